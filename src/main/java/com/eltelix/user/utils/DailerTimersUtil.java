/*
 * Holds one process-wide call id for a limited time: startDailerTimer stores the id and schedules
 * a one-shot task on a fresh Timer, and if 60 seconds pass with no further start or stop, the task
 * calls stopDailerTimer, which clears the id so getDailerCallid returns null.
 */
package com.eltelix.user.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 拨号保活定时器，启动1分钟后自动解除并清空记录的callid。
 */
public class DailerTimersUtil {

    private String TAG = "DailerTimersUtil";
    private static final DailerTimersUtil mDailerTimersUtil = new DailerTimersUtil();
    private Timer mDailerTimer;
    private TimerTask mDailerTimerTask;
    private String remote_callid = null;

    private DailerTimersUtil() {
    }

    public static DailerTimersUtil getInstance() {
        return mDailerTimersUtil;
    }

    public synchronized void startDailerTimer(String callid) {
        // Cancels any earlier countdown first, so only one runs, and a second start restarts the
        // 60 seconds for the new id.
        stopDailerTimer();
        mDailerTimer = new Timer();
        mDailerTimerTask = new DailerTimerTask();
        remote_callid = callid;
        MyLog.d(TAG, "startDailerTimer remote_callid:" + remote_callid);
        // 60s定时
        mDailerTimer.schedule(mDailerTimerTask, 60000L);
    }

    public synchronized String getDailerCallid() {
        return remote_callid;
    }

    public synchronized void stopDailerTimer() {
        if (mDailerTimer != null) {
            MyLog.d(TAG, "stopDailerTimer");
            mDailerTimer.cancel();
            mDailerTimer = null;
            remote_callid = null;
            if (mDailerTimerTask != null) {
                mDailerTimerTask.cancel();
                mDailerTimerTask = null;
            }
        }
    }

    private class DailerTimerTask extends TimerTask {
        @Override
        public void run() {
            MyLog.d(TAG, "DailerTimerTask run end stopDailerTimer");
            synchronized (DailerTimersUtil.this) {
                // A task that had already begun running when a newer start replaced it fails this
                // check and leaves the newer id in place.
                if (mDailerTimerTask == this) {
                    stopDailerTimer();
                }
            }
        }
    }
}
