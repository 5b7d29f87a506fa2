/*
 * Wraps one font for whichever renderer GraphicsManager reports. The constructor builds either a
 * Font_NM or a Font_GL, and every measuring call forwards to that object. Only the size is kept,
 * because getFont passes just its third argument to the constructor. The renderer type must stay
 * the same after a Font is created, since only the back end chosen then exists and the other field
 * stays null.
 */
package engineBase.graphics;

import android.graphics.Paint;

import engineBase.graphics.normal.Font_NM;
import engineBase.graphics.opengl.Font_GL;

public class Font {

	public static byte FACE_PROPORTIONAL;

	public static byte FACE_SYSTEM = 0;

	/**
	 * The plain style constant.
	 */
	public static byte STYLE_PLAIN = 0;

	/**
	 * The large system font.
	 */
	public static final int SIZE_LARGE = 30;

	/**
	 * The medium system font.
	 */
	public static final byte SIZE_MEDIUM = 20;

	/**
	 * The small system font.
	 */
	public static final byte SIZE_SMALL = 16;

	public Font_NM fontNM;
	public Font_GL fontGL;
	/**
	 * Size handed to the back-end font when it was built.
	 */
	public int fontSize;

	public Font(int size) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			fontNM = new Font_NM(size);
		} else {
			fontGL = new Font_GL(size);
		}
		this.fontSize = size;
	}

	public static Font getFont(int i, int j, int k) {
		return new Font(k);
	}

	public int charWidth(char ch) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return fontNM.charWidth(ch);
		} else {
			return fontGL.charWidth(ch);
		}
	}

	public int charsWidth(char data[], int offset, int length) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return fontNM.charsWidth(data, offset, length);
		} else {
			return fontGL.charsWidth(data, offset, length);
		}
	}

	public int getHeight() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return fontNM.getHeight();
		} else {
			return fontGL.getHeight();
		}
	}

	public void setPaint(Paint paint) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			fontNM.setPaint(paint);
		} else {
			fontGL.setPaint(paint);
		}
	}

	public int stringWidth(String str) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return fontNM.stringWidth(str);
		} else {
			return fontGL.stringWidth(str);
		}
	}

	public int substringWidth(String str, int offset, int len) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return fontNM.substringWidth(str, offset, len);
		} else {
			return fontGL.substringWidth(str, offset, len);
		}
	}
}
