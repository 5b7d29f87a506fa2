/*
 * Runs the two recharge-card pages. The first takes a card number and password. The second lists
 * charge amounts and turns the chosen amount into an order request. Each page has a draw routine
 * and a handler, both called repeatedly by the screen. A handler returns -1 while its page stays
 * open and 0 when it closes; the card page can also return 2 to confirm. State is shared through
 * the static fields here, through RechargeScreen and BillingCharge arrays, and through MenuBuffer,
 * ScrollList and VerticalScrollCache entries keyed by "chargeInfo" and "remycardchargelist".
 * initChargeCardPage builds the list and return command that drawChargeList and handleChargeList
 * then read.
 */
package app.charge;

import app.data.Localizer;
import app.net.PassportSender;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.VerticalScrollCache;
import app.ui.DialogUi;
import app.ui.RechargeScreen;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 充值卡输入与充值金额列表页。
 */

public class ChargeCardPage {

	/**
	 * Set by initChargeCardPage to the dialog's bottom limit minus three 5 px margins, the back
	 * button and one font line. drawChargeInfo subtracts chargeHeight from it to get the room left
	 * for the account and password rows.
	 */
	public static int contentHeight;
	public static boolean pendingFlag;
	/**
	 * The focused part gets mode 3 in runMenu or processInput and the other part gets 2, so only
	 * one of them reacts to keys.
	 */
	public static byte listState; // 0= 表示列表 ， 1 = 表示列表命令
	/**
	 * Row picked in the amount list, used to index the BillingCharge arrays. It is distinct from
	 * RechargeScreen.selectedIndex, which picks the payment slot.
	 */
	public static int selectedIndex;
	/**
	 * Index into the RechargeScreen slot arrays (icon, title, description) drawn by
	 * drawChargeInfo.
	 */
	public static short typeIndex;
	/**
	 * Height of the scrolled description area in drawChargeInfo; the account and password rows are
	 * laid out below it.
	 */
	public static int chargeHeight;
    public static byte inputState; // 0 = 输入  , 1 = 导航
	// 随机串字符表
	public static String[] alphabet = new String[] { "a", "b", "c", "d", "e", "f", "g",
			"h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u",
			"v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };
	/**
	 * Screen size is read once, when the class loads.
	 */
	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	/**
	 * Initial value only; initChargeCardPage resets it to the dialog width minus 15.
	 */
	public static int contentWidth = TipDialog.dialogWidth - 10;
	/**
	 * Scales a 5 px margin to the screen width, for example 480 px wide gives 10.
	 */
	public static int margin = (screenWidth * 5 / 240);
	public static int backButtonHeight;
	public static int fontHeight;
	public static int padding;

	static {
		int verticalMargin = screenHeight * 5 / 320;
		// Used both to place the return command and to shrink contentHeight.
		backButtonHeight = TipDialog.getItemHeight(8);
		fontHeight = BasePaint.getFontHeight();
		// With margin 5 this gives 50, the width of the return command and its offset from the
		// dialog's right edge.
		padding = margin * 2 + 40;
	}

	/**
	 * 校验卡号和密码，通过后弹出确认框
	 */
	public static void submitCharge() {
		// The card number is checked first, so at most one warning shows per call; the confirm
		// dialog appears only when both fields are filled.
		if (RechargeScreen.accountText.equals("")) {
			TipDialog.showWarning("请输入充值卡号!");
		} else if (RechargeScreen.passwordText.equals("")) {
			TipDialog.showWarning("请输入充值卡密码!");
		} else {
			// Screen state 2: RechargeScreen waits for the answer to this confirmation.
			RechargeScreen.screenState = 2;
			TipDialog.showConfirm("您确定充值卡号:" + RechargeScreen.accountText + "\n密码:" + RechargeScreen.passwordText, 0);
		}
	}

	/**
	 * 创建订单 :请求serial
	 */
	public static void createOrder(int step, String tht) {
		// The serial is step random characters followed by tht. handleChargeList passes 16 or 20
		// with an empty tht, so the serial is 16 or 20 characters long.
		String serial = randomString(step) + tht;
		String orderInfo = "asset/charge/order-serial.action?session=" + PassportSender.getSessionToken() + "&serial=" + serial;
		BaseUtil.println("获取订单号info=" + serial);
		// Queued under request code 13. When slotActions exists, the URL also carries the typeId
		// of the selected slot; otherwise the plain session-and-serial URL is sent.
		PassportSender.enqueue(13, RechargeScreen.slotActions != null ? ("asset/charge/order-serial.action?session=" + PassportSender.getSessionToken() +"&typeId="
									+ RechargeScreen.typeIds[RechargeScreen.selectedIndex] + "&serial=" + serial)
									: orderInfo);
		// Cleared so a previous order id, which MolCharge.openChargePage sends as orderId, does
		// not carry over to this new order.
		RechargeScreen.orderUrl = null;
        TipDialog.showNotice(Localizer.getText(1746, "di_提示生成订单", null));
	}

	/**
	 * 绘制充值信息页面
	 */
	public static void drawChargeInfo() {
		DialogUi.drawDialogPanel((short) 322);
		// 画框
		{
            short[] dr = DialogUi.dialogRect;
			// The frame is inset 5 px on every side of the dialog rectangle.
			TipDialog.drawFramedBox(5, dr[0] + 5, dr[4] + 5, dr[2] - 10, dr[5] - 10);
		}
		// The command menu gets its focus flag only in navigation state.
		MenuBuffer.drawMenu("chargeInfo", inputState == 1, true);
		// 画框内文本
        short[] dr = DialogUi.dialogRect;
		int w_txt = dr[0] + 10;
		int h_txt = dr[4] + 5;
		// 画滚动条
		int bx = dr[0] + dr[2] - 15, by = h_txt + 2, bh = chargeHeight - 7;
		VerticalScrollCache.drawBar("chargeInfo", bx, by, bh);
		// 裁减输出
		int[] oldclip = BasePaint.getClip();
        short[] dr2 = DialogUi.dialogRect;
        BasePaint.setClip(dr2[0], h_txt + 5, dr2[2] - 20, chargeHeight - 5);
		{
			// Element 5 of the scroll state is the scroll offset, and every y position in this
			// block subtracts it.
			short scy = VerticalScrollCache.getState("chargeInfo")[5];
            int[] xywh = RechargeScreen.drawSlotIcon(typeIndex, w_txt, h_txt + 5 - scy);
			// 标题画在图标右侧
			{
                String title = RechargeScreen.slotTitles[typeIndex];
				// The icon's returned size places the title to its right, one font height above
				// the icon's bottom edge, so the two line up at the bottom.
				int x = w_txt + xywh[0] + 5, y = h_txt + xywh[1] + 5 - scy - fontHeight;
				TipDialog.drawColoredString(title, x, y, 0, 0x7ef8c3);
            }
			// draw content
			{
				String dsc = RechargeScreen.slotDescs[typeIndex];
				BasePaint.setColor(0x32c859);
				// 以矩形显示文本
                BasePaint.drawStringRect(dsc, w_txt, h_txt + 5 + xywh[1] - scy, w_txt, h_txt + 5, contentWidth - 10, chargeHeight - 5);
			}
		}
		// 恢复裁减区域
        BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
		{
            // Separator row drawn just below the scrolled area.
            TipDialog.drawLabeledItem(w_txt, h_txt + chargeHeight, 10, contentWidth - 10, "", false);
			{
                // num first holds the password command's code to derive KEY_WIDTH; it is then
                // reused for each row's value x position.
                int num = CommandBuffer.getCode("chargeInfo_password");
				// 卡号和密码文本的最大显示宽度
				final int KEY_WIDTH = num - 10;
				String s;
				int x, y, h;
				int wsp = contentHeight - chargeHeight;

				// 卡号
				x = w_txt;
				// The free height minus three item heights and 20 px is split into four gaps, for
				// example (200 - 3*30 - 20) / 4 = 22 px between rows.
				int deltaH1 = wsp - TipDialog.getItemHeight(11) * 3;
				deltaH1 -= 20;
				deltaH1 /= 4;
				y = h_txt + chargeHeight + deltaH1;
				h = TipDialog.getItemHeight(11);
				// Centers the text vertically inside one item height.
				y += (h - BasePaint.getFontHeight()) / 2;
				num = MenuBuffer.getItemX("chargeInfo", "chargeInfo_account");
				s = Localizer.getText(1773, "di_标题卡号", null);
				TipDialog.drawColoredString(s, x + 5, y, 0, 0xcccccc);
				s = RechargeScreen.accountText;
				// The value starts 5 px right of its menu item's x and is clipped to KEY_WIDTH.
				TipDialog.drawClippedString(s, num + 5, y, KEY_WIDTH, 0xff0000);

				// 密码
				y += (deltaH1 + TipDialog.getItemHeight(11));
				num = MenuBuffer.getItemX("chargeInfo", "chargeInfo_password");
				s = Localizer.getText(1367, "di_密码", null) + "：";
				TipDialog.drawColoredString(s, x + 5, y, 0, 0xcccccc);
				s = RechargeScreen.passwordText;
				TipDialog.drawClippedString(s, num + 5, y, KEY_WIDTH, 0xff0000);
			}
		}
	}

	/**
	 * 绘制充值金额列表
	 */
	public static void drawChargeList() {
		DialogUi.drawListFrame((short) 3290);
		MenuBuffer.drawMenu("remycardchargelist", listState == 1, true);
		BaseRes.drawPng(3294, TipDialog.dialogX + 5, TipDialog.cmdY + 5, 0);
		// Bounds elements 0 to 3 are used as x, y, width and height, element 4 as the scroll
		// offset, and element 5 as the total content height.
		short listX = ScrollList.getItemBounds("remycardchargelist")[0];
		short listY = ScrollList.getItemBounds("remycardchargelist")[1];
		short listW = ScrollList.getItemBounds("remycardchargelist")[2];
		short listH = ScrollList.getItemBounds("remycardchargelist")[3];
		// An empty list draws only an empty box, without the scroll bar, separator or soft keys.
		if (ScrollList.getItemCount("remycardchargelist") <= 0) {
			TipDialog.drawFramedBox(5, listX, listY, listW, listH);
		} else {
			ScrollList.drawScrollBar("remycardchargelist", listX + listW, listY, listH);
			// Average row height minus a 3 px gap, for example a 150 px total over 3 items gives
			// 47.
			int itemH = ScrollList.getItemBounds("remycardchargelist")[5] / ScrollList.getItemCount("remycardchargelist") - 3;
			short scrollY = ScrollList.getItemBounds("remycardchargelist")[4];
			int[] oldclip = BasePaint.getClip();
			BasePaint.setClip(listX, listY - 3, listW, listH);
			for (int index = 0; index < ScrollList.getItemCount("remycardchargelist"); index++) {
				int itemY = ScrollList.getItemOffset("remycardchargelist", index);
				// 只画可见项
				if (itemY + itemH - scrollY > 0 && itemY - scrollY <= listH) {
					boolean focused = ScrollList.getSelected("remycardchargelist") == index && listState == 0;
					int boxY = listY + itemY;
					TipDialog.drawFramedBox(5, listX, boxY - scrollY, listW, itemH);
					int textY = listY - scrollY + itemY;
					// The row layout depends on the selected slot's action. 3402 shows id, value,
					// price and gold; 3403 shows id and gold; any other action draws only the row
					// box.
					if (RechargeScreen.slotActions[RechargeScreen.selectedIndex] == 3402) {
						int textX = listX + 10;
						TipDialog.drawColoredString(BillingCharge.chargeIds[index], textX,
								textY + (itemH - fontHeight * 2) / 3, 0, 0x7ef8c3);
						TipDialog.drawColoredString(BillingCharge.chargeValues[index], textX,
								textY + (itemH - fontHeight * 2) / 3 + fontHeight + 1, 0, 0x7ef8c3);
						String priceText = "(price：" + BillingCharge.chargePrices[index] + " 黄金：" + BillingCharge.chargeGolds[index] + ")";
						TipDialog.drawColoredString(priceText, listX + 12 + 100,
								textY + (itemH - fontHeight * 2) / 3 + fontHeight + 1, 0, 0x7ef8c3);
					} else if (RechargeScreen.slotActions[RechargeScreen.selectedIndex] == 3403) {
						TipDialog.drawColoredString(BillingCharge.chargeIds[index], listX + 10,
								(itemH - fontHeight * 2) / 3 + textY, 0, 0x7ef8c3);
						String goldText = " 黄金：" + BillingCharge.chargeGolds[index];
						TipDialog.drawColoredString(goldText, listX + 12,
								textY + (itemH - fontHeight * 2) / 3 + fontHeight + 1, 0, 0x7ef8c3);
					}
					// 选中项加框
					if (focused) {
						// The focus frame extends 2 px past each side and 3 px above and below the
						// row.
						boxY -= 3;
						TipDialog.drawFramedBox(3, listX - 2, boxY - scrollY, listW + 4, itemH + 6);
					}
				}
			}
			// The clip is restored before the separator and soft keys, which lie outside the list
			// area.
			BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
			TipDialog.drawLabeledItem(listX - 3, listY, 10, listW + 10, "", false);
			DialogUi.drawSoftKeys();
		}
	}

	/**
	 * 初始化充值金额列表页
	 */
	public static void initChargeCardPage() {
		final String[] keyNames = {
				"remycardchargelist_return" };
        contentWidth = TipDialog.dialogWidth - 5 - 5 - 5;
        contentHeight = TipDialog.bottomLimit - 5 - 5 - 5 - backButtonHeight - fontHeight;
        // Old entries are removed first so calling init again does not duplicate the menu.
        MenuBuffer.removeMenu("remycardchargelist", true);
		// 返回命令
		{
            CommandBuffer.add(keyNames[0], 8, 2547, 2547, "", padding);
            // The return item is placed only when addGroup returns 0, at the dialog's
            // bottom-right, inset 5 px.
            if (MenuBuffer.addGroup("remycardchargelist") == 0) {
                MenuBuffer.addPositionedItem("remycardchargelist", keyNames[0],
                        TipDialog.dialogX + TipDialog.dialogWidth - 5 - padding, TipDialog.dialogY + TipDialog.dialogHeight - 5 - backButtonHeight);
            }
		}
		// 建立列表
		{
            ScrollList.removeList("remycardchargelist");
			// Each row is twice the font height, with a floor of 50; a 20 px font gives 50 and a
			// 30 px font gives 60.
			int size = fontHeight * 2;
			if (size < 50) {
				size = 50;
			}
			// The list starts one font line below cmdY + 5, under the image that drawChargeList
			// puts at that point.
			final short[] dr2 = new short[] { (short) (TipDialog.dialogX+5),
                    (short) (TipDialog.cmdY+5 + fontHeight), (short) contentWidth, // w
					(short) (contentHeight)
							};
            int err = ScrollList.addList("remycardchargelist", dr2);
			// One row per chargeValues entry. If addList fails or chargeValues is null, the list
			// stays empty and handleChargeList then moves focus to the commands.
			if (err == 0 && BillingCharge.chargeValues != null) {
				for (int i = 0; i < BillingCharge.chargeValues.length; i++) {
                    ScrollList.appendItemSize("remycardchargelist", size);
				}
			}
		}
		listState = 0;
	}

	/**
	 * 充值信息处理函数
	 * @return 	-1 = 表示未结束
	 * 			0 = //结束
	 * 			2 = 确认充值
	 * */
	public static int handleChargeInput() {
        // A result of 0 ends the page at once, before any input is read.
        int keyTime = DialogUi.checkNewsReturn();
		if (keyTime == 0) {
			return 0;
		}
		// 取回输入框的文本
		{
            String oText = BaseInput.getText("chargeaccount");
			// Text is copied back only when it is non-empty and changed, so an empty input box
			// never clears the stored value.
			if (!oText.equals("") && !oText.equals(RechargeScreen.accountText)) {
                RechargeScreen.accountText = oText;
			}
            oText = BaseInput.getText("chargepass");
			if (!oText.equals("") && !oText.equals(RechargeScreen.passwordText)) {
                RechargeScreen.passwordText = oText;
			}
		}
		// The scroller gets mode 3 while in input state and 2 in navigation. Focus moves to the
		// commands when it returns 2 or when state[3] reaches state[7].
		int sub = VerticalScrollCache.handleInput("chargeInfo", (inputState == 0) ? 3 : 2);
		if (sub == 2 || VerticalScrollCache.getState("chargeInfo")[3] >= VerticalScrollCache.getState("chargeInfo")[7]) {
            inputState = 1;
			if (sub == 2) {
                // Input is cleared only in the sub == 2 case, so the same key press is not acted
                // on again this frame.
                BaseInput.clearState();
			}
		}
		// These two key masks jump straight to the charge and game commands and consume the key.
		if (BaseInput.isSingleKeyPressed(0x020000)) {
            inputState = 1;
            TipDialog.markPress();
            MenuBuffer.selectItem("chargeInfo", "chargeInfo_charge");
            BaseInput.clearState();
		}
		else if (BaseInput.isSingleKeyPressed(0x40000)) {
            inputState = 1;
            TipDialog.markPress();
            MenuBuffer.selectItem("chargeInfo", "chargeInfo_game");
            BaseInput.clearState();
		}
		// 命令状态下在首项按上键回到输入状态
		if (inputState == 1 && MenuBuffer.getSelected("chargeInfo") == 0) {
			if (BaseInput.isSingleKeyPressed(0x000001)) {
                inputState = 0;
                BaseInput.clearState();
			} else {
				// A held key is only swallowed here, so holding it does not flip back into input
				// state.
				if (BaseInput.isSteadyKeyPressed(0x000001)) {
                    BaseInput.clearState();
				}
			}
		}
		String cmd = MenuBuffer.runMenu("chargeInfo", (inputState == 1) ? 3 : 2);
		// A result ending in "2" acts on the selected command. 0 and 1 open the account and
		// password input boxes, whose text is read back at the top of later calls. 2 returns the
		// confirm code, and 3 clears input text and ends the page.
		if (cmd.endsWith("2")) {
			// 取得当前选中的按钮
            byte selected = MenuBuffer.getSelected("chargeInfo");
			if (selected == 0) {
                BaseInput.showText("chargeaccount",
                        Localizer.getText(1744, "di_提示输充值卡号", null),
                        RechargeScreen.accountText, 0, 0, 50, 0, false);
			} else if (selected == 1) {
                BaseInput.showText("chargepass",
                        Localizer.getText(1742, "di_提示输充值密码", null),
                        RechargeScreen.passwordText, 0, 0, 50, 0, false);
			} else if (selected == 2) {
				return 2;
			} else if (selected == 3) {
                BaseInput.clearText();
				return 0;
			}
		} else if (cmd.equals("1")) {
            inputState = 1;
		}
		return -1;
	}

	/**
	 * 充值卡的列表界面处理（充值金额列表）
	 * @return -1: 表示未结束,0: //结束
	 * */
	public static int handleChargeList() {
		int sub;
		boolean ret;
		// A result of 0 runs the key, menu and list handling. A result of 2 skips that handling
		// and still counts as confirm. Any other value does nothing this frame.
		int tp_sk_ok = TipDialog.pollButton();
		if (tp_sk_ok == 0) {
			// 命令状态下在首项按上键回到列表
			if (listState == 1 && MenuBuffer.getSelected("remycardchargelist") == 0) {
				if (BaseInput.isSingleKeyPressed(0x000001)) {
					listState = 0;
                    BaseInput.clearState();
				}
			}
			// This key moves focus to the commands and ends the frame without running the menu or
			// list.
			if (BaseInput.isSingleKeyPressed(0x40000)) {
				listState = 1;
                TipDialog.markPress();
                BaseInput.clearState();
				return -1;
			}
			String cmd = MenuBuffer.runMenu("remycardchargelist", (listState == 1) ? 3 : 2);
			if (cmd.endsWith("2")) {
                BaseInput.clearState();
				ret = true;
			} else {
				if (cmd.endsWith("1")) {
					listState = 1;
                    BaseInput.clearState();
					return -1;
				}
				ret = false;
			}
			// 空列表时指示命令状态
            if (ScrollList.getItemCount("remycardchargelist") <= 0
					&& listState == 0) {
				listState = 1;
			} else {
                // processInput returns the item count when the cursor moves past the last row,
                // -100 or less to return focus to the list, and 10000 or more when a row is
                // triggered, which is treated as confirm.
                sub = ScrollList.processInput("remycardchargelist", (listState == 0) ? 3 : 2);
                if (sub == ScrollList.getItemCount("remycardchargelist") && listState == 0) {
					// 光棒下移出界，转到命令
					listState = 1;
                    BaseInput.clearState();
				} else if (sub <= -100) {
					listState = 0;
                } else if (sub >= 10000) {
					// 列表项被触发，按选中处理
					listState = 0;
					ret = true;
				}
			}
		} else {
			ret = false;
		}
		// Confirm comes either from the menu or list (ret) or from pollButton returning 2.
		if (ret || tp_sk_ok == 2) {
			// 当光棒光标处于列表项
			if (listState == 0) {
                // Action 3402 orders with a 16-character serial and 3403 with a 20-character one;
                // other actions create no order.
                selectedIndex = ScrollList.getSelected("remycardchargelist");
                if (RechargeScreen.slotActions[RechargeScreen.selectedIndex] == 3402) {
                    BaseUtil.println("选中充值金流类型：" + BillingCharge.chargeIds[selectedIndex]);
					createOrder(16, "");
                } else if (RechargeScreen.slotActions[RechargeScreen.selectedIndex] == 3403) {
                    BaseUtil.println("选中充值金流类型：" + BillingCharge.chargeIds[selectedIndex]);
					createOrder(20, "");
				}
			} // 命令项
			else if (listState == 1) {
				// The return command is the only command, so confirming in command state ends the
				// page.
				return 0;
			}
			ScrollText.clear();
		}
		return -1;
	}

    /***
     * 产生固定长度字符串
     *
     * @param length 指定字符串长度
     */
    public static String randomString(int length) {
        // Draws indexes until length characters are accepted. Any index outside the alphabet is
        // skipped without counting, and a length of 0 or less returns an empty string.
        int count = 0;
        String smallString = "";
        while (count < length) {
            int i = BaseMath.getRandam(36);
            if (i < 0 || i >= alphabet.length) {
                continue;
            }
            smallString += alphabet[i];
            count++;
        }
        return smallString;
    }
}
