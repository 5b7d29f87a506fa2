/*
 * Base of loadable resources: getRes reads the leading type byte, builds the matching subclass and
 * lets its load() consume the rest of the stream. Subclasses also supply destroy and two draw
 * forms, a whole draw and a region draw.
 */
package engineBase.res;

import engineBase.graphics.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 资源基类。资源文件 <id>.dat 以一个类型字节开头，其后为该类型 load() 读取的数据
 */
public abstract class Res {

	public static final byte TYPE_SPRITE = 1;
	public static final byte TYPE_SURFACE = 2;
	public static final byte TYPE_ACT = 3;
	public static final byte TYPE_ATTR = 4;

	/** 资源编号 */
	public short id;

	/**
	 * 从流中读出一个资源；类型未知时返回null
	 */
	public static Res getRes(DataInputStream dis) throws IOException {
		Res res;
		switch (dis.readByte()) {
		case TYPE_SPRITE:
			res = new SpriteInfo();
			break;
		case TYPE_SURFACE:
			res = new SurfaceLayer();
			break;
		case TYPE_ACT:
			res = new ActLayer();
			break;
		case TYPE_ATTR:
			res = new AttrLayer();
			break;
		default:
			// An unknown type byte returns here, so load() is not called and the stream is left
			// just past that byte.
			return null;
		}
		res.load(dis);
		return res;
	}

	public abstract void load(DataInputStream dis) throws IOException;

	public abstract void destroy();

	/**
	 * 在(x,y)绘制资源
	 */
	public abstract void draw(Graphics g, int x, int y, int flip);

	/**
	 * 把资源中(rx,ry,rw,rh)区域绘制到(x,y)
	 */
	public abstract void drawEx(Graphics g, int x, int y, int rx, int ry, int rw, int rh);
}
