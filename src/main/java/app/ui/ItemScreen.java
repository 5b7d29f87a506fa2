/*
 * Runs a three-tab activity panel: onLoad reads a title, item ids, friend ids and name/description
 * pairs from a data stream, then init lays out the tab buttons, builds the item list and enters
 * mode 1. draw and makeInput both branch on the shared static mode, so the list, item detail,
 * friend view, growth detail and dialog states each have their own draw and input routine. In the
 * list, a tab change sets needRefresh and handleSelect rebuilds the shared list for the new tab;
 * selecting a row opens an item detail page, a friend profile or a growth detail page. Item
 * actions go through doItemAction, which switches game state by the item's flag, and each item's
 * "do not show again" choice is kept in HiddenPageStore so that later selections can skip the
 * detail page.
 */
package app.ui;

import app.store.MenuBuffer;

import app.store.CommandBuffer;

import app.store.TagPanels;

import app.store.VerticalScrollCache;
import app.GameFlow;
import app.data.ItemTable;
import app.data.Localizer;
import app.data.MapData;
import app.data.PlayerData;
import app.data.StateStore;
import app.net.PacketBuffer;
import app.ui2.ActivityModule;
import app.ui2.CityScreen;
import app.ui2.DepotManager;
import app.ui2.ProfilePage;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.ScrollList;

/**
 * 活动列表界面，含道具、好友、成长三个页签。
 * mode: 1=列表 2=道具详情 3=好友界面 4=成长详情 5=提示框(确认后刷新) 6=等待刷新。
 */
public class ItemScreen {
    // ---- 菜单 / 列表键 ----
    public static String MK_COM_LIST = "comlistbanyou";
    /**
     * Keys shared with MenuBuffer, ScrollList and VerticalScrollCache. All three tabs reuse
     * MK_INFO_LIST for their rows and MK_COM_LIST for their buttons, so every list-construct
     * method removes the old list before adding a new one.
     */
    public static String MK_INFO_LIST = "listbanyou";
    public static String MK_COM_DETAIL = "comcandodetail";
    public static String MK_INFO_DETAIL = "infocandodetail";
    public static String MK_COM_GROW = "comgrowup";
    public static String MK_INFO_GROW = "infogrowup";

    // ---- 资源 ----
    public static String R_BG = "banyoubakimage";
    /**
     * Resource ids passed to BaseRes for sizing and drawing. The check-box pair is drawn at the
     * same spot, with R_CHECK_ON painted over R_CHECK_OFF only when the box is ticked.
     */
    private static final int R_ICON_PACK = 3820;             // 标题框图标
    private static final int R_ARROW_RIGHT = 3789;           // 页签按钮
    private static final int R_TAB_PACK = 3788;              // 道具图标底框
    private static final int R_PICO_DEFAULT = 3814;          // 默认道具图标
    private static final int R_CHECK_ON = 1657;              // 勾选
    private static final int R_CHECK_OFF = 1656;             // 未勾选
    private static final int R_PAGE_L = 3792;
    private static final int R_PAGE_M = 3794;
    private static final int R_PAGE_R = 3790;

    // ---- 三个页签按钮位置 {x, y, w, h} ----
    public static short[] tabPrev;
    /**
     * Filled by init as {x, y, w, h}. Each rect is used both as the pointer hit area in
     * itemList_input and as the draw position of the matching page image in itemList_draw.
     */
    public static short[] tabMid;
    public static short[] tabNext;

    // ---- 数据 ----
    public static String panelTitle;
    /**
     * One data array per tab: itemIds for tab 0, banyouIds for tab 1, and itemNames with itemDescs
     * (same length, read in pairs) for tab 2. onLoad replaces all of them.
     */
    public static short[] itemIds;
    public static long[] banyouIds;
    public static String[] itemNames;
    public static String[] itemDescs;

    // ---- 状态变量 ----
    public static byte mode;

    /**
     * 0 is the item tab, 1 the friend tab and 2 the growth tab, as itemList_draw and handleSelect
     * branch on it. Key input keeps it in the range 0 to 2.
     */
    public static int tabIndex;
    /**
     * Set by any tab change and cleared by handleSelect once it has rebuilt the list for the
     * current tab.
     */
    public static boolean needRefresh;
    // 好友数据尚未返回时置位，数据到达后构造好友列表
    public static boolean needBanList;
    /**
     * Copied from ScrollList after each list input, and used as an index into the current tab's
     * array by the detail pages, so it must stay valid for that array.
     */
    public static int selectedIdx;

    // 详情页焦点：1 为菜单，0 为文本区
    public static int detailStatus;

    // 详情页“不再显示”是否勾选
    public static boolean statusIsCheck;

    /**
     * Menu selection on the item detail page: 0 is the check box, 1 the item action, 2 the link
     * page, 3 back (see detailInfo_input).
     */
    public static int detailSel;
    /**
     * One entry per friend row, written by drawBanItem: 1 when the id was found in the second
     * friend group, 0 when found in the first. constructBanList reallocates it for every rebuild.
     */
    public static byte[] banyouList;
    // 列表焦点：1 为列表，2 为菜单
    public static int listState;

    // 成长详情页焦点与菜单选择
    public static int growStatus;
    public static int growSel;

    // 详情内部分支：1 为详情，2 为链接页
    public static byte subMode;

    // ---- 布局 ----
    public static int MASTER_W;
    /**
     * Content size and position are set by initLayout from the screen size and layout mode;
     * showMessage uses content_size_w as the dialog width.
     */
    public static int content_size_w;
    public static int content_size_h;
    public static int content_pos_y;
    public static int MENU_W;
    public static int tabHeight;
    /**
     * Height of the list area, set by init; the construct methods use listHeight - 5 as the list
     * rect height.
     */
    public static int listHeight;
    /**
     * {x, y, w, h} of the list area, replaced by whichever construct method ran last.
     * itemList_draw clips rows to it and drawItem clips wrapped names to its bottom edge.
     */
    public static short[] listRect;
    /**
     * textAreaHeight is the box height for a detail text and contentHeight the measured height of
     * that text; comparing the two decides whether the text can take focus and scroll.
     */
    public static int textAreaHeight;
    public static int contentHeight;

    // ================================================================
    // 道具功能分发
    // ================================================================
    public static void doItemAction(short id) {
        if (ItemTable.getFlag(id) == 1) {
            MainScreen.openPanel(4);
        } else if (ItemTable.getFlag(id) == 2) {
            GameFlow.setState(15);
            WorldMapScreen.init();
            WorldMapScreen.mode = 0;
            // Opens the world map in mode 0 at the tile holding the player's first city position.
            WorldMapScreen.open(1, MapData.toTileX(PlayerData.getCityPosition(0)), MapData.toTileY(PlayerData.getCityPosition(0)));
        } else if (ItemTable.getFlag(id) == 3) {
            CityScreen.open(StateStore.fiefIdAt(0));
            CityScreen.open(0);
        } else if (ItemTable.getFlag(id) == 4) {
            GameFlow.setState(15);
            WorldMapScreen.openCity(StateStore.fiefIdAt(0));
        } else if (ItemTable.getFlag(id) == 5) {
            GameFlow.setState(8);
            ArmyScreen2.initCountry();
        } else if (ItemTable.getFlag(id) == 6) {
            CityScreen.open(StateStore.fiefIdAt(0));
            CityScreen.open(0);
            CityTabs.setTab(0);
            CityTabs.setPage(1);
            TipDialog.setMessage(Localizer.getText(51, "", null));
        } else if (ItemTable.getFlag(id) == 7) {
            ActivityModule.open();
        } else if (ItemTable.getFlag(id) == 8) {
            // With no camera focus target on platform form 3, the camera moves to the first owned
            // city; tile coordinates are multiplied by 64 to get pixels, so tile x 3 gives pixel x
            // 192. Otherwise city page 2 opens.
            if (GameScreen.focusTarget == null && BaseExt.getCurPatForm() == 3) {
                GameScreen.moveCamera(MapData.toTileX(MapData.getOwnedCities()[0]) * 64, MapData.toTileY(MapData.getOwnedCities()[0]) * 64);
                showMessage((byte) 1, Localizer.getText(1463, "", null));
            } else {
                CityScreen.open(2);
            }
        } else if (ItemTable.getFlag(id) == 9) {
            GameFlow.setState(12);
            BuildPanel2.setCurrentCity(StateStore.fiefIdAt(0));
            BuildPanel2.openBuildPanel();
            TagPanels.selectItem("fTab", 4);
        } else if (ItemTable.getFlag(id) == 10) {
            // The caller's state is saved before the depot opens, so closing the depot can return
            // to it.
            GameFlow.setReturnState(GameFlow.getState());
            DepotManager.open();
            GameFlow.setState(80);
        } else {
            if (ItemTable.getFlag(id) == 11) {
                // 查找一支任务未结束的军队
                long[] armyIds = PlayerData.getArmyIds();
                int i = 0;
                boolean found;
                while (true) {
                    if (i >= armyIds.length) {
                        found = false;
                        i = 0;
                        break;
                    }
                    if (PlayerData.getTaskId(PlayerData.getArmy(armyIds[i])) != -1L
                            && PlayerData.getTaskState(PlayerData.getArmy(armyIds[i]), PlayerData.getTask(PlayerData.getTaskId(PlayerData.getArmy(armyIds[i])))) != 2
                            && PlayerData.getTaskState(PlayerData.getArmy(armyIds[i]), PlayerData.getTask(PlayerData.getTaskId(PlayerData.getArmy(armyIds[i])))) != 3) {
                        found = true;
                        break;
                    }
                    i++;
                }
                if (found) {
                    // Shows the found army's task on the army screen at tab 3, sub tab 3, and
                    // saves the current state as the return state before setting the march screen
                    // step.
                    MarchScreen.setVisible(false);
                    CityScreen.open(StateStore.fiefIdAt(0));
                    CityScreen.open(0);
                    ArmyScreen.reset();
                    ArmyScreen.task = PlayerData.getTask(PlayerData.getTaskId(PlayerData.getArmy(armyIds[i])));
                    ArmyScreen.tab = 3;
                    ArmyScreen.subTab = 3;
                    ArmyScreen.refresh();
                    GameFlow.setReturnState(GameFlow.getState());
                    MarchScreen.state = 8;
                    MarchScreen.step = 1;
                    return;
                }
                showMessage((byte) 0, Localizer.getText(52, "", null));
                return;
            }
            if (ItemTable.getFlag(id) == 12) {
                HelpScreen.open(1, 0);
                HelpScreen.setTab(0);
                // The record store name joins server name, account name and role id, so each role
                // on each server has its own store. Record 2 is overwritten with a single zero
                // byte between openRms and closeRms.
                String rmsName = "LightIcon" + LoginScreen.serverName + LoginScreen.accountName + PlayerData.getRoleId();
                byte[] record = {0};
                BaseIO.openRms(rmsName);
                BaseIO.setRecord(rmsName, 2, record);
                BaseIO.closeRms(rmsName);
                HelpScreen.init();
                // The current state is saved as the return state before switching to state 60, so
                // the help screen can go back to it.
                GameFlow.setReturnState(GameFlow.getState());
                GameFlow.setState(60);
            } else if (ItemTable.getFlag(id) == 13) {
                GameFlow.setState(15);
                WorldMapScreen.mode = 1;
                WorldMapScreen.init();
                WorldMapScreen.open(0, MapData.toTileX(PlayerData.getCityPosition(0)), MapData.toTileY(PlayerData.getCityPosition(0)));
            } else if (ItemTable.getFlag(id) == 14) {
                GameFlow.setState(8);
                ArmyScreen2.initCountry();
                TagPanels.selectItem("country", 3);
            } else if (ItemTable.getFlag(id) == 15) {
                GameFlow.setState(81);
                ProfilePage.openSelf();
            } else if (ItemTable.getFlag(id) == 16) {
                GameFlow.setState(66);
                EventScreen.setPage(1);
                EventScreen.setTab(3);
            }
        }
    }

    // ================================================================
    // 绘制
    // ================================================================
    public static void draw() {
        // Modes 5 and 6 both draw only the dialog. When overlayVisible is set the dialog is drawn
        // again on top, whatever the mode.
        byte curMode = mode;
        if (curMode == 1) {
            itemList_draw();
        } else if (curMode == 2) {
            detail_draw();
        } else if (curMode == 3) {
            friend_draw();
        } else if (curMode == 4) {
            drawNameList();
        } else if (curMode == 5) {
            TipDialog.drawDialog();
        } else if (curMode == 6) {
            TipDialog.drawDialog();
        }
        if (TipDialog.overlayVisible) {
            TipDialog.drawDialog();
        }
    }

    public static void itemList_draw() {
        // Drawing order matters: panel, menu, title box, title icon, then the rows or the empty
        // message, and the three tab images last so they sit above everything else.
        DialogUi.drawPanel((short) 10542);
        MenuBuffer.drawMenu(MK_COM_LIST, listState == 2, false);
        short[] rect = listRect;
        short listX = rect[0];
        short listY = rect[1];
        int listW = rect[2];
        short listH = rect[3];
        int iconW = BaseRes.getResWidth(R_ICON_PACK, 0);
        int iconH = BaseRes.getResHeight(R_ICON_PACK, 0);
        int titleY = DialogUi.panelRect[4] + 5;
        // Room for two font lines plus 6 pixels; with a 12-pixel font the title box is 30 high.
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        short[] panel = DialogUi.panelRect;
        TipDialog.drawColoredBg(5, panel[0] + iconW + 5, titleY, panel[2] - iconW - 10, titleH);
        BasePaint.setColor(16295804);
        String title = panelTitle;
        short[] titlePanel = DialogUi.panelRect;
        int textX = titlePanel[0] + iconW + 10;
        int textY = titleY + 3;
        int clipX = titlePanel[0] + iconW + 10;
        int clipW = titlePanel[2] - iconW;
        int scrollW = 20;
        BasePaint.drawStringRect(title, textX, textY, clipX, textY, clipW - 20, titleH);
        BaseRes.drawPng(R_ICON_PACK, iconW / 2 + listX - 5, titleY + titleH - iconH / 2, 0);
        // An empty list widens the box by the 20-pixel scrollbar width. The friend tab shows
        // message 53 while its data is still pending (needBanList); any other empty case shows
        // message 5.
        if (ScrollList.getItemCount(MK_INFO_LIST) <= 0) {
            listW += 20;
            TipDialog.drawColoredBg(5, listX, listY, listW, listH);
            TipDialog.drawWrappedString(tabIndex == 1 && needBanList ? Localizer.getText(53, "", null)
                    : Localizer.getText(5, "", null), listX + 5, listY + 10, DialogUi.textColors[0], 0, 0);
        } else {
            // 无滚动条时行宽加上滚动条宽度
            int rowW = listW + (ScrollList.drawScrollBar(MK_INFO_LIST, listX + listW, listY, listH) ? 0 : scrollW);
            // Row height is the list's total height (bounds[5]) divided by the row count, minus 3;
            // 10 rows over 540 pixels give rows 51 high. bounds[4] is the current scroll offset.
            int rowH = ScrollList.getItemBounds(MK_INFO_LIST)[5] / ScrollList.getItemCount(MK_INFO_LIST) - 3;
            short scrollY = ScrollList.getItemBounds(MK_INFO_LIST)[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowW, listH);
            for (int idx = 0; idx < ScrollList.getItemCount(MK_INFO_LIST); idx++) {
                int itemY = ScrollList.getItemOffset(MK_INFO_LIST, idx);
                // Only rows overlapping the visible window are drawn. With itemY 108, scrollY 100
                // and rowH 51, the row top sits 8 pixels into the list and is drawn.
                if (itemY + rowH - scrollY > 0 && itemY - scrollY <= listH) {
                    boolean focused;
                    if (ScrollList.getSelected(MK_INFO_LIST) == idx && listState == 1) {
                        focused = true;
                    } else {
                        focused = false;
                    }
                    if (tabIndex == 0) {
                        // Only the item tab paints a background behind each row; the friend and
                        // growth tabs draw text and a separator only.
                        TipDialog.drawColoredBg(5, listX, listY + itemY - scrollY, rowW, rowH);
                    }
                    int tab = tabIndex;
                    if (tab == 0) {
                        drawItem(idx, listX, listY + itemY - scrollY, rowW, rowH, focused);
                    } else if (tab == 1) {
                        drawBanItem(idx, listX, listY + itemY - scrollY, rowW, rowH, focused);
                    } else if (tab == 2) {
                        drawNameItem(idx, listX, listY + itemY - scrollY, rowW, rowH, focused);
                    }
                    // The focus frame is drawn after the row so it covers it, 2 pixels wider on
                    // each side and 3 pixels taller at top and bottom.
                    if (focused) {
                        TipDialog.drawColoredBg(3, listX - 2, listY + itemY - 3 - scrollY, rowW + 4, rowH + 6);
                    }
                }
            }
            // Restores the clip saved before the loop, so the tab images and later drawing are not
            // cut to the list area.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        short[] prev = tabPrev;
        BaseRes.drawPng(R_PAGE_L, prev[0], prev[1], 0);
        short[] mid = tabMid;
        BaseRes.drawPng(R_PAGE_M, mid[0], mid[1], 0);
        short[] next = tabNext;
        BaseRes.drawPng(R_PAGE_R, next[0], next[1], 0);
    }

    public static void detail_draw() {
        // subMode 1 draws the item detail page; subMode 2 hands drawing to LinkView for the linked
        // page.
        byte sub = subMode;
        if (sub == 1) {
            drawDetail();
        } else if (sub == 2) {
            LinkView.draw();
        }
    }

    /**
     * 道具详情页：标题、说明文字、“不再显示”勾选框。
     */
    public static void drawDetail() {
        DialogUi.drawPanel((short) 10542);
        int iconW = BaseRes.getResWidth(R_ICON_PACK, 0);
        int iconH = BaseRes.getResHeight(R_ICON_PACK, 0);
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        short[] panel = DialogUi.panelRect;
        int titleY = panel[4] + 5;
        TipDialog.drawColoredBg(5, panel[0] + iconW + 5, titleY, panel[2] - iconW - 10, titleH);
        String name = ItemTable.getName(itemIds[selectedIdx]);
        short[] titlePanel = DialogUi.panelRect;
        int textX = titlePanel[0] + iconW + 10;
        int clipX = titlePanel[0] + iconW + 10;
        int clipW = titlePanel[2] - iconW;
        int scrollW = 20;
        BasePaint.drawStringRect(name, textX, titleY + 3, clipX, titleY, clipW - 20, titleH);
        BaseRes.drawPng(R_ICON_PACK, DialogUi.panelRect[0] + iconW / 2, titleY + titleH - iconH / 2, 0);
        int checkW = BaseRes.getResWidth(R_CHECK_OFF, 0);
        BaseRes.getResHeight(R_CHECK_OFF, 0);
        // The text box starts 5 pixels below the title box; the check-box row is placed 5 pixels
        // below the text box at checkY.
        int textTop = titleY + (titleH + 5);
        short[] textPanel = DialogUi.panelRect;
        TipDialog.drawColoredBg(5, textPanel[0] + 5, textTop, textPanel[2] - 10, textAreaHeight);
        MenuBuffer.display(MK_COM_DETAIL, detailStatus == 1);
        short[] area = VerticalScrollCache.getState(MK_INFO_DETAIL);
        short areaX = area[0];
        short areaY = area[1];
        short areaH = area[3];
        short areaW = area[2];
        String detailKey = MK_INFO_DETAIL;
        int textY = areaY + 5;
        int textH = areaH - 10;
        // As in the list, the text widens by 20 pixels when no scroll bar was drawn. area[5] is
        // the scroll offset used below.
        int textW = areaW + (VerticalScrollCache.drawBar(detailKey, areaX + areaW, textY, textH) ? 0 : scrollW);
        short scrollY = area[5];
        BasePaint.setColor(1231778);
        String desc = ItemTable.getDescription(itemIds[selectedIdx]);
        int descX = areaX + 5;
        // The description is drawn shifted up by the scroll offset and clipped to the text box, so
        // scrolling shows later lines.
        BasePaint.drawStrRect(desc, descX, textY - scrollY, descX, textY, textW - 10, textH, 2);
        int checkY = textTop + (textAreaHeight + 5);
        BaseRes.drawPng(R_CHECK_OFF, DialogUi.panelRect[0] + 10, checkY, 0);
        TipDialog.drawColoredString(Localizer.getText(59, "", null), DialogUi.panelRect[0] + checkW + 15,
                (BaseRes.getResHeight(R_CHECK_OFF, 0) - BasePaint.getFontHeight()) / 2 + checkY, 0, 11789639);
        if (statusIsCheck) {
            BaseRes.drawPng(R_CHECK_ON, DialogUi.panelRect[0] + 10, checkY, 0);
        }
        // The focus frame goes around the check box only when the menu has focus and its entry 0
        // (the check box) is selected.
        if (detailStatus == 1 && detailSel == 0) {
            TipDialog.drawColoredBg(3, DialogUi.panelRect[0] + 10 - 3, checkY - 3,
                    BaseRes.getResWidth(R_CHECK_OFF, 0) + 6, BaseRes.getResHeight(R_CHECK_OFF, 0) + 6);
        }
    }

    /**
     * 成长页详情：标题与说明文字。
     */
    public static void drawNameList() {
        DialogUi.drawPanel((short) 10542);
        int iconW = BaseRes.getResWidth(R_ICON_PACK, 0);
        int iconH = BaseRes.getResHeight(R_ICON_PACK, 0);
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        short[] panel = DialogUi.panelRect;
        int titleY = panel[4] + 5;
        TipDialog.drawColoredBg(5, panel[0] + 5 + iconW, titleY, panel[2] - iconW - 10, titleH);
        BasePaint.setColor(16295804);
        String name = itemNames[selectedIdx];
        short[] titlePanel = DialogUi.panelRect;
        int textX = titlePanel[0] + 5 + iconW + 5;
        int textY = titleY + 3;
        BasePaint.drawStringRect(name, textX, textY, titlePanel[0] + 5 + iconW + 5, textY, titlePanel[2] - 20 - iconW, titleH);
        BaseRes.drawPng(R_ICON_PACK, DialogUi.panelRect[0] + iconW / 2, titleY + titleH - iconH / 2, 0);
        short[] textPanel = DialogUi.panelRect;
        TipDialog.drawColoredBg(5, textPanel[0] + 5, titleY + (titleH + 5), textPanel[2] - 10, textAreaHeight);
        MenuBuffer.display(MK_COM_GROW, growStatus == 1);
        short[] area = VerticalScrollCache.getState(MK_INFO_GROW);
        short areaW = area[2];
        short scrollY = area[5];
        // Same scrollbar rule as the item detail: 20 extra pixels of text width when no bar is
        // drawn.
        int textW = areaW + (VerticalScrollCache.drawBar(MK_INFO_GROW, area[0] + areaW, area[1] + 5, area[3] - 10) ? 0 : 20);
        BasePaint.setColor(1231778);
        // Uses the same selectedIdx for itemNames above and itemDescs here, so both arrays must
        // have an entry at that index.
        BasePaint.drawStrRect(itemDescs[selectedIdx], area[0] + 5, area[1] + 5 - scrollY, area[0] + 5, area[1] + 5, textW - 10, area[3] - 10, 1);
    }

    public static void friend_draw() {
        FriendScreen.draw();
    }

    /**
     * Clears the cached friend ids so the friend tab asks for them again, loads message 53 into
     * the dialog but keeps it hidden, sends the data request and enters mode 6 to wait for onLoad.
     */
    public static void requestRefresh() {
        FriendScreen.friendIds = null;
        TipDialog.setMessage(Localizer.getText(53, "", null));
        TipDialog.setDialogVisible(false);
        sendRefreshRequest();
        changeState((byte) 6);
        int menuX = DialogUi.sideMenuX;
        // MENU_W takes the side menu width from DialogUi, the same final step as initLayout.
        MENU_W = DialogUi.sideMenuW;
    }

    // ================================================================
    // 列表构造
    // ================================================================
    public static void constructList() {
        MenuBuffer.addGroup(MK_COM_LIST);
        String[] itemKeys = {""};
        short[] icons = new short[1];
        int idx = 0;
        icons[0] = 2547;
        // The command is added on every call, but its position is added only when the menu group
        // is still empty, so rebuilding does not place the button twice.
        CommandBuffer.add(itemKeys[0], 40, icons[0], icons[0], "", TipDialog.getButtonWidth(40));
        if (MenuBuffer.getItemCount(MK_COM_LIST) == 0) {
            short[] panel = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(MK_COM_LIST, itemKeys[0], panel[0] + panel[2] - TipDialog.getButtonWidth(40), DialogUi.buttonY);
        }
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        int tabH = BaseRes.getResHeight(R_ARROW_RIGHT, 0);
        ScrollList.removeList(MK_INFO_LIST);
        int listNum = itemIds.length;
        short[] rect = new short[4];
        short[] panel = DialogUi.panelRect;
        rect[0] = (short) (panel[0] + 5);
        // The list top is panel top + 5 + title + 5 + tab height + 10. With panel y 20, titleH 30
        // and tab height 24, rows start at y 94.
        rect[1] = (short) (panel[4] + 5 + titleH + 5 + tabH + 5 + 5);
        rect[2] = (short) (panel[2] - 30);
        rect[3] = (short) (listHeight - 5);
        listRect = rect;
        // Rows are appended only when addList returns 0; the rect is stored in listRect first so
        // drawing uses the same area.
        if (ScrollList.addList(MK_INFO_LIST, rect) == 0) {
            for (; idx < listNum; idx++) {
                ScrollList.appendItemSize(MK_INFO_LIST, 54);
            }
        }
        // With no rows, focus starts on the menu (listState 2), because an empty list cannot hold
        // focus.
        if (listNum > 0) {
            listState = 1;
        } else {
            listState = 2;
        }
    }

    // ================================================================
    // 布局初始化
    // ================================================================
    public static void initLayout() {
        if (DepotManager.isSmallScreen) {
            MASTER_W = 240;
        } else {
            MASTER_W = 320;
        }
        // This branch runs only when both screen width and height exceed 320.
        if (DialogUi.screenW > 240 && DialogUi.screenH > 240 && DialogUi.screenW > 320 && DialogUi.screenH > 320) {
            if (DialogUi.getLayoutMode() == 0) {
                content_size_w = 320;
                content_size_h = 300;
                int contentX = (DialogUi.screenW - content_size_w) / 2;
                content_pos_y = (DialogUi.screenH - content_size_h) / 2;
            } else {
                // Sizes scale with the screen: width 480 gives (480 + 176) * 100 / 320 = 205, and
                // height 640 gives (640 + 208) * 185 / 340 = 461, which the cap below lowers to
                // 350.
                content_size_w = (BaseUtil.getScreenW() + 176) * 100 / 320;
                content_size_h = (BaseUtil.getScreenH() + 208) * 185 / 340;
                if ((240 - content_size_w) / 2 + BaseUtil.getScreenW() > 240) {
                    int contentX = (BaseUtil.getScreenW() - content_size_w) / 2;
                }
                if (content_size_h > 350) {
                    content_size_h = 350;
                }
                // The content block is centred vertically: a 640-high screen with 350 of content
                // gives y 145.
                content_pos_y = (BaseUtil.getScreenH() - content_size_h) / 2;
                TipDialog.setLayoutStyle(9);
            }
            MENU_W = 70;
        } else {
            if (DialogUi.getLayoutMode() == 0) {
                content_size_w = 221;
                content_size_h = 260;
                int contentX = (DialogUi.screenW - content_size_w) / 2;
                content_pos_y = (DialogUi.screenH - content_size_h) / 2;
            } else {
                // On the smaller layout the content height follows MASTER_W, giving 238 on small
                // screens and 318 otherwise.
                content_size_h = MASTER_W - 2;
                if ((240 - content_size_w) / 2 + BaseUtil.getScreenW() > 240) {
                    int contentX = (BaseUtil.getScreenW() - content_size_w) / 2;
                }
                content_pos_y = (BaseUtil.getScreenH() - content_size_h) / 2;
                TipDialog.setLayoutStyle(9);
            }
            MENU_W = 70;
        }
        int menuX = DialogUi.sideMenuX;
        MENU_W = DialogUi.sideMenuW;
    }

    /**
     * Sets up the growth detail page: a left button (41) and a right button (40), a scrollable
     * text area below the title, and a scroll range from the measured description height.
     */
    public static void constructGrow() {
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        // The text area takes the panel height less the title box and 15 pixels of margin.
        textAreaHeight = DialogUi.panelRect[5] - (titleH + 15);
        MenuBuffer.addGroup(MK_COM_GROW);
        String[] itemKeys = {"", ""};
        String[] itemTexts = {"", ""};
        short[] icons = new short[2];
        CommandBuffer.add(itemKeys[0], 41, icons[0], icons[0], itemTexts[0], TipDialog.getButtonWidth(41));
        CommandBuffer.add(itemKeys[1], 40, icons[1], icons[1], itemTexts[1], TipDialog.getButtonWidth(40));
        if (MenuBuffer.getItemCount(MK_COM_GROW) == 0) {
            MenuBuffer.addPositionedItem(MK_COM_GROW, itemKeys[0], DialogUi.panelRect[0], DialogUi.buttonY);
            String growKey = MK_COM_GROW;
            String rightKey = itemKeys[1];
            short[] panel = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(growKey, rightKey, panel[0] + panel[2] - TipDialog.getButtonWidth(40), DialogUi.buttonY);
        }
        VerticalScrollCache.removeEntry(MK_INFO_GROW);
        short[] rect = new short[4];
        short[] panel = DialogUi.panelRect;
        rect[0] = (short) (panel[0] + 5);
        rect[1] = (short) (panel[4] + 10 + titleH + 5);
        rect[2] = (short) (panel[2] - 30);
        rect[3] = (short) (textAreaHeight - 5);
        VerticalScrollCache.addEntry(MK_INFO_GROW, rect);
        // The text is measured at the area width less 10, plus a 20-pixel margin, and stored in
        // contentHeight for the focus tests in nameDetail_input.
        int textH = contentHeight = TipDialog.getTextHeight(itemDescs[selectedIdx], rect[2] - 10) + 20;
        VerticalScrollCache.setRange(MK_INFO_GROW, rect[2], textH);
        // When the text fits, focus goes to the menu (growStatus 1); otherwise it starts on the
        // text. Text 120 high in a 150 area starts on the menu; text 200 high starts on the text.
        if (contentHeight < textAreaHeight) {
            growStatus = 1;
        } else {
            growStatus = 0;
        }
    }

    /**
     * Builds the growth tab: left and right buttons on MK_COM_LIST and one 30-pixel row per name
     * in itemNames.
     */
    public static void constructNameList() {
        MenuBuffer.addGroup(MK_COM_LIST);
        String[] itemKeys = {"", ""};
        short[] icons = new short[2];
        int idx = 0;
        CommandBuffer.add(itemKeys[0], 41, icons[0], icons[0], "", TipDialog.getButtonWidth(41));
        CommandBuffer.add(itemKeys[1], 40, icons[1], icons[1], "", TipDialog.getButtonWidth(40));
        if (MenuBuffer.getItemCount(MK_COM_LIST) == 0) {
            MenuBuffer.addPositionedItem(MK_COM_LIST, itemKeys[0], DialogUi.panelRect[0], DialogUi.buttonY);
            String listKey = MK_COM_LIST;
            String rightKey = itemKeys[1];
            short[] panel = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(listKey, rightKey, panel[0] + panel[2] - TipDialog.getButtonWidth(40), DialogUi.buttonY);
        }
        ScrollList.removeList(MK_INFO_LIST);
        int listNum = itemNames.length;
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        int tabH = BaseRes.getResHeight(R_ARROW_RIGHT, 0);
        short[] rect = new short[4];
        short[] panel = DialogUi.panelRect;
        rect[0] = (short) (panel[0] + 5);
        rect[1] = (short) (panel[4] + 5 + titleH + 5 + tabH + 5 + 5);
        rect[2] = (short) (panel[2] - 30);
        rect[3] = (short) (listHeight - 5);
        listRect = rect;
        if (ScrollList.addList(MK_INFO_LIST, rect) == 0) {
            for (; idx < listNum; idx++) {
                ScrollList.appendItemSize(MK_INFO_LIST, 30);
            }
        }
        if (listNum > 0) {
            listState = 1;
        } else {
            listState = 2;
        }
    }

    /**
     * 好友页签列表。
     */
    public static void constructBanList() {
        // Builds the friend tab from banyouIds with one right-aligned button and 30-pixel rows;
        // names are resolved later by drawBanItem from FriendScreen data.
        MenuBuffer.addGroup(MK_COM_LIST);
        String[] itemKeys = {""};
        short[] icons = new short[1];
        int idx = 0;
        icons[0] = 2547;
        CommandBuffer.add(itemKeys[0], 40, icons[0], icons[0], "", TipDialog.getButtonWidth(40));
        if (MenuBuffer.getItemCount(MK_COM_LIST) == 0) {
            short[] panel = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(MK_COM_LIST, itemKeys[0], panel[0] + panel[2] - TipDialog.getButtonWidth(40), DialogUi.buttonY);
        }
        ScrollList.removeList(MK_INFO_LIST);
        int listNum = banyouIds.length;
        // Reallocated on each rebuild so its length always equals the number of friend rows.
        banyouList = new byte[listNum];
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        int tabH = BaseRes.getResHeight(R_ARROW_RIGHT, 0);
        short[] rect = new short[4];
        short[] panel = DialogUi.panelRect;
        rect[0] = (short) (panel[0] + 5);
        rect[1] = (short) (panel[4] + 5 + titleH + 5 + tabH + 5 + 5);
        rect[2] = (short) (panel[2] - 30);
        rect[3] = (short) (listHeight - 5);
        listRect = rect;
        if (ScrollList.addList(MK_INFO_LIST, rect) == 0) {
            for (; idx < listNum; idx++) {
                ScrollList.appendItemSize(MK_INFO_LIST, 30);
            }
        }
        if (listNum > 0) {
            listState = 1;
        } else {
            listState = 2;
        }
    }

    // ================================================================
    // 初始化
    // ================================================================
    public static void init() {
        initLayout();
        BaseRes.getResHeight(R_ICON_PACK, 0);
        int tabW = BaseRes.getResWidth(R_ARROW_RIGHT, 0);
        int tabH = BaseRes.getResHeight(R_ARROW_RIGHT, 0);
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        tabHeight = tabH;
        short[] panel = DialogUi.panelRect;
        // The list gets what is left of the panel after the tab row, the title box and 20 pixels:
        // panel height 260, tab 24 and title 30 give 186.
        listHeight = panel[5] - tabHeight - titleH - 20;
        // 三个页签按钮等距排列
        int gap = (panel[2] - tabW * 3) / 4;
        short[] rect = new short[4];
        rect[0] = (short) (panel[0] + gap);
        rect[1] = (short) (panel[4] + 5 + titleH + 5);
        short w = (short) tabW;
        rect[2] = w;
        short h = (short) tabH;
        rect[3] = h;
        tabPrev = rect;
        tabMid = new short[]{(short) (panel[0] + gap * 2 + tabW), (short) (panel[4] + 5 + titleH + 5), w, h};
        tabNext = new short[]{(short) (panel[0] + gap * 3 + tabW * 2), (short) (panel[4] + 5 + titleH + 5), w, h};
        // The item list is built before tabIndex is set to 0; constructList itself does not read
        // tabIndex.
        constructList();
        tabIndex = 0;
    }

    /**
     * 道具详情页：“不再显示”勾选框与三个按钮，以及说明文字区。
     */
    public static void constructDetail() {
        int titleH = BasePaint.getFontHeight() * 2 + 6;
        // The text area is shortened by the check-box height and 20 pixels so the check row fits
        // below it.
        textAreaHeight = DialogUi.panelRect[5] - (titleH + 20 + BaseRes.getResHeight(R_CHECK_OFF, 0));
        MenuBuffer.addGroup(MK_COM_DETAIL);
        String[] itemKeys = {"", "", "", ""};
        String[] itemTexts = {"", "", "", ""};
        short[] icons = new short[4];
        TipDialog.getButtonWidth(41);
        int checkW = BaseRes.getResWidth(R_CHECK_OFF, 0);
        int checkH = BaseRes.getResHeight(R_CHECK_OFF, 0);
        // Entry 0 is the check box, sized to the check image plus 5 and the label width; entries 1
        // and 2 are type 41 buttons of width MENU_W; entry 3 is a type 40 button.
        for (int idx = 0; idx < 4; idx++) {
            int buttonW = idx == 3 ? TipDialog.getButtonWidth(40) : TipDialog.getButtonWidth(41);
            if (idx == 0) {
                CommandBuffer.addWithCode(itemKeys[idx],
                        checkW + 5 + BasePaint.getStringWidth("\u4e0d\u518d\u663e\u793a\u6b64\u9875\u9762"),
                        checkH + 2);
            } else if (idx != 1 && idx != 2) {
                CommandBuffer.add(itemKeys[idx], 40, icons[idx], icons[idx], itemTexts[idx], buttonW);
            } else {
                CommandBuffer.add(itemKeys[idx], 41, icons[idx], icons[idx], itemTexts[idx], MENU_W);
            }
        }
        // Positions: check box near the bottom left of the panel, entry 1 at the left of the
        // button row, entry 2 centred, entry 3 at the right edge.
        if (MenuBuffer.getItemCount(MK_COM_DETAIL) == 0) {
            short[] checkPanel = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(MK_COM_DETAIL, itemKeys[0], checkPanel[0] + 10, checkPanel[4] + checkPanel[5] - 5 - BaseRes.getResHeight(R_CHECK_OFF, 0));
            MenuBuffer.addPositionedItem(MK_COM_DETAIL, itemKeys[1], DialogUi.panelRect[0], DialogUi.buttonY);
            short[] midPanel = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(MK_COM_DETAIL, itemKeys[2], midPanel[0] + (midPanel[2] - TipDialog.getButtonWidth(41)) / 2, DialogUi.buttonY);
            short[] rightPanel = DialogUi.panelRect;
            MenuBuffer.addPositionedItem(MK_COM_DETAIL, itemKeys[3], rightPanel[0] + rightPanel[2] - TipDialog.getButtonWidth(40), DialogUi.buttonY);
        }
        VerticalScrollCache.removeEntry(MK_INFO_DETAIL);
        short[] rect = new short[4];
        short[] panel = DialogUi.panelRect;
        rect[0] = (short) (panel[0] + 5);
        rect[1] = (short) (panel[4] + titleH + 10);
        rect[2] = (short) (panel[2] - 30);
        rect[3] = (short) (textAreaHeight - 5);
        VerticalScrollCache.addEntry(MK_INFO_DETAIL, rect);
        // Measured at the full area width with no extra margin and stored in contentHeight for
        // detailInfo_input.
        int textH = contentHeight = TipDialog.getTextHeight(ItemTable.getDescription(itemIds[selectedIdx]), rect[2]);
        VerticalScrollCache.setRange(MK_INFO_DETAIL, rect[2], textH);
        // Each opening starts with menu focus on entry 1 (the item action) and an unticked box,
        // even if the store already holds a ticked flag for this item.
        detailStatus = 1;
        MenuBuffer.setSelected(MK_COM_DETAIL, 1);
        statusIsCheck = false;
    }

    /**
     * Queues a packet with an empty body through PacketBuffer.
     */
    public static void sendRefreshRequest() {
        PacketBuffer.add((short) 4130, new byte[0]);
    }

    // ================================================================
    // 输入处理
    // ================================================================
    public static int makeInput() {
        // Returns 0 when the screen should close and -1 otherwise. A visible dialog takes all
        // input first, and a dialog result of 0 hides it.
        if (TipDialog.isDialogShowing()) {
            if (TipDialog.handleDialogInput() == 0) {
                TipDialog.setDialogVisible(false);
            }
        } else {
            byte curMode = mode;
            if (curMode == 1) {
                if (itemList_input() == 0) {
                    return 0;
                }
            } else if (curMode == 2) {
                // Modes 2, 3 and 4 return to the list (mode 1) when their handler returns 0.
                if (detail_input() == 0) {
                    changeState((byte) 1);
                }
            } else if (curMode == 3) {
                if (friend_input() == 0) {
                    changeState((byte) 1);
                }
            } else if (curMode == 4) {
                if (nameDetail_input() == 0) {
                    changeState((byte) 1);
                }
            } else if (curMode == 5) {
                // In mode 5 any non-negative dialog result returns the game to state 6, resumes it
                // and requests fresh data, which moves to mode 6.
                if (TipDialog.handleDialogInput() >= 0) {
                    GameFlow.setState(6);
                    GameScreen.resume();
                    requestRefresh();
                }
            } else if (curMode == 6 && TipDialog.handleDialogInput() == 0) {
                return 0;
            }
        }
        return -1;
    }

    public static int itemList_input() {
        // A checkState result of 0 closes the screen before any other input is read.
        int state = DialogUi.checkState();
        boolean confirmed = false;
        if (state == 0) {
            return 0;
        }
        // 好友数据已返回，构造好友列表
        if (tabIndex == 1 && FriendScreen.friendIds != null && needBanList) {
            needBanList = false;
            constructBanList();
        }
        int cmd = TipDialog.beginInput();
        if (cmd == 0) {
            int focusMode = 3;
            // A pointer press on any tab other than the current one resets the selection, switches
            // tab and returns at once, leaving needRefresh set for a later handleSelect call.
            if (tabIndex != 0) {
                short[] prev = tabPrev;
                if (BaseInput.isPointerAction(1, prev[0], prev[1], prev[2], prev[3])) {
                    ScrollList.setSelected(MK_INFO_LIST, 0);
                    short[] touched = tabPrev;
                    TipDialog.setTouchFocus(touched[0], touched[1], touched[2], touched[3]);
                    tabIndex = 0;
                    needRefresh = true;
                    return -1;
                }
            }
            if (tabIndex != 1) {
                short[] mid = tabMid;
                if (BaseInput.isPointerAction(1, mid[0], mid[1], mid[2], mid[3])) {
                    ScrollList.setSelected(MK_INFO_LIST, 0);
                    short[] touched = tabMid;
                    TipDialog.setTouchFocus(touched[0], touched[1], touched[2], touched[3]);
                    tabIndex = 1;
                    needRefresh = true;
                    return -1;
                }
            }
            if (tabIndex != 2) {
                short[] next = tabNext;
                if (BaseInput.isPointerAction(1, next[0], next[1], next[2], next[3])) {
                    ScrollList.setSelected(MK_INFO_LIST, 0);
                    short[] touched = tabNext;
                    TipDialog.setTouchFocus(touched[0], touched[1], touched[2], touched[3]);
                    tabIndex = 2;
                    needRefresh = true;
                    return -1;
                }
            }
            // Key 4 moves one tab left and key 8 one tab right, clamped to 0 and 2; from tab 2,
            // key 4 gives tab 1. Both set confirmed, so handleSelect rebuilds at the end of this
            // call.
            if (BaseInput.isSingleKeyPressed(4)) {
                ScrollList.setSelected(MK_INFO_LIST, 0);
                int tab = tabIndex;
                if (tab > 0 && tab < 3) {
                    tabIndex = tab - 1;
                }
                needRefresh = true;
                BaseInput.clearState();
                confirmed = true;
            } else if (!BaseInput.isSingleKeyPressed(8)) {
                // Key 262144 moves focus to the menu, choosing the right button on the growth tab;
                // key 131072 on the growth tab picks the left button; key 1 on menu entry 0
                // returns focus to the list.
                if (BaseInput.isSingleKeyPressed(262144)) {
                    TipDialog.clearTouch();
                    listState = 2;
                    if (tabIndex == 2) {
                        MenuBuffer.setSelected(MK_COM_LIST, 1);
                    }
                    BaseInput.clearState();
                } else if (tabIndex == 2 && BaseInput.isSingleKeyPressed(131072)) {
                    TipDialog.clearTouch();
                    listState = 2;
                    MenuBuffer.setSelected(MK_COM_LIST, 0);
                    BaseInput.clearState();
                } else if (listState == 2 && MenuBuffer.getSelected(MK_COM_LIST) == 0 && BaseInput.isSingleKeyPressed(1)) {
                    listState = 1;
                    BaseInput.clearState();
                }
            } else {
                ScrollList.setSelected(MK_INFO_LIST, 0);
                int tab = tabIndex;
                if (tab >= 0 && tab < 2) {
                    tabIndex = tab + 1;
                }
                needRefresh = true;
                BaseInput.clearState();
                confirmed = true;
            }
            // The menu result ends in "1" when it takes focus and in "2" when it is confirmed; a
            // confirm also triggers handleSelect.
            String slot = MenuBuffer.runMenu(MK_COM_LIST, listState == 2 ? 3 : 2);
            if (slot.endsWith("1")) {
                listState = 2;
            } else if (slot.endsWith("2")) {
                listState = 2;
                confirmed = true;
            }
            // An empty list cannot keep focus, so focus moves to the menu.
            if (ScrollList.getItemCount(MK_INFO_LIST) <= 0 && listState == 1) {
                listState = 2;
            } else {
                int result = ScrollList.processInput(MK_INFO_LIST, listState != 1 ? 2 : focusMode);
                selectedIdx = ScrollList.getSelected(MK_INFO_LIST);
                // A result equal to the row count means moving past the last row, which hands
                // focus to the menu; 10000 or more confirms a row; -100 or less puts focus on the
                // list; -1 only clears input.
                if (result == ScrollList.getItemCount(MK_INFO_LIST) && listState == 1) {
                    listState = 2;
                    BaseInput.clearState();
                } else if (result <= -100) {
                    listState = 1;
                } else if (result >= 10000) {
                    listState = 1;
                    BaseInput.clearState();
                    confirmed = true;
                } else if (result == -1) {
                    BaseInput.clearState();
                }
            }
        }
        // Without a confirm key or confirmed flag, nothing is selected and the screen stays open.
        if (cmd != 2 && !confirmed) {
            return -1;
        }
        return handleSelect();
    }

    public static int detail_input() {
        byte sub = subMode;
        // Only the detail page can close itself (return 0). On the link page, the item action runs
        // once LinkView reports it is finished.
        if (sub == 1) {
            if (detailInfo_input() == 0) {
                return 0;
            }
        } else if (sub == 2) {
            LinkView.handleInput();
            if (LinkView.isFinished()) {
                doItemAction(itemIds[selectedIdx]);
            }
        }
        return -1;
    }

    public static int detailInfo_input() {
        int state = DialogUi.checkState();
        int idx = 0;
        if (state == 0) {
            return 0;
        }
        int cmd = TipDialog.beginInput();
        if (cmd == 0) {
            // Focus moves to the text only when the menu has the check box selected, key 1 is
            // pressed and the text is taller than the area less 4 pixels, so short texts never
            // take focus.
            if (detailStatus == 1 && detailSel == 0 && BaseInput.isSingleKeyPressed(1) && contentHeight > textAreaHeight - 4) {
                detailStatus = 0;
                BaseInput.clearState();
            }
            int textCmd = VerticalScrollCache.handleInput(MK_INFO_DETAIL, detailStatus == 0 ? 3 : 2);
            // 文本滚到底后焦点回到菜单
            if (contentHeight >= textAreaHeight - 4 && detailStatus == 0
                    && (textCmd == 2 || VerticalScrollCache.getState(MK_INFO_DETAIL)[3] >= VerticalScrollCache.getState(MK_INFO_DETAIL)[7])) {
                detailStatus = 1;
                if (textCmd == 2) {
                    BaseInput.clearState();
                }
            }
            String slot = MenuBuffer.runMenu(MK_COM_DETAIL, detailStatus == 1 ? 3 : 2);
            detailSel = MenuBuffer.getSelected(MK_COM_DETAIL);
            // A menu result ending in "1" only gives focus to the menu; one ending in "2" is
            // treated as a confirm, like cmd 2.
            if (slot.endsWith("1")) {
                detailStatus = 1;
                return -1;
            }
            if (slot.endsWith("2")) {
                BaseInput.clearState();
                cmd = 2;
            }
        }
        if (cmd == 2) {
            int sel = detailSel;
            // Toggles the box and saves it at once. If the item id is already in HiddenPageStore
            // its flag is updated in place; otherwise the arrays are copied one larger and the
            // item is appended.
            if (sel == 0) {
                // 切换“不再显示”，并保存到记录
                HiddenPageStore.load();
                statusIsCheck = !statusIsCheck;
                int pos = 0;
                boolean found;
                while (true) {
                    if (pos >= HiddenPageStore.count) {
                        pos = 0;
                        found = false;
                        break;
                    }
                    if (HiddenPageStore.ids[pos] == itemIds[selectedIdx]) {
                        found = true;
                        break;
                    }
                    pos++;
                }
                if (found) {
                    boolean[] hidden = HiddenPageStore.hidden;
                    hidden[pos] = statusIsCheck;
                    HiddenPageStore.save(hidden, HiddenPageStore.count, HiddenPageStore.ids);
                    return -1;
                }
                // Appending copies every old entry and puts the new one last: with 2 stored
                // entries the new arrays hold 3, and index 2 gets this item and the new flag.
                int oldCount = HiddenPageStore.count;
                short[] ids = new short[oldCount + 1];
                boolean[] flags = new boolean[oldCount + 1];
                int count;
                while (true) {
                    count = HiddenPageStore.count;
                    if (idx >= count + 1) {
                        break;
                    }
                    if (idx < count) {
                        ids[idx] = HiddenPageStore.ids[idx];
                        flags[idx] = HiddenPageStore.hidden[idx];
                    } else {
                        ids[idx] = itemIds[selectedIdx];
                        flags[idx] = statusIsCheck;
                    }
                    idx++;
                }
                HiddenPageStore.save(flags, count + 1, ids);
                return -1;
            }
            if (sel == 1) {
                doItemAction(itemIds[selectedIdx]);
            } else if (sel == 2) {
                // An empty label means there is no linked page, so an alert with message 57 is
                // shown instead of switching to subMode 2.
                if (ItemTable.getLabel(itemIds[selectedIdx]).equals("")) {
                    showMessage((byte) 0, Localizer.getText(57, "", null));
                } else {
                    subMode = 2;
                    // The loading indicator is shown before LinkView starts loading the label, and
                    // LinkView is put in state -1.
                    Loading.show(true);
                    LinkView.load(ItemTable.getLabel(itemIds[selectedIdx]));
                    LinkView.setState(-1);
                }
            } else if (sel == 3) {
                // Entry 3 returns 0, which makeInput turns into a switch back to the list.
                return 0;
            }
        }
        return -1;
    }

    public static int nameDetail_input() {
        if (DialogUi.checkState() == 0) {
            return 0;
        }
        int cmd = TipDialog.beginInput();
        if (cmd == 0) {
            // Same focus rule as the item detail: the text takes focus only when it is taller than
            // the area less 4 pixels and key 1 is pressed with menu entry 0 selected.
            if (growStatus == 1 && growSel == 0 && contentHeight > textAreaHeight - 4 && BaseInput.isSingleKeyPressed(1)) {
                growStatus = 0;
                BaseInput.clearState();
            } else {
                // Keys 131072 and 262144 jump straight to the left or right button and end the
                // input step.
                if (BaseInput.isSingleKeyPressed(131072)) {
                    TipDialog.clearTouch();
                    growStatus = 1;
                    MenuBuffer.setSelected(MK_COM_GROW, 0);
                    BaseInput.clearState();
                    return -1;
                }
                if (BaseInput.isSingleKeyPressed(262144)) {
                    TipDialog.clearTouch();
                    growStatus = 1;
                    MenuBuffer.setSelected(MK_COM_GROW, 1);
                    BaseInput.clearState();
                    return -1;
                }
            }
            String growKey = MK_INFO_GROW;
            int status = growStatus;
            int focusMode = 3;
            int textCmd = VerticalScrollCache.handleInput(growKey, status == 0 ? 3 : 2);
            if (contentHeight >= textAreaHeight - 4 && growStatus == 0
                    && (textCmd == 2 || VerticalScrollCache.getState(MK_INFO_GROW)[3] >= VerticalScrollCache.getState(MK_INFO_GROW)[7])) {
                growStatus = 1;
                if (textCmd == 2) {
                    BaseInput.clearState();
                }
            }
            String slot = MenuBuffer.runMenu(MK_COM_GROW, growStatus != 1 ? 2 : focusMode);
            growSel = MenuBuffer.getSelected(MK_COM_GROW);
            if (slot.endsWith("1")) {
                growStatus = 1;
                return -1;
            }
            if (slot.endsWith("2")) {
                cmd = 2;
            }
        }
        // Selection acts only while the menu has focus: button 0 frees the background image and
        // opens the growth screen in state 62; button 1 returns 0 to go back to the list.
        if (cmd == 2 && growStatus == 1) {
            byte sel = MenuBuffer.getSelected(MK_COM_GROW);
            growSel = sel;
            if (sel == 0) {
                BasePaint.clearImage(R_BG);
                GameFlow.setState(62);
                GrowScreen.open();
            } else if (sel == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static int friend_input() {
        // Always returns -1, so makeInput never switches mode 3 back to the list by itself.
        FriendScreen.handleInput();
        return -1;
    }

    // ================================================================
    // 列表行绘制
    // ================================================================
    public static void drawNameItem(int index, int x, int y, int w, int h, boolean focused) {
        String[] names = itemNames;
        // The name is centred in the row both ways and coloured by focus; a separator is drawn
        // along the row's bottom edge.
        TipDialog.drawColoredString(names[index], (w - BasePaint.getStringWidth(names[index])) / 2 + x, (h - DialogUi.fontHeight) / 2 + y, 0, focused ? 2228199 : 701053);
        TipDialog.drawSeparator(x + 3, y + h, 10, w - 6, "", false);
    }

    public static void sendItemClick(short id) {
        // The same stream name must be used for open, write, extraction and close, since BaseIO
        // keys the stream by it. The body holds the item id as one short.
        BaseIO.openDos("acitvitybanyou");
        BaseIO.writeShort("acitvitybanyou", id);
        byte[] data = BaseIO.dos2DataArray("acitvitybanyou");
        BaseIO.closeDos("acitvitybanyou");
        PacketBuffer.add((short) 4131, data);
    }

    public static void drawBanItem(int index, int x, int y, int w, int h, boolean focused) {
        // Nothing is drawn until FriendScreen has friend data. The id is looked up in the second
        // group first and then the first; a missing id draws an empty name and leaves its
        // banyouList entry unchanged.
        if (FriendScreen.friendIds != null) {
            int pos = 0;
            boolean found;
            String name;
            // 先在第二组中查找，找不到再查第一组
            while (true) {
                long[][] ids = FriendScreen.friendIds;
                found = true;
                if (pos >= ids[1].length) {
                    name = "";
                    found = false;
                    break;
                }
                if (banyouIds[index] == ids[1][pos]) {
                    name = FriendScreen.friendNames[1][pos];
                    banyouList[index] = 1;
                    break;
                }
                pos++;
            }
            if (!found) {
                int pos2 = 0;
                while (true) {
                    long[][] ids = FriendScreen.friendIds;
                    if (pos2 >= ids[0].length) {
                        break;
                    }
                    if (banyouIds[index] == ids[0][pos2]) {
                        name = FriendScreen.friendNames[0][pos2];
                        banyouList[index] = 0;
                        break;
                    }
                    pos2++;
                }
            }
            TipDialog.drawColoredString(name, (w - BasePaint.getStringWidth(name)) / 2 + x, (h - DialogUi.fontHeight) / 2 + y, 0, focused ? 2228199 : 701053);
            TipDialog.drawSeparator(x + 3, y + h, 10, w - 8, "", false);
        }
    }

    // ================================================================
    // 工具方法
    // ================================================================
    public static void changeState(byte newMode) {
        mode = newMode;
    }

    public static int handleSelect() {
        // Has two roles: after a tab change it only rebuilds the list; otherwise it acts on what
        // has focus. Returns 0 to close the screen and -1 to stay.
        boolean refresh = needRefresh;
        boolean found = false;
        if (refresh) {
            int tab = tabIndex;
            if (tab == 0) {
                constructList();
            } else if (tab == 1) {
                // With no friend data yet, friend mode 3 page 0 is requested and needBanList is
                // set, so itemList_input builds the list once the data arrives.
                if (FriendScreen.friendIds == null) {
                    needBanList = true;
                    FriendScreen.setMode((byte) 3);
                    FriendScreen.page = 0;
                    FriendScreen.requestList();
                } else {
                    constructBanList();
                }
            } else if (tab == 2) {
                constructNameList();
            }
            needRefresh = false;
        } else {
            int state = listState;
            if (state == 1) {
                int tab = tabIndex;
                if (tab == 0) {
                    // The click is sent before the hidden-page check, so it is sent on every
                    // selection whether or not the detail page opens.
                    sendItemClick(itemIds[selectedIdx]);
                    HiddenPageStore.load();
                    int pos = 0;
                    while (true) {
                        if (pos >= HiddenPageStore.count) {
                            pos = 0;
                            break;
                        }
                        if (HiddenPageStore.ids[pos] == itemIds[selectedIdx]) {
                            found = true;
                            break;
                        }
                        pos++;
                    }
                    // 已勾选“不再显示”时直接执行道具功能
                    if (found && HiddenPageStore.hidden[pos]) {
                        doItemAction(itemIds[selectedIdx]);
                        return -1;
                    }
                    changeState((byte) 2);
                    constructDetail();
                    subMode = 1;
                    return -1;
                }
                if (tab == 1) {
                    GameFlow.setState(81);
                    ProfilePage.open(banyouIds[selectedIdx]);
                } else if (tab == 2) {
                    changeState((byte) 4);
                    constructGrow();
                }
            } else if (state == 2) {
                // With menu focus, the growth tab's button 0 opens the growth screen and button 1
                // closes; any other selection stays. On the item and friend tabs the single button
                // closes.
                if (tabIndex == 2) {
                    if (MenuBuffer.getSelected(MK_COM_LIST) == 0) {
                        GameFlow.setState(62);
                        GrowScreen.open();
                        return -1;
                    }
                    if (MenuBuffer.getSelected(MK_COM_LIST) != 1) {
                        return -1;
                    }
                }
                return 0;
            }
        }
        return -1;
    }

    public static void drawItem(int index, int x, int y, int w, int h, boolean focused) {
        int frameW = BaseRes.getResWidth(R_TAB_PACK, 0);
        int frameH = BaseRes.getResHeight(R_TAB_PACK, 0);
        short icon;
        // An item value of -1 means no icon of its own, so R_PICO_DEFAULT is used; the icon is
        // centred inside the frame, and the frame is centred vertically in the row.
        if (ItemTable.getValue(itemIds[index]) != -1) {
            icon = ItemTable.getValue(itemIds[index]);
        } else {
            icon = R_PICO_DEFAULT;
        }
        int iconW = BaseRes.getResWidth(icon, 0);
        int iconH = BaseRes.getResHeight(icon, 0);
        int frameX = x + 5;
        BaseRes.drawPng(R_TAB_PACK, frameX, (h - frameH) / 2 + y, 0);
        BaseRes.drawPng(icon, (frameW - iconW) / 2 + frameX, (h - iconH) / 2 + y, 0);
        int textW = w - frameW;
        int nameW = BasePaint.getStringWidth(ItemTable.getName(itemIds[index]));
        int focusColor = 2228199;
        // A name that fits in the space right of the frame is drawn on one centred line; a longer
        // one wraps from 5 pixels below the row top.
        if (textW - 5 > nameW) {
            TipDialog.drawColoredString(ItemTable.getName(itemIds[index]), frameX + frameW + 5, y + (h - DialogUi.fontHeight) / 2, 0, !focused ? 701053 : focusColor);
        } else {
            // 名称过长时在行内换行，并裁剪到列表区域
            BasePaint.setColor(!focused ? 701053 : focusColor);
            String name = ItemTable.getName(itemIds[index]);
            int textX = frameX + frameW + 5;
            int textY = y + 5;
            short[] rect = listRect;
            // The wrap is clipped to the list rect. With list top 94 and height 181 (bottom 275),
            // a name starting at y 250 with row height 54 would reach 304, so its clip height
            // becomes 25.
            int clipY = textY < rect[1] ? (int) rect[1] : textY;
            int bottom = textY + h;
            short[] bounds = listRect;
            BasePaint.drawStringRect(name, textX, textY, textX, clipY, textW - 10, bottom > bounds[1] + bounds[3] ? bounds[3] + bounds[1] - textY : h);
        }
    }

    public static void showMessage(byte type, String text) {
        // Type 0 shows an alert, 1 a message and 2 a choice; any other type only sets the width
        // and shows the dialog as it is. The dialog is unlocked before it is shown.
        TipDialog.dialogWidth = content_size_w;
        if (type == 0) {
            TipDialog.setAlert(text);
        } else if (type == 1) {
            TipDialog.setMessage(text);
        } else if (type == 2) {
            TipDialog.setChoice(text, 0);
        }
        TipDialog.dialogLocked = false;
        TipDialog.showDialog();
    }

    // ================================================================
    // 数据加载
    // ================================================================
    public static void onLoad(String data) {
        // Reads sections in a fixed order: title, item ids, friend ids, then name and description
        // pairs. Each count is a signed byte, so it must be 0 to 127; a negative one makes the
        // array allocation throw NegativeArraySizeException.
        int i = 0;
        TipDialog.overlayVisible = false;
        panelTitle = BaseIO.readUTF(data);
        byte itemCount = BaseIO.readByte(data);
        itemIds = new short[itemCount];
        for (int idx = 0; idx < itemCount; idx++) {
            itemIds[idx] = BaseIO.readShort(data);
        }
        byte banCount = BaseIO.readByte(data);
        banyouIds = new long[banCount];
        for (int idx = 0; idx < banCount; idx++) {
            banyouIds[idx] = BaseIO.readLong(data);
        }
        byte nameCount = BaseIO.readByte(data);
        itemNames = new String[nameCount];
        itemDescs = new String[nameCount];
        for (; i < nameCount; i++) {
            itemNames[i] = BaseIO.readUTF(data);
            itemDescs[i] = BaseIO.readUTF(data);
        }
        // On platform form 3 the game state becomes 70 before the panel is laid out.
        if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
            GameFlow.setState(70);
        }
        // init rebuilds layout and the item list and resets to the item tab, and mode 1 then
        // replaces the waiting mode 6 set by requestRefresh.
        init();
        changeState((byte) 1);
    }

    // members MapView uses
    /** Opens the item screen from the map: asks for its data and waits for it (mode 6). */
    public static void openMain() {
        // Also clears the cached friend ids, so the friend tab fetches fresh data after the screen
        // opens.
        requestRefresh();
    }
    // end of members MapView uses
}
