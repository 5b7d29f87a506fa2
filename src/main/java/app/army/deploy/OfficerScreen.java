/*
 * Draws and drives a static, multi-screen officer dialog: a loading phase, a main panel listing
 * officers from ConfigLoader's parallel row arrays, and sub-screens for officer detail, roster,
 * log, level-up, appoint and page views. startDataLoad sends the first request, then
 * updateMainState polls checkLoadState, which can chain an officer list request into an info
 * request, and on success builds the layout with initPanels. After that, handleActionState routes
 * input by actionState and drawOfficerPanel draws the same states each frame. Draw and input
 * methods share static fields: rects computed once by initPanels, setOfficerData, setLogData and
 * initRosterLayout, and hit codes that are set on a press and acted on when TipDialog.update
 * reports a release. Row geometry is computed separately in the draw and hit-test code, so the two
 * must change together.
 */
package app.army.deploy;

import app.ui.TipDialog;

import app.GameFlow;
import app.data.Localizer;
import app.data.table.ConfigLoader;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.net.building.OfficeProtocol;
import app.net.building.XingbuProtocol;
import app.store.ScrollList;
import app.ui.BuildPanel2;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.ui.DialogUi;

/**
 * Every member is static, so only one dialog exists at a time. Update methods mostly return 0 to
 * leave the current screen and -1 to stay; other positive codes ask the caller to reload data.
 */
public class OfficerScreen {
	/**
	 * Scroll-list key for the roster list that initRosterLayout builds and drawRosterPanel draws.
	 */
	private static final String officerListKey = "officerRosterList";

	/**
	 * Outer phase. At 1, network data is loading: closePanel draws and checkLoadState polls. At 2,
	 * initPanels has built the main panel. startDataLoad sets 1 and updateMainState sets 2.
	 */
	public static int stage;
	/**
	 * Tells checkLoadState which reply it is waiting for: 0 for the officer list request, 1 for
	 * the info request. loadNetData starts at 1 when TaskTable already holds ids.
	 */
	public static int netState = -1;
	/**
	 * Indices 0-3 of each layout rect hold x, y, width and height. Button rects add an item kind
	 * at index 4, which drawSelectableItem takes as its third argument.
	 */
	public static short[] panelRect;
	public static short[] mainRect;
	public static short[] portraitRect;
	public static short[] cardRect;
	public static short[] levelRect;
	public static short[] rankRect;
	public static short[] secondBtnRect;
	public static short[] dismissBtnRect;
	public static short[] bottomBtnRect;
	public static short[] officerListRect;
	/**
	 * Main-panel hit code: 0 none, 1 card, 2 levelRect, 3 rankRect, 4 bottom button (closes the
	 * screen), 5 secondBtnRect (roster), 6 dismissBtnRect (log), and 10 plus the row index for a
	 * row button. It is acted on when the press is released.
	 */
	public static int clickedIndex = -1;
	/**
	 * Sub-screen drawn over the main panel: 0 none, 1 level-up, 2 appoint, 3 page, 4 officer
	 * detail, 5 roster, 6 log. drawOfficerPanel and handleActionState both branch on it.
	 */
	public static byte actionState;
	/**
	 * Pointer position latched when a touch begins and reset to -1 when the pointer is up. A row
	 * button fires only if both this start point and the current point lie inside it, so a drag
	 * that scrolls the list does not press a button.
	 */
	public static int pointerX = -1;
	public static int pointerY = -1;
	/**
	 * Tooltip state filled by showPopup. drawRankPanel draws it while popupText is non-null, and
	 * handlePopupState clears popupText on the next touch.
	 */
	public static String popupTemplate;
	public static String popupText;
	public static int popupColor;
	public static int popupX;
	public static int popupY;
	public static int popupW;
	public static int popupH;
	/**
	 * Scroll-list key for the main officer list. Item j of this list maps to index j of the punish
	 * and officer parallel arrays.
	 */
	public static String punishListKey = "punishList";
	public static int rosterLevel;
	/**
	 * Compared with GameFlow.currentTimeMs, so it holds an absolute time in milliseconds. Zero or
	 * a past time hides the countdown.
	 */
	public static long punishTimeLimit;
	public static String punishTitle;
	/**
	 * Parallel per-row arrays shared with ConfigLoader by loadOfficerData. Drawing and hit-testing
	 * check only punishIds for null, so the other arrays must be non-null and at least as long.
	 */
	public static long[] punishIds;
	public static short[] punishLevels;
	public static String[] punishNames;
	public static int[] punishRanks;
	public static short[][] officerSkills;
	public static short[] punishTypes;
	public static short[][] officerTraits;
	public static short[] punishScores;
	public static long[] officerIds;
	public static String[] officerNames;
	public static String[] officerOrgs;
	public static short[] inciteCounts;
	public static boolean hasNewMark;
	/**
	 * Detail sub-screen phase: 0 browsing, 1 upgrade menu, 2 waiting for the item-use reply, 3
	 * confirmation tip, 4 waiting for the reply to the confirmed request.
	 */
	public static int pageState;
	/**
	 * Detail-screen hit code: 1 dateBtnRect (close), 2 rankBtnRect (upgrade menu), 3 placeBtnRect
	 * (confirmation tip), 10 plus index for a profession box, 20 for the specialty box, 30 plus
	 * index for a skill box.
	 */
	public static int detailSelected = -1;
	/**
	 * Log sub-screen phase: 0 while waiting for the log reply, 1 while showing the log.
	 */
	public static int selectedIndex;
	/**
	 * The officer shown in the detail sub-screen, copied from one list row by setOfficerData.
	 */
	public static long officerUid;
	public static long timeLimit;
	public static String officerBelong;
	public static int officerIcon;
	public static String officerName;
	public static int officerLevel;
	public static short[] officerProfession;
	public static short rankSelf;
	public static short[] skillList;
	public static int punishCount;
	public static int inciteTotal;
	public static short[] rankBtnRect;
	public static short[] placeBtnRect;
	public static short[] dateBtnRect;
	/**
	 * Hit rects for the profession, specialty and skill boxes. drawRankPanel builds them lazily on
	 * its first frame, and setOfficerData resets them to null so each officer gets fresh ones.
	 */
	public static short[][] rankButtonRects;
	public static short[] pageButtonRect;
	public static short[][] skillButtonRects;
	public static short[] detailRect;
	public static short[] listRect;
	/**
	 * Roster data taken from the ConfigLoader extra arrays by loadRosterData. rosterCounts is
	 * computed there rather than loaded.
	 */
	public static long[] rosterIds;
	public static String[] rosterNames;
	public static String[] rosterOrgs;
	public static byte[] rosterTypes;
	public static short[] rosterScores;
	public static byte[] rosterCounts;
	public static short[] rosterRect;
	public static short[] rosterBtnRect;
	/**
	 * Roster hit code: 1 for the back button, 10 plus the row index for a row button.
	 */
	public static int rosterSelected = -1;
	/**
	 * Roster sub-page; only page 0 has drawing and input code.
	 */
	public static int rosterPage;
	/**
	 * 0 while browsing the roster, 1 while waiting for the reply to a roster request.
	 */
	public static int rosterDraggingState;
	/**
	 * Touch start point for the roster screen, latched and cleared the same way as pointerX and
	 * pointerY.
	 */
	public static int pointerDraggingState = -1;
	public static int rosterPointerY = -1;
	/**
	 * Set once any roster request gets a reply. The back button then returns 1 so the caller
	 * reloads the officer list.
	 */
	public static boolean rosterDirty;
	public static byte[] logTypes;
	public static String[] logTitles;
	public static String[] logDetails;
	public static long[] logTimes;
	public static short[] logRect;
	public static short[] logListRect;
	public static short[] backButtonRect;
	/**
	 * 1 while the log back button is pressed, otherwise -1.
	 */
	public static int logPressState = -1;
	public static String logListKey = "logMainList";

	/**
	 * Draws the outer phase: the loading notice at stage 1, the main panel at stage 2.
	 */
	public static void updateStage() {
		if (stage == 1) {
			closePanel();
		} else if (stage == 2) {
			drawOfficerPanel();
		}
	}

	/**
	 * Draws the log sub-screen: the pending notice until the reply arrives, then the log list.
	 */
	public static void updateMain() {
		if (selectedIndex == 0) {
			TipDialog.drawTip();
		} else if (selectedIndex == 1) {
			drawLogPanel();
		}
	}

	/**
	 * Draws each visible log row as a title cell plus a time-prefixed detail line. The row height
	 * must equal the item size setLogData appends (three font heights plus 8, so 68 with a
	 * 20-pixel font); otherwise drawn rows and scroll offsets drift apart.
	 */
	public static void drawLogPanel() {
		GameFlow.currentTimeMs();
		short[] listRect = logListRect;
		DialogUi.drawDialogPanel((short) 12282);
		int fontHeight = BasePaint.getFontHeight();
		int itemCount = ScrollList.getItemCount(logListKey);
		if (logTypes != null && itemCount > 0) {
			short[] itemBounds = ScrollList.getItemBounds(logListKey);
			short itemX = itemBounds[0];
			short itemY = itemBounds[1];
			int itemW = itemBounds[2];
			short itemH = itemBounds[3];
			short itemScroll = itemBounds[4];
			int[] clip = BasePaint.getClip();
			// Draws the scroll bar at the list's right edge. When drawScrollBar returns false, the
			// clip widens by 20 so rows can use the unused bar space. Row width is narrowed by 2
			// only after this.
			int clipW = (ScrollList.drawScrollBar(logListKey, itemX + itemW, itemY, itemH) ? 0 : 20) + itemW;
			itemW -= 2;
			BasePaint.setClip(itemX, itemY, clipW, itemH);
			int textBlockH = fontHeight * 3;
			int row = textBlockH + 8;
			int logCount = logTypes.length;
			// Loops up to the smaller of the scroll-list count and the data length, so a mismatch
			// between them cannot index past logTypes.
			for (int i = 0; i < itemCount && i < logCount; i++) {
				// Item offset minus the scroll offset gives the row's y within the view. A row is
				// drawn only if part of it lies between 0 and the view height.
				int itemOffset = ScrollList.getItemOffset(logListKey, i) - itemScroll;
				if (itemOffset < itemH && itemOffset + row > 0) {
					int rowY = itemOffset + itemY;
					TipDialog.drawFramedBox(5, itemX, rowY, itemW, row);
					byte logType = logTypes[i];
					String typeTitle = logTitles[i];
					// Prefixes the detail text with the log time formatted by TipDialog.
					String logDetailText = "\u3010" + TipDialog.formatDateTimeDash(logTimes[i]) + "\u3011" + logDetails[i];
					int cellHeight = row - 4;
					int typeX = itemX + 2;
					int typeY = rowY + (row - cellHeight) / 2;
					TipDialog.drawFramedBox(5, typeX, typeY, 80, cellHeight);
					// Picks the title colour from the log type: one colour for 0, another for 1,
					// and a third for any other value.
					int typeColor = logType == 0 ? 0xff00 : logType == 1 ? 0xff0000 : 8421504;
					int titleX = typeX + (80 - BasePaint.getStringWidth(typeTitle)) / 2;
					int textY = typeY + (cellHeight - fontHeight) / 2;
					TipDialog.drawShadowText(typeTitle, titleX, textY, typeColor, 0, 0);
					int textX = typeX + 80 + 6;
					// Width left for the detail text: from 6 pixels right of the 80-wide title
					// cell to 6 pixels before the row's right edge.
					int maxTextW = itemX + itemW - 6 - textX;
					int detailW = BasePaint.getStringWidth(logDetailText);
					BasePaint.setColor(13421772);
					// Text that fits is drawn on one line, vertically centred with the title.
					// Wider text takes the wrapped path below.
					if (detailW < maxTextW) {
						BasePaint.drawString(logDetailText, textX, textY, 0);
					} else {
						// detail text too wide: wrap it, clipped to the visible list area
						int rectH = textBlockH + 4;
						// Example with a 20-pixel font: rectH is 64 and row is 68, so rectY = rowY
						// + 2. If rectY is 10 above the list top, rectH drops to 54 and the clip
						// top moves to itemY. If the box overhangs the bottom, rectH is cut to end
						// at the list bottom.
						int rectY = (row - rectH) / 2 + rowY;
						int rectClipY;
						if (rectY < itemY) {
							rectH -= itemY - rectY;
							rectClipY = itemY;
						} else {
							int listBottom = itemY + itemH;
							if (rectY + rectH > listBottom) {
								rectClipY = rectY;
								rectH = listBottom - rectY;
							} else {
								rectClipY = rectY;
							}
						}
						// Passes rectY as the text start, with rectClipY and the trimmed rectH as
						// the band inside the list.
						BasePaint.drawStrRect(logDetailText, textX, rectY, textX, rectClipY, maxTextW, rectH, 2);
					}
				}
			}
			// Restores the clip saved before the rows, so later drawing is not confined to the
			// list.
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			// With no log data, a centred message is drawn 100 pixels below the list top instead
			// of rows.
			String nodataText = Localizer.getText(2923, "di_\u5f53\u524d\u65e0\u53ef\u67e5\u770b\u65e5\u5fd7", null);
			TipDialog.drawShadowText(nodataText, listRect[0] + (listRect[2] - BasePaint.getStringWidth(nodataText)) / 2, listRect[1] + 100, 13421772, 0, 0);
		}
		short[] backButtonRect = OfficerScreen.backButtonRect;
		// Back button, drawn pressed while logPressState is 1.
		TipDialog.drawSelectableItem(backButtonRect[0], backButtonRect[1], backButtonRect[4], backButtonRect[2], 2547, logPressState == 1);
	}

	/**
	 * Draws the main panel in order: portrait area, level/rank/salary header, officer list, footer
	 * count, four buttons, and last the actionState sub-screen. The sub-screen is drawn last so it
	 * lies on top.
	 */
	public static void drawOfficerPanel() {
		int curFontHeight = DialogUi.fontHeight;
		long currentTimeMs = GameFlow.currentTimeMs();
		int realColor = DialogUi.paletteColors[2];
		short[] panelRect = OfficerScreen.panelRect;
		TipPanel.drawTitleBar(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 12416);
		short[] mainRect = OfficerScreen.mainRect;
		DialogUi.drawClippedPng(mainRect[0], mainRect[1], mainRect[2], mainRect[3]);
		short[] portraitRect = OfficerScreen.portraitRect;
		short portraitX = portraitRect[0];
		short portraitY = portraitRect[1];
		short portraitW = portraitRect[2];
		short portraitH = portraitRect[3];
		TipDialog.drawFramedBox(5, portraitX, portraitY, portraitW, portraitH);
		BaseRes.getResWidth(12342, 0);
		BaseRes.getResHeight(12342, 0);
		int imageX = portraitX + 20;
		int imageY = portraitY + (portraitH - 80) / 2;
		TipDialog.drawFramedBox(25, imageX - 2, imageY - 2, 164, 84);
		BaseRes.drawPng(12342, imageX, imageY, 0);
		short[] cardRect = OfficerScreen.cardRect;
		int cardX = cardRect[0];
		short cardY = cardRect[1];
		short cardW = cardRect[2];
		short cardH = cardRect[3];
		long remainMs;
		int nameBgKind;
		// Shows a countdown only while the limit is set and still ahead of now. remainMs / 1000
		// gives whole seconds, so 90500 ms left draws 90. The card button's label also switches on
		// this case.
		if (punishTimeLimit > 0L && (remainMs = punishTimeLimit - currentTimeMs) > 0L) {
			int iconHeight = TipDialog.getIconHeight(6);
			TipDialog.drawTimeHMS(remainMs / 1000L, 6, cardX + cardW + 10, (cardH - iconHeight) / 2 + cardY);
			nameBgKind = 2618;
		} else {
			nameBgKind = 2573;
		}
		TipDialog.drawSelectableItem(cardX, cardY, cardRect[4], cardW, nameBgKind, clickedIndex == 1);
		String levelLabel = Localizer.getText(223, "di_\u7b49\u7ea7", null);
		int levelLabelW = BasePaint.getStringWidth(levelLabel);
		// Header items are laid out leftwards from the card: a 10-pixel gap, an 80x24 value box,
		// then the label ending 5 pixels before the box.
		cardX -= 10;
		int levelBoxX = cardX - 80;
		int levelBoxY = (cardH - 24) / 2 + cardY;
		TipDialog.drawShadowText(levelLabel, levelBoxX - 5 - levelLabelW, cardY + (cardH - curFontHeight) / 2, 13408512, 0, 0);
		TipDialog.drawFramedBox(7, levelBoxX, levelBoxY, 80, 24);
		String levelText = rosterLevel + Localizer.getText(1586, "di_\u7ea7", null);
		BasePaint.setColor(13421772);
		int lvTextX = levelBoxX + (80 - BasePaint.getStringWidth(levelText)) / 2;
		int boxTextOffset = (24 - curFontHeight) / 2;
		BasePaint.drawString(levelText, lvTextX, levelBoxY + boxTextOffset, 0);
		short[] levelRect = OfficerScreen.levelRect;
		int levelRectX = levelRect[0];
		short lvbtn_y = levelRect[1];
		short lvbtnIconW = levelRect[2];
		short levelPanelH = levelRect[3];
		TipDialog.drawSelectableItem(levelRectX, lvbtn_y, levelRect[4], lvbtnIconW, 12288, clickedIndex == 2);
		// Badge at the level button's top-right corner, drawn when TaskTable.canStart reports true
		// for the kind.
		if (hasNewMark) {
			int markW = BaseRes.getResWidth(10691, 0);
			int markH = BaseRes.getResHeight(10691, 0);
			BaseRes.drawPng(10691, levelRectX + lvbtnIconW - markW / 2 - 1, lvbtn_y - markH / 2 + 3, 0);
		}
		String rankLevelText = Localizer.getText(2889, "di_\u90ce\u4e2d", null);
		int rankLevelW = BasePaint.getStringWidth(rankLevelText);
		// The rank box repeats the level-box pattern, placed left of levelRect.
		int rankName_x = levelRectX - 10 - 80;
		int rankBoxY = (levelPanelH - 24) / 2 + lvbtn_y;
		TipDialog.drawShadowText(rankLevelText, rankName_x - 5 - rankLevelW, lvbtn_y + (levelPanelH - curFontHeight) / 2, 13408512, 0, 0);
		TipDialog.drawFramedBox(7, rankName_x, rankBoxY, 80, 24);
		// A null or empty title falls back to a localized default.
		String rankLevelText2 = punishTitle;
		if (rankLevelText2 == null || rankLevelText2.equals("")) {
			rankLevelText2 = Localizer.getText(2890, "di_\u672a\u4efb\u547d", null);
		}
		BasePaint.setColor(13421772);
		int rankX = rankName_x + (80 - BasePaint.getStringWidth(rankLevelText2)) / 2;
		int rankY = rankBoxY + boxTextOffset;
		BasePaint.drawString(rankLevelText2, rankX, rankY, 0);
		String salaryLabel = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
		int salaryLabelW = BasePaint.getStringWidth(salaryLabel);
		// The salary box sits 140 pixels right of levelRect's x, on the same text line as the
		// rank.
		levelRectX += 140;
		TipDialog.drawShadowText(salaryLabel, levelRectX - 5 - salaryLabelW, rankY, 13408512, 0, 0);
		TipDialog.drawFramedBox(7, levelRectX, rankBoxY, 80, 24);
		String salaryText = TaskTable.getRound() + Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null);
		BasePaint.setColor(13421772);
		BasePaint.drawString(salaryText, levelRectX + (80 - BasePaint.getStringWidth(salaryText)) / 2, rankY, 0);
		short[] officerListRect = OfficerScreen.officerListRect;
		short listX = officerListRect[0];
		short listY = officerListRect[1];
		short listW = officerListRect[2];
		short listH = officerListRect[3];
		TipDialog.drawFramedBox(5, listX, listY, listW, listH);
		int itemCount = ScrollList.getItemCount(punishListKey);
		// Rows are drawn only when the scroll list has items and punishIds is loaded. Otherwise a
		// two-line message is centred in the list area.
		if (itemCount > 0 && punishIds != null) {
			String levelText2 = Localizer.getText(1586, "di_\u7ea7", null);
			String jobLabel = Localizer.getText(1220, "di_\u804c\u4e1a", null);
			String loyaltyLabel = Localizer.getText(2965, "di_\u516d\u90e8\u5fe0\u8bda", null);
			String rankLevelText3 = Localizer.getText(2092, "di_\u5f52\u5c5e", null);
			short[] itemBounds = ScrollList.getItemBounds(punishListKey);
			short itemX = itemBounds[0];
			short itemY = itemBounds[1];
			short itemW = itemBounds[2];
			short itemH = itemBounds[3];
			short totalH = itemBounds[4];
			int[] clip = BasePaint.getClip();
			// Same widening rule as drawLogPanel: 20 more pixels when no scroll bar is drawn.
			// handleActionState rebuilds this choice from the bounds, so change both together.
			int rowW = itemW + (ScrollList.drawScrollBar(punishListKey, itemX + itemW, itemY, itemH) ? 0 : 20);
			BasePaint.setClip(itemX, itemY, rowW, itemH);
			// Row height is bounds index 5 divided by the row count, minus a 2-pixel gap between
			// rows.
			int rowH = itemBounds[5] / ScrollList.getItemCount(punishListKey) - 2;
			int punishLen = punishIds.length;
			for (int j = 0; j < itemCount && j < punishLen; j++) {
				int listRectH = ScrollList.getItemOffset(punishListKey, j) - totalH;
				if (listRectH < itemH && listRectH + rowH > 0) {
					int rowY = listRectH + itemY;
					TipDialog.drawFramedBox(5, itemX, rowY, rowW, rowH);
					// Row icon chosen by punishRanks[j], with 0 passed to getIconOrDefault as the
					// fallback.
					short iconId = TipDialog.getIconOrDefault(punishRanks[j], 0);
					int iconW = BaseRes.getResWidth(iconId, 0);
					int iconH = BaseRes.getResHeight(iconId, 0);
					int iconX = itemX + 15;
					BaseRes.drawPng(iconId, iconX, rowY + (rowH - iconH) / 2, 0);
					String punishLevelText = punishNames[j];
					short punishLevel = punishLevels[j];
					int textX = iconX + iconW + 5;
					// Two text lines with a 2-pixel gap are centred vertically in the row. With
					// rowH 58 and a 20-pixel font, the first line starts 8 pixels below rowY.
					int levelTextY = (rowH - curFontHeight * 2 - 2) / 2 + rowY;
					BasePaint.drawString(punishLevelText + "(" + (int) punishLevel + levelText2 + ")", textX, levelTextY, 0);
					String belongText = officerNames[j] + "(" + officerOrgs[j] + ")";
					// The second column starts 150 pixels right of the first text.
					int rightX = textX + 150;
					BasePaint.setColor(13408512);
					BasePaint.drawString(rankLevelText3, rightX, levelTextY, 0);
					BasePaint.setColor(13421772);
					BasePaint.drawString(belongText, rightX + BasePaint.getStringWidth(rankLevelText3) + 5, levelTextY, 0);
					short[] skills = officerSkills[j];
					int skillCount;
					if (skills == null) {
						skillCount = 0;
					} else {
						skillCount = skills.length;
					}
					int secondY = levelTextY + curFontHeight + 2;
					BasePaint.setColor(13408512);
					BasePaint.drawString(jobLabel, textX, secondY, 0);
					int skillX = textX + BasePaint.getStringWidth(jobLabel) + 5;
					// Skill names are joined by a separator in the palette colour, each coloured
					// by its item kind. A null skill array leaves only the label on the line.
					for (int i = 0; i < skillCount; i++) {
						if (i > 0) {
							BasePaint.setColor(realColor);
							BasePaint.drawString("|", skillX, secondY, 0);
							skillX += BasePaint.getStringWidth("|");
						}
						String skillName = ItemTable.getNameOf(skills[i]);
						BasePaint.setColor(ItemTable.colorOfKind(skills[i]));
						BasePaint.drawString(skillName, skillX, secondY, 0);
						skillX += BasePaint.getStringWidth(skillName);
					}
					short score = punishScores[j];
					BasePaint.setColor(13408512);
					BasePaint.drawString(loyaltyLabel, rightX, secondY, 0);
					BasePaint.setColor(ItemTable.colorOfScore((int) score));
					BasePaint.drawString("" + (int) score, rightX + BasePaint.getStringWidth(loyaltyLabel) + 5, secondY, 0);
					short inciteCount = inciteCounts[j];
					// Incite tag: the row's count against the ConfigLoader.layout maximum, boxed
					// 280 pixels right of the text start and raised 1 pixel.
					int inciteMax = ConfigLoader.layout;
					String inciteText = Localizer.getText(3021, "re_\u5df2\u7b56\u53cd\u6b21\u6570",
							new String[][]{{"inciteNum", "" + (int) inciteCount}, {"inciteNumMax", "" + inciteMax}});
					int tagW = BasePaint.getStringWidth(inciteText) + 10;
					int tagH = curFontHeight + 2;
					textX += 280;
					secondY--;
					TipDialog.drawFramedBox(17, textX, secondY, tagW, tagH);
					BasePaint.setColor(13421772);
					BasePaint.drawString(inciteText, textX + (tagW - BasePaint.getStringWidth(inciteText)) / 2, secondY + (tagH - curFontHeight) / 2, 0);
					int btnW = TipDialog.getItemWidth(8);
					// Row button at the right of the row, drawn pressed while clickedIndex is 10
					// plus this row's index. handleActionState computes the same x and y to
					// hit-test it.
					TipDialog.drawSelectableItem(itemX + rowW - btnW - 15, rowY + (rowH - TipDialog.getItemHeight(8)) / 2, 8, btnW, 2618, clickedIndex == j + 10);
				}
			}
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			String tishi = Localizer.getText(3022, "di_\u5f53\u524d\u65e0\u6587\u5b98\u63d0\u793a1", null);
			String tishi2 = Localizer.getText(3023, "di_\u5f53\u524d\u65e0\u6587\u5b98\u63d0\u793a2", null);
			BasePaint.setColor(8421504);
			int tipY = listY + listH / 2 - curFontHeight - 30;
			BasePaint.drawString(tishi, listX + (listW - BasePaint.getStringWidth(tishi)) / 2, tipY, 0);
			BasePaint.drawString(tishi2, listX + (listW - BasePaint.getStringWidth(tishi2)) / 2, tipY + curFontHeight + 2, 0);
		}
		int footerX = listX + (listW - listW) / 2;
		int footerY = listY + listH - 30;
		TipDialog.drawFramedBox(5, footerX, footerY, listW, 30);
		// Footer shows ConfigLoader.mode against ConfigLoader.group in a 30-pixel band at the list
		// bottom. initPanels shortens the scroll area to leave room for it.
		String tishi3 = Localizer.getText(3024, "re_\u4eca\u65e5\u5df2\u7b56\u53cd\u6b21\u6570",
				new String[][]{{"inciteNum", "" + ConfigLoader.mode}, {"inciteNumMax", "" + ConfigLoader.group}});
		BasePaint.setColor(13421772);
		BasePaint.drawString(tishi3, footerX + (listW - BasePaint.getStringWidth(tishi3)) / 2, footerY + (30 - curFontHeight) / 2, 0);
		short[] rankRect = OfficerScreen.rankRect;
		TipDialog.drawSelectableItem(rankRect[0], rankRect[1], rankRect[4], rankRect[2], 3671, clickedIndex == 3);
		short[] secondBtnRect = OfficerScreen.secondBtnRect;
		TipDialog.drawSelectableItem(secondBtnRect[0], secondBtnRect[1], secondBtnRect[4], secondBtnRect[2], 12422, clickedIndex == 5);
		short[] dismissBtnRect = OfficerScreen.dismissBtnRect;
		TipDialog.drawSelectableItem(dismissBtnRect[0], dismissBtnRect[1], dismissBtnRect[4], dismissBtnRect[2], 12295, clickedIndex == 6);
		short[] bottomBtnRect = OfficerScreen.bottomBtnRect;
		TipDialog.drawSelectableItem(bottomBtnRect[0], bottomBtnRect[1], bottomBtnRect[4], bottomBtnRect[2], 2547, clickedIndex == 4);
		// Sub-screen overlay for the current actionState; 0 draws nothing more.
		byte state = actionState;
		if (state == 1) {
			OfficerPanel.drawLevelUpScreen();
		} else if (state == 2) {
			OfficerPanel.drawAppoint();
		} else if (state == 3) {
			OfficerPanel.drawPage();
		} else if (state == 4) {
			drawRankPanel();
		} else if (state == 5) {
			drawRosterPage();
		} else if (state == 6) {
			updateMain();
		}
	}

	/**
	 * Draws the officer detail sub-screen from the fields setOfficerData stored. Rows 35 pixels
	 * apart show belong, level, professions, specialty, skills and loyalty, followed by a footer,
	 * three buttons and the popup. It also creates the hit rects handlePopupState tests, so it
	 * must draw at least once before input reaches them.
	 */
	public static void drawRankPanel() {
		int curFontHeight = DialogUi.fontHeight;
		GameFlow.currentTimeMs();
		int realColor = DialogUi.paletteColors[2];
		DialogUi.drawDialogPanel((short) 12278);
		short[] panelRect = OfficerScreen.listRect;
		short panelX = panelRect[0];
		short panelY = panelRect[1];
		short panelW = panelRect[2];
		short panelH = panelRect[3];
		int contentX = panelX + 3;
		int contentY = panelY + 5;
		int contentH = panelH - 36;
		TipDialog.drawFramedBox(5, contentX, contentY, 80, contentH);
		TipDialog.drawFramedBox(5, contentX + 80 + 2, contentY, panelW - 3 - 80 - 2 - 3, contentH);
		int iconW = BaseRes.getResWidth(9005, 0);
		int iconH = BaseRes.getResHeight(9005, 0);
		int iconX = panelX + 5 + (80 - iconW) / 2;
		int iconY = DialogUi.dialogRect[4] + 40;
		BaseRes.drawPng(9005, iconX, iconY, 0);
		short officerIconId = TipDialog.getIconOrDefault(officerIcon, 0);
		int officerIconW = BaseRes.getResWidth(officerIconId, 0);
		int officerIconH = BaseRes.getResHeight(officerIconId, 0);
		// The officer icon is centred on the frame image drawn just before it.
		int officerIconX = iconX + (iconW - officerIconW) / 2;
		int officerIconY = iconY + (iconH - officerIconH) / 2;
		BaseRes.drawPng(officerIconId, officerIconX, officerIconY, 0);
		int officerNameX = officerIconX + (officerIconW - BasePaint.getStringWidth(officerName)) / 2;
		BasePaint.setColor(realColor);
		BasePaint.drawString(officerName, officerNameX, officerIconY + 5 + iconH, 0);
		String levelTextStr = Localizer.getText(1586, "di_\u7ea7", null);
		String belongTextStr = Localizer.getText(2092, "di_\u5f52\u5c5e", null);
		String dengjiTextStr = Localizer.getText(223, "di_\u7b49\u7ea7", null);
		String profTextStr = Localizer.getText(1220, "di_\u804c\u4e1a", null);
		String zhengbianTextStr = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
		String zhongchengTextStr = Localizer.getText(2966, "di_\u516d\u90e8\u5fe0\u8bda\u5ea6", null);
		String teshuTextStr = Localizer.getText(2931, "di_\u7279\u957f", null);
		String jinengTextStr = Localizer.getText(2932, "di_\u6280\u80fd", null);
		int curY = panelY + 35;
		// Offset that centres one font line within a 25-pixel row.
		int lineH = (25 - curFontHeight) / 2;
		int textW = BasePaint.getStringWidth(belongTextStr) + 3;
		int curX = panelX + 120 + 5;
		String textName = officerBelong;
		BasePaint.setColor(13408512);
		int nameY = curY + lineH;
		BasePaint.drawString(belongTextStr, curX, nameY, 0);
		BasePaint.setColor(realColor);
		int nameX = curX + textW;
		BasePaint.drawString(textName, nameX, nameY, 0);
		curY += 35;
		String levelText = officerLevel + levelTextStr;
		BasePaint.setColor(13408512);
		nameY = curY + lineH;
		BasePaint.drawString(dengjiTextStr, curX, nameY, 0);
		TipDialog.drawFramedBox(11, nameX, curY, 84, 25);
		BasePaint.setColor(realColor);
		BasePaint.drawString(levelText, (84 - BasePaint.getStringWidth(levelText)) / 2 + nameX, nameY, 0);
		curY += 35;
		short[] professions = officerProfession;
		int profCount;
		if (professions == null) {
			profCount = 0;
		} else {
			profCount = professions.length;
		}
		BasePaint.setColor(13408512);
		BasePaint.drawString(profTextStr, curX, curY + lineH, 0);
		// Hit rects are allocated once per officer, because setOfficerData nulls them. Each slot
		// is filled on the first frame with the position drawn there.
		if (rankButtonRects == null) {
			rankButtonRects = new short[profCount][];
		}
		for (int i = 0; i < profCount; i++) {
			String profName = ItemTable.getNameOf(officerProfession[i]);
			// Boxes are 84 wide on an 89-pixel pitch, so the third box (i = 2) starts at nameX +
			// 178.
			int boxX = i * 89 + nameX;
			short[][] rects = rankButtonRects;
			if (rects[i] == null) {
				rects[i] = new short[]{(short) boxX, (short) curY, (short) 84, (short) 25};
			}
			TipDialog.drawFramedBox(11, boxX, curY, 84, 25);
			BasePaint.setColor(ItemTable.colorOfKind(officerProfession[i]));
			int profW = BasePaint.getStringWidth(profName);
			int profX = boxX + (84 - profW) / 2;
			int profY = (25 - DialogUi.fontHeight) / 2 + curY;
			BasePaint.drawString(profName, profX, profY, 0);
			int lineY = profY + curFontHeight;
			BasePaint.drawLine(profX - 3, lineY, profX + profW, lineY);
		}
		curY += 35;
		String specialtyName = ItemTable.getNameOf(rankSelf);
		BasePaint.setColor(13408512);
		BasePaint.drawString(teshuTextStr, curX, curY + lineH, 0);
		TipDialog.drawFramedBox(11, nameX, curY, 84, 25);
		if (pageButtonRect == null) {
			pageButtonRect = new short[]{(short) nameX, (short) curY, (short) 84, (short) 25};
		}
		BasePaint.setColor(realColor);
		int specialtyW = BasePaint.getStringWidth(specialtyName);
		int specialtyX = (84 - specialtyW) / 2 + nameX;
		int specialtyY = (25 - DialogUi.fontHeight) / 2 + curY;
		BasePaint.drawString(specialtyName, specialtyX, specialtyY, 0);
		int specialtyLineY = specialtyY + curFontHeight;
		BasePaint.drawLine(specialtyX - 3, specialtyLineY, specialtyX + specialtyW, specialtyLineY);
		curY += 35;
		BasePaint.setColor(13408512);
		BasePaint.drawString(jinengTextStr, curX, curY + lineH, 0);
		short[] skills = skillList;
		int skillCount;
		if (skills == null) {
			skillCount = 0;
		} else {
			skillCount = skills.length;
		}
		BasePaint.setColor(realColor);
		if (skillButtonRects == null) {
			skillButtonRects = new short[skillCount][];
		}
		for (int i = 0; i < skillCount; i++) {
			String skillName = ItemTable.getNameOf(skillList[i]);
			int boxX = i * 89 + nameX;
			short[][] rects = skillButtonRects;
			if (rects[i] == null) {
				rects[i] = new short[]{(short) boxX, (short) curY, (short) 84, (short) 25};
			}
			TipDialog.drawFramedBox(11, boxX, curY, 84, 25);
			int skillW = BasePaint.getStringWidth(skillName);
			int skillX = boxX + (84 - skillW) / 2;
			int skillY = (25 - DialogUi.fontHeight) / 2 + curY;
			BasePaint.drawString(skillName, skillX, skillY, 0);
			int lineY = skillY + curFontHeight;
			BasePaint.drawLine(skillX - 3, lineY, skillX + skillW, lineY);
		}
		curY += 35;
		String scoreText = "" + punishCount;
		BasePaint.setColor(13408512);
		// Right-aligns the loyalty label to where the salary label would end, by shifting curX by
		// the difference in their widths.
		BasePaint.drawString(zhongchengTextStr, curX + BasePaint.getStringWidth(zhengbianTextStr) - BasePaint.getStringWidth(zhongchengTextStr), curY + lineH, 0);
		BasePaint.setColor(ItemTable.colorOfScore(punishCount));
		BasePaint.drawString(scoreText, nameX + 5, curY + (25 - DialogUi.fontHeight) / 2, 0);
		BasePaint.setColor(realColor);
		int footerW = panelW - 6;
		int footerX = panelX + (panelW - footerW) / 2;
		int footerY = panelY + panelH - 30;
		TipDialog.drawFramedBox(5, footerX, footerY, footerW, 30);
		String inciteText = Localizer.getText(3021, "re_\u5df2\u7b56\u53cd\u6b21\u6570",
				new String[][]{{"inciteNum", "" + inciteTotal}, {"inciteNumMax", "" + ConfigLoader.layout}});
		BasePaint.setColor(13421772);
		BasePaint.drawString(inciteText, footerX + (footerW - BasePaint.getStringWidth(inciteText)) / 2, footerY + (30 - curFontHeight) / 2, 0);
		short[] rankBtnRect = OfficerScreen.rankBtnRect;
		TipDialog.drawSelectableItem(rankBtnRect[0], rankBtnRect[1], rankBtnRect[4], rankBtnRect[2], 12423, detailSelected == 2);
		short[] placeBtnRect = OfficerScreen.placeBtnRect;
		TipDialog.drawSelectableItem(placeBtnRect[0], placeBtnRect[1], placeBtnRect[4], placeBtnRect[2], 2651, detailSelected == 3);
		short[] dateBtnRect = OfficerScreen.dateBtnRect;
		TipDialog.drawSelectableItem(dateBtnRect[0], dateBtnRect[1], dateBtnRect[4], dateBtnRect[2], 2547, detailSelected == 1);
		// Popup: a frame, a title bar one font height plus 10 tall, and the description wrapped to
		// popupW - 14 pixels. That is the same width showPopup measured, so the height it chose
		// fits.
		if (popupText != null) {
			TipDialog.drawFramedBox(30, popupX, popupY, popupW, popupH);
			int titleW = popupW - 4;
			int titleH = curFontHeight + 10;
			int titleX = popupX + 2;
			int detW = popupY + 2;
			TipDialog.drawFramedBox(5, titleX, detW, titleW, titleH);
			BasePaint.setColor(popupColor);
			String title = popupTemplate;
			int textX = titleX + 5;
			BasePaint.drawString(title, textX, (titleH - curFontHeight) / 2 + detW, 0);
			int textH = popupH - titleH - 8;
			int textY = detW + titleH + 4;
			BasePaint.setColor(realColor);
			BasePaint.drawStrRect(popupText, textX, textY, textX, textY, titleW - 10, textH, 2);
		}
		// Overlay for pageState: the upgrade menu at 1, the notice or tip at 2 to 4.
		int state = pageState;
		if (state == 1) {
			BuildPanel2.dispatchMenu();
		} else if (state == 2) {
			TipDialog.drawTip();
		} else if (state == 3) {
			TipDialog.drawTip();
		} else if (state == 4) {
			TipDialog.drawTip();
		}
	}

	/**
	 * Only roster page 0 has a view.
	 */
	public static void drawRosterPage() {
		if (rosterPage == 0) {
			drawRosterPanel();
		}
	}

	/**
	 * Draws roster rows with the same culling and clip scheme as the officer list. Each row shows
	 * name and organisation, a remaining count, a value, and a button drawn pressed while
	 * rosterSelected is 10 plus the row.
	 */
	public static void drawRosterPanel() {
		int curFontHeight = DialogUi.fontHeight;
		DialogUi.drawDialogPanel((short) 12421);
		int itemCount = ScrollList.getItemCount(officerListKey);
		long[] tempImgList = rosterIds;
		if (itemCount > 0 && tempImgList != null) {
			String tempImgId = Localizer.getText(2937, "di_\u6587\u5b98", null);
			String officerDescrip = Localizer.getText(3026, "di_\u5df2\u6709\u540d\u518c", null);
			short[] listRect = ScrollList.getItemBounds(officerListKey);
			short listX = listRect[0];
			short listY = listRect[1];
			short listW = listRect[2];
			short listH = listRect[3];
			short totalH = listRect[4];
			int[] clip = BasePaint.getClip();
			int rowW = listW + (ScrollList.drawScrollBar(officerListKey, listX + listW, listY, listH) ? 0 : 20);
			BasePaint.setClip(listX, listY, rowW, listH);
			int contentH = listRect[5] / ScrollList.getItemCount(officerListKey) - 2;
			int rosterLen = tempImgList.length;
			for (int i = 0; i < itemCount && i < rosterLen; i++) {
				int curItemOffset = ScrollList.getItemOffset(officerListKey, i) - totalH;
				if (curItemOffset < listH && curItemOffset + contentH > 0) {
					int rowY = curItemOffset + listY;
					TipDialog.drawFramedBox(5, listX, rowY, rowW, contentH);
					short logBg = TipDialog.getIconOrDefault(12413, 0);
					int logBgW = BaseRes.getResWidth(logBg, 0);
					BaseRes.drawPng(logBg, listX + 10, rowY + (contentH - BaseRes.getResHeight(logBg, 0)) / 2, 0);
					String logText = rosterNames[i] + "(" + rosterOrgs[i] + ")";
					byte logHasCount = rosterTypes[i];
					byte logUsedCount = rosterCounts[i];
					short logId = rosterScores[i];
					int logTextX = listX + logBgW + 15;
					int contentY = rowY + (contentH - curFontHeight * 2 - 2) / 2;
					BasePaint.drawString(logText, logTextX, contentY, 0);
					int secondY = contentY + curFontHeight + 2;
					BasePaint.setColor(13408512);
					BasePaint.drawString(tempImgId, logTextX, secondY, 0);
					int countX = BasePaint.getStringWidth(tempImgId) + logTextX + 5;
					BasePaint.setColor(13421772);
					// Remaining count is rosterTypes minus rosterCounts, over rosterTypes. A value
					// of 3 with 1 matching officer row draws 2/3. Byte operands are promoted to
					// int, so the subtraction is done in int.
					BasePaint.drawString(logHasCount - logUsedCount + "/" + (int) logHasCount, countX, secondY, 0);
					int rightX = logTextX + 100;
					BasePaint.setColor(13408512);
					BasePaint.drawString(officerDescrip, rightX, secondY, 0);
					BasePaint.setColor(13421772);
					BasePaint.drawString("" + (int) logId, rightX + BasePaint.getStringWidth(officerDescrip) + 5, secondY, 0);
					int btnW = TipDialog.getItemWidth(8);
					TipDialog.drawSelectableItem(listX + rowW - btnW - 15, rowY + (contentH - TipDialog.getItemHeight(8)) / 2, 8, btnW, 2899, rosterSelected == i + 10);
				}
			}
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			short[] rosterRect = OfficerScreen.rosterRect;
			short emptyX = rosterRect[0];
			short emptyY = rosterRect[1];
			short emptyW = rosterRect[2];
			short emptyH = rosterRect[3];
			String str1 = Localizer.getText(3027, "di_\u65e0\u6587\u5b98\u540d\u518c\u63d0\u793a1", null);
			String str2 = Localizer.getText(3028, "di_\u65e0\u6587\u5b98\u540d\u518c\u63d0\u793a2", null);
			BasePaint.setColor(8421504);
			int tipY = emptyY + emptyH / 2 - curFontHeight - 30;
			BasePaint.drawString(str1, (emptyW - BasePaint.getStringWidth(str1)) / 2 + emptyX, tipY, 0);
			BasePaint.drawString(str2, emptyX + (emptyW - BasePaint.getStringWidth(str2)) / 2, tipY + curFontHeight + 2, 0);
		}
		short[] rosterBtnRect = OfficerScreen.rosterBtnRect;
		TipDialog.drawSelectableItem(rosterBtnRect[0], rosterBtnRect[1], rosterBtnRect[4], rosterBtnRect[2], 2547, rosterSelected == 1);
		// Request notice, drawn while a roster request is pending.
		if (rosterDraggingState == 1) {
			TipDialog.drawTip();
		}
	}

	/**
	 * The loading phase draws only the notice opened by loadNetData.
	 */
	public static void closePanel() {
		TipDialog.drawTip();
	}

	/**
	 * Entry point: sends the first request and enters the loading phase, which updateMainState
	 * then polls.
	 */
	public static void startDataLoad() {
		loadNetData();
		stage = 1;
	}

	/**
	 * Opens a blocking notice, sends the log request and sets selectedIndex to 0 so updateDataFlow
	 * waits for the reply.
	 */
	public static void requestXingbuLog() {
		TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
		TipDialog.setCanClose(false);
		TipDialog.setVisible(false);
		XingbuProtocol.sendXingbuLogRequest();
		selectedIndex = 0;
	}

	/**
	 * Computes the main-panel layout from DialogUi, reloads officer data and rebuilds the officer
	 * scroll list. It runs when loading finishes and again after a level-up step returns 1,
	 * recomputing every rect each time.
	 */
	public static void initPanels() {
		actionState = 0;
		short[] layout = DialogUi.computeDialogLayout();
		panelRect = layout;
		clickedIndex = -1;
		int contentY = DialogUi.contentY;
		// The main area is inset 25 pixels on each side and leaves 80 below for the button row. A
		// 600x500 panel with contentY 40 gives a 550-wide, 380-tall area.
		mainRect = new short[]{
				(short) (layout[0] + 25), (short) (layout[1] + contentY + 10), (short) (panelRect[2] - 50), (short) (panelRect[3] - contentY - 80)
		};
		int x = mainRect[0] + 10;
		int y = mainRect[1] + 10;
		int w = mainRect[2] - 20;
		portraitRect = new short[]{(short) x, (short) y, (short) w, (short) 110};
		int listY = y + 110 + 2;
		// The list fills the main area below the 110-pixel portrait strip: listH is the main
		// height minus 130, so 250 for a 380-tall area.
		int listH = mainRect[3] - 110 - 20;
		officerListRect = new short[]{
				(short) x, (short) listY, (short) w, (short) listH
		};
		int actionW = TipDialog.getItemWidth(18);
		int actionH = TipDialog.getItemHeight(18);
		cardRect = new short[]{
				(short) (x + 320), (short) (y + 15), (short) actionW, (short) actionH, (short) 18
		};
		actionW = TipDialog.getItemWidth(18);
		actionH = TipDialog.getItemHeight(18);
		// levelRect shares the card's x and its bottom edge lands at y + 95, below the card.
		int levelY = y + (95 - actionH);
		levelRect = new short[]{
				cardRect[0], (short) levelY, (short) actionW, (short) actionH, cardRect[4]
		};
		actionW = TipDialog.getItemWidth(40);
		actionH = TipDialog.getItemHeight(40);
		// Bottom row: the rank and bottom buttons sit 10 pixels in from the main area's edges, the
		// second and dismiss buttons 185 in, all 12 pixels below the area.
		rankRect = new short[]{
				(short) (mainRect[0] + 10), (short) (mainRect[1] + mainRect[3] + 12), (short) actionW, (short) actionH, (short) 40
		};
		actionW = TipDialog.getItemWidth(41);
		actionH = TipDialog.getItemHeight(41);
		secondBtnRect = new short[]{
				(short) (mainRect[0] + 185), (short) (mainRect[1] + mainRect[3] + 12), (short) actionW, (short) actionH, (short) 41
		};
		actionW = TipDialog.getItemWidth(41);
		actionH = TipDialog.getItemHeight(41);
		dismissBtnRect = new short[]{
				(short) (mainRect[0] + mainRect[2] - 185 - actionW), (short) (mainRect[1] + mainRect[3] + 12), (short) actionW, (short) actionH, secondBtnRect[4]
		};
		actionW = TipDialog.getItemWidth(40);
		actionH = TipDialog.getItemHeight(40);
		bottomBtnRect = new short[]{
				(short) (mainRect[0] + mainRect[2] - actionW - 10), (short) (mainRect[1] + mainRect[3] + 12), (short) actionW, (short) actionH, rankRect[4]
		};
		// The scroll area is 5 pixels in from the list frame, 35 narrower to leave room for the
		// scroll bar, and 34 shorter to leave room for the 30-pixel footer drawn by
		// drawOfficerPanel.
		short[] officerListItemBounds = new short[]{
				(short) (x + 5), (short) (listY + 2), (short) (w - 35), (short) (listH - 30 - 4)
		};
		// loadOfficerData must run before loadPunishList, which sizes the list from punishIds. The
		// list is removed and re-added so any earlier one with old bounds is replaced.
		loadOfficerData();
		ScrollList.removeList(punishListKey);
		ScrollList.addList(punishListKey, officerListItemBounds);
		loadPunishList();
		// Clears any touch start point latched before the rebuild.
		pointerX = -1;
		pointerY = -1;
	}

	/**
	 * Builds the roster layout and list, then shows page 0.
	 */
	public static void initRoster() {
		initRosterLayout();
		rosterPage = 0;
	}

	/**
	 * Lays out the roster from DialogUi.dialogRect and resets touch state and rosterDirty, so each
	 * visit starts with no pending change.
	 */
	public static void initRosterLayout() {
		short[] dialogRect = DialogUi.dialogRect;
		short[] contentRect = {
				(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10), (short) (dialogRect[3] - DialogUi.contentY - 35)
		};
		rosterRect = new short[]{
				(short) (dialogRect[0] + 2), (short) (dialogRect[4] + 2), (short) (dialogRect[2] - 4), (short) (dialogRect[5] - 4)
		};
		int btnW = TipDialog.getItemWidth(40);
		int btnH = TipDialog.getItemHeight(40);
		// Back button at the bottom right of the content area: 10 pixels in from the right edge
		// and 8 below.
		rosterBtnRect = new short[]{
				(short) (contentRect[0] + contentRect[2] - btnW - 10), (short) (contentRect[1] + contentRect[3] + 8), (short) btnW, (short) btnH, (short) 40
		};
		short[] listBounds = new short[]{
				(short) (rosterRect[0] + 5),
				(short) (rosterRect[1] + 2),
				(short) (rosterRect[2] - 35), (short) (rosterRect[3] - 4)
		};
		ScrollList.removeList(officerListKey);
		ScrollList.addList(officerListKey, listBounds);
		// The list is re-added before loadRosterData, which clears and refills its items.
		loadRosterData();
		pointerDraggingState = -1;
		rosterPointerY = -1;
		rosterDirty = false;
		rosterDraggingState = 0;
	}

	/**
	 * Shows a blocking notice and sends the first load request. The officer list is requested only
	 * when TaskTable has no ids; otherwise loading starts at the info request.
	 */
	public static void loadNetData() {
		TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
		TipDialog.setCanClose(false);
		TipDialog.setVisible(false);
		if (TaskTable.getIds() == null) {
			OfficeProtocol.sendOfficerListRequest();
			netState = 0;
		} else {
			XingbuProtocol.sendXingbuInfoRequest();
			netState = 1;
		}
	}

	/**
	 * Points the screen's arrays at ConfigLoader's current row arrays, sharing them rather than
	 * copying, and refreshes the header values.
	 */
	public static void loadOfficerData() {
		rosterLevel = ConfigLoader.payType;
		punishTimeLimit = ConfigLoader.expireTime;
		punishTitle = TaskTable.getName(TaskTable.getTypeTargetId(ItemTable.kindC));
		punishIds = ConfigLoader.rowIds;
		punishLevels = ConfigLoader.rowKinds;
		punishNames = ConfigLoader.rowNames;
		punishRanks = ConfigLoader.rowCounts;
		officerSkills = ConfigLoader.rowSlotsA;
		punishTypes = ConfigLoader.rowValues;
		officerTraits = ConfigLoader.rowSlotsB;
		punishScores = ConfigLoader.rowFlags;
		officerIds = ConfigLoader.rowTimes;
		officerNames = ConfigLoader.rowTitles;
		officerOrgs = ConfigLoader.rowSubtitles;
		inciteCounts = ConfigLoader.rowTags;
		hasNewMark = TaskTable.canStart(ItemTable.kindC);
	}

	/**
	 * Refreshes the roster arrays and counts, for each roster id, how many entries of
	 * ConfigLoader.rowTimes equal it. Ids {7, 9} against rowTimes {7, 7, 3} give counts {2, 0}.
	 * With no rowTimes, every count stays 0.
	 */
	public static void loadRosterData() {
		long[] rosterIds = OfficerScreen.rosterIds;
		int prevCount = rosterIds != null ? rosterIds.length : 0;
		OfficerScreen.rosterIds = ConfigLoader.extraIds;
		rosterNames = ConfigLoader.extraNames;
		rosterOrgs = ConfigLoader.extraDescs;
		rosterTypes = ConfigLoader.extraFlags;
		rosterScores = ConfigLoader.extraValues;
		rosterIds = OfficerScreen.rosterIds;
		int rosterCount;
		if (rosterIds != null) {
			rosterCount = rosterIds.length;
		} else {
			rosterCount = 0;
		}
		rosterCounts = new byte[rosterCount];
		long[] punishIds = ConfigLoader.rowTimes;
		if (punishIds != null) {
			int len = punishIds.length;
			for (int i = 0; i < rosterCount; i++) {
				long rosterId = OfficerScreen.rosterIds[i];
				int usedCount = 0;
				for (int j = 0; j < len; j++) {
					if (rosterId == punishIds[j]) {
						usedCount++;
					}
				}
				rosterCounts[i] = (byte) usedCount;
			}
		}
		// Every roster row gets a 60-pixel item. setSelected to 0 is called only when the row
		// count changed, so a refresh that neither adds nor removes rows leaves the selection
		// alone.
		ScrollList.clearItems(officerListKey);
		if (OfficerScreen.rosterIds != null) {
			for (int i = 0; i < OfficerScreen.rosterIds.length; i++) {
				ScrollList.appendItemSize(officerListKey, 60);
			}
		}
		if (prevCount != rosterCount) {
			ScrollList.setSelected(officerListKey, 0);
		}
	}

	/**
	 * Rebuilds the officer scroll list with one 60-pixel item per punishIds entry and selects item
	 * 0. With null punishIds, no items are added.
	 */
	public static void loadPunishList() {
		ScrollList.clearItems(punishListKey);
		if (punishIds != null) {
			for (int i = 0; i < punishIds.length; i++) {
				ScrollList.appendItemSize(punishListKey, 60);
			}
			ScrollList.setSelected(punishListKey, 0);
		}
	}

	/**
	 * Per-frame update of the outer phase. Returns 0 when the screen should close (load aborted,
	 * or bottom button released) and -1 to stay. A load result of 10 builds the panel and moves to
	 * stage 2.
	 */
	public static int updateMainState() {
		if (stage == 1) {
			int finished = checkLoadState();
			if (finished == 10) {
				initPanels();
				stage = 2;
			} else if (finished == 0) {
				return 0;
			}
		} else if (stage == 2) {
			int result = handleActionState();
			if (result == 0) {
				return 0;
			}
			if (result == 1) {
				GameFlow.resumeScene();
			}
		}
		return -1;
	}

	/**
	 * Log sub-screen input. While waiting, pollAction returning 0 returns 0. A reply, seen as a
	 * positive xingbuLogTime, loads the log and switches to display, where handleMainTouch returns
	 * 0 once the back button is released.
	 */
	public static int updateDataFlow() {
		if (selectedIndex == 0) {
			if (TipDialog.pollAction() == 0) {
				return 0;
			}
			if (XingbuProtocol.xingbuLogTime > 0L) {
				setLogData(XingbuProtocol.xingbuLogTypes, XingbuProtocol.xingbuLogTitles, XingbuProtocol.xingbuLogContents, XingbuProtocol.xingbuLogTimes);
				selectedIndex = 1;
			}
			return -1;
		}
		if (selectedIndex == 1 && handleMainTouch() == 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * A press on the back button arms logPressState. On release it returns 0 only if armed,
	 * otherwise clears it. Other press input scrolls the log list.
	 */
	public static int handleMainTouch() {
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		if (TipDialog.isActive()) {
			TipDialog.pollAction();
			return -1;
		}
		int action = TipDialog.update();
		if (action == 0) {
			short[] rect = backButtonRect;
			if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
				rect = backButtonRect;
				TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
				logPressState = 1;
			} else {
				logPressState = -1;
			}
			if (ScrollList.getItemCount(logListKey) > 0) {
				ScrollList.processInput(logListKey, 2);
			}
		} else if (action == 2) {
			if (logPressState == 1) {
				return 0;
			}
			logPressState = -1;
		}
		return -1;
	}

	/**
	 * Input for the main panel and its sub-screens. At actionState 0, a press sets clickedIndex
	 * and a release acts on it. At other states it forwards to the sub-screen and returns to 0
	 * when that one finishes, reloading data as the result requires. Returns 0 only when the
	 * bottom button is released.
	 */
	public static int handleActionState() {
		byte state = actionState;
		if (state == 0) {
			if (TipPanel.handleReturn() == 0) {
				GameFlow.resumeScene();
			}
			// While a tip dialog is open, it takes all input.
			if (TipDialog.isActive()) {
				TipDialog.pollAction();
				return -1;
			}
			int action = TipDialog.update();
			if (action == 0) {
				int x = BaseInput.getPointX();
				int y = BaseInput.getPointY();
				// When the pointer is up, the latched start point is cleared; a new touch latches
				// its first position.
				if (x == -1) {
					pointerX = -1;
					pointerY = -1;
				} else if (pointerX == -1) {
					pointerX = x;
					pointerY = y;
				}
				// Reset on each press frame. The chain below sets at most one button, and a row
				// button found afterwards overrides it.
				clickedIndex = 0;
				if (BaseInput.isPointerAction(1, cardRect[0], cardRect[1], cardRect[2], cardRect[3])) {
					TipDialog.beginPress(cardRect[0], cardRect[1], cardRect[2], cardRect[3]);
					clickedIndex = 1;
				} else if (BaseInput.isPointerAction(1, levelRect[0], levelRect[1], levelRect[2], levelRect[3])) {
					TipDialog.beginPress(levelRect[0], levelRect[1], levelRect[2], levelRect[3]);
					clickedIndex = 2;
				} else if (BaseInput.isPointerAction(1, rankRect[0], rankRect[1], rankRect[2], rankRect[3])) {
					TipDialog.beginPress(rankRect[0], rankRect[1], rankRect[2], rankRect[3]);
					clickedIndex = 3;
				} else if (BaseInput.isPointerAction(1, bottomBtnRect[0], bottomBtnRect[1], bottomBtnRect[2], bottomBtnRect[3])) {
					TipDialog.beginPress(bottomBtnRect[0], bottomBtnRect[1], bottomBtnRect[2], bottomBtnRect[3]);
					clickedIndex = 4;
				} else if (BaseInput.isPointerAction(1, secondBtnRect[0], secondBtnRect[1], secondBtnRect[2], secondBtnRect[3])) {
					TipDialog.beginPress(secondBtnRect[0], secondBtnRect[1], secondBtnRect[2], secondBtnRect[3]);
					clickedIndex = 5;
				} else if (BaseInput.isPointerAction(1, dismissBtnRect[0], dismissBtnRect[1], dismissBtnRect[2], dismissBtnRect[3])) {
					TipDialog.beginPress(dismissBtnRect[0], dismissBtnRect[1], dismissBtnRect[2], dismissBtnRect[3]);
					clickedIndex = 6;
				}
				int curItemNum = ScrollList.getItemCount(punishListKey);
				if (curItemNum > 0 && curItemNum > 0 && punishIds != null) {
					short[] bounds = ScrollList.getItemBounds(punishListKey);
					short listX = bounds[0];
					short listY = bounds[1];
					short listW = bounds[2];
					short listH = bounds[3];
					if (BaseInput.isPointerAction(1, listX, listY, listW, listH)) {
						short scroll = bounds[4];
						int rowH = bounds[5] / curItemNum - 2;
						int punishLen = punishIds.length;
						for (int i2 = 0; i2 < curItemNum && i2 < punishLen; i2++) {
							int offsetY = ScrollList.getItemOffset(punishListKey, i2) - scroll;
							if (offsetY < listH && offsetY + rowH > 0) {
								int punishItemOffset = offsetY + listY;
								int punishIconW = TipDialog.getItemWidth(8);
								int punishIconH = TipDialog.getItemHeight(8);
								// Button x must match drawOfficerPanel's: when bounds height is
								// below index 5 no 20-pixel widening is added, otherwise it is.
								int punishIconX = listX + listW + (bounds[3] < bounds[5] ? 0 : 20) - punishIconW - 15;
								int punishIconY = punishItemOffset + (rowH - punishIconH) / 2;
								if (BaseUtil.inField(pointerX, pointerY, punishIconX, punishIconY, punishIconW, punishIconH)
										&& BaseInput.isPointerAction(1, punishIconX, punishIconY, punishIconW, punishIconH)) {
									TipDialog.beginPress(punishIconX, punishIconY, punishIconW, punishIconH);
									clickedIndex = i2 + 10;
									break;
								}
							}
						}
					}
				}
				// Scroll input is passed on every press frame, whether or not a button was hit.
				ScrollList.processInput(punishListKey, 2);
			} else if (action == 2) {
				int pgBtnTop = clickedIndex;
				if (pgBtnTop == 1) {
					OfficerPanel.selectOfficer(ItemTable.kindC);
					actionState = 1;
				} else if (pgBtnTop == 2) {
					OfficerPanel.openOfficer(ItemTable.kindC);
					actionState = 2;
				} else if (pgBtnTop == 3) {
					OfficerPanel.openPage(27);
					actionState = 3;
				} else {
					if (pgBtnTop == 4) {
						// The bottom button closes the screen.
						return 0;
					}
					if (pgBtnTop == 5) {
						initRoster();
						actionState = 5;
					} else if (pgBtnTop == 6) {
						requestXingbuLog();
						actionState = 6;
					} else if (pgBtnTop >= 10) {
						int index = pgBtnTop - 10;
						// Copies the chosen row into the detail fields. officerBelong is built as
						// the row's name followed by its organisation in parentheses.
						setOfficerData(punishIds[index], officerIds[index], officerNames[index] + "(" + officerOrgs[index] + ")", punishRanks[index],
								punishNames[index], punishLevels[index], officerSkills[index], punishTypes[index], officerTraits[index],
								punishScores[index], inciteCounts[index]);
						actionState = 4;
					}
				}
			}
		} else if (state == 1) {
			// Level-up results 0 and 1 both refresh level and expiry from TaskTable. Expiry is
			// multiplied by 1000, from seconds to milliseconds, to compare with currentTimeMs.
			// Result 1 also rebuilds the whole panel.
			int result = OfficerPanel.stepLevelUp();
			if (result == 0 || result == 1) {
				short typeValue = TaskTable.getTypeValue(ItemTable.kindC);
				long expireTime = TaskTable.getTypeExpireTime(ItemTable.kindC);
				ConfigLoader.payType = typeValue;
				ConfigLoader.expireTime = expireTime * 1000L;
				rosterLevel = ConfigLoader.payType;
				punishTimeLimit = ConfigLoader.expireTime;
				if (result == 0) {
					actionState = 0;
				} else {
					initPanels();
					actionState = 0;
				}
			}
		} else if (state == 2) {
			// After appointing, reloads officer data so the header title reflects the change.
			if (OfficerPanel.updateAppointFlow() == 0) {
				loadOfficerData();
				punishTitle = TaskTable.getName(TaskTable.getTypeTargetId(ItemTable.kindC));
				actionState = 0;
			}
		} else if (state == 3) {
			if (OfficerPanel.updatePage() == 0) {
				actionState = 0;
			}
		} else if (state == 4) {
			// Detail result 0 closes after reloading data. Results 1 and 2 follow successful
			// requests, so they also rebuild the officer list in case rows changed.
			int result = handlePopupState();
			if (result == 0) {
				loadOfficerData();
				actionState = 0;
			} else if (result == 1) {
				loadOfficerData();
				loadPunishList();
				actionState = 0;
			} else if (result == 2) {
				loadOfficerData();
				loadPunishList();
				actionState = 0;
			}
		} else if (state == 5) {
			// Roster result 1 means a request changed data, so the officer list is rebuilt; 0
			// closes without reloading.
			int result = updateRosterFlow();
			if (result == 0) {
				actionState = 0;
			} else if (result == 1) {
				loadOfficerData();
				loadPunishList();
				actionState = 0;
			}
		} else if (state == 6 && updateDataFlow() == 0) {
			actionState = 0;
		}
		return -1;
	}

	/**
	 * Detail sub-screen update driven by pageState. Returns 0 on close, 1 after an item-use reply
	 * with flag 1, 2 after the same for the confirmed request, and -1 otherwise. Other replies
	 * show the message and go back to browsing.
	 */
	public static int handlePopupState() {
		int state = pageState;
		if (state == 0) {
			// Any touch while a popup is shown hides it.
			if (popupText != null && BaseInput.getPointX() >= 0) {
				popupText = null;
			}
			if (DialogUi.checkNewsReturn() == 0) {
				return 0;
			}
			if (TipDialog.isActive()) {
				TipDialog.pollAction();
				return -1;
			}
			int touchEvent = TipDialog.update();
			if (touchEvent == 0) {
				detailSelected = -1;
				if (BaseInput.isPointerAction(1, dateBtnRect[0], dateBtnRect[1], dateBtnRect[2], dateBtnRect[3])) {
					TipDialog.beginPress(dateBtnRect[0], dateBtnRect[1], dateBtnRect[2], dateBtnRect[3]);
					detailSelected = 1;
				} else if (BaseInput.isPointerAction(1, rankBtnRect[0], rankBtnRect[1], rankBtnRect[2], rankBtnRect[3])) {
					TipDialog.beginPress(rankBtnRect[0], rankBtnRect[1], rankBtnRect[2], rankBtnRect[3]);
					detailSelected = 2;
				} else if (BaseInput.isPointerAction(1, placeBtnRect[0], placeBtnRect[1], placeBtnRect[2], placeBtnRect[3])) {
					TipDialog.beginPress(placeBtnRect[0], placeBtnRect[1], placeBtnRect[2], placeBtnRect[3]);
					detailSelected = 3;
				} else {
					// Profession, specialty and skill boxes are tested in that order; a later hit
					// overwrites detailSelected.
					if (rankButtonRects != null) {
						for (int i = 0; i < rankButtonRects.length; i++) {
							short[] rect = rankButtonRects[i];
							if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
								TipDialog.beginPress(rect[0], rect[1], rect[2], rect[3]);
								detailSelected = i + 10;
								break;
							}
						}
					}
					// pageButtonRect is created by drawRankPanel, so this relies on the detail
					// screen having been drawn since setOfficerData.
					short[] pageKey = pageButtonRect;
					if (BaseInput.isPointerAction(1, pageKey[0], pageKey[1], pageKey[2], pageKey[3])) {
						pageKey = pageButtonRect;
						TipDialog.beginPress(pageKey[0], pageKey[1], pageKey[2], pageKey[3]);
						detailSelected = 20;
					}
					if (skillButtonRects != null) {
						for (int i = 0; i < skillButtonRects.length; i++) {
							short[] skillKey = skillButtonRects[i];
							if (BaseInput.isPointerAction(1, skillKey[0], skillKey[1], skillKey[2], skillKey[3])) {
								TipDialog.beginPress(skillKey[0], skillKey[1], skillKey[2], skillKey[3]);
								detailSelected = i + 30;
								break;
							}
						}
					}
				}
				if (ScrollList.getItemCount(logListKey) > 0) {
					ScrollList.processInput(logListKey, 2);
				}
			} else if (touchEvent == 2) {
				// Tests 20 and 30-and-up before 10-and-up, because every specialty and skill code
				// also satisfies i2 >= 10.
				int i2 = detailSelected;
				if (i2 == 1) {
					return 0;
				}
				if (i2 == 2) {
					// Opens the upgrade menu and waits for its result in pageState 1.
					BuildPanel2.checkUpgradeRequirement(ItemTable.getExtraIds(), 25351);
					pageState = 1;
				} else if (i2 == 3) {
					// Confirmation tip naming the officer; pageState 3 waits for its answer.
					TipDialog.showTipWithType(Localizer.getText(3025, "re_\u653e\u5f03\u7b56\u53cd\u63d0\u793a",
							new String[][]{{"officerDetail_belong", "" + officerBelong}, {"officerDetail_name", "" + officerName}}), 0);
					TipDialog.setVisible(false);
					pageState = 3;
				} else if (i2 == 20) {
					short specialty = rankSelf;
					String name = ItemTable.getNameOf(specialty);
					String description = ItemTable.getDescription(specialty);
					int color = DialogUi.paletteColors[2];
					short[] pageButtonRect = OfficerScreen.pageButtonRect;
					// Popup anchored at the centre of the tapped box.
					showPopup(color, name, description, pageButtonRect[0] + pageButtonRect[2] / 2, pageButtonRect[1] + pageButtonRect[3] / 2);
				} else if (i2 >= 30) {
					int index = i2 - 30;
					short skill = skillList[index];
					String name = ItemTable.getNameOf(skill);
					String description = ItemTable.getDescription(skill);
					int color = DialogUi.paletteColors[2];
					short[][] rects = skillButtonRects;
					showPopup(color, name, description, rects[index][0] + rects[index][2] / 2, rects[index][1] + rects[index][3] / 2);
				} else if (i2 >= 10) {
					int index = i2 - 10;
					short profession = officerProfession[index];
					String name = ItemTable.getNameOf(profession);
					String description = ItemTable.getDescription(profession);
					int color = ItemTable.colorOfKind(profession);
					short[][] rects = rankButtonRects;
					showPopup(color, name, description, rects[index][0] + rects[index][2] / 2, rects[index][1] + rects[index][3] / 2);
				}
				// Cleared after every release, so an old code cannot fire on the next one.
				detailSelected = -1;
			}
		} else if (state == 1) {
			// Upgrade menu result 0 goes back to browsing. Result 1 sends the item-use request
			// with the chosen level and capacity for this officer.
			int back = BuildPanel2.pollItemState();
			if (back == 0) {
				pageState = 0;
			} else if (back == 1) {
				TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
				TipDialog.setCanClose(false);
				TipDialog.setVisible(false);
				OfficeProtocol.sendUseItemRequest(BuildPanel2.getLevel(), BuildPanel2.getCapacity(), timeLimit, officerUid, 0);
				pageState = 2;
			}
		} else if (state == 2) {
			// Closing the notice abandons the wait. A reply with flag 1 ends the sub-screen with
			// 1; any other flag shows the message and returns to browsing.
			if (TipDialog.pollAction() == 0) {
				pageState = 0;
			} else if (OfficeProtocol.useItemTime > 0L) {
				if (OfficeProtocol.useItemFlag == 1) {
					TipDialog.showScrollingText(OfficeProtocol.useItemMsg, 1);
					return 1;
				}
				TipDialog.showScrollingText(OfficeProtocol.useItemMsg, 1);
				pageState = 0;
			}
		} else if (state == 3) {
			// Tip answer 0 sends the request with 1 as its last argument; answer 1 returns to
			// browsing.
			int back = TipDialog.pollAction();
			if (back == 0) {
				TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
				TipDialog.setCanClose(false);
				TipDialog.setVisible(false);
				OfficeProtocol.sendUseItemRequest((short) 0, (short) 1, timeLimit, officerUid, 1);
				pageState = 4;
			} else if (back == 1) {
				pageState = 0;
			}
		} else if (state == 4) {
			if (TipDialog.pollAction() == 0) {
				pageState = 0;
			} else if (OfficeProtocol.useItemTime > 0L) {
				if (OfficeProtocol.useItemFlag == 1) {
					TipDialog.showScrollingText(OfficeProtocol.useItemMsg, 1);
					return 2;
				}
				TipDialog.showScrollingText(OfficeProtocol.useItemMsg, 1);
				pageState = 0;
			}
		}
		return -1;
	}

	/**
	 * Only page 0 handles input; its results 0 and 1 are passed up unchanged.
	 */
	public static int updateRosterFlow() {
		if (rosterPage == 0) {
			int result = handleRosterTouch();
			if (result == 0) {
				return 0;
			}
			if (result == 1) {
				return 1;
			}
		}
		return -1;
	}

	/**
	 * Roster input, built like handleActionState: a press selects the back button or a row button,
	 * and the release acts on it.
	 */
	public static int handleRosterTouch() {
		int state = rosterDraggingState;
		if (state == 0) {
			if (DialogUi.checkNewsReturn() == 0) {
				return 0;
			}
			if (TipDialog.isActive()) {
				TipDialog.pollAction();
				return -1;
			}
			int touchEvent = TipDialog.update();
			if (touchEvent == 0) {
				int x = BaseInput.getPointX();
				int y = BaseInput.getPointY();
				if (x == -1) {
					pointerDraggingState = -1;
					rosterPointerY = -1;
				} else if (pointerDraggingState == -1) {
					pointerDraggingState = x;
					rosterPointerY = y;
				}
				short[] btn = rosterBtnRect;
				// The back button needs both the latched start point and the current point inside
				// it.
				if (BaseUtil.inField(pointerDraggingState, rosterPointerY, btn[0], btn[1], btn[2], btn[3])
						&& BaseInput.isPointerAction(1, btn[0], btn[1], btn[2], btn[3])) {
					TipDialog.beginPress(btn[0], btn[1], btn[2], btn[3]);
					rosterSelected = 1;
				} else {
					rosterSelected = -1;
				}
				int itemCount = ScrollList.getItemCount(officerListKey);
				if (itemCount > 0) {
					long[] tempImgList = rosterIds;
					if (itemCount > 0 && tempImgList != null) {
						short[] bounds = ScrollList.getItemBounds(officerListKey);
						short listX = bounds[0];
						short listY = bounds[1];
						short listW = bounds[2];
						short listH = bounds[3];
						if (BaseInput.isPointerAction(1, listX, listY, listW, listH)) {
							short scroll = bounds[4];
							int rowH = bounds[5] / itemCount - 2;
							int rosterLen = tempImgList.length;
							for (int i2 = 0; i2 < itemCount && i2 < rosterLen; i2++) {
								int itemOffset = ScrollList.getItemOffset(officerListKey, i2) - scroll;
								if (itemOffset < listH && itemOffset + rowH > 0) {
									int rowY = itemOffset + listY;
									int officerBtnW = TipDialog.getItemWidth(8);
									int officerBtnH = TipDialog.getItemHeight(8);
									int officerBtnX = listX + listW + (bounds[3] < bounds[5] ? 0 : 20) - officerBtnW - 15;
									int officerBtnY = rowY + (rowH - officerBtnH) / 2;
									if (BaseUtil.inField(pointerDraggingState, rosterPointerY, officerBtnX, officerBtnY, officerBtnW, officerBtnH)
											&& BaseInput.isPointerAction(1, officerBtnX, officerBtnY, officerBtnW, officerBtnH)) {
										TipDialog.beginPress(officerBtnX, officerBtnY, officerBtnW, officerBtnH);
										rosterSelected = i2 + 10;
										break;
									}
								}
							}
						}
					}
					ScrollList.processInput(officerListKey, 2);
				}
			} else if (touchEvent == 2) {
				int pressed = rosterSelected;
				if (pressed == 1) {
					// Back returns 1 if any roster reply arrived, so the caller reloads officer
					// data; otherwise it returns 0.
					if (rosterDirty) {
						return 1;
					}
					return 0;
				}
				if (pressed >= 10) {
					TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
					TipDialog.setCanClose(false);
					TipDialog.setVisible(false);
					// Row code minus 10 gives the roster index whose id is sent.
					XingbuProtocol.sendXingbuUseRosterRequest(rosterIds[pressed - 10]);
					rosterDraggingState = 1;
				}
				rosterSelected = -1;
			}
		} else if (state == 1) {
			if (TipDialog.pollAction() == 0) {
				rosterDraggingState = 0;
			} else if (XingbuProtocol.xingbuUseRosterTime > 0L) {
				// On reply, shows the message, reloads roster counts and marks data changed. Code
				// 0 returns 1 to leave the roster; other codes stay on it.
				TipDialog.showScrollingText(XingbuProtocol.xingbuUseRosterMsg, 1);
				// 刷新
				loadRosterData();
				rosterDirty = true;
				if (XingbuProtocol.xingbuUseRosterCode == 0) {
					return 1;
				}
				rosterDraggingState = 0;
			}
		}
		return -1;
	}

	/**
	 * Returns 0 to abort (notice closed, an officer list or info error), 10 when the info reply succeeded, and
	 * -1 while waiting. A failed officer list reply aborts too.
	 */
	public static int checkLoadState() {
		if (TipDialog.pollAction() >= 0) {
			return 0;
		}
		// At netState 0, a successful officer list reply chains into the info request and moves to
		// netState 1.
		if (netState == 0) {
			if (OfficeProtocol.officerListTime > 0L && OfficeProtocol.officerListCode == 0) {
				XingbuProtocol.sendXingbuInfoRequest();
				netState = 1;
			} else if (OfficeProtocol.officerListTime > 0L) {
				return 0;
			}
		} else if (XingbuProtocol.xingbuInfoTime > 0L) {
			if (XingbuProtocol.xingbuInfoCode == 0) {
				return 10;
			}
			TipDialog.showScrollingText(XingbuProtocol.xingbuInfoMsg, 1);
			return 0;
		}
		return -1;
	}

	/**
	 * Sets the popup text and size, then places it on the side facing the screen centre. An anchor
	 * in the left half extends right and one in the right half extends left; vertical placement
	 * works the same way. On an 800-wide screen, anchorX 600 gives popupX 300. A null description
	 * leaves any earlier popup unchanged.
	 */
	public static void showPopup(int color, String name, String description, int anchorX, int anchorY) {
		if (description != null) {
			popupText = description;
			popupTemplate = name;
			popupColor = color;
			popupW = 300;
			popupH = 130;
			int titleHeight = BasePaint.getFontHeight() + 10;
			// Height grows past 130 when the wrapped text plus title bar and margins need more
			// room; the width stays 300.
			int textHeight = TipDialog.measureWrappedHeight(popupText, popupW - 14) + titleHeight + 10;
			if (textHeight > popupH) {
				popupH = textHeight;
			}
			int midX = BaseUtil.getScreenW() / 2;
			int midY = BaseUtil.getScreenH() / 2;
			if (anchorX <= midX) {
				popupX = anchorX;
			} else {
				popupX = anchorX - popupW;
			}
			if (anchorY <= midY) {
				popupY = anchorY;
			} else {
				popupY = anchorY - popupH;
			}
		}
	}

	/**
	 * Stores one officer for the detail screen and lays out its list area and a bottom row of
	 * three buttons: rankBtnRect at the left, placeBtnRect centred, dateBtnRect at the right.
	 * Nulling the lazily built rects and resetting pageState starts each officer fresh.
	 */
	public static void setOfficerData(long officerUid, long timeLimit, String officerBelong, int officerIcon, String officerName, int officerLevel, short[] officerProfession, short rankSelf, short[] skillList, int punishCount, int inciteTotal) {
		OfficerScreen.officerUid = officerUid;
		OfficerScreen.timeLimit = timeLimit;
		OfficerScreen.officerBelong = officerBelong;
		OfficerScreen.officerIcon = officerIcon;
		OfficerScreen.officerName = officerName;
		OfficerScreen.officerLevel = officerLevel;
		OfficerScreen.officerProfession = officerProfession;
		OfficerScreen.rankSelf = rankSelf;
		OfficerScreen.skillList = skillList;
		OfficerScreen.punishCount = punishCount;
		OfficerScreen.inciteTotal = inciteTotal;
		short[] panel = DialogUi.dialogRect;
		detailRect = panel;
		short[] contentRect = {
				(short) (panel[0] + 5), (short) (panel[1] + 30), (short) (panel[2] - 10), (short) (panel[3] - DialogUi.contentY - 35)
		};
		listRect = new short[]{(short) (panel[0] + 5), (short) (panel[4] + 5), (short) (panel[2] - 10), (short) (panel[5] - 5)};
		int btnW = TipDialog.getItemWidth(40), btnH = TipDialog.getItemHeight(40);
		rankBtnRect = new short[]{
				(short) (contentRect[0] + 10), (short) (contentRect[1] + contentRect[3] + 8), (short) btnW, (short) btnH, (short) 40
		};
		btnW = TipDialog.getItemWidth(40);
		btnH = TipDialog.getItemHeight(40);
		// Centred: with content width 600 and button width 100, x is contentRect[0] + 250.
		placeBtnRect = new short[]{(short) (contentRect[0] + (contentRect[2] - btnW) / 2), (short) (contentRect[1] + contentRect[3] + 8), (short) btnW, (short) btnH, (short) 40
		};
		btnW = TipDialog.getItemWidth(40);
		btnH = TipDialog.getItemHeight(40);
		dateBtnRect = new short[]{(short) (contentRect[0] + contentRect[2] - btnW - 10), (short) (contentRect[1] + contentRect[3] + 8), (short) btnW, (short) btnH, (short) 40};
		rankButtonRects = null;
		pageButtonRect = null;
		skillButtonRects = null;
		pageState = 0;
	}

	/**
	 * Stores the log arrays and rebuilds the log scroll list with one item per entry, each three
	 * font heights plus 8 tall to match drawLogPanel's row. Items are appended only when logTypes
	 * is non-null.
	 */
	public static void setLogData(byte[] logTypes, String[] logTitles, String[] logDetails, long[] logTimes) {
		OfficerScreen.logTypes = logTypes;
		OfficerScreen.logTitles = logTitles;
		OfficerScreen.logDetails = logDetails;
		OfficerScreen.logTimes = logTimes;
		logPressState = -1;
		short[] dialogRect = DialogUi.dialogRect;
		logRect = dialogRect;
		short[] contentRect = {
				(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10), (short) (dialogRect[3] - DialogUi.contentY - 35)
		};
		int listX = dialogRect[0] + 5;
		int listY = dialogRect[4] + 5;
		int listW = dialogRect[2] - 10;
		int listH = dialogRect[5] - 5;
		logListRect = new short[]{(short) listX, (short) listY, (short) listW, (short) listH};
		short[] itemBounds = {(short) (listX + 10), logListRect[1], (short) (listW - 35), logListRect[3]};
		ScrollList.removeList(logListKey);
		ScrollList.addList(logListKey, itemBounds);
		if (OfficerScreen.logTypes != null) {
			int itemNum = BasePaint.getFontHeight() * 3 + 8;
			ScrollList.clearItems(logListKey);
			for (int index = 0; index < OfficerScreen.logTypes.length; index++) {
				ScrollList.appendItemSize(logListKey, itemNum);
			}
		}
		ScrollList.setSelected(logListKey, 0);
		int btnW = TipDialog.getItemWidth(40);
		int btnH = TipDialog.getItemHeight(40);
		// Back button at the bottom right of the content area, hit-tested by handleMainTouch.
		backButtonRect = new short[]{
				(short) (contentRect[0] + contentRect[2] - btnW - 10), (short) (contentRect[1] + contentRect[3] + 8), (short) btnW, (short) btnH, (short) 40
		};
	}
}
