package app.ui2;

import app.data.GameSettings;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.StateStore;
import app.ui.CityPanel2;
import app.ui.DialogUi;
import app.ui.GeneralManager;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class ActivityPanel {
    public static byte maxPage;
    public static short[] settingIds;
    public static byte currentPage;
    public static short[] vipLockedItems;
    public static int pageColumns;
    public static byte[] settingStates;
    public static int pageRows;
    public static int entryCount;
    public static String[] nameList;
    public static short[] entryTypes;
    public static short[] infoRect;
    public static short[] headerPos;
    public static String[] autoLabels;
    public static String[] autoKeys;
    public static String donateText2;
    public static String bannerText;
    public static long copperNeeded;
    public static long goldNeeded;
    public static String honestText;
    public static int menuState;
    public static int[] itemIds;
    public static int subMenuIndex;
    public static short[] shortValues;
    public static String[] cellNames;
    public static int stateValue;
    public static byte[] filteredFlags;
    public static byte modeFlag;
    public static int levelCount;
    public static int[] intValues;
    public static short[] listRect;
    public static int[] extraValues;
    public static short[] listBounds;
    public static byte typeCode;
    public static int pendingValue;
    public static short[] okButtonRect;
    public static int savedValue;
    public static short[] cancelButtonRect;
    public static String titleText;
    public static int[] colorTable;
    public static String entryGroupName;
    public static String pageGroupName;
    public static String collectText;
    public static final String constantText;
    public static String infoText;
    public static int itemCount;
    public static int selectedIndex2;

    public static int handleVipMenuInput() {
        int idx = app.ui2.canvas.TouchGroups.processGroupInput(entryGroupName);
        if (idx >= 0) {
            // index of the touched entry across all pages
            int slot = idx + (currentPage - 1) * (pageColumns * pageRows);
            // Entries in vipLockedItems are refused here, before any dispatch, so a locked type
            // never sends a request or opens a sub-panel.
            if (indexOfItem(entryTypes[slot], vipLockedItems) >= 0) {
                TipDialog.showScrollingText(Localizer.getText(2552, "di_提示VIP等级不足", null), 1);
                return -1;
            }
            if (entryTypes[slot] == 1) {
                requestVipItem((short) 1);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 2) {
                menuState = 1;
                subMenuIndex = 1;
                openSubPanel();
            } else if (entryTypes[slot] == 5) {
                requestVipItem((short) 5);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 6) {
                requestVipItem((short) 6);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 7) {
                requestVipItem((short) 7);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 8) {
                requestVipItem((short) 8);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 9) {
                requestVipItem((short) 9);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 12) {
                // Type 12 opens the selection panel before its request goes out, so the panel is
                // already up when the reply arrives.
                menuState = 1;
                subMenuIndex = 7;
                openSelectionPanel();
                requestVipItem((short) 12);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 10) {
                requestVipItem((short) 10);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 13) {
                requestVipItem((short) 13);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 14) {
                requestVipItem((short) 14);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 4) {
                // toggle the setting
                short settingIndex = indexOfItem((short) 4, settingIds);
                if (settingStates[settingIndex] == 1) {
                    sendItemSetting((short) 4, 0);
                } else if (settingStates[settingIndex] == 0) {
                    sendItemSetting((short) 4, 1);
                }
            } else if (entryTypes[slot] == 18) {
                requestVipItem((short) 18);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            } else if (entryTypes[slot] == 20) {
                requestVipItem((short) 20);
                TipDialog.showNotice(Localizer.getText(2538, "di_联网请求数据中", null));
            }
        }
        // Paging input is only read when the entries overflow one page. Touch index 0 moves back a
        // page and index 2 moves forward.
        if (entryCount > pageColumns * pageRows) {
            int pageIdx = app.ui2.canvas.TouchGroups.processGroupInput(pageGroupName);
            if (pageIdx == 0) {
                // The page is stepped first and clamped afterwards. The buttons are re-laid out
                // only when the new page is in 1..maxPage; otherwise the page is put back at the
                // limit.
                currentPage = (byte) (currentPage - 1);
                if (currentPage >= 1) {
                    layoutNameButtons(currentPage, entryGroupName);
                } else {
                    currentPage = 1;
                }
            } else if (pageIdx == 2) {
                currentPage = (byte) (currentPage + 1);
                if (currentPage <= maxPage) {
                    layoutNameButtons(currentPage, entryGroupName);
                } else {
                    currentPage = maxPage;
                }
            }
        }
        // This always returns -1; every action above works through its side effects.
        return -1;
    }

    public static void drawVipInfoPanel() {
        int y = infoRect[1] + 2;

        int[] clip = BasePaint.getClip();
        BasePaint.setClip(infoRect[0], infoRect[1], infoRect[2], infoRect[3] + 2);
        DialogUi.drawClippedPng(infoRect[0], infoRect[1], infoRect[2], infoRect[3]);
        app.engine.canvas.InfoPanelCache.drawPanel("infoPanel_vip_curLevelDes",
                infoRect[0] + infoRect[2] - 22, infoRect[1] + 5, infoRect[3] - 10);
        short[] curLevelPd = app.engine.canvas.InfoPanelCache.getPanelData("infoPanel_vip_curLevelDes");
        // Index 5 of the panel data is its scroll offset (the unupgrade grid uses it the same
        // way). Starting text higher by that amount, less 10, scrolls it inside the clipped box.
        y -= (curLevelPd[5] - 10);

        BasePaint.setColor(colorTable[5]);

        setDefaultPaintColor();

        // drawStringRect returns the y below the drawn text, so each label stacks under the
        // previous one.
        y = BasePaint.drawStringRect(donateText2, infoRect[0] + 5, y, infoRect[0] + 5, infoRect[1] + 2, infoRect[2] - 30, infoRect[3] - BasePaint.getFontHeight());
        for (int i = 0; i < autoLabels.length; i++) {
            y = BasePaint.drawStringRect(autoLabels[i], infoRect[0] + 5, y, infoRect[0] + 5, infoRect[1] + 2, infoRect[2] - 30, infoRect[3] - BasePaint.getFontHeight());
        }


        BasePaint.setClip(headerPos[0], headerPos[1], headerPos[2], headerPos[3] + 2);
        DialogUi.drawClippedPng(headerPos[0], headerPos[1], headerPos[2], headerPos[3]);
        BasePaint.setColor(colorTable[3]);

        y = headerPos[1] + 2;
        app.engine.canvas.InfoPanelCache.drawPanel("infoPanel_vip_nextLevelDes",
                headerPos[0] + headerPos[2] - 22, headerPos[1] + 5, headerPos[3] - 10);
        short[] nextLevelPd = app.engine.canvas.InfoPanelCache.getPanelData("infoPanel_vip_nextLevelDes");
        y -= (nextLevelPd[5] - 10);

        setDefaultPaintColor();

        y = BasePaint.drawStringRect(bannerText, headerPos[0] + 5, y, headerPos[0] + 5, headerPos[1] + 2, infoRect[2] - 30, infoRect[3] - BasePaint.getFontHeight());
        for (int i = 0; i < autoKeys.length; i++) {
            y = BasePaint.drawStringRect(autoKeys[i], headerPos[0] + 5, y, headerPos[0] + 5, headerPos[1] + 2, headerPos[2] - 30, headerPos[3] - BasePaint.getFontHeight());
        }


        // Put back the clip saved on entry, so drawing after this panel is not cut to the header
        // box.
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void clearVipInfoPanels() {
        // Both description panels are scrolled on every call, one after the other.
        app.engine.canvas.InfoPanelCache.updatePanelScroll("infoPanel_vip_curLevelDes");
        app.engine.canvas.InfoPanelCache.updatePanelScroll("infoPanel_vip_nextLevelDes");
    }

    public static void resetState() {
        drawMainPanel();
        updateVipMenu();
    }

    public static int updateStatus() {
        int res = pollPendingCommand();
        // A 0 from pollPendingCommand is passed straight through. Any other result refreshes VIP
        // state and reports -1.
        if (res == 0) return 0;

        updateVipState();
        return -1;

    }

    public static void drawCollectPanel(){
        DialogUi.drawDialogPanel((short)1009);
        TipDialog.drawFramedBox(5,DialogUi.dialogRect[0]+5,DialogUi.dialogRect[4]+5,DialogUi.dialogRect[2]-10,DialogUi.dialogRect[5]-10);
        setDefaultPaintColor();
        BasePaint.drawStringRect(collectText, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[2]-20, DialogUi.dialogRect[5]-10);

        app.ui2.canvas.TouchGroups.drawTouchGroup("oneaddcollect");
    }

    public static int handleCollect(){
        int idx = app.ui2.canvas.TouchGroups.processGroupInput("oneaddcollect");
        switch(idx){
            case 0: {// confirm
                TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                CityPanel2.requestCityCollection(0L, "", (byte)1);
                // Returning 0 closes the dialog once the collection request has been sent.
                return 0;
            }
            case 1:// cancel
                return 0;
        }
        return -1;
    }

    public static void drawHonestPanel(){
        DialogUi.drawDialogPanel((short)1008);
        TipDialog.drawFramedBox(5,DialogUi.dialogRect[0]+5,DialogUi.dialogRect[4]+5,DialogUi.dialogRect[2]-10,DialogUi.dialogRect[5]-10);
        setDefaultPaintColor();
        BasePaint.drawStringRect(honestText, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[0]+10, DialogUi.dialogRect[4]+10, DialogUi.dialogRect[2]-20, DialogUi.dialogRect[5]-10);
        app.ui2.canvas.TouchGroups.drawTouchGroup("oneaddhonest");
    }

    public static int handleHonest(){
        int idx = app.ui2.canvas.TouchGroups.processGroupInput("oneaddhonest");
        switch(idx){
            case 0: {// pay with copper
                if(PlayerData.getCurrencyA() >= copperNeeded){
                    GeneralManager.sendBuildQueueAdd(0L, 2, 0, 0);
                    TipDialog.showNotice(Localizer.getText(1200, "di_联网增加忠诚", null));
                }else{
                    TipDialog.showScrollingText(Localizer.getText(201, "di_提示铜钱不足", null), 1);
                }
                // Copper is checked on the client first. The dialog closes whether the request was
                // sent or the shortage tip was shown.
                return 0;
            }
            case 1: // pay with gold
                if(GameSettings.getServerTime() >= goldNeeded){
                    GeneralManager.sendBuildQueueAdd(0L, 2, 0, 1);
                    TipDialog.showNotice(Localizer.getText(1200, "di_联网增加忠诚", null));
                    return 0;
                }
                // Returning -1 keeps this dialog open under the recharge tip.
                TipDialog.setVisible(true);
                TipDialog.showTip(Localizer.getText(2557, "di_黄金不足前往充值", null), 0);
                return -1;
            case 2:// cancel
                return 0;
        }
        return -1;
    }

    public static void drawUnupgradePanel(){
        final int CELL_W = 80, CELL_H = 80;
        final int CELL_SPACE_Y=88;
        final int LINE_NUM = 4;
        int fontH = DialogUi.FONT_H;
        short[] rect = listRect;
        short[] bounds = listBounds;
        DialogUi.drawDialogPanel((short)1632);

        int count = 0;
        for(int i=0; i<filteredFlags.length; i++){
            if(filteredFlags[i] == 1){
                ++count;
            }
        }
        // The title ends with how many items are currently flagged.
        String title = Localizer.getText(2992, "di_选择不升级科技描述", null)+count;
        short _w = rect[2];
        int _h = bounds[1] - rect[4];
        short _x = rect[0];
        short _y = rect[4];
        TipDialog.drawFramedBox(5,_x,_y,_w,_h);
        TipDialog.drawShadowText(title, _x+20,_y+(_h-fontH)/2, 0xCCCCCC, 0, 0);

        short[] panel = app.engine.canvas.InfoPanelCache.getPanelData("UNUPGRADE_SET_INFOPANEL");
        _x = panel[0];
        _y = panel[1];
        _w = panel[2];
        _h = panel[3];
        int _scrollY = panel[5];

        int num = itemIds.length;
        // Ceiling division gives the row count. For example, 9 items at 4 per row gives 2 + 1 = 3
        // rows.
        int line = num/LINE_NUM + (num % LINE_NUM == 0?0:1);
        // Leftover width is split into LINE_NUM + 1 equal gaps, one before each cell and one after
        // the last. For example, width 400 gives (400 - 320) / 5 = 16.
        int ITEM_SPACE_X = (_w - CELL_W * LINE_NUM)/(LINE_NUM + 1);

        int[] clip = BasePaint.getClip();
        BasePaint.setClip(_x, _y, _w, _h);
        for(int i=0; i<line; i++){
            for(int j = 0; j < LINE_NUM; j++){
                int flag = i * LINE_NUM + j;
                if(flag >= num){
                    break;
                }

                int x = _x + CELL_W*j+ITEM_SPACE_X*(j+1);
                // Rows are CELL_SPACE_Y apart, with an 8 px gap above each row, and shift up by
                // the scroll offset. For example, row 1 sits at _y + 80 + 16 - scroll.
                int y = _y + CELL_H*i+(CELL_SPACE_Y-CELL_H)*(i+1) - _scrollY;
                // draw only cells that are at least partly visible
                if (y+CELL_H > _y && y<_y+_h) {
                    TipDialog.drawFramedBox(5, x, y, CELL_W, CELL_H);
                    // The selected cell gets a second frame drawn over it.
                    if (selectedIndex2 == flag + 10) {
                        TipDialog.drawFramedBox(5, x, y, CELL_W, CELL_H);
                    }
                    short _icon = TipDialog.getIconOrDefault(StateStore.getItemIcon(itemIds[flag]), 0);
                    int _iconW, _iconH;
                    _iconW = BaseRes.getResWidth(_icon, 0);
                    _iconH = BaseRes.getResHeight(_icon, 0);
                    BaseRes.drawPng(_icon, x + (CELL_W-_iconW)/2, y+5, 0);
                    String name = cellNames[flag];
                    BasePaint.drawString(name, (CELL_W-BasePaint.getStringWidth(name))/2 + x,
                            y + _iconH+5+(CELL_H-_iconH-5-fontH)/2, 0);
                    if (filteredFlags[flag] == 1) {
                        // The flag marker is drawn 60 px right of the cell's left edge and 5 px
                        // above its top.
                        x=x+60;
                        y -= 5;
                        BaseRes.drawPng(8552, x,y, 0);
                    }
                }
            }
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        // selectedIndex2 1 and 2 highlight OK and Cancel; cell selections use 10 and up.
        TipDialog.drawSelectableItem(okButtonRect[0], okButtonRect[1], okButtonRect[4], okButtonRect[2], 2570, selectedIndex2==1);
        TipDialog.drawSelectableItem(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[4], cancelButtonRect[2], 2547, selectedIndex2==2);
    }

    public static int handleUnupgradeInput(){
        // Input is ignored while levelCount is nonzero.
        if(levelCount != 0){
            return -1;
        }
        if(DialogUi.checkNewsReturn() == 0){
            return 0;
        }
        if(TipDialog.isActive()){
            TipDialog.pollAction();
            return -1;
        }else{
            app.engine.canvas.InfoPanelCache.updatePanelScroll("UNUPGRADE_SET_INFOPANEL");
            int ret = TipDialog.update();
            if(ret == 0){
                // The selection is cleared first, so a press outside the buttons and cells selects
                // nothing.
                selectedIndex2 = -1;
                if(BaseInput.isPointerAction(1,okButtonRect[0],okButtonRect[1],okButtonRect[2],okButtonRect[3])){
                   TipDialog.beginPress(okButtonRect[0], okButtonRect[1], okButtonRect[2], okButtonRect[3]);
                   selectedIndex2 = 1;
                }else if(BaseInput.isPointerAction(1,cancelButtonRect[0],cancelButtonRect[1],cancelButtonRect[2],cancelButtonRect[3])){
                    TipDialog.beginPress(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3]);
                    selectedIndex2 = 2;
                } else {
                    // These layout values must match drawUnupgradePanel exactly, or touches land
                    // on a different cell than the one drawn.
                    final int CELL_W = 80, CELL_H = 80;
                    final int CELL_SPACE_Y = 88;
                    int LINE_NUM = 4;
                    short[] panel = app.engine.canvas.InfoPanelCache.getPanelData("UNUPGRADE_SET_INFOPANEL");
                    int _x = panel[0];
                    int _y = panel[1];
                    int _w = panel[2];
                    int _h = panel[3];
                    int _scrollY = panel[5];

                    int num = itemIds.length;
                    int row = num / LINE_NUM + (num % LINE_NUM == 0?0:1);
                    int ITEM_SPACE_X = (_w - CELL_W * LINE_NUM)/(LINE_NUM + 1);

                    for(int i=0; i<row; i++){

                        for(int j = 0; j < LINE_NUM; j++){
                            int index = i * LINE_NUM + j;
                            if(index >= num){
                                break;
                            }

                            int x = _x + CELL_W*j+ITEM_SPACE_X*(j+1);
                            int y = _y + CELL_H*i+(CELL_SPACE_Y-CELL_H)*(i+1) - _scrollY;

                            // Cells are hit-tested only where visible, so a scrolled-out cell
                            // under a touch cannot be picked.
                            if(y+CELL_H > _y && y<_y+_h && BaseInput.isPointerAction(1,x,y,CELL_W,CELL_H)) {
                                TipDialog.beginPress(x, y, CELL_W, CELL_H);
                                // cell selections are stored offset by 10 to keep them apart from the buttons
                                selectedIndex2 = index + 10;
                                // This break leaves only the column loop. Since cells do not
                                // overlap, later rows cannot match anyway.
                                break;
                            }
                        }
                    }
                }
            }else if(ret == 2){
                // A result of 2 acts on the selection made by the earlier press. It returns 1 to
                // confirm and 0 to cancel.
                switch (selectedIndex2) {
                    case 1: return 1;// confirm
                    case 2: return 0;// cancel

                    default: {
                        if(selectedIndex2 >= 10){
                            int index = selectedIndex2 - 10;
                            if(index >= 0){
                                // Flags flip between 0 and 1, so tapping a cell again unflags it.
                                filteredFlags[index] = (byte)(1 - filteredFlags[index]);
                            }
                        }
                    }

                    break;
                }

            }
            return -1;
        }
    }

}
