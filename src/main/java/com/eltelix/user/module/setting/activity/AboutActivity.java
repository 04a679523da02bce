/*
 * About screen: it shows the local version name and opens the feedback and contact screens.
 * Tapping the update row disables it, starts a PackageUpgradeManager info download and shows a
 * loading dialog. A non-negative result is moved to the UI thread, closes the loading dialog and
 * opens a dialog chosen by the result code. Every dialog exit goes through mHandler, which makes
 * the row clickable again; for a newer version the left button also passes the APK URL to
 * mHandler, which starts the download.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.packageManager.PackageUpgradeManager;
import com.eltelix.user.R;
import com.eltelix.user.bean.UpdateInfo;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.NetworkManager;

/**
 * 
 * @Description: "关于我们" 界面
 * @File: AboutActivity.java
 *
 */
public class AboutActivity extends Activity implements android.view.View.OnClickListener {

	RelativeLayout feed_back,rl_versin_update,rl_contact;
	ImageView return_finish;
	TextView tv_version_about;
	TextView title;
	
	/**
	 * Message codes for mHandler: both make the update row clickable again, and DOWNLOAD_APK also
	 * starts the APK download.
	 */
	private final int UPDATE_LAYOUT_CLICKABLE = 1;
	private final int DOWNLOAD_APK = 2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
	}

	public void initViews(){
		title=(TextView) findViewById(R.id.title);
		title.setText("关于我们");
		return_finish = (ImageView) findViewById(R.id.return_finish);
		return_finish.setOnClickListener(this);
		feed_back = (RelativeLayout) findViewById(R.id.rl_suggest);
		feed_back.setOnClickListener(this);
		
		tv_version_about = (TextView) findViewById(R.id.tv_version_about);
		
		PackageUpgradeManager manager = new PackageUpgradeManager();
		String versionName = manager.getLocalVersionName();
		// A null version name shows a fixed placeholder label instead.
		if (versionName != null) {
			tv_version_about.setText(versionName);
		} else {
			tv_version_about.setText("版本号");
		}
		
		rl_versin_update = (RelativeLayout) findViewById(R.id.rl_versin_update);
		rl_versin_update.setOnClickListener(this);
		
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		rl_contact.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_versin_update:
			// 检测版本，提示更新
			rl_versin_update.setClickable(false);
			PackageUpgradeManager manager = new PackageUpgradeManager();
			manager.setListener( new PackageUpgradeManager.OnUpgradeListener() {
				
				@Override
				public void onProcess(final int result, final UpdateInfo info) {
					// Only results of 0 or more reach the UI; a negative result changes nothing
					// from here.
					if (result >= 0) {
						// Moved to the main thread with runOnUiThread so the dialogs are touched
						// on the UI thread whichever thread calls onProcess.
						runOnUiThread(new Runnable() {
							public void run() {
								DialogUtils.closeLoadingDialog();
								// A dialog cannot be attached to the window of a finishing
								// activity, so the result is dropped in that case.
								if (AboutActivity.this.isFinishing()) {
									return;
								}
								AboutActivity.this.showVersiondialog(result, info);
							}
						});
					}
				}
			});
			manager.downloadInfoFileFromServer(true);
			DialogUtils.showLoadingDialog("", this);
			break;
		case R.id.rl_suggest:
			Intent intent = new Intent(AboutActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_contact:
			startActivity(new Intent(this, ContactActivity.class));
			break;
		case R.id.return_finish:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Result 1 means already up to date, 0 means the check failed, and 2 means a newer version
	 * exists; any other value leaves title null and the buttons as the layout defines them.
	 */
	private void showVersiondialog(final int result, final UpdateInfo info) {
		NetworkManager mNetworkManager = NetworkManager.getInstance();
		String title = null;
		if (result == 1) {
			title = "已是最新版本";
		} else if (result == 0) {
			title = "校验版本失败";
		} else if (result == 2) {
			title = "有新版本，是否更新？";
		}
		final AlertDialog dlg = new AlertDialog.Builder(AboutActivity.this).create();
		// The dialog is shown first, and only then is its window resized and given the custom
		// layout, whose views are looked up from the window.
		dlg.show();
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHandler.sendEmptyMessage(UPDATE_LAYOUT_CLICKABLE);
			}
		});
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(
				R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(
				R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		TextView input_dialog_title = (TextView) window
				.findViewById(R.id.input_dialog_title);
		input_dialog_title.setText("检查版本更新");// 标题
		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		Button buttonok = (Button) window.findViewById(R.id.ok_button);
		TextView version_update = (TextView) window
				.findViewById(R.id.version_update);
		version_update.setVisibility(View.VISIBLE);
		// Results 0 and 1 show only the single OK button; result 2 keeps the left and right
		// buttons and relabels them.
		switch (result) {
		case 1:
		case 0:
			version_update.setText(title);
			buttonleft.setVisibility(View.GONE);
			buttonright.setVisibility(View.GONE);
			buttonok.setVisibility(View.VISIBLE);
			break;
		case 2: {
			int getNetworkType = mNetworkManager.GetNetworkType();
			String newVersionInfo = "";
			boolean ifInfoNotNull = info != null;
			// The new version name is the second space-separated word of info's version name, e.g.
			// "V 2.1" gives "2.1".
			boolean ifVersionNameNotNull = ifInfoNotNull
					& !TextUtils.isEmpty(info.getVersionName());
			String newVersionName = ifVersionNameNotNull ? info
					.getVersionName().split(" ")[1] : "";
			// Network type 0 gives the mobile-data wording and 1 the WiFi wording; any other type
			// leaves version_update without message text.
			switch (getNetworkType) {
			case 0:
				if (!TextUtils.isEmpty(newVersionName)) {
					newVersionInfo = "发现新版本"
							+ (TextUtils.isEmpty(newVersionName) ? "" : ":"
									+ newVersionName) + ",当前网络环境为2G/3G/4G,是否下载?";
					version_update.setText(newVersionInfo);
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(newVersionName)) {
					newVersionInfo = "发现新版本"
							+ (TextUtils.isEmpty(newVersionName) ? "" : ":"
									+ newVersionName) + ",当前网络环境为WIFI,是否下载?";
					version_update.setText(newVersionInfo);
				}
				break;
			default:
				break;
			}
			buttonleft.setText("立即更新");
			buttonright.setText("稍候再说");
			break;
		}
		}
		buttonleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only result 2 asks for the download, passing info's URL in the Bundle under
				// "path"; the dialog is dismissed on every path.
				if (result == 2) {
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_APK;
					Bundle data = new Bundle();
					data.putString("path", info.getUrl());
					msg.setData(data);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(UPDATE_LAYOUT_CLICKABLE);
				}
				dlg.dismiss();
			}
		});
		buttonright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(UPDATE_LAYOUT_CLICKABLE);
				dlg.dismiss();
			}
		});
		buttonok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(UPDATE_LAYOUT_CLICKABLE);
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Built during activity construction on the main thread, so its messages are handled on the UI
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LAYOUT_CLICKABLE:
				rl_versin_update.setClickable(true);
				break;
			case DOWNLOAD_APK:
				rl_versin_update.setClickable(true);

				String path = msg.getData().getString("path");
				PackageUpgradeManager manager = new PackageUpgradeManager();
				// The info file path comes from the APK URL by replacing each ".apk" with ".txt",
				// e.g. ".../app.apk" becomes ".../app.txt".
				String info_path = path.replace(".apk", ".txt");
				manager.downloadApkFile(AboutActivity.this,
						FilePathConstant.download_upgrade, path, info_path);
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Closes the loading dialog in case an update check is still pending when the activity is
		// destroyed.
		DialogUtils.closeLoadingDialog();
		super.onDestroy();
	}
}
