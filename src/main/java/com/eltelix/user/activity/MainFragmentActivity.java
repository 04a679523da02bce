/*
 * Main tabbed screen of the app: a footer bar of tabs switches between a dial fragment placed into
 * a container and four fragments declared in the layout, found by id and shown or hidden. In
 * onCreate, builds other than MENLIGHT first set up WifiBtService. If the user has not yet agreed
 * to network use, a consent dialog chosen by ApplicationContacts.getUseState() starts the service
 * on Allow. Otherwise Bluetooth is switched on when an adapter exists and the service starts at
 * once. The static mNotJiaju flag records whether the house tab is hidden, and exit() reads it so
 * the back key can rewind the house pager before the two-press exit.
 */
package com.eltelix.user.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.broadcast.AppBroadcastReceiver;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.module.dailing.Fragment1;
import com.eltelix.user.module.jiaju.fragment.HouseFragment;
import com.eltelix.user.module.record.Fragment2;
import com.eltelix.user.module.setting.activity.Fragment4;
import com.eltelix.user.module.shopping.Fragment3;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ScanResultUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.widget.MtSettingTemplateDialog;
import com.eltelix.user.wifi_bt.WifiBtService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.roster.Roster;

/**
 * MainFragmentActivity,fragment主页面
 */
public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener, MtSettingTemplateDialog.OKListener 
		{

	/**
	 * Log tag used by setUseNetState and dialogBt; the lifecycle logs use their own literal tag.
	 */
	private String TAG = "EltelixClient:MainActivity";
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
	 * the first press always fall outside the 2000 ms window.
	 */
	private long exitTime = 0L; // 退出计时,2秒内再次按返回键退出

	
	/**
	 * Action that registerReceiver adds to every filter it builds, next to the caller's own
	 * actions.
	 */
	public final static String FireWarningAction = "fire.warning.action" ;
	//控制中心、场景、家居
	ImageView menlight_normal,menlight_pressed;
	
	ImageView dial_normal, dial_pressed;
	ImageView voicemail_normal, voicemail_pressed;
	ImageView store_normal, store_pressed;
	ImageView personal_normal, personal_pressed;

	TextView tv_dial, tv_message, tv_merchant, tv_me, tv_menlight;

	int mCancelActivityState = 0;
	int wifi_signal_strength;
	ConnectionConfiguration config;
	Roster roster;

	/**
	 * Built only in onCreate's non-MENLIGHT branch; both consent dialogs reuse it, so they must
	 * only be shown after that branch has run.
	 */
	Intent intentServiceWifiBt;
	/**
	 * getDefaultAdapter() returns null on devices without Bluetooth; onCreate checks this before
	 * calling enable().
	 */
	private BluetoothAdapter mBluetoothAdapter;
	String string; 
	private boolean stopFlag = false;

	/**
	 * Created on first use in registerReceiver and reused on later calls; onDestroy unregisters
	 * it.
	 */
	AppBroadcastReceiver internalReceiver;
	//控制中心、场景、家居
	public static boolean mNotJiaju = false;
	/**
	 * Used only by switchFragment; onClick and the other methods fetch the support manager again
	 * themselves.
	 */
	FragmentManager fragmentManager = getSupportFragmentManager();
	String tag = "MainFragmentActivity";
	/**
	 * fragment1 is the instance that switchFragment puts into the main container for the dial tab
	 * and for the default non-MENLIGHT screen.
	 */
	Fragment1 fragment1 = Fragment1.getInstance();
	Fragment2 fragment2 = Fragment2.getInstance();
	Fragment3 fragment3 = Fragment3.getInstance();
	Fragment4 fragment4 = Fragment4.getInstance();
	//家居界面碎片
	HouseFragment houseFragment = HouseFragment.getInstance();
	public static final boolean DEVELOPER_MODE = true;

	/**
	 * finish() in setUseNetState does not return from this method, so initViews and
	 * showDefaultFragment still run when the activity is being closed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// MENLIGHT builds skip the Bluetooth/Wi-Fi service and the consent dialogs completely.
		if (ECApplication.gAppType != ApplicationContacts.AppType.MENLIGHT) {
			// 初始化蓝牙
			intentServiceWifiBt = new Intent(this, WifiBtService.class);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			// A false stored state means the user has not accepted network use yet. Both dialogs
			// save true on Allow, so later launches take the else branch.
			if (!ECApplication.app_Configure.getUseNetState()) {
				setUseNetState();			
			} else {
				if (mBluetoothAdapter!= null) {
					if (!mBluetoothAdapter.isEnabled()) {
						// enable() only asks the adapter to start, so the service may begin before
						// Bluetooth is actually on; isUseBT is true whenever an adapter exists.
						mBluetoothAdapter.enable();
					}
					intentServiceWifiBt.putExtra("isUseBT", true);
				} else {
					intentServiceWifiBt.putExtra("isUseBT", false);
				}
				startService(intentServiceWifiBt);
			}
	       
		}
		


		initViews();
		showDefaultFragment();

	}

	/**
	 * Picks the consent dialog from the use state: ONLY_WIFI_ENABLE asks for Wi-Fi only,
	 * WIFI_BT_ENABLE asks for Bluetooth and Wi-Fi, and any other state shows end_string and closes
	 * the activity.
	 */
	private void setUseNetState() {
		ApplicationContacts.UseState useState = ApplicationContacts.getUseState();
		Log.d(TAG, "useState: " + useState);
		switch (useState) {
		case ONLY_WIFI_ENABLE:
			
				dialogWifi();
			
			break;
		case WIFI_BT_ENABLE:
			dialogBt();
			break;

		default:
			Toast.makeText(this, R.string.end_string, Toast.LENGTH_SHORT).show();
			MainFragmentActivity.this.finish();
			break;
		}
		
	}
	/**
	 * Allow starts the service with isUseBT false and saves the consent. Reject shows end_string
	 * and finishes without saving, so the same dialog appears on the next launch.
	 */
	protected void dialogWifi() {
		new AlertDialog.Builder(MainFragmentActivity.this)
            .setMessage(getString(R.string.open_wifi_settings))
            .setTitle("提示")
            .setPositiveButton(getString(R.string.allow),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    intentServiceWifiBt.putExtra("isUseBT", false);
					startService(intentServiceWifiBt);
					ECApplication.app_Configure.setUseNetState(true);
                }
            })
            .setNegativeButton(getString(R.string.reject), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
					Toast.makeText(MainFragmentActivity.this, R.string.end_string, Toast.LENGTH_SHORT).show();
					MainFragmentActivity.this.finish();
                }
            })
            .create()
            .show();
		
	}

	/**
	 * Same consent flow as dialogWifi, except that Allow also tries to turn Bluetooth on before
	 * starting the service.
	 */
	private void dialogBt() {
		
		new AlertDialog.Builder(MainFragmentActivity.this)
        .setMessage(getString(R.string.open_bt_wifi_settings))
        .setTitle("提示")
        .setPositiveButton(getString(R.string.allow),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Set only from enable()'s return value when the adapter is off. For example,
                // adapter off and enable() returning true starts the service with isUseBT true.
                boolean isUseBT = false;
                if (mBluetoothAdapter.isEnabled()) {
					  
				} else {
					isUseBT = mBluetoothAdapter.enable();							
					Log.d(TAG, "isUseBT: " + isUseBT);
				}
                dialog.dismiss();
				intentServiceWifiBt.putExtra("isUseBT", isUseBT);
				startService(intentServiceWifiBt);
				ECApplication.app_Configure.setUseNetState(true);
            }
        })
        .setNegativeButton(getString(R.string.reject), new DialogInterface.OnClickListener() {
            // Rejecting leaves the stored state false and closes the activity, as in dialogWifi.
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
				Toast.makeText(MainFragmentActivity.this, R.string.end_string, Toast.LENGTH_SHORT).show();
				MainFragmentActivity.this.finish();
            }
        })
        .create()
        .show();
		
		
	}

	/**
	 * Every footer tab sends clicks to onClick. Exactly one of the dial tab (footer_message) and
	 * the menlight tab is visible: MENLIGHT shows menlight, every other build shows dial.
	 */
	private void initViews() {
		LinearLayout messageTv = (LinearLayout) findViewById(R.id.footer_message);
		LinearLayout friendTv = (LinearLayout) findViewById(R.id.footer_friend);
		LinearLayout feedTv = (LinearLayout) findViewById(R.id.footer_feed);
		LinearLayout myHomeTv = (LinearLayout) findViewById(R.id.footer_my_home);
		LinearLayout menlightTv = (LinearLayout) findViewById(R.id.footer_menlight);

		dial_pressed = (ImageView) findViewById(R.id.dial_pressed);
		dial_normal = (ImageView) findViewById(R.id.dial_normal);
		voicemail_normal = (ImageView) findViewById(R.id.voicemail_normal);
		voicemail_pressed = (ImageView) findViewById(R.id.voicemail_pressed);
		store_normal = (ImageView) findViewById(R.id.store_normal);
		store_pressed = (ImageView) findViewById(R.id.store_pressed);
		personal_normal = (ImageView) findViewById(R.id.personal_normal);
		personal_pressed = (ImageView) findViewById(R.id.personal_pressed);
		
		menlight_pressed = (ImageView) findViewById(R.id.menlight_pressed);
		menlight_normal = (ImageView) findViewById(R.id.menlight_normal);

		tv_dial = (TextView) findViewById(R.id.tv_dial);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		tv_me = (TextView) findViewById(R.id.tv_me);
		tv_menlight = (TextView) findViewById(R.id.tv_menlight);

		messageTv.setOnClickListener(this);
		friendTv.setOnClickListener(this);
		feedTv.setOnClickListener(this);
		myHomeTv.setOnClickListener(this);
		menlightTv.setOnClickListener(this);
		if (ECApplication.gAppType == ApplicationContacts.AppType.MENLIGHT) {
			messageTv.setVisibility(View.GONE);
			menlightTv.setVisibility(View.VISIBLE);
		} else{
			messageTv.setVisibility(View.VISIBLE);
			menlightTv.setVisibility(View.GONE);
			feedTv.setEnabled(true);
		}
	}

	/**
	 * The house fragment and fragment2 to fragment4 are looked up by id, so activity_main must
	 * declare them. MENLIGHT shows the house fragment and hides the rest in a single transaction;
	 * other builds put fragment1 into the container under the tag "Fragment1".
	 */
	private void showDefaultFragment() {
		if (ECApplication.gAppType == ApplicationContacts.AppType.MENLIGHT) {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction()
			.show(fm.findFragmentById(R.id.housefragment))
			.hide(fm.findFragmentById(R.id.fragment2))
			.hide(fm.findFragmentById(R.id.fragment3))
			.hide(fm.findFragmentById(R.id.fragment4)).commit();
			
		} else {
			switchFragment(R.id.fragment_container_MainActivity,
					fragment1, "Fragment1");
		}

	}

	
	/**
	 * Each tab case shows its own screen, makes its pressed icon visible and colours its label
	 * 0xFFFBAD3E; every other tab gets its normal icon and 0xFF696969.
	 */
	@Override
	public void onClick(View v) {
		// Resets the house fragment's shared pager position on every tab click, including clicks
		// that leave the house tab hidden.
		HouseFragment.mCurrentPagerPosition = 0;
		// 开启事务
		FragmentManager fm = getSupportFragmentManager();
		// This transaction is committed only in the friend, feed, my-home and menlight cases; the
		// message case uses switchFragment instead and leaves it uncommitted.
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		switch (v.getId()) {
		// 底部
		case R.id.footer_message:

			// Replaces whatever is in the container with fragment1 rather than toggling the layout
			// fragments, and it does not change mNotJiaju.
			switchFragment(R.id.fragment_container_MainActivity,
					fragment1, "Fragment1");
			dial_normal.setVisibility(View.GONE);
			dial_pressed.setVisibility(View.VISIBLE);
			voicemail_normal.setVisibility(View.VISIBLE);
			voicemail_pressed.setVisibility(View.GONE);
			store_normal.setVisibility(View.VISIBLE);
			store_pressed.setVisibility(View.GONE);
			personal_normal.setVisibility(View.VISIBLE);
			personal_pressed.setVisibility(View.GONE);
			tv_dial.setTextColor(0xFFFBAD3E);
			tv_message.setTextColor(0xFF696969);
			tv_merchant.setTextColor(0xFF696969);
			tv_me.setTextColor(0xFF696969);
			break;
			
		case R.id.footer_friend:
			// Marks the house tab as hidden so that exit() goes straight to the exit toast.
			mNotJiaju = true;
			fragmentTransaction.hide(fm.findFragmentById(R.id.housefragment))
			.show(fm.findFragmentById(R.id.fragment2))
			.hide(fm.findFragmentById(R.id.fragment3))
			.hide(fm.findFragmentById(R.id.fragment4)).commit();
			//家居
			if (ECApplication.gAppType == ApplicationContacts.AppType.MENLIGHT) {
				menlight_normal.setVisibility(View.VISIBLE);
				menlight_pressed.setVisibility(View.GONE);
				tv_menlight.setTextColor(0xFF696969);
			} else {
				dial_normal.setVisibility(View.VISIBLE);
				dial_pressed.setVisibility(View.GONE);
				tv_dial.setTextColor(0xFF696969);
			}
			
			voicemail_normal.setVisibility(View.GONE);
			voicemail_pressed.setVisibility(View.VISIBLE);
			store_normal.setVisibility(View.VISIBLE);
			store_pressed.setVisibility(View.GONE);
			personal_normal.setVisibility(View.VISIBLE);
			personal_pressed.setVisibility(View.GONE);
			tv_message.setTextColor(0xFFFBAD3E);
			tv_merchant.setTextColor(0xFF696969);
			tv_me.setTextColor(0xFF696969);
			break;

		case R.id.footer_feed:
			mNotJiaju = true;
			fragmentTransaction
			.hide(fm.findFragmentById(R.id.housefragment))
			.hide(fm.findFragmentById(R.id.fragment2))
			.show(fm.findFragmentById(R.id.fragment3))
			.hide(fm.findFragmentById(R.id.fragment4)).commit();
			//家居
			if (ECApplication.gAppType == ApplicationContacts.AppType.MENLIGHT) {
				menlight_normal.setVisibility(View.VISIBLE);
				menlight_pressed.setVisibility(View.GONE);
				tv_menlight.setTextColor(0xFF696969);
			} else {
				dial_normal.setVisibility(View.VISIBLE);
				dial_pressed.setVisibility(View.GONE);
				tv_dial.setTextColor(0xFF696969);
			}
			voicemail_normal.setVisibility(View.VISIBLE);
			voicemail_pressed.setVisibility(View.GONE);
			store_normal.setVisibility(View.GONE);
			store_pressed.setVisibility(View.VISIBLE);
			personal_normal.setVisibility(View.VISIBLE);
			personal_pressed.setVisibility(View.GONE);
			tv_message.setTextColor(0xFF696969);
			tv_merchant.setTextColor(0xFFFBAD3E);
			tv_me.setTextColor(0xFF696969);
			break;
		case R.id.footer_my_home:
			mNotJiaju = true;
			fragmentTransaction
			.hide(fm.findFragmentById(R.id.housefragment))
			.hide(fm.findFragmentById(R.id.fragment2))
			.hide(fm.findFragmentById(R.id.fragment3))
			.show(fm.findFragmentById(R.id.fragment4)).commit();
			if (ECApplication.gAppType == ApplicationContacts.AppType.MENLIGHT) {
				menlight_normal.setVisibility(View.VISIBLE);
				menlight_pressed.setVisibility(View.GONE);
				tv_menlight.setTextColor(0xFF696969);
			} else {
				dial_normal.setVisibility(View.VISIBLE);
				dial_pressed.setVisibility(View.GONE);
				tv_dial.setTextColor(0xFF696969);
			}
			voicemail_normal.setVisibility(View.VISIBLE);
			voicemail_pressed.setVisibility(View.GONE);
			store_normal.setVisibility(View.VISIBLE);
			store_pressed.setVisibility(View.GONE);
			personal_normal.setVisibility(View.GONE);
			personal_pressed.setVisibility(View.VISIBLE);
			tv_message.setTextColor(0xFF696969);
			tv_merchant.setTextColor(0xFF696969);
			tv_me.setTextColor(0xFFFBAD3E);

			break;
			//控制中心、场景、家居
case R.id.footer_menlight:
				
			// Marks the house tab as showing so that exit() first rewinds its pager.
			mNotJiaju = false;
			fragmentTransaction
			.show(fm.findFragmentById(R.id.housefragment))
			.hide(fm.findFragmentById(R.id.fragment2))
			.hide(fm.findFragmentById(R.id.fragment3))
			.hide(fm.findFragmentById(R.id.fragment4)).commit();
			menlight_normal.setVisibility(View.GONE);
			menlight_pressed.setVisibility(View.VISIBLE);
			voicemail_normal.setVisibility(View.VISIBLE);
			voicemail_pressed.setVisibility(View.GONE);
			store_normal.setVisibility(View.VISIBLE);
			store_pressed.setVisibility(View.GONE);
			personal_normal.setVisibility(View.VISIBLE);
			personal_pressed.setVisibility(View.GONE);
			tv_menlight.setTextColor(0xFFFBAD3E);
			tv_message.setTextColor(0xFF696969);
			tv_merchant.setTextColor(0xFF696969);
			tv_me.setTextColor(0xFF696969);
			break;

		default:
			break;

		}
	}

	/**
	 * replace() removes any fragment currently in the resID container before adding the given one
	 * under the tag.
	 */
	private void switchFragment(int resID, Fragment fragment, String tag) {
		fragmentManager.beginTransaction().replace(resID, fragment, tag)
				.commit();
	}

	/**
	 * 退出
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		System.exit(0);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("lxj", "MainFragmentActivity----------onDestroy()");
		// unregisterReceiver runs first, so if it throws (for example when registerReceiver was
		// never called), the exception is swallowed and closing the loading dialog is skipped too.
		try {
			unregisterReceiver(internalReceiver);
			DialogUtils.closeLoadingDialog();// 提示框
			
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		Log.i("lxj", "MainFragmentActivity----------onResume()");
		super.onResume();
		
	}

	/**
	 * A null array registers nothing. Otherwise it builds one filter from all given actions plus
	 * FireWarningAction and registers the shared receiver with it.
	 */
	protected final void registerReceiver(String[] actionArray) {
		if (actionArray != null) {
			IntentFilter intentfilter = new IntentFilter();
			for (String action : actionArray) {
				intentfilter.addAction(action);
			}
			intentfilter.addAction(FireWarningAction);
			if (internalReceiver == null)
				internalReceiver = new AppBroadcastReceiver();
			registerReceiver(internalReceiver, intentfilter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Looks fragment4 up from the layout; this local shadows the field obtained from
		// getInstance().
		Fragment4 fragment4 = (Fragment4) (getSupportFragmentManager()
				.findFragmentById(R.id.fragment4));
		// Only a successful result whose request code matches
		// fragment4's target request code is treated as a scan result.
		if (resultCode == RESULT_OK) {
			if(requestCode == fragment4.getTargetRequestCode())
			{
				ScanResultUtils scanResultUtils = new ScanResultUtils();
				// The result intent and this activity go to HandleScanResult; results with any
				// other code or status are dropped.
				scanResultUtils.HandleScanResult(data, this);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled entirely by exit() and returns false without calling super.
		// Every other key is passed to the default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000. A press at
	 * 11500 ms is 1500 ≤ 2000, so the process exits. A press at 13000 ms would show the toast
	 * again.
	 */
	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			// While the house tab is showing and its pager is past the first page, the press only
			// calls toFirst() and returns, without the toast and without updating exitTime.
			if(mNotJiaju == false)
			{
				HouseFragment houseFragment = (HouseFragment) getSupportFragmentManager().findFragmentById(R.id.housefragment);
				int currentItem = houseFragment.getCurrentItem();	
				if(currentItem!=0){
					houseFragment.toFirst();
					return;
				}
			}
			
			ToastUtil.showMessage("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
    }

	/**
	 * Forwards the clicked view to the house fragment found in the layout; the public View
	 * parameter matches the signature Android uses for layout onClick handlers.
	 */
	public void close(View view) {
		HouseFragment houseFragment = (HouseFragment) getSupportFragmentManager().findFragmentById(R.id.housefragment);
		houseFragment.close(view);
	}
	
	/**
	 * Callback from MtSettingTemplateDialog; the confirmation goes to the house fragment's
	 * MtSettingSwitchsTemplateOK().
	 */
	@Override
	public void OK() {
		HouseFragment houseFragment = (HouseFragment) getSupportFragmentManager().findFragmentById(R.id.housefragment);
		houseFragment.MtSettingSwitchsTemplateOK();
		
	}

}
