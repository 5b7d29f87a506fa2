package app.ui;

import app.engine.canvas.CommandGroupTable;

import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.data.UpdateFlags;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class CityPanel {

    // --- State machine ---
    public static byte state;
    public static int currentPage;
    public static int subState;
    public static int listState;
    public static int viewMode;

    // --- City data ---
    public static long cityId;
    public static String cityName;
    public static int cityIndex;
    public static int cityCountCache;
    public static int expelIndex;
    public static int roleIndex;

    // --- City list ---
    public static int[] backRect;
    public static short[] cityRect;
    public static short[] tabRect0;
    public static short[] citySelectorRect;
    public static int cursorRow;
    public static int cursor;
    public static int rowHeight;
    public static int pageIndex;
    public static int pageTotal;
    public static int pageSize;

    // --- Layout rects ---
    public static int[] listRect;
    public static int[] cancelRect2;
    public static int[] rightRect;
    public static int[] leftRect;
    public static int[] thirdRect;
    public static int[] iconRect;
    public static int[] spareRect;
    public static int[] spareRects;
    public static int spareIndex;
    public static int spareCount;
    public static int spareValue;
    public static boolean spareFlag;
    public static boolean sideFlag;
    public static int sideValue;
    public static int stepCount;
    public static int layoutLeft;
    public static int layoutTop;
    public static int layoutWidth;
    public static int layoutHeight;
    public static int layoutGap;
    public static int layoutMargin;

    // --- Confirm dialog ---
    public static int[] cancelRect;
    public static int[] confirmRect;
    public static int confirmChoice;
    public static boolean hasPending;

    // --- Treasure ---
    public static short[] treasureRect0;
    public static short[] treasureRect1;
    public static short[] treasureRect3;
    public static short[] treasureRect4;
    public static byte treasureFocus;

    // --- Tax ---
    public static int[] taxRightRect;
    public static int[] taxLeftRect;
    public static int[] taxEditRect;
    public static String taxListName;
    public static int taxIndex;
    public static boolean taxRefresh;

    // --- Status menu ---
    public static int panelWidth;
    public static int listHeight2;
    public static int bottomMargin;
    public static int columnOffset;
    public static boolean hasCountdown;

    // --- Trend/info panel ---
    public static short[] infoBounds;

    // --- Buttons ---
    public static int screenHeight;
    public static String[] buttonLabels;
    public static short[][] buttonRects;

    // --- Discard ---
    public static int discardTarget;
    public static boolean hasDiscardTarget;
    public static int discardType;
    public static long discardId;
    public static int discardCount;
    public static long discardExtra;
    public static boolean discardConfirmed;
    public static boolean bagStay;
    public static byte bagFocus;
    public static boolean storeStay;
    public static byte storeFocus;

    // --- Per-frame drawing ---
    public static void runCurrentState() {
        Frame.update();

        // The header is skipped on page 0 and whenever Game.mode is 6, so those screens draw
        // without it.
        if (currentPage != 0 && Game.mode != 6) {
            Frame.drawHeader();
        }
        if (Frame.needsRedraw) {
            // On page 0 the background is filled once and the flag is cleared. Other pages keep
            // refilling it every frame until something else clears the flag.
            if (currentPage == 0) Frame.needsRedraw = false;
            Frame.fillBackground(Frame.backgrounds[Frame.getTheme()][0], Frame.backgrounds[Frame.getTheme()][1], 0, 0,
                    BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }

        switch (currentPage) {
            case 0: {
                drawCityPanel();
                break;
            }
            case 2: {
                dispatchState();
                break;
            }
            case 4: {
                drawSubPanel();
                break;
            }
            case 6: {
                dispatchPopupAction();
                break;
            }
            case 8: {
                runPendingAction();
                break;
            }
            case 10: {
                runStage();
                break;
            }
            case 12: {
                Overlay.draw();
                break;
            }
        }
        // The popup is drawn after the page switch so it always sits on top of whatever the page
        // drew.
        if (UiHelper.popupVisible) UiHelper.drawPopup();
    }

    public static void setDiscardTarget(int target) {
        discardTarget = target;
        // A target of -1 means there is no discard target. updateDiscard reads this flag to choose
        // its return path.
        hasDiscardTarget = target != -1;
    }

    public static void setRole(int role) {
        // roleIndex is reset before the tag panel selection so no earlier role index is left
        // behind.
        roleIndex = -1;
        TagPanels.selectItem("role", role);
    }

    public static void initListLayout() {
        int sx = UiHelper.getButtonWidth(40);
        int sy = UiHelper.getButtonHeight(41);
        // After command 93, or in entry mode 9, the list works on the city held in Session instead
        // of the one already stored here.
        if (Session.lastCommand == 93 || Session.entryMode == 9) {
            cityId = Session.lastCityId;
            cityName   = Session.cityName;
        }
        // The list button sits against the right edge of the content area and the cancel button is
        // centred. Both share the button row at Frame.buttonTop.
        listRect = new int[] { Frame.contentRect[0] + Frame.contentRect[2] - sx, Frame.buttonTop, sx, sy };
        cancelRect2 = new int[] { Frame.contentRect[0] + (Frame.contentRect[2] - sx) / 2, Frame.buttonTop, sx, sy };
        listState = 0;
        Frame.needsRedraw = true;
    }

    public static void initCityDetail() {
        int width = UiHelper.getButtonWidth(40);
        // Four buttons fit across the content width with three equal gaps. For example, width 400
        // and buttons 80 wide give a gap of (400 - 320) / 3 = 26, using integer division.
        int gap = (Frame.contentRect[2] - width * 4) / 3;
        long id;
        // Command 99 opens the city passed in through Session. Any other command uses the city at
        // cityIndex in the record store's id array.
        if (Session.lastCommand == 99) {
            id = Session.cityId;
            cityId = id;
            cityName = Session.cityName;
        } else {
            id = RecordStore.getCityIds()[cityIndex];
        }
        // The record must be selected before refreshCityDetail reads it.
        RecordStore.select(id);
        int height = UiHelper.getButtonHeight(40);
        rightRect = new int[]{Frame.contentRect[0] + Frame.contentRect[2] - width, Frame.buttonTop, width, height};
        leftRect = new int[]{Frame.contentRect[0], Frame.buttonTop, width, height};
        // This rect is the third slot: two buttons and two gaps in from the left edge.
        thirdRect = new int[]{Frame.contentRect[0] + width * 2 + gap * 2, Frame.buttonTop, width, height};
        // Icon centred in the second button slot
        iconRect = new int[]{Frame.contentRect[0] + width + gap + (width - Frame.getIconWidth()) / 2,
                Frame.buttonTop + (height - Frame.getIconHeight()) / 2, Frame.getIconWidth(), Frame.getIconHeight()};
        refreshCityDetail();
        cursor = 0;
        viewMode = 1;
    }

    public static int updateTreasure() {
        // Treasure and bag data are reloaded only on a frame where an update flag is consumed.
        // Other frames draw the cached lists.
        if (UpdateFlags.consume()) {
            loadTreasure(0);
            refreshBag();
        }
        // Each touch on a treasure button moves focus to that button and, apart from rect 4,
        // resets subState to 0.
        if (BaseInput.isPointerAction(1, treasureRect0[0], treasureRect0[1], treasureRect0[2], treasureRect0[3])) {
            treasureFocus = 0;
            subState = 0;
            UiHelper.showPress(treasureRect0[0], treasureRect0[1], treasureRect0[2], treasureRect0[3]);
        } else if (BaseInput.isPointerAction(1, treasureRect1[0], treasureRect1[1], treasureRect1[2], treasureRect1[3])) {
            treasureFocus = 1;
            subState = 0;
            UiHelper.showPress(treasureRect1[0], treasureRect1[1], treasureRect1[2], treasureRect1[3]);
        } else if (BaseInput.isPointerAction(1, treasureRect3[0], treasureRect3[1], treasureRect3[2], treasureRect3[3])) {
            treasureFocus = 3;
            subState = 0;
            UiHelper.showPress(treasureRect3[0], treasureRect3[1], treasureRect3[2], treasureRect3[3]);
        } else if (BaseInput.isSingleKeyPressed(131072)) {
            treasureFocus = 3;
            useTreasure();
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, treasureRect4[0], treasureRect4[1], treasureRect4[2], treasureRect4[3])) {
            treasureFocus = 4;
            UiHelper.showPress(treasureRect4[0], treasureRect4[1], treasureRect4[2], treasureRect4[3]);
            BaseInput.clearState();
        } else {
            if (treasureFocus != 2) {
                // Key 2 steps focus forward through 4, 0, 1 and 2. When focus is on 3, the method
                // returns 2 so the caller can leave this screen.
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (treasureFocus == 2 && ScrollList.getItemCount("treasure") <= 0) {
                        treasureFocus = 3;
                    } else {
                        byte focus = treasureFocus;
                        if (focus == 3) {
                            return 2;
                        }
                        if (focus == 4) {
                            treasureFocus = 0;
                        } else if (focus == 0) {
                            treasureFocus = 1;
                        } else if (focus == 1) {
                            treasureFocus = 2;
                        } else if (subState == 1) {
                            treasureFocus = 0;
                        }
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    byte focus = treasureFocus;
                    if (focus == 1) {
                        treasureFocus = 0;
                    } else if (focus == 0) {
                        BaseInput.clearState();
                        treasureFocus = 4;
                    } else if (focus == 3) {
                        treasureFocus = 2;
                    } else if (subState == 1) {
                        treasureFocus = 3;
                    }
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    useTreasure();
                    BaseInput.clearState();
                }
            }
            // The scroll list gets mode 3 while it holds focus and mode 2 otherwise, so it only
            // reacts fully when it is focused.
            int sel = ScrollList.processInput("treasure", treasureFocus == 2 ? 3 : 2);
            // A result of -100 or lower resets subState and puts focus back on the list.
            if (sel <= -100) {
                subState = 0;
                treasureFocus = 2;
                BaseInput.clearState();
            }
            if (treasureFocus == 2) {
                // An empty list cannot hold focus, so focus falls back to button 1.
                if (ScrollList.getItemCount("treasure") <= 0 && subState == 0 && treasureFocus == 2) {
                    treasureFocus = 1;
                } else if (sel >= 10000) {
                    useTreasure();
                } else if (sel <= -100) {
                    subState = 0;
                    treasureFocus = 2;
                    BaseInput.clearState();
                } else if (sel == ScrollList.getItemCount("treasure") && subState == 0 && treasureFocus == 2) {
                    treasureFocus = 3;
                } else if (sel == -1) {
                    subState = 0;
                    treasureFocus = 1;
                    BaseInput.clearState();
                }
            }
        }
        return -1;
    }

    public static void drawCityList() {
        // The whole panel is rebuilt whenever the number of owned cities differs from the cached
        // count. This keeps pages and rows in step with the record store.
        if (cityCountCache != RecordStore.getOwnedIds().length) initCityPanel();

        Frame.drawTitle((short) 8279);

        UiHelper.drawButton(backRect[0], backRect[1], 40, backRect[2],
                2547, cursorRow == 4);
        UiHelper.drawButton(cityRect[0], cityRect[1], 40, cityRect[2],
                2612, cursorRow == 1);
        UiHelper.drawButton(tabRect0[0], tabRect0[1], 40, tabRect0[2],
                2617, cursorRow == 3);

        Frame.drawPageIndicator(
                citySelectorRect[0] + citySelectorRect[2] / 2,
                citySelectorRect[1],
                pageIndex + 1, pageTotal
        );

        // With no rows, an empty-list notice is drawn in place of the list.
        if (ScrollList.getItemCount("citylist") == 0) {
            UiHelper.drawPanel(5, Frame.contentRect[0] + 5, Frame.contentRect[4] + 5,
                    Frame.contentRect[2] - 10, Frame.contentRect[5] - 10);
            String text = Localizer.get(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            UiHelper.drawText(text, Frame.contentRect[0] + 10, Frame.contentRect[4] + 10, 13421772, 0, 0);
        } else {
            short[] bounds = ScrollList.getItemBounds("citylist");
            short x = bounds[0];
            short y = bounds[1];
            short w = bounds[2];
            int height = rowHeight;
            // When no scroll bar is drawn, rows grow 20 pixels wider to use the space the bar
            // would have taken.
            int width = w + (ScrollList.drawScrollBar("citylist", x + w, y, bounds[3]) ? 0 : 20);
            // The clip is saved and narrowed to the list bounds so rows scrolled partly out of
            // view are cut off. It is restored afterwards so later drawing is unaffected.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, width, bounds[3]);
            for (int i = 0; i < ScrollList.getItemCount("citylist"); i++) {
                int offset = ScrollList.getItemOffset("citylist", i);
                int rowY = y + offset;
                UiHelper.drawPanel(5, x, rowY - bounds[4], width, height);
                // The highlight frame extends 2 pixels past each side and 3 pixels above and below
                // the row. It only appears while cursor row 0, the list, has focus.
                if (cursor == i && cursorRow == 0) {
                    UiHelper.drawPanel(3, x - 2, y - 3 + offset - bounds[4], width + 4, height + 6);
                }
                drawResourceEntry(i, x + 5, rowY - bounds[4], width - 10, height);
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawTitleButtons() {
        int sh = 960 / screenHeight;
        int labelH = UiHelper.getButtonHeight(7);
        int lx = UiHelper.getButtonWidth(7);
        String owner = Session.lastCommand == 99
                ? Session.ownerName
                : RecordStore.getOwner(cityId);

        // If the owner matches the player name at expelIndex, button 9 is offered. Otherwise
        // button 7 is offered, and button 2 always takes the second slot.
        short[] iconIds = owner.equals(Session.playerNames[expelIndex])
                ? new short[]{ buttonRects[9][0], buttonRects[2][0] }
                : new short[]{ buttonRects[7][0], buttonRects[2][0] };
        Frame.setSoftButtons(
                iconIds,
                owner.equals(Session.playerNames[expelIndex])
                        ? new String[]{ buttonLabels[9], buttonLabels[2]  }
                        : new String[]{ buttonLabels[7], buttonLabels[2]  },
                new String[]{ "", "" },
                0
        );
    }

    public static int pollRoleStatus() {
        if (consumePendingFlag()) {
            refreshRoleStatus();
        }
        int action = ScrollList.processInput("roleStatusList", 3);
        // An empty status list with subState 0 returns 0 straight away.
        if (ScrollList.getItemCount("roleStatusList") <= 0 && subState == 0) {
            return 0;
        }
        if (action >= 10000) {
            checkRoleStatus();
        } else if (action <= -100) {
            subState = 0;
            BaseInput.clearState();
        } else if (action  == ScrollList.getItemCount("roleStatusList") && subState == 0) {
            return 2;
        }
        return -1;
    }

    public static void buildStatusMenu() {
        panelWidth = UiHelper.panelWidth - 10;
        listHeight2 = UiHelper.panelHeight - 15 - bottomMargin;
        int count = StateStore.getCount();
        // keys holds count + 1 entries, and the last one is always "return". For example, a count
        // of 3 gives open0, open1, open2 and return.
        String[] keys = new String[count + 1];
        for (int i = 0; i < count + 1; ++i) {
            keys[i] = i == count ? "return" : "open" + i;
        }
        ScrollList.removeList("status");
        // Rows are appended only when addList returns 0. Otherwise the list is left without items.
        if (ScrollList.addList("status", new short[]{
                (short) (UiHelper.panelX + 5),
                (short) (UiHelper.panelY + 10 + BasePaint.getFontHeight()),
                (short) (panelWidth),
                (short) (listHeight2 - 10 - BasePaint.getFontHeight())
        }) == 0) {
            for (int i = 0; i < count; ++i) {
                ScrollList.appendItemSize("status", Frame.itemHeight);
            }
        }
        // Old commands and menu entries under "status" are removed first so a rebuild does not
        // stack duplicates.
        CommandBuffer.remove("status");
        MenuBuffer.removeMenu("status", true);
        for (int i = 0; i < count; i++) {
            CommandBuffer.add(keys[i], 8, 2566, 2566, "", columnOffset);
        }
        CommandBuffer.add(keys[count], 8, 2547, 2547, "", columnOffset);
        if (MenuBuffer.addGroup("status") == 0) {
            int x = UiHelper.panelX + panelWidth - columnOffset;
            int top = ScrollList.getItemBounds("status")[1];
            short scroll = ScrollList.getItemBounds("status")[4];
            for (int j = 0; j < count; j++) {
                int offset = ScrollList.getItemOffset("status", j);
                MenuBuffer.addPositionedItem("status", keys[j], x, top + offset - scroll);
                // With a countdown shown, every following item moves down one more font line. The
                // shift adds up, so item j ends up j lines lower.
                if (hasCountdown) {
                    top += BasePaint.getFontHeight();
                }
            }
            // The return item is pinned near the bottom of the body rather than placed in the
            // scroll list.
            MenuBuffer.addPositionedItem("status", keys[count], x, UiHelper.bodyY + UiHelper.bodyHeight - 5 - bottomMargin);
        }
    }

    public static int updateConfirm() {
        // Back leaves the dialog. After command 98 it returns to the previous screen, and
        // otherwise it goes to state 20.
        if (Frame.checkBack() == 0) {
            if (Session.lastCommand == 98) {
                Session.screen = Session.previousScreen;
            } else {
                state = 20;
            }
            return -1;
        }
        int pending = RecordStore.getPendingCount(cityId);
        boolean accepted = false;
        // While the city has pending entries, only cancel can be chosen. The confirm button and
        // choice keys are ignored.
        hasPending = pending > 0;
        int result = UiHelper.pollConfirm();
        if (result == 0) {
            if (BaseInput.isPointerAction(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                confirmChoice = 1;
                UiHelper.showPress(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                confirmChoice = 1;
                UiHelper.closeDialog();
            }
            if (!hasPending) {
                if (BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                    confirmChoice = 0;
                    UiHelper.closeDialog();
                }
                if (BaseInput.isSingleKeyPressed(1)) {
                    // Keys 1 and 2 both toggle the choice between 0 and 1.
                    int choice = confirmChoice;
                    if (choice == 1) {
                        confirmChoice = 0;
                    } else if (choice == 0) {
                        confirmChoice = 1;
                    }
                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    accepted = true;
                } else if (BaseInput.isSingleKeyPressed(2)) {
                    int choice = confirmChoice;
                    if (choice == 0) {
                        confirmChoice = 1;
                    } else if (choice == 1) {
                        confirmChoice = 0;
                    }
                    BaseInput.clearKeyEvent();
                }
            }
        }
        // Either the accept key or a dialog result of 2 acts on the current choice. Choice 1
        // cancels and choice 0 opens the city.
        if (accepted || result == 2) {
            int choice = confirmChoice;
            if (choice == 1) {
                BaseInput.clearState();
                if (Session.lastCommand == 98) {
                    Session.screen = Session.previousScreen;
                } else {
                    state = 20;
                }
            } else if (choice == 0) {
                BaseInput.clearState();
                if (Session.lastCommand == 98) {
                    // After command 98 the city comes from Session. Otherwise the city held in
                    // this panel is used.
                    Session.openCity(Session.cityId, Session.cityName);
                } else {
                    Session.openCity(cityId, cityName);
                }
                // The state is set to 40 before initGrowth runs, so the growth screen draws from
                // the next frame.
                state = 40;
                initGrowth();
            }
        }
        return -1;
    }

    public static void initTaxLayout() {
        // Command 96 takes the city from Session. updateTaxList repeats the same check when it
        // picks the id to send.
        if (Session.lastCommand == 96) {
            cityId = Session.cityId;
            cityName = Session.cityName;
        }
        int width = UiHelper.getButtonWidth(40);
        int wideWidth = UiHelper.getButtonWidth(41);
        int resHeight = BaseRes.getResHeight(2468, 0);
        int height = UiHelper.getButtonHeight(8);
        taxRightRect = new int[]{Frame.contentRect[0] + Frame.contentRect[2] - width, Frame.buttonTop, width, height};
        taxLeftRect = new int[]{Frame.contentRect[0], Frame.buttonTop, wideWidth, height};
        // The edit button is centred vertically in a block of resHeight * 2 + 20 + font + 6
        // pixels. For example, resHeight 30, font 16 and height 40 give (60 + 20 + 16 + 6 - 40) /
        // 2 = 31 below the top.
        taxEditRect = new int[]{
                Frame.contentRect[0] + Frame.contentRect[2] - 10 - UiHelper.getButtonWidth(8),
                Frame.contentRect[4] + (resHeight * 2 + 20 + BasePaint.getFontHeight() + 6 - height) / 2,
                UiHelper.getButtonWidth(8),
                height
        };
        initTaxList();
    }

    public static int updateTaxList() {
        if (Frame.checkBack() == 0) {
            state = 60;
            return 0;
        }
        if (CommandGroupTable.handleTouch("taxlistreturn") == 0) {
            state = 60;
            return 0;
        }
        long id;
        if (Session.lastCommand == 96) {
            id = Session.cityId;
        } else {
            id = cityId;
        }
        // The menu cursor starts at 0, while the sent tax index starts at 1.
        taxIndex = MenuBuffer.getCursor(taxListName) + 1;
        // The setting is sent, and the state returned to 60, only when the label of item 3 ends
        // with "2".
        if (MenuBuffer.getItemLabel(taxListName, 3).endsWith("2")) {
            UiHelper.showToast(Localizer.get(1855, "di_\u63d0\u793a\u6743\u9650\u8bbe\u7f6e\u4e2d", null));
            Session.sendTaxSetting(RecordStore.getPosX(id), RecordStore.getPosY(id), taxIndex);
            if (taxRefresh) {
                taxRefresh = false;
            }
            state = 60;
        }
        return -1;
    }

    public static void setPage(int page) {
        // For example, 23 owned cities with a page size of 10 and 3 pages give 10, 10 and 3 rows.
        // The size 0 guard only protects the modulo.
        pageIndex = page;
        int length = RecordStore.getOwnedIds().length;
        int size = pageSize;
        // The last page may hold fewer rows than a full page
        int rows = length % (size == 0 ? 1 : size) == 0 ? pageSize
                : pageIndex + 1 == pageTotal ? RecordStore.getOwnedIds().length % pageSize : pageSize;
        ScrollList.removeList("citylist");
        // Row height is three font lines, but never under 60. For example, a font of 16 gives 48,
        // which is raised to 60.
        if ((rowHeight = BasePaint.getFontHeight() * 3) < 60) {
            rowHeight = 60;
        }
        short[] bounds = new short[4];
        bounds[0] = (short) (Frame.contentRect[0] + 5);
        bounds[1] = (short) (Frame.contentRect[4] + 5);
        bounds[2] = (short) (Frame.contentRect[2] - 30);
        bounds[3] = (short) (Frame.contentRect[5] - 10);
        // Rows are appended only when addList returns 0. The selection is always reset to the
        // first row afterwards.
        if (ScrollList.addList("citylist", bounds) == 0) {
            for (int i = 0; i < rows; i++) {
                ScrollList.appendItemSize("citylist", rowHeight);
            }
        }
        ScrollList.setSelected("citylist", 0);
    }

    public static void drawMemberButtons() {
        int sh = 960 / screenHeight;
        int labelH = UiHelper.getButtonHeight(7);
        int lx = UiHelper.getButtonWidth(7);
        String[] labels;
        String[] hints;
        short[] iconIds;
        // If the player's name differs from the member at cityIndex, button 7 is shown. Otherwise
        // button 8 is shown.
        if (!PlayerData.getName().equals(MemberPanel.names[cityIndex])) {
            labels = new String[]{ buttonLabels[7], buttonLabels[2] };
            hints = new String[]{ "", "" };
            iconIds = new short[]{ buttonRects[7][0], buttonRects[2][0] };
        } else {
            labels = new String[]{ buttonLabels[8], buttonLabels[2] };
            hints = new String[]{ "", "" };
            iconIds = new short[]{ buttonRects[8][0], buttonRects[2][0] };
        }
        Frame.setSoftButtons(iconIds, labels, hints, 0);
    }

    public static int updateDiscard() {
        int result = UiHelper.pollPrompt();
        // Result 0 sends the discard and result 1 cancels it. A return of 0 or 1 tells the caller
        // to leave, and -1 stays on this screen.
        if (result == 0) {
            discardConfirmed = true;
            sendDiscard(discardType, discardId, discardCount, discardExtra);
            // With a discard target set, the method returns right after the toast and skips the
            // focus reset and bag refresh below.
            if (hasDiscardTarget) {
                UiHelper.showToast(Localizer.get(1850, "di_\u63d0\u793a\u7269\u54c1\u4e22\u5f03", null));
                return 0;
            }
            UiHelper.showToast(Localizer.get(1850, "di_\u63d0\u793a\u7269\u54c1\u4e22\u5f03", null));
            // Type 0 is the bag and any other type is the store. The stay flags keep the matching
            // screen open without resetting its focus.
            if (discardType == 0) {
                if (bagStay) {
                    return 0;
                }
                bagFocus = 0;
                refreshBag();
            } else {
                if (storeStay) {
                    return 0;
                }
                storeFocus = 0;
            }
        } else if (result == 1) {
            // Cancelling with a target set returns 1, unlike the 0 returned after a confirm.
            if (hasDiscardTarget) {
                return 1;
            }
            if (discardType == 0) {
                if (bagStay) {
                    return 0;
                }
                bagFocus = 0;
            } else {
                if (storeStay) {
                    return 0;
                }
                storeFocus = 0;
            }
        }
        return -1;
    }

    public static void runActionState() {
        switch (state) {
            case 6: {
                drawCityList();
                break;
            }
            case 7: {
                drawInfo();
                break;
            }
            case 29: {
                drawStatus();
                break;
            }
            case 31: {
                Session.drawNotice();
                break;
            }
            case 30: {
                drawExpelList();
                break;
            }
            case 34: {
                UiHelper.drawPopup();
                break;
            }
            case 32: {
                MemberPanel.draw();
                break;
            }
            case 40: {
                drawGrowth();
                break;
            }
            case 50: {
                InputPanel.draw();
                break;
            }
            case 60: {
                drawGarrison();
                break;
            }
            case 61: {
                Session.send(8289, null);
                break;
            }
            case 23: {
                drawGarrison();
                refreshLayout2();
                break;
            }
            case 70: {
                returnToTaxList();
                break;
            }
            case 80: {
                drawInfoPanel2();
                break;
            }
            case 53: {
                drawExpelList();
                refreshLayout();
                break;
            }
            case 21: {
                Session.drawLog();
                break;
            }
            case 24: {
                MemberPanel.update();
                break;
            }
            case 2: {
                Overlay.update();
                break;
            }
            case 63: {
                MemberPanel.update();
                break;
            }
            case 22: {
                Session.drawReport();
                break;
            }
            case 64: {
                Overlay.update();
                break;
            }
        }
    }

    public static int updateTrends() {
        int sel = ScrollList.processInput("trends", 3);
        if (sel == ScrollList.getItemCount("trends") && subState == 0) {
            return 2;
        }
        if (sel <= -100) {
            subState = 0;
        } else if (sel >= 10000) {
            selectTrend();
        }
        String[] trends = {
                "trendscheck1", "trendscheck2", "trendscheck3", "trendscheck4",
                "trendscheck5", "trendscheck6", "trendscheck7"
        };
        // Menu items are moved every frame to follow the list's scroll offset, shifted 3 pixels
        // and placed relative to the top of the info bounds.
        int scroll = ScrollList.getItemBounds("trends")[4] - 3;
        int x = MenuBuffer.getItemX("trends", trends[0]);
        for (int i = 0; i < 7; i++) {
            MenuBuffer.setItemPos("trends", trends[i], x,
                    ScrollList.getItemOffset("trends", i) - scroll + infoBounds[1]);
        }
        // The menu selection is copied from the scroll list so both show the same row.
        MenuBuffer.setSelected("trends", ScrollList.getSelected("trends"));
        return -1;
    }
}
