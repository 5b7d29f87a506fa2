/*
 * Holds engine-wide constants and settings: pointer state flags, key codes laid out as single bits
 * so several can be combined in one int mask, and mutable static screen, frame and font settings.
 */
package engineBase.main;

import engineBase.graphics.Font;

/**
 * 系统事件、系统参数设置
 */
public class SysDef {

	/*
	 * 系统事件码 各系统可根据其对应系统和平台进行相关定义
	 * 系统可根据该值进行相应的转换
	 */
	// 状态码及控制码
	public static final byte PointerNoAcion = 0;
	/**
	 * Pointer states after PointerNoAcion are distinct powers of two, so one byte can carry
	 * several at once.
	 */
	public static final byte PointerPressed = 1;
	public static final byte PointerDurative = 2;
	public static final byte PointerDurativePressed = 4;
	public static final byte PointerDragged = 8;
	public static final byte PointerRepeated = 16;
	public static final byte PointMoved = 32;

	// 方向控制码
	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 2;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 8;

	/**
	 * Diagonals are the OR of two directions, for example KEY_LU = KEY_UP | KEY_LEFT = 1 | 4 = 5
	 * and KEY_RD = KEY_DOWN | KEY_RIGHT = 2 | 8 = 10.
	 */
	public static final int KEY_LU = 5;
	public static final int KEY_LD = 6;
	public static final int KEY_RU = 9;
	public static final int KEY_RD = 10;

	/**
	 * Keypad codes start at 0x10, above the four direction bits, so digits and directions never
	 * overlap in a mask.
	 */
	public static final int KEY_NUM0 = 0x2000;
	public static final int KEY_NUM1 = 0x10;
	public static final int KEY_NUM2 = 0x20;
	public static final int KEY_NUM3 = 0x40;
	public static final int KEY_NUM4 = 0x80;
	public static final int KEY_NUM5 = 0x100;
	public static final int KEY_NUM6 = 0x200;
	public static final int KEY_NUM7 = 0x400;
	public static final int KEY_NUM8 = 0x800;
	public static final int KEY_NUM9 = 0x1000;

	public static final int KEY_STAR = 0x4000;
	public static final int KEY_POUND = 0x8000;

	public static final int KEY_FIRE = 0x10000;

	public static final int KEY_SOFTKEY1 = 0x20000;
	public static final int KEY_SOFTKEY2 = 0x40000;

	public static boolean IS_NUM_SOFTKEY = true;
	public static boolean IS_SHOW_DEBUG = false;

	public static boolean IS_SKIP_FRAME = false;

	public static int SCREEN_H = 320;
	public static int SCREEN_W = 240;

	public static int SCREEN_W_0 = 0;
	public static int SCREEN_H_0 = 0;
	public static int SCREEN_Y = 0;

	public static long FRAME_TIME = 30;

	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, 18);
}
