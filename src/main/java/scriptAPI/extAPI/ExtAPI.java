package scriptAPI.extAPI;

import engineBase.graphics.Font;

/**
 * 渠道扩展接口的公共部分
 */
public class ExtAPI {

	/** 扩展界面绘制文字所用的字体，启动时由 CanvasNM 设为系统字体 */
	public static Font font;

	public static void setFont(Font f) {
		font = f;
	}
}
