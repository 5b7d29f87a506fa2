/*
 * Game Activity that goes full screen and measures the display cutout. It shares that size through
 * the static notchL and BaseExt, then builds a CanvasNM as its only view and forwards resume,
 * pause and destroy to it. On API 28 and 29 the cutout comes from the decor view's root insets,
 * which can be null before the view is attached, so a listener measures it again whenever insets
 * are applied. On API 30 and later the window metrics give it at once.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.gartelix.king.PushMessageService;

import engineBase.graphics.GraphicsManager;

import scriptAPI.baseAPI.BaseExt;

/**
 * 游戏入口 Activity：设置绘图后端为 Canvas，显示 CanvasNM
 */
public class MainMIDlet extends Activity {

	/** 刘海长度（像素），CanvasNM 换算屏幕宽度时使用 */
	public static int notchL;

	public CanvasNM canvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiConfig();
		notchL = getNotchLength();
		if (Build.VERSION.SDK_INT >= 28 && Build.VERSION.SDK_INT < 30) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					notchL = getNotchLength();
					// Scales the pixel length to the canvas's target density. For example, 80 px
					// at 320 dpi with a 160 dpi target gives 40.
					BaseExt.setNotchLength(notchL * CanvasNM.targetDensityDpi / CanvasNM.curDensityDpi);
					return v.onApplyWindowInsets(insets);
				}
			});
		}
		// The graphics type is set before CanvasNM is constructed.
		GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
		canvas = new CanvasNM(this);
		setContentView(canvas);
		canvas.requestFocus();
		startService(new Intent(this, PushMessageService.class));
		startService(new Intent(this, ClosingService.class));
	}

	/**
	 * 全屏、隐藏导航栏，横屏时允许内容延伸到刘海区域
	 */
	public void uiConfig() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		}
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}

	/**
	 * 刘海长度：安全区四边中最大的一边，无刘海（或系统不提供）为 0
	 */
	public int getNotchLength() {
		DisplayCutout cutout = null;
		if (Build.VERSION.SDK_INT >= 30) {
			cutout = getWindowManager().getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
		} else if (Build.VERSION.SDK_INT >= 28) {
			WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
			if (insets != null) {
				cutout = insets.getDisplayCutout();
			}
		}
		if (cutout == null) {
			return 0;
		}
		// Takes the largest of the four insets. A cutout inset of 90 px on the left with the
		// others at 0 gives 90.
		return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
				Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canvas != null) {
			canvas.showNotify();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (canvas != null) {
			canvas.hideNotify();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (canvas != null) {
			// Only the canvas's isRuning flag is cleared here; the canvas object itself stays
			// referenced.
			canvas.isRuning = false;
		}
	}
}
