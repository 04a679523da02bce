/*
 * Runs the incoming video-call screen: it shows the caller, and answering accepts the call through
 * the SDK after choosing a camera, capture rotation and the two video views. The shared SDKHelper
 * observers drive the rest: a remote answer switches to the in-call layout, and release, failure,
 * logout or remote hangup finish the activity. The orientation utility's changed() callback
 * re-selects the camera rotation and swaps between the portrait and landscape controls. Shared
 * flags (isConnected, cameraFacing, isMute) decide whether a call is rejected or released, which
 * camera is active and which mute button shows, and onDestroy ends the call and detaches every
 * listener.
 */
package com.eltelix.user.yuntongxun.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.yuntongxun.common.ECContacts;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.eltelix.user.yuntongxun.common.SDKHelper.LocalRLYListener;
import com.eltelix.user.yuntongxun.common.SDKHelper.RLYLoginObserver;
import com.eltelix.user.yuntongxun.common.SDKHelper.VoIPObserver;
import com.eltelix.user.yuntongxun.common.ScreenOrientationUtil;
import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.Rotate;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.Arrays;

/**
 * 视频通话界面
 * 
 */
public class VideoCallInActivity extends Activity implements OnTouchListener, ScreenOrientationUtil.OrientationChangeListener {
	private static final String TAG = VideoCallInActivity.class.getSimpleName();

	/**
	 * Read from the intent in initViews and passed to every reject, release and accept call; it
	 * stays null if the extra is missing.
	 */
	String mCallId = null;
	String mCallNumber = null;

	@Bind(R.id.localvideo_view)
	ECCaptureView mCaptureView;
	@Bind(R.id.sv_remote_video)
	SurfaceView remoteVideoSurfaceView;
	@Bind(R.id.tv_video_receive)
	TextView videoReceiveTextView;
	@Bind(R.id.tv_video_hangup)
	TextView videoHangupTextView;


	/**
	 * Decides between rejectCall (never connected) and releaseCall (connected) in every hangup
	 * path; set by the answer click and by onAnswered.
	 */
	private boolean isConnected = false;
	TextView tv_mentongsn;

	Chronometer mChronometer;

	/**
	 * Field initializers run in order and defaultCameraId has none, so this starts at 0;
	 * comportCapbilityIndex may overwrite it before the first selectCamera.
	 */
	public int mCameraCapbilityIndex = this.defaultCameraId;
	CameraInfo[] cameraInfos;
	int numberOfCameras;
	/**
	 * Last raw touch position for onTouch's drag; it is moved forward only when a move is
	 * accepted.
	 */
	int startX;
	int startY;
	public int defaultCameraId;

	RLYLoginObserver rlyLoginObserver;
	VoIPObserver mVoIPObserver;
	TextView video_stop;
	TextView video_stop2;

	int pxWidth = 320;
	int pxHight = 240;

	Bitmap avatarBitmap = null;
	BitmapDrawable bitDrawable = null;
	TextView video_botton_silence_2;
	TextView video_botton_silence_22;
	LinearLayout video_botton_ly_answer;
	LinearLayout video_botton_ly_answer2;
	private RelativeLayout rl_local_sv_container;
	LinearLayout call_before;
	LinearLayout chronometer_bottom;
	/**
	 * false while camera 1 is selected (the answer path's camera) and true after switching to
	 * camera 0; changed() reads it to re-select the same camera.
	 */
	private boolean cameraFacing = false;
	/**
	 * Holds the loudspeaker status read back from the SDK after setMuteUI toggles it.
	 */
	private boolean isSilent = false;

	/**
	 * Mirrors the SDK mute status and picks which of the four silence buttons initMute shows.
	 */
	private boolean isMute = false;

	TextView video_botton_silence2;
	TextView video_botton_silence;
	TextView video_botton_swtich_camera2;
	TextView video_botton_swtich_camera;

	/**
	 * Frame rate passed to every selectCamera call.
	 */
	private final int fps = 15;
	private final int bitrates = 200;
	private ScreenOrientationUtil instance;
	/**
	 * Both sizes are stored in portrait terms, whatever the orientation at startup; for example, a
	 * 1920x1080 landscape display gives width 1080 and height 1920.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private Animation mAnimationRight;

	/**
	 * A failed remote login or a remote hangup only finishes the activity; onDestroy then ends the
	 * call and unregisters this listener.
	 */
	private SDKHelper.OnRLYStateListener mOnRLYStateListener = new SDKHelper.OnRLYStateListener() {

		@Override
		public void onRemoteLoginFail() {
			finish();
		}

		@Override
		public void onRemoteLoginSuc() {

		}

		@Override
		public void onRemoteHangup() {
			finish();
		}
	};

	private boolean isForBidOrientationChange = false;
	/**
	 * Window flags are set before setContentView, and the views are bound before metrics,
	 * animation and listeners are set up, because initViews looks up and wires views straight
	 * away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_call_in);
		ButterKnife.bind(this);

		// Swaps width and height in landscape so the fields keep portrait-oriented values for
		// getProtParams and the drag bounds.
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mScreenWidth = dm.widthPixels;
			mScreenHeight = dm.heightPixels;
		} else {
			mScreenWidth = dm.heightPixels;
			mScreenHeight = dm.widthPixels;
		}

		mAnimationRight = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
		mAnimationRight.setFillAfter(true);

		initViews();
		pxWidth = ECContacts.dp2px(this, pxWidth);
		pxHight = ECContacts.dp2px(this, pxHight);
		// Fixes the remote surface buffer at 320x240 until onVideoRatioChanged resizes it to the
		// incoming video size.
		remoteVideoSurfaceView.getHolder().setFixedSize(320, 240);
		ECApplication.mSDKHelper.setOnRLYStateListener(mOnRLYStateListener);
		// API 18 及以下不启用屏幕方向监听
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			isForBidOrientationChange = true;
		}else{
			isForBidOrientationChange = false;
		}
		// Shared orientation utility; onDestroy clears it with ClearInstance.
		instance = ScreenOrientationUtil.getInstance();
	}

	/**
	 * Orientation events are wanted only while the screen is visible, so start and stop are paired
	 * with onStart and onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(!isForBidOrientationChange) {
			instance.start(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!isForBidOrientationChange) {
			instance.stop();
		}
	}

	/**
	 * Returns the display size in the current orientation as {width, height}, unlike the
	 * portrait-normalized mScreenWidth and mScreenHeight; onTouch uses it to bound the drag.
	 */
	public int[] decodeDisplayMetrics() {
		int[] metrics = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		metrics[0] = screenWidth;
		metrics[1] = screenHeight;
		return metrics;
	}

	/**
	 * Takes the call id and caller from the intent, looks the views up again by id, and wires the
	 * shared click listeners: one hangup listener for three buttons and one silence listener for
	 * four. It then creates the login and VoIP observers and attaches them to the SDKHelper
	 * subjects; onDestroy detaches both.
	 */
	public void initViews() {
		mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
		mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");

		mCaptureView = (ECCaptureView) findViewById(R.id.localvideo_view);
		mCaptureView.setOnTouchListener(this);
		rl_local_sv_container = (RelativeLayout) findViewById(R.id.rl_local_sv_container);
		remoteVideoSurfaceView = (SurfaceView) findViewById(R.id.sv_remote_video);
		videoReceiveTextView = (TextView) findViewById(R.id.tv_video_receive);
		videoReceiveTextView.setOnClickListener(mVideoReceiverListener);
		videoHangupTextView = (TextView) findViewById(R.id.tv_video_hangup);
		videoHangupTextView.setOnClickListener(mVideoHangUpListener);
		video_botton_ly_answer = (LinearLayout) findViewById(R.id.video_botton_ly_answer);

		video_botton_swtich_camera = (TextView) findViewById(R.id.video_botton_swtich_camera);
		video_botton_swtich_camera.setOnClickListener(mSwitchCameraListener);

		video_stop = (TextView) findViewById(R.id.video_stop);
		video_stop.setOnClickListener(mVideoHangUpListener);
		video_botton_silence = (TextView) findViewById(R.id.video_botton_silence);
		video_botton_silence.setOnClickListener(mSilenceListener);
		video_botton_silence.setClickable(true);
		video_botton_silence_2 = (TextView) findViewById(R.id.video_botton_silence_2);
		video_botton_silence_2.setOnClickListener(mSilenceListener);
		video_botton_silence_2.setClickable(true);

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
		call_before = (LinearLayout) findViewById(R.id.call_before);
		tv_mentongsn = (TextView) findViewById(R.id.tv_mentongsn);
		// The caller value is shown after a fixed label; a missing extra shows as the text "null".
		tv_mentongsn.setText("门童:" + getIntent().getStringExtra("com.ccp.phone.caller"));
		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		// An initial base is taken when the views are built; it is reset when the call is answered.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		chronometer_bottom = (LinearLayout) findViewById(R.id.chronometer_bottom);

		// Logout success and logout failure both close the screen; login events only log or do
		// nothing.
		rlyLoginObserver = new RLYLoginObserver() {
			@Override
			public void onRLYLoginSucceed(ECError error) {
				Log.e(TAG, "rly login Succeed");
			}

			@Override
			public void onRLYLogoutSucceed(ECError error) {
				finish();
			}

			@Override
			public void onRLYLogoutFailed(ECError error) {
				finish();
			}

			@Override
			public void onRLYLogining() {
			}

			@Override
			public void onRLYLoginFailed(ECError error) {
			}
		};

		mVoIPObserver = new VoIPObserver() {
			@Override
			public void onReleased(VoIPCall voipCall) {
				if (isConnected == false) {
					if (ECDevice.getECVoIPCallManager() != null) {
						ECDevice.getECVoIPCallManager().rejectCall(mCallId, 3);
					}
				} else {
					isConnected = false;
					if (ECDevice.getECVoIPCallManager() != null) {
						ECDevice.getECVoIPCallManager().releaseCall(mCallId);
					}
				}
				isConnected = false;
				finish();
			}

			@Override
			public void onProceeding(VoIPCall voipCall) {
			}

			@Override
			public void onPausedByRemote(VoIPCall voipCall) {
			}

			@Override
			public void onPaused(VoIPCall voipCall) {
			}

			// Same reject-or-release handling as onReleased, then finishes.
			@Override
			public void onFailed(VoIPCall voipCall) {
				if (isConnected == false) {
					if (ECDevice.getECVoIPCallManager() != null) {
						ECDevice.getECVoIPCallManager().rejectCall(mCallId, 3);
					}
				} else {
					isConnected = false;
					if (ECDevice.getECVoIPCallManager() != null) {
						ECDevice.getECVoIPCallManager().releaseCall(mCallId);
					}
				}
				isConnected = false;
				finish();
			}

			// Marks the call connected and shows the in-call controls and layout that fit the
			// current orientation. It turns the loudspeaker off, which overrides the enable done
			// in the answer click whenever this callback follows it.
			@Override
			public void onAnswered(VoIPCall voipCall) {
				isConnected = true;
				ECDevice.getECVoIPSetupManager().enableLoudSpeaker(false);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					video_botton_ly_answer2.setVisibility(View.VISIBLE);
					video_botton_ly_answer.setVisibility(View.GONE);
					chronometer_bottom.setVisibility(View.VISIBLE);
					remoteVideoSurfaceView.setLayoutParams(getProtParams());
					rl_local_sv_container.setLayoutParams(getLocalViewParams(Configuration.ORIENTATION_PORTRAIT));
				} else {
					video_botton_ly_answer.setVisibility(View.VISIBLE);
					video_botton_ly_answer2.setVisibility(View.GONE);
					chronometer_bottom.setVisibility(View.GONE);
					rl_local_sv_container.setLayoutParams(getLocalViewParams(Configuration.ORIENTATION_LANDSCAPE));
					remoteVideoSurfaceView.setLayoutParams(getLandParams());
				}
				call_before.setVisibility(View.GONE);
				remoteVideoSurfaceView.setVisibility(View.VISIBLE);
				mCaptureView.setVisibility(View.VISIBLE);
				// Rebases the chronometer so the displayed time counts from the moment of
				// answering.
				mChronometer.setBase(SystemClock.elapsedRealtime());
				mChronometer.start();
			}

			@Override
			public void onAlerting(VoIPCall voipCall) {
			}
		};
		ECApplication.mSDKHelper.getVoIPSubject().attach(mVoIPObserver);
		ECApplication.mSDKHelper.getRLYLoginSubject().attach(rlyLoginObserver);
	}

	private OnClickListener mVideoReceiverListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			videoReceiveImageViewOnClick();
		}
	};

	/**
	 * Shared by tv_video_hangup, video_stop and video_stop2.
	 */
	private OnClickListener mVideoHangUpListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			videoHangupImageViewOnClick();
		}
	};

	private OnClickListener mSwitchCameraListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switchCamera();
		}
	};

	/**
	 * Shared by all four silence buttons; only one of them is visible at a time.
	 */
	private OnClickListener mSilenceListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 静音
			setMuteUI();
		}
	};

	// 与 onTouch 相同的拖动逻辑，但不消费触摸事件
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		// Drag start kept separately from the activity's startX/startY.
		int startX;
		int startY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.localvideo_view) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = (int) event.getRawX();
						startY = (int) event.getRawY();
						Log.i("touch", "down" + startX + "=====" + startY);
						break;
					case MotionEvent.ACTION_MOVE:
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();
						int dx = x - startX;
						int dy = y - startY;
						int l = mCaptureView.getLeft();
						int r = mCaptureView.getRight();
						int t = mCaptureView.getTop();
						int b = mCaptureView.getBottom();
						int newt = t + dy;
						int newb = b + dy;
						int newl = l + dx;
						int newr = r + dx;
						// Bounds use the portrait-normalized screen size, not the current display
						// size that onTouch uses.
						if ((newl >= 0 && newt >= 0 && newr <= mScreenWidth && newb <= mScreenHeight)) {
							mCaptureView.layout(newl, newt, newr, newb);
							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
							Log.i("touch",
									"move=====" + x + "====" + y + "=====" + dx + "====" + dy + "=====" + newt + "======" + newb
											+ "====" + newr + "====" + newl);
						}
						break;
					case MotionEvent.ACTION_UP:
						Log.i("touch", "up");
						break;
					default:
						break;
				}
			}
			// Returning false leaves the event unconsumed.
			return false;
		}
	};

	/**
	 * Runs only before the call is connected, and it sets isConnected early, so a second tap does
	 * nothing. It hides the pre-answer controls, finds the camera and capture size, attaches both
	 * video views, selects camera 1 with a rotation for the current orientation, turns on the
	 * loudspeaker, installs the ratio listener and then accepts the call.
	 */
	public void videoReceiveImageViewOnClick() {
		if (isConnected == false) {
			if (videoReceiveTextView.getVisibility() != View.GONE) {
				videoReceiveTextView.setVisibility(View.GONE);
			}
			videoHangupTextView.setVisibility(View.GONE);
			LinearLayout call_info = (LinearLayout) findViewById(R.id.call_info);
			call_info.setVisibility(View.GONE);
			isConnected = true;
			remoteVideoSurfaceView.getHolder().setKeepScreenOn(true);
			// With a null array, numberOfCameras keeps its default of 0 and the loop is skipped.
			// Otherwise the last entry whose index is 1 sets defaultCameraId and the capture
			// index.
			cameraInfos = ECDevice.getECVoIPSetupManager().getCameraInfos();
			if (cameraInfos != null) {
				numberOfCameras = cameraInfos.length;
			}
			for (int i = 0; i < numberOfCameras; i++) {
				if (cameraInfos[i].index == 1) {
					defaultCameraId = i;
					comportCapbilityIndex(cameraInfos[i].caps);
				}
			}
			// 设置视频显示控件
			ECDevice.getECVoIPSetupManager().setVideoView(remoteVideoSurfaceView, mCaptureView);
			// Portrait captures with ROTATE_270. In landscape, display rotation 90 maps to
			// ROTATE_0 and any other rotation to ROTATE_180, and the orientation utility is told
			// the current orientation.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ECDevice.getECVoIPSetupManager().selectCamera(1,
						mCameraCapbilityIndex,
						fps,
						Rotate.ROTATE_270,
						true);
				instance.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				Rotate rotate;
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
					rotate = Rotate.ROTATE_0;
				} else {
					rotate = Rotate.ROTATE_180;
				}
				ECDevice.getECVoIPSetupManager().selectCamera(1,
						mCameraCapbilityIndex,
						fps,
						rotate,
						true);
				instance.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			ECDevice.getECVoIPSetupManager();
			ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
			// Resizes the remote surface buffer to each new incoming video ratio; null surfaces
			// and null ratios are ignored.
			ECApplication.mSDKHelper.setLocalRLYListener(new LocalRLYListener() {
				@Override
				public void onVideoRatioChanged(VideoRatio videoRatio) {
					if (remoteVideoSurfaceView != null) {
						if (videoRatio != null) {
							remoteVideoSurfaceView.getHolder().setFixedSize(videoRatio.getWidth(), videoRatio.getHeight());
						}
					}
				}

				@Override
				public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType callType) {
				}

				@Override
				public void onSwitchCallMediaTypeRequest(String callId, CallType callType) {
				}

				@Override
				public void onDtmfReceived(String callId, char dtmf) {
				}

			});
			Log.d(TAG, "mCallId = " + mCallId);
			// The call is accepted only after the views, camera and audio are configured.
			ECDevice.getECVoIPCallManager().acceptCall(mCallId);
			remoteVideoSurfaceView.getHolder().addCallback(new Callback() {

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {

				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {

				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

				}

			});
		}
	}

	/**
	 * Builds an area table indexed by each capability's own index, skipping entries whose index is
	 * out of range (their slots stay 0). It picks the first position whose area is 320*240 =
	 * 76800. For example, caps {0:640x480, 1:320x240} give areas {307200, 76800}, so the index is
	 * 1. If nothing matches, mCameraCapbilityIndex is left unchanged.
	 */
	public void comportCapbilityIndex(CameraCapability[] caps) {

		if (caps != null) {
			int[] pixel = new int[caps.length];
			int[] _pixel = new int[caps.length];
			for (CameraCapability cap : caps) {
				Log.d(TAG, "cap.index = " + cap.index + ":cap.width = " + cap.width + ":cap.height = " + cap.height);
				if (cap.index < pixel.length) {
					pixel[cap.index] = cap.width * cap.height;
				}
			}
			System.arraycopy(pixel, 0, _pixel, 0, caps.length);
			Arrays.sort(_pixel);
			for (int i = 0; i < caps.length; i++) {
				if (pixel[i] == (320 * 240)) {
					mCameraCapbilityIndex = i;
					Log.d(TAG, "mCameraCapbilityIndex = " + mCameraCapbilityIndex);
					return;
				}
			}
		}
	}

	/**
	 * Rejects with code 3 or releases, depending on isConnected, then sends a hangup notice for
	 * the caller's number plus the XMPP domain. isConnected is cleared before finish, so onDestroy
	 * takes its reject branch afterwards.
	 */
	public void videoHangupImageViewOnClick() {
		if (isConnected == false) {
			ECDevice.getECVoIPCallManager().rejectCall(mCallId, 3);

		} else {
			isConnected = false;
			ECDevice.getECVoIPCallManager().releaseCall(mCallId);

		}
		// 挂断后通知服务器
		SendDataInfoManage dataInfoManage = new SendDataInfoManage();
		dataInfoManage.sendJson_requestHangUpRLY(mCallNumber + ApplicationContacts.XMPP_DOMAIN_AUTO, this);
		isConnected = false;
		finish();
	}

	/**
	 * Ends the call according to isConnected, stopping the chronometer only for a connected call.
	 * It then detaches both observers, clears the local listener, removes the state listener,
	 * starts the package-scoped hangup service and clears the orientation utility.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isMute = false;
		if (isConnected == false) {
			if (ECDevice.getECVoIPCallManager() != null) {
				ECDevice.getECVoIPCallManager().rejectCall(mCallId, 3);
			}
		} else {
			isConnected = false;
			if (ECDevice.getECVoIPCallManager() != null) {
				ECDevice.getECVoIPCallManager().releaseCall(mCallId);
			}
			mChronometer.stop();
		}
		isConnected = false;
		if (rlyLoginObserver != null) {
			ECApplication.mSDKHelper.getRLYLoginSubject().detach(rlyLoginObserver);
		}
		if (mVoIPObserver != null) {
			ECApplication.mSDKHelper.getVoIPSubject().detach(mVoIPObserver);
			ECApplication.mSDKHelper.setLocalRLYListener(null);
		}
		
		if(mOnRLYStateListener != null) {
			ECApplication.mSDKHelper.removeOnRLYStateListener(mOnRLYStateListener);
		}
		Intent intent = new Intent("com.eltelix.user.action_hangup_voice_call");
		intent.setPackage("com.eltelix.user");
		startService(intent);
		
		ScreenOrientationUtil.ClearInstance();
	}

	/**
	 * Chooses the rotation for the camera being switched to. In portrait, moving to camera 0 uses
	 * ROTATE_90 and moving back to camera 1 uses ROTATE_270, the same mapping changed() uses.
	 */
	private void switchCamera() {
		Rotate rotate;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (cameraFacing == false) {
				rotate = Rotate.ROTATE_90;
			} else {
				rotate = Rotate.ROTATE_270;
			}
		} else {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			// Other rotations get ROTATE_180, the same mapping as the answer path.
			if (rotation == Surface.ROTATION_90) {
				rotate = Rotate.ROTATE_0;
			} else {
				rotate = Rotate.ROTATE_180;
			}
		}

		// The flag passed is the value before toggling, so false selects camera 0 and then becomes
		// true, and true selects camera 1 and then becomes false.
		if (cameraFacing == false) {
			setCameraByRotate(rotate, cameraFacing);
			cameraFacing = true;
		} else {
			setCameraByRotate(rotate, cameraFacing);
			cameraFacing = false;
		}
	}

	/**
	 * true selects camera 1 and false selects camera 0, with the same capture index and fps as
	 * every other selection; a null rotation does nothing.
	 */
	public void setCameraByRotate(Rotate rotate, boolean camerafacing) {
		if (rotate == null) {
			return;
		} else {
			if (camerafacing) {
				ECDevice.getECVoIPSetupManager().selectCamera(1, mCameraCapbilityIndex, fps, rotate, true);
			} else {
				ECDevice.getECVoIPSetupManager().selectCamera(0, mCameraCapbilityIndex, fps, rotate, true);
			}
		}
	}

	/**
	 * Shows exactly one of four silence buttons: muted portrait shows silence_22, muted landscape
	 * silence_2, unmuted portrait silence2 and unmuted landscape silence.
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
				video_botton_silence_2.setVisibility(View.GONE);
				video_botton_silence.setVisibility(View.VISIBLE);
				video_botton_silence2.setVisibility(View.GONE);
				video_botton_silence_22.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Toggles the loudspeaker and the microphone mute together, then reads both statuses back so
	 * the fields follow the SDK. For example, isSilent false requests the speaker on, and isSilent
	 * becomes whatever getLoudSpeakerStatus reports. An exception is printed, and the buttons are
	 * not refreshed if it happens before initMute.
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

	/**
	 * 获取竖屏时的视频布局参数,左右边距0，上下居中对齐
	 */
	public RelativeLayout.LayoutParams getProtParams() {
		// Treats the video as 4:3 across the full portrait width and splits the leftover height
		// between the top and bottom margins. For example, width 1080, height 1920 and a 63 px
		// status bar give a height of 810 and margins of (1920-63-810)/2 = 523.
		final int mWidth = mScreenWidth;
		final int mHeight = mWidth * 3 / 4;
		final int mMargin = (mScreenHeight - getStatusBarHeight() - mHeight) / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, mMargin, 0, mMargin);
		return params;
	}

	/**
	 * 获取横屏时的视频布局参数,无边距铺满
	 */
	public RelativeLayout.LayoutParams getLandParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		return params;
	}

	/**
	 * Portrait swaps the two dimen values so the preview is tall; landscape uses them as named.
	 */
	public RelativeLayout.LayoutParams getLocalViewParams(int flag) {
		final int width160 = getResources().getDimensionPixelSize(R.dimen.ec_local_view_width);
		final int height120 = getResources().getDimensionPixelSize(R.dimen.ec_local_view_height);
		RelativeLayout.LayoutParams params;
		if(flag == Configuration.ORIENTATION_PORTRAIT) {
			params = new RelativeLayout.LayoutParams(height120, width160);
		}else{
			params = new RelativeLayout.LayoutParams(width160, height120);
		}

		return params;
	}
	/**
	 * Looks up the platform's status bar height by name and returns 0 if the resource is not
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
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Drags the local preview with the finger. Each accepted move advances startX/startY, so
	 * deltas are incremental: a 30 px move right shifts the left edge from 100 to 130. A move that
	 * would leave the current display is dropped without advancing the start, so the next delta
	 * includes it. Returning true consumes ACTION_DOWN, which is what keeps the MOVE events
	 * arriving.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.localvideo_view) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					Log.i("touch", "down" + startX + "=====" + startY);
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					int dx = x - startX;
					int dy = y - startY;
					int l = mCaptureView.getLeft();
					int r = mCaptureView.getRight();
					int t = mCaptureView.getTop();
					int b = mCaptureView.getBottom();
					int newt = t + dy;
					int newb = b + dy;
					int newl = l + dx;
					int newr = r + dx;
					int[] bounds = decodeDisplayMetrics();
					if ((newl >= 0 && newt >= 0 && newr <= bounds[0] && newb <= bounds[1])) {
						mCaptureView.layout(newl, newt, newr, newb);
						startX = (int) event.getRawX();
						startY = (int) event.getRawY();
						Log.i("touch",
								"move=====" + x + "====" + y + "=====" + dx + "====" + dy + "=====" + newt + "======" + newb
										+ "====" + newr + "====" + newl);
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.i("touch", "up");
					break;
				default:
					break;
			}
		}
		return true;
	}

	@Override
	public void changed(int orientation) {
		if(isConnected) {
			if (instance.isPortrait()) {
				if (cameraFacing == false) {
					ECDevice.getECVoIPSetupManager().selectCamera(1,
							mCameraCapbilityIndex,
							fps,
							Rotate.ROTATE_270,
							true);
				} else {
					ECDevice.getECVoIPSetupManager().selectCamera(0,
							mCameraCapbilityIndex,
							fps,
							Rotate.ROTATE_90,
							true);
				}

				video_botton_ly_answer2.setVisibility(View.VISIBLE);
				video_botton_ly_answer.setVisibility(View.GONE);
				remoteVideoSurfaceView.setLayoutParams(getProtParams());
				chronometer_bottom.setVisibility(View.VISIBLE);
				rl_local_sv_container.setLayoutParams(getLocalViewParams(Configuration.ORIENTATION_PORTRAIT));
				Log.e(TAG, "onConfigurationChanged,竖屏");
			} else {
				Rotate rotate;
				// Unlike the answer path, this mapping comes from the utility's orientation value:
				// reverse landscape gives ROTATE_180 and any other landscape gives ROTATE_0.
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					rotate = Rotate.ROTATE_180;
				} else {
					rotate = Rotate.ROTATE_0;
				}
				Log.e("test-dev", "onConfigurationChanged,横屏");
				if (cameraFacing == false) {
					ECDevice.getECVoIPSetupManager().selectCamera(1,
							mCameraCapbilityIndex,
							fps,
							rotate,
							true);
				} else {
					ECDevice.getECVoIPSetupManager().selectCamera(0,
							mCameraCapbilityIndex,
							fps,
							rotate,
							true);
				}
				video_botton_ly_answer2.setVisibility(View.GONE);
				video_botton_ly_answer.setVisibility(View.VISIBLE);
				remoteVideoSurfaceView.setLayoutParams(getLandParams());
				chronometer_bottom.setVisibility(View.GONE);
				rl_local_sv_container.setLayoutParams(getLocalViewParams(Configuration.ORIENTATION_LANDSCAPE));
			}
		}
		initMute();
	}
}
