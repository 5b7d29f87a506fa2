package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.charge.AccountMenu;
import app.data.Localizer;
import app.data.PlayerData;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class LoginScreen
{
	public static int actionCode;
	public static int btnWidth;
	public static String captionText;
	public static int btnHeight;
	public static int lastUpdateY;
	public static int rowGap;
	public static byte gameSetFlag;
	public static int frameCount;
	public static int buttonY;
	public static String pendingFilePath;
	public static byte countryState;
	public static long lastLoginTime;
	public static String accountText;
	public static String lastAccountName;
	public static short panelWidth;
	public static short panelHeight;
	public static byte countryState2;
	public static boolean loginFlag;
	public static int counter;
	public static String[][] cfgTable;
	public static String[][] cfgTable2;
	public static int counter2;
	public static String[][] countryCodes2;
	public static int nextScreen;
	public static byte[][] countryFlags;
	public static int[][] countryIds2;
	public static int[][] colorTable;
	public static String[][] countryUrls;
	public static String[][][] groupTable;
	public static short buttonWidth2;
	public static String currentServerKey;
	public static int downloadMode;
	public static int downloadPhase;
	public static String downloadDir;
	public static String[] downloadFiles;
	public static int listOffset;
	public static byte[][] downloadData;
	public static long lastTickMs;
	public static int panelX;
	public static int panelY;
	public static boolean dialogOpen;
	public static int panelWidth2;
	public static int markerHeight;
	public static int contentHeight;
	public static int colW;
	public static int barWidth;
	public static int buttonX;
	public static int itemCount3;
	public static byte agreeState;
	public static final int screenWidth = BaseUtil.getScreenW();
	public static final int gapPx = TipDialog.getItemHeight(1);
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int screenWidth2 = BaseUtil.getScreenW();
	public static int leftBound;
	public static int maxVisible;
	public static byte selectedState;
	public static final short[] iconIds0;
	public static final short[] iconIds;
	public static String[] optionNames;
	public static byte accountDefault;
	public static int[] counterArray;
	public static final String[][] settingOptions;
	public static String noticeText;
	public static String[] inputKeys;
	public static short[] bindIds;
	public static String bodyText;
	public static String titleText;
	public static String expText;
	public static short[] helpIds;
	public static String helpListKey;
	public static String nameStr;
	public static int focusIndex3;
	public static short[] leftItems;
	public static short[] rightItems;
	public static short dirFlag;
	public static String bottomLabel;
	public static short[][][] itemGroups;
	public static short[][][] itemBounds;
	public static int scrollStart;
	public static int highlightIndex;
	public static boolean resUpdated;
	public static byte entryState;

	public static void showCountryDetail()
	{
		TipDialog.getItemHeight(40);
		int sumWidth = TipDialog.getItemWidth(40);
		int width3 = TipDialog.getItemWidth(41);
		
		countryState = (byte)2;
		
		resetPendingAction();

		String[] modeLabels = { "", "", "" };
		short[] rect = DialogUi.dialogRect;
		
		panelWidth = (short)(rect[2] - 10);
		panelHeight = (short)(rect[5] - 10);
		
		MenuBuffer.removeMenu("countrydetail", true);
		
		if(PlayerData.getPendingId() >= 0L)
		{
			CommandBuffer.add(modeLabels[0], 41, 2869, 2869, "", width3);
			
			CommandBuffer.add(modeLabels[2], 41, 3616, 3616, "", width3);
		}else
		{
			CommandBuffer.add(modeLabels[0], 40, 2851, 2851, "", width3);
		}
		
		CommandBuffer.add(modeLabels[1], 40, 2547, 2547, "", sumWidth);
		
		short[] rect2 = rect;
		int initResult = MenuBuffer.addGroup("countrydetail");
		
		if(initResult == 0)
		{
			int posY = DialogUi.buttonY;
			if(PlayerData.getPendingId() >= 0L)
			{
				MenuBuffer.addPositionedItem("countrydetail", modeLabels[2], rect2[0], posY);
				MenuBuffer.addPositionedItem("countrydetail", modeLabels[0], rect2[0] + (rect2[2] - sumWidth) / 2, posY);
			}else
			{
				MenuBuffer.addPositionedItem("countrydetail", modeLabels[0], rect2[0], posY);
			}
			
			MenuBuffer.addPositionedItem("countrydetail", modeLabels[1], rect2[0] + rect2[2] - sumWidth, posY);
		}
		
		VerticalScrollCache.removeEntry("countrydetail");
		
		int resHeight = BaseRes.getResHeight(2126, 0);
		
		short[] clipRect = new short[4];
		clipRect[0] = (short)(rect[0] + 5);
		clipRect[1] = (short)(rect[4] + 5 + resHeight + 10);
		clipRect[2] = (short)(rect[2] - 30);
		clipRect[3] = (short)(rect[5] - 20 - resHeight);
		
		VerticalScrollCache.addEntry("countrydetail", clipRect);
		
		String infoText = ArmyScreen2.countryBoard;
		
		int measuredHeight = TipDialog.measureWrappedHeight(infoText, clipRect[2]);
		int contentHeight = measuredHeight + fontHeight * 8;
		
		VerticalScrollCache.setRange("countrydetail", clipRect[2], contentHeight);
		
		countryState2 = (byte)1;
	}
	
	public static void updateRegistResult()
	{
		byte mode = 0;
		
		if(agreeState == 0)
			mode = 3;
		else
			mode = 2;
		
		int scrollStatus = VerticalScrollCache.handleInput("registsuc", mode);
		
		//终止滚动结果
		if(scrollStatus == 2 || VerticalScrollCache.getState("registsuc")[3] >= VerticalScrollCache.getState("registsuc")[7])
		{
			agreeState = (byte)1;
			if(scrollStatus == 2)
				BaseInput.clearState();
		}
		
		int index = MenuBuffer.getSelected("registsuc");
		
		//清除选定设置
		if(BaseInput.isSingleKeyPressed(1) && agreeState == 1 && index == 0)
		{
			agreeState = (byte)0;
			BaseInput.clearState();
		}
		
		//选中最后一个按钮
		if(BaseInput.isSingleKeyPressed(262144))
		{
			agreeState = (byte)1;
			TipDialog.markPress();
			int slotCount = MenuBuffer.getNextSlot("registsuc");
			MenuBuffer.setSelected("registsuc", slotCount - 1);
			BaseInput.clearState();
		}
		//选中第一个按钮
		else if(BaseInput.isSingleKeyPressed(131072))
		{
			agreeState = (byte)1;
			TipDialog.markPress();
			MenuBuffer.setSelected("registsuc", 0);
			BaseInput.clearState();
		}
		
		if(agreeState == 1)
			mode = 3;
		else
			mode = 2;
		
		String btnLabel = MenuBuffer.runMenu("registsuc", mode);
		
		if(btnLabel.endsWith("2"))
		{
			if(index == 0)
			{
				if(BaseIO.getHttpConnStyle() == 0)
				{
					LoginScreen.showListByIndex(38);
				}else
				{
					LoginScreen.submitLogin();
				}
			}else if(index == 1)
			{
				VerticalScrollCache.removeEntry("registsuc");
				MenuBuffer.removeMenu("registsuc", true);
				
				nextScreen = 0;
				LoginScreen.setLoginMode(0);
				
				AccountMenu.setState(0);
				AccountMenu.updateState();
			}
		}
	}
	
	public static void layoutItemGrid()
	{
		dirFlag = (short)0;
		
		bottomLabel = "";
		
		focusIndex3 = leftItems.length + rightItems.length;
		
		highlightIndex = BaseMath.getRandam(focusIndex3);
		
		markerHeight = BaseRes.getResHeight(leftItems[0], 0);
		
		colW = BaseRes.getResWidth(leftItems[0], 0);
		
		btnHeight = BaseRes.getResHeight(1644, 0);
		
		btnWidth = BaseRes.getResWidth(1644, 0);
		
		barWidth = BaseRes.getResHeight(1636, 0) + 6;
		
		buttonX = panelWidth2 - 30 - BaseRes.getResWidth(1636, 0) - 2;
		
		rowGap = (contentHeight - markerHeight * 2 - barWidth - gapPx * 2) / 4;
		
		itemGroups[0] = new short[leftItems.length][2];
		
		itemGroups[1] = new short[rightItems.length][2];
		
		itemBounds[0] = new short[leftItems.length][2];
		
		itemBounds[1] = new short[rightItems.length][2];
		
		itemCount3 = (panelWidth2 - btnWidth * 2) / colW;
		
		if(itemCount3 > leftItems.length)
		{
			itemCount3 = leftItems.length;
		}
		
		scrollStart = 0;
		int i = 0;
		
		//第一行
		for(; i < leftItems.length; i++)
		{
			itemGroups[0][i][0] = (short)(panelX + (panelWidth2 - itemCount3 * colW) / 2 + i * colW);
			itemGroups[0][i][1] = (short)(panelY + rowGap);
			
			itemBounds[0][i][0] = (short)colW;
			itemBounds[0][i][1] = (short)markerHeight;
		}
		//第二行
		for(i = 0; i < rightItems.length; i++)
		{
			itemGroups[1][i][0] = (short)(panelX + (panelWidth2 - itemCount3 * colW) / 2 + i * colW);
			itemGroups[1][i][1] = (short)(panelY + rowGap + markerHeight);
			
			itemBounds[1][i][0] = (short)colW;
			itemBounds[1][i][1] = (short)markerHeight;
		}
		
		lastUpdateY = itemGroups[0][0][0] - btnWidth;
		
		frameCount = itemGroups[0][itemCount3 - 1][0] + colW;
		
		buttonY = itemGroups[0][0][1] + (itemGroups[1][0][1] + markerHeight - itemGroups[0][0][1] - btnHeight) / 2;
		
		itemGroups[2] = new short[1][2];
		itemBounds[2] = new short[1][2];
		
		itemGroups[2][0][0] = (short)(panelX + 15);
		itemGroups[2][0][1] = (short)(panelY + rowGap * 2 + markerHeight * 2);
		
		itemBounds[2][0][0] = (short)(panelWidth2 - 30);
		itemBounds[2][0][1] = (short)barWidth;
		
		actionCode = panelWidth2 / 2;
		
		for(i = 0; i < 2; i++)
		{
			itemGroups[3 + i] = new short[1][2];
			itemBounds[3 + i] = new short[1][2];
			
			itemGroups[3 + i][0][0] = (short)(panelX + (panelWidth2 - actionCode) / 2);
			itemGroups[3 + i][0][1] = (short)(panelY + rowGap * 3 + markerHeight * 2 + barWidth + i * gapPx);
			
			itemBounds[3 + i][0][0] = (short)actionCode;
			itemBounds[3 + i][0][1] = (short)gapPx;
		}
	}
	
	public static int updateResDownload()
	{
		if(downloadMode == 0)
		{
			int phase = downloadPhase;
			
			if(phase == 0)
			{
				if(downloadFiles == null)
				{
					if((downloadFiles = ScriptManager.takeQueuedScripts()) != null)
					{
						for(int i = 0; i < downloadFiles.length; i++)
						{
							//只保留最后一个"/"之后的文件名
							int slash = 0;
							int start = 0;
							while(slash >= 0)
							{
								slash = downloadFiles[i].indexOf("/", start);
								if(slash >= 0)
								{
									start = slash + 1;
								}
							}
							downloadFiles[i] = downloadFiles[i].substring(start, downloadFiles[i].length());
						}
						
						downloadData = new byte[downloadFiles.length][];
						
						if(downloadFiles.length > 0)
						{
							TipDialog.showConfirm(Localizer.getText(1482, "", null), 0);
							TipDialog.setButtonsVisible(false);
							TipDialog.setProgressVisible(true);
							dialogOpen = true;
							downloadPhase = 1;
							return -1;
						}
						
						downloadPhase = 2;
						return -1;
					}
					
					//超时
					if(GameFlow.now() - lastTickMs >= 60000L)
					{
						TipDialog.showConfirm(Localizer.getText(1483, "", null), 0);
						MenuBuffer.setSelected(TipDialog.menuKey, 1);
						TipDialog.setButtonsVisible(false);
						downloadPhase = 3;
					}
				}
			}else if(phase == 1)
			{
				int ret = TipDialog.pollAction();
				
				if(ret == 0)
				{
					downloadPhase = 2;
					TipDialog.showNotice("");
					TipDialog.setCancelEnabled(false);
					TipDialog.setButtonsVisible(false);
					dialogOpen = true;
					lastTickMs = GameFlow.now();
				}else if(ret == 1)
				{
					nextScreen = 28;
				}
			}else if(phase == 2)
			{
				if(downloadFiles != null)
				{
					int loaded = 0;
					int allLoaded = 1;
					
					for(int i = 0; i < downloadFiles.length; i++)
					{
						if(downloadData[i] == null)
						{
							downloadData[i] = BaseRes.getData(AppConfig.getResUrl(), downloadDir, downloadFiles[i], false);
							if(downloadData[i] != null)
							{
								lastTickMs = GameFlow.now();
							}
						}
						
						if(downloadData[i] == null)
						{
							allLoaded = 0;
						}else
						{
							loaded++;
						}
					}
					
					TipDialog.setProgressText(Localizer.getText(1457, "", null) + "...[" + loaded + "/" + downloadData.length + "]");
					TipDialog.setWaitTime(30000);
					
					if(allLoaded != 0)
					{
						if(downloadFiles.length > 0)
						{
							if(AppConfig.getVersion() > ScriptManager.getResVersion())
							{
								ScriptManager.clearResources();
							}
							
							long now = GameFlow.now();
							ScriptManager.setUpdateDate(BaseUtil.getField(now, 1) * 10000 + BaseUtil.getField(now, 2) * 100 + BaseUtil.getField(now, 5));
							resUpdated = true;
						}
						
						for(int i = 0; i < downloadFiles.length; i++)
						{
							ScriptManager.saveScript(downloadFiles[i], downloadData[i]);
						}
						
						nextScreen = 28;
						onResourcesReady();
						downloadFiles = null;
						downloadData = null;
						return -1;
					}
					
					//超时
					if(GameFlow.now() - lastTickMs >= 60000L)
					{
						TipDialog.showConfirm(Localizer.getText(1483, "", null), 0);
						MenuBuffer.setSelected(TipDialog.menuKey, 1);
						TipDialog.setButtonsVisible(false);
						downloadPhase = 3;
					}
				}
			}else if(phase == 3)
			{
				int ret = TipDialog.pollAction();
				
				if(ret == 0)
				{
					nextScreen = 28;
					onResourcesReady();
					downloadFiles = null;
					downloadData = null;
				}else if(ret == 1)
				{
					nextScreen = 28;
				}
			}
		}else if(downloadFiles != null)
		{
			//不下载，用占位数据填充
			byte[] placeholder = {0};
			int allLoaded = 1;
			
			for(int i = 0; i < downloadFiles.length; i++)
			{
				if(downloadData[i] == null && BaseRes.isResExist(0))
				{
					downloadData[i] = placeholder;
				}
				
				if(downloadData[i] == null)
				{
					allLoaded = 0;
				}
			}
			
			if(allLoaded != 0)
			{
				onResourcesReady();
			}
		}
		
		return -1;
	}
	
	public static void resetDownloadState()
	{
		drawGameSettings();
		
		accountDefault = (byte)0;
	}
	
	/*
	return:
	-1:	waiting
	0: closed
	1: saved
	*/
	public static int updateGameSettings()
	{
		int scrollStatus = DialogUi.checkNewsReturn();
		int returnCode = -1;
		
		if(scrollStatus == 0)
		{
			return 0;
		}
		
		scrollStatus = TipDialog.update();
		//touch
		byte touchFlag = 0;
		
		if(scrollStatus == 0)
		{
			if(BaseInput.isSingleKeyPressed(131072))
			{
				TipDialog.markPress();
				MenuBuffer.setSelected("gameset", 0);
				BaseInput.clearState();
				gameSetFlag = (byte)1;
			}else if(BaseInput.isSingleKeyPressed(262144))
			{
				TipDialog.markPress();
				int groupCount = MenuBuffer.getNextSlot("gameset");
				MenuBuffer.setSelected("gameset", groupCount - 1);
				BaseInput.clearState();
				gameSetFlag = (byte)1;
			}
			
			if(gameSetFlag == 1 && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && MenuBuffer.getSelected("gameset") == 0)
			{
				gameSetFlag = (byte)0;
				BaseInput.clearState();
			}
			
			int btnInputFlag = 2;
			
			if(gameSetFlag == 1)
			{
				btnInputFlag = 3;
			}
			String btnResult = MenuBuffer.runMenu("gameset", btnInputFlag);
			
			if(btnResult.endsWith("2"))
			{
				touchFlag = 1;
				BaseInput.clearState();
			}else if(btnResult.endsWith("1"))
			{
				gameSetFlag = 1;
				return -1;
			}
			
			//key
			int keyInputFlag = ScrollList.processInput("gameset", gameSetFlag != 0 ? 2 : 3);
			
			if(keyInputFlag == ScrollList.getItemCount("gameset") && gameSetFlag == 0)
			{
				gameSetFlag = 1;
				BaseInput.clearState();
			}else if(keyInputFlag <= -100)
			{
				gameSetFlag = 0;
			}else if(keyInputFlag >= 10000)
			{
				gameSetFlag = 0;
				touchFlag = 1;
			}
		}
		
		if(scrollStatus == 2 || touchFlag == 1)
		{
			if(gameSetFlag == 0)
			{
				int counterIndex = ScrollList.getSelected("gameset");
				
				if(counterArray[counterIndex] < settingOptions[counterIndex].length - 1)
				{
					counterArray[counterIndex]++;
				}else
				{
					counterArray[counterIndex] = 0;
				}
			}
			else if(gameSetFlag == 1)
			{
				byte touchFlag2 = MenuBuffer.getSelected("gameset");
				
				if(touchFlag2 == 0)
				{
					//confirm push button
					
					if(ScriptManager.getSetting(2) != counterArray[2])
					{
						if(counterArray[2] == 1)
							SoundManager2.resetSound();
						else
							SoundManager2.resumeMusic();
					}
					
					for(int n = 0; n < 17; n++)
					{
						ScriptManager.setSetting(n, counterArray[n]);
					}
					ScriptManager.saveSettings();
					
					MenuBuffer.removeMenu("gameset", true);
					returnCode = 1;
				}else if(touchFlag2 == 1)
				{
					DialogUi.showIlluDialog(Localizer.getText(1545, "", null), (short)-1, null, 1);
					MenuBuffer.setSelected("illu", 1);
					
					accountDefault = (byte)1;
				}else if(touchFlag2 == 2)
				{
					MenuBuffer.removeMenu("gameset", true);
					
					returnCode = 0;
				}
			}
		}
		
	    return returnCode;
	}
	
	public static void layoutItemList()
	{
		nextScreen = 20;
		int itemHeight = TipDialog.getItemHeight(0);
		buttonWidth2 = (short)(screenWidth / 2);
		int itemHeight2 = TipDialog.getItemHeight(1);

		int availableHeight = contentHeight;
		int itemSpacing = (availableHeight - itemHeight * 7) / 7;
		
		MenuBuffer.removeMenu(helpListKey, true);
		MenuBuffer.addGroup(helpListKey);
		for(int i = 0;i < helpIds.length; i++)
		{
			String key = Integer.toString(i);
			short width = 0;
			if(i == helpIds.length - 1)
			{
				width = 1;
			}else
			{
				width = 0;
			}
			CommandBuffer.add(key, width, helpIds[i], helpIds[i], null, buttonWidth2);
			
			int width2 = (screenWidth - buttonWidth2) / 2;
			int posY = 0;
			//最后一项放在底部
			if(i == helpIds.length - 1)
			{
				posY = panelY + availableHeight - itemSpacing - itemHeight2;
			}else
			{
				posY = panelY + itemSpacing * (i + 1) + itemHeight * i;
			}
			MenuBuffer.addPositionedItem(helpListKey, key, width2, posY);
		}
	}

	public static int updateLoginState()
	{
		int result = -1;
		
		if(entryState == 0)
		{
			int out = updateChallengeOne();
			
			if(out == 0)
			{
				entryState = (byte)1;
			}else if(out == 1)
			{				
				if(pendingFilePath != null && !pendingFilePath.equals(""))
				{
					entryState = (byte)2;
					ArmyScreen2.openIllustration(pendingFilePath);
				}else
				{
					openInstruction();
					TipDialog.showNotice(Localizer.getText(1683, "", null));
				}
			}
		}else if(entryState == 1)
		{
			long out = handleCharatorPick();
			
			if(out == 0L)
			{
				lastLoginTime = -1L;
				result = 0;
			}else if(out > 0L)
			{
				lastLoginTime = out;
				layoutChallengeOne();
				
				entryState = (byte)0;
			}
		}else if(entryState == 2)
		{
			int out = ArmyScreen2.checkIlluPanel();
			
			if(out == 0)
			{
				entryState = (byte)0;
			}
		}else if(entryState == 3)
		{
			int out = TipDialog.pollAction();
			
			if(out == 0)
			{
				if(accountText == null || accountText.equals(""))
				{					
					TipDialog.showWarning(Localizer.getText(1516, "", null));
				}else if(lastAccountName == null || lastAccountName.equals(""))
				{
					TipDialog.showWarning(Localizer.getText(1517, "", null));
				}else if(lastLoginTime < 0L)
				{
					TipDialog.showWarning(Localizer.getText(1518, "", null));
				}else
				{
					TipDialog.showNotice(Localizer.getText(1466, "", null));
					requestMoveData(accountText, lastLoginTime, lastAccountName);
					result = 0;
				}
			}else if(out == 1)
			{
				entryState = (byte)0;
			}
		}else if(entryState == 4)
		{
			int ret = TipDialog.pollAction();
			
			if(ret == 0)
			{
				int index = -1;
				for(int i = 0;i < cfgTable2[2].length; i++)
				{
					if(lastAccountName.equals(cfgTable2[2][i]))
					{
						index = i;
						break;
					}
				}
				if(index >= 0)
				{
					String serverName = cfgTable[2][index];
					int countryCode = countryIds2[2][index];
					int colorIndex = colorTable[2][index];
					String icon = countryCodes2[2][index];
					String profile = countryUrls[2][index];
					String[] groupList = groupTable[2][index];
					byte isWelfare = countryFlags[2][index];
					currentServerKey = cfgTable2[2][index];
					checkUpdate(serverName, countryCode, colorIndex, icon, profile, groupList, isWelfare);
				}else
				{
					TipDialog.showWarning(Localizer.getText(1519, "", null));
					result = 0;
				}
			}else if(ret == 1)
			{
				result = 0;
			}
		}
		return result;
	}
}
