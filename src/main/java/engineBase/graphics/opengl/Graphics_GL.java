/*
 * Draws MIDP-style shapes, images and text through OpenGL ES 1.x, either to the screen framebuffer
 * chosen with setBuffer or to an Image_GL's texture through a framebuffer object. begin must run
 * before drawing: it picks up MyRenderer.gl, binds the target, sets the viewport and an
 * orthographic projection, and reapplies the stored clip. end flushes and, for texture targets,
 * rebinds the screen framebuffer. While no GL context has been found, every draw returns without
 * drawing. Colour and alpha are stored as fields and applied on each draw, and text is rendered
 * into textures held in a static cache shared by all instances.
 */
package engineBase.graphics.opengl;

import engineBase.graphics.Graphics;
import engineBase.graphics.opengl.base.CCTexture2D;
import engineBase.graphics.opengl.base.MyRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * OpenGL 绘图：画到屏幕(帧缓冲 setBuffer 指定)或一张可绘制的 Image_GL(帧缓冲对象)上。
 * 坐标原点在左上角；begin()/end() 之间通过 MyRenderer.gl 绘制。
 */
public class Graphics_GL {

	/** 文字纹理总面积上限，超过时释放全部缓存的文字纹理 */
	public static final int MAX_STR_IMAGE_AREA = 2048 * 2048;

	/** 文字纹理缓存：字号|颜色|文字 -> CCTexture2D */
	public static Hashtable strImages = new Hashtable();

	/**
	 * Null when drawing to the screen; begin, setClip and end all branch on it.
	 */
	public Image_GL target;
	/**
	 * Name of the screen framebuffer, which end binds again after drawing to a texture.
	 */
	public int buffer;
	public int bufW, bufH;
	public int color = 0;
	public int alpha = 0xff;
	public int clipX, clipY, clipW, clipH;
	public Font_GL font;
	public GL10 gl;
	/**
	 * Scratch array of four x,y pairs reused by every shape draw; drawVerts copies it into the
	 * direct buffer that GL reads.
	 */
	public short[] verts = new short[8];
	public ShortBuffer vertBuf;

	public Graphics_GL() {
		// GL reads vertex data from a direct buffer in native byte order; 8 shorts of 2 bytes each
		// hold four 2D vertices.
		ByteBuffer bb = ByteBuffer.allocateDirect(8 * 2);
		bb.order(ByteOrder.nativeOrder());
		vertBuf = bb.asShortBuffer();
	}

	/**
	 * An offscreen graphics starts with a clip covering the whole image, but its framebuffer
	 * object is made only on the first begin.
	 */
	public Graphics_GL(Image_GL target) {
		this();
		this.target = target;
		bufW = clipW = target.getWidth();
		bufH = clipH = target.getHeight();
	}

	/**
	 * 设置屏幕帧缓冲及大小
	 */
	public void setBuffer(int buffer, int width, int height) {
		this.buffer = buffer;
		// Setting a new buffer also resets the clip to the whole buffer.
		bufW = clipW = width;
		bufH = clipH = height;
		clipX = clipY = 0;
	}

	public void begin() {
		gl = MyRenderer.gl;
		if (gl == null)
			return;
		if (target != null) {
			GL11ExtensionPack ext = (GL11ExtensionPack) gl;
			CCTexture2D tex = target.getTexture();
			// The texture is loaded first because its name is attached to the framebuffer just
			// below.
			tex.loadTexture(gl);
			// The framebuffer object is made once per image and then only rebound; fbo[0] of 0
			// means none exists, and Image_GL.releaseGraphics resets it to 0.
			if (target.fbo[0] == 0) {
				ext.glGenFramebuffersOES(1, target.fbo, 0);
				ext.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, target.fbo[0]);
				ext.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES,
						GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, tex.name(), 0);
			} else {
				ext.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, target.fbo[0]);
			}
			// The viewport uses the texture's pixel size, not the image's width and height.
			gl.glViewport(0, 0, tex.pixelsWidth(), tex.pixelsHeight());
		} else {
			// The bind is skipped when the context lacks the extension pack.
			if (gl instanceof GL11ExtensionPack)
				((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, buffer);
			gl.glViewport(0, 0, bufW, bufH);
		}
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		if (target != null) {
			// 纹理第0行对应帧缓冲的底部，因此画到纹理时不翻转y
			CCTexture2D tex = target.getTexture();
			gl.glOrthof(0, tex.pixelsWidth(), 0, tex.pixelsHeight(), -1, 1);
		} else {
			// Top and bottom are swapped so y grows downward, which puts the origin at the
			// top-left in screen pixels.
			gl.glOrthof(0, bufW, bufH, 0, -1, 1);
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The scissor lives in GL state rather than in this object, so the stored clip is applied
		// again each time drawing begins.
		setClip(clipX, clipY, clipW, clipH);
	}

	public void end() {
		if (gl == null)
			return;
		gl.glFlush();
		// After drawing to a texture, the screen framebuffer is bound again so later screen
		// drawing lands on screen.
		if (target != null && gl instanceof GL11ExtensionPack)
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, buffer);
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipW = width;
		clipH = height;
		if (gl != null) {
			// GL scissor counts y from the bottom of the framebuffer, so screen clips are flipped:
			// on a 480-high buffer, y 100 with height 50 becomes 330. Texture targets use an
			// unflipped projection and are passed through unchanged.
			int sy = target != null ? y : bufH - (y + height);
			// Negative sizes are clamped to 0, which clips everything.
			gl.glScissor(x, sy, Math.max(0, width), Math.max(0, height));
		}
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void setColor(int RGB) {
		// The colour takes effect only on the next draw, and it is also part of the text-texture
		// cache key.
		color = RGB & 0xffffff;
	}

	public void setColor(int red, int green, int blue) {
		setColor(((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff));
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha & 0xff;
	}

	public void setFont(Font_GL ft) {
		font = ft;
	}

	private void applyColor() {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Shapes blend with straight alpha, unlike alpha textures, which drawTexture treats as
		// premultiplied.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Each channel byte is scaled to 0..1, so colour 0xFF8000 with alpha 128 gives about (1,
		// 0.5, 0, 0.5).
		gl.glColor4f(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f,
				alpha / 255f);
	}

	private void drawVerts(int mode, int count) {
		// clear resets position and limit so the put starts at 0, and position is rewound
		// afterwards because GL reads from the buffer's position.
		vertBuf.clear();
		vertBuf.put(verts, 0, count * 2);
		vertBuf.position(0);
		gl.glVertexPointer(2, GL10.GL_SHORT, 0, vertBuf);
		gl.glDrawArrays(mode, 0, count);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (gl == null)
			return;
		applyColor();
		// Vertices go top-left, top-right, bottom-left, bottom-right, the zigzag a triangle strip
		// needs to make two triangles. Coordinates are cast to short, so values outside
		// -32768..32767 wrap around.
		verts[0] = (short) x;
		verts[1] = (short) y;
		verts[2] = (short) (x + w);
		verts[3] = (short) y;
		verts[4] = (short) x;
		verts[5] = (short) (y + h);
		verts[6] = (short) (x + w);
		verts[7] = (short) (y + h);
		drawVerts(GL10.GL_TRIANGLE_STRIP, 4);
	}

	public void drawRect(int x, int y, int w, int h) {
		if (gl == null)
			return;
		applyColor();
		// The corners go round the rectangle in order, because a line loop joins consecutive
		// vertices and closes back to the first.
		verts[0] = (short) x;
		verts[1] = (short) y;
		verts[2] = (short) (x + w);
		verts[3] = (short) y;
		verts[4] = (short) (x + w);
		verts[5] = (short) (y + h);
		verts[6] = (short) x;
		verts[7] = (short) (y + h);
		drawVerts(GL10.GL_LINE_LOOP, 4);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (gl == null)
			return;
		applyColor();
		verts[0] = (short) x1;
		verts[1] = (short) y1;
		verts[2] = (short) x2;
		verts[3] = (short) y2;
		drawVerts(GL10.GL_LINES, 2);
	}

	private static int anchorX(int x, int w, int anchor) {
		// HCENTER takes precedence over RIGHT, and halving uses integer division, so width 31
		// shifts left by 15.
		if ((anchor & Graphics.HCENTER) != 0)
			return x - w / 2;
		if ((anchor & Graphics.RIGHT) != 0)
			return x - w;
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0)
			return y - h / 2;
		if ((anchor & Graphics.BOTTOM) != 0)
			return y - h;
		return y;
	}

	/**
	 * 以纹理绘制一块区域到 (x,y,w,h)
	 */
	private void drawTexture(CCTexture2D tex, int x, int y, int w, int h, int subX, int subY, int subW, int subH,
			int trans) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// The stored alpha 0..255 becomes the 0..1 factor used in the colour set below.
		float a = alpha / 255f;
		// 带透明的纹理按预乘处理(混合源因子为ONE)，颜色也需乘上透明度
		if (tex.isAlpha)
			gl.glColor4f(a, a, a, a);
		else
			gl.glColor4f(1, 1, 1, a);
		// Position, size, source region and mirror bits are passed unchanged to the texture's own
		// draw.
		tex.drawAtPoint(gl, x, y, w, h, subX, subY, subW, subH, trans);
	}

	public void drawImage(Image_GL img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Graphics.TRANS_NONE, x, y, anchor);
	}

	public void drawImg(Image_GL img, int x, int y, int trans, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), trans, x, y, anchor);
	}

	public void drawRegion(Image_GL img, int xSrc, int ySrc, int wSrc, int hSrc, int trans, int x, int y,
			int anchor) {
		if (gl == null)
			return;
		// Sub-image offsets are added to the source coordinates, and mirror bits combine by XOR,
		// so applying trans 2 to an image whose trans is already 2 gives 0, an unmirrored draw.
		drawTexture(img.getTexture(), anchorX(x, wSrc, anchor), anchorY(y, hSrc, anchor), wSrc, hSrc,
				img.subX + xSrc, img.subY + ySrc, wSrc, hSrc, (img.trans ^ trans) & 3);
	}

	/**
	 * 把整张图片拉伸画到 (x,y,w,h)
	 */
	public void drawImageInRect(Image_GL img, int x, int y, int w, int h, int orientation) {
		if (gl == null)
			return;
		// The whole image region is stretched to w by h, whereas drawRegion keeps the source size.
		drawTexture(img.getTexture(), x, y, w, h, img.subX, img.subY, img.getWidth(), img.getHeight(),
				(img.trans ^ orientation) & 3);
	}

	/**
	 * 取得文字纹理；缓存总面积超过上限时先释放全部
	 */
	private CCTexture2D strImage(String str) {
		// Without a font, text is rendered at size 16.
		int size = font == null ? 16 : font.size;
		// The key holds size, colour and text but not alpha, so one texture serves every alpha.
		// Size 16, colour 0xFF0000 and "Hi" give the key 16|16711680|Hi.
		String key = size + "|" + color + "|" + str;
		CCTexture2D tex = (CCTexture2D) strImages.get(key);
		if (tex == null) {
			// Eviction runs only on a cache miss and is all or nothing: once the recorded area
			// passes the limit, every cached texture is released and its area subtracted, and then
			// the table is emptied.
			if (CCTexture2D.getStrImageArea() > MAX_STR_IMAGE_AREA) {
				for (Enumeration e = strImages.elements(); e.hasMoreElements();) {
					CCTexture2D t = (CCTexture2D) e.nextElement();
					t.releaseTexture(gl);
					CCTexture2D.addStrImageArea(-t.pixelsWidth() * t.pixelsHeight());
				}
				strImages.clear();
			}
			tex = new CCTexture2D(str, null, size, color);
			strImages.put(key, tex);
		}
		return tex;
	}

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		// substring throws when offset or len falls outside the string.
		drawString(str.substring(offset, offset + len), x, y, anchor);
	}

	public void drawString(String str, int x, int y, int anchor) {
		if (gl == null || str.length() == 0)
			return;
		CCTexture2D tex = strImage(str);
		// Text is drawn at the texture's own size, without scaling.
		int w = (int) tex.getWidth(), h = (int) tex.getHeight();
		int ty = anchorY(y, h, anchor);
		// With a font, BASELINE puts the top at y plus the negative ascent, so ascent -12 at y 40
		// puts the top at 28. Without a font, BASELINE falls through to anchorY, which treats y as
		// the top unless VCENTER or BOTTOM is also set.
		if ((anchor & Graphics.BASELINE) != 0 && font != null)
			ty = y + font.paint.getFontMetricsInt().ascent;
		drawTexture(tex, anchorX(x, w, anchor), ty, w, h, 0, 0, w, h, 0);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		drawString(new String(data, offset, length), x, y, anchor);
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawString(String.valueOf(character), x, y, anchor);
	}
}
