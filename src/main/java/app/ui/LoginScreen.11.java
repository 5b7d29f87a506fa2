package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class LoginScreen {

	public static int indent;
	/** 角色名字 */
	public static String[] charNames;
	public static int contentHeight;
	/** 用户名 */
	public static String lastUserName;
	public static byte partitionState;
	public static int[] charIconIds;
	/** 密码 */
	public static String titleText;
	public static byte partitionIndex;
	/** 角色等级 */
	public static byte[] charLevels;
	public static int panelBottom;
	public static String[] charTitles;
	public static int homeFlag;
	public static String[] charTitleValues;
	public static String accountText;
	public static String challengeTitle;
	public static long[][] rewardIds;
	public static int[] indexMap;
	public static String[][] rewardNames;
	public static String[][] rewardTexts;
	public static String[][] rewardDescs;
	public static String pendingMessage;
	public static byte[][] rewardTypes;
	public static int[][] rewardCounts;
	public static short panelWidth;
	public static short panelHeight;
	public static String[][] cfgTable;
	public static String[][] cfgTable2;
	public static String[][] challengeScores;
	public static int fieldWidth;
	public static String[][] countryCodes2;
	public static int nextScreen;
	public static int listOffsetX;
	public static byte[][] countryFlags;
	public static int[][] countryIds2;
	public static int[][] colorTable;
	public static String[][] groupNamesAlt;
	public static int focusIndex2;
	public static String[][] countryUrls;
	public static int rowGap;
	public static String[][][] groupTable;
	public static String currentServerKey;
	public static int bannerTop;
	/** 标题 */
	public static String[] promptTexts;
	public static int[] seqIndices;
	public static int pendingOrgNum;
	public static String[] rowNames;
	public static int serverGroupIndex;
	public static String[] endTimes;
	public static String[] accountList;
	public static int dialogId;
	public static byte[] unitBytes;
	public static String[] serverUrls;
	public static int maxCompage;
	public static int compageValue;
	public static byte agreeState;
	public static int defaultDetail;
	public static String[] loginMessages;
	/** 角色数据 */
	public static long[] charatorIds;
	public static final int bottomMargin = TipDialog.getItemHeight(8);
	public static int screenWidth = BaseUtil.getScreenW();
	public static int areaCode;
	public static final int rowHeight;
	public static String tipText;
	public static String hintText;
	public static String statusMsg;
	/** 是否自动登录 */
	public static boolean autoLogin;
	public static String accountHint;
	public static byte actionCode;
	public static byte loginState;
	public static byte loginMode;
	public static byte socketState;
	public static String[] accountTexts;
	public static final String[] optionLabels;
	public static byte currentPageIndex;
	public static String apiHost;
	public static String currentPartition;
	public static String controlMsg;
	public static long chosenCountry;
	public static String detailText;
	public static byte entryState;
	public static String nameText;
	public static boolean autoRefresh;
	public static int pendingFlags;
	public static String areaKey;

	/**
	 * 解析获取到的角色信息
	 * */
	public static void updateCharatorInfo1(String info) {
		String[] temp1 = ExtAPI.split(info,
				"`");

		if (temp1 != null && temp1.length > 0) {
			if (temp1[0].equals("1")) {
				int num = BaseUtil.intValue(temp1[1]);
				charatorIds = new long[num];
				charNames = new String[num];
				charIconIds = new int[num];
				charLevels = new byte[num];
				charTitles = new String[num];
				charTitleValues = new String[num];
				int p = 2;
				for (int i = 0; i < num; i++, p += 4) {
					charatorIds[i] = BaseUtil.longValue(temp1[p]);
					charNames[i] = temp1[p + 1];
					charLevels[i] = (byte) BaseUtil.intValue(temp1[p + 2]);
					charIconIds[i] = BaseUtil.intValue(temp1[p + 3]);
					charTitles[i] = null;
					charTitleValues[i] = null;
				}
				String[] pics = new String[BaseUtil.intValue(temp1[p++])];
				int count = 0;
				int j = 0;
				for (int i = 0; i < pics.length; i++) {
					pics[i] = temp1[p++];
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							count++;
							break;
						}
					}
				}
				j = 0;
				indexMap = new int[count];
				for (int i = 0; i < pics.length; i++) {
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							indexMap[i] = j;
							break;
						}
					}
				}
				challengeTitle = temp1[p];
				// 登录成功后转角色列表界面
				resetSceneState();
				TipDialog.setVisible(false);

			} else if (temp1[0].equals("2")) {
				int num = BaseUtil.intValue(temp1[1]);
				charatorIds = new long[num];
				charNames = new String[num];
				charIconIds = new int[num];
				charLevels = new byte[num];
				charTitles = new String[num];
				charTitleValues = new String[num];
				int p = 2;
				for (int i = 0; i < num; i++, p += 4) {
					charatorIds[i] = BaseUtil.longValue(temp1[p]);
					charNames[i] = temp1[p + 1];
					charLevels[i] = (byte) BaseUtil.intValue(temp1[p + 2]);
					charIconIds[i] = BaseUtil.intValue(temp1[p + 3]);
					charTitles[i] = null;
					charTitleValues[i] = null;
				}
				String[] pics = new String[BaseUtil.intValue(temp1[p++])];
				int count = 0;
				int j = 0;
				for (int i = 0; i < pics.length; i++) {
					pics[i] = temp1[p++];
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							count++;
							break;
						}
					}
				}
				j = 0;
				indexMap = new int[count];
				for (int i = 0; i < pics.length; i++) {
					for (j = 0; j < cfgTable2[2].length; j++) {
						if (pics[i].equals(cfgTable2[2][j])) {
							indexMap[i] = j;
							break;
						}
					}
				}
				challengeTitle = temp1[p];
				// 登录成功后转角色列表界面
				resetSceneState();
				TipDialog.setVisible(false);
			} else if (temp1.length == 1) {
				TipDialog.showWarning(Localizer.getText(1530, "", null));
			} else {
				TipDialog.showWarning(temp1[1]);
			}
		} else {
			TipDialog.showWarning(Localizer.getText(1530, "", null));
		}
	}

	public static void sendLastTimeReport() {
		PacketBuffer.add((short) 4107,
				longToBytes(chosenCountry));
		showListByIndex(24);
	}

	/**
	 * 加载角色列表数据
	 */
	public static void loadGameData(String info) {
		byte result = BaseIO.readByte(info);
		resetPendingAction();
		if (result == 0) {
			byte size = BaseIO.readByte(info);
			charatorIds = new long[size];
			charNames = new String[size];
			charIconIds = new int[size];
			charLevels = new byte[size];
			charTitles = new String[size];
			charTitleValues = new String[size];
			for (int i = 0; i < size; i++) {
				// 角色id，角色名字
				charatorIds[i] = BaseIO.readLong(info);
				charNames[i] = BaseIO.readUTF(info);
				// 角色头像，角色的等级
				charIconIds[i] = BaseIO.readShort(info);
				charLevels[i] = BaseIO.readByte(info);
				charTitles[i] = BaseIO.readUTF(info);
				charTitleValues[i] = BaseIO.readUTF(info);
			}
			updateCharators();
			nextScreen = 54;
		} else {
			TipDialog.showWarning(Localizer.getText(1528, "", null));
		}
	}

	public static void onResultOk(String msg) {
		if (msg.indexOf("\"result\":1") >= 0) {
			autoRefresh = true;
			sendArrival();
		}
	}

	public static void clearActivityRecord(String s) {
		if (s.indexOf("10000") > 0) {
			BaseIO.openRms("activite_msg");
			BaseIO.setRecord("activite_msg", 1, new byte[] { 0 });
			BaseIO.closeRms("activite_msg");
		}
	}

	public static void enterSession(String s) {
		nextScreen = 58;
		entryState = 4;
		TipDialog.showTipWithOffset(s, 0);
		TipDialog.setNotice(false);
		TipDialog.setVisible(false);
	}

	public static void parseItemList(String message) {
		final String[] temp = ExtAPI.split(message, "`");
		if (temp[0].startsWith("-") && BaseUtil.intValue(temp[0]) < 0) {
			TipDialog.showWarning(temp[1]);
		} else {
			// 公告的单个信息
			String[] s1 = ExtAPI.split(message, "\n");
			// 最后一行是分页信息
			focusIndex2 = s1.length - 1;
			promptTexts = new String[focusIndex2];
			seqIndices = new int[focusIndex2];
			rowNames = new String[focusIndex2];
			endTimes = new String[focusIndex2];
			accountList = new String[focusIndex2];
			serverUrls = new String[focusIndex2];
			unitBytes = new byte[focusIndex2];
			// 公告信息解析
			for (int i = 0; i < focusIndex2; i++) {
				// 信息分隔
				String[] s2 = ExtAPI.split(s1[i], "`");
				// 分配信息
				if (s2.length > 0) {
					promptTexts[i] = s2[0];
					if (BaseUtil.isDigital(s2[1])) {
						seqIndices[i] = BaseUtil.intValue(s2[1]);
					}
					rowNames[i] = s2[2];
					endTimes[i] = s2[3];
					accountList[i] = s2[4];
					if (BaseUtil.isDigital(s2[5])) {
						unitBytes[i] = (byte) BaseUtil.intValue(s2[5]);
					}
				} else {
					promptTexts[i] = "";
					seqIndices[i] = 0;
					rowNames[i] = "";
					endTimes[i] = "";
					accountList[i] = "";
					unitBytes[i] = 0;
				}
			}

			// 信息分页
			String[] tlas = ExtAPI.split(s1[focusIndex2],
					"`");
			if (BaseUtil.isDigital(tlas[0])) {
				BaseUtil.intValue(tlas[0]);
			}
			// 总页数
			if (BaseUtil.isDigital(tlas[1])) {
				maxCompage = BaseUtil.intValue(tlas[1]);
			}
			// 当前显示页数
			if (BaseUtil.isDigital(tlas[2])) {
				defaultDetail = BaseUtil.intValue(tlas[2]);
			}
			// 公告总数
			if (BaseUtil.isDigital(tlas[3])) {
				compageValue = BaseUtil.intValue(tlas[3]);
			}
			syncCharacters();
		}
	}

	public static void handleLoginReply(String message) {
		byte b = BaseIO.readByte(message);
		BaseIO.readUTF(message);
		if (b == 0) {
			PacketBuffer.add((short) 4100,
					buildLoginData());
			showListByIndex(1);
		} else {
			showListByIndex(26);
		}
	}

	/**
	 * 读取游戏中的一些配置数据
	 */
	public static void loadRewardData(String info) {
		rewardIds = new long[2][];

		rewardTexts = new String[2][];
		rewardNames = new String[2][];
		rewardDescs = new String[2][];
		rewardTypes = new byte[2][];
		rewardCounts = new int[2][];
		for (int j = 0; j < 2; j++) {
			byte ys = BaseIO.readByte(info);
			rewardIds[j] = new long[ys];

			rewardTexts[j] = new String[ys];
			rewardNames[j] = new String[ys];
			rewardDescs[j] = new String[ys];
			rewardTypes[j] = new byte[ys];
			rewardCounts[j] = new int[ys];
			for (int i = 0; i < ys; i++) {
				rewardIds[j][i] = BaseIO.readLong(info);
				rewardNames[j][i] = BaseIO.readUTF(info);
				rewardTexts[j][i] = BaseIO.readUTF(info);
				rewardDescs[j][i] = BaseIO.readUTF(info);
				rewardTypes[j][i] = BaseIO.readByte(info);
				rewardCounts[j][i] = BaseIO.readShort(info);
			}
		}
	}

	public static void handleRegisterReply(String message) {
		byte n = BaseIO.readByte(message);
		if (n == 0) {
			TipDialog
					.showWarning(Localizer.getText(2140, "", null));
			GameFlow.authState = 4;
		} else {
			short[] flagSuc = {};
			String[] name = { "", "" };
			TipDialog.showWithIcons(
					Localizer.getText(1535, "", null), flagSuc,
					name);
			GameFlow.authState = 3;
		}
	}

	public static void finishAction(int i) {
		if (i == 0) {
			buildLoginLayout();
			updateLoginPartition();
			GameSettings.saveAccount(tipText, hintText, "", autoLogin);
		} else {
			TipDialog.showWarning(Localizer
					.getText(1506, "", null));
		}
	}

	public static void setScreenState(int i) {
		nextScreen = i;
	}

	public static void initTreatyPage(String[] loginMessages) {
		LoginScreen.loginMessages = loginMessages;
		String[] name = new String[] { "", "", "", "" };
		// 设置信息框的位置与大小
		panelWidth = (short) (DialogUi.dialogRect[2] - 10);
		panelHeight = (short) (DialogUi.dialogRect[5] - 10);
		// 设置页面选项框的宽度
		int w = TipDialog.getItemWidth(40);
		// 设置页面选择之间的间距
		int spacing = (DialogUi.dialogRect[2] - w * 4) / 3;
		MenuBuffer.removeMenu("treaty", true);
		CommandBuffer.add(name[0], 40, 2612,
				2612, "", w);
		CommandBuffer.add(name[1], 40, 2617,
				2617, "", w);
		CommandBuffer.add(name[2], 40, 2547, 2547, "", w);
		CommandBuffer.addWithCode(name[3], DialogUi.getWideButtonsWidth(),
				DialogUi.getButtonHeight());
		if (MenuBuffer.addGroup("treaty") == 0) {
			int buttonRowY = DialogUi.buttonY;
			MenuBuffer.addPositionedItem("treaty", name[0],
					DialogUi.dialogRect[0], buttonRowY);
			MenuBuffer.addPositionedItem("treaty", name[1],
					DialogUi.dialogRect[0] + (spacing + w) * 2, buttonRowY);
			MenuBuffer.addPositionedItem("treaty", name[2],
					DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - w,
					buttonRowY);
			MenuBuffer.addPositionedItem("treaty", name[3], DialogUi.dialogRect[0]
					+ spacing + w + (w - DialogUi.getWideButtonsWidth()) / 2,
					buttonRowY + (TipDialog.getItemHeight(40) - DialogUi.getButtonHeight()) / 2);

		}
		currentPageIndex = 0;
		showTreatyText(loginMessages[0]);
		agreeState = 0;
	}

	public static void onRoleSelected(String message) {
		if (autoRefresh) {
			pendingMessage = message;
			if (PassportSender.getLoginTicket() == null
					|| PassportSender.getLoginTicket().equals("")) {
				// 尚无登录票据时记下待发送标记
				pendingFlags |= 4;
			} else {
				pendingFlags &= 0xfffffffb;
				PassportSender.enqueue(
						111,
						"data/game/role.action?channel="
								+ GameConfig.getChannelNum() + "&account="
								+ PassportSender.getLoginTicket() + "&role="
								+ message + "&time="
								+ TipDialog.formatTime(BaseUtil.getCurTime()));
				areaKey = currentServerKey;
				if (ScriptManager.channelType == 1) {
					areaKey = LoginScreen2.productName;
				}
			}
		}
	}

	public static void validateSession(String mess) {
		PassportSender.enqueue(
				18,
				"system/user/validate.action?session="
						+ mess + "&target=1,2");
	}

	public static void handleBindReply(String s) {
		byte result = BaseIO.readByte(s);
		if (ScriptManager.getPlatformCode() == 1) {
			if (result == 0) {
				LoginScreen2.sendLoginBaseInfo(
						PassportSender.getPassportTicket(),
						PassportSender.getSessionToken(),
						GameConfig.getChannelNum());
				TipDialog.showNotice(Localizer.getText(1611, "", null));
			} else {
				LoginScreen2.layoutActivationDialog();
				TipDialog.showWarning(Localizer.getText(1532, "", null));
			}
		} else {
			if (result != 1) {
				nextScreen = 61;
				initActivationDialog();
				TipDialog.showWarning(Localizer.getText(1532, "", null));
			}
		}
	}

	public static void onPasswordChanged(String the) {
		if (the.equals("1")) {
			BaseUtil.println("修改密码成功");
			TipDialog.showWarning(Localizer
					.getText(1524, "", null));
		} else {
			BaseUtil.println("");
			TipDialog.showWarning(Localizer
					.getText(1525, "", null));
		}
	}

	public static void handleLoginResult(String msg) {
		byte t = BaseIO.readByte(msg);
		String message = BaseIO.readUTF(msg);
		if (ScriptManager.getPlatformCode() == 1) {
			if (t == 0) {
				TipDialog.setVisible(false);
			} else {
				if (t == -1) {
					LoginScreen2.sendLoginBaseInfo(PassportSender.getPassportTicket(), PassportSender.getSessionToken(), GameConfig.getChannelNum());
					TipDialog.showNotice(message + "\n" + Localizer.getText(1451, "", null));
				} else {
					TipDialog.showWarning(message);
				}
			}
		} else {
			resetPendingAction();
			if (t == 0) {
				TipDialog.setVisible(false);
			} else {
				TipDialog.showWarning(message);
			}
		}
	}

	public static void handleServerInfo(String s) {
		String[] temp = ExtAPI.split(s, "`");
		if (temp[0].startsWith("-") && BaseUtil.intValue(temp[0]) < 0) {
			TipDialog.showWarning(temp[1]);
		} else {
			// 公告信息解析
			String[] str = ExtAPI.split(s, "`");
			String key = str[0]; // 得到关键字
			int pos = indexOfString(promptTexts, key);
			serverUrls[pos] = str[1];
			// 公告详细内容
			detailText = serverUrls[pos];
			nextScreen = 52;
			layoutSysDetail(detailText);
			TipDialog.setVisible(false);
		}
	}

	public static void requestBulletin(String string) {
		PassportSender.enqueue(
				8,
				"common/bulletin/read.action?session="
						+ PassportSender.getSessionToken() + "&bulletinId="
						+ string + "&target=1,6,91");
	}

	public static void selectRole(String message) {
		if (message.equals("-1")) {
			TipDialog
					.showWarning(Localizer.getText(1406, "", null));
		} else {
			nameText = message;
			DialogUi.showIlluDialog(message, (short) 5977, null, 0);
			nextScreen = 60;
			TipDialog.setVisible(false);
		}
	}

	public static int resolveLoginPartition() {
		if (partitionState == 1) {
			byte select = MenuBuffer.getSelected("LoginPartition");
			if (select == 0) {
				nextScreen = 50;
				compageValue = 1;
				clearServerNames();
				layoutPanels();
			} else if (select == 1) {
				openHomeScreen();
				clearGroupTables();

			}

		} else if (partitionState == 0 || partitionState == 2) {
			int select = ScrollList.getSelected("LoginPartition");
			String cfgName;
			int indexId;
			int zoneFlag;
			String countryCode;

			String countryUrl;
			String[] notice;
			byte flag;
			String note;
			if (partitionState == 2) {
				if (challengeScores == null
						|| challengeScores[0] == null
						|| challengeScores[0].length == 0) {
					return -1;
				}
				cfgName = cfgTable[0][0];
				currentServerKey = cfgTable2[0][0];
				indexId = countryIds2[0][0];
				zoneFlag = colorTable[0][0];
				countryCode = countryCodes2[0][0];
				countryUrl = countryUrls[0][0];
				notice = groupTable[0][0];
				flag = countryFlags[0][0];
				note = groupNamesAlt[0][0];
			} else {
				cfgName = cfgTable[partitionIndex][select];
				currentServerKey = cfgTable2[partitionIndex][select];
				indexId = countryIds2[partitionIndex][select];
				zoneFlag = colorTable[partitionIndex][select];
				countryCode = countryCodes2[partitionIndex][select];
				countryUrl = countryUrls[partitionIndex][select];
				notice = groupTable[partitionIndex][select];
				flag = countryFlags[partitionIndex][select];
				note = groupNamesAlt[partitionIndex][select];
			}
			AppConfig.setAlternateUrl(countryUrl);
			AppConfig.setSessionId(note);
			if (indexId > AppConfig.getChannelCode()) {
				showListByIndex(29);
				return -1;
			}
			if (flag == 0) {
				AppConfig.setUserToken(countryCode);
				TipDialog.showNotice(Localizer.getText(1465, "", null));
				requestCharacterInfo(currentServerKey);
				return -1;
			}
			checkUpdate(cfgName, indexId, zoneFlag,
					countryCode, countryUrl,
					notice, flag);
		}
		return -1;
	}

	public static void requestCharacterInfo(String s) {
		accountText = s;
		PassportSender.enqueue(
				101,
				"/getCharacterInfo?session="
						+ PassportSender.getSessionToken() + "&channel="
						+ AppConfig.getAppId() + "&serverKey="
						+ s + "&version="
						+ AppConfig.getChannelCode());
	}

	public static void drawTreatyPage(short y) {
		DialogUi.drawDialogPanel(y);
		TipDialog.drawFramedBox(5,
				DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5,
				DialogUi.dialogRect[2] - 10,
				DialogUi.dialogRect[5] - 10);
		MenuBuffer.drawMenu("treaty", true, true);
		DialogUi.drawSpinnerWide(
				(MenuBuffer.getItemX("treaty", "treaty_pageinput") + DialogUi.getWideButtonsWidth() / 2),
				MenuBuffer.getItemY("treaty", "treaty_pageinput"),
				currentPageIndex + 1, loginMessages.length);
		short[] data = VerticalScrollCache.getState("treaty");
		int wScroll = data[2] + (VerticalScrollCache.drawBar("treaty",
				data[0] + data[2], data[1] + 5, data[3] - 10) ? 0 : 20);
		BasePaint.setColor(8321219);
		BasePaint.drawStringRect(loginMessages[currentPageIndex], data[0] + 5,
				data[1] - data[5] + 5, data[0] + 5, data[1] + 5,
				wScroll - 10, data[3] - 10);
	}

	public static void initRegisterSuccess(String message) {
		nextScreen = 46;
		tipText = lastUserName;
		hintText = titleText;
		apiHost = message;
		BaseInput.clearText();
		String[] name = new String[] { "", "" };
		panelWidth = (short) (TipDialog.dialogWidth - 10);
		panelHeight = (short) (TipDialog.bottomLimit - 15 - bottomMargin);
		int btnWidth = BaseUtil.getScreenW() * 10
				/ 240 + 40;
		MenuBuffer.removeMenu("registsuc", true);
		CommandBuffer.add(name[0], 8, 1736, 1736, "", btnWidth);
		CommandBuffer.add(name[1], 8, 1724, 1724, "", btnWidth);
		if (MenuBuffer.addGroup("registsuc") == 0) {
			int bottomRowY = TipDialog.dialogY + TipDialog.dialogHeight - 5
					- TipDialog.getItemHeight(8);
			MenuBuffer.addPositionedItem("registsuc", name[0],
					TipDialog.dialogX + 5, bottomRowY);
			MenuBuffer.addPositionedItem("registsuc", name[1],
					TipDialog.dialogX + TipDialog.dialogWidth - 5 - btnWidth,
					bottomRowY);
		}

		setSuccessMessage(apiHost);
		agreeState = 1;
	}
}
