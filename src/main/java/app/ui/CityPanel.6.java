package app.ui;

import app.store.TagPanels;

import app.GameFlow;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.RecordStore;
import app.data.ResourceTable;
import app.data.StateStore;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui2.DepotManager;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class CityPanel {
	public static int rowHeight;
	public static long[] resourceIds;
	public static byte state;
	public static int[] slotValues;
	public static int mode;
	public static int itemListIndex;
	public static int resourceFocus;
	public static int[] resourceBackRect;
	public static int selectedResource;
	public static int[] statusValues;
	public static long[] cachedIds;
	public static long targetCityId;
	public static short[] cachedRects;
	public static int cityScroll;
	public static int renameChoice;
	public static boolean resourceBusy;
	public static int cursorRow;
	public static byte selectedIndex;
	public static int[] auxBounds;
	public static byte sortMode;
	public static boolean[] itemMarked;
	public static String cityName;
	public static short[] itemCounts;
	public static byte viewType;
	public static int listOffset;
	public static long[] cityIds;
	public static int treasureCount;
	public static int failState2;
	public static boolean renameSent;
	public static int pendingAction3;
	public static boolean listDirty;
	public static byte fallbackState;
	public static int pageIndex;
	public static int scrollOffset;
	public static int pageSize;
	public static int currentPage;
	public static int[] pageBounds;
	public static short[] infoBounds;
	public static short[] buttonBounds2;
	public static int subState;
	public static boolean refreshFlag;
	public static int roleIndex;
	public static int roleWithBonus;
	public static int expelCount;
	public static byte infoState;
	public static int roleCount;
	public static int[] itemBounds;
	public static int[] cellBounds;
	public static int[] closeRect;
	public static int margin;
	public static int cellWidth;
	public static final short[][] layoutTable;
	public static int ownedResourceCount;
	public static int detailMode;
	public static int cityIndex;
	public static int itemIndex;
	public static String[] buttonLabels;
	public static String titleText;
	public static String renameMenuKey;
	public static String[] inputKeys;
	public static String[] inputValues;
	public static final short[] frameRect;
	public static int originX;
	public static int originY;
	public static String headerText;
	public static int rowIndex;
	public static int columnIndex;
	public static int itemCount;
	public static boolean discardConfirmed;

	public static int handleCityMenu() {
	    String dialogVal = DialogUi.pollStateText();
	    // Only a menu value ending in "2" is handled. The rest is compared with the button labels.
	    if (dialogVal.endsWith("2")) {
	        String label = dialogVal.substring(0, dialogVal.length() - 1);
	        if (label.equals(buttonLabels[2])) {
	            state = 60;
	        } else if (label.equals(buttonLabels[7])) {
	            TipDialog.showNotice(Localizer.getText(1854, "di_\u63d0\u793a\u9a71\u9010\u4e2d", null));
	            // The expel request uses the entry of the currently selected resource, so
	            // selectedResource must be in range for BuildPanel2.entryIds.
	            CityRequest.sendExpel(targetCityId, null, BuildPanel2.entryIds[selectedResource]);
	            RecordStore.getName(targetCityId);
	            state = 60;
	        } else if (label.equals(buttonLabels[8])) {
	            state = 63;
	            BuildPanel2.initItemList(0, 0);
	        }
	    }
	    return -1;
	}

	public static void refreshRoleStatus() {
	    // The selection is read before the list is removed so it can be restored after the rows
	    // are rebuilt.
	    int prevIdx = ScrollList.getSelected("roleStatusList");
	    ScrollList.removeList("roleStatusList");
	
	    // Leave space on the right for the scrollbar
	    short[] listBox = {
	        infoBounds[0], infoBounds[1], (short)(infoBounds[2] - 10), infoBounds[3]
	    };
	    ScrollList.addList("roleStatusList", listBox);
	    // Without cachedIds the list is recreated empty, and roleCount and roleWithBonus keep
	    // their values from the previous refresh.
	    if (cachedIds != null) {
	        roleWithBonus = 0;
	        int count = cachedIds.length;
	        if (itemMarked != null) {
	            // one extra row for every marked entry
	            for (int j = 0; j < itemMarked.length; j++) {
	                if (itemMarked[j]) count++;
	            }
	        } else {
	            count = cachedIds.length;
	        }
	        roleCount = count;
	        for (int i = 0; i < count; i++) {
	            int currentH = BasePaint.getFontHeight();
	            // Entries marked in itemMarked fill the first rows, so only the last
	            // cachedIds.length rows map to cachedIds. With 3 ids and 2 marks, rows 2 to 4 map
	            // to ids 0 to 2.
	            if (i >= count - cachedIds.length) {
	                int realIdx = i - (count - cachedIds.length);
	                // A role with time remaining gets a taller row of cellWidth + 18 extra pixels
	                // and is counted in roleWithBonus. Every other row gets only 12 extra pixels
	                // over the font height.
	                if (getRemainTime((long) cachedRects[realIdx]) > 0L) {
	                    currentH += cellWidth + 18;
	                    roleWithBonus++;
	                } else {
	                    currentH += 12;
	                }
	            } else {
	                currentH += 12;
	            }
	            ScrollList.appendItemSize("roleStatusList", currentH);
	        }
	        // A negative previous selection means nothing was selected, and the new list keeps its
	        // default selection.
	        if (prevIdx >= 0) ScrollList.setSelected("roleStatusList", prevIdx);
	    }
	}

	public static int handleRenameInput() {
	    if (DialogUi.pollInputState() == 0) {
	        // Pending action 94 belongs to a CityRequest flow, so cancelling returns control to
	        // that flow's saved state instead of this panel.
	        if (CityRequest.pendingAction == 94) {
	            CityRequest.state = CityRequest.returnState;
	        } else {
	            state = 20;
	        }
	        return -1;
	    }
	    String text = BaseInput.getText(inputKeys[0]);
	    // An empty read keeps the last non-empty name, so inputValues[0] is not erased when the
	    // field is blank.
	    if (!text.equals("")) {
	        inputValues[0] = text;
	    }
	    // Form 3 keeps the text box on screen every frame. Other forms open it only when choice 0
	    // is confirmed.
	    if (BaseExt.getCurPatForm() == 3) {
	        inputValues[0] = BaseInput.getText(inputKeys[0], inputValues[0]);
	        BaseInput.showText(1, inputKeys[0], Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null), inputValues[0], 0, 3, 16, 0,
	                false);
	    }
	    renameChoice = MenuBuffer.getChoice(renameMenuKey);
	    if (MenuBuffer.getState(renameMenuKey, 3).endsWith("2")) {
	        if (renameChoice == 0) {
	            if (BaseExt.getCurPatForm() != 3) {
	                BaseInput.showText(inputKeys[0], Localizer.getText(1797, "di_\u6807\u9898\u65b0\u540d\u5b57", null), inputValues[0], 0, 3, 16,
	                        0, false);
	            }
	        } else if (renameChoice == 2) {
	            // In the pending-94 flow, the typed name is shown in a message and the pending
	            // action switches to 75, and nothing is sent here. Otherwise a rename request is
	            // sent with the text read this frame.
	            if (CityRequest.pendingAction == 94) {
	                TipDialog.showMessage(Localizer.getText(1821, "re_\u63d0\u793a\u57ce\u6c60\u8ba9\u8d24",
	                        new String[][]{{"\u57ce\u6c60\u540d", cityName}, {"\u541b\u4e3b\u540d", inputValues[0]}}), 0);
	                CityRequest.pendingAction = 75;
	            } else {
	                CityRequest.sendRename(targetCityId, cityName, 0L, text);
	            }
	            state = 20;
	            // The state always ends at 80 here, and renameSent records that a choice went
	            // through.
	            state = 80;
	            renameSent = true;
	        } else if (renameChoice == 1) {
	            if (CityRequest.pendingAction == 94) {
	                CityRequest.state = CityRequest.returnState;
	            } else {
	                state = 20;
	            }
	        }
	        // Input state is cleared after any confirmed choice so the same key is not handled
	        // twice.
	        BaseInput.clearState();
	    }
	    return -1;
	}

	public static void refreshTreasureList() {
	    ScrollList.clearItems("treasureList");
	    itemCounts = null;
	    byte type = selectedIndex;
	    // Type 5 and type 0 are special cases. Any other type lists the ids of type selectedIndex
	    // - 1.
	    if (type == 5) {
	        if ((itemCounts = ItemStore.getIdsByType(5)) != null) {
	            for (int i = 0; i < ItemStore.getIdsByType(5).length; i++) {
	                ScrollList.appendItemSize("treasureList", 60);
	            }
	        }
	    } else if (type == 0) {
	        if ((itemCounts = ItemStore.getItemIds()) != null) {
	            for (int i = 0; i < itemCounts.length; i++) {
	                ScrollList.appendItemSize("treasureList", 60);
	            }
	        }
	    } else if ((itemCounts = ItemStore.getIdsByType(type - 1)) != null) {
	        for (int i = 0; i < ItemStore.getIdsByType(selectedIndex - 1).length; i++) {
	            ScrollList.appendItemSize("treasureList", 60);
	        }
	    }
	    // After a confirmed discard the old selection is kept once, and the flag is reset.
	    // Otherwise the list jumps back to the top first.
	    if (!discardConfirmed) {
	        ScrollList.setSelected("treasureList", 0);
	    } else {
	        discardConfirmed = false;
	    }
	    byte current = selectedIndex;
	    if (current == 0) {
	        // The selection is clamped to the last row so treasureCount never points past the
	        // list. If itemCounts stays null, this throws.
	        if (treasureCount > itemCounts.length - 1)
	            ScrollList.setSelected("treasureList", itemCounts.length - 1);
	        else
	            ScrollList.setSelected("treasureList", treasureCount);
	    } else if (treasureCount > ItemStore.getIdsByType(current - 1).length - 1) {
	        ScrollList.setSelected("treasureList", ItemStore.getIdsByType(selectedIndex - 1).length - 1);
	    } else {
	        ScrollList.setSelected("treasureList", treasureCount);
	    }
	    if (getTreasureState() != 0) {
	        if (getTreasureState() == 1) {
	            sortMode = 0;
	        } else {
	            sortMode = 0;
	        }
	    }
	}

	public static int handleSubmenuState() {
	    int ret = -1;
	    if (infoState == 0) {
	        ret = handleMainState();
	    } else if (infoState != 0) {
	        switch (infoState) {
	            case 4:
	                // With exactly one id in the StateStore result, the build panel opens for the
	                // first fief without showing a list.
	                if (StateStore.getIdsWithValue().length == 1) {
	                    BuildPanel2.openBuildPanel();
	                    BuildPanel2.setSelectedRow(BuildPanel2.fiefIds[0]);
	                    GameFlow.setCurrentScene(12);
	                } else {
	                    // Result 0 closes the submenu, and result 1 opens the build panel for the
	                    // chosen row.
	                    switch (BuildPanel2.processCityListInput()) {
	                        case 0:
	                            ret = 0;
	                            break;
	                        case 1:
	                            BuildPanel2.openBuildPanel();
	                            BuildPanel2.setSelectedRow(BuildPanel2.fiefIds[BuildPanel2.selectedItem]);
	                            GameFlow.setCurrentScene(12);
	                            break;
	                    }
	                }
	                break;
	            case 2:
	                ret = handleTreasureState();
	                break;
	            case 6:
	                ret = handleState();
	                break;
	            case 1:
	                ret = TopListScreen.updateState();
	                break;
	        }
	    }
	    return ret;
	}

	public static void refreshExpelList() {
	    if (CityRequest.expelEntries == null) return;
	    ScrollList.removeList("expellist");
	    int itemH = BasePaint.getFontHeight() * 3;
	    // Rows are three font lines tall, but never less than 60 pixels.
	    rowHeight = (itemH < 60) ? 60 : itemH;
	
	    short[] box = {
	        (short)(DialogUi.dialogRect[0] + 5),
	        (short)(DialogUi.dialogRect[4] + 5),
	        (short)(DialogUi.dialogRect[2] - 30),
	        (short)(DialogUi.dialogRect[5] - 10)
	    };
	    int listH = ScrollList.addList("expellist", box);
	    // Rows are appended only when addList returns 0.
	    if (listH == 0) {
	        for (int i = 0; i < expelCount; i++) {
	            ScrollList.appendItemSize("expellist", rowHeight);
	        }
	    }
	    ScrollList.setSelected("expellist", 0);
	}

	public static int handleMainState() {
	    byte current = state;
	    if (current == 0) {
	        return handleItemList();
	    }
	    if (current == 11) {
	        if (BuildPanel2.pollDialog() == 0) {
	            return 0;
	        }
	    } else {
	        if (current == 102) {
	            return handleStatusMenu();
	        }
	        if (current == 103) {
	            int answer = BuildPanel2.pollDialog();
	            // Both answers 0 and 1 return to the status menu in state 102.
	            if (answer == 1 || answer == 0) {
	                state = 102;
	            }
	        } else if (current == 104 && DialogUi.pollIlluDialog() == 0) {
	            state = 0;
	        }
	    }
	    return -1;
	}
	
	public static void refreshResourceList() {
	    TipDialog.getItemHeight(8);
	    // The list starts below a header image whose height comes from resource 2474, and it
	    // shrinks by the same amount.
	    int offsetY = BaseRes.getResHeight(2474, 0);
	    ScrollList.removeList("resourcelist");
	    int itemH = BasePaint.getFontHeight() * 3;
	    rowHeight = (itemH < 60) ? 60 : itemH;
	
	    short[] box = {
	        (short)(DialogUi.dialogRect[0] + 5),
	        (short)(DialogUi.dialogRect[4] + offsetY + 10),
	        (short)(DialogUi.dialogRect[2] - 30),
	        (short)(DialogUi.dialogRect[5] - offsetY - 15)
	    };
	    ScrollList.addList("resourcelist", box);
	    if (resourceIds != null) {
	        // rowHeight must be set before rows are added, since each row takes its current value.
	        // The row count comes from cityScroll, not from resourceIds.length.
	        for (int i = 0; i < cityScroll; i++) {
	            ScrollList.appendItemSize("resourcelist", rowHeight);
	        }
	        ScrollList.setSelected("resourcelist", 0);
	    }
	}

	// detailMode: 0 = list focused, 1 and 2 = the two buttons
	public static int handleItemList() {
	    itemListIndex = ScrollList.getSelected("itemlists");
	    boolean scrolled = false;
	    int action = TipDialog.update();
	
	    if (action == 0) {
	        if (BaseInput.isPointerAction(1, itemBounds[0], itemBounds[1], itemBounds[2], itemBounds[3])) {
	            detailMode = 2;
	            TipDialog.beginPress(itemBounds[0], itemBounds[1], itemBounds[2], itemBounds[3]);
	        } else if(BaseInput.isSingleKeyPressed(262144)){
	            detailMode = 2;
	            TipDialog.markPress();
	        }
	        if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])
	            || BaseInput.isSingleKeyPressed(131072)) {
	            detailMode = 1;
	            TipDialog.markPress();
	        }
	
	        // Up (1) and down (2) move focus between the buttons but never below 0 or above 2. Key
	        // 65536 confirms the current focus. Key events are cleared afterwards so the scroll
	        // list below does not act on the same key.
	        if (detailMode != 0) {
	            if (BaseInput.isSingleKeyPressed(1)) {
	                if (detailMode != 0) detailMode--;
	            } else if (BaseInput.isSingleKeyPressed(65536)) {
	                scrolled = true;
	            } else if (BaseInput.isSingleKeyPressed(2)) {
	                if (detailMode != 2) detailMode++;
	            }
	            BaseInput.clearKeyEvent();
	        }
	
	        cityIndex = ScrollList.processInput("itemlists", 3);
	        // Values of 10000 and more mark a confirmed row, -100 and less a jump back to the list
	        if (ScrollList.getItemCount("itemlists") != 0) {
	            int sel = cityIndex;
	            // A result of 10000 or more confirms the row at result minus 10000 and moves focus
	            // to the list. For example, 10003 confirms row 3.
	            if (sel >= 10000) {
	                cityIndex = sel - 10000;
	                detailMode = 0;
	                scrolled   = true;
	            } else if (sel == ScrollList.getItemCount("itemlists")) {
	                sel = ScrollList.getItemCount("itemlists") - 1;
	                cityIndex = sel;
	                if (sel == ScrollList.getItemCount("itemlists") - 1) detailMode = 1;
	            } else if (sel == -1) {
	                cityIndex = 0;
	            } else if (sel <= -100) {
	                cityIndex  = -sel - 100;
	                detailMode = 0;
	            }
	        } else if (detailMode == 0) {
	            detailMode = 1;
	        }
	    }
	
	    // Action 2 from TipDialog.update counts as a confirm, just like a key or row confirm in
	    // this frame.
	    if (scrolled || action == 2) {
	        if (detailMode == 2) {
	            BaseInput.clearState();
	            return 0;
	        } else if (detailMode == 1) {
	            // When a response text exists for the current mode, it is shown first and the
	            // state waits in 104 for the dialog to close. Otherwise a use-item request is sent
	            // straight away.
	            if (DialogUi.responseTexts != null && DialogUi.responseTexts[mode] != null) {
	                // Mode 1 uses image 3674 and any other mode uses 3675.
	                DialogUi.showIlluDialog(DialogUi.responseTexts[mode], (short)(mode == 1 ? 3674 : 3675), null, 0);
	                state = 104;
	                return -1;
	            }
	            TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
	            DialogUi.sendUseItemRequest((byte)mode);
	        } else if (detailMode == 0) {
	            BaseInput.clearState();
	            state = 102;
	            buildStatusMenu();
	        }
	    }
	    return -1;
	}

	public static int getTreasureState() {
	    return pendingAction3;
	}

	public static int handleResourceList() {
	    // A zero input state closes the list before any input is processed.
	    if (DialogUi.pollInputState() == 0) {
	        return 0;
	    }
	    boolean confirmed = false;
	    int action = TipDialog.update();
	    if (action == 0) {
	        if (BaseInput.isPointerAction(1, resourceBackRect[0], resourceBackRect[1], resourceBackRect[2], resourceBackRect[3])) {
	            resourceFocus = 1;
	            // A press on the back rectangle returns immediately, so the release is handled
	            // through TipDialog in a later frame.
	            TipDialog.beginPress(resourceBackRect[0], resourceBackRect[1], resourceBackRect[2], resourceBackRect[3]);
	            return -1;
	        }
	        if (BaseInput.isSingleKeyPressed(262144)) {
	            resourceFocus = 1;
	            TipDialog.markPress();
	            return -1;
	        }
	        if (resourceFocus != 0) {
	            if (BaseInput.isSingleKeyPressed(1)) {
	                if (resourceFocus == 1) resourceFocus = 0;
	            } else if (BaseInput.isSingleKeyPressed(65536)) {
	                confirmed = true;
	            } else if (BaseInput.isSingleKeyPressed(2) && resourceFocus == 1) {
	                resourceFocus = 0;
	            }
	            BaseInput.clearKeyEvent();
	        }
	
	        // This follows the same result encoding as the item list. The difference is that a
	        // result of -1 selects row 1 here, where the item list selects row 0.
	        cityIndex = ScrollList.processInput("resourcelist", 3);
	        if (ScrollList.getItemCount("resourcelist") != 0) {
	            int sel = cityIndex;
	            if (sel >= 10000) {
	                cityIndex = sel - 10000;
	                resourceFocus = 0;
	                confirmed = true;
	            } else if (sel == ScrollList.getItemCount("resourcelist")) {
	                sel = ScrollList.getItemCount("resourcelist") - 1;
	                cityIndex = sel;
	                if (sel == ScrollList.getItemCount("resourcelist") - 1) resourceFocus = 1;
	            } else if (sel == -1) {
	                cityIndex = 1;
	            } else if (sel <= -100) {
	                cityIndex = -sel - 100;
	                resourceFocus = 0;
	            }
	        }
	    }
	    if (resourceBusy) {
	        TipDialog.showGlass();
	    }
	    // This reads the list's own selection, which may differ from cityIndex, and uses it to
	    // pick the resource to open.
	    selectedResource = ScrollList.getSelected("resourcelist");
	    if (confirmed || action == 2) {
	        if (resourceFocus == 1) {
	            BaseInput.clearState();
	            layoutInfo();
	            return 0;
	        }
	        if (resourceFocus == 0) {
	            long[] ids = ResourceTable.getResourceIds();
	            int idx = selectedResource;
	            // selectedResource must be a valid index into ResourceTable's id array, otherwise
	            // this throws.
	            ResourcePanel.open(ids[idx], idx);
	            ResourcePanel.openMode = 1;
	        }
	    }
	    return -1;
	}

	public static void drawResourceEntry(int idx, int itemXOffset, int itemYOffset, int itemWidth, int itemHeight) {
	    // If the page row lies beyond the loaded ids, the cities are reloaded first. The read
	    // below still throws if the reload does not cover the index.
	    if (cityIds.length <= pageIndex * pageSize + idx) {
	        loadCities();
	    }
	    // Rows are indexed by page. With pageSize 5, row 2 on page 1 reads cityIds[7].
	    long zCityNum = cityIds[pageIndex * pageSize + idx];
	    boolean highlighted = cursorRow == 0 && selectedResource == idx;
	
	    int t = RecordStore.getTier(zCityNum);
	    short gImgId = TipDialog.getIconOrDefault(RecordStore.getCityCode(t), 0);
	
	    int cellH = BaseRes.getResHeight(gImgId, 0);
	    int cellW = BaseRes.getResWidth(gImgId, 0);
	    int iconX = itemXOffset + 5;
	    BaseRes.drawPng(gImgId, iconX, itemYOffset + (itemHeight - cellH) / 2, 0);
	
	    // This simplifies to itemWidth - cellW - margin - 5, which is the width left after the
	    // icon.
	    int textWidth = itemXOffset - 5 + itemWidth - itemXOffset - cellW - margin;
	    int wordWidth = BasePaint.getStringWidth(RecordStore.getName(zCityNum) + "(" + RecordStore.getCityName(t) + "  "
	            + RecordStore.getKind(zCityNum) + "," + RecordStore.getRank(zCityNum) + ")");
	    String zWord = RecordStore.getName(zCityNum) + "(" + RecordStore.getCityName(t) + "  " + RecordStore.getKind(zCityNum) + ","
	            + RecordStore.getRank(zCityNum) + ")";
	    int fontHeight = BasePaint.getFontHeight();
	    // Three font lines share the row height, and the leftover is split into thirds. For
	    // example, a 60-pixel row with a 16-pixel font gives (60 - 48) / 3 = 4.
	    int lineGap = (itemHeight - BasePaint.getFontHeight() * 3) / 3;
	    int x = (itemHeight - cellWidth * 2) / 2;
	
	    // Text that fits is drawn on one line. Longer text is wrapped into a two-line box,
	    // narrowed by one digit width. The one-line form has a space after the comma, but the
	    // measured form does not.
	    if (textWidth >= wordWidth) {
	        TipDialog.drawColoredString(RecordStore.getName(zCityNum) + "(" + RecordStore.getCityName(t) + "  " + RecordStore.getKind(zCityNum)
	            + ", " + RecordStore.getRank(zCityNum) + ")",
	            iconX + cellW + margin,
	            itemYOffset + lineGap + BasePaint.getFontHeight(),
	            0,
	            highlighted ? 8321219 : DialogUi.paletteColors[2]);
	    } else if (textWidth < wordWidth) {
	        BasePaint.drawStringRect(zWord,
	            iconX + cellW + margin,
	            itemYOffset + x,
	            iconX + cellW + margin,
	            itemYOffset + x,
	            textWidth - BasePaint.getStringWidth("0"),
	            fontHeight * 2);
	    }
	}
	
	public static int getTreasureStateValue() {
	    return failState2;
	}

	public static int handleRoleTab() {
	    BuildPanel.updatePopupState();
	    BuildPanel.resetPopupList();
	    boolean escExit = false;
	    int action      = TipDialog.update();
	    if (action == 0) {
	        if (BaseInput.isPointerAction(1, buttonBounds2[0], buttonBounds2[1], buttonBounds2[2], buttonBounds2[3])) {
	            subState = 1;
	            TipDialog.beginPress(buttonBounds2[0], buttonBounds2[1], buttonBounds2[2], buttonBounds2[3]);
	        } else if (BaseInput.isSingleKeyPressed(262144) || DialogUi.getNoIndex() == 1) {
	            subState = 1;
	            BaseInput.clearState();
	            escExit = true;
	        } else {
	            if (subState != 0) {
	                if (BaseInput.isSingleKeyPressed(1)) {
	                    subState--;
	                    BaseInput.clearState();
	                } else if (BaseInput.isSingleKeyPressed(65536)) {
	                    BaseInput.clearState();
	                    escExit = true;
	                }
	            }
	            TagPanels.handleInput("role", 3);
	            int curTabIndex = TagPanels.getSelectedIndex("role");
	            // While the tab stays the same, its handler runs. Result 0 puts focus on the
	            // content and result 2 on the close button, and the fallback state is applied.
	            if (curTabIndex == roleIndex) {
	                switch (roleIndex) {
	                    case 0:
	                        switch (updateInfoPanel()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 1:
	                        switch (updateTrends()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 2:
	                        switch (pollRoleStatus()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 3:
	                        switch (handleTreasureInput()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                    case 4:
	                        switch (handleInput()) {
	                            case 0:
	                                subState = 0;
	                                break;
	                            case 2:
	                                subState = 1;
	                                setUseState(fallbackState, 1);
	                                break;
	                        }
	                        break;
	                }
	            } else {
	                // When the tab changes, the new tab's content is laid out, and no input is
	                // handled in that frame.
	                roleIndex = curTabIndex;
	                switch (curTabIndex) {
	                    case 0:
	                        layoutInfo();
	                        break;
	                    case 1:
	                        layoutTrends();
	                        break;
	                    case 2:
	                        ensureLoaded();
	                        break;
	                    case 3:
	                        DepotManager.open();
	                        break;
	                    case 4:
	                        DepotManager.open();
	                        DepotManager.openEquipTab();
	                        break;
	                }
	            }
	        }
	    }
	
	    if (action == 2 || escExit) {
	        // A confirm with subState 0 runs the current tab's action. With subState 1, the menu
	        // and command buffers are cleared and the panel closes.
	        switch (subState) {
	            case 0:
	                switch (roleIndex) {
	                    case 0:
	                        handleInfoTab();
	                        break;
	                    case 1:
	                        selectTrend();
	                        break;
	                    case 2:
	                        checkRoleStatus();
	                        break;
	                    case 3:
	                        handleActionType();
	                        break;
	                    case 4:
	                        handleStepType();
	                        break;
	                }
	                break;
	            case 1:
	                BaseInput.clearState();
	                MenuBuffer.clear();
	                CommandBuffer.clear();
	                return 0;
	        }
	    }
	    // The glass overlay is drawn only on the role status tab while a refresh is pending.
	    if (refreshFlag && roleIndex == 2) {
	        TipDialog.showGlass();
	    }
	    return -1;
	}

	public static void handleInfoTab() {
	    int sel = ScrollList.getSelected("info");
	    // Rows 3 to 5 have no action. Every row that opens a view sets currentPage to 2, except
	    // rows 1 and 2, which switch to scene 66.
	    if (sel == 0) {
	        currentPage = 2;
	        infoState   = 1;
	        TopListScreen.open();
	        DialogUi.busyFlag = true;
	    } else if (sel == 1) {
	        GameFlow.setCurrentScene(66);
	        BuildPanel.selectTab(0);
	        BuildPanel.setMode(0);
	    } else if (sel == 2) {
	        GameFlow.setCurrentScene(66);
	        BuildPanel.setMode(1);
	        BuildPanel.selectTab(0);
	        DialogUi.busyFlag = true;
	    } else if (sel == 6) {
	        currentPage = 2;
	        infoState   = 0;
	        enterState(1);
	        DialogUi.busyFlag = true;
	    } else if (sel == 7) {
	        currentPage = 2;
	        infoState   = 0;
	        enterState(2);
	        DialogUi.busyFlag = true;
	    } else if (sel == 8) {
	        currentPage = 2;
	        infoState   = 2;
	        openTreasureState();
	        DialogUi.busyFlag = true;
	    } else if (sel == 9) {
	        currentPage = 2;
	        infoState   = 4;
	        BuildPanel2.initItemList(0, 0);
	        DialogUi.busyFlag = true;
	    } else if (sel == 10) {
	        currentPage = 2;
	        infoState   = 6;
	        loadCities();
	        DialogUi.busyFlag = true;
	    }
	}

	public static void closePanel() {
	    resetLists();
	    clearSelection();
	    currentPage = 0;
	    DialogUi.setBusy(false);
	}

	public static int handleTreasureState() {
	    byte current = state;
	    if (current == 2) {
	        return ResourcePanel.update();
	    }
	    if (current == 3) {
	        int answer = TipDialog.pollConfirm();
	        if (answer == 0) {
	            // The discard uses selectedResource from the resource list, so that list must
	            // still hold its selection. ownedResourceCount drops by one for each confirmed
	            // discard.
	            ResourcePanel.discard(ResourceTable.getResourceIds()[selectedResource]);
	            TipDialog.showNotice(Localizer.getText(651, "di_\u63d0\u793a\u653e\u5f03\u8d44\u6e90", null));
	            ownedResourceCount--;
	            return 0;
	        }
	        // A cancel goes back to state 2, and any other answer waits in state 3.
	        if (answer == 1) {
	            state = 2;
	        }
	    } else if (current == 5) {
	        return ResourcePanel.update();
	    }
	    return -1;
	}
}
