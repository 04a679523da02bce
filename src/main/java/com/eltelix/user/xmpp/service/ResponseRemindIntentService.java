/*
 * Acts on the new-record service intent sent by ResponseIntentService. It pulls the record entity
 * out under NEW_RECORD_KEY and, for record type 2, sends the
 * "com.eltelix.mentong.new_remote_remind" broadcast. Records of any other type are ignored.
 */
package com.eltelix.user.xmpp.service;

import android.app.IntentService;
import android.content.Intent;

import com.eltelix.db.entity.RecordWordsDbEntity;

//response的提醒intentservice
public class ResponseRemindIntentService extends IntentService {
    private final String TAG = ResponseRemindIntentService.class.getSimpleName();

    public ResponseRemindIntentService() {
        super("ResponseRemindIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        // Only the new-record action is handled, and its extra is cast directly to
        // RecordWordsDbEntity.
        if (intent.getAction().equals("com.eltelix.mentong.receive_new_record")) {
            RecordWordsDbEntity newRecord = (RecordWordsDbEntity) intent
                    .getSerializableExtra(ResponseIntentService.NEW_RECORD_KEY);
            // Type 2 is labelled a phone message by the existing comment, and it is the only type
            // with an action.
            switch (newRecord.getRecordType()) {
            case 2: // 电话留言
                processPhoneNewRecord(newRecord);
                break;
            default:
                break;
            }
        }
    }

    private void processPhoneNewRecord(RecordWordsDbEntity newRecord) {
        Intent newRecordAlarmIntent = new Intent("com.eltelix.mentong.new_remote_remind");
        // The broadcast carries no extras, so receivers learn only that a phone-message record
        // arrived, not which one.
        sendBroadcast(newRecordAlarmIntent);
    }
}
