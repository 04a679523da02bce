/*
 * Acts on app and system broadcasts by their action. It starts an outgoing video call once the
 * call SDK reports a successful connect, shows toasts for room and offline notices, flags new
 * remote messages, refreshes the WiFi list after a scan, and switches the house screen on a fire
 * warning. onReceive drops intents with no action, then handleReceiver compares the action with
 * each string in turn and ignores any action that matches none. The call branch reads static
 * fields on Fragment2, which must be set before the connect broadcast arrives.
 */
package com.eltelix.user.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltelix.user.ECApplication;
import com.eltelix.user.module.dailing.Fragment1;
import com.eltelix.user.module.jiaju.fragment.HouseFragment;
import com.eltelix.user.module.record.Fragment2;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.yuntongxun.activity.RlySeparateActivity;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.eltelix.wifiConnectClient.wifiClient.Configure;
import com.eltelix.wifiConnectClient.wifiClient.WifiAdmin;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class AppBroadcastReceiver extends BroadcastReceiver {

    private final String TAG = "AppBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // handleReceiver dereferences the intent at once, so a null intent must stop here; a null
        // action would match no branch anyway.
        if (null == intent || null == intent.getAction()) {
            return;
        }
        handleReceiver(context, intent);
    }

    /**
     * 广播接收广播处理
     *
     * @param context Context
     * @param intent  Intent
     */
    protected void handleReceiver(Context context, Intent intent) {

        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            // Defaults to -1 when the extra is absent. The failure branch below only runs when the
            // extra exists, so there -1 means the sender supplied -1 itself.
            int error = intent.getIntExtra("error", -1);
            // Both conditions are required. For example, state CONNECT_SUCCESS with error 0 falls
            // to the failure branch, which shows nothing because the error is not -1.
            if (SDKHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
                    && error == 200) {
                // 初始化成功
              if(Fragment2.isVideoLogining){
			    	// Cleared before the call starts, so a later connect broadcast does not open a
			    	// second call screen.
			    	Fragment2.isVideoLogining = false; 	
					Intent intent2 = new Intent(context, RlySeparateActivity.class);
					intent2.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
					intent2.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", String.valueOf(Fragment2.mtsn));
					Bundle bundle =  new Bundle();
					// A receiver's context is not an activity, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		// The call type travels inside the bundle as a Serializable enum.
		    		bundle.putSerializable("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO);
		    		intent2.putExtras(bundle);
					context.startActivity(intent2);
			    }
            } else if (intent.hasExtra("error")) {
                // 初始化失败
                if(error ==  -1)
                	ToastUtil.showMessage("请检查登陆参数是否正确["+error + "]");
                
            }
        }else if ("com.eltelix.user.invalid_room_notify".equals(intent.getAction())) {
        	ToastUtil.showMessage("没有此ROOM");
            MyLog.e(TAG, "no the room rev broadcast");
            
        }else if ("com.eltelix.user.rly_offline_notify".equals(intent.getAction())) {
        	ToastUtil.showMessage("对方不在线");
            MyLog.e(TAG, "target offline rev broadcast");
            
        }else if ("com.eltelix.mentong.new_remote_remind".equals(intent.getAction())) {
        	ToastUtil.showMessage("收到远方留言");
        	// Only sets a flag on the Fragment1 instance; how that flag is shown is up to the
        	// fragment.
        	Fragment1.getInstance().setShow_point_history(true);
        	
        }else if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
        	// Unregisters through Configure using the application context, then asks the WifiAdmin
        	// instance to rebuild its list.
        	Configure.unregisterReceiver(ECApplication.app_context);
        	WifiAdmin.getInstance().setWifiList();
            MyLog.i(TAG, "wifi scan result rev broadcast");
            
        }else if ("fire.warning.action".equals(intent.getAction())) {
        	// Passes index 1 to the HouseFragment instance; the meaning of that index is defined
        	// in HouseFragment.
        	HouseFragment.getInstance().switchFragment(1);
        	MyLog.i(TAG, "FireWarning rev broadcast");
            
        }
        
        
    }
	
    

}
