/*
 * Wraps an image for whichever renderer is active, holding either an Image_NM or an Image_GL.
 * Static factories build it from a size, a pixel array, a file name, a stream, a Bitmap or a
 * region of another Image. Like Font and Graphics, it checks GraphicsManager.getType on every
 * call, so an Image must be used in the mode it was made in. getGraphics returns a Graphics bound
 * to this image, built on first use and then cached. rotate is a standalone Bitmap helper that
 * returns a rotated copy and recycles the input.
 */
package engineBase.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import engineBase.graphics.normal.Image_NM;
import engineBase.graphics.opengl.Image_GL;

import java.io.InputStream;

public class Image {

	public Image_NM image_NM;
	public Image_GL image_GL;
	public Graphics g;

	public static Image createImage(int width, int height, boolean isMaskColor) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createImage(width, height, isMaskColor);
		} else {
			p.image_GL = Image_GL.createImage(width, height, isMaskColor);
		}
		return p;
	}

	public static Image createRGBImage(int rgb[], int width, int height, boolean processAlpha) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createRGBImage(rgb, width, height, processAlpha);
		} else {
			p.image_GL = Image_GL.createRGBImage(rgb, width, height, processAlpha);
		}
		return p;
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		GraphicsManager.getType();
		if (degrees != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			// Rotates about the bitmap centre. createBitmap sizes the output to fit the rotated
			// bounds, so turning a 40x20 bitmap by 90 degrees yields 20x40.
			matrix.setRotate(degrees, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
			try {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap can return the same object; the source is recycled only when a new
				// bitmap was made. Callers should use only the returned bitmap, never the one they
				// passed in.
				if (bitmap != rotated) {
					bitmap.recycle();
					bitmap = rotated;
				}
			} catch (OutOfMemoryError e) {
				// 内存不足时返回原图
			}
		}
		return bitmap;
	}

	public static Image createImage(String filename) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createImage(filename);
		} else {
			p.image_GL = Image_GL.createImage(filename);
		}
		return p;
	}

	public static Image createImage(Bitmap image) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createImage(image);
		} else {
			p.image_GL = Image_GL.createImageByBitmap(image);
		}
		return p;
	}

	public static Image createImage(InputStream stream) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createImage(stream);
		} else {
			p.image_GL = Image_GL.createImage(stream);
		}
		return p;
	}

	/**
	 * Reads only the source image's field for the current mode, so the source must have been
	 * created in that mode.
	 */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createImage(image.image_NM, x, y, width, height, transform);
		} else {
			p.image_GL = Image_GL.createImage(image.image_GL, x, y, width, height, transform);
		}
		return p;
	}

	public static Image createImage(int rgb[], int width, int height) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createImage(rgb, width, height);
		} else {
			p.image_GL = Image_GL.createImage(rgb, width, height);
		}
		return p;
	}

	public static Image createImage(Bitmap bmSrc, int bgColor, int fgColor, int width, int height) {
		Image p = new Image();
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			p.image_NM = Image_NM.createImage(bmSrc, bgColor, fgColor, width, height);
		} else {
			p.image_GL = Image_GL.createImage(bmSrc, bgColor, fgColor, width, height);
		}
		return p;
	}

	public static void setActivity(Activity activity) {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			Image_NM.setActivity(activity);
		} else {
			Image_GL.setActivity(activity);
		}
	}

	public Graphics getGraphics() {
		// Built on the first call and cached in g, so repeated calls share one Graphics and its
		// colour, font and clip. In OpenGL mode, the default Graphics_GL made by new Graphics() is
		// replaced by the image's own.
		if (g == null) {
			g = new Graphics();
			if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
				g.g_NM = image_NM.getGraphics();
			} else {
				g.g_GL = image_GL.getGraphics();
			}
		}
		return g;
	}

	public int getHeight() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return image_NM.getHeight();
		} else {
			return image_GL.getHeight();
		}
	}

	public Image_GL getImage_GL() {
		return image_GL;
	}

	public Image_NM getImage_NM() {
		return image_NM;
	}

	public void getRGB(int rgbData[], int offset, int scanlength, int x, int y, int width, int height) {
		// In OpenGL mode nothing is copied, and rgbData keeps its contents.
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			image_NM.getRGB(rgbData, offset, scanlength, x, y, width, height);
		}
	}

	public int getWidth() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			return image_NM.getWidth();
		} else {
			return image_GL.getWidth();
		}
	}

	/**
	 * Releases the back-end image and nulls the reference, so this Image must not be used
	 * afterward. The cached Graphics in g is left as it is.
	 */
	public void recyle() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			image_NM.recyle();
			image_NM = null;
		} else {
			image_GL.recyle();
			image_GL = null;
		}
	}

	public void releaseGraphics() {
		if (GraphicsManager.getType() == GraphicsManager.TYPE_NORMAL) {
			image_NM.releaseGraphics();
		} else {
			image_GL.releaseGraphics();
		}
	}

}
