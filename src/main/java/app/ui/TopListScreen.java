/*
 * Runs the ranking screen. It has a top strip of five tabs (role, general, country, army and an
 * internal list), and each tab has its own sub-tab strip, a paged scroll list and a row of back,
 * previous, page-input and next buttons. Each frame, updateScreen and drawScreen switch on
 * screenState: 1 is the list, and every other value hands over to a detail view opened from a list
 * row. In the list, updateTopList compares the strip's selection with tabIndex and runs that tab's
 * setup method when they differ, otherwise its update method, which may return 0 to close. Pages
 * are requested through the request*Rank methods and stored by the matching read*Rank method,
 * which clears the sub-tab's loading flag and rebuilds its rows; all of this state lives in static
 * fields shared by the methods.
 */
package app.ui;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.GameFlow;
import app.data.GameState;
import app.data.GeneralStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.net.PacketBuffer;
import app.charge.ShareDialog;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.RolePanel;

/**
 * Every member is static. enterTopList (or open) has to run before any update or draw call,
 * because it creates frameRect, panelRect, headerRect and the button rectangles that those methods
 * read.
 */
public class TopListScreen {
    /**
     * Focus among the general tab's controls: 0 back, 1 previous page, 2 page input, 3 next page,
     * 4 the list. activateGeneralAction treats 5 the same as 4, and drawGeneralList highlights the
     * buttons from this value.
     */
    public static int famousTab;
    /**
     * For each country rank type, one string per row; MapView.getCountryCode turns it into the
     * icon drawn beside the country name. Filled by readCountryRankData.
     */
    public static String[][] iconNames;
    /**
     * Row count of the last general page read for rank type 0, used by rebuildGeneralRows.
     * listCountB holds the count for type 1 and feeds buildGeneralRows.
     */
    public static int listCountA;
    /**
     * Index into countryTitles for each row of the last type 0 country page. Unlike countryIds,
     * this array and the other flat per-type arrays (cityCounts, techScores, memberCounts,
     * winCounts, winRates) hold only one page of one type, and each read of that type replaces
     * them.
     */
    public static byte[] titleIndexes;
    public static int listCountB;
    /**
     * City count per row of the last type 0 country page, drawn as the value on the first country
     * sub-tab.
     */
    public static short[] cityCounts;
    /**
     * Selected row of the general list; activateGeneralAction reads it when a row is opened.
     */
    public static int generalRowIndex;
    /**
     * Tech value per row of the last type 1 country page.
     */
    public static short[] techScores;
    /**
     * Member count per row of the last type 2 country page.
     */
    public static int[] memberCounts;
    /**
     * Focus among the country tab's controls, numbered like famousTab. setupCountryTab starts it
     * on 4 so that the list has focus.
     */
    public static int countryTab;
    /**
     * Win count per row of the last type 3 country page.
     */
    public static int[] winCounts;
    /**
     * Selected country sub-tab, 0 to 3. setupCountryTab sets -1, and the next updateCountryTab
     * turns that into 0 and then loads or rebuilds the page.
     */
    public static int countryIndex;
    /**
     * Win rate per row of the last type 3 country page, stored as a signed byte and drawn with a
     * percent sign.
     */
    public static byte[] winRates;
    /**
     * For each army rank type (0 or 1), {page count, current page}. armyIds, armyNames and
     * armyWins are indexed by the same type and then by row.
     */
    public static short[][] armyHeaders;
    public static int countryRowIndex;
    /**
     * Army id per row; activateArmyAction passes the selected one to ArmyScreen2.requestArmyInfo.
     */
    public static long[][] armyIds;
    public static String[][] armyNames;
    /**
     * Merit value per army row; for the player's own army, drawCountryDetail also shows it.
     */
    public static long[][] armyWins;
    /**
     * {page count, current page} for the internal list. That list has a single rank type, so this
     * is one flat array rather than one per type.
     */
    public static short[] internalHeader;
    /**
     * Focus among the army tab's controls, numbered like famousTab.
     */
    public static int armyTab;
    /**
     * Name per row of the last internal page. When a row is opened, it is compared with the
     * player's own role name.
     */
    public static String[] internalNames;
    /**
     * Selected army sub-tab: 0 or 1, or -1 right after setupArmyTab.
     */
    public static int armyIndex;
    public static long[] internalScores;
    /**
     * Row count of the last type 0 army page, used by rebuildArmyRows. armyCountB is the type 1
     * count, used by buildArmyRows.
     */
    public static int armyCountA;
    /**
     * The player's own position, read with the last type 0 internal page and shown after the label
     * in drawInternalList's header.
     */
    public static long myInternalRank;
    public static int armyCountB;
    public static int armyRowIndex;
    /**
     * Size of the frame drawn by drawCountryDetail. setupCountryDetail sets it to the dialog's
     * content size minus 10 pixels.
     */
    public static short contentWidth;
    public static short contentHeight;
    /**
     * Focus inside the detail overlay: 0 the scrolling text, 1 the menu that holds the return
     * button.
     */
    public static int detailFocus;
    /**
     * Chooses the label set used by drawCountryDetail. When true, it adds a notice line and shows
     * armyWins of the selected row as the merit value.
     */
    public static boolean ownArmy;
    /**
     * Text measured by setupCountryDetail for the scroll range. Both branches there set it to
     * ArmyScreen2.armyDeclaration.
     */
    public static String declarationText;
    /**
     * List bounds computed by setupInternalTab. They are kept because rebuildInternalRows removes
     * and re-creates the internal list on every rebuild.
     */
    public static short[] internalRect;
    /**
     * Selected internal sub-tab. Only 0 exists; -1 follows setupInternalTab until the first
     * update.
     */
    public static int internalIndex;
    /**
     * {x, y, width, height} of the whole dialog, from DialogUi.computeDialogLayout. Button
     * positions are measured from its right and bottom edges.
     */
    public static short[] frameRect;
    /**
     * Focus among the internal tab's controls, numbered like roleSelection, so back is 4 and the
     * list is 0.
     */
    public static int internalTab;
    /**
     * The part of the panel below the title image. Sub-tab strips and list bounds are measured
     * from it.
     */
    public static short[] headerRect;
    /**
     * Army sub-tab to show when the army tab is first set up; -1 means none. updateTopList resets
     * it to -1 after the first request.
     */
    public static int initialTab;
    /**
     * For each role rank type, {page count, current page}, read by readRoleRankData.
     */
    public static short[][] roleHeaders;
    /**
     * Stays 0 while the army tab's first request is still due. updateTopList sends that request
     * and then sets 1, so later visits to the army tab send nothing until setArmyLoadState(0) is
     * called.
     */
    public static int armyLoadState;
    /**
     * For each role rank type, the names on the loaded page. activateRoleAction compares the
     * selected name with the player's own.
     */
    public static String[][] roleNameLists;
    /**
     * Which view is active: 1 the list, 2 another lord's info, 3 general detail, 4 army info, 5
     * detail overlay, 6 own country view, 7 own role info. updateScreen and drawScreen both switch
     * on it.
     */
    public static byte screenState;
    /**
     * For each role rank type, the score per row, drawn after the name. A non-null entry counts as
     * cached data in updateRoleTab.
     */
    public static long[][] roleScores;
    /**
     * The dialog inset by 25 pixels on each side and cut off above the button row. The top tab
     * strip uses exactly this area.
     */
    public static short[] panelRect;
    /**
     * For each role rank type, the player's own rank as read with the page, shown in
     * drawRoleList's header.
     */
    public static int[] roleRankNumbers;
    /**
     * Key of the top tab strip in TagPanels. The tab update methods also select items in it to
     * move to a neighbouring top tab.
     */
    public static String topListKey = "toplist";
    /**
     * For each role rank type, the long that readRoleRankData reads right after the row count.
     */
    public static long[] roleTimestamps;
    /**
     * Cleared whenever a button press starts. updateTopList runs the focused control's action only
     * when this is 0 and TipDialog reports press state 2.
     */
    public static int dialogState;
    /**
     * For each general rank type, {page count, current page}. The draw methods use [1] to number
     * the rows.
     */
    public static short[][] generalHeaders;
    /**
     * Top tab whose setup last ran. -1 makes the next updateTopList run the setup for whichever
     * tab the strip has selected.
     */
    public static int tabIndex;
    /**
     * Id per general row. It names each row's aura sprite, so every general keeps its own
     * animation.
     */
    public static long[][] generalSpriteIds;
    public static String[][] generalNames;
    /**
     * {x, y, width, height} of the previous-page button. pageRect, nextRect and backRect use the
     * same layout; initLayout, initRoleScreen and setupInternalTab all recompute them.
     */
    public static int[] prevRect;
    public static byte[][] generalLevels;
    public static int[] nextRect;
    /**
     * Aura value per general row. A positive value is turned into a sprite by
     * DialogUi.getAuraSprite.
     */
    public static short[][] generalStars;
    public static int[] backRect;
    /**
     * Portrait icon id per general row. It is drawn in the list and passed to GeneralManager when
     * a row is opened.
     */
    public static short[][] generalIcons;
    public static int[] pageRect;
    /**
     * Value per general row that GeneralStore.getTitle turns into the title text.
     */
    public static byte[][] generalRanks;
    /**
     * Flag per general row, passed on to GeneralManager.showGeneral.
     */
    public static boolean[][] generalFlags;
    /**
     * First of the stats per general row. Sub-tab 0 draws it beside image 2013, and it is passed
     * to GeneralManager.
     */
    public static short[][] generalWins;
    /**
     * Selected role sub-tab, 0 to 3. It also picks the share target in buildRoleRows and the rank
     * label in drawRoleList.
     */
    public static int roleIndex;
    public static short[][] generalDraws;
    /**
     * Focus among the role tab's controls, numbered differently from the other tabs: 0 the list, 1
     * previous page, 2 page input, 3 next page, 4 back. internalTab uses the same numbering.
     */
    public static int roleSelection;
    public static short[][] generalFirsts;
    public static short[][] generalSeconds;
    /**
     * Row that gets the highlight frame in the general, country and army lists, decoded each frame
     * from ScrollList.processInput.
     */
    public static int listCursor;
    public static short[][] generalThirds;
    /**
     * Victory count per row of the last type 1 general page, as a flat array replaced on each type
     * 1 read.
     */
    public static short[] generalVictories;
    /**
     * Selected row in the role and internal lists. It decides which row is highlighted and which
     * name is opened.
     */
    public static int rankRowIndex;
    public static byte[] generalWinRates;
    /**
     * For each country rank type, {page count, current page}.
     */
    public static short[][] countryHeaders;
    /**
     * Role list bounds, set by initRoleScreen; drawRoleList also uses them to frame the empty-list
     * message.
     */
    public static short[] listRect;
    /**
     * The player's own country rank for each country rank type, shown in drawCountryList's header.
     */
    public static int[] countryRanks;
    /**
     * Country id per row for each type. activateCountryAction compares it with the player's
     * country id, and buildCountryRows counts its rows from it.
     */
    public static long[][] countryIds;
    /**
     * Selected general sub-tab: 0 or 1, or -1 right after setupGeneralTab.
     */
    public static int generalTab;
    public static String[][] countryNames;
    /**
     * Two icon ids per top tab, in the tab order that updateTopList dispatches on: 0 role, 1
     * general, 2 country, 3 army, 4 internal.
     */
    public static final short[][] tabIcons;
    public static int rowPadding;
    /**
     * ScrollList keys, one for each tab's list. The sub-tab strips use literal keys in the setup
     * methods instead.
     */
    public static String roleListKey;
    /**
     * Height of every list row. The role, army and internal lists use the font height plus 10; the
     * general and country tabs use at least 60 pixels.
     */
    public static int rowHeight;
    /**
     * Page requested when a sub-tab is first shown without cached data.
     */
    public static int defaultPage;
    /**
     * One flag per role sub-tab, true while a page request is outstanding. It blocks further page
     * requests, shows the busy glass and switches the empty-list text to the loading message.
     */
    public static boolean[] roleLoading;
    public static String generalListKey;
    public static boolean[] generalLoading;
    public static String countryListKey;
    public static boolean[] countryLoading;
    /**
     * Titles indexed by titleIndexes, appended in brackets to the names on the first country
     * sub-tab.
     */
    public static String[] countryTitles;
    public static String armyListKey;
    public static boolean[] armyLoading;
    public static String countryDetailKey;
    public static String internalListKey;
    /**
     * Single loading flag for the internal list, playing the same role as roleLoading does for
     * each role sub-tab.
     */
    public static boolean internalLoading;

    static {
        int screenScale = BaseUtil.getScreenW() * 3 / 240;
        tabIcons = new short[][]{{2363, 2362}, {2164, 2163}, {2351, 2350}, {2168, 2167}, {12302, 12302}};
        // rowPadding and rowHeight both start at one text line plus 10 pixels. rowPadding is the
        // gap between headerRect's top and each sub-tab strip.
        rowPadding = BasePaint.getFontHeight() + 10;
        roleListKey = "roletopfamous";
        rowHeight = BasePaint.getFontHeight() + 10;
        defaultPage = 1;
        roleLoading = new boolean[]{false, false, false, false};
        generalListKey = "StringGenralTop";
        generalLoading = new boolean[]{false, false, false, false};
        countryListKey = "countrytop";
        countryLoading = new boolean[]{false, false, false, false};
        // Each title is looked up by numeric id with a fallback key, once when the class loads.
        // Values read into titleIndexes index this array, so they must lie in 0 to 4.
        countryTitles = new String[]{Localizer.getText(1888, "di_\u6807\u9898\u5c0f\u56fd", null),
                Localizer.getText(1889, "di_\u6807\u9898\u5019\u56fd", null), Localizer.getText(327, "di_\u516c\u56fd", null),
                Localizer.getText(328, "di_\u738b\u56fd", null), Localizer.getText(1890, "di_\u6807\u9898\u5e1d\u56fd", null)};
        armyListKey = "armyquetop";
        armyLoading = new boolean[]{false, false};
        countryDetailKey = "countrydetail";
        internalListKey = "Internaltopfamous";
        internalLoading = false;
    }

    /**
     * Sets up the role tab when the top strip switches to it. It recomputes the button row,
     * rebuilds the four-item sub-tab strip and registers the role scroll list. roleIndex becomes
     * -1, so the next updateRoleTab takes its reload path and shows a sub-tab from cache or
     * requests it.
     */
    public static void initRoleScreen() {
        rowHeight = BasePaint.getFontHeight() + 10;
        TipDialog.getItemWidth(5);
        TipDialog.getItemWidth(1);
        TipDialog.getItemHeight(8);
        int buttonWidth = TipDialog.getItemWidth(40);
        int buttonHeight = TipDialog.getItemHeight(40);
        int leftMargin = TipDialog.getItemWidth(41);
        // Four button slots share the frame width minus 50 pixels of inset and the left margin,
        // and the rest is split into four gaps. For example, an 800-pixel frame with a 40-pixel
        // margin and 100-pixel buttons gives (800 - 50 - 40 - 400) / 4 = 77.
        int spacing = (frameRect[2] - 50 - leftMargin - buttonWidth * 4) / 4;
        short headerTop = headerRect[1];
        DialogUi.prepareLayout();
        // The button row sits 15 pixels above the frame's bottom edge.
        int buttonY = frameRect[1] + frameRect[3] - 15 - buttonHeight;
        short panelLeft = panelRect[0];
        prevRect = new int[]{panelRect[0] + leftMargin + spacing, buttonY, buttonWidth, buttonHeight};
        // The page widget can be wider or narrower than a button. It is centred in the second slot
        // by half the width difference, and vertically by half the height difference.
        pageRect = new int[]{prevRect[0] + spacing + buttonWidth + (buttonWidth - DialogUi.getWideButtonsWidth()) / 2,
                prevRect[1] + (buttonHeight - DialogUi.getButtonHeight()) / 2, DialogUi.getWideButtonsWidth(),
                DialogUi.getButtonHeight()};
        nextRect = new int[]{pageRect[0] + spacing + buttonWidth, prevRect[1], buttonWidth, buttonHeight};
        // The back button is anchored 25 pixels in from the frame's right edge instead of
        // following the other slots.
        backRect = new int[]{frameRect[0] + frameRect[2] - 25 - buttonWidth, prevRect[1], buttonWidth, buttonHeight};
        // roleIndex -1 makes the next updateRoleTab treat the sub-tab as changed and fetch or
        // rebuild it.
        roleIndex = -1;
        listCursor = 0;
        // Clearing the page-input text keeps a number typed on another tab from being taken as a
        // page request here.
        BaseInput.clearText("compage");
        // The strip is removed first so that re-entering the tab does not keep old items. Items
        // are added only when addTag reports that it created the strip.
        TagPanels.removeTag("TopList_RoleInfo_Horizol");
        short[] tagRect = new short[4];
        tagRect[0] = (short) (headerRect[0] + 5);
        tagRect[1] = (short) (headerRect[1] + rowPadding);
        tagRect[2] = (short) (headerRect[2] - 10);
        tagRect[3] = (short) (headerRect[3] - rowPadding);
        if (TagPanels.addTag("TopList_RoleInfo_Horizol", tagRect)) {
            short[][] icons = {{10273, 10273}, {10274, 10274}, {10275, 10275}, {10276, 10276}};
            String[] labels = {"\u58f0\u671b", "\u53d1\u5c55", "\u519b\u4e8b", "\u57ce\u6c60"};
            for (int i = 0; i < 4; i++) {
                // Icons and labels are paired by index. The four-item and one-item strips use
                // style 45; the two-item strips use 47.
                TagPanels.addStyledItem("TopList_RoleInfo_Horizol", icons[i], labels[i], true, (byte) 45);
            }
            TagPanels.layoutItems("TopList_RoleInfo_Horizol");
        }
        // The list starts to the right of the sub-tab strip (item width 45 plus 20 pixels) and
        // below its top by rowPadding plus 10.
        short[] bounds = new short[4];
        bounds[0] = (short) (headerRect[0] + TipDialog.getItemWidth(45) + 20);
        bounds[1] = (short) (headerRect[1] + rowPadding + 10);
        bounds[2] = (short) (headerRect[2] - 20 - TipDialog.getItemWidth(47) - 30);
        bounds[3] = (short) (headerRect[3] - rowPadding - 20);
        listRect = bounds;
        // Removing before adding gives an empty list; rows are appended once data arrives.
        ScrollList.removeList(roleListKey);
        ScrollList.addList(roleListKey, listRect);
    }

    /**
     * Fills the general list with listCountB fixed-height items (the row count of the last type 1
     * page) and selects the first. Only item heights are stored here; drawGeneralList paints the
     * rows from the data arrays.
     */
    public static void buildGeneralRows() {
        ScrollList.clearItems(generalListKey);
        int count = listCountB;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize(generalListKey, rowHeight);
        }
        ScrollList.setSelected(generalListKey, 0);
    }

    /**
     * Fills the army list with armyCountB items, the row count of the last type 1 army page, and
     * selects the first.
     */
    public static void buildArmyRows() {
        ScrollList.clearItems(armyListKey);
        int count = armyCountB;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize(armyListKey, rowHeight);
        }
        ScrollList.setSelected(armyListKey, 0);
    }

    /**
     * Fills the country list with one item per id cached for the current sub-tab, or with none
     * when that sub-tab has not been read, and selects the first item.
     */
    public static void buildCountryRows() {
        ScrollList.clearItems(countryListKey);
        int count;
        if (countryIds != null && countryIds[countryIndex] != null) {
            count = countryIds[countryIndex].length;
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize(countryListKey, rowHeight);
        }
        ScrollList.setSelected(countryListKey, 0);
    }

    /**
     * Fills the role list with one item per cached name of sub-tab roleIndex and selects the
     * first; roleIndex has to be 0 to 3 here. It also points the share dialog at a target chosen
     * by sub-tab: 0 shareDesc, 2 shareImage, 3 shareLinkUrl, anything else an empty string.
     */
    public static void buildRoleRows() {
        ScrollList.clearItems(roleListKey);
        if (roleNameLists != null && roleNameLists[roleIndex] != null) {
            for (int i = 0; i < roleNameLists[roleIndex].length; i++) {
                ScrollList.appendItemSize(roleListKey, rowHeight);
            }
        }
        ScrollList.setSelected(roleListKey, 0);
        if (roleIndex == 0) {
            ShareDialog.setShareTarget(ShareDialog.shareDesc);
        } else if (roleIndex == 2) {
            ShareDialog.setShareTarget(ShareDialog.shareImage);
        } else if (roleIndex == 3) {
            ShareDialog.setShareTarget(ShareDialog.shareLinkUrl);
        } else {
            ShareDialog.setShareTarget("");
        }
    }

    /**
     * Same as buildGeneralRows, but sized from listCountA, the row count of the last type 0 page.
     */
    public static void rebuildGeneralRows() {
        ScrollList.clearItems(generalListKey);
        int count = listCountA;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize(generalListKey, rowHeight);
        }
        ScrollList.setSelected(generalListKey, 0);
    }

    /**
     * Same as buildArmyRows, but sized from armyCountA, the row count of the last type 0 army
     * page.
     */
    public static void rebuildArmyRows() {
        ScrollList.clearItems(armyListKey);
        int count = armyCountA;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize(armyListKey, rowHeight);
        }
        ScrollList.setSelected(armyListKey, 0);
    }

    /**
     * Lays out the dialog and the top tab strip when the screen is entered. It resets tabIndex to
     * -1 so the next updateTopList runs the selected tab's setup.
     */
    public static void initLayout() {
        // The title image's height is reserved at the top of the panel before headerRect starts.
        int titleHeight = BaseRes.getResHeight(1876, 0);
        short[] layout = DialogUi.computeDialogLayout();
        frameRect = layout;
        short[] panel = new short[4];
        // The panel is inset 25 pixels from each side of the frame, so its width is the frame
        // width minus 50.
        panel[0] = (short) (layout[0] + 25);
        int contentY = DialogUi.contentY;
        panel[1] = (short) (layout[1] + contentY);
        panel[2] = (short) (frameRect[2] - 50);
        // The panel stops above the button row: the button height plus 23 pixels is taken off
        // along with the content offset.
        panel[3] = (short) (frameRect[3] - contentY - (TipDialog.getItemHeight(40) + 23));
        panelRect = panel;
        // headerRect sits 5 pixels inside the panel and below the title image. For example, a
        // panel at y 100 with a 30-pixel title gives a header top of 135.
        headerRect = new short[]{(short) (panel[0] + 5), (short) (panel[1] + 5 + titleHeight), (short) (panel[2] - 3),
                (short) (panel[3] - 3 - titleHeight)};
        TagPanels.removeTag(topListKey);
        short[] tagRect = new short[4];
        tagRect[0] = panelRect[0];
        tagRect[1] = panelRect[1];
        tagRect[2] = panelRect[2];
        tagRect[3] = panelRect[3];
        TagPanels.addTag(topListKey, tagRect);
        // The five top tabs carry icons only, with no labels. Their order is the tabIndex order
        // that the update and draw methods dispatch on.
        for (int i = 0; i < 5; i++) {
            TagPanels.addStyledItem(topListKey, tabIcons[i], null, false, (byte) 43);
        }
        dialogState = 0;
        tabIndex = -1;
        int buttonWidth = TipDialog.getItemWidth(40);
        int buttonHeight = TipDialog.getItemHeight(40);
        int leftMargin = TipDialog.getItemWidth(41);
        // initRoleScreen and setupInternalTab recompute this same button layout, so changing it
        // here alone leaves those tabs with the old positions.
        int spacing = (frameRect[2] - 50 - leftMargin - buttonWidth * 4) / 4;
        int buttonY = frameRect[1] + frameRect[3] - 15 - buttonHeight;
        short panelLeft = panelRect[0];
        prevRect = new int[]{panelRect[0] + leftMargin + spacing, buttonY, buttonWidth, buttonHeight};
        pageRect = new int[]{prevRect[0] + spacing + buttonWidth + (buttonWidth - DialogUi.getWideButtonsWidth()) / 2,
                prevRect[1] + (buttonHeight - DialogUi.getButtonHeight()) / 2, DialogUi.getWideButtonsWidth(),
                DialogUi.getButtonHeight()};
        nextRect = new int[]{pageRect[0] + spacing + buttonWidth, prevRect[1], buttonWidth, buttonHeight};
        backRect = new int[]{frameRect[0] + frameRect[2] - 25 - buttonWidth, prevRect[1], buttonWidth, buttonHeight};
    }

    /**
     * Handles one frame of input for the army tab. Returns -1 to stay, 1 after key 4 on sub-tab 0
     * moves the top strip to tab 2, or activateArmyAction's result when key 65536 activates the
     * focused control (0 from back closes the list). Afterwards it loads the sub-tab if it changed
     * and applies a typed page number.
     */
    public static int updateArmyTab() {
        // Captured before the sub-tab strip sees input, so a change made by the strip or by keys 8
        // and 4 reaches the reload block below.
        int previousIndex = armyIndex;
        int before = TagPanels.getSelectedIndex("TopList_ArmyQueInfo_Horizol");
        TagPanels.handleInput("TopList_ArmyQueInfo_Horizol", 3);
        int after = TagPanels.getSelectedIndex("TopList_ArmyQueInfo_Horizol");
        // Only an actual change in the strip's selection overrides armyIndex, so the key handling
        // below can still move it.
        if (before != after) {
            armyIndex = after;
        }
        // A pointer on a button only moves focus and starts the press. The button's action runs
        // later from updateTopList, once TipDialog reports press state 2.
        if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
            armyTab = 1;
            dialogState = 0;
            TipDialog.beginPress(prevRect[0], prevRect[1], prevRect[2], prevRect[3]);
        } else if (BaseInput.isPointerAction(1, pageRect[0], pageRect[1], pageRect[2], pageRect[3])) {
            armyTab = 2;
            dialogState = 0;
            TipDialog.beginPress(pageRect[0], pageRect[1], pageRect[2], pageRect[3]);
        } else if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
            armyTab = 3;
            dialogState = 0;
            TipDialog.beginPress(nextRect[0], nextRect[1], nextRect[2], nextRect[3]);
        } else if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
            armyTab = 0;
            dialogState = 0;
            TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            armyTab = 0;
            dialogState = 0;
            TipDialog.markPress();
        } else {
            // Key 8 steps to the next sub-tab. From the last one (1) it selects top tab 0 instead.
            if (BaseInput.isSingleKeyPressed(8)) {
                if (armyIndex == 1) {
                    TagPanels.selectItem(topListKey, 0);
                    BaseInput.clearState();
                } else {
                    armyIndex++;
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(4)) {
                // Key 4 on sub-tab 0 moves the top strip to tab 2 and returns at once, skipping
                // the list input and the reload below.
                if (armyIndex == 0) {
                    TagPanels.selectItem(topListKey, 2);
                    return 1;
                }
                armyIndex--;
                BaseInput.clearState();
            }
            // Keys 2 and 1 walk the buttons only while the list (focus 4) does not have focus. Key
            // 2 steps 1, 2, 3, 0 and then into the list; key 1 steps 0, 3, 2, 1 and then into the
            // list.
            if (armyTab != 4) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (armyTab == 3) {
                        armyTab = 0;
                    } else if (armyTab == 0) {
                        armyTab = 4;
                    } else if (armyTab == 1) {
                        armyTab = 2;
                    } else if (armyTab == 2) {
                        armyTab = 3;
                    } else {
                        armyTab++;
                    }
                    BaseInput.clearState();
                } else {
                    if (BaseInput.isSingleKeyPressed(65536)) {
                        return activateArmyAction();
                    }
                    if (BaseInput.isSingleKeyPressed(1)) {
                        if (armyTab == 0) {
                            armyTab = 3;
                        } else if (armyTab == 1) {
                            armyTab = 4;
                        } else if (armyTab == 3) {
                            armyTab = 2;
                        } else if (armyTab == 2) {
                            armyTab = 1;
                        } else {
                            armyTab--;
                        }
                        BaseInput.clearState();
                    }
                }
            }
            // The code below reads processInput's result as follows. 10000 or more activates row
            // value - 10000. A value equal to the item count means past the last row. -1 means
            // above the first row. -100 or less selects row -value - 100 with list focus. Any
            // other value is the row under the cursor.
            listCursor = ScrollList.processInput(armyListKey, 3);
            armyRowIndex = ScrollList.getSelected(armyListKey);
            if (ScrollList.getItemCount(armyListKey) != 0) {
                // Example: 10003 opens row 3. Focus is set to 4 first so that activateArmyAction
                // takes its row branch.
                if (listCursor >= 10000) {
                    listCursor -= 10000;
                    armyTab = 4;
                    activateArmyAction();
                } else if (listCursor == ScrollList.getItemCount(armyListKey)) {
                    if ((listCursor = ScrollList.getItemCount(armyListKey) - 1) == ScrollList.getItemCount(armyListKey) - 1) {
                        armyTab = 1;
                    }
                } else if (listCursor == -1) {
                    listCursor = 0;
                    armyTab = 0;
                } else if (listCursor <= -100) {
                    listCursor = -listCursor - 100;
                    armyTab = 4;
                }
            }
        }
        int currentIndex = armyIndex;
        // Reload block. When the sub-tab changed, or is still -1 from setupArmyTab, it shows
        // cached rows if that type has been read. Otherwise it clears the list, marks it loading
        // and requests defaultPage.
        if (previousIndex != currentIndex || currentIndex == -1) {
            if (armyIndex == -1) {
                armyIndex = 0;
            }
            if (armyNames != null && armyNames[armyIndex] != null) {
                armyLoading[armyIndex] = false;
                // Type 0 rows are sized from armyCountA, type 1 rows from armyCountB.
                if (armyIndex == 0) {
                    rebuildArmyRows();
                } else {
                    buildArmyRows();
                }
            } else {
                ScrollList.clearItems(armyListKey);
                armyLoading[armyIndex] = true;
                requestCorpsRank(armyIndex, defaultPage);
            }
        }
        // A page typed in the page-input box is applied only when it is all digits, differs from
        // the current page, no request is out, and it lies in 1 to page count. For example, with 5
        // pages and page 2 shown, typing 4 requests page 4 and clears the text; typing 7 is left
        // unapplied.
        String text = BaseInput.getText("compage");
        if (!text.equals("") && BaseUtil.isDigital(text)) {
            if (armyHeaders != null && armyHeaders[armyIndex] != null && !text.equals("" + armyHeaders[armyIndex][1])
                    && !armyLoading[armyIndex]) {
                int page = BaseUtil.intValue(text);
                if (page >= 1 && page <= armyHeaders[armyIndex][0]) {
                    ScrollList.clearItems(armyListKey);
                    requestCorpsRank(armyIndex, page);
                    armyLoading[armyIndex] = true;
                    BaseInput.clearText("compage");
                }
            }
        }
        // The busy glass stays up until readArmyRankData clears the flag.
        if (armyLoading[armyIndex]) {
            TipDialog.showGlass();
        }
        return -1;
    }

    /**
     * One frame of the detail overlay that drawCountryDetail paints, reached through screenState
     * 5. Returns 0 to go back to the list and -1 to stay. Focus 0 scrolls the text; focus 1 drives
     * the one-button menu made by setupCountryDetail.
     */
    public static int updateCountryDetail() {
        // A 0 from the shared dialog update closes the overlay before any of its own input is
        // read.
        if (DialogUi.updateDialog() == 0) {
            return 0;
        }
        String key = countryDetailKey;
        // Focus moves from the text to the menu when the scroll area reports 2, or when entry 3 of
        // the scroll cache's state is at least entry 7 while the text has focus.
        if (VerticalScrollCache.handleInput(key, detailFocus == 0 ? 3 : 2) == 2
                || VerticalScrollCache.getState(key)[3] >= VerticalScrollCache.getState(key)[7] && detailFocus == 0) {
            detailFocus = 1;
            BaseInput.clearState();
        }
        // Key 1 on the first menu item hands focus back to the scrolling text.
        if (detailFocus == 1 && MenuBuffer.getSelected(key) == 0 && BaseInput.isSingleKeyPressed(1)) {
            detailFocus = 0;
            BaseInput.clearState();
        }
        // Keys 131072 and 262144 jump to the first and the last menu item. setupCountryDetail adds
        // one item, so both select item 0.
        if (BaseInput.isSingleKeyPressed(131072)) {
            detailFocus = 1;
            TipDialog.markPress();
            MenuBuffer.setSelected(key, 0);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            detailFocus = 1;
            TipDialog.markPress();
            MenuBuffer.setSelected(key, MenuBuffer.getItemCount(key) - 1);
            BaseInput.clearState();
        }
        // A menu result ending in 2 while item 0, the return button, is selected closes the
        // overlay.
        if (MenuBuffer.runMenu(key, detailFocus != 1 ? 2 : 3).endsWith("2") && MenuBuffer.getSelected(key) == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * The country tab's frame of input, laid out like updateArmyTab but with four sub-tabs. Key 8
     * on sub-tab 3 selects top tab 3. Key 4 on sub-tab 0 selects top tab 1 and returns 2. A -1
     * from the list only resets the cursor, without moving focus.
     */
    public static int updateCountryTab() {
        int previousIndex = countryIndex;
        int before = TagPanels.getSelectedIndex("TopList_CountryInfo_Horizol");
        TagPanels.handleInput("TopList_CountryInfo_Horizol", 3);
        int after = TagPanels.getSelectedIndex("TopList_CountryInfo_Horizol");
        if (before != after) {
            countryIndex = after;
            // A strip selection of -1 falls back to sub-tab 0.
            if (after == -1) {
                countryIndex = 0;
            }
        }
        if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
            countryTab = 1;
            dialogState = 0;
            TipDialog.beginPress(prevRect[0], prevRect[1], prevRect[2], prevRect[3]);
        } else if (BaseInput.isPointerAction(1, pageRect[0], pageRect[1], pageRect[2], pageRect[3])) {
            countryTab = 2;
            dialogState = 0;
            TipDialog.beginPress(pageRect[0], pageRect[1], pageRect[2], pageRect[3]);
        } else if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
            countryTab = 3;
            dialogState = 0;
            TipDialog.beginPress(nextRect[0], nextRect[1], nextRect[2], nextRect[3]);
        } else if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
            countryTab = 0;
            dialogState = 0;
            TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            countryTab = 0;
            dialogState = 0;
            TipDialog.markPress();
        } else {
            if (BaseInput.isSingleKeyPressed(8)) {
                if (countryIndex == 3) {
                    TagPanels.selectItem(topListKey, 3);
                } else {
                    countryIndex++;
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(4)) {
                if (countryIndex == 0) {
                    TagPanels.selectItem(topListKey, 1);
                    return 2;
                }
                countryIndex--;
                BaseInput.clearState();
            }
            if (countryTab != 4) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (countryTab == 3) {
                        countryTab = 0;
                    } else if (countryTab == 0) {
                        countryTab = 4;
                    } else if (countryTab == 1) {
                        countryTab = 2;
                    } else if (countryTab == 2) {
                        countryTab = 3;
                    } else {
                        countryTab++;
                    }
                    BaseInput.clearState();
                } else {
                    // Input is cleared before activation so the key does not act again in the view
                    // that opens.
                    if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        return activateCountryAction();
                    }
                    if (BaseInput.isSingleKeyPressed(1)) {
                        if (countryTab == 0) {
                            countryTab = 3;
                        } else if (countryTab == 1) {
                            countryTab = 4;
                        } else if (countryTab == 3) {
                            countryTab = 2;
                        } else if (countryTab == 2) {
                            countryTab = 1;
                        } else {
                            countryTab--;
                        }
                        // This branch clears only the key event, where the other branches clear
                        // the whole input state.
                        BaseInput.clearKeyEvent();
                    }
                }
            }
            listCursor = ScrollList.processInput(countryListKey, 3);
            countryRowIndex = ScrollList.getSelected(countryListKey);
            if (ScrollList.getItemCount(countryListKey) != 0) {
                if (listCursor >= 10000) {
                    listCursor -= 10000;
                    countryTab = 4;
                    activateCountryAction();
                } else if (listCursor == ScrollList.getItemCount(countryListKey)) {
                    if ((listCursor = ScrollList.getItemCount(countryListKey) - 1) == ScrollList.getItemCount(countryListKey) - 1) {
                        countryTab = 1;
                    }
                } else if (listCursor == -1) {
                    listCursor = 0;
                } else if (listCursor <= -100) {
                    listCursor = -listCursor - 100;
                    countryTab = 4;
                }
            }
        }
        int currentIndex = countryIndex;
        if (previousIndex != currentIndex || currentIndex == -1) {
            if (countryIndex == -1) {
                countryIndex = 0;
            }
            // Rows are rebuilt from cache when the sub-tab's names are present. Otherwise the page
            // is requested and the list waits empty with the loading flag set.
            if (countryNames != null && countryNames[countryIndex] != null) {
                countryLoading[countryIndex] = false;
                buildCountryRows();
            } else {
                ScrollList.clearItems(countryListKey);
                countryLoading[countryIndex] = true;
                requestCountryRank(countryIndex, defaultPage);
            }
        }
        String text = BaseInput.getText("compage");
        if (!text.equals("") && BaseUtil.isDigital(text)) {
            // Same page-typing rules as the army tab, checked against this sub-tab's header and
            // loading flag.
            if (countryHeaders != null && countryHeaders[countryIndex] != null
                    && !text.equals("" + countryHeaders[countryIndex][1]) && !countryLoading[countryIndex]) {
                int page = BaseUtil.intValue(text);
                if (page >= 1 && page <= countryHeaders[countryIndex][0]) {
                    ScrollList.clearItems(countryListKey);
                    requestCountryRank(countryIndex, page);
                    countryLoading[countryIndex] = true;
                    BaseInput.clearText("compage");
                }
            }
        }
        if (countryLoading[countryIndex]) {
            TipDialog.showGlass();
        }
        return -1;
    }

    /**
     * The general tab's frame of input, with two sub-tabs. Key 8 on sub-tab 1 selects top tab 2.
     * Key 4 on sub-tab 0 (or -1) selects top tab 0 and returns 1. Key 65536 returns
     * activateGeneralAction's result. The focus cycle and list decoding follow updateArmyTab,
     * except that -1 from the list keeps focus where it is.
     */
    public static int updateGeneralTab() {
        int previousTab = generalTab;
        int before = TagPanels.getSelectedIndex("TopList_FamousGeneralInfo_Horizol");
        TagPanels.handleInput("TopList_FamousGeneralInfo_Horizol", 3);
        int after = TagPanels.getSelectedIndex("TopList_FamousGeneralInfo_Horizol");
        if (before != after) {
            generalTab = after;
            // A strip selection of -1 falls back to sub-tab 0.
            if (after == -1) {
                generalTab = 0;
            }
        }
        if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
            famousTab = 1;
            dialogState = 0;
            TipDialog.beginPress(prevRect[0], prevRect[1], prevRect[2], prevRect[3]);
        } else if (BaseInput.isPointerAction(1, pageRect[0], pageRect[1], pageRect[2], pageRect[3])) {
            famousTab = 2;
            dialogState = 0;
            TipDialog.beginPress(pageRect[0], pageRect[1], pageRect[2], pageRect[3]);
        } else if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
            famousTab = 3;
            dialogState = 0;
            TipDialog.beginPress(nextRect[0], nextRect[1], nextRect[2], nextRect[3]);
        } else if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
            famousTab = 0;
            dialogState = 0;
            TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            famousTab = 0;
            dialogState = 0;
            TipDialog.markPress();
        } else {
            if (BaseInput.isSingleKeyPressed(8)) {
                if (generalTab == 1) {
                    TagPanels.selectItem(topListKey, 2);
                } else {
                    generalTab++;
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(4)) {
                if (generalTab == 0 || generalTab == -1) {
                    TagPanels.selectItem(topListKey, 0);
                    return 1;
                }
                generalTab--;
                BaseInput.clearState();
            }
            if (famousTab != 4) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (famousTab == 3) {
                        famousTab = 0;
                    } else if (famousTab == 0) {
                        famousTab = 4;
                    } else {
                        famousTab++;
                    }
                    BaseInput.clearState();
                } else {
                    if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        return activateGeneralAction();
                    }
                    if (BaseInput.isSingleKeyPressed(1)) {
                        if (famousTab == 0) {
                            famousTab = 3;
                        } else if (famousTab == 1) {
                            famousTab = 4;
                        } else {
                            famousTab--;
                        }
                        BaseInput.clearState();
                    }
                }
            }
            listCursor = ScrollList.processInput(generalListKey, 3);
            generalRowIndex = ScrollList.getSelected(generalListKey);
            if (ScrollList.getItemCount(generalListKey) != 0) {
                if (listCursor >= 10000) {
                    listCursor -= 10000;
                    famousTab = 4;
                    activateGeneralAction();
                } else if (listCursor == ScrollList.getItemCount(generalListKey)) {
                    if ((listCursor = ScrollList.getItemCount(generalListKey) - 1) == ScrollList.getItemCount(generalListKey) - 1) {
                        famousTab = 1;
                    }
                } else if (listCursor == -1) {
                    listCursor = 0;
                } else if (listCursor <= -100) {
                    listCursor = -listCursor - 100;
                    famousTab = 4;
                }
            }
        }
        int currentTab = generalTab;
        if (previousTab != currentTab || currentTab == -1) {
            if (generalTab == -1) {
                generalTab = 0;
            }
            // A sub-tab that is still loading also takes the rebuild path, so switching back to it
            // sends no second request. rebuildGeneralRows sizes the list from listCountA in both
            // cases.
            if (generalNames != null && generalNames[generalTab] != null || generalLoading[generalTab]) {
                generalLoading[generalTab] = false;
                rebuildGeneralRows();
            } else {
                ScrollList.clearItems(generalListKey);
                requestGeneralRank(generalTab, defaultPage);
                generalLoading[generalTab] = true;
            }
        }
        String text = BaseInput.getText("compage");
        if (!text.equals("") && BaseUtil.isDigital(text)) {
            if (generalHeaders != null && generalHeaders[generalTab] != null
                    && !text.equals("" + generalHeaders[generalTab][1]) && !generalLoading[generalTab]) {
                int page = BaseUtil.intValue(text);
                if (page >= 1 && page <= generalHeaders[generalTab][0]) {
                    ScrollList.clearItems(generalListKey);
                    requestGeneralRank(generalTab, page);
                    // The loading flag is set only for sub-tabs 0 and 1, the two this tab has.
                    if (generalTab == 0) {
                        generalLoading[generalTab] = true;
                    } else if (generalTab == 1) {
                        generalLoading[generalTab] = true;
                    }
                    BaseInput.clearText("compage");
                }
            }
        }
        // The glass is shown only for sub-tabs 0 and 1 while their page is loading.
        if (generalTab == 0 && generalLoading[generalTab] || generalTab == 1 && generalLoading[generalTab]) {
            TipDialog.showGlass();
        }
        return -1;
    }

    /**
     * The internal tab's frame of input. There is one sub-tab, so most of the work is the button
     * row and the list. Unlike the army, country and general tabs, a strip change is handled at
     * once and previousIndex is taken afterwards. Returns 1 when key 4 leaves for top tab 3,
     * activateInternalAction's result on key 65536 (0 for back), and -1 otherwise.
     */
    public static int updateInternalTab() {
        int before = TagPanels.getSelectedIndex("TopList_Internal_Horizol");
        TagPanels.handleInput("TopList_Internal_Horizol", 3);
        int after = TagPanels.getSelectedIndex("TopList_Internal_Horizol");
        if (before != after) {
            internalIndex = after;
            if (after == -1) {
                internalIndex = 0;
            }
            // A fetch is sent only when no scores are held and none is pending; otherwise the list
            // is rebuilt from what is held.
            if (internalScores == null && !internalLoading) {
                ScrollList.clearItems(internalListKey);
                requestInternalRank(internalIndex, 1);
                internalLoading = true;
            } else {
                rebuildInternalRows();
            }
        }
        int previousIndex = internalIndex;
        // Buttons and keys are read only while no press is in progress.
        if (TipDialog.getPressState() == 0) {
            if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
                internalTab = 1;
                dialogState = 0;
                TipDialog.beginPress(prevRect[0], prevRect[1], prevRect[2], prevRect[3]);
            } else if (BaseInput.isPointerAction(1, pageRect[0], pageRect[1], pageRect[2], pageRect[3])) {
                internalTab = 2;
                dialogState = 0;
                TipDialog.beginPress(pageRect[0], pageRect[1], pageRect[2], pageRect[3]);
            } else if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
                internalTab = 3;
                dialogState = 0;
                TipDialog.beginPress(nextRect[0], nextRect[1], nextRect[2], nextRect[3]);
            } else if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                // On this tab back is focus 4, and a key 262144 shortcut focuses it the same way.
                internalTab = 4;
                dialogState = 0;
                TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                internalTab = 4;
                dialogState = 0;
                TipDialog.markPress();
            } else {
                if (BaseInput.isSingleKeyPressed(8)) {
                    // With a single sub-tab, key 8 on it selects top tab 1.
                    if (internalIndex == 0) {
                        TagPanels.selectItem(topListKey, 1);
                    } else {
                        internalIndex++;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(4)) {
                    // Key 4 on sub-tab 0 selects top tab 3 and returns at once.
                    if (internalIndex > 0) {
                        internalIndex--;
                    } else if (internalIndex == 0) {
                        TagPanels.selectItem(topListKey, 3);
                        BaseInput.clearState();
                        return 1;
                    }
                }
                // Buttons are walked only while the list (focus 0) does not have focus. Key 2
                // moves right up to back (4); key 1 moves left down to 0, which hands focus to the
                // list.
                if (internalTab != 0) {
                    if (BaseInput.isSingleKeyPressed(2)) {
                        if (internalTab < 4) {
                            internalTab++;
                        }
                        BaseInput.clearState();
                    } else {
                        if (BaseInput.isSingleKeyPressed(65536)) {
                            return activateInternalAction();
                        }
                        if (BaseInput.isSingleKeyPressed(1)) {
                            if (internalTab > 0) {
                                internalTab--;
                            }
                            BaseInput.clearState();
                        }
                    }
                }
                listCursor = ScrollList.processInput(internalListKey, 3);
                rankRowIndex = ScrollList.getSelected(internalListKey);
                if (ScrollList.getItemCount(internalListKey) != 0) {
                    // 10000 or more opens row value - 10000 with list focus, as on the other tabs.
                    if (listCursor >= 10000) {
                        listCursor -= 10000;
                        internalTab = 0;
                        activateInternalAction();
                    } else if (listCursor == ScrollList.getItemCount(internalListKey)) {
                        if ((listCursor = ScrollList.getItemCount(internalListKey) - 1) == ScrollList.getItemCount(internalListKey) - 1) {
                            internalTab = 1;
                        }
                    } else if (listCursor == -1) {
                        listCursor = 0;
                    } else if (listCursor <= -100) {
                        listCursor = -listCursor - 100;
                        internalTab = 0;
                    }
                } else if (internalTab == 0) {
                    internalTab = 4;
                }
            }
        }
        int currentIndex = internalIndex;
        if (previousIndex != currentIndex || currentIndex == -1) {
            if (internalIndex == -1) {
                internalIndex = 0;
            }
            // Same fetch-or-rebuild rule as for a strip change above.
            if (internalScores == null && !internalLoading) {
                ScrollList.clearItems(internalListKey);
                requestInternalRank(internalIndex, 1);
                internalLoading = true;
            } else {
                rebuildInternalRows();
            }
        }
        String text = BaseInput.getText("compage");
        if (!text.equals("") && BaseUtil.isDigital(text)) {
            // Page typing here is checked against internalHeader and internalLoading.
            if (internalHeader != null
                    && !text.equals("" + internalHeader[1]) && !internalLoading) {
                int page = BaseUtil.intValue(text);
                if (page >= 1 && page <= internalHeader[0]) {
                    ScrollList.clearItems(internalListKey);
                    requestInternalRank(internalIndex, page);
                    internalLoading = true;
                    BaseInput.clearText("compage");
                }
            }
        }
        if (internalLoading) {
            TipDialog.showGlass();
        }
        return -1;
    }

    /**
     * The role tab's frame of input, structured like updateInternalTab but with four sub-tabs,
     * each with its own cache. Key 8 on sub-tab 3 selects top tab 1. Key 4 on sub-tab 0 selects
     * top tab 3 and returns 1. Key 65536 returns activateRoleAction's result.
     */
    public static int updateRoleTab() {
        int before = TagPanels.getSelectedIndex("TopList_RoleInfo_Horizol");
        TagPanels.handleInput("TopList_RoleInfo_Horizol", 3);
        int after = TagPanels.getSelectedIndex("TopList_RoleInfo_Horizol");
        if (before != after) {
            roleIndex = after;
            if (after == -1) {
                roleIndex = 0;
            }
            // Cached scores or a pending request lead to a rebuild. Only a sub-tab that is unread
            // and idle sends requestRoleRank for page 1.
            if (roleScores != null && roleScores[roleIndex] != null || roleLoading[roleIndex]) {
                buildRoleRows();
            } else {
                ScrollList.clearItems(roleListKey);
                requestRoleRank(roleIndex, 1);
                roleLoading[roleIndex] = true;
            }
        }
        // Taken after the strip handling, so only the key changes below reach the reload block.
        int previousIndex = roleIndex;
        if (TipDialog.getPressState() == 0) {
            if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
                roleSelection = 1;
                dialogState = 0;
                TipDialog.beginPress(prevRect[0], prevRect[1], prevRect[2], prevRect[3]);
            } else if (BaseInput.isPointerAction(1, pageRect[0], pageRect[1], pageRect[2], pageRect[3])) {
                roleSelection = 2;
                dialogState = 0;
                TipDialog.beginPress(pageRect[0], pageRect[1], pageRect[2], pageRect[3]);
            } else if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
                roleSelection = 3;
                dialogState = 0;
                TipDialog.beginPress(nextRect[0], nextRect[1], nextRect[2], nextRect[3]);
            } else if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                roleSelection = 4;
                dialogState = 0;
                TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                roleSelection = 4;
                dialogState = 0;
                TipDialog.markPress();
            } else {
                if (BaseInput.isSingleKeyPressed(8)) {
                    if (roleIndex == 3) {
                        TagPanels.selectItem(topListKey, 1);
                    } else {
                        roleIndex++;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(4)) {
                    if (roleIndex > 0) {
                        roleIndex--;
                    } else if (roleIndex == 0) {
                        TagPanels.selectItem(topListKey, 3);
                        BaseInput.clearState();
                        return 1;
                    }
                }
                if (roleSelection != 0) {
                    // Key 2 moves focus right up to back (4); key 1 moves it left, down to the
                    // list at 0.
                    if (BaseInput.isSingleKeyPressed(2)) {
                        if (roleSelection < 4) {
                            roleSelection++;
                        }
                        BaseInput.clearState();
                    } else {
                        if (BaseInput.isSingleKeyPressed(65536)) {
                            return activateRoleAction();
                        }
                        if (BaseInput.isSingleKeyPressed(1)) {
                            if (roleSelection > 0) {
                                roleSelection--;
                            }
                            BaseInput.clearState();
                        }
                    }
                }
                listCursor = ScrollList.processInput(roleListKey, 3);
                rankRowIndex = ScrollList.getSelected(roleListKey);
                if (ScrollList.getItemCount(roleListKey) != 0) {
                    // Row activation, clamping at the end and the -100 encoding work as in
                    // updateInternalTab, with focus values 0 for the list and 1 for previous page.
                    if (listCursor >= 10000) {
                        listCursor -= 10000;
                        roleSelection = 0;
                        activateRoleAction();
                    } else if (listCursor == ScrollList.getItemCount(roleListKey)) {
                        if ((listCursor = ScrollList.getItemCount(roleListKey) - 1) == ScrollList.getItemCount(roleListKey) - 1) {
                            roleSelection = 1;
                        }
                    } else if (listCursor == -1) {
                        listCursor = 0;
                    } else if (listCursor <= -100) {
                        listCursor = -listCursor - 100;
                        roleSelection = 0;
                    }
                } else if (roleSelection == 0) {
                    roleSelection = 4;
                }
            }
        }
        int currentIndex = roleIndex;
        if (previousIndex != currentIndex || currentIndex == -1) {
            if (roleIndex == -1) {
                roleIndex = 0;
            }
            if (roleScores != null && roleScores[roleIndex] != null || roleLoading[roleIndex]) {
                buildRoleRows();
            } else {
                ScrollList.clearItems(roleListKey);
                requestRoleRank(roleIndex, 1);
                roleLoading[roleIndex] = true;
            }
        }
        String text = BaseInput.getText("compage");
        // Page typing follows the same rules as the other tabs, checked against this sub-tab's
        // header and loading flag.
        if (!text.equals("") && BaseUtil.isDigital(text)) {
            if (roleHeaders != null && roleHeaders[roleIndex] != null && !text.equals("" + roleHeaders[roleIndex][1])
                    && !roleLoading[roleIndex]) {
                int page = BaseUtil.intValue(text);
                if (page >= 1 && page <= roleHeaders[roleIndex][0]) {
                    ScrollList.clearItems(roleListKey);
                    requestRoleRank(roleIndex, page);
                    roleLoading[roleIndex] = true;
                    BaseInput.clearText("compage");
                }
            }
        }
        if (roleLoading[roleIndex]) {
            TipDialog.showGlass();
        }
        return -1;
    }

    /**
     * One frame of the list view. A 0 from DialogUi.checkNewsReturn closes it at once. While no
     * press is in progress, it runs the current tab's update if the strip still shows tabIndex; on
     * a new selection it stores it and runs that tab's setup. When a press completes (state 2) and
     * dialogState is 0, the focused control's action for the current tab runs and its result is
     * returned.
     */
    public static int updateTopList() {
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int pressState = TipDialog.getPressState();
        int result = -1;
        if (pressState == 0) {
            // The top strip takes input before the tab does, so a switch is seen in the same
            // frame.
            TagPanels.handleInput(topListKey, 2);
            int selected = TagPanels.getSelectedIndex(topListKey);
            if (selected == tabIndex) {
                if (tabIndex == 0) {
                    result = updateRoleTab();
                } else if (tabIndex == 1) {
                    result = updateGeneralTab();
                } else if (tabIndex == 2) {
                    result = updateCountryTab();
                } else if (tabIndex == 3) {
                    result = updateArmyTab();
                } else if (tabIndex == 4) {
                    result = updateInternalTab();
                }
                // A 0 from a tab means close, and dialogState is cleared with it.
                if (result == 0) {
                    dialogState = 0;
                }
            } else {
                tabIndex = selected;
                if (selected == 0) {
                    initRoleScreen();
                } else if (selected == 1) {
                    setupGeneralTab();
                } else if (selected == 2) {
                    setupCountryTab();
                } else if (selected == 3) {
                    setupArmyTab();
                    // The army tab's first visit sends one request for initialTab: type 0 on page
                    // 1, or type 1 after switching armyIndex and marking it loading. Setting load
                    // state 1 and initialTab -1 keeps this from repeating on later visits, and
                    // that also happens when initialTab was neither 0 nor 1.
                    if (armyLoadState == 0) {
                        if (initialTab == 0) {
                            requestCorpsRank(0, 1);
                        } else if (initialTab == 1) {
                            armyIndex = 1;
                            ScrollList.clearItems(armyListKey);
                            armyLoading[1] = true;
                            requestCorpsRank(1, 1);
                        }
                        setArmyLoadState(1);
                        setInitialTab(-1);
                    }
                } else if (selected == 4) {
                    setupInternalTab();
                }
            }
        }
        // State 2 marks a completed press. The action chosen is the one matching the focus set
        // when the press began.
        if (pressState == 2 && dialogState == 0) {
            if (tabIndex == 0) {
                return activateRoleAction();
            }
            if (tabIndex == 1) {
                return activateGeneralAction();
            }
            if (tabIndex == 2) {
                return activateCountryAction();
            }
            if (tabIndex == 3) {
                return activateArmyAction();
            }
            if (tabIndex == 4) {
                return activateInternalAction();
            }
        }
        return result;
    }

    /**
     * Top-level frame update. An open TipDialog takes all input until its update returns 0 or
     * more. Otherwise screenState picks the view. The return value is the list's or CityPanel's
     * result, 0 from the lord view when its menu gives 0, -1 from the detail overlay while it
     * stays open, and -1 otherwise.
     */
    public static int updateScreen() {
        if (TipDialog.showing) {
            if (TipDialog.update() >= 0) {
                TipDialog.showing = false;
            }
        } else {
            if (screenState == 1) {
                return updateTopList();
            }
            if (screenState == 2) {
                // For the lord view, 0 closes, -1 finishes the lookup task, and 1 goes back to the
                // list once no lookups are pending.
                int result = ClanBrotherData.getMenuId();
                if (result == 0) {
                    return 0;
                }
                if (result == -1) {
                    ClanBrotherData.finishTask();
                } else if (result == 1 && ClanBrotherData.getPendingCount() == 0) {
                    screenState = 1;
                }
            } else if (screenState == 3) {
                if (GeneralManager.updateInput().equals("comGeneral_return")) {
                    screenState = 1;
                }
            } else if (screenState == 4) {
                // Both 0 and 1 from the army info view return to the list.
                int result = ArmyScreen2.updateArmyInfo();
                if (result == 0) {
                    screenState = 1;
                } else if (result == 1) {
                    screenState = 1;
                }
            } else if (screenState == 5) {
                // The overlay returns 0 when it closes; any other value is passed out while it
                // stays open.
                int result = updateCountryDetail();
                if (result != 0) {
                    return result;
                }
                screenState = 1;
            } else if (screenState == 6) {
                // Nothing in this branch leaves state 6.
                ArmyScreen2.updateCountryView();
            } else if (screenState == 7) {
                return CityPanel.updateRoleInfo();
            }
        }
        return -1;
    }

    /**
     * Setting 0 makes the next switch to the army tab send its first request again.
     */
    public static void setArmyLoadState(int state) {
        armyLoadState = state;
    }

    /**
     * Sub-tab the army tab opens on. 0 or 1 preselects it in setupArmyTab and decides the first
     * request; -1 leaves both alone.
     */
    public static void setInitialTab(int tab) {
        initialTab = tab;
    }

    /**
     * Selects a top tab from outside. tabIndex is reset first, so updateTopList runs the tab's
     * setup even when that tab was already showing.
     */
    public static void selectTab(int index) {
        tabIndex = -1;
        TagPanels.selectItem(topListKey, index);
    }

    /**
     * Paints one row of country sub-tab 0: rank number, framed flag icon, name with its title in
     * brackets, and city count. Selected rows use the first palette colour, others a fixed colour.
     * The rank is the row index plus ten rows for each earlier page: row 3 on page 2 is 3 + (2 -
     * 1) * 10 + 1 = 14.
     */
    public static void drawCountryScaleRow(int index, int x, int y, int width, int height) {
        int color;
        if (ScrollList.getSelected(countryListKey) == index) {
            color = DialogUi.paletteColors[0];
        } else {
            color = 8321219;
        }
        // The icon comes from the row's icon name through MapView.getCountryCode, passed to
        // TipDialog.getIconOrDefault.
        short icon = TipDialog.getIconOrDefault(MapView.getCountryCode(iconNames[0][index]), 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int fontHeight = BasePaint.getFontHeight();
        // The digit strip holds ten glyphs, so a tenth of its width is one glyph and digitsWidth
        // spans three. With a 200-pixel strip, a glyph is 20 pixels and digitsWidth is 60.
        int digitsWidth = BaseRes.getResWidth(10368, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10368, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        // The digit clips are limited vertically to the current clip, so a half-scrolled row does
        // not paint outside the list.
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        int rank = index + (countryHeaders[countryIndex][1] - 1) * 10 + 1;
        // Each digit is clipped out of a strip of ten glyphs ordered 1..9, 0.
        if (rank < 10) {
            // A single digit sits in the middle of the three glyph slots. For rank 7 with 20-pixel
            // glyphs, slotX = left + 20 and the strip is drawn 6 * 20 = 120 pixels left of it, so
            // glyph 7 shows through the one-glyph clip.
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            rank--;
            BaseRes.drawPng(10368, slotX - rank * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            // Two digits start half a glyph in, so the pair is centred. For rank 14, the tens
            // digit 1 draws the strip at slotX, and the ones digit 4 shifts it 3 glyphs left at
            // the next slot.
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            // Three digits fill the slots from the left. A zero tens or ones digit maps to the
            // strip's last glyph, index 9, so rank 105 uses indexes 0, 9 and 4.
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            if (tens == 0) {
                tens = 9;
            } else {
                tens--;
            }
            BaseRes.drawPng(10368, tensX - tens * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        // The caller's clip is restored before the rest of the row is drawn.
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = left + (10 + digitsWidth);
        // Image 9005 is drawn 5 pixels left of the icon as its backing, centred on its own height.
        BaseRes.drawPng(9005, iconX - 5, (height - BaseRes.getResHeight(9005, 0)) / 2 + y, 0);
        BaseRes.drawPng(icon, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (10 + iconWidth);
        // A name wider than a fixed reference string scrolls through ScrollText inside that width
        // minus 10. The ScrollText key uses the row index modulo 10, so rows 3 and 13 share one
        // scroll state.
        if (BasePaint.getStringWidth(countryNames[0][index] + "(" + countryTitles[titleIndexes[index]] + ")")
                > BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            ScrollText.draw("TOPLISTSHOW" + index % 10, countryNames[0][index] + "(" + countryTitles[titleIndexes[index]] + ")",
                    nameX, y + (height - fontHeight) / 2,
                    BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipDialog.drawText(countryNames[0][index] + "(" + countryTitles[titleIndexes[index]] + ")", nameX,
                    (height - fontHeight) / 2 + y, 0, color);
        }
        // The value column starts a fixed width after the name, so values line up whatever the
        // name length.
        int valueX = nameX + (5 + BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09"));
        TipDialog.drawText(Localizer.getText(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", null) + ":" + cityCounts[index], valueX,
                y + (height - fontHeight) / 2, 0, color);
    }

    /**
     * Runs the focused role control. Back drops the cached role data and returns 0; everything
     * else returns -1. Previous and next request the neighbouring page unless the shown page is
     * the first or last or a request is already out. Page input opens a text box holding the
     * current page. The list opens the selected player's info.
     */
    public static int activateRoleAction() {
        if (roleSelection == 4) {
            clearRoleData();
            return 0;
        }
        if (roleSelection == 1) {
            if (roleIndex >= 0 && roleHeaders != null && roleHeaders[roleIndex] != null) {
                short page = roleHeaders[roleIndex][1];
                // page > 1 keeps previous from asking for page 0. The list is cleared so the old
                // rows disappear while the new page loads.
                if (page > 1 && !roleLoading[roleIndex]) {
                    ScrollList.clearItems(roleListKey);
                    requestRoleRank(roleIndex, page - 1);
                    roleLoading[roleIndex] = true;
                    BaseInput.clearText("compage");
                }
            }
        } else if (roleSelection == 3) {
            if (roleIndex >= 0 && roleHeaders != null && roleHeaders[roleIndex] != null) {
                short page = roleHeaders[roleIndex][1];
                // Next stops when the current page has reached the page count in
                // roleHeaders[roleIndex][0].
                if (page < roleHeaders[roleIndex][0] && !roleLoading[roleIndex]) {
                    ScrollList.clearItems(roleListKey);
                    requestRoleRank(roleIndex, page + 1);
                    roleLoading[roleIndex] = true;
                    BaseInput.clearText("compage");
                }
            }
        } else if (roleSelection == 2) {
            // The entered text is read back on later frames through the same compage key, and
            // updateRoleTab checks it against the page range.
            BaseInput.showText("compage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                    "" + roleHeaders[roleIndex][1], 0, 1, 5, 1, false);
        } else if (roleSelection == 0) {
            if (roleNameLists != null) {
                // The player's own name opens the own-role panel (state 7, scene 75) with no
                // network lookup.
                if (roleNameLists[roleIndex][rankRowIndex].equals(PlayerData.getRoleName())) {
                    screenState = 7;
                    GameFlow.setScene(75);
                    RolePanel.setPage(0);
                    RolePanel.open();
                } else {
                    // Any other name switches to state 2, blanks the lord fields with placeholders
                    // and asks ClanBrotherData to look the name up, with a notice shown while it
                    // waits.
                    screenState = 2;
                    resetDetailState();
                    ClanBrotherData.requestTudi(-1L, roleNameLists[roleIndex][rankRowIndex]);
                    ClanBrotherData.setResultCode(0);
                    TipDialog.showNotice(Localizer.getText(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", null));
                    ArmyScreen2.beginRequest();
                    ArmyScreen2.waitResponse();
                }
            }
        }
        return -1;
    }

    /**
     * Drops all cached pages, so each sub-tab requests again when it is next shown. The internal
     * header and names are not touched here, although clearRoleData drops internalScores.
     */
    public static void clearAllData() {
        clearRoleData();
        clearGeneralData();
        clearCountryData();
        clearArmyData();
    }

    /**
     * Paints one row of general sub-tab 1: rank, framed portrait, optional aura, name, level,
     * title, victories and win rate. The victories and rates come from the flat generalVictories
     * and generalWinRates arrays, which only type 1 reads fill.
     */
    public static void drawGeneralWarRow(int index, int x, int y, int width, int height) {
        int color;
        if (ScrollList.getSelected(generalListKey) == index) {
            color = DialogUi.paletteColors[0];
        } else {
            color = 8321219;
        }
        short icon = TipDialog.getIconOrDefault(generalIcons[1][index], 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int fontHeight = BasePaint.getFontHeight();
        int digitsWidth = BaseRes.getResWidth(10368, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10368, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        // Same ten-rows-per-page numbering and digit strip as drawCountryScaleRow.
        int rank = index + (generalHeaders[generalTab][1] - 1) * 10 + 1;
        if (rank < 10) {
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank - 1) * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            BaseRes.drawPng(10368, tensX - (tens == 0 ? 9 : tens - 1) * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = left + (10 + digitsWidth);
        int iconY = y + (height - iconHeight) / 2;
        // Here the frame image is offset 5 pixels up and left of the icon, instead of being
        // centred on its own height as in the other rows.
        BaseRes.drawPng(9005, iconX - 5, iconY - 5, 0);
        BaseRes.drawPng(icon, iconX, iconY, 0);
        // A positive value picks an aura sprite through DialogUi.getAuraSprite; a sprite id of 0
        // or less draws nothing.
        short aura = generalStars[1][index];
        if (aura > 0) {
            int spriteId = DialogUi.getAuraSprite(aura);
            if (spriteId > 0) {
                int spriteX = iconWidth / 2 + iconX;
                int spriteY = iconY + iconHeight / 2;
                // Each general gets its own sprite name from its id, so every row animates
                // separately. The sprite is created, repositioned, advanced and drawn every frame.
                String spriteName = "topListArmyGeneralGuanhuan_" + generalSpriteIds[1][index];
                BaseRes.newSprite(spriteName, spriteId, spriteX, spriteY);
                // playSprite is called again whenever isPlaying reports 1.
                if (1 == BaseRes.isPlaying(spriteName)) {
                    BaseRes.playSprite(spriteName, 0, -1);
                }
                BaseRes.setSpriteX(spriteName, spriteX);
                BaseRes.setSpriteY(spriteName, spriteY);
                BaseRes.runSprite(spriteName);
                BaseRes.drawSprite(spriteName, 0);
            }
        }
        int nameX = iconX + (10 + iconWidth);
        String name = generalNames[1][index];
        int textY = y + (height - fontHeight) / 2;
        BasePaint.drawString(name, nameX, textY, 0);
        TipDialog.drawText(generalNames[1][index], nameX, textY, 0, color);
        // jobX leaves room for the name and level, measured with two fixed reference strings; the
        // level text is right-aligned 5 pixels before it.
        int jobX = nameX + (5 + BasePaint.getStringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00"))
                + (5 + BasePaint.getStringWidth("99\u7ea7"));
        String levelText = generalLevels[1][index] + Localizer.getText(1586, "di_\u7ea7", null);
        TipDialog.drawText(levelText, jobX - BasePaint.getStringWidth(levelText) - 5, textY, 0, color);
        TipDialog.drawText(GeneralStore.getTitle(generalRanks[1][index]), jobX, textY, 0, color);
        int winsX = jobX + (5 + BasePaint.getStringWidth("\u56db\u5b57\u4e1a"));
        TipDialog.drawText(Localizer.getText(1886, "di_\u6807\u9898\u80dc\u5229\u6b21\u6570", null) + ":" + generalVictories[index],
                winsX, textY, 0, color);
        // The win-rate column starts after the widest victories label, measured with 10000 as the
        // value.
        int rateX = winsX + (5
                + BasePaint.getStringWidth(Localizer.getText(1886, "di_\u6807\u9898\u80dc\u5229\u6b21\u6570", null) + ":10000"));
        TipDialog.drawText(Localizer.getText(1887, "di_\u6807\u9898\u80dc\u7387", null) + ":" + generalWinRates[index] + "%", rateX,
                textY, 0, color);
    }

    /**
     * Paints one row of general sub-tab 0: rank, framed portrait, optional aura, name, level and
     * title. These are followed by three stat images (2013, 2012, 2014), each with generalWins,
     * generalDraws and generalFirsts after it, and each value is given the width of 8888 plus 5
     * before the next image.
     */
    public static void drawStrongGeneralRow(int index, int x, int y, int width, int height) {
        int selected;
        if (ScrollList.getSelected(generalListKey) == index) {
            selected = 1;
        } else {
            selected = 0;
        }
        short icon = TipDialog.getIconOrDefault(generalIcons[0][index], 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int statIconHeight = BaseRes.getResHeight(2013, 0);
        int statIconWidth = BaseRes.getResWidth(2013, 0);
        int digitsWidth = BaseRes.getResWidth(10368, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10368, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        int rank = index + (generalHeaders[generalTab][1] - 1) * 10 + 1;
        if (rank < 10) {
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank - 1) * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            BaseRes.drawPng(10368, tensX - (tens == 0 ? 9 : tens - 1) * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = left + (10 + digitsWidth);
        BaseRes.drawPng(9005, iconX - 5, (height - BaseRes.getResHeight(9005, 0)) / 2 + y, 0);
        int iconY = (height - iconHeight) / 2 + y;
        BaseRes.drawPng(icon, iconX, iconY, 0);
        short aura = generalStars[0][index];
        if (aura > 0) {
            int spriteId = DialogUi.getAuraSprite(aura);
            if (spriteId > 0) {
                int spriteX = iconWidth / 2 + iconX;
                int spriteY = iconY + iconHeight / 2;
                // This sprite prefix differs from the one in drawGeneralWarRow, so the two
                // sub-tabs keep separate sprite state for the same general.
                String spriteName = "topListStrongGeneralGuanhuan_" + generalSpriteIds[0][index];
                BaseRes.newSprite(spriteName, spriteId, spriteX, spriteY);
                if (1 == BaseRes.isPlaying(spriteName)) {
                    BaseRes.playSprite(spriteName, 0, -1);
                }
                BaseRes.setSpriteX(spriteName, spriteX);
                BaseRes.setSpriteY(spriteName, spriteY);
                BaseRes.runSprite(spriteName);
                BaseRes.drawSprite(spriteName, 0);
            }
        }
        int nameX = iconX + (10 + iconWidth);
        String name = generalNames[0][index];
        int nameY = (height - BasePaint.getFontHeight()) / 2 + y;
        int defaultColor = 8321219;
        TipDialog.drawText(name, nameX, nameY, 0, selected != 0 ? DialogUi.paletteColors[0] : 8321219);
        // The name column here is measured with a longer reference string than in
        // drawGeneralWarRow.
        int jobX = nameX + (5 + BasePaint.getStringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00"))
                + (5 + BasePaint.getStringWidth("99\u7ea7"));
        String levelText = generalLevels[0][index] + Localizer.getText(1586, "di_\u7ea7", null);
        TipDialog.drawText(levelText, jobX - BasePaint.getStringWidth(levelText) - 5, (height - BasePaint.getFontHeight()) / 2 + y, 0,
                selected != 0 ? DialogUi.paletteColors[0] : 8321219);
        TipDialog.drawText(GeneralStore.getTitle(generalRanks[0][index]), jobX, (height - BasePaint.getFontHeight()) / 2 + y,
                0, selected != 0 ? DialogUi.paletteColors[0] : 8321219);
        // The stat group starts after a fixed reference width for the title.
        int statX = jobX + (BasePaint.getStringWidth("\u56db\u5b57\u804c\u4e1a") + 5);
        int statIconY = (height - statIconHeight) / 2 + y;
        BaseRes.drawPng(2013, statX, statIconY, 0);
        int firstValueX = statX + statIconWidth;
        TipDialog.drawText("" + generalWins[0][index], firstValueX, (height - BasePaint.getFontHeight()) / 2 + y, 0,
                selected != 0 ? DialogUi.paletteColors[0] : 8321219);
        int secondIconX = firstValueX + (BasePaint.getStringWidth("8888") + 5);
        BaseRes.drawPng(2012, secondIconX, statIconY, 0);
        int secondValueX = secondIconX + statIconWidth;
        TipDialog.drawText("" + generalDraws[0][index], secondValueX, (height - BasePaint.getFontHeight()) / 2 + y, 0,
                selected != 0 ? DialogUi.paletteColors[0] : 8321219);
        int thirdIconX = secondValueX + (BasePaint.getStringWidth("8888") + 5);
        BaseRes.drawPng(2014, thirdIconX, statIconY, 0);
        TipDialog.drawText("" + generalFirsts[0][index], thirdIconX + statIconWidth, y + (height - BasePaint.getFontHeight()) / 2,
                0, selected != 0 ? DialogUi.paletteColors[0] : defaultColor);
    }

    /**
     * Drops cached general pages. generalSeconds and generalThirds are not nulled here, but
     * readGeneralRankData reallocates every per-type array, these two included, when it finds
     * generalHeaders null.
     */
    public static void clearGeneralData() {
        generalHeaders = null;
        generalSpriteIds = null;
        generalNames = null;
        generalLevels = null;
        generalStars = null;
        generalIcons = null;
        generalRanks = null;
        generalFlags = null;
        generalWins = null;
        generalDraws = null;
        generalFirsts = null;
        generalVictories = null;
        generalWinRates = null;
    }

    /**
     * Drops cached role pages and the internal scores. With internalScores null, the internal tab
     * requests again on its next reload.
     */
    public static void clearRoleData() {
        roleHeaders = null;
        roleNameLists = null;
        roleScores = null;
        roleRankNumbers = null;
        roleTimestamps = null;
        internalScores = null;
    }

    /**
     * Fills the lord detail fields in ClanBrotherData with the loading text and zeros before a new
     * lookup, so no values from an earlier lookup are shown meanwhile.
     */
    public static void resetDetailState() {
        ClanBrotherData.choseText = Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        ClanBrotherData.kingName = Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        ClanBrotherData.levelValue = 0;
        ClanBrotherData.clanName = Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        ClanBrotherData.cooldownTime = 0L;
        ClanBrotherData.countryId = 0L;
        ClanBrotherData.armyRank = 0;
        ClanBrotherData.armyId = 0L;
        ClanBrotherData.armyName = Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
    }

    /**
     * Draws the army tab: the sub-tab strip, the buttons highlighted by armyTab, the page widget,
     * and then either a single message frame or the visible rows.
     */
    public static void drawArmyList() {
        TagPanels.drawTag("TopList_ArmyQueInfo_Horizol");
        short[] bounds = ScrollList.getItemBounds(armyListKey);
        int fallbackIndex = 0;
        short listX = bounds[0];
        short listY = bounds[1];
        short listWidth = bounds[2];
        short listHeight = bounds[3];
        TipDialog.drawButton(backRect[0], backRect[1], 40, backRect[2], 2547, armyTab == 0);
        TipDialog.drawButton(prevRect[0], prevRect[1], 40, prevRect[2], 2612, armyTab == 1);
        // Without a loaded header, the page widget shows 1 of 1.
        if (armyIndex >= 0 && armyHeaders != null && armyHeaders[armyIndex] != null) {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], armyHeaders[armyIndex][1], armyHeaders[armyIndex][0]);
        } else {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], 1, 1);
        }
        TipDialog.drawButton(nextRect[0], nextRect[1], 40, nextRect[2], 2617, armyTab == 3);
        int count = ScrollList.getItemCount(armyListKey);
        int barWidth = 20;
        // An empty list shows the loading text while a request is out and the sub-tab's empty
        // message otherwise. armyIndex -1 reads flag 0 and draws no text.
        if (count <= 0) {
            if (armyIndex != -1) {
                fallbackIndex = armyIndex;
            }
            TipDialog.drawFrame(5, listX, listY, listWidth + 20, listHeight);
            if (armyIndex == 0) {
                TipDialog.drawWrappedText(armyLoading[fallbackIndex] ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                        : Localizer.getText(1907, "di_\u63d0\u793a\u519b\u4e16\u6392\u7a7a", null), listX + 5, listY + 10, 8321219, 0, 0);
            } else if (armyIndex == 1) {
                TipDialog.drawWrappedText(armyLoading[fallbackIndex] ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                        : Localizer.getText(1908, "di_\u63d0\u793a\u519b\u56fd\u6392\u7a7a", null), listX + 5, listY + 10, 8321219, 0, 0);
            }
        } else {
            // When drawScrollBar returns false, the 20 pixels to the right of the list, where the
            // bar would be, are given to the rows.
            int rowWidth = listWidth + (ScrollList.drawScrollBar(armyListKey, listX + listWidth, listY + 5, listHeight - 10) ? 0 : barWidth);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowWidth, listHeight);
            short scrollY = bounds[4];
            for (int row = 0; row < ScrollList.getItemCount(armyListKey); row++) {
                // Rows are placed at their list offset minus the scroll position in bounds[4]; the
                // clip set above hides rows outside the list.
                int rowTop = ScrollList.getItemOffset(armyListKey, row) + listY;
                int rowY = rowTop - scrollY;
                TipDialog.drawFrame(5, listX, rowY, rowWidth, rowHeight);
                if (armyIndex == 0) {
                    drawWorldArmyRow(row, listX, rowY, rowWidth, rowHeight);
                } else if (armyIndex == 1) {
                    drawCountryArmyRow(row, listX, rowY, rowWidth, rowHeight);
                }
                // The cursor frame is 3 pixels larger than the row on each side.
                if (listCursor == row) {
                    rowTop -= 3;
                    TipDialog.drawFrame(3, listX - 3, rowTop - scrollY, rowWidth + 6, rowHeight + 6);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Draws the detail overlay for the selected army row: a title line with the army name, a
     * leader line, a separator, and then a scrolling block of labelled values from ArmyScreen2. It
     * needs armyNames loaded for armyIndex and armyRowIndex.
     */
    public static void drawCountryDetail() {
        DialogUi.drawPanel((short) 8304);
        MenuBuffer.drawMenu("countrydetail", detailFocus == 1, false);
        short[] dialog = DialogUi.dialogRect;
        int frameX = dialog[0] + 5;
        int frameY = dialog[4] + 5;
        TipDialog.drawFrame(5, frameX, frameY, contentWidth, contentHeight);
        int innerX = frameX + 5;
        int innerY = frameY + 5;
        String title = Localizer.getText(486, "di_\u6807\u9898\u519b\u56e2\u540d\u79f0", null) + ":" + armyNames[armyIndex][armyRowIndex];
        int textX = innerX + 5;
        int textY = innerY + 3;
        TipDialog.drawText(title, textX, textY, 0, 16383799);
        // Both branches of the ownArmy choice show ArmyScreen2.armyLeader.
        TipDialog.drawText(Localizer.getText(1893, "di_\u6807\u9898\u56e2\u4e3b", null) + ": "
                + (ownArmy ? ArmyScreen2.armyLeader : ArmyScreen2.armyLeader), textX, textY + BasePaint.getFontHeight(), 0, 13421772);
        TipDialog.drawSeparator(innerX, innerY + (BasePaint.getFontHeight() * 2 + 5) - 2, 10, contentWidth - 10, "", false);
        short[] state = VerticalScrollCache.getState("countrydetail");
        short areaX = state[0];
        short areaY = state[1];
        short areaWidth = state[2];
        short areaHeight = state[3];
        // As in the lists, a missing scroll bar gives its 20 pixels to the text width.
        int width = areaWidth + (VerticalScrollCache.drawBar("countrydetail", areaX + areaWidth, areaY + 5, areaHeight - 10) ? 0 : 20);
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(areaX, areaY, width, areaHeight);
        // Text starts above the area by the scroll offset in state[5], so scrolling moves every
        // line up together.
        int lineY = areaY - state[5];
        String[] labels;
        String[] values;
        // Own army: six lines including the notice, with merit taken from armyWins of the selected
        // row. Other armies: five lines, with merit from ArmyScreen2.armyMerit and the numbers
        // cast to int.
        if (ownArmy) {
            labels = new String[]{Localizer.getText(1895, "di_\u6807\u9898\u6210\u5458", null) + ":",
                    Localizer.getText(1896, "di_\u6807\u9898\u6218\u529f", null) + ":",
                    Localizer.getText(1897, "di_\u6807\u9898\u4e16\u754c\u6392\u884c", null) + ":",
                    Localizer.getText(1898, "di_\u6807\u9898\u56fd\u5bb6\u6392\u884c", null) + ":",
                    Localizer.getText(1899, "di_\u6807\u9898\u516c\u544a", null) + ":",
                    Localizer.getText(1900, "di_\u6807\u9898\u5ba3\u8a00", null) + ":"};
            values = new String[]{ArmyScreen2.armyMembers + "/" + ArmyScreen2.armyMemberLimit, "" + armyWins[armyIndex][armyRowIndex],
                    "" + ArmyScreen2.armyWorldRank, "" + ArmyScreen2.armyCountryRank, "" + ArmyScreen2.countryNotice2,
                    "" + ArmyScreen2.armyDeclaration};
        } else {
            labels = new String[]{Localizer.getText(1895, "di_\u6807\u9898\u6210\u5458", null) + ":",
                    Localizer.getText(1896, "di_\u6807\u9898\u6218\u529f", null) + ":",
                    Localizer.getText(1897, "di_\u6807\u9898\u4e16\u754c\u6392\u884c", null) + ":",
                    Localizer.getText(1898, "di_\u6807\u9898\u56fd\u5bb6\u6392\u884c", null) + ":",
                    Localizer.getText(1900, "di_\u6807\u9898\u5ba3\u8a00", null) + ":"};
            values = new String[]{(int) ArmyScreen2.armyMembers + "/" + (int) ArmyScreen2.armyMemberLimit, "" + ArmyScreen2.armyMerit,
                    "" + (int) ArmyScreen2.armyWorldRank, "" + (int) ArmyScreen2.armyCountryRank, "" + ArmyScreen2.armyDeclaration};
        }
        for (int row = 0; row < labels.length; row++) {
            int step;
            // Rows 4 and 5 hold free text. They are wrapped inside the area and advanced by their
            // wrapped height; every other row advances one line.
            if (row != 4 && row != 5) {
                TipDialog.drawText(labels[row], areaX + 5, lineY, 0, 3381657);
                TipDialog.drawText(values[row], BasePaint.getStringWidth(labels[row]) + areaX + 5, lineY, 0, 8321219);
                step = DialogUi.lineHeight;
            } else {
                String label = labels[row];
                int labelX = areaX + 5;
                TipDialog.drawText(label, labelX, lineY, 0, 3381657);
                BasePaint.setColor(8321219);
                BasePaint.drawStringRect(values[row], labelX + BasePaint.getStringWidth(labels[row]), lineY, labelX, areaY, width - 10,
                        areaHeight);
                step = TipDialog.getTextHeight(labels[row] + values[row], width);
            }
            lineY += step;
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Draws the country tab. With rows, the header shows the player's country rank for the
     * sub-tab, and each row is painted by the painter for sub-tab 0 scale, 1 tech, 2 members or 3
     * war. Without rows, the loading or no-ranking text appears both in the list frame and in the
     * header.
     */
    public static void drawCountryList() {
        short[] bounds = ScrollList.getItemBounds(countryListKey);
        TagPanels.drawTag("TopList_CountryInfo_Horizol");
        short listX = bounds[0];
        short listY = bounds[1];
        short listWidth = bounds[2];
        short listHeight = bounds[3];
        TipDialog.drawButton(backRect[0], backRect[1], 40, backRect[2], 2547, countryTab == 0);
        int textY = headerRect[1] + 5 + 5;
        TipDialog.drawButton(prevRect[0], prevRect[1], 40, prevRect[2], 2612, countryTab == 1);
        if (countryIndex >= 0 && countryHeaders != null && countryHeaders[countryIndex] != null) {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], countryHeaders[countryIndex][1],
                    countryHeaders[countryIndex][0]);
        } else {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], 1, 1);
        }
        TipDialog.drawButton(nextRect[0], nextRect[1], 40, nextRect[2], 2617, countryTab == 3);
        if (ScrollList.getItemCount(countryListKey) <= 0) {
            int index = countryIndex;
            if (index == -1) {
                index = 0;
            }
            TipDialog.drawFrame(5, listX, listY, listWidth + 20, listHeight);
            TipDialog.drawWrappedText(countryLoading[index] ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", null), listX + 5, listY + 10, 8321219, 0, 0);
            String hint = countryLoading[index] ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", null);
            TipDialog.drawClippedText(hint, headerRect[0] + 10, textY, headerRect[0] + 10, textY, listWidth, BasePaint.getFontHeight(),
                    13421772, 0);
        } else {
            String rankText = Localizer.getText(2178, "di_\u6211\u7684\u56fd\u6392", null) + countryRanks[countryIndex];
            TipDialog.drawClippedText(rankText, headerRect[0] + 50, textY, headerRect[0] + 50, textY, listWidth, rowPadding, 13421772, 0);
            // The country rows keep the list width whatever drawScrollBar returns.
            ScrollList.drawScrollBar(countryListKey, listX + listWidth, listY, listHeight);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, listWidth, listHeight);
            short scrollY = bounds[4];
            for (int row = 0; row < ScrollList.getItemCount(countryListKey); row++) {
                int rowTop = ScrollList.getItemOffset(countryListKey, row) + listY;
                int rowY = rowTop - scrollY;
                TipDialog.drawFrame(5, listX, rowY, listWidth, rowHeight);
                if (countryIndex == 0) {
                    drawCountryScaleRow(row, listX, rowY, listWidth, rowHeight);
                } else if (countryIndex == 1) {
                    drawCountryTechRow(row, listX, rowY, listWidth, rowHeight);
                } else if (countryIndex == 2) {
                    drawCountryMemberRow(row, listX, rowY, listWidth, rowHeight);
                } else if (countryIndex == 3) {
                    drawCountryWarRow(row, listX, rowY, listWidth, rowHeight);
                }
                if (listCursor == row) {
                    rowTop -= 3;
                    TipDialog.drawFrame(3, listX - 3, rowTop - scrollY, listWidth + 6, rowHeight + 6);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Draws the general tab: buttons, page widget and strip, then either a message or rows painted
     * by drawStrongGeneralRow (sub-tab 0) or drawGeneralWarRow (sub-tab 1).
     */
    public static void drawGeneralList() {
        int fallbackIndex = 0;
        TipDialog.drawButton(backRect[0], backRect[1], 40, backRect[2], 2547, famousTab == 0);
        TipDialog.drawButton(prevRect[0], prevRect[1], 40, prevRect[2], 2612, famousTab == 1);
        TipDialog.drawButton(nextRect[0], nextRect[1], 40, nextRect[2], 2617, famousTab == 3);
        if (generalTab >= 0 && generalHeaders != null && generalHeaders[generalTab] != null) {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], generalHeaders[generalTab][1],
                    generalHeaders[generalTab][0]);
        } else {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], 1, 1);
        }
        short[] bounds = ScrollList.getItemBounds(generalListKey);
        short listX = bounds[0];
        short listY = bounds[1];
        short listWidth = bounds[2];
        short listHeight = bounds[3];
        TagPanels.drawTag("TopList_FamousGeneralInfo_Horizol");
        int count = ScrollList.getItemCount(generalListKey);
        int barWidth = 20;
        if (count <= 0) {
            // generalTab -1 falls back to flag 0 when choosing the message.
            int index = generalTab != -1 && generalTab >= 0 ? generalTab : fallbackIndex;
            TipDialog.drawFrame(5, listX, listY, listWidth + 20, listHeight);
            int textId;
            String textKey;
            if (generalLoading[index]) {
                textId = 53;
                textKey = "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42";
            } else {
                textId = 1904;
                textKey = "di_\u63d0\u793a\u5c06\u9886\u4fe1\u606f\u4e3a\u7a7a";
            }
            TipDialog.drawWrappedText(Localizer.getText(textId, textKey, null), listX + 5, listY, 8321219, 0, 0);
        } else {
            int rowWidth = listWidth + (ScrollList.drawScrollBar(generalListKey, listX + listWidth, listY, listHeight) ? 0 : barWidth);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowWidth, listHeight);
            short scrollY = bounds[4];
            for (int row = 0; row < ScrollList.getItemCount(generalListKey); row++) {
                int rowTop = ScrollList.getItemOffset(generalListKey, row) + listY;
                int rowY = rowTop - scrollY;
                TipDialog.drawFrame(5, listX, rowY, rowWidth, rowHeight);
                if (generalTab == 0) {
                    drawStrongGeneralRow(row, listX, rowY, rowWidth, rowHeight);
                } else if (generalTab == 1) {
                    drawGeneralWarRow(row, listX, rowY, rowWidth, rowHeight);
                }
                if (listCursor == row) {
                    rowTop -= 3;
                    TipDialog.drawFrame(3, listX - 3, rowTop - scrollY, rowWidth + 6, rowHeight + 6);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Draws the internal tab. Rows are drawn only when the list has items and internalIndex is 0
     * or more. Otherwise a message frame in internalRect shows the loading or no-ranking text. In
     * both cases the share icon is drawn at the dialog's top right.
     */
    public static void drawInternalList() {
        TagPanels.drawTag("TopList_Internal_Horizol");
        short headerWidth = headerRect[2];
        int fontHeight = BasePaint.getFontHeight();
        TipDialog.drawButton(backRect[0], backRect[1], 40, backRect[2], 2547, internalTab == 4);
        int textY = headerRect[1] + 5 + 5;
        TipDialog.drawButton(prevRect[0], prevRect[1], 40, prevRect[2], 2612, internalTab == 1);
        if (internalIndex >= 0 && internalHeader != null) {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], internalHeader[1], internalHeader[0]);
        } else {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], 1, 1);
        }
        TipDialog.drawButton(nextRect[0], nextRect[1], 40, nextRect[2], 2617, internalTab == 3);
        if (ScrollList.getItemCount(internalListKey) > 0 && internalIndex >= 0) {
            short[] bounds = ScrollList.getItemBounds(internalListKey);
            short listX = bounds[0];
            short listY = bounds[1];
            short listWidth = bounds[2];
            short listHeight = bounds[3];
            // The label array has one entry, matching the single sub-tab, so only internalIndex 0
            // is valid here.
            String rankText = (new String[]{"\u6211\u7684\u4ff8\u7984\u6392\u540d:"})[internalIndex] + myInternalRank;
            TipDialog.drawClippedText(rankText, headerRect[0] + 50, textY, headerRect[0] + 10, textY, headerWidth, rowPadding, 13421772, 0);
            int rowWidth = listWidth + (ScrollList.drawScrollBar(internalListKey, listX + listWidth, listY, listHeight) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowWidth, listHeight);
            short scrollY = ScrollList.getItemBounds(internalListKey)[4];
            int digitsWidth = BaseRes.getResWidth(10367, 0) * 3 / 10;
            int digitsHeight = BaseRes.getResHeight(10367, 0);
            for (int row = 0; row < ScrollList.getItemCount(internalListKey); row++) {
                int offset = ScrollList.getItemOffset(internalListKey, row);
                int rowTop = listY + offset;
                int rowY = rowTop - scrollY;
                TipDialog.drawFrame(5, listX, rowY, rowWidth, rowHeight);
                int selected;
                if (rankRowIndex == row) {
                    selected = 1;
                } else {
                    selected = 0;
                }
                int left = listX + 5;
                int[] rowClip = BasePaint.getClip();
                int clipY;
                if (rowY < rowClip[1]) {
                    clipY = rowClip[1];
                } else {
                    clipY = rowY;
                }
                int clipHeight = rowHeight;
                if (rowY + clipHeight > rowClip[1] + rowClip[3]) {
                    clipHeight = rowClip[1] + rowClip[3] - rowY;
                }
                int digitY = rowY + (rowHeight - digitsHeight) / 2;
                // Same paging rule as the other lists: row 0 of page 3 shows 21.
                int rank = (internalHeader[1] - 1) * 10 + row + 1;
                if (rank < 10) {
                    int slot = digitsWidth / 3;
                    int slotX = left + slot;
                    BasePaint.setClip(slotX, clipY, slot, clipHeight);
                    rank--;
                    BaseRes.drawPng(10367, slotX - rank * digitsWidth / 3, digitY, 0);
                } else if (rank < 100) {
                    int slotX = digitsWidth / 6 + left;
                    int slot = digitsWidth / 3;
                    BasePaint.setClip(slotX, clipY, slot, clipHeight);
                    BaseRes.drawPng(10367, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
                    int onesX = slotX + slot;
                    BasePaint.setClip(onesX, clipY, slot, clipHeight);
                    int ones = rank % 10;
                    BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
                } else {
                    int slot = digitsWidth / 3;
                    BasePaint.setClip(left, clipY, slot, clipHeight);
                    BaseRes.drawPng(10367, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
                    int tensX = left + slot;
                    BasePaint.setClip(tensX, clipY, slot, clipHeight);
                    int tens = rank / 10 % 10;
                    if (tens == 0) {
                        tens = 9;
                    } else {
                        tens--;
                    }
                    BaseRes.drawPng(10367, tensX - tens * digitsWidth / 3, digitY, 0);
                    int onesX = digitsWidth * 2 / 3 + left;
                    BasePaint.setClip(onesX, clipY, slot, clipHeight);
                    int ones = rank % 10 % 10;
                    BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
                }
                BasePaint.setClip(rowClip[0], rowClip[1], rowClip[2], rowClip[3]);
                int nameX = left + (10 + digitsWidth);
                String name = internalNames[row];
                // Text sits 5 pixels below the row top, instead of being centred vertically as in
                // the general and country rows.
                int nameY = listY + 5 + offset - scrollY;
                int valueColor = 8321219;
                TipDialog.drawText(name, nameX, nameY, 0, selected != 0 ? DialogUi.paletteColors[0] : 8321219);
                // Scores start a fixed width after the name so that they line up.
                int valueX = nameX
                        + (BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341")
                        + 5);
                String value = "" + internalScores[row];
                if (selected != 0) {
                    valueColor = DialogUi.paletteColors[0];
                }
                TipDialog.drawText(value, valueX, nameY, 0, valueColor);
                // The role and internal lists draw the highlight frame on the selected row
                // (rankRowIndex) rather than on listCursor.
                if (selected != 0) {
                    TipDialog.drawFrame(3, listX - 2, rowTop - 3 - scrollY, rowWidth + 4, rowHeight + 6);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // The empty-list frame comes from internalRect, which setupInternalTab must already
            // have set.
            int index = internalIndex;
            short[] rect = internalRect;
            TipDialog.drawFrame(5, rect[0], rect[1] + 5, rect[2] + 20, rect[3] - 10);
            String hint = internalLoading ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", null);
            TipDialog.drawWrappedText(hint, internalRect[0] + 10, internalRect[1] + 10, 8321219, 0, 0);
            String header = internalLoading ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", null);
            TipDialog.drawClippedText(header, headerRect[0] + 10, textY, headerRect[0] + 10, textY, headerWidth, fontHeight, 13421772, 0);
        }
        short[] dialog = DialogUi.dialogRect;
        ShareDialog.drawShareIcon(dialog[0] + dialog[2], dialog[4] - 37);
    }

    /**
     * Draws the role tab with the same layout as drawInternalList. The header label and the own
     * rank number are taken per sub-tab from roleRankNumbers, and the rows from roleNameLists and
     * roleScores.
     */
    public static void drawRoleList() {
        TagPanels.drawTag("TopList_RoleInfo_Horizol");
        short headerWidth = headerRect[2];
        int fontHeight = BasePaint.getFontHeight();
        TipDialog.drawButton(backRect[0], backRect[1], 40, backRect[2], 2547, roleSelection == 4);
        int textY = headerRect[1] + 5 + 5;
        TipDialog.drawButton(prevRect[0], prevRect[1], 40, prevRect[2], 2612, roleSelection == 1);
        if (roleIndex >= 0 && roleHeaders != null && roleHeaders[roleIndex] != null) {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], roleHeaders[roleIndex][1], roleHeaders[roleIndex][0]);
        } else {
            DialogUi.drawSpinnerWide(pageRect[0] + pageRect[2] / 2, pageRect[1], 1, 1);
        }
        TipDialog.drawButton(nextRect[0], nextRect[1], 40, nextRect[2], 2617, roleSelection == 3);
        if (ScrollList.getItemCount(roleListKey) <= 0) {
            int index = roleIndex;
            // roleIndex is -1 until the first update, so flag 0 is read then.
            if (index < 0) {
                index = 0;
            }
            // The empty-list frame is drawn from listRect, 5 pixels inside it vertically and 20
            // pixels wider for the bar area.
            TipDialog.drawFrame(5, listRect[0], listRect[1] + 5, listRect[2] + 20, listRect[3] - 10);
            String hint = roleLoading[index] ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", null);
            TipDialog.drawWrappedText(hint, listRect[0] + 10, listRect[1] + 10, 8321219, 0, 0);
            String header = roleLoading[index] ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(1903, "di_\u63d0\u793a\u65e0\u6392\u540d", null);
            TipDialog.drawClippedText(header, headerRect[0] + 10, textY, headerRect[0] + 10, textY, headerWidth, fontHeight, 13421772, 0);
        } else {
            short[] bounds = ScrollList.getItemBounds(roleListKey);
            short listX = bounds[0];
            short listY = bounds[1];
            short listWidth = bounds[2];
            short listHeight = bounds[3];
            String rankText = (new String[]{
                    Localizer.getText(1882, "di_\u6807\u9898\u6211\u7684\u58f0\u671b\u6392\u540d", null) + ": ",
                    Localizer.getText(1883, "di_\u6807\u9898\u6211\u7684\u53d1\u5c55\u6392\u540d", null) + ": ",
                    Localizer.getText(1884, "di_\u6807\u9898\u6211\u7684\u519b\u4e8b\u6392\u540d", null) + ": ",
                    Localizer.getText(1885, "di_\u6807\u9898\u6211\u7684\u57ce\u6c60\u6392\u540d", null) + ": "})[roleIndex]
                    + roleRankNumbers[roleIndex];
            TipDialog.drawClippedText(rankText, headerRect[0] + 50, textY, headerRect[0] + 10, textY, headerWidth, rowPadding, 13421772, 0);
            int rowWidth = listWidth + (ScrollList.drawScrollBar(roleListKey, listX + listWidth, listY, listHeight) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowWidth, listHeight);
            short scrollY = ScrollList.getItemBounds(roleListKey)[4];
            int digitsWidth = BaseRes.getResWidth(10367, 0) * 3 / 10;
            int digitsHeight = BaseRes.getResHeight(10367, 0);
            for (int row = 0; row < ScrollList.getItemCount(roleListKey); row++) {
                int offset = ScrollList.getItemOffset(roleListKey, row);
                int rowTop = listY + offset;
                int rowY = rowTop - scrollY;
                TipDialog.drawFrame(5, listX, rowY, rowWidth, rowHeight);
                int selected;
                if (rankRowIndex == row) {
                    selected = 1;
                } else {
                    selected = 0;
                }
                int left = listX + 5;
                int[] rowClip = BasePaint.getClip();
                int clipY;
                if (rowY < rowClip[1]) {
                    clipY = rowClip[1];
                } else {
                    clipY = rowY;
                }
                int clipHeight = rowHeight;
                if (rowY + clipHeight > rowClip[1] + rowClip[3]) {
                    clipHeight = rowClip[1] + rowClip[3] - rowY;
                }
                int digitY = rowY + (rowHeight - digitsHeight) / 2;
                // Row numbering uses the current page of the shown sub-tab: row 4 of page 2 shows
                // 15.
                int rank = (roleHeaders[roleIndex][1] - 1) * 10 + row + 1;
                if (rank < 10) {
                    int slot = digitsWidth / 3;
                    int slotX = left + slot;
                    BasePaint.setClip(slotX, clipY, slot, clipHeight);
                    rank--;
                    BaseRes.drawPng(10367, slotX - rank * digitsWidth / 3, digitY, 0);
                } else if (rank < 100) {
                    int slotX = digitsWidth / 6 + left;
                    int slot = digitsWidth / 3;
                    BasePaint.setClip(slotX, clipY, slot, clipHeight);
                    BaseRes.drawPng(10367, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
                    int onesX = slotX + slot;
                    BasePaint.setClip(onesX, clipY, slot, clipHeight);
                    int ones = rank % 10;
                    BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
                } else {
                    int slot = digitsWidth / 3;
                    BasePaint.setClip(left, clipY, slot, clipHeight);
                    BaseRes.drawPng(10367, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
                    int tensX = left + slot;
                    BasePaint.setClip(tensX, clipY, slot, clipHeight);
                    int tens = rank / 10 % 10;
                    if (tens == 0) {
                        tens = 9;
                    } else {
                        tens--;
                    }
                    BaseRes.drawPng(10367, tensX - tens * digitsWidth / 3, digitY, 0);
                    int onesX = digitsWidth * 2 / 3 + left;
                    BasePaint.setClip(onesX, clipY, slot, clipHeight);
                    int ones = rank % 10 % 10;
                    BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
                }
                BasePaint.setClip(rowClip[0], rowClip[1], rowClip[2], rowClip[3]);
                int nameX = left + (10 + digitsWidth);
                String name = roleNameLists[roleIndex][row];
                int nameY = listY + 5 + offset - scrollY;
                int valueColor = 8321219;
                TipDialog.drawText(name, nameX, nameY, 0, selected != 0 ? DialogUi.paletteColors[0] : 8321219);
                int valueX = nameX
                        + (BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341")
                        + 5);
                String value = "" + roleScores[roleIndex][row];
                if (selected != 0) {
                    valueColor = DialogUi.paletteColors[0];
                }
                TipDialog.drawText(value, valueX, nameY, 0, valueColor);
                if (selected != 0) {
                    TipDialog.drawFrame(3, listX - 2, rowTop - 3 - scrollY, rowWidth + 4, rowHeight + 6);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        short[] dialog = DialogUi.dialogRect;
        ShareDialog.drawShareIcon(dialog[0] + dialog[2], dialog[4] - 37);
    }

    /**
     * Draws the dialog window and the top strip, then the current tab. Nothing more is drawn while
     * tabIndex is -1.
     */
    public static void drawCurrentTab() {
        DialogUi.drawWindow(frameRect[0], frameRect[1], frameRect[2], frameRect[3], 8308);
        TagPanels.drawTag(topListKey);
        if (tabIndex == 0) {
            drawRoleList();
        } else if (tabIndex == 1) {
            drawGeneralList();
        } else if (tabIndex == 2) {
            drawCountryList();
        } else if (tabIndex == 3) {
            drawArmyList();
        } else if (tabIndex == 4) {
            drawInternalList();
        }
    }

    /**
     * Draws the frame for screenState. States 3, 4 and 5 draw the list underneath first; states 6
     * and 7 draw only their own view. State 2 draws no list and may switch back to 1 from here.
     */
    public static void drawScreen() {
        // Scenes 6 and 9 get the shared background first.
        if (GameFlow.getScene() == 6 || GameFlow.getScene() == 9) {
            DialogUi.drawBackground();
        }
        // With DialogUi on layer 0 and the script manager in state 1, the whole screen is covered
        // with a fill from colorTable row 2.
        if (DialogUi.getLayer() == 0 && ScriptManager.getState() == 1) {
            int[][] colors = DialogUi.colorTable;
            BasePaint.fillAlphaRect(colors[2][0], colors[2][1], 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        }
        if (screenState == 1) {
            drawCurrentTab();
        } else if (screenState == 2) {
            // The lord-info request state: -1 (not found) returns to the list, 1 (loaded) draws the info.
            int result = ClanBrotherData.getMenuId();
            if (result == -1) {
                screenState = 1;
            } else if (result == 1) {
                ClanBrotherData.dispatchActionMode();
            }
        } else if (screenState == 3) {
            drawCurrentTab();
            GeneralManager.draw();
        } else if (screenState == 4) {
            drawCurrentTab();
            ArmyScreen2.drawArmyInfo();
        } else if (screenState == 5) {
            drawCurrentTab();
            drawCountryDetail();
        } else if (screenState == 6) {
            ArmyScreen2.drawCountryView();
        } else if (screenState == 7) {
            CityPanel.drawRoleInfo();
        }
        // The tip dialog is drawn on top only under sub-scene 34.
        if (TipDialog.showing && GameFlow.getSubScene() == 34) {
            TipDialog.draw();
        }
    }

    /**
     * Entry point. It drops every cached page, lays out the dialog and top strip, and shows the
     * list. The tab's own setup runs on the first updateTopList, because initLayout leaves
     * tabIndex at -1.
     */
    public static void enterTopList() {
        clearAllData();
        initLayout();
        screenState = 1;
        DialogUi.setDimmed(false);
    }

    /**
     * Sets up the army tab: row height, focus on back, armyIndex -1, the two-item sub-tab strip
     * and the army list. The first request is sent by updateTopList, not here.
     */
    public static void setupArmyTab() {
        rowHeight = BasePaint.getFontHeight() + 10;
        armyTab = 0;
        armyIndex = -1;
        listCursor = 0;
        BaseInput.clearText("compage");
        TagPanels.removeTag("TopList_ArmyQueInfo_Horizol");
        short[] tagRect = new short[4];
        tagRect[0] = (short) (headerRect[0] + 5);
        tagRect[1] = (short) (headerRect[1] + rowPadding);
        tagRect[2] = (short) (headerRect[2] - 10);
        tagRect[3] = (short) (headerRect[3] - rowPadding);
        if (TagPanels.addTag("TopList_ArmyQueInfo_Horizol", tagRect)) {
            short[][] icons = {{10277, 10277}, {10278, 10278}};
            String[] labels = {"\u4e16\u754c\u6392\u884c", "\u56fd\u5bb6\u6392\u884c"};
            for (int i = 0; i < 2; i++) {
                TagPanels.addStyledItem("TopList_ArmyQueInfo_Horizol", icons[i], labels[i], true, (byte) 47);
            }
            TagPanels.layoutItems("TopList_ArmyQueInfo_Horizol");
        }
        // ScrollList.clearAll runs before the army list is added, whereas the other setup methods
        // remove only their own list.
        ScrollList.clearAll();
        short[] bounds = new short[4];
        bounds[0] = (short) (headerRect[0] + TipDialog.getItemWidth(47) + 20);
        bounds[1] = (short) (headerRect[1] + rowPadding + 10);
        bounds[2] = (short) (headerRect[2] - 20 - TipDialog.getItemWidth(47) - 30);
        bounds[3] = (short) (headerRect[3] - rowPadding - 20);
        ScrollList.addList(armyListKey, bounds);
        // A pending initialTab preselects its sub-tab, so the strip matches the request that
        // updateTopList sends.
        if (initialTab >= 0) {
            TagPanels.selectItem("TopList_ArmyQueInfo_Horizol", initialTab);
        }
    }

    /**
     * Builds the detail overlay drawn by drawCountryDetail: a one-button menu with the return
     * command, a scroll area under the title lines, and a scroll range computed from the text.
     * Focus starts on the menu.
     */
    public static void setupCountryDetail() {
        String key = countryDetailKey;
        String[] buttons = {"countrydetail_return"};
        int buttonWidth = TipDialog.getItemWidth(40);
        contentWidth = (short) (DialogUi.dialogRect[2] - 10);
        contentHeight = (short) (DialogUi.dialogRect[5] - 10);
        MenuBuffer.addGroup(key);
        int declarationHeight = 0;
        CommandBuffer.add(buttons[0], 40, 2547, 2547, "", buttonWidth);
        // The button is added only to an empty group, so repeating the setup does not duplicate
        // it.
        if (MenuBuffer.getItemCount(key) == 0) {
            MenuBuffer.addPositionedItem(key, buttons[0], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - buttonWidth, DialogUi.buttonRowY);
        }
        VerticalScrollCache.removeEntry(key);
        short[] area = new short[4];
        area[0] = (short) (DialogUi.dialogRect[0] + 5);
        // The scroll area starts two text lines plus 20 pixels below the dialog's content top,
        // leaving room for the title, leader line and separator drawn above it.
        area[1] = (short) (DialogUi.dialogRect[4] + BasePaint.getFontHeight() * 2 + 20);
        area[2] = (short) (DialogUi.dialogRect[2] - 30);
        area[3] = (short) (contentHeight - BasePaint.getFontHeight() * 2 - 20);
        VerticalScrollCache.addEntry(key, area);
        int iconHeight = BaseRes.getResHeight(2126, 0);
        if (ownArmy) {
            declarationText = ArmyScreen2.armyDeclaration;
            declarationHeight = TipDialog.getTextHeight(ArmyScreen2.armyDeclaration, contentWidth - 20);
        } else {
            declarationText = ArmyScreen2.armyDeclaration;
        }
        // The range adds the icon height, eight text lines, and the declaration's wrapped height
        // twice at the area width, plus once more at contentWidth - 20 when ownArmy is set. It is
        // passed to setRange together with contentWidth.
        int totalHeight = iconHeight + 5 + BasePaint.getFontHeight() * 8 + TipDialog.getTextHeight(ArmyScreen2.armyDeclaration, area[2])
                + declarationHeight + TipDialog.getTextHeight(declarationText, area[2]);
        VerticalScrollCache.setRange(key, contentWidth, totalHeight);
        detailFocus = 1;
    }

    /**
     * Sets up the country tab: taller rows, focus on the list (4), countryIndex -1, the four-item
     * sub-tab strip and the country list. Rows are three text lines high but at least 60 pixels,
     * so a 24-pixel font gives 72 and a 16-pixel font gives 60.
     */
    public static void setupCountryTab() {
        if (BasePaint.getFontHeight() * 3 > 60) {
            rowHeight = BasePaint.getFontHeight() * 3;
        } else {
            rowHeight = 60;
        }
        int cellWidth = TipDialog.getItemWidth(1);
        TipDialog.getItemHeight(1);
        TipDialog.getItemWidth(5);
        int spacing = (TipDialog.layoutWidth - 10 - cellWidth * 4) / 3;
        BaseUtil.getScreenW();
        int layoutLeft = TipDialog.layoutX;
        short headerTop = headerRect[1];
        DialogUi.prepareLayout();
        int layoutLeftAfter = TipDialog.layoutX;
        countryTab = 4;
        countryIndex = -1;
        listCursor = 0;
        BaseInput.clearText("compage");
        TagPanels.removeTag("TopList_CountryInfo_Horizol");
        short[] tagRect = new short[4];
        tagRect[0] = (short) (headerRect[0] + 5);
        tagRect[1] = (short) (headerRect[1] + rowPadding);
        tagRect[2] = (short) (headerRect[2] - 10);
        tagRect[3] = (short) (headerRect[3] - rowPadding);
        if (TagPanels.addTag("TopList_CountryInfo_Horizol", tagRect)) {
            short[][] icons = {{10537, 10537}, {10538, 10538}, {10539, 10539}, {10275, 10275}};
            String[] labels = {"\u89c4\u6a21", "\u79d1\u6280", "\u6210\u5458", "\u519b\u4e8b"};
            for (int i = 0; i < 4; i++) {
                TagPanels.addStyledItem("TopList_CountryInfo_Horizol", icons[i], labels[i], true, (byte) 45);
            }
            TagPanels.layoutItems("TopList_CountryInfo_Horizol");
        }
        ScrollList.removeList(countryListKey);
        short[] bounds = new short[4];
        bounds[0] = (short) (headerRect[0] + TipDialog.getItemWidth(45) + 20);
        bounds[1] = (short) (headerRect[1] + rowPadding + 10);
        bounds[2] = (short) (headerRect[2] - 20 - TipDialog.getItemWidth(45) - 30);
        bounds[3] = (short) (headerRect[3] - rowPadding - 20);
        ScrollList.addList(countryListKey, bounds);
    }

    /**
     * Sets up the general tab: rows of at least 60 pixels as on the country tab, focus on back
     * (0), generalTab -1, defaultPage 1, the two-item sub-tab strip and the general list.
     */
    public static void setupGeneralTab() {
        if (BasePaint.getFontHeight() * 3 > 60) {
            rowHeight = BasePaint.getFontHeight() * 3;
        } else {
            rowHeight = 60;
        }
        famousTab = 0;
        generalTab = -1;
        listCursor = 0;
        BaseInput.clearText("compage");
        defaultPage = 1;
        TagPanels.removeTag("TopList_FamousGeneralInfo_Horizol");
        short[] tagRect = new short[4];
        tagRect[0] = (short) (headerRect[0] + 5);
        tagRect[1] = (short) (headerRect[1] + rowPadding);
        tagRect[2] = (short) (headerRect[2] - 10);
        tagRect[3] = (short) (headerRect[3] - rowPadding);
        if (TagPanels.addTag("TopList_FamousGeneralInfo_Horizol", tagRect)) {
            short[][] icons = {{10535, 10535}, {10536, 10536}};
            String[] labels = {"\u7efc\u5408\u5b9e\u529b", "\u519b\u4e8b\u6218\u7ee9"};
            for (int i = 0; i < 2; i++) {
                TagPanels.addStyledItem("TopList_FamousGeneralInfo_Horizol", icons[i], labels[i], true, (byte) 47);
            }
            TagPanels.layoutItems("TopList_FamousGeneralInfo_Horizol");
        }
        ScrollList.removeList(generalListKey);
        short[] bounds = new short[4];
        bounds[0] = (short) (headerRect[0] + TipDialog.getItemWidth(47) + 20);
        bounds[1] = (short) (headerRect[1] + rowPadding + 10);
        bounds[2] = (short) (headerRect[2] - 20 - TipDialog.getItemWidth(47) - 30);
        bounds[3] = (short) (headerRect[3] - rowPadding - 20);
        ScrollList.addList(generalListKey, bounds);
    }

    /**
     * Sets up the internal tab. It recomputes the button row as initLayout does, sets
     * internalIndex to -1, builds the one-item sub-tab strip and stores the list bounds in
     * internalRect. The list itself is created by rebuildInternalRows once there is something to
     * show.
     */
    public static void setupInternalTab() {
        rowHeight = BasePaint.getFontHeight() + 10;
        TipDialog.getItemWidth(5);
        TipDialog.getItemWidth(1);
        TipDialog.getItemHeight(8);
        int buttonWidth = TipDialog.getItemWidth(40);
        int buttonHeight = TipDialog.getItemHeight(40);
        int leftMargin = TipDialog.getItemWidth(41);
        int spacing = (frameRect[2] - 50 - leftMargin - buttonWidth * 4) / 4;
        short headerTop = headerRect[1];
        DialogUi.prepareLayout();
        int buttonY = frameRect[1] + frameRect[3] - 15 - buttonHeight;
        short panelLeft = panelRect[0];
        prevRect = new int[]{panelRect[0] + leftMargin + spacing, buttonY, buttonWidth, buttonHeight};
        pageRect = new int[]{prevRect[0] + spacing + buttonWidth + (buttonWidth - DialogUi.getWideButtonsWidth()) / 2,
                prevRect[1] + (buttonHeight - DialogUi.getButtonHeight()) / 2, DialogUi.getWideButtonsWidth(),
                DialogUi.getButtonHeight()};
        nextRect = new int[]{pageRect[0] + spacing + buttonWidth, prevRect[1], buttonWidth, buttonHeight};
        backRect = new int[]{frameRect[0] + frameRect[2] - 25 - buttonWidth, prevRect[1], buttonWidth, buttonHeight};
        internalIndex = -1;
        listCursor = 0;
        BaseInput.clearText("compage");
        TagPanels.removeTag("TopList_Internal_Horizol");
        short[] tagRect = new short[4];
        tagRect[0] = (short) (headerRect[0] + 5);
        tagRect[1] = (short) (headerRect[1] + rowPadding);
        tagRect[2] = (short) (headerRect[2] - 10);
        tagRect[3] = (short) (headerRect[3] - rowPadding);
        if (TagPanels.addTag("TopList_Internal_Horizol", tagRect)) {
            short[][] icons = {{12429, 12429}};
            String[] labels = {"\u4ff8\u7984"};
            for (int i = 0; i < 1; i++) {
                TagPanels.addStyledItem("TopList_Internal_Horizol", icons[i], labels[i], true, (byte) 45);
            }
            TagPanels.layoutItems("TopList_Internal_Horizol");
        }
        short[] bounds = new short[4];
        bounds[0] = (short) (headerRect[0] + TipDialog.getItemWidth(45) + 20);
        bounds[1] = (short) (headerRect[1] + rowPadding + 10);
        bounds[2] = (short) (headerRect[2] - 20 - TipDialog.getItemWidth(47) - 30);
        bounds[3] = (short) (headerRect[3] - rowPadding - 20);
        internalRect = bounds;
    }

    /**
     * Re-creates the internal list at internalRect with one row per held score (none when
     * internalScores is null) and selects the first. internalRect must already have been set by
     * setupInternalTab.
     */
    public static void rebuildInternalRows() {
        ScrollList.removeList(internalListKey);
        ScrollList.addList(internalListKey, internalRect);
        int count = internalScores == null ? 0 : internalScores.length;
        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize(internalListKey, rowHeight);
        }
        ScrollList.setSelected(internalListKey, 0);
    }

    /**
     * Runs the focused army control; returns 0 for back and -1 otherwise. Previous and next send a
     * neighbouring page unless the shown page is at an end or a request is out. Focus 2 opens the
     * page-input box. Focus 4 and 5 request info for the selected army by id and wait with a
     * notice. Every branch except back needs armyIndex to be 0 or 1 with that sub-tab's header
     * loaded.
     */
    public static int activateArmyAction() {
        if (armyTab == 0) {
            return 0;
        }
        if (armyTab == 1) {
            if (!armyLoading[armyIndex]) {
                short page = armyHeaders[armyIndex][1];
                if (page > 1) {
                    ScrollList.clearItems(armyListKey);
                    armyLoading[armyIndex] = true;
                    requestCorpsRank(armyIndex, page - 1);
                    BaseInput.clearText("compage");
                }
            }
        } else if (armyTab == 3) {
            if (!armyLoading[armyIndex]) {
                short page = armyHeaders[armyIndex][1];
                // Next is refused on the last page, where the current page equals the page count.
                if (armyHeaders[armyIndex][0] != page) {
                    ScrollList.clearItems(armyListKey);
                    armyLoading[armyIndex] = true;
                    requestCorpsRank(armyIndex, page + 1);
                    BaseInput.clearText("compage");
                }
            }
        } else if (armyTab == 4) {
            if (armyIds == null) {
                return -1;
            }
            ArmyScreen2.requestArmyInfo(armyIds[armyIndex][armyRowIndex]);
            TipDialog.showNotice(Localizer.getText(1906, "di_\u63d0\u793a\u8bf7\u519b\u4fe1\u606f", null));
            ArmyScreen2.beginRequest();
            ArmyScreen2.waitResponse();
        } else if (armyTab == 2) {
            BaseInput.showText("compage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                    "" + armyHeaders[armyIndex][1], 0, 1, 5, 1, false);
        } else if (armyTab == 5) {
            if (armyIds == null) {
                return -1;
            }
            ArmyScreen2.requestArmyInfo(armyIds[armyIndex][armyRowIndex]);
            TipDialog.showNotice(Localizer.getText(1906, "di_\u63d0\u793a\u8bf7\u519b\u4fe1\u606f", null));
            ArmyScreen2.beginRequest();
            ArmyScreen2.waitResponse();
        }
        return -1;
    }

    /**
     * Runs the focused country control. Focus 0 (back) returns 0. Focus 1, 2 and 3 page the list
     * as on the army tab. Focus 4 and 5 open the selected country. Every case except back returns
     * -1.
     */
    public static int activateCountryAction() {
        if (countryTab == 0) {
            return 0;
        }
        if (countryTab == 1) {
            if (!countryLoading[countryIndex]) {
                short page = countryHeaders[countryIndex][1];
                if (page > 1) {
                    ScrollList.clearItems(countryListKey);
                    countryLoading[countryIndex] = true;
                    requestCountryRank(countryIndex, page - 1);
                    BaseInput.clearText("compage");
                }
            }
        } else if (countryTab == 2) {
            BaseInput.showText("compage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                    "" + countryHeaders[countryIndex][1], 0, 1, 5, 1, false);
        } else if (countryTab == 3) {
            if (!countryLoading[countryIndex]) {
                short page = countryHeaders[countryIndex][1];
                if (page != countryHeaders[countryIndex][0]) {
                    ScrollList.clearItems(countryListKey);
                    countryLoading[countryIndex] = true;
                    requestCountryRank(countryIndex, page + 1);
                    BaseInput.clearText("compage");
                }
            }
        } else if (countryTab == 4) {
            if (countryIds != null) {
                // The player's own country opens the local country view (state 6, scene 8)
                // directly. Any other id is fetched through LoginScreen2, with ArmyScreen2 told to
                // return to screen 2.
                if (countryIds[countryIndex][countryRowIndex] == PlayerData.getCountryId()) {
                    ArmyScreen2.openOwnCountry();
                    screenState = 6;
                    ArmyScreen2.initCountryView();
                    GameFlow.setScene(8);
                } else {
                    ArmyScreen2.setReturnScreen(2);
                    LoginScreen2.requestCountryInfo(countryIds[countryIndex][countryRowIndex], null, 1);
                    TipDialog.showNotice(Localizer.getText(1905, "di_\u63d0\u793a\u8bf7\u56fd\u8be6\u60c5", null));
                    ArmyScreen2.beginRequest();
                    ArmyScreen2.waitResponse();
                }
            }
        } else if (countryTab == 5) {
            if (countryIds != null) {
                if (countryIds[countryIndex][countryRowIndex] == PlayerData.getCountryId()) {
                    ArmyScreen2.openOwnCountry();
                    screenState = 6;
                    ArmyScreen2.initCountryView();
                    GameFlow.setScene(8);
                } else {
                    ArmyScreen2.setReturnScreen(2);
                    LoginScreen2.requestCountryInfo(countryIds[countryIndex][countryRowIndex], null, 1);
                    TipDialog.showNotice(Localizer.getText(1905, "di_\u63d0\u793a\u8bf7\u56fd\u8be6\u60c5", null));
                    ArmyScreen2.beginRequest();
                    ArmyScreen2.waitResponse();
                }
            }
        }
        return -1;
    }

    /**
     * Runs the focused general control. Focus 0 (back) returns 0. Previous and next page the list
     * with the same guards as the other tabs, checking the header first. Focus 2 opens the
     * page-input box. Focus 4 and 5 open the selected general in GeneralManager (state 3). Every
     * case except back returns -1.
     */
    public static int activateGeneralAction() {
        if (famousTab == 0) {
            return 0;
        }
        if (famousTab == 1) {
            if (generalHeaders != null && generalHeaders[generalTab] != null) {
                short page = generalHeaders[generalTab][1];
                if (!generalLoading[generalTab] && page > 1) {
                    generalLoading[generalTab] = true;
                    ScrollList.clearItems(generalListKey);
                    requestGeneralRank(generalTab, page - 1);
                    BaseInput.clearText("compage");
                }
            }
        } else if (famousTab == 3) {
            if (generalHeaders != null && generalHeaders[generalTab] != null) {
                short page = generalHeaders[generalTab][1];
                if (!generalLoading[generalTab] && generalHeaders[generalTab][0] != page) {
                    generalLoading[generalTab] = true;
                    ScrollList.clearItems(generalListKey);
                    requestGeneralRank(generalTab, page + 1);
                    BaseInput.clearText("compage");
                }
            }
        } else if (famousTab == 4) {
            screenState = 3;
            int tab = generalTab;
            int row = generalRowIndex;
            // The five stats are passed in the order seconds, wins, draws, firsts, thirds, and
            // GeneralManager's source is set to 2 after the call.
            GeneralManager.showGeneral(generalNames[tab][row], generalRanks[tab][row], generalLevels[tab][row], generalFlags[tab][row],
                    new short[]{generalSeconds[tab][row], generalWins[tab][row], generalDraws[tab][row], generalFirsts[tab][row],
                            generalThirds[tab][row]}, generalIcons[tab][row]);
            GeneralManager.setSource(2);
        } else if (famousTab == 2) {
            BaseInput.showText("compage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                    "" + generalHeaders[generalTab][1], 0, 1, 5, 1, false);
        } else if (famousTab == 5) {
            screenState = 3;
            int tab = generalTab;
            int row = generalRowIndex;
            GeneralManager.showGeneral(generalNames[tab][row], generalRanks[tab][row], generalLevels[tab][row], generalFlags[tab][row],
                    new short[]{generalSeconds[tab][row], generalWins[tab][row], generalDraws[tab][row], generalFirsts[tab][row],
                            generalThirds[tab][row]}, generalIcons[tab][row]);
            GeneralManager.setSource(2);
        }
        return -1;
    }

    /**
     * Paints one row of country sub-tab 1 like drawCountryScaleRow, but with the plain name and
     * the tech score as the value.
     */
    public static void drawCountryTechRow(int index, int x, int y, int width, int height) {
        int color;
        if (ScrollList.getSelected(countryListKey) == index) {
            color = DialogUi.paletteColors[0];
        } else {
            color = 8321219;
        }
        short icon = TipDialog.getIconOrDefault(MapView.getCountryCode(iconNames[1][index]), 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int fontHeight = BasePaint.getFontHeight();
        int digitsWidth = BaseRes.getResWidth(10368, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10368, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        int rank = index + (countryHeaders[countryIndex][1] - 1) * 10 + 1;
        if (rank < 10) {
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank - 1) * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            BaseRes.drawPng(10368, tensX - (tens == 0 ? 9 : tens - 1) * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = left + (10 + digitsWidth);
        BaseRes.drawPng(9005, iconX - 5, (height - BaseRes.getResHeight(9005, 0)) / 2 + y, 0);
        BaseRes.drawPng(icon, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (10 + iconWidth);
        if (BasePaint.getStringWidth(countryNames[1][index])
                > BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            ScrollText.draw("TOPLISTSHOW" + index % 10, countryNames[1][index], nameX, y + (height - fontHeight) / 2,
                    BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipDialog.drawText(countryNames[1][index], nameX, (height - fontHeight) / 2 + y, 0, color);
        }
        int valueX = nameX + (5 + BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09"));
        TipDialog.drawText(Localizer.getText(1892, "di_\u6807\u9898\u79d1\u6280", null) + ":" + techScores[index], valueX,
                y + (height - fontHeight) / 2, 0, color);
    }

    /**
     * Paints one row of country sub-tab 3: rank, flag, name, win count and win rate. The rate
     * column is placed after the widest win label, measured with 10000.
     */
    public static void drawCountryWarRow(int index, int x, int y, int width, int height) {
        int color;
        if (ScrollList.getSelected(countryListKey) == index) {
            color = DialogUi.paletteColors[0];
        } else {
            color = 8321219;
        }
        short icon = TipDialog.getIconOrDefault(MapView.getCountryCode(iconNames[3][index]), 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int fontHeight = BasePaint.getFontHeight();
        int digitsWidth = BaseRes.getResWidth(10368, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10368, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        int rank = index + (countryHeaders[countryIndex][1] - 1) * 10 + 1;
        if (rank < 10) {
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            rank--;
            BaseRes.drawPng(10368, slotX - rank * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            if (tens == 0) {
                tens = 9;
            } else {
                tens--;
            }
            BaseRes.drawPng(10368, tensX - tens * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = left + (10 + digitsWidth);
        BaseRes.drawPng(9005, iconX - 5, (height - BaseRes.getResHeight(9005, 0)) / 2 + y, 0);
        BaseRes.drawPng(icon, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (10 + iconWidth);
        if (BasePaint.getStringWidth(countryNames[3][index])
                > BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            ScrollText.draw("TOPLISTSHOW" + index % 10, countryNames[3][index], nameX, y + (height - fontHeight) / 2,
                    BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipDialog.drawText(countryNames[3][index], nameX, (height - fontHeight) / 2 + y, 0, color);
        }
        int winsX = nameX + (5 + BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09"));
        String winsText = Localizer.getText(1886, "di_\u6807\u9898\u80dc\u5229\u6b21\u6570", null) + ":" + winCounts[index];
        int textY = y + (height - fontHeight) / 2;
        TipDialog.drawText(winsText, winsX, textY, 0, color);
        int rateX = winsX + (5
                + BasePaint.getStringWidth(Localizer.getText(1886, "di_\u6807\u9898\u80dc\u5229\u6b21\u6570", null) + ":10000"));
        TipDialog.drawText(Localizer.getText(1887, "di_\u6807\u9898\u80dc\u7387", null) + ":" + winRates[index] + "%", rateX, textY, 0,
                color);
    }

    /**
     * Paints one row of army sub-tab 1: the rank from digit strip 10367, the army name, and the
     * merit from armyWins. Army rows have no icon, so the name starts right after the rank.
     */
    public static void drawCountryArmyRow(int index, int x, int y, int width, int height) {
        int color;
        if (ScrollList.getSelected(armyListKey) == index) {
            color = DialogUi.paletteColors[0];
        } else {
            color = 8321219;
        }
        int digitsWidth = BaseRes.getResWidth(10367, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10367, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        int rank = index + (armyHeaders[armyIndex][1] - 1) * 10 + 1;
        if (rank < 10) {
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10367, slotX - (rank - 1) * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10367, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10367, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            BaseRes.drawPng(10367, tensX - (tens == 0 ? 9 : tens - 1) * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int nameX = left + (10 + digitsWidth);
        TipDialog.drawText(armyNames[1][index], nameX, (height - BasePaint.getFontHeight()) / 2 + y, 0, color);
        int valueX = nameX
                + (BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341")
                + 5);
        TipDialog.drawText(Localizer.getText(1896, "di_\u6807\u9898\u6218\u529f", null) + ": " + armyWins[1][index], valueX,
                y + (height - BasePaint.getFontHeight()) / 2, 0, color);
    }

    /**
     * Paints one row of country sub-tab 2 like drawCountryTechRow, with memberCounts as the value.
     */
    public static void drawCountryMemberRow(int index, int x, int y, int width, int height) {
        int color;
        if (ScrollList.getSelected(countryListKey) == index) {
            color = DialogUi.paletteColors[0];
        } else {
            color = 8321219;
        }
        short icon = TipDialog.getIconOrDefault(MapView.getCountryCode(iconNames[2][index]), 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int fontHeight = BasePaint.getFontHeight();
        int digitsWidth = BaseRes.getResWidth(10368, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10368, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        int rank = (countryHeaders[countryIndex][1] - 1) * 10 + index + 1;
        if (rank < 10) {
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            rank--;
            BaseRes.drawPng(10368, slotX - rank * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10368, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            if (tens == 0) {
                tens = 9;
            } else {
                tens--;
            }
            BaseRes.drawPng(10368, tensX - tens * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10368, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int iconX = left + (10 + digitsWidth);
        BaseRes.drawPng(9005, iconX - 5, (height - BaseRes.getResHeight(9005, 0)) / 2 + y, 0);
        BaseRes.drawPng(icon, iconX, (height - iconHeight) / 2 + y, 0);
        int nameX = iconX + (10 + iconWidth);
        if (BasePaint.getStringWidth(countryNames[2][index])
                > BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09")) {
            ScrollText.draw("TOPLISTSHOW" + index % 10, countryNames[2][index], nameX, y + (height - fontHeight) / 2,
                    BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09") - 10, true, color);
        } else {
            TipDialog.drawText(countryNames[2][index], nameX, y + (height - fontHeight) / 2, 0, color);
        }
        int valueX = nameX + (5 + BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e00\u4e8c\u4e09"));
        TipDialog.drawText(Localizer.getText(1895, "di_\u6807\u9898\u6210\u5458", null) + ": " + memberCounts[index], valueX,
                y + (height - fontHeight) / 2, 0, color);
    }

    /**
     * Runs the focused internal control, numbered like the role tab. Focus 4 (back) drops the role
     * data and returns 0. Focus 1 and 3 page the list. Focus 2 opens page input, showing page 1
     * when no header is held. Focus 0 opens the selected name as activateRoleAction does. Every
     * case except back returns -1.
     */
    public static int activateInternalAction() {
        if (internalTab == 4) {
            clearRoleData();
            return 0;
        }
        if (internalTab == 1) {
            if (internalIndex >= 0 && internalHeader != null) {
                short page = internalHeader[1];
                if (page > 1 && !internalLoading) {
                    ScrollList.clearItems(internalListKey);
                    requestInternalRank(internalIndex, page - 1);
                    internalLoading = true;
                    BaseInput.clearText("compage");
                }
            }
        } else if (internalTab == 3) {
            if (internalIndex >= 0 && internalHeader != null) {
                short page = internalHeader[1];
                if (page < internalHeader[0] && !internalLoading) {
                    ScrollList.clearItems(internalListKey);
                    requestInternalRank(internalIndex, page + 1);
                    internalLoading = true;
                    BaseInput.clearText("compage");
                }
            }
        } else if (internalTab == 2) {
            BaseInput.showText("compage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                    "" + (internalHeader != null ? internalHeader[1] : 1), 0, 1, 5, 1, false);
        } else if (internalTab == 0 && roleNameLists != null) {
            // The name comes from internalNames at the selected row; the player's own name opens
            // the own-role panel, and any other name starts a lord lookup.
            if (internalNames[rankRowIndex].equals(PlayerData.getRoleName())) {
                screenState = 7;
                GameFlow.setScene(75);
                RolePanel.setPage(0);
                RolePanel.open();
            } else {
                screenState = 2;
                resetDetailState();
                ClanBrotherData.requestTudi(-1L, internalNames[rankRowIndex]);
                ClanBrotherData.setResultCode(0);
                TipDialog.showNotice(Localizer.getText(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", null));
                ArmyScreen2.beginRequest();
                ArmyScreen2.waitResponse();
            }
        }
        return -1;
    }

    /**
     * Paints one row of army sub-tab 0 in the same way as drawCountryArmyRow, using the type 0
     * names and merits.
     */
    public static void drawWorldArmyRow(int index, int x, int y, int width, int height) {
        int color;
        if (ScrollList.getSelected(armyListKey) == index) {
            color = DialogUi.paletteColors[0];
        } else {
            color = 8321219;
        }
        int digitsWidth = BaseRes.getResWidth(10367, 0) * 3 / 10;
        int digitsHeight = BaseRes.getResHeight(10367, 0);
        int left = x + 5;
        int[] clip = BasePaint.getClip();
        int clipY;
        if (y < clip[1]) {
            clipY = clip[1];
        } else {
            clipY = y;
        }
        int clipHeight;
        if (y + height > clip[1] + clip[3]) {
            clipHeight = clip[1] + clip[3] - y;
        } else {
            clipHeight = height;
        }
        int digitY = (height - digitsHeight) / 2 + y;
        int rank = index + (armyHeaders[armyIndex][1] - 1) * 10 + 1;
        if (rank < 10) {
            int slot = digitsWidth / 3;
            int slotX = left + slot;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10367, slotX - (rank - 1) * digitsWidth / 3, digitY, 0);
        } else if (rank < 100) {
            int slotX = digitsWidth / 6 + left;
            int slot = digitsWidth / 3;
            BasePaint.setClip(slotX, clipY, slot, clipHeight);
            BaseRes.drawPng(10367, slotX - (rank / 10 - 1) * digitsWidth / 3, digitY, 0);
            int onesX = slotX + slot;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10;
            BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        } else {
            int slot = digitsWidth / 3;
            BasePaint.setClip(left, clipY, slot, clipHeight);
            BaseRes.drawPng(10367, left - (rank / 100 - 1) * digitsWidth / 3, digitY, 0);
            int tensX = left + slot;
            BasePaint.setClip(tensX, clipY, slot, clipHeight);
            int tens = rank / 10 % 10;
            BaseRes.drawPng(10367, tensX - (tens == 0 ? 9 : tens - 1) * digitsWidth / 3, digitY, 0);
            int onesX = digitsWidth * 2 / 3 + left;
            BasePaint.setClip(onesX, clipY, slot, clipHeight);
            int ones = rank % 10 % 10;
            BaseRes.drawPng(10367, onesX - (ones == 0 ? 9 : ones - 1) * digitsWidth / 3, digitY, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        int nameX = left + (10 + digitsWidth);
        TipDialog.drawText(armyNames[0][index], nameX, (height - BasePaint.getFontHeight()) / 2 + y, 0, color);
        int valueX = nameX
                + (BasePaint.getStringWidth("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341")
                + 5);
        TipDialog.drawText(Localizer.getText(1896, "di_\u6807\u9898\u6218\u529f", null) + ": " + armyWins[0][index], valueX,
                y + (height - BasePaint.getFontHeight()) / 2, 0, color);
    }

    /**
     * Queues an army ranking request: one byte for the rank type and one short for the page, sent
     * under message id 4470. The stream is opened and closed under its own name, so each call
     * builds a new packet.
     */
    public static void requestCorpsRank(int rankType, int page) {
        BaseIO.openDos("reqCountryCorpsRankList");
        BaseIO.writeByte("reqCountryCorpsRankList", (byte) rankType);
        BaseIO.writeShort("reqCountryCorpsRankList", (short) page);
        byte[] packet = BaseIO.dos2DataArray("reqCountryCorpsRankList");
        BaseIO.closeDos("reqCountryCorpsRankList");
        PacketBuffer.add((short) 4470, packet);
    }

    /**
     * Drops cached army pages. armyCountA and armyCountB keep their values, but the reload block
     * checks armyNames first and sends a request before the counts are used again.
     */
    public static void clearArmyData() {
        armyHeaders = null;
        armyIds = null;
        armyNames = null;
        armyWins = null;
    }

    /**
     * Drops cached country pages, including the flat per-type arrays.
     */
    public static void clearCountryData() {
        countryHeaders = null;
        countryRanks = null;
        countryIds = null;
        countryNames = null;
        iconNames = null;
        titleIndexes = null;
        cityCounts = null;
        techScores = null;
        memberCounts = null;
        winCounts = null;
        winRates = null;
    }

    /**
     * Reads one army page from the stream named key: a type byte, the page count and current page
     * as shorts, a row count byte, then for each row an id (long), a name (UTF) and a merit
     * (long). Rows are rebuilt only when the page belongs to the sub-tab being shown.
     */
    public static void readArmyRankData(String key) {
        if (armyHeaders == null) {
            armyHeaders = new short[2][];
            armyIds = new long[2][];
            armyNames = new String[2][];
            armyWins = new long[2][];
        }
        byte rankType = BaseIO.readByte(key);
        armyHeaders[rankType] = new short[]{BaseIO.readShort(key), BaseIO.readShort(key)};
        // The row count is a signed byte, so one page holds at most 127 rows.
        byte count = BaseIO.readByte(key);
        armyIds[rankType] = new long[count];
        armyNames[rankType] = new String[count];
        armyWins[rankType] = new long[count];
        for (int i = 0; i < count; i++) {
            armyIds[rankType][i] = BaseIO.readLong(key);
            armyNames[rankType][i] = BaseIO.readUTF(key);
            armyWins[rankType][i] = BaseIO.readLong(key);
        }
        if (rankType == 0) {
            armyCountA = count;
        } else if (rankType == 1) {
            armyCountB = count;
        }
        // The loading flag cleared is the shown sub-tab's (0 while none is selected), which is not
        // necessarily the type the page belongs to.
        int loadingIndex = armyIndex < 0 ? 0 : armyIndex;
        armyLoading[loadingIndex] = false;
        if (armyIndex == rankType) {
            if (rankType == 0) {
                rebuildArmyRows();
            } else if (rankType == 1) {
                buildArmyRows();
            }
        }
    }

    /**
     * Same layout as requestCorpsRank, with message id 4466.
     */
    public static void requestGeneralRank(int rankType, int page) {
        BaseIO.openDos("reqGeneralRankList");
        BaseIO.writeByte("reqGeneralRankList", (byte) rankType);
        BaseIO.writeShort("reqGeneralRankList", (short) page);
        byte[] packet = BaseIO.dos2DataArray("reqGeneralRankList");
        BaseIO.closeDos("reqGeneralRankList");
        PacketBuffer.add((short) 4466, packet);
    }

    /**
     * Same layout as requestCorpsRank, with message id 4468.
     */
    public static void requestCountryRank(int rankType, int page) {
        BaseIO.openDos("reqCountryRankList");
        BaseIO.writeByte("reqCountryRankList", (byte) rankType);
        BaseIO.writeShort("reqCountryRankList", (short) page);
        byte[] packet = BaseIO.dos2DataArray("reqCountryRankList");
        BaseIO.closeDos("reqCountryRankList");
        PacketBuffer.add((short) 4468, packet);
    }

    /**
     * Same layout as requestCorpsRank, with message id 4471.
     */
    public static void requestInternalRank(int rankType, int page) {
        BaseIO.openDos("reqInternalRankList");
        BaseIO.writeByte("reqInternalRankList", (byte) rankType);
        BaseIO.writeShort("reqInternalRankList", (short) page);
        byte[] packet = BaseIO.dos2DataArray("reqInternalRankList");
        BaseIO.closeDos("reqInternalRankList");
        PacketBuffer.add((short) 4471, packet);
    }

    /**
     * Same layout as requestCorpsRank, with message id 4464.
     */
    public static void requestRoleRank(int rankType, int page) {
        BaseIO.openDos("reqRoleRankList");
        BaseIO.writeByte("reqRoleRankList", (byte) rankType);
        BaseIO.writeShort("reqRoleRankList", (short) page);
        byte[] packet = BaseIO.dos2DataArray("reqRoleRankList");
        BaseIO.closeDos("reqRoleRankList");
        PacketBuffer.add((short) 4464, packet);
    }

    /**
     * Reads one general page. After the type, page count, current page and row count, each row
     * holds an id (long), name (UTF), aura (short), level (byte), icon (short), rank value (byte)
     * and flag (boolean), followed by the type-specific stats. The rows are rebuilt when the page
     * belongs to the shown sub-tab.
     */
    public static void readGeneralRankData(String key) {
        if (generalHeaders == null) {
            generalHeaders = new short[2][];
            generalSpriteIds = new long[2][];
            generalNames = new String[2][];
            generalLevels = new byte[2][];
            generalStars = new short[2][];
            generalIcons = new short[2][];
            generalRanks = new byte[2][];
            generalFlags = new boolean[2][];
            generalWins = new short[2][];
            generalDraws = new short[2][];
            generalFirsts = new short[2][];
            generalThirds = new short[2][];
            generalSeconds = new short[2][];
        }
        byte rankType = BaseIO.readByte(key);
        generalHeaders[rankType] = new short[]{BaseIO.readShort(key), BaseIO.readShort(key)};
        byte count = BaseIO.readByte(key);
        generalSpriteIds[rankType] = new long[count];
        generalNames[rankType] = new String[count];
        generalLevels[rankType] = new byte[count];
        generalStars[rankType] = new short[count];
        generalIcons[rankType] = new short[count];
        generalRanks[rankType] = new byte[count];
        generalFlags[rankType] = new boolean[count];
        generalWins[rankType] = new short[count];
        generalDraws[rankType] = new short[count];
        generalFirsts[rankType] = new short[count];
        generalThirds[rankType] = new short[count];
        generalSeconds[rankType] = new short[count];
        // generalVictories and generalWinRates are flat arrays, replaced only by type 1 pages.
        if (rankType != 0) {
            generalVictories = new short[count];
            generalWinRates = new byte[count];
        }
        for (int i = 0; i < count; i++) {
            generalSpriteIds[rankType][i] = BaseIO.readLong(key);
            generalNames[rankType][i] = BaseIO.readUTF(key);
            generalStars[rankType][i] = BaseIO.readShort(key);
            generalLevels[rankType][i] = BaseIO.readByte(key);
            generalIcons[rankType][i] = BaseIO.readShort(key);
            generalRanks[rankType][i] = BaseIO.readByte(key);
            generalFlags[rankType][i] = BaseIO.readBoolean(key);
            // Type 1 rows carry victories (short) and win rate (byte) before the same five shorts
            // that type 0 rows have.
            if (rankType == 0) {
                generalWins[rankType][i] = BaseIO.readShort(key);
                generalDraws[rankType][i] = BaseIO.readShort(key);
                generalFirsts[rankType][i] = BaseIO.readShort(key);
                generalSeconds[rankType][i] = BaseIO.readShort(key);
                generalThirds[rankType][i] = BaseIO.readShort(key);
            } else {
                generalVictories[i] = BaseIO.readShort(key);
                generalWinRates[i] = BaseIO.readByte(key);
                generalWins[rankType][i] = BaseIO.readShort(key);
                generalDraws[rankType][i] = BaseIO.readShort(key);
                generalFirsts[rankType][i] = BaseIO.readShort(key);
                generalSeconds[rankType][i] = BaseIO.readShort(key);
                generalThirds[rankType][i] = BaseIO.readShort(key);
            }
        }
        if (rankType == 0) {
            listCountA = count;
        } else if (rankType == 1) {
            listCountB = count;
        }
        if (generalTab == rankType) {
            if (rankType == 0) {
                rebuildGeneralRows();
            } else if (rankType == 1) {
                buildGeneralRows();
            }
        }
        // The flag is cleared after the rebuild, and unlike readArmyRankData this clears the flag
        // of the page's own type.
        generalLoading[rankType] = false;
    }

    /**
     * Reads one country page: type, page count, current page, row count, then the player's own
     * rank as an int. Each row then holds an id (long), a name and an icon name (UTF), followed by
     * type-specific fields: type 0 a title index byte and a city short, type 1 a tech short, type
     * 2 a member int, type 3 a win int and a rate byte.
     */
    public static void readCountryRankData(String key) {
        if (countryHeaders == null) {
            countryHeaders = new short[4][];
            countryIds = new long[4][];
            countryNames = new String[4][];
            iconNames = new String[4][];
            countryRanks = new int[4];
        }
        byte rankType = BaseIO.readByte(key);
        countryHeaders[rankType] = new short[]{BaseIO.readShort(key), BaseIO.readShort(key)};
        byte count = BaseIO.readByte(key);
        countryIds[rankType] = new long[count];
        countryNames[rankType] = new String[count];
        iconNames[rankType] = new String[count];
        if (rankType == 0) {
            titleIndexes = new byte[count];
            cityCounts = new short[count];
        } else if (rankType == 1) {
            techScores = new short[count];
        } else if (rankType == 2) {
            memberCounts = new int[count];
        } else if (rankType == 3) {
            winCounts = new int[count];
            winRates = new byte[count];
        }
        countryRanks[rankType] = BaseIO.readInt(key);
        for (int i = 0; i < count; i++) {
            countryIds[rankType][i] = BaseIO.readLong(key);
            countryNames[rankType][i] = BaseIO.readUTF(key);
            iconNames[rankType][i] = BaseIO.readUTF(key);
            if (rankType == 0) {
                titleIndexes[i] = BaseIO.readByte(key);
                cityCounts[i] = BaseIO.readShort(key);
            } else if (rankType == 1) {
                techScores[i] = BaseIO.readShort(key);
            } else if (rankType == 2) {
                memberCounts[i] = BaseIO.readInt(key);
            } else if (rankType == 3) {
                winCounts[i] = BaseIO.readInt(key);
                winRates[i] = BaseIO.readByte(key);
            }
        }
        countryLoading[rankType] = false;
        if (countryIndex == rankType) {
            buildCountryRows();
        }
    }

    /**
     * Reads an internal page: type, page count, current page and row count. Only type 0 then
     * carries a long that is read and discarded, the player's rank, and name and score pairs; for
     * other types the arrays keep null names and zero scores. The list is rebuilt and the flag
     * cleared in every case.
     */
    public static void readInternalRankData(String key) {
        if (internalHeader == null) {
            internalHeader = new short[0];
            internalNames = new String[0];
            internalScores = new long[0];
            myInternalRank = 0L;
        }
        byte rankType = BaseIO.readByte(key);
        internalHeader = new short[]{BaseIO.readShort(key), BaseIO.readShort(key)};
        byte count = BaseIO.readByte(key);
        internalNames = new String[count];
        internalScores = new long[count];
        if (rankType == 0) {
            BaseIO.readLong(key);
            myInternalRank = BaseIO.readLong(key);
            for (int i = 0; i < count; i++) {
                internalNames[i] = BaseIO.readUTF(key);
                internalScores[i] = BaseIO.readLong(key);
            }
        }
        rebuildInternalRows();
        internalLoading = false;
    }

    /**
     * Reads a role page: type, page count, current page, row count, a long stored in
     * roleTimestamps, the player's own rank (int), then a UTF name and a long score for each row.
     * Rows are rebuilt when the page belongs to the shown sub-tab, which also resets the share
     * target. The flag is cleared afterwards.
     */
    public static void readRoleRankData(String key) {
        if (roleHeaders == null) {
            roleHeaders = new short[4][];
            roleNameLists = new String[4][];
            roleScores = new long[4][];
            roleRankNumbers = new int[4];
            roleTimestamps = new long[4];
        }
        byte rankType = BaseIO.readByte(key);
        roleHeaders[rankType] = new short[]{BaseIO.readShort(key), BaseIO.readShort(key)};
        byte count = BaseIO.readByte(key);
        roleTimestamps[rankType] = BaseIO.readLong(key);
        roleRankNumbers[rankType] = BaseIO.readInt(key);
        roleNameLists[rankType] = new String[count];
        roleScores[rankType] = new long[count];
        for (int i = 0; i < count; i++) {
            roleNameLists[rankType][i] = BaseIO.readUTF(key);
            roleScores[rankType][i] = BaseIO.readLong(key);
        }
        if (roleIndex == rankType) {
            buildRoleRows();
        }
        roleLoading[rankType] = false;
    }

    // members the city panel uses
    /** Same as enterTopList (CityPanel's info menu opens the ranking list). */
    public static void open() {
        enterTopList();
    }

    /** Same as updateScreen: one frame of input, 0 once the list closes. */
    public static int updateState() {
        return updateScreen();
    }

    /** Same as drawScreen. */
    public static void tickScreen() {
        drawScreen();
    }
    // end of members the city panel uses
}
