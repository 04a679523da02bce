/*
 * Robolectric tests that drive the app's video-call screens between this phone and the doorbell
 * with serial SN, where ECVoIPCallManager's static helpers ring, answer, fail or release calls as
 * the far end would. All but the last test register an account, bind SN, start a ring or a tap,
 * and then poll the doorbell's state text through StandInsClient until an expected JSON fragment
 * appears. next() finds the screens the app starts in Robolectric's record of started intents and
 * builds each one from its own intent. SDK statics, the SDKHelper listeners, RLYService.mJid and
 * Fragment2.mtsn all outlive a test, so setUp and tearDown reset them.
 */
package com.eltelix.user.yuntongxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltelix.user.AppHost;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.module.record.Fragment2;
import com.eltelix.user.service.RLYService;
import com.eltelix.user.xmpp.RequestQueue;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.yuntongxun.activity.RlySeparateActivity;
import com.eltelix.user.yuntongxun.activity.VideoCallInActivity;
import com.eltelix.user.yuntongxun.activity.VideoCallOutActivity;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Video calls between the phone and its doorbell, the SDK and doorbell stand-ins on the far side. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallJobsTest {
    /**
     * The serial goes into every doorbell request path, the caption on the answer screen and the
     * expected call peer, and tapVideoOnTheMessagesTab compares Fragment2.mtsn against it.
     */
    static final long SN = 3000000107L;

    @Before
    public void setUp() {
        AppHost.appInFront();
        // ECDevice and ECVoIPCallManager keep their state in static fields that last for the whole
        // JVM, so each test starts from a reset SDK.
        freshSdk();
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
        freshSdk();
        // tapVideoOnTheMessagesTab waits for mtsn to equal SN, so a value left by an earlier test
        // would end that wait before the tab has picked the doorbell.
        Fragment2.mtsn = 0L;
    }

    /**
     * The video SDK and its helper as in a new process: not initialised, the helper on this test's
     * application with no listeners of earlier tests' screens, RLYService with no caller.
     */
    static void freshSdk() {
        // unInitial sets the online state back to null, so getECDeviceOnlineState reports neither
        // ONLINE nor OFFLINE until a posted login or a logout sets it.
        ECDevice.unInitial();
        SDKHelper helper = SDKHelper.getInstance();
        try {
            set(helper, "mContext", RuntimeEnvironment.getApplication());
            // getDeclaredFields sees only fields declared on each object's own class and not
            // inherited ones, and every Collection field it finds must be non-null here or clear()
            // throws NullPointerException.
            for (Object owner : new Object[] {helper, helper.getRLYLoginSubject(), helper.getVoIPSubject()}) {
                for (java.lang.reflect.Field f : owner.getClass().getDeclaredFields()) {
                    if (java.util.Collection.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        ((java.util.Collection<?>) f.get(owner)).clear();
                    }
                }
            }
            set(null, "mJid", null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as a renamed field, becomes a test failure instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        // A null owner selects a static field of RLYService; otherwise the field must be declared
        // on the owner's runtime class itself, or NoSuchFieldException is thrown.
        java.lang.reflect.Field f = (owner == null ? RLYService.class : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** The window manager's part Robolectric leaves out: the screen's window is shown, so its timer ticks. */
    static void windowShown(android.app.Activity screen) {
        Object root = screen.getWindow().getDecorView().getParent();
        try {
            // getMethod finds only public methods, so a renamed or changed dispatchAppVisibility
            // fails the test as an AssertionError.
            root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String doorbellState() {
        // Callers match the returned text with contains() and never parse it as JSON.
        return StandInsClient.doorbell("/state?sn=" + SN);
    }

    static void waitForDoorbell(String what, String json) {
        // A match is by substring, so a fragment such as "\":\"result\"" is found under any key
        // whose value is result.
        AppHost.waitFor(what, 20000, () -> doorbellState().contains(json));
    }

    /** The doorbell asks; the phone, logged out of the video service, logs in and answers result. */
    @Test(timeout = 90000)
    public void doorbellLogsThePhoneIntoTheVideoService() {
        long id = AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        // Logging out first means the ring has to cause a fresh login; the SDK's logout marks the
        // device OFFLINE at once.
        ECApplication.mSDKHelper.Logout();
        StandInsClient.doorbell("/ring?sn=" + SN + "&type=default");
        // The doorbell reports the account's video id, which is built from the registered id, with
        // result as its value.
        waitForDoorbell("the phone's login result", "\"" + id + "@id.vendor.example\":\"result\"");
        // The SDK sets ONLINE only inside the runnable that login posts, so this holds only after
        // the main looper has run it.
        assertEquals(ECDevice.ECDeviceState.ONLINE, ECDevice.getECDeviceOnlineState());

        // The SDK's login never fails, so the connect failure is fed to the helper directly, and
        // the doorbell should then show error for the same id.
        SDKHelper.getInstance().onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(171139, "failed"));
        waitForDoorbell("the phone's login failure", "\"" + id + "@id.vendor.example\":\"error\"");
    }

    /** The doorbell rings and calls; the phone answers, the timer runs, hang-up reaches the doorbell. */
    @Test(timeout = 90000)
    public void answerAndHangUpAnIncomingCall() {
        AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        StandInsClient.doorbell("/ring?sn=" + SN + "&type=default");
        // The account id is not kept here, so any key with the value result will do.
        waitForDoorbell("the phone's login result", "\":\"result\"");
        VideoCallInActivity in = incoming().get();
        // Read straight after incoming(), before anything else can create a newer call id.
        String callId = ECVoIPCallManager.lastCallId();
        assertEquals("门童:" + SN, ((TextView) in.findViewById(R.id.tv_mentongsn)).getText().toString());

        // acceptCall moves an ALERTING call to ANSWERED and posts the event, so the layout changes
        // on a later looper turn, which is why the next step polls.
        in.findViewById(R.id.tv_video_receive).performClick();
        AppHost.waitFor("the answered layout", 5000,
                () -> in.findViewById(R.id.video_botton_ly_answer2).getVisibility() == View.VISIBLE);
        assertEquals(ECCallState.ECCALL_ANSWERED, ECVoIPCallManager.state(callId));
        windowShown(in);
        // Advancing the paused main looper by 2 s lets the chronometer tick once the window counts
        // as shown, so it no longer reads 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals("00:00", ((TextView) in.findViewById(R.id.chronometer)).getText().toString());

        in.findViewById(R.id.video_stop2).performClick();
        // releaseCall updates the state map synchronously, so the state can be checked right after
        // the click, while the listener's event arrives later.
        assertEquals(ECCallState.ECCALL_RELEASED, ECVoIPCallManager.state(callId));
        assertTrue(in.isFinishing());
        // The doorbell shows idle only after the hang-up message reaches it, so this polls instead
        // of asserting.
        waitForDoorbell("the hang-up at the doorbell", "\"call\":\"idle\"");
    }

    static void tapVideoOnTheMessagesTab() {
        // setup() runs the screen through create, start and resume before the tab is tapped.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.footer_friend).performClick();
        // The tab picks the bound doorbell asynchronously, and the video button is tapped only
        // after mtsn equals SN.
        AppHost.waitFor("the doorbell selected", 5000, () -> Fragment2.mtsn == SN);
        main.findViewById(R.id.imageview_video).performClick();
    }

    /** Messages tab, video button: the doorbell logs in, the call rings, is answered and hung up. */
    @Test(timeout = 90000)
    public void videoCallTheDoorbellFromTheMessagesTab() {
        long id = AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        tapVideoOnTheMessagesTab();
        // Once the doorbell has logged in for the call, its state names the account's video id
        // under "call".
        waitForDoorbell("the doorbell's video login", "\"call\":\"" + id + "@id.vendor.example\"");
        VideoCallOutActivity out = next(VideoCallOutActivity.class).get();
        String callId = ECVoIPCallManager.lastCallId();
        // The peer is the number passed to makeCall, which should be the doorbell's serial.
        assertEquals(String.valueOf(SN), ECVoIPCallManager.peer(callId));
        // makeCall rings (ALERTING) only when this device is ONLINE; otherwise the call goes
        // straight to FAILED.
        assertEquals(ECCallState.ECCALL_ALERTING, ECVoIPCallManager.state(callId));

        ECVoIPCallManager.remoteAnswer(callId);
        AppHost.waitFor("the answered layout", 5000,
                () -> out.findViewById(R.id.video_botton_ly_answer2).getVisibility() == View.VISIBLE);
        out.findViewById(R.id.video_stop2).performClick();
        assertEquals(ECCallState.ECCALL_RELEASED, ECVoIPCallManager.state(callId));
        assertTrue(out.isFinishing());
        waitForDoorbell("the hang-up at the doorbell", "\"call\":\"idle\"");
        // After the doorbell replies, the request queue drops the hang-up key; pending() reads
        // that map.
        AppHost.waitFor("the doorbell's reply to end the hang-up's wait", 5000, () -> !pending("request_hangup_rly_id"));
    }

    /** Whether the request queue still waits for a reply under key. */
    static boolean pending(String key) {
        try {
            // targetMsgMap is a private field, so it is read through reflection on the
            // RequestQueue instance.
            java.lang.reflect.Field f = RequestQueue.class.getDeclaredField("targetMsgMap");
            f.setAccessible(true);
            return ((java.util.Map<?, ?>) f.get(RequestQueue.getInstance())).containsKey(key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen of class cls the app starts (others it starts meanwhile are passed over), built as Android would. */
    static <T extends android.app.Activity> ActivityController<T> next(Class<T> cls) {
        // A one-element array lets the lambda store its result, because a captured local variable
        // must be effectively final.
        Intent[] found = new Intent[1];
        AppHost.waitFor(cls.getSimpleName() + " to start", 20000, () -> {
            Intent started;
            // Started intents are taken off Robolectric's record until one names cls, and any
            // intents taken before it are lost; for example, incoming() works only if
            // RlySeparateActivity is started before VideoCallInActivity.
            while (found[0] == null
                    && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Each started intent must name its component, or getComponent() returns null and
                // this line throws.
                found[0] = cls.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            return found[0] != null;
        });
        // Building the screen from the found intent passes its extras on, and setup() runs it
        // through resume.
        return Robolectric.buildActivity(cls, found[0]).setup();
    }

    static ActivityController<VideoCallInActivity> incoming() {
        // The far end's call goes out through the PendingIntent that the app must already have set
        // on ECDevice; the call id returned here is ignored, and callers read lastCallId().
        ECVoIPCallManager.incomingCall(String.valueOf(SN));
        next(RlySeparateActivity.class);
        return next(VideoCallInActivity.class);
    }

    /** The answer screen closes on reject, on the far end's release and on the doorbell's hang-up message. */
    @Test(timeout = 90000)
    public void incomingCallEndsOnRejectReleaseOrDoorbellHangUp() {
        AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        StandInsClient.doorbell("/ring?sn=" + SN + "&type=default");
        waitForDoorbell("the phone's login result", "\":\"result\"");

        ActivityController<VideoCallInActivity> in = incoming();
        String callId = ECVoIPCallManager.lastCallId();
        // rejectCall releases the call, so the state becomes RELEASED at once.
        in.get().findViewById(R.id.tv_video_hangup).performClick();
        assertEquals(ECCallState.ECCALL_RELEASED, ECVoIPCallManager.state(callId));
        assertTrue(in.get().isFinishing());
        waitForDoorbell("the rejection at the doorbell", "\"call\":\"idle\"");
        // The finished screen is destroyed before the next incoming call builds a new one.
        in.destroy();

        in = incoming();
        ECVoIPCallManager.remoteRelease(ECVoIPCallManager.lastCallId());
        // The release reaches the screen through an event posted on the main looper, so closing is
        // awaited.
        AppHost.waitFor("the released call's screen to close", 5000, in.get()::isFinishing);
        in.destroy();

        VideoCallInActivity ringing = incoming().get();
        // The hangup ring type has the doorbell send its hang-up message, which takes longer to
        // arrive than an SDK event, hence the 20000 wait.
        StandInsClient.doorbell("/ring?sn=" + SN + "&type=hangup");
        AppHost.waitFor("the doorbell's hang-up to close the screen", 20000, ringing::isFinishing);
    }

    /** An outgoing call hung up before it is answered tells the doorbell as its screen goes. */
    @Test(timeout = 90000)
    public void unansweredOutgoingCallHungUpTellsTheDoorbell() {
        AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        StandInsClient.doorbell("/ring?sn=" + SN + "&type=default");
        waitForDoorbell("the phone's login result", "\":\"result\"");
        // The screen is built directly from these extras instead of from the messages tab.
        Intent call = new Intent(RuntimeEnvironment.getApplication(), VideoCallOutActivity.class)
                .putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true)
                .putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", String.valueOf(SN))
                .putExtra("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO);

        ActivityController<VideoCallOutActivity> out = Robolectric.buildActivity(VideoCallOutActivity.class, call).setup();
        String callId = ECVoIPCallManager.lastCallId();
        // Hanging up before any answer takes the call from ALERTING straight to RELEASED.
        out.get().findViewById(R.id.tv_video_hangup_port).performClick();
        assertEquals(ECCallState.ECCALL_RELEASED, ECVoIPCallManager.state(callId));
        assertTrue(out.get().isFinishing());
        // The screen is destroyed before waiting, because idle is expected only once the screen
        // has gone.
        out.destroy();
        waitForDoorbell("the exit message at the doorbell", "\"call\":\"idle\"");
    }

    /** A video call to a doorbell that cannot log in: its error shows, the call is tried and fails with its toast. */
    @Test(timeout = 90000)
    public void doorbellThatCannotLogInEndsTheCallWithItsToast() {
        AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        // This tells the doorbell to fail its video login, so the app shows the doorbell's error
        // toast before the call screen opens.
        StandInsClient.doorbell("/rly?sn=" + SN + "&login=error");
        tapVideoOnTheMessagesTab();
        AppHost.waitFor("the doorbell's error", 20000, () -> "门童视频登录失败".equals(ShadowToast.getTextOfLatestToast()));
        VideoCallOutActivity out = next(VideoCallOutActivity.class).get();
        // remoteFail only changes a ringing call, so the call must still be ALERTING here.
        ECVoIPCallManager.remoteFail(ECVoIPCallManager.lastCallId());
        AppHost.waitFor("the failed call's screen to close", 5000, out::isFinishing);
        assertEquals("对方不在线或呼叫失败！", ShadowToast.getTextOfLatestToast());
    }

    /** No reply in time to the video-login request reaches the screen that waits for it; to a hang-up it does not. */
    @Test(timeout = 30000)
    public void loginRequestTimeOutReachesTheCallerButHangUpTimeOutDoesNot() throws Exception {
        java.util.concurrent.atomic.AtomicInteger fails = new java.util.concurrent.atomic.AtomicInteger();
        // This listener replaces the helper's own and counts only login failures.
        ECApplication.mSDKHelper.setOnRLYStateListener(new SDKHelper.OnRLYStateListener() {
            public void onRemoteLoginSuc() {
            }

            public void onRemoteHangup() {
            }

            public void onRemoteLoginFail() {
                fails.incrementAndGet();
            }
        });
        java.lang.reflect.Field delay = RequestQueue.class.getDeclaredField("delay");
        delay.setAccessible(true);
        // The queue's delay is shortened so that time-outs come well inside the waits below, and
        // finally sets it to 8000 even if an assertion fails.
        delay.set(RequestQueue.getInstance(), 200);
        try {
            SendDataInfoManage sender = new SendDataInfoManage();
            String doorbell = SN + "@auto.vendor.example";
            sender.sendJson_requestLoginRLY(doorbell, null);
            AppHost.waitFor("the login request's time-out", 5000, () -> fails.get() == 1);

            sender.sendJson_requestHangUpRLY(doorbell, null);
            // The sleep outlasts the shortened delay, so a count still at 1 shows that the hang-up
            // time-out did not call onRemoteLoginFail.
            Thread.sleep(1000);
            assertEquals(1, fails.get());
        } finally {
            delay.set(RequestQueue.getInstance(), 8000);
        }
    }
}
