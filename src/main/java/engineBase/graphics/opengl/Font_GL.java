/*
 * Holds the text size that keys and renders text textures, and measures text with an anti-aliased
 * Paint at that size, rounding widths up to whole pixels.
 */
package engineBase.graphics.opengl;

import android.graphics.Paint;

/**
 * OpenGL 字体：按字号测量文字；文字由 Graphics_GL 画成文字纹理
 */
public class Font_GL {

	public int size;
	public Paint paint = new Paint();

	public Font_GL(int size) {
		this.size = size;
		paint.setAntiAlias(true);
		paint.setTextSize(size);
	}

	/**
	 * Only size and typeface are copied onto the other paint; its colour and other settings are
	 * untouched.
	 */
	public void setPaint(Paint p) {
		p.setTextSize(size);
		p.setTypeface(paint.getTypeface());
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Line height is descent minus ascent; ascent is negative, so ascent -15 and descent 4
		// give 19.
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
		// The third argument of measureText is an end index, so offset plus len is passed.
		return (int) Math.ceil(paint.measureText(str, offset, offset + len));
	}
}
