/*
 * Shows a play-time reminder panel and tracks whether the clock is inside the allowed evening
 * window. initAntiAddiction loads the prompt texts, remembers the current minute and sets state to
 * 0. panelRect, layoutValues and buttonRect must be assigned before drawPanel or handleInput run.
 * checkPlayTime and the countdown in drawPanel only take effect when state equals STATE_IN_WINDOW.
 * handleInput turns a release on the button into a result that depends on that state and on the
 * phase given at init.
 */
package app.ui;

import java.util.Calendar;

import app.data.GameClock;
import app.data.Localizer;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 防沉迷提示面板。
 */
public class AntiAddiction {
	// 游戏时间段的起止小时
	public static int minTimeBound = 20;
	/**
	 * checkPlayTime treats hours minTimeBound through maxTimeBound inclusive as the window, so
	 * with 20 and 21 the range is 20:00 to 21:59.
	 */
	public static int maxTimeBound = 21;
	// 每小时内触发提醒的分钟
	public static int firstCheckpoint = 30;
	public static int secondCheckpoint = 55;
	/**
	 * 8周岁防沉迷提示文本。
	 */
	public static String promptAge8 = "";
	/**
	 * 16周岁防沉迷提示文本。
	 */
	public static String promptAge16 = "";
	/**
	 * 18周岁防沉迷提示文本。
	 */
	public static String promptAge18 = "";
	public static String statusText = "";
	public static int state=-1;
	private static final int STATE_IN_WINDOW=1;
	/**
	 * Minute last seen by checkPlayTime; a call in a minute already handled returns -1 until the
	 * minute changes.
	 */
	public static int lastMinute;
	public static int[] panelRect;
	// 面板内容区域：x, y, 宽, 高
	public static short[] layoutValues;
	public static int[] buttonRect;
	public static int buttonPressed;
	public static int phase;
	public static String[] promptTexts = new String[0];
	/**
	 * 初始化防沉迷提示文本与计时状态。
	 *
	 * @param phase 来源阶段。
	 * @return 始终为 0。
	 */
	public static int initAntiAddiction(int phase) {
		int res=0;
		AntiAddiction.phase=phase;
		promptAge8=Localizer.getText(3120,"di_八周岁防成谜",null);
		promptAge16=Localizer.getText(3121,"di_十六周岁防成谜",null);
		promptAge18=Localizer.getText(3122,"di_十八周岁防成谜",null);
		Localizer.getText(3123,"di_继续进入游戏防成谜",null);
		promptTexts=new String[]{promptAge8, promptAge16, promptAge18};
		long time=GameClock.getElapsed();
		// 记录当前分钟，用于后续检测分钟变化。
		BaseUtil.getField(time, Calendar.HOUR_OF_DAY);
		int minute=BaseUtil.getField(time, Calendar.MINUTE);
		lastMinute=minute;
		GameClock.getSlot();
		state=0;
		return res;
	}

	/**
	 * 绘制防沉迷面板与提示文本。
	 */
	public static void drawPanel() {
    	BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
    	String allString4=Localizer.getText(3113,"di_防成谜提示",null);
    	int fontHeight=BasePaint.getFontHeight();

		int px = layoutValues[0];
		int py = layoutValues[1];
		int pWd = layoutValues[2];
		int pHi = layoutValues[3];
		int xtRgb=0xFFFF00;
		BaseRes.drawPng(10406, panelRect[0], panelRect[1], 0);
		BasePaint.setColor(0xFFFF00);
		int strWidth=BasePaint.getStringWidth(allString4);
		int strX1=panelRect[0] + (panelRect[2] - strWidth)/2;
		// The title is centered horizontally in the panel and vertically in the strip between the
		// panel top and the content top held in layoutValues[1].
		int strY1=panelRect[1] + (layoutValues[1]-panelRect[1]-fontHeight)/2;
		BasePaint.drawStringRect(allString4, strX1, strY1, strX1, strY1, layoutValues[2], layoutValues[3]);
		TipDialog.drawShadowText(allString4, strX1, strY1, xtRgb, 0, 0);
    	TipDialog.drawFramedBox(5, px-5, py-5, pWd+20+10, pHi+10);
		TipDialog.drawSelectableItem(buttonRect[0],buttonRect[1], buttonRect[4], buttonRect[2], 10461, buttonPressed==1);
		BasePaint.setColor(0xffffff);
    	BasePaint.drawStringRect(statusText, px+ 10, py+ 10, px+ 10, py-5, pWd+ 10, pHi);
		BasePaint.setColor(0xff0000);
		String wszq_tip=Localizer.getText(3114,"di_剩余游玩时间",null);
		long time=GameClock.getElapsed();
		int hour=BaseUtil.getField(time, Calendar.HOUR_OF_DAY);
		int minute=BaseUtil.getField(time, Calendar.MINUTE);
		int sm=BaseUtil.getField(time, Calendar.SECOND);
		String secondText=Localizer.getText(3119,"di_秒",null);
		String minutesText=Localizer.getText(2919,"di_分钟",null);
		String s1;
		if(state==1) {
			s1=Localizer.getText(3115,"di_当前处于游戏时间段",null);
			// Inside the window the text counts down to the end of the current hour: at 20:45:20
			// the seconds become 40 and the minutes 60 - 45 - 1 = 14, shown as 14 minutes 40
			// seconds.
			sm=60-sm;
			minute=60-minute-((sm==0)?0:1);
			wszq_tip=wszq_tip+"  "+(minute<10?"0"+minute:minute+"")+minutesText+(sm<10?"0"+sm:sm+"")+secondText;
		}else { //显示当前时间
			String timeLabel=Localizer.getText(3116, "di_当前时间", null);
			String hourText=Localizer.getText(3117,"di_时",null);
			String minuteText=Localizer.getText(3118,"di_分",null);
			s1 = timeLabel + (hour < 10 ? "0" + hour : hour + "") + hourText + (minute < 10 ? "0" + minute : minute + "") + minuteText + (sm < 10 ? "0" + sm : sm + "") + secondText;
			// Outside the window the current clock time is shown and the remaining time reads as
			// zero seconds.
			wszq_tip= wszq_tip+"  0"+secondText;
		}
		BasePaint.drawString(s1,
				(pWd-BasePaint.getStringWidth(s1))/2+px,
				py+ pHi -55
				, 0);
		BasePaint.drawString(wszq_tip,
				(pWd-BasePaint.getStringWidth(wszq_tip))/2+px,
				py+ pHi -30
				, 0);
	}

	/**
	 * 处理防沉迷面板按钮点击。
	 *
	 * @return 按钮松开时：处于游戏时间段返回 1（来源阶段为 1 时返回 2），否则返回 0；其余情况返回 -1。
	 */
	public static int handleInput() {
		int event = TipDialog.update();
		if ((event) == 0) {
			// The pressed flag is cleared on every idle update and set again only while the
			// pointer is on the button, so a later release counts only if the last idle update saw
			// the button pressed.
			buttonPressed = 0;
			if(BaseInput.isPointAction(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
				buttonPressed = 1;
				TipDialog.beginPress(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
			}
		}
		if (event==2){
			if (buttonPressed==1) {
				if (state ==STATE_IN_WINDOW ) {
					if(phase==1) {
						return 2;
					}else {
						return 1;
					}
				} else {
					return 0;
				}
			}
		}
		return -1;
	}
	/**
	 * 在游戏时间段内检测分钟变化：到达提醒分钟返回 1，到达结束小时返回 0。
	 *
	 * @return 1 需要提醒，0 到达结束小时，-1 无变化。
	 */
	public static int checkPlayTime() {
		if (state!=STATE_IN_WINDOW) {
			return -1;
		}
		long time=GameClock.getElapsed();
		// 防沉迷窗口只比较小时与分钟，因此这里先把当前小时和分钟切出来。
		int hour=BaseUtil.getField(time, Calendar.HOUR_OF_DAY);
		int minute=BaseUtil.getField(time, Calendar.MINUTE);
		if (hour<minTimeBound  || hour >maxTimeBound ||
			minute==lastMinute) {
			return -1;
		}
		lastMinute=minute;
		// Example: with lastMinute 29, a call at 20:30 stores 30 and returns 1. A call at 21:01
		// matches no checkpoint and, being in the end hour, returns 0, while 21:30 still returns 1
		// because the checkpoints are tested first. A call at 22:00 is outside the window and
		// returns -1.
		if(minute==firstCheckpoint){
			return 1;
		}else if(minute==secondCheckpoint){
			return 1;
		}
		if(hour==maxTimeBound) {
			return 0;
		}
		return -1;

	}
}
