/*
 * Reports connectivity from the active network that ConnectivityManager returns, which is null
 * when there is none. Both public methods treat a null or disconnected network as no network.
 */
package com.quatevo.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态帮助类
 */
public class NetworkHelper {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 0 无网络，1 移动网络，2 WIFI
	 */
	public static int GetNetwork(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than wifi, mobile included, counts as 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
