/*
 * Parses a sprite resource into palette-indexed images, per-series base points and sizes, and
 * frames of blocks, then draws one frame at a base point. Each block is either an image region or
 * a solid rectangle, positioned relative to the base point and mirrored by the flip bits. The
 * region draw and the simple draw both go through the frame draw with series 0 and frame 0.
 * destroy releases the images, after which only solid blocks still draw.
 */
package engineBase.res;

import engineBase.graphics.Graphics;
import engineBase.graphics.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 精灵信息：图片、动画序列与帧。
 * 数据：byte 调色板数, byte 每套图片数, 各图片(int 长度 + png)；short 帧间隔(毫秒)；
 * byte 序列数，各序列：short baseX, short baseY, short 宽, short 高, byte 帧数，
 * 各帧：byte 块数，各块：byte 图片号，图片号>=0 时 short sx, sy, sw, sh, dx, dy, byte 翻转；
 * 图片号<0 时为纯色块 int 颜色, short dx, dy, w, h。
 * 块坐标(dx,dy)相对精灵的基准点。
 */
public class SpriteInfo extends Res {

	/** 各序列的帧，每帧为 int[][] 块：{图片号, sx或颜色, sy, sw, sh, dx, dy, 翻转} */
	public Vector frames = new Vector();

	/** 帧间隔（毫秒） */
	public int delay;

	public Image[] images;
	public int clutCount;
	public int imgCount;

	public short[] baseX, baseY;
	public short[] widths, heights;

	@Override
	public void load(DataInputStream dis) throws IOException {
		clutCount = dis.readByte();
		imgCount = dis.readByte();
		// Images are stored palette by palette at index clut*imgCount+image: with 2 palettes of 3
		// images, image 2 of palette 1 is slot 5.
		images = new Image[clutCount * imgCount];
		for (int i = 0; i < images.length; i++) {
			byte[] png = new byte[dis.readInt()];
			dis.readFully(png);
			images[i] = Image.createImage(new ByteArrayInputStream(png));
		}
		delay = dis.readShort();
		int seriesCount = dis.readByte();
		baseX = new short[seriesCount];
		baseY = new short[seriesCount];
		widths = new short[seriesCount];
		heights = new short[seriesCount];
		for (int s = 0; s < seriesCount; s++) {
			baseX[s] = dis.readShort();
			baseY[s] = dis.readShort();
			widths[s] = dis.readShort();
			heights[s] = dis.readShort();
			int frameCount = dis.readByte();
			Vector series = new Vector();
			for (int f = 0; f < frameCount; f++) {
				int[][] modules = new int[dis.readByte()][8];
				for (int m = 0; m < modules.length; m++) {
					int[] md = modules[m];
					// The signed image byte selects the block kind; for solid blocks the colour
					// goes to md[1] and the size to md[3], md[4], the same slots image blocks use
					// for width and height.
					md[0] = dis.readByte();
					if (md[0] >= 0) {
						for (int k = 1; k <= 6; k++)
							md[k] = dis.readShort();
						md[7] = dis.readByte();
					} else {
						md[1] = dis.readInt();
						md[5] = dis.readShort();
						md[6] = dis.readShort();
						md[3] = dis.readShort();
						md[4] = dis.readShort();
					}
				}
				series.addElement(modules);
			}
			frames.addElement(series);
		}
	}

	@Override
	public void destroy() {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null)
					images[i].recyle();
			}
			images = null;
		}
	}

	public short getBaseX_series(int series) {
		return baseX[series];
	}

	public short getBaseY_series(int series) {
		return baseY[series];
	}

	public int getWidth(int series) {
		return widths[series];
	}

	public int getHeight(int series) {
		return heights[series];
	}

	@Override
	public void draw(Graphics g, int x, int y, int flip) {
		// Draws series 0, frame 0 with the default palette, passing flip on.
		drawEx(g, x, y, (byte) -1, 0, 0, flip);
	}

	@Override
	public void drawEx(Graphics g, int x, int y, int rx, int ry, int rw, int rh) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// The clip is narrowed to the target rectangle and restored after drawing; the sprite is
		// shifted so region point (rx,ry) lands on (x,y), with the series-0 base point added to
		// find where the base point falls.
		g.setClip(x, y, rw, rh);
		drawEx(g, x - rx + baseX[0], y - ry + baseY[0], (byte) -1, 0, 0, 0);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * 绘制一帧
	 * 
	 * @param x,y
	 *            基准点位置
	 * @param colorIndex
	 *            调色板索引，<0 为默认
	 * @param flip
	 *            翻转：bit1 水平镜像，bit0 垂直镜像（同 Graphics.TRANS_*）
	 */
	public void drawEx(Graphics g, int x, int y, byte colorIndex, int series, int frame, int flip) {
		if (series < 0 || series >= frames.size())
			return;
		Vector seri = (Vector) frames.elementAt(series);
		if (frame < 0 || frame >= seri.size())
			return;
		int[][] modules = (int[][]) seri.elementAt(frame);
		// A negative or out-of-range palette index falls back to palette 0.
		int clut = (colorIndex < 0 || colorIndex >= clutCount) ? 0 : colorIndex;
		for (int i = 0; i < modules.length; i++) {
			int[] md = modules[i];
			int w = md[3], h = md[4];
			// A flip mirrors a block about the base point: a block at dx 5 with width 10 spans
			// 5..15, and when mirrored it spans -15..-5.
			int dx = (flip & 2) != 0 ? -md[5] - w : md[5];
			int dy = (flip & 1) != 0 ? -md[6] - h : md[6];
			if (md[0] < 0) {
				g.setColor(md[1]);
				g.fillRect(x + dx, y + dy, w, h);
			} else if (images != null && md[0] < imgCount) {
				Image img = images[clut * imgCount + md[0]];
				// The block's own transform is XORed with the low two flip bits, so flipping an
				// already mirrored block draws it unmirrored.
				if (img != null)
					g.drawRegion(img, md[1], md[2], w, h, md[7] ^ (flip & 3), x + dx, y + dy,
							Graphics.TOP | Graphics.LEFT);
			}
		}
	}

}
