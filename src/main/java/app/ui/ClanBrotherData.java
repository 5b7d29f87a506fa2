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
import app.store.ScrollText;
import app.GameFlow;
import app.data.PlayerData;
import app.net.PacketBuffer;
import app.store.VerticalScrollCache;
import app.ui2.RolePanel;
import app.ui2.TaskPage;
import scriptAPI.baseAPI.BaseExt;
import app.data.GameState;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseIO;
import app.data.CityTypes;
import app.ui2.CityScreen;
import app.data.RecordStore;

public class ClanBrotherData {
    /**
     * Member rows per list type, indexed [type][row] and filled by readMemberList in step with
     * bondValues; row i of memberNames, memberGenders, memberLevels and memberDescriptions all
     * describe the same role, so the four arrays must keep equal lengths per type.
     */
    public static String[][] memberNames;
    public static int[] rankValues;
    /**
     * Focus of the choose-member screen as drawMemberList reads it: 1 draws the choseMem menu as
     * focused, 0 lets the selected list row be framed.
     */
    public static byte choseMemFocus;
    public static byte[][] memberGenders;
    public static String noticeText;
    /**
     * While true, drawMemberList shows the request text (Localizer id 219) in place of the rows.
     */
    public static boolean choseMemRequesting;
    public static byte[][] memberLevels;
    public static String titleText;
    /**
     * Focus of the choose-master screen: 0 the list, 1 the buttons; chooseMaster starts it at 1
     * and updateChooseMaster moves it.
     */
    public static byte chooseMasterState;
    public static String[][] memberDescriptions;
    public static String[] optionLabels;
    /**
     * Tag shown on the choose-master screen and the group index into bondValues and the member
     * arrays; chooseMaster sets it to -1 so the first tag updateChooseMaster reads counts as a
     * change and loads that group.
     */
    public static byte masterIndex;
    public static long[][] memberIdGrid;
    public static long[] recordTimes;
    /**
     * Set by updateChooseMaster while bondValues has no row array for masterIndex; drawMasterList
     * then shows the request text and a wait glass is shown over the screen.
     */
    public static boolean dataMissing;
    public static String[][] detailLines;
    public static byte[] recordTypes;
    public static byte[][] statusGrid;
    public static String[] recordTexts;
    /**
     * Focus on page 4 (members): 0 the list, 1 the menu buttons; layoutBrother starts it at 1, and
     * handleStageAction treats 0 as a fired list row.
     */
    public static byte brotherState;
    public static String[][] titleGrid;
    public static byte[] flagBytes;
    /**
     * True while a find-lord lookup started from page 4 waits; drawCityList shows text 53 and
     * getApplyState draws the loading indicator meanwhile. resetFlags clears it when a tip closes.
     */
    public static boolean brotherRequesting;
    public static short[] iconIds;
    public static String selectedName;
    public static String masterName;
    public static short[] iconFrames;
    public static int brotherBottom;
    public static long masterId;
    /**
     * When true and SaveData.getRank() is positive, drawBrotherList plays an effect sprite on the
     * page; handleStageAction clears it for two of the page's commands so the effect stops once
     * the player acts.
     */
    public static boolean brotherUpdated;
    public static byte masterLevel;
    public static byte memberTab;
    public static byte masterGender;
    /**
     * Focus of the choose-member input in updateChooseMember: 0 the list, 1 the buttons.
     */
    public static byte memberFocus;
    public static String masterTitle;
    public static boolean listDirty;
    public static String apprenticeName;
    /**
     * Sub-screen of phase 6, set by onOperation and moved by checkBrotherInput; dispatchMenuState
     * draws by the same values, so both switches must stay in step.
     */
    public static byte applyState;
    public static long apprenticeId;
    public static byte applyFocus;
    public static int scrollOffset;
    public static String inviteText;
    public static String hintText;
    public static String replyText;
    public static byte replyState;
    public static byte pageIndex;
    /**
     * Zeroed by requestSocialInfo when a list is asked for, and set to the current time when
     * readBrotherBattleResult handles a reply.
     */
    public static long lastRequestTime;
    public static byte pageCount;
    public static short contributionPoints;
    public static boolean confirmShown;
    public static byte apprenticeLevel;
    public static byte tabIndex;
    public static byte apprenticeGender;
    /**
     * Ids of the rows on the page in view: the relation, delete, member and disciple lists index
     * it with their selected row and size their rows from its length. It is reloaded from
     * SaveData.getIds when the tab changes or a reply arrives, so a list must be laid out again
     * whenever it is replaced.
     */
    public static long[] brotherIds;
    public static long targetId;
    /**
     * While true, the relation, delete and member lists show the request text (219) in place of
     * their rows.
     */
    public static boolean brotherPaused;
    public static short rewardCount;
    public static byte manageFocus;
    public static short rewardIcon;
    public static byte manageState;
    public static byte rewardState;
    public static short[] buttonRect;
    public static byte detailState;
    public static short[] listRect;
    public static long[][] memberIds;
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
    /**
     * Extra focus flag for pages 3 and 4: rows and menus count as focused only while it is 0, and
     * a tap on page 3's top box resets it to 0.
     */
    public static int subFocus;
    public static boolean infoLoaded;
    public static int[] memberRanks;
    public static int scrollY;
    public static int[] memberExp;
    /**
     * Touch rect of the top box on page 3 for section index 1; layoutTeacherStudent stores the
     * same array as tabBarRect.
     */
    public static short[] shituBackRect;
    public static String masterNotice;
    public static int[] memberTimes;
    /**
     * Focus on page 3 as getTudiCount moves it: 0 the top box, 1 the list, 2 the menu.
     */
    public static byte shituState;
    public static short[] rewardIds;
    /**
     * While true, page 3 shows only text 1045 and handleTabAction warns instead of acting;
     * readBrotherBattleResult clears it when record type 3 arrives.
     */
    public static boolean blocked;
    public static byte noticeState;
    public static short[] rewardCounts;
    /**
     * Command name of page 3's last fired menu entry, without its one-character suffix;
     * handleTabAction copies it into chosenOption.
     */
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
    /**
     * Screen and font sizes are read once when the class loads, since these fields are static
     * final.
     */
    public static final int SCREEN_W = BaseUtil.getScreenW();
    public static final int SCREEN_H = BaseUtil.getScreenH();
    public static final int FONT_HEIGHT = BasePaint.getFontHeight();
    /**
     * Scales 5 pixels to the screen width: width 240 gives 5, 480 gives 10, and 320 gives 6
     * because 1600/240 rounds down.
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
        // buttonWidth and panelInset grow with margin: margin 5 gives 50 and 70, margin 10 gives
        // 60 and 80.
        int verticalMargin = SCREEN_H * 5 / 320;
        offsetX = 0;
        offsetY = 0;
        scaledGap = TipDialog.scale(8);
        buttonWidth = margin * 2 + 40;
        panelInset = margin * 2 + 60;
        TOGGLE_ICON_IDS = new short[][] { { 3096, 3095 }, { 3100, 3099 } };
        inputText = "";
        replyName = "";
        noticeTitle = "";
        searchText = "";
        requestTime = 0L;
        requestState = 0;
    }

    /**
     * Dispatches one frame by subState (the sub-screen handleSubState runs). Odd values and values not listed do nothing, and states 8
     * and 9 share the same refresh.
     */
    public static void updateFlow() {
        switch (subState) {
            case 0:
                drawRelDelList();
                break;
            // State 2 is the delete confirmation that handleRelDeleteInput opens, so the delete
            // list stays drawn under it.
            case 2:
                drawRelDelList();
                TipDialog.reset();
                break;
            // State 4 follows a lookup from a relation row (setPanelMode(4)); the lord view is
            // drawn by actionMode.
            case 4:
                dispatchActionMode();
                break;
            // State 6 is the find-lord panel that drawFindKing laid out.
            case 6:
                drawTitleInputPanel();
                break;
            // States 8 and 9 are the text pages setPanelMode opens from responseTexts 8 and 29.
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
        // shituState is the page's focus: 0 the top box (section index 1), 1 the list, 2 the menu.
        // The value returned goes to handleMainMenuInput, which stores any non-negative result in
        // confirmChoice.
        byte state = shituState;
        // With menu focus, key 2 on the last menu entry returns 1, so confirmChoice becomes 1 and
        // the next confirm leaves the screen.
        if (state == 2) {
            byte selected = MenuBuffer.getSelected("shitu");
            if (BaseInput.isSingleKeyPressed(2) && selected == MenuBuffer.getNextSlot("shitu") - 1) {
                BaseInput.clearState();
                return 1;
            }
            // Key 1 on the first menu entry moves focus up to the list, except on section index 2,
            // where layoutTeacherStudent builds no list.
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
            // From the top box, key 2 moves down to the list and key 65536 acts on the box through
            // handleTabAction, returning 0 so confirmChoice stays on acting.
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
        // The menu takes key input (mode 3) only while it has focus; otherwise it runs in mode 2.
        String str = MenuBuffer.runMenu("shitu", shituState == 2 ? 3 : 2);
        // the menu result carries its action in the last character
        if (str.endsWith("2")) {
            // Suffix 2 means the entry was fired: its name without the suffix becomes shituResult
            // and handleTabAction acts on it at once.
            shituResult = str.substring(0, str.length() - 1);
            handleTabAction();
            return 0;
        }
        // Suffix 1 means the entry only took focus (for example by touch), so focus moves to the
        // menu without acting.
        if (str.endsWith("1")) {
            shituResult = str.substring(0, str.length() - 1);
            shituState = 2;
            return 0;
        }
        // Only section index 1 has the top box, so only there does a tap on shituBackRect move
        // focus to it and flash its region.
        if (SaveData.getIndex() == 1) {
            if (BaseInput.isPointerAction(1, shituBackRect[0], shituBackRect[1], shituBackRect[2], shituBackRect[3])) {
                shituState = 0;
                subFocus = 0;
                TipDialog.resetRegion(shituBackRect[0], shituBackRect[1], shituBackRect[2], shituBackRect[3]);
            }
        }
        // The list takes key input (mode 3) only while shituState is 1; index 2 has no list and
        // skips all of this.
        if (SaveData.getIndex() != 2) {
            int code = ScrollList.processInput("shitu", shituState != 1 ? 2 : 3);
            // An empty list hands focus straight to the menu; a result equal to the item count
            // means the cursor stepped past the last row, which also moves focus to the menu.
            if (ScrollList.getItemCount("shitu") <= 0 && shituState == 1 && subFocus == 0) {
                shituState = 2;
            } else if (code == ScrollList.getItemCount("shitu") && shituState == 1 && subFocus == 0) {
                shituState = 2;
                BaseInput.clearState();
            } else {
                // Results of -100 and below mean a row was focused by touch, so list focus is kept
                // and 0 returned; 10000 and above mean a row was fired; -1 on section index 1
                // moves up to the top box.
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
        // On index 2 the two request command texts are cleared every frame.
        if (SaveData.getIndex() == 2) {
            CommandBuffer.setText("shitu_baishiReq", "");
            CommandBuffer.setText("shitu_shoutuReq", "");
        }
        // TipDialog.flush runs each frame while blocked is set.
        if (blocked)
            TipDialog.flush();
        return -1;
    }

    /**
     * Draws one frame by actionKind2 (the sub-screen handleState runs). Several states only reset the UI helper, and state 2 draws
     * only when getMenuId() returns 1.
     */
    public static void drawState() {
        switch (actionKind2) {
            // State 0 is the bond selection list that startAction(0) laid out.
            case 0:
                drawBrotherBattleList();
                break;
            // States 4, 10, 13 and 19 are confirm tips that handleState polls, so only the helper
            // is reset here.
            case 4:
                TipDialog.reset();
                break;
            // State 2 is the lord view after a lookup; getMenuId() is 1 only once readReportFile
            // has called setReloadFlag(true), so nothing is drawn while the reply is awaited.
            case 2:
                if (getMenuId() == 1)
                    dispatchActionMode();
                break;
            // State 6 is the master chooser, 8 the member chooser and 9 the find-lord panel that
            // either chooser opens.
            case 6:
                drawMasterList();
                break;
            case 9:
                drawTitleInputPanel();
                break;
            case 8:
                drawMemberList();
                break;
            case 10:
                TipDialog.reset();
                break;
            // State 11 is the mail screen from openMailPanel, which closeMenu draws.
            case 11:
                closeMenu();
                break;
            case 13:
                TipDialog.reset();
                break;
            // State 15 is the army report screen that setMode opened, and 17 the disciple panel
            // from chooseDisciple.
            case 15:
                drawArmyPage();
                break;
            case 17:
                drawSectManage();
                break;
            // State 18 opened the task page scene, so this screen only clears CityScreen.
            case 18:
                CityScreen.clear();
                break;
            case 19:
                TipDialog.reset();
                break;
            // State 20 is the illustrated text page shown from responseTexts[6].
            case 20:
                DialogUi.refresh();
                break;
        }
    }

    /**
     * Draws the choose-master screen laid out by chooseMaster: frame, the two tags, the buttons,
     * then the rows of group masterIndex from the member arrays. Rows are drawn only where they
     * fall inside the list's clip; with no rows, or while dataMissing is set, one box shows text
     * 5, or 219 while the data is requested.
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
            // When drawScrollBar returns false the rows widen by the 20 pixels kept for the bar;
            // for example w 200 becomes 220.
            int width = w + (ScrollList.drawScrollBar("chooseMaster", x + w, y + 5, h - 10) ? 0 : 20);
            // Row height is the list's content height (bounds[5]) split evenly over the rows, less
            // a 3-pixel gap; content 330 over 10 rows gives 30.
            int itemHeight = bounds[5] / ScrollList.getItemCount("chooseMaster") - 3;
            short scroll = bounds[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, width, h);
            for (int index = 0; index < ScrollList.getItemCount("chooseMaster"); index++) {
                int offset = ScrollList.getItemOffset("chooseMaster", index);
                // Rows wholly above the scroll offset or starting below the list height are
                // skipped; with scroll 60 and row height 30, a row at offset 20 ends at -10 and is
                // skipped, while one at 70 is drawn 10 below the top.
                if (offset + itemHeight - scroll > 0 && offset - scroll <= h) {
                    boolean selected = ScrollList.getSelected("chooseMaster") == index && chooseMasterState == 0;
                    int top = offset + y - scroll;
                    TipDialog.drawRect(5, x, top, width, itemHeight);
                    // masterIndex picks the group, the tag chosen in updateChooseMaster; the row
                    // index matches bondValues[group], so a fired row looks up the same role that
                    // is drawn.
                    byte group = masterIndex;
                    String name = memberNames[group][index];
                    String description = memberDescriptions[group][index];
                    byte level = memberLevels[group][index];
                    // Gender 0 picks text 222 and any other value 221; the description and level
                    // follow in brackets with the level suffix text 1586.
                    String info = "  "
                            + (memberGenders[group][index] == 0 ? Localizer.getText(222, "di_\u5973", null)
                                    : Localizer.getText(221, "di_\u7537", null))
                            + " (" + description + " " + (int) level + Localizer.getText(1586, "di_\u7ea7", null) + ")";
                    // (30 - FONT_HEIGHT)/2 centres text in a 30-pixel row, the row size
                    // fillChooseList gives this list.
                    TipDialog.drawText(name, x + 5, top + (30 - FONT_HEIGHT) / 2, 8321219, 0, 0);
                    // The detail line starts just after the name's measured width, 10 pixels
                    // further right than the name.
                    TipDialog.drawText(info, x + 15 + BasePaint.getStringWidth(name) - 5, top + (30 - FONT_HEIGHT) / 2,
                            3381657, 0, 0);
                    if (selected) {
                        TipDialog.drawRect(3, x - 2, top - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            // The clip saved before the rows is restored so later drawing is not cut to the list.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] panel = DialogUi.panelRect;
            int textId = 5;
            TipDialog.drawRect(5, panel[0] + 5, panel[4] + DialogUi.titleGap + 5, panel[2] - 10,
                    panel[5] - 10 - DialogUi.titleGap);
            String textKey;
            // dataMissing picks text 219 in place of the empty-list text 5.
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
     * Draws the choose-member screen (chooseMember's choseMem menu and list) from group 2 of the
     * member arrays, which readMemberList fills for list type 2. Rows follow drawMasterList's
     * layout, but text is centred on the computed row height rather than a fixed 30.
     */
    public static void drawMemberList() {
        DialogUi.drawPanel((short) 8873);
        MenuBuffer.drawMenu("choseMem", choseMemFocus == 1, false);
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
                    // Group 2 is fixed here because chooseMember only lists bondValues[2].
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
            // choseMemRequesting picks the request text 219, otherwise the empty-list text 5.
            String message = choseMemRequesting ? Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawText(message, DialogUi.panelRect[0] + 10, DialogUi.panelRect[4] + 10, 8321219, 0, 0);
        }
    }

    /**
     * Draws the sect management frame and its tags, then the list or the detail view by manaState (the selected tab).
     * Any other tab value draws only the frame.
     */
    public static void drawSectManage() {
        TipDialog.drawRect(24, DialogUi.panelRect[0] - 20, DialogUi.panelRect[1] + DialogUi.lineGap - 5,
                DialogUi.panelRect[2] + 40, DialogUi.panelRect[3] - DialogUi.lineGap + 5);
        TipDialog.drawRectFlag(DialogUi.panelRect[0] - 20, DialogUi.panelRect[1], DialogUi.bottomY,
                DialogUi.panelRect[2] + 40, 232, false);
        DialogUi.layout();
        TagPanels.drawTag("shimenMana");
        // manaState follows the tab pollShimenState picked: 0 the apply list laid out by
        // applyMana, 1 the disciple list from applyTudiMana. chooseDisciple sets -1, so until a
        // tab is taken only the frame and tags draw.
        switch (manaState) {
            case 0:
                drawApplyList();
                break;
            case 1:
                drawTudiList();
                break;
        }
    }

    /**
     * Draws page 4 (members): the menu laid out by layoutBrother, then either the rows of
     * brotherIds with details from save section 4, or, with no rows or while brotherPaused, an
     * empty-state block with an icon, SaveData.getRank() between two digit glyphs, and a hint box.
     */
    public static void drawBrotherList() {
        // The menu is drawn focused only when brotherState is 1 and subFocus is 0.
        MenuBuffer.drawMenu("brother", brotherState == 1 && subFocus == 0, false);
        short x = ScrollList.getItemBounds("brother")[0];
        short y = ScrollList.getItemBounds("brother")[1];
        short w = ScrollList.getItemBounds("brother")[2];
        short h = ScrollList.getItemBounds("brother")[3];
        if (ScrollList.getItemCount("brother") > 0 && !brotherPaused) {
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
                    // Name, title, level and gender of each row come from SaveData section 4,
                    // keyed by the row's id.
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
            // With brotherUpdated and a positive rank, a looping effect is placed over the
            // bro_mana menu item, 30 right and 9 down of its position.
            if (brotherUpdated && SaveData.getRank() > 0) {
                int menuX = MenuBuffer.getItemX("brother", "bro_mana");
                int menuY = MenuBuffer.getItemY("brother", "bro_mana");
                CommandBuffer.getCode("bro_mana");
                CommandBuffer.getWidth("bro_mana");
                BaseRes.newSprite("showBrotherUpdateEffect", 8822, 0, 0);
                BaseRes.playSprite("showBrotherUpdateEffect", 0, -1);
                BaseRes.moveSprite("showBrotherUpdateEffect", menuX + 30, menuY + 9);
                BaseRes.runSprite("showBrotherUpdateEffect");
                BaseRes.drawSprite("showBrotherUpdateEffect", 0);
            }
            // The bar sits 15 pixels plus one scaled 48 item above groupRect's bottom, inset 10 on
            // both sides.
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
            // shift is how far the icon-and-digits row falls short of inset + 30; with inset 70,
            // resWidth 40 and digitWidth 10, digitsWidth is 20 and shift is 100 - (40 + 3 + 20 +
            // 4) = 33.
            int shift = inset + 30 - (resWidth + 3 + digitsWidth + 4);
            // gap splits half the list height into three spaces around two icon rows;
            // brotherBottom 300 and iconSize 48 give (150 - 96)/3 = 18.
            int gap = (brotherBottom / 2 - iconSize * 2) / 3;
            // icon, count and suffix are centred as one row
            int iconX = (SCREEN_W - 10 - inset - 30 + shift) / 2;
            int iconY = groupRect[1] + gap + TipDialog.scale(4) + (iconSize - resHeight) / 2;
            BaseRes.drawPng(2882, iconX, iconY, 0);
            int textY = groupRect[1] + gap + TipDialog.scale(4) + (iconSize - digitHeight) / 2;
            // The glyphs and the number follow the icon at fixed steps: icon width + 3 for the
            // first glyph, one digit width + 2 more for the rank, and the doubled digit width + 4
            // for the closing glyph.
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
            // bottom/2/2*2 rounds half the list height down to an even number (302 gives 150),
            // placing the hint box in the lower half.
            int hintY = y + bottom / 2 / 2 * 2;
            TipDialog.drawRect(5, x, hintY, w + 20, bottom / 2);
            int hintId;
            String hintKey;
            // While brotherRequesting the hint is the request text 219, otherwise text 1070.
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

	public static long[][] armySlots;
	public static byte phase;
	public static boolean kingFound;
	public static String groupTitle;
	public static int cursorIndex;
	public static boolean keysLocked;
	public static byte mode;
	public static byte modeIndex;
	public static boolean canFindKing;
	public static byte checkboxState;
	public static byte armyIndex;
	public static byte armyCursor;
	public static byte actionKind;
	public static byte lastCode;
	public static short[] btnRectA;
	public static short[] btnRectB;
	public static long[] cityCosts;
	public static short[] altRect;
	public static byte uiMode;
	public static short[] dialogRect;
	public static byte[] stateBytes;
	public static short[] bgRect;
	public static short[] btnRect;
	public static byte buttonState;
	public static int labelAlign;
	public static boolean cityAllowed;
	public static int selectedTab;
	public static byte teacherFocus;
	public static boolean autoSelect;
	public static final int screenW = BaseUtil.getScreenW();
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int listItemHeight = screenW * 5 / 240;
	public static int chatHeight;
	public static int chatY;
	public static int armyBtnHeight;
	public static int armyBtnWidth;
	public static int itemWidth;
	public static String label;
	public static byte state;

	/**
	 * Draws a relation page (main-page tabs 0-2 and 5): the relation list from layoutRelation over
	 * brotherIds with details from SaveData section lastCode, then the buttons. The action button
	 * depends on lastCode: btnRectB for 0, altRect for 1 and 5; btnRectA is drawn on every page.
	 */
	public static void drawRelation(){
		short[] item = ScrollList.getItemBounds("relation");
		int x1 = item[0], y = item[1], width1 = item[2], height = item[3];
		int count = ScrollList.getItemCount("relation");
		if (count > 0 && !brotherPaused) {
			if (!ScrollList.drawScrollBar("relation", x1 + width1, y, height)) {
				width1 += 20;
			}
			int itemHeight = item[5] / ScrollList.getItemCount("relation") - 3,
					yStart = item[4];
			int[] list = BasePaint.getClip();
			// The clip starts 3 pixels above the list so the selection frame, drawn 3 pixels above
			// its row, is not cut on the top row.
			BasePaint.setClip(x1, y - 3, width1, height);
			for (int i = 0; i < ScrollList.getItemCount("relation"); i++) {
				int offset = ScrollList.getItemOffset("relation", i);
				if ((offset + itemHeight - yStart) <= 0 || (offset - yStart) > height) continue;
				// A row is highlighted only with list focus (actionKind 0) and labelAlign 0;
				// layoutMaimenu sets labelAlign to 1, so nothing is highlighted until the page
				// takes input.
				boolean isSelected = ScrollList.getSelected("relation") == i && actionKind == 0 && labelAlign == 0;
				TipDialog.drawFramedBox(5, x1, y + offset - yStart, width1, itemHeight);
				int y1 = y - yStart + offset;
				String name1 = SaveData.getName(lastCode, brotherIds[i]),
						state = SaveData.getText(lastCode, brotherIds[i]);
				int level = SaveData.getCount(lastCode, brotherIds[i]);
				state = "  "+ (SaveData.getKind(lastCode, brotherIds[i])==0?Localizer.getText(222, "", null):
						Localizer.getText(221, "", null))+" ("+state+" "+level+Localizer.getText(1586, "", null)+")";
				// Section 2 rows hold two lines, centred as a block; with row height 33 and font
				// 15 the block starts (33 - 30)/2 = 1 below the row top.
				if (lastCode == 2){
					TipDialog.drawShadowText(name1, x1 + 5,
							y1+(itemHeight-fontHeight*2)/2, 8321219, 0, 0);
					TipDialog.drawShadowText(state, x1 + 15
									+ BasePaint.getStringWidth(name1) - 5,
							y1+(itemHeight-fontHeight*2)/2, 3381657, 0, 0);
					// level is reused to hold SaveData.lookupInt for the row, shown after text
					// 1079 on the second line.
					level = SaveData.lookupInt(brotherIds[i]);
					TipDialog.drawShadowText(Localizer.getText(1079, "", null)+level,
							x1 + 5,
							y1 + (itemHeight-fontHeight*2)/2+fontHeight, 3328089, 0, 0);
				}else{
					TipDialog.drawShadowText(name1, x1 + 5,
							y1+(itemHeight-fontHeight)/2, 8321219, 0, 0);
					TipDialog.drawShadowText(state, x1 + 15
									+ BasePaint.getStringWidth(name1) - 5,
							y1+(itemHeight-fontHeight)/2, 3381657, 0, 0);
				}
				if (isSelected) {
					y1 -= 3;
					TipDialog.drawFramedBox(3, x1 - 2, y1, width1 + 4, itemHeight + 6);
				}
			}
			BasePaint.setClip(list[0], list[1], list[2], list[3]);
		} else {
			// The empty box is 20 wider because no scroll bar was asked for.
			TipDialog.drawFramedBox(5, x1, y, width1 + 20, height);
			TipDialog.drawShadowText(brotherPaused ? Localizer.getText(219, "", null) : Localizer.getText(5, "", null),
					x1 + 5, y + 10, 8321219, 0, 0);
		}

		// Each button is drawn pressed when actionKind holds its value (1, 3 or 4, and 2 for
		// btnRectA), the same values getManaState assigns on a tap.
		if (lastCode == 0){
			TipDialog.drawSelectableItem(btnRectB[0], btnRectB[1], 41,btnRectB[2], 0xAE8,
					actionKind == 1 && labelAlign == 0);
		}else if(lastCode == 1){
			TipDialog.drawSelectableItem(altRect[0], altRect[1], 40,altRect[2], 0xA63,
					actionKind == 3 && labelAlign == 0);
		}else if(lastCode == 5){
			TipDialog.drawSelectableItem(altRect[0], altRect[1], 40,altRect[2], 0xA63,
					actionKind == 4 && labelAlign == 0);
		}
		TipDialog.drawSelectableItem(btnRectA[0], btnRectA[1], 40,btnRectA[2], 0xA53,
				actionKind == 2 && labelAlign == 0);
	}

	/**
	 * Draws page 3 by SaveData.getIndex(): with blocked only a box with text 1045; index 2 two
	 * count rows (getLevelA, getLevelB) with icons, digits and text 1048; index 1 the own entry
	 * box and a count of brotherIds out of 30; index 0 a count and a bar. All indexes but 2 then
	 * draw the shitu rows from save section 3.
	 */
	public static void drawTeacher() {
		if (blocked) {
			TipDialog.drawFramedBox(5, bgRect[0], bgRect[1], bgRect[2],
					bgRect[3]);
			TipDialog.drawShadowText(Localizer.getText(1045, "", null), bgRect[0] + 5, bgRect[1] + 10,
					8321219, 0, 0);
			return;
		}

		MenuBuffer.drawMenu("shitu", teacherFocus == 2 && labelAlign == 0, false);

		if (SaveData.getIndex() == 2) {
			final short startX = bgRect[0];
			// The lower half of bgRect holds the text box; the counts share the upper half. spaceY
			// splits it around three item heights: bgRect[3] 300 and item height 30 give (150 -
			// 90)/4 = 15.
			final int startY = bgRect[1] + bgRect[3] / 2;
			TipDialog.drawFramedBox(5, startX, startY, bgRect[2], bgRect[3] / 2);
			BasePaint.setColor(3381657);
			final int itemHeight = TipDialog.getItemHeight(22),
					areaX = (screenW - itemWidth - 30) / 2,
					spaceY = (bgRect[3] / 2 - itemHeight * 3) / 4,
					digitWidth = TipDialog.getDigitWidth(5),
					digitHeight = TipDialog.getIconHeight(5),
					iconWidth = BaseRes.getResWidth(2854, 0),
					iconHeight = BaseRes.getResHeight(2854, 0);
			int digitsWidth = digitWidth * 2;
			// giftX centres icon, glyphs and number inside the item width plus 30; with item width
			// 100, icon 30 and digit width 10, the row is 57 wide and starts (130 - 57)/2 = 36
			// past areaX.
			int giftX = areaX + (itemWidth + 30 - (iconWidth + 3 + digitsWidth + 4)) / 2;
			int iconOffsetY = (itemHeight - iconHeight) / 2;
			int giftY = bgRect[1] + spaceY + iconOffsetY - 4;
			BaseRes.drawPng(2854, giftX, giftY, 0);
			int textX = giftX + iconWidth + 3;
			int digitOffsetY = (itemHeight - digitHeight) / 2;
			TipDialog.drawDigit(14, 5, textX, bgRect[1] + spaceY + digitOffsetY - 4);
			int rate = SaveData.getLevelA();
			int numberX = digitWidth + textX + 2;
			TipDialog.drawNumber(5, rate, -1, numberX, bgRect[1] + spaceY + digitOffsetY - 4, true);
			int closeX = textX + digitsWidth;
			TipDialog.drawDigit(15, 5, closeX + 4, bgRect[1] + spaceY + digitOffsetY - 4);
			// Each count plays its own named effect while autoSelect is set and that count is
			// positive; handleTabAction clears autoSelect.
			if (autoSelect&&SaveData.getLevelA()>0){
				BaseRes.newSprite("showClanUpdateEffect", 8381, 0, 0);
				BaseRes.playSprite("showClanUpdateEffect", 0, -1);
				BaseRes.moveSprite("showClanUpdateEffect", giftX + iconWidth / 2, giftY + 5);
				BaseRes.runSprite("showClanUpdateEffect");
				BaseRes.drawSprite("showClanUpdateEffect", 0);
			}

			// The second row sits one item height and a second spaceY below the first.
			int spaceY2 = spaceY * 2;
			int giftY2 = bgRect[1] + spaceY2 + itemHeight + iconOffsetY - 4;
			BaseRes.drawPng(2900, giftX, giftY2, 0);
			TipDialog.drawDigit(14, 5, textX, bgRect[1] + spaceY2 + itemHeight + digitOffsetY - 4);
			TipDialog.drawNumber(5, SaveData.getLevelB(), -1, numberX,
					bgRect[1] + spaceY2 + itemHeight + digitOffsetY - 4, true);
			TipDialog.drawDigit(15, 5, closeX + 2, bgRect[1] + spaceY2 + itemHeight + digitOffsetY - 4);
			BasePaint.drawStringRect(Localizer.getText(1048, "", null), startX + 5, startY + 5,
					startX + 5, startY + 5, bgRect[2] - 10, bgRect[3] / 2 - 10);
			if (autoSelect&&SaveData.getLevelB()>0){
				BaseRes.newSprite("showClanUpdateEffect1", 8381, 0, 0);
				BaseRes.playSprite("showClanUpdateEffect1", 0, -1);
				BaseRes.moveSprite("showClanUpdateEffect1", giftX + iconWidth / 2, giftY2 + 5);
				BaseRes.runSprite("showClanUpdateEffect1");
				BaseRes.drawSprite("showClanUpdateEffect1", 0);
			}
		} else {
			if (SaveData.getIndex() == 1) {
				short searchX = bgRect[0], top = bgRect[1];
				int iconPad = (BaseRes.getResWidth(3489, 0) - 30) / 2;
				BaseRes.drawPng(3492, searchX, top + iconPad, 0);
				int searchY = top + 25;
				TipDialog.drawFramedBox(5, searchX, searchY, bgRect[2], 30);
				if (teacherFocus == 0) {
					TipDialog.drawFramedBox(3, searchX - 2, searchY - 2, bgRect[2] + 4, 30 + 4);
				}
				// The own entry shows SaveData's title, label, sub-mode level and mode (0 picks
				// text 222, else 221), in the same format as list rows.
				String name = SaveData.getTitle(), lv = SaveData.getLabel(),
						rank;
				int level =  SaveData.getSubMode(),
						icon;
				if (SaveData.getMode() == 0) {
					rank = Localizer.getText(222, "", null);
				} else {
					rank = Localizer.getText(221, "", null);
				}
				lv = "  " + rank + " (" + lv + " " + level + Localizer.getText(1586, "", null) + ")";
				TipDialog.drawShadowText(name, searchX + 5, searchY + (30 - fontHeight) / 2, 8321219, 0, 0);
				TipDialog.drawShadowText(lv, searchX + 5 + 10 + BasePaint.getStringWidth(name) - 5,
						searchY + (30 - fontHeight) / 2, 3381657, 0, 0);
				// The band below the entry box shows how many rows brotherIds holds out of 30.
				searchY = searchY + 30;
				icon = BaseRes.getResWidth(3489, 0);
				int numY = searchY + (30 - BaseRes.getResHeight(1671, 0)) / 2;
				int x = icon + searchX + 10;
				// drawNumber and drawDigit return the width drawn, so x advances past the count,
				// separator glyph 11 and the 30 in turn.
				x += TipDialog.drawNumber(1, brotherIds == null ? 0 : brotherIds.length, -1, x, numY, true);
				x += TipDialog.drawDigit(11, 1, x, numY);
				TipDialog.drawNumber(1, 30, -1, x, numY, true);
				BaseRes.drawPng(3489, searchX, searchY + iconPad, 0);
			} else if (SaveData.getIndex() == 0) {
				short searchX = bgRect[0], searchY = bgRect[1];
				int iconHeight = BaseRes.getResHeight(3489, 0),
						iconWidth = BaseRes.getResWidth(3489, 0);
				// Index 0 shows the count as plain text beside the icon, vertically centred in a
				// 25-pixel band.
				TipDialog.drawColoredString((brotherIds == null ? 0 : brotherIds.length) + "/30", iconWidth + searchX + 5,
						(25 - DialogUi.textHeight) / 2 + searchY, 0, 16383799);
				BaseRes.drawPng(3489, searchX, searchY + (25 - iconHeight) / 2, 0);
				int xpX = bgRect[0] + 10;
				int xpY = bgRect[1] + bgRect[3] - 10 - TipDialog.getItemHeight(41);
				int xpWidth = bgRect[2] - 20;
				TipDialog.drawSpriteBar(xpX, xpY, 10, xpWidth, false);

				// The effect sits 30 right and 9 down of the shitu_mana menu item.
				if (autoSelect&&SaveData.getLevelA()>0){
					int x = MenuBuffer.getItemX("shitu", "shitu_mana"), y = MenuBuffer.getItemY("shitu", "shitu_mana");
					BaseRes.newSprite("showBrotherUpdateEffect", 8822, 0, 0);
					BaseRes.playSprite("showBrotherUpdateEffect", 0, -1);
					BaseRes.moveSprite("showBrotherUpdateEffect", x + 30, y + 9);
					BaseRes.runSprite("showBrotherUpdateEffect");
					BaseRes.drawSprite("showBrotherUpdateEffect", 0);
				}
			}
			// With no shitu list bounds nothing more is drawn.
			if (ScrollList.getItemBounds("shitu") == null) return;
			int x = ScrollList.getItemBounds("shitu")[0];
			int y = ScrollList.getItemBounds("shitu")[1];
			int width = ScrollList.getItemBounds("shitu")[2];
			int height = ScrollList.getItemBounds("shitu")[3];

			int count = ScrollList.getItemCount("shitu");
			if (count > 0 && !brotherPaused) {
				if (!ScrollList.drawScrollBar("shitu", x + width, y, height)) {
					width += 20;
				}
				final int itemHeight = ScrollList.getItemBounds("shitu")[5] / ScrollList.getItemCount("shitu") - 3,
						yStart = ScrollList.getItemBounds("shitu")[4];

				int list[] = BasePaint.getClip();
				BasePaint.setClip(x, y - 3, width, height);
				for (int i = 0; i < ScrollList.getItemCount("shitu"); i++) {
					// Any exception inside a row ends the loop; the clip is restored after it.
					try {
						int offset = ScrollList.getItemOffset("shitu", i);
						if ((offset + itemHeight - yStart) <= 0 || (offset - yStart) > height)
							continue;
						final boolean isSelected = ScrollList.getSelected("shitu") == i
								&& teacherFocus == 1 && labelAlign == 0;
						final int itemY = y + offset - yStart;
						// 画框
						TipDialog.drawFramedBox(5, x, itemY, width, itemHeight);
						int normalY = y - yStart + offset;
						// Row text joins name, gender/title/level, text 1050 with
						// SaveData.lookupByte and text 2613 with SaveData.lookupLong, all read
						// from section 3 by id.
						String num = SaveData.getName(3, brotherIds[i]),
								name = SaveData.getText(3, brotherIds[i]);
						int level = SaveData.getCount(3, brotherIds[i]);
						name = "  "+(SaveData.getKind(3, brotherIds[i])==0?Localizer.getText(222, "", null):Localizer.getText(221, "", null))
								+" ("+name+" "+level+Localizer.getText(1586, "", null)+")";
						String positionLoyal = Localizer.getText(1050, "", null)+":"+
								(int) SaveData.lookupByte(brotherIds[i])+" "+Localizer.getText(1586, "", null);
						String charm = "   "+Localizer.getText(2613, "", null)+
								SaveData.lookupLong(brotherIds[i]);

						num = num + name + positionLoyal + charm;
						final int 	bottomMargin = (itemHeight - fontHeight) / 2,
								startX = x+5,
								startY = itemY + bottomMargin, h =  width - 10;
						// ScrollText scrolls the row under key StudentInfo when the text is wider
						// than the row less 10.
						ScrollText.draw("StudentInfo", num, startX, startY, h, h < BasePaint.getStringWidth(num), 8321219);
						// 选中项
						if (isSelected) {
							normalY -= 3;
							TipDialog.drawFramedBox(3, x - 2, normalY,
									width + 4, itemHeight + 6);
						}

					} catch (Exception e) {
						break;
					}
				}
				BasePaint.setClip(list[0], list[1], list[2], list[3]);
			} else {
				TipDialog.drawFramedBox(5, x, y, width + 20, height);
				// blocked picks the request text 219, otherwise text 1049.
				TipDialog.drawShadowText(Localizer.getText(blocked? 219:1049, "", null), x + 5, y + 10,
						8321219, 0, 0);
			}
		}
	}

	/**
	 * Name typed into the find-lord box as getKingState keeps it in searchName; null reads as an
	 * empty string.
	 */
	public static String getKingInput(){
		return searchName == null ? "" : searchName;
	}

	/** 菜单索引: the lord-info request's state (setReloadFlag: 1 loaded, -1 failed; finishTask: 0) */
	public static int getMenuId(){
		return lastState;
	}

	/**
	 * Tag selected in the main-page strip; updateState reads it before layoutMaimenu rebuilds the
	 * strip and restores it with selectMaimenu.
	 */
	public static int getMaimenuIndex(){
		return TagPanels.getSelectedIndex("maimenu");
	}

	/**
	 * Must run before updateState and update: resetAll drops all menus, lists and cached data,
	 * button sizes are cached for the layouts, and layoutMaimenu builds the main strip and the
	 * relation list.
	 */
	public static void init(){
		resetAll();
		armyBtnWidth = TipDialog.getItemWidth(40);
		itemWidth = TipDialog.getItemWidth(41);
		armyBtnHeight = TipDialog.getItemHeight(40);
		uiMode = 0;

		// 先创建主菜单 UI
		layoutMaimenu();
		// The dialog menu starts hidden; the main page draws its own tags and buttons.
		DialogUi.setMenuVisible(false);
	}

	/**
	 * Lays out the army report screen: the armyact menu with two buttons at the dialog's bottom
	 * corners and one 30-pixel row per entry of armySlots[armyIndex], then gives the list focus
	 * (armyCursor 0). readRecordList calls it again when the reports arrive.
	 */
	public static void drawArmyAct(){
		String[] act = {"", ""};
		MenuBuffer.removeMenu("armyact", true);
		CommandBuffer.add(act[0], 6, 2640, 2640, "", itemWidth);
		CommandBuffer.add(act[1], 1, 2547, 2547, "", armyBtnWidth);
		// Buttons are positioned only when addGroup answers 0.
		if (MenuBuffer.addGroup("armyact") == 0) {
			MenuBuffer.addPositionedItem(
					"armyact", act[0], TipDialog.dialogX + 5,
					TipDialog.dialogY + TipDialog.dialogHeight - 3 - armyBtnHeight);
			MenuBuffer.addPositionedItem(
					"armyact", act[1],
					TipDialog.dialogX + TipDialog.dialogWidth - 5 - armyBtnWidth,
					TipDialog.dialogY + TipDialog.dialogHeight - 3 - armyBtnHeight);

		}
		ScrollList.removeList("armyact");
		short[] rect = new short[] {};

		int index = ScrollList.addList("armyact", rect);
		// Rows are added only when the list was added (0) and rows of the chosen type exist, so
		// the list stays empty until readRecordList fills armySlots.
		if (index == 0) {
			if (armySlots != null && armySlots[armyIndex] != null) {
				for (int i = 0; i < armySlots[armyIndex].length; i++) {
					ScrollList.appendItemSize("armyact", 30);
				}
			}
		}

		armyCursor = 0;
	}

	/**
	 * Lays out the find-lord panel: an input field (command type 11, three quarters of the dialog
	 * width) and confirm and back buttons.
	 */
	public static void drawFindKing(){
		final String [] menu ={"", "", ""};
		int width = TipDialog.getItemWidth(40);
		MenuBuffer.removeMenu("findKing", true);
		CommandBuffer.add(menu[0], 11, -1, -1, "", DialogUi.dialogRect[2] * 3 / 4 );
		CommandBuffer.add(menu[1], 40, 2570, 2570, "", width);
		CommandBuffer.add(menu[2], 40, 2547, 2547, "", width);
		if (MenuBuffer.addGroup("findKing") == 0) {
			MenuBuffer.addPositionedItem("findKing", menu[0],
					DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 50);

			MenuBuffer.addPositionedItem("findKing", menu[1],
					DialogUi.dialogRect[0], DialogUi.buttonY);
			MenuBuffer.addPositionedItem("findKing", menu[2],
					DialogUi.dialogRect[0]+DialogUi.dialogRect[2] - width,
					DialogUi.buttonY);
		}

		// finishTask sets lastState to 0, so getMenuId reports the input stage that getKingState
		// runs.
		finishTask();
	}

	/**
	 * Lays out the lord's city list after readRoleData: three buttons and one row per cityCosts
	 * entry, each row at least 60 pixels or three font lines, then clears the selected row
	 * (buttonState) and cityAllowed.
	 */
	public static void drawKingCityList(){
		chatHeight = DialogUi.dialogRect[0]-10;
		chatY = DialogUi.dialogRect[5]-10;
		final String[] menu = {"","", ""};
		int width = TipDialog.getItemWidth(40);
		MenuBuffer.removeMenu("king_citylist", true);
		CommandBuffer.add(menu[0], 40, 2612, 2612, "", width);
		CommandBuffer.add(menu[1], 40, 2617, 2617, "", width);
		CommandBuffer.add(menu[2], 40, 2547, 2547, "", width);
		if (MenuBuffer.addGroup("king_citylist") == 0) {
			final int buttonSpace =(DialogUi.dialogRect[2] - width * 2) / 3;
			MenuBuffer.addPositionedItem("king_citylist", menu[0],
					DialogUi.dialogRect[0], DialogUi.buttonY);

			MenuBuffer.addPositionedItem("king_citylist", menu[1],
					DialogUi.dialogRect[0] + width * 2 + buttonSpace, DialogUi.buttonY);
			MenuBuffer.addPositionedItem("king_citylist", menu[2],
					DialogUi.dialogRect[0]+DialogUi.dialogRect[2] - width,
					DialogUi.buttonY);
		}

		ScrollList.removeList("citylist");
		short[] rect = new short[4];
		rect[0] = (short) (DialogUi.dialogRect[0] + 5);
		rect[1] = (short) (DialogUi.dialogRect[4] + 5);
		rect[2] = (short) (DialogUi.dialogRect[2] - 30);
		rect[3] = (short) (DialogUi.dialogRect[5] - 10);

		// Three font lines set the row height with a floor of 60: font 16 gives 48, raised to 60;
		// font 22 gives 66.
		int itemHeight = fontHeight * 3;
		if (itemHeight < 60) {
			itemHeight = 60;
		}
		int index = ScrollList.addList("citylist", rect);
		if (index == 0) {
			for (int i = 0; i < cityCosts.length; i++) {
				ScrollList.appendItemSize("citylist", itemHeight);
			}
		}

		buttonState = 0;
		cityAllowed = false;
	}

	/** 主菜单布局 */
	public static void layoutMaimenu() {
		// 标签数量 6
		final short[][] menu = new short[6][];
		// One computed array is shared by dialogRect, baseRect and panelRect, so the page layouts
		// and the title bar all read the same rect.
		short[] dialogRect = DialogUi.computeDialogLayout();
		// 按钮高度
		int buttonHeight = TipDialog.getItemHeight(40);
		// 对话框
		baseRect = ClanBrotherData.dialogRect = dialogRect;
		panelRect = dialogRect; // under the name its pages' bottom buttons are placed by (layoutBrother, layoutTeacherStudent)
		// 标签页
		short[] groupRect = new short[4];
		// groupRect is inset 25 on each side, starts below footerY and ends above the bottom
		// button row; a dialog 300 wide gives a width of 250.
		groupRect[0] = (short) (dialogRect[0] + 25);
		groupRect[1] = (short) (dialogRect[1] + DialogUi.footerY);
		groupRect[2] = (short) (ClanBrotherData.dialogRect[2] - 25 * 2);
		groupRect[3] = (short) (ClanBrotherData.dialogRect[3] - DialogUi.footerY - (buttonHeight + 25));
		ClanBrotherData.groupRect = groupRect;
		// 标签页内容
		short[] bgRect = new short[4];
		// bgRect is the page area inside groupRect, below the tag row and inset 5.
		bgRect[0] = (short) (ClanBrotherData.groupRect[0] + 5);
		bgRect[1] = (short) (ClanBrotherData.groupRect[1] + DialogUi.rowHeight + 5);
		bgRect[2] = (short) (ClanBrotherData.groupRect[2] - 5 * 2);
		bgRect[3] = (short) (ClanBrotherData.groupRect[3] - DialogUi.rowHeight - 5 * 2);
		ClanBrotherData.bgRect = bgRect;
		ClanBrotherData.listRect = bgRect; // the same page under the name its layouts (layoutBrother, layoutTeacherStudent) read
		// 标签滑动条
		TagPanels.removeTag("maimenu");
		// The tag strip reaches 5 pixels above groupRect and covers it.
		short[] tagRect = new short[4];
		tagRect[0] = ClanBrotherData.groupRect[0];
		tagRect[1] = (short) (ClanBrotherData.groupRect[1] - 5);
		tagRect[2] = ClanBrotherData.groupRect[2];
		tagRect[3] = (short) (ClanBrotherData.groupRect[3] + 5);
		TagPanels.addTag("maimenu", tagRect);
		// One tag per page: 0-2 and 5 relation lists, 3 teacher/student, 4 members.
		for (int i = 0; i < 6; i++) {
			TagPanels.addStyledItem("maimenu", menu[i],
					"", false, (byte) 43);
		}

		short[] ret = new short[4];
		// The main back button sits at the bottom right: dialog x 10, width 300 and item width 80
		// give x 10 + 300 - 80 - 25 = 205.
		ret[0] = (short) (ClanBrotherData.dialogRect[0]
				+ ClanBrotherData.dialogRect[2] - TipDialog.getItemWidth(40) - 25);
		ret[1] = (short) (ClanBrotherData.dialogRect[1]
				+ ClanBrotherData.dialogRect[3] - 15 - buttonHeight);
		ret[2] = (short) TipDialog.getItemWidth(40);
		ret[3] = (short) buttonHeight;
		btnRect = ret;

		// selectedTab -1 and labelAlign 1 leave nothing highlighted until a tag is handled.
		selectedTab = -1;
		labelAlign = 1;

		DialogUi.releaseResources();

		// layoutRelation reads bgRect and must follow its assignment above.
		layoutRelation();
	}
    public static byte chooseMemberState;
    public static long[][] slotIds;
    public static String[][] slotNames;
    public static byte[][] slotBytes;
    public static String[][] slotTexts;
    /**
     * Height of the brother list as layoutBrother computes it; with members it leaves room for a
     * button row below the list.
     */
    public static int brotherListHeight;
    public static byte viewMode;
    public static byte pendingAction;
    public static byte armyState;
    public static boolean armyFlagged;
    public static byte subMode;
    public static boolean refreshNeeded;
    public static byte relationState;
    /**
     * Relation type the delete list works on; passed to SaveData and requestMana, and used as the
     * index into handleRelDeleteInput's type texts.
     */
    public static byte relationType;
    public static short[] backButtonRect;
    public static short[] okButtonRect;
    public static short[] centerButtonRect;
    public static byte deleteState;
    /**
     * The same array as dialogRect after layoutMaimenu; bottom buttons of pages 3 and 4 are placed
     * from it.
     */
    public static short[] panelRect;
    public static byte[] flags;
    /**
     * Main-page tab seen last by handleMainMenuInput; selectMaimenu sets -1 so the next frame
     * treats the selected tab as new and lays it out.
     */
    public static int lastIndex;
    public static short[] tabBarRect;
    /**
     * Mode of handleTabAction: 2 acts by command name (set by layoutTeacherStudent), 0 looks up
     * the own entry, 1 the selected list row.
     */
    public static byte drawTitleInput;
    public static long[][] brotherValues;
    public static String[][] brotherNames;
    public static byte[][] brotherNubs;
    public static byte[][] brotherSort;
    public static String[][] brotherString;
    /**
     * Tab shown in the disciple panel: 0 the apply list, 1 the disciple list, -1 none yet
     * (chooseDisciple).
     */
    public static byte manaState;
    /**
     * Focus drawApplyList and drawTudiList read: 0 frames the selected row, 1 draws the menu
     * focused; applyMana and applyTudiMana reset it to 0.
     */
    public static byte applyPhase;
    public static final int screenWidth = BaseUtil.getScreenW();
    /**
     * Height of page 3's shitu list, computed by layoutTeacherStudent for section indexes 0 and 1.
     */
    public static int barBarHeight;
    public static int armyButtonWidth;
    public static int confirmWidth;
    /**
     * Icon pairs for the two tags of the disciple panel, passed to addStyledItem by
     * chooseDisciple.
     */
    public static short[][] tvArry;
    public static String tipText;

    /**
     * Lays out the apply tab of the disciple panel: confirm and cancel buttons and one 30-pixel
     * row per entry of bondTable[0], with the list below the tab bar (tabBarHeight) so the tags
     * stay visible.
     */
    public static void applyMana() {
        String btnA = "";
        String btnCancel = "";
        MenuBuffer.removeMenu("applymana", true);
        CommandBuffer.add(btnA, 41, 2893, 2893, "", confirmWidth);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", armyButtonWidth);

        if (MenuBuffer.addGroup("applymana") == 0) {
            MenuBuffer.addPositionedItem("applymana", btnA, DialogUi.layoutRect[0], DialogUi.bottomButtonY);
            MenuBuffer.addPositionedItem("applymana", btnCancel, (DialogUi.layoutRect[0] + DialogUi.layoutRect[2]) - armyButtonWidth, DialogUi.bottomButtonY);
        }
        ScrollList.removeList("applymana");
        int listX1 = DialogUi.layoutRect[0] + 5;
        int listY1 = DialogUi.layoutRect[4] + DialogUi.tabBarHeight + 5;
        int listWidth = DialogUi.layoutRect[2] - 30;
        int listHeight = DialogUi.layoutRect[5] - 10 - DialogUi.tabBarHeight;
        // Rows are added only when bondTable[0] is present; pollShimenState calls this again once
        // readFief has filled it.
        if (ScrollList.addList("applymana", new short[]
                {
                        (short) listX1,
                        (short) listY1,
                        (short) listWidth,
                        (short) listHeight
                }) == 0 && bondTable != null && bondTable[0] != null) {
            for (int i = 0; i < bondTable[0].length; i++) {
                ScrollList.appendItemSize("applymana", 30);
            }
        }
        // applyPhase 0 lets drawApplyList frame the selected row.
        applyPhase = 0;
    }

    /**
     * Lays out the disciple tab: only a back button at the right and one 30-pixel row per
     * brotherIds entry, below the tab bar.
     */
    public static void applyTudiMana() {
        String btnMan = "";
        MenuBuffer.removeMenu("tudiMa", true);
        CommandBuffer.add(btnMan, 40, 2547, 2547, "", armyButtonWidth);
        if (MenuBuffer.addGroup("tudiMa") == 0) {
            MenuBuffer.addPositionedItem("tudiMa", btnMan, DialogUi.layoutRect[0] + DialogUi.layoutRect[2] - armyButtonWidth, DialogUi.bottomButtonY);
        }
        ScrollList.removeList("tudiMa");
        if (ScrollList.addList("tudiMa", new short[]
                {
                        (short) (DialogUi.layoutRect[0] + 5),
                        (short) (DialogUi.layoutRect[4] + DialogUi.tabBarHeight + 5),
                        (short) (DialogUi.layoutRect[2] - 30),
                        (short) (DialogUi.layoutRect[5] - 10 - DialogUi.tabBarHeight)
                }) == 0 && brotherIds != null) {
            for (int i = 0; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("tudiMa", 30);
            }
        }
        applyPhase = 0;
    }

    /**
     * Lays out the reldel list that handleRelDeleteInput and drawRelDelList use: a back button and
     * one row per brotherIds entry, then gives the list focus (deleteState 0).
     */
    public static void deleteRelation() {
        String btnCancel = "";
        int cancelWidth = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu("reldel", true);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", cancelWidth);
        if (MenuBuffer.addGroup("reldel") == 0) {
            MenuBuffer.addPositionedItem("reldel", btnCancel, DialogUi.layoutRect[0] + DialogUi.layoutRect[2] - cancelWidth, DialogUi.bottomButtonY);
        }
        // rows of relation type 2 hold two lines of text
        int itemSize = relationType == 2 ? fontHeight * 2 + 6 : 30;
        ScrollList.removeList("reldel");
        if (ScrollList.addList("reldel", new short[]
                {
                        (short) (DialogUi.layoutRect[0] + 5),
                        (short) (DialogUi.layoutRect[4] + 5),
                        (short) (DialogUi.layoutRect[2] - 30),
                        (short) (DialogUi.layoutRect[5] - 10)
                }) == 0 && brotherIds != null) {
            for (int i = 0; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("reldel", itemSize);
            }
        }
        deleteState = 0;
    }

    /**
     * Allocates the two-type army report tables once; the armySlots check makes later calls keep
     * data already read, and clearCaches nulls armySlots so the next call allocates again.
     */
    public static void allocateSlotsA() {
        if (armySlots != null) {
            return;
        }
        slotIds = new long[2][];
        slotNames = new String[2][];
        slotBytes = new byte[2][];
        slotTexts = new String[2][];
        armySlots = new long[2][];
        cachedStringTable = new String[2][];
        cachedByteTable = new byte[2][];
    }

    /**
     * Allocates the three bond tables (readFief types 0-2) once; later calls return at once so
     * already-read types survive. clearBattleData nulls them, after which the next call allocates
     * again.
     */
    public static void allocateSlotsB() {
        int len = 3;
        if (bondTable != null) {
            return;
        }
        bondTable = new long[len][];
        bondNames = new String[len][];
        bondGender = new byte[len][];
        bondLevels = new byte[len][];
        bondTitles = new String[len][];
    }

    /**
     * Lays out choose-master: two tags over the layout rect, confirm and cancel buttons, and an
     * empty list. Rows come later from fillChooseList, once a tab's data is present.
     */
    public static void chooseMaster() {
        String btnA = "";
        String btnCancel = "";
        short[][] item1 = new short[2][];
        TagPanels.removeTag("chooseMaster");
        TagPanels.addTag("chooseMaster", new short[]
                {
                        DialogUi.layoutRect[0],
                        DialogUi.layoutRect[4],
                        DialogUi.layoutRect[2],
                        DialogUi.layoutRect[5]
                });
        for (int i = 0; i < 2; i++) {
            TagPanels.addStyledItem("chooseMaster", item1[i], "", false, (byte) 44);
        }
        int okButtonWidth = TipDialog.getItemWidth(41);
        int cancelButtonWidth = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu("chooseMaster", true);
        CommandBuffer.add(btnA, 41, 2919, 2919, "", okButtonWidth);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", cancelButtonWidth);
        if (MenuBuffer.addGroup("chooseMaster") == 0) {
            MenuBuffer.addPositionedItem("chooseMaster", btnA, DialogUi.layoutRect[0], DialogUi.bottomButtonY);
            MenuBuffer.addPositionedItem("chooseMaster", btnCancel, (DialogUi.layoutRect[0] + DialogUi.layoutRect[2]) - cancelButtonWidth, DialogUi.bottomButtonY);
        }
        ScrollList.removeList("chooseMaster");
        int listX1 = DialogUi.layoutRect[0] + 5;
        int listY1 = DialogUi.layoutRect[4] + DialogUi.tabBarHeight + 5;
        int listWidth = DialogUi.layoutRect[2] - 30;
        int listHeight = DialogUi.layoutRect[5] - 10 - DialogUi.tabBarHeight;
        ScrollList.addList("chooseMaster", new short[]
                {
                        (short) listX1,
                        (short) listY1,
                        (short) listWidth,
                        (short) listHeight
                });
        // masterIndex -1 makes updateChooseMaster treat the first selected tag as a change and
        // load that group; focus starts on the buttons.
        masterIndex = -1;
        chooseMasterState = 1;
    }

    /**
     * Lays out choose-member over list type 2; rows are added only when bondValues[2] is present,
     * so readMemberList calls this again when type 2 arrives.
     */
    public static void chooseMember() {
        String btnA = "";
        String btnCancel = "";
        int width41 = TipDialog.getItemWidth(41);
        int width40 = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu("choseMem", true);
        CommandBuffer.add(btnA, 41, 2919, 2919, "", width41);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", width40);
        if (MenuBuffer.addGroup("choseMem") == 0) {
            MenuBuffer.addPositionedItem("choseMem", btnA, DialogUi.layoutRect[0], DialogUi.bottomButtonY);
            MenuBuffer.addPositionedItem("choseMem", btnCancel, (DialogUi.layoutRect[0] + DialogUi.layoutRect[2]) - width40, DialogUi.bottomButtonY);
        }
        ScrollList.removeList("choseMem");
        int listX1 = DialogUi.layoutRect[0] + 5;
        int listY1 = DialogUi.layoutRect[4] + 5;
        int listWidth = DialogUi.layoutRect[2] - 30;
        int listHeight = DialogUi.layoutRect[5] - 10;
        if (ScrollList.addList("choseMem", new short[]
                {
                        (short) listX1,
                        (short) listY1,
                        (short) listWidth,
                        (short) listHeight
                }) == 0 && bondValues != null && bondValues[2] != null) {
            for (int i = 0; i < bondValues[2].length; i++) {
                ScrollList.appendItemSize("choseMem", 30);
            }
        }
        chooseMemberState = 0;
    }

    /**
     * Lays out the disciple panel: two tags with tvArry icons and a button pair, without a list;
     * the tabs build their lists when chosen.
     */
    public static void chooseDisciple() {
        String btnA = "";
        String btnCancel = "";
        TagPanels.removeTag("shimenMana");
        TagPanels.addTag("shimenMana", new short[]
                {
                        DialogUi.layoutRect[0],
                        DialogUi.layoutRect[4],
                        DialogUi.layoutRect[2],
                        DialogUi.layoutRect[5]
                });
        for (int i = 0; i < 2; i++) {
            TagPanels.addStyledItem("shimenMana", tvArry[i], null, false, (byte) 44);
        }
        int okButtonWidth = TipDialog.getItemWidth(40);
        int cancelButtonWidth = TipDialog.getItemWidth(41);
        MenuBuffer.removeMenu("shimenMana", true);
        CommandBuffer.add(btnA, 41, 2893, 2893, "", cancelButtonWidth);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", okButtonWidth);
        if (MenuBuffer.addGroup("shimenMana") == 0) {
            MenuBuffer.addPositionedItem("shimenMana", btnA, DialogUi.layoutRect[0], DialogUi.bottomButtonY);
            MenuBuffer.addPositionedItem("shimenMana", btnCancel, (DialogUi.layoutRect[0] + DialogUi.layoutRect[2]) - okButtonWidth, DialogUi.bottomButtonY);
        }
        // manaState -1 makes pollShimenState treat whichever tag is selected as new and lay out
        // that tab.
        manaState = -1;
    }

    /**
     * Lays out page 4 (members): with members, three action buttons in a row under the list plus
     * the relation button; without, two hint items stacked in the list's upper half. The brother
     * list gets one 30-pixel row per brotherIds entry and the menu takes focus (brotherState 1).
     */
    public static void layoutBrother() {
        String btnTeachA = "";
        String btnTeachB = "";
        String btnRecruitB = "";
        String btnRecruitA = "";
        String btnRelation = "";
        String hintStudent = "";
        String hintTeacher = "";

        int teachWidthA = TipDialog.getItemWidth(22);
        int moveHeight = TipDialog.getItemWidth(48);
        int moveWidth = TipDialog.getItemHeight(48);

        MenuBuffer.removeMenu("brother", true);
        int i = 0;
        CommandBuffer.add(btnTeachA, 48, 3126, 3126, "", moveHeight);
        CommandBuffer.add(btnTeachB, 48, 3115, 3115, "", moveHeight);
        CommandBuffer.add(btnRecruitB, 48, 2881, 2881, "", moveHeight);
        CommandBuffer.add(btnRecruitA, 48, 3108, 3108, "", moveHeight);

        CommandBuffer.add(hintStudent, 22, -1, -1, "", teachWidthA);
        CommandBuffer.add(hintTeacher, 22, 3680, 3680, "", teachWidthA);
        CommandBuffer.add(btnRelation, 41, 3303, 3303, "", TipDialog.getItemWidth(41));

        MenuBuffer.addGroup("brother");
        if (brotherIds != null && brotherIds.length != 0) {
            // list leaves room for a row of buttons below it
            brotherListHeight = listRect[3] - 20 - moveWidth;
            // Three buttons with four equal gaps across the list width: width 250 and button 50
            // give gap 25, so buttons start 25, 100 and 175 in.
            int gap = (listRect[2] - moveHeight * 3) / 4;
            MenuBuffer.addPositionedItem("brother", btnTeachA, listRect[0] + gap, groupRect[1] + groupRect[3] - moveWidth - 5);
            MenuBuffer.addPositionedItem("brother", btnRecruitB, listRect[0] + gap * 2 + moveHeight, groupRect[1] + groupRect[3] - moveWidth - 5);
            MenuBuffer.addPositionedItem("brother", btnRecruitA, listRect[0] + gap * 3 + moveHeight * 2, groupRect[1] + groupRect[3] - moveWidth - 5);
            MenuBuffer.addPositionedItem("brother", btnRelation, panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
        } else {
            // With no members the list takes the whole height and the two hints share its upper
            // half: height 300 and item 48 give gap (150 - 96)/3 = 18.
            int gap = ((brotherListHeight = listRect[3]) / 2 - moveWidth * 2) / 3;
            TipDialog.setItemStyle(5);
            MenuBuffer.addPositionedItem("brother", hintStudent, (screenWidth - 10 - teachWidthA) / 2, groupRect[1] + gap + TipDialog.getItemHeight(4));
            MenuBuffer.addPositionedItem("brother", hintTeacher, (screenWidth - 10 - teachWidthA) / 2, groupRect[1] + gap * 2 + TipDialog.getItemHeight(4) + moveWidth);
            MenuBuffer.addPositionedItem("brother", btnRelation, panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
        }
        brotherBottom = brotherListHeight; // the height drawBrotherList centres its empty page in
        ScrollList.removeList("brother");
        // Rows are 30 pixels each and the list is 30 narrower than the page, leaving room for the
        // scroll bar.
        if (ScrollList.addList("brother", new short[]
                {
                        (short) (listRect[0] + 5),
                        listRect[1],
                        (short) (listRect[2] - 30),
                        (short) brotherListHeight
                }) == 0 && brotherIds != null) {
            for (; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("brother", 30);
            }
        }
        // Focus starts on the menu.
        brotherState = 1;
    }

    /**
     * Opens the army report screen for a type: stores it in armyIndex, sets armyFlagged so
     * drawArmyReportList shows text 1078 until readRecordList clears it, sends request 6150 with
     * the type, and lays the screen out.
     */
    public static void setMode(int leaderType) {
        byte mode = armyIndex = (byte) leaderType;
        armyFlagged = true;
        requestBrotherBattleReportList(mode);
        armyState = 0;
        drawArmyAct();
    }

    /**
     * Lays out page 3 by SaveData.getIndex(): eleven commands (three wide type 22, five type 48,
     * three type 41) are registered, then placed per index. Index 2 gets three centred entries and
     * two bottom buttons, 1 one button under the list and a 30-pixel top box, 0 three buttons in a
     * row and two bottom buttons. Indexes other than 2 get a shitu list of brotherIds rows.
     */
    public static void layoutTeacherStudent() {
        String[] buttonNames = {"", "", "", "", "",
                "", "", "", "", "", ""};
        String[] buttonLabels = {"", "", "", "", "",
                "", "", "",
                "", "", ""};
        // no button images (-1) for the page's eleven commands
        short[] buttonIcons = new short[11];
        java.util.Arrays.fill(buttonIcons, (short) -1);
        int wideWidth = TipDialog.getItemWidth(22);

        MenuBuffer.removeMenu("shitu", true);
        int i = 0;
        // Every command is removed first so re-adding it with this layout's size replaces the
        // earlier one.
        for (int j = 0; j < 11; j++) {
            CommandBuffer.remove(buttonNames[j]);
        }

        CommandBuffer.add(buttonNames[0], 22, buttonIcons[0], buttonIcons[0], buttonLabels[0], wideWidth);
        CommandBuffer.add(buttonNames[1], 22, buttonIcons[1], buttonIcons[1], buttonLabels[1], wideWidth);
        CommandBuffer.add(buttonNames[2], 22, buttonIcons[2], buttonIcons[2], buttonLabels[2], wideWidth);

        // Indexes 3, 4 and 10 are type 41 buttons of confirmWidth; 5 to 9 are type 48 items.
        for (int j = 3; j < 11; j++) {
            if (j >= 5 && j <= 9) {
                if (SaveData.getIndex() == 1 && (j == 5 || j == 6)) {
                    CommandBuffer.add(buttonNames[j], 48, buttonIcons[j], buttonIcons[j], buttonLabels[j], TipDialog.getItemWidth(8));
                } else {
                    CommandBuffer.add(buttonNames[j], 48, buttonIcons[j], buttonIcons[j], buttonLabels[j], TipDialog.getItemWidth(8));
                }
            } else {
                CommandBuffer.add(buttonNames[j], 41, buttonIcons[j], buttonIcons[j], buttonLabels[j], confirmWidth);
            }
        }

        short groupX = groupRect[0];
        short groupY = groupRect[1];
        short groupHeight = groupRect[3];
        int buttonHeight = TipDialog.getItemHeight(40);
        MenuBuffer.addGroup("shitu");
        int listY;
        if (SaveData.getIndex() == 2) {
            int x = (screenWidth - wideWidth - 5) / 2;
            // Three entries in half the list height with four gaps: height 300 and button height
            // 30 give gap 15, so entries start 15, 60 and 105 below the list top.
            int gap = (listRect[3] / 2 - buttonHeight * 3) / 4;
            MenuBuffer.addPositionedItem("shitu", buttonNames[0], x, listRect[1] + gap);
            MenuBuffer.addPositionedItem("shitu", buttonNames[1], x, listRect[1] + gap * 2 + buttonHeight);
            MenuBuffer.addPositionedItem("shitu", buttonNames[2], x, listRect[1] + gap * 3 + buttonHeight * 2);
            MenuBuffer.addPositionedItem("shitu", buttonNames[3], panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            MenuBuffer.addPositionedItem("shitu", buttonNames[4], panelRect[0] + 25 + TipDialog.getItemWidth(41) + 15, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            listY = 0;
        } else if (SaveData.getIndex() == 1) {
            // Index 1 puts one type 48 button centred at the bottom of groupRect and a 30-pixel
            // box 25 below the list top.
            MenuBuffer.addPositionedItem("shitu", buttonNames[6], groupRect[0] + (groupRect[2] - TipDialog.getItemWidth(48)) / 2, groupRect[1] + groupRect[3] - TipDialog.getItemHeight(48) - 5);
            tabBarRect = new short[]{listRect[0], (short) (listRect[1] + 25), listRect[2], 30};
            shituBackRect = tabBarRect;
            // The list fills what is left under the box and above the button: height 300 with a
            // 40-pixel button gives 300 - 50 - 30 - 40 - 10 = 170.
            barBarHeight = listRect[3] - 50 - 30 - TipDialog.getItemHeight(48) - 10;
            // The list starts 80 below the area top: 25 for the count line, the 30-pixel box and
            // 25 more.
            listY = listRect[1] + 50 + 30;
        } else if (SaveData.getIndex() == 0) {
            // Three confirmWidth buttons with four gaps: width 250 and button 60 give (250 -
            // 180)/4 = 17.
            int gap = (listRect[2] - confirmWidth * 3) / 4;
            int y = listRect[1] + listRect[3] - buttonHeight;
            MenuBuffer.addPositionedItem("shitu", buttonNames[7], listRect[0] + gap, y);
            MenuBuffer.addPositionedItem("shitu", buttonNames[8], listRect[0] + gap * 2 + confirmWidth, y);
            MenuBuffer.addPositionedItem("shitu", buttonNames[9], listRect[0] + gap * 3 + confirmWidth * 2, y);
            MenuBuffer.addPositionedItem("shitu", buttonNames[10], panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            MenuBuffer.addPositionedItem("shitu", buttonNames[4], panelRect[0] + (panelRect[2] - confirmWidth) / 2, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            // Index 0's list fills the height less the 25-pixel count band, the button row and 20
            // pixels: 300 - 25 - 30 - 20 = 225.
            barBarHeight = listRect[3] - 25 - buttonHeight - 20;
            listY = listRect[1] + 25;
        } else {
            listY = 0;
        }

        // Index 2 gets no shitu list, which is why the draw and input methods check for it or skip
        // it.
        if (SaveData.getIndex() != 2) {
            ScrollList.removeList("shitu");
            if (ScrollList.addList("shitu", new short[]{listRect[0], (short) listY, (short) (listRect[2] - 20), (short) barBarHeight}) == 0 && brotherIds != null) {
                for (; i < brotherIds.length; i++) {
                    ScrollList.appendItemSize("shitu", 30);
                }
            }
        }

        // drawTitleInput 2 makes handleTabAction act by command name.
        drawTitleInput = 2;
    }
/**
 * Set when startAction requests the member list (type 2), cleared when readMemberList receives
 * type 2.
 */
public static boolean flagOne;
public static String[][] cachedStringTable;
public static byte[][] cachedByteTable;
/**
 * Report titles per type and row, read by drawArmyReportList and written by readTextEntries.
 */
public static String[][] armyTitles;
// option chosen on the stage screen
public static String getSocialState;
/**
 * Name of the lord in the info view, read by readReportFile; drawKingInfo shows it, its layout
 * checks it, and the confirm texts and name-based requests carry it.
 */
public static String kingName;
public static int stateIndex;
/**
 * Focus of the bond selection list (setupSelection, drawBrotherBattleList): 0 frames the selected
 * row, 1 draws the menu focused.
 */
public static byte masterPending;
// index into bondTable used by the selection list
public static byte currentMode;
public static boolean waitFlag;
public static byte listKind;
public static byte focusIndex;
// preselect a button on the next drawKingInfo
public static boolean busy;
/**
 * When set, the next mode-0 layout of the lord view preselects kinginfo item 7 once and clears the
 * flag.
 */
public static boolean extraDirty;
/**
 * Dialog rect of the main page and the lord view; drawMemberList2 and drawKingInfo draw their
 * title bar from it.
 */
public static short[] baseRect;
/**
 * Layout mode the lord view is built with (0 own commands, 1 agree/reject row), stored by
 * drawKingInfo(int) and setResultCode; getPendingCount and others re-lay the view with it.
 */
public static byte defaultRole;
public static byte[] slotFlags;
/**
 * Info area of the lord view, computed by drawKingInfo(int) and drawn into by drawKingInfo().
 */
public static short[] infoBounds;
// option chosen on the tab screen
public static String chosenOption;
/**
 * Bond ids per type ([type][row], types 0-2) read by readFief, parallel to bondNames, bondGender,
 * bondLevels and bondTitles.
 */
public static long[][] bondTable;
/**
 * Sub-screen of phase 4, set by startAction and moved by handleState; drawState draws by the same
 * values.
 */
public static byte actionKind2;
/**
 * Screen handleState returns to after a lookup or tip: 0 the selection list, 6 the master chooser,
 * 8 the member chooser, 17 the disciple panel, -1 the main page.
 */
public static byte pendingId;
/**
 * Set by readFief on every bond reply; consumePendingFlag hands it out once so the apply tab is
 * laid out again with the new rows.
 */
public static boolean applyFlag;
public static final int CONTENT_FONT_H = BasePaint.getFontHeight();
public static int CONTENT_LINE_H = SCREEN_W * 5 / 240;
public static int nameX;
public static int titleX;
public static int listIndex;
public static String mailContent;        // text of the mail content field
public static String mailTitle;          // text of the mail title field
public static String promptText;


/**
 * Acts on page 4's choice. With list focus (brotherState 0) it opens the selected member's lord
 * view (operation 8); with menu focus it matches getSocialState, the command name from
 * getApplyState, against the page's command names and starts that operation in phase 6, where
 * checkBrotherInput runs it. One entry only shows warning 68, and another first fetches page text
 * 7 when it is missing.
 */
public static void handleStageAction()
{
	if (brotherState == 0)
	{
		onOperation(8);
		phase = 6;
	}
	else if (brotherState == 1)
	{
		// Names are compared in order and the first equal one wins.
		final String[] s = { "", "", "", "", "", "", "" };

		if (getSocialState.equals(s[0]))
		{
			onOperation(0);
			phase = 6;
		}
		else if (getSocialState.equals(s[1]))
			TipDialog.showWarning(Localizer.getText(68, "",
					null));
		else if (getSocialState.equals(s[2]))
		{
			// brotherUpdated is cleared so drawBrotherList stops the effect once the player acts.
			brotherUpdated = false;
			onOperation(4);
			phase = 6;
		}
		else if (getSocialState.equals(s[3]))
		{
			onOperation(6);
			phase = 6;
		}
		else if (getSocialState.equals(s[4]))
		{
			onOperation(10);
			phase = 6;
		}
		else if (getSocialState.equals(s[5]))
		{
			brotherUpdated = false;
			onOperation(4);
			phase = 6;
		}
		else if (getSocialState.equals(s[6]))
		{
			DialogUi.busyFlag = true;

			// When page text 7 is missing it is requested and a notice shown, and phase stays 0 so
			// the page remains; choosing again after the reply opens it through operation 13.
			if ((DialogUi.responseTexts == null)
					|| (DialogUi.responseTexts[7] == null))
			{
				TipDialog.showNotice(Localizer.getText(53, "",
						null));

				DialogUi.sendUseItemRequest((byte) 7);
			}
			else
			{
				phase = 6;
				onOperation(13);
			}
		}
	}
}


/**
 * Returns applyFlag and clears it, so each readFief triggers at most one relayout of the apply
 * tab.
 */
public static boolean consumePendingFlag() {
	boolean ret = applyFlag;
	if (ret) {
		applyFlag = false;
	}
	return ret;
}


/** Builds the two-button popup and one list row per entry of bondTable[mode]. */
public static void setupSelection(int mode)
{
	// currentMode is stored first: readFief compares its type with it to decide whether this list
	// must be rebuilt when rows arrive.
	currentMode = (byte) mode;

	final String[] cmdKeys = { "", "" };

	int confirmLabelW = TipDialog.getItemWidth(41);
	int cancelLabelW = TipDialog.getItemWidth(40);

	MenuBuffer.removeMenu("",
			true);
	CommandBuffer.add(cmdKeys[0], 41, 2893, 2893,
			"", confirmLabelW);
	CommandBuffer.add(cmdKeys[1], 40, 2547, 2547,
			"", cancelLabelW);

	if (MenuBuffer.addGroup("") == 0)
	{
		MenuBuffer.addPositionedItem("", cmdKeys[0], DialogUi.dialogRect[0],
				DialogUi.buttonY);
		MenuBuffer.addPositionedItem("", cmdKeys[1], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - cancelLabelW,
				DialogUi.buttonY);
	}

	ScrollList.removeList("");

	short[] garr = new short[4];
	garr[0] = (short) (DialogUi.dialogRect[0] + 5);
	garr[1] = (short) (DialogUi.dialogRect[4] + 5);
	garr[2] = (short) (DialogUi.dialogRect[2] - 30);
	garr[3] = (short) (DialogUi.dialogRect[5] - 10);

	// Rows are added only when bondTable holds rows for this mode; readFief calls this again when
	// they arrive.
	if ((ScrollList.addList("",
			garr) == 0)
			&& (bondTable != null)
			&& (bondTable[currentMode] != null))
		for (int i = 0; i < bondTable[currentMode].length;
				i++)
		{
			ScrollList.appendItemSize("",
					30);
		}

	// Focus starts on the list.
	masterPending = 0;
}


/** Sends request 6152 with a single zero byte. */
public static void sendZeroRequest()
{
	PacketBuffer.add((short) 6152,
			new byte[] { 0 });
}



/**
 * Runs page 3's chosen action. When blocked it only warns with text 1045; with drawTitleInput 2 it
 * matches chosenOption against the command names and starts the matching sub-screen in phase 4,
 * where handleState runs it. drawTitleInput 0 looks up the own entry by name and 1 the selected
 * list row, both through requestTudi.
 */
public static void handleTabAction()
{
	if (blocked)
	{
		TipDialog.showWarning(Localizer.getText(1045, "",
				null));

		return;
	}

	chosenOption = shituResult; // the page's menu result, which getTudiCount keeps
	if (drawTitleInput == 2 && chosenOption != null)
	{
		final String[] s = { "", "", "", "", "",
				"", "", "", "", "",
				"" };

		if (chosenOption.equals(s[0]))
		{
			autoSelect = false;

			// The first two choices need a positive count (getLevelA, then getLevelB); currentMode
			// 0 or 1 then picks the bondTable row that startAction(0) requests and lists.
			if (SaveData.getLevelA() > 0)
			{
				currentMode = 0;
				phase = 4;
				startAction(0);
			}
			else
			{
				TipDialog.showWarning(Localizer.getText(1046, "",
						null));

				TipDialog.setNotice(false);
			}
		}
		else if (chosenOption.equals(s[1]))
		{
			autoSelect = false;

			if (SaveData.getLevelB() > 0)
			{
				currentMode = 1;
				phase = 4;
				startAction(0);
			}
			else
			{
				TipDialog.showWarning(Localizer.getText(1047, "",
						null));
			}
		}
		else if (chosenOption.equals(s[2]))
		{
			// Page text 6 is fetched first when missing, as in handleStageAction; once present it
			// opens the illustrated page (action 20).
			DialogUi.busyFlag = true;

			if ((DialogUi.responseTexts == null)
					|| (DialogUi.responseTexts[6] == null))
			{
				TipDialog.showNotice(Localizer.getText(53, "",
						null));

				DialogUi.sendUseItemRequest((byte) 6);
			}
			else
			{
				phase = 4;
				startAction(20);
			}
		}
		else if (chosenOption.equals(s[3]))
		{
			startAction(6);
			phase = 4;
		}
		else if (chosenOption.equals(s[4]))
		{
			startAction(8);
			phase = 4;
		}
		else if (chosenOption.equals(s[5]))
		{
			TipDialog.showWarning(Localizer.getText(68, "",
					null));
		}
		else if (chosenOption.equals(s[6]))
		{
			startAction(10);
			phase = 4;
		}
		else if (chosenOption.equals(s[7]))
		{
			startAction(11);
			phase = 4;
		}
		else if (chosenOption.equals(s[8]))
		{
			autoSelect = false;
			startAction(17);
			phase = 4;
		}
		else if (chosenOption.equals(s[9]))
		{
			startAction(13);
			phase = 4;
		}
		else if (chosenOption.equals(s[10]))
		{
			startAction(18);
			phase = 4;
		}
	}
	else if (drawTitleInput == 0)
	{
		// pendingId -1 makes handleState leave to the main page once the lookup's view is closed.
		pendingId = -1;
		phase = 4;
		startAction(2);
		requestTudi(-1L, SaveData.getTitle());

		TipDialog.showNotice(Localizer.getText(2100, "",
				null));

		setResultCode(0);
	}
	else if (drawTitleInput == 1)
	{
		int id = ScrollList.getSelected("shitu");

		// When the selected row is the player's own name, the role panel scene opens in place of a
		// lookup.
		if (PlayerData.getRoleName().equals(SaveData.getName(3, brotherIds[id])))
		{
			// the selected entry is the player: open the role panel instead
			GameFlow.setCurrentScene(75);
			RolePanel.setPageIndex(0);
			RolePanel.initialize();
			GameFlow.setPrevScene(GameFlow.getPrevScene());
		}
		else
		{
			pendingId = -1;
			phase = 4;
			startAction(2);
			requestTudi(brotherIds[id], null);

			TipDialog.showNotice(Localizer.getText(2100, "",
					null));

			setResultCode(0);
		}
	}
}


// Runs the current phase; when a sub screen finishes, the main menu is rebuilt at its saved index.
public static int updateState() {
	// A visible tip takes all input; when it answers 0 the lookup flags are cleared and it closes.
	if (TipDialog.visible) {
		if (TipDialog.pollAction() == 0) {
			resetFlags();
			TipDialog.visible = false;
		}
	}
	else if (phase == 0) {
		// On phase 0, a 0 from the main page leaves the screen: GameFlow.initGame runs and all
		// screen data is dropped.
		if (handleMainMenuInput() == 0) {
			GameFlow.initGame();
			resetAll();
		}
	}
	else if (phase == 2) {
		// Each sub-phase's exit clears every menu, command and list before layoutMaimenu rebuilds
		// only its own; the tab index is read before the rebuild and selected again after it so
		// the same page returns.
		if (handleSubState() == 0) {
			phase = 0;
			MenuBuffer.clear();
			CommandBuffer.clear();
			ScrollList.clearAll();
			int saved = getMaimenuIndex();
			layoutMaimenu();
			selectMaimenu(saved);
		}
	}
	else if (phase == 4) {
		if (handleState() == 0) {
			phase = 0;
			MenuBuffer.clear();
			CommandBuffer.clear();
			ScrollList.clearAll();
			int saved = getMaimenuIndex();
			layoutMaimenu();
			selectMaimenu(saved);
		}
	}
	else if (phase == 6) {
		if (checkBrotherInput() == 0) {
			phase = 0;
			MenuBuffer.clear();
			CommandBuffer.clear();
			ScrollList.clearAll();
			int saved = getMaimenuIndex();
			layoutMaimenu();
			selectMaimenu(saved);
		}
	}

	// The caller gets -1 on every path; leaving is signalled through GameFlow instead.
	return -1;
}



// Lays out the "kinginfo" menu; mode 0 and mode 1 place different buttons.
public static void drawKingInfo(int originAppnd)
{
	// The mode is kept in defaultRole; resetAndRefresh and the input handlers call this again with
	// it to restore the menu after a sub-screen.
	defaultRole = (byte)originAppnd;

	TipDialog.getItemHeight(8);
	short[] garr = DialogUi.computeDialogLayout();

	int gold_H = TipDialog.getItemHeight(40);

	baseRect = garr;
	garr = new short[4];
	// groupRect is recomputed from the fresh dialog rect with the main page's insets: a dialog 300
	// wide gives 250.
	garr[0] = (short) (baseRect[0] + 25);
	garr[1] = (short) (baseRect[1] + DialogUi.footerY);
	garr[2] = (short) (baseRect[2] - 50);

	garr[3] = (short) (baseRect[3] - DialogUi.footerY - (gold_H + 25));

	groupRect = garr;

	nameX = groupRect[2];
	titleX = groupRect[3];

	short[] dialogRect = DialogUi.computeDialogLayout();

	garr = new short[4];
	garr[0] = (short) (dialogRect[0] + 25);
	garr[1] = (short) (dialogRect[1] + DialogUi.contentY);
	garr[2] = (short) (dialogRect[2] - 50);
	// infoBounds leaves room for two button rows under it: dialog height 400, contentY 40 and
	// button height 30 give 400 - 40 - 95 = 265.
	garr[3] = (short) (dialogRect[3] - DialogUi.contentY - (TipDialog.getItemHeight(40) * 2 + 25 + 10));

	infoBounds = garr;

	nameX = infoBounds[2];
	titleX = infoBounds[3];

	int goldItemH = TipDialog.getItemWidth(40);

	// the command names that checkKingInfo runs the menu under; no button images (-1)
	final String[] label = { "kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck", "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai", "kinginfo_befriend", "kinginfo_sendmail", "kinginfo_return", "kinginfo_agree", "king_rejust", "king_kick", "king_resource" };
	final short[] x = new short[16];
	java.util.Arrays.fill(x, (short) -1);

	final String[] y = { 
		"", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "" };

	MenuBuffer.removeMenu("kinginfo", true);

	// The first five commands are type 8 items in the info area; the rest are type 40 buttons.
	for (int i = 0; i < 16; i++)
	{
		if (i <= 4)
			CommandBuffer.add(label[i], 8, x[i],
					x[i], y[i],
					TipDialog.getItemWidth(8));
		else
			CommandBuffer.add(label[i], 40, x[i],
					x[i], y[i], goldItemH);
	}

	int btnItemWidth = TipDialog.getItemHeight(8);
	gold_H = TipDialog.getItemHeight(40);

	if (MenuBuffer.addGroup("kinginfo") == 0)
	{
		if (defaultRole == 0)
		{
			garr = infoBounds;

			int left = garr[0];
			int rowY = garr[1] + garr[3] + 10;
			// gap splits what is left below five text lines and two item rows into three: height
			// 265, font 15 and item 30 give (265 - 50 - 75 - 60)/3 = 26.
			int gap = (garr[3] - 50 - CONTENT_FONT_H * 5 - btnItemWidth * 2) / 3;
			// colW is the space between four buttons across the width: width 250 and button 50
			// give (250 - 200)/3 = 16.
			int colW = (garr[2] - goldItemH * 4) / 3;

			// The check items form two columns, one ending at the centre and one at the right
			// edge, each two button widths wide; drawKingInfo() uses the same gap so text and
			// items line up.
			int tmpX = garr[0] + garr[2] / 2 - goldItemH * 2;
			int tmpY = garr[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[0],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH * 2;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[1],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] / 2 - goldItemH * 2;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[2],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH * 2;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[3],
					tmpX, tmpY);

			MenuBuffer.addPositionedItem("kinginfo", label[5],
					left, rowY);

			// By SaveData.getIndex(): 0 shows one centred button (label 14 when
			// SaveData.classify(kingName) is 0, else label 7); 2 or -1 show labels 6 and 7 in the
			// second and third columns; 1 adds none here.
			if ((SaveData.getIndex() != 2)
					&& (SaveData.getIndex() != -1))
			{
				if (SaveData.getIndex() == 0)
				{
					if (SaveData.classify(kingName) == 0)
					{
						tmpX = (SCREEN_W - goldItemH) / 2;
						MenuBuffer.addPositionedItem("kinginfo", label[14],
								tmpX, rowY);
					}
					else
					{
						tmpX = (SCREEN_W - goldItemH) / 2;
						MenuBuffer.addPositionedItem("kinginfo", label[7],
								tmpX, rowY);
					}
				}
				else
				{
					SaveData.getIndex();
				}
			}
			else
			{
				MenuBuffer.addPositionedItem("kinginfo", label[6],
						left + colW + goldItemH, rowY);

				MenuBuffer.addPositionedItem("kinginfo", label[7],
						(colW + goldItemH) * 2 + left, rowY);
			}

			int step = colW + goldItemH;
			int lastX = step * 3 + left;
			MenuBuffer.addPositionedItem("kinginfo", label[8],
					lastX, rowY);

			// The second button row sits one button height plus 10 below the first.
			int nextY = rowY + (gold_H + 10);
			MenuBuffer.addPositionedItem("kinginfo", label[9],
					left, nextY);

			MenuBuffer.addPositionedItem("kinginfo", label[10],
					left + colW + goldItemH, nextY);

			MenuBuffer.addPositionedItem("kinginfo", label[15],
					left + step * 2, nextY);

			MenuBuffer.addPositionedItem("kinginfo", label[11],
					lastX, nextY);

			// busy preselects one button by section index (1 picks 6, 0 picks 7, others 8) and is
			// cleared so later layouts keep the player's choice.
			if (busy)
			{
				if (SaveData.getIndex() == 1)
					MenuBuffer.setSelected("kinginfo", 6);
				else if (SaveData.getIndex() == 0)
					MenuBuffer.setSelected("kinginfo", 7);
				else
					MenuBuffer.setSelected("kinginfo", 8);

				busy = false;
			}
			if (extraDirty)
			{
				MenuBuffer.setSelected("kinginfo", 7);
				extraDirty = false;
			}
		}
		else if (defaultRole == 1)
		{
			garr = new short[4];
			garr[0] = (short) (dialogRect[0] + 25);
			garr[1] = (short) (dialogRect[1] + DialogUi.contentY);
			garr[2] = (short) (dialogRect[2] - 50);
			garr[3] = (short) (dialogRect[3] - DialogUi.contentY - (gold_H + 25));

			infoBounds = garr;

			int gap = (garr[3] - 50 - CONTENT_FONT_H * 5 - btnItemWidth * 2) / 3;

			int tmpX = garr[0] + garr[2] / 2 - goldItemH;
			int tmpY = garr[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[0],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[1],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] / 2 - goldItemH;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[2],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[3],
					tmpX, tmpY);

			tmpX = infoBounds[0] + 5;
			tmpY = dialogRect[1] + dialogRect[3] - 15 - gold_H;

			// Three buttons share the info width with the first at its left: width 250 and button
			// 50 give tmpXEx0 45 and tmpXEx1 95, so the buttons start 5, 100 and 195 in.
			int tmpXEx0 = (infoBounds[2] - goldItemH * 3 - 10) / 2;
			int tmpXEx1 = tmpXEx0 + goldItemH;

			MenuBuffer.addPositionedItem("kinginfo",
					label[12], tmpX, tmpY);

			MenuBuffer.addPositionedItem("kinginfo",
					label[13], tmpX + tmpXEx1, tmpY);

			MenuBuffer.addPositionedItem("kinginfo",
					label[11],
					tmpX + tmpXEx1 * 2, tmpY);
		}
	}
}



// Mail input screen: returns 1 on send, 0 on cancel, -1 while still open.
public static int updateMailScreen() {
	// checkNewsReturn 0 closes the screen and removes its menu.
	if (DialogUi.checkNewsReturn() != 0) {
		// Text typed since the last frame is copied into the fields; a change sets busyFlag so
		// update redoes the background layout.
		String cont = BaseInput.getText("mailCont");
		if (!cont.equals("") && !cont.equals(mailContent)) {
			mailContent = cont;
			DialogUi.busyFlag = true;
		}
		String title = BaseInput.getText("");
		if (!title.equals("") && !title.equals(mailTitle)) {
			mailTitle = title;
			DialogUi.busyFlag = true;
		}
		// On platform form 3 the fields are refreshed and the input for the selected field is
		// shown every frame; elsewhere the input opens only when a field is fired.
		if (BaseExt.getCurPatForm() == 3) {
			mailTitle = BaseInput.getText("", mailTitle);
			mailContent = BaseInput.getText("mailCont", mailContent);
			if (MenuBuffer.getSelected("mail") == 0) {
				BaseInput.showText(1, "", Localizer.getText(1661, "",
						null), mailTitle, 0, 0, 20, 0, false);
			} else if (MenuBuffer.getSelected("mail") == 1) {
				BaseInput.showText(1, "mailCont", Localizer.getText(170, "",
						null), mailContent, 0, 0, 100, 0, false);
			}
		}
		// Key 131072 jumps to the send button (entry 2) and key 262144 to the last entry.
		if (BaseInput.isSingleKeyPressed(131072)) {
			TipDialog.markPress();
			MenuBuffer.setSelected("mail", 2);
			BaseInput.clearState();
		} else if (BaseInput.isSingleKeyPressed(262144)) {
			TipDialog.markPress();
			MenuBuffer.setSelected("mail", MenuBuffer.getNextSlot("mail") - 1);
			BaseInput.clearState();
		}
		
		String btn = MenuBuffer.runMenu("mail", 3);
		
		// Entries 0 and 1 open text input, 2 returns 1 (send) and 3 returns 0 (back), removing the
		// menu on both.
		if (btn.endsWith("2")) {
			byte sel = MenuBuffer.getSelected("mail");
			if (sel == 0) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("", Localizer
							.getText(1661, "",
							null), mailTitle, 0, 0, 20,
							0, false);
				}
			} else if (sel == 1) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("mailCont", Localizer
							.getText(170, "",
							null), mailContent, 0, 0, 100,
							0, false);
				}
			} else if (sel == 2) {
				MenuBuffer.removeMenu("mail", true);
				return 1;
			} else if (sel == 3) {
				MenuBuffer.removeMenu("mail", true);
				return 0;
			}
		}
	} else {
		MenuBuffer.removeMenu("mail", true);
		return 0;
	}
	return -1;
}


/**
 * Clears every shared UI buffer and the cached army, bond and member tables; init calls it first,
 * and updateState again after leaving the screen.
 */
public static void resetAll()
{
	CommandBuffer.clear();

	MenuBuffer.clear();
	VerticalScrollCache.clearCache();

	TagPanels.releaseAll();
	ScrollList.clearAll();
	clearCaches();

	clearBattleData();
	clearMemberData();
}

/**
 * Army report screen by armyState: 0 runs the list and buttons, 2 waits for the tip to be
 * answered, 3 waits for pollAction to answer 1; only state 0 can return 0, which leaves the
 * screen.
 */
public static int updateArmyState() {
	if (armyState == 0) {
		return updateArmyAction();
	}
	if (armyState == 2) {
		if (updateArmyDialog() == 0) {
			armyState = 0;
		}
	} else if (armyState == 3) {
		if (TipDialog.pollAction() == 1) {
			armyState = 0;
		}
	}
	return -1;
}


/** Stores the action kind and starts the matching sub screen. */
public static void startAction(int cond)
{
	actionKind2 = (byte)cond;

	// busyFlag makes update redo the background layout for the new sub-screen.
	DialogUi.busyFlag = true;

	if (actionKind2 == 0)
	{
		// Action 0 requests list currentMode (6146) and lays the selection out at once; readFief
		// rebuilds it when the reply for that type arrives.
		sendClanRequest(currentMode);
		setupSelection(currentMode);
	}
	else if (actionKind2 == 8)
	{
		// Action 8 requests role list type 2 (6148) and shows the member chooser, which
		// readMemberList lays out again with rows.
		sendRoleListRequest(2);
		flagOne = true;
		chooseMember();
	}
	else if (actionKind2 == 17)
	{
		sendClanRequest(0);
		chooseDisciple();
	}
	else if (actionKind2 == 20)
	{
		// The illustrated page shows responseTexts[6], which handleTabAction checked before
		// choosing this action.
		DialogUi.showIlluDialog(DialogUi.responseTexts[6], (short)8867,
				null, 0);
	}
	else if (actionKind2 == 13)
	{
		TipDialog.showTip(Localizer.getText(2457,
				"", null), 0);
	}
	else if (actionKind2 == 6)
	{
		chooseMaster();
	}
	else if (actionKind2 == 15)
	{
		setMode(0);
	}
	else if (actionKind2 == 10)
	{
		TipDialog.showTip(Localizer.getText(1051, "",
				null), 0);
	}
	else if (actionKind2 == 18)
	{
		// Action 18 leaves for the task page scene with task 1 selected.
		TaskPage.open();
		GameFlow.setCurrentScene(80);
		TaskPage.selectTask(1);
	}
	else if (actionKind2 == 11)
	{
		openMailPanel(Localizer.getText(1053, "", null));
	}
}


public static void clearCaches() {
	armySlots = null;
	cachedStringTable = null;
	cachedByteTable = null;
	armyTitles = null;
}

/** Army action screen: focus moves between the scroll list and the menu buttons. */
public static int updateArmyAction() {
	// Input is read only when TipDialog.update returns 0; a 2 from it, or a fired menu entry or
	// row, is acted on below.
	int ret = TipDialog.update();
	if (ret == 0) {
		// Key 1 on the first button moves focus back to the list.
		if (armyCursor == 1) {
			byte s = MenuBuffer.getSelected("armyact");
			if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && s == 0) {
				armyCursor = 0;
				BaseInput.clearState();
			}
		}
		if (BaseInput.isSingleKeyPressed(131072)) {
			armyCursor = 1;
			TipDialog.markPress();
			MenuBuffer.setSelected("armyact", 0);
			BaseInput.clearState();
		} else if (BaseInput.isSingleKeyPressed(262144)) {
			armyCursor = 1;
			TipDialog.markPress();
			MenuBuffer.setSelected("armyact", MenuBuffer.getNextSlot("armyact") - 1);
			BaseInput.clearState();
		}
		String btn = MenuBuffer.runMenu("armyact", armyCursor == 1 ? 3 : 2);
		if (btn.endsWith("2")) {
			ret = 2;
		} else if (btn.endsWith("1")) {
			armyCursor = 1;
		}
		// The list takes key input (mode 3) only while it has focus.
		int mode = (armyCursor != 0) ? 2 : 3;
		int idx = ScrollList.processInput("armyact", mode);
		if (ScrollList.getItemCount("armyact") <= 0 && armyCursor == 0) {
			armyCursor = 1;
		} else if (idx == ScrollList.getItemCount("armyact") && armyCursor == 0) {
			armyCursor = 1;
			BaseInput.clearState();
		} else if (idx <= -100) {
			armyCursor = 0;
		} else if (idx >= 10000) {
			armyCursor = 0;
			ret = 2;
		}
	}
	// A fired button 1 removes the menu and list and returns 0; button 0 shows warning 284; a
	// fired row only reads the selection.
	if (ret == 2) {
		if (armyCursor == 0) {
			ScrollList.getSelected("armyact");
		} else if (armyCursor == 1) {
			byte s = MenuBuffer.getSelected("armyact");
			if (s == 1) {
				MenuBuffer.removeMenu("armyact", true);
				ScrollList.removeList("armyact");
				return 0;
			}
			if (s == 0) {
				TipDialog.showWarning(Localizer.getText(284, "", null));
			}
		}
	}
	return -1;
}
    public static byte listMode;
    public static String bufferText;
    public static String cityName;
    public static String[] fiefNames;
    public static long[] fiefIds;
    public static byte[] fiefLevels;
    public static String[] fiefTitles;
    public static byte[] brotherFlags;
    public static boolean listReady;
    public static short[] brotherPosX;
    public static short[] fiefSizes;
    /**
     * Role id of the lord in view, read by readReportFile and sent by the lord-view requests; set
     * to -1 when a lookup fails.
     */
    public static long cooldownTime;
    /**
     * Read from the role-info reply: 0 allows the per-lord commands in checkKingInfo and opens
     * private chat in readReportFile; other values get text 1097 or tip 1126.
     */
    public static byte lordClass;
    public static byte fiefType;
    /**
     * Sub-screen of phase 2 (setPanelMode, handleSubState); checkSearchInput also uses it as its
     * list/menu focus.
     */
    public static byte subState;
    public static String clanName;
    /**
     * True while bond rows are awaited; the selection and apply lists show the request text, and
     * readFief clears it for the current type.
     */
    public static boolean requestPending;
    public static String choseText;
    /**
     * Op sent with requestApply when the applyState 9 confirm is accepted: 3 for the single-row
     * confirm, 10 for the all-rows one; it also decides where a cancel returns.
     */
    public static byte confirmAction;
    public static String mailReceiver;
    public static byte armyFlag;
    /**
     * -100 marks the lord's achievements as hidden: drawKingInfo shows "-" and the two achievement
     * commands show text 1090.
     */
    public static short achieveHidden;
    public static short[] labelIds;
    /**
     * Sub-screen of the lord view (getPendingCount, dispatchActionMode): 0 the kinginfo menu;
     * other values pick the city list, fief screens, confirms, mail, chat, resource dispatch or
     * achievements.
     */
    public static int actionMode;
    public static short[] menuIcons;
    public static short[] menuLabels;
    /**
     * Focus on the lord's city list: 0 the rows, 1 the button row.
     */
    public static byte blinkState;
    public static String chatText;
    public static int menuX;
    /**
     * Role ids per list type ([type][row]) from readMemberList, parallel to memberNames and the
     * other member arrays; the choosers null it on leaving so the next visit requests again.
     */
    public static long[][] bondValues;
    public static final int screenHeight = BaseUtil.getScreenH();
    public static int marginX = ClanBrotherData.screenWidth * 5 / 240;
    public static short[][] T_MA;
    /**
     * Text typed into the find-lord box; getKingInput returns it, or an empty string while null.
     */
    public static String searchName;
    public static String mailBody;
    public static String chatInput;

    /**
     * Queues request 6146 whose body is the one byte id; the stream is opened and closed under its
     * own name on each call.
     */
    public static void sendClanRequest(int id) {
        BaseIO.openDos("reqClanReqList");
        BaseIO.writeByte("reqClanReqList", (byte) id);
        byte[] data = BaseIO.dos2DataArray("reqClanReqList");
        BaseIO.closeDos("reqClanReqList");
        PacketBuffer.add((short) 6146, data);
    }

    /**
     * Runs phase 6 (page 4 operations) by applyState as onOperation set it: 0 clan mail, 2 army
     * reports, 4 bond request list, 6 leave confirm, 8 lord view, 9 delete confirm, 10 find lord,
     * 11 lord view after a search, 12 a tip, 13 a text page. Returns 0 to go back to the main
     * page, -1 to stay.
     */
    public static int checkBrotherInput() {
        byte b = applyState;
        if (b == 0) {
            int r = updateMailScreen();
            if (r == 0) {
                return 0;
            }
            if (r == 1) {
                if (mailTitle.equals("")) {
                    TipDialog.showTip(Localizer.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", null));
                    phase = (byte) 0;
                } else {
                    if (!mailContent.equals("")) {
                        // Mail type 3 is sent with an empty receiver; it goes only when both title
                        // and content are non-empty.
                        DialogPanel.sendMessage(3, "", mailTitle, mailContent);
                        return 0;
                    }
                    TipDialog.showTip(Localizer.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", null));
                    phase = (byte) 0;
                }
            }
        } else if (b == 2) {
            return updateArmyState();
        } else if (b == 4) {
            int r2 = checkSearchInput();
            if (r2 == 0) {
                return 0;
            }
            if (r2 == 1) {
                // Confirming with rows in bondTable[2] asks to delete them all (confirmAction 10,
                // applyState 9); with none, text 2126 is shown.
                long[][] table = bondTable;
                if (table != null && table[2] != null && table[2].length > 0) {
                    confirmAction = (byte) 10;
                    TipDialog.showConfirm(Localizer.getText(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", null), 0);
                    applyState = (byte) 9;
                } else {
                    TipDialog.showTip(Localizer.getText(2126, "di_\u6ca1\u6709\u7ed3\u8bf7\u6c42", null));
                }
            } else if (r2 == 2) {
                // A fired row looks up that role; setResultCode(1) must follow requestTudi, which
                // resets the code to 0, so the view is laid out with the agree/reject row.
                int ind = ScrollList.getSelected("broMana");
                currentMode = (byte) 2;
                long[][] table2 = bondTable;
                if (table2 != null && table2[2] != null && table2[2].length > 0) {
                    applyState = (byte) 8;
                    requestTudi(table2[2][ind], null);
                    TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                    setResultCode(1);
                }
            }
        } else if (b == 6) {
            int r3 = TipDialog.getConfirmResult();
            if (r3 == 0) {
                // Accepting the leave confirm sends requestApply op 2 with the player's own name.
                requestApply(-1L, PlayerData.getRoleName(), 2);
                TipDialog.showLoading(Localizer.getText(1073, "di_\u8054\u7f51\u9000\u51fa\u7ed3\u62dc", null));
                return 0;
            }
            if (r3 == 1) {
                return 0;
            }
        } else if (b == 8) {
            int r4 = getMenuId();
            if (r4 == 0) {
                return 0;
            }
            // A failed lookup (-1) resets lastState; once loaded (1) the view runs through
            // getPendingCount: 0 returns to the list (or leaves in mode 0), 1 accepts with
            // requestApply op 1, 2 asks to confirm with kingName.
            if (r4 == -1) {
                finishTask();
            } else if (r4 == 1) {
                int state = getPendingCount();
                if (state == 0) {
                    if (defaultRole == 0) {
                        return 0;
                    }
                    applyState = (byte) 4;
                    setupSelection(2);
                } else if (state == 1) {
                    requestApply(bondTable[2][ScrollList.getSelected("broMana")], null, 1);
                    TipDialog.showLoading(Localizer.getText(1074, "di_\u8054\u7f51\u540c\u610f\u7ed3\u62dc", null));
                    applyState = (byte) 4;
                    setupSelection(2);
                } else if (state == 2) {
                    TipDialog.showConfirm(Localizer.getText(1075, "re_\u63d0\u793a\u5220\u7ed3\u62dc\u8bf7",
                            new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    applyState = (byte) 9;
                    confirmAction = (byte) 3;
                }
            }
        } else if (b == 9) {
            int r4b = TipDialog.getConfirmResult();
            if (r4b == 0) {
                // Confirm 0 sends the pending op for the selected row and returns to the list;
                // cancel goes back to the lord view for op 3, otherwise to the list.
                requestApply(bondTable[2][ScrollList.getSelected("broMana")], null, confirmAction);
                applyState = (byte) 4;
                setupSelection(2);
            } else if (r4b == 1) {
                if (confirmAction == 3) {
                    drawKingInfo(defaultRole);
                    applyState = (byte) 8;
                } else {
                    applyState = (byte) 4;
                    setupSelection(2);
                }
            }
        } else if (b == 10) {
            // Find-lord: an empty name shows text 1061, the player's own name text 1076 and a
            // return to the page; otherwise the lookup is sent.
            int r5 = getMenuId();
            if (r5 == 0) {
                int r6 = getKingState();
                if (r6 == 0) {
                    return 0;
                }
                if (r6 == 1) {
                    if (getKingInput().equals("")) {
                        TipDialog.showTip(Localizer.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", null));
                    } else if (getKingInput().equals(PlayerData.getRoleName())) {
                        TipDialog.showTip(Localizer.getText(1076, "di_\u63d0\u793a\u4e0d\u80fd\u62dc\u5df1", null));
                        phase = (byte) 0;
                        layoutBrother();
                    } else {
                        brotherRequesting = true;
                        requestTudi(-1L, getKingInput());
                        TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                        setResultCode(0);
                    }
                }
            } else if (r5 == -1) {
                brotherRequesting = false;
                finishTask();
            } else if (r5 == 1) {
                // Once the lookup has loaded, applyState 11 runs the lord view until it closes.
                applyState = (byte) 11;
            }
        } else if (b == 11) {
            if (getPendingCount() == 0) {
                return 0;
            }
        } else if (b == 12) {
            if (TipDialog.getConfirmResult() == 0) {
                return 0;
            }
        } else if (b == 13) {
            return DialogUi.updateDialog();
        }
        return -1;
    }

    public static void resetFlags() {
        busy = false;
        brotherRequesting = false;
    }

    /**
     * Runs the broMana list screen: returns 0 to close, 1 when the first button fires, 2 when a
     * row fires, -1 otherwise. subState is its focus here: 0 the list, 1 the menu.
     */
    public static int checkSearchInput() {
        if (DialogUi.updateHeader() == 0) {
            return 0;
        }
        // getSoftKey 0 lets list and menu input run this frame.
        int r = TipDialog.getSoftKey();
        if (r == 0) {
            if (subState == 1) {
                byte ind = MenuBuffer.getSelected("broMana");
                if (BaseInput.isSingleKeyPressed(1) && ind == 0) {
                    subState = (byte) 0;
                    BaseInput.clearState();
                }
            }
            // Keys 131072 and 262144 close the tip and jump to the first or last button.
            if (BaseInput.isSingleKeyPressed(131072)) {
                subState = (byte) 1;
                TipDialog.closeTip();
                MenuBuffer.setSelected("broMana", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                subState = (byte) 1;
                TipDialog.closeTip();
                MenuBuffer.setSelected("broMana", MenuBuffer.getNextSlot("broMana") - 1);
                BaseInput.clearState();
            }
            byte tSate = subState;
            String str = MenuBuffer.runMenu("broMana", tSate == 1 ? 3 : 2);
            if (str.endsWith("2")) {
                r = 2;
            } else if (str.endsWith("1")) {
                subState = (byte) 1;
            }
            byte tSate2 = subState;
            int select = ScrollList.processInput("broMana", tSate2 != 0 ? 2 : 3);
            if (ScrollList.getItemCount("broMana") <= 0 && subState == 0) {
                subState = (byte) 1;
            } else if (select == ScrollList.getItemCount("broMana") && subState == 0) {
                subState = (byte) 1;
                BaseInput.clearState();
            } else if (select <= -100) {
                subState = (byte) 0;
            } else if (select >= 10000) {
                subState = (byte) 0;
                r = 2;
            }
        }
        // The loading indicator is advanced while bond rows are awaited.
        if (requestPending) {
            TipDialog.updateLoading();
        }
        // A fired entry returns 2 for a row; for the menu, button 1 removes menu and list and
        // returns 0, button 0 returns 1.
        if (r == 2) {
            byte b = subState;
            if (b == 0) {
                return 2;
            }
            if (b == 1) {
                byte ind2 = MenuBuffer.getSelected("broMana");
                if (ind2 == 1) {
                    MenuBuffer.removeMenu("broMana", true);
                    ScrollList.removeList("broMana");
                    return 0;
                } else if (ind2 == 0) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Draws one frame: background, a frame for sub-phases, then the phase's drawer (0
     * drawMemberList2, 2 updateFlow, 4 drawState, 6 dispatchMenuState), and the loading indicator
     * last so it stays on top.
     */
    public static void update() {
        DialogUi.drawBackground();
        if (phase != 0) {
            DialogUi.drawFrame();
        }
        // busyFlag redoes the background layout; it is cleared only in phase 0, so sub-phases redo
        // it every frame once it is set.
        if (DialogUi.busyFlag) {
            if (phase == 0) {
                DialogUi.busyFlag = false;
            }
            DialogUi.onLayout(DialogUi.colorTable[DialogUi.getColorIndex()][0], DialogUi.colorTable[DialogUi.getColorIndex()][1], 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }
        byte b = phase;
        if (b == 0) {
            drawMemberList2();
        } else if (b == 2) {
            updateFlow();
        } else if (b == 4) {
            drawState();
        } else if (b == 6) {
            dispatchMenuState();
        }
        if (TipDialog.loading) {
            TipDialog.drawLoading();
        }
    }

    /**
     * Runs the find-lord panel from drawFindKing: copies typed text into searchName, returns 1
     * when entry 1 fires, 0 when entry 2 fires or updateHeader closes, -1 otherwise.
     */
    public static int getKingState() {
        if (DialogUi.updateHeader() == 0) {
            return 0;
        }
        String text = BaseInput.getText("findKing");
        if (!text.equals("") && !text.equals(searchName)) {
            searchName = text;
            DialogUi.busyFlag = true;
        }
        if (BaseExt.getCurPatForm() == 3) {
            searchName = BaseInput.getText("findKing", searchName);
            BaseInput.showText(1, "findKing", Localizer.getText(1068, "di_\u6807\u9898\u541b\u4e3b\u540d\u5b57", null), searchName, 0, 0,
                    16, 0, false);
        }
        // Key 131072 jumps to entry 1 and key 262144 to the last entry.
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("findKing", 1);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("findKing", MenuBuffer.getNextSlot("findKing") - 1);
            BaseInput.clearState();
        }
        if (MenuBuffer.runMenu("findKing", 3).endsWith("2")) {
            byte ind = MenuBuffer.getSelected("findKing");
            if (ind == 0) {
                // other platforms open the text input only when the field is chosen
                if (BaseExt.getCurPatForm() != 3) {
                    BaseInput.showText("findKing", Localizer.getText(1068, "di_\u6807\u9898\u541b\u4e3b\u540d\u5b57", null), searchName, 0,
                            0, 16, 0, false);
                }
            } else {
                if (ind == 1) {
                    return 1;
                }
                if (ind == 2) {
                    MenuBuffer.removeMenu("findKing", true);
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Adds one 30-pixel row per bondValues[index] entry only when index is the tab on show;
     * readMemberList calls it for types 0 and 1, so a reply for a hidden tab adds no rows.
     */
    public static void fillChooseList(int index) {
        long[][] values = bondValues;
        if (values != null && values[index] != null && index == masterIndex) {
            for (int i = 0; i < bondValues[index].length; i++) {
                ScrollList.appendItemSize("chooseMaster", 30);
            }
        }
    }

    /**
     * Runs the lord view by actionMode once a lookup has loaded: 0 is the kinginfo menu, whose
     * result is returned (0 back, 1 agree, 2 reject); other modes are sub-screens (city list,
     * fief, confirms, mail, chat, resource dispatch, achievements) that set actionMode back to 0,
     * often re-laying the menu. A failed lookup (getMenuId -1) resets lastState and returns 0.
     */
    public static int getPendingCount() {
        if (getMenuId() == -1) {
            finishTask();
            return 0;
        }
        int r = actionMode;
        if (r == 0) {
            return checkKingInfo();
        }
        if (r == 1) {
            checkCityList();
        } else if (r == 2) {
            // Mode 2, the city panel, returns to the city list (mode 1) when it closes.
            if (CityPanel2.updateState2() == 0) {
                actionMode = 1;
            }
        } else if (r == 3) {
            // Mode 3, the fief select panel: 0 returns to the lord view; 1 opens the chosen fief's
            // details (mode 4) with the row's arrays and the lord's fields.
            int s = BuildPanel2.processCityListInput();
            if (s == 0) {
                actionMode = 0;
                drawKingInfo(defaultRole);
            } else if (s == 1) {
                actionMode = 4;
                String[] strArr = fiefTitles;
                int selIndex = BuildPanel2.selectedItem;
                CityPanel2.setCityDetails(strArr[selIndex], brotherFlags[selIndex], brotherPosX[selIndex], fiefSizes[selIndex], cityName, choseText, fiefNames[selIndex], bufferText, fiefType, lordClass, fiefIds[selIndex], fiefLevels[selIndex], armyFlag);
            }
        } else if (r == 4) {
            int s2 = CityPanel2.runComfiefStep();
            if (s2 == 0) {
                actionMode = 3;
            }
        } else if (r == 11) {
            // Confirm modes send on 0 and cancel on 1: 11 sends requestRank op 2, 5 requestApply
            // op 0, 14 requestRank op 0, 13 requestCity op 1, all with cooldownTime and kingName.
            int r2 = TipDialog.getConfirmResult();
            if (r2 == 1) {
                actionMode = 0;
            } else if (r2 == 0) {
                TipDialog.showLoading(Localizer.getText(1083, "di_\u8054\u7f51\u6536\u5f92\u9080\u8bf7", null));
                requestRank(cooldownTime, kingName, 2);
                actionMode = 0;
            }
        } else if (r == 5) {
            int r3 = TipDialog.getConfirmResult();
            if (r3 == 1) {
                actionMode = 0;
            } else if (r3 == 0) {
                TipDialog.showLoading(Localizer.getText(1084, "di_\u8054\u7f51\u7ed3\u62dc\u9080\u8bf7", null));
                requestApply(cooldownTime, kingName, 0);
                actionMode = 0;
            }
        } else if (r == 14) {
            int r4 = TipDialog.getConfirmResult();
            if (r4 == 1) {
                actionMode = 0;
            } else if (r4 == 0) {
                TipDialog.showLoading(Localizer.getText(1085, "di_\u8054\u7f51\u62dc\u5e08\u8bf7\u6c42", null));
                requestRank(cooldownTime, kingName, 0);
                actionMode = 0;
            }
        } else if (r == 13) {
            int r5 = TipDialog.getConfirmResult();
            if (r5 == 1) {
                actionMode = 0;
            } else if (r5 == 0) {
                TipDialog.showLoading(Localizer.getText(1086, "di_\u8054\u7f51\u9080\u8bf7\u5165\u56fd", null));
                requestCity(cooldownTime, kingName, 1);
                actionMode = 0;
            }
        } else if (r == 7) {
            if (TipDialog.getConfirmResult() == 1) {
                actionMode = 0;
            }
        } else if (r == 10) {
            int r6 = updateMailScreen();
            if (r6 == 0) {
                actionMode = 0;
                drawKingInfo(defaultRole);
            } else if (r6 == 1) {
                // The mail goes to mailReceiver only when both title and content are non-empty;
                // either way the view is laid out again.
                if (mailTitle.equals("")) {
                    TipDialog.showTip(Localizer.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", null));
                } else if (mailContent.equals("")) {
                    TipDialog.showTip(Localizer.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", null));
                } else {
                    DialogPanel.sendMessage(0, mailReceiver, mailTitle, mailContent);
                }
                actionMode = 0;
                drawKingInfo(defaultRole);
            }
        } else if (r == 9) {
            int r7 = handleChatInput();
            if (r7 == 0) {
                actionMode = 0;
                drawKingInfo(defaultRole);
            } else if (r7 == 1) {
                // The chat line goes to channel 8 with pendingText as the target name; the tip
                // tells whether ChatPanel accepted it.
                if (ChatPanel.sendMessage(ChatPanel.getChannel(8), -1L, pendingText, chatInput)) {
                    TipDialog.showTip(Localizer.getText(1087, "di_\u63d0\u793a\u53d1\u9001\u6210\u529f", null));
                } else {
                    TipDialog.showTip(Localizer.getText(1088, "di_\u63d0\u793a\u53d1\u9001\u5931\u8d25", null));
                }
                actionMode = 0;
                drawKingInfo(defaultRole);
            }
        } else if (r == 15) {
            int r8 = TipDialog.getConfirmResult();
            if (r8 == 0) {
                TipDialog.showLoading(Localizer.getText(1089, "di_\u8054\u7f51\u8e22\u51fa\u5e08\u95e8", null));
                // Accepting the kick confirm sends requestRank op 7 and returns 0, leaving the
                // view.
                requestRank(cooldownTime, kingName, 7);
                return 0;
            } else if (r8 == 1) {
                actionMode = 0;
            }
        } else if (r == 16) {
            // Mode 16 ends when the dispatcher's status is -1 or its update returns 0.
            if (ActionDispatcher.status == -1 || ActionDispatcher.update() == 0) {
                actionMode = 0;
            }
        } else if (r == 17) {
            if (AchievementPanel.update() == 0) {
                TipPanel.resetButtonRect();
                actionMode = 0;
                // Closing the achievements from mode 17 resets the tip's button rect and the
                // background layout.
                DialogUi.onLayout(0, 30, 0, 0, screenWidth, screenHeight);
            }
        } else if (r == 18 && AchievementPanel.update() == 0) {
            actionMode = 0;
        }
        return -1;
    }

    /**
     * Records which chooser opened the find-lord panel (0 master, 1 member); handleState state 9
     * uses it to return to the right one.
     */
    public static void setMenuX(int x) {
        menuX = x;
    }

    public static void checkCityList() {
        // A closed header removes the city menu and list and rebuilds the lord view; the rest of
        // the method still runs this frame.
        if (DialogUi.updateHeader() == 0) {
            MenuBuffer.removeMenu("king_citylist", true);
            ScrollList.removeList("king_citylist");
            actionMode = 0;
            drawKingInfo(defaultRole);
        }
        int res = TipDialog.getSoftKey();
        boolean sel = false;
        if (res == 0) {
            if (blinkState == 1 && MenuBuffer.getSelected("king_citylist") == 0
                    && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))) {
                blinkState = (byte) 0;
                BaseInput.clearState();
            }
            // Key 262144 moves focus to the last button.
            if (BaseInput.isSingleKeyPressed(262144)) {
                blinkState = (byte) 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("king_citylist", MenuBuffer.getNextSlot("king_citylist") - 1);
                BaseInput.clearState();
            }
            String str = MenuBuffer.runMenu("king_citylist", blinkState == 1 ? 3 : 2);
            if (str.endsWith("2")) {
                sel = true;
            } else if (str.endsWith("1")) {
                blinkState = (byte) 1;
                return;
            }
            if (ScrollList.getItemCount("citylist") <= 0) {
                blinkState = (byte) 1;
            } else {
                // results from 10000 up confirm an item, results of -100 and below only focus one
                int select = ScrollList.processInput("citylist", blinkState != 0 ? 2 : 3);
                // A result of 10003 fires row 3 and opens it at once; -103 only focuses row 3.
                if (select >= 10000) {
                    select -= 10000;
                    buttonState = (byte) select;
                    blinkState = 0;
                    refreshCurrentPage();
                    sel = true;
                } else if (select <= -100) {
                    buttonState = (byte) ((-select) - 100);
                    blinkState = 0;
                } else if (select == ScrollList.getItemCount("citylist")) {
                    blinkState = (byte) 1;
                } else if (select != -1) {
                    buttonState = (byte) select;
                }
            }
        }
        // A fired button or row is acted on by refreshCurrentPage.
        if ((res == 2 || sel) && (ScrollList.getItemCount("king_citylist") > 0 || !cityAllowed)) {
            refreshCurrentPage();
        }
    }

    /**
     * Stores the mode the lord view is next laid out with (0 own commands, 1 agree/reject);
     * requestTudi sets 0, so callers wanting 1 call this after it.
     */
    public static void setResultCode(int code) {
        defaultRole = (byte) code;
    }

    /**
     * Runs the kinginfo menu: fired command names (result minus its suffix) are matched against
     * the labels drawKingInfo registered. Returns 0 for return, 1 for agree, 2 for reject, -1
     * otherwise; other commands send a request or move actionMode to a sub-screen. Per-lord
     * actions need lordClass 0, otherwise text 1097 is shown.
     */
    public static int checkKingInfo() {
        if (TipPanel.handleReturn() == 0) {
            return 0;
        }
        String[] ids = {"kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck", "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai", "kinginfo_befriend", "kinginfo_sendmail", "kinginfo_return", "kinginfo_agree", "king_rejust", "king_kick", "king_resource"};
        // Key 262144 jumps to the last item.
        if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("kinginfo", MenuBuffer.getNextSlot("kinginfo") - 1);
            BaseInput.clearState();
        }
        MenuBuffer.getSelected("kinginfo");
        String str = MenuBuffer.runMenu("kinginfo", 3);
        if (str.endsWith("2")) {
            String curId = str.substring(0, str.length() - 1);
            if (curId.equals(ids[0])) {
                if (achieveHidden == -100) {
                    TipDialog.showTip(Localizer.getText(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", null));
                } else {
                    actionMode = 17;
                    AchievementPanel.setPanelMode(1);
                    AchievementPanel.setScreenState(0);
                }
            } else if (curId.equals(ids[1])) {
                if (achieveHidden == -100) {
                    TipDialog.showTip(Localizer.getText(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", null));
                } else {
                    actionMode = 18;
                    AchievementPanel.setPanelMode(1);
                    AchievementPanel.setScreenState(1);
                }
            } else if (curId.equals(ids[2])) {
                // The city check asks for page 1 of the lord's city list (requestDelete op 1);
                // readRoleData lays it out when it arrives.
                requestDelete(cooldownTime, null, 1);
                TipDialog.showLoading(Localizer.getText(850, "di_\u8054\u7f51\u57ce\u6c60\u5217\u8868", null));
            } else if (curId.equals(ids[3])) {
                requestSocial(cooldownTime, kingName);
                TipDialog.showLoading(Localizer.getText(189, "di_\u8054\u7f51\u5c01\u5730\u5217\u8868", null));
            } else if (!curId.equals(ids[4])) {
                if (curId.equals(ids[11])) {
                    MenuBuffer.removeMenu("kinginfo", true);
                    return 0;
                }
                if (curId.equals(ids[12])) {
                    MenuBuffer.removeMenu("kinginfo", true);
                    return 1;
                }
                if (curId.equals(ids[13])) {
                    MenuBuffer.removeMenu("kinginfo", true);
                    return 2;
                }
                if (lordClass == 0) {
                    if (curId.equals(ids[5])) {
                        openChat(kingName);
                        actionMode = 9;
                    } else if (curId.equals(ids[6])) {
                        actionMode = 14;
                        TipDialog.showConfirm(Localizer.getText(1091, "re_\u63d0\u793a\u62dc\u5e08\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                        // answered in actionMode 14 (getPendingCount), not by the screen's modal tip
                        TipDialog.setVisible(false);
                    } else if (curId.equals(ids[7])) {
                        actionMode = 11;
                        TipDialog.showConfirm(Localizer.getText(1092, "re_\u63d0\u793a\u6536\u5f92\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    } else if (curId.equals(ids[8])) {
                        actionMode = 5;
                        TipDialog.showConfirm(Localizer.getText(1093, "re_\u63d0\u793a\u7ed3\u62dc\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                        // answered in actionMode 5 (getConfirmResult), not by the screen's modal tip
                        TipDialog.setVisible(false);
                    } else if (curId.equals(ids[9])) {
                        TipDialog.showLoading(Localizer.getText(1094, "di_\u8054\u7f51\u52a0\u4e3a\u597d\u53cb", null));
                        // The befriend command sends requestMana with op 0 and slot 0.
                        requestMana(cooldownTime, kingName, 0, 0);
                    } else if (curId.equals(ids[10])) {
                        actionMode = 10;
                        openMailPanel(kingName);
                    } else if (curId.equals(ids[14])) {
                        actionMode = 15;
                        TipDialog.showConfirm(Localizer.getText(1095, "re_\u63d0\u793a\u9010\u51fa\u5bf9\u8c61",
                                new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                    } else if (curId.equals(ids[15])) {
                        // Resources are handed out only when the lord's clan name equals
                        // GameState.getDisplayName(); otherwise text 1096.
                        if (!clanName.equals(GameState.getDisplayName())) {
                            TipDialog.showTip(Localizer.getText(1096, "di_\u63d0\u793a\u53d1\u653e\u8d44\u6e90", null));
                            return -1;
                        }
                        // only the three top offices may hand out resources
                        String resName = GameState.findItemName(PlayerData.getMapId());
                        if (resName.equals(Localizer.getText(330, "di_\u56fd\u738b", null))
                                || resName.equals(Localizer.getText(381, "di_\u4e1e\u76f8", null))
                                || resName.equals(Localizer.getText(382, "di_\u5927\u90fd\u7763", null))) {
                            actionMode = 16;
                            // The dispatcher's status is set to -1 before it opens, so mode 16
                            // stays open only once a request has changed it.
                            ActionDispatcher.status = -1;
                            ActionDispatcher.open(Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", null), new short[]{5981, 5982, 2547},
                                    new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                            TipDialog.showLoading(Localizer.getText(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", null));
                            ActionDispatcher.request(2, new String[]{kingName});
                        } else {
                            TipDialog.setModal(true);
                            TipDialog.showConfirm(Localizer.getText(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", null), 1);
                        }
                    }
                } else {
                    TipDialog.showTip(Localizer.getText(1097, "di_\u63d0\u793aNPC", null));
                }
            }
        }
        return -1;
    }
    public static String[][] nameTable;
    public static boolean tertiaryRequested;             // 当前绘制界面
    public static byte bondRow;
    public static String statusText;           // 当前列表的id
    public static boolean listRequested;           // 社交类型
    public static byte pagerIndex;
    public static byte pagerCount;
    public static byte[] cityRace;               // 子状态
    public static String[] cityNames;                // 操作进行中
    public static short[] cityX;               // 城市坐标x
    public static short[] cityY;               // 城市坐标y
    public static byte delState;
    public static byte[] cityBonusType;        // 城市加成类型
    public static byte selectKind;
    public static byte[] cityBonusValue;       // 城市加成百分比
    public static short[] barBounds;             // 按钮区域
    /**
     * Page of the lord's city list the reply was for; refreshCurrentPage asks for the page before
     * or after it, within 1..cityCount.
     */
    public static byte cityIndex;              // 选中城市
    /**
     * In handleMainMenuInput, 0 makes a confirm act on the page and 1 makes it leave the screen;
     * the page handlers' non-negative results are stored here.
     */
    public static int confirmChoice;               // 主菜单当前页
    public static int[] fiefCount;
    public static short[] cellBounds;
    public static String cancelText;
    public static int[] fiefLimit;
    public static boolean secondaryRequested;
    public static String socialState;
    public static String[] cityNotes;          // 势力备注
    public static byte manaIndex;
    /**
     * setCategory stores it to tell readBrotherBattleResult how to use a reply (0 lay pages out, 1
     * fill the mail chooser); the apply and disciple tabs also use it as list/button focus.
     */
    public static byte confirmState;
    public static int rowHeight = ClanBrotherData.screenWidth * 5 / 240;
    public static int listBottom;

    /**
     * lastIndex -1 makes the next handleMainMenuInput see a changed tab and lay that page out.
     */
    public static void selectMaimenu(int index) {
        lastIndex = -1;
        TagPanels.selectItem("maimenu", index);
    }

    /**
     * Runs the chat panel from openChat with one input field: returns 1 when send (entry 1) fires,
     * 0 on return (entry 2) or when checkOpen closes, -1 otherwise.
     */
    public static int handleChatInput() {
        if (DialogUi.checkOpen() == 0) {
            MenuBuffer.removeMenu("chat", true);
            return 0;
        }
        String text = BaseInput.getText("chat");
        // A changed text sets busyFlag so update redoes the background layout.
        if (!text.equals("") && !text.equals(chatInput)) {
            chatInput = text;
            DialogUi.busyFlag = true;
        }
        if (BaseExt.getCurPatForm() == 3) {
            chatInput = BaseInput.getText("chat", chatInput);
            BaseInput.showText(1, "chat", Localizer.getText(170, "di_\u5185\u5bb9", null), chatInput, 0, 0, 100, 0, false);
        }
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("chat", 1);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("chat", MenuBuffer.getNextSlot("chat") - 1);
            BaseInput.clearState();
        }
        // 运行菜单
        if (MenuBuffer.runMenu("chat", 3).endsWith("2")) {
            byte selected = MenuBuffer.getSelected("chat");
            if (selected == 0) {
                // 平台3已直接显示输入框
                if (BaseExt.getCurPatForm() != 3) {
                    BaseInput.showText("chat", Localizer.getText(170, "di_\u5185\u5bb9", null), chatInput, 0, 0, 100, 0, false);
                }
            } else {
                if (selected == 1) {
                    MenuBuffer.removeMenu("chat", true);
                    return 1;
                }
                if (selected == 2) {
                    MenuBuffer.removeMenu("chat", true);
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Draws phase 6 by applyState, matching checkBrotherInput's states; state 8 draws the lord
     * view only once the lookup has loaded.
     */
    public static void dispatchMenuState() {
        byte state = applyState;
        if (state == 0) {
            closeMenu();
        } else if (state == 2) {
            drawArmyPage();
        } else if (state == 4) {
            drawBrotherBattleList();
        } else if (state == 6) {
            TipDialog.drawTip();
        } else if (state == 8) {
            if (getMenuId() == 1) {
                dispatchActionMode();
            }
        } else if (state == 9) {
            TipDialog.drawTip();
        } else if (state == 10) {
            drawTitleInputPanel();
        } else if (state == 11) {
            dispatchActionMode();
        } else if (state == 12) {
            TipDialog.drawTip();
        } else if (state == 13) {
            DialogUi.drawInfo();
        }
    }

    /**
     * Main-page input: with pollState 0, tags, pointer and keys are read. A changed tab, or one
     * whose saved data was touched, is laid out and requested when not cached; the same tab passes
     * input to its page handler. A confirm with confirmChoice 1 clears the saved data and returns
     * 0 to leave.
     */
    public static int handleMainMenuInput() {
        int state = TipDialog.pollState();
        int confirmed;
        if (state == 0) {
            int prevIndex = lastIndex;
            // prevIndex holds the tab from the last frame, so a difference after handleInput means
            // the tab changed.
            TagPanels.handleInput("maimenu", 3);
            int selected = TagPanels.getSelectedIndex("maimenu");
            lastIndex = selected;
            // 已有数据时按切换页处理
            if (selected >= 0 && SaveData.consumeTouched(selected)) {
                prevIndex = -1;
            }
            short[] rect = btnRect;
            // A tap on the back button chooses leaving (confirmChoice 1) and flashes it.
            if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[2])) {
                confirmChoice = 1;
                short[] flash = btnRect;
                TipDialog.flashButton(flash[0], flash[1], flash[2], flash[2]);
                confirmed = 0;
            } else if (!BaseInput.isSingleKeyPressed(262144) && TipPanel.pollCommand() != 0) {
                // With leaving chosen, key 1 returns to the page and key 65536 confirms leaving
                // this frame.
                if (confirmChoice != 0) {
                    if (BaseInput.isSingleKeyPressed(1)) {
                        confirmChoice = 0;
                        BaseInput.clearState();
                        confirmed = 0;
                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        confirmChoice = 1;
                        BaseInput.clearState();
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
                int index = lastIndex;
                // On the same tab, pending saved data is requested again before the page handler
                // runs.
                if (prevIndex == index) {
                    int result;
                    if (index < 2) {
                        if (SaveData.consumePending(index)) {
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                        }
                        result = getManaState();
                    } else if (index == 2) {
                        if (SaveData.consumePending(2)) {
                            LoadingState.start(1);
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                        }
                        result = getManaState();
                    } else if (index == 3) {
                        if (SaveData.consumePending(3)) {
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                        }
                        result = getTudiCount(); // page 3 is the teacher/student page (SaveData's section 3, drawTeacher)
                    } else if (index == 4) {
                        if (SaveData.consumePending(4)) {
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                        }
                        result = getApplyState(); // page 4 the member list (section 4, drawBrotherList)
                    } else if (index == 5) {
                        if (SaveData.consumePending(5)) {
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                        }
                        result = getManaState();
                    } else {
                        result = -1;
                    }
                    // A non-negative result from the page handler decides what the next confirm
                    // does.
                    if (result >= 0) {
                        confirmChoice = result;
                    }
                } else {
                    // 切换页：无缓存时发起请求
                    long[] ids = SaveData.getIds(index);
                    brotherIds = ids;
                    int page = lastIndex;
                    if (page < 3) {
                        if (ids == null) {
                            LoadingState.start(1);
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                            listRequested = true;
                        }
                        initListPage();
                    } else if (page == 3) {
                        // Page 3 requests only when nothing is cached and SaveData.getIndex() is
                        // -1.
                        if (ids == null && SaveData.getIndex() == -1) {
                            LoadingState.start(1);
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                            secondaryRequested = true;
                        }
                        layoutTeacherStudent();
                    } else if (page == 4) {
                        if (ids == null) {
                            LoadingState.start(1);
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                            tertiaryRequested = true;
                        }
                        layoutBrother();
                    } else if (page == 5) {
                        if (ids == null) {
                            LoadingState.start(1);
                            requestSocialInfo(lastIndex);
                            setCategory(0);
                            listRequested = true;
                        }
                        initListPage();
                    }
                }
            } else {
                confirmChoice = 1;
                TipDialog.markPress(); // the key's press flash, after which pollState answers 2 (as ArmyScreen's keys)
                BaseInput.clearState();
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // A confirm acts on the page's focused item for choice 0, or leaves for choice 1.
        if (state == 2 || confirmed != 0) {
            int choice = confirmChoice;
            if (choice == 0) {
                int page = lastIndex;
                if (page < 3) {
                    confirmListPage();
                } else if (page == 3) {
                    confirmSecondaryPage();
                } else if (page == 4) {
                    confirmTertiaryPage();
                } else if (page == 5) {
                    confirmListPage();
                }
            } else if (choice == 1) {
                SaveData.clearAll();
                brotherIds = null;
                return 0;
            }
        }
        return -1;
    }

    /**
     * manaIndex -1 before selecting the tag.
     */
    public static void selectShimenMana(int index) {
        manaIndex = -1;
        TagPanels.selectItem("shimenMana", index);
    }

    /**
     * Apply tab input, with confirmState 0 the list and 1 the buttons. A fired row looks up that
     * applicant with pendingId 17, so handleState returns to the disciple panel, and lays out the
     * view in mode 1; button 1 closes (0), button 0 asks to delete all when bondTable[0] has rows.
     */
    public static int handleApplyManaInput() {
        int state = TipDialog.pollState();
        if (state == 0) {
            if (confirmState == 1) {
                byte selected = MenuBuffer.getSelected("applymana");
                if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && selected == 0) {
                    confirmState = 0;
                    BaseInput.clearState();
                }
            }
            // Keys 131072 and 262144 jump to the first or last button.
            if (BaseInput.isSingleKeyPressed(131072)) {
                confirmState = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("applymana", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                confirmState = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("applymana", MenuBuffer.getNextSlot("applymana") - 1);
                BaseInput.clearState();
            }
            String result = MenuBuffer.runMenu("applymana", confirmState == 1 ? 3 : 2);
            if (result.endsWith("2")) {
                state = 2;
            } else if (result.endsWith("1")) {
                confirmState = 1;
                return -1;
            }
            int scroll = ScrollList.processInput("applymana", confirmState != 0 ? 2 : 3);
            if (ScrollList.getItemCount("applymana") <= 0 && confirmState == 0) {
                confirmState = 1;
            } else if (scroll == ScrollList.getItemCount("applymana") && confirmState == 0) {
                confirmState = 1;
                BaseInput.clearState();
            } else if (scroll <= -100) {
                confirmState = 0;
            } else if (scroll >= 10000) {
                confirmState = 0;
                state = 2;
            }
        }
        if (state == 2) {
            bondRow = 0;
            if (bondTable != null && bondTable[0] != null) {
                byte confirm = confirmState;
                if (confirm == 0) {
                    int selected = ScrollList.getSelected("applymana");
                    long[][] table = bondTable;
                    if (table[bondRow].length > 0) {
                        bondRow = 0;
                        pendingId = 17;
                        lastCode = 2;
                        requestTudi(table[0][selected], null);
                        TipDialog.showWaiting(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                        // resetAndRefresh(1) lays out the lord view with the agree/reject row for
                        // the applicant.
                        resetAndRefresh(1);
                    }
                } else if (confirm == 1) {
                    byte selected = MenuBuffer.getSelected("applymana");
                    if (selected == 1) {
                        MenuBuffer.removeMenu("applymana", true);
                        ScrollList.clearItems("applymana");
                        return 0;
                    }
                    if (selected == 0) {
                        bondRow = 0;
                        pendingId = 17;
                        if (bondTable[0].length > 0) {
                            TipDialog.showConfirm(Localizer.getText(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", null), 0);
                            lastCode = 4;
                        } else {
                            TipDialog.showMessage(Localizer.getText(1055, "di_\u63d0\u793a\u65e0\u53ef\u5220\u9664", null));
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Draws the find-lord panel: its title, then the typed name clipped to three quarters of the
     * dialog width less 20; on platform form 3 a cursor text is appended.
     */
    public static void drawTitleInputPanel() {
        DialogUi.drawPanel((short) 8852);
        MenuBuffer.addItem("findKing", true);
        String title = Localizer.getText(1069, "di_\u6807\u9898\u8f93\u5165\u541b\u4e3b", null);
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawText(title, rect[0] + 10, rect[4] + 50 - BasePaint.getFontHeight() - 10, 0, 3381657);
        // 绘制输入内容
        String text = getKingInput();
        if (BaseExt.getCurPatForm() == 3) {
            text = text + TipPanel.cursorText();
        }
        if (!text.equals("")) {
            short[] box = DialogUi.dialogRect;
            TipDialog.drawTextInWidth(text, box[0] + 10 + 10, box[4] + 50 + (TipDialog.itemHeight(11) - BasePaint.getFontHeight()) / 2,
                    DialogUi.dialogRect[2] * 3 / 4 - 20, 16383799);
        }
    }

    /**
     * Disciple tab input, as handleApplyManaInput: a fired row looks up that disciple with
     * pendingId 17; setResultCode(0) keeps the own-commands layout; the button closes the tab.
     */
    public static int handleTudiInput() {
        int state = TipDialog.pollState();
        if (state == 0) {
            if (confirmState == 1 && BaseInput.isSingleKeyPressed(1)) {
                confirmState = 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                confirmState = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("tudiMa", MenuBuffer.getNextSlot("tudiMa") - 1);
                BaseInput.clearState();
            }
            String result = MenuBuffer.runMenu("tudiMa", confirmState == 1 ? 3 : 2);
            if (result.endsWith("2")) {
                state = 2;
            } else if (result.endsWith("1")) {
                confirmState = 1;
            }
            int scroll = ScrollList.processInput("tudiMa", confirmState != 0 ? 2 : 3);
            if (ScrollList.getItemCount("tudiMa") <= 0 && confirmState == 0) {
                confirmState = 1;
            } else if (scroll == ScrollList.getItemCount("tudiMa") && confirmState == 0) {
                confirmState = 1;
                BaseInput.clearState();
            } else if (scroll <= -100) {
                confirmState = 0;
            } else if (scroll >= 10000) {
                confirmState = 0;
                state = 2;
            }
        }
        if (state == 2) {
            byte confirm = confirmState;
            if (confirm == 0) {
                int selected = ScrollList.getSelected("tudiMa");
                bondRow = 0;
                pendingId = 17;
                lastCode = 2;
                requestTudi(brotherIds[selected], null);
                TipDialog.showWaiting(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                setResultCode(0);
            } else if (confirm == 1) {
                MenuBuffer.removeMenu("tudiMa", true);
                ScrollList.clearItems("tudiMa");
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the lord view by actionMode, matching getPendingCount: most modes draw the info
     * underneath with their sub-screen or tip on top; modes 4, 9, 16 and 17 draw only their own
     * screen.
     */
    public static void dispatchActionMode() {
        int mode = actionMode;
        if (mode == 0) {
            drawKingInfo();
        } else if (mode == 1) {
            drawKingInfo();
            drawCityList();
        } else if (mode == 2) {
            drawKingInfo();
            CityPanel2.drawCityMenu();
        } else if (mode == 3) {
            drawKingInfo();
            BuildPanel2.drawSelectPanel();
        } else if (mode == 4) {
            CityPanel2.drawFief();
        } else if (mode == 11) {
            drawKingInfo();
            TipDialog.drawTip();
        } else if (mode == 5) {
            drawKingInfo();
            TipDialog.drawTip();
        } else if (mode == 14) {
            drawKingInfo();
            TipDialog.drawTip();
        } else if (mode == 13) {
            drawKingInfo();
            TipDialog.drawTip();
        } else if (mode == 7) {
            drawKingInfo();
            TipDialog.drawTip();
        } else if (mode == 10) {
            drawKingInfo();
            closeMenu();
        } else if (mode == 9) {
            drawChat();
        } else if (mode == 15) {
            drawKingInfo();
            DialogUi.drawBackground(0, 30, 0, 0, screenWidth, screenHeight);
            TipDialog.drawTip();
        } else if (mode == 16) {
            ActionDispatcher.draw();
        } else if (mode == 17) {
            AchievementPanel.draw();
        } else if (mode == 18) {
            drawKingInfo();
            AchievementPanel.draw();
        }
    }

    /**
     * Delete list input (subState 0): the list is laid out again when the saved ids of
     * relationType change; a fired row asks to confirm (subState 2) with the type text and name;
     * the back button returns 0.
     */
    public static int handleRelDeleteInput() {
        if (DialogUi.checkOpen() == 0) {
            return 0;
        }
        if (SaveData.consumeTouched(relationType)) {
            refreshRelations();
        }
        int state = TipDialog.pollState();
        if (state == 0) {
            if (delState == 1) {
                byte selected = MenuBuffer.getSelected("reldel");
                if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && selected == 0) {
                    delState = 0;
                    BaseInput.clearState();
                }
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                delState = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("reldel", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                delState = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("reldel", MenuBuffer.getNextSlot("reldel") - 1);
                BaseInput.clearState();
            }
            // 运行菜单
            String result = MenuBuffer.runMenu("reldel", delState == 1 ? 3 : 2);
            if (result.endsWith("2")) {
                state = 2;
            } else if (result.endsWith("1")) {
                delState = 1;
            }
            int scroll = ScrollList.processInput("reldel", delState == 0 ? 3 : 2);
            // With an empty list and list focus, list results are ignored.
            if (ScrollList.getItemCount("reldel") > 0 || delState != 0) {
                if (scroll == ScrollList.getItemCount("reldel") && delState == 0) {
                    delState = 1;
                    BaseInput.clearState();
                } else if (scroll <= -100) {
                    delState = 0;
                } else if (scroll >= 10000) {
                    delState = 0;
                    state = 2;
                }
            }
        }
        if (state == 2) {
            byte del = delState;
            if (del == 0) {
                // 询问是否删除
                subState = 2;
                int selected = ScrollList.getSelected("reldel");
                // Type texts are indexed by relationType: 0, 1, 2 and 5 have texts, 3 and 4 are
                // empty.
                String[] types = {Localizer.getText(1041, "di_\u597d\u53cb", null), Localizer.getText(1042, "di_\u964c\u751f\u4eba", null),
                        Localizer.getText(1043, "di_\u4ec7\u4eba", null), "", "", Localizer.getText(3085, "di_\u9ed1\u540d\u5355", null)};
                String[][] params = new String[2][];
                String[] typeRow = new String[2];
                typeRow[0] = "\u793e\u4ea4\u7c7b\u578b";
                byte type = relationType;
                typeRow[1] = types[type];
                params[0] = typeRow;
                params[1] = new String[]{"\u541b\u4e3b\u540d", SaveData.getName(type, brotherIds[selected])};
                TipDialog.showConfirm(Localizer.getText(1082, "re_\u5220\u9664\u793e\u4ea4", params), 0);
            } else if (del == 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the lord's city list: the pager between the buttons, then rows with race icon, name,
     * race initial, coordinates and note, a bonus line and a fief count line. While
     * brotherRequesting, or with no rows, one box shows text 53 or 5.
     */
    public static void drawCityList() {
        DialogUi.drawPanel((short) 8278);
        short[] area = ScrollList.getItemBounds("citylist");
        short left = area[0];
        short top = area[1];
        short areaW = area[2];
        short areaH = area[3];
        MenuBuffer.drawMenu("king_citylist", blinkState == 1, false);
        DialogUi.drawPager(DialogUi.dialogRect[0] + TipDialog.itemWidth(40) + (DialogUi.dialogRect[2] - TipDialog.itemWidth(40) * 4) / 3 + TipDialog.itemWidth(40) / 2,
                DialogUi.titleY + (TipDialog.itemHeight(40) - DialogUi.pagerHeight()) / 2, pagerIndex, pagerCount);
        if (ScrollList.getItemCount("citylist") > 0 && !brotherRequesting) {
            // 有滚动条时留出宽度
            int width = areaW + (ScrollList.drawScrollBar("citylist", left + areaW, top, areaH) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(left, top, width, areaH);
            short scroll = area[4];
            // Row height is the content height split over the rows less 3, as in the other lists.
            int itemH = area[5] / ScrollList.getItemCount("citylist") - 3;
            int offsetY = top - scroll;
            // Three text lines share each row with four gaps: row height 57 and font 15 give (57 -
            // 45)/4 = 3.
            int gap = (itemH - fontHeight * 3) / 4;
            for (int i = 0; i < ScrollList.getItemCount("citylist"); i++) {
                int itemY = ScrollList.getItemOffset("citylist", i);
                int visibleY = itemY - scroll;
                // Only rows that overlap the visible band from 0 to the list height are drawn.
                if (visibleY < areaH && visibleY + itemH > 0) {
                    // A row is highlighted only while focus is on the list (blinkState 0).
                    boolean selected = buttonState == i && blinkState == 0;
                    int drawY = itemY + offsetY;
                    TipDialog.drawBox(5, left, drawY, width, itemH);
                    short icon = TipDialog.loadImage(CityTypes.raceIcon(cityRace[i]), 0);
                    int resWidth = BaseRes.getResWidth(icon, 0);
                    BaseRes.drawPng(icon, left + 5, drawY + (itemH - BaseRes.getResHeight(icon, 0)) / 2, 0);
                    // Only the first character of the race name is shown.
                    String race = CityTypes.raceName(cityRace[i]).substring(0, 1);
                    String line = cityNames[i] + "(" + race + " " + (int) cityX[i] + "," + (int) cityY[i] + ")" + cityNotes[i];
                    int textX = left + 10 + resWidth;
                    TipDialog.drawText(line, textX, drawY + gap, 0, 16383799);
                    String talent = Localizer.getText(193, "di_\u5929\u8d4b", null);
                    int talentY = gap * 2 + drawY;
                    TipDialog.drawText(talent, textX, fontHeight + talentY, 0, 3381657);
                    TipDialog.drawText(CityTypes.bonusName(cityBonusType[i]) + "+" + (int) cityBonusValue[i] + "%", BasePaint.getStringWidth(talent) + textX, talentY + fontHeight, 0,
                            3381657);
                    String fief = Localizer.getText(1984, "di_\u6807\u9898\u5c01\u5730", null);
                    int fiefY = gap * 3 + drawY;
                    TipDialog.drawText(fief, textX, fontHeight * 2 + fiefY, 0, DialogUi.textColors[2]);
                    TipDialog.drawText(fiefCount[i] + "/" + fiefLimit[i], textX + BasePaint.getStringWidth(fief), fiefY + fontHeight * 2, 0, DialogUi.textColors[2]);
                    if (selected) {
                        drawY -= 2;
                        TipDialog.drawBox(3, left - 2, drawY, width + 4, itemH + 4);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] rect = DialogUi.dialogRect;
            TipDialog.drawBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);
            TipDialog.drawStyledText(brotherRequesting ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), left + 5, top + 10, 8321219, 0, 0);
        }
    }

    /**
     * Phase 2 input by subState (setPanelMode): 0 delete list, 2 delete confirm, 4 lord view, 6
     * find lord, 8 and 9 text pages; 0 returns to the main page.
     */
    public static int handleSubState() {
        byte state = subState;
        if (state == 0) {
            return handleRelDeleteInput();
        }
        if (state == 2) {
            // 是否确认删除
            int answer = TipDialog.pollConfirm();
            if (answer == 0) {
                // Confirm 0 sends requestMana op 1 with relationType for the selected row and
                // shows a wait tip; both answers return to the list.
                subState = 0;
                requestMana(brotherIds[ScrollList.getSelected("reldel")], null, 1, relationType);
                TipDialog.showWaiting(Localizer.getText(1080, "di_\u8054\u7f51\u5220\u9664\u8bf7\u6c42", null));
            } else if (answer == 1) {
                subState = 0;
            }
        } else if (state == 4) {
            if (getPendingCount() == 0) {
                return 0;
            }
        } else if (state == 6) {
            // Find lord: an empty name shows text 1061, the player's own name text 1081; otherwise
            // the lookup is sent and, once loaded, subState 4 runs the view.
            int menu = getMenuId();
            if (menu == 0) {
                int input = getKingState();
                if (input == 0) {
                    return 0;
                }
                if (input == 1) {
                    if (getKingInput().equals("")) {
                        TipDialog.showMessage(Localizer.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", null));
                    } else if (getKingInput().equals(PlayerData.getRoleName())) {
                        TipDialog.showMessage(Localizer.getText(1081, "di_\u63d0\u793a\u4e0d\u80fd\u53cb\u5df1", null));
                        phase = 0;
                    } else {
                        busy = true;
                        requestTudi(-1L, getKingInput());
                        TipDialog.showWaiting(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                        resetAndRefresh(0);
                    }
                }
            } else if (menu == -1) {
                busy = false;
                finishTask();
            } else if (menu == 1) {
                subState = 4;
            }
        } else {
            if (state == 8) {
                return DialogUi.runDialog();
            }
            if (state == 9) {
                return DialogUi.runDialog();
            }
        }
        return -1;
    }
    /**
     * While true, updateChooseMember shows a wait glass.
     */
    public static boolean memberLoading;
    /**
     * Lord details read by readReportFile, or stored by sendBigRequest, and drawn by
     * drawKingInfo().
     */
    public static long    createTime;
    public static int     levelValue;
    public static String  officeName;
    public static String  armyName;
    public static byte    armyRank;
    public static long    contribution;
    public static short   bannerState;
    public static byte    dismissState;
    public static long    battleMerit;
    public static short   lordLosses;
    public static int     pageFlag;
    public static short[] sideRect;
    public static byte[][] bondLevels;
    public static byte[][] bondGender;
    public static String[][] bondTitles;
    public static String  lordRemark;

    // ==========================================================
    // 主显示
    // ==========================================================
    public static void drawKingInfo() {
        // Draws the lord's details inside infoBounds: rows for kingName, clanName with choseText,
        // fiefType, officeName, createTime, battleMerit, levelValue, contribution and armyName,
        // then the achievement values and bannerState and dismissState, then the kinginfo items in
        // two passes.
        TipPanel.drawTitleBar(baseRect[0], baseRect[1], baseRect[2], baseRect[3], 8305);
        DialogUi.drawClippedPng(infoBounds[0], infoBounds[1], infoBounds[2], infoBounds[3]);


        int charInfo = TipDialog.getItemHeight(8);

        // gap uses the same formula as the layout, so the text and the check items line up.
        int gap = (infoBounds[3]-50 - fontHeight * 5 - charInfo * 2 ) / 3;
        int itemX = infoBounds[0] + 10;
        int itemY = infoBounds[1] + 10;

        String str = Localizer.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null)+": ";
        String str1 = Localizer.getText(191, "di_\u5c5e\u56fd", null)+" ";
        String str2 = Localizer.getText(223, "di_\u7b49\u7ea7", null)+": ";
        String str3 = Localizer.getText(224, "di_\u5b98\u804c", null)+" ";
        String str4 = Localizer.getText(1920, "di_\u6807\u9898\u58f0\u671b", null)+": ";
        String str5 = Localizer.getText(1896, "di_\u6807\u9898\u6218\u529f", null)+": ";
        String str6 = Localizer.getText(332, "di_\u6392\u540d", null)+" ";
        String str7 = Localizer.getText(444, "di_\u8d21\u732e", null)+": ";
        String str9 = Localizer.getText(146, "di_\u519b\u56e2", null)+": ";
        String str10 = Localizer.getText(146, "di_\u519b\u56e2", null)+": "+Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
        String str11 = Localizer.getText(1779, "di_\u6807\u9898\u6210\u5c31", null)+": ";
        String str12 = Localizer.getText(1780, "di_\u6807\u9898\u79f0\u53f7", null)+": ";
        String str13 = Localizer.getText(148, "di_\u57ce\u6c60", null)+": ";
        String str14 = Localizer.getText(1984, "di_\u6807\u9898\u5c01\u5730", null)+": ";
        String str15 = Localizer.getText(659, "di_\u8d44\u6e90", null)+": ";
        TipDialog.drawColoredString(str,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(kingName==null?"":kingName,itemX+ BasePaint.getStringWidth(str),itemY,0,0x5fd6d6);
        itemY += fontHeight + 10;
        // Scrolled text widths keep each value inside its half of the area.
        int imgxB = infoBounds[2] / 2 - 20 - BasePaint.getStringWidth(str1);
        TipDialog.drawColoredString(str1,itemX,itemY,0,0x339999);
        ScrollText.draw("KINGINFOCOUNTRY1", clanName+"("+choseText+")",itemX+BasePaint.getStringWidth(str1),itemY,imgxB, BasePaint.getStringWidth(clanName+"("+choseText+")")>imgxB,0x7ef8c3);

        TipDialog.drawColoredString(str2,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(fiefType+"",infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str2),itemY,0,0xf9ff37);
        itemY += fontHeight + 10;

        TipDialog.drawColoredString(str3+officeName,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(str4,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
        ScrollText.draw("kinginfofriend",createTime+"",infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str4),itemY,infoBounds[0]+infoBounds[2]-(infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str4))-15,BasePaint.getStringWidth(createTime+"")>infoBounds[0]+infoBounds[2]-(infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str4))-15,0xf9ff37);



        itemY += fontHeight + 10;
        TipDialog.drawColoredString(str5+battleMerit,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(str6+levelValue,infoBounds[2] / 2 + itemX,itemY,0,0x339999);

        itemY += fontHeight + 10;
        TipDialog.drawColoredString(str7+contribution,itemX,itemY,0,0x339999);
        // A missing or empty army name shows the fixed no-army text.
        if (armyName==null||armyName.equals("")) {
            TipDialog.drawColoredString(str10,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
        } else {
            int imgx = infoBounds[2] / 2 - 20 - BasePaint.getStringWidth(str9);
            TipDialog.drawColoredString(str9,infoBounds[2] / 2 + itemX,itemY,0,0x339999);
            ScrollText.draw("armyGroulkjname", armyName+"("+ GameState.getLabel(armyRank)+")",infoBounds[2] / 2 + itemX+BasePaint.getStringWidth(str9),itemY,imgx, BasePaint.getStringWidth(armyName+"("+ GameState.getLabel(armyRank)+")")>imgx,0xf9ff37);
        }
        itemY += gap+fontHeight;
        // achieveHidden -100 replaces both achievement values with "-".
        TipDialog.drawColoredString(str11+(achieveHidden==-100?"-":(int)achieveHidden),itemX,itemY+(charInfo - fontHeight)/2,0,0x339999);
        TipDialog.drawColoredString(str12+(achieveHidden==-100?"-":(int)lordLosses),infoBounds[2] / 2 + itemX,itemY+(charInfo - fontHeight)/2,0,0x339999);

        itemY += charInfo+ gap;
        TipDialog.drawColoredString(str13+(int)bannerState,itemX,itemY,0,0x339999);
        TipDialog.drawColoredString(str14+(int)dismissState,itemX+infoBounds[2] / 2,itemY,0,0x339999);

        // Items are drawn pressed only when selected, the pointer is down and the hovered item is
        // the same one.
        byte defaultIndex = MenuBuffer.getSelected("kinginfo");
        int index = 0;
        int max = 4;
        while (index < max) {
            String selected = MenuBuffer.getItem("kinginfo", index);
            MenuBuffer.drawItem("kinginfo", selected, defaultIndex == index && TipDialog.isPointerDown() && MenuBuffer.getHoveredItem().equals(selected), true);
            index++;
        }
        index = max;
        max = MenuBuffer.getNextSlot("kinginfo");
        while (index < max) {
            String selected = MenuBuffer.getItem("kinginfo", index);
            MenuBuffer.drawItem("kinginfo", selected, defaultIndex == index && TipDialog.isPointerDown() && MenuBuffer.getHoveredItem().equals(selected), true);
            index++;
        }
    }


    // Returns 0 to leave the screen, -1 to stay.
    public static int handleState() {
        // State 0, the selection list: confirm asks to delete all (state 4) when rows exist, else
        // warns with text 1055; a fired row looks up that role with pendingId 0 and layout mode 1.
        if (actionKind2 == 0) {
            int input = checkSearchInput();
            if (input == 0) {
                return 0;
            }
            if (input == 1) {
                pendingId = 0;
                if (bondTable[currentMode].length > 0) {
                    TipDialog.showTipWithType(Localizer.getText(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", null), 0);
                    actionKind2 = 4;
                } else {
                    TipDialog.showWarning(Localizer.getText(1055, "di_\u63d0\u793a\u65e0\u53ef\u5220\u9664", null));
                }
            } else if (input == 2) {
                int selected = ScrollList.getSelected("broMana");
                pendingId = 0;
                actionKind2 = 2;
                requestTudi(bondTable[currentMode][selected],null);
                TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                setResultCode(1);
            }
            return -1;
        }
        if (actionKind2 == 4) {
            // Accepting the delete-all tip sends requestRank op 20 for mode 0 or 21 for mode 1;
            // pendingId 0 or -1 then leaves, others return to that screen.
            int answer = TipDialog.pollAction();
            if (answer == 0) {
                if (currentMode == 0) {
                    requestRank(-1, (String)null,20);
                } else if (currentMode == 1) {
                    requestRank(-1, (String)null,21);
                }
                TipDialog.showNotice(Localizer.getText(1056, "di_\u8054\u7f51\u62d2\u7edd\u8bf7\u6c42", null));
                if (pendingId == 0||pendingId == -1) {
                    return 0;
                }

                actionKind2 = pendingId;
            } else if (answer == 1) {
                actionKind2 = pendingId;
            }
            return -1;
        }
        if (actionKind2 == 2) {
            // State 2, the lord view after a lookup: -1 resets lastState; when loaded,
            // getPendingCount's 0 returns to the pendingId screen, 1 accepts (op 1 or 3) and
            // leaves, 2 rejects (op 5 or 6) and returns to the list.
            int result = getMenuId();
            if (result == 0) {
                return 0;
            }
            if (result == -1) {
                finishTask();
            } else if (result == 1) {
                int selected = getPendingCount();
                if (selected == 0) {
                    if (pendingId == 0) {
                        actionKind2 = 0;
                        setupSelection(currentMode);
                    } else if (pendingId == 6) {
                        actionKind2 = 6;
                        chooseMaster();
                    } else if (pendingId == 8) {
                        actionKind2 = 8;
                        chooseMember();
                    } else if (pendingId == 17) {
                        actionKind2=17;
                        chooseDisciple();
                        // The disciple panel reopens on tab 1.
                        setChoiceState(1);
                    } else if (pendingId == -1) {
                        return 0;
                    }
                } else {
                    if (selected == 1) {
                        if (currentMode == 0) {
                            requestRank(cooldownTime, (String)null,1);
                            TipDialog.showNotice(Localizer.getText(1057, "di_\u8054\u7f51\u540c\u610f\u62dc\u5e08", null));
                        } else if (currentMode == 1) {
                            requestRank(cooldownTime, (String)null,3);
                            TipDialog.showNotice(Localizer.getText(1058, "di_\u8054\u7f51\u540c\u610f\u6536\u5f92", null));
                        }
                        return 0;
                    }
                    if (selected == 2) {
                        if (currentMode == 0) {
                            requestRank(cooldownTime, (String)null,5);
                            TipDialog.showNotice(Localizer.getText(1059, "di_\u8054\u7f51\u62d2\u7edd\u62dc\u5e08", null));
                        } else if (currentMode == 1) {
                            requestRank(cooldownTime, (String)null,6);
                            TipDialog.showNotice(Localizer.getText(1060, "di_\u8054\u7f51\u62d2\u7edd\u6536\u5f92", null));
                        }
                        actionKind2 = 0;
                        setupSelection(currentMode);
                    }
                }
            }
            return -1;
        }
        if (actionKind2 == 6) {
            return updateChooseMaster();
        }

        if (actionKind2 == 9) {
            // State 9, find lord from a chooser: back returns to pendingId's screen; an empty or
            // own name warns and returns to the chooser menuX names; otherwise a lookup is sent,
            // and once loaded state 2 runs the view.
            int result = getMenuId();
            if (result == 0) {
                int inputResult=getKingState();
                if (inputResult == 0) {
                    actionKind2 = pendingId;
                } else if (inputResult == 1) {
                    if (getKingInput().equals("")) {
                        TipDialog.showWarning(Localizer.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", null));
                        if (menuX==0){
                            actionKind2 = 6;
                        }else if (menuX==1){
                            actionKind2 = 8;
                        }
                     } else if (getKingInput().equals(PlayerData.getRoleName())) {
                        if (menuX==0){
                            TipDialog.showWarning(Localizer.getText(1062, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5e08", null));
                            actionKind2 = 6;
                        }else if (menuX==1){
                            TipDialog.showWarning(Localizer.getText(1063, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5f92", null));
                            actionKind2 = 8;
                        }
                    } else {
                        requestTudi(-1, getKingInput());
                        TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                        setResultCode(0);
                    }
                }
                    return -1;
            } else if (result == -1) {
                finishTask();
                return -1;
            } else if (result == 1) {
                actionKind2 = 2;
                return -1;
            }
        } else if (actionKind2 == 8) {
            return updateChooseMember();
        } else if (actionKind2 == 10) {
            // State 10, the leave confirm: 0 sends requestRank op 4 with the player's own name;
            // either answer leaves.
            int selected = TipDialog.pollAction();
            if (selected == 0) {
                requestRank(-1, PlayerData.getRoleName() ,4);
                TipDialog.showNotice(Localizer.getText(1064, "di_\u8054\u7f51\u9000\u51fa\u5e08\u95e8", null));
                return 0;
            }
            if (selected == 1) {
                return 0;
            }
        } else if (actionKind2 == 11) {
            // State 11 sends mail type 2 only when title and content are both non-empty.
            int inputResult = updateMailScreen();
            if (inputResult == 0) {
                return 0;
            }
            if (inputResult == 1) {
                if (mailTitle.equals("")) {
                    TipDialog.showWarning(Localizer.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", null));
                    phase = 0;
                } else if (!mailContent.equals("")) {
                    DialogPanel.sendMessage(2, "", mailTitle, mailContent);
                    return 0;
                } else {
                    TipDialog.showWarning(Localizer.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", null));
                    phase = 0;
                }
            }
            return -1;

        } else if (actionKind2 == 13) {
                // State 13 asks twice: a first 0 opens a second confirm (state 19), whose 0 sends
                // requestRank op 4.
                int answer = TipDialog.pollAction();
                if (answer == 0) {
                    actionKind2 = 19;
                    TipDialog.showTipWithType(Localizer.getText(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", null), 0);
                    TipDialog.setVisible(false);
                } else if (answer == 1) {
                    return 0;
                }

        } else if (actionKind2 == 15) {
            if (updateArmyState() == 0) {
                return 0;
            }

         } else if (actionKind2 == 17) {
            return pollShimenState();
        } else if (actionKind2 == 18) {
            return AchieveScreen.updateScreen();
        } else if (actionKind2 == 19) {
            int answer = TipDialog.pollAction();
            if (answer == 0) {
                requestRank(-1, PlayerData.getRoleName(), 4);
                TipDialog.showNotice(Localizer.getText(1067, "di_\u8054\u7f51\u89e3\u6563\u5e08\u95e8", null));
                return 0;
            }
            if (answer == 1) {
                return 0;
            }
        }
        else if (actionKind2 == 20) {
            return DialogUi.pollIlluDialog();
        }
        return -1;
    }
    /**
     * Draws the chat panel: the name line with pendingText, the content label, then the typed text
     * clipped to the input width.
     */
    public static void drawChat() {
        DialogUi.drawDialogPanel((short) 229);
        MenuBuffer.display("chat", true);
        short[] rect = DialogUi.dialogRect;
        int x = rect[0] + 10;
        int y = rect[4] + (rect[5] - BasePaint.getFontHeight()) / 2;
        TipDialog.drawColoredString(Localizer.getText(169, "di_\u540d\u5b57", null)+"\uff1a" + pendingText, x, y - TipDialog.getItemHeight(11), 0, 3381657);
        TipDialog.drawColoredString(Localizer.getText(170, "di_\u5185\u5bb9", null)+"\uff1a", x, y, 0, 3381657);
        int inputX = MenuBuffer.getItemX("chat", "chat_input") + 5;
        if (BaseExt.getCurPatForm() == 3||BaseExt.getCurPatForm() == 3) {
            TipPanel.drawClippedText(chatInput,inputX,y,CommandBuffer.getCode("chat_input")-15,0xf9ff37,true);
        }else {
            if (!chatInput.equals("")){
                TipDialog.drawClippedText(chatInput,inputX,y,chatHeight*3/4-15,0xf9ff37);
            }
        }
    }
    /**
     * Choose-master input: the tag strip picks the group; a tag change clears the rows and either
     * uses cached bondValues or requests that type (6148) and shows a wait glass. Returns 0 on
     * back or when checkNewsReturn closes, nulling bondValues so a later visit requests again.
     */
    public static int updateChooseMaster() {
        if (DialogUi.checkNewsReturn() == 0) {
            bondValues = null;
            return 0;
        }
        int action = TipDialog.update();
        int outcome = -1;
        TagPanels.handleInput("chooseMaster", 3);
        int currentTag = TagPanels.getSelectedIndex("chooseMaster");
        if (action == 0) {
            if (masterIndex == currentTag) {
                // List results follow the same codes as the other lists: past-the-end and empty
                // hand focus to the buttons, -100 and below focus a row, 10000 and above fire it.
                int listResult = ScrollList.processInput("chooseMaster", chooseMasterState == 0 ? 3 : 2);
                if (ScrollList.getItemCount("chooseMaster") == 0 && chooseMasterState == 0) {
                    chooseMasterState = 1;
                } else if (listResult == ScrollList.getItemCount("chooseMaster") && chooseMasterState == 0) {
                    chooseMasterState = 1;
                    BaseInput.clearState();
                } else if (listResult <= -100) {
                    chooseMasterState = 0;
                    return -1;
                } else if (listResult >= 10000) {
                    action = 2;
                    chooseMasterState = 0;
                }
                if (BaseInput.isSingleKeyPressed(1) && MenuBuffer.getSelected("chooseMaster") == 0) {
                    chooseMasterState = 0;
                    BaseInput.clearState();
                }
                if (BaseInput.isSingleKeyPressed(131072)) {
                    TipDialog.markPress();
                    MenuBuffer.setSelected("chooseMaster", 0);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    TipDialog.markPress();
                    MenuBuffer.setSelected("chooseMaster", MenuBuffer.getNextSlot("chooseMaster") - 1);
                    BaseInput.clearState();
                }
                String selected = MenuBuffer.runMenu("chooseMaster", chooseMasterState == 1 ? 3 : 2);
                if (selected.endsWith("2")) {
                    action = 2;
                    chooseMasterState = 1;
                } else if (selected.endsWith("1")) {
                    chooseMasterState = 1;
                }
                if (bondValues != null && bondValues[masterIndex] != null) {
                    dataMissing = false;
                } else {
                    dataMissing = true;
                }
            } else if (masterIndex != currentTag) {
                ScrollList.clearItems("chooseMaster");
                masterIndex = (byte)currentTag;
                if (bondValues != null && bondValues[masterIndex] != null) {
                    dataMissing = false;
                } else {
                    sendRoleListRequest(masterIndex);
                    dataMissing = true;
                }
                fillChooseList(masterIndex);
            }
        }
        if (dataMissing) {
            TipDialog.showGlass();
        }
        if (action == 2) {
            if (chooseMasterState == 0) {
                pendingId = 6;
                actionKind2 = 2;
                // A fired row looks up that role with pendingId 6, so handleState returns here
                // after the view.
                requestTudi(bondValues[masterIndex][ScrollList.getSelected("chooseMaster")],null);
                TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                setResultCode(0);
            } else if (chooseMasterState == 1) {
                // Button 0 opens find lord (state 9) with menuX 0; button 1 leaves.
                byte computed = MenuBuffer.getSelected("chooseMaster");
                if (computed == 0) {
                    pendingId = 6;
                    actionKind2 = 9;
                    setMenuX(0);
                    drawFindKing();
                } else if (computed == 1) {
                    bondValues = null;
                    return 0;
                }
            }
        }
        return outcome;
    }

    /**
     * Draws the main page: title bar, tag strip, the selected page (relation pages with a count
     * out of 100, page 3 drawTeacher, page 4 the members with a count out of 7), then the back
     * button, pressed while pageFlag is 1.
     */
    public static void drawMemberList2() {
        short[] rect2 = baseRect;
        TipPanel.drawTitleBar(rect2[0], rect2[1], rect2[2], rect2[3], 9235);
        TagPanels.drawTag("maimenu");
        String relation;
        long[] group;
        int break0 = 0;
        if (lastIndex < 3&&lastIndex >=0) {
            String[] relations = {
                    Localizer.getText(1041, "di_\u597d\u53cb", null), Localizer.getText(1042, "di_\u964c\u751f\u4eba", null),
                    Localizer.getText(1043, "di_\u4ec7\u4eba", null)
            };
             relation = relations[lastIndex];
            group = brotherIds;
            int maxID = (group == null ? 0 : group.length);
            TipDialog.drawParsedText(relation + " " + maxID+"/100", groupRect[0] + break0 + 10, baseRect[1] + DialogUi.topY + 10, 1125928,
                    10452794, 0);
            drawRelation();
        } else if (lastIndex ==3) {
            drawTeacher();
        } else if (lastIndex ==4) {
            group = brotherIds;
            int maxID = (group == null ? 0 : group.length);
            TipPanel.setDrawMode(0);
            TipDialog.drawParsedText(Localizer.getText(1044, "di_\u6210\u5458\u5217\u8868", null) + " " + maxID+"/7", groupRect[0] + break0 + 10, baseRect[1] + DialogUi.topY + 10, 1125928,
                    10452794, 0);
            drawBrotherList();
        } else if (lastIndex ==5) {
            drawRelation();
        }

        short[] rect = btnRect;
        TipDialog.drawSelectableItem(rect[0], rect[1], 40, rect[2], 2547,pageFlag == 1);

    }


    /**
     * Choose-member input, as updateChooseMaster without tags: a fired row needs rows in
     * bondValues[2] and looks up that role with pendingId 8; button 0 opens find lord with menuX
     * 1, button 1 leaves.
     */
    public static int updateChooseMember() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int action = TipDialog.update();

        if (action == 0) {
            if (memberFocus == 1) {
                byte selected = MenuBuffer.getSelected("choseMem");
                if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) {
                    if (selected == 0) {
                        memberFocus = 0;
                        BaseInput.clearState();
                    }
                }
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                memberFocus = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("choseMem", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                memberFocus = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("choseMem", MenuBuffer.getNextSlot("choseMem") - 1);
                BaseInput.clearState();
            }
            String selected = MenuBuffer.runMenu("choseMem", memberFocus == 1 ? 3 : 2);
            if (selected.endsWith("2")) {
                action = 2;
            } else if (selected.endsWith("1")) {
                memberFocus = 1;
            }
            int computed = ScrollList.processInput("choseMem", memberFocus != 0 ? 2 : 3);
            if (ScrollList.getItemCount("choseMem") > 0 || memberFocus != 0) {
                if (computed == ScrollList.getItemCount("choseMem") && memberFocus == 0) {
                    memberFocus = 1;
                    BaseInput.clearState();
                } else if (computed <= -100) {
                    memberFocus = 0;
                } else if (computed >= 10000) {
                    memberFocus = 0;
                    action = 2;
                }
            } else {
                memberFocus = 1;
            }
        }
        if (memberLoading) {
            TipDialog.showGlass();
        }
        if (action == 2) {
            if (memberFocus == 0) {
                if (bondValues != null && bondValues[2] != null && bondValues[2].length > 0) {
                    pendingId = 8;
                    actionKind2 = 2;
                    requestTudi(bondValues[2][ScrollList.getSelected("choseMem")],null);
                    TipDialog.showNotice(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                    setResultCode(0);
                }
            } else if (memberFocus == 1) {
                byte option = MenuBuffer.getSelected("choseMem");
                if (option == 1) {
                    return 0;
                }
                if (option == 0) {
                    pendingId = 8;
                    actionKind2 = 9;
                    setMenuX(1);
                    drawFindKing();
                }
            }
        }
        return -1;
    }

    /**
     * Relation page input. Taps pick a button: actionKind 2 for btnRectA, 1 for btnRectB on
     * section 0, 3 or 4 for altRect on sections 1 and 5. Keys step between buttons, stepping right
     * past the last returns 1, a list result of -100 or below returns 0, and a fire calls
     * dispatchAction.
     */
    public static int getManaState() {
        if (TipDialog.getDialogState() == 0) {
            if (BaseInput.isPointerAction(1, btnRectA[0], btnRectA[1], btnRectA[2], btnRectA[3])) {
                TipDialog.markPressed(btnRectA[0], btnRectA[1], btnRectA[2], btnRectA[3]);
                actionKind = 2;
                pageFlag = 0;
            } else if (lastCode == 0 && BaseInput.isPointerAction(1, btnRectB[0], btnRectB[1], btnRectB[2], btnRectB[3])) {
                TipDialog.markPressed(btnRectB[0], btnRectB[1], btnRectB[2], btnRectB[3]);
                actionKind = 1;
                pageFlag = 0;
            } else if (lastCode == 1 && BaseInput.isPointerAction(1, altRect[0], altRect[1], altRect[2], altRect[3])) {
                TipDialog.markPressed(altRect[0], altRect[1], altRect[2], altRect[3]);
                actionKind = 3;
                pageFlag = 0;
            } else if (lastCode == 5 && BaseInput.isPointerAction(1, altRect[0], altRect[1], altRect[2], altRect[3])) {
                TipDialog.markPressed(altRect[0], altRect[1], altRect[2], altRect[3]);
                actionKind = 4;
                pageFlag = 0;
            } else if (actionKind != 0 && pageFlag == 0) {
                // keys step between the action buttons; the last step leaves the panel
                if (BaseInput.isSingleKeyPressed(2)) {
                    BaseInput.clearState();
                    // Section 1 has buttons 2 and 3, so key 2 on 3 returns 1; key 1 from 2 skips
                    // to the list (0) where there is no button 1.
                    byte max = (byte) (lastCode == 1 ? 3 : 2);
                    if (actionKind >= max) {
                        return 1;
                    }
                    actionKind++;
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    if (lastCode == 0) {
                        if (actionKind > 0) {
                            actionKind--;
                        }
                    } else if (actionKind == 2) {
                        actionKind = 0;
                    } else if (actionKind > 0) {
                        actionKind--;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    dispatchAction();
                    BaseInput.clearState();
                }
            }
        }
        // Past-the-end on the list moves to button 1 on section 0, else to button 2.
        int xr = ScrollList.processInput("relation", actionKind == 0 && pageFlag == 0 ? 3 : 2);
        if (ScrollList.getItemCount("relation") <= 0 && actionKind == 0 && pageFlag == 0) {
            actionKind = 1;
        } else if (xr == ScrollList.getItemCount("relation") && actionKind == 0 && pageFlag == 0) {
            actionKind = (byte) (lastCode == 0 ? 1 : 2);
            BaseInput.clearState();
        } else if (xr <= -100) {
            actionKind = 0;
            return 0;
        } else if (xr >= 10000) {
            dispatchAction();
        }
        if (brotherPaused) {
            TipDialog.drawLoading();
        }
        return -1;
    }

    /**
     * Disciple panel input: a changed tag is laid out (tab 0 also requests bond type 2 when
     * bondTable[0] is absent, with requestPending set); the shown tab's input runs, and tab 0 is
     * laid out again first when readFief has delivered new rows.
     */
    public static int pollShimenState() {
        if (DialogUi.getOpenState() == 0) {
            return 0;
        }
        TagPanels.handleInput("shimenMana", 3);
        int sel = TagPanels.getSelectedIndex("shimenMana");
        if (manaState == sel) {
            switch (manaState) {
                case 0:
                    if (consumePendingFlag()) {
                        applyMana();
                    }
                    return handleApplyManaInput();
                case 1:
                    return handleTudiInput();
            }
        } else if (manaState != sel) {
            manaState = (byte) sel;
            if (manaState == 0) {
                if (bondTable == null || bondTable[0] == null) {
                    requestPending = true;
                    sendClanRequest(2);
                }
                applyMana();
            } else if (manaState == 1) {
                applyTudiMana();
            }
        }
        return -1;
    }

    /**
     * Draws the army report list: while armyFlagged or with no rows, one box with text 1078 or 5;
     * otherwise each row shows a type icon and its title wrapped beside it.
     */
    public static void drawArmyReportList() {
        DialogUi.drawTitle(Localizer.getText(1077, "di_标题共享战报", null));

        MenuBuffer.drawMenu("armyact", armyCursor == 1, false);

        short lx = ScrollList.getItemBounds("armyact")[0];
        short ly = ScrollList.getItemBounds("armyact")[1];
        short lw = ScrollList.getItemBounds("armyact")[2];
        short lh = ScrollList.getItemBounds("armyact")[3];
        if (ScrollList.getItemCount("armyact") <= 0 || armyFlagged) {
            TipDialog.drawFrame(5, lx, ly, lw, lh);
            TipDialog.drawText(armyFlagged ? Localizer.getText(1078, "di_战报更新", null) : Localizer.getText(5, "di_列表为空", null), lx + 5, ly + 10, 0x7EF8C3, 0, 0);
            return;
        }
        ScrollList.drawScrollBar("armyact", lx + lw, ly, lh);
        int itemH = (ScrollList.getItemBounds("armyact")[5] / ScrollList.getItemCount("armyact")) - 3;
        short scroll = ScrollList.getItemBounds("armyact")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly - 3, lw, lh);
        for (int i = 0; i < ScrollList.getItemCount("armyact"); i++) {
            int y = ScrollList.getItemOffset("armyact", i);
            if (y + itemH - scroll > 0 && y - scroll <= lh) {
                boolean selected = ScrollList.getSelected("armyact") == i && armyCursor == 0;
                TipDialog.drawFrame(5, lx, (ly + y) - scroll, lw, itemH);
                String state = armyTitles[armyIndex][i];
                // Report type 0 draws icon 1993, any other value 1994.
                int stateColor = armyReportTypes[armyIndex][i] == 0 ? 1993 : 1994;
                int stateW = BaseRes.getResWidth(stateColor, 0);
                int stateH = BaseRes.getResHeight(stateColor, 0);
                BaseRes.drawPng(stateColor, lx + 5, ((ly + y) - scroll) + ((itemH - stateH) / 2), 0);
                TipDialog.drawWrappedText(state, lx + 10 + stateW, (ly + y) - scroll, (lw - 15) - stateW, 0x7EF8C3);
                if (selected) {
                    TipDialog.drawFrame(3, lx - 2, (ly + y) - scroll - 3, lw + 4, itemH + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    /**
     * Draws the apply tab's rows from bond type 0, or one box with text 219 while requestPending,
     * text 5 with no rows.
     */
    public static void drawApplyList() {
        MenuBuffer.drawMenu("applymana", applyPhase == 1, false);
        short lx = ScrollList.getItemBounds("applymana")[0];
        short ly = ScrollList.getItemBounds("applymana")[1];
        short lw = ScrollList.getItemBounds("applymana")[2];
        short lh = ScrollList.getItemBounds("applymana")[3];
        if (ScrollList.getItemCount("applymana") <= 0 || requestPending) {
            TipDialog.drawFrame(5, lx, ly, lw + 20, lh);
            TipDialog.drawText(requestPending ? Localizer.getText(219, "di_请求中", null) : Localizer.getText(5, "di_列表为空", null), lx + 5, ly + 10, 0x7EF8C3, 0, 0);
            return;
        }
        int itemWidth = lw + (ScrollList.drawScrollBar("applymana", lx + lw, ly, lh) ? 0 : 20);
        int itemH = (ScrollList.getItemBounds("applymana")[5] / ScrollList.getItemCount("applymana")) - 3;
        short scroll = ScrollList.getItemBounds("applymana")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly, itemWidth, lh);
        try {
            for (int i = 0; i < ScrollList.getItemCount("applymana"); i++) {
                int y = ScrollList.getItemOffset("applymana", i);
                if (y + itemH - scroll > 0 && y - scroll <= lh) {
                    boolean selected = ScrollList.getSelected("applymana") == i && applyPhase == 0;
                    TipDialog.drawFrame(5, lx, (ly + y) - scroll, itemWidth, itemH);
                    int ry = (ly + y) - scroll;
                    String name = bondNames[0][i];
                    String level = bondTitles[0][i];
                    byte rank = bondLevels[0][i];
                    String sex = bondGender[0][i] == 0 ? Localizer.getText(222, "di_女", null) : Localizer.getText(221, "di_男", null);
                    String desc = "  " + sex + " (" + level + " " + ((int) rank) + Localizer.getText(1586, "di_级", null) + ")";
                    TipDialog.drawText(name, lx + 5, ry + ((itemH - fontHeight) / 2), 0x7EF8C3, 0, 0);
                    TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry + ((itemH - fontHeight) / 2), 0x339999, 0, 0);
                    if (selected) {
                        TipDialog.drawFrame(3, lx - 2, ry - 3, itemWidth + 4, itemH + 6);
                    }
                }
            }
        } catch (Exception e) {
            // a failing row ends the drawing; the clip is restored below
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    /**
     * Draws the disciple tab's rows from save section 3 keyed by brotherIds.
     */
    public static void drawTudiList() {
        MenuBuffer.drawMenu("tudiMa", applyPhase == 1, false);
        short lx = ScrollList.getItemBounds("tudiMa")[0];
        short ly = ScrollList.getItemBounds("tudiMa")[1];
        short lw = ScrollList.getItemBounds("tudiMa")[2];
        short lh = ScrollList.getItemBounds("tudiMa")[3];
        if (ScrollList.getItemCount("tudiMa") <= 0) {
            TipDialog.drawFrame(5, lx, ly, lw + 20, lh);
            TipDialog.drawText(Localizer.getText(5, "di_列表为空", null), lx + 5, ly + 10, 0x7EF8C3, 0, 0);
            return;
        }
        int itemWidth = lw + (ScrollList.drawScrollBar("tudiMa", lx + lw, ly, lh) ? 0 : 20);
        int itemH = (ScrollList.getItemBounds("tudiMa")[5] / ScrollList.getItemCount("tudiMa")) - 3;
        short scroll = ScrollList.getItemBounds("tudiMa")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly, itemWidth, lh);
        for (int i = 0; i < ScrollList.getItemCount("tudiMa"); i++) {
            int y = ScrollList.getItemOffset("tudiMa", i);
            if (y + itemH - scroll > 0 && y - scroll <= lh) {
                boolean selected = ScrollList.getSelected("tudiMa") == i && applyPhase == 0;
                TipDialog.drawFrame(5, lx, (ly + y) - scroll, itemWidth, itemH);
                int ry = (ly + y) - scroll;
                String name = SaveData.getName(3, brotherIds[i]);
                String level = SaveData.getText(3, brotherIds[i]);
                int rank = SaveData.getCount(3, brotherIds[i]);
                String sex = SaveData.getKind(3, brotherIds[i]) == 0 ? Localizer.getText(222, "di_女", null) : Localizer.getText(221, "di_男", null);
                String desc = "  " + sex + " (" + level + " " + rank + Localizer.getText(1586, "di_级", null) + ")";
                TipDialog.drawText(name, lx + 5, ry + ((itemH - fontHeight) / 2), 0x7EF8C3, 0, 0);
                TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry + ((itemH - fontHeight) / 2), 0x339999, 0, 0);
                if (selected) {
                    TipDialog.drawFrame(3, lx - 2, ry - 3, itemWidth + 4, itemH + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    /**
     * Page 4 input: with menu focus, key 2 on the last entry returns 1 and key 1 on the first
     * moves to the list. Key 131072 preselects entry 4 (entry 2 without members) and names the
     * bro_wantbro command. Fired entries and rows go to handleStageAction.
     */
    public static int getApplyState() {
        if (brotherState == 1 && pageFlag == 0) {
            byte sel = MenuBuffer.getSelected("brother");
            if (BaseInput.isSingleKeyPressed(2) && sel == MenuBuffer.getNextSlot("brother") - 1) {
                BaseInput.clearState();
                return 1;
            }
            if (BaseInput.isSingleKeyPressed(1) && sel == 0) {
                brotherState = 0;
                BaseInput.clearState();
            }
        }
        if (BaseInput.isSingleKeyPressed(131072)) {
            getSocialState = "bro_wantbro";
            MenuBuffer.setSelected("brother", 4);
            if (brotherIds == null || brotherIds.length == 0) {
                MenuBuffer.setSelected("brother", 2);
            }
            TipDialog.resetFocus();
            BaseInput.clearState();
            brotherState = 1;
            pageFlag = 0;
            if (brotherIds == null || brotherIds.length == 0) {
                return -1;
            }
        }
        String res = MenuBuffer.runMenu("brother", (brotherState == 1 && pageFlag == 0) ? 3 : 2);
        if (res.endsWith("2")) {
            getSocialState = res.substring(0, res.length() - 1);
            handleStageAction();
        } else if (res.endsWith("1")) {
            // Suffix 1 keeps the command name and returns 0, which handleMainMenuInput stores as
            // confirmChoice.
            getSocialState = res.substring(0, res.length() - 1);
            return 0;
        }
        int xr = ScrollList.processInput("brother", (brotherState == 0 && pageFlag == 0) ? 3 : 2);
        if (ScrollList.getItemCount("brother") <= 0 && brotherState == 0 && pageFlag == 0) {
            brotherState = 1;
        } else if (xr == ScrollList.getItemCount("brother") && brotherState == 0 && pageFlag == 0) {
            brotherState = 1;
            BaseInput.clearState();
        } else if (xr <= -100) {
            brotherState = 0;
            return 0;
        } else if (xr >= 10000) {
            handleStageAction();
        }
        if (brotherRequesting) {
            TipDialog.drawLoading();
        }
        return -1;
    }

    /**
     * Draws the delete list between beginPanel and endPanel; section 2 rows add a second line with
     * text 1079 and SaveData.lookupInt.
     */
    public static void drawRelDelList() {
        DialogUi.beginPanel((short) 8905);
        MenuBuffer.drawMenu("reldel", delState == 1, false);
        if (ScrollList.getItemCount("reldel") <= 0 || brotherPaused) {
            TipDialog.drawFrame(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
            TipDialog.drawText(brotherPaused ? Localizer.getText(219, "di_请求中", null) : Localizer.getText(5, "di_列表为空", null), DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 0x7EF8C3, 0, 0);
            return;
        }
        short[] bounds = ScrollList.getItemBounds("reldel");
        short lx = bounds[0];
        short ly = bounds[1];
        short lw = bounds[2];
        short lh = bounds[3];
        int itemWidth = lw + (ScrollList.drawScrollBar("reldel", lx + lw, ly + 5, lh - 10) ? 0 : 20);
        int itemH = (bounds[5] / ScrollList.getItemCount("reldel")) - 3;
        short scroll = bounds[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(lx, ly, itemWidth, lh);
        for (int i = 0; i < ScrollList.getItemCount("reldel"); i++) {
            int y = ScrollList.getItemOffset("reldel", i);
            if (y + itemH - scroll > 0 && y - scroll <= lh) {
                boolean selected = ScrollList.getSelected("reldel") == i && delState == 0;
                TipDialog.drawFrame(5, lx, (ly + y) - scroll, itemWidth, itemH);
                int ry = (ly + y) - scroll;
                String name = SaveData.getName(lastCode, brotherIds[i]);
                String level = SaveData.getText(lastCode, brotherIds[i]);
                int rank = SaveData.getCount(lastCode, brotherIds[i]);
                String sex = SaveData.getKind(lastCode, brotherIds[i]) == 0 ? Localizer.getText(222, "di_女", null) : Localizer.getText(221, "di_男", null);
                String desc = sex + " (" + level + " " + rank + Localizer.getText(1586, "di_级", null) + ")";
                if (lastCode == 2) {
                    TipDialog.drawText(name, lx + 5, ry, 0x7EF8C3, 0, 0);
                    TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry, 0x339999, 0, 0);
                    String hate = Localizer.getText(1079, "di_仇恨值", null) + SaveData.lookupInt(brotherIds[i]);
                    TipDialog.drawText(hate, lx + 5, ry + fontHeight, 0x32C859, 0, 0);
                } else {
                    TipDialog.drawText(name, lx + 5, ry + ((itemH - fontHeight) / 2), 0x7EF8C3, 0, 0);
                    TipDialog.drawText(desc, lx + 15 + BasePaint.getStringWidth(name) - 5, ry + ((itemH - fontHeight) / 2), 0x339999, 0, 0);
                }
                if (selected) {
                    TipDialog.drawFrame(3, lx - 3, ry - 3, itemWidth + 6, itemH + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        DialogUi.endPanel();
    }

    /**
     * Parses the role-info reply that requestTudi asks for: status byte 0, then the lord fields in
     * wire order, with three values read and dropped. In the chat-target scene states it opens
     * private chat, or refuses when lordClass is non-zero; elsewhere it lays out the lord view in
     * defaultRole and marks the lookup loaded.
     */
    public static void readReportFile(String file) {
        if (BaseIO.readByte(file) == 0) {
            lordClass = BaseIO.readByte(file);
            cooldownTime = BaseIO.readLong(file);
            kingName = BaseIO.readUTF(file);
            BaseIO.readShort(file);
            BaseIO.readByte(file);
            fiefType = BaseIO.readByte(file);
            clanName = BaseIO.readUTF(file);
            choseText = BaseIO.readUTF(file);
            createTime = BaseIO.readLong(file);
            levelValue = BaseIO.readInt(file);
            lordRemark = BaseIO.readUTF(file);
            armyName = BaseIO.readUTF(file);
            armyRank = BaseIO.readByte(file);
            contribution = BaseIO.readLong(file);
            battleMerit = BaseIO.readLong(file);
            bannerState = BaseIO.readShort(file);
            dismissState = BaseIO.readByte(file);
            BaseIO.readByte(file);
            armyFlag = BaseIO.readByte(file);
            achieveHidden = BaseIO.readShort(file);
            lordLosses = BaseIO.readShort(file);
            // The private chat path applies only in scenes 9, 13 and 14, scene 6 off map flag 4,
            // or map 30 with map flag 4 and zone flag 1, and only while GameScreen.screenState is
            // 21.
            if (((GameFlow.getScene() == 6 && WorldState.mapFlag != 4) || GameFlow.getScene() == 9 || GameFlow.getScene() == 13 || GameFlow.getScene() == 14 || (WorldState.mapFlag == 4 && WorldState.zoneFlag == 1 && MapInfo.mapId == 30)) && GameScreen.screenState == 21) {
                if (lordClass == 0) {
                    GameScreen.startPrivateChat();
                    TipDialog.setBusy(false);
                } else {
                    GameScreen.subState = 0;
                    GameScreen.subPage = 0;
                    TipDialog.setBusy(false);
                    setReloadFlag(false);
                    cooldownTime = -1L;
                    TipDialog.showTip(Localizer.getText(1126, "di_提示私聊NPC", null));
                }
            } else {
                resetAndRefresh(defaultRole);
                TipDialog.setBusy(false);
                // the lord's details came: the screen takes its input back from the wait tip
                TipDialog.setVisible(false);
                setReloadFlag(true);
            }
        } else {
            // A non-zero status marks the lookup failed (setReloadFlag(false)), clears
            // cooldownTime to -1 and shows text 2176.
            if ((GameFlow.getScene() == 6 || GameFlow.getScene() == 12 || GameFlow.getScene() == 13) && GameScreen.screenState == 21) {
                GameScreen.subState = 0;
                GameScreen.subPage = 0;
            }
            TipDialog.setBusy(false);
            setReloadFlag(false);
            cooldownTime = -1L;
            TipDialog.showTip(Localizer.getText(2176, "di_玩家不存在", null));
        }
    }

    /**
     * Queues request 6148 with the role list type byte; readMemberList handles type rows for the
     * choosers.
     */
    public static void sendRoleListRequest(int type) {
        BaseIO.openDos("reqClanReqRoleList");
        BaseIO.writeByte("reqClanReqRoleList", (byte) type);
        byte[] data = BaseIO.dos2DataArray("reqClanReqRoleList");
        BaseIO.closeDos("reqClanReqRoleList");
        PacketBuffer.add((short) 6148, data);
    }

    /**
     * Army screen state 0 draws the list, 2 the list under the tip; other states draw nothing.
     */
    public static void drawArmyPage() {
        switch (armyState) {
            case 0:
                drawArmyReportList();
                break;
            case 2:
                clearMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Report type per army row ([type][row]), read by drawArmyReportList to pick the row icon.
     */
    public static byte[][] armyReportTypes;
    public static byte[] buffer;
    public static int[] indexTable;
    public static String brotherKind;
    public static String[][] applyNames;
    public static byte[][] applyGenders;
    public static byte[][] applyLevels;
    public static String[][] applyTitles;
    /**
     * Per-city arrays of the lord's city list, each sized to the row count by readRoleData and
     * indexed by row; updateRoleScore and updateRoleStats patch a row matched by id in cityCosts.
     */
    public static int[] cityMax;
    public static String getSourceTitle;
    public static boolean relationPending;
    public static byte cityCount;
    public static short[] cityStates;
    public static byte[] cityFlags;
    public static byte relationPhase;
    public static int[] cityXs;
    public static int[] blinkTimes;
    public static int[] attrA;
    public static int[] attrB;
    public static int[] attrC;
    public static int[] attrD;
    public static short[] cityTimes;
    public static short[] cityMarks;
    public static String[] cityTitles;
    public static String[][] bondNames;
    public static byte[] byteA;
    public static String[] cityTags;
    public static short[] cityRanks;
    public static long[] cityGains;
    public static int[] cityLimits;

    /**
     * Draws the bond selection list of bondTable[currentMode] in a panel whose title id follows
     * currentMode (0 gives 203, 1 220, 2 8859), or one box with text 219 while requestPending and
     * text 5 with no rows.
     */
    public static void drawBrotherBattleList()
    {
        short worldMenuWidth = new short[]{203, 220, 8859}[currentMode];
        DialogUi.drawDialogPanel(worldMenuWidth);
        MenuBuffer.drawMenu("broMana", masterPending == 1, false);
        if(ScrollList.getItemCount("broMana") > 0 && !requestPending)
        {
            short bounds[] = ScrollList.getItemBounds("broMana");
            short x = bounds[0];
            short y = bounds[1];
            short width = bounds[2];
            short height = bounds[3];
            short scrollOffset = bounds[4];
            short contentHeight = bounds[5];
            boolean hasScrollbar = ScrollList.drawScrollBar("broMana", x + width, y + 5, height - 10);
            width += hasScrollbar ? 0 : 20;
            int itemHeight = contentHeight / ScrollList.getItemCount("broMana") - 3;
            int clip[] = BasePaint.getClip();
            BasePaint.setClip(x, y, width, height);
            for(int index = 0; index < ScrollList.getItemCount("broMana"); index++)
            {
                int offset = ScrollList.getItemOffset("broMana", index);
                if(offset + itemHeight - scrollOffset > 0 && offset - scrollOffset <= height)
                {
                    boolean selected = ScrollList.getSelected("broMana") == index && masterPending == 0;
                    TipDialog.drawFramedBox(5, x, y + offset - scrollOffset, width, itemHeight);
                    int rowY = (y - scrollOffset) + offset;
                    String name = bondNames[currentMode][index];
                    String title = bondTitles[currentMode][index];
                    byte level = bondLevels[currentMode][index];
                    String detail = bondGender[currentMode][index] != 0 ? Localizer.getText(221, "di_\u7537", null) : Localizer.getText(222, "di_\u5973", null);
                    detail = "  " + detail + " (" + title + " " + level + Localizer.getText(1586, "di_\u7ea7", null) + ")";
                    TipDialog.drawShadowText(name, x + 5, rowY + (itemHeight - fontHeight) / 2, 8321219, 0, 0);
                    TipDialog.drawShadowText(detail, (x + 15 + BasePaint.getStringWidth(name)) - 5, rowY + (itemHeight - fontHeight) / 2, 3381657, 0, 0);
                    if(selected)
                        TipDialog.drawFramedBox(3, x - 2, rowY - 3, width + 4, itemHeight + 6);
                }
            }

            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }else
        {
            int textId = 5;
            String text = "di_\u5217\u8868\u4e3a\u7a7a";
            if(requestPending)
            {
                textId = 219;
                text = "di_\u8bf7\u6c42\u4e2d";
            }
            text = Localizer.getText(textId, text, null);
            TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
            TipDialog.drawShadowText(text, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 8321219, 0, 0);
        }
    }

    /**
     * Draws the mail screen from openMailPanel: the recipient line (getSourceTitle), the title and
     * content labels spaced by the gap formula openMailPanel uses, then the typed texts.
     */
    public static void closeMenu()
    {
        DialogUi.drawDialogPanel((short)230);
        TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
        MenuBuffer.display("mail", true);
        // gap splits the area left by three item heights into four: area height 200 and item
        // height 30 give (200 - 90)/4 = 27.
        TipDialog.drawColoredString((Localizer.getText(169, "di_\u540d\u5b57", null)) + "\uFF1A" + getSourceTitle, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + (((DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4)), 0, 3381657);
        TipDialog.drawColoredString((Localizer.getText(1661, "di_\u6807\u9898", null)) + "\uFF1A", DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + (2 * ((DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4)) + TipDialog.getItemHeight(11) + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, 0, 3381657);
        TipDialog.drawColoredString((Localizer.getText(170, "di_\u5185\u5bb9", null)) + "\uFF1A", DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + (3 * ((DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4)) + (2 * TipDialog.getItemHeight(11)) + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, 0, 3381657);
        int mailTitleX = MenuBuffer.getItemX("mail", "mail_inputTitle");
        int mailTitleY = MenuBuffer.getItemY("mail", "mail_inputTitle");
        // On platform form 3 both texts are drawn each frame with the selected field marked;
        // elsewhere only non-empty texts are drawn.
        if(BaseExt.getCurPatForm() == 3)
        {
            int x = MenuBuffer.getItemX("mail", "mail_inputCont");
            int y1Add = (fontHeight - TipDialog.getItemHeight(11)) / 2;
            int y2Add = (fontHeight - TipDialog.getItemHeight(11)) / 2;
            int y2 = MenuBuffer.getItemY("mail", "mail_inputCont");
            int halfWidth = chatHeight / 2;
            int clip[] = BasePaint.getClip();
            BasePaint.setColor(16383799);
            TipPanel.drawClippedText(mailTitle, x, mailTitleY - y1Add, (chatHeight / 2) - 10, 16383799, MenuBuffer.getSelected("mail") == 0);
            TipPanel.drawClippedText(mailContent, x, y2 - y2Add, (chatHeight / 2) - 10, 16383799, MenuBuffer.getSelected("mail") == 1);
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else
        {
            if(!mailTitle.equals(""))
                TipDialog.drawClippedText(mailTitle, mailTitleX + 5, mailTitleY + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, (chatHeight / 2) - 20, 16383799);
            if(!mailContent.equals(""))
            {
                int contX = MenuBuffer.getItemX("mail", "mail_inputCont");
                int contY = MenuBuffer.getItemY("mail", "mail_inputCont");
                TipDialog.drawClippedText(mailContent, contX + 5, contY + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, (chatHeight / 2) - 20, 16383799);
            }
        }
    }

    /**
     * Queues request 6150 with the report type byte; readRecordList handles the rows.
     */
    public static void requestBrotherBattleReportList(int dismissreward)
    {
        BaseIO.openDos("reqClanBrotherBattleReportList");
        BaseIO.writeByte("reqClanBrotherBattleReportList", (byte)dismissreward);
        byte data[] = BaseIO.dos2DataArray("reqClanBrotherBattleReportList");
        BaseIO.closeDos("reqClanBrotherBattleReportList");
        PacketBuffer.add((short)6150, data);
    }

    /**
     * Parses the fief list reply: status 0, two strings, a byte count, then per fief id, name,
     * level, title, flag, position and size in wire order; mode 3 opens the fief select panel over
     * the lord view. A non-zero status shows a warning.
     */
    public static void readLordList(String packetID)
    {
        int result = BaseIO.readByte(packetID);
        if(result == 0)
        {
            bufferText = BaseIO.readUTF(packetID);
            cityName = BaseIO.readUTF(packetID);
            int count = BaseIO.readByte(packetID);
            fiefNames = new String[count];
            fiefLevels = new byte[count];
            fiefTitles = new String[count];
            brotherFlags = new byte[count];
            fiefIds = new long[count];
            brotherPosX = new short[count];
            fiefSizes = new short[count];
            for(int i = 0; i < count; i++)
            {
                fiefIds[i] = BaseIO.readLong(packetID);
                fiefNames[i] = BaseIO.readUTF(packetID);
                fiefLevels[i] = BaseIO.readByte(packetID);
                fiefTitles[i] = BaseIO.readUTF(packetID);
                brotherFlags[i] = BaseIO.readByte(packetID);
                brotherPosX[i] = BaseIO.readShort(packetID);
                fiefSizes[i] = BaseIO.readShort(packetID);
            }

            TipDialog.setVisible(false);
            ClanBrotherData.actionMode = 3;
            BuildPanel2.initItemList(0, 3);
        }else
        {
            TipDialog.showWarning("\u6CA1\u6709\u6B64\u541B\u4E3B");
        }
    }

    /**
     * Sends nothing: copies the given lord details into the fields readReportFile fills (for
     * example bounty into cooldownTime, grade into lordClass), so the lord view can be shown
     * without a reply.
     */
    public static void sendBigRequest(String name, byte grade, long bounty, byte dismissreward, byte bread, String flyContact, String cateringContact, long h, int cum, String clan, long kick, short killKing, byte host, byte teacherGrade, long u, byte v, String vip, byte peace, short z, short merchant, short vassal)
    {
        kingName = name;
        cooldownTime = bounty;
        lordClass = grade;
        fiefType = bread;
        clanName = flyContact;
        choseText = cateringContact;
        createTime = h;
        levelValue = cum;
        lordRemark = clan;
        contribution = kick;
        bannerState = killKing;
        dismissState = host;
        battleMerit = u;
        armyFlag = v;
        armyName = vip;
        armyRank = peace;
        achieveHidden = merchant;
        lordLosses = vassal;
    }

    /**
     * The reply's first byte names the bond type readFief fills; the tables are allocated first if
     * needed.
     */
    public static void readSiegeState(String packetID)
    {
        allocateSlotsB();
        readFief(BaseIO.readByte(packetID), packetID);
    }

    /**
     * Parses list type and count, then per row an id, name, a dropped short, gender, level and
     * description into the member arrays. Types 0 and 1 add rows to choose-master; type 2 clears
     * flagOne and lays choose-member out again.
     */
    public static void readMemberList(String packetID)
    {
        byte listType = BaseIO.readByte(packetID);
        byte count = BaseIO.readByte(packetID);
        // The member arrays are allocated once with three types; clearMemberData nulls them.
        if(bondValues == null)
        {
            bondValues = new long[3][];
            memberNames = new String[3][];
            memberGenders = new byte[3][];
            memberLevels = new byte[3][];
            memberDescriptions = new String[3][];
        }
        bondValues[listType] = new long[count];
        memberNames[listType] = new String[count];
        memberGenders[listType] = new byte[count];
        memberLevels[listType] = new byte[count];
        memberDescriptions[listType] = new String[count];
        for(int i = 0; i < count; i++)
        {
            bondValues[listType][i] = BaseIO.readLong(packetID);
            memberNames[listType][i] = BaseIO.readUTF(packetID);
            BaseIO.readShort(packetID);
            memberGenders[listType][i] = BaseIO.readByte(packetID);
            memberLevels[listType][i] = BaseIO.readByte(packetID);
            memberDescriptions[listType][i] = BaseIO.readUTF(packetID);
        }

        if(listType < 2)
        {
            fillChooseList(listType);
            return;
        }else
        {
            flagOne = false;
            chooseMember();
            return;
        }
    }

    /**
     * Stores the phase 2 sub-screen and sets it up: 0 the delete list, 4 the lord view, 6 find
     * lord, 8 and 9 the text pages from responseTexts 8 and 29; other values only store it.
     */
    public static void setPanelMode(int panelMode)
    {
        subState = (byte)panelMode;
        if(subState == 0)
        {
            deleteRelation();
            return;
        }
        if(subState == 4)
        {
            resetAndRefresh(0);
            return;
        }
        if(subState == 6)
        {
            drawFindKing();
            return;
        }
        if(subState == 8)
        {
            DialogUi.showIlluDialog(DialogUi.responseTexts[8], (short)8313, null, 0);
            return;
        }
        if(subState == 9)
        {
            DialogUi.showIlluDialog(DialogUi.responseTexts[29], (short)8313, null, 0);
            return;
        } else
        {
            return;
        }
    }

    public static void clearMemberData()
    {
        ClanBrotherData.bondValues = null;
        ClanBrotherData.memberNames = null;
        ClanBrotherData.memberGenders = null;
        ClanBrotherData.memberLevels = null;
        memberDescriptions = null;
    }

    /**
     * Parses a report list reply: type, count, then id, title and flag per row into the army
     * tables, then lays the screen out again and clears armyFlagged so the rows show.
     */
    public static void readRecordList(String packetID)
    {
        allocateSlotsA();
        byte tab = BaseIO.readByte(packetID);
        byte count = BaseIO.readByte(packetID);
        armySlots[tab] = new long[count];
        cachedStringTable[tab] = new String[count];
        cachedByteTable[tab] = new byte[count];
        for(int i = 0; i < count; i++)
        {
            armySlots[tab][i] = BaseIO.readLong(packetID);
            cachedStringTable[tab][i] = BaseIO.readUTF(packetID);
            cachedByteTable[tab][i] = BaseIO.readByte(packetID);
        }

        drawArmyAct();
        armyFlagged = false;
    }

    /**
     * Tells readBrotherBattleResult what the next reply is for: 0 lays pages out, 1 fills the mail
     * chooser.
     */
    public static void setCategory(int category)
    {
        confirmState = (byte)category;
    }

    /**
     * Parses a social update: a count of kinds, where kinds 1, 2 and 4 carry a short count
     * (levelA, levelB, rank) and the rest mark saved sections pending; two flags follow. A changed
     * count sets a pending CityScreen tab, 1 for levelA or levelB and 2 for rank.
     */
    public static void readSocialUpdate(String packetID)
    {
        BaseUtil.println(Localizer.getText(1127, "di_\u8054\u7f51\u66f4\u65b0\u793e\u4ea4", null));
        byte count = BaseIO.readByte(packetID);
        for(int i = 0; i < count; i++)
        {
            byte kind = BaseIO.readByte(packetID);
            if(kind == 1)
            {
                int previousA = SaveData.getLevelA();
                SaveData.setLevelA(BaseIO.readShort(packetID));
                if(previousA != SaveData.getLevelA())
                    CityScreen.setPendingTab(1);
                continue;
            }

            if(kind == 2)
            {
                int previousB = SaveData.getLevelB();
                SaveData.setLevelB(BaseIO.readShort(packetID));
                if(previousB != SaveData.getLevelB())
                    CityScreen.setPendingTab(1);
                continue;
            }

            if(kind == 3)
            {
                SaveData.markPending(3);
                continue;
            }

            if(kind == 4)
            {
                int previousRank = SaveData.getRank();
                SaveData.setRank(BaseIO.readShort(packetID));
                if(previousRank != SaveData.getRank())
                    CityScreen.setPendingTab(2);
                continue;
            }

            if(kind == 5)
            {
                SaveData.markPending(4);
                continue;
            }

            if(kind == 6)
            {
                SaveData.markPending(2);
                continue;
            }

            if(kind == 7)
            {
                SaveData.markPending(0);
                continue;
            }

            // Kinds outside 1-8 read nothing more.
            if(kind == 8)
                SaveData.markPending(1);
        }

        SaveData.setFlagU(BaseIO.readBoolean(packetID));
        SaveData.setFlagV(BaseIO.readBoolean(packetID));
    }

    /**
     * Parses a relation add or delete reply: status and action bytes. Success with action 0 reads
     * three records and reloads brotherIds; a delete reads one record and lays the delete list out
     * again. Negative status codes -1 to -7 pick texts 1101 to 1107.
     */
    public static void readMailResult(String packetID)
    {
        byte result = BaseIO.readByte(packetID);
        byte action = BaseIO.readByte(packetID);
        TipDialog.setVisible(false);
        if(result == 0)
        {
            if(action == 0)
            {
                TipDialog.showScrollingText(Localizer.getText(1099, "di_\u63d0\u793a\u6dfb\u52a0\u6210\u529f", null), 1);
                relationPhase = 0;
                SaveData.readRecord(packetID);
                SaveData.readRecord(packetID);
                SaveData.readRecord(packetID);
                brotherIds = SaveData.getIds(lastIndex);
            } else
            {
                TipDialog.showScrollingText(Localizer.getText(1100, "di_\u63d0\u793a\u5220\u9664\u6210\u529f", null), 1);
                SaveData.readRecord(packetID);
                brotherIds = SaveData.getIds(lastIndex);
                deleteRelation();
            }
            // Scene 20 also lays the relation list out again.
            if(GameFlow.getScene() == 20)
                layoutRelation();
        } else
        {
            String message = "";
            if(result == -1)
            {
                message = Localizer.getText(1101, "di_\u63d0\u793a\u6807\u541b\u4e0d\u5728", null);
            } else if(result == -2)
            {
                message = Localizer.getText(1102, "di_\u63d0\u793a\u540d\u989d\u4e0d\u8db3", null);
            } else if(result == -3)
            {
                message = Localizer.getText(1103, "di_\u63d0\u793a\u5df2\u6709\u5173\u7cfb", null);
            } else if(result == -4)
            {
                message = Localizer.getText(1104, "di_\u63d0\u793a\u5bf9\u8c61\u81ea\u5df1", null);
            } else if(result == -5)
            {
                message = Localizer.getText(1105, "di_\u63d0\u793a\u4ec7\u4e0d\u80fdNPC", null);
            } else if(result == -6)
            {
                message = Localizer.getText(1106, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u7ed3", null);
            } else if(result == -7)
                message = Localizer.getText(1107, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u5e08", null);
            TipDialog.showScrollingText(message, 1);
        }
    }

    /**
     * Queues request 6144 with the section type; the reply arrives in readBrotherBattleResult,
     * which uses confirmState to decide what to lay out.
     */
    public static void requestSocialInfo(int type)
    {
        BaseIO.openDos("reqSocialInfo");
        BaseIO.writeByte("reqSocialInfo", (byte)type);
        byte[] data = BaseIO.dos2DataArray("reqSocialInfo");
        BaseIO.closeDos("reqSocialInfo");
        PacketBuffer.add((short)6144, data);
        lastRequestTime = 0L;
    }

    /**
     * Lays out the mail screen: clears both texts, sets the recipient label, two input fields half
     * the dialog width less 5 and send and back buttons, with the fields spaced evenly down the
     * dialog.
     */
    public static void openMailPanel(String genName)
    {
        getSourceTitle = genName;
        mailTitle = "";
        mailContent = "";
        String ids[] = {
"mail_inputTitle", "mail_inputCont", "mail_send", "mail_return"
        };
        chatHeight = DialogUi.dialogRect[2] - 10;
        chatY = DialogUi.dialogRect[5] - 10;
        int gap = (DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4;
        int titleWidth = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu("mail", true);
        CommandBuffer.add(ids[0], 11, -1, -1, "", chatHeight / 2);
        CommandBuffer.add(ids[1], 11, -1, -1, "", chatHeight / 2);
        CommandBuffer.add(ids[2], 40, 2833, 2833, "", titleWidth);
        CommandBuffer.add(ids[3], 40, 2547, 2547, "", titleWidth);
        if(MenuBuffer.addGroup("mail") == 0)
        {
            MenuBuffer.addPositionedItem("mail", ids[0], 10 + DialogUi.dialogRect[0] + BasePaint.getStringWidth("\u6807\u9898\uff1A"), DialogUi.dialogRect[4] + (2 * gap) + TipDialog.getItemHeight(11));
            MenuBuffer.addPositionedItem("mail", ids[1], 10 + DialogUi.dialogRect[0] + BasePaint.getStringWidth("\u5185\u5BB9\uff1A"), DialogUi.dialogRect[4] + (3 * gap) + (2 * TipDialog.getItemHeight(11)));
            MenuBuffer.addPositionedItem("mail", ids[2], DialogUi.dialogRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("mail", ids[3], (DialogUi.dialogRect[0] + DialogUi.dialogRect[2]) - titleWidth, DialogUi.buttonY);
        }
    }

    /**
     * The king city state reply always fills bond type 2.
     */
    public static void readKingCityState(String packetID)
    {
        allocateSlotsB();
        readFief(2, packetID);
    }

    /**
     * Nulls the bond tables; allocateSlotsB allocates them again before the next readFief.
     */
    public static void clearBattleData()
    {
        bondTable = null;
        bondNames = null;
        bondGender = null;
        bondLevels = null;
        bondTitles = null;
    }

    /**
     * Status 0 closes the tip, any other status warns with text 1108.
     */
    public static void readInviteReply(String packetID)
    {
        if(BaseIO.readByte(packetID) == 0)
        {
            TipDialog.setVisible(false);
        } else
        {
            TipDialog.showWarning(Localizer.getText(1108, "di_\u63d0\u793a\u9080\u8bf7\u5931\u8d25", null));
        }
    }

    /** Opens the chosen city (list focus, blinkState 0) or runs the king_citylist menu (blinkState 1). */
    public static void refreshCurrentPage()
    {
        // A row hands all its per-city values at buttonState to the city panel and opens it (mode
        // 2).
        if(blinkState == 0)
        {
            actionMode = 2;
            CityPanel2.applyRequestState(cityNames[buttonState], cityTitles[buttonState], byteA[buttonState], cityTags[buttonState], cityNotes[buttonState], cityCosts[buttonState], cityXs[buttonState], blinkTimes[buttonState], attrA[buttonState], attrB[buttonState], cellBounds[buttonState], cityStates[buttonState], attrC[buttonState], attrD[buttonState], cityRace[buttonState], cityFlags[buttonState], cityBonusType[buttonState], buffer[buttonState], cityTimes[buttonState], cityMarks[buttonState], false, "", (byte)-1, null, null);
            CityPanel2.setRequestTarget(cityRanks[buttonState], cityGains[buttonState], cityLimits[buttonState], cityMax[buttonState]);
            CityPanel2.showMainMenu();
        } else
        if(blinkState == 1)
            if(MenuBuffer.getSelected("king_citylist") == 0)
            {
                // The first two buttons page back or forward within 1..cityCount, removing the
                // list while the next page is asked for; the third returns to the lord view.
                if(cityIndex > 1)
                {
                    cityAllowed = true;
                    ScrollList.removeList("king_citylist");
                    requestDelete(cooldownTime, null, cityIndex - 1);
                }
            } else
            if(MenuBuffer.getSelected("king_citylist") == 1)
            {
                if(cityIndex < cityCount)
                {
                    cityAllowed = true;
                    ScrollList.removeList("king_citylist");
                    requestDelete(cooldownTime, null, cityIndex + 1);
                }
            } else
            if(MenuBuffer.getSelected("king_citylist") == 2)
            {
                MenuBuffer.removeMenu("king_citylist", true);
                ScrollList.removeList("king_citylist");
                actionMode = 0;
                drawKingInfo(defaultRole);
            }
    }

    /**
     * Handles a section reply: stores the time, reads the record, then for confirmState 0 lays out
     * the page whose section arrived (below 3 only when ExpeditionPanel.outputCount is non-zero, 3
     * page 3, 4 page 4, 5 relations), and for 1 fills the mail chooser from section 0.
     */
    public static void readBrotherBattleResult(String packetID)
    {
        lastRequestTime = BaseUtil.getCurTime();
        TipDialog.setVisible(false);
        int recordType = SaveData.readRecord(packetID);
        if(confirmState == 0)
        {
            if(recordType < 3)
            {
                if(ExpeditionPanel.outputCount != 0)
                {
                    relationPending = false;
                    layoutRelation();
                }
            } else
            if(recordType == 4)
            {
                brotherRequesting = false;
                layoutBrother(); // section 4: the member list that page 4 draws (drawMemberList2)
            } else
            if(recordType == 3)
            {
                blocked = false;
                layoutTeacherStudent(); // section 3: the teacher/student state that page 3 draws
            } else
            if(recordType == 5)
            {
                relationPending = false;
                layoutRelation();
            }
        } else
        if(confirmState == 1)
        {
            // Section 0's rows become the mail chooser's parallel arrays; with none, choiceList is
            // set to null.
            int length = SaveData.getIds(0).length;
            if(length == 0)
            {
                DialogPanel.choiceList = null;
            } else
            {
                DialogPanel.choiceList = new String[length];
                DialogPanel.dataBuffer = new byte[length];
                DialogPanel.fileBuffer = new byte[length];
                DialogPanel.enemyLoseNames = new String[length];
                for(int i = 0; i < length; i++)
                {
                    long brotherId = SaveData.getIds(0)[i];
                    DialogPanel.choiceList[i] = SaveData.getName(0, brotherId);
                    DialogPanel.dataBuffer[i] = (byte)SaveData.getKind(0, brotherId);
                    DialogPanel.fileBuffer[i] = (byte)SaveData.getCount(0, brotherId);
                    DialogPanel.enemyLoseNames[i] = SaveData.getText(0, brotherId);
                }
            }
            DialogPanel.setMailData(DialogPanel.choiceList, DialogPanel.dataBuffer, DialogPanel.fileBuffer, DialogPanel.enemyLoseNames);
            MailScreen.initMailerChooser();
            DialogPanel.loaded = false;
        }
        // With no output pending, the name in ExpeditionPanel.rewardDesc is checked against
        // section 2: a match warns with text 1098, otherwise the expedition starts. With no
        // section 2 ids nextFlag keeps its earlier value.
        if(ExpeditionPanel.outputCount == 0)
        {
            brotherIds = SaveData.getIds(2);
            if(brotherIds != null)
            {
                for(int i = 0; i < brotherIds.length; i++)
                    if(ExpeditionPanel.rewardDesc.equals(SaveData.getName(2, brotherIds[i])))
                    {
                        ExpeditionPanel.nextFlag = true;
                        break;
                    } else
                    {
                        ExpeditionPanel.nextFlag = false;
                    }

            }
            if(ExpeditionPanel.nextFlag)
            {
                TipDialog.showWarning(Localizer.getText(1098, "di_\u63d0\u793a\u65e0\u6cd5\u4ec7\u5c01", null));
            } else
            {
                ExpeditionPanel.startExpedition(null, 6, ExpeditionPanel.nodeTime, ExpeditionPanel.headerText);
                ExpeditionPanel.battlePhase = 6;
            }
        }
    }
    /**
     * Written only by finishTask (0) and setReloadFlag (1 or -1); requestTudi calls finishTask, so
     * each new lookup starts at 0.
     */
    public static byte lastState;
    /**
     * Recipient name of the chat panel, set by openChat and shown by drawChat.
     */
    public static String pendingText;
    public static int scaledMargin = screenWidth * 5 / 240;
    public static byte menuState;
    public static short[] slotValues;
    public static byte panelStage;

    /**
     * Returns the lord view to its menu (mode 0) and lays it out in the given mode.
     */
    public static void resetAndRefresh(int index) {
        actionMode = 0;
        drawKingInfo(index);
    }

    /**
     * Reads a bond list of one type: a short count, then per row id, name, a dropped short,
     * gender, level and title. The count also updates SaveData (type 0 levelA, 1 levelB, 2 rank),
     * so 5 rows of type 2 set the rank to 5. bondTable must already be allocated by
     * allocateSlotsB.
     */
    public static void readFief(int type, String streamName) {
        short count = BaseIO.readShort(streamName);
        bondTable[type] = new long[count];
        bondNames[type] = new String[count];
        bondGender[type] = new byte[count];
        bondLevels[type] = new byte[count];
        bondTitles[type] = new String[count];

        for (int i = 0; i < count; i++) {
            bondTable[type][i] = BaseIO.readLong(streamName);
            bondNames[type][i] = BaseIO.readUTF(streamName);
            BaseIO.readShort(streamName);
            bondGender[type][i] = BaseIO.readByte(streamName);
            bondLevels[type][i] = BaseIO.readByte(streamName);
            bondTitles[type][i] = BaseIO.readUTF(streamName);
        }

        if (type == 0) {
            SaveData.setLevelA(bondTable[type].length);
        } else if (type == 1) {
            SaveData.setLevelB(bondTable[type].length);
        } else if (type == 2) {
            SaveData.setRank(bondTable[type].length);
        }

        // applyFlag lets the apply tab rebuild; only a reply for currentMode rebuilds the
        // selection list and clears requestPending.
        applyFlag = true;
        if (type == currentMode) {
            requestPending = false;
            setupSelection(type);
        }
    }

    /**
     * Starts a page 4 operation in applyState: 0 clan mail, 2 army reports type 1, 4 the bond type
     * 2 list with its request, 6 the leave confirm, 8 the selected member's lookup, 10 find lord,
     * 13 text page 7.
     */
    public static void onOperation(int op) {
        applyState = (byte) op;
        int actionCode = applyState;
        if (actionCode == 0) {
            String Ops = Localizer.getText(1071, "di_\u6240\u6709\u7ed3\u62dc", null);
            openMailPanel(Ops);
        } else if (actionCode == 2) {
            setMode(1);
        } else if (actionCode == 4) {
            DialogUi.needsRepaint = true;
            setupSelection(2);
            requestPending = true;
            sendClanRequest(2);
        } else if (actionCode == 6) {
            TipDialog.showConfirm(Localizer.getText(1072, "di_\u63d0\u793a\u9000\u51fa\u7ed3\u62dc", null), 0);
        } else if (actionCode == 8) {
            int brotherIndex = ScrollList.getSelected("brother");
            // selecting oneself opens the own role panel instead of requesting info
            if (SaveData.getName(4, brotherIds[brotherIndex]).equals(PlayerData.getRoleName())) {
                GameFlow.setCurrentScene(75);
                RolePanel.setPageIndex(0);
                RolePanel.initialize();
                GameFlow.setPrevScene(GameFlow.getPrevScene());
            } else {
                requestTudi(brotherIds[brotherIndex], null);
                TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                resetAndRefresh(0);
            }
        } else if (actionCode == 10) {
            drawFindKing();
        } else if (actionCode == 13) {
            DialogUi.showTextPage(DialogUi.responseTexts[7], (short) 8860, null, 0);
        }

    }

    /**
     * Acts on the relation page's focused control: 1 opens find lord, 2 the delete list, 0 looks
     * up the selected row, 3 and 4 open text pages 8 and 29, fetching them first when missing;
     * each opening moves to phase 2.
     */
    public static void dispatchAction() {
        if (actionKind == 1) {
            setPanelMode(6);
            DialogUi.needsRepaint = true;
            phase = 2;
        } else if (actionKind == 2) {
            DialogUi.needsRepaint = true;
            setPanelMode(0);
            phase = 2;
        } else if (actionKind == 0) {
            DialogUi.needsRepaint = true;
            setPanelMode(4);
            phase = 2;
            requestTudi(brotherIds[ScrollList.getSelected("relation")], null);
            TipDialog.showLoading(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
        } else if (actionKind == 3) {
            DialogUi.needsRepaint = true;
            String[] menu = DialogUi.responseTexts;
            if (menu != null && menu[8] != null) {
                setPanelMode(8);
                phase = 2;
            } else {
                TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                DialogUi.requestPageText((byte) 8);
            }
        } else if (actionKind == 4) {
            DialogUi.needsRepaint = true;
            String[] menu = DialogUi.responseTexts;
            if (menu != null && menu[29] != null) {
                setPanelMode(9);
                phase = 2;
            } else {
                TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                DialogUi.requestPageText((byte) 29);
            }
        }

    }

    /**
     * Parses a role data reply: first byte 0 sends the rest to RecordStore when the next byte is
     * 0; otherwise a status byte, then page count, current page and the per-city rows for the city
     * list, or text 2176 on a non-zero status.
     */
    public static void readRoleData(String streamName) {
        if (BaseIO.readByte(streamName) == 0) {
            if (BaseIO.readByte(streamName) == 0) {
                RecordStore.loadRecords(streamName);
            }

            return;
        }

        if (BaseIO.readByte(streamName) == 0) {
            cityCount = BaseIO.readByte(streamName);
            cityIndex = BaseIO.readByte(streamName);
            byte count = BaseIO.readByte(streamName);
            cityCosts = new long[count];
            cityRace = new byte[count];
            cityNames = new String[count];
            cellBounds = new short[count];
            cityStates = new short[count];
            cityFlags = new byte[count];
            cityBonusType = new byte[count];
            buffer = new byte[count];
            cityXs = new int[count];
            blinkTimes = new int[count];
            attrA = new int[count];
            attrB = new int[count];
            attrC = new int[count];
            attrD = new int[count];
            cityTimes = new short[count];
            cityMarks = new short[count];
            cityTitles = new String[count];
            byteA = new byte[count];
            cityTags = new String[count];
            cityNotes = new String[count];
            cityRanks = new short[count];
            cityGains = new long[count];
            cityLimits = new int[count];
            cityMax = new int[count];

            // Field order in the loop is the wire order (cityLimits and cityMax come between attrB
            // and attrC), so it must not be regrouped by array.
            for (int i = 0; i < count; i++) {
                cityCosts[i] = BaseIO.readLong(streamName);
                cityRace[i] = BaseIO.readByte(streamName);
                cityNames[i] = BaseIO.readUTF(streamName);
                cellBounds[i] = BaseIO.readShort(streamName);
                cityStates[i] = BaseIO.readShort(streamName);
                cityFlags[i] = BaseIO.readByte(streamName);
                cityBonusType[i] = BaseIO.readByte(streamName);
                buffer[i] = BaseIO.readByte(streamName);
                cityXs[i] = BaseIO.readInt(streamName);
                blinkTimes[i] = BaseIO.readInt(streamName);
                attrA[i] = BaseIO.readInt(streamName);
                attrB[i] = BaseIO.readInt(streamName);
                cityLimits[i] = BaseIO.readInt(streamName);
                cityMax[i] = BaseIO.readInt(streamName);
                attrC[i] = BaseIO.readInt(streamName);
                attrD[i] = BaseIO.readInt(streamName);
                cityTimes[i] = BaseIO.readShort(streamName);
                cityMarks[i] = BaseIO.readShort(streamName);
                cityTitles[i] = BaseIO.readUTF(streamName);
                byteA[i] = BaseIO.readByte(streamName);
                cityTags[i] = BaseIO.readUTF(streamName);
                cityNotes[i] = BaseIO.readUTF(streamName);
                cityRanks[i] = BaseIO.readShort(streamName);
                cityGains[i] = BaseIO.readLong(streamName);
            }

            // The loading indicator is cleared and actionMode set before drawKingCityList lays out the city list, so
            // that callback sees the finished state.
            TipDialog.setLoading(false);
            actionMode = 1;
            drawKingCityList();
        } else {
            TipDialog.showMessage(Localizer.getText(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", null));
        }
    }

    /**
     * Updates the rank score and gains of the city row whose id in cityCosts matches; only the
     * first match changes, and nothing happens without a list.
     */
    public static void updateRoleScore(long roleId, short rankScore, long gains) {
        if (cityCosts != null) {
            for (int i = 0; i < cityCosts.length; ++i) {
                if (roleId == cityCosts[i]) {
                    cityRanks[i] = rankScore;
                    cityGains[i] = gains;
                    break;
                }
            }
        }

    }

    /**
     * Marks the lookup as not loaded (0).
     */
    public static void finishTask() {
        lastState = 0;
    }

    /**
     * true marks the lookup loaded (1), false failed (-1).
     */
    public static void setReloadFlag(boolean pause) {
        if (pause) {
            lastState = 1;
        } else {
            lastState = -1;
        }

    }

    public static int noIndex() {
        return -1;
    }

    /** Draws army state 2: the report list stays under the tip that updateArmyDialog polls. */
    public static void clearMenu() {
        drawArmyReportList();
    }

    /**
     * Queues request 4386: a flag byte then either the name (1) or the id (0), then the op and
     * slot bytes.
     */
    public static void requestMana(long roleId, String roleName, int roleRank, int keepSlot) {
        BaseIO.openDos("ReqActRoleRelation");
        // the target is sent either by name or by id
        if (roleName != null) {
            BaseIO.writeByte("ReqActRoleRelation", (byte) 1);
            BaseIO.writeUTF("ReqActRoleRelation", roleName);
        } else {
            BaseIO.writeByte("ReqActRoleRelation", (byte) 0);
            BaseIO.writeLong("ReqActRoleRelation", roleId);
        }

        BaseIO.writeByte("ReqActRoleRelation", (byte) roleRank);
        BaseIO.writeByte("ReqActRoleRelation", (byte) keepSlot);
        byte[] data = BaseIO.dos2DataArray("ReqActRoleRelation");
        BaseIO.closeDos("ReqActRoleRelation");
        PacketBuffer.add((short) 4386, data);
    }

    /**
     * Queues request 4388: the target by name or id, then the op byte.
     */
    public static void requestRank(long roleId, String roleName, int op) {
        BaseIO.openDos("reqActClanCtrl");
        if (roleName != null) {
            BaseIO.writeByte("reqActClanCtrl", (byte) 1);
            BaseIO.writeUTF("reqActClanCtrl", roleName);
        } else {
            BaseIO.writeByte("reqActClanCtrl", (byte) 0);
            BaseIO.writeLong("reqActClanCtrl", roleId);
        }

        BaseIO.writeByte("reqActClanCtrl", (byte) op);
        byte[] data = BaseIO.dos2DataArray("reqActClanCtrl");
        BaseIO.closeDos("reqActClanCtrl");
        PacketBuffer.add((short) 4388, data);
    }

    /**
     * Queues request 4390: the target by name or id, then the op byte.
     */
    public static void requestApply(long roleId, String roleName, int op) {
        BaseIO.openDos("ReqActBrotherCtrl");
        if (roleName != null) {
            BaseIO.writeByte("ReqActBrotherCtrl", (byte) 1);
            BaseIO.writeUTF("ReqActBrotherCtrl", roleName);
        } else {
            BaseIO.writeByte("ReqActBrotherCtrl", (byte) 0);
            BaseIO.writeLong("ReqActBrotherCtrl", roleId);
        }

        BaseIO.writeByte("ReqActBrotherCtrl", (byte) op);
        byte[] data = BaseIO.dos2DataArray("ReqActBrotherCtrl");
        BaseIO.closeDos("ReqActBrotherCtrl");
        PacketBuffer.add((short) 4390, data);
    }

    /**
     * Parses a relation result: status, code, one record and a byte choosing a bond reload (1 type
     * 0, 2 type 1). Success with code 0 or 2 shows text 1109; other codes stop loading, and code 7
     * reloads section 3 and lays page 3 out. Failures map status codes to texts, for example -6 to
     * 1113, unknown codes to 558.
     */
    public static void readRelationResult(String streamName) {
        byte result = BaseIO.readByte(streamName);
        byte code = BaseIO.readByte(streamName);

        SaveData.readRecord(streamName);
        byte data = BaseIO.readByte(streamName);
        if (data == 1) {
            readFief(0, streamName);
        } else if (data == 2) {
            readFief(1, streamName);
        }

        if (result == 0) {
            if (code != 0 && code != 2) {
                TipDialog.setLoading(false);
                if (code == 7) {
                    brotherIds = SaveData.getIds(3);
                    refreshBrotherList();
                    layoutTeacherStudent();
                }
            } else {
                TipDialog.showMessage(Localizer.getText(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", null));
            }
        } else {
            // negative result codes map to error messages
            TipDialog.showMessage(result == -1 ? Localizer.getText(1110, "di_\u63d0\u793a\u4e0d\u80fd\u5e08\u5df1", null) : (result == -2 ? Localizer.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", null) : (result == -3 ? Localizer.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null) : (result == -4 ? Localizer.getText(1111, "di_\u63d0\u793a\u5bf9\u65b9\u5c4f\u5e08", null) : (result == -5 ? Localizer.getText(1112, "di_\u63d0\u793a\u5bf9\u65b9\u5c4f\u5f92", null) : (result == -6 ? Localizer.getText(1113, "di_\u63d0\u793a\u5df2\u6709\u4e00\u5e08", null) : (result == -15 ? Localizer.getText(1114, "di_\u63d0\u793a\u5df2\u6709\u5e08\u95e8", null) : (result == -7 ? Localizer.getText(1115, "di_\u63d0\u793a\u5bf9\u65b9\u662f\u5f92", null) : (result == -8 ? Localizer.getText(1116, "di_\u63d0\u793a\u5e08\u95e8\u5df2\u6ee1", null) : (result == -9 ? Localizer.getText(1117, "di_\u63d0\u793a\u5bf9\u65b9\u67d0\u5e08", null) : (result == -10 ? Localizer.getText(1118, "di_\u63d0\u793a\u5b66\u5f92\u4e0d\u5f92", null) : (result == -12 ? Localizer.getText(1119, "di_\u63d0\u793a\u4e0d\u56fd\u4e0d\u5e08", null) : (result == -13 ? Localizer.getText(1120, "di_\u63d0\u793a\u4ec7\u4eba\u4e0d\u5e08", null) : (result == -11 ? Localizer.getText(1121, "di_\u63d0\u793a\u4e0d\u80fd\u5254\u5df1", null) : (result == -14 ? Localizer.getText(1122, "di_\u63d0\u793a\u5e08\u7ea7\u5c0f\u5f92", null) : (result == -16 ? Localizer.getText(1123, "di_\u63d0\u793a30\u7ea7\u4ee5\u4e0a", null) : (result == -17 ? Localizer.getText(1124, "di_\u63d0\u793a\u5efa\u56fd\u671f\u4e0d", null) : (result == -18 ? Localizer.getText(1125, "di_\u63d0\u793a\u5bf9\u65b9\u5728\u5efa", null) : Localizer.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null)))))))))))))))))));
        }

    }

    /**
     * Lays out the chat panel: stores the name, clears the input, and places an input field three
     * quarters of the width less 10 beside the content label with send and back buttons below.
     */
    public static void openChat(String defaultText) {
        pendingText = defaultText;
        chatInput = "";
        String[] buttons = new String[]{"chat_input", "chat_send", "chat_return"};

        chatHeight = DialogUi.panelRect[2] - 10;
        chatY = DialogUi.panelRect[5] - 10;
        int menuButtonWidth = TipDialog.scaleSize(40);
        MenuBuffer.removeMenu("chat", true);
        CommandBuffer.add(buttons[0], 11, -1, -1, "", chatHeight * 3 / 4);
        CommandBuffer.add(buttons[1], 40, 2833, 2833, "", menuButtonWidth);
        CommandBuffer.add(buttons[2], 40, 2547, 2547, "", menuButtonWidth);
        if (MenuBuffer.addGroup("chat") == 0) {
            MenuBuffer.addPositionedItem("chat", buttons[0], DialogUi.panelRect[0] + 10 + BasePaint.getStringWidth(Localizer.getText(170, "di_\u5185\u5bb9", null) + "\uff1a"), DialogUi.panelRect[4] + (DialogUi.panelRect[5] - TipDialog.itemHeight(11)) / 2);
            MenuBuffer.addPositionedItem("chat", buttons[1], DialogUi.panelRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("chat", buttons[2], DialogUi.panelRect[0] + DialogUi.panelRect[2] - TipDialog.scaleSize(40), DialogUi.buttonY);
        }

    }

    /**
     * Queues request 4880: a zero byte, then the target by name or id.
     */
    public static void requestSocial(long roleId, String roleName) {
        BaseIO.openDos("reqRoleFiefList");
        BaseIO.writeByte("reqRoleFiefList", (byte) 0);
        if (roleName != null) {
            BaseIO.writeByte("reqRoleFiefList", (byte) 1);
            BaseIO.writeUTF("reqRoleFiefList", roleName);
        } else {
            BaseIO.writeByte("reqRoleFiefList", (byte) 0);
            BaseIO.writeLong("reqRoleFiefList", roleId);
        }

        byte[] data = BaseIO.dos2DataArray("reqRoleFiefList");
        BaseIO.closeDos("reqRoleFiefList");
        PacketBuffer.add((short) 4880, data);
    }

    /**
     * Copies two values from each array into the city row whose id matches: statsA into attrA and
     * attrB, statsB into cityXs and blinkTimes, statsC into cityLimits and cityMax.
     */
    public static void updateRoleStats(long roleId, int[] statsA, int[] statsB, int[] statsC) {
        if (cityCosts != null) {
            for (int i = 0; i < cityCosts.length; ++i) {
                if (roleId == cityCosts[i]) {
                    attrA[i] = statsA[0];
                    attrB[i] = statsA[1];
                    cityXs[i] = statsB[0];
                    blinkTimes[i] = statsB[1];
                    cityLimits[i] = statsC[0];
                    cityMax[i] = statsC[1];
                    break;
                }
            }
        }

    }

    /**
     * Queues request 5120: the target by name or id, then the op byte.
     */
    public static void requestCity(long roleId, String roleName, int op) {
        BaseIO.openDos("reqCountryMemberCtrl");
        if (roleName != null) {
            BaseIO.writeByte("reqCountryMemberCtrl", (byte) 1);
            BaseIO.writeUTF("reqCountryMemberCtrl", roleName);
        } else {
            BaseIO.writeByte("reqCountryMemberCtrl", (byte) 0);
            BaseIO.writeLong("reqCountryMemberCtrl", roleId);
        }

        BaseIO.writeByte("reqCountryMemberCtrl", (byte) op);
        byte[] data = BaseIO.dos2DataArray("reqCountryMemberCtrl");
        BaseIO.closeDos("reqCountryMemberCtrl");
        PacketBuffer.add((short) 5120, data);
    }

    /**
     * Queues request 4879: the target by name or id, then the op byte (the city list page in
     * checkKingInfo and refreshCurrentPage).
     */
    public static void requestDelete(long roleId, String roleName, int op) {
        BaseIO.openDos("reqRoleCityList");
        if (roleName != null) {
            BaseIO.writeByte("reqRoleCityList", (byte) 1);
            BaseIO.writeUTF("reqRoleCityList", roleName);
        } else {
            BaseIO.writeByte("reqRoleCityList", (byte) 0);
            BaseIO.writeLong("reqRoleCityList", roleId);
        }

        BaseIO.writeByte("reqRoleCityList", (byte) op);
        byte[] data = BaseIO.dos2DataArray("reqRoleCityList");
        BaseIO.closeDos("reqRoleCityList");
        PacketBuffer.add((short) 4879, data);
    }

    /**
     * Queues request 4384 for a role by name or id, resetting the layout mode to 0 and the lookup
     * state to pending; readReportFile handles the reply.
     */
    public static void requestTudi(long roleId, String roleName) {
        setResultCode(0);
        BaseIO.openDos("reqRoleInfo");
        if (roleName != null) {
            BaseIO.writeByte("reqRoleInfo", (byte) 1);
            BaseIO.writeUTF("reqRoleInfo", roleName);
        } else {
            BaseIO.writeByte("reqRoleInfo", (byte) 0);
            BaseIO.writeLong("reqRoleInfo", roleId);
        }

        byte[] data = BaseIO.dos2DataArray("reqRoleInfo");
        BaseIO.closeDos("reqRoleInfo");
        PacketBuffer.add((short) 4384, data);
        finishTask();
    }

    /**
     * For each army report row whose id equals the id read, reads one string into armyTitles and
     * marks cachedByteTable 1, so the reply carries one string per matching row.
     */
    public static void readTextEntries(String streamName) {
        long roleId = BaseIO.readLong(streamName);

        for (int i = 0; i < armySlots.length; ++i) {
            for (int j = 0; j < armySlots[i].length; ++j) {
                if (armySlots[i][j] == roleId) {
                    armyTitles[i][j] = BaseIO.readUTF(streamName);
                    cachedByteTable[i][j] = 1;
                }
            }
        }

    }

    /**
     * Parses a fief result: status, code, message, then per code a record and/or a type 2 bond
     * list. Success with code 0 shows text 1109, other codes stop loading; a failure shows the
     * message from the reply.
     */
    public static void readFiefResult(String streamName) {
        byte result = BaseIO.readByte(streamName);
        byte code = BaseIO.readByte(streamName);
        String msg = BaseIO.readUTF(streamName);
        if (code == 1) {
            SaveData.readRecord(streamName);
            allocateSlotsB();
            readFief(2, streamName);
        } else if (code == 2) {
            SaveData.readRecord(streamName);
        } else if (code == 3) {
            allocateSlotsB();
            readFief(2, streamName);
        }

        if (result == 0) {
            if (code == 0) {
                TipDialog.showMessage(Localizer.getText(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", null));
            } else {
                TipDialog.setLoading(false);
            }
        } else {
            TipDialog.showMessage(msg);
        }

    }

    // members RecordStore uses
    // RecordStore.notifyChanged: the lord's city list (reqRoleCityList, 4879)
    public static void request(long roleId, String roleName, int op) {
        requestDelete(roleId, roleName, op);
    }
    // end of members RecordStore uses

    // members ClanBrotherData's own callers use (clan-mail)
    /**
     * Lays out the relation page of the main menu (pages 0-2 and 5, drawn by drawRelation): the
     * "relation" list over the brother ids inside bgRect, with the back button (btnRectA) at the
     * right and the page's action button (btnRectB, or altRect) at the left of the row below it.
     * Rows of relation code 2 hold two lines of text, as in deleteRelation.
     */
    public static void layoutRelation() {
        // Buttons sit 5 above bgRect's bottom: bgRect y 60, height 250 and button 30 give y 275,
        // and the list height 250 - 30 - 15 = 205.
        int buttonHeight = TipDialog.getItemHeight(40);
        int backWidth = TipDialog.getItemWidth(40);
        int buttonY = bgRect[1] + bgRect[3] - buttonHeight - 5;
        btnRectA = new short[]{(short) (bgRect[0] + bgRect[2] - backWidth - 5), (short) buttonY, (short) backWidth, (short) buttonHeight};
        btnRectB = new short[]{(short) (bgRect[0] + 5), (short) buttonY, (short) TipDialog.getItemWidth(41), (short) TipDialog.getItemHeight(41)};
        altRect = new short[]{(short) (bgRect[0] + 5), (short) buttonY, (short) backWidth, (short) buttonHeight};
        // Section 2 rows take two font lines plus 6, so font 15 gives 36.
        int itemSize = lastCode == 2 ? fontHeight * 2 + 6 : 30;
        ScrollList.removeList("relation");
        if (ScrollList.addList("relation", new short[]
                {
                        (short) (bgRect[0] + 5),
                        (short) (bgRect[1] + 5),
                        (short) (bgRect[2] - 30),
                        (short) (bgRect[3] - buttonHeight - 15)
                }) == 0 && brotherIds != null) {
            for (int i = 0; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("relation", itemSize);
            }
        }
    }

    /** The list pages (0-2 and 5) are the relation layout. */
    public static void initListPage() {
        layoutRelation();
    }

    /** Confirm on a list page acts on the focused row or button, as its fire key does. */
    public static void confirmListPage() {
        dispatchAction();
    }

    /** Confirm on the teacher/student page (3) runs its tab action, as its menu does. */
    public static void confirmSecondaryPage() {
        handleTabAction();
    }

    /** Confirm on the member (brother) page (4) runs its stage action, as its menu does. */
    public static void confirmTertiaryPage() {
        handleStageAction();
    }

    /** The saved ids of the relation type being deleted changed: reload them and lay the list out again. */
    public static void refreshRelations() {
        brotherIds = SaveData.getIds(relationType);
        deleteRelation();
    }

    /** Reloads the brother ids (save slot 3) and lays the brother page out again. */
    public static void refreshBrotherList() {
        brotherIds = SaveData.getIds(3);
        layoutBrother();
    }

    /** Army state 2: a tip over the report list; 0 once it is answered. */
    public static int updateArmyDialog() {
        return TipDialog.pollAction() >= 0 ? 0 : -1;
    }

    /** Selects the tab of the shimenMana panel that chooseDisciple laid out. */
    public static void setChoiceState(int state) {
        TagPanels.selectItem("shimenMana", state);
    }
    // end of members ClanBrotherData's own callers use

    // members BattleScreen uses (ChoiceHandler's lord-info view)
    /** Draws the lord-info view once its request has loaded (as applyState 8 does). */
    public static void runChoice() {
        if (getMenuId() == 1) {
            dispatchActionMode();
        }
    }
    // end of members BattleScreen uses

    // members TopListScreen uses
    /**
     * Country and army ids of the lord whose details are shown (beside clanName and armyName);
     * TopListScreen.resetDetailState zeroes them with the other detail fields before each request.
     */
    public static long countryId;
    /**
     * Read together with countryId for the lord shown.
     */
    public static long armyId;
    // end of members TopListScreen uses
}
