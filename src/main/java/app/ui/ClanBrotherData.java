package app.ui;

import app.data.Localizer;
import app.data.SaveData;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Holds the shared state for the master/apprentice, sworn-brother and sect screens. Every field is
 * static, so only one copy of each screen's state exists at a time.
 */
public class ClanBrotherData {
    public static String[][] memberNames;
    public static int[] rankValues;
    public static byte choseMemFocus;
    public static byte[][] memberGenders;
    public static String noticeText;
    public static boolean choseMemRequesting;
    public static byte[][] memberLevels;
    public static String titleText;
    public static byte chooseMasterState;
    public static String[][] memberDescriptions;
    public static String[] optionLabels;
    public static byte masterIndex;
    public static long[][] memberIdGrid;
    public static long[] recordTimes;
    public static boolean dataMissing;
    public static String[][] detailLines;
    public static byte[] recordTypes;
    public static byte[][] statusGrid;
    public static String[] recordTexts;
    public static byte brotherState;
    public static String[][] titleGrid;
    public static byte[] flagBytes;
    public static boolean brotherRequesting;
    public static short[] iconIds;
    public static String selectedName;
    public static String masterName;
    public static short[] iconFrames;
    public static int brotherBottom;
    public static long masterId;
    public static boolean brotherUpdated;
    public static byte masterLevel;
    public static byte memberTab;
    public static byte masterGender;
    public static byte memberFocus;
    public static String masterTitle;
    public static boolean listDirty;
    public static String apprenticeName;
    public static byte applyState;
    public static long apprenticeId;
    public static byte applyFocus;
    public static int scrollOffset;
    public static String inviteText;
    public static String hintText;
    public static String replyText;
    public static byte replyState;
    public static byte pageIndex;
    public static long lastRequestTime;
    public static byte pageCount;
    public static short contributionPoints;
    public static boolean confirmShown;
    public static byte apprenticeLevel;
    public static byte tabIndex;
    public static byte apprenticeGender;
    public static long[] brotherIds;
    public static long targetId;
    public static boolean brotherPaused;
    public static short rewardCount;
    public static byte manageFocus;
    public static short rewardIcon;
    public static byte manageState;
    public static byte rewardState;
    public static short[] buttonRect;
    public static byte detailState;
    public static short[] listRect;
    public static long[] memberIds;
    public static short[] detailRect;
    public static byte[] memberLevelList;
    public static byte flowState;
    public static String[] memberNameList;
    public static boolean detailLoaded;
    public static short[] titleRect;
    public static boolean listLoaded;
    public static short[] tabRect;
    public static byte detailFocus;
    public static byte[] memberGenderList;
    public static byte dialogState;
    public static int selectedIndex;
    public static byte[] memberOnline;
    public static short[] menuRect;
    public static byte menuFocus;
    public static byte[] memberJobs;
    public static short[] groupRect;
    public static short[] infoRect;
    public static int[] memberScores;
    public static short[] footerRect;
    public static byte infoState;
    public static int[] memberPower;
    public static short[] headerRect;
    public static byte infoFocus;
    public static int[] memberContrib;
    public static int subFocus;
    public static boolean infoLoaded;
    public static int[] memberRanks;
    public static int scrollY;
    public static int[] memberExp;
    public static short[] shituBackRect;
    public static String masterNotice;
    public static int[] memberTimes;
    public static byte shituState;
    public static short[] rewardIds;
    public static boolean blocked;
    public static byte noticeState;
    public static short[] rewardCounts;
    public static String shituResult;
    public static long[][] apprenticeIdGrid;
    public static String[] rewardNames;
    public static boolean rewardLoaded;
    public static String[][] apprenticeNames;
    public static byte[] rewardTypes;
    public static byte viewState;
    public static byte[][] apprenticeLevels;
    public static String[] rewardTexts;
    public static byte rewardFocus;
    public static byte[][] apprenticeGenders;
    public static String[] apprenticeTitles;
    public static int listHeight;
    public static String[][] apprenticeTitleGrid;
    public static short[] apprenticeIcons;
    public static byte manageTab;
    public static boolean manageLoaded;
    public static long[] apprenticeIds;
    public static byte tabFocus;
    public static long[][] brotherIdGrid;
    public static int[] apprenticeScores;
    public static final int SCREEN_W = BaseUtil.getScreenW();
    public static final int SCREEN_H = BaseUtil.getScreenH();
    public static final int FONT_HEIGHT = BasePaint.getFontHeight();
    /**
     * The margin scales with the screen width against a 240-pixel base. On a 480-pixel-wide screen
     * it is 480 * 5 / 240 = 10.
     */
    public static int margin = SCREEN_W * 5 / 240;
    public static int offsetX;
    public static int offsetY;
    public static int scaledGap;
    public static int buttonWidth;
    public static int panelInset;
    public static final short[][] TOGGLE_ICON_IDS;
    public static String inputText;
    public static String replyName;
    public static String noticeTitle;
    public static String searchText;
    public static long requestTime;
    public static byte requestState;

    static {
        // The vertical margin scales against a 320-pixel base height but is never stored. Only the
        // horizontal margin feeds the widths below.
        int verticalMargin = SCREEN_H * 5 / 320;
        offsetX = 0;
        offsetY = 0;
        scaledGap = TipDialog.scale(8);
        // The button width comes from the margin. With a margin of 10 it is 10 * 2 + 40 = 60.
        buttonWidth = margin * 2 + 40;
        // The panel inset is 60 wider than twice the margin, so with a margin of 10 it is 80.
        // drawBrotherList uses it to centre the empty-state row.
        panelInset = margin * 2 + 60;
        // Each inner pair holds two icon ids chosen by a two-way toggle, and there are two such
        // pairs.
        TOGGLE_ICON_IDS = new short[][] { { 3096, 3095 }, { 3100, 3099 } };
        // The text fields start as empty strings, not null, so later concatenation and length
        // checks work before any data arrives.
        inputText = "";
        replyName = "";
        noticeTitle = "";
        searchText = "";
        requestTime = 0L;
        requestState = 0;
    }

    /**
     * Dispatches one frame by flowState. Odd values and values not listed do nothing, and states 8
     * and 9 share the same refresh.
     */
    public static void updateFlow() {
        switch (flowState) {
            case 0:
                drawRoster();
                break;
            case 2:
                drawRoster();
                TipDialog.reset();
                break;
            case 4:
                handleSelection();
                break;
            case 6:
                handleTitleInput();
                break;
            case 8:
                DialogUi.refresh();
                break;
            case 9:
                DialogUi.refresh();
                break;
        }
    }

    /**
     * Handles input for the master/apprentice menu.
     * Returns 1 when the last menu entry is confirmed, 0 when the menu closes or a result is picked, -1 otherwise.
     */
    public static int getTudiCount() {
        byte state = shituState;
        if (state == 2) {
            byte selected = MenuBuffer.getSelected("shitu");
            // Confirming while the highlight sits on the last menu slot ends the menu with 1.
            // Clearing the input first stops the same key press from reaching the next screen.
            if (BaseInput.isSingleKeyPressed(2) && selected == MenuBuffer.getNextSlot("shitu") - 1) {
                BaseInput.clearState();
                return 1;
            }
            // Cancelling on the first entry moves focus back to the list, except when
            // SaveData.getIndex() is 2. The key state is cleared in every case, including index 2.
            if (BaseInput.isSingleKeyPressed(1) && selected == 0) {
                if (SaveData.getIndex() != 2) {
                    if (SaveData.getIndex() == 1) {
                        shituState = 1;
                    } else if (SaveData.getIndex() == 0) {
                        shituState = 1;
                    }
                }
                BaseInput.clearState();
            }
        } else if (state == 0) {
            // In state 0, confirming moves into the list. The other key (65536) resets the state
            // and closes the screen through handleTabAction.
            if (BaseInput.isSingleKeyPressed(2)) {
                shituState = 1;
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                shituState = 0;
                BaseInput.clearState();
                handleTabAction();
                return 0;
            }
        }
        // While the menu has focus (state 2) it runs in mode 3, and in mode 2 otherwise.
        String str = MenuBuffer.runMenu("shitu", shituState == 2 ? 3 : 2);
        // the menu result carries its action in the last character
        if (str.endsWith("2")) {
            // A result ending in "2" stores the text without its marker character and closes the
            // screen.
            shituResult = str.substring(0, str.length() - 1);
            handleTabAction();
            return 0;
        }
        if (str.endsWith("1")) {
            // A result ending in "1" stores the text without its marker and moves focus to the
            // menu. Either marked result returns 0 before the list or pointer input below is read.
            shituResult = str.substring(0, str.length() - 1);
            shituState = 2;
            return 0;
        }
        if (SaveData.getIndex() == 1) {
            // The back rectangle only responds to the pointer when SaveData.getIndex() is 1. The
            // region is reset so its pressed look is redrawn.
            if (BaseInput.isPointerAction(1, shituBackRect[0], shituBackRect[1], shituBackRect[2], shituBackRect[3])) {
                shituState = 0;
                subFocus = 0;
                TipDialog.resetRegion(shituBackRect[0], shituBackRect[1], shituBackRect[2], shituBackRect[3]);
            }
        }
        if (SaveData.getIndex() != 2) {
            // The list is always processed, even when it does not have focus, so its code can
            // still move focus. It runs in mode 3 only while it has focus (state 1).
            int code = ScrollList.processInput("shitu", shituState != 1 ? 2 : 3);
            // An empty list cannot hold focus, so focus passes straight to the menu. Moving down
            // past the last item (a code equal to the item count) does the same and consumes the
            // key.
            if (ScrollList.getItemCount("shitu") <= 0 && shituState == 1 && subFocus == 0) {
                shituState = 2;
            } else if (code == ScrollList.getItemCount("shitu") && shituState == 1 && subFocus == 0) {
                shituState = 2;
                BaseInput.clearState();
            } else {
                // Codes of -100 or lower move focus back to the list. Codes of 10000 or more close
                // the screen, and -1 on index 1 returns to state 0.
                if (code <= -100) {
                    shituState = 1;
                    return 0;
                }
                if (code >= 10000) {
                    handleTabAction();
                } else if (code == -1 && SaveData.getIndex() == 1) {
                    shituState = 0;
                }
            }
        }
        // On index 2 both request command texts are cleared on every frame.
        if (SaveData.getIndex() == 2) {
            CommandBuffer.setText("shitu_baishiReq", "");
            CommandBuffer.setText("shitu_shoutuReq", "");
        }
        if (blocked)
            TipDialog.flush();
        return -1;
    }

    /**
     * Draws one frame by viewState. Several states only reset the UI helper, and state 2 draws
     * only when getMenuId() returns 1.
     */
    public static void drawState() {
        switch (viewState) {
            case 0:
                drawBrotherBattleList();
                break;
            case 4:
                TipDialog.reset();
                break;
            case 2:
                if (getMenuId() == 1)
                    handleSelection();
                break;
            case 6:
                drawMasterList();
                break;
            case 9:
                handleTitleInput();
                break;
            case 8:
                drawMemberList();
                break;
            case 10:
                TipDialog.reset();
                break;
            case 11:
                closeMenu();
                break;
            case 13:
                TipDialog.reset();
                break;
            case 15:
                drawSharedReport();
                break;
            case 17:
                drawSectManage();
                break;
            case 18:
                CityScreen.clear();
                break;
            case 19:
                TipDialog.reset();
                break;
            case 20:
                DialogUi.refresh();
                break;
        }
    }

    /**
     * Draws the list of possible masters from row masterIndex of the member tables. The tables
     * must hold at least as many entries in that row as the "chooseMaster" list has items.
     */
    public static void drawMasterList() {
        TipDialog.drawRect(24, DialogUi.panelRect[0] - 20, DialogUi.panelRect[1] + DialogUi.lineGap - 5,
                DialogUi.panelRect[2] + 40, DialogUi.panelRect[3] - DialogUi.lineGap + 5);
        TipDialog.drawRectFlag(DialogUi.panelRect[0] - 20, DialogUi.panelRect[1], DialogUi.bottomY,
                DialogUi.panelRect[2] + 40, 8871, false);
        DialogUi.layout();
        TagPanels.drawTag("chooseMaster");
        MenuBuffer.drawMenu("chooseMaster", chooseMasterState == 1, false);
        if (ScrollList.getItemCount("chooseMaster") > 0 && !dataMissing) {
            short[] bounds = ScrollList.getItemBounds("chooseMaster");
            short x = bounds[0];
            short y = bounds[1];
            short w = bounds[2];
            short h = bounds[3];
            // When drawScrollBar returns false, the rows are widened by 20, which is the space the
            // bar would have taken.
            int width = w + (ScrollList.drawScrollBar("chooseMaster", x + w, y + 5, h - 10) ? 0 : 20);
            // The item height is the list's total height divided by its item count, minus a
            // 3-pixel gap. For example, 300 / 10 - 3 = 27. The count is checked to be above zero
            // before this division.
            int itemHeight = bounds[5] / ScrollList.getItemCount("chooseMaster") - 3;
            short scroll = bounds[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, width, h);
            for (int index = 0; index < ScrollList.getItemCount("chooseMaster"); index++) {
                int offset = ScrollList.getItemOffset("chooseMaster", index);
                // Only rows that overlap the visible window are drawn. Rows fully above the top or
                // below the bottom are skipped.
                if (offset + itemHeight - scroll > 0 && offset - scroll <= h) {
                    boolean selected = ScrollList.getSelected("chooseMaster") == index && chooseMasterState == 0;
                    int top = offset + y - scroll;
                    TipDialog.drawRect(5, x, top, width, itemHeight);
                    byte group = masterIndex;
                    String name = memberNames[group][index];
                    String description = memberDescriptions[group][index];
                    byte level = memberLevels[group][index];
                    String info = "  "
                            + (memberGenders[group][index] == 0 ? Localizer.getText(222, "di_\u5973", null)
                                    : Localizer.getText(221, "di_\u7537", null))
                            + " (" + description + " " + (int) level + Localizer.getText(1586, "di_\u7ea7", null) + ")";
                    // This list centres text in a fixed 30-pixel row rather than in itemHeight,
                    // unlike the other two lists.
                    TipDialog.drawText(name, x + 5, top + (30 - FONT_HEIGHT) / 2, 8321219, 0, 0);
                    // The info text starts 10 pixels after the measured width of the name.
                    TipDialog.drawText(info, x + 15 + BasePaint.getStringWidth(name) - 5, top + (30 - FONT_HEIGHT) / 2,
                            3381657, 0, 0);
                    if (selected) {
                        TipDialog.drawRect(3, x - 2, top - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            // The caller's clip is restored after the rows are drawn, so later drawing is not cut
            // to the list area.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] panel = DialogUi.panelRect;
            int textId = 5;
            // The empty panel leaves room for the title gap, because this screen draws a tag bar
            // above the list.
            TipDialog.drawRect(5, panel[0] + 5, panel[4] + DialogUi.titleGap + 5, panel[2] - 10,
                    panel[5] - 10 - DialogUi.titleGap);
            String textKey;
            // The placeholder shows the "requesting" text while dataMissing is set, and the
            // empty-list text otherwise.
            if (dataMissing) {
                textId = 219;
                textKey = "di_\u8bf7\u6c42\u4e2d";
            } else {
                textKey = "di_\u5217\u8868\u4e3a\u7a7a";
            }
            String message = Localizer.getText(textId, textKey, null);
            TipDialog.drawText(message, DialogUi.panelRect[0] + 10, DialogUi.panelRect[4] + 10 + DialogUi.titleGap,
                    8321219, 0, 0);
        }
    }

    /**
     * Draws the member picker. It always reads row 2 of the member tables, whatever masterIndex
     * holds.
     */
    public static void drawMemberList() {
        DialogUi.drawPanel((short) 8873);
        MenuBuffer.drawMenu("choseMem", choseMemFocus == 1, false);
        // While a request is in progress the placeholder replaces the rows, even if old items are
        // still in the list.
        if (ScrollList.getItemCount("choseMem") > 0 && !choseMemRequesting) {
            short[] bounds = ScrollList.getItemBounds("choseMem");
            short x = bounds[0];
            short y = bounds[1];
            short w = bounds[2];
            short h = bounds[3];
            int width = w + (ScrollList.drawScrollBar("choseMem", x + w, y + 5, h - 10) ? 0 : 20);
            int itemHeight = bounds[5] / ScrollList.getItemCount("choseMem") - 3;
            short scroll = bounds[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, width, h);
            for (int index = 0; index < ScrollList.getItemCount("choseMem"); index++) {
                int offset = ScrollList.getItemOffset("choseMem", index);
                if (offset + itemHeight - scroll > 0 && offset - scroll <= h) {
                    boolean selected = ScrollList.getSelected("choseMem") == index && choseMemFocus == 0;
                    int rowY = y + offset;
                    TipDialog.drawRect(5, x, rowY - scroll, width, itemHeight);
                    int top = y - scroll + offset;
                    String name = memberNames[2][index];
                    String description = memberDescriptions[2][index];
                    byte level = memberLevels[2][index];
                    String info = "  "
                            + (memberGenders[2][index] == 0 ? Localizer.getText(222, "di_\u5973", null)
                                    : Localizer.getText(221, "di_\u7537", null))
                            + " (" + description + " " + (int) level + Localizer.getText(1586, "di_\u7ea7", null) + ")";
                    TipDialog.drawText(name, x + 5, rowY + (itemHeight - FONT_HEIGHT) / 2 - scroll, 8321219, 0, 0);
                    TipDialog.drawText(info, x + 15 + BasePaint.getStringWidth(name) - 5,
                            rowY + (itemHeight - FONT_HEIGHT) / 2 - scroll, 3381657, 0, 0);
                    if (selected) {
                        TipDialog.drawRect(3, x - 2, top - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] panel = DialogUi.panelRect;
            TipDialog.drawRect(5, panel[0] + 5, panel[4] + 5, panel[2] - 10, panel[5] - 10);
            String message = choseMemRequesting ? Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawText(message, DialogUi.panelRect[0] + 10, DialogUi.panelRect[4] + 10, 8321219, 0, 0);
        }
    }

    /**
     * Draws the sect management frame and its tags, then the list or the detail view by manageTab.
     * Any other tab value draws only the frame.
     */
    public static void drawSectManage() {
        TipDialog.drawRect(24, DialogUi.panelRect[0] - 20, DialogUi.panelRect[1] + DialogUi.lineGap - 5,
                DialogUi.panelRect[2] + 40, DialogUi.panelRect[3] - DialogUi.lineGap + 5);
        TipDialog.drawRectFlag(DialogUi.panelRect[0] - 20, DialogUi.panelRect[1], DialogUi.bottomY,
                DialogUi.panelRect[2] + 40, 232, false);
        DialogUi.layout();
        TagPanels.drawTag("shimenMana");
        switch (manageTab) {
            case 0:
                drawManaList();
                break;
            case 1:
                drawManaDetail();
                break;
        }
    }

    /**
     * Draws the sworn-brother list. Each row's name, title, level and gender are looked up in
     * SaveData by the id at the same index in brotherIds, so brotherIds must be at least as long
     * as the list.
     */
    public static void drawBrotherList() {
        MenuBuffer.drawMenu("brother", brotherState == 1 && subFocus == 0, false);
        short x = ScrollList.getItemBounds("brother")[0];
        short y = ScrollList.getItemBounds("brother")[1];
        short w = ScrollList.getItemBounds("brother")[2];
        short h = ScrollList.getItemBounds("brother")[3];
        if (ScrollList.getItemCount("brother") > 0 && !brotherPaused) {
            // Unlike the other lists, the scroll bar here spans the full height with no 5-pixel
            // inset.
            int width = w + (ScrollList.drawScrollBar("brother", x + w, y, h) ? 0 : 20);
            int itemHeight = ScrollList.getItemBounds("brother")[5] / ScrollList.getItemCount("brother") - 3;
            short scroll = ScrollList.getItemBounds("brother")[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, width, h);
            for (int index = 0; index < ScrollList.getItemCount("brother"); index++) {
                int offset = ScrollList.getItemOffset("brother", index);
                if (offset + itemHeight - scroll > 0 && offset - scroll <= h) {
                    boolean selected = ScrollList.getSelected("brother") == index && brotherState == 0 && subFocus == 0;
                    TipDialog.drawRect(5, x, y + offset - scroll, width, itemHeight);
                    int top = y - scroll + offset;
                    String name = SaveData.getName(4, brotherIds[index]);
                    String title = SaveData.getText(4, brotherIds[index]);
                    int level = SaveData.getCount(4, brotherIds[index]);
                    int genderId;
                    String genderKey;
                    if (SaveData.getKind(4, brotherIds[index]) == 0) {
                        genderId = 222;
                        genderKey = "di_\u5973";
                    } else {
                        genderId = 221;
                        genderKey = "di_\u7537";
                    }
                    String info = "  " + Localizer.getText(genderId, genderKey, null) + " (" + title + " " + level
                            + Localizer.getText(1586, "di_\u7ea7", null) + ")";
                    TipDialog.drawText(name, x + 5, top + (itemHeight - FONT_HEIGHT) / 2, 8321219, 0, 0);
                    TipDialog.drawText(info, x + 15 + BasePaint.getStringWidth(name) - 5, top + (itemHeight - FONT_HEIGHT) / 2,
                            3381657, 0, 0);
                    if (selected) {
                        TipDialog.drawRect(3, x - 2, top - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            // The update effect is attached next to the "bro_mana" menu item only when there is a
            // change to show and the rank is positive. The sprite is created again on every frame
            // it is drawn.
            if (brotherUpdated && SaveData.getRank() > 0) {
                int menuX = MenuBuffer.getItemX("brother", "bro_mana");
                int menuY = MenuBuffer.getItemY("brother", "bro_mana");
                // These two results are not used. Only the menu item position places the effect.
                CommandBuffer.getCode("bro_mana");
                CommandBuffer.getWidth("bro_mana");
                BaseRes.newSprite("showBrotherUpdateEffect", 8822, 0, 0);
                BaseRes.playSprite("showBrotherUpdateEffect", 0, -1);
                BaseRes.moveSprite("showBrotherUpdateEffect", menuX + 30, menuY + 9);
                BaseRes.runSprite("showBrotherUpdateEffect");
                BaseRes.drawSprite("showBrotherUpdateEffect", 0);
            }
            TipDialog.drawBar(groupRect[0] + 10, groupRect[1] + groupRect[3] - 15 - TipDialog.scale(48), 10, groupRect[2] - 20,
                    false);
        } else {
            int iconSize = TipDialog.scale(48);
            int digitWidth = TipDialog.widthOf(5);
            int digitHeight = TipDialog.heightOf(5);
            int resWidth = BaseRes.getResWidth(2882, 0);
            int resHeight = BaseRes.getResHeight(2882, 0);
            int inset = panelInset;
            int digitsWidth = digitWidth * 2;
            // The shift recentres the group made of the icon, two digit widths and the suffix
            // within the inset plus 30. The 3 and 4 are the gaps between those pieces.
            int shift = inset + 30 - (resWidth + 3 + digitsWidth + 4);
            // The free half-height is split into three gaps around two icon-sized rows.
            int gap = (brotherBottom / 2 - iconSize * 2) / 3;
            // icon, count and suffix are centred as one row
            int iconX = (SCREEN_W - 10 - inset - 30 + shift) / 2;
            // The icon and the digits are each centred vertically inside an icon-sized row, so
            // images of different heights line up on the same centre.
            int iconY = groupRect[1] + gap + TipDialog.scale(4) + (iconSize - resHeight) / 2;
            BaseRes.drawPng(2882, iconX, iconY, 0);
            int textY = groupRect[1] + gap + TipDialog.scale(4) + (iconSize - digitHeight) / 2;
            // The prefix, the number and the suffix are placed left to right from the same centred
            // start. The number's slot is two digits wide plus its gaps.
            TipDialog.drawIcon(14, 5, (SCREEN_W - 10 - panelInset - 30 + shift) / 2 + resWidth + 3, textY);
            TipDialog.drawNumber(5, SaveData.getRank(), -1,
                    (SCREEN_W - 10 - panelInset - 30 + shift) / 2 + resWidth + 3 + digitWidth + 2, textY, true);
            TipDialog.drawIcon(15, 5, (SCREEN_W - 10 - panelInset - 30 + shift) / 2 + resWidth + 3 + digitsWidth + 4, textY);
            if (brotherUpdated && SaveData.getRank() > 0) {
                BaseRes.newSprite("showBrotherUpdateEffect", 8381, 0, 0);
                BaseRes.playSprite("showBrotherUpdateEffect", 0, -1);
                BaseRes.moveSprite("showBrotherUpdateEffect", iconX + resWidth / 2, iconY + 5);
                BaseRes.runSprite("showBrotherUpdateEffect");
                BaseRes.drawSprite("showBrotherUpdateEffect", 0);
            }
            int bottom = brotherBottom;
            // Halving, halving again and doubling rounds half the bottom height down to an even
            // value. For example, a bottom of 90 gives 45 / 2 * 2 = 44.
            int hintY = y + bottom / 2 / 2 * 2;
            TipDialog.drawRect(5, x, hintY, w + 20, bottom / 2);
            int hintId;
            String hintKey;
            if (brotherRequesting) {
                hintId = 219;
                hintKey = "di_\u8bf7\u6c42\u4e2d";
            } else {
                hintId = 1070;
                hintKey = "di_\u8fd8\u672a\u7ed3\u62dc";
            }
            TipDialog.drawText(Localizer.getText(hintId, hintKey, null), x + 5, hintY, 8321219, 0, 0);
        }
    }
}
