/*
 * Routes incoming message bodies to background services. separateMsgType parses the raw string
 * into an EltelixBody and handles only method "request". It branches on the body id, deserializes
 * the body content into a matching request class, then acts on its operation type: "result",
 * "notify" or "error". Results are usually forwarded only when RequestQueue's checkTargetMsgMap
 * confirms a matching entry; otherwise they are logged as timeouts. Several branches first pass
 * the responder jid through checkMenTong, which looks it up in the local friend database.
 * Forwarding is done by startIntentService, which sends the untouched body content plus the
 * caller's isDelay flag.
 */
package com.eltelix.user.xmpp.service;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.user.ECApplication;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.GsonUtil;
import com.eltelix.user.utils.EltelixBodyJsonUtil;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.RequestQueue;
import com.eltelix.user.xmpp.request.BasicRequest;
import com.eltelix.user.xmpp.request.FireInsuranceRequest;
import com.eltelix.user.xmpp.request.GasLeakRequest;
import com.eltelix.user.xmpp.request.InviteCodeCheckRequest;
import com.eltelix.user.xmpp.request.MTFriendRequest;
import com.eltelix.user.xmpp.request.MtRolesRequest;
import com.eltelix.user.xmpp.request.MtSetTemplateRequest;
import com.eltelix.user.xmpp.request.MtSetVoiceRequest;
import com.eltelix.user.xmpp.request.MtSwitchsControlRequest;
import com.eltelix.user.xmpp.request.PointUpdateRequest;
import com.eltelix.user.xmpp.request.RecordRequest;
import com.eltelix.user.xmpp.response.EltelixBody;

public class GlobalMessageService{
	private static final String TAG = GlobalMessageService.class.getSimpleName();

	/**
	 * isDelay is never inspected here; it only travels as the "isDelay" extra to whichever service
	 * the branch starts. Any body id or operation type without a branch is dropped without a log
	 * beyond the initial one.
	 */
	public static void separateMsgType(String msgBodyStr, boolean isDelay) {
		// The raw body is logged in both build modes; only the level differs, with error level
		// used when DEBUG is off.
		if(!ECApplication.DEBUG){
			Log.e(TAG, "separate msg:" + msgBodyStr);
		}
		else{
			Log.d(TAG, "separate msg:" + msgBodyStr);
		}
		EltelixBody eltelixBody = EltelixBodyJsonUtil.getEltelixBody(msgBodyStr);
		// A null body means the string could not be parsed, so the message is dropped after a log.
		if (eltelixBody == null) {
			MyLog.d(TAG, "解析 msgBodyStr to eltelixBody 出错。");
		} else {
			Gson gson = new Gson();
			// Only bodies whose method is "request" are dispatched; any other method falls through
			// silently.
			if(eltelixBody.getMethod().equals("request")){
				if(eltelixBody.getBodyId().equals("mtSwitchsControl")){
					// 远程开关灯的返回
					MtSwitchsControlRequest mtSwitchsControlRequest = gson.fromJson(eltelixBody.getBodyContent(), MtSwitchsControlRequest.class);
					
					// If the responding device is not a local friend, checkMenTong unsubscribes
					// from it and the whole message is ignored.
					if(checkMenTong(mtSwitchsControlRequest.getResJid()) == true){
						if(mtSwitchsControlRequest.getOperationType().equals("result")){
							// A result is forwarded only while a matching queue entry exists and
							// the light-control flag is still set. The error branch clears that
							// flag, so a later result for the same id is treated as a timeout.
							if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null) && ECApplication.mIsMtLightControl == true){
								startIntentService("com.eltelix.user.remote_mt_switch_control_result", eltelixBody.getBodyContent(), isDelay); 
							}
							else{
								MyLog.d(TAG, "MT_SWITCH timeout");
							}			
						}
						else if(mtSwitchsControlRequest.getOperationType().equals("notify")){  // 有设备正在远程控制门灯门铃，正在推送状态。
							// This skips echoes of this device's own control. With current id
							// 1001, reqJid "1001", "1001@host" or "1001/res" is skipped, but
							// "10012@host" is forwarded because the prefix must be followed by "@"
							// or "/".
							String currentId = String.valueOf(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
							String reqJid = mtSwitchsControlRequest.getReqJid();
							if(reqJid != null && (reqJid.equals(currentId) || reqJid.startsWith(currentId + "@") || reqJid.startsWith(currentId + "/"))){
								// 本机发出的信息，不作处理。
							}
							else{
								startIntentService("com.eltelix.user.remote_mt_switch_control_notify", eltelixBody.getBodyContent(), isDelay);
							}
						}
						else if(mtSwitchsControlRequest.getOperationType().equals("error")){
							// The error is always logged. When a matching entry exists, the toast
							// appears only for code 10015, but the light-control flag is cleared
							// for any error code.
							printLog(mtSwitchsControlRequest.getErrorMsg(), mtSwitchsControlRequest.getErrorCode());
							if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
								if(mtSwitchsControlRequest.getErrorCode() == 10015)
									ToastUtil.showMessage(mtSwitchsControlRequest.getErrorMsg());
								ECApplication.mIsMtLightControl = false;
							}
						}
					}
				}
				else if(eltelixBody.getBodyId().equals("mtRoles")){
					// 返回的角色
					MtRolesRequest mtRolesRequest = gson.fromJson(eltelixBody.getBodyContent(), MtRolesRequest.class);
					// Role results skip the checkMenTong check, unlike the switch and device
					// branches.
					if(mtRolesRequest.getOperationType().equals("result")){
						if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
							startIntentService("com.eltelix.user.query_roles_result", eltelixBody.getBodyContent(), isDelay);
						}
						else{
							MyLog.d(TAG, "ROLES_ID timeout");
							ToastUtil.showMessage("rev query roles result from mentong timeout!");
						}						
					}
					else if(mtRolesRequest.getOperationType().equals("error")){
						printLog(mtRolesRequest.getErrorMsg(), mtRolesRequest.getErrorCode());
					}
				}
				else if(eltelixBody.getBodyId().equals("inviteCodeId")){   // 检测邀请码
					InviteCodeCheckRequest inviteCodeCheckRequest = gson.fromJson(eltelixBody.getBodyContent(), InviteCodeCheckRequest.class);
					
					// An invite-code result with no matching entry is dropped without any timeout
					// log or toast.
					if(inviteCodeCheckRequest.getOperationType().equals("result")){
						if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
							startIntentService("com.eltelix.user.check_invitecode", eltelixBody.getBodyContent(), isDelay);
						}
					}
					else if(inviteCodeCheckRequest.getOperationType().equals("error")){
						// On error, the loading dialog is closed and deleteTargetMsgMap is called
						// for "inviteCodeId" before the server's message is shown.
						DialogUtils.closeLoadingDialog();
						RequestQueue.getInstance().deleteTargetMsgMap("inviteCodeId", null);
						printLog(inviteCodeCheckRequest.getErrorMsg(), inviteCodeCheckRequest.getErrorCode());
						ToastUtil.showMessage(inviteCodeCheckRequest.getErrorMsg());
					}
				}
				else if(eltelixBody.getBodyId().equals("MTFriend")){ // 绑定门童之间的信息
					MTFriendRequest bindRequest = gson.fromJson(eltelixBody.getBodyContent(), MTFriendRequest.class);
					if(bindRequest.getOperationType().equals("result")){
						// A bind result is accepted if an entry exists under either the body id or
						// the request type carried inside the body.
						if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null) || RequestQueue.getInstance().checkTargetMsgMap(bindRequest.getRequestType(), null)){
							startIntentService("com.eltelix.user.bind_mentong_result", eltelixBody.getBodyContent(), isDelay);
						}
					}
					else if(bindRequest.getOperationType().equals("error")){
						printLog(bindRequest.getErrorMsg(), bindRequest.getErrorCode());
						
						// An MTFriend error is acted on only when both the code and the exact
						// Chinese message text match. Any other error is only logged.
						if(bindRequest.getErrorCode() == DataTypeIdConstant.DOWN_FILE_FAIL_ERROR_CODE && bindRequest.getErrorMsg().equals("文件下载失败")){
							RequestQueue.getInstance().deleteTargetMsgMap("MTFriend", null);
							ToastUtil.showMessage("头像文件下载失败，请更换手机头像再试试");
							
						    startIntentService("com.eltelix.user.bind_mentong_error", eltelixBody.getBodyContent(), isDelay);
						}
						else if(bindRequest.getErrorCode() == DataTypeIdConstant.NOT_IN_DB_ERROR_CODE && bindRequest.getErrorMsg().equals("数据库中无此数据")){
							// The not-in-database error deletes the "unbindMT" entry rather than
							// "MTFriend", then forwards to the same bind error action.
							RequestQueue.getInstance().deleteTargetMsgMap("unbindMT", null);
							
							startIntentService("com.eltelix.user.bind_mentong_error", eltelixBody.getBodyContent(), isDelay);
						}
					}
				}
				else if(eltelixBody.getBodyId().equals("UpdateDevice")){
					// 433点灯的控制
					PointUpdateRequest pointUpdateRequest = gson.fromJson(eltelixBody.getBodyContent(), PointUpdateRequest.class);
					// The device update branch follows the same gate as the switch branch.
					// Notifies are forwarded with no queue check.
					if(checkMenTong(pointUpdateRequest.getResJid()) == true){
						if(pointUpdateRequest.getOperationType().equals("result")){
							if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
								startIntentService("com.eltelix.user.update_433point_result", eltelixBody.getBodyContent(), isDelay);
							}
							else{
								MyLog.d(TAG, "update device timeout");
								ToastUtil.showMessage("rev record result from update device timeout!");
							}						
						}
						else if(pointUpdateRequest.getOperationType().equals("notify")){  // 点灯时同一个门童的推送。
							startIntentService("com.eltelix.user.update_433point_notify", eltelixBody.getBodyContent(), isDelay);
						}
						else if(pointUpdateRequest.getOperationType().equals("error")){
							printLog(pointUpdateRequest.getErrorMsg(), pointUpdateRequest.getErrorCode());
							if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
								if(pointUpdateRequest.getErrorCode() == 10015)
									ToastUtil.showMessage(pointUpdateRequest.getErrorMsg());
							}
						}
					}
				}
				else if(eltelixBody.getBodyId().equals("record")){ // 招呼信息
					RecordRequest recordRequest = gson.fromJson(eltelixBody.getBodyContent(), RecordRequest.class);
					if(recordRequest.getOperationType().equals("result")){
						if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
							startIntentService("com.eltelix.user.send_record_result", eltelixBody.getBodyContent(), isDelay);
						}
						else{
							// A record result with no matching entry closes the loading dialog
							// here, because no service will be started to close it.
							DialogUtils.closeLoadingDialog();
							MyLog.d(TAG, "RECORD_ID timeout");
							ToastUtil.showMessage("rev record result from mentong timeout!");
						}
					}
					else if(recordRequest.getOperationType().equals("error")){
						printLog(recordRequest.getErrorMsg(), recordRequest.getErrorCode());
						if(RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
							if(recordRequest.getErrorCode() == 10015)
								ToastUtil.showMessage(recordRequest.getErrorMsg());
														
							// A record error with a matching entry is forwarded to the same result
							// action as a success, so the receiving service must tell the two
							// apart from the body content.
							startIntentService("com.eltelix.user.send_record_result", eltelixBody.getBodyContent(), isDelay);
						}
					}
				}
				else if(eltelixBody.getBodyId().equals("fireInsurance")){
					FireInsuranceRequest fireInsuranceRequest = gson.fromJson(eltelixBody.getBodyContent(), FireInsuranceRequest.class);
					// Fire alarms follow the same result/notify/error pattern as the device update
					// branch. Errors are only logged.
					if(checkMenTong(fireInsuranceRequest.getResJid()) == true){
						if(fireInsuranceRequest.getOperationType().equals("result")){
							if(RequestQueue.getInstance().checkTargetMsgMap(
									eltelixBody.getBodyId(), null)){
								startIntentService("com.eltelix.user.warn_fire_result", eltelixBody.getBodyContent(), isDelay);
							}
							else{
								MyLog.d(TAG, "FIRE_INSURANCE_ID timeout");
								ToastUtil.showMessage("rev record result from fire warn timeout!");
							}						
						}
						else if(fireInsuranceRequest.getOperationType().equals("notify")){  // 火险报警或故障检测的通知。
							startIntentService("com.eltelix.user.warn_fire_notify", eltelixBody.getBodyContent(), isDelay);
						}
						else if(fireInsuranceRequest.getOperationType().equals("error")){
							printLog(fireInsuranceRequest.getErrorMsg(), fireInsuranceRequest.getErrorCode());
						}
					}
				}
				//mtSettingVoiceWarn
				else if(eltelixBody.getBodyId().equals("MTSetting")){
					// 门铃的铃声设置，只有一个modeify的结果。
					MtSetVoiceRequest setVoiceRequest = gson.fromJson(eltelixBody.getBodyContent(), MtSetVoiceRequest.class);
					if(checkMenTong(setVoiceRequest.getResJid()) == true){
						if(setVoiceRequest.getOperationType().equals("result")){
							// Only a "modify" result is forwarded; results of other request types
							// are dropped.
							if(setVoiceRequest.getRequestType().equals("modify")){
								if(RequestQueue.getInstance().checkTargetMsgMap(
										eltelixBody.getBodyId(), null)){
									startIntentService("com.eltelix.user.mtSettingVoiceWarn_result", eltelixBody.getBodyContent(), isDelay);
								}
							}
						}
						else if(setVoiceRequest.getOperationType().equals("error")){
							printLog(setVoiceRequest.getErrorMsg(), setVoiceRequest.getErrorCode());
						}
					}
				}
				else if(eltelixBody.getBodyId().equals("MTSettingTemplate")){
					/**
					 * 模板操作的结果。
					 */
					MtSetTemplateRequest mtSetTemplateRequest = gson.fromJson(eltelixBody.getBodyContent(), MtSetTemplateRequest.class);
					// A template result is forwarded only for add, query or delete, and only with
					// a matching entry.
					if(mtSetTemplateRequest.getOperationType().equals("result")){
						/**
						 * 模板的操作，增、删等等结果。
						 */
						if((mtSetTemplateRequest.getRequestType().equals("add") 
								|| mtSetTemplateRequest.getRequestType().equals("query")
								|| mtSetTemplateRequest.getRequestType().equals("delete"))
								&& RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
								startIntentService("com.eltelix.user.mtSettingTemplate_result", eltelixBody.getBodyContent(), isDelay);
						}
					}
					else if(mtSetTemplateRequest.getOperationType().equals("error")){
						// The loading dialog is closed on every template error, before any code
						// checks.
						DialogUtils.closeLoadingDialog();
						if(mtSetTemplateRequest.getErrorCode() == 10015)
							ToastUtil.showMessage(mtSetTemplateRequest.getErrorMsg());
						
						// A query error with code 10020 is sent to the template result action, so
						// the result handler also receives this error body.
						if(mtSetTemplateRequest.getErrorCode() == 10020 && mtSetTemplateRequest.getRequestType().equals("query") &&
								RequestQueue.getInstance().checkTargetMsgMap(eltelixBody.getBodyId(), null)){
							startIntentService("com.eltelix.user.mtSettingTemplate_result", eltelixBody.getBodyContent(), isDelay);
						}
						
						printLog(mtSetTemplateRequest.getErrorMsg(), mtSetTemplateRequest.getErrorCode());
					}
				}
				else if(eltelixBody.getBodyId().equals("subGas")){
					// 传感器中的燃气，特殊处理。
					GasLeakRequest gasLeakRequest = gson.fromJson(eltelixBody.getBodyContent(), GasLeakRequest.class);
					// Gas alarms follow the fire alarm branch but use their own subgas actions.
					// The timeout log and toast reuse the fire alarm text.
					if(checkMenTong(gasLeakRequest.getResJid()) == true){
						if(gasLeakRequest.getOperationType().equals("result")){
							if(RequestQueue.getInstance().checkTargetMsgMap(
									eltelixBody.getBodyId(), null)){
								startIntentService("com.eltelix.user.subgas_result", eltelixBody.getBodyContent(), isDelay);
							}
							else{
								MyLog.d(TAG, "FIRE_INSURANCE_ID timeout");
								ToastUtil.showMessage("rev record result from fire warn timeout!");
							}								
						}
						else if(gasLeakRequest.getOperationType().equals("notify")){  // 燃气报警或故障检测的通知。
							startIntentService("com.eltelix.user.subgas_notify", eltelixBody.getBodyContent(), isDelay);
						}
						else if(gasLeakRequest.getOperationType().equals("error")){
							printLog(gasLeakRequest.getErrorMsg(), gasLeakRequest.getErrorCode());
						}
					}
				} else if(eltelixBody.getBodyId().equals("request_login_rly_id")) {
					Log.d(TAG, "reqLoginRLY");
					String body = eltelixBody.getBodyContent();
					// This body is parsed with GsonUtil rather than the local Gson instance.
					// Operation type names come from DataTypeIdConstant.RequestOperationType.
					BasicRequest basicRequest = GsonUtil.GsonToBean(body, BasicRequest.class);
					
					if(basicRequest.getOperationType().equals(DataTypeIdConstant.RequestOperationType.SET.getTypeName())){
						// A SET with request type "hangup" ends the current call. Any other SET
						// starts the login service, addressed to this app's package, with the
						// requester jid as the "jid" extra.
						if(basicRequest.getRequestType().equals("hangup")){
							Log.d(TAG, "remoteLoginSuc");
							ECApplication.mSDKHelper.hangupCall();
						} else {
							String reqJid = basicRequest.getReqJid();
							Intent remoteLoginIntent = new Intent("com.eltelix.user.action_rly_login");
				            remoteLoginIntent.setPackage("com.eltelix.user");
				            remoteLoginIntent.putExtra("jid", reqJid);
				            ECApplication.app_context.startService(remoteLoginIntent); 
						}
					} else if(basicRequest.getOperationType().equals(DataTypeIdConstant.RequestOperationType.RESULT.getTypeName())) {
						Log.d(TAG, "remoteLoginSuc");
						// The entry checked depends on the request type: "hangup" checks
						// "request_hangup_rly_id", and anything else checks
						// "request_login_rly_id". Only a "default" request type then reports login
						// success.
						if(RequestQueue.getInstance().checkTargetMsgMap("hangup".equals(basicRequest.getRequestType()) ? "request_hangup_rly_id" : "request_login_rly_id", null)) {
							if(basicRequest.getRequestType().equals("default")){
								ECApplication.mSDKHelper.remoteLoginSuc();
							}
						}
					} else if(basicRequest.getOperationType().equals(DataTypeIdConstant.RequestOperationType.ERROR.getTypeName())) {
						printLog(basicRequest.getErrorMsg(), basicRequest.getErrorCode());
						Log.d("jdoe", "remoteLoginFail");
						// On a login error, the login entry is deleted, the server message is
						// shown, and the login failure is reported to the SDK helper.
						RequestQueue.getInstance().deleteTargetMsgMap("request_login_rly_id", null);
						ToastUtil.showMessage(basicRequest.getErrorMsg());
						ECApplication.mSDKHelper.responseLoginFail();
					}
				}
			}
		}
	}

	/**
	 * Builds an intent carrying only an action and starts it through the application context, so
	 * it works from this static code without an Activity. Every handler receives the body JSON
	 * under "command" and the flag under "isDelay".
	 */
	private static void startIntentService(String action, String bodyContent, boolean isDelay) {
		Intent intent = new Intent(action);
		intent.putExtra("command", bodyContent);
		intent.putExtra("isDelay", isDelay);
		ECApplication.app_context.startService(intent);
	}
	
	/**
	 * Takes the text before the first "@" as the numeric friend id. For example, "12345@host/res"
	 * looks up 12345. That text must be a decimal number, or Long.parseLong throws.
	 */
	private static boolean checkMenTong(String strMenTong){
		boolean bExist = false;
		
		String resJid = strMenTong;
		String menTongId[] = resJid.split("@");
		
		// A new database manager is created on each call; no lookup result is cached between
		// messages.
		FriendListDBManager dbManager = new FriendListDBManager();
		FriendEntity friendEntity = dbManager.getFriend(Long.parseLong(menTongId[0]));
		// When the device is unknown, the code unsubscribes from its notifications and returns
		// false, so the caller drops the message.
		if (friendEntity == null) {
			// 本地没有该门童，取消订阅它的通知
			EltelixAsmack.getInstance().unSubscribeMenTongNotify(Long.parseLong(menTongId[0]));
		}
		else{
			bExist = true;
		}
	
		return bExist;
	}
	
	/**
	 * Logs at error level whatever message and code the server sent; it does not show anything to
	 * the user.
	 */
	private static void printLog(String errMsg, int errCode){
		Log.e(TAG, "errorMsg:" + errMsg 
		        + "--------errorCode:" + errCode);
	}
}
