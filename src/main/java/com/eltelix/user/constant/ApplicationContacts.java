/*
 * Holds process-wide static settings (message handlers, XMPP domains and credentials, hotspot
 * details) and small helpers that read device services and the package name. getFilePath builds on
 * getPackageName. getUseState depends on ECApplication.app_context already being set.
 */
package com.eltelix.user.constant;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.eltelix.user.ECApplication;

public class ApplicationContacts {
	public static Handler mhandlerReceive;

	public static Handler mhandlerSend;
	//XMPP 域名
	public static String XMPP_DOMAIN_AUTO = "@auto.vendor.example";
	public static String XMPP_DOMAIN_USER = "@id.vendor.example";

	public static String XMPP_DEFAULT_PWD = "YOUR_XMPP_DEFAULT_PWD";
	/** 热点名称 */
	public static String SSID = "hipa2312";
	/**wifi密码 */
	public static String PASSWORD = "YOUR_WIFI_PASSWORD";
	/**局域网ip*/
	public static String IP = "192.168.43.1";
	public static String AES_SEED = "YOUR_AES_SEED";


	/**
	 * 蓝牙与wifi可用状态
	 * */
	public enum UseState {
		/**都不打开*/
		NO_ENABLE,
		/**只打开wifi*/
		ONLY_WIFI_ENABLE,
		/**都打开*/
		WIFI_BT_ENABLE
	}

	/**
	 * 获取蓝牙与wifi可用状态
	 * @return 可用状态
	 */
	public static UseState getUseState() {
		UseState useState = UseState.NO_ENABLE;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		WifiManager mWifiManager = (WifiManager) ECApplication.app_context
				.getSystemService(Context.WIFI_SERVICE);
		// Only the presence of each adapter is checked, not whether the radio is switched on. A
		// Bluetooth adapter without a Wi-Fi manager falls through to NO_ENABLE.
		if (mBluetoothAdapter != null && mWifiManager != null) {

			useState = UseState.WIFI_BT_ENABLE;
		} else if (mWifiManager != null) {
			useState = UseState.ONLY_WIFI_ENABLE;
		} else {
			useState = UseState.NO_ENABLE;
		}
		return useState;
	}

	public static String getPackageName(Context context) {
		String pacName = null;
		try {
			// Returns null when the package lookup throws NameNotFoundException.
			pacName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pacName;
	}

	private static String FILE_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath();

	/**
	 * Joins FILE_PATH, the package name and imageName with slashes. A null package name is
	 * appended as the text "null".
	 */
	public static String getFilePath(Context context, String imageName) {
		StringBuffer filePath = new StringBuffer();
		filePath.append(FILE_PATH);
		filePath.append("/");
		filePath.append(getPackageName(context));
		filePath.append("/");
		filePath.append(imageName);
		return filePath.toString();
	}
	/**
	 * 根据手机号码生成XMPP密码
	 * @param sn 手机
	 * @return 密码
	 */
	public static String getXmppPwd(String sn) {
		// Accepts only 9 to 11 characters; null or any other length returns null.
		if (sn == null || sn.length() > 11 || sn.length() < 9) {
			return null;
		}
		int p = 0;
		// Example "123456789": the character codes 49..57 sum to 477. Multiplied by '1' (49) this
		// is 23373, then by '2' (50) it is 1168650.
		for ( int i = 0; i < sn.length(); i++)
			p += (int) (sn.charAt(i));
		Log.d("", "" + p);
		p = p * (int) (sn.charAt(0));
		p = p * (int) (sn.charAt(1));
		Log.d("", "" + p);
		String p_str = "" + p;
		int s1 = 0;
		// The digit character codes of "1168650" sum to 363, outside 97..122, so each 0 becomes
		// "@", giving "116865@". A sum inside that range would replace each 0 with "@", that
		// letter and "!" instead.
		for ( int i = 0; i < p_str.length(); i++) {
			s1 += p_str.charAt(i);
		}
		String news = "@";
		if (s1 >= 97 && s1 <= 122) {
			news = "@" + (char) s1 + "!";
		}
		p_str = p_str.replaceAll("0", news);
		Log.d("", "" + p_str);
		return p_str;

	}
	//app种类
	public static enum AppType {
		MENLIGHT, OWNER , GUEST
	}
}
