package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.DataPacker;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.charge.AccountMenu;
import app.charge.ChargeManager;
import app.charge.ChatEntryScreen;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

// 登录、账号与区服相关界面
public class LoginScreen {
    public static final int scrW		= BaseUtil.getScreenW();
    public static final int scrH		= BaseUtil.getScreenH();
	public static final int gapPx = TipDialog.getButtonHeight(1);
	public static final int gapLarge = TipDialog.getButtonHeight(2);
	public static int rowHeight;
	public static int bannerTop;
	public static int cursorIndex;
	public static int dialogId;
	public static int listWidth;
	public static int rowGap;
	public static int fieldWidth;
	public static int checkWidth;
	public static int panelX;
	public static int panelY;
	public static int panelWidth2;
	public static int contentHeight;
	public static String currentPartition;
	public static int listOffsetX;
	public static short[] iconSizes;
	public static short[] partitionBounds;
	public static int tabHeight;
	public static String lastAccountName;
	public static String selectedEntry;
	public static int bottomMargin2;
	public static int centerX2;
	public static int layoutHeight;
	public static int screenHeight = BaseUtil.getScreenH();
	public static int screenWidth = BaseUtil.getScreenW();
	public static final int screenWidth2;
	public static String bottomLabel;
	public static int highlightIndex;
	public static String hintText;
	public static final short[] iconCodes;
	public static String[][] cfgTable2;
	public static String[][] cfgTable;
	public static String[][] challengeScores;
	public static String[] optionKeys;
	public static int[] indexMap;
	public static int challengeMode;
	public static byte entryState;
	public static String[] menuLabels;
	public static final short[] buttonWidths;
	public static final short[] buttonCodes;
	public static final String[] buttonLabels;
	public static String[] registValues;
	public static String[] loginMessages;
	
	public static String tipText;
	public static boolean autoLogin2;
	public static String noticeText;
	public static byte loginMode;
	public static byte modeTwo;
	public static byte modeResume;
	public static byte fillState;
	public static byte modeEight;
	public static byte modeSix;
	public static byte loginState;
	public static byte modeNine;
	public static byte keyRepeat;
	public static byte currentPageIndex;
	public static String bindText4;
	public static String characterGroup;
	public static byte agreeState; // 同意条款状态
	public static boolean autoLogin;
	public static byte partitionState; // 区服列表控件状态
	public static byte partitionIndex;
	/** 连接状态显示信息 */
	public static final String[] connectMessages;
	// 当前界面状态标识
	public static int currentState;
	// 保留下一个界面的状态标识
	public static int nextScreen;

	
	public static void openHomeScreen()
	{
		nextScreen = 0;
		if (!PlatformInfo.getChannel().equals("") && !PlatformInfo.getChannel().equals("")) {
			ChargeManager.open();
		}else{
			ChatEntryScreen.open();
		}
		DialogUi.setActive(true);
	}
	
	public static void processStateChange() {
		int r = TipDialog.getDialogResult() ;
		if(r < 0){
			r = r+100;
			
				if(currentState == 0 || currentState == 1 || currentState == 12 || 
					currentState == 14 || currentState == 24 || currentState == 28) 
				{
					// 这些界面不做处理
			} 
			else if( currentState == 2) {
				switchState(1);
				PacketBuffer.add((short) 4096,
						DataPacker.packCredentials(registValues[0], registValues[1]));
				BaseUtil.println("" + registValues[0]);
			} 			
			else if (currentState == 18) {
				resetPendingAction();
				if (ScriptManager.hasPendingLaunch()) {
					ScriptManager.pendingLaunch = false;
					BasePaint.clearImage("loginBakImage");
					BasePaint.clearImage(ImageCache.imageName);
					BaseRes.clearAllImg();		
					if(!PlatformInfo.getResourceVersion().equals(""))
					{
						BaseRes.clearRes();
					}
					MainMenu.prepare(2);
					GameFlow.setState(64);
					MainMenu.enter(2);
					ScriptManager.savePlayerProfile(bottomLabel,
							new short[] { 128, 129, 130, 131, 132, 717,
									718, 719 }[highlightIndex]);
				} else {
					// 回到主菜单界面
					openMainMenu();
				}
			}
			else if( currentState == 23 && r == 0) {
				sendLastTimeReport();
			} 
			else if(currentState == 29 && r == 0 )
			{
				resetPendingAction();
				openUpdateUrl();
			}
			else if(currentState == 39 )
			{
				final int e = getMenuResult();
				resetPendingAction();
				if (e == 0) {
					submitLogin();
				} else if (e == 1) {
					// 游客登录
					requestServerList("vistor4", "123456", "123456", null, 1);

					TipDialog.showWaiting(Localizer.getText(1368,"",null));
					TipDialog.setTimeout(AppConfig.hostList.length
							* 30000); // 超时
				} else if (e == 2) {
					requestServerList(registValues[0],registValues[1],registValues[2],"",0);
					TipDialog.showWaiting(Localizer.getText(1375,"",null) + "...\n"+Localizer.getText(1366,"",null)+":"+registValues[0]+"\n"+Localizer.getText(1367,"",null)+":"+registValues[1]);
					TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
				}
			}
			else {
				resetPendingAction();
			}
		}
		else{
			if (r == 200) {
				if (currentState == 0) {
					switchState(6);
				} else if (currentState == 1) {
					switchState(7);
				} 
				else if (currentState == 14) {
					switchState(17);
				}
				else if (currentState == 28) {
					switchState(37);
				} 
				else {
					switchState(35);
				}
				return;
			}
			else if (currentState == 38 ) {
				int error = BaseIO.httpConfig(AppConfig.getLoginUrl());
				switchState(39);
				if(error==-1){
					connectMessages[currentState]=Localizer.getText(1512,"",null);
				}
				else if(error==0){
					connectMessages[currentState]=Localizer.getText(1513,"",null);
				}
				else{
					connectMessages[currentState]=Localizer.getText(1514,"",null);
				}
			}
			return;
		}
	}
	public static void onLoginResponse(byte[] b)
	{
		BaseIO.openDis(b,"accountLogin");
		final byte state =BaseIO.readByte("accountLogin");
		final long playerId =BaseIO.readLong("accountLogin");
		TipDialog.setInputEnabled(false);
		if (state == loginMode) {
			GameFlow.setResult(-2);
			// 记录角色的playerid
			PacketBuffer.setCurrentPacketId(playerId);
		} else if (state  == keyRepeat) {
			PacketBuffer.add((short) 4100, buildLoginData());
			GameSettings.saveAccount(lastAccountName, autoLogin ? hintText : "",
					AccountMenu.selectedServer, autoLogin);
		} else if (state == modeTwo) {
			GameSettings.saveAccount(lastAccountName, autoLogin ? hintText : "",
					AccountMenu.selectedServer, autoLogin);
			// 记录角色的playerid
			PacketBuffer.setCurrentPacketId(playerId);
			loadRewardData("accountLogin");
			resetPendingAction();
			layoutItemGrid();
			setScreenState(30);
		} else if (state == modeResume) {
			GameSettings.saveAccount(lastAccountName, autoLogin ? hintText : "",
					AccountMenu.selectedServer, autoLogin);
			// 记录角色的playerid
			PacketBuffer.setCurrentPacketId(playerId);
			loadRewardData("accountLogin");
			resetPendingAction();
			openMainMenu();
		} else if (state == fillState) {
			switchState(8);
		}  else if (state == modeEight) {
			switchState(9);
		}  else if (state ==modeSix){
			    String message =BaseIO.readUTF("accountLogin");
			    resetPendingAction();
				TipDialog.showMessage(message, 1);
				TipDialog.setInputEnabled(true);
		} else if (state == loginState) {
					resetPendingAction();
				initActivationDialog();
				nextScreen =61;
		}
		 else if(state == modeNine)
		{
			resetPendingAction();
			TipDialog.showMessage(Localizer.getText(2876,"",null), 1);
			TipDialog.setInputEnabled(true);
		}
		else
		{
			switchState(10);
		}
		BaseIO.closeDis("accountLogin");
	}
	
	public static void layoutMenuButtons() {
		nextScreen = 0;
		rowHeight = BasePaint.getFontHeight() + 6;

		bannerTop = BaseRes.getResWidth(1740, 0);
		cursorIndex = BaseRes.getResHeight(1740, 0);
		BaseRes.getResWidth(1745, 0);
		dialogId = BaseRes.getResHeight(1745, 0);

		int totalHeight = cursorIndex + (rowHeight * 2) + (gapPx * 2) + (gapLarge * 2);
		rowGap = (contentHeight - totalHeight-30 ) / 9;
		listWidth = panelWidth2 - 30 - (BaseRes.getResWidth(1751, 0) + 4);

		int startX = panelX + 15;

		// 创建菜单视图
		MenuBuffer.create(currentPartition, true);

		MenuBuffer.size(currentPartition);

		int itemY = panelY + rowGap + 15;

		CommandBuffer.addBox(menuLabels[0], listWidth, rowHeight);
		MenuBuffer
				.addItem(currentPartition, menuLabels[0], startX, itemY);
		itemY += rowHeight + rowGap;

		CommandBuffer.addBox(menuLabels[1], listWidth, rowHeight);
		MenuBuffer
				.addItem(currentPartition, menuLabels[1], startX, itemY);
		itemY += rowHeight + rowGap;

		CommandBuffer.addBox(menuLabels[2], ((bannerTop + 30)), dialogId);
		MenuBuffer.addItem(
				currentPartition,
				menuLabels[2],
				startX
						+ ((panelWidth2 - 30 - (bannerTop * 2)) / 2),
						itemY);
		itemY += cursorIndex + rowGap;
		int buttonW = BaseRes.getResWidth(1760, 0) + 10;
		for (int i = 3, j = 0; j < 2; ++i, ++j) {
			CommandBuffer.addButton(menuLabels[i], 1, buttonWidths[j],
					buttonWidths[j], null, buttonW);
			MenuBuffer.addItem(
					currentPartition,
					menuLabels[i],
					startX
							+ ((panelWidth2 - 30 - buttonW) / 2), itemY);
			itemY += gapPx+rowGap;
		}
		itemY += rowGap+7;
		int buttonSpacing = (panelWidth2 - 18) / 3;
		for (int i = 5, j = 0; j < 2; ++j) {
			for (int k = 0; k < 3; ++k) {
				CommandBuffer.addButton(menuLabels[i], 2,
						buttonCodes[j * 3 + k], buttonCodes[j * 3 + k],
						buttonLabels[j * 3 + k], buttonSpacing);

				MenuBuffer.addItem(currentPartition, menuLabels[i],
						startX - 6 + (buttonSpacing * k), itemY);
				++i;
			}
			itemY += gapLarge + rowGap;
		}
	}
	
	public static int updateChallengeOne(){
		int pointerState = TipDialog.getPointerState();
		byte selected = MenuBuffer.getSelected("ChallengeOneCom");
		int confirmed;
		if (pointerState == 0) {

			if (challengeMode == 1
					&& MenuBuffer.getSelected("ChallengeOneCom") == 0
					&& BaseInput.isSingleKeyPressed(1)) {
				challengeMode = 0;
				BaseInput.clearState();
			}
			// 向上控制键
			if (BaseInput.isSingleKeyPressed(262144)) {
				MenuBuffer
						.setIndex("ChallengeOneCom",
								MenuBuffer
										.getIndex("ChallengeOneCom") - 1);
				TipDialog.onSelectionChange();
				BaseInput.clearState();
			}
			// 向下控制键
			if (BaseInput.isSingleKeyPressed(131072)) {
				MenuBuffer.setIndex("ChallengeOneCom", 0);
				challengeMode = 1;
				TipDialog.onSelectionChange();
				BaseInput.clearState();
			}

			String optionKey = MenuBuffer.poll("ChallengeOneCom",
					challengeMode == 1 ? 3 : 2);
			if (optionKey.endsWith("2")) {
				BaseInput.clearState();
				confirmed = 1;
			}else{
				if (optionKey.endsWith("1")) {
					challengeMode = 1;
					return -1;
				}
				confirmed = 0;
			}
			
			if (ScrollList.getCount("ChallengeOneCom") <= 0
					&& challengeMode == 0) {
				challengeMode = 1;
			} else {
				int scrollResult = ScrollList.update("ChallengeOneCom",
						challengeMode == 0 ? 3 : 2);
				if (scrollResult == ScrollList
						.getCount("ChallengeOneCom")
						&& challengeMode == 0) {
					challengeMode = 1;
					BaseInput.clearState();
				} else {
					if (scrollResult <= -100) {
						challengeMode = 0;
					} else if (scrollResult >= 10000) {
						challengeMode = 0;
						confirmed = 1;
					}
				}
			}
		}else{
			confirmed = 0;
		}

		// 结束动作
		if (pointerState == 2 || confirmed != 0) {
			if (challengeMode == 0)
			{
				int entryIndex = ScrollList.getSelected("ChallengeOneCom");
				selectedEntry = cfgTable2[2][indexMap[entryIndex]];
				TipDialog.showMessage(Localizer.getText(1726,"",new String[][]{{"",challengeScores[2][indexMap[entryIndex]]}}), 0);
				entryState = 3;
				return -1;
			} else if (challengeMode == 1)
			{
				if (selected == 1) {
					return 0;
				} else if (selected == 0) {
					return 1;
				}
			}
		}
		return -1;
		
	}
	public static void drawLogo(int flag){
		DialogUi.beginDraw();
		BaseRes.drawPng(1622,
				(scrW - BaseRes.getResWidth(1622, 0)) / 2,
				(scrH - BaseRes.getResHeight(1622, 0)) / 2, 0);
		// 绘制面板边框
		TipDialog.drawFrame(1, panelX, panelY, panelWidth2,
				contentHeight);
		DialogUi.endDraw();
	}
	public static void buildLoginLayout() {
		GameFlow.setState(4);
		computeDialogLayout();
		nextScreen = 28;
		tabHeight = 28;
		int resHeight = BaseRes.getResHeight(1876, 0);
		int boxHeight = screenHeight;
		int boxWidth = TipDialog.dialogWidth;
		short[][] tagRows = {};
		String[] buttonNames = {"", ""};
		short[] buttonRes = {};
		short[] outerBounds = { (short) ((screenWidth - boxWidth) / 2),
				(short) ((screenHeight - boxHeight) / 2), (short) boxWidth,
				(short) boxHeight };
		partitionBounds = outerBounds;
		short[] contentBounds = new short[4];
		contentBounds[0] = (short) (outerBounds[0] + 10);
		int top = outerBounds[1] + 35;
		int tab = tabHeight;
		contentBounds[1] = (short) (top + tab);
		contentBounds[2] = (short) (outerBounds[2] - 20);
		contentBounds[3] = (short) (outerBounds[3] - 70 - tab);

		MenuBuffer
				.create("LoginPartition", true);
		TagPanels.clear("LoginPartition");

		CommandBuffer.addButton(buttonNames[0], 8,
				buttonRes[0], buttonRes[0], "", centerX2);
		CommandBuffer.addButton(buttonNames[1], 8,
				buttonRes[1], buttonRes[1]
						, "", bottomMargin2);

		if (MenuBuffer.size("LoginPartition") == 0) {
			MenuBuffer.addItem(
					"LoginPartition", buttonNames[0], (short)(TipDialog.dialogX+10),
					(short) (contentBounds[1] + contentBounds[3] + 3));//10是左间距
			MenuBuffer.addItem(
					"LoginPartition", buttonNames[1], (short)(TipDialog.dialogX+TipDialog.dialogWidth-bottomMargin2-10),
					(short) (contentBounds[1] + contentBounds[3] + 3));//10是右间距
		}
		TagPanels.setBounds("LoginPartition",
				contentBounds);

		for (int i = 0; i < optionKeys.length
				- ((cfgTable[0].length <= 0) ? 1 : 0); ++i) {
			final String key = optionKeys[((cfgTable[0].length <= 0) ? 1 : 0) + i];

			if (key.equals(Localizer.getText(1410,"",null)))
			{
				TagPanels.addTag("LoginPartition", tagRows[0], null);
			} else if (key.equals(Localizer.getText(1395,"",null)))
			{
				TagPanels.addTag("LoginPartition", tagRows[1], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[2], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[3], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[4], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[5], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[6], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[7], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[8], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[9], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[10], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[11], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[12], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[13], null);
			} 
			else if(key.equals(""))
			{
				// 此项不绘制
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[15], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[16], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[17], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[18], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[19], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[20], null);
			} else if(key.equals("IPHONE"))
			{
				TagPanels.addTag("LoginPartition", tagRows[21], null);
			}
			else if(key.equals("ANDROID"))
			{
				TagPanels.addTag("LoginPartition", tagRows[22], null);
			}
			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[23], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[24], null);
			} else if(key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[25], null);
			}
			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[26], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[27], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[28], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[29], null);
			} else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[30], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[31], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[32], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[33], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[34], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[35], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[36], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[37], null);
			}

			else if (key.equals(""))
			{
				TagPanels.addTag("LoginPartition", tagRows[38], null);
			}

			else {
				TagPanels.addTag("LoginPartition", tagRows[15], null);
			}

		}

		final int startX = contentBounds[0] + 5;
		int startY = contentBounds[1] + resHeight + 5;
		iconSizes = new short[] { (short) startX, (short) startY,
				(short) (contentBounds[2] - 10),
				(short) (contentBounds[1] + contentBounds[3] - startY - 5) };

		ScrollList.setBounds(
				"LoginPartition", new short[] { iconSizes[0],
						(short) (iconSizes[1] + 3), iconSizes[2],
						(short) (iconSizes[3] - 6) });

		partitionIndex = -1;
		partitionState = 2;

	}
	
	public static int updateTreatyPage()
	{
		if(DialogUi.getStatus() == 0)
		{
			return 0;
		}
		
		int panelTag = agreeState == 0 ? 3 : 2;		
		final int touchTag = VerticalScrollCache.update("treaty", panelTag);
		if(touchTag == 2 || VerticalScrollCache.getMetrics("treaty")[3] >= VerticalScrollCache.getMetrics("treaty")[7])
		{
			agreeState = 1;
			
			if(touchTag == 2)
			{
				BaseInput.clearState();
			}
		}
		
		final byte selected = MenuBuffer.getSelected("treaty");
		if(BaseInput.isSingleKeyPressed(1))
		{
			if(agreeState == 1 && selected == 0)
			{
				agreeState = 0;
				BaseInput.clearState();
			}
		}
		
		if(BaseInput.isSingleKeyPressed(262144))
		{
			TipDialog.onSelectionChange();
			MenuBuffer.setIndex("treaty", MenuBuffer.getIndex("treaty") - 1);
			BaseInput.clearState();
		}
		
		final int touchTag2 = agreeState == 1 ? 3 : 2;
		final String optionKey = MenuBuffer.poll("treaty", touchTag2);
		
		if(optionKey.endsWith("2"))
		{
			if(selected == 0 && currentPageIndex > 0)
			{
				currentPageIndex -= (byte)1;
				showTreatyText(loginMessages[currentPageIndex]);
			}
			else if(selected == 1 && currentPageIndex < loginMessages.length - 1)
			{
				currentPageIndex += (byte)1;
				showTreatyText(loginMessages[currentPageIndex]);
			}
			else if(selected == 2)
			{
				loginMessages = null;
				return 0;
			}
		}
		
		return -1;
	}
	
	public static void onCreatePlayerResponse(byte[] b)
	{
		BaseIO.openDis(b,"createPlayer");
		final byte result =BaseIO.readByte("createPlayer");
		BaseIO.readUTF("createPlayer");
		
		if(result == 0)
		{
			switchState(18);
		}
		else if(result == 1)
		{
			switchState(19);
		}
		else if(result == 2)
		{
			switchState(20);
		}
		else if(result == 3)
		{
			switchState(21);
		}
		else if(result == 4)
		{
			switchState(22);
		}
		else
		{
			switchState(22);
		}
		BaseIO.closeDis("createPlayer");
		
	}
}
