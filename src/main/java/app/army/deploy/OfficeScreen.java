/*
 * Runs the office screen as a static state machine. Each frame, updateState reads input through
 * TipDialog, BaseInput, MenuBuffer and ScrollList and moves mainState between several pages: the
 * main officer list, the three recruit cards, a recruit's detail page, the refresh prompt and the
 * salary page. drawCurrentPage paints whichever page mainState names. Server round trips go out
 * through OfficeProtocol and finish when the caller polls its time, code and message fields, with
 * a notice dialog shown meanwhile. Recruit cards live in parallel static arrays filled by
 * loadData, while owned officers are read from TaskTable by sorted id. Each layout method builds
 * the rects, scroll lists and menu groups that its draw and poll methods read, so it must run
 * before them.
 */
package app.army.deploy;

import app.ui.TipDialog;

import app.GameFlow;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.net.building.OfficeProtocol;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui.DialogUi;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class OfficeScreen
{
    /**
     * Box style that drawMain2 and drawOfficerDetail pass to drawFramedBox for their value boxes.
     * It starts at 11, and drawMain1 sets it to 7. No shown code sets it back, so once the main
     * page has been painted those pages draw with style 7.
     */
    public static int styleId = 11;
    /**
     * Set to 1 by pollCommand when the officer row menu reports a press ending in "1". The release
     * on a later update == 2 call then becomes a row result of 100 plus the row. Each update == 0
     * pass resets it to -1.
     */
    public static int commandState;
    /**
     * Bottom button held on the main page: 1 is tabRectA, 2 tabRectC, 3 recruitRect, 4 tabRectB
     * and 0 none. drawMain1 highlights the matching button. pollMain turns it into a result when
     * TipDialog.update reports 2.
     */
    public static int tabSelect;
    /**
     * Step of the refresh flow in pollRefresh: 2 means the priced three-button list is open, 0 the
     * plain two-button confirm, and 1 that the request has been sent and the screen is waiting.
     * showRefreshDialog chooses 2 or 0 from TaskTable.getPrimarySlot.
     */
    public static int refreshStage;
    /**
     * Becomes 1 when pollOfficeCommand sees a press on the officeBase_CommandName menu. The
     * selected item is read on release only while this is 1. layoutPanels sets it to -1.
     */
    public static int cmdState;
    /**
     * Control held on the recruit page. Values 1 to 3 are the cards menuRectA to menuRectC, 5 is
     * secondRect and 6 is rectR. On release pollMenu maps these to 101 to 103, 0 and 1, and
     * drawMain2 highlights the same control.
     */
    public static int menuSelect;
    /**
     * Control held on the salary page: 1 is levelRect, 2 appointRect, 4 a list row and 5 the
     * select-all box. pollSalaryInput turns it into its return value when the press is released.
     */
    public static int salaryIndex;
    /**
     * 1 while detailRectA is held and 2 while detailRectB is held. pollDetailInput returns the
     * same number on release.
     */
    public static int detailSelect;
    public static int selectedIndex;
    /**
     * Option byte sent with the officer list refresh request. Refresh stage 2 sets it from the
     * pressed button index (0 or 1). Stage 0 sends it unchanged, so that path resends the last
     * stored value, which is 0 before any stage-2 choice.
     */
    public static short choice;
    /**
     * Salary flow step used by handleSalary and drawState: 1 means the page takes input, 3 that
     * the confirmation list is open, and 2 that the officer control request is waiting for its
     * reply.
     */
    public static int phase;
    /**
     * Expiry of the level-up timer in seconds, compared against GameFlow.currentTimeMs() / 1000. A
     * value of 0 means no timer is running; layoutButtons stores 0 when the expiry from TaskTable
     * has already passed.
     */
    public static int refreshEnd;
    /**
     * Toggled on each press of the select-all box. handleSalary applies it to every row's flag
     * when pollSalaryInput returns 3, and layoutSalary clears it.
     */
    public static boolean allSelected;
    /**
     * The fields from here to officerName hold the recruit card shown on the detail page.
     * selectOfficer copies them from one index of the parallel card arrays, taking salary from
     * levels and level from rarities, and drawOfficerDetail paints them.
     */
    public static long selectedId;
    public static int salary;
    public static int iconId;
    public static short level;
    public static short traitId;
    public static String officerName;
    /**
     * Button rects hold x, y, width, height, and a fifth entry with the item style that was passed
     * to TipDialog.getItemWidth/Height when the rect was built.
     */
    public static short[] tabRectA;
    public static short[] tabRectB;
    public static short[] tabRectC;
    /**
     * Dialog rect from DialogUi.computeDialogLayout. layoutPanels derives frameRect and the four
     * bottom button rects from it.
     */
    public static short[] panelRect;
    /**
     * Inner frame of the main page, inset 25 px on each side. Its height leaves room below for the
     * bottom buttons, which sit 12 px under the frame.
     */
    public static short[] frameRect;
    /**
     * secondRect and rectR are the right and left buttons of the recruit page, both placed on
     * DialogUi.buttonY by layoutRecruit.
     */
    public static short[] secondRect;
    public static short[] recruitRect;
    public static short[] rectR;
    /**
     * Area of the owned officer list, starting 112 px below the frame top, which is under the 110
     * px subPanelRect plus a 2 px gap.
     */
    public static short[] officerRect;
    /**
     * Recruit page content area. layoutRecruit insets it 2 px into DialogUi.dialogRect and stacks
     * the three card rects menuRectA to menuRectC inside it.
     */
    public static short[] listPanelRect;
    public static short[] menuRectA;
    public static short[] menuRectB;
    public static short[] menuRectC;
    /**
     * Box holding the three office command buttons and their value boxes, 110 px high.
     * layoutButtons sets it.
     */
    public static short[] subPanelRect;
    /**
     * levelRect and appointRect are the salary page's buttons from layoutSalary. levelRect sits at
     * the dialog's right edge and makes pollSalaryInput return 0; appointRect sits at its left
     * edge and makes it return 1.
     */
    public static short[] levelRect;
    public static short[] appointRect;
    /**
     * Scroll list area of the owned officers, inset 5 px inside officerRect, 30 px narrower for
     * the row buttons and 35 px shorter for the footer.
     */
    public static short[] detailRect;
    /**
     * Salary list area: 10 px in from the dialog content, 30 px narrower and 55 px shorter,
     * leaving room for the total line and the select-all box below.
     */
    public static short[] listRect;
    /**
     * One flag per salary row, with 1 meaning checked. It matches salaryIds by index, and
     * layoutSalary rebuilds it with all zeros at TaskTable.getCount() entries.
     */
    public static short[] selectFlags;
    /**
     * Right and left buttons of the recruit detail page, built by layoutDetail. Each is a
     * five-entry rect whose last entry is the item style.
     */
    public static short[] detailRectA;
    public static short[] detailRectB;
    /**
     * Hit area of the select-all checkbox below the salary list. Its size equals the width of
     * image 8552, used for both sides.
     */
    public static short[] selectAllRect;
    /**
     * Last value returned by ScrollList.processInput for the salary list. Values of 10000 and
     * above mark a released row and are reduced by 10000; values of -100 and below mark a held
     * row.
     */
    public static int scrollPos;
    /**
     * Becomes 1 when a salary checkbox press is pending in the salaryProvie_COMMANDLIST menu. It
     * is reset to 0 on every update == 0 pass.
     */
    public static int flag;
    /**
     * Snapshot of TaskTable.getSortedIds() taken by layoutSalary. Row j of the salary list and
     * checkbox j refer to salaryIds[j] until the next layoutSalary.
     */
    public static long[] salaryIds;
    /**
     * Recruit card data held in parallel arrays that share one index, filled by loadData.
     * enterMain and reset set them to null, and drawMain2 then shows no cards.
     */
    public static long[] officerIds;
    public static short[] unlocked;
    public static String[] names;
    public static int[] iconIds;
    public static short[] rarities;
    public static int[] levels;
    public static short[][] jobLists;
    public static short[][] skillLists;
    public static short[] traitIds;
    /**
     * Suffix appended to salary amounts. It stays empty until layoutPanels loads text 2892.
     */
    public static String unit = "";
    /**
     * Current page: 1 main list, 2 refresh prompt, 3 level-up, 4 appoint, 5 recruit cards, 6
     * recruit detail, 7 officer action, 8 salary, 10 waiting for base info, 11 the OfficerPanel
     * page. updateState and drawCurrentPage both switch on it.
     */
    public static int mainState;
    /**
     * Recruit detail step: 1 means the page takes input and is drawn, 2 that the recruit request
     * is waiting and only the notice tip is drawn.
     */
    public static int detailMode;
    /**
     * Result of TaskTable.canStart for ItemTable.typeOne, refreshed by layoutButtons. When true,
     * drawLevelButtons draws image 10691 at the appoint button's top-right corner.
     */
    public static boolean canAppoint;
    /**
     * Copies of the shown recruit's job and skill ids, made by selectOfficer so the detail page
     * does not read the card arrays directly.
     */
    public static short[] jobs;
    public static short[] skills;
    /**
     * Hit rects of the detail page's job and skill cells and of the trait cell. drawOfficerDetail
     * fills them lazily while painting, layoutDetail clears them to null, and pollDetailInput
     * reads them for tooltip taps.
     */
    public static short[][] officerRects;
    public static short[][] skillRects;
    public static short[] traitRect;
    /**
     * Body of the open tooltip; null means no tooltip. The tooltip fields below are set together
     * by showTooltip and painted by drawOfficerDetail.
     */
    public static String tooltipText;
    public static int tooltipX;
    public static int tooltipY;
    public static int tooltipWidth;
    public static int tooltipHeight;
    public static String tooltipTitle;
    public static int tooltipColor;
    
    /**
     * Paints the main page: the outer frame, the command box, the officer list, then the four
     * bottom buttons, with any open tip last so it lies above them. It reads the rects made by
     * layoutPanels, layoutButtons and layoutOfficerList, so those must have run first.
     */
    public static void drawMain1()
    {
        final short[] panel = OfficeScreen.panelRect;
        TipPanel.drawFrame(panel[0], panel[1], panel[2], panel[3], 12271);
        final short[] frame = OfficeScreen.frameRect;
        DialogUi.drawClippedPng(frame[0], frame[1], frame[2], frame[3]);
        BasePaint.setColor(DialogUi.paletteColors[2]);
        // This value is not used by drawLevelButtons or drawListPanel, which pass fixed styles. It
        // is kept for drawMain2 and drawOfficerDetail, which read styleId.
        OfficeScreen.styleId = 7;
        drawLevelButtons();
        drawListPanel();
        // When TaskTable.getSecondarySlot() is 0, image 10691 is drawn flush with the top-right
        // corner of tabRectB, at x + width - image width. drawMain2 places the same image on rectR
        // under the same condition.
        final short slot = TaskTable.getSecondarySlot();
        TipDialog.drawSelectableItem(OfficeScreen.tabRectA[0], OfficeScreen.tabRectA[1], OfficeScreen.tabRectA[4], OfficeScreen.tabRectA[2], 12292, OfficeScreen.tabSelect == 1);
        TipDialog.drawSelectableItem(OfficeScreen.tabRectB[0], OfficeScreen.tabRectB[1], OfficeScreen.tabRectB[4], OfficeScreen.tabRectB[2], 12427, OfficeScreen.tabSelect == 4);
        if (slot == 0) {
            final int w = BaseRes.getResWidth(10691, 0);
            BaseRes.getResHeight(10691, 0);
            BaseRes.drawPng(10691, OfficeScreen.tabRectB[0] + OfficeScreen.tabRectB[2] - w, OfficeScreen.tabRectB[1], 0);
        }
        TipDialog.drawSelectableItem(OfficeScreen.tabRectC[0], OfficeScreen.tabRectC[1], OfficeScreen.tabRectC[4], OfficeScreen.tabRectC[2], 2547, OfficeScreen.tabSelect == 2);
        TipDialog.drawSelectableItem(OfficeScreen.recruitRect[0], OfficeScreen.recruitRect[1], OfficeScreen.recruitRect[4], OfficeScreen.recruitRect[2], 3671, OfficeScreen.tabSelect == 3);
        // The tip is drawn after every button so it covers them. While it is active, pollMain
        // sends input only to the tip.
        if (TipDialog.isActive()) {
            TipDialog.drawTip();
        }
    }
    
    /**
     * Paints the recruit page: the dialog panel, the back button secondRect, the refresh button
     * rectR, up to three officer cards and a footer line. Card data comes from the parallel arrays
     * filled by loadData.
     */
    public static void drawMain2() {
        DialogUi.drawDialogPanel((short)12428);
        TipDialog.drawSelectableItem(OfficeScreen.secondRect[0], OfficeScreen.secondRect[1], OfficeScreen.secondRect[4], OfficeScreen.secondRect[2], 2547, OfficeScreen.menuSelect == 5);
        final short slot = TaskTable.getSecondarySlot();
        // The refresh button's resource depends on getSecondarySlot: it uses 12359 when that is 0
        // and 12290 otherwise. The 0 case also gets the corner image.
        TipDialog.drawSelectableItem(OfficeScreen.rectR[0], OfficeScreen.rectR[1], OfficeScreen.rectR[4], OfficeScreen.rectR[2], slot == 0 ? 12359 : 12290, OfficeScreen.menuSelect == 6);
        if (slot == 0) {
            final int w = BaseRes.getResWidth(10691, 0);
            BaseRes.getResHeight(10691, 0);
            BaseRes.drawPng(10691, OfficeScreen.rectR[0] + OfficeScreen.rectR[2] - w, OfficeScreen.rectR[1], 0);
        }
        final int fontHeight = DialogUi.fontHeight;
        final short x = OfficeScreen.listPanelRect[0];
        final short y = OfficeScreen.listPanelRect[1];
        final short width = OfficeScreen.listPanelRect[2];
        final short height = OfficeScreen.listPanelRect[3];
        final int fontColor = DialogUi.paletteColors[2];
        final short[][] cards = { OfficeScreen.menuRectA, OfficeScreen.menuRectB, OfficeScreen.menuRectC };
        final String[] names = OfficeScreen.names;
        // With no loaded cards (names null or empty), all three cards are skipped and only the
        // buttons and footer appear. With one or two names, the remaining cards show placeholder
        // text 2930 and icon 2126, with recruited left at 0.
        final int length = (names == null) ? 0 : names.length;
        for (int i = 0; i < 3; ++i) {
            final short[] card = cards[i];
            final short cardX = card[0];
            final short cardY = card[1];
            final short cardWidth = card[2];
            final short cardHeight = card[3];
            if (length != 0) {
                short trait = -1;
                short[] skillIds = new short[0];
                short[] jobIds = new short[0];
                String name = Localizer.getText(2930, "di_\u672a\u5237\u65b0", null);
                short icon = 2126;
                short recruited;
                if (i < length) {
                    name = OfficeScreen.names[i];
                    jobIds = OfficeScreen.jobLists[i];
                    skillIds = OfficeScreen.skillLists[i];
                    trait = OfficeScreen.traitIds[i];
                    recruited = OfficeScreen.unlocked[i];
                    icon = TipDialog.getIconOrDefault(OfficeScreen.iconIds[i], 0);
                }
                else {
                    recruited = 0;
                }
                // The card frame is inset 2 px left and top and 4 px narrower, but it keeps the
                // full card height. The highlight and icon boxes are inset 4 px.
                final int frameX = cardX + 2;
                final int frameY = cardY + 2;
                final int frameWidth = cardWidth - 4;
                TipDialog.drawFramedBox(16, frameX, frameY, frameWidth, cardHeight);
                if (OfficeScreen.menuSelect == i + 1) {
                    TipDialog.drawFramedBox(5, cardX + 4, cardY + 4, cardWidth - 8, cardHeight - 4);
                }
                final int resWidth = BaseRes.getResWidth(icon, 0);
                BaseRes.getResHeight(icon, 0);
                final int iconX = cardX + 10;
                // The icon box is sized to the icon plus 14 px, and the icon sits 10 px in from
                // the card edge. The name and all value boxes start right of iconRight, so a wider
                // icon pushes the whole text block right.
                TipDialog.drawFramedBox(5, cardX + 4, cardY + 4, resWidth + 14, cardHeight - 4);
                BaseRes.drawPng(icon, iconX, cardY + 10, 0);
                final int iconRight = iconX + resWidth;
                BasePaint.drawString(name, iconRight + 14, cardY + 7, 0);
                final String text = Localizer.getText(1220, "di_\u804c\u4e1a", null);
                final String text2 = Localizer.getText(2931, "di_\u7279\u957f", null);
                final String text3 = Localizer.getText(2932, "di_\u6280\u80fd", null);
                // Only the job label's width sets boxX, so the trait and skill boxes line up with
                // the job box even when their labels differ in width.
                final int labelWidth = BasePaint.getStringWidth(text) + 4;
                final int labelX = iconRight + 10 + 5;
                // The first value row starts 32 px below the card top and the skill row 27 px
                // under it. Each label is drawn 1 px below its row so it lines up with the 25 px
                // value boxes.
                int rowY = cardY + 30 + 2;
                final int jobCount = (jobIds == null) ? 0 : jobIds.length;
                BasePaint.setColor(13408512);
                final int labelY = rowY + 1;
                BasePaint.drawString(text, labelX, labelY, 0);
                // The job names are first joined with "|" only to measure the whole string. For
                // jobs A and B the measured text is "A|B", and the loop below draws the same
                // pieces one at a time so each name can take its own kind color.
                String jobText = "";
                for (int j = 0; j < jobCount; ++j) {
                    if (j > 0) {
                        jobText = jobText + "|";
                    }
                    jobText = jobText + ItemTable.getNameOf(jobIds[j]);
                }
                final int style = OfficeScreen.styleId;
                final int boxX = labelWidth + labelX;
                TipDialog.drawFramedBox(style, boxX, rowY, 80, 25);
                // The joined text is centered in the 80 px box: text 50 px wide starts 15 px into
                // it. Text wider than 80 px gets a negative offset and starts left of the box.
                int jobX = (80 - BasePaint.getStringWidth(jobText)) / 2 + boxX;
                final int textY = (25 - DialogUi.fontHeight) / 2 + rowY;
                for (int j = 0; j < jobCount; ++j) {
                    if (j > 0) {
                        BasePaint.setColor(fontColor);
                        BasePaint.drawString("|", jobX, textY, 0);
                        jobX += BasePaint.getStringWidth("|");
                    }
                    final String nameOf = ItemTable.getNameOf(jobIds[j]);
                    BasePaint.setColor(ItemTable.colorOfKind(jobIds[j]));
                    BasePaint.drawString(nameOf, jobX, textY, 0);
                    jobX += BasePaint.getStringWidth(nameOf);
                }
                // An officer with no jobs gets the text 2274 centered in the job box instead.
                if (jobCount <= 0) {
                    final String none = Localizer.getText(2274, "di_\u65e0", null);
                    final int noneX = (80 - BasePaint.getStringWidth(none)) / 2 + boxX;
                    BasePaint.setColor(fontColor);
                    BasePaint.drawString(none, noneX, textY, 0);
                }
                final String traitName = ItemTable.getNameOf(trait);
                BasePaint.setColor(13408512);
                BasePaint.drawString(text2, labelX + 150, labelY, 0);
                final int traitStyle = OfficeScreen.styleId;
                final int traitBoxX = boxX + 150;
                // The trait box and its label sit 150 px to the right of the job box and label in
                // the same row. ItemTable.getNameOf receives -1 when the card has no data.
                TipDialog.drawFramedBox(traitStyle, traitBoxX, rowY, 80, 25);
                BasePaint.setColor(fontColor);
                BasePaint.drawString(traitName, traitBoxX + (80 - BasePaint.getStringWidth(traitName)) / 2, (25 - DialogUi.fontHeight) / 2 + rowY, 0);
                rowY += 27;
                BasePaint.setColor(13408512);
                BasePaint.drawString(text3, labelX, rowY + 1, 0);
                final int skillCount = (skillIds == null) ? 0 : skillIds.length;
                BasePaint.setColor(fontColor);
                for (int k = 0; k < skillCount; ++k) {
                    final String skillName = ItemTable.getNameOf(skillIds[k]);
                    final int skillStyle = OfficeScreen.styleId;
                    // Skill boxes are 80 px wide at 85 px steps, leaving 5 px gaps. For example,
                    // skill 2 starts at boxX + 170.
                    final int skillBoxX = k * 85 + boxX;
                    TipDialog.drawFramedBox(skillStyle, skillBoxX, rowY, 80, 25);
                    BasePaint.drawString(skillName, skillBoxX + (80 - BasePaint.getStringWidth(skillName)) / 2, (25 - DialogUi.fontHeight) / 2 + rowY, 0);
                }
                // A card whose unlocked value is 1 gets an overlay frame and text 2933
                // right-aligned 8 px from its edge. updateState refuses to open such a card.
                if (recruited == 1) {
                    TipDialog.drawFramedBox(22, frameX, frameY, frameWidth, cardHeight);
                    final String text5 = Localizer.getText(2933, "di_\u5df2\u62db\u52df", null);
                    TipDialog.drawShadowText(text5, cardX + cardWidth - BasePaint.getStringWidth(text5) - 8, cardY + 8, 16711680, 0, 0);
                    BasePaint.setColor(fontColor);
                }
            }
        }
        // The footer fills in text 2934 with TaskTable.getMaxSlots() and centers it vertically in
        // a box one font height plus 8 px tall, at the bottom of listPanelRect.
        final String text6 = Localizer.getText(2934, "re_\u6bcf\u65e5\u6587\u5b98\u5237\u65b0\u65f6\u95f4\u70b9", new String[][] { { "\u65f6\u95f4", "" + (int)TaskTable.getMaxSlots() } });
        final int footerHeight = DialogUi.fontHeight + 8;
        final int footerY = y + height - footerHeight;
        TipDialog.drawFramedBox(5, x, footerY, width, footerHeight);
        BasePaint.drawString(text6, x + (width - BasePaint.getStringWidth(text6)) / 2, footerY + (footerHeight - fontHeight) / 2, 0);
    }
    
    /**
     * Polled in state 10 after requestData. It returns 0 when the notice is dismissed or the reply
     * carries a non-zero code (after showing its message), 1 when the reply code is 0, and -1
     * while no reply time is set.
     */
    public static int waitForNetwork() {
        if (TipDialog.pollAction() >= 0) {
            return 0;
        }
        if (OfficeProtocol.officeBaseInfoTime > 0L) {
            if (OfficeProtocol.officeBaseInfoCode == 0) {
                return 1;
            }
            TipDialog.showScrollingText(OfficeProtocol.officeBaseInfoMsg, 1);
            return 0;
        }
        return -1;
    }
    
    /**
     * Drives the refresh prompt opened by showRefreshDialog. It returns 1 after a successful
     * refresh, 0 for a cancel, a dismissed wait or a failed reply, and -1 while nothing is
     * decided. Each call reads TipDialog.pollAction once, and the stage decides how that index is
     * read.
     */
    public static int pollRefresh() {
        final int pollAction = TipDialog.pollAction();
        if (OfficeScreen.refreshStage == 2) {
            // In the priced list, buttons 0 and 1 both send the request and differ only in the
            // option byte. Button 2 cancels.
            if (pollAction == 0 || pollAction == 1) {
                if (pollAction == 0) {
                    OfficeScreen.choice = 0;
                }
                else {
                    OfficeScreen.choice = 1;
                }
                TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                OfficeProtocol.sendOfficeListRefreshRequest(OfficeScreen.choice);
                // Moving to stage 1 makes the next calls wait for officeListRefreshTime. The
                // stage-0 check below cannot fire in this call because the stage is now 1.
                OfficeScreen.refreshStage = 1;
            }
            else if (pollAction == 2) {
                return 0;
            }
        }
        else if (OfficeScreen.refreshStage == 1) {
            // While waiting, dismissing the notice (action 0) gives up without waiting for the
            // reply. Both reply outcomes show the server message, and only code 0 reports success.
            if (pollAction == 0) {
                return 0;
            }
            if (OfficeProtocol.officeListRefreshTime > 0L) {
                if (OfficeProtocol.officeListRefreshCode == 0) {
                    TipDialog.showScrollingText(OfficeProtocol.officeListRefreshMsg, 1);
                    return 1;
                }
                TipDialog.showScrollingText(OfficeProtocol.officeListRefreshMsg, 1);
                return 0;
            }
        }
        if (OfficeScreen.refreshStage == 0) {
            // In the plain confirm, button 0 sends the request with the stored choice and button 1
            // cancels.
            if (pollAction == 0) {
                TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                OfficeProtocol.sendOfficeListRefreshRequest(OfficeScreen.choice);
                OfficeScreen.refreshStage = 1;
            }
            else if (pollAction == 1) {
                return 0;
            }
        }
        return -1;
    }
    
    /**
     * Runs the salary flow by phase: in phase 1 it acts on pollSalaryInput, in phase 3 it sends
     * the confirmed payment, and in phase 2 it waits for the reply. It returns 0 only when
     * pollSalaryInput reports the back button, which makes updateState go back to the main page.
     * Otherwise it returns -1.
     */
    public static int handleSalary() {
        if (OfficeScreen.phase == 1) {
            final int pollSalaryInput = pollSalaryInput();
            if (pollSalaryInput == 0) {
                return 0;
            }
            if (pollSalaryInput == 1) {
                // Confirm pressed: this pass totals the pay of all checked rows. If nothing is
                // checked, a tip is shown and the phase stays 1.
                final short[] array = OfficeScreen.selectFlags;
                final int lng = (array == null) ? 0 : array.length;
                final long[] array2 = OfficeScreen.salaryIds;
                final int lng2 = (array2 == null) ? 0 : array2.length;
                String name = "";
                int selected = 0;
                int totalSalary = 0;
                int addLoyal = 0;
                int totalGold = 0;
                for (int i = 0; i < lng; ++i) {
                    if (OfficeScreen.selectFlags[i] == 1) {
                        if (i < lng2) {
                            ++selected;
                        }
                        // TaskTable.getPower gives the full salary, getState the loyalty,
                        // ItemTable.countI the loyalty cap and countF the loyalty one payment
                        // adds. For example, with pay 100, loyalty 95, cap 100 and gain 10, the
                        // gain is cut to 5 and the pay to 100 * 5 / 10 = 50.
                        final long id = OfficeScreen.salaryIds[i];
                        name = TaskTable.getName(id);
                        int pay = TaskTable.getPower(id);
                        final short loyalty = TaskTable.getState(id);
                        final int maxLoyalty = ItemTable.countI;
                        final int gain = ItemTable.countF;
                        // only the part of the salary that still raises loyalty is paid
                        if (loyalty + gain > maxLoyalty) {
                            addLoyal = maxLoyalty - loyalty;
                            if (addLoyal > 0) {
                                pay = pay * addLoyal / gain;
                            }
                        }
                        else {
                            addLoyal = gain;
                        }
                        totalSalary += pay;
                        // Gold is divided per officer with integer division, then summed. With two
                        // pays of 15 and countG 10, totalGold is 1 + 1 = 2, while totalSalary /
                        // countG, used in the one-officer text, would give 3.
                        totalGold += pay / ItemTable.countG;
                    }
                }
                // More than one checked row uses text 3039 with the totals. Exactly one uses text
                // 3040, which also shows the officer name and loyalty gain; those come from the
                // last checked row the loop reached.
                if (selected > 0) {
                    OfficeScreen.phase = 3;
                    // The list's three buttons come back from pollAction as 0, 1 and 2 in phase 3.
                    // Indexes 0 and 1 both pay, and 2 returns to the page.
                    TipDialog.showList(selected > 1
                            ? Localizer.getText(3039, "re_\u53d1\u653e\u4ff8\u7984\u63d0\u793a1", new String[][] { { "officerSalary", "" + totalSalary }, { "gold", "" + totalGold } })
                            : Localizer.getText(3040, "re_\u53d1\u653e\u4ff8\u7984\u63d0\u793a2", new String[][] { { "officerSalary", "" + totalSalary }, { "gold", "" + totalSalary / ItemTable.countG }, { "officerName", "" + name }, { "addLoyal", "" + addLoyal } }),
                            new String[] { 12426 + "", 12401 + "", 2547 + "" }, new short[] { 12426, 12401, 2547 }, new String[] { "", "", "" }, 4);
                }
                else {
                    TipDialog.showTip(Localizer.getText(3041, "di_\u9009\u62e9\u6587\u5b98\u63d0\u793a", null));
                }
            }
            else if (pollSalaryInput == 3) {
                // pollSalaryInput has already flipped allSelected. Every row takes that value,
                // then rows with rank 1 and rows at or above the loyalty cap are forced back to 0,
                // so select-all never checks them.
                final short[] array3 = OfficeScreen.selectFlags;
                final int lng3 = (array3 == null) ? 0 : array3.length;
                for (int j = 0; j < lng3; ++j) {
                    OfficeScreen.selectFlags[j] = (short)(OfficeScreen.allSelected ? 1 : 0);
                    if (TaskTable.getRank(OfficeScreen.salaryIds[j]) == 1) {
                        OfficeScreen.selectFlags[j] = 0;
                    }
                    final int maxLoyalty = ItemTable.countI;
                    if (TaskTable.getState(OfficeScreen.salaryIds[j]) >= maxLoyalty) {
                        OfficeScreen.selectFlags[j] = 0;
                    }
                }
            }
        }
        else if (OfficeScreen.phase == 2) {
            // Waiting for the payment reply: dismissing the notice returns to the page with the
            // checks kept. On a reply with code 0 or more, layoutSalary rebuilds the list and
            // clears all checks; on a negative code the checks stay.
            if (TipDialog.pollAction() == 0) {
                OfficeScreen.phase = 1;
            }
            else if (OfficeProtocol.officerControlTime > 0L) {
                if (OfficeProtocol.officerControlCode >= 0) {
                    TipDialog.showScrollingText(OfficeProtocol.officerControlMsg, 1);
                    layoutSalary();
                }
                else {
                    TipDialog.showScrollingText(OfficeProtocol.officerControlMsg, 1);
                }
                OfficeScreen.phase = 1;
            }
        }
        else if (OfficeScreen.phase == 3) {
            // Both paying buttons move to phase 2, show the notice and send the request. Option 2
            // goes back to the page without sending.
            final int pollAction = TipDialog.pollAction();
            if (pollAction == 0 || pollAction == 1) {
                OfficeScreen.phase = 2;
                TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                final short[] array4 = OfficeScreen.selectFlags;
                final int lng4 = (array4 == null) ? 0 : array4.length;
                final long[] array5 = OfficeScreen.salaryIds;
                final int lng5 = (array5 == null) ? 0 : array5.length;
                int picked = 0;
                // Two passes over the flags: the first counts the checked rows that have an id,
                // and the second copies those ids in row order into an array of exactly that size.
                for (int k = 0; k < lng4; ++k) {
                    if (OfficeScreen.selectFlags[k] == 1 && k < lng5) {
                        ++picked;
                    }
                }
                final long[] array6 = new long[picked];
                int slot = 0;
                for (int k = 0; k < lng4; ++k) {
                    if (OfficeScreen.selectFlags[k] == 1) {
                        if (k < lng5) {
                            array6[slot] = OfficeScreen.salaryIds[k];
                        }
                        ++slot;
                    }
                }
                // Request kind 3 with target -1 carries the checked ids. The pressed button index,
                // 0 or 1, is sent as the option byte.
                OfficeProtocol.sendOfficerControlRequest((short)3, -1L, array6, (byte)pollAction);
            }
            else if (pollAction == 2) {
                OfficeScreen.phase = 1;
            }
        }
        return -1;
    }
    
    /**
     * Reads one frame of salary page input. It returns 0 for DialogUi.checkNewsReturn or the right
     * button, 1 for the left button, 3 for a select-all release and -1 otherwise. Checkbox presses
     * are handled here and never returned.
     */
    public static int pollSalaryInput() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        final int update = TipDialog.update();
        int released;
        if (update == 0) {
            // Each frame with update == 0 clears the held control first. The hit tests then run in
            // order, and the first rect under the pointer claims the press and ends the call.
            OfficeScreen.salaryIndex = 0;
            if (BaseInput.isPointerAction(1, OfficeScreen.levelRect[0], OfficeScreen.levelRect[1], OfficeScreen.levelRect[2], OfficeScreen.levelRect[3])) {
                TipDialog.beginPress(OfficeScreen.levelRect[0], OfficeScreen.levelRect[1], OfficeScreen.levelRect[2], OfficeScreen.levelRect[3]);
                OfficeScreen.salaryIndex = 1;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.appointRect[0], OfficeScreen.appointRect[1], OfficeScreen.appointRect[2], OfficeScreen.appointRect[3])) {
                TipDialog.beginPress(OfficeScreen.appointRect[0], OfficeScreen.appointRect[1], OfficeScreen.appointRect[2], OfficeScreen.appointRect[3]);
                OfficeScreen.salaryIndex = 2;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.selectAllRect[0], OfficeScreen.selectAllRect[1], OfficeScreen.selectAllRect[2], OfficeScreen.selectAllRect[3])) {
                TipDialog.beginPress(OfficeScreen.selectAllRect[0], OfficeScreen.selectAllRect[1], OfficeScreen.selectAllRect[2], OfficeScreen.selectAllRect[3]);
                // The select-all flag flips on press. handleSalary applies it to the rows only
                // when the release returns 3.
                OfficeScreen.allSelected = !OfficeScreen.allSelected;
                OfficeScreen.salaryIndex = 5;
                return -1;
            }
            OfficeScreen.scrollPos = ScrollList.processInput("salaryProvie_ITEMLIST", (OfficeScreen.salaryIndex == 3) ? 3 : 2);
            if (ScrollList.getItemCount("salaryProvie_ITEMLIST") > 0) {
                // values from 10000 up mark a released row, the offset is removed
                if (OfficeScreen.scrollPos >= 10000) {
                    OfficeScreen.scrollPos -= 10000;
                    OfficeScreen.salaryIndex = 4;
                    released = 1;
                }
                else {
                    // A value of -100 or below means a row is held, so salaryIndex becomes 4 and
                    // the buttons are not highlighted, but nothing is released yet.
                    if (OfficeScreen.scrollPos <= -100) {
                        OfficeScreen.salaryIndex = 4;
                    }
                    released = 0;
                }
            }
            else {
                released = 0;
            }
            OfficeScreen.flag = 0;
            // A menu result ending in "1" means a checkbox press has begun and is acted on at
            // release. A result ending in "2" clears the input state.
            final String runMenu = MenuBuffer.runMenu("salaryProvie_COMMANDLIST", (0 == 1) ? 3 : 2);
            if (runMenu.endsWith("1")) {
                OfficeScreen.flag = 1;
                return -1;
            }
            if (runMenu.endsWith("2")) {
                BaseInput.clearState();
            }
        }
        else {
            released = 0;
        }
        // Results are produced either on the dialog's release (update == 2) or when the scroll
        // list reports a released row in this same frame.
        if (update == 2 || released != 0) {
            if (OfficeScreen.salaryIndex == 1) {
                return 0;
            }
            if (OfficeScreen.salaryIndex == 2) {
                return 1;
            }
            if (OfficeScreen.salaryIndex == 3) {
                return 2;
            }
            if (OfficeScreen.salaryIndex != 4 && OfficeScreen.salaryIndex == 5) {
                return 3;
            }
            // A checkbox release toggles its row only when the row exists in both arrays and has
            // rank 0. Unchecking is always allowed. Checking is refused with text 3050 when
            // loyalty has reached the cap: with cap 100 and loyalty 100, the message shows needNum
            // 100 and the flag stays 0.
            if (OfficeScreen.salaryIndex != 4 && OfficeScreen.flag == 1) {
                final byte selected = MenuBuffer.getSelected("salaryProvie_COMMANDLIST");
                final short[] array = OfficeScreen.selectFlags;
                final int lng = (array == null) ? 0 : array.length;
                for (int i = 0; i < lng; ++i) {
                    final short value = OfficeScreen.selectFlags[i];
                }
                if (selected < lng) {
                    final long[] array3 = OfficeScreen.salaryIds;
                    final int lng2 = (array3 == null) ? 0 : array3.length;
                    if (selected < lng2 && TaskTable.getRank(OfficeScreen.salaryIds[selected]) == 0) {
                        if (OfficeScreen.selectFlags[selected] == 1) {
                            OfficeScreen.selectFlags[selected] = 0;
                        }
                        else {
                            final int maxLoyalty = ItemTable.countI;
                            if (TaskTable.getState(OfficeScreen.salaryIds[selected]) >= maxLoyalty) {
                                TipDialog.showScrollingText(Localizer.getText(3050, "re_\u6587\u5b98\u5fe0\u8bda\u5ea6\u5df2\u6ee1\u63d0\u793a", new String[][] { { "needNum", "" + maxLoyalty } }), 1);
                            }
                            else {
                                OfficeScreen.selectFlags[selected] = 1;
                            }
                        }
                    }
                }
                int n2 = 0;
                for (int j = 0; j < lng; ++j) {
                    if (OfficeScreen.selectFlags[j] == 1) {
                        ++n2;
                    }
                }
                final long[] array4 = new long[n2];
                final long[] array5 = OfficeScreen.salaryIds;
                final int lng3 = (array5 == null) ? 0 : array5.length;
                int n3 = 0;
                for (int k = 0; k < lng; ++k) {
                    if (OfficeScreen.selectFlags[k] == 1 && k < lng3) {
                        array4[n3] = OfficeScreen.salaryIds[k];
                        ++n3;
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Drops the recruit card arrays and clears TaskTable. Afterwards drawMain2 shows no cards and
     * indexOfId returns -1 for every id.
     */
    public static void reset() {
        OfficeScreen.officerIds = null;
        OfficeScreen.names = null;
        OfficeScreen.iconIds = null;
        OfficeScreen.traitIds = null;
        OfficeScreen.rarities = null;
        OfficeScreen.levels = null;
        OfficeScreen.jobLists = null;
        OfficeScreen.skillLists = null;
        OfficeScreen.unlocked = null;
        TaskTable.clear();
    }
    
    /**
     * Fills the parallel recruit card arrays from the source named s, sized by a leading count
     * byte. The read order per card is: long id, short icon, UTF name, byte kept in rarities, byte
     * job count with that many shorts, byte skill count with that many shorts, short trait, byte
     * unlocked flag, and short kept in levels. Any change to the format must keep this order.
     */
    public static void loadData(final String s) {
        // The count is a signed byte, so a value above 127 reads as negative and array creation
        // throws. A count of 0 leaves empty arrays, which drawMain2 treats as no cards.
        final byte byte1 = BaseIO.readByte(s);
        OfficeScreen.officerIds = new long[byte1];
        OfficeScreen.names = new String[byte1];
        OfficeScreen.iconIds = new int[byte1];
        OfficeScreen.traitIds = new short[byte1];
        OfficeScreen.rarities = new short[byte1];
        OfficeScreen.levels = new int[byte1];
        OfficeScreen.jobLists = new short[byte1][];
        OfficeScreen.skillLists = new short[byte1][];
        OfficeScreen.unlocked = new short[byte1];
        for (int i = 0; i < byte1; ++i) {
            OfficeScreen.officerIds[i] = BaseIO.readLong(s);
            OfficeScreen.iconIds[i] = BaseIO.readShort(s);
            OfficeScreen.names[i] = BaseIO.readUTF(s);
            OfficeScreen.rarities[i] = (short)BaseIO.readByte(s);
            final byte byte2 = BaseIO.readByte(s);
            OfficeScreen.jobLists[i] = new short[byte2];
            for (int j = 0; j < byte2; ++j) {
                OfficeScreen.jobLists[i][j] = BaseIO.readShort(s);
            }
            final byte byte3 = BaseIO.readByte(s);
            OfficeScreen.skillLists[i] = new short[byte3];
            for (int k = 0; k < byte3; ++k) {
                OfficeScreen.skillLists[i][k] = BaseIO.readShort(s);
            }
            OfficeScreen.traitIds[i] = BaseIO.readShort(s);
            OfficeScreen.unlocked[i] = (short)BaseIO.readByte(s);
            // This last short of each card lands in levels. selectOfficer later copies it into
            // salary, which drawOfficerDetail shows with the unit suffix.
            final short readShort = BaseIO.readShort(s);
            OfficeScreen.levels[i] = readShort;
        }
    }
    
    /**
     * Marks the card with id n as recruited. drawMain2 then draws its overlay and updateState no
     * longer opens it. Ids not among the loaded cards are ignored.
     */
    public static void markUnlocked(final long n) {
        final int indexOfId = indexOfId(n);
        if (indexOfId >= 0) {
            OfficeScreen.unlocked[indexOfId] = 1;
        }
    }
    
    /**
     * Paints the page named by mainState. States 4 and 7 draw the main page first with an
     * OfficerPanel overlay above it, states 10 and 2 draw only the open tip, and any other value
     * draws nothing.
     */
    public static void drawCurrentPage() {
        final int state = OfficeScreen.mainState;
        if (state == 1) {
            drawMain1();
        }
        else if (state == 2) {
            drawRefresh();
        }
        else if (state == 3) {
            OfficerPanel.drawLevelUpScreen();
        }
        else if (state == 4) {
            drawMain1();
            OfficerPanel.drawAppoint();
        }
        else if (state == 5) {
            drawMain2();
        }
        else if (state == 7) {
            drawMain1();
            OfficerPanel.drawSubScreen();
        }
        else if (state == 6) {
            drawDetailPage();
        }
        else if (state == 10) {
            drawSalary();
        }
        else if (state == 11) {
            OfficerPanel.drawPage();
        }
        else if (state == 8) {
            drawState();
        }
    }
    
    /**
     * Clears the recruit ids, sends the base info request and parks the screen in state 10.
     * updateState then waits there until waitForNetwork succeeds and lays out the main page.
     */
    public static void enterMain() {
        OfficeScreen.officerIds = null;
        if (false && !TaskTable.isDirty()) {
            OfficeScreen.mainState = 1;
            layoutPanels();
        }
        else {
            requestData(false);
            OfficeScreen.mainState = 10;
        }
    }
    
    /**
     * Advances the current page by one frame and switches mainState on its result. It returns 0
     * only when the main page is closed, or when the base info load fails or its notice is
     * dismissed; every other path returns -1.
     */
    public static int updateState() {
        if (OfficeScreen.mainState == 1) {
            final int pollMain = pollMain();
            if (pollMain == 0) {
                return 0;
            }
            // pollMain results: 2 opens OfficerPanel page 22, 3 the recruit cards, 5 the salary
            // page, 11 level-up, 12 appoint and 14 a rebuild of the command buttons after the
            // timer runs out.
            if (pollMain == 2) {
                OfficerPanel.openPage(22);
                OfficeScreen.mainState = 11;
            }
            else if (pollMain == 3) {
                OfficeScreen.mainState = 5;
                layoutRecruit();
            }
            else if (pollMain == 5) {
                OfficeScreen.mainState = 8;
                onRecruitOk();
            }
            else if (pollMain == 11) {
                OfficeScreen.mainState = 3;
                OfficerPanel.selectOfficer(ItemTable.typeOne);
            }
            else if (pollMain == 12) {
                OfficeScreen.mainState = 4;
                OfficerPanel.openOfficer(ItemTable.typeOne);
            }
            else if (pollMain != 13) {
                if (pollMain == 14) {
                    layoutButtons();
                }
                else if (pollMain >= 100) {
                    // A row result of 100 plus the row indexes TaskTable.getSortedIds(), the same
                    // order drawListPanel paints, so the pressed row's officer is loaded into
                    // OfficerPanel.
                    final long[] sortedIds = TaskTable.getSortedIds();
                    final int n = (sortedIds == null) ? 0 : sortedIds.length;
                    final int n2 = pollMain - 100;
                    if (n2 < n) {
                        OfficerPanel.loadOfficer(sortedIds[n2]);
                        OfficeScreen.mainState = 7;
                    }
                }
            }
        }
        else if (OfficeScreen.mainState == 2) {
            // Any decided refresh returns to the recruit page. Only a successful one rebuilds its
            // layout; a cancel or failure keeps the old cards.
            final int pollRefresh = pollRefresh();
            if (pollRefresh >= 0) {
                OfficeScreen.mainState = 5;
                if (pollRefresh == 1) {
                    layoutRecruit();
                }
            }
        }
        else if (OfficeScreen.mainState == 3) {
            // Level-up results: 0 returns to the main page as it was, and 1 returns after
            // layoutPanels rebuilds everything.
            final int stepLevelUp = OfficerPanel.stepLevelUp();
            if (stepLevelUp == 0) {
                OfficeScreen.mainState = 1;
            }
            else if (stepLevelUp == 1) {
                OfficeScreen.mainState = 1;
                layoutPanels();
            }
        }
        else if (OfficeScreen.mainState == 4) {
            if (OfficerPanel.updateAppointFlow() == 0) {
                OfficeScreen.mainState = 1;
                layoutPanels();
            }
        }
        else if (OfficeScreen.mainState == 5) {
            final int pollMenu = pollMenu();
            if (pollMenu == 0) {
                OfficeScreen.mainState = 1;
            }
            else if (pollMenu == 1) {
                OfficeScreen.mainState = 2;
                showRefreshDialog();
            }
            else if (pollMenu >= 100) {
                // Card results 101 to 103 map to indexes 0 to 2. A card opens its detail page only
                // if it holds loaded data and is not yet recruited.
                if (pollMenu == 101 || pollMenu == 102 || pollMenu == 103) {
                    final int n3 = pollMenu - 101;
                    final long[] officerIds = OfficeScreen.officerIds;
                    final int n4 = (officerIds == null) ? 0 : officerIds.length;
                    if (n3 >= 0 && n3 < n4 && OfficeScreen.unlocked[n3] == 0) {
                        OfficeScreen.mainState = 6;
                        selectOfficer(n3);
                    }
                }
            }
        }
        else if (OfficeScreen.mainState == 7) {
            // When the officer action flow ends, result 1 rebuilds the officer list before the
            // main page shows again.
            final int updateOfficerFlow = OfficerPanel.updateActionFlow();
            if (updateOfficerFlow >= 0) {
                OfficeScreen.mainState = 1;
                if (updateOfficerFlow == 1) {
                    layoutOfficerList();
                }
            }
        }
        else if (OfficeScreen.mainState == 6) {
            // Detail result 1 goes back to the cards. Result 2 comes after a successful recruit,
            // so the officer list is rebuilt before showing the main page.
            final int pollDetail = pollDetail();
            if (pollDetail == 1) {
                OfficeScreen.mainState = 5;
            }
            else if (pollDetail == 2) {
                OfficeScreen.mainState = 1;
                layoutOfficerList();
            }
        }
        else {
            // On base info success the main layout is built here; a failure passes 0 up so the
            // caller can leave the screen.
            if (OfficeScreen.mainState == 10) {
                final int waitForNetwork = waitForNetwork();
                if (waitForNetwork == 1) {
                    OfficeScreen.mainState = 1;
                    layoutPanels();
                    return -1;
                }
                return waitForNetwork;
            }
            else if (OfficeScreen.mainState == 11) {
                if (OfficerPanel.updatePage() == 0) {
                    OfficeScreen.mainState = 1;
                }
            }
            else if (OfficeScreen.mainState == 8 && handleSalary() == 0) {
                OfficeScreen.mainState = 1;
            }
        }
        return -1;
    }
    
    /**
     * Paints the salary flow: the full page in phase 1, and only the open tip (confirmation list
     * or notice) in phases 2 and 3.
     */
    public static void drawState() {
        if (OfficeScreen.phase == 1) {
            drawSalaryPage();
        }
        else if (OfficeScreen.phase == 2) {
            TipDialog.drawTip();
        }
        else if (OfficeScreen.phase == 3) {
            TipDialog.drawTip();
        }
    }
    
    /**
     * Paints the salary page: its two buttons, the total needed against TaskTable.getRound(), one
     * 60 px row per officer with a checkbox, and the select-all box. Reads the rects and lists
     * built by layoutSalary.
     */
    public static void drawSalaryPage() {
        DialogUi.drawDialogPanel((short)12277);
        TipDialog.drawSelectableItem(OfficeScreen.levelRect[0], OfficeScreen.levelRect[1], OfficeScreen.levelRect[4], OfficeScreen.levelRect[2], 2547, OfficeScreen.salaryIndex == 1);
        TipDialog.drawSelectableItem(OfficeScreen.appointRect[0], OfficeScreen.appointRect[1], OfficeScreen.appointRect[4], OfficeScreen.appointRect[2], 12292, OfficeScreen.salaryIndex == 2);
        int x = OfficeScreen.listRect[0];
        final short y = OfficeScreen.listRect[1];
        final short width = OfficeScreen.listRect[2];
        final short height = OfficeScreen.listRect[3];
        final int fontColor = DialogUi.paletteColors[2];
        BasePaint.setColor(fontColor);
        final int fontHeight = DialogUi.fontHeight;
        BasePaint.setColor(13408512);
        final String text = Localizer.getText(2994, "di_\u9700\u8981\u4ff8\u7984", null);
        final long[] salaryIds = OfficeScreen.salaryIds;
        final int lng = (salaryIds == null) ? 0 : salaryIds.length;
        final short[] selectFlags = OfficeScreen.selectFlags;
        final int lng2 = (selectFlags == null) ? 0 : selectFlags.length;
        int total = 0;
        // The total is recomputed every frame with the same cap rule handleSalary uses. With pay
        // 100, loyalty 95, gain 10 and cap 100, a checked row adds 50.
        for (int i = 0; i < lng2; ++i) {
            if (OfficeScreen.selectFlags[i] == 1 && i < lng) {
                int pay = TaskTable.getPower(OfficeScreen.salaryIds[i]);
                final short loyalty = TaskTable.getState(OfficeScreen.salaryIds[i]);
                final int gain = ItemTable.countF;
                final int maxLoyalty = ItemTable.countI;
                if (loyalty + gain > maxLoyalty) {
                    final int added = maxLoyalty - loyalty;
                    if (added > 0) {
                        pay = added * pay / ItemTable.countF;
                    }
                }
                total += pay;
            }
        }
        final String sample = text + "3/3";
        x += 10;
        final int textY = y + height + 10;
        BasePaint.setColor(13408512);
        BasePaint.drawString(text, x, textY, 0);
        // When getRound() covers the total, "total/round" is drawn in the font color. Otherwise
        // the total is drawn in a separate color and "/round" after it in the font color.
        if (TaskTable.getRound() >= total) {
            BasePaint.setColor(fontColor);
            BasePaint.drawString(total + "/" + TaskTable.getRound(), x + BasePaint.getStringWidth(text) + 5, textY, 0);
        }
        else {
            BasePaint.setColor(16711680);
            BasePaint.drawString("" + total, BasePaint.getStringWidth(text) + x + 5, textY, 0);
            BasePaint.setColor(fontColor);
            BasePaint.drawString("/" + TaskTable.getRound(), x + BasePaint.getStringWidth(text) + BasePaint.getStringWidth("" + total) + 5, textY, 0);
        }
        final int itemCount = ScrollList.getItemCount("salaryProvie_ITEMLIST");
        if (itemCount == 0) {
            final String empty = Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            final short[] dialogRect = DialogUi.dialogRect;
            TipDialog.drawShadowText(empty, dialogRect[0] + 10, dialogRect[4] + 10, 13421772, 0, 0);
        }
        else {
            BasePaint.setColor(fontColor);
            final short[] itemBounds = ScrollList.getItemBounds("salaryProvie_ITEMLIST");
            final short n7 = itemBounds[0];
            final short n8 = itemBounds[1];
            final short n9 = itemBounds[2];
            final short n10 = itemBounds[3];
            // Rows take the extra 20 px when drawScrollBar returns false. The clip is saved so it
            // can be restored after the rows.
            final int n12 = n9 + (ScrollList.drawScrollBar("salaryProvie_ITEMLIST", n7 + n9, n8 + 5, n10 - 10) ? 0 : 20);
            final int[] clip = BasePaint.getClip();
            BasePaint.setClip(n7, n8, n12, n10);
            final long[] salaryIds2 = OfficeScreen.salaryIds;
            final int lng3 = (salaryIds2 == null) ? 0 : salaryIds2.length;
            // The row origin is the list top minus the scroll offset in itemBounds[4], so adding
            // each item's offset gives its on-screen y.
            final int n13 = n8 - itemBounds[4];
            for (int j = 0; j < itemCount && j < lng3; ++j) {
                final long n15 = OfficeScreen.salaryIds[j];
                final int n16 = n13 + ScrollList.getItemOffset("salaryProvie_ITEMLIST", j);
                TipDialog.drawFramedBox(5, n7, n16, n12, 60);
                final short n17 = TipDialog.getIconOrDefault(TaskTable.getCategory(n15), 0);
                final int resWidth = BaseRes.getResWidth(n17, 0);
                BaseRes.drawPng(n17, n7 + 5, n16 + (60 - BaseRes.getResHeight(n17, 0)) / 2, 0);
                final short officerLevel = TaskTable.getLevel(n15);
                final String s = TaskTable.getName(n15) + "(" + (int)officerLevel + ")";
                final short[] officerJobs = TaskTable.getPrerequisites(n15);
                final int n18 = (officerJobs == null) ? 0 : officerJobs.length;
                final short state = TaskTable.getState(n15);
                int n19 = n7 + resWidth + 15;
                final int n20 = n16 + 8;
                BasePaint.drawString(s, n19, n20, 0);
                final int n21 = DialogUi.fontHeight + n20 + 5;
                BasePaint.setColor(13408512);
                final String text2 = Localizer.getText(1220, "di_\u804c\u4e1a", null);
                BasePaint.drawString(text2, n19, n21, 0);
                BasePaint.setColor(10040013);
                int n22 = BasePaint.getStringWidth(text2) + n19 + 3;
                for (int k = 0; k < n18; ++k) {
                    if (k > 0) {
                        BasePaint.setColor(fontColor);
                        BasePaint.drawString("|", n22, n21, 0);
                        n22 += BasePaint.getStringWidth("|");
                    }
                    final String name = ItemTable.getNameOf(officerJobs[k]);
                    BasePaint.setColor(ItemTable.colorOfKind(officerJobs[k]));
                    BasePaint.drawString(name, n22, n21, 0);
                    n22 += BasePaint.getStringWidth(name);
                }
                // The loyalty and salary column sits 128 px right of the text start. Loyalty is
                // colored by ItemTable.colorOfScore and the salary uses the unit suffix.
                n19 += 128;
                final String text3 = Localizer.getText(2965, "di_\u516d\u90e8\u5fe0\u8bda", null);
                BasePaint.setColor(13408512);
                BasePaint.drawString(text3, n19, n20, 0);
                BasePaint.setColor(ItemTable.colorOfScore((int)state));
                BasePaint.drawString("" + (int)state, BasePaint.getStringWidth(text3) + n19 + 3, n20, 0);
                BasePaint.setColor(fontColor);
                final int n23 = n20 + fontHeight + 5;
                final int power = TaskTable.getPower(n15);
                final short rank = TaskTable.getRank(n15);
                BasePaint.setColor(13408512);
                final String text4 = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
                final String s2 = power + OfficeScreen.unit;
                BasePaint.drawString(text4, n19, n23, 0);
                if (rank == 1) {
                    final String text5 = Localizer.getText(2944, "di_\u5df2\u53d1\u653e", null);
                    BasePaint.setColor(65407);
                    BasePaint.drawString(text5, n7 + n12 - 35 - BasePaint.getStringWidth(text5), n16 + (60 - BasePaint.getFontHeight()) / 2, 0);
                }
                BasePaint.setColor(fontColor);
                BasePaint.drawString(s2, n19 + BasePaint.getStringWidth(text4) + 3, n23, 0);
                BasePaint.setColor(fontColor);
                final String string = "salaryProvie_check" + j;
                // Each checkbox menu item is moved every frame to follow its row as the list
                // scrolls, keeping its x. This lets hit testing in pollSalaryInput match the drawn
                // position.
                final int n24 = itemBounds[1] + ScrollList.getItemOffset("salaryProvie_ITEMLIST", j) - ScrollList.getItemBounds("salaryProvie_ITEMLIST")[4] + 8;
                final int itemX = MenuBuffer.getItemX("salaryProvie_COMMANDLIST", string);
                MenuBuffer.setItemPos("salaryProvie_COMMANDLIST", string, itemX, n24 + 5);
                final int itemY = MenuBuffer.getItemY("salaryProvie_COMMANDLIST", string);
                // Rows with rank 1 get text 2944 and no checkbox image. Their flag cannot be set
                // by the row toggle or by select-all.
                if (rank != 1) {
                    BaseRes.drawPng(8551, itemX, itemY, 0);
                    if (j < lng2 && OfficeScreen.selectFlags[j] == 1) {
                        BaseRes.drawPng(8552, itemX, itemY, 0);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            // The select-all box appears only when the list has rows, with text 3038 right-aligned
            // 5 px to its left and centered on its height.
            final short[] allRect = OfficeScreen.selectAllRect;
            if (allRect != null) {
                final short n26 = allRect[0];
                final short n27 = allRect[1];
                BaseRes.drawPng(8551, n26, n27, 0);
                if (OfficeScreen.allSelected) {
                    BaseRes.drawPng(8552, n26, n27, 0);
                }
                final String text6 = Localizer.getText(3038, "di_\u5168\u9009", null);
                BasePaint.drawString(text6, n26 - BasePaint.getStringWidth(text6) - 5, n27 + (OfficeScreen.selectAllRect[3] - BasePaint.getFontHeight()) / 2, 0);
            }
        }
    }
    
    /**
     * Rebuilds the command box and its three buttons: level-up, appoint and the check button. It
     * also refreshes refreshEnd and canAppoint. Called from layoutPanels and again when
     * pollOfficeCommand reports the timer has run out.
     */
    public static void layoutButtons() {
        final int n2 = OfficeScreen.frameRect[0] + 10;
        final int n3 = OfficeScreen.frameRect[1] + 10;
        final int n4 = OfficeScreen.frameRect[2] - 20;
        OfficeScreen.subPanelRect = new short[] { (short)n2, (short)n3, (short)n4, (short)110 };
        final int itemWidth = TipDialog.getItemWidth(3);
        final int itemHeight = TipDialog.getItemHeight(3);
        final String[] array = { Localizer.getText(807, "di_\u5347\u7ea7", null), Localizer.getText(2935, "di_\u4efb\u547d", null), Localizer.getText(2936, "di_\u67e5\u770b", null) };
        MenuBuffer.removeMenu("officeBase_CommandName", true);
        OfficeScreen.refreshEnd = TaskTable.getTypeExpireTime(ItemTable.typeOne);
        final long now = GameFlow.currentTimeMs();
        final int end = OfficeScreen.refreshEnd;
        // While the expiry from TaskTable lies in the future, the level-up button uses resource
        // 2618. Otherwise it uses 2573 and refreshEnd is set to 0, which stops the countdown and
        // the expiry check.
        if (end > 0 && now / 1000L - end < 0L) {
            CommandBuffer.add("officeDetart_levelUpBtn", 3, 2618, 2618, array[0], itemWidth);
        }
        else {
            OfficeScreen.refreshEnd = 0;
            CommandBuffer.add("officeDetart_levelUpBtn", 3, 2573, 2573, array[0], itemWidth);
        }
        CommandBuffer.add("officeDetart_appointBtn", 3, 12288, 12288, array[1], itemWidth);
        CommandBuffer.addWithCode("officeDetart_checkLookBtn", 1, itemHeight);
        if (MenuBuffer.addGroup("officeBase_CommandName") == 0) {
            // The two left-column buttons split the 110 px height into three equal gaps. With 30
            // px buttons the gap is (110 - 60) / 3 = 16, so level-up sits 16 px down and appoint
            // 62 px down, with the check button right-aligned on the appoint row.
            final int n6 = (110 - itemHeight * 2) / 3;
            final int n7 = n4 / 2 + n2 + 5;
            final int n8 = n3 + n6;
            MenuBuffer.addPositionedItem("officeBase_CommandName", "officeDetart_levelUpBtn", n7, n8);
            final int n9 = n8 + itemHeight + n6;
            MenuBuffer.addPositionedItem("officeBase_CommandName", "officeDetart_appointBtn", n7, n9);
            MenuBuffer.addPositionedItem("officeBase_CommandName", "officeDetart_checkLookBtn", n2 + n4 - itemWidth - 15, n9);
        }
        // canAppoint is read by drawLevelButtons each frame.
        OfficeScreen.canAppoint = TaskTable.canStart(ItemTable.typeOne);
    }
    
    /**
     * Builds every rect of the main page from the dialog layout, then the command buttons and
     * officer list, which read frameRect, so that rect must be assigned first. It also loads the
     * salary unit suffix used by the list and salary pages.
     */
    public static void layoutPanels() {
        OfficeScreen.panelRect = DialogUi.computeDialogLayout();
        OfficeScreen.frameRect = new short[] { (short)(OfficeScreen.panelRect[0] + 25), (short)(OfficeScreen.panelRect[1] + DialogUi.contentY + 10), (short)(OfficeScreen.panelRect[2] - 50), (short)(OfficeScreen.panelRect[3] - DialogUi.contentY - 80) };
        final int itemWidth = TipDialog.getItemWidth(41);
        final int itemHeight = TipDialog.getItemHeight(41);
        final int itemWidth2 = TipDialog.getItemWidth(40);
        final int itemHeight2 = TipDialog.getItemHeight(40);
        // The four bottom buttons are spread with three equal gaps after 10 px margins. With a
        // frame width of 700, style-41 buttons 120 wide and style-40 buttons 100 wide, the gap is
        // (700 - 240 - 200 - 20) / 3 = 80. recruitRect then starts at +10, tabRectA at +190,
        // tabRectB at +390 and tabRectC at +590.
        final int n = (OfficeScreen.frameRect[2] - itemWidth * 2 - itemWidth2 * 2 - 20) / 3;
        OfficeScreen.tabRectA = new short[] { (short)(OfficeScreen.frameRect[0] + n + 10 + itemWidth2), (short)(OfficeScreen.frameRect[1] + OfficeScreen.frameRect[3] + 12), (short)itemWidth, (short)itemHeight, (short)41 };
        OfficeScreen.tabRectB = new short[] { (short)(OfficeScreen.frameRect[0] + n * 2 + 10 + itemWidth + itemWidth2), (short)(OfficeScreen.frameRect[1] + OfficeScreen.frameRect[3] + 12), (short)itemWidth, (short)itemHeight, (short)41 };
        OfficeScreen.tabRectC = new short[] { (short)(OfficeScreen.frameRect[0] + OfficeScreen.frameRect[2] - itemWidth2 - 10), (short)(OfficeScreen.frameRect[1] + OfficeScreen.frameRect[3] + 12), (short)itemWidth2, (short)itemHeight2, (short)40 };
        OfficeScreen.recruitRect = new short[] { (short)(OfficeScreen.frameRect[0] + 10), (short)(OfficeScreen.frameRect[1] + OfficeScreen.frameRect[3] + 12), (short)itemWidth2, (short)itemHeight2, (short)40 };
        OfficeScreen.cmdState = -1;
        layoutButtons();
        layoutOfficerList();
        OfficeScreen.unit = Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null);
    }
    
    /**
     * Returns 0 to close, 5 for the salary page, 2 and 3 for the bottom tabs,
     * 11 to 14 for the office commands and 100 plus the row for an officer.
     */
    public static int pollMain() {
        // A return from TipPanel.handleReturn resumes the scene, but polling still continues this
        // frame.
        if (TipPanel.handleReturn() == 0) {
            GameFlow.resumeScene();
        }
        // While a tip is open, it takes all input and the page ignores the frame.
        if (TipDialog.isActive()) {
            TipDialog.pollAction();
            return -1;
        }
        final int update = TipDialog.update();
        if (update == 0) {
            OfficeScreen.tabSelect = 0;
            // The press phase tests tabRectA, tabRectC, recruitRect and tabRectB in that order.
            // The first three end the call. A press on tabRectB still lets the command menus below
            // see the frame.
            if (BaseInput.isPointerAction(1, OfficeScreen.tabRectA[0], OfficeScreen.tabRectA[1], OfficeScreen.tabRectA[2], OfficeScreen.tabRectA[3])) {
                TipDialog.beginPress(OfficeScreen.tabRectA[0], OfficeScreen.tabRectA[1], OfficeScreen.tabRectA[2], OfficeScreen.tabRectA[3]);
                OfficeScreen.tabSelect = 1;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.tabRectC[0], OfficeScreen.tabRectC[1], OfficeScreen.tabRectC[2], OfficeScreen.tabRectC[3])) {
                TipDialog.beginPress(OfficeScreen.tabRectC[0], OfficeScreen.tabRectC[1], OfficeScreen.tabRectC[2], OfficeScreen.tabRectC[3]);
                OfficeScreen.tabSelect = 2;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.recruitRect[0], OfficeScreen.recruitRect[1], OfficeScreen.recruitRect[2], OfficeScreen.recruitRect[3])) {
                TipDialog.beginPress(OfficeScreen.recruitRect[0], OfficeScreen.recruitRect[1], OfficeScreen.recruitRect[2], OfficeScreen.recruitRect[3]);
                OfficeScreen.tabSelect = 3;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.tabRectB[0], OfficeScreen.tabRectB[1], OfficeScreen.tabRectB[2], OfficeScreen.tabRectB[3])) {
                TipDialog.beginPress(OfficeScreen.tabRectB[0], OfficeScreen.tabRectB[1], OfficeScreen.tabRectB[2], OfficeScreen.tabRectB[3]);
                OfficeScreen.tabSelect = 4;
            }
        }
        else if (update == 2) {
            // Releases of tabRectC and tabRectA clear the selection and input state before
            // returning 0 and 5. Releases of recruitRect and tabRectB return 2 and 3 with
            // tabSelect left set.
            if (OfficeScreen.tabSelect == 2) {
                OfficeScreen.tabSelect = -1;
                BaseInput.clearState();
                return 0;
            }
            if (OfficeScreen.tabSelect == 1) {
                OfficeScreen.tabSelect = -1;
                BaseInput.clearState();
                return 5;
            }
            if (OfficeScreen.tabSelect == 3) {
                return 2;
            }
            if (OfficeScreen.tabSelect == 4) {
                return 3;
            }
        }
        // The command box is checked before the officer rows, and its results 1 to 4 are shifted
        // to 11 to 14 so they cannot clash with the tab results.
        int n = pollOfficeCommand(update);
        if (n > 0) {
            n += 10;
            return n;
        }
        final int n2 = pollCommand(update);
        if (n2 > 0) {
            return n2;
        }
        return -1;
    }
    
    /**
     * Paints the command box: the menu buttons, a framed image on the left, and for each button a
     * label and an 80 px value box to its left. The countdown is drawn beside the level-up button
     * while its timer runs.
     */
    public static void drawLevelButtons() {
        final short x = OfficeScreen.subPanelRect[0];
        final short y = OfficeScreen.subPanelRect[1];
        final short width = OfficeScreen.subPanelRect[2];
        final short height = OfficeScreen.subPanelRect[3];
        TipDialog.drawFramedBox(5, x, y, width, height);
        final int fontColor = DialogUi.paletteColors[2];
        BasePaint.setColor(fontColor);
        MenuBuffer.display("officeBase_CommandName", true);
        final int resWidth = BaseRes.getResWidth(12341, 0);
        final int resHeight = BaseRes.getResHeight(12341, 0);
        final int n = x + 20;
        // The image is centered vertically, 20 px from the box's left edge, with a frame 2 px
        // larger on each side.
        final int n2 = y + (height - resHeight) / 2;
        TipDialog.drawFramedBox(4, n - 2, n2 - 2, resWidth + 4, resHeight + 4);
        BaseRes.drawPng(12341, n, n2, 0);
        if (OfficeScreen.canAppoint) {
            final int itemX = MenuBuffer.getItemX("officeBase_CommandName", "officeDetart_appointBtn");
            final int itemY = MenuBuffer.getItemY("officeBase_CommandName", "officeDetart_appointBtn");
            final int resWidth2 = BaseRes.getResWidth(10691, 0);
            final int resHeight2 = BaseRes.getResHeight(10691, 0);
            BaseRes.drawPng(10691, itemX + TipDialog.getItemWidth(8) - resWidth2 / 2 - 1, itemY - resHeight2 / 2 + 3, 0);
        }
        final String[] array = { "officeDetart_levelUpBtn", "officeDetart_appointBtn", "officeDetart_checkLookBtn" };
        final String text = Localizer.getText(223, "di_\u7b49\u7ea7", null);
        final String text2 = Localizer.getText(2889, "di_\u90ce\u4e2d", null);
        final String text3 = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
        final String text4 = Localizer.getText(2890, "di_\u672a\u4efb\u547d", null);
        final String[] array2 = { text, text2, text3 };
        final String name = TaskTable.getName(TaskTable.getTypeTargetId(ItemTable.typeOne));
        final String officerText = (name != null && !name.equals("")) ? name : text4;
        // The values are the office level with its suffix, the appointed officer's name (or text
        // 2890 when the name is null or empty), and the round count with the salary unit.
        final String[] array3 = { (int)TaskTable.getTypeValue(ItemTable.typeOne) + Localizer.getText(1586, "di_\u7ea7", null), officerText, TaskTable.getRound() + Localizer.getText(2892, "di_\u4ff8\u7984_\u682a", null) };
        for (int i = 0; i < 3; ++i) {
            final String s = array[i];
            int itemX2 = MenuBuffer.getItemX("officeBase_CommandName", s);
            final int itemY2 = MenuBuffer.getItemY("officeBase_CommandName", s);
            final int padding = (CommandBuffer.getWidth(s) - 25) / 2;
            final int labelWidth = BasePaint.getStringWidth(array2[i]) + 5;
            // The value box ends 10 px left of its button and the label comes before it. With the
            // button at x 400 and a label 40 px wide plus 5, the label starts at 265 and the box
            // spans 310 to 390.
            final int n7 = itemX2 - 10 - 80 - labelWidth;
            final int boxY = itemY2 + padding;
            final int n6 = (25 - DialogUi.fontHeight) / 2;
            BasePaint.setColor(13408512);
            final String label = array2[i];
            final int n3 = padding / 2 + boxY;
            TipDialog.drawShadowText(label, n7, n3, 13408512, 0, 0);
            final int n8 = n7 + labelWidth;
            TipDialog.drawFramedBox(7, n8, boxY, 80, 25);
            BasePaint.setColor(fontColor);
            BasePaint.drawString(array3[i], n8 + (80 - BasePaint.getStringWidth(array3[i])) / 2, boxY + n6, 0);
            // Only the level-up row gets the countdown. The remaining seconds are refreshEnd minus
            // now, drawn 80 px right of the button's x while positive.
            if (i == 0) {
                final long currentTimeMs = GameFlow.currentTimeMs();
                final int end = OfficeScreen.refreshEnd;
                if (end > 0) {
                    final long seconds = currentTimeMs / 1000L;
                    if (seconds - end < 0L) {
                        BasePaint.setColor(13421772);
                        final long remaining = OfficeScreen.refreshEnd - seconds;
                        final int iconHeight = TipDialog.getIconHeight(6);
                        itemX2 += 80;
                        TipDialog.drawTimeHMS(remaining, 6, itemX2, n3 + (DialogUi.fontHeight - iconHeight) / 2);
                    }
                }
            }
        }
    }
    
    /**
     * Rebuilds the owned officer list: its rects, one 60 px scroll row per TaskTable officer, and
     * one row button per officer in OFFICER_COMMANDLIST. The buttons get starting positions here,
     * but drawListPanel moves them every frame.
     */
    public static void layoutOfficerList() {
        final int n = OfficeScreen.frameRect[0] + 10;
        final int n2 = OfficeScreen.frameRect[1] + 10 + 112;
        final int n3 = OfficeScreen.frameRect[2] - 20;
        final int n4 = OfficeScreen.frameRect[3] - 112 - 20;
        OfficeScreen.officerRect = new short[] { (short)n, (short)n2, (short)n3, (short)n4 };
        final int itemWidth = TipDialog.getItemWidth(8);
        TipDialog.getItemHeight(8);
        OfficeScreen.detailRect = new short[] { (short)(n + 5), (short)(n2 + 5), (short)(n3 - 10 - 20), (short)(n4 - 5 - 30) };
        final int itemCount = TaskTable.getCount();
        ScrollList.removeList("OFFICER_ITEMLIST");
        // Rows and buttons are added only when addList or addGroup returns 0. Otherwise the list
        // or menu stays empty after its removal above.
        if (ScrollList.addList("OFFICER_ITEMLIST", OfficeScreen.detailRect) == 0) {
            for (int i = 0; i < itemCount; ++i) {
                ScrollList.appendItemSize("OFFICER_ITEMLIST", 60);
            }
        }
        MenuBuffer.removeMenu("OFFICER_COMMANDLIST", true);
        if (MenuBuffer.addGroup("OFFICER_COMMANDLIST") == 0) {
            final int n6 = OfficeScreen.detailRect[1] + 10;
            final int buttonX = OfficeScreen.detailRect[0] + OfficeScreen.detailRect[2] - 10 - itemWidth;
            for (int j = 0; j < itemCount; ++j) {
                CommandBuffer.add("detail_command" + j, 8, 2618, 2618, "", itemWidth);
                MenuBuffer.addPositionedItem("OFFICER_COMMANDLIST", "detail_command" + j, buttonX, ScrollList.getItemOffset("OFFICER_ITEMLIST", j) + n6 + 5);
            }
        }
        OfficeScreen.selectedIndex = 0;
    }
    
    /**
     * Places the detail page's right and left buttons on DialogUi.buttonY and clears the cached
     * hit rects. The next drawOfficerDetail rebuilds them, so taps on cells register only after
     * one frame has been drawn.
     */
    public static void layoutDetail() {
        final int itemWidth = TipDialog.getItemWidth(40);
        final int itemHeight = TipDialog.getItemHeight(40);
        final short[] dialogRect = DialogUi.dialogRect;
        OfficeScreen.detailRectA = new short[] { (short)(dialogRect[0] + dialogRect[2] - TipDialog.getItemWidth(17)), (short)DialogUi.buttonY, (short)itemWidth, (short)itemHeight, (short)40 };
        OfficeScreen.detailRectB = new short[] { (short)(DialogUi.dialogRect[0] + 10), (short)DialogUi.buttonY, (short)itemWidth, (short)itemHeight, (short)40 };
        OfficeScreen.officerRects = null;
        OfficeScreen.skillRects = null;
        OfficeScreen.traitRect = null;
    }
    
    public static void drawDetailPage() {
        final int mode = OfficeScreen.detailMode;
        if (mode == 1) {
            drawOfficerDetail();
        }
        else if (mode == 2) {
            TipDialog.drawTip();
        }
    }
    
    /**
     * Paints the recruit detail: the two buttons, an icon column with the name, rows for level,
     * jobs, trait, skills and salary, and the tooltip on top when one is set. While painting, it
     * records the hit rects that pollDetailInput tests.
     */
    public static void drawOfficerDetail() {
        final int fontHeight = DialogUi.fontHeight;
        DialogUi.drawDialogPanel((short)12278);
        TipDialog.drawSelectableItem(OfficeScreen.detailRectA[0], OfficeScreen.detailRectA[1], OfficeScreen.detailRectA[4], OfficeScreen.detailRectA[2], 2547, OfficeScreen.detailSelect == 1);
        TipDialog.drawSelectableItem(OfficeScreen.detailRectB[0], OfficeScreen.detailRectB[1], OfficeScreen.detailRectB[4], OfficeScreen.detailRectB[2], 2589, OfficeScreen.detailSelect == 2);
        final short[] dialogRect = DialogUi.dialogRect;
        final int left = dialogRect[0] + 10;
        final int top = dialogRect[4] + 10;
        final int innerWidth = dialogRect[2] - 20;
        final int innerHeight = dialogRect[5] - 20;
        final int boxX = left + 3;
        final int boxY = top + 5;
        final int boxHeight = innerHeight - 10;
        // The left box is 80 px wide for the icon and name. The right box fills the remaining
        // width, less 2 px gaps and 3 px margins.
        TipDialog.drawFramedBox(5, boxX, boxY, 80, boxHeight);
        TipDialog.drawFramedBox(5, boxX + 80 + 2, boxY, innerWidth - 3 - 80 - 2 - 3, boxHeight);
        final int fontColor = DialogUi.paletteColors[2];
        BasePaint.setColor(fontColor);
        final short icon = TipDialog.getIconOrDefault(OfficeScreen.iconId, 0);
        final int resWidth = BaseRes.getResWidth(icon, 0);
        final int resHeight = BaseRes.getResHeight(icon, 0);
        final int iconX = left + 5 + (80 - resWidth) / 2;
        final int iconY = DialogUi.dialogRect[4] + 40;
        BaseRes.drawPng(icon, iconX, iconY, 0);
        final int nameX = iconX + (resWidth - BasePaint.getStringWidth(OfficeScreen.officerName)) / 2;
        BasePaint.drawString(OfficeScreen.officerName, nameX, iconY + 8 + resHeight, 0);
        final short[] infoRect = DialogUi.dialogRect;
        final int infoX = infoRect[0] + 120;
        final int rowTop = infoRect[4] + 40;
        final int labelX = infoX + 5;
        final String levelSuffix = Localizer.getText(1586, "di_\u7ea7", null);
        final String levelLabel = Localizer.getText(223, "di_\u7b49\u7ea7", null);
        final String jobLabel = Localizer.getText(1220, "di_\u804c\u4e1a", null);
        final String salaryLabel = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
        final String levelText = (int)OfficeScreen.level + levelSuffix;
        BasePaint.setColor(13408512);
        final int textOffset = (25 - fontHeight) / 2;
        final int levelTextY = rowTop + textOffset;
        BasePaint.drawString(levelLabel, labelX, levelTextY, 0);
        final int style = OfficeScreen.styleId;
        // Value boxes start 40 px after the label x and rows step 35 px. Each box is 75 px wide
        // and job and skill cells repeat at 80 px steps.
        final int valueX = labelX + 40;
        TipDialog.drawFramedBox(style, valueX, rowTop, 75, 25);
        BasePaint.setColor(fontColor);
        BasePaint.drawString(levelText, (75 - BasePaint.getStringWidth(levelText)) / 2 + valueX, levelTextY, 0);
        int rowY = rowTop + 35;
        final short[] jobIds = OfficeScreen.jobs;
        final int jobCount = (jobIds == null) ? 0 : jobIds.length;
        BasePaint.setColor(13408512);
        final int jobTextY = rowY + textOffset;
        BasePaint.drawString(jobLabel, labelX, jobTextY, 0);
        // The cache's size is fixed on the first draw after layoutDetail, from the job count at
        // that moment. Each cell's rect is created once and then reused, matching the box drawn at
        // the same place.
        if (OfficeScreen.officerRects == null) {
            OfficeScreen.officerRects = new short[jobCount][];
        }
        for (int i = 0; i < jobCount; ++i) {
            final String jobName = ItemTable.getNameOf(OfficeScreen.jobs[i]);
            final int cellX = valueX + i * 80;
            final short[][] rects = OfficeScreen.officerRects;
            if (rects[i] == null) {
                rects[i] = new short[] { (short)cellX, (short)rowY, (short)75, (short)25 };
            }
            TipDialog.drawFramedBox(OfficeScreen.styleId, cellX, rowY, 75, 25);
            BasePaint.setColor(ItemTable.colorOfKind(OfficeScreen.jobs[i]));
            final int jobX = cellX + (75 - BasePaint.getStringWidth(jobName)) / 2;
            BasePaint.drawString(jobName, jobX, jobTextY, 0);
            final int underlineY = jobTextY + fontHeight;
            BasePaint.drawLine(jobX, underlineY, BasePaint.getStringWidth(jobName) + jobX, underlineY);
        }
        rowY += 35;
        final String traitName = ItemTable.getNameOf(OfficeScreen.traitId);
        BasePaint.setColor(13408512);
        final String traitLabel = Localizer.getText(2931, "di_\u7279\u957f", null);
        final int traitTextY = rowY + textOffset;
        BasePaint.drawString(traitLabel, labelX, traitTextY, 0);
        TipDialog.drawFramedBox(OfficeScreen.styleId, valueX, rowY, 75, 25);
        if (OfficeScreen.traitRect == null) {
            OfficeScreen.traitRect = new short[] { (short)valueX, (short)rowY, (short)75, (short)25 };
        }
        BasePaint.setColor(fontColor);
        final int traitX = (75 - BasePaint.getStringWidth(traitName)) / 2 + valueX;
        BasePaint.drawString(traitName, traitX, traitTextY, 0);
        final int traitLineY = traitTextY + fontHeight;
        BasePaint.drawLine(traitX, traitLineY, BasePaint.getStringWidth(traitName) + traitX, traitLineY);
        rowY += 35;
        BasePaint.setColor(13408512);
        final String skillLabel = Localizer.getText(2932, "di_\u6280\u80fd", null);
        final int skillTextY = rowY + textOffset;
        BasePaint.drawString(skillLabel, labelX, skillTextY, 0);
        final short[] skillIds = OfficeScreen.skills;
        final int skillCount = (skillIds == null) ? 0 : skillIds.length;
        BasePaint.setColor(fontColor);
        if (OfficeScreen.skillRects == null) {
            OfficeScreen.skillRects = new short[skillCount][];
        }
        for (int k = 0; k < skillCount; ++k) {
            final String skillName = ItemTable.getNameOf(OfficeScreen.skills[k]);
            final int cellX = k * 80 + valueX;
            final short[][] rects = OfficeScreen.skillRects;
            if (rects[k] == null) {
                rects[k] = new short[] { (short)cellX, (short)rowY, (short)75, (short)25 };
            }
            TipDialog.drawFramedBox(OfficeScreen.styleId, cellX, rowY, 75, 25);
            final int skillX = cellX + (75 - BasePaint.getStringWidth(skillName)) / 2;
            BasePaint.drawString(skillName, skillX, skillTextY, 0);
            final int underlineY = skillTextY + fontHeight;
            BasePaint.drawLine(skillX, underlineY, BasePaint.getStringWidth(skillName) + skillX, underlineY);
        }
        rowY += 35;
        final String salaryText = OfficeScreen.salary + OfficeScreen.unit;
        BasePaint.setColor(13408512);
        final int salaryTextY = rowY + textOffset;
        BasePaint.drawString(salaryLabel, labelX, salaryTextY, 0);
        BasePaint.setColor(fontColor);
        BasePaint.drawString(salaryText, valueX, salaryTextY, 0);
        // The tooltip is a style-30 box with a title bar one font height plus 10 px tall, drawn in
        // tooltipColor. The body is wrapped by drawStrRect into the width less 14 px, under the
        // title.
        if (OfficeScreen.tooltipText != null) {
            TipDialog.drawFramedBox(30, OfficeScreen.tooltipX, OfficeScreen.tooltipY, OfficeScreen.tooltipWidth, OfficeScreen.tooltipHeight);
            final int titleWidth = OfficeScreen.tooltipWidth - 4;
            final int titleHeight = fontHeight + 10;
            final int titleX = OfficeScreen.tooltipX + 2;
            final int titleY = OfficeScreen.tooltipY + 2;
            TipDialog.drawFramedBox(5, titleX, titleY, titleWidth, titleHeight);
            BasePaint.setColor(OfficeScreen.tooltipColor);
            final String title = OfficeScreen.tooltipTitle;
            final int textX = titleX + 5;
            BasePaint.drawString(title, textX, (titleHeight - fontHeight) / 2 + titleY, 0);
            final int bodyHeight = OfficeScreen.tooltipHeight - titleHeight - 8;
            final int bodyY = titleY + titleHeight + 4;
            BasePaint.setColor(fontColor);
            BasePaint.drawStrRect(OfficeScreen.tooltipText, textX, bodyY, textX, bodyY, titleWidth - 10, bodyHeight, 2);
        }
    }
    
    /**
     * Lays out the recruit page: three cards stacked in the dialog content, and the right and left
     * buttons on DialogUi.buttonY. The card height leaves room for the margins, the 5 px gaps and
     * a 30 px footer.
     */
    public static void layoutRecruit() {
        final int backWidth = TipDialog.getItemWidth(40);
        final int backHeight = TipDialog.getItemHeight(40);
        final int refreshWidth = TipDialog.getItemWidth(41);
        final int refreshHeight = TipDialog.getItemHeight(41);
        final short[] dialogRect = DialogUi.dialogRect;
        final int x = dialogRect[0] + 2;
        final int y = dialogRect[4] + 2;
        final int width = dialogRect[2] - 4;
        final int height = dialogRect[5] - 4;
        OfficeScreen.listPanelRect = new short[] { (short)x, (short)y, (short)width, (short)height };
        final int top = y + 10;
        // With a content height of 390, each card is (390 - 60) / 3 = 110 px, placed at top, top +
        // 115 and top + 230.
        final int cardHeight = (height - 20 - 10 - 30) / 3;
        final short cardX = (short)(x + 10);
        final short cardWidth = (short)(width - 20);
        final short cardSpan = (short)cardHeight;
        OfficeScreen.menuRectA = new short[] { cardX, (short)top, cardWidth, cardSpan };
        OfficeScreen.menuRectB = new short[] { cardX, (short)(top + cardHeight + 5), cardWidth, cardSpan };
        OfficeScreen.menuRectC = new short[] { cardX, (short)(top + cardHeight * 2 + 10), cardWidth, cardSpan };
        OfficeScreen.secondRect = new short[] { (short)(dialogRect[0] + dialogRect[2] - TipDialog.getItemWidth(17)), (short)DialogUi.buttonY, (short)backWidth, (short)backHeight, (short)40 };
        OfficeScreen.rectR = new short[] { (short)(DialogUi.dialogRect[0] + 5), (short)DialogUi.buttonY, (short)refreshWidth, (short)refreshHeight, (short)41 };
    }
    
    /**
     * Opens the refresh prompt centered for a 350 by 160 box and sets the stage for pollRefresh. A
     * positive TaskTable.getPrimarySlot() gives the priced three-button list; zero or less gives a
     * two-button confirm.
     */
    public static void showRefreshDialog() {
        final int x = (BaseUtil.getScreenW() - 350) / 2;
        final int y = (BaseUtil.getScreenH() - 160) / 2;
        final String question = Localizer.getText(2938, "di_\u662f\u5426\u5237\u65b0\u6587\u5b98\u5217\u8868", null);
        final short count = TaskTable.getPrimarySlot();
        if (count > 0) {
            final String[] buttons = { 12400 + "", 12401 + "", 2547 + "" };
            TipDialog.getItemWidth(40);
            TipDialog.getItemWidth(8);
            ItemStore.sumCountsForId((long)399);
            final short price = TaskTable.getSecondarySlot();
            final short extraPrice = TaskTable.getTertiarySlot();
            // The priced text is filled with the count and the two prices from getSecondarySlot
            // and getTertiarySlot. Its buttons come back as indexes 0 to 2.
            TipDialog.showList(Localizer.getText(2940, "re_\u5237\u65b0\u6587\u5b98\u5217\u8868\u7389\u77f3\u5145\u8db3", new String[][] { { "\u6b21\u6570", "" + (int)count }, { "\u4ef7\u683c", "" + (int)price }, { "\u4ef7\u683c1", "" + (int)extraPrice } }), buttons, new short[] { 12400, 12401, 2547 }, new String[] { "", "", "" }, 4);
            OfficeScreen.refreshStage = 2;
        }
        else {
            // The confirm's two buttons are registered in CommandBuffer under their resource ids
            // as strings before showConfirm opens.
            final String[] buttons = { 1729 + "", 1723 + "" };
            final int buttonWidth = BaseRes.getResWidth(1729, 0) + 40;
            CommandBuffer.add(buttons[0], 0, 1729, 1729, null, buttonWidth);
            CommandBuffer.add(buttons[1], 0, 1723, 1724, null, buttonWidth);
            TipDialog.showConfirm(question, 0);
            OfficeScreen.refreshStage = 0;
        }
    }
    
    /**
     * Paints the owned officer list from TaskTable in sorted id order. Each row has icon, name
     * with level, jobs, loyalty, salary and status, plus a badge when its flag is positive. A
     * footer shows text 2941, the officer count against getBonus(), and a count of flagged rows.
     */
    public static void drawListPanel() {
        final int fontHeight = DialogUi.fontHeight;
        final short n = OfficeScreen.officerRect[0];
        final short n2 = OfficeScreen.officerRect[1];
        final short width = OfficeScreen.officerRect[2];
        final short height = OfficeScreen.officerRect[3];
        int warnings = 0;
        TipDialog.drawFramedBox(5, n, n2, width, height);
        final int fontColor = DialogUi.paletteColors[2];
        final int itemCount = ScrollList.getItemCount("OFFICER_ITEMLIST");
        if (itemCount == 0) {
            TipDialog.drawFramedBox(5, OfficeScreen.detailRect[0], OfficeScreen.detailRect[1], OfficeScreen.detailRect[2] + 15, OfficeScreen.detailRect[3]);
            final String text = Localizer.getText(2943, "di_\u5f53\u524d\u6ca1\u6709\u6587\u5b98", null);
            TipDialog.drawShadowText(text, OfficeScreen.detailRect[0] + (OfficeScreen.detailRect[2] + 15 - BasePaint.getStringWidth(text)) / 2, OfficeScreen.detailRect[1] + 100, 13421772, 0, 0);
        }
        else {
            final short[] itemBounds = ScrollList.getItemBounds("OFFICER_ITEMLIST");
            final short n3 = itemBounds[0];
            final short n4 = itemBounds[1];
            final short n5 = itemBounds[2];
            final short n6 = itemBounds[3];
            final int n8 = n5 + (ScrollList.drawScrollBar("OFFICER_ITEMLIST", n3 + n5, n4 + 5, n6 - 10) ? 0 : 20);
            final int[] clip = BasePaint.getClip();
            BasePaint.setClip(n3, n4, n8, n6);
            final long[] sortedIds = TaskTable.getSortedIds();
            final int n10 = (sortedIds == null) ? 0 : sortedIds.length;
            final int n11 = n4 - itemBounds[4];
            warnings = 0;
            // Rows stop at the shorter of the scroll list's count and the sorted id list, so the
            // two may differ in length without indexing past either.
            for (int i = 0; i < itemCount && i < n10; ++i) {
                final long n13 = sortedIds[i];
                int rowY = n11 + ScrollList.getItemOffset("OFFICER_ITEMLIST", i);
                TipDialog.drawFramedBox(5, n3, rowY, n8, 60);
                if (-100 - OfficeScreen.selectedIndex == i) {
                    TipDialog.drawFramedBox(5, n3, rowY, n8, 60);
                }
                final short n14 = TipDialog.getIconOrDefault(TaskTable.getCategory(n13), 0);
                final int resWidth = BaseRes.getResWidth(n14, 0);
                BaseRes.drawPng(n14, n3 + 5, (60 - BaseRes.getResHeight(n14, 0)) / 2 + rowY, 0);
                final String name = TaskTable.getName(n13);
                final short officerLevel = TaskTable.getLevel(n13);
                final short[] officerJobs = TaskTable.getPrerequisites(n13);
                final short state = TaskTable.getState(n13);
                final byte flag = TaskTable.getFlag(n13);
                final int n15 = (officerJobs == null) ? 0 : officerJobs.length;
                final String levelSuffix = Localizer.getText(1586, "di_\u7ea7", null);
                int n16 = n3 + resWidth + 20;
                rowY += 8;
                BasePaint.drawString(name + "(" + (int)officerLevel + levelSuffix + ")", n16, rowY, 0);
                final int n18 = rowY + DialogUi.fontHeight + 5;
                BasePaint.setColor(13408512);
                final String text2 = Localizer.getText(1220, "di_\u804c\u4e1a", null);
                BasePaint.drawString(text2, n16, n18, 0);
                BasePaint.setColor(10040013);
                int n19 = BasePaint.getStringWidth(text2) + n16 + 3;
                for (int j = 0; j < n15; ++j) {
                    if (j > 0) {
                        BasePaint.setColor(fontColor);
                        BasePaint.drawString("|", n19, n18, 0);
                        n19 += BasePaint.getStringWidth("|");
                    }
                    final String nameOf = ItemTable.getNameOf(officerJobs[j]);
                    BasePaint.setColor(ItemTable.colorOfKind(officerJobs[j]));
                    BasePaint.drawString(nameOf, n19, n18, 0);
                    n19 += BasePaint.getStringWidth(nameOf);
                }
                n16 += 150;
                final String text3 = Localizer.getText(2965, "di_\u516d\u90e8\u5fe0\u8bda", null);
                BasePaint.setColor(13408512);
                BasePaint.drawString(text3, n16, n18, 0);
                BasePaint.setColor(ItemTable.colorOfScore((int)state));
                BasePaint.drawString("" + (int)state, BasePaint.getStringWidth(text3) + n16 + 3, n18, 0);
                BasePaint.setColor(fontColor);
                final int power = TaskTable.getPower(n13);
                final short rank = TaskTable.getRank(n13);
                // The salary column uses the name line, 150 px right of the text start. Loyalty
                // and status share the second line at 150 and 300 px.
                int n20 = n18 - DialogUi.fontHeight - 5;
                BasePaint.setColor(13408512);
                final String text4 = Localizer.getText(2891, "di_\u516d\u90e8\u4ff8\u7984", null);
                String s = power + OfficeScreen.unit;
                BasePaint.drawString(text4, n16, n20, 0);
                // Rank 1 replaces the amount with text 2944 in a separate color.
                if (rank == 1) {
                    s = Localizer.getText(2944, "di_\u5df2\u53d1\u653e", null);
                    BasePaint.setColor(65407);
                }
                else {
                    BasePaint.setColor(fontColor);
                }
                BasePaint.drawString(s, BasePaint.getStringWidth(text4) + n16 + 3, n20, 0);
                n16 += 150;
                BasePaint.setColor(13408512);
                final String text5 = Localizer.getText(2576, "di_\u72b6\u6001", null);
                BasePaint.drawString(text5, n16, n18, 0);
                final String statusText = TaskTable.getStatusText(n13);
                BasePaint.setColor(fontColor);
                BasePaint.drawString(statusText, BasePaint.getStringWidth(text5) + n16 + 3, n18, 0);
                // A positive flag adds to the warning count and draws text 3037 in a style-22 box.
                // If TaskTable.isLocked is also true, image 10691 is drawn on the box's right
                // edge.
                if (flag > 0) {
                    ++warnings;
                    BasePaint.setColor(16711680);
                    final String text6 = Localizer.getText(3037, "di_\u88ab\u7b56\u53cd\u4e2d", null);
                    final int n21 = BasePaint.getStringWidth(text6) + 25;
                    final int n22 = DialogUi.fontHeight + 6;
                    n20 -= 3;
                    TipDialog.drawFramedBox(22, n16, n20, n21, n22);
                    BasePaint.drawString(text6, (n21 - BasePaint.getStringWidth(text6)) / 2 + n16, n20 + 3, 0);
                    if (TaskTable.isLocked(n13)) {
                        final int resWidth2 = BaseRes.getResWidth(10691, 0);
                        final int resHeight2 = BaseRes.getResHeight(10691, 0);
                        BaseRes.drawPng(10691, n16 + n21 - resWidth2 / 2, n20 - resHeight2 / 3, 0);
                    }
                }
                BasePaint.setColor(fontColor);
            }
            // Row buttons are moved every frame to track scrolling. The check compares against the
            // list bounds, and buttons of rows out of view are moved off screen so they cannot be
            // tapped.
            final int nextSlot = MenuBuffer.getNextSlot("OFFICER_COMMANDLIST");
            final int itemWidth = TipDialog.getItemWidth(8);
            for (int k = 0; k < nextSlot; ++k) {
                final int n24 = OfficeScreen.detailRect[0] + OfficeScreen.detailRect[2] - itemWidth - 15;
                int n25 = OfficeScreen.detailRect[1] + ScrollList.getItemOffset("OFFICER_ITEMLIST", k) - ScrollList.getItemBounds("OFFICER_ITEMLIST")[4] + 8;
                // buttons of rows scrolled out of view are moved off screen
                if (n25 < itemBounds[1] - TipDialog.getItemHeight(8) - 20 || n25 > itemBounds[1] + itemBounds[3] - TipDialog.getItemHeight(8) / 2 + 5) {
                    n25 = -100;
                }
                MenuBuffer.setItemPos("OFFICER_COMMANDLIST", "detail_command" + k, n24, n25 + 5);
            }
            MenuBuffer.display("OFFICER_COMMANDLIST", true);
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        final int n27 = n2 + height - 30;
        TipDialog.drawFramedBox(5, n, n27, width, 30);
        final String s2 = Localizer.getText(2941, "re_\u6bcf\u65e5\u53ef\u53d1\u653e\u4ff8\u7984\u65f6\u95f4\u70b9", new String[][] { { "\u65f6\u95f4\u70b9", "8:00" } });
        final int textY = (30 - fontHeight) / 2 + n27;
        BasePaint.drawString(s2, n + 20, textY, 0);
        final String str = Localizer.getText(2942, "di_\u6211\u7684\u6587\u5b98", null);
        TaskTable.getPrerequisites(ItemTable.typeOne);
        final int bonus = TaskTable.getBonus();
        // The count text is right-aligned 25 px from the panel edge, measured as label plus count
        // as one string, with a 5 px gap drawn between them.
        final int n29 = n + width - BasePaint.getStringWidth(str + TaskTable.getCount() + "/" + bonus) - 25;
        BasePaint.setColor(13408512);
        BasePaint.drawString(str, n29, textY, 0);
        BasePaint.setColor(fontColor);
        BasePaint.drawString(TaskTable.getCount() + "/" + bonus, n29 + BasePaint.getStringWidth(str) + 5, textY, 0);
        // The flagged-row count is centered in a box 3 px above the footer, 20 px wider than its
        // text.
        if (warnings > 0) {
            BasePaint.setColor(16711680);
            final String warningText = Localizer.getText(3037, "di_\u88ab\u7b56\u53cd\u4e2d", null) + " " + warnings;
            final int textWidth = BasePaint.getStringWidth(warningText);
            final int boxWidth = textWidth + 20;
            final int boxX = n + (width - boxWidth) / 2;
            final int boxY = n27 - 3;
            TipDialog.drawFramedBox(5, boxX, boxY, boxWidth, fontHeight + 6);
            BasePaint.drawString(warningText, boxX + (boxWidth - textWidth) / 2, boxY + 3, 0);
        }
    }
    
    /**
     * Reads recruit page input. It returns 0 for checkNewsReturn or a secondRect release, 1 for
     * rectR, 101 to 103 for the cards and -1 otherwise.
     */
    public static int pollMenu() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        final int update = TipDialog.update();
        if (update == 0) {
            OfficeScreen.menuSelect = 0;
            if (BaseInput.isPointerAction(1, OfficeScreen.secondRect[0], OfficeScreen.secondRect[1], OfficeScreen.secondRect[2], OfficeScreen.secondRect[3])) {
                TipDialog.beginPress(OfficeScreen.secondRect[0], OfficeScreen.secondRect[1], OfficeScreen.secondRect[2], OfficeScreen.secondRect[3]);
                OfficeScreen.menuSelect = 5;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.rectR[0], OfficeScreen.rectR[1], OfficeScreen.rectR[2], OfficeScreen.rectR[3])) {
                TipDialog.beginPress(OfficeScreen.rectR[0], OfficeScreen.rectR[1], OfficeScreen.rectR[2], OfficeScreen.rectR[3]);
                OfficeScreen.menuSelect = 6;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.menuRectA[0], OfficeScreen.menuRectA[1], OfficeScreen.menuRectA[2], OfficeScreen.menuRectA[3])) {
                // Card presses use markPress, where the buttons use beginPress with their rect.
                // The release is still handled in the update == 2 branch.
                TipDialog.markPress();
                OfficeScreen.menuSelect = 1;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.menuRectB[0], OfficeScreen.menuRectB[1], OfficeScreen.menuRectB[2], OfficeScreen.menuRectB[3])) {
                TipDialog.markPress();
                OfficeScreen.menuSelect = 2;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.menuRectC[0], OfficeScreen.menuRectC[1], OfficeScreen.menuRectC[2], OfficeScreen.menuRectC[3])) {
                TipDialog.markPress();
                OfficeScreen.menuSelect = 3;
                return -1;
            }
        }
        else if (update == 2) {
            if (OfficeScreen.menuSelect == 1) {
                return 101;
            }
            if (OfficeScreen.menuSelect == 2) {
                return 102;
            }
            if (OfficeScreen.menuSelect == 3) {
                return 103;
            }
            if (OfficeScreen.menuSelect == 5) {
                return 0;
            }
            if (OfficeScreen.menuSelect == 6) {
                return 1;
            }
        }
        return -1;
    }
    
    /**
     * Opens a tooltip anchored at a point. It is 300 px wide and at least 130 px high, growing to
     * the wrapped text plus title bar and 10 px. It opens down and right when the anchor is in the
     * top or left half of the screen, and flips up or left past the middle. With an 800 px screen
     * and anchor x 500, tooltipX is 200. A null text leaves any current tooltip as it is.
     */
    public static void showTooltip(final int tooltipColor, final String tooltipTitle, final String tooltipText, final int tooltipX, final int tooltipY) {
        if (tooltipText != null) {
            OfficeScreen.tooltipText = tooltipText;
            OfficeScreen.tooltipTitle = tooltipTitle;
            OfficeScreen.tooltipColor = tooltipColor;
            OfficeScreen.tooltipWidth = 300;
            OfficeScreen.tooltipHeight = 130;
            final int n = BasePaint.getFontHeight() + 10;
            final int n2 = TipDialog.measureWrappedHeight(OfficeScreen.tooltipText, OfficeScreen.tooltipWidth - 14) + n + 10;
            if (n2 > OfficeScreen.tooltipHeight) {
                OfficeScreen.tooltipHeight = n2;
            }
            final int n3 = BaseUtil.getScreenW() / 2;
            final int n4 = BaseUtil.getScreenH() / 2;
            if (tooltipX <= n3) {
                OfficeScreen.tooltipX = tooltipX;
            }
            else {
                OfficeScreen.tooltipX = tooltipX - OfficeScreen.tooltipWidth;
            }
            if (tooltipY <= n4) {
                OfficeScreen.tooltipY = tooltipY;
            }
            else {
                OfficeScreen.tooltipY = tooltipY - OfficeScreen.tooltipHeight;
            }
        }
    }
    
    /**
     * Polls the officer row buttons. On a press frame it records a pending press or lets the
     * scroll list handle input. On release it returns 100 plus the selected row, for updateState
     * to map through TaskTable.getSortedIds().
     */
    public static int pollCommand(final int n) {
        if (n == 0) {
            OfficeScreen.commandState = -1;
            final String runMenu = MenuBuffer.runMenu("OFFICER_COMMANDLIST", (OfficeScreen.commandState == 0) ? 3 : 2);
            if (runMenu.endsWith("2")) {
                BaseInput.clearState();
            }
            else if (runMenu.endsWith("1")) {
                OfficeScreen.commandState = 1;
                return -1;
            }
            // The list scrolls only on frames where the button menu did not claim a press.
            if (ScrollList.getItemCount("OFFICER_ITEMLIST") > 0) {
                ScrollList.processInput("OFFICER_ITEMLIST", 2);
            }
        }
        if (n == 2 && OfficeScreen.commandState == 1) {
            return MenuBuffer.getSelected("OFFICER_COMMANDLIST") + 100;
        }
        return -1;
    }
    
    /**
     * Polls the command box. On release of a pending press it returns 1 to 3 for the level-up,
     * appoint and check buttons. On a press frame it returns 4 once refreshEnd has passed, after
     * clearing the type's expiry in TaskTable.
     */
    public static int pollOfficeCommand(final int n) {
        if (n == 0) {
            OfficeScreen.cmdState = 0;
            final String runMenu = MenuBuffer.runMenu("officeBase_CommandName", (0 == 1) ? 3 : 2);
            if (runMenu.endsWith("1")) {
                OfficeScreen.cmdState = 1;
                return -1;
            }
            if (runMenu.endsWith("2")) {
                BaseInput.clearState();
            }
            // the level-up timer has run out
            if (OfficeScreen.refreshEnd > 0 && GameFlow.currentTimeMs() / 1000L - OfficeScreen.refreshEnd > 0L) {
                TaskTable.resetTypeExpire(ItemTable.typeOne);
                return 4;
            }
        }
        else if (n == 2 && OfficeScreen.cmdState == 1) {
            final byte selected = MenuBuffer.getSelected("officeBase_CommandName");
            if (selected == 0) {
                return 1;
            }
            if (selected == 1) {
                return 2;
            }
            if (selected == 2) {
                return 3;
            }
        }
        return -1;
    }
    
    /**
     * Linear search through the recruit ids. It returns the first matching index, or -1 when there
     * is no match or no data.
     */
    public static int indexOfId(final long n) {
        final long[] officerIds = OfficeScreen.officerIds;
        final int n2 = (officerIds == null) ? 0 : officerIds.length;
        for (int i = 0; i < n2; ++i) {
            if (OfficeScreen.officerIds[i] == n) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Copies card n into the detail fields, then switches the detail page to input mode and lays
     * it out. An out-of-range n leaves the previous detail fields in place, but the page still
     * opens.
     */
    public static void selectOfficer(final int n) {
        final long[] officerIds = OfficeScreen.officerIds;
        final int n2 = (officerIds == null) ? 0 : officerIds.length;
        if (n >= 0 && n < n2) {
            OfficeScreen.selectedId = OfficeScreen.officerIds[n];
            OfficeScreen.officerName = OfficeScreen.names[n];
            OfficeScreen.salary = OfficeScreen.levels[n];
            OfficeScreen.iconId = OfficeScreen.iconIds[n];
            OfficeScreen.level = OfficeScreen.rarities[n];
            OfficeScreen.traitId = OfficeScreen.traitIds[n];
            int length;
            // Jobs and skills are copied element by element into new arrays, and a null list
            // becomes an empty one.
            if (OfficeScreen.jobLists[n] == null) {
                length = 0;
            }
            else {
                length = OfficeScreen.jobLists[n].length;
            }
            final int n3 = length;
            OfficeScreen.jobs = new short[n3];
            for (int i = 0; i < n3; ++i) {
                OfficeScreen.jobs[i] = OfficeScreen.jobLists[n][i];
            }
            int length2;
            if (OfficeScreen.skillLists[n] == null) {
                length2 = 0;
            }
            else {
                length2 = OfficeScreen.skillLists[n].length;
            }
            final int n4 = length2;
            OfficeScreen.skills = new short[n4];
            for (int j = 0; j < n4; ++j) {
                OfficeScreen.skills[j] = OfficeScreen.skillLists[n][j];
            }
        }
        OfficeScreen.detailMode = 1;
        layoutDetail();
    }
    
    /**
     * Shows the loading notice, which cannot be closed, and sends the base info request that
     * waitForNetwork waits on.
     */
    public static void requestData(final boolean reload) {
        TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
        TipDialog.setCanClose(false);
        TipDialog.setVisible(false);
        OfficeProtocol.sendOfficeBaseInfoRequest();
    }
    
    /**
     * Starts the salary flow at phase 1 with a fresh layout, so all checks are cleared.
     */
    public static void onRecruitOk() {
        OfficeScreen.phase = 1;
        layoutSalary();
    }
    
    /**
     * Builds the salary page from the current TaskTable data. It places the right button
     * (levelRect) and left button (appointRect), the list rect with one 60 px row per officer, a
     * checkbox per row, and the select-all box. It snapshots the sorted ids and clears every
     * check.
     */
    public static void layoutSalary() {
        final int backWidth = TipDialog.getItemWidth(40);
        final int backHeight = TipDialog.getItemHeight(40);
        final int okWidth = TipDialog.getItemWidth(41);
        final int okHeight = TipDialog.getItemHeight(41);
        final short[] back = new short[5];
        final short[] dialogRect = DialogUi.dialogRect;
        back[0] = (short)(dialogRect[0] + dialogRect[2] - TipDialog.getItemWidth(17));
        back[1] = (short)DialogUi.buttonY;
        back[2] = (short)backWidth;
        back[3] = (short)backHeight;
        back[4] = (short)40;
        OfficeScreen.levelRect = back;
        OfficeScreen.appointRect = new short[] { DialogUi.dialogRect[0], (short)DialogUi.buttonY, (short)okWidth, (short)okHeight, (short)41 };
        final short[] area = DialogUi.dialogRect;
        final short left = area[0];
        final short top = area[4];
        final short width = area[2];
        final short height = area[5];
        final int listX = left + 10;
        final int listY = top + 10;
        final int listWidth = width - 30;
        final int listHeight = height - 55;
        OfficeScreen.listRect = new short[] { (short)listX, (short)listY, (short)listWidth, (short)listHeight };
        OfficeScreen.salaryIndex = 0;
        final int count = TaskTable.getCount();
        OfficeScreen.salaryIds = TaskTable.getSortedIds();
        ScrollList.removeList("salaryProvie_ITEMLIST");
        if (ScrollList.addList("salaryProvie_ITEMLIST", OfficeScreen.listRect) == 0) {
            for (int i = 0; i < count; ++i) {
                ScrollList.appendItemSize("salaryProvie_ITEMLIST", 60);
            }
        }
        final int checkWidth = BaseRes.getResWidth(8552, 0);
        final int checkSpan = BaseRes.getResWidth(8552, 0);
        MenuBuffer.removeMenu("salaryProvie_COMMANDLIST", true);
        // Flags are sized by getCount() while the ids come from getSortedIds(). The page's loops
        // guard each index against both lengths.
        OfficeScreen.selectFlags = new short[count];
        for (int i = 0; i < count; ++i) {
            CommandBuffer.addWithCode("salaryProvie_check" + i, checkWidth, checkSpan);
            OfficeScreen.selectFlags[i] = 0;
        }
        if (MenuBuffer.addGroup("salaryProvie_COMMANDLIST") == 0) {
            final short[] rect = DialogUi.dialogRect;
            final int checkTop = rect[4] + 10;
            // Checkboxes start 60 px in from the dialog's right edge at each row's offset.
            // drawSalaryPage moves them with scrolling but keeps this x.
            final int checkX = rect[0] + rect[2] - 10 - 50;
            for (int i = 0; i < count; ++i) {
                MenuBuffer.addPositionedItem("salaryProvie_COMMANDLIST", "salaryProvie_check" + i, checkX, checkTop + ScrollList.getItemOffset("salaryProvie_ITEMLIST", i) + 5);
            }
        }
        // The select-all box sits 40 px in from the list's right edge and 10 px below it, on the
        // same line as the total text.
        final int allX = listX + listWidth - 40;
        final int allY = listY + listHeight + 10;
        OfficeScreen.selectAllRect = new short[] { (short)allX, (short)allY, (short)checkWidth, (short)checkSpan };
        OfficeScreen.allSelected = false;
    }
    
    /**
     * Runs the recruit detail. In mode 1 it returns pollDetailInput's result, but a result of 2
     * instead sends a kind-0 officer control request for selectedId and switches to mode 2. In
     * mode 2 it waits: dismissing the notice or a negative reply code goes back to mode 1, while a
     * code of 0 or more returns 2.
     */
    public static int pollDetail() {
        final int mode = OfficeScreen.detailMode;
        if (mode == 1) {
            final int result = pollDetailInput();
            if (result == 2) {
                OfficeScreen.detailMode = 2;
                TipDialog.showNotice(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
                TipDialog.setCanClose(false);
                TipDialog.setVisible(false);
                OfficeProtocol.sendOfficerControlRequest((short)0, OfficeScreen.selectedId, null, (byte)0);
                return -1;
            }
            return result;
        }
        if (mode == 2) {
            if (TipDialog.pollAction() == 0) {
                OfficeScreen.detailMode = 1;
            }
            else if (OfficeProtocol.officerControlTime > 0L) {
                if (OfficeProtocol.officerControlCode >= 0) {
                    TipDialog.showScrollingText(OfficeProtocol.officerControlMsg, 1);
                    return 2;
                }
                TipDialog.showScrollingText(OfficeProtocol.officerControlMsg, 1);
                OfficeScreen.detailMode = 1;
            }
        }
        return -1;
    }
    
    public static int pollDetailInput() {
        // Any pointer position of 0 or more closes the open tooltip before other input is read, so
        // the next tap after a tooltip dismisses it first.
        if (OfficeScreen.tooltipText != null && BaseInput.getPointX() >= 0) {
            OfficeScreen.tooltipText = null;
        }
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        final int update = TipDialog.update();
        if (update == 0) {
            // Buttons are tested before the cells. Within the job and skill cells the first hit
            // wins, and each tap clears the input state so the press ends there.
            OfficeScreen.detailSelect = 0;
            if (BaseInput.isPointerAction(1, OfficeScreen.detailRectA[0], OfficeScreen.detailRectA[1], OfficeScreen.detailRectA[2], OfficeScreen.detailRectA[3])) {
                TipDialog.beginPress(OfficeScreen.detailRectA[0], OfficeScreen.detailRectA[1], OfficeScreen.detailRectA[2], OfficeScreen.detailRectA[3]);
                OfficeScreen.detailSelect = 1;
                return -1;
            }
            if (BaseInput.isPointerAction(1, OfficeScreen.detailRectB[0], OfficeScreen.detailRectB[1], OfficeScreen.detailRectB[2], OfficeScreen.detailRectB[3])) {
                TipDialog.beginPress(OfficeScreen.detailRectB[0], OfficeScreen.detailRectB[1], OfficeScreen.detailRectB[2], OfficeScreen.detailRectB[3]);
                OfficeScreen.detailSelect = 2;
                return -1;
            }
            final short[][] jobCells = OfficeScreen.officerRects;
            if (jobCells != null) {
                final int length = jobCells.length;
                for (int i = 0; i < length; ++i) {
                    final short[][] cells = OfficeScreen.officerRects;
                    if (BaseInput.isPointerAction(1, cells[i][0], cells[i][1], cells[i][2], cells[i][3])) {
                        TipDialog.markPress();
                        final short[] jobIds = OfficeScreen.jobs;
                        // The job tooltip is shown only if the cached cell index is still within
                        // the current jobs array. It uses the job's kind color, while skill and
                        // trait tooltips use the font color with a prefixed label.
                        if (i < ((jobIds == null) ? 0 : jobIds.length)) {
                            final short job = OfficeScreen.jobs[i];
                            final String jobName = ItemTable.getNameOf(job);
                            final String description = ItemTable.getDescription(job);
                            final int color = ItemTable.colorOfKind(job);
                            final short[][] cell = OfficeScreen.officerRects;
                            showTooltip(color, jobName, description, cell[i][0] + cell[i][2] / 2, cell[i][1] + cell[i][3] / 2);
                        }
                        BaseInput.clearState();
                        return -1;
                    }
                }
            }
            final short[][] skillCells = OfficeScreen.skillRects;
            if (skillCells != null) {
                final int length = skillCells.length;
                for (int i = 0; i < length; ++i) {
                    final short[][] cells = OfficeScreen.skillRects;
                    if (BaseInput.isPointerAction(1, cells[i][0], cells[i][1], cells[i][2], cells[i][3])) {
                        TipDialog.markPress();
                        final short skill = OfficeScreen.skills[i];
                        final String skillName = ItemTable.getNameOf(skill);
                        final String description = ItemTable.getDescription(skill);
                        final String text = Localizer.getText(2947, "di_\u6280\u80fd\u63cf\u8ff0", null) + description;
                        final int color = DialogUi.paletteColors[2];
                        final short[][] cell = OfficeScreen.skillRects;
                        showTooltip(color, skillName, text, cell[i][0] + cell[i][2] / 2, cell[i][1] + cell[i][3] / 2);
                        BaseInput.clearState();
                        return -1;
                    }
                }
            }
            final short[] trait = OfficeScreen.traitRect;
            if (trait != null && BaseInput.isPointerAction(1, trait[0], trait[1], trait[2], trait[3])) {
                TipDialog.markPress();
                final short id = OfficeScreen.traitId;
                final String traitName = ItemTable.getNameOf(id);
                final String description = ItemTable.getDescription(id);
                final String text = Localizer.getText(2948, "di_\u7279\u957f\u63cf\u8ff0", null) + description;
                final int color = DialogUi.paletteColors[2];
                final short[] cell = OfficeScreen.traitRect;
                showTooltip(color, traitName, text, cell[0] + cell[2] / 2, cell[1] + cell[3] / 2);
                BaseInput.clearState();
                return -1;
            }
        }
        else if (update == 2) {
            // Releases return 1 for detailRectA, which goes back to the cards, and 2 for
            // detailRectB, which pollDetail turns into the recruit request.
            final int selected = OfficeScreen.detailSelect;
            if (selected == 1) {
                return 1;
            }
            if (selected == 2) {
                return 2;
            }
        }
        return -1;
    }
    
    /**
     * Draws only the open tip. In state 10 this is the loading notice shown by requestData.
     */
    public static void drawSalary() {
        TipDialog.drawTip();
    }
    
    /**
     * Draws only the open tip: the refresh list or confirm, and then the loading notice while
     * pollRefresh waits.
     */
    public static void drawRefresh() {
        TipDialog.drawTip();
    }
}
