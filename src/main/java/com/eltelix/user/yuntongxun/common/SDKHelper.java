/*
 * Wraps the ECDevice SDK in one eagerly created singleton that initializes the SDK, logs in, and
 * passes SDK callbacks on to app listeners. Control runs from an init method to ECDevice.initial,
 * then to onInitialized (or onError), then onLogin, then ECDevice.login; after that,
 * onConnectState updates the static connection state and notifies login observers through
 * RLYLoginSubject. Call-state events reach VoIPSubject observers through onCallEvents, while
 * media-switch, video-ratio and DTMF events go to the single static LocalRLYListener. Login
 * parameters are built from the ClientUser that doLoginHost stores in CCPAppManager, and onLogin
 * calls doLoginHost itself when none is stored.
 */
package com.eltelix.user.yuntongxun.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.user.ECApplication;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.yuntongxun.activity.RlySeparateActivity;
import com.nostra13.universalimageloader.utils.L;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;

import java.util.HashSet;

/**
 * The single instance registers itself as the SDK's init, connection, logout and VoIP listener, so
 * every SDK callback lands on it.
 */
public class SDKHelper implements ECDevice.InitListener,ECDevice.OnECDeviceConnectListener,
        ECDevice.OnLogoutListener,ECVoIPCallManager.OnVoIPListener{

    /** SDK处理逻辑事件 */
    public static final String ACTION_SDK_CONNECT =
            "com.yuntongxun.Intent_Action_SDK_CONNECT";

    /**
     * 回调应用层
     */
    public interface LocalRLYListener{

        /**
         * Called from SDKHelper.onSwitchCallMediaTypeRequest with the SDK's call id and requested
         * type, and only while a listener is set.
         */
        void onSwitchCallMediaTypeRequest(String callId,
                                              ECVoIPCallManager.CallType callType);
        /**
         * 终端发送模式切换响应
         */
        void onSwitchCallMediaTypeResponse(String callId,
                                               ECVoIPCallManager.CallType callType);

        /**
         * 通话过程中视频分辨率发生变换
         */
        void onVideoRatioChanged(VideoRatio videoRatio);
        /**
         * 收到通话过程DTMF信息透传
         */
        void onDtmfReceived(String callId, char dtmf) ;
    }

    /**
     * Notified only by hangupCall, responseLoginFail and remoteLoginSuc, which run when their
     * callers invoke them.
     */
    public interface OnRLYStateListener {
        void onRemoteLoginSuc();

        void onRemoteHangup();

        void onRemoteLoginFail();
    }

    /**
     * 登陆云通讯服务器状态
     */
    public interface RLYLoginObserver {

        /**
         * 正在重连
         */
        void onRLYLogining();
        /**
         * 登录成功
         */
        void onRLYLoginSucceed(ECError error);

        /**
         * 登录失败
         */
        void onRLYLoginFailed(ECError error);

        /**
         * 注销成功
         */
        void onRLYLogoutSucceed(ECError error);

        /**
         * 注销失败
         */
        void onRLYLogoutFailed(ECError error);
    }

    /**
     * 呼叫事件观察者
     */
    public interface VoIPObserver {
        void onProceeding(ECVoIPCallManager.VoIPCall voipCall);

        void onAlerting(ECVoIPCallManager.VoIPCall voipCall);

        void onAnswered(ECVoIPCallManager.VoIPCall voipCall);

        void onPaused(ECVoIPCallManager.VoIPCall voipCall);

        void onPausedByRemote(ECVoIPCallManager.VoIPCall voipCall);

        void onReleased(ECVoIPCallManager.VoIPCall voipCall);

        void onFailed(ECVoIPCallManager.VoIPCall voipCall);
    }

    /**
     * Registry of login-state observers; the int constants are the state codes that
     * notifyObservers switches on, and any other code is ignored.
     */
    public class RLYLoginSubject {
        public static final int ON_RLY_LOGIN_SUCCEED = 1;
        public static final int ON_RLY_LOGOUT_SUCCEED = 2;
        public static final int ON_RLY_LOGIN_FAILED = 3;
        public static final int ON_RLY_LOGOUT_FAILED = 4;
        /**正在登录*/
        public static final int ON_RLY_LOGINING = 5;

        /**
         * A HashSet, so attaching the same observer twice keeps one entry and the second attach
         * returns false; the order of notification is unspecified.
         */
        private HashSet<RLYLoginObserver> rlyLoginObserverSet
                = new HashSet<RLYLoginObserver>();

        /**
         * 添加观察者
         *
         * @param observer
         * @return 如果没有被添加返回true 否则返回false
         */
        public synchronized boolean attach(RLYLoginObserver observer) {
            return rlyLoginObserverSet.add(observer);
        }

        /**
         * 删除观察者
         *
         * @param observer
         */
        public synchronized boolean detach(RLYLoginObserver observer) {
            return rlyLoginObserverSet.remove(observer);
        }

        /**
         * 通知所有观察者
         *
         * @param state
         */
        public synchronized void notifyObservers(int state, ECError error) {
            // The loop runs while holding this subject's lock, so observers are called
            // synchronously on the notifying thread. An observer that attaches or detaches inside
            // its callback changes the set during iteration, and the HashSet iterator then throws
            // ConcurrentModificationException.
            switch (state) {
                case ON_RLY_LOGIN_SUCCEED:
                    for (RLYLoginObserver observer : rlyLoginObserverSet) {
                        observer.onRLYLoginSucceed(error);
                    }
                    break;

                case ON_RLY_LOGOUT_SUCCEED:
                    for (RLYLoginObserver observer : rlyLoginObserverSet) {
                        observer.onRLYLogoutSucceed(error);
                    }
                    break;

                case ON_RLY_LOGIN_FAILED:
                    for (RLYLoginObserver observer : rlyLoginObserverSet) {
                        observer.onRLYLoginFailed(error);
                    }
                    break;

                case ON_RLY_LOGOUT_FAILED:
                    for (RLYLoginObserver observer : rlyLoginObserverSet) {
                        observer.onRLYLogoutFailed(error);
                    }
                    break;

                // For the logging-in state the error argument is not passed on, because
                // onRLYLogining takes no parameters.
                case ON_RLY_LOGINING:
                    for (RLYLoginObserver observer : rlyLoginObserverSet) {
                        observer.onRLYLogining();
                    }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Uses the same registry pattern as RLYLoginSubject for call events; onCallEvents supplies its
     * seven codes.
     */
    public class VoIPSubject {
        public static final int PROCEEDING = 1;
        public static final int ALERTING = 2;
        public static final int ANSWERED = 3;
        public static final int FAILED = 4;
        public static final int RELEASED = 5;
        public static final int PAUSED = 6;
        public static final int PAUSED_BY_REMOTE = 7;

        private HashSet<VoIPObserver> voipObserverSet
                = new HashSet<VoIPObserver>();

        /**
         * 添加观察者
         *
         * @param observer
         * @return 如果没有被添加返回true 否则返回false
         */
        public synchronized boolean attach(VoIPObserver observer) {
            return voipObserverSet.add(observer);
        }

        /**
         * 删除观察者
         *
         * @param observer
         */
        public synchronized boolean detach(VoIPObserver observer) {
            return voipObserverSet.remove(observer);
        }

        /**
         * 通知所有观察者
         *
         * @param state
         */
        public synchronized void notifyObservers(int state, ECVoIPCallManager.VoIPCall voipCall) {
            // Codes 1 to 7 each pick one VoIPObserver method; any other code reaches default and
            // notifies no one.
            switch (state) {
                case PROCEEDING://事务处理
                    for (VoIPObserver observer : voipObserverSet) {
                        observer.onProceeding(voipCall);
                    }
                    break;

                case ALERTING:
                    for (VoIPObserver observer : voipObserverSet) {
                        observer.onAlerting(voipCall);
                    }
                    break;

                case ANSWERED://呼叫应答
                    for (VoIPObserver observer : voipObserverSet) {
                        observer.onAnswered(voipCall);
                    }
                    break;

                case FAILED://失败
                    for (VoIPObserver observer : voipObserverSet) {
                        observer.onFailed(voipCall);
                    }
                    break;

                case RELEASED://结束事务处理
                    for (VoIPObserver observer : voipObserverSet) {
                        observer.onReleased(voipCall);
                    }
                    break;

                case PAUSED://暂停事务处理
                    for (VoIPObserver observer : voipObserverSet) {
                        observer.onPaused(voipCall);
                    }
                    break;

                case PAUSED_BY_REMOTE://对端暂停事件
                    for (VoIPObserver observer : voipObserverSet) {
                        observer.onPausedByRemote(voipCall);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Kept as a set, and setOnRLYStateListener also checks contains, so each listener is held only
     * once.
     */
    private HashSet<OnRLYStateListener> mOnRLYStateListeners = new HashSet<OnRLYStateListener>();
    private static final String TAG= SDKHelper.class.getSimpleName();


    private Context mContext;

    private final RLYLoginSubject mRLYLoginSubject = new RLYLoginSubject();
    private final VoIPSubject mVoIPSubject = new VoIPSubject();

    /**
     * Stays FORCE_LOGIN until a static init call replaces it; onLogin passes the current value to
     * setMode.
     */
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
    private ECInitParams mInitParams;

    /**
     * Static single slot: setLocalRLYListener replaces any earlier listener, and the forwarding
     * callbacks drop events while it is null.
     */
    private static LocalRLYListener mLocalRLYListener;
    /**
     * Created when the class loads. Its constructor reads ECApplication.app_context, so that field
     * must already be set, or mContext stays null until a static init call replaces it.
     */
    private static final SDKHelper mSDKHelper = new SDKHelper();
    //连接状态
    private static ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

    private SDKHelper() {
        mContext = ECApplication.app_context;
    }

    public  static SDKHelper getInstance() {
        return mSDKHelper;
    }

    public static boolean checkConnectState() {
        // True only after onConnectState last reported CONNECT_SUCCESS; it starts false because
        // the state begins at CONNECT_FAILED.
        return getInstance().mConnect == ECDevice.ECConnectState.CONNECT_SUCCESS ;
    }


    /**
     * The ClientUser is stored first so onLogin can read it. If the SDK is already initialized
     * nothing more happens here, because the login is started from onInitialized.
     */
    public void init() {
        doLoginHost();
        if(!ECDevice.isInitialized()) {
            ECDevice.initial(mContext, this);
        }
    }


    public static void init(Context context) {
        // The one-argument form uses AUTO login mode, which overrides the FORCE_LOGIN default.
        init(context, ECInitParams.LoginMode.AUTO, null);
    }

    public static void init(Context context, ECInitParams.LoginMode loginMode, FilePathConstant.DialerStruct dialerStruct) {
        Log.d(TAG, "[init] start regist..");
        // The SDK is initialized with ECApplication's application context, and the same context
        // replaces mContext for later broadcasts and the pending intent.
        Context ctx = ECApplication.getInstance().getApplicationContext();
        getInstance().mMode = loginMode;
        getInstance().mContext = ctx;

        // When the SDK is already up, onInitialized is called directly so the success broadcast
        // and onLogin still happen; otherwise the SDK callback delivers them.
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(ctx,getInstance());
            postConnectNotify();//连接中。。
        }  else {
            Log.d(TAG, " SDK has inited , then regist..");
            getInstance().onInitialized();
        }
    }

    private static void postConnectNotify() {
    }

    /**
     * Same steps as init(): the stored ClientUser is refreshed and initialization begins if
     * needed, with onInitialized later calling onLogin.
     */
    public void initAndLogin() {
        doLoginHost();
        if(! ECDevice.isInitialized()) {
            ECDevice.initial(mContext,this);
        }
    }

    private void doLoginHost() {
        /** 登陆账号 */
        ClientUser clientUser;
        String password = "";

        String AppKey="YOUR_APP_KEY";
        String Token="YOUR_APP_TOKEN";

        // The user id comes from the current account preference; CCPAppManager holds the finished
        // ClientUser for onLogin to read.
        clientUser = new ClientUser(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
        clientUser.setAppKey(AppKey);
        clientUser.setAppToken(Token);

        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);

        clientUser.setPassword(password);

        CCPAppManager.setClientUser(clientUser);

    }


    /**
     * VoIP登陆
     */
    public void onLogin() {

        // Prevents repeat logins: any non-null state other than OFFLINE, such as ONLINE, returns
        // at once, while a null state continues.
        if(getECDeviceState() != null && getECDeviceState() != ECDevice.ECDeviceState.OFFLINE) {
            return;
        }

        // When the SDK is not yet initialized, initialization starts and this call stops;
        // onInitialized re-enters onLogin once the SDK is ready.
        if (!ECDevice.isInitialized()){
            initAndLogin();
            return;
        } else {
            Log.e(TAG, "onLogin!");
            ClientUser clientUser = CCPAppManager.getClientUser();
            if (clientUser == null) {
                //设置登陆账号和密码
                doLoginHost();
                clientUser = CCPAppManager.getClientUser();
            }

            // Params are recreated only when absent or empty, then reset, so fields from an
            // earlier login do not carry into this one.
            if (mInitParams == null || mInitParams.getInitParams() == null
                    || mInitParams.getInitParams().isEmpty()) {
                mInitParams = ECInitParams.createParams();
            }

            mInitParams.reset();
            /** 设置登陆账号信息、密钥等 */
            mInitParams.setUserid(clientUser.getUserId());
            mInitParams.setAppKey(clientUser.getAppKey());
            mInitParams.setToken(clientUser.getAppToken());
            mInitParams.setMode(mMode);

            // Password and auth type are set only when present; otherwise the params keep what
            // reset left.
            if (!TextUtils.isEmpty(clientUser.getPassword())) {
                mInitParams.setPwd(clientUser.getPassword());
            }


            if (clientUser.getLoginAuthType() != null) {
            	mInitParams.setAuthType(clientUser.getLoginAuthType());
            }

            //设置通知栏的Intent
            if (mInitParams.validate()) {
            	// Runs only when validate passes; otherwise no listener is set and no login is
            	// tried. Request code 0 with FLAG_UPDATE_CURRENT makes repeated logins reuse and
            	// update one PendingIntent to RlySeparateActivity instead of adding new ones.
            	Intent intent = new Intent(getInstance().mContext, RlySeparateActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(getInstance().mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                ECDevice.setPendingIntent(pendingIntent);

                // Listeners are registered before ECDevice.login so that connection-state and call
                // callbacks from this login reach this instance.
                ECDevice.setOnDeviceConnectListener(this);
                // 设置来电铃声以及外呼回铃音
                ECVoIPSetupManager setupMgr = ECDevice.getECVoIPSetupManager();
                setupMgr.setInComingRingUrl(true, "assets://incoming.ogg");
                setupMgr.setOutGoingRingUrl(false, "assets://incoming.ogg");

                // 设置扬声器
                setupMgr.enableLoudSpeaker(true);

                ECVoIPCallManager callInterface = ECDevice.getECVoIPCallManager();
                // VoIP回调通知接口
                if(callInterface != null) {
                    callInterface.setOnVoIPCallListener(this);
                }
                //先确保一顶初始化成功，在调用登陆接口
                if (ECDevice.isInitialized() && mInitParams.validate()) {
                    ECDevice.login(mInitParams);
                } else if(!ECDevice.isInitialized()) {
                    initAndLogin();
                } else {
                    Log.e(TAG, "mInitParams is error !");
                }

            }
        }
    }

    /**
     * VoIP注销
     */
    public void Logout() {
        // The result comes back through onLogout, which notifies login observers.
        if(ECDevice.isInitialized()){
            ECDevice.logout(this);
        }
    }

    /**
     * 设置本地回调接口对象
     */
    public void setLocalRLYListener(LocalRLYListener lcb) {
        mLocalRLYListener = lcb;
    }

    /**
     * 释放SDK资源，在SDK不使用时调用
     */
    public void release() {
        // After unInitial, the isInitialized check in onLogin sends the next login back through
        // initAndLogin.
        if(ECDevice.isInitialized()) {
            ECDevice.unInitial();
        }
    }

    @Override
    public void onError(Exception exception) {

        // 初始化失败
        if(!ECDevice.isInitialized()) {
            // Acts only while the SDK is still uninitialized: it broadcasts the failure to this
            // app's package and calls unInitial, so a later init call starts the SDK again.
            Intent intent = new Intent("com.eltelix.user.rly_init_fail");
            intent.setPackage("com.eltelix.user");
            this.mContext.sendBroadcast(intent);
            Log.e(TAG,"容联云初始化失败");
            ECDevice.unInitial();
        }
    }

    @Override
    public void onInitialized() {
        // SDK已经初始化成功
        Intent intent = new Intent("com.eltelix.user.rly_init_success");
        // setPackage limits the broadcast to receivers in this app.
        intent.setPackage("com.eltelix.user");
        Log.e(TAG,"容联云初始化成功");
        this.mContext.sendBroadcast(intent);
        // Every successful initialization leads straight into onLogin, which is how init and
        // initAndLogin end in a login.
        onLogin();//自动登陆容联云
    }
    public VoIPSubject getVoIPSubject() {
        return mVoIPSubject;
    }

    public RLYLoginSubject getRLYLoginSubject() {
        return mRLYLoginSubject;
    }



    @Override
    public void onConnect() {
        // SDK已经连接到ECC服务器
    }

    @Override
    public void onDisconnect(ECError error) {
        // SDK与ECC服务器断开连接
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {

        // Each recognized state is sent to login observers first and only then stored in the
        // static mConnect. An observer that reads checkConnectState during its callback therefore
        // still sees the previous state, and any other state changes nothing.
        if(state == ECDevice.ECConnectState.CONNECT_FAILED) {
            // 连接失败
            mRLYLoginSubject.notifyObservers(RLYLoginSubject.ON_RLY_LOGIN_FAILED, error);
            mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        } else if(state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            // 建立连接
            mRLYLoginSubject.notifyObservers(RLYLoginSubject.ON_RLY_LOGIN_SUCCEED, error);
            mConnect = ECDevice.ECConnectState.CONNECT_SUCCESS;
        } else if(state == ECDevice.ECConnectState.CONNECTING) {
            //正在连接
            mRLYLoginSubject.notifyObservers(RLYLoginSubject.ON_RLY_LOGINING, error);
            mConnect = ECDevice.ECConnectState.CONNECTING;
        }
    }

    /**
     * 注销回调
     */
    @Override
    public void onLogout() {
        // A logout is reported as success with a null error.
        mRLYLoginSubject.notifyObservers(RLYLoginSubject.ON_RLY_LOGOUT_SUCCEED, null);
    }



    @Override
    public void onSwitchCallMediaTypeRequest(String callId,
                                                 ECVoIPCallManager.CallType callType) {
        // 当前通话请求切换通话模式
        if(mLocalRLYListener != null) {
            mLocalRLYListener.onSwitchCallMediaTypeRequest(callId, callType);
        }
    }

    @Override
    public void onSwitchCallMediaTypeResponse(String callId,
                                                  ECVoIPCallManager.CallType callType) {
        // 当前通话切换通话模式响应
        if(mLocalRLYListener != null) {
            mLocalRLYListener.onSwitchCallMediaTypeResponse(callId, callType);
        }
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {
        if(mLocalRLYListener != null) {
            mLocalRLYListener.onVideoRatioChanged(videoRatio);
        }
    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
        /**
         * 呼叫类事件（{@link com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall}）
         * <p>{@link com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState#ECCALL_PROCEEDING}</p>
         * 呼叫类事件通知，（呼叫受理事件）
         * <p>{@link com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState#ECCALL_ALERTING}</p>
         * 呼叫类事件通知，（呼叫振铃事件）
         * <p>{@link com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState#ECCALL_ANSWERED}</p>
         * 呼叫类事件通知，（呼叫应答事件）
         * <p>{@link com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState#ECCALL_RELEASED}</p>
         * 呼叫类事件通知，（呼叫释放事件）
         * <p>{@link com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState#ECCALL_PAUSED}</p>
         * 呼叫类事件通知，（呼叫暂停事件）
         * <p>{@link com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState#ECCALL_PAUSED_BY_REMOTE}</p>
         * 呼叫类事件通知，（呼叫暂停事件）
         * <p>{@link com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState#ECCALL_FAILED}</p>
         * 呼叫类事件通知，（呼叫失败事件）
         */
        if(voipCall == null) {
            // A null call is logged and ignored, so observers never receive null from here.
            Log.e("SDKCoreHelper","handle call event error , voipCall null");
            return ;
        }

    	ECVoIPCallManager.ECCallState callState = voipCall.callState;
        // Each handled SDK call state maps one to one to a VoIPSubject code; any other state is
        // logged and not passed on.
        switch (callState) {
        case ECCALL_PROCEEDING:
            mVoIPSubject.notifyObservers(VoIPSubject.PROCEEDING, voipCall);
            break;

        case ECCALL_ALERTING:
            mVoIPSubject.notifyObservers(VoIPSubject.ALERTING, voipCall);
            break;

        case ECCALL_ANSWERED:
            mVoIPSubject.notifyObservers(VoIPSubject.ANSWERED, voipCall);
            break;

        case ECCALL_PAUSED:
            mVoIPSubject.notifyObservers(VoIPSubject.PAUSED, voipCall);
            break;

        case ECCALL_PAUSED_BY_REMOTE:
            mVoIPSubject.notifyObservers(VoIPSubject.PAUSED_BY_REMOTE, voipCall);
            break;

        case ECCALL_RELEASED:
            mVoIPSubject.notifyObservers(VoIPSubject.RELEASED, voipCall);
            break;

        case ECCALL_FAILED:
            mVoIPSubject.notifyObservers(VoIPSubject.FAILED, voipCall);
            break;
        default:
            Log.e("SDKCoreHelper","handle call event error , callState "+callState);
            break;
        }
    }

    @Override
    public void onDtmfReceived(String callId, char dtmf) {
        if(mLocalRLYListener != null) {
            mLocalRLYListener.onDtmfReceived(callId, dtmf);
        }
    }


    /**
     * 连接状态标识
     */
    public static ECDevice.ECConnectState getConnectState() {
        // Static and shared by all callers; it starts at CONNECT_FAILED and changes only in
        // onConnectState.
        return mConnect;
    }

    /**
     * SDK设备状态
     */
    public ECDevice.ECDeviceState getECDeviceState() {
        return ECDevice.getECDeviceOnlineState();
    }

    /**
     * 判断VoIP当前是否处于登录状态
     */
    public boolean isRLYLogin() {
        // A null device state counts as logged out; only ONLINE returns true.
        return getECDeviceState() == null ?
        		false:getECDeviceState() == ECDevice.ECDeviceState.ONLINE;
    }

    /**
     * 远端主动挂断，当前话务即将结束
     */
    public void hangupCall() {
        // Calls every registered OnRLYStateListener synchronously on the caller's thread.
        for (OnRLYStateListener onRLYStateListener : mOnRLYStateListeners) {
            onRLYStateListener.onRemoteHangup();
        }
    }

    public void responseLoginFail() {
        for (OnRLYStateListener onRLYStateListener : mOnRLYStateListeners) {
            onRLYStateListener.onRemoteLoginFail();
        }
    }

    public void remoteLoginSuc() {
        for (OnRLYStateListener onRLYStateListener : mOnRLYStateListeners) {
            onRLYStateListener.onRemoteLoginSuc();
        }
    }


    public void setOnRLYStateListener(OnRLYStateListener listener) {
        // Null and already registered listeners are ignored.
        if (null != listener &&!mOnRLYStateListeners.contains(listener)) {
            mOnRLYStateListeners.add(listener);
        }
    }

    public void removeOnRLYStateListener(OnRLYStateListener listener) {
        // Removing a null or unregistered listener does nothing.
        if (null != listener && mOnRLYStateListeners.contains(listener)) {
            mOnRLYStateListeners.remove(listener);
        }

    }

}
