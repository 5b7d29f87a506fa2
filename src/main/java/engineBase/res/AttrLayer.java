/*
 * Holds a grid of attribute values read from a run-length encoded stream and draws it as colored
 * cells; load fills propInfo and the cell size, and draw reads propInfo directly, so it needs load
 * to have run first.
 */
package engineBase.res;

import engineBase.graphics.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 游戏属性层 for 客户端
 * 
 */
public class AttrLayer extends Res {

	/** 属性信息 */
	public byte[][] propInfo;

	/** 未选择：0 */
	public static final int ATTR_TRANSPARENT = 0;

	/** 属性层：1 */
	public static final int ATTR_RED = 1;

	/** 属性层：2 */
	public static final int ATTR_BLUE = 2;

	/** 属性层：3 */
	public static final int ATTR_YELLOW = 3;

	/** 属性层：4 */
	public static final int ATTR_GRAY = 4;
	
	/** 属性层：5 */
	public static final int ATTR_PINK = 5;

	/** 属性层：6 */
	public static final int ATTR_WHITE = 6;

	/** 网格的宽度 */
	public int propW = 8;

	/** 网格的高度 */
	public int propH = 8;

	/**
	 * 释放属性层
	 */
	@Override
	public void destroy() {
		propInfo = null;
	}

	/**
	 * 绘制属性层 以填充矩形的方法绘制网格
	 * 
	 * @param g
	 *            Graphics
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param flip
	 *            int
	 */
	@Override
	public void draw(Graphics g, int x, int y, int flip) {
		// Rows run along i and columns along k, so cell [i][k] is drawn at x + k*propW, y +
		// i*propH; value 0 sets no color and is skipped, so it stays transparent.
		for (int i = 0; i < propInfo.length; i++) {
			for (int k = 0; k < propInfo[i].length; k++) {
				switch (propInfo[i][k]) {
				case ATTR_RED:
					g.setColor(255, 0, 0);
					break;
				case ATTR_BLUE:
					g.setColor(0, 0, 255);
					break;
				case ATTR_GRAY:
					g.setColor(128, 128, 128);
					break;
				case ATTR_WHITE:
					g.setColor(255, 255, 255);
					break;
				case ATTR_YELLOW:
					g.setColor(0, 255, 255);
					break;
				case ATTR_PINK:
					g.setColor(128,0,0);
					break;
				}
				if (propInfo[i][k] != 0)
					g.fillRect(x + k * propW, y + i * propH, propW, propH);
			}
		}
	}

	/**
	 * 获取单个网格高度
	 * 
	 * @return int
	 */
	public int getPropH() {
		return propH;
	}

	/**
	 * 获取单个网格宽度
	 * 
	 * @return int
	 */
	public int getPropW() {
		return propW;
	}

	/**
	 * 加载游戏属性层
	 * 
	 * @param dis
	 *            DataInputStream
	 * @throws IOException
	 */
	public void load(DataInputStream dis) throws IOException {

		// Cell width and height come first, then the grid height before its width.
		propW = dis.readShort();
		propH = dis.readShort();
		int h = dis.readShort();
		int w = dis.readShort();

		propInfo = new byte[h][w];
		for (int i = 0; i < h; i++) {
			// length counts the bytes of (count, value) pairs in this row, so length 4 with pairs
			// (3,1),(2,0) gives 1,1,1,0,0; a row whose counts sum past w throws
			// ArrayIndexOutOfBoundsException, and cells not reached stay 0.
			byte length = dis.readByte();
			int curW = 0;
			byte c = 0;
			byte d = 0;
			// 每组数据占两个字节：重复次数和属性值
			for (int k = 0; k < length; k += 2) {
				c = dis.readByte();
				d = dis.readByte();
				for (int l = 0; l < c; l++) {
					propInfo[i][curW++] = d;
				}

			}
		}
	}

	@Override
	public void drawEx(Graphics graphics, int x, int y, int rx, int ry, int rw, int rh) {
	}

}
