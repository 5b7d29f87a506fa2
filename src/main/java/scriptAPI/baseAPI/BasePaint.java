package scriptAPI.baseAPI;

import engineBase.graphics.Font;
import engineBase.graphics.Graphics;
import engineBase.graphics.Image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import main.CanvasNM;

/**
 * Drawing of the script API over engineBase.graphics: the current Graphics (the frame buffer or a
 * named offscreen image), colour, clip, font, strings and named images.
 */
public class BasePaint {

	/** Graphics that drawing goes to now. */
	static Graphics g;

	/** Graphics of the frame buffer; resetCurGraphics returns to it. */
	private static Graphics defaultG;

	/** The game's default font (SysDef.font) and the font in use. */
	private static Font defaultFont;
	private static Font curFont;

	/** Fonts made by setFont(style, size), by size. */
	private static final Hashtable<Integer, Font> fonts = new Hashtable<Integer, Font>();

	/** Named images: loaded files, png data and offscreen buffers. */
	private static final Hashtable<String, Image> images = new Hashtable<String, Image>();

	// ************************ graphics and font ************************

	public static void setGraphics(Graphics graphics) {
		g = graphics;
		// The font is set again on each new Graphics, so a switch to an offscreen image keeps the
		// font in use.
		if (g != null && curFont != null) {
			g.setFont(curFont);
		}
	}

	public static void setDefualtGraphics(Graphics graphics) {
		defaultG = graphics;
	}

	/** Draws into the named image (made by createImage) until resetCurGraphics. */
	public static void setCurGraphics(String name) {
		Image img = images.get(name);
		if (img != null) {
			// An unknown name leaves drawing on the current Graphics.
			setGraphics(img.getGraphics());
		}
	}

	public static void resetCurGraphics() {
		setGraphics(defaultG);
	}

	/** Sets the default font, used until setFont(style, size). */
	public static void setFont(Font font) {
		defaultFont = font;
		// Sets both fonts, so resetDefaultFont returns to this one.
		curFont = font;
		if (g != null) {
			g.setFont(font);
		}
	}

	/** Uses the font of the given size (the style is not used: the engine's fonts have one face). */
	public static void setFont(int style, int size) {
		// Cached by size alone, so two styles of the same size share one font.
		Font font = fonts.get(size);
		if (font == null) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
			fonts.put(size, font);
		}
		curFont = font;
		if (g != null) {
			g.setFont(font);
		}
	}

	public static void resetDefaultFont() {
		setFont(defaultFont);
	}

	public static int getFontHeight() {
		// Needs setFont to have run first; curFont is null before that.
		return curFont.getHeight();
	}

	public static int getStringWidth(String s) {
		return curFont.stringWidth(s);
	}

	// ************************ shapes ************************

	public static void setColor(int rgb) {
		g.setColor(rgb);
	}

	public static void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	/** The current clip as {x, y, w, h}. */
	public static int[] getClip() {
		return new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
	}

	public static void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public static void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/** Fills (x, y, w, h) with color at alpha (0 clear - 255 opaque). */
	public static void fillAlphaRect(int color, int alpha, int x, int y, int w, int h) {
		g.setColor(color);
		// Alpha goes back to 255 afterwards so later drawing is opaque; the colour stays set to
		// color.
		g.setAlpha(alpha);
		g.fillRect(x, y, w, h);
		g.setAlpha(255);
	}

	// ************************ strings ************************

	public static void drawString(String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Draws s from the cursor (x, y), breaking lines at '\n' and where a character would pass the
	 * right edge of (rectX, rectY, rectW, rectH) (a new line starts at rectX, lineGap pixels below
	 * the last one), clipped to that rectangle. Returns the cursor after it: {x, top of the last
	 * line + font height}.
	 */
	public static int[] drawStrRect(String s, int x, int y, int rectX, int rectY, int rectW, int rectH, int lineGap) {
		// The caller's clip is saved and restored at the end.
		int[] clip = getClip();
		g.setClip(rectX, rectY, rectW, rectH);
		int fh = getFontHeight();
		int cx = x;
		int cy = y;
		int start = 0;
		int lineX = x;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				// The first line starts at x; every later line starts at rectX.
				g.drawSubstring(s, start, i - start, lineX, cy, Graphics.TOP | Graphics.LEFT);
				start = i + 1;
				cx = lineX = rectX;
				cy += fh + lineGap;
				continue;
			}
			int cw = curFont.charWidth(c);
			// cx > rectX keeps at least one character on each line. With rectX 0, rectW 100, cx 95
			// and cw 12, 107 > 100, so the line breaks and this character starts the next line at
			// 0.
			if (cx + cw > rectX + rectW && cx > rectX) {
				g.drawSubstring(s, start, i - start, lineX, cy, Graphics.TOP | Graphics.LEFT);
				start = i;
				cx = lineX = rectX;
				cy += fh + lineGap;
			}
			cx += cw;
		}
		g.drawSubstring(s, start, s.length() - start, lineX, cy, Graphics.TOP | Graphics.LEFT);
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
		// cx is the x after the last character, on the last line.
		return new int[] { cx, cy + fh };
	}

	/**
	 * Draws s from (x, y) in lines as wide as clipW (from clipX), clipped to (clipX, clipY, clipW,
	 * clipH). Returns the y below the last line.
	 */
	public static int drawStringRect(String s, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawStrRect(s, x, y, clipX, clipY, clipW, clipH, 0)[1];
	}

	// ************************ named images ************************

	private static boolean loaded(Image img) {
		return img != null && (img.getImage_NM() != null || img.getImage_GL() != null);
	}

	/**
	 * Makes the offscreen image called name, w x h. Returns true when it already exists at that
	 * size (its content is kept), false when it was made now (the caller draws its content).
	 */
	public static boolean createImage(String name, int w, int h, boolean isMaskColor) {
		Image img = images.get(name);
		// Same name at the same size keeps its content. A different size replaces the image and
		// recycles the old one.
		if (img != null && img.getWidth() == w && img.getHeight() == h) {
			return true;
		}
		clearImage(name);
		images.put(name, Image.createImage(w, h, isMaskColor));
		return false;
	}

	/** Makes the image called name from png data; false when data is no image. */
	public static boolean createImage(String name, byte[] data) {
		if (data == null) {
			return false;
		}
		Image img = Image.createImage(new ByteArrayInputStream(data));
		// Data that does not decode leaves any image already held under name.
		if (!loaded(img)) {
			return false;
		}
		clearImage(name);
		images.put(name, img);
		return true;
	}

	/** Loads the packaged image file called name ("cLogo.png", or "loading1/back" for loading1/back.png) once. */
	public static void newImage(String name) {
		// Stored under the name as given, so "a" and "a.png" load the same file into two entries.
		if (images.containsKey(name) || name == null || name.length() == 0) {
			return;
		}
		InputStream is = CanvasNM.openFileInputStream(name.endsWith(".png") ? name : name + ".png");
		if (is == null) {
			return;
		}
		Image img = Image.createImage(is);
		try {
			is.close();
		} catch (Exception e) {
		}
		if (loaded(img)) {
			images.put(name, img);
		}
	}

	public static void clearImage(String name) {
		Image img = images.remove(name);
		// Only images holding a picture are recycled.
		if (img != null && loaded(img)) {
			img.recyle();
		}
	}

	/** Width of the image called name; 0 when it is not loaded. */
	public static int getImageWidth(String name) {
		Image img = images.get(name);
		return img == null ? 0 : img.getWidth();
	}

	public static int getImageHeight(String name) {
		Image img = images.get(name);
		return img == null ? 0 : img.getHeight();
	}

	public static void drawImage(String name, int x, int y, int anchor, int trans) {
		Image img = images.get(name);
		if (img != null) {
			// drawImg takes trans before anchor, the reverse of this method's order.
			g.drawImg(img, x, y, trans, anchor);
		}
	}

	public static void drawImage(String name, int xSrc, int ySrc, int wSrc, int hSrc, int trans, int x, int y, int anchor) {
		Image img = images.get(name);
		if (img != null) {
			g.drawRegion(img, xSrc, ySrc, wSrc, hSrc, trans, x, y, anchor);
		}
	}
}
