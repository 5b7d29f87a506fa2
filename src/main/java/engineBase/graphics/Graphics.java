/*
 * A drawing context that forwards each call either to a canvas back end (Graphics_NM) or to an
 * OpenGL back end (Graphics_GL), choosing per call from GraphicsManager.getType. Instances come
 * from createGraphics_NM with an Android Canvas, from createGraphics_GL, or from
 * Image.getGraphics. In OpenGL mode, begin and end bracket the drawing; in normal mode they do
 * nothing. fillArc and fillTriangle draw only in normal mode.
 */
package engineBase.graphics;

import android.graphics.Canvas;

import engineBase.graphics.normal.Graphics_NM;
import engineBase.graphics.opengl.Graphics_GL;
import engineBase.main.SysDef;

public class Graphics {

	/**
	 * Anchor values, each a distinct power of two, passed unchanged to the back ends.
	 */
	public static final byte BASELINE = 64;
	public static final byte BOTTOM = 2;
	public static final byte HCENTER = 32;
	public static final byte LEFT = 8;
	public static final byte RIGHT = 16;

	/**
	 * Transform codes passed unchanged to drawImg and drawRegion.
	 */
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_NONE = 0;
	public static final int TRANS_ROT180 = 3;
	public static final byte TOP = 1;
	public static final byte VCENTER = 4;
	public Graphics_NM g_NM;
	/**
	 * Every instance builds a Graphics_GL here, even one meant for normal mode. g_NM is set only
	 * by createGraphics_NM or Image.getGraphics, so it must be set before any normal-mode call.
	 */
	public Graphics_GL g_GL = new Graphics_GL();
	/**
	 * Starts as the shared SysDef.font; only setFont changes it.
	 */
	public Font font = SysDef.font;

	public static Graphics createGraphics_GL() {
		Graphics g = new Graphics();
		g.g_GL = new Graphics_GL();
		return g;
	}

	public static Graphics createGraphics_NM(Canvas canvas) {
		Graphics g = new Graphics();
		g.g_NM = new Graphics_NM(canvas);
		return g;
	}

	public void begin() {
		// Only the OpenGL back end needs a begin and end bracket around drawing.
		if (GraphicsManager.getType() != GraphicsManager.TYPE_NORMAL) {
			g_GL.begin();
		}
	}

	public void drawChar(char character, int x, int y, int anchor) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawChar(character, x, y, anchor);
		} else {
			g_GL.drawChar(character, x, y, anchor);
		}
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawChars(data, offset, length, x, y, anchor);
		} else {
			g_GL.drawChars(data, offset, length, x, y, anchor);
		}
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			// Reads only the image field for the current mode, so the Image must have been created
			// in that mode.
			g_NM.drawImage(img.image_NM, x, y, anchor);
		} else {
			g_GL.drawImage(img.image_GL, x, y, anchor);
		}
	}

	public void drawImg(Image img, int x, int y, int trans, int anchor) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawImg(img.image_NM, x, y, trans, anchor);
		} else {
			g_GL.drawImg(img.image_GL, x, y, trans, anchor);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawLine(x1, y1, x2, y2);
		} else {
			g_GL.drawLine(x1, y1, x2, y2);
		}
	}

	public void drawRect(int x, int y, int w, int h) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawRect(x, y, w, h);
		} else {
			g_GL.drawRect(x, y, w, h);
		}
	}

	public void drawRegion(Image img, int xSrc, int ySrc, int wSrc, int hSrc, int trans, int x, int y, int anchor) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawRegion(img.image_NM, xSrc, ySrc, wSrc, hSrc, trans, x, y, anchor);
		} else {
			g_GL.drawRegion(img.image_GL, xSrc, ySrc, wSrc, hSrc, trans, x, y, anchor);
		}
	}

	public void drawString(String str, int x, int y, int anchor) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawString(str, x, y, anchor);
		} else {
			g_GL.drawString(str, x, y, anchor);
		}
	}

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.drawSubstring(str, offset, len, x, y, anchor);
		} else {
			g_GL.drawSubstring(str, offset, len, x, y, anchor);
		}
	}

	public void end() {
		if (GraphicsManager.getType() != GraphicsManager.TYPE_NORMAL) {
			g_GL.end();
		}
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			// There is no OpenGL branch, so in OpenGL mode this draws nothing.
			g_NM.fillArc(x, y, width, height, startAngle, arcAngle);
		}
	}

	public void fillRect(int x, int y, int w, int h) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.fillRect(x, y, w, h);
		} else {
			g_GL.fillRect(x, y, w, h);
		}
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.fillTriangle(x1, y1, x2, y2, x3, y3);
		}
	}

	public int getClipHeight() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return g_NM.getClipHeight();
		} else {
			return g_GL.getClipHeight();
		}
	}

	public int getClipWidth() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return g_NM.getClipWidth();
		} else {
			return g_GL.getClipWidth();
		}
	}

	public int getClipX() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return g_NM.getClipX();
		} else {
			return g_GL.getClipX();
		}
	}

	public int getClipY() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return g_NM.getClipY();
		} else {
			return g_GL.getClipY();
		}
	}

	public Font getFont() {
		return font;
	}

	public Graphics_GL getGraphics_GL() {
		return g_GL;
	}

	public Graphics_NM getGraphics_NM() {
		return g_NM;
	}

	public void setAlpha(int alpha) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.setAlpha(alpha);
		} else {
			g_GL.setAlpha(alpha);
		}
	}

	public void setClip(int x, int y, int width, int height) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.setClip(x, y, width, height);
		} else {
			g_GL.setClip(x, y, width, height);
		}
	}

	public void setColor(int RGB) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.setColor(RGB);
		} else {
			g_GL.setColor(RGB);
		}
	}

	public void setFont(Font ft) {
		// The font is stored before the back end is updated, so getFont reflects it in either
		// mode. The Font must have been built in the current mode so that its matching back-end
		// field is set.
		font = ft;
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.setFont(ft.fontNM);
		} else {
			g_GL.setFont(ft.fontGL);
		}
	}

	public void setColor(int red, int green, int blue) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			g_NM.setColor(red, green, blue);
		} else {
			g_GL.setColor(red, green, blue);
		}
	}
}
