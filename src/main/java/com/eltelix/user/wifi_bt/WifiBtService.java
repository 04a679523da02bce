/*
 * Background service that picks Bluetooth or Wi-Fi on each start command and launches the matching
 * socket worker. If Bluetooth reports enabled when it is checked, the service makes the adapter
 * discoverable, starts a BtScanServer and listens for adapter state changes. Otherwise it turns
 * Wi-Fi on and scans on a timer; when scan results arrive, the receiver stops the timer and asks
 * WifiAdmin to join a network. On success it starts a SocThread to ApplicationContacts.IP, and if
 * not it restarts the timer. onDestroy stops the timer and the running worker.
 */
package com.eltelix.user.wifi_bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.eltelix.user.ECApplication;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.utils.MyLog;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.TimerTask;

public class WifiBtService extends Service {
	private static final  String TAG = "EltelixClient:WifiBtService";
	private Thread cameraThread;
	
//wifi begin
	WifiAdmin wifiAdmin = null;
	BufferedReader in;
	PrintWriter out;
	Socket socket;
	/**
	 * Selects which worker startSocket creates.
	 */
	private boolean isUseBT = false;
	
	BluetoothAdapter mBluetoothAdapter= null;
	
	/**
	 * At most one worker is held at a time, because startSocket stops both kinds before creating a
	 * new one.
	 */
	SocThread socketThread;
	BtScanServer btsocketThread;
	private java.util.Timer mScanWifiTimer;
	private ScanWifiTimerTask mScanWifiTimerTask;
	/**
	 * Set once a scan has led to a successful Wi-Fi join, after which further scan results are
	 * ignored; startScanWifiTimer resets it.
	 */
	private boolean wifiScanEndFlag = false;
	
//wifi end
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The adapter is fetched once and reused across start commands; it is null on devices
		// without Bluetooth, which forces the Wi-Fi path.
		if(mBluetoothAdapter == null){
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); //获取系统蓝牙适配器
		}
		if(mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()){
			// enable() only requests the change; isEnabled is checked on the next step, and if it
			// still reports off the Wi-Fi path is taken.
			mBluetoothAdapter.enable();
		}
		
		if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
			isUseBT = true;
			MyLog.d(TAG, "use bt");
		}
		else{
			isUseBT = false;
			MyLog.d(TAG, "use wifi");
		}
	
		if(isUseBT != true){
			// The receiver is registered before the first scan is scheduled, and that scan runs
			// right away with no delay.
			registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));	
			wifiAdmin= ECApplication.app_Configure.getWifiAdmin();
			wifiAdmin.openWifi();
			startScanWifiTimer();
		}
		else{
			Log.d(TAG,"use BT");
			// A timeout of 0 is applied together with SCAN_MODE_CONNECTABLE_DISCOVERABLE through
			// the reflected adapter methods.
			setDiscoverableTimeout(0);
			startSocket();
			// Listens for adapter on/off changes so that Bluetooth is turned back on if it goes
			// off.
			registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		}
		
		// The flags argument is replaced with START_REDELIVER_INTENT; the restart mode is whatever
		// the base implementation returns.
		return super.onStartCommand(intent,Service.START_REDELIVER_INTENT, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "client service destroy");
		cancelScanWifi();
		stopSocket();
	}
	
	/**
	 * Both branches stop any running worker before starting a new one, so repeated scan successes
	 * do not leave two sockets open.
	 */
	public void startSocket(){
		if(isUseBT != true){
			Log.d(TAG, "start wifi Socket");
			stopSocket();
			socketThread=new SocThread(null,null, null,ApplicationContacts.IP);
			socketThread.start();
		}
		else{
			Log.d(TAG, "start bt Socket");
			stopSocket();
			btsocketThread = new BtScanServer(null, null);
			btsocketThread.start();
		}
	}
	
/**
 * Closing the SocThread socket from this thread makes a blocked read in the worker throw, which
 * ends its run.
 */
private void stopSocket(){
	if(socketThread != null){
		socketThread.close();
		socketThread = null;
		Log.d(TAG, "stop wifi Socket");
	}
	if(btsocketThread != null){
		btsocketThread.closeAll();
		btsocketThread = null;
		Log.d(TAG, "stop bt Socket");
	}
	
	MyLog.i(TAG, "stopSocket");
}
	private boolean initBtScan(){
		boolean isInit = true;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter == null)
        {
            Toast.makeText(this,"error bluetooth not supported", Toast.LENGTH_SHORT).show();           
           
            isInit = false;
        }
        return isInit;
	}
	
	/**
	 * Calls setDiscoverableTimeout and setScanMode by reflection because they are not public
	 * BluetoothAdapter API; any failure, such as a missing method or permission, is only printed.
	 */
	public void setDiscoverableTimeout(int time){
        BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();  
        int mode = BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
        try {
            Method setDiscoverableTimeout=BluetoothAdapter.class.getMethod("setDiscoverableTimeout",int.class);  
            setDiscoverableTimeout.setAccessible(true);   
            Method setScanMode=BluetoothAdapter.class.getMethod("setScanMode",int.class,int.class);  
            setScanMode.setAccessible(true);  
            
            setDiscoverableTimeout.invoke(adapter,time);  
            setScanMode.invoke(adapter,mode,time);  
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }  
	
	private void startScanWifi() {
    	
    	wifiAdmin= ECApplication.app_Configure.getWifiAdmin();
    	wifiAdmin.openWifi();
    	wifiAdmin.startScan();
	}
	
	/**
	 * Cancels any existing timer first, then schedules a new task that runs at once and repeats
	 * every WIFI_SCAN_TIMER milliseconds; a new TimerTask is needed because a cancelled one cannot
	 * be scheduled again.
	 */
	private void startScanWifiTimer(){
		wifiScanEndFlag = false;
		cancelScanWifi();
		if (mScanWifiTimerTask == null) {
			mScanWifiTimerTask = new ScanWifiTimerTask();
		}
		if (mScanWifiTimer == null) {
			mScanWifiTimer = new java.util.Timer();
		}
		if ( mScanWifiTimer != null && mScanWifiTimerTask != null ){
			mScanWifiTimer.schedule(mScanWifiTimerTask, 0, ECApplication.app_Configure.WIFI_SCAN_TIMER);
		}
	}
	
	/**
	 * Both the task and the Timer are cancelled and nulled so that startScanWifiTimer builds new
	 * ones.
	 */
	private void cancelScanWifi(){
		if(mScanWifiTimerTask != null){
			mScanWifiTimerTask.cancel(); 
			mScanWifiTimerTask =null;
		}
		if (mScanWifiTimer != null) {
			mScanWifiTimer.cancel();
			mScanWifiTimer = null;
		}
	}
	
	/**
	 * Schedules a single enable() of the default adapter 10 seconds later on a new Timer thread.
	 */
	private void reopenBt(){
		java.util.Timer mTimer = new java.util.Timer();
		TimerTask mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter(); 
				adapter.enable();
			}
		};
		mTimer.schedule(mTimerTask, 10000);
	}
	
	/**
	 * 检索wifi信号的定时器任务
	 */
	private class ScanWifiTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own background thread.
			Log.d("ScanWifiTimerTask","Thread name"+Thread.currentThread().getName());
			startScanWifi();
		}
	}
	
	private  final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        // EXTRA_STATE is present only on Bluetooth state intents; for Wi-Fi scan intents the
	        // default -1 comes back and is not used.
	        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
	        
	        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
	        	Log.d(TAG,"bt receiver ACTION_STATE_CHANGED");
	            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter(); 
	            
	            if (BluetoothAdapter.STATE_ON == state) {
	            	Log.d(TAG,"bt is turned on");
	                isUseBT = true;
	                // Discoverable mode is applied again each time Bluetooth comes back on.
	                setDiscoverableTimeout(0); //set timeout 0
	            }else if(BluetoothAdapter.STATE_OFF == state){
	            	Log.d(TAG,"bt is turned off");
	            	adapter.enable();
	            }
	        }
	        else if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)){
	        	Log.d(TAG,"wifi receiver SCAN_RESULTS_AVAILABLE_ACTION");
	        	// Results are handled only until one join succeeds; the timer is stopped first so
	        	// that no scan runs while connecting.
	        	if(wifiScanEndFlag == false){
	        		cancelScanWifi();
	        		if(wifiAdmin != null){
	        			// WifiAdmin decides from the scan results whether a network was joined; on
	        			// false, scanning starts over with a new timer.
	        			boolean IsConned= wifiAdmin.getWifiListAndConnect();
	        			if(IsConned==true){
		        			isUseBT = false;
		        			wifiScanEndFlag = true;
	        				startSocket();
	        			}else{

	        				startScanWifiTimer();
	        			}
	        		}
	        	}
	        	
	        }
	    }  
	};
}
