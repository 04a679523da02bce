/*
 * An IntentService that takes an action string plus a JSON "command" extra and routes each pair to
 * one handler. The handlers cover switch control, binding, roles, device sync, records, templates,
 * voice settings, invite codes and an online-status query. Each handler parses the command with
 * Gson into a request bean and checks its requestId and operationType. It then queues a worker on
 * ThreadPool.mExecutorService, shows a toast, sends a broadcast, starts an activity, or replies
 * over XMPP. Because IntentService handles one intent at a time on its worker thread, handlers
 * never overlap, but the runnables they queue may. Several handlers read or finish static activity
 * instances and ECApplication flags shared with the UI.
 */
package com.eltelix.user.xmpp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.bean.MTSettingTemplateEntity;
import com.eltelix.user.bean.MTSettingTemplateEntityRequest;
import com.eltelix.user.bean.Role;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.module.fastadd.FastAddRenameActivity;
import com.eltelix.user.module.fastadd.InstallVideoActivity;
import com.eltelix.user.module.fastadd.ScanQCode2Activity;
import com.eltelix.user.module.fastadd.ScanQCodeActivity;
import com.eltelix.user.module.fastadd.SendPwdSucessActivity;
import com.eltelix.user.module.menLightingSet.LightFragment;
import com.eltelix.user.module.menLightingSet.MenLightUpdateRunnable2;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.ChooseRolesActivity;
import com.eltelix.user.module.setting.thread.BindMentongThread;
import com.eltelix.user.module.setting.thread.CheckInviteCodeThread;
import com.eltelix.user.module.setting.thread.UpdateDeviceListThread;
import com.eltelix.user.module.setting.thread.UpdateMeSettingTemplateThread;
import com.eltelix.user.module.setting.thread.UpdateVoiceSettingThread;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.xmpp.request.InviteCodeCheckRequest;
import com.eltelix.user.xmpp.request.MTFriendRequest;
import com.eltelix.user.xmpp.request.MtRolesRequest;
import com.eltelix.user.xmpp.request.MtSetTemplateRequest;
import com.eltelix.user.xmpp.request.MtSetVoiceRequest;
import com.eltelix.user.xmpp.request.MtSwitchsControlRequest;
import com.eltelix.user.xmpp.request.PointUpdateRequest;
import com.eltelix.user.xmpp.request.RecordRequest;
import com.eltelix.user.xmpp.request.RlyRequest;
import com.eltelix.user.xmpp.response.EltelixBody;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestIntentService extends IntentService {

	/**
	 * Log tag used by the plain Log calls; MyLog calls use it too.
	 */
	private final String TAG = RequestIntentService.class.getSimpleName();


	/**
	 * IntentService needs a worker-thread name; the no-argument constructor lets the system
	 * instantiate the service from a start intent.
	 */
	public RequestIntentService() {
		super("RequestIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent without an action, or without a non-empty command, is dropped before any
		// parsing, so every handler below can assume a non-empty JSON string.
		if (intent == null || TextUtils.isEmpty(intent.getAction()))return;
		String action = intent.getAction();
		String command = intent.getStringExtra("command");
		if (TextUtils.isEmpty(command))return ;
		Log.d(TAG, "action = " + action);
		Log.d(TAG, "command = " + command);
		// Actions are compared as literal strings, and the first match wins; an action that
		// matches none of them, such as get_jid_by_room, is logged and ignored.
		if ("com.eltelix.user.request_rly_online_status".equals(action)) {
			processRlyOnlineStatusRequest(command);
		} else if ("com.eltelix.user.get_jid_by_room".equals(action)) {
			// nothing to do
		}else if ("com.eltelix.user.remote_mt_switch_control_result".equals(action)) {
			processRemoteMtSwitchControlRequest(command);
		}else if ("com.eltelix.user.query_roles_result".equals(action)) {
			processQueryRolesRequest(command);
		}else if ("com.eltelix.user.bind_mentong_result".equals(action)) {
			processBindMentongRequest(command);
		}else if ("com.eltelix.user.update_433point_result".equals(action)) {
			processUpdate433PointRequest2(command);
		}else if ("com.eltelix.user.send_record_result".equals(action)) {
			processSendRecordRequest(command);
		}else if ("com.eltelix.user.mtSettingVoiceWarn_result".equals(action)) {
			processMtSetting(command);
		}else if ("com.eltelix.user.mtSettingTemplate_result".equals(action)) {
			processMtSettingSwitchsTemplate(command);
		}else if ("com.eltelix.user.bind_mentong_error".equals(action)) {
			processBindMenTongError(command);
		}else if ("com.eltelix.user.check_invitecode".equals(action)) {
			procesCheckInviteCode(command);
		}
	}

	/**
	 * 远程开关灯命令处理结果
	 * @param command
	 */
	private void processRemoteMtSwitchControlRequest(String command) {
		// A fresh Gson per call keeps the handler free of shared state; malformed JSON is caught
		// and ends the handler without further work.
		Gson gson = new Gson();
		MtSwitchsControlRequest mtSwitchsControlRequest = null;
		try{
			mtSwitchsControlRequest = gson.fromJson(command, MtSwitchsControlRequest.class);
		}catch(JsonSyntaxException e){
			Log.d(TAG, "解析MtSwitchsControlRequest出错");
			return;
		}
		Log.d(TAG, "接收到远程开关灯命令");
		// Only payloads whose requestId is "mtSwitchsControl" are handled. Both "result" and
		// "error" replies go on to trigger a UI refresh.
		if (mtSwitchsControlRequest != null && mtSwitchsControlRequest.getRequestId().equals("mtSwitchsControl")) {

				if (mtSwitchsControlRequest.getOperationType().equals("result")||mtSwitchsControlRequest.getOperationType().equals("error")) {
					// The reply is accepted only if its resJid contains the main device id as a
					// string. For example, a main id of 1234 matches any resJid containing "1234".
					if (mtSwitchsControlRequest.getResJid().contains(ECApplication.getMainMentong()+"")) {
						// 远程控制开关灯结果，仅在前台时刷新界面
						
						ToolsUtils toolsUtils = new ToolsUtils();
						// When isRunInBg reports true, nothing is queued, so background replies
						// are dropped rather than deferred.
						if (toolsUtils.isRunInBg(null)) {
							return;
						}
						// The refresh runnable gets the activity hosting the LightFragment
						// singleton, so it depends on that fragment having been created.
						ThreadPool.mExecutorService.execute(new MenLightUpdateRunnable2(mtSwitchsControlRequest,LightFragment.getIntance().getActivity()));
					}
				}
		}
	}

	private void processBindMentongRequest(String command) {
		Gson gson = new Gson();
		// Unlike the other handlers, this parse has no JsonSyntaxException guard, so malformed
		// input surfaces as an exception from onHandleIntent.
		MTFriendRequest mTFriendRequest = gson.fromJson(command, MTFriendRequest.class);
		List<FriendEntity> friendEntityList = mTFriendRequest.getmFriendList();
		// For proprietor_query and proprietor_unbindMT replies with no friend list,
		// BindMentongThread takes the request before operationType is looked at, so even error
		// replies of those types reach it.
		if(friendEntityList == null && ("proprietor_query".equals(mTFriendRequest.getRequestType())||
				"proprietor_unbindMT".equals(mTFriendRequest.getRequestType()))){
			ThreadPool.mExecutorService.execute(new BindMentongThread(mTFriendRequest));
			return;
		}
		// Only the first entry of the friend list is used; a null or empty list leaves
		// friendEntity and jid null, which skips the add-friend branch below.
		final FriendEntity friendEntity = (friendEntityList == null || friendEntityList.isEmpty()) ? null : friendEntityList.get(0);
		String jid = friendEntity == null ? null : friendEntity.getFriendJid();

			MyLog.d(TAG, "LIGHT_REQUEST_ID REQ_TYPE = " + mTFriendRequest.getRequestType());
			if (mTFriendRequest.getOperationType().equals("result")) {
				// Unbind and proprietor replies that do carry a friend list also go to
				// BindMentongThread; only other request types with a friend go on to add the
				// friend.
				if("unbindMT".equals(mTFriendRequest.getRequestType())||"proprietor_query".equals(mTFriendRequest.getRequestType())||"proprietor_unbindMT".equals(mTFriendRequest.getRequestType())){
					ThreadPool.mExecutorService.execute(new BindMentongThread(mTFriendRequest));

				}else if (friendEntity != null) {
					
					// Adds the device as a roster contact in the group named by the friend's group
					// id. All persistence and navigation happen only in the success callback.
					EltelixAsmack.getInstance().addUserGroup(jid, String.valueOf(friendEntity.getFriendEltelixId()), new String[]{String.valueOf(friendEntity.getGroupId())}, new EltelixAsmack.AddFriendListener() {
						
						@Override
						 public void onAddFriendSucceed() {
							MyLog.d(TAG, "bind mentong:"+"onAddFriendSucceed !");
						    ToastUtil.showMessage("门童好友添加成功！");
						    FriendListDBManager friendListDBManager = new FriendListDBManager();
						    // A default note is set only when insertOrUpdate reports success. It
						    // is read back by Eltelix id so the database row id can be used, for
						    // example note "门童" plus id 7 gives "门童7".
						    boolean insert = friendListDBManager.insertOrUpdate_FriendList(friendEntity);
						    if (insert) {
								//添加默认备注别名
								FriendEntity friendEntity2 = friendListDBManager.getFriendEntity(friendEntity.getFriendEltelixId());
								friendEntity2.setLocalNotes("门童"+friendEntity2.getId());
								friendListDBManager.UpdateFriendListFromEltelixId(friendEntity2);
							}
						    
						    //同步本地开关列表
						    List<DeviceListEntity> deviceList = new ArrayList<>();
						    DeviceListEntity mtSwitchsEntity1 = new DeviceListEntity();
						    DeviceListEntity mtSwitchsEntity2 = new DeviceListEntity();
						    mtSwitchsEntity1.setDeviceEltelixId(friendEntity.getFriendEltelixId());
						    mtSwitchsEntity1.setEltelixId(friendEntity.getFriendEltelixId());
						    mtSwitchsEntity1.setItem("1");
						    mtSwitchsEntity1.setDeviceType(DeviceEnum.DeviceType.SWITCH.getDeviceTypeId());
						    mtSwitchsEntity1.setDeviceName("本地开关");
						    deviceList.add(mtSwitchsEntity1);
						    mtSwitchsEntity2.setDeviceEltelixId(friendEntity.getFriendEltelixId());
						    mtSwitchsEntity2.setEltelixId(friendEntity.getFriendEltelixId());
						    mtSwitchsEntity2.setItem("2");
						    mtSwitchsEntity2.setDeviceType(DeviceEnum.DeviceType.SWITCH.getDeviceTypeId());
						    mtSwitchsEntity2.setDeviceName("本地开关");
						    deviceList.add(mtSwitchsEntity2);
						    
						    ToolsUtils toolsUtils = new ToolsUtils();
							// The empty branch means no screen is opened while the app is in the
							// background. The database writes, broadcast and subscriptions after
							// this block still run.
							if (toolsUtils.isRunInBg(null)) {
							}else {
								//如果不是快速添加门童，就跳转至门童操作界面
								if (ECApplication.mIsFastAdd == false) {
									Intent i = new Intent(ECApplication.app_context, AdministrationActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("type", 1);
									ECApplication.app_context.startActivity(i);
								} else {
									Intent renameintent = new Intent(ECApplication.app_context, FastAddRenameActivity.class);
									renameintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									renameintent.putExtra("friendsn", friendEntity.getFriendEltelixId());
									ECApplication.app_context.startActivity(renameintent);
									if (InstallVideoActivity.instance != null) {
										InstallVideoActivity.instance.finish();
									}
									if (ScanQCodeActivity.instance != null) {
										ScanQCodeActivity.instance.finish();
									}
									if (SendPwdSucessActivity.instance != null) {
										SendPwdSucessActivity.instance.finish();
									}
									if (ScanQCode2Activity.instance != null) {
										ScanQCode2Activity.instance.finish();
									}

								}
							}
							// The role chooser is finished on every successful bind, in foreground
							// or background, and the call uses the static instance without a null
							// check.
							ChooseRolesActivity.instance.finish();
							
							DevicesDBManager mtSwitchDevicesDBManager = new DevicesDBManager();
							// Switch rows are stored only after navigation has been started, so
							// the opened screen may briefly see the device without its switches.
							mtSwitchDevicesDBManager.insertLocalSwitchList(deviceList);
						    
							// Listeners for "update_friendlist" learn which device id changed
							// through the friendhoocaId extra.
							Intent intent = new Intent("update_friendlist");
							intent.putExtra("friendhoocaId", friendEntity.getFriendEltelixId());
							ECApplication.app_context.sendBroadcast(intent);
							
							// Subscribes to the device's notifications, then adds the device to
							// the current account's roster. The account JID is the current Eltelix
							// id plus the XMPP user domain, and both callbacks of that second add
							// are empty.
							EltelixAsmack.getInstance().subscribeMenTongNotify(friendEntity.getFriendEltelixId());
							  EltelixAsmack.getInstance().addUser(CurrentAccountInfoSharePreferce.getCurrentEltelixId()+ApplicationContacts.XMPP_DOMAIN_USER, friendEntity.getFriendJid(), new EltelixAsmack.AddFriendListener() {
								
								@Override
								public void onAddFriendSucceed() {
									
								}
								
								@Override
								public void onAddFriendFailed() {
									
								}
							});
						 }
						 
						 @Override
						 public void onAddFriendFailed() {
							MyLog.d(TAG, "bind mentong:"+"onAddFriendFailed !");
						    ToastUtil.showMessage("门童好友添加失败！");
						 }
					});
					
					
				}
				
			} else if (mTFriendRequest.getOperationType().equals("error")) {
				// Error replies only log and show a toast; nothing is rolled back or retried here.
				MyLog.d(TAG, "bind mentong:return errorMsg: " + mTFriendRequest.getErrorMsg());
				ToastUtil.showMessage("门童绑定结果返回失败！");
				
			}

	}

	private void processQueryRolesRequest(String command) {
		Gson gson = new Gson();
		// An unguarded parse: malformed JSON or a reply with no roles list throws rather than
		// returning.
		MtRolesRequest mtRolesRequest = gson.fromJson(command, MtRolesRequest.class);
		String friendJID = mtRolesRequest.getResJid();
			List<Role> roles = mtRolesRequest.getRoles();
			if (mtRolesRequest.getOperationType().equals("result")) {
				// Roles are split into two parallel arrays, so index i of groupName and groupId
				// describe the same role. For example, roles (A,3) and (B,5) become ["A","B"] and
				// [3,5].
				ArrayList<String> groupName = new ArrayList<>();
				int[] groupId = new int[roles.size()];
				for (int i = 0; i < roles.size(); i++) {
					groupName.add(roles.get(i).getGroupName());
					groupId[i] = roles.get(i).getGroupId();
				}
				// The chooser gets the replying JID and the role bundle. FLAG_ACTIVITY_NEW_TASK is
				// required because the activity is started from a service context, not an
				// activity.
				Intent mIntent = new Intent(ECApplication.app_context, ChooseRolesActivity.class);
				mIntent.putExtra("friendJID", friendJID);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("groupName", groupName);
				bundle.putIntArray("groupId", groupId);
				mIntent.putExtra("rolesBundle", bundle);
				mIntent.putExtra("title", "");
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
				// After the chooser opens, the QR capture screen is closed if it is still alive,
				// and the loading dialog keyed by AdministrationActivity's simple name is
				// dismissed.
				if (CaptureActivity.instance != null) {
					CaptureActivity.instance.finish();
				}
				DialogUtils.closeLoadingDialog(AdministrationActivity.class.getSimpleName());
			} else if (mtRolesRequest.getOperationType().equals("error")) {
				MyLog.d(TAG, "query roles:return errorMsg: " + mtRolesRequest.getErrorMsg());
				ToastUtil.showMessage("请求角色结果返回失败！");
				
			}
	}

	

	private void processUpdate433PointRequest2(String command) {
		Gson gson = new Gson();
		PointUpdateRequest pointUpdateRequest = gson.fromJson(command, PointUpdateRequest.class);
		pointUpdateRequest.getResJid();
			// A result with a non-empty device list or a null list is handed to
			// UpdateDeviceListThread. A non-null but empty list is only logged and triggers no
			// update.
			if (pointUpdateRequest.getOperationType().equals("result")) {
				List<DeviceListEntity> deviceList = pointUpdateRequest.getDeviceList();
				pointUpdateRequest.getDeviceInfo();
				if(deviceList!=null && deviceList.size()>0){
					ThreadPool.mExecutorService.execute(new UpdateDeviceListThread(pointUpdateRequest));
				}else{
					Log.e(TAG, "rev DeviceList null");
					if(deviceList==null){
						ThreadPool.mExecutorService.execute(new UpdateDeviceListThread(pointUpdateRequest));
					}
				}
				
			} else if (pointUpdateRequest.getOperationType().equals("error")) {
				MyLog.d(TAG, "Update433Point:return errorMsg: " + pointUpdateRequest.getErrorMsg());
				ToastUtil.showMessage("同步设备结果返回失败！");
				
			}
	}
	
	private void processSendRecordRequest(String command) {
		Gson gson = new Gson();
		RecordRequest recordRequest2 = gson.fromJson(command, RecordRequest.class);
		recordRequest2.getResJid();
			// Both outcomes broadcast "update_recordwordlist" with a boolean sendResult, so the
			// record list screen refreshes whether sending succeeded or failed.
			if (recordRequest2.getOperationType().equals("result")) {
				MyLog.d(TAG, "send record:return sucess");
				// The success toast appears only in debug builds; release builds rely on the
				// broadcast alone.
				if (ECApplication.DEBUG) {
					ToastUtil.showMessage("发送留言结果放回成功！");
				}
				Intent intent=new Intent();
				intent.setAction("update_recordwordlist");
				intent.putExtra("sendResult", true);
				ECApplication.app_context.sendBroadcast(new Intent(intent));
				
			} else if (recordRequest2.getOperationType().equals("error")) {
				MyLog.d(TAG, "send record:return errorMsg: " + recordRequest2.getErrorMsg());
				// Error code 10015 suppresses the failure toast, but the failure broadcast is
				// still sent.
				if(recordRequest2.getErrorCode()!=10015){
					ToastUtil.showMessage("发送留言结果返回失败！");
				}
				Intent intent=new Intent();
				intent.setAction("update_recordwordlist");
				intent.putExtra("sendResult", false);
				ECApplication.app_context.sendBroadcast(new Intent(intent));
			}
	}

    /**
     *  处理容联在线状态请求
     *  @param command
     */
    private void processRlyOnlineStatusRequest (String command){

        // Without a locally registered JID there is no sender for the reply, so the user is told
        // and the request is dropped.
        String local_jid = AppAccountDBManager.getUserJID();
        if(local_jid == null ){
            ToastUtil.showMessage(R.string.user_no_register);
            return;
        }
        Gson gson = new Gson();


        RlyRequest request = gson.fromJson(command, RlyRequest.class);
        // Only "rlyOnline" requests of type SET are answered. RESULT and ERROR types are answers
        // to this client's own queries and need no reply here.
        if (request !=null && request.getRequestId().equals("rlyOnline")) {

            RlyRequest  requestResponse = new RlyRequest();
            requestResponse.setReqJid(local_jid);
            requestResponse.setRequestId("rlyOnline");
            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId("rlyOnline");

            if (request.getRequestType().equals(DataTypeIdConstant.RlyOnlineType.SET.getTypeName())) {
                // The reply type reflects the SDK's connection state at the moment of handling:
                // RESULT when connected, ERROR otherwise.
                if(SDKHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS){
                    requestResponse.setRequestType(DataTypeIdConstant.RlyOnlineType.RESULT.getTypeName());
                }else{
                    requestResponse.setRequestType(DataTypeIdConstant.RlyOnlineType.ERROR.getTypeName());
                }
                body.setBodyType(requestResponse.getRequestType());

                // The response is serialized twice. It is first turned into the body content
                // string, then wrapped in an EltelixBody that is serialized again and sent to the
                // requester's reqJid.
                String bodyContentJsonStr  = gson.toJson(requestResponse, RlyRequest.class);
                body.setBodyContent(bodyContentJsonStr);
                String bodyJsonStr = gson.toJson(body, EltelixBody.class);
                EltelixAsmack.getInstance().sendJson(request.getReqJid(), bodyJsonStr, null);

            }else if (request.getRequestType().equals(DataTypeIdConstant.RlyOnlineType.RESULT.getTypeName())) {
                // nothing to do
            }else if (request.getRequestType().equals(DataTypeIdConstant.RlyOnlineType.ERROR.getTypeName())) {
                // nothing to do
            }
        }

    }

    private void processMtSettingSwitchsTemplate(String command) {
		Gson gson = new Gson();
		MtSetTemplateRequest mtSetTemplateRequest = null;
		try{
			mtSetTemplateRequest = gson.fromJson(command, MtSetTemplateRequest.class);
		}catch(JsonSyntaxException e){
			Log.d(TAG, "解析MtSettingSwitchsTemplateRequest出错");
			return;
		}
		Log.d(TAG, "接收到门童同步模板命令");
		// Only "MTSettingTemplate" payloads with operation result, notify or error are processed;
		// any other operation type is ignored.
		if (mtSetTemplateRequest != null && mtSetTemplateRequest.getRequestId().equals("MTSettingTemplate")) {

			if (mtSetTemplateRequest.getOperationType().equals("result")||mtSetTemplateRequest.getOperationType().equals("notify")||mtSetTemplateRequest.getOperationType().equals("error")) {
				
				// An add reply carrying error code 10020 bypasses parsing of the list and queues
				// the template thread with no list and both flags true.
				if (mtSetTemplateRequest.getErrorCode()==10020&&mtSetTemplateRequest.getRequestType().equals("add")) {
					ThreadPool.mExecutorService.execute(new UpdateMeSettingTemplateThread(null,true,true));
				}else if(mtSetTemplateRequest.getRequestType().equals("query")||mtSetTemplateRequest.getRequestType().equals("add")||mtSetTemplateRequest.getRequestType().equals("delete")){
					
					// Query, add and delete replies rebuild the local template list. A null
					// request list still queues the thread, with an empty list.
					List<MTSettingTemplateEntityRequest> MTSettingTemplateEntityRequestList = mtSetTemplateRequest.getMtSettingTemplateRequestList();
					Map<String, MTSettingTemplateEntity> tempMap = new HashMap<>();
					List<MTSettingTemplateEntity> mTSettingTemplateEntityList = new ArrayList<>();
					List<String> itemSizeIdList = new ArrayList<>();
					if (MTSettingTemplateEntityRequestList != null) {
						// 同一模板（templateId + createTime）的多条记录合并为一个实体
						for (MTSettingTemplateEntityRequest mtSettingTemplateEntity3 : MTSettingTemplateEntityRequestList) {
							MTSettingTemplateEntity mtSettingTemplateEntity4 = null;
							// The key is the text "templateId:" + id + "createTime:" + time, so
							// rows match only when both values agree. Matching rows are appended
							// to the existing entity's parallel device-id and item arrays by
							// copying into arrays one element longer.
							if (tempMap.containsKey("templateId:"+mtSettingTemplateEntity3.getTemplateId()+"createTime:"+mtSettingTemplateEntity3.getCreateTime())) {
								mtSettingTemplateEntity4 = tempMap.get("templateId:"+mtSettingTemplateEntity3.getTemplateId()+"createTime:"+mtSettingTemplateEntity3.getCreateTime());
								long[] deviceEltelixIds = mtSettingTemplateEntity4.getDeviceEltelixId();
								String[] items = mtSettingTemplateEntity4.getItem();
								long[] tempDeviceEltelixIds = new long[deviceEltelixIds.length+1];
								String[] tempItems = new String[items.length+1];
								for (int i = 0; i < deviceEltelixIds.length; i++) {
									tempDeviceEltelixIds[i] = deviceEltelixIds[i];
									tempItems[i] = items[i];
								}
								tempDeviceEltelixIds[deviceEltelixIds.length] = mtSettingTemplateEntity3.getDeviceEltelixId();
								tempItems[items.length] = mtSettingTemplateEntity3.getItem();
								mtSettingTemplateEntity4.setDeviceEltelixId(tempDeviceEltelixIds);
								mtSettingTemplateEntity4.setItem(tempItems);
							}else {
								mtSettingTemplateEntity4 = new MTSettingTemplateEntity();
								mtSettingTemplateEntity4.setCreateTime(mtSettingTemplateEntity3.getCreateTime());
								mtSettingTemplateEntity4.setDeviceEltelixId(new long[]{mtSettingTemplateEntity3.getDeviceEltelixId()});
								mtSettingTemplateEntity4.setEltelixId(mtSettingTemplateEntity3.getEltelixId());
								mtSettingTemplateEntity4.setImageUrl(mtSettingTemplateEntity3.getImageUrl());
								mtSettingTemplateEntity4.setItem(new String[]{mtSettingTemplateEntity3.getItem()});
								mtSettingTemplateEntity4.setTemplateId(mtSettingTemplateEntity3.getTemplateId());
								mtSettingTemplateEntity4.setEltelixIdName(mtSettingTemplateEntity3.getEltelixIdName());
								itemSizeIdList.add("templateId:"+mtSettingTemplateEntity3.getTemplateId()+"createTime:"+mtSettingTemplateEntity3.getCreateTime());
							}
							tempMap.put("templateId:"+mtSettingTemplateEntity3.getTemplateId()+"createTime:"+mtSettingTemplateEntity3.getCreateTime(), mtSettingTemplateEntity4);
						}
						//按模板首次出现的顺序放入列表
						for (int i = 0; i < itemSizeIdList.size(); i++) {
							String string2 = itemSizeIdList.get(i);
							MTSettingTemplateEntity mtSettingTemplateEntity5 = tempMap.get(string2);
							mTSettingTemplateEntityList.add(mtSettingTemplateEntity5);
							
						}
					}
					// The second flag is true only for add replies, and the third flag is false on
					// this path.
					UpdateMeSettingTemplateThread updateMeSettingTemplateThread = new UpdateMeSettingTemplateThread(mTSettingTemplateEntityList,mtSetTemplateRequest.getRequestType().equals("add") ,false);
					ThreadPool.mExecutorService.execute(updateMeSettingTemplateThread);
				}
				
			}


		}
	}

	public void processMtSetting(String command) {
		Gson gson = new Gson();
		MtSetVoiceRequest mtSetVoiceRequest = null;
		try{
			mtSetVoiceRequest = gson.fromJson(command, MtSetVoiceRequest.class);
		}catch(JsonSyntaxException e){
			Log.d(TAG, "解析MtSetVoiceRequest出错");
			return;
		}
		Log.d(TAG, "接收到语音设置同步Result");
		// Only a "MTSetting" result queues the voice-setting update. The parsed payload is not
		// passed on, so the thread works from its own state.
		if (mtSetVoiceRequest != null && mtSetVoiceRequest.getRequestId().equals("MTSetting")) {

			if (mtSetVoiceRequest.getOperationType().equals("result")) {
				
				ThreadPool.mExecutorService.execute(new UpdateVoiceSettingThread());
			}


		}
	}

	private void processBindMenTongError(String command) {

        Gson gson = new Gson();
        // An unguarded parse whose fields are read without null checks, so a missing errorMsg
        // throws.
        MTFriendRequest request = gson.fromJson(command, MTFriendRequest.class);
        // Acts only when both the error code and the exact message text match. A download failure
        // closes the role chooser, and a not-in-database error is handed to BindMentongThread; any
        // other error is ignored.
        if(request.getErrorCode()==DataTypeIdConstant.DOWN_FILE_FAIL_ERROR_CODE && request.getErrorMsg().equals("文件下载失败")){
        	ChooseRolesActivity.instance.finish();
        }else if(request.getErrorCode()==DataTypeIdConstant.NOT_IN_DB_ERROR_CODE && request.getErrorMsg().equals("数据库中无此数据")){
        	ThreadPool.mExecutorService.execute(new BindMentongThread(request));
        }
	
	
	}


	/**
	 * 处理业主邀请码验证返回
	 * @param command
	 */
	private void procesCheckInviteCode(String command) {
		Gson gson = new Gson();
		InviteCodeCheckRequest inviteCodeCheckRequest = null;
		try{
			inviteCodeCheckRequest = gson.fromJson(command, InviteCodeCheckRequest.class);
		}catch(JsonSyntaxException e){
			Log.d(TAG, "解析InviteCodeCheckRequest出错");
			return;
		}
		Log.d(TAG, "接收邀请码验证Result");
		// A matching "inviteCodeId" result goes to CheckInviteCodeThread. Other operation types
		// with that id do nothing, and the loading dialog is left open.
		if (inviteCodeCheckRequest != null && inviteCodeCheckRequest.getRequestId().equals("inviteCodeId")) {
			if (inviteCodeCheckRequest.getOperationType().equals("result")) {	
				ThreadPool.mExecutorService.execute(new CheckInviteCodeThread(inviteCodeCheckRequest));
			}
		}else {
			// A null parse or a different requestId closes the loading dialog so the screen
			// waiting on the check is released.
			DialogUtils.closeLoadingDialog();
		}
	}
}
