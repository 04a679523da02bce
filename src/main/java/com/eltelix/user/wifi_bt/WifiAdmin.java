package com.eltelix.user.wifi_bt;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.eltelix.user.ECApplication;
import com.eltelix.user.constant.ApplicationContacts;

/**
 * Wi-Fi side of the LAN pairing: turns Wi-Fi on, scans and joins the device hotspot
 * (ApplicationContacts.SSID / PASSWORD).
 */
public class WifiAdmin {

	private final WifiManager mWifiManager = (WifiManager) ECApplication.app_context.getSystemService(Context.WIFI_SERVICE);

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	public int getRssi() {
		return mWifiManager.getConnectionInfo().getRssi();
	}

	/** Joins the hotspot if the last scan found it; true if the join was started. */
	public boolean getWifiListAndConnect() {
		for (ScanResult result : mWifiManager.getScanResults()) {
			if (ApplicationContacts.SSID.equals(result.SSID)) {
				return com.eltelix.wifiConnectClient.wifiClient.WifiAdmin.getInstance()
						.apConnect(ApplicationContacts.SSID, ApplicationContacts.PASSWORD);
			}
		}
		return false;
	}
}
