package com.eltelix.packageManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.eltelix.tencentFileTrans.FileDownloadApi;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.user.ECApplication;
import com.eltelix.user.bean.UpdateInfo;
import com.eltelix.user.constant.FilePathConstant;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Checks the version info file on the file cloud against the installed version and downloads and
 * installs a newer apk. The check result goes to the listener on the main thread: 0 = check
 * failed, 1 = up to date, 2 = a newer version exists.
 */
public class PackageUpgradeManager {

	public static final String VERSION_INFO_URL = FileTransConstant.BASE_URL + "/eltelix/mobileapp/apk/version.json";
	private static final String VERSION_FILE = FilePathConstant.download_upgrade + "version.json";

	public interface OnUpgradeListener {
		void onProcess(int status, UpdateInfo info);
	}

	private OnUpgradeListener mListener;

	public void setListener(OnUpgradeListener listener) {
		mListener = listener;
	}

	public String getLocalVersionName() {
		PackageInfo info = getLocalPackageInfo();
		return info == null ? null : info.versionName;
	}

	/** Deletes the downloaded version info file, so the next check fetches it again. */
	public void resetVersionFile() {
		new File(VERSION_FILE).delete();
	}

	/** force false: a version info file downloaded earlier is used if present. */
	public void downloadInfoFileFromServer(boolean force) {
		if (!force && new File(VERSION_FILE).exists()) {
			new Thread() {
				@Override
				public void run() {
					check();
				}
			}.start();
			return;
		}
		FileDownloadApi api = new FileDownloadApi(ECApplication.app_context);
		api.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
			@Override
			public void onResult(int type, int code, String msg) {
				if (type == FileTransConstant.DOWNLOAD_OK) {
					check();
				} else {
					report(0, null);
				}
			}
		});
		api.doDownloadFile(VERSION_INFO_URL, FilePathConstant.download_upgrade);
	}

	/** Downloads the apk named in the downloaded version info file and installs it. */
	public void downloadApkFile(Context context, String dir) {
		UpdateInfo info = readInfo();
		if (info != null) {
			downloadApkFile(context, dir, info.getUrl(), null);
		}
	}

	/** Downloads the apk (and its info file, if given) into dir, then starts the installer. */
	public void downloadApkFile(Context context, String dir, String apkUrl, String infoUrl) {
		final Context appContext = context.getApplicationContext();
		if (infoUrl != null) {
			new FileDownloadApi(appContext).doDownloadFile(infoUrl, dir);
		}
		FileDownloadApi api = new FileDownloadApi(appContext);
		api.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
			@Override
			public void onResult(int type, int code, String msg) {
				if (type == FileTransConstant.DOWNLOAD_OK) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(msg)), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);
				}
			}
		});
		api.doDownloadFile(apkUrl, dir);
	}

	private void check() {
		UpdateInfo info = readInfo();
		PackageInfo local = getLocalPackageInfo();
		if (info == null || local == null) {
			report(0, info);
		} else {
			report(info.getVersionCode() > local.versionCode ? 2 : 1, info);
		}
	}

	private UpdateInfo readInfo() {
		try {
			Reader reader = new InputStreamReader(new FileInputStream(VERSION_FILE), "UTF-8");
			try {
				return new Gson().fromJson(reader, UpdateInfo.class);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private PackageInfo getLocalPackageInfo() {
		try {
			Context context = ECApplication.app_context;
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	private void report(final int status, final UpdateInfo info) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onProcess(status, info);
				}
			}
		});
	}
}
