package app.ui;

import app.store.TagPanels;

import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.engine.canvas.CommandGroupTable;

public class LoginScreen2 {
    public static int loginStage;
    public static short[] loginRect;
    public static String accountName;
    public static int accountIndex;
    public static String inputText;
    public static int frameCount;
    public static byte loginType;
    public static int stageTimer;
    public static byte loginMode;
    public static int panelKind;
    public static int blinkTick;
    public static int pageItemCount;
    public static int pageCount;
    public static String[][] serverNames;
    public static String[][] serverLists;
    public static int scrollOffset;
    public static short[] challengeRect;
    public static int serviceAction;
    public static byte listMode;
    public static int selectedRole = -1;
    public static boolean needRefresh;
    public static short[] fcmRect;
    public static boolean fcmOpen;
    public static int columnWidth;
    public static int challengeIndex;
    public static int serviceTab;
    public static boolean showPanel;
    public static int roleCount;
    public static byte nextState;
    public static short[] buttonRect;
    public static int servicePage;
    public static int lastPageCount;
    public static int servicePageCount;
    public static long[] roleIds;
    public static int servicePageTotal;
    public static short[] roleLevels;
    public static short[] listRect;
    public static int selectedService;
    public static String[] roleNames;
    public static byte[] roleJobs;
    public static String[] roleInfos;
    public static int[][] challengeIds;
    public static long accountId;
    public static int roleAction;
    public static int frameWidth = 360;
    public static short[] roleRect;
    public static int frameX = (BaseUtil.getScreenW() - LoginScreen2.frameWidth) / 2;
    public static int frameY = (BaseUtil.getScreenH() - LoginScreen2.frameHeight) / 2;
    public static String beginListName = "comlistbeginnewlogin";
    public static String infoPanelName = "infopanelbegin";
    public static String noticeDetailName = "acnoiceDetail";
    public static byte defaultLoginMode = 1;
    public static boolean loginReady = false;
    public static String commonListName = "commonlistFCMMain";
    public static String hintText = "";
    public static String[] fcmNames = {"", ""};
    public static boolean fcmPassed = false;
    public static String titleText = Localizer.get(1580, "", null);
    public static String serverName = "";
    public static String serverKey = "";
    public static String roleListName = "comlistchooseRole";
    public static String rolePageButtons = "rolepagebtn";
    public static int currentPage = 1;
    public static String serviceTabName = "lableTabChooseService";
    public static String serviceListName = "servicelist";
    public static String servicePageButtons = "servicepagebtn";
    public static int serviceColumns = 3;
    public static int serviceRows = 2;
    public static String challengeListName = "challengeitemlist";
    public static String challengeButtons = "comlistchallenge";
    public static int challengeSelection = -1;
    public static byte challengeGroup = 0;
    public static String noticeText;
    public static String roleExtra;
    public static int closeIcon;

    public static int handleChallengeInput() {
        String[] buttonKeys = {"", "", "", "",
                ""};
        String event = MenuBuffer.pollEvent(challengeButtons, 3);
        // a key ending in "2" marks a released button
        if (event.endsWith("2")) {
            String key = event.substring(0, event.length() - 1);
            for (int i = 0; i < 5; i++) {
                if (buttonKeys[i].equals(key)) {
                    if (i == 3) {
                        return 0;
                    }
                    if (i == 4) {
                        return 1;
                    }
                    onChallengeButton(i);
                    break;
                }
            }
        }
        String text = BaseInput.getText("rolepage");
        if (!text.equals("") && BaseUtil.isDigital(text) && pageCount > 1) {
            int page = BaseUtil.intValue(text);
            if (page < 1) {
                page = 1;
            } else {
                int total = pageCount;
                if (page >= total) {
                    page = total;
                }
            }
            BaseInput.clearText("compage");
            currentPage = page;
            layoutList(challengeListName, challengeIds[0].length, challengeRect);
        }
        int clicked = CommandGroupTable.handleTouch(challengeListName);
        if (clicked >= 0) {
            if (clicked < pageItemCount) {
                int[] ids = challengeIds[challengeGroup];
                int page = currentPage;
                if (ids[(page - 1) * 6 + clicked] == -1) {
                    return -1;
                }
                challengeIndex = clicked + (page - 1) * 6;
                return 2;
            }
            challengeSelection = -1;
        }
        return -1;
    }

    public static void refreshFcmInputs() {
        String nameText = BaseInput.getText("FCMNameinput");
        if (!nameText.equals(""))
            fcmNames[0] = nameText;
        String idText = BaseInput.getText("FCMIdinput");
        if (!idText.equals(""))
            fcmNames[1] = idText;

        if (BaseExt.getCurPatForm() == 3) {
            fcmNames[0] = BaseInput.getText("FCMNameinput", fcmNames[0]);
            fcmNames[1] = BaseInput.getText("FCMIdinput", fcmNames[1]);

            byte selected = MenuBuffer.getSelected(commonListName);
            if (selected == 0)
                BaseInput.showText(1, "FCMNameinput", Localizer.get(1575, "", null), fcmNames[0], 0, 1, 20, 0, false);
            else if (selected == 1)
                BaseInput.showText(1, "FCMIdinput", Localizer.get(1578, "", null), fcmNames[1], 0, 18, 18, 3, false);
        }

        String[] itemKeys = {"", "", "", ""};
        TipDialog.drawFramedBox(4, fcmRect[0], fcmRect[1], fcmRect[2], fcmRect[3]);
        TipDialog.drawFramedBox(5, fcmRect[0] + 2, fcmRect[1] + 2, fcmRect[2] - 4, fcmRect[3] - 8 - DialogUi.buttonHeight - 8);

        BasePaint.setColor(DialogUi.paletteColors[0]);
        BasePaint.drawStringRect(hintText, fcmRect[0] + 10, fcmRect[1] + DialogUi.fontHeight, fcmRect[0] + 10, fcmRect[1] + DialogUi.fontHeight, fcmRect[2] - 10, fcmRect[3]);

        MenuBuffer.drawMenu(commonListName, true, false);
        TipDialog.drawColoredString(Localizer.get(1574, "", null), fcmRect[0] + 10, MenuBuffer.getItemY(commonListName, itemKeys[0]), 0, DialogUi.paletteColors[0]);
        TipDialog.drawColoredString(Localizer.get(1584, "", null) + "", fcmRect[0] + 10 + BasePaint.getStringWidth(Localizer.get(1575, "", null)), MenuBuffer.getItemY(commonListName, itemKeys[0]), 0, DialogUi.paletteColors[0]);
        TipDialog.drawColoredString(Localizer.get(1578, "", null) + "", fcmRect[0] + 10, MenuBuffer.getItemY(commonListName, itemKeys[1]), 0, DialogUi.paletteColors[0]);
        BasePaint.drawLine(MenuBuffer.getItemX(commonListName, itemKeys[0]), MenuBuffer.getItemY(commonListName, itemKeys[0]) + DialogUi.fontHeight - 2, MenuBuffer.getItemX(commonListName, itemKeys[0]) + columnWidth, MenuBuffer.getItemY(commonListName, itemKeys[0]) + DialogUi.fontHeight - 2);
        BasePaint.drawLine(MenuBuffer.getItemX(commonListName, itemKeys[1]), MenuBuffer.getItemY(commonListName, itemKeys[1]) + DialogUi.fontHeight - 2, MenuBuffer.getItemX(commonListName, itemKeys[1]) + columnWidth, MenuBuffer.getItemY(commonListName, itemKeys[1]) + DialogUi.fontHeight - 2);

        // blinking text cursor behind the selected input
        blinkTick++;
        if (MenuBuffer.getSelected(commonListName) == 0 || MenuBuffer.getSelected(commonListName) == 1) {
            if (blinkTick % 40 < 20) {
                if (blinkTick > 300)
                    blinkTick = 0;
                byte fcmSelectedIndex = MenuBuffer.getSelected(commonListName);
                BasePaint.drawString("|", MenuBuffer.getItemX(commonListName, itemKeys[fcmSelectedIndex]) + BasePaint.getStringWidth(fcmNames[fcmSelectedIndex]), MenuBuffer.getItemY(commonListName, itemKeys[fcmSelectedIndex]), 0);
            }
        }

        TipDialog.drawColoredString(fcmNames[(0)], MenuBuffer.getItemX(commonListName, itemKeys[0]), MenuBuffer.getItemY(commonListName, itemKeys[0]), 0, DialogUi.paletteColors[0]);
        TipDialog.drawColoredString(fcmNames[(1)], MenuBuffer.getItemX(commonListName, itemKeys[1]), MenuBuffer.getItemY(commonListName, itemKeys[1]), 0, DialogUi.paletteColors[0]);
    }

    public static void startLogin() {
        if (StartupCheck.getPending(0) != 0) {
            StartupCheck.show(0, 0, true, true);
            nextState = 7;
        } else {
            openLoginPanel();
            nextState = 1;
        }
    }

    public static int handleRoleInput() {
        String[] buttonKeys = {"", "", "", ""};
        String event = MenuBuffer.pollEvent(rolePageButtons, 3);
        if (event.endsWith("2")) {
            String key = event.substring(0, event.length() - 1);
            for (int i = 0; i < 4; i++) {
                if (buttonKeys[i].equals(key)) {
                    if (i == 3) {
                        LoginScreen2.roleAction = 2;
                        return 0;
                    }
                    onRoleButton(i);
                    break;
                }
            }
        }
        String text = BaseInput.getText("rolepage");
        if (!text.equals("") && BaseUtil.isDigital(text) && pageCount > 1) {
            int page = BaseUtil.intValue(text);
            if (page < 1) {
                page = 1;
            } else {
                int total = pageCount;
                if (page >= total) {
                    page = total;
                }
            }
            BaseInput.clearText("compage");
            currentPage = page;
            layoutList(roleListName, LoginScreen2.roleIds.length, roleRect);
        }
        int clicked = CommandGroupTable.handleTouch(roleListName);
        if (clicked >= 0) {
            if (clicked >= pageItemCount) {
                LoginScreen2.roleAction = -1;
            } else {
                int action = LoginScreen2.roleAction;
                if (action == 1) {
                    if (MenuBuffer.getSelected(roleListName) == 0) {
                        int page = currentPage;
                        selectRole(accountId, roleIds[(page - 1) * 6 + clicked], roleLevels[(page - 1) * 6 + clicked], serverKey, roleNames[(page - 1) * 6 + clicked],
                                roleJobs[(page - 1) * 6 + clicked], roleInfos[clicked + (page - 1) * 6], roleExtra);
                        return 0;
                    }
                    if (MenuBuffer.getSelected(roleListName) == 1) {
                        return 0;
                    }
                } else if (action == 0) {
                    int page = currentPage;
                    selectRole(accountId, roleIds[(page - 1) * 6 + clicked], roleLevels[(page - 1) * 6 + clicked], serverKey, roleNames[(page - 1) * 6 + clicked], roleJobs[(page - 1) * 6 + clicked],
                            roleInfos[clicked + (page - 1) * 6], roleExtra);
                    return 0;
                }
            }
        }
        return -1;
    }

    public static void paintPanel() {
        int kind = panelKind;
        if (kind == 0) {
            TipDialog.paint();
        } else if (kind == 1) {
            NoticePanel.paint();
        } else if (kind == 2) {
            paintListPanel();
        }
    }

    public static void layoutFcmPanel() {
        hintText = Localizer.get(1573, "", null) + "";
        int panelHeight = DialogUi.fontHeight * 6 + DialogUi.buttonHeight + 16;
        int panelWidth = DialogUi.screenWidth / 2;
        int hintWidth = BasePaint.getStringWidth(hintText) + 20;
        if (panelWidth < hintWidth) {
            panelWidth = hintWidth;
        }
        fcmRect = new short[]{ (short)((DialogUi.screenWidth - panelWidth) / 2), (short)((DialogUi.screenHeight - panelHeight) / 2), (short)panelWidth, (short)panelHeight };
        columnWidth = (fcmRect[2]) / 2;
        int labelWidth = BasePaint.getStringWidth(Localizer.get(2043, "", null));

        int hintHeight = TipDialog.measureWrappedHeight(hintText, fcmRect[2] - 10);

        MenuBuffer.removeMenu(commonListName, true);
        MenuBuffer.addGroup(commonListName);
        String[] itemKeys = {"", "", "", ""};
        short[] buttonCodes = {};
        String[] buttonLabels = {"", "", "", ""};

        CommandBuffer.addWithCode(itemKeys[0], columnWidth, DialogUi.fontHeight);
        CommandBuffer.addWithCode(itemKeys[1], columnWidth, DialogUi.fontHeight);

        CommandBuffer.add(itemKeys[2], 8, buttonCodes[2], buttonCodes[2], buttonLabels[2], DialogUi.panelX);
        CommandBuffer.add(itemKeys[3], 8, buttonCodes[3], buttonCodes[3], buttonLabels[3], DialogUi.panelX);

        int y = fcmRect[1] + hintHeight;
        y = y + DialogUi.fontHeight + DialogUi.fontHeight / 2;

        MenuBuffer.addPositionedItem(commonListName, itemKeys[0], fcmRect[0] + 5 + BasePaint.getStringWidth(Localizer.get(1575, "", null) + "") + labelWidth, y);
        y = y + (DialogUi.fontHeight + 10);
        MenuBuffer.addPositionedItem(commonListName, itemKeys[1], fcmRect[0] + 5 + BasePaint.getStringWidth(Localizer.get(1578, "", null) + ""), y);

        int buttonY = fcmRect[1] + fcmRect[3] - DialogUi.buttonHeight - 8;
        int buttonWidth = TipDialog.getItemWidth(8);
        MenuBuffer.addPositionedItem(commonListName, itemKeys[2], fcmRect[0] + 8, buttonY);
        MenuBuffer.addPositionedItem(commonListName, itemKeys[3], fcmRect[0] + fcmRect[2] - 8 - buttonWidth, buttonY);
    }

    public static int handleServiceInput() {
        int clicked = CommandGroupTable.handleTouch(serviceListName);
        int i = 0;
        int tab = 1;
        if (clicked >= 0) {
            if (clicked < servicePageCount) {
                selectedService = clicked + (servicePage - 1) * serviceColumns * serviceRows;
                serviceAction = 0;
                return confirmService();
            }
            selectedService = -1;
        }
        int previousTab = LoginScreen2.serviceTab = TagPanels.getSelectedIndex(serviceTabName);
        TagPanels.handleInput(serviceTabName, 3);
        int currentTab = TagPanels.getSelectedIndex(serviceTabName);
        LoginScreen2.serviceTab = currentTab;
        if (previousTab == currentTab) {
            String text = BaseInput.getText("compage");
            if (!text.equals("") && BaseUtil.isDigital(text)) {
                if (LoginScreen2.servicePageTotal > 1) {
                    int page = BaseUtil.intValue(text);
                    if (page < 1) {
                        page = 1;
                    } else {
                        int total = LoginScreen2.servicePageTotal;
                        if (page >= total) {
                            page = total;
                        }
                    }
                    BaseInput.clearText("compage");
                    int selectedTab = LoginScreen2.serviceTab;
                    // tab 1 falls back to list 2 when list 0 is empty
                    if (selectedTab != 0) {
                        if (selectedTab == 1) {
                            if (serverNames[0].length <= 0) {
                                tab = 2;
                            } else {
                                tab = 0;
                            }
                        } else {
                            tab = selectedTab;
                        }
                    }
                    int count = serviceColumns * serviceRows;
                    if (page == LoginScreen2.servicePageTotal) {
                        count = lastPageCount;
                    }
                    for (; i < count; i++) {
                        if (serverNames[tab][(page - 1) * serviceColumns * serviceRows + i] == null) {
                            tab += 31;
                            showPageMessage("digpage_", page, tab);
                            return -1;
                        }
                    }
                    servicePage = page;
                    if (page == LoginScreen2.servicePageTotal) {
                        servicePageCount = lastPageCount;
                    } else {
                        servicePageCount = serviceColumns * serviceRows;
                    }
                }
                return -1;
            }
        } else if (currentTab == 0) {
            layoutServiceList(serviceListName, serverLists[1].length);
        } else if (currentTab == 1) {
            if (serverNames[0].length <= 0) {
                layoutServiceList(serviceListName, serverLists[2].length);
            } else {
                layoutServiceList(serviceListName, serverLists[0].length);
            }
        } else {
            layoutServiceList(serviceListName, serverLists[currentTab].length);
        }
        String[] buttonKeys = {"", "", "", ""};
        String event = MenuBuffer.pollEvent(servicePageButtons, 3);
        if (event.endsWith("2")) {
            String key = event.substring(0, event.length() - 1);
            for (int j = 0; j < 4; j++) {
                if (buttonKeys[j].equals(key)) {
                    if (j == 3) {
                        serviceAction = 2;
                        return 0;
                    }
                    onServicePageButton(j);
                    return -1;
                }
            }
            return -1;
        }
        return -1;
    }

    public static void drawWarningBanner() {
        BasePaint.setFont(0, DialogUi.smallFontSize);
        BasePaint.setColor(0xffc125);
        int fontHeight = BasePaint.getFontHeight();
        int screenHeight = BaseUtil.getScreenH();
        int blockHeight = (fontHeight + 2) * 3;
        int lineY = screenHeight - blockHeight - 20;
        String channelId = GameConfig.getChannelId();
        if (channelId.startsWith(""))
            lineY = BaseUtil.getScreenH() - 100 - blockHeight - 5;

        String message1 = "抵制不良游戏 拒绝盗版游戏 注意自我保护 谨防受骗上当";

        int width1 = BasePaint.getStringWidth(message1);

        int lineX = (BaseUtil.getScreenW() - width1) / 2;

        BasePaint.drawString("", (BaseUtil.getScreenW() - BasePaint.getStringWidth("")) / 2, lineY, 0);
        lineY += BasePaint.getFontHeight() + 2;

        BasePaint.drawString(message1, lineX, lineY, 0);

        BasePaint.drawString("", lineX, lineY + (BasePaint.getFontHeight() + 2), 0);

        BasePaint.resetDefaultFont();
    }

    public static void resetLoginMode() {
        loginMode = defaultLoginMode;
        applyLoginMode();
    }

    public static int checkCloseButton() {
        int curPatForm = BaseExt.getCurPatForm();
        // extra touch margin around the close icon, none on platform 3
        int padLeft = 40;
        int padBottom;
        int padTop;
        int padRight;
        if (curPatForm != 3 && BaseExt.getCurPatForm() != 3) {
            padBottom = 8;
            padTop = 40;
            padRight = 40;
        } else {
            padBottom = 0;
            padTop = 0;
            padLeft = 0;
            padRight = 0;
        }
        if (BaseInput.isPointerAction(1, frameX + frameWidth - BaseRes.getResWidth(closeIcon, 0) - padLeft, frameY - padTop, BaseRes.getResWidth(closeIcon, 0) + padLeft + padRight,
                BaseRes.getResHeight(closeIcon, 0) + padTop + padBottom)) {
            return 0;
        }
        if (BaseInput.isPointAction(1, frameX + frameWidth - BaseRes.getResWidth(closeIcon, 0) - padLeft, frameY - padTop, BaseRes.getResWidth(closeIcon, 0) + padLeft + padRight,
                BaseRes.getResHeight(closeIcon, 0) + padTop + padBottom)) {
            return 1;
        }
        if (BaseInput.isPointerAction(2, frameX + frameWidth - BaseRes.getResWidth(closeIcon, 0) - padLeft, frameY - padTop, BaseRes.getResWidth(closeIcon, 0) + padLeft + padRight,
                BaseRes.getResHeight(closeIcon, 0) + padTop + padBottom)) {
            return 2;
        }
        return -1;
    }

    public static void drawStatusLine() {
        String version = GameConfig.getFullVersion();
        BasePaint.setFont(0, DialogUi.smallFontSize);
        BasePaint.setColor(0xc3c3c3);
        BasePaint.drawString(version, DialogUi.screenWidth - BasePaint.getStringWidth(version) - 50, 5, 0);
    }
}
