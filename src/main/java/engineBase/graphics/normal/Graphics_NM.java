/*
 * Draws onto an android.graphics.Canvas with MIDP-style state: an RGB colour and a separate alpha
 * merged into one shared Paint, a single clip rectangle, anchor flags that place text and images,
 * and mirror bits for bitmaps. The constructor saves the canvas once, and setClip restores to that
 * save before applying each new clip, so a new clip replaces the old one instead of intersecting
 * it. Every draw call changes the shared Paint's style, so each method sets the style it needs
 * first.
 */
package engineBase.graphics.normal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import engineBase.graphics.Graphics;

/**
 * Canvas 绘图：MIDP 风格的颜色、剪裁区、锚点与翻转，画到 android.graphics.Canvas 上
 */
public class Graphics_NM {

	public Canvas canvas;
	public Paint paint = new Paint();
	public Font_NM font;
	public int color = 0xff000000;
	public int alpha = 0xff;
	public int clipX, clipY, clipW, clipH;
	public int saveCount;
	public Rect src = new Rect();
	public Rect dst = new Rect();

	public Graphics_NM(Canvas canvas) {
		this.canvas = canvas;
		paint.setAntiAlias(false);
		paint.setFilterBitmap(false);
		// This save is the base that every setClip returns to, so it must be taken before any
		// clipping.
		saveCount = canvas.save();
		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
	}

	public void setClip(int x, int y, int width, int height) {
		// Restoring to the base save discards the previous clip, so the new clip can be larger
		// than the old one; clipRect alone could only shrink it.
		canvas.restoreToCount(saveCount);
		saveCount = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipW = width;
		clipH = height;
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
		// Only the low 24 bits are kept, and the stored alpha is put in the top byte. With alpha
		// 0x80, setColor(0x12FF3456) gives a paint colour of 0x80FF3456.
		color = RGB & 0xffffff;
		paint.setColor((alpha << 24) | color);
	}

	public void setColor(int red, int green, int blue) {
		setColor(((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff));
	}

	/**
	 * 之后的绘制(颜色和图片)使用该透明度，0-255
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha & 0xff;
		paint.setColor((this.alpha << 24) | color);
	}

	public void setFont(Font_NM ft) {
		font = ft;
		if (ft != null)
			ft.setPaint(paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		// Stroke width 0 draws one-pixel hairlines. The half-pixel shift centres them on pixels,
		// and because the right and bottom edges fall at x + w and y + h, the outline spans w + 1
		// by h + 1 pixels.
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	/**
	 * 角度按 MIDP：从3点钟方向起逆时针
	 */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		// Canvas sweeps clockwise, so both angles are negated to run counter-clockwise from 3
		// o'clock. startAngle 0 with arcAngle 90 fills the upper-right quarter as a pie slice.
		canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path p = new Path();
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.close();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(p, paint);
	}

	private static int anchorX(int x, int w, int anchor) {
		// HCENTER takes precedence over RIGHT when both are set, and with neither, x is the left
		// edge. Integer halving means width 31 at HCENTER shifts left by 15.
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

	public void drawImage(Image_NM img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Graphics.TRANS_NONE, x, y, anchor);
	}

	public void drawImg(Image_NM img, int x, int y, int trans, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), trans, x, y, anchor);
	}

	/**
	 * trans 取 Graphics.TRANS_*：bit1 水平镜像，bit0 垂直镜像
	 */
	public void drawRegion(Image_NM img, int xSrc, int ySrc, int wSrc, int hSrc, int trans, int x, int y,
			int anchor) {
		// The destination box has the source size, so a region is never scaled; the anchor is
		// resolved against that box.
		int dx = anchorX(x, wSrc, anchor);
		int dy = anchorY(y, hSrc, anchor);
		src.set(xSrc, ySrc, xSrc + wSrc, ySrc + hSrc);
		dst.set(dx, dy, dx + wSrc, dy + hSrc);
		paint.setStyle(Paint.Style.FILL);
		int c = paint.getColor();
		// drawBitmap takes its opacity from the paint's alpha, so the paint is set to the alpha
		// alone. The current colour is restored afterwards so later shapes keep it.
		paint.setColor(alpha << 24);
		// Only bits 0 and 1 of trans are read; higher bits have no effect.
		if ((trans & 3) == 0) {
			canvas.drawBitmap(img.bitmap, src, dst, paint);
		} else {
			int sc = canvas.save();
			// Scaling by -1 about the centre of the destination box flips the image in place. The
			// restore that follows keeps the flip from affecting later draws.
			canvas.scale((trans & 2) != 0 ? -1 : 1, (trans & 1) != 0 ? -1 : 1, dx + wSrc / 2f, dy + hSrc / 2f);
			canvas.drawBitmap(img.bitmap, src, dst, paint);
			canvas.restoreToCount(sc);
		}
		paint.setColor(c);
	}

	/**
	 * 按锚点求文字基线的 y
	 */
	private int baseline(int y, int anchor) {
		// BASELINE takes precedence over BOTTOM, which takes precedence over VCENTER; otherwise y
		// is the top of the text. With ascent -12 and descent 4, y 10 gives baseline 22 for top, 6
		// for BOTTOM and 14 for VCENTER.
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		if ((anchor & Graphics.BASELINE) != 0)
			return y;
		if ((anchor & Graphics.BOTTOM) != 0)
			return y - fm.descent;
		if ((anchor & Graphics.VCENTER) != 0)
			return y - (fm.ascent + fm.descent) / 2;
		return y - fm.ascent;
	}

	public void drawString(String str, int x, int y, int anchor) {
		drawSubstring(str, 0, str.length(), x, y, anchor);
	}

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		paint.setStyle(Paint.Style.FILL);
		// The width is measured only to resolve HCENTER or RIGHT anchors.
		int w = (int) Math.ceil(paint.measureText(str, offset, offset + len));
		// Anti-aliasing is switched on only for text and off again at once, so shapes and bitmaps
		// stay unsmoothed.
		paint.setAntiAlias(true);
		canvas.drawText(str, offset, offset + len, anchorX(x, w, anchor), baseline(y, anchor), paint);
		paint.setAntiAlias(false);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		// The chars are copied into a new string that starts at index 0, so the offset passed on
		// is 0.
		drawSubstring(new String(data, offset, length), 0, length, x, y, anchor);
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawString(String.valueOf(character), x, y, anchor);
	}
}
