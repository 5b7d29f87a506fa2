package com.tencent.android.tpush;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushManager (not on any
 * public registry). There is no XG push service here: local notifications are kept in a list
 * (what the SDK would show) and cleared on request. Only the members the game calls.
 */
public class XGPushManager {
	/** local notifications added and not yet cleared */
	public static final List<XGLocalMessage> localMessages = new ArrayList<XGLocalMessage>();

	public static synchronized long addLocalNotification(Context context, XGLocalMessage msg) {
		localMessages.add(msg);
		return localMessages.size();
	}

	public static synchronized void clearLocalNotifications(Context context) {
		localMessages.clear();
	}
}
