package app.ui;

import app.store.VerticalScrollCache;
import app.data.CopyData;
import app.data.Localizer;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.engine.canvas.CommandTable;

public class BattleScreen {
	public static byte viewState;
	public static int pageCount;
	public static short[][] copyIds;
	public static short currentCopyId;
	public static int totalCount;
	public static boolean[][] copyUnlocked;
	public static byte[][] copyDifficulties;
	public static byte difficulty;
	public static byte teamMode;
	public static short[] rewardItems;
	public static byte joinState;
	public static int[][] copyTimes;
	public static int listTop;
	public static short[][] chestRects;
	public static byte[][] copyStates;
	public static int guideHeaderHeight;
	public static int chestCursor;
	public static String[][] copyNames;
	public static int groupIndex;
	public static short chestPanelHeight;
	public static String[][] copyDescriptions;
	public static int listCursor;
	public static long[] memberIds;
	public static boolean listLoaded;
	public static String[] detailTitles;
	public static long lastUpdateTime;
	public static byte[] memberJobs;
	public static String[][] memberInfos;
	public static short[][] memberLevels;
	public static int copyIndex;
	public static int memberCount;
	public static short[][] memberRects;
	public static int unitRowWidth;
	public static byte memberCursor;
	public static byte[][] memberFlags;
	public static int unitAreaWidth;
	public static boolean entered;
	public static byte[][] groupStates;
	public static short[] leftArrowRect;
	public static int groupCount;
	public static int[][] groupValues;
	public static short[] rightArrowRect;
	public static byte groupCursor;
	public static int[][] groupTimes;
	public static int unitStartX;
	public static int groupScroll;
	public static byte[][] groupTypes;
	public static int unitSpacing;
	public static int[][][] rewardTable;
	public static int unitsPerRow;
	public static int rewardCount;
	public static int unitScroll;
	public static int rewardCursor;
	public static int rewardScroll;
	public static int unitStartY;
	public static int leaderId;
	public static String leaderName;
	public static int infoContentHeight;
	public static long startTime;
	public static int[] scoreValues;
	public static long endTime;
	public static long[] teamIds;
	public static String[] guideEntries;
	public static int chooseInfoState;
	public static String[] teamNames;
	public static short[] teamLevels;
	public static long[] teamTimes;
	public static int teamCount;
	public static short[] teamSizes;
	public static long[] teamLeaderIds;
	public static int chooseContentHeight;
	public static short[] teamCopyIds;
	public static long selectedTeamId;
	public static int teamCursor;
	public static byte teamState;
	public static byte chooseMode;
	public static int teamScroll;
	public static short teamCopyId;
	public static boolean chooseReady;
	public static int stageValue;
	public static int inviteCount;
	public static int inviteCursor;
	public static String[] inviteNames;
	public static boolean waiting;
	public static int detailTabHeight;
	public static int rankCount;
	public static int[] rankScores;
	public static int guideScroll;
	public static int rankCursor;
	public static short[] chooseRect;
	public static boolean guideLoading;
	public static long rankTime;
	public static short[] mainRect;
	public static int rankScroll;
	public static int detailIndex;
	public static byte rankType;
	public static int sidePanelWidth;
	public static short[] rankCopyIds;
	public static int detailScroll;
	public static boolean rankLoaded;
	public static short[] rankLevels;
	public static short[] detailLeftArrow;
	public static boolean detailLoaded;
	public static short[] detailRightArrow;
	public static boolean hasReward;
	public static byte resultType;
	public static byte[] resultFlags;
	public static byte resultState;
	public static String[] resultLines;
	public static byte settleState;
	public static short resultCopyId;
	public static int settleScroll;
	public static short settleItemId;
	public static int settleCount;
	public static byte settleType;
	public static int settleCursor;
	public static short[] settleItems;
	public static boolean settleShown;
	public static int itemScroll;
	public static String[] itemNames;
	public static boolean itemLoaded;
	public static int itemCursor;
	public static short[] itemIds;
	public static byte itemType;
	public static short[] itemCounts;
	public static boolean itemSelected;
	public static short[] itemPrices;
	public static boolean itemDirty;
	public static boolean[] itemChecked;
	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static int fontHeight = BasePaint.getFontHeight();
	public static int contentWidth = UiHelper.panelWidth - 15;
	public static int marginX;
	public static int buttonWidth;
	public static int buttonHeight;
	public static int focusIndex;
	public static boolean refreshPending;
	public static byte pageState;
	public static byte subState;
	public static byte tabIndex;
	public static String groupBackImageKey;
	public static boolean groupBackLoaded;
	public static String unitListId;
	public static String unitListKey;
	public static String infoPanelKey;
	public static int infoHeaderHeight;
	public static String chooseButtonsKey;
	public static String chooseInfoPanelKey;
	public static int chooseHeaderHeight;
	public static String chooseInfoText;
	public static String guideListKey;
	public static String createSelectCmdKey;
	public static String createCopyListKey;
	public static String createCopyCmdKey;
	public static String createCopyJoinCmdKey;
	public static boolean joinPending;
	public static boolean createPending;
	public static String groupSetCmdKey;
	public static boolean[] groupSetFlags;
	public static boolean[] chestOpened;
	public static byte chestState;
	public static String treasureCmdKey;
	public static String treasureListKey;
	public static String createGroupCmdKey;
	public static String createGroupListKey;
	public static boolean groupListVisible;
	public static boolean groupListDirty;
	public static String itemGroupInfoKey;
	public static String detailCmdKey;
	public static String detailListKey;
	public static short selectedItemId;
	public static String resultText;
	public static String rewardText;

	static {
		int margin = marginX = screenWidth * 5 / 240;
		buttonWidth = margin * 2 + 40;
		buttonHeight = UiHelper.getStyleHeight(8);
		focusIndex = 0;
		refreshPending = true;
		pageState = 0;
		subState = 0;
		tabIndex = 0;
		groupBackImageKey = "copyergroupbakimage";
		groupBackLoaded = false;
		unitListId = "copyunitelist";
		unitListKey = "";
		infoPanelKey = "copyerinfopanel";
		infoHeaderHeight = 30;
		chooseButtonsKey = "";
		chooseInfoPanelKey = "chooseselinfopanel";
		chooseHeaderHeight = 30;
		chooseInfoText = "";
		guideListKey = "copyergongluelist";
		createSelectCmdKey = "createselectcom";
		createCopyListKey = "createcopyerlist";
		createCopyCmdKey = "createcopyercom";
		createCopyJoinCmdKey = "createcopyerjoincom";
		joinPending = false;
		createPending = false;
		groupSetCmdKey = "creategroupsetcom";
		groupSetFlags = new boolean[]{false, false, false, false, true};
		chestOpened = new boolean[]{false, false, false};
		chestState = 0;
		treasureCmdKey = "winopentrecom";
		treasureListKey = "winopentrelist";
		createGroupCmdKey = "creategroupcom";
		createGroupListKey = "creategrouplist";
		groupListVisible = true;
		groupListDirty = false;
		itemGroupInfoKey = "itemlistgrounpinfo";
		detailCmdKey = "generaldetailcom";
		detailListKey = "generaldetaillist";
		selectedItemId = -1;
		resultText = "";
		rewardText = "";
	}

	public static boolean isNarrowScreen() {
		return DialogUi.screenHeight < 320;
	}

	public static boolean isEntered() {
		return entered;
	}

	public static int getStageValue() {
		return stageValue;
	}

	public static boolean isWaiting() {
		return waiting;
	}

	public static void initChestPanel() {
		chestState = 0;
		for (int i = 0; i < 3; i++) {
			chestOpened[i] = false;
		}
		int resHeight = BaseRes.getResHeight(10218, 0);
		int fontH = fontHeight;
		short panelH = chestPanelHeight = (short) (fontH + resHeight + 30);
		int left = (screenWidth - 290) / 2;
		int top = (screenHeight - panelH) / 2;
		short[][] rects = new short[3][];
		chestRects = rects;
		short[] first = new short[4];
		first[0] = (short) (left + 30);
		first[1] = (short) (top + fontH + 5);
		short boxW = (short) 70;
		first[2] = boxW;
		short boxH = (short) resHeight;
		first[3] = boxH;
		rects[0] = first;
		rects[1] = new short[]{(short) (left + 40 + 70), (short) (top + fontH + 5), boxW, boxH};
		rects[2] = new short[]{(short) (left + 50 + 140), (short) (top + fontH + 5), boxW, boxH};
		chestCursor = 0;
		for (int i = 0; i < chestRects.length; i++) {
			BaseRes.clearSprite("baoxiang" + i, false);
			String spriteName = "baoxiang" + i;
			short[][] allRects = chestRects;
			BaseRes.newSprite(spriteName, 3702, allRects[i][0] + 35 - 3, allRects[i][1] + BaseRes.getResHeight(10218, 0) / 2 + 10);
			BaseRes.playSprite("baoxiang" + i, 1, -1);
		}
		refreshPending = true;
	}

	public static void initUnitList() {
		String[] indexLabels = new String[copyIds[groupIndex].length];
		for (int i = 0; i < copyIds[groupIndex].length; i++) {
			indexLabels[i] = "" + i;
		}
		MenuBuffer.removeMenu(unitListKey, true);
		short[] rect = mainRect;
		int x = rect[0] + rect[2] - sidePanelWidth + 5;
		int y = rect[1] + infoHeaderHeight + 10 + UiHelper.getStyleHeight(1);
		unitAreaWidth = sidePanelWidth - 10;
		short iconId = UiHelper.getIconResId(CopyData.getIconKey(copyIds[groupIndex][0]), 0);
		int iconH = BaseRes.getResHeight(iconId, 0);
		int iconW = BaseRes.getResWidth(iconId, 0);
		int arrowW = BaseRes.getResWidth(1644, 2);
		int arrowH = BaseRes.getResHeight(1644, 2);
		unitSpacing = 6;
		unitScroll = 0;
		int rowW = unitAreaWidth - (arrowW + 5) * 2;
		unitRowWidth = rowW;
		int perRow = rowW / (iconW + 6);
		unitsPerRow = perRow;
		// units are centred between the two arrows
		unitStartX = x + arrowW + 5 + (rowW - perRow * iconW - (perRow - 1) * 6) / 2;
		unitStartY = BaseMath.abs((infoHeaderHeight * 2 - iconH) / 2) + y - 3;
		short[] left = new short[4];
		left[0] = (short) (x + 5 - 10);
		left[1] = (short) (y + BaseMath.abs(infoHeaderHeight - arrowH) / 2 + 3);
		short arrowBoxW = left[2] = (short) (arrowW + 20);
		short arrowBoxH = left[3] = (short) arrowH;
		short[] leftRect = leftArrowRect = left;
		rightArrowRect = new short[]{(short) (x + unitAreaWidth - 5 - arrowW - 10), leftRect[1], arrowBoxW, arrowBoxH};
		if (MenuBuffer.addGroup(unitListKey) == 0) {
			for (int i = 0; i < unitsPerRow; i++) {
				CommandBuffer.addWithCode(unitListKey + i, iconW, iconH);
				MenuBuffer.addPositionedItem(unitListKey, unitListKey + i, unitStartX + (unitSpacing + iconW) * i, unitStartY + 3);
			}
		}
		MenuBuffer.removeMenu("ChooseCrossEnterCMD", true);
		if (MenuBuffer.addGroup("ChooseCrossEnterCMD") == 0) {
			CommandTable.addCommand("ChooseCrossEnterCMD" + 0, 25, 3204, 3204);
			String enterName = "ChooseCrossEnterCMD" + 0;
			short[] area = mainRect;
			int enterX = area[0] + area[2] - (sidePanelWidth + TipDialog.getItemWidth(25)) / 2;
			short[] area2 = mainRect;
			MenuBuffer.addPositionedItem("ChooseCrossEnterCMD", enterName, enterX, area2[1] + area2[3] - 10 - TipDialog.getItemHeight(25));
		}
		initInfoPanel();
	}

	public static void initInfoPanel() {
		short[] rect = mainRect;
		int x = rect[0] + rect[2] - sidePanelWidth + 5;
		int y = rect[1] + infoHeaderHeight + 10;
		int h = rect[1] + rect[3] - y;
		VerticalScrollCache.removeEntry(infoPanelKey);
		short[] bounds = new short[4];
		bounds[0] = (short) x;
		int header = infoHeaderHeight;
		bounds[1] = (short) (y + header * 2 + 3 + 5);
		bounds[2] = (short) (sidePanelWidth - 15);
		bounds[3] = (short) (h - header * 2);
		VerticalScrollCache.addEntry(infoPanelKey, bounds);
		int contentH = infoContentHeight = UiHelper.getTextHeight(CopyData.getInfoText(copyIds[groupIndex][copyIndex]), bounds[2] - 10) + fontHeight + 5;
		VerticalScrollCache.setRange(infoPanelKey, bounds[2] - 10, contentH);
	}

	public static void initGuideList() {
		guideHeaderHeight = 0;
		String[] names = {""};
		short[] frame = DialogUi.frameRect;
		contentWidth = frame[2] - 10;
		MenuBuffer.addGroup(guideListKey);
		guideHeaderHeight = 30;
		CommandBuffer.add(names[0], 40, 2547, 2547, "", buttonWidth);
		if (MenuBuffer.getItemCount(guideListKey) == 0) {
			short[] frame2 = DialogUi.frameRect;
			MenuBuffer.addPositionedItem(guideListKey, names[0], frame2[0] + frame2[2] - buttonWidth, DialogUi.bottomButtonY);
		}
		ScrollList.removeList(guideListKey);
		guideEntries = null;
		if (0 == 0) {
			guideLoading = true;
			requestGuide(copyIds[groupIndex][copyIndex]);
		} else {
			initGuideItems();
		}
		guideScroll = 0;
	}

	public static void initChoosePanel() {
		int compact = 0;
		chooseReady = false;
		short[] rect = mainRect;
		int x = rect[0] + 5;
		int y = rect[1] + UiHelper.getStyleHeight(1);
		short[] rect2 = mainRect;
		int w = rect2[2] - sidePanelWidth - 10;
		int h = rect2[3] - UiHelper.getStyleHeight(1);
		MenuBuffer.addGroup(chooseButtonsKey);
		int btnW = TipDialog.getItemWidth(17);
		int btnH = TipDialog.getItemHeight(17);
		byte mode = chooseMode;
		String fullText = "";
		if (mode == 0) {
			String[] names = {"", "", ""};
			CommandBuffer.add(names[0], 40, 2546, 2546, "", btnW);
			CommandBuffer.add(names[1], 8, 1023, 1023, "", btnW);
			CommandBuffer.add(names[2], 40, 2547, 2547, "", btnW);
			if (MenuBuffer.getItemCount(chooseButtonsKey) == 0) {
				short[] area = chooseRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[0], area[0] + 25, area[1] + area[3] - 15 - btnH);
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[1], (w - UiHelper.getStyleWidth(8)) / 2 + x, y + h - 5 - btnH);
				short[] area2 = chooseRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[2], area2[0] + area2[2] - 25 - btnW, area2[1] + area2[3] - 15 - btnH);
			}
			chooseInfoText = CopyData.getDetailText(copyIds[groupIndex][copyIndex]);
			chooseInfoState = 1;
		} else if (mode == 1) {
			String[] names = {"", "", "", ""};
			CommandBuffer.add(names[0], 40, 2743, 2743, "", btnW);
			CommandBuffer.add(names[1], 40, 5978, 5978, "", btnW);
			CommandBuffer.add(names[2], 40, 3707, 3707, "", btnW);
			CommandBuffer.add(names[3], 40, 2547, 2547, "", btnW);
			if (MenuBuffer.getItemCount(chooseButtonsKey) == 0) {
				short[] area = chooseRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[0], area[0] + 25, area[1] + area[3] - 15 - btnH);
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[1], UiHelper.panelX + 5 + btnW + (UiHelper.panelWidth - buttonWidth * 4 - 10) / 3, UiHelper.panelY + UiHelper.panelHeight - 5 - buttonHeight);
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[2], UiHelper.panelX + 5 + (buttonWidth + (UiHelper.panelWidth - buttonWidth * 4 - 10) / 3) * 2, UiHelper.panelY + UiHelper.panelHeight - 5 - buttonHeight);
				short[] area2 = chooseRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[3], area2[0] + area2[2] - 25 - btnW, area2[1] + area2[3] - 15 - btnH);
			}
			chooseInfoText = CopyData.getDetailText(copyIds[groupIndex][copyIndex]);
			rewardItems = getRewardItems(copyIds[groupIndex][copyIndex]);
			chooseInfoState = 1;
		} else if (mode == 2) {
			String[] names = {"", ""};
			CommandBuffer.add(names[0], 40, 3523, 3523, "", btnW);
			if (MenuBuffer.getItemCount(chooseButtonsKey) == 0) {
				short[] frame = DialogUi.frameRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[0], frame[0] + frame[2] - btnW, DialogUi.bottomButtonY);
			}
			if (getViewMode() == 2 && resultType == 3) {
				StringBuilder builder = new StringBuilder().append(resultText)
						.append(Localizer.getText(1137, "", null)).append("\n");
				short[][] ids = copyIds;
				fullText = builder.append(CopyData.getExtraText(ids == null ? resultCopyId : ids[groupIndex][copyIndex])).toString();
				chooseInfoText = fullText;
			} else {
				String head = chooseInfoText = resultText;
				StringBuilder builder = new StringBuilder().append(head)
						.append(Localizer.getText(1138, "", null))
						.append(Localizer.getText(1139, "", null))
						.append(Localizer.getText(1140, "", null))
						.append(Localizer.getText(1141, "", null)).append("\n");
				if (hasReward && resultType != 3) {
					fullText = Localizer.getText(1142, "", null) + "" + rewardText;
				}
				fullText = builder.append(fullText).toString();
			}
			chooseInfoState = 1;
		}
		if (chooseMode == 2) {
			VerticalScrollCache.removeEntry(chooseInfoPanelKey);
			short[] bounds = new short[4];
			short[] frame = DialogUi.frameRect;
			bounds[0] = (short) (frame[0] + 5);
			bounds[1] = (short) (frame[4] + 10 + 30);
			bounds[2] = (short) (frame[2] - 30);
			bounds[3] = (short) (frame[5] - 15 - 30);
			VerticalScrollCache.addEntry(chooseInfoPanelKey, bounds);
			int contentH = chooseContentHeight = UiHelper.getTextHeight(fullText, bounds[2]) + fontHeight * 4 + 20;
			VerticalScrollCache.setRange(chooseInfoPanelKey, bounds[2], contentH);
			PanelHooks.notifyEvent(14, -1);
		} else {
			VerticalScrollCache.removeEntry(chooseInfoPanelKey);
			short[] bounds = new short[4];
			bounds[0] = (short) x;
			int header = chooseHeaderHeight;
			bounds[1] = (short) (y + header + 5);
			w -= 30;
			bounds[2] = (short) w;
			bounds[3] = (short) (h - header - 10);
			VerticalScrollCache.addEntry(chooseInfoPanelKey, bounds);
			if (chooseMode == 2) {
				byte type = resultType;
				if (type == 4 || type == 5) {
					compact = 1;
				}
			}
			int contentH = chooseContentHeight = UiHelper.getTextHeight(compact == 0 ? chooseInfoText : fullText, bounds[2]) + (compact != 0 ? fontHeight * 3 : fontHeight * 5) + 10;
			VerticalScrollCache.setRange(chooseInfoPanelKey, bounds[2], contentH);
			PanelHooks.notifyEvent(14, -1);
		}
	}

	public static void initDetailPanel() {
		if (detailIndex >= detailTitles.length) {
			detailIndex = 0;
		}
		int arrowW = BaseRes.getResWidth(1644, 2);
		int arrowH = BaseRes.getResHeight(1644, 2);
		detailTabHeight = arrowH;
		short[] left = new short[4];
		short[] frame = DialogUi.frameRect;
		left[0] = (short) (frame[0] + 5);
		left[1] = (short) (frame[4] + 5);
		short boxW = left[2] = (short) arrowW;
		short boxH = left[3] = (short) arrowH;
		detailLeftArrow = left;
		detailRightArrow = new short[]{(short) (frame[0] + frame[2] - 5 - arrowW), (short) (frame[4] + 5), boxW, boxH};
		MenuBuffer.addGroup(detailCmdKey);
		int count = detailTitles.length;
		String[] tabNames = new String[count];
		for (int i = 0; i < detailTitles.length; i++) {
			tabNames[i] = "createSel" + i;
		}
		if (MenuBuffer.getItemCount(detailCmdKey) == 0) {
			for (int i = 0; i < count; i++) {
				CommandBuffer.addWithCode(tabNames[i], DialogUi.frameRect[2] - 20 - arrowW * 2, arrowH);
				if (i == 0) {
					short[] frame2 = DialogUi.frameRect;
					MenuBuffer.addPositionedItem(detailCmdKey, tabNames[i], frame2[0] + 10 + arrowW, frame2[4] + 5);
				} else {
					// further tabs start outside the screen
					MenuBuffer.addPositionedItem(detailCmdKey, tabNames[i], UiHelper.panelX + 5 + screenWidth, UiHelper.panelY + UiHelper.panelHeight - 3 - buttonHeight);
				}
			}
		}
		loadDetailPage(detailIndex * 2);
		MenuBuffer.addGroup(createCopyCmdKey);
		String[] names = {"", ""};
		int btnW = UiHelper.getStyleWidth(40);
		CommandBuffer.add(names[0], 40, 2545, 2545, "", btnW);
		CommandBuffer.add(names[1], 40, 2547, 2547, "", btnW);
		if (MenuBuffer.getItemCount(createCopyCmdKey) == 0) {
			MenuBuffer.addPositionedItem(createCopyCmdKey, names[0], DialogUi.frameRect[0], DialogUi.bottomButtonY);
			short[] frame2 = DialogUi.frameRect;
			MenuBuffer.addPositionedItem(createCopyCmdKey, names[1], frame2[0] + frame2[2] - btnW, DialogUi.bottomButtonY);
		}
		detailScroll = 0;
		MenuBuffer.setSelected(detailCmdKey, detailIndex);
	}

	public static void initGuideItems() {
		int rowH = fontHeight * 2;
		if (rowH < 50) {
			rowH = 50;
		}
		short[] bounds = new short[4];
		short[] frame = DialogUi.frameRect;
		bounds[0] = (short) (frame[0] + 5);
		short top = frame[4];
		int header = guideHeaderHeight;
		bounds[1] = (short) (top + header + 5 + 5);
		bounds[2] = (short) (frame[2] - 30);
		bounds[3] = (short) (frame[5] - 5 - header - 5 - 5);
		if (ScrollList.addList(guideListKey, bounds) == 0) {
			for (int i = 0; i < guideEntries.length; i++) {
				ScrollList.appendItemSize(guideListKey, rowH);
			}
		}
		ScrollList.setSelected(guideListKey, 0);
	}

	public static void initChestButtons() {
		String[] names = {"", "", ""};
		DialogUi.createButtons(new short[]{3136, 3703, 2547}, names, new String[]{"", "", ""}, 0);
	}
}
