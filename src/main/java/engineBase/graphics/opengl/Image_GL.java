/*
 * Represents an image as a region of a CCTexture2D, with an offset, a size and mirror bits;
 * sub-images made from an image share its texture and compose offsets and flips. The pixel-based
 * creators build a Bitmap through Image_NM and wrap it in a new texture. getGraphics lazily makes
 * a Graphics_GL that renders into the texture; releaseGraphics deletes the framebuffer object and
 * drops that graphics, and recyle also frees the texture and its bitmap.
 */
package engineBase.graphics.opengl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import engineBase.graphics.normal.Image_NM;
import engineBase.graphics.opengl.base.CCTexture2D;
import engineBase.graphics.opengl.base.MyRenderer;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * OpenGL 图片：一个纹理，或纹理中的一块区域(subX,subY,width,height,trans)。
 * 可绘制的图片在第一次 getGraphics().begin() 时建立帧缓冲对象，画到自己的纹理上。
 */
public class Image_GL {

	public static Activity activity;

	public CCTexture2D texture;
	public int subX, subY, width, height, trans;
	public Graphics_GL g;
	/** 帧缓冲对象，0 为尚未建立 */
	public int[] fbo = new int[1];

	public Image_GL(CCTexture2D texture, int subX, int subY, int width, int height, int trans) {
		this.texture = texture;
		this.subX = subX;
		this.subY = subY;
		this.width = width;
		this.height = height;
		this.trans = trans;
	}

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static Image_GL createImageByBitmap(Bitmap bitmap) {
		CCTexture2D tex = new CCTexture2D(bitmap);
		// The new image covers the whole texture from 0,0, unmirrored, sized by the texture's
		// reported width and height.
		return new Image_GL(tex, 0, 0, (int) tex.getWidth(), (int) tex.getHeight(), 0);
	}

	public static Image_GL createImage(int width, int height, boolean isMaskColor) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A drawable image is a bitmap cleared to transparent or white and wrapped as a texture,
		// which Graphics_GL.begin later attaches to a framebuffer.
		bm.eraseColor(isMaskColor ? Color.TRANSPARENT : Color.WHITE);
		return createImageByBitmap(bm);
	}

	public static Image_GL createImage(String filename) {
		try {
			// Asset paths are relative, so a leading slash is stripped: "/img/a.png" opens
			// "img/a.png".
			if (filename.startsWith("/"))
				filename = filename.substring(1);
			InputStream is = activity.getAssets().open(filename);
			try {
				return createImage(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset or an unset activity, is printed and turned
			// into null.
			e.printStackTrace();
			return null;
		}
	}

	public static Image_GL createImage(InputStream stream) {
		Bitmap bm = BitmapFactory.decodeStream(stream);
		return bm == null ? null : createImageByBitmap(bm);
	}

	/**
	 * 与原图共用纹理的一块区域
	 */
	public static Image_GL createImage(Image_GL image, int x, int y, int width, int height, int transform) {
		// Offsets are relative to the parent's region, so a region at 10,5 of a sub-image at 32,0
		// starts at 42,5 in the texture. Mirror bits XOR with the parent's and only bits 0 and 1
		// are kept. Because the texture is shared, recycling either image frees it for both.
		return new Image_GL(image.texture, image.subX + x, image.subY + y, width, height,
				(image.trans ^ transform) & 3);
	}

	public static Image_GL createImage(int[] rgb, int width, int height) {
		// The intermediate Image_NM is dropped, and only its bitmap is passed on to the new
		// texture.
		return createImageByBitmap(Image_NM.createImage(rgb, width, height).getBitMap());
	}

	public static Image_GL createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		return createImageByBitmap(Image_NM.createRGBImage(rgb, width, height, processAlpha).getBitMap());
	}

	public static Image_GL createImage(Bitmap bmSrc, int bgColor, int fgColor, int width, int height) {
		return createImageByBitmap(Image_NM.createImage(bmSrc, bgColor, fgColor, width, height).getBitMap());
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public Graphics_GL getGraphics() {
		if (g == null)
			g = new Graphics_GL(this);
		return g;
	}

	/**
	 * 释放帧缓冲对象
	 */
	public void releaseGraphics() {
		// The framebuffer can be deleted only when a GL context with the extension pack is
		// present; otherwise its name stays in fbo and only the graphics object is dropped.
		if (fbo[0] != 0 && MyRenderer.gl instanceof GL11ExtensionPack) {
			((GL11ExtensionPack) MyRenderer.gl).glDeleteFramebuffersOES(1, fbo, 0);
			fbo[0] = 0;
		}
		g = null;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void recyle() {
		releaseGraphics();
		// Without a GL context the texture is not released here, but the bitmap is still recycled
		// below.
		if (MyRenderer.gl != null)
			texture.releaseTexture(MyRenderer.gl);
		if (texture.mBitmap != null) {
			texture.mBitmap.recycle();
			// Clearing the field after recycling means a second call skips the bitmap step.
			texture.mBitmap = null;
		}
	}
}
