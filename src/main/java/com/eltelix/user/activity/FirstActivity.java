/*
 * Launch screen that decides whether to go straight to MainFragmentActivity or first offer an
 * update. onCreate shows a login progress dialog when needed and registers the broadcast receiver.
 * It then asks PackageUpgradeManager for the server version info. A "newer version" result is
 * passed through mHandler to build the update dialog. Every other result, and DEBUG mode, opens
 * the main screen and finishes this one. delayUpdate holds a separate timer-driven check that runs
 * at a random moment the next morning, and a double back press exits the process.
 */
package com.eltelix.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.packageManager.PackageUpgradeManager;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.bean.UpdateInfo;
import com.eltelix.user.broadcast.AppBroadcastReceiver;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.NetworkManager;
import com.eltelix.user.utils.ToastUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends Activity {

	/**
	 * Time of the last back press; 0 means the first press always shows the hint.
	 */
	private long exitTime = 0;
	private static String mVersionName;
	private static final String Tag = FirstActivity.class.getSimpleName();
	NetworkManager mNetworkManager = NetworkManager.getInstance();
	private final int SHOW_UPDATE_DIALOG = 1;
	AppBroadcastReceiver internalReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		initAcountInfo();
		CheckNewRersion();

	}
	
    //空闲时间段进行application升级
	private long getNextUpdateTimeMs(){
		// Random offset between 9 and 11 hours, added to midnight of the next day.
		long delayRandomMs = (long)((Math.random()*2+9) * 60*60*1000);   //次日0点后随机延时9-11小时
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		int daysOfCurMonth = calendar.getActualMaximum(Calendar.DATE);
		// Rolls over to the next day by hand. For example, on 31 December the day equals the
		// month's maximum and the month is 11, so the target becomes 1 January of the next year;
		// on 14 March it becomes 15 March.
		if(curDay == daysOfCurMonth){
			if(curMonth == 11){
				curYear++;
				curMonth = 0;
			}else{
				curMonth++;
			}
			curDay = 1;
		}else{
			curDay++;
		}
		calendar.set(curYear, curMonth, curDay, 0, 0, 0);
		
		Log.i(Tag, "NextUpdateTimeMs = "+ (calendar.getTimeInMillis() + delayRandomMs));
		// Result example: midnight plus a 10.5-hour offset gives roughly 10:30 the next day.
		return calendar.getTimeInMillis() + delayRandomMs;
	}
	
	private void delayUpdate(){
		final Timer delayUpdateTimer = new Timer();
		// The delay is the target time minus now, so it is always about 9 to 35 hours.
		delayUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// One-shot: cancelling the Timer lets its background thread end after this run.
				delayUpdateTimer.cancel();
				final PackageUpgradeManager manager = new PackageUpgradeManager();
				manager.resetVersionFile();
				if(!ECApplication.DEBUG)
			   {	
				manager.setListener(new PackageUpgradeManager.OnUpgradeListener() {

					@Override
					public void onProcess(int status, UpdateInfo info) {
						switch (status) {
						case 1:
						case 0:
							if(status == 1)
							{
								if(ECApplication.DEBUG)
								ToastUtil.showMessage("已是最新版本");
							}else{
								if(status == 0)
								{
									if(ECApplication.DEBUG)
									ToastUtil.showMessage("校验版本失败");
								}
							}
							break;
						case 2:
							// Status 2 means a newer version; this sends a broadcast with the
							// action "update_apk" instead of showing a dialog here.
							Intent intent=new Intent("update_apk");
							sendBroadcast(intent);
						default:
							break;
						}
					}
				});
				manager.downloadInfoFileFromServer(false);
				
			   }
			}
		},getNextUpdateTimeMs() - System.currentTimeMillis());

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The bundle keys read here must match the ones written in CheckNewRersion.
			case SHOW_UPDATE_DIALOG:// 显示更新对话框
				Bundle bundle = msg.getData();
				String version = bundle.getString("versionName");
				String url = bundle.getString("apkurl");
				int updageversion = bundle.getInt("versionCode");

				ShowDownLoadTipsDialog(version,url,updageversion);

				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Both calls share one try block, so an exception from unregistering, for example when
			// no receiver was registered, also skips closing the dialog.
			unregisterReceiver(internalReceiver);
			DialogUtils.closeLoadingDialog();
		} catch (Exception e) {
		}
	}

	protected final void registerReceiver(String[] actions) {
		if (actions != null) {
			IntentFilter intentfilter = new IntentFilter();
			for (String s : actions) {
				intentfilter.addAction(s);
			}
			// One AppBroadcastReceiver instance is reused for every registration made by this
			// activity, so onDestroy can unregister it.
			if (internalReceiver == null) {
				internalReceiver = new AppBroadcastReceiver();
			}
			// A null actions array registers nothing, and internalReceiver then stays null.
			registerReceiver(internalReceiver, intentfilter);
		}
	}

	/**
	 * 未登录时显示登陆提示框，并注册广播接收
	 */
	private void initAcountInfo() {
		// The progress dialog appears only when the network is up, XMPP is missing or not
		// authenticated, and a current account id is stored; onDestroy closes it.
		if (mNetworkManager.isNetworkConnected()&&(EltelixAsmack.xmppConnection == null ||!EltelixAsmack.xmppConnection.isAuthenticated())) {
			if (!"".equals(CurrentAccountInfoSharePreferce.getCurrentEltelixId())) {
					DialogUtils.showLoadingDialog("正在登陆，请稍候", FirstActivity.this);
			}
		}
				// Registered in every case, whether or not the dialog was shown.
				registerReceiver(new String[] { "com.yuntongxun.Intent_Action_SDK_CONNECT",
						"com.eltelix.user.invalid_room_notify",
						"com.eltelix.user.rly_offline_notify",
						"com.eltelix.mentong.new_remote_remind" });

	}

	/**
	 * 判断application是否需要更新
	 */
	private void CheckNewRersion() {
		final PackageUpgradeManager manager = new PackageUpgradeManager();
		// Resets the version file before each check.
		manager.resetVersionFile();
		
		if(!ECApplication.DEBUG)
		{
			manager.setListener(new PackageUpgradeManager.OnUpgradeListener() {
				@Override
				public void onProcess(int status, UpdateInfo info) {
					switch (status) {
					case 1:
					case 0:
						if(status == 1)
						{
							if(ECApplication.DEBUG)
							ToastUtil.showMessage("已是最新版本");
						}else{
							if(status == 0)
							{
								if(ECApplication.DEBUG)
								ToastUtil.showMessage("校验版本失败");
							}
						}
						//已是最新版本或者校验版本失败，直接进入到主界面
						Intent intent = new Intent(FirstActivity.this,MainFragmentActivity.class);
				 		// Statuses 0 and 1 both lead here; the toasts only appear in DEBUG, which
				 		// this branch never reaches.
				 		FirstActivity.this.startActivity(intent);
				 		FirstActivity.this.finish();
						break;
					case 2:
						// The version details go through mHandler so the dialog is built in
						// handleMessage on the main thread that created the handler.
						Message msg = mHandler.obtainMessage();
						msg.what = SHOW_UPDATE_DIALOG;
						Bundle data = new Bundle();
						String versionName = info.getVersionName();
						String apkurl = info.getUrl();
						int versionCode = info.getVersionCode();
						data.putString("versionName", versionName);
						data.putString("apkurl", apkurl);
						data.putInt("versionCode", versionCode);
						msg.setData(data);
						mHandler.sendMessage(msg);
					default:
						break;
					}
				}
			});
			manager.downloadInfoFileFromServer(false);
			
		}else{
			// In DEBUG no version check runs and the main screen opens at once.
			Intent intent = new Intent(FirstActivity.this,MainFragmentActivity.class);
	 		FirstActivity.this.startActivity(intent);
			FirstActivity.this.finish();
		}
		
		

	}

	/**
	 * 显示更新对话框
	 */
	private void ShowDownLoadTipsDialog(String versionupdate, final String url,
			int returnversion) {
		
		NetworkManager mNetworkManager = NetworkManager.getInstance();
		
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window gets its size and content layout.
		dlg.show();

		// Clearing this flag lets the dialog window take focus from the input method.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		Window window = dlg.getWindow();

		// 设置对话框宽高
		int temp_width = (int)this.getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int)this.getResources().getDimension(R.dimen.dialog_windows_default_height);

		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		// Back cannot dismiss it, so the user must pick one of the two buttons.
		dlg.setCancelable(false);

		TextView input_dialog_title = (TextView) window.findViewById(R.id.input_dialog_title);

		//MOBILE:0  WIFI: 1
		int getNetworkType =  mNetworkManager.GetNetworkType();
		// Takes the second space-separated token, so versionupdate must contain a space; for "App
		// 2.1" this gives "2.1".
		String newVersionName = versionupdate.split(" ")[1];
		
		// Only 1 and 0 reveal a hint line; -1 and any other value leave both hidden.
		switch (getNetworkType) 
		{	
			case -1:
				break;
			case 1:
			{
				TextView NetWorkTypeWifi = (TextView) window.findViewById(R.id.network_type_wifi);
				NetWorkTypeWifi.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(newVersionName)) {
					NetWorkTypeWifi.setText("发现新版本:" + newVersionName
							+ ",当前网络环境为WIFI,是否下载?");
				}
			}
			break;
			
			case 0:
			{
				TextView NetWorkTypeMobile = (TextView) window.findViewById(R.id.network_type_mobile);
				NetWorkTypeMobile.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(newVersionName)) {
					NetWorkTypeMobile.setText("发现新版本:" + newVersionName
							+ ",当前网络环境为2G/3G/4G,是否下载?");
				}
			}
			break;
		}

		input_dialog_title.setText("版本更新");

		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonleft.setText("立即更新");
		buttonleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PackageUpgradeManager manager = new PackageUpgradeManager();
				// Starts the APK download to FilePathConstant.download_upgrade, then continues to
				// the main screen like the other button.
				manager.downloadApkFile(FirstActivity.this,FilePathConstant.download_upgrade);
				
				dlg.dismiss();
				Intent intent = new Intent(FirstActivity.this,MainFragmentActivity.class);
		 		FirstActivity.this.startActivity(intent);
		 		FirstActivity.this.finish();
			}
		});
		buttonright.setText("稍候再说");
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(FirstActivity.this,MainFragmentActivity.class);
		 		FirstActivity.this.startActivity(intent);
		 		FirstActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Returning false after exit() keeps the default back handling from also finishing the
			// activity.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void exit() {

		// Example: presses at t=5000 ms and t=6500 ms are 1500 ms apart, so the second one exits;
		// a press more than 2000 ms after the last only shows the hint and resets the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {

			ToastUtil.showMessage("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {

			this.finish();

			// Finishes this activity and then ends the whole process.
			System.exit(0);
		}
	}

}
