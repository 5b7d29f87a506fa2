package app.ui;

import app.data.CityTypes;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.SaveData;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;

//所有界面都在一个类里
public class ClanBrotherData {
    public static String[][] nameTable;
    public static boolean tertiaryRequested;   // 第5页数据已请求
    public static String inputText;
    public static byte applyState;             // 当前绘制界面
    public static byte bondRow;
    public static String statusText;
    public static long[] brotherIds;           // 当前列表的id
    public static boolean listRequested;       // 列表页数据已请求
    public static byte tabIndex;
    public static byte relationType;           // 社交类型
    public static byte pagerIndex;
    public static byte pagerCount;
    public static short[] infoBounds;
    public static byte[] cityRace;             // 城市种族
    public static byte subState;               // 子状态
    public static String[] cityNames;          // 势力名称
    public static boolean busy;                // 操作进行中
    public static short[] cityX;               // 城市坐标x
    public static short[] cityY;               // 城市坐标y
    public static byte delState;               // 删除状态 0-列表 1-菜单
    public static byte phase;
    public static int actionMode;
    public static byte[] cityBonusType;        // 城市加成类型
    public static byte selectKind;
    public static byte[] cityBonusValue;       // 城市加成百分比
    public static short[] barBounds;
    public static short[] panelRect;
    public static byte currentMode;            // 1-焦点在菜单
    public static short[] btnRect;             // 按钮区域
    public static byte cityIndex;              // 选中城市
    public static int confirmChoice;           // 0-确认 1-返回
    public static boolean brotherRequesting;   // 是否正在请求数据
    public static int lastIndex;               // 主菜单当前页
    public static int[] fiefCount;
    public static short[] cellBounds;
    public static String cancelText;
    public static int[] fiefLimit;
    public static byte defaultRole;
    public static boolean secondaryRequested;  // 第4页数据已请求
    public static byte blinkState;
    public static String socialState;
    public static long[][] bondTable;
    public static byte lastCode;
    public static byte pendingId;
    public static String[] cityNotes;          // 势力备注
    public static byte manaIndex;
    public static boolean applyFlag;
    public static byte confirmState;           // 0-列表 1-菜单
    public static long[][] bondValues;
    public static final int screenWidth = BaseUtil.getScreenW();//屏幕宽度
    public static final int screenHeight = BaseUtil.getScreenH();//屏幕高度
    public static final int fontHeight = BasePaint.getFontHeight();
    /**
     * rowHeight scales with screen width, e.g. 240 px wide gives 5 and 480 px gives 10.
     */
    public static int rowHeight = ClanBrotherData.screenWidth * 5 / 240;
    public static int listBottom;
    public static String label;
    public static String chatInput;            // 聊天输入
    public static long lastRequestTime;

    /**
     * Resetting lastIndex to -1 makes the next main-menu frame see a page change, so the chosen
     * page is loaded or initialised.
     */
    public static void selectMaimenu(int index) {
        lastIndex = -1;
        TagPanels.selectItem("maimenu", index);
    }

    public static int handleChatInput() {
        // A result of 0 from checkOpen closes the chat menu, and the method returns 0 as if
        // cancelled.
        if (DialogUi.checkOpen() == 0) {
            MenuBuffer.removeMenu("chat", true);
            return 0;
        }
        String text = BaseInput.getText("chat");
        // Only a non-empty text that differs from the stored one replaces chatInput and marks the
        // dialog busy.
        if (!text.equals("") && !text.equals(chatInput)) {
            chatInput = text;
            DialogUi.busyFlag = true;
        }
        // On platform form 3 the input box is redrawn every frame, so item 0 below does not open
        // it again.
        if (BaseExt.getCurPatForm() == 3) {
            chatInput = BaseInput.getText("chat", chatInput);
            BaseInput.showText(1, "chat", Localizer.getText(170, "di_\u5185\u5bb9", null), chatInput, 0, 0, 100, 0, false);
        }
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.cancelTip();
            MenuBuffer.setSelected("chat", 1);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.cancelTip();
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
     * States not listed here draw nothing; state 8 draws only when getMenuId() is 1.
     */
    public static void dispatchMenuState() {
        byte state = applyState;
        if (state == 0) {
            drawMainMenu();
        } else if (state == 2) {
            drawSharedReport();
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

    public static int handleMainMenuInput() {
        int state = TipDialog.pollState();
        int confirmed;
        if (state == 0) {
            int prevIndex = lastIndex;
            TagPanels.run("maimenu", 3);
            int selected = TagPanels.getSelected("maimenu");
            lastIndex = selected;
            // 已有数据时按切换页处理
            if (selected >= 0 && SaveData.hasData(selected)) {
                prevIndex = -1;
            }
            short[] rect = btnRect;
            // The hit area uses rect[2] for both width and height, so the button is treated as a
            // square of that side.
            if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[2])) {
                confirmChoice = 1;
                short[] flash = btnRect;
                TipDialog.flashButton(flash[0], flash[1], flash[2], flash[2]);
                confirmed = 0;
            } else if (!BaseInput.isSingleKeyPressed(262144) && TipPanel.pollCommand() != 0) {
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
                // Same page as last frame: refresh if the save data asks for it, then pass input
                // to that page's handler.
                if (prevIndex == index) {
                    int result;
                    if (index < 2) {
                        if (SaveData.needsRefresh(index)) {
                            loadPage(lastIndex);
                            setPageMode(0);
                        }
                        result = handleListPageInput();
                    } else if (index == 2) {
                        if (SaveData.needsRefresh(2)) {
                            LoadingState.start(1);
                            loadPage(lastIndex);
                            setPageMode(0);
                        }
                        result = handleListPageInput();
                    } else if (index == 3) {
                        if (SaveData.needsRefresh(3)) {
                            loadPage(lastIndex);
                            setPageMode(0);
                        }
                        result = handleSecondaryPageInput();
                    } else if (index == 4) {
                        if (SaveData.needsRefresh(4)) {
                            loadPage(lastIndex);
                            setPageMode(0);
                        }
                        result = handleTertiaryPageInput();
                    } else if (index == 5) {
                        if (SaveData.needsRefresh(5)) {
                            loadPage(lastIndex);
                            setPageMode(0);
                        }
                        result = handleListPageInput();
                    } else {
                        result = -1;
                    }
                    // Only a non-negative page result overwrites confirmChoice; -1 means the page
                    // made no choice this frame.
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
                            loadPage(lastIndex);
                            setPageMode(0);
                            listRequested = true;
                        }
                        initListPage();
                    } else if (page == 3) {
                        // Page 3 also requires the request state to be -1, so a second load is not
                        // started while one is outstanding.
                        if (ids == null && SaveData.getRequestState() == -1) {
                            LoadingState.start(1);
                            loadPage(lastIndex);
                            setPageMode(0);
                            secondaryRequested = true;
                        }
                        initSecondaryPage();
                    } else if (page == 4) {
                        if (ids == null) {
                            LoadingState.start(1);
                            loadPage(lastIndex);
                            setPageMode(0);
                            tertiaryRequested = true;
                        }
                        initTertiaryPage();
                    } else if (page == 5) {
                        if (ids == null) {
                            LoadingState.start(1);
                            loadPage(lastIndex);
                            setPageMode(0);
                            listRequested = true;
                        }
                        initListPage();
                    }
                }
            } else {
                confirmChoice = 1;
                TipDialog.cancelTip();
                BaseInput.clearState();
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // Either a dialog result of 2 or a confirm key this frame applies confirmChoice: 0
        // confirms the current page, 1 clears all saved data and the id list and leaves with 0.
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
                SaveData.clear();
                brotherIds = null;
                return 0;
            }
        }
        return -1;
    }

    /**
     * manaIndex is reset to -1 in the same way before the item is selected.
     */
    public static void selectShimenMana(int index) {
        manaIndex = -1;
        TagPanels.selectItem("shimenMana", index);
    }

    public static int handleApplyManaInput() {
        int state = TipDialog.pollState();
        if (state == 0) {
            if (confirmState == 1) {
                byte selected = MenuBuffer.getSelected("applymana");
                // With focus on the menu and item 0 selected, key 1 moves focus back to the list.
                if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && selected == 0) {
                    confirmState = 0;
                    BaseInput.clearState();
                }
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                confirmState = 1;
                TipDialog.cancelTip();
                MenuBuffer.setSelected("applymana", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                confirmState = 1;
                TipDialog.cancelTip();
                MenuBuffer.setSelected("applymana", MenuBuffer.getNextSlot("applymana") - 1);
                BaseInput.clearState();
            }
            // The menu runs in mode 3 when it has focus and 2 otherwise; the list below gets the
            // opposite mode.
            String result = MenuBuffer.runMenu("applymana", confirmState == 1 ? 3 : 2);
            if (result.endsWith("2")) {
                state = 2;
            } else if (result.endsWith("1")) {
                confirmState = 1;
                return -1;
            }
            int scroll = ScrollList.processInput("applymana", confirmState != 0 ? 2 : 3);
            // Scroll results: an empty list or a value equal to the count moves focus to the menu,
            // -100 or less returns it to the list, and 10000 or more activates the selected row.
            if (ScrollList.getCount("applymana") <= 0 && confirmState == 0) {
                confirmState = 1;
            } else if (scroll == ScrollList.getCount("applymana") && confirmState == 0) {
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
            // Nothing is acted on until bondTable and its first row exist; bondRow is reset to 0
            // before the row is indexed.
            if (bondTable != null && bondTable[0] != null) {
                byte confirm = confirmState;
                if (confirm == 0) {
                    int selected = ScrollList.getSelected("applymana");
                    long[][] table = bondTable;
                    if (table[bondRow].length > 0) {
                        bondRow = 0;
                        pendingId = 17;
                        lastCode = 2;
                        // The selected list index is used directly as an index into row 0, so it
                        // must be below that row's length.
                        requestTudi(table[0][selected], null);
                        TipDialog.showWaiting(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                        resetAndRefresh(1);
                    }
                } else if (confirm == 1) {
                    byte selected = MenuBuffer.getSelected("applymana");
                    if (selected == 1) {
                        MenuBuffer.removeMenu("applymana", true);
                        ScrollList.reset("applymana");
                        return 0;
                    }
                    if (selected == 0) {
                        bondRow = 0;
                        pendingId = 17;
                        // The delete-all confirmation is offered only when row 0 has entries;
                        // otherwise a message says there is nothing to delete.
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

    public static void drawTitleInputPanel() {
        DialogUi.drawPanel((short) 8852);
        MenuBuffer.addItem("findKing", true);
        String title = Localizer.getText(1069, "di_\u6807\u9898\u8f93\u5165\u541b\u4e3b", null);
        short[] rect = DialogUi.dialogRect;
        TipDialog.drawText(title, rect[0] + 10, rect[4] + 50 - BasePaint.getFontHeight() - 10, 0, 3381657);
        // 绘制输入内容
        String text = label;
        // On platform form 3 a cursor is appended to the text, so the text is drawn even when the
        // label is empty.
        if (BaseExt.getCurPatForm() == 3) {
            text = text + TipPanel.cursorText();
        }
        if (!text.equals("")) {
            short[] box = DialogUi.dialogRect;
            // The text is limited to three quarters of the dialog width minus 20 px.
            TipDialog.drawTextInWidth(text, box[0] + 10 + 10, box[4] + 50 + (TipDialog.itemHeight(11) - BasePaint.getFontHeight()) / 2,
                    DialogUi.dialogRect[2] * 3 / 4 - 20, 16383799);
        }
    }

    public static int handleTudiInput() {
        int state = TipDialog.pollState();
        if (state == 0) {
            if (confirmState == 1 && BaseInput.isSingleKeyPressed(1)) {
                confirmState = 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                confirmState = 1;
                TipDialog.cancelTip();
                MenuBuffer.setSelected("tudiMa", MenuBuffer.getNextSlot("tudiMa") - 1);
                BaseInput.clearState();
            }
            String result = MenuBuffer.runMenu("tudiMa", confirmState == 1 ? 3 : 2);
            if (result.endsWith("2")) {
                state = 2;
            } else if (result.endsWith("1")) {
                confirmState = 1;
            }
            // Same focus rules as the apply list: the count or more passes focus to the menu, -100
            // or less returns to the list, and 10000 or more activates.
            int scroll = ScrollList.processInput("tudiMa", confirmState != 0 ? 2 : 3);
            if (ScrollList.getCount("tudiMa") <= 0 && confirmState == 0) {
                confirmState = 1;
            } else if (scroll == ScrollList.getCount("tudiMa") && confirmState == 0) {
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
                // The id comes from brotherIds at the selected index, so brotherIds must match the
                // list shown.
                requestTudi(brotherIds[selected], null);
                TipDialog.showWaiting(Localizer.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", null));
                showTudiInfo(0);
            } else if (confirm == 1) {
                MenuBuffer.removeMenu("tudiMa", true);
                ScrollList.reset("tudiMa");
                return 0;
            }
        }
        return -1;
    }

    /**
     * Modes not listed draw nothing. Modes 4, 9, 16 and 17 draw without the common page frame.
     */
    public static void dispatchActionMode() {
        int mode = actionMode;
        if (mode == 0) {
            drawPageFrame();
        } else if (mode == 1) {
            drawPageFrame();
            drawCityList();
        } else if (mode == 2) {
            drawPageFrame();
            KingPanel.drawInfo();
        } else if (mode == 3) {
            drawPageFrame();
            BuildPanel2.drawSelectPanel();
        } else if (mode == 4) {
            KingPanel.drawDetail();
        } else if (mode == 11) {
            drawPageFrame();
            TipDialog.drawTip();
        } else if (mode == 5) {
            drawPageFrame();
            TipDialog.drawTip();
        } else if (mode == 14) {
            drawPageFrame();
            TipDialog.drawTip();
        } else if (mode == 13) {
            drawPageFrame();
            TipDialog.drawTip();
        } else if (mode == 7) {
            drawPageFrame();
            TipDialog.drawTip();
        } else if (mode == 10) {
            drawPageFrame();
            drawMainMenu();
        } else if (mode == 9) {
            drawFullPage();
        } else if (mode == 15) {
            drawPageFrame();
            DialogUi.drawBackground(0, 30, 0, 0, screenWidth, screenHeight);
            TipDialog.drawTip();
        } else if (mode == 16) {
            ActionDispatcher.draw();
        } else if (mode == 17) {
            ManaPanel.draw();
        } else if (mode == 18) {
            drawPageFrame();
            ManaPanel.draw();
        }
    }

    public static int handleRelDeleteInput() {
        if (DialogUi.checkOpen() == 0) {
            return 0;
        }
        // Relations are refreshed whenever save data exists for the current relation type.
        if (SaveData.hasData(relationType)) {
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
                TipDialog.cancelTip();
                MenuBuffer.setSelected("reldel", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                delState = 1;
                TipDialog.cancelTip();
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
            // With an empty list and focus on the list, all scroll results are ignored and focus
            // stays where it is.
            if (ScrollList.getCount("reldel") > 0 || delState != 0) {
                if (scroll == ScrollList.getCount("reldel") && delState == 0) {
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
                // The names are indexed by relationType. Slots 3 and 4 are empty strings, and any
                // type above 5 is out of range.
                String[] types = {Localizer.getText(1041, "di_\u597d\u53cb", null), Localizer.getText(1042, "di_\u964c\u751f\u4eba", null),
                        Localizer.getText(1043, "di_\u4ec7\u4eba", null), "", "", Localizer.getText(3085, "di_\u9ed1\u540d\u5355", null)};
                String[][] params = new String[2][];
                String[] typeRow = new String[2];
                typeRow[0] = "\u793e\u4ea4\u7c7b\u578b";
                byte type = relationType;
                typeRow[1] = types[type];
                params[0] = typeRow;
                // The name is looked up by the id at the selected row of the delete list.
                params[1] = new String[]{"\u541b\u4e3b\u540d", SaveData.getName(type, brotherIds[selected])};
                TipDialog.showConfirm(Localizer.getText(1082, "re_\u5220\u9664\u793e\u4ea4", params), 0);
            } else if (del == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static void drawCityList() {
        DialogUi.drawPanel((short) 8278);
        short[] area = ScrollList.getBounds("citylist");
        short left = area[0];
        short top = area[1];
        short areaW = area[2];
        short areaH = area[3];
        MenuBuffer.drawMenu("king_citylist", currentMode == 1, false);
        DialogUi.drawPager(DialogUi.dialogRect[0] + TipDialog.itemWidth(40) + (DialogUi.dialogRect[2] - TipDialog.itemWidth(40) * 4) / 3 + TipDialog.itemWidth(40) / 2,
                DialogUi.titleY + (TipDialog.itemHeight(40) - DialogUi.pagerHeight()) / 2, pagerIndex, pagerCount);
        if (ScrollList.getCount("citylist") > 0 && !brotherRequesting) {
            // 有滚动条时留出宽度
            int width = areaW + (ScrollList.drawScrollBar("citylist", left + areaW, top, areaH) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(left, top, width, areaH);
            short scroll = area[4];
            // Row height is the total content height divided by the row count, minus 3. For
            // example, 300 over 5 rows gives 57, and with a 12 px font the gap between the three
            // text lines is (57-36)/4 = 5.
            int itemH = area[5] / ScrollList.getCount("citylist") - 3;
            int offsetY = top - scroll;
            int gap = (itemH - fontHeight * 3) / 4;
            for (int i = 0; i < ScrollList.getCount("citylist"); i++) {
                int itemY = ScrollList.getItemY("citylist", i);
                int visibleY = itemY - scroll;
                // Only rows that overlap the visible band from 0 to listBottom are drawn.
                if (visibleY < listBottom && visibleY + itemH > 0) {
                    // A row is highlighted only while focus is on the list (currentMode 0).
                    boolean selected = cityIndex == i && currentMode == 0;
                    int drawY = itemY + offsetY;
                    TipDialog.drawBox(5, left, drawY, width, itemH);
                    short icon = TipDialog.loadImage(CityTypes.raceIcon(cityRace[i]), 0);
                    int resWidth = BaseRes.getResWidth(icon, 0);
                    BaseRes.drawPng(icon, left + 5, drawY + (itemH - BaseRes.getResHeight(icon, 0)) / 2, 0);
                    // Only the first character of the race name is shown, so the name must not be
                    // empty.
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
                        // The highlight box is drawn 2 px outside the row on each side.
                        drawY -= 2;
                        TipDialog.drawBox(3, left - 2, drawY, width + 4, itemH + 4);
                    }
                }
            }
            // The caller's clip is restored so later drawing is not cut to the list area.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] rect = DialogUi.dialogRect;
            TipDialog.drawBox(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);
            // While a request is pending, the "requesting" text is shown in place of the
            // empty-list text.
            TipDialog.drawStyledText(brotherRequesting ? Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null)
                    : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), left + 5, top + 10, 8321219, 0, 0);
        }
    }

    /**
     * Returns 0 when the sub-screen is finished and -1 to stay. States 8 and 9 return the dialog's
     * own result.
     */
    public static int handleSubState() {
        byte state = subState;
        if (state == 0) {
            return handleRelDeleteInput();
        }
        if (state == 2) {
            // 是否确认删除
            int answer = TipDialog.pollConfirm();
            // Answer 0 sends the delete for the selected row, and answer 1 only goes back to the
            // list; other values keep waiting.
            if (answer == 0) {
                subState = 0;
                sendRelationAction(brotherIds[ScrollList.getSelected("reldel")], null, 1, relationType);
                TipDialog.showWaiting(Localizer.getText(1080, "di_\u8054\u7f51\u5220\u9664\u8bf7\u6c42", null));
            } else if (answer == 1) {
                subState = 0;
            }
        } else if (state == 4) {
            // State 4 ends only once no pending items remain.
            if (getPendingCount() == 0) {
                return 0;
            }
        } else if (state == 6) {
            int menu = getMenuId();
            if (menu == 0) {
                int input = checkSearchInput();
                if (input == 0) {
                    return 0;
                }
                if (input == 1) {
                    // An empty name and the player's own name are rejected before any request.
                    // Entering the player's own name also resets phase.
                    if (getKingInput().equals("")) {
                        TipDialog.showMessage(Localizer.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", null));
                    } else if (getKingInput().equals(PlayerData.getPlayerName())) {
                        TipDialog.showMessage(Localizer.getText(1081, "di_\u63d0\u793a\u4e0d\u80fd\u53cb\u5df1", null));
                        phase = 0;
                    } else {
                        busy = true;
                        // Searching by name passes -1 as the id.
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
}
