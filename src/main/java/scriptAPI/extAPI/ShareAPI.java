/*
 * Stores the icon, text and link of the latest share and resets its state to 0; no method here
 * sets the state to 1, and setShareState also resets it to 0.
 */
package scriptAPI.extAPI;

/**
 * 分享渠道。分享 SDK 不在本构建中：分享不会完成，状态保持 0（未分享）。
 */
public class ShareAPI {

	/** 0 未分享，1 分享成功 */
	public static int shareState = 0;
	public static String lastIcon, lastText, lastLink;

	public static void doShare(String icon, String text, String link) {
		lastIcon = icon;
		lastText = text;
		lastLink = link;
		shareState = 0;
	}

	public static int getShareState() {
		return shareState;
	}

	/** 分享奖励请求发出后复位 */
	public static void setShareState() {
		shareState = 0;
	}
}
