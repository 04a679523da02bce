/*
 * An IntentService that handles four intent actions on its worker thread: RLY login, a hang-up
 * notice to the peer, placing a voice call, and rejecting or releasing the current call. For
 * login, it attaches a static observer to SDKHelper's login subject. It then either replies at
 * once when already logged in, or calls onLogin and lets the observer reply. Every reply goes
 * through sendMsgToXmpp as a JSON XMPP message addressed to the static mJid, so a login intent has
 * to arrive before hang-up notices or login callbacks can reach a peer. makeVoiceCall stores the
 * SDK's call id in mCurrentCallId, which the release action later passes to reject or release.
 */
package com.eltelix.user.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.user.ECApplication;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.XmppUtil;
import com.eltelix.user.xmpp.request.BasicRequest;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 登录容联云
 * 
 * 缺陷：若发生多次登录容联云成功或者失败的回调，也会发送多次
 */

public class RLYService extends IntentService {

	private final static String TAG=RLYService.class.getSimpleName();
	/**
	 * Jid of the peer that requested login. It is static so the observer callbacks and later
	 * hang-up intents, which run in separate handler calls, can still address it. It is null until
	 * the first login intent.
	 */
	private static String mJid=null;
	//容联云当前呼叫的id
	private static String mCurrentCallId=null;
	public RLYService(){
		super("RLYService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String action=intent.getAction();
		
		// Comparing literal-first means an intent with a null action matches no branch and is
		// ignored instead of throwing.
		if("com.eltelix.user.action_rly_login".equals(action)){
			//登录容联云服务器
			ECApplication.mSDKHelper.getRLYLoginSubject().attach(rlyLoginObserver);
			// Stored before the login check, so both the immediate reply and a later observer
			// callback go to this jid.
			mJid=intent.getStringExtra("jid");
			Log.d(TAG, "log rly jid "+mJid);
			if(ECApplication.mSDKHelper.isRLYLogin()){
				//已经登录,直接返回登录成功
				Log.d(TAG, "RLY have login");
				responseRlyLoginSuc();
			}else{
				//没有登录，需要重新登录
				ECApplication.mSDKHelper.onLogin();
			}
		}else if("com.eltelix.user.action_hangup_voice_call".equals(action)){
			//容联云的语音通话挂断
			//发送语音通话挂断给设备
			sendMsgToXmpp(mJid, "request_login_rly_id", "hangup", 
					DataTypeIdConstant.RequestOperationType.SET.getTypeName());
		}else if("com.eltelix.user.action_make_voice_call".equals(action)){
			//容联云开始发起语音通话
			String jid = intent.getStringExtra("jid");
	        // This call goes to the jid in this intent's extra, not to mJid.
	        makeVoiceCall(jid);
		}else if("com.eltelix.user.action_release_voice_call".equals(action)){
			//未接通则拒接，已接通则挂断
			boolean isConnected = intent.getBooleanExtra("isConnected", false);
			// Both branches use mCurrentCallId from the most recent makeVoiceCall in this process;
			// it is null if no call was placed.
			if (!isConnected) {
	            if (ECDevice.getECVoIPCallManager() != null) {
	                ECDevice.getECVoIPCallManager().rejectCall(mCurrentCallId, 3);
	            }
	            Log.d(TAG, "this is rejectCall");
	        } else {
	        	Log.d(TAG, "this is releaseCall");
	            if (ECDevice.getECVoIPCallManager() != null) {
	                ECDevice.getECVoIPCallManager().releaseCall(mCurrentCallId);
	            }
	        }
		}
		
	}
	
	/**
	 * 开始语音呼叫
	 */
	private void makeVoiceCall(String jid) {
	    // The SDK returns no call manager until it is ready, so the call is skipped and
	    // mCurrentCallId keeps its previous value.
	    if (ECDevice.getECVoIPCallManager() == null) {
	        Log.d(TAG, "makeVoiceCall: call manager is null");
	        return;
	    }
	    // The returned id is kept because reject and release on a later intent need it.
	    mCurrentCallId = ECDevice.getECVoIPCallManager().makeCall(ECVoIPCallManager.CallType.VOICE,
	            jid);
	    Log.d(TAG, "开始呼叫:mCurrentCallId" + " = " + mCurrentCallId);
    }
	/**
	 * Rly 登录结果监听
	 */
	private static SDKHelper.RLYLoginObserver rlyLoginObserver=new SDKHelper.RLYLoginObserver() {
		
		@Override
		public void onRLYLoginSucceed(ECError error) {
			Log.d(TAG, "RLYService onRLYLoginSucceed");
			responseRlyLoginSuc();
		}
		
		@Override
		public void onRLYLoginFailed(ECError error) {
			// A failed login is reported to the peer as an ERROR operation with request type
			// "default". A successful one uses RESULT instead.
			Log.d(TAG, "RLYService onRLYLoginFailed error msg is "+error.errorMsg+" errcode is "+error.errorCode);
			sendMsgToXmpp(mJid, "request_login_rly_id", "default", 
					DataTypeIdConstant.RequestOperationType.ERROR.getTypeName());
		}
		
		@Override
		public void onRLYLogining() {
		}
		
		@Override
		public void onRLYLogoutSucceed(ECError error) {
		}
		
		@Override
		public void onRLYLogoutFailed(ECError error) {	
		}
		
	};
	
	/**
	 * 返回Rly 登录成功
	 */
	private static void responseRlyLoginSuc(){
		
		// Shared by the already-logged-in path and the observer's success callback, so the peer
		// receives the same RESULT reply either way.
		sendMsgToXmpp(mJid, "request_login_rly_id", "default", 
				DataTypeIdConstant.RequestOperationType.RESULT.getTypeName());
		
	}
	
	/**
	 * 封装消息，发送XMPP
	 */
	private static void sendMsgToXmpp(String toJid,String requestId,String requestType,String operationType){
		BasicRequest request=new BasicRequest();
		// The sender jid is the stored account id followed by the user XMPP domain.
		request.setReqJid(CurrentAccountInfoSharePreferce.getCurrentEltelixId()+ApplicationContacts.XMPP_DOMAIN_USER);
		request.setRequestId(requestId);
		request.setOperationType(operationType);
		request.setRequestType(requestType);
	
		// The request is turned into a JSON body and sent to toJid through the shared
		// EltelixAsmack instance.
		String bodyJsonStr=XmppUtil.getEltelixBodyJsonStr(request, null);
        EltelixAsmack.getInstance().sendJson(toJid, bodyJsonStr, null);
		
	}
}
