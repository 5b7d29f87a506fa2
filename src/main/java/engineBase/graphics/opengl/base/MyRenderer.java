/*
 * Paces frames, renders the game into an offscreen image, then stretches that image onto the
 * screen. onSurfaceCreated sets fixed GL state and the static gl that textures read, and both
 * surface callbacks call resize, which creates or recreates the offscreen image at SCREEN_W x
 * SCREEN_H. Each onDrawFrame sleeps to keep about frameDelay ms between frames, renders
 * view.update() through gg into bufferImage, then draws bufferImage through g into the SCREEN_W_0
 * x SCREEN_H_0 area. setScreenshots requests a capture that is taken after the next frame, and
 * getScreenshotsBitmap hands it over once.
 */
package engineBase.graphics.opengl.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

import engineBase.graphics.Graphics;
import engineBase.graphics.GraphicsManager;
import engineBase.graphics.Image;
import engineBase.graphics.opengl.base.types.CGSize;
import engineBase.main.SysDef;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {
	public BaseGLSurfaceView view;
	public long lastDrawFrameTime;
	public int frameDelay = 25; //帧间隔(毫秒)
	public CGSize surfaceSize_;
	public Image bufferImage;
	public Graphics g;
	public Graphics gg;
	/**
	 * Set by the constructor to the renderer built last.
	 */
	public static MyRenderer instance;
	/**
	 * Context from the last surface callback, read by CCTexture2D.name to upload outside a draw.
	 */
	public static GL10 gl;
	/**
	 * Set by setScreenshots and cleared by onDrawFrame once the capture is taken.
	 */
	public boolean isScreenshots;
	public int startX, startY;
	public int width;
	public int height;
	public Bitmap screenshotsBitmap;

	public static MyRenderer getInstance() {
		return instance;
	}

	public Graphics getGraphics() {
		return gg;
	}
	
	public CGSize getSurfaceSize_() {
		if(surfaceSize_ == null) {
			surfaceSize_ = CGSize.make(SysDef.SCREEN_W_0, SysDef.SCREEN_H_0);
		}
		return surfaceSize_;
	}

	public MyRenderer(BaseGLSurfaceView baseGLSurfaceView) {
		view = baseGLSurfaceView;
		instance = this;
	}



	@Override
	public void onDrawFrame(GL10 gl) {
		try {
			// Sleeps the rest of frameDelay since the last frame, at least 1 ms; e.g. 10 ms
			// elapsed with delay 25 sleeps 15.
			long timeElapsed = System.currentTimeMillis() - lastDrawFrameTime;
			long tempFrameDelay = frameDelay - timeElapsed;
			if (tempFrameDelay <= 0) {
				tempFrameDelay = 1;
			}
			Thread.sleep(tempFrameDelay);
			lastDrawFrameTime = System.currentTimeMillis();

			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			gg.begin();
			view.update();
			// With graphics type 0 the frame ends after update, skipping gg.end and the screen
			// pass.
			if(GraphicsManager.getType() == 0) return;
			gg.end();
			
			g.begin();
			// Clips to the output rectangle at SCREEN_Y and stretches the offscreen image into it.
			g.setClip(0, SysDef.SCREEN_Y, SysDef.SCREEN_W_0, SysDef.SCREEN_H_0);
			g.getGraphics_GL().drawImageInRect(bufferImage.getImage_GL(), 0, SysDef.SCREEN_Y,
					SysDef.SCREEN_W_0, SysDef.SCREEN_H_0, 0);
			g.end();
			
			// Capture runs after the screen pass, while this frame is still in the GL buffer.
			if(isScreenshots) {
				isScreenshots = false;
				screenshots();
			}

		} catch (Exception e) {
			// The exception is printed and only this frame is lost; later frames still run.
			e.printStackTrace();
		}
	}

	/**
	 * Called when the surface changed size.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GraphicsManager.checkIfContextSupportsFrameBufferObject(gl);
		MyRenderer.gl = gl;
		resize();

	};

	/**
	 * If the size is unchanged, or there is no offscreen image, it only resets g's buffer; a new
	 * SCREEN_W or SCREEN_H recycles and rebuilds the image and gg.
	 */
	private void resize() {
		surfaceSize_ = CGSize.make(SysDef.SCREEN_W_0, SysDef.SCREEN_H_0);
		if(g == null) {
			g = Graphics.createGraphics_GL();
			bufferImage = Image.createImage(SysDef.SCREEN_W, SysDef.SCREEN_H, false);
			// Scalable mode gives the offscreen texture linear filtering when stretched to the
			// screen.
			bufferImage.getImage_GL().getTexture().setScalableMode(true);
			gg = bufferImage.getGraphics();
		}else {
			if(bufferImage == null || (bufferImage.getWidth() == SysDef.SCREEN_W && bufferImage.getHeight() == SysDef.SCREEN_H)) {
				g.getGraphics_GL().setBuffer(0, SysDef.SCREEN_W_0, SysDef.SCREEN_H_0);
				return;
			}
			surfaceSize_ = null;
			getSurfaceSize_();
			bufferImage.recyle();
			bufferImage = null;
			bufferImage = Image.createImage(SysDef.SCREEN_W, SysDef.SCREEN_H, false);
			bufferImage.getImage_GL().getTexture().setScalableMode(true);
			gg = bufferImage.getGraphics();
		}
		g.getGraphics_GL().setBuffer(0, SysDef.SCREEN_W_0, SysDef.SCREEN_H_0);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GraphicsManager.checkIfContextSupportsFrameBufferObject(gl);
		MyRenderer.gl = gl;

		setOpenglDefaultValues(gl);

		Image.setActivity(view.activity);

		resize();
	};

	/**
	 * Blending and scissor testing stay enabled for all drawing; depth testing and dithering stay
	 * off.
	 */
	private void setOpenglDefaultValues(GL10 gl) {
		// * Set the background color to white ( rgba ).
		gl.glClearColor(1f, 1f, 1f, 1f);

		// * Flat shading.
		gl.glShadeModel(GL10.GL_FLAT);

		// * Fastest perspective calculations.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		//Disable per-vertex color arrays
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glEnable(GL10.GL_SCISSOR_TEST);
	}

	public void setScreenshots(int x, int y, int w, int h) {
		startX = x;
		startY = y;
		width = w;
		height = h;
		
		isScreenshots = true;
	}

	private void screenshots() {
		int px[] = new int[width * height];  
		int pb[] = new int[width * height];  
		IntBuffer ib = IntBuffer.wrap(px);  
		ib.position(0);  
		// startX and startY are GL window coordinates, measured from the bottom-left corner.
		gl.glReadPixels(startX, startY, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);  
		for (int y = 0; y < height; y++) {  
			for (int x = 0; x < width; x++) {  
	            int si = px[y * width + x];  
	            // 交换红蓝通道，并上下翻转
	            pb[(height - y - 1) * width + x] = si & ~0xff00ff | si << 16 & 0xff0000 | si >> 16 & 0xff;  
        	}
		}  
		screenshotsBitmap = Bitmap.createBitmap(pb, width, height, Bitmap.Config.ARGB_8888);  
	}

	/**
	 * Returns a copy and recycles the capture, so a second call returns null until another
	 * screenshot is taken.
	 */
	public Bitmap getScreenshotsBitmap() {
		if(screenshotsBitmap == null) return null;
		
		Bitmap bitMap = Bitmap.createBitmap(screenshotsBitmap.getWidth(), screenshotsBitmap.getHeight(),
				screenshotsBitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas();
	    canvas.setBitmap(bitMap);
		canvas.drawBitmap(screenshotsBitmap, 0, 0, null);
		screenshotsBitmap.recycle();
		screenshotsBitmap = null;
		return bitMap;
	}
}
