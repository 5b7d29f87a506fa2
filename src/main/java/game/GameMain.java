package game;

import app.GameFlow;

import engineBase.graphics.Graphics;
import engineBase.io.sound.SoundManager;
import engineBase.main.BaseGame;

import main.CanvasNM;

/**
 * 游戏主体：由 CanvasNM 创建，每帧先 run 逻辑、runAPI 收尾，再 draw；场景的分派交给 GameFlow
 */
public class GameMain extends BaseGame {

	/** 是否处于暂停（切到后台） */
	public boolean isPaused;

	/**
	 * 初始化游戏，进入第一个场景
	 */
	@Override
	public void init() {
		isPaused = false;
		GameFlow.start();
	}

	/**
	 * 游戏逻辑入口：当前场景运行一步
	 */
	@Override
	public void run() {
		GameFlow.run();
	}

	/**
	 * 逻辑运行后的收尾：本帧的单次按键和抬起点只在这一帧有效
	 */
	public void runAPI() {
		// Runs after the frame's logic, so a single press and a tap release count for exactly one
		// run; -1 marks that no release is waiting.
		CanvasNM.keySingle = 0;
		CanvasNM.pointReleasePosX = -1;
		CanvasNM.pointReleasePosY = -1;
		// one command hit per frame: the command tables' hit lock opens again for the next frame
		app.engine.canvas.CommandGroupTable.resetSelection();
		// the press flash counts this frame once, however many screens asked for it
		app.ui.TipDialog.nextFrame();
	}

	/**
	 * 游戏绘制入口：绘制当前场景
	 */
	@Override
	public void draw(Graphics g) {
		GameFlow.draw();
	}

	/**
	 * 恢复游戏：继续背景音乐
	 */
	public void start() {
		// Music resumes only after an earlier pause(); a start() without one leaves the music as
		// it is.
		if (isPaused) {
			isPaused = false;
			SoundManager.getInstance().resumeBackMusic();
		}
	}

	/**
	 * 暂停游戏：暂停背景音乐
	 */
	public void pause() {
		isPaused = true;
		SoundManager.getInstance().pauseBackMusic();
	}
}
