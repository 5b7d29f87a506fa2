/*
 * Runs the soldier deployment screen as a state machine with two entry points called each frame:
 * draw() renders the current viewState and update() advances it. open() sends the info request and
 * enters the loading state. A successful response, and then an officer list when the local table
 * is missing or dirty, leads to layout(). layout() copies soldier data through refreshData() and
 * builds every rectangle that drawMain() and updateMain() share. Picking a slot opens a detail
 * view whose menu buttons lead to tip dialogs. Those dialogs send refresh requests and wait for
 * the reply, which rebuilds the layout. All state is held in static fields, so layout() must run
 * before drawMain() or updateMain() touch the rectangles.
 */
package app.army.deploy;

import app.ui.TipDialog;

import app.GameFlow;
import app.data.Localizer;
import app.data.table.GroupData;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.net.building.MilitaryBuildingProtocol;
import app.net.building.OfficeProtocol;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.VerticalScrollCache;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.ui.DialogUi;

/**
 * One screen instance exists at a time, since every field and method is static and each frame
 * reads values the previous frame left behind.
 */
public class SoldierDeployView {
    /**
     * Values of viewState: LOAD waits for the info reply, ACK waits for the officer list, DETAIL
     * shows one slot, WAIT waits for a refresh reply, CONFIRM asks about cancelling, and
     * DELAY_OPTION offers the activation choices.
     */
    static final int STATE_LOAD = 1;
    static final int STATE_MAIN = 2;
    static final int STATE_ACK = 3;
    static final int STATE_DETAIL = 4;
    static final int STATE_WAIT = 5;
    static final int STATE_CONFIRM = 6;
    static final int STATE_DELAY_OPTION = 7;

    /**
     * Written into selectedSlot when pointer state 0 begins a new hit test, so no button or slot
     * stays highlighted unless the pointer is on it.
     */
    static final int SLOT_NONE = 0;

    /**
     * Menu group key: openDetail() rebuilds this group, drawDetail() displays it and
     * updateDetail() runs it, so openDetail() must come first.
     */
    public static String LIST_DETAIL = "statusDetailCommandlist";

    public static String commanderName;
    public static int soldierTotal;
    public static int goldTotal;
    /**
     * soldierIds, soldierNames, soldierIcons and remainTimes are parallel arrays filled by
     * refreshData(), and index i in each describes the slot at slotRects[i].
     */
    public static short[] soldierIds;
    public static String[] soldierNames;
    public static int[] soldierIcons;
    /**
     * Absolute end times in milliseconds, as drawMain() subtracts the current time from them; a
     * value above zero marks the slot as active.
     */
    public static long[] remainTimes;
    /**
     * Slot index chosen in the main view, taken from selectedSlot minus 10 and bounds-checked
     * before use.
     */
    public static int selectedIndex;
    public static boolean hasBadge;
    public static int viewState;

    public static short pendingSoldierId;
    public static String pendingSoldierName;
    public static int pendingIconId;
    /**
     * Compared with the current time in drawDetail(), so it holds an end timestamp in
     * milliseconds; above zero means the slot is active, and openDetail() then offers the extend
     * and cancel buttons.
     */
    public static long pendingDurationMs;
    /**
     * Set to 1 only when the detail menu reports a selection ending in "1" during pointer state 0;
     * updateDetail() acts on the chosen item in state 2 only while it is 1.
     */
    public static int delayStage;
    /**
     * Overlay inside the main view: 0 means none, 1 to 3 are the officer panels, and 4 to 6 are
     * tip dialogs. drawMain() draws the overlay on top of the panel.
     */
    public static byte subState;

    /**
     * Four-element rectangles {x, y, width, height} in screen coordinates, rebuilt on every
     * layout() call.
     */
    public static short[] headerRect;
    public static short[] panelRect;
    public static short[] innerRect;
    public static short[] bottomRect;
    /**
     * Slot rectangles without scrolling applied; drawMain() and updateMain() add scrollOffset to
     * the y value at use.
     */
    public static short[][] slotRects;

    /**
     * Negated scroll position of the "houseInfoPanel" entry, refreshed after each scroll input in
     * updateMain().
     */
    public static int scrollOffset;
    /**
     * Where the current press started. Reset to -1 once the pointer moves more than 5 pixels, so a
     * value of 0 or more means the press still counts as a tap.
     */
    public static int touchDownY = -1;
    public static int touchDownX = -1;
    /**
     * Latest pointer position during a press that began in the slot area; -1 when no press is
     * being tracked.
     */
    public static int dragStartY = -1;
    public static int dragStartX = -1;
    public static int contentHeight;

    /**
     * Five-element button rectangles {x, y, width, height, style}; the style at index 4 is passed
     * to drawSelectableItem().
     */
    public static short[] detailRect;
    public static short[] deployRect;
    public static short[] delayRect;
    public static short[] recallRect;

    /**
     * -1 after layout(), 0 (SLOT_NONE) at the start of each hit test, 1 to 4 for the detail,
     * deploy, delay and recall buttons, and 10 plus i for slot i.
     */
    public static int selectedSlot = -1;
    public static int level;
    /**
     * Milliseconds, since refreshData() and the level-up path multiply the table's expire time by
     * 1000.
     */
    public static long endTime;

    /**
     * Draw half of the state machine. STATE_ACK, STATE_WAIT, STATE_CONFIRM and STATE_DELAY_OPTION
     * only draw whatever tip TipDialog currently holds.
     */
    public static void draw() {
        if (viewState == STATE_LOAD) {
            drawLoading();
        } else if (viewState == STATE_MAIN) {
            drawMain();
        } else if (viewState == STATE_ACK) {
            TipDialog.drawDialog();
        } else if (viewState == STATE_DETAIL) {
            drawDetail();
        } else if (viewState == STATE_WAIT) {
            TipDialog.drawDialog();
        } else if (viewState == STATE_CONFIRM) {
            TipDialog.drawDialog();
        } else if (viewState == STATE_DELAY_OPTION) {
            TipDialog.drawDialog();
        }
    }

    public static void drawMain() {
        // Font height is read once and used to centre every text line vertically inside its box.
        int h = DialogUi.fontHeight;
        long now = GameFlow.currentTimeMs();

        TipPanel.drawTitleBar(headerRect[0], headerRect[1], headerRect[2], headerRect[3], 12414);
        DialogUi.drawClippedPng(panelRect[0], panelRect[1], panelRect[2], panelRect[3]);

        int x = innerRect[0];
        int y = innerRect[1];
        int w = innerRect[2];
        int ih = innerRect[3];
        TipDialog.drawFramedBox(5, x, y, w, ih);

        BaseRes.getResWidth(12337, 0);
        BaseRes.getResHeight(12337, 0);
        // The icon area is vertically centred in the fixed 110-pixel inner box: with ih = 110 the
        // icon starts 15 pixels below the box top.
        int soldierIconX = x + 20;
        int soldierIconY = y + (ih - 80) / 2;
        TipDialog.drawFramedBox(25, soldierIconX - 2, soldierIconY - 2, 164, 84);
        BaseRes.drawPng(12337, soldierIconX, soldierIconY, 0);

        short infoX = detailRect[0];
        short infoY = detailRect[1];
        short infoW = detailRect[2];
        short infoH = detailRect[3];

        long delayNow;
        int btnRes;
        // The countdown and the alternate button image appear only while the end time lies in the
        // future; an endTime of 0 or a past time falls back to resource 2573.
        if (endTime > 0L && (delayNow = endTime - now) > 0L) {
            int h6 = TipDialog.getIconHeight(6);
            TipDialog.drawTimeHMS(delayNow / 1000L, 6, infoX + infoW + 10, infoY + (infoH - h6) / 2);
            btnRes = 2618;
        } else {
            btnRes = 2573;
        }

        TipDialog.drawSelectableItem(infoX, infoY, detailRect[4], infoW, btnRes, selectedSlot == 1);

        String levelLabel = Localizer.getText(223, "di_等级", null);
        int labelW = BasePaint.getStringWidth(levelLabel);
        int boxW = 80;
        int boxH = 24;
        // Label and value box sit left of the detail button: with infoX 400 and a 40-pixel label,
        // the 80-pixel box spans 310 to 390 and the label starts at 265.
        int labelX = infoX - 10 - boxW - 5 - labelW;
        int labelY = infoY + (infoH - h) / 2;
        int boxX = infoX - 10 - boxW;
        int boxY = infoY + (infoH - boxH) / 2;
        TipDialog.drawParsedText(levelLabel, labelX, labelY, 0xCC9900, 0, 0);
        TipDialog.drawFramedBox(7, boxX, boxY, boxW, boxH);
        String levelValue = level + Localizer.getText(1586, "di_级", null);
        BasePaint.setColor(0xCCCCCC);
        BasePaint.drawString(levelValue, boxX + (boxW - BasePaint.getStringWidth(levelValue)) / 2, boxY + (boxH - h) / 2, 0);

        infoX = deployRect[0];
        infoY = deployRect[1];
        infoW = deployRect[2];
        infoH = deployRect[3];
        TipDialog.drawSelectableItem(infoX, infoY, deployRect[4], infoW, 12288, selectedSlot == 2);

        // Badge is centred on the top-right corner of the deploy button, nudged in by a few
        // pixels.
        if (hasBadge) {
            int badgeW = BaseRes.getResWidth(10691, 0);
            int badgeH = BaseRes.getResHeight(10691, 0);
            BaseRes.drawPng(10691, infoX + infoW - badgeW / 2 - 1, infoY - badgeH / 2 + 3, 0);
        }

        String commanderLabel = Localizer.getText(2889, "di_郎中", null);
        labelW = BasePaint.getStringWidth(commanderLabel);
        labelX = infoX - 10 - boxW - 5 - labelW;
        labelY = infoY + (infoH - h) / 2;
        boxX = infoX - 10 - boxW;
        boxY = infoY + (infoH - boxH) / 2;
        TipDialog.drawParsedText(commanderLabel, labelX, labelY, 0xCC9900, 0, 0);
        TipDialog.drawFramedBox(7, boxX, boxY, boxW, boxH);
        String commanderValue = commanderName;
        if (commanderValue == null || commanderValue.equals("")) {
            commanderValue = Localizer.getText(2890, "di_未任命", null);
        }
        BasePaint.setColor(0xCCCCCC);
        BasePaint.drawString(commanderValue, boxX + (boxW - BasePaint.getStringWidth(commanderValue)) / 2, boxY + (boxH - h) / 2, 0);

        String soldierLabel = Localizer.getText(2891, "di_六部俸禄", null);
        labelW = BasePaint.getStringWidth(soldierLabel);
        // The third field is placed right of the deploy button, 140 pixels from its left edge, and
        // reuses the same 80 by 24 box size.
        labelX = infoX + 140 - 5 - labelW;
        labelY = boxY + (boxH - h) / 2;
        boxX = infoX + 140;
        boxY = infoY + (infoH - boxH) / 2;
        TipDialog.drawParsedText(soldierLabel, labelX, labelY, 0xCC9900, 0, 0);
        TipDialog.drawFramedBox(7, boxX, boxY, boxW, boxH);
        String soldierValue = TaskTable.getRound() + Localizer.getText(2892, "di_俸禄_株", null);
        BasePaint.setColor(0xCCCCCC);
        BasePaint.drawString(soldierValue, boxX + (boxW - BasePaint.getStringWidth(soldierValue)) / 2, boxY + (boxH - h) / 2, 0);

        infoX = bottomRect[0];
        infoY = bottomRect[1];
        infoW = bottomRect[2];
        infoH = bottomRect[3];
        TipDialog.drawFramedBox(5, infoX, infoY, infoW, infoH);

        // The slot grid and its footer are drawn only when layout() produced at least one slot
        // rectangle.
        if (slotRects != null && slotRects.length > 0) {
            int slotWidth = BaseRes.getResWidth(12477, 0);
            int slotHeight = BaseRes.getResHeight(12477, 0);
            int count = slotRects.length;
            int activeCount = 0;
            int[] clip = BasePaint.getClip();
            // Clip to the list area, inset 5 pixels and leaving 36 pixels at the bottom for the
            // footer, so scrolled slots cannot paint over it.
            BasePaint.setClip(infoX + 5, infoY + 5, infoW - 10, infoH - 36);
            for (int i = 0; i < count; i++) {
                int iconRes = soldierIcons[i];
                int slotX = slotRects[i][0];
                // Only y is shifted by the scroll offset; x, width and height come straight from
                // layout().
                int slotY = slotRects[i][1] + scrollOffset;
                int slotW = slotRects[i][2];
                int slotH = slotRects[i][3];
                int textH = h + 8;
                int textW = slotW - 6;
                TipDialog.drawFramedBox(22, slotX, slotY, slotW, slotH);
                int selection = selectedSlot;
                // The extra frame marks the slot whose index matches the selection code minus 10.
                if (selection >= 10 && selection - 10 == i) {
                    TipDialog.drawFramedBox(5, slotX, slotY, slotW, slotH);
                }
                int iconX = slotX + (slotW - slotWidth) / 2;
                int iconY = slotY + 10;
                BaseRes.drawPng(iconRes, iconX, iconY, 0);
                if (i >= 0 && i < soldierNames.length) {
                    // Slot captions show at most the first four characters of the name; the full
                    // name appears only in the detail view.
                    String label = soldierNames[i].substring(0, Math.min(4, soldierNames[i].length()));
                    int tipX = slotX + (slotW - textW) / 2;
                    int tipY = slotY + slotH - textH - 3;
                    int textX = tipX + (textW - BasePaint.getStringWidth(label)) / 2;
                    int textY = tipY + (textH - h) / 2;
                    // Active slots get a countdown strip on their icon and add to activeCount;
                    // inactive slots get a covering frame instead.
                    boolean hasRemain = remainTimes[i] > 0L;
                    TipDialog.drawFramedBox(17, tipX, tipY, textW, textH);
                    BasePaint.setColor(0xCCCCCC);
                    BasePaint.drawString(label, textX, textY, 0);
                    if (hasRemain) {
                        // Seconds left, taken as the stored end time minus the current time; once
                        // the end time passes, this value goes negative.
                        long sec = (remainTimes[i] - GameFlow.currentTimeMs()) / 1000L;
                        int numW = TipDialog.getTimeWidth(sec, 5);
                        int digH = TipDialog.getIconHeight(5);
                        int digY = iconY + slotHeight - digH - 2;
                        TipDialog.drawFramedBox(19, iconX, digY, slotWidth, digH + 2);
                        TipDialog.drawTimeHMS(sec, 5, iconX + (slotWidth - numW) / 2, digY + (digH + 2 - digH) / 2);
                        activeCount++;
                    } else {
                        TipDialog.drawFramedBox(10, slotX + 2, slotY + 2, slotW - 4, slotH - 4);
                    }
                }
            }
            BasePaint.setColor(0xCCCCCC);
            // Restores the clip saved before the loop so that later drawing is not cut to the list
            // area.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            // The scroll bar sits on the right edge of the rectangle registered under
            // "houseInfoPanel" in layout().
            short[] panelRectState = VerticalScrollCache.getState("houseInfoPanel");
            VerticalScrollCache.drawBar("houseInfoPanel", panelRectState[0] + panelRectState[2], panelRectState[1], panelRectState[3]);

            String tipText = Localizer.getText(3033, "di_状态激活", null) + " ";
            int footY = infoY + infoH - 30;
            TipDialog.drawFramedBox(5, infoX, footY, infoW, 30);
            // Centring uses the width of a fixed "3/3" sample rather than the real counts, so the
            // text start does not move as the numbers change.
            int footX = infoX + (infoW - BasePaint.getStringWidth(tipText + "3/3")) / 2;
            int footTextY = footY + (30 - h) / 2;
            // Shows the number of active slots over GroupData.flag.
            BasePaint.drawString(tipText + activeCount + "/" + GroupData.flag, footX, footTextY, 0);
        }

        // The delay and recall buttons sit below the panel and outside the scroll clip, so they
        // are drawn after it has been restored.
        infoX = delayRect[0];
        infoY = delayRect[1];
        infoW = delayRect[2];
        TipDialog.drawSelectableItem(infoX, infoY, delayRect[4], infoW, 3671, selectedSlot == 3);
        infoX = recallRect[0];
        infoY = recallRect[1];
        infoW = recallRect[2];
        TipDialog.drawSelectableItem(infoX, infoY, recallRect[4], infoW, 2547, selectedSlot == 4);

        // Overlays are drawn last so they cover the main panel.
        if (subState == 1) {
            OfficerPanel.drawLevelUpScreen();
        } else if (subState == 2) {
            OfficerPanel.drawAppoint();
        } else if (subState == 3) {
            OfficerPanel.drawPage();
        } else if (subState == 4) {
            TipDialog.drawDialog();
        } else if (subState == 5) {
            TipDialog.drawDialog();
        } else if (subState == 6) {
            TipDialog.drawDialog();
        }
    }

    public static void drawLoading() {
        TipDialog.drawDialog();
    }

    public static void drawDetail() {
        int h = DialogUi.fontHeight;
        DialogUi.drawDialogPanel((short) 8315);
        // The content pane is the dialog body inset by 5 pixels on each side, using the dialog
        // rectangle left by drawDialogPanel().
        int paneX = DialogUi.dialogRect[0] + 5;
        int paneY = DialogUi.dialogRect[4] + 5;
        int paneW = DialogUi.dialogRect[2] - 10;
        int paneH = DialogUi.dialogRect[5] - 10;
        TipDialog.drawFramedBox(5, paneX, paneY, paneW, paneH);

        int iconRes = pendingIconId;
        int iconWidth = BaseRes.getResWidth(iconRes, 0);
        int iconHeight = BaseRes.getResHeight(iconRes, 0);
        int textHeight = h + 8;
        // The framed box is sized from the pending icon, with 10 pixels of padding on each side
        // and room below for a caption strip.
        int boxWidth = iconWidth + 20;
        int boxHeight = iconHeight + textHeight + 20;
        int boxX = paneX + (paneW - boxWidth) / 2;
        int boxY = paneY + 10;
        int labelW = boxWidth - 6;
        TipDialog.drawFramedBox(22, boxX, boxY, boxWidth, boxHeight);
        BaseRes.drawPng(iconRes, boxX + (boxWidth - iconWidth) / 2, boxY + 10, 0);

        // The caption inside the box is cut to four characters, the same as in the grid; the full
        // name is drawn underneath.
        String label = pendingSoldierName.substring(0, Math.min(4, pendingSoldierName.length()));
        int labelX = boxX + (boxWidth - labelW) / 2;
        int labelY = boxY + boxHeight - textHeight - 3;
        int textX = labelX + (labelW - BasePaint.getStringWidth(label)) / 2;
        int textY = labelY + (textHeight - h) / 2;
        TipDialog.drawFramedBox(17, labelX, labelY, labelW, textHeight);
        BasePaint.setColor(0xCCCCCC);
        BasePaint.drawString(label, textX, textY, 0);

        int nameX = paneX + (paneW - BasePaint.getStringWidth(pendingSoldierName)) / 2;
        BasePaint.drawString(pendingSoldierName, nameX, paneY + boxHeight + 30, 0);

        // Active slots show the time left after a duration label; inactive ones show a status
        // string at the same height.
        if (pendingDurationMs > 0L) {
            BasePaint.setColor(0xCC9900);
            // The remaining seconds go negative once the stored end time passes.
            long remainSec = (pendingDurationMs - GameFlow.currentTimeMs()) / 1000L;
            String timeStr = TipDialog.formatDuration(remainSec);
            String prefix = Localizer.getText(12, "di_持续时间", null);
            int timeX = paneX + (paneW - BasePaint.getStringWidth(prefix + timeStr)) / 2;
            int timeY = paneY + paneH - 40;
            BasePaint.drawString(prefix, timeX, timeY, 0);
            BasePaint.setColor(0xCCCCCC);
            BasePaint.drawString(timeStr, timeX + BasePaint.getStringWidth(prefix) + 5, timeY, 0);
        } else {
            String status = Localizer.getText(3032, "di_未激活", null);
            BasePaint.drawString(status, paneX + (paneW - BasePaint.getStringWidth(status)) / 2, paneY + paneH - 40, 0);
        }

        // Draws the buttons that openDetail() placed in the LIST_DETAIL group.
        MenuBuffer.display(LIST_DETAIL, true);
    }

    public static void open() {
        // The request shows a loading dialog before the state is set, so checkInfoResponse() finds
        // a dialog to update on the first frame.
        requestData();
        viewState = STATE_LOAD;
    }

    public static void layout() {
        // Clears any overlay and selection, so every path that rebuilds the layout returns to a
        // plain main view.
        subState = 0;
        headerRect = DialogUi.computeDialogLayout();
        selectedSlot = -1;

        // Panel sits 25 pixels inside the dialog on each side and keeps 80 pixels at the bottom
        // for the delay and recall buttons.
        panelRect = new short[4];
        panelRect[0] = (short) (headerRect[0] + 25);
        panelRect[1] = (short) (headerRect[1] + DialogUi.contentY + 10);
        panelRect[2] = (short) (headerRect[2] - 50);
        panelRect[3] = (short) (headerRect[3] - DialogUi.contentY - 80);

        // The top info box has a fixed height of 110 pixels; the slot area below takes whatever
        // panel height is left.
        int innerHeight = 110;
        int panelX = panelRect[0] + 10;
        int panelY = panelRect[1] + 10;
        int panelW = panelRect[2] - 20;
        innerRect = new short[4];
        innerRect[0] = (short) panelX;
        innerRect[1] = (short) panelY;
        innerRect[2] = (short) panelW;
        innerRect[3] = (short) innerHeight;

        int top2 = panelY + innerHeight + 2;
        // Height of the slot area: panel height minus the info box and 20 pixels of margin,
        // starting 2 pixels under the info box.
        int bottom2 = panelRect[3] - innerHeight - 20;
        bottomRect = new short[]{(short) panelX, (short) top2, (short) panelW, (short) bottom2};

        int btnWidth = TipDialog.getItemWidth(18);
        int btnHeight = TipDialog.getItemHeight(18);
        detailRect = new short[5];
        detailRect[0] = (short) (panelX + 320);
        detailRect[1] = (short) (panelY + 15);
        detailRect[2] = (short) btnWidth;
        detailRect[3] = (short) btnHeight;
        detailRect[4] = (short) 18;

        deployRect = new short[5];
        deployRect[0] = (short) (panelX + 320);
        // Deploy button is bottom-aligned at 95 pixels into the info box, while the detail button
        // sits 15 pixels from its top.
        deployRect[1] = (short) (panelY + (95 - btnHeight));
        deployRect[2] = (short) btnWidth;
        deployRect[3] = (short) btnHeight;
        deployRect[4] = (short) 18;

        int btnSizeW = TipDialog.getItemWidth(40);
        int btnSizeH = TipDialog.getItemHeight(40);
        delayRect = new short[5];
        // Delay and recall buttons sit 12 pixels under the panel, at its left and right edges, 10
        // pixels in.
        delayRect[0] = (short) (panelRect[0] + 10);
        delayRect[1] = (short) (panelRect[1] + panelRect[3] + 12);
        delayRect[2] = (short) btnSizeW;
        delayRect[3] = (short) btnSizeH;
        delayRect[4] = (short) 40;

        recallRect = new short[5];
        recallRect[0] = (short) (panelRect[0] + panelRect[2] - btnSizeW - 10);
        recallRect[1] = (short) (panelRect[1] + panelRect[3] + 12);
        recallRect[2] = (short) btnSizeW;
        recallRect[3] = (short) btnSizeH;
        recallRect[4] = (short) 40;

        // Must run before the grid below, because the slot count comes from soldierIds.length,
        // which refreshData() rebuilds.
        refreshData();

        // lay out the soldier slots in a grid of at most four columns
        int slotWidth = BaseRes.getResWidth(12477, 0);
        int slotHeight = BaseRes.getResHeight(12477, 0);
        int gapX = 10;
        int count = soldierIds.length;
        // Despite the name, this is the usable width of the slot area, 20 pixels less than the
        // panel.
        int rows = panelW - 20;
        slotRects = new short[count][];

        int titleH = DialogUi.fontHeight + 8;
        int slotWidthTotal = slotWidth + 20;
        int slotHeightTotal = slotHeight + titleH + 20;
        // Column count is how many padded slots plus 10-pixel gaps fit in that width, capped at
        // four. With a 100-pixel slot image and a width of 580, (580 - 10) / 130 gives 4.
        int columns = (rows - gapX) / (slotWidthTotal + gapX);
        if (columns >= 4) {
            columns = 4;
        }
        int gap = (columns + 1) * gapX;
        // Leftover width is shared among the columns: with width 580, four 120-pixel slots and 50
        // pixels of gaps, each slot grows by (580 - 480 - 50) / 4 = 12 to 132.
        int slotWidthEx = slotWidthTotal + (rows - columns * slotWidthTotal - gap) / columns;
        // Rows round up, and at least one row is kept so the height sums below stay positive with
        // no slots: six slots over four columns give two rows.
        int rowCount = count / columns;
        if (count % columns != 0) {
            rowCount++;
        }
        if (rowCount == 0) {
            rowCount = 1;
        }
        // When the grid is shorter than the slot area, slots stretch to fill it. With 128-pixel
        // slots, two rows and an area height of 300, the grid measures 286, so each slot gains 7
        // pixels.
        int contentHeightEx = (slotHeightTotal + gapX) * rowCount + gapX;
        if (contentHeightEx < bottom2) {
            slotHeightTotal += (bottom2 - contentHeightEx) / rowCount;
        }

        // Horizontally centres the grid, including its outer gaps, inside the slot area.
        int startX = (rows - columns * slotWidthEx - gap) / 2 + panelX + gapX;
        int startY = top2 + gapX;
        int totalHeight = rowCount * (slotHeightTotal + gapX);
        // The grid is centred vertically only when it ends up shorter than the area; otherwise it
        // starts 10 pixels under the top and scrolls.
        if (totalHeight + gapX < bottom2) {
            startY = (bottom2 - (totalHeight + gapX)) / 2 + top2 + gapX;
        }

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columns; col++) {
                int index = row * columns + col;
                if (index < count) {
                    int slotX = startX + col * (slotWidthEx + gapX);
                    int slotY = startY + row * (slotHeightTotal + gapX);
                    slotRects[index] = new short[]{(short) slotX, (short) slotY, (short) slotWidthEx,
                            (short) slotHeightTotal};
                }
            }
        }

        contentHeight = totalHeight;
        // The scroll entry is removed and added again so that a re-layout starts from a fresh
        // entry with the new content height.
        VerticalScrollCache.removeEntry("houseInfoPanel");
        short[] scrollRect = new short[4];
        scrollRect[0] = (short) (panelX + 5);
        scrollRect[1] = (short) (top2 + 5);
        scrollRect[2] = (short) (panelW - 30);
        scrollRect[3] = (short) (bottom2 - 36);
        VerticalScrollCache.addEntry("houseInfoPanel", scrollRect);
        VerticalScrollCache.setRange("houseInfoPanel", scrollRect[2], contentHeight);
    }

    public static void requestData() {
        // The loading dialog cannot be cancelled or closed automatically, so it stays up until the
        // info reply is handled in checkInfoResponse().
        TipDialog.showLoading(Localizer.getText(2808, "di_联网数据载入中", null));
        TipDialog.setCancelable(false);
        TipDialog.setAutoClose(false);
        MilitaryBuildingProtocol.requestInfo();
    }

    public static void refreshData() {
        // Level and end time are read from the task table for ItemTable.kindA; the expire time is
        // converted from seconds to milliseconds.
        level = TaskTable.getTypeValue(ItemTable.kindA);
        endTime = TaskTable.getTypeExpireTime(ItemTable.kindA) * 1000L;

        String commander = TaskTable.getName(TaskTable.getTypeTargetId(ItemTable.kindA));
        // A null name leaves the previous commanderName in place rather than clearing it.
        if (commander != null) {
            commanderName = commander;
        }

        soldierTotal = GroupData.level;
        goldTotal = GroupData.param;
        // A null id array produces empty arrays, so layout() builds no slots and drawMain() skips
        // the grid.
        int count = GroupData.ids == null ? 0 : GroupData.ids.length;
        soldierIds = new short[count];
        soldierNames = new String[count];
        soldierIcons = new int[count];
        remainTimes = new long[count];
        for (int i = 0; i < count; i++) {
            soldierIds[i] = GroupData.ids[i];
            soldierNames[i] = GroupData.names[i];
            // The per-slot icon resource comes from GroupData.counts.
            soldierIcons[i] = GroupData.counts[i];
            remainTimes[i] = GroupData.expireTimes[i];
        }

        // Drives the badge drawn on the deploy button in drawMain().
        hasBadge = TaskTable.canStart(ItemTable.kindA);
    }

    public static int update() {
        // Returns 0 when a step hands control back to the caller and -1 in every other case.
        if (viewState == STATE_LOAD) {
            int result = checkInfoResponse();
            // Info received: the officer list is requested first when the task table is empty or
            // dirty, and ACK waits for it; otherwise the main view is built at once.
            if (result == 10) {
                viewState = STATE_ACK;
                if (TaskTable.getIds() == null || TaskTable.isDirty()) {
                    TipDialog.showLoading(Localizer.getText(2808, "di_联网数据载入中", null));
                    TipDialog.setCancelable(false);
                    TipDialog.setAutoClose(false);
                    OfficeProtocol.sendOfficerListRequest();
                } else {
                    layout();
                    viewState = STATE_MAIN;
                }
            } else if (result == 0) {
                // A dialog still open, or a failed info reply, is passed up as 0.
                return 0;
            }
        } else if (viewState == STATE_MAIN) {
            int action = updateMain();
            if (action == 0) {
                return 0;
            }
            if (action == 1) {
                GameFlow.resumeScene();
            } else if (action == 6) {
                // The stored index is bounds-checked against the current arrays before the detail
                // view opens; otherwise the view stays on main.
                int count = soldierIds == null ? 0 : soldierIds.length;
                if (selectedIndex >= 0 && selectedIndex < count) {
                    viewState = STATE_DETAIL;
                    openDetail(soldierIds[selectedIndex], remainTimes[selectedIndex], soldierNames[selectedIndex],
                            soldierIcons[selectedIndex]);
                }
            }
        } else if (viewState == STATE_ACK) {
            // While the loading dialog reports a non-negative result, the frame ends here.
            if (TipDialog.updateDialog() >= 0) {
                return 0;
            }
            // The main view is built only when the officer list has arrived with code 0; a list
            // with any other code returns 0.
            if (OfficeProtocol.officerListTime > 0L && OfficeProtocol.officerListCode == 0) {
                layout();
                viewState = STATE_MAIN;
            } else if (OfficeProtocol.officerListTime > 0L) {
                return 0;
            }
        } else if (viewState == STATE_DETAIL) {
            if (updateDetail() == 0) {
                viewState = STATE_MAIN;
            }
        } else if (viewState == STATE_WAIT) {
            // Dialog result 0 returns to the detail view; otherwise, once a refresh reply has
            // arrived, its message is shown and the whole layout is rebuilt from the new data.
            int result = TipDialog.updateDialog();
            if (result == 0) {
                viewState = STATE_DETAIL;
            } else if (MilitaryBuildingProtocol.refreshTime > 0L) {
                TipDialog.showMessage(MilitaryBuildingProtocol.refreshMessage, 1);
                refreshData();
                layout();
                viewState = STATE_MAIN;
            }
        } else if (viewState == STATE_CONFIRM) {
            // Result 1 backs out to the detail view and result 0 sends the cancel request, with
            // second argument 1, for the pending soldier.
            int result = TipDialog.updateDialog();
            if (result == 1) {
                viewState = STATE_DETAIL;
            } else if (result == 0) {
                TipDialog.showLoading(Localizer.getText(53, "di_联网数据请求", null));
                TipDialog.setCancelable(false);
                TipDialog.setAutoClose(false);
                MilitaryBuildingProtocol.requestRefresh(pendingSoldierId, 1, 0);
                viewState = STATE_WAIT;
            }
        } else if (viewState == STATE_DELAY_OPTION) {
            // Results 0 and 1 both send an activation request whose last argument equals the
            // result; result 2 backs out; any other value keeps the dialog open.
            int result = TipDialog.updateDialog();
            if (result != 0 && result != 1) {
                if (result == 2) {
                    viewState = STATE_DETAIL;
                }
            } else {
                int delay = result == 0 ? 0 : 1;
                viewState = STATE_WAIT;
                TipDialog.showLoading(Localizer.getText(53, "di_联网数据请求", null));
                TipDialog.setCancelable(false);
                TipDialog.setAutoClose(false);
                MilitaryBuildingProtocol.requestRefresh(pendingSoldierId, 0, delay);
            }
        }
        // Reached whenever no step asked to hand control back, including every state with no
        // transition this frame.
        return -1;
    }

    public static int updateMain() {
        if (subState == 0) {
            // The close check runs before the dialog check, so closing resumes the scene even
            // while a dialog is showing.
            if (TipPanel.checkClose() == 0) {
                GameFlow.resumeScene();
            }
            // A dialog shown inside the main view takes all input until it goes away.
            if (TipDialog.isDialogShowing()) {
                TipDialog.updateDialog();
                return -1;
            }
            // Pointer state 0 runs hit testing and updates the selection; state 2 acts on whatever
            // the selection holds.
            int result = TipDialog.getPointerState();
            if (result == 0) {
                // Buttons are tested in a fixed order and the first hit wins; the slot list is
                // handled only when no button was hit.
                selectedSlot = SLOT_NONE;
                if (BaseInput.isPointerAction(1, detailRect[0], detailRect[1], detailRect[2], detailRect[3])) {
                    TipDialog.markPressed(detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
                    selectedSlot = 1;
                } else if (BaseInput.isPointerAction(1, deployRect[0], deployRect[1], deployRect[2], deployRect[3])) {
                    TipDialog.markPressed(deployRect[0], deployRect[1], deployRect[2], deployRect[3]);
                    selectedSlot = 2;
                } else if (BaseInput.isPointerAction(1, delayRect[0], delayRect[1], delayRect[2], delayRect[3])) {
                    TipDialog.markPressed(delayRect[0], delayRect[1], delayRect[2], delayRect[3]);
                    selectedSlot = 3;
                } else if (BaseInput.isPointerAction(1, recallRect[0], recallRect[1], recallRect[2], recallRect[3])) {
                    TipDialog.markPressed(recallRect[0], recallRect[1], recallRect[2], recallRect[3]);
                    selectedSlot = 4;
                } else if (slotRects != null) {
                    int pointerX = BaseInput.getPointX();
                    int pointerY = BaseInput.getPointY();
                    if (touchDownX >= 0) {
                        for (int i = 0; i < slotRects.length; i++) {
                            short x = slotRects[i][0];
                            int y = slotRects[i][1] + scrollOffset;
                            short w = slotRects[i][2];
                            short hh = slotRects[i][3];
                            boolean inArea = BaseUtil.inField(touchDownX, touchDownY, 5, 5, x, y, w, hh) == 1;
                            if (!inArea) {
                                selectedSlot = i + 10;
                                if (pointerX < 0 && BaseUtil.inField(dragStartX, dragStartY, 5, 5, x, y, w, hh) != 1) {
                                    result = 2;
                                }
                                break;
                            }
                        }
                    }

                    // remember where a press inside the slot area started, to tell taps from drags
                    if (dragStartX < 0
                            && (BaseInput.isPointerAction(1, bottomRect[0] + 5, bottomRect[1] + 5, bottomRect[2],
                                    bottomRect[3] - 40)
                                    || BaseInput.isPointerAction(8, bottomRect[0] + 5, bottomRect[1] + 5,
                                    bottomRect[2], bottomRect[3] - 40))) {
                        touchDownX = pointerX;
                        touchDownY = pointerY;
                        dragStartX = pointerX;
                        dragStartY = pointerY;
                    }

                    // Each drag event moves dragStart to the pointer; once it strays more than 5
                    // pixels from the press origin, the origin is dropped and the press counts as
                    // a drag.
                    if (BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()) && dragStartX >= 0) {
                        int moveX = pointerX;
                        int moveY = pointerY;
                        dragStartX = moveX;
                        dragStartY = moveY;
                        if (BaseMath.abs(moveX - touchDownX) > 5 || BaseMath.abs(dragStartY - touchDownY) > 5) {
                            touchDownX = -1;
                            touchDownY = -1;
                        }
                    }

                    // A negative pointer x is handled as the end of the press, clearing all
                    // tracking so the next press starts fresh.
                    if (pointerX < 0) {
                        touchDownX = -1;
                        touchDownY = -1;
                        dragStartX = -1;
                        dragStartY = -1;
                    }

                    // Scroll input is applied only in the slot-list branch, and the new offset is
                    // read back at once so this frame's hit tests and drawing agree.
                    VerticalScrollCache.handleInput("houseInfoPanel", 3);
                    scrollOffset = -VerticalScrollCache.getState("houseInfoPanel")[5];
                }
            }

            // Buttons 1 to 3 open an officer overlay, button 4 returns 0 to leave the screen, and
            // a slot code returns 6 so update() opens the detail view.
            if (result == 2) {
                if (selectedSlot == 1) {
                    OfficerPanel.selectOfficer(ItemTable.kindA);
                    subState = 1;
                } else if (selectedSlot == 2) {
                    OfficerPanel.openOfficer(ItemTable.kindA);
                    subState = 2;
                } else if (selectedSlot == 3) {
                    OfficerPanel.openPage(25);
                    subState = 3;
                } else if (selectedSlot == 4) {
                    return 0;
                } else if (selectedSlot >= 10) {
                    selectedIndex = selectedSlot - 10;
                    return 6;
                }
            }
        } else if (subState == 1) {
            // On result 0 or 1 the level and end time are re-read; only result 1 rebuilds the
            // whole layout, which also resets subState and the selection.
            int result = OfficerPanel.stepLevelUp();
            if (result == 0 || result == 1) {
                short newLevel = TaskTable.getTypeValue(ItemTable.kindA);
                long newEnd = TaskTable.getTypeExpireTime(ItemTable.kindA);
                level = newLevel;
                endTime = newEnd * 1000L;
                if (result == 0) {
                    subState = 0;
                } else {
                    layout();
                    subState = 0;
                }
            }
        } else if (subState == 2) {
            int result = OfficerPanel.updateAppointFlow();
            if (result == 0) {
                // Refreshes the soldier arrays and commander name without calling layout(), so
                // slotRects stays as it was.
                refreshData();
                String commander = TaskTable.getName(TaskTable.getTypeTargetId(ItemTable.kindA));
                if (commander != null) {
                    commanderName = commander;
                }
                subState = 0;
            }
        } else if (subState == 3) {
            if (OfficerPanel.updatePage() == 0) {
                subState = 0;
            }
        } else if (subState == 4) {
            // Results 0 and 1 send an activation request whose last argument equals the result and
            // switch to the wait overlay.
            int result = TipDialog.updateDialog();
            if (result == 0 || result == 1) {
                int delay = result == 0 ? 0 : 1;
                subState = 5;
                // subState moves to 5 even when the index is out of range and no request is sent.
                int count = soldierIds == null ? 0 : soldierIds.length;
                if (selectedIndex >= 0 && selectedIndex < count) {
                    TipDialog.showLoading(Localizer.getText(53, "di_联网数据请求", null));
                    TipDialog.setCancelable(false);
                    TipDialog.setAutoClose(false);
                    MilitaryBuildingProtocol.requestRefresh(soldierIds[selectedIndex], 0, delay);
                }
            } else if (result == 2) {
                subState = 0;
            }
        } else if (subState == 5) {
            // Dialog result 0 clears the overlay; a refresh reply shows its message and rebuilds
            // the layout, which also resets subState to 0.
            if (TipDialog.updateDialog() == 0) {
                subState = 0;
            } else if (MilitaryBuildingProtocol.refreshTime > 0L) {
                TipDialog.showMessage(MilitaryBuildingProtocol.refreshMessage, 1);
                refreshData();
                layout();
                subState = 0;
            }
        } else if (subState == 6) {
            // Result 0 sends the cancel request, with second argument 1, only for a valid index;
            // result 1 closes the overlay.
            int result = TipDialog.updateDialog();
            if (result == 1) {
                subState = 0;
            } else if (result == 0) {
                int count = soldierIds == null ? 0 : soldierIds.length;
                if (selectedIndex >= 0 && selectedIndex < count) {
                    TipDialog.showLoading(Localizer.getText(53, "di_联网数据请求", null));
                    TipDialog.setCancelable(false);
                    TipDialog.setAutoClose(false);
                    MilitaryBuildingProtocol.requestRefresh(soldierIds[selectedIndex], 1, 0);
                    subState = 5;
                }
            }
        }
        return -1;
    }

    public static int checkInfoResponse() {
        // Returns 0 while the loading dialog is still active or after an error reply, 10 on
        // success, and -1 while no reply has arrived.
        if (TipDialog.updateDialog() >= 0) {
            return 0;
        }
        if (MilitaryBuildingProtocol.infoResponseTime > 0L) {
            if (MilitaryBuildingProtocol.infoResult == 0) {
                return 10;
            }
            // An error reply shows the server message in a new dialog, which the next call updates
            // through the check above.
            TipDialog.showMessage(MilitaryBuildingProtocol.infoMessage, 1);
            return 0;
        }
        return -1;
    }

    public static int updateDetail() {
        // Returns 0 to send update() back to the main view, either from the dialog's own return
        // check or from the return button.
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int result = TipDialog.getPointerState();
        if (result == 0) {
            delayStage = 0;
            // In pointer state 0 the menu runs; a selection ending in "2" clears the input state,
            // and one ending in "1" arms delayStage for the release.
            String selection = MenuBuffer.runMenu(LIST_DETAIL, 3);
            if (selection.endsWith("2")) {
                BaseInput.clearState();
            } else if (selection.endsWith("1")) {
                delayStage = 1;
                return -1;
            }
        }
        // Items are matched by prefix, so the soldier id suffix added in openDetail() does not
        // matter.
        if (result == 2 && delayStage == 1) {
            byte idx = MenuBuffer.getSelected(LIST_DETAIL);
            String cmd = MenuBuffer.getItem(LIST_DETAIL, idx);
            if (cmd.startsWith("SoliderDepmentDelayBtn_") || cmd.startsWith("SoliderDepmentDetailActivityBtn_")) {
                String[] buttonText = {12426 + "", 12401 + "", 2547 + ""};
                short[] buttonCommand = {12426, 12401, 2547};
                // Costs are reduced by GroupData.sequence percent: with soldierTotal 500 and
                // sequence 20, needNum is 500 × 80 / 100 = 400.
                int needNum = soldierTotal * (100 - GroupData.sequence) / 100;
                int needGold = goldTotal * (100 - GroupData.sequence) / 100;
                String tipMsg = Localizer.getText(3029, "re_兵部状态激活提示1", new String[][]{{"needNum", "" + needNum},
                        {"needGoldNum", "" + needGold}});
                if (cmd.startsWith("SoliderDepmentDelayBtn_")) {
                    tipMsg = Localizer.getText(3030, "re_兵部状态激活提示2",
                            new String[][]{{"needNum", "" + needNum}, {"needGoldNum", "" + needGold}});
                }
                // Three buttons follow; update() in DELAY_OPTION reads the dialog result as 0, 1
                // or 2.
                TipDialog.showList(tipMsg, buttonText, buttonCommand, new String[]{"", "", ""}, 4);
                viewState = STATE_DELAY_OPTION;
            } else if (cmd.startsWith("SoliderDepmentCacleBtn_")) {
                // Cancelling goes through a confirmation tip, and STATE_CONFIRM sends the request
                // only on result 0.
                TipDialog.showTipCommand(Localizer.getText(3031, "di_兵部取消状态提示", null), 0);
                viewState = STATE_CONFIRM;
            } else {
                // Any other item, such as the return button, leaves the detail view.
                return 0;
            }
        }
        return -1;
    }

    public static void openDetail(short soldierId, long durationMs, String soldierName, int iconId) {
        // These fields feed drawDetail() and the requests sent from the CONFIRM and DELAY_OPTION
        // states.
        pendingSoldierId = soldierId;
        pendingDurationMs = durationMs;
        pendingSoldierName = soldierName;
        pendingIconId = iconId;

        int itemW = TipDialog.getItemWidth(40);
        int itemH = TipDialog.getItemHeight(40);
        // The menu group is cleared and recreated, so buttons from a previous slot do not carry
        // over.
        MenuBuffer.removeMenu(LIST_DETAIL, true);
        MenuBuffer.addGroup(LIST_DETAIL);

        String buttonId = "SoliderDepmentActivityBtn_" + soldierId;
        // Buttons share one bottom row inside the dialog, 15 pixels from its bottom edge; the
        // return button sits at the right end.
        int btnX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - itemW - 15;
        int btnY = DialogUi.dialogRect[1] + DialogUi.dialogRect[3] - itemH - 15;
        CommandBuffer.add("SoliderDepmentReturnBtn", 40, 2547, 2547, "", itemW);
        MenuBuffer.addPositionedItem(LIST_DETAIL, "SoliderDepmentReturnBtn", btnX, btnY);

        // Active slots get extend and cancel buttons at the left and centre; inactive slots get a
        // single activate button at the left.
        if (durationMs > 0L) {
            int leftX = DialogUi.dialogRect[0] + 15;
            String delayId = "SoliderDepmentDelayBtn_" + soldierId;
            CommandBuffer.add(delayId, 40, 2579, 2579, "", itemW);
            MenuBuffer.addPositionedItem(LIST_DETAIL, delayId, leftX, btnY);

            int centerX = DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - itemW) / 2;
            String cancelId = "SoliderDepmentCacleBtn_" + soldierId;
            CommandBuffer.add(cancelId, 40, 2569, 2569, "", itemW);
            MenuBuffer.addPositionedItem(LIST_DETAIL, cancelId, centerX, btnY);
        } else {
            String detailId = "SoliderDepmentDetailActivityBtn_" + soldierId;
            int leftX = DialogUi.dialogRect[0] + 15;
            CommandBuffer.add(detailId, 40, 3818, 3818, "", itemW);
            MenuBuffer.addPositionedItem(LIST_DETAIL, detailId, leftX, btnY);
        }
    }
}
