// Stand-in for the video-call SDK's ECVoIPCallManager (no media): calls are entries in a static map
// and their events go to the OnVoIPListener on the main looper. The static methods at the end play
// the far end (the doorbell) for tests.
package com.yuntongxun.ecsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ECVoIPCallManager {

    public enum CallType { VOICE, VIDEO }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_PAUSED,
        ECCALL_PAUSED_BY_REMOTE, ECCALL_RELEASED, ECCALL_FAILED
    }

    public static class VoIPCall {
        public ECCallState callState;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall call);

        void onSwitchCallMediaTypeRequest(String callId, CallType type);

        void onSwitchCallMediaTypeResponse(String callId, CallType type);

        void onVideoRatioChanged(VideoRatio ratio);

        void onDtmfReceived(String callId, char dtmf);
    }

    private static final Map<String, ECCallState> sStates = new ConcurrentHashMap<String, ECCallState>();
    private static final Map<String, String> sPeers = new ConcurrentHashMap<String, String>();
    private static volatile OnVoIPListener sListener;
    private static volatile String sLastCallId;
    private static int sNextId;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        sListener = listener;
    }

    /**
     * The call skips PROCEEDING and goes to ALERTING or FAILED based only on this device's online
     * state, without reaching the callee, where the SDK signals the callee and reports each state
     * it passes through.
     */
    public String makeCall(CallType type, String called) {
        String callId = newCall(called);
        event(callId, ECDevice.getECDeviceOnlineState() == ECDevice.ECDeviceState.ONLINE
                ? ECCallState.ECCALL_ALERTING : ECCallState.ECCALL_FAILED);
        return callId;
    }

    public void acceptCall(String callId) {
        if (sStates.get(callId) == ECCallState.ECCALL_ALERTING) {
            answered(callId);
        }
    }

    /**
     * The reason is ignored; a rejected call just becomes RELEASED.
     */
    public void rejectCall(String callId, int reason) {
        releaseCall(callId);
    }

    public void releaseCall(String callId) {
        if (isActive(callId)) {
            event(callId, ECCallState.ECCALL_RELEASED);
        }
    }

    private static synchronized String newCall(String peer) {
        String callId = "call-" + (++sNextId);
        sPeers.put(callId, peer);
        sStates.put(callId, ECCallState.ECCALL_PROCEEDING);
        sLastCallId = callId;
        return callId;
    }

    private static boolean isActive(String callId) {
        ECCallState s = callId == null ? null : sStates.get(callId);
        return s != null && s != ECCallState.ECCALL_RELEASED && s != ECCallState.ECCALL_FAILED;
    }

    private static void event(String callId, ECCallState state) {
        sStates.put(callId, state);
        final VoIPCall call = new VoIPCall();
        call.callState = state;
        ECDevice.post(new Runnable() {
            public void run() {
                if (sListener != null) {
                    sListener.onCallEvents(call);
                }
            }
        });
    }

    private static void answered(String callId) {
        event(callId, ECCallState.ECCALL_ANSWERED);
        ECDevice.post(new Runnable() {
            public void run() {
                if (sListener != null) {
                    // The ratio is always 320x240 here, while the SDK reports the real size of the
                    // far end's video.
                    sListener.onVideoRatioChanged(new VideoRatio(320, 240));
                }
            }
        });
    }

    /** Far end calls this app (video): sends the PendingIntent set on ECDevice; returns the call id. */
    public static String incomingCall(String caller) {
        String callId = newCall(caller);
        sStates.put(callId, ECCallState.ECCALL_ALERTING);
        ECDevice.deliverIncoming(CallType.VIDEO, callId, caller);
        return callId;
    }

    /** Far end answers an outgoing call that is ringing. */
    public static void remoteAnswer(String callId) {
        if (sStates.get(callId) == ECCallState.ECCALL_ALERTING) {
            answered(callId);
        }
    }

    /** Far end cannot be reached (not logged in to the video service): the ringing call fails. */
    public static void remoteFail(String callId) {
        if (sStates.get(callId) == ECCallState.ECCALL_ALERTING) {
            event(callId, ECCallState.ECCALL_FAILED);
        }
    }

    /** Far end hangs up. */
    public static void remoteRelease(String callId) {
        if (isActive(callId)) {
            event(callId, ECCallState.ECCALL_RELEASED);
        }
    }

    public static String lastCallId() {
        return sLastCallId;
    }

    public static String peer(String callId) {
        return sPeers.get(callId);
    }

    public static ECCallState state(String callId) {
        return sStates.get(callId);
    }
}
