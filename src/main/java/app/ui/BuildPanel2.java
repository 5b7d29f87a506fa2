package app.ui;

import app.GameFlow;
import app.data.ItemStore;
import app.data.ItemTable;
import app.data.StateStore;
import app.data.StateTable;
import app.net.PacketBuffer;
import app.ui2.MallPage;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

/**
 * The fief's build panel (scene 12) and the two pickers that the fief, city, army, clan, role and
 * mall screens open through it.
 *
 * Build panel: the buildings of the fief currentCityId (StateStore row fiefIndex, which
 * getBuildProgress() gives), one row a slot: the building kind (StateStore.buildingState, -1 an
 * empty place), its level and id. tab is the panel's tab (1 buildings, 2 expedition, 3 and 4 the
 * item tabs, 5 the shop). Fire upgrades (or builds) the selected slot, sendFiefMoveCoords(2, ...)
 * cancels an upgrade; the server's answer (readBuildAction) brings the fief's rows again, or its
 * refusal message.
 *
 * Fief picker (initItemList / processCityListInput / drawSelectPanel): the player's fiefs,
 * fiefIds, the row selectedItem; pages of PAGE rows from firstPage to lastIndex.
 *
 * Item panel (showItemPanel / checkUpgradeRequirement / initCity / initPackList): item ids to
 * pick from and the command that uses the picked one; itemState -1 while it runs, 0 closed, 1 an
 * item picked (getLevel() its id, getCapacity() the count), 2 its use sent and awaited.
 *
 * Purchase panel (buy / updatePanelState / drawCurrentPage): a mall good bought in a count.
 */
public class BuildPanel2 {
    public static final int PAGE = 6;
    public static final int ROW_H = 28;

    // ---------------------------------------------------------------- build panel
    public static long currentCityId = -1L;
    public static int fiefIndex = -1;
    public static int tab = 1;
    /** Selected slot of the build panel (StateStore keeps it inside the received rows). */
    public static int selectedSlot = -1;
    /** Slot that the open building action is about. */
    public static int currentSlot = -1;
    public static int buildState;
    public static int stage;
    public static int stage2;
    public static int mode;
    public static boolean open;
    public static int lastResult;
    public static String lastMessage = "";

    // ---------------------------------------------------------------- fief picker
    public static long[] fiefIds = new long[0];
    public static int selectedItem;
    public static int firstPage;
    public static int lastIndex;
    public static int listKind;
    public static int listMode;
    public static boolean listOpen;
    /** Garrisons and units of the city in view, their commanders (CityPanel's expel list). */
    public static long[] garrisonIds = new long[0];
    public static long[] entryIds = new long[0];
    public static long[] unitIds = new long[0];
    public static String[] commanderNames = new String[0];
    public static int ownedCount;

    // ---------------------------------------------------------------- item panel
    public static short[] itemIds = new short[0];
    public static short[] propArray = new short[0];
    public static short[] defaultSelected = new short[0];
    public static int propIndex;
    public static int itemCmd;
    public static int itemState = 0;
    /** The panel sends the use itself; false when the opener sends it (pollItemState 1). */
    public static boolean itemSendsUse;
    public static short chosenItem;
    public static int chosenCount = 1;
    public static int menuPhase;
    public static int militaryMode;
    public static int recruitIndex;
    public static int countryId;
    public static String pendingName = "";

    // ---------------------------------------------------------------- purchase panel
    public static short buyItem;
    public static long buyGoodId;
    public static int buyCount;
    public static short buyPriceQ, buyPriceSilver;
    /** -1 none, 0 asked (awaiting the confirm), 1 confirmed and sent, 2 refused. */
    public static int buyState = -1;
    public static int pendingAction;

    // ================================================================ build panel

    public static void openBuildPanel() {
        open = true;
        stage = 1;
        tab = 1;
        buildState = 0;
        // Clears input so the press that opened the panel does not act on it at once.
        BaseInput.clearState();
    }

    /** The guide's way in: the build panel of the current fief (the first one when none). */
    public static void openBuildMenu() {
        openBuildPanel();
        // With no fief chosen (-1) the panel opens on StateStore's first fief.
        selectCity(currentCityId == -1L ? StateStore.fiefIdAt(0) : currentCityId);
        // The previous scene is stored before switching, so going back returns to the opener.
        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(12);
    }

    public static void selectCity(long id) {
        currentCityId = id;
        // fiefIndex is -1 for an id that is not registered; slotCount then gives 0.
        fiefIndex = StateStore.indexOfRegisteredSession(id);
        int n = slotCount();
        // Keeps the selection inside the new fief's rows. Example: slot 7 with 5 slots becomes 4.
        // With no slots it becomes -1.
        if (selectedSlot >= n) selectedSlot = n - 1;
    }

    public static void setCurrentCity(long id) {
        selectCity(id);
    }

    public static void setSelectedRow(long id) {
        selectCity(id);
    }

    public static void selectTab(int t) {
        tab = t;
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static void selectBuild(long cityId, int slot) {
        selectCity(cityId);
        // Selection and action slot are set together, so fire acts on the slot the caller named.
        selectedSlot = currentSlot = slot;
        tab = 1;
        open = true;
    }

    /** Opens the panel on a slot of the current fief. */
    public static void openPanel(int slot) {
        openBuildPanel();
        selectedSlot = currentSlot = slot;
    }

    /** Opens the shop tab. */
    public static void openShop(int page) {
        openBuildPanel();
        tab = 5;
        firstPage = lastIndex = page;
    }

    public static void resetBuildView() {
        selectedSlot = -1;
        currentSlot = -1;
        buildState = 0;
        stage = 0;
        stage2 = 0;
    }

    /** Clears what the panel keeps of the last player (a new login). */
    public static void resetStores() {
        resetBuildView();
        currentCityId = -1L;
        fiefIndex = -1;
        fiefIds = new long[0];
        garrisonIds = new long[0];
        entryIds = new long[0];
        unitIds = new long[0];
        commanderNames = new String[0];
        ownedCount = 0;
        itemState = 0;
        buyState = -1;
        listOpen = false;
        open = false;
    }

    /** StateStore row of the fief in the panel. */
    public static int getBuildProgress() {
        return fiefIndex;
    }

    /** Id of the building in the slot the action is about (-1 none). */
    public static long getBuildId() {
        if (fiefIndex < 0 || currentSlot < 0) return -1L;
        // StateStore.buffer holds the building id for the row and slot.
        return StateStore.buffer(fiefIndex, currentSlot);
    }

    public static int slotCount() {
        byte[][] t = StateStore.stateTable();
        // A missing table, an out-of-range row or a null row all count as 0 slots, so the loops
        // over slots do nothing.
        if (fiefIndex < 0 || t == null || fiefIndex >= t.length || t[fiefIndex] == null) return 0;
        return t[fiefIndex].length;
    }

    /** Name of the building kind (the scripts' building table). */
    public static String buildingName(int kind) {
        int i = StateTable.findKeyIndex(kind);
        // An unknown kind, or no names table, gives "".
        return i < 0 || StateTable.names == null ? "" : StateTable.names[i];
    }

    /** Asks for the fief's building rows (answer read by StateStore.recvFiefBuildings). */
    public static void requestFiefInfo(int kind, long id) {
        String s = "reqFiefInfo";
        BaseIO.openDos(s);
        BaseIO.writeByte(s, (byte) kind);
        BaseIO.writeLong(s, id);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        PacketBuffer.add(CityCommands.FIEF_INFO, data);
    }

    /** Sends a building action of the current fief: 1 upgrade (or build), 2 cancel the upgrade. */
    public static void sendFiefMoveCoords(int type, long buildingId, byte position, byte kind) {
        String s = "reqBuildAction";
        BaseIO.openDos(s);
        BaseIO.writeByte(s, (byte) type);
        BaseIO.writeLong(s, currentCityId);
        BaseIO.writeLong(s, buildingId);
        BaseIO.writeByte(s, position);
        BaseIO.writeByte(s, kind);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        // Set before queueing. updateBuildState waits while it is 1, until readBuildAction sets 2
        // or 3.
        buildState = 1;
        PacketBuffer.add(CityCommands.BUILD_ACTION, data);
    }

    /** Upgrades (or builds) the selected slot of the current fief. */
    public static void upgradeSelected() {
        if (fiefIndex < 0 || selectedSlot < 0 || selectedSlot >= slotCount()) return;
        currentSlot = selectedSlot;
        // The slot's position and building kind go out along with its id.
        sendFiefMoveCoords(1, getBuildId(), StateStore.buildingPosition(fiefIndex, currentSlot),
                StateStore.buildingState(fiefIndex, currentSlot));
    }

    /**
     * Reply to BUILD_ACTION: byte result, UTF message; when 0 the fief's rows follow as
     * StateStore.recvFiefBuildings reads them (long fief id, then the rows). The message shows.
     */
    public static void readBuildAction(String stream) {
        lastResult = BaseIO.readByte(stream);
        lastMessage = BaseIO.readUTF(stream);
        // 2 marks success and 3 a refusal. Either one ends the wait in updateBuildState.
        buildState = lastResult == 0 ? 2 : 3;
        if (lastResult == 0) {
            // The rows follow only on success, after the byte and the message; a refusal ends at
            // the message.
            StateStore.recvFiefBuildings(stream);
        }
        if (lastMessage != null && lastMessage.length() > 0) {
            TipDialog.showMessage(lastMessage);
        }
    }

    /** Input of scene 12: up/down pick a slot, fire upgrades it, back leaves; 0 once left. */
    public static int update() {
        if (!open) return 0;
        int n = slotCount();
        // Up, down, fire, back and taps are exclusive, so only one takes effect per frame.
        if (BaseInput.isSingleKeyPressed(1) && selectedSlot > 0) {
            selectedSlot--;
        } else if (BaseInput.isSingleKeyPressed(2) && selectedSlot < n - 1) {
            selectedSlot++;
        } else if (BaseInput.isSingleKeyPressed(0x10000)) {
            upgradeSelected();
        } else if (BaseInput.isSingleKeyPressed(0x40000)) {
            open = false;
            BaseInput.clearState();
            GameFlow.handleSceneBack();
            return 0;
        } else {
            for (int i = 0; i < n; i++) {
                // Same row rectangles as drawPanel2 (y 50 plus ROW_H per slot).
                if (BaseInput.isPointerAction(1, 10, 50 + i * ROW_H, BaseUtil.getScreenW() - 20, ROW_H)) {
                    // Checked before the selection moves: the first tap selects a row, a second
                    // tap on it upgrades.
                    if (selectedSlot == i) {
                        upgradeSelected();
                    }
                    selectedSlot = i;
                    BaseInput.clearState();
                    break;
                }
            }
        }
        return -1;
    }

    /** Menu draw of scene 12: the fief's buildings, the selected one marked. */
    public static void drawPanel2() {
        int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
        TipDialog.drawFramedBox(5, 5, 5, w - 10, h - 10);
        String title = fiefIndex >= 0 ? StateStore.nameAt(fiefIndex) : "";
        TipDialog.drawText(title == null ? "" : title, w / 2, 15, 17, 0xFFFFFF);
        int n = slotCount();
        for (int i = 0; i < n; i++) {
            int y = 50 + i * ROW_H;
            if (y + ROW_H > h - 10) break;
            byte kind = StateStore.buildingState(fiefIndex, i);
            // A negative kind is an empty place, shown as "-".
            String row = kind < 0 ? "-" : buildingName(kind) + "  Lv " + StateStore.buildingLevel(fiefIndex, i);
            if (i == selectedSlot) TipDialog.drawFramedBox(1, 10, y, w - 20, ROW_H);
            TipDialog.drawText(row, 20, y + 4, 0, i == selectedSlot ? 0xFFFF00 : 0xFFFFFF);
        }
    }

    public static void drawScreen() {
        drawPanel2();
    }

    public static void drawMainPage() {
        drawPanel2();
    }

    /** Draw of the open sub-view: the build state's answer, or the panel. */
    public static void dispatchState() {
        if (itemState == -1 || itemState == 2) {
            dispatchMenu();
        } else {
            drawPanel2();
        }
    }

    /**
     * Run of the fief's building view (FiefScene nextAction 8, opened by selectBuild): waits while a
     * building action is answered or its message shows, else runs the panel's input; 0 once the
     * view is left (or none is open).
     */
    public static int updateBuildState() {
        // Input is ignored while a building action awaits its answer.
        if (buildState == 1) return -1;
        // Input is also ignored while the answer's message tip is up.
        if (TipDialog.visible) return -1;
        return update();
    }

    /** Run of the panel opened on a slot (setMode 2 / 4): 0 once it is closed. */
    public static int updateState() {
        if (itemState == -1 || itemState == 2) return handleItemAction();
        return update();
    }

    /** Selects the target the caller set (buildState / currentSlot) in the panel. */
    public static void showSelectedTarget() {
        openBuildPanel();
        selectedSlot = currentSlot;
        // stage2 only moves from 0 to 1; any other value is kept.
        stage2 = stage2 == 0 ? 1 : stage2;
    }

    // ================================================================ fief picker

    /** Opens the picker over the player's fiefs (kind 0) and keeps the mode the opener gives. */
    public static void initItemList(int kind, int m) {
        listKind = kind;
        listMode = m;
        long[] all = StateStore.allFiefIds();
        int n = 0;
        if (all != null) {
            // Ids 0 and -1 are skipped as empty. The first pass counts the fiefs and the second
            // fills the exact-size array.
            for (long id : all) if (id != 0L && id != -1L) n++;
        }
        fiefIds = new long[n];
        n = 0;
        if (all != null) {
            for (long id : all) if (id != 0L && id != -1L) fiefIds[n++] = id;
        }
        ownedCount = n;
        selectedItem = 0;
        firstPage = 0;
        // The last row of the first page. Example: 10 fiefs give 5; none gives -1, so nothing
        // draws.
        lastIndex = Math.min(PAGE, n) - 1;
        listOpen = true;
        BaseInput.clearState();
    }

    public static void openCityList(int kind, int m) {
        initItemList(kind, m);
    }

    public static int getCursorIndex() {
        return selectedItem;
    }

    /** Input of the picker: -1 running, 0 left without a choice, 1 fiefIds[selectedItem] chosen. */
    public static int processCityListInput() {
        // A closed picker keeps reporting 0.
        if (!listOpen) return 0;
        int n = fiefIds.length;
        if (BaseInput.isSingleKeyPressed(1) && selectedItem > 0) {
            selectedItem--;
        } else if (BaseInput.isSingleKeyPressed(2) && selectedItem < n - 1) {
            selectedItem++;
        } else if (BaseInput.isSingleKeyPressed(0x10000) && n > 0) {
            // Fire is taken only when there is at least one fief; otherwise it falls through to
            // the tap check.
            listOpen = false;
            BaseInput.clearState();
            return 1;
        } else if (BaseInput.isSingleKeyPressed(0x40000)) {
            listOpen = false;
            BaseInput.clearState();
            return 0;
        } else {
            // Taps are matched against the visible page only, with rows offset from firstPage.
            for (int i = firstPage; i <= lastIndex && i < n; i++) {
                if (BaseInput.isPointerAction(1, 20, 50 + (i - firstPage) * ROW_H, BaseUtil.getScreenW() - 40, ROW_H)) {
                    selectedItem = i;
                    listOpen = false;
                    BaseInput.clearState();
                    return 1;
                }
            }
        }
        // Moves the page to keep the cursor visible. Example: PAGE 6, firstPage 2 and cursor 8
        // give firstPage 3 and lastIndex 8.
        if (selectedItem < firstPage) {
            firstPage = selectedItem;
        } else if (selectedItem >= firstPage + PAGE) {
            firstPage = selectedItem - PAGE + 1;
        }
        lastIndex = Math.min(firstPage + PAGE, n) - 1;
        return -1;
    }

    public static void drawSelectPanel() {
        int w = BaseUtil.getScreenW();
        TipDialog.drawFramedBox(5, 10, 40, w - 20, PAGE * ROW_H + 20);
        for (int i = firstPage; i <= lastIndex && i < fiefIds.length; i++) {
            int y = 50 + (i - firstPage) * ROW_H;
            int idx = StateStore.indexOfRegisteredSession(fiefIds[i]);
            String name = idx >= 0 ? StateStore.nameAt(idx) : String.valueOf(fiefIds[i]);
            TipDialog.drawText(name == null ? "" : name, 30, y + 4, 0, i == selectedItem ? 0xFFFF00 : 0xFFFFFF);
        }
    }

    public static void drawItemList() {
        drawSelectPanel();
    }

    public static void clearPendingName() {
        pendingName = "";
    }

    // ================================================================ item panel

    /** Opens the picker of the items in ids; the opener sends their use (pollItemState 1). */
    public static void checkUpgradeRequirement(short[] ids, int cmd) {
        // Null ids become an empty list, on which fire does nothing.
        itemIds = ids == null ? new short[0] : ids;
        itemCmd = cmd;
        // The wrappers that let the panel send the use set this to true after the call.
        itemSendsUse = false;
        propIndex = 0;
        itemState = -1;
        chosenCount = 1;
        BaseInput.clearState();
    }

    /** Opens the use of one item (kind) for a command of the current fief's slot. */
    public static void showItemPanel(int item, int cmd) {
        checkUpgradeRequirement(new short[] { (short) item }, cmd);
        itemSendsUse = true;
    }

    /** Offers the kinds in ids (soldiers, items) for a command that the panel sends. */
    public static void openSoldierList(short[] ids, int cmd) {
        checkUpgradeRequirement(ids, cmd);
        itemSendsUse = true;
    }

    public static void initCity(int item, int cmd) {
        showItemPanel(item, cmd);
    }

    public static void initPackList(int item, int cmd) {
        showItemPanel(item, cmd);
    }

    public static void setPendingType(int item, int cmd) {
        propArray = new short[] { (short) item };
        itemCmd = cmd;
    }

    /** The guide's item step: the items it marked (defaultSelected) are offered. */
    public static void checkItemUsable() {
        int cmd = itemCmd;
        checkUpgradeRequirement(defaultSelected, cmd);
        itemSendsUse = true;
    }

    public static void selectItem(short id, int count) {
        for (int i = 0; i < itemIds.length; i++) {
            // The last matching entry wins. With no match, propIndex keeps its value.
            if (itemIds[i] == id) propIndex = i;
        }
        // The count is at least 1.
        chosenCount = Math.max(1, count);
    }

    public static void setCountry(int index, int country) {
        countryId = country;
        propIndex = index;
    }

    /** Recruit step of the guide: the recruit item of the current index is offered. */
    public static void initRecruitUi() {
        if (propArray.length > 0) {
            checkUpgradeRequirement(propArray, itemCmd);
            // recruitIndex is cut down to the last recruit item.
            propIndex = Math.min(recruitIndex, propArray.length - 1);
            itemSendsUse = true;
        }
    }

    public static short getLevel() {
        return chosenItem;
    }

    public static short getCapacity() {
        return (short) chosenCount;
    }

    /** Input of the item panel: -1 running, 0 closed, 1 an item picked (the opener sends its use). */
    public static int pollItemState() {
        // Once the panel is not running, it reports 1 only for itemState 1 and 0 for anything
        // else, including 2.
        if (itemState != -1) return itemState == 1 ? 1 : 0;
        int n = itemIds.length;
        if (BaseInput.isSingleKeyPressed(4) && propIndex > 0) {
            propIndex--;
        } else if (BaseInput.isSingleKeyPressed(8) && propIndex < n - 1) {
            propIndex++;
        } else if (BaseInput.isSingleKeyPressed(0x10000) && n > 0) {
            BaseInput.clearState();
            chosenItem = itemIds[propIndex];
            // The panel sends the use itself and waits in state 2 until readItemUse sets 0.
            if (itemSendsUse) {
                sendItemUse(chosenItem);
                itemState = 2;
                return -1;
            }
            // The opener sends the use; state 0 makes later polls report closed.
            itemState = 0;
            return 1;
        } else if (BaseInput.isSingleKeyPressed(0x40000)) {
            BaseInput.clearState();
            itemState = 0;
            return 0;
        }
        return -1;
    }

    /** Run of the item panel: 0 once it is closed or its use answered. */
    public static int handleItemAction() {
        // While a use awaits its answer, input is not read.
        if (itemState == 2) return -1;
        int r = pollItemState();
        // A use sent by this same poll also keeps the run going (-1).
        return r == -1 || itemState == 2 ? -1 : 0;
    }

    public static int pollDialog() {
        return handleItemAction();
    }

    public static int pollTargetState() {
        return handleItemAction();
    }

    /** The fief picker that ArmyScreen opens with initItemList(0, 0): as processCityListInput. */
    public static int pollSelectedSideResult() {
        return processCityListInput();
    }

    /** Sends the use of an item under the panel's command: long fief id, short item, short count, byte slot. */
    public static void sendItemUse(short item) {
        String s = "reqPanelItemUse";
        BaseIO.openDos(s);
        BaseIO.writeLong(s, currentCityId);
        BaseIO.writeShort(s, item);
        // Cast to short: counts above 32767 wrap.
        BaseIO.writeShort(s, (short) chosenCount);
        // Cast to byte; with no slot chosen, -1 is sent.
        BaseIO.writeByte(s, (byte) currentSlot);
        byte[] data = BaseIO.dos2DataArray(s);
        BaseIO.closeDos(s);
        PacketBuffer.add((short) itemCmd, data);
    }

    /** Reply to an item use: byte result, UTF message. The message shows and the panel closes. */
    public static void readItemUse(String stream) {
        lastResult = BaseIO.readByte(stream);
        lastMessage = BaseIO.readUTF(stream);
        itemState = 0;
        // On success the fief's rows are asked for again, so the panel shows the change.
        if (lastResult == 0 && currentCityId != -1L) {
            requestFiefInfo(0, currentCityId);
        }
        if (lastMessage != null && lastMessage.length() > 0) {
            TipDialog.showMessage(lastMessage);
        }
    }

    /** Draw of the item panel (OfficerPanel, the fief's item actions). */
    public static void dispatchMenu() {
        if (itemState != -1 && itemState != 2) return;
        int w = BaseUtil.getScreenW();
        TipDialog.drawFramedBox(5, 10, 60, w - 20, ROW_H * 3);
        if (itemIds.length > 0) {
            // The index is kept in range for drawing.
            short id = itemIds[Math.min(propIndex, itemIds.length - 1)];
            // Shows 0 owned until the bag has been loaded.
            int owned = ItemStore.itemIds == null ? 0 : ItemStore.sumCountsForId(id);
            TipDialog.drawText(ItemTable.getName(id) + " x" + owned, 20, 70, 0, 0xFFFFFF);
            TipDialog.drawText((propIndex + 1) + "/" + itemIds.length, w / 2, 70 + ROW_H, 17, 0xFFFFFF);
        }
    }

    public static void drawPackList() {
        dispatchMenu();
    }

    // ================================================================ purchase panel

    /** Asks to buy count of a mall good (paid in Q points when priceQ &gt; 0, else silver). */
    public static void buy(short item, long goodId, int count, short priceQ, short priceSilver) {
        buyItem = item;
        buyGoodId = goodId;
        // At least one is bought.
        buyCount = Math.max(1, count);
        buyPriceQ = priceQ;
        buyPriceSilver = priceSilver;
        buyState = 0;
        BaseInput.clearState();
    }

    public static void setPendingAction(int a) {
        pendingAction = a;
    }

    /** Input of the purchase: -1 running, 1 sent, 0 cancelled (or none open). */
    public static int updatePanelState() {
        // Any state but "asked" gives 0, so a purchase already sent or cancelled reads as closed.
        if (buyState != 0) return 0;
        if (BaseInput.isSingleKeyPressed(0x10000)) {
            BaseInput.clearState();
            // Pay kind 0 (Q points) when a Q price is set, else 1 (silver).
            MallPage.sendBuyGoodRequest(buyGoodId, buyCount, buyPriceQ > 0 ? 0 : 1);
            buyState = 1;
            return 1;
        } else if (BaseInput.isSingleKeyPressed(0x40000)) {
            BaseInput.clearState();
            buyState = -1;
            return 0;
        }
        return -1;
    }

    public static void drawCurrentPage() {
        if (buyState != 0) return;
        int w = BaseUtil.getScreenW();
        TipDialog.drawFramedBox(5, 10, 60, w - 20, ROW_H * 3);
        TipDialog.drawText(ItemTable.getName(buyItem) + " x" + buyCount, 20, 70, 0, 0xFFFFFF);
        // The total is shown for the currency that will be paid. Example: price 25 and count 4
        // show 100.
        TipDialog.drawText(String.valueOf(buyPriceQ > 0 ? buyPriceQ * buyCount : buyPriceSilver * buyCount),
                20, 70 + ROW_H, 0, 0xFFFF00);
    }
}
