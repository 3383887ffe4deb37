/*
 * Reports whether a network is connected, using the Context given at construction.
 */
package com.quavemex.horticulture.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	private Context context;

	public NetWorkUtil(Context context) {
		this.context = context;
	}

	/** 当前是否有可用的网络连接 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
