package com.eltelix.wifiConnectClient.wifiClient;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.eltelix.user.ECApplication;
import com.eltelix.user.broadcast.AppBroadcastReceiver;

/**
 * Wi-Fi scan helpers and the JSON keys of the credentials sent to the doorbell. The registered
 * receiver (AppBroadcastReceiver) refreshes WifiAdmin's list when scan results arrive.
 */
public class Configure {

	public static final String SEND_SSID = "ssid";
	public static final String SEND_PASSWORD = "password";

	private static AppBroadcastReceiver mScanReceiver;

	public static synchronized void registerReceiver(Context context) {
		if (mScanReceiver == null) {
			mScanReceiver = new AppBroadcastReceiver();
			context.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
	}

	public static synchronized void unregisterReceiver(Context context) {
		if (mScanReceiver != null) {
			context.unregisterReceiver(mScanReceiver);
			mScanReceiver = null;
		}
	}

	public static void startScanWifi() {
		WifiManager wifiManager = (WifiManager) ECApplication.app_context.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		wifiManager.startScan();
	}
}
