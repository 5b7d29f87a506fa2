/*
 * Keeps a static registry of game instances and which one is current; setCurrent adds or selects a
 * game and getCurrentGame returns it, while subclasses supply run, draw and init.
 */
package engineBase.main;

import engineBase.graphics.Graphics;

import java.util.Hashtable;

/**
 * 基类
 */
public abstract class BaseGame {
	public static BaseGame[] games = null;

	public static int currentGameIdx = -1;

	public BaseGame() {
	}

	/**
	 * Returns null when nothing is registered or the index is out of range.
	 */
	public static BaseGame getCurrentGame() {
		if (games == null)
			return null;

		if (currentGameIdx < 0)
			return null;

		if (currentGameIdx >= games.length)
			return null;

		return games[currentGameIdx];
	}

	/**
	 * A game's init runs only when it is first registered, before it is stored; passing an already
	 * registered instance only moves currentGameIdx and does not call init again.
	 */
	public static void setCurrent(BaseGame g) {
		if (games == null) {
			games = new BaseGame[1];
			currentGameIdx = 0;
			g.init();
			games[currentGameIdx] = g;
			return;
		}

		for (int i = 0; i < games.length; i++) {
			if (games[i] == g) {
				currentGameIdx = i;
				return;
			}
		}

		BaseGame[] tmpGames = new BaseGame[games.length + 1];
		System.arraycopy(games, 0, tmpGames, 0, games.length);
		games = tmpGames;
		currentGameIdx = games.length - 1;
		g.init();
		games[currentGameIdx] = g;
	}

	/**
	 * 游戏逻辑入口
	 */
	public abstract void run();

	/**
	 * 游戏绘制入口
	 * 
	 * @param g
	 *            实体对象的绘图管理器
	 */
	public abstract void draw(Graphics g);

	/**
	 * 初始化游戏
	 */
	public abstract void init();

	public boolean uiActionLocal(String actionName, Hashtable obj) {
		return false;
	}

	public boolean uiActionServer(String actionName, Hashtable obj) {
		return false;
	}
}
