/*
 * Places an outgoing video call through the ECDevice VoIP SDK to the number passed in the
 * launching intent, and shows remote and local video with hang-up, camera-switch and mute controls
 * laid out for portrait or landscape. onCreate reads the target, records the screen size in
 * portrait terms and builds the views, then starts the call at once or first logs in through
 * SDKHelper and starts it from the login observer. initVideoInteraction picks the camera and
 * capture capability, binds both video views, registers the VoIP and local listeners, then calls
 * makeCall and keeps the returned id. The isConnected flag, set on answer, decides whether each
 * end path uses rejectCall or releaseCall and which in-call layout shows. onDestroy detaches the
 * observers and sends a hangup message to toJid, while changed() reselects the camera with a
 * matching rotation when the orientation changes.
 */
package com.eltelix.user.yuntongxun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.XmppUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.xmpp.request.BasicRequest;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.eltelix.user.yuntongxun.common.ScreenOrientationUtil;
import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.Arrays;

/**
 * Orientation events arrive through changed(), but only while ScreenOrientationUtil tracking has
 * been started in onStart, which is skipped on API 18 and below.
 */
public class VideoCallOutActivity extends Activity implements ScreenOrientationUtil.OrientationChangeListener {
    private static final String TAG = VideoCallOutActivity.class.getSimpleName();

    /**
     * Bound by ButterKnife.bind in onCreate and then looked up again by id in initViews, so both
     * paths leave the same views in these fields.
     */
    @Bind(R.id.sv_remote_video)
    SurfaceView remoteVideoSurfaceView;
    @Bind(R.id.localvideo_view)
    ECCaptureView mCaptureView;
    @Bind(R.id.tv_video_hangup)
    TextView videoHangupTextView;//横屏hangup按钮
    Intent intent;
    TextView video_botton_swtich_camera;//切换摄像头按钮
    TextView video_stop;//退出按钮
    LinearLayout video_botton_ly_answer, video_botton_ly_answer2;//点击屏幕显示的竖屏的挂断按钮
    TextView video_stop2;//竖屏挂断
    TextView video_botton_swtich_camera2;//竖屏切换摄像头
    TextView video_botton_silence2;//竖屏静音按钮
    TextView video_botton_silence;//横屏静音按钮未点击状态
    TextView video_botton_silence_2;//横屏静音按钮点击状态
    TextView video_botton_silence_22;//竖屏静音按钮点击状态
    LinearLayout chronometer_bottom;//静音按钮和计时控件的父布局以及取消布局
    String fromCallSn;
    long fromSn;
    RelativeLayout rl_local_sv_container;
    LinearLayout video_hang_up_layout, video_hang_up_layout_port;//竖屏挂断按钮布局
    TextView tv_video_hangup_port;//竖屏未接听的hangup按钮
    TextView tv_mentongsn, tv_mentongsn_2;//对方的门童号；tv_mentongsn_2用来防止横屏是控件重叠，不显示
    LinearLayout call_before;//未接听时候屏幕下方按钮的布局 （横屏）
    Chronometer mChronometer;//通话计时
    private Animation mAnimationRight;

    SDKHelper.RLYLoginObserver rlyLoginObserver;
    SDKHelper.VoIPObserver mVoIPObserver;

    String toCallSn;
    /**
     * Stays null until makeCall returns; every end path passes it to rejectCall or releaseCall,
     * including ends reached before a call was placed.
     */
    String mCurrentCallId = null;
    long toSn;

    /**
     * Built in onCreate from the target number plus a fixed domain; both hangup messages are sent
     * to this address.
     */
    private String toJid;
    /**
     * True only from onAnswered until the first end path runs; every end path and finishCalling
     * reset it, so later paths take the reject branch.
     */
    private boolean isConnected = false;

    /**
     * Initial buffer size for the remote surface, 240 by 320; onVideoRatioChanged replaces it with
     * the size the SDK reports.
     */
    int pxWidth = 240;
    int pxHight = 320;

    /**
     * false means the front camera is selected; switchCamera flips it and changed() reads it to
     * reselect the same camera with a new rotation.
     */
    private boolean cameraFacing = false;      //true 后   false  前
    CameraInfo[] cameraInfos;
    int numberOfCameras;
    /**
     * Starts at 0 and is advanced once in initVideoInteraction, modulo the camera count, to choose
     * whose capabilities set mCameraCapbilityIndex.
     */
    public int cameraCurrentlyLocked;
    /**
     * Position of the capability whose area is 320 by 240; it keeps its previous value, 0 at
     * first, when no capability matches, and is passed to every selectCamera call.
     */
    public int mCameraCapbilityIndex;
    public int defaultCameraId;
    private final int fps = 15;
    private final int bitrates = 200;

    /**
     * isSilent mirrors the loudspeaker status and isMute the microphone mute status, each read
     * back from the SDK right after it is set.
     */
    private boolean isSilent = false;
    private boolean isMute = false;

    private ScreenOrientationUtil instance;
    /**
     * Always stored in portrait terms, width being the short side: a 1920x1080 landscape display
     * gives mScreenWidth 1080 and mScreenHeight 1920.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Set true on API 18 and below, in which case orientation tracking is never started or
     * stopped.
     */
    private boolean isForBidOrientationChange = false;

    //拖动本地预览窗口
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // Raw screen coordinates of the last accepted touch position, so each move is measured
        // from where the view was last placed.
        int startX;
        int startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int newX = (int) event.getRawX();
                    int dx = newX - startX;
                    int dy = (int) event.getRawY() - startY;
                    int l = mCaptureView.getLeft();
                    int r = mCaptureView.getRight();
                    int t = mCaptureView.getTop();
                    int b = mCaptureView.getBottom();
                    int newt = t + dy;
                    int newb = b + dy;
                    int newl = l + dx;
                    int newr = r + dx;
                    // Bounds swap back to the current orientation: in landscape on a 1080x1920
                    // device maxW is 1920 and maxH is 1080.
                    int maxW = isPort() ? mScreenWidth : mScreenHeight;
                    int maxH = isPort() ? mScreenHeight : mScreenWidth;
                    // The move is applied only if the whole view stays on screen; otherwise the
                    // start point is kept, so a drag from left 10 by dx -20 (new left -10) is
                    // ignored.
                    if (newl >= 0 && newt >= 0 && newr <= maxW && newb <= maxH) {
                        mCaptureView.layout(newl, newt, newr, newb);
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is what lets the following ACTION_MOVE
            // events reach this listener.
            return true;
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and keep-screen-on keep the call view visible for the whole call without the
        // display sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_call_out);
        ButterKnife.bind(this);

        intent = getIntent();
        if (intent != null) {
            toCallSn = intent.getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER");
            // The same extra is parsed as a long, so a missing or non-numeric number throws
            // NumberFormatException here and the screen fails to open.
            toSn = Long.parseLong(intent.getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER"));
            toJid = toCallSn + "@auto.vendor.example";
        }
        // The current account id is likewise parsed as a long and throws NumberFormatException if
        // it is not numeric.
        fromSn = Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
        fromCallSn = CurrentAccountInfoSharePreferce.getCurrentEltelixId();

        WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Normalises to portrait terms so the drag bounds and getProtParams can swap or use them
        // without checking how the screen started.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        } else {
            mScreenWidth = dm.heightPixels;
            mScreenHeight = dm.widthPixels;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isForBidOrientationChange = true;
        } else {
            isForBidOrientationChange = false;
        }

        // Shared singleton that onStart and onStop start and stop and onDestroy clears, so the
        // next call screen gets a fresh one.
        instance = ScreenOrientationUtil.getInstance();

        // initViews reads toCallSn, so the intent has to be parsed before this call.
        initViews();
        remoteVideoSurfaceView.getHolder().setFixedSize(pxWidth, pxHight);

        // The call can be placed only after the SDK login; otherwise initVideoInteraction runs
        // from the login-success callback.
        if (ECApplication.mSDKHelper.isRLYLogin()) {//如果已经登录了就直接发起通话
            Log.d(TAG, "RLY have login");
            initVideoInteraction();
        } else {//如果没有登陆，需要登录
            Log.d(TAG, "Login rly");
            // Login success places the call and logout success or failure closes the screen, while
            // a login failure does nothing and leaves the screen open without a call.
            rlyLoginObserver = new SDKHelper.RLYLoginObserver() {
                @Override
                public void onRLYLogining() {

                }

                @Override
                public void onRLYLoginSucceed(ECError error) {
                    Log.e(TAG, "rly login Succeed");
                    initVideoInteraction();//登录成功后发起呼叫
                }

                @Override
                public void onRLYLoginFailed(ECError error) {

                }

                @Override
                public void onRLYLogoutSucceed(ECError error) {
                    finish();
                }

                @Override
                public void onRLYLogoutFailed(ECError error) {
                    finish();
                }
            };

            // The observer is attached before onLogin so that it is registered when the login
            // result is reported.
            ECApplication.mSDKHelper.getRLYLoginSubject().attach(rlyLoginObserver);
            ECApplication.mSDKHelper.onLogin();//登录
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking is started only when it is allowed, matching the same check in onStop.
        if (!isForBidOrientationChange) {
            instance.start(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isForBidOrientationChange) {
            instance.stop();
        }
    }

    /**
     * Wires the three hang-up views to one listener, the two camera-switch views to another and
     * the four mute views to a third, then applies the pre-answer layout for the current
     * orientation.
     */
    public void initViews() {
        mCaptureView = (ECCaptureView) findViewById(R.id.localvideo_view);
        remoteVideoSurfaceView = (SurfaceView) findViewById(R.id.sv_remote_video);
        rl_local_sv_container = (RelativeLayout) findViewById(R.id.rl_local_sv_container);
        videoHangupTextView = (TextView) findViewById(R.id.tv_video_hangup);

        video_hang_up_layout = (LinearLayout) findViewById(R.id.video_hang_up_layout);
        video_hang_up_layout.setOnClickListener(mVideoHangUpListener);
        // fillAfter keeps the landscape hang-up label in its rotated end position once the
        // animation finishes.
        mAnimationRight = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
        mAnimationRight.setFillAfter(true);
        videoHangupTextView.setAnimation(mAnimationRight);

        video_hang_up_layout_port = (LinearLayout) findViewById(R.id.video_hang_up_layout_port);
        tv_video_hangup_port = (TextView) findViewById(R.id.tv_video_hangup_port);
        tv_video_hangup_port.setOnClickListener(mVideoHangUpListener);

        call_before = (LinearLayout) findViewById(R.id.call_before);
        tv_mentongsn = (TextView) findViewById(R.id.tv_mentongsn);
        tv_mentongsn_2=(TextView) findViewById(R.id.tv_mentongsn_2);
        tv_mentongsn_2.setVisibility(View.GONE);
        tv_mentongsn.setText("呼叫门童：" + toCallSn);

        video_botton_ly_answer = (LinearLayout) findViewById(R.id.video_botton_ly_answer);
        video_botton_swtich_camera = (TextView) findViewById(R.id.video_botton_swtich_camera);
        //监听切换摄像头
        video_botton_swtich_camera.setOnClickListener(mSwitchCameraListener);
        video_stop = (TextView) findViewById(R.id.video_stop);
        video_stop.setOnClickListener(mVideoHangUpListener);
        video_botton_silence = (TextView) findViewById(R.id.video_botton_silence);
        video_botton_silence.setOnClickListener(mSilenceListener);
        video_botton_silence_2 = (TextView) findViewById(R.id.video_botton_silence_2);
        video_botton_silence_2.setOnClickListener(mSilenceListener);

        video_botton_ly_answer2 = (LinearLayout) findViewById(R.id.video_botton_ly_answer2);
        video_botton_swtich_camera2 = (TextView) findViewById(R.id.video_botton_swtich_camera2);
        video_botton_swtich_camera2.setOnClickListener(mSwitchCameraListener);
        video_stop2 = (TextView) findViewById(R.id.video_stop2);
        video_stop2.setOnClickListener(mVideoHangUpListener);
        video_botton_silence2 = (TextView) findViewById(R.id.video_botton_silence2);
        video_botton_silence2.setOnClickListener(mSilenceListener);
        video_botton_silence2.setClickable(true);
        video_botton_silence_22 = (TextView) findViewById(R.id.video_botton_silence_22);
        video_botton_silence_22.setOnClickListener(mSilenceListener);
        video_botton_silence_22.setClickable(true);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        // The base is reset and the clock is started in onAnswered, so the shown time counts from
        // answer.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        chronometer_bottom = (LinearLayout) findViewById(R.id.chronometer_bottom);

        Log.e(TAG, "initViews");
        // Portrait passes type 1 to getLocalViewParams, which swaps the preview's width and
        // height; landscape passes type 2, which keeps them as named.
        if (isPort()) {
            video_hang_up_layout_port.setVisibility(View.VISIBLE);
            chronometer_bottom.setVisibility(View.VISIBLE);
            rl_local_sv_container.setLayoutParams(getLocalViewParams(1));
            instance.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            video_hang_up_layout.setVisibility(View.VISIBLE);
            chronometer_bottom.setVisibility(View.GONE);
            rl_local_sv_container.setLayoutParams(getLocalViewParams(2));
            instance.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Order matters here: cameras are checked first (the screen closes if there are none), then
     * the views and camera are given to the SDK, listeners are attached, and only then is makeCall
     * issued so that no call event is missed.
     */
    private void initVideoInteraction() {

        if (ECDevice.getECDeviceOnlineState() != null && ECDevice.getECDeviceOnlineState() == ECDevice.ECDeviceState.ONLINE) {
            Log.e(TAG, "容联云 已在线");
        }

        // A null result leaves numberOfCameras at 0, so the screen finishes just below.
        cameraInfos = ECDevice.getECVoIPSetupManager().getCameraInfos();
        //获取摄像头的个数
        if (cameraInfos != null) {
            numberOfCameras = cameraInfos.length;
        }
        //没有摄像头时直接结束
        if (numberOfCameras == 0) {
            finish();
            return;
        }

        // For each camera whose index field equals the front-facing constant, records its position
        // and computes a capability index from its caps; if several match, the last one wins.
        for (int i = 0; i < numberOfCameras; i++) {
            if (cameraInfos[i].index == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                defaultCameraId = i;
                comportCapbilityIndex(cameraInfos[i].caps);
            }
        }

        // Video views are handed to the SDK before selectCamera so that the capture has a view to
        // render into.
        ECDevice.getECVoIPSetupManager().setVideoView(remoteVideoSurfaceView, mCaptureView);
        ECVoIPSetupManager.Rotate rotate = getRotate();
        ECDevice.getECVoIPSetupManager().selectCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, mCameraCapbilityIndex, fps, rotate, true);

        String model = Build.MODEL;
        // Sets the outgoing ring tone, played from the app's assets while the far end is being
        // rung.
        ECDevice.getECVoIPSetupManager().setOutGoingRingUrl(true, "assets://outgoing.ogg");

        mVoIPObserver = new SDKHelper.VoIPObserver() {
            @Override
            public void onAlerting(ECVoIPCallManager.VoIPCall voipCall) {

            }

            @Override
            public void onAnswered(ECVoIPCallManager.VoIPCall voipCall) {
                isConnected = true;
                ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
                // Reading the status back makes isSilent match the speaker's real state, which
                // setMuteUI then toggles.
                isSilent = ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus();
                if (isPort()) {
                    video_botton_ly_answer2.setVisibility(View.VISIBLE);
                    video_botton_ly_answer.setVisibility(View.GONE);
                    // In portrait the remote view is centred at a 4:3 height; in landscape it
                    // fills the parent.
                    remoteVideoSurfaceView.setLayoutParams(getProtParams());
                    rl_local_sv_container.setLayoutParams(getLocalViewParams(1));
                } else {
                    video_botton_ly_answer.setVisibility(View.VISIBLE);
                    video_botton_ly_answer2.setVisibility(View.GONE);
                    remoteVideoSurfaceView.setLayoutParams(getLandParams());
                    rl_local_sv_container.setLayoutParams(getLocalViewParams(2));
                }

                call_before.setVisibility(View.GONE);
                videoHangupTextView.setVisibility(View.GONE);
                video_hang_up_layout.setVisibility(View.GONE);
                video_hang_up_layout_port.setVisibility(View.GONE);
                mCaptureView.setVisibility(View.VISIBLE);
                rl_local_sv_container.setVisibility(View.VISIBLE);
                mChronometer.setVisibility(View.VISIBLE);
                mChronometer.setBase(SystemClock.elapsedRealtime());
                mChronometer.start();
            }

            @Override
            public void onFailed(ECVoIPCallManager.VoIPCall voipCall) {
                if (!isConnected) {
                    if (ECDevice.getECVoIPCallManager() != null) {
                        ECDevice.getECVoIPCallManager().rejectCall(mCurrentCallId, 3);
                    }
                    Log.d(TAG, "this is rejectCall");
                } else {
                    isConnected = false;
                    Log.d(TAG, "this is releaseCall");
                    if (ECDevice.getECVoIPCallManager() != null) {
                        ECDevice.getECVoIPCallManager().releaseCall(mCurrentCallId);
                    }
                }

                isConnected = false;

                // The toast uses the application context, so it can still show after finish closes
                // this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ECApplication.app_context, "对方不在线或呼叫失败！", Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
            }

            @Override
            public void onPaused(ECVoIPCallManager.VoIPCall voipCall) {
            }

            @Override
            public void onPausedByRemote(ECVoIPCallManager.VoIPCall voipCall) {

            }

            // Runs when the call is released, ending it by the same isConnected rule, then stops
            // the chronometer and closes the screen.
            @Override
            public void onReleased(ECVoIPCallManager.VoIPCall voipCall) {

                if (!isConnected) {
                    if (ECDevice.getECVoIPCallManager() != null) {
                        ECDevice.getECVoIPCallManager().rejectCall(mCurrentCallId, 3);
                    }
                    Log.d(TAG, "this is rejectCall");
                } else {
                    isConnected = false;
                    Log.d(TAG, "this is releaseCall");
                    if (ECDevice.getECVoIPCallManager() != null) {
                        ECDevice.getECVoIPCallManager().releaseCall(mCurrentCallId);
                    }
                }

                isConnected = false;

                mChronometer.stop();
                finish();
            }

            @Override
            public void onProceeding(ECVoIPCallManager.VoIPCall voipCall) {

            }
        };

        // Attached before makeCall so that alerting, answer, failure and release events reach this
        // screen; onDestroy detaches it.
        ECApplication.mSDKHelper.getVoIPSubject().attach(mVoIPObserver);

        ECApplication.mSDKHelper.setLocalRLYListener(new SDKHelper.LocalRLYListener() {
            @Override
            public void onVideoRatioChanged(VideoRatio videoRatio) {
                if (remoteVideoSurfaceView != null && videoRatio != null) {
                    remoteVideoSurfaceView.getHolder().setFixedSize(videoRatio.getWidth(), videoRatio.getHeight());
                }
            }

            @Override
            public void onSwitchCallMediaTypeRequest(String s, ECVoIPCallManager.CallType callType) {

            }

            @Override
            public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {

            }

            @Override
            public void onDtmfReceived(String s, char c) {

            }
        });

        // Advances from 0 to the next camera: with two cameras it becomes 1, and that camera's
        // caps overwrite the capability index chosen in the loop above; with one camera it stays
        // 0.
        cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numberOfCameras;
        comportCapbilityIndex(cameraInfos[cameraCurrentlyLocked].caps);

        if (remoteVideoSurfaceView == null) {
            Log.e(TAG, "remoteVideoSurfaceView==null");
        }

        Log.e(TAG, "toCallSn = " + toCallSn);

        // makeCall returns the new call id; an empty id means the call was not placed and the
        // method returns, leaving the screen open with no call.
        mCurrentCallId = ECDevice.getECVoIPCallManager().makeCall(ECVoIPCallManager.CallType.VIDEO, toCallSn);
        Log.e(TAG, "开始呼叫:mCurrentCallId = " + mCurrentCallId);
        if (TextUtils.isEmpty(mCurrentCallId)) {
            Log.d(TAG, "mCurrentCallId = null");
            return;
        } else {
            Log.d(TAG, "mCurrentCallId = " + mCurrentCallId);
        }
    }

    /**
     * Stores each capability's area at the slot given by its index, skipping any index past the
     * array, then picks the first slot whose area equals 76800 (320 by 240). For caps 640x480,
     * 320x240 and 176x144 at indices 0 to 2, the areas are 307200, 76800 and 25344, giving index
     * 1; with no match, nothing changes.
     */
    public void comportCapbilityIndex(CameraCapability[] caps) {
        if (caps == null) return;
        int[] width = new int[caps.length];
        int[] overWidth = new int[caps.length];
        for (CameraCapability cap : caps) {
            Log.e(TAG, "cap.index = " + cap.index + ":cap.width = " + cap.width + ":cap.height = " + cap.height);
            if (cap.index < width.length) {
                width[cap.index] = cap.width * cap.height;
            }

        }

        System.arraycopy(width, 0, overWidth, 0, caps.length);

        Arrays.sort(overWidth);

        for (int i = 0; i < caps.length; i++) {
            if (width[i] == 320 * 240) {
                mCameraCapbilityIndex = i;
                Log.e(TAG, "mCameraCapbilityIndex = " + mCameraCapbilityIndex);
                break;
            }

        }
    }

    /**
     * 点击挂断自定义视频通话的监听（横竖屏）
     */
    private View.OnClickListener mVideoHangUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            videoHangupImageViewOnClick();
        }
    };

    /**
     * 点击挂断自定义视频通话的事件（横竖屏）
     */
    public void videoHangupImageViewOnClick() {

        // Before the answer the call is rejected; after it, the call is released and a hangup
        // request is sent to toJid, and onDestroy later sends its own hangup message as well.
        if (!isConnected) {
            if (ECDevice.getECVoIPCallManager() != null) {
                ECDevice.getECVoIPCallManager().rejectCall(mCurrentCallId, 3);
            }
            Log.d(TAG, "this is rejectCall");
        } else {
            isConnected = false;
            Log.d(TAG, "this is releaseCall");
            if (ECDevice.getECVoIPCallManager() != null) {
                ECDevice.getECVoIPCallManager().releaseCall(mCurrentCallId);
            }
            SendDataInfoManage dataInfoManage = new SendDataInfoManage();
            dataInfoManage.sendJson_requestHangUpRLY(toJid, VideoCallOutActivity.this);
        }

        isConnected = false;

        // finish leads to onDestroy, which runs the reject branch again because isConnected is now
        // false.
        finish();
    }

    /**
     * Observers are detached so SDK callbacks stop reaching this destroyed screen. The hang-up
     * request is sent to toJid on every destroy, including when no call was placed or it was
     * never answered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isMute = false;
        // Ends the call if this screen closes by any route, choosing reject or release by whether
        // it was answered.
        if (!isConnected) {
            if (ECDevice.getECVoIPCallManager() != null) {
                ECDevice.getECVoIPCallManager().rejectCall(mCurrentCallId, 3);
            }
            Log.d(TAG, "this is rejectCall");
        } else {
            isConnected = false;
            Log.d(TAG, "this is releaseCall");
            if (ECDevice.getECVoIPCallManager() != null) {
                ECDevice.getECVoIPCallManager().releaseCall(mCurrentCallId);
            }
        }

        isConnected = false;

        // Each observer is null if its stage was never reached, so only the ones that were
        // attached get detached.
        if (rlyLoginObserver != null) {
            ECApplication.mSDKHelper.getRLYLoginSubject().detach(rlyLoginObserver);
        }

        if (mVoIPObserver != null) {
            ECApplication.mSDKHelper.getVoIPSubject().detach(mVoIPObserver);
            // The local listener is cleared only together with the VoIP observer, since both are
            // set in initVideoInteraction.
            ECApplication.mSDKHelper.setLocalRLYListener(null);
        }
        // isConnected is already false here, so finishCalling only calls finish and resets the
        // flag.
        finishCalling();


        //发送 call 退出类型的数据
        BasicRequest request = new BasicRequest();
        // The sender address is the current account id plus the XMPP user domain, while the
        // receiver is toJid.
        String selfJid = CurrentAccountInfoSharePreferce.getCurrentEltelixId() + ApplicationContacts.XMPP_DOMAIN_USER;
        request.setReqJid(selfJid);
        request.setRequestId("request_login_rly_id");
        request.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
        request.setRequestType("hangup");//请求的数据类型是 hangup
        String messageJsonStr = XmppUtil.getEltelixBodyJsonStr(request, null);
        EltelixAsmack.getInstance().sendJson(toJid, messageJsonStr, null);

        ScreenOrientationUtil.ClearInstance();
    }

    //点击切换摄像头
    private View.OnClickListener mSwitchCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchCamera();
        }
    };

    /**
     * Picks a rotation for the camera being switched to, then toggles between back and front. In
     * portrait, switching to the back camera uses 90 and switching back to the front uses 270; in
     * landscape, display rotation 90 gives 0 and any other rotation gives 180.
     */
    private void switchCamera() {
        ECVoIPSetupManager.Rotate rotate;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!cameraFacing) {
                rotate = ECVoIPSetupManager.Rotate.ROTATE_90;
            } else {
                rotate = ECVoIPSetupManager.Rotate.ROTATE_270;
            }
        } else {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90) {
                rotate = ECVoIPSetupManager.Rotate.ROTATE_0;
            } else {
                rotate = ECVoIPSetupManager.Rotate.ROTATE_180;
            }
        }

        if (!cameraFacing) {
            ECDevice.getECVoIPSetupManager().selectCamera(Camera.CameraInfo.CAMERA_FACING_BACK, mCameraCapbilityIndex, fps, rotate, true);
            cameraFacing = true;
        } else {
            ECDevice.getECVoIPSetupManager().selectCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, mCameraCapbilityIndex, fps, rotate, true);
            cameraFacing = false;
        }
    }

    private View.OnClickListener mSilenceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMuteUI();
        }
    };

    /**
     * Shows exactly one of the four mute views for the current mute state and orientation:
     * portrait muted shows silence_22, portrait unmuted silence2, landscape muted silence_2, and
     * landscape unmuted silence. It uses the ScreenOrientationUtil state, not the configuration.
     */
    private void initMute() {
        if (isMute) {
            if (instance.isPortrait()) {
                video_botton_silence.setVisibility(View.GONE);
                video_botton_silence_2.setVisibility(View.GONE);
                video_botton_silence2.setVisibility(View.GONE);
                video_botton_silence_22.setVisibility(View.VISIBLE);
            } else {
                video_botton_silence.setVisibility(View.GONE);
                video_botton_silence_2.setVisibility(View.VISIBLE);
                video_botton_silence2.setVisibility(View.GONE);
                video_botton_silence_22.setVisibility(View.GONE);
            }
        } else {
            if (instance.isPortrait()) {
                video_botton_silence.setVisibility(View.GONE);
                video_botton_silence_2.setVisibility(View.GONE);
                video_botton_silence2.setVisibility(View.VISIBLE);
                video_botton_silence_22.setVisibility(View.GONE);
            } else {
                video_botton_silence.setVisibility(View.VISIBLE);
                video_botton_silence_2.setVisibility(View.GONE);
                video_botton_silence2.setVisibility(View.GONE);
                video_botton_silence_22.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Toggles the loudspeaker and the microphone mute together, reading each back from the SDK so
     * the flags follow the real state; after an answer (speaker on, unmuted), one tap turns the
     * speaker off and mutes the mic. Any exception is only printed, leaving the buttons as they
     * were.
     */
    public void setMuteUI() {
        try {

            ECDevice.getECVoIPSetupManager().enableLoudSpeaker(!isSilent);
            isSilent = ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus();

            ECDevice.getECVoIPSetupManager().setMute(!isMute);
            isMute = ECDevice.getECVoIPSetupManager().getMuteStatus();

            initMute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 停止计时，隐藏视频画面并结束界面
     */
    private void finishCalling() {
        // Hides the video views only for an answered call, so no image is left on screen; the
        // finally block resets isConnected even if hiding throws.
        try {
            if (isConnected) {

                //隐藏通话图像，停止通话记时
                mChronometer.stop();

                //清除屏幕，避免留下残影
                remoteVideoSurfaceView.setVisibility(View.GONE);
                mCaptureView.setVisibility(View.GONE);

            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isConnected = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public boolean isPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Portrait always uses 270; in landscape, display rotation 90 gives 0 and every other
     * rotation, including reverse landscape, gives 180.
     */
    public ECVoIPSetupManager.Rotate getRotate() {
        return (isPort() ? ECVoIPSetupManager.Rotate.ROTATE_270
                : (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) ? ECVoIPSetupManager.Rotate.ROTATE_0 : ECVoIPSetupManager.Rotate.ROTATE_180);
    }

    /**
     * Height is three quarters of the portrait width, and equal top and bottom margins centre it
     * below the status bar: width 1080, height 1920 and a status bar of 72 give height 810 and
     * margins (1920-72-810)/2 = 519.
     */
    public RelativeLayout.LayoutParams getProtParams() {
        int remoteHeight = mScreenWidth * 3 / 4;
        int top = (mScreenHeight - getStatusBarHeight() - remoteHeight) / 2;
        int bottom = (mScreenHeight - getStatusBarHeight() - remoteHeight) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, top, 0, bottom);
        return params;
    }

    public RelativeLayout.LayoutParams getLandParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return params;
    }

    /**
     * Type 1 swaps the two dimension resources, so the portrait preview uses height as its width;
     * any other type uses them as named.
     */
    public RelativeLayout.LayoutParams getLocalViewParams(int type) {
        int width = getResources().getDimensionPixelSize(R.dimen.ec_local_view_width);
        int height = getResources().getDimensionPixelSize(R.dimen.ec_local_view_height);
        RelativeLayout.LayoutParams mParams = null;
        if (type == 1) {
            mParams = new RelativeLayout.LayoutParams(height, width);
        } else {
            mParams = new RelativeLayout.LayoutParams(width, height);
        }
        return mParams;
    }

    /**
     * Looks up the platform status_bar_height dimension and returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Branches on ScreenOrientationUtil's portrait state and uses the orientation argument only to
     * tell reverse landscape (180) from landscape (0). In portrait, the front camera gets 270 and
     * the back camera 90. The in-call controls and remote size change only while connected, but
     * the local preview is always resized and the mute buttons re-synced.
     */
    @Override
    public void changed(int orientation) {
        if (instance.isPortrait()) {
            if (!cameraFacing) {
                ECDevice.getECVoIPSetupManager().selectCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, mCameraCapbilityIndex, fps, ECVoIPSetupManager.Rotate.ROTATE_270, true);
            } else {
                ECDevice.getECVoIPSetupManager().selectCamera(Camera.CameraInfo.CAMERA_FACING_BACK, mCameraCapbilityIndex, fps, ECVoIPSetupManager.Rotate.ROTATE_90, true);
            }
            if (isConnected) {
                video_botton_ly_answer2.setVisibility(View.VISIBLE);
                video_botton_ly_answer.setVisibility(View.GONE);
                chronometer_bottom.setVisibility(View.VISIBLE);
                remoteVideoSurfaceView.setLayoutParams(getProtParams());
            }

            rl_local_sv_container.setLayoutParams(getLocalViewParams(1));

        } else {
            ECVoIPSetupManager.Rotate rotate;
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                rotate = ECVoIPSetupManager.Rotate.ROTATE_180;
            } else {
                rotate = ECVoIPSetupManager.Rotate.ROTATE_0;
            }
            if (!cameraFacing) {
                ECDevice.getECVoIPSetupManager().selectCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, mCameraCapbilityIndex, fps, rotate, true);
            } else {
                ECDevice.getECVoIPSetupManager().selectCamera(Camera.CameraInfo.CAMERA_FACING_BACK, mCameraCapbilityIndex, fps, rotate, true);
            }

            if (isConnected) {
                video_botton_ly_answer2.setVisibility(View.GONE);
                video_botton_ly_answer.setVisibility(View.VISIBLE);
                chronometer_bottom.setVisibility(View.GONE);
                remoteVideoSurfaceView.setLayoutParams(getLandParams());
            }
            rl_local_sv_container.setLayoutParams(getLocalViewParams(2));
        }
        initMute();
    }
}
