/*
 * Paints a full-screen loading view: a black background, a grey bar two thirds of the screen wide,
 * a gold fill for the percentage and a white centred caption above the bar.
 */
package scriptAPI.extAPI;

import engineBase.graphics.Graphics;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 普通版载入画面：屏幕下方一行提示文字与一条进度条。
 */
public class FlashNormalAPI {

	/**
	 * @param text  提示文字
	 * @param state 载入状态 ",起点,百分比,"（与资源载入状态同格式，第 2 段为百分比）
	 */
	public static void drawLoading(String text, String state) {
		String[] arr = ExtAPI.split(state, ",");
		// The third comma field holds the percent: ",0,45," splits to "", "0", "45", "", so arr[2]
		// gives 45; input that is too short or not numeric gives 0.
		int percent = arr.length > 2 ? BaseUtil.intValue(arr[2]) : 0;
		// Clamped to 0..100 so the gold fill never runs past the bar or gets a negative width.
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		int w = BaseUtil.getScreenW();
		int h = BaseUtil.getScreenH();
		int barW = w * 2 / 3;
		int barH = 8;
		int barX = (w - barW) / 2;
		// The bar sits one sixth of the height above the bottom: on a 480-high screen its top is
		// at 400.
		int barY = h - h / 6;
		BasePaint.setColor(0x000000);
		BasePaint.fillRect(0, 0, w, h);
		BasePaint.setColor(0x404040);
		BasePaint.fillRect(barX, barY, barW, barH);
		BasePaint.setColor(0xE0B040);
		// Multiplying before dividing keeps integer precision: a 320-wide bar at 45% fills 144
		// pixels.
		BasePaint.fillRect(barX, barY, barW * percent / 100, barH);
		BasePaint.setColor(0xFFFFFF);
		BasePaint.drawString(text + " " + percent + "%", w / 2, barY - 4, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
