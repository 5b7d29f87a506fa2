/*
 * Manages the three agreement documents (user agreement, privacy policy, account deletion) and the
 * modal dialog that shows them. parseProtocolConfig caches remote metadata for each document in
 * static arrays. startProtocol compares the cached minimum version with the version ScriptManager
 * holds, then either starts a fetch (step 0) or lays out the text (step 1). The caller runs
 * runStage to draw and updateAgreementStage to advance on each frame. All state is static, so only
 * one dialog runs at a time.
 */
package app.ui;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import app.ui.ScriptManager;
import app.data.Localizer;
import app.net.PassportSender;
import app.store.VerticalScrollCache;

/*
 * 协议管理器
 * 用于查询和操作用户协议、隐私政策、删号协议
 */
public class AgreementDialog {
    // 协议标识
    public static final String[] protocolPaths = {
        "com.game.user.protocol",
        "com.game.user.privacyProtocol",
        "com.game.user.deleteProtocol"
    };
    
    // 协议类型ID
    public static final int[] protocolTypes = {35, 36, 38};

    // 协议缓存
    public static String[] protocolNames = null;
    /**
     * Slots 0–2 of these four arrays follow the order of protocolPaths and protocolTitles. All
     * four are allocated together on the first parseProtocolConfig call, so a null protocolNames
     * means nothing has been parsed yet.
     */
    public static String[] protocolUrls = null;
    /**
     * Holds the key taken from the left of '=' in the fourth backtick field, which
     * startResDownload receives as the resource name.
     */
    public static String[] protocolKeys = null;
    /**
     * Holds the version the stored text must reach. It is forced to 0 when a channel filter
     * excludes this build's channel, so any stored version passes.
     */
    public static int[] protocolMinVersions = null;
    
    /**
     * openAccessUrl resets this to -1 when a request is queued, and parseProtocolConfig sets it.
     * updateFetch consumes a 0 by reporting failure and putting it back to -1.
     */
    public static int fetchStatus = -1; // -1: 未开始, 1: 取到, 0: 未取到
    
    /**
     * 检查协议状态
     * @param protocolType 协议类型: 0=用户协议, 1=隐私政策, 2=删号协议
     * @return 0: 已同意, 1: 未获取或需更新, 2: 未同意
     */
    public static int checkProtocolState(int protocolType) {
        // protocolType must be 0–2 once the cache exists, because it indexes the three-slot arrays
        // directly.
        int currentVersion = 0;
        boolean isConfirmed = false;
        
        if (protocolType == 0) {
            currentVersion = app.ui.ScriptManager.getAgreementVersion();
            isConfirmed = app.ui.ScriptManager.isAgreementConfirmed();
        } else if (protocolType == 1) {
            currentVersion = app.ui.ScriptManager.getPrivacyVersion();
            isConfirmed = app.ui.ScriptManager.isPrivacyConfirmed();
        } else if (protocolType == 2) {
            currentVersion = app.ui.ScriptManager.getDeleteVersion();
            isConfirmed = app.ui.ScriptManager.isDeleteConfirmed();
        }

        String protocolUrl = null;
        int minVersion = 0;
        
        // Before any config has been parsed the URL stays null, so the result is 1 whatever
        // ScriptManager has stored.
        if (protocolNames != null) {
            protocolUrl = protocolNames[protocolType];
            minVersion = protocolMinVersions[protocolType];
        }
        
        // Worked case: a stored version of 2 with a minimum of 3 gives 1, which makes
        // startProtocol refetch. A stored version of 3 that is also confirmed gives 0.
        if (protocolUrl == null || minVersion > currentVersion) {
            return 1; // 未获取
        }

        if (!isConfirmed) {
            return 2; // 未同意
        }
        
        return 0; // 已同意
    }
    
    /**
     * 解析协议配置
     * @param protocolType 协议类型
     * @param data 协议配置数据
     */
    public static void parseProtocolConfig(int protocolType, String data) {
        // Lazy allocation lets config for the three types arrive in any order without losing slots
        // filled earlier.
        if (protocolNames == null) {
            protocolNames = new String[3];
            protocolUrls = new String[3];
            protocolKeys = new String[3];
            protocolMinVersions = new int[3];
        }
        
        // The expected form has at least four backtick-separated fields, and field 0 is ignored.
        // For "x`Name`Path`v=3" the name is Name, the second value Path, the key v and the version
        // 3. Fewer fields record a failed fetch and leave the cache untouched.
        String[] parts = ExtAPI.split(data, "`");
        if (parts.length >= 4) {
            fetchStatus = 1;
            String protocolName = parts[1];
            String protocolUrl = parts[2];
            
            // A missing '=' or a non-numeric value leaves the version at 0 and the key possibly
            // empty.
            String[] versionInfo = ExtAPI.split(parts[3], "=");
            String versionKey = "";
            int versionValue = 0;
            
            if (versionInfo.length > 0) {
                versionKey = versionInfo[0];
                if (versionInfo.length > 1) {
                    String versionStr = versionInfo[1];
                    if (BaseUtil.isDigital(versionStr)) {
                        versionValue = BaseUtil.intValue(versionStr);
                    }
                }
            }

            // Only the first field starting with "cid" is examined, and without one the version
            // applies to every channel. substring(4) skips "cid" and one separator, so "cid=12&34"
            // yields the prefixes 12 and 34. A channel number starting with either prefix keeps
            // the version.
            boolean isEnabled = true;
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith("cid")) {
                    isEnabled = false;
                    String channelId = GameConfig.getChannelNum();
                    String[] enabledChannels = ExtAPI.split(part.substring(4), "&");
                    
                    if (enabledChannels != null) {
                        for (int j = 0; j < enabledChannels.length; j++) {
                            String enabledChannel = enabledChannels[j];
                            if (enabledChannel != null && channelId.startsWith(enabledChannel)) {
                                isEnabled = true;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            
            // A build outside the listed channels gets a minimum version of 0, which never forces
            // a download.
            int finalMinVersion = isEnabled ? versionValue : 0;
            // protocolTypes maps the server type id (35, 36 or 38) back to a slot, and the result
            // is used as the slot index. A negative result stores nothing, while fetchStatus has
            // already become 1.
            int index = BaseMath.isContains(protocolType, protocolTypes);
            
            if (index >= 0) {
                protocolNames[index] = protocolName;
                protocolUrls[index] = protocolUrl;
                protocolKeys[index] = versionKey;
                protocolMinVersions[index] = finalMinVersion;
            }
        } else {
            fetchStatus = 0;
        }
    }
    
    // 对话框状态
    public static int step; // 0: 获取协议, 1: 显示对话框
    
    // 协议信息
    public static int protocolIndex; // 协议索引
    public static int needAgreeFlag; // 非0时即使已同意也显示协议
    public static boolean showReadTip; // 显示阅读提示
    public static boolean showCancelButton; // 显示取消按钮
    /**
     * layoutAgreement builds this array together with lineHeights at the same length, and
     * drawAgreementDialog walks both arrays in step.
     */
    public static String[] agreementLines; // 协议内容行
    public static int[] lineHeights; // 各行高度
    
    // UI矩形
    public static int[] dialogRect; // 对话框矩形
    /**
     * Each rect holds x, y, width and height, then an item or image id. extraButtonRect and
     * confirmTextRect add a second image that is used while pressed or checked.
     */
    public static int[] agreeButtonRect; // 同意按钮矩形
    public static int[] extraButtonRect; // 额外按钮矩形
    public static int[] confirmTextRect; // 确认文本矩形
    public static int[] cancelButtonRect; // 取消按钮矩形
    
    // 状态标志
    public static boolean hasCheckbox; // 是否有复选框
    public static boolean checked; // 是否勾选
    public static boolean showExtraButton; // 是否显示额外按钮
    /**
     * The values are -1 for none, 0 agree, 1 extra button, 2 checkbox row and 3 cancel.
     * handleInput sets it on press and acts on it at release.
     */
    public static int pressedIndex; // 按下的按钮索引
    
    // 协议获取状态
    public static int fetchState; // 获取状态
    public static boolean showLoadTip; // 显示加载提示
    /**
     * updateFetch compares this with BaseUtil.getCurTime and gives up once 20000 has elapsed on
     * that clock.
     */
    public static long fetchStartTime; // 开始时间
    public static String resUrl; // 资源URL
    public static String resDir; // 资源目录
    public static String resName; // 资源名
    public static int agreementVersion; // 协议版本
    /**
     * parseFetched applies the same 20000 limit, counted from the moment startResDownload began
     * the download.
     */
    public static long resStartTime; // 资源开始时间
    public static boolean showLoadError; // 显示加载错误
    
    /**
     * Evaluated once at class initialisation through Localizer, and indexed by the same 0–2 type
     * as the cache arrays.
     */
    public static final String[] protocolTitles = {
        Localizer.getText(1374, "di_用户协议", null),
        Localizer.getText(3051, "di_隐私政策", null),
        Localizer.getText(3059, "di_游戏账号注销协议", null)
    };
    


    /**
     * 启动对话框
     * @param type 协议类型
     * @param needAgree 非0时即使已同意也显示协议
     * @param showTip 显示提示
     * @param showExtra 显示额外按钮
     */
    public static void startProtocol(int type, int needAgree, boolean showTip, boolean showExtra) {
        // The flags are kept in static fields because updateAgreementStage repeats the same show
        // decision after a fetch and needs them again.
        protocolIndex = type;
        needAgreeFlag = needAgree;
        showReadTip = showTip;
        showCancelButton = showExtra;
        
        int version = 0;
        if (type == 0) {
            version = app.ui.ScriptManager.getAgreementVersion();
        } else if (type == 1) {
            version = app.ui.ScriptManager.getPrivacyVersion();
        } else if (type == 2) {
            version = app.ui.ScriptManager.getDeleteVersion();
        }

        String url = null;
        int minVersion = 0;
        
        if (protocolNames != null) {
            url = protocolNames[type];
            minVersion = protocolMinVersions[type];
        }

        // This is the same test as checkProtocolState. With no cached entry or a stored version
        // below the minimum, a fetch starts and the dialog waits in step 0.
        if (url == null || minVersion > version) {
            startFetch(type, false);
            step = 0;
        } else {
            if (showTip) {
                TipDialog.showScrollingText(Localizer.getText(3054, 
                    "di_请仔细阅读并勾选同意", null) + protocolTitles[type], 0);
            }
            
            // Privacy text is the fallback for any other type. The user agreement replaces its
            // game-name placeholder with LoginScreen.gameTitle.
            String content = ScriptManager.formatPrivacyText((String[][])null);
            if (type == 0) {
                content = ScriptManager.formatAgreementText(
                    new String[][]{{"游戏名", LoginScreen.gameTitle}});
            } else if (type == 1) {
                content = ScriptManager.formatPrivacyText((String[][])null);
            } else if (type == 2) {
                content = ScriptManager.formatDeleteText((String[][])null);
            }
            
            // Layout must come before step 1, because drawing reads the rects and lines it builds.
            layoutAgreement(content, showTip, showExtra);
            step = 1;
        }
    }

    /**
     * 绘制对话框阶段
     */
    public static void runStage() {
        // Only draws; state changes happen in updateAgreementStage, so both must run each frame.
        switch (step) {
            case 0:
                runFetchState();
                break;
            case 1:
                drawAgreementDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 运行获取状态
     */
    public static void runFetchState() {
        // Both fetch phases only draw the notice that startFetch or startResDownload opened.
        switch (fetchState) {
            case 0:
                TipDialog.drawTip();
                break;
            case 1:
                showLoading();
                break;
            default:
                break;
        }
    }

    /**
     * 显示加载提示
     */
    public static void showLoading() {
        TipDialog.drawTip();
    }

    /**
     * 绘制协议对话框
     */
    public static void drawAgreementDialog() {
        // A full-screen translucent layer is painted first so the dialog covers whatever lies
        // beneath it.
        BasePaint.fillAlphaRect(0, 50, 0, 0, 
            BaseUtil.getScreenW(), BaseUtil.getScreenH());
        
        String title = protocolTitles[protocolIndex];
        int fontHeight = BasePaint.getFontHeight();
        
        // 获取滚动区域状态
        short[] scrollState = VerticalScrollCache.getState("agreementInfo");
        short scrollX = scrollState[0];
        short scrollY = scrollState[1];
        short scrollWidth = scrollState[2];
        short scrollHeight = scrollState[3];
        short scrollOffset = scrollState[5];
        
        // 绘制对话框背景
        BaseRes.drawPng(10406, dialogRect[0], dialogRect[1], 0);
        
        // 居中绘制标题
        int titleWidth = BasePaint.getStringWidth(title);
        int titleX = dialogRect[0] + (dialogRect[2] - titleWidth) / 2;
        // Centres the title in the band between the dialog top and the scroll area. With a dialog
        // top of 40, a scroll top of 90 and a font height of 20, titleY is 40 + (90 − 40 − 20) / 2
        // = 55.
        int titleY = dialogRect[1] + (scrollY - dialogRect[1] - fontHeight) / 2;
        BasePaint.setColor(0xFFFF00);
        TipDialog.drawShadowText(title, titleX, titleY, 0xFFFF00, 0, 0);
        
        // 绘制滚动框
        int frameMargin = 5;
        // The frame is 20 wider than the text area to leave a column for the scroll bar.
        TipDialog.drawFramedBox(frameMargin, scrollX - frameMargin, scrollY - frameMargin,
            scrollWidth + 20 + frameMargin * 2, scrollHeight + frameMargin * 2);
        
        // 绘制滚动条
        int barX = scrollX + scrollWidth;
        boolean hasScrollBar = VerticalScrollCache.drawBar("agreementInfo", barX, scrollY + 5, scrollHeight - 10);
        // When no bar is drawn, the text may use that 20-pixel column as well.
        int textWidth = scrollWidth + (hasScrollBar ? 0 : 20);
        
        // 绘制协议内容
        if (agreementLines != null) {
            BasePaint.setColor(0xDBC7A0);
            // Lines are stacked from the viewport top, shifted up by the offset. Only lines that
            // overlap the viewport are drawn, clipped to it, but every height is still added so
            // later lines keep their place.
            int currentY = scrollY - scrollOffset;
            
            for (int i = 0; i < agreementLines.length; i++) {
                int lineHeight = lineHeights[i];
                int nextY = currentY + lineHeight;
                
                if (nextY >= scrollY && currentY < scrollY + scrollHeight) {
                    BasePaint.drawStringRect(agreementLines[i], scrollX, currentY, 
                        scrollX, scrollY, textWidth, scrollHeight);
                }
                
                currentY = nextY;
            }
        }
        
        // 绘制同意与取消按钮
        if (hasCheckbox) {
            // The agree item is highlighted while pressedIndex is 0, and the cancel item while it
            // is 3.
            TipDialog.drawSelectableItem(agreeButtonRect[0], agreeButtonRect[1], 
                agreeButtonRect[4], agreeButtonRect[2], 10461, pressedIndex == 0);
            TipDialog.drawSelectableItem(cancelButtonRect[0], cancelButtonRect[1], 
                cancelButtonRect[4], cancelButtonRect[2], 12552, pressedIndex == 3);
        }
        
        // 绘制额外按钮
        if (showExtraButton) {
            int buttonId = extraButtonRect[4];
            // The second image replaces the first while the extra button is held.
            if (pressedIndex == 1) {
                buttonId = extraButtonRect[5];
            }
            BaseRes.drawPng(buttonId, extraButtonRect[0], extraButtonRect[1], 0);
        }
        
        // 绘制确认文本
        if (hasCheckbox) {
            BaseRes.drawPng(confirmTextRect[4], confirmTextRect[0], confirmTextRect[1], 0);
            
            if (checked) {
                // The check mark image is drawn 5 pixels above the box image.
                BaseRes.drawPng(confirmTextRect[5], confirmTextRect[0], confirmTextRect[1] - 5, 0);
            }
            
            String confirmText = Localizer.getText(1376, "di_同意", null) + title;
            BasePaint.setColor(0xFF7F50);
            // Right-aligns the label in a rect whose width is box width plus text width plus 2,
            // which puts the text just right of the box. For example, a box of 30 and text of 80
            // give a width of 112 and textX = x + 32.
            int textX = confirmTextRect[0] + confirmTextRect[2] - BasePaint.getStringWidth(confirmText);
            int textY = confirmTextRect[1] + (confirmTextRect[3] - BasePaint.getFontHeight()) / 2;
            BasePaint.drawString(confirmText, textX, textY, 0);
        }
    }

    /**
     * 更新协议对话框阶段
     * @return 1: 同意, 0: 拒绝, -1: 继续
     */
    public static int updateAgreementStage() {
        switch (step) {
            case 0:
                int fetchResult = updateFetch();
                // Both success and failure of the fetch move on, so the dialog can still show
                // whatever text ScriptManager already holds.
                if (fetchResult == 0 || fetchResult == 1) {
                    boolean isConfirmed = false;
                    
                    if (protocolIndex == 0) {
                        isConfirmed = app.ui.ScriptManager.isAgreementConfirmed();
                    } else if (protocolIndex == 1) {
                        isConfirmed = app.ui.ScriptManager.isPrivacyConfirmed();
                    } else if (protocolIndex == 2) {
                        isConfirmed = app.ui.ScriptManager.isDeleteConfirmed();
                    }
                    
                    // An already confirmed document with needAgreeFlag 0 finishes as agreed
                    // without showing anything.
                    if (isConfirmed && needAgreeFlag == 0) {
                        return 1; // 已同意
                    }
                    
                    if (!isConfirmed && showReadTip) {
                        TipDialog.showScrollingText(Localizer.getText(3054, 
                            "di_请仔细阅读并勾选同意", null) + protocolTitles[protocolIndex], 0);
                    }
                    
                    String content = ScriptManager.formatPrivacyText((String[][])null);
                    if (protocolIndex == 0) {
                        content = ScriptManager.formatAgreementText(
                            new String[][]{{"游戏名", LoginScreen.gameTitle}});
                    } else if (protocolIndex == 1) {
                        content = ScriptManager.formatPrivacyText((String[][])null);
                    } else if (protocolIndex == 2) {
                        content = ScriptManager.formatDeleteText((String[][])null);
                    }
                    
                    // Reuses the flags that startProtocol saved.
                    layoutAgreement(content, showReadTip, showCancelButton);
                    step = 1;
                }
                break;
            case 1:
                int inputResult = handleInput();
                if (inputResult == 0) {
                    return 0; // 拒绝
                }
                if (inputResult == 1) {
                    // The device id is set only on agreement, before 1 is returned.
                    initImei();
                    return 1; // 同意
                }
                break;
            default:
                break;
        }
        return -1; // 继续
    }

    /**
     * 更新获取状态
     * @return 1: 协议可用, 0: 失败或取消, -1: 继续
     */
    public static int updateFetch() {
        switch (fetchState) {
            case 0:
                // Pressing any button in the loading notice ends the wait as a failure.
                int buttonClick = TipDialog.pollAction();
                if (buttonClick >= 0) {
                    return 0; // 点击按钮
                }
                
                String protocolUrl = null;
                String protocolName = null;
                String versionKey = null;
                int minVersion = 0;
                
                // The value stored from field 1 marks an entry as present and is passed as the
                // download URL. The value from field 2 is passed as the directory.
                if (protocolNames != null) {
                    protocolUrl = protocolNames[protocolIndex];
                    protocolName = protocolUrls[protocolIndex];
                    versionKey = protocolKeys[protocolIndex];
                    minVersion = protocolMinVersions[protocolIndex];
                }
                
                if (protocolUrl != null) {
                    int currentVersion = 0;
                    if (protocolIndex == 0) {
                        currentVersion = app.ui.ScriptManager.getAgreementVersion();
                    } else if (protocolIndex == 1) {
                        currentVersion = app.ui.ScriptManager.getPrivacyVersion();
                    } else if (protocolIndex == 2) {
                        currentVersion = app.ui.ScriptManager.getDeleteVersion();
                    }
                    
                    // A stored version that already meets the minimum needs no download.
                    if (currentVersion >= minVersion) {
                        return 1; // 有效
                    }
                    
                    // From now on the wait is handled by parseFetched polling for the download.
                    startResDownload(protocolUrl, protocolName, versionKey, minVersion, showLoadTip);
                    fetchState = 1;
                } else {
                    String errorMsg = Localizer.getText(3053, "di_获取协议失败提示", null);
                    long elapsed = BaseUtil.getCurTime() - fetchStartTime;
                    
                    // Without a cached entry, polling continues until the 20000 limit passes or
                    // parseProtocolConfig reports failure. Both cases return 0 and show the error
                    // text only when startFetch was asked to.
                    if (elapsed >= 20000) {
                        if (showLoadTip) {
                            TipDialog.showScrollingText(errorMsg, 1);
                        }
                        return 0; // 超时
                    }
                    
                    if (fetchStatus == 0) {
                        // Reset so the same failure is not read again on a later fetch.
                        fetchStatus = -1;
                        if (showLoadTip) {
                            TipDialog.showScrollingText(errorMsg, 1);
                        }
                        return 0; // 请求失败
                    }
                }
                break;
            case 1:
                int parseResult = parseFetched();
                if (parseResult == 0) {
                    return 0; // 失败
                }
                if (parseResult == 1) {
                    return 1; // 成功
                }
                break;
            default:
                break;
        }
        return -1; // 继续
    }

    /**
     * 解析获取的内容
     * @return 1: 成功, 0: 超时或取消, -1: 继续
     */
    public static int parseFetched() {
        int buttonClick = TipDialog.pollAction();
        if (buttonClick >= 0) {
            return 0; // 点击按钮
        }
        
        // Polled on each call; a null result means the download has not arrived yet.
        byte[] data = BaseRes.getData(resUrl, resDir, resName, false);
        if (data != null) {
            String content = BaseUtil.toString(data);
            int version = agreementVersion;
            
            // Content such as "version=4&&Terms..." stores "Terms..." with version 4. Without "&&"
            // the whole text is kept with the minimum version from the access config. Only the
            // piece between the first and any second separator is kept.
            String[] parts = ExtAPI.split(content, "&&");
            if (parts.length > 1) {
                content = parts[1];
                String[] versionInfo = ExtAPI.split(parts[0], "=");
                if (versionInfo.length > 1 && versionInfo[0].equals("version")) {
                    String versionStr = versionInfo[1];
                    if (BaseUtil.isDigital(versionStr)) {
                        version = BaseUtil.intValue(versionStr);
                    }
                }
            }
            
            // The false third argument stores the text as unconfirmed; handleInput saves it again
            // with true on agreement.
            if (protocolIndex == 0) {
                app.ui.ScriptManager.saveAgreement(content, version, false);
            } else if (protocolIndex == 1) {
                app.ui.ScriptManager.savePrivacyAgreement(content, version, false);
            } else if (protocolIndex == 2) {
                app.ui.ScriptManager.saveDeleteAgreement(content, version, false);
            }
            
            return 1; // 保存成功
        }
        
        String errorMsg = Localizer.getText(3053, "di_获取协议失败提示", null);
        long elapsed = BaseUtil.getCurTime() - resStartTime;
        
        // The timeout counts from startResDownload. The error text shows only if the showError
        // flag was passed there.
        if (elapsed >= 20000) {
            if (showLoadError) {
                TipDialog.showScrollingText(errorMsg, 1);
            }
            return 0; // 超时
        }
        
        return -1; // 继续
    }

    /**
     * 处理输入
     * @return 1: 同意, 0: 拒绝, -1: 继续
     */
    public static int handleInput() {
        // A result of 0 from TipDialog.update runs hit testing, and 2 acts on the press recorded
        // earlier. Other values do nothing.
        int action = TipDialog.update();
        
        if (action == 0) {
            // 检查同意按钮
            if (hasCheckbox && BaseInput.isPointerAction(1, agreeButtonRect[0], 
                agreeButtonRect[1], agreeButtonRect[2], agreeButtonRect[3])) {
                TipDialog.beginPress(agreeButtonRect[0], agreeButtonRect[1], 
                    agreeButtonRect[2], agreeButtonRect[3]);
                pressedIndex = 0;
                return -1;
            }
            
            // 检查额外按钮
            if (showExtraButton && BaseInput.isPointerAction(1, extraButtonRect[0], 
                extraButtonRect[1], extraButtonRect[2], extraButtonRect[3])) {
                TipDialog.beginPress(extraButtonRect[0], extraButtonRect[1], 
                    extraButtonRect[2], extraButtonRect[3]);
                pressedIndex = 1;
                return -1;
            }
            
            // 检查确认文本
            if (hasCheckbox && BaseInput.isPointerAction(1, confirmTextRect[0], 
                confirmTextRect[1], confirmTextRect[2], confirmTextRect[3])) {
                TipDialog.beginPress(confirmTextRect[0], confirmTextRect[1], 
                    confirmTextRect[2], confirmTextRect[3]);
                pressedIndex = 2;
                return -1;
            }
            
            // 检查取消按钮
            if (hasCheckbox && BaseInput.isPointerAction(1, cancelButtonRect[0], 
                cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3])) {
                TipDialog.beginPress(cancelButtonRect[0], cancelButtonRect[1], 
                    cancelButtonRect[2], cancelButtonRect[3]);
                pressedIndex = 3;
                return -1;
            }
            
            // A press outside every button clears the selection and passes the input to the scroll
            // area.
            pressedIndex = -1;
            VerticalScrollCache.handleInput("agreementInfo", 3);
            
        } else if (action == 2) {
            // Releasing the checkbox row (2) flips checked, and releasing cancel (3) ends the
            // application through BaseUtil.exit.
            if (pressedIndex == 0) {
                // 同意按钮
                if (checked) {
                    if (protocolIndex == 0) {
                        app.ui.ScriptManager.saveAgreement(
                            app.ui.ScriptManager.getAgreementText(), 
                            app.ui.ScriptManager.getAgreementVersion(), true);
                    } else if (protocolIndex == 1) {
                        app.ui.ScriptManager.savePrivacyAgreement(
                            app.ui.ScriptManager.getPrivacyText(), 
                            app.ui.ScriptManager.getPrivacyVersion(), true);
                    } else if (protocolIndex == 2) {
                        app.ui.ScriptManager.saveDeleteAgreement(
                            app.ui.ScriptManager.getDeleteAgreementText(), 
                            app.ui.ScriptManager.getDeleteVersion(), true);
                    }
                    BaseInput.clearState();
                    return 1;
                }
                
                // When the box is unticked, the reminder is shown and the dialog stays open.
                TipDialog.showScrollingText(Localizer.getText(3054, 
                    "di_请仔细阅读并勾选同意", null) + protocolTitles[protocolIndex], 1);
                BaseInput.clearState();
                
            } else if (pressedIndex == 1) {
                // 额外按钮
                BaseInput.clearState();
                // The extra button declines, returning 0 to updateAgreementStage.
                return 0;
                
            } else if (pressedIndex == 2) {
                // 确认文本
                checked = !checked;
                
            } else if (pressedIndex == 3) {
                // 取消按钮
                BaseUtil.exit();
            }
        }
        
        return -1;
    }

    /**
     * 布局协议内容
     * @param content 协议内容
     * @param hasCheckboxParam 是否有复选框
     * @param showExtraButtonParam 是否显示额外按钮
     */
    public static void layoutAgreement(String content, boolean hasCheckboxParam, boolean showExtraButtonParam) {
        // Each newline-separated piece becomes one logical line, which measureWrappedHeight later
        // wraps to the viewport width.
        agreementLines = ExtAPI.split(content, "\n");
        hasCheckbox = hasCheckboxParam;
        showExtraButton = showExtraButtonParam;
        
        int screenW = BaseUtil.getScreenW();
        int screenH = BaseUtil.getScreenH();
        int dialogWidth = BaseRes.getResWidth(10406, 0);
        int dialogHeight = BaseRes.getResHeight(10406, 0);
        // Centres the dialog image; a 600×400 image on an 800×480 screen lands at (100, 40).
        int dialogX = (screenW - dialogWidth) / 2;
        int dialogY = (screenH - dialogHeight) / 2;
        
        dialogRect = new int[]{dialogX, dialogY, dialogWidth, dialogHeight};
        
        // 布局确定按钮
        int buttonWidth = TipDialog.getItemWidth(28);
        int buttonHeight = TipDialog.getItemHeight(28);
        int buttonX = dialogX + (dialogWidth - buttonWidth) / 2;
        // The buttons sit 20 above the dialog bottom. Cancel is offset 150 to the right of the
        // centred agree button.
        int buttonY = dialogY + dialogHeight - buttonHeight - 20;
        agreeButtonRect = new int[]{buttonX, buttonY, buttonWidth, buttonHeight, 28};
        cancelButtonRect = new int[]{buttonX + 150, buttonY, buttonWidth, buttonHeight, 28};
        
        // 布局额外按钮
        int extraButtonWidth = BaseRes.getResWidth(10266, 0);
        int extraButtonHeight = BaseRes.getResHeight(10266, 0);
        // The extra button sits in the dialog's top-right corner.
        int extraButtonX = dialogX + dialogWidth - extraButtonWidth;
        int extraButtonY = dialogY;
        extraButtonRect = new int[]{extraButtonX, extraButtonY, 
            extraButtonWidth, extraButtonHeight, 10266, 10352};
        
        // 布局确认文本
        String confirmText = Localizer.getText(1376, "di_同意", null) + protocolTitles[protocolIndex];
        int confirmWidth = BaseRes.getResWidth(8551, 0) + 
            BasePaint.getStringWidth(confirmText) + 2;
        int confirmHeight = BaseRes.getResHeight(8551, 0);
        int confirmX = dialogX + 30;
        // The checkbox row sits 30 in from the left edge and 25 above the bottom.
        int confirmY = dialogY + dialogHeight - confirmHeight - 25;
        confirmTextRect = new int[]{confirmX, confirmY, confirmWidth, confirmHeight, 8551, 8552};
        
        // 设置协议内容滚动区域
        VerticalScrollCache.removeEntry("agreementInfo");
        int scrollMargin = 30;
        // The viewport is 40 shorter when the checkbox row is shown. For the 600×400 dialog at
        // (100, 40) it starts at (130, 90), is 520 wide and 270 or 310 high. The values are
        // narrowed to short when stored.
        int scrollHeight = dialogHeight - 90;
        if (hasCheckbox) {
            scrollHeight = dialogHeight - 130;
        }
        
        int scrollX = dialogX + scrollMargin;
        int scrollY = dialogY + 30 + 20;
        int scrollWidth = dialogWidth - scrollMargin * 2 - 20;
        
        short[] scrollInfo = new short[]{(short)scrollX, (short)scrollY, 
            (short)scrollWidth, (short)scrollHeight};
        VerticalScrollCache.addEntry("agreementInfo", scrollInfo);
        
        // The scroll range is 50 of padding plus the wrapped height of every line, and platform 2
        // adds another 90.
        int totalHeight = 50;
        if (agreementLines != null) {
            lineHeights = new int[agreementLines.length];
            for (int i = 0; i < agreementLines.length; i++) {
                int lineHeight = TipDialog.measureWrappedHeight(agreementLines[i], scrollWidth);
                totalHeight += lineHeight;
                lineHeights[i] = lineHeight;
            }
        }
        
        if (BaseExt.getCurPatForm() == 2) {
            totalHeight += 90;
        }
        
        VerticalScrollCache.setRange("agreementInfo", scrollInfo[2], totalHeight);
        // Each layout starts unticked with nothing pressed.
        checked = false;
        pressedIndex = -1;
    }
    
    /**
     * initImei sets this, and the two accessors read or overwrite it.
     */
    public static boolean imeiSet = false;
    
    /**
     * 初始化设备ID
     */
    public static void initImei() {
        BaseExt.setIMEI();
        imeiSet = true;
    }
    
    public static void setImeiSet(boolean value) {
        imeiSet = value;
    }
    
    public static boolean isImeiSet() {
        return imeiSet;
    }
    
    /**
     * 开始获取协议
     * @param type 协议类型
     * @param showTip 显示提示
     */
    public static void startFetch(int type, boolean showTip) {
        // type must be 0–2, since it picks the server id and path sent through openAccessUrl.
        int protocolId = protocolTypes[type];
        String protocolPath = protocolPaths[type];
        
        openAccessUrl(protocolId, protocolPath);
        // The loading notice is prepared here but left not visible.
        TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", null));
        TipDialog.setVisible(false);
        
        // Starts the clock for the timeout in updateFetch. fetchState 0 makes updateFetch wait for
        // the access config.
        fetchStartTime = BaseUtil.getCurTime();
        showLoadTip = showTip;
        fetchState = 0;
    }
    
    /**
     * 开始下载资源
     * @param url 资源URL
     * @param dir 资源目录
     * @param name 资源名
     * @param version 版本
     * @param showError 显示错误
     */
    public static void startResDownload(String url, String dir, String name, int version, boolean showError) {
        resUrl = url;
        resDir = dir;
        resName = name;
        agreementVersion = version;
        
        // The channel is registered before the first getData call. Its result is ignored here, and
        // parseFetched polls the same call until data arrives.
        BaseRes.addHttpResChannel(resUrl, resDir, 102400);
        BaseRes.getData(resUrl, resDir, resName, false);
        
        TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", null));
        TipDialog.setCanClose(false);
        // The notice's own timeout of 30000 is longer than the 20000 limit that parseFetched
        // applies.
        TipDialog.setTimeout(30000);
        TipDialog.setVisible(false);
        
        resStartTime = BaseUtil.getCurTime();
        showLoadError = showError;
    }
    
    /**
     * 打开访问URL获取协议信息
     * @param protocolId 协议ID
     * @param protocolPath 协议标识
     */
    public static void openAccessUrl(int protocolId, String protocolPath) {
        // The path is appended as the identity parameter and queued with the numeric protocol id
        // through PassportSender. fetchStatus goes back to -1 so an earlier result is not taken
        // for this one's.
        String url = "system/gateway/access-url.action?identity=" + protocolPath;
        PassportSender.enqueue(protocolId, url);
        fetchStatus = -1;
    }

}
