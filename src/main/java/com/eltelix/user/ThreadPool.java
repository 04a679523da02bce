/*
 * Shared fixed pool of 20 worker threads; init queues the startup tasks and close shuts the pool
 * down and drops the reference.
 */
package com.eltelix.user;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.user.runnable.InitRunnable;
import com.eltelix.user.runnable.MtSwitchTemplatesInsertRunnable;
import com.eltelix.user.runnable.XmppLoginRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	private static final int MAX_THREAD_NUM = 20;

	public static ExecutorService mExecutorService = Executors
			.newFixedThreadPool(MAX_THREAD_NUM);

	public static void init() {
		mExecutorService.execute(new InitRunnable());
		// An XMPP login is queued only when there is no connection or it is not authenticated. The
		// tasks may run at the same time, so queue order is not finish order.
		if (EltelixAsmack.xmppConnection == null || !EltelixAsmack.xmppConnection.isAuthenticated()) {
			mExecutorService.execute(new XmppLoginRunnable(false));
		}
		mExecutorService.execute(new MtSwitchTemplatesInsertRunnable());
	}
	
	public static void close(){
		if (mExecutorService != null) {
			// shutdown lets queued tasks finish but accepts no new ones; after this the field is
			// null, so no code may submit to it.
			mExecutorService.shutdown();
		}
		mExecutorService = null;
	}

}
