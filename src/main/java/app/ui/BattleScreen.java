/*
 * Runs team-copy screens from static state. These are a page and card selector, a choose panel for
 * one card, a copy's team list, a team detail with three columns, a member detail, level options,
 * a record list and a battle result with three chests. Each frame tickState routes input by mode3
 * (0 steps on dialogState2, 1 team screen by pendingState, 4 battle phases, 5 cutscene), and
 * update draws by the same keys. Requests go out through PacketBuffer, and reply readers such as
 * loadProgress, readTeamData and readSaveData fill the arrays the tick and draw code index. Layout
 * methods must run before any code that reads their rectangles, menus and lists.
 */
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
import app.GameFlow;
import app.data.GameSettings;
import app.net.PacketBuffer;
import app.ui2.NewHandGuide;
import app.ui2.TipPanel;
import app.engine.canvas.CommandGroupTable;
import scriptAPI.baseAPI.BaseInput;
import app.data.MonsterTable;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.data.StateStore;
import app.ui2.RolePanel;
import scriptAPI.baseAPI.BaseExt;
import app.data.ItemTable;
import app.data.RoleData;
import app.res.list.ListLoader;
import app.store.ScrollText;
import scriptAPI.baseAPI.BaseIO;
import app.data.GeneralStore;
import app.data.ItemStore;
import app.data.ObjectTable;

/**
 * Every member is static, so one screen session exists at a time; fields keep their values between
 * visits until a loader, layout or reset method writes them again.
 */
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
	public static String[][] itemNames;
	public static boolean itemLoaded;
	public static int itemCursor;
	public static short[] itemIds;
	public static byte itemType;
	public static short[] itemCounts;
	public static boolean itemSelected;
	public static short[] itemPrices;
	public static boolean itemDirty;
	public static boolean[] itemChecked;
	/**
	 * Screen and font metrics are read once, when the class is first loaded, and are not read
	 * again by these initialisers.
	 */
	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static int fontHeight = BasePaint.getFontHeight();
	/**
	 * contentWidth starts 15 less than TipDialog.panelWidth at class load; initGuideList later
	 * replaces it with the frame width less 10.
	 */
	public static int contentWidth = TipDialog.panelWidth - 15;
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
		// marginX scales with the screen at 5/240 of its width, so 240 pixels give 5 and 480 give
		// 10; buttonWidth is two margins plus 40, giving 50 and 60.
		int margin = marginX = screenWidth * 5 / 240;
		buttonWidth = margin * 2 + 40;
		buttonHeight = TipDialog.getStyleHeight(8);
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
		// Five group setting flags; only the fifth starts set, matching loadCopyerStates, which
		// always sets the fifth copyer flag.
		groupSetFlags = new boolean[]{false, false, false, false, true};
		// One opened flag per chest; initChestPanel clears them and makes opened refer to this
		// same array.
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
		// Reports a screen under 320 pixels high, read from DialogUi rather than this class's own
		// screenHeight.
		return DialogUi.screenHeight < 320;
	}

	public static boolean isEntered() {
		return entered;
	}

	/**
	 * Called by LoadScreen once the battle scene that loadPanel waited for is loaded: the team
	 * dungeon is entered (a battle fought from it frees everything on its end) and the panel is
	 * laid out with the selection loadPanel was given.
	 */
	public static void enter(int selectIndex) {
		entered = true;
		loadPanel(selectIndex);
	}

	public static int getStageValue() {
		return stageValue;
	}

	public static boolean isWaiting() {
		return waiting;
	}

	public static void initChestPanel() {
		// Step 0 is the pick step of tickBoxes; chestState and boxStep are reset together so both
		// names start at the pick step.
		chestState = boxStep = 0;
		for (int i = 0; i < 3; i++) {
			chestOpened[i] = false;
		}
		// opened now refers to the same array as chestOpened, so tickBoxes writing through opened
		// and drawDescriptionList reading it see one set of flags.
		opened = chestOpened;
		int resHeight = BaseRes.getResHeight(10218, 0);
		int fontH = fontHeight;
		// The panel is a title line, one chest image and 30 pixels of padding; with a 16-pixel
		// font and a 60-pixel image it is 106 high, stored under both chestPanelHeight and
		// boxHeight.
		short panelH = chestPanelHeight = boxHeight = (short) (fontH + resHeight + 30);
		// The panel is 290 wide and centred; the chests sit 30, 110 and 190 pixels in, each 70
		// wide, leaving 10-pixel gaps between them and 30 pixels on the right.
		int left = (screenWidth - 290) / 2;
		int top = (screenHeight - panelH) / 2;
		short[][] rects = new short[3][];
		// chestRects and boxRects are one array; tickBoxes and drawChestDialog hit-test and
		// highlight through boxRects.
		chestRects = boxRects = rects;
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
		// The cursor starts on the first chest under both of its names.
		chestCursor = boxIndex = 0;
		for (int i = 0; i < chestRects.length; i++) {
			// Any sprite left from an earlier result is cleared before a new one is made under the
			// same name.
			BaseRes.clearSprite("baoxiang" + i, false);
			String spriteName = "baoxiang" + i;
			short[][] allRects = chestRects;
			// Each sprite is centred on its chest: 35 is half the 70-pixel width, less 3, and its
			// y is half the chest image height plus 10 below the chest's top. The names baoxiang0
			// to baoxiang2 are the ones tickBoxes, layoutBoxes and drawChestDialog use.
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
		// The unit menu is removed first so addGroup below starts from an empty group and places
		// fresh items.
		MenuBuffer.removeMenu(unitListKey, true);
		short[] rect = mainRect;
		// The units fill the side panel at the right of mainRect: x is 5 pixels inside its left
		// edge and y sits below the info header, 10 pixels of gap and one style-1 row.
		int x = rect[0] + rect[2] - sidePanelWidth + 5;
		int y = rect[1] + infoHeaderHeight + 10 + TipDialog.getStyleHeight(1);
		unitAreaWidth = sidePanelWidth - 10;
		// All cells use the size of the first copy's icon, so every cell in the group gets that
		// width and height.
		short iconId = TipDialog.getIconResId(CopyData.getIconKey(copyIds[groupIndex][0]), 0);
		int iconH = BaseRes.getResHeight(iconId, 0);
		int iconW = BaseRes.getResWidth(iconId, 0);
		int arrowW = BaseRes.getResWidth(1644, 2);
		int arrowH = BaseRes.getResHeight(1644, 2);
		unitSpacing = 6;
		unitScroll = 0;
		int rowW = unitAreaWidth - (arrowW + 5) * 2;
		unitRowWidth = rowW;
		// Cells per row are the width between the arrows divided by an icon plus its 6-pixel gap.
		// For a side panel 200 wide and 20-pixel arrows the row is 140; 40-pixel icons give 3
		// cells and 8 spare pixels, so the first cell starts 4 pixels after the left arrow.
		int perRow = rowW / (iconW + 6);
		unitsPerRow = perRow;
		// units are centred between the two arrows
		unitStartX = x + arrowW + 5 + (rowW - perRow * iconW - (perRow - 1) * 6) / 2;
		// The cells are centred in a band two info headers high; BaseMath.abs keeps the offset
		// positive when the icon is taller than that band.
		unitStartY = BaseMath.abs((infoHeaderHeight * 2 - iconH) / 2) + y - 3;
		short[] left = new short[4];
		// The left arrow's hit box starts 5 pixels left of the panel edge and is 20 wider than the
		// image, a larger touch target; the right one mirrors it at the far edge.
		left[0] = (short) (x + 5 - 10);
		left[1] = (short) (y + BaseMath.abs(infoHeaderHeight - arrowH) / 2 + 3);
		short arrowBoxW = left[2] = (short) (arrowW + 20);
		short arrowBoxH = left[3] = (short) arrowH;
		short[] leftRect = leftArrowRect = left;
		rightArrowRect = new short[]{(short) (x + unitAreaWidth - 5 - arrowW - 10), leftRect[1], arrowBoxW, arrowBoxH};
		// Cells are registered only when addGroup returns 0; each command is named after its
		// column, and tickCross adds the strip's first shown entry (cursor2, set from unitScroll)
		// to the touched column.
		if (MenuBuffer.addGroup(unitListKey) == 0) {
			for (int i = 0; i < unitsPerRow; i++) {
				CommandBuffer.addWithCode(unitListKey + i, iconW, iconH);
				MenuBuffer.addPositionedItem(unitListKey, unitListKey + i, unitStartX + (unitSpacing + iconW) * i, unitStartY + 3);
			}
		}
		MenuBuffer.removeMenu("ChooseCrossEnterCMD", true);
		// The enter command is centred in the side panel and sits 10 pixels above the bottom of
		// mainRect; tickCross runs it and drawStage draws it under this group name.
		if (MenuBuffer.addGroup("ChooseCrossEnterCMD") == 0) {
			CommandTable.addCommand("ChooseCrossEnterCMD" + 0, 25, 3204, 3204);
			String enterName = "ChooseCrossEnterCMD" + 0;
			short[] area = mainRect;
			int enterX = area[0] + area[2] - (sidePanelWidth + TipDialog.getItemWidth(25)) / 2;
			short[] area2 = mainRect;
			MenuBuffer.addPositionedItem("ChooseCrossEnterCMD", enterName, enterX, area2[1] + area2[3] - 10 - TipDialog.getItemHeight(25));
		}
		// The info text area is rebuilt last because it depends on the same copy and side panel
		// width.
		initInfoPanel();
	}

	public static void initInfoPanel() {
		short[] rect = mainRect;
		int x = rect[0] + rect[2] - sidePanelWidth + 5;
		int y = rect[1] + infoHeaderHeight + 10;
		// h runs from y to the bottom of mainRect; the text area skips two header rows, so its top
		// is 8 pixels below them and its height is h less those rows.
		int h = rect[1] + rect[3] - y;
		VerticalScrollCache.removeEntry(infoPanelKey);
		short[] bounds = new short[4];
		bounds[0] = (short) x;
		int header = infoHeaderHeight;
		bounds[1] = (short) (y + header * 2 + 3 + 5);
		bounds[2] = (short) (sidePanelWidth - 15);
		bounds[3] = (short) (h - header * 2);
		VerticalScrollCache.addEntry(infoPanelKey, bounds);
		// The range is the info text's wrapped height at a width 10 pixels less than the area,
		// plus one font line and 5 pixels; text 80 high with a 16-pixel font gives 101.
		int contentH = infoContentHeight = TipDialog.getTextHeight(CopyData.getInfoText(copyIds[groupIndex][copyIndex]), bounds[2] - 10) + fontHeight + 5;
		VerticalScrollCache.setRange(infoPanelKey, bounds[2] - 10, contentH);
	}

	public static void initGuideList() {
		guideHeaderHeight = 0;
		String[] names = {""};
		short[] frame = DialogUi.frameRect;
		contentWidth = frame[2] - 10;
		MenuBuffer.addGroup(guideListKey);
		guideHeaderHeight = 30;
		// One return command is created at buttonWidth and placed at the frame's bottom right only
		// when the group has no items yet, so repeated calls keep the first placement.
		CommandBuffer.add(names[0], 40, 2547, 2547, "", buttonWidth);
		if (MenuBuffer.getItemCount(guideListKey) == 0) {
			short[] frame2 = DialogUi.frameRect;
			MenuBuffer.addPositionedItem(guideListKey, names[0], frame2[0] + frame2[2] - buttonWidth, DialogUi.bottomButtonY);
		}
		// The old list and entries are dropped before the records request, so no row is built from
		// the previous copy's entries.
		ScrollList.removeList(guideListKey);
		guideEntries = null;
		if (0 == 0) {
			guideLoading = true;
			requestGuide(copyIds[groupIndex][copyIndex]);
		} else {
			initGuideItems();
		}
		// The guide list starts at its top.
		guideScroll = 0;
	}

	public static void initChoosePanel() {
		// compact selects the shorter text block and fewer extra lines when the height is measured
		// at the end.
		int compact = 0;
		chooseReady = false;
		short[] rect = mainRect;
		int x = rect[0] + 5;
		int y = rect[1] + TipDialog.getStyleHeight(1);
		short[] rect2 = mainRect;
		// w and h describe the left column of mainRect beside the side panel; the info area and
		// mode 0's middle command are placed in it.
		int w = rect2[2] - sidePanelWidth - 10;
		int h = rect2[3] - TipDialog.getStyleHeight(1);
		MenuBuffer.addGroup(chooseButtonsKey);
		int btnW = TipDialog.getItemWidth(17);
		int btnH = TipDialog.getItemHeight(17);
		byte mode = chooseMode;
		String fullText = "";
		// Mode 0 has three commands: one at each bottom corner of chooseRect, 25 pixels in and 15
		// up, and a middle one centred in the left column 5 pixels above its bottom.
		if (mode == 0) {
			String[] names = {"", "", ""};
			CommandBuffer.add(names[0], 40, 2546, 2546, "", btnW);
			CommandBuffer.add(names[1], 8, 1023, 1023, "", btnW);
			CommandBuffer.add(names[2], 40, 2547, 2547, "", btnW);
			// Positions are set only for an empty group, so a group that already has items keeps
			// the places it was first given.
			if (MenuBuffer.getItemCount(chooseButtonsKey) == 0) {
				short[] area = chooseRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[0], area[0] + 25, area[1] + area[3] - 15 - btnH);
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[1], (w - TipDialog.getStyleWidth(8)) / 2 + x, y + h - 5 - btnH);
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
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[1], TipDialog.panelX + 5 + btnW + (TipDialog.panelWidth - buttonWidth * 4 - 10) / 3, TipDialog.panelY + TipDialog.panelHeight - 5 - buttonHeight);
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[2], TipDialog.panelX + 5 + (buttonWidth + (TipDialog.panelWidth - buttonWidth * 4 - 10) / 3) * 2, TipDialog.panelY + TipDialog.panelHeight - 5 - buttonHeight);
				short[] area2 = chooseRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[3], area2[0] + area2[2] - 25 - btnW, area2[1] + area2[3] - 15 - btnH);
			}
			chooseInfoText = CopyData.getDetailText(copyIds[groupIndex][copyIndex]);
			// Mode 1 also keeps the copy's reward item ids for the choose dialog.
			rewardItems = getRewardItems(copyIds[groupIndex][copyIndex]);
			chooseInfoState = 1;
		} else if (mode == 2) {
			String[] names = {"", ""};
			CommandBuffer.add(names[0], 40, 3523, 3523, "", btnW);
			if (MenuBuffer.getItemCount(chooseButtonsKey) == 0) {
				short[] frame = DialogUi.frameRect;
				MenuBuffer.addPositionedItem(chooseButtonsKey, names[0], frame[0] + frame[2] - btnW, DialogUi.bottomButtonY);
			}
			// For a type 3 result in view mode 2 the copy's extra text follows; with no copy table
			// loaded the result's own copy id is used instead.
			if (getViewMode() == 2 && resultType == 3) {
				StringBuilder builder = new StringBuilder().append(resultText)
						.append(Localizer.getText(1137, "", null)).append("\n");
				short[][] ids = copyIds;
				fullText = builder.append(CopyData.getExtraText(ids == null ? resultCopyId : ids[groupIndex][copyIndex])).toString();
				chooseInfoText = fullText;
			} else {
				// chooseInfoText keeps resultText alone, while fullText also gets four localized
				// labels and, on a rewarded result of any type but 3, the reward line.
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
		// Mode 2 places its scroll area in DialogUi.frameRect, 30 pixels below the frame's top for
		// the header and 30 narrower for the bar; other modes use the left column of mainRect.
		if (chooseMode == 2) {
			VerticalScrollCache.removeEntry(chooseInfoPanelKey);
			short[] bounds = new short[4];
			short[] frame = DialogUi.frameRect;
			bounds[0] = (short) (frame[0] + 5);
			bounds[1] = (short) (frame[4] + 10 + 30);
			bounds[2] = (short) (frame[2] - 30);
			bounds[3] = (short) (frame[5] - 15 - 30);
			VerticalScrollCache.addEntry(chooseInfoPanelKey, bounds);
			// Height for mode 2 is fullText wrapped to the area width, plus four font lines and 20
			// pixels; text 120 high with a 16-pixel font gives 204.
			int contentH = chooseContentHeight = TipDialog.getTextHeight(fullText, bounds[2]) + fontHeight * 4 + 20;
			VerticalScrollCache.setRange(chooseInfoPanelKey, bounds[2], contentH);
			PanelHooks.notifyEvent(14, -1);
		} else {
			VerticalScrollCache.removeEntry(chooseInfoPanelKey);
			short[] bounds = new short[4];
			bounds[0] = (short) x;
			int header = chooseHeaderHeight;
			bounds[1] = (short) (y + header + 5);
			// The width loses 30 pixels, the room the scroll bar takes on the right.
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
			// Height in the other modes is the wrapped text plus five font lines (three in compact
			// form) and 10; chooseInfoText 80 high with a 16-pixel font gives 170.
			int contentH = chooseContentHeight = TipDialog.getTextHeight(compact == 0 ? chooseInfoText : fullText, bounds[2]) + (compact != 0 ? fontHeight * 3 : fontHeight * 5) + 10;
			VerticalScrollCache.setRange(chooseInfoPanelKey, bounds[2], contentH);
			PanelHooks.notifyEvent(14, -1);
		}
	}

	public static void initDetailPanel() {
		// An index past the last title goes back to the first tab.
		if (detailIndex >= detailTitles.length) {
			detailIndex = 0;
		}
		int arrowW = BaseRes.getResWidth(1644, 2);
		int arrowH = BaseRes.getResHeight(1644, 2);
		// The tab bar is as high as the arrow image; drawCreateSelect hands this height to
		// paintDetail as barHeight.
		detailTabHeight = arrowH;
		short[] left = new short[4];
		short[] frame = DialogUi.frameRect;
		left[0] = (short) (frame[0] + 5);
		left[1] = (short) (frame[4] + 5);
		short boxW = left[2] = (short) arrowW;
		short boxH = left[3] = (short) arrowH;
		detailLeftArrow = left;
		// The right arrow mirrors the left one at the frame's right edge, 5 pixels in.
		detailRightArrow = new short[]{(short) (frame[0] + frame[2] - 5 - arrowW), (short) (frame[4] + 5), boxW, boxH};
		MenuBuffer.addGroup(detailCmdKey);
		int count = detailTitles.length;
		String[] tabNames = new String[count];
		for (int i = 0; i < detailTitles.length; i++) {
			tabNames[i] = "createSel" + i;
		}
		if (MenuBuffer.getItemCount(detailCmdKey) == 0) {
			for (int i = 0; i < count; i++) {
				// Each tab fills the width between the two arrows less 20 pixels.
				CommandBuffer.addWithCode(tabNames[i], DialogUi.frameRect[2] - 20 - arrowW * 2, arrowH);
				if (i == 0) {
					short[] frame2 = DialogUi.frameRect;
					MenuBuffer.addPositionedItem(detailCmdKey, tabNames[i], frame2[0] + 10 + arrowW, frame2[4] + 5);
				} else {
					// further tabs start outside the screen
					MenuBuffer.addPositionedItem(detailCmdKey, tabNames[i], TipDialog.panelX + 5 + screenWidth, TipDialog.panelY + TipDialog.panelHeight - 3 - buttonHeight);
				}
			}
		}
		// The shown member's rows are rebuilt through loadDetailPage before the buttons are added.
		loadDetailPage(detailIndex * 2);
		MenuBuffer.addGroup(createCopyCmdKey);
		String[] names = {"", ""};
		int btnW = TipDialog.getStyleWidth(40);
		CommandBuffer.add(names[0], 40, 2545, 2545, "", btnW);
		CommandBuffer.add(names[1], 40, 2547, 2547, "", btnW);
		if (MenuBuffer.getItemCount(createCopyCmdKey) == 0) {
			// The two buttons take the frame's bottom-left and bottom-right corners at
			// DialogUi.bottomButtonY.
			MenuBuffer.addPositionedItem(createCopyCmdKey, names[0], DialogUi.frameRect[0], DialogUi.bottomButtonY);
			short[] frame2 = DialogUi.frameRect;
			MenuBuffer.addPositionedItem(createCopyCmdKey, names[1], frame2[0] + frame2[2] - btnW, DialogUi.bottomButtonY);
		}
		detailScroll = 0;
		// The tab menu's selection follows detailIndex, so handleCmdList starts from the shown
		// member.
		MenuBuffer.setSelected(detailCmdKey, detailIndex);
	}

	public static void initGuideItems() {
		// Rows are two font lines high but never under 50: a 16-pixel font gives 50, a 30-pixel
		// font 60.
		int rowH = fontHeight * 2;
		if (rowH < 50) {
			rowH = 50;
		}
		short[] bounds = new short[4];
		short[] frame = DialogUi.frameRect;
		bounds[0] = (short) (frame[0] + 5);
		short top = frame[4];
		int header = guideHeaderHeight;
		// The list starts below the header with 10 pixels of gap and is 30 narrower than the frame
		// for the scroll bar.
		bounds[1] = (short) (top + header + 5 + 5);
		bounds[2] = (short) (frame[2] - 30);
		bounds[3] = (short) (frame[5] - 5 - header - 5 - 5);
		// Rows are added only when addList returns 0, one per guide entry, so guideEntries must be
		// set before this runs.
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
    /**
     * cardIdTable[page][entry] holds each page's copy ids, filled by loadProgress; memberActive
     * and dataRows share its shape and hold each entry's active flag and the count of 3718 icons
     * drawStage shows.
     */
    public static short[][] cardIdTable;
    public static int rowHeight;
    public static boolean[][] memberActive;
    public static byte mode2;
    public static short[] entryIds;
    /**
     * battlePhase drives tickBattle and updatePhase: 1 choose panel, 2 chest pick, 3 chest list, 4
     * choose panel that returns to the chest list, 5 cutscene then sync.
     */
    public static byte battlePhase;
    public static int[][] slotHeight;
    public static int selectedRow;
    public static short[][] boxRects;
    public static int headerHeight;
    public static int boxIndex;
    public static int pageIndex2;
    public static short boxHeight;
    public static long lastSaveTime;
    public static int itemIndex;
    public static int confirmState;
    public static int scrollX;
    public static int scrollY;
    public static short[] listRect;
    public static short[] listRect2;
    public static int listBottom;
    public static int listLeft;
    /**
     * cursor2 is the first entry shown in the card strip; tickCross keeps it between 0 and the
     * page's entry count less the visible cells.
     */
    public static int cursor2;
    public static int listWidth;
    public static int listHeight;
    public static String[] infoKeys;
    public static int resultCode;
    /**
     * deadline comes from a join reply and is handed to ArmyScreen and AttackSender.
     */
    public static long deadline;
    public static int focusFlag;
    public static boolean dirty;
    public static short[] barRect;
    public static int chestCount;
    public static int barWidth2;
    public static short[] buttonPos;
    public static boolean dirty2;
    public static short[] cancelRect;
    public static byte curState;
    public static byte[] boxKinds;
    public static byte mode3;
    public static int currentID;
    public static short[] groupIds;
    /**
     * dialogState2 selects the step updateStateMachine runs and dispatchDialog draws while mode3
     * is 0.
     */
    public static byte dialogState2;
    public static int fontOffscreen = BasePaint.getFontHeight();
    public static int arrowWidth;
    /**
     * This byte holds the cutscene step in battle phase 5 and, through getTabSelected() and
     * getItemCount(), the entry kind that the replies branch on.
     */
    public static byte getTabSelected;
    public static String listKey;
    public static String crossName;
    public static String memberListKey;
    public static String titleText;
    public static String hintText;
    public static String detailText;
    public static String groupInfoList;
    public static String copyerListName;
    public static String copyButtonText;
    public static boolean resultPending;
    public static String chestKey;
    public static boolean[] copyerFlags;
    public static boolean[] opened;
    public static byte boxStep;
    public static String openBoxPanel;
    public static String copyListKey;

    public static void layoutMain() {
        int itemWidth = TipDialog.getItemWidth(40);
        int itemWidth2 = TipDialog.getItemWidth(41);
        buttonHeight = BaseRes.getResHeight(1644, 2);
        int resWidth = BaseRes.getResWidth(1644, 2);
        int resHeight = BaseRes.getResHeight(1644, 2);
        short[] panel = DialogUi.panelRect;
        // buttonPos and cancelRect are the arrow hit boxes at the panel's top corners;
        // handleChapterInput steps itemCursor back through the first and forward through the
        // second.
        buttonPos = new short[]{(short) (panel[0] + 5), (short) (panel[4] + 5), (short) resWidth, (short) resHeight};
        cancelRect = new short[]{(short) (panel[0] + panel[2] - 5 - resWidth), (short) (panel[4] + 5), (short) resWidth, (short) resHeight};
        // slotHeight is cleared, and resultPending stays set until loadResultInfo parses the
        // teams.
        slotHeight = null;
        resultPending = true;
        // A negative cursor is clamped to 0 before it indexes entryIds.
        if (itemCursor <= 0) {
            itemCursor = 0;
        }
        sendGroupsRequest(entryIds[itemCursor]);
        MenuBuffer.removeMenu(copyButtonText, true);
        String[] strArr = {"refresh", "createGroupDrenation", "createselcopy", "createcopyreturn"};
        CommandBuffer.add(strArr[0], 40, 2574, 2574, "", itemWidth);
        CommandBuffer.add(strArr[1], 41, 3715, 3715, "", itemWidth2);
        CommandBuffer.add(strArr[2], 40, 3704, 3704, "", itemWidth);
        CommandBuffer.add(strArr[3], 40, 2547, 2547, "", itemWidth);
        // even gap between the four buttons along the panel width
        int gap = (DialogUi.panelRect[2] - itemWidth * 3 - itemWidth2) / 3;
        if (MenuBuffer.addGroup(copyButtonText) == 0) {
            MenuBuffer.addPositionedItem(copyButtonText, strArr[0], DialogUi.panelRect[0], DialogUi.currentAnchor_y);
            // With a panel 300 wide, three buttons 60 wide and the second one 80 wide, the gap is
            // 13, so the buttons start at 0, 73, 166 and 240.
            MenuBuffer.addPositionedItem(copyButtonText, strArr[1], DialogUi.panelRect[0] + itemWidth + gap, DialogUi.currentAnchor_y);
            MenuBuffer.addPositionedItem(copyButtonText, strArr[2], DialogUi.panelRect[0] + itemWidth + itemWidth2 + gap * 2, DialogUi.currentAnchor_y);
            short[] panel2 = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(copyButtonText, strArr[3], panel2[0] + panel2[2] - itemWidth, DialogUi.currentAnchor_y);
        }
        ScrollList.removeList(copyerListName);
        currentID = 2;
    }

    public static void updateSlots() {
        // Rows are three font lines high and at least 60.
        int i2 = fontOffscreen * 3;
        if (i2 < 60) {
            i2 = 60;
        }
        // Mode 0 lists the pages inside barRect's left half below the title bar, one row per page
        // id; mode 1 fills the panel below the header with one row per id that collectMemberIds
        // gives for the current entry.
        if (mode2 == 0) {
            short[] sArr = new short[4];
            sArr[0] = (short) (barRect[0] + 5);
            sArr[1] = (short) (barRect[1] + 5 + TipDialog.getItemHeight(1));
            sArr[2] = (short) (barWidth2 - 20);
            sArr[3] = (short) (barRect[3] - 10 - TipDialog.getItemHeight(1));
            if (ScrollList.addList(listKey, sArr) == 0) {
                for (int i3 = 0; i3 < groupIds.length; i3++) {
                    ScrollList.appendItemSize(listKey, i2);
                }
            }
        } else if (mode2 == 1) {
            short[] panel = DialogUi.panelRect;
            short[] sArr = new short[4];
            sArr[0] = (short) (panel[0] + 5);
            sArr[1] = (short) (panel[4] + 10 + headerHeight);
            sArr[2] = (short) (panel[2] - 30);
            sArr[3] = (short) (panel[5] - 15 - headerHeight);
            if (ScrollList.addList(listKey, sArr) == 0) {
                for (int i4 = 0; i4 < collectMemberIds(cardIdTable[pageIndex2][itemIndex]).length; i4++) {
                    ScrollList.appendItemSize(listKey, i2);
                }
            }
        }
        // A negative page index is clamped before the list selection is set from it.
        if (pageIndex2 < 0) {
            pageIndex2 = 0;
        }
        ScrollList.setSelected(listKey, pageIndex2);
    }

    public static void handleMode() {
        // State 1 reopens the main selector and sets dirty2 so the next update redraws the
        // background; state 2 lays out the card strip again.
        if (dialogState2 == 1) {
            openPanel((byte) 0);
            dirty2 = true;
        } else if (dialogState2 == 2) {
            drawSelectCells();
        }
    }

    public static void layoutBoxes() {
        int resHeight = BaseRes.getResHeight(10218, 0);
        // Here the chest header is one font line, the chest image and 10 pixels, shorter than the
        // 30-pixel padding of initChestPanel.
        boxHeight = (short) (fontOffscreen + resHeight + 10);
        short[] panel = DialogUi.panelRect;
        int i3 = panel[0] + 5;
        int i4 = panel[4] + 10 + boxHeight;
        int i5 = panel[2] - 10;
        int i6 = panel[4] + panel[5] - 5 - i4;
        MenuBuffer.removeMenu(openBoxPanel, true);
        // One continue command, centred on the panel at DialogUi.currentAnchor_y;
        // handleConfirmInput runs it through openBoxPanel.
        CommandBuffer.add("winopencontinu", 40, 3523, 3523, "", TipDialog.getItemWidth(40));
        if (MenuBuffer.addGroup(openBoxPanel) == 0) {
            short[] panel2 = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(openBoxPanel, "winopencontinu", panel2[0] + (panel2[2] - TipDialog.getItemWidth(40)) / 2, DialogUi.currentAnchor_y);
        }
        ScrollList.removeList(copyListKey);
        short[] sArr = {(short) i3, (short) i4, (short) (i5 - 20), (short) i6};
        // Three rows of 36 pixels, one per chest description; drawDescriptionList draws them under
        // the chests.
        if (ScrollList.addList(copyListKey, sArr) == 0) {
            for (int i9 = 0; i9 < 3; i9++) {
                ScrollList.appendItemSize(copyListKey, 36);
            }
        }
        // Focus starts on the continue command (1); 0 is the description list.
        confirmState = 1;
        ScrollList.setSelected(copyListKey, boxIndex);
        // The chests are spread over thirds of the panel width, each at the centre of its third
        // and 40 pixels above the list. A 300-wide area gives thirds of 100 and sprites 55, 155
        // and 255 pixels from the panel's left.
        int i10 = i5 / 3;
        int i12 = i4 - 40;
        int i11 = DialogUi.panelRect[0] + 5 + i10 / 2;
        int i13 = i10 + i11;
        int[] iArr = {i11, i13, i10 + i13};
        for (int box = 0; box < 3; box++) {
            BaseRes.moveSprite("baoxiang" + box, iArr[box], i12);
            // A chest whose index is listed in boxKinds was opened by the result and is held on
            // its final frame.
            for (int i14 = 0; i14 < boxKinds.length; i14++) {
                if (boxKinds[i14] == box) {
                    // already opened: show the last frame
                    BaseRes.playSprite("baoxiang" + box, 0, 0);
                    BaseRes.showFrame("baoxiang" + box, 0, BaseRes.getSpriteFrameNum("baoxiang" + box) - 1, false);
                    break;
                }
                if (box == boxKinds.length - 1) {
                    BaseRes.playSprite("baoxiang" + box, 1, -1);
                }
            }
        }
    }

    public static void layoutButtons() {
        // The first five names are the level option toggles and the last two are start and return;
        // handleOptionInput reads them by position 0 to 6.
        String[] strArr = {"selfCountry", "selfArmy", "selfTeacher", "selfBrother", "startFlight", "createGroupSet", "createroupReturn"};
        short[] panel = DialogUi.panelRect;
        int i2 = panel[0] + 5;
        int i3 = panel[4] + 5;
        int i4 = panel[2] - 10;
        int i5 = panel[5] - 10;
        MenuBuffer.removeMenu(chestKey, true);
        // The area is split into nine rows and the toggles start two rows down, so a 270-pixel
        // area gives 30-pixel rows and a first toggle row at 60.
        rowHeight = i5 / 9;
        int i7 = i3 + rowHeight * 2;
        int resWidth = BaseRes.getResWidth(1656, 0);
        int resHeight = BaseRes.getResHeight(1656, 0);
        // Each toggle is centred vertically in its row and placed 15 pixels inside the right edge.
        int i8 = i7 + ((rowHeight - resHeight) / 2);
        if (MenuBuffer.addGroup(chestKey) == 0) {
            for (int i9 = 0; i9 < 5; i9++) {
                CommandBuffer.addWithCode(strArr[i9], resWidth, resHeight);
                MenuBuffer.addPositionedItem(chestKey, strArr[i9], ((i2 + i4) - resWidth) - 15, i8);
                i8 += i9 == 4 ? rowHeight * 2 : rowHeight;
            }
            CommandBuffer.add(strArr[5], 40, 3704, 3704, "", arrowWidth);
            CommandBuffer.add(strArr[6], 40, 2547, 2547, "", arrowWidth);
            MenuBuffer.addPositionedItem(chestKey, strArr[5], DialogUi.panelRect[0], DialogUi.currentAnchor_y);
            short[] panel2 = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(chestKey, strArr[6], panel2[0] + panel2[2] - TipDialog.getItemWidth(40), DialogUi.currentAnchor_y);
        }
    }

    public static void loadCopyerStates() {
        // The stored flags are reloaded first; copyerFlags must already hold five slots, as
        // handleChapterInput allocates it.
        GameSettings.loadCopyerFlags();
        copyerFlags[0] = GameSettings.isCopyerOne();
        copyerFlags[1] = GameSettings.isCopyerTwo();
        copyerFlags[2] = GameSettings.isCopyerThree();
        copyerFlags[3] = GameSettings.isCopyerFour();
        // The fifth option always starts set, since saveCopyerFlags is given only the first four.
        copyerFlags[4] = true;
    }

    public static void sendRefreshRequest() {
        // Opcode 6461 with no payload; updateState and handleMessage send it while the state is 1
        // or 2.
        PacketBuffer.add((short) 6461, new byte[0]);
    }

    public static void sendSyncRequest() {
        // Opcode 6448 with no payload; sent after the result view is confirmed or a cutscene is
        // skipped.
        PacketBuffer.add((short) 6448, new byte[0]);
    }

    public static void resetAndSend() {
        // The screen is locked and subState reset before opcode 6456; handleMessage's answer
        // unlocks it for most states, and getReady reads the lock.
        setLocked(true);
        setSubState((byte) 0);
        PacketBuffer.add((short) 6456, new byte[0]);
    }

    public static int tickState() {
        // A visible tip dialog takes the whole frame; it is hidden once it reports an action.
        if (TipDialog.visible) {
            if (TipDialog.pollAction() >= 0) {
                TipDialog.visible = false;
            }
            return -1;
        }
        // mode3 0 runs the state machine; only its 0 is passed on and every other result becomes
        // -1.
        if (mode3 == 0) {
            int stateResult = updateStateMachine();
            if (stateResult == 0) {
                return stateResult;
            }
            return -1;
        }
        if (mode3 == 4) {
            return tickBattle();
        }
        if (mode3 == 1) {
            return updateState();
        }
        // Mode 5 is the cutscene before a join. Steps 0 and 3 run the script until it is skipped,
        // then step 2 shows the army message. Step 2 waits for the message; on the timeout text it
        // offers to continue (step 1). Step 1 continues or returns to the map.
        if (mode3 == 5) {
            if (subState == 0) {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    subState = 2;
                    ArmyScreen.openArmyMessage(deadline, 2);
                    setHideUi(true);
                }
            } else if (subState == 1) {
                int pollAction = TipDialog.pollAction();
                if (pollAction == 0) {
                    subState = 2;
                    ArmyScreen.openArmyMessage(deadline, 2);
                    setHideUi(true);
                } else if (pollAction == 1) {
                    MapView.returnToMap();
                    GameFlow.setCurrentScene(6);
                }
                TipDialog.noticeMode = false;
            } else if (subState == 2) {
                if (TipDialog.pollAction() >= 0) {
                    String message = TipDialog.getMessage();
                    // The message is compared with localized text 1129; any other message shows
                    // notice 1131 and asks for the state again through resetAndSend.
                    if (message.equals(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null))) {
                        TipDialog.showTipWithType(Localizer.getText(1130, "di_\u63d0\u793a\u7ee7\u7eed\u6218\u6597", null), 0);
                        subState = 1;
                    } else {
                        TipDialog.showNotice(Localizer.getText(1131, "di_\u63d0\u793a\u526f\u672c\u66f4\u65b0", null));
                        resetAndSend();
                    }
                }
                TipDialog.noticeMode = false;
            } else {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    subState = 2;
                    ArmyScreen.openArmyMessage(deadline, 2);
                    setHideUi(true);
                }
                TipDialog.noticeMode = false;
            }
            // The tip dialog is hidden at the end of each cutscene frame.
            TipDialog.setVisible(false);
            return -1;
        }
        return -1;
    }

    public static int tickBattle() {
        // Phase 1 returns the choose panel's result unchanged, so its 0 leaves the screen.
        if (battlePhase == 1) {
            int handleSelect = handleSelect();
            if (handleSelect == 0) {
                return 0;
            }
            return handleSelect;
        }
        // Phases 2 and 3 pass on any nonzero result; their 0 falls through to -1.
        if (battlePhase == 2) {
            int tickBoxes = tickBoxes();
            if (tickBoxes != 0) {
                return tickBoxes;
            }
        } else if (battlePhase == 3) {
            int panelResult = tickBoxPanel();
            if (panelResult != 0) {
                return panelResult;
            }
        } else if (battlePhase == 4) {
            int handleSelect2 = handleSelect();
            if (handleSelect2 != 0) {
                return handleSelect2;
            }
            battlePhase = (byte) 3;
            layoutBoxes();
        } else if (battlePhase == 5) {
            if (getTabSelected == 0) {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    if (NewHandGuide.isGuideActive()) {
                        DialogUi.createBakBuf(true);
                        DialogUi.activateBakBuf();
                        CartonScript.draw();
                        DialogUi.flushBakBuffer();
                        CartonScript.resetScript();
                    }
                    getTabSelected = (byte) 2;
                    TipDialog.showNotice(Localizer.getText(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", null));
                    sendSyncRequest();
                }
            } else if (getTabSelected == 1) {
                int pollAction = TipDialog.pollAction();
                if (pollAction == 0) {
                    getTabSelected = (byte) 2;
                    TipDialog.showNotice(Localizer.getText(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", null));
                    sendSyncRequest();
                } else if (pollAction == 1) {
                    MapView.returnToMap();
                    GameFlow.setCurrentScene(6);
                }
                TipDialog.noticeMode = false;
            } else if (getTabSelected == 2) {
                if (TipDialog.pollAction() >= 0) {
                    TipDialog.showTipWithType(Localizer.getText(1158, "di_\u63d0\u793a\u4e16\u754c\u7ee7\u7eed", null), 0);
                    getTabSelected = (byte) 1;
                }
                TipDialog.noticeMode = false;
            } else {
                CartonScript.runFrame();
                if (CartonScript.consumeSkip()) {
                    if (NewHandGuide.isGuideActive()) {
                        DialogUi.createBakBuf(true);
                        DialogUi.activateBakBuf();
                        CartonScript.draw();
                        DialogUi.flushBakBuffer();
                        CartonScript.resetScript();
                    }
                    TipDialog.showNotice(Localizer.getText(1144, "di_\u8054\u7f51\u526f\u672c\u6570\u636e", null));
                    sendSyncRequest();
                }
                TipDialog.noticeMode = false;
            }
            TipDialog.setVisible(false);
        }
        return -1;
    }

    public static int tickBoxes() {
        if (boxStep == 0) {
            // waiting for the player to pick a chest
            int update = TipDialog.update();
            // z marks a confirm key, which opens the chest like a finished press does.
            boolean z = false;
            // update 0 is the press phase; a touch on a chest starts the press flash and moves the
            // cursor to it.
            if (update == 0) {
                if (BaseInput.isPointerAction(1, boxRects[0][0], boxRects[0][1], boxRects[0][2], boxRects[0][3])) {
                    TipDialog.beginPress(boxRects[0][0], boxRects[0][1], boxRects[0][2], boxRects[0][3]);
                    boxIndex = 0;
                } else if (BaseInput.isPointerAction(1, boxRects[1][0], boxRects[1][1], boxRects[1][2], boxRects[1][3])) {
                    TipDialog.beginPress(boxRects[1][0], boxRects[1][1], boxRects[1][2], boxRects[1][3]);
                    boxIndex = 1;
                } else if (BaseInput.isPointerAction(1, boxRects[2][0], boxRects[2][1], boxRects[2][2], boxRects[2][3])) {
                    TipDialog.beginPress(boxRects[2][0], boxRects[2][1], boxRects[2][2], boxRects[2][3]);
                    boxIndex = 2;
                }
                // Key codes 4 or 1 step the cursor back and 8 or 2 forward, wrapping between the
                // first and third chest; 65536 confirms.
                if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSingleKeyPressed(1)) {
                    if (boxIndex != 0) {
                        boxIndex--;
                    } else {
                        boxIndex = 2;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(8) || BaseInput.isSingleKeyPressed(2)) {
                    if (boxIndex != 2) {
                        boxIndex++;
                    } else {
                        boxIndex = 0;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    BaseInput.clearState();
                    z = true;
                }
            }
            // A finished press (2) or a confirm opens the picked chest: the step moves to 1, the
            // time is kept for the 30-second limit, and the pick is sent in the result request.
            if (update == 2 || z) {
                boxStep = 1;
                lastSaveTime = GameFlow.currentTimeMs();
                sendResultInfo(boxIndex);
            }
        } else if (boxStep == 1) {
            // waiting for the server reply, give up after 30 seconds
            if (GameFlow.currentTimeMs() - lastSaveTime >= 30000L) {
                // On timeout the step goes back to 0 and the panel is rebuilt, which also resets
                // the cursor and the opened flags.
                boxStep = 0;
                TipDialog.showWarning(Localizer.getText(1159, "di_\u63d0\u793a\u5b9d\u7bb1\u5931\u8d25", null));
                TipDialog.hideGlass();
                initChestPanel();
            }
            TipDialog.showGlass();
        } else if (boxStep == 2) {
            // Step 2 starts once readSaveData stores the opened chest kinds. With three or more
            // kinds, chains appear at the centres of chests 0 and 1. With kinds 0 and 1 one chain
            // appears at chest 0, with 1 and 2 at chest 1. A single kind opens at once (step 4).
            if (boxKinds.length > 2) {
                int lockY = boxRects[0][1] + BaseRes.getResHeight(10218, 0) / 2 + 13;
                BaseRes.newSprite("liansuo0", 3702, boxRects[0][0] + 35, lockY);
                BaseRes.playSprite("liansuo0", 2, 2);
                BaseRes.newSprite("liansuo1", 3702, boxRects[1][0] + 35, lockY);
                BaseRes.playSprite("liansuo1", 2, 2);
                boxStep = (byte) 3;
            } else if (boxKinds.length == 2) {
                int lockY = boxRects[0][1] + BaseRes.getResHeight(10218, 0) / 2 + 13;
                if ((boxKinds[0] == 0 && boxKinds[1] == 1) || (boxKinds[0] == 1 && boxKinds[1] == 0)) {
                    BaseRes.newSprite("liansuo0", 3702, boxRects[0][0] + 35, lockY);
                    BaseRes.playSprite("liansuo0", 2, 2);
                } else if ((boxKinds[0] == 1 && boxKinds[1] == 2) || (boxKinds[0] == 2 && boxKinds[1] == 1)) {
                    BaseRes.newSprite("liansuo0", 3702, boxRects[1][0] + 35, lockY);
                    BaseRes.playSprite("liansuo0", 2, 2);
                }
                boxStep = (byte) 3;
            } else {
                boxStep = (byte) 4;
                for (int i2 = 0; i2 < boxKinds.length; i2++) {
                    BaseRes.playSprite("baoxiang" + ((int) boxKinds[i2]), 0, 0);
                }
            }
        } else if (boxStep == 3) {
            // Step 3 waits on the first chain's sprite; when isPlaying gives nonzero the chains
            // are cleared and the listed chests start opening.
            if (BaseRes.isPlaying("liansuo0") != 0) {
                BaseRes.clearSprite("liansuo0", false);
                if (boxKinds.length > 2) {
                    BaseRes.clearSprite("liansuo1", false);
                }
                for (int i3 = 0; i3 < boxKinds.length; i3++) {
                    BaseRes.playSprite("baoxiang" + ((int) boxKinds[i3]), 0, 0);
                }
                boxStep = (byte) 4;
            }
            BaseRes.runSprite("liansuo0");
            BaseRes.runSprite("liansuo1");
        } else if (boxStep == 4 && (BaseRes.isPlaying("baoxiang" + ((int) boxKinds[0])) != 0 || BaseRes.getSpriteFrame("baoxiang" + ((int) boxKinds[0])) == BaseRes.getSpriteFrameNum("baoxiang" + ((int) boxKinds[0])) - 1)) {
            boxStep = (byte) 0;
            for (int i4 = 0; i4 < boxKinds.length; i4++) {
                BaseRes.playSprite("baoxiang" + ((int) boxKinds[i4]), 0, 0);
                BaseRes.showFrame("baoxiang" + ((int) boxKinds[i4]), 0, BaseRes.getSpriteFrameNum("baoxiang" + ((int) boxKinds[i4])) - 1, false);
            }
            GameFlow.setCurrentScene(69);
            // A state 3 result goes back to the result view of the choose panel; states 4 and 5
            // mark the listed chests opened and show the chest list.
            if (curState == 3) {
                setSubMode((byte) 4);
                switchPhase((byte) 0);
            } else if (curState == 4 || curState == 5) {
                for (int i5 = 0; i5 < boxKinds.length; i5++) {
                    opened[boxKinds[i5]] = true;
                }
                battlePhase = (byte) 3;
                layoutBoxes();
            }
        }
        // All three chest sprites advance every tick, whatever the step.
        for (int i6 = 0; i6 < boxRects.length; i6++) {
            BaseRes.runSprite("baoxiang" + i6);
        }
        return -1;
    }

    public static int tickCross() {
        // handleTouch gives the touched cell's column; a negative value leaves the selection as it
        // was.
        int handleTouch = CommandGroupTable.handleTouch(crossName);
        if (handleTouch >= 0) {
            // A touch is ignored when the page has no member flags or the touched item is beyond
            // them.
            if (memberActive[pageIndex2] == null || memberActive[pageIndex2].length - 1 < cursor2 + handleTouch) {
                return -1;
            }
            itemIndex = cursor2 + handleTouch;
        }
        // The strip is laid out on first use, since the arrow rectangles come from
        // drawSelectCells.
        if (listRect == null) {
            drawSelectCells();
        }
        if (TipPanel.isSlotHit(listRect[0], listRect[1], listRect[2], listRect[3])) {
            if (cursor2 != 0) {
                cursor2--;
            }
        } else if (TipPanel.isSlotHit(listRect2[0], listRect2[1], listRect2[2], listRect2[3])) {
            // Forward stepping stops once the last visible cell shows the last entry: with 3 cells
            // and 5 entries cursor2 goes up to 2.
            if (CommandGroupTable.countCommands(crossName) + cursor2 < cardIdTable[pageIndex2].length) {
                cursor2++;
            }
        }
        // The enter command opens the selected entry only if it is active; otherwise a scrolling
        // tip is shown.
        if (CommandGroupTable.handleTouch("ChooseCrossEnterCMD") == 0) {
            if (memberActive[pageIndex2][itemIndex]) {
                openSelectPanel();
            } else {
                TipDialog.showScrollingText(Localizer.getText(2765, "di_\u5f53\u524d\u526f\u672c\u4e0d\u53ef\u6311\u6218", null), 1);
            }
        }
        return -1;
    }

    public static int tickList() {
        int processInput;
        // checkNewsReturn reporting 0 leaves the record list at once.
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        // When the records have arrived (infoKeys set) while dirty is still set, the list is built
        // once and dirty cleared.
        if (infoKeys != null && dirty) {
            dirty = false;
            showTipList();
        }
        String str = groupInfoList;
        int update = TipDialog.update();
        // chestCount keeps the selected record; handleInfoCmd indexes delayTimes and
        // recordRoleNames with it.
        chestCount = ScrollList.getSelected(str);
        byte selected = MenuBuffer.getSelected(str);
        boolean z = false;
        if (update == 0) {
            // focusFlag 1 is the command menu and 0 the record list; moving up from the menu's
            // first item returns to the list.
            if (focusFlag == 1 && MenuBuffer.getSelected(str) == 0 && BaseInput.isSingleKeyPressed(1)) {
                focusFlag = 0;
                BaseInput.clearState();
            }
            // Key code 262144 jumps to the menu's last item.
            if (BaseInput.isSingleKeyPressed(262144)) {
                focusFlag = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected(str, MenuBuffer.getNextSlot(str) - 1);
                BaseInput.clearState();
                return -1;
            }
            // runMenu results ending in 2 are activations, and those ending in 1 mean the menu
            // took the focus.
            String runMenu = MenuBuffer.runMenu(str, focusFlag == 1 ? 3 : 2);
            if (runMenu.endsWith("2")) {
                BaseInput.clearState();
                z = true;
            } else if (runMenu.endsWith("1")) {
                focusFlag = 1;
                return -1;
            }
            // With no rows and nothing pending the focus moves to the menu. processInput returning
            // the row count means the cursor left the list's end, -100 or less puts the focus on
            // the list, and 10000 or more is a pick.
            if (ScrollList.getItemCount(str) <= 0 && focusFlag == 0 && !dirty) {
                focusFlag = 1;
            } else {
                if ((processInput = ScrollList.processInput(str, focusFlag != 0 ? 2 : 3)) == ScrollList.getItemCount(str) && focusFlag == 0) {
                    focusFlag = 1;
                } else if (processInput <= -100) {
                    focusFlag = 0;
                } else if (processInput >= 10000) {
                    focusFlag = 0;
                    BaseInput.clearState();
                    z = true;
                }
            }
        }
        // While the records are awaited the glass overlay is shown.
        if (dirty) {
            TipDialog.showGlass();
        }
        // A pick in the list opens that record's state popup (state 10); activating the menu's
        // first command returns 0.
        if (update == 2 || z) {
            if (focusFlag == 0) {
                dialogState2 = (byte) 10;
                resetPromptNames();
            } else if (focusFlag == 1 && selected == 0) {
                return 0;
            }
        }
        return -1;
    }
    public static byte[][] dataRows;
    public static boolean statusFlag;
    public static int extraIndex;
    public static byte pendingState;
    public static int cellStartX;
    public static int cellGap;
    public static int columnCount;
    public static int cellTop;
    public static String[] recordRoleNames;
    public static int cursorX;
    public static int cursorY;
    public static long[] delayTimes;
    public static int contentHeight;
    public static byte displayMode;
    public static boolean busy3;
    public static int[] colorTable2;
    public static short[] panelRect;
    public static int cmdIndex;
    public static int focusArea;
    public static short[] nameBox;
    public static short[] copyButtonPos;
    public static byte netErrCode;
    public static short defaultValue;
    public static int actionCode;
    public static boolean hideUi;
    public static boolean pendingJoin;
    public static short[] iconIds;
    public static int fontH = BasePaint.getFontHeight();
    public static int footerY = TipDialog.dialogWidth - 15;
    public static int cellHeight;
    public static byte lastState;
    public static String bgImage = "copyergroupbakimage";
    public static boolean busy;
    public static String gridKey;
    public static String detailScrollKey;
    public static int maxPage;
    public static String dialogText;
    public static String currentText2;
    public static int copyCount;
    public static String labelText;
    public static String cmdKey;
    public static String currentName;

    public static int handleSelect() {
        // While busy3 is set only the command message's buttons take input.
        if (busy3) {
            copyAction();
            return -1;
        }

        // On platform 3 an active expedition panel takes the frame.
        if (ExpeditionPanel.dirty2 && (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3)) {
            ExpeditionPanel.handleExpedition();
            return -1;
        }
        // TipPanel's return resumes the previous scene, and the panel still runs for the rest of
        // this frame.
        if (TipPanel.handleReturn() == 0) {
            GameFlow.resumeScene();
        }

        // In the result view (display mode 2) a news return leaves with 0; otherwise the
        // expedition panel handles its part of the input first.
        if (displayMode == 2) {
            if (DialogUi.checkNewsReturn() == 0) {
                return 0;
            }
        } else ExpeditionPanel.handleExpedition();
        int rn = TipDialog.update();
        if (rn == 0) {

            // The text area runs from below the title image and title bar to above the buttons;
            // contentHeight is compared with it, less the title bar, to decide whether the text
            // scrolls.
            int contentYStart3 = TipDialog.dialogY + 10 + BaseRes.getResHeight(2933, 0) + copyCount + 10;
            int contentYEnd3 = TipDialog.dialogY + TipDialog.dialogHeight - 4 - cellHeight - 5;
            int viewHeight4 = contentYEnd3 - contentYStart3;
            if (cursorX == 1 && MenuBuffer.getSelected(dialogText) == 0 && BaseInput.isSingleKeyPressed(1)) {//第一项向上直接到按钮
                if (contentHeight > viewHeight4 - copyCount) {
                    cursorX = 0;
                }
                BaseInput.clearState();
            } else if (cursorX == 1 && MenuBuffer.getSelected(dialogText) == (MenuBuffer.getNextSlot(dialogText) - 1)
                    && BaseInput.isSingleKeyPressed(2)) {
                BaseInput.clearState();
            }
            // Key codes 131072 and 262144 jump to the first and last command.
            if (BaseInput.isSingleKeyPressed(131072)) {
                TipDialog.markPress();
                MenuBuffer.setSelected(dialogText, 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                MenuBuffer.setSelected(dialogText, MenuBuffer.getNextSlot(dialogText) - 1);
                BaseInput.clearState();
            }
            // cursorX 1 gives the commands the focus; cursorY keeps the selected command for the
            // branch below.
            String resultName = MenuBuffer.runMenu(dialogText, cursorX == 1 ? 3 : 2);
            cursorY = MenuBuffer.getSelected(dialogText);
            if (resultName.endsWith("2")) rn = 2;
            else if (resultName.endsWith("1")) {
                cursorX = 1;
                return -1;
            }

            String cacheKey6 = currentText2;
            int result8 = VerticalScrollCache.handleInput(cacheKey6, 3);
            // When the text is taller than its area, scrolling past its end moves the focus to the
            // commands. That happens when handleInput returns 2 or the fourth state value reaches
            // the eighth.
            if (contentHeight > viewHeight4 - copyCount) {
                if (result8 == 2 || VerticalScrollCache.getState(cacheKey6)[3] >= VerticalScrollCache.getState(cacheKey6)[7]) {
                    cursorX = 1;
                    if (result8 == 2) {
                        BaseInput.clearState();
                    }
                }
            }
        }

        if (rn == 2) {
            // Sub mode 0 is the three-command panel: 0 dispatches a chosen general to the copy, 1
            // opens its records (state 9), 2 leaves.
            if (getSubMode() == 0) {
                int sel2 = cursorY;
                if (sel2 == 0) {
                    // Without a chosen general a tip is shown; otherwise the wait state is 7 and
                    // the dispatch cost is checked against the copy's key.
                    if (ExpeditionPanel.updateTip() <= 0) {
                        TipDialog.showScrollingText(Localizer.getText(617, "di_提示选中将领", null), 1);
                    } else {
                        GeneralManager.elapsedTicks = StateStore.fiefIdAt(0);
                        dialogState2 = 7;
                        setConfirming(false);
                        if (ExpeditionPanel.activeSlot == -1) {
                            ExpeditionPanel.setTimeout(StateStore.fiefIdAt(0));
                        }
                        // The key packs the copy id with 4 in bits 16 to 23 and -1 in the high
                        // half.
                        ExpeditionPanel.requestDetectConsume(ExpeditionPanel.drawTip(), 14,
                                packKey(cardIdTable[pageIndex2][itemIndex], 4, 0, -1L),
                                Localizer.getText(947, "di_副本", null) + "《" + MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]) + "》");
                    }
                } else if (sel2 == 1) {
                    dialogState2 = 9;
                    showGroupInfo();
                } else if (sel2 == 2) {
                    return 0;
                }
            } else if (getSubMode() == 1) {

                int sel = cursorY;
                if (sel == 0) {
                    dialogState2 = 4;
                    layoutMain();
                } else if (sel == 1) {
                    if (ExpeditionPanel.updateTip() > 0) {
                        dialogState2 = 19;
                        // The prompt names the copy's first requirement item, or generic text 2285
                        // when its name is empty, and the required count.
                        String name = RecordTable2.getName(MonsterTable.getRequirements(cardIdTable[pageIndex2][itemIndex])[0][0]).equals("") ? Localizer.getText(2285, "di_道具", null) : RecordTable2.getName(MonsterTable.getRequirements(cardIdTable[pageIndex2][itemIndex])[0][0]);
                        String message = MonsterTable.getRequirements(cardIdTable[pageIndex2][itemIndex])[0][1] + "";
                        showTip(Localizer.getText(1143, "re_提示单挑消耗", new String[][]{{"数量", name}, {"道具名", message + ""}}), cardIdTable[pageIndex2][itemIndex]);
                    } else {
                        TipDialog.showScrollingText(Localizer.getText(617, "di_提示选中将领", null), 1);
                    }
                } else if (sel == 2) {
                    dialogState2 = 9;
                    showGroupInfo();
                } else if (sel == 3) {
                    return 0;
                }
            } else if (getSubMode() == 2 && cursorY == 0) {
                netErrCode = -1;
                if (curState != 3) {
                    ScriptManager.loadGameState();
                    int idx = 0;
                    boolean find = false;
                    for (int row = 0; row < ScriptManager.scriptTableRows; row++) {
                        if (ScriptManager.scriptTable[row][0] == defaultValue) {
                            find = true;
                            idx = row;
                            break;
                        }
                    }
                    if (!GameConfig.getTypeNum().equals("003") && !(find && ScriptManager.scriptTable[idx][3] == 1) &&
                            !LoginScreen2.isChannelWhitelisted() &&
                            !GameConfig.getMotherChannelId().equals("FanTi") && !GameConfig.getChannelId().equals("GMFive")) {
                        battlePhase = 5;
                        WelcomeScreen.setReady(true);
                        getTabSelected = 0;
                        CartonScript.startScript(MonsterTable.getNote(defaultValue));
                        pendingJoin = true;
                        CartonScript.setNextAction(-1);
                        ScriptManager.updateScriptTable(defaultValue, ScriptManager.scriptTable, 3, ScriptManager.scriptTableRows);
                        return -1;
                    }
                    TipDialog.showNotice(Localizer.getText(1144, "di_联网副本数据", null));
                    sendSyncRequest();
                    return -1;
                } else {
                    TipDialog.showNotice(Localizer.getText(1144, "di_联网副本数据", null));
                    sendSyncRequest();
                }
            }
        }


        return -1;
    }

    public static void setState(byte state) {
        // Any state change drops a pending join.
        pendingJoin = false;
        lastState = state;
        // State 0 reopens the card selector in sub mode 0; state 4 enters battle sub mode 4. Other
        // values are only kept in lastState.
        if (state == 0) {
            setSubMode((byte) 0);
            dialogState2 = 1;
            handleMode();

        } else if (state == 4) {
            setSubMode((byte) 4);
            switchPhase((byte) 4);
        }

    }

    public static void setHideUi(boolean b3) {
        hideUi = b3;
    }

    public static boolean stateChanged() {
        // netErrCode holds the last state seen, so this reports true once per change. Once
        // loadPanel or openPanel sets it to -1, the next call returns true: curState 3 against -1
        // gives true and stores 3, and a second call gives false.
        if (curState != netErrCode) {
            netErrCode = curState;
            return true;
        }
        return false;
    }

    public static void setConfirming(boolean b2) {
        busy = b2;
    }

    public static int handleCmdMessage() {
        // Button 0 of the message dispatches to the copy; button 1 hides the message and removes
        // its group.
        int key = CommandGroupTable.handleTouch("NEWCOPYERCMDMSG");
        if(key == 0){
            ExpeditionPanel.sendArmyMove(14, ExpeditionPanel.drawTip(), packKey(cardIdTable[pageIndex2][itemIndex], 4, 0, -1L),
                    (byte) 0, (byte) 0, (byte) 0, -1L);
            TipDialog.showWaiting(Localizer.getText(621, "di_\u8054\u7f51\u51fa\u5f81", null));
        } else if( key == 1){
            showCmdMsg = false;
            cmdMsgLines = null;
            CommandGroupTable.removeGroup("NEWCOPYERCMDMSG", true);
        }

        return -1;
    }

    public static int handleCmdList() {

        // An index past the names asks for the state again instead of drawing that member.
        if (cmdIndex >= infoKeys.length) {
            resetAndSend();
            return -1;
        }

        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int rn = TipDialog.update();
        // 列表项被点选
        boolean scrollPicked = false;
        if (rn == 0) {
            // The arrows step the shown member and rebuild its rows; stepping stops at either end
            // without wrapping.
            if (BaseInput.isPointerAction(1, nameBox[0], nameBox[1], nameBox[2], nameBox[3])) {
                if (cmdIndex != 0) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex - 1);
                    layoutRows(--cmdIndex * 2);
                }
                BaseInput.clearState();
            } else if (BaseInput.isPointerAction(1, copyButtonPos[0], copyButtonPos[1], copyButtonPos[2], copyButtonPos[3])) {
                if (cmdIndex != MenuBuffer.getNextSlot(cmdKey) - 1) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex + 1);
                    layoutRows(++cmdIndex * 2);
                }
                BaseInput.clearState();
            }
            // focusArea 0 is the tab bar, 1 the row list and 2 the buttons; keys 1 and 2 move
            // between them, and keys 4 and 8 step members while the tabs have the focus.
            if (focusArea == 2 && actionCode == 0 && BaseInput.isSingleKeyPressed(1)) {
                focusArea = 1;
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(2)) {
                focusArea = 1;
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(1)) {
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(4)) {
                if (cmdIndex != 0) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex - 1);
                    layoutRows(--cmdIndex * 2);
                }
                BaseInput.clearState();
            } else if (focusArea == 0 && BaseInput.isSingleKeyPressed(8)) {
                if (cmdIndex != MenuBuffer.getNextSlot(cmdKey) - 1) {
                    MenuBuffer.setSelected(cmdKey, cmdIndex + 1);
                    layoutRows(++cmdIndex * 2);
                }
                BaseInput.clearState();
            }
            String str = MenuBuffer.runMenu(cmdKey, focusArea == 0 ? 3 : 2);
            cmdIndex = MenuBuffer.getSelected(cmdKey);
            if (str.endsWith("2")) rn = 2;
            else if (str.endsWith("1")) {
                focusArea = 0;
                return -1;
            }
            // The button menu runs after the tabs; either activation sets rn to 2, and the focus
            // area then decides the action.
            str = MenuBuffer.runMenu(copyButtonText, focusArea == 2 ? 3 : 2);
            actionCode = MenuBuffer.getSelected(copyButtonText);
            if (str.endsWith("2")) rn = 2;
            else if (str.endsWith("1")) {
                focusArea = 2;
                return -1;
            }
            MenuBuffer.getSelected(currentName);
            // An empty row list passes the focus to the buttons; -1 from processInput moves it to
            // the tabs.
            if (ScrollList.getItemCount(currentName) <= 0 && focusArea == 1) {
                focusArea = 2;
            } else {
                int fr = ScrollList.processInput(currentName, focusArea == 1 ? 3 : 2);
                if (fr == ScrollList.getItemCount(currentName) && focusArea == 1) {
                    focusArea = 2;
                } else if (fr <= -100) {
                    focusArea = 1;
                } else if (fr >= 10000) {
                    focusArea = 1;
                    BaseInput.clearState();
                    scrollPicked = true;
                } else if (fr == -1) {
                    focusArea = 0;
                    BaseInput.clearState();
                }
            }

        }
        if (rn == 2 || scrollPicked) {
            if (focusArea == 2) {
                // Button 0 shows the role: the player's own name opens the role panel, and any
                // other name is requested from the server (pendingState 5).
                if (actionCode == 0) {
                    //如果选中的名字等于玩家名字，查看君信息
                    if (PlayerData.getRoleName().equals(infoKeys[cmdIndex])) {
                        GameFlow.setCurrentScene(75);
                        RolePanel.setPageIndex(0);
                        RolePanel.initialize();
                        BasePaint.clearImage(bgImage);
                    } else {
                        // A name ending in a full-width bracket has its bracketed tail cut. For
                        // "Abc＜X＞" the reversed text finds ＜ at 2, cutIndex is 4, and copying
                        // stops before index 3, giving "Abc".
                        if (infoKeys[cmdIndex].endsWith("＞")) {
                            String name = "";
                            String reversed = "";
                            for (int i = infoKeys[cmdIndex].length() - 1; i >= 0; i--) {
                                reversed = reversed + infoKeys[cmdIndex].substring(i, i + 1);
                            }
                            // 去掉末尾"＜...＞"部分得到名字
                            int cutIndex = infoKeys[cmdIndex].length() - reversed.indexOf("＜");
                            // Without a ＜ the index is -1, cutIndex is the length plus 1, and the
                            // copy keeps all but the last character.
                            for (int i = 0; i < infoKeys[cmdIndex].length() - 1 && i != cutIndex - 1; i++) {
                                name = name + infoKeys[cmdIndex].substring(i, i + 1);
                            }
                            if (name.equals(PlayerData.getRoleName())) {
                                GameFlow.setCurrentScene(75);
                                RolePanel.setPageIndex(0);
                                RolePanel.initialize();
                                if (DialogUi.getMode() != 1) {
                                    BasePaint.clearImage(bgImage);
                                }
                            } else {
                                pendingState = 5;
                                ClanBrotherData.requestTudi(-1L, infoKeys[cmdIndex]);
                                TipDialog.showNotice(Localizer.getText(2144, "di_请求君信息", null));
                            }
                        } else {
                            pendingState = 5;
                            ClanBrotherData.requestTudi(-1L, infoKeys[cmdIndex]);
                            TipDialog.showNotice(Localizer.getText(2144, "di_请求君信息", null));
                        }
                    }
                } else if (actionCode == 1) {
                    return 0;
                }
            }
        }
        return -1;
    }

    public static void loadPanel(int selectIndex) {
        // A one-colour table from the first palette colour, which colorIndex 0 selects.
        colorTable2 = new int[]{DialogUi.paletteColors[0]};
        arrowWidth = TipDialog.getItemWidth(40);
        TipDialog.getItemWidth(41);
        cellHeight = TipDialog.getItemHeight(40);
        panelRect = DialogUi.computeDialogLayout();
        // barRect leaves 25 pixels on each side, starts below DialogUi.contentY and keeps
        // cellHeight plus 25 at the bottom for buttons. barWidth2 is half its width less 5, so a
        // panel 400 wide gives a bar 350 wide with halves of 170.
        barRect = new short[]{(short) (panelRect[0] + 25), (short) (panelRect[1] + DialogUi.contentY), (short) (panelRect[2] - 50), (short) (panelRect[3] - DialogUi.contentY - (cellHeight + 25))};
        barWidth2 = (panelRect[2] - 50 - 10) / 2;
        // On platform 3 with the battle scene resource known, the load screen comes first and
        // later calls enter with the same index.
        boolean load = BaseExt.getCurPatForm() == 3
                && BaseExt.getResLoadState("sc/battleScene.sc") != null;
        if (load) {
            LoadScreen.setPendingType(selectIndex);
            LoadScreen.enterScene(3);
        } else {
            ScriptManager.refreshScripts();
            resetView();
            TipDialog.showNotice(Localizer.getText(2170, "di_刷新副本", null));
            // An index above -100 also clears the state pair, so the next stateChanged reports
            // whatever state the server sends.
            if (selectIndex > -100) {
                curState = -1;
                netErrCode = -1;
                setSelectedIndex2(selectIndex);
            }
            DialogUi.setMenuVisible(true);
        }
    }

    public static int handleInfoCmd() {
        // pollStateText gives the chosen command's name, with a 2 appended on activation.
        String pollStateText = DialogUi.pollStateText();
        if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("statepop", MenuBuffer.getNextSlot("statepop") - 1);
            BaseInput.clearState();
        }
        if (pollStateText.endsWith("2")) {
            String[] name = new String[]{"statebattleback", "checkroleinfo", "statereturn"};
            String substring = pollStateText.substring(0, pollStateText.length() - 1);
            if (substring.startsWith(name[0])) {
                // A record with a -1 id has no replay; otherwise the replay plays through
                // ArmyScreen with that id.
                dialogState2 = 9;
                if (delayTimes[chestCount] == -1L) {
                    TipDialog.showWarning(Localizer.getText(1149, "di_提示录像不在", null));
                } else {
                    ArmyScreen.openArmyMessage(delayTimes[chestCount], 4);
                }
            } else if (substring.startsWith(name[1])) {
                // The player's own name, or a name checkSignature matches to it, opens the role
                // panel; any other is requested (state 15).
                if (PlayerData.getRoleName().equals(recordRoleNames[chestCount])) {
                    GameFlow.setCurrentScene(75);
                    RolePanel.setPageIndex(0);
                    RolePanel.initialize();
                } else {
                    if (checkSignature(recordRoleNames[chestCount])) {
                        GameFlow.setCurrentScene(75);
                        RolePanel.setPageIndex(0);
                        RolePanel.initialize();
                    } else {
                        dialogState2 = 15;
                        ClanBrotherData.requestTudi(-1L, recordRoleNames[chestCount]);
                        TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                    }
                }

            } else if (substring.startsWith(name[2])) {
                BaseInput.clearState();
                return 0;
            }
        }
        return -1;
    }

    public static void drawStage() {
        int[] clip1 = BasePaint.getClip();
        int itemHeight = BaseRes.getResHeight(10454, 0);
        // 标题条左右两半分别裁剪绘制
        BasePaint.setClip(((barRect[0] + barRect[2]) - barWidth2), (barRect[1] + 2), (barWidth2 / 2), itemHeight);
        BaseRes.drawPng(10454, (((barRect[0] + barRect[2]) - barWidth2) + 2), (barRect[1] + 2), 0);
        BasePaint.setClip(((barRect[0] + barRect[2]) - barWidth2 / 2), (barRect[1] + 2), (barWidth2 / 2), itemHeight);
        BaseRes.drawPng(10454, (((barRect[0] + barRect[2]) - BaseRes.getResWidth(10454, 0)) - 2), (barRect[1] + 2), 2);
        BasePaint.setClip(clip1[0], clip1[1], clip1[2], clip1[3]);
        // The title image is centred on the right half of the bar.
        BaseRes.drawPng(10480,
                ((barRect[0] + barRect[2]) - (barWidth2 + BaseRes.getResWidth(10390, 0)) / 2),
                (barRect[1] + (itemHeight - BaseRes.getResHeight(10480, 0)) / 2 + 2), 0);

        // An empty page, or a cursor past its entries, shows the not-open text instead.
        if (cardIdTable[pageIndex2].length > 0) {

            if (itemIndex < cardIdTable[pageIndex2].length) {
                // bx to bh describe the right half's inner box: the name box sits maxPage plus 8
                // above by, the card strip takes two maxPage rows, and the description fills the
                // rest.
                int bx = barRect[0] + barRect[2] - barWidth2 + 5;
                int by = barRect[1] + maxPage + 10 + TipDialog.getItemHeight(1);
                int bw = barWidth2 - 10;
                int barBottom = barRect[1] + barRect[3];
                int bh = barBottom - by - 10;
                //名字栏
                TipDialog.drawFramedBox(5, bx, by - maxPage - 8, bw, maxPage);
                if (BaseRes.isResExist(iconIds[pageIndex2])) {
                    TipDialog.drawShadowText(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]),
                            bx + (bw - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]))) / 2,
                            (by - maxPage - 8 + (maxPage - fontH) / 2),
                            0x7B0000,
                            0xFEFF91,
                            0);
                } else {
                    TipDialog.drawShadowText(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]),
                            bx + (bw - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]))) / 2,
                            (by - maxPage - 8 + (maxPage - fontH) / 2),
                            0x7B0000,
                            0xFEFF91,
                            0);
                }

                TipDialog.drawFramedBox(5, bx, by - 5, bw, maxPage * 2 + 5);
                int i6 = BaseRes.getResWidth(1644, 2);
                int i7 = BaseRes.getResHeight(1644, 2);
                BaseRes.drawPng(1644, bx + 5, (BaseMath.abs(maxPage - i7) / 2 + by + 3), 2);
                BaseRes.drawPng(1644, bx + bw - 5 - i6, (BaseMath.abs(maxPage - i7) / 2 + by + 3), 0);

                //描述框
                TipDialog.drawFramedBox(5, bx, by + maxPage * 2 + 3, bw, bh - maxPage * 2);

                short itemId28 = TipDialog.getIconOrDefault(MonsterTable.getLevel(cardIdTable[pageIndex2][itemIndex]), 0);
                int height4 = BaseRes.getResHeight(itemId28, 0);
                int width5 = BaseRes.getResWidth(itemId28, 0);

                String[] imgNames = new String[cardIdTable[pageIndex2].length];
                int[] imgResIds = new int[cardIdTable[pageIndex2].length];
                String keyA = CommandGroupTable.getSelectedGroup();
                // The frame follows the touched cell only when the grid group is the selected
                // group.
                int selected = keyA == null || !keyA.equals(gridKey) ? -1 : CommandGroupTable.getSelectedIndex();
                for (int i15 = 0; i15 < cardIdTable[pageIndex2].length; i15++) {
                    imgNames[i15] = "sel" + i15;
                    imgResIds[i15] = TipDialog.getIconOrDefault(MonsterTable.getLevel(cardIdTable[pageIndex2][i15]), 0);

                }

                // columnCount cells start from cursor2; drawSelectCells caps the count at the
                // page's entries and tickCross keeps cursor2 in range, so the index stays inside
                // the page.
                for (int i16 = 0; i16 < columnCount; i16++) {
                    int i17 = imgResIds[i16 + cursor2];
                    BaseRes.drawPng(i17, cellStartX + (width5 + cellGap) * i16, cellTop + 3, 0);

                    if (!memberActive[pageIndex2][i16 + cursor2]) {
                        BaseRes.drawPng(3719, cellStartX + (width5 + cellGap) * i16, cellTop + 3, 0);
                    } else {
                        int i18 = cellStartX + (width5 + cellGap) * i16;
                        int i19 = (cellTop + height4) - BaseRes.getResHeight(3718, 0) - 3;
                        int i20 = 0;
                        // Active cells show dataRows icons centred under the card, with -1
                        // counting as none. A 60-pixel card, 12-pixel icons and a count of 3 put
                        // them 12, 24 and 36 pixels from the cell's left.
                        int a1 = dataRows[pageIndex2][i16 + cursor2] != -1 ? dataRows[pageIndex2][i16 + cursor2] : (byte) 0;
                        while (i20 < a1) {
                            BaseRes.drawPng(3718, (i18 + ((width5 - (BaseRes.getResWidth(3718, 0) * a1)) / 2)), i19, 0);
                            i18 += BaseRes.getResWidth(3718, 0);
                            i20++;
                        }
                    }

                    // The frame marks the touched cell and the current entry.
                    if (selected == i16 || itemIndex == i16 + cursor2) {
                        TipDialog.drawFramedBox(3, (cellStartX - 3 + (cellGap + width5) * i16), cellTop, width5 + 6, height4 + 6);
                    }
                }

                // value5 is the text's scroll offset; the text is drawn shifted up by it and
                // clipped to its box.
                short value5 = VerticalScrollCache.getState(detailScrollKey)[5];
                VerticalScrollCache.drawBar(detailScrollKey, footerY + bx, by + maxPage * 2 + 3, bh - maxPage * 2);
                TipDialog.drawColoredString(Localizer.getText(1136, "di_关卡详情", null), bx, by + maxPage * 2 + 3 + 5, 0, 0x337719);

                BasePaint.setColor(0x5FD6D6);
                boolean unlocked = memberActive[pageIndex2][itemIndex];
                // An inactive entry shows locked text 2091 in place of its title.
                String s = unlocked ? MonsterTable.getTitle(cardIdTable[pageIndex2][itemIndex]) : (Localizer.getText(2091, "di_关卡未解",
                        null));

                BasePaint.drawStringRect(s, bx + 5, by + maxPage * 2 + 3 + 5 - value5 + fontH, bx + 5, by + maxPage * 2 + 3 + 5 + fontH, barWidth2 - 15, bh - maxPage * 2 - 5 - fontH);
                CommandGroupTable.executeGroup("ChooseCrossEnterCMD");
            } else {
                String str = Localizer.getText(2602, "di_暂未开放", null);
                TipDialog.drawShadowText(str, (barRect[0] + barRect[2]) - barWidth2 + 5, (barRect[1] + 10 + TipDialog.getItemHeight(1)), 0x7B0000, 0xFEFF91, 0);
            }
        } else {
            String str = Localizer.getText(2602, "di_暂未开放", null);
            TipDialog.drawShadowText(str, (barRect[0] + barRect[2]) - barWidth2 + 5, (barRect[1] + 10 + TipDialog.getItemHeight(1)), 0x7B0000, 0xFEFF91, 0);
        }
    }
	public static boolean[][] stageCleared;
	public static byte chapterMode;
	public static short[] pageCopyIds;
	public static int[][] pageGroupIds;
	public static int baseOffset;
	public static int selectedChapter;
	public static int selectedCopyIndex;
	public static boolean chapterListDirty;
	public static String[] memberNames;
	public static String[][] memberSlots;
	public static int selectedStage;
	public static byte detailState;
	public static short[] backRect;
	public static short[] confirmRect;
	public static byte detailSource;
	public static int visibleRows;
	public static int copyDifficulty;
	public static int scrollTop;
	public static int detailFocus;
	public static int copyId;
	public static int detailMenuIndex;
	public static long lastRefreshTime;
	public static long lastAutoRefreshTime;
	public static short[] slotRect1;
	public static short[] slotRect0;
	public static int rowSpacing;
	public static short[] slotRect2;
	public static boolean dialogOpen;
	public static int pendingMode;
	public static short[] closeRect;
	public static int selectedSlot;
	public static short[] prevPageRect;
	public static boolean leavingGroup;
	public static short[] nextPageRect;
	public static byte autoRefreshMode;
	public static byte returnState;
	public static int listFocus;
	public static int pageIndex;
	public static int bottomMenuIndex;
	public static int listTopOffset;
	public static String[] chapterNames;
	public static int groupListIndex;
	public static byte screenState;
	public static boolean requestingChapters;
	public static boolean requestingCopies;
	public static boolean[] chapterUnlocked;
	public static int frameCounter;
	public static int tickCounter;
	public static String backgroundImage;
	public static boolean initialized;
	public static String chapterListKey;
	public static int menuCount;
	public static String headerKey;
	public static String topMenuKey;
	public static String groupListKey;
	public static String bottomMenuKey;
	public static String groupMenuKey;
	public static boolean skipNextConfirm;
	public static boolean refreshingGroups;
	public static String detailMenuKey;
	public static boolean refreshAllowed;
	public static boolean autoRefreshPending;
	public static String footerKey;

	public static int updateGroupList() {
		// Back state 0 returns 3 before any input is read.
		if (DialogUi.getBackState() == 0) {
			return 3;
		}
		// the press phase: input is read at 0; a pressed slot or command acts at 2, once its flash ends
		int popupState = TipDialog.update();
		int confirmed;
		if (popupState == 0) {
			// The page arrows move pageIndex. A page whose group ids are kept is shown at once;
			// any other is requested and shows a loading mark until the reply.
			short[] prevRect = prevPageRect;
			if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
				int page = pageIndex;
				if (page > 0) {
					int newPage = page - 1;
					pageIndex = newPage;
					int[][] groups = pageGroupIds;
					if (groups != null && groups[newPage] != null) {
						showGroupPage(newPage * 2);
					} else {
						ScrollList.removeList(groupListKey);
						sendGroupsRequest(pageCopyIds[pageIndex]);
						refreshingGroups = true;
					}
				}
				BaseInput.clearState();
			} else {
				short[] nextRect = nextPageRect;
				if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
					int page = pageIndex;
					if (page < pageCopyIds.length - 1) {
						int newPage = page + 1;
						pageIndex = newPage;
						int[][] groups = pageGroupIds;
						if (groups != null && groups[newPage] != null) {
							showGroupPage(newPage * 2);
						} else {
							ScrollList.removeList(groupListKey);
							sendGroupsRequest(pageCopyIds[pageIndex]);
							refreshingGroups = true;
						}
					}
					BaseInput.clearState();
				}
			}
			// focus: 0 = top menu, 1 = group list, 2 = bottom menu
			if (listFocus == 2 && bottomMenuIndex == 0 && BaseInput.isSingleKeyPressed(1)) {
				// Up from the first bottom command goes to the list's last join button, or to the
				// top menu when the list is empty.
				if (ScrollList.getItemCount(groupListKey) <= 0) {
					listFocus = 0;
				} else {
					listFocus = 1;
					String menu = groupMenuKey;
					MenuBuffer.setSelected(menu, MenuBuffer.getItemCount(menu) - 1);
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus == 1 && groupListIndex == 0 && BaseInput.isSingleKeyPressed(1)) {
				listFocus = 0;
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus == 1 && groupListIndex == ScrollList.getItemCount(groupListKey) - 1
					&& BaseInput.isSingleKeyPressed(2)) {
				listFocus = 2;
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus == 0 && BaseInput.isSingleKeyPressed(2)) {
				if (ScrollList.getItemCount(groupListKey) <= 0) {
					listFocus = 2;
				} else {
					listFocus = 1;
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (listFocus != 0 || !BaseInput.isSingleKeyPressed(1)) {
				// Key 131072 picks the first bottom command and 262144 the fourth (index 3,
				// return), and both confirm in the same frame.
				if (BaseInput.isSingleKeyPressed(131072)) {
					listFocus = 2;
					MenuBuffer.setSelected(bottomMenuKey, 0);
					confirmed = 1;
				} else if (!BaseInput.isSingleKeyPressed(262144)) {
					confirmed = 0;
				} else {
					listFocus = 2;
					MenuBuffer.setSelected(bottomMenuKey, 3);
					confirmed = 1;
				}
			} else {
				BaseInput.clearState();
				confirmed = 0;
			}
			// The three menus run in the order top, bottom, group; any activation sets popupState
			// 2 and the focus decides the action.
			String topResult = MenuBuffer.runMenu(topMenuKey, listFocus == 0 ? 3 : 2);
			if (topResult.endsWith("2")) {
				popupState = 2;
			} else if (topResult.endsWith("1")) {
				listFocus = 0;
				return -1;
			}
			String bottomResult = MenuBuffer.runMenu(bottomMenuKey, listFocus == 2 ? 3 : 2);
			bottomMenuIndex = MenuBuffer.getSelected(bottomMenuKey);
			if (bottomResult.endsWith("2")) {
				popupState = 2;
			} else if (bottomResult.endsWith("1")) {
				listFocus = 2;
				return -1;
			}
			MenuBuffer.getSelected(groupListKey);
			String groupResult = MenuBuffer.runMenu(groupMenuKey, listFocus == 1 ? 3 : 2);
			groupListIndex = MenuBuffer.getSelected(groupMenuKey);
			if (groupResult.endsWith("2")) {
				popupState = 2;
			} else if (groupResult.endsWith("1")) {
				listFocus = 1;
				return -1;
			}
			if (ScrollList.getItemCount(groupListKey) > 0) {
				int result = ScrollList.processInput(groupListKey, listFocus == 1 ? 3 : 2);
				ScrollList.getSelected(groupListKey);
				int rowHeight = ScrollList.getItemBounds(groupListKey)[5] / ScrollList.getItemCount(groupListKey);
				short listTop = ScrollList.getItemBounds(groupListKey)[4];
				// baseY is the list's top on screen: the layout's content top, 15 pixels, the
				// header offset and the header image.
				int baseY = DialogUi.layoutMetrics[4] + 15 + listTopOffset + BaseRes.getResHeight(3743, 0);
				String[] joinKeys = new String[ScrollList.getItemCount(groupListKey)];
				// keep each row's join button aligned with its list row
				for (int row = 0; row < ScrollList.getItemCount(groupListKey); row++) {
					joinKeys[row] = "createGroupJoin" + row;
					MenuBuffer.getItemCount(groupMenuKey);
					String menu = groupMenuKey;
					// Each join button's y follows its row's offset less the scroll offset, so the
					// buttons move with the list.
					MenuBuffer.setItemPos(menu, joinKeys[row], MenuBuffer.getItemX(menu, joinKeys[row]),
							ScrollList.getItemOffset(groupListKey, row) - listTop + baseY + 3);
				}
				if (result != ScrollList.getItemCount(groupListKey) || listFocus != 1) {
					// A touch on a row (-100 or less) gives the list the focus and selects that
					// row's join button; skipNextConfirm keeps that same touch from opening the
					// group.
					if (result <= -100) {
						listFocus = 1;
						skipNextConfirm = true;
						MenuBuffer.setSelected(groupMenuKey, ScrollList.getSelected(groupListKey));
						BaseInput.clearState();
					} else if (result >= 10000) {
						BaseInput.clearState();
					} else if (result == -1 && !refreshingGroups) {
						BaseInput.clearState();
					}
				}
			}
		} else {
			confirmed = 0;
		}
		if (refreshingGroups) {
			TipDialog.drawLoading();
		}
		if (popupState == 2 || confirmed != 0) {
			int focus = listFocus;
			if (focus != 0) {
				if (focus == 1) {
					// A confirmed group opens its detail: screenState 4 and a detail request for
					// the page's copy and the selected group id.
					if (skipNextConfirm) {
						skipNextConfirm = false;
					} else {
						screenState = 4;
						TipDialog.showWaiting(Localizer.getText(1150, "di_\u8054\u7f51\u961f\u4f0d\u8be6\u60c5", null));
						short[] copyIds = pageCopyIds;
						int page = pageIndex;
						requestGroupDetail(copyIds[page], pageGroupIds[page][groupListIndex], false);
					}
				} else if (focus == 2) {
					int menuIndex = bottomMenuIndex;
					if (menuIndex == 0) {
						// Refresh is allowed once 10 seconds have passed: after a refresh at 100
						// s, a try at 108 s shows the too-fast tip and one at 110 s sends the
						// request.
						if (GameFlow.getTime() / 1000L - lastRefreshTime >= 10L) {
							refreshAllowed = true;
						}
						if (refreshAllowed) {
							refreshAllowed = false;
							lastRefreshTime = GameFlow.getTime() / 1000L;
							ScrollList.removeList(groupListKey);
							sendGroupsRequest(pageCopyIds[pageIndex]);
							refreshingGroups = true;
						} else {
							TipDialog.showTipWithMode(Localizer.getText(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", null), 1);
						}
					} else if (menuIndex == 1) {
						TipDialog.showWaiting(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
						DialogUi.requestData((byte) 11);
					} else if (menuIndex == 2) {
						// Creating a group needs every requirement item of the copy; the first
						// missing one is named, otherwise the create dialog opens with mode 1.
						short missingItem = findMissingItem(pageCopyIds[pageIndex]);
						if (missingItem >= 0) {
							String itemName = ItemTable.getName(missingItem);
							TipDialog.showTip(Localizer.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
									new String[][] { { "\u9053\u5177\u540d",
									ItemTable.getName(missingItem).equals("") ? Localizer.getText(2285, "di_\u9053\u5177", null) : itemName } }));
						} else {
							screenState = 5;
							openCreateGroup((byte) 1);
						}
					} else if (menuIndex == 3) {
						return 0;
					}
				}
			}
		}
		return -1;
	}

	public static void scrollToStage(int stage) {
		// Sets scrollTop so the stage is visible. Stages within the first window start at 0,
		// stages near the end show the last window, and others sit one before their window's
		// start. With 5 rows and 12 stages: stage 3 gives 0, stages 9 or 12 give 7, stage 6 gives
		// 4.
		int rows = visibleRows;
		if (stage < rows) {
			scrollTop = 0;
		} else {
			boolean[][] cleared = stageCleared;
			int chapter = selectedChapter;
			if (stage == cleared[chapter].length) {
				scrollTop = cleared[chapter].length - rows;
			} else if (stage + rows >= cleared[chapter].length) {
				scrollTop = cleared[chapter].length - rows;
			} else {
				scrollTop = stage - stage % rows - 1;
			}
		}
	}

	public static int updateGroupDetail() {
		// With auto refresh on and pending, the detail is requested again 20 seconds after
		// lastAutoRefreshTime.
		if (GameFlow.getTime() / 1000L - lastAutoRefreshTime >= 20L && autoRefreshPending && autoRefreshMode != 0) {
			autoRefreshPending = false;
			refreshDetail();
		}
		if (DialogUi.getBackState() == 0) {
			byte source = detailSource;
			// Back with source 3 asks to confirm leaving; source 5 goes back to the group list;
			// any other source leaves with 0.
			if (source == 3) {
				if (source == 4) {
					SceneManager.release();
					GameFlow.setState(6);
					if (DialogUi.getImageMode() != 1) {
						BasePaint.clearImage(backgroundImage);
					}
				} else {
					detailState = 2;
					showConfirm((byte) 2, Localizer.getText(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", null));
				}
			} else {
				if (source != 5) {
					return 0;
				}
				returnState = 0;
				screenState = 4;
				showGroupList();
			}
		}
		// the press phase: input is read at 0; a pressed slot or command acts at 2, once its flash ends
		int popupState = TipDialog.update();
		int confirmed;
		if (popupState == 0) {
			// The slot 1 box (leftRect, through handleGroupInput) takes no touch while
			// detailSource is 3.
			if (detailSource != 3) {
				short[] rect = slotRect1;
				if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
					detailFocus = 1;
					short[] pressed = slotRect1;
					TipDialog.pressButton(pressed[0], pressed[1], pressed[2], pressed[3]);
					return -1;
				}
			}
			short[] rect0 = slotRect0;
			if (BaseInput.isPointerAction(1, rect0[0], rect0[1], rect0[2], rect0[3])) {
				detailFocus = 0;
				short[] pressed = slotRect0;
				TipDialog.pressButton(pressed[0], pressed[1], pressed[2], pressed[3]);
				return -1;
			}
			short[] rect2 = slotRect2;
			if (BaseInput.isPointerAction(1, rect2[0], rect2[1], rect2[2], rect2[3])) {
				detailFocus = 2;
				short[] pressed = slotRect2;
				TipDialog.pressButton(pressed[0], pressed[1], pressed[2], pressed[3]);
				return -1;
			}
			if (BaseInput.isSingleKeyPressed(262144)) {
				detailFocus = 3;
				TipDialog.clearButtonPress();
				String menu = detailMenuKey;
				MenuBuffer.setSelected(menu, MenuBuffer.getItemCount(menu) - 1);
				BaseInput.clearState();
				return -1;
			}
			if (BaseInput.isSingleKeyPressed(131072)) {
				detailFocus = 3;
				TipDialog.clearButtonPress();
				MenuBuffer.setSelected(detailMenuKey, 0);
				BaseInput.clearState();
				return -1;
			}
			// focus 0..2 are member slots, 3 is the command menu
			int focus = detailFocus;
			// Key 4 moves slot 0 to 1 and slot 2 to 0 and does nothing on slot 1; key 8 moves 0 to
			// 2 and 1 to 0. Key 2 goes down to the commands, keeping the slot, and 65536 opens the
			// focused slot.
			if (focus != 1 && focus <= 2 && BaseInput.isSingleKeyPressed(4)) {
				int current = detailFocus;
				if (current == 0) {
					detailFocus = current + 1;
				} else if (current == 2) {
					detailFocus = current - 2;
				} else {
					detailFocus = current - 1;
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (detailFocus < 2 && BaseInput.isSingleKeyPressed(8)) {
				int current = detailFocus;
				if (current == 0) {
					detailFocus = 2;
				} else if (current == 1) {
					detailFocus = 0;
				}
				BaseInput.clearState();
				confirmed = 0;
			} else if (detailFocus != 3 && BaseInput.isSingleKeyPressed(2)) {
				focusSlot(detailFocus);
				detailFocus = 3;
				BaseInput.clearState();
				confirmed = 0;
			} else if (detailFocus != 3 && BaseInput.isSingleKeyPressed(65536)) {
				BaseInput.clearState();
				confirmed = 1;
			} else {
				// Up from the first command returns to the slot that focusSlot kept.
				if (detailFocus == 3 && detailMenuIndex == 0 && BaseInput.isSingleKeyPressed(1)) {
					detailFocus = getDefaultDetailFocus();
					BaseInput.clearState();
				}
				confirmed = 0;
			}
			String menuResult = MenuBuffer.runMenu(detailMenuKey, detailFocus == 3 ? 3 : 2);
			detailMenuIndex = MenuBuffer.getSelected(detailMenuKey);
			if (menuResult.endsWith("2")) {
				popupState = 2;
			} else if (menuResult.endsWith("1")) {
				detailFocus = 3;
			}
		} else {
			confirmed = 0;
		}
		// memberNames is null while a refresh is awaited; the slots act only once it is filled
		// again.
		if (memberNames == null) {
			TipDialog.drawLoading();
		}
		if (popupState == 2 || confirmed != 0) {
			int focus = detailFocus;
			if ((focus == 0 || focus == 1 || focus == 2) && memberNames != null) {
				int slot = detailFocus;
				String[][] slots = memberSlots;
				// A slot acts only when it is below the number of teams in memberSlots; a null
				// table allows none.
				if (slot < (slots == null ? -1 : slots.length)) {
					selectedSlot = detailFocus;
					detailState = 4;
					openMemberSlot();
					return -1;
				}
			}
			// Commands are matched by name, so their positions may differ between layout kinds.
			if (detailFocus == 3) {
				String[] commands = { "creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open",
						"creategroup_return", "creategroup_quit", "creategroup_join" };
				if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[4])) {
					byte source = detailSource;
					if (source == 3) {
						if (source == 4) {
							SceneManager.release();
							GameFlow.setState(6);
							if (DialogUi.getImageMode() != 1) {
								BasePaint.clearImage(backgroundImage);
							}
						} else {
							detailState = 2;
							showConfirm((byte) 2, Localizer.getText(1167, "di_\u63d0\u793a\u672a\u6d3e\u53c2\u52a0", null));
						}
					} else {
						if (source != 5) {
							return 0;
						}
						returnState = 0;
						screenState = 4;
						showGroupList();
					}
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[2])) {
					// This refresh goes through when getTime is 1000 or more past lastRefreshTime,
					// and stores the raw getTime value there.
					if (GameFlow.getTime() - lastRefreshTime >= 1000L) {
						refreshAllowed = true;
					}
					if (refreshAllowed) {
						refreshAllowed = false;
						lastRefreshTime = GameFlow.getTime();
						// Clearing memberNames shows the loading mark until readTeamData fills it
						// again.
						memberNames = null;
						if (detailSource == 5) {
							short[] copyIds = pageCopyIds;
							int page = pageIndex;
							requestGroupDetail(copyIds[page], pageGroupIds[page][groupListIndex], false);
						} else {
							ScrollList.removeList(detailListKey);
							refreshDetail();
							requestMembers((byte) 3);
						}
					} else {
						TipDialog.showTip(Localizer.getText(1844, "di_\u63d0\u793a\u60a8\u5237\u65b0\u8fc7\u5feb", null));
					}
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[0])) {
					// Dispatch and join both leave confirming mode and open the dispatch dialog
					// against copyId, with copyDifficulty in the key's high half.
					CarbonView.roleAttribute = RoleData.getAttribute(0);
					detailState = 3;
					closeDetail(false);
					PanelManager.open(null, 14, packKey((short) copyId, 0, 0, copyDifficulty),
							Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + MonsterTable.getName((short) copyId) + "\u300b");
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[1])) {
					showConfirm((byte) 2, Localizer.getText(1168, "di_\u63d0\u793a\u89e3\u6563\u961f\u4f0d", null));
					detailState = 2;
					MenuBuffer.setSelected(TipDialog.menuKey, 1);
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[3])) {
					// Open sends the start request with the difficulty and waits.
					startCopy((short) copyId, copyDifficulty, false);
					TipDialog.showWaiting(Localizer.getText(1169, "di_\u8054\u7f51\u5f00\u542f\u526f\u672c", null));
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[5])) {
					leavingGroup = true;
					detailState = 2;
					showConfirm((byte) 2, Localizer.getText(1170, "di_\u63d0\u793a\u9000\u51fa\u961f\u4f0d", null));
				} else if (MenuBuffer.getItem(detailMenuKey, detailMenuIndex).equals(commands[6])) {
					CarbonView.roleAttribute = RoleData.getAttribute(0);
					detailState = 3;
					closeDetail(false);
					PanelManager.open(null, 14, packKey((short) copyId, 0, 0, copyDifficulty),
							Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + MonsterTable.getName((short) copyId) + "\u300b");
				}
			}
		}
		return -1;
	}

	public static void setPendingMode(int mode) {
		pendingMode = mode;
	}

	public static int updateChapterSelect() {
		// Chapter mode 0 lists chapters and 1 lists copies; the list is rebuilt whenever
		// chapterListDirty is set while names are present.
		byte mode = chapterMode;
		int stageToShow = 0;
		if (mode == 0 && chapterNames != null && chapterListDirty) {
			chapterListDirty = false;
			buildChapterList();
		}
		if (chapterMode == 0 && chapterNames != null && chapterListDirty) {
			chapterListDirty = false;
			buildChapterList();
		}
		String listKey = chapterListKey;
		// Load state 0 fetches the list: a kept response (index 10 for chapters, 11 for copies) is
		// handled again, otherwise a request is sent. Load state 1 leaves with 0.
		int loadState = ListLoader.getLoadState(listKey);
		if (loadState == 0) {
			byte requestMode = chapterMode;
			if (requestMode == 0) {
				String[] responses = DialogUi.responseTexts;
				if (responses != null && responses[10] != null) {
					requestingChapters = true;
					DialogUi.handleResponse(responses[10], (short) 8287, null, 0);
				} else {
					TipDialog.showWaiting(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
					DialogUi.requestData((byte) 10);
				}
			} else if (requestMode == 1) {
				String[] responses = DialogUi.responseTexts;
				if (responses != null && responses[11] != null) {
					requestingCopies = true;
					DialogUi.handleResponse(responses[11], (short) 8287, null, 0);
				} else {
					TipDialog.showWaiting(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
					DialogUi.requestData((byte) 11);
				}
			}
		} else if (loadState == 1) {
			return 0;
		}
		byte currentMode = chapterMode;
		if (currentMode == 0) {
			int result = ScrollList.processInput(listKey, 3);
			// results of 10000 and above are item clicks
			if (result != ScrollList.getItemCount(listKey) && result > -100 && result >= 10000) {
				result -= 10000;
				selectedChapter = result;
				// A locked chapter shows a tip. In an unlocked one the first uncleared stage is
				// found. Stages cleared, cleared, open, open give 2, so stage 1 is selected and
				// shown; with all four cleared, stage 3.
				if (chapterUnlocked[result]) {
					int stage = 0;
					int hasUncleared;
					while (true) {
						boolean[][] cleared = stageCleared;
						int chapter = selectedChapter;
						if (stage >= cleared[chapter].length) {
							stage = 0;
							hasUncleared = 0;
							break;
						}
						if (!cleared[chapter][stage]) {
							hasUncleared = 1;
							break;
						}
						stage++;
					}
					// A chapter with no stages only shows a tip.
					if (stageCleared[selectedChapter].length <= 0) {
						TipDialog.showTip(Localizer.getText(1134, "di_\u63d0\u793a\u8be5\u7ae0\u65e0\u5173", null));
					} else {
						resetStageState((byte) 0);
						int current;
						if (hasUncleared != 0) {
							if (stage > 0) {
								current = stage - 1;
							} else {
								current = 0;
							}
						} else {
							boolean[][] cleared = stageCleared;
							int chapter = selectedChapter;
							if (cleared[chapter].length > 0) {
								current = cleared[chapter].length - 1;
							} else {
								current = 0;
							}
						}
						selectedStage = current;
						loadStageList();
						if (hasUncleared != 0) {
							if (stage > 0) {
								stageToShow = stage - 1;
							}
						} else {
							boolean[][] cleared = stageCleared;
							int chapter = selectedChapter;
							if (cleared[chapter].length > 0) {
								stage = cleared[chapter].length;
								stageToShow = stage - 1;
							}
						}
						scrollToStage(stageToShow);
						screenState = 2;
						screenState = 1;
					}
				} else {
					TipDialog.showTipWithMode(Localizer.getText(1133, "di_\u63d0\u793a\u8be5\u7ae0\u672a\u89e3", null), 1);
				}
			}
			refreshChapterList();
		} else if (currentMode == 1) {
			int result = ScrollList.processInput(listKey, 3);
			// A picked copy becomes the group list's page, and its groups are requested
			// (screenState 6).
			if (result != ScrollList.getItemCount(listKey) && result > -100 && result >= 10000) {
				result -= 10000;
				selectedCopyIndex = result;
				prepareCopyDetail();
				screenState = 6;
				loadCopyDetail();
			}
		}
		return -1;
	}
    public static byte buyState;
    public static short buyItemId;
    public static int[][] itemSlots;
    public static byte[][] copyCounts;
    public static String[][] itemNotes;
    public static byte[] bytePayload;
    public static short[][] memberIcons;
    public static int copyLevel;
    public static byte layoutKind;
    public static int cursorCol;
    public static int cursor;
    public static int pendingResult;
    public static boolean showCmdMsg;
    public static String[] cmdMsgLines;
    public static int barHeight;
    public static boolean active;
    public static short[] leftArrowPos;
    public static int actionTab;
    public static boolean busy4;
    public static short[] rightArrowPos;
    public static int copyTab;
    public static int copyBarHeight;
    public static int selectedMember;
    public static boolean closeOnExit;
    public static boolean listBusy;
    public static int countPadding;
    public static int colorIndex;
    public static String backText;
    public static int selectedPage;
    public static String[] copyList;
    public static String joinButtonText;
    public static boolean requesting;
    public static String groupComName = "creategroupcom";
    public static boolean detailReady;

    public static void paintDetail() {
        // An index past the teams is reset through drawCreateSelect, which lays the detail out
        // again at 0.
        if(cmdIndex >= memberNames.length ){
            drawCreateSelect();
        }

        DialogUi.open((short)288);
        int toolFullWidth = BaseRes.getResWidth(1644, 2);
        BaseRes.getResHeight(1644, 2);
        TipDialog.drawBox(5, DialogUi.frameRect[0] + 10 + toolFullWidth, DialogUi.frameRect[4] + 5,
                DialogUi.frameRect[2] - toolFullWidth * 2 - 20, barHeight);

        // The title is the slot's name with its bytePayload level, centred in the tab bar.
        TipDialog.drawText(memberNames[cmdIndex] + "(" + (int) bytePayload[cmdIndex] + Localizer.getText(1586, "di_\u7ea7", null) + ")",
                DialogUi.frameRect[0] + (DialogUi.frameRect[2] - BasePaint.getStringWidth(memberNames[cmdIndex] + "(" + (int) bytePayload[cmdIndex] + Localizer.getText(1586, "di_\u7ea7", null) + ")")) / 2,
                DialogUi.frameRect[4] + 5 + (barHeight - BasePaint.getFontHeight()) / 2, 0, colorTable2[colorIndex]);

        BaseRes.drawPng(1644, nameBox[0], nameBox[1], 2);
        BaseRes.drawPng(1644, copyButtonPos[0], copyButtonPos[1], 0);
        MenuBuffer.drawMenu(cmdKey, actionTab == 0, false);
        MenuBuffer.drawMenu(copyButtonText, actionTab == 2, false);

        // With no rows an empty-list text is shown in a box under the bar.
        if(ScrollList.getItemCount(currentName) <= 0){
            // 列表空的话 绘制框 提示信息
            TipDialog.drawBox(5, DialogUi.frameRect[0] + 5, DialogUi.frameRect[4] + 10 + barHeight,
                    DialogUi.frameRect[2] - 10, DialogUi.frameRect[5] - 10 - barHeight);
            TipDialog.drawTextBlock(Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), DialogUi.frameRect[0] + 10,
                    DialogUi.frameRect[4] + 15 + barHeight, 8321219, 0, 0);
        }else{
            short[] scrollListRect = ScrollList.getItemBounds(currentName);

            int listX = scrollListRect[0];
            int listY = scrollListRect[1];
            int listW = scrollListRect[2];
            int listH = scrollListRect[3];

            // 绘制滚动条
            listW += ScrollList.drawScrollBar(currentName,
                    scrollListRect[0] + scrollListRect[2], scrollListRect[1] + 5, scrollListRect[3] - 10) ? 0 : 20;
            // 小列 is the row height: the list's content height divided by the row count, less 3.
            int 小列 = scrollListRect[5] / ScrollList.getItemCount(currentName) - 3;

            int scrollOffset = scrollListRect[4];

            int[] oldClip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, listW, listH);
            for(int i = 0; i < ScrollList.getItemCount(currentName); i++){
                int offset = ScrollList.getItemOffset(currentName, i);

                // Rows lying wholly above or below the window are skipped.
                if(offset + 小列 - scrollOffset <= 0 || offset - scrollOffset > listH){
                    continue;
                }

                // 绘制选中状态
                boolean selected = ScrollList.getSelected(currentName) == i && actionTab == 1;
                TipDialog.drawBox(5, listX, listY + offset - scrollOffset, listW, 小列);

                // Rows are filled in only when the team has members.
                if(memberIcons[cmdIndex].length > 0) {
                    drawDetailRow(i, listX + 5, listY + offset - scrollOffset, listW - 10, 小列);
                }
                if(selected){
                    TipDialog.drawBox(3, listX - 3, (listY - 3) +
                            offset - scrollOffset, listW + 6, 小列 + 6);
                }
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    public static int updateState() {
        // 超过20秒则重新请求
        if (GameFlow.currentTimeMs() / 1000L - lastRefreshTime >= 20L && detailReady && curState != 0) {
            detailReady = false;
            resetAndSend();
            setSubState((byte) 3);
        }
        // States 9 to 11 carry a team and are handled by handleMessage; the other states get the
        // same reactions here as there.
        if(curState != 9 && curState != 10 && curState != 11){
            if(curState == 0 && netErrCode != 0 && netErrCode != -1) {
                if(netErrCode == 10 || netErrCode == 11){
                    TipDialog.showMessage(Localizer.getText(1162, "di_\u8054\u7f51\u961f\u4f0d\u89e3\u6563", null));
                }
                if (stateChanged()) {
                    sendSyncRequest();
                } else {
                    setState((byte) 0);
                    GameFlow.setCurrentScene(69);
                }
            }else if(curState == 1 || curState == 2){
                sendRefreshRequest();
            }else if(curState == 3){
                sendResultInfo(0);
                stateChanged();
            }else if(curState == 4 || curState == 5){
                TipDialog.setLoading(false);
                GameFlow.setCurrentScene(69);
                setSubMode((byte) 4);
                switchPhase((byte) 1);
                stateChanged();
            }
        }

        // pendingState selects the sub screen: 1 team panel, 2 confirm dialog, 3 dispatch
        // response, 4 member detail, 5 role choice.
        if (pendingState == 1) {
            return handleGroupInput();
        }
        if(pendingState == 2){
            int result = TipDialog.getDialogResult();
            if (result == 0) {
                // 队伍界面 退出队伍
                if(layoutKind == 4 && cursor == MenuBuffer.getNextSlot(groupComName) - 2) {
                    pendingState = 1;
                    sendExitTeam((short)cursorCol, copyId);
                    TipDialog.showWaiting(Localizer.getText(1163, "di_\u8054\u7f51\u9000\u51fa\u961f\u4f0d", null));
                }else if(layoutKind == 3 && cursor == MenuBuffer.getNextSlot(groupComName) - 1){
                    BuildPanel.open();
                    GameFlow.setCurrentScene(6);
                }else if(layoutKind != 3 && cursor == MenuBuffer.getNextSlot(groupComName) - 2){
                    // 解散队伍
                    pendingState = 1;
                    sendExitTeam((short)cursorCol, copyId);
                    TipDialog.showWaiting(Localizer.getText(1164, "di_\u8054\u7f51\u89e3\u6563\u961f\u4f0d", null));
                }

                if(DialogUi.getStyle() != 1) {
                    BasePaint.clearImage(bgImage);
                }
            }else if (result == 1){
                // No puts the panel back with its layout rebuilt.
                pendingState = 1;
                layoutItems((byte)copyLevel);
                busy4 = true;
            }
        }else if(pendingState == 3){
            // A dispatch response of 0 or -100 returns to the team list (state 4 in mode 0).
            int netstate = ExpeditionPanel.pollResponse();
            if (netstate == 0 || netstate == -100) {
                mode3 = 0;
                dialogState2 = 4;
                layoutMain();
            } else if (netstate == -100) {
                return 0;
            }
        }else if(pendingState == 4){
            // When the member detail returns 0 the team panel is rebuilt.
            int netstate = handleTeamInput();
            if(netstate != 0){
                return netstate;
            }
            pendingState = 1;
            layoutItems((byte)copyLevel);
            busy4 = true;
        }else if(pendingState == 5){
            // The role choice returns to the member detail on 0, or on 1 when choice 0 is
            // selected.
            int result = ChoiceHandler.update();
            if(result == 0){
                pendingState = 4;
                drawCreateSelect();
            }else if(result == -1){
                ChoiceHandler.close();
            }else if(result == 1){
                if(ChoiceHandler.getSelected() == 0){
                    pendingState = 4;
                    drawCreateSelect();
                }
            }
        }
        return -1;
    }

    public static void reset() {
        DialogUi.clear();
    }

    public static void paintCopyList() {
        DialogUi.open((short)311);
        int resWidth = BaseRes.getResWidth(1644, 2);
        BaseRes.getResHeight(1644, 2);
        int barX = DialogUi.frameRect[0] + 10 + resWidth;
        int barY = DialogUi.frameRect[4] + 5;
        // The title box spans the frame between the arrows, less 20.
        int barW = DialogUi.frameRect[2] - resWidth * 2;
        int scrollBarWidth = 20;
        TipDialog.drawBox(5, barX, barY, barW - 20, copyBarHeight);

        String[] entryNames = new String[entryIds.length];
        for (int n = 0; n < entryIds.length; n++) {
            entryNames[n] = MonsterTable.getName(entryIds[n]);
        }
        if (itemCursor <= 0) {
            itemCursor = 0;
        }
        // The title is the current entry's name, centred on the frame.
        TipDialog.drawText(entryNames[itemCursor],
                DialogUi.frameRect[0] + (DialogUi.frameRect[2] - BasePaint.getStringWidth(entryNames[itemCursor])) / 2,
                DialogUi.frameRect[4] + 5 + (copyBarHeight - fontHeight) / 2, 0, 11674146);
        BaseRes.drawPng(1644, leftArrowPos[0], leftArrowPos[1], 2);
        BaseRes.drawPng(1644, rightArrowPos[0], rightArrowPos[1], 0);
        MenuBuffer.drawMenu(copyButtonText, copyTab == 2, false);
        BaseRes.drawPng(3743, DialogUi.frameRect[0] + (DialogUi.frameRect[2] - BaseRes.getResWidth(3743, 0)) / 2,
                DialogUi.frameRect[4] + 5 + copyBarHeight + 5, 0);

        short[] scrollListRect = ScrollList.getItemBounds(copyListKey);
        // While the list is not registered, its bounds fall back to the area under the title and
        // header image.
        if (scrollListRect == null) {
            scrollListRect = new short[4];
            scrollListRect[0] = (short) (DialogUi.frameRect[0] + 5);
            scrollListRect[1] = (short) (DialogUi.frameRect[4] + 15 + copyBarHeight + BaseRes.getResHeight(3743, 0));
            scrollListRect[2] = (short) (DialogUi.frameRect[2] - 30);
            scrollListRect[3] = (short) (DialogUi.frameRect[5] - 20 - copyBarHeight - BaseRes.getResHeight(3743, 0));
        }
        short listX = scrollListRect[0];
        short listY = scrollListRect[1];
        short listW = scrollListRect[2];
        short listH = scrollListRect[3];
        TipDialog.drawBox(5, DialogUi.frameRect[0] + 5, listY, DialogUi.frameRect[2] - 10, listH);

        if (ScrollList.getItemCount(copyListKey) <= 0) {
            TipDialog.drawTextBlock(requesting ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), listX + 5, listY + 5, 8321219, 0, 0);
        } else {
            // 绘制滚动条
            int rowW = listW + (ScrollList.drawScrollBar(copyListKey, listX + listW, listY + 5, listH - 10) ? 0 : scrollBarWidth);
            int rowH = scrollListRect[5] / ScrollList.getItemCount(copyListKey) - 3;
            short scrollOffset = scrollListRect[4];
            int[] oldClip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowW, listH);
            for (int row = 0; row < ScrollList.getItemCount(copyListKey); row++) {
                int offset = ScrollList.getItemOffset(copyListKey, row);
                // Only rows overlapping the window are drawn.
                if (offset + rowH - scrollOffset > 0 && offset - scrollOffset <= listH) {
                    if (ScrollList.getSelected(copyListKey) == row) {
                        int focus = copyTab;
                    }
                    String name = itemNames[itemCursor][row];
                    int textX = listX + 5;
                    String fullNote;
                    if (itemNotes[itemCursor][row].equals("")) {
                        fullNote = "";
                    } else {
                        fullNote = "(" + itemNotes[itemCursor][row] + ")";
                    }
                    int textRight = BasePaint.getStringWidth(itemNames[itemCursor][row] + fullNote) + textX;
                    int countRight = listX + rowW - 5 - 10;
                    // 名称过长时截断
                    if (textRight > countRight - BasePaint.getStringWidth("(3/3)") - countPadding - 5) {
                        // A name that would run into the count column is cut to three characters
                        // and an ellipsis.
                        name = itemNames[itemCursor][row].substring(0, 3) + "...";
                    }
                    String note = "";
                    if (!itemNotes[itemCursor][row].equals("")) {
                        note = "(" + itemNotes[itemCursor][row] + ")";
                    }
                    String label = name + note;
                    int rowY = offset + listY - scrollOffset;
                    TipDialog.drawText(label, textX, (rowH - fontHeight) / 2 + rowY, 0, colorTable2[colorIndex]);
                    // The count column shows this team's count over the copy's second limit,
                    // right-aligned with room kept for (3/3).
                    TipDialog.drawText("(" + (int) copyCounts[itemCursor][row] + "/" + (int) MonsterTable.getLimits(entryIds[itemCursor])[1] + ")",
                            countRight - BasePaint.getStringWidth("(3/3)") - countPadding - 5, rowY + (rowH - fontHeight) / 2, 0,
                            colorTable2[colorIndex]);
                }
            }
            // The join buttons are drawn inside the clip, so they hide with their rows.
            MenuBuffer.drawMenu(joinButtonText, copyTab == 1, false);
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }

    public static int updateBuyItem() {
        // buyState 1 waits on the confirm: yes checks the requirements, no leaves.
        if (buyState == 1) {
            int result = TipDialog.getDialogResult();
            if (result == 0) {
                short itemId = findAvailableId(buyItemId);
                if (itemId >= 0) {
                    // 道具不足时提示
                    dialogState2 = 3;
                    initBoxes();
                    TipDialog.showMessage(Localizer.getText(1151, "re_\u63d0\u793a\u9053\u5177\u4e0d\u8db3",
                            new String[][]{{"\u9053\u5177\u540d", ItemTable.getName(itemId)}}));
                } else {
                    // With everything owned, the bag is snapshotted and the consume check is
                    // requested for the copy (buyState 2).
                    SessionState.itemSnapshot = BagData.snapshot(0);
                    buyState = 2;
                    setConfirming(true);
                    ExpeditionPanel.requestDetectConsume(ExpeditionPanel.drawTip(), 14, packKey(buyItemId, 4, 0, -1L),
                            Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + MonsterTable.getName(buyItemId) + "\u300b");
                }
            } else if (result == 1) {
                return 0;
            }
        } else if (buyState == 2) {
            int netstate = ExpeditionPanel.pollResponse();
            // A response of 0 or -100 ends the purchase.
            if (netstate == 0 || netstate == -100 || netstate == -100) {
                return 0;
            }
        }
        return -1;
    }

    public static void setGroupIndex(int groupIndex) {
        BattleScreen.groupIndex = groupIndex;
    }

    public static int updateStateMachine() {
        // State 1 is the card selector, or its closing dialog while closeOnExit is set; the
        // chapter select runs in it.
        if(dialogState2 == 1){
            if(closeOnExit){
                if(DialogUi.tick() == 0){
                    closeOnExit = false;
                    dialogState2 = 1;
                    openPanel((byte)0);
                }
                return -1;
            }
            if(TipPanel.handleReturn() == 0){
                return 0;
            }
            int result = updateChapterSelect();
            if(result == 0){
                return result;
            }
        }else if(dialogState2 == 2){
            // State 2 runs the card strip; when that returns 0 the selector reopens.
            if(tickCross() == 0){
                dialogState2 = 1;
                openPanel((byte)0);
            }
        }else if(dialogState2 == 3){
            // State 3 is the choose panel; closing it reopens the selector on the same card.
            int result = handleSelect();
            if(result != 0){
                return result;
            }
            dialogState2 = 1;
            openPanel((byte)0);
            drawSelectCells();
            setScrollOffset(itemIndex);
        }else if(dialogState2 == 4){
            if(listBusy){
                if(DialogUi.tick() == 0){
                    listBusy = false;
                    dialogState2 = 4;
                    layoutMain();
                }
                return -1;
            }
            int result = handleChapterInput();
            if(result != 0){
                return result;
            }
            dialogState2 = 3;
            initBoxes();
        }else if(dialogState2 == 5){
            if(mode2 == 1 && listBusy){
                if(DialogUi.tick() == 0){
                    listBusy = false;
                }
                return -1;
            }
            int result = updateChapterSelect();
            if(result != 0){
                return result;
            }
            dialogState2 = 4;
            layoutMain();
        }else if(dialogState2 == 6){
            int result = handleOptionInput();
            if(result != 0){
                return result;
            }
            dialogState2 = 5;
            openPanel((byte)1);
        }else if(dialogState2 == 7){
            int result = ExpeditionPanel.pollResponse();
            if (result == 0) {
                dialogState2 = 3;
                initBoxes();
            } else if (result == -100) {
                return 0;
            }
        }else if(dialogState2 == 9){
            if (tickList() == 0) {
                dialogState2 = 3;
                initBoxes();
            }
        }else if(dialogState2 == 10){
            int result = handleInfoCmd();
            if (result != 0) {
                return result;
            }
            dialogState2 = 9;
        }else if(dialogState2 == 11){
            // State 11 plays the copy script. Once it is skipped, and after resetting the guide UI
            // if active, the choose panel opens in display mode 0 for sellable copies and 1
            // otherwise.
            CartonScript.runFrame();
            if(CartonScript.consumeSkip()){
                if(NewHandGuide.isGuideActive()) {
                    DialogUi.setActive(true);
                    DialogUi.init();
                    MainMenu.reset();
                    DialogUi.refresh();
                    MainMenu.restore();
                }
                if (MonsterTable.isSellable(cardIdTable[pageIndex2][itemIndex])) {
                    setDisplayMode((byte) 0);
                } else {
                    setDisplayMode((byte) 1);
                }
                initBoxes();
                dialogState2 = 3;
            }
        }else if(dialogState2 == 12){
            // State 12 waits for the script download: results 0 to 2 open the panel, or play the
            // script first; 3 returns to the selector.
            int result = DialogUi.update();
            if(result == 0 || result == 1 || result == 2) {
                DialogUi.close();
                boolean has = false;
                int pos = 0;
                for (int i = 0; i < ScriptManager.scriptTableRows; i++) {
                    if (ScriptManager.scriptTable[i][0] == cardIdTable[pageIndex2][itemIndex]) {
                        pos = i;
                        has = true;
                        break;
                    }
                }
                if(GameConfig.getChannel().equals("003") || ((has && ScriptManager.scriptTable[pos][1] == 1) || FeatureFlags.skipGuide()) || GameConfig.getLanguage().equals("FanTi") || GameConfig.getEdition().equals("GMFive")){
                    if (MonsterTable.isSellable(cardIdTable[pageIndex2][itemIndex])) {
                        setDisplayMode((byte) 0);
                    } else {
                        setDisplayMode((byte) 1);
                    }
                    initBoxes();
                    dialogState2 = 3;
                }else {
                    BaseUtil.println("333333");
                    dialogState2 = 11;
                    ImageCache.setKeep(true);
                    CartonScript.startScript(MonsterTable.getLabel(cardIdTable[pageIndex2][itemIndex]));
                    pendingJoin = true;
                    CartonScript.setNextAction(-1);
                    ScriptManager.updateScriptTable(cardIdTable[pageIndex2][itemIndex], ScriptManager.scriptTable, 1, ScriptManager.scriptTableRows);
                }
                return -1;
            }else if(result == 3){
                dialogState2 = 1;
            }
        }else if(dialogState2 == 13){
            int netstate = ExpeditionPanel.pollResponse();
            if(netstate == 0 || netstate == -100) {
                dialogState2 = 5;
                openPanel((byte)1);
            }else if(netstate == -100){
                return 0;
            }
        }else if(dialogState2 == 14){
            // State 14 confirms a join: yes sends it, no sets state 4 and lays out the choose
            // panel.
            int result = TipDialog.getDialogResult();
            if(result == 0){
                dialogState2 = 4;
                TipDialog.showWaiting(Localizer.getText(1132, "di_\u8054\u7f51\u526f\u672c\u52a0\u5165", null));
                sendJoinTeam(entryIds[itemCursor], itemSlots[itemCursor][selectedMember]);
            }else if(result == 1){
                dialogState2 = 4;
                initBoxes();
            }
        }else if(dialogState2 == 15){
            int result = ChoiceHandler.update();
            if(result == 0){
                dialogState2 = 9;
                showGroupInfo();
            }else if(result == -1){
                ChoiceHandler.close();
            }else if(result == 1){
                if(ChoiceHandler.getSelected() == 0){
                    dialogState2 = 9;
                    showGroupInfo();
                }
            }
        }else if(dialogState2 == 17){
            // States 17 and 18 run BattleCtrl on the entry's missing item; when it returns 0 or 1
            // the screen goes back to state 4.
            int result = TipDialog.getDialogResult();
            if(result == 0){
                BattleCtrl.setEntry(findAvailableId(entryIds[itemCursor]));
                BattleCtrl.setMode(1);
                dialogState2 = 18;
            }else if(result == 1){
                dialogState2 = 4;
            }
        }else if(dialogState2 == 18) {
            int result = BattleCtrl.update();
            if(result != 0 && result != 1){
                return result;
            }
            dialogState2 = 4;
            initBoxes();
        }else if(dialogState2 == 19) {
            // State 19 is the purchase; its 0 returns to the choose panel.
            int result = updateBuyItem();
            if (result != 0) {
                return result;
            }
            dialogState2 = 3;
            initBoxes();
        }

        return -1;
    }
    public static String[] descriptions;
    public static byte mode;
    public static String bodyText;
    public static int hudHeight;
    public static byte selectedLevel;
    public static boolean[] chapterLocked;
    public static short[] iconIds2;
    public static short[] badgeIds;
    public static byte subState2;
    public static boolean active2;
    public static int pendingCount;
    public static short scrollOffset;
    public static short scrollStep;
    public static String[] itemNames2;
    public static boolean[] optionChecked;
    public static byte listMode;
    public static byte tabMode;

    public static void drawMainPanel()
    {
        // While mode2 is 1 and busy4 is set, only the loading dialog is drawn.
        if (mode2 == 1 && busy4)
        {
            DialogUi.drawIlluDialog();
            return;
        }

        // No page names means the first reply is awaited, which selects the request text for an
        // empty list.
        boolean isCreating = itemNames2 == null ? true : false;
        if (mode2 == 0)
        {
            TipPanel.drawTitleBar(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 8288);
            DialogUi.drawClippedPng(barRect[0], barRect[1] + 0, barWidth2 + 5, barRect[3]);
            int[] clipBackup = BasePaint.getClip();
            int midH = BaseRes.getResHeight(10454, 0);
            // the bar image is drawn in two halves, the right one mirrored
            BasePaint.setClip(barRect[0], barRect[1] + 2, (barWidth2 + 5) / 2, midH);
            BaseRes.drawPng(10454, barRect[0] + 2, barRect[1] + 2, 0);
            BasePaint.setClip(barRect[0] + (barWidth2 + 5) / 2, barRect[1] + 2, (barWidth2 + 5) / 2, midH);
            BaseRes.drawPng(10454, barRect[0] + (barWidth2 + 5) - BaseRes.getResWidth(10454, 0) - 2, barRect[1] + 2, 0x02);
            BasePaint.setClip(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
            BaseRes.drawPng(10479, barRect[0] + (barWidth2 + 5 - BaseRes.getResWidth(10479, 0)) / 2, barRect[1] + (midH - BaseRes.getResHeight(10479, 0)) / 2 + 2, 0);
        }
        else
        {
            DialogUi.drawDialogPanel((short)311);
        }

        CommandGroupTable.executeGroup(listKey);
        short[] scrollBarRect = ScrollList.getItemBounds(listKey);
        short listX = scrollBarRect[0];
        short listY = scrollBarRect[1];
        short w1 = scrollBarRect[2];
        short h1 = scrollBarRect[3];


        // Mode 1 has a create-team header above the list.
        if (mode2 == 1)
        {
            TipDialog.drawFramedBox(5, listX, listY - headerHeight - 5, w1 + 20, headerHeight);
            String createTeamText = Localizer.getText(1135, "di_\u521b\u5efa\u7ec4\u961f", null);
            int strIconWidth = BasePaint.getStringWidth(createTeamText);
            TipDialog.drawColoredString(createTeamText, listX + (w1 + 20 - strIconWidth) / 2, listY - headerHeight - 5 + (headerHeight - fontHeight) / 2, 0, colorTable2[colorIndex]);

        }

        int itemCount = ScrollList.getItemCount(listKey);

        if (itemCount <= 0)
        {
            TipDialog.drawFramedBox(5, listX, listY, w1 + 20, h1);
            String tipText = isCreating ? Localizer.getText(0x35, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null) : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawParsedText(tipText, listX + 5, listY + 5, 8321219, 0, 0);
        }
        else
        {
            boolean hasScrollBar = ScrollList.drawScrollBar(listKey, listX + w1, listY + 5, h1 - 10);
            int adjustedW = w1 + (hasScrollBar ? 0 : 20);
            // Row height is the list's content height divided by the row count, less 3.
            int itemHeight = scrollBarRect[5] / ScrollList.getItemCount(listKey) - 3;
            short currentScrollY = scrollBarRect[4];
            int[] clipBackup = BasePaint.getClip();
            BasePaint.setClip(listX, listY, adjustedW, h1);

            int i = 0;
            while (i < ScrollList.getItemCount(listKey))
            {
                int itemTotalHeight = itemHeight + 0;
                int itemRelY = ScrollList.getItemOffset(listKey, i);

                // only rows inside the visible area are drawn
                if (itemRelY + itemTotalHeight - currentScrollY > 0 && itemRelY - currentScrollY <= h1)
                {
                    // The selected row is pageIndex2, not the list's own cursor.
                    boolean isSelected = pageIndex2 == i;
                    int drawY = listY + itemRelY - currentScrollY;
                    TipDialog.drawFramedBox(5, listX, drawY, adjustedW, itemHeight);
                    if (mode2 == 0)
                    {
                        drawItemRow(i, listX + 5, drawY, adjustedW - 10, itemHeight);
                    }
                    else if (mode2 == 1)
                    {
                        drawEntry(i, listX + 5, drawY, adjustedW - 10, itemHeight);
                    }

                    if (isSelected)
                    {
                        TipDialog.drawFramedBox(3, listX - 3, listY + itemRelY - 3 - currentScrollY, adjustedW + 6, itemHeight + 6);
                    }
                }
                i++;
            }
            BasePaint.setClip(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
        }

        // Mode 0 draws the right half of the bar after the list.
        if (mode2 == 0)
        {
            DialogUi.drawClippedPng(barRect[0] + barRect[2] - barWidth2, barRect[1], barWidth2, barRect[3]);
            handlePhase();
        }

    }

    public static int handleConfirmInput()
    {
        if (DialogUi.checkNewsReturn() == 0)
        {
            return 0;
        }

        int dialogResult = TipDialog.update();
        if (dialogResult == 0)
        {
            // confirmState 1 is the continue command and 0 the description list; key 2 is
            // swallowed on the command and key 1 moves to the list.
            if (confirmState == 1 && BaseInput.isSingleKeyPressed(2))
            {
                BaseInput.clearState();
            }
            else if (confirmState == 1 && BaseInput.isSingleKeyPressed(1))
            {
                confirmState = 0;
                BaseInput.clearState();
            }
            String menuResult = MenuBuffer.runMenu(openBoxPanel, confirmState == 1 ? 3 : 2);
            if (menuResult.endsWith("2"))
            {
                dialogResult = 2;
            }
            else if (menuResult.endsWith("1"))
            {
                confirmState = 1;
                return -1;
            }
            if (ScrollList.getItemCount(copyListKey) <= 0 && confirmState == 0)
            {
                confirmState = 1;
            }
            else
            {
                int nextState = ScrollList.processInput(copyListKey, confirmState == 0 ? 3 : 2);
                if (nextState == ScrollList.getItemCount(copyListKey) && confirmState == 0)
                {
                    confirmState = 1;
                }
                else if (nextState <= -100)
                {
                    confirmState = 0;
                }
                else if (nextState >= 10000)
                {
                    confirmState = 0;
                    BaseInput.clearState();
                }
            }
        }
        if (dialogResult == 2)
        {
            // Only an activation on the continue command leaves the chests: the result view opens
            // in battle phase 4 and the chest sprites are freed.
            if (confirmState != 0 && confirmState == 1)
            {
                setDisplayMode((byte)2);
                battlePhase = 4;
                initInfoPanel();
                for (int ibaoxiang = 0; ibaoxiang < 3; ibaoxiang++)
                {
                    BaseRes.clearSprite("baoxiang" + ibaoxiang, false);
                }
            }
        }
        return -1;
    }

    public static void dispatchPending()
    {
        // Each pendingState value draws the sub screen updateState runs for it.
        switch (pendingState)
        {
            case 1:
                drawPanel();
                break;
            case 2:
                TipDialog.drawTip();
                break;
            case 3:
                ExpeditionPanel.runStage();
                break;
            case 4:
                paintDetail();
                break;
            case 5:
                ClanBrotherData.runChoice();
                break;
        }
    }

    public static int handleOptionInput()
    {
        if (DialogUi.checkNewsReturn() == 0)
        {
            return 0;
        }
        int event = TipDialog.update();
        if (event == 0)
        {
            // Key 131072 jumps to start (5) and 262144 to return (6).
            if (BaseInput.isSingleKeyPressed(131072))
            {
                TipDialog.markPress();
                MenuBuffer.setSelected(chestKey, 5);
                BaseInput.clearState();
            }
            else if (BaseInput.isSingleKeyPressed(262144))
            {
                TipDialog.markPress();
                MenuBuffer.setSelected(chestKey, 6);
                BaseInput.clearState();
            }
            String result = MenuBuffer.runMenu(chestKey, 3);
            pageIndex = MenuBuffer.getSelected(chestKey);
            if (result.endsWith("2"))
            {
                event = 2;
            }
            else if (result.endsWith("1"))
            {
                return -1;
            }
        }
        if (event == 2)
        {
            // Options 0 to 4 are toggles, 6 returns, and 5 saves the four flags and starts.
            if (pageIndex < 5)
            {
                // the first four options exclude each other
                if (pageIndex < 4)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        if (pageIndex != i)
                        {
                            optionChecked[i] = false;
                        }
                    }
                }
                // Picking option 2 while 0 is set clears 0, 1 and 3, then flips 2; picking an
                // option that is already set clears it.
                optionChecked[pageIndex] = !optionChecked[pageIndex];
                return -1;
            }
            else if (pageIndex == 6)
            {
                return 0;
            }
            else if (pageIndex == 5)
            {
                GameSettings.saveCopyerFlags(optionChecked[0], optionChecked[1], optionChecked[2], optionChecked[3]);
                onPause(true);
                // selectedLevel comes from the first set option: 0 gives 3, 1 gives 2, 2 gives 1,
                // 3 gives 0, none gives 4. With only option 1 set, the loop writes 4 at i 0, then
                // 2 at i 1, and stops.
                selectedLevel = 0;
                for (int i = 0; i < 4; i++)
                {
                    if (!optionChecked[i])
                    {
                        selectedLevel = 4;
                    }
                    else
                    {
                        if (i == 0)
                        {
                            selectedLevel = 3;
                        }
                        else if (i == 1)
                        {
                            selectedLevel = 2;
                        }
                        else if (i == 2)
                        {
                            selectedLevel = 1;
                        }
                        else if (i == 3)
                        {
                            selectedLevel = 0;
                        }
                        break;
                    }
                }
                GeneralManager.elapsedTicks = StateStore.fiefIdAt(0);
                setConfirming(false);

                // The start key packs the entry, the level and the fifth option as buildRewardKey
                // does; the wait is then state 13.
                ExpeditionPanel.startExpedition(null, 14, buildRewardKey(entryIds[pendingCount], selectedLevel, optionChecked[4] ? 1 : 0, -1L),
                        (Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + MonsterTable.getName(entryIds[pendingCount]) + "\u300b")
                        );

                dialogState2 = 13;
                return -1;
            }
        }
        return -1;
    }

    public static void drawHintText() {
        DialogUi.drawDialogPanel((short)210);
        BasePaint.setColor(6280918);
        BasePaint.drawStringRect(copyList[0], DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5,DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 10);
        // The second line starts below the first's wrapped height, measured 20 narrower than
        // TipDialog's content width.
        int phase = TipDialog.calcSliceHeight(copyList[0], TipDialog.contentWidth - 20);
        BasePaint.setColor(3328089);
        BasePaint.drawStringRect(copyList[1], DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5 + phase, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5 + phase,DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 10 - phase);
        CommandGroupTable.executeGroup("NEWCOPYERCMDMSG");
    }

    public static void dispatchMode()
    {
        // Mode 1 is the tip showTip opens over the choose panel; mode 2 is the expedition stage.
        switch (mode)
        {
            case 1:
                render();
                TipDialog.drawTip();
                break;
            case 2:
                ExpeditionPanel.runStage();
                break;
        }
    }

    public static void dispatchDialog()
    {
        switch (dialogState2)
        {
            // Each dialogState2 value draws what updateStateMachine runs for it; state 2 is set
            // back to 1 here.
            case 1:
                drawMainPanel();
                if (closeOnExit)
                    DialogUi.drawIlluDialog();
                break;
            case 2:
                dialogState2 = 1;
                break;
            case 3:
                render();
                break;
            case 4:
                paintCopyList();
                if (busy4)
                {
                    DialogUi.drawIlluDialog();
                }
                break;
            case 5:
                drawMainPanel();
                break;
            case 6:
                drawLevelOptions();
                break;
            case 7:
                render();
                ExpeditionPanel.runStage();
                break;
            case 9:
                render();
                drawList();
                break;
            case 10:
                render();
                drawList();
                DialogUi.drawStateCompop();
                break;
            case 11:
                CartonScript.draw();
                break;
            case 12:
                ScriptManager.clearDownloadTask();
                break;
            case 13:
                ExpeditionPanel.runStage();
                break;
            case 14:
                TipDialog.drawTip();
                break;
            case 15:
                ClanBrotherData.runChoice();
                break;
            case 17:
                TipDialog.drawTip();
                break;
            case 18:
                BuildPanel2.drawCurrentPage();
                break;
            case 19:
                dispatchMode();
                break;

        }
    }

    public static void drawDescriptionList()
    {
        int drawX = DialogUi.dialogRect[0] + 5;
        // The list starts below the chest header (boxHeight) and fills the rest of the dialog.
        int drawY = DialogUi.dialogRect[4] + boxHeight + 10;
        int w1 = DialogUi.dialogRect[2] - 10;
        int h1 = DialogUi.dialogRect[4] + DialogUi.dialogRect[5] - drawY - 5;
        drawChests();
        MenuBuffer.drawMenu(openBoxPanel, confirmState == 1, false);
        short[] listRect = null;
        int currentScrollY;
        if (ScrollList.getItemCount(copyListKey) <= 0)
        {
            TipDialog.drawFramedBox(5, drawX, drawY, w1, h1);
            TipDialog.drawParsedText(Localizer.getText(0x35, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), drawX + 5, drawY + 5, 8321219, 0, 0);
        }
        else
        {
            listRect = ScrollList.getItemBounds(copyListKey);
            int itemHeight = listRect[5] / ScrollList.getItemCount(copyListKey) - 3;
            currentScrollY = listRect[4];
            int[] clipBackup = BasePaint.getClip();
            BasePaint.setClip(listRect[0], listRect[1], w1, listRect[3]);

            for(int i = 0; i < ScrollList.getItemCount(copyListKey); i++)
            {
                int itemRelY = ScrollList.getItemOffset(copyListKey, i);

                if (itemRelY + itemHeight - currentScrollY > 0 && itemRelY - currentScrollY <= listRect[3])
                {
                    int baseRes = 49151;
                    int colorRes = 64154;
                    // opened is the chestOpened array; an opened chest's row gets a different
                    // colour and a reward suffix.
                    boolean currentOpened = opened[i];
                    drawY = listRect[1] + itemRelY - currentScrollY;
                    TipDialog.drawFramedBox(5, listRect[0], drawY, w1, itemHeight);
                    BasePaint.setColor(currentOpened ? colorRes : DialogUi.paletteColors[0x02]);
                    String suffix = "(" + Localizer.getText(0x489, "di_\u63d0\u793a\u5956", null) + ")";

                    // Rows that fit are centred, with the suffix in its own colour; wider rows
                    // scroll through ScrollText under a per-row name.
                    if (BasePaint.getStringWidth(descriptions[i] + suffix) < w1 - 5){
                        TipDialog.drawColoredString(descriptions[i], (w1 - BasePaint.getStringWidth(descriptions[i] + (currentOpened ? suffix : ""))) / 2 + listRect[0], (itemHeight - fontHeight) / 2 + drawY, 0, currentOpened ? colorRes : DialogUi.paletteColors[0x02]);
                        if (currentOpened)
                        {
                            TipDialog.drawColoredString(suffix, (w1 - BasePaint.getStringWidth(descriptions[i] + suffix)) / 2 + listRect[0] + BasePaint.getStringWidth(descriptions[i]), drawY + (itemHeight - fontHeight) / 2, 0, currentOpened ? baseRes : DialogUi.paletteColors[0x02]);
                        }
                    }
                    else{
                        // too wide for the row: drawn as scrolling text
                        String dsname="copyeraward" + i;
                        String dstext=descriptions[i] + (currentOpened ? suffix : "");
                        int dsx=listRect[0] + 5;
                        int dsy=drawY + (itemHeight -fontHeight) / 2;
                        int dsw=w1-10;
                        int bru1tt=BasePaint.getStringWidth(suffix + descriptions[i] );
                        boolean dssb=bru1tt > dsw;
                        int dscolor= currentOpened ? colorRes : DialogUi.paletteColors[0x02] ;
                        ScrollText.draw(dsname,dstext,dsx,dsy,dsw, dssb,dscolor);
                    }
                }
            }
            BasePaint.setClip(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
        }
    }

    public static void drawLevelOptions()
    {
        DialogUi.drawDialogPanel((short)289);
        String[] labels = new String[]
        {
            Localizer.getText(0x481, "di_\u4ec5\u9650\u672c\u56fd", null),
            Localizer.getText(0x482, "di_\u4ec5\u9650\u672c\u56e2", null),
            Localizer.getText(0x483, "di_\u4ec5\u9650\u5e08\u95e8", null),
            Localizer.getText(0x484, "di_\u4ec5\u9650\u7ed3\u62dc", null),
            Localizer.getText(0x485, "di_\u6ee1\u5458\u81ea\u52a8", null)
        };
        int x = DialogUi.dialogRect[0] + 5;
        int y = DialogUi.dialogRect[4] + 5;
        int w = DialogUi.dialogRect[2] - 10;

        TipDialog.drawFramedBox(5, x, y  , w, DialogUi.dialogRect[5]-10);
        MenuBuffer.drawMenu(chestKey, true, pageIndex <= 4);
        // Rows start two rows down, matching layoutButtons.
        int clearY = y + rowHeight * 2;

        int iconYOffset = (rowHeight - BaseRes.getResHeight(1656, 0)) / 2;
        int textYOffset = (rowHeight - BasePaint.getFontHeight()) / 2;
        int toggleWidth = BaseRes.getResWidth(1656, 0);
        for (int i = 0; i < 5; i++)
        {
            int toggleX = x + w - toggleWidth - 15;
            int toggleY = clearY + textYOffset;
            TipDialog.drawToggle(toggleX, toggleY, optionChecked[i]);
            TipDialog.drawColoredString(labels[i], x + 5, clearY + iconYOffset, 0, colorTable2[colorIndex]);
            // The focus frame sits on the toggle of the current option.
            if (pageIndex == i){
                TipDialog.drawFramedBox(3, toggleX - 3, toggleY - 3, toggleWidth + 6, toggleWidth + 6);
            }
            clearY += i == 4 ? rowHeight * 2 : rowHeight;
        }

    }

    public static void handleSelectedScript()
    {
        // A copy whose script table row has column 1 set, or a type number of 003, opens at once;
        // otherwise its scripts are fetched first.
        ScriptManager.loadGameState();
        boolean sriptFaxian = false;
        int skarn = 0;
        for (int i = 0; i < ScriptManager.scriptTableRows; i++)
        {
            if (ScriptManager.scriptTable[i][0] == cardIdTable[pageIndex2][itemIndex])
            {
                sriptFaxian = true;
                skarn = i;
                break;
            }
        }
        if (GameConfig.getTypeNum().equals("003") || (sriptFaxian && ScriptManager.scriptTable[skarn][1] == 1))
        {
            if (MonsterTable.isSellable(cardIdTable[pageIndex2][itemIndex]))
            {
                setDisplayMode((byte)0);
            }
            else
            {
                setDisplayMode((byte)1);
            }
            initInfoPanel();
            dialogState2 = 3;

        }
        else
        {
            // scripts still have to be fetched before the panel can open
            String[] loadabscript = MonsterTable.getKeywords(cardIdTable[pageIndex2][itemIndex]);
            // The keyword list is joined with commas: a, b and c give a,b,c.
            String lsstr = "";
            for(int i=0;i< loadabscript.length;i++){
                lsstr+=loadabscript[i];
                if (i!=loadabscript.length-1)lsstr+=",";
            }
            long minScriptId = -1L;
            // Scripts not found are loaded from local storage; minScriptId keeps the smallest
            // stamp seen after each load and is sent with the download.
            for(int i=0;i< loadabscript.length;i++){
                if (ScriptManager.findDynamicScript(loadabscript[i]) == -1)
                    ScriptManager.loadLocalScript(loadabscript[i]);
                if (minScriptId==-1)minScriptId =ScriptManager.scriptStamp;
                if (ScriptManager.scriptStamp<minScriptId)minScriptId =ScriptManager.scriptStamp;
            }


            dialogState2 = 12;
            ScriptManager.startScriptDownload(lsstr, minScriptId, 1);
            TipDialog.noticeMode = false;
        }
    }

    public static byte getSubState2()
    {
        return subState2;
    }

    public static int getHudHeight()
    {
        return hudHeight;
    }

    public static byte getDisplayMode()
    {
        return displayMode;
    }

    public static short getScrollStep()
    {
        return scrollStep;
    }

    public static short getScrollOffset()
    {
        return scrollOffset;
    }

    /** The offset that getScrollOffset reports. */
    public static void setScrollOffset(int offset)
    {
        // Cut to a short; setSelectedIndex2 writes the same field.
        scrollOffset = (short) offset;
    }

    public static boolean isHideUi()
    {
        return hideUi;
    }

    public static boolean isBusy()
    {
        return busy;
    }

    public static void drawItemRow(int index, int clipX, int clipY, int clipW, int clipH)
    {
        // The left icon comes from the page's iconIds2 entry, with 3719 drawn over pages whose
        // chapterLocked entry is false (loadProgress gives those no cards).
        short baseIconId = TipDialog.getIconOrDefault(iconIds2[index], 0);
        int iconWidth = BaseRes.getResWidth(baseIconId, 0);
        int iconHeight = BaseRes.getResHeight(baseIconId, 0);
        int iconTop = clipY + (clipH - iconHeight) / 2;
        BaseRes.drawPng(baseIconId, clipX + 5, iconTop, 0);
        if(!chapterLocked[index])BaseRes.drawPng(3719, clipX + 5, iconTop, 0);
        int clipY1 = BaseRes.getResHeight(3841, 0);

        int availX = clipX + iconWidth;
        int availWidth = clipW - iconWidth - 5;

        // The badge and the name image are stacked as a pair centred in the row; the lower one is
        // offset by the height of image 3841, and 3731 takes the name's place when it is missing
        // or the page is closed.
        if (BaseRes.isResExist(badgeIds[index])) {
            int badgeW = BaseRes.getResWidth(badgeIds[index], 0);
            int textHeight = BaseRes.getResHeight(iconIds[index], 0);
            int baseX = availX + (availWidth - badgeW) / 2;
            int baseY = clipY + (clipH - textHeight * 2) / 2;
            BaseRes.drawPng(badgeIds[index], baseX, baseY, 0);
        }

        if(!chapterLocked[index])
        {
            int unknownW = BaseRes.getResWidth(3731, 0);
            int unknownH = BaseRes.getResHeight(3731, 0);
            BaseRes.drawPng(3731, availX + (availWidth - unknownW) / 2,
                clipY + (clipH - unknownH* 2) / 2 + clipY1, 0);
        }
        else{
        if (BaseRes.isResExist(iconIds[index])) {
            int resId = iconIds[index];
            int drawW = BaseRes.getResWidth(resId, 0);
            int drawX = availX + (availWidth - drawW) / 2;
            int drawH = BaseRes.getResHeight(resId, 0);
            int drawY = clipY + (clipH - drawH* 2) / 2 + clipY1;
            BaseRes.drawPng(resId, drawX, drawY, 0);
        }
        else
        {
            int unknownW = BaseRes.getResWidth(3731, 0);
            int unknownH = BaseRes.getResHeight(3731, 0);
            BaseRes.drawPng(3731, availX + (availWidth - unknownW) / 2,
                clipY + (clipH - unknownH* 2) / 2 + clipY1, 0);
        }
        }
    }

    public static void drawChestDialog()
    {
        // The layout call runs once per showing, after which active2 is cleared.
        if (active2)
        {
            active2 = false;
            DialogUi.onLayout(1714690, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }

        int boxX = (screenWidth - 290) / 2;
        int boxY = (screenHeight - boxHeight) / 2;
        TipDialog.drawFramedBox(0, boxX, boxY, 290, boxHeight);
        TipDialog.drawFramedBox(26, boxX + 10, boxY + 30, 270, boxHeight - 40);
        // The title switches from the pick text to the opening text once boxStep leaves 0.
        String titleText = Localizer.getText(boxStep != 0 ? 1848 : 1160, boxStep != 0 ? "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1" : "di_\u9009\u62e9\u5b9d\u7bb1", null);
        int strIconWidth = BasePaint.getStringWidth(titleText);
        TipDialog.drawColoredString(titleText, boxX + (290 - strIconWidth) / 2, boxY + 5, 0, colorTable2[colorIndex]);

        // The frame marks the cursor's chest, 10 pixels lower than its hit box.
        TipDialog.drawFramedBox(3, boxRects[boxIndex][0], boxRects[boxIndex][1] + 10, boxRects[boxIndex][2], boxRects[boxIndex][3]);

        // Chains are drawn only while step 3 animates them.
        if (boxStep == 3)
        {
            BaseRes.drawSprite("liansuo0", 0);
            BaseRes.drawSprite("liansuo1", 0);
        }

        for(int ibaoxiang=0;ibaoxiang<3;ibaoxiang++){
            BaseRes.drawSprite("baoxiang"+ibaoxiang, 0);
        }

    }

    public static void setSubMode(byte subMode)
    {
        mode3 = subMode;
    }

    /** The sub mode that setSubMode stores. */
    public static byte getSubMode()
    {
        return mode3;
    }

    public static void setScrollY(int value)
    {
        // Sets scrollStep, which getScrollStep returns; scrollOffset is left unchanged.
        scrollStep = (short)value;
    }
    public static byte screenMode;
    public static int selectedScreen;
    public static String[] hintTexts;
    public static long[] frameTimes;
    public static int barWidth;
    public static int[] listColors;
    public static int countLimit;
    public static boolean showAltEmptyText;
    public static long elapsedMillis;
    public static int levelType;
    public static boolean hasExtra;
    public static short[] pageIconIds;
    public static int frameCount;
    public static String slotListName;
    public static String noteText;

    public static void render()
    {
    	// Display mode 2 draws the result full screen: the title with text 100 for state 3 and 99
    	// otherwise, then four label lines, level icons and the body text.
    	if(displayMode==2)
    	{
    		DialogUi.setLayoutId((short) 8913);
            TipDialog.drawFrame(5,DialogUi.screenRect[0]+5,DialogUi.screenRect[4]+5,DialogUi.screenRect[2]-10,30);
            String text=Localizer.getText(100,"",null);
            String text2=Localizer.getText(99,"",null);
            String title = MonsterTable.getName(defaultValue) + "  " + (curState == 3 ? "("+text+")" : "("+text2+")");
            TipDialog.drawText(title, DialogUi.screenRect[0]+ (DialogUi.screenRect[2] - BasePaint.getStringWidth(title) ) / 2,DialogUi.screenRect[4]+5 +(30-BasePaint.getFontHeight())/2, 0, listColors[colorIndex]);
            short[] data = VerticalScrollCache.getState(currentText2);
			int[] clip = BasePaint.getClip();
			int x=data[0];
			short y=data[1];
			short boxW=data[2];
			short boxH=data[3];
			// The frame takes the bar's 20 pixels when no bar is drawn.
			int w = boxW + (VerticalScrollCache.drawBar(currentText2, x + boxW, y + 5, boxH - 10) ? 0 : 20);
			TipDialog.drawFrame(5,x,y,w,boxH);
            short scroll = data[5];
            BasePaint.setClip(x, y,  w, data[3] );
            int by=y - scroll;
            TipDialog.drawText(Localizer.getText(1138,"",null)+barWidth,x+5,by+3,  0, 8190976);
            TipDialog.drawText(Localizer.getText(1139,"",null)+countLimit,x+5,fontHeight+by+3,  0, 8190976);
            TipDialog.drawText(Localizer.getText(1140,"",null)+TipDialog.formatDuration(elapsedMillis/1000L),x+5,fontHeight*2+by+3,  0, 8190976);
            TipDialog.drawText(Localizer.getText(1141,"",null)+(curState == 3 ? ""+text+"" : ":"),x+5,by+fontHeight*3+3,  0, 8190976);
            BasePaint.setColor(13421772);
            BasePaint.drawStringRect(bodyText + (hasExtra && curState != 3 ? Localizer.getText(1142,"",null)+"\n"+noteText :""),x+5, fontHeight*4+y - scroll+4,x+5,y+5,w-10,boxH-10);
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			if(curState!=3)
			{
				clip = BasePaint.getClip();
				BasePaint.setClip(x, y,  w, boxH );
				// one icon per level, placed right after the label
				for (int index = 0; index < levelType; index++) {
	                int iconX = BasePaint.getStringWidth(Localizer.getText(1141,"",null)+": ") + x;
	                BaseRes.drawPng(3718, iconX, (fontHeight + 1)*3 + y - scroll + (fontHeight-BaseRes.getResHeight(3718, 0))/2+2, 0);
	                // x moves one icon right per level, so the icons sit side by side.
	                x += BaseRes.getResWidth(3718, 0);
	            }
				BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			}
			MenuBuffer.drawMenu( dialogText, cursorX==1, false);
    		return;
    	}
        // The window uses the page's name image when it exists, else resource 8913.
        if(BaseRes.isResExist(pageIconIds[pageIndex2]))
        {
        	DialogUi.drawWindow(panelRect[0], panelRect[1], panelRect[2], panelRect[3], TipDialog.getIconOrDefault(pageIconIds[pageIndex2], 0));
        }else
        	DialogUi.drawWindow(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 8913);
        DialogUi.drawPanelArea(barRect[0], barRect[1], barRect[2] - barWidth2 - 5, barRect[3]);
        // x, y, w and h are the left part of the bar, below its title row.
        int x = barRect[0] + 5, y = barRect[1] + TipDialog.getItemHeight(1), w = barRect[2] - barWidth2 - 15, h = barRect[3] - TipDialog.getItemHeight(1);
        int[] clip = BasePaint.getClip();
        int height = BaseRes.getResHeight(10454, 0);
        // left and right halves of the header bar, the right one mirrored
        BasePaint.setClip(barRect[0], barRect[1] + 2, (barWidth2 + 5) / 2, height);
        BaseRes.drawPng(10454, barRect[0] + 2, barRect[1] + 2, 0);
        BasePaint.setClip(barRect[0]+(barWidth2 + 5) / 2, barRect[1] + 2, (barWidth2 + 5) / 2, height);
        BaseRes.drawPng(10454, barRect[0] + (barWidth2 + 5) - BaseRes.getResWidth(10454, 0) - 2, barRect[1] + 2, 2);
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        BaseRes.drawPng(10481, barRect[0]+ (barWidth2 + 5 - BaseRes.getResWidth(10481, 0))/2, barRect[1]+ (height - BaseRes.getResHeight(10481, 0))/2 + 2, 0);
        TipDialog.drawFrame(5, x, y - 3, w, copyCount);
        String leveText = Localizer.getText(100,"",null);
        String notLeveText = Localizer.getText(99,"",null);
        if(displayMode==2)
        {
        	String title = MonsterTable.getName(defaultValue) + "  " + (curState == 3 ? "("+leveText+")" : "("+notLeveText+")");
            TipDialog.drawText(title, barRect[0]+ (barWidth2 + 5) / 2 - BasePaint.getStringWidth(title)/2, (copyCount- fontHeight)/2 + y-3, 0, listColors[colorIndex]);
        }else
        	TipDialog.drawTextColored(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]), barRect[0] + (barWidth2 + 5) / 2 - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex])) / 2, (copyCount- fontHeight) / 2 + y-3, 8060928, 16711569, 0);
        y += copyCount;
        TipDialog.drawFrame(5, x, y, w, h - copyCount - 5);
        short[] data = VerticalScrollCache.getState(currentText2);
        short scroll = data[5];
        w =data[2] +  (VerticalScrollCache.drawBar(currentText2, data[0] + data[2], data[1] + 5, data[3] - 10) ? 0 : 20);
        BasePaint.setColor(6280918);
        // Modes 0 and 1 show keywords and body text; mode 2 shows the result lines.
        switch (displayMode) {
        case 0:
        case 1:
        {
        	clip = BasePaint.getClip();
        	BasePaint.setClip(x, y,  w, data[3] );
        	TipDialog.drawText(Localizer.getText(1145,"",null), x, y - scroll+3,  0, 8190976);
        	TipDialog.drawText(MonsterTable.getKeywords(cardIdTable[pageIndex2][itemIndex]), x+5, fontHeight + y - scroll +3,  0, 13421772);
        	TipDialog.drawText(Localizer.getText(1146,"",null), x, fontHeight * 2 + y + 5-scroll,  0, 8190976);
        	BasePaint.setColor(13421772);
        	BasePaint.drawStringRect(bodyText, x+5, fontHeight * 3 + y + 5 - scroll, x+5, y+5,w-10, h-10);
        	BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
            break;
        case 2:
        {
        	clip = BasePaint.getClip();
        	BasePaint.setClip(x, y,  w, data[3] );
        	int by = y - scroll;
        	TipDialog.drawText(Localizer.getText(1138,"",null)+barWidth, x+5, by+3,  0, 8190976);
        	TipDialog.drawText(Localizer.getText(1139,"",null)+countLimit, x+5, fontHeight+by+3,  0, 8190976);
        	TipDialog.drawText(Localizer.getText(1140,"",null)+TipDialog.formatDuration(elapsedMillis/1000L), x+5, fontHeight*2+by+3,  0, 8190976);
        	TipDialog.drawText(Localizer.getText(1141,"",null)+(curState == 3 ? ""+leveText+"" : ":"), x+5, by+fontHeight*3+3,  0, 8190976);
        	BasePaint.setColor(13421772);
        	BasePaint.drawStringRect(bodyText + (hasExtra && curState != 3 ? Localizer.getText(1142,"",null)+"\n"+noteText :""), x+5, fontHeight*4+y - scroll+4, x+5, y+5, w-10, data[3]-10);
        	BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        	break;
        }
        }

        // Level icons are drawn only for a result that is not state 3.
        if(displayMode==2&&curState!=3)
        {
			clip = BasePaint.getClip();
			BasePaint.setClip(x, y,  w, data[3] );
			for (int index = 0; index < levelType; index++) {
	            int iconX = BasePaint.getStringWidth(Localizer.getText(1141,"",null)+": ") + x;
	            BaseRes.drawPng(3718, iconX, (fontHeight + 1)*3 + y - scroll + (fontHeight-BaseRes.getResHeight(3718, 0))/2+2, 0);
	            x += BaseRes.getResWidth(3718, 0);
	        }
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
        MenuBuffer.drawMenu(dialogText, cursorX == 1, false);
        ExpeditionPanel.runStage();
        // The command message is drawn over the panel while busy3 is set.
        if (busy3) {
            drawHintText();
        }
    }

    public static void loadState(String stateString) {
        // The reply is a status byte and a message; 0 asks for the state again, anything else
        // shows the message.
        byte data = BaseIO.readByte(stateString);
        String msg = BaseIO.readUTF(stateString);

        if (data == 0) {
            resetAndSend();
        } else {
            TipDialog.showWarning(msg);
        }
    }

    public static void update() {
        DialogUi.resetLayout();
        // Without a pending join, in layout mode 0 on platform code 1, the panel is laid out over
        // the full screen each frame.
        if (!pendingJoin && DialogUi.getLayoutMode() == 0 && ScriptManager.getPlatformCode() == 1) {
            DialogUi.layoutPanel(DialogUi.layoutRects[2][0], DialogUi.layoutRects[2][1], 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        }
        // dirty2 redraws the scene behind the team screen into bgImage once, then the team panel,
        // then dims the screen.
        if (dirty2) {
            if (mode3 == 1) {
                if (DialogUi.getMode() != 1) {
                    BasePaint.setCurGraphics(bgImage);
                }
                // Coming from scene 6 the build panel is drawn; otherwise the player scene is.
                if (BaseExt.getCurPatForm() == 3) {
                    if (GameFlow.getPrevScene() == 6) {
                        BuildPanel.update();
                    } else {
                        PlayerSession.drawScene();
                    }
                } else {
                    if (DialogUi.getMode() != 1) {
                        if (GameFlow.getPrevScene() == 6) {
                            BuildPanel.refreshCells();
                            BuildPanel.update();
                        } else {
                            PlayerSession.prepareScene();
                            PlayerSession.drawScene();
                        }
                    }
                }
                drawPanel();
                if (DialogUi.getMode() != 1) {
                    BasePaint.resetCurGraphics();
                    BasePaint.drawImage(bgImage, 0, 0, 0, 0);
                }
            }
            BasePaint.fillAlphaRect(0, 20, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            dirty2 = false;
            dirty = false;
        }

        // mode3 0 draws the state machine's screen, 4 the battle phase, 1 the team screen
        // (background redrawn when dirty), and 5 the cutscene or its tip.
        switch (mode3) {
            case 0:
                drawIdle();
                break;
            case 4:
                updatePhase();
                break;
            case 1:
                if (dirty2 || dirty) {
                    if (DialogUi.getMode() != 1) {
                        BasePaint.setCurGraphics(bgImage);
                    }
                    if (BaseExt.getCurPatForm() == 3) {
                        if (GameFlow.getPrevScene() == 6) {
                            BuildPanel.update();
                        } else {
                            PlayerSession.drawScene();
                        }
                    } else {
                        if (DialogUi.getMode() != 1) {
                            if (GameFlow.getPrevScene() == 6) {
                                BuildPanel.refreshCells();
                                BuildPanel.update();
                            } else {
                                PlayerSession.prepareScene();
                                PlayerSession.drawScene();
                            }
                        }
                    }
                    if (DialogUi.getMode() != 1) {
                        BasePaint.resetCurGraphics();
                        BasePaint.drawImage(bgImage, 0, 0, 0, 0);
                        BasePaint.fillAlphaRect(0x1A2A02, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                    }
                    dirty2 = false;
                    dirty = false;
                }
                drawOverlay();
                break;
            case 5:
                if (!(subState == 2 || subState == 1)) {
                    CartonScript.draw();
                }else TipDialog.drawTip();
                break;
        }
        // A visible tip dialog is drawn over everything else.
        if (TipDialog.visible) {
            TipDialog.drawTip();
        }
    }

    public static void setDisplayMode(byte b) {
        displayMode = b;
    }

    public static void drawList() {
        DialogUi.setLayoutId((short) 8869);

        MenuBuffer.drawMenu(groupInfoList, focusFlag == 1, false);
        short x ;
        short y ;
        short w;
        short h;
        if(ScrollList.getItemBounds(groupInfoList)==null)
        {
        	// no stored bounds yet: derive them from the screen rect
        	short[] rect = new short[4];
        	rect[0]= (short) (DialogUi.screenRect[0]+5);
        	rect[1]= (short) (DialogUi.screenRect[4]+headerHeight+5+5);
        	rect[2]= (short) (DialogUi.screenRect[2]-30);
        	rect[3]= (short) (DialogUi.screenRect[5]-5-headerHeight-5-5);
        	x=rect[0];
        	y=rect[1];
        	w=rect[2];
        	h=rect[3];
        }
        else
        {
        	 x = ScrollList.getItemBounds(groupInfoList)[0];
             y = ScrollList.getItemBounds(groupInfoList)[1];
             w = ScrollList.getItemBounds(groupInfoList)[2];
             h = ScrollList.getItemBounds(groupInfoList)[3];
        }
       TipDialog.drawFrame(5, DialogUi.screenRect[0]+5, DialogUi.screenRect[4]+5, DialogUi.screenRect[2]-10, DialogUi.screenRect[5]-10);
        String title = MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]);
        TipDialog.drawTextColored(title, DialogUi.screenRect[0]+(DialogUi.screenRect[2] - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]))) / 2, (headerHeight - fontHeight) / 2 + DialogUi.screenRect[4]+5, 8060928, 16711569, 0);

        if (ScrollList.getItemCount(groupInfoList) <= 0) {
            TipDialog.drawFrame(5, x, y, w + 20, h);
            TipDialog.drawTextColored(Localizer.getText(showAltEmptyText ? 53 : 1147,"",null), x+5, y + 10, 8321219, 0, 0);
        } else {
            int i1 = w + (ScrollList.drawScrollBar(groupInfoList, x+w, y, h) ? 0 : 20);
            int cardH = ScrollList.getItemBounds(groupInfoList)[5] / ScrollList.getItemCount(groupInfoList) - 3;
            short scrollY = ScrollList.getItemBounds(groupInfoList)[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, i1, h);
            for (int i2 = 0; i2 < ScrollList.getItemCount(groupInfoList); i2++) {
                int offset = ScrollList.getItemOffset(groupInfoList, i2);
                // only rows that overlap the visible area
                if (offset + cardH - scrollY > 0 && offset - scrollY <= h) {
                    boolean selected = (ScrollList.getSelected(groupInfoList) == i2) && (focusFlag == 0);
                    int cardY = offset + y;
                    int drawY = cardY - scrollY;
                    TipDialog.drawFrame(5, x, drawY, i1, cardH);
                    // Each row shows the name with its hint text and a closing bracket, and the
                    // time on the line below.
                    String nameLevel = infoKeys[i2]+""+hintTexts[i2]+")";
                    TipDialog.drawText(nameLevel, x + 5, drawY + (cardH - fontHeight * 2) / 2, 0, selected ? 13421772 : DialogUi.colorPalette[2]);
                    TipDialog.drawText(Localizer.getText(1148,"",null) + TipDialog.formatDuration(frameTimes[i2] / 1000L), x + 5, drawY + fontHeight + (cardH - fontHeight * 2) / 2, 0, selected ? 3328089 : DialogUi.colorPalette[2]);
                    if (selected) {
                        cardY -= 3;
                        TipDialog.drawFrame(3, x - 2, cardY - scrollY, i1 + 4, cardH + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawStatus(int state) {
        // The list starts under the title bar and header image; rows are one style-8 item high
        // plus 6.
        int btnY = DialogUi.screenRect[4] + 15 + buttonHeight + BaseRes.getResHeight(3743, 0);
        int btnHeight = DialogUi.screenRect[5]  - 20- buttonHeight-BaseRes.getResHeight(3743, 0);
        ScrollList.removeList(slotListName);
        int itemH = TipDialog.getItemHeight(8) + 6;
        short[] rect = new short[4];
        rect[0] = (short) (DialogUi.screenRect[0]+5);
        rect[1] = (short) btnY;
        rect[2] = (short) (DialogUi.screenRect[2]-30);
        rect[3] = (short) btnHeight;
        // The count is the number of teams kept for the current entry, or 0 when none are kept.
        int count = itemSlots != null && itemSlots[itemCursor] != null ? itemSlots[itemCursor].length : 0;
        if (ScrollList.addList(slotListName, rect) == 0) {
            for (int i = 0; i < count; i++) {
                ScrollList.appendItemSize(slotListName, itemH);
            }
        }
        MenuBuffer.removeMenu(backText, true);
        int menuCount = itemSlots != null && itemSlots[itemCursor] != null ? itemSlots[itemCursor].length : 0;
        String[] strings = new String[menuCount];
        int btnW = TipDialog.getItemWidth(40);
        TipDialog.getItemHeight(8);
        for (int i = 0; i < (itemSlots != null && itemSlots[itemCursor] != null ? itemSlots[itemCursor].length : 0); i++) {
            strings[i] = "createGroupJoin" + i;
            CommandBuffer.add(strings[i], 8, 2545, 2545, "", btnW);
        }
        int boxW = 0;
        // When a scroll bar is drawn the join buttons move 20 pixels left.
        if (ScrollList.drawScrollBar(slotListName, rect[0]+rect[2], rect[1], rect[3])) {
            boxW = 20;
        }
        if (MenuBuffer.getItemCount(backText) == 0) {
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // The button names match the createGroupJoin names updateGroupList repositions
                    // each frame.
                    MenuBuffer.addPositionedItem(backText, strings[i], DialogUi.screenRect[0]+DialogUi.screenRect[2] - btnW - 10 - boxW, ScrollList.getItemOffset(slotListName, i)+3);
                } else {
                    MenuBuffer.addPositionedItem(backText, strings[i], DialogUi.screenRect[0]+DialogUi.screenRect[2] - btnW - 10 - boxW, ScrollList.getItemOffset(slotListName, i)+3);
                }
            }
        }
    }

    public static void setScreen(int i) {
        // bgImage is recreated at screen size unless DialogUi's mode is 1; update redraws into it
        // when dirty is set in mode3 1.
        if (DialogUi.getMode() != 1) {
            BasePaint.clearImage(bgImage);
            BasePaint.createImage(bgImage, BaseUtil.getScreenW(), BaseUtil.getScreenH(), false);
        }
        selectedScreen = i;
        layoutItems((byte) i);
        screenMode = 1;
        dirty = true;
    }
    public static short itemId;
    public static byte panelKind;
    public static int panelOffset;
    public static int panelInset;
    public static short frameHeight;
    public static int selectedColumn;
    public static boolean needsReload;
    public static int readyCount;
    public static int waitCount;
    public static int selectMode;
    public static int savedSelection;
    public static long openTimeSec;
    public static long[] recordIds;
    public static String[] recordNames;
    public static String[] recordTexts;
    public static short[] leftRect;
    public static long[] recordValues;
    public static short[] middleRect;
    public static long[] recordTimes;
    public static short[] rightRect;
    public static int columnGap;
    public static boolean locked;
    public static short[] dialogRect;
    public static short[] layoutValues;
    public static int dialogState;
    public static boolean scrolling;
    public static boolean dragging;
    public static int dialogButtonWidth;
    public static int dialogButtonHeight;
    public static byte selectedTab;
    public static String dialogKey;
    public static int memberIndex;
    public static int teamIndex;
    public static String menuKey = "creategroupcom";
    public static boolean menuOpen;

    public static void openPanel(byte kind) {
        panelKind = kind;
        // Kind 0 places the card selector's two commands at dialogRect's bottom corners; kind 1
        // adds 30 pixels of inset and uses the panel's button row.
        panelInset = 0;
        String[] commands = {"", ""};
        footerY = layoutValues[2];
        int layout = TipDialog.currentLayout;
        MenuBuffer.addGroup(dialogKey);
        byte current = panelKind;
        if (current == 0) {
            // Kind 0 also resets the state pair, so the next stateChanged reports the current
            // state.
            netErrCode = -1;
            CommandTable.addCommand(commands[1], 18, 3706, 3706);
            CommandTable.addCommand(commands[0], 17, 2547, 2547);
            if (MenuBuffer.getItemCount(dialogKey) == 0) {
                MenuBuffer.addPositionedItem(dialogKey, commands[1], dialogRect[0] + 25,
                        dialogRect[1] + dialogRect[3] - 15 - dialogButtonHeight);
                MenuBuffer.addPositionedItem(dialogKey, commands[0], dialogRect[0] + dialogRect[2] - 25 - dialogButtonWidth,
                        dialogRect[1] + dialogRect[3] - 15 - dialogButtonHeight);
            }
        } else if (current == 1) {
            panelInset = 30;
            CommandTable.addCommand(commands[1], 18, 3715, 3715);
            CommandTable.addCommand(commands[0], 17, 2547, 2547);
            if (MenuBuffer.getItemCount(dialogKey) == 0) {
                MenuBuffer.addPositionedItem(dialogKey, commands[1], DialogUi.panelRect[0], DialogUi.buttonY);
                short[] panelRect = DialogUi.panelRect;
                MenuBuffer.addPositionedItem(dialogKey, commands[0],
                        panelRect[0] + panelRect[2] - TipDialog.scaleWidth(40), DialogUi.buttonY);
            }
        }
        ScrollList.removeList(dialogKey);
        panelOffset = 0;
        byte shown = panelKind;
        if (shown == 0) {
            // Without page data the page list is laid out and marked for reload; otherwise the
            // card strip is laid out.
            if (itemNames2 == null) {
                needsReload = true;
                updateSlots();
            } else {
                drawSelectCells();
            }
        } else if (shown == 1) {
            drawSelectCells();
        }
        scrolling = false;
        dragging = false;
    }

    public static void layoutItems(byte kind) {
        columnGap = 5;
        layoutKind = kind;
        headerHeight = 30;
        short[] panel = DialogUi.panelRect;
        int left = panel[0] + 5;
        short top = panel[4];
        int header = headerHeight;
        short width = panel[2];
        int gap = columnGap;
        // Three columns with four gaps: a 320-wide panel with 5-pixel gaps gives 100-wide columns
        // at 0, 105 and 210 from left.
        int columnWidth = (width - gap * 4) / 3;
        // The height leaves room for three header rows and 25 pixels.
        int height = panel[5] - 20 - header * 2 - 5 - header;
        short[] rect = new short[4];
        rect[0] = (short) left;
        short rectTop = (short) (top + header * 2 + 10 + 5);
        rect[1] = rectTop;
        short rectWidth = (short) columnWidth;
        rect[2] = rectWidth;
        short rectHeight = (short) height;
        rect[3] = rectHeight;
        leftRect = rect;
        middleRect = new short[]{(short) (left + columnWidth + gap), rectTop, rectWidth, rectHeight};
        rightRect = new short[]{(short) (left + columnWidth * 2 + gap * 2), rectTop, rectWidth, rectHeight};
        String[] commands = {"creategroup_exp", "creategroup_jiesan", "creategroup_refresh", "creategroup_open",
                "creategroup_return", "creategroup_quit", "creategroup_join"};
        int[] icons = new int[7];
        buttonWidth = TipDialog.scaleWidth(40);
        int buttonHeight = TipDialog.scaleHeight(40);
        MenuBuffer.addGroup(menuKey);
        byte current = layoutKind;
        // Layouts 0 and 1 are refresh, jiesan, return; 2 is open, refresh, jiesan, return; 3 is
        // exp above the columns plus refresh, quit, return; 4 is refresh, quit, return; 5 is join,
        // refresh, return.
        if (current != 0 && current != 1) {
            if (current == 2) {
                CommandBuffer.add(commands[3], 40, icons[3], icons[3], "", buttonWidth);
                CommandBuffer.add(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.add(commands[1], 40, icons[1], icons[1], "", buttonWidth);
                CommandBuffer.add(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.getItemCount(menuKey) == 0) {
                    short[] panelRect = DialogUi.panelRect;
                    int step = (panelRect[2] - buttonWidth * 4) / 3;
                    MenuBuffer.addPositionedItem(menuKey, commands[3], panelRect[0], DialogUi.buttonY);
                    MenuBuffer.addPositionedItem(menuKey, commands[2], DialogUi.panelRect[0] + step + buttonWidth, DialogUi.buttonY);
                    MenuBuffer.addPositionedItem(menuKey, commands[1], DialogUi.panelRect[0] + (step + buttonWidth) * 2, DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.addPositionedItem(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
                }
            } else if (current == 3) {
                CommandBuffer.add(commands[0], 40, icons[0], icons[0], "", buttonWidth);
                CommandBuffer.add(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.add(commands[5], 40, 3712, 3712, "", buttonWidth);
                CommandBuffer.add(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.getItemCount(menuKey) == 0) {
                    short[] panelRect = DialogUi.panelRect;
                    int step = (panelRect[2] - buttonWidth * 4) / 3;
                    MenuBuffer.addPositionedItem(menuKey, commands[0], panelRect[0] + (panelRect[2] - buttonWidth) / 2,
                            leftRect[1] + leftRect[3] - buttonHeight - 20);
                    MenuBuffer.addPositionedItem(menuKey, commands[2], DialogUi.panelRect[0], DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.addPositionedItem(menuKey, commands[5], panelRect2[0] + (panelRect2[2] - buttonWidth) / 2, DialogUi.buttonY);
                    short[] panelRect3 = DialogUi.panelRect;
                    MenuBuffer.addPositionedItem(menuKey, commands[4], panelRect3[0] + panelRect3[2] - buttonWidth, DialogUi.buttonY);
                }
            } else if (current == 4) {
                CommandBuffer.add(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.add(commands[5], 40, 3712, 3712, "", buttonWidth);
                CommandBuffer.add(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.getItemCount(menuKey) == 0) {
                    MenuBuffer.addPositionedItem(menuKey, commands[2], DialogUi.panelRect[0], DialogUi.buttonY);
                    short[] panelRect = DialogUi.panelRect;
                    MenuBuffer.addPositionedItem(menuKey, commands[5], panelRect[0] + (panelRect[2] - buttonWidth) / 2, DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.addPositionedItem(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
                }
            } else if (current == 5) {
                CommandBuffer.add(commands[6], 40, icons[6], icons[6], "", buttonWidth);
                CommandBuffer.add(commands[2], 40, icons[2], icons[2], "", buttonWidth);
                CommandBuffer.add(commands[4], 40, icons[4], icons[4], "", buttonWidth);
                if (MenuBuffer.getItemCount(menuKey) == 0) {
                    MenuBuffer.addPositionedItem(menuKey, commands[6], DialogUi.panelRect[0], DialogUi.buttonY);
                    short[] panelRect = DialogUi.panelRect;
                    MenuBuffer.addPositionedItem(menuKey, commands[2], panelRect[0] + (panelRect[2] - buttonWidth) / 2, DialogUi.buttonY);
                    short[] panelRect2 = DialogUi.panelRect;
                    MenuBuffer.addPositionedItem(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
                }
            }
        } else {
            CommandBuffer.add(commands[2], 40, icons[2], icons[2], "", buttonWidth);
            CommandBuffer.add(commands[1], 40, icons[1], icons[1], "", buttonWidth);
            CommandBuffer.add(commands[4], 40, icons[4], icons[4], "", buttonWidth);
            if (MenuBuffer.getItemCount(menuKey) == 0) {
                MenuBuffer.addPositionedItem(menuKey, commands[2], DialogUi.panelRect[0], DialogUi.buttonY);
                short[] panelRect = DialogUi.panelRect;
                MenuBuffer.addPositionedItem(menuKey, commands[1], panelRect[0] + (panelRect[2] - buttonWidth) / 2, DialogUi.buttonY);
                short[] panelRect2 = DialogUi.panelRect;
                MenuBuffer.addPositionedItem(menuKey, commands[4], panelRect2[0] + panelRect2[2] - buttonWidth, DialogUi.buttonY);
            }
        }
        // Layout 5 starts on join; selectMode 3 restores savedSelection, 1 and 2 keep the current
        // item, and others start at 0.
        if (layoutKind == 5) {
            MenuBuffer.setSelected(menuKey, 0);
        } else {
            int selection = selectMode;
            if (selection == 3) {
                MenuBuffer.setSelected(menuKey, savedSelection);
            } else if (selection != 1 && selection != 2) {
                MenuBuffer.setSelected(menuKey, 0);
            }
        }
        // openTimeSec keeps the second at which the panel opened.
        openTimeSec = GameFlow.getTime() / 1000L;
        menuOpen = true;
    }

    public static void loadProgress(String path) {
        TipDialog.setLoading(false);
        // A nonzero first byte is a failure shown as an alert, and nothing is changed.
        if (BaseIO.readByte(path) != 0) {
            TipDialog.showAlert(Localizer.getText(1185, "", null));
            return;
        }
        // For each page the reply holds id, icon, badge, name image, name and open flag; an open
        // page also holds its entries, each with an active flag and a count.
        byte size = BaseIO.readByte(path);
        groupIds = new short[size];
        itemNames2 = new String[size];
        badgeIds = new short[size];
        iconIds = new short[size];
        // the pages' name images (drawItemRow's name slot), which render shows as its window's title
        pageIconIds = iconIds;
        iconIds2 = new short[size];
        chapterLocked = new boolean[size];
        cardIdTable = new short[size][];
        memberActive = new boolean[size][];
        dataRows = new byte[size][];
        for (int i = 0; i < size; i++) {
            groupIds[i] = BaseIO.readShort(path);
            iconIds2[i] = BaseIO.readShort(path);
            badgeIds[i] = BaseIO.readShort(path);
            iconIds[i] = BaseIO.readShort(path);
            itemNames2[i] = BaseIO.readUTF(path);
            chapterLocked[i] = BaseIO.readBoolean(path);
            if (chapterLocked[i]) {
                byte count = BaseIO.readByte(path);
                cardIdTable[i] = new short[count];
                memberActive[i] = new boolean[count];
                dataRows[i] = new byte[count];
                for (int j = 0; j < count; j++) {
                    cardIdTable[i][j] = BaseIO.readShort(path);
                    memberActive[i][j] = BaseIO.readBoolean(path);
                    dataRows[i][j] = BaseIO.readByte(path);
                }
            } else {
                cardIdTable[i] = new short[0];
                memberActive[i] = new boolean[0];
                dataRows[i] = new byte[0];
            }
        }
        // With a battle state, the page holding defaultValue is found; after a state 4 or 5 result
        // in phase 4 or 5 the cursor moves to the next card unless that card is the page's last.
        if (curState != 0) {
            GameFlow.setCurrentScene(69);

            boolean f = false;
            int tempCursor = itemIndex;
            for (int i = 0; i < groupIds.length; i++) {
                for (int j = 0; j < cardIdTable[i].length; j++) {
                    if (defaultValue == cardIdTable[i][j]) {
                        f = true;
                        pageIndex2 = i;
                        tempCursor = j;
                        break;
                    }
                }
                if (f) break;
            }
            if (f) {
                setSubMode((byte) 0);
                if (curState == 4 || curState == 5) {
                    if ((battlePhase == 5 || battlePhase == 4) && tempCursor != cardIdTable[pageIndex2].length - 1) {
                        tempCursor += 1;
                    }
                }
                dialogState2 = 2;
                dialogState2 = 1;
                itemIndex = tempCursor;
                openPanel((byte) 0);
                refreshCells();
                setScrollOffset(tempCursor);
            } else {
                TipDialog.showAlert(Localizer.getText(1184, "", null));
                return;
            }
        } else {
            DialogUi.setActive(false);

            // Entry kinds 3 and 4 open on the page before the first closed page, or on the last
            // page, and on the entry before the first inactive one.
            if (getItemCount() == 3 || getItemCount() == 4) {
                boolean f = false;
                int lastWeek = 0;
                for (int i = 0; i < chapterLocked.length; i++) {
                    if (!chapterLocked[i]) {
                        f = true;
                        lastWeek = i - 1;
                        break;
                    }
                }
                if (f)
                    pageIndex2 = lastWeek;
                else
                    pageIndex2 = chapterLocked.length - 1;

                int targetIndex;
                {
                    // count up to the first inactive member, or all members if none is inactive
                    int sz = TipDialog.contains(false, memberActive[pageIndex2]) ? TipDialog.indexOf(false, memberActive[pageIndex2]) : memberActive[pageIndex2].length;
                    targetIndex = sz - 1;
                }

                // With active flags true, true, false the target is 1; with four flags all true it
                // is 3.
                itemIndex = targetIndex;
                openPanel((byte) 0);
                refreshCells();
                setScrollOffset(targetIndex < 0 || targetIndex > memberActive[pageIndex2].length - 1 ? 0 : targetIndex);
                GameFlow.setCurrentScene(69);
                mode3 = 0;
                dialogState2 = 1;
            } else if (getTabSelected() == 2) {
                entryIds = collectMemberIds((short) cursorCol);
                boolean f = false;
                for (int i = 0; i < groupIds.length; i++) {
                    for (int j = 0; j < cardIdTable[i].length; j++) {
                        if (cursorCol == cardIdTable[i][j]) {
                            f = true;
                            pageIndex2 = i;
                            itemIndex = j;
                            break;
                        }
                    }
                    if (f) break;
                }
                layoutMain();
                mode3 = 0;
                dialogState2 = 4;
            } else {
                setState((byte) 0);
                GameFlow.setCurrentScene(69);
            }
        }
    }

    public static void setSelectedIndex2(int selectedIndex) {
        // Writes the same field as setScrollOffset.
        scrollOffset = (short) selectedIndex;
    }

    public static void switchPhase(byte phase) {

        // Phase 0 opens the result view (battle phase 1, display mode 2); phase 1 opens the chest
        // pick (battle phase 2).
        switch (phase) {
            case 0:
                battlePhase = 1;
                setDisplayMode((byte) 2);
                drawInfoPanel();
                break;
            case 1:
                initChestPanel();
                battlePhase = 2;
                break;
            default:
                break;
        }

    }

    public static void loadRecords(String path) {
        short var;
        // A non-negative header carries the records; -1 means there are none and clears dirty.
        if ((var = BaseIO.readShort(path)) >= 0) {
            int counts = BaseIO.readByte(path);
            recordIds = new long[counts];
            recordNames = new String[counts];
            recordTexts = new String[counts];
            recordValues = new long[counts];
            recordTimes = new long[counts];
            for (int j = 0; j < counts; j++) {
                recordIds[j] = BaseIO.readLong(path);
                recordNames[j] = BaseIO.readUTF(path);
                recordTexts[j] = BaseIO.readUTF(path);
                recordValues[j] = BaseIO.readLong(path);
                recordTimes[j] = BaseIO.readLong(path);
            }
            // The arrays are also stored under the names the list code reads.
            hintTexts = recordTexts;
            delayTimes = recordIds;
            frameTimes = recordTimes;
            infoKeys = recordRoleNames = recordNames;
        } else if (var == -1) {
            dirty = false;
        }
    }

    public static void handleMessage(String path) {
        // The reply's state byte replaces curState.
        curState = BaseIO.readByte(path);
        getLocked();
        // Kinds 0, 2 and 3 react to the state; kind 1 only records it and unlocks.
        if (getTabSelected() == 0 || getTabSelected() == 2 || getTabSelected() == 3) {
            // States 1 and 2 keep the lock while the refresh is requested.
            if (curState != 1 && curState != 2) {
                setLocked(false);
            }
            if (curState == 0) {
                if (netErrCode == 10 || netErrCode == 11) {
                    TipDialog.showAlert(Localizer.getText(1162, "", null));
                }
                if (stateChanged()) {
                    updateSlots();
                } else {
                    setState((byte) 0);
                    GameFlow.setCurrentScene(69);
                }
            } else if (curState == 1 || curState == 2) {
                sendRefreshRequest();
            } else if (curState == 3) {
                sendResultInfo(0);
                stateChanged();
            } else if (curState == 4 || curState == 5) {
                TipDialog.setLoading(false);
                GameFlow.setCurrentScene(69);
                setSubMode((byte) 4);
                switchPhase((byte) 1);
                stateChanged();
            } else if (curState == 6 || curState == 7 || curState == 8) {
                BaseIO.readUTF(path);
            } else if (curState == 9 || curState == 10 || curState == 11) {
                short teamId = BaseIO.readShort(path);
                int param = BaseIO.readInt(path);
                if (isBusy()) {
                    sendStartTeam(teamId, param, true);
                    TipDialog.showHint(Localizer.getText(2086, "", null) + "...");
                    return;
                }
                sendTeamDetail(teamId, param, true);
                if (getTabSelected() != 3) {
                    showMessage((byte) 1, Localizer.getText(1183, "", null));
                }
            }
            return;
        }
        if (getTabSelected() == 1) {
            stateChanged();
            setLocked(false);
        }
    }

    public static void updatePhase() {

        switch (battlePhase) {
            case 1:
                render();
                break;
            case 2:
                drawChestDialog();
                break;
            case 3:
                drawDescriptionList();
                break;
            case 4:
                render();
                break;
            case 5:
                if (getTabSelected == 2 || getTabSelected == 1) {
                    TipDialog.drawOverlay();
                } else {
                    CartonScript.draw();
                }
                break;
            default:
                break;
        }

    }

    public static void drawChests() {
        DialogUi.drawBackground((short) 8914);
        short[] panel = DialogUi.panelRect;
        TipDialog.drawFrame(5, panel[0] + 5, panel[4] + 5, panel[2] - 10, frameHeight);
        short[] panel2 = DialogUi.panelRect;
        BaseRes.drawPng(3708, panel2[0] + (panel2[2] - BaseRes.getResWidth(3708, 0)) / 2, DialogUi.panelRect[4] + 5, 0);
        for (int i = 0; i < 3; i++) {
            BaseRes.runSprite("baoxiang" + i);
            BaseRes.drawSprite("baoxiang" + i, 0);
        }
    }

    public static void setBusy(boolean f) {
        busy = f;
    }

    public static void sendJoinTeam(short teamId, int pwd) {
        // The payload is the team short then the password int, 6 bytes under opcode 6452.
        BaseIO.openDos("reqFBJoinTeam");
        BaseIO.writeShort("reqFBJoinTeam", teamId);
        BaseIO.writeInt("reqFBJoinTeam", pwd);
        byte[] bytes = BaseIO.dos2DataArray("reqFBJoinTeam");
        BaseIO.closeDos("reqFBJoinTeam");
        PacketBuffer.add((short) 6452, bytes);
    }

    public static void loadResultInfo(String path) {
        resultPending = false;
        // The reply holds a count, a copy id, and for each team an id, a count byte, a note and a
        // name; a count of 0 only clears resultPending.
        byte count = BaseIO.readByte(path);
        if (count > 0) {
            short id = BaseIO.readShort(path);
            int[] infoIds = new int[count];
            byte[] attacks = new byte[count];
            String[] names = new String[count];
            String[] notes = new String[count];
            for (int i = 0; i < count; i++) {
                infoIds[i] = BaseIO.readInt(path);
                attacks[i] = BaseIO.readByte(path);
                notes[i] = BaseIO.readUTF(path);
                names[i] = BaseIO.readUTF(path);
            }
            int index = -1;
            for (int i = 0; i < entryIds.length; i++) {
                if (id == entryIds[i]) {
                    index = i;
                    break;
                }
            }
            // Teams are kept under the entry's index; the per-entry tables are created on first
            // use for all entries.
            if (index >= 0) {
                if (itemSlots == null) {
                    int size = entryIds.length;
                    itemSlots = new int[size][];
                    copyCounts = new byte[size][];
                    itemNames = new String[size][];
                    itemNotes = new String[size][];
                }
                itemSlots[index] = infoIds;
                copyCounts[index] = attacks;
                itemNames[index] = names;
                itemNotes[index] = notes;
            }
            drawStatus(itemCursor * 2);
            // With join buttons present, the focus moves to the list.
            if (MenuBuffer.getNextSlot(backText) > 0) {
                dialogState = 1;
                MenuBuffer.setSelected(backText, 0);
            }
        }
    }

    public static void setSubState(byte state) {
        subState = state;
    }

    public static void handleReply(String path) {
        byte isSuccess = BaseIO.readByte(path);
        String reason = BaseIO.readUTF(path);
        if (isSuccess == 0) {
            resetAndSend();
        } else {
            TipDialog.showAlert(reason);
        }
    }

    public static void showTip(String tip, short id2) {
        itemId = id2;
        mode = 1;
        TipDialog.showConfirm(tip, 0);
    }

    public static void sendTeamDetail(short teamId, int pwd, boolean isFast) {
        // busy stays set until readTeamData clears it.
        setBusy(true);
        BaseIO.openDos("reqFBTeamDetail");
        BaseIO.writeShort("reqFBTeamDetail", teamId);
        BaseIO.writeInt("reqFBTeamDetail", pwd);
        BaseIO.writeBoolean("reqFBTeamDetail", isFast);
        byte[] bytes = BaseIO.dos2DataArray("reqFBTeamDetail");
        BaseIO.closeDos("reqFBTeamDetail");
        PacketBuffer.add((short) 6454, bytes);
    }

    public static void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    /** The flag that setLocked stores. */
    public static boolean getLocked() {
        return locked;
    }

    public static void sendResultInfo(int reserve) {
        BaseIO.openDos("reqFBResultInfo");
        BaseIO.writeByte("reqFBResultInfo", (byte) reserve);
        byte[] bytes = BaseIO.dos2DataArray("reqFBResultInfo");
        BaseIO.closeDos("reqFBResultInfo");
        PacketBuffer.add((short) 6462, bytes);
    }
    public static boolean teamFlag;
    public static String[][] memberNames2;
    public static byte entryMode;
    public static byte[][] memberRanks;
    public static byte[][] memberClasses;
    public static int[][] colorTable;
    public static int[][] indexTable;
    public static byte[][] memberGrades;
    public static int[][][] memberScores;
    public static int stepCount;
    public static int roomId;
    public static String roomName;
    public static int[] memberCounts;
    public static byte entryType;
    public static short fadeAlpha;
    public static boolean dirtyFlag;
    public static int lineHeight;
    public static int listOffsetY;
    public static int resultScore;
    public static int resultReward;
    public static short[] idList;
    public static long resultTime;
    public static byte resultRank;
    public static boolean hasNote;
    public static byte tabState;
    public static String resultTitle;

    public static void drawEntry(int index, int x, int y, int w, int h) {
        if (ScrollList.getSelected(listKey) == index) {
            int selectedCursor = cursor;
        }
        short iconId = TipDialog.getIconId(MonsterTable.getLevel(entryIds[index]), 0);
        int imageWidth = BaseRes.getResWidth(iconId, 0);
        int imageHeight = BaseRes.getResHeight(iconId, 0);
        BaseRes.drawPng(iconId, x + 10, ((h - imageHeight) / 2) + y, 0);
        String text = Localizer.getText(2180, "", null);
        String str = "(" + text;
        String str2 = "(" + text + ")";
        String text2 = Localizer.getText(2285, "", null);
        TipDialog.drawText(MonsterTable.getName(entryIds[index]), x + imageWidth + 10 + (((w - imageWidth) - 10) - BasePaint.getStringWidth(MonsterTable.getName(entryIds[index]))) / 2, ((h - (fontHeight * 2)) / 2) + y, 8060928, 16711569, 0);
        // One requirement is drawn as (name count); several are drawn side by side, each spaced by
        // the width of the first.
        if (MonsterTable.getRequirements(entryIds[index]).length == 1) {
            StringBuilder append = new StringBuilder().append(str);
            if (!RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]).equals("")) {
                text2 = RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]);
            }
            StringBuilder append2 = append.append(text2).append("").append(MonsterTable.getRequirements(entryIds[index])[0][1]).append(")");
            TipDialog.drawText(append2.toString(), x + imageWidth + 10 + (((w - imageWidth) - 10) - BasePaint.getStringWidth(str + RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1]) + ")")) / 2, ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
            return;
        }
        int length = MonsterTable.getRequirements(entryIds[index]).length;
        TipDialog.drawText(str, x + imageWidth + 10 + ((((w - imageWidth) - 10) - (BasePaint.getStringWidth(str2) + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * length))) / 2), ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
        for (int i = 0; i < length; i++) {
            TipDialog.drawText(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[i][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[i][1]), x + imageWidth + 10 + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * i) + BasePaint.getStringWidth(str) + 5 + ((((w - imageWidth) - 10) - (BasePaint.getStringWidth(str2) + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1]) + ")") * length))) / 2), ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
        }
        TipDialog.drawText(")", x + imageWidth + 10 + BasePaint.getStringWidth(str) + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * length) + ((((w - imageWidth) - 10) - (BasePaint.getStringWidth("") + (BasePaint.getStringWidth(RecordTable2.getName(MonsterTable.getRequirements(entryIds[index])[0][0]) + "" + ((int) MonsterTable.getRequirements(entryIds[index])[0][1])) * length))) / 2), ((h - (fontHeight * 2)) / 2) + y + fontHeight, 0, colorTable2[colorIndex]);
    }

    public static void loadConfig(String data) {
        byte code = BaseIO.readByte(data);
        String info = BaseIO.readUTF(data);
        if (code == 0) {
            resetAndSend();
            setSubState((byte) 2);
            return;
        }
        TipDialog.showError(info);
    }

    public static short findAvailableId(short monsterId) {
        // Returns the first requirement item owned fewer times than needed, or -1. Needing two of
        // item 501 and one of 502, with 5 and 0 owned, gives 502.
        short[][] cost = MonsterTable.getRequirements(monsterId);
        if (cost == null) {
            return -1;
        }
        for (int i = 0; i < cost.length; i++) {
            long has = ItemStore.sumCountsForId((long) cost[i][0]);
            int needed = cost[i][1];
            if (((long) needed) > has) {
                return cost[i][0];
            }
        }
        return -1;
    }

    public static void sendRecordsRequest(short state) {
        BaseIO.openDos("reqFBRecords");
        BaseIO.writeShort("reqFBRecords", state);
        byte[] data = BaseIO.dos2DataArray("reqFBRecords");
        BaseIO.closeDos("reqFBRecords");
        PacketBuffer.add((short) 6460, data);
    }

    public static void start(String[] names) {
        dirtyFlag = true;
        copyList = names;
        CommandGroupTable.removeGroup("", true);
        if (CommandGroupTable.addGroup("") == 0) {
            CommandTable.addCommand("", 17, 2570, 2570);
            CommandTable.addCommand("", 17, 2547, 2547);
            short x = DialogUi.rects[0];
            int y = (DialogUi.rects[1] + DialogUi.rects[3]) - 15 - TipPanel.getFrameHeight(17);
            short w = DialogUi.rects[2];
            CommandGroupTable.addCommand("", "", x, y);
            CommandGroupTable.addCommand("", "", (x + w) - TipPanel.getFrameWidth(17), y);
        }
    }

    public static void drawDetailRow(int index, int x, int y, int w, int h) {
        // Rows use the team slot held in levelType.
        short iconId = TipDialog.getIconId(memberIcons[levelType][index], 0);
        int imageHeight = BaseRes.getResHeight(iconId, 0);
        BaseRes.drawPng(iconId, x + 5, ((h - BaseRes.getResHeight(iconId, 0)) / 2) + y, 0);
        short stateIcon = TipDialog.getIconId(ObjectTable.getMp(memberGrades[levelType][index]), 1);
        // The three lines split the leftover row height into quarters.
        int rowY = ((h - (fontHeight * 3)) / 4) + y;
        boolean selected = ScrollList.getSelected(currentName) == index && curState == 1;
        int textX = x + 5 + imageHeight + 5;
        TipDialog.drawText(memberNames2[levelType][index] + "(" + ((int) memberRanks[levelType][index]) + Localizer.getText(1586, "", null) + GeneralStore.getName(memberClasses[levelType][index]) + ")", textX, rowY, 0, selected ? 13421772 : DialogUi.colors[2]);
        int rowY2 = ((h - (fontHeight * 3)) / 4) + y + ((h - (fontHeight * 3)) / 4);
        BaseRes.drawPng(2008, textX, rowY2 + fontHeight, 0);
        TipDialog.drawText(memberScores[levelType][index][0] + "/" + memberScores[levelType][index][1] + "(" + ObjectTable.getName(memberGrades[levelType][index]) + ")", BaseRes.getResWidth(2008, 0) + textX, rowY2 + fontHeight, 0, selected ? 3328089 : DialogUi.colors[2]);
        int rowY3 = ((h - (fontHeight * 3)) / 4) + y + ((h - (fontHeight * 3)) / 4) + ((h - (fontHeight * 3)) / 4);
        BaseRes.drawPng(2007, textX, rowY3 + (fontHeight * 2), 0);
        TipDialog.drawText(colorTable[levelType][index] + "/" + indexTable[levelType][index], textX + BaseRes.getResWidth(2008, 0), rowY3 + (fontHeight * 2), 0, selected ? 3328089 : DialogUi.colors[2]);
        BaseRes.drawPng(stateIcon, ((x + w) - BaseRes.getResWidth(stateIcon, 0)) - 5, ((y + h) - BaseRes.getResHeight(stateIcon, 0)) - 3, 0);
    }

    public static void layoutRows(int count) {
        ScrollList.clearItems(currentName);
        // Row height is three font lines and at least 60, with one row per member of the levelType
        // team.
        int h = fontHeight * 3 < 60 ? 60 : fontHeight * 3;
        if (ScrollList.addList(currentName, new short[]{(short) (DialogUi.rects[0] + 5), (short) (DialogUi.rects[4] + 10 + listOffsetY), (short) (DialogUi.rects[2] - 30), (short) ((DialogUi.rects[5] - 15) - listOffsetY)}) == 0) {
            for (int i = 0; i < memberNames2[levelType].length; i++) {
                ScrollList.appendItemSize(currentName, h);
            }
        }
    }

    public static void readSaveData(String data) {
        // Input is unlocked and resultState set before the reply is read.
        TipDialog.lockInput(false);
        resultState = 2;
        TipDialog.resetView();
        byte code = BaseIO.readByte(data);
        if (code == 0) {
            resultCopyId = BaseIO.readShort(data);
            resultScore = BaseIO.readInt(data);
            resultReward = BaseIO.readInt(data);
            resultTime = BaseIO.readLong(data);
            resultRank = BaseIO.readByte(data);
            resultTitle = BaseIO.readUTF(data);
            boolean flag = BaseIO.readBoolean(data);
            hasNote = flag;
            if (flag) {
                noteText = BaseIO.readUTF(data);
            }
            // When chests are present their kinds and descriptions are read, and the opening
            // animation starts at step 2.
            if (BaseIO.readBoolean(data)) {
                byte length = BaseIO.readByte(data);
                boxKinds = new byte[length];
                for (int i = 0; i < length; i++) {
                    boxKinds[i] = BaseIO.readByte(data);
                }
                boxStep = 2;
                byte length2 = BaseIO.readByte(data);
                descriptions = new String[length2];
                for (int i = 0; i < length2; i++) {
                    descriptions[i] = BaseIO.readUTF(data);
                }
            }
            // With pendingState 3 the result view opens.
            if (pendingState == 3) {
                GameFlow.setCurrentScene(69);
                setSubMode((byte) 4);
                switchPhase((byte) 0);
                return;
            }
            return;
        }
        // A failed reply asks for the state again and shows text 1188.
        resetAndSend();
        TipDialog.showInfo(Localizer.getText(1188, "", null));
    }

    public static void sendGroupsRequest(short monsterId) {
        BaseIO.openDos("reqFBGroups");
        BaseIO.writeShort("reqFBGroups", monsterId);
        byte[] data = BaseIO.dos2DataArray("reqFBGroups");
        BaseIO.closeDos("reqFBGroups");
        PacketBuffer.add((short) 6450, data);
    }

    public static void showMessage(byte state, String msg) {
        if (state == 0) {
            TipDialog.showError(msg);
        } else if (state == 1) {
            TipDialog.showInfo(msg);
        } else if (state == 2) {
            TipDialog.showNotice(msg, 0);
        }
        dirty2 = true;
    }

    public static void readTeamData(String data) {
        TipDialog.lockInput(false);
        // The first byte is the team state (9 to 11 or another value), the second the status.
        pendingState = BaseIO.readByte(data);
        if (BaseIO.readByte(data) == 0) {
            roomId = BaseIO.readInt(data);
            copyId = BaseIO.readShort(data);
            roomName = BaseIO.readUTF(data);
            byte count = BaseIO.readByte(data);
            teamIds = new long[count];
            memberNames = new String[count];
            bytePayload = new byte[count];
            memberNames2 = new String[count][];
            memberLevels = new short[count][];
            memberIcons = new short[count][];
            memberRanks = new byte[count][];
            memberClasses = new byte[count][];
            colorTable = new int[count][];
            indexTable = new int[count][];
            memberGrades = new byte[count][];
            memberScores = new int[count][][];
            memberCounts = new int[count];
            for (int slot = 0; slot < count; slot++) {
                teamIds[slot] = BaseIO.readLong(data);
                memberNames[slot] = BaseIO.readUTF(data);
                bytePayload[slot] = BaseIO.readByte(data);
                byte memberCount = BaseIO.readByte(data);
                memberCounts[slot] = memberCount;
                memberNames2[slot] = new String[memberCount];
                memberLevels[slot] = new short[memberCount];
                memberIcons[slot] = new short[memberCount];
                memberRanks[slot] = new byte[memberCount];
                memberClasses[slot] = new byte[memberCount];
                colorTable[slot] = new int[memberCount];
                indexTable[slot] = new int[memberCount];
                memberGrades[slot] = new byte[memberCount];
                memberScores[slot] = new int[memberCount][2];
                int member = 0;
                while (member < memberCount) {
                    memberNames2[slot][member] = BaseIO.readUTF(data);
                    memberLevels[slot][member] = BaseIO.readShort(data);
                    memberIcons[slot][member] = BaseIO.readShort(data);
                    memberRanks[slot][member] = BaseIO.readByte(data);
                    memberClasses[slot][member] = BaseIO.readByte(data);
                    colorTable[slot][member] = BaseIO.readInt(data);
                    indexTable[slot][member] = BaseIO.readInt(data);
                    memberGrades[slot][member] = BaseIO.readByte(data);
                    memberScores[slot][member][0] = BaseIO.readInt(data);
                    memberScores[slot][member][1] = BaseIO.readInt(data);
                    member = member + 1;
                }
            }
            setSubMode((byte) 1);
            int nextScreen = 2;
            // nextScreen selects the layout. For state 9 with flags f, it stays 2 when every team
            // has members and the count is f[0] or f[1]. Otherwise it is 0 when the count reaches
            // f[0] or no team has members, and 1 if not. With f of 2 and 4, one team with members
            // gives 1 and three full teams give 0.
            if (pendingState == 9) {
                if (count != 0) {
                    boolean hasGroup = false;
                    int group = 0;
                    while (true) {
                        if (group >= count) {
                            break;
                        } else if (memberCounts[group] > 0) {
                            hasGroup = true;
                            break;
                        } else {
                            group++;
                        }
                    }
                    boolean allGroups = true;
                    for (int i = 0; i < count; i++) {
                        if (memberCounts[i] <= 0) {
                            allGroups = false;
                        }
                    }
                    if ((count != MonsterTable.getFlags((short) copyId)[1] || !allGroups) && !(count == MonsterTable.getFlags((short) copyId)[0] && allGroups)) {
                        nextScreen = (count >= MonsterTable.getFlags((short) copyId)[0] || !hasGroup) ? 0 : 1;
                    }
                } else {
                    nextScreen = 0;
                }
            } else if (pendingState == 10) {
                nextScreen = 3;
            } else if (pendingState == 11) {
                nextScreen = 4;
            } else if (pendingState != 0) {
                nextScreen = 0;
            } else {
                nextScreen = 5;
            }
            // When a detail was awaited, the team scene opens.
            if (getReady()) {
                GameFlow.setCurrentScene(69);
            }
            if (entryMode == 1 || getReady()) {
                if (getTabSelected() != 3 || entryMode == 1) {
                    lastRefreshTime = GameFlow.currentTimeMs() / 1000;
                    detailReady = true;
                    setSubMode((byte) 1);
                    setScreen(nextScreen);
                } else {
                    lastRefreshTime = GameFlow.currentTimeMs() / 1000;
                    detailReady = true;
                }
            } else if (entryMode == 4 && !getReady()) {
                // Entry mode 4 shows the member detail, resetting an out-of-range team index to 0.
                if (levelType >= memberNames.length) {
                    levelType = 0;
                }
                drawCreateSelect();
            }
        } else if (GameFlow.getScene() == 69 && mode3 == 1 && entryMode == 1) {
            TipDialog.showError(Localizer.getText(1186, "", null));
        }
        setBusy(false);
    }

    public static short[] collectMemberIds(short monsterId) {
        // Sellable copies give null. Otherwise the result holds the given copy first, then every
        // other active, non-sellable entry of open pages in order.
        if (MonsterTable.isSellable(monsterId)) {
            return null;
        }
        int count = 1;
        for (int i = 0; i < groupIds.length; i++) {
            if (chapterLocked[i]) {
                for (int j = 0; j < cardIdTable[i].length; j++) {
                    if (cardIdTable[i][j] != monsterId && !MonsterTable.isSellable(cardIdTable[i][j]) && memberActive[i][j]) {
                        count++;
                    }
                }
            }
        }
        short[] result = new short[count];
        int idx = 1;
        result[0] = monsterId;
        for (int i = 0; i < groupIds.length; i++) {
            if (chapterLocked[i]) {
                for (int j = 0; j < cardIdTable[i].length; j++) {
                    if (cardIdTable[i][j] != monsterId && !MonsterTable.isSellable(cardIdTable[i][j]) && memberActive[i][j]) {
                        result[idx] = cardIdTable[i][j];
                        idx++;
                    }
                }
            }
        }
        return result;
    }

    public static void handleJoinResult(String data) {
        TipDialog.lockInput(false);
        byte code = BaseIO.readByte(data);
        // Codes 1 and 2 start the battle; the deadline, rank and copy follow in the reply.
        pendingState = code;
        if (code == 1 || code == 2) {
            deadline = BaseIO.readLong(data);
            entryType = BaseIO.readByte(data);
            fadeAlpha = BaseIO.readShort(data);
            lineHeight = BaseIO.readInt(data);
            SceneEntry.applyRank(entryType);
            stateChanged();
            if (GameFlow.getScene() == 69 || getLocked()) {
                // Unless column 2 of the copy's script table row is 1 or a listed config check
                // holds, the copy's tag script plays first (mode3 5).
                if (netErrCode != -1) {
                    ScriptManager.loadGameState();
                    int idx = 0;
                    boolean found = false;
                    while (true) {
                        if (idx >= ScriptManager.scriptTableRows) {
                            break;
                        } else if (ScriptManager.scriptTable[idx][0] == fadeAlpha) {
                            found = true;
                            break;
                        } else {
                            idx++;
                        }
                    }
                    if (GameConfig.getTypeNum().equals("003") || ((found && ScriptManager.scriptTable[idx][2] == 1) || FeatureFlags.isBlocked() || GameConfig.getMotherChannelId().equals("") || GameConfig.getChannelId().equals("GMFive"))) {
                        AttackSender.send(deadline, 2);
                        setHideUi(true);
                    } else {
                        GameFlow.setCurrentScene(69);
                        mode3 = 5;
                        subState = 0;
                        ImageCache.setCacheEnabled(true);
                        CartonScript.startScript(MonsterTable.getTag(fadeAlpha));
                        pendingJoin = true;
                        CartonScript.setNextAction(-1);
                        ScriptManager.updateScriptTable(fadeAlpha, ScriptManager.scriptTable, 2, ScriptManager.scriptTableRows);
                    }
                } else {
                    GameFlow.setPrevScene(69);
                    AttackSender.send(deadline, 2);
                    setHideUi(true);
                }
            }
        } else if (GameFlow.getScene() == 69 || getLocked()) {
            TipDialog.showError(Localizer.getText(1187, "", null));
        }
        // Confirming mode ends whatever the code was.
        setConfirming(false);
    }

    public static void sendExitTeam(short monsterId, int teamId) {
        BaseIO.openDos("reqFBExitTeam");
        BaseIO.writeShort("reqFBExitTeam", monsterId);
        BaseIO.writeInt("reqFBExitTeam", teamId);
        byte[] data = BaseIO.dos2DataArray("reqFBExitTeam");
        BaseIO.closeDos("reqFBExitTeam");
        PacketBuffer.add((short) 6458, data);
    }

    public static void sendStartTeam(short monsterId, int teamId, boolean confirmed) {
        BaseIO.openDos("reqFBStart");
        BaseIO.writeShort("reqFBStart", monsterId);
        BaseIO.writeInt("reqFBStart", teamId);
        BaseIO.writeBoolean("reqFBStart", confirmed);
        byte[] data = BaseIO.dos2DataArray("reqFBStart");
        BaseIO.closeDos("reqFBStart");
        PacketBuffer.add((short) 6459, data);
    }

    public static boolean checkSignature(String text) {
        // Rebuilds a prefix of text by the same reverse-and-cut walk handleCmdList uses, and
        // reports whether it equals the player's role name.
        if (text.endsWith("")) {
            String rebuilt = "";
            for (int idx = text.length() - 1; idx >= 0; idx--) {
                rebuilt = rebuilt + text.substring(idx, idx + 1);
            }
            int endIndex = text.length() - rebuilt.indexOf("");
            String prefix = "";
            for (int idx = 0; idx < text.length() - 1 && idx != endIndex - 1; idx++) {
                prefix = prefix + text.substring(idx, idx + 1);
            }
            if (prefix.equals(PlayerData.getRoleName())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static long packKey(short low, int mid, int top, long high) {
        // high fills bits 32 and up, top bits 24 to 31, mid 16 to 23, low 0 to 15. packKey(1001,
        // 4, 0, 0) is 263145, and with high -1 the upper 32 bits are all ones. A negative low, or
        // a top of 128 or more, sign-extends into the higher fields.
        return high << 32 | 0L | low | top << 24 | mid << 16;
    }

    public static void onPause(boolean entering) {
    }

    public static void onTick(int delta) {
    }

    // Calls in this screen name members of its two merged halves under names the halves gave them;
    // these point each such call at the member that exists, and where the halves keep one value
    // under two field names, hand it across before and after.
    public static void drawIdle() {
        dispatchDialog();
    }

    public static void drawOverlay() {
        dispatchPending();
    }

    /**
     * The member detail's input (handleCmdList), which reads the team's names (memberNames) as
     * infoKeys; the record list's infoKeys are given back after.
     */
    public static int handleTeamInput() {
        String[] records = infoKeys;
        // The record names are restored right after the call, whichever path handleCmdList returns
        // by.
        infoKeys = memberNames;
        int result = handleCmdList();
        infoKeys = records;
        return result;
    }

    public static int tickBoxPanel() {
        return handleConfirmInput();
    }

    public static short findMissingItem(short copyId) {
        return findAvailableId(copyId);
    }

    public static void requestGroupDetail(short copyId, int groupId, boolean isFast) {
        sendTeamDetail(copyId, groupId, isFast);
    }

    public static void startCopy(short copyId, int difficulty, boolean confirmed) {
        sendStartTeam(copyId, difficulty, confirmed);
    }

    public static void showConfirm(byte state, String msg) {
        showMessage(state, msg);
    }

    public static byte getViewMode() {
        return getDisplayMode();
    }

    /** The copy page, entry and panel area under the names the init* layouts read. */
    public static void shareSelection() {
        // Arrays are shared; the int fields are copied, so later changes to pageIndex2 or
        // itemIndex need another call.
        copyIds = cardIdTable;
        groupIndex = pageIndex2;
        copyIndex = itemIndex;
        mainRect = barRect;
        sidePanelWidth = barWidth2;
    }

    /** The choose panel (sub mode 0: 3 buttons, 1: 4 buttons) that handleSelect runs and render draws. */
    public static void initBoxes() {
        shareSelection();
        // mode3 becomes the choose mode, so sub mode 0 gives three commands and 1 gives four.
        chooseMode = mode3;
        initChoosePanel();
        dialogText = chooseButtonsKey;
    }

    /** The entry list of the current page (cards, arrows, enter button) as initUnitList lays it out. */
    public static void drawSelectCells() {
        shareSelection();
        initUnitList();
        listRect = leftArrowRect;
        listRect2 = rightArrowRect;
        crossName = unitListKey;
        cursor2 = unitScroll;
        // drawStage's cells where the list's cells are, no more of them than the page has entries
        columnCount = Math.min(unitsPerRow, copyIds[groupIndex].length);
        cellStartX = unitStartX;
        cellGap = unitSpacing;
        cellTop = unitStartY;
    }

    public static void refreshCells() {
        drawSelectCells();
    }

    /** The team panel's input (updateGroupDetail) over the fields the team panel's other code uses. */
    public static int handleGroupInput() {
        // Values are copied in, the input runs, and the changed state and cursor are copied back.
        detailState = pendingState;
        detailMenuKey = menuKey;
        detailMenuIndex = cursor;
        slotRect0 = middleRect;
        slotRect1 = leftRect;
        slotRect2 = rightRect;
        memberSlots = memberNames2;
        int result = updateGroupDetail();
        pendingState = detailState;
        cursor = detailMenuIndex;
        return result;
    }

    /** The team panel's draw (GameConfig.drawPanel) over this screen's team data. */
    public static void drawPanel() {
        // The team data is handed to GameConfig on every draw.
        GameConfig.mode2 = mode2;
        GameConfig.memberNames = memberNames;
        GameConfig.currentText = roomName;
        GameConfig.bytePayload = bytePayload;
        GameConfig.memberCounts = memberCounts;
        GameConfig.memberScores = memberScores;
        GameConfig.memberGrades = memberGrades;
        GameConfig.colorTable2 = colorTable2;
        GameConfig.colorIndex = colorIndex;
        GameConfig.groupComName = menuKey;
        GameConfig.menuCursor = detailFocus;
        GameConfig.backRect = leftRect;
        GameConfig.centerRect = middleRect;
        GameConfig.contentRect = rightRect;
        GameConfig.cellPad = headerHeight;
        GameConfig.emptyCount = columnGap;
        GameConfig.layoutKind = layoutKind;
        GameConfig.cursorCol = cursorCol;
        GameConfig.drawPanel();
    }

    /** The right half of the bar that drawMainPanel leaves to it. */
    public static void handlePhase() {
        drawStage();
    }

    /** Lays out the info text panel that render() shows in display mode 2. */
    public static void drawInfoPanel() {
        initInfoPanel();
    }

    // members battle-2 added: the callers' names for members that exist under other names.
    /** The reward key of the expedition start: the copy, level, auto-fill flag and extra packed as packKey does. */
    public static long buildRewardKey(short copyId, byte level, int autoFill, long extra) {
        return packKey(copyId, level, autoFill, extra);
    }

    /** The battle phase 5 step that this screen keeps in the field of the same name (part 8 called it selectedTab). */
    public static byte getTabSelected() {
        return getTabSelected;
    }

    /** The guide (records) list of a copy: the "reqFBRecords" request that loadRecords answers. */
    public static void requestGuide(short copyId) {
        sendRecordsRequest(copyId);
    }

    /** Leaves the team detail's confirming mode as setConfirming does before a dispatch opens. */
    public static void closeDetail(boolean confirming) {
        setConfirming(confirming);
    }

    /** The list page under the doubled index that layoutRows takes (page 3 passes 6). */
    public static void showGroupPage(int rowOffset) {
        layoutRows(rowOffset);
    }

    /** The input of the command message that drawHintText shows while busy3 is set. */
    public static int copyAction() {
        return handleCmdMessage();
    }

    /** The team detail's refresh: the same request the 20-second auto refresh of updateState sends. */
    public static void refreshDetail() {
        resetAndSend();
    }

    /** The sub state that follows a detail refresh (updateState sets 3 after resetAndSend). */
    public static void requestMembers(byte state) {
        setSubState(state);
    }

    /** The member slot (0..2) that had the focus when the focus last moved down to the command menu. */
    public static int menuReturnSlot;

    /** Keeps the slot the focus leaves for the command menu, so moving up returns to it. */
    public static void focusSlot(int slot) {
        menuReturnSlot = slot;
    }

    /** The slot the focus returns to from the command menu: the one focusSlot kept (0 before any). */
    public static int getDefaultDetailFocus() {
        return menuReturnSlot;
    }

    /** The enter command of the card selector: opens the selected card's panel (scripts first). */
    public static void openSelectPanel() {
        handleSelectedScript();
    }

    /** The tip dialog's reset, as readSaveData calls it (TipDialog.resetView). */
    public static void resetView() {
        TipDialog.resetView();
    }

    /** The detail page's rows under the doubled index that layoutRows takes. */
    public static void loadDetailPage(int rowOffset) {
        layoutRows(rowOffset);
    }

    /**
     * Lays out the record list that tickList runs and drawList draws, one row per infoKeys entry,
     * in the area drawList falls back to (the tab half's initGuideItems lays out the same list).
     */
    public static void showTipList() {
        int rowH = fontHeight * 2;
        if (rowH < 50) {
            rowH = 50;
        }
        short[] screen = DialogUi.screenRect;
        short[] bounds = {(short) (screen[0] + 5), (short) (screen[4] + headerHeight + 5 + 5),
                (short) (screen[2] - 30), (short) (screen[5] - 5 - headerHeight - 5 - 5)};
        if (ScrollList.addList(groupInfoList, bounds) == 0) {
            for (int i = 0; i < infoKeys.length; i++) {
                ScrollList.appendItemSize(groupInfoList, rowH);
            }
        }
        ScrollList.setSelected(groupInfoList, 0);
    }

    /**
     * Opens the record list of the selected card (state 9): the list is emptied and the records are
     * requested, as the tab half's initGuideList does for its guide list; dirty stays set until
     * the reply comes (loadRecords clears it when there are none).
     */
    public static void showGroupInfo() {
        ScrollList.removeList(groupInfoList);
        infoKeys = null;
        dirty = true;
        sendRecordsRequest(cardIdTable[pageIndex2][itemIndex]);
    }

    // members battle-3 added: the callers' names for what this screen's two halves hold or do.
    /**
     * The items a copy hands out, as the choose dialog keeps them in rewardItems: the ids the copy's
     * MonsterTable entry links to (linkIds, whose names getKeywords lists after the entry's own).
     * A reading of the table's layout, not confirmed; null for an unknown copy.
     */
    public static short[] getRewardItems(short copyId) {
        int i = MonsterTable.indexOf(copyId);
        return i < 0 ? null : MonsterTable.linkIds[i];
    }

    /** The entry kind that the answers of this screen branch on: the same value as getTabSelected. */
    public static byte getItemCount() {
        return getTabSelected();
    }

    /** Whether the team detail asked for was awaited (the lock resetAndSend sets, as getLocked reads it). */
    public static boolean getReady() {
        return getLocked();
    }

    /**
     * Puts up the state popup of a picked record (state 10, drawn by DialogUi.drawStateCompop):
     * the three commands handleInfoCmd matches by name. The first commit names no art for them.
     */
    public static void resetPromptNames() {
        String[] names = {"statebattleback", "checkroleinfo", "statereturn"};
        DialogUi.showStateMenu(new short[names.length], names, new String[]{"", "", ""}, 0);
    }

    /**
     * Lays out the member detail of the team (pendingState 4: paintDetail draws it and
     * handleCmdList runs it) as the tab half's initDetailPanel lays out its detail: the two arrows,
     * one tab per member name, the rows of the shown member and the two buttons. An index past
     * the names goes back to the first.
     */
    public static void drawCreateSelect() {
        if (cmdIndex >= memberNames.length) {
            cmdIndex = 0;
        }
        levelType = cmdIndex;
        detailTitles = memberNames;
        detailIndex = cmdIndex;
        // the tab half's tab menu and row list keys, under the names handleCmdList and paintDetail read
        cmdKey = detailCmdKey;
        createCopyCmdKey = copyButtonText;
        currentName = detailListKey;
        initDetailPanel();
        nameBox = detailLeftArrow;
        copyButtonPos = detailRightArrow;
        barHeight = detailTabHeight;
    }

    /**
     * The input of the copy's team list (state 4: laid out by layoutMain, drawn by paintCopyList).
     * The two arrows layoutMain places step through the entries (each step asks for its teams
     * again); the buttons refresh, open the level options of a new team (state 6), open the copy
     * selection (state 5) or go back (0); a row's join button joins that team. -1 stays.
     */
    public static int handleChapterInput() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        // buttonPos steps back and cancelRect steps forward; each step lays the list out again and
        // requests its teams.
        if (BaseInput.isPointerAction(1, buttonPos[0], buttonPos[1], buttonPos[2], buttonPos[3])) {
            if (itemCursor > 0) {
                itemCursor--;
                layoutMain();
            }
            BaseInput.clearState();
            return -1;
        }
        if (BaseInput.isPointerAction(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
            if (itemCursor < entryIds.length - 1) {
                itemCursor++;
                layoutMain();
            }
            BaseInput.clearState();
            return -1;
        }
        String command = MenuBuffer.runMenu(copyButtonText, copyTab == 2 ? 3 : 2);
        if (command.endsWith("1")) {
            copyTab = 2;
            return -1;
        }
        if (command.endsWith("2")) {
            int action = MenuBuffer.getSelected(copyButtonText);
            if (action == 0) {
                // Refresh marks the request pending, which selects the request text for an empty
                // list.
                requesting = true;
                sendGroupsRequest(entryIds[itemCursor]);
            } else if (action == 1) {
                // The level options (handleOptionInput) start from the stored copyer flags.
                pendingCount = itemCursor;
                // A fresh five-slot array is filled from storage and shared as optionChecked.
                copyerFlags = new boolean[5];
                loadCopyerStates();
                optionChecked = copyerFlags;
                layoutButtons();
                dialogState2 = 6;
            } else if (action == 2) {
                dialogState2 = 5;
                openPanel((byte) 1);
            } else if (action == 3) {
                return 0;
            }
            return -1;
        }
        // A join button sends the join for that team's id.
        String join = MenuBuffer.runMenu(joinButtonText, copyTab == 1 ? 3 : 2);
        if (join.endsWith("1")) {
            copyTab = 1;
        } else if (join.endsWith("2")) {
            selectedMember = MenuBuffer.getSelected(joinButtonText);
            TipDialog.showWaiting(Localizer.getText(1132, "di_\u8054\u7f51\u526f\u672c\u52a0\u5165", null));
            sendJoinTeam(entryIds[itemCursor], itemSlots[itemCursor][selectedMember]);
        }
        return -1;
    }

    /** The chapter list (chapter mode 0): one row per chapter name, the cursor on selectedChapter. */
    public static void buildChapterList() {
        int rowH = fontHeight * 2 < 50 ? 50 : fontHeight * 2;
        short[] frame = DialogUi.frameRect;
        short[] bounds = {(short) (frame[0] + 5), (short) (frame[4] + 5), (short) (frame[2] - 30), (short) (frame[5] - 10)};
        ScrollList.removeList(chapterListKey);
        if (ScrollList.addList(chapterListKey, bounds) == 0) {
            for (int i = 0; i < chapterNames.length; i++) {
                ScrollList.appendItemSize(chapterListKey, rowH);
            }
        }
        ScrollList.setSelected(chapterListKey, selectedChapter);
    }

    /** Keeps selectedChapter on the row the chapter list's cursor is on after its input. */
    public static void refreshChapterList() {
        if (ScrollList.getItemCount(chapterListKey) > 0) {
            selectedChapter = ScrollList.getSelected(chapterListKey);
        }
    }

    /** The stage list's state, and its window back at the first stage, before a chapter's stages show. */
    public static void resetStageState(byte state) {
        pageState = state;
        scrollTop = 0;
    }

    /** The stage window of the selected chapter: as many stage rows as fit in the frame (one at least). */
    public static void loadStageList() {
        int rowH = fontHeight * 2 < 50 ? 50 : fontHeight * 2;
        // A 310-high frame with 50-pixel rows fits 6 rows; when none fit, 1 is still used.
        int rows = (DialogUi.frameRect[5] - 10) / rowH;
        visibleRows = rows < 1 ? 1 : rows;
    }

    /** The copy picked in copy mode 1 becomes the page of the group list and the copy of its detail. */
    public static void prepareCopyDetail() {
        pageIndex = selectedCopyIndex;
        // copyId follows the page, so the detail commands act on that copy.
        copyId = pageCopyIds[pageIndex];
        groupListIndex = 0;
        listFocus = 0;
    }

    /** Asks for the groups of the current page's copy, as the group list's paging does for an unloaded page. */
    public static void loadCopyDetail() {
        ScrollList.removeList(groupListKey);
        sendGroupsRequest(pageCopyIds[pageIndex]);
        refreshingGroups = true;
    }

    /** Back to the group list of the current page: the kept group ids, or a new request when there are none. */
    public static void showGroupList() {
        int[][] groups = pageGroupIds;
        if (groups != null && groups[pageIndex] != null) {
            showGroupPage(pageIndex * 2);
        } else {
            loadCopyDetail();
        }
    }

    /** Opens the member detail of the slot the team detail picked (selectedSlot), as drawCreateSelect lays it out. */
    public static void openMemberSlot() {
        cmdIndex = selectedSlot;
        drawCreateSelect();
    }

    /**
     * Creates a group for the current page's copy: the dispatch dialog against the copy, as the
     * team detail's "creategroup_exp" command opens it, with mode in place of the difficulty.
     */
    public static void openCreateGroup(byte mode) {
        short copy = pageCopyIds[pageIndex];
        // mode sits in the key's high half: copy 1001 with mode 1 gives 0x1000003E9.
        PanelManager.open(null, 14, packKey(copy, 0, 0, mode),
                Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + MonsterTable.getName(copy) + "\u300b");
    }
    // end of members battle-3 added
}
