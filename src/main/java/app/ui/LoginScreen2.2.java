package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.ui2.AttackMsgs;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;

// Login screen: lays out and draws the help panel, lays out the login panel,
// polls the country list and dispatches the current stage.
// Members used here and declared elsewhere in the class:
//   public static int hitTestIcon()
//   public static void updatePanelSize(int i2, int i3)
//   public static void drawGameSetPanel()
//   public static boolean isChannelWhitelisted()
//   public static boolean isWindowsPhonePlatform()
//   public static void requestBulletinList(int i2)
//   requestCountryInfo(long, ..., int)
public class LoginScreen2 {

	public static int panelWidth = 360;
	public static int panelHeight = 240;
	public static short[] colorPalette;
	public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
	public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
	public static byte loadState;
	public static byte RESOURCE_INTRO_STATE = 1;
	public static byte RESOURCE_ILLUSTRATION_STATE = 2;

	public static String commonListName = "commonlistFCMMain";
	public static String countryListName = "comlistcountrychoose";
	public static String helpListName = "comlisthelp";
	public static String loginListKey = "comlistLogin";
	public static String countryLabelName = "lablecountrychoose";
	public static byte stage;

	public static byte currentState;

	public static String accountName = "";
	public static String accountWarning;
	public static int cellX;

	public static int buttonWidth;
	public static int buttonHeight;
	public static int margin;
	public static int headerHeight;
	public static short[] bottomRect;
	public static int itemTopOffset;
	public static int selectedIndex;
	public static int firstItemY;
	public static int firstItemX;

	public static String[] itemTitles;
	public static int loginState;
	public static String infoText;
	public static int colorNormal;
	public static String[] helpKeyNames;
	public static short[] listRect;
	public static short[] buttonPosB;
	public static int rowGap;
	public static int itemGap;
	public static String loginItemListKey = "loginitemlist";

	public static String[] cachedItems;

	public static int bottomGap;

	public static int buttonHeight2;

	public static short[] helpIconIds;
	public static short[] helpBadgeIds;

	public static boolean loaded;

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
		CommandBuffer.addSized(closeKeys[0],
				BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
		MenuBuffer.addPositionedItem(helpListName, closeKeys[0],
				panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);

		if (PlatformInfo.getMotherChannelId().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8635, 8647 };
			helpBadgeIds = new short[] { 3264, 5977 };
		} else if (PlatformInfo.getChannelNum().equals("")
				|| PlatformInfo.getChannelNum().equals("")
				|| PlatformInfo.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "help_net" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 6300 };
		} else if (PlatformInfo.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "updatePasswordhelp", "help_net" };
			helpIconIds = new short[] { 8635, 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 10608, 6300 };
		} else if (PlatformInfo.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "updatePasswordhelp" };
			helpIconIds = new short[] { 8635, 8647 };
			helpBadgeIds = new short[] { 3264, 10608 };
		} else if (PlatformInfo.getChannelNum().equals("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8635, 8647 };
			helpBadgeIds = new short[] { 3264, 5977 };
		} else if (isChannelWhitelisted()) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "help_net" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 6300 };
		} else {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword", "help_net" };
			helpIconIds = new short[] { 8635, 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 5977, 6300 };
		}

		if (PlatformInfo.getMotherChannelId().startsWith("Nine1")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("jifengy")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("chinashouyou")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("lenovo")
				|| PlatformInfo.getMotherChannelId().startsWith("sogou")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("baiduy")
				|| isWindowsPhonePlatform() && PlatformInfo.getChannelNum().equals("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("youxitang")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| "".equals(PlatformInfo.getChannelNum())) {
			helpKeyNames = new String[] { "helpconnectguesthelp" };
			helpIconIds = new short[] { 8635 };
			helpBadgeIds = new short[] { 3264 };
		} else if (PlatformInfo.getMotherChannelId().startsWith("tencent")
				|| PlatformInfo.getMotherChannelId().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 7752 };
		} else if (PlatformInfo.getMotherChannelId().startsWith("appstoreTX")
				|| PlatformInfo.getMotherChannelId().startsWith("tiantian")
				|| PlatformInfo.getMotherChannelId().startsWith("Qzone")
				|| PlatformInfo.getMotherChannelId().equals("")
				|| PlatformInfo.getMotherChannelId().equals("")
				|| PlatformInfo.getMotherChannelId().startsWith("djgame")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getChannelId().startsWith("")
				|| isWindowsPhonePlatform()) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "help_net" };
			helpIconIds = new short[] { 8635, 8600 };
			helpBadgeIds = new short[] { 3264, 6300 };
		} else if (PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("aigame")
				|| PlatformInfo.getChannelId().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 5977 };
		} else if (PlatformInfo.getChannelNum().startsWith("")) {
			helpKeyNames = new String[] { "helpconnectguesthelp", "helpfindpassword" };
			helpIconIds = new short[] { 8647, 8600 };
			helpBadgeIds = new short[] { 3264, 5977 };
		}

		int itemWidth = BaseRes.getResWidth(10174, 0);
		int itemHeight = BaseRes.getResHeight(10174, 0);
		AttackMsgs.CommandGroupTable.removeGroup("NewHelpCmd", true);
		// The help buttons are only added when the group is freshly created
		if (AttackMsgs.CommandGroupTable.addGroup("NewHelpCmd") == 0) {
			int gap = (colorPalette[2] - helpKeyNames.length * itemWidth)
					/ (helpKeyNames.length + 1);
			int top = (colorPalette[3] - itemHeight) / 2;
			for (int i = 0; i < helpKeyNames.length; i++) {
				AttackMsgs.ButtonTable.addSized(helpKeyNames[i], itemWidth, itemHeight);
				AttackMsgs.CommandGroupTable.addPositionedItem("NewHelpCmd",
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
			TagPanels.runTabs(countryLabelName, 3);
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

		if (ExitMenu.pendingMode == 0) {
			buttonLabels = new String[] { "LoginChangeAccount",
					"passwordmanager", "loginChangeRole", "loginEnterGame" };
			buttonHints = new String[] { "", "", "", "" };
			icons = new short[] {};
		}

		if (PlatformInfo.getChannelId().startsWith("tencentOpenPf")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getChannelId().equals("GMFive")
				|| PlatformInfo.getMotherChannelId().startsWith("")) {
			buttonLabels = new String[] { "loginChangeRole",
					"loginchooseservice", "loginEnterGame" };
			buttonHints = new String[] { "", "", "" };
			icons = new short[] {};
		} else if (PlatformInfo.getMotherChannelId().startsWith("dangleY")
				|| PlatformInfo.getMotherChannelId().startsWith("tencent")
				|| (PlatformInfo.getMotherChannelId().startsWith("") && !accountName.equals(""))
				|| PlatformInfo.getMotherChannelId().startsWith("jifengy")
				|| PlatformInfo.getMotherChannelId().startsWith("appstoreTX")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getChannelId().startsWith("appstoreAppFame")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("sogou")
				|| PlatformInfo.getMotherChannelId().startsWith("djgame")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("lenovo")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("zhangqu")
				|| PlatformInfo.getMotherChannelId().startsWith("chinashouyou")
				|| PlatformInfo.getMotherChannelId().startsWith("baiduy")) {
			buttonLabels = new String[] { "LoginChangeAccount",
					"loginChangeRole", "loginchooseservice", "loginEnterGame" };
			buttonHints = new String[] { "", "", "", "" };
			icons = new short[] {};
		} else if (PlatformInfo.getMotherChannelId().startsWith("tiantian")
				|| PlatformInfo.getMotherChannelId().startsWith("Qzone")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("")
				|| PlatformInfo.getMotherChannelId().startsWith("youxitang")) {
			buttonLabels = new String[] { "loginChangeRole",
					"loginchooseservice", "loginEnterGame" };
			buttonHints = new String[] { "", "", "" };
			icons = new short[] {};
		} else if (PlatformInfo.getMotherChannelId().startsWith("Nine1")
				|| PlatformInfo.getMotherChannelId().startsWith("")) {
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
		BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266,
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

		int selected = AttackMsgs.CommandGroupTable
				.getSelectedIndex();
		String groupKey = AttackMsgs.CommandGroupTable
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
}
