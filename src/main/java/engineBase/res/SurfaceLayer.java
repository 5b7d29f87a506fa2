/*
 * Describes a ground layer as a list of entries, each placing a sprite resource by id at a layer
 * position with a series and flip, and draws the part of the layer that falls in a given region.
 * In normal mode the referenced sprites are fetched lazily through ResManager and remembered per
 * entry. In cache mode the entries come from rectDatas grid cells instead, and only cells
 * overlapping the region are read. Both modes hand each entry to drawRef, which tests its bounds
 * and draws frame 0.
 */
package engineBase.res;

import engineBase.gameUnit.Sprite;
import engineBase.graphics.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 地表层：由引用其他资源(图块精灵)的条目组成，每条 {资源号, x, y, 序列<<3|翻转}。
 * 数据：short 宽, short 高, short 条目数，各条目：short 资源号, byte 调色板, short x, short y, byte 翻转。
 * 缓存模式(isCache)下条目按矩形格子存放在 rectDatas[行][列] 中，由地图缓冲逐块填入。
 */
public class SurfaceLayer extends Res {

	public int width, height;

	/** 引用条目 */
	public short[][] refs;

	/** 条目引用的资源，尚未加载时为null */
	public Res[] refRes;

	public byte[] colorIndex;

	/** 条目对应的精灵 */
	public Sprite[] sprs;

	/** 是否为缓存模式 */
	public boolean isCache;

	/** 缓存模式下各格子内的条目 */
	public short[][][][] rectDatas;

	/** 缓存格子的宽高 */
	public int rectW, rectH;

	@Override
	public void load(DataInputStream dis) throws IOException {
		width = dis.readShort();
		height = dis.readShort();
		int len = dis.readShort();
		refs = new short[len][4];
		refRes = new Res[len];
		colorIndex = new byte[len];
		sprs = new Sprite[len];
		for (int i = 0; i < len; i++) {
			refs[i][0] = dis.readShort();
			colorIndex[i] = dis.readByte();
			refs[i][1] = dis.readShort();
			refs[i][2] = dis.readShort();
			// The packed byte holds the series in bits 3-7 and the flip in bits 0-2, as drawRef
			// unpacks them.
			refs[i][3] = dis.readByte();
		}
	}

	@Override
	public void destroy() {
		refs = null;
		refRes = null;
		colorIndex = null;
		sprs = null;
		rectDatas = null;
	}

	@Override
	public void draw(Graphics g, int x, int y, int flip) {
		drawEx(g, x, y, 0, 0, width, height);
	}

	@Override
	public void drawEx(Graphics g, int x, int y, int rx, int ry, int rw, int rh) {
		if (!isCache) {
			if (refs == null)
				return;
			for (int i = 0; i < refs.length; i++) {
				// References are fetched without waiting; while the loader thread has not stored
				// one, getRes returns null and the entry is skipped this frame and retried on the
				// next.
				if (refRes[i] == null)
					refRes[i] = ResManager.getRes(refs[i][0], false);
				if (refRes[i] instanceof SpriteInfo)
					drawRef(g, (SpriteInfo) refRes[i], colorIndex[i], refs[i], x, y, rx, ry, rw, rh);
			}
		} else if (rectDatas != null && rectW > 0 && rectH > 0) {
			// Only cells overlapping the region are visited: with rectH 64, ry 100 and rh 50, rows
			// 1 and 2 are scanned (128 < 150, 192 is not).
			for (int row = Math.max(0, ry / rectH); row < rectDatas.length && row * rectH < ry + rh; row++) {
				for (int col = Math.max(0, rx / rectW); col < rectDatas[row].length && col * rectW < rx + rw; col++) {
					short[][] r = rectDatas[row][col];
					if (r == null)
						continue;
					for (int j = 0; j < r.length; j++) {
						Res res = ResManager.getRes(r[j][0], false);
						// Cached cells store no palette, so their entries draw with the default
						// one.
						if (res instanceof SpriteInfo)
							drawRef(g, (SpriteInfo) res, (byte) -1, r[j], x, y, rx, ry, rw, rh);
					}
				}
			}
		}
	}

	/**
	 * 条目 {资源号, x, y, 序列<<3|翻转} 落在区域(rx,ry,rw,rh)内时，绘制到以(x,y)为区域左上角的位置
	 */
	private void drawRef(Graphics g, SpriteInfo si, byte ci, short[] r, int x, int y, int rx, int ry, int rw, int rh) {
		int series = (r[3] >>> 3) & 0x1f;
		// A series number beyond the sprite's series falls back to series 0.
		if (series >= si.frames.size())
			series = 0;
		int left = r[1] - si.getBaseX_series(series);
		int top = r[2] - si.getBaseY_series(series);
		// The entry's box, from its position minus the base point and the series size, must
		// overlap the region; the sprite's base point is then placed relative to the region
		// origin.
		if (left < rx + rw && top < ry + rh && left + si.getWidth(series) > rx && top + si.getHeight(series) > ry)
			si.drawEx(g, r[1] - rx + x, r[2] - ry + y, ci, series, 0, r[3] & 0x7);
	}
}
