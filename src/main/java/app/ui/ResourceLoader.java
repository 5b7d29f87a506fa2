/*
 * Loads one illustration in two steps: loadResource opens it at once or first requests its data,
 * then callers poll pollStatus each frame while update draws the matching loading visuals. The
 * static state and index are shared by all three methods, so only one load can run at a time.
 */
package app.ui;

import app.data.Localizer;

/**
 * 资源加载状态机。
 *
 * 每帧调用 pollStatus()，当前资源 index 保存在 ResourceLoader.index 中。
 * pollStatus 返回 0 表示加载完成。
 */
public class ResourceLoader {

    /** 0 = 等待联网数据载入，1 = 等待资源请求完成 */
    public static int state;

    /** 当前要加载的资源索引 */
    public static int index;

    /**
     * 开始加载指定 index 的资源。
     * 已有资源名时直接发起请求，否则显示联网载入提示并请求数据。
     */
    public static void loadResource(int i) {
        index = i;
        // A null array and a null slot both mean the name is not known yet and must be fetched
        // first.
        String resName = (DialogUi.resourceFiles != null) ? DialogUi.resourceFiles[index] : null;

        if (resName == null) {
            TipDialog.showLoadingText(Localizer.getText(2808, "di_联网数据载入中", null));
            TipDialog.setLoadingCancelable(false);
            TipDialog.setLoadingAutoClose(false);
            // The index is narrowed to a byte, so values above 127 wrap.
            DialogUi.requestData((byte) index);
            state = 0;
        } else {
            ArmyScreen2.openIllustration(resName);
            state = 1;
        }
    }

    /** @return 0 = 加载完成，-1 = 仍在加载 */
    public static int pollStatus() {
        switch (state) {
            case 0:
                if (TipDialog.getLoadingResult() >= 0) {
                    return 0;
                }
                // Once data has arrived, a still-missing name becomes an empty string and the
                // illustration step starts anyway.
                if (DialogUi.dataReadyTime > 0L) {
                    String resName = (DialogUi.resourceFiles != null) ? DialogUi.resourceFiles[index] : "";
                    if (resName == null) resName = "";
                    ArmyScreen2.openIllustration(resName);
                    state = 1;
                }
                break;

            case 1:
                if (ArmyScreen2.checkIlluPanel() == 0) {
                    return 0;
                }
                break;

            default:
                break;
        }
        return -1;
    }

    /** 每帧绘制加载动画 */
    public static void update() {
        if (state == 0) {
            TipDialog.drawLoadingText();
        } else if (state == 1) {
            ArmyScreen2.drawIllustration((String) null, (short) 8313);
        }
    }
}
