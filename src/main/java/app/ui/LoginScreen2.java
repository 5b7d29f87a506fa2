package app.ui;
import app.charge.NoticeHandler;
import app.charge.MessageHandler;
import app.charge.FacebookLogin;
import app.charge.XiaomiExit;
import app.charge.YouxitangExit;
import app.charge.LenovoExit;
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
import app.GameFlow;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseMath;
import app.store.ScrollText;
import app.charge.ChargeManager;
import app.data.GameSettings;
import app.AppConfig;
import app.engine.canvas.CommandTable;
import scriptAPI.extAPI.PPZhuShouIOSAPI;
import scriptAPI.extAPI.UCZBIOSAPI;
import app.ui.platform.NineOneSdk;
import app.ui.platform.PpSdk;
import app.ui.platform.TongbutuiSdk;
import app.ui.platform.TianTianSdk;
import app.ui.platform.ZhangquSdk;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.GfanAPI;
import app.net.PacketBuffer;
import app.charge.ZhangquAccount;
import scriptAPI.extAPI.RexuediwangAPI;
import app.AccountManager;
import scriptAPI.extAPI.TencentAPI;
import app.ui2.TipPanel;
import app.charge.BaiduAccount;
import app.charge.DjGameAccount;
import app.charge.DownJoyPay;
import app.charge.GfanLogout;
import app.charge.PayFlowState;
import app.charge.PpsAccount;
import app.charge.SogouAccount;
import app.charge.TencentPay;
import app.ui2.MenuScreen;
import scriptAPI.extAPI.Nine1API;
import scriptAPI.extAPI.XGNEWAPI;
import app.ui2.FirstMenuScreen;
import app.data.GameClock;
import app.data.TypedStringTable;
import scriptAPI.extAPI.XUCZBACCAPI;
import app.data.ResIdMapper;
public class LoginScreen2 {
    public static int loginStage;
    public static short[] loginRect;

	public static String accountName = "";
    public static int accountIndex;
    public static String inputText = "";
    public static int frameCount;
    public static byte loginType;
    public static int stageTimer;
    public static byte loginMode;
    public static int panelKind;
    public static int blinkTick;
    public static int pageItemCount;
    public static int pageCount;
    public static String[][] serverNames;
    public static int scrollOffset;
    public static short[] challengeRect;
    public static int serviceAction;
    public static byte listMode;
    public static long selectedRole = -1;
    public static boolean needRefresh;
    public static short[] fcmRect;
    public static boolean fcmOpen;
    public static int columnWidth;
    public static int challengeIndex = -1;
    public static int serviceTab;
    public static boolean showPanel;
    public static int roleCount;
    public static byte nextState;
    public static short[] buttonRect = null;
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
    public static int roleAction;
    public static int frameWidth = 360;
    public static short[] roleRect;
    public static int frameX = (BaseUtil.getScreenW() - LoginScreen2.frameWidth) / 2;
    public static int frameY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
    public static String beginListName = "comlistbeginnewlogin";
    public static String infoPanelName = "infopanelbegin";
    public static String noticeDetailName = "acnoiceDetail";
    public static byte defaultLoginMode = 1;
    public static boolean loginReady = false;
    public static String commonListName = "commonlistFCMMain";
    public static String hintText = "";
    public static String[] fcmNames = {"", ""};
    public static boolean fcmPassed = false;
    public static String titleText = Localizer.getText(1580, "", null);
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
    public static String noticeText = "";
    public static String roleExtra;
    public static int closeIcon = 10352;

    public static int handleChallengeInput() {
        String[] buttonKeys = {"", "", "", "",
                ""};
        String event = MenuBuffer.runMenu(challengeButtons, 3);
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
                    onPagerClick(i);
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
            layoutGrid(challengeListName, challengeIds[0].length, challengeItemsRect);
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
                BaseInput.showText(1, "FCMNameinput", Localizer.getText(1575, "", null), fcmNames[0], 0, 1, 20, 0, false);
            else if (selected == 1)
                BaseInput.showText(1, "FCMIdinput", Localizer.getText(1578, "", null), fcmNames[1], 0, 18, 18, 3, false);
        }

        String[] itemKeys = {"", "", "", ""};
        TipDialog.drawFramedBox(4, fcmRect[0], fcmRect[1], fcmRect[2], fcmRect[3]);
        TipDialog.drawFramedBox(5, fcmRect[0] + 2, fcmRect[1] + 2, fcmRect[2] - 4, fcmRect[3] - 8 - DialogUi.buttonHeight - 8);

        BasePaint.setColor(DialogUi.paletteColors[0]);
        BasePaint.drawStringRect(hintText, fcmRect[0] + 10, fcmRect[1] + DialogUi.fontHeight, fcmRect[0] + 10, fcmRect[1] + DialogUi.fontHeight, fcmRect[2] - 10, fcmRect[3]);

        MenuBuffer.drawMenu(commonListName, true, false);
        TipDialog.drawColoredString(Localizer.getText(1574, "", null), fcmRect[0] + 10, MenuBuffer.getItemY(commonListName, itemKeys[0]), 0, DialogUi.paletteColors[0]);
        TipDialog.drawColoredString(Localizer.getText(1584, "", null) + "", fcmRect[0] + 10 + BasePaint.getStringWidth(Localizer.getText(1575, "", null)), MenuBuffer.getItemY(commonListName, itemKeys[0]), 0, DialogUi.paletteColors[0]);
        TipDialog.drawColoredString(Localizer.getText(1578, "", null) + "", fcmRect[0] + 10, MenuBuffer.getItemY(commonListName, itemKeys[1]), 0, DialogUi.paletteColors[0]);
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
        if (AgreementDialog.checkProtocolState(0) != 0) {
            AgreementDialog.startProtocol(0, 0, true, true);
            nextState = 7;
        } else {
            layoutLoginPanel();
            nextState = 1;
        }
    }

    public static int handleRoleInput() {
        String[] buttonKeys = {"", "", "", ""};
        String event = MenuBuffer.runMenu(rolePageButtons, 3);
        if (event.endsWith("2")) {
            String key = event.substring(0, event.length() - 1);
            for (int i = 0; i < 4; i++) {
                if (buttonKeys[i].equals(key)) {
                    if (i == 3) {
                        LoginScreen2.roleAction = 2;
                        return 0;
                    }
                    onRolePageButton(i);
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
            layoutGrid(roleListName, itemIds.length, buttonBounds2);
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
                        setNotice(selectedItemId, itemIds[(page - 1) * 6 + clicked], itemLevels2[(page - 1) * 6 + clicked], keyText, itemNames2[(page - 1) * 6 + clicked],
                                itemTypes3[(page - 1) * 6 + clicked], itemDescs2[clicked + (page - 1) * 6], roleExtra);
                        return 0;
                    }
                    if (MenuBuffer.getSelected(roleListName) == 1) {
                        return 0;
                    }
                } else if (action == 0) {
                    int page = currentPage;
                    setNotice(selectedItemId, itemIds[(page - 1) * 6 + clicked], itemLevels2[(page - 1) * 6 + clicked], keyText, itemNames2[(page - 1) * 6 + clicked], itemTypes3[(page - 1) * 6 + clicked],
                            itemDescs2[clicked + (page - 1) * 6], roleExtra);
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
        hintText = Localizer.getText(1573, "", null) + "";
        int panelHeight = DialogUi.fontHeight * 6 + DialogUi.buttonHeight + 16;
        int panelWidth = DialogUi.screenWidth / 2;
        int hintWidth = BasePaint.getStringWidth(hintText) + 20;
        if (panelWidth < hintWidth) {
            panelWidth = hintWidth;
        }
        fcmRect = new short[]{ (short)((DialogUi.screenWidth - panelWidth) / 2), (short)((DialogUi.screenHeight - panelHeight) / 2), (short)panelWidth, (short)panelHeight };
        columnWidth = (fcmRect[2]) / 2;
        int labelWidth = BasePaint.getStringWidth(Localizer.getText(2043, "", null));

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

        MenuBuffer.addPositionedItem(commonListName, itemKeys[0], fcmRect[0] + 5 + BasePaint.getStringWidth(Localizer.getText(1575, "", null) + "") + labelWidth, y);
        y = y + (DialogUi.fontHeight + 10);
        MenuBuffer.addPositionedItem(commonListName, itemKeys[1], fcmRect[0] + 5 + BasePaint.getStringWidth(Localizer.getText(1578, "", null) + ""), y);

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
            if (clicked < entryCount2) {
                selectedService = clicked + (currentPage2 - 1) * serviceColumns * serviceRows;
                // the entry that onButton and onResponse read
                scrollOffset = selectedService;
                serviceAction = 0;
                return getServiceState();
            }
            selectedService = -1;
        }
        int previousTab = LoginScreen2.serviceTab = TagPanels.getSelectedIndex(serviceTabName);
        TagPanels.handleInput(serviceTabName, 3);
        int currentTab = TagPanels.getSelectedIndex(serviceTabName);
        LoginScreen2.serviceTab = currentTab;
        // the tab that onButton, onResponse and drawPanel read
        tabMode = currentTab;
        if (previousTab == currentTab) {
            String text = BaseInput.getText("compage");
            if (!text.equals("") && BaseUtil.isDigital(text)) {
                if (LoginScreen2.pageCount > 1) {
                    int page = BaseUtil.intValue(text);
                    if (page < 1) {
                        page = 1;
                    } else {
                        int total = LoginScreen2.pageCount;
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
                    if (page == LoginScreen2.pageCount) {
                        count = lastPage;
                    }
                    for (; i < count; i++) {
                        if (serverNames[tab][(page - 1) * serviceColumns * serviceRows + i] == null) {
                            tab += 31;
                            loadData("digpage_", page, tab);
                            return -1;
                        }
                    }
                    currentPage2 = page;
                    if (page == LoginScreen2.pageCount) {
                        entryCount2 = lastPage;
                    } else {
                        entryCount2 = serviceColumns * serviceRows;
                    }
                }
                return -1;
            }
        } else if (currentTab == 0) {
            layoutPages(serviceListName, serverNames[1].length);
        } else if (currentTab == 1) {
            if (serverNames[0].length <= 0) {
                layoutPages(serviceListName, serverNames[2].length);
            } else {
                layoutPages(serviceListName, serverNames[0].length);
            }
        } else {
            layoutPages(serviceListName, serverNames[currentTab].length);
        }
        String[] buttonKeys = {"", "", "", ""};
        String event = MenuBuffer.runMenu(servicePageButtons, 3);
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
        if (BaseInput.isPointerAction(1, panelX + panelWidth - BaseRes.getResWidth(closeIcon, 0) - padLeft, panelY - padTop, BaseRes.getResWidth(closeIcon, 0) + padLeft + padRight,
                BaseRes.getResHeight(closeIcon, 0) + padTop + padBottom)) {
            return 0;
        }
        if (BaseInput.isPointAction(1, panelX + panelWidth - BaseRes.getResWidth(closeIcon, 0) - padLeft, panelY - padTop, BaseRes.getResWidth(closeIcon, 0) + padLeft + padRight,
                BaseRes.getResHeight(closeIcon, 0) + padTop + padBottom)) {
            return 1;
        }
        if (BaseInput.isPointerAction(2, panelX + panelWidth - BaseRes.getResWidth(closeIcon, 0) - padLeft, panelY - padTop, BaseRes.getResWidth(closeIcon, 0) + padLeft + padRight,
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

	public static int panelWidth = 360;
	public static int panelHeight = 240;
	public static short[] colorPalette;
	public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
	public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
	public static byte loadState;
	public static byte RESOURCE_INTRO_STATE = 1;
	public static byte RESOURCE_ILLUSTRATION_STATE = 2;
	public static String countryListName = "comlistcountrychoose";
	public static String helpListName = "comlisthelp";
	public static String loginListKey = "comlistLogin";
	public static String countryLabelName = "lablecountrychoose";
	public static byte stage;

	public static byte currentState;
	public static String accountWarning;
	public static int cellX;

	public static int buttonWidth;
	public static int buttonHeight;
	public static int margin;
	public static int headerHeight;
	public static short[] bottomRect;
	public static int itemTopOffset;
    public static int selectedIndex = -1;
	public static int firstItemY;
	public static int firstItemX;

	public static String[] itemTitles;
	public static int loginState;
    public static String infoText = "";
	public static int colorNormal;
	public static String[] helpKeyNames;
	public static short[] buttonPosB;
	public static int rowGap;
	public static int itemGap;
	public static String loginItemListKey = "loginitemlist";

	public static String[] cachedItems;

	public static int bottomGap;

	public static int buttonHeight2;

	public static short[] helpIconIds;
	public static short[] helpBadgeIds;
  public static boolean loaded = false;

	public static String helpText = "";
	public static boolean agreed = false;
	public static String pendingText = "";

	public static int colorHighlight;

	public static boolean countryListShown;

	public static long requestTime;

	public static String[] countryNames;
	public static long[] countryIds;
	public static int tabIndex;
	public static boolean loginPending;
	public static boolean bulletinLoaded;
	public static int listPadH;

	public static boolean accountOverflow;
	public static int listShowState;
	public static int listScrollIndex;

	public static void layoutHelpPanel() {
		panelWidth = BaseRes.getResWidth(8505, 0);
		panelHeight = BaseRes.getResHeight(8505, 0);
		panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
		panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
		colorPalette = new short[] { (short) panelX, (short) panelY,
				(short) panelWidth, (short) panelHeight };

		String[] closeKeys = { "" };
		MenuBuffer.removeMenu(helpListName, false);
		MenuBuffer.addGroup(helpListName);
		CommandTable.addCommandValues(closeKeys[0],
				BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
		MenuBuffer.addPositionedItem(helpListName, closeKeys[0],
				panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);

		if (GameConfig.getMotherChannelId().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8635, 8647 };
			helpBadgeIds = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelNum().equals("")
				|| GameConfig.getChannelNum().equals("")
				|| GameConfig.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "help_net" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 6300 };
		} else if (GameConfig.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "updatePasswordhelp", "help_net" };
			helpIconIds = new short[] { 8635, 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 10608, 6300 };
		} else if (GameConfig.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "updatePasswordhelp" };
			helpIconIds = new short[] { 8635, 8647 };
			helpBadgeIds = new short[] { 3264, 10608 };
		} else if (GameConfig.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8635, 8647 };
			helpBadgeIds = new short[] { 3264, 5977 };
		} else if (matchesChannelList()) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "help_net" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 6300 };
		} else {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword", "help_net" };
			helpIconIds = new short[] { 8635, 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 5977, 6300 };
		}

		if (GameConfig.getMotherChannelId().startsWith("Nine1")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("jifengy")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("chinashouyou")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("lenovo")
				|| GameConfig.getMotherChannelId().startsWith("sogou")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("baiduy")
				|| isWindowsPhonePlatform() && GameConfig.getChannelNum().equals("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("youxitang")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| "".equals(GameConfig.getChannelNum())) {
			helpKeyNames = new String[] { "helpconnectguesthelp" };
			helpIconIds = new short[] { 8635 };
			helpBadgeIds = new short[] { 3264 };
		} else if (GameConfig.getMotherChannelId().startsWith("tencent")
				|| GameConfig.getMotherChannelId().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 7752 };
		} else if (GameConfig.getMotherChannelId().startsWith("appstoreTX")
				|| GameConfig.getMotherChannelId().startsWith("tiantian")
				|| GameConfig.getMotherChannelId().startsWith("Qzone")
				|| GameConfig.getMotherChannelId().equals("")
				|| GameConfig.getMotherChannelId().equals("")
				|| GameConfig.getMotherChannelId().startsWith("djgame")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getChannelId().startsWith("")
				|| isWindowsPhonePlatform()) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "help_net" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 6300 };
		} else if (GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("aigame")
				|| GameConfig.getChannelId().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 5977 };
		} else if (GameConfig.getChannelNum().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 5977 };
		}

		int itemWidth = BaseRes.getResWidth(10174, 0);
		int itemHeight = BaseRes.getResHeight(10174, 0);
		CommandGroupTable.removeGroup("NewHelpCmd", true);
		// The help buttons are only added when the group is freshly created
		if (CommandGroupTable.addGroup("NewHelpCmd") == 0) {
			int gap = (colorPalette[2] - helpKeyNames.length * itemWidth)
					/ (helpKeyNames.length + 1);
			int top = (colorPalette[3] - itemHeight) / 2;
			for (int i = 0; i < helpKeyNames.length; i++) {
				CommandTable.addCommandValues(helpKeyNames[i], itemWidth, itemHeight);
				CommandGroupTable.addCommand("NewHelpCmd",
						helpKeyNames[i], colorPalette[0] + gap + (gap + itemWidth) * i,
						colorPalette[1] + top);
			}
		}
	}

	public static int pollCountrySelection() {
		if (itemTitles != null && itemTitles[selectedIndex] != null) {
			requestTime = 0;
		}

		if (requestTime != 0
				&& GameFlow.currentTimeMs() - requestTime > 10000) {
			tabIndex = 1;
		} else {
			tabIndex = 0;
		}

		int r = TipDialog.update();
		if (r == 0) {
			int prev = selectedIndex;
			TagPanels.handleInput(countryLabelName, 3);
			selectedIndex = TagPanels
					.getSelectedIndex(countryLabelName);
			String key = MenuBuffer.runMenu(countryListName, 3);

			if (key.endsWith("2")) {
				r = 2;
			} else {
				key.endsWith("1");
			}

			if (selectedIndex != prev
					&& (itemTitles == null || itemTitles[selectedIndex] == null)) {
				requestTime = GameFlow.currentTimeMs();
				requestCountryInfo(countryIds[TagPanels
						.getSelectedIndex(countryLabelName)], null, 1);
			}
		}

		if (r == 2) {
			return MenuBuffer.getSelected(countryListName);
		}

		if (tabIndex == 0 && countryListShown) {
			TipDialog.showGlass();
		}

		return -1;
	}

	public static void handleStage() {
		byte state = currentState;
		if (state == RESOURCE_INTRO_STATE) {
			drawGameSetPanel();
		} else if (state == RESOURCE_ILLUSTRATION_STATE) {
			DialogUi.drawIlluDialogWithIcon();
		}
	}

	public static void layoutLoginPanel() {

		updatePanelSize(0, 0);
		helpText = Localizer.getText(2138, "", null) + ",.";

		rowGap = ((BaseRes.getResHeight(10406, 0)
				- BaseRes.getResHeight(10497, 0)) / 2 - bottomGap
				- colorNormal)
				/ 3;
		buttonHeight2 = BaseRes.getResHeight(8658, 0);

		headerHeight = DialogUi.fontHeight * 5 + 3;
		if (headerHeight > panelHeight - (3 * rowGap + 130 + colorNormal + bottomGap)) {
			headerHeight = panelHeight
					- (3 * rowGap + 130 + colorNormal + bottomGap) - 10;
		}

		headerHeight = panelHeight
				- BaseRes.getResHeight(10497, 0)
				- 5 * rowGap - colorNormal - bottomGap;

		TipDialog.measureWrappedHeight(helpText, panelWidth
				- margin * 2 + 10);

		updatePanelSize(panelWidth, buttonHeight2 + bottomGap + colorNormal
				+ DialogUi.fontHeight * 5 + 6 * rowGap);

		String[] buttonLabels = new String[] { "", "", "", "", "" };
		String[] buttonHints = new String[] { "", "", "", "", "" };
		short[] icons = {};

		if (SplashScreen.pendingMode == 0) {
			buttonLabels = new String[] { "LoginChangeAccount",
					"passwordmanager", "loginChangeRole", "loginEnterGame" };
			buttonHints = new String[] { "", "", "", "" };
			icons = new short[] {};
		}

		if (GameConfig.getChannelId().startsWith("tencentOpenPf")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getChannelId().equals("GMFive")
				|| GameConfig.getMotherChannelId().startsWith("")) {
			buttonLabels = new String[] { "loginChangeRole",
					"loginchooseservice", "loginEnterGame" };
			buttonHints = new String[] { "", "", "" };
			icons = new short[3];
		} else if (GameConfig.getMotherChannelId().startsWith("dangleY")
				|| GameConfig.getMotherChannelId().startsWith("tencent")
				|| (GameConfig.getMotherChannelId().startsWith("") && !accountName.equals(""))
				|| GameConfig.getMotherChannelId().startsWith("jifengy")
				|| GameConfig.getMotherChannelId().startsWith("appstoreTX")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getChannelId().startsWith("appstoreAppFame")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("sogou")
				|| GameConfig.getMotherChannelId().startsWith("djgame")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("lenovo")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("zhangqu")
				|| GameConfig.getMotherChannelId().startsWith("chinashouyou")
				|| GameConfig.getMotherChannelId().startsWith("baiduy")) {
			buttonLabels = new String[] { "LoginChangeAccount",
					"loginChangeRole", "loginchooseservice", "loginEnterGame" };
			buttonHints = new String[] { "", "", "", "" };
			icons = new short[] {};
		} else if (GameConfig.getMotherChannelId().startsWith("tiantian")
				|| GameConfig.getMotherChannelId().startsWith("Qzone")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("")
				|| GameConfig.getMotherChannelId().startsWith("youxitang")) {
			buttonLabels = new String[] { "loginChangeRole",
					"loginchooseservice", "loginEnterGame" };
			buttonHints = new String[] { "", "", "" };
			icons = new short[] {};
		} else if (GameConfig.getMotherChannelId().startsWith("Nine1")
				|| GameConfig.getMotherChannelId().startsWith("")) {
			buttonLabels = new String[] { "LoginChangeAccount",
					"loginChangeRole", "loginchooseservice", "loginEnterGame" };
			buttonHints = new String[] { "", "", "", "" };
			icons = new short[] {};
		}

		MenuBuffer.removeMenu(LoginScreen2.loginListKey, true);
		MenuBuffer.addGroup(LoginScreen2.loginListKey);

		int s = (panelWidth + margin * 3 - 5 - (buttonLabels.length - 1) * 4
				* buttonWidth / 5) / buttonLabels.length;
		int centerX = panelX + s / 2;
		int bottomY = panelY + panelHeight;
		for (int j = 0; j < buttonLabels.length; j++) {
			if (j < buttonLabels.length - 1) {
				CommandBuffer.add(buttonLabels[j], 28, icons[j],
						icons[j], buttonHints[j], buttonWidth * 4 / 5);

				MenuBuffer.addPositionedItem(
						LoginScreen2.loginListKey, buttonLabels[j], centerX,
						bottomY - rowGap - colorNormal);
				centerX += buttonWidth * 4 / 5 + s;
			} else if (j == buttonLabels.length - 1) {
				centerX = panelX + (panelWidth - buttonHeight) / 2;
				CommandBuffer.add(buttonLabels[j], 29, icons[j],
						icons[j], buttonHints[j], buttonHeight);

				MenuBuffer.addPositionedItem(
						LoginScreen2.loginListKey, buttonLabels[j], centerX,
						bottomY - 2 * rowGap - bottomGap - colorNormal);

			}
		}

		int n = MenuBuffer.getNextSlot(loginListKey);
		MenuBuffer.setSelected(loginListKey, n - 1);

		ScrollList.removeList(LoginScreen2.loginItemListKey);
		LoginScreen2.listRect = new short[] {
				(short) (panelX + margin * 2),
				(short) (panelY + rowGap),
				(short) (panelWidth - margin * 2 + margin),
				(short) headerHeight };

		int c = DialogUi.fontHeight - 2;

		ScrollList.addList(LoginScreen2.loginItemListKey, listRect);

		ScrollList.appendItemSize(LoginScreen2.loginItemListKey, c);
		if (accountOverflow
				&& BasePaint.getStringWidth(accountWarning) > listRect[2] - 5) {
			ScrollList.appendItemSize(LoginScreen2.loginItemListKey,
					c * 2);
		}
		ScrollList.appendItemSize(LoginScreen2.loginItemListKey, c);
		ScrollList.appendItemSize(LoginScreen2.loginItemListKey, c);
		cachedItems = null;

		requestBulletinList(1);
		bulletinLoaded = true;

		loginState = 0;

	}

	public static int checkPendingInput() {
		if (TipDialog.visible) {
			if (TipDialog.pollAction() >= 0) {
				TipDialog.setVisible(false);
			}
		} else if (loadState == 1) {
			return pollCountrySelection();
		}
		return -1;
	}

	public static void drawHelpPanel() {
		panelWidth = BaseRes.getResWidth(8505, 0);
		panelHeight = BaseRes.getResHeight(8505, 0);
		panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
		panelY = (BaseUtil.getScreenH() - panelHeight) / 2;

		BaseRes.drawPng(8505, colorPalette[0], colorPalette[1], 0);
		BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266,
				panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);

		int itemWidth = BaseRes.getResWidth(10174, 0);
		int itemHeight = BaseRes.getResHeight(10174, 0);

		itemGap = (colorPalette[2] - helpKeyNames.length * itemWidth)
				/ (helpKeyNames.length + 1);
		firstItemX = colorPalette[0] + itemGap;
		itemTopOffset = (colorPalette[3] - itemHeight) / 2;
		firstItemY = colorPalette[1] + itemTopOffset;

		int iconH = BaseRes.getResHeight(helpIconIds[0], 0);
		int iconPad = (BaseRes.getResWidth(10174, 0) - BaseRes
				.getResWidth(10173, 0)) / 2;
		int textOffset = (BaseRes.getResHeight(10174, 0) - iconH - iconPad - BaseRes
				.getResHeight(helpBadgeIds[0], 0)) / 2;

		int selected = CommandGroupTable
				.getSelectedIndex();
		String groupKey = CommandGroupTable
				.getSelectedGroup();
		if (groupKey == null || !groupKey.equals("NewHelpCmd")) {
			selected = -1;
		}

		for (int i = 0; i < helpKeyNames.length; i++) {
			BaseRes.drawPng(10174, firstItemX
					+ i * itemWidth + itemGap * i, firstItemY, 0);

			BaseRes.drawPng(helpIconIds[i], firstItemX + i * itemWidth
					+ itemGap * i + iconPad, firstItemY + iconPad + 0, 0);

			BaseRes.drawPng(helpBadgeIds[i], firstItemX + i * itemWidth
					+ itemGap * i + (itemWidth - BaseRes.getResWidth(helpBadgeIds[i], 0)) / 2,
					firstItemY + iconPad + iconH + textOffset + 0 - 10, 0);

			if (selected == i) {
				TipDialog.drawFramedBox(3, firstItemX + (itemGap + itemWidth)
						* selected - 3, firstItemY - 3, itemWidth + 6,
						itemHeight + 6);
			}
		}

	}
    public static int selectedServer = -1;
    public static int inputMode;
    public static int listTop;
    public static int listBottom;
    public static int listLeft;
    public static boolean needsRefresh;
    public static String noticeTitle;
    public static int[] noticePanelPos;
    public static int[] noticeTitleRect;
    public static int baseY = -1;
    public static int[] noticeButtonPos;
    public static short[] sliderPos;
    public static short backgroundIndex;
    public static boolean dirty;
    public static short sliderPosition;
    public static short animationFrame;
    public static long lastFrameTime2;
    public static short[] barY;
    public static byte currentScene;
    public static String[] rowTypes;
    public static String[] rowTags;
    public static long countryTime;
    public static short[] panelRect;
    public static short[] leftArrowRect;
    public static short[] rightArrowRect;
    public static long nextRetryTime;
    public static int serverIndex;
    public static int pageIndex;
    public static short[] inputRect;
    public static int cursorIndex;
    public static int roleListSelection;
    public static int[] counters = new int[17];

    public static int[] gameSetIcons = { 10408, 10802, 10409, 10801, 10415, 10803, 10419, 10411, 10418, 10413, 10412, 10420, 10410, 10414, 10417, 10416, 12159 };
    public static boolean[] choiceFlags = {true, false};
    public static String createRoleListName = "comlistcreaterole";
    public static String roleName = "";
    public static short[] roleIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
    public static short[] buttonIdsB = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    public static short[] buttonIdsC = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
    public static String chooseRoleHint = Localizer.getText(1580, "di_请选择", null);
    public static int clickedItem = -1;
    public static long lastLoginTime = 0L;
    public static String currentServerKey = "";
    public static byte noticeType = 0;
    public static String noticeSender = "";
    public static String footerText;
    public static short bakIndex;
    public static final String[] backgroundSprites;
    public static String[] bootSprites;
    public static short[] cloudOffsets;
    public static String cloudSpriteA;
    public static String brandSprite;
    public static short[][] cloudPositions;
    public static final String[] iconSpriteNames;
    public static final short[] iconPositions;
    public static short groundHeight;
    public static String[] backgroundSprites2;
    public static boolean resetPending;
    public static int animationTick;

    public static final String ROLE_NAME_INPUT_SCRIPT = "RoleNameInput";
    public static final String FCM_NAME_INPUT_SCRIPT = "FCMNameinput";
    public static final String FCM_ID_INPUT_SCRIPT = "FCMIdinput";

    /**
     * Builds the animated login backdrop once. resetPending stays true afterwards, so later calls
     * do nothing until something clears it again. Sprites and positions are then reused instead of
     * being created a second time.
     */
    public static void initLoading2() {
        if (!resetPending) {
            cloudOffsets = new short[8];
            cloudOffsets[0] = (short) (DialogUi.screenWidth + 350);
            cloudOffsets[1] = (short) (DialogUi.screenWidth + 410);
            cloudOffsets[2] = (short) (DialogUi.screenWidth + 320);
            cloudOffsets[3] = (short) (DialogUi.screenWidth + 350);
            cloudOffsets[4] = (short) (DialogUi.screenWidth + 385);
            cloudOffsets[5] = (short) (DialogUi.screenWidth + 320);
            cloudOffsets[6] = (short) (DialogUi.screenWidth + 450);
            cloudOffsets[7] = (short) (DialogUi.screenWidth + 360);

            // Row 0 places cloudSpriteA and row 1 places brandSprite. The second value in each row
            // is a vertical offset below barY[0], not an absolute y.
            cloudPositions = new short[][]{
                    {(short) (DialogUi.screenWidth + 150), 500},
                    {(short) (DialogUi.screenWidth + 110), 540}
            };

            // bakIndex is the horizontal step between the two background tiles. Icons 2, 3 and 5
            // are pulled left by the same 1024, so they belong to the tile drawn at -bakIndex.
            bakIndex = 1024;
            iconPositions[2] = (short) (185 - 1024);
            iconPositions[3] = (short) (414 - 1024);
            iconPositions[5] = (short) (543 - 1024);

            // barY holds the top and bottom of the band drawn from resource 5523, centred on the
            // screen. The test reduces to "the band fits in the screen height". When it does not
            // fit, the bottom is clamped to the screen edge. Example: screen 480 and band 400 give
            // {40, 440}. Screen 480 and band 600 give {-60, 480}.
            if ((DialogUi.screenHeight + BaseRes.getResHeight(5523, 0)) / 2 <= DialogUi.screenHeight) {
                barY = new short[]{
                        (short) ((DialogUi.screenHeight - BaseRes.getResHeight(5523, 0)) / 2),
                        (short) ((DialogUi.screenHeight + BaseRes.getResHeight(5523, 0)) / 2)};
            } else {
                barY = new short[]{
                        (short) ((DialogUi.screenHeight - BaseRes.getResHeight(5523, 0)) / 2),
                        (short) DialogUi.screenHeight};
            }
            // groundY is measured from the unclamped band top, so it does not move when the bottom
            // of the band is clamped.
            int groundY = (DialogUi.screenHeight - BaseRes.getResHeight(5523, 0)) / 2 + groundHeight;

            for (int i = 0; i < iconSpriteNames.length; i++) {
                // The first four icons stand on the bottom of the band. The remaining icons stand
                // on groundY.
                BaseRes.newSprite(iconSpriteNames[i], 5667, iconPositions[i], i < 4 ? barY[1] : groundY);
                BaseRes.playSprite(iconSpriteNames[i], BaseMath.getRandam(2), -1);
            }

            BaseRes.newSprite(cloudSpriteA, 5666, cloudPositions[0][0], barY[0] + cloudPositions[0][1]);
            BaseRes.playSprite(cloudSpriteA, 1, -1);

            BaseRes.newSprite(brandSprite, 5666, cloudPositions[1][0], barY[0] + cloudPositions[1][1]);
            BaseRes.playSprite(brandSprite, 0, -1);

            // cloudOffsets has exactly 8 entries, so bootSprites must not be longer than 8. These
            // sprites are spread evenly from 20 px above cloudSpriteA to 10 px above brandSprite.
            // The multiply happens before the integer division. With offsets 500 and 540 and 8
            // sprites, the steps are 50*i/8, which gives 0, 6, 12, 18, 25 and so on.
            for (int i = 0; i < bootSprites.length; i++) {
                BaseRes.newSprite(bootSprites[i], 5665, cloudOffsets[i], (int) barY[0] + cloudPositions[0][1] - 20 + (cloudPositions[1][1] - cloudPositions[0][1] + 10) * i / bootSprites.length);
                BaseRes.playSprite(bootSprites[i], BaseMath.getRandam(3), -1);
                // Each boot sprite starts on a randomly chosen frame, so the sprites do not
                // animate in lockstep.
                BaseRes.showFrame(bootSprites[i], BaseRes.getSpriteSeries(bootSprites[i]), BaseMath.getRandam(5), true);
            }

            sliderPos = new short[2];
            // The x value is a random point past the first third of the screen width. The y value
            // sits 550 px above the band top.
            sliderPos[0] = (short) (DialogUi.screenWidth / 3 + BaseMath.getRandam(DialogUi.screenWidth * 2 / 3));
            sliderPos[1] = (short) (barY[0] - 550);
            for (int i = 0; i < backgroundSprites2.length; i++) {
                if (i == 0) {
                    // The first of these sprites starts at the right screen edge. The others share
                    // the random x, 10 px higher.
                    BaseRes.newSprite(backgroundSprites2[i], 5669, DialogUi.screenWidth, sliderPos[1]);
                } else {
                    BaseRes.newSprite(backgroundSprites2[i], 5669, sliderPos[0], sliderPos[1] - 10);
                }
                BaseRes.playSprite(backgroundSprites2[i], 1, -1);
            }

            BaseRes.newSprite(backgroundSprites[0], 5660, 0, barY[0]);
            BaseRes.newSprite(backgroundSprites[1], 5660, -bakIndex, barY[0]);
            BaseRes.playSprite(backgroundSprites[0], 0, -1);
            BaseRes.playSprite(backgroundSprites[1], 0, -1);

            // Timing and scroll counters are reset together with the sprites. The per-frame
            // animation therefore starts from zero after every rebuild.
            lastFrameTime2 = GameFlow.currentTimeMs();
            backgroundIndex = 0;
            sliderPosition = 0;
            animationFrame = 0;
            resetPending = true;
        }
    }

    /**
     * Returns -1 while the player is still interacting. Otherwise it returns the selected row of
     * createRoleListName. Row 2 is the name field: selecting it opens the text input instead of
     * returning.
     */
    public static int handleRoleNameInput() {
        String text = BaseInput.getText(ROLE_NAME_INPUT_SCRIPT);
        // An empty read keeps the previous roleName. The field is therefore not wiped on frames
        // where no text is delivered.
        if (!text.equals("")) {
            roleName = text;
        }
        // On pattern form 3 the input box is refreshed every frame while row 2 is selected.
        if (BaseExt.getCurPatForm() == 3) {
            roleName = BaseInput.getText(ROLE_NAME_INPUT_SCRIPT, roleName);
            if (MenuBuffer.getSelected(createRoleListName) == 2) {
                BaseInput.showText(1, ROLE_NAME_INPUT_SCRIPT, Localizer.getText(1603, "di_角色名", null), roleName, 0, 2, 10, 0, false);
            }
        }
        int id = TipDialog.update();
        if (id == 0) {
            // left arrow: previous role
            if (BaseInput.isPointerAction(1, leftArrowRect[0] - 5, leftArrowRect[1] - 10, leftArrowRect[2] + 20, leftArrowRect[3] + 20)) {
                // cursorIndex is kept in 4..roleIconIds.length-1 when choiceFlags[0] is set, and
                // in 0..3 when choiceFlags[1] is set. These are the same ranges updateState picks
                // from randomly.
                if (choiceFlags[0]) {
                    if (cursorIndex > 4) {
                        cursorIndex--;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex > 0) {
                        cursorIndex--;
                    }
                }
                // A tap on an arrow clears input and ends the frame. This stops the same press
                // from also reaching the menu below.
                BaseInput.clearState();
                return -1;
            }
            // right arrow: next role
            if (BaseInput.isPointerAction(1, rightArrowRect[0] - 15, rightArrowRect[1] - 10, rightArrowRect[2] + 20, rightArrowRect[3] + 20)) {
                if (choiceFlags[0]) {
                    if (cursorIndex < roleIconIds.length - 1) {
                        cursorIndex++;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex < 3) {
                        cursorIndex++;
                    }
                }
                BaseInput.clearState();
                return -1;
            }
            // Keys 8 and 4 mirror the right and left arrows, but they do not end the frame. The
            // menu still runs afterwards.
            if (BaseInput.isSingleKeyPressed(8)) {
                if (choiceFlags[0]) {
                    if (cursorIndex < roleIconIds.length - 1) {
                        cursorIndex++;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex < 3) {
                        cursorIndex++;
                    }
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(4)) {
                if (choiceFlags[0]) {
                    if (cursorIndex > 4) {
                        cursorIndex--;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex > 0) {
                        cursorIndex--;
                    }
                }
                BaseInput.clearState();
            }
            String sid = MenuBuffer.runMenu(createRoleListName, 3);
            roleListSelection = MenuBuffer.getSelected(createRoleListName);
            // Only an id ending in "2" counts as confirming a row. Other ids fall through and
            // leave id at 0.
            if (sid.endsWith("2")) {
                id = 2;
            } else if (sid.endsWith("1")) {
            }
        }
        if (id == 2) {
            if (MenuBuffer.getSelected(createRoleListName) != 2) {
                return MenuBuffer.getSelected(createRoleListName);
            }
            BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, ROLE_NAME_INPUT_SCRIPT,
                    Localizer.getText(1603, "di_角色名", null), roleName, 0, 2, 10, 0, false);
        }
        return -1;
    }

    /**
     * Draws the notice panel, its button and a scrollable text area. The button image switches
     * while clickedItem is 0.
     */
    public static void drawImportantNotice() {
        BaseRes.drawPng(10406, noticePanelPos[0], noticePanelPos[1], 0);
        int buttonImage = clickedItem == 0 ? 10352 : 10266;
        BaseRes.drawPng(buttonImage, noticeButtonPos[0] - 2, noticeButtonPos[1] + 2, 0);
        BasePaint.setColor(13434624);
        String title = noticeTitle;
        int titleX = noticeTitleRect[0] + (noticeTitleRect[2] - BasePaint.getStringWidth(title)) / 2;
        BasePaint.drawString(title, titleX, noticeTitleRect[1] + (noticeTitleRect[3] - BasePaint.getFontHeight()) / 2, 0);
        short[] rect = VerticalScrollCache.getState("importantNotice");
        short x = rect[0];
        short y = rect[1];
        short w = rect[2];
        short h = rect[3];
        // rect[5] is the scroll offset, so the text is drawn shifted up by that amount. It is
        // clipped to the area's rectangle.
        short scroll = rect[5];
        TipDialog.drawPanelFrame(5, x - 10, y - 10, w + 20, h + 20);
        BasePaint.setColor(13421772);
        int top = y - scroll;
        int textHeight = BasePaint.drawStringRect(noticeText, x, top, x, y, w, h) - top;
        // drawStringRect reports where the text ended. When the text is shorter than the stored
        // content height rect[7], the height is lowered so scrolling stops at the real end.
        if (textHeight < rect[7]) {
            VerticalScrollCache.setRange("importantNotice", w, textHeight);
        }
    }

    /**
     * Schedules the first list refresh 5 s ahead. drawRoleScreen pushes nextRetryTime forward by
     * the same 5 s each time the timer fires.
     */
    public static void initLoadScreen() {
        updatePanelSize(0, 0);
        stage = 1;
        layoutLoginPanel();
        nextRetryTime = GameFlow.currentTimeMs() + 5000L;
        if (!TipDialog.visible) {
            loadData("bakload", 0, 0);
        }
    }

    /**
     * Returns -1 to stay on this screen. Scene 7 returns 6 once polling reports 0. Scene 1 passes
     * on menu results other than 0, 1, 3 and 4.
     */
    public static int updateState() {
        if (currentScene == 7) {
            int st1 = AgreementDialog.updateAgreementStage();
            if (st1 == 0) {
                return 6;
            } else if (st1 == 1) {
                beginLogin();
                currentScene = 1;
            }

        } else if (TipDialog.visible) {
            // While a TipDialog tip is open, it takes all input until it reports an action.
            if (0 <= TipDialog.pollAction()) {
                TipDialog.setVisible(false);
            }
        } else {
            if (currentScene == 1) {
                int id;
                // Result 0 picks the group using roles 4..7, and result 1 the group using roles
                // 0..3. Each starts on a random role inside its range.
                if ((id = handleRoleNameInput()) == 0) {
                    choiceFlags[0] = true;
                    choiceFlags[1] = false;
                    cursorIndex = BaseMath.getRandam(4) + 4;
                } else if (id == 1) {
                    choiceFlags[0] = false;
                    choiceFlags[1] = true;
                    cursorIndex = BaseMath.getRandam(4);
                } else if (id == 3) {
                    generateRandomRoleName();
                } else if (id == 4) {
                    // While chooseRoleHint still equals the default prompt, no server has been
                    // chosen. The country request is refused until one is.
                    if (chooseRoleHint.equals(Localizer.getText(1580, "di_请选择", null))) {
                        TipDialog.showWarning(Localizer.getText(1627, "di_提示先选区服", null));
                    } else {
                        TipDialog.showNotice(Localizer.getText(1594, "di_国家数据", null));
                        setState((byte) 0);
                        sendCountryRequest(1, 3);
                    }
                } else return id;
            } else if (currentScene == 5) {
                if (TipDialog.pollAction() == 0) {
                    setMainState((byte) 0);
                    sendLoginBaseInfo(
                            PassportSender.getPassportTicket(),
                            PassportSender.getSessionToken(),
                            GameConfig.getChannelNum()
                    );
                    TipDialog.showNotice(Localizer.getText(1611, "di_联网加国失败", null));
                }
            } else if (currentScene == 6) {
                // A null load state for the fief scene moves back to scene 1 and reports
                // registration.
                if (BaseExt.getResLoadState("sc/fiefScene.sc") == null) {
                    currentScene = 1;
                    TipDialog.showNotice(Localizer.getText(1461, "di_联网创建角色", null));
                    reportRegisterStatus();
                }
            }
        }
        return -1;
    }

    /**
     * Draws the role summary panel, the status rows and the scrolling login info list.
     */
    public static void drawRoleScreen() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10497, panelX + margin, panelY + headerHeight + rowGap, 0);
        int x = panelX + margin;
        String welcome = Localizer.getText(2138, "di_您好", null);
        int id = (int) countryTime;
        // buttonIdsB and buttonIdsC are parallel arrays: a match at index i draws buttonIdsC[i].
        // Both must keep the same length and order. Unmatched ids are drawn as they are, 10 px
        // lower.
        int index = TipDialog.indexOfShort((int) countryTime, buttonIdsB);
        if (index != -1) {
            id = buttonIdsC[index];
        }
        int w = BaseRes.getResWidth(id, 0);
        int h = BaseRes.getResHeight(id, 0);

        int x1 = x + 27;
        int y1 = panelY + headerHeight + rowGap + 22 + (buttonHeight2 - h) / 4;

        BaseRes.drawPng(8228, x1, y1, 0);
        if (index != -1) {
            x1 += 10;
            BaseRes.drawPng(id, x1, y1 - 5, 0);
        } else {
            x1 += 10;
            y1 += 10;
            BaseRes.drawPng(id, x1, y1, 0);
        }

        String gun = Localizer.getText(1582, "di_君", null);
        String service = Localizer.getText(1583, "di_主", null);
        String name = Localizer.getText(1584, "di_名", null);
        String dengji = Localizer.getText(1585, "di_等", null);
        String ji = Localizer.getText(1586, "di_级", null);
        String guo = Localizer.getText(1589, "di_国", null);
        String jia = Localizer.getText(1590, "di_家", null);
        String sever = Localizer.getText(1587, "di_区", null);
        String Sever1 = Localizer.getText(1588, "di_服", null);
        short[] top = new short[]{8531, 8659, 8529, 8535};
        String[] tops = new String[]{currentServerKey, noticeType + Localizer.getText(1586, "di_级", null), noticeSender.equals("") ? Localizer.getText(2043, "di_标题无", null) : noticeSender, footerText};
        int h1 = panelY + headerHeight + rowGap + 20;
        BasePaint.getStringWidth(Localizer.getText(2043, "di_标题无", null));
        for (int k = 0; k < top.length; k++) {
        }
        for (int k = 0; k < top.length; k++) {
            x1 = x + w + 50 + 20;
            if (k > 1) {
                x1 += 3;
            }
            BaseRes.drawPng(top[k], x1, h1, 0);
            x1 = x1 + (5 + BaseRes.getResWidth(top[k], 0));
            TipDialog.drawIconItem(33, x1, h1 - 4, 240, -1);
            x1 += 10;

            // Values wider than 220 px scroll in place, keyed per row. Shorter values are drawn
            // plainly.
            if (BasePaint.getStringWidth(tops[k]) > 220) {
                ScrollText.draw("rolestatevalue" + k,
                        tops[k], x1, h1 + (BaseRes.getResHeight(top[k], 0) - DialogUi.fontHeight) / 2,
                        220, true, 16753920);
            } else {
                TipDialog.drawColoredString(tops[k], x1
                        , h1 + (BaseRes.getResHeight(top[k], 0) - DialogUi.fontHeight) / 2
                        , 0, 16753920);
            }
            // Each row advances by its own height plus an equal share of the space left in
            // buttonHeight2. Example: with buttonHeight2 = 120 and four rows 20 px high, each step
            // is 20 + (120 - 80) / 4 = 30.
            h1 += BaseRes.getResHeight(top[k], 0) + (buttonHeight2 - BaseRes.getResHeight(top[k], 0) * top.length) / top.length;
        }
        MenuBuffer.drawMenu(loginListKey, true, false);
        int m = ScrollList.updateScrollTimer(loginItemListKey, 50, nextRetryTime);
        // Result 3 from the scroll timer means the interval elapsed. The next refresh is then set
        // 5 s later.
        if (m == 3) {
            nextRetryTime = GameFlow.currentTimeMs() + 5000;
        }
        int count = ScrollList.getItemCount(loginItemListKey);
        if (count <= 0) {
            TipDialog.drawColoredString("", listRect[0] + 5, listRect[1] + 10, 0, DialogUi.paletteColors[0]);
        } else {
            int[] clip = BasePaint.getClip();
            // Clips to the list, leaving 20 px on the right. The previous clip is restored at the
            // end.
            BasePaint.setClip(listRect[0], listRect[1], listRect[2] - 20, listRect[3] - 2);
            int h4 = ScrollList.getItemBounds(loginItemListKey)[4];
            // Every item gets the same slot height, one share of the total height, minus 3 px of
            // spacing. The count is positive here, so the division cannot be by zero.
            int h5 = (ScrollList.getItemBounds(loginItemListKey)[5]
                    / ScrollList.getItemCount(loginItemListKey))
                    - 3;
            int lx = listRect[0];
            int ly = listRect[1];
            for (int k = 0; k < ScrollList.getItemCount(loginItemListKey); k++) {
                int y2 = ScrollList.getItemOffset(loginItemListKey, k) - h4;
                // Items fully above the list or below its bottom are skipped.
                if (y2 + h5 <= 0 || y2 > listRect[1] + listRect[3]) {
                    continue;
                }
                // With exactly two items, ly grows by three slots for each visible item. Later
                // items are therefore pushed further down.
                if (ScrollList.getItemCount(loginItemListKey) == 2) {
                    ly += h5 * 3;
                }
                int[] color = {1502486, 15591958, 16737095, 4772300};
                if (k == 0) {
                    TipDialog.drawColoredString(welcome, lx, ly + y2, 0, color[0]);
                    TipDialog.drawColoredString(""
                            , lx + BasePaint.getStringWidth(welcome), ly + y2, 0, color[2]);
                } else {
                    // accountOverflow inserts the warning as row 1, so every later row shifts by
                    // one. Cached items start at row 4 (index k-4) instead of row 3 (index k-3).
                    if (accountOverflow) {
                        if (k == 1) {
                            BasePaint.setColor(color[0]);
                            BasePaint.drawStringRect(accountWarning,
                                    lx, ly + y2, lx, ly, listRect[2] - 5, listRect[3]);
                        } else if (k == 2) {
                            String s1 = Localizer.getText(1591, "di_上次登录", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[0]);
                            TipDialog.drawColoredString(TipDialog.formatDateTimeDash(lastLoginTime), lx + BasePaint.getStringWidth(s1), ly + y2,
                                    0, color[0]);
                        } else if (k == 3) {
                            String s1 = Localizer.getText(1592, "di_活动公告", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[1]);
                        }
                        if (cachedItems == null || cachedItems.length <= 0) {

                        } else if (k > 3) {
                            StringBuilder b = new StringBuilder();
                            b.append(rowTypes == null ? "" : rowTypes[k - 4]).append("---");
                            b.append(rowTags == null ? "" : rowTags[k - 4]);
                            String content = String.valueOf(b);
                            content = cachedItems == null ? Localizer.getText(53, "di_联网数据请求", null) : (k - 3) + "、" + cachedItems[k - 4];

                            TipDialog.drawColoredString(content, lx, ly + y2, 0, color[3]);
                            if (cachedItems != null) {
                                BasePaint.drawLine(lx + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + DialogUi.fontHeight
                                        , lx + BasePaint.getStringWidth(cachedItems[k - 4]) + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + DialogUi.fontHeight);
                            }
                        }
                    } else {

                        if (k == 1) {
                            String s1 = Localizer.getText(1591, "di_上次登录", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[0]);
                            TipDialog.drawColoredString(TipDialog.formatDateTimeDash(lastLoginTime), lx + BasePaint.getStringWidth(s1), ly + y2,
                                    0, color[0]);
                        } else if (k == 2) {
                            String s1 = Localizer.getText(1592, "di_活动公告", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[1]);
                        }
                        if (cachedItems == null || cachedItems.length <= 0) {

                        } else if (k > 2) {
                            String content = cachedItems == null ? Localizer.getText(53, "di_联网数据请求", null) : (k - 2) + "、" + cachedItems[k - 3];
                            TipDialog.drawShadowText(content, lx, ly + y2, 13294598, 0, 0);
                            if (cachedItems != null) {
                                BasePaint.drawLine(lx + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + h5
                                        , lx + BasePaint.getStringWidth(cachedItems[k - 3]) + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + h5);
                            }
                        }
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * An active connection on channel 0 is restarted and the screen waits in stage 16. Otherwise
     * the load screen is rebuilt at stage 1.
     */
    public static void handleBack() {
        if (AgreementDialog.checkProtocolState(0) != 0) {
            AgreementDialog.startProtocol(0, 0, true, true);
            stage = 16;
        } else {
            initLoadScreen();
            stage = 1;
        }
    }

    /**
     * Row 0 opens the name input and row 1 opens the 18-character ID input. Any other selected row
     * is returned. -1 means the screen is still waiting.
     */
    public static int handleFcmInput() {
        int id = TipDialog.update();
        if (id == 0) {
            String sid = MenuBuffer.runMenu(commonListName, 3);
            if (sid.endsWith("1")) {
            } else if (sid.endsWith("2")) {
                id = 2;
            }
        }
        if (id == 2) {
            if (MenuBuffer.getSelected(commonListName) == 0) {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, FCM_NAME_INPUT_SCRIPT, Localizer.getText(1575, "di_姓名", null), fcmNames[0], 0, 1, 20, 0, false);
            } else if (MenuBuffer.getSelected(commonListName) == 1) {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, FCM_ID_INPUT_SCRIPT, Localizer.getText(1578, "di_身份证", null), fcmNames[1], 0, 18, 18, 3, false);
            } else {
                return MenuBuffer.getSelected(commonListName);
            }
        }
        return -1;
    }
    public static short[] suffixBounds;
    public static int topOffset;
    public static int loadStep;
    public static boolean confirmed;
    public static int leftOffset;
    public static int loginResult;
    public static int menuIndex;
    public static int menuCount;
    public static int scrollPos;
    public static int contentOffsetY;
    public static short[] contentOrigin;

    public static String statusText = "";
    public static int[] iconBounds;
    public static short scrollA;
    public static short bottomBarY;
    public static boolean helpVisible;
    public static short[] helpBounds;
    public static short[] dialogBounds;
    public static int helpKeyState;
    public static int settingsIndex;
    public static short[] settingsBounds;
    public static int registerStep;
    public static short[] registerBounds;
    public static int fieldHeight;
    public static int labelWidth;
    public static String account = "";
    public static String password = "";
    public static boolean rememberPassword = true;
    public static short[] noticeBounds = null;
    public static String inputBuffer = "";
    public static boolean guestMode = false;
    public static String fcmMainListName = "commonlistFCMMain";
    public static boolean fcmChecked = false;
    public static String tipText = "";
    public static String passwordChangeListName = "comlistpasswordchange";
    public static String[] inputKeys = {"passwordupdateinpuaccount", "passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"};
    public static String[] passwordValues = {"", "", "", ""};
    public static String[] suffixValue = null;
    public static final short[] bottomBarBounds;
    public static final short[] topBarBounds;
    public static int frameCounter;

    public static void draw()
    {
   
        BasePaint.setColor(DialogUi.paletteColors[0]);      
        BasePaint.fillRect(0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        // Painting order sets the layering: fill, top bar, backgrounds, strips, clouds and brand,
        // boot sprites, bottom bar, edge tiles, then icons on top.
        drawPngStrip(scrollA, barY[0], topBarBounds);
        BaseRes.drawSprite(backgroundSprites[0], 0);
        BaseRes.drawSprite(backgroundSprites[1], 0);
        BaseRes.drawSprite(iconSpriteNames[4], 0);
        BaseRes.drawSprite(iconSpriteNames[5], 0);
            
        for(int strip = 0; strip < backgroundSprites2.length; strip++) {
            BaseRes.drawSprite(backgroundSprites2[strip], 0);
        }
        BaseRes.drawSprite(cloudSpriteA, 0);
        BaseRes.drawSprite(brandSprite, 0); 
        for(int boot = 0; boot < bootSprites.length; boot++) {
            BaseRes.drawSprite(bootSprites[boot], 0);
        }
        drawPngStrip(bottomBarY, barY[1] - BaseRes.getResHeight(5524, 0), bottomBarBounds);
        // The edge tiles are repeated across the full width only when the bar has left the screen
        // edge. Each step uses the tile's own width, so there is no gap.
        if(barY[0] > 0) {
            for (int j = 0; j < DialogUi.screenWidth; j += BaseRes.getResWidth(2975, 0))
            {
                BaseRes.drawPng(2975, j, barY[0] - BaseRes.getResHeight(2975, 0), 1);
            }
        }
        if(barY[1] < DialogUi.screenHeight) {
            for (int i = 0; i < DialogUi.screenWidth; i += BaseRes.getResWidth(2975, 0))
            {
                BaseRes.drawPng(2975, i, barY[1], 0);
            }               
        }
        BaseRes.drawSprite(iconSpriteNames[0], 0); 
        BaseRes.drawSprite(iconSpriteNames[1], 0);
        BaseRes.drawSprite(iconSpriteNames[2], 0);
        BaseRes.drawSprite(iconSpriteNames[3], 0);

        if(!GameConfig.getChannelId().equals("FCM") ){
            drawStatusLine();
        }

        // The warning banner is drawn only outside whitelisted channels, only when no skip prefix
        // matches, and only in state 1.
        if (!matchesChannelList()) {
            String mch = GameConfig.getMotherChannelId();
            String ch = GameConfig.getChannelId();
            boolean skip = mch.startsWith("FanTi") 
                || ch.startsWith("foreign")
                || ch.startsWith("windowsPhone");
            if (!skip && nextState == 1) {
                drawWarningBanner();
            }
        }
    }

    public static void initSuffixList()
    {
        int itemHeight = TipDialog.getItemHeight(28);
        // Height is one item height plus 15 plus 45 for each suffix. For example, three suffixes
        // and a 30 pixel item give 30 + 15 + 135 = 180. suffixValue must be set before this runs,
        // or the length read fails.
        int h = itemHeight + 15 + suffixValue.length * 45;
        suffixBounds = new short[] { (short)((DialogUi.screenWidth - 150)/2),
                                    (short)((DialogUi.screenHeight - h)/2), 
                                    150, 
                                    (short)h};
        
        // The old menu is removed first, so calling this again rebuilds the list instead of adding
        // to it.
        MenuBuffer.removeMenu("suffixlist", true);
        CommandBuffer.add("suffixlist_return", 28, 2547, 2547, "", 50);
        for(int i=0; i<suffixValue.length; i++) {
            CommandBuffer.add("suffixlist_"+suffixValue[i], 28, -1, -1, "", 140); 
        }
        
        int failCreateIndex = MenuBuffer.addGroup("suffixlist");
        // Items are placed only when creating the group returns 0. On any other result the
        // commands exist but no menu shows them.
        if(failCreateIndex == 0) {
            for(int i=0; i<suffixValue.length; i++) {
                MenuBuffer.addPositionedItem("suffixlist", "suffixlist_"+suffixValue[i], 
                                                suffixBounds[0], 
                                                suffixBounds[1] + 5 + 45*i);
            }

            // The return button sits 5 pixels inside the bottom right corner of the suffix box.
            MenuBuffer.addPositionedItem("suffixlist", "suffixlist_return", 
                    suffixBounds[0] + suffixBounds[2] - 5 - 50, 
                    suffixBounds[1] + suffixBounds[3] - itemHeight - 5);
        }
    }

    // Returns -1 while the login flow is still running, otherwise 0 or 1.
    public static int checkLoginState() {
        int code;
        int result;
        if (loadStep==0){
            code = TipDialog.pollAction();
            // Any action from the tip dialog ends the flow at once with 0, before the login texts
            // are read.
            if (code >= 0) {
                return 0; 
            }        
            result = 0;
            String action = LoginScreen.homeText;
            String dest = LoginScreen.infoText;
            // An empty info text or "-1" skips the account login screen. The home text is then
            // checked on this same call.
            if (!dest.equals("") && !dest.equals("-1")) {
                if (savedAccountState() == 1) {
                    AccountScreens.initLoginScreen(confirmed);
                    loadStep = 1;
                    result = 1;
                }
            }
            
            // result stays 0 only when step 1 was not started. This keeps both branches from
            // running on one call.
            if (result == 0 && !action.equals("")) {
                if (action.equals("-1")) {
                    return 1;
                }
                if (GameSettings.isLastResultValid()) {
                    return 1;
                }
                layoutPanel();
                loadStep = 2;
            }
        } else if (loadStep == 1) {
            code = AccountScreens.updateLoginState();
            if (code == 0) {
                String connect = LoginScreen.infoText;
                if (connect.equals("1")) {
                    return 0;
                }
                String action = LoginScreen.homeText;
                if (action.equals("-1")) {
                    return 0;
                }
                if (action.equals("0") || action.equals("1")) {
                    if (GameSettings.isLastResultValid()) {
                        // After a valid stored result, only an info text of "0" counts as success
                        // here. Other values still end the flow, with 0.
                        if (connect.equals("0")) {
                            return 1;
                        }
                        return 0;
                    }
                    // Relayout must run before loadStep becomes 2, because the register flow draws
                    // with the new layout on the next poll.
                    layoutPanel();
                    loadStep = 2;
                } else {
                    return 0;
                }
            } else if (code == 1) {
                String action = LoginScreen.homeText;
                if (action.equals("-1")) {
                    return 1;
                }
                if (action.equals("0") || action.equals("1")) {
                    if (GameSettings.isLastResultValid()) {
                        return 1;
                    }
                    layoutPanel();
                    loadStep = 2;   
                }
            }
        } else if (loadStep == 2) {
            code = runRegisterFlow();
            if (code == 0) {
                String action = LoginScreen.homeText;
                if (action.equals("-1")) {
                    return 1;
                }
                if (action.equals("1")) {
                    return 0;
                }
                if (action.equals("0")) {
                    return 1;
                }
                return 0;
            }
            if (code == 1) {
                // When the info text is "1", the register flow counts as a success only if a
                // non-empty session id was stored. A null or empty id returns 0.
                if (LoginScreen.infoText.equals("1")) {
                    String sessionId = GameSettings.getSessionId();
                    if (sessionId != null && !sessionId.equals("")) {
                        return 1;
                    }    
                    return 0;
                }
                return 1;
            }
        }
        return -1;
    }

    public static void updateFrame()
    {
        
        // Stage 16 hands the whole frame to the agreement dialog and skips the panel resize and
        // the overlays.
        if (stage == 16) {
            AgreementDialog.runStage();
        } else {
            updatePanelSize(0, 0);
            // A pending login forces one role screen frame under a dim layer. The flag is cleared
            // so this happens only once.
            if (loginPending)
            {
                loginPending = false;
                drawRoleScreen();
                BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            } else
            {
                // Stages that draw their own full screen skip the dimmed role background. All
                // other stages get it behind their dialog.
                if (stage != 1 && stage != 4 && stage != 2 && stage != 11 && stage != 3)
                {
                    loginPending = false;
                    drawRoleScreen();
                    BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
            }
            if (stage == 1)
            {
            	drawRoleScreen();
            } else if (stage == 2)
            {
                drawPasswordChange();
            } else if (stage == 11)
            {
                drawRealNameScreen();
            } else if (stage == 3)
            {
                drawRoleList();
            } else if (stage == 4)
            {
                DialogUi.drawIlluDialogWithIcon();
            } else if(stage == 13) {
                AccountScreens.drawLoginScreen();
            } else if(stage == 14) {
                AccountScreens.drawUnbindScreen();
            } else if (stage == 5)
            {
                TipDialog.drawTip();
            } else if (stage == 6)
            {
                clearPending();
            } else if (stage == 7)
            {
                TipDialog.drawTip();
            } else if (stage == 12) {
                
                TipDialog.drawTip();
            } else if (stage == 8) {
                TipDialog.drawTip();
            } else if (stage == 9)
            {
                drawActivityList(14, 14);
            } else if (stage == 10)
            {
                drawInfoDialog();
            } 
            // A visible tip draws last, over every stage, with its own lighter dim layer.
            if (TipDialog.visible)
            {
                BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                // The timeout message is replaced by a different text unless the chat entry screen
                // is open, in which case it is set to the same text again.
                if (TipDialog.getMessage().equals(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null)))
                {
                    if(ChargeManager.loginPending) {
                        TipDialog.setMessage(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null));
                    } else {
                        TipDialog.setMessage(Localizer.getText(1619, "di_\u63d0\u793a\u670d\u5f02\u91cd\u8bd5", null));
                    }
                }
                TipDialog.drawTip();
            }
        }
    }

    
   public static void layoutLoginButtons()
   {
       updatePanelSize(0, 0);
       
       helpText = Localizer.getText(2138, "di_\u60a8\u597d", null) + ",.";
     
       headerHeight = (DialogUi.fontHeight * 5) + 3;
       if(headerHeight > panelHeight - (rowGap * 3) - 130 - colorNormal - bottomGap) {
           headerHeight = (panelHeight - (rowGap * 3) - 130 - colorNormal - bottomGap) - 10;
       }
       // This assignment replaces the value capped above, so the header height always follows the
       // panel height, the resource height, five row gaps and the two bottom values.
       headerHeight = panelHeight - BaseRes.getResHeight(10497, 0) - rowGap * 5 - colorNormal - bottomGap;

       TipDialog.measureWrappedHeight(helpText, panelWidth - margin * 2 + 10);
       
        // Row gap is recomputed after the header, so the header uses the gap left by the previous
        // layout. Calling this method twice can move the header.
        rowGap = ((BaseRes.getResHeight(10406, 0) - BaseRes.getResHeight(10497, 0)) / 2 - bottomGap - colorNormal) / 3;
        
        String[] arrsLoginBtns = { "PassWrodBangding", "passwordChange", "passwordReturn", "passwordEnterGame" };
        String[] arrsBtnsString = { "\u624b\u673a\u7ed1\u5b9a", "\u5bc6\u7801\u4fee\u6539", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
        short[] ids = { 8650, 8653, 8495, 8494 };
        
        // Button sets are picked in order, and each later match overrides an earlier one. The
        // final condition below wins over both channel checks.
        if(GameConfig.getMotherChannelId().equals("YueNan")) {
            String[] _btns1 = { "passwordChange", "passwordReturn", "passwordEnterGame" };
            String[] _btnsString1 = { "\u5bc6\u7801\u4fee\u6539", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
            short[] _ids1 = {8653, 8495, 8494 };
            arrsLoginBtns = _btns1;
            arrsBtnsString = _btnsString1;
            ids = _ids1;
        }
        
        if(GameConfig.getChannelId().startsWith("gamebox")
                || GameConfig.getChannelId().startsWith("g139")
                || GameConfig.getChannelId().startsWith("king9")
                || GameConfig.getChannelId().startsWith("king7")) {
            if(GameSettings.isLoginReady()) {
                String[] _btns2 = { "passwordRealName", "passwordReturn", "passwordEnterGame" };
                String[] _btnsString2 = { "\u5b9e\u540d\u8ba4\u8bc1", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
                short[] _ids2 = {10627, 8495, 8494 };
                arrsLoginBtns = _btns2;
                arrsBtnsString = _btnsString2;
                ids = _ids2;
            } else {
                String[] _btns2 = { "PassWrodBangding", "passwordChange", "passwordRealName", "passwordReturn", "passwordEnterGame" };
                String[] _btnsString2 = { "\u624b\u673a\u7ed1\u5b9a", "\u5bc6\u7801\u4fee\u6539", "\u5b9e\u540d\u8ba4\u8bc1", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
                short[] _ids2 = {8650, 8653, 10627, 8495, 8494 };
                arrsLoginBtns = _btns2;
                arrsBtnsString = _btnsString2;
                ids = _ids2;
            }
        }
        
        if ((GameConfig.getMotherChannelId().equals("YueNan"))
               || ((GameConfig.getMotherChannelId().startsWith("g139")) && (GameConfig.getChannelId().startsWith("googleplay"))) 
               || ((GameConfig.getMotherChannelId().startsWith("gamebox")) && (GameConfig.getChannelId().startsWith("googleplay"))) 
               || (GameConfig.getChannelNum().startsWith("0200010000"))
               || (GameConfig.getChannelNum().equals("0000500500"))
               || (GameConfig.getChannelNum().equals("0000500600"))
               || (GameConfig.getChannelNum().equals("0170190001"))
               || (GameConfig.getMotherChannelId().startsWith("zhihuiyun"))
               || (isWindowsPhonePlatform()))
        {
            String[] _btns2 = { "passwordChange", "passwordReturn", "passwordEnterGame" };
            String[] _btnsString2 = { "\u5bc6\u7801\u4fee\u6539", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
            short[] _ids2 = { 8653, 8495, 8494 };
            arrsLoginBtns = _btns2;
            arrsBtnsString = _btnsString2;
            ids = _ids2;
        }
               
        MenuBuffer.removeMenu(loginListKey, true);
        MenuBuffer.addGroup(loginListKey);
        int cmpitemCarmargin = panelWidth - 10;
        
        // The spacing divides the width left after the margins and all but one button by one less
        // than that count, so the first buttons are spread evenly. Every list chosen above has at
        // least three entries, which keeps the divisor at one or more.
        int itemOffX = (cmpitemCarmargin - margin * 2 - buttonWidth * (arrsLoginBtns.length - 1)) / (arrsLoginBtns.length - 2);        int magX = panelX + margin + 5;
        int y = panelY + panelHeight;
        
        for (int i = 0; i < arrsLoginBtns.length; i++)
        {
            // Every button except the last goes in a row. The last one is centred on its own row
            // above it, using buttonHeight as its width.
            if (i < arrsLoginBtns.length - 1)
            {
                String arrsLoginBut = arrsBtnsString[i];
                CommandBuffer.add(arrsLoginBtns[i], 28, ids[i], ids[i], arrsLoginBut, buttonWidth);
                MenuBuffer.addPositionedItem(loginListKey, arrsLoginBtns[i], magX, y - colorNormal - rowGap);
                magX += buttonWidth + itemOffX;
            } else if (i == arrsLoginBtns.length - 1)
            {
                magX = panelX + (panelWidth - buttonHeight) / 2;
                CommandBuffer.add(arrsLoginBtns[i], 29, ids[i], ids[i], arrsBtnsString[i], buttonHeight);
                MenuBuffer.addPositionedItem(loginListKey, arrsLoginBtns[i], magX, y - bottomGap - colorNormal - rowGap * 2);
            }
        }
    }
    
    
    public static int handleResourceUpdate() {
        // Two-state loop. The intro state passes on any settings result other than 1. A 1 opens
        // the illustration dialog, with item 1 preselected.
        if (currentState == RESOURCE_INTRO_STATE) {
            int res = updateGameSettings();
            if(res != 1) {
                return res;
            }
            String dialogText = Localizer.getText(1545, "di_\u8bf4\u660e\u8d44\u6e90\u66f4\u65b0", null);
            DialogUi.showDialogText(dialogText, 1);
            MenuBuffer.setSelected("illu", 1);
            currentState = RESOURCE_ILLUSTRATION_STATE;
        } else if (currentState == RESOURCE_ILLUSTRATION_STATE) {
            int result = DialogUi.pollIlluDialogCopy();
            // 0 returns to the intro and resets the game settings. 1 clears all records and exits
            // the game. Any other result keeps waiting.
            if(result == 0) {
                currentState = RESOURCE_INTRO_STATE;
                initGameSet();
            } else if(result == 1) {
                ScriptManager.clearAllRecords();
                currentState = RESOURCE_INTRO_STATE;
                ChargeManager.exitGame();
                BaseUtil.exit();
            }
        }
        // -1 means still running, and every finished path returns earlier.
        return -1;
    }

    /** Opens the settings screen of state 10 at its intro, as handleResourceUpdate returns to it. */
    public static void restoreDefaultState() {
        currentState = RESOURCE_INTRO_STATE;
        initGameSet();
    }

    public static void drawLoginPanel()
    {
        BaseRes.getResHeight(4466, 0);
        int width = BaseRes.getResWidth(4466, 0);
        TipDialog.drawFramedBox(13, panelX, panelY, panelWidth, panelHeight);


        MenuBuffer.drawMenu(beginListName, true, false);
        int fieldEndWidth = BaseRes.getResWidth(4420, 0);
        BaseRes.drawPng(4420, panelX + (panelWidth - labelWidth - fieldEndWidth - 5) / 2, MenuBuffer.getItemY(beginListName, "beginAccountInput") + 3, 0);
        BaseRes.drawPng(4416, panelX + (panelWidth - labelWidth - fieldEndWidth - 5) / 2, MenuBuffer.getItemY(beginListName, "beginpasswordInput") + 3, 0);
        BaseRes.drawPng(6303, MenuBuffer.getItemX(beginListName, "beginAccountSuffix") - BaseRes.getResWidth(6303, 0), MenuBuffer.getItemY(beginListName, "beginAccountSuffix") + (fieldHeight - BaseRes.getResHeight(6303, 0)) / 2, 0);
        BasePaint.setColor(DialogUi.paletteColors[0]);
        // The cursor blinks on a 40 tick cycle and shows for the first 20 ticks. The counter
        // resets past 300 only during the shown half, so it stays bounded.
        blinkTick += 1;
        if (MenuBuffer.getSelected(beginListName) == 0 || MenuBuffer.getSelected(beginListName) == 1) {
            if (blinkTick % 40 < 20) {
                if (blinkTick > 300) {
                    blinkTick = 0;
                }
                // The cursor follows the drawn text width. The password is always drawn as six
                // stars, whatever its real length, so the cursor matches what is shown.
                int offsetX = BasePaint.getStringWidth(MenuBuffer.getSelected(beginListName) == 0 ? account : password.length() == 0 ? "" : "******");
                BasePaint.drawString("|", MenuBuffer.getItemX(beginListName, "beginAccountInput") + 5 + offsetX, MenuBuffer.getItemY(beginListName, MenuBuffer.getSelected(beginListName) == 0 ? "beginAccountInput" : "beginpasswordInput") + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2, 0);
            }
        }

        TipDialog.drawColoredString(account, MenuBuffer.getItemX(beginListName, "beginAccountInput") + 5, MenuBuffer.getItemY(beginListName, "beginAccountInput") + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.paletteColors[0]);
        // An empty password draws as empty text. Otherwise six stars are drawn, so the length is
        // never shown.
        TipDialog.drawColoredString(password.length() <= 0 ? password : "******", MenuBuffer.getItemX(beginListName, "beginpasswordInput") + 5, MenuBuffer.getItemY(beginListName, "beginpasswordInput") + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.paletteColors[0]);
        TipDialog.drawColoredString(accountName, MenuBuffer.getItemX(beginListName, "beginAccountSuffix") + 5, MenuBuffer.getItemY(beginListName, "beginAccountSuffix") + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.paletteColors[0]);
        
        BaseRes.drawPng(4466, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"), MenuBuffer.getItemY(beginListName, "beginRemenberPassword"), 0);

        String drawString = Localizer.getText(1555, "di_\u8bb0\u4f4f\u5bc6\u7801", null);
        TipDialog.drawColoredString(drawString, MenuBuffer.getItemX(beginListName, "beginRemenberPassword") + width + 3, MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 2, 0, MenuBuffer.getSelected(beginListName) == 2 ? 16711680 : DialogUi.paletteColors[0]);
        releaseBuffers();

        // The checked mark is drawn over the empty box only when remember password is on.
        if (rememberPassword) {
            BaseRes.drawPng(4465, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"), MenuBuffer.getItemY(beginListName, "beginRemenberPassword"), 0);
        }

        short[] arrsAccount360 = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078};
        String[] loginBegin5game = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};
        // Only entries 6 to 8 get images here. The earlier entries are drawn by the menu or the
        // code above.
        for (int i = 6; i < 9; i++) {
            BaseRes.drawPng(arrsAccount360[i], MenuBuffer.getItemX(beginListName, loginBegin5game[i]), MenuBuffer.getItemY(beginListName, loginBegin5game[i]), 0);
        }
    }

    public static void layoutPasswordPanel()
    {
        // Panel size and position now come from the resource, replacing the fixed 360 by 240
        // default, so later layouts use these values.
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        
        labelWidth = BaseRes.getResWidth(10463, 0);
        
        passwordValues = new String[] { "", "", "", "" };                
        contentOrigin = new short[] { (short)(panelX + (panelWidth-(labelWidth + BaseRes.getResWidth(10457, 0)))/2), 
                           (short)panelY, 
                           (short)(panelWidth-(panelWidth-(labelWidth + BaseRes.getResWidth(10457, 0)))*2/2),
                           (short)panelHeight};
        // The space left after the button, label and three fields is split into seven equal gaps
        // for vertical spacing.
        contentOffsetY = (int)(contentOrigin[3]-(colorHighlight + DialogUi.fontHeight + fieldHeight * 3 + 15))/7;
        // The input buffers are cleared by key, so old text does not reappear when the panel opens
        // again.
        for (int editIndex = 0; editIndex < passwordValues.length; editIndex++) {
            BaseInput.clearText(inputKeys[editIndex]);
        }        
        String[] items = { "passwordUpdateInput1", "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun" };
        String[] itemNames = { "\u8d26\u53f7", "\u5bc6\u7801", "\u65b0\u5bc6\u7801", "\u91cd\u590d", "\u786e\u5b9a ", "\u8fd4\u56de" };
        short[] icons = { -1, -1, -1, -1, 10461, 10462 };
      
        MenuBuffer.removeMenu(passwordChangeListName, true);
        MenuBuffer.addGroup(passwordChangeListName);
        
        int passcW = BaseRes.getResWidth(10457, 0);
        BaseRes.getResHeight(10457, 0);
        int y = contentOrigin[1] + contentOffsetY + contentOffsetY * 2 + DialogUi.fontHeight;
        // Entries 0 to 3 are the input fields, stacked with 5 pixels between them. 4 is the
        // centred confirm button. 5 is the return button at the panel's top right.
        for (int i = 0; i < 6; i++)
        {
            if (i < 4)
            {
                CommandBuffer.addWithCode(items[i], labelWidth, fieldHeight);
                MenuBuffer.addPositionedItem(passwordChangeListName, items[i], contentOrigin[0] + 10 + passcW + 5, y);
                y += fieldHeight + 5;
            } else if (i == 5)
            {
                CommandBuffer.addWithCode(items[i], BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
                MenuBuffer.addPositionedItem(passwordChangeListName, items[i], panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);
            } else
            {
                CommandBuffer.add(items[i], 28, icons[i], icons[i], itemNames[i],buttonWidth);
                MenuBuffer.addPositionedItem(passwordChangeListName, items[i], i == 4 ? panelX + (panelWidth - buttonWidth) / 2 : contentOrigin[0] + contentOrigin[2] - buttonWidth - 10, contentOrigin[1] + contentOrigin[3] - contentOffsetY - colorHighlight);
            }
        }
        
        // The cursor blink restarts from the shown phase each time the panel is laid out.
        blinkTick = 0;
    }

    public static int checkHelpCommand()
    {
        int key = CommandGroupTable.handleTouch("NewHelpCmd");

        String[] itemList = {"helpconnectguesthelp", "helpfindpassword", "help_net", "help_netCenter", "help_netBBS", "updatePasswordhelp"};

        // A touched help command maps to 1 to 6 by its place in itemList. A key with no match
        // falls through to the dialog check below.
        if (key >= 0)
        {
            for (int i = 0; i < 6; i++)
            {
                if (helpKeyNames[key] == itemList[i])
                {
                    return i + 1;
                }
            }
        }
        
        key = TipDialog.update();
        boolean isNextHelp = false;
        // helpKeyState 1 means the help is open for paging. One key opens it, another closes it,
        // and a third asks for the next page. Input state is cleared after each one, so a press is
        // not handled twice.
        if(key == 0) {
            if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                helpKeyState = 1;
                BaseInput.clearState();
            }
            if (helpKeyState != 0) {
                if (helpKeyState == 1) {
                    if (BaseInput.isSingleKeyPressed(1)) {
                        helpKeyState = 0;
                        BaseInput.clearState();    
                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        isNextHelp = true;
                    }
                }
            }
            int itemID = 2;
            if(helpKeyState == 1) {
                itemID = 3;
            }
            String temp = MenuBuffer.getItem(helpListName, itemID);
            // The selected item's name ending decides the result: "2" acts as a next request, and
            // "1" keeps the help open.
            if (temp.endsWith("2")) {
                key = 2;
            } else if (temp.endsWith("1")) {
                helpKeyState = 1;
                return -1;
            }
        }
        // 0 is returned only while the help is open and a next request arrived from a key or the
        // menu. Otherwise -1 is returned.
        if ((key == 2 || isNextHelp) && helpKeyState == 1) {
            return 0;
        }
        return -1;

    }
    public static byte modeFlag;
    public static int realNameStep;
    public static byte subState;
    public static int loginItemCount;
    public static byte drawState;
    public static int contentMarginY;
    public static byte lastAction;
    public static int[] backRect;
    public static short[] panelBounds;
    public static boolean active;
    public static short scrollC;
    public static int listIndex;
    public static String[] itemLabels;
    public static int selectedRow;
    public static short[] agreeRect;
    public static boolean refreshList;
    public static int fieldWidth;
    public static String errorMessage = "";
    public static String passwordText = "";
    public static String passwordRealnameListName = "comlistpasswordrealname";
    public static String[] realNameInputIds = {"passwordrealnameinput", "passwordrealnameidnum"};
    public static String[] realNameValues = {"", ""};
    public static String[] suffixNames = null;
    public static String[] suffixHosts = null;
    public static String currentSuffix;

    public static void drawSuffixList() {
        paintOverlay();
        byte selected = MenuBuffer.getSelected("suffixlist");
        TipDialog.drawFrame(14, suffixBounds[0], suffixBounds[1], suffixBounds[2], suffixBounds[3] - 60);
        int itemx = suffixBounds[0] + 5;
        int itemy = suffixBounds[1] + 5;
        for (int i = 0; i < suffixNames.length; i++) {
            TipDialog.drawFrame(15, itemx, itemy, suffixBounds[2] - 10, 35);
            if (selected == i) {
                TipDialog.drawFrame(16, itemx, itemy, suffixBounds[2] - 10, 35);
            }
            TipDialog.drawText(suffixNames[i],
                    itemx + (suffixBounds[2] - 10 - BasePaint.getStringWidth(suffixHosts[i])) / 2,
                    itemy + (40 - DialogUi.fontHeight) / 2, DialogUi.paletteColors[0], 0, 0);
            itemy += 40;
        }
    }

    public static void layoutRealNamePanel() {
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        fieldWidth = BaseRes.getResWidth(10654, 0);
        short[] bounds = new short[4];
        bounds[0] = (short) (panelX + (panelWidth - (fieldWidth + BaseRes.getResWidth(10632, 0))) / 2);
        bounds[1] = (short) panelY;
        bounds[2] = (short) (panelWidth - (panelWidth - (fieldWidth + BaseRes.getResWidth(10632, 0))) * 2 / 2);
        bounds[3] = (short) panelHeight;
        panelBounds = bounds;
        contentMarginY = (panelHeight - buttonHeight - DialogUi.fontHeight * 2 - fieldHeight * 2 - 75) / 2;

        for (int i = 0; i < 2; i++) {
            BaseInput.clearText(realNameInputIds[i]);
        }

        String[] realnamelistitem = {"", "", "",
                ""};
        String[] realnameTxt = {"", "", "", ""};
        short[] iconRes = new short[3];

        MenuBuffer.removeMenu(passwordRealnameListName, true);
        MenuBuffer.addGroup(passwordRealnameListName);
        int iconW = BaseRes.getResWidth(10632, 0);
        int itemx = panelBounds[0] + 10 + iconW + 5;
        int itemy = panelBounds[1] + contentMarginY + DialogUi.fontHeight * 2 + 25;

        for (int i = 0; i < 4; i++) {
            if (i < 2) {
                CommandBuffer.addWithCode(realnamelistitem[i], fieldWidth, fieldHeight);
                MenuBuffer.addPositionedItem(passwordRealnameListName, realnamelistitem[i], itemx, itemy);
                itemy += fieldHeight + 25;
            } else if (i == 3) {
                CommandBuffer.addWithCode(realnamelistitem[i],
                        BaseRes.getResWidth(10352, 0),
                        BaseRes.getResHeight(10352, 0));
                MenuBuffer.addPositionedItem(passwordRealnameListName, realnamelistitem[i],
                        panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);
            } else {
                CommandBuffer.add(realnamelistitem[i], 0x1C,
                        iconRes[i], iconRes[i], realnameTxt[i], buttonWidth);
                MenuBuffer.addPositionedItem(passwordRealnameListName, realnamelistitem[i],
                        i == 2 ? panelX + (panelWidth - buttonWidth) / 2 :
                                panelBounds[0] + panelBounds[2] - buttonWidth - 10,
                        panelBounds[1] + panelBounds[3] - contentMarginY - buttonHeight);
            }
        }

        blinkTick = 0;
    }

    public static int checkNoticeResult() {
        int action = TipDialog.update();
        if (action == 0) {
            if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
                clickedItem = 0;
            } else {
                clickedItem = -1;
            }
            VerticalScrollCache.handleInput("importantNotice", 3);
        } else if (action == 2 && clickedItem == 0) {
            return 0;
        }
        return -1;
    }

    public static void drawPasswordChange() {
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;

        BaseRes.drawPng(10455, panelX, panelY, 0);
        MenuBuffer.drawMenu(passwordChangeListName, true, false);
        BaseRes.drawPng(10456, contentOrigin[0] + 10, contentOrigin[1] + contentOffsetY, 0);

        String[] passwordChangeListItem = {"", "", "", "",
                "", ""};
        short[] inputRes = new short[4];

        for (int i = 0; i < 4; i++) {
            BaseRes.drawPng(10463, MenuBuffer.getItemX(passwordChangeListName, passwordChangeListItem[i]) - 10,
                    MenuBuffer.getItemY(passwordChangeListName, passwordChangeListItem[i]), 0);
        }

        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0),
                panelY, 0);
        for (int i = 0; i < 4; i++) {
            BaseRes.drawPng(inputRes[i], contentOrigin[0],
                    MenuBuffer.getItemY(passwordChangeListName, passwordChangeListItem[i])
                            + (fieldHeight - BaseRes.getResHeight(inputRes[i], 0)) / 2,
                    0);
        }
        blinkTick++;

        if (MenuBuffer.getSelected(passwordChangeListName) >= 0 &&
                MenuBuffer.getSelected(passwordChangeListName) < 4) {
            if (blinkTick % 40 < 20) {
                if (blinkTick > 300) {
                    blinkTick = 0;
                }
                byte seleted = MenuBuffer.getSelected(passwordChangeListName);
                String masked;
                if (!passwordValues[seleted].equals("")) {
                    masked = "******";
                } else {
                    masked = passwordValues[seleted];
                }

                if (BaseExt.getCurPatForm() == 3) {
                    masked = "";
                    for (int j = 0; j < passwordValues[seleted].length(); j++) {
                        masked = masked + "*";
                    }
                }

                if (seleted == 0) {
                    BasePaint.drawString("|",
                            MenuBuffer.getItemX(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)]) - 5
                                    + (BasePaint.getStringWidth(passwordValues[0]) > BaseRes.getResWidth(10463, 0) - 15
                                    ? BaseRes.getResWidth(10463, 0) - 15
                                    : BasePaint.getStringWidth(passwordValues[0])),
                            MenuBuffer.getItemY(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)])
                                    + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                            0);
                } else {
                    BasePaint.drawString("|",
                            MenuBuffer.getItemX(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)]) - 5
                                    + (BasePaint.getStringWidth(masked) > BaseRes.getResWidth(10463, 0) - 15
                                    ? BaseRes.getResWidth(10463, 0) - 15
                                    : BasePaint.getStringWidth(masked)),
                            MenuBuffer.getItemY(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)])
                                    + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                            0);
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            String masked;
            if (i == 0) {
                masked = passwordValues[i];
            } else if (!passwordValues[i].equals("")) {
                masked = "******";
            } else {
                masked = passwordValues[i];
            }

            if (BaseExt.getCurPatForm() == 3) {
                masked = "";
                for (int j = 0; j < passwordValues[i].length(); j++) {
                    masked = masked + "*";
                }
            }
            TipDialog.drawClippedText(masked,
                    MenuBuffer.getItemX(passwordChangeListName, passwordChangeListItem[i]) - 5,
                    MenuBuffer.getItemY(passwordChangeListName, passwordChangeListItem[i]) + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 5,
                    BaseRes.getResWidth(10463, 0) - 15, DialogUi.paletteColors[0]);
        }
    }

    public static void enterPasswordState() {
        drawState = 1;
        layoutPasswordPanel();
    }

    public static int handleLoginResult() {
        if (cachedItems != null && cachedItems.length > 0 && refreshList) {
            refreshLoginList();
        }

        int round = TipDialog.update();
        if (round == 0) {
            pendingText = MenuBuffer.runMenu(loginListKey, 3);
            if (pendingText.endsWith("2")) {
                round = 2;
            } else if (pendingText.endsWith("1")) {
                loginState = 0;
                return -1;
            }

            int eventID = ScrollList.processInput(loginItemListKey, loginState == 1 ? 3 : 2);

            if (ScrollList.getItemCount(loginItemListKey) != 0) {
                if (eventID >= 10000) {
                    loginState = 0;
                } else if (eventID == ScrollList.getItemCount(loginItemListKey)) {
                    ScrollList.getItemCount(loginItemListKey);
                    loginState = 1;
                    BaseInput.clearState();
                } else if (eventID == -1) {
                    BaseInput.clearState();
                } else if (eventID <= -100) {
                    loginState = 1;
                }
            }
        }
        if (round == 2) {
            if (loginState == 0) {
                pendingText = pendingText.substring(0, pendingText.length() - 1);
                String[] eventStr =
                        {"LoginChangeAccount", "passwordmanager", "loginchooseservice",
                                "loginChangeRole", "loginEnterGame", "PassWrodBangding",
                                "passwordChange", "passwordReturn", "passwordEnterGame", "passwordRealName"};

                if (pendingText.equals(eventStr[0])) {
                    return 0;
                } else if (pendingText.equals(eventStr[1])) {
                    return 1;
                } else if (pendingText.equals(eventStr[2])) {
                    return 2;
                } else if (pendingText.equals(eventStr[3])) {
                    return 3;
                } else if (pendingText.equals(eventStr[4])) {
                    return 4;
                } else if (pendingText.equals(eventStr[5])) {
                    return 5;
                } else if (pendingText.equals(eventStr[6])) {
                    return 6;
                } else if (pendingText.equals(eventStr[7])) {
                    return 7;
                } else if (pendingText.equals(eventStr[8])) {
                    return 8;
                } else if (pendingText.equals(eventStr[9])) {
                    return 10;
                }
            } else if (loginState == 1
                    && ScrollList.getSelected(loginItemListKey) >= (!accountOverflow ? 2 : 3)) {
                return 9;
            }
        }
        return -1;
    }

    public static void drawRealNameScreen() {
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);

        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;

        BaseRes.drawPng(10455, panelX, panelY, 0);
        MenuBuffer.drawMenu(passwordRealnameListName, true, false);

        TipDialog.drawOutlinedText(Localizer.getText(3075, "", null),
                panelBounds[0], panelY + contentMarginY, panelBounds[0],
                panelY + contentMarginY, panelWidth - (panelBounds[0] - panelX) * 2, BasePaint.getFontHeight() * 2 + 2,
                8708054, 19736);

        String[] realnamelistitem = {"passwordRealnameInput1", "passwordRealnameInput2", "passwordRealnameSure",
                "passwordRealnameRetrun"};
        short[] iconRes = new short[2];

        BaseRes.drawPng(10654, MenuBuffer.getItemX(passwordRealnameListName, realnamelistitem[0]) - 10,
                MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[0]), 0);
        BaseRes.drawPng(10654, MenuBuffer.getItemX(passwordRealnameListName, realnamelistitem[1]) - 10,
                MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[1]), 0);

        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0),
                panelY, 0);

        for (int i = 0; i < 2; i++) {
            BaseRes.drawPng(iconRes[i], panelBounds[0],
                    MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[i]) + (fieldHeight - BaseRes.getResHeight(iconRes[i], 0)) / 2,
                    0);
        }
        blinkTick++;
        byte seleted = MenuBuffer.getSelected(passwordRealnameListName);

        if (seleted == 0 && blinkTick % 40 < 20) {
            if (blinkTick > 300) {
                blinkTick = 0;
            }
            BasePaint.drawString("|",
                    MenuBuffer.getItemX(passwordRealnameListName,
                            realnamelistitem[seleted]) - 5
                            + (BasePaint.getStringWidth(realNameValues[0]) > BaseRes.getResWidth(10654, 0) - 15
                            ? BaseRes.getResWidth(10654, 0) - 15
                            : BasePaint.getStringWidth(realNameValues[0])),
                    MenuBuffer.getItemY(passwordRealnameListName,
                            realnamelistitem[seleted])
                            + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                    0);
        } else {
            if (seleted == 1 && blinkTick % 40 < 20) {
                if (blinkTick > 300) {
                    blinkTick = 0;
                }
                BasePaint.drawString("|",
                        MenuBuffer.getItemX(passwordRealnameListName,
                                realnamelistitem[seleted]) - 5
                                + (BasePaint.getStringWidth(realNameValues[1]) > BaseRes.getResWidth(10654, 0) - 15
                                ? BaseRes.getResWidth(10654, 0) - 15
                                : BasePaint.getStringWidth(realNameValues[1])),
                        MenuBuffer.getItemY(passwordRealnameListName,
                                realnamelistitem[seleted])
                                + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                        0);
            }
        }
        int resWidth = BaseRes.getResWidth(10654, 0);
        for (int i = 0; i < 2; i++) {
            int itemx = MenuBuffer.getItemX(passwordRealnameListName, realnamelistitem[i]) - 5;
            int itemy = MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[i]) + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 5;
            String realNameTxt = realNameValues[i];
            if (realNameTxt.equals("")) {
                String hint;
                BasePaint.setColor(3158064);
                if (i == 0) {
                    hint = Localizer.getText(3077, "", null);
                } else {
                    hint = Localizer.getText(3078, "", null);
                }

                BasePaint.drawString(hint,
                        itemx + (resWidth - BasePaint.getStringWidth(hint)) / 2,
                        itemy, 0);
            } else {
                TipDialog.drawClippedText(realNameTxt,
                        itemx, itemy,
                        resWidth - 15, DialogUi.paletteColors[0]);
            }
        }
    }

    public static void openRealNamePanel() {
        prepareRealNameInput();
        layoutRealNamePanel();
        realNameStep = 0;
    }

    public static void animateSprites() {
        if (GameFlow.currentTimeMs() - lastFrameTime2 >= 30L) {
            lastFrameTime2 = GameFlow.currentTimeMs();
            scrollA++;
            bottomBarY += 2;
            scrollC -= 5;
            if (scrollA >= bakIndex) {
                scrollA = 0;
            }
            if (bottomBarY >= bakIndex) {
                bottomBarY = 0;
            }
            if (scrollC <= -660 - DialogUi.screenWidth) {
                scrollC = 0;
            }

            // sprites not parked at the start line drift along their current series
            int i = 0;
            while (i < backgroundSprites2.length) {
                if (BaseRes.getSpriteY(backgroundSprites2[i]) != sliderPos[1] - 10) {
                    if (BaseRes.getSpriteSeries(backgroundSprites2[i]) == 1) {
                        BaseRes.moveSprite(backgroundSprites2[i],
                                BaseRes.getSpriteX(backgroundSprites2[i]) - 10,
                                BaseRes.getSpriteY(backgroundSprites2[i]) + 15);
                    } else {
                        BaseRes.moveSprite(backgroundSprites2[i],
                                BaseRes.getSpriteX(backgroundSprites2[i]) + 1,
                                BaseRes.getSpriteY(backgroundSprites2[i]));
                    }
                }
                i++;
            }
        }
        for (int i = 0; i < iconSpriteNames.length; i++) {
            BaseRes.moveSprite(iconSpriteNames[i], iconPositions[i] + (i >= 4 ? scrollA : bottomBarY),
                    BaseRes.getSpriteY(iconSpriteNames[i]));
            BaseRes.runSprite(iconSpriteNames[i]);
        }
        BaseRes.moveSprite(cloudSpriteA, cloudPositions[0][0] + scrollC, BaseRes.getSpriteY(cloudSpriteA));
        BaseRes.runSprite(cloudSpriteA);
        BaseRes.moveSprite(brandSprite, cloudPositions[1][0] + scrollC, BaseRes.getSpriteY(brandSprite));
        BaseRes.runSprite(brandSprite);
        for (int i = 0; i < bootSprites.length; i++) {
            BaseRes.moveSprite(bootSprites[i], cloudOffsets[i] + scrollC, BaseRes.getSpriteY(bootSprites[i]));
            BaseRes.runSprite(bootSprites[i]);
        }
        for (int i = 0; i < backgroundSprites2.length; i++) {
            BaseRes.runSprite(backgroundSprites2[i]);
            if (BaseRes.getSpriteY(backgroundSprites2[i]) == sliderPos[1] - 10) {
                int other = i == 0 ? 1 : 0;
                int otherY = BaseRes.getSpriteY(backgroundSprites2[other]);
                if (otherY >= barY[0] + groundHeight - 100 || otherY == sliderPos[1] - 10) {
                    BaseRes.moveSprite(backgroundSprites2[i],
                            BaseRes.getSpriteX(backgroundSprites2[i]),
                            sliderPos[1]);
                    BaseRes.playSprite(backgroundSprites2[i], 1, -1);
                }
            } else if (BaseRes.getSpriteSeries(backgroundSprites2[i]) == 1) {
                int groundY = barY[0] + groundHeight - 25;
                if (BaseRes.getSpriteY(backgroundSprites2[i]) >= groundY) {
                    BaseRes.playSprite(backgroundSprites2[i], 0, 0);
                }
            } else if (BaseRes.getSpriteSeries(backgroundSprites2[i]) == 0 &&
                    BaseRes.isPlaying(backgroundSprites2[i]) == 1) {
                sliderPos[0] = (short) ((DialogUi.screenWidth * 3) / 4
                        + BaseMath.getRandam(DialogUi.screenWidth * 2 / 3));
                BaseRes.moveSprite(backgroundSprites2[i], sliderPos[0],
                        sliderPos[1] - 10);
                BaseRes.playSprite(backgroundSprites2[i], 1, -1);
            }
        }
        BaseRes.moveSprite(backgroundSprites[0], bottomBarY,
                BaseRes.getSpriteY(backgroundSprites[0]));
        BaseRes.moveSprite(backgroundSprites[1], bottomBarY - bakIndex,
                BaseRes.getSpriteY(backgroundSprites[1]));
        BaseRes.runSprite(backgroundSprites[0]);
        BaseRes.runSprite(backgroundSprites[1]);
    }

    public static void drawByState() {
        if (drawState == 1) {
            drawPasswordChange();
        }
    }
    public static int buttonWidth2;
    public static int tabIndex2;
    public static int pendingResult;
    public static int retryCount;
  public static boolean busy = false;
    public static int checkResult;
    public static long lastTime;
    public static int[] backgroundPos;
    public static int[] iconIds;
    public static int focusIndex;
    public static int buttonsRowWidth;
    public static int itemOffset;
    public static int selectedIndex2;
    public static short[] logoRect;
    public static boolean isRunning;
    public static byte introState;
    public static String[] listIds;
    public static String[] listUrls;
    public static short[] emptyRects = {};
    public static short[] bounds;
    public static int focusIndex2;
    public static byte commandCode;
    public static String accountName3 = "";
    public static int pageNumber = 1;
    public static byte gameSetState = 1;
    public static String regEditListKey = "comlistregedit";
    public static String accountText = "";
    public static boolean verifyDone = false;
    public static int selectedFlag = -1;
    public static boolean returnToMenu = false;

    public static void layoutPanel() {
        panelWidth = BaseRes.getResWidth(8505, 0);
        panelHeight = BaseRes.getResHeight(8505, 0);
        if (busy) {
            panelHeight = BaseRes.getResHeight(10636, 0);
        }
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        blinkTick = 0;
        int fh = DialogUi.fontHeight;
        int dukongHeight = BaseRes.getResHeight(4463, 0);
        int kuangHeight = BaseRes.getResHeight(4466, 0);
        int kuangWidth = BaseRes.getResWidth(4466, 0);
        int bistWidth = BaseRes.getResWidth(8655, 0);
        fieldHeight = BaseRes.getResHeight(8550, 0);
        labelWidth = BaseRes.getResWidth(8550, 0);
        retryCount = (panelHeight - dukongHeight - fieldHeight * 3 - kuangHeight - bottomGap - colorNormal) / 3;
        if (busy) {
            retryCount = (panelHeight - dukongHeight - fieldHeight * 6 - kuangHeight - bottomGap - colorNormal) / 6;
        }
        String[] sCode = {"", "", "", "",
                "", "", "", "", "", "",
                "", ""};
        String[] strId = {"", "", "", "", "",
                Localizer.getText(1626, "", null), "",
                "", "", "",
                Localizer.getText(3051, "", null), ""};
        short[] unselectImageIds = new short[12];
        short[] selectImageIds = new short[12];
        MenuBuffer.removeMenu(regEditListKey, true);
        MenuBuffer.addGroup(regEditListKey);
        int startY = panelY + retryCount * 3 + dukongHeight;
        int xiehao = BasePaint.getStringWidth(Localizer.getText(1374, "", null));
        int yuanbao = BasePaint.getStringWidth(Localizer.getText(1376, "", null));
        String returnStr = Localizer.getText(3055, "", null);
        String showStr = Localizer.getText(3051, "", null);
        int returnWidth = BasePaint.getStringWidth(returnStr);
        int showWidth = BasePaint.getStringWidth(showStr);

        boolean compactLayout = !LoginScreen.gameText.equals("1") && !LoginScreen.gameText.equals("-1");
        for (int i = 0; i < 12; i++) {
            if (i < 3) {
                CommandBuffer.addWithCode(sCode[i], labelWidth, fieldHeight);
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + (panelWidth - bistWidth - labelWidth) / 2 + bistWidth, startY);
                startY += retryCount + fieldHeight;
            } else if (i == 3) {
                CommandBuffer.addWithCode(sCode[i], kuangWidth, kuangHeight);
                if (compactLayout) {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 10, startY);
                } else {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 50, startY);
                }
            } else if (i == 4) {
                CommandBuffer.addWithCode(sCode[i], xiehao, fh + 2);
                if (compactLayout) {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 10 + kuangWidth + yuanbao, startY);
                } else {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + 50 + kuangWidth + yuanbao, startY);
                }
            } else if (i == 5) {
                if (compactLayout) {
                    CommandBuffer.add(sCode[i], 28, busy ? selectImageIds[i] : unselectImageIds[i], busy ? selectImageIds[i] : unselectImageIds[i], strId[i], buttonWidth);
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + panelWidth - buttonWidth - 10, startY);
                } else {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + panelWidth - buttonWidth - 10, startY);
                }
                startY += retryCount + kuangHeight + 15;
            } else if (i > 5 && i < 8) {
                CommandBuffer.addWithCode(sCode[i], labelWidth, fieldHeight);
                if (busy) {
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + (panelWidth - bistWidth - labelWidth) / 2 + bistWidth, startY + 35);
                    startY += retryCount + fieldHeight;
                } else {
                    // extra fields are placed off screen when not shown
                    MenuBuffer.addPositionedItem(regEditListKey, sCode[i], BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
            } else if (i == 8) {
                CommandBuffer.add(sCode[i], 29, unselectImageIds[i], selectImageIds[i], strId[i], buttonHeight);
                int x = panelX + (panelWidth - buttonHeight) / 2;
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], x, busy ? startY + 40 : startY);
            } else if (i == 9) {
                CommandBuffer.addWithCode(sCode[i], BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);
            } else if (i == 10) {
                CommandBuffer.addWithCode(sCode[i], showWidth, fh + 2);
                int x = MenuBuffer.getItemX(regEditListKey, sCode[4]) + xiehao + returnWidth;
                int y1 = MenuBuffer.getItemY(regEditListKey, sCode[4]);
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], x, y1);
            } else if (i == 11) {
                int w = BaseRes.getResWidth(12547, 0);
                int h = BaseRes.getResHeight(12547, 0);
                CommandBuffer.addWithCode(sCode[i], w, h);
                MenuBuffer.addPositionedItem(regEditListKey, sCode[i], 10, 10);
            }
        }
        stopSounds();
        focusIndex = 0;
        if (GameConfig.getChannelId().startsWith("zhangqu")) {
            errorMessage = "账号总字符数在6-20之间,只能由数字和字母组成。密码总字符数在6-20之间,只能由数字和字母组成";
        } else if (GameConfig.getMotherChannelId().equals("baiduy")) {
            errorMessage = "注：账号的长度请在4－10位之间，密码长度请在6－16位之间";
        } else {
            errorMessage = Localizer.getText(1572, "", null);
        }
    }

    public static int handleFlow() {
        byte stage_internal = stage;
        int result;

        if (stage_internal == 16) {
            result = AgreementDialog.updateAgreementStage();
            if (result == 0) {
                return 0;
            } else if (result == 1) {
                initLoadScreen();
            }
        } else if (TipDialog.visible) {
            result = TipDialog.pollAction();
            if (result >= 0) {
                byte current = stage;
                if (current == 6) {
                    stage = 1;
                } else if (returnToMenu && current == 11) {
                    GameFlow.reloadMainMenu();
                    returnToMenu = false;
                } else {
                    TipDialog.setVisible(false);
                    String tip = accountName3;
                    if (tip != null && !tip.equals("")) {
                        loadData("bakload", 0, 0);
                    }
                }
                ChargeManager.loginPending = false;
            }
        } else if (stage_internal == 1) {
            result = handleLoginResult();
            if (result == 6) {
                loginPending = true;
                stage = 2;
                reloadPanelSize();
                layoutPasswordPanel();
            } else if (result == 10) {
                if (GameSettings.isLastResultValid()) {
                    TipDialog.showWarning("您的实名信息已经注册！");
                } else {
                    loginPending = true;
                    stage = 11;
                    reloadPanelSize();
                    layoutRealNamePanel();
                }
            } else if (result == 3) {
                stage = 3;
                layoutConfigPanel();
            } else if (result == 5) {
                if (!GameConfig.getChannelId().startsWith("") && !GameConfig.getMotherChannelId().startsWith("gamebox")
                        && !GameConfig.getChannelId().startsWith("gamebox")
                        && !GameConfig.getChannelId().startsWith("appstore")
                        && !GameConfig.getMotherChannelId().startsWith("")
                        && !GameConfig.getMotherChannelId().startsWith("appstore")) {
                    TipDialog.showNotice(Localizer.getText(1453, "", null));
                    openBindPage();
                } else {
                    String bstr = GameSettings.getSessionId();
                    if (bstr != null && !bstr.equals("")) {
                        AccountScreens.initUnbindScreen();
                        stage = 14;
                    } else {
                        AccountScreens.initRegisterScreen();
                        stage = 13;
                    }
                }
            } else if (result == 9) {
                stage = 9;
                layoutPage();
            } else {
                return result;
            }
        } else if (stage_internal == 2) {
            result = processPasswordPage();
            if (result == 3) {
                stage = 1;
                layoutLoginButtons();

                for (int i = 0; i < 4; ++i) {
                    BaseInput.clearText(inputKeys[i]);
                }
                passwordValues = new String[]{"", "", "", ""};
            } else {
                if (result != 4) {
                    return result;
                }
                if (passwordValues[0].equals("")) {
                    TipDialog.showWarning("账号不能为空");
                } else if (passwordValues[1].equals("")) {
                    TipDialog.showWarning(Localizer.getText(1628, "", null));
                } else if (passwordValues[2].equals("")) {
                    TipDialog.showWarning(Localizer.getText(1539, "", null));
                } else if (passwordValues[3].equals("")) {
                    TipDialog.showWarning(Localizer.getText(1479, "", null));
                } else if (!passwordValues[0].equals(account)) {
                    TipDialog.showWarning("只能对您当前登陆的账号进行修改");
                } else if (!passwordValues[2].equals(passwordValues[3])) {
                    TipDialog.showWarning(Localizer.getText(1622, "", null));
                } else if (passwordValues[2].length() < 6) {
                    TipDialog.showWarning(Localizer.getText(1481, "", null));
                } else if (passwordValues[3].length() < 6) {
                    TipDialog.showWarning(Localizer.getText(1623, "", null));
                } else if (!passwordValues[1].equals(password)) {
                    TipDialog.showWarning(Localizer.getText(1629, "", null));
                } else if (!BaseUtil.isDigitalOrEn(passwordValues[2])
                        || !BaseUtil.isDigitalOrEn(passwordValues[2])
                        || !BaseUtil.isDigitalOrEn(passwordValues[2])) {
                    TipDialog.showWarning(Localizer.getText(1621, "", null));
                } else {
                    stage = 7;
                    layoutLoginButtons();
                    TipDialog.showTipTimed(Localizer.getText(1630, "", null),
                            0);
                }
            }
        } else if (stage_internal == 11) {
            result = handleRealNameInput();
            if (result == 3) {
                stage = 1;
                layoutLoginButtons();

                for (int i = 0; i < 2; ++i) {
                    BaseInput.clearText(realNameInputIds[i]);
                }

                realNameValues = new String[]{"", "", ""};
                return -1;
            } else {
                if (result != 4) {
                    return result;
                }
                if (realNameValues[0].equals("")) {
                    TipDialog.showWarning("真实姓名不能为空");
                } else if (realNameValues[1].equals("")) {
                    TipDialog.showWarning("身份证号不能为空");
                } else if (!isSymbolOnly(realNameValues[0])) {
                    TipDialog.showWarning(Localizer.getText(2592, "", null));
                } else if (realNameValues[0].length() >= 2 && realNameValues[0].length() < 15) {
                    if (!isErrorCode(realNameValues[1])) {
                        TipDialog.showWarning(Localizer.getText(2567, "", null));
                    } else {
                        stage = 12;
                        TipDialog.showTipTimed(
                                Localizer.getText(2570,
                                        "",
                                        new String[][]{
                                                {"", realNameValues[0]},
                                                {"", realNameValues[1]},
                                        }), 0);
                    }
                } else {
                    TipDialog.showWarning("");
                }
            }
        } else if (stage_internal == 3) {
            result = handleRoleInput();
            if (result != 0) {
                return result;
            }

            stage = 1;
            layoutLoginPanel();
        } else if (stage_internal == 4) {
            result = DialogUi.pollIlluDialogCopy();
            if (result != 0) {
                return result;
            }

            stage = 1;
            layoutLoginButtons();
        } else if (stage_internal == 13) {
            result = AccountScreens.updateLoginState();
            if (result == 0 || result == 1) {
                stage = 1;
            }
        } else if (stage_internal == 14) {
            result = AccountScreens.updateUnbindState();
            if (result == 0 || result == 1) {
                stage = 1;
            }
        } else if (stage_internal == 5) {
            result = TipDialog.pollAction();
            if (result == 0) {
                LoginScreen.openUpdateUrl();
                stage = 1;
            } else if (result == 1) {
                stage = 1;
            }
        } else if (stage_internal == 6) {
            handleLoginPanel();
        } else if (stage_internal == 7) {
            result = TipDialog.pollAction();
            if (result == 0) {
                stage = 2;
                reloadPanelSize();
                requestPasswordChange(account, passwordValues[1], passwordValues[2], passwordValues[3]);
                TipDialog.showNotice(Localizer.getText(1610, "", null));
            } else if (result == 1) {
                stage = 2;
                reloadPanelSize();
                layoutPasswordPanel();
            }
        } else if (stage_internal == 12) {
            result = TipDialog.pollAction();
            if (result == 0) {
                stage = 11;
                reloadPanelSize();
                LoginScreen.requestIndulgeValidate(PassportSender.getLoginTicket(), password,
                        realNameValues[0], realNameValues[1], 1, "", false,
                        false);
                TipDialog.showNotice(Localizer.getText(2571, "", null));
            } else if (result == 1) {
                stage = 11;
                reloadPanelSize();
                layoutRealNamePanel();
            }
        } else if (stage_internal == 8) {
            result = TipDialog.pollAction();
            if (result == 0) {
                stage = 1;
                layoutLoginPanel();
            }
        } else if (stage_internal == 9) {
            result = updateActivityList();
            if (result == 0) {
                result = LoginScreen.indexOfString(listIds, listIds[itemOffset + (pageNumber - 1) * 5]);
                if (listUrls[result] == null) {
                    TipDialog.showNotice(Localizer.getText(53, "", null));
                    requestBulletinRead(listIds[itemOffset + (pageNumber - 1) * 5]);
                } else {
                    stage = 10;
                    openDetail(result + 1 + "" + cachedItems[result], listUrls[result]);
                }
            } else if (result != 1 && result != 2 && result != 3 && result == 4) {
                stage = 1;
                layoutLoginPanel();
            }
        } else if (stage_internal == 10) {
            result = checkDetailList();
            if (result != 0) {
                return result;
            }

            stage = 9;
            layoutPage();
        }
        return -1;
    }

    public static void refreshPanel() {
        TipDialog.drawTip();
    }

    public static int tryNextSuffix() {
        if (MenuBuffer.runMenu("suffixlist", 3).endsWith("2")) {
            byte selected = MenuBuffer.getSelected("suffixlist");
            if (selected == MenuBuffer.getNextSlot("suffixlist") - 1) {
                return 0;
            }
            setSuffixHost(suffixHosts[selected]);
            setCurrentTitle(suffixNames[selected]);
            return 1;
        }
        return -1;
    }

    public static void paintOverlay() {
        if (loginPending) {
            BasePaint.fillAlphaRect(0, 60, 0, 0,
                    BaseUtil.getScreenW(),
                    BaseUtil.getScreenH());
        }

        if (commandCode == 1) {
            refreshPanel();
        } else if (commandCode == 2) {
            TipDialog.drawTip();
        } else if (commandCode == 3) {
            TipDialog.drawTip();
        } else if (commandCode == 4) {
            TipDialog.drawTip();
        }

        if (TipDialog.visible) {
            BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(),
                    BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }

    public static void finishLogin() {
        LoginScreen.requestRealNameSwitch(GameConfig.getChannelNum(),
                AppConfig.getSystemInfo());
        TipDialog.showNotice(Localizer.getText(2808, "", null));
        TipDialog.setVisible(false);
        lastAction = 8;
    }
  public static String infoPanelKey = "infopanelbegin";
  public static boolean enabled = true;
  public static String confirmPasswordText = "";
  public static String extraText1 = "";
  public static String extraText2 = "";
  public static boolean agreementChecked = false;
  public static String roleButtonKey = "rolepagebtn";
  public static int defaultPage = 1;
  public static int tabMode;
  public static String challengeChooseListName = "challengelistchoose";
  public static short[] defaultRect;
  public static int challengeMode;
  public static long[] timeStamps;
  public static int helpStep;
  public static String[] textLines;
  public static short[] hitRectA;
  public static short[] hitRectB;
  public static short[] tailRect;
  public static boolean realNameDone = false;
  public static int extraOffset;
  public static int[] cancelButtonRect;
  public static int[] buttonPos;
  public static int btnGroupWidth;
  public static int btnHeight;

  public static int processPasswordPage() {
    boolean isPendingAction = false;
    for (int i = 0; i < 4; i++) {
      String text;
      text = BaseInput.getText(inputKeys[i]);
      if (!text.equals("")) {
        passwordValues[i] = text;
      }
      if (BaseExt.getCurPatForm() == 3) {
        passwordValues[i] = BaseInput.getText(inputKeys[i], passwordValues[i]);
        if (MenuBuffer.getSelected(passwordChangeListName) == i) {
          String[] str = {
            Localizer.getText(1366, "", null), Localizer.getText(1367, "", null),
            Localizer.getText(2183, "", null), Localizer.getText(2190, "", null)
          };
          BaseInput.showText(
                  1,
                  inputKeys[i],
                  str[i],
                  passwordValues[i],
                  0,
                  6,
                  12,
                  3,
                  false);
        }
      }
    }

    String result = null;
    int acvTem = TipDialog.pollTouchState();
    if (acvTem == 0) {
      if (BaseInput.isSingleKeyPressed(131072)) {
        MenuBuffer.setSelected(passwordChangeListName, 4);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      } else if (BaseInput.isSingleKeyPressed(262144)) {
        MenuBuffer.setSelected(passwordChangeListName, 5);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      }
      result = MenuBuffer.runMenu(passwordChangeListName, 3);
      if (result.endsWith("2")) {
        acvTem = 2;
      } else if (result.endsWith("1")) {
        acvTem = -1;
      }
    }
    if (acvTem == 2 || isPendingAction == true) {
      if (
              (MenuBuffer.getSelected(passwordChangeListName) >= 0) && (MenuBuffer.getSelected(passwordChangeListName) < 4)
      ) {
        String[] tip = {
            Localizer.getText(1366, "", null), Localizer.getText(1367, "", null),
            Localizer.getText(2183, "", null), Localizer.getText(2190, "", null)
        };
          BaseInput.showText(
                  BaseExt.getCurPatForm() == 3 ? 1 : 0,
                  inputKeys[MenuBuffer.getSelected(passwordChangeListName)],
                  tip[MenuBuffer.getSelected(passwordChangeListName)],
                  passwordValues[MenuBuffer.getSelected(passwordChangeListName)],
                  0,
                  6,
                  MenuBuffer.getSelected(passwordChangeListName) == 0 ? 16 : 12,
                  3,
                  false);
      } else if (MenuBuffer.getSelected(passwordChangeListName) == 4) {
        return 4;
      } else if (MenuBuffer.getSelected(passwordChangeListName) == 5) {
        return 3;
      }
    }
    return -1;
  }

  public static void runMainState() {
    if (helpStep == 0) {
      drawRealNameScreen();
    } else if (helpStep == 1) {
      TipDialog.drawDialog();
    } else if (helpStep == 2) {
      TipDialog.drawDialog();
    } else if (helpStep == 3) {
      TipDialog.drawDialog();
    } else if (helpStep == 4) {
      TipDialog.drawDialog();
    }
  }

  public static void reloadPanelSize() {
    panelWidth = BaseRes.getResWidth(8505, 0);
    panelHeight = BaseRes.getResHeight(8505, 0);
    panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
  }

  public static int handleRealNameInput() {
    boolean isPendingAction = false;
    for (int i = 0; i < 2; i++) {
      String text = BaseInput.getText(realNameInputIds[i]);
      if (!text.equals("")) {
        realNameValues[i] = text;
      }
      if (BaseExt.getCurPatForm() == 3) {
        realNameValues[i] = BaseInput.getText(realNameInputIds[i], realNameValues[i]);
        if (MenuBuffer.getSelected(passwordRealnameListName) == i) {
          String[] str = { Localizer.getText(2562, "", null), Localizer.getText(2563, "", null) };
          BaseInput.showText(
                  1,
                  realNameInputIds[i],
                  str[i],
                  realNameValues[i],
                  0,
                  6,
                  12,
                  3,
                  false);
        }
      }
    }

    String result = null;
    int acvTem = TipDialog.pollTouchState();
    if (acvTem == 0) {
      if (BaseInput.isSingleKeyPressed(131072)) {
        MenuBuffer.setSelected(passwordRealnameListName, 2);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      } else if (BaseInput.isSingleKeyPressed(262144)) {
        MenuBuffer.setSelected(passwordRealnameListName, 3);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      }
      result = MenuBuffer.runMenu(passwordRealnameListName, 3);
      if (result.endsWith("2")) {
        acvTem = 2;
      } else if (result.endsWith("1")) {
        acvTem = -1;
      }
    }
    if (acvTem == 2 || isPendingAction == true) {
      byte sel = MenuBuffer.getSelected(passwordRealnameListName);
      if (sel >= 0 && sel < 2) {
        String[] tip = {
          Localizer.getText(2562, "", null), Localizer.getText(2563, "", null)
        };
          BaseInput.showText(
                  BaseExt.getCurPatForm() == 3 ? 1 : 0,
                  realNameInputIds[sel],
                  tip[sel],
                  realNameValues[sel],
                  0,
                  6,
                  sel == 0 ? 80 : 25,
                  sel == 0 ? 0 : 3,
                  false);
      } else if (sel == 2) {
        realNameDone = true;
        return 4;
      } else if (sel == 3) {
        return 3;
      }
    }
    return -1;
  }

  public static void drawRegisterPanel() {
    panelWidth = BaseRes.getResWidth(8505, 0);
    panelHeight = BaseRes.getResHeight(8505, 0);
    if (busy) {
      panelHeight = BaseRes.getResHeight(10636, 0);
    }
    panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    if (busy) {
      BaseRes.drawPng(10636, panelX, panelY, 0);
    } else {
      BaseRes.drawPng(8505, panelX, panelY, 0);
    }


      BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);

    String[] itemKeys = { "", "", "", "", "", "", "", "", "", "", "" };
    MenuBuffer.drawMenu(regEditListKey, true, false);
    BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[0]), MenuBuffer.getItemY(regEditListKey, itemKeys[0]), 0);
    BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[1]), MenuBuffer.getItemY(regEditListKey, itemKeys[1]), 0);
    BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[2]), MenuBuffer.getItemY(regEditListKey, itemKeys[2]), 0);
    int imgNameW = BaseRes.getResWidth(8655, 0);
    int imgPwdW = BaseRes.getResWidth(10632, 0);
    if (busy) {
      BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[5]) + 10, MenuBuffer.getItemY(regEditListKey, itemKeys[5]), 0);
      BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[6]) + 10, MenuBuffer.getItemY(regEditListKey, itemKeys[6]), 0);
      String b_str = Localizer.getText(3076, "", null);
      TipDialog.drawBorderString(b_str, panelX + (panelWidth - BasePaint.getStringWidth(b_str)) / 2, MenuBuffer.getItemY(regEditListKey, itemKeys[5]) - 35, 8708054, 19736, 0);
    }
    BaseRes.drawPng(8655, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[0]) + 3, 0);

    if (!isRestrictedDevice()) {
      BaseRes.drawPng(8652, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[1]) + 3, 0);
    } else {
      BaseRes.drawPng(8652, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 40, MenuBuffer.getItemY(regEditListKey, itemKeys[1]) + 3, 0);
    }
    BaseRes.drawPng(8657, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[2]) + 3, 0);

    if (busy) {
      BaseRes.drawPng(10632, panelX + (panelWidth - imgPwdW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[5]) + 3, 0);
      BaseRes.drawPng(10633, panelX + (panelWidth - imgPwdW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[6]) + 3, 0);
    }

    ScrollText.draw("regeditStrTip", errorMessage + Localizer.getText(2614, "", null), panelX + 20,
    panelY + retryCount + 5,
      panelWidth - 40 - BaseRes.getResWidth(10352, 0),
    BasePaint.getStringWidth(errorMessage + Localizer.getText(2614, "", null)) > panelWidth - 40 - 8,
            14596231);

    BasePaint.setColor(DialogUi.colorPalette[0]);


      if (VerticalScrollCache.autoScroll(infoPanelKey, 2L, lastTime) == 3) {
        lastTime = GameFlow.currentTimeMs();
      }
      int infoPanelY = VerticalScrollCache.getState(infoPanelKey)[5];
      BasePaint.drawStringRect(
              inputText,
              panelX + (panelWidth - buttonHeight) / 2,
              MenuBuffer.getItemY(regEditListKey, itemKeys[10]) + colorNormal + retryCount - infoPanelY,
              panelX + (panelWidth - buttonHeight) / 2,
              MenuBuffer.getItemY(regEditListKey, itemKeys[10]) + colorNormal + retryCount,
              buttonHeight, DialogUi.fontHeight * 4);

    String content1 = "";
    String content2 = "";
    content1 = passwordText.length() > 0 ? "******" : passwordText;
    content2 = confirmPasswordText.length() > 0 ? "******" : confirmPasswordText;

      if (BaseExt.getCurPatForm() == 3) {
        content1 = "";
        for (int i = 0; i < passwordText.length(); i++) content1 = content1 + "*";
        content2 = "";
        for (int i = 0; i < confirmPasswordText.length(); i++) content2 = content2 + "*";
      }

    // blinking text cursor in the focused field
    blinkTick++;
    if (
      MenuBuffer.getSelected(regEditListKey) == 0 ||
      MenuBuffer.getSelected(regEditListKey) == 1 || MenuBuffer.getSelected(regEditListKey) == 2 ||
      MenuBuffer.getSelected(regEditListKey) == 6 ||
      MenuBuffer.getSelected(regEditListKey) == 7 || MenuBuffer.getSelected(regEditListKey) == 3
    ) {
      if (blinkTick % 40 < 20) {
        if (blinkTick > 300) blinkTick = 0;
        for (int i = 0; i < 10; i++) {
          if (i == MenuBuffer.getSelected(regEditListKey)) {
            int lenxian = 0;
            if (i == 1) {
              lenxian = BasePaint.getStringWidth(content1);
            } else if (i == 2) {
              lenxian = BasePaint.getStringWidth(content2);
            } else if (i == 0) {
              lenxian = BasePaint.getStringWidth(accountText);
            } else if (busy && i == 6) {
              lenxian = BasePaint.getStringWidth(extraText1);
            } else if (busy && i == 7) {
              lenxian = BasePaint.getStringWidth(extraText2);
            }
            int ix = i > 5 ? 10 : 0;
            int yx = MenuBuffer.getItemX(regEditListKey, itemKeys[i > 5 ? i - 1 : i]) + ix + 5;
            if (lenxian > BaseRes.getResWidth(8550, 0) - 15) {
              lenxian = BaseRes.getResWidth(8550, 0) - 15;
            }
              BasePaint.drawString(
                      "|",
                      yx + lenxian,
                      MenuBuffer.getItemY(regEditListKey, itemKeys[i > 5 ? i - 1 : i]) +
                      (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) /
                      2 +
                      5,
                      0
              );
          }
        }
      }
    }

    TipDialog.drawClippedString(
        accountText,
        MenuBuffer.getItemX(regEditListKey, itemKeys[0]) + 5,
        MenuBuffer.getItemY(regEditListKey, itemKeys[0]) + (fieldHeight - DialogUi.fontHeight) / 2,
        BaseRes.getResWidth(8550, 0) - 15, DialogUi.colorPalette[0]);

    TipDialog.drawColorString(content1,
            MenuBuffer.getItemX(regEditListKey, itemKeys[1]) + 5,
            MenuBuffer.getItemY(regEditListKey, itemKeys[1]) + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.colorPalette[0]);

    TipDialog.drawColorString(content2,
            MenuBuffer.getItemX(regEditListKey, itemKeys[2]) + 5,
            MenuBuffer.getItemY(regEditListKey, itemKeys[2]) + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.colorPalette[0]);

    if (busy) {
      int _x = MenuBuffer.getItemX(regEditListKey, itemKeys[5]) + 15;
      int _y = MenuBuffer.getItemY(regEditListKey, itemKeys[5]) + (fieldHeight - DialogUi.fontHeight) / 2;
      if (extraText1.equals("")) {
        BasePaint.setColor(3158064);
        String bString1 = Localizer.getText(3077, "", null);
        int xLen = BasePaint.getStringWidth(bString1);
        BasePaint.drawString(bString1, _x + (labelWidth - xLen) / 2, _y, 0);
      } else {
        TipDialog.drawClippedString(
            extraText1,
            _x,
            _y,
            BaseRes.getResWidth(8550, 0) - 15,
            DialogUi.colorPalette[0]);
      }
      _x = MenuBuffer.getItemX(regEditListKey, itemKeys[6]) + 15;
      _y = MenuBuffer.getItemY(regEditListKey, itemKeys[6]) + (fieldHeight - DialogUi.fontHeight) / 2;
      if (extraText2.equals("")) {
        BasePaint.setColor(3158064);
        String bString2 = Localizer.getText(3078, "", null);
        int xLen2 = BasePaint.getStringWidth(bString2);
        BasePaint.drawString(bString2, _x + (labelWidth - xLen2) / 2, _y, 0);
      } else {
        TipDialog.drawClippedString(
            extraText2,
            _x,
            _y,
            BaseRes.getResWidth(8550, 0) - 15,
            DialogUi.colorPalette[0]);
      }
    }

    BaseRes.drawPng(8551, MenuBuffer.getItemX(regEditListKey, itemKeys[3]), MenuBuffer.getItemY(regEditListKey, itemKeys[3]), 0);

      String xmstr1 = Localizer.getText(1376, "", null);
      String xmstr2 = Localizer.getText(1374, "", null);
      int xmlen1 = BasePaint.getStringWidth(xmstr1);
      int xmlen2 = BasePaint.getStringWidth(xmstr2);
      int imgIdxW = BaseRes.getResWidth(4466, 0);
      int imgIdxH = BaseRes.getResHeight(4466, 0);
      int agreeX = MenuBuffer.getItemX(regEditListKey, itemKeys[3]) + imgIdxW + 10;

      int agreeY = MenuBuffer.getItemY(regEditListKey, itemKeys[3]) + (imgIdxH - BasePaint.getFontHeight()) / 2 + 2;


      TipDialog.drawColorString(xmstr1, agreeX, agreeY, 0, 16744272);

      agreeX += xmlen1;

      int xmstr2Color = DialogUi.colorPalette[0];
      TipDialog.drawColorString(xmstr2, agreeX, agreeY, 0, xmstr2Color);
      BasePaint.setColor(xmstr2Color);
      BasePaint.drawLine(agreeX, agreeY + DialogUi.fontHeight,
              agreeX + xmlen2,
              agreeY + DialogUi.fontHeight);

      String xmstr3 = Localizer.getText(3055, "", null);
      String xmstr4 = Localizer.getText(3051, "", null);
      int xmlen3 = BasePaint.getStringWidth(xmstr3);
      int xmlen4 = BasePaint.getStringWidth(xmstr4);
      TipDialog.drawColorString(xmstr3, agreeX + xmlen2, agreeY, 0, 16744272);
      int xmstr4Color = DialogUi.colorPalette[0];
      TipDialog.drawColorString(xmstr4, agreeX + xmlen2 + xmlen3, agreeY, 0, xmstr4Color);
      BasePaint.setColor(xmstr4Color);
      int fontHight = DialogUi.fontHeight;
      BasePaint.drawLine(agreeX + xmlen2 + xmlen3, agreeY + fontHight,
              agreeX + xmlen2 + xmlen3 + xmlen4,
              agreeY + fontHight);

    BaseRes.drawPng(12547,
    MenuBuffer.getItemX(regEditListKey, "regiditCadpa"),
    MenuBuffer.getItemY(regEditListKey, "regiditCadpa"), 0);
    if (agreementChecked) {
      BaseRes.drawPng(8552, MenuBuffer.getItemX(regEditListKey, itemKeys[3]), MenuBuffer.getItemY(regEditListKey, itemKeys[3]), 0);
    }
    pauseGame();
  }

  public static void initPanelLayout() {
    currentPage = defaultPage;

    updatePanelSize(0, 0);
    btnGroupWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
    btnHeight = BaseRes.getResHeight(10288, 0);
    defaultRect = new short[] {
    (short) ((BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2),
    (short) ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2),
    (short) BaseRes.getResWidth(10468, 0),
    (short) BaseRes.getResHeight(10468, 0) };
    int cancelBtnHeight = BaseRes.getResHeight(10251, 0);
    int acvBtnWidth = BaseRes.getResWidth(10251, 0);

    String[] itemKeys = { "", "", "", "" };

    hitRectA =
        new short[] {
          0,
          (short) (panelY + panelHeight - cancelBtnHeight - 5),
          (short) (
            BaseUtil.getScreenW() / 2 -
            15 -
            btnGroupWidth / 2
          ),
          (short) (
            BaseUtil.getScreenH() -
            (panelY + panelHeight - cancelBtnHeight - 5)
          )
        };
    hitRectB =
        new short[] {
          (short) (
            BaseUtil.getScreenW() / 2 +
            btnGroupWidth / 2 +
            15
          ),
          hitRectA[1],
          (short) (
            BaseUtil.getScreenW() / 2 -
            15 -
            btnGroupWidth / 2
          ),
          hitRectA[3]
        };
    int tempPY = panelY + panelHeight - cancelBtnHeight - 5;
    int tempPX = (BaseUtil.getScreenW() - btnGroupWidth) / 2 - acvBtnWidth;

    MenuBuffer.removeMenu(roleButtonKey, true);
    MenuBuffer.addGroup(roleButtonKey);
    CommandBuffer.addWithCode(itemKeys[0], hitRectA[2], hitRectA[3]);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[0], hitRectA[0], hitRectA[1]);
    tempPY += (cancelBtnHeight - btnHeight) / 2 + 1;
    CommandBuffer.addWithCode(itemKeys[1], btnGroupWidth, btnHeight);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[1], tempPX + acvBtnWidth, tempPY);
    CommandBuffer.addWithCode(itemKeys[2], hitRectB[2], hitRectB[3]);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[2], hitRectB[0], hitRectB[1]);
    tempPX = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
    tempPY = panelY;
    tailRect = new short[] { (short) tempPX, (short) tempPY, (short) BaseRes.getResWidth(10352, 0), (short) BaseRes.getResHeight(10352, 0) };
    CommandBuffer.addWithCode(itemKeys[3], tailRect[2], tailRect[3]);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[3], tailRect[0], tailRect[1]);
    short[] p = new short[4];
    p[0] = defaultRect[0];
    p[1] = defaultRect[1];
    p[2] = defaultRect[2];
    p[3] = defaultRect[3];
    bottomRect = p;
    layoutGrid(challengeChooseListName, timeStamps.length, bottomRect);
    challengeMode = 0;
  }

  public static int processInputState() {
      if (TipDialog.visible) {
        if (TipDialog.pollDialogResult() >= 0) {
          TipDialog.setDialogVisible(false);
        }
        return -1;
      } else if (drawState == 1) {
        return processPasswordPage();
      }
    return -1;
  }

  public static void resetServiceList() {
    ScrollList.clearItems(serviceListName);
    int len = serverNames[tabMode].length;
    for (int i = 0; i < len; i++) {
      ScrollList.appendItemSize(serviceListName, 20);
    }
    ScrollList.setSelected(serviceListName, 0);
  }

  public static int pollInputState() {
    return TipDialog.pollDialogResult();
  }
    public static int lastPageItemCount;
    public static int visibleItemCount;
    public static int pageBoxWidth;
    public static int gridPageCount;
    public static int pageBoxHeight;
    public static boolean dialogShown;
    public static short[] prevPageRect;
    public static short[] nextPageRect;
    public static byte flagByte;
    public static int smallButtonHeight;
    public static int inputHeight;
    public static short[] extraRect;
    public static int smallButtonWidth;
    public static int bannerWidth;
    public static int bannerHeight;
    public static byte loadStage;

    public static String[][] idTable;
    public static int[] valueTable;
    public static String messageText;
    public static long[] itemIds;

    public static int[][] itemCounts;

    public static byte[][] itemFlags;
    public static int gridSelected;
    public static int auxIndex;
    public static short[] auxRect;
    public static boolean busy3;
    public static short[] popupRect;
    public static int scrollY;
    public static int listCount;
    public static int gridItemCount;
    public static int gridCellHeight;
    public static int gridCellWidth;
    public static short[] gridRect;
    public static int[] roleIcons;
    public static String beginLoginListKey = "comlistbeginnewlogin";
    public static boolean firstShow = true;
    public static short[] iconResIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static short[] extraIds = null;
    public static int gridRows = 5;
    public static int gridColumns = 1;
    public static int gridPage = 1;
    public static String passportMenuKey = "comlistregedit";
    public static String registerAccount = "";
    public static String registerPassword = "";
    public static String registerPasswordAgain = "";
    public static String connectError = "";
    public static boolean agreeChecked = false;
    public static boolean noticeShown = false;
    public static String fcmListKey = "commonlistFCMMain";
    public static int pendingIndex = -1;
    public static String[] realNameInfo = {"", ""};
    public static int detailIndex = 0;

    public static void onDraw(){
        // Action 8 shows only the tip dialog and skips every other layer.
        if(lastAction==8){
            TipDialog.drawTip();
            return;
        }
        // A busy state draws the register panel underneath and dims it, except when action 1
        // already draws that panel.
        if(busy3&&lastAction!=1){
            drawRegisterPanel();
            BasePaint.fillAlphaRect(0,0x3C,0,0,BaseUtil.getScreenW(),BaseUtil.getScreenH());
        }
        switch(lastAction){
            case 1:   drawRegisterPanel(); break;
            case 2:   DialogUi.drawIlluDialogWithIcon(); break;
            case 4:   DialogUi.drawIlluDialogWithIcon(); break;
            case 5:   AgreementDialog.runStage(); break;
            case 6:   drawSuffixList(); break;
            case 7: refreshFcmInputs(); break;
            case 10: ImportantNotice.drawNotice(); break;
            case 9:   AgreementDialog.runStage(); break;
        }
        // A visible tip is drawn last, over a light dim, so it stays on top of any panel.
        if(TipDialog.visible){
            BasePaint.fillAlphaRect(0,0x1E,0,0,BaseUtil.getScreenW(),BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }

    public static void initMain(){
        // Screens 320 high or less get a shorter panel.
        if(DialogUi.screenHeight<=320)updatePanelSize(360,320);else updatePanelSize(360,360);
        loadStage=1;layoutPanel2();
        // Background data is only loaded when no tip is pending, so it cannot take over an open
        // dialog.
        if(!TipDialog.visible)loadData("bakload",0,0);
        currentPage=1;
    }
    public static int runServerFlow(){
        // While a tip is shown it takes all input; any answer closes it and goes back to the load
        // screen.
        if(TipDialog.visible){
            int r=TipDialog.pollAction();
            if(r>=0){TipDialog.setVisible(false);initLoadScreen();nextState=4;}
            return -1;
        }
        switch(commandCode){
        case 1:{
            int cmd=pollInputState();
            // Cancelling the server move first asks for confirmation; that answer is handled in
            // case 2.
            if(cmd==0){TipDialog.showTip(Localizer.getText(1747,"di_提示确定要取消转服",null),0);TipDialog.setCmdIndex(1);commandCode=2;}
            else if(cmd==1){nextState=5;layoutPanel2();}
            break;}
        case 2:{ int r=TipDialog.pollAction();
            if(r==0){ShiftMenu.cancelShift();TipDialog.showNotice(Localizer.getText(1613,"di_联网取消转服",null));}
            else if(r==1){openDetailAt(ShiftMenu.shiftMessage,detailIndex,0);commandCode=1;}
            break;}
        case 3:{ int r=TipDialog.pollAction();
            // Confirming sends the login base info with the current passport ticket, session token
            // and channel.
            if(r==0){setMainState((byte)0);TipDialog.showNotice(Localizer.getText(1468,"di_联网角色信息",null));sendLoginBaseInfo(PassportSender.getPassportTicket(),PassportSender.getSessionToken(),GameConfig.getChannelNum());}
            else if(r==1){if(ShiftMenu.getReturnMode()==0){nextState=4;initLoadScreen();}
                           else if(ShiftMenu.getReturnMode()==1){nextState=1;initSession();}}
            break;}
        case 4:{ int r=TipDialog.pollAction();
            if(r==0){ShiftMenu.sendReturnRequest();TipDialog.showNotice(Localizer.getText(1750,"di_提示请求转服信",null));}
            break;}
        }
        return -1;
    }
    public static void clearPending(){if(dialogShown){dialogShown=false;}TipDialog.drawTip();}
    public static void initGameSet(){
        updatePanelSize(0,0);
        bannerWidth =BaseRes.getResWidth(10407,0);bannerHeight =BaseRes.getResHeight(10407,0);
        int h=TipDialog.getItemHeight(8);
        String[] cmds={"gameset_sure","gameset_huifu","gameset_return"};
        ScrollList.removeList("gameset");
        int py=panelY+10,ph=panelHeight-20;
        MenuBuffer.removeMenu("gameset",true);
        CommandBuffer.add(cmds[0],28,10543,10543,"",buttonWidth2);
        CommandBuffer.add(cmds[1],28,10544,10544,"恢复",buttonWidth2);
        CommandBuffer.addWithCode(cmds[2],BaseRes.getResWidth(10352,0),BaseRes.getResHeight(10352,0));
        short[] bg={(short)((BaseUtil.getScreenW()-bannerWidth)/2),(short)((BaseUtil.getScreenH()-bannerHeight)/2),(short)BaseRes.getResWidth(10407,0),(short)BaseRes.getResHeight(10407,0)};
        ScrollList.removeList("gameset");ScrollList.addList("gameset",bg);ScrollList.setMode("gameset",(byte)1);
        // Each of the 17 settings gets a row in the scroll list and a command; this count must
        // match the size of counters.
        for(int i=0;i<17;i++) ScrollList.appendItemSize("gameset",BaseRes.getResHeight(10444,0)+10);
        for(int i=0;i<17;i++){counters[i]=ScriptManager.getSetting(i);CommandBuffer.addWithCode("gameset_"+i,bannerWidth/2,bannerHeight/7);}
        // Buttons are only placed when the group is newly added, i.e. addGroup returned 0.
        if(MenuBuffer.addGroup("gameset")==0){int cy=py+ph-h;MenuBuffer.addPositionedItem("gameset",cmds[0],panelX+buttonWidth2/2,cy);MenuBuffer.addPositionedItem("gameset",cmds[1],panelX+panelWidth-buttonWidth2*3/2,cy);MenuBuffer.addPositionedItem("gameset",cmds[2],panelX+panelWidth-BaseRes.getResWidth(10352,0),panelY);}
        gameSetState=0;
    }

    public static void drawChallengeList() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        TagPanels.drawTag(chooseServiceTabName);
        short[] itemsRect = challengeItemsRect;
        BaseRes.drawPng(10465, itemsRect[0] + 4, itemsRect[1], 0);
        BaseRes.drawPng(10546, panelX + (panelWidth - BaseRes.getResWidth(10464, 0)) / 2, panelY + 10, 0);
        int rightArrowImage = 10251;
        int arrowHeight = BaseRes.getResHeight(10251, 0);
        int arrowWidth = BaseRes.getResWidth(10251, 0);
        int barY = panelY + panelHeight - arrowHeight + 10;
        int barX = (BaseUtil.getScreenW() - pageBarWidth) / 2 - arrowWidth;
        int leftArrowImage;
        if (BaseInput.getPointX() != -1 && TipDialog.isPointerIn(prevPageButtonRect[0], prevPageButtonRect[1],
                prevPageButtonRect[2], prevPageButtonRect[3])) {
            leftArrowImage = 10251;
        } else {
            leftArrowImage = 10250;
        }
        BaseRes.drawPng(leftArrowImage, barX, barY, 2);
        if (BaseInput.getPointX() == -1 || !TipDialog.isPointerIn(nextPageButtonRect[0], nextPageButtonRect[1],
                nextPageButtonRect[2], nextPageButtonRect[3])) {
            rightArrowImage = 10250;
        }
        BaseRes.drawPng(rightArrowImage, pageBarWidth + barX + arrowWidth, barY, 0);
        int barLeft = barX + arrowWidth;
        BaseRes.drawPng(10288, barLeft, barY, 0);
        BaseRes.drawPng(10288, pageBarWidth + barLeft - BaseRes.getResWidth(10288, 0), barY, 2);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barLeft, barY, 0);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barLeft + BaseRes.getResWidth(10289, 0), barY, 0);
        int pageTextY = barY + ((arrowHeight - pageBarHeight) / 2 + 1);
        String pageText = challengePage + "/" + challengePageCount;
        BasePaint.setFont(-1, DialogUi.fontSize);
        BasePaint.drawString(pageText, barLeft + (pageBarWidth - BasePaint.getStringWidth(pageText)) / 2,
                pageTextY + (pageBarHeight - DialogUi.fontHeight) / 2, 0);
        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        int iconSize = BaseRes.getResWidth(challengeIconIds[0], 0);
        MenuBuffer.display(challengeButtonListName, true);
        String[] itemNames = new String[challengeItemsOnPage + (challengePage - 1) * 6];
        for (int i = 0; i < challengeItemsOnPage; i++) {
            // six items per page
            int index = (challengePage - 1) * 6 + i;
            if (index >= challengeIds[challengeTab].length) {
                return;
            }
            if (challengeIds[challengeTab][index] != -1) {
                itemNames[index] = challengeListName + "role" + i + (challengePage - 1) * 6;
                int itemX = MenuBuffer.getItemX(challengeListName, itemNames[index]);
                int itemY = MenuBuffer.getItemY(challengeListName, itemNames[index]);
                int itemWidth = CommandBuffer.getCode(itemNames[index]);
                int itemHeight = CommandBuffer.getWidth(itemNames[index]);
                TipDialog.drawFrame(6, itemX, itemY, itemWidth, itemHeight);
                BasePaint.setColor(14403488);
                int type = challengeType;
                if (type < 0) {
                    return;
                }
                String[] parts = ExtAPI.split(challengeNames[type][challengeIds[challengeTab][index]], "(");
                BasePaint.setColor(14403488);
                if (challengeType != -1) {
                    BaseRes.drawPng(challengeIconIds[challengeIconIndexes[challengeType][challengeIds[challengeTab][index]]],
                            itemX + 3 + iconSize, itemY + (itemHeight - iconSize) / 2, 0);
                    if (parts.length == 1) {
                        String title = parts[0];
                        int iconSpace = iconSize * 3;
                        int lines = TipDialog.getTextHeight(title, itemWidth - iconSpace - 2 - 6) / BasePaint.getFontHeight();
                        if (lines == 1) {
                            BasePaint.drawString(parts[0], itemX + (itemWidth - BasePaint.getStringWidth(parts[0])) / 2,
                                    itemY + (itemHeight - BasePaint.getFontHeight()) / 2, 0);
                        } else if (lines >= 2) {
                            String fullName = challengeNames[challengeType][challengeIds[challengeTab][index]];
                            String shownName = parts[0];
                            itemX += 5;
                            int textY = itemY + (itemHeight - BasePaint.getFontHeight()) / 2;
                            itemWidth -= 20;
                            ScrollText.draw(fullName, shownName, itemX + iconSpace, textY, itemWidth - iconSpace, true, 14403488);
                        }
                    } else if (parts.length >= 2) {
                        String title = parts[0];
                        int iconSpace = iconSize * 3;
                        if (TipDialog.getTextHeight(title, itemWidth - iconSpace - 2 - 6) / BasePaint.getFontHeight() == 1) {
                            BasePaint.drawString(parts[0], (itemWidth - BasePaint.getStringWidth(parts[0])) / 2 + itemX,
                                    (itemHeight + 2) / 2 + itemY - BasePaint.getFontHeight(), 0);
                        } else {
                            ScrollText.draw(challengeNames[challengeType][challengeIds[challengeTab][index]], parts[0],
                                    itemX + 5 + iconSpace, (itemHeight + 2) / 2 + itemY - BasePaint.getFontHeight(),
                                    itemWidth - 20 - iconSpace, true, 14403488);
                        }
                        int fontSize = DialogUi.fontSize;
                        if (fontSize <= 14) {
                            BasePaint.drawString("(" + parts[1], itemX + (itemWidth - BasePaint.getStringWidth(parts[1])) / 2,
                                    itemY + itemHeight - BasePaint.getFontHeight() - 8, 0);
                        } else {
                            // draw the second line in a smaller font
                            BasePaint.setFont(-1, fontSize - 2);
                            BasePaint.drawString("(" + parts[1], itemX + (itemWidth - BasePaint.getStringWidth(parts[1])) / 2,
                                    itemY + itemHeight - BasePaint.getFontHeight() - 8, 0);
                            BasePaint.setFont(-1, fontSize);
                        }
                    }
                }
            }
        }
    }

    public static void initButtonMetrics(){
        margin=10;
        buttonHeight=TipDialog.getItemHeight(28);
        inputHeight=TipDialog.getItemHeight(28);
        smallButtonHeight=TipDialog.getItemHeight(29);
        buttonWidth=TipDialog.getItemWidth(28);
        smallButtonWidth=TipDialog.getItemWidth(29);
        // the role screen's enter button (style 29, buildRoleScreen), whose width nothing else sets
        enterButtonWidth=TipDialog.getItemWidth(29);
        buttonWidth2=TipDialog.getItemWidth(28);
        int fontHeight=DialogUi.fontHeight;
        fieldHeight=BaseRes.getResHeight(8550,0);
    }

    // 注册
    public static int runRegisterFlow(){
        // Empty input fields never overwrite values already kept, so a cleared field keeps its
        // last text.
        String accountInput=BaseInput.getText("regeditAccountInput");
        if(!accountInput.equals(""))registerAccount=accountInput;
        String passwordInput=BaseInput.getText("regeditpasswordInput");
        if(!passwordInput.equals(""))registerPassword=passwordInput;
        String againInput=BaseInput.getText("regeditpasswordagain");
        if(!againInput.equals(""))registerPasswordAgain=againInput;
        String nameInput=BaseInput.getText("regeditrealname");
        if(!nameInput.equals(""))extraText1=nameInput;
        String idInput=BaseInput.getText("regeditidnum");
        if(!idInput.equals(""))connectError=idInput;
        // On form 3 the stored values are also passed as defaults, and the selected field opens
        // for input at once.
        if(BaseExt.getCurPatForm()==3){
            registerAccount=BaseInput.getText("regeditAccountInput",registerAccount);
            registerPassword=BaseInput.getText("regeditpasswordInput",registerPassword);
            registerPasswordAgain=BaseInput.getText("regeditpasswordagain",registerPasswordAgain);
            if(stage==0){
                if(MenuBuffer.getSelected(passportMenuKey)==0)BaseInput.showText(1,"regeditAccountInput",Localizer.getText(1366,"di_账号",null),registerAccount,0,3,16,3,false);
                else if(MenuBuffer.getSelected(passportMenuKey)==1)BaseInput.showText(1,"regeditpasswordInput",Localizer.getText(1367,"di_密码",null),registerPassword,0,6,12,3,false);
                else if(MenuBuffer.getSelected(passportMenuKey)==2)BaseInput.showText(1,"regeditpasswordagain",Localizer.getText(2193,"di_重复",null),registerPasswordAgain,0,6,12,3,false);
            }
        }
        // the register's checks and request (onMenuClick 8) and the panel read the typed texts under these names
        accountText=registerAccount;passwordText=registerPassword;accountError=registerPasswordAgain;
        int key=TipDialog.pollKey();
        // Command ids ending in "2" act as a select; ones ending in "1" reset the stage to 0.
        if(key==0){ String cmd=MenuBuffer.runMenu(passportMenuKey,stage==0?3:2);
            if(cmd.endsWith("2"))key=2;else if(cmd.endsWith("1"))stage=0;flushCache();}
        if(key==2&&stage==0){if(MenuBuffer.getSelected(passportMenuKey)==0)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditAccountInput",Localizer.getText(1366,"di_账号",null),registerAccount,0,6,19,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==1)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditpasswordInput",Localizer.getText(1367,"di_密码",null),registerPassword,0,6,19,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==2)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditpasswordagain",Localizer.getText(2193,"di_重复",null),registerPasswordAgain,0,6,19,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==3)agreeChecked^=true;
            else if(MenuBuffer.getSelected(passportMenuKey)==6)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditrealname",Localizer.getText(2562,"di_真实的姓名",null),extraText1,0,6,8,0,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==7)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditidnum",Localizer.getText(2563,"di_身份证号",null),connectError,0,6,25,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==10)return 12;
            else if(MenuBuffer.getSelected(passportMenuKey)==11)return 13;
            else return MenuBuffer.getSelected(passportMenuKey);}
        return -1;
    }

    /**
     * Fits a gridCols by columnsPerPage grid into bounds and centres it. Only the current page's
     * commands are registered.
     */
    public static void layoutGrid(String prefix, int count, short[] bounds) {
        short startX = bounds[0];
        short startY = bounds[1];
        short w = bounds[2];
        short h = bounds[3];
        itemTotal = count;
        int colSpacing = 10;
        int rowSpacing = 8;
        // The gaps are counted as gridCols+3 and columnsPerPage+2, which leaves a margin. With
        // w=300 and 2 columns, itemW = (300-50)/2 = 125. With h=240 and 3 rows, itemH = (240-40)/3
        // = 66.
        int itemW = (w - colSpacing * (gridCols + 3)) / gridCols;
        int itemH = (h - rowSpacing * (columnsPerPage + 2)) / columnsPerPage;
        itemWidth = itemW;
        itemHeight = itemH;
        int totalW = itemWidth * gridCols + (gridCols - 1) * colSpacing;
        int totalH = itemHeight * columnsPerPage + (columnsPerPage - 1) * rowSpacing;
        // Centres the used area. Using the numbers above, totalW = 260, so the grid starts 20 px
        // in.
        gridBounds = new short[]{(short) (startX + (w - totalW) / 2), (short) (startY + (h - totalH) / 2),
                (short) totalW, (short) totalH};
        CommandGroupTable.removeGroup(prefix, true);
        CommandGroupTable.addGroup(prefix);

        int posX = gridBounds[0];
        int posY = gridBounds[1];
        // There are 6 items per page at the defaults. For example, 14 items give totalPages 3 and
        // 2 items on the last page. An exact multiple such as 12 gives a full last page of 6.
        pageItemCount = itemTotal % (columnsPerPage * gridCols);
        itemsPerPage = itemTotal >= columnsPerPage * gridCols ? columnsPerPage * gridCols
                : itemTotal;
        totalPages = itemTotal / (columnsPerPage * gridCols)
                + (itemTotal % (columnsPerPage * gridCols) == 0 ? 0 : 1);
        if (pageItemCount == 0) {
            if (totalPages == 1) {
                pageItemCount = itemsPerPage;
            } else {
                pageItemCount = gridCols * columnsPerPage;
            }
        }
        // Only the last page uses the remainder count. Earlier pages use the full page size.
        if (currentPage == totalPages) {
            itemsPerPage = pageItemCount;
        }

        for (int i = 0; i < itemsPerPage; ++i) {
            String[] ids = new String[itemsPerPage + (currentPage - 1) * 6];
            // The 6 here equals columnsPerPage*gridCols at the defaults of 3 and 2, so ids stay
            // unique across pages.
            ids[(currentPage - 1) * 6 + i] = prefix + "role" + i + (currentPage - 1) * 6;
            CommandTable.addCommandValues(ids[(currentPage - 1) * 6 + i], itemWidth, itemHeight);
            if (i >= columnsPerPage * gridCols) {
                continue;
            }
            // A new row starts every gridCols items: x resets and y moves down one item plus the
            // row gap.
            if (i != 0 && i % gridCols == 0) {
                posX = gridBounds[0];
                posY += itemHeight + rowSpacing;
                CommandGroupTable.addCommand(prefix, ids[(currentPage - 1) * 6 + i], posX, posY);
                posX += itemWidth + colSpacing;
            } else {
                CommandGroupTable.addCommand(prefix, ids[(currentPage - 1) * 6 + i], posX, posY);
                posX += itemWidth + colSpacing;
            }
        }
        // Resets scrolling and clears text input after every relayout.
        scrollOffset2 = 0;
        BaseInput.clearText();
    }

    public static void drawLoadScreen(){
        byte current=loadStage;
        if(current==1){
            drawLoadScreen();
        }else if(current==2){
            drawLoadScreen();
        }else if(current==3){
            clearPending();
        }else{
            drawLoadScreen();
        }
        if(TipDialog.visible){
            BasePaint.fillAlphaRect(0,0x1E,0,0,BaseUtil.getScreenW(),BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }

    public static boolean isIllustrationAvailable(){
        if(cachedItems!=null){
            for(int i=0,l=cachedItems.length;i<l;i++){
                // True only when a cached item contains the anti-addiction notice text; a null
                // cache gives false.
                if(cachedItems[i].indexOf("防沉迷温馨提示")>=0){return true;}
            }
        }
        return false;
    }
    public static byte[][] rawDataBlocks;
    public static long lastFetchTime;
    public static int[] countryIndexes;
    public static String[] countryNames2;
    public static boolean closing;
    public static int backgroundWidth;
    public static int bindState;
    public static int backgroundHeight;
    public static int itemsPerPage;
    public static int totalPages;
    public static String listTitle = "";
    public static int[] itemCodes;
    public static String[] allCountryNames;
    public static int[] choiceCodes;
    public static int[] pageIndexes;
    public static String[] regionTitles;
    public static String[] regionNames;
    public static byte loginStatus;
    public static int[] slotIds;
    public static short[][] buttonBounds;
    public static short[] frameBounds;
    public static int phase;
    public static int offsetX;
    public static int subPhase;
    public static String resourcePath;
    public static short[] roleListRect;
    public static String[] bulletinTitles;
    public static int pageIndex2 = 1;
    public static String accountError = "";
    public static boolean awaitingRegisterConfirm = false;
    public static String lastMessage = "";
    public static boolean connectingBusy = false;
    public static String chinaCountryName = Localizer.getText(1958, "di_\u56fd\u6c49", null);
    public static long charSeed = 1L;
    public static String commonNickname = "";
    public static String roleListName2 = "comlistchooseRole";
    public static int columnsPerPage = 3;
    public static int rowsPerPage = 2;
    public static int effectTimer;

    /**
     * The panel size comes from image 10406 and the w and h arguments are not used. The panel is
     * then centred on the screen again.
     */
    public static void updatePanelSize(int w, int h) {
        panelWidth = BaseRes.getResWidth(10406, 0);
        panelHeight = BaseRes.getResHeight(10406, 0);

        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    }

    public static void drawGameSetPanel() {
        int w = BaseRes.getResWidth(10443, 0);
        int h = BaseRes.getResHeight(10443, 0);
        int w1 = BaseRes.getResWidth(10444, 0);
        BaseRes.getResHeight(10444, 0);

        BaseRes.drawPng(10406,  (BaseUtil.getScreenW() - panelWidth) / 2, (BaseUtil.getScreenH() - panelHeight) / 2, 0);
        BaseRes.drawPng(10407,  (BaseUtil.getScreenW() - backgroundWidth) / 2, (BaseUtil.getScreenH() - backgroundHeight) / 2, 0);
        // Vertically centres image 10443 in the space above the panel and background, using half
        // of their combined height.
        BaseRes.drawPng(10443, (BaseUtil.getScreenW() - w) / 2, (BaseUtil.getScreenH() - h - (panelHeight + backgroundHeight) / 2) / 2, 0);
        // The close button image changes while checkCloseButton() reports a hit, meaning a value of 0
        // or more.
        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);

        MenuBuffer.drawMenu("gameset", true, false);
        short[] rect = ScrollList.getItemBounds("gameset");
        ScrollList.drawScrollBar("gameset", (rect[0] + rect[2]) - 20, rect[1] + 3, rect[3] - 5);
        // The clip is saved here and restored after the loop, so the list clipping does not affect
        // anything drawn later.
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(rect[0], rect[1], rect[2], rect[3]);

        // two settings per row: odd items go into the right half
        int count = ScrollList.getItemCount("gameset");
        for (int i = 0; i < count; i++) {
            // Even items are drawn in the left half and odd items are offset by rect[2] / 2. The y
            // position follows the item's list offset minus the scroll amount in rect[4].
            BaseRes.drawPng(gameSetIcons[i], rect[0] + 5 + ((i % 2 != 1) ? 0 : rect[2] / 2), rect[1] + ScrollList.getItemOffset("gameset", i) - rect[4] + BaseRes.getResHeight(10444, 0) / 2 - 5, 0);
            BaseRes.drawPng(10444, rect[0] + ((i % 2 != 1) ? 0 : rect[2] / 2) + rect[2] / 2 -w1 - 20, rect[1] + ScrollList.getItemOffset("gameset", i) - rect[4] + BaseRes.getResHeight(10444, 0) / 2 -10, 0);
            // counters[i] selects the current value image of setting i from optionValues.
            BaseRes.drawPng(optionValues[i][counters[i]], rect[0] + ((i % 2 != 1) ? 0 : rect[2] / 2) + rect[2] / 2 - 20 - w1 / 2 - BaseRes.getResWidth(optionValues[i][counters[i]], 0) / 2, rect[1] + ScrollList.getItemOffset("gameset", i) - rect[4] + BaseRes.getResHeight(10444, 0) / 2 - 5, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);

    }

    public static boolean matchesChannelList() {
        return GameConfig.getChannelNum().startsWith("020001") || GameConfig.getChannelNum().startsWith("020015")
                || GameConfig.getChannelNum().startsWith("020016") || GameConfig.getChannelNum().startsWith("020017")
                || GameConfig.getChannelNum().startsWith("020023")
                || GameConfig.getMotherChannelId().startsWith("YueNan")
                || GameConfig.getChannelId().startsWith("YueNan");
    }

    public static int updateLoginState() {
        // In state 8, any action on the tip dialog ends the flow with 9 before the text result is
        // read.
        if (lastAction == 8) {
            if (TipDialog.pollAction() >= 0) {
                return 9;
            }
            String result = LoginScreen.gameText;
            if (!result.equals("")) {
                // Only the text "1" sets busy. Any other non-empty result clears it, and an empty
                // result leaves the state untouched and is checked again on the next call.
                busy = (result.equals("1")) ? true : false;
                layoutPanel();
                agreeChecked = false;
                lastAction = 1;
            }
        } else {
            if (TipDialog.visible) {
                int action = TipDialog.pollAction();
                // While a register confirmation is pending, action 0 sends the registration and
                // stores the agreement as accepted, and action 1 only closes the dialog. The flag
                // is cleared in both cases, so the request is sent once.
                if (awaitingRegisterConfirm) {
                    if (action == 0) {
                        TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                        requestLogin(accountText, passwordText, accountError, extraText1, connectError, 0);
                        ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                        awaitingRegisterConfirm = false;
                    } else if (action == 1) {
                        TipDialog.setVisible(false);
                        awaitingRegisterConfirm = false;
                    }
                } else if (action >= 0) {
                    TipDialog.setVisible(false);
                }
            } else {
                if (lastAction == 1) {
                    return runRegisterFlow();
                }
                if (lastAction == 2) {
                    int action = DialogUi.pollIlluDialogCopy();
                    if (action == 0) {
                        lastAction = 1;
                    } else if (action == 1) {
                        TipDialog.showNotice(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
                        // The login notice waits 30000 ms for each host plus one more period. For
                        // example, two hosts give 90000 ms.
                        TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
                        requestLogin();
                        initSession();
                        nextState = 1;
                    }
                } else if (lastAction == 4) {
                    if (DialogUi.pollIlluDialogCopy() == 0) {
                        lastAction = 1;
                        layoutPanel();
                    }
                } else if (lastAction == 5) {
                    int connState = AgreementDialog.updateAgreementStage();
                    if (connState == 0 || connState == 1) {
                        lastAction = 1;
                    }
                } else if (lastAction == 6) {
                    int action = tryNextSuffix();
                    if (action == 1) {
                        if (accountName != null) {
                            // This account name goes back to the register dialog with -1 instead
                            // of returning 6.
                            if (accountName.equals("\u5e1d\u738b\u53f7")) {
                                layoutPanel();
                                lastAction = 1;
                                return -1;
                            }
                            TipDialog.showWarning(Localizer.getText(1624, "di_\u63d0\u793a\u8be5\u8d26\u53f7\u7c7b", null));
                        }
                        return 6;
                    }
                    if (action == 0) {
                        return 6;
                    }
                } else if (lastAction == 7) {
                    int action = handleFcmInput();
                    if (action == 3) {
                        lastAction = 1;
                        layoutPanel();
                    } else if (action == 2) {
                        TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                        requestLogin(accountText, passwordText, accountError, "", "", 0);
                        ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                    }
                } else if (lastAction == 9) {
                    int connState = AgreementDialog.updateAgreementStage();
                    if (connState == 0 || connState == 1) {
                        lastAction = 1;
                    }
                } else if (lastAction == 10) {
                    int connState = ImportantNotice.updateNotice();
                    if (connState == 0) {
                        lastAction = 1;
                    }
                }
            }
        }
        return -1;
    }

    // 0 = previous page, 1 = enter a page number, 2 = next page
    public static void changeRolePage(int button) {
        if (button == 0) {
            int page = currentPage;
            // Going back is ignored on page 1 or when there is only one page.
            if (page != 1 && totalPages != 1) {
                currentPage = page - 1;
                // itemsPerPage is recomputed from the grid size before the layout is rebuilt.
                itemsPerPage = columnsPerPage * rowsPerPage;
                layoutGrid(roleListName2, itemIds.length, buttonBounds2);
            }
        } else if (button == 1) {
            // Asks for a page number only when there is more than one page. The value is read back
            // in handleRolePage.
            if (totalPages > 1) {
                BaseInput.showText("rolepage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null), "", 0, 1,
                        3, 1, false);
            }
        } else if (button == 2) {
            int page = currentPage;
            int pages = totalPages;
            // Going forward is ignored on the last page or when there is only one page.
            if (page != pages && pages != 1) {
                currentPage = page + 1;
                layoutGrid(roleListName2, itemIds.length, buttonBounds2);
            }
        }
    }

    public static void handleStageAction() {
        if (stage == 9) {
            drawActivityList(4, 5);
        } else {
            DialogUi.drawIlluDialog();
        }
    }

    public static boolean isWindowsPhonePlatform() {
        return (GameConfig.getMotherChannelId().startsWith("gamebox")
                && GameConfig.getChannelId().startsWith("windowsPhone")) ||
                (GameConfig.getMotherChannelId().startsWith("g139")
                        && GameConfig.getChannelId().startsWith("windowsPhone")) ||
                (GameConfig.getMotherChannelId().startsWith("gamebox")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("g139")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("FanTi")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("FanTi")
                        && GameConfig.getChannelId().startsWith("windowsPhone")) ||
                (GameConfig.getMotherChannelId().startsWith("YueNan")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("YueNan")
                        && GameConfig.getChannelId().startsWith("windowsPhone"));
    }

    public static int checkResourceUpdate() {
        if (phase == 0) {
            if (subPhase == 0) {
                if (bulletinTitles == null) {
                    bulletinTitles = ScriptManager.takeQueuedScripts();
                    if (bulletinTitles != null) {
                        // keep only the file name after the last '/'
                        for (int i = 0; i < bulletinTitles.length; i++) {
                            int pos = 0;
                            int start = 0;
                            while (pos >= 0) {
                                pos = bulletinTitles[i].indexOf("/", start);
                                if (pos >= 0) {
                                    start = pos + 1;
                                }
                            }
                            bulletinTitles[i] = bulletinTitles[i].substring(start, bulletinTitles[i].length());
                        }
                        // One slot per title, so rawDataBlocks[i] always belongs to
                        // bulletinTitles[i]. A null slot means that file has not arrived yet.
                        rawDataBlocks = new byte[bulletinTitles.length][];
                        if (bulletinTitles.length > 0) {
                            String message = Localizer.getText(1482, "di_\u63d0\u793a\u6e38\u620f\u5bb9\u66f4", null);
                            final String[][] cmds = {{TipDialog.emptyLabel, "\u8fdb\u5165\u6e38\u620f", TipDialog.promptText}, {"\u786e\u5b9a", "\u8fdb\u5165\u6e38\u620f", "\u8fd4\u56de"}};
                            final short[] positions = {2570, 325, 2547};
                            TipDialog.showList(message, cmds[0], positions, cmds[1], 0);
                            TipDialog.setVisible(false);
                            TipDialog.setNotice(true);
                            dialogShown = true;
                            subPhase = 1;
                        } else {
                            subPhase = 2;
                        }
                    } else if (GameFlow.currentTimeMs() - lastFetchTime >= (long) 60000) {
                        TipDialog.showTip(Localizer.getText(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", null), 0);
                        MenuBuffer.setSelected(TipDialog.cmdListName, 1);
                        TipDialog.setVisible(false);
                        dialogShown = true;
                        subPhase = 3;
                    }
                }
            } else if (subPhase == 1) {
                // Action 0 starts the download, 1 skips the update and continues to login, and 2
                // returns to the load screen.
                int action = TipDialog.pollAction();
                if (action == 0) {
                    subPhase = 2;
                    TipDialog.showNotice("");
                    TipDialog.setVisible(false);
                    dialogShown = true;
                    lastFetchTime = GameFlow.currentTimeMs();
                } else if (action == 2) {
                    initLoadScreen();
                } else if (action == 1) {
                    // Skipping records the check time and drops the queued names and buffers, so
                    // the next check starts fresh.
                    saveUpdateCheckTime();
                    loadStage = 1;
                    startLogin();
                    bulletinTitles = null;
                    rawDataBlocks = null;
                }
            } else if (subPhase == 2) {
                if (bulletinTitles != null) {
                    int readyCount = 0;
                    boolean allReady = true;
                    for (int i = 0; i < bulletinTitles.length; i++) {
                        // Each block that arrives resets lastFetchTime, so the 60000 ms limit
                        // below counts time since the last progress, not the total download time.
                        if (rawDataBlocks[i] == null) {
                            rawDataBlocks[i] = BaseRes.getData(AppConfig.getAlternateUrl(), resourcePath, bulletinTitles[i], false);
                            if (rawDataBlocks[i] != null) {
                                lastFetchTime = GameFlow.currentTimeMs();
                            }
                        }
                        if (rawDataBlocks[i] == null) {
                            allReady = false;
                        } else {
                            readyCount++;
                        }
                    }
                    TipDialog.setMessage(Localizer.getText(1457, "di_\u8054\u7f51\u6e38\u620f\u66f4\u65b0", null) + "[" + readyCount + "/" + rawDataBlocks.length + "]");
                    // The 30000 ms timeout is set again on every call while files are still
                    // arriving, so the dialog does not expire during a slow download.
                    TipDialog.setTimeout(30000);
                    // Scripts are saved only after every block is present, so a partial set is
                    // never written.
                    if (allReady) {
                        if (bulletinTitles.length > 0) {
                            if (AppConfig.getServerTime() > ScriptManager.getLastScriptUpdate()) {
                                ScriptManager.loadBundledScripts();
                            }
                            long currentTime = GameFlow.currentTimeMs();
                            // Packs three fields of the current time into one number as field1 *
                            // 10000 + field2 * 100 + field5. For example, fields 3, 14 and 9 give
                            // 31409.
                            ScriptManager.saveScriptTime(BaseUtil.getField(currentTime, 1) * 10000 + BaseUtil.getField(currentTime, 2) * 100 + BaseUtil.getField(currentTime, 5));
                        }
                        for (int i = 0; i < bulletinTitles.length; i++) {
                            ScriptManager.saveScript(bulletinTitles[i], rawDataBlocks[i]);
                        }
                        loadStage = 1;
                        startLogin();
                        bulletinTitles = null;
                        rawDataBlocks = null;
                    } else if (GameFlow.currentTimeMs() - lastFetchTime >= (long) 60000) {
                        TipDialog.showTip(Localizer.getText(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", null), 0);
                        MenuBuffer.setSelected(TipDialog.cmdListName, 1);
                        TipDialog.setVisible(false);
                        subPhase = 3;
                    }
                }
            } else if (subPhase == 3) {
                // After a failure, 0 continues to login without the update and 1 returns to the
                // load screen.
                int action = TipDialog.pollAction();
                if (action == 0) {
                    loadStage = 1;
                    startLogin();
                    bulletinTitles = null;
                    rawDataBlocks = null;
                } else if (action == 1) {
                    initLoadScreen();
                }
            }
        } else if (bulletinTitles != null) {
            boolean allReady = true;
            for (int i = 0; i < bulletinTitles.length; i++) {
                // When resource 0 exists, a missing block is filled with a one-byte placeholder so
                // the loop can finish.
                if (rawDataBlocks[i] == null && BaseRes.isResExist(0)) {
                    rawDataBlocks[i] = new byte[] {0};
                }
                if (rawDataBlocks[i] == null) {
                    allReady = false;
                }
            }
            if (allReady && allReady) {
                startLogin();
            }
        }
        return -1;
    }

    public static void resetState() {
        roleName = "";
        chinaCountryName = Localizer.getText(1958, "di_\u56fd\u6c49", null);
        cursorIndex = BaseMath.getRandam(7);
        // The draw repeats until the value is at least 4, so cursorIndex always starts in the
        // upper part of what getRandam(7) returns and never below 4.
        for (; cursorIndex < 4; cursorIndex = BaseMath.getRandam(7)) {
        }
        charSeed = 1L;
        choiceFlags[0] = true;
        choiceFlags[1] = false;
    }

    public static void drawCurrentPage() {
        // Page 0 draws a dimmed screen with a text box and two buttons, and the highlighted button
        // follows selectedFlag.
        if (pageIndex == 0) {
            BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            BaseRes.drawPng(8505, backgroundPos[0], backgroundPos[1], 0);
            int left = iconIds[0];
            int top = iconIds[1];
            int width = iconIds[2];
            int height = iconIds[3];
            TipDialog.drawFramedBox(5, left, top, width, height);
            int textX = left + 10;
            int textY = top + 10;
            BasePaint.setColor(0x00FFFFFF);
            BasePaint.drawStringRect(listTitle, textX, textY, textX, textY, width - 20, height - 20);
            int imgId = selectedFlag == 0 ? 10352 : 10266;
            BaseRes.drawPng(imgId, buttonPos[0], buttonPos[1], 0);
            TipDialog.drawSelectableItem(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[4], cancelButtonRect[2], 12269, selectedFlag == 1);
        } else if (pageIndex == 1) {
            drawCurrentPanel();
        }
    }

    /**
     * drawMode 16 (after setNetworkBusy), as checkLoginState runs it: step 1 the account login
     * screen that AccountScreens.initLoginScreen opens, step 2 the register panel that layoutPanel
     * lays out for runRegisterFlow; step 0 (the real-name switch asked) draws nothing of its own.
     */
    public static void drawCurrentPanel() {
        if (loadStep == 1) {
            AccountScreens.drawLoginScreen();
        } else if (loadStep == 2) {
            drawRegisterPanel();
        }
    }

    public static void initCountryList() {
        int matchCount = 0;
        countryNames2 = null;
        regionTitles = null;
        countryNames2 = allCountryNames;
        // An empty country list skips the matching and takes the same fallback path with a
        // different warning.
        if (countryNames2.length >= 1) {
            int foundIndex;
            // Searches for the default country name. If it is not found, foundIndex falls back to
            // 0 so the first country is selected.
            for (foundIndex = 0; foundIndex < countryNames2.length && !countryNames2[foundIndex].equals(chinaCountryName); foundIndex++) {
            }
            if (foundIndex >= countryNames2.length) {
                foundIndex = 0;
            }
            // The index array holds at most the smaller of the two list lengths. Only the first
            // matchCount entries are filled, and the rest stay 0.
            int totalCount = (countryNames2.length > countryNames.length) ? countryNames.length : countryNames2.length;
            int[] index = new int[totalCount];
            for (int i = 0; i < countryNames2.length && i < totalCount; i++) {
                for (int j = 0; j < countryNames.length; j++) {
                    if (countryNames2[i].equals(countryNames[j])) {
                        index[matchCount++] = j;
                        break;
                    }
                }
            }
            // When no name matches the local list, a warning is shown and the flow goes back to
            // the load screen or the login, depending on the login phase.
            if (matchCount == 0) {
                TipDialog.showWarning(Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
                if (getLoginPhase() == 1) {
                    initLoadScreen();
                    nextState = 4;
                } else {
                    beginLogin();
                    nextState = 3;
                }
            } else {
                countryIndexes = index;
                loadState = 1;
                layoutCountryScreen();
            }
            TagPanels.selectItem(countryLabelName, foundIndex);
            // Country info is requested for whatever entry the label panel now reports as
            // selected, which is normally foundIndex.
            requestCountryInfo(countryIds[TagPanels.getSelectedIndex(countryLabelName)], null, 1);
            return;
        }
        TipDialog.showWarning(Localizer.getText(1634, "di_\u63d0\u793a\u56fd\u5217\u4e3a\u7a7a", null));
        if (getLoginPhase() == 1) {
            initLoadScreen();
            nextState = 4;
        } else {
            beginLogin();
            nextState = 3;
        }
    }

    public static int checkChannelLogin() {
        // On the "nine1IOS" mother channel, no SDK is polled and the result is always -1.
        if (!GameConfig.getMotherChannelId().equals("nine1IOS")) {
            if (GameConfig.getMotherChannelId().equals("XUCZB")) {
                if ((GameConfig.getChannelId().equals("UCZBIOS") || GameConfig.getChannelId().equals("UCDWSGIOS"))
                        && loginStatus == -1 && UCZBIOSAPI.getLoginState() == 1) {
                    // Setting loginStatus to 0 means -100 is returned only once per login. Later
                    // calls see a status other than -1 and return -1.
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
                if (loginStatus == -1 && UCZBIOSAPI.getLoginState() == 1) {
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getChannelId().equals("PPzhushouIOS")) {
                if (loginStatus == -1 && PPZhuShouIOSAPI.getLoginState() == 1) {
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getMotherChannelId().startsWith("tiantian")) {
                if (loginStatus == -1
                        && TianTianSdk.getLoginState() == 1) {
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getChannelId().startsWith("facebookFlash")
                    && GameConfig.getMotherChannelId().equals("g139")
                    && loginStatus == -1
                    && FacebookLogin.getLoginStatus() == 0) {
                loginStatus = 0;
                return -100;
            }
        }
        return -1;
    }

    public static void setStateCode(byte state) {
        nextState = state;
    }

    public static void drawByMode() {
        // States 0 and 1 both show the tip, and state 2 shows the current page. Any other value
        // draws nothing.
        if (bindState == 0) {
            TipDialog.drawTip();
        } else if (bindState == 1) {
            TipDialog.drawTip();
        } else if (bindState == 2) {
            drawCurrentPage();
        }
    }

    public static void preloadResources() {
        BaseRes.isResExist(5524);
        BaseRes.isResExist(5523);
        BaseRes.isResExist(5660);
        // Each id is checked once in advance so the bars are available before they are first
        // drawn.
        for (int i = 0; i < topBarBounds.length; i++) {
            BaseRes.isResExist(topBarBounds[i]);
        }
        for (int i = 0; i < bottomBarBounds.length; i++) {
            BaseRes.isResExist(bottomBarBounds[i]);
        }
        BaseRes.isResExist(5665);
        BaseRes.isResExist(5666);
        BaseRes.isResExist(5667);
        BaseRes.isResExist(5669);
    }

    public static int handleRolePage() {
        final String[] items = new String[] { "role_leftbutton", "role_pageinput", "role_rightbutton", "role_closebtn" };
        String result = MenuBuffer.runMenu(roleButtonKey, 3);
        // Menu results ending in "2" are button presses. The last character is removed to get the
        // button name.
        if (result.endsWith("2")) {
            String name = result.substring(0, result.length() - 1);
            for (int i = 0; i < 4; i++) {
                if (items[i].equals(name)) {
                    // Index 3 is the close button. It sets challengeMode to 2 and returns 0
                    // without changing the page.
                    if (i == 3) {
                        challengeMode = 2;
                        return 0;
                    }
                    onRolePageButton(i);
                    break;
                }
            }
        }
        String num = BaseInput.getText("rolepage");
        // A typed page number is clamped to the range 1 to totalPages. For example, 0 becomes 1,
        // and 9 with 5 pages becomes 5.
        if (!num.equals("") && BaseUtil.isDigital(num) && totalPages > 1) {
            int page = BaseUtil.intValue(num);
            if (page < 1) {
                page = 1;
            } else if (page >= totalPages) {
                page = totalPages;
            }
            BaseInput.clearText("compage");
            currentPage = page;
            layoutGrid(challengeChooseListName, timeStamps.length, bottomRect);
        }
        int clicked = CommandGroupTable.handleTouch(challengeChooseListName);
        if (clicked >= 0) {
            // A touch inside the current page selects a role. A touch beyond itemsPerPage only
            // sets challengeMode to -1.
            if (clicked < itemsPerPage) {
                // The absolute index uses a stride of 6 items per page, which equals the default 3
                // columns times 2 rows.
                selectedRole = timeStamps[clicked + (currentPage - 1) * 6];
                return 2;
            }
            challengeMode = -1;
        }
        return -1;
    }
    public static byte menuState;
    public static byte noticeState;
    public static int extraCount;
    public static int bindStep;
    public static byte loginAttempts;
    public static String bindMessage;
    public static byte settingsFocus;
    public static boolean bindConfirm;
    public static int confirmStep;
    public static byte loadMode;
    public static boolean confirmFlag;
    public static byte serverStatus;
    public static String[][] serverCodes;
    public static int pressedButton;
    public static String[][] serverAddresses;
    public static String[][] serverLabels;
    public static byte[][] flagTable;
    public static int[] firstButtonRect;
    public static int[][] serverPorts;
    public static int[] secondButtonRect;
    public static int[][] serverIndexes;
    public static String[][] serverTags;
    public static String[][] serverDescriptions;
    public static String[][][] serverExtras;
    public static int[] layoutValues;
    public static int layoutValue;
    public static boolean redrawFlag;
    public static int frameTick;
    public static boolean helpShown;
    public static int activityRow;
    public static byte loginPhase;
    public static boolean activityListDirty;
    public static boolean dialogOpen;
    public static int activityListType;
    public static byte channelFlag;
    public static String[] activityIds;
    public static byte dialogType;
    public static String[] activityTitles;
    public static boolean requireCredentials = true;
    public static short[] activityListArgs;
    public static int[] menuOffsets;
    public static long sessionId;
    public static String helpListKey = "comlisthelp";
    public static String[] activityContents;
    public static int totalRows;
    public static String activityListKey = "activitylist";
    public static int activityPage = 1;
    public static String noticeDetailKey = "acnoiceDetail";
    public static String tokenText = "";
    public static String savedPassword = "";
    public static String extraText = "";
    public static boolean autoLogin = false;
    public static String errorText = "";
    public static boolean externalLogin = false;
    public static long roleSeed = 1L;
    public static String selectPrompt = Localizer.getText(1580, "di_\u8bf7\u9009\u62e9", null);
    public static String cipherKey = "REPLACE_WITH_24_CHAR_KEY";
    public static String channelParam = "";
    public static long lastRequestTime = 0L;
    public static String selectedServerText = "";
    public static String accountExtra = "";
    public static String externalAccount;
    public static String externalPassword;
    public static String externalResponse;
    public static long pendingRoleSeed;
    public static String serverText;

    // Handles the buttons of the login screen.
    public static void handleLoginAction(int action) {
        if (action != 2) {
            if (action == 3) {
                // Without requireCredentials, the empty-field checks are skipped and the login is
                // sent as is.
                if (requireCredentials) {
                    if (account.equals("") && password.equals("")) {
                        TipDialog.showMessage(Localizer.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null));
                    } else if (account.equals("")) {
                        TipDialog.showMessage(Localizer.getText(1476, "di_\u63d0\u793a\u8d26\u53f7\u4e0d\u7a7a", null));
                    } else if (password.equals("")) {
                        TipDialog.showMessage(Localizer.getText(2131, "di_\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", null));
                    } else if (BaseUtil.isDigitalOrEn(account) && BaseUtil.isDigitalOrEn(password)) {
                        InputBox.hide();
                        TipDialog.showWaiting(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
                        // Allows one 30-second window per server URL plus one more. For example, 3
                        // URLs give (3 + 1) * 30000 = 120000 ms before the waiting tip times out.
                        TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
                        if (GameConfig.getSubChannel().startsWith("zhangqu")) {
                            // Both values are lowercased before the length check. Each must be 6
                            // to 20 characters long, or no SDK login happens.
                            account = account.toLowerCase();
                            password = password.toLowerCase();
                            if (account.length() >= 6 && account.length() <= 20) {
                                if (password.length() >= 6 && password.length() <= 20) {
                                    ZhangquAccount.loginAccount(account, password);
                                } else {
                                    TipDialog.showMessage("\u5bc6\u7801\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4");
                                }
                            } else {
                                TipDialog.showMessage("\u8d26\u53f7\u603b\u5b57\u7b26\u6570\u57286-20\u4e4b\u95f4");
                            }
                        } else {
                            requestLogin();
                        }
                    } else {
                        TipDialog.showMessage("\u8d26\u53f7\u6216\u8005\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u8303\uff01");
                    }
                } else {
                    TipDialog.showWaiting(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
                    TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
                    requestLogin();
                }
            } else if (action == 4) {
                // This channel hands registration to GfanAPI and skips the in-game register
                // screen.
                if (GameConfig.getChannel().startsWith("jifengy")) {
                    GfanAPI.zhuce();
                    return;
                }
                finishLogin();
                nextState = 2;
            } else if (action == 5) {
                // These four channels get a not-open tip instead of any document or SDK panel.
                if (!GameConfig.getChannel().equals("dangleY") && !GameConfig.getChannel().equals("jifengy")
                        && !GameConfig.getChannel().equals("baiduy")
                        && !GameConfig.getChannel().equals("zhihuiyun")) {
                    if (isOverseasVersion()) {
                        TipDialog.showMessage("T\u1ea1m th\u1eddi ch\u01b0a m\u1edf");
                    } else if (GameConfig.getSubChannel().startsWith("zhangqu")) {
                        ZhangquSdk.open();
                    } else {
                        AgreementDialog.startProtocol(0, 1, true, true);
                        dialogType = 14;
                    }
                } else {
                    TipDialog.showMessage(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                }
            } else if (action == 7) {
                nextState = 10;
                restoreDefaultState();
            } else if (action == 8) {
                // For these two channel codes, the exit button does nothing.
                if (!GameConfig.getChannelNum().equals("0000500500")
                        && !GameConfig.getChannelNum().equals("0170190001")) {
                    if (GameConfig.getChannel().startsWith("XUCZB")) {
                        ChargeManager.exitGame();
                    } else if (GameConfig.getChannel().startsWith("dangleY")) {
                        DownJoyPay.exit();
                    } else if (GameConfig.getChannel().startsWith("lenovo")) {
                        LenovoExit.exit();
                    } else if (GameConfig.getChannel().startsWith("youxitang")) {
                        YouxitangExit.exitYouxitang();
                    } else if (GameConfig.getChannel().startsWith("xiaomi")) {
                        XiaomiExit.exitXiaomi();
                    } else if (!GameConfig.getChannel().startsWith("Nine1")
                            && !GameConfig.getChannel().startsWith("duoku")) {
                        dialogOpen = true;
                        dialogType = 5;
                        TipDialog.showQuestion(Localizer.getText(1953, "di_\u63d0\u793a\u9000\u51fa\u6e38\u620f", null), 0);
                        TipDialog.setBusy(false);
                    } else {
                        NineOneSdk.exit();
                    }
                }
            } else if (action == 11) {
                dialogOpen = true;
                dialogType = 17;
                AgreementDialog.startProtocol(0, 1, false, true);
            } else if (action == 12) {
                dialogOpen = true;
                dialogType = 18;
                AgreementDialog.startProtocol(1, 1, false, true);
            } else if (action == 13) {
                dialogOpen = true;
                dialogType = 19;
                ImportantNotice.showNotice(Localizer.getText(3081, "di_\u9002\u9f84\u63d0\u793a\u5185\u5bb9", null));
            } else if (action == -100) {
                if (GameConfig.getChannel().equals("nine1IOS")) {
                    Nine1API.OnPlatForm();
                } else if (GameConfig.getChannel().equals("XUCZB")) {
                    // For XUCZB, only these two sub-channels open the iOS SDK. Other sub-channels
                    // do nothing.
                    if (GameConfig.getSubChannel().equals("UCZBIOS") || GameConfig.getSubChannel().equals("UCDWSGIOS")) {
                        UCZBIOSAPI.initializeUC();
                    }
                } else if (GameConfig.getSubChannel().equals("appstoreUCZBIOS")) {
                    UCZBIOSAPI.initializeUC();
                } else if (GameConfig.getSubChannel().equals("TongbutuiIOS")) {
                    TongbutuiSdk.open();
                } else if (GameConfig.getSubChannel().equals("PPzhushouIOS")) {
                    PpSdk.open();
                } else if (GameConfig.getSubChannel().startsWith("facebookFlash") && GameConfig.getChannel().equals("g139")) {
                    FacebookLogin.checkLogin();
                }
            }
        }
    }

    public static byte getMenuState() {
        return menuState;
    }

    // Loads the login screen's images and looks up its texts once ahead of use.
    public static void preloadLoginAssets() {
        short[] imageIds = {8504, 8658, 8649, 8550, 4398, 4412, 4410, 6077, 6079, 8493, 8500, 8499, 6077, 6079, 6078, 8548,
                8549, 8546, 8547, 8228, 8531, 8659, 8529, 8535, 8513, 8514, 8656, 8651, 8528, 4468, 8533, 8534, 8551,
                8552, 8502, 8501, 8498, 8496, 8494, 1863, 1864, 8504, 1044, 1047, 1045, 1043, 1046, 1072, 1074, 1076,
                1075, 1073, 1059, 1060, 1061, 1058, 1064, 1065, 1062, 1063, 8511, 10251, 10250, 8090, 8091, 8092, 8093,
                8540, 8541, 8536, 8537, 1018, 1019, 7997, 8510, 8509, 4, 1876, 40, 7792, 8544, 8545, 1964, 1019, 1019,
                10406, 10288, 10352, 10465, 10464, 10289, 10254, 10255, 7966, 10266};
        // The bound 95 must stay equal to the length of imageIds. Drawing at 0,0 here only serves
        // to load each image ahead of use. Repeated ids are simply drawn again.
        for (int i = 0; i < 95; i++) {
            BaseRes.drawPng(imageIds[i], 0, 0, 0);
        }
        // The returned texts are discarded; each call only looks the text up once ahead of use.
        Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
        Localizer.getText(221, "di_\u7537", null);
        Localizer.getText(1603, "di_\u89d2\u8272\u540d", null);
        Localizer.getText(1604, "di_\u541b\u4e3b\u540d", null);
        Localizer.getText(2138, "di_\u60a8\u597d", null);
        Localizer.getText(1579, "re_\u5bc6\u4fdd\u8d44\u6599", new String[][]{{"\u541b\u4e3b\u540d", ""}, {"\u5bc6\u7801", password}});
        Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
        Localizer.getText(1582, "di_\u541b", null);
        Localizer.getText(1583, "di_\u4e3b", null);
        Localizer.getText(1584, "di_\u540d", null);
        Localizer.getText(1585, "di_\u7b49", null);
        Localizer.getText(1586, "di_\u7ea7", null);
        Localizer.getText(1589, "di_\u56fd", null);
        Localizer.getText(1590, "di_\u5bb6", null);
        Localizer.getText(1587, "di_\u533a", null);
        Localizer.getText(1588, "di_\u670d", null);
        Localizer.getText(1586, "di_\u7ea7", null);
        Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
        Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
        Localizer.getText(1591, "di_\u4e0a\u6b21\u767b\u5f55", null);
        Localizer.getText(1592, "di_\u6d3b\u52a8\u516c\u544a", null);
        Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        Localizer.getText(1958, "di_\u56fd\u6c49", null);
    }

    public static int updateEnterGame() {
        if (TipDialog.visible) {
            if (TipDialog.pollAction() >= 0) {
                TipDialog.setBusy(false);
                // Any answer to the visible tip restarts the "bakload" request.
                loadData("bakload", 0, 0);
            }
        } else {
            byte mode = loadMode;
            if (mode == 1) {
                int result = handleServiceInput();
                // Any result other than 1 or 2 is returned to the caller unchanged. Otherwise
                // server status 2 yields 2, and statuses 0, 1, 3 and 4 yield 3. Any other status
                // falls through to -1.
                if (result != 2 && result != 1) {
                    return result;
                }
                if (getServerStatus() == 0) {
                    return 3;
                }
                if (getServerStatus() == 1) {
                    return 3;
                }
                if (getServerStatus() == 2) {
                    return 2;
                }
                if (getServerStatus() == 3 || getServerStatus() == 4) {
                    return 3;
                }
            } else if (mode == 2) {
                if (TipDialog.pollAction() == 0) {
                    retryLoad();
                }
            } else if (mode == 3) {
                updateServerPick();
            } else {
                int result = handleServiceInput();
                if (result != 2 && result != 1) {
                    // Unlike mode 1, this mode reports a result of 0 as 9.
                    return result == 0 ? 9 : result;
                }
                if (getServerStatus() == 0) {
                    return 3;
                }
                if (getServerStatus() == 1) {
                    return 3;
                }
                if (getServerStatus() == 2) {
                    return 2;
                }
                if (getServerStatus() == 3 || getServerStatus() == 4) {
                    return 3;
                }
            }
        }
        return -1;
    }

    // 1: no saved account, 2: account without password, 0: both saved.
    public static int savedAccountState() {
        String savedAccount = GameSettings.getAccountName();
        if (savedAccount != null && !savedAccount.equals("")) {
            if (GameSettings.getAccountToken().equals("")) {
                return 2;
            }
            return 0;
        }
        return 1;
    }

    public static byte getLoginPhase() {
        return loginPhase;
    }

    public static void submitLogin() {
        // Counts every call, including calls rejected for empty fields. From the second attempt
        // on, the passport connection is also reset. Because the counter is a byte, it turns
        // negative after 127 increments, and from then on it stays below 2.
        loginAttempts++;
        if (requireCredentials && (account.equals("") || password.equals(""))) {
            TipDialog.showMessage(LoginScreen.connectMessages[3]);
        } else {
            TipDialog.showWaiting(LoginScreen.connectMessages[1]);
            LoginScreen.requestLogin(account, password, sessionToken);
            if (loginAttempts >= 2) {
                PassportSender.reconnect();
            }
        }
    }

    // Settings menu: focus 0 is the option list, focus 1 the button bar.
    public static int updateGameSettings() {
        int touchPhase = TipDialog.getTouchPhase();
        int confirmed;
        if (touchPhase == 0) {
            // With focus on the button bar, key 1 on the first button moves focus back to the
            // option list.
            if (settingsFocus == 1 && MenuBuffer.getSelected("gameset") == 0 && BaseInput.isSingleKeyPressed(1)) {
                settingsFocus = 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                settingsFocus = 1;
                TipDialog.markPress();
                BaseInput.clearState();
                return -1;
            }
            byte focus = settingsFocus;
            int listMode = 3;
            String buttonResult = MenuBuffer.runMenu("gameset", focus == 1 ? 3 : 2);
            // A button result ending in "2" confirms. One ending in "1" only moves focus to the
            // bar, and this frame ends there.
            if (buttonResult.endsWith("2")) {
                BaseInput.clearState();
                confirmed = 1;
            } else {
                if (buttonResult.endsWith("1")) {
                    settingsFocus = 1;
                    BaseInput.clearState();
                    return -1;
                }
                confirmed = 0;
            }
            // With an empty option list, focus cannot stay on the list.
            if (ScrollList.getItemCount("gameset") <= 0 && settingsFocus == 0) {
                settingsFocus = 1;
            } else {
                int optionResult = ScrollList.processInput("gameset", settingsFocus != 0 ? 2 : listMode);
                // A result equal to the option count means the cursor went past the last option,
                // so focus moves to the bar.
                if (optionResult == ScrollList.getItemCount("gameset") && settingsFocus == 0) {
                    settingsFocus = 1;
                    BaseInput.clearState();
                } else if (optionResult <= -100) {
                    settingsFocus = 0;
                } else if (optionResult >= 10000) {
                    settingsFocus = 0;
                    confirmed = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        if (touchPhase == 2 || confirmed != 0) {
            byte focus = settingsFocus;
            if (focus == 0) {
                int selected = ScrollList.getSelected("gameset");
                if (selected < 0) {
                    return -1;
                }
                int[] values = counters;
                // Cycles the chosen setting through its options and wraps to 0. For example, with
                // 3 options the value goes 0, 1, 2, 0. The selected index must be below 17, the
                // length of counters.
                if (values[selected] < LoginScreen.settingOptions[selected].length - 1) {
                    values[selected]++;
                } else {
                    values[selected] = 0;
                }
                if (ScrollList.getItemCount("gameset") != 0 && selected >= 10000) {
                    BaseUtil.println("click " + (selected - 10000));
                }
            } else if (focus == 1) {
                byte selected = MenuBuffer.getSelected("gameset");
                if (selected < 0) {
                    return -1;
                }
                if (selected == 0) {
                    // The stored value is read before the loop below overwrites it. That way the
                    // music is started or stopped only when setting 2 actually changed.
                    int storedValue = ScriptManager.getSetting(2);
                    int[] values = counters;
                    if (storedValue != values[2]) {
                        if (values[2] == 1) {
                            SoundManager2.resumeMusic();
                        } else {
                            SoundManager2.applySound(0, 0, null, -1);
                        }
                    }
                    // All 17 values are written first and then saved once.
                    for (int i = 0; i < 17; i++) {
                        ScriptManager.setSetting(i, counters[i]);
                    }
                    ScriptManager.saveSettings();
                    MenuBuffer.removeMenu("gameset", true);
                    return 0;
                }
                // Button 1 returns 1 without saving or closing the bar. Button 2 closes the bar
                // without saving.
                if (selected == 1) {
                    return 1;
                }
                if (selected == 2) {
                    MenuBuffer.removeMenu("gameset", true);
                    return 0;
                }
            }
        }
        return -1;
    }

    public static void handleRoleAction(int action) {
        if (action == 7) {
            // A role name must have 2 to 10 characters. The seed is copied into pendingRoleSeed
            // before the request is sent.
            if (roleName.equals("")) {
                TipDialog.showMessage(Localizer.getText(2107, "di_\u89d2\u8272\u540d\u4e0d\u80fd\u7a7a", null) + "!");
            } else if (roleName.length() < 2) {
                TipDialog.showMessage(Localizer.getText(2109, "di_\u89d2\u8272\u540d\u957f\u5ea6\u4e8c", null) + "!");
            } else if (roleName.length() > 10) {
                TipDialog.showMessage(Localizer.getText(2108, "di_\u89d2\u8272\u540d\u957f\u5ea6\u5341", null) + "!");
            } else {
                TipDialog.showWaiting(Localizer.getText(1461, "di_\u8054\u7f51\u521b\u5efa\u89d2\u8272", null));
                pendingRoleSeed = roleSeed;
                sendCreateRole();
            }
        } else if (action == 6) {
            // Going back clears the external-login mode and the typed input before the login
            // screen is rebuilt.
            if (externalLogin) {
                externalLogin = false;
            }
            inputText = "";
            initSession();
            nextState = 1;
            if (GameConfig.getChannel().startsWith("pps")) {
                PpsAccount.changeAccount();
            }
        } else if (action == 5) {
            nextState = 5;
            setSubState((byte) 1);
            initMain();
        }
    }

    public static byte[] buildLoginData() {
        BaseIO.openDos("gameLogin");
        // The payload is a single long with the value -1.
        BaseIO.writeLong("gameLogin", -1L);
        byte[] data = BaseIO.dos2DataArray("gameLogin");
        BaseIO.closeDos("gameLogin");
        return data;
    }

    // Picks the first usable server of the three groups; 0 when one was set, else -1.
    public static int resolveServiceSelection() {
        String[][] names = serverNames;
        if (names == null) {
            return -1;
        }
        // Group 0 is decided by its first entry alone. If that entry's flag is below 2, the method
        // returns -1 without trying groups 1 and 2.
        if (names[0] != null && names[0].length > 0 && names[0][0] != null) {
            byte[][] flags = flagTable;
            if (flags[0][0] < 2) {
                return -1;
            }
            setLaunchParams(idTable[0][0], names[0][0], itemLevels[0][0], 0, 0, 2, itemCounts[0][0], countTable[0][0],
                    itemDescs[0][0], itemAliases[0][0], serverExtras[0][0], flags[0][0], itemIcons[0][0]);
            // Only the group-0 choice copies serverText into selectedServerText.
            selectedServerText = serverText;
            return 0;
        }
        if (serverNames[1] != null) {
            int i = 0;
            while (true) {
                String[][] current = serverNames;
                if (i >= current[1].length) {
                    break;
                }
                if (current[1][i] != null) {
                    byte[][] flags = flagTable;
                    // In groups 1 and 2, only entries flagged 3 or 4 are accepted. The first such
                    // entry is taken, and null entries are skipped.
                    if (flags[1][i] == 3 || flags[1][i] == 4) {
                        setLaunchParams(idTable[1][i], serverNames[1][i], itemLevels[1][i], i, 1, 0, itemCounts[1][i],
                                countTable[1][i], itemDescs[1][i], itemAliases[1][i], serverExtras[1][i],
                                flagTable[1][i], itemIcons[1][i]);
                        return 0;
                    }
                }
                i++;
            }
        }
        if (serverNames[2] != null) {
            int i = 0;
            while (true) {
                String[][] current = serverNames;
                // Running past the end of group 2 returns -1 directly.
                if (i >= current[2].length) {
                    return -1;
                }
                if (current[2][i] != null) {
                    byte[][] flags = flagTable;
                    if (flags[2][i] == 3 || flags[2][i] == 4) {
                        setLaunchParams(idTable[2][i], serverNames[2][i], itemLevels[2][i], i, 2, 0, itemCounts[2][i],
                                countTable[2][i], itemDescs[2][i], itemAliases[2][i], serverExtras[2][i],
                                flagTable[2][i], itemIcons[2][i]);
                        return 0;
                    }
                }
                i++;
            }
        }
        return -1;
    }

    public static int updateActivityList() {
        String[] buttonNames = {"activity_leftbutton", "activity_pageinput", "activity_rightbutton", "activity_closebtn"};
        String pressed = MenuBuffer.runMenu(activityPageButtonName, 3);
        if (pressed.endsWith("2")) {
            String name = pressed.substring(0, pressed.length() - 1);
            for (int i = 0; i < 4; i++) {
                if (buttonNames[i].equals(name)) {
                    if (i == 3) {
                        return 4;
                    }
                    onPageButton(i);
                    break;
                }
            }
        }
        String text = BaseInput.getText("activitycompage");
        if (!text.equals("") && BaseUtil.isDigital(text) && activityPageCount > 1) {
            int page = BaseUtil.intValue(text);
            if (page < 1) {
                page = 1;
            } else {
                int pageCount = activityPageCount;
                if (page >= pageCount) {
                    page = pageCount;
                }
            }
            BaseInput.clearText("compage");
            activityPage = page;
            loadListPage(activityListName, activityItemTotal, activityListRect);
        }
        int focus = CommandGroupTable.handleTouch(activityListName);
        activityFocus = focus;
        if (focus >= 0) {
            if (focus >= activityItemCount) {
                activityAction = -1;
            } else {
                int action = activityAction;
                if (action == 0) {
                    return 0;
                }
                if (action == 1) {
                    return 1;
                }
                if (action == 2) {
                    return 2;
                }
                if (action == 3) {
                    return 3;
                }
                if (action == 4) {
                    return 4;
                }
            }
        }
        return -1;
    }

    public static void handleBackAction(int action) {
        if (action == 0) {
            nextState = 1;
            initSession();
        }
    }

    public static byte getSubState() {
        return subState;
    }

    public static void loginWithExternalAccount() {
        externalLogin = true;
        // The response is split on backticks: the first part is the token and the second part is
        // the account.
        String[] parts = ExtAPI.split(externalResponse, "`");
        PassportSender.setSessionToken(parts[0]);
        externalAccount = parts[1];
        // The external login reuses savedPassword as its password.
        externalPassword = savedPassword;
        TipDialog.setBusy(false);
        String loginName = account = externalAccount;
        String loginPassword = password = externalPassword;
        // When the password is not remembered, an empty password is stored.
        GameSettings.saveAccount(loginName, !rememberPassword ? "" : loginPassword, accountExtra, rememberPassword);
        TipDialog.showWaiting(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
        TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
        requestLogin();
    }

    public static int updateConfirmDialog() {
        int step = confirmStep;
        if (step == 0) {
            int touchPhase = TipDialog.getTouchPhase();
            if (touchPhase == 0) {
                int[] rect = firstButtonRect;
                // The first rectangle is checked first, so it wins if the two overlap. A press
                // outside both clears pressedButton to -1.
                if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
                    int[] pressed = firstButtonRect;
                    TipDialog.markPressedArea(pressed[0], pressed[1], pressed[2], pressed[3]);
                    pressedButton = 0;
                } else {
                    int[] otherRect = secondButtonRect;
                    if (BaseInput.isPointerAction(1, otherRect[0], otherRect[1], otherRect[2], otherRect[3])) {
                        int[] pressed = secondButtonRect;
                        TipDialog.markPressedArea(pressed[0], pressed[1], pressed[2], pressed[3]);
                        pressedButton = 1;
                    } else {
                        pressedButton = -1;
                    }
                }
            } else if (touchPhase == 2) {
                // The action happens on release, using the button pressed earlier. The second
                // button opens the popup and moves to step 1.
                int button = pressedButton;
                if (button == 0) {
                    BaseInput.clearState();
                    return 0;
                }
                if (button == 1) {
                    openConfirmPopup(confirmFlag);
                    confirmStep = 1;
                }
                pressedButton = -1;
                BaseInput.clearState();
            }
        } else if (step == 1) {
            int result = TipDialog.pollAction();
            if (result == 0) {
                return 0;
            }
            if (result == 1) {
                return 1;
            }
        }
        return -1;
    }

    public static void checkStoredFlag(String key) {
        // A stored byte of 0 sends the flow to state 71 and resets the stored data.
        if (BaseIO.readByte(key) == 0) {
            GameFlow.enter(71);
            resetStoredData();
        }
    }

    public static byte getServerStatus() {
        return serverStatus;
    }

    public static void requestAccountBind() {
        PassportSender.enqueue(55, "system/user/bind.action?channelId=" + AppConfig.getChannelId());
    }

    public static int updateBindResult() {
        int step = bindStep;
        if (step == 0) {
            if (TipDialog.pollAction() >= 0) {
                return 0;
            }
            String response = LoginHelper.bindResponse;
            // An empty response means the bind answer has not arrived yet. "-1" shows the message
            // only, and any other value asks for confirmation.
            if (!response.equals("")) {
                if (response.equals("-1")) {
                    TipDialog.showMessage(bindMessage);
                    TipDialog.setBusy(false);
                    bindStep = 1;
                } else {
                    showConfirm(bindMessage, bindConfirm);
                    bindStep = 2;
                }
            }
        } else if (step == 1) {
            if (TipDialog.pollAction() >= 0) {
                return 0;
            }
        } else if (step == 2) {
            int result = updateConfirmDialog();
            if (result == 0) {
                return 0;
            }
            // Both popup answers end the bind flow with 0.
            if (result == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static void releaseLoginAssets() {
        releaseScreen();
        CommandBuffer.clear();
        MenuBuffer.clear();
        ScrollList.clearAll();
        VerticalScrollCache.clearCache();
        ScrollText.clear();
        ScrollList.clearAll();
        short[] imageIds = {8504, 8658, 8649, 8550, 4398, 4412, 4410, 6077, 6079, 8493, 8500, 8499, 6077, 6079, 6078, 8548,
                8549, 8546, 8547, 8228, 8531, 8659, 8529, 8535, 8513, 8514, 8656, 8651, 8528, 4468, 8533, 8534, 8551,
                8552, 8502, 8501, 8498, 8496, 8494, 1863, 1864};
        // Only the first 41 ids are cleared. They match the first 41 entries of the preload list,
        // so the later preloaded images stay loaded after release.
        for (int i = 0; i < 41; i++) {
            BaseRes.clearRes(imageIds[i]);
        }
    }
    public static boolean hasPendingAccount = false;
    public static String accountName2;
    public static String extraToken = "";
    public static String contentText;
    public static short[] frameIconIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static int itemHeight;
    public static String[] itemNames2;
    public static String hintText3;
    public static boolean busy2;
    public static byte buttonFocus;
    public static boolean autoLoginDone;
    public static long lastFrameTime;
    public static boolean accountChecked = false;
    public static boolean hasOverlayA;
    public static boolean hasOverlayB;
    public static boolean experienceMode;
    public static int soundKey;
    public static long loadStartTime = -1;
    public static long bulletinResponseTime;
    public static short[] entryRects;
    public static long baseTime;
    public static long bulletinRequestTime;
    public static long connectTime;
    public static boolean showOptionsPanel;
    public static String currentRequest;
    public static byte bakloadAttempt;
    public static String inputAccount;
    public static boolean bakloadPending;
    public static int[][] levelCounts;
    public static boolean dataSent;

    public static void resetScene() {
        if (!GameConfig.getMotherChannelId().equals("zhihuiyun")) {
            DialogUi.clearBakBuf();
        }
        // When resetPending is set, the cached images, sprites, maps and resources are kept;
        // otherwise all of them are dropped before the login scene rebuilds its own.
        if (!resetPending) {
            BaseRes.clearAllImg();
            BaseRes.clearSprites(true);
            BaseRes.clearMap(ClockHelper.mapName, false);
            BaseRes.clearMap("newfiefmap", false);
            BaseRes.clearMap(FiefBuildMap.mapName, false);
            BaseRes.clearRes();
        }
        // On platform 3, soundKey is forced to 2 without starting login music; sound is stopped
        // only if the sound manager reports it disabled.
        if (BaseExt.getCurPatForm() == 3) {
            if (SoundManager2.isSoundDisabled()) {
                BaseRes.stopAllSound();
            }
            if (GuideManager.isActive()) {
                GuideManager.deactivate();
            }
            soundKey = 2;
        } else if (isWindowsPhonePlatform() && soundKey < 2) {
            soundKey = 2;
            SoundManager2.setVolume(0, 100);
            SoundManager2.applySound(0, 1, "login.mp3", -1);
        } else {
            soundKey = 2;
            // On other platforms the login track is restarted only when background music is not
            // already enabled, so it does not restart over itself.
            if (!SoundManager2.isBgmEnabled()) {
                SoundManager2.setVolume(0, 100);
                SoundManager2.applySound(0, 1, "login.mp3", -1);
            }
        }
        // Sprites, then saved account data, then the session must be set up before state 1 is
        // entered and any automatic login below reads account and password.
        initLoading2();
        loadAccountInfo();
        initSession();
        nextState = 1;
        // this login is platform 1, whose channel sign-in ChargeManager.handleLoginState hands to
        // this screen (0 hands it to LoginScreen), and whose area LoginScreen.enterArea reads here
        ScriptManager.setPlatformCode((byte) 1);
        if (GameConfig.getOs().equals("IOS")) {
            UCZBIOSAPI.initializeUC();
        }
        if (GameConfig.getChannelId().equals("RXDW") || GameConfig.getChannelId().equals("GMFive")) {
            if (BaseExt.getCurPatForm() == 3) {
                // For these channels on platform 3, the session and account come from the channel
                // API and login is sent at once, skipping the input form.
                accountName3 
                    = RexuediwangAPI.getSession();
                account = RexuediwangAPI.getAccount();
                password = "123321";
                requestLogin();
            }
        }
        if (!(BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3)) {
            if (BaseIO.getHttpConnStyle() == 0) {
                baseY = 0;
            }
        }
        // Both values at -1 means no bulletin request was sent yet; setting loadStartTime to 0
        // makes this run once and turns on the waiting bar in drawScene.
        if (baseY == -1 && loadStartTime == -1) {
            loadStartTime = 0;
            requestBulletin();
        }
        loaded = false;
        autoLoginDone = false;
        AgreementDialog.setImeiSet(false);
    }

    public static void reportRegisterStatus() {
        // Status is 1 for cursorIndex 0 to 3 and 0 from 4 upward.
        byte status = cursorIndex < 4 ? (byte) 1 : (byte) 0;
        PacketBuffer.add((short) 4103, packLoginInfo(roleName, status, cursorIndex, baseTime));
    }

    public static void onMenuClick(int action) {
        if (action == 4) {
            busy3 = true;
            LoginScreen2.lastAction = 5;
            AgreementDialog.startProtocol(0, 1, false, true);
        } else if (action == 5) {
            // Toggles the extra-info panel; when the flag is "1" and busy is off, registration is
            // refused until this panel has been opened.
            busy ^= true;
            layoutPanel();
        } else if (action == 8) {
            // "1" makes the real-name fields mandatory, "-1" skips their checks
            String realNameFlag = LoginScreen.gameText;
            if (!accountText.equals("") && !passwordText.equals("") && !accountError.equals("")) {
                if (BaseUtil.isDigitalOrEn(passwordText) && BaseUtil.isDigitalOrEn(accountError)) {
                    if (!passwordText.equals(accountError)) {
                        errorMessage = Localizer.getText(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", null);
                        TipDialog.showWarning(Localizer.getText(2125, "di_\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801", null) + "!");
                    } else if (passwordText.length() >= 6 && accountError.length() >= 6) {
                        if (!agreeChecked) {
                            errorMessage = "";
                            errorMessage = errorMessage + Localizer.getText(3054, "di_\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u52fe\u9009\u540c\u610f", null);
                            errorMessage = errorMessage + Localizer.getText(1374, "di_\u7528\u6237\u534f\u8bae", null);
                            errorMessage = errorMessage + Localizer.getText(3055, "di_\u53ca", null);
                            errorMessage = errorMessage + Localizer.getText(3051, "di_\u9690\u79c1\u653f\u7b56", null);
                            TipDialog.showWarning(errorMessage);
                        } else if (realNameFlag.equals("1") && !busy) {
                            errorMessage = "请点击'更多信息'按钮，填写实名认证信息！";
                            TipDialog.showWarning("请点击'更多信息'按钮，填写实名认证信息！");
                        } else if ((!realNameFlag.equals("1") || !extraText1.equals(""))
                                   && (realNameFlag.equals("-1") || connectError.equals("") || !extraText1.equals(""))) {
                            // Same rule for the ID number: flag "1" needs it, and any flag except
                            // "-1" needs it once a name is entered.
                            if ((!realNameFlag.equals("1") || !connectError.equals(""))
                                    && (realNameFlag.equals("-1") || extraText1.equals("") || !connectError.equals(""))) {
                                // The format checks below are skipped on restricted devices and
                                // when the flag is "-1".
                                if (!realNameFlag.equals("-1") && !extraText1.equals("")
                                        && !isSymbolOnly(extraText1) && !isRestrictedDevice()) {
                                    TipDialog.showWarning(Localizer.getText(2592, "di_\u771f\u5b9e\u59d3\u540d\u4e3a\u4e2d\u6587", null));
                                } else if (!realNameFlag.equals("-1") && !extraText1.equals("")
                                           && (extraText1.length() < 2 || extraText1.length() >= 15) && !isRestrictedDevice()) {
                                    TipDialog.showWarning("姓名输入错误");
                                } else if (!realNameFlag.equals("-1") && !connectError.equals("")
                                           && !isErrorCode(connectError) && !isRestrictedDevice()) {
                                    TipDialog.showWarning(Localizer.getText(2567, "di_\u8eab\u4efd\u8bc1\u9519\u8bef", null));
                                } else if (GameConfig.getChannelId().startsWith("zhangqu")) {
                                    // This channel allows 6 to 20 characters for both fields. Both
                                    // are lowercased only after the length check and sent through
                                    // the channel's own account call. The repeated password is not
                                    // passed on.
                                    if (accountText.length() >= 6 && accountText.length() <= 20) {
                                        if (passwordText.length() >= 6 && passwordText.length() <= 20) {
                                            accountText = accountText.toLowerCase();
                                            passwordText = passwordText.toLowerCase();
                                            ZhangquAccount.registerAccount(accountText, passwordText);
                                        } else {
                                            errorMessage = "密码总字符数在6-20之间";
                                            TipDialog.showWarning("密码总字符数在6-20之间");
                                        }
                                    } else {
                                        errorMessage = "账号总字符数在6-20之间";
                                        TipDialog.showWarning("账号总字符数在6-20之间");
                                    }
                                } else if (GameConfig.getChannelId().startsWith("baiduy")) {
                                    // This channel allows 4 to 10 characters for the account and 6
                                    // to 16 for the password, and saves the agreement right after
                                    // registering.
                                    if (accountText.length() >= 4 && accountText.length() <= 10) {
                                        if (passwordText.length() >= 6 && passwordText.length() <= 16) {
                                            TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                                            requestLogin(accountText, passwordText, accountError, "", "",0);
                                            ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                                        } else {
                                            errorMessage = "密码总字符数在6-16之间";
                                            TipDialog.showWarning("密码总字符数在6-16之间");
                                        }
                                    } else {
                                        errorMessage = "账号总字符数在4-10之间";
                                        TipDialog.showWarning("账号总字符数在4-10之间");
                                    }
                                } else if (!realNameFlag.equals("-1") && !extraText1.equals("")) {
                                    // When real-name data is present, only a confirmation dialog
                                    // is shown here, and awaitingRegisterConfirm marks that the
                                    // answer is still pending.
                                    awaitingRegisterConfirm = true;
                                    TipDialog.showConfirm(Localizer.getText(2570, "re_\u786e\u8ba4\u6ce8\u518c\u4fe1\u606f", new String[][]{{"姓名", extraText1}, {"身份证", connectError}}), 0);
                                    TipDialog.setVisible(true);
                                } else {
                                    TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                                    requestLogin(accountText, passwordText, accountError, "", "",0);
                                    ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                                }
                            } else {
                                TipDialog.showWarning(Localizer.getText(2591, "di_\u8eab\u4efd\u8bc1\u4e0d\u7a7a", null));
                            }
                        } else {
                            TipDialog.showWarning(Localizer.getText(2590, "di_\u59d3\u540d\u4e0d\u7a7a", null));
                        }
                    } else {
                        TipDialog.showWarning(errorMessage = Localizer.getText(1472, "di_\u63d0\u793a\u5bc6\u78016\u4f4d", null));
                    }
                } else {
                    TipDialog.showWarning(errorMessage = Localizer.getText(1471, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7b26", null));
                }
            } else {
                TipDialog.showWarning(errorMessage = Localizer.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null));
            }
        } else if (action == 9) {
            initSession();
            nextState = 1;
        } else if (action == 10) {
            requestLogin("vistor4", "123456", "123456", "", "",1);
            TipDialog.showNotice(Localizer.getText(1368, "di_\u6e38\u5ba2\u751f\u6210", null));
            // The timeout grows with the passport list, 30 s per entry plus one. For example, 3
            // entries give 120000 ms.
            TipDialog.setTimeout((GameConfig.getPassportList().length + 1) * 30000);
        } else if (action == 11) {
            LoginScreen2.lastAction = 4;
            busy3 = true;
            DialogUi.showDialogText("\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\n", 0);
        } else if (action == 12) {
            busy3 = true;
            LoginScreen2.lastAction = 9;
            AgreementDialog.startProtocol(1, 1, false, true);
        } else if (action == 13) {
            busy3 = true;
            LoginScreen2.lastAction = 10;
            ImportantNotice.showNotice(Localizer.getText(3081, "di_\u9002\u9f84\u63d0\u793a\u5185\u5bb9", null));
        }
    }

    public static void loadAccountInfo() {
        GameSettings.loadAccount();
        account = GameSettings.getAccountName();
        password = GameSettings.getAccountToken();
        accountName = GameSettings.getAccountServer();
        rememberPassword = GameSettings.isAutoLogin();
    }

    public static void requestBulletin() {
        String channelId = AppConfig.getChannelId();
        String appId = AppConfig.getAppId();
        String systemInfo = AppConfig.getSystemInfo();
        String channelCode = AppConfig.getChannelCode() + "";
        // The target list and page 1 are fixed. Channel, app id, system info and channel code are
        // appended unencoded.
        String url = "common/bulletin/list.action?gameKey=" + channelId + "&channel=" + appId
                     + "&clientType=" + systemInfo + "&clientVersion=" + channelCode
                     + "&currentPage=1&target=1,2,5,6,91";
        PassportSender.enqueue(60, url);
        // The response time is reset to 0 so an earlier response is not taken for this request.
        bulletinRequestTime = BaseUtil.getCurTime();
        bulletinResponseTime = 0;
    }

    public static void drawScene() {
        DialogUi.drawBackground();
        // Each state draws one screen. States 12 and 13 draw only the background.
        if (nextState == 1) {
            // In state 1, pendingMode 0 or -100 shows a full progress screen instead of running
            // the frame.
            if (SplashScreen.pendingMode == 0 || SplashScreen.pendingMode == -100) {
                LoadScreen.drawLoading(2, 100, TipDialog.tipTexts, false);
            } else {
                runFrame();
            }
        } else if (nextState == 2) {
            onDraw();
        } else if (nextState == 3) {
            drawCreateRoleScreen();
            // a modal tip (the name's refusal, the waiting notice) draws over it, as over the begin page
            if (TipDialog.visible) {
                TipDialog.drawTip();
            }
        } else if (nextState == 4) {
            updateFrame();
        } else if (nextState == 5) {
            drawPanel();
        } else if (nextState == 6) {
            drawDetailPanel();
        } else if (nextState == 7) {
            drawByState();
        } else if (nextState == 8) {
            drawActivityAccount();
        } else if (nextState == 9) {
            drawFrame();
        } else if (nextState == 10) {
            handleStage();
        } else if (nextState == 11) {
            paintOverlay();
        } else if (nextState == 14) {
            AntiAddiction.drawPanel();
        }
        // waiting bar at the bottom of the screen
        if (baseY >= 0 || loadStartTime == 0) {
            int fontHeight = BasePaint.getFontHeight();
            int graphicsWidth = BaseUtil.getScreenW();
            int textHeight = fontHeight + 8;
            int textY = BaseUtil.getScreenH() - textHeight;
            BasePaint.fillAlphaRect(0, 70, 0, textY, graphicsWidth, textHeight);
            String loadingText = Localizer.getText(2993, "di_\u6570\u636e\u52a0\u8f7d\u8010\u5fc3\u7b49\u5f85\u63cf\u8ff0", null);
            int textX = 0 + (graphicsWidth - BasePaint.getStringWidth(loadingText)) / 2;
            int textY2 = (textY + (textHeight - fontHeight) / 2);
            BasePaint.setColor(0xCCCCCC);
            BasePaint.drawString(loadingText, textX, textY2, 0);
        }
        // The important notice is drawn over a translucent layer covering the whole screen.
        if (loaded) {
            BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            drawImportantNotice();
        }
        if (isRunning) {
            AgreementDialog.runStage();
        }
        if (hasOverlayB) {
            AgreementDialog.runStage();
        }
        // Tips are drawn only while soundKey is 1. Every path in resetScene sets it to 2.
        if (soundKey == 1) {
            TipDialog.drawTip();
        }
    }

    public static void layoutActivationDialog() {
        // The dialog is 220 wide and centred horizontally. Height and y are filled in below once
        // the text height is known.
        agreeRect = new short[]{0, (short) 0, 220, (short) 0};
        agreeRect[0] = ((short) ((BaseUtil.getScreenW() - agreeRect[2]) / 2));
        int textHeight = TipDialog.measureWrappedHeight(Localizer.getText(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", null), agreeRect[2]);
        int row1 = TipDialog.getItemHeight(9);
        int row2 = TipDialog.getItemHeight(8);
        int buttonH = 30;
        // Height is the wrapped text plus two item rows, a 30-pixel input row and 20 of padding.
        // The dialog is then centred vertically.
        int listHeight = textHeight + row1 + row2 + buttonH + 20;
        agreeRect[3] = (short) listHeight;
        agreeRect[1] = ((short) ((BaseUtil.getScreenH() - agreeRect[3]) / 2));
        // Entries 1 and 2 are the left and right buttons on the bottom edge, inset by 5. Entry 0
        // is the input row placed under the first item row and the text.
        buttonBounds = new short[3][];
        buttonBounds[1] = new short[]{(short) (agreeRect[0] + 5), (short) (agreeRect[1] + agreeRect[3] - DialogUi.margin - 2), (short) DialogUi.panelX, (short) DialogUi.margin};
        buttonBounds[2] = new short[]{(short) (agreeRect[0] + agreeRect[2] - DialogUi.panelX - 5), (short) (agreeRect[1] + agreeRect[3] - DialogUi.margin - 2), (short) DialogUi.panelX, (short) DialogUi.margin};
        buttonBounds[0] = new short[]{(short) (agreeRect[0] + 5), (short) (agreeRect[1] + TipDialog.getItemHeight(9) + textHeight + 10), (short) (agreeRect[2] - 10), (short) buttonH};
        hintText3 = "";
        buttonFocus = 0;
    }

    public static void requestLogin() {
        // Returning to state 1 and clearing accountChecked makes the screen wait for the reply to
        // this request.
        nextState = 1;
        accountChecked = false;
        busy2 = true;
        experienceMode = GameConfig.getSpecialAttr() == 1;
        String platformInfo = "cType=" + AppConfig.getSystemInfo() + "&cVersion=" + AppConfig.getChannelCode();
        // Experience mode sends 80 instead of 6, and a target list without 6 and 71.
        // currentRequest records the same numbers, e.g. "1`1`80".
        if (experienceMode) {
            String requestUrl = buildAreaQuery(accountName3, account, extraToken, password, AppConfig.getAppId(), AppConfig.getChannelId(), platformInfo, AppConfig.getChannelId(), 80, 1, -1, "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91");
            PassportSender.enqueue(50, requestUrl);
            currentRequest = "1`" + 1 + "`" + 80;
            // The backup-load attempt counter restarts only in experience mode.
            bakloadAttempt = 0;
        } else {
            String requestUrl = buildAreaQuery(accountName3, account, extraToken, password, AppConfig.getAppId(), AppConfig.getChannelId(), platformInfo, AppConfig.getChannelId(), 6, 1, -1, "1,2,3,5,6,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91,71");
            PassportSender.enqueue(50, requestUrl);
            currentRequest = "1`" + 1 + "`" + 6;
        }
        inputAccount = "";
        bakloadPending = true;
        // Per-request results are cleared, including a fresh 3 by 4 level count table, so values
        // from a previous login do not carry over.
        levelCounts = new int[3][4];
        serverNames = null;
        dataSent = false;
        hasPendingAccount = false;
    }

    public static void drawInfoDialog() {
        int panelXPos = panelX;
        int panelYPos = panelY;
        int panelResId = 10406;
        BaseRes.drawPng(panelResId, panelXPos, panelYPos, 0);
        int displayResId = 10468;
        int screenW = BaseUtil.getScreenW();
        int imageW = BaseRes.getResWidth(displayResId, 0);
        int imageH = BaseRes.getResHeight(displayResId, 0);
        BaseRes.drawPng(displayResId, (screenW - imageW) / 2, (BaseUtil.getScreenH() - imageH) / 2, 0);
        int animResId = 10470;
        int animResId2 = 10467;
        int animResW = BaseRes.getResWidth(animResId2, 0);
        int animResH = BaseRes.getResHeight(animResId2, 0);
        int usableW = BaseUtil.getScreenW();
        int imageH2 = BaseRes.getResHeight(displayResId, 0);
        // The image is centred horizontally. Vertically it sits midway in the gap between the
        // panel top and the top of the centred image 10468.
        BaseRes.drawPng(animResId, (usableW - animResW) / 2, ((BaseUtil.getScreenH() - imageH2) / 2 - panelY - animResH) / 2 + panelY, 0);
        // The close icon changes when hitTestIcon reports a hit. Both variants are placed using
        // the width of 10352.
        int closeResId = checkCloseButton() >= 0 ? 10352 : 10266;
        BaseRes.drawPng(closeResId, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        int frameX = (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2 + 15;
        int frameY = (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 + 15;
        int frameW = BaseRes.getResWidth(10468, 0) - 30;
        // The title frame is inset 15 pixels from image 10468 and takes one fifth of its height
        // minus 20.
        int frameH = BaseRes.getResHeight(10468, 0) / 5 - 20;
        TipDialog.drawFramedBox(5, frameX, frameY, frameW, frameH);
        int titleX = (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2 + 30;
        int titleY = (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 + 25;
        int imageW3 = BaseRes.getResWidth(10468, 0);
        int titleW = imageW3 - 30 - 20;
        int imageW2 = BaseRes.getResWidth(10468, 0);
        // The title scrolls only when it is wider than the image width less 50. accountName2 must
        // be non-null here.
        boolean scrolling = imageW2 - 30 - 20 < BasePaint.getStringWidth(accountName2);
        int titleColor = 14403488;
        ScrollText.draw("AcnoiceDetailTitle", accountName2, titleX, titleY, titleW, scrolling, titleColor);
        short[] st = VerticalScrollCache.getState("acnoicedetaillist");
        short listX = st[0];
        short listY = st[1];
        short listW = st[2];
        short listH = st[3];
        short scrollOffset = st[5];
        TipDialog.drawFramedBox(5, listX, listY, listW + 20, listH);
        int drawListY = listY + 5;
        int drawListH = listH - 10;
        // When drawBar returns false, the 20 pixels kept for the bar are added back to the text
        // width, matching the box drawn 20 wider above.
        int drawListW = listW + (VerticalScrollCache.drawBar("acnoicedetaillist", listX + listW, drawListY, drawListH) ? 0 : 20);
        // contentText must not be null, since equals is called on it.
        if (!contentText.equals("")) {
            int textX = listX + 5;
            int width = drawListW - 10;
            int height = drawListH;
            int textColor = 14403488;
            BasePaint.setColor(textColor);
            String text = contentText;
            // The text is shifted up by the scroll offset and clipped to the list area inside its
            // 5-pixel margins.
            int y = drawListY - scrollOffset;
            BasePaint.drawStringRect(text, textX, y, textX, drawListY, width, height);
        }
    }
    public static int activeTab;
    public static byte[] dataBuffer;
    public static short[] cancelBounds;
    public static int dirtyFlag;

    public static int buttonGap;
    public static int buttonHeight3;
    public static short[] focusRect2;
    public static int activityIndex;

    public static boolean hasSprites;
    public static String activityPageKey = "activitypagebtn";

    public static String[] itemLabels2;
    public static int buttonsRowHeight;

    public static short[] remRect;
    public static short[] bounds1;

    public static void layoutPage() {
        panelWidth = BaseRes.getResWidth(10406, 0);
        panelHeight = BaseRes.getResHeight(10406, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        resetScroll(0, 0);
        buttonsRowWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
        buttonsRowHeight = BaseRes.getResHeight(10288, 0);
        bounds = new short[]{(short) ((BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2),
                (short) ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2),
                (short) BaseRes.getResWidth(10468, 0), (short) BaseRes.getResHeight(10468, 0)};
        int buttonH = BaseRes.getResHeight(10251, 0);
        int buttonW = BaseRes.getResWidth(10251, 0);
        String[] buttonLabels = {"", "", "", ""};
        focusRect2 = new short[4];
        remRect = new short[4];
        int rowY = panelY + panelHeight - buttonH - 5;
        int rowX = (BaseUtil.getScreenW() - buttonsRowWidth) / 2 - buttonW;
        MenuBuffer.removeMenu(activityPageKey, true);
        MenuBuffer.addGroup(activityPageKey);

        CommandBuffer.addWithCode(buttonLabels[0], focusRect2[2], focusRect2[3]);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[0], focusRect2[0], focusRect2[1]);

        // The page indicator is centered vertically on the button row
        int centerY = rowY + ((buttonH - buttonsRowHeight) / 2 + 1);
        CommandBuffer.addWithCode(buttonLabels[1], buttonsRowWidth, buttonsRowHeight);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[1], rowX + buttonW, centerY);

        CommandBuffer.addWithCode(buttonLabels[2], remRect[2], remRect[3]);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[2], remRect[0], remRect[1]);

        BaseRes.getResWidth(10352, 0);
        entryRects = new short[4];
        CommandBuffer.addWithCode(buttonLabels[3], entryRects[2], entryRects[3]);
        MenuBuffer.addPositionedItem(activityPageKey, buttonLabels[3], entryRects[0], entryRects[1]);

        bounds1 = new short[]{bounds[0], bounds[1], bounds[2], bounds[3]};
        layoutActivityList(activityListKey, activityIndex, bounds1);
        activeTab = 0;
    }

    public static void openResetPassword() {
        PassportSender.enqueue(56, "system/user/reset-password.action?channelId=" + AppConfig.getAppId());
    }

    public static void drawActivityAccount() {
        int top = agreeRect[1] + TipDialog.getItemHeight(9);
        TipDialog.drawFramedBox(14, agreeRect[0], top, agreeRect[2], agreeRect[3] - TipDialog.getItemHeight(9));

        int drawX = agreeRect[0] + 5;
        int drawY = top + 5;
        String loginLine = Localizer.getText(1444, "", null);
        TipDialog.drawOutlinedText(loginLine, drawX, drawY, drawX, drawY, agreeRect[2], agreeRect[3], DialogUi.paletteColors[0], 0);

        TipDialog.drawSelectableItem(buttonBounds[1][0], buttonBounds[1][1], 28, buttonBounds[1][2], 3818, buttonFocus == 1);
        TipDialog.drawSelectableItem(buttonBounds[2][0], buttonBounds[2][1], 28, buttonBounds[2][2], 2547, buttonFocus == 2);
        TipDialog.drawLabeledItem(buttonBounds[0][0], buttonBounds[0][1], 31, buttonBounds[0][2], "", buttonFocus == 0);
        TipDialog.drawFramedBox(5, buttonBounds[0][0], buttonBounds[0][1], buttonBounds[0][2], buttonBounds[0][3]);

        String accountText = hintText3;
        ScrollText.draw("activityAcc", accountText, buttonBounds[0][0] + 5, buttonBounds[0][1] + (buttonBounds[0][3] - DialogUi.fontHeight) / 2, buttonBounds[0][2], BasePaint.getStringWidth(hintText3) >= buttonBounds[0][2] - 10, DialogUi.paletteColors[0]);

        TipDialog.drawFramedBox(3, buttonBounds[buttonFocus][0] - 2, buttonBounds[buttonFocus][1] - 2, buttonBounds[buttonFocus][2] + 4, buttonBounds[buttonFocus][3] + 4);
    }

    public static void layoutBeginPage() {
        prepareBeginPage();
        panelWidth = BaseRes.getResWidth(8649, 0);
        panelHeight = BaseRes.getResHeight(8649, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;


        int Y = BaseRes.getResHeight(8551, 0);
        int checkWidth = BaseRes.getResWidth(8551, 0);
        BaseRes.getResHeight(4464, 0);
        int BBS = BaseRes.getResWidth(4420, 0);
        String bottomText2 = Localizer.getText(1554, "", null);

        String bottomText3 = Localizer.getText(1374, "", null);
        String bottomText1 = "" + Localizer.getText(3055, "", null) + " ";
        String bottomText4 = Localizer.getText(3051, "", null);

        int bottomTextWidth3 = BasePaint.getStringWidth(bottomText3);
        int bottomTextWidth2 = BasePaint.getStringWidth(bottomText1);

        int bottomTextAllWidth = bottomTextWidth3 + bottomTextWidth2 + BasePaint.getStringWidth(bottomText4);

        int fontH = BasePaint.getFontHeight();
        labelWidth = BaseRes.getResWidth(8550, 0);
        fieldHeight = BaseRes.getResHeight(8550, 0);
        frameWidth = 12;
        // the item names the begin page's draw code looks up (loginBegin5game, beginAgreement,
        // beginPrivacy, beginCADPA), in the order handleLoginInput maps rows to actions
        String[] buttonLabels = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame", "beginAgreement", "beginPrivacy", "beginCADPA"};
        String[] buttonTexts = {"", "", "", "", "", "", "", "", "", "", "", ""};
        short[] buttonWidth1 = new short[12];
        short[] buttonHeight1 = new short[12];
        MenuBuffer.removeMenu(beginListName, true);
        MenuBuffer.addGroup(beginListName);
        int y1 = panelY + 50;
        for (int i = 0; i < 12; ++i) {
            if (i < 2) {
                CommandBuffer.addWithCode(buttonLabels[i], labelWidth, fieldHeight);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + (panelWidth - labelWidth - BBS - 5) / 2 + BBS, y1);
                y1 += frameWidth + fieldHeight;
                continue;
            }
            if (i == 2) {
                CommandBuffer.addWithCode(buttonLabels[i], BasePaint.getStringWidth(bottomText2) + checkWidth, Y);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + (panelWidth - buttonHeight) / 2 + 40, y1 + 15);
                y1 += frameWidth + Y;
                continue;
            }
            if (i == 3) {
                CommandBuffer.add(buttonLabels[i], 28, buttonWidth1[i], buttonHeight1[i], buttonTexts[i], buttonWidth);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + panelWidth - 157 - buttonWidth, y1);
                continue;
            }
            if (i == 4) {
                CommandBuffer.add(buttonLabels[i], 28, buttonWidth1[i], buttonHeight1[i], buttonTexts[i], buttonWidth);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], panelX + 130, y1);
                continue;
            }
            if (i == 5) {
                CommandBuffer.add(buttonLabels[i], 29, buttonWidth1[i], buttonHeight1[i], buttonTexts[i], buttonHeight);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], -500, -500);
                y1 = (BaseUtil.getScreenH() - 10 - (BaseRes.getResHeight(6077, 0) + 2 + 4) * 3);
                continue;
            }
            if (i == 6 || i == 7 || i == 8) {
                if (i == 8 && isWindowsPhonePlatform()) {
                    int buf = MenuBuffer.getItemX(beginListName, buttonLabels[2]);
                    int bufY = MenuBuffer.getItemY(beginListName, buttonLabels[2]);
                    int buf2 = BaseRes.getResWidth(8530, 0) + checkWidth;
                    BasePaint.newImage("");
                    int buf3 = BasePaint.getImageWidth("");
                    int addBuf = (buf - (buf3 + 10 + checkWidth) / 2);
                    MenuBuffer.setItemPos(beginListName, buttonLabels[2], (addBuf), bufY);
                    CommandBuffer.addWithCode("", buf3 + 40, Y);
                    MenuBuffer.addPositionedItem(beginListName, "", addBuf + buf2 + 10, bufY);
                    continue;
                }
                CommandBuffer.addWithCode(buttonLabels[i], BaseRes.getResWidth((int) buttonWidth1[i], 0), BaseRes.getResHeight((int) buttonWidth1[i], 0));
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], (BaseUtil.getScreenW() - BaseRes.getResWidth((int) buttonWidth1[i], 0)) - 20, y1 - (DialogUi.screenHeight - barY[1]) - (30));
                y1 += BaseRes.getResHeight((int) buttonWidth1[i], 0) + 16;
                continue;
            }
            if (i == 9) {
                CommandBuffer.addWithCode(buttonLabels[i], bottomTextWidth3, fontH);
                int x1 = panelX + (panelWidth - bottomTextAllWidth) / 2 - 10;
                int y2 = panelY + panelHeight - fontH - 10;
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], x1, y2);
            } else if (i == 10) {
                CommandBuffer.addWithCode(buttonLabels[i], bottomTextWidth3, fontH);
                int x1 = panelX + (panelWidth - bottomTextAllWidth) / 2 - 10 + bottomTextWidth3 + bottomTextWidth2;
                int y2 = panelY + panelHeight - fontH - 10;
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], x1, y2);
            } else if (i == 11) {
                int cadpaWidth = BaseRes.getResWidth(12547, 0);
                int cadpaHeight = BaseRes.getResHeight(12547, 0);
                CommandBuffer.addWithCode(buttonLabels[i], cadpaWidth, cadpaHeight);
                MenuBuffer.addPositionedItem(beginListName, buttonLabels[i], 10, 10);
            }
        }
        resumeGame();
        extraOffset = 0;
        // Focus the account field, the password field or the login button depending on what is filled in
        int buf = 0;
        if (!account.equals("")) {
            if (!password.equals("")) {
                buf = 3;
            } else {
                buf = 1;
            }
        }
        MenuBuffer.setSelected(beginListName, buf);
        BaseInput.clearText("beginAccountInput");
        BaseInput.clearText("beginpasswordInput");
        if (BaseExt.getCurPatForm() != 3 || GameConfig.getMotherChannelId().equals("gamebox")) {
            LoginScreen.reportActivateTwice();
        }
    }

    public static void refreshLoginList() {
        ScrollList.clearItems(loginItemListKey);

        int itemHeight = DialogUi.fontHeight - 2;

        ScrollList.addList(loginItemListKey, listRect);

        ScrollList.appendItemSize(loginItemListKey, itemHeight);

        if (accountOverflow) {
            if (BasePaint.getStringWidth(accountWarning) > listRect[2] - 5) {
                ScrollList.appendItemSize(loginItemListKey, itemHeight * 2);
            }
        }

        ScrollList.appendItemSize(loginItemListKey, itemHeight);
        ScrollList.appendItemSize(loginItemListKey, itemHeight);

        int i;
        for (i = 0; i < cachedItems.length; ++i) {
            ScrollList.appendItemSize(loginItemListKey, itemHeight + 5);
        }

        hasSprites = false;
    }

    public static void drawLoginPage() {
        panelWidth = BaseRes.getResWidth(8649, 0);
        panelHeight = BaseRes.getResHeight(8649, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        // the channel names the first commit gives blank are compared whole: a blank prefix would
        // send every channel to the side buttons of the SDK channels (laid out only for them, by
        // initSideButtons), while handleLoginState reads the begin page's input for the others
        if ((GameConfig.getMotherChannelId().startsWith("tencent")) || (GameConfig.getMotherChannelId().equals(""))
                || (GameConfig.getMotherChannelId().startsWith("Nine1")) || (GameConfig.getMotherChannelId().equals(""))
                || (GameConfig.getChannelNum().startsWith("TongbutuiIOS")) || (GameConfig.getChannelNum().equals(""))
                || (GameConfig.getMotherChannelId().startsWith("appstoreTX")) || (GameConfig.getMotherChannelId().startsWith("tiantian"))
                || (GameConfig.getMotherChannelId().equals(""))
                || (GameConfig.getChannelNum().equals("")) || (GameConfig.getMotherChannelId().startsWith("Qzone")) || (GameConfig.getMotherChannelId().equals(""))
                || (GameConfig.getMotherChannelId().startsWith("dangleY"))) {
            drawSideButtons();

        } else {
            if (GameConfig.getMotherChannelId().startsWith("")) {
                drawStatusLine();
            }
            BaseRes.getResHeight(8551, 0);
            int checkWidth = BaseRes.getResWidth(8551, 0);

            String[] buttonLabels = {"", "", "", "", "", "", "", "", "", "", ""};

            BaseRes.drawPng(8649, panelX - (BaseRes.getResWidth(8649, 0) - panelWidth) / 2 + 5, panelY, 0);

            BaseRes.drawPng(8550, MenuBuffer.getItemX(beginListName, buttonLabels[0]), MenuBuffer.getItemY(beginListName, buttonLabels[0]) - 5, 0);
            BaseRes.drawPng(8550, MenuBuffer.getItemX(beginListName, buttonLabels[1]), MenuBuffer.getItemY(beginListName, buttonLabels[1]) - 5, 0);

            MenuBuffer.drawMenu(beginListName, true, false);

            int sysadd = 8655;
            if (GameConfig.getMotherChannelId().equals("jifengy")) {
                sysadd = 7727;

            }
            BaseRes.getResWidth(sysadd, 0);
            BaseRes.drawPng(sysadd, MenuBuffer.getItemX(beginListName, buttonLabels[0]) - BaseRes.getResWidth(sysadd, 0) - 10, MenuBuffer.getItemY(beginListName, "beginAccountInput"), 0);
            BaseRes.drawPng(8652, MenuBuffer.getItemX(beginListName, buttonLabels[1]) - BaseRes.getResWidth(8652, 0) - 10, MenuBuffer.getItemY(beginListName, "beginpasswordInput"), 0);
            BasePaint.setColor(DialogUi.paletteColors[0]);
            blinkTick++;
            String shownPassword;
            if (password.length() > 0) {
                shownPassword = "";
            } else {
                shownPassword = password;
            }
            // Platform 3 shows one asterisk per password character
            if (BaseExt.getCurPatForm() == 3) {
                shownPassword = "";
                for (int i = 0; i < password.length(); i++) {
                    shownPassword += "*";
                }
            }
            if (MenuBuffer.getSelected(beginListName) == 0 || MenuBuffer.getSelected(beginListName) == 1) {
                // Text cursor blinks: visible for 20 of every 40 frames
                if (blinkTick % 40 < 20) {
                    if (blinkTick > 300) {
                        blinkTick = 0;
                    }
                    BasePaint.drawString("|", MenuBuffer.getItemX(beginListName, "beginAccountInput") + 10 + (MenuBuffer.getSelected(beginListName) == 0 ? (BasePaint.getStringWidth(account) > BaseRes.getResWidth(8550, 0) - 20 ? BaseRes.getResWidth(8550, 0) - 20 : BasePaint.getStringWidth(account)) : BasePaint.getStringWidth(shownPassword)),
                            MenuBuffer.getItemY(beginListName, MenuBuffer.getSelected(beginListName) == 0 ? "beginAccountInput" : "beginpasswordInput") + (fieldHeight - DialogUi.fontHeight) / 2 - 6, 0);
                }
            }
            BaseRes.drawPng(8551, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"), MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 15, 0);

            TipDialog.drawClippedText(account, MenuBuffer.getItemX(beginListName, "beginAccountInput") + 10,

                    MenuBuffer.getItemY(beginListName, "beginAccountInput") + (fieldHeight - DialogUi.fontHeight) / 2 - 4, BaseRes.getResWidth(8550, 0) - 20, DialogUi.paletteColors[0]);
            TipDialog.drawColoredString(shownPassword,
                    MenuBuffer.getItemX(beginListName, "beginpasswordInput") + 10,
                    MenuBuffer.getItemY(beginListName, "beginpasswordInput") + (fieldHeight - DialogUi.fontHeight) / 2 - 3, 0, DialogUi.paletteColors[0]);

            BaseRes.drawPng(8530, MenuBuffer.getItemX(beginListName, "beginRemenberPassword") + checkWidth + 7, MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 10, 0);
            if (isWindowsPhonePlatform()) {
                BasePaint.drawImage("", MenuBuffer.getItemX(beginListName, "") + checkWidth + 3, MenuBuffer.getItemY(beginListName, "") - 15, 0, 0);
                BaseRes.drawPng(8551, MenuBuffer.getItemX(beginListName, ""), MenuBuffer.getItemY(beginListName, "") - 15, 0);
                if (enabled) {
                    BaseRes.drawPng(8552, MenuBuffer.getItemX(beginListName, ""), MenuBuffer.getItemY(beginListName, "") - 15, 0);
                }
            }
            String s = Localizer.getText(1374, "", null);
            String s1 = "" + Localizer.getText(3055, "", null) + " ";
            String s2 = Localizer.getText(3051, "", null);
            int buttonWidth2 = BasePaint.getStringWidth(s);
            int buttonWidth3 = BasePaint.getStringWidth(s);
            int axis = MenuBuffer.getItemX(beginListName, "beginAgreement");
            int axis2 = MenuBuffer.getItemY(beginListName, "beginAgreement");
            int axis3 = MenuBuffer.getItemX(beginListName, "beginPrivacy");
            int axis4 = MenuBuffer.getItemY(beginListName, "beginPrivacy");
            int height = BasePaint.getFontHeight();
            BasePaint.setColor(13421772);
            BasePaint.drawString(s, axis, axis2, 0);
            BasePaint.drawLine(axis, axis2 + height, axis + buttonWidth2, axis2 + height);
            BasePaint.setColor(8421504);
            BasePaint.drawString(s1, axis + buttonWidth2, axis2, 0);
            BasePaint.setColor(13421772);
            BasePaint.drawString(s2, axis3, axis4, 0);
            BasePaint.drawLine(axis3, axis2 + height, axis3 + buttonWidth3, axis2 + height);
            BaseRes.drawPng(12547, MenuBuffer.getItemX(beginListName, "beginCADPA"), MenuBuffer.getItemY(beginListName, "beginCADPA"), 0);
            releaseBuffers();
            if (rememberPassword) {
                BaseRes.drawPng(8552, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"),
                        MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 20, 0);
            }

            int buttonWidth6 = 9;
            short[] buttonWidth1 = new short[12];
            if (GameConfig.getChannelId().equals("") || GameConfig.getChannelId().equals("")) {
                buttonWidth6 = 8;
            }
            for (int i = 6; i < buttonWidth6; i++) {
                if (i == 8 && isWindowsPhonePlatform()) {
                    continue;
                } else {
                    BaseRes.drawPng(buttonWidth1[i], MenuBuffer.getItemX(beginListName, buttonLabels[i]), MenuBuffer.getItemY(beginListName, buttonLabels[i]), 0);
                }
            }
        }
    }

    public static void saveUpdateCheckTime() {
        BaseIO.openDos("checkUpdateResource");
        BaseIO.writeLong("checkUpdateResource", BaseUtil.getCurTime());
        byte[] buffer = BaseIO.dos2DataArray("checkUpdateResource");
        BaseIO.closeDos("checkUpdateResource");
        BaseIO.openRms("checkUpdateResource");
        BaseIO.setRecord("checkUpdateResource", 1, buffer);
        BaseIO.closeRms("checkUpdateResource");
    }

    // Fills the buffer with the value from index 3 onward
    public static void fillBuffer(int value) {
        for (int i = 3; i < dataBuffer.length; ++i) {
            dataBuffer[i] = (byte) value;
        }
    }
    public static int cellHeightTemp;
    public static String inputCode;
    public static String inputName;
    public static byte bakloadRetries;
    public static boolean bindFlag;
    public static int[] rowOffsets;
    public static short[] basePoint;
    public static int[] itemValues;
    public static int choiceState;
    public static int[] focusRect;
    public static byte pageState;
    public static int musicPrompt;
    public static boolean pendingAction;
    public static byte drawMode;
    public static String pendingSession;
    public static String hdSuffix;
    public static int posX;
    public static short[] bannerIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static String lastMessage2 = "";
    public static boolean popupOpen = false;
    public static String accountDetailKey = "acnoiceDetail";
    public static String filterSuffix = "";
    public static boolean listOpened = false;
    public static long posSeed = 1L;

    public static void loadLogo() {
        // Channels that match no branch keep the previous lastMessage2, which starts as an empty
        // string.
        if (GameConfig.getChannelId().equals("TTsgfy")) {
            lastMessage2 = "LOGO_TTSGFY.png";
        } else if (GameConfig.getChannelId().equals("appstoreAppFame")) {
            lastMessage2 = "LOGO_YUDING.png";
        } else if (GameConfig.getChannelId().equals("appstoreFeiliu")) {
            lastMessage2 = "logo_Common.png";
        } else if (!GameConfig.getChannelId().equals("ucsgzb")
                && (!GameConfig.getMotherChannelId().equals("txdt") || GameConfig.getChannelId().equals("txdtSG"))
                && !GameConfig.getChannelId().equals("appstoreUCZBIOS") && !GameConfig.getChannelId().equals("UCZBIOS")) {
            lastMessage2 = "logo_into.png";
        }
        BaseRes.newSprite("beginInto_logo", 6795, 0, 0);
        BaseRes.getSpriteW("beginInto_logo");
        int spriteH = BaseRes.getSpriteH("beginInto_logo");
        int resWidth = BaseRes.getResWidth(6783, 0);
        int resHeight = BaseRes.getResHeight(6783, 0);
        int centerX = DialogUi.screenWidth / 2;
        int centerY = DialogUi.screenHeight / 2;
        int bannerX = (DialogUi.screenWidth - resWidth) / 2;
        // bannerY starts below the centre, half the logo sprite's height from the middle.
        int bannerY = (DialogUi.screenHeight + spriteH) / 2;
        int frame;
        // Every branch but the frame 2 one moves the banner row up by twice the height of resource
        // 6783; frame picks the logo sprite animation.
        if (!GameConfig.getMotherChannelId().equals("XUCZB") || !GameConfig.getChannelId().equals("ucsgzb")) {
            if (!GameConfig.getMotherChannelId().equals("tencentOpenPf")) {
                if (GameConfig.getMotherChannelId().equals("XUCZB") && GameConfig.getChannelId().equals("UCZBIOS")
                        || GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
                    bannerY -= resHeight * 2;
                    frame = 1;
                } else if (!GameConfig.getMotherChannelId().equals("appstoreTX") && !GameConfig.getChannelId().equals("TXPS")
                        && !GameConfig.getMotherChannelId().equals("appstoreAppFame")
                        && !GameConfig.getChannelId().equals("appstoreFeiliu")) {
                    frame = 2;
                } else {
                    bannerY -= resHeight * 2;
                    frame = 0;
                }
            } else {
                bannerY -= resHeight * 2;
                frame = 0;
            }
        } else {
            bannerY -= resHeight * 2;
            frame = 1;
        }
        BaseRes.playSprite("beginInto_logo", frame, -1);
        BaseRes.moveSprite("beginInto_logo", centerX, centerY);
        bannerIds = new short[]{7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
        enterRect = new short[]{0, 0, (short) DialogUi.screenWidth, (short) DialogUi.screenHeight};
        basePoint = new short[]{(short) bannerX, (short) bannerY};
        flagByte = -1;
        // lastFrameTime is set 2000 ms back, so any check against it can fire on the first frame.
        lastFrameTime = GameFlow.currentTimeMs() - 2000L;
        // The logo image loads under the same channel rule as the drawStartup branch that draws
        // lastMessage2, and lastMessage2 is the name set above.
        if (!GameConfig.getChannelId().equals("ucsgzb")
                && (!GameConfig.getMotherChannelId().equals("txdt") || GameConfig.getChannelId().equals("txdtSG"))) {
            BasePaint.newImage(lastMessage2);
        }
        focusRect = new int[]{10, 10, BaseRes.getResWidth(12547, 0), BaseRes.getResHeight(12547, 0)};
        popupOpen = false;
    }

    public static int runStartup() {
        animateSprites();
        int step = baseY;
        // a non-negative counter delays the HTTP setup by a couple of frames
        if (step >= 0) {
            // The counter starts at 0 on a fresh start, so the HTTP config and bulletin request
            // run on the second call; baseY is then set back to -1, which keeps this branch from
            // running again.
            if ((baseY = step + 1) >= 2) {
                BaseIO.httpConfig(AppConfig.getLoginUrl());
                baseY = -1;
                loadStartTime = 0L;
                requestBulletin();
            }
            return -1;
        }
        // A loadStartTime of 0 means the bulletin is awaited: a response, or 10000 ms since
        // bulletinRequestTime, moves it to 1, and each frame in between returns -1.
        if (loadStartTime == 0L) {
            if (bulletinResponseTime > 0L) {
                // Only a non-null pendingSession sets loaded, and loaded steers the next step:
                // checkNoticeResult first, the protocol dialog second.
                String session = pendingSession;
                if (session != null) {
                    showNotice(session, hdSuffix);
                    loaded = true;
                }
                loadStartTime = 1L;
            } else if (BaseUtil.getCurTime() - bulletinRequestTime >= 10000L) {
                loadStartTime = 1L;
            }
            // With no notice to show, the protocol dialog opens on the same frame the wait ends,
            // so it opens only once on this path.
            if (loadStartTime == 1L && !loaded) {
                AgreementDialog.startProtocol(1, 0, true, false);
                isRunning = true;
            }
            return -1;
        }
        if (loaded) {
            // Any non-zero result keeps the notice up; the protocol dialog starts only after
            // checkNoticeResult returns 0.
            if (checkNoticeResult() != 0) {
                return -1;
            }
            loaded = false;
            AgreementDialog.startProtocol(1, 0, true, false);
            isRunning = true;
        }
        if (!isRunning && !AgreementDialog.isImeiSet()) {
            AgreementDialog.initImei();
        }
        if (isRunning) {
            int stage = AgreementDialog.updateAgreementStage();
            // Only stages 0 and 1 end the dialog; any other value keeps runStartup returning -1
            // and holds back every later step.
            if (stage != 0 && stage != 1) {
                return -1;
            }
            isRunning = false;
            // msdk channels chain a second protocol dialog, type 0, after the first, and only when
            // checkProtocolState(0) is non-zero; hasOverlayB holds the flow until that one also
            // ends.
            if (GameConfig.getChannelId().startsWith("msdk") && AgreementDialog.checkProtocolState(0) != 0) {
                AgreementDialog.startProtocol(0, 0, true, true);
                hasOverlayB = true;
            }
        }
        if (hasOverlayB) {
            int stage = AgreementDialog.updateAgreementStage();
            if (stage != 0 && stage != 1) {
                return -1;
            }
            hasOverlayB = false;
        }
        // baseY is -1 here once the delayed HTTP setup has run; before that, input is cleared and
        // the music prompt waits.
        if (baseY == -1) {
            int prompt = musicPrompt;
            // musicPrompt steps 0 to 1 to 2: 0 shows the tip, 1 polls it, 2 means answered, and
            // input is cleared every frame until the answer comes.
            if (prompt < 2) {
                if (prompt == 0) {
                    musicPrompt = 1;
                    TipDialog.showTipFor("\u662f\u5426\u5f00\u542f\u6e38\u620f\u97f3\u4e50\uff1f", 0);
                    ScriptManager.getSetting(2);
                } else {
                    int choice = TipDialog.pollAction();
                    if (choice != -1) {
                        musicPrompt = 2;
                        // Setting 15 follows the answer: 3 when choice is 1, else 1. Login music
                        // starts only after the player answers.
                        ScriptManager.setSetting(2, choice);
                        ScriptManager.setSetting(15, choice == 1 ? 3 : 1);
                        SoundManager2.setVolume(0, 100);
                        SoundManager2.applySound(0, 1, "login.mp3", -1);
                    }
                }
                BaseInput.clearKeyEvent();
                BaseInput.clearState();
            }
        } else {
            BaseInput.clearKeyEvent();
            BaseInput.clearState();
        }
        // nextState selects the active login sub-screen; states 9, 11 and 14 return their
        // handler's result directly, all others return -1.
        byte state = nextState;
        if (state == 1) {
            int loginResult = handleLoginState();
            int channelResult = checkChannelLogin();
            // On UCZBIOS and UCDWSGIOS, a loginResult of 3 opens the chat entry screen in place of
            // ChargeManager, and a channelResult of -100 takes precedence over loginResult.
            if (!GameConfig.getChannelId().equals("UCZBIOS") && !GameConfig.getChannelId().equals("UCDWSGIOS")) {
                if (loginResult == 3) {
                    ChargeManager.initOrLogin();
                } else {
                    handleLoginAction(loginResult);
                }
            } else if (loginResult == 3) {
                ChargeManager.open();
            } else if (channelResult == -100) {
                handleLoginAction(channelResult);
            } else {
                handleLoginAction(loginResult);
            }
        } else if (state == 2) {
            onMenuClick(updateLoginState());
            if (GameConfig.getChannelId().startsWith("zhangqu")) {
                ZhangquAccount.checkRegisterState();
            }
        } else if (state == 3) {
            handleRoleAction(updateState());
        } else if (state == 4) {
            onMenuAction(handleFlow());
        } else if (state == 5) {
            int result = updateEnterGame();
            if (result == 9) {
                GameFlow.reloadMainMenu();
            } else {
                onButton(result);
            }
        } else if (state == 6) {
            onCountryAction(checkPendingInput());
        } else if (state == 7) {
            setStage(processInputState());
        } else if (state == 8) {
            int result = runActivityCodeInput();
            // Results 0 and 1 take the same path back to state 5, substate 3; any other result
            // stays on the activity code screen.
            if (result == 0) {
                nextState = 5;
                setSubState((byte) 3);
                initMain();
            } else if (result == 1) {
                nextState = 5;
                setSubState((byte) 3);
                initMain();
            }
        } else {
            if (state == 9) {
                return updateRoleState();
            }
            if (state == 10) {
                handleBackAction(handleResourceUpdate());
            } else {
                if (state == 11) {
                    return runServerFlow();
                }
                // State 14 returns the raw choice, and -1 means no choice yet; 0, 1 and 2 also act
                // here before returning.
                if (state == 14) {
                    int choice = AntiAddiction.handleInput();
                    if (choice == 0) {
                        onMenuAction(0);
                    } else if (choice == 1) {
                        nextState = 4;
                        handleBack();
                    } else if (choice == 2) {
                        init();
                    }
                    return choice;
                }
            }
        }
        return -1;
    }

    public static void drawStartup() {
        if (GameConfig.getChannelId().equals("ucsgzb")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (GameConfig.getMotherChannelId().equals("txdt") && !GameConfig.getChannelId().equals("txdtSG")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (GameConfig.getChannelId().equals("UCZBIOS")) {
            BaseRes.drawSprite("beginInto_logo", 0);
        } else if (!GameConfig.getChannelId().equals("zl")) {
            BasePaint.drawImage(lastMessage2, (BaseUtil.getScreenW() - BasePaint.getImageWidth(lastMessage2)) / 2,
                    (BaseUtil.getScreenH() - BasePaint.getImageHeight(lastMessage2)) / 2, 0, 0);
        }
        short[] point = basePoint;
        int x = point[0];
        short y = point[1];
        if (GameConfig.getMotherChannelId().startsWith("tencent") || GameConfig.getMotherChannelId().startsWith("XUCZB")
                || GameConfig.getMotherChannelId().startsWith("Nine1") || GameConfig.getMotherChannelId().startsWith("duoku")
                || GameConfig.getMotherChannelId().startsWith("nine1IOS") || GameConfig.getMotherChannelId().equals("appstoreTX")) {
            // For these mother channels the banner row starts one width of the first banner to the
            // right of basePoint.
            x += BaseRes.getResWidth(bannerIds[0], 0);
        }
        // Banners and the corner image show only after the startup wait ends (loadStartTime not 0)
        // and the delayed HTTP setup has run (baseY negative).
        if (loadStartTime != 0L && baseY < 0) {
            for (int index = 0; index < bannerIds.length; index++) {
                int focus = flagByte;
                // the focused banner image is raised by half its height, its neighbours by a quarter
                int lift = focus != -1 && (index == focus - 1 || index == focus + 1) ? BaseRes.getResHeight(bannerIds[index], 0) / 4
                        : index == flagByte ? BaseRes.getResHeight(bannerIds[index], 0) / 2 : 0;
                BaseRes.drawPng(bannerIds[index], x, y - lift, 0);
                x += BaseRes.getResWidth(bannerIds[index], 0);
            }
        }
        if (loadStartTime != 0L && baseY < 0) {
            int[] rect = focusRect;
            BaseRes.drawPng(12547, rect[0], rect[1], 0);
        }
        if (popupOpen) {
            BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            ImportantNotice.drawNotice();
        }
    }

    public static void initSession() {
        reloadPanelSize();
        initButtonMetrics();
        // Channels not on this list get the logo startup screen; the listed ones go directly to
        // the button login with drawMode 1.
        if (!GameConfig.getMotherChannelId().startsWith("tencent") && !GameConfig.getMotherChannelId().startsWith("XUCZB")
                && !GameConfig.getMotherChannelId().startsWith("Nine1") && !GameConfig.getMotherChannelId().startsWith("duoku")
                && !GameConfig.getMotherChannelId().startsWith("appstoreTX") && !GameConfig.getMotherChannelId().startsWith("nine1IOS")
                && !GameConfig.getChannelId().startsWith("appstoreUCZBIOS") && !GameConfig.getMotherChannelId().startsWith("tiantian")
                && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getMotherChannelId().startsWith("txdt")
                && !GameConfig.getChannelId().startsWith("msdk") && !GameConfig.getMotherChannelId().startsWith("Qzone")
                && !GameConfig.getMotherChannelId().startsWith("m360") && !GameConfig.getMotherChannelId().startsWith("rx360")
                && !GameConfig.getMotherChannelId().startsWith("sogou") && !GameConfig.getMotherChannelId().startsWith("lenovo")
                && !GameConfig.getMotherChannelId().startsWith("djgame") && !GameConfig.getChannelId().startsWith("facebookios")
                && !GameConfig.getChannelId().startsWith("TongbutuiIOS") && !GameConfig.getChannelId().startsWith("PPzhushouIOS")
                && !GameConfig.getMotherChannelId().startsWith("pps") && !GameConfig.getMotherChannelId().startsWith("rxbaoruan")
                && (!GameConfig.getChannelId().startsWith("facebookFlash") || !GameConfig.getMotherChannelId().equals("g139"))
                && !GameConfig.getMotherChannelId().startsWith("chinashouyou") && !"zhihuiyun".equals(GameConfig.getMotherChannelId())
                && !GameConfig.getMotherChannelId().startsWith("xiaomi") && !GameConfig.getMotherChannelId().startsWith("youxitang")
                && !GameConfig.getMotherChannelId().startsWith("dangleY")) {
            if (GameConfig.getMotherChannelId().startsWith("jifengy")) {
                setCurrentTitle("\u5e1d\u738b\u53f7");
                setR("jifengy");
            } else if (GameConfig.getMotherChannelId().startsWith("ydjd")) {
                setCurrentTitle("\u5e1d\u738b\u53f7");
                setR("gbyd");
            }
            loadLogo();
            // Scene 0 shows the startup sequence in drawMode 9; otherwise the begin page is laid
            // out and shown in drawMode 1.
            if (GameFlow.getScene() == 0) {
                drawMode = 9;
            } else {
                layoutBeginPage();
                drawMode = 1;
            }
        } else {
            resetSelection();
            initSideButtons();
            drawMode = 1;
            // Tencent mother channels take their account and password fields from the Tencent UID
            // and SID.
            if (GameConfig.getMotherChannelId().startsWith("tencent")) {
                setMessage(TencentAPI.getUID());
                setPassword(TencentAPI.getSID());
            }
        }
        // accountName3 is cleared only if data was sent in the previous session, and it must be
        // checked before dataSent is reset below.
        if (dataSent) {
            accountName3 = "";
        }
        busy3 = false;
        lastTime = GameFlow.currentTimeMs();
        dataSent = false;
        inputCode = "";
        inputName = "";
        inputAccount = "";
        bakloadPending = false;
        currentRequest = "";
        bakloadRetries = 0;
        autoLoginDone = false;
    }

    public static int checkDetailList() {
        // A menu result ending in "2" closes the detail list with 0; otherwise the list handles
        // input and -1 means still open.
        if (MenuBuffer.runMenu(accountDetailKey, 3).endsWith("2")) {
            return 0;
        }
        VerticalScrollCache.handleInput("acnoicedetaillist", 3);
        return -1;
    }

    public static void runFrame() {
        // While busy3 is set outside mode 1, the login page is drawn below a dim overlay for most
        // channels, and the current mode draws on top.
        if (busy3 && drawMode != 1) {
            if (!GameConfig.getMotherChannelId().equals("nine1IOS") && !GameConfig.getMotherChannelId().equals("appstore")
                    && !GameConfig.getMotherChannelId().equals("m360") && !GameConfig.getMotherChannelId().equals("rx360")
                    && !GameConfig.getMotherChannelId().equals("sogou") && !GameConfig.getMotherChannelId().equals("lenovo")
                    && !GameConfig.getMotherChannelId().equals("xiaomi") && !GameConfig.getMotherChannelId().equals("djgame")
                    && !GameConfig.getMotherChannelId().startsWith("pps") && !GameConfig.getMotherChannelId().startsWith("rxbaoruan")
                    && !GameConfig.getMotherChannelId().startsWith("chinashouyou")
                    && !GameConfig.getMotherChannelId().startsWith("youxitang")) {
                drawLoginPage();
            }
            BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }
        byte mode = drawMode;
        if (mode == 9) {
            drawStartup();
        } else if (mode == 1) {
            if (!GameConfig.getMotherChannelId().startsWith("tencent") && !GameConfig.getMotherChannelId().startsWith("XUCZB")
                    && !GameConfig.getMotherChannelId().startsWith("Nine1") && !GameConfig.getMotherChannelId().equals("duoku")
                    && !GameConfig.getMotherChannelId().startsWith("nine1IOS")
                    && !GameConfig.getChannelId().startsWith("appstoreUCZBIOS") && !GameConfig.getChannelId().startsWith("TongbutuiIOS")
                    && !GameConfig.getChannelId().startsWith("PPzhushouIOS") && !GameConfig.getChannelId().startsWith("appstoreAppFame")
                    && !GameConfig.getMotherChannelId().equals("m360") && !GameConfig.getMotherChannelId().equals("rx360")
                    && !GameConfig.getMotherChannelId().equals("sogou") && !GameConfig.getMotherChannelId().equals("djgame")
                    && !GameConfig.getMotherChannelId().equals("lenovo") && !GameConfig.getChannelId().startsWith("facebookios")
                    && !GameConfig.getMotherChannelId().startsWith("pps") && !GameConfig.getMotherChannelId().startsWith("rxbaoruan")
                    && (!GameConfig.getChannelId().startsWith("facebookFlash") || !GameConfig.getMotherChannelId().equals("g139"))
                    && !GameConfig.getMotherChannelId().startsWith("chinashouyou")
                    && !GameConfig.getMotherChannelId().startsWith("zhihuiyun")
                    && !GameConfig.getMotherChannelId().startsWith("xiaomi")
                    && !GameConfig.getMotherChannelId().startsWith("youxitang")
                    && !GameConfig.getMotherChannelId().startsWith("dangleY")) {
                drawLoginPage();
            } else {
                drawSideButtons();
            }
        } else if (mode == 2) {
            DialogUi.drawIlluDialogWithIcon();
        } else if (mode == 3) {
            DialogUi.drawIlluDialogWithIcon();
        } else if (mode == 4) {
            drawActivityList(14, 14);
        } else if (mode == 5) {
            TipDialog.drawTip();
        } else if (mode == 6) {
            drawHelpPanel();
        } else if (mode == 8) {
            TipDialog.drawTip();
        } else if (mode == 7) {
            drawSuffixList();
        } else if (mode == 10) {
            drawPasswordChange();
        } else if (mode == 11) {
            drawPasswordChange();
            TipDialog.drawTip();
        } else if (mode == 13) {
            AccountScreens.drawLoginScreen();
        } else if (mode == 14) {
            AgreementDialog.runStage();
        } else if (mode == 15) {
            drawByMode();
        } else if (mode == 16) {
            drawCurrentPanel();
        } else if (mode == 17) {
            AgreementDialog.runStage();
        } else if (mode == 18) {
            AgreementDialog.runStage();
        } else if (mode == 19) {
            ImportantNotice.drawNotice();
        }
        // When the tip is the network timeout message and busy2 is clear, the text stays the
        // timeout text only while chat entry is enabled; otherwise it is replaced with the other
        // localized message.
        if (TipDialog.visible) {
            BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            if (!busy2 && TipDialog.getMessage().equals(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null))) {
                if (ChargeManager.loginPending) {
                    TipDialog.setMessage(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null));
                } else {
                    TipDialog.setMessage(Localizer.getText(1619, "di_\u63d0\u793a\u670d\u5f02\u91cd\u8bd5", null));
                }
            }
            TipDialog.drawTip();
        }
    }

    public static void resetStartup() {
        initPanelLayout();
        pageState = 5;
        busy3 = false;
    }

    public static int runActivityCodeInput() {
        String text = BaseInput.getText("activityAcc");
        // An empty entry or the unchanged text leaves hintText3 as it is, so a cancelled input
        // keeps the last code.
        if (text != null && !text.equals("") && !text.equals(hintText3)) {
            hintText3 = text;
        }
        short[][] rects = buttonBounds;
        // Rects 0, 1 and 2 are the text field, the confirm button and the cancel button, matching
        // focus values 0, 1 and 2 for key input.
        if (BaseInput.isPointerAction(1, rects[0][0], rects[0][1], rects[0][2], rects[0][3])) {
            BaseInput.showText("activityAcc", Localizer.getText(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), hintText3, 0, 0, 32, 0,
                    false);
        } else {
            if (BaseInput.isPointerAction(1, rects[1][0], rects[1][1], rects[1][2], rects[1][3])) {
                buttonFocus = 1;
                BaseInput.clearState();
                return commitPending();
            }
            if (BaseInput.isPointerAction(1, rects[2][0], rects[2][1], rects[2][2], rects[2][3])) {
                buttonFocus = 2;
                BaseInput.clearState();
                return 0;
            }
            if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                byte focus = buttonFocus;
                if (focus == 0) {
                    BaseInput.showText("activityAcc", Localizer.getText(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), hintText3, 0,
                            0, 32, 0, false);
                } else {
                    if (focus == 1) {
                        return commitPending();
                    }
                    if (focus == 2) {
                        return 0;
                    }
                }
            } else if (BaseInput.isSingleKeyPressed(1)) {
                if (buttonFocus == 0) {
                    buttonFocus = 2;
                } else {
                    buttonFocus = (byte) (buttonFocus - 1);
                }
            } else if (BaseInput.isSingleKeyPressed(2)) {
                if (buttonFocus == 2) {
                    buttonFocus = 0;
                } else {
                    buttonFocus = (byte) (buttonFocus + 1);
                }
            } else {
                // These keys act on confirm and cancel directly, whatever has focus.
                if (BaseInput.isSingleKeyPressed(131072)) {
                    BaseInput.clearState();
                    return commitPending();
                }
                if (BaseInput.isSingleKeyPressed(262144)) {
                    BaseInput.clearState();
                    return 0;
                }
            }
        }
        BaseInput.clearState();
        return -1;
    }

    public static void drawFrame() {
        // While busy3 is set, every page state except 2 and 4 draws the page under a dim overlay;
        // states 2 and 4 draw their own content below.
        if (busy3) {
            byte state = pageState;
            if (state != 2 && state != 4) {
                LoginScreen.drawPage();
                BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            }
        }
        byte state = pageState;
        if (state == 2) {
            LoginScreen.drawPage();
        } else if (state != 3 && state != 8) {
            if (state == 4) {
                drawTransferPanel();
            } else if (state == 5) {
                drawChallengeList();
            } else if (state == 6) {
                TipDialog.drawTip();
            }
        } else {
            TipDialog.drawTip();
        }
        // A visible tip is drawn again over a lighter overlay, so it stays on top whatever the
        // page state drew.
        if (TipDialog.visible) {
            BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }
    public static int activityItemCount;
    public static int activityPageCount;
    public static long sdkLoginStartTime;
    public static int closeButtonSize;
    public static int challengeItemsOnPage;
    public static int challengePageCount;
    public static String[][] challengeNames;
    public static byte[][] challengeIconIndexes;
    public static short[] challengeListRect;
    public static short[] challengeItemsRect;
    public static short[] loginPanelRect;
    public static int[] indexTable;
    public static int pageBarWidth;
    public static int pageBarHeight;
    public static short[] prevPageButtonRect;
    public static short[] nextPageButtonRect;
    public static int counter;
    public static short[] closeButtonRect;
    public static int activityAction;
    public static short[] bottomAnchorRect;
    public static int activityFocus;
    public static int activityItemTotal;
    public static short[] activityListRect;
    public static int[] valueList;
    public static int selection;
    public static short[] selectionRect;
    public static short[] scrollRect;
    public static int tickCount;
    public static int updateCount;
    public static short[][] sideButtonRects;
    public static String sessionToken = "";
    public static short[] loginButtonImages = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static short[] loginHintRect = null;
    public static String activityListName = "activitylist";
    public static String activityPageButtonName = "activitypagebtn";
    public static String fcmListName = "commonlistFCMMain";
    public static boolean fcmActive = false;
    public static String fcmText = "";
    public static short[] statusIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
    public static short[] tagIconIds = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    public static int challengePage = 1;
    public static short[][] serviceTabIds = {};
    public static final int[] challengeIconIds = {};
    public static String chooseServiceTabName = "tabChooseService";
    public static String challengeButtonListName = "comlistchallenge";
    public static int challengeType = -1;
    public static byte challengeTab = 0;
    public static int previousChallengePage = 1;
    public static String transferInstruction = "";
    public static int sdkLoginState = -1;
    public static int auxValue;

    public static void initChallengeList() {
        previousChallengePage = challengePage;
        challengePage = 1;
        panelWidth = panelWidth > BaseRes.getResWidth(10406, 0) ? panelWidth : BaseRes.getResWidth(10406, 0);
        int height;
        if (panelHeight > BaseRes.getResHeight(10406, 0)) {
            height = panelHeight;
        } else {
            height = BaseRes.getResHeight(10406, 0);
        }
        panelHeight = height;
        height -= 20;
        panelHeight = height;
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        int tabHeight = BaseRes.getResHeight(1876, 0);
        pageBarWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
        pageBarHeight = BaseRes.getResHeight(10288, 0);
        int titleHeight = BaseRes.getResHeight(8511, 0);
        int arrowHeight = BaseRes.getResHeight(10251, 0);
        int arrowWidth = BaseRes.getResWidth(10251, 0);
        TagPanels.removeTag(challengeListName);
        short[] listRect = new short[4];
        listRect[0] = (short) (panelX + margin * 3);
        listRect[1] = (short) (panelY + titleHeight + 20);
        listRect[2] = (short) (panelWidth - margin * 4);
        listRect[3] = (short) (panelHeight - titleHeight - pageBarHeight - 20);
        challengeListRect = listRect;
        // keep the list bottom aligned with the page bar
        if (listRect[1] + listRect[3] < panelY + panelHeight - arrowHeight - 5 - 5) {
            listRect[1] = (short) (panelY + panelHeight - arrowHeight - 5 - 5 - listRect[3]);
        }
        short[] itemsRect = new short[4];
        itemsRect[0] = (short) (challengeListRect[0] - margin * 2 - 5);
        itemsRect[1] = (short) (challengeListRect[1] + tabHeight + 15);
        itemsRect[2] = (short) (challengeListRect[2] + margin * 2 + 10);
        itemsRect[3] = (short) (challengeListRect[3] - tabHeight - 16);
        challengeItemsRect = itemsRect;
        TagPanels.removeTag(chooseServiceTabName);
        short[] tabRect = new short[4];
        tabRect[0] = (short) (challengeListRect[0] - 2);
        tabRect[1] = (short) (challengeListRect[1] + 3);
        tabRect[2] = (short) (challengeListRect[2] + 3);
        tabRect[3] = challengeListRect[3];
        TagPanels.addTag(chooseServiceTabName, tabRect);
        TagPanels.addStyledItem(chooseServiceTabName, serviceTabIds[2], "", false, (byte) 43);
        layoutGrid(challengeListName, challengeIds[0].length, challengeItemsRect);
        String[] buttonNames = {"", "", "", "",
                ""};
        prevPageButtonRect = new short[]{};
        nextPageButtonRect = new short[]{};
        int barY = panelY + panelHeight - arrowHeight - 5;
        int barX = (BaseUtil.getScreenW() - pageBarWidth) / 2 - arrowWidth;
        MenuBuffer.removeMenu(challengeButtonListName, true);
        MenuBuffer.addGroup(challengeButtonListName);
        CommandBuffer.addWithCode(buttonNames[0], prevPageButtonRect[2], prevPageButtonRect[3]);
        MenuBuffer.addPositionedItem(challengeButtonListName, buttonNames[0], prevPageButtonRect[0], prevPageButtonRect[1]);
        int pageY = barY + ((arrowHeight - pageBarHeight) / 2 + 25);
        CommandBuffer.addWithCode(buttonNames[1], pageBarWidth, pageBarHeight);
        MenuBuffer.addPositionedItem(challengeButtonListName, buttonNames[1], barX + arrowWidth, pageY);
        CommandBuffer.addWithCode(buttonNames[2], nextPageButtonRect[2], nextPageButtonRect[3]);
        MenuBuffer.addPositionedItem(challengeButtonListName, buttonNames[2], nextPageButtonRect[0], nextPageButtonRect[1]);
        int closeX = panelX + panelWidth - closeButtonSize * 3 / 2;
        int closeY = panelY + BaseRes.getResHeight(10352, 0);
        CommandBuffer.add(buttonNames[3], 28, 4413, 4413, "", closeButtonSize);
        MenuBuffer.addPositionedItem(challengeButtonListName, buttonNames[3], closeX, closeY);
        int closeImageX = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int closeImageY = panelY;
        short[] closeRect = {};
        closeButtonRect = closeRect;
        CommandBuffer.addWithCode(buttonNames[4], closeRect[2], closeRect[3]);
        MenuBuffer.addPositionedItem(challengeButtonListName, buttonNames[4], closeButtonRect[0], closeButtonRect[1]);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        challengeType = 2;
    }

    public static void drawSideButtons() {
        draw();
        BaseRes.drawPng(6077, sideButtonRects[1][0], sideButtonRects[1][1], 0);
        BaseRes.drawPng(6079, sideButtonRects[2][0], sideButtonRects[2][1], 0);
        if (!GameConfig.getMotherChannelId().startsWith("appstoreTX") && !GameConfig.getChannelId().equals("")
                && !GameConfig.getChannelId().startsWith("appstoreAppFame") && !GameConfig.getChannelId().startsWith("facebookios")) {
            BaseRes.drawPng(6078, sideButtonRects[3][0], sideButtonRects[3][1], 0);
        }
    }

    public static void initSideButtons() {
        initLoginLayout();
        loginButtonImages = new short[]{7143, 7144, 7147, 7148, 7149, 7150};
        int hintHeight = BaseRes.getResHeight(6783, 0);
        short[] hintRect = new short[4];
        hintRect[0] = loginPanelRect[0];
        hintRect[1] = (short) (loginPanelRect[1] - hintHeight);
        hintRect[2] = (short) BaseRes.getResWidth(6783, 0);
        hintRect[3] = (short) (BaseRes.getResHeight(6783, 0) * 3);
        loginHintRect = hintRect;
        sideButtonRects = new short[4][];
        int imageWidth = BaseRes.getResWidth(6302, 0);
        int imageHeight = BaseRes.getResHeight(6302, 0);
        int buttonWidth = BaseRes.getResWidth(6077, 0);
        int buttonHeight = BaseRes.getResHeight(6077, 0);
        sideButtonRects[0] = new short[]{(short) ((BaseUtil.getScreenW() - imageWidth - 20) / 2),
                (short) ((BaseUtil.getScreenH() - imageHeight) / 2), (short) imageWidth, (short) imageHeight};
        int screenWidth = BaseUtil.getScreenW();
        // side buttons are stacked upwards from the bottom anchor
        sideButtonRects[3] = new short[]{(short) (screenWidth - buttonWidth - 20),
                (short) (bottomAnchorRect[1] - buttonHeight - 5 - 20), (short) buttonWidth, (short) buttonHeight};
        sideButtonRects[2] = new short[]{(short) (screenWidth - buttonWidth - 20),
                (short) (bottomAnchorRect[1] - buttonHeight * 2 - 10 - 20), (short) buttonWidth, (short) buttonHeight};
        sideButtonRects[1] = new short[]{(short) (screenWidth - buttonWidth - 20),
                (short) (bottomAnchorRect[1] - buttonHeight * 3 - 15 - 20), (short) buttonWidth, (short) buttonHeight};
    }

    public static int handleLoginInput() {
        String accountText = BaseInput.getText("beginAccountInput");
        if (!accountText.equals("")) {
            account = accountText;
        }
        String passwordText = BaseInput.getText("beginpasswordInput");
        if (!passwordText.equals("")) {
            password = passwordText;
        }
        int ret = TipDialog.update();
        if (ret == 0) {
            if (extraOffset == 0 && MenuBuffer.getSelected(beginListName) == MenuBuffer.getNextSlot(beginListName) - 1
                    && BaseInput.isSingleKeyPressed(2)) {
                BaseInput.clearState();
            }
            String pressed = MenuBuffer.runMenu(beginListName, extraOffset == 0 ? 3 : 2);
            if (pressed.endsWith("2")) {
                ret = 2;
            } else if (pressed.endsWith("1")) {
                extraOffset = 0;
            }
            recycleImages();
        }
        if (ret == 2 && extraOffset == 0) {
            if (MenuBuffer.getSelected(beginListName) == 0) {
                String hint = Localizer.getText(1366, "", null);
                String type = GameConfig.getMotherChannelId().equals("jifengy") ? "" : hint;
                if (GameConfig.getChannelId().startsWith("zhangqu")) {
                    BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "beginAccountInput",
                            type, account, 0, 6, 19, 0, false);
                } else {
                    BaseExt.getCurPatForm();
                    BaseInput.showText(0, "beginAccountInput",
                            type, account, 0, 3, 16, 3, false);
                }
            } else {
                if (MenuBuffer.getSelected(beginListName) != 1) {
                    // map the selected menu row to its action code
                    byte crt = MenuBuffer.getSelected(beginListName);
                    if (crt == 8 && isWindowsPhonePlatform()) {
                        crt = 9;
                    } else if (crt == 9) {
                        crt = 11;
                    } else if (crt == 10) {
                        crt = 12;
                    } else if (crt == 11) {
                        crt = 13;
                    }
                    return crt;
                }
                if (GameConfig.getChannelId().startsWith("zhangqu")) {
                    BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "beginpasswordInput",
                            Localizer.getText(1367, "", null),
                            password, 0, 6, 19, 0, true);
                } else {
                    BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "beginpasswordInput",
                            Localizer.getText(1367, "", null),
                            password, 0, 6, 12, 3, true);
                }
            }
        }
        return -1;
    }

    public static void drawTransferPanel() {
        int noExtraWidth = 0;
        panelWidth = BaseRes.getResWidth(10406, 0);
        panelHeight = BaseRes.getResHeight(10406, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        int top = panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        BaseRes.drawPng(10406, panelX, top, 0);
        BaseRes.drawPng(10468, (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2,
                (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2, 0);
        BaseRes.drawPng(10548, (BaseUtil.getScreenW() - BaseRes.getResWidth(10467, 0)) / 2,
                ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 - panelY - BaseRes.getResHeight(10467, 0)) / 2
                + panelY, 0);
        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        short[] rect = VerticalScrollCache.getState("transferredinstr");
        short x = rect[0];
        short y = rect[1];
        short width = rect[2];
        short height = rect[3];
        short scrollOffset = rect[5];
        TipDialog.drawFramedBox(5, x, y, width + 20, height);
        int textY = y + 5;
        int textHeight = height - 10;
        // without a scroll bar the text may use its width as well
        int textWidth = width + (!VerticalScrollCache.drawBar("transferredinstr", x + width, textY, textHeight) ? 20 : noExtraWidth);
        if (!transferInstruction.equals("")) {
            BasePaint.setColor(14403488);
            int textX = x + 5;
            BasePaint.drawStringRect(transferInstruction, textX, textY - scrollOffset, textX, textY, textWidth - 10, textHeight);
        }
    }

    public static void startSdkLogin() {
        sdkLoginState = 0;
        sdkLoginStartTime = BaseUtil.getCurTime();
        if (!GameConfig.getChannelId().equals("") && !GameConfig.getChannelId().equals("GMFive") || BaseExt.getCurPatForm() != 3) {
            sdkLoginState = 1;
        } else {
            sessionToken = RexuediwangAPI.getSession();
            account = RexuediwangAPI.getAccount();
            password = "";
            submitLogin();
        }
    }
    public static String[] itemNames;
    public static short[] listBounds;
    public static short[] cellSizes;
    public static short[] okRect;
    public static short[] cancelRect;
    public static short[] selectButtons;
    public static int scrollOffset2;
    public static short[] bounds2;
    public static short[] buttonBounds2;
    public static short[] enterRect = null;
    public static String chooseServiceLabel = "lableTabChooseService";
    public static String serviceButtonKey = "servicepagebtn";
    // the tabs' images (normal, selected) for the three fixed tabs that layoutPanel2 maps to
    public static short[][] itemIcons2 = new short[3][2];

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

        short[] closeButtonRect = {(short) closeX, (short) closeY, (short) BaseRes.getResWidth(10352, 0), (short) BaseRes.getResHeight(10352, 0)};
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

    public static void setPassword(String s) {
        password = s;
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

        // the three fixed tabs as handleLoginResponse names them
        String[] cmds = new String[]{"\u6700\u8fd1", "\u63a8\u8350", "\u5168\u90e8"};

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

        TagPanels.removeTag(chooseServiceLabel);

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

        okRect = new short[4];
        cancelRect = new short[4];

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

        short[] closeButtonRect2 = new short[4];
        LoginScreen2.closeButtonRect = closeButtonRect2;

        CommandBuffer.addWithCode(buttonCmds[3], closeButtonRect2[2], closeButtonRect2[3]);
        MenuBuffer.addPositionedItem(serviceButtonKey, buttonCmds[3], closeButtonRect2[0], closeButtonRect2[1]);

        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    }
   public static byte lastMode;
   public static String[] menuLabels;
   public static int rowHeight;
   public static int[] itemOffsets;
   public static int[] buttonRects;
   public static boolean isLogin;
   public static boolean isLoad;
   public static int currentKeyPosition;
    public static int listType;
   public static int[] listRows;
   public static int visibleCount;
   public static int topIndex;
   public static String[] entryTexts;
   public static int scrollStep;
   public static short[] titleRect;
   public static int rowCount;
   public static String storedText = "";
   public static short[] menuIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
   public static short[] menuFrameIds = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
   public static String languageLabel = Localizer.getText(1958, "di_国汉", null);

   /**
    * Runs once per frame and dispatches on drawMode. Returns -1 while the screen stays on its
    * current dialog; any other value is an action the caller must handle, passed up from the
    * mode-1, mode-6 or mode-10 handlers.
    */
   public static int handleLoginState() {
      // While a TipDialog tip is showing, it takes all input and no drawMode branch runs that
      // frame.
      if (TipDialog.showing) {
         if (TipDialog.getButtonResult() >= 0) {
            // The text is compared as a full localized string, so a reworded entry 1619 stops this
            // reset path. It also needs itemNames to be non-null.
            if (drawMode == 1 && TipDialog.getMessage().equals(Localizer.getText(1619, "di_提示服异重试", null)) && itemNames != null) {
               initMain();
               setSubState((byte)3);
               nextState = 5;
               ChargeManager.loginPending = false;
            }

            // The dialog is hidden after any button press, whether or not the reset above ran.
            TipDialog.setVisible(false);
         }
      } else if (drawMode == 9) {
         // Mode 9 is the logo phase. The begin page is laid out only once, when updateLogo returns
         // 0, and the screen then switches to the main login mode 1.
         if (updateLogo() == 0) {
            layoutBeginPage();
            drawMode = 1;
         }
      } else {
         if (drawMode == 1) {
            int action;
            // Channels that match none of these prefixes read input through handleLoginInput.
            // Matching channels use checkMenuTouch instead, so they never reach the action-9
            // toggle below. The facebookFlash test only excludes a channel when the mother channel
            // is exactly g139.
            if (!GameConfig.getMotherChannelId().startsWith("tencent")
               && !GameConfig.getMotherChannelId().startsWith("XUCZB")
               && !GameConfig.getMotherChannelId().startsWith("Nine1")
               && !GameConfig.getMotherChannelId().startsWith("duoku")
               && !GameConfig.getMotherChannelId().startsWith("appstoreTX")
               && !GameConfig.getMotherChannelId().startsWith("nine1IOS")
               && !GameConfig.getChannelId().startsWith("appstoreUCZBIOS")
               && !GameConfig.getChannelId().startsWith("TongbutuiIOS")
               && !GameConfig.getChannelId().startsWith("PPzhushouIOS")
               && !GameConfig.getMotherChannelId().startsWith("tiantian")
               && !GameConfig.getChannelId().startsWith("appstoreAppFame")
               && !GameConfig.getMotherChannelId().startsWith("txdt")
               && !GameConfig.getChannelId().startsWith("msdk")
               && !GameConfig.getMotherChannelId().startsWith("Qzone")
               && !GameConfig.getMotherChannelId().startsWith("m360")
               && !GameConfig.getMotherChannelId().startsWith("rx360")
               && !GameConfig.getMotherChannelId().startsWith("sogou")
               && !GameConfig.getMotherChannelId().startsWith("djgame")
               && !GameConfig.getMotherChannelId().startsWith("lenovo")
               && !GameConfig.getChannelId().startsWith("facebookios")
               && !GameConfig.getMotherChannelId().startsWith("pps")
               && !GameConfig.getMotherChannelId().startsWith("rxbaoruan")
               && (!GameConfig.getChannelId().startsWith("facebookFlash") || !GameConfig.getMotherChannelId().equals("g139"))
               && !GameConfig.getMotherChannelId().startsWith("chinashouyou")
               && !GameConfig.getMotherChannelId().startsWith("zhihuiyun")
               && !GameConfig.getMotherChannelId().startsWith("xiaomi")
               && !GameConfig.getMotherChannelId().startsWith("youxitang")
               && !GameConfig.getMotherChannelId().startsWith("dangleY")) {
               action = handleLoginInput();
               // On this path action 9 only flips enabled and is then cleared to -1, so the mode-7
               // branch further down is reached only through checkMenuTouch.
               if (action == 9) {
                  enabled = !enabled;
                  action = -1;
               }
            } else {
               action = checkMenuTouch();
            }

            // This key press is checked after the normal input, so it can override the action just
            // read. With config flag 1 it becomes action 8; otherwise the action is kept
            // unchanged. The input state is cleared either way.
            if (BaseInput.isSingleKeyPressed(262144)) {
               // with config flag 1 this key acts as action 8
               action = ScriptManager.getConfigFlag() != 1 ? action : 8;
               BaseInput.clearState();
            }

            if (action == 2) {
               rememberPassword = !rememberPassword;
            } else if (action == 6) {
               busy3 = true;
               drawMode = 6;
               layoutHelpPanel();
            } else if (action == 7) {
               nextState = 10;
               restoreDefaultState();
            } else if (action == 9) {
               busy3 = false;
               drawMode = 7;
               initSuffixList();
            } else {
               // Actions not handled here, including -1 and 8, go to the caller without changing
               // drawMode.
               return action;
            }
         } else if (drawMode == 2) {
            if (DialogUi.pollLayoutState() == 0) {
               drawMode = 1;
               initSession();
            }
         } else if (drawMode == 3) {
            if (DialogUi.pollLayoutState() == 0) {
               drawMode = 6;
               layoutHelpPanel();
            }
         } else if (drawMode == 4) {
            int pageAction = updateActivityList();
            // Only pageAction 4 has an effect here. Values 0 to 3 are ignored, and any other value
            // does nothing either.
            if (pageAction != 0
               && pageAction != 1
               && pageAction != 2
               && pageAction != 3
               && pageAction == 4) {
               drawMode = 1;
               initSession();
            }
         } else if (drawMode == 5) {
            int choice = TipDialog.getButtonResult();
            if (choice == 0) {
               SplashScreen.checkChannel();
            } else if (choice == 1) {
               drawMode = 1;
               initSession();
            }
         } else if (drawMode == 6) {
            int command = checkHelpCommand();
            if (command == 0) {
               drawMode = 1;
               initSession();
            } else if (command == 1) {
               drawMode = 3;
               String gameboxLabel = Localizer.getText(1407, "di_gamebox", null);
               String hotlineLabel = Localizer.getText(1551, "di_客服电话", null);
               boolean isTencent = GameConfig.getMotherChannelId().startsWith("tencent");
               // customer-service contact text chosen by channel
               String contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
               if (isTencent) {
                  contactText = "4000100002\n" + gameboxLabel;
               } else if (GameConfig.getMotherChannelId().startsWith("txdt")) {
                  contactText = "400-010-0002\n示例工作室出品\n示例公司发行";
               } else if (GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("gamebox")
                  || GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("appstore91")) {
                  contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
               } else if (GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("appstoreUCZBIOS")) {
                  contactText = "客服电话：4000100003";
               } else if (GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("g139")) {
                  contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
               } else if (GameConfig.getChannelId().startsWith("appstoreZL")) {
                  contactText = "（+86）0000-0000003\nskype：support_account\nEMAIL：service@studio.example";
               } else if (GameConfig.getChannelId().startsWith("foreign") || GameConfig.getMotherChannelId().startsWith("FanTi")) {
                  contactText = "（+86）0000-0000003\nEMAIL：kf@studio.example";
               } else if (!GameConfig.getMotherChannelId().startsWith("appstore")) {
                  if (GameConfig.getChannelNum().equals("0000500500") || GameConfig.getChannelNum().equals("0000500600")) {
                     contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
                  } else if (GameConfig.getChannelNum().equals("0170190001")) {
                     contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
                  } else if (GameConfig.getMotherChannelId().startsWith("gamebox") && GameConfig.getChannelId().startsWith("googleplay")) {
                     contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
                  } else if (GameConfig.getMotherChannelId().startsWith("g139") && GameConfig.getChannelId().startsWith("googleplay")) {
                     contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
                  } else if (GameConfig.getMotherChannelId().startsWith("Nine")) {
                     contactText = "400-010-0001\n" + gameboxLabel;
                  } else if (GameConfig.getMotherChannelId().startsWith("appstore91")) {
                     contactText = "4000100001\n" + gameboxLabel;
                  } else if (!GameConfig.getMotherChannelId().startsWith("rxbaoruan")
                     && !GameConfig.getMotherChannelId().startsWith("chinashouyou")
                     && !GameConfig.getMotherChannelId().startsWith("boya")
                     && !GameConfig.getMotherChannelId().startsWith("djgame")
                     && !GameConfig.getMotherChannelId().startsWith("sogou")) {
                     if (!GameConfig.getMotherChannelId().startsWith("g139") && !GameConfig.getChannelId().equals("rx360")) {
                        if (GameConfig.getMotherChannelId().startsWith("XUCZB") || GameConfig.getChannelId().startsWith("appstoreUCZBIOS")) {
                           if (GameConfig.getChannelId().startsWith("UCZBIOS")) {
                              contactText = "400-010-0003\n" + gameboxLabel;
                           } else if (GameConfig.getChannelId().equals("ucsgzb")) {
                              contactText = "400-010-0003\n" + gameboxLabel;
                           } else {
                              contactText = "400-010-0001\n" + gameboxLabel;
                           }
                        } else if (GameConfig.getMotherChannelId().startsWith("appstoreTX")) {
                           contactText = "4000100002\n" + gameboxLabel;
                        } else if (GameConfig.getMotherChannelId().startsWith("pps")) {
                           // The pps channel shows a forum notice instead and returns -1 at once,
                           // skipping the hotline prefix and all later overrides. It also stays in
                           // mode 3 because drawMode was already set.
                           DialogUi.showLayoutText("访问论坛：gamebbs.forum.example" , 0);
                           return -1;
                        } else if (GameConfig.getChannelId().startsWith("FCM")) {
                           contactText = "4000100004\n";
                        } else if (GameConfig.getChannelId().startsWith("zhihuiyun")) {
                           contactText = "400-010-0001\n" + gameboxLabel;
                        } else if (GameConfig.getChannelId().startsWith("baiduy")) {
                           contactText = "400-010-0001\n" + gameboxLabel;
                        } else if (GameConfig.getChannelId().equals("gbsglm")) {
                           contactText = "400-010-0002\n示例工作室出品\n示例公司发行";
                        } else if (GameConfig.getChannelNum().equals("0001220002")) {
                           contactText = "示例工作室出品\n示例公司发行";
                        } else {
                           contactText = "400-010-0001\n" + gameboxLabel;
                        }
                     } else {
                        contactText = "400-010-0004 \n客服邮箱：kf@studio.example";
                     }
                  } else {
                     contactText = "400-010-0004 \n客服邮箱：support@publisher.example \n科技与数字[2013]63号 \n文网游备字[2012]W-SLG051号";
                  }
               } else {
                  contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
               }

               // The localized hotline label is prepended only for channels outside this list.
               // This step runs before the overrides below, which replace the whole text and so
               // drop the label again.
               if (!GameConfig.getMotherChannelId().startsWith("appstore")
                  && (!GameConfig.getMotherChannelId().startsWith("g139") || !GameConfig.getChannelId().startsWith("googleplay"))
                  && (!GameConfig.getMotherChannelId().startsWith("gamebox") || !GameConfig.getChannelId().startsWith("googleplay"))
                  && !GameConfig.getChannelNum().equals("0000500500")
                  && !GameConfig.getChannelNum().equals("0170190001")
                  && !GameConfig.getChannelNum().equals("0001220002")) {
                  contactText = hotlineLabel + contactText;
               }

               // The three overrides below run last and in this order, so the later one wins.
               // Channel number 0090060002 beats the whitelist text, and that beats the Windows
               // Phone text.
               if (isWindowsPhonePlatform()) {
                  if (GameConfig.getMotherChannelId().startsWith("g139")) {
                     contactText = "客服电话1:4000100004\n客服电话2:0000-0000002";
                  } else if (GameConfig.getMotherChannelId().startsWith("FanTi")) {
                     contactText = hotlineLabel + "（+86）0000-0000003\nskype：support_account\nEMAIL：service@studio.example";
                  } else {
                     contactText = "客服电话1:4000100001\n客服电话2:0000-0000001";
                  }
               }

               if (matchesChannelList()) {
                  contactText = "Hotline : 19000000";
               }

               if (GameConfig.getChannelNum().equals("0090060002")) {
                  contactText = "1、客服电话：400-010-0001\n2、示例公司发行";
               }

               DialogUi.showLayoutText(contactText , 0);
            } else if (command == 2) {
               if (!GameConfig.getMotherChannelId().equals("dangleY")) {
                  // dangleY is tested first by exact equality. Other channels either open the
                  // in-game reset page or, for the gamebox, g139, appstore and FanTi families, go
                  // to mode 13 and wait for AccountManager.
                  if (!GameConfig.getChannelId().startsWith("g139")
                     && !GameConfig.getChannelId().startsWith("gamebox")
                     && !GameConfig.getChannelId().startsWith("appstore")
                     && !GameConfig.getMotherChannelId().startsWith("gamebox")
                     && !GameConfig.getMotherChannelId().startsWith("FanTi")
                     && (!GameConfig.getMotherChannelId().startsWith("appstore") || !GameConfig.getChannelId().startsWith("foreign"))) {
                     TipDialog.showMessage(Localizer.getText(1554, "di_找回密码", null));
                     openResetPassword();
                  } else {
                     drawMode = 13;
                     AccountManager.requestAccountReset();
                  }
               } else if (accountName.equals("帝王号")) {
                  TipDialog.showWarning(Localizer.getText(68, "di_提示未开放", null));
               } else {
                  TipDialog.showWarning("找回密码功能暂不支持当乐-乐乐号和用户名");
               }
            } else if (command == 3) {
               drawMode = 8;
               TipDialog.showTimedTip(Localizer.getText(2162, "di_是访问官网", null), 0);
               TipDialog.setVisible(false);
            } else if (command == 4) {
               drawMode = 8;
               TipDialog.showTimedTip(Localizer.getText(1620, "di_提示访问中心", null), 0);
               TipDialog.setVisible(false);
            } else if (command == 6) {
               drawMode = 10;
               layoutPage();
            } else if (command != 5) {
               return command;
            }
         } else if (drawMode == 8) {
            int choice = TipDialog.getButtonResult();
            if (choice == 0) {
               // Button 0 opens the gateway URL and button 1 returns without it; both go back to
               // the help menu, mode 6.
               BaseUtil.browseURL(GameConfig.getGateway());
               drawMode = 6;
            } else if (choice == 1) {
               drawMode = 6;
            }
         } else if (drawMode == 7) {
            // A dialog result of 0 or more means it has closed, whatever the value.
            int result = updateServerDialogState();
            if (result >= 0) {
               drawMode = 1;
            }
         } else if (drawMode == 10) {
            int result = processPasswordPage();
            if (result == 3) {
               drawMode = 6;
               layoutHelpPanel();
            } else if (result == 4) {
               // These checks run in order and only the first failing one is shown. Index 1 is the
               // old password, and 2 and 3 are the new password and its repeat. Index 0 is passed
               // through to requestPasswordChange but is never checked here.
               if (passwordValues[1].equals("")) {
                  TipDialog.showWarning(Localizer.getText(1628, "di_提示有效密码", null));
               } else if (passwordValues[2].equals("")) {
                  TipDialog.showWarning(Localizer.getText(1539, "di_标题新密码", null));
               } else if (passwordValues[3].equals("")) {
                  TipDialog.showWarning(Localizer.getText(1539, "di_标题新密码", null));
               } else if (!passwordValues[2].equals(passwordValues[3])) {
                  TipDialog.showWarning(Localizer.getText(1622, "di_提示重密不同", null));
               } else if (passwordValues[2].length() < 6) {
                  TipDialog.showWarning(Localizer.getText(1481, "di_提示新密6位", null));
               } else if (passwordValues[3].length() < 6) {
                  TipDialog.showWarning(Localizer.getText(1623, "di_提示重密6位", null));
               } else if (!BaseUtil.isDigitalOrEn(passwordValues[2])
                  || !BaseUtil.isDigitalOrEn(passwordValues[3])
                  || !BaseUtil.isDigitalOrEn(passwordValues[2])) {
                  TipDialog.showWarning(Localizer.getText(1621, "di_提示密码12位", null));
               } else {
                  // Passing every check does not send the request yet. Mode 11 first asks for
                  // confirmation.
                  drawMode = 11;
                  TipDialog.showTimedTip(Localizer.getText(1630, "di_提示确定更密", null), 0);
               }
            } else {
               return result;
            }
         } else if (drawMode == 11) {
            int choice = TipDialog.getButtonResult();
            if (choice == 0) {
               drawMode = 10;
               // After sending, the screen goes back to mode 10 without relaying out, so the
               // entered values stay in passwordValues.
               requestPasswordChange(passwordValues[0], passwordValues[1], passwordValues[2], passwordValues[3]);
               TipDialog.showMessage(Localizer.getText(1610, "di_联网正修密码", null));
            } else if (choice == 1) {
               drawMode = 10;
               layoutPage();
            }
         } else if (drawMode == 13) {
            int result = AccountManager.getAccountResult();
            if (result == 0 || result == 1) {
               drawMode = 6;
               // This is the only branch besides the action returns that gives a non-negative
               // value while leaving a mode. The caller sees 0 once the account reset finishes
               // with result 0 or 1.
               return 0;
            }
         } else if (drawMode == 14) {
            int state = AgreementDialog.updateAgreementStage();
            if (state == 0) {
               drawMode = 1;
            } else if (state == 1) {
               requestLogin("vistor4", "123456", "123456", "", "", 1);
               TipDialog.showMessage(Localizer.getText(1368, "di_游客生成", null));
               TipDialog.setTimeout((GameConfig.getPassportList().length + 1) * 30000);
            }
         } else if (drawMode == 15) {
            int result = updateServerDialog();
            if (result == 0 || result == 1) {
               // On a first run, when login is not ready, the stored account name is cleared
               // instead of running processStep(0). Either way the screen returns to mode 1.
               if (LoginScreen.firstText.equals("1") && !GameSettings.isLoginReady()) {
                  accountName3 = "";
                  drawMode = 1;
               } else {
                  processStep(0);
                  drawMode = 1;
               }
            }
         } else if (drawMode == 16) {
            int result = checkLoginState();
            if (result == 0) {
               String firstRunFlag = LoginScreen.firstText;
               // With result 0, either run flag set to "1" clears the account name. With result 1,
               // processStep(0) always runs.
               if (LoginScreen.secondText.equals("1") || firstRunFlag.equals("1")) {
                  accountName3 = "";
                  drawMode = 1;
               } else {
                  processStep(0);
                  drawMode = 1;
               }
            } else if (result == 1) {
               processStep(0);
               drawMode = 1;
            }
         } else if (drawMode == 17) {
            int state = AgreementDialog.updateAgreementStage();
            // Modes 17 and 18 both only wait for state 0 or 1 and then return to mode 1; any other
            // state keeps waiting.
            if (state == 0 || state == 1) {
               drawMode = 1;
            }
         } else if (drawMode == 18) {
            int state = AgreementDialog.updateAgreementStage();
            if (state == 0 || state == 1) {
               drawMode = 1;
            }
         } else if (drawMode == 19) {
            int status = StatusChecker.getStatus();
            if (status == 0 || status == 1) {
               drawMode = 1;
            }
         }
      }

      return -1;
   }

   public static void setStoredText(String text) {
      storedText = text;
   }
    public static long timeStamp;
    public static short[] countryButtonRect;
    public static int enterButtonWidth;
    public static int rowSpacing;
    public static String[][] itemLevels;
    public static String[][] itemDescs;
    public static int[][] countTable;
    public static String[][] itemIcons;
    public static String[][] itemAliases;
    public static int stepIndex;
    public static int roleIndex;
    public static int offsetY;
    public static short[] frameRect;
    public static int[] roleAreaRect;
    public static short[] figureRect;
    public static short[] infoRect;
    public static int infoGap;
    public static short[] areaRect;
    public static short[] boxRect;
    public static String accountName4;
    public static String selectedRole2;
    public static int[][] tabServerIndexes;
    public static short[][] menuButtonRects;
    public static short[][] countryPositions = {{8557, 8559}, {8519, 8521}, {8517, 8518}, {8520, 8522}, {8567, 8569}, {8558, 8560},
            {8571, 8572}, {8561, 8562}, {8523, 8524}, {8563, 8565}, {8564, 8566}, {8554, 8556}, {8568, 8570},
            {8553, 8555}};
    public static String challengeListKey = "challengeitemlist";
    public static byte activeTabIndex = 0;

    public static void buildRoleScreen() {
        String[] itemNames = {"choosewoman", "chooseman", "RoleNameInput", "ramonRoleName", "changeServiceCreate",
                "ChangeCountry", "createReturn", "EneterGame"};
        String[] itemLabels = {"\u5973", "\u7537", "", "\u968f\u673a", "\u5207\u6362", "\u9009\u62e9\u670d\u52a1\u5668",
                "\u5207\u6362\u8d26\u53f7", "\u8fdb\u5165\u6e38\u620f"};
        short[] normalIds = {-1, -1, -1, 8502, 8501, 8498, 8496, 8494};
        short[] pressedIds = {-1, -1, -1, 8502, 8501, 8498, 8496, 8494};
        MenuBuffer.removeMenu(LoginScreen2.createRoleListName, true);
        MenuBuffer.addGroup(LoginScreen2.createRoleListName);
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
                MenuBuffer.addPositionedItem(LoginScreen2.createRoleListName, itemNames[k],
                        sexX + (k + 1) * BasePaint.getStringWidth(Localizer.getText(221, "di_\u7537", null))
                        + (5 + sexWidth) * k, sexY);
            } else if (k == 2) {
                CommandBuffer.addWithCode(itemNames[k], inputWidth, inputHeight);
                MenuBuffer.addPositionedItem(LoginScreen2.createRoleListName, itemNames[k], inputX, y);
                // nextX is moved past the input so the next two buttons line up to its right.
                nextX += 5 + inputWidth;
            } else if (k >= 3 && k < 5) {
                CommandBuffer.add(itemNames[k], 8, normalIds[k], pressedIds[k], itemLabels[k], TipDialog.getItemWidth(8));
                MenuBuffer.addPositionedItem(LoginScreen2.createRoleListName, itemNames[k], nextX + 10, y);
                // y only advances here, after k=3 and k=4. So k=3 shares the input row and k=4
                // lands one row lower at the same x.
                y += gap + TipDialog.getItemHeight(8);
            } else if (k == 5) {
                // The bottom buttons restart below the role area instead of continuing from the
                // rows above.
                y = LoginScreen2.roleAreaRect[1] + LoginScreen2.roleAreaRect[3] + rowGap;
                CommandBuffer.add(itemNames[k], 28, normalIds[k], pressedIds[k], itemLabels[k], buttonWidth);
                // This button is placed immediately left of the centred enter button. The one for
                // k=6 is placed immediately right of it, so all three depend on enterButtonWidth.
                MenuBuffer.addPositionedItem(LoginScreen2.createRoleListName, itemNames[k],
                        panelX + (LoginScreen2.panelWidth - enterButtonWidth) / 2 - buttonWidth, y + rowGap + colorNormal);
            } else if (k == 6) {
                CommandBuffer.add(itemNames[k], 28, normalIds[k], pressedIds[k], itemLabels[k], buttonWidth);
                MenuBuffer.addPositionedItem(LoginScreen2.createRoleListName, itemNames[k],
                        panelX + (LoginScreen2.panelWidth - enterButtonWidth) / 2 + enterButtonWidth, rowGap + y + colorNormal);
            } else {
                CommandBuffer.add(itemNames[k], 29, normalIds[k], pressedIds[k], itemLabels[k], enterButtonWidth);
                MenuBuffer.addPositionedItem(LoginScreen2.createRoleListName, itemNames[k],
                        panelX + (LoginScreen2.panelWidth - enterButtonWidth) / 2, y + 5);
            }
        }
    }

    public static int updateRoleState() {
        // The dialog flag is read once. A pending dialog result takes priority over every page
        // state in this tick.
        boolean dialogShown = TipDialog.visible;
        if (dialogShown) {
            if (TipDialog.pollDialogResult() >= 0) {
                TipDialog.setDialogShown(false);
                // Closing the dialog always returns to the challenge list (state 2) and rebuilds
                // its layout.
                LoginScreen2.pageState = 2;
                LoginScreen2.initChallengeList();
            }
        } else {
            byte pageState = LoginScreen2.pageState;
            if (pageState == 2) {
                // Choice 0 starts the transfer instructions (state 4). Choice 1 resets startup.
                // Choice 2 confirms a challenge server (state 3).
                int selectedOrigin = handleChallengeInput();
                if (selectedOrigin == 0) {
                    LoginScreen2.busy3 = true;
                    DialogUi.showDialogText(Localizer.getText(1597, "di_\u8f6c\u670d\u6d41\u7a0b", null), 0);
                    TipDialog.showNotice(Localizer.getText(1597, "di_\u8f6c\u670d\u6d41\u7a0b", null));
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
                    TipDialog.showTipWithType(Localizer.getText(2157, "re_\u8f6c\u79fb\u6311\u6218\u670d",
                            new String[][]{{"\u670d\u52a1\u5668", LoginScreen2.itemLevels[challengeIndex][LoginScreen2.tabServerIndexes[activeTabIndex][LoginScreen2.roleIndex]]}}), 0);
                    LoginScreen2.pageState = 3;
                }
            } else if (pageState == 8) {
                int selectedOrigin = TipDialog.pollDialogResult();
                if (selectedOrigin == 1) {
                    LoginScreen2.pageState = 2;
                    LoginScreen2.initChallengeList();
                } else if (selectedOrigin == 0) {
                    // The three checks run in a fixed order: account, target server, role. Only
                    // the first missing value is reported. A negative selectedRole means no role
                    // is chosen.
                    if (LoginScreen2.accountName4 == null || LoginScreen2.accountName4.equals("")) {
                        TipDialog.showWarning(Localizer.getText(1516, "di_\u63d0\u793a\u8f6c\u670d\u4e0d\u7a7a", null));
                    } else if (LoginScreen2.selectedRole2 == null || LoginScreen2.selectedRole2.equals("")) {
                        TipDialog.showWarning(Localizer.getText(1517, "di_\u63d0\u793a\u6311\u6218\u670d\u7a7a", null));
                    } else if (LoginScreen2.selectedRole < 0L) {
                        TipDialog.showWarning(Localizer.getText(1518, "di_\u63d0\u793a\u89d2\u8272\u7a7a", null));
                    } else {
                        ScrollList.getSelected(LoginScreen2.challengeListKey);
                        TipDialog.showNotice(Localizer.getText(1466, "di_\u8054\u7f51\u8f6c\u670d\u8bf7\u6c42", null));
                        // The request is sent only after all three values have passed the checks
                        // above.
                        LoginScreen.requestMoveData(LoginScreen2.accountName4, LoginScreen2.selectedRole, LoginScreen2.selectedRole2);
                    }
                }
            } else if (pageState == 3) {
                // Confirming repeats the same tip and moves to state 8. The transfer request is
                // sent only from there, so it takes two confirmations.
                int selectedOrigin = TipDialog.pollDialogResult();
                if (selectedOrigin == 1) {
                    LoginScreen2.pageState = 2;
                    LoginScreen2.initChallengeList();
                } else if (selectedOrigin == 0) {
                    TipDialog.showTipWithType(Localizer.getText(2157, "re_\u8f6c\u79fb\u6311\u6218\u670d",
                            new String[][]{{"\u670d\u52a1\u5668", LoginScreen2.itemLevels[challengeIndex][LoginScreen2.tabServerIndexes[activeTabIndex][LoginScreen2.roleIndex]]}}), 0);
                    LoginScreen2.pageState = 8;
                }
            } else if (pageState == 4) {
                if (dialogShown) {
                    if (TipDialog.pollDialogResult() >= 0) {
                        TipDialog.setDialogShown(false);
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
                    LoginScreen2.initChallengeList();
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
                    LoginScreen2.initChallengeList();
                }
            }
            else if (pageState == 6) {
                int selectedOrigin = TipDialog.pollDialogResult();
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
                        LoginScreen2.setLaunchParams(LoginScreen2.idTable[2][index], LoginScreen2.serverNames[2][index], LoginScreen2.itemLevels[2][index], index, 2, 0, LoginScreen2.itemCounts[2][index], LoginScreen2.countTable[2][index], LoginScreen2.itemDescs[2][index], LoginScreen2.itemAliases[2][index], LoginScreen2.serverExtras[2][index], LoginScreen2.flagTable[2][index], LoginScreen2.itemIcons[2][index]);
                        LoginScreen2.setMainState((byte) 0);
                        LoginScreen2.sendLoginBaseInfo(PassportSender.getPassportTicket(), PassportSender.getSessionToken(), GameConfig.getChannelNum());
                        TipDialog.showNotice(Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
                        // Returning -1 keeps this screen open while the role info request is in
                        // flight. The failed lookup below returns 0 after its warning.
                        return -1;
                    }
                    TipDialog.showWarning(Localizer.getText(1519, "di_\u63d0\u793a\u767b\u8d25\u91cd\u65b0", null));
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
        if (countryButtonHeight < DialogUi.fontHeight * 7 + TipDialog.getItemHeight(4)) {
            countryButtonHeight = DialogUi.fontHeight * 7 + TipDialog.getItemHeight(4);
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
    public static long elapsedTime;
    public static short[] cellBounds;
    public static short[] itemLevels2;
    public static byte[] itemTypes3;
    public static int[][] indexMap;
    public static String createRoleListKey = "createrolelist";
    public static int selectedSlot = -1;
    public static int gridCols = 2;

    public static void drawCreateRoleScreen() {
        int resWidth = BaseRes.getResWidth(10500, 0);
        int resHeight = BaseRes.getResHeight(10500, 0);
        String[] strArr = new String[]{"RoleNameInput", "ramonRoleName", "changeServiceCreate", "ChangeCountry", "EneterGame", "createReturn"};
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10497, choiceCodes[0], choiceCodes[1], 0);
        BaseRes.drawPng(10500, MenuBuffer.getItemX(createRoleListName, strArr[0]) + 5, MenuBuffer.getItemY(createRoleListName, strArr[0]), 0);
        Localizer.getText(1604, "di_\u541b\u4e3b\u540d", null);
        String text2 = Localizer.getText(1589, "di_\u56fd", null) + ":";
        String text = Localizer.getText(1590, "di_\u5bb6", null) + ":";
        String text3 = Localizer.getText(1587, "di_\u533a", null) + ":";
        String text4 = Localizer.getText(1588, "di_\u670d", null) + ":";
        String text5 = Localizer.getText(2138, "di_\u60a8\u597d", null);
        MenuBuffer.drawMenu(createRoleListName, true, false);
        BaseRes.getResHeight(roleIconIds[0], 0);
        BaseRes.getResWidth(roleIconIds[0], 0);
        short roleIcon = roleIconIds[cursorIndex];
        int resHeight3 = BaseRes.getResHeight(buttonIdsC[0], 0);
        BaseRes.getResWidth(buttonIdsC[0], 0);
        short s = buttonIdsC[cursorIndex];
        // The selected portrait frame and its button graphic both sit just to the right of the
        // 4468 border. cursorIndex must be a valid index into roleIconIds and buttonIdsC, which
        // each have 8 entries.
        int frameX = bounds[0] + BaseRes.getResWidth(4468, 0) - 10 + 10;
        BaseRes.drawPng(8228, frameX, choiceCodes[1] + (choiceCodes[3] - resHeight3 - DialogUi.fontHeight) / 2, 0);
        int buttonX = bounds[0] + BaseRes.getResWidth(4468, 0) - 3 + 10;
        BaseRes.drawPng(s, buttonX, choiceCodes[1] + (choiceCodes[3] - resHeight3 - 44) / 2 + 8, 0);
        BaseRes.drawPng(4468, bounds[0], bounds[1], 0);
        BaseRes.drawPng(4468, buttonPosB[0], buttonPosB[1], 2);
        int genderWidth = BaseRes.getResWidth(8551, 0);
        BaseRes.getResHeight(8551, 0);
        short boundsX = bounds[0];
        short buttonPosX = buttonPosB[0];
        short buttonPosW = buttonPosB[2];
        short boundsX2 = bounds[0];
        BaseRes.getResWidth(8533, 0);
        int i4 = bounds[0] + bounds[2] - 8;
        int i5 = choiceCodes[1] + (choiceCodes[3] - resHeight3 - DialogUi.fontHeight) / 2 + resHeight3 + 5;
        int markY = i5 + 2;
        BaseRes.drawPng(8534, i4, markY, 0);
        BaseRes.drawPng(8551, BaseRes.getResWidth(8533, 0) + i4 + 2, i5, 0);
        int secondX = i4 + genderWidth;
        BaseRes.drawPng(8533, BaseRes.getResWidth(8533, 0) + secondX + 5, markY, 0);
        BaseRes.drawPng(8551, secondX + BaseRes.getResWidth(8533, 0) * 2 + 5, i5, 0);
        String[] strArr2 = new String[]{"", roleName, chinaCountryName, footerText};
        // On platform 3 a blinking cursor is added to the typed role name.
        if (BaseExt.getCurPatForm() == 3) {
            strArr2[1] = roleName + TipPanel.getBlinkCursor();
        }
        int valueX = buttonPosB[0] + buttonPosB[2] + selectedIndex2 + BaseRes.getResWidth(8531, 0);
        // A check mark is drawn beside whichever gender option is set, with female checked first.
        if (choiceFlags[0]) {
            BaseRes.drawPng(8552, MenuBuffer.getItemX(createRoleListName, "choosewoman") - 8, MenuBuffer.getItemY(createRoleListName, "choosewoman") + 2, 0);
        } else if (choiceFlags[1]) {
            BaseRes.drawPng(8552, MenuBuffer.getItemX(createRoleListName, "chooseman") - 8, MenuBuffer.getItemY(createRoleListName, "chooseman") + 2, 0);
        }
        // Rows 1 to 3 show the role name, the country and the footer text. Row 3 is offset by an
        // even share of the free field height plus tabIndex2, and takes its label key from
        // strArr[i6 - 1].
        for (int i6 = 1; i6 < 4; i6++) {
            if (i6 == 3) {
                int i7 = (choiceCodes[3] - fieldHeight * 3) / 4 + tabIndex2;
                int iconX = buttonPosB[0] + buttonPosB[2] + selectedIndex2 + BaseRes.getResWidth(8531, 0) + 5;
                int keyIndex = i6 - 1;
                TipDialog.drawIconItem(33, iconX, MenuBuffer.getItemY(createRoleListName, strArr[keyIndex]) + i7 + 5, resWidth, -1);
                BaseRes.drawPng(8535, buttonPosB[0] + buttonPosB[2] + selectedIndex2,
                        MenuBuffer.getItemY(createRoleListName, strArr[keyIndex]) + (resHeight - DialogUi.fontHeight) / 2 + i7, 0);
                String value = strArr2[i6];
                int textY = MenuBuffer.getItemY(createRoleListName, strArr[keyIndex]) + (resHeight - DialogUi.fontHeight) / 2 + i7;
                int textWidth = resWidth - 20;
                ScrollText.draw("sevicename", value, valueX + 15, textY, textWidth, BasePaint.getStringWidth(strArr2[i6]) > textWidth, 16753920);
            } else {
                if (i6 == 2) {
                    BaseRes.drawPng(8529, buttonPosB[0] + buttonPosB[2] + selectedIndex2, MenuBuffer.getItemY(createRoleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, 0);
                    TipDialog.drawIconItem(33, valueX + 5, MenuBuffer.getItemY(createRoleListName, strArr[i6]) + 5, resWidth, -1);
                } else if (i6 == 1) {
                    BaseRes.drawPng(8531, buttonPosB[0] + buttonPosB[2] + selectedIndex2, MenuBuffer.getItemY(createRoleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, 0);
                }
                if (i6 == 1) {
                    int stringWidth = BasePaint.getStringWidth(strArr2[i6]);
                    int maxWidth = resWidth - 20;
                    // long role names scroll instead of being drawn in place
                    if (stringWidth > maxWidth || strArr2[i6].length() > 7) {
                        ScrollText.draw("ROLENAMESHOW", strArr2[i6], valueX + 15,
                                MenuBuffer.getItemY(createRoleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, maxWidth, true, 16753920);
                        continue;
                    }
                }
                TipDialog.drawColoredString(strArr2[i6], valueX + 15, MenuBuffer.getItemY(createRoleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, 0, 16753920);
            }
        }
        // When the scroll timer reports 3, the next scroll start is pushed 5000 ms into the
        // future, which pauses the text before it scrolls again.
        if (ScrollList.updateScrollTimer(createRoleListKey, 50L, elapsedTime) == 3) {
            elapsedTime = GameFlow.currentTimeMs() + 5000L;
        }
        if (ScrollList.getItemCount(createRoleListKey) <= 0) {
            TipDialog.drawColoredString("", cellBounds[0] + 5, cellBounds[1] + 10, 0, DialogUi.paletteColors[0]);
        } else {
            // The current clip is saved here and restored after the loop, so the scroll text
            // cannot draw outside cellBounds. The 3 pixels cut from the height keep the last line
            // off the bottom border.
            int[] cliprect = BasePaint.getClip();
            BasePaint.setClip(cellBounds[0], cellBounds[1], cellBounds[2], cellBounds[3] - 3);
            short scrollTop = ScrollList.getItemBounds(createRoleListKey)[4];
            // Each scroll row is the list's total height split evenly across its items, minus 3;
            // for example, a height of 90 over 3 items gives 27. With zero items this would divide
            // by zero, which is why it sits only in the branch where the item count is above 0.
            int lineHeight = ScrollList.getItemBounds(createRoleListKey)[5] / ScrollList.getItemCount(createRoleListKey) - 3;
            int textX = cellBounds[0] + 5;
            short textTop = cellBounds[1];
            for (int i5b = 0; i5b < ScrollList.getItemCount(createRoleListKey); i5b++) {
                // The item's offset minus the list's scroll position gives its y relative to the
                // top of the cell area.
                int i2 = ScrollList.getItemOffset(createRoleListKey, i5b) - scrollTop;
                // Row 2 uses pendingResult as its height instead of the computed lineHeight. A row
                // is drawn only if its bottom edge is below the clip top and its top offset is not
                // past the bottom of the cell area.
                if ((i5b == 2 ? pendingResult : lineHeight) + i2 > 0) {
                    if (i2 <= cellBounds[1] + cellBounds[3]) {
                        // When agreed is set, the list shows three rows: greeting, account details
                        // and the role prompt. Otherwise it shows only the greeting and the
                        // prompt.
                        if (agreed) {
                            if (i5b == 0) {
                                int lineY = i2 + textTop;
                                TipDialog.drawColoredString(text5, textX, lineY, 0, 1502486);
                                TipDialog.drawColoredString("", BasePaint.getStringWidth(text5) + textX, lineY, 0, 16737095);
                            } else if (i5b == 1) {
                                BasePaint.setColor(15591958);
                                String stringBuffer = Localizer.getText(1579, "re_\u5bc6\u4fdd\u8d44\u6599",
                                        new String[][]{new String[]{"\u541b\u4e3b\u540d", ""}, new String[]{"\u5bc6\u7801", password}});
                                BasePaint.drawStrRect(stringBuffer, textX, textTop + i2, textX, textTop + 2, cellBounds[2], cellBounds[3] - 6, 0);
                            } else {
                                BasePaint.setColor(15591958);
                                String stringBuffer = Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
                                // The prompt moves down by three font heights on whitelisted
                                // channels and by two otherwise, so it sits below the account text
                                // drawn in row 1.
                                if (matchesChannelList()) {
                                    int lineY = i2 + textTop + DialogUi.fontHeight * 3;
                                    BasePaint.drawStrRect(stringBuffer, textX, lineY, textX, textTop + 2, cellBounds[2], cellBounds[3] + 6, 0);
                                } else {
                                    int lineY = i2 + textTop + DialogUi.fontHeight * 2;
                                    BasePaint.drawStrRect(stringBuffer, textX, lineY, textX, textTop + 2, cellBounds[2], cellBounds[3] + 6, 0);
                                }
                            }
                        } else if (i5b == 0) {
                            int lineY = i2 + textTop;
                            TipDialog.drawColoredString(text5, textX, lineY, 0, 1502486);
                            TipDialog.drawColoredString("", BasePaint.getStringWidth(text5) + textX, lineY, 0, 16737095);
                        } else if (i5b == 1) {
                            BasePaint.setColor(15591958);
                            String stringBuffer = Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
                            BasePaint.drawStrRect(stringBuffer, textX, textTop + i2, textX, textTop + 6, cellBounds[2], cellBounds[3] + 6, 0);
                        }
                    }
                }
            }
            BasePaint.setClip(cliprect[0], cliprect[1], cliprect[2], cliprect[3]);
        }
    }

    public static void onPagerClick(int tappedButton) {
        if (tappedButton == 0) {
            // Going back does nothing on page 1 or when there is only one page. Both branches of
            // the page check decrement the page and reset itemsPerPage to a full page of
            // columnsPerPage*gridCols.
            if (currentPage != 1 && totalPages != 1) {
                int mode = tabMode;
                if (mode != 0 && mode == 1) {
                    int length = serverNames[0].length;
                }
                if (currentPage == 2) {
                    currentPage--;
                    itemsPerPage = columnsPerPage * gridCols;
                } else {
                    currentPage--;
                    itemsPerPage = columnsPerPage * gridCols;
                }
                // The grid is laid out again so the challenge list reflects the new page.
                layoutGrid(challengeListKey, indexMap[0].length, cellSizes);
            }
        } else if (tappedButton == 1) {
            if (totalPages > 1) {
                // When there is more than one page, the middle button opens a text prompt keyed
                // "rolepage" for entering a page number.
                BaseInput.showText("rolepage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null), "", 0, 1, 3, 1, false);
            }
        } else if (tappedButton == 2 && currentPage != totalPages && totalPages != 1) {
            currentPage++;
            layoutGrid(challengeListKey, indexMap[0].length, cellSizes);
        }
    }

    public static void drawRoleList() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10468, (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2, (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2, 0);
        BaseRes.drawPng(10471, (BaseUtil.getScreenW() - BaseRes.getResWidth(10471, 0)) / 2, panelY + (((((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2) - panelY) - BaseRes.getResHeight(10471, 0)) / 2), 0);
        MenuBuffer.drawMenu(roleListName2, scrollOffset2 == 1, false);
        int i = 10251;
        int resHeight = BaseRes.getResHeight(10251, 0);
        int resWidth = BaseRes.getResWidth(10251, 0);
        int buttonY = (panelY + panelHeight) - resHeight - 10;
        // The left button is placed so that its right edge meets the start of the centred page
        // bar, which is btnGroupWidth wide.
        int screenW = ((BaseUtil.getScreenW() - btnGroupWidth) / 2) - resWidth;
        int leftId;
        // The pressed sprite 10251 is used only while a pointer is down and released inside the
        // button's hit rectangle. Otherwise the normal sprite 10250 is shown.
        if (BaseInput.getPointX() != -1 && TipPanel.isReleasedIn(hitRectA[0], hitRectA[1], hitRectA[2], hitRectA[3])) {
            leftId = 10251;
        } else {
            leftId = 10250;
        }
        BaseRes.drawPng(leftId, screenW, buttonY, 2);
        // i starts as the pressed id, 10251, and falls back to 10250 under the same rule as the
        // left button.
        if (BaseInput.getPointX() == -1 || !TipPanel.isReleasedIn(hitRectB[0], hitRectB[1], hitRectB[2], hitRectB[3])) {
            i = 10250;
        }
        BaseRes.drawPng(i, btnGroupWidth + screenW + resWidth, buttonY, 0);
        int barX = screenW + resWidth;
        BaseRes.drawPng(10288, barX, buttonY, 0);
        // The bar's end cap is drawn at both ends, with the right one drawn using mode 2. Two
        // middle pieces are laid after the left cap.
        BaseRes.drawPng(10288, (barX + btnGroupWidth) - BaseRes.getResWidth(10288, 0), buttonY, 2);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barX, buttonY, 0);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barX + BaseRes.getResWidth(10289, 0), buttonY, 0);
        String text = currentPage + "/" + totalPages;
        BasePaint.setFont(-1, DialogUi.smallFontSize);
        // The "current/total" page label is centred horizontally inside the bar and vertically
        // within the button.
        int textX = barX + ((btnGroupWidth - BasePaint.getStringWidth(text)) / 2);
        BasePaint.drawString(text, textX, buttonY + ((resHeight - btnHeight) / 2) + ((btnHeight - DialogUi.fontHeight) / 2), 0);
        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        CommandGroupTable.executeGroup(roleListName2);
        // The array is sized to hold every slot up to the current page, with 6 slots per page.
        // Only the indices for the current page are filled. For example, page 2 with 4 items gives
        // a length of 10, and indices 6 to 9 are filled.
        String[] strArr = new String[itemsPerPage + (currentPage - 1) * 6];
        for (int potionCount = 0; potionCount < itemsPerPage; potionCount++) {
            // The command key is built by concatenating strings, so potionCount and the page base
            // are joined as text, not added. For example, slot 1 on page 2 gives "...role16".
            strArr[((currentPage - 1) * 6) + potionCount] = roleListName2 + "role" + potionCount + (currentPage - 1) * 6;
            int commandFirst = CommandGroupTable.getCommandFirst(roleListName2, strArr[((currentPage - 1) * 6) + potionCount]);
            int commandSecond = CommandGroupTable.getCommandSecond(roleListName2, strArr[((currentPage - 1) * 6) + potionCount]);
            int firstValue = CommandTable.getFirstValue(strArr[((currentPage - 1) * 6) + potionCount]);
            int secondValue = CommandTable.getSecondValue(strArr[((currentPage - 1) * 6) + potionCount]);
            // The selection frame is drawn only while scrollOffset2 is 0, which is the same state
            // in which drawMenu gets its flag set to false.
            if (ScrollList.getSelected(roleListName2) == potionCount && scrollOffset2 == 0) {
                TipDialog.drawFramedBox(16, commandFirst, commandSecond, firstValue, secondValue);
            }
            TipPanel.drawSlotPanel(6, commandFirst, commandSecond, firstValue, secondValue);
            BasePaint.setColor(14403488);
            // itemLevels2, itemNames2 and itemTypes3 must have at least currentPage*6 entries'
            // worth of the slots being drawn. If they are shorter, an
            // ArrayIndexOutOfBoundsException is thrown.
            BaseRes.drawPng(itemLevels2[(currentPage - 1) * 6 + potionCount], BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0) / 2 + commandFirst, (secondValue - BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0)) / 2 + commandSecond, 0);
            String str = itemNames2[(currentPage - 1) * 6 + potionCount];
            String str2 = itemNames2[(currentPage - 1) * 6 + potionCount];
            int nameX = ((BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0) * 3) / 2) + commandFirst + 15;
            int midY = commandSecond + secondValue / 2;
            int nameY = midY - BasePaint.getFontHeight();
            int halfWidth = firstValue / 2;
            // Names scroll only when they are wider than half the cell minus 20. The scroll window
            // is half the cell minus 10 wide.
            ScrollText.draw(str, str2, nameX, nameY, halfWidth - 10, BasePaint.getStringWidth(itemNames2[(currentPage - 1) * 6 + potionCount]) > halfWidth - 20, 16753920);
            BasePaint.drawString(((int) itemTypes3[(currentPage - 1) * 6 + potionCount]) + Localizer.getText(1586, "di_\u7ea7", null), commandFirst + ((BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0) * 3) / 2) + 15, midY, 0);
        }
    }
    public static int itemCount;
    public static String productName;
    public static int listPosition;
    public static int bindState2;
    public static byte actionState;
    public static String[] serverStates;
    public static String[] itemContents;
    public static int entryHeight;
    public static String[] itemDates;
    public static int[] itemPriorities;
    public static int[] itemSizes;
    public static short[] itemStatus;
    public static long bulletinTime;
    public static short[] itemTypes2;
    public static int[] itemCounts3;
    public static int currentPage2;
    public static long[] itemTimes;
    public static int entryCount;
    public static int cellSize;
    public static short[] listRect2;
    public static int gridCols2 = 5;
    public static int gridRows2 = 1;
    public static String counterName = "";
    public static String chooseServiceList = "comlistchooseservice";
    public static int cols = 3;
    public static int defaultRows = 2;
    public static final int[] iconIds2 = {1044, 1047, 1045, 1043, 1046};
    public static final short[] rankBadgeIds = {1072, 1074, 1076, 1075, 1073};
    public static boolean loggedIn;
    public static String currentHost;
    public static int entryCount2;

    /**
     * Draws the server-choice panel: frame, tab strip, OK/cancel buttons with a page counter
     * between them, a legend of the five status badges, and one slot per entry on the current
     * page.
     */
    public static void drawPanel() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        TagPanels.drawTag(chooseServiceLabel);
        BaseRes.drawPng(10465, cellSizes[0] + 4, cellSizes[1], 0);
        BaseRes.drawPng(10464, panelX + ((panelWidth - BaseRes.getResWidth(10464, 0)) / 2), panelY + 10, 0);
        int i = 10251;
        int resHeight = BaseRes.getResHeight(10251, 0);
        int resWidth = BaseRes.getResWidth(10251, 0);
        int i2 = ((panelY + panelHeight) - resHeight) + 10;
        int screenW = ((BaseUtil.getScreenW() - buttonsRowWidth) / 2) - resWidth;
        // Each button shows the pressed image 10251 only while a pointer is down (getPointX is not
        // -1) and inside that button's rect; otherwise it shows 10250.
        BaseRes.drawPng((BaseInput.getPointX() == -1 || !TipPanel.isPointerIn(okRect[0], okRect[1], okRect[2], okRect[3])) ? 10250 : 10251, screenW, i2, 2);
        if (BaseInput.getPointX() == -1 || !TipPanel.isPointerIn(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
            i = 10250;
        }
        BaseRes.drawPng(i, screenW + resWidth + buttonsRowWidth, i2, 0);
        int i3 = screenW + resWidth;
        BaseRes.drawPng(10288, i3, i2, 0);
        BaseRes.drawPng(10288, (i3 + buttonsRowWidth) - BaseRes.getResWidth(10288, 0), i2, 2);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + i3, i2, 0);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + i3 + BaseRes.getResWidth(10289, 0), i2, 0);
        // The page counter is centred vertically on the button height, then on the line height
        // inside the row.
        int fontHeight = i2 + ((resHeight - buttonsRowHeight) / 2) + 1;
        String str = currentPage2 + "/" + pageCount;
        BasePaint.setFont(-1, DialogUi.fontSize);
        BasePaint.drawString(str, i3 + ((buttonsRowWidth - BasePaint.getStringWidth(str)) / 2), fontHeight + ((buttonsRowHeight - DialogUi.lineHeight) / 2), 0);
        // The close icon switches to its highlighted image whenever hitTestIcon reports a hit (any
        // index of 0 or more).
        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, (panelX + panelWidth) - BaseRes.getResWidth(10352, 0), panelY, 0);
        int resWidth2 = BaseRes.getResWidth(iconIds2[0], 0);
        int resWidth3 = BaseRes.getResWidth(rankBadgeIds[0], 0);
        int resHeight2 = BaseRes.getResHeight(rankBadgeIds[0], 0);
        int i5 = panelX + panelWidth;
        // Width of one legend row: three badge+icon pairs, each pair taking the icon width, the
        // badge width and a 3-pixel gap.
        int i6 = (resWidth3 + 3 + resWidth2) * 3;
        int i7 = (i5 - i6) - 30;
        int i8 = (cellSizes[1] - (resHeight2 * 2)) - 10;
        BasePaint.setColor(14403488);
        int length = rankBadgeIds.length - 1;
        int i9 = i7;
        int i10 = i8;
        int i11 = i9;
        // Legend entries are drawn from the last index down. After index 3 is placed the cursor
        // wraps to a second row, so the first row holds indices 4 and 3 and the second row holds
        // 2, 1 and 0.
        while (length >= 0) {
            BaseRes.drawPng(rankBadgeIds[length], i11 + resWidth2 + 2, ((resHeight2 - BaseRes.getResHeight(iconIds2[length], 0)) / 2) + i10, 0);
            BaseRes.drawPng(iconIds2[length], i11, i10, 0);
            i11 += resWidth2 + 5 + resWidth3;
            if (length == 3) {
                i11 = ((panelX + panelWidth) - i6) - 30;
                i10 += resHeight2 + 5;
            }
            length--;
        }
        CommandGroupTable.executeGroup(serviceListName);
        String[] strArr = new String[entryCount];
        // Index of the first entry on this page in the flat list. For example, page 2 with 3
        // columns and 2 rows starts at entry 6.
        int i12 = (currentPage2 - 1) * cols * defaultRows;
        // the tab selects which server list is shown
        int i13 = tabMode;
        if (i13 == 0) {
            i13 = 1;
        } else if (i13 == 1) {
            i13 = serverNames[0].length > 0 ? 0 : 2;
        }
        for (int i14 = 0; i14 < entryCount; i14++) {
            strArr[i14] = serviceListName + "name" + i14;
            // A negative tabMode leaves every slot undrawn.
            if (tabMode >= 0) {
                int commandFirst = CommandGroupTable.getCommandFirst(serviceListName, strArr[i14]);
                int commandSecond = CommandGroupTable.getCommandSecond(serviceListName, strArr[i14]);
                int firstValue = CommandTable.getFirstValue(strArr[i14]);
                int secondValue = CommandTable.getSecondValue(strArr[i14]);
                TipPanel.drawSlotPanel(6, commandFirst, commandSecond, firstValue, secondValue);
                int i15 = i12 + i14;
                // Slots past the end of the row or holding null are drawn as empty frames. This
                // covers a short last page.
                if (i15 < itemLevels[i13].length && itemLevels[i13][i15] != null) {
                    // flagTable holds an index into iconIds2, so its values must stay within 0..4.
                    BaseRes.drawPng(iconIds2[flagTable[i13][i15]], commandFirst + 3 + resWidth2, commandSecond + ((secondValue - resWidth2) / 2), 0);
                    // A name may carry a parenthesised suffix. The part before "(" goes on the
                    // upper line and the suffix on the lower line. The split drops the "(", so it
                    // is added back when the suffix is drawn.
                    String[] split = ExtAPI.split(itemLevels[i13][i15], "(");
                    BasePaint.setColor(14403488);
                    if (split.length == 1) {
                        int i16 = resWidth2 * 3;
                        // The available width leaves room for the status icon. The height is
                        // divided by the font height to get a line count. A count of 1 is drawn
                        // centred. A count of 2 or more scrolls inside the slot. A count of 0
                        // draws nothing.
                        int lineCount = TipDialog.measureTextHeight(split[0], ((firstValue - i16) - 2) - 6) / BasePaint.getFontHeight();
                        if (lineCount == 1) {
                            BasePaint.drawString(split[0], commandFirst + ((firstValue - BasePaint.getStringWidth(split[0])) / 2), commandSecond + ((secondValue - BasePaint.getFontHeight()) / 2), 0);
                        } else if (lineCount >= 2) {
                            ScrollText.draw("serverlist_name" + i14, split[0], commandFirst + 5 + i16, commandSecond + ((secondValue - BasePaint.getFontHeight()) / 2), (firstValue - 20) - i16, true, 14403488);
                        }
                    } else if (split.length >= 2) {
                        int i17 = resWidth2 * 3;
                        if (TipDialog.measureTextHeight(split[0], ((firstValue - i17) - 2) - 6) / BasePaint.getFontHeight() == 1) {
                            BasePaint.drawString(split[0], commandFirst + ((firstValue - BasePaint.getStringWidth(split[0])) / 2), ((commandSecond + ((secondValue + 2) / 2)) - BasePaint.getFontHeight()) - 0, 0);
                        } else {
                            ScrollText.draw("serverlist_name" + i14, split[0], commandFirst + 5 + i17, (((secondValue + 2) / 2) + commandSecond) - BasePaint.getFontHeight(), (firstValue - 20) - i17, true, 14403488);
                        }
                        int fontSize = DialogUi.fontSize;
                        // Above size 14 the suffix is drawn two sizes smaller. The size is then
                        // restored so later slots and frames are not affected.
                        if (fontSize <= 14) {
                            BasePaint.drawString("(" + split[1], commandFirst + ((firstValue - BasePaint.getStringWidth(split[1])) / 2), ((commandSecond + secondValue) - BasePaint.getFontHeight()) - 4, 0);
                        } else {
                            BasePaint.setFont(-1, fontSize - 2);
                            BasePaint.drawString("(" + split[1], commandFirst + ((firstValue - BasePaint.getStringWidth(split[1])) / 2), ((commandSecond + secondValue) - BasePaint.getFontHeight()) - 4, 0);
                            BasePaint.setFont(-1, fontSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the country detail panel. With no title for the selected item it shows only a prompt
     * text chosen by tabIndex.
     */
    public static void drawDetailPanel() {
        String str2;
        String[] strArr = itemTitles;
        // A null title array, a null entry or an empty title all count as "no country".
        if (strArr == null || (str2 = strArr[selectedIndex]) == null || str2.equals("")) {
            countryListShown = true;
        } else {
            countryListShown = false;
        }
        int resHeight = BaseRes.getResHeight(TipDialog.getResId(37), 0);
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(8512, panelX + ((panelWidth - BaseRes.getResWidth(8512, 0)) / 2), panelY + 5, 0);
        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, (panelX + panelWidth) - BaseRes.getResWidth(10352, 0), panelY, 0);
        TagPanels.drawTagButton(countryLabelName);
        MenuBuffer.drawMenu(countryListName, true, false);
        BaseRes.drawPng(8506, countryButtonRect[0], countryButtonRect[1] + resHeight, 0);
        String[] strArr2 = {Localizer.getText(1594, "di_国家数据", null), Localizer.getText(1595, "di_切换请求", null)};
        if (countryListShown) {
            TipDialog.drawText(strArr2[tabIndex], countryButtonRect[0] + 10, countryButtonRect[1] + resHeight + 5 + DialogUi.lineHeight, 0, DialogUi.textColors[0]);
            return;
        }
        short iconId = TipDialog.getIconId(BuildPanel.getFlagId(itemContents[selectedIndex]), 0);
        int resWidth = BaseRes.getResWidth(iconId, 0);
        BaseRes.drawPng(iconId, countryButtonRect[0] + 40, countryButtonRect[1] + resHeight + 50, 0);
        int i = countryButtonRect[0] + 30 + resWidth + 50;
        int centerX = ((countryButtonRect[0] + countryButtonRect[2]) - i) / 2;
        BaseRes.drawPng(8507, i, countryButtonRect[1] + resHeight + 12, 0);
        int i2 = countryButtonRect[1] + resHeight + 16 + 30;
        int i3 = i + 60;
        TipDialog.drawFrame(33, i3, (i2 - 29) - 8, 70, -1);
        TipDialog.drawText(regionNames[TagPanels.getSelectedIndex(countryLabelName)], i3 + 10, i2 - 34, 0, 16753920);
        String str3 = Localizer.getText(330, "di_国王", null) + ":";
        // These three lookups are not kept. Removing them does not change what is drawn.
        Localizer.getText(190, "di_规模", null);
        Localizer.getText(331, "di_效率", null);
        Localizer.getText(332, "di_排名", null);
        String str4 = Localizer.getText(1892, "di_标题科技", null) + ":";
        String str5 = Localizer.getText(148, "di_城池", null) + ":";
        String str6 = Localizer.getText(1895, "di_标题成员", null) + ":";
        String str7 = Localizer.getText(1896, "di_标题战功", null) + ":";
        String str8 = Localizer.getText(1899, "di_标题公告", null) + ":";
        int selectedIndex2 = TagPanels.getSelectedIndex(countryLabelName);
        // The nine shown values, in order, all indexed by the selected tag: state, label,
        // priority, size, status, type, count, time and date. The arrays must be at least as long
        // as the tag count.
        String[] strArr3 = {serverStates[selectedIndex2], itemLabels2[selectedIndex2], "" + itemPriorities[selectedIndex2], "" + itemSizes[selectedIndex2], "" + ((int) itemStatus[selectedIndex2]), "" + ((int) itemTypes2[selectedIndex2]), "" + itemCounts3[selectedIndex2], "" + itemTimes[selectedIndex2], "" + itemDates[selectedIndex2]};
        int i5 = i2 + 3;
        int i6 = i;
        int i7 = i5;
        // Values 0-3 go in the left column with a 33-pixel step. Values 4-7 go in a column 135
        // pixels to the right, restarting at the top with a 34-pixel step. Value 8 sits below the
        // left column in a wider box.
        for (int i8 = 0; i8 < 9; i8++) {
            if (i8 < 4) {
                TipDialog.drawFrame(33, i6 + 60, i7 - 4, 70, -1);
                TipDialog.drawText(strArr3[i8], i6 + 60 + 10, i7, 0, 16753920);
                i7 += 33;
            } else if (i8 >= 4 && i8 < 8) {
                if (i8 == 4) {
                    i6 += 135;
                    i7 = countryButtonRect[1] + resHeight + 10 + 3;
                }
                TipDialog.drawFrame(33, i6 + 87, i7 - 4, 70, -1);
                TipDialog.drawText(strArr3[i8], i6 + 87 + 10, i7, 0, 16753920);
                i7 += 34;
            } else if (i8 == 8) {
                int i9 = i7 + 33;
                int i10 = i6 - 135;
                BaseRes.drawPng(8515, i10 + 60, i9 - 4, 0);
                BasePaint.setColor(16753920);
                String str10 = strArr3[i8];
                int i11 = i10 + 60 + 5;
                int i12 = i9 + 7;
                int resWidth2 = BaseRes.getResWidth(8515, 0) - 10;
                // The text scrolls only when it is wider than the box minus its 10 pixels of
                // padding.
                if (BasePaint.getStringWidth(strArr3[i8]) > BaseRes.getResWidth(8515, 0) - 10) {
                    ScrollText.draw("xuanyan", str10, i11, i12, resWidth2, true, 16753920);
                } else {
                    ScrollText.draw("xuanyan", str10, i11, i12, resWidth2, false, 16753920);
                }
            }
        }
    }

    /**
     * Returns 1 when the first entry of the service list is selected and listType is 1, or 0 for
     * any other entry. Returns 2 for listType 0 or 2, and -1 otherwise.
     */
    public static int getServiceState() {
        int i = listType;
        if (i == 1) {
            return MenuBuffer.getSelected(chooseServiceList) == 0 ? 1 : 0;
        }
        if (i == 2 || i == 0) {
            return 2;
        }
        return -1;
    }

    /**
     * The message is backtick-separated: an id, then a text. An id starting with "-" that parses
     * as negative marks an error, and the second field is then shown as an alert.
     */
    public static void onServerMessage(String str) {
        String[] split = ExtAPI.split(str, "`");
        if (!split[0].startsWith("-") || BaseUtil.intValue(split[0]) >= 0) {
            String[] split2 = ExtAPI.split(str, "`");
            String str2 = split2[0];
            // The id must be present in listIds. Its position is used to index listUrls and
            // cachedItems.
            int index = LoginScreen.indexOfString(listIds, str2);
            listUrls[index] = split2[1];
            stage = (byte) 10;
            // Scenes 6 and 9, and sub-screen 13, show the text as a message. Scene 24 refreshes
            // the open dialog. All other cases open the detail view titled with the 1-based
            // position.
            if (GameFlow.getScene() == 71) {
                openDetail((index + 1) + "、" + cachedItems[index], listUrls[index]);
            } else if (GameFlow.getScene() == 24) {
                DialogPanel.refresh();
            } else if (GameFlow.getScene() == 6 || GameFlow.getScene() == 9) {
                DialogUi.showMessage(listUrls[index], (short) 8289, null, 0);
            } else if (GameFlow.getScene() == 84 && MenuScreen.subScreenId == 13) {
                DialogUi.showMessage(listUrls[index], (short) 8289, null, 0);
            } else if (MenuScreen.subScreenId == 13) {
                DialogUi.showMessage(listUrls[index], (short) 8289, null, 0);
            } else {
                openDetail((index + 1) + "、" + cachedItems[index], listUrls[index]);
            }
            TipDialog.setLoading(false);
            return;
        }
        TipDialog.showAlert(split[1]);
    }

    /**
     * In phase 0, action 0 stores the selected country as the session key before starting login,
     * and action 1 starts login without it. In phase 1, action 1 returns to the load screen and
     * action 0 asks the server to join the selected country.
     */
    public static void onCountryAction(int i) {
        if (getLoginPhase() == 0) {
            if (i == 1) {
                beginLogin();
                nextState = (byte) 3;
                return;
            } else {
                if (i == 0) {
                    setSessionKey(countryNames2[TagPanels.getSelectedIndex(countryLabelName)], countryIds[TagPanels.getSelectedIndex(countryLabelName)]);
                    beginLogin();
                    nextState = (byte) 3;
                    return;
                }
                return;
            }
        }
        if (getLoginPhase() == 1) {
            if (i == 1) {
                initLoadScreen();
                nextState = (byte) 4;
            } else if (i == 0) {
                loginPending = true;
                TipDialog.showLoading(Localizer.getText(1612, "di_联网选择加国", null));
                baseTime = countryIds[TagPanels.getSelectedIndex(countryLabelName)];
                sendTimeRequest();
            }
        }
    }

    public static void resetSelection() {
        loginStatus = (byte) -1;
    }

    /**
     * Button 0 goes to the previous page, 1 asks for a page number and 2 goes to the next page.
     * pageNumber is 1-based, and listPosition is the page total; a total of 1 disables paging.
     */
    public static void onPageButton(int i) {
        if (i == 0) {
            if (pageNumber == 1 || listPosition == 1) {
                return;
            }
            int i2 = tabMode;
            if (i2 == 0) {
                i2 = 1;
            } else if (i2 == 1) {
                i2 = serverNames[0].length > 0 ? 0 : 2;
            }
            int i3 = pageNumber;
            if (i3 == 2) {
                pageNumber = i3 - 1;
                itemCount = gridCols2 * gridRows2;
            } else if (serverNames[i2][(gridCols2 * (i3 - 2) * gridRows2)] != null && serverNames[i2][((gridCols2 * (i3 - 1)) * gridRows2) - 1] != null) {
                pageNumber = i3 - 1;
                itemCount = gridCols2 * gridRows2;
            } else {
                loadData("pre", pageNumber - 1, i2 + 31);
            }
            layoutActivityList(activityListKey, activityIndex, focusRect2);
            return;
        }
        if (i != 1) {
            if (i == 2) {
                int i4 = pageNumber;
                if (i4 == listPosition || listPosition == 1) {
                    return;
                }
                pageNumber = i4 + 1;
                layoutActivityList(activityListKey, activityIndex, focusRect2);
                return;
            }
            return;
        }
        if (listPosition > 1) {
            BaseInput.showText("activitycompage", Localizer.getText(115, "di_标题输入页码", null), "", 0, 1, 3, 1, false);
        }
    }

    /**
     * The reply is a status byte followed by a UTF text. Status 0 means success: the push service
     * is bound and the game login packet is queued. A positive status only shows the text. A
     * negative status also switches to scene 5.
     */
    public static void onLoginResult(String str) {
        TipDialog.setLoading(false);
        byte readByte = BaseIO.readByte(str);
        String readUTF = BaseIO.readUTF(str);
        if (readByte == 0) {
            BattleState.mode = -100;
            XGNEWAPI.init();
            XGNEWAPI.bindAccount(PassportSender.getLoginTicket());
            XGNEWAPI.bindTag(productName);
            PacketBuffer.add((short) 4100, buildLoginData());
            TipDialog.showLoading(Localizer.getText(1606, "di_联网登录游戏", null));
            if (agreed) {
                agreed = false;
            }
            LoginScreen.onRoleSelected(roleName);
            loggedIn = true;
            return;
        }
        if (readByte > 0) {
            TipDialog.showAlert(readUTF);
            return;
        }
        if (readByte < 0) {
            TipDialog.showAlert(readUTF);
            TipDialog.setLoading(false);
            busy3 = true;
            currentScene = (byte) 5;
            LoginScreen.onRoleSelected(roleName);
        }
    }

    public static void onMenuAction(int i) {
        if (i == 0) {
            nextState = (byte) 1;
            accountName3 = "";
            countryTime = -1L;
            initSession();
            // The first matching channel prefix wins, so the order of these checks decides which
            // account SDK handles the switch. The msdk check looks at the SDK name, not the
            // channel.
            if (GameConfig.getChannel().startsWith("pps")) {
                PpsAccount.changeAccount();
                return;
            }
            if (GameConfig.getChannel().startsWith("Nine1") || GameConfig.getChannel().startsWith("duoku")) {
                BaiduAccount.logoutAccount();
                return;
            }
            if (GameConfig.getChannel().startsWith("djgame")) {
                DjGameAccount.switchAccount();
                return;
            }
            if (GameConfig.getChannel().startsWith("sogou")) {
                SogouAccount.switchAccount();
                return;
            }
            if (GameConfig.getChannel().startsWith("jifengy")) {
                GfanLogout.logout();
                return;
            }
            if (GameConfig.getSdkName().startsWith("msdk")) {
                TencentPay.logout();
                return;
            }
            if (GameConfig.getChannel().startsWith("dangleY")) {
                DownJoyPay.logout();
                return;
            } else if ("zhihuiyun".equals(GameConfig.getChannel())) {
                PayFlowState.onIdle();
                return;
            } else {
                return;
            }
        }
        if (i == 1) {
            // The "Nine1" prefix test is case-sensitive, so "nine1IOS" does not match it and
            // reaches the next branch.
            if (GameConfig.getChannel().startsWith("Nine1") || GameConfig.getChannel().startsWith("duoku")) {
                Nine1API.pageIndex();
                return;
            } else if (GameConfig.getChannel().equals("nine1IOS")) {
                Nine1API.OnPlatForm();
                return;
            } else {
                layoutLoginButtons();
                return;
            }
        }
        if (i == 2) {
            nextState = (byte) 5;
            setSubState((byte) 0);
            initMain();
            return;
        }
        if (i != 3) {
            if (i == 4) {
                // bindState2 1 means the server is under maintenance and 2 means it is full.
                // Either one blocks entry with an alert.
                if (bindState2 == 1) {
                    TipDialog.showAlert(footerText + Localizer.getText(1631, "di_提示区服维护", null));
                    return;
                } else if (bindState2 == 2) {
                    TipDialog.showAlert(footerText + Localizer.getText(1632, "di_提示区服人满", null));
                    return;
                } else {
                    submitRequest();
                    return;
                }
            }
            if (i != 5) {
                if (i == 6) {
                    nextState = (byte) 7;
                    enterPasswordState();
                    return;
                }
                if (i == 10) {
                    nextState = (byte) 7;
                    layoutPanel();
                    return;
                } else {
                    if (i == 7) {
                        initLoadScreen();
                        return;
                    }
                    if (i == 8) {
                        if (bindState2 == 1) {
                            TipDialog.showAlert(footerText + Localizer.getText(1631, "di_提示区服维护", null));
                            return;
                        }
                        if (bindState2 == 2) {
                            TipDialog.showAlert(footerText + Localizer.getText(1632, "di_提示区服人满", null));
                            return;
                        } else if (currentHost.equals(currentServerKey)) {
                            submitRequest();
                            return;
                        } else {
                            ConfigValues.changeServer(bulletinTime);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    public static void setCurrentTitle(String str) {
        accountName = str;
    }

    public static void setSubState(byte b) {
        loadMode = b;
    }

    public static void requestCharacterInfo(String str) {
        accountName4 = str;
        // The query sends the session token, app id, server key and channel code. The server key
        // is also kept in accountName4 for the reply.
        PassportSender.enqueue(101, "/getCharacterInfo?session=" + PassportSender.getSessionToken() + "&channel=" + AppConfig.getAppId() + "&serverKey=" + str + "&version=" + AppConfig.getChannelCode());
    }

    public static void setMainState(byte b) {
        actionState = b;
    }

    public static void onRolePageButton(int i) {
        if (i == 0) {
            if (currentPage == 1 || totalPages == 1) {
                return;
            }
            int i2 = tabMode;
            if (i2 != 0 && i2 == 1) {
                int length = serverNames[0].length;
            }
            int i3 = currentPage;
            // Both branches move back one page and reset the page size in the same way.
            if (i3 == 2) {
                currentPage = i3 - 1;
                itemsPerPage = columnsPerPage * gridCols;
            } else {
                currentPage = i3 - 1;
                itemsPerPage = columnsPerPage * gridCols;
            }
            layoutGrid(challengeChooseListName, timeStamps.length, bottomRect);
            return;
        }
        if (i == 1) {
            if (totalPages > 1) {
                BaseInput.showText("rolepage", Localizer.getText(115, "di_标题输入页码", null), "", 0, 1, 3, 1, false);
            }
        } else if (i == 2) {
            int i4 = currentPage;
            if (i4 == totalPages || totalPages == 1) {
                return;
            }
            currentPage = i4 + 1;
            layoutGrid(challengeChooseListName, timeStamps.length, bottomRect);
        }
    }

    public static String keyText = "";

    public static byte sessionSlot2;

    public static String areaCode = "";

    public static String accountId;

    public static String accountKey;

    public static String[] extraArgs;

    public static byte[] itemTypes;

    public static String[] itemExtras;

    public static int fileCount;

    public static int cachedItemCount;

    public static String[] fileNames;

    public static int colorDepth;

    public static int lastCode;

    public static String[] tabKeys;

    public static String extraTag;

    public static int[][] itemCounts2;

    public static String[] optionLabels;

    public static byte viewMode;

    public static int[] rowValues;

    public static byte[] rowFlags;

    public static String[] menuItems;

    public static long parseTime;

    public static int rowOffset;

    public static String[] levelNames;

    public static String accountLabel = "";

    public static String selectedName;

    public static void setStage(int state) {
        if (state == 4) {
            nextState = 4;
            layoutLoginButtons();
        }

    }

    public static int submitRequest() {
        String name;
        int channelCode;
        int required;
        String userId;
        String altUrl;
        String[] args;
        int bindState;
        String tag;
        if (lastCode == 2) {
            String[][] levels = itemLevels;
            if (levels == null || levels[0] == null || levels[0].length == 0) {
                return -1;
            }
            name = productName;
            channelCode = colorDepth;
            required = requiredCount;
            userId = accountId;
            altUrl = accountKey;
            args = extraArgs;
            bindState = bindState2;
            tag = extraTag;
        } else {
            name = productName;
            channelCode = colorDepth;
            required = requiredCount;
            userId = accountId;
            altUrl = accountKey;
            args = extraArgs;
            bindState = bindState2;
            tag = extraTag;
        }

        XGNEWAPI.init();
        XGNEWAPI.bindAccount(PassportSender.getLoginTicket());
        XGNEWAPI.bindTag(productName);
        AppConfig.setAlternateUrl(altUrl);
        AppConfig.setSessionId(tag);
        if (channelCode > AppConfig.getChannelCode()) {
            stage = 5;
            String[] btnNames = new String[]{"", TipDialog.defaultButtonName};
            short[] btnImages = new short[]{3295, 2547};
            String[] btnTexts = new String[]{"", ""};
            TipDialog.showList(Localizer.getText(1515, "", new String[][]{
                    {"", AppConfig.getClientType()},
                    {"", "" + required}
            }), btnNames, btnImages, btnTexts, 0);
            return -1;
        } else {
            if (bindState == 0) {
                AppConfig.setUserToken(userId);
                TipDialog.showNotice(Localizer.getText(1465, "", null));
                requestCharacterInfo(name);
                return -1;
            }
            onVersionCheck(name, channelCode, required, userId, altUrl, args, bindState);
            return -1;
        }
    }

    public static void setSlot(byte slot) {
        sessionSlot2 = slot;
    }

    public static void parseResult(String reply) {
        parseTime = 0L;
        bulletinResponseTime = BaseUtil.getCurTime();
        pendingSession = null;
        hdSuffix = null;
        String[] fields = ExtAPI.split(reply, "");
        if (fields[0].startsWith("")) {
            if (BaseUtil.intValue(fields[0]) < 0) {
                return;
            }
        }

        String[] parts = ExtAPI.split(reply, "\n");
        fields = parts;
        int count = parts.length;

        for(int i = 0; i < count; ++i) {
            parts = ExtAPI.split(fields[i], "");
            if (parts.length > 0 && parts[1].equals("")) {
                pendingSession = parts[2];
                hdSuffix = parts[3];
                break;
            }
        }

    }

    public static void processStep(int step) {
        switch (step) {
            case 0:
                busy2 = false;
                if (accountChecked) {
                    nextState = 5;
                    setSubState((byte)2);
                    initMain();
                } else {
                    if (resolveServiceSelection() == -1) {
                        nextState = 5;
                        setSubState((byte)0);
                        initMain();
                        return;
                    }

                    String currentKey = keyText;
                    String savedAccount;
                    if (currentKey.equals("")) {
                        keyText = Localizer.getText(2043, "", null);
                    }

                    AppConfig.setHttpClientUrl(accountId);
                    if (bindState2 == 0) {
                        AppConfig.setUserToken(accountId);
                        TipDialog.showNotice(Localizer.getText(1465, "", null));
                        requestCharacterInfo(productName);
                        autoLoginDone = true;
                        loadData("", 0, 0);
                    } else if (bindState2 == 1) {
                        TipDialog.showWarning(Localizer.getText(1635, "", new String[][]{{"", footerText}}));
                        initMain();
                        setSubState((byte)3);
                        nextState = 5;
                    } else if (bindState2 == 2) {
                        TipDialog.showWarning(Localizer.getText(1636, "", new String[][]{{"", footerText}}));
                        initMain();
                        setSubState((byte)3);
                        nextState = 5;
                    } else {
                        setMainState((byte)0);
                        sendLoginBaseInfo(PassportSender.getPassportTicket(),
                                PassportSender.getSessionToken(), GameConfig.getChannelNum());
                        TipDialog.showNotice(Localizer.getText(1468, "", null));
                    }

                    savedAccount = account;
                    String savedPassword;
                    if (rememberPassword) {
                        savedPassword = password;
                    } else {
                        savedPassword = "";
                    }

                    String label = accountLabel;
                    boolean remember = rememberPassword;
                    GameSettings.saveAccount(savedAccount, savedPassword, label, remember);
                    MessageHandler.onTip(account);
                    NoticeHandler.onNotice(account);
                }
                break;
            default:
                TipDialog.showWarning(Localizer.getText(1506, "", null));
        }

    }

    public static int commitPending() {
        String code = hintText3;
        if (code != null && !code.equals("")) {
            LoginScreen.sendLoginInfo(hintText3, false);
            TipDialog.showNotice(Localizer.getText(1445, "", null) + hintText3 + "\n" + Localizer.getText(1446, "", null));
            return 1;
        } else {
            TipDialog.showWarning(Localizer.getText(1520, "", null));
            return -1;
        }
    }

    public static void loadItemTable(String reply) {
        if (reply.equals("")) {
            fillBuffer(-1);
            return;
        }
        if (reply.equals("")) {
            fillBuffer(-2);
            return;
        }
        if (reply.equals("")) {
            fillBuffer(-3);
            return;
        }

        fillBuffer(0);

        String[] lines = ExtAPI.split(reply, "\n");
        int lineCount = lines != null ? lines.length : 0;

        String[] keys = new String[lineCount];
        String[] names = new String[lineCount];
        String[] ids = new String[lineCount];
        String[] levels = new String[lineCount];
        String[] descs = new String[lineCount];
        String[] aliases = new String[lineCount];
        int[] counts1 = new int[lineCount];
        int[] counts2 = new int[lineCount];
        int[] counts3 = new int[lineCount];
        byte[] flags1 = new byte[lineCount];
        String[] iconTypes = new String[lineCount];
        byte[] flags2 = new byte[lineCount];

        // 分类统计
        int[] typeCount = new int[tabKeys.length];
        for (int i = 0; i < lineCount; i++) {
            String[] fields = ExtAPI.split(lines[i], "");
            keys[i] = fields[0];
            names[i] = fields[1];

            // 匹配 tabKeys 确定数组索引，未匹配时归入 2
            int keyIndex = 2;
            for (int j = 0; j < tabKeys.length; j++) {
                if (tabKeys[j].equals(keys[i])) {
                    keyIndex = j;
                    break;
                }
            }
            typeCount[keyIndex]++;

            levels[i] = fields[2];
            descs[i] = fields[3];
            aliases[i] = fields[4];
            counts1[i] = BaseUtil.intValue(fields[5]);
            counts2[i] = BaseUtil.intValue(fields[6]);
            flags1[i] = (byte) BaseUtil.intValue(fields[7]);
            iconTypes[i] = fields[8];
            flags2[i] = (byte) BaseUtil.intValue(fields[9]);
            counts3[i] = BaseUtil.intValue(fields[10]);
            ids[i] = fields[11];
        }
        String appIdStr = "" + AppConfig.getAppId();
        for (int cat = 0; cat < tabKeys.length; cat++) {
            int idx = 0;
            for (int i = 0; i < lineCount; i++) {
                if (!keys[i].equals(tabKeys[cat])) {
                    continue;
                }
                if (serverNames[cat] == null || serverNames[cat].length <= 0) {
                    // 初始化所有数组
                    serverNames[cat] = new String[typeCount[cat]];
                    idTable[cat] = new String[typeCount[cat]];
                    itemLevels[cat] = new String[typeCount[cat]];
                    itemDescs[cat] = new String[typeCount[cat]];
                    flagTable[cat] = new byte[typeCount[cat]];
                    itemCounts[cat] = new int[typeCount[cat]];
                    countTable[cat] = new int[typeCount[cat]];
                    itemIcons[cat] = new String[typeCount[cat]];
                    itemFlags[cat] = new byte[typeCount[cat]];
                    itemAliases[cat] = new String[typeCount[cat]];
                    serverExtras[cat] = new String[typeCount[cat]][];
                    itemCounts2[cat] = new int[typeCount[cat]];
                }
                serverNames[cat][idx] = names[i];
                itemLevels[cat][idx] = levels[i];
                itemDescs[cat][idx] = descs[i];
                flagTable[cat][idx] = flags2[i];
                itemCounts[cat][idx] = counts2[i];
                countTable[cat][idx] = counts3[i];
                itemIcons[cat][idx] = iconTypes[i];
                itemFlags[cat][idx] = flags1[i];
                // 解析aliases
                String[] aliasList = ExtAPI.split(aliases[i], "");
                itemAliases[cat][idx] = aliasList[0];
                if (aliasList.length > 1) {
                    // 有多个别名
                    serverExtras[cat][idx] = new String[aliasList.length - 1];
                    for (int a = 0; a < aliasList.length - 1; a++) {
                        serverExtras[cat][idx][a] = aliasList[a + 1];
                    }
                    // 别名长度>=6：添加assets版本
                    if (aliasList.length >= 6) {
                        String verStr = GameConfig.getAssetsVersion() + "";
                        serverExtras[cat][idx][0] = serverExtras[cat][idx][3] + verStr;
                        serverExtras[cat][idx][1] = serverExtras[cat][idx][4] + verStr;
                    }
                } else {
                    // 只有一个别名，用appId作为默认值
                    serverExtras[cat][idx] = new String[]{appIdStr + "", appIdStr + ""};
                }
                itemCounts2[cat][idx] = counts1[i];
                idTable[cat][idx] = ids[i];
                idx++;
            }
        }
        resetServiceList();
    }

    public static boolean isSymbolOnly(String text) {
        int i = 0;
        for(; i < text.length(); ++i) {
            if (BaseUtil.isDigitalOrEn(text.substring(i, i + 1))) {
                return false;
            }
        }
        return true;
    }

    public static void sendTimeRequest() {
        PacketBuffer.add((short) 4107, packLong(baseTime));
    }

    public static void receiveReply(String packet) {
        TipDialog.setVisible(false);
        byte result = BaseIO.readByte(packet);
        String message = BaseIO.readUTF(packet);
        if (result == 0) {
            PacketBuffer.add((short) 4100, buildLoginData());
            TipDialog.showNotice(Localizer.getText(1614, "", null));
        } else {
            TipDialog.showWarning(message);
        }

    }

    public static void startDownload(String text) {
        if (text.equals("")) {
            TipDialog.showWarning(Localizer.getText(1526, "", null));
        } else {
            TipDialog.setVisible(false);
            stage = 4;
            reloadPanelSize();
            DialogUi.showDialogText(text, 0);
        }

    }

    public static boolean isRestrictedDevice() {
        return GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getChannelNum().startsWith("") || GameConfig.getMotherChannelId().startsWith("") || GameConfig.getChannelId().startsWith("");
    }

    public static int requiredCount;

    public static void logEvent(int page, int pageTarget) {
        String target;
        if (pageTarget == 31) {
            inputAccount = inputAccount + "" + pageTarget + "" + page;
            target = "";
        } else if (pageTarget == 32) {
            inputAccount = inputAccount + "" + pageTarget + "" + page;
            target = "";
        } else {
            if (pageTarget != 33) {
                return;
            }
            inputAccount = inputAccount + "" + pageTarget + "" + page;
            target = "";
        }
        currentRequest = pageTarget - 30 + "" + page + "";
        String extraParams = "" + AppConfig.getSystemInfo() + "" + AppConfig.getChannelCode();
        if (PassportSender.enqueue(50, buildAreaQuery(accountName3, "", areaCode, "", AppConfig.getAppId(), AppConfig.getChannelId(), extraParams, AppConfig.getChannelId(), 36, page, pageTarget, target)) && !autoLoginDone) {
            dataSent = true;
        }
        bakloadPending = true;
    }

    public static void loadTable(String reply) {
        String[] fields = ExtAPI.split(reply, "");
        if (fields == null || fields.length <= 0) {
            TipDialog.showWarning(Localizer.getText(1530, "", null));
            if (nextState != 5) {
                initMain();
                setSubState((byte)3);
                nextState = 5;
            }
            return;
        } else if (fields[0].equals("")) {
            int roleCount = fields.length > 2 ? BaseUtil.intValue(fields[1]) : -1;
            if (!fitsFields(roleCount, 4, 2, fields.length - 1)) {
                showTableError();
                return;
            }
            timeStamps = new long[roleCount];
            levelNames = new String[roleCount];
            roleIcons = new int[roleCount];
            itemTypes = new byte[roleCount];
            itemLabels = new String[roleCount];
            itemExtras = new String[roleCount];
            int pos = 2;
            for (int i = 0; i < roleCount; i++) {
                timeStamps[i] = BaseUtil.longValue(fields[pos++]);
                levelNames[i] = fields[pos++];
                itemTypes[i] = (byte) BaseUtil.intValue(fields[pos++]);
                roleIcons[i] = BaseUtil.intValue(fields[pos++]);
                itemLabels[i] = null;
                itemExtras[i] = null;

            }
            indexMap = new int[1][];
            int fileTotal = BaseUtil.intValue(fields[pos++]);
            if (!fitsFields(fileTotal, 1, pos, fields.length - 1)) {
                showTableError();
                return;
            }
            fileCount = fileTotal;
            cachedItemCount = 0;
            fileNames = new String[fileTotal];
            String[] ids = new String[fileTotal];
            int count = 0;
            for (int i = 0; i < fileTotal; i++) {
                fileNames[i] = fields[pos++];
                ids[i] = fileNames[i];
                for (int j = 0; j < idTable[2].length; j++) {
                    if (ids[i].equals(idTable[2][j])) {
                        count++;
                        break;
                    }
                }
            }
            // 每项在 idTable[2] 中的位置，未找到为 -1
            indexMap[0] = new int[fileTotal];
            for (int i = 0; i < fileTotal; i++) {
                indexMap[0][i] = -1;
            }
            for (int i = 0; i < fileTotal; i++) {
                for (int j = 0; j < idTable[2].length; j++) {
                    if (ids[i].equals(idTable[2][j])) {
                        indexMap[0][i] = j;
                        break;
                    }
                }
            }
            String tail = fields[pos++];
            resetStartup();
            nextState = 9;
            TipDialog.setVisible(false);
        } else if (fields[0].equals("")) {
            int roleCount = fields.length > 2 ? BaseUtil.intValue(fields[1]) : -1;
            if (!fitsFields(roleCount, 4, 2, fields.length - 1)) {
                showTableError();
                return;
            }
            timeStamps = new long[roleCount];
            levelNames = new String[roleCount];
            roleIcons = new int[roleCount];
            itemTypes = new byte[roleCount];
            itemLabels = new String[roleCount];
            itemExtras = new String[roleCount];
            int pos = 2;
            for (int i = 0; i < roleCount; i++) {
                timeStamps[i] = BaseUtil.longValue(fields[pos++]);
                levelNames[i] = fields[pos++];
                itemTypes[i] = (byte) BaseUtil.intValue(fields[pos++]);
                roleIcons[i] = BaseUtil.intValue(fields[pos++]);
                itemLabels[i] = null;
                itemExtras[i] = null;

            }
            indexMap = new int[2][];
            int fileTotal = BaseUtil.intValue(fields[pos++]);
            if (!fitsFields(fileTotal, 1, pos, fields.length - 1)) {
                showTableError();
                return;
            }
            String[] ids = new String[fileTotal];
            int count = 0;
            for (int i = 0; i < fileTotal; i++) {
                ids[i] = fields[pos++];
                for (int j = 0; j < idTable[2].length; j++) {
                    if (ids[i].equals(idTable[2][j])) {
                        ++count;
                        break;
                    }
                }
            }
            indexMap[1] = new int[count];
            for (int i = 0; i < fileTotal; i++) {
                for (int j = 0; j < idTable[2].length; j++) {
                    if (ids[i].equals(idTable[2][j])) {
                        if (i < indexMap[1].length) {
                            indexMap[1][i] = j;
                        }
                        break;
                    }
                }
            }
            int otherTotal = BaseUtil.intValue(fields[pos++]);
            if (!fitsFields(otherTotal, 1, pos, fields.length - 1)) {
                showTableError();
                return;
            }
            String[] otherIds = new String[otherTotal];
            count = 0;
            for (int i = 0; i < otherTotal; i++) {
                otherIds[i] = fields[pos++];
                for (int j = 0; j < idTable[2].length; j++) {
                    if (otherIds[i].equals(idTable[2][j])) {
                        ++count;
                        break;
                    }
                }
            }
            indexMap[0] = new int[count];
            for (int i = 0; i < otherTotal; i++) {
                for (int j = 0; j < idTable[2].length; j++) {
                    if (otherIds[i].equals(idTable[2][j])) {
                        if (i < indexMap[0].length) {
                            indexMap[0][i] = j;
                        }
                        break;
                    }
                }
            }
            String tail = fields[pos++];
            resetStartup();
            nextState = 9;
            TipDialog.setVisible(false);
        } else {
            if (fields.length == 1) {
                TipDialog.showWarning(Localizer.getText(1530, "", null));
            } else if (matchesChannelList()) {
                TipDialog.showWarning(Localizer.getText(2771, "", null));
            } else {
                TipDialog.showWarning(fields[1]);
            }
            if (nextState != 5) {
                initMain();
                setSubState((byte)3);
                nextState = 5;
            }
        }
    }

    private static boolean fitsFields(int count, int size, int start, int end) {
        return count >= 0 && start <= end && count <= (end - start) / size;
    }

    private static void showTableError() {
        TipDialog.showWarning(Localizer.getText(1530, "", null));
        if (nextState != 5) {
            initMain();
            setSubState((byte)3);
            nextState = 5;
        }
    }

    public static void loadRows(String reply) {
        String[] lines = ExtAPI.split(reply, "");
        if (lines[0].startsWith("")) {
            if (BaseUtil.intValue(lines[0]) < 0) {
                TipDialog.showWarning(lines[1]);
                if (GameFlow.getScene() != 24) {
                    initSession();
                }
                return;
            }
        }
        lines = ExtAPI.split(reply, "\n");
        int rowCount = lines.length - 1;
        activityIndex = rowCount;
        listIds = new String[activityIndex];
        rowValues = new int[activityIndex];
        rowTypes = new String[activityIndex];
        rowTags = new String[activityIndex];
        cachedItems = new String[activityIndex];
        listUrls = new String[activityIndex];
        rowFlags = new byte[activityIndex];
        for (int i = 0; i < rowCount; i++) {
            String[] fields = ExtAPI.split(lines[i], "");
            if (fields.length > 0) {
                listIds[i] = fields[0];
                if (BaseUtil.isDigital(fields[1])) {
                    rowValues[i] = BaseUtil.intValue(fields[1]);
                }
                rowTypes[i] = fields[2];
                rowTags[i] = fields[3];
                cachedItems[i] = fields[4];
                if (BaseUtil.isDigital(fields[5])) {
                    rowFlags[i] = (byte) BaseUtil.intValue(fields[5]);
                }
            } else {
                listIds[i] = "";
                rowValues[i] = 0;
                rowTypes[i] = "";
                rowTags[i] = "";
                cachedItems[i] = "";
                rowFlags[i] = 0;
            }
        }
        String[] summary = ExtAPI.split(lines[rowCount], "");
        if (BaseUtil.isDigital(summary[0])) {
            BaseUtil.intValue(summary[0]);
        }
        if (BaseUtil.isDigital(summary[1])) {
            BaseUtil.intValue(summary[1]);
        }
        if (BaseUtil.isDigital(summary[2])) {
            BaseUtil.intValue(summary[2]);
        }
        if (BaseUtil.isDigital(summary[3])) {
            BaseUtil.intValue(summary[3]);
        }
        if (GameFlow.getScene() == 24) {
            DialogPanel.initNoticeList();
        } else if (GameFlow.getScene() == 84) {
            MenuScreen.initList();
            FirstMenuScreen.netPending = true;
            TipDialog.setVisible(false);
        } else {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                MenuScreen.initList();
                return;
            }

            if (MenuScreen.subScreenId == 12) {
                MenuScreen.initList();
            }
        }
    }
    static {
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        accountName3 = "";
        account = "";
        password = "";
        rememberPassword = true;
    }
    public static int itemTotal;
    public static int[] listValues;
    public static String loginAccount;
    public static String loginPassword;
    public static String loginInfo;
    public static int pendingCode;
    public static long choiceCount;
    public static short[] gridBounds;
    public static String loginHint;
    public static int[] infoBounds;
    public static String hintText2 = "";
    public static int hintState;
    public static String challengeDetailName = "chllengeacnoiceDetail";
    public static String[][] noticeUrls;
    public static String[][] noticeTitles;
    public static String[][] noticeDates;
    public static byte[][] noticeKinds;
    public static long[][] noticeIds;
    public static int[][] noticeLevels;
    public static int itemWidth;

    /**
     * Draws the activity list at 5 entries per page. Entry numbers continue across pages, so page
     * 2 starts at entry 6.
     */
    public static void drawActivityList(int x, int y) {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10468, (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2,
                (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2, 0);
        BaseRes.drawPng(10467, (BaseUtil.getScreenW() - BaseRes.getResWidth(10471, 0)) / 2,
                ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2 - panelY
                        - BaseRes.getResHeight(10471, 0)) / 2 + panelY, 0);
        MenuBuffer.drawMenu(activityListKey, activityIndex == 1, false);
        int buttonHeight = BaseRes.getResHeight(10251, 0);
        int buttonWidth = BaseRes.getResWidth(10251, 0);
        int buttonY = panelY + panelHeight - buttonHeight - 10;
        int buttonX = (BaseUtil.getScreenW() - buttonGap) / 2 - buttonWidth;
        // page buttons are highlighted while the pointer is over them
        int prevImage;
        if (BaseInput.getPointX() != -1
                && TipDialog.isPointerInRect(prevPageRect[0], prevPageRect[1], prevPageRect[2], prevPageRect[3])) {
            prevImage = 10251;
        } else {
            prevImage = 10250;
        }
        BaseRes.drawPng(prevImage, buttonX, buttonY, 2);
        int nextImage = 10251;
        if (BaseInput.getPointX() == -1
                || !TipDialog.isPointerInRect(nextPageRect[0], nextPageRect[1], nextPageRect[2], nextPageRect[3])) {
            nextImage = 10250;
        }
        BaseRes.drawPng(nextImage, buttonX + buttonGap + buttonWidth, buttonY, 0);
        DialogUi.drawPageIndicator(DialogUi.width / 2, buttonY, pageNumber, activityPageCount);
        BaseRes.drawPng(checkCloseButton() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0),
                panelY, 0);
        CommandGroupTable.executeGroup(activityListKey);
        // The array is sized so the absolute index (pageNumber-1)*5+i fits. For example, page 2
        // with itemCount 3 gives length 8, and only slots 5..7 are filled.
        String[] ids = new String[itemCount + (pageNumber - 1) * 5];
        for (int i = 0; i < itemCount; i++) {
            ids[(pageNumber - 1) * 5 + i] = activityListKey + ((pageNumber - 1) * 5 + i);
            int itemX = CommandGroupTable.getCommandFirst(activityListKey, ids[(pageNumber - 1) * 5 + i]);
            int itemY = CommandGroupTable.getCommandSecond(activityListKey, ids[(pageNumber - 1) * 5 + i]);
            int itemW = CommandTable.getFirstValue(ids[(pageNumber - 1) * 5 + i]);
            TipDialog.drawFrame(4, itemX, itemY, itemW, CommandTable.getSecondValue(ids[(pageNumber - 1) * 5 + i]));
            BasePaint.setColor(14403488);
            // The label is the 1-based absolute number followed by an ideographic comma. On page 2
            // the first label is "6、".
            String number = (pageNumber - 1) * 5 + i + 1 + "\u3001";
            int textY = itemY + 14;
            TipDialog.drawText(number, itemX + 10, textY, 0, 14403488);
            String title = cachedItems[(pageNumber - 1) * 5 + i];
            // The title scrolls only when it is wider than the item width minus 55. The scroll key
            // includes the number so each row scrolls on its own.
            ScrollText.draw("annoiceTitle" + number, title, itemX + 30, textY, itemW - 35,
                    itemW - 55 < BasePaint.getStringWidth(title), 14403488);
        }
    }

    /**
     * The third argument is ignored. Callers pass the resolved tab index there and listType as the
     * code.
     */
    public static void setPendingInfo(String name, int state, int unused, int code) {
        LoginScreen2.pendingText = name;
        LoginScreen2.hintState = state;
        LoginScreen2.pendingCode = code;
    }

    /**
     * Button 0 acts by login mode, and buttons 1, 3 and 4 act on the selected server entry. Button
     * 2 always restarts the session.
     */
    public static void onButton(int button) {
        if (button == 0) {
            if (ChargeManager.getLoginMode() == 0) {
                // A positive choiceCount sends mode 0 to the load screen. Otherwise the session is
                // restarted and the account switch for the matching channel family runs.
                if (choiceCount > 0) {
                    nextState = 4;
                    initLoadScreen();
                } else {
                    nextState = 1;
                    initSession();
                    // Channel families are matched by prefix. A channel that matches none of them
                    // only gets the session restart.
                    if (GameConfig.getMotherChannelId().startsWith("pps")) {
                        PpsAccount.changeAccount();
                    } else if (GameConfig.getMotherChannelId().startsWith("djgame")) {
                        DjGameAccount.switchAccount();
                    } else if (GameConfig.getMotherChannelId().startsWith("sogou")) {
                        SogouAccount.switchAccount();
                    }
                }
            } else if (ChargeManager.getLoginMode() == 1) {
                nextState = 3;
                beginLogin();
            } else if (ChargeManager.getLoginMode() == 3) {
                nextState = 1;
                initSession();
            } else if (ChargeManager.getLoginMode() == 4) {
                nextState = 9;
                resetStartup();
            }
        } else if (button == 1) {
            if (ChargeManager.getLoginMode() == 0) {
                // Maps tabMode to a row of the server tables: 0 becomes 1, and 1 becomes 0 when
                // row 0 has servers, otherwise 2. Any other value is used as it is. The same
                // mapping is repeated in the branches below.
                int index = LoginScreen2.tabMode;
                if (index != 0) {
                    if (index == 1) {
                        if (LoginScreen2.serverNames[0].length > 0) {
                            index = 0;
                        } else {
                            index = 2;
                        }
                    }
                } else {
                    index = 1;
                }
                // For listType 2 only the first entry of row 0 is used. listType 0 uses the
                // scrollOffset entry of the mapped row.
                if (listType == 2) {
                    setPendingInfo(itemLevels[0][0], scrollOffset, index, listType);
                } else if (listType == 0) {
                    setPendingInfo(itemLevels[index][scrollOffset], scrollOffset, index, listType);
                }
            } else if (ChargeManager.getLoginMode() == 1) {
                if (listType == 2) {
                    // listType 2 does nothing unless row 0 holds at least one entry, so an empty
                    // list cannot reach the [0][0] reads.
                    if (idTable != null && idTable[0] != null && idTable[0].length >= 1) {
                        int index = LoginScreen2.tabMode;
                        if (index == 0) {
                            index = 1;
                        } else if (index == 1) {
                            if (LoginScreen2.serverNames[0].length > 0) {
                                index = 0;
                            } else {
                                index = 2;
                            }
                        }
                        setLaunchParams(idTable[0][0], serverNames[0][0], itemLevels[0][0], 0, index, listType,
                                itemCounts[0][0], countTable[0][0], itemDescs[0][0],
                                itemAliases[0][0], serverExtras[0][0], flagTable[0][0],
                                itemIcons[0][0]);
                        setPendingInfo(itemLevels[0][0], scrollOffset, index, listType);
                    }
                } else if (listType == 0 || listType == 1) {
                    int index2 = scrollOffset;
                    int index = LoginScreen2.tabMode;
                    if (index == 0) {
                        index = 1;
                    } else if (index == 1) {
                        if (LoginScreen2.serverNames[0].length > 0) {
                            index = 0;
                        } else {
                            index = 2;
                        }
                    }
                    setLaunchParams(idTable[index][index2], serverNames[index][index2],
                            itemLevels[index][index2], index2, index, listType,
                            itemCounts[index][index2], countTable[index][index2],
                            itemDescs[index][index2], itemAliases[index][index2],
                            serverExtras[index][index2], flagTable[index][index2],
                            itemIcons[index][index2]);
                    setPendingInfo(itemLevels[index][index2], index2, index, listType);
                }
                // When bindState2 is 0, the user token is set and character info is requested.
                // Otherwise the flag of the selected server decides whether to warn or to log in.
                if (bindState2 == 0) {
                    AppConfig.setUserToken(LoginScreen2.accountId);
                    TipDialog.drawColoredString(
                            Localizer.getText(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", null));
                    requestCharacterInfo(LoginScreen2.productName);
                } else {
                    int index = LoginScreen2.tabMode;
                    if (index == 0) {
                        index = 1;
                    } else if (index == 1) {
                        if (LoginScreen2.serverNames[0].length > 0) {
                            index = 0;
                        } else {
                            index = 2;
                        }
                    }
                    byte[] arr = flagTable[index];
                    // Flag 2 and flag 1 each show their own warning and block the login. Any other
                    // value proceeds to send the login info.
                    if (arr[scrollOffset] == 2) {
                        TipDialog.showWarning(
                                Localizer.getText(1639, "di_\u63d0\u793a\u4eba\u6ee1\u4e3a\u60a3", null));
                    } else if (arr[scrollOffset] == 1) {
                        TipDialog.showWarning(
                                Localizer.getText(1633, "di_\u63d0\u793a\u533a\u670d\u7ef4\u62a41", null));
                    } else {
                        AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                        setMainState((byte) 0);
                        sendLoginBaseInfo(PassportSender.getPassportTicket(),
                                PassportSender.getSessionToken(), GameConfig.getChannelNum());
                        TipDialog.drawColoredString(
                                Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
                    }
                }
                // Runs after either path, including after a warning was shown.
                resetState();
            }
        } else if (button == 2) {
            nextState = 1;
            initSession();
        } else if (button == 3) {
            int index = -1;
            String string = "";
            String string2 = "";
            int index2 = LoginScreen2.tabMode;
            if (index2 == 0) {
                index2 = 1;
            } else if (index2 == 1) {
                if (LoginScreen2.serverNames[0].length > 0) {
                    index2 = 0;
                } else {
                    index2 = 2;
                }
            }
            if (listType == 2) {
                if (idTable != null && idTable[0] != null && idTable[0].length >= 1) {
                    // The server flag is used as the action here. 0 requests character info, 1 and
                    // 2 warn, and anything else, including -1 when nothing was selected, logs in
                    // with the description as the HTTP URL.
                    index = flagTable[0][0];
                    string = itemDescs[0][0];
                    string2 = idTable[0][0];
                }
            } else if (listType == 0 || listType == 1) {
                int index3 = scrollOffset;
                index = flagTable[index2][index3];
                string = itemDescs[index2][index3];
                string2 = idTable[index2][index3];
            }
            if (index == 0) {
                AppConfig.setUserToken(string);
                TipDialog.drawColoredString(Localizer.getText(1465, "di_\u8054\u7f51\u8f6c\u670d\u89d2\u8272", null));
                requestCharacterInfo(string2);
            } else if (index == 1) {
                TipDialog.showWarning(Localizer.getText(1633, "di_\u63d0\u793a\u533a\u670d\u7ef4\u62a41", null));
            } else if (index == 2) {
                TipDialog.showWarning(Localizer.getText(1639, "di_\u63d0\u793a\u4eba\u6ee1\u4e3a\u60a3", null));
            } else {
                AppConfig.setHttpClientUrl(string);
                setMainState((byte) 1);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), GameConfig.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
            }
        } else if (button == 4) {
            int index8;
            // Button 4 logs in directly, without checking the server flag. listType 2 returns
            // early when row 0 is empty, and types other than 0, 1 and 2 do nothing.
            if (listType == 2) {
                if (idTable == null || idTable[0] == null || idTable[0].length < 1) {
                    return;
                }
                int index = LoginScreen2.tabMode;
                if (index == 0) {
                    index = 1;
                } else if (index == 1) {
                    if (LoginScreen2.serverNames[0].length > 0) {
                        index = 0;
                    } else {
                        index = 2;
                    }
                }
                setLaunchParams(idTable[0][0], serverNames[0][0], itemLevels[0][0], 0, index, listType,
                        itemCounts[0][0], countTable[0][0], itemDescs[0][0], itemAliases[0][0],
                        serverExtras[0][0], flagTable[0][0], itemIcons[0][0]);
                AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                setMainState((byte) 0);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), GameConfig.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
                return;
            } else if (listType == 0) {
                int index2 = LoginScreen2.tabMode;
                if (index2 == 0) {
                    index2 = 1;
                } else if (index2 == 1) {
                    if (LoginScreen2.serverNames[0].length > 0) {
                        index2 = 0;
                    } else {
                        index2 = 2;
                    }
                }
                index8 = scrollOffset;
                setLaunchParams(idTable[index2][index8], serverNames[index2][index8],
                        itemLevels[index2][index8], index8, index2, listType,
                        itemCounts[index2][index8], countTable[index2][index8],
                        itemDescs[index2][index8], itemAliases[index2][index8],
                        serverExtras[index2][index8], flagTable[index2][index8],
                        itemIcons[index2][index8]);
                AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                setMainState((byte) 0);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), GameConfig.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
            } else {
                if (listType != 1) {
                    return;
                }
                index8 = scrollOffset;
                int index2 = LoginScreen2.tabMode;
                if (index2 == 0) {
                    index2 = 1;
                } else if (index2 == 1) {
                    if (LoginScreen2.serverNames[0].length > 0) {
                        index2 = 0;
                    } else {
                        index2 = 2;
                    }
                }
                setLaunchParams(idTable[index2][index8], serverNames[index2][index8],
                        itemLevels[index2][index8], index8, index2, listType,
                        itemCounts[index2][index8], countTable[index2][index8],
                        itemDescs[index2][index8], itemAliases[index2][index8],
                        serverExtras[index2][index8], flagTable[index2][index8],
                        itemIcons[index2][index8]);
                AppConfig.setHttpClientUrl(LoginScreen2.accountId);
                setMainState((byte) 0);
                sendLoginBaseInfo(PassportSender.getPassportTicket(),
                        PassportSender.getSessionToken(), GameConfig.getChannelNum());
                TipDialog.drawColoredString(
                        Localizer.getText(1468, "di_\u8054\u7f51\u89d2\u8272\u4fe1\u606f", null));
            }
        }
    }

    /**
     * Stores the name and flag, then sends client info. The visibility and bind state are changed
     * after the request is issued.
     */
    public static void startLogin(String name, boolean flag) {
        bindMessage = name;
        bindFlag = flag;
        LoginScreen.requestRealNameSwitch(GameConfig.getChannelNum(), AppConfig.getSystemInfo());
        TipDialog.drawColoredString(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
        TipDialog.setVisible(false);
        bindState = 0;
    }

    /**
     * Reads two groups of notices from the named stream. Each group starts with a byte count, and
     * every record is read in the order id, title, url, date, kind, then a short level. That order
     * must match the stream, or every later field shifts.
     */
    public static void loadNoticeData(String str) {
        noticeIds = new long[2][];
        noticeUrls = new String[2][];
        noticeTitles = new String[2][];
        noticeDates = new String[2][];
        noticeKinds = new byte[2][];
        noticeLevels = new int[2][];
        int count;
        for (int index = 0; index < 2; ++index) {
            // The count is read as a byte, so one group holds at most the range readByte can
            // return.
            count = BaseIO.readByte(str);
            noticeIds[index] = new long[count];
            noticeUrls[index] = new String[count];
            noticeTitles[index] = new String[count];
            noticeDates[index] = new String[count];
            noticeKinds[index] = new byte[count];
            noticeLevels[index] = new int[count];
            for (int i = 0; i < count; ++i) {
                noticeIds[index][i] = BaseIO.readLong(str);
                noticeTitles[index][i] = BaseIO.readUTF(str);
                noticeUrls[index][i] = BaseIO.readUTF(str);
                noticeDates[index][i] = BaseIO.readUTF(str);
                noticeKinds[index][i] = BaseIO.readByte(str);
                noticeLevels[index][i] = BaseIO.readShort(str);
            }
        }
    }

    /**
     * The codes "-1", "-8" and "-9" have fixed messages. Any other negative result shows the text
     * after the first backtick if there is one, else the generic message.
     */
    public static void handleRegisterResult(String result) {
        if (result.equals("-1")) {
            errorMessage = Localizer.getText(1490, "di_\u63d0\u793a\u6ce8\u8d25\u540d\u5728", null);
            TipDialog.showWarning(errorMessage);
        } else if (result.equals("-8")) {
            errorMessage = Localizer.getText(1521, "di_\u63d0\u793a\u6ce8\u518c\u5173\u95ed", null);
            TipDialog.showWarning(errorMessage);
        } else if (result.equals("-9")) {
            errorMessage = Localizer.getText(1522, "di_\u63d0\u793a\u6ce8\u8d25\u5b83\u9519", null);
            TipDialog.showWarning(errorMessage);
        } else if (result.startsWith("-")) {
            String[] strs = ExtAPI.split(result, "`");
            String string = Localizer.getText(1522, "di_\u63d0\u793a\u6ce8\u8d25\u5b83\u9519", null);
            if (strs.length > 1) {
                string = strs[1];
            }
            TipDialog.showWarning(string);
        } else {
            // Success has the form token`account`password. The account and password fall back to
            // the typed text when they are absent.
            agreed = true;
            BaseUtil.println("\u6ce8\u518c\u6210\u529f");
            String[] strs = ExtAPI.split(result, "`");
            PassportSender.setSessionToken(strs[0]);
            if (strs.length >= 2) {
                loginAccount = strs[1];
            } else {
                loginAccount = accountText;
            }

            if (strs.length >= 3) {
                loginPassword = strs[2];
            } else {
                loginPassword = passwordText;
            }

            TipDialog.setVisible(false);
            account = loginAccount;
            password = loginPassword;
            // The password is saved only when rememberPassword is set, and an empty string is
            // saved otherwise.
            GameSettings.saveAccount(account, !rememberPassword ? "" : password, accountName, rememberPassword);

            TipDialog.drawColoredString(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
            // The timeout allows 30 seconds per host plus one extra. With 2 hosts it is 90000 ms.
            TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
            accountName3 = "";
            requestLogin();
        }
    }

    /**
     * Lays out the notice dialog centred on the image's size. The close button sits 1 px inside
     * the top-right corner.
     */
    public static void showNotice(String title, String notice) {
        noticeTitle = title;
        loginHint = notice;
        int width = BaseRes.getResWidth(10406, 0);
        int height = BaseRes.getResHeight(10406, 0);
        int x = (BaseUtil.getScreenW() - width) / 2;
        int y = (BaseUtil.getScreenH() - height) / 2;
        pageIndexes = new int[]{x, y, width, height};
        int closeW = BaseRes.getResWidth(10266, 0);
        int closeH = BaseRes.getResHeight(10266, 0);
        backRect = new int[]{x + width - closeW - 1, y + 1, closeW, closeH};
        int imgX = x + 30;
        int imgY = y + 20;
        int imgW = width - 60;
        int imgH = 30;
        infoBounds = new int[]{imgX, imgY, imgW, imgH};
        // Removes the info panel's scroll entry so the notice does not keep a stale one.
        VerticalScrollCache.removeEntry("importantNotice" + "_infoPanel");
        // The scroll area starts below the 30 px info strip with 20 px gaps, and ends 35 px above
        // the dialog bottom.
        imgY = y + 20 + imgH + 20;
        int scrollH = y + height - 35 - imgY;
        VerticalScrollCache.addEntry("importantNotice", new short[]{(short) imgX,
                (short) imgY, (short) imgW, (short) scrollH});
        int contentH = TipDialog.measureWrappedHeight(notice, imgW);
        // Adds 10 px to the wrapped height so the last line can scroll fully into view.
        VerticalScrollCache.setRange("importantNotice", imgW, contentH + 10);
        clickedItem = -1;
    }

    /**
     * Rebuilds the menu group and scroll area from scratch, so repeated calls do not stack
     * entries.
     */
    public static void showTransferInstr(String notice) {
        hintText2 = notice;
        MenuBuffer.removeMenu(challengeDetailName, true);
        MenuBuffer.addGroup(challengeDetailName);
        int x = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int y = panelY;
        CommandBuffer.addWithCode("acnoice_closebtn", BaseRes.getResWidth(10352, 0),
                BaseRes.getResHeight(10352, 0));
        MenuBuffer.addPositionedItem(challengeDetailName, "acnoice_closebtn", x, y);

        VerticalScrollCache.removeEntry("transferredinstr");
        // Insets the text area 15 px from the centred image. The width gives up a further 20 px,
        // 50 in total.
        short[] bounds = new short[]{
                (short) (15 + (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2),
                (short) (15 + (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2),
                (short) (BaseRes.getResWidth(10468, 0) - 30 - 20),
                (short) (BaseRes.getResHeight(10468, 0) - 30)};
        VerticalScrollCache.addEntry("transferredinstr", bounds);
        int contentH = TipDialog.measureWrappedHeight(hintText2, bounds[2]) + 10;
        VerticalScrollCache.setRange("transferredinstr", bounds[2], contentH);
    }

    /**
     * A result of "1" means success. The first three inputs are cleared, and the stored password
     * is taken from slot 2, the new password of inputKeys[2].
     */
    public static void handlePasswordResult(String result) {
        if (result.equals("1")) {
            stage = 8;
            for (int i = 0; i < 3; ++i) {
                BaseInput.clearText(inputKeys[i]);
            }
            password = passwordValues[2];
            passwordValues = new String[]{"", "", "", ""};
            TipDialog.showWarning(Localizer.getText(1524, "di_\u63d0\u793a\u4fee\u5bc6\u6210\u529f", null));

            TipDialog.setVisible(false);
        } else {
            TipDialog.showWarning(Localizer.getText(1525, "di_\u63d0\u793a\u4fee\u5bc6\u5931\u8d25", null));
        }
    }
    public static String[] serverNotes;
    public static String[][] itemNameGroups;
    public static int busyCount;
    public static byte[] serverFlags;
    public static short[] serverLevels;
    public static long selectedItemId;
    public static String[] itemDescs2;
    public static long bulletinId;
    public static int focusPage;
    public static int pendingState;

    public static void openDetailAt(String s, int i, int j) {
        focusPage = i;
        selectButtonPage(s, i, j);
        // commandCode is set only after the page selection has run.
        commandCode = 1;
    }

    public static void openDetail(String s, String s1) {
        updatePanelSize(0, 0);
        accountName2 = s;
        contentText = s1;
        // The old group is removed first so that reopening the detail view does not stack a second
        // close button.
        MenuBuffer.removeMenu(accountDetailKey, true);
        MenuBuffer.addGroup(accountDetailKey);
        // Puts the close button flush with the panel's right edge. With panelX 60, panelWidth 360
        // and a 40-wide button, it sits at x 380.
        int i = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
        int j = panelY;
        CommandBuffer.addWithCode("acnoice_closebtn", BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
        MenuBuffer.addPositionedItem(accountDetailKey, "acnoice_closebtn", i, j);
        VerticalScrollCache.removeEntry("acnoicedetaillist");
        // Scroll area as x, y, width, height inside resource 10468. It is inset 15 on the left and
        // narrowed by 50, and it starts one fifth of the way down. For a 400 by 300 resource that
        // gives width 350 and height 225.
        short aword0[] = {
                (short) ((BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2 + 15),
                (short) ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2
                        + BaseRes.getResHeight(10468, 0) / 5),
                (short) (BaseRes.getResWidth(10468, 0) - 30 - 20),
                (short) (BaseRes.getResHeight(10468, 0) * 4 / 5 - 15) };
        VerticalScrollCache.addEntry("acnoicedetaillist", aword0);
        // Scroll range is the wrapped text height plus one font line and 10 pixels, so the last
        // line can be scrolled fully into view.
        int k = TipDialog.measureWrappedHeight(contentText, aword0[2] - 10) + BasePaint.getFontHeight() + 10;
        VerticalScrollCache.setRange("acnoicedetaillist", aword0[2], k);
    }

    public static void onResponse(String datagram) {
        String message = "";
        long bln = -1;

        TipDialog.visible = false;
        // Every reply starts with a status byte, a message and a packet id, read in this order.
        // Each branch then reads its own fields, so the read order must match the sender exactly.
        byte terminator = BaseIO.readByte(datagram);
        String terminatorMsg = BaseIO.readUTF(datagram);
        PacketBuffer.setCurrentPacketId(BaseIO.readLong(datagram));
        if (terminator == 0) {
            selectedItemId = BaseIO.readLong(datagram);
            // older versions send the selected index as a single byte
            if (AppConfig.getChannelCode() < 1420613) {
                serverIndex = BaseIO.readByte(datagram);
            } else {
                serverIndex = BaseIO.readInt(datagram);
            }
            int k = BaseIO.readInt(datagram);
            // Rejecting a negative count or an out-of-range index here keeps the array allocation
            // below from failing and keeps the later lookups at serverIndex inside bounds.
            if (k < 0 || serverIndex < 0 || serverIndex >= k) {
                // pendingState -1 means no request is waiting. Otherwise 2 records a failed
                // outcome and 1 records a successful one, and nothing else changes.
                if (pendingState != -1) {
                    pendingState = 2;
                    return;
                }
                initMain();
                setSubState((byte) 3);
                nextState = 5;
                TipDialog.showWarning(terminatorMsg);
                return;
            }
            itemIds = new long[k];
            itemLevels2 = new short[k];
            itemNames2 = new String[k];
            itemTypes3 = new byte[k];
            itemDescs2 = new String[k];
            serverNotes = new String[k];
            for (int l = 0; l < k; l++) {
                itemIds[l] = BaseIO.readLong(datagram);
                itemLevels2[l] = BaseIO.readShort(datagram);
                itemNames2[l] = BaseIO.readUTF(datagram);
                itemTypes3[l] = BaseIO.readByte(datagram);
                itemDescs2[l] = BaseIO.readUTF(datagram);
                serverNotes[l] = BaseIO.readUTF(datagram);
            }

            // while a request is pending, only the outcome is recorded
            if (pendingState != -1) {
                pendingState = 1;
                return;
            }
        } else if (terminator == 100) {
            if (pendingState != -1) {
                pendingState = 2;
                return;
            }
            bln = BaseIO.readLong(datagram);
            message = BaseIO.readUTF(datagram);
        }
        // The clock data comes after the branch-specific fields, so it must be read only after
        // those fields have been read.
        GameClock.load(datagram);
        if (actionState == 1) {
            // Only this path checks idTable for null or empty. The listType 0 and 1 path assumes
            // the row picked from tabMode and the column at scrollOffset both exist in every
            // table.
            if (listType == 2 && idTable != null && idTable[0] != null && idTable[0].length >= 1) {
                // Picks the tab row. tabMode 0 gives 1, and tabMode 1 gives 0 when row 0 has names
                // and 2 otherwise. Any other tabMode is used as is, so tabMode 3 gives row 3.
                int i1 = tabMode == 0 ? 1 : (tabMode != 1 ? tabMode : (serverNames[0].length > 0 ? 0 : 2));
                setLaunchParams(idTable[0][0], serverNames[0][0], itemLevels[0][0], 0, i1, listType, itemCounts[0][0],
                        countTable[0][0], itemDescs[0][0], itemAliases[0][0], serverExtras[0][0],
                        flagTable[0][0], itemIcons[0][0]);
                setPendingInfo(itemLevels[0][0], scrollOffset, i1, listType);
            } else if (listType == 0 || listType == 1) {
                int j1 = scrollOffset;
                int j2 = tabMode == 0 ? 1 : (tabMode != 1 ? tabMode : (serverNames[0].length > 0 ? 0 : 2));
                setLaunchParams(idTable[j2][j1], serverNames[j2][j1], itemLevels[j2][j1], j1, j2, listType,
                        itemCounts[j2][j1], countTable[j2][j1], itemDescs[j2][j1], itemAliases[j2][j1],
                        serverExtras[j2][j1], flagTable[j2][j1], itemIcons[j2][j1]);
                setPendingInfo(itemLevels[j2][scrollOffset], scrollOffset, j2, listType);
            }
        }
        // This runs only when the index check above passed, so every per-server array has an entry
        // at serverIndex.
        if (terminator == 0) {
            currentHost = itemNames2[serverIndex];
            long l2 = itemIds[serverIndex];
            setNotice(
                    selectedItemId,
                    itemIds[serverIndex],
                    itemLevels2[serverIndex],
                    keyText,
                    itemNames2[serverIndex],
                    itemTypes3[serverIndex],
                    itemDescs2[serverIndex],
                    footerText);
            int ai[] = new int[1];
            int byte1 = AntiAddiction.initAntiAddiction(0);
            ai[0] = byte1;
            // An anti-addiction result of 0 continues through handleBack with state 4. Any other
            // value parks the flow in state 14.
            if (ai[0] == 0) {
                nextState = 4;
                handleBack();
            } else {
                nextState = 14;
            }
            int sn = itemIds.length;
        } else if (terminator == 100) {
            // bindState2 values 0 to 2 each show their own notice naming footerText and return to
            // the main screen. Any other value keeps the bulletin id and message read above.
            if (bindState2 >= 0 && bindState2 < 3) {
                if (bindState2 == 0) {
                    TipDialog.showWarning(Localizer.getText(1637, "re_\u63d0\u793a\u5df2\u7edf\u4e00",
                            new String[][] { { "\u670d\u52a1\u540d", footerText } }));
                } else if (bindState2 == 1) {
                    TipDialog.showWarning(Localizer.getText(1635, "re_\u63d0\u793a\u6b63\u7ef4\u62a4",
                            new String[][] { { "\u670d\u52a1\u540d", footerText } }));
                } else if (bindState2 == 2) {
                    TipDialog.showWarning(Localizer.getText(1636, "re_\u63d0\u793a\u5df2\u4eba\u6ee1",
                            new String[][] { { "\u670d\u52a1\u540d", footerText } }));
                }
                initMain();
                setSubState((byte) 3);
                nextState = 5;
            } else {
                // For status 100, bln and message are still -1 and "" unless the branch above read
                // them.
                bulletinId = bln;
                lastMessage = message;
                int ai1[] = new int[1];
                int byte2 = AntiAddiction.initAntiAddiction(1);
                ai1[0] = byte2;
                if (ai1[0] == 0) {
                    init();
                } else {
                    nextState = 14;
                }
            }
        } else {
            if (terminator == 6) {
                nextState = 8;
                layoutActivationDialog();
                return;
            }
            if (terminator == 7) {
                initMain();
                setSubState((byte) 3);
                nextState = 5;
                return;
            }
            // Status 10 skips these checks and reaches the tail, which behaves the same as 11 and
            // 13. It clears the account, restarts the session and shows the server message.
            if (terminator != 10) {
                if (terminator == 11) {
                    accountName3 = "";
                    initSession();
                    nextState = 1;
                    TipDialog.showWarning(terminatorMsg);
                    return;
                }
                if (terminator == 12) {
                    accountName3 = "";
                    int ai2[] = new int[1];
                    int byte0 = AntiAddiction.initAntiAddiction(0);
                    ai2[0] = byte0;
                    if (ai2[0] == 0) {
                        nextState = 4;
                        handleBack();
                    } else {
                        nextState = 14;
                    }
                    return;
                }
                if (terminator == 13) {
                    accountName3 = "";
                    initSession();
                    nextState = 1;
                    TipDialog.showWarning(terminatorMsg);
                    return;
                }
                initMain();
                setSubState((byte) 3);
                nextState = 5;
                // Status -104 shows a localized notice instead of the server message. Every other
                // unlisted status shows the server text and returns to the main screen.
                if (terminator == -104) {
                    TipDialog.showWarning(Localizer.getText(1638, "di_\u63d0\u793a\u7248\u672c\u4e0d\u914d", null));
                } else {
                    TipDialog.showWarning(terminatorMsg);
                }
                return;
            }
            accountName3 = "";
            initSession();
            nextState = 1;
            TipDialog.showWarning(terminatorMsg);
        }
    }

    /**
     * i is cut to a short and j to a byte, so values outside those ranges wrap. The bytes are
     * taken before the stream is closed, then queued as packet 5158.
     */
    public static void sendCountryRequest(int i, int j) {
        BaseIO.openDos("reqNormalCountry");
        BaseIO.writeShort("reqNormalCountry", (short) i);
        BaseIO.writeByte("reqNormalCountry", (byte) j);
        byte abyte0[] = BaseIO.dos2DataArray("reqNormalCountry");
        BaseIO.closeDos("reqNormalCountry");
        PacketBuffer.add((short) 5158, abyte0);
    }

    /**
     * Returns true for any result outside 0 to 4, so only those five codes count as valid.
     */
    public static boolean isErrorCode(String s) {
        int i = GameFlow.validateIdCard(s);
        if (i != 0 && i != 1 && i != 2 && i != 3 && i != 4) {
            return true;
        } else {
            return false;
        }
    }

    public static void onContentLoaded(String s) {
        TipDialog.setVisible(false);
        // The string "-1" marks a failed fetch. A null argument would throw here.
        if (s.equals("-1")) {
            TipDialog.showWarning(Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
        } else {
            drawMode = 3;
            DialogUi.showContent(s, 0);
            loaded = true;
        }
    }

    /**
     * Copies row 1 of each ActionDispatcher list. The loop runs to the length of
     * countryIdLists[1], so every other row 1 list must be at least that long.
     */
    public static void loadServerList(int i) {
        short[] regionValues = ActionDispatcher.regionValueLists[1];
        long[][] countryIdLists = ActionDispatcher.countryIdLists;
        regionNames = new String[countryIdLists[1].length];
        countryIds = new long[countryIdLists[1].length];
        allCountryNames = new String[ActionDispatcher.countryNameLists[1].length];
        serverStates = new String[ActionDispatcher.serverStateLists[1].length];
        serverFlags = new byte[ActionDispatcher.serverFlagLists[1].length];
        serverLevels = new short[ActionDispatcher.serverLevelLists[1].length];
        for (int j = 0; j < ActionDispatcher.countryIdLists[1].length; j++) {
            regionNames[j] = ActionDispatcher.regionNameLists[1][j];
            countryIds[j] = ActionDispatcher.countryIdLists[1][j];
            allCountryNames[j] = ActionDispatcher.countryNameLists[1][j];
            serverStates[j] = ActionDispatcher.serverStateLists[1][j];
            serverFlags[j] = ActionDispatcher.serverFlagLists[1][j];
            serverLevels[j] = ActionDispatcher.serverLevelLists[1][j];
        }
    }

    static {
        panelWidth = 360;
        // panelWidth must be assigned before this line. On a 480-wide screen the panel starts at x
        // 60.
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        accountName3 = "";
        accountDetailKey = "acnoiceDetail";
        helpListName = "comlisthelp";
        gameSetIcons = new int[] {
                10408, 10802, 10409, 10801, 10415, 10803, 10419, 10411, 10418, 10413, 10412,
                10420, 10410, 10414, 10417, 10416, 12159 };
        connectError = "";
        pendingText = "";
        keyText = "";
        defaultPage = 1;
        focusPage = 0;
        // Starts with no request waiting.
        pendingState = -1;
    }
    public static short[] iconFrames;
    public static String[] optionTexts;
    public static int lastPage;
    public static short[] frameIds;
    public static short[] imageIds;
    public static String imei = "";
    public static boolean hasPendingKey = false;

    /**
     * Parses a login reply: a negative first field before the first backquote is an error,
     * otherwise line 0 holds account fields split by backquotes and the following lines hold tab
     * and entry records. An empty currentRequest makes the reply be ignored after the waiting flag
     * is cleared.
     */
    public static void handleLoginResponse(String response) {
        TipDialog.setWaiting(false);
        String[] parts = ExtAPI.split(response, "`");
        // Both tests are needed: the leading minus sign alone does not prove a negative code, so
        // the parsed value must also be below zero.
        if (parts[0].startsWith("-") && BaseUtil.intValue(parts[0]) < 0) {
            // With no second field there is no server message, so the localized generic failure
            // text is shown instead.
            if (parts.length < 2) {
                TipDialog.showMessage(Localizer.getText(1527, "di_\u63d0\u793a\u767b\u9646\u5931\u8d25", null));
            } else if (matchesChannelList()) {
                TipDialog.showMessage(Localizer.getText(1527, "di_\u63d0\u793a\u767b\u9646\u5931\u8d25", null));
            } else {
                TipDialog.showMessage(parts[1]);
            }
        } else {
            String[] lines = ExtAPI.split(response, "\n", false);
            if (currentRequest.equals("")) {
                return;
            }

            // The reply is accepted only if its second line starts with the current request or
            // with one of three fixed prefixes; any other reply is dropped without touching state.
            if (lines.length < 2 || !lines[1].startsWith(currentRequest) && !lines[1].startsWith("1`1`6")
                    && !lines[1].startsWith("1`1`120") && !lines[1].startsWith("1`1`230")) {
                return;
            }

            bakloadPending = false;
            // Account fields by position: 0 account name and session token, 1 passport ticket, 2
            // session id, 3 pending account, 5 last result, 6 account id, 7 log time. Fields 1 and
            // 2 are read without a length check.
            String[] account = ExtAPI.split(lines[0], "`", false);
            accountName3 = account[0];
            PassportSender.setSessionToken(account[0]);
            if (account.length > 5) {
                String lastResult = account[5];
                if (!lastResult.equals("")) {
                    GameSettings.setLastResult(lastResult);
                }

                // The time is logged only when field 7 is present and all digits, so a malformed
                // value is skipped instead of parsed.
                if (account.length > 7 && account[7] != null && BaseUtil.isDigital(account[7])) {
                    GameSettings.logTime(BaseUtil.longValue(account[7]));
                }
            }

            PassportSender.setPassportTicket(account[1]);
            String sessionId = account[2];
            // An all-zero session id is treated the same as no session id.
            if (sessionId.equals("00000000000")) {
                sessionId = "";
            }

            GameSettings.setSessionId(sessionId);
            // With no session, config value 13 at 0 and no data sent yet, waiting stays on and
            // accountOverflow is set; any other case clears it.
            if (sessionId.equals("") && ScriptManager.getSetting(13) == 0 && !dataSent) {
                TipDialog.setWaiting(true);
                accountOverflow = true;
            } else {
                accountOverflow = false;
            }

            String pendingAccount;
            // The pending account is read only before any data has been sent and only when field 4
            // exists, even though the value comes from field 3.
            if (!dataSent && account.length > 4) {
                pendingAccount = account[3];
                if (!pendingAccount.equals("")) {
                    hasPendingAccount = true;
                    GameSettings.setLoginReady(true);
                } else {
                    hasPendingAccount = false;
                    GameSettings.setLoginReady(false);
                }
            } else {
                pendingAccount = null;
            }

            if (account.length > 6 && !account[6].equals("")) {
                XUCZBACCAPI.setAccountId(account[6]);
                PassportSender.setDeviceId(account[6]);
            }

            String[] tabs = new String[0];
            // A first field one character long marks a line with no custom tabs, so the tab list
            // is cleared.
            if (!lines[1].equals("")) {
                tabs = ExtAPI.split(lines[1], "`", false);
                if (tabs[0].length() == 1) {
                    tabs = new String[0];
                }
            }

            // Three fixed tabs always come first with keys "1" to "3"; custom tabs follow as
            // "key:name" pairs. For example, two custom tabs give tabCount 5, with dataBuffer 0
            // for the fixed tabs and -100 for the custom ones.
            String[] fixedTabNames = new String[]{"\u6700\u8fd1", "\u63a8\u8350", "\u5168\u90e8"};
            int tabCount;
            if (tabs != null) {
                tabCount = tabs.length + 3;
                tabKeys = new String[tabCount];
                itemNames = new String[tabCount];
                dataBuffer = new byte[tabCount];
                for (int tab = 0; tab < tabCount; tab++) {
                    if (tab < 3) {
                        tabKeys[tab] = "" + (tab + 1);
                        itemNames[tab] = fixedTabNames[tab];
                        dataBuffer[tab] = 0;
                    } else {
                        String[] keyAndName = ExtAPI.split(tabs[tab - 3], ":");
                        tabKeys[tab] = keyAndName[0];
                        itemNames[tab] = keyAndName[1];
                        dataBuffer[tab] = -100;
                    }
                }
            } else {
                tabCount = 3;
            }

            int[] experienceCounts = new int[tabCount];
            int[] oldLengths = new int[tabCount];
            String[] entries;
            // In experience mode only lines with the marker text or exactly five fields are kept;
            // the first pass counts them so the second pass can fill an array of exactly that
            // size.
            if (experienceMode) {
                int count = 0;
                // The last line is left out of both passes; when no other branch applies it is
                // read later as a trailing number.
                for (int line = 1; line < lines.length - 1; line++) {
                    if (lines[line].indexOf("\u4f53\u9a8c") >= 0 || ExtAPI.split(lines[line], "`").length == 5) {
                        count++;
                    }
                }

                entries = new String[count];
                int index = 0;
                for (int line = 1; line < lines.length - 1; line++) {
                    if (lines[line].indexOf("\u4f53\u9a8c") >= 0) {
                        entries[index] = lines[line];
                        // The leading digit of a marked line picks which of the three fixed tabs
                        // its count goes to; counts for custom tabs stay zero.
                        if (entries[index].startsWith("1")) {
                            experienceCounts[0]++;
                        } else if (entries[index].startsWith("2")) {
                            experienceCounts[1]++;
                        } else if (entries[index].startsWith("3")) {
                            experienceCounts[2]++;
                        }
                    } else {
                        if (ExtAPI.split(lines[line], "`").length != 5) {
                            continue;
                        }
                        entries[index] = lines[line];
                    }
                    index++;
                }
            } else if (tabs.length == 0 && !lines[1].equals("")) {
                int count = lines.length - 2;
                entries = new String[count];
                for (int i = 0; i < count; i++) {
                    entries[i] = lines[i + 1];
                }
            } else {
                int count = lines.length - 3;
                entries = new String[count];
                for (int i = 0; i < count; i++) {
                    entries[i] = lines[i + 2];
                }
            }

            int entryTotal = entries.length;
            String[] entryTabs = new String[entryTotal];
            String[] entryNames = new String[entryTotal];
            String[] entryIds = new String[entryTotal];
            String[] entryLevels = new String[entryTotal];
            String[] entryDescs = new String[entryTotal];
            String[] entryAliasData = new String[entryTotal];
            int[] entryCounts2 = new int[entryTotal];
            int[] entryCounts = new int[entryTotal];
            int[] entryCountValues = new int[entryTotal];
            byte[] entryFlags = new byte[entryTotal];
            String[] entryIcons = new String[entryTotal];
            byte[] entryFlagValues = new byte[entryTotal];
            int[] tabEntryCounts = new int[tabCount];
            // entries[0] is read without a length check. A leading "1" starts a fresh list: the
            // tables are dropped and levelCounts is reset to 3 rows of 4. A leading "2" or "3"
            // marks a follow-up page and keeps the existing tables.
            if (entries[0].startsWith("1")) {
                serverNames = null;
                levelCounts = new int[3][4];
            } else if (entries[0].startsWith("2") || entries[0].startsWith("3")) {
                dataSent = true;
            }

            for (int entry = 0; entry < entryTotal; entry++) {
                String[] fields = ExtAPI.split(entries[entry], "`");
                // Lines with more than eleven fields are item records; any other field count
                // except five is ignored.
                if (fields.length > 11) {
                    entryTabs[entry] = fields[0];
                    entryNames[entry] = fields[1];
                    // Entries of an unknown tab are counted under the third tab
                    int tab = 0;
                    while (true) {
                        if (tab >= tabKeys.length) {
                            tab = 2;
                            break;
                        }
                        if (tabKeys[tab].equals(entryTabs[entry])) {
                            break;
                        }
                        tab++;
                    }
                    tabEntryCounts[tab]++;
                    entryLevels[entry] = fields[2];
                    entryDescs[entry] = fields[3];
                    entryAliasData[entry] = fields[4];
                    entryCounts2[entry] = BaseUtil.intValue(fields[5]);
                    entryCounts[entry] = BaseUtil.intValue(fields[6]);
                    entryFlags[entry] = (byte) BaseUtil.intValue(fields[7]);
                    entryIcons[entry] = fields[8];
                    entryFlagValues[entry] = (byte) BaseUtil.intValue(fields[9]);
                    entryCountValues[entry] = BaseUtil.intValue(fields[10]);
                    entryIds[entry] = fields[11];
                } else if (fields.length == 5) {
                    // A five-field line holds the layout row of one tab
                    int row = BaseUtil.intValue(fields[0]) - 1;
                    // Rows outside levelCounts, or any row at all when levelCounts is still null,
                    // are ignored.
                    if (levelCounts != null && row >= 0 && row < levelCounts.length) {
                        for (int col = 0; col < 4; col++) {
                            levelCounts[row][col] = BaseUtil.intValue(fields[col + 1]);
                        }
                    }
                }
            }

            // All twelve per-tab tables are created together, so a null serverNames means every
            // table needs to be rebuilt.
            if (serverNames == null) {
                serverNames = new String[tabCount][];
                idTable = new String[tabCount][];
                itemLevels = new String[tabCount][];
                itemDescs = new String[tabCount][];
                flagTable = new byte[tabCount][];
                itemCounts = new int[tabCount][];
                countTable = new int[tabCount][];
                itemIcons = new String[tabCount][];
                itemFlags = new byte[tabCount][];
                itemAliases = new String[tabCount][];
                serverExtras = new String[tabCount][][];
                itemCounts2 = new int[tabCount][];
            }

            String gamePath = "/game/" + AppConfig.getAppId();

            for (int tab = 0; tab < tabCount; tab++) {
                if (experienceMode) {
                    if (serverNames[tab] == null) {
                        serverNames[tab] = new String[experienceCounts[tab]];
                        idTable[tab] = new String[experienceCounts[tab]];
                        itemLevels[tab] = new String[experienceCounts[tab]];
                        itemDescs[tab] = new String[experienceCounts[tab]];
                        flagTable[tab] = new byte[experienceCounts[tab]];
                        itemCounts[tab] = new int[experienceCounts[tab]];
                        countTable[tab] = new int[experienceCounts[tab]];
                        itemIcons[tab] = new String[experienceCounts[tab]];
                        itemFlags[tab] = new byte[experienceCounts[tab]];
                        itemAliases[tab] = new String[experienceCounts[tab]];
                        serverExtras[tab] = new String[experienceCounts[tab]][];
                        itemCounts2[tab] = new int[experienceCounts[tab]];
                    } else if (experienceCounts[tab] > 0) {
                        // Experience entries are appended: each table grows by that tab's count,
                        // and oldLengths records where new items begin. For example, 4 old items
                        // plus 2 new gives length 6, filled from slot 4.
                        int newLength = (oldLengths[tab] = serverNames[tab].length) + experienceCounts[tab];
                        String[] oldNames = serverNames[tab];
                        String[] oldIds = idTable[tab];
                        String[] oldLevels = itemLevels[tab];
                        String[] oldDescs = itemDescs[tab];
                        byte[] oldFlagValues = flagTable[tab];
                        int[] oldCounts = itemCounts[tab];
                        int[] oldCountValues = countTable[tab];
                        String[] oldIcons = itemIcons[tab];
                        byte[] oldFlags = itemFlags[tab];
                        String[] oldAliases = itemAliases[tab];
                        String[][] oldExtras = serverExtras[tab];
                        int[] oldCounts2 = itemCounts2[tab];
                        serverNames[tab] = new String[newLength];
                        idTable[tab] = new String[newLength];
                        itemLevels[tab] = new String[newLength];
                        itemDescs[tab] = new String[newLength];
                        flagTable[tab] = new byte[newLength];
                        itemCounts[tab] = new int[newLength];
                        countTable[tab] = new int[newLength];
                        itemIcons[tab] = new String[newLength];
                        itemFlags[tab] = new byte[newLength];
                        itemAliases[tab] = new String[newLength];
                        serverExtras[tab] = new String[newLength][];
                        itemCounts2[tab] = new int[newLength];

                        int oldLength = oldNames.length;
                        for (int i = 0; i < oldLength; i++) {
                            serverNames[tab][i] = oldNames[i];
                            idTable[tab][i] = oldIds[i];
                            itemLevels[tab][i] = oldLevels[i];
                            itemDescs[tab][i] = oldDescs[i];
                            flagTable[tab][i] = oldFlagValues[i];
                            itemCounts[tab][i] = oldCounts[i];
                            countTable[tab][i] = oldCountValues[i];
                            itemIcons[tab][i] = oldIcons[i];
                            itemFlags[tab][i] = oldFlags[i];
                            itemAliases[tab][i] = oldAliases[i];
                            serverExtras[tab][i] = oldExtras[i];
                            itemCounts2[tab][i] = oldCounts2[i];
                        }
                    }
                } else if (serverNames[tab] == null) {
                    // The tab size comes from column 3 of its layout row; a missing row gives 0,
                    // and negative values are raised to 0.
                    int size = Math.max(0, levelCount(tab, 3));
                    serverNames[tab] = new String[size];
                    idTable[tab] = new String[size];
                    itemLevels[tab] = new String[size];
                    itemDescs[tab] = new String[size];
                    flagTable[tab] = new byte[size];
                    itemCounts[tab] = new int[size];
                    countTable[tab] = new int[size];
                    itemIcons[tab] = new String[size];
                    itemFlags[tab] = new byte[size];
                    itemAliases[tab] = new String[size];
                    serverExtras[tab] = new String[size][];
                    itemCounts2[tab] = new int[size];
                }

                int slot;
                if (experienceMode) {
                    if (experienceCounts[tab] <= 0) {
                        continue;
                    }
                    slot = oldLengths[tab];
                } else {
                    // A normal page is written starting at (page column 0 minus 1) times the page
                    // size in column 1. For example, page 2 with 6 items per page starts at slot
                    // 6.
                    int page = levelCount(tab, 0) - 1;
                    slot = levelCount(tab, 1) * page;
                }

                for (int entry = 0; entry < entryTotal; entry++) {
                    if (entryTabs[entry] != null && entryTabs[entry].equals(tabKeys[tab])
                            && slot >= 0 && slot < serverNames[tab].length) {
                        serverNames[tab][slot] = entryNames[entry];
                        itemLevels[tab][slot] = entryLevels[entry];
                        itemDescs[tab][slot] = entryDescs[entry];
                        flagTable[tab][slot] = entryFlagValues[entry];
                        itemCounts[tab][slot] = entryCounts[entry];
                        countTable[tab][slot] = entryCountValues[entry];
                        itemIcons[tab][slot] = entryIcons[entry];
                        itemFlags[tab][slot] = entryFlags[entry];
                        // Alias data split on "Y": the first part is the alias, the rest are
                        // extras. With no extras, default resource and other paths under the game
                        // path are used.
                        String[] aliasParts = ExtAPI.split(entryAliasData[entry], "Y");
                        itemAliases[tab][slot] = aliasParts[0];
                        if (aliasParts.length > 1) {
                            serverExtras[tab][slot] = new String[aliasParts.length - 1];

                            for (int i = 0; i < aliasParts.length - 1; i++) {
                                serverExtras[tab][slot][i] = aliasParts[i + 1];
                            }

                            // With at least five extras, extras 0 and 1 are replaced by extras 3
                            // and 4 with the HD path appended.
                            if (aliasParts.length >= 6) {
                                // HD res path appended to extras
                                String hdPath = GameConfig.getResPath() + "/HD/";
                                serverExtras[tab][slot][0] = serverExtras[tab][slot][3] + hdPath;
                                serverExtras[tab][slot][1] = serverExtras[tab][slot][4] + hdPath;
                            }
                        } else {
                            serverExtras[tab][slot] = new String[]{gamePath + "/res/", gamePath + "/other/"};
                        }

                        itemCounts2[tab][slot] = entryCounts2[entry];
                        idTable[tab][slot] = entryIds[entry];
                        slot++;
                    }
                }
            }

            ShopPanel.refresh();
            if (dataSent) {
                // A pending key press such as "pre_", "post_" or "digpage_N" moves the page.
                // Reaching pageCount uses lastPage as the item count, and any other page is shown
                // full at cols times defaultRows.
                if (!inputName.equals("") && hasPendingKey) {
                    TipDialog.setWaiting(false);
                    String[] keyParts = ExtAPI.split(inputName, "_");
                    if (keyParts[0].startsWith("pre")) {
                        --currentPage2;
                        entryCount = cols * defaultRows;
                    } else if (keyParts[0].startsWith("post")) {
                        if (++currentPage2 == pageCount) {
                            entryCount = lastPage;
                        }
                    } else if (keyParts[0].startsWith("digpage")) {
                        if ((currentPage2 = BaseUtil.intValue(keyParts[1])) == pageCount) {
                            entryCount = lastPage;
                        } else {
                            entryCount = cols * defaultRows;
                        }
                    }

                    inputName = "";
                    inputCode = "";
                    hasPendingKey = false;
                } else if (!inputCode.startsWith("bakload")) {
                    if (inputCode.startsWith("pre")) {
                        --currentPage2;
                        entryCount = cols * defaultRows;
                        TipDialog.setWaiting(false);
                    } else if (inputCode.startsWith("post")) {
                        if (++currentPage2 == pageCount) {
                            entryCount = lastPage;
                        }
                        TipDialog.setWaiting(false);
                    } else if (inputCode.startsWith("digpage")) {
                        if ((currentPage2 = BaseUtil.intValue(ExtAPI.split(inputCode, "_")[1])) == pageCount) {
                            entryCount = lastPage;
                        } else {
                            entryCount = cols * defaultRows;
                        }
                        TipDialog.setWaiting(false);
                    } else {
                        TipDialog.setWaiting(false);
                    }
                }

                // Because the first test is "serverNames != null", the reload runs whenever the
                // tables exist and the rest of the condition is not checked.
                if (serverNames != null || serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
                    loadData("bakload", 0, 0);
                }
            } else if (autoLoginDone) {
                if (serverNames != null || serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
                    loadData("bakload", 0, 0);
                }
            } else {
                // The trailing number on the last line is parsed, but its value is not used.
                String lastLine = lines[lines.length - 1];
                if (lastLine != null && !lastLine.equals("") && BaseUtil.isDigital(lastLine)) {
                    BaseUtil.intValue(lastLine);
                }

                // Without a pending account the next step depends on network status; with one,
                // login starts at once using that account.
                if (!hasPendingAccount) {
                    if (savedAccountState() == 0) {
                        processStep(0);
                    } else {
                        setNetworkBusy(false);
                        drawMode = 16;
                    }
                } else {
                    TipDialog.setWaiting(false);
                    startLogin(pendingAccount, false);
                    drawMode = 15;
                }

                ChargeManager.saveAccount(accountName3);
            }
        }
    }

    /**
     * Reads one layout value and returns 0 for any tab or column outside the table or when
     * levelCounts is null, so callers never index past it.
     */
    private static int levelCount(int tab, int col) {
        if (levelCounts == null || tab < 0 || tab >= levelCounts.length
                || col < 0 || col >= levelCounts[tab].length) {
            return 0;
        }
        return levelCounts[tab][col];
    }

    public static void setSessionKey(String name, long seed) {
        chinaCountryName = name;
        charSeed = seed;
    }

    public static void setHostInfo(String hint, int choice, int extra, int code) {
        chooseRoleHint = hint;
        choiceState = choice;
        lastCode = code;
    }

    /**
     * Builds a role name from up to three random parts. The first part is always from type one.
     * The later parts come from type two or type four when cursorIndex is at least 4, and from
     * type three or type four otherwise. A third part is added only if the 0 to 4 roll is 3 or
     * less.
     */
    public static void generateRandomRoleName() {
        String[] firstTexts = TypedStringTable.getTypeOneTexts();
        String[] secondTexts = TypedStringTable.getTypeTwoTexts();
        String[] thirdTexts = TypedStringTable.getTypeThreeTexts();
        String[] fourthTexts = TypedStringTable.getTypeFourTexts();
        String[] nameParts = new String[3];
        nameParts[0] = firstTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 1))];
        if (cursorIndex >= 4) {
            if (BaseMath.getRandam(2) == 0) {
                nameParts[1] = secondTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 2))];
            } else {
                nameParts[1] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
            }
        } else if (cursorIndex < 4) {
            if (BaseMath.getRandam(2) == 0) {
                nameParts[1] = thirdTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 3))];
            } else {
                nameParts[1] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
            }
        }

        if (BaseMath.getRandam(5) <= 3) {
            if (cursorIndex >= 4) {
                if (BaseMath.getRandam(2) == 0) {
                    nameParts[2] = secondTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 2))];
                } else {
                    nameParts[2] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
                }
            } else if (cursorIndex < 4) {
                if (BaseMath.getRandam(2) == 0) {
                    nameParts[2] = thirdTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 3))];
                } else {
                    nameParts[2] = fourthTexts[BaseMath.getRandam(TypedStringTable.countCategory((byte) 4))];
                }
            }
        } else {
            nameParts[2] = "";
        }

        roleName = nameParts[0] + nameParts[1] + nameParts[2];
        BaseInput.clearText("RoleNameInput");
    }

    /**
     * A nonzero network status submits platform info, shows the loading text and resets loadStep
     * to 0.
     */
    public static void setNetworkBusy(boolean flag) {
        confirmed = flag;
        if (savedAccountState() != 0) {
            LoginScreen.requestRealNameSwitch(GameConfig.getPlatformId(), AppConfig.getSystemInfo());
            TipDialog.showLoading(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            TipDialog.setWaiting(false);
            loadStep = 0;
        }
    }

    /**
     * Centers the background image on screen. The content area is 50 narrower, starts 45 below the
     * top and is 110 tall; the close button sits in the top right corner 1 pixel in from the
     * edges, and the cancel button is centered 22 below the content area. For example, a 400-wide
     * image gives a 350-wide content area inset 25 on each side.
     */
    public static void initServerList(String title, boolean running) {
        listTitle = title;
        isRunning = running;
        pageIndex = 0;
        selectedFlag = -1;
        int screenW = BaseUtil.getScreenW();
        int screenH = BaseUtil.getScreenH();
        int resWidth = BaseRes.getResWidth(8505, 0);
        int resHeight = BaseRes.getResHeight(8505, 0);
        int innerWidth = resWidth - 50;
        int left = (screenW - resWidth) / 2;
        int top = (screenH - resHeight) / 2;
        int innerLeft = left + (resWidth - innerWidth) / 2;
        int innerTop = top + 45;
        backgroundPos = new int[]{left, top, resWidth, resHeight};
        iconIds = new int[]{innerLeft, innerTop, innerWidth, 110};
        int closeWidth = BaseRes.getResWidth(10266, 0);
        int closeHeight = BaseRes.getResHeight(10266, 0);
        buttonPos = new int[]{left + resWidth - closeWidth - 1, top + 1, closeWidth, closeHeight, 10266};
        int buttonWidth = TipDialog.getButtonWidth(28);
        int buttonHeight = TipDialog.getButtonHeight(28);
        cancelButtonRect = new int[]{innerLeft + (innerWidth - buttonWidth) / 2, innerTop + 110 + 22, buttonWidth, buttonHeight, 28};
    }

    /**
     * loginPending is always set. A negative code shows nothing; choice 0 opens a two-button
     * dialog, choice 1 goes to state 5 and choice 2 or higher goes to state 4.
     */
    public static void onRetryChoice(String message, int choice, int code) {
        loginPending = true;
        if (code >= 0) {
            if (choice == 0) {
                TipDialog.showDialog(message, new String[]{"cancel_changeservice", TipDialog.backCommand}, new short[]{3611, 2547}, new String[]{"\u53d6\u6d88\u8f6c\u670d", ""}, 0);
            } else if (choice == 1) {
                TipDialog.showMessage(message);
                nextState = 5;
                layoutPanel2();
            } else {
                TipDialog.showMessage(message);
                nextState = 4;
                initLoadScreen();
            }
        }
    }
    public static String hostName;
    public static short[] pageBounds;
    public static byte lastState;

    public static int rows = 3;
    public static int columns = 2;
    public static int cellWidth;
    public static int cellHeight;
    public static int selectedCell;
    public static boolean listLoaded;
    public static String[] itemAuthors;

    public static String countryName;
    public static String channelId;

    public static String lastInput;
    public static String sessionKey = "";
  // 会话密钥
    public static String accountDomain = "";
    public static int sessionSlot;
    public static int serverNo;
    public static int loginCount;

    public static byte reloginCode;
    public static byte loginOkCode;
    public static byte loginDataCode;
    public static byte dataSyncCode;
    public static byte wrongPasswordCode;
    public static byte accountLockedCode;
    public static byte serverMessageCode;
    public static byte noopCode;
    public static byte bannedCode;
    public static byte ipLimitCode;
    public static int fileIndex;
    public static int serverCount;
    public static int pendingRequests;

    /**
     * 读取一条国家数据，按国家名存入对应下标
     *
     * @param bytes 数据流名
     * @param quiet 不提示 quiet=0
     */
    public static void loadItemData(String bytes, int quiet) {
        if (itemTitles == null) {
            itemTitles = new String[countryIndexes.length];
            itemContents = new String[countryIndexes.length];
            itemAuthors = new String[countryIndexes.length];
            itemDates = new String[countryIndexes.length];
            itemLabels2 = new String[countryIndexes.length];
            itemPriorities = new int[countryIndexes.length];
            itemSizes = new int[countryIndexes.length];
            itemStatus = new short[countryIndexes.length];
            itemTypes2 = new short[countryIndexes.length];
            itemCounts3 = new int[countryIndexes.length];
            itemTimes = new long[countryIndexes.length];
        }
        String title = BaseIO.readUTF(bytes);
        String content = BaseIO.readUTF(bytes);
        int idx = 0;
        for (int i = 0; i < countryNames2.length; i++) {
            if (countryNames2[i].equals(content)) {
                idx = i;
                break;
            }
        }
        itemTitles[idx] = title;
        itemContents[idx] = content;
        itemAuthors[idx] = BaseIO.readUTF(bytes);
        itemDates[idx] = BaseIO.readUTF(bytes);
        itemLabels2[idx] = BaseIO.readUTF(bytes);
        itemPriorities[idx] = BaseIO.readInt(bytes);
        itemSizes[idx] = BaseIO.readInt(bytes);
        itemStatus[idx] = BaseIO.readShort(bytes);
        itemTypes2[idx] = BaseIO.readShort(bytes);
        itemCounts3[idx] = BaseIO.readInt(bytes);
        itemTimes[idx] = BaseIO.readLong(bytes);

        // 跳过其余字段
        BaseIO.readLong(bytes);
        BaseIO.readInt(bytes);
        BaseIO.readLong(bytes);
        if (quiet != 0) {
            TipDialog.showWarning(Localizer.getText(590, "di_提示国家加载", null));
        }
    }

    /**
     * 设置公告信息；标题为空时换成默认标题，否则发送者或国家为空时换成默认文字
     *
     * @param iconId 图标ID，经映射后保存
     */
    public static void setNotice(long time, long lastLoginTime, int iconId,
                                 String name, String title, byte content,
                                 String sender, String country) {
        LoginScreen2.lastLoginTime = time;
        keyText = name;
        bulletinTime = lastLoginTime;
        countryTime = ResIdMapper.mapResId((short) iconId);
        currentServerKey = title;
        noticeType = content;
        noticeSender = sender;
        countryName = country;

        if (title.equals("")) {
            currentServerKey = Localizer.getText(2043, "di_标题无", null);
        } else if (noticeSender.equals("")) {
            noticeSender = Localizer.getText(2043, "di_标题无", null);
        } else if (countryName.equals("")) {
            countryName = Localizer.getText(1580, "di_请选择", null);
        }
    }

    /**
     * 获取公告列表
     */
    public static void requestBulletinList(int page) {
        PassportSender.enqueue(57,
                new String("common/bulletin/list.action?"
                        + "session=" + PassportSender.getSessionToken()
                        + "&currentPage=" + (page)
                        + "&target=1,2,3,4,5,7,8,9,10,11,91"
                ));
    }

    /**
     * 布局按钮组：在 listRect 中按 rows 行、columns 列排布按钮，横向间隔10px，纵向间隔8px
     */
    public static void layoutPages(String groupName, int entryCount) {
        short x = cellSizes[0],
                y = cellSizes[1],
                w = cellSizes[2],
                h = cellSizes[3];
        LoginScreen2.tabIndex2 = entryCount;
        cellWidth = (w - (columns + 3) * 10) / columns; // 按钮宽
        cellHeight = (h - (rows + 2) * 8) / rows; // 按钮高

        // 按钮页在列表区域内居中
        int pageWidth = cellWidth * columns + (columns - 1) * 10;
        int pageHeight = cellHeight * rows + (rows - 1) * 8;
        pageBounds = new short[]{
                (short) (x + (w - pageWidth) / 2),
                (short) (y + (h - pageHeight) / 2),
                (short) pageWidth,
                (short) pageHeight
        };

        CommandGroupTable.removeGroup(groupName, true);
        CommandGroupTable.addGroup(groupName);
        int cellX = pageBounds[0];
        int cellY = pageBounds[1];
        currentPage2 = 1;
        lastPage = tabIndex2 % (rows * columns);
        entryCount2 = tabIndex2 >= rows * columns ? rows * columns : tabIndex2;
        pageCount = tabIndex2 / (rows * columns) + ((tabIndex2 % (rows * columns)) == 0 ? 0 : 1);
        if (lastPage == 0) {
            if (pageCount == 1) {
                lastPage = entryCount2;
            } else {
                lastPage = columns * rows;
            }
        }

        String[] buttonNames = new String[entryCount2];
        for (int i = 0; i < entryCount2; i++) {
            buttonNames[i] = groupName + "name" + i;
            // 创建了按钮文字名字
            CommandTable.addCommandValues(buttonNames[i], cellWidth, cellHeight);
            if (i < rows * columns) {
                if (i != 0 && i % columns == 0) {
                    cellX = pageBounds[0];
                    cellY += cellHeight + 8;
                    CommandGroupTable.addCommand(groupName, buttonNames[i], cellX, cellY);
                    cellX += cellWidth + 10;
                } else {
                    CommandGroupTable.addCommand(groupName, buttonNames[i], cellX, cellY);
                    cellX += cellWidth + 10;
                }
            }
        }
        selectedCell = 0;
        BaseInput.clearText();
    }

    /**
     * 加载某条公共信息
     *
     * @param id 公告id序号
     */
    public static void requestBulletinRead(String id) {
        PassportSender.enqueue(58, new String("common/bulletin/read.action?"
                + "session=" + PassportSender.getSessionToken()
                + "&bulletinId=" + id
                + "&target=1,6,91"
        ));
    }

    /**
     * 创建角色请求的应答
     *
     * @param bytes 应答数据
     * 结果 0:成功, 1:名称不可用, 2:角色已存在, 3:角色数已达上限, 4:未知错误, 其他:显示服务器消息
     */
    public static void onCreatePlayerReply(byte[] bytes) {
        BaseIO.openDis(bytes, "createPlayer");
        byte result = BaseIO.readByte("createPlayer");
        String string = BaseIO.readUTF("createPlayer"); // msg
        if (result == 0) {
            TipDialog.showNotice(Localizer.getText(2075, "di_登录国家", null)); // 0成功
            sendTimeRequest();
        } else if (result == (byte) 1) {
            TipDialog.showWarning(Localizer.getText(1496, "di_提示创败名不", null));
        } else if (result == (byte) 2) {
            TipDialog.showWarning(Localizer.getText(1497, "di_提示创败已在", null));
        } else if (result == 3) {
            TipDialog.showWarning("角色数已达上限");
        } else if (result == (byte) 4) {
            TipDialog.showWarning(Localizer.getText(1499, "di_提示创败未知", null));
        } else {
            TipDialog.showWarning(string);
        }
        BaseIO.closeDis("createPlayer");
    }

    /**
     * 翻页
     *
     * @param nextPage 0上一页，1输入页码，2下一页
     */
    public static void navigatePage(int nextPage) {
        int k = 0;
        if (nextPage == 0) {
            if (currentPage2 != 1 && pageCount != 1) {
                if (tabMode == 0) {
                    k = 1;
                } else if (tabMode == 1) {
                    if (serverNames[0].length > 0) {
                        k = 0;
                    } else {
                        k = 2;
                    }
                } else {
                    k = tabMode;
                }
                if (currentPage2 == 2) {
                    --currentPage2;
                    entryCount2 = rows * columns;
                } else if (serverNames[k][(currentPage2 - 2) * rows * columns] != null
                        && serverNames[k][(currentPage2 - 1) * rows * columns - 1] != null) {
                    --currentPage2;
                    entryCount2 = rows * columns;
                } else {
                    // 上一页数据未取到，联网加载
                    loadData("pre", (currentPage2 - 1), (k + 31));
                }
            }
        } else if (nextPage == 1) {
            if (pageCount > 1) {
                BaseInput.showText("compage", Localizer.getText(115, "di_标题输入页码", null),
                        "", 0, 1, 3, 1, false);
            }
        } else if (nextPage == 2 && currentPage2 != pageCount && pageCount != 1) {
            if (tabMode == 0) {
                k = 1;
            } else if (tabMode == 1) {
                if (serverNames[0].length > 0) {
                    k = 0;
                } else {
                    k = 2;
                }
            } else {
                k = tabMode;
            }
            if (serverNames[k][currentPage2 * rows * columns] != null
                    && serverNames[k][(currentPage2 + 1 == pageCount ? currentPage2 * rows * columns + lastPage : (currentPage2 + 1) * rows * columns) - 1] != null) {
                ++currentPage2;
                if (currentPage2 == pageCount) {
                    entryCount2 = lastPage;
                }
            } else {
                // 下一页数据未取到，联网加载
                loadData("post", (currentPage2 + 1), (k + 31));
            }
        }
    }

    /**
     * 读取应答并加载服务器列表
     *
     * @param bytes 数据流名
     */
    public static void onSessionReply(String bytes) {
        byte result = (byte) BaseIO.readByte(bytes);
        ActionDispatcher.dispatch(1, bytes);
        loadServerList(result);
        TipDialog.setVisible(false);
        nextState = 6;
        resetLayout();
    }

    /**
     * 客户端版本检查结果
     *
     * @param latestVersion 最新版本号
     * @param urls          第3项为静态资源根路径
     * @param errorCode     0、1、2时显示对应提示，其他继续登录流程
     */
    public static void onVersionCheck(String compatible, int serverTime, int latestVersion, String clientUrl, String alternateUrl, String[] urls, int errorCode) {
        String resourceUrl1 = clientUrl;
        String resourceUrl2 = alternateUrl;
        int newVersion = latestVersion;

        AppConfig.setAlternateUrl(resourceUrl2);
        AppConfig.setHttpClientUrl(resourceUrl1);
        AppConfig.setRetryCount(newVersion);

        if (urls.length >= 3) {
            String hdScriptPath = urls[2];
            ScriptManager.resourceRoot = hdScriptPath + "HDScript/";
        }

        if (errorCode == 0) {
            TipDialog.showWarning(LoginScreen.connectMessages[32]);
        } else if (errorCode == (byte) 1) {
            TipDialog.showWarning(LoginScreen.connectMessages[33]);
        } else if (errorCode == (byte) 2) {
            TipDialog.showWarning(LoginScreen.connectMessages[34]);
        } else if (newVersion > AppConfig.getChannelCode()
                && GameFlow.currentTimeMs() - ScriptManager.syncTime >= 604800000L) {
            // 有新版本且距上次提示已满7天
            ScriptManager.saveSyncTime(GameFlow.currentTimeMs());
            stage = 5;
            String[] onList = new String[]{"update", TipDialog.returnLabel};
            short[] priorities = new short[]{(short) 3295, (short) 2547};
            String[] labels = new String[]{"版本更新", "返回"};
            String title = Localizer.getText(1515, "re_提示更最新版",
                    new String[][]{{"当前版本", AppConfig.getClientType()}, {"最新版本", "" + newVersion}});
            TipDialog.showList(title, onList, priorities, labels, 0);
            return;
        } else {
            loadStage = 1;
            // onLoginTap() in the first commit (defined in no part): reached only from an enter into
            // the game (submitRequest), it goes on with the listed role's pick (4118, whose
            // answer onLoginResult sends the game login), as onMenuAction(8) picks another role
            ConfigValues.changeServer(bulletinTime);
            bulletinTitles = null;
            rawDataBlocks = null;
        }
    }

    public static void setState(byte state) {
        lastState = state;
    }

    /**
     * 按类型联网请求区服列表数据：
     * pre 上一页，post 下一页，digpage 跳页，bakload 后台加载
     *
     * @param queryType 加载类型
     * @param navigator 页码
     * @param indexTemp 区服类型编号
     */
    public static void loadData(String queryType, int navigator, int indexTemp) {
        if (bakloadPending && !queryType.startsWith("bakload")
                && inputName.equals("")) {
            // 后台加载进行中，先记下这次请求
            inputName = new String(
                    queryType + '_' + navigator + '_'
                            + indexTemp);
            hasPendingKey = false;
            return;
        } else if (autoLoginDone && fileCount > 0 && !(cachedItemCount == fileCount)) {
            indexMap[0] = new int[fileCount];
            for (int i = 0; i < fileCount; i++) {
                indexMap[0][i] = -1;
            }
            for (int i = 0; i < fileCount; i++) {
                for (int k = 0; k < idTable[2].length; k++) {
                    if (fileNames[i].equals(idTable[2][k])) {
                        indexMap[0][i] = k;
                        break;
                    }
                }
            }
        }

        if (!inputName.equals("")) {
            // 执行记下的请求
            String[] split = ExtAPI.split(inputName, "_");
            inputCode = split[0];

            if (inputCode.startsWith("digpage")) {
                inputCode = inputCode + "_" + BaseUtil.intValue(split[1]);
            }
            hasPendingKey = true;
            logEvent((BaseUtil.intValue(split[1]) - 1) / 6 + 1,
                    BaseUtil.intValue(split[2]));
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            return;
        }

        hasPendingKey = false;
        if (queryType.startsWith("bakload")) {
            if (experienceMode) {
                ++bakloadAttempt;

                // 每页80条，找到还有未取页的区服类型
                for (int i = 0; i < levelCounts.length; i++) {
                    if (bakloadAttempt * 80 >= levelCounts[i][3]) {
                        continue;
                    }
                    String cc = new String("cType=" + AppConfig.getSystemInfo()
                            + "&" + "cVersion=" + AppConfig.getChannelCode());
                    String cmdTarget = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,30,31,32,33,41,61,91";

                    String accountQuery = buildAreaQuery(

                            sessionKey, account, accountDomain, password,
                            AppConfig.getAppId(), AppConfig.getChannelId(), cc, AppConfig.getChannelId(),

                            80, bakloadAttempt, -1, cmdTarget);

                    PassportSender.enqueue(50, accountQuery);
                    currentRequest = new String((i + 1) + "`" + bakloadAttempt + "`80");
                    dataSent = true;

                    bakloadPending = true;
                    return;
                }
            } else {
                // 补取缺失的大区服务器信息
                for (int i = 0; i < levelCounts.length; i++) {
                    for (int j = 0; j < levelCounts[i][3]; j++) {
                        if (serverNames[i][j] == null) {
                            inputCode = "bakload";
                            logEvent((j / 36) + 1, (i + 31));
                            return;
                        }
                    }
                }

                if (!autoLoginDone) {
                    dataSent = true;
                }
            }

            ++bakloadRetries;
            if (bakloadRetries >= 2) {
                PassportSender.closeAll();
            }
        } else if (queryType.startsWith("pre")) {
            inputCode = "pre";
            logEvent((navigator - 1) / 6 + 1, indexTemp);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (queryType.startsWith("post")) {
            inputCode = "post";
            logEvent((navigator - 1) / 6 + 1, indexTemp);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        } else if (queryType.startsWith("digpage")) {
            inputCode = "digpage_" + navigator;
            logEvent((navigator - 1) / 6 + 1, indexTemp);
            TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
        }
    }

    public static String buildAreaQuery(String session, String username, String domain, String password, String channelId,
                                        String source, String extraParams, String gameKey, int pageSize, int currentPage,
                                        int pageTarget, String target) {
        String accountTemp;
        String regionIdsTemp;
        accountTemp = BaseUtil.urlEncode(username);
        String param = "common/area/list.action?";
        if (session != null && !session.equals("")) {
            param = "common/area/list.action?session=" + session + "&";
        }

        if (!accountTemp.equals("")) {
            param += "username=" + accountTemp;
        }

        if (domain != null && !domain.equals("")) {
            param += "@" + domain;
        }

        if (!accountTemp.equals("")) {
            param += "&password=" + password;
        }

        param += "&channelId=" + channelId;

        param += "&imei=" + BaseExt.getIMEI();

        param += "&macId=" + BaseExt.getMacId();

        param += "&source=" + source;

        if (extraParams != null) {
            regionIdsTemp = extraParams;
            if (!regionIdsTemp.startsWith("&")) {
                regionIdsTemp = "&" + regionIdsTemp;
            }
            param += regionIdsTemp;
        }

        param += "&gameKey=" + gameKey;

        param += "&pageSize=" + pageSize;

        param += "&currentPage=" + currentPage;

        if (pageTarget != -1) {
            param += "&pageTarget=" + pageTarget;
        }

        param += "&target=" + target;
        return param;
    }

    /**
     * 请求注册账号
     *
     * @param realName 真实姓名，与身份证号都不为空时才提交
     * @param idCard   身份证号
     * @param quick    为1时多请求目标4
     */
    public static void requestLogin(String username, String password, String repeatPassword, String realName, String idCard, int quick) {
        String realNameText = realName;
        if (realNameText == null) {
            realNameText = "";
        }
        String idCardText = idCard;
        if (idCardText == null) {
            idCardText = "";
        }
        String extraParams = new String("cType=" + AppConfig.getSystemInfo());
        String target;
        if (quick == 1) {
            target = "1,3,4,81,91";
        } else {
            target = "1,3,81,91";
        }

        String url;
        url = buildAreaUrl(
                username, password, repeatPassword,
                realNameText, idCardText,
                AppConfig.getAppId(), AppConfig.getChannelId(), extraParams,
                target, quick);

        PassportSender.enqueue(51, url);
    }

    public static void requestPasswordChange(String username, String oldPassword, String newPassword, String newPassword2) {
        String usernameEnc = username + "@" + GameConfig.getChannelSuffix();
        PassportSender.enqueue(52, (new String("system/user/password.action?"
                + "username=" + usernameEnc
                + "&oldPassword=" + oldPassword
                + "&newPassword=" + newPassword
                + "&repeatPassword=" + newPassword2
        )));

    }

    public static String buildAreaUrl(String username, String password, String repeatPassword, String realName,
                                      String idCard, String channelId, String source, String extraParams,
                                      String target, int quick) {
        String url = "system/user/register.action?";
        String param = "username=" + username;
        url += param;

        param = "password=" + password;
        url += "&" + param;

        param = "repeatPassword=" + repeatPassword;
        url += "&" + param;

        param = "channelId=" + channelId;
        url += "&" + param;

        if (realName != null && !realName.equals("")) {
            if (idCard != null && !idCard.equals("")) {
                param = "realName=" + BaseUtil.urlEncode(realName);
                url += "&" + param;

                param = "IdCard=" + idCard;
                url += "&" + param;
            }
        }

        param = "imei=" + BaseExt.getIMEI();
        url += "&" + param;

        param = "source=" + source;
        url += "&" + param;

        param = ("quick=" + quick);
        url += "&" + param;

        if (extraParams != null) {
            param = extraParams;
            if (!param.startsWith("&")) {
                param = "&" + param;
            }
            url += param;
        }

        param = "target=" + target;
        url += "&" + param;

        param = "cVersion=" + AppConfig.getChannelCode();
        url += ("&" + param);

        return url;
    }

    /**
     * 账号登录的应答
     *
     * @param bytes 应答数据
     */
    public static void onAccountLoginReply(byte[] bytes) {
        BaseIO.openDis(bytes, "accountLogin");
        byte states = BaseIO.readByte("accountLogin");
        long packetId = BaseIO.readLong("accountLogin");
        TipDialog.setVisible(false);
        if (states == loginOkCode) {
            GameFlow.showServerError(-2);
            PacketBuffer.setCurrentPacketId(packetId);
        } else if (states == loginDataCode) {
            PacketBuffer.add((short) 4100, buildLoginData());
            GameSettings.saveAccount(account, rememberPassword ? password : "",
                    accountName, rememberPassword);
        } else if (states == reloginCode) {
            GameSettings.saveAccount(account, rememberPassword ? password : "",
                    accountName, rememberPassword);
            PacketBuffer.setCurrentPacketId(packetId);
            loadNoticeData("accountLogin");
        } else if (states == dataSyncCode) {
            setState((byte) 1);
            TipDialog.showNotice(Localizer.getText(1594, "di_国家数据", null));
            sendCountryRequest(1, 3);
        } else if (states == wrongPasswordCode) {
            TipDialog.showWarning(LoginScreen.connectMessages[8]);
        } else if (states == accountLockedCode) {
            TipDialog.showWarning(LoginScreen.connectMessages[9]);
        } else if (states == serverMessageCode) {
            TipDialog.showWarning(BaseIO.readUTF("accountLogin"));
        } else if (states == noopCode) {
        } else if (states == bannedCode) {
            TipDialog.showScrollingText(Localizer.getText(2876, "di_登录封号提示", null), 1);
        } else if (states == ipLimitCode) {
            TipDialog.showScrollingText("IP达到最大登录数，登录失败！", 1);
        } else {
            TipDialog.showWarning(LoginScreen.connectMessages[10]);
        }
        GameClock.load("accountLogin");
        BaseIO.closeDis("accountLogin");
    }

    /**
     * 发送国家信息请求：name 为空时按 id 查询，否则按名称查询
     */
    public static void requestCountryInfo(long type, String data, int pn) {
        byte[] bytes;
        BaseIO.openDos("reqCountryInfo");
        if (data == null) {
            BaseIO.writeByte("reqCountryInfo", (byte) 0);
            BaseIO.writeLong("reqCountryInfo", type);
        } else {
            BaseIO.writeByte("reqCountryInfo", (byte) 1);
            BaseIO.writeUTF("reqCountryInfo", data);
        }
        BaseIO.writeByte("reqCountryInfo", (byte) pn);
        bytes = BaseIO.dos2DataArray("reqCountryInfo");
        BaseIO.closeDos("reqCountryInfo");

        PacketBuffer.add((short) 4106, bytes);
    }

    public static byte[] packLong(long value) {
        byte[] bytes;
        BaseIO.openDos("data");
        BaseIO.writeLong("data", value);
        bytes = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return bytes;
    }

    public static byte[] packLoginInfo(String name, byte flag, int type, long id) {
        byte[] bytes;
        BaseIO.openDos("data");
        BaseIO.writeUTF("data", name);
        BaseIO.writeByte("data", flag);
        BaseIO.writeByte("data", (byte) type);
        BaseIO.writeLong("data", id);
        bytes = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return bytes;
    }

    /**
     * 发送登录基础信息
     */
    public static void sendLoginBaseInfo(String first, String second, String third) {
        byte[] mBaseInfo;
        BaseIO.openDos("loginBaseinfo");
        BaseIO.writeUTF("loginBaseinfo", first);
        BaseIO.writeUTF("loginBaseinfo", second);
        BaseIO.writeUTF("loginBaseinfo", third);
        mBaseInfo = BaseIO.dos2DataArray("loginBaseinfo");
        BaseIO.closeDos("loginBaseinfo");

        PacketBuffer.add((short) 4099, mBaseInfo);
    }

    public static void init() {
        nextState = 3;
        advanceState();
        resetState();

        setHostInfo(gameVersion, serverId, serverPort, areaId);
        setSessionKey(lastMessage, bulletinId);

        generateRandomRoleName();
        loadData("bakload", 0, 0);
    }

    public static String gameName;
    public static String gameVersion;
    public static int serverId;
    public static int serverPort;
    public static int areaId;
    public static int platformId;
    public static int userId;
    public static String userName;
    public static String[] resourceUrls;
    public static int loginFlags;
    public static String extraParams;
    public static int[] buttonIdsA;
    public static boolean regCodeClicked;
    public static String regCode = "comlistregedit";
    public static String buttonLabels;
    public static String[] textureSprites;

    // Releases the login screen's resources and sprites.
    public static void clearAllResources() {
        // Cleared first so a pending reset is dropped even if a sprite loop below throws on a null
        // array.
        resetPending = false;
        BaseRes.clearRes(2975);
        BaseRes.clearRes(5524);
        BaseRes.clearRes(5523);
        // The sprite arrays, brandSprite and cloudSpriteA must be set before this call; a null
        // array throws.
        for (int i = 0; i < textureSprites.length; i++) {
            BaseRes.clearSprite(textureSprites[i], true);
        }
        for (int i = 0; i < bootSprites.length; i++) {
            BaseRes.clearSprite(bootSprites[i], true);
        }
        for (int i = 0; i < backgroundSprites2.length; i++) {
            BaseRes.clearSprite(backgroundSprites2[i], true);
        }

        BaseRes.clearSprite(brandSprite, true);
        BaseRes.clearSprite(cloudSpriteA, true);
    }

    // Stores the launch parameters, passes the user data on to AppConfig and registers the HTTP resource channel.
    public static void setLaunchParams(String gameName, String gameVersion, String channelId, int serverId,
            int serverPort, int areaId, int platformId, int userId, String userName, String sessionToken,
            String[] resourceUrls, int loginFlags, String extraParams) {
        LoginScreen2.gameName = gameName;
        LoginScreen2.gameVersion = gameVersion;
        LoginScreen2.channelId = channelId;
        LoginScreen2.serverId = serverId;
        LoginScreen2.serverPort = serverPort;
        LoginScreen2.areaId = areaId;
        LoginScreen2.platformId = platformId;
        LoginScreen2.userId = userId;
        LoginScreen2.userName = userName;
        LoginScreen2.sessionToken = sessionToken;
        LoginScreen2.resourceUrls = resourceUrls;
        LoginScreen2.loginFlags = loginFlags;
        LoginScreen2.extraParams = extraParams;
        // the names that the server choice's readers (processStep, onButton, onResponse) read
        productName = gameName;
        footerText = gameVersion;
        accountId = userName;
        bindState2 = loginFlags;
        // and those that the way in with a listed role (submitRequest) reads
        accountKey = sessionToken;
        extraArgs = resourceUrls;
        extraTag = sessionToken;
        AppConfig.setUserName(userName);
        AppConfig.setSessionId(sessionToken);
        AppConfig.setUserId(userId);
        // The script path is set only when a third URL is given; with fewer, scriptBasePath keeps
        // its previous value.
        if (resourceUrls.length >= 3) {
            ScriptManager.resourceRoot = resourceUrls[2] + "HDScript/";
        }
        // Index 0 is read without a length check, so an empty resourceUrls array throws here after
        // the fields are already stored.
        BaseRes.addHttpResChannel(AppConfig.getSessionId(), resourceUrls[0], 5120);
        // The buffer size comes from a table indexed by setting 12, so that setting must stay
        // within bufferSizes.
        BaseRes.setResBufSize(ScriptManager.resBufferSizes[ScriptManager.getSetting(12)]);
    }

    // Draws the strip outwards from startX in both directions, then repeats it to the right until the screen width is filled.
    public static void drawPngStrip(int startX, int y, short[] spriteStrip) {
        int x = startX;
        // The first pass walks the strip backwards leftwards from startX, the second walks it
        // forwards rightwards, so one full copy lies on each side of startX.
        for (int i = 0; i < spriteStrip.length * 2; i++) {
            if (i < spriteStrip.length) {
                short spriteID = spriteStrip[spriteStrip.length - 1 - i];
                int width = BaseRes.getResWidth(spriteID, 0);
                // A sprite is drawn only when it overlaps the screen horizontally; x is its right
                // edge here, so x - width is its left edge.
                if (x >= 0 && x - width < DialogUi.screenWidth) {
                    BaseRes.drawPng(spriteID, x - width, y, 0);
                }
                x -= width;
            } else {
                if (i == spriteStrip.length) {
                    // Resetting x to startX makes the rightward copy begin exactly where the
                    // leftward copy began.
                    x = startX;
                }
                short spriteID = spriteStrip[i - spriteStrip.length];
                int width = BaseRes.getResWidth(spriteID, 0);
                if (x < DialogUi.screenWidth && x + width >= 0) {
                    BaseRes.drawPng(spriteID, x, y, 0);
                }
                x += width;
            }
        }

        // At most one extra copy is added, so a strip narrower than a third of the screen can
        // still leave a gap on the right.
        for (int i = 0; i < spriteStrip.length && x < DialogUi.screenWidth; i++) {
            short spriteID = spriteStrip[i];
            int width = BaseRes.getResWidth(spriteID, 0);
            if (x < DialogUi.screenWidth && x + width >= 0) {
                BaseRes.drawPng(spriteID, x, y, 0);
            }
            x += width;
        }
    }

    public static void start() {}

    public static void stopSounds() {}

    public static void pauseGame() {}

    public static void playSound(String soundName) {}

    public static void removeSprite(String spriteKey) {}

    public static void stop() {}

    public static void resumeGame() {}

    public static void destroy() {}

    // members the menus use (app.ui2.FirstMenuScreen's relogin)
    /** Relogin from the in-game system menu: drops the lists, menus and buttons of the scene left. */
    public static void clear() {
        MenuController.releaseResources();
    }
    // end of members the menus use
    // members BattleScreen uses
    /** The channel white list flag that the login flow keeps in FeatureFlags. */
    public static boolean isChannelWhitelisted() {
        return FeatureFlags.isChannelWhitelisted();
    }
    // end of members BattleScreen uses

    // members ValidateFlow/PayFlowState use (the same relogin steps as the menus' clear())
    public static void releaseResources() {
        clear();
    }
    // end of members ValidateFlow/PayFlowState use

    // members LoginScreen2 itself calls (added: no first-commit body found)
    /**
     * Lays out one page of a list the way layoutGrid does, gridCols2 x gridRows2 items a page, each
     * command named prefix + its absolute index (the ids drawActivityList reads). Returns the number
     * of items on that page.
     */
    static int layoutListPage(String prefix, int count, short[] bounds, int page) {
        int perPage = gridCols2 * gridRows2;
        int colSpacing = 10;
        int rowSpacing = 8;
        int itemW = (bounds[2] - colSpacing * (gridCols2 + 1)) / gridCols2;
        int itemH = (bounds[3] - rowSpacing * (gridRows2 + 1)) / gridRows2;
        int onPage = Math.max(0, Math.min(perPage, count - (page - 1) * perPage));
        CommandGroupTable.removeGroup(prefix, true);
        CommandGroupTable.addGroup(prefix);
        for (int i = 0; i < onPage; i++) {
            String id = prefix + ((page - 1) * perPage + i);
            CommandTable.addCommandValues(id, itemW, itemH);
            CommandGroupTable.addCommand(prefix, id, bounds[0] + colSpacing + (i % gridCols2) * (itemW + colSpacing),
                    bounds[1] + rowSpacing + (i / gridCols2) * (itemH + rowSpacing));
        }
        scrollOffset2 = 0;
        return onPage;
    }

    /** The server/activity list page pageNumber (onPageButton); itemCount is what drawActivityList draws. */
    public static void layoutActivityList(String prefix, int count, short[] bounds) {
        itemCount = layoutListPage(prefix, count, bounds, pageNumber);
    }

    /** The activity list page activityPage (updateActivityList's page input). */
    public static void loadListPage(String prefix, int count, short[] bounds) {
        int perPage = gridCols2 * gridRows2;
        activityPageCount = count / perPage + (count % perPage == 0 ? 0 : 1);
        activityItemCount = layoutListPage(prefix, count, bounds, activityPage);
    }

    /**
     * Role creation setup (nextState 3): places the role area (image 10497, centred in panel 10406,
     * the split rowGap assumes) and the portrait box inside it, then builds the menu. buildRoleScreen
     * reads the boxes as roleAreaRect/figureRect/infoRect, drawCreateRoleScreen as choiceCodes and
     * the two 4468 border pieces bounds (left) and buttonPosB (right, mirrored).
     */
    public static void beginLogin() {
        updatePanelSize(0, 0);
        int areaW = BaseRes.getResWidth(10497, 0);
        int areaH = BaseRes.getResHeight(10497, 0);
        int areaX = panelX + (panelWidth - areaW) / 2;
        int areaY = panelY + (BaseRes.getResHeight(10406, 0) - areaH) / 2;
        roleAreaRect = new int[]{areaX, areaY, areaW, areaH};
        choiceCodes = roleAreaRect;
        int frameW = BaseRes.getResWidth(4468, 0);
        int frameH = BaseRes.getResHeight(4468, 0);
        int portraitW = BaseRes.getResWidth(8228, 0);
        infoGap = 10;
        short boxX = (short) (areaX + infoGap);
        short boxY = (short) (areaY + (areaH - frameH) / 2);
        figureRect = new short[]{boxX, boxY, (short) (frameW * 2 + portraitW), (short) frameH};
        infoRect = figureRect;
        bounds = new short[]{boxX, boxY, (short) frameW, (short) frameH};
        buttonPosB = new short[]{(short) (boxX + frameW + portraitW), boxY, (short) frameW, (short) frameH};
        // the previous / next role arrows that handleRoleNameInput reads are these two pieces
        leftArrowRect = bounds;
        rightArrowRect = buttonPosB;
        // drawCreateRoleScreen's greeting/prompt box (cellBounds): the box above the role area in the
        // same panel 10406, as layoutLoginPanel places it for the login (listRect)
        cellBounds = new short[]{(short) (panelX + margin * 2), (short) (panelY + rowGap), (short) (panelWidth - margin * 2 + margin), (short) headerHeight};
        buildRoleScreen();
        // the screen opens on its input (updateState's scene 1), as after the agreement (scene 7)
        currentScene = 1;
    }

    /** Runs the setup of the state nextState names: 3 role creation, 4 loading, 1 session (as the callers pair them). */
    public static void advanceState() {
        if (nextState == 3) {
            // the role screen (listRect) that the account panel draws behind its pages, as the
            // role list's way in (initLoadScreen) lays it out; role creation's boxes read its rowGap
            layoutLoginPanel();
            beginLogin();
        } else if (nextState == 4) {
            initLoadScreen();
        } else if (nextState == 1) {
            initSession();
        }
    }
    /**
     * Country choice (nextState 6) after the session reply loaded the server list: initCountryList lays
     * out the answer's countries that are the game's (countryNames: the map's list, built by getCountryCode).
     */
    public static void resetLayout() {
        MapView.getCountryCode("");
        countryNames = MapView.countryNames;
        initCountryList();
    }

    /** Hands the login mode to the channel login (ChargeManager.getLoginMode() picks the next state). */
    public static void applyLoginMode() {
        ChargeManager.setLoginMode(loginMode);
    }
    /** The chosen account suffix host (suffix list), kept beside suffixHosts. */
    public static void setSuffixHost(String host) {
        currentSuffix = host;
    }

    /** The channel's account suffix (jifengy/ydjd set it with the account title). */
    public static void setR(String suffix) {
        setSuffixHost(suffix);
    }

    /** The Vietnamese build (its notice at the caller is Vietnamese): the YueNan channels. */
    public static boolean isOverseasVersion() {
        return GameConfig.getMotherChannelId().startsWith("YueNan") || GameConfig.getChannelId().startsWith("YueNan");
    }
    /** drawMode 7 (after initSuffixList, drawn by drawSuffixList): the suffix list; 0 or 1 once it closes. */
    public static int updateServerDialogState() {
        return tryNextSuffix();
    }
    /** The create-role request: the 4103 packet (name, gender, portrait, time) reportRegisterStatus sends. */
    public static void sendCreateRole() {
        reportRegisterStatus();
    }

    /** Sub state 2 after its tip is answered: the background list is asked for again, as updateEnterGame does. */
    public static void retryLoad() {
        loadData("bakload", 0, 0);
    }
    /** The server list's page buttons 0 previous, 1 page input, 2 next (button 3 closes): navigatePage. */
    public static void onServicePageButton(int button) {
        navigatePage(button);
    }
    /**
     * The transfer instruction view (showTransferInstr, drawn by drawTransferPanel), as checkDetailList
     * runs openDetail's view: 0 once its close button is pressed, -1 while it stays open.
     */
    public static int checkTransferInstr() {
        if (MenuBuffer.runMenu(challengeDetailName, 3).endsWith("2")) {
            return 0;
        }
        VerticalScrollCache.handleInput("transferredinstr", 3);
        return -1;
    }
    // end of members LoginScreen2 itself calls
    // members LoginScreen2 calls (login-e)
    /** releaseLoginAssets: frees the login backdrop sprites and images that the backdrop builder made (clearAllResources). */
    public static void releaseScreen() {
        clearAllResources();
    }
    /** The bind answer's yes / no tip; focusNo puts the focus on the no button first. */
    public static void showConfirm(String text, boolean focusNo) {
        TipDialog.showConfirm(text, focusNo ? 1 : 0);
    }
    /** openRealNamePanel: the typed name and id number start empty, as when the panel is closed (handleFlow stage 11). */
    public static void prepareRealNameInput() {
        realNameValues = new String[]{"", "", ""};
    }
    // end of members LoginScreen2 calls (login-e)
    // members LoginScreen, StartupScene and LoginScreen2 itself call (s2)
    /**
     * The anti-addiction answer (LoginScreen.handleInputResult) asks how the real-name check was
     * made: 0 while the new login (scene 71) holds its real-name form, whose input opens again
     * (restartCheck); 1 in the game, where a notice or the list answers.
     */
    public static int getCheckMode() {
        return GameFlow.getScene() == 71 ? 0 : 1;
    }

    /** The real-name form opens again, as handleFlow's stage 12 does when its tip is declined. */
    public static void restartCheck() {
        stage = 11;
        reloadPanelSize();
        layoutRealNamePanel();
    }

    /**
     * StartupScene's login check (platform form 3): the first call starts the SDK login
     * (startSdkLogin); 2 when the channel gives no SDK session (the intro and the login screens
     * follow), 1 once the passport login of the SDK session set the session token, 2 as well when
     * no answer came within the login timeout the login notices use; -1 while it waits.
     */
    public static int pollResult() {
        if (sdkLoginState < 0) {
            startSdkLogin();
            return -1;
        }
        if (sdkLoginState == 1) {
            return 2;
        }
        if (!PassportSender.getSessionToken().equals("")) {
            return 1;
        }
        if (BaseUtil.getCurTime() - sdkLoginStartTime >= (AppConfig.hostList.length + 1) * 30000L) {
            sdkLoginState = 1;
            return 2;
        }
        return -1;
    }

    /** paintPanel's kind 2: the list panel, drawn as stage 9 draws the activity list. */
    public static void paintListPanel() {
        drawActivityList(14, 14);
    }

    /**
     * The login panels' text is drawn (the account may be drawn clipped to its field): the clip
     * goes back to the whole screen before the check mark is drawn.
     */
    public static void releaseBuffers() {
        BasePaint.setClip(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
    }

    /** Stage 3 (drawRoleList, handleRoleInput): the role list page that initLayout4 lays out ("rolepagebtn", roleListName2). */
    public static void layoutConfigPanel() {
        initLayout4();
    }

    /** Result 5 on the channels without their own account page: the account bind request (type 55). */
    public static void openBindPage() {
        requestAccountBind();
    }

    /** Stage 6 once its tip is gone: back to the login panel, as stage 8 goes back. */
    public static void handleLoginPanel() {
        stage = 1;
        layoutLoginPanel();
    }

    /** The register panel's menu has taken this frame's keys: they are dropped. */
    public static void flushCache() {
        BaseInput.clearKeyEvent();
    }

    /** The login panel's menu has taken this frame's keys: they are dropped. */
    public static void recycleImages() {
        BaseInput.clearKeyEvent();
    }

    /**
     * The value image of each game setting (drawGameSetPanel: optionValues[i][counters[i]]). The
     * first commit gives no table for it; nothing fills it.
     */
    public static short[][] optionValues = new short[17][5]; // zeros: 17 settings, up to 5 values (settingOptions)

    /**
     * Sub state 3 (entered again after a warning, a retry or the activity code, with initMain's
     * "bakload" request out): once the server list has answered, the list takes input as in sub
     * state 1.
     */
    public static void updateServerPick() {
        if (!bakloadPending) {
            loadMode = 1;
        }
    }

    /** updateConfirmDialog's second button: the bind answer's yes / no tip, as updateBindResult opens it. */
    public static void openConfirmPopup(boolean focusNo) {
        showConfirm(bindMessage, focusNo);
    }

    /** checkStoredFlag: the stored byte says the saved login no longer holds: the saved account is cleared. */
    public static void resetStoredData() {
        GameSettings.saveAccount("", "", "", false);
    }

    /** layoutPage: the focused row and the scroll of the list start again at the given values. */
    public static void resetScroll(int offset, int scroll) {
        itemOffset = offset;
        scrollOffset2 = scroll;
    }

    /** layoutBeginPage: the login page's images and texts are loaded ahead of use. */
    public static void prepareBeginPage() {
        preloadLoginAssets();
    }

    /**
     * initSideButtons: the login page is laid out (layoutBeginPage) and its panel rectangle kept
     * for the hint above it; the side buttons stack up from the bottom edge of the screen.
     */
    public static void initLoginLayout() {
        layoutBeginPage();
        loginPanelRect = new short[]{(short) panelX, (short) panelY, (short) panelWidth, (short) panelHeight};
        bottomAnchorRect = new short[]{0, (short) BaseUtil.getScreenH(), (short) BaseUtil.getScreenW(), 0};
    }

    /** drawMode 15 (after startLogin): the bind answer flow, 0 once it ends. */
    public static int updateServerDialog() {
        LoginHelper.bindResponse = LoginScreen.gameText;
        return updateBindResult();
    }

    /** The server move's result (openDetailAt): shown as the other platforms show it (ShiftMenu.showShiftResult). */
    public static void selectButtonPage(String text, int type, int index) {
        ShiftMenu.showShiftResult(type, text);
    }
    // end of members LoginScreen, StartupScene and LoginScreen2 itself call (s2)

    // values the first commit declares blank: the plainest working form (see README)
    static {
        // the two background tiles (index 0 and 1)
        backgroundSprites = new String[]{"", ""};
        // icons 0-5 (draw reads index 5; init sets positions 2, 3 and 5 itself)
        iconSpriteNames = new String[]{"", "", "", "", "", ""};
        iconPositions = new short[6];
        // draw lays the bottom strip at barY[1] minus the height of 5524 and the top strip at
        // barY[0], the band of 5523; clearAllResources frees 5523 and 5524 with the bars
        topBarBounds = new short[]{5523};
        bottomBarBounds = new short[]{5524};
        // initLoading2's backdrop sprites, declared and set nowhere: their names, no boot sprites
        cloudSpriteA = "";
        brandSprite = "";
        bootSprites = new String[0];
        // clearAllResources' texture sprites, declared and set nowhere: none
        textureSprites = new String[0];
        // the two sliding sprites (animateSprites pairs index 0 with 1)
        backgroundSprites2 = new String[]{"", ""};
    }
}
