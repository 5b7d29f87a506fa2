package app.ui;

import app.GameFlow;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The army and country screen (scene 8) and the views that open from it and from the role and
 * map panels:
 * - the country and army info (country* and army* fields, filled by readCountryInfo and
 *   readArmyInfo),
 * - the member (official) list: openMemberView, drawByMode, updateMemberState2,
 * - the round view: openRoundView, updatePhase (draws), updateRoundState,
 * - the text panel: openIllustration, drawIllustration, checkIlluPanel,
 * - the amount entry: openAmountInput, drawAmountInput, readAmountInput.
 *
 * Every update method returns 0 when its view is left and -1 while it stays.
 * mode (getMode) tells which panel asked for the official info: 1 the role panel, 2 the fief,
 * 3 the map; it is set by setPendingAction and setAdjustMode.
 */
public class ArmyScreen2 {
	/**
	 * Command ids under which this screen's requests go into PacketBuffer.
	 */
	public static final short CMD_ARMY_INFO = 4108;
	public static final short CMD_ROUND = 4110;
	public static final int BUTTON_H = 28;
	/** Art of the return button (as the tree's other dialogs use it). */
	public static final short RETURN_ICON = 2547;

	public static int screenState;
	public static int actionStep2;
	public static int dType;
	public static int adjustSlot;
	public static int mode;
	public static int returnScreen;
	public static boolean requestPending;
	public static long requestTime;

	public static String countryName2 = "";
	public static String countryNotice2 = "";
	public static String countryLeader2 = "";
	public static String countryBanner = "";
	public static String countryBoard = "";
	public static int countryFunds;
	public static int countryPopulation;
	public static int countryRank2;
	public static int countryLevel2;
	public static int countryTerritory;
	public static String countryCreateTime = "";
	/** The tab of scene 8: 0 the player's army, n > 0 the country of list entry n - 1. */
	public static int countryTab;

	public static String armyLeader = "";
	public static String armyDeclaration = "";
	public static short armyMembers;
	public static short armyMemberLimit;
	public static long armyMerit;
	public static short armyWorldRank;
	public static short armyCountryRank;

	public static int memberPage;
	public static int memberRank;

	public static String[] roundLines = new String[0];

	public static String illuText;
	public static String[] illuLines = new String[0];
	public static int illuScroll;

	public static String amountText = "";
	public static String amountLabel = "";
	public static String[] amountLines = new String[0];
	public static long amountMin;
	public static long amountMax;
	public static long amount;

	/** Clears the whole screen state, as at logout. */
	public static void initAll() {
		screenState = 0;
		actionStep2 = 0;
		dType = 0;
		adjustSlot = 0;
		mode = 0;
		returnScreen = 0;
		requestPending = false;
		countryName2 = "";
		countryNotice2 = "";
		countryLeader2 = "";
		countryBanner = "";
		countryBoard = "";
		countryFunds = 0;
		countryPopulation = 0;
		countryRank2 = 0;
		countryLevel2 = 0;
		countryTerritory = 0;
		countryCreateTime = "";
		countryTab = 0;
		armyLeader = "";
		armyDeclaration = "";
		armyMembers = 0;
		armyMemberLimit = 0;
		armyMerit = 0L;
		armyWorldRank = 0;
		armyCountryRank = 0;
		// Also clears the member page, the rank filter and the allocation flag.
		resetView();
		roundLines = new String[0];
		// A null illuText marks the text panel as closed, the same value checkIlluPanel leaves on
		// close.
		illuText = null;
	}

	public static int getMode() {
		return mode;
	}

	/** Notes which panel waits for the official info (see getMode). */
	public static void setPendingAction(byte m) {
		mode = m;
	}

	public static void setAdjustMode(byte m) {
		mode = m;
	}

	public static void setReturnScreen(int s) {
		returnScreen = s;
	}

	/** Marks that a request of this screen was sent. */
	public static void beginRequest() {
		requestPending = true;
		// The send time is kept in requestTime; requestPending stays set until a reader stores the
		// answer.
		requestTime = BaseUtil.getCurTime();
	}

	/** Waits for the answer: screenState 1 until a reader has stored it (screenState 2). */
	public static void waitResponse() {
		screenState = 1;
	}

	// ---- scene 8: army and country ----

	/** Opens scene 8 on the player's army. */
	public static void openArmy() {
		countryTab = 0;
		screenState = 0;
		// -1 asks for the player's own army; the answer is read by readArmyInfo.
		requestArmyInfo(-1L);
	}

	public static void initCountry() {
		countryTab = 0;
		screenState = 0;
	}

	public static void setCountry(int tab) {
		countryTab = tab;
	}

	/** Asks for the info of an army; -1 is the player's own. */
	public static void requestArmyInfo(long armyId) {
		String s = "reqArmyInfo";
		BaseIO.openDos(s);
		BaseIO.writeLong(s, armyId);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_ARMY_INFO, data);
	}

	/** Reads an army info answer: leader, declaration, members, limit, merit, world and country rank. */
	public static void readArmyInfo(String struct) {
		armyLeader = BaseIO.readUTF(struct);
		armyDeclaration = BaseIO.readUTF(struct);
		armyMembers = BaseIO.readShort(struct);
		armyMemberLimit = BaseIO.readShort(struct);
		armyMerit = BaseIO.readLong(struct);
		armyWorldRank = BaseIO.readShort(struct);
		armyCountryRank = BaseIO.readShort(struct);
		// Both readers end the wait the same way: the request is no longer pending and screenState
		// 2 replaces the 1 that waitResponse set.
		requestPending = false;
		screenState = 2;
	}

	/**
	 * Reads a country info answer: name, tag, king, banner, board, funds, population, rank,
	 * level, territory and the founding time.
	 */
	public static void readCountryInfo(String struct) {
		countryName2 = BaseIO.readUTF(struct);
		countryNotice2 = BaseIO.readUTF(struct);
		countryLeader2 = BaseIO.readUTF(struct);
		countryBanner = BaseIO.readUTF(struct);
		countryBoard = BaseIO.readUTF(struct);
		countryFunds = BaseIO.readInt(struct);
		countryPopulation = BaseIO.readInt(struct);
		countryRank2 = BaseIO.readShort(struct);
		countryLevel2 = BaseIO.readShort(struct);
		countryTerritory = BaseIO.readShort(struct);
		countryCreateTime = BaseIO.readUTF(struct);
		requestPending = false;
		screenState = 2;
	}

	/** Scene 8: the army on tab 0, the country otherwise. */
	public static void drawCountry() {
		if (countryTab == 0) {
			drawArmyInfo();
		} else {
			drawCountryView();
		}
	}

	/** Scene 8 input: left/right switch the tabs, return leaves the scene (0). */
	public static int updateCountry() {
		// Left stops at tab 0. Right has no cap in this method, so the tab can rise past the
		// country list.
		if (BaseInput.isSingleKeyPressed(4) && countryTab > 0) {
			countryTab--;
		} else if (BaseInput.isSingleKeyPressed(8)) {
			countryTab++;
		}
		// The tab keys are read before the close check, so one frame can both change the tab and
		// close the scene.
		return updateArmyInfo();
	}

	public static void drawArmyInfo() {
		// The row order must match the labels the info panel expects: leader, members/limit,
		// merit, world rank, country rank, declaration.
		String[] rows = {armyLeader, armyMembers + "/" + armyMemberLimit, String.valueOf(armyMerit),
				String.valueOf(armyWorldRank), String.valueOf(armyCountryRank), armyDeclaration};
		drawInfoPanel(rows);
	}

	/** Input of the army info: return or fire closes it (0). */
	public static int updateArmyInfo() {
		int[] b = closeButtonRect();
		// 262144 is return and 65536 is fire; a tap inside the close button's rectangle counts the
		// same.
		if (BaseInput.isSingleKeyPressed(262144) || BaseInput.isSingleKeyPressed(65536)
				|| BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
			// Clears input so the closing press is not read again by the view that takes over next
			// frame.
			BaseInput.clearState();
			return 0;
		}
		return -1;
	}

	/** Shows the player's own country (its info was stored by the last readCountryInfo). */
	public static void openOwnCountry() {
		countryTab = 1;
		screenState = 2;
	}

	public static void initCountryView() {
		screenState = 2;
	}

	public static void drawCountryView() {
		// Name and tag share one row. Funds are drawn with a trailing "%".
		String[] rows = {countryName2 + "(" + countryNotice2 + ")", countryLeader2, countryBanner,
				countryFunds + "%", String.valueOf(countryPopulation), String.valueOf(countryRank2),
				String.valueOf(countryLevel2), String.valueOf(countryTerritory), countryCreateTime};
		drawInfoPanel(rows);
	}

	/** Input of the country view; leaving it resumes the scene it was opened from. */
	public static int updateCountryView() {
		if (updateArmyInfo() == 0) {
			GameFlow.resumeScene();
			return 0;
		}
		return -1;
	}

	// ---- member (official) view ----
	// The officials' list of ResourceDistributionPanel ("memberrank": its four tabs, the page that
	// its first input frame asks for, 5126) and, from its allocation button, the allocation page of
	// the members marked there.

	/** True while the allocation page is shown. */
	public static boolean allocating;

	public static void resetView() {
		memberPage = 0;
		memberRank = 0;
		allocating = false;
	}

	/** Opens the officials' list (rank 0: all). */
	public static void setMemberRank(int rank) {
		memberRank = rank;
		openMemberView();
	}

	public static void openMemberView() {
		allocating = false;
		DialogUi.computeDialogLayout();
		ResourceDistributionPanel.enterPanel();
	}

	public static void setMemberPage(int p) {
		memberPage = p;
	}

	public static void drawByMode() {
		if (allocating) {
			// Only the title differs from the allocation page other callers open.
			ResourceDistributionPanel.drawAllocation((short) 8291); // the list's own title
		} else {
			ResourceDistributionPanel.drawRankList();
		}
	}

	/** The list's input; its allocation button (2) opens the allocation page, whose return (1) comes back. 0: left. */
	public static int updateMemberState2() {
		if (allocating) {
			// handleInput gives 1 on the page's return; any other result keeps the allocation page
			// up.
			if (ResourceDistributionPanel.handleInput() == 1) {
				allocating = false;
			}
			return -1;
		}
		int r = ResourceDistributionPanel.handleRankInput();
		if (r == 2) {
			// The marked names are handed over before the flag flips, so the first allocation
			// frame already has its items.
			ResourceDistributionPanel.setItems(ResourceDistributionPanel.getPageSelectedNames());
			allocating = true;
		}
		// Every result but 0 keeps the view open, so 2 opens the allocation page without leaving.
		return r == 0 ? 0 : -1;
	}

	// ---- round view ----

	public static void openRoundView() {
		// Old lines are dropped at once, so stale text never shows while the answer is awaited.
		roundLines = new String[0];
		String s = "reqRound";
		BaseIO.openDos(s);
		BaseIO.writeByte(s, (byte) 0);
		byte[] data = BaseIO.dos2DataArray(s);
		BaseIO.closeDos(s);
		PacketBuffer.add(CMD_ROUND, data);
	}

	/** Reads the round view: a byte count of text lines. */
	public static void readRound(String struct) {
		// The count is a signed byte: a negative value gives no lines, and at most 127 lines are
		// read.
		int n = Math.max(0, (int) BaseIO.readByte(struct));
		roundLines = new String[n];
		for (int i = 0; i < n; i++) {
			roundLines[i] = BaseIO.readUTF(struct);
		}
	}

	/** Draws the round view. */
	public static void updatePhase() {
		drawInfoPanel(roundLines);
	}

	public static int updateRoundState() {
		return updateArmyInfo();
	}

	// ---- text panel ----

	/** Opens the text panel on a text (null counts as ""). */
	public static void openIllustration(String text) {
		illuText = text == null ? "" : text;
		// 60 pixels less than the screen, leaving a 30-pixel margin on each side of the text drawn
		// at x 30.
		illuLines = wrap(illuText, BaseUtil.getScreenW() - 60);
		illuScroll = 0;
	}

	/**
	 * Draws the text panel: the title (the given title text, or else the art "icon"), the text
	 * from the scroll position, and the close button.
	 */
	public static void drawIllustration(String title, short icon) {
		int sw = BaseUtil.getScreenW();
		int sh = BaseUtil.getScreenH();
		int fh = BasePaint.getFontHeight();
		drawFrame();
		if (title != null) {
			BasePaint.setColor(16383799);
			BasePaint.drawString(title, sw / 2, 25, 33);
		} else if (BaseRes.isResExist(icon)) {
			BaseRes.drawPng(icon, (sw - BaseRes.getResWidth(icon, 0)) / 2, 22, 0);
		}
		int top = 30 + fh;
		// Lines that fit between the title and the close button. Example: sh 320 and fh 16 give
		// top 46 and (320 - 46 - 28 - 30) / 18 = 12 lines.
		int visible = (sh - top - BUTTON_H - 30) / (fh + 2);
		BasePaint.setColor(16777215);
		for (int i = 0; i < visible && illuScroll + i < illuLines.length; i++) {
			BasePaint.drawString(illuLines[illuScroll + i], 30, top + i * (fh + 2), 0);
		}
		drawCloseButton();
	}

	/** Up/down scroll the text; return, fire or the close button close the panel (0). */
	public static int checkIlluPanel() {
		int fh = BasePaint.getFontHeight();
		// Must give the same count as drawIllustration: sh - 60 - fh - BUTTON_H is sh - (30 + fh)
		// - BUTTON_H - 30.
		int visible = (BaseUtil.getScreenH() - 60 - fh - BUTTON_H) / (fh + 2);
		// Down scrolls only while lines remain below the visible ones, so the last page stays
		// full.
		if (BaseInput.isSingleKeyPressed(1) && illuScroll > 0) {
			illuScroll--;
		} else if (BaseInput.isSingleKeyPressed(2) && illuScroll + visible < illuLines.length) {
			illuScroll++;
		}
		// The close check runs after scrolling, so a scroll and a close in the same frame both
		// take effect.
		if (updateArmyInfo() == 0) {
			illuText = null;
			return 0;
		}
		return -1;
	}

	// ---- amount entry ----

	/** Opens the amount entry between min and max with an explaining text and the unit's label. */
	public static void openAmountInput(long min, long max, String text, String label) {
		amountMin = min;
		// A max below min is raised to min, leaving a range of that one value.
		amountMax = Math.max(min, max);
		amount = amountMin;
		amountText = text == null ? "" : text;
		amountLabel = label == null ? "" : label;
		amountLines = wrap(amountText, BaseUtil.getScreenW() - 60);
	}

	/**
	 * Left/right change the amount by 1 and up/down by 10, kept within min and max. Returns the
	 * amount when it is confirmed (fire), -100 when the entry is cancelled (return) and -1 while
	 * it stays open.
	 */
	public static long readAmountInput() {
		// The step is applied first and clamped after. Example: amount 5, min 0, max 8, up adds
		// 10, and 15 is cut to 8.
		if (BaseInput.isSingleKeyPressed(4)) {
			amount--;
		} else if (BaseInput.isSingleKeyPressed(8)) {
			amount++;
		} else if (BaseInput.isSingleKeyPressed(1)) {
			amount += 10;
		} else if (BaseInput.isSingleKeyPressed(2)) {
			amount -= 10;
		}
		if (amount < amountMin) {
			amount = amountMin;
		}
		if (amount > amountMax) {
			amount = amountMax;
		}
		int[] b = closeButtonRect();
		// Return is checked before fire, so a frame with both pressed cancels.
		if (BaseInput.isSingleKeyPressed(262144)) {
			BaseInput.clearState();
			return -100L;
		}
		// The close button confirms here; on the other panels it closes.
		if (BaseInput.isSingleKeyPressed(65536) || BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3])) {
			BaseInput.clearState();
			return amount;
		}
		return -1L;
	}

	public static void drawAmountInput() {
		int sw = BaseUtil.getScreenW();
		int fh = BasePaint.getFontHeight();
		drawFrame();
		BasePaint.setColor(16777215);
		int y = 30;
		for (int i = 0; i < amountLines.length; i++) {
			BasePaint.drawString(amountLines[i], 30, y, 0);
			y += fh + 2;
		}
		BasePaint.setColor(16776960);
		BasePaint.drawString(amountLabel + " " + amount + "/" + amountMax, sw / 2, y + 10, 33);
		drawCloseButton();
	}

	// ---- drawing helpers ----

	public static void drawFrame() {
		int sw = BaseUtil.getScreenW();
		int sh = BaseUtil.getScreenH();
		// Covers the whole screen before the framed box is drawn over it.
		BasePaint.fillAlphaRect(0, 160, 0, 0, sw, sh);
		TipDialog.drawFramedBox(24, 15, 15, sw - 30, sh - 30);
	}

	/** A framed panel listing rows of text. */
	public static void drawInfoPanel(String[] rows) {
		int fh = BasePaint.getFontHeight();
		drawFrame();
		BasePaint.setColor(16777215);
		for (int i = 0; i < rows.length; i++) {
			BasePaint.drawString(rows[i] == null ? "" : rows[i], 30, 30 + i * (fh + 4), 0);
		}
		drawCloseButton();
	}

	public static int[] closeButtonRect() {
		int w = TipDialog.getItemWidth(40);
		int h = TipDialog.getItemHeight(40);
		// Centred horizontally, with its bottom edge 20 pixels above the screen's bottom.
		return new int[]{(BaseUtil.getScreenW() - w) / 2, BaseUtil.getScreenH() - 20 - h, w, h};
	}

	public static void drawCloseButton() {
		int[] b = closeButtonRect();
		TipDialog.drawLabeledItem(b[0], b[1], 40, b[2], RETURN_ICON, false);
	}

	/** Breaks a text into lines no wider than width; a '\n' always breaks. */
	public static String[] wrap(String text, int width) {
		java.util.Vector<String> lines = new java.util.Vector<String>();
		// A null text gives an empty array.
		if (text != null) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					// The '\n' itself is not kept. Two newlines in a row give an empty line.
					lines.addElement(line.toString());
					line.setLength(0);
					continue;
				}
				line.append(c);
				// The length > 1 test keeps a lone character that is wider than width on its own
				// line, so the loop still moves on. Example: if "abc" is too wide, "ab" is stored
				// and "c" starts the next line.
				if (line.length() > 1 && BasePaint.getStringWidth(line.toString()) > width) {
					line.setLength(line.length() - 1);
					lines.addElement(line.toString());
					line.setLength(0);
					line.append(c);
				}
			}
			// A trailing '\n' adds no empty last line.
			if (line.length() > 0) {
				lines.addElement(line.toString());
			}
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}
}
