/*
 * Keeps the sprites of a map layer in several draw levels, each kept sorted by ascending Y. load()
 * reads packed references and calls flushBaseAct(), which uses sort() to turn them into a
 * Y-ordered base list. That base list reuses matching Sprites from the previous base list, or
 * holds raw short[] references while their resource is not yet loaded. resetLayer() copies the
 * base list into the level baseLevel, and addToLayer() inserts extra sprites into any level. run()
 * animates sprites and turns raw references into Sprites once possible, and draw() paints the
 * visible ones. Each level's act Vector and flip Vector stay parallel by index.
 */
package engineBase.res;

import engineBase.gameUnit.Sprite;
import engineBase.graphics.Graphics;
import engineBase.util.GameboxAPI;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 游戏动作层，可自定义层次并按Y坐标排序
 */
public class ActLayer extends SurfaceLayer {

	/**
	 * Levels 0 to LEVELMAX-1 exist; addToLayer() ignores higher ones, and draw() and run() only
	 * visit this range.
	 */
	public static final int LEVELMAX = 5;

	/** 层次状态 */
	public byte[] isLevelDraw = new byte[LEVELMAX];

	/** 基础层次码 */
	public int baseLevel;

	/** 所有的动作 */
	public Hashtable allActs = new Hashtable();

	/** 所有的动作翻转信息 */
	public Hashtable allFlips = new Hashtable();

	/** 可回收的动作 */
	public Vector baseActs = new Vector();

	/** 可回收的可回收动作-翻转信息 */
	public Vector baseFlips = new Vector();

	/**
	 * 按Y坐标将引用插入动作列表
	 * 
	 * @param acts
	 *            Vector
	 * @param flips
	 *            Vector
	 * @param r
	 *            short[]
	 */
	private void sort(Vector acts, Vector flips, short[] r) {
		// 资源尚未加载时保留原始引用数据，由run()稍后转换
		Object tmp = r;
		Sprite found = null;
		short id = r[0];
		short x = r[1];
		short y = r[2];
		// r[3] packs the series in the bits above the low three and the flip in those three bits:
		// series 2 with flip 1 is stored as 17, and 17>>>3&0x1f gives 2 while 17&0x7 gives 1.
		int curSeries = (r[3] >>> 3) & 0x1f;
		byte f = (byte) (r[3] & 0x7);

		// An old base Sprite is reused only if id, position, series and flip all match, so an
		// unchanged reference keeps its running animation.
		for (int k = 0; k < baseActs.size(); k++) {
			Object obj = baseActs.elementAt(k);
			byte bf = ((Byte) baseFlips.elementAt(k)).byteValue();
			Sprite ss = null;
			if (obj instanceof Sprite) {
				ss = (Sprite) obj;
				if ((ss.getSpriteInfo().id == id) && (ss.x == x)
						&& (ss.y == y) && (curSeries == ss.getCurSeries())
						&& (bf == f)) {
					found = ss;
					// Removing the match keeps it from being reused by a second identical
					// reference in the same rebuild.
					baseActs.removeElementAt(k);
					baseFlips.removeElementAt(k);
					break;
				}
			}
		}

		if (found == null) {
			Res res = ResManager.getRes(id, false);
			if (res != null) {
				// A loaded resource that is not a SpriteInfo makes tmp null, so the reference is
				// dropped. A resource that is still null leaves tmp as the raw array.
				if (res instanceof SpriteInfo) {
					Sprite spr = new Sprite((SpriteInfo) res, x, y);
					spr.play(curSeries, -1);
					tmp = spr;
				} else {
					tmp = null;
				}
			}
		} else {
			tmp = found;
		}

		if (tmp == null)
			return;

		boolean isFind = false;

		for (int i = 0; i < acts.size(); i++) {
			Object act = acts.elementAt(i);
			int aimY = 0;
			if (act instanceof Sprite) {
				aimY = ((Sprite) act).y;
			} else {
				aimY = ((short[]) act)[2];
			}

			// The new entry goes before the first entry with a larger Y, so equal Y values keep
			// insertion order: with Ys [10, 20], Y 20 is appended after 20 and Y 15 lands at index
			// 1.
			if (aimY > y) {
				acts.insertElementAt(tmp, i);
				flips.insertElementAt(new Byte((byte) f), i);
				isFind = true;
				break;
			}
		}

		if (!isFind) {
			acts.addElement(tmp);
			flips.addElement(new Byte((byte) f));
		}

	}

	/**
	 * 追加动作
	 * 
	 * @param level
	 *            int
	 * @param act
	 *            Sprite
	 * @param flip
	 *            int
	 */
	public void addToLayer(int level, Sprite act, int flip) {

		// Only the upper bound is checked, so the caller must pass a level of zero or more.
		if (level >= LEVELMAX)
			return;

		Vector tmp;
		Vector tmpFlips;

		Integer levelKey = new Integer(level);
		// The act Vector and flip Vector of a level are always created and stored together, which
		// keeps their indexes parallel.
		if (allActs.containsKey(levelKey)) {
			tmp = (Vector) allActs.get(levelKey);
			tmpFlips = (Vector) allFlips.get(levelKey);
		} else {
			tmp = new Vector();
			tmpFlips = new Vector();
			allActs.put(levelKey, tmp);
			allFlips.put(levelKey, tmpFlips);
		}

		boolean isAdd = false;

		for (int i = 0; i < tmp.size(); i++) {
			Object obj = tmp.elementAt(i);
			int aimY = 0;
			if (obj instanceof Sprite) {
				aimY = ((Sprite) obj).y;
			} else {
				aimY = ((short[]) obj)[2];
			}

			if (aimY > act.y) {
				isAdd = true;
				tmp.insertElementAt(act, i);
				tmpFlips.insertElementAt(new Byte((byte) flip), i);
				break;
			}
		}

		if (!isAdd) {
			tmp.addElement(act);
			tmpFlips.addElement(new Byte((byte) flip));
		}
	}

	/**
	 * 绘制游戏动作层
	 * 
	 * @param g
	 *            Graphics
	 * @param rx
	 *            int
	 * @param ry
	 *            int
	 * @param rw
	 *            int
	 * @param rh
	 *            int
	 * @param isClampImageRect
	 *            boolean
	 */
	public void draw(Graphics g, int rx, int ry, int rw, int rh,
			boolean isClampImageRect) {

		int len = isLevelDraw.length;

		for (int k = 0; k < LEVELMAX; k++) {
			// A level whose isLevelDraw entry is 1 is skipped here and in run(), so
			// setLevelShowInfo(level, true) hides and freezes it.
			if ((k < len) && (isLevelDraw[k] == 1))
				continue;
			int level = k;
			Integer levelKey = new Integer(level);
			Vector actVt = null;
			if (allActs.containsKey(levelKey)) {
				actVt = (Vector) allActs.get(levelKey);
			} else
				continue;

			if (actVt != null) {
				for (int i = 0; i < actVt.size(); i++) {
					Object obj = actVt.elementAt(i);
					if (obj instanceof Sprite) {
						Sprite act = (Sprite) obj;

						int curSeries = act.getCurSeries();

						SpriteInfo si = act.getSpriteInfo();

						short baseX = si.getBaseX_series(curSeries);
						short baseY = si.getBaseY_series(curSeries);
						int w = si.getWidth(curSeries);
						int h = si.getHeight(curSeries);
						// The sprite's box starts at its position minus the current series' base
						// offset. It is drawn only when inField returns 2 or 4 for the view
						// rectangle.
						int rtn = GameboxAPI.inField(act.x - baseX, act.y
								- baseY, w, h, rx, ry, rw, rh);
						if (rtn == 2 || rtn == 4) {
							Vector afVt = (Vector) allFlips.get(levelKey);
							byte f = ((Byte) afVt.elementAt(i)).byteValue();
							act.draw(g, rx, ry, f);
						}
					}
				}
			}
		}
	}

	/**
	 * 重建基础动作列表
	 */
	public void flushBaseAct() {
		Vector tmp = new Vector();
		Vector tmpFlips = new Vector();
		// Without the cache, references come from refs, which is then released along with its side
		// arrays. With the cache, every entry of rectDatas is inserted instead.
		if (!isCache) {

			for (int i = 0; i < refs.length; i++) {
				short[] r = refs[i];
				sort(tmp, tmpFlips, r);
			}

			refRes = null;
			refs = null;
			colorIndex = null;
			sprs = null;
		} else {
			for (int k = 0; k < rectDatas.length; k++) {
				for (int i = 0; i < rectDatas[k].length; i++) {
					short[][] r = rectDatas[k][i];
					for (int j = 0; j < r.length; j++) {
						sort(tmp, tmpFlips, r[j]);
					}
				}
			}
		}
		baseActs = null;
		baseFlips = null;
		// The new list replaces the old one, so any old base Sprite that sort() did not reuse is
		// discarded.
		baseActs = tmp;
		baseFlips = tmpFlips;

	}

	/**
	 * 图层中动画信息
	 * 
	 * @return short[][][][]
	 */
	public short[][][][] getRectDatas() {
		return rectDatas;
	}

	/**
	 * 加载游戏动作层
	 * 
	 * @param dis
	 *            DataInputStream
	 * @throws IOException
	 */
	@Override
	public void load(DataInputStream dis) throws IOException {
		// The first two shorts of the record are read and discarded.
		dis.readShort();
		dis.readShort();

		short refLen = dis.readShort();

		refRes = new Res[refLen];

		refs = new short[refLen][4];

		colorIndex = new byte[refLen];
		sprs = new Sprite[refLen];
		for (int i = 0; i < refs.length; i++) {
			refs[i][0] = dis.readShort();
			colorIndex[i] = dis.readByte();
			refRes[i] = ResManager.getRes(refs[i][0], false);

			// The record holds, in order, the id short, a color byte, a series byte, the x and y
			// shorts, and a flip byte.
			byte series = dis.readByte();
			refs[i][1] = dis.readShort();
			refs[i][2] = dis.readShort();
			byte flip = dis.readByte();
			refs[i][3] = (short) ((series << 3) + flip);
		}

		// flushBaseAct() runs before isCache is read here, so the cache flag must already be set
		// before load() is called.
		flushBaseAct();

	}

	/**
	 * 恢复层
	 */
	public void resetLayer() {
		allActs.clear();
		allFlips.clear();
		Vector tmp = new Vector();
		Vector tmpFlips = new Vector();
		for (int i = 0; i < baseActs.size(); i++) {
			Object obj = baseActs.elementAt(i);
			// Raw references whose resource has since loaded are replaced in baseActs itself, so
			// later calls reuse those Sprites.
			if (!(obj instanceof Sprite)) {
				short[] r = (short[]) obj;
				Res res = ResManager.getRes(r[0], false);
				if (res != null && res instanceof SpriteInfo) {
					short x = r[1];
					short y = r[2];
					int curSeries = (r[3] >>> 3) & 0x1f;

					Sprite tmpSpr = new Sprite((SpriteInfo) res, x, y);
					tmpSpr.play(curSeries, -1);
					baseActs.setElementAt(tmpSpr, i);
				}
			}

			// The new Vectors hold the same Sprite objects as baseActs, so animation state is
			// shared with the base list.
			tmp.addElement(baseActs.elementAt(i));
			tmpFlips.addElement(baseFlips.elementAt(i));
		}
		// All other levels were cleared above, so after a reset only baseLevel holds acts.
		allActs.put(new Integer(baseLevel), tmp);
		allFlips.put(new Integer(baseLevel), tmpFlips);
	}

	/**
	 * 执行层
	 */
	public void run() {
		int len = isLevelDraw.length;

		for (int k = 0; k < LEVELMAX; k++) {
			if ((k < len) && (isLevelDraw[k] == 1))
				continue;
			int level = k;

			Integer levelKey = new Integer(level);
			Vector actVt = null;
			if (allActs.containsKey(levelKey)) {
				actVt = (Vector) allActs.get(levelKey);
			} else
				continue;

			if (actVt != null) {
				// Iterating backwards lets removeElementAt() drop an entry without shifting
				// entries that are still to be visited.
				for (int i = actVt.size() - 1; i >= 0; i--) {
					Object obj = actVt.elementAt(i);
					if (obj instanceof Sprite) {
						Sprite s = (Sprite) obj;

						s.run();
					} else {
						short[] r = (short[]) obj;
						short id = r[0];
						short x = r[1];
						short y = r[2];
						int curSeries = (r[3] >>> 3) & 0x1f;

						Res res = ResManager.getRes(id, false);
						// A raw reference whose resource is still null stays in place and is tried
						// again on the next run().
						if (res != null) {
							if (res instanceof SpriteInfo) {
								Sprite tmpSpr = new Sprite((SpriteInfo) res, x,
										y);
								tmpSpr.play(curSeries, -1);
								actVt.setElementAt(tmpSpr, i);
							} else {
								actVt.removeElementAt(i);
								((Vector) allFlips.get(levelKey))
										.removeElementAt(i);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 设置指定层次
	 */
	public void setBaseActLevel(int level) {
		baseLevel = level;
	}

	/**
	 * 设置层次是否显示
	 */
	public void setLevelShowInfo(int level, boolean isHide) {
		// Only the upper bound is checked, so a negative level throws an
		// ArrayIndexOutOfBoundsException.
		if (level < isLevelDraw.length)
			isLevelDraw[level] = (byte) (isHide ? 1 : 0);
	}

}
