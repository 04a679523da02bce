/*
 * Holds app-wide settings and helpers for the Wi-Fi and Bluetooth links. These cover a
 * SharedPreferences flag under usebt and the device-info JSON that BtScanServer sends. They also
 * extract sn_d and start_dial_timer from received JSON and post Message objects to handlers using
 * the WifiBtClient_* codes. The class keeps the last received SN and timer flag, owns the dial
 * Timer, and reads the Wi-Fi address to test its last octet. getDeviceInfo and the IP and Wi-Fi
 * helpers read system services through ECApplication.app_context, so that context must be set
 * before they are called.
 */
package com.eltelix.user.wifi_bt;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.eltelix.user.ECApplication;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Configure {
    private String TAG = "EltelixClient:Configure";
    // 连接类型的名字以及RSSI的值
    private final String CONNECTTING_INFO_MAC = "wifi_mac";
    private final String CONNECTTING_INFO_IP = "ip";
    private final String CONNECTTING_INFO_MOBILE = "mobile";
    private final String CONNECTTING_INFO_IMEI = "imei";
    private final String CONNECTTING_INFO_DEVICENAME = "device_name";
    private final String CONNECTTING_INFO_BTMAC = "bt_mac";
    private final String CONNECTTING_TYPE = "connect_type";
    private final String CONNECTTING_INFO_WIFI_RSSI = "wifi_rssi";
    private final String CONNECTTING_INFO_SN = "sn_d";
    private final String CONNECTTING_TIMER_FLAG = "start_dial_timer";
    private String RECEIVED_SN = null;
    /**
     * BtScanServer stores the latest values here. RECEIVED_TIMER_FLAG is also the fallback result
     * of getReceivedTimerFlag.
     */
    private boolean RECEIVED_TIMER_FLAG = false;

    /**
     * Message.what codes passed to sendrMsgToUI so a handler can tell a message's source and kind.
     * BtScanServer posts received SNs with WifiBtClient_receiveMsg_byBT.
     */
    public final static int WifiBtClient_sendMsg_byWIFI = 1;
    public final static int WifiBtClient_receiveMsg_byWIFI = 2;
    public final static int WifiBtClient_sendMsg_err_byWIFI = 3;
    public final static int WifiBtClient_sendMsg_byBT = 4;
    public final static int WifiBtClient_receiveMsg_byBT = 5;
    public final static int WifiBtClient_sendMsg_err_byBT = 6;
    public final static int Wifi_CONNECT_STATE = 7;
    public final static int FILE_SEND_SUCCESS = 8;
    public final static int FILE_SEND_FAILED = 9;

    // 选择以WiFi还是以蓝牙方式进行连接
    private final String sp_key_useBT = "usebt";
    private SharedPreferences sp;

    private String WIFI_STATE = "isWifiOpen";
    private String BT_STATE = "isBtOpen";

    /**
     * In milliseconds: the dial timer first fires after 25 s and then repeats every 25 s.
     */
    private long CLIENT_DIAL_TIMER = 25*1000;
    public long WIFI_SCAN_TIMER = 3000;
    /**
     * The Timer runs its tasks on one background thread. mDialTimerOutTask is replaced on each
     * start because a cancelled TimerTask cannot be scheduled again.
     */
    private Timer mDialTimer;
    private DialTimerOutTask mDialTimerOutTask;

    // TCP/IP工具
    private WifiAdmin wifiAdmin = null;

    // for TCP_SOCKEt
    public static final int PORT = 53055;

    public Configure(Context ctx) {
        sp = ctx.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        wifiAdmin = new WifiAdmin();
        mDialTimer = new Timer();
        mDialTimerOutTask = new DialTimerOutTask();
    }

    /**
     * commit writes to disk before returning. getUseNetState returns false until a value has been
     * stored.
     */
    public void setUseNetState(boolean type) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(sp_key_useBT, type);
        editor.commit();
    }
    public boolean getUseNetState() {
        return sp.getBoolean(sp_key_useBT, false);
    }
    public void initSendJson(){

    }

    /**
     * Recreates the helper only if the field is null; the constructor already builds one.
     */
    public WifiAdmin getWifiAdmin() {
        if (wifiAdmin == null) {
            wifiAdmin = new WifiAdmin();
        }
        return wifiAdmin;
    }
    public String getReceivedSNname() {
        return CONNECTTING_INFO_SN;
    }

    public String getReceivedTimerFlagname() {
        return CONNECTTING_TIMER_FLAG;
    }
    /**
     * Returns null when obj has no sn_d, which BtScanServer treats as no SN yet. getString
     * converts a non-string value to text.
     */
    public String getReceivedSN(JSONObject obj){
        String result = null;
        try{
            result = obj.getString(CONNECTTING_INFO_SN);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing or unreadable start_dial_timer yields the stored flag rather than false. For
     * example, after setReceivedTimerFlag(true), an object without the key still returns true.
     */
    public boolean getReceivedTimerFlag(JSONObject obj){
        boolean result = RECEIVED_TIMER_FLAG;
        try{
            result = obj.getBoolean(CONNECTTING_TIMER_FLAG);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }


    public void setReceivedSN(String sn){
        this.RECEIVED_SN = sn;
    }
    public String getReceivedSN(){
        return this.RECEIVED_SN;
    }

    public void setReceivedTimerFlag(boolean f){
        this.RECEIVED_TIMER_FLAG = f;
    }

    /**
     * Builds a new object on each call from the telephony, Wi-Fi and Bluetooth services.
     * connectType must be non-null, because equals is called on it below.
     */
    public JSONObject getDeviceInfo(String connectType, int rssi) {

        TelephonyManager tm = (TelephonyManager) ECApplication.app_context.getSystemService(Context.TELEPHONY_SERVICE);

        WifiManager wifiMng = (WifiManager) ECApplication.app_context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfor = wifiMng.getConnectionInfo();

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        JSONObject mSendObj = new JSONObject();

        String imei = tm.getDeviceId();
        String mobile = tm.getLine1Number();
        String mac = wifiInfor.getMacAddress();
        // getIpAddress gives the address as an int with the first octet in the lowest byte, and
        // formatIpAddress renders it as dotted text.
        String ip = Formatter.formatIpAddress(wifiInfor.getIpAddress()); // 转换ip
        String deviceName = mBluetoothAdapter.getName();
        String btMac = mBluetoothAdapter.getAddress();

        // Each field has its own try, so one failure leaves the others intact, and a failed put is
        // retried with the string "null". Under org.json, putting a null value removes the key, so
        // a null service value leaves that field absent.
        try {
            mSendObj.put(CONNECTTING_INFO_MAC, mac);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            try {
                mSendObj.put(CONNECTTING_INFO_MAC, "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            mSendObj.put(CONNECTTING_INFO_IP, ip);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            try {
                mSendObj.put(CONNECTTING_INFO_IP, "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            mSendObj.put(CONNECTTING_INFO_MOBILE, mobile);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            try {
                mSendObj.put(CONNECTTING_INFO_MOBILE, "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            mSendObj.put(CONNECTTING_INFO_IMEI, imei);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            try {
                mSendObj.put(CONNECTTING_INFO_IMEI, "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            mSendObj.put(CONNECTTING_INFO_DEVICENAME, deviceName);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            try {
                mSendObj.put(CONNECTTING_INFO_DEVICENAME, "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            mSendObj.put(CONNECTTING_INFO_BTMAC, btMac);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            try {
                mSendObj.put(CONNECTTING_INFO_BTMAC, "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            mSendObj.put(CONNECTTING_TYPE, connectType);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        // Only WIFI adds wifi_rssi, so the BT object sent by BtScanServer never has it.
        if (connectType.equals("WIFI")) {
            try {
                mSendObj.put(CONNECTTING_INFO_WIFI_RSSI, rssi);
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            }
        }

        return mSendObj;
    }

    public String getMobileName() {
        return CONNECTTING_INFO_MOBILE;
    }

    /**
     * Restarts rather than stacks: the current task is cancelled and a new one is scheduled with a
     * 25 s delay and 25 s period, so repeated calls keep one task active.
     */
    public void startDialTimer() {
        long timeOut = this.CLIENT_DIAL_TIMER;
        if ((this.mDialTimer != null) && (this.mDialTimerOutTask != null)) {
            this.mDialTimerOutTask.cancel();
            this.mDialTimerOutTask = new DialTimerOutTask();
            this.mDialTimer.schedule(this.mDialTimerOutTask, timeOut, timeOut);
        }
    }

    /**
     * Runs on the Timer's thread, not the UI thread.
     */
    private class DialTimerOutTask extends TimerTask {
        @Override
        public void run() {
            Log.d("dialTimerOutTask", "Thread name" + Thread.currentThread().getName());
        }
    }

    /**
     * Returns false without sending when handler or str is null. Otherwise it returns the result
     * of sendMessage, which is false when the handler's looper is exiting.
     */
    public boolean sendrMsgToUI(Handler handler, String str, int what) {
        boolean ret = false;
        if(handler==null){
            return ret;
        }
        if(str==null){
            return ret;
        }

        Message msg = handler.obtainMessage();
        msg.obj = str;
        msg.what = what;

        ret = handler.sendMessage(msg);

        Log.d(TAG, "sendrMsgToUI result=" + ret);
        return ret;

    }

    /**
     * Reads ro.serialno through reflection on the non-public SystemProperties.get. Any exception
     * leaves sn at its initial value.
     */
    public String getDeviceSN(){
        Class<?> classZ;
        String sn = "";

        try{
            classZ = Class.forName("android.os.SystemProperties");
            Method get = classZ.getMethod("get",String.class);
            sn = (String)(get.invoke(classZ,"ro.serialno"));
        } catch (Exception e){
        }

        Log.d(TAG,"SN:" + sn);

        return sn;
    }

    public String GET_IP_SUSTRING(String ip){
        String[] a = ip.split("\\.");
        String str= null;
        if(a.length==1){
            String ipint= Formatter.formatIpAddress(Integer.valueOf(ip));
            String[] b = ipint.split("\\.");
            if(b[3]!=null){
                str= b[3];
            }
        }else{
            if(a[3]!=null){
                str= a[3];
            }
        }
        return str;
    }

    public boolean CHECK_MY_DEVICE_IP(){
        String ip = GET_MY_DEVICE_IP();
        String ip_sec = GET_IP_SUSTRING(ip);

        int a = Integer.valueOf(ip_sec);
        if(a<=139&&a>=120){
            return true;
        }else{
            return false;
        }
    }

    public String GET_MY_DEVICE_IP(){
        return Formatter.formatIpAddress(GET_MY_DEVICE_IPINT());
    }

    public int GET_MY_DEVICE_IPINT(){
        int ltx_ip = 0;

        WifiManager mWifiManager = (WifiManager) ECApplication.app_context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();


        // A null connection info yields 0, which formats as 0.0.0.0.
        ltx_ip = (mWifiInfo==null?0:mWifiInfo.getIpAddress());


        return ltx_ip;
    }

    //ip --> ytx_id
    public String GET_MY_YUNTONGXUN_ID(String ip_str){
        String ytx_id = null;
        GET_IP_SUSTRING(ip_str);
        return ytx_id;
    }

    //将wifi设置为开启状态
    public boolean CHECK_MY_WIFI_STATE(){
        // Enables Wi-Fi if it is off, then blocks the calling thread for one second. The returned
        // state is read after that wait, so it can still be false if enabling takes longer.
        WifiManager mWifiManager = (WifiManager) ECApplication.app_context.getSystemService(Context.WIFI_SERVICE);
        if(!mWifiManager.isWifiEnabled()){
            mWifiManager.setWifiEnabled(true);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Starts a new SocThread for each call with both handlers, the file path and ip, and returns
     * without waiting for it.
     */
    public void senFile(Handler handlerin, Handler handlerout, String filePath, String ip){
        SocThread mSocThread = new SocThread(handlerin, handlerout, filePath,ip);
        mSocThread.start();
    }
}
