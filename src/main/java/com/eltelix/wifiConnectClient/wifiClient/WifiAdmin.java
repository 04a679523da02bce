package com.eltelix.wifiConnectClient.wifiClient;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.eltelix.user.ECApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan list, joining an access point and the DHCP gateway of the current Wi-Fi.
 */
public class WifiAdmin {

	private static WifiAdmin mInstance;

	private final WifiManager mWifiManager;
	private List<ScanResult> mWifiList = new ArrayList<ScanResult>();

	public static synchronized WifiAdmin getInstance() {
		if (mInstance == null) {
			mInstance = new WifiAdmin();
		}
		return mInstance;
	}

	private WifiAdmin() {
		mWifiManager = (WifiManager) ECApplication.app_context.getSystemService(Context.WIFI_SERVICE);
	}

	/** Keeps the latest scan results. */
	public void setWifiList() {
		List<ScanResult> list = mWifiManager.getScanResults();
		mWifiList = list != null ? list : new ArrayList<ScanResult>();
	}

	/** Distinct SSIDs of the kept scan results; exclude true drops those containing filter, false keeps only those. */
	public List<String> getWifiList(boolean exclude, String filter) {
		List<String> list = new ArrayList<String>();
		for (ScanResult result : mWifiList) {
			String ssid = result.SSID;
			if (!TextUtils.isEmpty(ssid) && !list.contains(ssid) && ssid.contains(filter) != exclude) {
				list.add(ssid);
			}
		}
		return list;
	}

	/** Joins the access point (WPA with pwd, open if pwd is empty). False if ssid is null or the join fails. */
	public boolean apConnect(String ssid, String pwd) {
		if (ssid == null) {
			return false;
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (TextUtils.isEmpty(pwd)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + pwd + "\"";
		}
		int netId = mWifiManager.addNetwork(config);
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	/** The DHCP gateway as a dotted address, e.g. "192.168.43.1". */
	public String getWifiGateWay() {
		int ip = mWifiManager.getDhcpInfo().gateway;
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
	}
}
