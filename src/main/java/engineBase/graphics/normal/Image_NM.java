/*
 * Wraps an Android Bitmap and builds images MIDP-style: blank, from assets, from a stream, as a
 * mirrored crop, from ARGB pixel arrays, or as a two-colour mask. Loading from assets reads
 * through the static Activity, so setActivity must be called first. getGraphics lazily makes one
 * Graphics_NM over a Canvas on the bitmap and returns that same object until releaseGraphics or
 * recyle drops it.
 */
package engineBase.graphics.normal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.InputStream;

/**
 * Canvas 图片：包装一个 Bitmap
 */
public class Image_NM {

	public static Activity activity;

	public Bitmap bitmap;
	public Graphics_NM g;

	public Image_NM(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static void setActivity(Activity act) {
		activity = act;
	}

	/**
	 * 可绘制的图片；isMaskColor 为 true 时底色透明，否则为白色
	 */
	public static Image_NM createImage(int width, int height, boolean isMaskColor) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(isMaskColor ? Color.TRANSPARENT : Color.WHITE);
		return new Image_NM(bm);
	}

	/**
	 * 从 assets 读取图片，失败时返回null
	 */
	public static Image_NM createImage(String filename) {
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

	/**
	 * 从流解码图片，无法解码时返回null
	 */
	public static Image_NM createImage(InputStream stream) {
		Bitmap bm = BitmapFactory.decodeStream(stream);
		return bm == null ? null : new Image_NM(bm);
	}

	public static Image_NM createImage(Bitmap image) {
		return new Image_NM(image);
	}

	/**
	 * 截取 (x,y,width,height) 区域并按 Graphics.TRANS_* 翻转
	 */
	public static Image_NM createImage(Image_NM image, int x, int y, int width, int height, int transform) {
		Matrix m = new Matrix();
		// Only the mirror bits are applied: bit 1 flips horizontally and bit 0 vertically. With
		// transform 0 the matrix is the identity and the result is a plain crop.
		m.setScale((transform & 2) != 0 ? -1 : 1, (transform & 1) != 0 ? -1 : 1);
		return new Image_NM(Bitmap.createBitmap(image.bitmap, x, y, width, height, m, false));
	}

	public static Image_NM createImage(int[] rgb, int width, int height) {
		return createRGBImage(rgb, width, height, true);
	}

	/**
	 * processAlpha 为 false 时忽略像素的透明度
	 */
	public static Image_NM createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] px = rgb;
		// Without processAlpha, pixels are copied into a new array with alpha forced to 0xff, so
		// the caller's array is left unchanged; with processAlpha, the caller's array is passed
		// straight to setPixels.
		if (!processAlpha) {
			px = new int[width * height];
			for (int i = 0; i < px.length; i++)
				px[i] = rgb[i] | 0xff000000;
		}
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.setPixels(px, 0, width, 0, 0, width, height);
		return new Image_NM(bm);
	}

	/**
	 * 双色图：把 bmSrc 缩放到 width x height，透明像素为 bgColor，其余为 fgColor
	 */
	public static Image_NM createImage(Bitmap bmSrc, int bgColor, int fgColor, int width, int height) {
		// Scaling without filtering picks source pixels instead of blending them, so no new
		// partial alpha values appear at edges.
		Bitmap src = Bitmap.createScaledBitmap(bmSrc, width, height, false);
		int[] px = new int[width * height];
		src.getPixels(px, 0, width, 0, 0, width, height);
		// Only pixels with alpha 0 become bgColor, and every pixel with alpha 1 or more becomes
		// fgColor.
		for (int i = 0; i < px.length; i++)
			px[i] = (px[i] >>> 24) == 0 ? bgColor : fgColor;
		// Both colours keep their own alpha bytes, so a bgColor with alpha 0 leaves the background
		// transparent.
		return createRGBImage(px, width, height, true);
	}

	public Bitmap getBitMap() {
		return bitmap;
	}

	public Graphics_NM getGraphics() {
		if (g == null)
			g = new Graphics_NM(new Canvas(bitmap));
		return g;
	}

	public void releaseGraphics() {
		g = null;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	public void recyle() {
		g = null;
		// Recycling frees the pixel memory, so the image must not be drawn afterwards.
		bitmap.recycle();
	}
}
