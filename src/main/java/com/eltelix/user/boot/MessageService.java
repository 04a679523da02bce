/*
 * Background service that queues an XMPP login on the shared thread pool when it is created and no
 * authenticated connection exists.
 */
package com.eltelix.user.boot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.runnable.XmppLoginRunnable;

public class MessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	@Override
	public void onCreate() {
		// The null test short-circuits, so isAuthenticated is only called on an existing
		// connection.
		if(null==EltelixAsmack.xmppConnection||!EltelixAsmack.xmppConnection.isAuthenticated()){
			ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false));
		}
		super.onCreate();
	}



}
