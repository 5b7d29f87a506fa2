package app.ui;

import app.store.CommandBuffer;

import app.store.ScrollText;

import app.AppConfig;
import app.ServerClock;
import app.data.AccountStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.WorldData;
import app.net.DataPacker;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.store.ScrollList;
import app.ui.panel.AccountPanel;
import app.ui.panel.QuickLoginPanel;
import app.ui.panel.ServerPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;

// Login screen: option, partition, activity and challenge layouts, drawing and the login request flow.
public class LoginScreen {
	public static int listX;
	public static int listY;
	public static byte partitionStatus;
	public static int listWidth;
	public static byte partitionGroup;
	public static int listHeight;
	public static long challengeTargetId;
	public static String challengeTargetName;
	public static String challengeText;
	public static boolean busy;
	public static int[] challengeList;
	public static String findAccount;
	public static int challengeFocus;
	public static int challengeTextHeight;
	public static short[] activityRect;
	public static String pendingCommand;
	public static short[][] activityButtons;
	public static byte activityFocus;
	public static String activityAccount;
	public static int inputFocus;
	public static boolean loginDone;
	public static String[][] partitionNames;
	public static int loginFocus;
	public static String[][] serverNames;
	public static int inputWidth;
	public static String[][] serverAddresses;
	public static int state;
	public static int rowGap;
	public static byte[][] serverStatus;
	public static int iconLinkWidth;
	public static int[][] serverPorts;
	public static int linkHeight;
	public static int accountIconWidth;
	public static int tipIndex;
	public static String[][] serverNotes;
	public static int inputIconWidth;
	public static byte[][] serverFlags;
	public static int checkBoxWidth;
	public static String[][] serverLabels;
	public static int checkBoxHeight;
	public static String[][][] serverDetails;
	public static int loginButtonWidth;
	public static int[][] serverLoads;
	public static int titleY;
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static String[] tipLines;
	public static int panelHeight;
	public static int contentY;
	public static int inputHeight;
	public static final int screenHeight = BaseUtil.getScreenH();
	public static final int titleBarHeight = TipDialog.getButtonHeight(1);
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int screenWidth = BaseUtil.getScreenW();
	public static int lineHeight = BasePaint.getFontHeight();
	public static int itemWidth;
	public static int buttonWidth;
	public static int itemHeight;
	public static int buttonHeight;
	public static final int itemCount;
	public static final short[] optionIcons;
	public static String account;
	public static String password;
	public static String loginExtra;
	public static boolean savePassword;
	public static String[] menuLabels;
	public static boolean validateInput;
	public static byte loginType;
	public static final short[] loginButtonIcons;
	public static String loginPanel;
	public static String loginItemPrefix;
	public static String[] accountNames;
	public static final String registerNotice;
	public static byte soundSetting;
	public static byte musicSetting;
	public static byte shakeSetting;
	public static String noticePanel;
	public static String findNotice;
	public static short[] registerIcons;
	public static String registerAccount;
	public static String registerPassword;
	public static String registerContact;
	public static String registerPanel;
	public static String[] registerItems;
	public static String versionText;
	public static String channelText;
	public static String serviceText;
	public static final String[] helpTexts;
	public static int nameFocus;
	public static short nameType;
	public static String inputName;
	public static short[][][] nameGroups;
	public static int nameIndex;
	public static boolean optionDirty;
	public static boolean platformLogin;
	public static int popupIndex;
	public static boolean partitionVisible;
	public static byte challengeStep;
	public static int pendingFlags;

	public static void initGameOptions() {
		state = 38;
		String[] names = {"", "", "", "", "", "", ""};
		short[] icons = {};
		String[] labels = {"", "", "",
				"", "", "",
				""};
		MenuBuffer.removeMenu("gameoption", true);
		if (MenuBuffer.addGroup("gameoption") == 0) {
			int x = panelX + panelWidth / 4;
			int height = TipDialog.getButtonHeight(2);
			int gap = (panelHeight - 7 * height - 60) / 8;
			int top = panelY + 30 + gap;
			for (int index = 0; index < 7; index++) {
				CommandBuffer.add(names[index], 2, icons[index], icons[index], labels[index], panelWidth / 2);
				MenuBuffer.addPositionedItem("gameoption", names[index], x, (height + gap) * index + top);
			}
		}
		optionDirty = false;
	}

	// Runs the first pending action whose flag bit is set.
	public static void runPendingAction() {
		int flags = pendingFlags;
		if ((flags & 1) == 1) {
			openActivity();
		} else if ((flags & 2) == 2) {
			openRecharge();
		} else if ((flags & 4) == 4) {
			runCommand(pendingCommand);
		}
	}

	public static void onGameLogin(byte[] data) {
		BaseIO.openDis(data, "gameLogin");
		if (BaseIO.readByte("gameLogin") == 0 && BaseIO.readByte("gameLogin") == 0) {
			if (PlatformBridge.getLoginType() != 1) {
				AccountStore.save(account, savePassword ? password : "", ServerPanel.serverId, savePassword);
			}
			if (platformLogin) {
				PlatformBridge.onLoggedIn();
			}
			ServerClock.sync(BaseIO.readLong("gameLogin"));
			PlayerData.reset();
			PlayerData.readFrom("gameLogin");
			WorldData.readFrom("gameLogin");
			PlayerData.setPlayerId(BaseIO.readLong("gameLogin"));
			enterGame();
			loginDone = true;
			BaseInput.clearState();
		}
		BaseIO.closeDis("gameLogin");
	}

	public static void initPartitionList() {
		partitionVisible = true;
		GameFrame.setVisible(true);
		ScrollList.addList("LoginPartition", new short[6]);
		String[][] names = partitionNames;
		byte group = partitionGroup;
		int length = names[group].length;
		// The first group always shows at least three rows when it has any.
		if (group == 0 && names[group].length < 3 && names[group].length > 0) {
			length = 3;
		}
		if (length == 0) {
			partitionStatus = 2;
		}
		for (int row = 0; row < length; row++) {
			ScrollList.appendItemSize("LoginPartition", 25);
		}
		ScrollList.setSelected("LoginPartition", 0);
	}

	public static void sendActivitySave() {
		PassportSender.enqueue(25,
				"operation/activity/save.action?channelCode=" + AppConfig.getChannelCode() + "&clientType=" + AppConfig.getClientType() + "&gameCode="
				+ AppConfig.getGameCode() + "&clientVersion=" + AppConfig.getClientVersion());
	}

	public static void submitRoleName() {
		if (!inputName.equals("") && inputName.indexOf(" ") < 0) {
			if (inputName.length() < 2) {
				changeState(40);
				short[][][] groups = nameGroups;
				nameFocus = groups[0].length + groups[1].length;
			} else {
				int index = nameIndex;
				if (index == -1) {
					changeState(16);
					nameFocus = 0;
				} else {
					short[][][] groups = nameGroups;
					if (index < groups[0].length) {
						nameType = 1;
					} else if (index < groups[0].length + groups[1].length) {
						nameType = 0;
					}
					PacketBuffer.send((short) 4102, DataPacker.packName(inputName, (byte) nameType, nameIndex));
					changeState(14);
				}
			}
		} else {
			changeState(15);
			short[][][] groups = nameGroups;
			nameFocus = groups[0].length + groups[1].length;
		}
	}

	public static void layoutLoginPage() {
		state = 4;
		int index = 0;
		loginFocus = 0;
		int compact;
		if (screenHeight < 320) {
			compact = 1;
		} else {
			compact = 0;
		}
		String iconLinkText = Localizer.getText(1376, "", null);
		String plainLinkText = Localizer.getText(1374, "", null);
		iconLinkWidth = BaseRes.getResWidth(1656, 0) + BasePaint.getStringWidth(iconLinkText);
		linkHeight = compact != 0 ? 20 : 30;
		accountIconWidth = BaseRes.getResWidth(1751, 0);
		inputIconWidth = BaseRes.getResWidth(1746, 0);
		checkBoxWidth = BaseRes.getResWidth(1742, 0);
		checkBoxHeight = BaseRes.getResHeight(1742, 0);
		int contentHeight = (inputHeight = BasePaint.getFontHeight() + 6) * 4 + linkHeight + (fontHeight + 2) * 3 + titleBarHeight * (compact != 0 ? 1 : 2);
		int gap = rowGap = (panelHeight - contentHeight - 20) / 8;
		int x = panelX + 15;
		int y = panelY + gap + 10;
		inputWidth = panelWidth - 30 - (inputIconWidth + 2) - (checkBoxWidth + 2);
		MenuBuffer.removeMenu(loginPanel, true);
		MenuBuffer.addGroup(loginPanel);
		for (int row = 0; row < 4; row++) {
			String name = loginItemPrefix + row;
			CommandBuffer.addWithCode(name, inputWidth, inputHeight);
			MenuBuffer.addPositionedItem(loginPanel, name, inputIconWidth + x + 2, y);
			y += inputHeight + rowGap;
		}
		int plainLinkWidth = BasePaint.getStringWidth(plainLinkText);
		int linkX = (BaseUtil.getScreenW() - plainLinkWidth - iconLinkWidth - 14) / 2;
		String plainLinkItem = loginItemPrefix + "4";
		CommandBuffer.addWithCode(plainLinkItem, plainLinkWidth + 2, linkHeight);
		MenuBuffer.addPositionedItem(loginPanel, plainLinkItem, linkX, y);
		String iconLinkItem = loginItemPrefix + "5";
		CommandBuffer.addWithCode(iconLinkItem, iconLinkWidth + 2, linkHeight);
		MenuBuffer.addPositionedItem(loginPanel, iconLinkItem, linkX + 2 + plainLinkWidth + 10, y);
		int links = linkHeight;
		int gapHeight = rowGap;
		int buttonY = y + (links + gapHeight) + ((fontHeight + 2) * 3 + gapHeight);
		loginButtonWidth = (panelWidth - 30) / 2;
		while (index < 2) {
			String name = loginItemPrefix + (index + 6);
			int type = compact != 0 ? 2 : 1;
			short[] icons = loginButtonIcons;
			CommandBuffer.add(name, type, icons[index], icons[index], null, loginButtonWidth);
			int buttonX;
			int nextY;
			// Compact screens put both buttons on one row, others stack them centred.
			if (compact != 0) {
				buttonX = index == 0 ? x : panelWidth + x - 30 - loginButtonWidth;
				nextY = buttonY;
			} else {
				buttonX = (panelWidth - 30 - loginButtonWidth) / 2 + x;
				nextY = titleBarHeight + rowGap + 4 + buttonY;
			}
			MenuBuffer.addPositionedItem(loginPanel, name, buttonX, buttonY);
			index++;
			buttonY = nextY;
		}
	}

	public static void clearPopup() {
		popupIndex = -1;
	}

	public static void releaseImages() {
		BaseRes.clearAllImg();
		BasePaint.clearImage("loginBakImage");
		BasePaint.clearImage(LoadingScreen.backgroundKey);
	}

	public static void initGameSettings() {
		state = 36;
		int rowHeight = (GameFrame.panelRect[5] - 10) / 17 - 3;
		if (rowHeight < 30) {
			rowHeight = 30;
		}
		String[] buttons = {"", "", ""};
		ScrollList.removeList("gameset");
		short[] bounds = new short[4];
		short[] rect = GameFrame.panelRect;
		bounds[0] = (short) (rect[0] + 5);
		bounds[1] = (short) (rect[4] + 5);
		bounds[2] = (short) (rect[2] - 30);
		bounds[3] = (short) (rect[5] - 10);
		if (ScrollList.addList("gameset", bounds) == 0) {
			for (int row = 0; row < 17; row++) {
				ScrollList.appendItemSize("gameset", rowHeight);
			}
		}
		ScrollList.setSelected("gameset", 0);
		int width = TipDialog.getButtonWidth(40);
		MenuBuffer.removeMenu("gameset", true);
		CommandBuffer.add(buttons[0], 40, 2570, 2570, "", width);
		CommandBuffer.add(buttons[1], 40, 3775, 3775, "", width);
		CommandBuffer.add(buttons[2], 40, 2547, 2547, "", width);
		if (MenuBuffer.addGroup("gameset") == 0) {
			int buttonY = GameFrame.buttonY;
			MenuBuffer.addPositionedItem("gameset", buttons[0], GameFrame.panelRect[0], buttonY);
			String middle = buttons[1];
			short[] middleRect = GameFrame.panelRect;
			MenuBuffer.addPositionedItem("gameset", middle, middleRect[0] + (middleRect[2] - width) / 2, buttonY);
			String right = buttons[2];
			short[] rightRect = GameFrame.panelRect;
			MenuBuffer.addPositionedItem("gameset", right, rightRect[0] + rightRect[2] - width, buttonY);
		}
		loadGameSettings();
	}

	public static void clearTips() {
		tipLines = null;
		tipIndex = 0;
	}

	public static void openChallenge() {
		state = 58;
		challengeStep = 1;
		requestChallenges();
		challengeTargetId = -1L;
		challengeTargetName = null;
	}

	public static void clearActivity() {
		activityButtons = null;
		activityRect = null;
		ScrollText.remove("activityAcc");
	}

	public static void layoutChallengeOne() {
		String[] buttons = {"", ""};
		MenuBuffer.removeMenu("ChallengeOneCom", true);
		CommandBuffer.add(buttons[1], 8, 3540, 3540, "", buttonWidth * 4 / 3);
		CommandBuffer.add(buttons[0], 8, 2547, 2547, "", buttonWidth);
		if (MenuBuffer.addGroup("ChallengeOneCom") == 0) {
			MenuBuffer.addPositionedItem("ChallengeOneCom", buttons[1], TipDialog.dialogX + 5, TipDialog.dialogY + TipDialog.dialogHeight - 5 - buttonHeight);
			MenuBuffer.addPositionedItem("ChallengeOneCom", buttons[0], TipDialog.dialogX + TipDialog.dialogWidth - 5 - buttonWidth, TipDialog.dialogY + TipDialog.dialogHeight - 5 - buttonHeight);
		}
		ScrollList.removeList("ChallengeOneCom");
		int textHeight = TipDialog.measureTextHeight(challengeText, TipDialog.dialogWidth - 20);
		if (textHeight < 60) {
			textHeight = 60;
		}
		textHeight += 10;
		challengeTextHeight = textHeight;
		int areaWidth = TipDialog.dialogWidth - 15;
		int areaHeight = TipDialog.contentHeight - 25 - buttonHeight - challengeTextHeight - lineHeight;
		if (ScrollList.addList("ChallengeOneCom",
				new short[]{(short) (TipDialog.dialogX + 5), (short) (TipDialog.contentY + 15 + challengeTextHeight + lineHeight), (short) areaWidth, (short) areaHeight}) == 0
				&& challengeList != null) {
			for (int row = 0; row < challengeList.length; row++) {
				ScrollList.appendItemSize("ChallengeOneCom", 30);
			}
		}
		challengeFocus = 0;
	}

	public static void clearServerTables() {
		partitionNames = null;
		serverNames = null;
		serverAddresses = null;
		serverStatus = null;
		serverPorts = null;
		serverNotes = null;
		serverFlags = null;
		serverLabels = null;
		serverDetails = null;
		serverLoads = null;
	}

	public static boolean consumeLoginDone() {
		boolean done = loginDone;
		loginDone = false;
		return done;
	}

	public static void draw() {
		int current = state;
		if (current != 0 && current != 28 && current != 32 && current != 30 && current != 38) {
			GameFrame.drawBackground();
			if (GameFrame.getStyle() != 1) {
				BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			}
		}
		int screen = state;
		if (screen == 0) {
			if (!UserPrefs.getLastAccount().equals("") && !UserPrefs.getLastAccount().equals("")) {
				QuickLoginPanel.draw();
			} else {
				AccountPanel.draw();
			}
		} else if (screen == 4) {
			drawLoginPage();
		} else if (screen == 30) {
			drawAnnouncements();
		} else if (screen == 32) {
			drawAgreement();
		} else if (screen == 8) {
			drawNoticePanel();
		} else if (screen == 20) {
			InfoPage.draw(null, (short) 3081);
		} else if (screen == 21) {
			drawHelp();
		} else if (screen == 9) {
			drawRegister();
		} else if (screen == 10) {
			drawRegisterResult();
		} else if (screen == 28) {
			drawPartitionPage();
		} else if (screen == 34) {
			drawFindPassword();
		} else if (screen == 36) {
			drawGameSettings();
		} else if (screen == 40) {
			drawNameInput();
		} else if (screen == 38) {
			GameFrame.beginPanel();
			drawGameOptions();
			GameFrame.endPanel();
		} else if (screen == 42) {
			drawTreaty((short) 3306);
		} else if (screen == 44) {
			InfoPage.draw(Localizer.getText(2189, "", null), (short) -1);
		} else if (screen == 46) {
			drawServicePage();
		} else if (screen == 48) {
			TipDialog.drawOverlay();
		} else if (screen == 50) {
			drawBindPage();
		} else if (screen == 52) {
			drawRankPage();
		} else if (screen == 53) {
			TipDialog.drawOverlay();
		} else if (screen == 54) {
			drawQueryPage();
		} else if (screen == 55) {
			TipDialog.drawOverlay();
		} else if (screen == 56) {
			ServerPanel.draw();
		} else if (screen == 58) {
			drawChallenge();
		} else if (screen == 59) {
			GameFrame.drawDialog();
		} else if (screen == 60) {
			GameFrame.drawDialog();
		} else if (screen == 61) {
			drawPartitionPage();
			BasePaint.fillAlphaRect(GameFrame.colors[2], 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			drawActivityAccount();
		}
		if (popupIndex >= 0) {
			drawPopupMenu();
		} else if (TipDialog.hasOverlay()) {
			BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			TipDialog.drawOverlay();
		}
	}

	public static void drawRegister() {
		drawBackground(1635);
		MenuBuffer.drawMenu(registerPanel, true, false);
		for (int row = 0; row < 3; row++) {
			int x = MenuBuffer.getItemX(registerPanel, registerItems[row]);
			int y = MenuBuffer.getItemY(registerPanel, registerItems[row]);
			int width = CommandBuffer.getWidth(registerItems[row]);
			int height = CommandBuffer.getHeight(registerItems[row]);
			short icon = registerIcons[row];
			String masked = "";
			String text;
			if (row == 0) {
				text = registerAccount;
			} else if (row == 1) {
				text = registerPassword.equals("") ? "" : "******";
				if (BaseExt.getCurPatForm() == 3) {
					for (int count = 0; count < registerPassword.length(); count++) {
						masked = masked + "*";
					}
					text = masked;
				}
			} else if (row == 2) {
				text = registerContact;
			} else {
				text = masked;
			}
			BaseRes.drawPng(icon, x, (height - BaseRes.getResHeight(icon, 0)) / 2 + y, 0);
			TipDialog.drawInputBox(x + BaseRes.getResWidth(registerIcons[2], 0) + 4, y, width, height, text, inputFocus == row);
		}
		int left = MenuBuffer.getItemX(registerPanel, registerItems[0]);
		int screenH = BaseUtil.getScreenH();
		int top = MenuBuffer.getItemY(registerPanel, registerItems[4]) + 20;
		TipDialog.drawWrappedText("\n" + registerNotice, left, top, left, top, panelWidth - 30, screenH / 2, 8708054, 19736);
		TipDialog.drawOutlinedText(Localizer.getText(1404, "", null), left, top, 16737288, 4851720, 0);
		if (busy) {
			BasePaint.fillAlphaRect(1714690, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			TipDialog.drawOverlay();
		}
	}

	public static void startLogin() {
		if (QuickLoginPanel.getEntryCount() == 0) {
			QuickLoginPanel.setAccounts(PassportSender.getAccountList());
		}
		if (!account.equals("") && !password.equals("")) {
			changeState(1);
			saveLoginInput();
			PassportSender.connect();
		} else {
			changeState(3);
		}
	}

	public static void drawFindPassword() {
		drawBackground(1635);
		MenuBuffer.drawMenu(registerPanel, true, false);
		int x = MenuBuffer.getItemX(registerPanel, registerItems[0]);
		int y = MenuBuffer.getItemY(registerPanel, registerItems[0]);
		int width = CommandBuffer.getWidth(registerItems[0]);
		int height = CommandBuffer.getHeight(registerItems[0]);
		BaseRes.drawPng(1751, x, (height - BaseRes.getResHeight(1751, 0)) / 2 + y, 0);
		TipDialog.drawInputBox(x + BaseRes.getResWidth(1751, 0) + 4, y, width, height, findAccount, inputFocus == 0);
		int left = MenuBuffer.getItemX(registerPanel, registerItems[0]);
		int halfHeight = BaseUtil.getScreenH() / 2;
		int top = halfHeight + 20;
		TipDialog.drawWrappedText("\n" + findNotice, left, top, left, top, panelWidth - 30, halfHeight, 8708054, 19736);
		TipDialog.drawOutlinedText(Localizer.getText(1403, "", null), left, top, 16737288, 4851720, 0);
		if (busy) {
			BasePaint.fillAlphaRect(1714690, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			TipDialog.drawOverlay();
		}
	}

	public static void submitLogin() {
		boolean ready = !validateInput;
		if (!ready) {
			if (!account.equals("") && !password.equals("")) {
				if (BaseUtil.isDigitalOrEn(account) && BaseUtil.isDigitalOrEn(password)) {
					ready = true;
				} else {
					TipDialog.showMessage(Localizer.getText(1471, "", null));
				}
			} else {
				TipDialog.showMessage(Localizer.getText(1470, "", null));
			}
		}
		if (ready) {
			TipDialog.showLoading(Localizer.getText(1505, "", null));
			TipDialog.setOverlayTimeout((AppConfig.hosts.length + 1) * 30000);
			requestLogin(account, password, loginExtra);
			BaseUtil.println("\u53d1\u8d77\u901a\u884c\u8bc1\u767b\u5f55\uff1aname=" + account);
		}
	}

	public static void drawNoticePanel() {
		drawBackground(1627);
		MenuBuffer.drawMenu(noticePanel, true, true);
	}

	public static void checkConnectionAndLogin() {
		if (BaseIO.getHttpConnStyle() == 0) {
			selectConnection(0);
			changeState(38);
		} else {
			submitLogin();
		}
	}

	public static void drawActivityAccount() {
		short[] rect = activityRect;
		TipDialog.drawButton(rect[0], rect[1], 9, rect[2], 3817, false);
		short[] frame = activityRect;
		short left = frame[0];
		int top = frame[1] + TipDialog.getButtonHeight(9);
		short[] area = activityRect;
		TipDialog.drawFrame(4, left, top, area[2], area[3] - TipDialog.getButtonHeight(9));
		int textY = top + 5;
		String hint = Localizer.getText(1444, "", null);
		short[] box = activityRect;
		TipDialog.drawWrappedText(hint, box[0] + 5, textY, box[0] + 5, textY, box[2], box[3], GameFrame.colors[0], 0);
		short[][] buttons = activityButtons;
		TipDialog.drawButton(buttons[1][0], buttons[1][1], 8, buttons[1][2], 3818, activityFocus == 1);
		TipDialog.drawButton(buttons[2][0], buttons[2][1], 8, buttons[2][2], 2547, activityFocus == 2);
		TipDialog.drawFrame(5, buttons[0][0], buttons[0][1], buttons[0][2], buttons[0][3]);
		String accountText = activityAccount;
		ScrollText.draw("activityAcc", accountText, buttons[0][0] + 5, buttons[0][1] + (buttons[0][3] - GameFrame.textHeight) / 2, activityButtons[0][2],
				BasePaint.getStringWidth(activityAccount) >= activityButtons[0][2] - 10, GameFrame.colors[0]);
		// Highlight the focused button.
		byte focus = activityFocus;
		TipDialog.drawFrame(3, buttons[focus][0] - 2, buttons[focus][1] - 2, buttons[focus][2] + 4, buttons[focus][3] + 4);
	}
}
