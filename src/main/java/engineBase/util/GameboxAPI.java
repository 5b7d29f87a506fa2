/*
 * Small engine helpers: sleeping that keeps the interrupt status, a yield-then-sleep wait, and a
 * classification of how two rectangles relate.
 */
package engineBase.util;

/**
 * 引擎公用方法：线程等待与矩形区域关系判断
 */
public class GameboxAPI {

	/**
	 * 当前线程休眠
	 * 
	 * @param ms
	 *            毫秒
	 */
	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 等待游戏：让出时间片给游戏线程后再继续
	 * 
	 * @param ms
	 *            毫秒
	 */
	public static void waitGame(int ms) {
		Thread.yield();
		sleep(ms);
	}

	/**
	 * 判断矩形A(x,y,w,h)与矩形B(rx,ry,rw,rh)的关系
	 * 
	 * @return 1:不相交 2:A在B内 3:B在A内 4:相交
	 */
	public static int inField(int x, int y, int w, int h, int rx, int ry,
			int rw, int rh) {
		// The tests use <=, so rectangles that only share an edge count as disjoint.
		if (x + w <= rx || rx + rw <= x || y + h <= ry || ry + rh <= y)
			return 1;
		if (x >= rx && y >= ry && x + w <= rx + rw && y + h <= ry + rh)
			return 2;
		if (rx >= x && ry >= y && rx + rw <= x + w && ry + rh <= y + h)
			return 3;
		return 4;
	}
}
