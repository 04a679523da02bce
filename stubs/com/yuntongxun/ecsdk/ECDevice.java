// Stand-in for the video-call SDK's ECDevice (no server, no media): init, login/logout and the
// incoming-call PendingIntent; results are posted on the main looper. State is kept in static fields.
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {

    public enum ECDeviceState { ONLINE, OFFLINE }

    public enum ECConnectState { CONNECT_FAILED, CONNECT_SUCCESS, CONNECTING }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    static Context sContext;
    private static boolean sInitialized;
    private static ECDeviceState sState;
    private static PendingIntent sPendingIntent;
    private static OnECDeviceConnectListener sConnectListener;
    private static final ECVoIPCallManager sCallManager = new ECVoIPCallManager();
    private static final ECVoIPSetupManager sSetupManager = new ECVoIPSetupManager();

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void initial(Context ctx, final InitListener listener) {
        sContext = ctx;
        sInitialized = true;
        post(new Runnable() {
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void unInitial() {
        sInitialized = false;
        sState = null;
    }

    /**
     * login ignores params and never fails: it posts ONLINE and CONNECT_SUCCESS on the main
     * looper, unlike the SDK, which connects to its server and can report CONNECT_FAILED.
     */
    public static void login(ECInitParams params) {
        post(new Runnable() {
            public void run() {
                sState = ECDeviceState.ONLINE;
                if (sConnectListener != null) {
                    sConnectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200, "ok"));
                }
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        sState = ECDeviceState.OFFLINE;
        post(new Runnable() {
            public void run() {
                listener.onLogout();
            }
        });
    }

    public static void setPendingIntent(PendingIntent intent) {
        sPendingIntent = intent;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        sConnectListener = listener;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return sSetupManager;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return sCallManager;
    }

    public static ECDeviceState getECDeviceOnlineState() {
        return sState;
    }

    /** Delivers an incoming call: sends the PendingIntent with the call type, call id and caller. */
    static void deliverIncoming(ECVoIPCallManager.CallType type, String callId, String caller) {
        Intent fill = new Intent();
        fill.putExtra("com.ccp.phone.call_type", type);
        fill.putExtra("com.ccp.phone.callId", callId);
        fill.putExtra("com.ccp.phone.caller", caller);
        try {
            sPendingIntent.send(sContext, 0, fill);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
