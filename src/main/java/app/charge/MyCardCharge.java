/*
 * Runs the MyCard global charge flow. requestGlobleChargeList asks the server for the charge
 * options, handleResponse routes each backtick-separated reply by its first field, and
 * parseChargeData fills three parallel arrays and builds the scrolling list. While the list is
 * shown, drawChargeList renders it each frame and handleChargeInput moves focus between the list
 * and the return button, a choice held in selectState. Confirming a row records selectedIndex and
 * requests an order serial. requestGlobleAuth and handleGlobleAuthResult then either open the
 * payment page in a browser or show a warning.
 */
package app.charge;

import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.ui.RechargeScreen;
import app.ui.LoginScreen2;
import app.ui.TipDialog;
import app.data.Localizer;
import app.net.PassportSender;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import app.ui.DialogUi;

public class MyCardCharge {
    public static int listBottomY;
    public static String[] chargeTypeNames;
    public static String[] chargeAmounts;
    public static String[] goldCoins;
    /**
     * Focus state. At 0 the charge list has focus and its selected row is highlighted; at 1 the
     * menu holding the return button has focus.
     */
    public static byte selectState;
    public static int selectedIndex;
    /**
     * Has 36 entries, matching the bound that randomString passes to BaseMath.getRandam.
     */
    public static String[] randomCharset = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static int dialogWidth = TipDialog.dialogWidth - 10;
    /**
     * Scales with screen width: 240 pixels gives 5 and 480 gives 10. On a 240-wide screen,
     * buttonWidth is then 2 × 5 + 40 = 50.
     */
    public static int unitWidth = (screenWidth * 5) / 240;
    public static int tipHeight;
    public static int fontHeight;
    public static int buttonWidth;
    public static final String[] commandNames;

    static {
        int unitHeight = screenHeight * 5 / 320;
        tipHeight = TipDialog.getItemHeight(8);
        fontHeight = BasePaint.getFontHeight();
        buttonWidth = (unitWidth * 2) + 40;
        // Index 0 prefixes auth requests and replies. Index 1 prefixes charge-list replies and is
        // also sent as the chargeType of the list request.
        commandNames = new String[]{"auth", "chargeList"};
    }

    public static void drawChargeList() {
        DialogUi.drawPanelShort((short) 3290);
        MenuBuffer.drawMenu("remycardchargelist", selectState == 1, true);
        BaseRes.drawPng(3294, TipDialog.dialogX + 5, TipDialog.cmdY + 5, 0);
        short listX = ScrollList.getItemBounds("remycardchargelist")[0];
        short listY = ScrollList.getItemBounds("remycardchargelist")[1];
        short listW = ScrollList.getItemBounds("remycardchargelist")[2];
        short listH = ScrollList.getItemBounds("remycardchargelist")[3];
        if (ScrollList.getItemCount("remycardchargelist") <= 0) {
            // With no rows, only an empty frame is drawn and the title bar is skipped.
            TipDialog.drawFramedBox(5, listX, listY, listW, listH);
        } else {
            ScrollList.drawScrollBar("remycardchargelist", listX + listW, listY, listH);
            // Row height is bounds element 5 divided by the row count, minus 3. For example, 150
            // over 3 rows gives 47.
            int itemHeight = (ScrollList.getItemBounds("remycardchargelist")[5] / ScrollList.getItemCount("remycardchargelist")) - 3;
            short scrollOffset = ScrollList.getItemBounds("remycardchargelist")[4];
            // The previous clip is saved and restored after the loop, so rows are cut to the list
            // area but the frame and title bar drawn afterwards are not.
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY - 3, listW, listH);
            for (int index = 0; index < ScrollList.getItemCount("remycardchargelist"); index++) {
                // Offsets are relative to the list top. With offset 100, height 47, scroll 60 and
                // list height 80, the test below passes because 87 > 0 and 40 ≤ 80.
                int itemOffset = ScrollList.getItemOffset("remycardchargelist", index);
                // Only draw rows that are inside the visible area
                if (itemOffset + itemHeight - scrollOffset > 0 && itemOffset - scrollOffset <= listH) {
                    boolean selected = ScrollList.getSelected("remycardchargelist") == index && selectState == 0;
                    int itemY = listY + itemOffset;
                    TipDialog.drawFramedBox(5, listX, itemY - scrollOffset, listW, itemHeight);
                    int baseY = listY - scrollOffset;
                    int textY = baseY + itemOffset;
                    // The row holds two text lines, with the name placed a third of the spare
                    // height down. Height 47 and font height 12 give (47 - 24) / 3 = 7 pixels.
                    // Indexing goldCoins by the same row index requires it to be at least as long
                    // as chargeTypeNames.
                    TipDialog.drawColoredString(chargeTypeNames[index], listX + 10, ((itemHeight - (fontHeight * 2)) / 3) + textY, 0, 8321219);
                    TipDialog.drawColoredString(new StringBuffer().append(" 黄金：").append(goldCoins[index]).toString(), listX + 12, ((itemHeight - (fontHeight * 2)) / 3) + textY + fontHeight + 1, 0, 8321219);
                    if (selected) {
                        // The highlight frame extends 2 pixels past each side of the row and 3
                        // pixels above and below it.
                        itemY -= 3;
                        TipDialog.drawFramedBox(3, listX - 2, itemY - scrollOffset, listW + 4, itemHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipDialog.drawLabeledItem(listX - 3, listY, 10, listW + 10, "", false);
            DialogUi.drawTitleBar();
        }
    }

    public static void initChargeList() {
        String[] commands = {"remycardchargelist_return"};
        dialogWidth = TipDialog.dialogWidth - 15;
        // The list height is the bottom limit minus a 15-pixel margin, one tip row and one font
        // line.
        listBottomY = (TipDialog.bottomLimit - 15) - tipHeight;
        listBottomY -= fontHeight;
        // Old menu and list entries are removed first, so repeated calls rebuild them rather than
        // add duplicates.
        MenuBuffer.removeMenu("remycardchargelist", true);
        CommandBuffer.add(commands[0], 8, 2547, 2547, "", buttonWidth);
        if (MenuBuffer.addGroup("remycardchargelist") == 0) {
            // The return button is placed only when addGroup returns 0. It is right-aligned 5
            // pixels inside the dialog and sits one tip row above the dialog's bottom.
            MenuBuffer.addPositionedItem("remycardchargelist", commands[0], ((TipDialog.dialogX + TipDialog.dialogWidth) - 5) - buttonWidth, (TipDialog.dialogY + TipDialog.dialogHeight) - tipHeight);
        }
        ScrollList.removeList("remycardchargelist");
        int itemSize = fontHeight * 2;
        // Rows are at least 50 pixels tall. Font height 16 gives 32, which is raised to 50; font
        // height 30 keeps 60.
        if (itemSize < 50) {
            itemSize = 50;
        }
        // Adds one row per charge type. If chargeTypeNames is null the list stays empty, and
        // drawChargeList then shows a blank frame.
        if (ScrollList.addList("remycardchargelist", new short[]{(short) (TipDialog.dialogX + 5), (short) ((TipDialog.cmdY + 5) + fontHeight), (short) dialogWidth, (short) listBottomY}) == 0 && chargeTypeNames != null) {
            for (int index = 0; index < chargeTypeNames.length; index++) {
                ScrollList.appendItemSize("remycardchargelist", itemSize);
            }
        }
        selectState = (byte) 0;
    }

    public static void handleResponse(String response) {
        String[] parts = ExtAPI.split(response, "`");
        if (parts[0].startsWith(commandNames[0])) {
            handleGlobleAuthResult(response);
        } else if (parts[0].startsWith(commandNames[1])) {
            parseChargeData(parts[1]);
        }
    }

    /**
     * Returns 0 when the return button is confirmed while the menu has focus, and -1 otherwise. A
     * TipDialog.update result of 0 lets keys reach the menu and list, 2 counts as a confirm, and
     * any other value blocks input for this frame.
     */
    public static int handleChargeInput() {
        boolean confirmed;
        int uiResult = TipDialog.update();
        if (uiResult == 0) {
            // Key code 1, pressed while the menu has focus on its first item, hands focus back to
            // the list.
            if (selectState == 1 && MenuBuffer.getSelected("remycardchargelist") == 0 && BaseInput.isSingleKeyPressed(1)) {
                selectState = (byte) 0;
                BaseInput.clearState();
            }
            // This key moves focus to the menu and ends input handling for the frame.
            if (BaseInput.isSingleKeyPressed(262144)) {
                selectState = (byte) 1;
                TipDialog.markPress();
                BaseInput.clearState();
                return -1;
            }
            String menuResult = MenuBuffer.runMenu("remycardchargelist", selectState == 1 ? 3 : 2);
            // A menu result ending in 2 confirms, and one ending in 1 moves focus to the menu. Any
            // other result leaves confirmed false.
            if (menuResult.endsWith("2")) {
                BaseInput.clearState();
                confirmed = true;
            } else if (menuResult.endsWith("1")) {
                selectState = (byte) 1;
                BaseInput.clearState();
                return -1;
            } else {
                confirmed = false;
            }
            // If there are no rows and the list has focus, focus is forced onto the menu.
            if (ScrollList.getItemCount("remycardchargelist") > 0 || selectState != 0) {
                int listResult = ScrollList.processInput("remycardchargelist", selectState != 0 ? 2 : 3);
                // A result equal to the row count while the list has focus means the selection
                // moved past the last row, so focus passes to the menu. A result of -100 or less
                // returns focus to the list, and 10000 or more confirms the current row.
                if (listResult == ScrollList.getItemCount("remycardchargelist") && selectState == 0) {
                    selectState = (byte) 1;
                    BaseInput.clearState();
                } else if (listResult <= -100) {
                    selectState = (byte) 0;
                } else if (listResult >= 10000) {
                    selectState = (byte) 0;
                    confirmed = true;
                }
            } else {
                selectState = (byte) 1;
            }
        } else {
            confirmed = false;
        }
        if (uiResult == 2 || confirmed) {
            if (selectState == 0) {
                // selectedIndex keeps the confirmed row. The order serial is 20 random characters
                // with no suffix.
                selectedIndex = ScrollList.getSelected("remycardchargelist");
                BaseUtil.println(new StringBuffer().append("选中充值金流类型：").append(chargeTypeNames[selectedIndex]).toString());
                requestOrderSerial(20, "");
            } else if (selectState == 1) {
                return 0;
            }
            ScrollText.clear();
        }
        return -1;
    }

    public static void requestGlobleChargeList() {
        String url = "";
        url = new StringBuffer().append(url).append("asset/charge/mycardGlobleApi.action").append("?session=").append(PassportSender.getSessionToken()).append("&chargeType=").append(commandNames[1]).append("&target=1,91").toString();
        BaseUtil.println(new StringBuffer().append("请求globle 金流服务").append(url).toString());
        PassportSender.enqueue(20, url);
    }

    public static void parseChargeData(String data) {
        BaseUtil.println(new StringBuffer().append("解析所有金流金额的和对应黄金的数据 ").append(data).toString());
        // Expects exactly three @-separated sections of comma lists, holding names, amounts and
        // gold. For example, A,B@100,200@10,20 gives two rows. Any other section count shows a
        // warning and leaves the old arrays in place.
        String[] sections = ExtAPI.split(data, "@", false);
        if (sections.length == 3) {
            chargeTypeNames = ExtAPI.split(sections[0], ",");
            chargeAmounts = ExtAPI.split(sections[1], ",");
            goldCoins = ExtAPI.split(sections[2], ",");
            TipDialog.setVisible(false);
            // The arrays must be set before initChargeList runs, because it sizes the list from
            // chargeTypeNames.
            initChargeList();
            RechargeScreen.screenState = 99;
        } else {
            TipDialog.setVisible(false);
            TipDialog.showWarning("没有使用的金流");
        }
    }

    // Builds a random string of the given length from lowercase letters and digits.
    public static String randomString(int length) {
        String result = "";
        int count = 0;
        // Keeps drawing until length characters have been accepted; any index outside the charset
        // is skipped and drawn again.
        while (count < length) {
            int index = BaseMath.getRandam(36);
            if (index >= 0 && index < randomCharset.length) {
                result = new StringBuffer().append(result).append(randomCharset[index]).toString();
                count++;
            }
        }
        return result;
    }

    public static void requestOrderSerial(int length, String suffix) {
        String serial = new StringBuffer().append(randomString(length)).append(suffix).toString();
        String url = "";
        url = new StringBuffer().append(url).append("asset/charge/order-serial.action").append("?session=").append(PassportSender.getSessionToken()).append("&areaKey=").append(LoginScreen2.productName).append("&serial=").append(serial).toString();
        BaseUtil.println(new StringBuffer().append("获取订单号info=").append(url).toString());
        // When RechargeScreen.slotActions is set, the enqueued URL also carries a typeId picked by
        // RechargeScreen.selectedIndex, not by this class's selectedIndex. The logged URL never
        // includes it.
        PassportSender.enqueue(13, RechargeScreen.slotActions != null ? new StringBuffer().append("").append("asset/charge/order-serial.action").append("?session=").append(PassportSender.getSessionToken()).append("&areaKey=").append(LoginScreen2.productName).append("&typeId=").append(RechargeScreen.typeIds[RechargeScreen.selectedIndex]).append("&serial=").append(serial).toString() : url);
        // orderUrl is reset on each new serial request. WechatCharge reads this field as its order
        // number.
        RechargeScreen.orderUrl = null;
        TipDialog.showNotice(Localizer.getText(1746, "di_提示生成订单", null));
    }

    public static void requestGlobleAuth(String order, String amount) {
        String url = "";
        // The login ticket is sent as the email parameter, and amount is sent as the given string.
        url = new StringBuffer().append(url).append("asset/charge/mycardGlobleApi.action").append("?session=").append(PassportSender.getSessionToken()).append("&chargeType=").append(commandNames[0]).append("&email=").append(PassportSender.getLoginTicket()).append("&order=").append(order).append("&amount=").append(amount).append("&target=1,91").toString();
        BaseUtil.println(new StringBuffer().append("请求globle授权").append(url).toString());
        PassportSender.enqueue(20, url);
    }

    public static void handleGlobleAuthResult(String response) {
        BaseUtil.println(new StringBuffer().append("解析globle授权结果").append(response).toString());
        String[] parts = ExtAPI.split(response, "`");
        TipDialog.setVisible(false);
        // Expects at least three backtick fields. A second field of 1 opens the third field as a
        // browser URL; any other value shows the third field as a warning.
        if ("1".equals(parts[1])) {
            BaseUtil.browseURL(parts[2]);
            return;
        }
        String message = parts[2];
        // An empty message falls back to a generic error text.
        if ("".equals(message) || message == null) {
            message = "系統發生問題";
        }
        TipDialog.showWarning(message);
    }
}
