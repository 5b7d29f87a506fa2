/*
 * Shows an account panel with the account name, a masked phone number and the real-name status
 * above a row of up to four buttons, and runs a small state machine behind it. init must run
 * before render or update, because it loads the three values from GameSettings and builds the
 * rectangles that the other two methods read through shared static fields. update returns 0 only
 * when the back button is confirmed, and -1 otherwise. State 0 handles pointer input on the
 * buttons. The other states pass each frame to a sub-screen until it reports completion, then
 * re-read the setting it may have changed. render draws the panel and then whatever the current
 * state names on top.
 */
package app.ui;

import app.GameFlow;
import app.data.GameSettings;
import app.data.Localizer;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

public class AccountBindScreen {
	/**
	 * 0 is the button panel. 1 is the phone bind or unbind sub-screen, 2 and 3 are DialogPanel
	 * pages reached through tab 5, and 4 is the LoginScreen2 flow. update sets every non-zero
	 * state back to 0 when its sub-screen finishes.
	 */
	public static int state;
	/**
	 * -1 means no button. 0 to 3 are the phone, real-name, certificate and back buttons in that
	 * order; render highlights the matching one and update acts on it.
	 */
	public static int selectedIndex;
	public static int[] panelRect;
	public static int[] contentRect;
	/**
	 * Button rectangles hold x, y, width, height and a fifth value, 41, which render passes to
	 * drawSelectableItem and which init uses to size the items.
	 */
	public static int[] phoneBindRect;
	public static int[] realNameRect;
	public static int[] certRect;
	public static int[] backRect;
	/**
	 * These are cached copies read in init. update refreshes only the one a finished sub-flow
	 * could have changed.
	 */
	public static String accountName;
	public static String phoneNumber;
	public static boolean realNameVerified;

	public static void render() {
		int fontHeight = BasePaint.getFontHeight();
		TipDialog.drawFramedBox(0, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
		TipDialog.drawFramedBox(26, contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
		// Rows start 40 pixels in and 20 down inside the content box. Each value is drawn at its
		// label's width plus 20, so labels of different widths still line up with their values.
		int textX = contentRect[0] + 40;
		int textY = contentRect[1] + 20;
		String label = Localizer.getText(3104, "di_\u7528\u6237\u8d26\u53f7", null);
		BasePaint.setColor(13408512);
		BasePaint.drawString(label, textX, textY, 0);
		BasePaint.setColor(16777215);
		BasePaint.drawString(accountName, textX + BasePaint.getStringWidth(label) + 20, textY, 0);
		textY = textY + (fontHeight + 10);
		// Draws a bar 10 pixels high, inset 30 on each side, below the account row. It uses style
		// -1 and is never shown as selected.
		TipDialog.drawSelectableItem(contentRect[0] + 30, textY, 10, contentRect[2] - 60, -1, false);
		// The phone counts as bound only when it is non-null and non-empty. The same test picks
		// the shown text, the phone button style and which sub-screen state 1 draws.
		boolean phoneBound = phoneNumber != null && !phoneNumber.equals("");
		textY = textY + 10;
		label = Localizer.getText(2849, "di_\u624b\u673a\u7ed1\u5b9a", null);
		BasePaint.setColor(13408512);
		BasePaint.drawString(label, textX, textY, 0);
		BasePaint.setColor(16777215);
		String phoneText = phoneNumber != null ? phoneNumber : "";
		int phoneLength;
		if(!phoneBound) {
			phoneText = Localizer.getText(3105, "di_\u672a\u7ed1\u5b9a", null);
		} else {
			phoneLength = phoneText.length();
			if(phoneLength > 4) {
				// hide up to four characters in front of the last four
				int index = phoneLength - 5;

				// The loop starts five characters from the end and walks left. For an 11-character
				// number it visits positions 6, 5, 4 and 3, then stops because 11 - 3 reaches 8.
				// For a 6-character number it visits 1 and 0, then ends when the index drops below
				// zero.
				while(index >= 0) {
					phoneText = BaseUtil.replace(phoneText, index, "*");
					if(phoneLength - index >= 8) {
						break;
					}

					--index;
				}
			}
		}

		BasePaint.drawString(phoneText, textX + BasePaint.getStringWidth(label) + 20, textY, 0);
		textY = textY + (fontHeight + 5);
		label = Localizer.getText(3106, "di_\u5b9e\u540d\u8ba4\u8bc1", null);
		BasePaint.setColor(13408512);
		BasePaint.drawString(label, textX, textY, 0);
		String verifiedText = Localizer.getText(3107, "di_\u5df2\u8ba4\u8bc1", null);
		// Only realNameVerified chooses between the two status texts.
		String statusText = !realNameVerified ? Localizer.getText(3108, "di_\u672a\u8ba4\u8bc1", null) : verifiedText;
		BasePaint.setColor(16777215);
		BasePaint.drawString(statusText, textX + BasePaint.getStringWidth(label) + 20, textY, 0);
		TipDialog.drawSelectableItem(phoneBindRect[0], phoneBindRect[1], phoneBindRect[4], phoneBindRect[2], phoneBound?12074:12493, selectedIndex == 0);
		TipDialog.drawSelectableItem(realNameRect[0], realNameRect[1], realNameRect[4], realNameRect[2], 12494, selectedIndex == 1);
		// The certificate button is skipped only when the mother channel is "appstore" and the
		// channel is "foreign". In that case init gives certRect just four entries, so reading
		// certRect[4] must stay behind this same test.
		if(!GameConfig.getMotherChannelId().equals("appstore") || !GameConfig.getChannelId().equals("foreign")) {
			TipDialog.drawSelectableItem(certRect[0], certRect[1], certRect[4], certRect[2], realNameVerified?12495:12269, selectedIndex == 2);
		}

		TipDialog.drawSelectableItem(backRect[0], backRect[1], backRect[4], backRect[2], 2547, selectedIndex == 3);
		// Sub-screens are drawn after the panel so they appear over it. States 2 and 3 draw the
		// same page.
		switch(state) {
		case 1:
			if(!phoneBound) {
				AccountScreens.drawLoginScreen();
			} else {
				AccountScreens.drawUnbindScreen();
			}
			break;
		case 2:
			MailScreen.drawPage2();
			break;
		case 3:
			MailScreen.drawPage2();
			break;
		case 4:
			LoginScreen2.runMainState();
		}

	}

	public static void init() {
		accountName = GameSettings.getAccountName();
		// The phone value is read from GameSettings.getSessionId, and update re-reads it from
		// there after the phone sub-flow ends.
		phoneNumber = GameSettings.getSessionId();
		realNameVerified = GameSettings.isLastResultValid();
		state = 0;
		// No button is selected until the pointer lands on one.
		selectedIndex = -1;
		int screenW = BaseUtil.getScreenW();
		int screenH = BaseUtil.getScreenH();
		// This centers a 480x250 panel; on an 800x480 screen it starts at x = 160, y = 115. The
		// content box is inset 15 on each side, and the button row sits 12 pixels below its
		// 170-pixel height.
		int panelX = (screenW - 480) / 2;
		int panelY = (screenH - 250) / 2;
		int contentX = panelX + 15;
		int contentY = panelY + 15;
		panelRect = new int[]{panelX, panelY, 480, 250};
		contentRect = new int[]{contentX, contentY, 450, 170};
		int itemW = TipDialog.getItemWidth(41);
		int itemH = TipDialog.getItemHeight(41);
		// With four buttons, the three gaps share the space left in the 450-pixel width. If itemW
		// is 90, gap = (450 - 360) / 3 = 30, so the buttons start at offsets 0, 120, 240 and 360,
		// and the last one ends exactly at 450.
		int gap = (450 - 4 * itemW) / 3;
		// With three buttons, the back button takes the certificate slot. For itemW 90, gap = (450
		// - 270) / 2 = 90, and back starts at offset 360. certRect is zero-sized.
		if(GameConfig.getMotherChannelId().equals("appstore") && GameConfig.getChannelId().equals("foreign")) {
			gap = (450 - 3 * itemW) / 2;
			certRect = new int[]{0, 0, 0, 0};
			backRect = new int[]{contentX + 2 * (itemW + gap), contentY + 170 + 12, itemW, itemH, 41};
		} else {
			certRect = new int[]{contentX + 2 * (itemW + gap), contentY + 170 + 12, itemW, itemH, 41};
			backRect = new int[]{contentX + 3 * (itemW + gap), contentY + 170 + 12, itemW, itemH, 41};
		}

		phoneBindRect = new int[]{contentX, contentY + 170 + 12, itemW, itemH, 41};
		realNameRect = new int[]{contentX + itemW + gap, contentY + 170 + 12, itemW, itemH, 41};
	}

	public static int update() {
		int result;
		if(state == 0) {
			// While TipDialog is active, this frame only polls it, so panel buttons cannot be
			// pressed behind it.
			if(TipDialog.isActive()) {
				TipDialog.pollAction();
				return -1;
			}

			// A result of 0 hit-tests the buttons and records a selection. A result of 2 acts on
			// the recorded selection.
			result = TipDialog.update();
			if(result == 0) {
				if(BaseInput.isPointerAction(1, phoneBindRect[0], phoneBindRect[1], phoneBindRect[2], phoneBindRect[3])) {
					TipDialog.beginPress(phoneBindRect[0], phoneBindRect[1], phoneBindRect[2], phoneBindRect[3]);
					selectedIndex = 0;
				} else if(BaseInput.isPointerAction(1, realNameRect[0], realNameRect[1], realNameRect[2], realNameRect[3])) {
					TipDialog.beginPress(realNameRect[0], realNameRect[1], realNameRect[2], realNameRect[3]);
					selectedIndex = 1;
				} else if(BaseInput.isPointerAction(1, certRect[0], certRect[1], certRect[2], certRect[3])) {
					// The zero-sized certRect of the three-button layout still goes through this
					// hit test, but nothing is selected there.
					if(!GameConfig.getMotherChannelId().equals("appstore") || !GameConfig.getChannelId().equals("foreign")) {
						TipDialog.beginPress(certRect[0], certRect[1], certRect[2], certRect[3]);
						selectedIndex = 2;
					}
				} else if(BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
					TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
					selectedIndex = 3;
				} else {
					// A touch outside every button clears the selection, so a later result of 2
					// does nothing.
					selectedIndex = -1;
				}
			} else if(result == 2) {
				switch(selectedIndex) {
				case 0:
					// This test matches render's phoneBound test, so the sub-screen that gets
					// initialised is the one render will draw.
					if(phoneNumber == null || phoneNumber.equals("")) {
						AccountScreens.initRegisterScreen();
					} else {
						AccountScreens.initUnbindScreen();
					}

					state = 1;
					break;
				case 1:
					// The previous scene is recorded before the switch to scene 24, so the scene
					// being left is kept.
					GameFlow.setPrevScene(GameFlow.getScene());
					GameFlow.setCurrentScene(24);
					DialogPanel.resetState();
					DialogPanel.selectTab(5);
					MailScreen.setResultFlag();
					state = 2;
					break;
				case 2:
					// A verified account opens the DialogPanel page. Otherwise the LoginScreen2
					// flow starts in state 4, and its result later refreshes realNameVerified.
					if(realNameVerified) {
						GameFlow.setPrevScene(GameFlow.getScene());
						GameFlow.setCurrentScene(24);
						DialogPanel.resetState();
						DialogPanel.selectTab(5);
						DialogPanel.setInitFlag();
						state = 3;
					} else {
						LoginScreen2.layoutPanel();
						state = 4;
					}
					break;
				case 3:
					// Back leaves at once with 0 and skips the reset below. init resets
					// selectedIndex on the next entry.
					BaseInput.clearState();
					return 0;
				}

				// After acting, the selection and input state are cleared so the same press is not
				// handled again in the next frame.
				selectedIndex = -1;
				BaseInput.clearState();
			}
		} else if(state == 1) {
			// phoneNumber changes only when the sub-flow ends, so the same branch runs for the
			// whole of state 1.
			if(phoneNumber == null || phoneNumber.equals("")) {
				result = AccountScreens.updateLoginState();
				if(result == 0 || result == 1) {
					phoneNumber = GameSettings.getSessionId();
					state = 0;
				}
			} else {
				result = AccountScreens.updateUnbindState();
				if(result == 0 || result == 1) {
					phoneNumber = GameSettings.getSessionId();
					state = 0;
				}
			}
		} else if(state == 2) {
			// States 2 and 3 end when DialogPanel.updateFrame returns a negative value.
			if(DialogPanel.updateFrame() < 0) {
				state = 0;
			}
		} else if(state == 3) {
			if(DialogPanel.updateFrame() < 0) {
				state = 0;
			}
		} else if(state == 4) {
			// Results 0 and 1 both end the flow. The verification flag is then reloaded so render
			// shows the new status.
			result = LoginScreen2.runRegisterFlow();
			if(result == 0 || result == 1) {
				realNameVerified = GameSettings.isLastResultValid();
				state = 0;
			}
		}

		return -1;
	}
}
