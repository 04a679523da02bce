/*
 * The synchronized singleton registers one receiver per process for the "update_apk" action, and
 * each delivery asks a fresh PackageUpgradeManager to fetch the apk named in the stored version
 * file.
 */
package com.eltelix.processor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.eltelix.packageManager.PackageUpgradeManager;
import com.eltelix.user.constant.FilePathConstant;

/**
 * Downloads and installs the newer apk when the "update_apk" broadcast (sent by the idle-time
 * version check) arrives.
 */
public class UpdateApkProcess {

	private static UpdateApkProcess mInstance;

	public static synchronized UpdateApkProcess getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UpdateApkProcess(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Registered on the application context and never unregistered; without a readable version
	 * file a delivery does nothing.
	 */
	private UpdateApkProcess(final Context context) {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				new PackageUpgradeManager().downloadApkFile(context, FilePathConstant.download_upgrade);
			}
		}, new IntentFilter("update_apk"));
	}
}
