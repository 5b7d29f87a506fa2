/*
 * Wraps an Android Bitmap as an OpenGL ES 1.x texture and draws rectangles of it as textured
 * quads. The constructors build a bitmap, either from one line of text drawn with a Paint or from
 * a given bitmap padded to power-of-two edges, and pass it to init, which records the pixel size,
 * the content size and the S/T extents. Uploading waits until loadTexture runs, through name() or
 * the first drawAtPoint. It generates the name, applies filters, uploads the bitmap and then
 * recycles it. Filter and wrap settings come from the static _gTexParams reference taken at init,
 * and strImageAreaCount is a static running total of text-texture pixel area.
 */
package engineBase.graphics.opengl.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import engineBase.graphics.opengl.base.types.CCTexParams;
import engineBase.graphics.opengl.base.types.CGAffineTransform;
import engineBase.graphics.opengl.base.types.CGSize;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CCTexture2D {
	/**
	 * Running sum of padded pixel areas added by the text constructor; addStrImageArea clamps it
	 * at zero.
	 */
	public static int strImageAreaCount;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;

	
	public int mWidth;
	public int mHeight;
	public FloatBuffer mCoordinates; 
	public ShortBuffer mVertices; 
	/**
	 * Shared default parameters; init stores this same reference, so in-place edits by
	 * setAntiAliasTexParameters reach textures not yet loaded, while setTexParameters only affects
	 * textures created afterwards.
	 */
	public static CCTexParams _gTexParams = new CCTexParams(GL10.GL_NEAREST,GL10.GL_NEAREST,GL10.GL_CLAMP_TO_EDGE,GL10.GL_CLAMP_TO_EDGE);
	public static CCTexParams _texParamsCopy;
	

	
	/**
	 * Share of the bitmap width covered by content, e.g. content 100 wide in a 128-wide bitmap
	 * gives 0.78125; _maxT is the same for height.
	 */
	public float _maxS;
	public float _maxT;
	public static final int kMaxTextureSize = 2048;
	public boolean isTexturesLoaded;
	public CGSize mContentSize;
	public boolean isAlpha;

	public Bitmap mBitmap;
	public GL10 gl;
	/**
	 * Single GL texture name; 0 means none has been generated, which loadTexture checks before
	 * generating.
	 */
	public int[] textures = new int[1];
	
	public CCTexParams _texParams;
	public boolean scalableMode;

	/**
	 * Last rectangle written into mVertices; drawAtPoint rebuilds the vertex buffer only when one
	 * of these differs.
	 */
	public int tempX,tempY,tempW,tempH;
	/**
	 * Last sub-rectangle and orientation used for mCoordinates, cached the same way as the vertex
	 * values.
	 */
	public int tempSubX,tempSubY,tempSubW,tempSubH;
	public int tempFlip;
	public short[] vertices = new short[8];
	public float[] coordinates = new float[8];
//构造文字纹理对象
	public CCTexture2D(String text, String textName, float fontSize, int backgroundColor) {
		// Sizes the content to the measured text plus padding, and the text is drawn at x 0.
		this(text, calculateTextSize(text,textName, fontSize), CENTER, textName, fontSize, backgroundColor);
	}
	/**
	 * Width is the measured advance plus 4, rounded up; height is ceil(-ascent) + ceil(descent),
	 * the same line box the drawing constructor uses.
	 */
	public static CGSize calculateTextSize(String text, String textName, float fontSize) {
		Typeface typeface = Typeface.create(textName, Typeface.NORMAL ); // 字体
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		int baseLine = (int) Math.ceil(-paint.ascent());
		int descent = (int) Math.ceil(paint.descent());
		int height = baseLine + descent;
		int width = (int) Math.ceil(paint.measureText(text)+4);
		return CGSize.make(width, height);
	}

	public CCTexture2D(String text, CGSize dimensions, int alignment, String textName, float fontSize, int backgroundColor) {
		Typeface typeface = Typeface.create(textName, Typeface.NORMAL ); // 字体
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		int baseLine = (int) Math.ceil(-paint.ascent());
		int descent = (int) Math.ceil(paint.descent());
		int height = (baseLine + descent) ;
		int width = (int) Math.ceil(paint.measureText(text));
		// Bitmap edges are rounded up to powers of two, e.g. dimensions 70x20 give a 128x32 bitmap
		// with the content in its top-left corner.
		int _width = toPow2((int)dimensions.width);
		int _height =toPow2((int)dimensions.height);
		
		// Counts the full padded area, 128*32 = 4096 in that example.
		addStrImageArea(_width*_height);
		
		Bitmap bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// Centres the line box vertically in the content height, e.g. content 20 high and a line
		// box of 18 give y = 1.
		int y = (int) (((int) dimensions.height - height) / 2 );
		int x = 0;
		// RIGHT puts the advance against the right content edge, CENTER draws from x 0, and any
		// other value centres the advance.
		switch (alignment) {
		case RIGHT:
			x = (int) dimensions.width - width;
			break;
		case CENTER:
			x = 0;
			break;
		default:
			x = ((int) dimensions.width - width) / 2;
			break;
		}
		paint.setAntiAlias(true);
	
		// 0xRRGGBB减去0x1000000，得到不透明的颜色
		paint.setColor(backgroundColor - 0x1000000);
		// drawText takes the baseline, so the ascent is added to the top offset.
		canvas.drawText(text, x, baseLine + y, paint);

		// dimensions becomes the content size, so maxS and maxT cover only the drawn area.
		init(bitmap, dimensions);
	}
	

	
	
	/**
	 * Takes the renderer's static context if none is set and uploads; with no context yet it
	 * returns textures[0] unchanged, 0 before any upload.
	 */
	public int name() {
		if (gl == null) {
			gl = MyRenderer.gl;
		}
		if (gl != null)
			loadTexture(gl);
		return textures[0];
	}
	
	/**
	 * A negative size subtracts, and the total never goes below zero.
	 */
	public static void addStrImageArea(int size) {
		strImageAreaCount+= size;
		if(strImageAreaCount < 0) {
			strImageAreaCount = 0;
		}
	}
	
	public static int getStrImageArea() {
		return strImageAreaCount;
	}
	
	
	public void setScalableMode(boolean True) {
		scalableMode = True;
	}

	public float getWidth() {
		return mContentSize.width;
	}

	public float getHeight() {
		return mContentSize.height;
	}
	
	public final CGSize getContentSize() {
		return mContentSize;
	}
	
	public int pixelsHeight() {
		return mHeight;
	} 

	public int pixelsWidth(){
		return mWidth;
	}

	public float maxS() {
		return _maxS;
	}

	public float maxT() {
		return _maxT;
	}

	public boolean hasPremultipliedAlpha(){
		return false;
	}

	/**
	 * Edits the shared default object in place, so every texture whose _texParams is still that
	 * object gets linear filtering at its next applyTexParameters.
	 */
	public static void setAntiAliasTexParameters(){	

		CCTexParams texParams = _gTexParams;
		texParams.minFilter = GL10.GL_LINEAR;
		texParams.magFilter = GL10.GL_LINEAR;
	}

	public static void setAliasTexParameters(){
		CCTexParams	texParams = _gTexParams;				
		texParams.minFilter = GL10.GL_NEAREST;	 	
		texParams.magFilter = GL10.GL_NEAREST;
	}

	/**
	 * Stores a copy, so later in-place edits to the defaults leave the saved set unchanged.
	 */
	public static void saveTexParameters(){
		_texParamsCopy = _gTexParams.copy();
	}

	/**
	 * Installs the saved copy itself as the default; before any saveTexParameters call this sets
	 * the default to null.
	 */
	public static void restoreTexParameters(){
		_gTexParams = _texParamsCopy;
	}

	public void generateMipmap(GL10 gl) {
		// Only before the first load: the flag is set on the texture's own name, and loadTexture's
		// upload then builds the levels; once loaded the bitmap is gone and nothing is uploaded.
		if (mBitmap == null)
			return;
		// Naming the texture here makes textures[0] nonzero, so loadTexture reuses this name
		// instead of generating a second one.
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1.0f );
		loadTexture(gl);
		

	}

	public static CCTexParams texParameters() {
		return _gTexParams;
	}
	
	/**
	 * Replaces the default reference; textures already built keep their own _texParams.
	 */
	public static void setTexParameters(CCTexParams texParams){
		_gTexParams = texParams;	 
	}
	


	 /**
	  * Copies into a new ARGB bitmap of exactly size, cropping larger input or leaving the rest
	  * transparent, then recycles the source; no power-of-two rounding happens here.
	  */
	 public CCTexture2D( Bitmap bitmap, CGSize size){
		 Bitmap newBitmap = Bitmap.createBitmap((int) size.width, (int) size.height, Bitmap.Config.ARGB_8888);
		 new Canvas(newBitmap).drawBitmap(bitmap, 0, 0, new Paint());
		 bitmap.recycle();
		 init(newBitmap,size);
	 }

	/**
	 * Returns n when it is already a power of two, else the next larger one, e.g. 100 gives 128; 0
	 * returns 0 and a negative n returns 1.
	 */
	public static int toPow2(int n) {
		if (n == 1 || (n & (n - 1)) == 0)
			return n;
		int result = 1;
		while (result < n)
			result *= 2;
		return result;
	}

	public CCTexture2D(Bitmap bitmap) {
		CGSize size = CGSize.make(bitmap.getWidth(), bitmap.getHeight());
		CGAffineTransform affineTransform = CGAffineTransform.identity();
		int pWidth = toPow2((int) size.width);
		int pHeight = toPow2((int) size.height);
		// 如果超过最大的纹理尺寸，进行一次缩放裁剪
		while (pWidth > kMaxTextureSize || pHeight > kMaxTextureSize) {
			pWidth /= 2;
			pHeight /= 2;
			affineTransform = affineTransform.getTransformScale(0.5, 0.5);
			size.width *= .5f;
			size.height *= .5f;
		}
		// if not a power of two dimension, then adjust(调整，校准) to the next bigger power of
		// two
		if (bitmap.getWidth() != pWidth || bitmap.getHeight() != pHeight) {
			Bitmap newBitmap = Bitmap.createBitmap(
					pWidth,
					pHeight,
					bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas();
			canvas.setBitmap(newBitmap);
			// The scale maps the source onto the possibly halved content area in the top-left of
			// the padded bitmap; without halving it is 1.
			canvas.scale(size.width / bitmap.getWidth(), size.height / bitmap.getHeight());
			canvas.drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();
			init(newBitmap, size);
		} else {
			init(bitmap, size);
		}
	 }
	 
	/**
	 * Allocates direct native-order buffers for four 2D vertices as shorts (16 bytes) and four
	 * texture coordinates as floats (32 bytes); 48 bytes covers both.
	 */
	private void init(Bitmap bitmap, CGSize size) {
	    mBitmap = bitmap;
	    isAlpha = bitmap.hasAlpha();
	    mWidth = bitmap.getWidth();
	    mHeight = bitmap.getHeight();  
		mContentSize = size;
		_maxS = size.width / (float) mWidth;
		_maxT = size.height / (float) mHeight;
		_texParams = _gTexParams;
		ByteBuffer vbb = ByteBuffer.allocateDirect(8 * 3 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mVertices = vbb.asShortBuffer();
		
		ByteBuffer tvbb = ByteBuffer.allocateDirect(8 * 3 * 2);
		tvbb.order(ByteOrder.nativeOrder());
		mCoordinates = tvbb.asFloatBuffer();
	}

    /**
     * Draws the sub-rectangle unscaled: its screen size is subWidth x subHeight.
     */
    public void drawAtPoint(GL10 gl,int x, int y, int subX, int subY, int subWidth, int subHeight, int orientation){
    	drawAtPoint(gl, x, y,  subWidth, subHeight,subX, subY,  subWidth, subHeight, orientation);
    }

    /**
     * Stretches the whole content area into w x h.
     */
    public void drawInRect(GL10 gl,int x, int y, int w, int h, int orientation){
    	drawAtPoint(gl, x, y, w, h, 0, 0, (int)mContentSize.width, (int)mContentSize.height, orientation);
    }

	/**
	 * Scalable mode forces linear filtering whatever _texParams holds; wrap modes always come from
	 * _texParams.
	 */
	public void applyTexParameters(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);// 先绑定原始的纹理贴图
		if(scalableMode) {//可缩放模式采用线性过滤
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		}else {
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,_texParams.minFilter);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,_texParams.magFilter);
		}
		
		//X方向拉伸
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, _texParams.wrapS);
		
		//Y方向拉伸
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, _texParams.wrapT);
	}

	/**
	 * Draws one quad as a triangle strip from the cached vertex and coordinate buffers.
	 */
	public void drawAtPoint(GL10 gl, int x, int y, int w, int h, int subX, int subY, int subW, int subH, int orientation) {
		// With no bitmap left to upload, loading does nothing and the draw is skipped.
		if (!isTexturesLoaded) {
			loadTexture(gl);
			if(!isTexturesLoaded) {
				return;
			}
		}
		
		//构造4个坐标点
		if(x != tempX || y != tempY || w != tempW || h !=tempH){
			
			// The order top-left, top-right, bottom-left, bottom-right suits a triangle strip;
			// values are cut to short.
			vertices[0] = (short)x;
			vertices[1] = (short)y;
			
	       	//右上
			vertices[2] = (short)(x + w);
			vertices[3] = (short)y;

	        //左下
			vertices[4] = (short)x;
			vertices[5] = (short)(y + h);

	        //右下
			vertices[6] = (short)(x + w);
			vertices[7] = (short)(y + h);						


			//写入顶点缓冲
			mVertices.put(vertices);
			mVertices.position(0);
			tempX = x;
			tempY = y;
			tempW = w;
			tempH = h;
		}


		//子区域或翻转方式变化时，重新计算纹理坐标
		if ((subX != tempSubX) || (subY != tempSubY)
				|| (subW != tempSubW) || (subH != tempSubH) || (orientation != tempFlip)) {
			tempSubX = subX;
			tempSubY = subY;
			tempSubW = subW;
			tempSubH = subH;
			tempFlip = orientation;
			// Coordinates are pixel offsets over bitmap size, e.g. subX 32 and subW 64 in a
			// 128-wide bitmap give S from 0.25 to 0.75; maxSE is the left edge, maxSB the right,
			// maxTB the top, maxTE the bottom.
			float maxSE = (float) subX / pixelsWidth();
			float maxSB = (float) (subX + subW) / pixelsWidth();
			float maxTB = (float) subY / pixelsHeight();	
			float maxTE = (float) (subY + subH) / pixelsHeight();
			// Orientation 0 is normal, 2 swaps the S edges, 1 swaps the T edges, and 3 swaps both;
			// any other value keeps the previous coordinates.
			if (orientation== 0) {
				//左上
				coordinates[0] = maxSE;
				coordinates[1] = maxTB;

				//右上
				coordinates[2] = maxSB;
				coordinates[3] = maxTB;
				
				//左下
				coordinates[4] = maxSE;
				coordinates[5] = maxTE;

		        //右下
				coordinates[6] = maxSB; 
				coordinates[7] = maxTE;
			} else if(orientation == 2) {//水平镜像
				//左上
				coordinates[0] = maxSB;
				coordinates[1] = maxTB;
				
				//右上
				coordinates[2] = maxSE;
				coordinates[3] = maxTB;
								
				//左下
				coordinates[4] = maxSB;
				coordinates[5] = maxTE;

				 //右下
				coordinates[6] = maxSE; 
				coordinates[7] = maxTE;
				
            } else if (orientation == 1) {//垂直镜像
                //左上
                coordinates[0] = maxSE;
                coordinates[1] = maxTE;

                //右上
                coordinates[2] = maxSB;
                coordinates[3] = maxTE;
                
                //左下
                coordinates[4] = maxSE;
                coordinates[5] = maxTB;

                 //右下
                coordinates[6] = maxSB; 
                coordinates[7] = maxTB;

            } else if (orientation == 3) {//中心对称
				//左上
                coordinates[0] = maxSB;
                coordinates[1] = maxTE;

                //右上
                coordinates[2] = maxSE;
                coordinates[3] = maxTE;
                
                //左下
                coordinates[4] = maxSB;
                coordinates[5] = maxTB;

                //右下
                coordinates[6] = maxSE; 
                coordinates[7] = maxTB;
			}
			// The earlier position(0) makes put write from the start again, and resetting
			// afterwards lets GL read all eight values.
			mCoordinates.put(coordinates);
			mCoordinates.position(0);
		}

		// Alpha bitmaps blend with ONE and ONE_MINUS_SRC_ALPHA; opaque ones use SRC_ALPHA.
		if(isAlpha)
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		else
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glVertexPointer(2, GL10.GL_SHORT, 0, mVertices);//点坐标默认为short
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}


	
	/**
	 * Runs at most once per bitmap: the bitmap is recycled and nulled after upload, so after
	 * releaseTexture this method does nothing.
	 */
	public void loadTexture(GL10 gl) {
		if (isTexturesLoaded == false && mBitmap != null) {
			if (textures[0] == 0) // generateMipmap may have named it already
				gl.glGenTextures(1, textures, 0);
			// applyTexParameters binds textures[0], so both the parameters and the upload below go
			// to this texture.
			applyTexParameters(gl);
			android.opengl.GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0,
					mBitmap, 0);
			
			mBitmap.recycle();
			mBitmap = null;
			isTexturesLoaded = true;
		}
	}
	
	public void releaseTexture(GL10 gl) {//销毁纹理
		if(isTexturesLoaded) {
			// Zeroing the name makes a later generateMipmap or load start from a fresh name.
			gl.glDeleteTextures(textures.length, textures, 0);
			textures[0] = 0;
			isTexturesLoaded = false;
		}

	}

}
