/*
 * Runs a top-up screen that is filled by two server replies in sequence. requestRubyUrl asks the
 * base server for an address, and onRubyUrlResult stores it in rubyUrl. While
 * RechargeScreen.screenState is 0, onRubyUrlResult then calls requestChargeList to fetch the
 * product list from that address. onProductListResult fills the DaGeDaAPI product arrays, builds
 * the menu and list with initChargeList, and sets screenState to 99. drawPanel and handleInput
 * share uiState, where 0 gives focus to the product list and 1 to the command menu, and every list
 * and menu call uses the key "reqiapchargelist".
 */
package app.charge;

import app.AppConfig;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.ExtHttpConn;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.DaGeDaAPI;
import scriptAPI.extAPI.ExtAPI;
import app.ui.DialogUi;

// 大哥大充值
public class DaGeDaCharge {

    public static int screenWidth = BaseUtil.getScreenW();      // 屏宽
    public static int screenHeight = BaseUtil.getScreenH();     // 屏高
    /**
     * Computed once when the class loads with a margin of 10; initChargeList recomputes it with a
     * margin of 15 against the current dialog width.
     */
    public static int listWidth = TipDialog.dialogWidth - 10;    // 列表宽
    public static int listHeight;                               // 列表高
    /**
     * Scales with screen width relative to 240 using integer division: a 480-wide screen gives 10,
     * and a 200-wide screen gives 1000/240 = 4.
     */
    public static int margin = 5 * screenWidth / 240;           // 间距
    public static int lineHeight = TipDialog.getItemHeight(8);   // 行高
    public static int fontHeight = BasePaint.getFontHeight();   // 字体高
    /**
     * Static fields initialise in textual order, so margin is already set here. This gives 50 at
     * width 240 and 60 at width 480.
     */
    public static int rowHeight = margin * 2 + 40;              // 总行高
    /**
     * initChargeList resets this to 0. handleInput changes it and returns early in several
     * branches so that only one focus change happens per call.
     */
    public static byte uiState;                                 // 界面状态 0:列表 1:菜单
    /**
     * Appended after AppConfig.getBaseUrl() in requestRubyUrl.
     */
    public static String accessPath = "system/gateway/access-url.action?identity=com.gbc.ruby.dageda"
            + "";                                               // 登陆地址词条
    /**
     * Appended to rubyUrl, so rubyUrl must be set before requestChargeList sends anything.
     */
    public static String chargeListPath =
            "/asset/charge/dagedaChargeList.action?";           // 充值列表词条
    /**
     * Stays null until onRubyUrlResult accepts a reply. While it is null, each requestRubyUrl call
     * sends a new request.
     */
    public static String rubyUrl; // ruby地址

    // 绘制数据面板
    public static void drawPanel() {
        // 背景
        DialogUi.drawPanelShort((short) 3290);
        // 命令菜单
        MenuBuffer.drawMenu("reqiapchargelist", uiState == 1, true);
        // 返回按钮
        BaseRes.drawPng(3294, TipDialog.dialogX + 5, TipDialog.cmdY + 5, 0);
        // 列表底框
        short x = ScrollList.getItemBounds("reqiapchargelist")[0];
        short y = ScrollList.getItemBounds("reqiapchargelist")[1];
        short w = ScrollList.getItemBounds("reqiapchargelist")[2];
        short h = ScrollList.getItemBounds("reqiapchargelist")[3];
        // With no items, only an empty frame is drawn, and the scroll bar, rows and title bar are
        // skipped.
        if (ScrollList.getItemCount("reqiapchargelist") <= 0) {
            // 空底框
            TipDialog.drawFramedBox(5, x, y, w, h);
        } else {
            // 滚动条
            ScrollList.drawScrollBar("reqiapchargelist", x + w, y, h);
            // Row height is entry 5 of the bounds split evenly over the items, less 3. For
            // example, 300 over 5 items gives 57. The count is positive in this branch, so there
            // is no division by zero.
            int ih = ScrollList
                    .getItemBounds("reqiapchargelist")[5]
                    / ScrollList.getItemCount("reqiapchargelist") - 3;
            short offset = ScrollList.getItemBounds("reqiapchargelist")[4];
            // The current clip is saved here and restored after the loop, so the narrowed clip
            // applies only to the rows.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y - 3, w, h); // 裁剪校准
            for (int i = 0; i < ScrollList
                    .getItemCount("reqiapchargelist"); i++) {
                // 列表项偏移
                int ln = ScrollList.getItemOffset("reqiapchargelist", i);
                // 是否在可见区域
                if (ln + ih - offset > 0 && ln - offset <= h) {
                    // The highlight shows only while the list has focus, so moving focus to the
                    // menu removes it.
                    boolean focus = ScrollList
                            .getSelected("reqiapchargelist") == i
                            && uiState == 0;
                    int rowY = y + ln;
                    // 行底框
                    TipDialog.drawFramedBox(5, x, rowY - offset, w, ih);
                    int textY = y - offset + ln;
                    // 项目名称
                    String s = DaGeDaAPI.iapContentName[i];
                    int n = x + 10 + 0;
                    // The name and description are placed using the space left after two font
                    // heights. With ih 57 and font height 12, the name starts (57-24)/3 = 11 below
                    // the row top and the description 11+12+1 = 24 below it.
                    TipDialog.drawColoredString(s, n, textY + (ih - fontHeight * 2)
                            / 3, 0, 8321219);
                    // 项目描述
                    s = DaGeDaAPI.iapContentDesc[i];
                    int fh = fontHeight;
                    TipDialog.drawColoredString(s, n, textY + (ih - fh * 2) / 3
                            + fh + 1, 0, 8321219);
                    // 选中框
                    if (focus) {
                        // The focus frame extends 3 pixels above and below the row box and 2
                        // pixels to each side, so it surrounds the row box.
                        rowY -= 3;
                        TipDialog.drawFramedBox(3, x - 2, rowY - offset, w + 4,
                                ih + 6);
                    }
                }
            }
            // Restores the clip saved before the loop.
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawLabeledItem(x - 3, y, 10, w + 10, "", false);
            DialogUi.drawTitleBar();
        }
    }

    // 初始化充值列表
    public static void initChargeList() {
        String[] btnMenu = {"reqiapchargelist_return",};
        // Recomputed so the list follows the dialog size at build time rather than at class load.
        listWidth = TipDialog.dialogWidth - 15;
        listHeight = TipDialog.bottomLimit - 15 - lineHeight - fontHeight;
        // 侧边命令菜单
        MenuBuffer.removeMenu("reqiapchargelist", true);
        CommandBuffer.add(btnMenu[0], 8, 2547, 2547, "", rowHeight);
        // The button is placed only when addGroup returns 0. Its position is 5 pixels inside the
        // dialog's right and bottom edges, offset by rowHeight horizontally and lineHeight
        // vertically.
        if (MenuBuffer.addGroup("reqiapchargelist") == 0) {
            MenuBuffer.addPositionedItem("reqiapchargelist", btnMenu[0],
                    TipDialog.dialogX + TipDialog.dialogWidth - 5 - rowHeight,
                    TipDialog.dialogY + TipDialog.dialogHeight - 5 - lineHeight);
        }
        // 充值列表
        ScrollList.removeList("reqiapchargelist");
        // Each row is two font heights tall but at least 50: a font height of 16 gives 50, and a
        // font height of 30 gives 60.
        int listItemHeight = 2 * fontHeight;
        if (listItemHeight < 50) {
            listItemHeight = 50;
        }
        // Rows are appended only when addList returns 0, one for each entry of iapContentID. A
        // null ID array leaves the list empty, so drawPanel shows the empty frame.
        if (ScrollList.addList("reqiapchargelist",
                new short[]{(short) (TipDialog.dialogX + 5),
                        (short) (TipDialog.cmdY + 5 + fontHeight),
                        (short) listWidth,
                        (short) listHeight}) == 0) {
            if (DaGeDaAPI.iapContentID != null) {
                for (int i = 0; i < DaGeDaAPI.iapContentID.length; i++) {
                    ScrollList.appendItemSize("reqiapchargelist",
                            listItemHeight);
                }
            }
        }
        // Focus starts on the list.
        uiState = (byte) 0;
    }

    // 请求大哥大充值列表
    public static void requestChargeList() {
        // The request is skipped when product IDs are already loaded, so setting
        // DaGeDaAPI.iapContentID to null or empty is what makes a new fetch happen.
        if (DaGeDaAPI.iapContentID == null
                || DaGeDaAPI.iapContentID.length < 1) {
            ExtHttpConn.extHttpRequest(rubyUrl + chargeListPath,
                    null,
                    (byte) 12,
                    "",
                    "請求充值列表請稍後...");
        }
    }

    // 请求大哥大支付地址
    public static void requestRubyUrl() {
        // Only sends while rubyUrl is null; once an address is stored, later calls do nothing.
        if (rubyUrl == null) {
            BaseUtil.println("请求ruby地址：" + AppConfig.getBaseUrl() + accessPath);
            ExtHttpConn.extHttpRequest(
                    AppConfig.getBaseUrl() + accessPath,
                    null,
                    (byte) 11,
                    "",
                    "請求充值列表請稍後...");
        }
    }

    /**
     * Returns 0 only when a confirm happens while the menu has focus, and -1 in every other case.
     */
    public static int handleInput() {
        // Only a code of 0 runs the menu and list navigation below. A code of 2 is treated as a
        // confirm, the same as a pressed command.
        int code = TipDialog.update();
        boolean cmdpressed = false;
        if (code == 0) {
            // With the menu focused and its first item selected, isSingleKeyPressed(1) returns
            // focus to the list.
            if (uiState == 1 && MenuBuffer
                    .getSelected("reqiapchargelist") == 0) {
                if (BaseInput.isSingleKeyPressed(1)) {
                    uiState = 0;
                    BaseInput.clearState();
                }
            }
            // Moves focus to the menu and ends the call, so no menu or list handling runs this
            // time.
            if (BaseInput.isSingleKeyPressed(262144)) {
                uiState = 1;
                TipDialog.markPress();
                BaseInput.clearState();
                return -1;
            }
            // runMenu receives 3 when the menu has focus and 2 otherwise. Its result is tested by
            // its last character: "2" counts as a confirm, and "1" moves focus to the menu and
            // returns at once.
            String cmd = MenuBuffer
                    .runMenu("reqiapchargelist", uiState == 1 ? 3 : 2);
            if (cmd.endsWith("2")) {
                BaseInput.clearState();
                cmdpressed = true;
            } else if (cmd.endsWith("1")) {
                uiState = 1;
                BaseInput.clearState();
                return -1;
            }
            // An empty list cannot hold focus, so focus moves to the menu.
            if (ScrollList.getItemCount("reqiapchargelist") <= 0
                    && uiState == 0) {
                uiState = 1;
            } else {
                // The result is read by range. A value equal to the item count moves focus to the
                // menu. A value of -100 or less returns focus to the list. A value of 10000 or
                // more returns focus to the list and confirms.
                int sel = ScrollList.processInput("reqiapchargelist",
                        uiState == 0 ? 3 : 2);
                if (sel == ScrollList.getItemCount("reqiapchargelist")
                        && uiState == 0) {
                    uiState = 1;
                    BaseInput.clearState();
                } else if (sel <= -100) {
                    uiState = 0;
                } else if (sel >= 10000) {
                    uiState = 0;
                    cmdpressed = true;
                }
            }
        }
        // A confirm on the list acts only when the current RechargeScreen slot action is 4100. It
        // submits an order if DaGeDaAPI.isDagedaLogin is set, and otherwise calls
        // DaGeDaAPI.getLoginData.
        if (code == 2 || cmdpressed) {
            if (uiState == 0) {
                ScrollList.getSelected("reqiapchargelist");
                if (RechargeScreen.slotActions[RechargeScreen.selectedIndex]
                        == 4100) {
                    if (DaGeDaAPI.isDagedaLogin) {
                        RechargeScreen.submitFreeOrder();
                    } else {
                        DaGeDaAPI.getLoginData();
                    }
                }
            } else if (uiState == 1) {
                // Returning here skips ScrollText.clear.
                return 0;
            }
            ScrollText.clear();
        }
        return -1;
    }

    // 返回大哥大支付地址
    public static void onRubyUrlResult(String data) {
        BaseUtil.println("ruby地址结果：" + data);
        // The reply must split on a backquote into exactly two fields. If the first field starts
        // with "-" and parses below zero, the second is shown as a warning; otherwise the second
        // becomes rubyUrl. Example: "-1`busy" warns "busy", while "0`addr" stores "addr".
        String[] arr = ExtAPI.split(data, "`");
        if (arr.length != 2) {
            TipDialog.showWarning("獲取充值地址錯誤，請稍後重試。");
        } else {
            if (arr[0].startsWith("-")
                    && BaseUtil.intValue(arr[0]) < 0) {
                TipDialog.showWarning(arr[1]);
                TipDialog.setVisible(true);
            } else {
                rubyUrl = arr[1];
                // The list request follows only while screenState is 0. In any other state the
                // address is kept for a later requestChargeList call.
                if (RechargeScreen.screenState == 0) {
                    requestChargeList();
                }
            }
        }
    }

    // 返回商品列表
    public static void onProductListResult(String data) {
        BaseUtil.println("获取商品列表结果：" + data);
        if (data == null || data.equals("")) {
            TipDialog.showWarning("没有可用商品");
        } else {
            // Needs at least five sections, split on the two characters "/" and "n": IDs, names,
            // descriptions, gold and money, each separated by commas. Any extra sections are
            // ignored.
            String[] arr = ExtAPI.split(data, "/n");
            if (arr.length < 5) {
                TipDialog.showWarning("没有可用商品");
            } else {
                // The five arrays come from separate splits, and their lengths are not compared
                // with each other.
                DaGeDaAPI.iapContentID = ExtAPI.split(arr[0], ",");
                DaGeDaAPI.iapContentName = ExtAPI.split(arr[1], ",");
                DaGeDaAPI.iapContentDesc = ExtAPI.split(arr[2], ",");
                DaGeDaAPI.iapGold = ExtAPI.split(arr[3], ",");
                DaGeDaAPI.iapMoney = ExtAPI.split(arr[4], ",");
                TipDialog.setVisible(false);
                // This runs after the arrays are set because initChargeList sizes the list from
                // iapContentID.
                initChargeList();
                RechargeScreen.screenState = 99;
            }
        }
    }

    // 返回充值结果
    public static void onPayResult(String data) {
        BaseUtil.println("check 充值结果：" + data);
        // A null reply and any reply starting with "-1" both show the failure text, so "-10"
        // counts as a failure too. Any other reply is shown as it is.
        if (data == null) {
            TipDialog.showWarning("充值失败！");
            return;
        }
        if (data.startsWith("-1")) {
            TipDialog.showWarning("充值失败！");
        } else {
            TipDialog.showWarning(data);
        }
    }
}
