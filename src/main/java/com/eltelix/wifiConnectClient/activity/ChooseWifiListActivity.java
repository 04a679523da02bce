/*
 * Lists Wi-Fi networks and sends the SSID and password the user picks, as JSON, to the current
 * Wi-Fi gateway through a SocThread. On create it shows a loading dialog, registers for
 * scan-result broadcasts and parses an "apInfo" extra into an AP SSID and password. The first scan
 * result joins that AP and fills the list. Tapping a row opens a password dialog whose left button
 * starts the send. Outcomes come in through SendSucess and SendFail, and every dialog, toast and
 * finish runs through mHandler messages; the static activity field exposes the latest instance to
 * other code.
 */
package com.eltelix.wifiConnectClient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.module.fastadd.ScanQCodeActivity;
import com.eltelix.user.module.fastadd.SendPwdSucessActivity;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.wifiConnectClient.wifiClient.Configure;
import com.eltelix.wifiConnectClient.wifiClient.SocThread;
import com.eltelix.wifiConnectClient.wifiClient.WifiAdmin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseWifiListActivity extends Activity {
	private final String TAG = ChooseWifiListActivity.class.getName();

	String send_ssid = null;
	String send_pwd = null;
	private String mAP_SSID = null;
	private String mAP_PWD = null;
	boolean isReceiver = false;

	ListView WifiInfosView;
	ImageView iv_return;
	private EditText et_password;
	List<String> listInfo;
	WifiAdapter wifiAdapter;

	/**
	 * Only the first scan-results broadcast is handled. It refreshes WifiAdmin's list, tries to
	 * join the AP parsed by initDatas, posts AP_CONNECT_FAIL if that returns false, and always
	 * posts RECEIVE_SCAN_RESULT. isReceiver then ignores later scans for the rest of this
	 * instance's life.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent
							.getAction())) {
				if(!isReceiver){
					Configure.unregisterReceiver(ECApplication.app_context);
					WifiAdmin.getInstance().setWifiList();
					boolean apConnect = WifiAdmin.getInstance().apConnect(mAP_SSID, mAP_PWD);
					if(!apConnect){
						// The retry in the handler calls apConnect once more and does not check
						// its result.
						mHandler.sendEmptyMessage(AP_CONNECT_FAIL);
					}
					mHandler.sendEmptyMessage(RECEIVE_SCAN_RESULT);
					isReceiver =true;
				}			
			}
		}
	};

	/**
	 * Message codes for mHandler. Public callers such as SendSucess and SendFail change the screen
	 * only by posting these codes.
	 */
	private final int RECEIVE_SCAN_RESULT = 1;
	private final int AP_CONNECT_FAIL = 2;
	private final int SHOW_WIFICONNECT_DIALOG = 3;
	private final int SHOW_LOADING_DIALOG = 4;
	private final int SEND_PWD_OK = 5;
	private final int SEND_PWD_FAIL = 6;
	private final int ACTIVITY_FINISH = 7;
	/**
	 * Set in onCreate to the newest instance and not cleared in onDestroy, so getInstance keeps
	 * returning the last created activity even after it finishes.
	 */
	private static ChooseWifiListActivity activity;

	public static ChooseWifiListActivity getInstance() {
		return activity;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RECEIVE_SCAN_RESULT:
				DialogUtils.closeLoadingDialog();
				listInfo = WifiAdmin.getInstance().getWifiList(true, "hoocamentong");
				if (listInfo != null && listInfo.size() > 0) {
					WifiInfosView.setVisibility(View.VISIBLE);
					// The adapter is built only while wifiAdapter is null, so it keeps the list
					// from its first fill. A null or empty list leaves the ListView as the layout
					// set it.
					if (wifiAdapter == null) {
						wifiAdapter = new WifiAdapter(ChooseWifiListActivity.this);
						wifiAdapter.setList(listInfo);
						WifiInfosView.setAdapter(wifiAdapter);					
					}
				} 
				break;
				
			case AP_CONNECT_FAIL:
				WifiAdmin.getInstance().apConnect(mAP_SSID, mAP_PWD);
				break;
			case SHOW_WIFICONNECT_DIALOG:
				showWifiConnectDialog();
				break;

			case SHOW_LOADING_DIALOG:
				DialogUtils.showLoadingDialog("", ChooseWifiListActivity.this);
				break;

			case SEND_PWD_OK:
				runOnUiThread(new Runnable() {
					@Override public void run() {
						Toast.makeText(ChooseWifiListActivity.this,
								"WiFi设置成功", Toast.LENGTH_SHORT).show();
					}
				});
				DialogUtils.closeLoadingDialog();
				// The success screen opens only when ScanQCodeActivity.instance is non-null.
				// Either way this activity finishes 100 ms later through ACTIVITY_FINISH.
				if (ScanQCodeActivity.instance != null) {
					Intent intent = new Intent(ChooseWifiListActivity.this,
							SendPwdSucessActivity.class);
					intent.putExtra("send_ssid", send_ssid);
					startActivity(intent);
				}
				sendEmptyMessageDelayed(ACTIVITY_FINISH, 100);
				break;

			case SEND_PWD_FAIL:
				DialogUtils.closeLoadingDialog();
				showWifiConnecFailedtDialog();
				break;

			case ACTIVITY_FINISH:
				// Finishes the instance that owns this handler.
				ChooseWifiListActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.wifi_connect_client_choose);
		// The loading dialog stays up until the first RECEIVE_SCAN_RESULT closes it, or until
		// onDestroy.
		DialogUtils.showLoadingDialog("", this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// The receiver only posts handler messages, and those run on this thread after onCreate
		// returns, so WifiInfosView and the AP fields are set before any message that uses them.
		registerReceiver(receiver, filter);

		initDatas();

		WifiInfosView = (ListView) findViewById(R.id.listview);
		/* 去掉ListView之间的分隔线 */
		WifiInfosView.setDivider(null);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WifiInfosView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listInfo directly because it is the same list the adapter
				// was given.
				send_ssid = listInfo.get(position);
				mHandler.sendEmptyMessage(SHOW_WIFICONNECT_DIALOG);
			}
		});
	}

	public void initDatas() {
		String stringExtra = getIntent().getStringExtra("apInfo");
		// apInfo must have the form "ssid@password". Any other number of parts, for example a
		// password containing '@', or no apInfo at all, leaves both AP fields null.
		if (stringExtra == null) {
			return;
		}
		String[] split = stringExtra.split("@");
		if (split.length == 2) {
			mAP_SSID = split[0];
			mAP_PWD = split[1];
		}
	}

	/**
	 * 点击WiFi出现的dialog
	 */
	public void showWifiConnectDialog() {
		// The dialog must be shown before its window is resized and given a custom view. Clearing
		// FLAG_ALT_FOCUSABLE_IM lets the password EditText in define_dialog bring up the keyboard.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		((TextView) window.findViewById(R.id.input_dialog_title)).setText("连接WiFi");
		/* 显示WiFi连接对话框 */
		LinearLayout ll_wifi_connect_dialog = ((LinearLayout) window.findViewById(R.id.wifi_connect_dialog));
		ll_wifi_connect_dialog.setVisibility(View.VISIBLE);

		TextView tv_ssid = (TextView) window.findViewById(R.id.tv_ssid);

		/* 设置当前连接的网络名 */
		tv_ssid.setText("连接网络：" + send_ssid);
		/* WiFi密码编辑框 */
		et_password = (EditText) window.findViewById(R.id.et_wifi_password);
		/* 禁用键盘的回车键 */
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for Enter key events consumes them, so Enter does nothing in the
				// password box. Other editor actions return false and fall through.
				return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
			}
		});
		/* dialog左边按钮 */
		Button buttonleft = ((Button) window.findViewById(R.id.leftbutton));
		/* dialog右边按钮 */
		Button buttonright = ((Button) window.findViewById(R.id.rightbutton));

		/* 发送数据到SOC */
		buttonleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				send_pwd = et_password.getText().toString();
				Log.d(TAG, "ssid=" + send_ssid);
				JSONObject json = new JSONObject();
				{
					try {
						json.put(Configure.SEND_SSID, send_ssid);
						json.put(Configure.SEND_PASSWORD, send_pwd);
					} catch (JSONException e) {
						e.printStackTrace();
						json = null;
					}
				}
				// The target is whatever gateway the current Wi-Fi link reports. The activity
				// learns the outcome only when SendSucess or SendFail is called later.
				String gateway = WifiAdmin.getInstance().getWifiGateWay();
				Log.d(TAG, "gateway: " + gateway);
				Thread t = new SocThread(gateway, json.toString());
				t.start();
				// isSend must be set before any failure arrives, because
				// showWifiConnecFailedtDialog shows nothing while it is false.
				isSend = true;
				mHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
				dlg.dismiss();
			}
		});
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	private boolean isSend = false;

	/**
	 * WiFi密码发送失败的dialog
	 */

	public void showWifiConnecFailedtDialog() {
		// A SEND_PWD_FAIL that comes before any send in this instance only closes the loading
		// dialog. onDestroy resets the flag.
		if (isSend) {
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			Window window = dlg.getWindow();
			int temp_width = (int) getResources().getDimension(R.dimen.dialog_windows_default_width);
			int temp_height = (int) getResources().getDimension(R.dimen.dialog_windows_default_height);
			window.setLayout(temp_width, temp_height);
			window.setContentView(R.layout.define_dialog);
			((TextView) window.findViewById(R.id.input_dialog_title)).setText("提示");
			/* 显示密码发送失败的提示 */
			TextView tv_wifi_pwd_send_fail = ((TextView) window.findViewById(R.id.wifi_pwd_send_fail));
			tv_wifi_pwd_send_fail.setVisibility(View.VISIBLE);
			/* dialog左边按钮 */
			Button buttonleft = ((Button) window.findViewById(R.id.leftbutton));
			/* dialog右边按钮 */
			Button buttonright = ((Button) window.findViewById(R.id.rightbutton));
			buttonleft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left button leaves the screen through the handler. The right button only
					// closes the prompt, so the user can pick a network and try again.
					mHandler.sendEmptyMessage(ACTIVITY_FINISH);
					dlg.dismiss();
				}
			});
			buttonright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}
	}

	public void SendFail() {
		mHandler.sendEmptyMessage(SEND_PWD_FAIL);
	}

	public void SendSucess() {
		// Success is acted on 4000 ms after this call, which delays the toast, the success screen
		// and the finish by that much.
		mHandler.sendEmptyMessageDelayed(SEND_PWD_OK, 4000);
	}

	@Override
	protected void onDestroy() {
		isSend = false;
		// Closes any loading dialog still open and unregisters the receiver registered in
		// onCreate. Without that pairing, Android reports the receiver as leaked when the activity
		// is destroyed.
		DialogUtils.closeLoadingDialog();
		unregisterReceiver(receiver);
		super.onDestroy();
	}



	public void hideInput() {
		// Hides the keyboard if it is showing; if it is already hidden, nothing changes.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// et_password stays null until the password dialog has been built at least once.
		if (et_password != null) {
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0); // 隐藏键盘
		}
	}
}
