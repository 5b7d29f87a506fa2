/*
 * Runs three modal phone-verification forms (login or register, password change, and phone
 * unbinding) as per-frame state machines kept entirely in static fields. Each form has an init
 * method that lays out screen-centred rectangles, an update method called every frame that copies
 * text-input values, hit-tests on pointer event 0 and acts on event 2, and a draw method that
 * paints from the same rectangles and state. Sending and checking a code go through shared
 * builders that show a waiting dialog, enqueue a query-string path with PassportSender and reset
 * sendCodeStage or verifyCodeStage. Network callbacks store the raw backtick-separated reply,
 * which pollSendCodeResult and pollVerifyCodeResult turn into a dialog and a result string for the
 * update methods. loadAreaList must run before any init method, because each one reads
 * areaNames[0] and areaCodes[0].
 */
package app.ui;

import app.AppConfig;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.net.PassportSender;
import app.store.ScrollList;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

/**
 * Holds no instance state: every form's layout, inputs and progress live in static fields, so only
 * one copy of each form can be active. The area list, the send and verify stages, the responses
 * and the timestamps are shared by all three forms.
 */
public class AccountScreens {
	
	// Account action
	public static int ACTION_ACCOUNT;
	/**
	 * ACTION_ACCOUNT above is never assigned and so is 0, which makes the change-password action
	 * codes run from 0 to 6, with -1 meaning nothing selected. The login and unbind forms do not
	 * use these fields; they store bare numbers 0 to 5 in their own selected-index fields.
	 */
	public static int ACTION_PHONE = 1;
	public static int ACTION_CODE = 2;
	public static int ACTION_SEND_CODE = 3;
	public static int ACTION_CANCEL = 4;
	public static int ACTION_SUBMIT = 5;
	public static int ACTION_CHOOSE_AREA = 6;
	
	/**
	 * Change-password state: 0 idle and taking input, 1 waiting for the send-code reply, 2 waiting
	 * for the verify reply, 3 showing the area list.
	 */
	public static int changePasswordState;
	/**
	 * Every rectangle array is {x, y, width, height}; the button rectangles carry a fifth element,
	 * which the draw code passes to TipDialog as the button's type argument.
	 */
	public static int[] changeOuterRect;
	public static int[] changeFormRect;
	public static int[] changeAccountRowRect;
	public static int[] changePhoneRowRect;
	public static int[] changeCodeRowRect;
	public static int[] changeSendCodeRect;
	public static int[] changeCancelRect;
	public static int[] changeSubmitRect;
	public static int[] changeAreaRowRect;
	public static String changeAccount;
	public static String changePhone;
	public static String changeCode;
	/**
	 * Absolute time in BaseUtil.getCurTime units. It is 0 before any send, and it becomes now +
	 * 30000 only after a send reply whose first field is "1". While it lies in the future, the
	 * send button shows a countdown and ignores taps.
	 */
	public static long changeCodeDeadline;
	public static String changeAreaCode;
	/**
	 * The control hit by the last event 0: one of the ACTION_ values, or -1. It is reset to -1
	 * after every event 2.
	 */
	public static int changePasswordAction;
	
	/**
	 * Login state: 0 idle, 1 waiting for the send-code reply, 2 waiting for the verify reply, 3
	 * area list, 4 waiting for the register confirmation, 5 waiting for session validation.
	 */
	public static int loginState;
	/**
	 * Chooses what a successful login verify does next: true sends the confirm packet and waits in
	 * state 4, false goes straight to session validation. initUnbindScreen also sets it to true,
	 * and initLoginScreen overwrites it.
	 */
	public static boolean registerMode;
	public static int[] loginOuterRect;
	public static int[] loginFormRect;
	public static int[] loginPhoneRowRect;
	public static int[] loginCodeRowRect;
	public static int[] loginSendCodeRect;
	public static int[] loginAreaButtonRect;
	public static int[] loginSubmitRect;
	public static int[] loginIconRect;
	public static String loginPhone;
	public static String loginCode;
	public static long loginCodeDeadline;
	public static String loginAreaCode;
	public static int loginSelectedIndex;
	/**
	 * Set to a non-zero time by handleLoginResponse and zeroed by requestSessionValidation. Login
	 * state 5 finishes as soon as it is positive.
	 */
	public static long lastLoginTime;
	/**
	 * Zeroed by sendConfirmRequest and stamped by onVerifyResponse. The WAIT_CONFIRM states of
	 * login and unbind move on once it is positive.
	 */
	public static long lastVerifyTime;
	public static int[] areaListRect;
	/**
	 * Index of the area row under the current event-0 pointer, or -1. pollAreaListTouch reports it
	 * as 100 + index on event 2.
	 */
	public static int selectedAreaIndex = -1;
	/**
	 * areaNames, areaCodes and areaIds are parallel arrays filled together by loadAreaList, so one
	 * index names one area across all three.
	 */
	public static String[] areaNames;
	public static String[] areaCodes;
	public static short[] areaIds;
	/**
	 * Where the current pointer press began in the area list, or -1 when no press is being
	 * tracked.
	 */
	public static int touchStartX;
	public static int touchStartY;
	/**
	 * Parallel to flagIds; getFlag looks an id up in flagIds and returns the boolean stored at the
	 * same index.
	 */
	public static boolean[] flagValues;
	public static short[] flagIds;
	/**
	 * Progress of the one outstanding send-code request, shared by all forms: -1 means none sent
	 * yet, 0 means waiting for the network with the waiting dialog up, and 1 means a failure
	 * message is shown and waiting to be dismissed.
	 */
	public static int sendCodeStage = -1;
	public static int verifyCodeStage = -1;
	/**
	 * The raw backtick-separated send-code reply. requestSendCode sets it to null and
	 * setSendCodeResponse stores the reply.
	 */
	public static String sendCodeResponse;
	public static String verifyCodeResponse;
	/**
	 * Unbind state: 0 idle, 1 waiting for the send-code reply, 2 waiting for the verify reply, 3
	 * waiting for the confirmation, 4 area list.
	 */
	public static int unbindState;
	public static int[] unbindOuterRect;
	public static int[] unbindFormRect;
	public static int[] unbindPhoneRowRect;
	public static int[] unbindAreaButtonRect;
	public static int[] unbindCodeRowRect;
	public static int[] unbindSendCodeRect;
	/**
	 * Unbind control codes: 0 phone, 1 code, 2 send code, 3 cancel, 4 submit, 5 area button, -1
	 * none.
	 */
	public static int unbindSelectedIndex;
	public static int[] unbindCancelRect;
	public static int[] unbindSubmitRect;
	public static String unbindPhone;
	public static String unbindCode;
	public static long unbindCodeDeadline;
	public static String unbindAreaCode;

	/**
	 * Returns false when no flags have been loaded or when the id is not listed; a negative result
	 * from BaseMath.isContains is treated as not found.
	 */
	public static boolean getFlag(int aFlagId) {
		if (flagIds == null) {
			return false;
		}
		int index = BaseMath.isContains(aFlagId, flagIds);
		return index < 0 ? false : flagValues[index];
	}

	/**
	 * Paints only from the rectangles built by initChangePasswordScreen, so that method must have
	 * run first. The state overlays are painted last so that they cover the form.
	 */
	public static void drawChangePasswordScreen() {
		// 遮罩背景
		BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());

		// 1. 绘制大框 - 8505
		int outerFrameX = changeOuterRect[0];
		int outerFrameY = changeOuterRect[1];
		int outerFrameW = changeOuterRect[2];
		int outerFrameH = changeOuterRect[3];
		BaseRes.drawPng(8505, outerFrameX, outerFrameY, 0);
		// 内容区域 - 深色框
		int formCenterX = changeFormRect[0];
		int formY = changeFormRect[1];
		int formW = changeFormRect[2];
		int formH = changeFormRect[3];
		// Background frame for the input area, drawn over the outer image and under the rows.
		TipDialog.drawFrame(5, formCenterX, formY, formW, formH);

		// 标题
		int textH = BasePaint.getFontHeight();
		String title = Localizer.getText(2851, "", null);
		BasePaint.setColor( 14596231);
		// Centres the title across the outer frame and, vertically, in the band between the outer
		// frame's top and the form's top. For example, with the outer frame at y=100, the form at
		// y=140 and a 20-pixel font, the title lands at y=110.
		BasePaint.drawString(title, outerFrameX + (outerFrameW - BasePaint.getStringWidth(title)) / 2, outerFrameY + (changeFormRect[1] - outerFrameY - textH) / 2, 0);

		// 2. 绘制输入框背景 - 8550

		// 账号行
		int accountX = changeAccountRowRect[0];
		int accountY = changeAccountRowRect[1];
		int accountW = changeAccountRowRect[2];
		int accountH = changeAccountRowRect[3];
		BaseRes.drawPng(8550, accountX, accountY, 0);
		// An empty field shows a localized placeholder in dark grey instead of the typed value, in
		// the normal text colour.
		String displayAccount = changeAccount;
		int accountColor = DialogUi.textColors[0];
		if (changeAccount.equals("")) {
			displayAccount = Localizer.getText(1537, "", null);
			accountColor = 0x303030;
		}
		BasePaint.setColor( accountColor);
		BasePaint.drawString(displayAccount, accountX + 10, accountY + (accountH - textH) / 2, 0);
		// 账号行左侧的图片 - 8655
		BaseRes.drawPng(8655, accountX - BaseRes.getResWidth(8655, 0) - 5, accountY + (accountH - BaseRes.getResHeight(8655, 0)) / 2, 0);

		// 手机号行
		int phoneX = changePhoneRowRect[0];
		int phoneY = changePhoneRowRect[1];
		int phoneW = changePhoneRowRect[2];
		int phoneH = changePhoneRowRect[3];
		BaseRes.drawPng(8550, phoneX, phoneY, 0);
		String displayPhone = changePhone;
		int phoneColor = DialogUi.textColors[0];
		if (changePhone.equals("")) {
			displayPhone = Localizer.getText(2844, "", null);
			phoneColor = 0x303030;
		}
		BasePaint.setColor( phoneColor);
		BasePaint.drawString(displayPhone, phoneX + 10, phoneY + (phoneH - textH) / 2, 0);

		// 地区列表按钮
		int areaButtonX = changeAreaRowRect[0];
		int areaButtonY = changeAreaRowRect[1];
		int areaButtonW = changeAreaRowRect[2];
		int areaButtonH = changeAreaRowRect[3];
		TipDialog.drawFrame(31, areaButtonX, areaButtonY, areaButtonW, areaButtonH);
		// Highlights the area button while it is the pressed control (ACTION_CHOOSE_AREA).
		if (changePasswordAction == 6) {
			TipDialog.drawFrame(5, areaButtonX, areaButtonY, areaButtonW, areaButtonH);
		}
		String areaCodeForSelection = changeAreaCode;

		int arrowH = TipDialog.getNumberHeight(5);
		// Reserves one glyph width for the plus sign and one for each digit of the area code. A
		// two-digit code therefore centres a block three glyphs wide in the button.
		int totalW = TipDialog.getNumberWidth(5) * (areaCodeForSelection.length() + 1);
		int startX = areaButtonX + (areaButtonW - totalW) / 2;
		int startY = areaButtonY + (areaButtonH - arrowH) / 2;
		// drawSymbol's return value is used as the plus sign's advance, so the digits start right
		// after it.
		int plusX = startX + TipDialog.drawSymbol(17, 5, startX, startY);
		TipDialog.drawNumber(5, BaseUtil.intValue(areaCodeForSelection), areaCodeForSelection.length(), plusX, startY, true);

		// 验证码行
		int codeX = changeCodeRowRect[0];
		int codeY = changeCodeRowRect[1];
		int codeW = changeCodeRowRect[2];
		int codeH = changeCodeRowRect[3];
		BaseRes.drawPng(8550, codeX, codeY, 0);
		String displayCode = changeCode;
		int codeColor = DialogUi.textColors[0];
		if (changeCode.equals("")) {
			displayCode = Localizer.getText(2845, "", null);
			codeColor = 0x303030;
		}
		BasePaint.setColor( codeColor);
		BasePaint.drawString(displayCode, codeX + 10, codeY + (codeH - textH) / 2, 0);

		// 发送验证码按钮
		long curTime = BaseUtil.getCurTime();
		// A negative remainder means the countdown has ended or never started (a deadline of 0),
		// and the normal send button is drawn.
		long sendRemaining = changeCodeDeadline - curTime;
		if (sendRemaining < 0) {
			// 可以发送验证码
			int sendCodeX = changeSendCodeRect[0];
			int sendCodeY = changeSendCodeRect[1];
			int sendCodeW = changeSendCodeRect[2];
			TipDialog.drawImageButton(sendCodeX, sendCodeY, changeSendCodeRect[4], sendCodeW, 12075, changePasswordAction == ACTION_SEND_CODE);
		} else {
			// 倒计时中，按钮不显示文字
			int sendCodeX = changeSendCodeRect[0];
			int sendCodeY = changeSendCodeRect[1];
			int sendCodeW = changeSendCodeRect[2];
			int sendCodeH = changeSendCodeRect[3];
			// During the countdown the button is drawn with an empty label, and the remaining
			// seconds are painted over it as text.
			TipDialog.drawTextButton(sendCodeX, sendCodeY, changeSendCodeRect[4], sendCodeW, "", true);

			// 显示倒计时
			String sendTimeText = sendRemaining / 1000 + Localizer.getText(2846, "", null);
			BasePaint.setColor( 14596231);
			int textW = BasePaint.getStringWidth(sendTimeText);
			BasePaint.drawString(sendTimeText, sendCodeX + (sendCodeW - textW) / 2, sendCodeY + (sendCodeH - textH) / 2, 0);
		}

		// 3. 绘制取消按钮 - 12076
		TipDialog.drawImageButton(changeCancelRect[0], changeCancelRect[1], changeCancelRect[4], changeCancelRect[2], 12076, changePasswordAction == ACTION_CANCEL);

		// 4. 绘制提交按钮 - 10461
		TipDialog.drawImageButton(changeSubmitRect[0], changeSubmitRect[1], changeSubmitRect[4], changeSubmitRect[2], 10461, changePasswordAction == ACTION_SUBMIT);

		// 根据状态绘制遮罩层
		if (changePasswordState == 1) {
			drawSendCodeOverlay();
		} else if (changePasswordState == 2) {
			drawVerifyCodeOverlay();
		} else if (changePasswordState == 3) {
			drawAreaList();
		}
	}

	/**
	 * Draws the area picker over the current form. It needs areaListRect and the "chooseAreaList"
	 * scroll list created by initAreaList, and it draws only the frame when the list has no items.
	 */
	public static void drawAreaList() {
		// 选择地区遮罩
		int itemHeight = DialogUi.fontHeight;
		// 背景遮罩
		int listX = areaListRect[0];
		int listY = areaListRect[1];
		int listW = areaListRect[2];
		int listH = areaListRect[3];
		TipDialog.drawFrame(22, listX, listY, listW, listH);

		// 使用ScrollList获取数据
		int listSize = ScrollList.getItemCount("chooseAreaList");

		if (listSize > 0) {
			// The bounds array is read as viewport x, y, width, height, then the current scroll
			// offset, then a total content height in index 5.
			short[] bounds = ScrollList.getItemBounds("chooseAreaList");
			short boundsX = bounds[0];
			short boundsY = bounds[1];
			short boundsW = bounds[2];
			short boundsH = bounds[3];
			short yScroll = bounds[4];

			// Saves the caller's clip and restores it after the loop, so later drawing is not
			// confined to the list viewport.
			int[] oldClip = BasePaint.getClip();
			BasePaint.setClip(boundsX, boundsY, boundsW, boundsH);

			// 计算每项高度
			int itemHeight2 = bounds[5] / ScrollList.getItemCount("chooseAreaList") - 2;

			// 地区数量
			int areaCount = areaNames.length;

			// 绘制每一项
			for (int i = 0; i < listSize && i < areaCount; i++) {
				int actY = ScrollList.getItemOffset("chooseAreaList", i);
				// Converts the item's content offset into a viewport offset by subtracting the
				// scroll.
				int drawY = actY - yScroll;

				// Skips rows wholly outside the viewport. For example, with a scroll of 80, a row
				// at offset 36 gets drawY -44, and -44 + 34 is not above 0, so it is skipped.
				if (drawY >= boundsH || drawY + itemHeight2 <= 0) {
					continue;
				}

				// Moves the row from viewport space to screen space.
				drawY += boundsY;
				int drawX = boundsX;
				int drawW = boundsW;
				int drawH = itemHeight2;

				// 列表项背景，选中项加高亮框
				TipDialog.drawFrame(10, drawX, drawY, drawW, drawH);
				// The highlight follows selectedAreaIndex, which pollAreaListTouch sets on each
				// event 0.
				if (selectedAreaIndex == i) {
					TipDialog.drawFrame(5, drawX, drawY, drawW, drawH);
				}

				// 浅灰色文字，居中显示
				int textColor = 0xcccccc;
				BasePaint.setColor( textColor);

				// The row label is the area name followed by a plus sign and its dialling code.
				String text = areaNames[i] + "+" + areaCodes[i];
				int textW = BasePaint.getStringWidth(text);
				int textX = drawX + (drawW - textW) / 2;
				// Centres one line of DialogUi.fontHeight within the row height taken from the
				// scroll bounds.
				int textY = drawY + (drawH - itemHeight) / 2;
				BasePaint.drawString(text, textX, textY, 0);
			}
			// The clip is restored inside the non-empty branch, the only branch that changed it.
			BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
	}

	/**
	 * Both stages draw the same shared dialog; what it shows was set earlier by
	 * requestPhoneVerification or pollSendCodeResult. Stage -1 draws nothing.
	 */
	public static void drawSendCodeOverlay() {
		if (sendCodeStage == 0) {
			// 正在等待网络返回
			TipDialog.drawDialog();
		} else if (sendCodeStage == 1) {
			// 网络返回后，等待用户点击确定按钮
			TipDialog.drawDialog();
		}
	}

	/**
	 * Same as the send overlay, but keyed on verifyCodeStage, whose dialog content comes from
	 * requestPhoneUseVerification or pollVerifyCodeResult.
	 */
	public static void drawVerifyCodeOverlay() {
		if (verifyCodeStage == 0) {
			// 正在等待网络返回
			TipDialog.drawDialog();
		} else if (verifyCodeStage == 1) {
			// 网络返回后，等待用户点击确定按钮
			TipDialog.drawDialog();
		}
	}

	/**
	 * Draws the unbind form from the rectangles built by initUnbindScreen. It matches the password
	 * form without the account row, and adds a separate confirm-waiting overlay for state 3.
	 */
	public static void drawUnbindScreen() {
		// 遮罩背景
		BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());

		// 1. 绘制大框 - 8505
		int outerFrameX = unbindOuterRect[0];
		int outerFrameY = unbindOuterRect[1];
		int outerFrameW = unbindOuterRect[2];
		int outerFrameH = unbindOuterRect[3];
		BaseRes.drawPng(8505, outerFrameX, outerFrameY, 0);
		// 内容区域 - 深色框
		int formX = unbindFormRect[0];
		int formY = unbindFormRect[1];
		int formW = unbindFormRect[2];
		int formH = unbindFormRect[3];
		TipDialog.drawFrame(5, formX, formY, formW, formH);

		// 标题
		int textH = BasePaint.getFontHeight();
		String title = Localizer.getText(2848, "", null);
		BasePaint.setColor( 14596231);
		// The title is centred in a fixed 60-pixel band starting 2 pixels below the frame top. For
		// example, a 20-pixel font gives y = outerFrameY + 22.
		BasePaint.drawString(title, outerFrameX + (outerFrameW - BasePaint.getStringWidth(title)) / 2, outerFrameY + 2 + (60 - textH) / 2, 0);

		// 2. 绘制输入框背景 - 8550

		// 手机号行
		int phoneX = unbindPhoneRowRect[0];
		int phoneY = unbindPhoneRowRect[1];
		int phoneW = unbindPhoneRowRect[2];
		int phoneH = unbindPhoneRowRect[3];
		BaseRes.drawPng(8550, phoneX, phoneY, 0);
		String displayPhone = unbindPhone;
		int phoneColor = DialogUi.textColors[0];
		if (unbindPhone.equals("")) {
			displayPhone = Localizer.getText(2844, "", null);
			phoneColor = 0x303030;
		}
		BasePaint.setColor( phoneColor);
		BasePaint.drawString(displayPhone, phoneX + 10, phoneY + (phoneH - textH) / 2, 0);

		// 地区列表按钮
		int areaButtonX = unbindAreaButtonRect[0];
		int areaButtonY = unbindAreaButtonRect[1];
		int areaButtonW = unbindAreaButtonRect[2];
		int areaButtonH = unbindAreaButtonRect[3];
		TipDialog.drawFrame(31, areaButtonX, areaButtonY, areaButtonW, areaButtonH);
		// Highlights the area button while it is the pressed control, code 5 in
		// unbindSelectedIndex.
		if (unbindSelectedIndex == 5) {
			TipDialog.drawFrame(5, areaButtonX, areaButtonY, areaButtonW, areaButtonH);
		}
		String unbindAreaCodeForSelection = unbindAreaCode;

		int arrowH = TipDialog.getNumberHeight(5);
		// Same sizing as the other forms: one glyph for the plus sign plus one for each area-code
		// digit.
		int totalW = TipDialog.getNumberWidth(5) * (unbindAreaCodeForSelection.length() + 1);
		int startX = areaButtonX + (areaButtonW - totalW) / 2;
		int startY = areaButtonY + (areaButtonH - arrowH) / 2;
		int plusX = startX + TipDialog.drawSymbol(17, 5, startX, startY);
		TipDialog.drawNumber(5, BaseUtil.intValue(unbindAreaCodeForSelection), unbindAreaCodeForSelection.length(), plusX, startY, true);

		// 验证码行
		int codeX = unbindCodeRowRect[0];
		int codeY = unbindCodeRowRect[1];
		int codeW = unbindCodeRowRect[2];
		int codeH = unbindCodeRowRect[3];
		BaseRes.drawPng(8550, codeX, codeY, 0);
		String displayCode = unbindCode;
		int codeColor = DialogUi.textColors[0];
		if (unbindCode.equals("")) {
			displayCode = Localizer.getText(2845, "", null);
			codeColor = 0x303030;
		}
		BasePaint.setColor( codeColor);
		BasePaint.drawString(displayCode, codeX + 10, codeY + (codeH - textH) / 2, 0);

		// 发送验证码按钮
		long curTime = BaseUtil.getCurTime();
		// A negative remainder (the countdown has expired, or the deadline is still 0) shows the
		// normal send button.
		long sendRemaining = unbindCodeDeadline - curTime;
		if (sendRemaining < 0) {
			// 可以发送验证码
			int sendCodeX = unbindSendCodeRect[0];
			int sendCodeY = unbindSendCodeRect[1];
			int sendCodeW = unbindSendCodeRect[2];
			// The send, cancel and submit buttons look pressed for unbind codes 2, 3 and 4.
			TipDialog.drawImageButton(sendCodeX, sendCodeY, unbindSendCodeRect[4], sendCodeW, 12075, unbindSelectedIndex == 2);
		} else {
			// 倒计时中，按钮上显示剩余秒数
			int sendCodeX = unbindSendCodeRect[0];
			int sendCodeY = unbindSendCodeRect[1];
			int sendCodeW = unbindSendCodeRect[2];
			int sendCodeH = unbindSendCodeRect[3];
			TipDialog.drawTextButton(sendCodeX, sendCodeY, unbindSendCodeRect[4], sendCodeW, "", true);

			// 显示倒计时
			String sendTimeText = sendRemaining / 1000 + Localizer.getText(2846, "", null);
			BasePaint.setColor( 14596231);
			int textW = BasePaint.getStringWidth(sendTimeText);
			BasePaint.drawString(sendTimeText, sendCodeX + (sendCodeW - textW) / 2, sendCodeY + (sendCodeH - textH) / 2, 0);
		}

		// 3. 绘制取消按钮 - 12076
		TipDialog.drawImageButton(unbindCancelRect[0], unbindCancelRect[1], unbindCancelRect[4], unbindCancelRect[2], 12076, unbindSelectedIndex == 3);

		// 4. 绘制提交按钮 - 10461
		TipDialog.drawImageButton(unbindSubmitRect[0], unbindSubmitRect[1], unbindSubmitRect[4], unbindSubmitRect[2], 10461, unbindSelectedIndex == 4);

		// 根据状态绘制遮罩层
		if (unbindState == 1) { // WAIT_SEND_CODE
			drawSendCodeOverlay();
		} else if (unbindState == 2) { // WAIT_VERIFY_CODE
			drawVerifyCodeOverlay();
		} else if (unbindState == 3) { // WAIT_CONFIRM
			TipDialog.drawDialog();
		} else if (unbindState == 4) { // CHOOSE_AREA
			drawAreaList();
		}
	}

	/**
	 * Same form as login, but with registerMode true, so a successful verify sends the confirm
	 * packet before validating the session.
	 */
	public static void initRegisterScreen() {
		initLoginScreen(true);
	}

	/**
	 * Resets the password form to empty inputs, no countdown and no pressed control, then rebuilds
	 * every rectangle from the screen size and resource sizes. An empty or missing area list makes
	 * the areaNames[0] read throw.
	 */
	public static void initChangePasswordScreen() {
		changePasswordState = 0;
		changePasswordAction = -1;
		changeAccount = "";
		changePhone = "";
		changeCode = "";
		changeCodeDeadline = 0;

		// The default area is the first entry from loadAreaList.
		String areaName = areaNames[0];
		changeAreaCode = areaCodes[0];

		// 1. 计算大背景框 - 居中显示
		int screenW = BaseUtil.getScreenW();
		int screenH = BaseUtil.getScreenH();
		int outerFrameW = BaseRes.getResWidth(8505, 0);
		int outerFrameH = BaseRes.getResHeight(8505, 0);
		// Centres the outer image. For example, a 960-wide screen and a 600-wide image give x =
		// 180.
		int outerFrameX = (screenW - outerFrameW) / 2;
		int outerFrameY = (screenH - outerFrameH) / 2;

		// 2. 深色框布局 - 只用于背景，居中显示
		int formW = outerFrameW - 30;
		int formX = outerFrameX + (outerFrameW - formW) / 2;
		int formY = outerFrameY + 40;
		int formH = 140;

		changeOuterRect = new int[]{outerFrameX, outerFrameY, outerFrameW, outerFrameH};
		changeFormRect = new int[]{formX, formY, formW, formH};

		// 3. 输入框布局
		int rowW = BaseRes.getResWidth(8550, 0);
		int rowH = BaseRes.getResHeight(8550, 0);
		// The rows start 120 pixels right of the form's left edge, leaving the left strip for the
		// area and send-code buttons at formX + 15.
		int rowX = formX + 120;
		int rowY = formY + 8;
		int rowSpacing = 10;

		// 账号行
		changeAccountRowRect = new int[]{rowX, rowY, rowW, rowH};

		// 手机号行
		rowY = rowY + rowH + rowSpacing;
		changePhoneRowRect = new int[]{rowX, rowY, rowW, rowH};

		// 验证码行
		rowY = rowY + rowH + rowSpacing;
		changeCodeRowRect = new int[]{rowX, rowY, rowW, rowH};

		// 发送验证码按钮 - 放在验证码行左侧
		int sendCodeW = TipDialog.getButtonWidth(28);
		int sendCodeH = TipDialog.getButtonHeight(28);
		// The send-code button is centred vertically on the code row.
		changeSendCodeRect = new int[]{formX + 15, rowY + (rowH - sendCodeH) / 2, sendCodeW, sendCodeH, 28};

		// 地区按钮 - 与手机号行同一高度
		changeAreaRowRect = new int[]{formX + 15, rowY - rowH - rowSpacing, sendCodeW, rowH};

		// Cancel and submit share one baseline 12 pixels below the 140-pixel form; cancel sits at
		// the left inset.
		int buttonY = formY + formH + 12;
		int buttonX = formX + 15;

		// 4. 按钮布局 - 只包含取消和提交按钮，放到表单下面
		// 取消按钮 - 12076
		int cancelW = TipDialog.getButtonWidth(28);
		int cancelH = TipDialog.getButtonHeight(28);
		changeCancelRect = new int[]{buttonX, buttonY, cancelW, cancelH, 28};

		// 提交按钮 - 10461
		int submitW = TipDialog.getButtonWidth(28);
		int submitH = TipDialog.getButtonHeight(28);
		// Submit is right-aligned with the same 15-pixel inset as cancel on the left.
		int submitX = formX + formW - submitW - 15;
		changeSubmitRect = new int[]{submitX, buttonY, submitW, submitH, 28};
	}

	/**
	 * Lays out a fixed 400 x 240 picker centred on screen and rebuilds the "chooseAreaList" scroll
	 * list with one 36-pixel item per area. It also resets the scroll position, the selection and
	 * the press tracking. Each form calls it every time it enters its area-list state.
	 */
	public static void initAreaList() {
		// 计算列表框位置 - 居中显示
		int listW = 400;
		int listH = 240;
		int listX = (BaseUtil.getScreenW() - listW) / 2;
		int listY = (BaseUtil.getScreenH() - listH) / 2;
		areaListRect = new int[]{listX, listY, listW, listH};

		// 使用ScrollList管理地区列表
		// 先重置数据
		short[] tempData = new short[0];
		// Removes and re-adds the list with empty data, so that scroll state and items from an
		// earlier opening do not carry over.
		ScrollList.removeList("chooseAreaList");
		ScrollList.addList("chooseAreaList", tempData);

		// 为每个地区添加一项
		if (areaNames != null) {
			// Clears again before appending, so the item count equals areaNames.length. A null
			// areaNames leaves the list empty.
			ScrollList.clearItems("chooseAreaList");
			for (int i = 0; i < areaNames.length; i++) {
				int itemHeight = 36;
				ScrollList.appendItemSize("chooseAreaList", itemHeight);
			}
		}

		// 重置状态
		ScrollList.setScrollOffset("chooseAreaList", 0);
		// Starting with no selection and no tracked press, so a stale press cannot close or pick
		// on the first frame.
		selectedAreaIndex = -1;
		touchStartX = -1;
		touchStartY = -1;
	}

	/**
	 * Resets the unbind form and builds its layout, which has the same geometry as initLoginScreen
	 * minus the icon and with cancel and submit buttons. Like the other init methods, it needs a
	 * non-empty area list.
	 */
	public static void initUnbindScreen() {
		unbindState = 0;
		unbindSelectedIndex = -1;
		unbindPhone = "";
		unbindCode = "";
		unbindCodeDeadline = 0;
		String areaName = areaNames[0];
		unbindAreaCode = areaCodes[0];
		// Also sets the login form's registerMode, which stays true until initLoginScreen sets it
		// again.
		registerMode = true;

		// 1. 计算大背景框 - 居中显示
		int screenW = BaseUtil.getScreenW();
		int screenH = BaseUtil.getScreenH();
		int outerFrameW = BaseRes.getResWidth(8505, 0);
		int outerFrameH = BaseRes.getResHeight(8505, 0);
		int outerFrameX = (screenW - outerFrameW) / 2;
		int outerFrameY = (screenH - outerFrameH) / 2;

		// 2. 深色框布局 - 只用于背景，居中显示
		int formW = outerFrameW - 30;
		int formX = outerFrameX + (outerFrameW - formW) / 2;
		// With only two rows, the form starts 60 pixels down and is 110 high, the same as the
		// login form.
		int formY = outerFrameY + 60;
		int formH = 110;

		// These rectangles are read by both drawUnbindScreen and updateUnbindState, so hit areas
		// and painted areas always match.
		unbindOuterRect = new int[]{outerFrameX, outerFrameY, outerFrameW, outerFrameH};
		unbindFormRect = new int[]{formX, formY, formW, formH};

		// 3. 输入框布局
		int rowW = BaseRes.getResWidth(8550, 0);
		int rowH = BaseRes.getResHeight(8550, 0);
		int rowX = formX + 120;
		int rowY = formY + 15;
		int fieldSpacing = 10;

		// 手机号行
		unbindPhoneRowRect = new int[]{rowX, rowY, rowW, rowH};

		// The code row sits one row height plus a 10-pixel gap below the phone row.
		rowY = rowY + rowH + fieldSpacing;

		// 验证码行
		unbindCodeRowRect = new int[]{rowX, rowY, rowW, rowH};

		// 发送验证码按钮 - 放在验证码行左侧
		int sendCodeW = TipDialog.getButtonWidth(28);
		int sendCodeH = TipDialog.getButtonHeight(28);
		// The send-code button is centred vertically on the code row, at the form's left inset.
		unbindSendCodeRect = new int[]{formX + 15, rowY + (rowH - sendCodeH) / 2, sendCodeW, sendCodeH, 28};

		// 地区按钮 - 与手机号行同一高度
		unbindAreaButtonRect = new int[]{formX + 15, rowY - rowH - fieldSpacing, sendCodeW, rowH};

		// Buttons go 12 pixels below the form; cancel is left-aligned and submit right-aligned,
		// with 15-pixel insets.
		int buttonY = formY + formH + 12;
		int buttonX = formX + 15;

		// 4. 按钮布局 - 取消和提交按钮，放到表单下面
		// 取消按钮 - 12076
		int cancelW = TipDialog.getButtonWidth(28);
		int cancelH = TipDialog.getButtonHeight(28);
		unbindCancelRect = new int[]{buttonX, buttonY, cancelW, cancelH, 28};

		// 提交按钮 - 10461
		int submitW = TipDialog.getButtonWidth(28);
		int submitH = TipDialog.getButtonHeight(28);
		int submitX = formX + formW - submitW - 15;
		unbindSubmitRect = new int[]{submitX, buttonY, submitW, submitH, 28};
	}

	/**
	 * Zeroes lastVerifyTime first, so the WAIT_CONFIRM states wait for a fresh onVerifyResponse
	 * instead of an older stamp, then queues packet 25220 with a single zero byte.
	 */
	public static void sendConfirmRequest() {
		BaseUtil.getCurTime();
		lastVerifyTime = 0;

		PacketBuffer.add((short) 25220, new byte[]{0});
	}

	/**
	 * Advances the login form by one frame. It returns -1 to stay on the form, 0 when the icon
	 * button is released (leaving loginState unchanged), and 1 once state 5 sees a dismissed
	 * dialog or a login response.
	 */
	public static int updateLoginState() {
		if (loginState == 0) { // IDLE
			// While a message dialog is open in idle, the dialog takes all input and the form
			// ignores pointer events.
			if (TipDialog.isDialogShowing()) {
				TipDialog.pollDialog();
				return -1;
			}

			// Copies an input value only when it is non-empty, so emptying the text box keeps the
			// previously stored value.
			String inputPhone = BaseInput.getText("input_phoneNum");
			if (!inputPhone.equals("")) {
				loginPhone = inputPhone;
			}
			String inputCode = BaseInput.getText("input_code");
			if (!inputCode.equals("")) {
				loginCode = inputCode;
			}

			// 处理按钮点击
			int eventAct = TipDialog.getPointerEvent();
			// Event 0 only records which control was hit and marks it pressed; the action runs on
			// a later event 2 for the same recorded control.
			if (eventAct == 0) {
				// 检查手机号输入行
				if (BaseInput.isPointerAction(1, loginPhoneRowRect[0], loginPhoneRowRect[1], loginPhoneRowRect[2], loginPhoneRowRect[3])) {
					// The checks run in a fixed order and the first match wins, so overlapping
					// rectangles resolve in favour of the earlier one.
					TipDialog.markPressed(loginPhoneRowRect[0], loginPhoneRowRect[1], loginPhoneRowRect[2], loginPhoneRowRect[3]);
					loginSelectedIndex = 0; // PHONE_FIELD
				}
				// 检查验证码输入行
				else if (BaseInput.isPointerAction(1, loginCodeRowRect[0], loginCodeRowRect[1], loginCodeRowRect[2], loginCodeRowRect[3])) {
					TipDialog.markPressed(loginCodeRowRect[0], loginCodeRowRect[1], loginCodeRowRect[2], loginCodeRowRect[3]);
					loginSelectedIndex = 1; // CODE_FIELD
				}
				// 检查发送验证码按钮
				else if (BaseInput.isPointerAction(1, loginSendCodeRect[0], loginSendCodeRect[1], loginSendCodeRect[2], loginSendCodeRect[3])) {
					TipDialog.markPressed(loginSendCodeRect[0], loginSendCodeRect[1], loginSendCodeRect[2], loginSendCodeRect[3]);
					loginSelectedIndex = 2; // SEND_CODE
				}
				// 检查icon按钮
				else if (BaseInput.isPointerAction(1, loginIconRect[0], loginIconRect[1], loginIconRect[2], loginIconRect[3])) {
					TipDialog.markPressed(loginIconRect[0], loginIconRect[1], loginIconRect[2], loginIconRect[3]);
					loginSelectedIndex = 3; // ICON_BUTTON
				}
				// 检查确定按钮
				else if (BaseInput.isPointerAction(1, loginSubmitRect[0], loginSubmitRect[1], loginSubmitRect[2], loginSubmitRect[3])) {
					TipDialog.markPressed(loginSubmitRect[0], loginSubmitRect[1], loginSubmitRect[2], loginSubmitRect[3]);
					loginSelectedIndex = 4; // CONFIRM_BTN
				}
				// 检查地区按钮
				else if (BaseInput.isPointerAction(1, loginAreaButtonRect[0], loginAreaButtonRect[1], loginAreaButtonRect[2], loginAreaButtonRect[3])) {
					TipDialog.markPressed(loginAreaButtonRect[0], loginAreaButtonRect[1], loginAreaButtonRect[2], loginAreaButtonRect[3]);
					loginSelectedIndex = 5; // AREA_BUTTON
				} else {
					loginSelectedIndex = -1;
				}
			} else if (eventAct == 2) {
				if (loginSelectedIndex == 0) { // PHONE_FIELD
					String phoneInputTitle = Localizer.getText(2564, "", null);
					// Opens text entry bound to the "input_phoneNum" key and prefilled with the
					// current value; the result comes back through BaseInput.getText at the top of
					// later idle frames.
					BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "input_phoneNum", phoneInputTitle, loginPhone, 0, 3, 16, 1, false);
				} else if (loginSelectedIndex == 1) { // CODE_FIELD
					BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "input_code", "", loginCode, 0, 3, 16, 1, false);
				} else if (loginSelectedIndex == 2) { // SEND_CODE
					long curTime = BaseUtil.getCurTime();
					// Acts only once the countdown has passed; a tap during the countdown is
					// silently dropped.
					if (loginCodeDeadline < curTime) {
						String errorMsg = null;
						if (loginPhone.equals("")) {
							errorMsg = Localizer.getText(2475, "", null);
						}

						if (errorMsg != null) {
							TipDialog.showMessage(errorMsg, 1);
						} else {
							// Clears any earlier code, so a code typed for a previous send cannot
							// be submitted with the new one.
							BaseInput.clearText("input_code");
							loginCode = "";

							String email = PassportSender.getLoginTicket();
							String sessionId = PassportSender.getSessionToken();
							String extParam = PassportSender.getDeviceId();
							String channelId = AppConfig.getAppId();
							String gameKey = AppConfig.getChannelId();
							String cVersion = "" + AppConfig.getChannelCode();
							String cType = AppConfig.getSystemInfo();
							String areaCode = loginAreaCode;
							String mobile = loginPhone;
							// Code 1 marks a login send; for codes 1 and 3,
							// requestPhoneVerification also adds the Session and extParam values.
							// It shows the waiting dialog and sets sendCodeStage to 0.
							requestPhoneVerification(1, sessionId, email, extParam, channelId, gameKey, cVersion, cType, areaCode, mobile);
							loginState = 1; // WAIT_SEND_CODE
						}
					}
				} else if (loginSelectedIndex == 3) { // ICON_BUTTON
					// Clears both inputs and the input state before leaving, so reopening starts
					// with no leftover text.
					BaseInput.clearText("input_code");
					BaseInput.clearText("input_phoneNum");
					BaseInput.clearState(); // 清理输入状态
					return 0; // 返回上一界面
				} else if (loginSelectedIndex == 4) { // CONFIRM_BTN
					// The phone is checked before the code, so only the first missing field is
					// reported.
					String errorMsg = null;
					if (loginPhone.equals("")) {
						errorMsg = Localizer.getText(2475, "", null);
					} else if (loginCode.equals("")) {
						errorMsg = Localizer.getText(2845, "", null);
					}

					if (errorMsg != null) {
						TipDialog.showMessage(errorMsg, 1);
					} else {
						String session = PassportSender.getSessionToken();
						String email = PassportSender.getLoginTicket();
						String extParam = PassportSender.getDeviceId();
						String channelId = AppConfig.getAppId();
						String gameKey = AppConfig.getChannelId();
						String cVersion = "" + AppConfig.getChannelCode();
						String cType = AppConfig.getSystemInfo();
						String areaCode = loginAreaCode;
						String mobile = loginPhone;
						// Sends the typed code with code 1 and moves to state 2, where
						// pollVerifyCodeResult reads the reply.
						requestPhoneUseVerification(1, session, loginCode, email, extParam, channelId, gameKey, cVersion, cType, areaCode, mobile);
						loginState = 2; // WAIT_VERIFY_CODE
					}
				} else if (loginSelectedIndex == 5) { // AREA_BUTTON
					// Rebuilds the picker each time it opens, so it always starts scrolled to the
					// top with no selection.
					initAreaList();
					loginState = 3; // CHOOSE_AREA
				}
				// 重置选中状态和输入状态
				loginSelectedIndex = -1;
				// Runs after every event 2, whatever branch ran, so the next action needs a fresh
				// event-0 hit.
				BaseInput.clearState();
			}

		} else if (loginState == 1) { // WAIT_SEND_CODE
			// pollSendCodeResult returns null while nothing is settled, "" when the dialog is
			// dismissed or a failure is acknowledged, and the raw reply on success.
			String result = pollSendCodeResult();
			if (result != null) {
				String[] parts = ExtAPI.split(result, "`");
				// Only a reply whose first field is "1" starts the 30-second countdown; every
				// settled result returns to idle.
				if (parts != null && parts.length >= 1 && parts[0].equals("1")) {
					loginCodeDeadline = BaseUtil.getCurTime() + 30000; // 30秒倒计时
				}
				loginState = 0; // IDLE
			}
		} else if (loginState == 2) { // WAIT_VERIFY_CODE
			String verifyResult = pollVerifyCodeResult();
			if (verifyResult != null) {
				// An empty result means the waiting dialog was closed or a failure was
				// acknowledged, so the form goes back to idle.
				if (verifyResult.equals("")) {
					loginState = 0;
				} else {
					String[] parts = ExtAPI.split(verifyResult, "`");
					// A first field of "1" is success. For example, "1`done" passes, while
					// "0`wrong code" returns to idle with the inputs kept.
					if (parts.length > 0 && parts[0].equals("1")) {
						// 设置SessionId为手机号
						GameSettings.setSessionId(loginPhone);

						// 清空手机号和验证码
						BaseInput.clearText("input_code");
						// Both inputs are cleared on success, so returning to the form later
						// starts empty.
						BaseInput.clearText("input_phoneNum");

						// Both branches below show a waiting dialog with its close and cancel
						// controls hidden, so the user must wait for the network.
						String loadingMsg = null;

						// 判断是注册模式还是登录模式
						if (registerMode) {
							// 注册模式
							sendConfirmRequest(); // 发送确认请求到服务器
							// Register path: after the confirm packet is sent, state 4 waits for
							// the dialog or for onVerifyResponse.
							loadingMsg = Localizer.getText(219, "", null);

							TipDialog.showWaitingDialog(loadingMsg);
							TipDialog.setCloseVisible(false);
							TipDialog.setCancelVisible(false);

							// State 4 is left only through its own branch below, which then
							// validates the session.
							loginState = 4; // WAIT_CONFIRM
						} else {
							// Login path: validates the current session directly and waits in
							// state 5.
							String session = PassportSender.getSessionToken();

							// 发送sessionId登录请求
							requestSessionValidation(session);

							loadingMsg = Localizer.getText(219, "", null);
							TipDialog.showWaitingDialog(loadingMsg);
							TipDialog.setCloseVisible(false);
							TipDialog.setCancelVisible(false);

							// State 5 ends with a return value of 1; it never returns to idle.
							loginState = 5; // WAIT_LOGIN
						}
					} else {
						loginState = 0; // IDLE
					}
				}
			}
		} else if (loginState == 3) { // CHOOSE_AREA
			int result = pollAreaListTouch();
			// The picker returns 0 to close with no change, 100 plus an index to pick a row, and
			// -1 to keep waiting.
			if (result == 0) {
				// 关闭列表，不做选择
				loginState = 0; // IDLE
			} else if (result >= 100) {
				// 选中了地区
				int index = result - 100;
				// The range check ignores an index past the code array, so a mismatch between the
				// scroll list and the area arrays cannot throw here.
				if (index >= 0 && index < areaCodes.length) {
					String areaName = areaNames[index];
					loginAreaCode = areaCodes[index];
				}
				// 不清除输入框内容
				loginState = 0; // IDLE
			}
		} else if (loginState == 4) { // WAIT_CONFIRM
			// Moves on when the dialog reports any event or onVerifyResponse has stamped
			// lastVerifyTime, whichever comes first.
			int eventAct = TipDialog.pollDialog();
			// Whichever condition fires, session validation runs next, so the register path always
			// ends in the same wait as the login path.
			if (eventAct >= 0 || lastVerifyTime > 0) {
				requestSessionValidation(PassportSender.getSessionToken());

				String loadingMsg = Localizer.getText(219, "", null);
				TipDialog.showWaitingDialog(loadingMsg);
				TipDialog.setCloseVisible(false);
				TipDialog.setCancelVisible(false);
				loginState = 5; // WAIT_LOGIN
			}
		} else if (loginState == 5) { // WAIT_LOGIN
			// Login ends when the waiting dialog reports any event; the lastLoginTime check below
			// covers the case where handleLoginResponse arrives first.
			int eventAct = TipDialog.pollDialog();
			if (eventAct >= 0) {
				return 1; // 登录成功
			}

			// Positive only after handleLoginResponse, because requestSessionValidation zeroed it
			// when the request was queued.
			if (lastLoginTime > 0) {
				return 1; // 登录成功
			}
		}
		return -1; // 继续登录
	}

	/**
	 * Advances the password form by one frame: -1 to stay, 0 on cancel, 1 after a successful
	 * verify. Unlike login and unbind, it sends no confirm packet and has no confirm-waiting
	 * state.
	 */
	public static int updateChangePasswordState() {
		if (changePasswordState == 0) { // IDLE
			if (TipDialog.isDialogShowing()) {
				TipDialog.pollDialog();
				return -1;
			}

			// Account, phone and code inputs are copied only when non-empty, as in the login form.
			String inputAccount = BaseInput.getText("changePassword_input_account");
			BaseInput.getText("changePassword_input_account");
			if (!inputAccount.equals("")) {
				changeAccount = inputAccount;
			}
			String inputPhone = BaseInput.getText("changePassword_input_phoneNum");
			if (!inputPhone.equals("")) {
				changePhone = inputPhone;
			}
			String inputCode = BaseInput.getText("changePassword_input_code");
			if (!inputCode.equals("")) {
				changeCode = inputCode;
			}

			// 处理按钮点击
			int eventAct = TipDialog.getPointerEvent();
			// Same two-step handling as login: event 0 records the control in
			// changePasswordAction, and event 2 acts on it.
			if (eventAct == 0) {
				// 检查账号输入行
				if (BaseInput.isPointerAction(1, changeAccountRowRect[0], changeAccountRowRect[1], changeAccountRowRect[2], changeAccountRowRect[3])) {
					TipDialog.markPressed(changeAccountRowRect[0], changeAccountRowRect[1], changeAccountRowRect[2], changeAccountRowRect[3]);
					changePasswordAction = ACTION_ACCOUNT;
					// 检查手机号输入行
				} else if (BaseInput.isPointerAction(1, changePhoneRowRect[0], changePhoneRowRect[1], changePhoneRowRect[2], changePhoneRowRect[3])) {
					TipDialog.markPressed(changePhoneRowRect[0], changePhoneRowRect[1], changePhoneRowRect[2], changePhoneRowRect[3]);
					changePasswordAction = ACTION_PHONE;
					// 检查验证码输入行
				} else if (BaseInput.isPointerAction(1, changeCodeRowRect[0], changeCodeRowRect[1], changeCodeRowRect[2], changeCodeRowRect[3])) {
					TipDialog.markPressed(changeCodeRowRect[0], changeCodeRowRect[1], changeCodeRowRect[2], changeCodeRowRect[3]);
					changePasswordAction = ACTION_CODE;
					// 检查发送验证码按钮
				} else if (BaseInput.isPointerAction(1, changeSendCodeRect[0], changeSendCodeRect[1], changeSendCodeRect[2], changeSendCodeRect[3])) {
					TipDialog.markPressed(changeSendCodeRect[0], changeSendCodeRect[1], changeSendCodeRect[2], changeSendCodeRect[3]);
					changePasswordAction = ACTION_SEND_CODE;
					// 检查取消按钮
				} else if (BaseInput.isPointerAction(1, changeCancelRect[0], changeCancelRect[1], changeCancelRect[2], changeCancelRect[3])) {
					TipDialog.markPressed(changeCancelRect[0], changeCancelRect[1], changeCancelRect[2], changeCancelRect[3]);
					changePasswordAction = ACTION_CANCEL;
					// 检查确定按钮
				} else if (BaseInput.isPointerAction(1, changeSubmitRect[0], changeSubmitRect[1], changeSubmitRect[2], changeSubmitRect[3])) {
					TipDialog.markPressed(changeSubmitRect[0], changeSubmitRect[1], changeSubmitRect[2], changeSubmitRect[3]);
					changePasswordAction = ACTION_SUBMIT;
					// 检查地区按钮
				} else if (BaseInput.isPointerAction(1, changeAreaRowRect[0], changeAreaRowRect[1], changeAreaRowRect[2], changeAreaRowRect[3])) {
					TipDialog.markPressed(changeAreaRowRect[0], changeAreaRowRect[1], changeAreaRowRect[2], changeAreaRowRect[3]);
					changePasswordAction = ACTION_CHOOSE_AREA;
				} else {
					changePasswordAction = -1;
				}
			} else if (eventAct == 2) {
				if (changePasswordAction == ACTION_ACCOUNT) { // ACCOUNT_FIELD
					String accountInputTitle = Localizer.getText(1366, "", null);
					// The account and phone entry boxes pass 3 as their last numeric argument,
					// where the code box and the other forms pass 1.
					BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "changePassword_input_account", accountInputTitle, changeAccount, 0, 3, 16, 3, false);
				} else if (changePasswordAction == ACTION_PHONE) { // PHONE_FIELD
					String phoneInputTitle = Localizer.getText(1536, "", null);
					BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "changePassword_input_phoneNum", phoneInputTitle, changePhone, 0, 3, 16, 3, false);
				} else if (changePasswordAction == ACTION_CODE) { // CODE_FIELD
					String codeInputTitle = Localizer.getText(2847, "", null);
					BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "changePassword_input_code", codeInputTitle, changeCode, 0, 3, 16, 1, false);
				} else if (changePasswordAction == ACTION_SEND_CODE) { // SEND_CODE
					long curTime = BaseUtil.getCurTime();
					// The countdown gate is the same as in login: a tap before the deadline does
					// nothing.
					if (changeCodeDeadline < curTime) {
						String errorMsg = null;
						// Sending needs both an account and a phone; the account is checked first
						// and only one error is shown.
						if (changeAccount.equals("")) {
							errorMsg = Localizer.getText(1537, "", null);
						} else if (changePhone.equals("")) {
							errorMsg = Localizer.getText(2475, "", null);
						}

						if (errorMsg != null) {
							TipDialog.showMessage(errorMsg, 1);
						} else {
							// The stale code is cleared before a new one is requested.
							BaseInput.clearText("changePassword_input_code");
							changeCode = "";

							// 发送验证码 - code=2表示修改密码
							String email = changeAccount + "@" + GameConfig.getChannelSuffix();
							// Session and extParam are left empty; with code 2,
							// requestPhoneVerification leaves them out of the query anyway.
							String sessionId = "";
							String extParam = "";
							String channelId = AppConfig.getAppId();
							String gameKey = AppConfig.getChannelId();
							String cVersion = "" + AppConfig.getChannelCode();
							String cType = AppConfig.getSystemInfo();
							String areaCode = changeAreaCode;
							String mobile = changePhone;
							// Code 2 marks a password-change send; the reply is handled in state 1
							// below.
							requestPhoneVerification(2, sessionId, email, extParam, channelId, gameKey, cVersion, cType, areaCode, mobile);
							changePasswordState = 1; // WAIT_SEND_CODE
						}
					}
				} else if (changePasswordAction == ACTION_CANCEL) { // CANCEL_BTN
					// Cancel clears the account and code inputs but leaves the phone input in
					// place.
					BaseInput.clearText("changePassword_input_account");
					BaseInput.clearText("changePassword_input_code");
					return 0; // 返回上一界面
				} else if (changePasswordAction == ACTION_SUBMIT) { // SUBMIT_BTN
					// Submit needs all three fields, checked in the order account, phone, code.
					String errorMsg = null;
					if (changeAccount.equals("")) {
						errorMsg = Localizer.getText(1537, "", null);
					} else if (changePhone.equals("")) {
						errorMsg = Localizer.getText(2475, "", null);
					} else if (changeCode.equals("")) {
						errorMsg = Localizer.getText(2845, "", null);
					}

					if (errorMsg != null) {
						TipDialog.showMessage(errorMsg, 1);
					} else {
						// 验证验证码 - code=2表示修改密码
						String session = PassportSender.getSessionToken();
						// The email is the account plus "@" plus the channel suffix. For example,
						// account "abc" with suffix "x" sends "abc@x".
						String email = changeAccount + "@" + GameConfig.getChannelSuffix();
						String extParam = "";
						String channelId = AppConfig.getAppId();
						String gameKey = AppConfig.getChannelId();
						String cVersion = "" + AppConfig.getChannelCode();
						String cType = AppConfig.getSystemInfo();
						String areaCode = changeAreaCode;
						String mobile = changePhone;
						requestPhoneUseVerification(2, session, changeCode, email, extParam, channelId, gameKey, cVersion, cType, areaCode, mobile);
						changePasswordState = 2; // WAIT_VERIFY_CODE
					}
				} else if (changePasswordAction == ACTION_CHOOSE_AREA) { // CHOOSE_AREA
					// 初始化地区列表
					initAreaList();
					changePasswordState = 3; // CHOOSE_AREA
				}
				// 重置选中状态和输入状态
				changePasswordAction = -1;
				// Resets the input state after every event 2, so an action fires once per hit.
				BaseInput.clearState(); // 清理输入状态
			}

		} else if (changePasswordState == 1) { // WAIT_SEND_CODE
			// Same handling as login state 1: only a first field of "1" starts the countdown, and
			// any settled result returns to idle.
			String result = pollSendCodeResult();
			if (result != null) {
				String[] parts = ExtAPI.split(result, "`");
				if (parts != null && parts.length >= 1 && parts[0].equals("1")) {
					changeCodeDeadline = BaseUtil.getCurTime() + 30000; // 30秒倒计时
				}
				changePasswordState = 0; // IDLE
			}
		} else if (changePasswordState == 2) { // WAIT_VERIFY_CODE
			String verifyResult = pollVerifyCodeResult();
			if (verifyResult != null) {
				if (verifyResult.equals("")) {
					changePasswordState = 0;
				} else {
					String[] parts = ExtAPI.split(verifyResult, "`");
					if (parts.length > 0 && parts[0].equals("1")) {
						// 修改密码成功后，清空SessionId
						GameSettings.setSessionId(null);

						// 清空输入框
						BaseInput.clearText("changePassword_input_account");
						// On success the form exits with 1 without resetting changePasswordState;
						// initChangePasswordScreen resets it the next time.
						BaseInput.clearText("changePassword_input_code");

						return 1; // 修改成功
					} else {
						changePasswordState = 0; // IDLE
					}
				}
			}
		} else if (changePasswordState == 3) { // CHOOSE_AREA
			// Same picker handling as the other forms; the chosen code goes into changeAreaCode.
			int result = pollAreaListTouch();
			if (result == 0) {
				// 关闭列表，不做选择
				changePasswordState = 0; // IDLE
			} else if (result >= 100) {
				// 选中了地区
				int index = result - 100;
				if (index >= 0 && index < areaCodes.length) {
					String areaName = areaNames[index];
					changeAreaCode = areaCodes[index];
				}
				// 不清除输入框内容
				changePasswordState = 0; // IDLE
			}
		}
		return -1;
	}

	/**
	 * Tracks one press at a time and combines it with the scroll list. It returns 0 when
	 * BaseUtil.inField reports 1 for the press start against the list rectangle, 100 plus a row
	 * index when event 2 follows a row hit, and -1 otherwise. A negative pointer x is read as no
	 * pointer down.
	 */
	public static int pollAreaListTouch() {
		int touchX = BaseInput.getPointX();
		int touchY = BaseInput.getPointY();
		// 本次更新前记录的按下位置
		int pressX = touchStartX;
		// Snapshots the press start before updating it, so the end-of-press test below uses where
		// the press began.
		int pressY = touchStartY;
		// Set only on the frame where a tracked press ends, that is, when x goes from non-negative
		// to negative.
		boolean touchEnd = false;

		// 检测按下开始
		if (touchStartX == -1) {
			// A new press begins when x first becomes non-negative while nothing is tracked.
			if (touchX >= 0) {
				touchStartX = touchX;
				touchStartY = touchY;
			}
		} else {
			// 检测按下结束
			if (touchX < 0) {
				// The press is dropped on release, so the next touch starts fresh tracking.
				touchEnd = true;
				touchStartX = -1;
				touchStartY = -1;
			}
		}

		int eventAct = TipDialog.getPointerEvent();
		if (eventAct == 0) {
			// The selection is recomputed on every event 0, so it reflects only the latest hit.
			selectedAreaIndex = -1;
			// 更新ScrollList，返回值<=-100时表示选中的项
			if (ScrollList.getItemCount("chooseAreaList") > 0) {
				// A return of -100 or less encodes a row hit. For example, -103 gives -(-103) -
				// 100 = 3.
				int val = ScrollList.processInput("chooseAreaList", 2);
				if (val <= -100) {
					selectedAreaIndex = -val - 100;
				}
			}

			int listX = areaListRect[0];
			int listY = areaListRect[1];
			int listW = areaListRect[2];
			int listH = areaListRect[3];

			if (BaseInput.isPointAction(1, listX, listY, listW, listH)) {
				// A pointer inside the list clears the tracked y, so once a later frame snapshots
				// it, the press cannot trigger the close test below.
				touchStartY = -1;
			}
			// 检查触摸结束
			if (touchEnd && pressY >= 0) {
				// Tests a 5 x 5 box at the press start against the list rectangle, and closes on a
				// result of 1.
				boolean isClick = BaseUtil.inField(pressX, pressY, 5, 5, listX,
						listY, listW, listH) == 1;

				if (isClick) {
					// 关闭列表，不做选择
					return 0;
				}
			}

		} else if (eventAct == 2) {
			// 如果已选中地区，直接返回结果
			if (selectedAreaIndex >= 0) {
				// Event 2 reports the selected row offset by 100. For example, row 3 gives 103,
				// and callers subtract 100 again.
				int result = selectedAreaIndex + 100;
				return result;
			}
		}

		// No press, a scroll, or event 2 with no row selected all keep the picker open.
		return -1; // 继续等待
	}

	/**
	 * Settles the current send-code request: null while nothing is decided, "" when the waiting
	 * dialog reports an event or a failure message is dismissed, and the raw reply on success. A
	 * success shows a localized message at once and returns without passing through stage 1.
	 */
	public static String pollSendCodeResult() {
		if (sendCodeStage == 0) { // 正在等待网络返回
			int eventAct = TipDialog.pollDialog();
			// Any dialog event while waiting, such as closing the dialog, abandons the request and
			// returns "".
			if (eventAct >= 0) {
				return "";
			}

			// 检查网络结果
			if (sendCodeResponse != null) {
				String[] parts = ExtAPI.split(sendCodeResponse, "`");

				// Only the first field decides the outcome; "1" is success.
				String result = parts[0];
				if (result.equals("1")) {
					String msg = Localizer.getText(317, "", null);
					TipDialog.showMessage(msg, 1);
					TipDialog.setCancelVisible(false);
					return sendCodeResponse;
				}
				String defaultMsg = Localizer.getText(703, "", null);
				// On failure, the server text in the second field is shown when present. For
				// example, "0`bad number" shows "bad number", and a bare "0" shows the localized
				// default.
				String errorMsg = parts.length > 1 ? parts[1] : defaultMsg;
				TipDialog.showServerMessage(errorMsg, 1);
				TipDialog.setCancelVisible(false);

				// The caller keeps polling in stage 1 until the failure message is dismissed,
				// which returns "".
				sendCodeStage = 1; // 网络返回，等待用户点击确定
			}
		} else if (sendCodeStage == 1) { // 网络返回后，等待用户点击确定按钮
			int eventAct = TipDialog.pollDialog();
			if (eventAct >= 0) {
				return "";
			}
		}
		return null;
	}

	/**
	 * Settles the current verify request: null while nothing is decided, "" when the waiting
	 * dialog reports an event, and otherwise the raw reply. A one-field reply shows localized text
	 * and returns the reply at once; a reply with a second field shows that text and returns the
	 * reply only when it is dismissed. Callers test the first field themselves.
	 */
	public static String pollVerifyCodeResult() {
		if (verifyCodeStage == 0) { // 正在等待网络返回
			int eventAct = TipDialog.pollDialog();
			if (eventAct >= 0) {
				return "";
			}

			// 检查网络结果
			if (verifyCodeResponse != null) {
				String[] parts = ExtAPI.split(verifyCodeResponse, "`");
				int partsLen = parts.length;

				// Success and failure are handled the same way and differ only in which localized
				// text stands in when the server sends no message.
				if (partsLen > 0 && parts[0].equals("1")) {
					if (partsLen <= 1) {
						String msg = Localizer.getText(574, "", null);
						TipDialog.showMessage(msg, 1);
						return verifyCodeResponse;
					}
					String serverMsg = parts[1];
					TipDialog.showServerMessage(serverMsg, 1);
					TipDialog.setCancelVisible(false);
					verifyCodeStage = 1; // 网络返回，等待用户点击确定
				} else {
					if (partsLen <= 1) {
						String msg = Localizer.getText(558, "", null);
						TipDialog.showMessage(msg, 1);
						return verifyCodeResponse;
					}
					String serverMsg = parts[1];
					TipDialog.showServerMessage(serverMsg, 1);
					TipDialog.setCancelVisible(false);
					verifyCodeStage = 1; // 网络返回，等待用户点击确定
				}
			}
		} else if (verifyCodeStage == 1) { // 网络返回后，等待用户点击确定按钮
			int eventAct = TipDialog.pollDialog();
			if (eventAct >= 0) {
				// Returns the full reply, not "", so the caller can still tell success from
				// failure by its first field.
				return verifyCodeResponse;
			}
		}
		return null;
	}

	/**
	 * Advances the unbind form by one frame: -1 to stay, 0 on cancel, 1 once the confirm wait sees
	 * a dialog event or a verify stamp. The area button is hit-tested before the code row, in a
	 * different order from the login form.
	 */
	public static int updateUnbindState() {
		if (unbindState == 0) { // IDLE
			if (TipDialog.isDialogShowing()) {
				TipDialog.pollDialog();
				return -1;
			}

			// Inputs are copied only when non-empty, so clearing a text box keeps the stored
			// value.
			String inputCode = BaseInput.getText("unbinding_input_code");
			if (!inputCode.equals("")) {
				unbindCode = inputCode;
			}
			String inputPhone = BaseInput.getText("unbinding_input_phoneNum");
			if (!inputPhone.equals("")) {
				unbindPhone = inputPhone;
			}

			// 处理按钮点击
			int eventAct = TipDialog.getPointerEvent();
			// Same two-step pattern as the other forms: event 0 records a control code, and event
			// 2 acts on it.
			if (eventAct == 0) {
				// 检查手机号输入行
				if (BaseInput.isPointerAction(1, unbindPhoneRowRect[0], unbindPhoneRowRect[1], unbindPhoneRowRect[2], unbindPhoneRowRect[3])) {
					TipDialog.markPressed(unbindPhoneRowRect[0], unbindPhoneRowRect[1], unbindPhoneRowRect[2], unbindPhoneRowRect[3]);
					unbindSelectedIndex = 0; // PHONE_FIELD
					// 检查地区按钮
				} else if (BaseInput.isPointerAction(1, unbindAreaButtonRect[0], unbindAreaButtonRect[1], unbindAreaButtonRect[2], unbindAreaButtonRect[3])) {
					TipDialog.markPressed(unbindAreaButtonRect[0], unbindAreaButtonRect[1], unbindAreaButtonRect[2], unbindAreaButtonRect[3]);
					unbindSelectedIndex = 5; // AREA_BUTTON
					// 检查验证码输入行
				} else if (BaseInput.isPointerAction(1, unbindCodeRowRect[0], unbindCodeRowRect[1], unbindCodeRowRect[2], unbindCodeRowRect[3])) {
					TipDialog.markPressed(unbindCodeRowRect[0], unbindCodeRowRect[1], unbindCodeRowRect[2], unbindCodeRowRect[3]);
					unbindSelectedIndex = 1; // CODE_FIELD
					// 检查发送验证码按钮
				} else if (BaseInput.isPointerAction(1, unbindSendCodeRect[0], unbindSendCodeRect[1], unbindSendCodeRect[2], unbindSendCodeRect[3])) {
					TipDialog.markPressed(unbindSendCodeRect[0], unbindSendCodeRect[1], unbindSendCodeRect[2], unbindSendCodeRect[3]);
					unbindSelectedIndex = 2; // SEND_CODE
					// 检查取消按钮
				} else if (BaseInput.isPointerAction(1, unbindCancelRect[0], unbindCancelRect[1], unbindCancelRect[2], unbindCancelRect[3])) {
					TipDialog.markPressed(unbindCancelRect[0], unbindCancelRect[1], unbindCancelRect[2], unbindCancelRect[3]);
					unbindSelectedIndex = 3; // CANCEL_BTN
					// 检查确定按钮
				} else if (BaseInput.isPointerAction(1, unbindSubmitRect[0], unbindSubmitRect[1], unbindSubmitRect[2], unbindSubmitRect[3])) {
					TipDialog.markPressed(unbindSubmitRect[0], unbindSubmitRect[1], unbindSubmitRect[2], unbindSubmitRect[3]);
					unbindSelectedIndex = 4; // CONFIRM_BTN
				} else {
					unbindSelectedIndex = -1;
				}
			} else if (eventAct == 2) {
				if (unbindSelectedIndex == 0) { // PHONE_FIELD
					String phoneInputTitle = Localizer.getText(1536, "", null);
					BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "unbinding_input_phoneNum", phoneInputTitle, unbindPhone, 0, 3, 16, 1, false);
				} else if (unbindSelectedIndex == 1) { // CODE_FIELD
					String codeInputTitle = Localizer.getText(2847, "", null);
					BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "unbinding_input_code", codeInputTitle, unbindCode, 0, 3, 16, 1, false);
				} else if (unbindSelectedIndex == 2) { // SEND_CODE
					long curTime = BaseUtil.getCurTime();
					// The send button works only after the countdown has passed.
					if (unbindCodeDeadline < curTime) {
						String errorMsg = null;
						if (unbindPhone.equals("")) {
							errorMsg = Localizer.getText(2475, "", null);
						}

						if (errorMsg != null) {
							TipDialog.showMessage(errorMsg, 1);
						} else {
							// Any earlier code is cleared before a new one is requested.
							BaseInput.clearText("unbinding_input_code");
							unbindCode = "";

							// Unbinding uses the passport ticket, session token and device id, the
							// same values as login, with code 3.
							String email = PassportSender.getLoginTicket();
							String sessionId = PassportSender.getSessionToken();
							String extParam = PassportSender.getDeviceId();
							String channelId = AppConfig.getAppId();
							String gameKey = AppConfig.getChannelId();
							String cVersion = "" + AppConfig.getChannelCode();
							String cType = AppConfig.getSystemInfo();
							String areaCode = unbindAreaCode;
							String mobile = unbindPhone;
							// code=3表示解绑
							requestPhoneVerification(3, sessionId, email, extParam, channelId, gameKey, cVersion, cType, areaCode, mobile);
							// The reply is handled in state 1, which starts the 30-second
							// countdown on a first field of "1".
							unbindState = 1; // WAIT_SEND_CODE
						}
					}
				} else if (unbindSelectedIndex == 3) { // CANCEL_BTN
					// Cancel clears only the code input; the phone input is kept.
					BaseInput.clearText("unbinding_input_code");
					return 0; // 返回上一界面
				} else if (unbindSelectedIndex == 4) { // CONFIRM_BTN
					// The phone is checked before the code, so a single error names the first
					// missing field.
					String errorMsg = null;
					if (unbindPhone.equals("")) {
						errorMsg = Localizer.getText(2475, "", null);
					} else if (unbindCode.equals("")) {
						errorMsg = Localizer.getText(2845, "", null);
					}

					if (errorMsg != null) {
						TipDialog.showMessage(errorMsg, 1);
					} else {
						// 验证验证码 - code=3表示解绑
						String session = PassportSender.getSessionToken();
						String email = PassportSender.getLoginTicket();
						String extParam = PassportSender.getDeviceId();
						String channelId = AppConfig.getAppId();
						String gameKey = AppConfig.getChannelId();
						String cVersion = "" + AppConfig.getChannelCode();
						String cType = AppConfig.getSystemInfo();
						String areaCode = unbindAreaCode;
						String mobile = unbindPhone;
						// Code 3 marks an unbind verify; the reply is read in state 2.
						requestPhoneUseVerification(3, session, unbindCode, email, extParam, channelId, gameKey, cVersion, cType, areaCode, mobile);
						unbindState = 2; // WAIT_VERIFY_CODE
					}
				} else if (unbindSelectedIndex == 5) { // AREA_BUTTON
					initAreaList();
					unbindState = 4; // CHOOSE_AREA
				}
				// 重置选中状态和输入状态
				unbindSelectedIndex = -1;
				BaseInput.clearState(); // 清理输入状态
			}

		} else if (unbindState == 1) { // WAIT_SEND_CODE
			String result = pollSendCodeResult();
			if (result != null) {
				String[] parts = ExtAPI.split(result, "`");
				if (parts != null && parts.length >= 1 && parts[0].equals("1")) {
					unbindCodeDeadline = BaseUtil.getCurTime() + 30000; // 30秒倒计时
				}
				unbindState = 0; // IDLE
			}
		} else if (unbindState == 2) { // WAIT_VERIFY_CODE
			String verifyResult = pollVerifyCodeResult();
			if (verifyResult != null) {
				if (verifyResult.equals("")) {
					unbindState = 0;
				} else {
					String[] parts = ExtAPI.split(verifyResult, "`");
					if (parts.length > 0 && parts[0].equals("1")) {
						// 解绑成功后，清空SessionId
						GameSettings.setSessionId(null);

						// 清空验证码输入
						BaseInput.clearText("unbinding_input_code");

						// After a successful verify, the session id is cleared and the confirm
						// packet is sent; state 3 then waits for the dialog or for
						// onVerifyResponse.
						sendConfirmRequest(); // 发送确认请求到服务器

						String loadingMsg = Localizer.getText(219, "", null);
						TipDialog.showWaitingDialog(loadingMsg);
						TipDialog.setCloseVisible(false);
						TipDialog.setCancelVisible(false);
						// The waiting dialog opened here is drawn by drawUnbindScreen's state-3
						// branch.
						unbindState = 3; // WAIT_CONFIRM
					} else {
						unbindState = 0; // IDLE
					}
				}
			}

		} else if (unbindState == 3) { // WAIT_CONFIRM
			int eventAct = TipDialog.pollDialog();
			// The dialog event and the verify stamp are accepted alike as completion.
			if (eventAct >= 0 || lastVerifyTime > 0) {
				return 1; // 解绑成功
			}
		} else if (unbindState == 4) { // CHOOSE_AREA
			// Same picker handling as the other forms; the chosen code goes into unbindAreaCode.
			int result = pollAreaListTouch();
			if (result == 0) {
				// 关闭列表，不做选择
				unbindState = 0; // IDLE
			} else if (result >= 100) {
				// 选中了地区
				int index = result - 100;
				if (index >= 0 && index < areaCodes.length) {
					String areaName = areaNames[index];
					unbindAreaCode = areaCodes[index];
				}
				// 不清除输入框内容
				unbindState = 0; // IDLE
			}
		}
		return -1; // 继续解绑
	}

	/**
	 * Stamps lastLoginTime, which lets login state 5 finish. Unless the data is "-1", it stores
	 * the second backtick field through GameSettings.setLastResult; for example, "1`abc" stores
	 * "abc", and a reply with fewer than two fields stores nothing.
	 */
	public static void handleLoginResponse(String data) {
		lastLoginTime = 0;
		lastLoginTime = BaseUtil.getCurTime();

		if (!data.equals("-1")) {
			// 保存登录结果
			String[] parts = ExtAPI.split(data, "`");
			if (parts.length >= 2) {
				String loginResult = parts[1];
				GameSettings.setLastResult(loginResult);
			}
		}
	}

	/**
	 * Resets the login form and builds its layout. Register mode changes only what happens after a
	 * successful verify. Like the other init methods, it needs a non-empty area list.
	 */
	public static void initLoginScreen(boolean aRegisterMode) {
		loginState = 0;
		loginSelectedIndex = -1;
		loginPhone = "";
		loginCode = "";
		loginCodeDeadline = 0;
		registerMode = aRegisterMode;

		// 使用默认地区
		String areaName = areaNames[0];
		// The first area is the default until the picker changes it.
		loginAreaCode = areaCodes[0];

		// 1. 计算大背景框 - 居中显示
		int screenW = BaseUtil.getScreenW();
		int screenH = BaseUtil.getScreenH();
		int outerFrameW = BaseRes.getResWidth(8505, 0);
		int outerFrameH = BaseRes.getResHeight(8505, 0);
		int outerFrameX = (screenW - outerFrameW) / 2;
		int outerFrameY = (screenH - outerFrameH) / 2;

		// 2. 深色框布局 - 只用于背景，居中显示
		int formW = outerFrameW - 30;
		// The form is inset 15 pixels on each side and starts 60 pixels below the outer frame's
		// top.
		int formX = outerFrameX + (outerFrameW - formW) / 2;
		int formY = outerFrameY + 60;
		int formH = 110;

		loginOuterRect = new int[]{outerFrameX, outerFrameY, outerFrameW, outerFrameH};
		loginFormRect = new int[]{formX, formY, formW, formH};

		// 3. 输入框布局
		int rowW = BaseRes.getResWidth(8550, 0);
		int rowH = BaseRes.getResHeight(8550, 0);
		int rowX = formX + 120;
		int rowY = formY + 15;
		int fieldSpacing = 10;

		// 手机号行
		loginPhoneRowRect = new int[]{rowX, rowY, rowW, rowH};

		// The code row follows the phone row after a 10-pixel gap.
		rowY = rowY + rowH + fieldSpacing;

		// 验证码行
		loginCodeRowRect = new int[]{rowX, rowY, rowW, rowH};

		// 发送验证码按钮 - 放在验证码行左侧
		int sendCodeW = TipDialog.getButtonWidth(28);
		int sendCodeH = TipDialog.getButtonHeight(28);
		// The send-code button sits in the left strip, centred vertically on the code row.
		loginSendCodeRect = new int[]{formX + 15, rowY + (rowH - sendCodeH) / 2, sendCodeW, sendCodeH, 28};

		// 地区按钮 - 与手机号行同一高度
		loginAreaButtonRect = new int[]{formX + 15, rowY - rowH - fieldSpacing, sendCodeW, rowH};

		// 注册icon
		int iconW = BaseRes.getResWidth(10266, 0);
		// The icon is placed in the outer frame's top-right corner, sized from its own image.
		loginIconRect = new int[]{outerFrameX + outerFrameW - iconW, outerFrameY, iconW, BaseRes.getResHeight(10266, 0)};

		// 4. 按钮布局 - 确定按钮，放到表单下面居中
		int submitW = TipDialog.getButtonWidth(28);
		int submitH = TipDialog.getButtonHeight(28);
		// Login has a single submit button, centred under the form 12 pixels below it.
		int submitX = formX + (formW - submitW) / 2;
		int submitY = formY + formH + 12;
		loginSubmitRect = new int[]{submitX, submitY, submitW, submitH, 28};
	}

	/**
	 * Queues a session-validation request with id 29. It leaves lastLoginTime at 0, so login state
	 * 5 waits for handleLoginResponse or a dialog event.
	 */
	public static void requestSessionValidation(String session) {
		lastLoginTime = BaseUtil.getCurTime();
		lastLoginTime = 0;

		String path = "system/user/validate.action";
		String params = "?session=" + session;
		params += "&target=1,10";
		PassportSender.enqueue(29, path + params);
	}

	/**
	 * Callback for the send-code reply; pollSendCodeResult picks it up while sendCodeStage is 0.
	 */
	public static void setSendCodeResponse(String data) {
		BaseUtil.getCurTime();
		sendCodeResponse = data;
	}

	/**
	 * Reads a short count from data, then a short id and a boolean for each flag, and replaces
	 * both arrays. A count of 0 leaves empty arrays, so getFlag returns false for every id.
	 */
	public static void loadFlags(String data) {
		int count = BaseIO.readShort(data);
		flagIds = new short[count];
		flagValues = new boolean[count];
		for (int i = 0; i < count; i++) {
			flagIds[i] = BaseIO.readShort(data);
			flagValues[i] = BaseIO.readBoolean(data);
		}
	}

	/**
	 * Clears any earlier verify reply before queueing request 32, so pollVerifyCodeResult cannot
	 * act on an old one.
	 */
	public static void requestVerifyCode(String params) {
		BaseUtil.getCurTime();
		verifyCodeResponse = null;
		PassportSender.enqueue(32, params);
	}

	/**
	 * Stamps lastVerifyTime, which releases the WAIT_CONFIRM states of login and unbind. It also
	 * reads a byte and a UTF string from data.
	 */
	public static void onVerifyResponse(String data) {
		lastVerifyTime = BaseUtil.getCurTime();
		int mode = BaseIO.readByte(data);
		String params = BaseIO.readUTF(data);
	}

	/**
	 * Draws the login form from the rectangles built by initLoginScreen; the title sits at a fixed
	 * 30-pixel offset from the frame top.
	 */
	public static void drawLoginScreen() {
		// 遮罩背景
		BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());

		// 1. 绘制大框 - 8505
		int outerFrameX = loginOuterRect[0];
		int outerFrameY = loginOuterRect[1];
		int outerFrameW = loginOuterRect[2];
		int outerFrameH = loginOuterRect[3];
		BaseRes.drawPng(8505, outerFrameX, outerFrameY, 0);
		// 内容区域 - 深色框
		int formX = loginFormRect[0];
		int formY = loginFormRect[1];
		int formW = loginFormRect[2];
		int formH = loginFormRect[3];
		TipDialog.drawFrame(5, formX, formY, formW, formH);

		// 标题
		int textH = BasePaint.getFontHeight();
		String title = Localizer.getText(2842, "", null);
		BasePaint.setColor( 14596231);
		BasePaint.drawString(title, outerFrameX + (outerFrameW - BasePaint.getStringWidth(title)) / 2, outerFrameY + 30, 0);

		// 2. 绘制输入框背景 - 8550

		// 手机号行
		int phoneX = loginPhoneRowRect[0];
		int phoneY = loginPhoneRowRect[1];
		int phoneW = loginPhoneRowRect[2];
		int phoneH = loginPhoneRowRect[3];
		BaseRes.drawPng(8550, phoneX, phoneY, 0);
		String displayPhone = loginPhone;
		int phoneColor = DialogUi.textColors[0];
		if (loginPhone.equals("")) {
			displayPhone = Localizer.getText(2844, "", null);
			phoneColor = 0x303030;
		}
		BasePaint.setColor( phoneColor);
		BasePaint.drawString(displayPhone, phoneX + 10, phoneY + (phoneH - textH) / 2, 0);

		// 地区列表按钮
		int areaButtonX = loginAreaButtonRect[0];
		int areaButtonY = loginAreaButtonRect[1];
		int areaButtonW = loginAreaButtonRect[2];
		int areaButtonH = loginAreaButtonRect[3];
		TipDialog.drawFrame(31, areaButtonX, areaButtonY, areaButtonW, areaButtonH);
		// Highlights the area button while login code 5 is the pressed control.
		if (loginSelectedIndex == 5) {
			TipDialog.drawFrame(5, areaButtonX, areaButtonY, areaButtonW, areaButtonH);
		}
		String areaCodeForSelection = loginAreaCode;

		int arrowH = TipDialog.getNumberHeight(5);
		// Sizing is the same as the other forms: one glyph for the plus sign plus one for each
		// digit.
		int totalW = TipDialog.getNumberWidth(5) * (areaCodeForSelection.length() + 1);
		int startX = areaButtonX + (areaButtonW - totalW) / 2;
		int startY = areaButtonY + (areaButtonH - arrowH) / 2;
		int plusX = startX + TipDialog.drawSymbol(17, 5, startX, startY);
		TipDialog.drawNumber(5, BaseUtil.intValue(areaCodeForSelection), areaCodeForSelection.length(), plusX, startY, true);

		// 验证码行
		int codeX = loginCodeRowRect[0];
		int codeY = loginCodeRowRect[1];
		int codeW = loginCodeRowRect[2];
		int codeH = loginCodeRowRect[3];
		BaseRes.drawPng(8550, codeX, codeY, 0);
		String displayCode = loginCode;
		int codeColor = DialogUi.textColors[0];
		if (loginCode.equals("")) {
			displayCode = Localizer.getText(2845, "", null);
			codeColor = 0x303030;
		}
		BasePaint.setColor( codeColor);
		BasePaint.drawString(displayCode, codeX + 10, codeY + (codeH - textH) / 2, 0);

		// 发送验证码按钮
		long curTime = BaseUtil.getCurTime();
		long sendRemaining = loginCodeDeadline - curTime;
		// A negative remainder (the countdown has expired, or the deadline is still 0) shows the
		// normal send button instead of the countdown.
		if (sendRemaining < 0) {
			// 可以发送验证码
			int sendCodeX = loginSendCodeRect[0];
			int sendCodeY = loginSendCodeRect[1];
			int sendCodeW = loginSendCodeRect[2];
			TipDialog.drawImageButton(sendCodeX, sendCodeY, loginSendCodeRect[4], sendCodeW, 12075, loginSelectedIndex == 2);
		} else {
			// 倒计时中，按钮上显示剩余秒数
			int sendCodeX = loginSendCodeRect[0];
			int sendCodeY = loginSendCodeRect[1];
			int sendCodeW = loginSendCodeRect[2];
			int sendCodeH = loginSendCodeRect[3];
			TipDialog.drawTextButton(sendCodeX, sendCodeY, loginSendCodeRect[4], sendCodeW, "", true);

			// 显示倒计时
			String sendTimeText = sendRemaining / 1000 + Localizer.getText(2846, "", null);
			BasePaint.setColor( 14596231);
			int textW = BasePaint.getStringWidth(sendTimeText);
			BasePaint.drawString(sendTimeText, sendCodeX + (sendCodeW - textW) / 2, sendCodeY + (sendCodeH - textH) / 2, 0);
		}

		// 绘制注册icon
		// 如果选中则显示 10352，否则显示 10266
		int iconId = loginSelectedIndex == 3 ? 10352 : 10266;
		BaseRes.drawPng(iconId, loginIconRect[0], loginIconRect[1], 0);

		// 绘制提交按钮 - 10461
		TipDialog.drawImageButton(loginSubmitRect[0], loginSubmitRect[1], loginSubmitRect[4], loginSubmitRect[2], 10461, loginSelectedIndex == 4);

		// 根据状态绘制遮罩层
		if (loginState == 1) { // WAIT_SEND_CODE
			// Each non-idle state draws its overlay on top of the finished form; states 4 and 5
			// show the shared waiting dialog.
			drawSendCodeOverlay();
		} else if (loginState == 2) { // WAIT_VERIFY_CODE
			drawVerifyCodeOverlay();
		} else if (loginState == 4) { // WAIT_CONFIRM
			TipDialog.drawDialog();
		} else if (loginState == 3) { // CHOOSE_AREA
			drawAreaList();
		} else if (loginState == 4) { // WAIT_CONFIRM
			TipDialog.drawDialog();
		} else if (loginState == 5) { // WAIT_LOGIN
			TipDialog.drawDialog();
		}
	}

	/**
	 * Callback for the verify reply; pollVerifyCodeResult reads it while verifyCodeStage is 0.
	 */
	public static void setVerifyCodeResponse(String data) {
		BaseUtil.getCurTime();
		verifyCodeResponse = data;
	}

	/**
	 * Clears any earlier send reply before queueing request 31, so the poll waits for the new one.
	 */
	public static void requestSendCode(String params) {
		BaseUtil.getCurTime();
		sendCodeResponse = null;
		PassportSender.enqueue(31, params);
	}

	/**
	 * Shows a non-closable waiting dialog, builds the send-code query and queues it, then sets
	 * sendCodeStage to 0 so pollSendCodeResult starts reading. The code argument is 1 for login, 2
	 * for password change and 3 for unbind; only 1 and 3 add Session and extParam.
	 */
	public static void requestPhoneVerification(int code, String session, String email, String extParam, String channelId, String gameKey, String cVersion, String cType, String areaCode, String mobile) {
		String loadingMsg = Localizer.getText(219, "", null);
		TipDialog.showWaitingDialog(loadingMsg);
		// The waiting dialog gets a 20000 ms timeout here; the verify request sets none.
		TipDialog.setDialogTimeout(20000);
		TipDialog.setCloseVisible(false);
		TipDialog.setCancelVisible(false);

		String path = "system/user/phoneverificationcode.action";
		String params = "?code=" + code;
		params += "&Email=" + email;
		params += "&areaCode=" + areaCode;
		params += "&Mobile=" + mobile;
		params += "&channelId=" + channelId;
		params += "&gameKey=" + gameKey;
		params += "&cVersion=" + cVersion;
		params += "&cType=" + cType;
		// For example, code 2 produces "?code=2&Email=...&cType=...&Target=91" with no Session or
		// extParam.
		if (code == 1 || code == 3) {
			params += "&Session=" + session;
			params += "&extParam=" + extParam;
		}
		params += "&Target=91";
		requestSendCode(path + params);
		// The stage is reset after queueing; until this point an earlier stage value would still
		// be in effect.
		sendCodeStage = 0;
	}

	/**
	 * Shows a non-closable waiting dialog, builds the verify query with the typed code, and queues
	 * it through requestVerifyCode. It then sets verifyCodeStage to 0. Unlike the send request, it
	 * always includes Session and extParam.
	 */
	public static void requestPhoneUseVerification(int code, String session, String vcode, String email, String extParam, String channelId, String gameKey, String cVersion, String cType, String areaCode, String mobile) {
		String loadingMsg = Localizer.getText(219, "", null);
		TipDialog.showWaitingDialog(loadingMsg);
		TipDialog.setCloseVisible(false);
		TipDialog.setCancelVisible(false);

		String path = "system/user/phoneusevercode.action";
		String params = "?code=" + code;
		params += "&Vcode=" + vcode;
		params += "&Session=" + session;
		params += "&Email=" + email;
		params += "&extParam=" + extParam;
		params += "&areaCode=" + areaCode;
		params += "&mobile=" + mobile;
		params += "&channelId=" + channelId;
		params += "&gameKey=" + gameKey;
		params += "&cVersion=" + cVersion;
		params += "&cType=" + cType;
		params += "&Target=91";
		requestVerifyCode(path + params);
		verifyCodeStage = 0;
	}

	/**
	 * Reads a short count from data, then for each area a short id, a UTF name and a UTF dialling
	 * code, and replaces all three arrays. It must run before any init method, since each one
	 * reads entry 0.
	 */
	public static void loadAreaList(String data) {
		// 解析地区列表
		int areaCount = BaseIO.readShort(data);
		areaIds = new short[areaCount];
		areaNames = new String[areaCount];
		areaCodes = new String[areaCount];
		for (int i = 0; i < areaCount; i++) {
			areaIds[i] = BaseIO.readShort(data);
			areaNames[i] = BaseIO.readUTF(data);
			areaCodes[i] = BaseIO.readUTF(data);
		}
	}
}
