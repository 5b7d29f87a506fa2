package app.ui;

import app.data.Localizer;
import app.net.PassportSender;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;

// This excerpt is part 18 of 26 of LoginScreen2. It covers building the role screen, stepping
// the role and challenge state, laying out the country screen and checking menu touches.
// Used here, declared in other parts:
//   public static int checkTransferInstr()
//   public static int resolveChallengeChoice()
//   public static void reloadPanelSize()
//   public static void initMain()
//   public static void resetStartup()
//   public static void initLayout3()
//   public static int handleRolePage()
//   public static int updateLogo()
//   public static void updatePanelSize(int, int)
//   public static void setMainState(byte)
//   public static void setSubState(byte)
//   public static void configure(String, String, String, int, int, int, int, int, String, String, String[], byte, String)
//   public static void sendLoginBaseInfo(String, String, String)
public class LoginScreen2 {
    public static int panelHeight = 240;
    public static long timeStamp;
    public static int counter;
    public static short[] iconIds;
    public static int colorNormal;
    public static int[] countryIndexes;
    public static int buttonWidth;
    public static short[] countryButtonRect;
    public static int enterButtonWidth;
    public static int margin;
    public static int rowSpacing;
    public static boolean countryListShown;
    public static String[][] serverNames;
    public static String[][] idTable;
    public static String[][] itemLevels;
    public static String[][] itemDescs;
    public static byte[][] flagTable;
    public static int[][] itemCounts;
    public static int[][] countTable;
    public static String[][] itemIcons;
    public static String[][] itemAliases;
    public static byte nextState;
    public static String[][][] serverExtras;
    public static int[] valueTable;
    public static boolean enabled;
    public static int stepIndex;
    public static byte pageState;
    public static int roleIndex;
    public static int offsetY;
    public static short[] frameRect;
    public static boolean busy3;
    public static int[] roleAreaRect;
    public static int rowGap;
    public static short[] figureRect;
    public static short[] infoRect;
    public static int infoGap;
    public static short[] areaRect;
    public static int offsetX;
    public static short[] boxRect;
    public static String statusText;
    public static long selectedRole;
    public static String accountName4;
    public static String selectedRole2;
    public static int[][] tabServerIndexes;
    public static short[][] menuButtonRects;
    public static int panelWidth = 360;
    public static int scrollOffset;
    /**
     * These are computed once at class load from the initial 360x240 panel, so they rely on
     * panelWidth and panelHeight being declared above them. For example, an 800x480 screen gives
     * panelX 220 and panelY 120. Any code that changes the panel size must recompute both.
     */
    public static int panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
    public static String accountName3 = "";
    public static String password = "";
    public static int pageNumber = 1;
    public static String passwordText = "";
    public static String connectError = "";
    public static boolean agreed = false;
    public static String roleListName = "comlistcreaterole";
    public static short[] roleIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
    public static short[] buttonIdsB = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    public static short[] buttonIdsC = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
    public static long charSeed = 1L;
    public static String pendingText = "";
    public static short[][] countryPositions = {{8557, 8559}, {8519, 8521}, {8517, 8518}, {8520, 8522}, {8567, 8569}, {8558, 8560},
            {8571, 8572}, {8561, 8562}, {8523, 8524}, {8563, 8565}, {8564, 8566}, {8554, 8556}, {8568, 8570},
            {8553, 8555}};
    public static String countryLabelName = "lablecountrychoose";
    public static String countryListName = "comlistcountrychoose";
    public static String challengeListKey = "challengeitemlist";
    public static int challengeIndex = -1;
    public static byte activeTabIndex = 0;
    public static int defaultPage = 1;

    public static void buildRoleScreen() {
        String[] itemNames = {"choosewoman", "chooseman", "RoleNameInput", "ramonRoleName", "changeServiceCreate",
                "ChangeCountry", "createReturn", "EneterGame"};
        String[] itemLabels = {"\u5973", "\u7537", "", "\u968f\u673a", "\u5207\u6362", "\u9009\u62e9\u670d\u52a1\u5668",
                "\u5207\u6362\u8d26\u53f7", "\u8fdb\u5165\u6e38\u620f"};
        short[] normalIds = {-1, -1, -1, 8502, 8501, 8498, 8496, 8494};
        short[] pressedIds = {-1, -1, -1, 8502, 8501, 8498, 8496, 8494};
        MenuBuffer.removeMenu(LoginScreen2.roleListName, true);
        MenuBuffer.addGroup(LoginScreen2.roleListName);
        // The role area height is split into four equal gaps around three rows of height
        // colorNormal. For example, a height of 200 with colorNormal 40 gives a gap of (200-120)/4
        // = 20.
        int gap = (LoginScreen2.roleAreaRect[3] - colorNormal * 3) / 4;
        int y = LoginScreen2.roleAreaRect[1] + gap;
        // The name input starts to the right of the info box, after infoGap and the width of
        // resource 8531.
        int inputX = LoginScreen2.infoRect[0] + LoginScreen2.infoRect[2] + LoginScreen2.infoGap + BaseRes.getResWidth(8531, 0);
        int inputWidth = BaseRes.getResWidth(10500, 0);
        int inputHeight = BaseRes.getResHeight(10500, 0);
        int sexWidth = BaseRes.getResWidth(8551, 0);
        int sexHeight = BaseRes.getResHeight(8551, 0);
        int iconHeight = BaseRes.getResHeight(roleIconIds[0], 0);
        short figureX = LoginScreen2.figureRect[0];
        short infoX = LoginScreen2.infoRect[0];
        short infoWidth = LoginScreen2.infoRect[2];
        short figureX2 = LoginScreen2.figureRect[0];
        BaseRes.getResWidth(8533, 0);
        int areaY = LoginScreen2.roleAreaRect[1];
        int iconTop = (LoginScreen2.roleAreaRect[3] - iconHeight - DialogUi.fontHeight) / 2;
        int buttonIconHeight = BaseRes.getResHeight(buttonIdsB[0], 0);
        int sexX = LoginScreen2.figureRect[0] + LoginScreen2.figureRect[2] + 3;
        // The gender buttons sit 10 pixels below the vertically centred button icon and its text
        // line, and just right of the figure box.
        int sexY = LoginScreen2.roleAreaRect[1] + (LoginScreen2.roleAreaRect[3] - buttonIconHeight - DialogUi.fontHeight) / 2
                + buttonIconHeight + 10;
        int nextX = inputX;
        // The index k selects the entry in itemNames, itemLabels and the id arrays, so all four
        // arrays must keep the same order and length 8.
        for (int k = 0; k < 8; k++) {
            if (k < 2) {
                CommandBuffer.addWithCode(itemNames[k], sexWidth, sexHeight);
                // Each gender button is shifted right by one more label width plus one button
                // width and 5 pixels. This keeps button k=1 clear of button k=0 and its label.
                MenuBuffer.addPositionedItem(LoginScreen2.roleListName, itemNames[k],
                        sexX + (k + 1) * BasePaint.getStringWidth(Localizer.getText(221, "di_\u7537", null))
                        + (5 + sexWidth) * k, sexY);
            } else if (k == 2) {
                CommandBuffer.addWithCode(itemNames[k], inputWidth, inputHeight);
                MenuBuffer.addPositionedItem(LoginScreen2.roleListName, itemNames[k], inputX, y);
                // nextX is moved past the input so the next two buttons line up to its right.
                nextX += 5 + inputWidth;
            } else if (k >= 3 && k < 5) {
                CommandBuffer.add(itemNames[k], 8, normalIds[k], pressedIds[k], itemLabels[k], GameScreen.getItemWidth(8));
                MenuBuffer.addPositionedItem(LoginScreen2.roleListName, itemNames[k], nextX + 10, y);
                // y only advances here, after k=3 and k=4. So k=3 shares the input row and k=4
                // lands one row lower at the same x.
                y += gap + GameScreen.getItemHeight(8);
            } else if (k == 5) {
                // The bottom buttons restart below the role area instead of continuing from the
                // rows above.
                y = LoginScreen2.roleAreaRect[1] + LoginScreen2.roleAreaRect[3] + rowGap;
                CommandBuffer.add(itemNames[k], 28, normalIds[k], pressedIds[k], itemLabels[k], buttonWidth);
                // This button is placed immediately left of the centred enter button. The one for
                // k=6 is placed immediately right of it, so all three depend on enterButtonWidth.
                MenuBuffer.addPositionedItem(LoginScreen2.roleListName, itemNames[k],
                        panelX + (LoginScreen2.panelWidth - enterButtonWidth) / 2 - buttonWidth, y + rowGap + colorNormal);
            } else if (k == 6) {
                CommandBuffer.add(itemNames[k], 28, normalIds[k], pressedIds[k], itemLabels[k], buttonWidth);
                MenuBuffer.addPositionedItem(LoginScreen2.roleListName, itemNames[k],
                        panelX + (LoginScreen2.panelWidth - enterButtonWidth) / 2 + enterButtonWidth, rowGap + y + colorNormal);
            } else {
                CommandBuffer.add(itemNames[k], 29, normalIds[k], pressedIds[k], itemLabels[k], enterButtonWidth);
                MenuBuffer.addPositionedItem(LoginScreen2.roleListName, itemNames[k],
                        panelX + (LoginScreen2.panelWidth - enterButtonWidth) / 2, y + 5);
            }
        }
    }

    public static int updateRoleState() {
        // The dialog flag is read once. A pending dialog result takes priority over every page
        // state in this tick.
        boolean dialogShown = GameScreen.caseFlag;
        if (dialogShown) {
            if (GameScreen.pollDialogResult() >= 0) {
                GameScreen.setDialogShown(false);
                // Closing the dialog always returns to the challenge list (state 2) and rebuilds
                // its layout.
                LoginScreen2.pageState = 2;
                LoginScreen2.initLayout3();
            }
        } else {
            byte pageState = LoginScreen2.pageState;
            if (pageState == 2) {
                // Choice 0 starts the transfer instructions (state 4). Choice 1 resets startup.
                // Choice 2 confirms a challenge server (state 3).
                int selectedOrigin = resolveChallengeChoice();
                if (selectedOrigin == 0) {
                    LoginScreen2.busy3 = true;
                    DialogUi.showDialogText(Localizer.getText(1597, "di_\u8f6c\u670d\u6d41\u7a0b", null), 0);
                    GameScreen.showNotice(Localizer.getText(1597, "di_\u8f6c\u670d\u6d41\u7a0b", null));
                    reloadPanelSize();
                    LoginScreen.openInstruction();
                    LoginScreen2.pageState = 4;
                } else if (selectedOrigin == 1) {
                    resetStartup();
                } else if (selectedOrigin == 2) {
                    // The role is resolved through tabServerIndexes of the active tab, so
                    // roleIndex counts within the tab, not within idTable[2].
                    LoginScreen2.selectedRole2 = LoginScreen2.idTable[2][LoginScreen2.tabServerIndexes[activeTabIndex][LoginScreen2.roleIndex]];
                    LoginScreen2.busy3 = true;
                    GameScreen.showTipWithKind(Localizer.getText(2157, "re_\u8f6c\u79fb\u6311\u6218\u670d",
                            new String[][]{{"\u670d\u52a1\u5668", LoginScreen2.itemLevels[challengeIndex][LoginScreen2.tabServerIndexes[activeTabIndex][LoginScreen2.roleIndex]]}}), 0);
                    LoginScreen2.pageState = 3;
                }
            } else if (pageState == 8) {
                int selectedOrigin = GameScreen.pollDialogResult();
                if (selectedOrigin == 1) {
                    LoginScreen2.pageState = 2;
                    LoginScreen2.initLayout3();
                } else if (selectedOrigin == 0) {
                    // The three checks run in a fixed order: account, target server, role. Only
                    // the first missing value is reported. A negative selectedRole means no role
                    // is chosen.
                    if (LoginScreen2.accountName4 == null || LoginScreen2.accountName4.equals("")) {
                        GameScreen.showWarning(Localizer.getText(1516, "di_\u63d0\u793a\u8f6c\u670d\u4e0d\u7a7a", null));
                    } else if (LoginScreen2.selectedRole2 == null || LoginScreen2.selectedRole2.equals("")) {
                        GameScreen.showWarning(Localizer.getText(1517, "di_\u63d0\u793a\u6311\u6218\u670d\u7a7a", null));
                    } else if (LoginScreen2.selectedRole < 0L) {
                        GameScreen.showWarning(Localizer.getText(1518, "di_\u63d0\u793a\u89d2\u8272\u7a7a", null));
                    } else {
                        ScrollList.getSelected(LoginScreen2.challengeListKey);
                        GameScreen.showNotice(Localizer.getText(1466, "di_\u8054\u7f51\u8f6c\u670d\u8bf7\u6c42", null));
                        // The request is sent only after all three values have passed the checks
                        // above.
                        LoginScreen.requestServerTransfer(LoginScreen2.accountName4, LoginScreen2.selectedRole, LoginScreen2.selectedRole2);
                    }
                }
            } else if (pageState == 3) {
                // Confirming repeats the same tip and moves to state 8. The transfer request is
                // sent only from there, so it takes two confirmations.
                int selectedOrigin = GameScreen.pollDialogResult();
                if (selectedOrigin == 1) {
                    LoginScreen2.pageState = 2;
                    LoginScreen2.initLayout3();
                } else if (selectedOrigin == 0) {
                    GameScreen.showTipWithKind(Localizer.getText(2157, "re_\u8f6c\u79fb\u6311\u6218\u670d",
                            new String[][]{{"\u670d\u52a1\u5668", LoginScreen2.itemLevels[challengeIndex][LoginScreen2.tabServerIndexes[activeTabIndex][LoginScreen2.roleIndex]]}}), 0);
                    LoginScreen2.pageState = 8;
                }
            } else if (pageState == 4) {
                if (dialogShown) {
                    if (GameScreen.pollDialogResult() >= 0) {
                        GameScreen.setDialogShown(false);
                    }
                    return -1;
                }
                if (checkTransferInstr() == 0) {
                    final short[] computeDialogSize = DialogUi.computeDialogSize();
                    // The panel takes 3/4 of the dialog width and 2/3 of its height, but never
                    // less than resource 8504, plus 48 extra pixels of height. For example, an
                    // 800x480 dialog gives a panel of 600x368 when that resource is smaller.
                    LoginScreen2.panelWidth = computeDialogSize[0] * 3 / 4;
                    LoginScreen2.panelWidth = ((LoginScreen2.panelWidth > BaseRes.getResWidth(8504, 0)) ? LoginScreen2.panelWidth : BaseRes.getResWidth(8504, 0));
                    LoginScreen2.panelHeight = computeDialogSize[1] * 2 / 3;
                    LoginScreen2.panelHeight = ((LoginScreen2.panelHeight > BaseRes.getResHeight(8504, 0)) ? LoginScreen2.panelHeight : BaseRes.getResHeight(8504, 0));
                    LoginScreen2.panelHeight += 16 * 3;
                    LoginScreen2.panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
                    LoginScreen2.panelY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
                    // The width grows by 8 after panelY is set, so only panelX is recomputed to
                    // stay centred.
                    LoginScreen2.panelWidth += 8;
                    LoginScreen2.panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
                    LoginScreen2.pageState = 2;
                    LoginScreen2.initLayout3();
                }
            }
            else if (pageState == 5) {
                // Result 0 leaves for the main flow. Result 2 goes back to the challenge list. Any
                // other result keeps state 5.
                int selectedOrigin = handleRolePage();
                if (selectedOrigin == 0) {
                    LoginScreen2.nextState = 5;
                    if (BaseExt.getCurPatForm() == 3) {
                        LoginScreen2.setSubState((byte) 4);
                    }
                    LoginScreen2.initMain();
                }
                else if (selectedOrigin == 2) {
                    LoginScreen2.pageState = 2;
                    LoginScreen2.initLayout3();
                }
            }
            else if (pageState == 6) {
                int selectedOrigin = GameScreen.pollDialogResult();
                if (selectedOrigin == 0) {
                    LoginScreen2.defaultPage = 1;
                    int index = 0;
                    // This is a linear search of idTable[2] for selectedRole2, with index left at
                    // -1 when there is no match. selectedRole2 must be non-null here, or equals
                    // throws.
                    while (true) {
                        if (index >= LoginScreen2.idTable[2].length) {
                            index = -1;
                            break;
                        }
                        if (LoginScreen2.selectedRole2.equals(LoginScreen2.idTable[2][index])) {
                            break;
                        }
                        ++index;
                    }
                    if (index >= 0) {
                        // Row 2 of every parallel table is read at the same index, so those tables
                        // must stay aligned with idTable[2].
                        LoginScreen2.configure(LoginScreen2.idTable[2][index], LoginScreen2.serverNames[2][index], LoginScreen2.itemLevels[2][index], index, 2, 0, LoginScreen2.itemCounts[2][index], LoginScreen2.countTable[2][index], LoginScreen2.itemDescs[2][index], LoginScreen2.itemAliases[2][index], LoginScreen2.serverExtras[2][index], LoginScreen2.flagTable[2][index], LoginScreen2.itemIcons[2][index]);
                        LoginScreen2.setMainState((byte) 0);
                        LoginScreen2.sendLoginBaseInfo(PassportSender.getPassportTicket(), PassportSender.getSessionToken(), GameConfig.getChannelNum());
                        GameScreen.showNotice(Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
                        // Returning -1 keeps this screen open while the role info request is in
                        // flight. The failed lookup below returns 0 after its warning.
                        return -1;
                    }
                    GameScreen.showWarning(Localizer.getText(1519, "di_\u63d0\u793a\u767b\u8d25\u91cd\u65b0", null));
                    return 0;
                }
                else if (selectedOrigin == 1) {
                    LoginScreen2.defaultPage = 1;
                    LoginScreen2.nextState = 5;
                    if (BaseExt.getCurPatForm() == 3) {
                        LoginScreen2.setSubState((byte) 4);
                    }
                    LoginScreen2.initMain();
                }
            }
        }
        return -1;
    }

    public static void setPendingName(final String accountName3) {
        LoginScreen2.accountName3 = accountName3;
    }

    public static void layoutCountryScreen() {
        LoginScreen2.updatePanelSize(0, 0);
        final int resHeight = BaseRes.getResHeight(4419, 0);
        BaseRes.getResWidth(4419, 0);
        int countryButtonHeight = BaseRes.getResHeight(8506, 0);
        // The country box is at least seven text lines plus one item of style 4 tall.
        if (countryButtonHeight < DialogUi.fontHeight * 7 + GameScreen.getItemHeight(4)) {
            countryButtonHeight = DialogUi.fontHeight * 7 + GameScreen.getItemHeight(4);
        }
        // Whatever height is left after the box, one button row and the header is split into four
        // parts. Only half of one part is used above the box.
        LoginScreen2.rowSpacing = (LoginScreen2.panelHeight - countryButtonHeight - LoginScreen2.colorNormal - resHeight) / 4;
        // This narrower rect, inset by 6 margins on each side, is the one handed to the tag panel.
        // It is replaced at the end of this method by a wider rect, which does not change the tag.
        LoginScreen2.countryButtonRect = new short[] { (short)(LoginScreen2.panelX + LoginScreen2.margin * 6), (short)(LoginScreen2.panelY + LoginScreen2.rowSpacing / 2 + resHeight + 10), (short)(LoginScreen2.panelWidth - LoginScreen2.margin * 12 - 5), (short)countryButtonHeight };
        TagPanels.removeTag(LoginScreen2.countryLabelName);
        TagPanels.addSmallTag(LoginScreen2.countryLabelName, LoginScreen2.countryButtonRect);
        TagPanels.setStyle(LoginScreen2.countryLabelName, 37, 14);
        for (int i = 0; i < LoginScreen2.countryIndexes.length; ++i) {
            // countryIndexes picks rows of countryPositions. Each value must be in the range 0 to
            // 13.
            TagPanels.addItem(LoginScreen2.countryLabelName, LoginScreen2.countryPositions[LoginScreen2.countryIndexes[i]], null);
        }
        MenuBuffer.removeMenu(LoginScreen2.countryListName, true);
        MenuBuffer.addGroup(LoginScreen2.countryListName);
        CommandBuffer.add("countrychoose", 28, (short)8497, (short)8497, "\u9009\u62e9", LoginScreen2.buttonWidth);
        // The choose button is centred on the screen and sits 8 pixels above the bottom edge of
        // the panel, one button height up.
        MenuBuffer.addPositionedItem(LoginScreen2.countryListName, "countrychoose", (BaseUtil.getScreenW() - LoginScreen2.buttonWidth) / 2, LoginScreen2.panelY + LoginScreen2.panelHeight - 8 - LoginScreen2.colorNormal);
        CommandBuffer.addWithCode("countryreturn", BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
        // The return button is aligned to the top right corner of the panel.
        MenuBuffer.addPositionedItem(LoginScreen2.countryListName, "countryreturn", LoginScreen2.panelX + LoginScreen2.panelWidth - BaseRes.getResWidth(10352, 0), LoginScreen2.panelY);
        LoginScreen2.countryListShown = true;
        // From here on, countryButtonRect holds the full-width area, inset by one margin on each
        // side.
        LoginScreen2.countryButtonRect = new short[] { (short)(LoginScreen2.panelX + LoginScreen2.margin), (short)(LoginScreen2.panelY + LoginScreen2.rowSpacing / 2 + resHeight + 10), (short)(LoginScreen2.panelWidth - LoginScreen2.margin * 2), (short)countryButtonHeight };
    }

    /**
     * Returns 3, 6, 7 or 8 for the menu action that was hit, or -1 for none. A logo result of 0
     * counts the same as the first button.
     */
    public static int checkMenuTouch() {
        if (updateLogo() == 0) {
            return 3;
        }
        if (BaseInput.isPointerAction(1, LoginScreen2.menuButtonRects[0][0], LoginScreen2.menuButtonRects[0][1], LoginScreen2.menuButtonRects[0][2], LoginScreen2.menuButtonRects[0][3])) {
            // The input state is cleared before returning so the same touch is not handled again
            // on the next tick.
            BaseInput.clearState();
            return 3;
        }
        if (BaseInput.isPointerAction(1, LoginScreen2.menuButtonRects[1][0], LoginScreen2.menuButtonRects[1][1], LoginScreen2.menuButtonRects[1][2], LoginScreen2.menuButtonRects[1][3])) {
            // On channels whose id starts with "foreign", a hit on button 1 returns -1. Because of
            // the else-if chain, buttons 2 and 3 are not tested in that case.
            if (!GameConfig.getChannelId().startsWith("foreign")) {
                BaseInput.clearState();
                return 6;
            }
        }
        else if (BaseInput.isPointerAction(1, LoginScreen2.menuButtonRects[2][0], LoginScreen2.menuButtonRects[2][1], LoginScreen2.menuButtonRects[2][2], LoginScreen2.menuButtonRects[2][3])) {
            BaseInput.clearState();
            return 7;
        }
        else if (BaseInput.isPointerAction(1, LoginScreen2.menuButtonRects[3][0], LoginScreen2.menuButtonRects[3][1], LoginScreen2.menuButtonRects[3][2], LoginScreen2.menuButtonRects[3][3])) {
            // The state is cleared even when one of the listed channels suppresses action 8, so
            // the touch is consumed either way.
            BaseInput.clearState();
            if (!GameConfig.getMotherChannelId().startsWith("appstoreTX") && !GameConfig.getChannelId().equals("appstoreUCZBIOS") && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelId().startsWith("facebookios")) {
                BaseUtil.println("dianjidianjidianji");
                return 8;
            }
        }
        return -1;
    }
}
