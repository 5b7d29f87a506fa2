/*
 * Runs the game on an Android View: a Handler message calls update(), which queues the next
 * message about 40 ms after the previous tick began and runs the GameMain logic, then invalidate()
 * leads to onDraw, which draws the game into an offscreen image at a reduced logical resolution
 * and copies it onto the view canvas. initDensityDpi picks that logical size and the scale factor
 * targetDensityDpi/curDensityDpi, and touch coordinates are scaled by the same factor. Key and
 * touch input are written into static fields (two key bitmasks and several -1-means-unset point
 * pairs), which game code polls through the isPointerAction and key query methods. Construction
 * order matters: the static activity is set first, then the density, the engine modules, GameMain
 * and the cache image, and finally the first tick.
 */
package main;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import engineBase.graphics.Font;
import engineBase.graphics.Graphics;
import engineBase.graphics.Image;
import engineBase.io.HttpConnection;
import engineBase.io.Rms;
import engineBase.io.sound.Sound;
import engineBase.io.sound.SoundManager;
import engineBase.main.SysDef;
import engineBase.res.ResManager;
import engineBase.util.SendSmsThread;
import engineBase.util.Text;

import game.GameMain;

import java.io.InputStream;
import java.lang.reflect.Method;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.extAPI.ExtAPI;

public class CanvasNM extends View{

	//按键编码
	public static final int KEY_UP = 0x0001;
	public static final int KEY_DOWN = 0x0002;
	public static final int KEY_LEFT = 0x0004;
	public static final int KEY_RIGHT = 0x0008;
	
	/**
	 * Action keys use higher bits than the four direction bits, so any combination fits in one int
	 * mask, e.g. fire plus up is 0x10001.
	 */
	public static final int KEY_FIRE  = 0x10000; 	//确定键
	public static final int KEY_SOFTKEY1 = 0x20000; // 软键1
	public static final int KEY_SOFTKEY2 = 0x40000; // 软键2
	
	//UI 绘图对象
	public static Graphics g;
	
	//绘制耗时
	public static long drawTime;
	//逻辑运行耗时
	public static long runTime;
	//两次刷新的间隔时间
	public static long allTime;
	//屏幕宽高
	public static int screenWidth;
	public static int screenHeight;
	//输入框
	public static Text text;
	
	//开始的时间
	public long startTime;
	/**
	 * Checked by update(); while true, each tick queues the next one.
	 */
	public boolean isRuning;
	
	public static MainMIDlet activity;
	
	public static CanvasNM instance;
	
	/**
	 * Current finger position in logical coordinates, -1 while no finger is down; moves update it
	 * only while isResetPointer is false.
	 */
	public static int pointerX = -1;
	public static int pointerY = -1;
	//单击位置点
	public static int singlePointX = -1;
	public static int singlePointY = -1;
	//是否重置位置
	public static boolean isResetPointer;
	//是否清理状态
	public static boolean isClearState;

	//缓存画布图片
	public Image image;
	/**
	 * Graphics of the offscreen image; all game drawing goes here, and onDraw copies the image to
	 * the view.
	 */
	public Graphics gg;
	
	/**释放瞬时触摸点**/
	public static int pointReleasePosX=-1;
	public static int pointReleasePosY=-1;
	//拖动起始点，移动时记录，抬起或重置时复原
	public static int[] dragStartPoint = new int[]{-1,-1};

	/**触摸开始点**/
	public static int tempPointStartPosX=-1;//临时记录点，加这一个变量是方便逻辑处理更简单点
	public static int tempPointStartPosY=-1;
	public static int pointStartPosX=-1;
	public static int pointStartPosY=-1;
	
	/** 设备当前的实际密度 */
	public static int curDensityDpi;
	
	/** 期望使用的目标密度 */
	public static int targetDensityDpi = 240;
	
	
	/** 按键的单次输入识别 */
	public static int keySingle;
	/** 按键的重复输入识别 */
	public static int keySteady;

	//线程刷屏机制
	public class RefreshHandler extends Handler {
		/**
		 * Each message runs one logic tick and requests a redraw; update() queues the following
		 * message, so the loop keeps itself going.
		 */
		@Override
		public void handleMessage(Message msg) {
			CanvasNM.this.update();	//逻辑运行以及逻辑绘制绑定
			CanvasNM.this.invalidate();
		}

		public void sleep(long delayMillis) {
			// Clearing pending messages first keeps at most one tick queued, even though update()
			// is also called once directly from init().
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	/**
	 * 按照时间来延迟
	 * */
	public RefreshHandler mRedrawHandler = new RefreshHandler();
	
	
	/**
	 * 初始化CanvasNM
	 * @param context
	 */
	public CanvasNM(Context context) {
		super(context);
		// instance and activity are set before init() because initDensityDpi and baseSet read the
		// static activity; a context that is not a MainMIDlet makes the cast throw
		// ClassCastException.
		instance = this;
		activity = (MainMIDlet) context;
		setFocusable(true);
		init();
	}
	
	/**
	 * 设置基础模块
	 */
	private void baseSet() {
		// Every engine module gets the activity before ResManager.init() runs, and init() calls
		// this before GameMain is created.
		ResManager.setActivity(activity);
		Image.setActivity(activity);
		Sound.setActivity(activity);
		SoundManager.setActivity(activity);
		Rms.setContent(activity);
		HttpConnection.setContent(activity);
		SendSmsThread.setContext(activity);
		ResManager.init();
		ResManager.setResBufSize(10*1024*1024);	//使用 10M 来限制内存占用
		SysDef.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, 16) ;
		BasePaint.setFont(SysDef.font);
		ExtAPI.setFont(SysDef.font);
		
		
	}
	
	/**
	 * 清除按键编码
	 */
	public static void clearKeyEvent() {
		keySingle  = 0;
		keySteady = 0;
	}
	
	/**
	 * 清除现有状态
	 */
	public static void clearStat(){
		// isClearState stays true until the end of the next onDraw, whether drawing succeeds or
		// throws.
		clearKeyEvent() ;
		resetPointer() ;
		isClearState = true ;
	}
	
	/**
	 * 恢复点位
	 */
	public static void resetPointer(){
		pointerX = -1 ;
		pointerY = -1 ;
		singlePointX = -1 ;
		singlePointY = -1 ;
		dragStartPoint[0] = -1 ;
		dragStartPoint[1] = -1 ;
		// While set, ACTION_MOVE stops updating the pointer and drag start, until the next down or
		// up clears it, so a gesture already in progress cannot bring the pointer back.
		isResetPointer = true ;
	}
	
	/**
	 * 退出游戏
	 */
	public static void exit(){
		// Calls the activity's onDestroy directly and then ends the whole process.
		activity.onDestroy();
		System.exit(0);
	}
	
	//显示输入框用于输入
	public static void showInputView(String key,String title,String defText,int type){
		text = null;
		// The previous box is dropped, so getText afterwards reads only from the new one.
		text = new Text(activity,instance,key,title,defText,type);
	}
	
	//输入名字
	public static void inputName(){
		// The current "name" value is passed as the default, so the box opens prefilled with the
		// last entry.
		showInputView("name","输入您的名字",getText("name"),0);
	}
	
	/**
	 * 获取输入框内容
	 * @param key
	 * @return
	 */
	public static String getText(String key){
		if(text != null){
			return text.getText(key);
		}
		return "";
	}
	
	/**
	 * 获取输入流
	 * @param fileName
	 * @return
	 */
	public static InputStream openFileInputStream(String fileName){
		InputStream is = null;
		try {
			// Asset paths are relative to the assets root, so a leading slash is removed:
			// "/img/a.png" becomes "img/a.png".
			if(fileName.startsWith("/")){
				fileName = fileName.substring(1, fileName.length());
			}
			is = activity.getAssets().open(fileName);
		} catch (Exception e) {
			// On failure the exception is printed and null is returned, so callers must check the
			// result.
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * Order matters: the density step sets screenWidth and screenHeight, which initCacheImage
	 * needs; the modules get their context before GameMain.init; and the closing update() starts
	 * the refresh loop.
	 */
	private void init() {
		//初始化显示密度
		initDensityDpi();
		//线程是否运行
		isRuning = true;
		//设置基础模块的上下文
		baseSet();
		gameMain = new GameMain();
		gameMain.init();
		initCacheImage();
		update();
	}
	
	/**
	 * 初始化显示密度
	 */
	public static void initDensityDpi() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		try {
			// getRealMetrics is reached by reflection and fills dm with the full physical display
			// size.
			Class<?> c = Class.forName("android.view.Display"); 
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
		}catch (Exception e) {
			e.printStackTrace();
		}
		curDensityDpi = dm.densityDpi;
		//目标密度不高于设备密度
		if (targetDensityDpi > curDensityDpi) {
			targetDensityDpi = curDensityDpi;
		}
		/** 直板和横屏的长宽和高度保持一致 **/
		int phoneWidth = dm.widthPixels;
		int phoneHight = dm.heightPixels;

		//横屏显示，较大的一边作为宽度
		if (phoneWidth < phoneHight) {
			int m = phoneWidth;
			phoneWidth = phoneHight;
			phoneHight = m;
		}
		//安卓 API 28 以下宽度加上刘海长度
		if (Build.VERSION.SDK_INT < 28) {
			phoneWidth = dm.widthPixels + MainMIDlet.notchL;
		}
		// Logical size is physical size times target/cur in integer math; e.g. 2400×1080 at 480
		// dpi with target 240 gives 1200×540, and because target never exceeds cur the image is
		// only ever shrunk.
		screenHeight = phoneHight * targetDensityDpi / curDensityDpi;
		screenWidth = phoneWidth * targetDensityDpi / curDensityDpi;
		// Wider than 1280 lowers the density so the width comes to 1280: 3200×1440 at 480 dpi
		// gives target 1280*480/3200 = 192, then 1280×576.
		if(screenWidth > 1280){
			targetDensityDpi = 1280 * curDensityDpi / phoneWidth;
			screenWidth = phoneWidth * targetDensityDpi / curDensityDpi;
			screenHeight = phoneHight * targetDensityDpi / curDensityDpi;
		}
		// Height is capped at 800 the same way, but the density is only lowered further: 1600×1200
		// at 240 dpi first gets 192 (1280×960), then 160, giving 1066×800.
		if(screenHeight > 800){
			int heightDensityDpi = 800 * curDensityDpi / phoneHight;
			if(targetDensityDpi > heightDensityDpi){
				targetDensityDpi = heightDensityDpi;
				screenWidth = phoneWidth * targetDensityDpi / curDensityDpi;
				screenHeight = phoneHight * targetDensityDpi / curDensityDpi;
			}
		}
		// The notch length is scaled by the same factor, so engine code gets it in logical pixels.
		BaseExt.setNotchLength(MainMIDlet.notchL * targetDensityDpi / curDensityDpi);
		// The _0 values keep the physical landscape size; SCREEN_W and SCREEN_H hold the logical
		// size.
		SysDef.SCREEN_W_0 = phoneWidth;
		SysDef.SCREEN_H_0 = phoneHight;
	
		SysDef.SCREEN_W = screenWidth;
		SysDef.SCREEN_H = screenHeight;
	}
	
	public GameMain gameMain;

	/**
	 * 初始化image
	 */
	public void initCacheImage() {
		// The offscreen image has the logical size; when the densities differ, its bitmap is
		// tagged with targetDensityDpi to match the coordinate scaling.
		image = Image.createImage(screenWidth, screenHeight, false);
		gg = image.getGraphics();
		if(targetDensityDpi != curDensityDpi)
		{
			image.getImage_NM().getBitMap().setDensity(targetDensityDpi) ;
		}
		
	}
	
	/**是否显示*/
	public boolean show = true;
	
	//当前绑定的画布
	private Canvas boundCanvas;
	
	/**
	 * 绘制
	 */
	@Override
	public void onDraw(Canvas canvas) {
		try{
			super.onDraw(canvas);
			// The canvas Graphics is created lazily and rebound whenever the canvas changes; engine
			// drawing always goes to the offscreen gg.
			if (g == null || canvas != boundCanvas) {
				boundCanvas = canvas;
				g = Graphics.createGraphics_NM(canvas);
				g.setFont(new Font(16));
				gg.setFont(new Font(16));
				// The Base* painters are bound to gg here, inside onDraw, at the first draw or
				// when the canvas changes.
				BaseRes.setGraphics(gg);
				BasePaint.setGraphics(gg);
				BasePaint.setDefualtGraphics(gg);
			}
			long curTime = System.currentTimeMillis();
			gameMain.draw(gg);
			g.drawImage(image, 0, 0, 0);
			// While show is false (after screenOff), a black rectangle covers the frame;
			// showNotify sets it back to true.
			if(!show){
				g.setColor(0);
				g.setClip(0,0,screenWidth,screenHeight);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}
			drawTime = System.currentTimeMillis() - curTime;
			isClearState = false;
		}catch (Exception e) {
			e.printStackTrace();
			isClearState = false;
		}
	}
	
	/**
	 * 暂停游戏
	 */
	public void hideNotify() { // inactive
		pause();
	}

	/**
	 * 恢复游戏并显示
	 */
	public void showNotify() { // active
		start();
		show = true;
	}

	/**
	 * 启动游戏
	 */
	public void start() {
		if (gameMain != null) {
			gameMain.start();
		}
	}
	
	/**
	 * 暂停
	 */
	public void pause() {
		if (gameMain != null) {
			gameMain.pause();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each mapped key sets its bit in both masks: keySingle until one isSingleKeyPressedAction
		// read uses it up, keySteady until the matching key-up. Back maps to SOFTKEY2, and
		// unmapped keys go to View's default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			CanvasNM.keySingle |= KEY_SOFTKEY2;
			CanvasNM.keySteady |= KEY_SOFTKEY2;
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			CanvasNM.keySingle |= KEY_FIRE;
			CanvasNM.keySteady |= KEY_FIRE;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			CanvasNM.keySingle |= KEY_UP;
			CanvasNM.keySteady |= KEY_UP;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			CanvasNM.keySingle |= KEY_DOWN;
			CanvasNM.keySteady |= KEY_DOWN;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			CanvasNM.keySingle |= KEY_LEFT;
			CanvasNM.keySteady |= KEY_LEFT;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			CanvasNM.keySingle |= KEY_RIGHT;
			CanvasNM.keySteady |= KEY_RIGHT;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Key-up clears only the held bit; a press not yet read stays in keySingle, so a quick
			// tap is not lost.
			CanvasNM.keySteady &= ~KEY_SOFTKEY2;
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			CanvasNM.keySteady &= ~KEY_FIRE;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			CanvasNM.keySteady &= ~KEY_UP;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			CanvasNM.keySteady &= ~KEY_DOWN;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			CanvasNM.keySteady &= ~KEY_LEFT;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			CanvasNM.keySteady &= ~KEY_RIGHT;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		// Positions are truncated to int before scaling, e.g. x 1000.7 at 480 dpi with target 240
		// gives 1000*240/480 = 500.
		int fx = (int)event.getX() ;
		int fy = (int)event.getY() ;
		
		//按目标密度换算坐标
		fx = fx * targetDensityDpi/curDensityDpi ;
		fy = fy * targetDensityDpi/curDensityDpi ;
		// A down stores the same point as tap point, current pointer and gesture start, clears the
		// release point, and ends any reset so moves are tracked again.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isResetPointer = false ;
			singlePointX = fx;
			singlePointY = fy;
			
			pointerX = fx;
			pointerY = fy;
			
			pointReleasePosX = -1;
			pointReleasePosY = -1;
			
			pointStartPosX = fx;
			pointStartPosY = fy;
			tempPointStartPosX = fx;
			tempPointStartPosY = fy;
			
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An up clears the tap, pointer and drag points and stores where the finger lifted;
			// the tempPointStartPos values keep the start of the finished gesture.
			singlePointX = -1;
			singlePointY = -1 ;
			
			pointerX = -1;
			pointerY = -1;
			
			dragStartPoint[0] = -1 ;
			dragStartPoint[1] = -1 ;
			isResetPointer = false ;
			
			pointReleasePosX = fx;
			pointReleasePosY = fy;	
			pointStartPosX=-1;
			pointStartPosY=-1;
			
			
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The first tracked move fixes each drag-start coordinate once; later moves only
			// update the pointer, which getDragEndPoint reports.
			if(!isResetPointer){
				if(dragStartPoint[0] == -1){
					dragStartPoint[0] = fx;
				}
				if(dragStartPoint[1] == -1){
					dragStartPoint[1] = fy;
				}
				pointerX = fx;
				pointerY = fy;
			}
			
			pointReleasePosX = -1;
			pointReleasePosY = -1;
			
			//如果点击的时候没有按下，可能是拖动导致，此时需要将当前点设置为点击位置
			//防止出现没触发，action不是down 但是松开的时候触发了
			if(pointStartPosX==-1||pointStartPosY==-1){
				pointStartPosX=fx ;
				pointStartPosY=fy ;
				tempPointStartPosX=fx;
				tempPointStartPosY=fy;
			}
		}
		// Every touch event is reported as handled.
		return true;
	}
	
	//重新可见时刷新界面配置
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// uiConfig is applied again each time the view becomes visible.
		if (visibility == View.VISIBLE) {
			activity.uiConfig();
		}
	}
	
	
    /**
     * 全屏范围内的触摸判断
     * @param type
     * @return
     */
    public static boolean isPointerAction(byte type) {
    	return isPointerAction(type, 0, 0, screenWidth, screenHeight);
    }
    
    /**
     * 点击位置是否符合预期
     * @param type
     * @param point
     * @return
     */
    public static boolean isPointerAction(byte type, int[] point) {
    	// point is {x, y, width, height}; an array with fewer than four elements throws
    	// ArrayIndexOutOfBoundsException.
    	return isPointerAction(type, point[0], point[1], point[2], point[3]);
	}
    
    /**
     * 点击位置是否符合预期
     * @param type
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    public static boolean isPointerAction(byte type, int x, int y, int width, int height) {
    	/**0：当前没有触摸**/
        if (type == 0) {
            return singlePointX == -1 && singlePointY == -1;
        }else if(type == 1){//单击
        	return singlePointX != -1 && singlePointY != -1 && isPointTouched(x, y, width, height);
        }else if(type == 2){//长按
			// A long press here is only a check that the current pointer lies in the area while a
			// finger is down; no duration is measured.
			return singlePointX != -1 && singlePointY != -1 && isPointLongTouched(x, y, width, height);
		}else if( type == 8){//拖动
			// A drag needs a recorded drag start, which is set only by a move after a down.
			return getDragStartPoint() != null && isPointLongTouched(x, y, width, height);
		}else{
        	// Other types test only the down point, which is -1 after release and so misses any
        	// area whose x and y are 0 or more.
        	return isPointTouched(x, y, width, height);
        }    
    }
    
    /**
     * Returns the shared array itself, so writing to it changes the drag state.
     */
    public static int[] getDragStartPoint(){
		if(dragStartPoint[0] != -1 && dragStartPoint[1] != -1){
			return dragStartPoint;
		}
		return null;
	}
	
	/**
	 * Returns a new array on each call, and is non-null exactly when getDragStartPoint is.
	 */
	public static int[] getDragEndPoint(){
		if(dragStartPoint[0] != -1 && dragStartPoint[1] != -1){
			return new int[]{pointerX, pointerY};
		}
		return null;
	}
	
	/**
	 * Bounds are inclusive at both ends, so x 10 with width 20 matches 10 through 30.
	 */
	public static boolean isPointTouched(int x, int y, int width, int height) {
		return singlePointX >= x && singlePointX <= x + width
				&& singlePointY >= y && singlePointY <= y + height;
	}
	
	public static boolean isPointLongTouched(int x, int y, int width, int height) {
		return pointerX >= x && pointerX <= x + width
				&& pointerY >= y && pointerY <= y + height;
	}
	
	
	public static boolean isSteadyKeyPressedAction(int keyCode) {
		return (keySteady & keyCode) > 0;
	}
	
	/**按键是否持续按下**/
	public static boolean isRepeatedKeyPressedAction(int keyCode) {
		return (keySteady & keyCode) > 0;
	}

	public static boolean isSingleKeyPressedAction(int keyCode) {
		// Reading clears the bits it asks about, so after one down of KEY_FIRE the first call
		// returns true and later calls return false until the next down.
		boolean b = (keySingle & keyCode) > 0;
		keySingle = keySingle & ~keyCode;
		return b;
	}

    /**恢复状态**/
    public void restoreState(Bundle savedState) {
    	int[]mAppleList = savedState.getIntArray("mAppleList");
    	int mDirection = savedState.getInt("mDirection");
    }

    /**保存状态**/
    public Bundle saveState() {
        Bundle map = new Bundle();
        map.putIntArray("mAppleList", new int[]{2,4});
        map.putInt("mDirection", 78);
        return map;
    }
    
    public void screenOff(){
    	show = false;
    }
    
	public void update() {
		try {
			if (isRuning) {
				// Aims at a 40 ms tick: the delay is 40 minus the time since the previous tick
				// began, at least 1 ms; 15 ms elapsed gives a 25 ms delay.
				long tickTime = 40L - (System.currentTimeMillis() - startTime);
				if (tickTime <= 0L) {
					tickTime = 1L;
 				}
				// The next tick is queued before the game logic runs, so logic time falls within
				// the 40 ms budget.
				mRedrawHandler.sleep(tickTime);
				allTime = System.currentTimeMillis() - startTime;// 用于刷屏时长
				startTime = System.currentTimeMillis();
				long curTime = System.currentTimeMillis();
				gameMain.run();
				gameMain.runAPI();
				runTime = System.currentTimeMillis() - curTime;
			}
		} catch (Exception e) {
			// The next tick is already queued at this point, so one failing tick does not stop the
			// loop.
			e.printStackTrace();
		}
	}

	public static CanvasNM getInstance() {
		return instance;
	}


}
