/*
 * Tracks pending requests by key in a shared map and gives the most recent one an eight-second
 * timeout. A caller puts a key when it sends a request and can show a loading dialog at the same
 * time. When the reply arrives, the caller uses checkTargetMsgMap or deleteTargetMsgMap, which
 * removes the key, cancels the timer and closes the dialog. If the timer fires first, the key is
 * removed and a recovery step for that key runs, which usually closes the dialog and shows a
 * connection-failure toast. All map access holds the singleton's monitor.
 */
package com.eltelix.user.xmpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.ChooseRolesActivity;
import com.eltelix.user.module.setting.activity.PersonalActivity;
import com.eltelix.user.module.setting.thread.UpdateDeviceListThread;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.request.PointUpdateRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RequestQueue {
    public static final String TAG = "RequestQueue";

    /**
     * Created once, when the class loads, so every caller shares the same map and timer.
     */
    private static final RequestQueue INSTANCE = new RequestQueue();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }


    private TimerTask mTimerTask; // 请求定时器
    private Timer mTimer;
    /**
     * Timeout in milliseconds passed to Timer.schedule, so a pending key expires 8 seconds after
     * it was last put.
     */
    private int delay = 8000;

    /**
     * Maps each pending key to its request object; it is created lazily and guarded by this
     * object's lock.
     */
    private Map<String, Object> targetMsgMap = null;

    /**
     * 初始化
     */
    public synchronized void initTargetMsgMap() {
        if (targetMsgMap == null) {
            targetMsgMap = new HashMap<String, Object>();
        }
        // HashMap permits a null key, so this leaves one null-to-null entry in the map.
        targetMsgMap.put(null, null);
    }

    /**
     * 向请求队列中加入key value
     */
    public synchronized void putTargetMsgMap(String key, Object value, boolean isShow, Context context, String message) {
        if (targetMsgMap == null) {
            targetMsgMap = new HashMap<String, Object>();
        }
        // Putting an existing key replaces its value, and startTimer below restarts the timeout
        // for it.
        targetMsgMap.put(key, value);
        // Only one timeout exists at a time, so starting it here cancels the timer of any earlier
        // pending key, and that earlier key then never times out.
        startTimer(key);

        if (isShow && context != null) {
            DialogUtils.showLoadingDialog(TextUtils.isEmpty(message) ? "" : message, context);
        }

    }

    /**
     * 从请求队列中删除key value
     */
    public synchronized void deleteTargetMsgMap(String key, Object value) {
        // Unknown keys are ignored, which leaves the running timer of another key untouched.
        if (targetMsgMap == null || !targetMsgMap.containsKey(key))
            return;

        stopTimer();
        targetMsgMap.remove(key);
        // The "MTFriend" dialog is closed by the ChooseRolesActivity tag rather than by the
        // default call.
        if ("MTFriend".equals(key)) {
            DialogUtils.closeLoadingDialog(ChooseRolesActivity.class.getSimpleName());
        } else {
            DialogUtils.closeLoadingDialog();
        }
    }

    /**
     * 从请求队列中查询指定的key value
     */
    public synchronized boolean checkTargetMsgMap(String key, Object value) {
        // Returns true only when the key was pending, and removes it. The timeout is stopped only
        // if the key was pending.
        boolean isWaitItem = false;
        if (targetMsgMap != null && targetMsgMap.containsKey(key)) {
            stopTimer();
            isWaitItem = true;
            targetMsgMap.remove(key);
            DialogUtils.closeLoadingDialog();
        }
        return isWaitItem;
    }

    private void startTimer(final String key) {
        // stopTimer sets both fields to null, so the null checks below always create a fresh Timer
        // and task.
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                // Runs on the Timer's own background thread, not on the UI thread.
                public void run() {
                    final Object request;
                    // Holds the lock so that a reply and this timeout cannot both handle the same
                    // key; whichever removes the key first wins, and the other finds it gone.
                    synchronized (RequestQueue.this) {
                        if (!targetMsgMap.containsKey(key)) {
                            return;
                        }
                        request = targetMsgMap.remove(key);
                    }
                    // For device updates the stored value must be a PointUpdateRequest. The types
                    // "query" and "add" resubmit the device list thread, and any other type does
                    // nothing here. In every case control still reaches the final else branch and
                    // the toast below.
                    if ("UpdateDevice".equals(key)) {
                        PointUpdateRequest updateRequest = (PointUpdateRequest) request;
                        if (updateRequest.getRequestType().equals("query")) {
                            ThreadPool.mExecutorService
                                    .execute(new UpdateDeviceListThread(null));
                        } else if (updateRequest.getRequestType().equals("add")) {
                            ThreadPool.mExecutorService
                                    .execute(new UpdateDeviceListThread(null, 1));
                        }

                    }
                    Log.d(TAG, "putTargetMsgMap remove key:" + key);
                    if ("mtSwitchsControl".equals(key)) {
                        ECApplication.mIsMtLightControl = false;
                    } else if ("record".equals(key)) {
                        DialogUtils.closeLoadingDialog();
                        Intent intent = new Intent();
                        intent.setAction("update_recordwordlist");
                        intent.putExtra("sendResult", false);
                        ECApplication.app_context.sendBroadcast(new Intent(intent));
                    } else if ("UploadHeadId".equals(key)) {
                        ToastUtil.showMessage("头像上传超时");
                        DialogUtils.closeLoadingDialog(PersonalActivity.class.getSimpleName());
                        return;
                    } else if ("MTFriend".equals(key)) {
                        DialogUtils.closeLoadingDialog(ChooseRolesActivity.class.getSimpleName());
                        ChooseRolesActivity.instance.finish();
                    } else if ("unbindMT".equals(key)) {
                        DialogUtils.closeLoadingDialog(AdministrationActivity.class.getSimpleName());
                    } else if ("mtRoles".equals(key)) {
                        if (CaptureActivity.instance != null) {
                            CaptureActivity.instance.finish();
                            DialogUtils.closeLoadingDialog(CaptureActivity.class.getSimpleName());
                        } else {
                            DialogUtils.closeLoadingDialog(AdministrationActivity.class.getSimpleName());
                        }
                    } else if ("inviteCodeId".equals(key)) {
                        // Closes the dialog only while AdministrationActivity.instance is set.
                        if (AdministrationActivity.instance != null)
                            DialogUtils.closeLoadingDialog();
                    } else if ("request_login_rly_id".equals(key)) {
                        ECApplication.mSDKHelper.responseLoginFail();
                        return;
                    } else {
                        DialogUtils.closeLoadingDialog();
                    }
                    // Reached for every key except "UploadHeadId" and "request_login_rly_id".
                    ToastUtil.showMessage("连接失败，请检查门童与手机的网络状态！");
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so it is discarded here and recreated on the
     * next start.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
