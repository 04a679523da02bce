/*
 * Keeps the XMPP login in step with the network. A ping_xmpp broadcast queues a server ping on the
 * shared pool, reports success or failure to the app's XMPP processor, and then calls
 * XmppLoginRunnable.setPingServer(120). A connectivity change reports network up or down to the
 * same processor. When the network is up, a saved account exists and the connection is missing or
 * unauthenticated, it drops the old connection and queues a fresh login. onReceive drops intents
 * without an action before any of this runs.
 */
package com.eltelix.user.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.user.ECApplication;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.runnable.XmppLoginRunnable;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToastUtil;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.ping.PingManager;

public class NetworkBroadcastReceiver extends BroadcastReceiver{
	
	private final String TAG = "NetworkBroadcastReceiver";

	
	@Override
	public void onReceive(Context context, Intent intent) {
        if (null == intent || null == intent.getAction()) {
            return;
        }
        handleReceiver(context, intent);

		
	}
	



	
	protected void handleReceiver(Context context, Intent intent){
		
		// getActiveNetworkInfo returns null when no network is active, and the connectivity branch
		// treats null as disconnected.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		
		String action = intent.getAction();
		
        // Safe to call equals on the action because onReceive has already rejected a null one.
        if ((action.equals("ping_xmpp"))) {

			
        	// The ping waits for the server's reply, so it runs on the pool, not on the main thread.
        	ThreadPool.mExecutorService.execute(new Runnable() {
        		@Override
        		public void run() {
        			// Checked inside the task, since the static connection can change between
        			// queuing and running; with no connection the task does nothing and neither
        			// callback fires.
        			if(null!=EltelixAsmack.xmppConnection){
						try {
							// pingMyServer returns false when the server does not answer, and that
							// case is reported as a login failure, the same as the not-connected
							// exception.
							boolean result = PingManager.getInstanceFor(EltelixAsmack.xmppConnection).pingMyServer();
							if(result){
								if(ECApplication.DEBUG){
									ToastUtil.showMessage("xmpp ping success");
								}
								MyLog.d("XmppLogin", "xmpp ping success");
								ECApplication.mXmppSupProcessor.onXmppLoginSucceed();
						
							}else{
								if(ECApplication.DEBUG){
									ToastUtil.showMessage("xmpp ping failed");
								}
								MyLog.d("XmppLogin", "xmpp ping failed");
								ECApplication.mXmppSupProcessor.onXmppLoginFailed();
							}
						} catch (SmackException.NotConnectedException e) {
							if(ECApplication.DEBUG){
								ToastUtil.showMessage("xmpp ping NotConnectedException:" + e.getMessage());
							}
							MyLog.d("XmppLogin", "xmpp ping NotConnectedException:" + e.getMessage());
							ECApplication.mXmppSupProcessor.onXmppLoginFailed();
							e.printStackTrace();
						}
        			}
        		}
        	});
        	// Runs right after the task is queued, without waiting for the ping result.
        	XmppLoginRunnable.setPingServer(120);
        }else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            if (null != netInfo && netInfo.isConnected()) {  
            	ECApplication.mXmppSupProcessor.onNetworkConnectSucceed();
            	MyLog.d("XmppLogin", "netInfo.isConnected()");  
            	// An empty saved id means no account, so no reconnect is tried; the network-up
            	// callback above still fires.
            	if(!"".equals(CurrentAccountInfoSharePreferce.getCurrentEltelixId())){
            		if(null==EltelixAsmack.xmppConnection||!EltelixAsmack.xmppConnection.isAuthenticated()){
            			MyLog.d("XmppLogin", "netInfo.isConnected() and reconnect");
            			// The disconnect runs on this thread first, and only then is the new login
            			// queued on the pool.
            			XmppLoginRunnable.xmppDisconnect();
                		ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false));
                	}
            	}
            	
            }else{
            	// Also reached when netInfo is null, that is, when no network is active.
            	ECApplication.mXmppSupProcessor.onNetworkConnectFailed();
            }
        }
        
    
        

	}
	

	
	
	
}
