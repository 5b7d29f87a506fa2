package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGLocalMessage (not on any
 * public registry): a local notification's title, content and the activity it opens. Only the
 * members the game calls.
 */
public class XGLocalMessage {
	private String title = "";
	private String content = "";
	private String activity = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getActivity() {
		return activity;
	}
}
