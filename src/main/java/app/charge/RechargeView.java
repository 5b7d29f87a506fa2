/*
 * Builds, draws and drives the recharge dialog. A scrollable info area for the selected slot sits
 * above a form with an amount field, plus account and password fields in mode 0, and then two
 * buttons. initView computes the shared static layout and resets entered text, so it must run
 * before drawCharge and handleInput. handleInput returns -1 when nothing is chosen, 2 for the
 * first button and 0 for the second button or a dialog return. submitPay validates the entries,
 * and openPayRequest and pollPayResponse send and collect the HTTP request for modes 1 to 3.
 */
package app.charge;

import app.ui.LoginScreen2;
import app.ui.RechargeScreen;
import app.ui.TipDialog;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.VerticalScrollCache;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ZhiFubaoAPI;
import app.ui.DialogUi;

/**
 * 充值界面
 */
public class RechargeView {

	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static int contentWidth = TipDialog.dialogWidth - 10;
	/**
	 * Horizontal spacing scales with screen width at 5 per 240 pixels. For example, a 480-wide
	 * screen gives 480*5/240 = 10.
	 */
	public static int margin = screenWidth * 5 / 240;
	public static int fontHeight;
	public static int rowHeight;
	/**
	 * Bottom edge of the form area, set by initView as dialogRect[5] minus 10.
	 */
	public static int chargeBottom;

	public static short selectedIndex;
	/**
	 * Height of the scrolling info area; both initView and drawCharge place the form rows below
	 * it.
	 */
	public static int infoHeight;

	/**
	 * Focus flag: 1 gives the menu focus and 0 gives it to the info scroll area. Whichever owns
	 * focus gets argument 3 in its input call and the other gets 2.
	 */
	public static byte stage;

	/**
	 * Mode 0 shows amount, account and password, while other modes show only amount. Modes 1, 2
	 * and 3 also select the HTTP channel; other values send nothing.
	 */
	public static int mode;

	public static String PAY_URL_PATH = "/asset/charge/mygetpayurl.action?";

	/**
	 * Channel names serve as keys for openHttp, checkRespData and closeHttp, so a reply is matched
	 * to the request of the same mode.
	 */
	public static String YEEPAY_CHANNEL = "yeepay";
	public static String amount;
	public static int currency;
	public static String identityId;
	public static int identityType;
	public static String orderId;
	public static String other;
	public static String productCatalog;
	public static String userIp;
	/**
	 * Path inserted after the gateway URL for modes 2 and 3; mode 1 uses PAY_URL_PATH instead.
	 */
	public static String payUrlBase = "";

	public static String ALIPAY_CHANNEL = "yeepay_alipay";

	public static String WX_CHANNEL = "yeepay_wx";

	static {
		int paddingY = screenHeight * 5 / 320;
		TipDialog.getItemHeight(8);
		fontHeight = BasePaint.getFontHeight();
		// Starting row height is twice the margin plus 40, e.g. margin 10 gives 60. initView
		// replaces it with getItemWidth(40).
		rowHeight = margin * 2 + 40;
		mode = 0;
	}

	/**
	 * selected indexes RechargeScreen's slot arrays here and in drawCharge, so it must lie within
	 * their bounds.
	 */
	public static void initView(int selected) {
		rowHeight = TipDialog.getItemWidth(40);

		RechargeView.selectedIndex = (short) selected;
		short[] clipRect = DialogUi.dialogRect;
		// Content width and form bottom come from dialogRect entries 2 and 5, each inset by 10.
		contentWidth = clipRect[2] - 10;
		chargeBottom = clipRect[5] - 10;

		String[] text = { "", "", "", "", "" };
		int charLength = BasePaint.getStringWidth("");
		// Width left for an input value after the label width and 30 pixels of padding.
		int valueWidth = contentWidth - 30 - charLength;

		BasePaint.getStringWidth("重新选择充值方式");
		int imgHeight = BasePaint.getImageHeight(RechargeScreen.slotImageNames[RechargeView.selectedIndex]);
		// Falls back to 48 when the slot image reports no positive height.
		if (imgHeight <= 0) {
			imgHeight = 48;
		}
		TipDialog.measureWrappedHeight(RechargeScreen.slotDescs[RechargeView.selectedIndex],
				contentWidth - 15);
		BaseRes.getResHeight(imgHeight, 0);

		// Height available to the form under the info area, keeping a 10-pixel gap.
		int formHeight = chargeBottom - infoHeight - 10;

		// The old scroll entry is removed before adding, so each call starts with a fresh entry of
		// this name.
		VerticalScrollCache.removeEntry("chargeInfo");
		// The scroll box is inset 10 from the dialog's left and top, with 30 taken off the width
		// for the scroll bar.
		VerticalScrollCache.addEntry("chargeInfo",
				new short[] {
						(short) (DialogUi.dialogRect[0] + 10),
						(short) (DialogUi.dialogRect[4] + 10),
						(short) (DialogUi.dialogRect[2] - 30),
						(short) infoHeight });
		VerticalScrollCache
				.setRange("chargeInfo", contentWidth - 15, infoHeight);

		int itemHeight = TipDialog.getItemHeight(11);
		// Spreads three rows evenly by splitting the leftover height into four gaps. For example,
		// formHeight 200 with itemHeight 30 gives (200-90-10)/4 = 25. The spacing always assumes
		// three rows, even when mode hides two.
		int itemSpace = (formHeight - itemHeight * 3 - 10) / (3 + 1);

		MenuBuffer.removeMenu("chargeInfo", true);
		// Items are added in menu order: the value field, then account and password in mode 0,
		// then the two buttons. That order gives the indexes handleInput tests: 0 to 4 in mode 0,
		// and 0 to 2 otherwise.
		CommandBuffer.add(text[0], 11, -1, -1, "", valueWidth);
		if (mode == 0) {
			CommandBuffer.add(text[1], 11, -1, -1, "", valueWidth);
			CommandBuffer.add(text[2], 11, -1, -1, "", valueWidth);
		}
		CommandBuffer.add(text[3], 40, 3076, 3076, "", rowHeight);
		CommandBuffer.add(text[4], 40, 2547, 2547, "", rowHeight);
		// Positions are assigned only when addGroup returns 0.
		if (MenuBuffer.addGroup("chargeInfo") == 0) {
			int labelX = DialogUi.dialogRect[0] + 10;
			// The first row starts below the info area plus 5 and one gap.
			int labelY = DialogUi.dialogRect[4] + infoHeight + 5 + itemSpace;
			// input fields start after the label text
			int itemX = labelX + charLength + 10;
			MenuBuffer.addPositionedItem("chargeInfo", text[0], itemX, labelY);
			if (mode == 0) {
				// Each further row steps down by one item height plus one gap.
				int rowStep = itemHeight + itemSpace;
				int labelY2 = labelY + rowStep;
				MenuBuffer.addPositionedItem("chargeInfo", text[1], itemX, labelY2);

				int labelY3 = labelY2 + rowStep;
				MenuBuffer.addPositionedItem("chargeInfo", text[2], itemX, labelY3);
			}

			// The first button sits at the dialog's left edge. The second is placed flush right by
			// subtracting its width from the right edge.
			MenuBuffer.addPositionedItem("chargeInfo", text[3],
					DialogUi.dialogRect[0],
					DialogUi.buttonY);
			MenuBuffer.addPositionedItem("chargeInfo", text[4],
					DialogUi.dialogRect[0] + DialogUi.dialogRect[2]
							- TipDialog.getItemWidth(40),
					DialogUi.buttonY);
		}

		// Entered values are cleared so each opening starts blank, and stage 1 gives the menu
		// focus.
		RechargeScreen.valueText = "";
		RechargeScreen.accountText = "";
		RechargeScreen.passwordText = "";
		RechargeScreen.amount = 0;

		stage = 1;
	}

	public static void drawCharge() {
		DialogUi.drawDialogPanel((short) 322);

		short[] clip = DialogUi.dialogRect;
		TipDialog.drawFramedBox(5, clip[0] + 5, clip[4] + 5, clip[2] - 10,
				clip[5] - 10);

		// The menu is drawn as focused only when stage is 1.
		MenuBuffer.drawMenu("chargeInfo", stage == 1, true);

		int curOutX = clip[0] + 10;
		int curOutY = clip[4] + 5;

		VerticalScrollCache.drawBar("chargeInfo",
				clip[0] + clip[2] - 15,
				curOutY + 2, infoHeight - 7);

		// The current clip is saved so the info area can be clipped to its box and the earlier
		// clip restored afterwards.
		int[] oldClip = BasePaint.getClip();
		int clipY = curOutY + 5;
		BasePaint.setClip(clip[0], clipY, clip[2] - 20,
				infoHeight - 5);

		// Index 5 of the scroll state is the scroll offset. It is subtracted from every y in the
		// info area so the content moves as it scrolls.
		short scrollY = VerticalScrollCache.getState("chargeInfo")[5];
		int[] size = RechargeScreen.drawSlotIcon(selectedIndex, curOutX, clipY - scrollY);
		int textX = curOutX + 5;
		// The description starts below the icon, at icon height plus clip top. The title goes one
		// font height above that, to the right of the icon.
		int descY = size[1] + clipY;
		TipDialog.drawColoredString(RechargeScreen.slotTitles[selectedIndex],
				size[0] + textX, descY - fontHeight - scrollY, 0, 0x7EF8C3);
		BasePaint.setColor(0x32C859);
		BasePaint.drawStringRect(RechargeScreen.slotDescs[selectedIndex],
				curOutX, descY - scrollY, curOutX, clipY, contentWidth - 10,
				infoHeight - 5);

		BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

		TipDialog.drawLabeledItem(curOutX, curOutY + infoHeight, 10, contentWidth - 10, "", false);
		BasePaint.getStringWidth("");

		int temp = CommandBuffer.getCode("chargeInfo_value");
		// Matches initView's gap: there, formHeight already removed 10 and the formula removes 10
		// more, which gives this 20.
		int itemSpace = (chargeBottom - infoHeight - TipDialog.getItemHeight(11) * 3 - 20) / (3 + 1);

		// Centres text in the first row by adding half of item height minus font height. For
		// example, item 30 and font 16 add 7.
		int charY = clip[4] + infoHeight + 5
				+ itemSpace
				+ (TipDialog.getItemHeight(11) - BasePaint.getFontHeight())
						/ 2;
		int itemX = MenuBuffer.getItemX("chargeInfo", "chargeInfo_value");
		TipDialog.drawColoredString("面额：(单位:元)", textX, charY, 0, 0xCCCCCC);
		TipDialog.drawClippedText(RechargeScreen.valueText, itemX + 5, charY,
				temp - 10, 0xFF0000);

		if (mode == 0) {
			// Each further label moves down one row pitch, matching the y values initView gave the
			// menu items.
			charY += (TipDialog.getItemHeight(11) + itemSpace);
			itemX = MenuBuffer.getItemX("chargeInfo", "chargeInfo_account");
			TipDialog.drawColoredString("", textX, charY, 0,
					0xCCCCCC);
			TipDialog.drawClippedText(RechargeScreen.accountText, itemX + 5,
					charY, temp, 0xFF0000);

			charY += (itemSpace + TipDialog.getItemHeight(11));
			itemX = MenuBuffer.getItemX("chargeInfo", "chargeInfo_password");
			TipDialog.drawColoredString("", textX, charY, 0,
					0xCCCCCC);
			TipDialog.drawClippedText(RechargeScreen.passwordText, itemX + 5,
					charY, temp, 0xFF0000);
		}
	}

	/**
	 * 处理充值界面输入逻辑
	 */
	public static int handleInput() {
		// A 0 from checkNewsReturn ends the call before any input is read.
		if (DialogUi.checkNewsReturn() == 0) {
			return 0;
		}
		String edit = BaseInput.getText("value");
		// An edit is taken only when it is non-empty and differs from the stored text. A
		// non-numeric edit warns and clears the field, so the previous value stays.
		if (!edit.equals("") && !edit.equals(RechargeScreen.valueText)) {
			if (BaseUtil.isDigital(edit)) {
				RechargeScreen.valueText = edit;
				RechargeScreen.amount = BaseUtil.intValue(edit);
				// The accepted amount is also copied to the external payment API's fee field.
				ZhiFubaoAPI.totol_fee = edit;
			} else {
				TipDialog.showWarning("请输入数值型的面额值!");
				BaseInput.clearText("value");
			}
		}
		String accountView = BaseInput.getText("chargeaccount");
		// Account and password follow the same rule without any format check.
		if (!accountView.equals("")
				&& !accountView.equals(RechargeScreen.accountText)) {
			RechargeScreen.accountText = accountView;
		}

		String pwd = BaseInput.getText("chargepass");
		if (!pwd.equals("") && !pwd.equals(RechargeScreen.passwordText)) {
			RechargeScreen.passwordText = pwd;
		}

		int dir = VerticalScrollCache.handleInput("chargeInfo",
				stage == 0 ? 3 : 2);
		// Focus returns to the menu when the scroll handler returns 2 or state[3] has reached
		// state[7]. Input state is cleared only in the first case.
		if (dir == 2
				|| VerticalScrollCache.getState("chargeInfo")[3] >= VerticalScrollCache
						.getState("chargeInfo")[7]) {
			stage = 1;
			if (dir == 2) {
				BaseInput.clearState();
			}
		}
		// Each of two key codes moves the selection to a named menu item and gives the menu focus,
		// then clears input state.
		if (BaseInput.isSingleKeyPressed(131072)) {
			stage = 1;
			TipDialog.markPress();
			MenuBuffer.selectItem("chargeInfo", "chargeInfo_charge");
			BaseInput.clearState();
		} else if (BaseInput.isSingleKeyPressed(262144)) {
			stage = 1;
			TipDialog.markPress();
			MenuBuffer.selectItem("chargeInfo", "chargeInfo_game");
			BaseInput.clearState();
		}
		// With item 0 selected and the menu focused, a single press of key code 1 hands focus to
		// the info area. A steady press only clears input.
		if (stage == 1 && MenuBuffer.getSelected("chargeInfo") == 0) {
			if (BaseInput.isSingleKeyPressed(1)) {
				stage = 0;
				BaseInput.clearState();
			} else if (BaseInput.isSteadyKeyPressed(1)) {
				BaseInput.clearState();
			}
		}

		// A result ending in 2 acts on the selected index; the result "1" puts focus back on the
		// menu.
		String selected = MenuBuffer.runMenu("chargeInfo", stage == 1 ? 3 : 2);
		if (selected.endsWith("2")) {
			byte index = MenuBuffer.getSelected("chargeInfo");
			if (index == 0) {
				// Opens the amount editor prefilled with the current value. Later calls read the
				// edit back through getText("value").
				BaseInput.showText("value", "请输入充值的面额",
						RechargeScreen.valueText, 0,
						0, 50, 1,
						false);
			} else if (index == 1) {
				// Without the account and password rows, index 1 is the first button and index 2
				// the second. So they return 2 and 0, like indexes 3 and 4 in mode 0.
				if (mode == 0) {
					BaseInput
							.showText("chargeaccount", "",
									RechargeScreen.accountText,
									0, 0,
									50, 0, false);
				} else {
					return 2;
				}
			} else if (index == 2) {
				if (mode == 0) {
					BaseInput.showText("chargepass", "",
							RechargeScreen.passwordText,
							0, 0,
							50, 0, false);
				} else {
					BaseInput.clearText();
					return 0;
				}
			} else if (index == 3) {
				return 2;
			} else if (index == 4) {
				BaseInput.clearText();
				return 0;
			}
		} else if (selected.equals("1")) {
			stage = 1;
		}

		// -1 means no item was chosen on this call.
		return -1;
	}

	/**
	 * 校验充值输入并显示确认提示
	 */
	public static void submitPay() {
		// Checks run in order and stop at the first failure. For example, valueText "0" parses to
		// amount 0 and gets the second warning. Only when every check passes does screenState
		// become 2 and the confirmation tip appear.
		if (mode == 0) {
			if (RechargeScreen.valueText.equals("")) {
				TipDialog.showWarning("请输入充值面额!");
			} else if (RechargeScreen.amount <= 0) {
				TipDialog.showWarning("请输入正确的充值面额!");
			} else if (RechargeScreen.accountText.equals("")) {
				TipDialog.showWarning("");
			} else if (RechargeScreen.passwordText.equals("")) {
				TipDialog.showWarning("");
			} else {
				RechargeScreen.screenState = 2;
				TipDialog.showTipWithMode("" + RechargeScreen.valueText + ""
						+ RechargeScreen.accountText + ""
						+ RechargeScreen.passwordText, 0);
			}
		} else {
			if (RechargeScreen.valueText.equals("")) {
				TipDialog.showWarning("请输入充值面额!");
			} else if (RechargeScreen.amount <= 0) {
				TipDialog.showWarning("请输入正确的充值面额!");
			} else {
				RechargeScreen.screenState = 2;
				TipDialog.showTipWithMode("" + RechargeScreen.valueText + "", 0);
			}
		}
	}

	public static void openPayRequest() {
		// The entered amount, logged-in account and order reference are copied into the static
		// fields that build the query string.
		amount = RechargeScreen.valueText;
		currency = 156;
		identityId = LoginScreen2.account;
		orderId = RechargeScreen.orderUrl;
		productCatalog = "1";
		other = "";
		// Mode 1 uses PAY_URL_PATH with identity type 0. Modes 2 and 3 use payUrlBase with
		// identity type 2, add terminal fields, and differ only in directpaytype 0 versus 1.
		if (mode == 1) {
			identityType = 0;
			BaseIO.openHttp(YEEPAY_CHANNEL, RechargeScreen.gatewayUrl
					+ PAY_URL_PATH + "amount=" + amount + "&currency="
					+ currency + "&identityid=" + identityId + "&identitytype="
					+ identityType + "&orderid=" + orderId + "&other=" + other
					+ "&productcatalog=" + productCatalog + "&userip="
					+ userIp, null, null);
		} else if (mode == 2) {
			identityType = 2;
			BaseIO.openHttp(ALIPAY_CHANNEL, RechargeScreen.gatewayUrl
					+ payUrlBase + "amount=" + amount + "&currency=" + currency
					+ "&identityid=" + identityId + "&identitytype="
					+ identityType + "&orderid=" + orderId
					+ "&terminaltype=1&terminalid=05-16-DC-59-C2-34"
					+ "&productcatalog=" + productCatalog + "&userip=" + userIp
					+ "&directpaytype=0", null, null);
		} else if (mode == 3) {
			identityType = 2;
			BaseIO.openHttp(WX_CHANNEL, RechargeScreen.gatewayUrl
					+ payUrlBase + "amount=" + amount + "&currency=" + currency
					+ "&identityid=" + identityId + "&identitytype="
					+ identityType + "&orderid=" + orderId
					+ "&terminaltype=1&terminalid=05-16-DC-59-C2-34"
					+ "&productcatalog=" + productCatalog + "&userip=" + userIp
					+ "&directpaytype=1", null, null);
		}

	}

	public static void pollPayResponse() {
		// Polled after openPayRequest with the same mode, since each mode checks only its own
		// channel. Once data arrives it is read and the channel closed. Mode 1 then opens the
		// reply in the browser, while modes 2 and 3 only print it.
		if (mode == 1) {
			if (BaseIO.checkRespData(YEEPAY_CHANNEL)) {
				String addr = BaseUtil.toString(BaseIO
						.pollRespData(YEEPAY_CHANNEL));
				BaseIO.closeHttp(YEEPAY_CHANNEL);
				BaseUtil.browseURL(addr);
			}
		} else if (mode == 2) {
			if (BaseIO.checkRespData(ALIPAY_CHANNEL)) {
				String addr = BaseUtil.toString(BaseIO
						.pollRespData(ALIPAY_CHANNEL));
				BaseIO.closeHttp(ALIPAY_CHANNEL);
				BaseUtil.println(addr);
			}
		} else if (mode == 3) {
			if (BaseIO.checkRespData(WX_CHANNEL)) {
				String addr = BaseUtil.toString(BaseIO
						.pollRespData(WX_CHANNEL));
				BaseIO.closeHttp(WX_CHANNEL);
				BaseUtil.println(addr);
			}
		}
	}
}
