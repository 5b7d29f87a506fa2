/*
 * Runs the game's world map screen as one class of static state and static methods.
 * updateForceScreen routes input by mode: 0 is the plain map, 1 the city action menu, 2 the popup
 * menus, 3 the city search panel, 4 a page step named by pageMode, 6 the force map, 8 and 9 the
 * collect popup and its delete confirm, 10 game settings, 11 the quit confirm, and 20, 22 and 23
 * outside panels. update draws the same modes on top of the scrolled map. Server data enters
 * through handleMapData, setData and the read methods, which fill the city table that flushCitys
 * keeps as parallel arrays by slot; selection, drawing and openCityMap then read those slots by
 * index. The popup menus are numbered 0 to 13 and share per-popup arrays (labels, rectangle,
 * selected item, chain of open popups); one open method builds each popup and handleMenuInput
 * answers them all. Outgoing requests are written with BaseIO and queued in PacketBuffer as
 * packets 4104, 4114, 4496 and 4498.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.ui2.CityScreen;
import app.ui2.GeneralPanel;
import app.ui2.MallPage;
import app.ui2.MenuScreen;
import app.ui2.NewHandGuide;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.data.CoordUtil;
import app.data.GameState;
import app.ui2.BuildingPanel;
import app.ui2.DepotManager;
import app.ui2.RolePanel;
import app.ui2.TipPanel;
import app.net.request.RoleProtocol;
import app.engine.canvas.TabBar;
import app.store.TagPanels;
import app.charge.AndroidFacebookPromo;
import app.charge.GoldVipPanel;
import app.charge.IosFacebookPromo;
import app.charge.VipGiftScreen;
import app.net.PacketBuffer;
import app.net.RequestPoller;
import app.charge.ChargeManager;
import app.charge.ShareDialog;
import app.ui2.HintPanel;
import scriptAPI.baseAPI.BaseIO;
import app.data.MenuTargets;
import app.data.WorldData;
import app.ui2.ActivityModule;
import app.ui2.ArenaManager;
import app.data.ItemStore;
import app.data.CityStore;
import scriptAPI.extAPI.ExtAPI;
import app.AppConfig;
import app.ui2.TaskPage;
import scriptAPI.extAPI.Nine1API;
import app.ActionSender;

/**
 * Every member is static, so the class acts as a single shared screen. The map input, the drawing
 * and the popup menus talk through these fields, not through arguments, and any method may change
 * mode, currentCity or selectedIndex under another.
 */
public class MapView {
    public static byte[] byteBuffer;
    /**
     * State of the collected-cities tab: 0 means nothing has been asked for, 1 means the data was
     * requested through ExpeditionPanel view 4, and 2 means reloadSavedSlots has built the list.
     * layoutNameCoords sets it back to 0 each time the search panel is built.
     */
    public static int loadState;
    public static String[] stringList;
    /**
     * Names of the collected cities, set by setTableData. While this is null, updateMapInput keeps
     * waiting on that tab and reloadSavedSlots is not called.
     */
    public static String[] cachedNames;
    public static int stateCode;
    public static boolean[] flagArray;
    public static short[] shortBuffer;
    /**
     * Time stamp written by markIdleTime whenever updateForcePanel picks a tab of the bottom bar.
     */
    public static long lastTickTime;
    public static long[] timeArray;
    public static String[] labelList;
    public static int[][] intGrid;
    public static long timestamp;
    public static boolean enabled;
    public static int selectedRow;
    /**
     * Screen mode: updateForceScreen reads it for input and update reads it for drawing. 0 is the
     * plain map, and most sub-screens set it back to 0 when they close.
     */
    public static int mode;
    /**
     * Cell pair (x, y) of the city under the map cursor. It is the same array object as an entry
     * of cityCells, so it keeps that city's cell until flushCitys replaces the slot's array.
     */
    public static short[] selectedCity;
    public static int itemCount;
    /**
     * Slot of the cursor's city in the city table. The force map borrows this field for its
     * country row, so resetState(long) saves the map's value in mapCityIndex and processInput puts
     * it back.
     */
    public static int selectedIndex;
    public static int offsetValue;
    public static int viewState;
    public static long dragStartTime;
    /**
     * One byte per item of each popup. drawList draws the sub-menu icon beside items whose byte is
     * 0, and the open methods set 1 for items that act directly.
     */
    public static byte[][] bytePages;
    /**
     * Selected item of each popup, indexed by popup number. The action methods read
     * cacheBytes[currentCity] to learn what was chosen.
     */
    public static byte[] cacheBytes;
    /**
     * Screen rectangle {x, y, width, height} of each popup. Child popups are placed from entry 0,
     * so initCityMenu must build the root before any child opens.
     */
    public static short[][] cellRects;
    /**
     * Map bytes kept on platform 3 when they arrive in scene 71. handleMapInput applies them to
     * the buffer map on its next run and then sets this field back to null.
     */
    public static byte[] dataBytes;
    /**
     * For each popup, the chain of popup numbers from the root to itself, for example {0, 4, 5}.
     * drawList draws every popup in the chain, taps are tested against every popup in it, and
     * going back moves to its next-to-last entry.
     */
    public static byte[][] cellTargets;
    /**
     * While true, handleMenuInput and drawList hand the frame to the page step named by pageMode,
     * until advanceStep reports 1.
     */
    public static boolean focusFlag;
    /**
     * True while the map is at rest; a drag or a scroll clears it. While it is false, the city
     * labels, the info box and the side buttons are not drawn.
     */
    public static boolean active;
    /**
     * Content box of the search panel below its tab row, set by initNamePanel. The lists, the name
     * form and the loading and empty texts are laid out inside it.
     */
    public static int boxLeft;
    public static int boxTop;
    public static int boxW;
    public static int boxH;
    /**
     * Top-left corner of the visible part of mapName, in map pixels. The code here copies every
     * change into BaseRes with setMapOffX and setMapOffY, except where runMap itself moved the
     * map.
     */
    public static int mapOffsetX;
    public static int mapOffsetY;
    /**
     * Hit box of the panel toggle. drawExtraButton creates it the first time the icon is drawn;
     * until then handleMapInput skips the toggle test.
     */
    public static short[] closeButtonRect;
    /**
     * Tap area of the online bag, computed by initOnlineBag. updateOnlineBag tests taps against it
     * and drawOnlineBag centres the countdown in it.
     */
    public static short[] bagBounds;
    /**
     * Cell (x, y) of each city slot, or null for a free slot. After the first allocation in
     * flushCitys this is the very array cityPositions, so a write through either name is seen
     * through both.
     */
    public static short[][] cityCells;
    /**
     * Icon type of each city slot. It indexes levelShorts and the five-entry icon tables, so its
     * values run from 0 to 4.
     */
    public static byte[] cityIcons;
    /**
     * Sprite series of the cursor sprite citySelect2 for each city icon type 0 to 4; types 3 and 4
     * share series 4.
     */
    public static final short[] levelShorts = {1, 2, 3, 4, 4};
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static String mapName = ClockHelper.worldMapName;
    /**
     * Pixel size of one map cell. The static block sets all four cell sizes to 64, the same
     * constant that several drawing steps use directly.
     */
    public static int cityCellWidth;
    public static int cityCellHeight;
    /**
     * Time of the last change of selectedIndex, stamped at the end of handleMapInput.
     */
    public static long lastSelectTime;
    /**
     * Corner-button layout. It is the very array buttonLayout (see the static block): {left x, y,
     * width, height, right x, centre x}, as layoutButtons fills it.
     */
    public static int[] cellSizes2;
    /**
     * Pointer position on the previous frame of a drag, or -1 when no drag is under way.
     */
    public static int dragLastX;
    public static int dragLastY;
    public static int activeCell;
    /**
     * Where the current press started. A release counts as a tap only if the pointer stayed within
     * 50 pixels of this point and the press lasted under 500 ms.
     */
    public static int dragStartX;
    public static int dragStartY;
    /**
     * Cell of the city under the press, kept as a tap candidate. dragCell[0] == -1 means there is
     * no candidate.
     */
    public static short[] dragCell;
    public static int dragIndex;
    public static final short[] fixedSizes;
    public static int rowIndex;
    public static int colIndex;
    public static final int[] presetValues;
    public static final short[] presetShorts;
    public static short[] areaRect;
    public static short[] listRect;
    /**
     * Number of the open popup, or -1 when no popup is open. The menu code uses it as the index
     * into every per-popup array.
     */
    public static int currentCity;
    /**
     * MenuBuffer menu name of each popup, indexed by popup number.
     */
    public static String[] buttonNames;
    /**
     * Item labels of each popup. setupCityEntry also uses each label as the item's CommandBuffer
     * key.
     */
    public static String[][] buttonLabels;
    /**
     * Pending confirm dialog: -1 for none, otherwise the code given to showNoticeByCode.
     * runPendingAction answers it and sets this back to -1.
     */
    public static int confirmState;
    /**
     * Height of one popup row; each popup's height is rowHeight times its item count.
     */
    public static short rowHeight;
    public static short cellWidth;
    public static int coordItemValue2;
    public static String collectCityListName;
    /**
     * Set when handleMapInput resets the buffer map from dataBytes. update clears it and marks the
     * top, map and bottom regions dirty once.
     */
    public static boolean mapClosed;
    public static final short[][] presetRects;

    /**
     * Handles one frame of input on the plain map (mode 0). Buttons and keys come first, then
     * pointer drags and taps; then the cursor moves, BaseRes.runMap scrolls the map, the offsets
     * are clamped, and the code acts on the bits that runMap returns.
     */
    public static void handleMapInput() {
        // Applies, once, the map bytes that handleMapData held back on platform 3. mapClosed then
        // tells update to redraw the screen regions.
        if (dataBytes != null && BaseExt.getCurPatForm() == 3) {
            BaseRes.resetBufferMap(mapName, mapOffsetX, mapOffsetY, dataBytes);
            BaseRes.resetBufferImage(mapName);
            dataBytes = null;
            mapClosed = true;
        }
        long curTime = GameFlow.currentTimeMs();
        // Compared with selectedIndex at the end of the method, so lastSelectTime is stamped when
        // the cursor's city changed during this frame.
        int oldCity = selectedIndex;
        active = true;
        // direction bits handed to BaseRes.runMap; 4 is also the default for the up key
        int mapDirection = 4;
        // The bar handlers get the frame only when no press is held. Platform 3 asks CityScreen's
        // bar through handleMenuAction and the others ask MenuScreen; a consumed tap ends the
        // frame with no scrolling.
        if (activeCell == 0) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                // Any non-zero chat state ends the frame before any map input is read.
                if (ChatPanel.getActiveChatState() != 0) {
                    return;
                }
                // Actions 4 and 6 end in centerMapAt. Returning here stops runMap from moving the
                // map again in the same frame.
                int menuAction = handleMenuAction();
                if (menuAction == 4 || menuAction == 6) {
                    return;
                }
            } else if (MenuScreen.handleTouch(0) > 0 || MenuScreen.hoverState == 2) {
                return;
            }
        }
        short[] toggleRect = closeButtonRect;
        // A tap on the panel toggle flips FiefScene.panelShown, and the input is cleared so the
        // chain below does not see the tap.
        if (toggleRect != null && BaseInput.isPointAction(1, toggleRect[0], toggleRect[1], toggleRect[2], toggleRect[3])) {
            FiefScene.panelShown = !FiefScene.panelShown;
            BaseInput.clearState();
        }
        int chatMode = ChatPanel.getChatMode();
        // Default scroll steps in pixels. A drag replaces them with the pointer's movement, and
        // platform 0 caps them at 20 further down.
        int mapMoveRateX = 10;
        int mapMoveRateY = 10;
        // The chain below picks one direction for selectNearestCell and runMap. 1 looks for a city
        // with a smaller x, 2 a larger x, 4 a smaller y and 8 a larger y; 0 means no move.
        if (chatMode != 0 || CityScreen.hoverState == 2) {
            mapDirection = 0;
        } else if (BaseInput.isSingleKeyPressed(8) || BaseInput.isSteadyKeyPressed(8)) {
            mapDirection = 2;
        } else if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSteadyKeyPressed(4)) {
            mapDirection = 1;
        } else if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) {
            // up key keeps the default direction
        } else if (BaseInput.isSingleKeyPressed(2) || BaseInput.isSteadyKeyPressed(2)) {
            mapDirection = 8;
        } else if (selectedCity != null && BaseInput.isSingleKeyPressed(65536)) {
            // Key 65536 opens the cursor's city, but only when its 128 by 64 box gets an inField
            // result other than 1 against the screen; either way the map does not move this frame.
            short[] city = selectedCity;
            int xMainCrt2 = BaseUtil.inField(city[0] * 64 - mapOffsetX, city[1] * 64 - mapOffsetY, 128, 64, 0, 0,
                    BaseUtil.getScreenW(), BaseUtil.getScreenH());
            if (xMainCrt2 != 1) {
                openCityMap();
            }
            mapDirection = 0;
        } else if (activeCell == 0 && (BaseInput.isSingleKeyPressed(131072)
                || BaseInput.isPointerAction(1, cellSizes2[0], cellSizes2[1], cellSizes2[2], cellSizes2[3]))) {
            // Key 131072, or a tap on the left corner button (buttonLayout indices 0 to 3), opens
            // the root popup in mode 2, except on platform 1.
            if (ScriptManager.getPlatformCode() != 1) {
                mode = 2;
                initCityMenu();
            }
            mapDirection = 0;
        } else if (activeCell == 0 && BaseInput.isSingleKeyPressed(262144)) {
            // Key 262144 quits on platform 1 while the new-player guide cannot run. Otherwise it
            // opens the mall in scene 28, keeping the current scene as the previous one.
            if (ScriptManager.getPlatformCode() == 1 && !NewHandGuide.canGuideRun()) {
                ChargeManager.exitGame();
            } else {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(28);
                MallPage.enterMall();
            }
            BaseInput.clearState();
            mapDirection = 0;
        } else if (activeCell == 0 && BaseInput.isSingleKeyPressed(8192)) {
            // Key 8192 opens the item screen, except on platform 3.
            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                ItemScreen.openMain();
            }
            mapDirection = 0;
        } else {
            // Pointer handling. activeCell is cleared here and set again to 1 only while a press
            // lasts, which makes the next frame skip the bar handlers and the key branches that
            // test activeCell.
            activeCell = 0;
            int pointX = BaseInput.getPointX();
            int pointY = BaseInput.getPointY();
            boolean dirty;
            // The first test asks whether there is any press at all, using a rectangle far larger
            // than the screen. The second keeps only presses on the screen; a press off it drops
            // the tap candidate and clears the input.
            if (BaseInput.isPointerAction(8, -999, -999, 9999, 9999)) {
                if (BaseInput.isPointerAction(8, 0, 0, screenWidth, screenHeight)) {
                    dirty = true;
                } else {
                    dragCell[0] = -1;
                    BaseInput.clearState();
                    dirty = false;
                }
            } else {
                dirty = false;
            }
            if (dirty) {
                activeCell = 1;
                // First frame of a press: the start point and time are recorded, and the first
                // city whose box holds the point becomes both the cursor and the tap candidate.
                // The map does not scroll on this frame.
                if (dragLastX == -1) {
                    dragLastX = pointX;
                    dragLastY = pointY;
                    dragStartX = pointX;
                    dragStartY = pointY;
                    dragStartTime = curTime;
                    for (int m = 0; cityCells != null && m < cityCells.length; m++) {
                        if (cityCells[m] != null) {
                            short[] cell = cityCells[m];
                            if (BaseUtil.inField(cell[0] * cityCellWidth - mapOffsetX,
                                    cell[1] * cityCellHeight - mapOffsetY, cityCellWidth * 2,
                                    cityCellHeight, dragStartX, dragStartY, 1, 1) != 1) {
                                dragCell[0] = cell[0];
                                dragCell[1] = cell[1];
                                dragIndex = m;
                                selectedCity = cell;
                                selectedIndex = m;
                                break;
                            }
                        }
                    }
                    mapDirection = 0;
                } else {
                    // Later frames scroll with the pointer: the step is the distance moved and the
                    // direction follows the motion. For example, from (100, 200) to (90, 210)
                    // gives steps of 10 and 10; the default 4 stays because y grew, and 2 is added
                    // because x shrank, so the direction is 6.
                    mapMoveRateX = BaseMath.abs(dragLastX - pointX);
                    mapMoveRateY = BaseMath.abs(dragLastY - pointY);
                    int dirY = dragLastY;
                    if (dirY >= pointY) {
                        if (dirY > pointY) {
                            mapDirection = 8;
                        } else {
                            mapDirection = 0;
                        }
                    }
                    int dirX = dragLastX;
                    if (dirX < pointX) {
                        mapDirection += 1;
                    } else if (dirX > pointX) {
                        mapDirection += 2;
                    }
                    dragLastY = pointY;
                    dragLastX = pointX;
                }
                // a long or wide drag no longer counts as a tap on the city
                if (curTime - dragStartTime >= 500L) {
                    dragCell[0] = -1;
                }
                // For example, a press that lasts 500 ms, or that moves 51 pixels in x or y from
                // its start, is treated as a drag and will not open the city on release.
                if (BaseMath.abs(pointX - dragStartX) > 50
                        || BaseMath.abs(pointY - dragStartY) > 50) {
                    dragCell[0] = -1;
                }
                // active stays false while the finger is down, so labels and side buttons are
                // hidden during a drag.
                active = false;
            } else {
                // No press this frame, so the drag ends. If the tap candidate survived and
                // getPointX gives -1, the candidate's city is opened and the input is cleared.
                dragLastX = -1;
                dragLastY = -1;
                if (dragCell[0] != -1 && pointX == -1) {
                    selectedCity = cityCells[dragIndex];
                    selectedIndex = dragIndex;
                    openCityMap();
                    dragCell[0] = -1;
                    BaseInput.clearState();
                } else if (cityCells != null) {
                    // Otherwise, a point action on a city's box makes that city the cursor and the
                    // new tap candidate without opening it.
                    for (int m = 0; m < cityCells.length; m++) {
                        if (cityCells[m] != null) {
                            short[] cell = cityCells[m];
                            if (BaseInput.isPointAction(1, cell[0] * cityCellWidth - mapOffsetX,
                                    cell[1] * cityCellHeight - mapOffsetY,
                                    cityCellWidth * 2, cityCellHeight)) {
                                dragStartX = pointX;
                                dragStartY = pointY;
                                dragCell[0] = cell[0];
                                dragCell[1] = cell[1];
                                dragIndex = m;
                                selectedCity = cell;
                                selectedIndex = m;
                                break;
                            }
                        }
                    }
                }
                mapDirection = 0;
            }
        }
        // With no move the map is at rest again, unless a press is still held (activeCell 1).
        if (mapDirection == 0) {
            if (activeCell == 0) {
                active = true;
            }
        } else {
            active = false;
            // A combined direction from a diagonal drag, such as 6, matches none of the
            // single-direction tests in selectNearestCell, so the cursor stays where it is and
            // only the map scrolls.
            selectNearestCell(mapDirection);
        }
        onTick();
        // The cursor sprites are not used on platform 1. Elsewhere citySelect2 switches to the
        // series for the selected city's icon type whenever its current series differs.
        if (ScriptManager.getPlatformCode() != 1) {
            int spriteSeries = BaseRes.getSpriteSeries("citySelect2");
            if (cityIcons != null && spriteSeries != levelShorts[cityIcons[selectedIndex]]) {
                BaseRes.playSprite("citySelect2", levelShorts[cityIcons[selectedIndex]], -1);
            }
            BaseRes.runSprite("citySelect1");
            BaseRes.runSprite("citySelect2");
        }
        if (oldCity != selectedIndex) {
            lastSelectTime = GameFlow.currentTimeMs();
        }
        // Platform 0 caps a drag's scroll step at 20 pixels per frame on each axis.
        if (ScriptManager.getPlatformCode() == 0) {
            if (mapMoveRateX > 20) {
                mapMoveRateX = 20;
            }
            if (mapMoveRateY > 20) {
                mapMoveRateY = 20;
            }
        }
        // runMap scrolls by the direction and the steps and returns flags. Bit 1 makes flushCitys
        // rebuild the city table when cityData is set, and bit 2 shows message level 0.
        int result = BaseRes.runMap(mapName, mapDirection, mapMoveRateX, mapMoveRateY);
        mapOffsetX = BaseRes.getMapOffX(mapName);
        mapOffsetY = BaseRes.getMapOffY(mapName);
        int mapWidth = BaseRes.getMapW(mapName);
        int mapHeight = BaseRes.getMapH(mapName);
        // Only the far edges are clamped here. For example, with a map 6400 wide and a screen 480
        // wide, an offset of 6000 becomes 5920.
        if (mapOffsetX + screenWidth > mapWidth) {
            mapOffsetX = mapWidth - screenWidth;
            BaseRes.setMapOffX(mapName, mapOffsetX);
        }
        if (mapOffsetY + screenHeight > mapHeight) {
            mapOffsetY = mapHeight - screenHeight;
            BaseRes.setMapOffY(mapName, mapOffsetY);
        }
        if ((result & 1) == 1 && cityData != null) {
            flushCitys();
        }
        if ((result & 2) == 2) {
            refreshMapLayer(0);
        }
        // Cells that the buffer map still needs are sent to the server as record kind 0 of packet
        // 4104 (saveCoords).
        short[][] otherCityInfos = BaseRes.getBufferReqDatas(mapName);
        if (otherCityInfos != null) {
            saveCoords(otherCityInfos);
        }
    }

    /**
     * Opens popup 8 beside the root popup, five rows below its top. It is widened to the width of
     * text 2001 plus 6 when that text is wider than a normal popup. All its items act directly
     * (byte 1), and its chain is {0, 8}.
     */
    public static void buildStatusMenu() {
        int textWidth = BasePaint.getStringWidth(Localizer.getText(2001, "",
                null));
        currentCity = 8;
        cacheBytes[8] = 0;
        cellRects[8] = new short[]{
                (short) (cellRects[0][0]
                        + cellRects[0][2] + 3),
                (short) (cellRects[0][1] + rowHeight
                        * 5), (short) (cellWidth < textWidth ? textWidth
                + 6 : cellWidth), (short) (rowHeight
                * buttonLabels[8].length),};
        setupCityEntry(8);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[8] = new byte[]{0, 8};
        // Clears input so the press that opened the popup does not also pick an item in it.
        BaseInput.clearState();
    }

    public static void handleStatusAction() {
        // Items 0 and 1 of popup 7 open scene 26 with StatusMenu on that item; other items do
        // nothing.
        byte state = cacheBytes[currentCity];
        if (state == 0 || state == 1) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(26);
            StatusMenu.clearMenu();
            StatusMenu.select(state);
        }
    }

    public static void markIdleTime() {
        lastTickTime = GameFlow.currentTimeMs();
    }

    /**
     * Runs one frame of the popup menus (mode 2). It returns -1 to close them, which
     * updateForceScreen turns into mode 0, or -2 to stay open. A pending focus step or confirm
     * dialog takes the frame before the menus do.
     */
    public static int handleMenuInput() {
        if (focusFlag) {
            // confirmStepCount returns 1 when the focused page step has finished, and the menus
            // then close.
            if (confirmStepCount() == 1) {
                focusFlag = false;
                return -1;
            } else {
                return -2;
            }
        } else if (confirmState != -1) {
            runPendingAction();
            return -2;
        }
        boolean touchedOutside = false;
        int oldMenu = currentCity;
        // A tap on the screen is tested against every popup in the open chain. Hitting one makes
        // it the current popup; missing all of them counts as a tap outside.
        if (oldMenu != -1
                && BaseInput.isPointerAction(1, 0, 0, screenWidth, screenHeight)) {
            byte[] targets = cellTargets[currentCity];
            int touched = -1;
            for (int i = 0; i < targets.length; i++) {
                short[] rects = MenuBuffer
                        .getRects(buttonNames[targets[i]]);
                if (BaseInput.isPointerAction(1, rects[0],
                        rects[1], rects[2], rects[3])) {
                    touched = i;
                    break;
                }
            }
            if (touched != -1) {
                currentCity = targets[touched];
            } else {
                touchedOutside = true;
            }
        }
        // Key 4, key 262144, or a tap on the right corner button (x from buttonLayout index 4)
        // also count as going back.
        if (BaseInput.isSingleKeyPressed(4)
                || BaseInput.isSingleKeyPressed(262144)) {
            BaseInput.clearState();
            touchedOutside = true;
        } else {
            int[] close3 = cellSizes2;
            if (BaseInput.isPointerAction(1, close3[4], close3[1], close3[2], close3[3])) {
                BaseInput.clearState();
                touchedOutside = true;
            }
        }
        // Key 8 confirms the current item, the same as a menu result ending in 2.
        boolean completed = BaseInput.isSingleKeyPressed(8);
        if (touchedOutside) {
            // step back to the parent menu, or close when there is none
            BaseInput.clearState();
            byte[] targets = cellTargets[currentCity];
            int size = targets.length;
            // Going back moves to the parent: chain {0, 4, 5} returns to popup 4, chain {0, 8}
            // returns to the root, and the root's chain {0} closes the menus with -1.
            if (size <= 1) {
                currentCity = -1;
                return -1;
            }
            currentCity = targets[size - 2];
        } else {
            // runMenu moves the selection by key and pointer. Its result ends in 2 when an item is
            // chosen, and every menu in this class is read that way.
            String menuCmd = MenuBuffer.runMenu(
                    buttonNames[currentCity], 3);
            byte old = cacheBytes[currentCity];
            cacheBytes[currentCity] = MenuBuffer
                    .getSelected(buttonNames[currentCity]);
            // When a tap has just switched popups and the selection did not change, the tap only
            // moves focus: TipDialog.show runs and no item is acted on.
            if (oldMenu != currentCity
                    && old == cacheBytes[currentCity]) {
                BaseInput.clearState();
                TipDialog.show();
            } else if (completed || menuCmd.endsWith("2")) {
                // Each popup number has its own handler, which reads cacheBytes[currentCity]. Only
                // the handlers for popups 11 and 13 can close the menus, by returning -1.
                if (currentCity == 0) {
                    dispatchPage();
                } else if (currentCity == 2) {
                    applyListState();
                } else if (currentCity == 3) {
                    runCityAction();
                } else if (currentCity == 4) {
                    handleTabAction();
                } else if (currentCity == 7) {
                    handleStatusAction();
                } else if (currentCity == 8) {
                    handleTabConfirm();
                } else if (currentCity == 9) {
                    onEnter();
                } else if (currentCity == 10) {
                    onItemClick();
                } else if (currentCity == 11) {
                    if (confirmStep() == -1) {
                        return -1;
                    }
                } else if (currentCity == 12) {
                    refreshCityInfo();
                } else if (currentCity == 13) {
                    if (checkRewardState() == -1) {
                        return -1;
                    }
                } else if (currentCity == 1) {
                    finishList();
                } else if (currentCity == 5) {
                    clearSelection();
                } else if (currentCity == 6) {
                    onItemSelected();
                }
            }
        }
        return -2;
    }

    /**
     * Opens popup 6, the record list, beside popup 4 and level with its top. Records with a
     * negative id are skipped and at most 8 are shown, so ids {5, -1, 7} list the names of 5 and
     * 7. onItemSelected maps the chosen row back by skipping the same negative ids.
     */
    public static void buildListMenu() {
        long[] recordIds = RecordStore.getIds();
        int visibleCount = 0;
        for (int i = 0; i < recordIds.length; i++) {
            if (recordIds[i] >= 0L) {
                visibleCount++;
            }
        }
        if (visibleCount > 8) {
            visibleCount = 8;
        }
        buttonLabels[6] = new String[visibleCount];
        int labelIndex = 0;
        // The loop stops once visibleCount labels are filled, so with the cap at 8 any later
        // records are left out.
        for (int i = 0; labelIndex < visibleCount; i++) {
            if (recordIds[i] < 0L) {
                continue;
            }
            buttonLabels[6][labelIndex++] = RecordStore.getName(recordIds[i]);
        }
        currentCity = 6;
        cacheBytes[6] = 0;
        cellRects[6] = new short[]{
                (short) (cellRects[4][0]
                        + cellRects[4][2] + 3),
                cellRects[4][1], cellWidth,
                (short) (rowHeight * buttonLabels[6].length)};
        // lift the list so that it stays on screen when it has more than five rows
        if (visibleCount > 5) {
            // For example, a list of 7 rows is lifted by 2 rows.
            cellRects[6][1] -= rowHeight
                    * (buttonLabels[6].length - 5);
        }
        setupCityEntry(6);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[6] = new byte[]{};
        BaseInput.clearState();
    }

    /**
     * Answers the confirm dialog that showNoticeByCode opened, using TipDialog.pollAction. For
     * code 0, a result of 0 closes the notice. For codes 1 and 2, 0 carries out the action and 1
     * cancels. Any other result leaves confirmState set, so the dialog stays. Code 1 clears
     * images, resets player data and goes to scene 4 with LoginScreen reloaded; code 2 goes to
     * scene 0 and the splash screen.
     */
    public static void runPendingAction() {
        int notify = TipDialog.pollAction();
        if (confirmState == 0) {
            if (notify == 0) {
                confirmState = -1;
            }
        } else if (confirmState == 1) {
            if (notify == 0) {
                BaseRes.clearAllImg();
                PlayerData.initAll();
                GameFlow.setCurrentScene(4);
                LoginScreen.reloadAll();
                confirmState = -1;
            } else if (notify == 1) {
                confirmState = -1;
            }
        } else if (confirmState == 2) {
            if (notify == 0) {
                GameFlow.setCurrentScene(0);
                SplashScreen.initScreen(1);
                confirmState = -1;
            } else if (notify == 1) {
                confirmState = -1;
            }
        }
    }

    /**
     * Rebuilds the collected-cities list with one row of coordItemValue2 pixels per name in
     * cachedNames. It keeps the selected row, with a negative selection becoming 0, and marks the
     * tab loaded (loadState 2) so updateMapInput stops calling it.
     */
    public static void reloadSavedSlots() {
        loadState = 2;
        int oldSize = ScrollList.getSelected(collectCityListName);
        if (oldSize < 0) {
            oldSize = 0;
        }
        ScrollList.removeList(collectCityListName);
        ScrollList.addList(collectCityListName, new short[]{(short)(boxLeft + 5),
                (short)(boxTop + 5), (short)(boxW - 30), (short)(boxH - 10)}); // the box the coordinate tab's list takes, that drawPanel2 draws either in
        for (int i = 0; i < cachedNames.length; i++) {
            ScrollList.appendItemSize(collectCityListName,
                    coordItemValue2);
        }
        ScrollList.setSelected(collectCityListName, oldSize);
    }

    /**
     * Popup 3's items. Items 0 to 3 open the build panel on the first fief: item 0 then shows the
     * general list, and items 1 to 3 go to scene 12 on build tabs 3, 4 and 5. Item 4 opens the
     * army screen in scene 32 and closes the menus, and item 5 opens scene 24 on dialog tab 1.
     */
    public static void runCityAction() {
        byte page = cacheBytes[currentCity];
        if (page == 0 || page == 1
                || page == 2 || page == 3) {
            BuildPanel2.openBuildPanel();
            BuildPanel2.setSelectedRow(StateStore.fiefIdAt(0));
            if (page == 0) {
                GeneralPanel.openGeneralList();
            } else {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(12);
                if (page == 1) {
                    BuildPanel2.selectTab(3);
                } else if (page == 2) {
                    BuildPanel2.selectTab(4);
                } else if (page == 3) {
                    BuildPanel2.selectTab(5);
                }
            }
        } else if (page == 4) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(32);
            ArmyScreen.open();
            currentCity = -1;
        } else if (page == 5) {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(24);
            DialogPanel.resetState();
            DialogPanel.selectTab(1);
        }
    }

    /**
     * Builds the statepop popup of the collected list with its three commands, centred on the
     * screen; getPopState maps them to 1, 2 and 0. The commands are removed and added again, so a
     * repeated call starts clean.
     */
    public static void buildSettingsMenu() {
        String menuTitle = "";
        String[] menuOptions = new String[]{"checkCollect", "deleteCollect", "returnCollect"};
        short[] menuStates = new short[3];
        int menuHeight = (TipDialog.getItemHeight(7) + 10) * 3;
        int menuWidth = TipDialog
                .getItemWidth(7);
        MenuBuffer.removeMenu("statepop", true);
        for (int i = 0; i < 3; i++) {
            CommandBuffer.remove(menuOptions[i]);
        }
        for (int i = 0; i < 3; i++) {
            CommandBuffer.add(menuOptions[i],
                    7, menuStates[i], menuStates[i],
                    menuTitle, menuWidth);
        }
        int menuLeft = (screenWidth - menuWidth) / 2;
        int menuTop = (screenHeight - menuHeight) / 2;
        // The width grows by 10 only after the centring, so the box reaches 10 pixels further
        // right than the centred width.
        menuWidth += 10;
        if (MenuBuffer.addMenu("statepop",
                menuLeft, menuTop, menuWidth, menuHeight) == 0) {
            for (int i = 0; i < 3; i++) {
                MenuBuffer.addItem("statepop",
                        menuOptions[i]);
            }
        }
    }

    /**
     * Advances the online bag sprite and switches it to series 1 once the countdown reaches 0. It
     * returns 1 when the bag's area is tapped, clearing the tap, and -1 otherwise.
     */
    public static int updateOnlineBag() {
        BaseRes.runSprite("onlinebag");
        if (AchieveScreen.getCountdown() == 0L) {
            BaseRes.playSprite("onlinebag", 1, -1);
        }
        short[] bounds = bagBounds;
        if (BaseInput.isPointerAction(1, bounds[0],
                bounds[1], bounds[2],
                bounds[3])) {
            BaseInput.clearState();
            return 1;
        }
        return -1;
    }

    /**
     * Opens popup 10 beside the root, six rows below its top; all its items act directly and its
     * chain is {0, 10}.
     */
    public static void buildSettingsMenuCell() {
        currentCity = 10;
        cacheBytes[10] = 0;
        cellRects[10] = new short[]{
                (short) (cellRects[0][0]
                        + cellRects[0][2] + 3),
                (short) (cellRects[0][1] + 6
                        * rowHeight), cellWidth,
                (short) (rowHeight * buttonLabels[10].length),};
        setupCityEntry(10);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[10] = new byte[]{0, 10};
        BaseInput.clearState();
    }
	/**
	 * forceKind is the selected tab of the search panel: 0 own cities, 1 name and coordinates, 2
	 * collected cities. actionMode is the focus on the list tabs: 0 the list, 1 the force button,
	 * 2 the return button. choiceIndex is the selected row of the name and coordinate menu, and
	 * pageMode names the page step that mode 4 runs.
	 */
	public static int forceKind, actionMode, choiceIndex, pageMode;
	/**
	 * Focus on the force country list: 0 is the list, 1 its return menu.
	 */
	public static byte actionState;
	/**
	 * Set by centerMapAt and by handleMapData in scene 71; handleMapData's map-music check reads
	 * it.
	 */
	public static boolean dirty;
	/**
	 * Text colour by city class, indexed by classifyLabel's result.
	 */
	public static final int[] cityColors;

	// ====== Coordinate-input widget config ======
	public static final short[] buttonRects;
	/**
	 * TagPanels key of the search panel's tab bar.
	 */
	public static String listKey;
	public static String coorName, coordListKey;
	/**
	 * Typed x and y cell coordinates, as digit strings of at most 9 characters.
	 */
	public static String[] coorValues;
	public static String cityNameKey;
	/**
	 * emptyText is the typed city name; it stays empty until something is typed.
	 */
	public static String emptyText, coorSetName;
	/**
	 * Force id whose row the force map selects once the map is set up. readForceMap replaces it
	 * with the owner of the focus cell when there is one.
	 */
	public static long focusKey;
	/**
	 * Stage of the game settings menu: 0 while its buttons run, 1 while the restore-settings step
	 * runs.
	 */
	public static byte loadedFlag;
	/**
	 * Cell x and y of each collected city by row, from setTableData.
	 */
	public static short[] cachedShorts, cachedBounds;
	public static int[][] cityExtras;
	/**
	 * cellIds holds the record ids of the own-cities list (RecordStore.getAllIds); countryIds
	 * holds the force ids of the force map, in list order.
	 */
	public static long[] cellIds, countryIds;
	/**
	 * Cell of the city that openCityMap opened. drawCityMap draws the cursor there and the minimap
	 * highlights it.
	 */
	public static short[] cityFlags2;

	// ====== Target picked on the transfer list ======
	public static int targetX, targetY;

	public static int pageIndex2;
	public static int subMode, subState;
	public static int cellWidth2, cellHeight;

	/**
	 * With dataDelay, these bound the window after windowStart in which drawCityMap shows the info
	 * box.
	 */
	public static long refreshDelay, lastRefreshTime;
	/**
	 * Top of the title strip, set by drawCityPanel to 18 or 1; computeBounds adds it when a title
	 * is present.
	 */
	public static int lastMapMark;

    /**
     * Handles the search panel (mode 3). It copies typed text into coorValues and emptyText, runs
     * the tab bar, and acts on the current tab; a tab that changed this frame only resets focus.
     * Choices lead back to the map (mode 0), to the force map (mode 6), or to the collect popup
     * (mode 8).
     */
    public static void updateMapInput() {
        if (DialogUi.getMode() == 0) {
            GameFlow.resumeScene();
        }
        int cityX = 0;

        // ---------- 1) copy typed input into the inner data ----------
        final String coord0 = BaseInput.getText(coorName + 0);
        final String coord1 = BaseInput.getText(coorName + 1);

        // Only digit strings are taken, cut to 9 characters, so 1234567890 becomes 123456789. An
        // empty or non-digit entry keeps the old value.
        if (!coord0.equals("") && BaseUtil.isDigital(coord0)) {
            coorValues[0] = (coord0.length() > 9) ? coord0.substring(0, 9) : coord0;
        }
        if (!coord1.equals("") && BaseUtil.isDigital(coord1)) {
            coorValues[1] = (coord1.length() > 9) ? coord1.substring(0, 9) : coord1;
        }

        final String newName = BaseInput.getText(cityNameKey);
        if (!newName.equals("")) {
            emptyText = newName;
        }

        // ---------- 2) platform 3 keeps the edit boxes open ----------
        if (BaseExt.getCurPatForm() == (byte) 3) {
            // On platform 3 the edit boxes stay open across frames, so the selected field's box is
            // shown again each frame with its present value.
            coorValues[0] = BaseInput.getText(coorName + 0, coorValues[0]);
            coorValues[1] = BaseInput.getText(coorName + 1, coorValues[1]);
            emptyText = BaseInput.getText(cityNameKey, emptyText);

            if (forceKind == 1) {
                switch (choiceIndex) {
                    case 0:
                        BaseInput.showText(1, cityNameKey,
                                Localizer.getText(2005, "di_\u6807\u9898\u8f93\u57ce\u540d", null),
                                emptyText, 0, 1, 10, 0, false);
                        break;
                    case 2:
                        BaseInput.showText(1, coorName + 0,
                                Localizer.getText(2006, "re_\u6807\u9898\u8f93\u57ce\u6807",
                                        new String[][]{{"x/y", "X"}}),
                                "" + coorValues[0], 0, 0, 4, 1, false);
                        break;
                    case 3:
                        BaseInput.showText(1, coorName + 1,
                                Localizer.getText(2006, "re_\u6807\u9898\u8f93\u57ce\u6807",
                                        new String[][]{{"x/y", "Y"}}),
                                "" + coorValues[1], 0, 0, 4, 1, false);
                        break;
                }
            }
        }

        // ---------- 3) tab bar ----------
        final int curForceKind = forceKind;
        TagPanels.handleInput(listKey, 3);
        forceKind = TagPanels.getSelectedIndex(listKey);

        // Key 262144 leaves the panel for the map.
        if (BaseInput.isSingleKeyPressed(262144)) {
            mode = 0;
            BaseInput.clearState();
        } else if (curForceKind == forceKind) {
            if (forceKind != 0 && forceKind != 2) {
                if (forceKind == 1) {
                    // ---------- coordinate / city-name input menu ----------
                    if (BaseInput.isSingleKeyPressed(131072)) {
                        // Key 131072 opens the force map for the player's session id (mode 6).
                        resetState(GameState.getSessionId());
                        mode = 6;
                        BaseInput.clearState();
                    }
                    String menuState = MenuBuffer.runMenu(coordListKey, 3);
                    choiceIndex = MenuBuffer.getSelected(coordListKey);
                    // Rows of the menu: 0 edit the name, 1 search by name, 2 edit x, 3 edit y, 4
                    // go to the typed cell, 5 open the force map, 6 go back to the map.
                    if (menuState.endsWith("2")) {
                        switch (choiceIndex) {
                            case 0:
                                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, cityNameKey,
                                        Localizer.getText(2005, "di_\u6807\u9898\u8f93\u57ce\u540d", null),
                                        emptyText, 0, 1, 10, 0, false);
                                break;
                            case 1:
                                // A name search sends record kind 2 of packet 4104 and shows
                                // message level 1; an empty name does nothing.
                                if (!emptyText.equals("")) {
                                    mode = 0;
                                    setResultState(1);
                                    setCityName(emptyText);
                                }
                                break;
                            case 2:
                                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, coorName + 0,
                                        Localizer.getText(2006, "re_\u6807\u9898\u8f93\u57ce\u6807",
                                                new String[][]{{"x/y", "X"}}),
                                        "" + coorValues[0], 0, 0, 4, 1, false);
                                break;
                            case 3:
                                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, coorName + 1,
                                        Localizer.getText(2006, "re_\u6807\u9898\u8f93\u57ce\u6807",
                                                new String[][]{{"x/y", "Y"}}),
                                        "" + coorValues[1], 0, 0, 4, 1, false);
                                break;
                            case 4:
                                // jump to the typed cell if it lies inside the map
                                if (BaseUtil.isDigital(coorValues[0]) && BaseUtil.isDigital(coorValues[1])) {
                                    int cellX = BaseUtil.intValue(coorValues[0]);
                                    int cellY = BaseUtil.intValue(coorValues[1]);
                                    // A cell is in range when it does not exceed the map size in
                                    // cells. With a map 6400 by 3200, x up to 100 and y up to 50
                                    // pass, and (10, 20) centres the map on pixel (640, 1280).
                                    // Anything else shows message level 3.
                                    if (BaseRes.getMapH(mapName) / cellHeight >= cellY
                                            && BaseRes.getMapW(mapName) / cellWidth2 >= cellX) {
                                        mode = 0;
                                        setResultState(1);
                                        centerMapAt(cellX * cellWidth2, cellY * cellHeight);
                                    } else {
                                        setResultState(3);
                                    }
                                } else {
                                    setResultState(3);
                                }
                                break;
                            case 5:
                                resetState(GameState.getSessionId());
                                mode = 6;
                                break;
                            case 6:
                                mode = 0;
                                BaseInput.clearState();
                                break;
                        }
                    }
                }
            } else {
                // ---------- city lists ----------
                final String cityListKey = (forceKind == 0) ? coorSetName : collectCityListName;
                // Tabs 0 and 2 share this code: tab 0 lists own records under coordListKey, and
                // tab 2 lists collected cities under collectCityListName.
                int picked;
                // picked is set to 0 on every path that is not a list choice, so the row code
                // below ignores those frames.
                if (BaseInput.isPointerAction(1, MenuBuffer.getItemX(coordListKey, "name_coorCmdreturn"),
                        MenuBuffer.getItemY(coordListKey, "name_coorCmdreturn"),
                        CommandBuffer.getWidth("name_coorCmdreturn"),
                        CommandBuffer.getHeight("name_coorCmdreturn"))) {
                    mode = 0;
                    BaseInput.clearState();
                    picked = 0;
                } else if (BaseInput.isPointerAction(1, MenuBuffer.getItemX(coordListKey, "name_coorCmdforce"),
                        MenuBuffer.getItemY(coordListKey, "name_coorCmdforce"),
                        CommandBuffer.getWidth("name_coorCmdforce"),
                        CommandBuffer.getHeight("name_coorCmdforce"))) {
                    resetState(GameState.getSessionId());
                    mode = 6;
                    picked = 0;
                } else if (BaseInput.isSingleKeyPressed(131072)) {
                    resetState(GameState.getSessionId());
                    mode = 6;
                    BaseInput.clearState();
                    picked = 0;
                } else if (forceKind == 2 && loadState != 2) {
                    // The collected tab asks for its data once (loadState 1) and builds its list
                    // when cachedNames has arrived. Until then, key 65536 opens the force map when
                    // its button has focus, or otherwise leaves for the map.
                    if (loadState == 0) {
                        loadState = 1;
                        ExpeditionPanel.setViewMode(4);
                        ExpeditionPanel.refreshView();
                    }
                    if (cachedNames != null) {
                        reloadSavedSlots();
                    }
                    if (BaseInput.isSingleKeyPressed(65536)) {
                        if (actionMode == 1) {
                            resetState(GameState.getSessionId());
                            mode = 6;
                        } else {
                            mode = 0;
                            BaseInput.clearState();
                        }
                    }
                    picked = 0;
                } else if (actionMode == 0) {
                    // With focus on the list, a result at or past the item count and below 100
                    // moves focus to the force button.
                    picked = ScrollList.processInput(cityListKey, 3);
                    if (picked < 100 && picked >= ScrollList.getItemCount(cityListKey)) {
                        actionMode = 1;
                    }
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    // With focus on the buttons, key 2 moves to the return button (2), key 1 steps
                    // back to the force button (1) or to the list (0), and key 65536 presses the
                    // button that has focus.
                    actionMode = 2;
                    picked = 0;
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    if (actionMode == 2) {
                        actionMode = 1;
                    } else {
                        actionMode = 0;
                    }
                    picked = 0;
                } else if (!BaseInput.isSingleKeyPressed(65536)) {
                    picked = ScrollList.processInput(cityListKey, 2);
                } else {
                    if (actionMode == 1) {
                        resetState(GameState.getSessionId());
                        mode = 6;
                    } else {
                        mode = 0;
                        BaseInput.clearState();
                    }
                    picked = 0;
                }

                // a value of 10000 and more means the row (value - 10000) was chosen
                if (picked >= 10000) {
                    picked -= 10000;
                    int cityY;
                    // An own record gives its cell through CoordUtil on the record id. Collected
                    // rows use cachedShorts and cachedBounds, and with those missing the row goes
                    // to (0, 0).
                    if (forceKind == 0) {
                        cityX = CoordUtil.getX(cellIds[picked]);
                        cityY = CoordUtil.getY(cellIds[picked]);
                    } else {
                        short[] xs = cachedShorts;
                        if (xs != null) {
                            cityX = xs[picked];
                            cityY = cachedBounds[picked];
                        } else {
                            cityY = 0;
                        }
                    }
                    // A collected city opens the statepop popup (mode 8) with its cell kept in
                    // targetX and targetY. An own record centres the map on its 64-pixel cell.
                    if (forceKind == 2) {
                        targetX = cityX;
                        targetY = cityY;
                        mode = 8;
                        showConfirmPopup();
                    } else {
                        centerMapAt(cityX * 64, cityY * 64);
                    }
                } else if (picked <= -100) {
                    // A result of -100 or less returns focus to the list.
                    actionMode = 0;
                }
            }
        } else if (forceKind == 2) {
            // tab switched to the transfer list: load it once
            if (loadState != 2) {
                actionMode = 1;
                if (loadState == 0) {
                    loadState = 1;
                    ExpeditionPanel.setViewMode(4);
                    ExpeditionPanel.refreshView();
                }
            }
            actionMode = 1;
        } else {
            // Switching to tab 0 or 1 puts focus back on the list.
            actionMode = 0;
        }
    }

    /**
     * Opens popup 5 with the names of fiefs whose id is not negative. It sits beside popup 4, one
     * row below its top, and is lifted one row per name beyond 4, so six names lift it by 2 rows.
     * Its chain {0, 4, 5} means going back returns to popup 4.
     */
    public static void rebuildList() {
        // --- read raw snapshot ---
        final long[] sessionIds = StateStore.allFiefIds();
        final String[] sessionNames = StateStore.names();

        // --- count valid entries (stamp >= 0) ---
        int validCount = 0;
        for (int i = 0, n = sessionNames.length; i < n; i++) {
            if (sessionIds[i] >= 0) validCount++;
        }

        // --- build filtered list ---
        String[] page = new String[validCount];
        for (int i = 0, k = 0, n = sessionNames.length; i < n; i++) {
            if (sessionIds[i] >= 0) page[k++] = sessionNames[i];
        }
        buttonLabels[5] = page;
        currentCity = 5;
        cacheBytes[5] = 0;

        // --- top anchor based on column 4 ---
        int topY = cellRects[4][1] + rowHeight;
        if (validCount > 4) {
            topY -= (buttonLabels[5].length - 4) * rowHeight;
        }

        // --- column 5 sits right of column 4 ---
        final short xClient = (short) (cellRects[4][0]
                + cellRects[4][2]
                + 3);

        cellRects[5] = new short[]{
                xClient,
                (short) topY,
                cellWidth,
                (short) (rowHeight * buttonLabels[5].length)
        };

        setupCityEntry(5);

        // --- selection bits: all entries enabled ---
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }

        cellTargets[5] = new byte[]{0, 4, 5};

        // clear one-shot buttons so edges don't bleed into this state
        BaseInput.clearState();
    }

    /**
     * Runs the page step named by pageMode for one frame. It returns 1 when the step has finished
     * (updateForceScreen then goes to mode 0 and resumes the scene), 2 when a battle was set up
     * (mode 0 only), or 0 to keep going. Some steps end by setting mode to 0 themselves and still
     * return 0.
     */
    public static int advanceStep() {
        switch (pageMode) {
            case 1:
            case 2: {
                // Pages 1 and 2, drawn by CityPanel2.updateMenu, finish when ActionSender's
                // version status is 0.
                if (ActionSender.getVersionStatus() == 0) return 1;
                break;
            }
            case 3: {
                if (TipDialog.active && TipDialog.getCount() == 0) {
                    TipDialog.active = false;
                    return 1;
                }
                break;
            }
            case 4:
            case 5: {
                if (ExpeditionPanel.updateOpenFrame() == 0) {
                    mode = 0;
                }
                break;
            }
            case 8: {
                if (TipDialog.active) {
                    // Page 8 waits for its tip to count down to 0, or, with no tip shown, for
                    // ActionSender's action status to reach 0.
                    if (TipDialog.getCount() == 0) {
                        TipDialog.active = false;
                        return 1;
                    }
                } else if (ActionSender.getActionStatus() == 0 && !TipDialog.active) {
                    return 1;
                }
                break;
            }
            case 21: {
                // Page 21: state 0 finishes, and state 1 prepares a battle on the expedition's
                // target and returns 2.
                int r = ExpeditionPanel.getState();
                if (r == 0) return 1;
                if (r == 1) {
                    BattleCtrl.resetBattle();
                    BattleCtrl.setTarget(ExpeditionPanel.getTarget());
                    GeneralPanel.refresh();
                    return 2;
                }
                break;
            }
            case 22: {
                // Page 22: step 1 enters the fief at the battle's selected index, or the first
                // fief when that index is past the valid keys.
                int step2 = BattleCtrl.getBattleStep();
                if (step2 == 0) {
                    mode = 0;
                } else if (step2 == 1) {
                    mode = 0;
                    int sel = BattleCtrl.getSelectedIndex();
                    long firstStamp = StateStore.fiefIdAt(0);
                    enterMode(-1, sel < StateStore.validKeys().length ? StateStore.fiefIdAt(sel) : firstStamp);
                }
                break;
            }
            case 23: {
                // Page 23, game settings: a result of 1 means the settings changed, so they are
                // saved before the step finishes.
                int r3 = LoginScreen.updateGameSettings();
                if (r3 == 0) return 1;
                if (r3 == 1) {
                    mode = 0;
                    ScriptManager.saveSettings();
                    return 1;
                }
                break;
            }
            case 24: {
                if (GeneralManager.processState() == 0) return 1;
                break;
            }
            case 25: {
                if (ArmyScreen2.updateRoundState() == 0) return 1;
                break;
            }
            case 26: {
                if (PlayerData.findMapIndex() >= 4) {
                    if (DialogUi.isIdle() == 0) {
                        return 1;
                    }
                } else {
                    if (ArmyScreen2.updateMemberState2() == 0) return 1;
                }
                break;
            }
            case 27: {
                CityScreen.refreshCity();
                break;
            }
            case 28: {
                if (HelpScreen.getHelpState() == 0) return 1;
                break;
            }
            case 29: {
                int st = BattleCtrl.getPhase();
                if (st == 0 || st == 1) return 1;
                break;
            }
            case 30: {
                if (HelpScreen.getHelpIndex() == 0 || HelpScreen.currentPage == HelpScreen.totalPages)
                    return 1;
                break;
            }
            case 31: {
                // Page 31 waits for the tip's answer. An answer of 0 sends the role status request
                // for the current building, and any answer of 0 or more finishes the step.
                int st = TipPanel.pollResult();
                if (st >= 0) {
                    if (st == 0) {
                        RoleProtocol.requestRoleStatusSet((int) BuildingPanel.buildingId, BuildingPanel.buildingType, 1, 1);
                    }
                    return 1;
                }
                break;
            }
            case 32: {
                if (StatusPanel.getStatus() == 0) return 1;
                break;
            }
            case 33: {
                // Page 33, the bulletin list: button 4 finishes, and button 0 opens the selected
                // entry at index (page - 1) * rowsPerPage + row. For example, page 2 with 5 rows
                // per page and row 1 gives entry 6.
                int btn = MenuScreen.handleListItemTouch();
                if (btn == 4) {
                    return 1;
                }
                if (btn == 0) {
                    String[] flags = FeatureFlags.indexFlags;
                    int target = LoginScreen.indexOfString(
                            flags,
                            flags[(MenuScreen.currentPage - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]);
                    String[] versions = FeatureFlags.indexVersions;
                    // An entry with no cached text is requested and a waiting dialog is shown.
                    // Either way, page 34 shows the dialog and goes back to page 33 when the
                    // dialog is idle.
                    if (versions[target] == null) {
                        // not cached yet: request it and show a waiting dialog
                        FeatureFlags.requestFlag(
                                FeatureFlags.indexFlags
                                        [(MenuScreen.currentPage - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]
                        );
                        pageMode = 34;
                        DialogUi.showDialog(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null),
                                (short) 8289,
                                null, 0);
                    } else {
                        DialogUi.showDialog(versions[target],
                                (short) 8289,
                                null, 0);
                        pageMode = 34;
                    }
                }
                break;
            }
            case 34: {
                if (DialogUi.isIdle() == 0) {
                    pageMode = 33;
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Builds the force country list: one 30-pixel row per force in countryIds (no rows when it is
     * null), the return button at the right edge of DialogUi.layoutRect, and focus on the list.
     */
    public static void initCountryButtons() {
        final String LIST_KEY = "forceCountry";

        ScrollList.removeList(LIST_KEY);

        // 1) list viewport inside the layout rectangle
        final short[] layout = DialogUi.layoutRect;
        // layoutRect is read with indices 0, 2, 4 and 5 as x, width, y and height, as dialogRect
        // is read elsewhere. The list keeps 5 pixels inside on the left and top and gives up 30
        // pixels of width.
        final short[] bounds = new short[4];
        bounds[0] = (short) (layout[0] + 5);
        bounds[1] = (short) (layout[4] + 5);
        bounds[2] = (short) (layout[2] - 30);
        bounds[3] = (short) (layout[5] - 10);

        // 2) new list: one row per country
        if (ScrollList.addList(LIST_KEY, bounds) == 0
                && countryIds != null) {
            for (int i = 0; i < countryIds.length; i++) {
                ScrollList.appendItemSize(LIST_KEY, 30);
            }
        }
        // The current force's row stays selected when the list is built again.
        ScrollList.setSelected(LIST_KEY, selectedIndex);

        // 3) rebuild the return button
        MenuBuffer.removeMenu(LIST_KEY, true);

        CommandBuffer.add(LIST_KEY + "return", 40, 2547, 2547, Localizer.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null), TipDialog.buttonWidth(40));

        // place the return button at the right edge of the layout rectangle
        if (MenuBuffer.addGroup(LIST_KEY) == 0) {
            String keyRet = LIST_KEY + "return";
            short[] rect = DialogUi.layoutRect;
            int btnX = rect[0] + rect[2] - TipDialog.buttonWidth(40);
            int btnY = DialogUi.buttonY;
            MenuBuffer.addPositionedItem(LIST_KEY, keyRet, btnX, btnY);
        }

        actionState = 0;
    }

    /**
     * Popup 2's items. Items 0 and 1 open the role panel in scene 75, and item 1 then shows
     * DialogBox kind 2. Item 2 opens the depot in scene 76 on its equipment tab, item 3 opens the
     * depot without changing scene, and item 4 opens scene 24 on dialog tab 2.
     */
    public static void applyListState() {

        final byte code = cacheBytes[currentCity];

        switch (code) {
            case 0:
            case 1:
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(75);
                RolePanel.setPageIndex(0);
                RolePanel.initialize();
                if (code != 0)
                    DialogBox.showKind(code != 1 ? 3 : 2);
                break;
            case 3:
                DepotManager.open();
                break;
            case 2:
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(76);
                DepotManager.open();
                DepotManager.openEquipTab();
                break;
            case 4:
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(24);
                DialogPanel.resetState();
                DialogPanel.selectTab(2);
                break;
        }
    }

    /**
     * Sets up the force map: the map forcemap from resource 3601, scrolled to its bottom-right
     * corner, and a bar of three buttons along the bottom. The switch and return buttons sit 100
     * pixels to either side of the centred list button.
     */
    public static void setupForceMap() {
        final String menuName = "forceMap";

        // --- prepare underlying map scrolling canvas ---
        BaseRes.clearMap("forcemap", false);
        BaseRes.newMap("forcemap", 3601, 0, 0);

        int mapW = BaseRes.getMapW("forcemap");
        int mapH = BaseRes.getMapH("forcemap");
        BaseRes.setMapOffX("forcemap", mapW - screenWidth);
        BaseRes.setMapOffY("forcemap", mapH - screenHeight);

        // --- create menu & commands
        MenuBuffer.removeMenu(menuName, true);

        CommandBuffer.addWithCode(menuName + "switch", TipDialog.buttonWidth(8) + 20, TipDialog.buttonHeight(8) + 20);
        CommandBuffer.add(menuName + "list", 48, 3617, 3617, "", TipDialog.buttonWidth(8) + 10);
        CommandBuffer.add(menuName + "return", 8, 2547, 2547, "", TipDialog.buttonWidth(8) + 10);

        // --- add menu group and place commands (absolute positions)
        if (MenuBuffer.addGroup(menuName) == 0) {
            int w3 = TipDialog.buttonWidth(8);
            int h3 = TipDialog.buttonHeight(8);
            int w4 = TipDialog.buttonWidth(48);
            int h4 = TipDialog.buttonHeight(48);

            // center list horizontally near bottom
            int listX = (screenWidth - w4) / 2;
            int listY = screenHeight - 7 - h4;

            // switch button to left of list
            int switchX = listX - 100 - w3;
            int switchY = screenHeight - 7 - h3;

            // return button to right of list
            int returnX = listX + w4 + 100;
            int returnY = screenHeight - 7 - h3;

            // For example, with a 480-pixel screen, a list button 100 wide and the other buttons
            // 60 wide, the list button goes at 190, the switch button at 30 and the return button
            // at 390.
            MenuBuffer.addPositionedItem(menuName, menuName + "switch", switchX, switchY);
            MenuBuffer.addPositionedItem(menuName, menuName + "list", listX, listY);
            MenuBuffer.addPositionedItem(menuName, menuName + "return", returnX, returnY);
        }

        // select the row of the focused country
        if (countryIds != null) {
            // Selects the row of focusKey. When no force matches, selectedIndex keeps its value,
            // which is -1 after resetState.
            for (int i = 0; i < countryIds.length; i++) {
                if (countryIds[i] == focusKey) {
                    selectedIndex = (short) i;
                    break;
                }
            }
        }

    }

    /**
     * Popup 1's items open the mall in scene 28 and SettingScene on the chosen group.
     */
    public static void finishList() {
        final byte groupKey = cacheBytes[currentCity];

        MallPage.enterMall();

        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(28);
        SettingScene.open(groupKey);

    }

    /**
     * Popup 11: item 4 resets the chat state, closes the menus and returns -1. The other items
     * open scene 20 with choice 0 for item 0 and item + 1 otherwise, so item 1 gives 2 and item 3
     * gives 4.
     */
    public static int confirmStep() {
        byte r5 = cacheBytes[currentCity];
        if (r5 == 4) {
            ChatPanel.setState(0);
            currentCity = -1;
            BaseInput.clearState();
            return -1;
        }

        int choice = r5 + (r5 == 0 ? 0 : 1);
        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(20);
        ChoiceHandler.reset();
        ChoiceHandler.setChoice(choice);
        return 0;

    }

    /**
     * Builds the five-button game settings menu.
     */
    public static void initSettingsMenu() {
        loadedFlag = 0;
        final int ITEM_H = TipDialog.buttonHeight(39);
        final int GAP = 3; // vertical gap between items

        Localizer.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", null);
        Localizer.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", null);
        Localizer.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", null);
        Localizer.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", null);
        Localizer.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null);

        // button images
        final short[] DIRS = new short[]{7855, 7856, 7857, 7858, 7859};
        final int PAD_X = (DialogUi.width - 100) / 2;
        // The five buttons are centred as a column with 3-pixel gaps. For a dialog 320 high and
        // buttons 40 high the top is (320 - 212) / 2 = 54, and the rows sit at 54, 97, 140, 183
        // and 226.
        int PAD_Y = (DialogUi.height - (ITEM_H * 5 + GAP * 4)) / 2;

        MenuBuffer.removeMenu("ForeUI_GAMESET", true);
        if (MenuBuffer.addGroup("ForeUI_GAMESET") == 0) {
            for (int i = 0; i < 5; i++) {
                String key = "ForeUI_GAMESET" + i;

                CommandBuffer.add(key, 39, DIRS[i], DIRS[i], null, 100);
                MenuBuffer.addPositionedItem("ForeUI_GAMESET", key, PAD_X, PAD_Y);
                PAD_Y += ITEM_H + GAP;
            }
        }
    }
    public static byte[] cityFlags;
    /**
     * Level of the message box on screen, or -1 for none. While it is not -1, updateForceScreen
     * hands input to onDialogResult and update draws drawMessageBox.
     */
    public static int messageIndex;
    public static short bannerX;
    public static long[] times;
    public static int currentId;
    public static String[] cityNames;
    public static int bagX;
    public static int originX;
    /**
     * nCount and oTotal hold the online bag icon's width and height, from initOnlineBag.
     */
    public static int nCount;
    public static int coordItemValue;
    /**
     * Left x of the title panel at the right of the screen (screenWidth - buttonX), set by
     * drawCityPanel.
     */
    public static int cursor;
    public static int oTotal;
    public static String bgSprite = MenuScreen.headSpriteName;
    public static int bagY;
    /** 城市选择精灵的资源 id. */
    public static int citySpriteId = 155;
    public static String[] cityKeys2;
    /**
     * Tab picked on the bottom bar; updateForcePanel sets it to -1 after reporting it.
     */
    public static int hoverIndex;
    public static long[] cityIds;
    public static String[] labels;
    /**
     * Gap in pixels between bottom bar tabs, at most 30.
     */
    public static int hoverCount;
    public static String titleText;
    public static short bannerY;
    public static int[] namePanelRect;
    /**
     * Top y of the bottom tab row, screenHeight minus the tab image height.
     */
    public static int itemHeight;
    public static short[] windowBounds;
    public static int buttonIndex;
    public static byte[] cityKindB;
    /**
     * Top y of the title panel's body; computeBounds treats 0 as no title.
     */
    public static int hasTitle;
    public static short[] cellCoords;
    public static int listY;
    public static int cursorIndex;
    public static String[] cityLabels;
    /**
     * Height of the title panel's body, set by drawCityPanel.
     */
    public static int bodyOffset;
    /**
     * Pair per city, drawn as a / b in the info box and sent in the fighting-city report; alias of
     * cityResources.
     */
    public static int[][] cellIndexTable;
    public static int pageIndex;
    /**
     * Per-city flag. readCityUpdate rebuilds it from a list of cells; a set flag draws the
     * fighting sprite and hides citySelect1.
     */
    public static boolean[] visited;
    public static int itemWidth;
    public static short[] frameIds;
    public static byte[] cityKindC;
    public static int[][] cityCoordsC;
    public static byte[] cityKindD;
    /**
     * Left x of the first bottom tab, chosen so that the tab row is centred.
     */
    public static int cityCount;
    /**
     * Slot of the city that openCityMap opened; the city panels read this field, not
     * selectedIndex.
     */
    public static int selectedIndex2;
    public static int[][] cityCoordsA;
    public static short[] citySpriteIds;
    public static short[] cityIconIds2;
    public static short[][] cityLevels;
    public static short[] menuIconIds;

    private static final int BG_CTRL           = 1919;
    private static final int BG_LEFT_ICON      = 2099;
    private static final int BG_USERNAME       = 1926;

    private static final int BG_TEXT_5         = 5706;

    private static final int ICO_MOFANG        = 3772;

    private static final int SELECT_HL         = 7017;
    /**
     * Rank values that have a frame in the highlight sprite: showCityHighlight shows frame i when
     * the rank equals SELECT_FRAMES[i].
     */
    private static final short[] SELECT_FRAMES = {128,129,130,131,132,717,718,719};

    private static final int MENU_TITLE_GAONIU = 1948;

    /**
     * Computes windowBounds, the box of the menu buttons under the banner. The box is
     * right-aligned at the banner's width and starts below the title when hasTitle is not 0,
     * otherwise from y 50. For config type 109 the box is moved off the left and top edges.
     */
    public static void computeBounds() {
        int ctrlHeight = BaseRes.getResHeight(1919, 0); int ctrlHeight2 = BaseRes.getResHeight(1919, 0);
        int top;
        if(hasTitle == 0)
            top = 50;
        else
            top = ctrlHeight + lastMapMark + ctrlHeight2 + 10;
        int y = top + bodyOffset + 3;
        
        int width = BaseRes.getResWidth(bannerX, 0);
        // bannerX and bannerY are used as resource ids here: the box is as wide as bannerX's image
        // and as high as both images together.
        int x  = DialogUi.areaWidth - width;
        int height = BaseRes.getResHeight(bannerX, 0) + BaseRes.getResHeight(bannerY, 0);
        
        if(GameConfig.getTypeNum().equals("109")) {
        	x = -1 - (width * 5);
        	y  = -1;
        }
        windowBounds = new short[]{(short)x, (short)y, (short)width, (short)height};
        ScriptManager.refreshDisplayMode();
    }

    /** 切换到场景 22 并选中当前菜单对应的项. */
    public static void refreshCityInfo() {
        // Popup 12's items open the achievement screen in scene 22 on the chosen item.
        byte entry = cacheBytes[currentCity];

        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(22);

        AchieveScreen.open();
        AchieveScreen.selectMenuEntry(entry);
    }

    /**
     * Creates the player's rank sprite at (39, 80) and shows frame 0 plus the frame for the
     * player's rank. A rank of 130 shows frame 2; a rank not in SELECT_FRAMES shows only frame 0.
     */
    public static void showCityHighlight() {
        BaseRes.newSprite(bgSprite, SELECT_HL, 52, 81, true);

        short rank =  PlayerData.getRank();

        BaseRes.playSprite(bgSprite, 0, -1);
        BaseRes.moveSprite(bgSprite, 39, 80);
        BaseRes.showFrame(bgSprite, 0, 0, true);

        for(int i = 0; i < SELECT_FRAMES.length; ++i) {
            if(SELECT_FRAMES[i] == rank) {
                BaseRes.showFrame(bgSprite, 0, i, true);
            }
        }
    }

    /**
     * Popup 13's items: 0 the map (resources reloaded only when not already in scene 6), 1
     * rankings in scene 34, 2 game settings as page step 23 under focus, 3 service mail in scene
     * 24, 4 the main menu in scene 62, 5 the shift menu in scene -3, 6 a version check in scene
     * 62, 7 the quit confirm. It returns -2 on every path.
     */
    public static int dispatchPendingAction() {
        byte action = cacheBytes[currentCity];

        if(action == 0) {
            currentCity = -1;
            mode = 0;
            if(GameFlow.getScene() != 6) {
                BaseRes.clearAllImg();
                BaseRes.clearRes();
                
                GameFlow.setCurrentScene(6);
                returnToMap();
            }
        } else if(action == 1) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(34);
            TopListScreen.enterTopList();
            currentCity = -1;
            mode = 0;
        } else if(action == 2) {
            focusFlag = true;
            LoginScreen.resetDownloadState();
            setPageMode(23);
            currentCity = -1;
            BaseInput.clearState();
        } else if(action == 3) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(24);
            DialogPanel.resetState();
            DialogPanel.selectTab(2);
            DialogPanel.setPendingMode(2);
            MailScreen.setPageName(Localizer.getText(1664, "di_客服", null));
        } else if(action == 4) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(62);
            MenuController.openMainMenu();
            currentCity = -1;
            mode = 0;
        } else if(action == 5) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(-3);
            ShiftMenu.open();
        } else if(action == 6) {
        	GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(62);
            MenuController.checkVersion();
            currentCity = -1;
            mode = 0;
        } else if(action == 7) {
            enterMapPage(2);
        }

        return -2;
    }

    /** 处理提示框的返回结果. */
    public static void onDialogResult() {
        int result = TipDialog.pollInput();
        if(result < 0) {
            result += 100;
            if(messageIndex == 5) {
                if(result == 0) {
                    BaseRes.clearAllImg();
                    BaseRes.clearRes();
                    MapView.clearPendingMode();
                    PlayerData.initAll();
                    GameFlow.setCurrentScene(4);
                    LoginScreen.reloadAll();
                } else {
                    MapView.clearPendingMode();
                }
            } else if(messageIndex == 6) {
                if(result == 0) {
                	ChargeManager.exitGame();
                    BaseUtil.exit();
                } else {
                    MapView.clearPendingMode();
                }
            } else {
            	MapView.clearPendingMode();
            }

            // Input is cleared after any button, so the press does not reach the map.
            BaseInput.clearState();
        } else if(result == 200) {
            if(messageIndex == 0) {
            	MapView.clearPendingMode();
            } else if(messageIndex == 1) {
                openPageByIndex(2);
            }
        }

    }

    public static int[] buttonLayout;

    /**
     * Fills buttonLayout, which is also cellSizes2, as {0, bottom y, width, height, right x,
     * centre x} from the size of item 14. For a 480 by 320 screen and a 60 by 30 item this gives
     * {0, 290, 60, 30, 420, 210}.
     */
    public static void layoutButtons() {
        buttonLayout[2] = TipDialog.getItemWidth(14);
        buttonLayout[3] = TipDialog.getItemHeight(14);

        buttonLayout[1] = screenHeight - buttonLayout[3];
        buttonLayout[0] = 0;
        buttonLayout[4] = screenWidth - buttonLayout[2];
        buttonLayout[5] = (screenWidth - buttonLayout[2])/2;
    }

    /** 清除当前提示框的类型. */
    /**
     * Scrolls the map so that map point (x, y) is at the middle of the screen, kept inside the
     * map: [0, mapW - screenWidth] and [0, mapH - screenHeight], the upper bound first, so a map
     * smaller than the screen ends at 0.
     */
    public static void centerMapAt(int x, int y) {
        int mapW = BaseRes.getMapW(mapName);
        int mapH = BaseRes.getMapH(mapName);
        mapOffsetX = x - screenWidth / 2;
        mapOffsetY = y - screenHeight / 2;
        if (mapOffsetX + screenWidth > mapW) {
            mapOffsetX = mapW - screenWidth;
        }
        if (mapOffsetX < 0) {
            mapOffsetX = 0;
        }
        if (mapOffsetY + screenHeight > mapH) {
            mapOffsetY = mapH - screenHeight;
        }
        if (mapOffsetY < 0) {
            mapOffsetY = 0;
        }
        BaseRes.setMapOffX(mapName, mapOffsetX);
        BaseRes.setMapOffY(mapName, mapOffsetY);
        // dirty records that code moved the map; handleMapData reads it before starting map music.
        dirty = true;
    }

    /** Draws the buttons of the bar for a mode as update() does: 0 the extra button, else the city buttons. */
    public static void beginDraw(int m) {
        if (m == 0) {
            drawExtraButton();
        } else {
            drawCityButtons();
        }
    }

    /** Opens the map's menu list at menu 0 (the root menu of the lower-left city button). */
    public static void openList(int menu) {
        initCityMenu();
    }

    /** The list starts without a pending confirm or focus step. */
    public static void resetList() {
        focusFlag = false;
        confirmState = -1;
    }

    /**
     * Closes the message box. With messageIndex at -1, updateForceScreen no longer routes input to
     * onDialogResult and update stops drawing the box.
     */
    public static void clearPendingMode() {
        messageIndex = -1;
    }

    /** 初始化左下角城池按钮. */
    public static void initCityMenu() {
        if(ScriptManager.getPlatformCode() == 1) {
            int minHeight = DialogUi.fontHeight + 4;
            rowHeight = (short)(minHeight > 30 ? minHeight : 30);
            cellWidth = (short)(BaseRes.getResWidth(BG_TEXT_5, 0) + 6);
        }

        // The per-popup arrays are allocated once, sized to buttonNames, and reused for every
        // later opening.
        if(cacheBytes == null) {
            bytePages = new byte[buttonNames.length][];
            cacheBytes = new byte[buttonNames.length];
            cellRects = new short[buttonNames.length][];
            cellTargets = new byte[buttonNames.length][];
        }

        currentCity = 0;
        cacheBytes[0] = 0;
        int menuHeight = rowHeight * buttonLabels[0].length;
        cellRects[0] = new short[]{0, (short)(screenHeight - (screenHeight < 320 ? 0 : 5 + TipDialog.getItemHeight(17)) - menuHeight), cellWidth, (short)menuHeight};
        setupCityEntry(0);
        // The item array is allocated after setupCityEntry, sized to the number of labels of that
        // menu.
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        // The root's item bytes stay 0, so drawList shows the sub-menu icon on every root item;
        // items 0 to 9 each open a popup through dispatchPage.
        cellTargets[0] = new byte[]{0};
        BaseInput.clearState();
    }

    /** 初始化城市选择精灵. */
    public static void initCitySelectSprites() {
        mode = 0;
        layoutButtons();

        if(ScriptManager.getPlatformCode() != 1) {
            BaseRes.newSprite("citySelect1", citySpriteId, 0, 0);
            BaseRes.newSprite("citySelect2", citySpriteId, 1, 0);
            BaseRes.playSprite("citySelect1", 0, -1);
            BaseRes.playSprite("citySelect2", 1, -1);
        }

        active = true;
    }

    /** 打开“世界地图”子菜单. */
    public static void initWorldMapTitle() {
        String title =  Localizer.getText(MENU_TITLE_GAONIU, "di_标题世界地图", null);
        int titleWidth = BasePaint.getStringWidth(title);
        currentCity = 7;
        cacheBytes[7] = 0;
        // Popup 7 sits four rows below the root's top and is widened to the title text plus 6 when
        // that is wider than a normal popup.
        cellRects[7] = new short[]{(short)(cellRects[0][0] + cellRects[0][2] + 3), (short)(cellRects[0][1] + rowHeight * 4), (short)(cellWidth < titleWidth ? titleWidth + 6 : cellWidth), (short)(rowHeight * buttonLabels[7].length)};
        setupCityEntry(7);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];

        for(int i = 0; i < bytePages[currentCity].length; ++i) {
            bytePages[currentCity][i] = 1;
        }

        cellTargets[7] = new byte[]{0, 7};
        BaseInput.clearState();
    }

    /** 打开第 3 个子菜单. */
    public static void initEntryItem() {
        currentCity = 3;
        cacheBytes[3] = 0;
        // Popup 3 sits two rows below the root's top; its chain is {0, 3}.
        cellRects[3] = new short[]{(short)(cellRects[0][0] + cellRects[0][2] + 3), (short)(cellRects[0][1] + rowHeight * 2), cellWidth, (short)(rowHeight * buttonLabels[3].length)};
        setupCityEntry(3);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];

        for(int i = 0; i < bytePages[currentCity].length; ++i) {
            bytePages[currentCity][i] = 1;
        }

        cellTargets[3] = new byte[]{0, 3};
        BaseInput.clearState();
    }

    /** 布置 onlinebag 精灵及其点击区域. */
    public static void initOnlineBag() {
        BaseRes.getResHeight(BG_CTRL, 0);
        BaseRes.getResHeight(BG_LEFT_ICON, 0);
        int nameWidth = BaseRes.getResWidth(BG_USERNAME, 0);
        int nameHeight = BaseRes.getResHeight(BG_USERNAME, 0);
        int bagHeight = BaseRes.getResHeight(ICO_MOFANG, 0);
        int bagWidth = BaseRes.getResWidth(ICO_MOFANG, 0);
        nCount = bagWidth;
        oTotal = bagHeight;
        // For a name image 100 by 20 and an icon 40 by 40: bagX = 168 and bagY = 107, the tap box
        // is {126, 87, 34, 34}, and the sprite sits at its centre (146, 107).
        bagY = 27 + nameHeight + bagHeight + 20;
        bagX = 56 + nameWidth + 12;
        bagBounds = new short[]{(short)(bagX - 22 - nCount / 2), (short)(bagY - oTotal / 2), (short)(nCount - 12 + 6), (short)(oTotal - 6)};
        BaseRes.clearSprite("onlinebag", false);
        BaseRes.newSprite("onlinebag", ICO_MOFANG, bagBounds[0] + nCount / 2, bagBounds[1] + oTotal / 2);
        // Series 1 shows the bag as ready once the countdown is 0; series 0 is shown while it
        // runs.
        if(AchieveScreen.getCountdown() == 0L) {
            BaseRes.playSprite("onlinebag", 1, -1);
        } else {
            BaseRes.playSprite("onlinebag", 0, -1);
        }

    }

    /**
     * Opens the city panel for the cursor's city in mode 4 with page 1. It first scrolls so the
     * panel's button column fits, then hands every field of the city's slot to CityPanel2. The
     * previous scene is set to 6, so the panel returns to the map.
     */
    public static void openCityMap() {
        // the city that the map's input selected (selectedCity, selectedIndex) is the one opened
        cityFlags2 = selectedCity;
        selectedIndex2 = selectedIndex;
        short[] cityPos = cityFlags2;
        // The column starts right of the city's two-cell box and needs 134 more pixels. For a city
        // at cell 20, offset 800 and a 480 screen: 1280 - 800 + 96 + 134 = 710, which is past the
        // screen, so the offset moves to 1510 - 480 = 1030.
        int offx = cityPos[0] * cellWidth2 - mapOffsetX + 3 * cellWidth2 / 2 + 104 + 30;
        if(offx > screenWidth) {
            mapOffsetX = cityPos[0] * cellWidth2 + 3 * cellWidth2 / 2 + 104 + 30 - screenWidth;
        }

        int btnHeight = TipDialog.getItemHeight(8); //按钮高度
        // The column holds one button per entry of cityIconIds2 with 4-pixel gaps, so five
        // 30-pixel buttons take 166 pixels.
        int btnTotal = (btnHeight + 4) * cityIconIds2.length - 4; //按钮总高度

        // The column is centred on the city's row. If it would cross the top or the bottom, the
        // map moves so the column fits with 50 pixels to spare, and the offset is then kept inside
        // the map.
        int offy = cityPos[1] * cellHeight - mapOffsetY + (cellHeight - btnTotal) / 2;
        if(offy < 0) {
            offy += -50;
            mapOffsetY += offy;
        } else if(offy + btnTotal > screenHeight) {
            int temp = offy + btnTotal - screenHeight;
            mapOffsetY += temp;
            mapOffsetY += 50;
        }

        if(mapOffsetY + screenHeight > BaseRes.getMapH(mapName)) {
            mapOffsetY = BaseRes.getMapH(mapName) - screenHeight;
        } else if(mapOffsetY < 0) {
            mapOffsetY = 0;
        }

        BaseRes.setMapOffX(mapName, mapOffsetX);
        BaseRes.setMapOffY(mapName, mapOffsetY);

        GameFlow.setPrevScene(6);

        CityPanel2.applyRequestState(cityNames[selectedIndex2], cityKeys2[selectedIndex2], cityFlags[selectedIndex2],
                labels[selectedIndex2], cityLabels[selectedIndex2], cityIds[selectedIndex2],
                cityCoordsA[selectedIndex2][0], cityCoordsA[selectedIndex2][1],
                cityCoordsC[selectedIndex2][0], cityCoordsC[selectedIndex2][1], cityCells[selectedIndex2][0], cityCells[selectedIndex2][1],
                cellIndexTable[selectedIndex2][0], cellIndexTable[selectedIndex2][1], cityIcons[selectedIndex2],
                cityKindD[selectedIndex2], cityKindB[selectedIndex2],
                cityKindC[selectedIndex2], cityLevels[selectedIndex2][0], cityLevels[selectedIndex2][1],
                visited[selectedIndex2], "", (byte)-1, null, null);
        CityPanel2.setRequestTarget(cellCoords[selectedIndex2], times[selectedIndex2], cityExtras[selectedIndex2][0], cityExtras[selectedIndex2][1]);

        CityPanel2.showMainMenu();
        setPageMode(1);
        mode = 4;
    }

    /**
     * Builds the search panel's widgets: the three tabs, the own-records list with one row of
     * coordItemValue pixels per record id, and the name and coordinate commands in two rows, with
     * the force and return buttons on the dialog's bottom line. It also resets the collected tab
     * so its data is asked for again.
     */
    public static void layoutNameCoords() {
        TagPanels.removeTag(listKey);

        short[] coords5 = new short[4];
        coords5[0] = DialogUi.dialogRect[0];
        coords5[1] = DialogUi.dialogRect[4];
        coords5[2] = DialogUi.dialogRect[2];
        coords5[3] = DialogUi.dialogRect[5];

        if(TagPanels.addTag(listKey, coords5)) {
            TagPanels.addStyledItem(listKey, new short[]{2261,2260},
                    Localizer.getText(2002, "di_标题自有城池", null), false, (byte)44);
            TagPanels.addStyledItem(listKey, new short[]{2249,2248},
                    Localizer.getText(2003, "di_标题选择坐标", null), false, (byte)44);
            TagPanels.addStyledItem(listKey, new short[]{2189,2188},
                    Localizer.getText(2168, "di_收藏城池", null), false, (byte)44);
        }

        TagPanels.selectItem(listKey, 0);

        int selected = ScrollList.getSelected(coordListKey);
        if(selected < 0) {
            selected = 0;
        }

        ScrollList.removeList(coordListKey);
        ScrollList.addList(coordListKey, new short[]{(short)(boxLeft + 5),
                (short)(boxTop + 5), (short)(boxW - 30), (short)(boxH - 10)});
        cellIds = RecordStore.getAllIds();

        for(int i = 0; i<cellIds.length; i++) {
            ScrollList.appendItemSize(coordListKey, coordItemValue);
        }

        ScrollList.setSelected(coordListKey, selected);
        int btnHeight = TipDialog.getItemHeight(8);
        int btnWidth = TipDialog.getItemWidth(8);
        namePanelRect = new int[]{boxLeft + 5, boxTop + 5, boxW - 10, boxH - 10};
        // The two command rows share the free height in three equal gaps. A box 200 high with
        // 30-pixel buttons gives gaps of 46, with rows at top + 46 and top + 122.
        int gap = (namePanelRect[3] - 2 * btnHeight) / 3;
        int rowY = namePanelRect[1] + gap;
        MenuBuffer.removeMenu(coorSetName, true);
        MenuBuffer.addGroup(coorSetName);
        int nameWidth = namePanelRect[2] - 30 - btnWidth;
        int leftX = namePanelRect[0] + 10;
        // The name field is an addWithCode command whose code holds its width; drawPanel2 reads
        // the width back with getCode.
        CommandBuffer.addWithCode("name_coorCmdname", nameWidth, btnHeight);
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdname", leftX, rowY);
        String sureName = "name_coorCmdname" + "sure";
        CommandBuffer.add(sureName, 8, 2570, 2570, Localizer.getText(2004, "di_按钮确定", null), btnWidth);
        MenuBuffer.addPositionedItem(coorSetName, sureName, namePanelRect[0] + namePanelRect[2] - 10 - btnWidth, rowY);
        int xyRowY = rowY + (gap + btnHeight);
        int labelWidth = BasePaint.getStringWidth("X:");
        int fieldWidth = (nameWidth - 2 * labelWidth - 10 - btnWidth) / 4;
        // Each coordinate field is as wide as twelve 8s in the current font.
        int inputWidth = BasePaint.getStringWidth("888888888888");
        CommandBuffer.addWithCode("name_coorCmdx", inputWidth, btnHeight);
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdx", leftX + labelWidth + 3 + 2, xyRowY);
        CommandBuffer.addWithCode("name_coorCmdy", inputWidth, btnHeight);
        // The y field starts halfway across the panel less the button width, past its label.
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdy", namePanelRect[0] + (namePanelRect[2] - btnWidth - 5) / 2 + 5 + labelWidth + 3 + 2, xyRowY);
        CommandBuffer.add("name_coorCmdxySure", 8, 2570, 2570, Localizer.getText(2004, "di_按钮确定", null), btnWidth);
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdxySure", namePanelRect[0] + namePanelRect[2] - btnWidth - 10, xyRowY);
        int forceX = DialogUi.dialogRect[0];
        int bottomY = DialogUi.buttonY;
        CommandBuffer.add("name_coorCmdforce", 41, 3616, 3616, "", TipDialog.getItemWidth(41));
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdforce", forceX, bottomY);
        int returnX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40);
        CommandBuffer.add("name_coorCmdreturn", 40, 2547, 2547, Localizer.getText(167, "di_按钮返回", null), TipDialog.getItemWidth(40));
        MenuBuffer.addPositionedItem(coorSetName, "name_coorCmdreturn", returnX, bottomY);
        loadState = 0;
        cachedNames = null;
        cachedShorts = null;
        cachedBounds = null;
        actionMode = 0;
    }

    /**
     * Opens the search panel (mode 3). Its content box is the dialog's area below one DialogUi
     * row, inset by 5 pixels.
     */
    public static void initNamePanel() {
        mode = 3;
        boxW = DialogUi.dialogRect[2] - 10;
        boxH = DialogUi.dialogRect[5] - DialogUi.rowHeight - 10;
        boxLeft = DialogUi.dialogRect[0] + 5;
        boxTop = DialogUi.dialogRect[4] + DialogUi.rowHeight + 5;
        layoutNameCoords();
    }

    /** 绘制右下角的两个按钮，以及可选的底部菜单图标. */
    public static void drawCityMarkers(int topId, int bottomId, boolean runmark) {
        // Resource 1762 is drawn as 5837.
        if(bottomId == 1762) {
            bottomId = 5837;
        }

        int btnH;
        if(topId >= 0) {
            btnH  = buttonLayout[4];
            int btnY = buttonLayout[1] - BaseRes.getResHeight(21, 0) - 5;
            // The top button sits two button heights above the bottom one; its last flag is set
            // while a popup is open.
            TipDialog.drawSelectableItem(btnH, btnY - (buttonLayout[3] * 2), 14, buttonLayout[2], topId, currentCity != -1);
        }

        if(bottomId >= 0) {
            btnH  = buttonLayout[4];
            int btnY = buttonLayout[1] - BaseRes.getResHeight(21, 0) - 5;
            TipDialog.drawSelectableItem(btnH, btnY, 14, buttonLayout[2], bottomId, false);
        }

        if(runmark) {
            // On platform 0 under j2me with form 0, the digit glyphs in btns are drawn beside the
            // first five icons.
            int[] btns = new int[]{1, 2, 4, 5, 7};

            for(int i = 0; i < menuIconIds.length; ++i) {
                // Icons are spaced itemWidth + hoverCount apart from cityCount. The hovered icon
                // is drawn 6 pixels higher, and an icon whose flag (index + 3) is on gets a
                // flicker sprite.
                int x = cityCount + i * (itemWidth + hoverCount);
                int y = listY - (hoverIndex == i ? 6 : 0);
                int dx = BaseRes.getResWidth(menuIconIds[i], 0);
                BaseRes.drawPng(menuIconIds[i], (itemWidth - dx) / 2 + x, y, 0);

                if(BaseExt.getCurPatForm() == 0 && btns[i] >= 0 && ScriptManager.getPlatformCode() == 0 && GameConfig.getOs().equals("j2me")) {
                    TipDialog.drawDigit(btns[i], 9, x,itemHeight + y - TipDialog.getIconHeight(9) - 6);
                }

                if(isFlickerOn(i + 3)) {
                    drawSpriteAt("flickerShow" + (i + 3), x + itemWidth / 2, y + itemHeight / 2 - 1);
                }
            }
        }

    }
    public static byte[] ownerLevels;
    public static int cellCount;
    public static int lastCursorY;
    public static byte[] buttonIds;
    public static int iIndex;
    public static final short[] spritesNormal = {4178, 4177, 4181, 4180, 4179};
    public static final short[] spritesVip = {4178, 4177, 4181, 4180, 4179};
    public static long dataDelay;
    public static long windowStart;
    public static int buttonX;
    public static int extraState;
    public static boolean forceFlag;
    public static String[] countryNames;
    public static final short[] cityCodes;
    public static short[] buttonTextIds;
    public static short[] buttonIconIds;
    public static String layoutName;
    public static String buttonKeyPrefix;

    // 根据国家名称取得城市编号
    public static short getCountryCode(String name) {
        String[] names = countryNames;
        int i = 0;
        if (names == null) {
            countryNames = new String[]{Localizer.getText(1956, "di_\u56fd\u80e1", null), Localizer.getText(1957, "di_\u56fd\u9648", null),
                    Localizer.getText(1958, "di_\u56fd\u6c49", null), Localizer.getText(1959, "di_\u56fd\u5434", null),
                    Localizer.getText(1960, "di_\u56fd\u664b", null), Localizer.getText(1949, "di_\u56fd\u9c81", null),
                    Localizer.getText(2074, "di_\u56fd\u695a", null), Localizer.getText(1961, "di_\u56fd\u86ee", null),
                    Localizer.getText(1962, "di_\u56fd\u7f8c", null), Localizer.getText(1963, "di_\u56fd\u8700", null),
                    Localizer.getText(1964, "di_\u56fd\u9b4f", null), Localizer.getText(1965, "di_\u56fd\u79e6", null),
                    Localizer.getText(1966, "di_\u56fd\u71d5", null), Localizer.getText(1967, "di_\u56fd\u8d75", null)};
        }
        // Linear search over the 14 names; the index of the match picks the entry of cityCodes, so
        // both arrays must stay in the same order. A name with no match gives 1429, and a null
        // name throws on equals.
        while (true) {
            String[] current = countryNames;
            if (i >= current.length) {
                return 1429;
            }
            if (name.equals(current[i])) {
                return cityCodes[i];
            }
            i++;
        }
    }

    /**
     * Popup 2 sits one row below the root's top; all its items act directly and its chain is {0,
     * 2}.
     */
    public static void openSubMenu2() {
        currentCity = 2;
        cacheBytes[2] = 0;
        short[][] rects = cellRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        rect[1] = (short) (rects[0][1] + rowHeight);
        rect[2] = cellWidth;
        rect[3] = (short) (rowHeight * buttonLabels[2].length);
        rects[2] = rect;
        setupCityEntry(2);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[2] = new byte[]{0, 2};
        BaseInput.clearState();
    }

    // 清空地图数据
    public static void resetState() {
        // clearCityCells drops cityPositions, so the next flushCitys allocates a fresh table;
        // clearTables drops the alias names.
        clearCityCells();
        clearTables();
    }

    /**
     * Popup 1 sits to the right of the root and level with its top; its chain is {0, 1}.
     */
    public static void openSubMenu1() {
        currentCity = 1;
        cacheBytes[1] = 0;
        short[][] rects = cellRects;
        rects[1] = new short[]{(short) (rects[0][0] + rects[0][2] + 3), rects[0][1], cellWidth,
                (short) (rowHeight * buttonLabels[1].length)};
        setupCityEntry(1);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[1] = new byte[]{0, 1};
        BaseInput.clearState();
    }

    // 绘制地图界面
    public static void update() {
        if (mode == 3) {
            DialogUi.refreshRegions();
            if (DialogUi.getLayoutType() == 0) {
                if (ScriptManager.getUiStyle() == 1) {
                    DialogUi.drawMask(DialogUi.regions[2][0], DialogUi.regions[2][1], 0, 0, DialogUi.maskColors, DialogUi.maskAlphas);
                }
            }
            drawPanel2();
        } else if (mode == 6) {
            handleInput();
        } else {
            // After a platform-3 buffer reset, the top, map and bottom regions are marked dirty
            // once.
            if (mapClosed) {
                mapClosed = false;
                DialogUi.setTopDirty(true);
                DialogUi.setMapDirty(true);
                DialogUi.setTopDirty(true);
                DialogUi.setBottomDirty(true);
            }

            // The underlay and overlay are drawn only when there is a city table, the map is at
            // rest and chat mode is not 1.
            if (!(cityCells == null) && active && ChatPanel.getChatMode() != 1) {
                DialogUi.drawUnderlay();
            }
            // screenHeight follows the current screen height before the map is drawn.
            if (screenHeight != BaseUtil.getScreenH()) {
                screenHeight = BaseUtil.getScreenH();
            }

            if (mode == 4 || mode == 6) {
                BaseRes.drawMap(mapName);
                // The action layer is skipped while iIndex is 2.
                if (iIndex != 2) {
                    BaseRes.drawActLayer(mapName, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
                drawCityMap();
            } else {
                BaseRes.drawMap(mapName);
                if (iIndex != 2) {
                    BaseRes.drawActLayer(mapName, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
                drawCityMap();
            }
            // Mode layers: 0 the side buttons, 1 the city action buttons, 2 the popup menus over
            // the side buttons, 4 the page step through dispatchScreen, 7 CityScreen, 8 and 9 the
            // search panel with the collect popup or its confirm tip, 10 game settings, 11 the
            // quit tip; modes 20, 22 and 23 hand drawing to outside panels.
            if (mode == 0) {
                drawExtraButton();
            } else if (mode == 1) {
                drawCityButtons();
            } else if (mode == 2) {
                drawExtraButton();
                drawList();
            } else if (mode == 4) {
                if (DialogUi.getLayoutType() == 0) {
                    if (ScriptManager.getUiStyle() == 1) {
                        DialogUi.refreshRegions();
                        BasePaint.fillAlphaRect(DialogUi.regions[2][0], DialogUi.regions[2][1], 0, 0, DialogUi.maskColors, DialogUi.maskAlphas);
                    }
                }
                dispatchScreen();
                if (TipDialog.visible) {
                    TipDialog.drawPopup();
                }
            } else if (mode == 7) {
                CityScreen.render();
            } else if (mode == 8) {
                drawPanel2();
                showStatePopup();
            } else if (mode == 9) {
                drawPanel2();
                TipDialog.drawPopup();
            } else if (mode == 20) {
                GoldVipPanel.updateView();
            } else if (mode == 22) {
                VipGiftScreen.tick();
            } else if (mode == 10) {
                drawExtraButton();
                drawGameSettings();
            } else if (mode == 23) {
                // Mode 23 picks one of two promo classes from the mother-channel and channel
                // prefixes, the same test that updateForceScreen uses.
                if ((GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("gamebox"))
                        || (GameConfig.getMotherChannelId().startsWith("gamebox") && GameConfig.getChannelId().startsWith("inhouse"))) {
                    IosFacebookPromo.redraw();
                } else {
                    AndroidFacebookPromo.redraw();
                }

            } else if (mode == 11) {
                TipDialog.drawPopup();
            }

            if (!(cityCells == null) && active && ChatPanel.getChatMode() != 1) {
                DialogUi.drawOverlay();
            }
        }


        if (messageIndex != -1) {
            drawMessageBox();
        }
    }

    /**
     * Popup 11 sits five rows below the root's top; its chain is {0, 11}.
     */
    public static void openSubMenu11() {
        currentCity = 11;
        cacheBytes[11] = 0;
        short[][] rects = cellRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        rect[1] = (short) (rects[0][1] + rowHeight * 5);
        rect[2] = cellWidth;
        rect[3] = (short) (rowHeight * buttonLabels[11].length);
        rects[11] = rect;
        setupCityEntry(11);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[11] = new byte[]{0, 11};
        BaseInput.clearState();
    }

    // 绘制城市按钮
    public static void drawCityButtons() {
        drawExtraButton();
        int frameWidth = BaseRes.getResWidth(2060, 0);
        int frameHeight = BaseRes.getResHeight(2060, 0);
        for (int i = 0; i < buttonIds.length; i++) {
            boolean selected = i == buttonIndex;
            byte id = buttonIds[i];
            String key = buttonKeyPrefix + (int) id;
            int x = MenuBuffer.getItemX(layoutName, key);
            int y = MenuBuffer.getItemY(layoutName, key);
            // The command's code and width are used here as the button's width and height.
            int width = CommandBuffer.getCode(key);
            int height = CommandBuffer.getWidth(key);
            int iconWidth = BaseRes.getResWidth(buttonIconIds[id], 0);
            int iconHeight = BaseRes.getResHeight(buttonIconIds[id], 0);
            TipDialog.drawButtonFrame(x, y, 8, width, null, i == buttonIndex);
            BaseRes.drawPng(selected ? 2060 : 2061, x, y + (height - frameHeight) / 2, 0);
            BaseRes.drawPng(buttonIconIds[id], (frameWidth - iconWidth) / 2 + x, y + (height - iconHeight) / 2, 0);
            short[] textIds = buttonTextIds;
            BaseRes.drawPng(textIds[id], x + frameWidth + (width - frameWidth - BaseRes.getResWidth(textIds[buttonIds[i]], 0)) / 2,
                    y + (height - BaseRes.getResHeight(buttonTextIds[id], 0)) / 2, 0);
        }
    }

    /**
     * Opens popup 13. On platform 3 it gets six labels and sits four rows below the root's top;
     * elsewhere it keeps its labels and sits two rows down. In both cases it is widened to the
     * width of text 1948 plus 6 when that is wider.
     */
    public static void openTitleMenu() {
        int patForm = BaseExt.getCurPatForm();
        int rowOffset;
        if (patForm == 3) {
            buttonLabels[13] = new String[]{Localizer.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", null),
                    Localizer.getText(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", null),
                    Localizer.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", null),
                    Localizer.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", null),
                    Localizer.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", null),
                    Localizer.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", null)};
            rowOffset = 4;
        } else {
            rowOffset = 2;
        }
        int titleWidth = BasePaint.getStringWidth(Localizer.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", null));
        currentCity = 13;
        cacheBytes[13] = 0;
        short[][] rects = cellRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        rect[1] = (short) (rects[0][1] + rowOffset * rowHeight);
        int width = cellWidth;
        rect[2] = (short) (width < titleWidth ? titleWidth + 6 : width);
        rect[3] = (short) (rowHeight * buttonLabels[13].length);
        rects[13] = rect;
        setupCityEntry(13);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[13] = new byte[]{0, 13};
        BaseInput.clearState();
    }

    // 绘制地图
    public static void drawCityMap() {
        BasePaint.setFont(-1, DialogUi.mapFont);
        int flagWidth = BaseRes.getResWidth(2077, 0);
        int flagHeight = BaseRes.getResHeight(2077, 0);
        int labelHeight = BaseRes.getResHeight(9240, 0);
        int markOffset = TipDialog.scaled(16);
        int infoX = 0;
        int infoY = 0;

        if (cityCells != null) {
            for (int i = 0; i < cityCells.length; i++) {
                if (cityCells[i] != null) {
                    // Each city takes a 128 by 64 box from its 64-pixel cell and is drawn when
                    // inField gives any result but 1 against the screen.
                    int cellX = cityCells[i][0] * 64 - mapOffsetX;
                    int cellY = cityCells[i][1] * 64 - mapOffsetY;
                    if (BaseUtil.inField(cellX, cellY, 128, 64, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()) != 1) {
                        short[] sprites;
                        if (ScriptManager.getUiStyle() == 1) {
                            sprites = spritesVip;
                        } else {
                            sprites = spritesNormal;
                        }
                        int spriteWidth = BaseRes.getResWidth(sprites[cityIcons[i]], 0);
                        int spriteHeight = BaseRes.getResHeight(sprites[cityIcons[i]], 0);
                        // The icon is centred in the box, and 8 pixels further left in the normal
                        // style.
                        int spriteX = (128 - spriteWidth) / 2 + cellX - (ScriptManager.getUiStyle() == 1 ? 0 : 8);
                        int spriteY = (64 - spriteHeight) / 2 + cellY;
                        if (BaseRes.isResExist(sprites[cityIcons[i]])) {
                            BaseRes.drawPng(sprites[cityIcons[i]], spriteX, spriteY, 0);
                        }
                        // While iIndex is 2, only the opened city gets its label.
                        if (!(ChatPanel.getChatMode() == 1) && active && (!(iIndex == 2) || i == selectedIndex2)) {
                            int nameWidth = BasePaint.getStringWidth(cityNames[i]);
                            // For a name 60 wide and a flag 20 wide, the label is 100 wide and
                            // starts 4 pixels right of the box: (128 - 100) / 2 - 10.
                            int labelWidth = nameWidth + flagWidth + 20;
                            int labelX = cellX + ((cellWidth2 * 2 - labelWidth) / 2 - 10);
                            int labelY = cellY - (BasePaint.getFontHeight() + 17);
                            BaseRes.drawPng(9240, labelX + 5, labelY, 0);
                            int type = getCityTypeIndex(i);
                            short iconId = cityIconIds2[type];
                            int iconX = labelX + 3;
                            BaseRes.drawPng(iconId, iconX, labelY + (labelHeight - flagHeight) / 2, 0);
                            drawTabLabel(cityLabels[i], iconX, labelY - 3, flagWidth, labelHeight);
                            String name = cityNames[i];
                            int textSpace = labelWidth - 2 - flagWidth;
                            TipDialog.drawOutlinedString(name, labelX + 2 + flagWidth + (textSpace - nameWidth) / 2,
                                    labelY + (labelHeight - BasePaint.getFontHeight()) / 2, cityColors[type], 0, 0);
                            if (selectedIndex2 == i) {
                                infoX = labelX + labelWidth;
                                infoY = labelY;
                            }

                            // Mark 2080 appears when StateStore.fiefIdsOfOwner gives any id for
                            // this city. Mark 2079 follows it when the city's owner key equals the
                            // player's role name.
                            long[] groupIds = StateStore.fiefIdsOfOwner(cityIds[i]);
                            int markWidth = BaseRes.getResWidth(2080, 0);
                            int markGap = (textSpace - markWidth * 2) / 3;
                            int markX = labelX + (markGap + flagWidth);
                            int markY = labelY + (markOffset + 2);
                            if (groupIds.length > 0) {
                                BaseRes.drawPng(2080, markX, markY, 0);
                                markX += markGap + markWidth;
                            }

                            if (cityKeys2[i].equals(PlayerData.getRoleName())) {
                                BaseRes.drawPng(2079, markX, markY, 0);
                            }

                            // A visited city gets a fighting sprite named after its id, centred 10
                            // pixels above the icon's middle.
                            if (!(visited == null) && visited[i]) {
                                String spriteName = "fighting" + cityIds[i];
                                if (BaseRes.newSprite(spriteName, 906, spriteX, spriteY, false) != 1) {
                                    BaseRes.playSprite(spriteName, 0, -1);
                                    BaseRes.moveSprite(spriteName, spriteX + spriteWidth / 2, spriteY + spriteHeight / 2 - 10);
                                    BaseRes.runSprite(spriteName);
                                    BaseRes.drawSprite(spriteName, 0);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (cityFlags2 == null) {
            BasePaint.resetDefaultFont();
            return;
        }
        // The cursor goes 8 pixels left of the box's middle. A sound plays when the cursor moves
        // to a new cell whose city is visited.
        int cursorX = cityFlags2[0] * 64 - mapOffsetX + 64 - 8;
        int cursorY = cityFlags2[1] * 64 - mapOffsetY + 32;
        if (!(cellCount == cityFlags2[0] && lastCursorY == cityFlags2[1]) && !(visited == null) && visited[selectedIndex2]) {
            SoundManager2.applySound(1, 1, "choose.mp3", 1);
        }

        cellCount = cityFlags2[0];
        lastCursorY = cityFlags2[1];
        // In the normal style the cursor sprites are drawn while on screen, and citySelect1 only
        // for cities that are not visited.
        if (!(ScriptManager.getUiStyle() == 1) && !(BaseUtil.inField(cursorX, cursorY, 128, 64, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()) == 1)) {
            BaseRes.moveSprite("citySelect2", cursorX, cursorY);
            BaseRes.drawSprite("citySelect2", 0);
            if (visited == null || !visited[selectedIndex2]) {
                BaseRes.moveSprite("citySelect1", cursorX, cursorY);
                BaseRes.drawSprite("citySelect1", 0);
            }
        }

        // The info box is shown in mode 0, with the map at rest, while the time since windowStart
        // lies between refreshDelay and dataDelay.
        if (!(ChatPanel.getChatMode() == 1) && active && mode == 0 && GameFlow.currentTimeMs() - windowStart >= refreshDelay && GameFlow.currentTimeMs() - windowStart <= dataDelay) {
            String[] lines = new String[]{RecordStore.getTitleName(cityFlags[selectedIndex2]) + "+" + cityKindC[selectedIndex2] + "%", Localizer.getText(194, "di_税率", null) + cityKindD[selectedIndex2] + "%", Localizer.getText(388, "di_封地数", null) + cellIndexTable[selectedIndex2][0] + "/" + cellIndexTable[selectedIndex2][1], Localizer.getText(192, "di_城主", null) + (cityKeys2[selectedIndex2].equals("") ? Localizer.getText(2043, "di_标题无", null) : cityKeys2[selectedIndex2] + "(" + ownerLevels[selectedIndex2] + Localizer.getText(1586, "di_级", null) + ")")};

            int maxWidth = 0;

            for (int i = 0; i < lines.length; ++i) {
                int lineWidth = BasePaint.getStringWidth(lines[i]);
                if (maxWidth < lineWidth) {
                    maxWidth = lineWidth;
                }
            }

            // The box is 16 pixels wider than the widest of the four lines and one font height per
            // line. It is drawn only when inField gives other than 1 for it and 2 for the cursor's
            // area.
            int boxWidth = 16 + maxWidth;
            int boxHeight = (BasePaint.getFontHeight() + 0) * lines.length;
            if (!(BaseUtil.inField(infoX, infoY, boxWidth, boxHeight, 0, 0, screenWidth, screenHeight) == 1) && BaseUtil.inField(cursorX + 32, cursorY, 64, 64, 0, 0, screenWidth, screenHeight) == 2) {
                TipDialog.drawPanel(10, infoX, infoY, boxWidth, boxHeight);
                BasePaint.setColor(7265480);
                int textX = infoX + 8;
                int textY = infoY + 0;
                BasePaint.setColor(9881800);

                for (int i = 0; i < lines.length; ++i) {
                    BasePaint.drawString(lines[i], textX, textY, 0);
                    textY += BasePaint.getFontHeight() + 0;
                }
            }
        }

        BasePaint.resetDefaultFont();
    }

    /**
     * Popup 12 sits six rows below the root's top; its chain is {0, 12}.
     */
    public static void openSubMenu12() {
        currentCity = 12;
        cacheBytes[12] = 0;
        short[][] rects = cellRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        rect[1] = (short) (rects[0][1] + rowHeight * 6);
        rect[2] = cellWidth;
        rect[3] = (short) (rowHeight * buttonLabels[12].length);
        rects[12] = rect;
        setupCityEntry(12);
        bytePages[currentCity] = new byte[buttonLabels[currentCity].length];
        for (int i = 0; i < bytePages[currentCity].length; i++) {
            bytePages[currentCity][i] = 1;
        }
        cellTargets[12] = new byte[]{0, 12};
        BaseInput.clearState();
    }

    // 绘制状态弹窗
    public static void showStatePopup() {
        TipDialog.drawPanel(4, MenuBuffer.getRects("statepop")[0] - 10, MenuBuffer.getRects("statepop")[1] - 10, MenuBuffer.getRects("statepop")[2] + 20,
                MenuBuffer.getRects("statepop")[3] + 20);
        MenuBuffer.drawMenu("statepop", true, false);
    }

    /**
     * Confirm on the title panel: key 32768, or a tap on the panel area while forceFlag is set.
     * Menu 1 opens the battle view on the player's id in scene 12, with the id's source chosen by
     * UI style; any other menu opens the search panel.
     */
    public static void handleMenuConfirm(int menu) {
        int buttonHeight = BaseRes.getResHeight(1919, 0);
        int h = ScriptManager.getUiStyle() == 1 ? 30 : buttonHeight;

        // The tap area starts at cursor, is buttonX wide, and reaches from the top of the screen
        // down to the panel body's height plus the strip height (30 in style 1).
        if (BaseInput.isSingleKeyPressed(32768) || forceFlag && BaseInput.isPointerAction(1, cursor, 0, buttonX, bodyOffset + h)) {
            // 按确定
            if (menu == 1) {
                long id = ScriptManager.getUiStyle() == 0 ? ClockHelper.playerId : PlayerSession.getRoleId();
                GameFlow.setPrevScene(GameFlow.getScene());
                BattleCtrl.resetView();
                BattleCtrl.setTargetId(id);
                GameFlow.setCurrentScene(12);
            } else {
                initNamePanel();
            }
            BaseInput.clearState();
        }
    }

	public static String[] labelKeys;
	/**
	 * Ids of the collected cities by row, from setTableData; mode 9 sends the selected row's id.
	 */
	public static long[] hiddenIds;
	public static int gridIndex;
	public static int hintIndex;
	public static short[] iconIds;
	public static long[] coolTimes;
	/**
	 * Width of the force map in cells, from readCellTable. It scales cell x to the screen, so it
	 * must not be 0.
	 */
	public static int listIndex;
	/**
	 * Height of the force map in cells, likewise from readCellTable and likewise a divisor.
	 */
	public static int mapHeight;
	public static short[] menuIds;
	public static int pendingCount;
	/**
	 * When 1, drawForceMap swaps each point's screen x and y.
	 */
	public static byte flipAxes;
	/**
	 * Colour index (0 to 3) of the selected force, set while the force is drawn; it is 2 when the
	 * force's kind is out of range or the chosen force has 0 cities.
	 */
	public static int fallbackIndex;
	/**
	 * Force names by row, from readCellTable; cacheValues holds the matching city counts.
	 */
	public static String[] cacheNames;
	public static int taskX;
	public static short[] cacheValues;
	public static int taskTop;
	/**
	 * Owner force id of each force-map region (-1 for none); dataRecords holds the points of each
	 * region and cellKinds a colour kind from 0 to 3.
	 */
	public static long[] cityOwnerIds;
	public static short[][][] dataRecords;
	public static byte[] cellKinds;
	/**
	 * Time of the last fighting-city report.
	 */
	public static long hTime;
	public static final int fontH = BasePaint.getFontHeight();
	public static int taskWidth;
	public static int taskTitleHeight;
	public static short[] menuRightIds;
	public static final short[] cellSizes;
	public static short markerIndex;
	/**
	 * Cell that drawForceMap marks with the message bubble, when both values are not negative.
	 */
	public static short focusX;
	public static short focusY;
	public static int pendingDialogId;
	public static String bannerIconName;
	public static boolean inBattle;
	/**
	 * Rectangle of the appendix panel's strip, saved by drawAppendixPanel for the tap test in
	 * updateInput.
	 */
	public static short panelPosX;
	public static short panelPosY;
	public static short panelSizeX;
	public static short panelSizeY;
	/**
	 * 0 draws the game settings buttons, 1 the settings panel.
	 */
	public static byte settingsPage;

	// Every 20 seconds, reports the cities lying outside the visible area
	public static void reportFightingCities() {
		long _now = GameFlow.currentTimeMs();
		if(_now - hTime >= 20000L) {
			hTime = _now;
			boolean[] _outSide = new boolean[cityCells != null ? cityCells.length : 0];
			int _fightingCount = 0;
			int _screenX;
			if(cityCells == null) {
				_screenX = 0;
			} else {
				_screenX = 0;

				while(_screenX < ( cityCells.length )) {
					if(cityCells[_screenX] != null) {
						int _x = cityCells[_screenX][0] * 64 - mapOffsetX;
						int _y = cityCells[_screenX][1] * 64 - mapOffsetY;
						// The test area is the screen grown by 100 pixels on every side; a city
						// whose box gets any result but 1 is flagged.
						if(1 != BaseUtil.inField(_x, _y, 128, 64, -100, -100, BaseUtil.getScreenW() + 200, BaseUtil.getScreenH() + 200)) {
							_outSide[_screenX] = true;
							++_fightingCount;
						}
					}

					++_screenX;
				}
			}

			// Packet 4114 holds a count byte, then for each flagged city its id (long), owner key
			// (UTF), first resource value (int) and first mark (short).
			BaseIO.openDos("reqFightingCity");
			BaseIO.writeByte("reqFightingCity", (byte)_fightingCount);
			if(_fightingCount > 0) {
				for(_screenX = 0; _screenX < ( cityCells.length ); ++_screenX) {
					if(_outSide[_screenX]) {
						BaseIO.writeLong("reqFightingCity", cityIds[_screenX]);
						BaseIO.writeUTF("reqFightingCity", cityKeys2[_screenX]);
						BaseIO.writeInt("reqFightingCity", cellIndexTable[_screenX][0]);
						BaseIO.writeShort("reqFightingCity", cityLevels[_screenX][0]);
					}
				}
			}

			byte[] _data = BaseIO.dos2DataArray("reqFightingCity");
			BaseIO.closeDos("reqFightingCity");
			PacketBuffer.add((short)4114, _data);
		}

	}

	/**
	 * Draws the force country list. An empty list shows a message: one text before the data
	 * arrives, another when it arrived empty. Otherwise the rows are drawn inside a clip with the
	 * scroll bar on the right, and the menu is drawn active while actionState is 1.
	 */
	public static void drawForceCountry() {
		DialogUi.drawDialogPanel((short)8908);
		if(ScrollList.getItemCount("forceCountry") <= 0) {
			TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
			String _str = null;
			if(countryIds == null) {
				_str = Localizer.getText(2008, "di_提示下国数据", null);
			} else {
				_str = Localizer.getText(2009, "di_提示没国势数据", null);
			}

			TipDialog.drawParsedText(_str, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.paletteColors[0], 0, 0);
		} else {
			short[] _rect = ScrollList.getItemBounds("forceCountry");
			short _x = _rect[0];
			short _y = _rect[1];
			short _w = _rect[2];
			short _h = _rect[3];
			ScrollList.drawScrollBar("forceCountry", _x + _w, _y + 2, _h - 4);
			// Each row is rect[5] divided by the row count, less 3. Only rows that overlap the
			// viewport after the scroll offset rect[4] are drawn.
			int _itemH = _rect[5] / ScrollList.getItemCount("forceCountry") - 3;
			short _drag = _rect[4];
			int[] _backClip = BasePaint.getClip();
			BasePaint.setClip(_x, _y, _w, _h);

			for(int _i = 0; _i < ScrollList.getItemCount("forceCountry"); ++_i) {
				int _itemOff = ScrollList.getItemOffset("forceCountry", _i);
				if( ( ( _itemOff + _itemH ) - _drag ) > 0 && ( _itemOff - _drag ) <= _h ) {
					boolean _selected = ScrollList.getSelected("forceCountry") == _i && actionState == 0;
					TipDialog.drawFramedBox(5, _x, ( _y + _itemOff ) - _drag, _w, _itemH);
					// Each row reads as number, name and city count. The selected row gets the
					// first palette colour, and a frame while the list has focus.
					TipDialog.drawColoredString(_i + 1 + "." + cacheNames[_i] + "    " + Localizer.getText(148, "di_城池", null) + ":" + cacheValues[_i], _x + 5, _y - _drag + _itemOff + ( _itemH - fontH ) / 2, 0, _selected ? DialogUi.paletteColors[0] : 36419);
					if(_selected) {
						TipDialog.drawFramedBox(3, _x - 3, ( _y + _itemOff ) - 3 - _drag, _w + 6, _itemH + 6);
					}
				}
			}

			BasePaint.setClip(_backClip[0], _backClip[1], _backClip[2], _backClip[3]);
			DialogUi.drawTitleBar();
		}

		MenuBuffer.display("forceCountry", actionState == 1);
	}

	/**
	 * Asks for the force map's regions (packet 4498), sending the screen size; readForceMap reads
	 * the answer.
	 */
	public static void requestForceMapCity() {
		BaseIO.openDos("reqForceMapCity");
		BaseIO.writeShort("reqForceMapCity", (short)screenWidth);
		BaseIO.writeShort("reqForceMapCity", (short)screenHeight);
		byte[] _data = BaseIO.dos2DataArray("reqForceMapCity");
		BaseIO.closeDos("reqForceMapCity");
		PacketBuffer.add((short)4498, _data);
	}

	/**
	 * Draws the force map: each region point as a small square scaled from cells to the screen, a
	 * larger rimmed square for the selected force, and the focus cell's bubble. It then draws the
	 * bottom bar with the selected force's name and the three buttons.
	 */
	public static void drawForceMap() {
		BaseRes.drawMap("forcemap");
		int[] _colors = new int[]{65280, 45650, 16711680, 16777215};
		// Point sizes scale with the screen width: a 480-pixel screen gives 6 for the selected
		// force and 4 for the others.
		int _mapSize = screenWidth * 3 / 240;
		int _smallSize = screenWidth * 2 / 240;
		if(dataRecords != null) {
			int _focusX = -1;
			int _focusY = -1;

			for(int _i = 0; _i < dataRecords.length; ++_i) {
				for(int _j = 0; _j < dataRecords[_i].length; ++_j) {
					// With no notch, a 480 screen and a map 100 cells wide, cell x 50 lands at 50
					// * 470 / 100 = 235.
					int _x = BaseExt.notchLength() + dataRecords[_i][_j][0] * ( screenWidth - 10 - BaseExt.notchLength() ) / listIndex;
					int _y = dataRecords[_i][_j][1] * ( screenHeight - 15 - AchievementPanel.margin - fontH ) / mapHeight;
					if(flipAxes == 1) {
						int _tmp = _y;
						_y = _x;
						_x = _tmp;
					}

					// The selected force uses its kind's colour, or colour 2 when the kind is
					// outside 0 to 3, and keeps that index in fallbackIndex for the bar.
					if(selectedIndex >= 0 && cityOwnerIds[_i] == countryIds[selectedIndex]) {
						BasePaint.setColor(16777215);
						BasePaint.fillRect(_x - 1, _y - 1, _mapSize + 2, _mapSize + 2);
						if(cellKinds != null && cellKinds[_i] >= 0 && cellKinds[_i] <= 3) {
							BasePaint.setColor(_colors[cellKinds[_i]]);
							fallbackIndex = cellKinds[_i];
						} else {
							fallbackIndex = 2;
							BasePaint.setColor(16711680);
						}

						BasePaint.fillRect(_x, _y, _mapSize, _mapSize);
					} else if(cityOwnerIds[_i] != -1L) {
						if(cellKinds != null && cellKinds[_i] >= 0 && cellKinds[_i] <= 3) {
							byte _v = cellKinds[_i];
							BasePaint.setColor(_colors[_v]);
							BasePaint.fillRect(_x, _y, _smallSize, _smallSize);
						} else {
							BasePaint.setColor(_colors[2]);
							BasePaint.fillRect(_x, _y, _smallSize, _smallSize);
						}
					}

					// The focus cell gets a framed square when it has no owner, and the bubble is
					// placed at the last point that matches it.
					if(focusX >= 0 && focusY >= 0 && focusX == dataRecords[_i][_j][0] && focusY == dataRecords[_i][_j][1]) {
						if(cityOwnerIds[_i] == -1L) {
							BasePaint.setColor(4276545);
							BasePaint.fillRect(_x - 1, _y - 1, _smallSize + 2, _smallSize + 2);
							BasePaint.setColor(16777215);
							BasePaint.drawRect(_x - 1, _y - 1, _smallSize + 2, _smallSize + 2);
						}

						_focusX = _x;
						_focusY = _y;
					}
				}
			}

			if(_focusX >= 0) {
				MapView.drawMessageBox(_focusX, _focusY);
			}
		}

		int _btnH = CommandBuffer.getWidth("forceMapreturn");
		// The bar is one font height plus the return button's height plus 15 pixels high.
		int _barH = fontH + _btnH + 15;
		int _barY = screenHeight - _barH;
		TipDialog.drawFramedBox(8, 0, _barY, screenWidth, _barH);
		String[] _suffixes = new String[]{"", Localizer.getText(2010, "di_附加盟国", null), Localizer.getText(2011, "di_附加敌国", null)};
		// When fallbackIndex is 1 or 2, the name gets that index's suffix and colour; otherwise it
		// is drawn plain in colour 0.
		if(cacheNames != null && selectedIndex >= 0 && cacheNames.length > selectedIndex) {
			if(cellKinds != null && fallbackIndex > 0 && fallbackIndex <= 2) {
				String _name = "(" + cacheNames[selectedIndex] + ")    " + Localizer.getText(148, "di_城池", null) + ": " + cacheValues[selectedIndex] + _suffixes[fallbackIndex];
				int _nameX = ( screenWidth - BasePaint.getStringWidth(_name) ) / 2;
				_btnH += 5;
				TipDialog.drawColoredString(_name, _nameX, _barY + ( _barH - _btnH - fontH ) / 2, 0, _colors[fallbackIndex]);
			} else {
				String _name = "(" + cacheNames[selectedIndex] + ")    " + Localizer.getText(148, "di_城池", null) + ": " + cacheValues[selectedIndex];
				int _nameX = ( screenWidth - BasePaint.getStringWidth(_name) ) / 2;
				_btnH += 5;
				TipDialog.drawColoredString(_name, _nameX, _barY + ( _barH - _btnH - fontH ) / 2, 0, _colors[0]);
			}
		}

		MenuBuffer.display("forceMap", true);
		// The switch button shows frame state 2 while it is selected and the pointer's x lies over
		// it.
		TipDialog.drawFramedItem(
			8,
			MenuBuffer.getItemX("forceMap", "forceMapswitch"),
			MenuBuffer.getItemY("forceMap", "forceMapswitch"),
			2548,
			MenuBuffer.getSelected("forceMap") == 0 && BaseInput.getPointX() <= MenuBuffer.getItemX("forceMap", "forceMapswitch")
				+ TipDialog.getItemWidth(8)
				+ 20
				&& BaseInput.getPointX() >= MenuBuffer.getItemX("forceMap", "forceMapswitch") ? 2 : 0);
	}

	/**
	 * Asks for the force list (packet 4496, empty body); readCellTable reads the answer.
	 */
	public static void requestForceList() {
		PacketBuffer.add((short)4496, new byte[0]);
	}

	public static void hideForceUi() {
		HintPanel.setState(0);
	}

	/**
	 * Routes one frame of input by mode, after reloading the input settings. An open message box
	 * takes the input. Otherwise the map layer is reset and the mode's handler runs; afterwards
	 * the action layer runs, the fighting-city report is checked and network responses are polled.
	 */
	public static void updateForceScreen() {
		ShareDialog.finishShare();
		MapView.initModes();
		if(messageIndex != -1) { // the message box that drawLevelMenu shows and onDialogResult answers
			MapView.onDialogResult();
		} else {
			BaseRes.resetLayer(mapName);
			if(MapView.mode == 0) {
				MapView.handleMapInput();
			} else if(MapView.mode == 1) {
				MapView.updateState();
			} else if(MapView.mode == 2) {
				if(MapView.handleMenuInput() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 3) {
				MapView.updateMapInput();
			} else if(MapView.mode == 6) {
				// Closing the force map (result 0) returns to the search panel and redraws the
				// buffer image.
				if(MapView.processInput() == 0) {
					MapView.mode = 3;
					BaseRes.resetBufferImage(mapName);
				}
			} else if(MapView.mode == 4) {
				if(TipDialog.visible && TipDialog.pollAction() == 0) {
					TipDialog.visible = false;
				}

				// Mode 4: a tip is dropped once it reports 0, then the page step runs. A result of
				// 1 resumes the scene, and 2 only returns to mode 0.
				int _result = MapView.advanceStep();
				if(_result == 1) {
					MapView.mode = 0;
					GameFlow.resumeScene();
					TipPanel.resetPointer();
				} else if(_result == 2) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 7) {
				AchieveScreen.updateTaskInput();
			} else if(MapView.mode == 8) {
				// Mode 8: 0 returns to the panel, 1 centres the map on the target cell and keeps
				// the popup open, and 2 asks to confirm the delete in mode 9.
				int _state = MapView.getPopState();
				if(_state == 0) {
					MapView.mode = 3;
				} else if(_state == 1) {
					MapView.centerMapAt(MapView.targetX * 64, MapView.targetY * 64);
				} else if(_state == 2) {
					MapView.mode = 9;
					TipDialog.showTip(Localizer.getText(1946, "di_提示删收藏", null), 0);
				}
			} else if(MapView.mode == 9) {
				// Mode 9: 0 sends the request for the selected collected city's id, which differs
				// from updateState's call only in its last argument, and returns to the panel; 1
				// returns without it.
				int _confirm = TipDialog.pollAction();
				if(_confirm == 0) {
					ExpeditionPanel.requestAddFavoriteSpace(1, MapView.hiddenIds[ScrollList.getSelected(MapView.collectCityListName)], 1);
					TipDialog.showNotice(Localizer.getText(1955, "di_提示正删收藏", null));
					MapView.mode = 3;
				} else if(_confirm == 1) {
					MapView.mode = 3;
				}
			} else if(MapView.mode == 20) {
				if(GoldVipPanel.tickPage() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 10) {
				// Mode 10 closes when the settings menu reports 4.
				if(MapView.getRetryState() == 4) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 22) {
				if(VipGiftScreen.processPending() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 23) {
				if(GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("gamebox") || GameConfig.getMotherChannelId().startsWith("gamebox") && GameConfig.getChannelId().startsWith("inhouse")) {
					if(IosFacebookPromo.tryShare() == -1) {
						MapView.mode = 0;
					}
				} else if(AndroidFacebookPromo.tryShare() == -1) {
					MapView.mode = 0;
				}
			} else if(MapView.mode == 11) {
				// Mode 11 is the quit confirm: 0 quits and 1 returns to the map.
				int _exitChoice = TipDialog.pollAction();
				if(_exitChoice == 0) {
					ChargeManager.exitGame();
					BaseUtil.exit();
				} else if(_exitChoice == 1) {
					MapView.mode = 0;
				}
			}

			BaseRes.runActLayer(mapName);
			MapView.reportFightingCities();
			RequestPoller.pollResponses();
			// Once guide step 1 is skipped, the banner icon plays series 1.
			if(GuideManager.isSkipped((byte)1)) {
				BaseRes.playSprite(bannerIconName, 1, 0);
			}
		}
	}

	public static void drawGameSettings() {
		if(settingsPage == 0) {
			// The settings buttons sit in a framed box 110 wide and five button frames plus 32
			// pixels high, centred on the canvas.
			int _h = TipDialog.getFrameHeight(39) * 5 + 12 + 20;
			TipDialog.drawFramedBox(22, ( DialogUi.canvasWidth - 110 ) / 2, ( DialogUi.canvasHeight - _h ) / 2, 110, _h);
			MenuBuffer.display("ForeUI_GAMESET", true);
		} else if(settingsPage == 1) {
			SettingsPanel.drawPage();
		}
	}

	/**
	 * Popup 9's items: 0 the search panel on its own-cities tab, 1 the search panel on its
	 * coordinate tab, 2 the camp in scene 40, 3 the expedition screen in scene 36.
	 */
	public static void handleMenuConfirm() {
		if(cacheBytes[currentCity] == 0) {
			MapView.openPrimaryTab();
		} else if(cacheBytes[currentCity] == 1) {
			MapView.openSecondaryTab();
		} else if(cacheBytes[currentCity] == 2) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(40);
			CampScreen.enter();
		} else if(cacheBytes[currentCity] == 3) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(36);
			ExpeditionPanel.enterScreen();
		}

	}

	/**
	 * Draws the appendix panel, on platform 1 only. Guide stage 0 and the folded state show just
	 * the strip's icons; while inBattle it also shows the task box, with up to four achievement
	 * lines or a status text.
	 */
	public static void drawAppendixPanel() {
		if(ScriptManager.getPlatformCode() != 1) {
			return;
		}

		int _width = (short)taskWidth;
		panelSizeX = (short)_width;
		short _x = (short)taskX;
		panelPosX = _x;
		int _y = (short)(taskTop + taskTitleHeight + 3);
		panelPosY = (short)_y;
		panelSizeY = 100;
		MapView.drawAppendixFrame(_x, _y, _width);
		if(ExpeditionGuide.stage == 0) {
			BaseRes.drawPng(7780, _x + 5, _y + 3, 0);
			BaseRes.drawPng(7947, _x + _width - 20, _y + 7, 0);
		} else if(inBattle) {
			BaseRes.drawPng(7780, _x + 5, _y + 3, 0);
			BaseRes.drawPng(7947, _x + _width - 20, _y + 7, 0);
			int _hScreenY = _y + BaseRes.getResHeight(1919, 0);
			TipDialog.drawFramedBox(22, _x - 5, _hScreenY, _width + 5, 100);
			_hScreenY += 5;
			if(AchieveScreen.achieveIds != null) {
				BasePaint.setFont( -1, DialogUi.smallFontSize);
				// Four lines share the box's 90 free pixels; with a 16-pixel font the gap is (100
				// - 10 - 64) / 3 = 8.
				int _lineGap = ( 100 - 10 - BasePaint.getFontHeight() * 4 ) / 3;
				// When the first achievement list is empty, the second one is shown.
				int _isOver = AchieveScreen.achieveIds[0].length == 0 ? 1 : 0;

				for(int _i = 0; AchieveScreen.achieveIds[_isOver] != null && _i < AchieveScreen.achieveIds[_isOver].length && _i < 4; ++_i) {
					String _str = Localizer.getText(2019, "di_附加未完成", null);
					if(AchieveScreen.itemFlags[_isOver][_i] == 1) {
						_str = Localizer.getText(2020, "di_附加完成", null);
					}

					TipDialog.drawParsedText(AchieveScreen.itemDescriptions[_isOver][_i] + _str, _x, _hScreenY, DialogUi.paletteColors[0], 0, 0);
					_hScreenY += BasePaint.getFontHeight() + _lineGap;
				}

				BasePaint.resetDefaultFont();
				return;
			}

			// Without achievement data, dataState 0 shows one text and any other state shows
			// another.
			if(AchieveScreen.dataState == 0) {
				TipDialog.drawParsedText(Localizer.getText(2017, "di_提示任务为空", null), _x, _hScreenY, DialogUi.paletteColors[0], 0, 0);
			} else {
				TipDialog.drawParsedText(Localizer.getText(2018, "di_提示任务请求", null), _x, _hScreenY, DialogUi.paletteColors[0], 0, 0);
			}
		} else {
			BaseRes.drawPng(7780, _x + 5, _y + 3, 0);
			BaseRes.drawPng(7948, _x + _width - 20, _y + 7, 0);
		}

	}

	/**
	 * Popup 8's items 0 to 2 open help panels 0 to 2 in scene 60.
	 */
	public static void handleTabConfirm() {
		if(cacheBytes[currentCity] == 0) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(60);
			HelpScreen.enterPanel(0, 0);
		} else if(cacheBytes[currentCity] == 1) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(60);
			HelpScreen.enterPanel(1, 0);
		} else if(cacheBytes[currentCity] == 2) {
			GameFlow.setPrevScene(GameFlow.getScene());
			GameFlow.setCurrentScene(60);
			HelpScreen.enterPanel(2, 0);
		}

	}

	public static void updateForceStatus() {
		MapView.drawStatusBar();
	}

	/**
	 * Lays out and reads the bottom tab bar. It picks the frame images for the scene, fits the
	 * tabs to the screen, and returns the picked tab, or the tab + 100 once the wait that
	 * getWaitState reports has passed.
	 */
	public static int updateForcePanel() {
		menuRightIds[1] = GameFlow.getScene() == 6 ? (short)1914 : (short)1917;
		if(ScriptManager.getPlatformCode() == 1) {
			frameIds[1] = GameFlow.getScene() == 9 ? (short)6277 : (short)1908;
		} else {
			frameIds[1] = GameFlow.getScene() == 13 ? (short)6277 : (short)1908;
		}

		itemWidth = BaseRes.getResWidth(frameIds[0], 0);
		listY = BaseRes.getResHeight(frameIds[0], 0);
		itemHeight = screenHeight - listY;
		// Number of tabs that fit across the screen
		int _tabCount = ( screenWidth - cellSizes2[2] * 2 + 40 ) / ( itemWidth + hoverCount );
		// With a 480 screen, corner buttons 60 wide, tabs 60 wide and a gap of 20, (480 - 120 +
		// 40) / 80 = 5 tabs fit; the count never goes below 2.
		if(_tabCount < 2) {
			_tabCount = 2;
		}

		// When fewer tabs fit than there are frames, frameIds is cut for good. Otherwise the gap
		// is set from the spare width, at most 30: five tabs in the example give (480 - 120 - 300)
		// / 6 = 10.
		if(_tabCount < frameIds.length) {
			short[] _temp = new short[_tabCount];

			for(int _i_ = 0; _i_ < _tabCount; ++_i_) {
				_temp[_i_] = frameIds[_i_];
			}

			frameIds = _temp;
		} else {
			int _tmp = ( screenWidth - cellSizes2[2] * 2 - itemWidth * frameIds.length ) / ( frameIds.length + 1 );
			hoverCount = _tmp >= 30 ? 30 : _tmp;
		}

		// The row is centred: five 60-pixel tabs with 10-pixel gaps start at (480 - 350 + 10) / 2
		// = 70.
		cityCount = ( screenWidth - frameIds.length * ( itemWidth + hoverCount ) + hoverCount ) / 2;
		int _rightOffsetX = MapView.getWaitState();
		// With no wait pending, a tab is picked by its hotkey or by a tap on it; a tap anywhere on
		// the bar between the corner buttons is consumed.
		if(_rightOffsetX == 0) {
			int _i;
			for(_i = 0; _i < cellSizes.length; ++_i) {
				if(cellSizes[_i] >= 0 && BaseInput.isSingleKeyPressed(cellSizes[_i])) {
					hoverIndex = _i;
					MapView.markIdleTime();
					break;
				}
			}

			if(BaseInput.isPointerAction(1, cellSizes2[0] + cellSizes2[2], itemHeight, cellSizes2[4] - ( cellSizes2[0] + cellSizes2[2] ), listY)) {
				for(_i = 0; _i < frameIds.length; ++_i) {
					if(BaseInput.isPointerAction(1, cityCount + ( hoverCount + itemWidth ) * _i, itemHeight, itemWidth, listY)) {
						hoverIndex = _i;
						MapView.markIdleTime();
						break;
					}
				}

				BaseInput.clearState();
			}
		} else {
			// When the wait has passed, the picked tab is reported once as tab + 100 and then
			// cleared; while the wait runs, input is swallowed.
			if(_rightOffsetX == 2) {
				_rightOffsetX = hoverIndex + 100;
				hoverIndex = -1;
				return _rightOffsetX;
			}

			BaseInput.clearState();
		}

		return hoverIndex;
	}
    public static final int fontHeight = BasePaint.getFontHeight();

    /**
     * Runs the city action menu (mode 1), with the map running beneath it. The chosen item's
     * action comes from actions[]: 0 opens the city's file or asks for it, 7 enters the fief
     * lastValue, 8 opens CityPanel2 on page 8, 1 to 3 open the city panel on that page (3 also
     * sends requestAddFavoriteSpace for the city), 4 and 5 open the expedition bar for the city's
     * cell, and 6 closes the menu.
     */
    public static void updateState() {
        String sz = MenuBuffer.runMenu(sTitle, 3);
        currentId = MenuBuffer.getSelected(sTitle);
        int n;
        if (sz.endsWith("2")) {
            n = actions[currentId];
            if (n == 0) {
                int ownerState = RecordStore.getOwnerState(cityIds[selectedIndex2]);
                GameFlow.setPrevScene(6);
                if (ownerState == 0) {
                    CityPanel2.setCurrentFile(cityIds[(int) selectedIndex2]);
                    CityPanel2.resetMenu();
                    GameFlow.setCurrentScene(10);
                } else if (ownerState == 1) {
                    CityPanel2.requestCityInfo(0, cityIds[selectedIndex2], null);
                    CityPanel2.setCurrentTab(0);
                    TipDialog.showNotice(Localizer.getText(188, "di_联网城池数据", null));
                }
            } else if (n == 7) {
                enterMode(-1, lastValue);
            } else if (n == 8) {
                GameFlow.setPrevScene(6);
                CityPanel2.open(cityIds[(int) selectedIndex2], cityNames[(int) selectedIndex2], (byte) 0, 0, 0);
                setPageMode(8);
                mode = 4;
            } else if (n == 1 || n == 2 || n == 3) {
                if (n == 1) {
                    GameFlow.setPrevScene(6);
                }
                String cityName = cityNames[(int) selectedIndex2];
                String keys = cityKeys2[(int) selectedIndex2];
                byte index = (byte) cityFlags[(int) selectedIndex2];
                String label = labels[(int) selectedIndex2];
                String cityLabel = cityLabels[(int) selectedIndex2];
                long cityId = cityIds[(int) selectedIndex2];
                int sx = cityCoordsA[(int) selectedIndex2][0];
                int sy = cityCoordsA[(int) selectedIndex2][1];
                int ex = cityCoordsC[(int) selectedIndex2][0];
                int ey = cityCoordsC[(int) selectedIndex2][1];
                short cellX = cityCells[(int) selectedIndex2][0];
                short cellY = cityCells[(int) selectedIndex2][1];
                int cellIndexA = cellIndexTable[(int) selectedIndex2][0];
                int cellIndexB = cellIndexTable[(int) selectedIndex2][1];
                byte cityIcon = cityIcons[(int) selectedIndex2];
                byte kindD = cityKindD[(int) selectedIndex2];
                byte kindB = cityKindB[(int) selectedIndex2];
                byte kindC = cityKindC[(int) selectedIndex2];
                short levelA = cityLevels[(int) selectedIndex2][0];
                short levelB = cityLevels[(int) selectedIndex2][1];
                boolean wasVisited = visited[(int) selectedIndex2];
                CityPanel2.applyRequestState(cityName, keys, index, label, cityLabel, cityId, sx, sy, ex, ey, cellX, cellY, cellIndexA, cellIndexB, cityIcon, kindD, kindB, kindC, levelA, levelB, wasVisited, "", (byte) -1, null, null);
                short cellCoord = cellCoords[(int) selectedIndex2];
                long time = times[(int) selectedIndex2];
                int extraA = cityExtras[(int) selectedIndex2][0];
                int extraB = cityExtras[(int) selectedIndex2][1];
                CityPanel2.setRequestTarget(cellCoord, time, extraA, extraB);
                CityPanel2.showMainMenu();
                if (n == 3) {
                    ExpeditionPanel.requestAddFavoriteSpace(1, cityIds[selectedIndex2], 0);
                    TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                }
                setPageMode(n);
                mode = 4;
            } else if (n == 4) {
                ExpeditionPanel.initLayout();
                if (!ExpeditionPanel.containsId(ExpeditionPanel.currentId)) {
                    ExpeditionPanel.isTipVisible();
                }
                BuildPanel2.selectCity(-1L);
                ExpeditionPanel.drawScrollingBar(0, cityCells[selectedIndex2][0], cityCells[selectedIndex2][1]);
                setPageMode(4);
                mode = 4;
            } else if (n == 5) {
                ExpeditionPanel.initLayout();
                if (!ExpeditionPanel.containsId(ExpeditionPanel.currentId)) {
                    ExpeditionPanel.isTipVisible();
                }
                BuildPanel2.selectCity(-1L);
                ExpeditionPanel.drawScrollingBar(1, cityCells[selectedIndex2][0], cityCells[selectedIndex2][1]);
                setPageMode(5);
                mode = 4;
            } else if (n == 6) {
                mode = 0;
            }
        }
        BaseInput.clearState();
        handleMapInput();
    }


    public static int getPopState() {
        String s0 = MenuBuffer.runMenu("statepop", 3);
        if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("statepop", MenuBuffer.getNextSlot("statepop") - 1);
            BaseInput.clearState();
        }
        if (s0.endsWith("2")) {
            String[] states = new String[]{
                    "checkCollect", "deleteCollect", "returnCollect"};
            s0 = s0.substring(0, s0.length() - 1);
            if (s0.startsWith(states[0])) {
                return 1;
            }
            if (s0.startsWith(states[1])) {
                return 2;
            }
            if (s0.startsWith(states[2])) {
                BaseInput.clearState();
                return 0;
            }
        }
        return -1;
    }
    public static int itemWidth2;
    public static int itemHeight2;
    public static byte[] actions;
    public static int count;
    public static long lastValue;
    public static String sTitle;
    public static long waitStartTime;
    public static short[] cityActIds;


    public static void drawStatusBar() {
        int digitW = TipDialog.getDigitWidth(5);
        int digitH = TipDialog.getIconHeight(5);
        BaseRes.drawPng(1924, 1, 20, 0);
        BaseRes.drawSprite(bgSprite, 0);
        drawTabLabel(GameState.getAccountName(), 6, 43, 22, 22);
        int stateCode = PlayerData.getStateCode();
        TipDialog.drawNumber(5, stateCode, -1, 7 + (22 - TipDialog.getNumberWidth(5, stateCode)) / 2, 65 + (20 - digitH) / 2, true);
        if (BaseExt.getCurPatForm() == 0 && ScriptManager.getPlatformCode() == 0 && GameConfig.getOs().equals("j2me")) {
            TipDialog.drawDigit(8, 9, 59, 63);
        }
        BaseRes.drawPng(1922, 81, 26 + (18 - BaseRes.getResHeight(1922, 0)) / 2, 0);
        int imageWidth = 76 + BaseRes.getResWidth(1922, 0);
        int iconY = 25 + (18 - digitH) / 2;
        TipDialog.drawDigit(16, 5, imageWidth + 5, iconY);
        int powerLevel = PlayerData.getPowerLevel();
        TipDialog.drawNumber(5, powerLevel > 9999 ? 9999 : powerLevel, -1, imageWidth + 5 + digitW, iconY, true);
        int imageWidth2 = BaseRes.getResWidth(1926, 0);
        int imageHeight = BaseRes.getResHeight(1926, 0);
        long base = PlayerData.getPreviousValue();
        long progress = PlayerData.getLastEventTime() - base;
        if (progress < 0L) {
            progress = 0L;
        }
        long range = PlayerData.getCurrentValue() - base;
        if (range == 0L) {
            range = PlayerData.getCurrentValue();
        }
        BasePaint.setClip(71, 43, (int)((long)imageWidth2 * progress / range), imageHeight);
        BaseRes.drawPng(1926, 71, 43, 0);
        BasePaint.setClip(0, 0, screenWidth, screenHeight);
        int numberHeight = TipDialog.getIconHeight(5);
        int percent = (int)(progress * 100L / range);
        int percentX = 71 + (imageWidth2 - TipDialog.getNumberWidth(5, percent)) / 2;
        int percentY = 43 + (imageHeight - numberHeight) / 2;
        int numberWidth = TipDialog.drawNumber(5, percent, -1, percentX, percentY, true);
        TipDialog.drawDigit(10, 5, percentX + numberWidth, percentY);
    }

    // 0: no wait pending, 1: still waiting, 2: the 100 ms wait has elapsed
    public static int getWaitState() {
        if (waitStartTime == 0L) {
            return 0;
        } else if (GameFlow.currentTimeMs() - waitStartTime >= 100L) {
            waitStartTime = 0L;
            return 2;
        } else {
            return 1;
        }
    }


    public static void drawMenuItems() {
        setEnabled(8, WorldData.hasStages());
        setEnabled(2, AchieveScreen.hasNewAward());
        setEnabled(1, DialogPanel.isActive());
        int digitH = TipDialog.getIconHeight(5);
        int length = cityActIds.length;
        int[] counts = new int[]{WorldData.getStageTable() == null ? 0 : WorldData.getStageTable().length, MailScreen.countMailsWithState(0), AchieveScreen.getAchievedCount()};
        int[] colors = new int[]{0, 3, 6};
        int rowY = listY2;
        int rowGap = 35;
        if (GameConfig.getTypeNum().equals("109")) {
            rowY -= 10;
            rowGap = 0;
        } else {
            if (screenHeight > 320) {
                rowY = screenHeight / 2 / 2;
            } else {
                rowY = screenHeight / 2 / 2 + 7;
            }
            int spareGap = (screenHeight / 2 - BaseRes.getResHeight(cityActIds[0], 0) * 3) / 2 - 2;
            if (spareGap > 35) {
                rowY = (screenHeight - BaseRes.getResHeight(cityActIds[0], 0) * 3 - 70) / 2;
            } else {
                rowGap = spareGap;
            }
        }

        for (int i = 0; i < length; ++i) {
            int imageWidth = BaseRes.getResWidth(cityActIds[i], 0);
            int imageHeight = BaseRes.getResHeight(cityActIds[i], 0);
            BaseRes.drawPng(cityActIds[i], menuStep + (itemWidth2 - imageWidth) / 2, rowY + (itemHeight2 - imageHeight) / 2, 0);
            if (isFlickerCell(i) || i == 0 && isFlickerCell(8)) {
                drawSpriteAt("flickerShow" + i, menuStep + itemWidth2 / 2, rowY + itemHeight2 / 2 - 1);
            }
            if (i < 3) {
                if (ScriptManager.getPlatformCode() == 0 && GameConfig.getOs().equals("j2me")) {
                    TipDialog.drawDigit(colors[i], 9, menuStep, rowY);
                }
                int numberY = rowY + itemHeight2 - digitH;
                TipDialog.drawNumber(6, (int)counts[i], -1, menuStep, numberY, true);
                rowY += iconRowOffset + itemHeight2 + rowGap;
            }
        }
    }


    public static int iconRowOffset;
    public static int listY2;


    public static void onItemSelected() {
        byte option = cacheBytes[currentCity];
        currentCity = -1;
        mode = 0;
        GameFlow.setPrevScene(GameFlow.getScene());
        // The list (buildListMenu) skips deleted records (negative ids): option counts only the
        // others, so the record is the option-th of those.
        long[] recordIds = RecordStore.getIds();
        int record = -1;
        for (int shown = -1; shown < option; ) {
            if (recordIds[++record] >= 0L) {
                shown++;
            }
        }
        int ownerState = RecordStore.getOwnerState(recordIds[record]);
        if (ownerState == 0) {
            CityPanel2.setCurrentFile(recordIds[record]);
            CityPanel2.resetMenu();
            GameFlow.setCurrentScene(10);
        } else if (ownerState == 1) {
            CityPanel2.setCurrentTab(0);
            CityPanel2.requestCityInfo(0, recordIds[record], null);
            TipDialog.showNotice(Localizer.getText(188, "di_联网城池数据", null));
        }
    }
    public static int menuStep;

    public static void drawList() {
        int btnWidth;
        if (focusFlag) {
            if (DialogUi.getLayoutMode() == 0 && ScriptManager.getPlatformCode() == 1) {
                BasePaint.fillAlphaRect(DialogUi.colorTable[2][0], DialogUi.colorTable[2][1], 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
            }
            dispatchScreen();
            return;
        }
        if (confirmState != -1) {
            drawPanel();
            return;
        }
        if (currentCity < 0) {
            return;
        }
        byte[] colors = cellTargets[currentCity];
        if (ScriptManager.getPlatformCode() == 1) {
            BaseRes.getResWidth(5708, 0);
            int iconHeight = BaseRes.getResHeight(5708, 0);
            for (int i = 0; i < colors.length; ++i) {
                short[] rect = cellRects[(int)colors[i]];
                String[] cellLabels = buttonLabels[(int)colors[i]];
                int ry = rect[1];
                int[] clip = BasePaint.getClip();
                BasePaint.setClip(rect[0] - 2, rect[1] - 3, rect[2] + 4, rect[3] + 6);
                TipDialog.drawFramedBox(20, rect[0], rect[1], rect[2], rect[3]);
                for (int j = 0; j < cellLabels.length; ++j) {
                    String text = cellLabels[j];
                    int w1 = BasePaint.getStringWidth(text);
                    int w2 = rect[2] - 10;
                    if (w1 > w2 && text.length() > 4) {
                        text = text.substring(0, 3) + "...";
                    }
                    int width = BasePaint.getStringWidth(text);
                    boolean selected = cacheBytes[(int)colors[i]] == j;
                    if (bytePages[(int)colors[i]][j] == 0) {
                        width += BaseRes.getResWidth(5707, 0) - 10;
                        drawButtonIcon(rect[0] + (rect[2] + width) / 2 + 3, ry + (rowHeight - iconHeight) / 2, cacheBytes[(int)colors[i]] == j);
                    }
                    TipDialog.drawShadowText(text, rect[0] + (rect[2] - width) / 2, ry + (rowHeight - fontHeight) / 2, selected ? 16776960 : DialogUi.paletteColors[0], 0, 0);
                    if (j != cellLabels.length - 1) {
                        BaseRes.drawPng(6298, rect[0] + (rect[2] - BaseRes.getResWidth(6298, 0)) / 2, rowHeight + ry - 1, 0);
                    }
                    if (currentCity == colors[i] && cacheBytes[(int)colors[i]] == j) {
                        BasePaint.getStringWidth(Localizer.getText(1948, "di_标题世界地图", null));
                        BaseRes.drawPng(5706, rect[0] + 3, ry + (rowHeight - BaseRes.getResHeight(5706, 0)) / 2, 0);
                    }
                    ry += rowHeight;
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        } else {
            int iconWidth = BaseRes.getResWidth(1883, 0);
            int iconHeight = BaseRes.getResHeight(1883, 0);
            for (int i = 0; i < colors.length; ++i) {
                short[] rect = cellRects[colors[i]];
                String[] cellLabels = buttonLabels[colors[i]];
                int ry = rect[1];
                TipDialog.drawFramedBox(9, rect[0], rect[1], rect[2], rect[3]);
                for (int j = 0; j < cellLabels.length; ++j) {
                    String text = cellLabels[j];
                    int w1 = BasePaint.getStringWidth(text);
                    btnWidth = rect[2] - 10;
                    if (w1 > btnWidth && text.length() > 4) {
                        text = text.substring(0, 3) + "...";
                    }
                    int width = BasePaint.getStringWidth(text);
                    TipDialog.drawShadowText(text, rect[0] + (rect[2] - width) / 2, ry + (rowHeight - fontHeight) / 2, 15785089, 3348224, 0);
                    if (bytePages[(int)colors[i]][j] == 0) {
                        drawButtonIcon(rect[0] + rect[2] - iconWidth - 2, ry + (rowHeight - iconHeight) / 2, currentCity != colors[i] && cacheBytes[colors[i]] == j);
                    }
                    if (currentCity == colors[i] && cacheBytes[(int)colors[i]] == j) {
                        TipDialog.drawFramedBox(3, rect[0] - 1, ry - 3, rect[2] + 2, rowHeight + 6);
                    }
                    ry += rowHeight;
                }
            }
        }
    }

    public static void drawPanel() {
        TipDialog.drawTip();
    }


    public static void onItemClick() {
        int n = cacheBytes[currentCity];
        if (n == 4) {
            return;
        }
        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(8);
        ArmyScreen2.initCountry();
        if (n != 0) {
            ArmyScreen2.setCountry(n + 1);
        }
    }


    public static void drawOnlineBag() {
        long remaining;
        if ((remaining = AchieveScreen.getCountdown()) > 0L) {
            long seconds = remaining / 1000L;
            int hours = (int)(seconds / 3600L);
            int minutes = (int)(seconds % 3600L / 60L);
            int secs = (int)(seconds % 3600L % 60L);
            int spriteH = BaseRes.getSpriteH("onlinebag");
            int resHeight = BaseRes.getResHeight(6836, 0);
            int x = bagBounds[0] + (bagBounds[2] - TipDialog.drawDigit(16, 5, 0, 0) * 7) / 2;
            int y = bagBounds[1] + spriteH - resHeight - 5;
            int hoursWidth = TipDialog.drawNumber(5, hours, 2, x, y, true);
            int dw = TipDialog.drawDigit(16, 5, x + hoursWidth, y);
            int minutesWidth = TipDialog.drawNumber(5, minutes, 2, x + hoursWidth + dw, y, true);
            int dw2 = TipDialog.drawDigit(16, 5, x + hoursWidth + dw + minutesWidth, y);
            TipDialog.drawNumber(5, secs, 2, x + hoursWidth + dw + minutesWidth + dw2, y, true);
        }
        BaseRes.drawSprite("onlinebag", 0);
    }


    public static void clearSelection() {
        enterMode(1, MenuTargets.getTargetId(cacheBytes[currentCity]));
        currentCity = -1;
    }


    public static void drawExtraButton() {
        if (!active) {
            return;
        }
        if (mode != 1) {
            if (ChatPanel.getChatMode() != 1 && BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                int currentMode = mode;
            }
            if (ExpeditionGuide.stage != 0) {
                ChatPanel.updateChatState();
            }
        }
        if (ChatPanel.getChatMode() != 1) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                CityScreen.render(); // the bar in place of MenuScreen's, as the fief draws it (FiefScene.refreshPanel)
                if (cityCells != null) {
                    hideForceUi();
                    return;
                }
                return;
            }
            MenuScreen.drawScreen();
            if (LoginScreen2.isIllustrationAvailable()) {
                int normalFrame = 0;
                int iconWidth = BaseRes.getResWidth(12038, 0);
                BaseRes.getResHeight(12038, 0);
                int iconX = BaseUtil.getScreenW() + 5 - 185 - iconWidth - BaseExt.notchLength() - ScriptManager.getNotchY();
                if (FiefScene.panelShown) {
                    BaseRes.drawPng(12038, iconX, 85, 0);
                }
                iconX += iconWidth + 5;
                if (closeButtonRect == null) {
                    closeButtonRect = new short[]{(short)(iconX - 10), (short)80, (short)(BaseRes.getResWidth(1876, 0) + 20), (short)(BaseRes.getResHeight(1876, 0) + 20)};
                }
                BaseRes.drawPng(1876, iconX, 90, FiefScene.panelShown ? 2 : normalFrame);
            }
        }
    }
    public static byte[][] byteGrid;
    public static byte iconType;
    public static int mapWidth;
    public static long[] forceIds;
    public static String[] forceNames;
    public static long[] regionForceIds;
    public static short[][][] regionPoints;
    public static int pendingState;
    public static String[] messages;

    static void drawPanel2() {
        int px = DialogUi.dialogRect[0] - 20;
        int py = DialogUi.dialogRect[1] + DialogUi.padding - 5;
        TipDialog.drawFramedBox(24, px, py, DialogUi.dialogRect[2] + 40, DialogUi.dialogRect[3] - DialogUi.padding + 5);
        TipDialog.drawSelectableItem(DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1], DialogUi.cornerRadius, DialogUi.dialogRect[2] + 40, -1, false);
        DialogUi.drawNewsIcon();
        TagPanels.drawTag(listKey);
        if (forceKind == 0 || forceKind == 2) {
            if (forceKind == 2 && loadState != 2) {
                TipDialog.drawFramedBox(5, boxLeft, boxTop, boxW, boxH);
                BasePaint.setColor(7265480);
                BasePaint.drawString(Localizer.getText(53, "di_联网数据请求", null), boxLeft + 10, boxTop + 10, 0);
            } else {
                String activeList = forceKind == 0 ? coordListKey : collectCityListName;
                short[] listRect = ScrollList.getItemBounds(activeList);
                int listW = listRect[2];
                int[] prevClip = BasePaint.getClip();
                int total = ScrollList.getItemCount(activeList);
                if (cellIds != null && total != 0) {
                    boolean needScrollbar = ScrollList.drawScrollBar(activeList, listRect[0] + listW + 5, listRect[1], listRect[3]);
                    int clipW = listW + (needScrollbar ? 0 : 20);
                    BasePaint.setClip(listRect[0], listRect[1], clipW, listRect[3]);
                    for (int i = 0; i < total; i++) {
                        int iy = listRect[1] + ScrollList.getItemOffset(activeList, i) - listRect[4];
                        if (iy < listRect[1] + listRect[3] && iy + coordItemValue > listRect[1]) {
                            TipDialog.drawFramedBox(5, listRect[0], iy, clipW, coordItemValue);
                            BasePaint.setColor(454092);
                            StringBuilder label;
                            if (forceKind == 0) {
                                label = new StringBuilder()
                                        .append(RecordStore.getName(cellIds[i])).append("  (")
                                        .append(RecordStore.getKind(cellIds[i])).append(",")
                                        .append(RecordStore.getRank(cellIds[i])).append(")");
                            } else {
                                label = new StringBuilder()
                                        .append(cachedNames[i]).append("  (")
                                        .append(cachedShorts[i]).append(",")
                                        .append(cachedBounds[i]).append(")");
                            }
                            BasePaint.drawString(label.toString(), listRect[0] + 6, (coordItemValue - fontHeight) / 2 + iy, 0);
                            if (actionMode == 0 && ScrollList.getSelected(activeList) == i) {
                                TipDialog.drawFramedBox(3, listRect[0] - 3, iy - 3, clipW + 6, coordItemValue + 6);
                            }
                        }
                    }
                    BasePaint.setClip(prevClip[0], prevClip[1], prevClip[2], prevClip[3]);
                } else {
                    TipDialog.drawFramedBox(5, boxLeft, boxTop, boxW, boxH);
                    BasePaint.setColor(7265480);
                    BasePaint.drawString(Localizer.getText(5, "di_列表为空", null), boxLeft + 10, boxTop + 10, 0);
                }
            }
            MenuBuffer.drawItem(coorSetName, "name_coorCmdforce", actionMode == 1 && TipDialog.isPointerDown(), true);
            MenuBuffer.drawItem(coorSetName, "name_coorCmdreturn", actionMode == 2 && TipDialog.isPointerDown(), true);
        } else {
            int[] rect = namePanelRect;
            TipDialog.drawFramedBox(5, rect[0], rect[1], rect[2], rect[3]);
            int cmdRectX = MenuBuffer.getItemX(coorSetName, "name_coorCmdname");
            int cmdRectY = MenuBuffer.getItemY(coorSetName, "name_coorCmdname") + (TipDialog.getItemHeight(8) - TipDialog.getItemHeight(11)) / 2;
            int cmdRectW = CommandBuffer.getCode("name_coorCmdname");
            CommandBuffer.getWidth("name_coorCmdname");
            int cmdRectH = TipDialog.getItemHeight(11);
            BasePaint.setColor(7265480);
            BasePaint.drawString(Localizer.getText(2005, "di_标题输城名", null), rect[0] + 10, cmdRectY - fontHeight - 2, 0);
            String blinkCursor = TipPanel.getBlinkCursor();
            BasePaint.setFont(0, DialogUi.smallFontSize);
            TipDialog.drawLabeledItem(cmdRectX, cmdRectY, 11, cmdRectW, emptyText + (choiceIndex == 0 ? blinkCursor : ""), false);
            BasePaint.resetDefaultFont();
            if (choiceIndex == 0 && BaseExt.getCurPatForm() == 0) {
                TipDialog.drawFramedBox(3, cmdRectX - 3, cmdRectY - 3, cmdRectW + 6, cmdRectH + 6);
            }
            int thirdRectX = MenuBuffer.getItemX(coorSetName, "name_coorCmdx");
            int thirdRectY = MenuBuffer.getItemY(coorSetName, "name_coorCmdx") + (TipDialog.getItemHeight(8) - TipDialog.getItemHeight(11)) / 2;
            int thirdRectW = CommandBuffer.getCode("name_coorCmdx");
            CommandBuffer.getWidth("name_coorCmdx");
            int thirdRectH = TipDialog.getItemHeight(11);
            String xLabel = Localizer.getText(3109, "di_横坐标", null);
            BasePaint.setColor(7265480);
            BasePaint.drawString(Localizer.getText(2006, "re_标题输城标", new String[][]{{"x/y", ""}}), rect[0] + 10, thirdRectY - fontHeight - 2, 0);
            BasePaint.drawString(xLabel + " :", rect[0] + 10, thirdRectY + (thirdRectH - fontHeight) / 2, 0);
            int xValForm = thirdRectX + 5;
            BasePaint.setFont(0, DialogUi.smallFontSize);
            TipDialog.drawLabeledItem(xValForm, thirdRectY, 11, thirdRectW - 20, coorValues[0] + (choiceIndex == 2 ? blinkCursor : ""), false);
            BasePaint.resetDefaultFont();
            if (choiceIndex == 2 && BaseExt.getCurPatForm() == 0) {
                TipDialog.drawFramedBox(3, thirdRectX - 3, thirdRectY - 3, thirdRectW + 6, thirdRectH + 6);
            }
            int yValForm = MenuBuffer.getItemX(coorSetName, "name_coorCmdy");
            BasePaint.setColor(7265480);
            String yLabel = Localizer.getText(3110, "di_纵坐标", null);
            BasePaint.drawString(yLabel + " :", rect[0] + 10 + CommandBuffer.getCode("name_coorCmdname") / 2, thirdRectY + (thirdRectH - fontHeight) / 2, 0);
            BasePaint.setFont(0, DialogUi.smallFontSize);
            TipDialog.drawLabeledItem(yValForm, thirdRectY, 11, thirdRectW - 20, coorValues[1] + (choiceIndex == 3 ? blinkCursor : ""), false);
            BasePaint.resetDefaultFont();
            if (choiceIndex == 3 && BaseExt.getCurPatForm() == 0) {
                TipDialog.drawFramedBox(3, yValForm - 3, thirdRectY - 3, thirdRectW + 6, thirdRectH + 6);
            }
            MenuBuffer.display(coorSetName, true);
        }
    }

    /**
     * Top-level input for the force selection feature. An open tip swallows all input until it
     * reports an action. iconType picks the handler: 0 is the country list and 1 is the map. Every
     * path but the map's close returns -1; closing the map restores the scene, pointer and chat
     * state here and returns 0.
     */
    static int processInput() {
        if (TipDialog.isTipVisible()) {
            if (TipDialog.pollAction() >= 0) TipDialog.setVisible(false);
            return -1;
        }
        if (iconType == 0) return updateCountrySelect();
        if (iconType == 1) {
            int action = handleMapTouch();
            if (action == 0) {
                BaseInput.clearState();
                TipPanel.resetPointer();
                GameFlow.resumeScene();
                DialogUi.flushBakBuffer();
                ChatPanel.state = 0;
                FiefScene.resume();
                selectedIndex = mapCityIndex;
            }
            return action;
        }
        return -1;
    }

    static void dispatchScreen() {
        switch (pageMode) {
            case 1:
            case 2:
                CityPanel2.updateMenu();
                break;
            case 3:
                TipDialog.drawTip();
                break;
            case 4:
            case 5:
                ExpeditionPanel.drawMain();
                break;
            case 8:
                if (TipDialog.visible) {
                    TipDialog.drawTipContent(TipDialog.message, DialogUi.paletteColors[0], 4, 0);
                } else {
                    CityPanel2.closePanel();
                }
                break;
            case 21:
                ExpeditionPanel.hideGlass();
                break;
            case 22:
                BuildPanel2.drawMainPage();
                break;
            case 23:
                LoginScreen2.drawGameSetPanel();
                break;
            case 24:
                GeneralManager.dispatchStage();
                break;
            case 25:
                ArmyScreen2.updatePhase();
                break;
            case 26:
                if (PlayerData.findMapIndex() >= 4) DialogUi.drawIlluDialog();
                else ArmyScreen2.drawByMode();
                break;
            case 27:
                AchieveScreen.drawTaskDetail();
                break;
            case 28:
                HelpScreen.dispatchPhase2();
                break;
            case 29:
                BuildPanel2.drawCurrentPage();
                break;
            case 30:
                HelpScreen.updateState();
                break;
            case 31:
                TipPanel.drawPanel();
                break;
            case 32:
                RechargeScreen.update();
                break;
            case 33:
                DialogUi.drawBakBuf();
                MenuScreen.drawList();
                break;
            case 34:
                DialogUi.drawIlluDialog();
                break;
        }
    }

    static int updateCountrySelect() {
        if (DialogUi.checkNewsReturn() == 0) {
            iconType = 1;
            return -1;
        }
        int tipAction = TipDialog.update();
        boolean cmdPressed = false;
        if (tipAction == 0) {
            if (BaseInput.isSingleKeyPressed(262144)) {
                actionState = 1;
                cmdPressed = true;
                BaseInput.clearState();
            }
            if (actionState == 1 && BaseInput.isSingleKeyPressed(1)) {
                actionState = 0;
                BaseInput.clearState();
                return -1;
            }
            String menuState = MenuBuffer.runMenu("forceCountry", actionState == 1 ? 3 : 2);
            if (menuState.endsWith("1")) {
                actionState = 1;
                return -1;
            }
            if (menuState.endsWith("2")) {
                cmdPressed = true;
                BaseInput.clearState();
            }
            int listResult = ScrollList.processInput("forceCountry", actionState != 0 ? 2 : 3);
            if (ScrollList.getItemCount("forceCountry") <= 0 && actionState == 0) {
                actionState = 1;
            } else if (listResult == ScrollList.getItemCount("forceCountry") && actionState == 0) {
                actionState = 1;
            } else if (listResult <= -100) {
                actionState = 0;
            } else if (listResult >= 10000) {
                actionState = 0;
                cmdPressed = true;
            }
        }
        if (tipAction == 2 || cmdPressed) {
            if (actionState == 0) {
                if (cacheValues[ScrollList.getSelected("forceCountry")] == 0) {
                    fallbackIndex = 2;
                }
                selectedIndex = (short) ScrollList.getSelected("forceCountry");
                iconType = 1;
            } else if (actionState == 1) {
                iconType = 1;
            }
        }
        return -1;
    }

    static void drawMessageBox() {
        BasePaint.fillAlphaRect(DialogUi.paletteColors[2], 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        String currentMessage = messages[messageIndex];
        int boxWidth = BaseRes.getResWidth(8126, 0) + 30;
        short boxX = (short) ((BaseUtil.getScreenW() - boxWidth) / 2);
        short boxYV = (short) (DialogUi.screenHeight - 135);
        int boxY = (short) (boxYV / 2);
        int boxHeight = 83;
        TipDialog.drawTipContent(currentMessage, DialogUi.paletteColors[0], 0, 0);
        if (messageIndex == 0 || messageIndex > 1) {
            TipDialog.drawFramedBox(26, boxX + 10, boxY + 8, boxWidth - 20, boxHeight);
            int textX = 25 + boxX + (boxWidth - 50 - BasePaint.getStringWidth(currentMessage)) / 2 + 5;
            BasePaint.drawStringRect(currentMessage, textX, boxY + 25, boxX + 25, boxY + 25, boxWidth - 50, boxHeight - 8);
        }
    }

    static int handleMapTouch() {
        boolean nextPressed = BaseInput.isSingleKeyPressed(131072);
        if (nextPressed) {
            // Cycles to the next force, wrapping back to the first; with no force none is selected
            // (-1).
            if (++selectedIndex >= countryIds.length) {
                selectedIndex = countryIds.length > 0 ? 0 : -1;
            }
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            MenuBuffer.removeMenu("forceMap", true);
            countryIds = null;
            cacheNames = null;
            cacheValues = null;
            cityOwnerIds = null;
            dataRecords = null;
            BaseInput.clearState();
            return 0;
        }
        if (MenuBuffer.runMenu("forceMap", 3).endsWith("2")) {
            byte focus = MenuBuffer.getSelected("forceMap");
            if (focus == 0) {
                if (++selectedIndex >= countryIds.length) {
                    selectedIndex = countryIds.length > 0 ? 0 : -1;
                }
            } else if (focus == 1) {
                openCountrySelect();
                iconType = 0;
            } else if (focus == 2) {
                MenuBuffer.removeMenu("forceMap", true);
                countryIds = null;
                cacheNames = null;
                cacheValues = null;
                cityOwnerIds = null;
                dataRecords = null;
                return 0;
            }
        }
        int pointX = BaseInput.getPointX();
        int pointY = BaseInput.getPointY();
        int bottomReserve = CommandBuffer.getWidth("forceMapreturn") + fontHeight + 15;
        int touchLimitY = screenHeight - bottomReserve;
        if (dataRecords != null && pointX >= 0 && pointY >= 0 && pointY < touchLimitY) {
            long nearestForce = -1L;
            int nearestDist = -1;
            // Maps every region point from map space to screen space and keeps the closest one by
            // Manhattan distance to the pointer. The first point tested always wins because
            // nearestDist starts at -1. An owned region replaces the current best only when
            // strictly closer. An unowned region (id -1) also has a penalty of (screenWidth - 10)
            // * 5 / listIndex added, so an unowned point must beat an owned one by that margin. For
            // example, with screenWidth 240 and listIndex 115 the penalty is 230 * 5 / 115 = 10
            // pixels.
            for (int region = 0; region < dataRecords.length; region++) {
                for (int point = 0; point < dataRecords[region].length; point++) {
                    // X is scaled as drawForceMap draws it: from the notch's end to 10 pixels short
                    // of the right edge. listIndex and mapHeight must be non-zero, or the
                    // divisions throw.
                    int px = BaseExt.notchLength() + dataRecords[region][point][0] * (screenWidth - 10 - BaseExt.notchLength()) / listIndex;
                    int py = dataRecords[region][point][1] * (screenHeight - 15 - ToolBar.height - fontHeight) / mapHeight;
                    int dist = BaseMath.abs(px - pointX) + BaseMath.abs(pointY - py);
                    // 无归属区域加一段距离惩罚，优先选中有归属的区域
                    if (cityOwnerIds[region] == -1L && (screenWidth - 10) * 5 / listIndex + dist < nearestDist
                            || cityOwnerIds[region] >= 0L && dist < nearestDist || nearestDist == -1) {
                        nearestForce = cityOwnerIds[region];
                        nearestDist = dist;
                    }
                }
            }
            // A nearest point belonging to no force (-1) leaves the selection unchanged. An owned
            // force whose id is not in countryIds is ignored the same way.
            if (nearestForce >= 0L) {
                for (int i = 0; i < countryIds.length; i++) {
                    if (nearestForce == countryIds[i]) {
                        selectedIndex = (short) i;
                        return -1;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    static int handleMenuAction() {
        int action = CityScreen.handleMainTap(0);
        if (action == 0) {
            int fiefIndex = FiefBuildMap.getFiefIndex();
            long fiefData = StateStore.fiefIdAt(0);
            if (fiefIndex >= 0 && fiefIndex < StateStore.allFiefIds().length) {
                fiefData = StateStore.fiefIdAt(fiefIndex);
            }
            int builtState = enterMode(-1, fiefData);
            if (builtState == 1) {
                BuildPanel2.selectTab(1);
            }
        } else if (action == 3) {
            resetState(GameState.getSessionId());
            mode = 6;
        } else if (action == 4) {
            long currentFile = FiefScene.getCurrentCityId();
            long cityData = StateStore.fiefIdAt(0);
            if (currentFile >= 0) {
                cityData = StateStore.fiefIdAt(StateStore.indexOfRegisteredSession(currentFile));
            }
            centerMapAt(RecordStore.getKind(cityData) * 64, RecordStore.getRank(cityData) * 64);
        } else if (action == 5) {
            initNamePanel();
        } else if (action == 6) {
            centerMapAt(CityScreen.getInputX() * 64, CityScreen.getInputY() * 64);
        } else if (action == 7) {
            GameFlow.setPrevScene(GameFlow.getScene());
            ArenaManager.requestMainMsg();
            TipDialog.showNotice(Localizer.getText(55, "di_联网获取信息", null));
        } else if (action == 8) {
            mode = 4;
            LoginScreen.resetDownloadState();
            setPageMode(23);
        } else if (action == 9) {
            if (PlayerData.findMapIndex() >= 4) {
                TipDialog.showNotice(Localizer.getText(2283, "di_官职说明", null));
                DialogUi.sendUseItemRequest((byte) 5);
                ArmyScreen2.setPendingAction((byte) 3);
            } else {
                mode = 4;
                ArmyScreen2.resetView();
                ArmyScreen2.setMemberRank(0);
                setPageMode(26);
            }
        } else if (action == 10) {
            if (PlayerData.findMapIndex() >= 4) {
                TipDialog.showNotice(Localizer.getText(2283, "di_官职说明", null));
                DialogUi.sendUseItemRequest((byte) 5);
                ArmyScreen2.setPendingAction((byte) 3);
            } else {
                mode = 4;
                ArmyScreen2.resetView();
                ArmyScreen2.setMemberRank(0);
                setPageMode(26);
            }
        } else if (action == 11) {
            if (CityScreen.overlayIndex >= 0) {
                mode = 4;
                setPageMode(27);
                AchieveScreen.selectItem(CityScreen.overlayIndex, CityScreen.lastUpdateTime);
                AchieveScreen.sendTaskInfo(CityScreen.overlayIndex, CityScreen.lastUpdateTime);
                AchieveScreen.setActionType((byte) 5);
            }
        } else if (action == 12) {
            GameFlow.setPrevScene(GameFlow.getScene());
            long currentFile = FiefScene.getCurrentCityId();
            long cityData = StateStore.fiefIdAt(0);
            if (currentFile >= 0) {
                int idx = StateStore.indexOfRegisteredSession(currentFile);
                if (idx >= 0) {
                    cityData = StateStore.fiefIdAt(idx);
                }
            }
            int cityType = RecordStore.getOwnerState(cityData);
            if (cityType == 0) {
                CityPanel2.setCurrentFile(cityData);
                CityPanel2.resetMenu();
                GameFlow.setCurrentScene(10);
            } else if (cityType == 1) {
                CityPanel2.setCurrentTab(0);
                CityPanel2.requestCityInfo(0, cityData, null);
                TipDialog.showNotice(Localizer.getText(188, "di_联网城池数据", null));
            }
        } else if (action == 13) {
            HelpScreen.enterPanel(1, 0);
            HelpScreen.setScrollOffset(3);
            TipDialog.showNotice(Localizer.getText(1646, "di_更新中", null));
        } else if (action == 14) {
            mode = 4;
            setPageMode(28);
            HelpScreen.enterPanel(2, 0);
            HelpScreen.resetAndDrawIndiana();
        } else if (action == 50) {
            mode = 20;
        } else if (action == 15) {
            mode = 4;
            setPageMode(29);
            BuildPanel2.openShop(CityScreen.selectedReward);
        } else if (action == 16) {
            mode = 4;
            setPageMode(31);
            TipPanel.showTipOfType(Localizer.getText(2284, "di_提示确定取消状态", null) + "？", 0);
            TipPanel.setShowing(false);
        } else if (action == 23) {
            mode = 4;
            setPageMode(32);
            RechargeScreen.verifyLogin();
        } else if (action == 24) {
            GameFlow.setCurrentScene(81);
            ActivityModule.scrollToPage(AchieveScreen.getFocusTaskId());
        } else if (action == 25) {
            LoginScreen2.requestBulletinList(0);
            mode = 4;
            setPageMode(33);
        }
        return action;
    }

    static void drawStatusBar2() {
        PlayerData.getCurrencyA();
        PlayerData.getCurrencyB();
        PlayerData.getBonusC();
        PlayerData.getBonusD();
        if (ExpeditionGuide.stage == 0) return;
        BaseRes.getResWidth(5746, 0);
        short[] statusIcons = new short[]{5743, 5739, 5741};
        String[] valueTexts = new String[]{"" + PlayerData.getCurrencyA(), "" + PlayerData.getCurrencyB(), "" + PlayerData.getBonusC()};
        long[] numericValues = new long[]{PlayerData.getCurrencyA(), PlayerData.getCurrencyB(), PlayerData.getBonusC(), PlayerData.getBonusD()};
        int totalWidth = 0;
        for (int itemIdx = 0; itemIdx < 3; itemIdx++) {
            totalWidth += 5;
            totalWidth += BaseRes.getResWidth(statusIcons[itemIdx], 0) + 5;
            if (numericValues[itemIdx] >= 100000L) {
                int truncatedValue = (int) (numericValues[itemIdx] / 10000L);
                totalWidth += (("" + truncatedValue).length() + 1) * TipDialog.getDigitWidth(5) + 30;
            } else {
                totalWidth += valueTexts[itemIdx].length() * TipDialog.getDigitWidth(5) + 30;
            }
        }
        BasePaint.fillAlphaRect(1384742, 65, 0, 0, screenWidth - buttonX, 20);
        int drawX = (screenWidth - totalWidth) / 2;
        for (int itemIdx = 0; itemIdx < 3; itemIdx++) {
            drawX += 5;
            if (drawX < 0) drawX = 0;
            BaseRes.drawPng(statusIcons[itemIdx], drawX, 0 + (20 - BaseRes.getResHeight(statusIcons[itemIdx], 0)) / 2, 0);
            drawX += 5 + BaseRes.getResWidth(statusIcons[itemIdx], 0);
            if (numericValues[itemIdx] >= 100000L) {
                int truncatedValue = (int) (numericValues[itemIdx] / 10000L);
                TipDialog.drawNumber(5, truncatedValue, -1, drawX, 0 + (20 - TipDialog.getIconHeight(5)) / 2, true);
                TipDialog.drawDigit(19, 5, drawX + ("" + truncatedValue).length() * TipDialog.getDigitWidth(5), 0 + (20 - TipDialog.getIconHeight(5)) / 2);
                drawX += (("" + truncatedValue).length() + 1) * TipDialog.getDigitWidth(5);
            } else {
                TipDialog.drawNumberLong(5, numericValues[itemIdx], -1, drawX, 0 + (20 - TipDialog.getIconHeight(5)) / 2, true);
                drawX += valueTexts[itemIdx].length() * TipDialog.getDigitWidth(5);
            }
            if (itemIdx == 2) {
                TipDialog.drawDigit(11, 5, drawX, 0 + (20 - TipDialog.getIconHeight(5)) / 2);
                TipDialog.drawNumberLong(5, numericValues[3], -1, drawX + TipDialog.getDigitWidth(5), 0 + (20 - TipDialog.getIconHeight(5)) / 2, true);
            }
            drawX += DialogUi.screenWidth <= 240 ? 5 : 30;
        }
    }
    public static boolean autoFlag;
    public static final byte[] tipTypes;
    public static final short[][] tipIconIds;
    public static final short[][] cellDefaults;
    public static long lastActionTime;
    public static byte[] colorBytes;
    public static int mIndex;
    public static int columnCount;
    public static int rowCount;
    public static boolean hasPendingMap;
    public static short[] cityFlags1;
    public static String[] keyNames;

    public static int levelCounter;
    public static int tableBase;
    /** Flicker flags of the map's icons, by the icon ids (bytes) of the guide's steps; all off at first. */
    public static boolean[] enabledFlags = new boolean[128];
    public static short markValue;

    public static int getCityClassify(int index) {
        return MapView.classifyLabel(MapView.cityLabels[index]);
    }

    public static int classifyLabel(String label) {
        return label != null && !label.equals("") ? GameState.classifyName(label) : 4;
    }

    public static void readMapPosition(String data) {
        byte posType = BaseIO.readByte(data);
        int posX = BaseIO.readInt(data);
        int posY = BaseIO.readInt(data);
        if (posType == 1) {
            MapView.clearPendingMode();
            MapView.drawLevelMenu(4);
        } else {
            posX = posX - (BaseUtil.getScreenW() - 128) / 2;
            posY = posY - (BaseUtil.getScreenH() - 64) / 2;
            MapView.setMapOffset(posX >= 0 ? posX : 0, posY >= 0 ? posY : 0);
        }
    }

    public static void readCellTable(String data) {
        MapView.listIndex = BaseIO.readShort(data) / MapView.cellWidth2 + 1;
        MapView.mapHeight = BaseIO.readShort(data) / MapView.cellHeight + 1;
        short count = BaseIO.readShort(data);
        MapView.countryIds = new long[count];
        MapView.cacheNames = new String[count];
        MapView.cacheValues = new short[count];

        for (int fi = 0; fi < MapView.countryIds.length; fi++) {
            MapView.countryIds[fi] = BaseIO.readLong(data);
            MapView.cacheNames[fi] = BaseIO.readUTF(data);
            MapView.cacheValues[fi] = BaseIO.readShort(data);
        }

        MapView.requestForceMapCity();
        TipDialog.showNotice(Localizer.getText(2021, "di_提示初始城池", null));
    }

    public static void clearNotices() {
        MapView.keyNames = null;
    }

    public static void drawNoticeScroll() {
        long currentTime = GameFlow.currentTimeMs();
        if (MapView.keyNames == null) {
            return;
        }
        if (MapView.keyNames[0] == null) {
            MapView.keyNames = null;
            return;
        }

        if (currentTime - MapView.lastActionTime >= 50L) {
            MapView.levelCounter = MapView.levelCounter + 90 / 30;
            MapView.lastActionTime = currentTime;
        }
        // the text starts moving in from the right edge once the counter passes 90
        int x = MapView.levelCounter >= 90 ? MapView.levelCounter - 90 : 0;
        int startYPos = 0;
        if (ScriptManager.getPlatformCode() == 1) {
            startYPos = BaseRes.getResHeight(5747, 0) + BaseRes.getResHeight(5957, 0) + 5;
        } else {
            startYPos = MapView.hasTitle + MapView.bodyOffset;
        }

        int clipX = MapView.screenWidth;
        int mapState = GameFlow.getScene();
        if ((mapState != 6 && mapState != 13) || (mapState == 13 && !FiefBuildMap.isDrawing())
                || (mapState == 6 && (MapView.mode != 0))) {
            TipDialog.drawFramedBox(8, -5, startYPos - 5, MapView.screenWidth + 10, MapView.fontHeight + 10);
        }
        TipDialog.drawFramedBox(5, -5, startYPos - 5, MapView.screenWidth + 10, MapView.fontHeight + 10);
        BasePaint.setColor(0xFFFF00);
        String sysStr = "【" + Localizer.getText(150, "di_系统", null) + "】";
        String drawStr = sysStr + MapView.keyNames[0];
        BasePaint.setClip(0, startYPos, clipX, MapView.fontHeight + 2);
        int textX = -x + clipX;
        TipDialog.drawShadowText(drawStr, textX, startYPos, 0xFFFF00, 0, 0);
        BasePaint.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        int strWidth = BasePaint.getStringWidth(drawStr);
        if (textX + strWidth < 0) {
            for (int i = 0; i < 10; i++) {
                if (i > 0) {
                    MapView.keyNames[i - 1] = MapView.keyNames[i];
                }
            }
            MapView.keyNames[9] = null;
            MapView.levelCounter = 0;
        }
    }

    public static int handleMapMenuKey() {
        if (MapView.loadedFlag == 0) {
            String temp = MenuBuffer.runMenu("ForeUI_GAMESET", 3);
            if (temp.endsWith("2")) {
                byte b = MenuBuffer.getSelected("ForeUI_GAMESET");
                if (b == 0) {
                    MapView.focusFlag = true;
                    LoginScreen.resetDownloadState();
                    MapView.loadedFlag = 1;
                } else if (b == 1) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(24);
                    DialogPanel.resetState();
                    DialogPanel.selectTab(2);
                    DialogPanel.setPendingMode(2);
                    MailScreen.setPageName(Localizer.getText(1659, "di_客服", null));
                } else if (b == 2) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(62);
                    MenuController.openMainMenu();
                    MapView.currentCity = -1;
                } else if (b == 3) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(-3);
                    ShiftMenu.open();
                }
                return b;
            }
        } else if (MapView.loadedFlag == 1) {
            if (LoginScreen.updateRestoreSettings() >= 0) {
                return 4;
            }
        }
        return -1;
    }

    public static boolean isEnabled(int index) {
        if (index >= 0 && index < MapView.enabledFlags.length) {
            return MapView.enabledFlags[index];
        }
        return false;
    }

    public static void drawLevelMenu(int level) {
        MapView.messageIndex = level;
        final int height = 135;
        int d = BaseRes.getResWidth(8126, 0) + 30;
        short x = (short) ((BaseUtil.getScreenW() - d) / 2);
        int y = (short) (DialogUi.screenHeight - height) / 2;
        String[] menuItems = null;
        if ((MapView.tipIconIds[level] != null) && (MapView.tipIconIds[level].length > 0)) {
            int itemWidth = BaseRes.getResWidth(MapView.tipIconIds[level][0], 0) + 40;
            menuItems = new String[MapView.tipIconIds[level].length];

            for (int fi = 0; fi < MapView.tipIconIds[level].length; fi++) {
                menuItems[fi] = "" + MapView.tipIconIds[level][fi];
                CommandBuffer.add(menuItems[fi], 40, MapView.tipIconIds[level][fi],
                        MapView.cellDefaults[level][fi], null, itemWidth);
            }
        }

        int duration = level == 0 ? 1000 : MapView.tipTypes[MapView.messageIndex] == 1 ? 30000 : 0;
        TipDialog.setupList(x, y, d, height, menuItems, duration, MapView.tipTypes[MapView.messageIndex],
                0);
    }

    public static void showNoticeByCode(int code) {
        MapView.confirmState = code;

        if (code == 0) {
            TipDialog.showWarning(Localizer.getText(68, "di_提示未开放", null));
            TipDialog.setNotice(false);
        } else if (code == 1) {
            TipDialog.showTipWithMode(Localizer.getText(1755, "di_提示返回重登录", null), 0);
        } else if (code == 2) {
            TipDialog.showTipWithMode(Localizer.getText(1953, "di_提示退出游戏", null), 0);
        }
        TipDialog.setVisible(false);
    }

    public static void processFrame() {
        if (MapView.iconType == 0) {
            MapView.drawForceMap();
            MapView.drawForceCountry();
        } else if (MapView.iconType == 1) {
            MapView.drawForceMap();
        }

        if (TipDialog.isTipVisible()) {
            TipDialog.setNotice(false);
            TipDialog.drawTip();
        }
    }

    public static void scrollMapTo(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        if (MapView.screenWidth + x > BaseRes.getMapW(MapView.mapName)) {
            x = BaseRes.getMapW(MapView.mapName) - MapView.screenWidth;
        }
        if (y < 0) {
            y = 0;
        }
        if (MapView.screenHeight + y > BaseRes.getMapH(MapView.mapName)) {
            y = BaseRes.getMapH(MapView.mapName) - MapView.screenHeight;
        }
        MapView.saveViewOffset(x, y);
        final int dx = (BaseUtil.getScreenW() - 128) / 2;
        int offsetX = x - dx;
        if (MapView.screenHeight + y < BaseRes.getMapH(MapView.mapName)) {
            final int dy = (BaseUtil.getScreenH() - 64) / 2;
            y -= dy;
        }
        int offsetY = y;

        MapView.setMapOffset(offsetX < 0 ? 0 : offsetX, offsetY < 0 ? 0 : offsetY);
        MapView.mode = 0;
        MapView.drawLevelMenu(1);
    }

    public static void setMapOffset(int x, int y) {
        MapView.mapOffsetX = x;
        MapView.mapOffsetY = y;
        MapView.autoFlag = true;
    }

    public static void drawCityPanel(int cityMenu) {
        int w = BaseRes.getResWidth(2099, 0);
        int h = BaseRes.getResHeight(2099, 0);
        int resX1 = BaseRes.getResHeight(1919, 0);
        int h2 = TipDialog.getIconHeight(5);
        int d = TipDialog.getDigitWidth(5);
        if (BaseExt.getCurPatForm() != 3 && (BaseExt.getCurPatForm() != 3)) {
            MapView.buttonX = (cityMenu == 1 && MapView.screenWidth <= 240) ? 75 : 100;
            MapView.bodyOffset = (cityMenu == 1 ? (h * 2 + 9) : 50);
            MapView.cursor = MapView.screenWidth - MapView.buttonX;
            MapView.lastMapMark = MapView.active && (MapView.screenWidth < 480) ? 18 : 1;
            MapView.hasTitle = MapView.lastMapMark + resX1;
        } else {
            MapView.buttonX = 130;
            MapView.bodyOffset = 75;
            MapView.cursor = MapView.screenWidth - MapView.buttonX;
            MapView.lastMapMark = MapView.active && (MapView.screenWidth < 480) ? 18 : 1;
            MapView.hasTitle = 30;
            resX1 = 30;
        }
        if ((cityMenu == 0) || (FiefBuildMap.isBuildEnabled())) {
            TipDialog.drawFramedBox(8, MapView.cursor, MapView.hasTitle - 2,
                    MapView.buttonX, MapView.bodyOffset + 5);
        }
        drawScrollBar(MapView.cursor, MapView.lastMapMark, MapView.buttonX);
        int y = MapView.hasTitle + MapView.bodyOffset + 2;

        if (cityMenu == 1) {
            int index = BuildPanel2.getBuildProgress();
            if ((index >= 0)) {
                String msgStr = StateStore.nameAt(index);
                int msgWidth = MapView.buttonX - 20;
                int msgX = MapView.cursor + 10;
                int strWidth = BasePaint.getStringWidth(msgStr);
                if (strWidth <= msgWidth) {
                    MapView.mIndex = 0;
                    msgX += (msgWidth - strWidth) / 2;
                } else {
                    MapView.mIndex += 1;
                    if (MapView.mIndex > strWidth) {
                        MapView.mIndex = -msgWidth;
                    }
                }
                int[] clip = BasePaint.getClip();
                BasePaint.setClip(msgX, MapView.lastMapMark, msgWidth, resX1);

                TipDialog.drawShadowText(msgStr, msgX - MapView.mIndex,
                        MapView.lastMapMark + (resX1 - MapView.fontHeight) / 2, 0xB0FFDD, 0, 0);
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
                int rowY = MapView.hasTitle + (MapView.bodyOffset - h * 2) / 3;

                if (FiefBuildMap.isBuildEnabled()) {
                    int buildCount = StateStore.busyCount(index);
                    int level1 = StateStore.effectiveMode(index);
                    int buildLimit = StateStore.pendingStepCount(index);
                    int level2 = StateStore.limitAt(index);
                    int height1 = d + TipDialog.getNumberWidth(5, buildCount) + TipDialog.getNumberWidth(5, level1);

                    int height2 = d + TipDialog
                            .getNumberWidth(5, buildLimit) + TipDialog.getNumberWidth(5, level2);
                    int height3 = BaseMath.max(height1, height2);

                    int imgX = MapView.cursor + (MapView.buttonX - w - d * 5) / 2;
                    int numX = imgX + w + (d * 5 - height3) / 2;
                    BaseRes.drawPng(2099, imgX, rowY, 0);
                    int numY = rowY + (h - h2) / 2;
                    numX += TipDialog.drawNumber(5, buildCount, -1, numX, numY, true);
                    numX += TipDialog.drawDigit(11, 5, numX, numY);
                    TipDialog.drawNumber(5, level1, -1, numX, numY, true);
                    rowY = rowY + h + (MapView.bodyOffset - h * 2) / 3;
                    imgX = MapView.cursor + (MapView.buttonX - w - d * 5) / 2;
                    numX = imgX + w + (d * 5 - height3) / 2;
                    BaseRes.drawPng(2100, imgX, rowY, 0);
                    numY = rowY + (h - h2) / 2;
                    numX += TipDialog.drawNumber(5, buildLimit, -1, numX, numY, true);
                    numX += TipDialog.drawDigit(11, 5, numX, numY);
                    TipDialog.drawNumber(5, level2, -1, numX, numY, true);
                }
            }
            BasePaint.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        } else {
            BasePaint.setColor(DialogUi.paletteColors[0]);
            int px = MapView.mapOffsetX / MapView.cellWidth2;
            int py = MapView.mapOffsetY / MapView.cellHeight;
            int px2 = MapView.cursor + 3;
            int py2 = MapView.lastMapMark + (resX1 - h2) / 2;
            int width1 = TipDialog.drawNumber(5, px, -1, 0, 0, false);
            int width2 = TipDialog.drawNumber(5, py, -1, 0, 0, false);
            int width3 = d * 3 + width1 + width2;
            px2 = px2 + (MapView.buttonX - width3) / 2;
            py2 = py2 + 2;
            TipDialog.drawDigit(14, 5, px2, py2);
            px2 += d;
            px2 += TipDialog.drawNumber(5, px, -1, px2, py2, true);
            TipDialog.drawDigit(18, 5, px2, py2);
            px2 += d;
            px2 += TipDialog.drawNumber(5, py, -1, px2, py2, true);
            TipDialog.drawDigit(15, 5, px2, py2);
            int bx0 = BaseRes.getBufferMapRectW(MapView.mapName);
            int by0 = BaseRes.getBufferMapRectH(MapView.mapName);
            int bx0A = BaseRes.getBufferMapStartCol(MapView.mapName) * bx0;
            int by0A = BaseRes.getBufferMapStartRow(MapView.mapName) * by0;
            int bx0B = MapView.rowCount * bx0;
            int by0B = MapView.columnCount * by0;
            int bx1 = 2 * bx0;
            int by1 = 2 * by0;
            bx1 = (bx1 < MapView.screenWidth ? MapView.screenWidth : bx1);
            by1 = (by1 < MapView.screenHeight ? MapView.screenHeight : by1);
            int ax = MapView.mapOffsetX - bx0;
            int ay = MapView.mapOffsetY - by0;

            ax = (ax < bx0A ? bx0A : ax);
            ay = (ay < by0A ? by0A : ay);
            ax = (ax + bx1 > bx0A + bx0B ? bx0A + bx0B - bx1 : ax);
            ay = (ay + by1 > by0A + by0B ? by0A + by0B - by1 : ay);

            BasePaint.setClip(MapView.cursor + 5, MapView.hasTitle + 2, MapView.buttonX - 10, MapView.bodyOffset);
            if (MapView.cityCells != null) {
                for (int fi = 0; fi < MapView.cityCells.length; fi++) {
                    if ((!(MapView.cityCells[fi] == null))) {
                        int cx = MapView.cityCells[fi][0] * MapView.cellWidth2;
                        int cy = MapView.cityCells[fi][1] * MapView.cellHeight;
                        if ((BaseUtil.inField(cx - 1, cy - 1, 2, 2, ax, ay, bx1,
                                by1) == 2)) {
                            int c = MapView.getCityClassify(fi) == 2 ? 0xFF0000 : 0x5DA3A9;
                            boolean current = MapView.cityCells[fi][0] == MapView.cityFlags2[0]
                                    && MapView.cityCells[fi][1] == MapView.cityFlags2[1];
                            if ((current)) {
                                c = 0xDBBA5D;
                            }
                            BasePaint.setColor(c);
                            int x1 = MapView.cursor + (cx - ax) * MapView.buttonX / bx1;
                            int y1 = MapView.hasTitle + (cy - ay) * MapView.bodyOffset / by1;
                            int x2 = 2 + (current ? 1 : 0);
                            int y2 = 2 + (current ? 1 : 0);
                            BasePaint.fillRect(x1, y1, x2, y2);
                        }
                    }
                }
            }
            BasePaint.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
            if ((ScriptManager.getPlatformCode() == 0)
                    && (GameConfig.getOs().equals("j2me"))) {
                TipDialog.drawDigit(11, 9, MapView.cursor, MapView.hasTitle + MapView.bodyOffset - 8);
            }
            y = y + (GameConfig.getTypeNum().equals("109") ? 0 : (MapView.windowBounds[3] + 2));
        }
        int lastY = (ScriptManager.getPlatformCode() != 1) ? y : (y + resX1);

        long now = GameFlow.currentTimeMs();
        int hour = BaseUtil.getField(now, 11);
        int minute = BaseUtil.getField(now, 12);
        int clockW = TipDialog.getDigitWidth(5);
        int clockH = TipDialog.getIconHeight(5);
        int colonW = BaseRes.getResWidth(1989, 0);
        int colonH = BaseRes.getResHeight(1989, 0);
        int clockX = MapView.screenWidth - clockW * 5 - colonW - 4;
        clockX = (BaseExt.getCurPatForm() == 3 || BaseExt
                .getCurPatForm() == 3) ? (DialogUi.screenWidth - BaseRes.getResWidth(7774, 0) - clockW * 6 - colonH)
                : clockX;
        lastY = (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) ? 5
                : lastY;
        int a1 = (clockH - colonH) / 2;
        BaseRes.drawPng(1989, clockX, lastY + a1, 0);
        clockX += colonW + 2;
        clockX += TipDialog.drawNumber(5, hour, 2, clockX, lastY, true);
        clockX += TipDialog.drawDigit(16, 5, clockX, lastY);
        clockX += TipDialog.drawNumber(5, minute, 2, clockX, lastY, true);
    }

    public static void handleMapData(byte[] data) {
        MapView.hasPendingMap = true;
        MapView.colorBytes = data;
        ScriptManager.saveTimeStamps(GameFlow.currentTimeMs());

        if (GameFlow.getScene() == 4) {
            LoginScreen.releaseImages();
            GameFlow.setCurrentScene(6);
            MapView.returnToMap();
            LoginScreen.sendEnterGame();
        } else if (GameFlow.getScene() == 71) {
            MenuController.releaseResources();
            ChatPanel.targetName = "";
            MapView.initCitySelectSprites();
            ChatPanel.switchChatPanel();
            MapView.dirty = true;
            if ((BaseExt.getCurPatForm() == 3)
                    || (ScriptManager.getPlatformCode() == 1)) {
                int fi = FiefBuildMap.getFiefIndex();
                long mapId = StateStore.fiefIdAt(0);
                mapId = (fi >= 0 && fi < StateStore.validKeys().length) ? StateStore
                        .fiefIdAt(fi) : mapId;

                if (MapView.enterMode(-1, mapId) == 1) {
                    BuildPanel2.selectTab(1);
                }
                MapView.dataBytes = data;
            }
            LoginScreen.sendEnterGame();
        } else if (GameFlow.lastMapScene != 6) {
            GameFlow.setCurrentScene(6);
            MapView.returnToMap();
        } else if ((BaseExt.getCurPatForm() == 3)
                || (BaseExt.getCurPatForm() == 3)) {
            MapView.returnToMap();
        } else {
            LoadScreen.resetScene();
            if (MapView.hasPendingMap && MapView.colorBytes != null) {
                if (MapView.autoFlag) {
                    MapView.clearPendingMode();
                    TipDialog.setVisible(false);
                }
                MapView.colorBytes = null;
            }
            if (SoundManager2.getCurrentMusic() == null || SoundManager2.getCurrentMusic() != null
                    && !SoundManager2.getCurrentMusic().startsWith("map")) {
                if (MapView.dirty) {
                    SoundManager2.playRandomMapMusic();
                }
            }
            MapView.active = true;
            ChatPanel.switchChatPanel();
            if ((BaseExt.getCurPatForm() == 3)
                    || (BaseExt.getCurPatForm() == 3)) {
                MapView.onExit();
            } else {
                MapView.layoutTitle();
                MapView.computeBounds();
                MapView.initOnlineBag();
                MapView.showCityHighlight();
            }
        }

        if (ItemStore.getItemIds() == null) {
            ItemStore.sendItemRequest();
            ChatPanel.setMsgReceiveStyle(ScriptManager.getSetting(10));
        }
        final int n = data.length;
        if (MapView.autoFlag) {
            MapView.clearPendingMode();
            TipDialog.setVisible(false);

            if (MapView.dataBytes == null
                    || (BaseExt.getCurPatForm() != 3)) {
                BaseRes.resetBufferMap(MapView.mapName, MapView.mapOffsetX, MapView.mapOffsetY, data);
                BaseRes.resetBufferImage(MapView.mapName);
            }
        } else {
            BaseRes.recieveBufferMapData(MapView.mapName, data);
        }
    }

    public static void saveCacheText(String text) {
        BaseIO.openDos("cacheData");
        byte platformByte = 0;
        platformByte += (ScriptManager.getPlatformCode() == 1 ? 10 : 0);
        platformByte += 2;

        BaseIO.writeByte("cacheData", platformByte);
        BaseIO.writeUTF("cacheData", text);
        BaseIO.writeByte("cacheData", (byte) MapView.columnCount);
        BaseIO.writeByte("cacheData", (byte) MapView.rowCount);

        final byte[] message = BaseIO.dos2DataArray("cacheData");

        BaseIO.closeDos("cacheData");
        PacketBuffer.add((short) 4104, message);
    }

    public static void saveViewOffset(int x2, int y2) {
        // 构建上传的数据包
        BaseIO.openDos("cacheData");
        byte platformByte = 0;
        platformByte += (ScriptManager.getPlatformCode() == 1 ? 10 : 0);
        platformByte += 1;
        BaseIO.writeByte("cacheData", platformByte);
        BaseIO.writeShort("cacheData", (short) x2);
        BaseIO.writeShort("cacheData", (short) y2);
        BaseIO.writeByte("cacheData", (byte) MapView.columnCount);
        BaseIO.writeByte("cacheData", (byte) MapView.rowCount);

        final byte[] message = BaseIO.dos2DataArray("cacheData");

        BaseIO.closeDos("cacheData");
        PacketBuffer.add((short) 4104, message);
    }

    public static void setupCityEntry(int index) {
        MenuBuffer.removeMenu(MapView.buttonNames[index], true);
        MenuBuffer.addMenu(MapView.buttonNames[index], MapView.cellRects[index][0],
                MapView.cellRects[index][1], MapView.cellRects[index][2],
                MapView.cellRects[index][3]);

        for (int fi = 0; fi < MapView.buttonLabels[index].length; fi++) {
            String strPrint = MapView.buttonLabels[index][fi];

            if (strPrint.length() > 4) {
                strPrint = strPrint.substring(0, 3);
                strPrint += "...";
            }

            CommandBuffer.add(MapView.buttonLabels[index][fi], 17, -1,
                    -1, strPrint, MapView.cellRects[index][2]);
            MenuBuffer.addItem(MapView.buttonNames[index],
                    MapView.buttonLabels[index][fi]);
        }
    }
    public static long gridTime;
    public static long[] countryIds2;
    public static long[] cityOwnerIds2;
    public static short[][][] dataRecords2;
    public static byte[] cellKinds2;
    public static int rIndex;
    public static String[] cityKeys;
    public static int delay;
    public static String message;
    public static long stampA;
    public static long stampB;

    public static short scrollX;
    public static short scrollY;

    public static short[] selectedIndexArr;

    public static short regionType;

    /**
     * Applies a city update record: first a list of cells to mark visited, then full city rows
     * matched by id. Rows whose id is not already in cityIds are read and discarded, so the
     * stream position stays correct either way.
     */
    public static void readCityUpdate(String stream) {
        short flagCount = BaseIO.readShort(stream);
        long[] ids = cityIds;
        if (ids != null && ids.length > 0) {
            // visited is rebuilt on every call, so flags from an earlier update are dropped; with
            // no cities it becomes an empty array.
            visited = new boolean[ids.length];
        } else {
            visited = new boolean[0];
        }
        for (int i = 0; i < flagCount; i++) {
            short cellX = BaseIO.readShort(stream);
            short cellY = BaseIO.readShort(stream);
            for (int k = 0; k < cityIds.length; k++) {
                if (cityCells[k] != null && cityCells[k][0] == cellX && cityCells[k][1] == cellY) {
                    visited[k] = true;
                    break;
                }
            }
        }

        short updateCount = BaseIO.readShort(stream);
        for (int i = 0; i < updateCount; i++) {
            short[] cell = new short[2];
            long id = BaseIO.readLong(stream);
            cell[0] = BaseIO.readShort(stream);
            cell[1] = BaseIO.readShort(stream);
            // Top two bits give the number of values (0 means 4), low six bits hold each value.
            byte head = BaseIO.readByte(stream);
            int valueCount = head >>> 6 & 3;
            if (valueCount == 0) {
                valueCount = 4;
            }
            byte[] values = new byte[valueCount];
            values[0] = (byte) (head & 0x3f);
            for (int n = 1; n < valueCount; n++) {
                values[n] = (byte) (BaseIO.readByte(stream) & 0x3f);
            }
            String name = BaseIO.readUTF(stream);
            byte icon = BaseIO.readByte(stream);
            byte kindB = BaseIO.readByte(stream);
            byte kindC = BaseIO.readByte(stream);
            byte kindD = BaseIO.readByte(stream);
            String key = BaseIO.readUTF(stream);
            byte flag = !key.equals("") ? BaseIO.readByte(stream) : (byte) 0;
            String label = BaseIO.readUTF(stream);
            String cityLabel = BaseIO.readUTF(stream);
            int[] indexPair = {BaseIO.readInt(stream), BaseIO.readInt(stream)};
            short[] levelPair = {BaseIO.readShort(stream), BaseIO.readShort(stream)};
            int[] coordsA = {BaseIO.readInt(stream), BaseIO.readInt(stream)};
            int[] coordsC = {BaseIO.readInt(stream), BaseIO.readInt(stream)};
            BaseIO.readInt(stream);
            BaseIO.readInt(stream);
            short level = BaseIO.readShort(stream);
            long time = BaseIO.readLong(stream);
            for (int k = 0; k < cityCells.length; k++) {
                if (cityIds[k] != id) {
                    continue;
                }
                cityIds[k] = id;
                cityCells[k] = cell;
                byteGrid[k] = values;
                cityNames[k] = name;
                cityIcons[k] = icon;
                cityKindB[k] = kindB;
                cityKindC[k] = kindC;
                cityKindD[k] = kindD;
                cityKeys2[k] = key;
                cityFlags[k] = flag;
                labels[k] = label;
                cityLabels[k] = cityLabel;
                cellIndexTable[k] = indexPair;
                cityLevels[k] = levelPair;
                cityCoordsA[k] = coordsA;
                cityCoordsC[k] = coordsC;
                cityCoordsA[k] = coordsA;
                cellCoords[k] = level;
                times[k] = time;
                if (CityStore.indexOf(id) >= 0) {
                    CityStore.update(id, indexPair[0]);
                    CityStore.update(id, levelPair[0]);
                }
                break;
            }
        }
    }

    public static void readForceMap(String stream) {
        TipDialog.setActive(false);
        short count = BaseIO.readShort(stream);
        cityOwnerIds = new long[count];
        dataRecords = new short[count][][];
        cellKinds = new byte[count];
        for (int i = 0; i < count; i++) {
            cityOwnerIds[i] = BaseIO.readLong(stream);
            cellKinds[i] = BaseIO.readByte(stream);
            short cellCount = BaseIO.readShort(stream);
            dataRecords[i] = new short[cellCount][2];
            for (int k = 0; k < cellCount; k++) {
                dataRecords[i][k][0] = BaseIO.readShort(stream);
                dataRecords[i][k][1] = BaseIO.readShort(stream);
                // If a focus cell was set (scrollX not negative), the owner covering that cell is
                // remembered in focusKey; when several owners cover it, the last one read
                // wins.
                if (scrollX >= 0 && scrollX == dataRecords[i][k][0] && scrollY == dataRecords[i][k][1]) {
                    focusKey = cityOwnerIds[i];
                }
            }
        }
        iconType = 1;
        setupForceMap();
    }

    public static void resetState(long id) {
        MapView.countryIds = null;
        MapView.cacheNames = null;
        MapView.cacheValues = null;
        MapView.cityOwnerIds = null;
        MapView.dataRecords = null;
        // the countries that the notice waits for (4496, readCellTable; it asks for the cities: 4498, readForceMap)
        MapView.requestForceList();
        TipDialog.showNotice(Localizer.getText(2007, "di_\u63d0\u793a\u56fd\u6570\u636e", null));

        MapView.iconType = 1;
        MapView.setupForceMap();

        focusKey = id;
        scrollX = scrollY = -1;
        message = "";
        // the force map picks its countries with selectedIndex: the map's city is kept for its close
        mapCityIndex = selectedIndex;
        selectedIndex = -1;
    }

    /** The map's city (selectedIndex) while the force map uses selectedIndex; its close restores it. */
    public static int mapCityIndex;

    public static void selectNearestCell(int direction) {
        if (GameFlow.currentTimeMs() - gridTime < 300L) return;   // 防抖

        int bestIndex = -1;
        int bestDx = 10;
        int bestDy = 10;

        for (int i = 0; cityCells != null && i < cityCells.length; i++) {
            if (cityCells[i] == null || cityCells[i].length < 2) continue;

            short[] sel = selectedCity;
            if (sel == null || sel.length < 2) continue;
            if (!(direction == 1 && cityCells[i][0] < sel[0] || direction == 2 && cityCells[i][0] > sel[0]
                    || direction == 4 && cityCells[i][1] < sel[1] || direction == 8 && cityCells[i][1] > sel[1])) {
                continue;
            }

            int drawX = cityCells[i][0] * cellWidth2 - mapOffsetX;
            int drawY = cityCells[i][1] * cellHeight - mapOffsetY;
            if (BaseUtil.inField(drawX + cellWidth2 / 3, drawY, cellWidth2 * 2 - cellWidth2 * 2 / 3,
                    cellHeight, 0, 0, screenWidth, screenHeight) == 2) {
                // ---- 左右 ----
                if ((direction & 1) == 1 && cityCells[i][0] < sel[0]
                        && cityCells[i][1] == sel[1]
                        && sel[0] - cityCells[i][0] <= bestDx) {
                    bestDx = sel[0] - cityCells[i][0];
                    bestIndex = i;
                }
                if ((direction & 2) == 2 && cityCells[i][0] > sel[0]
                        && cityCells[i][1] == sel[1]
                        && cityCells[i][0] - sel[0] <= bestDx) {
                    bestDx = cityCells[i][0] - sel[0];
                    bestIndex = i;
                }
                // ---- 上 ----
                if ((direction & 4) == 4 && cityCells[i][1] < sel[1]) {
                    if (sel[1] - cityCells[i][1] < bestDy) {
                        bestDy = sel[1] - cityCells[i][1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    } else if (sel[1] - cityCells[i][1] == bestDy
                            && BaseMath.abs(cityCells[i][0] - sel[0]) <= bestDx) {
                        bestDy = sel[1] - cityCells[i][1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    }
                }
                // ---- 下 ----
                if ((direction & 8) == 8 && cityCells[i][1] > sel[1]) {
                    if (cityCells[i][1] - sel[1] < bestDy) {
                        bestDy = cityCells[i][1] - sel[1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    } else if (cityCells[i][1] - sel[1] == bestDy
                            && BaseMath.abs(cityCells[i][0] - sel[0]) <= bestDx) {
                        bestDy = cityCells[i][1] - sel[1];
                        bestDx = BaseMath.abs(cityCells[i][0] - sel[0]);
                        bestIndex = i;
                    }
                }
            }
        }
        if (bestIndex >= 0) {
            selectedCity = cityCells[bestIndex];
            selectedIndex = bestIndex;
            gridTime = GameFlow.currentTimeMs();
        }
    }

    public static void setPageMode(int mode) {
        pageMode = mode;
    }

    public static void clearTables() {
        MapView.cityIds = null;
        MapView.cityCells = null;
        MapView.byteGrid = null;
        MapView.cityNames = null;
        MapView.cityIcons = null;
        MapView.cityKindB = null;
        MapView.cityKindC = null;
        MapView.cityKindD = null;
        MapView.cityKeys2 = null;
        MapView.cityFlags = null;
        MapView.labels = null;
        MapView.cityLabels = null;
        MapView.cellIndexTable = null;
        MapView.cityLevels = null;
        MapView.cityCoordsA = null;
        MapView.cityCoordsC = null;
        MapView.cellCoords = null;
        MapView.times = null;
        MapView.cityExtras = null;
    }

    public static void drawScrollBar(int x, int y, int length) {
        int width = BaseRes.getResWidth(1919, 0);
        int mw1 = BaseRes.getResWidth(1920, 0);
        int mw2 = BaseRes.getResWidth(1921, 0);
        x = x - 5;
        BaseRes.drawPng(1919, x, y, 0);
        int count = (length - width - mw2) / mw1 + 1;

        for (int i = 0; i < count; i++) {
            BaseRes.drawPng(1920, x + width + i * mw1, y, 0);
        }

        BaseRes.drawPng(1921, screenWidth - mw2, y, 0);
    }

    public static void drawTabLabel(String tabName, int x, int y, int w, int h) {
        boolean drawn = true;
        if (cityKeys == null) {
            cityKeys = new String[14];
            cityKeys[0] = Localizer.getText(1956, "di_\u56fd\u80e1", null);
            cityKeys[1] = Localizer.getText(1957, "di_\u56fd\u9648", null);
            cityKeys[2] = Localizer.getText(1958, "di_\u56fd\u6c49", null);
            cityKeys[3] = Localizer.getText(1959, "di_\u56fd\u5434", null);
            cityKeys[4] = Localizer.getText(1960, "di_\u56fd\u664b", null);
            cityKeys[5] = Localizer.getText(1949, "di_\u56fd\u9c81", null);
            cityKeys[6] = Localizer.getText(2074, "di_\u56fd\u695a", null);
            cityKeys[7] = Localizer.getText(1961, "di_\u56fd\u86ee", null);
            cityKeys[8] = Localizer.getText(1962, "di_\u56fd\u7f8c", null);
            cityKeys[9] = Localizer.getText(1963, "di_\u56fd\u8700", null);
            cityKeys[10] = Localizer.getText(1964, "di_\u56fd\u9b4f", null);
            cityKeys[11] = Localizer.getText(1965, "di_\u56fd\u79e6", null);
            cityKeys[12] = Localizer.getText(1966, "di_\u56fd\u71d5", null);
            cityKeys[13] = Localizer.getText(1967, "di_\u56fd\u8d75", null);
        }

        if (pendingCount == 0) {
            pendingCount = BaseRes.getResWidth(1925, 0) / cityKeys.length;
            rIndex = BaseRes.getResHeight(1925, 0);
        }

        for (int i = 0; i < cityKeys.length; i++) {
            if (tabName.equals(cityKeys[i])) {
                BaseRes.drawPng(1925, x + (w - pendingCount) / 2, y + (h - rIndex) / 2, i * pendingCount, 0, pendingCount, rIndex, 0, true);
                drawn = false;
                break;
            }
        }

        if (drawn) {
            int index = classifyLabel(tabName);
            int tx = x + (w - BasePaint.getStringWidth(tabName)) / 2;
            int ty = y + (h - fontHeight) / 2;
            // classifyLabel must return a valid index into cityColors for any name that reaches
            // this point.
            TipDialog.drawShadowText(tabName, tx, ty, cityColors[index], 0, 0);
        }
    }

    public static void drawSpriteAt(String resPath, int x, int y) {
        if (resPath != null && BaseRes.newSprite(resPath, 1461, 0, 0, false) != 1) {
            BaseRes.playSprite(resPath, 0, -1);
            BaseRes.runSprite(resPath);
            BaseRes.moveSprite(resPath, x, y);
            BaseRes.drawSprite(resPath, 0);
        }
    }

    public static void setEnabled(int index, boolean enabled) {
        if (index >= 0 && index < enabledFlags.length) {
            enabledFlags[index] = enabled;
        }
    }

    public static void addPendingText(String row) {
        if (row.equals("")) return;

        if (MapView.keyNames == null) {
            MapView.keyNames = new String[10];
        }

        for (int i = 0; i < 10; i++) {
            if (MapView.keyNames[i] == null) {
                MapView.keyNames[i] = row;
                break;
            }
        }
    }

    public static void drawButtonIcon(int x, int y, boolean isSmall) {
        int res;

        if (isSmall) {
            res = 1882;
        } else {
            res = 1883;
        }

        if (ScriptManager.getSkinMode() == 1) {
            res = 5707;
            if (isSmall) res = 5708;
        }

        BaseRes.drawPng(res, x, y, 0);
    }

    public static void setTableData(long[] longArg, String[] stringArg, short[] shortArg1, short[] shortArg2) {
        MapView.cachedNames = stringArg;
        MapView.cachedShorts = shortArg1;
        MapView.cachedBounds = shortArg2;
        MapView.hiddenIds = longArg;
    }

    public static void setFocus(short x, short y, String label) {
        MapView.resetState(-1L);
        MapView.scrollX = x;
        MapView.scrollY = y;
        MapView.message = label;
    }

    public static void drawMessageBox(int x, int y) {
        int boxW = BaseRes.getResWidth(12622, 0);
        int boxH = BaseRes.getResHeight(12622, 0);
        int dstX = x - boxW;
        int dstY = y - boxH;
        int trans = 0;
        int cellX = -15;
        int cellY = -10;

        if (dstX < 0 && dstY < 0) {
            trans = 3;
        } else if (dstX < 0) {
            trans = 2;
            cellX = 15;
        } else if (dstY < 0) {
            trans = 1;
            cellY = 10;
        } else {
            cellX = 15;
            cellY = 10;
        }

        if (dstX < 0) dstX = x + 7;
        if (dstY < 0) dstY = y + 7;
        BaseRes.drawPng(12622, dstX, dstY, trans);

        String text = MapView.message;
        int drawX = dstX + (boxW - cellY - BasePaint.getStringWidth(text)) / 2;
        int drawY = dstY + (boxH - cellX - BasePaint.getFontHeight()) / 2;
        TipDialog.drawColoredString(text, drawX, drawY, 0, 0xffffff);
    }

    public static int enterMode(int mode, long id) {
        if (GameConfig.getMode() == 3) {
            mode = 1;
        }

        if (mode == -1) {
            if (LoadScreen.needsLoad(0) || ScriptManager.getSetting(11) != 0) {
                mode = 1;
            } else {
                mode = 0;
            }
        }

        if (mode == 1) {
            GameFlow.setPrevScene(GameFlow.getScene());
            BattleCtrl.reset();
            BattleCtrl.setTarget(id);
            GameFlow.setCurrentScene(12);
            BattleCtrl.setMode(1);
        } else {
            LoadScreen.setPendingSceneId(id);
            LoadScreen.enterScene(0);
        }

        return mode;
    }

    public static void setData(byte[] data) {
        MapView.cityData = data;
        flushCitys(); // the cities go on the map as they arrive
    }

    public static void setPointsForKey(long key, int x1, int y1, int x2, int y2, int x3, int y3) {
        if (MapView.cityIds == null) return;

        for (int i = 0; i < MapView.cityIds.length; i++) {
            if (MapView.cityIds[i] == key) {
                MapView.cityCoordsC[i][0] = x1;
                MapView.cityCoordsC[i][1] = y1;
                MapView.cityCoordsA[i][0] = x2;
                MapView.cityCoordsA[i][1] = y2;
                MapView.cityExtras[i][0] = x3;
                MapView.cityExtras[i][1] = y3;
                break;
            }
        }
    }

    public static void setLevelForKey(long key, short level, long time) {
        if (MapView.cityIds == null) return;

        for (int i = 0; i < MapView.cityIds.length; i++) {
            if (MapView.cityIds[i] == key) {
                MapView.cellCoords[i] = level;
                MapView.times[i] = time;
                break;
            }
        }
    }

    public static void saveCoords(short[][] coords) {
        BaseIO.openDos("cacheData");
        byte tag = 0;
        if (ScriptManager.getSkinMode() == 1) {
            tag = 10;
        }
        BaseIO.writeByte("cacheData", tag);
        BaseIO.writeByte("cacheData", (byte) coords.length);

        for (int i = 0; i < coords.length; i++) {
            BaseIO.writeShort("cacheData", coords[i][0]);
            BaseIO.writeShort("cacheData", coords[i][1]);
        }

        byte[] data = BaseIO.dos2DataArray("cacheData");
        BaseIO.closeDos("cacheData");
        PacketBuffer.add((short) 4104, data);
    }

    public static void tick() {}

    public static void dispose() {}

    /** Frame hook at the end of handleMapInput; empty like BattleScene.onTick. */
    public static void onTick() {}

    public static void refresh() {}

    public static void reload() {}

    public static void select(int index) {}

   public static short[] cityLevel;
    public static byte[] cityOwnerFlag;
    public static String[] cityTitle;
    public static String[] cityNote;
    public static int[][] cityResources;
    public static short[][] cityMarks;
    public static int[][] cityTroops;
    public static int[][] cityDefense;
    public static boolean[] cityHighlighted;
    public static long[] cityTime;
    public static int[][] cityExtra;
    public static boolean musicEnabled;
    public static int inputMode;
    public static short[] focusCity;
    public static int focusIndex;
    public static int mapState;
    public static int titleMode;
    public static boolean mapReset;
    public static byte[] pendingMapData;
    public static byte[] mapCacheData;
    public static byte[] cityData;
    public static boolean compactTop;
    public static int screenSetting;
    public static int touchSetting;
    public static short[][] cityPositions;
    public static byte[][] cityParts;
    public static int sideButtonWidth;
    public static int menuTop;
    public static int sideButtonHeight;
    public static byte[] cityIcon;
    public static int menuButtonWidth;
    public static int sideButtonX;
    public static byte[] cityKind;
    public static int menuButtonHeight;
    public static int sideButtonY;
    public static byte[] cityRank;
    public static byte[] cityStatus;
    public static String[] cityOwner;
    public static int maxCitys;
    public static long lastTouchTime;
    public static short[] menuResIds;
    public static int frameCount;
    public static int topOffset;
    public static int dragX;
    public static int dragY;
    public static int dragState;
    public static boolean keyHintsEnabled;
    public static boolean showList;
    public static boolean touchMenu;
    public static int[] menuKeys;
    public static int menuLeft;
    public static int menuGap;
    public static int topMargin;
    public static boolean mapLoaded;
    public static String sideSprite;
    public static short headerResId;
    public static short footerResId;

    /**
     * 解析 {@link #cityData} 中的城池数据，清除不在地图缓存区域内的城池，
     * 并在需要时重新定位当前焦点城池。
     */
    public static void flushCitys()
    {
        byte[] data = cityData;
        if(data == null)
        {
            return;
        }
        short[][] cacheRects = BaseRes.getBufferMapCacheRects(mapName);
        if(cityPositions == null)
        {
            int max = maxCitys;
            cityIds = new long[max];
            cityPositions = new short[max][];
            cityParts = new byte[max][];
            cityNames = new String[max];
            cityIcon = new byte[max];
            cityKind = new byte[max];
            cityRank = new byte[max];
            cityStatus = new byte[max];
            cityOwner = new String[max];
            cityOwnerFlag = new byte[max];
            cityTitle = new String[max];
            cityNote = new String[max];
            cityResources = new int[max][];
            cityMarks = new short[max][];
            cityTroops = new int[max][];
            cityDefense = new int[max][];
            cityHighlighted = new boolean[max];
            cityLevel = new short[max];
            cityTime = new long[max];
            cityExtra = new int[max][];
            // the map's input, drawing and openCityMap read this one table under these names
            cityCells = cityPositions; byteGrid = cityParts; cityIcons = cityIcon; cityKindB = cityKind; cityKindC = cityRank;
            cityKindD = cityStatus; cityKeys2 = cityOwner; cityFlags = cityOwnerFlag; labels = cityTitle; cityLabels = cityNote;
            cellIndexTable = cityResources; cityLevels = cityMarks; cityCoordsA = cityTroops; cityCoordsC = cityDefense;
            visited = cityHighlighted; cellCoords = cityLevel; times = cityTime; cityExtras = cityExtra;
        }
        int slot = 0;
        int index = 0;
        // 清除不在任何缓存区域内的城池
        while(true)
        {
            short[][] positions = cityPositions;
            int count = positions.length;
            int inside = 1;
            if(index >= count)
            {
                break;
            }
            short[] pos = positions[index];
            if(pos != null)
            {
                int rect = 0;
                while(true)
                {
                    if(rect < cacheRects.length)
                    {
                        int cacheY = cacheRects[rect][1] * 320;
                        int cacheX = cacheRects[rect][0] * 320;
                        if(BaseUtil.inField(pos[0] * 64, pos[1] * 64, 128, 64, cacheX, cacheY, 320, 320) == 1)
                        {
                            rect++;
                            continue;
                        }
                    }
                    else
                    {
                        inside = 0;
                    }
                    if(inside == 0)
                    {
                        cityPositions[index] = null;
                        cityParts[index] = null;
                        cityNames[index] = null;
                        cityOwner[index] = null;
                        cityTitle[index] = null;
                        cityNote[index] = null;
                        cityResources[index] = null;
                        cityMarks[index] = null;
                        cityTroops[index] = null;
                        cityDefense[index] = null;
                        cityLevel[index] = -1;
                        cityTime[index] = 0L;
                        cityExtra[index] = null;
                    }
                    break;
                }
            }
            index++;
        }
        BaseIO.openDis(cityData, "flushCitys");
        short cityCount = BaseIO.readShort("flushCitys");
        int read = 0;
        while(true)
        {
            int partCount = 4;
            if(read >= cityCount)
            {
                break;
            }
            short[] pos = new short[2];
            long id = BaseIO.readLong("flushCitys");
            pos[0] = BaseIO.readShort("flushCitys");
            pos[1] = BaseIO.readShort("flushCitys");
            // 高 2 位为部件数量（0 表示 4），低 6 位为索引
            byte header = BaseIO.readByte("flushCitys");
            int headerCount = header >>> 6 & 3;
            if(headerCount != 0)
            {
                partCount = headerCount;
            }
            byte[] parts = new byte[partCount];
            parts[0] = (byte) (header & 0x3f);
            for(int p = 1; p < partCount; p++)
            {
                parts[p] = (byte) (BaseIO.readByte("flushCitys") & 0x3f);
            }
            String name = BaseIO.readUTF("flushCitys");
            byte icon = BaseIO.readByte("flushCitys");
            byte kind = BaseIO.readByte("flushCitys");
            byte rank = BaseIO.readByte("flushCitys");
            byte status = BaseIO.readByte("flushCitys");
            String owner = BaseIO.readUTF("flushCitys");
            byte ownerFlag = !owner.equals("") ? BaseIO.readByte("flushCitys") : (byte) 0;
            String title = BaseIO.readUTF("flushCitys");
            String note = BaseIO.readUTF("flushCitys");
            int[] resources = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            short[] marks = {BaseIO.readShort("flushCitys"), BaseIO.readShort("flushCitys")};
            int[] troops = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            int[] defense = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            int[] extra = {BaseIO.readInt("flushCitys"), BaseIO.readInt("flushCitys")};
            short level = BaseIO.readShort("flushCitys");
            long time = BaseIO.readLong("flushCitys");
            // 已存在同 id 的城池时先清除
            while(true)
            {
                long[] ids = cityIds;
                if(slot >= ids.length)
                {
                    break;
                }
                if(ids[slot] != id)
                {
                    slot++;
                    continue;
                }
                cityPositions[slot] = null;
                cityParts[slot] = null;
                cityNames[slot] = null;
                cityOwner[slot] = null;
                cityTitle[slot] = null;
                cityNote[slot] = null;
                cityResources[slot] = null;
                cityMarks[slot] = null;
                cityTroops[slot] = null;
                cityDefense[slot] = null;
                cityLevel[slot] = -1;
                cityTime[slot] = 0L;
                cityExtra[slot] = null;
                break;
            }
            // 写入第一个空位
            int free = 0;
            while(true)
            {
                short[][] positions = cityPositions;
                if(free >= positions.length)
                {
                    break;
                }
                if(positions[free] != null)
                {
                    free++;
                    continue;
                }
                cityIds[free] = id;
                positions[free] = pos;
                cityParts[free] = parts;
                cityNames[free] = name;
                cityIcon[free] = icon;
                cityKind[free] = kind;
                cityRank[free] = rank;
                cityStatus[free] = status;
                cityOwner[free] = owner;
                cityOwnerFlag[free] = ownerFlag;
                cityTitle[free] = title;
                cityNote[free] = note;
                cityResources[free] = resources;
                cityMarks[free] = marks;
                cityTroops[free] = troops;
                cityDefense[free] = defense;
                cityExtra[free] = extra;
                cityLevel[free] = level;
                cityTime[free] = time;
                break;
            }
            read++;
            slot = 0;
        }
        BaseIO.closeDis("flushCitys");
        if(autoFlag)
        {
            selectedCity = null;
            // 优先选中正好位于屏幕中心的城池
            int centerIndex = 0;
            while(true)
            {
                short[][] positions = cityPositions;
                if(centerIndex >= positions.length)
                {
                    break;
                }
                if(positions[centerIndex] != null)
                {
                    short x = positions[centerIndex][0];
                    int width = cityCellWidth;
                    if(x * width - mapOffsetX == (screenWidth - width * 2) / 2)
                    {
                        short y = positions[centerIndex][1];
                        int height = cellHeight;
                        if(y * height - mapOffsetY == (screenHeight - height) / 2)
                        {
                            selectedCity = positions[centerIndex];
                            selectedIndex = centerIndex;
                            break;
                        }
                    }
                }
                centerIndex++;
            }
            if(selectedCity == null)
            {
                // 否则选中屏幕内可见的城池
                int visibleIndex = 0;
                while(true)
                {
                    short[][] positions = cityPositions;
                    if(visibleIndex >= positions.length)
                    {
                        break;
                    }
                    if(positions[visibleIndex] != null)
                    {
                        short x = positions[visibleIndex][0];
                        int width = cityCellWidth;
                        int screenX = x * width - mapOffsetX;
                        short y = positions[visibleIndex][1];
                        int height = cellHeight;
                        int inField = BaseUtil.inField(screenX, y * height - mapOffsetY, width * 2, height, 0, 0, screenWidth, screenHeight);
                        if(inField == 2 || inField == 4)
                        {
                            selectedCity = cityPositions[visibleIndex];
                            selectedIndex = visibleIndex;
                            if(inField == 2)
                            {
                                break;
                            }
                        }
                    }
                    visibleIndex++;
                }
            }
            autoFlag = false;
            return;
        }
    }

    public static void loadSettings()
    {
        screenSetting = SettingStore.get(6);
        int touch = touchSetting = SettingStore.get(4);
        keyHintsEnabled = false;
        showList = false;
        touchMenu = false;
        if(inputMode == 2 && touch != 0)
        {
            return;
        }
        if(screenSetting == 0 && touchSetting != 2)
        {
            keyHintsEnabled = true;
        }
        if(screenSetting != 2 && touchSetting != 2)
        {
            showList = true;
        }
        if(screenSetting == 0 && touchSetting != 2)
        {
            touchMenu = true;
        }
    }

    public static int pollExit()
    {
        return pollExitKey();
    }

    public static int[] getRectCoords()
    {
        return cellSizes2;
    }

    public static int pollExitKey()
    {
        if(BaseRes.newSprite(bgSprite, 7017, 52, 81, true) == 0)
            showCityHighlight();
        boolean consume = BaseInput.isSingleKeyPressed(4096);
        if(showList && BaseInput.isPointerAction(1, 0, 0, BaseRes.getResWidth(1924, 0) / 2,
                BaseRes.getResHeight(1924, 0) + 20))
        {
            BaseInput.clearState();
            consume = true;
        }

        if(consume)
        {
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(75);
            RolePanel.setPageIndex(0);
            RolePanel.initialize();
            BaseInput.clearState();
            return 1;
        }
        return 0;
    }

    /**
     * 返回地图界面：应用已收到的地图数据、刷新视图并按平台重新布局。
     */
    public static void returnToMap()
    {
        MapOverlay.update();
        if(hasPendingMap)
        {
            byte[] pending = colorBytes;
            if(pending != null)
            {
                if(autoFlag)
                {
                    clearMapMarks();
                    DialogUi.setDirty(false);
                    if(dataBytes == null || BaseExt.getCurPatForm() != 3)
                    {
                        BaseRes.resetBufferMap(mapName, mapOffsetX, mapOffsetY, colorBytes);
                        BaseRes.resetBufferImage(mapName);
                    }
                }
                else
                {
                    BaseRes.recieveBufferMapData(mapName, pending);
                }
                colorBytes = null;
            }
        }
        if((SoundManager2.getCurrentMusic() == null || SoundManager2.getCurrentMusic() != null && !SoundManager2.getCurrentMusic().startsWith("map")) && musicEnabled)
        {
            SoundManager2.playRandomMapMusic();
        }
        refreshMapView();
        BaseRes.resetBufferImage(mapName);
        MenuBar.reset();
        if(BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3)
        {
            layoutSideButton();
            layoutMenuButtons();
            layoutInfoPanel();
            showCityHighlight();
        }
        else
        {
            layoutAltPlatform();
        }
        StatusBar.setStyle(StatusBar.getStyle());
        StatusBar.setVisible(true);
        StatusBar.setEnabled(true);
        GameFlow.setPrevScene(6);
    }

    /**
     * 主菜单按键与触摸处理。
     *
     * @return 选中的菜单项索引，未选中时为 -1
     */
    public static int handleMainMenu()
    {
        int buttonWidth = menuButtonWidth;
        int item = 0;
        if(buttonWidth == 0)
        {
            menuButtonWidth = BaseRes.getResWidth(menuResIds[0], 0);
            int buttonHeight = menuButtonHeight = BaseRes.getResHeight(menuResIds[0], 0);
            int height = screenHeight;
            menuTop = (height - menuResIds.length * (buttonHeight + menuGap)) / 2;
            if(height < 320)
            {
                menuTop = topMargin + BaseRes.getResHeight(1924, 0);
            }
            if(screenHeight >= 320)
            {
                int menuBottom = menuTop + menuResIds.length * (menuButtonHeight + menuGap);
                int barY = MenuBar.y;
                if(menuBottom > barY)
                {
                    menuTop = barY - menuTop + menuResIds.length * (menuButtonHeight + menuGap);
                }
            }
        }
        int selected = 0;
        while(true)
        {
            int[] keys = menuKeys;
            if(selected >= keys.length)
            {
                selected = -1;
                break;
            }
            if(BaseInput.isSingleKeyPressed(keys[selected]))
            {
                break;
            }
            selected++;
        }
        if(selected == -1 && touchMenu)
        {
            int itemY = menuTop;
            boolean isChannel109 = GameConfig.getChannelId().equals("109");
            int spacing = 35;
            if(isChannel109)
            {
                itemY -= 10;
                spacing = 0;
            }
            else
            {
                int height = screenHeight;
                if(height > 320)
                {
                    itemY = height / 2 / 2;
                }
                else
                {
                    itemY = height / 2 / 2 + 7;
                }
                int freeSpace = (screenHeight / 2 - BaseRes.getResHeight(menuResIds[0], 0) * 3) / 2 - 2;
                if(freeSpace > 35)
                {
                    itemY = (screenHeight - BaseRes.getResHeight(menuResIds[0], 0) * 3 - 70) / 2;
                }
                else
                {
                    spacing = freeSpace;
                }
            }
            for(; item < menuResIds.length; item++)
            {
                if(BaseInput.isPointerAction(1, menuLeft, itemY, menuButtonWidth, menuButtonHeight))
                {
                    selected = item;
                    break;
                }
                itemY += menuGap + menuButtonHeight + spacing;
            }
        }
        if(selected >= 0)
        {
            BaseInput.clearState();
            if(selected == 0)
            {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(32);
                ArmyScreen.open();
            }
            else if(selected == 1)
            {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(24);
                OptionsPage.enter();
            }
            else if(selected == 2)
            {
                GameFlow.setPrevScene(GameFlow.getScene());
                TaskPage.open();
                GameFlow.setCurrentScene(80);
            }
            else if(selected == 3 && "0000070000".equals(AppConfig.getAppId()))
            {
                Nine1API.pageIndex();
            }
        }
        return selected;
    }

    public static void handleKind3Popup()
    {
        currentCity = 4;
        byte[] kinds = cacheBytes;
        int item = 0;
        kinds[4] = 0;
        short[][] rects = cellRects;
        short[] rect = new short[4];
        // The new popup sits 3 pixels to the right of popup 0 and three lines below its top. Its
        // height is one line per item in buttonLabels[4].
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        short top = rects[0][1];
        short line = rowHeight;
        rect[1] = (short) (top + line * 3);
        rect[2] = cellWidth;
        rect[3] = (short) (line * buttonLabels[4].length);
        rects[4] = rect;
        setupCityEntry(4);
        String[][] items = buttonLabels;
        int popup = currentCity;
        int itemCount = items[popup].length;
        // The state array is sized after setupCityEntry(4), so it matches the item count at that
        // moment.
        bytePages[popup] = new byte[itemCount];
        // 最后两项标记为 1
        for(; item < itemCount; item++)
        {
            if(item >= itemCount - 2)
            {
                bytePages[currentCity][item] = 1;
            }
        }
        cellTargets[4] = new byte[]{0, 4};
        BaseInput.clearState();
    }

    /**
     * 按当前弹出框的类型调用对应的处理方法。
     */
    public static void dispatchPage()
    {
        // A kind above 9 or below 0 calls no handler.
        // Root item k opens its submenu: 1, 2, 3, 4, 7, 8, 10, 11, 12, 13 in item order.
        byte kind = cacheBytes[currentCity];
        if(kind == 0)
        {
            openSubMenu1();
        }
        else if(kind == 1)
        {
            openSubMenu2();
        }
        else if(kind == 2)
        {
            initEntryItem();
        }
        else if(kind == 3)
        {
            handleKind3Popup();
        }
        else if(kind == 4)
        {
            initWorldMapTitle();
        }
        else if(kind == 5)
        {
            buildStatusMenu();
        }
        else if(kind == 6)
        {
            buildSettingsMenuCell();
        }
        else if(kind == 7)
        {
            openSubMenu11();
        }
        else if(kind == 8)
        {
            openSubMenu12();
        }
        else if(kind == 9)
        {
            openTitleMenu();
        }
    }

    /**
     * 计算侧边按钮位置并重建其精灵。
     */
    public static void layoutSideButton()
    {
        BaseRes.getResHeight(1919, 0);
        BaseRes.getResHeight(2099, 0);
        topMargin = compactTop && screenWidth < 480 ? 18 : 1;
        int buttonHeight = BaseRes.getResHeight(3820, 0);
        int buttonWidth = BaseRes.getResWidth(3820, 0);
        BaseRes.getResHeight(579, 0);
        int titleHeight = BaseRes.getResHeight(1919, 0);
        int areaBottom = StatusBar.bottomY - TipDialog.getElementHeight(22);
        int spacing = TipDialog.getMargin(5);
        int defaultTop = 50;
        topOffset = 50;
        sideButtonWidth = buttonWidth;
        sideButtonHeight = buttonHeight;
        if(GameConfig.getChannelId().equals("109"))
        {
            sideButtonY = (titleMode != 0 ? topMargin + titleHeight + titleHeight + 3 : defaultTop) + topOffset + spacing - 6;
        }
        else
        {
            sideButtonY = (titleMode != 0 ? topMargin + titleHeight + titleHeight + 3 : defaultTop) + topOffset + spacing + BaseRes.getResHeight(headerResId, 0)
                    + BaseRes.getResHeight(footerResId, 0);
        }
        int baseY = sideButtonY;
        sideButtonY = baseY + (areaBottom - baseY) / 5 - buttonHeight / 5;
        sideButtonX = screenWidth - buttonWidth - 15;
        BaseRes.clearSprite(sideSprite, false);
        BaseRes.newSprite(sideSprite, 3820, sideButtonX + 5 + buttonWidth / 2, sideButtonY + buttonHeight / 2);
        BaseRes.playSprite(sideSprite, 0, 0);
    }


    // members LoginScreen uses
    /** Country name -> flag code (LoginScreen's country list). */
    public static short cityCodeFor(String name) {
        return getCountryCode(name);
    }
    // end of members LoginScreen uses

    // members callers use under these names (MapView, FiefBuildMap, FiefScene); each is the
    // existing member that does the same thing

    /** Key hints, the fief list and the touch menu from the screen and touch settings. */
    public static void initModes() {
        loadSettings();
    }

    /** Keys and taps on the main menu icons that drawMenuItems shows (same layout). */
    public static int selectMenuItem() {
        return handleMainMenu();
    }

    /** The confirm key or tap of the given menu. */
    public static void handleInput(int menu) {
        handleMenuConfirm(menu);
    }

    /** Mode 6 draws the force map, with the country list while it is open. */
    public static void handleInput() {
        processFrame();
    }

    /** An icon flickers while the guide has its flag on (GuideManager sets, screens clear it). */
    public static boolean isFlickerOn(int index) {
        return isEnabled(index);
    }

    public static boolean isFlickerCell(int index) {
        return isEnabled(index);
    }

    /**
     * Popup 4: its items with a sub-menu mark (state 0) open the record list (popup 6, drawn at
     * the first row) and the fief list (popup 5, drawn from the second row).
     */
    public static void handleTabAction() {
        byte page = cacheBytes[currentCity];
        if (page == 0) {
            buildListMenu();
        } else if (page == 1) {
            rebuildList();
        }
    }

    /** Popup 9's choice. */
    public static void onEnter() {
        handleMenuConfirm();
    }

    /** Popup 13's choice; -2 keeps the menu loop going. */
    public static int checkRewardState() {
        return dispatchPendingAction();
    }

    /** Mode 10 (game settings): 4 once the restore step reports. */
    public static int getRetryState() {
        return handleMapMenuKey();
    }

    public static void openCountrySelect() {
        initCountryButtons();
    }

    /** Mode 8: the collect popup that getPopState runs. */
    public static void showConfirmPopup() {
        buildSettingsMenu();
    }

    /** The label icon of city i: its class from the city's label (4 when it has none). */
    public static int getCityTypeIndex(int i) {
        return getCityClassify(i);
    }

    /** The focused step (handleMenuInput): 1 once the step that pageMode names has finished. */
    public static int confirmStepCount() {
        return advanceStep();
    }
    // end of members MapView callers use

    // members MapView and FiefBuildMap use
    // layoutButtons writes the corner-button layout as buttonLayout and the map's input reads it
    // as cellSizes2 (getRectCoords): one array under both names.
    static {
        cellSizes2 = buttonLayout = new int[6];
    }

    /** Bit 2 of runMap (rects of the buffer map not there yet): tip 0, shown for 1 s. */
    public static void refreshMapLayer(int level) {
        drawLevelMenu(level);
    }

    /** The search's outcome as the tip of that level (1 map data asked for, 3 no such cell). */
    public static void setResultState(int level) {
        drawLevelMenu(level);
    }

    /** Asks the server for the map at the city of that name (record kind 2 of packet 4104). */
    public static void setCityName(String name) {
        saveCacheText(name);
    }

    /** Menu action 7: the confirm dialog of that code (2 quit), which runPendingAction answers. */
    public static void enterMapPage(int code) {
        showNoticeByCode(code);
    }

    /** Tip 1 (waiting for map data) ran out: the tip of that level. */
    public static void openPageByIndex(int level) {
        drawLevelMenu(level);
    }

    /** Drops the city table of flushCitys, which allocates it afresh on its next run. */
    public static void clearCityCells() {
        cityPositions = null;
        focusCity = null;
    }

    /** After a map reset: the cities placed on the old buffer map go with it. */
    public static void clearMapMarks() {
        clearCityCells();
    }

    /** Popup 9 item 0: the city list page (mode 3) on its first tab, the own cities. */
    public static void openPrimaryTab() {
        initNamePanel();
    }

    /** Popup 9 item 1: the city list page on its second tab, the name and coordinate search. */
    public static void openSecondaryTab() {
        initNamePanel();
        TagPanels.selectItem(listKey, 1);
        forceKind = 1;
    }

    /** The title strip of the appendix panel (resources 1919 to 1921), as drawScrollBar draws it. */
    public static void drawAppendixFrame(short x, int y, int width) {
        drawScrollBar(x, y, width);
    }

    /** Platform 3 back on the map: same layout as layoutAltPlatform. */
    public static void onExit() {
        layoutAltPlatform();
    }

    /** The side button under the title bar. */
    public static void layoutTitle() {
        layoutSideButton();
    }

    /** The map's view at mapOffsetX/Y, and the cities of the buffer it now holds. */
    public static void refreshMapView() {
        BaseRes.setMapOffX(mapName, mapOffsetX);
        BaseRes.setMapOffY(mapName, mapOffsetY);
        flushCitys();
    }

    /** The box of the menu buttons under the banner (windowBounds). */
    public static void layoutMenuButtons() {
        computeBounds();
    }

    /** The online bag beside the player's name. */
    public static void layoutInfoPanel() {
        initOnlineBag();
    }

    /**
     * Platform 3 shows CityScreen's bar in place of the side buttons: the corner buttons are laid
     * out and the bar shows fresh.
     */
    public static void layoutAltPlatform() {
        layoutButtons();
        CityScreen.refreshCity();
    }

    /**
     * A tap on the title strip of the appendix panel (where drawAppendixPanel saved it) opens or
     * folds its task box (inBattle: the box 100 px high under the strip).
     */
    public static void updateInput() {
        if (ScriptManager.getPlatformCode() != 1 || ExpeditionGuide.stage == 0) {
            return;
        }
        if (BaseInput.isPointerAction(1, panelPosX, panelPosY, panelSizeX, BaseRes.getResHeight(1919, 0))) {
            inBattle = !inBattle;
            BaseInput.clearState();
        }
    }
    // end of members MapView and FiefBuildMap use

    // values the first commit declares blank: the plainest working form (see README)
    static {
        // map cells are 64 pixels (drawCityMap, flushCitys); no value of the code gives the
        // city table's size: 64 slots
        cityCellWidth = cityCellHeight = cellWidth2 = cellHeight = 64;
        maxCitys = 64;
        // no drag yet: handleMapInput tests dragCell[0] and dragLastX against -1
        dragCell = new short[] { -1, -1 };
        dragLastX = dragLastY = -1;
        // a city's label icon by its type (getCityTypeIndex: 0-4), and openCityMap's buttons
        cityIconIds2 = new short[5];
        // the message box's texts: drawLevelMenu's levels 0-4, onDialogResult's 5 and 6
        messages = new String[] { "", "", "", "", "", "", "" };
        // nothing reads these
        fixedSizes = new short[0];
        presetValues = new int[0];
        presetShorts = new short[0];
        presetRects = new short[0][];
        buttonRects = new short[0];
        // cityCodes one per countryNames entry (getCountryCode); cityColors by a label's type (classifyLabel: 0-4)
        cityColors = new int[14];
        cityCodes = new short[14];
        // the tab hotkeys: the loop runs over its own length
        cellSizes = new short[0];
        // drawLevelMenu's levels 0-4; an empty icon row gives a list with no items
        tipTypes = new byte[5];
        tipIconIds = new short[5][0];
        cellDefaults = new short[5][0];
        // the search panel's (mode 3) widget keys, named after their fields; layoutNameCoords and
        // drawPanel2 keep the own cities' list under coordListKey and the command menu under
        // coorSetName, updateMapInput reads them the other way round: one key under both names, as
        // initCountryButtons keeps "forceCountry" (ScrollList and MenuBuffer are separate tables)
        listKey = "listKey";
        coorName = "coorName";
        coordListKey = coorSetName = "coordListKey";
        cityNameKey = "cityNameKey";
        collectCityListName = "collectCityListName";
        // the typed x and y (coorName + 0, + 1) and the typed city name: none yet
        coorValues = new String[] { "", "" };
        emptyText = "";
        // the rows of its two city lists: 30 high, as the force map's country list (initCountryButtons)
        coordItemValue = coordItemValue2 = 30;
    }
}
