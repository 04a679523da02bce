/*
 * Handles response intents on the IntentService worker thread, one at a time, and routes each by
 * its exact action string. The JSON in the "data" extra is parsed with the shared Gson instance
 * into a response object. Friend responses are written to the friend-list database. Record
 * responses are stored as unplayed voice records, read back, and passed to a service under
 * NEW_RECORD_KEY; ResponseRemindIntentService reads them from there. A login-request action
 * restarts SDK login when the connection state is not CONNECT_SUCCESS.
 */
package com.eltelix.user.xmpp.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.db.enums.RecordEnum;
import com.eltelix.user.xmpp.response.AddFriendResponse;
import com.eltelix.user.xmpp.response.CallerResponse;
import com.eltelix.user.xmpp.response.RecordResponse;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.yuntongxun.ecsdk.ECDevice;

public class ResponseIntentService extends IntentService {
    private final String TAG = "ResponseIntentService";

    /**
     * A result type equal to RESULT_ERROR stops processing; any other value, including "success",
     * lets the response through.
     */
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_ERROR = "error";

    /**
     * Extra key shared with ResponseRemindIntentService, which reads the record entity back with
     * getSerializableExtra under this same name.
     */
    public static final String NEW_RECORD_KEY = "newRecord";

    private Gson gson;

    public ResponseIntentService() {
        super("ResponseIntentService");
        gson = new Gson();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        String data = intent.getStringExtra("data");
        Log.d(TAG, "action = " + action);
        Log.d(TAG, "data = " + data);
        // The empty-data check comes before action routing, so every action is dropped without a
        // "data" payload, including the login request, which does not use the payload.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (gson == null)
            gson = new Gson();

        // An action that matches no branch, or matches a branch with an empty body, leaves no
        // effect.
        if ("com.eltelix.user.receive_global_uiconfig_response".equals(action)) {
        } else if ("com.eltelix.user.receive_global_record_response".equals(action)) {
            processRecordResponse(data);
        } else if ("com.eltelix.user.receive_global_caller_response".equals(action)) {
            processCallerResponse(data);
        } else if ("com.eltelix.user.receive_global_add_friend_response".equals(action)) {
            processAddFriendResponse(data);
        } else if ("com.eltelix.user.send_caller_file_response".equals(action)) {
        } else if ("com.eltelix.user.send_record_file_response".equals(action)) {
        } else if ("com.eltelix.user.request_rly_login".equals(action)) {
            /*云通信登录失败*/
            if (SDKHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS)
                SDKHelper.getInstance().initAndLogin();
        }
    }

    private void processAddFriendResponse(String data) {
        AddFriendResponse addFriendResponse = gson.fromJson(data, AddFriendResponse.class);
        if (addFriendResponse == null) {
            Log.e(TAG, "addFriendResponse Gson解析出错");
            return;
        }
        // A null result from Gson is caught above, but only an "error" result type stops the
        // friend entity from being stored.
        if (addFriendResponse.getResult().getResultType().equals(RESULT_ERROR)) {
            Log.e(TAG, "addFriendResponse 获取数据出错！");
            return;
        }
        FriendEntity friendEntity = addFriendResponse.getFriendEntity();

        FriendListDBManager friendListDBManager = new FriendListDBManager();
        friendListDBManager.insertOrUpdate_FriendList(friendEntity);
    }

    private void processRecordResponse(String data) {
        RecordResponse recordResponse = gson.fromJson(data, RecordResponse.class);
        if (recordResponse.getResult().getResultType().equals(RESULT_ERROR)) {
            return;
        }
        AppAccountEntity accountEntity = recordResponse.getRecording();
        RecordWordsDbEntity record = recordResponse.getRecord();
        // The record is marked UNPLAY before the validity check, and again in processRecordNew.
        // Both the recording account and the record must be present, although only the record is
        // used afterwards.
        if (record != null)
            record.setResultType(RecordEnum.RecordResultType.UNPLAY.getType());
        if (accountEntity == null || record == null) {
            Log.e(TAG, "json数据格式不对！");
            return;
        }
        processRecordNew(record);
    }

    private void processRecordNew(RecordWordsDbEntity record) {
        RecordWordsDBManager recordWordsDBManager = new RecordWordsDBManager();
        // Sets the unplayed state again so that any caller of this method stores a record with
        // that state.
        record.setResultType(RecordEnum.RecordResultType.UNPLAY.getType());
        recordWordsDBManager.addRecordWords(record, 0);
        // Reads the record back by its mp3 file name, so the outgoing intent carries the entity as
        // the DB manager returns it, not the parsed object.
        RecordWordsDbEntity recordEntity = recordWordsDBManager.getRecordByFileName(record
                .getMp3Name());

        // This action is the one ResponseRemindIntentService matches; the entity travels as a
        // Serializable extra.
        Intent intent = new Intent("com.eltelix.mentong.receive_new_record");
        intent.putExtra(NEW_RECORD_KEY, recordEntity);
        startService(intent);
    }

    private void processCallerResponse(String data) {
        CallerResponse callerResponse = gson.fromJson(data, CallerResponse.class);
        if (callerResponse.getResult().getResultType().equals(RESULT_ERROR)) {
            Log.e(TAG, "获取呼叫响应出错！");
            return;
        }
        AppAccountEntity accountEntity = callerResponse.getAccount();
        String callPicName = callerResponse.getCallPicName();
        if (TextUtils.isEmpty(callPicName)) {
        } else {
        }

    }

}
