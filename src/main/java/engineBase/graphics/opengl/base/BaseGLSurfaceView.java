/*
 * Hosts the game on an OpenGL surface: the renderer installed in the constructor calls update()
 * each frame, which steps the current game and draws it into the renderer's graphics.
 */
package engineBase.graphics.opengl.base;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import engineBase.main.BaseGame;

/**
 * OpenGL 画面：由 MyRenderer 每帧调用 update()，运行并绘制当前游戏
 */
public class BaseGLSurfaceView extends GLSurfaceView {

	public Activity activity;

	public BaseGLSurfaceView(Activity activity) {
		super(activity);
		this.activity = activity;
		setRenderer(new MyRenderer(this));
	}

	/**
	 * 运行一帧并画到 MyRenderer 的缓冲图片上
	 */
	public void update() {
		BaseGame game = BaseGame.getCurrentGame();
		// Until a current game is set, frames are skipped.
		if (game != null) {
			game.run();
			game.draw(MyRenderer.getInstance().getGraphics());
		}
	}
}
