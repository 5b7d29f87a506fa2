/*
 * Draws and drives the famous-list screen: a left column of entry rows, a detail panel for the
 * selected row, and a footer with left and right page arrows around a page counter. layout
 * computes all geometry into the static fields, registers the touch commands and requests the
 * first page. render draws each frame from those fields, and update polls input, syncs paging from
 * GameAccess and sends page or visit requests. Entry data is read through GameAccess by row index,
 * and selectedRow ties the framed row in drawList to what drawDetails shows. layout must run
 * before render, because the rect arrays stay null until it does.
 */
package app.ui2;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.Localizer;
import app.ui.ArmyScreen2;
import app.ui.DialogUi;
import app.ui.PlayerSession;
import app.ui.TipDialog;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.net.request.FamousProtocol;

import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class ShopPanel {
    public static boolean showingInfo;
    public static int     rowCount;
    public static int     itemCount;
    public static int     focusIndex;
    public static int     pageIndex;
    public static int     panelWidth;
    public static int     rowHeight;
    public static int     rowGap;
    public static int     padding;
    public static int     columnWidth;
    public static short[] leftRect;
    public static short[] rightRect;
    public static short[] detailRect;
    public static int     selectedRow;
    public static int     pageNumber;

    public static final short[][] iconIds = {{7970, 7971}, {7980, 7981}};
    public static int fontId;

    static {
        BaseRes.getResHeight(iconIds[1][0], 0);
        fontId = DialogUi.smallFontSize;
    }

    /**
     * Zeroes the paging counters and drops the registered command groups; update calls it on both
     * paths that return 0.
     */
    public static void resetState() {
        rowCount   = 0;
        pageIndex  = 0;
        itemCount  = 0;
        focusIndex = 0;
        CommandGroupTable.removeGroup("", true);
        CommandGroupTable.removeGroup("", true);
    }

    /**
     * Sets the small font for the whole frame and restores the default at the end, so later
     * drawing is unaffected. When showingInfo is set, only the illustration is drawn in place of
     * the list screen. The tip overlay is handled after the panel so that it draws on top.
     */
    public static void render() {
        BasePaint.setFont(0, fontId);
        if (showingInfo) {
            ArmyScreen2.drawIllustration(null, (short) 8313);
        } else {
            drawInfo();
        }
        if (TipDialog.isTipVisible()) TipDialog.hide();
        if (TipDialog.isActive()) TipDialog.drawTip();
        BasePaint.resetDefaultFont();
    }

    public static void drawInfo() {
        TipDialog.drawFramedBox(24,
            DialogUi.dialogRect[0] - 20,
            DialogUi.dialogRect[1] + DialogUi.padding - 5,
            DialogUi.dialogRect[2] + 40,
            DialogUi.dialogRect[3] - DialogUi.padding + 5);
        TipDialog.drawSelectableItem(
            DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1],
            DialogUi.cornerRadius, DialogUi.dialogRect[2] + 40,
            0x2921, false);
        DialogUi.drawNewsIcon();
        drawList();

        // Each arrow image swaps to its highlighted variant when the group's selected index is 2
        // or 3. These are the third and fourth commands registered in layout, which sit at
        // leftRect and rightRect.
        String group = CommandGroupTable.getSelectedGroup();
        int selectedIdx = (group != null && group.equals(""))
            ? CommandGroupTable.getSelectedIndex() : -1;

        int leftGfx = (selectedIdx == 2) ? 0x280b : 0x280a;
        BaseRes.drawPng(leftGfx, leftRect[0], leftRect[1], 2);

        int rightGfx = (selectedIdx == 3) ? 0x280b : 0x280a;
        BaseRes.drawPng(rightGfx, rightRect[0], rightRect[1], 0);

        // The counter over detailRect shows pageIndex out of focusIndex. It is skipped until
        // focusIndex is positive; layout sets it to -1, so the counter appears only after update
        // has read a page count.
        if (focusIndex > 0) {
            DialogUi.drawSpinner(
                detailRect[0] + detailRect[2] / 2, detailRect[1],
                pageIndex, focusIndex);
        }

        drawDetails();
        CommandGroupTable.executeGroup("");
    }

    /**
     * Draws the list column. While no page count is known it shows a single placeholder message.
     * Otherwise it draws one row panel per entry from the top, spaced rowHeight + rowGap apart to
     * match the touch rows registered in layout.
     */
    public static void drawList() {
        DialogUi.drawClippedPng(DialogUi.dialogRect[0], DialogUi.dialogRect[4],
            columnWidth, DialogUi.dialogRect[5]);
        if (focusIndex <= 0) {
            TipDialog.drawPanel(4,
                DialogUi.dialogRect[0]+5, DialogUi.dialogRect[4]+5,
                columnWidth-10, DialogUi.dialogRect[5]-10);
            TipDialog.drawColoredString(
                Localizer.getText(5, "", null),
                DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10,
                0x000000, 0xcccccc);
            return;
        }
        int[] iconIds = new int[5];
        int   iw = BaseRes.getResWidth(iconIds[0], 0);
        int   ih = BaseRes.getResHeight(iconIds[0], 0);
        int   cx = DialogUi.dialogRect[0] + 5;
        int   cy = DialogUi.dialogRect[4] + rowGap;
        for (int i = 0; i < itemCount; ++i) {
            short cat      = GameAccess.getPrice(i);
            String name    = GameAccess.getName(i);
            String lvStr   = (int) GameAccess.getLevel(i) + Localizer.getText(0x632, "", null);
            String subtitle = lvStr + GeneralStore.getTitle(GameAccess.getCount(i));

            // ranks above 4 share the icon slots 0, 1 and 4
            short xIdx;
            // Examples: rank 3 uses slot 3, rank 5 uses slot 4, rank 6 or 8 uses slot 1, and rank
            // 7 uses slot 0.
            if (cat <= 4) {
                xIdx = cat;
            } else if (cat == 6 || cat == 8) {
                xIdx = 1;
            } else {
                xIdx = (cat == 5) ? (short) 4 : 0;
            }

            TipDialog.drawPanel(4, cx, cy, panelWidth, rowHeight);
            BasePaint.setColor(0xe7ce72);
            // Name and subtitle are centred in the row width left after a 10-pixel margin and the
            // icon. For example, panelWidth 120, iw 20 and a 40-pixel name give an offset of
            // (120-10-20-40)/2 = 25.
            BasePaint.drawString(name,
                cx + (panelWidth - 10 - iw - BasePaint.getStringWidth(name)) / 2,
                cy + 3, 0);
            BasePaint.drawString(subtitle,
                cx + (panelWidth - 10 - iw - BasePaint.getStringWidth(subtitle)) / 2,
                cy + BasePaint.getFontHeight() + 6, 0);
            BaseRes.drawPng(iconIds[xIdx],
                panelWidth + cx - 5 - iw,
                cy + (rowHeight - ih) / 2, 0);

            // The selection frame is drawn after the row and is 3 pixels larger on each side, so
            // it outlines the row.
            if (selectedRow == i) {
                TipDialog.drawPanel(3, cx - 3, cy - 3,
                    panelWidth + 6, rowHeight + 6);
            }
            cy += rowHeight + rowGap;
        }
    }

    /**
     * Draws the right-hand detail panel for selectedRow: a title block with badge, name and level
     * line, then a description image split into three equal bands, then a grid of six stat values
     * below it. Before the page count is known, only the placeholder is shown.
     */
    public static void drawDetails() {
        DialogUi.drawClippedPng(DialogUi.dialogRect[0] + columnWidth + 5,
            DialogUi.dialogRect[4],
            DialogUi.dialogRect[2] - columnWidth - 5,
            DialogUi.dialogRect[5]);
        if (focusIndex <= 0) {
            TipDialog.drawPanel(4,
                DialogUi.dialogRect[0] + columnWidth + 5 + 5,
                DialogUi.dialogRect[4] + 5,
                DialogUi.dialogRect[2] - columnWidth - 5 - 10,
                DialogUi.dialogRect[5] - 10);
            TipDialog.drawColoredString(
                Localizer.getText(5, "", null),
                DialogUi.dialogRect[0] + columnWidth + 15,
                DialogUi.dialogRect[4] + 10,
                0x000000, 0xcccccc);
            return;
        }

        int panelX = DialogUi.dialogRect[0] + columnWidth + 5 + 5;
        int panelY = DialogUi.dialogRect[4] + 10;
        int panelW = DialogUi.dialogRect[2] - columnWidth - 5 - 10;

        int itemDescW = BaseRes.getResWidth(0x2920, 0);
        int itemDescH = BaseRes.getResHeight(0x2920, 0);
        // titleRowH is the height left in the panel below the title image and the description
        // image; the stat loop later splits it into three rows.
        int titleRowH = DialogUi.dialogRect[5] - 10
            - BaseRes.getResHeight(0x232d, 0) - itemDescH - 5 - 10;
        int iconW = BaseRes.getResWidth(0x230f, 0);
        int iconH = BaseRes.getResHeight(0x230f, 0);

        int titleIconSize = 0x232d;
        int nameX = panelX + 5;
        int nameY = panelY;
        BaseRes.drawPng(titleIconSize, nameX, nameY, 0);
        short nameBadge = GameAccess.getStars(selectedRow);
        BaseRes.drawPng(nameBadge, panelX + 10, nameY + 5, 0);

        String itemName = GameAccess.getName(selectedRow);
        int textX = panelX + 15;
        BasePaint.drawString(itemName,
            textX + BaseRes.getResWidth(0x232d, 0),
            nameY + 5, 0);

        String subTitle = (int) GameAccess.getLevel(selectedRow)
            + Localizer.getText(0x632, "", null)
            + GeneralStore.getTitle(GameAccess.getCount(selectedRow));
        BasePaint.drawString(subTitle,
            textX + BaseRes.getResWidth(0x232d, 0),
            nameY + BasePaint.getFontHeight() + 5, 0);

        String[] descLabels = {
            GameAccess.getDescription(selectedRow),
            "" + GameAccess.getExp(selectedRow),
            (int) GameAccess.getPrice(selectedRow)
                + Localizer.getText(0x8f9, "", null)
        };
        short[] descIcons = {0x230f, 0x2316, 0x230b};

        int descY = nameY + (BaseRes.getResHeight(0x232d, 0) + 5);
        int descX = panelX
            + (panelW - itemDescW) / 2;

        BaseRes.drawPng(0x2920, descX, descY, 0);
        int tagW = itemDescW - iconW - 15;
        int tagH = BasePaint.getFontHeight() + 6;

        // The offsets (h/3 - x)/2, (h - x)/2 and (5h/3 - x)/2 centre an element on the middle of
        // the first, second and third band of the description image. With itemDescH 90, the
        // centres fall at 15, 45 and 75.
        BaseRes.drawPng(descIcons[0],
            descX + 5,
            descY + (itemDescH / 3 - iconH) / 2, 0);
        TipDialog.drawPanel(2,
            descX + iconW + 10,
            descY + (itemDescH / 3 - tagH) / 2,
            tagW, tagH);
        BasePaint.drawString(descLabels[0],
            descX + iconW + 15,
            descY + (itemDescH / 3 - BasePaint.getFontHeight()) / 2, 0);

        BaseRes.drawPng(descIcons[1],
            descX + 5,
            descY + (itemDescH - iconH) / 2, 0);
        TipDialog.drawPanel(2,
            descX + iconW + 10,
            descY + (itemDescH - tagH) / 2,
            tagW, tagH);
        BasePaint.drawString(descLabels[1],
            descX + iconW + 15,
            descY + (itemDescH - BasePaint.getFontHeight()) / 2, 0);

        BaseRes.drawPng(descIcons[2],
            descX + 5,
            descY + (itemDescH * 5 / 3 - iconH) / 2, 0);
        TipDialog.drawPanel(2,
            descX + iconW + 10,
            descY + (itemDescH * 5 / 3 - tagH) / 2,
            tagW, tagH);
        BasePaint.drawString(descLabels[2],
            descX + iconW + 15,
            descY + (itemDescH * 5 / 3 - BasePaint.getFontHeight()) / 2, 0);

        int statY = descY + itemDescH;
        short[] statIcons = new short[6];
        String[] statValues = {
            "" + (int) GameAccess.getValue(selectedRow),
            "" + (int) GameAccess.getCost(selectedRow),
            "" + (int) GameAccess.getDamage(selectedRow),
            "" + (int) GameAccess.getArmor(selectedRow),
            "" + (int) GameAccess.getRange(selectedRow),
            "" + (int) GameAccess.getKind(selectedRow)
        };

        BasePaint.setColor(0xcccccc);
        // The stat area is split into two columns; each value box is the column width less the
        // icon label width and a 10-pixel margin.
        int colW = (panelW - 15) / 2;
        int statLabelW = iconW + 5;
        int statBoxW = colW - statLabelW - 10;

        // Each pass draws one stat row, with value col*2 on the left and col*2+1 on the right, so
        // three passes cover all six values. After each pass the row moves down a third of
        // titleRowH.
        for (int col = 0; col < 3; ++col) {
            int lx = nameX + statLabelW;
            int ly = statY + (titleRowH / 3 - tagH) / 2;
            TipDialog.drawPanel(2, lx, ly, statBoxW, tagH);

            int rx = panelX + panelW / 2 + 5 + statLabelW;
            TipDialog.drawPanel(2, rx, ly, statBoxW, tagH);

            int idx = col * 2;
            BaseRes.drawPng(statIcons[idx],
                nameX,
                statY + (titleRowH / 3 - iconH) / 2, 0);
            BasePaint.drawString(statValues[idx],
                lx + (statBoxW - BasePaint.getStringWidth(statValues[idx])) / 2,
                statY + (titleRowH / 3 - BasePaint.getFontHeight()) / 2, 0);

            BaseRes.drawPng(statIcons[idx + 1],
                panelX + panelW / 2 + 5,
                statY + (titleRowH / 3 - iconH) / 2, 0);
            BasePaint.drawString(statValues[idx + 1],
                rx + (statBoxW - BasePaint.getStringWidth(statValues[idx + 1])) / 2,
                statY + (titleRowH / 3 - BasePaint.getFontHeight()) / 2, 0);

            statY += titleRowH / 3;
        }
    }

    public static int getPage() { return pageNumber; }

    /**
     * Opens the famous-generals list as FirstMenuScreen's entry 3 does: the list is asked for and
     * the screen (scene 79) opens from the answer (GameAccess.onConfirm).
     */
    public static void open() {
        // Counters and command groups are reset before the request, so the screen starts empty.
        // The request asks for page 1 and passes pageNumber as the second argument.
        resetState();
        TipDialog.showLoading(Localizer.getText(2287, "di_\u8bf7\u6c42\u540d\u5c06\u5217\u8868", null));
        FamousProtocol.requestFamousListCountry(1, getPage());
    }

    /**
     * Refreshes fontId, which render uses, then rebuilds the whole layout.
     */
    public static void restore() {
        fontId = DialogUi.smallFontSize;
        layout();
    }

    /**
     * Computes all panel geometry from dialogRect and image sizes, rebuilds both command groups,
     * resets paging and requests the first page. Each row is tall enough for two text lines plus 9
     * pixels.
     */
    public static void layout() {
        int coinW   = BaseRes.getResWidth(0x2831, 0) + BaseRes.getResWidth(0x2830, 0) * 2;
        padding     = 5;
        rowHeight   = BasePaint.getFontHeight() * 2 + 9;
        // The row panel is as wide as the larger of two widths: text plus icon, or the footer
        // strip of two arrows plus the counter area.
        panelWidth  = BaseMath.max(BasePaint.getStringWidth("") + BaseRes.getResWidth(0x201b, 0) + padding,
                                   BaseRes.getResWidth(0x280a, 0) * 2 + coinW);
        columnWidth = padding * 2 + panelWidth;

        // If the detail side would be narrower than the description image, the column is shrunk so
        // the image still fits, and the row panels lose that width.
        if (DialogUi.dialogRect[2] - columnWidth - 5 - 10 < BaseRes.getResWidth(0x2920, 0)) {
            columnWidth = DialogUi.dialogRect[2] - 5 - 10 - BaseRes.getResWidth(0x2920, 0);
            panelWidth  = columnWidth - padding * 2;
        }

        // The footer strip is centred under the row panels. The counter area is centred and the
        // left arrow starts one arrow width before it; detailRect and rightRect then follow from
        // left to right.
        short gapX   = (short) (DialogUi.dialogRect[0] + padding
                            + (panelWidth - coinW) / 2
                            - BaseRes.getResWidth(0x280a, 0));
        short footerY = (short) (DialogUi.dialogRect[4] + DialogUi.dialogRect[5]
                            - 5 - BaseRes.getResHeight(0x280a, 0));

        leftRect   = new short[]{gapX, footerY,
                                  (short) BaseRes.getResWidth(0x280a, 0),
                                  (short) BaseRes.getResHeight(0x280a, 0)};
        detailRect = new short[]{(short) (leftRect[0] + leftRect[2]), footerY,
                                  (short) coinW,
                                  leftRect[3]};
        rightRect  = new short[]{(short) (detailRect[0] + detailRect[2]), footerY,
                                  leftRect[2],
                                  leftRect[3]};

        rowGap   = 5;
        // Fits as many rows as the height above the footer allows, then spreads the leftover
        // height evenly over rowCount + 1 gaps. For example, dialogRect[5] 200, arrow height 20
        // and rowHeight 33 leave 175: rowCount = 175/38 = 4 and rowGap = (175-132)/5 = 8.
        rowCount = (DialogUi.dialogRect[5] - 5 - leftRect[3]) / (rowGap + rowHeight);
        rowGap   = (DialogUi.dialogRect[5] - 5 - leftRect[3] - rowHeight * rowCount) / (rowCount + 1);
        // focusIndex and itemCount are set negative so that update reloads them from GameAccess on
        // its next call; the page counter stays hidden until then.
        pageIndex  = 1;
        focusIndex = -1;
        itemCount  = -1;

        int cancelW = TipDialog.measureWidth(17);
        String groupName = "";
        CommandGroupTable.removeGroup(groupName, true);
        if (CommandGroupTable.addGroup(groupName) == 0) {
            String confirmCmd = "";
            CommandTable.addCommand(confirmCmd, 17, 0x09f3, 0x09f3);
            CommandTable.addCommand(confirmCmd, 17, 0x21ef, 0x21ef);

            String pageCmd = confirmCmd;
            CommandTable.addCommandValues(pageCmd, leftRect[2], leftRect[3]);
            String rightCmd = confirmCmd;
            CommandTable.addCommandValues(rightCmd, rightRect[2], rightRect[3]);

            // Four commands are registered: a button at the right edge, one at the left edge, then
            // the two arrows. update handles handleTouch results 0 to 3 as close, tip, previous
            // page and next page.
            CommandGroupTable.addCommand("",
                "", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - cancelW,
                DialogUi.buttonY);
            CommandGroupTable.addCommand("",
                "", DialogUi.dialogRect[0], DialogUi.buttonY);
            CommandGroupTable.addCommand("",
                "", leftRect[0], leftRect[1]);
            CommandGroupTable.addCommand("",
                "", rightRect[0], rightRect[1]);
        }

        String listGroup = "";
        CommandGroupTable.removeGroup(listGroup, true);
        if (CommandGroupTable.addGroup(listGroup) == 0) {
            // Touch rows use the same start and step as drawList, so touch index r matches list
            // row r.
            int yOff = DialogUi.dialogRect[4] + rowGap;
            for (int r = 0; r < rowCount; ++r) {
                CommandTable.addCommandValues("" + r, panelWidth, rowHeight);
                CommandGroupTable.addCommand("",
                    "" + r, DialogUi.dialogRect[0] + 5, yOff);
                yOff += rowGap + rowHeight;
            }
        }

        // Requests page 1 with rowCount as the second argument, the same value that the page
        // changes in update pass.
        FamousProtocol.requestFamousListCountry(pageIndex, rowCount);
        TipDialog.showNotice(Localizer.getText(0x8ef, "", null));
        selectedRow = 0;
    }

    /**
     * Runs a full update and returns its result rather than selectedRow; GameAccess.getSelection
     * goes through here.
     */
    public static int getCurrentRow() { return update(); }

    /**
     * Runs one input step and returns 0 when the screen should close, -1 otherwise. It first
     * copies page count, current page and entry count from GameAccess and clamps selectedRow. It
     * then gives priority in turn to the loading dialog, the news return, a visible tip and
     * finally the commands; each earlier case returns before later input is read.
     */
    public static int update() {
        if (focusIndex <= 0) {
            focusIndex = GameAccess.getHealth();
            itemCount  = GameAccess.getSlotCount();
        }
        focusIndex = GameAccess.getHealth();
        pageIndex  = GameAccess.getGold();
        itemCount  = GameAccess.getSlotCount();
        // Keeps selectedRow a valid index after a shorter page arrives; with no entries it becomes
        // 0.
        if (selectedRow >= itemCount) selectedRow = 0;
        // Result 0 sends a visit request for the selected entry's id, read from famousIds via
        // getTimer, with the current page and row count. Result 1 stops the waiting state.
        if (TipDialog.loading) {
            int result = TipDialog.pollResult();
            if (result == 0) {
                FamousProtocol.requestFamousVisit(GameAccess.getTimer(selectedRow), pageIndex, rowCount);
            } else if (result == 1) {
                TipDialog.setWaiting(false);
            }
            return -1;
        }
        // Leaving through the news return records scene 9 as the previous scene.
        if (DialogUi.checkNewsReturn() == 0) {
            PlayerSession.setState(PlayerSession.getState());
            GameFlow.setPrevScene(9);
            resetState();
            return 0;
        }
        if (TipDialog.isTipVisible()) {
            if (TipDialog.pollAction() >= 0)
                TipDialog.setVisible(false);
            return -1;
        }
        int cmdName = CommandGroupTable.handleTouch("");
        if (cmdName == 0) {
            resetState();
            return 0;
        }
        if (cmdName == 1 && selectedRow < itemCount) {
            // The rank indexes a three-entry table starting from 1, so rank 1 gives 100, rank 2
            // gives 500 and rank 3 gives 5000. The lookup expects a rank from 1 to 3.
            short range = GameAccess.getPrice(selectedRow);
            int[] mapIds = {100, 500, 5000};
            String msg = Localizer.getText(0x8fa, "", new String[][]{
                {"",  "" + (int) range},
                {"",  "" + mapIds[range - 1]}
            });
            TipDialog.showTip(msg, 0);
        } else if (cmdName == 2) {
            // Paging only sends a request; pageIndex changes when update next reads it back from
            // GameAccess. On the first page no request is sent.
            if (pageIndex > 1) {
                FamousProtocol.requestFamousListCountry(pageIndex - 1, rowCount);
                TipDialog.showNotice(Localizer.getText(0x8ef, "", null));
            } else {
                pageIndex = 1;
            }
        } else if (cmdName == 3) {
            // Here focusIndex acts as the last page number, and the next page is requested only
            // while pageIndex is below it.
            if (focusIndex > 0) {
                if (pageIndex < focusIndex) {
                    FamousProtocol.requestFamousListCountry(pageIndex + 1, rowCount);
                    TipDialog.showNotice(Localizer.getText(0x8ef, "", null));
                } else {
                    pageIndex = focusIndex;
                }
            }
        }
        // Taps on row slots beyond the entries of a short page are ignored.
        int listResult = CommandGroupTable.handleTouch("");
        if (listResult >= 0 && listResult < itemCount) {
            selectedRow = listResult;
        }
        return -1;
    }

    /**
     * Shows the warning and sets focusIndex to the entry count; update overwrites it with the page
     * count on its next call.
     */
    public static void showMessage(int type, String text) {
        TipDialog.showWarning(text);
        focusIndex = GameAccess.getSlotCount();
    }
}
