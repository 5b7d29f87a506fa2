package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.TagPanels;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

// Login screen: layout of the role and server selection panels and the logo animation.
public class LoginScreen2 {
    public static int panelHeight = 240;
    public static int btnGroupWidth;
    public static int btnHeight;
    public static short[] hitRectA;
    public static short[] hitRectB;
    public static short[] tailRect;
    public static int margin;
    public static String[] itemNames;
    public static String[][] serverNames;
    public static short[] listBounds;
    public static short[] cellSizes;
    public static byte flagByte;
    public static long lastFrameTime;
    public static int[] layoutValues;
    public static int buttonsRowWidth;
    public static int buttonsRowHeight;
    public static boolean loaded;
    public static short[] okRect;
    public static int[] focusRect;
    public static short[] cancelRect;
    public static short[] closeButtonRect;
    public static String[] itemLabels;
    public static long[] itemIds;
    public static short[] selectButtons;
    public static int cellX;
    public static int scrollOffset2;
    public static short[] bounds2;
    public static int panelWidth = 360;
    public static short[] buttonBounds2;
    public static int panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
    public static String account = "";
    public static String password = "";
    public static short[] bannerIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static short[] enterRect = null;
    public static boolean popupOpen = false;
    public static boolean agreed = false;
    public static short[] emptyRects = {};
    public static String roleListName2 = "comlistchooseRole";
    public static String roleButtonKey = "rolepagebtn";
    public static String chooseServiceLabel = "lableTabChooseService";
    public static String serviceListName = "servicelist";
    public static String serviceButtonKey = "servicepagebtn";
    public static short[][] itemIcons2 = {};
    public static int selectedIndex;

    public static void initLayout4() {
        updatePanelSize(0, 0);

        btnGroupWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
        btnHeight = BaseRes.getResHeight(10288, 0);
        bounds2 = new short[4];
        bounds2[0] = (short) ((BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2);
        bounds2[1] = (short) ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2);
        bounds2[2] = (short) BaseRes.getResWidth(10468, 0);
        bounds2[3] = (short) BaseRes.getResHeight(10468, 0);

        int h = BaseRes.getResHeight(10251, 0);
        int w = BaseRes.getResWidth(10251, 0);

        String[] cmds = new String[]{"", "", "", ""};

        hitRectA = new short[]{(short) 0, (short) (panelY + panelHeight - h - 5), (short) (BaseUtil.getScreenW() / 2 - 15 - btnGroupWidth / 2), (short) (BaseUtil.getScreenH() - (panelY + panelHeight - h - 5))};
        hitRectB = new short[]{(short) (BaseUtil.getScreenW() / 2 + btnGroupWidth / 2 + 15), (short) hitRectA[1], (short) (BaseUtil.getScreenW() / 2 - 15 - btnGroupWidth / 2), (short) hitRectA[3]};

        int top = panelY + panelHeight - h - 5;
        int left = (BaseUtil.getScreenW() - btnGroupWidth) / 2 - w;
        MenuBuffer.removeMenu(roleButtonKey, true);
        MenuBuffer.addGroup(roleButtonKey);
        CommandBuffer.addWithCode(cmds[0], hitRectA[2], hitRectA[3]);
        MenuBuffer.addPositionedItem(roleButtonKey, cmds[0], hitRectA[0], hitRectA[1]);

        CommandBuffer.addWithCode(cmds[1], btnGroupWidth, btnHeight);
        MenuBuffer.addPositionedItem(roleButtonKey, cmds[1], left + w, top + (h - btnHeight) / 2 + 1);

        CommandBuffer.addWithCode(cmds[2], hitRectB[2], hitRectB[3]);
        MenuBuffer.addPositionedItem(roleButtonKey, cmds[2], hitRectB[0], hitRectB[1]);

        int closeX = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int closeY = panelY;

        short[] closeButtonRect = new short[0];
        tailRect = closeButtonRect;

        CommandBuffer.addWithCode(cmds[3], closeButtonRect[2], closeButtonRect[3]);
        MenuBuffer.addPositionedItem(roleButtonKey, cmds[3], closeButtonRect[0], closeButtonRect[1]);

        short[] bounds = new short[4];
        bounds[0] = bounds2[0];
        bounds[1] = bounds2[1];
        bounds[2] = bounds2[2];
        bounds[3] = bounds2[3];
        buttonBounds2 = bounds;

        layoutGrid(roleListName2, itemIds.length, buttonBounds2);
        scrollOffset2 = 0;
    }

    public static int updateLogo() {
        if (popupOpen) {
            if (ImportantNotice.updateNotice() == 0) {
                popupOpen = false;
            }
            return -1;
        }

        if (BaseInput.isPointAction(1, focusRect[0], focusRect[1], focusRect[2], focusRect[3])) {
            popupOpen = true;
            ImportantNotice.showNotice(Localizer.getText(3081, "", null));
            BaseInput.clearState();
            return -1;
        }

        if (BaseInput.isPointAction(1, enterRect[0], enterRect[1], enterRect[2], enterRect[3])) {
            BaseInput.clearState();
            return 0;
        }

        // Logo animation: pause 3 s, then advance one frame every 45 ms
        BaseRes.runSprite("beginInto_logo");
        long elapsed = GameFlow.currentTimeMs() - lastFrameTime;
        if (flagByte == -1 && elapsed >= 3000L) {
            flagByte = 0;
            lastFrameTime = GameFlow.currentTimeMs();
            return -1;
        }

        if (flagByte >= 0 && elapsed >= 45L) {
            flagByte++;
            if (flagByte == bannerIds.length) {
                flagByte = -1;
            }
            lastFrameTime = GameFlow.currentTimeMs();
        }
        return -1;
    }

    public static void setMessage(String s) {
        account = s;
    }

    public static void layoutPanel2() {
        short[] size = DialogUi.computeDialogSize();
        int scaledWidth = size[0] * 3 / 4;
        LoginScreen2.panelWidth = scaledWidth > BaseRes.getResWidth(10406, 0) ? scaledWidth : BaseRes.getResWidth(10406, 0);

        int scaledHeight = size[1] * 2 / 3;
        LoginScreen2.panelHeight = scaledHeight > BaseRes.getResHeight(10406, 0) ? scaledHeight : BaseRes.getResHeight(10406, 0);
        LoginScreen2.panelHeight -= 20;

        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;

        int titleHeight = BaseRes.getResHeight(1876, 0);
        buttonsRowWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
        buttonsRowHeight = BaseRes.getResHeight(10288, 0);

        int logoHeight = BaseRes.getResHeight(8511, 0);
        int h = BaseRes.getResHeight(10251, 0);
        int w = BaseRes.getResWidth(10251, 0);

        String[] cmds = new String[]{"", "", ""};

        // Skip the first tab when it has no servers
        int filterIndex = 0;
        if (serverNames[0].length <= 0) {
            filterIndex = 1;
        }

        int count = itemNames.length - filterIndex;
        String[] filtered = new String[count];

        int idx = 0;
        for (int pass = filterIndex; pass < itemNames.length; pass++) {
            for (int j = 0; j < cmds.length; j++) {
                if (itemNames[pass].equals(cmds[j]) && idx < count) {
                    filtered[idx++] = itemNames[pass];
                }
            }
        }

        short[] map = new short[idx];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < cmds.length; j++) {
                if (cmds[j].equals(filtered[i])) {
                    map[i] = (short) i;
                    break;
                }
            }
        }

        if (map.length == 2) {
            map[1] = 2;
        }

        TagPanels.clear(chooseServiceLabel);

        listBounds = new short[4];
        listBounds[0] = (short) (panelX + margin * 3);
        listBounds[1] = (short) (panelY + logoHeight + 20);
        listBounds[2] = (short) (panelWidth - margin * 4);
        listBounds[3] = (short) (panelHeight - logoHeight - buttonsRowHeight - 20);

        if (listBounds[1] + listBounds[3] < panelY + panelHeight - h - 5 - 5) {
            listBounds[1] = (short) (panelY + panelHeight - h - 5 - 5 - listBounds[3]);
        }

        cellSizes = new short[4];
        cellSizes[0] = (short) (listBounds[0] - margin * 2 - 5);
        cellSizes[1] = (short) (listBounds[1] + titleHeight + 15);
        cellSizes[2] = (short) (listBounds[2] + margin * 2 + 10);
        cellSizes[3] = (short) (listBounds[3] - titleHeight - 16);

        TagPanels.addTag(chooseServiceLabel, new short[]{(short) (listBounds[0] - 2), (short) (listBounds[1] + 3), (short) (listBounds[2] + 3), listBounds[3]});

        for (int i = 0; i < map.length; i++) {
            TagPanels.addStyledItem(chooseServiceLabel, itemIcons2[map[i]], "", false, (byte) 43);
        }

        if (serverNames[0].length <= 0) {
            TagPanels.selectItem(chooseServiceLabel, 0);
            layoutPages(serviceListName, serverNames[1].length);
        } else {
            TagPanels.selectItem(chooseServiceLabel, 1);
            layoutPages(serviceListName, serverNames[0].length);
        }

        String[] buttonCmds = new String[]{"", "", "", ""};

        okRect = new short[0];
        cancelRect = new short[0];

        int baseY = panelY + panelHeight - h - 5;
        int baseX = (BaseUtil.getScreenW() - buttonsRowWidth) / 2 - w;
        MenuBuffer.removeMenu(serviceButtonKey, true);
        MenuBuffer.addGroup(serviceButtonKey);
        CommandBuffer.addWithCode(buttonCmds[0], okRect[2], okRect[3]);
        MenuBuffer.addPositionedItem(serviceButtonKey, buttonCmds[0], okRect[0], okRect[1]);

        CommandBuffer.addWithCode(buttonCmds[1], buttonsRowWidth, buttonsRowHeight);
        MenuBuffer.addPositionedItem(serviceButtonKey, buttonCmds[1], baseX + w, baseY + (h - buttonsRowHeight) / 2 + 25);

        CommandBuffer.addWithCode(buttonCmds[2], cancelRect[2], cancelRect[3]);
        MenuBuffer.addPositionedItem(serviceButtonKey, buttonCmds[2], cancelRect[0], cancelRect[1]);

        int closeX = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int closeY = panelY;

        short[] closeButtonRect2 = new short[0];
        LoginScreen2.closeButtonRect = closeButtonRect2;

        CommandBuffer.addWithCode(buttonCmds[3], closeButtonRect2[2], closeButtonRect2[3]);
        MenuBuffer.addPositionedItem(serviceButtonKey, buttonCmds[3], closeButtonRect2[0], closeButtonRect2[1]);

        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    }
}
