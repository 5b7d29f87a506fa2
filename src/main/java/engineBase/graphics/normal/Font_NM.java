/*
 * Wraps an anti-aliased Paint at a fixed text size and measures text with it, rounding every width
 * up to whole pixels.
 */
package engineBase.graphics.normal;

import android.graphics.Paint;

/**
 * Canvas 字体：按字号测量文字
 */
public class Font_NM {

	public int size;
	public Paint paint = new Paint();

	public Font_NM(int size) {
		this.size = size;
		paint.setAntiAlias(true);
		paint.setTextSize(size);
	}

	/**
	 * 把本字体设置到画笔上
	 */
	public void setPaint(Paint p) {
		// Only size and typeface are copied onto the other paint; its colour, style and
		// anti-aliasing stay as they were.
		p.setTextSize(size);
		p.setTypeface(paint.getTypeface());
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Ascent is negative above the baseline, so ascent -12 and descent 4 give a height of 16.
		return fm.descent - fm.ascent;
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	public int charsWidth(char[] data, int offset, int length) {
		return (int) Math.ceil(paint.measureText(data, offset, length));
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len) {
		// measureText takes an end index rather than a length, so offset 2 with len 3 measures
		// characters 2 to 4.
		return (int) Math.ceil(paint.measureText(str, offset, offset + len));
	}
}
