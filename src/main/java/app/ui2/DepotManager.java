/*
 * Runs a two-tab depot screen: a props grid filled from ItemStore ids and counts, and an equipment
 * grid filled from two GeneralTable id lists joined end to end. All state is static and shared
 * across calls. init (or open) records the scene it came from, lays out the grid, background
 * commands and sub-tab bars, then loads a list. After that, processInput routes each frame's input
 * by modal state and tab, and draw renders the matching page with its overlays. Selecting a cell
 * rebuilds the right-hand info panel (the RIGHTRECTCMD buttons plus a scrolled description)
 * through showButtons. A button press either sends a request or enters a sub-mode, pendingAction
 * for props or rightPanelMode for equipment, which later frames poll until it ends. close removes
 * the command groups and releases back to the saved scene.
 */
package app.ui2;

import app.AppConfig;
import app.GameFlow;
import app.data.GeneralTable;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordTable2;
import app.ui.ChatPanel;
import app.ui.ArmyScreen2;
import app.ui.BuildPanel2;
import app.ui.CityPanel;
import app.ui.DialogUi;
import app.ui.EquipRefineScreen;
import app.ui.GeneralManager;
import app.ui.TipDialog;
import app.ui.Lists;
import app.ui.guide.GuideOverlay;
import app.store.VerticalScrollCache;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.ScrollText;
import app.engine.canvas.TabBar;
import app.net.request.RoleProtocol;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class DepotManager {

    public DepotManager() {
    }

    /**
     * Computed once when the class loads, from the platform form code; it is true for codes 0, 1,
     * 2 and 5. On those platforms draw skips the hover tooltip and the popup menu, and tipFrameId
     * picks its first resource.
     */
    public static final boolean isSmallScreen =
            BaseExt.getCurPatForm() == 0 ||
            BaseExt.getCurPatForm() == 1 ||
            BaseExt.getCurPatForm() == 2 ||
            BaseExt.getCurPatForm() == 5;

    /**
     * Set at the end of each processInput to whether a TipDialog or TipPanel is active. draw
     * copies it into wasShowingPanel only after the page has drawn, so during a page draw
     * wasShowingPanel still holds the previous frame's value. The test "!wasBusy &&
     * wasShowingPanel" is therefore true on the one frame after a dialog closes, and the grid is
     * redrawn then even while a sub-mode is running.
     */
    public static boolean wasBusy                                                          = false;
    public static boolean wasShowingPanel                                                  = false;
    /**
     * While true, draw shows the illustration instead of a page and processInput only polls it. It
     * is set by the help command, which acts only on the equipment tab.
     */
    public static boolean showingEnhance                                                   = false;
    /**
     * While true, draw renders the DEPOT_TIP_WIN_NAME tip and processInput waits for a choice from
     * its menu, which it then passes to onItemAction.
     */
    public static boolean showingTip                                                       = false;
    /**
     * Cleared by draw once the sprite's isPlaying reports 1, and by close and init.
     */
    public static boolean levelUpPlaying                                                   = false;
    /**
     * Horizontal gap between grid cells as used by cellX. layoutGrid overwrites it with
     * cellSpacing.
     */
    public static int colGap                                                               = 3;
    /**
     * Vertical gap between rows as used by cellY. layoutGrid overwrites it with rowSpacing.
     */
    public static int rowGap                                                               = 3;
    public static int statusTextFrame                                                      = DialogUi.smallFontSize;
    /**
     * Read only by layoutGrid, which stores its resource width in closeWidth.
     */
    public static final int tipFrameId                                                     = isSmallScreen ? 245 : 8047;
    // item ids of every props tab, cached when the depot is closed with reload
    public static short[][] cachedSlots                                                    = null;
    /**
     * Set when a discard confirmation tip is shown. When the tip returns 0, the tab handler sends
     * the drop for the selected item and clears the flag; when it returns 1, the flag stays set.
     */
    public static boolean dropPending                                                      = false;
    /**
     * True while the hint box for the selected prop is open over the info panel. drawPropsPage
     * draws it, and handleTabInput routes taps to it before any other right-panel input.
     */
    public static boolean showingBoxPanel                                                  = false;
    /**
     * False when the selection lies past the end of the list, for example on a partly filled last
     * page. Both page draws update it, and draw shows the guide overlay only while it is true.
     */
    public static boolean hasItems                                                         = true;
    // tab 0: props, tab 1: equipment
    public static int tabIndex;
    /**
     * Sub-tab index within the current top-level tab: 0 to 5 for props, 0 to 3 for equipment. It
     * is also the type passed to ItemStore.getIdsByType and GeneralTable.getIdsByKind, and the
     * command index that drawTitleTabs highlights.
     */
    public static int currentTab;
    /**
     * Parallel to itemCounts and indexed by absolute position in the current props sub-tab. Both
     * are null between loadProps and the next loadItems, and loadItems takes ItemStore's arrays as
     * returned.
     */
    public static short[] itemIds;
    public static short[] itemCounts;
    /**
     * Slot within the current page, counted row by row, not the position in the whole list. The
     * absolute index is selectedIndex + pageIndex * gridCols * gridRows; with 5 columns, 3 rows,
     * page 2 and slot 4, that is 34.
     */
    public static int selectedIndex;
    public static int pageIndex;
    public static int pageCount;
    /**
     * processCommands zeroes this before the grid touch test. If it is still zero afterwards,
     * hoverTicks and the description cache are reset; otherwise hoverTicks counts up.
     */
    public static int gridFlag;
    // 0=idle, 1=discard, 2=using item, 3=item 31 page, 4=batch open box
    public static int pendingAction;
    /**
     * Prop id saved by useBox so that the batch-open state can send the use request once an amount
     * is entered.
     */
    public static int boxItemId;
    /**
     * While true, processInput feeds input to the popup menu, and on large screens draw shows it.
     * closePopMenu clears it.
     */
    public static boolean popMenuOpen;
    /**
     * Set when background command 0 leaves CityPanel in a non-idle state. draw then runs
     * CityPanel's state, and processInput updates it until CityPanel.isIdle reports true.
     */
    public static boolean pendingEquipPanel;
    /**
     * Equipment list for the current sub-tab: equipItems first, then propItems. An index below
     * equipItems.length picks the first list's menu in showEquipMenu and onItemAction.
     */
    public static long[] allItems;
    public static long[] equipItems;
    public static long[] propItems;
    /**
     * Parallel arrays indexed by findTipByName. removeTip nulls an entry's name and text instead
     * of compacting, so the other entries keep their indexes.
     */
    public static String[] tipMenuNames;
    public static String[] tipTexts;
    public static int[] tipIcons;
    public static int[] tipColors;
    public static boolean[] tipWrap;
    /**
     * Absolute grid index whose description is held in cachedText. The value -1 from
     * resetSelection never matches a real index, which forces a rebuild.
     */
    public static int cachedIndex;
    /**
     * Tooltip colour set alongside cachedText by the two description builders and passed to
     * TipPanel.drawTooltip.
     */
    public static int cachedColor;
    // 0=idle, 1=discard, 2=equip, 3=unequip, 4=strengthen, 5=refine
    public static int rightPanelMode;
    /**
     * Role id recorded when cachedSlots was filled. loadProps(false) keeps the snapshot only while
     * PlayerData.getRoleId still returns this value.
     */
    public static long lastVersion;
    public static String cachedText;
    /**
     * Hint icon rectangle (x, y, width, height) in the info panel, rebuilt by showButtons. Taps
     * inside it start a TipDialog press that can open the hint box.
     */
    public static int[] rightPanelRect;
    /**
     * Hint box rectangle directly below the hint icon, the width of the info panel minus 6. It is
     * rebuilt by showButtons.
     */
    public static int[] tipRect;
    /**
     * Box size used by showTip for the tip's text frame and its scroll bar.
     */
    public static int tipWidth;
    public static int tipHeight;
    public static int gridWidth;
    public static int gridHeight;
    public static int cellWidth;
    public static int cellHeight;
    public static int cellSpacing;
    public static int panelX;
    public static int panelY;
    public static int helpBtnX;
    public static int helpBtnY;
    /**
     * Outer dialog rectangle from DialogUi.computeDialogLayout, as x, y, width, height. The
     * background commands and tooltip bounds are placed relative to it.
     */
    public static short[] panelRect;
    /**
     * Area to the left of the info panel, holding the sub-tab row and the grid. The info panel
     * starts 5 px past its right edge and is rightWidth wide.
     */
    public static short[] rightRect;
    public static int rightWidth;
    public static int gridStartX;
    public static int gridStartY;
    public static int gridOriginX;
    public static int gridOriginY;
    public static int gridCols;
    public static int gridRows;
    /**
     * Count of consecutive processCommands calls with gridFlag non-zero. drawHoverTip shows the
     * tooltip while it is positive.
     */
    public static int hoverTicks;
    public static int rowSpacing;
    /**
     * Press state of the pager arrows, taken from the command group's selected state. drawPanel
     * draws the pressed image when it is 2.
     */
    public static int leftArrowState;
    public static int rightArrowState;
    public static int closeWidth;
    public static int helpX;
    /**
     * Scene id captured by init before the depot scene is set. close passes it to
     * GameFlow.releaseScene.
     */
    public static int savedState;

    /**
     * Reads the amount dialog's result. The code -100 passes through unchanged and non-negative
     * amounts are narrowed to int. Any other negative value becomes -1, which handleTabInput
     * ignores, so the dialog stays open.
     */
    public static int readStatus() {
        long n = ArmyScreen2.readAmountInput();
        if (n == -100L) {
            return -100;
        }
        if (n >= 0L) {
            return (int) n;
        }
        return -1;
    }

    /**
     * Props-tab input for one frame, dispatched on pendingAction. In the idle state the order is
     * fixed: a showing confirmation tip takes the whole frame, then the hint box or hint icon,
     * then the info-panel buttons, the description scroll, the shared commands, and last the
     * sub-tab bar. The result is processCommands' code (0 after the depot closed), or -1.
     */
    public static int handleTabInput() {
        int action = pendingAction;
        if (action == 1) {
            // The discard dialog keeps state 1 until CityPanel.updateDiscard returns something
            // other than -1.
            if (CityPanel.updateDiscard() != -1) {
                pendingAction = 0;
            }
        } else if (action == 3) {
            // The main page is the Lists layer that gotoMainPage opened: 0 once it is closed.
            int ret = Lists.getStatus();
            // Both statuses end the state. Any other status keeps waiting on the main page.
            if (ret == 0) {
                pendingAction = 0;
            } else if (ret == 1) {
                pendingAction = 0;
            }
        } else if (action == 2) {
            // After a use request, state 2 holds until both the message panel and the notice
            // dialog are gone.
            if (!TipPanel.isActive() && !TipDialog.isActive()) {
                pendingAction = 0;
            }
        } else if (action == 4) {
            // A result of -100 ends batch opening with no request. An amount of at least 1
            // switches to state 2, which waits for the dialogs, then sets role state 2 and asks to
            // use boxItemId that many times. An amount of 0 leaves the input open.
            int amount = readStatus();
            if (amount == -100) {
                pendingAction = 0;
            } else if (amount >= 0 && amount >= 1) {
                TipPanel.showMessage(Localizer.getText(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                pendingAction = 2;
                RoleProtocol.setRoleState(2);
                RoleProtocol.requestUseItem(boxItemId, amount);
            }
        } else if (action == 0) {
            // A confirmation tip consumes the frame. Result 0 confirms, and sends the drop when
            // dropPending is set; result 1 only hides the tip. Either way -1 is returned, so
            // nothing below runs.
            if (TipPanel.tipShowing) {
                int result = TipPanel.pollResult();
                if (result == 0) {
                    if (dropPending) {
                        // The selection can point past the list on a partly filled last page. With
                        // 12 cells per page and 7 items, slot 9 gives index 9 >= 7, and the frame
                        // returns without sending anything.
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        if (gridN >= itemIds.length) {
                            return -1;
                        }
                        short id = itemIds[gridN];
                        TipDialog.showNotice(Localizer.getText(1850, "di_\u63d0\u793a\u7269\u54c1\u4e22\u5f03", null));
                        // The drop covers the whole stack: the count sent is itemCounts at the
                        // same index.
                        CityPanel.sendUseItem(0, id, itemCounts[gridN], -1L);
                        dropPending = false;
                    }
                    TipPanel.setShowing(false);
                } else if (result == 1) {
                    TipPanel.setShowing(false);
                }
                return -1;
            }
            // With the hint box open, its scroll is handled first. When TipDialog.update returns
            // 0, a tap inside tipRect starts a press and a tap anywhere else closes the box.
            // Clearing the input state keeps that tap from reaching the grid. A frame with no tap
            // returns early, before the buttons below are processed.
            if (showingBoxPanel) {
                VerticalScrollCache.handleInput("gailvInfoPanel", 3);
                if (TipDialog.update() == 0) {
                    if (BaseInput.isPointerAction(1, tipRect[0], tipRect[1], tipRect[2], tipRect[3])) {
                        TipDialog.beginPress(tipRect[0], tipRect[1], tipRect[2], tipRect[3]);
                    } else {
                        if (!BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
                            return -1;
                        }
                        showingBoxPanel = false;
                        BaseInput.clearState();
                    }
                }
            } else {
                // The hint icon is active only when the selected prop has non-empty hint text.
                // Update 0 with a tap on the icon begins a press; 2 opens the box with its scroll
                // reset. The scroll range is the text wrapped to tipRect width minus 16, plus 20
                // px.
                int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                if (gridN < itemIds.length) {
                    String disc = RecordTable2.getHint(itemIds[gridN]);
                    if (disc != null && !disc.equals("")) {
                        int ret = TipDialog.update();
                        if (ret == 0) {
                            if (BaseInput.isPointerAction(1, rightPanelRect[0], rightPanelRect[1], rightPanelRect[2], rightPanelRect[3])) {
                                TipDialog.beginPress(rightPanelRect[0], rightPanelRect[1], rightPanelRect[2], rightPanelRect[3]);
                            }
                        } else if (ret == 2) {
                            showingBoxPanel = true;
                            VerticalScrollCache.setOffset("gailvInfoPanel", 0);
                            int bottom = TipPanel.measureWrappedText(disc, tipRect[2] - 16) + 20;
                            VerticalScrollCache.setRange("gailvInfoPanel", tipRect[2] - 16, bottom);
                            BaseInput.clearState();
                        }
                    }
                }
            }
            // The number of buttons showButtons built tells which menu is up. 2 means use and
            // discard, 1 means discard only, 3 means open, batch open and discard. The touched
            // index h is mapped to the action accordingly.
            int h = CommandGroupTable.handleTouch("RIGHTRECTCMD");
            if (h >= 0) {
                int orderItemSize = CommandGroupTable.countCommands("RIGHTRECTCMD");
                if (orderItemSize == 2) {
                    if (h == 0) {
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        if (gridN >= itemIds.length) {
                            return -1;
                        }
                        short id = itemIds[gridN];
                        RecordTable2.getRarity(id);
                        // Prop id 31 is not used through a request. It moves to state 3 and opens
                        // the main page through CityPanel.
                        if (id == 31) {
                            pendingAction = 3;
                            CityPanel.gotoMainPage();
                        } else {
                            // The message text depends on the sub-tab: sub-tab 0 gets the first
                            // text and every other sub-tab the second. The use request always asks
                            // for a count of 1.
                            TipPanel.showMessage(currentTab == 0
                                    ? Localizer.getText(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", null)
                                    : Localizer.getText(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                            RoleProtocol.setRoleState(2);
                            RoleProtocol.requestUseItem(id, 1);
                        }
                    } else if (h == 1) {
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        if (gridN >= itemIds.length) {
                            return -1;
                        }
                        short sel_id = itemIds[gridN];
                        // Only asks for confirmation, showing the stack count and the name. The
                        // drop is sent by the confirmation branch above once the tip returns 0.
                        TipPanel.showTipOfType(Localizer.getText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177",
                                new String[][]{{"\u6570\u91cf", "" + (int) itemCounts[gridN]}, {"\u9053\u5177", RecordTable2.getName(sel_id)}}), 0);
                        dropPending = true;
                    }
                } else if (orderItemSize == 1) {
                    if (h == 0) {
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        if (gridN >= itemIds.length) {
                            return -1;
                        }
                        short sel_id = itemIds[gridN];
                        TipPanel.showTipOfType(Localizer.getText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177",
                                new String[][]{{"\u6570\u91cf", "" + (int) itemCounts[gridN]}, {"\u9053\u5177", RecordTable2.getName(sel_id)}}), 0);
                        dropPending = true;
                    }
                } else if (orderItemSize == 3) {
                    if (h == 0) {
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        if (gridN >= itemIds.length) {
                            return -1;
                        }
                        short id = itemIds[gridN];
                        RecordTable2.getRarity(id);
                        if (id == 31) {
                            pendingAction = 3;
                            CityPanel.gotoMainPage();
                        } else {
                            TipPanel.showMessage(currentTab == 0
                                    ? Localizer.getText(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", null)
                                    : Localizer.getText(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                            RoleProtocol.setRoleState(2);
                            RoleProtocol.requestUseItem(id, 1);
                        }
                    } else if (h == 1) {
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        if (gridN >= itemIds.length) {
                            return -1;
                        }
                        short id = itemIds[gridN];
                        // Batch opening runs only for category 3 props. It enters state 4 and
                        // opens the amount dialog with the stack count.
                        if (RecordTable2.getCategory(id) == 3) {
                            pendingAction = 4;
                            useBox(id, itemCounts[gridN]);
                        }
                    } else if (h == 2) {
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        if (gridN >= itemIds.length) {
                            return -1;
                        }
                        short sel_id = itemIds[gridN];
                        TipPanel.showTipOfType(Localizer.getText(1824, "re_\u63d0\u793a\u4e22\u5f03\u9053\u5177",
                                new String[][]{{"\u6570\u91cf", "" + (int) itemCounts[gridN]}, {"\u9053\u5177", RecordTable2.getName(sel_id)}}), 0);
                        dropPending = true;
                    }
                }
            }
            // The description scroll and the shared commands come after the buttons. A non -1
            // result from processCommands means the depot closed, so the sub-tab group is not
            // touched again.
            VerticalScrollCache.handleInput("RIGHTPANLESTRING", 3);
            h = processCommands();
            if (h != -1) {
                return h;
            }
            // The touched index is the sub-tab, which becomes currentTab and the ItemStore type to
            // load.
            h = CommandGroupTable.handleTouch("HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME");
            if (h >= 0) {
                switchTab(h);
            }
        }
        return -1;
    }

    // Selects the equipment tab and loads its first sub tab.
    public static void openEquipTab() {
        // The tab bar highlight is set to item 1 so that it matches tabIndex. switchTab(0) then
        // loads the first equipment sub-tab with page and selection at 0.
        TabBar.selectItem("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME", 1);
        tabIndex = 1;
        currentTab = 0;
        switchTab(0);
    }

    /**
     * Order matters. The discard target is cleared first, then the props lists are released (with
     * returnToMain, the slot snapshot is captured), the equipment lists are dropped, the tab bar,
     * background and grid groups and the per-cell scroll texts are removed, and the popup is
     * closed. The scene saved by init is released last. init passes false; the return paths pass
     * true.
     */
    public static void close(boolean returnToMain) {
        CityPanel.setDiscardTarget(-1);
        loadProps(returnToMain);
        clearEquipCache();
        clearRollFields();
        closePopMenu();
        cachedText = null;
        levelUpPlaying = false;
        BaseRes.clearSprite("DEPOT_LEVEL_UP_SUCCESS_EFFECT", true);
        GameFlow.releaseScene(savedState);
    }

    /**
     * Rebuilds the top-level tab bar, the background command group and one command per grid cell;
     * each is removed before it is re-added. The order of the background commands fixes the
     * indexes that processTopCommand reads: 0 expansion, 1 shop, 2 left arrow, 3 right arrow, 4
     * help, 5 return.
     */
    public static void layoutPanels() {
        TabBar.removeTab("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME");
        short[] tabRect = new short[4];
        tabRect[0] = rightRect[0];
        tabRect[1] = rightRect[1];
        tabRect[2] = rightRect[2];
        // The tab bar covers rightRect and reaches 2 px further down.
        tabRect[3] = (short) (rightRect[3] + 2);
        // Item 0 is the props tab and item 1 the equipment tab. The index TabBar reports is stored
        // straight into tabIndex by processCommands.
        if (TabBar.addTab("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME", tabRect, 3)) {
            TabBar.addItem("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME", new short[]{7999, 7999}, null);
            TabBar.addItem("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME", new short[]{7998, 7998}, null);
        }
        CommandGroupTable.removeGroup("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", true);
        // A return of 0 is taken as a freshly created group, and only then are its commands added.
        if (CommandGroupTable.addGroup("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME") == 0) {
            CommandTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEEXPANSION", 17, 8024, 8024);
            CommandGroupTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEEXPANSION",
                    panelRect[0] + panelRect[2] - 25 - TipPanel.getFrameWidth(17) - 20,
                    panelRect[1] + DialogUi.topY + 10);
            CommandTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMESHOP", 17, 8009, 8009);
            CommandGroupTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMESHOP",
                    panelRect[0] + 25,
                    panelRect[1] + panelRect[3] - 15 - TipPanel.getFrameHeight(17));
            // v100B is the pager width: twice the sum of two resource widths. The arrows sit 2 px
            // outside the pager, centred on the panel. For example, with a panel x of 0 and width
            // 800, v100B 60 and arrow width 20, the centre is 400, the left arrow is at 348 and
            // the right arrow at 432.
            int v100B = (BaseRes.getResWidth(10288, 0) + BaseRes.getResWidth(10289, 0)) * 2;
            int v87   = BaseRes.getResWidth(10250, 0);
            int v88   = BaseRes.getResHeight(10250, 0);
            CommandTable.addCommandValues("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEARROR_LEFT", v87, v88);
            int centerX = panelRect[0] + panelRect[2] / 2;
            int halfPager = v100B / 2;
            CommandGroupTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEARROR_LEFT",
                    centerX - halfPager - 2 - v87,
                    panelRect[1] + panelRect[3] - 15 - (TipPanel.getFrameHeight(17) + v88) / 2);
            CommandTable.addCommandValues("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEARROR_RIGHT", v87, v88);
            CommandGroupTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEARROR_RIGHT",
                    panelRect[0] + panelRect[2] / 2 + halfPager + 2,
                    panelRect[1] + panelRect[3] - 15 - (TipPanel.getFrameHeight(17) + v88) / 2);
            int wHELP = BaseRes.getResWidth(8000, 0);
            int hHELP = BaseRes.getResHeight(8000, 0);
            // The help button is aligned to the top-right corner of the grid area. drawPanel does
            // not draw it separately; it is shown through the group's executeGroup.
            helpBtnX = gridOriginX + gridWidth - wHELP;
            helpBtnY = gridOriginY;
            CommandTable.addCommandValues("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEHELP", wHELP, hHELP);
            CommandGroupTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEHELP", helpBtnX, helpBtnY);
            CommandTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEreturn", 17, 2547, 2547);
            int returnX = panelRect[0] + panelRect[2] - 25 - TipPanel.getFrameWidth(17);
            CommandGroupTable.addCommand("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEreturn",
                    returnX,
                    panelRect[1] + panelRect[3] - 15 - TipPanel.getFrameHeight(17));
        }
        CommandGroupTable.removeGroup("HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME", true);
        // Cells are added row by row with columns innermost, so a touch index in this group
        // corresponds to the row-major slot that drawItemCell and cellX/cellY use (id % gridCols,
        // id / gridCols).
        if (CommandGroupTable.addGroup("HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME") == 0) {
            for (int i = 0; i < gridRows; i++) {
                for (int j = 0; j < gridCols; j++) {
                    String s4 = getGridCellName(j, i);
                    CommandTable.addCommandValues(s4, cellWidth, cellHeight);
                    CommandGroupTable.addCommand("HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME", s4, cellX(j), cellY(i));
                }
            }
        }
    }

    /**
     * Returns true when itemId is absent from the snapshot taken for that type at the last reload
     * close; drawItemCell then marks the cell. It returns false with no snapshot, a type outside 0
     * to 5, or an id present in the snapshot. For example, with snapshot {5, 9}, id 7 gives true.
     */
    public static boolean isSlotLocked(int type, int itemId) {
        if (cachedSlots == null)
            return false;
        if (type < 0 || type >= cachedSlots.length || cachedSlots[type] == null)
            return false;
        for (int i = 0; i < cachedSlots[type].length; ++i) {
            if (cachedSlots[type][i] == itemId)
                return false;
        }
        return true;
    }

    /**
     * Six sub-tab buttons are spread evenly across rightRect: gap = (width - 6 * frameWidth) / 7,
     * the first button at x + gap, and each step frameWidth + gap. With width 600 and frame width
     * 80, the gap is 17 and the buttons sit at offsets 17, 114, 211 and so on. pendingAction is
     * reset even when the group already exists.
     */
    public static void layoutPropTabs() {
        pendingAction = 0;
        if (CommandGroupTable.addGroup("HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME") == 0) {
            String[] s9 = {"TREASURES", "ACCELERATE", "PRODUCTION", "TREASURES_BOX", "STRENGTHEN", "TASK"};
            int[] b11 = {10215, 10216, 10217, 10557, 10219, 10220};
            int[] b12 = {10215, 10216, 10217, 10557, 10219, 10220};
            int v489 = (rightRect[2] - TipPanel.getFrameWidth(4) * 6) / 7;
            int v591 = rightRect[0] + v489;
            int v508 = rightRect[1] + DialogUi.rowHeight + 15;
            int v760 = TipPanel.getFrameWidth(4);
            for (int i = 0; i < 6; i++) {
                String s = "HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME_" + s9[i];
                CommandTable.addCommand(s, 4, b11[i], b12[i]);
                CommandGroupTable.addCommand("HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME", s, v591, v508);
                v591 += v760 + v489;
            }
        }
    }

    /**
     * row is a page slot; it is converted to an absolute index, and the cache is keyed by that
     * index. The builders also write cachedText themselves, and this method stores the result
     * again. It returns null for a tabIndex other than 0 or 1, or when the index is past the list.
     */
    public static String getItemDescription(int row) {
        int gridN = row + pageIndex * (gridCols * gridRows);
        if (cachedIndex == gridN && cachedText != null)
            return cachedText;
        cachedIndex = gridN;
        cachedText = null;
        if (tabIndex == 0)
            return cachedText = buildPropDescription(gridN);
        if (1 == tabIndex)
            return cachedText = buildEquipDescription(gridN);
        return null;
    }

    /**
     * Removing the equipment sub-tab group here means layoutEquipTabs must run again before that
     * bar can work. init does this.
     */
    public static void clearEquipCache() {
        CommandGroupTable.removeGroup("HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME", true);
        allItems     =  equipItems   = propItems    = null;
    }

    /**
     * With gridStartX 30, colGap 16 and cellWidth 80, column 2 lands at 30 + 2 * 96 = 222.
     */
    public static int cellX(int col) {
        return gridStartX + col * (colGap + cellWidth);
    }

    /**
     * Drawing order: the modal illustration or tip, or else the current page; then the hover
     * tooltip and popup on large screens; then the CityPanel sub-state, the dialogs on top, the
     * level-up sprite, and last the guide overlay.
     */
    public static void draw() {
        if (showingEnhance) {
            ArmyScreen2.drawIllustration(null, (short) 8313);
        } else if (showingTip) {
            closeTip("DEPOT_TIP_WIN_NAME");
        } else if (tabIndex == 0) {
            drawPropsPage();
        } else if (1 == tabIndex) {
            drawEquipPage();
        }
        if (!isSmallScreen) {
            drawHoverTip();
            if (popMenuOpen) {
                TipPanel.drawPopMenu("HD_DEPOT_MANAGE_POP_MENU_NAME", 15204202);
            }
        }
        if (pendingEquipPanel) {
            CityPanel.runCurrentState();
        }
        // Recorded after the page draw, so the page drawn in the next frame still sees this
        // frame's wasBusy.
        wasShowingPanel = wasBusy;
        if (TipPanel.isActive()) {
            TipPanel.draw();
        }
        if (TipDialog.isActive()) {
            TipDialog.draw();
        }
        if (levelUpPlaying) {
            BaseRes.drawSprite("DEPOT_LEVEL_UP_SUCCESS_EFFECT", 0);
            BaseRes.runSprite("DEPOT_LEVEL_UP_SUCCESS_EFFECT");
            if (1 == BaseRes.isPlaying("DEPOT_LEVEL_UP_SUCCESS_EFFECT")) {
                levelUpPlaying = false;
            }
        }
        // The guide is drawn only with the right panel idle and a valid selection. It is
        // positioned from entries 0, 2 and 4 of DialogUi's header layout.
        if (rightPanelMode == 0 && hasItems) {
            short[] header = DialogUi.headerLayout;
            GuideOverlay.draw(header[0] + header[2] + 70, header[4] + 5);
        }
    }

    /**
     * The tooltip is anchored at the centre of the selected cell, 2 cells wide, and kept inside
     * the dialog rectangle inset by 10 px on each side.
     */
    public static void drawHoverTip() {
        if (hoverTicks > 0) {
            String text = getItemDescription(selectedIndex);
            if (text != null) {
                int halfWidth = cellWidth / 2;
                int halfHeight = cellHeight / 2;
                int x = cellX(selectedIndex % gridCols) + halfWidth;
                int y = cellY(selectedIndex / gridCols) + halfHeight;
                TipPanel.drawTooltip(text, 0, x, y, cellWidth * 2, -1, halfWidth, halfHeight,
                        panelRect[0] + 10, panelRect[1] + 10, panelRect[2] - 20, panelRect[3] - 20, 0, cachedColor);
            }
        }
    }

    /**
     * Ceiling division with a minimum of one page, and pageIndex goes back to 0. With 12 cells per
     * page, 25 items give 3 pages, 24 give 2, and 0 give 1.
     */
    public static void setPageCount(int itemCount) {
        int gridN = gridCols * gridRows;
        pageIndex     = 0;
        pageCount = itemCount / gridN;
        if (itemCount % gridN > 0)
            pageCount = pageCount + 1;
        else if (pageCount == 0)
            pageCount = 1;
    }

    /**
     * Popup or tip menu choice for the current selection. The menu closes first. For props, rarity
     * 1 maps 0 to use (or the main page for id 31) and 1 to discard; any other rarity maps 0 to
     * discard. For equipment, the first list maps 0 to 3 onto equip, strengthen, refine and
     * discard. The second list maps 0 to 2 onto the unequip request, strengthen and refine.
     */
    public static void onItemAction(int action) {
        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
        closePopMenu();
        if (tabIndex == 0) {
            short id = itemIds[gridN];
            if (RecordTable2.getRarity(id) == 1) {
                if (action == 0) {
                    if (id == 31) {
                        pendingAction = 3;
                        CityPanel.gotoMainPage();
                    } else {
                        pendingAction = 2;
                        TipPanel.showMessage(currentTab == 0
                                ? Localizer.getText(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", null)
                                : Localizer.getText(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", null));
                        RoleProtocol.setRoleState(2);
                        RoleProtocol.requestUseItem(id, 1);
                    }
                } else if (action == 1) {
                    pendingAction = 1;
                    CityPanel.showDiscardTip(0, id, itemCounts[gridN], -1L);
                }
            } else if (action == 0) {
                pendingAction = 1;
                CityPanel.showDiscardTip(0, id, itemCounts[gridN], -1L);
            }
        } else if (tabIndex == 1) {
            // The id is read before deciding which list the index belongs to, so the selection
            // must lie inside allItems.
            long EquipmentRecordicon = allItems[gridN];
            if (gridN < equipItems.length) {
                if (action == 0) {
                    // Mode 2 hands the right area to CityPanel's item list; processEquipCommand
                    // keeps updating it.
                    rightPanelMode = 2;
                    BuildPanel2.initItemList(1, 0);
                    CityPanel.setMenuSub((byte) 4);
                } else if (action == 1) {
                    rightPanelMode = 4;
                    CityPanel.setMode(0);
                    CityPanel.setMenuSub((byte) 1);
                    // Strengthen is opened with no owner (-1L) for the first list; the second-list
                    // branch passes the owning group id and mode 1 instead.
                    GeneralManager.setSelectedEquip(EquipmentRecordicon, -1, -1L, 2);
                    GeneralManager.onFocusLost(1);
                    GeneralManager.onSelectNone(1);
                } else if (action == 2) {
                    rightPanelMode = 5;
                    EquipRefineScreen.open(EquipmentRecordicon, GeneralTable.getGroupId(EquipmentRecordicon));
                } else if (action == 3) {
                    rightPanelMode = 1;
                    CityPanel.showDiscardTip(1, EquipmentRecordicon, 1, -1L);
                }
            } else if (action == 0) {
                // Mode 3 lasts one input frame: processEquipCommand resets it to 0 on its next
                // call, while the notice dialog stays up.
                rightPanelMode = 3;
                GeneralManager.ctrlMode = 1;
                GeneralManager.sendEquipCtrl(GeneralTable.getGroupId(EquipmentRecordicon), EquipmentRecordicon, 1);
                TipDialog.showNotice(Localizer.getText(1352, "di_\u8054\u7f51\u5378\u8f7d\u88c5\u5907", null));
            } else if (action == 1) {
                rightPanelMode = 4;
                CityPanel.setMode(1);
                CityPanel.setMenuSub((byte) 1);
                GeneralManager.setSelectedEquip(EquipmentRecordicon, -1, GeneralTable.getGroupId(EquipmentRecordicon), 2);
                GeneralManager.onFocusLost(1);
                GeneralManager.onSelectNone(1);
            } else if (action == 2) {
                rightPanelMode = 5;
                EquipRefineScreen.open(EquipmentRecordicon, GeneralTable.getGroupId(EquipmentRecordicon));
            }
        }
    }

    /**
     * Converts the page slot to an absolute index and rebuilds the info-panel buttons and
     * description for that item.
     */
    public static void selectIndex(int selected) {
        int gridN = selected + pageIndex * (gridCols * gridRows);
        if (tabIndex == 0)
            onPropSelected(gridN);
        else if (1 == tabIndex)
            onEquipSelected(gridN);
    }

    /**
     * savedState is captured before anything else, because close(false) releases it. The item
     * request goes out before the lists are read. layoutGrid must run before the three other
     * layout calls, which read rightRect, panelRect and the grid size it sets. The props tab opens
     * on sub-tab 3.
     */
    public static void init() {
        savedState = GameFlow.getCurrentScene();
        ItemStore.sendItemRequest();
        close(false);
        // after close, whose releaseScene would take the scene just entered back to savedState
        GameFlow.setCurrentScene(76);
        CityPanel.setDiscardTarget(0);
        layoutGrid();
        layoutPanels();
        layoutPropTabs();
        layoutEquipTabs();
        GuideOverlay.setType(GuideOverlay.depotMode);
        popMenuOpen = false;
        pendingEquipPanel = false;
        showingEnhance = false;
        showingTip = false;
        levelUpPlaying = false;
        tabIndex = 0;
        resetSelection();
        switchTab(3);
        TipPanel.reset();
        selectedIndex = 0;
        selectIndex(0);
        dropPending = false;
    }

    /** Opens the depot: the callers' name for init(). */
    public static void open() {
        init();
    }

    /**
     * Fits as many cells as the grid area allows and spreads the leftover space evenly. With width
     * 500, cell width 80 and spacing 5, there are 500 / 85 = 5 columns and spacing becomes (500 -
     * 400) / 6 = 16. With height 300 and cell height 90, there are 300 / 91 = 3 rows and the row
     * gap is (300 - 270) / 4 = 7.
     */
    public static void layoutGrid() {
        statusTextFrame = DialogUi.smallFontSize;
        int sw = BaseUtil.getScreenW();
        panelRect = DialogUi.computeDialogLayout();
        // Info panel width: three button frames plus 40 px, which is room for one row of three
        // buttons in showButtons.
        rightWidth = TipPanel.getFrameWidth(3) * 3 + 20 + 20;

        short[] rect = new short[4];
        rect[0] = (short) (panelRect[0] + 25);
        int contentY = DialogUi.contentY;
        rect[1] = (short) (panelRect[1] + contentY);
        // Leaves 25 px margins on both sides, the info panel, and a 5 px gap before it.
        rect[2] = (short) (panelRect[2] - 50 - rightWidth - 5);
        // Keeps a strip at the bottom for the background buttons: the frame-17 height plus 25 px.
        rect[3] = (short) (panelRect[3] - contentY - (TipPanel.getFrameHeight(17) + 25));
        rightRect = rect;

        int frameH = TipPanel.getFrameHeight(4);
        // The grid starts below the header row and the sub-tab buttons, which sit rowHeight + 15
        // below rightRect's top, plus a 5 px gap.
        int gridY = gridOriginY = rightRect[1] + frameH + 15 + 5 + DialogUi.rowHeight;
        gridWidth   = rightRect[2];
        gridHeight  = rightRect[1] + rightRect[3] - gridY;

        cellSpacing = 5;
        int cellWhid = BaseRes.getResWidth(10372, 0);
        int cellHhid = BaseRes.getResHeight(10372, 0);

        int gridwid = gridWidth;
        int ggg = gridwid / (cellSpacing + cellWhid);
        gridCols = ggg;
        int spacing = cellSpacing = (gridwid - cellWhid * ggg) / (ggg + 1);
        gridOriginX = rightRect[0] + spacing;
        rowSpacing = 1;
        int totalHeight = gridHeight;
        int ccc = totalHeight / (cellHhid + 1);
        gridRows = ccc;
        rowSpacing = (totalHeight - cellHhid * ccc) / (ccc + 1);
        panelX         = (sw - 180) / 2;
        panelY         = gridOriginY + totalHeight - 8;
        closeWidth     = BaseRes.getResWidth(tipFrameId, 0);
        BaseRes.getResHeight(tipFrameId, 0);
        helpX          = panelX + 5 + BaseRes.getResWidth(8045, 0) / 2 - 3;
        gridStartX     = gridOriginX + 12;
        gridStartY     = gridOriginY + BaseRes.getResHeight(7971, 0) + TipPanel.getFrameHeight(4) + 20;
        cellWidth      = BaseRes.getResWidth(10372, 0);
        cellHeight     = BaseRes.getResHeight(10372, 0);
        int startX     = gridStartX;
        int originY    = gridOriginY;
        int bottom     = gridHeight + originY - 10;
        int startY     = gridStartY;
        int spareGapX  = (sw - startX * 2) % cellWidth;
        int spareGapY  = (bottom - startY) % cellHeight;
        colGap         = spareGapX / (gridCols + 2);
        rowGap         = spareGapY / (gridRows + 2);
        int extraX     = spareGapX % (gridCols + 2);
        int extraY     = spareGapY % (gridRows + 2);
        gridStartX     = startX + (extraX / 2 + colGap);
        gridStartY     = startY + (extraY / 2 + rowGap);
        // the centred layout above is replaced by the evenly spaced one
        cellWidth      = cellWhid;
        cellHeight     = cellHhid;
        colGap         = cellSpacing;
        rowGap         = rowSpacing;
        gridStartX     = gridOriginX;
        // Rows start one row gap below the grid origin, so each row has one gap above it and the
        // last gap sits under the final row.
        gridStartY     = rowGap + originY;
        int contentMid = (gridStartY + (originY + BaseRes.getResHeight(7971, 0) - TipPanel.getFrameHeight(4))) / 2;
    }

    /**
     * Reloads the list for sub-tab tab under the current top-level tab. Page and selection go back
     * to 0, and the info panel is rebuilt for slot 0. processCommands also calls it after a
     * top-level tab change.
     */
    public static void switchTab(int tab) {
        currentTab = tab;
        if (tabIndex == 0) {
            loadItems(tab);
            selectedIndex = 0;
            selectIndex(0);
        } else if (1 == tabIndex) {
            loadEquipItems(tab);
            selectedIndex = 0;
            selectIndex(0);
        }
    }

    /**
     * Page changes keep selectedIndex as the same slot on the new page and do not rebuild the info
     * panel.
     */
    public static void prevPage() {
        if (pageIndex > 0)
            pageIndex--;
    }

    /**
     * Draws the dialog frame, tab bar, pager, grid backgrounds, sub-tabs and the capacity line.
     * The left arrow is drawn at its command position. Because v100B is even, adding the arrow
     * width, 4 and v100B lands exactly on the right arrow's command x from layoutPanels.
     */
    public static void drawPanel() {
        DialogUi.drawDialogPanel();
        TipPanel.drawFrame(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 9228);
        TabBar.drawTab("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME");
        int v100B = (BaseRes.getResWidth(10288, 0) + BaseRes.getResWidth(10289, 0)) * 2;
        int v87   = BaseRes.getResWidth(10250, 0);
        BaseRes.getResHeight(10250, 0);
        int v4 = CommandGroupTable.getCommandFirst("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEARROR_LEFT");
        int v3 = CommandGroupTable.getCommandSecond("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAMEARROR_LEFT");
        BaseRes.drawPng(leftArrowState == 2 ? 10251 : 10250, v4, v3, 2);
        BaseRes.drawPng(rightArrowState == 2 ? 10251 : 10250, v4 + (v87 + 2) + 2 + v100B, v3, 0);
        BasePaint.setColor(16777215);
        // The pager shows pages counted from 1.
        DialogUi.drawSpinner(BaseUtil.getScreenW() / 2, v3, pageIndex + 1, pageCount);
        CommandGroupTable.executeGroup("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME");
        for (int i = 0; i < gridRows; i++) {
            int sy = cellY(i);
            for (int j = 0; j < gridCols; j++) {
                BaseRes.drawPng(10372, cellX(j), sy, 0);
            }
        }
        drawTitleTabs();
        BasePaint.setFont(0, statusTextFrame);
        // Capacity counts props plus equipment against ItemStore's maximum. The line ends 25 px
        // left of the expansion button: that button is at right - 45 - frameWidth, and the text
        // ends at right - 70 - frameWidth.
        int nowSize = ItemStore.getItemIds().length + GeneralTable.getCount();
        int maxY = ItemStore.getMaxItems();
        String s = Localizer.getText(1777, "di_\u6807\u9898\u80cc\u5305\u4e0a\u9650", null) + "   " + nowSize + "/" + maxY;
        int stringWid = BasePaint.getStringWidth(s);
        int orgX = panelRect[0] + panelRect[2] - 45 - 25 - TipPanel.getFrameWidth(17) - stringWid;
        int orgY = panelRect[1] + DialogUi.topY + 10 + (TipPanel.getFrameHeight(17) - BasePaint.getFontHeight()) / 2;
        BasePaint.setColor(0);
        BasePaint.drawString(s, orgX, orgY, 0);
        BasePaint.resetDefaultFont();
    }

    /**
     * The grid and info panel are drawn when the right panel is idle, or on the frame after a
     * dialog closed. Sub-mode screens are drawn afterwards, over them.
     */
    public static void drawEquipPage() {
        if (rightPanelMode == 0 || !wasBusy && wasShowingPanel) {
            drawPanel();
            BasePaint.setFont(0, statusTextFrame);
            int pageStart = pageIndex * gridCols * gridRows;
            int slot = 0;
            for (int row = 0; row < gridRows; row++) {
                int sy = cellY(row);
                int col = 0;
                while (col < gridCols) {
                    int index = slot + pageStart;
                    // Setting row to gridRows before the break ends the outer loop as well, so a
                    // partly filled last page leaves the remaining cells empty.
                    if (index >= allItems.length) {
                        row = gridRows;
                        break;
                    }
                    int sx = cellX(col);
                    short icon = TipDialog.getIconRes(GeneralTable.getLimit(allItems[index]), 0);
                    String name = GeneralTable.getDescription(allItems[index]);
                    drawItemCell(icon, GeneralTable.getKind(allItems[index]), name, GeneralTable.getScale(allItems[index]),
                            sx, sy, slot, GrowUpPanel.getQualityColor(allItems[index]));
                    col++;
                    slot++;
                }
            }
            BasePaint.resetDefaultFont();
            int infoX = rightRect[0] + rightRect[2] + 5;
            int rowHeight = DialogUi.rowHeight;
            int infoY = rightRect[1] + rowHeight;
            DialogUi.drawInfoFrame(infoX, infoY, rightWidth, rightRect[3] - rowHeight);
            // A selection past the end of the list draws the empty info frame only: no title,
            // buttons or description.
            if (selectedIndex + pageStart >= allItems.length) {
                hasItems = false;
                return;
            }
            hasItems = true;
            String title = GeneralTable.getDescription(allItems[selectedIndex + pageStart]);
            int scale = GeneralTable.getScaleIndex(allItems[selectedIndex + pageStart]);
            if (scale < 0) {
                scale = 0;
            }
            String[] scaleNames = GeneralTable.qualityNames;
            // The quality index is clamped to the last name, then taken modulo 4 to pick one of
            // four colours. With 4 names, index 5 becomes 3; with 8 names, index 6 becomes 2.
            int colorIndex = (scale >= scaleNames.length ? scaleNames.length - 1 : scale) % 4;
            BasePaint.setColor((new int[]{14013395, 2342629, 2420745, 16776960})[colorIndex]);
            int titleY = infoY + 5;
            int titleHeight = BasePaint.getFontHeight() * 2;
            BasePaint.setFont(0, 22);
            // Titles wider than the panel minus two edge widths scroll in place; shorter ones are
            // centred.
            if (BasePaint.getStringWidth(title) > rightWidth - BaseRes.getResWidth(10800, 0) * 2) {
                ScrollText.draw("title2", title, infoX + BaseRes.getResWidth(10800, 0),
                        titleY + (titleHeight - BasePaint.getFontHeight()) / 2,
                        rightWidth - BaseRes.getResWidth(10800, 0) * 2, true, 16776960);
            } else {
                BasePaint.drawString(title, infoX + (rightWidth - BasePaint.getStringWidth(title)) / 2,
                        titleY + (titleHeight - BasePaint.getFontHeight()) / 2, 0);
            }
            BasePaint.resetDefaultFont();
            BasePaint.getFontHeight();
            CommandGroupTable.executeGroup("RIGHTRECTCMD");
            short[] textState = VerticalScrollCache.getState("RIGHTPANLESTRING");
            // The description is drawn shifted up by entry 5 of the scroll state, the same entry
            // showTip subtracts as its vertical offset.
            VerticalScrollCache.drawBar("RIGHTPANLESTRING", textState[0] + textState[2], textState[1], textState[3]);
            BasePaint.drawStringRect(getItemDescription(selectedIndex), textState[0], textState[1] - textState[5],
                    textState[0], textState[1], textState[2], textState[3]);
        }
        // Modes 1 and 3 add nothing here; their dialogs are drawn by draw.
        if (rightPanelMode == 2) {
            DialogUi.maskEnabled = false;
            CityPanel.runStage();
        } else if (rightPanelMode == 4) {
            DialogUi.maskEnabled = false;
            CityPanel.runStage();
        } else if (rightPanelMode == 5) {
            DialogUi.maskEnabled = false;
            EquipRefineScreen.updateFrame();
        }
    }

    /**
     * Same structure as drawEquipPage. It is keyed on pendingAction instead of rightPanelMode,
     * draws stack counts, and adds the hint icon and the hint box overlay.
     */
    public static void drawPropsPage() {
        if (pendingAction == 0 || !wasBusy && wasShowingPanel) {
            drawPanel();
            BasePaint.setFont(0, statusTextFrame);
            int pageStart = pageIndex * gridCols * gridRows;
            int slot = 0;
            for (int row = 0; row < gridRows; row++) {
                int sy = cellY(row);
                int col = 0;
                while (col < gridCols) {
                    int index = slot + pageStart;
                    if (index >= itemIds.length) {
                        row = gridRows;
                        break;
                    }
                    int sx = cellX(col);
                    drawItemCell(TipDialog.getIconRes(RecordTable2.getIcon(itemIds[index]), 0), -1,
                            RecordTable2.getName(itemIds[index]), itemCounts[index], sx, sy, slot, 11776947);
                    col++;
                    slot++;
                }
            }
            BasePaint.resetDefaultFont();
            int infoX = rightRect[0] + rightRect[2] + 5;
            int rowHeight = DialogUi.rowHeight;
            int infoY = rightRect[1] + rowHeight;
            DialogUi.drawInfoFrame(infoX, infoY, rightWidth, rightRect[3] - rowHeight);
            if (selectedIndex + pageStart >= itemIds.length) {
                hasItems = false;
                return;
            }
            hasItems = true;
            String title = RecordTable2.getName(itemIds[selectedIndex + pageStart]);
            BasePaint.setColor(16776960);
            int titleY = infoY + 5;
            int titleHeight = BasePaint.getFontHeight() * 2;
            BasePaint.setFont(0, 22);
            if (BasePaint.getStringWidth(title) > rightWidth - BaseRes.getResWidth(10800, 0) * 2) {
                ScrollText.draw("title1", title, infoX + BaseRes.getResWidth(10800, 0),
                        titleY + (titleHeight - BasePaint.getFontHeight()) / 2,
                        rightWidth - BaseRes.getResWidth(10800, 0) * 2, true, 16776960);
            } else {
                BasePaint.drawString(title, infoX + (rightWidth - BasePaint.getStringWidth(title)) / 2,
                        titleY + (titleHeight - BasePaint.getFontHeight()) / 2, 0);
            }
            BasePaint.resetDefaultFont();
            CommandGroupTable.executeGroup("RIGHTRECTCMD");
            short[] textState = VerticalScrollCache.getState("RIGHTPANLESTRING");
            short textWidth = textState[2];
            boolean scrollable = VerticalScrollCache.drawBar("RIGHTPANLESTRING", textState[0] + textState[2],
                    textState[1] + 5, textState[3] - 10);
            int barWidth = 20;
            // The text takes back the bar's 20 px when drawBar reports that no scroll bar was
            // drawn.
            int width = textWidth + (scrollable ? 0 : 20);
            BasePaint.drawStringRect(getItemDescription(selectedIndex), textState[0], textState[1] - textState[5],
                    textState[0], textState[1], width, textState[3]);
            // The hint icon appears only for props with non-empty hint text, matching the tap
            // handling in handleTabInput.
            String hint = RecordTable2.getHint(itemIds[selectedIndex + pageStart]);
            if (hint != null && !hint.equals("")) {
                BaseRes.drawPng(12607, rightPanelRect[0], rightPanelRect[1], 0);
            }
            if (showingBoxPanel) {
                int boxX = tipRect[0];
                int boxY = tipRect[1];
                int boxWidth = tipRect[2];
                int boxHeight = tipRect[3];
                TipDialog.drawFramedBox(5, boxX, boxY, boxWidth, boxHeight);
                TipDialog.drawFramedBox(22, boxX, boxY, boxWidth, boxHeight);
                short[] boxState = VerticalScrollCache.getState("gailvInfoPanel");
                // The hint text is wrapped at the description panel's text width, plus the bar
                // width when the box draws no scroll bar.
                int hintWidth = textState[2]
                        + (VerticalScrollCache.drawBar("gailvInfoPanel", boxState[0] + boxState[2] - 12, boxState[1] + 5,
                        boxState[3] - 10) ? 0 : barWidth);
                BasePaint.setColor(16777215);
                BasePaint.drawStringRect(hint, boxState[0], boxState[1] - boxState[5], boxState[0], boxState[1],
                        hintWidth, boxState[3]);
            }
        }
        // Runs after the grid even when the grid was skipped. State 3 closes the main page's layer
        // each frame, and only state 4 reaches drawAmountInput.
        int action = pendingAction;
        if (action == 3) {
            // As CityPanel's own item-31 state draws it: the main page's layer is closed again.
            CityPanel.closeCurrentPanel();
        } else if (action != 2 && action == 4) {
            drawAmountInput();
        }
    }

    /**
     * Only tabIndex 0 and 1 have a sub-tab group. The current sub-tab's command index is
     * highlighted with a frame-4 icon at that command's position.
     */
    public static void drawTitleTabs() {
        String s11;
        if (tabIndex == 0) {
            s11 = "HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME";
        } else {
            if (tabIndex != 1)
                return;
            s11 = "HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME";
        }
        CommandGroupTable.executeGroup(s11);
        String tabCmd = CommandGroupTable.getCommandName(s11, currentTab);
        TipPanel.drawFramedIcon(4, CommandGroupTable.getCommandFirst(s11, tabCmd), CommandGroupTable.getCommandSecond(s11, tabCmd),
                CommandTable.getParam(tabCmd, true), 2);
    }

    /**
     * The sprite is moved only when newSprite does not return 2. On an 800 by 480 screen it lands
     * at (440, 310).
     */
    public static void showLevelUpEffect() {
        levelUpPlaying = true;
        if (BaseRes.newSprite("DEPOT_LEVEL_UP_SUCCESS_EFFECT", 8443, 0, 0) != 2) {
            BaseRes.moveSprite("DEPOT_LEVEL_UP_SUCCESS_EFFECT", BaseUtil.getScreenW() * 11 / 20, BaseUtil.getScreenH() * 7 / 12 + 30);
        }
        BaseRes.playSprite("DEPOT_LEVEL_UP_SUCCESS_EFFECT", 0, 0);
    }

    /**
     * Reloads the current sub-tab after a change, then restores page and slot when they still
     * exist. For example, with 12 cells per page, page 1 slot 1 (index 13) and a list shrunk to 13
     * items, index 13 >= 13, so the view moves to page 1 and slot 12 % 12 = 0. If the old page no
     * longer exists, only pageIndex moves to the last page; the selection stays at the slot-0 menu
     * that switchTab built.
     */
    public static void refreshPage() {
        int olPageIndex = pageIndex;
        int oldSelectedIndex = selectedIndex;
        switchTab(currentTab);
        if (olPageIndex < pageCount) {
            pageIndex = olPageIndex;
            if (tabIndex == 0) {
                int cols = gridCols;
                int rows = gridRows;
                int index = olPageIndex * cols * rows + oldSelectedIndex;
                if (itemIds != null) {
                    int itemCount = itemIds.length;
                    if (itemCount > 0) {
                        if (index >= itemCount) {
                            pageIndex = pageCount - 1;
                            selectedIndex = (itemIds.length - 1) % (cols * rows);
                        } else {
                            selectedIndex = oldSelectedIndex;
                        }
                        // Rebuilds the info panel for the restored slot, replacing the slot-0 menu
                        // that switchTab built.
                        selectIndex(selectedIndex);
                    }
                }
            } else if (1 == tabIndex) {
                int cols = gridCols;
                int rows = gridRows;
                int index = olPageIndex * cols * rows + oldSelectedIndex;
                if (allItems != null && allItems.length > 0) {
                    if (index >= allItems.length) {
                        pageIndex = pageCount - 1;
                        selectedIndex = (allItems.length - 1) % (cols * rows);
                    } else {
                        selectedIndex = oldSelectedIndex;
                    }
                    selectIndex(selectedIndex);
                }
            }
        } else {
            pageIndex = pageCount - 1;
        }
    }

    /**
     * Input priority: single-button dialogs and panels are polled and block everything else; then
     * the illustration, CityPanel sub-state, popup menu and tip menu; then the tab handler.
     * wasBusy is recorded last for the next draw.
     */
    public static int processInput() {
        int ret = -1;
        if (TipDialog.isActive() && TipDialog.getButtonCount() < 2) {
            TipDialog.pollAction();
            return -1;
        }
        if (TipPanel.isActive() && TipPanel.getItemCount() < 2) {
            TipPanel.pollResult();
            return -1;
        }
        if (showingEnhance) {
            if (ArmyScreen2.checkIlluPanel() == 0)
                showingEnhance = false;
        } else if (pendingEquipPanel) {
            CityPanel.updateMenuState();
            if (CityPanel.isIdle())
                pendingEquipPanel = false;
        } else if (popMenuOpen) {
            if (TipPanel.isActive() || TipDialog.isActive())
                return -1;
            // -2 closes the popup; any index of 0 or more becomes the item action.
            int i4 = TipPanel.activateSlot("HD_DEPOT_MANAGE_POP_MENU_NAME");
            if (i4 == -2)
                closePopMenu();
            else if (i4 >= 0)
                onItemAction(i4);
        } else if (showingTip) {
            // -1 means the tip is missing or nothing was touched. A choice runs the action, then
            // the tip is dropped.
            int i5 = findTipMenuIndex("DEPOT_TIP_WIN_NAME");
            if (i5 != -1) {
                onItemAction(i5);
                showingTip = false;
                removeTip("DEPOT_TIP_WIN_NAME");
            }
        } else if (tabIndex == 0) {
            ret = handleTabInput();
        } else if (1 == tabIndex) {
            ret = processEquipCommand();
        }
        wasBusy = TipDialog.isActive() || TipPanel.isActive();
        return ret;
    }

    /**
     * Shared commands for both tabs. The background commands come first and may close the depot
     * (result 0). A top-level tab touch drops the description cache and loads sub-tab 0 of the new
     * tab. A grid touch selects that slot. The result is -1 unless the depot closed.
     */
    public static int processCommands() {
        int h2 = processTopCommand();
        if (h2 != -1)
            return h2;

        h2 = TabBar.handleTouch("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME");
        if (h2 >= 0) {
            cachedText = null;
            tabIndex = h2;
            switchTab(0);
        }
        gridFlag = 0;

        h2 = CommandGroupTable.handleTouch("HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME");
        if (h2 >= 0) {
            selectedIndex = h2;
            selectIndex(h2);
        }
        // While gridFlag stays 0, the hover count and description cache are reset on every call.
        if (gridFlag == 0) {
            hoverTicks = 0;
            resetSelection();
        } else hoverTicks++;
        return -1;
    }

    /**
     * The return key (handleReturn 0) and command 5 both close the depot with reload and report 0.
     * While a background command is held but not yet complete, the selected index 2 or 3 passes
     * its press state to the arrow drawing.
     */
    public static int processTopCommand() {
        if (TipPanel.handleReturn() == 0) {
            close(true);
            return 0;
        }
        leftArrowState = 0;
        rightArrowState = 0;
        int h2 = CommandGroupTable.handleTouch("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME");
        if (h2 == -1) {
            String s1 = CommandGroupTable.getSelectedGroup();
            boolean v67 = s1 != null && "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME".equals(s1);
            if (v67) {
                int v68 = CommandGroupTable.getSelectedIndex();
                int v66 = CommandGroupTable.getSelectedState();
                if (v68 != 0 && v68 != 1) {
                    if (v68 == 2)
                        leftArrowState = v66;
                    else if (v68 == 3)
                        rightArrowState = v66;
                }
            }
        } else if (h2 == 0) {
            CityPanel.resetPhase();
            pendingEquipPanel = !CityPanel.isIdle();
        } else if (h2 == 1) {
            GameFlow.setCurrentScene(77);
            ChatPanel.open();
        } else if (h2 == 2) {
            prevPage();
        } else if (h2 == 3) {
            nextPage();
        } else if (h2 == 4 && tabIndex == 1) {
            ArmyScreen2.openIllustration(Localizer.getText(1359, "di_\u8bf4\u660e\u5f3a\u5316", null));
            showingEnhance = true;
        } else if (h2 == 5) {
            close(true);
            return 0;
        }
        return -1;
    }

    /**
     * Each equipment sub-mode is polled until it reports done. Mode 2 has no exit in this method,
     * and mode 3 ends on the next call. The idle mode mirrors handleTabInput: confirmation tip,
     * then buttons, then scroll, shared commands and sub-tabs.
     */
    public static int processEquipCommand() {
        if (rightPanelMode == 1) {
            if (CityPanel.updateDiscard() != -1)
                rightPanelMode = 0;
        } else if (rightPanelMode == 4) {
            if (CityPanel.updateState() == 0)
                rightPanelMode = 0;
        } else if (rightPanelMode == 5) {
            if (EquipRefineScreen.updateState() == 0)
                rightPanelMode = 0;
        } else if (rightPanelMode == 2) {
            CityPanel.updateState();
        } else if (rightPanelMode == 3) {
            rightPanelMode = 0;
        } else if (rightPanelMode == 0) {
            if (TipPanel.tipShowing) {
                int result = TipPanel.pollResult();
                if (result == 0) {
                    if (dropPending) {
                        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                        // The drop sends a count of 1 for the selected equipment id, with no
                        // bounds check on the selection.
                        long EquipmentRecordicon = allItems[gridN];
                        TipDialog.showNotice(Localizer.getText(1850, "di_\u63d0\u793a\u7269\u54c1\u4e22\u5f03", null));
                        CityPanel.sendUseItem(1, EquipmentRecordicon, 1, -1L);
                        dropPending = false;
                    }
                    TipPanel.setShowing(false);
                } else if (result == 1) {
                    TipPanel.setShowing(false);
                }
                return -1;
            }
            int h2 = CommandGroupTable.handleTouch("RIGHTRECTCMD");
            if (h2 >= 0) {
                int orderItemSize = CommandGroupTable.countCommands("RIGHTRECTCMD");
                // Four buttons mean a first-list item (equip, strengthen, refine, discard). Three
                // mean a second-list item (unequip, strengthen, refine), matching showEquipMenu's
                // sets.
                if (orderItemSize == 4) {
                    int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                    // Guards against a selection past the list, for example an empty slot on the
                    // last page.
                    if (allItems == null || allItems.length <= gridN)
                        return -1;
                    long EquipmentRecordicon = allItems[gridN];
                    if (h2 == 0) {
                        rightPanelMode = 2;
                        BuildPanel2.initItemList(1, 0);
                        CityPanel.setMenuSub((byte) 4);
                    } else if (h2 == 1) {
                        rightPanelMode = 4;
                        CityPanel.setMode(0);
                        CityPanel.setMenuSub((byte) 1);
                        GeneralManager.setSelectedEquip(EquipmentRecordicon, -1, -1L, 2);
                        GeneralManager.onFocusLost(1);
                    } else if (h2 == 2) {
                        rightPanelMode = 5;
                        EquipRefineScreen.open(EquipmentRecordicon, GeneralTable.getGroupId(EquipmentRecordicon));
                    } else if (h2 == 3) {
                        TipPanel.showTipOfType(Localizer.getText(1825, "re_\u63d0\u793a\u4e22\u5f03\u88c5\u5907",
                                new String[][]{{"\u88c5\u5907", GeneralTable.getDescription(EquipmentRecordicon)}}), 0);
                        dropPending = true;
                    }
                } else if (orderItemSize == 3) {
                    int gridN = selectedIndex + pageIndex * gridCols * gridRows;
                    if (allItems == null || allItems.length <= gridN)
                        return -1;
                    long EquipmentRecordicon = allItems[gridN];
                    if (h2 == 0) {
                        rightPanelMode = 3;
                        GeneralManager.ctrlMode = 1;
                        GeneralManager.sendEquipCtrl(GeneralTable.getGroupId(EquipmentRecordicon), EquipmentRecordicon, 1);
                        TipDialog.showNotice(Localizer.getText(1352, "di_\u8054\u7f51\u5378\u8f7d\u88c5\u5907", null));
                    } else if (h2 == 1) {
                        rightPanelMode = 4;
                        CityPanel.setMode(1);
                        CityPanel.setMenuSub((byte) 1);
                        GeneralManager.setSelectedEquip(EquipmentRecordicon, -1, GeneralTable.getGroupId(EquipmentRecordicon), 2);
                        GeneralManager.onFocusLost(1);
                    } else if (h2 == 2) {
                        rightPanelMode = 5;
                        EquipRefineScreen.open(EquipmentRecordicon, GeneralTable.getGroupId(EquipmentRecordicon));
                    }
                }
            }
            VerticalScrollCache.handleInput("RIGHTPANLESTRING", 3);
            h2 = processCommands();
            if (h2 != -1)
                return h2;
            h2 = CommandGroupTable.handleTouch("HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME");
            if (h2 >= 0) {
                switchTab(h2);
            }
        }
        return -1;
    }

    /**
     * Clears the flag and dismisses the popup tip by name.
     */
    public static void closePopMenu() {
        popMenuOpen = false;
        TipPanel.dismissTip("HD_DEPOT_MANAGE_POP_MENU_NAME");
    }

    /**
     * Uses the same spacing formula as the six props sub-tabs, dividing by six frames and seven
     * gaps, so the four equipment sub-tabs sit at the first four of those six positions.
     * rightPanelMode is reset even when the group already exists.
     */
    public static void layoutEquipTabs() {
        rightPanelMode = 0;
        if (CommandGroupTable.addGroup("HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME") == 0) {
            String[] s6 = {"WEAPONS", "HELMET", "ARMOR", "MOUNTS"};
            int[] b10 = {10221, 10222, 10223, 10224};
            int[] b11 = {10221, 10222, 10223, 10224};
            int v425 = (rightRect[2] - TipPanel.getFrameWidth(4) * 6) / 7;
            int v488 = rightRect[0] + v425;
            int v505 = rightRect[1] + DialogUi.rowHeight + 15;
            int v590 = TipPanel.getFrameWidth(4);
            for (int i = 0; i < 4; i++) {
                String s = "HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME_" + s6[i];
                CommandTable.addCommand(s, 4, b10[i], b11[i]);
                CommandGroupTable.addCommand("HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME", s, v488, v505);
                v488 += v590 + v425;
            }
        }
    }

    /**
     * An optional label line followed by the detail text. The label is the owner's entry name of an equipped item; the colour is its quality colour.
     */
    public static String buildEquipDescription(int row) {
        // Returns null past the list. Otherwise the text is rebuilt from empty, with a label line
        // only when getGroupId is not -1.
        if (row >= allItems.length)
            return null;
        long v262 = allItems[row];
        cachedText = "";
        String s = GeneralTable.getGroupId(v262) != -1L ? GeneralTable.getName(v262) : null;
        if (s != null) {
            String s1 = cachedText;
            TipPanel.markColoredText(s, 8321219);
            cachedText = s1 + s + "\n";
        }
        cachedText = cachedText + EquipRefineScreen.describeEquip(v262);
        cachedColor = GrowUpPanel.getQualityColor(v262);
        return cachedText;
    }

    /**
     * Precondition: allItems is loaded and the selection lies inside it; otherwise the array
     * access throws.
     */
    public static long getSelectedEquip() {
        int gridN = selectedIndex + pageIndex * gridCols * gridRows;
        return allItems[gridN];
    }

    /** The equipment id under the selection: the callers' name for getSelectedEquip(). */
    public static long getSelectedItem() {
        return getSelectedEquip();
    }

    public static void drawAmountInput() {
        ArmyScreen2.drawAmountInput();
    }

    /**
     * The scroll-text names run 0 to gridRows * gridCols - 1, so this must run while the grid size
     * still matches the one the names were made for.
     */
    public static void clearRollFields() {
        TabBar.removeTab("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME");
        CommandGroupTable.removeGroup("HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", true);
        CommandGroupTable.removeGroup("HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME", true);
        int gridN = 0;
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridCols; j++) {
                ScrollText.remove("DEPOT_MANAGE_ELE_ROLL_FIELD_NAME" + gridN);
                gridN++;
            }
        }
    }

    public static void nextPage() {
        if (pageIndex < pageCount - 1)
            pageIndex++;
    }

    /**
     * The index -1 matches no grid index, so the next getItemDescription rebuilds the text.
     */
    public static void resetSelection() {
        cachedIndex = -1;
        cachedText = null;
        cachedColor = 0;
    }

    /**
     * icon_width is an icon resource id; -1 means no image, and a 48 by 48 box is assumed.
     * effect_id is a sprite resource drawn over the icon when 0 or more. subid is the number shown
     * in the corner. id is the page slot, offset by the page start into itemIds or allItems.
     */
    public static void drawItemCell(int icon_width, int effect_id, String title, int subid, int x, int y, int id, int defaultColor) {
        int nameMaxWidth = cellWidth;
        int gridN = pageIndex * gridCols * gridRows;
        int imgWidth = 48;
        int imgHeight;
        if (icon_width == -1) {
            imgHeight = 48;
        } else {
            imgWidth = BaseRes.getResWidth(icon_width, 0);
            imgHeight = BaseRes.getResHeight(icon_width, 0);
        }
        int imgX = (cellWidth - imgWidth) / 2 + x;
        int imgY = y + 6;
        BaseRes.drawPng(icon_width, imgX, imgY, 0);
        if (effect_id >= 0) {
            String s = "equipEffect" + effect_id;
            BaseRes.newSprite(s, effect_id, -1, -1);
            BaseRes.playSprite(s, 0, -1);
            BaseRes.runSprite(s);
            BaseRes.moveSprite(s, imgX + imgWidth / 2, imgHeight / 2 + imgY);
            BaseRes.drawSprite(s, 0);
        }
        if (tabIndex == 0) {
            // Props show their count only above 1, right-aligned 6 px inside the cell at the
            // icon's bottom.
            if (subid > 1) {
                int wid = TipPanel.drawNumber(5, subid, -1, 0, 0, false);
                TipPanel.drawNumber(5, subid, -1, cellWidth + x - 6 - wid, imgY + imgHeight - TipPanel.getGlyphHeight(5), true);
            }
            if (isSlotLocked(currentTab, itemIds[id + gridN])) {
                BaseRes.drawPng(8798, x, y, 0);
            }
        } else {
            long video_id = allItems[id + gridN];
            // Scale indexes 1, 2 and 3 each get a corner badge; any other index gets none.
            int assistForPicture = GeneralTable.getScaleIndex(video_id);
            int v71;
            if (assistForPicture == 1)
                v71 = 8335;
            else if (assistForPicture == 2)
                v71 = 8336;
            else if (assistForPicture == 3)
                v71 = 8334;
            else
                v71 = -1;
            if (v71 != -1)
                BaseRes.drawPng(v71, x + 2, y + 2, 0);
            if (subid > 0) {
                int v326 = TipPanel.drawNumber(8, subid, -1, 0, 0, false);
                int v409 = cellWidth + x - 6 - v326;
                int v486 = imgY + imgHeight;
                TipPanel.drawNumber(8, subid, -1, v409, v486 - TipPanel.getGlyphHeight(8), true);
                TipPanel.drawGlyphString(17, 8, cellWidth + x - 6 - v326 - TipPanel.getGlyphWidth(8),
                        v486 - TipPanel.getGlyphHeight(8));
            }
            // An "E" marks items whose group id is not -1.
            if (GeneralTable.getGroupId(video_id) != -1L) {
                BasePaint.setColor(16776960);
                BasePaint.drawString("E", x + 6, imgY + imgHeight - BasePaint.getFontHeight(), 0);
            }
        }
        int nameLen = title.length();
        int nameWid = BasePaint.getStringWidth(title);
        String mutableTitle = title;
        // The first pass appends ".." to the whole title, and each later pass drops one more
        // character. With 10 px characters, a 20 px "..", a 100 px title and an 80 px cell, the
        // passes stop at 6 characters plus "..". A title that already fits is drawn unchanged.
        while (nameWid > nameMaxWidth) {
            mutableTitle = title.substring(0, nameLen) + "..";
            nameWid = BasePaint.getStringWidth(mutableTitle);
            nameLen--;
        }
        BasePaint.setColor(defaultColor);
        BasePaint.drawString(mutableTitle, x + (nameMaxWidth - nameWid) / 2,
                (cellHeight + 6 + imgHeight - BasePaint.getFontHeight()) / 2 + y, 0);
        // The selected slot gets a frame 3 px larger than the cell on every side.
        if (selectedIndex == id) {
            TipPanel.drawSlotPanel(3, cellX(id % gridCols) - 3, cellY(id / gridCols) - 3, cellWidth + 6, cellHeight + 6);
        }
    }

    /**
     * The parameter shadows the static pageIndex: here it is the ItemStore type, meaning the
     * sub-tab. setPageCount then resets the real pageIndex to 0. A null id list yields one empty
     * page.
     */
    public static void loadItems(int pageIndex) {
        short[] ids    = ItemStore.getIdsByType(pageIndex);
        short[] counts = ItemStore.getCountsByType(pageIndex);
        itemIds = ids;
        itemCounts = counts;
        if (ids == null)
            setPageCount(0);
        else
            setPageCount(ids.length);
    }

    /**
     * Returns null past the list. Otherwise the text is the prop's description followed by the
     * text RecordTable2.buildText adds, with a fixed tooltip colour.
     */
    public static String buildPropDescription(int row) {
        if (row >= itemIds.length) {
            return null;
        }
        cachedText = RecordTable2.getName(itemIds[row]) + ",";
        cachedText = "";
        cachedText += RecordTable2.getDescription(itemIds[row]);
        String text = cachedText = cachedText + RecordTable2.buildText(itemIds[row]);
        cachedColor = 14208958;
        return text;
    }

    /**
     * First-list ids come before second-list ids, and the selection logic depends on that order.
     * The page count covers both lists.
     */
    public static void loadEquipItems(int pageIndex) {
        equipItems = GeneralTable.getIdsByKind(1, pageIndex);
        propItems  = GeneralTable.getIdsByKind(2, pageIndex);
        allItems = new long[equipItems.length + propItems.length];
        for (int i = 0; i < equipItems.length; i++) {
            allItems[i] = equipItems[i];
        }
        for (int i = 0; i < propItems.length; i++) {
            allItems[equipItems.length + i] = propItems[i];
        }
        if (allItems == null)
            setPageCount(0);
        else
            setPageCount(allItems.length);
    }

    /**
     * Returns -1 when no tip has that name. Otherwise it handles the tip's scroll and returns the
     * touched menu index, or the group's own no-touch value.
     */
    public static int findTipMenuIndex(String s) {
        if (findTipByName(s) == -1)
            return -1;
        VerticalScrollCache.handleInput("TIP_WND_INFO_PANEL_NAME_", 2);
        return CommandGroupTable.handleTouch("TIP_MENU_CMD_LIST_NAME_" + s);
    }

    public static void onEquipSelected(int index) {
        showEquipMenu(index);
    }

    /**
     * Row spacing works like cellX: gridStartY + row * (rowGap + cellHeight).
     */
    public static int cellY(int row) {
        return gridStartY + row * (rowGap + cellHeight);
    }

    /**
     * Draws the named tip with its icon panel by passing null as the text.
     */
    public static void closeTip(String s) {
        showTip(s, null);
    }

    /**
     * The button set depends on rarity, sub-tab, category and channel code: rarity 1 on sub-tab 0
     * gives two buttons; category 3 at a channel code of at least 1430000 gives three, with batch
     * open; other rarity-1 props give two; any other rarity gives discard only. handleTabInput
     * later tells these menus apart by their button count.
     */
    public static void showItemMenu(int selected) {
        int id = selected;
        if (id >= itemIds.length)
            return;
        int[] icons;
        String[] tips;
        if (RecordTable2.getRarity(itemIds[id]) == 1) {
            if (currentTab == 0) {
                icons = new int[]{2899, 2865};
                tips = new String[]{"\u4f7f\u7528", "\u4e22\u5f03"};
            } else if (RecordTable2.getCategory(itemIds[id]) == 3 && AppConfig.getChannelCode() >= 1430000) {
                icons = new int[]{2566, 12036, 2865};
                tips = new String[]{"\u6253\u5f00", "\u6279\u91cf\u6253\u5f00", "\u4e22\u5f03"};
            } else {
                icons = new int[]{2566, 2865};
                tips = new String[]{"\u6253\u5f00", "\u4e22\u5f03"};
            }
        } else {
            icons = new int[]{2865};
            tips = new String[]{"\u4e22\u5f03"};
        }
        showButtons(icons, tips, getItemDescription(selectedIndex));
    }

    /**
     * Removes the props sub-tab group and drops the current lists. With reload, it snapshots the
     * ids of all six types under the current role id. Without reload, it keeps an existing
     * snapshot only for the same role.
     */
    public static void loadProps(boolean reload) {
        CommandGroupTable.removeGroup("HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME", true);
        itemIds = null;
        itemCounts = null;
        if (reload) {
            lastVersion = PlayerData.getRoleId();
            cachedSlots = new short[6][];
            for (int i = 0; i < cachedSlots.length; i++) {
                cachedSlots[i] = ItemStore.getIdsByType(i);
            }
            return;
        }
        if (cachedSlots == null || lastVersion == PlayerData.getRoleId())
            return;
        cachedSlots = null;
    }

    public static void onPropSelected(int index) {
        showItemMenu(index);
    }

    /**
     * Called as (column, row) by layoutPanels, so the name holds the column first.
     */
    public static String getGridCellName(int i, int j) {
        return "HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME_INDEX_" + i + "_" + j;
    }

    /**
     * Returning to mode 0 lets drawEquipPage draw the grid again and makes processEquipCommand
     * handle the idle input.
     */
    public static void resetTab() {
        rightPanelMode = 0;
    }

    /** Shows the default right panel (mode 0): the callers' name for resetTab(). */
    public static void showDefaultPage() {
        resetTab();
    }

    /**
     * Returns without changes past the list. First-list items get four buttons; second-list items
     * get three, the first of which is unequip.
     */
    public static void showEquipMenu(int index) {
        int gridN = index;
        if (gridN >= allItems.length)
            return;
        int[] icons;
        String[] tips;
        if (gridN < equipItems.length) {
            icons = new int[]{2918, 2655, 12088, 2865};
            tips = new String[]{"\u88c5\u5907", "\u5f3a\u5316", "\u70bc\u9b42", "\u4e22\u5f03"};
        } else {
            icons = new int[]{3304, 2655, 12088};
            tips = new String[]{"\u5378\u8f7d", "\u5f3a\u5316", "\u70bc\u9b42"};
        }
        showButtons(icons, tips, getItemDescription(selectedIndex));
    }

    /**
     * Remembers the box id for state 4 and opens the amount dialog, passing 1 and the stack count
     * as its first two arguments. The prompt shows the prop's name and its description with the
     * built text.
     */
    public static void useBox(int itemId, int count) {
        boxItemId = itemId;
        String effect = RecordTable2.getDescription(itemId) + RecordTable2.buildText(itemId);
        ArmyScreen2.openAmountInput(1L, count,
                Localizer.getText(2777, "re_\u5b9d\u7bb1\u6279\u91cf\u5f00\u542f",
                        new String[][]{{"\u9053\u5177\u540d", RecordTable2.getName(itemId)}, {"\u4f7f\u7528\u6548\u679c", effect}}),
                Localizer.getText(860, "di_\u8f93\u5165\u9053\u5177", null));
    }

    /**
     * Rebuilds the info panel for a new selection: the hint icon and hint box rectangles, the hint
     * scroll entry, the button group and the description scroll entry. One button is centred; two
     * sit left and right; three sit left, centre and right; a fourth sits one row above the first.
     * The group is rebuilt every time, so countCommands always reflects the menu shown.
     */
    public static void showButtons(int[] icons, String[] tips, String info) {
        int v314 = rightRect[0] + rightRect[2] + 5;
        int v147 = DialogUi.rowHeight;
        int v327 = rightRect[1] + v147;
        int v331 = rightRect[3] - v147;
        int v6 = BaseRes.getResWidth(12607, 0);
        int v9 = BaseRes.getResHeight(12607, 0);
        rightPanelRect = new int[]{v314 + 3, v327 + 5, v6, v9};
        int v708 = rightPanelRect[0];
        int boxY = rightPanelRect[1] + v9;
        int v337 = rightWidth - 6;
        int v341 = v331 - v9 - 5;
        tipRect = new int[]{v708, boxY, v337, v341};
        // The hint text area is inset 8 px on every side of the hint box.
        VerticalScrollCache.removeEntry("gailvInfoPanel");
        VerticalScrollCache.addEntry("gailvInfoPanel",
                new short[]{(short) (v708 + 8), (short) (boxY + 8), (short) (v337 - 16), (short) (v341 - 16)});
        CommandGroupTable.removeGroup("RIGHTRECTCMD", true);
        int v100B = TipPanel.getFrameWidth(3);
        int v10C = TipPanel.getFrameHeight(3);
        if (CommandGroupTable.addGroup("RIGHTRECTCMD") == 0) {
            if (icons.length == 1) {
                String s7 = "RIGHTRECTCMD" + tips[0];
                CommandTable.addCommand(s7, 3, icons[0], icons[0]);
                CommandGroupTable.addCommand("RIGHTRECTCMD", s7, (rightWidth - v100B) / 2 + v314, v327 + v331 - 10 - v10C);
            } else if (icons.length == 2) {
                String s8 = "RIGHTRECTCMD" + tips[0];
                CommandTable.addCommand(s8, 3, icons[0], icons[0]);
                int buttonY = v327 + v331 - 10 - v10C;
                CommandGroupTable.addCommand("RIGHTRECTCMD", s8, v314 + 10, buttonY);
                String s9 = "RIGHTRECTCMD" + tips[1];
                CommandTable.addCommand(s9, 3, icons[1], icons[1]);
                CommandGroupTable.addCommand("RIGHTRECTCMD", s9, rightWidth + v314 - 10 - v100B, buttonY);
            } else if (icons.length == 3) {
                String s10 = "RIGHTRECTCMD" + tips[0];
                CommandTable.addCommand(s10, 3, icons[0], icons[0]);
                int buttonY = v327 + v331 - 10 - v10C;
                CommandGroupTable.addCommand("RIGHTRECTCMD", s10, v314 + 10, buttonY);
                String s11 = "RIGHTRECTCMD" + tips[1];
                CommandTable.addCommand(s11, 3, icons[1], icons[1]);
                CommandGroupTable.addCommand("RIGHTRECTCMD", s11, (rightWidth - v100B) / 2 + v314, buttonY);
                String s12 = "RIGHTRECTCMD" + tips[2];
                CommandTable.addCommand(s12, 3, icons[2], icons[2]);
                CommandGroupTable.addCommand("RIGHTRECTCMD", s12, rightWidth + v314 - 10 - v100B, buttonY);
            } else if (icons.length == 4) {
                String s13 = "RIGHTRECTCMD" + tips[0];
                CommandTable.addCommand(s13, 3, icons[0], icons[0]);
                int buttonX = v314 + 10;
                int buttonY = v327 + v331 - 10 - v10C;
                CommandGroupTable.addCommand("RIGHTRECTCMD", s13, buttonX, buttonY);
                String s14 = "RIGHTRECTCMD" + tips[1];
                CommandTable.addCommand(s14, 3, icons[1], icons[1]);
                CommandGroupTable.addCommand("RIGHTRECTCMD", s14, (rightWidth - v100B) / 2 + v314, buttonY);
                String s15 = "RIGHTRECTCMD" + tips[2];
                CommandTable.addCommand(s15, 3, icons[2], icons[2]);
                CommandGroupTable.addCommand("RIGHTRECTCMD", s15, rightWidth + v314 - 10 - v100B, buttonY);
                String s16 = "RIGHTRECTCMD" + tips[3];
                CommandTable.addCommand(s16, 3, icons[3], icons[3]);
                CommandGroupTable.addCommand("RIGHTRECTCMD", s16, buttonX, buttonY - 10 - v10C);
            }
        }
        int v379 = rightWidth - 30;
        VerticalScrollCache.removeEntry("RIGHTPANLESTRING");
        short[] textRect = new short[4];
        v314 += 5;
        textRect[0] = (short) v314;
        textRect[1] = (short) (v327 + BasePaint.getFontHeight() * 2 + 10);
        textRect[2] = (short) v379;
        v331 -= 10;
        // The text area starts two font heights below the panel top and ends above the button row.
        // It loses one more button row when there are three or more buttons.
        textRect[3] = (short) (v331 - v10C - 10 - 10 - BasePaint.getFontHeight() * 2 - (icons.length >= 3 ? v10C + 10 : 0));
        VerticalScrollCache.addEntry("RIGHTPANLESTRING", textRect);
        // The scroll range is the description wrapped at the text width, plus 10 px.
        VerticalScrollCache.setRange("RIGHTPANLESTRING", v379, TipPanel.measureWrappedText(info, v379) + 10);
    }

    /**
     * Linear search. It returns -1 when no tips exist or the name is absent; entries nulled by
     * removeTip never match.
     */
    public static int findTipByName(String s) {
        if (tipMenuNames == null)
            return -1;
        for (int i = 0; i < tipMenuNames.length; i++)
            if (s.equals(tipMenuNames[i]))
                return i;
        return -1;
    }

    /**
     * Despite the name, the depot stays open. The dialog is hidden, the message scrolls, the right
     * panel goes back to idle, and the list is reloaded with the page and slot kept where
     * possible. With returnToMain, CityPanel's resource list is reloaded first.
     */
    public static void close(boolean returnToMain, String message) {
        if (returnToMain) {
            CityPanel.loadResourceList();
        }
        TipDialog.setVisible(false);
        TipDialog.showScrollingText(message, 1);
        resetTab();
        refreshPage();
    }

    public static void removeTip(String s) {
        if (tipMenuNames == null)
            return;
        // Only the name and text are cleared and the command group removed. tipIcons, tipColors
        // and tipWrap keep their entries at that index.
        int i = findTipByName(s);
        if (i != -1) {
            tipMenuNames[i] = null;
            tipTexts[i] = null;
            CommandGroupTable.removeGroup("TIP_MENU_CMD_LIST_NAME_" + s, true);
        }
    }

    public static void showTip(String s, String s1) {
        int i = findTipByName(s);
        if (i == -1)
            return;
        // A non-null text draws a text panel; null draws the panel for the tip's stored icon.
        if (s1 != null)
            DialogUi.drawDialogPanelText(s1);
        else
            DialogUi.drawPanelShort((short) tipIcons[i]);
        CommandGroupTable.executeGroup("TIP_MENU_CMD_LIST_NAME_" + s);
        int v594 = TipDialog.dialogX + 5;
        int v598 = TipDialog.cmdY + 5;
        short v728 = VerticalScrollCache.getState("TIP_WND_INFO_PANEL_NAME_")[5];
        TipDialog.drawFramedBox(5, v594, v598, tipWidth, tipHeight);
        VerticalScrollCache.drawBar("TIP_WND_INFO_PANEL_NAME_", tipWidth + v594 - 5, v598 + 3, tipHeight - 6);
        // Wrapped tips are clipped to the box and drawn 15 px narrower; the others are drawn 10 px
        // narrower without a clip. Both are shifted up by the scroll offset in entry 5.
        if (tipWrap[i]) {
            int[] aint = BasePaint.getClip();
            int textX = v594 + 5;
            int textY = v598 + 5;
            BasePaint.setClip(textX, textY, tipWidth, tipHeight - 10);
            TipPanel.drawWrapped(tipTexts[i], textX, textY - v728, tipWidth - 15, 0, tipColors[i], true);
            BasePaint.setClip(aint[0], aint[1], aint[2], aint[3]);
        } else
            TipPanel.drawWrapped(tipTexts[i], v594 + 5, v598 + 5 - v728, tipWidth - 10, 0, tipColors[i], true);
    }
}
