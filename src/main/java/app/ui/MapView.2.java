package app.ui;

import app.GameFlow;
import app.data.CoordUtil;
import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.StateStore;
import app.ui2.BuildingPanel;
import app.ui2.DepotManager;
import app.ui2.GeneralPanel;
import app.ui2.MallPage;
import app.ui2.MenuScreen;
import app.ui2.RolePanel;
import app.ui2.TipPanel;
import app.net.request.RoleProtocol;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.engine.canvas.TabBar;

public class MapView {

	// ====== Sub-states of the main map ======
	public static int loadState;
	public static int forceKind, mode, actionMode, choiceIndex, pageMode;
	public static byte actionState;
	public static boolean dirty;
	public static short selectedIndex, cellWidth, rowHeight;
	public static final int[] cityColors;

	// ====== Coordinate-input widget config ======
	public static final short[] buttonRects;
	public static String listKey;
	public static String coorName, coordListKey;
	public static String[] coorValues;
	public static String cityNameKey;
	public static String emptyText, coorSetName, collectCityListName;
	public static long focusKey;
	public static byte loadedFlag;

	public static byte[] cacheBytes;
	// ======= City-name list =======
	public static String[] cachedNames;
	public static short[] cachedShorts, cachedBounds;
	// ====== List cache ======
	public static byte[][] bytePages;
	public static String[][] buttonLabels;
	public static short[][] cellRects;
	public static byte[][] cellTargets;
	public static int[][] cityExtras;
	public static long[] cellIds, countryIds;
	public static int currentCity2;
	public static short[] cityFlags2;

	// ====== Target picked on the transfer list ======
	public static int targetX, targetY;

	public static int pageIndex2;
	public static int subMode, subState, viewState;

	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static String mapName;
	public static int cellWidth2, cellHeight;

	public static long refreshDelay, lastRefreshTime;
	public static int lastMapMark;

    /**
     * Runs once per frame for the map's search screen, which has a tab bar over three tabs. Tabs 0
     * and 2 hold city lists and tab 1 holds coordinate and city-name entry. It writes mode,
     * forceKind, actionMode and choiceIndex, which the callers read to pick the next screen.
     */
    public static void updateMapInput() {
        if (DialogUi.getMode() == 0) {
            GameFlow.resumeScene();
        }
        int cityX = 0;

        // ---------- 1) copy typed input into the inner data ----------
        final String coord0 = BaseInput.getText(coorName + 0);
        final String coord1 = BaseInput.getText(coorName + 1);

        // Only digit strings are taken, cut to 9 characters. Nine digits top out at 999,999,999,
        // so BaseUtil.intValue further down stays within int range. An empty or non-numeric box
        // leaves the previous value in coorValues.
        if (!coord0.equals("") && BaseUtil.isDigital(coord0)) {
            coorValues[0] = (coord0.length() > 9) ? coord0.substring(0, 9) : coord0;
        }
        if (!coord1.equals("") && BaseUtil.isDigital(coord1)) {
            coorValues[1] = (coord1.length() > 9) ? coord1.substring(0, 9) : coord1;
        }

        final String newName = BaseInput.getText(cityNameKey);
        // An empty box keeps the last typed name, so a cleared edit field does not wipe emptyText.
        if (!newName.equals("")) {
            emptyText = newName;
        }

        // ---------- 2) platform 3 keeps the edit boxes open ----------
        if (BaseExt.getCurPatForm() == (byte) 3) {
            // On platform 3 the edit boxes stay open, so each box is read again with the stored
            // value as its default. The open box is then shown again every frame.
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
        TabBar.handleInput(listKey, 3);
        forceKind = TabBar.getSelectedIndex(listKey);

        // This key leaves the screen whatever tab is active, and clearState stops the same press
        // from reaching the map.
        if (BaseInput.isSingleKeyPressed(262144)) {
            mode = 0;
            BaseInput.clearState();
        } else if (curForceKind == forceKind) {
            if (forceKind != 0 && forceKind != 2) {
                if (forceKind == 1) {
                    // ---------- coordinate / city-name input menu ----------
                    if (BaseInput.isSingleKeyPressed(131072)) {
                        resetState(GameState.getCurrentId());
                        mode = 6;
                        BaseInput.clearState();
                    }
                    String menuState = MenuBuffer.handleInput(coordListKey, 3);
                    choiceIndex = MenuBuffer.getSelectedIndex(coordListKey);
                    // The menu only acts when its state string ends in "2". Other states are only
                    // movement within the menu.
                    if (menuState.endsWith("2")) {
                        switch (choiceIndex) {
                            case 0:
                                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, cityNameKey,
                                        Localizer.getText(2005, "di_\u6807\u9898\u8f93\u57ce\u540d", null),
                                        emptyText, 0, 1, 10, 0, false);
                                break;
                            case 1:
                                // A city-name search with an empty name does nothing and stays on
                                // this menu.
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
                                    // The bound uses >=, so the cell that equals the map size
                                    // divided by the cell size is still accepted. For example, a
                                    // map 6400 high with cellHeight 64 accepts cellY up to 100.
                                    // The pixel target is the cell index times the cell size.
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
                                resetState(GameState.getCurrentId());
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
                int picked;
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
                    resetState(GameState.getCurrentId());
                    mode = 6;
                    picked = 0;
                } else if (BaseInput.isSingleKeyPressed(131072)) {
                    resetState(GameState.getCurrentId());
                    mode = 6;
                    BaseInput.clearState();
                    picked = 0;
                } else if (forceKind == 2 && loadState != 2) {
                    if (loadState == 0) {
                        loadState = 1;
                        ArmyController.setViewMode(4);
                        ArmyController.refreshView();
                    }
                    // Saved slots are reloaded every frame while the city-name cache is present
                    // and the transfer list is still loading.
                    if (cachedNames != null) {
                        reloadSavedSlots();
                    }
                    if (BaseInput.isSingleKeyPressed(65536)) {
                        if (actionMode == 1) {
                            resetState(GameState.getCurrentId());
                            mode = 6;
                        } else {
                            mode = 0;
                            BaseInput.clearState();
                        }
                    }
                    picked = 0;
                } else if (actionMode == 0) {
                    picked = ScrollList.handleInput(cityListKey, 3);
                    // A result under 100 that is at or past the item count means focus has moved
                    // off the last row. actionMode 1 hands keys to the buttons below the list.
                    if (picked < 100 && picked >= ScrollList.getItemCount(cityListKey)) {
                        actionMode = 1;
                    }
                } else if (BaseInput.isSingleKeyPressed(2)) {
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
                    // With actionMode not 0, the list gets handling mode 2 rather than 3. Focus
                    // stays with the buttons and the list only reports picks.
                    picked = ScrollList.handleInput(cityListKey, 2);
                } else {
                    if (actionMode == 1) {
                        resetState(GameState.getCurrentId());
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
                    if (forceKind == 0) {
                        // Tab 0 takes its coordinates from the packed cell id. Tab 2 takes them
                        // from the two parallel short arrays, read by the same row index.
                        cityX = CoordUtil.getX(cellIds[picked]);
                        cityY = CoordUtil.getY(cellIds[picked]);
                    } else {
                        // The array is read once into a local. When it is null, both coordinates
                        // stay 0.
                        short[] xs = cachedShorts;
                        if (xs != null) {
                            cityX = xs[picked];
                            cityY = cachedBounds[picked];
                        } else {
                            cityY = 0;
                        }
                    }
                    // A pick on the transfer tab does not move the map. It stores the target and
                    // opens a confirm popup in mode 8.
                    if (forceKind == 2) {
                        targetX = cityX;
                        targetY = cityY;
                        mode = 8;
                        showConfirmPopup();
                    } else {
                        // List coordinates are cells of 64 pixels, so cell (3, 5) centres the map
                        // on pixel (192, 320). The typed-coordinate jump scales by cellWidth2 and
                        // cellHeight instead.
                        centerMapAt(cityX * 64, cityY * 64);
                    }
                } else if (picked <= -100) {
                    actionMode = 0;
                }
            }
        } else if (forceKind == 2) {
            // tab switched to the transfer list: load it once
            if (loadState != 2) {
                actionMode = 1;
                if (loadState == 0) {
                    loadState = 1;
                    ArmyController.setViewMode(4);
                    ArmyController.refreshView();
                }
            }
            actionMode = 1;
        } else {
            actionMode = 0;
        }
    }

    /**
     * Builds list column 5 from the StateStore snapshot, keeping only entries whose stamp is 0 or
     * more. The stamps array must be at least as long as the names array.
     */
    public static void rebuildList() {
        // --- read raw snapshot ---
        final long[] sessionIds = StateStore.getStamps();
        final String[] sessionNames = StateStore.getNames();

        // --- count valid entries (stamp >= 0) ---
        int validCount = 0;
        // A first pass counts the entries so the filtered array can be sized exactly. The second
        // pass keeps the original order.
        for (int i = 0, n = sessionNames.length; i < n; i++) {
            if (sessionIds[i] >= 0) validCount++;
        }

        // --- build filtered list ---
        String[] page = new String[validCount];
        for (int i = 0, k = 0, n = sessionNames.length; i < n; i++) {
            if (sessionIds[i] >= 0) page[k++] = sessionNames[i];
        }
        buttonLabels[5] = page;
        currentCity2 = 5;
        cacheBytes[5] = 0;

        // --- top anchor based on column 4 ---
        int topY = cellRects[4][1] + rowHeight;
        // The column is anchored one row below column 4's top and grows upward past four entries.
        // With 6 entries and rowHeight 20, topY = y4 + 20 - 40.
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

        setupCellRow(5);

        // --- selection bits: all entries enabled ---
        cellTargets[currentCity2] = new byte[buttonLabels[currentCity2].length];
        for (int i = 0; i < cellTargets[currentCity2].length; i++) {
            cellTargets[currentCity2][i] = 1;
        }

        bytePages[5] = new byte[]{0, 4, 5};

        // clear one-shot buttons so edges don't bleed into this state
        BaseInput.clearState();
    }

    /**
     * Polls the sub-step named by pageMode once per frame. It returns 1 when that step has
     * finished, 2 when case 21 starts a battle, and 0 while waiting. Some cases end by setting
     * mode = 0 rather than returning.
     */
    public static int advanceStep() {
        switch (pageMode) {
            case 1:
            case 2: {
                if (ActionSender.getVersionStatus() == 0) return 1;
                break;
            }
            case 3: {
                if (UiHelper.active && UiHelper.getCount() == 0) {
                    UiHelper.active = false;
                    return 1;
                }
                break;
            }
            case 4:
            case 5: {
                if (ArmyController.getDetailState() == 0) {
                    mode = 0;
                }
                break;
            }
            case 8: {
                if (UiHelper.active) {
                    if (UiHelper.getCount() == 0) {
                        UiHelper.active = false;
                        return 1;
                    }
                } else if (ActionSender.getActionStatus() == 0 && !UiHelper.active) {
                    return 1;
                }
                break;
            }
            case 21: {
                int r = ArmyController.getState();
                if (r == 0) return 1;
                if (r == 1) {
                    BattleCtrl.resetBattle();
                    BattleCtrl.setTarget(ArmyController.getTarget());
                    GeneralPanel.refresh();
                    return 2;
                }
                break;
            }
            case 22: {
                int step2 = BattleCtrl.getBattleStep();
                if (step2 == 0) {
                    mode = 0;
                } else if (step2 == 1) {
                    mode = 0;
                    int sel = BattleCtrl.getSelectedIndex();
                    long firstStamp = StateStore.getStampAt(0);
                    // If the selected index is past the number of ids with a value, the stamp at
                    // index 0 is used instead.
                    enterMode(-1, sel < StateStore.getIdsWithValue().length ? StateStore.getStampAt(sel) : firstStamp);
                }
                break;
            }
            case 23: {
                int r3 = ConfigValues.getResult();
                if (r3 == 0) return 1;
                if (r3 == 1) {
                    mode = 0;
                    ScriptManager.saveSettings();
                    return 1;
                }
                break;
            }
            case 24: {
                if (Lists.getStatus() == 0) return 1;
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
                // The help step ends either at index 0 or when the current page reaches the total.
                if (HelpScreen.getHelpIndex() == 0 || HelpScreen.currentPage == HelpScreen.totalPages)
                    return 1;
                break;
            }
            case 31: {
                int st = TipPanel.pollResult();
                // A negative poll means the tip is still open. Result 0 also sends the building
                // status request before ending the step.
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
                int btn = MenuScreen.handleListItemTouch();
                if (btn == 4) {
                    return 1;
                }
                if (btn == 0) {
                    String[] flags = FeatureFlags.indexFlags;
                    // The row index assumes pageIndex is 1-based. Page 2 with 5 rows per page and
                    // row 1 gives index 6.
                    int target = ConfigValues.indexOf(
                            flags,
                            flags[(MenuScreen.pageIndex - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]);
                    String[] versions = FeatureFlags.indexVersions;
                    // A missing cached text is requested and a waiting dialog is shown in the
                    // meantime. Both branches move to 34, which returns to 33 once the dialog is
                    // idle.
                    if (versions[target] == null) {
                        // not cached yet: request it and show a waiting dialog
                        FeatureFlags.requestFlag(
                                FeatureFlags.indexFlags
                                        [(MenuScreen.pageIndex - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]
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
     * Rebuilds the country list and its return button from scratch, and resets actionState.
     */
    public static void initCountryButtons() {
        final String LIST_KEY = "forceCountry";

        ScrollList.removeList(LIST_KEY);

        // 1) list viewport inside the layout rectangle
        final short[] layout = DialogUi.layoutRect;
        final short[] bounds = new short[4];
        // The viewport is inset 5 pixels from the layout's left and top edges. It is 30 narrower
        // and 10 shorter than the layout's width and height.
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
        ScrollList.setSelected(LIST_KEY, selectedIndex);

        // 3) rebuild the return button
        MenuBuffer.removeMenu(LIST_KEY, true);

        CommandBuffer.add(LIST_KEY + "return", 40, 2547, 2547, Localizer.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null), UiHelper.buttonWidth(40));

        // place the return button at the right edge of the layout rectangle
        if (MenuBuffer.addGroup(LIST_KEY) == 0) {
            String keyRet = LIST_KEY + "return";
            short[] rect = DialogUi.layoutRect;
            // The return button's right edge lines up with the layout rectangle's right edge.
            int btnX = rect[0] + rect[2] - UiHelper.buttonWidth(40);
            int btnY = DialogUi.buttonY;
            MenuBuffer.addPositionedItem(LIST_KEY, keyRet, btnX, btnY);
        }

        actionState = 0;
    }

    /**
     * Opens the screen for the code cached for the current column. Codes other than 0 to 4 do
     * nothing.
     */
    public static void applyListState() {

        final byte code = cacheBytes[currentCity2];

        switch (code) {
            case 0:
            case 1:
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(75);
                RolePanel.setPageIndex(0);
                RolePanel.initialize();
                // Code 0 opens the role page plainly. Code 1 opens it with dialog kind 2.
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
                DialogPanel.clear();
                DialogPanel.setPage(2);
                break;
        }
    }

    public static void setupForceMap() {
        final String menuName = "forceMap";

        // --- prepare underlying map scrolling canvas ---
        BaseRes.clearMap("forcemap", false);
        BaseRes.newMap("forcemap", 3601, 0, 0);

        int mapW = BaseRes.getMapW("forcemap");
        int mapH = BaseRes.getMapH("forcemap");
        // The offsets put the view at the bottom-right corner of the map.
        BaseRes.setMapOffX("forcemap", mapW - screenWidth);
        BaseRes.setMapOffY("forcemap", mapH - screenHeight);

        // --- create menu & commands
        MenuBuffer.removeMenu(menuName, true);

        CommandBuffer.addWithCode(menuName + "switch", UiHelper.buttonWidth(8) + 20, UiHelper.buttonHeight(8) + 20);
        CommandBuffer.add(menuName + "list", 48, 3617, 3617, "", UiHelper.buttonWidth(8) + 10);
        CommandBuffer.add(menuName + "return", 8, 2547, 2547, "", UiHelper.buttonWidth(8) + 10);

        // --- add menu group and place commands (absolute positions)
        if (MenuBuffer.addGroup(menuName) == 0) {
            int w3 = UiHelper.buttonWidth(8);
            int h3 = UiHelper.buttonHeight(8);
            int w4 = UiHelper.buttonWidth(48);
            int h4 = UiHelper.buttonHeight(48);

            // center list horizontally near bottom
            int listX = (screenWidth - w4) / 2;
            int listY = screenHeight - 7 - h4;

            // switch button to left of list
            int switchX = listX - 100 - w3;
            int switchY = screenHeight - 7 - h3;

            // return button to right of list
            int returnX = listX + w4 + 100;
            int returnY = screenHeight - 7 - h3;

            MenuBuffer.addPositionedItem(menuName, menuName + "switch", switchX, switchY);
            MenuBuffer.addPositionedItem(menuName, menuName + "list", listX, listY);
            MenuBuffer.addPositionedItem(menuName, menuName + "return", returnX, returnY);
        }

        // select the row of the focused country
        if (countryIds != null) {
            for (int i = 0; i < countryIds.length; i++) {
                if (countryIds[i] == focusKey) {
                    selectedIndex = (short) i;
                    break;
                }
            }
        }

    }

    public static void finishList() {
        final byte groupKey = cacheBytes[currentCity2];

        MallPage.enterMall();

        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(28);
        SettingScene.open(groupKey);

    }

    /**
     * Returns -1 and clears the current column when the cached code is 4. Otherwise it opens scene
     * 20 and returns 0.
     */
    public static int confirmStep() {
        byte r5 = cacheBytes[currentCity2];
        if (r5 == 4) {
            BattleSummary.setState(0);
            currentCity2 = -1;
            BaseInput.clearState();
            return -1;
        }

        // Code 0 maps to choice 0, and any other code maps to the next choice, so choice 1 is
        // never produced. For example, code 2 gives choice 3.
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
        final int ITEM_H = UiHelper.buttonHeight(39);
        final int GAP = 3; // vertical gap between items

        Localizer.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", null);
        Localizer.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", null);
        Localizer.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", null);
        Localizer.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", null);
        Localizer.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null);

        // button images
        final short[] DIRS = new short[]{7855, 7856, 7857, 7858, 7859};
        // The buttons are 100 wide and centred across the layout width.
        final int PAD_X = (DialogUi.width - 100) / 2;
        // The column is centred vertically, with a height of five items plus four gaps. With a
        // height of 320 and ITEM_H 40, PAD_Y starts at (320 - 212) / 2 = 54.
        int PAD_Y = (DialogUi.height - (ITEM_H * 5 + GAP * 4)) / 2;

        MenuBuffer.removeMenu("ForeUI_GAMESET", true);
        if (MenuBuffer.addGroup("ForeUI_GAMESET") == 0) {
            for (int i = 0; i < 5; i++) {
                String key = "ForeUI_GAMESET" + i;

                CommandBuffer.add(key, 39, DIRS[i], DIRS[i], null, 100);
                MenuBuffer.addPositionedItem("ForeUI_GAMESET", key, PAD_X, PAD_Y);
                // Each item sits one item height plus GAP below the one before.
                PAD_Y += ITEM_H + GAP;
            }
        }
    }
}
