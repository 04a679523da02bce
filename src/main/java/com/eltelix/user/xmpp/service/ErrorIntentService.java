/*
 * Receives service intents and, for two specific actions, rebroadcasts a copy with its explicit
 * component cleared so that broadcast receivers matching the action get it. Every other action is
 * only logged.
 */
package com.eltelix.user.xmpp.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class ErrorIntentService extends IntentService {
	private final String TAG = "ErrorIntentService";

	public ErrorIntentService() {
		super("ErrorIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		String action = intent.getAction();
		Log.d(TAG, "action = " + action);
		if ("com.eltelix.user.invalid_room_notify".equals(action)
				|| "com.eltelix.user.rly_offline_notify".equals(action)) {
			sendBroadcast(new Intent(intent).setComponent(null));
		}
	}
}
