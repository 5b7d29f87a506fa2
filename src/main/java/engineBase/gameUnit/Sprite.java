/*
 * Holds one on-screen instance of a SpriteInfo: its position, its motion, and which animation
 * series and frame to show. Position is kept twice, in whole pixels (x, y) and in hundredths of a
 * pixel (centiX, centiY). Each call to run adds acceleration to velocity and velocity to the
 * hundredths position, then plays the animation by stepping curFrame on a timer and counting
 * loops. play and setLoop set the loop budget, showFrame jumps to a given frame, and draw hands
 * the current series and frame to the SpriteInfo.
 */
package engineBase.gameUnit;

import engineBase.graphics.Graphics;
import engineBase.res.ResManager;
import engineBase.res.SpriteInfo;

import java.util.Vector;

/**
 * 精灵类，用于管理图片，动画等
 */
public class Sprite {

	public byte attrib;
	public boolean enable = true;
	public int x, y;
	public int vX, vY, aX, aY;
	public int centiX, centiY;// 精灵当前的X,Y坐标（百分之一像素）

	public byte colorIndex = -1;
	public int curSeries, curFrame;
	public int width, height;
	public int loopTimeMax;
	/**
	 * Scales the SpriteInfo frame delay in sixteenths: 16 keeps the delay, 32 doubles it and 8
	 * halves it.
	 */
	public int delayMul = 16;
	public long lastRunTime = 0;

	/**
	 * Counts completed loops. A negative value makes the animation repeat forever, because run
	 * only counts loops while this is zero or more.
	 */
	public int loopTime;
	public boolean visable = true;
	public boolean isPlaying = false;

	public SpriteInfo spInfo;

	public byte status;

	/**
	 * 构造函数
	 * 
	 * @param sp
	 *            SpriteInfo对象
	 * @param x
	 *            精灵初始坐标X
	 * @param y
	 *            精灵初始坐标Y
	 */
	public Sprite(SpriteInfo sp, int x, int y) {
		this.x = x;
		this.y = y;
		this.centiX = x * 100;
		this.centiY = y * 100;
		this.spInfo = sp;
	}

	/**
	 * 构造函数
	 * 
	 * @param sp
	 *            SpriteInfo对象
	 * @param x
	 *            精灵初始坐标X
	 * @param y
	 *            精灵初始坐标Y
	 * @param n_clut
	 *            精灵的调色板索引
	 */
	public Sprite(SpriteInfo sp, int x, int y, int n_clut) {
		this(sp, x, y);
		this.colorIndex = (byte) n_clut;
	}

	/**
	 * 销毁SpriteInfo
	 * 
	 * @param destroy
	 *            true:destroy false:不销毁
	 */
	public void destroySprInfo(boolean destroy) {
		// The id is cleared from ResManager even when destroy is false.
		if (spInfo != null) {
			if (destroy)
				spInfo.destroy();
			ResManager.clearRes(spInfo.id);
		}
	}

	/**
	 * 绘制当前精灵，坐标减去偏移量
	 * 
	 * @param g
	 *            Graphics对象
	 */
	public void draw(Graphics g, int offsetX, int offsetY,int anchor) {
		if (enable && visable) {
			spInfo.drawEx(g, x - offsetX, y - offsetY, colorIndex, curSeries, curFrame, anchor);
		}
	}

	/**
	 * 绘制当前精灵
	 * 
	 * @param g
	 *            Graphics对象
	 */
	public void draw(Graphics g,int anchor) {
		if (enable && visable) {
			spInfo.drawEx(g, x, y, colorIndex, curSeries, curFrame,anchor);
		}
	}


	/**
	 * 获得当前精灵帧数
	 * 
	 * @return 当前精灵帧数
	 */
	public int getCurFrame() {
		return curFrame;
	}

	/**
	 * 获得当前精灵序列
	 * 
	 * @return 当前精灵序列
	 */
	public int getCurSeries() {
		return curSeries;
	}

	/**
	 * 获得当前精灵的SpriteInfo
	 * 
	 * @return SpriteInfo对象
	 */
	public SpriteInfo getSpriteInfo() {
		return spInfo;
	}

	public boolean isVisable() {
		return visable;
	}

	/**
	 * 移动精灵到坐标(x,y)
	 * 
	 * @param nx
	 *            X坐标
	 * @param ny
	 *            Y坐标
	 */
	public void move(int nx, int ny) {
		this.x = nx;
		this.y = ny;
		this.centiX = nx * 100;
		this.centiY = ny * 100;
	}

	/**
	 * 播放精灵动画序列
	 * 
	 * @param series
	 *            要播放的动画序列
	 * @param time
	 *            循环次数
	 */

	public boolean play(int series, int time) {
		// A positive time restarts the loop count toward that maximum. A zero or negative time is
		// stored directly, and a negative one makes the series loop forever.
		if (time > 0) {
			loopTime = 0;
			loopTimeMax = time;
		} else
			loopTime = time;
		// Restarts at frame 0 only when switching series or when stopped, so replaying the running
		// series does not reset it. showFrame clears isPlaying here, which is why isPlaying is set
		// afterward.
		if (curSeries != series || !isPlaying) {
			curFrame = 0;
			this.showFrame(series, 0);
		}
		isPlaying = true;

		return true;
	}

	/**
	 * 设定动画循环次数
	 * 
	 * @param timeMax
	 *            循环次数
	 */
	public void setLoop(int timeMax) {
		if (timeMax > 0) {
			loopTime = 0;
			loopTimeMax = timeMax;
		} else {
			loopTime = timeMax;
		}
	}

	public void run() {
		if (enable) {
			// Resyncs the hundredths position with x and y while keeping the sub-pixel remainder,
			// so a direct write to x or y is picked up. For example, centiX 1234 with x 15 becomes
			// 34 + 1500 = 1534.
			centiX = centiX % 100 + (x * 100);
			centiY = centiY % 100 + (y * 100);
			vX = vX + aX;
			vY = vY + aY;
			centiX = centiX + vX;
			centiY = centiY + vY;
			// Integer division drops the remainder, so centiX 1534 gives x 15.
			x = centiX / 100;
			y = centiY / 100;
		}
		if (isPlaying) {
			// An out-of-range series falls back to series 0.
			if (curSeries >= spInfo.frames.size()) {
				curSeries = 0;
			}
			Vector spf = (Vector) spInfo.frames.elementAt(curSeries);

			// Advances at most one frame per call once the scaled delay has passed. A delay of 100
			// with delayMul 16 needs more than 100 ms; with delayMul 32 it needs more than 200 ms.
			if ((System.currentTimeMillis() - lastRunTime) > spInfo.delay * delayMul / 16) {
				curFrame++;
				lastRunTime = System.currentTimeMillis();
			}
			if (curFrame >= spf.size()) {
				curFrame = 0;
				// With loopTimeMax 2 the series plays three times: loopTime goes from 0 to 1 to 2,
				// and the next wrap stops playback at frame 0.
				if (loopTime >= 0) {
					if (loopTime < loopTimeMax) {
						loopTime++;
					} else
						isPlaying = false;
				}
			}
		}
	}

	public void setCentiAcceleration(int x, int y) {
		aX = x;
		aY = y;
	}

	public void setCentiVelocity(int x, int y) {
		vX = x;
		vY = y;
	}

	/**
	 * 设置精灵的调色板索引
	 * 
	 * @param n_colorIndex
	 *            调色板索引
	 */
	public void setColorIndex(int n_colorIndex) {
		this.colorIndex = (byte) n_colorIndex;
	}

	/**
	 * 设置当前精灵的SpriteInfo
	 * 
	 * @param n_sip
	 *            要调入的SpriteInfo
	 */
	public void setSpriteInfo(SpriteInfo n_sip) {
		spInfo = n_sip;
		int last = spInfo.frames.size();
		// Clamps the series and frame to the last valid indices of the new SpriteInfo, so run and
		// draw keep indexing inside it.
		if (curSeries >= last)
			curSeries = last - 1;
		Vector seri = (Vector) spInfo.frames.elementAt(curSeries);
		last = seri.size();
		if (curFrame >= last)
			curFrame = last - 1;
	}

	public void setVisable(boolean n_flag) {
		visable = n_flag;
	}

	/**
	 * 显示精灵序列并停止动画
	 * 
	 * @param series
	 *            精灵序列
	 * @param precise
	 *            帧
	 */
	public void showFrame(int series, int precise) {
		this.showFrame(series, precise, false);
	}

	/**
	 * 显示精灵序列
	 * 
	 * @param series
	 *            精灵序列
	 * @param precise
	 *            帧
	 * @param stop
	 *            动画正在播放时，是否继续播放
	 */
	public void showFrame(int series, int precise, boolean stop) {
		// An invalid series or frame leaves the sprite unchanged.
		if (series < 0 || series >= spInfo.frames.size()) {
			return;
		}
		if (precise < 0 || precise >= ((Vector) spInfo.frames.elementAt(series)).size()) {
			return;
		}
		curSeries = series;
		curFrame = precise;
		// If stop is true, a running animation keeps playing from the new frame; if false, it
		// stops. This never starts a stopped sprite.
		if (isPlaying)
			isPlaying = stop;
	}

}
