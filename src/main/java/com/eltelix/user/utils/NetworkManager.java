/*
 * Reads the active network from the system connectivity service, through the application-wide
 * context, to tell whether a connection is up and whether it is Wi-Fi or mobile. One lazily
 * created instance serves all callers. It keeps no state, so each call asks the system afresh.
 */
package com.eltelix.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltelix.user.ECApplication;

/**
 * Current network state of the application context.
 */
public class NetworkManager {

	private static NetworkManager instance;

	public static synchronized NetworkManager getInstance() {
		// Synchronized so that concurrent first calls create only one instance.
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	private NetworkInfo getActiveInfo() {
		ConnectivityManager cm = (ConnectivityManager) ECApplication.app_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.isConnected();
	}

	/**
	 * -1 no connection, 0 mobile, 1 Wi-Fi.
	 */
	public int GetNetworkType() {
		NetworkInfo info = getActiveInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		// A connected network of any other type also reports -1, the same as no connection.
		return -1;
	}
}
