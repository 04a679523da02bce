/*
 * Each public method builds one message and sends it through the EltelixAsmack singleton with
 * sendJson and a null listener. Two entry points first check the roster and, if the peer is not
 * yet a contact, add it to the temporary-friend group and send from the success callback. Most
 * builders read the local JID from AppAccountDBManager and stop with a toast when it is null. The
 * relay methods take the JID from the current eltelix id instead. Several builders register the
 * request in RequestQueue under a string key before sending, passing along a context, a show flag
 * and a progress message. No mutable state is shared between calls.
 */
package com.eltelix.user.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.db.enums.FriendEnum;
import com.eltelix.user.R;
import com.eltelix.user.bean.EltelixResult;
import com.eltelix.user.bean.MTSettingTemplateEntity;
import com.eltelix.user.bean.MTSettingTemplateEntityRequest;
import com.eltelix.user.bean.MtSwitchEntity;
import com.eltelix.user.bean.WeatherRest;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.xmpp.request.BasicRequest;
import com.eltelix.user.xmpp.request.GetSnByRoomRequest;
import com.eltelix.user.xmpp.request.MtSetTemplateRequest;
import com.eltelix.user.xmpp.request.MtSetVoiceRequest;
import com.eltelix.user.xmpp.request.MtSwitchsControlRequest;
import com.eltelix.user.xmpp.request.PointUpdateRequest;
import com.eltelix.user.xmpp.request.RlyRequest;
import com.eltelix.user.xmpp.request.ServerSaveRequest;
import com.eltelix.user.xmpp.response.CallerResponse;
import com.eltelix.user.xmpp.response.EltelixBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON requests the app sends over XMPP through EltelixAsmack. Every message is
 * double-encoded: the request object is serialized to JSON, that string becomes the content of a
 * EltelixBody, and the EltelixBody is serialized again. The body id and type copy the request id and
 * type, so the receiver can route a message from the envelope alone.
 */
public class SendDataInfoManage {

    /**
     * Log tag for the Log calls below; sendJson_mtSettingVoice prints its body with System.out
     * instead.
     */
    private static final String TAG = "XmppData";


    /**
     * Sends a file to a peer. If isMyFriend says the peer is not a contact, the peer is first
     * added to the temporary-friend group, and the file is sent only from the success callback. If
     * the add fails, only a log line is written; nothing is sent and the caller is not told.
     */
    public void sendFilebyTempFriendbegin(final String friendJID,
                                          final String friendName, final String filePath) {
        if (EltelixAsmack.getInstance().isMyFriend(friendJID)) {
            sendCallerFile(friendJID, friendName, filePath);
        } else {
            EltelixAsmack.getInstance().addUserGroup(friendJID, friendName,
                    new String[]{FriendEnum.FriendGroupType.TEMPORARY_FRIEND
                            .getGroupTypeStr()},
                    new EltelixAsmack.AddFriendListener() {

                        @Override
                        public void onAddFriendSucceed() {
                            Log.d(TAG,
                                    "sendFileNobyFriendbegin:onAddFriendSucceed !");
                            Log.d(TAG, "friendJID:" + friendJID + ", filePath:"
                                    + filePath);
                            sendCallerFile(friendJID, friendName, filePath);

                            // A new XmppAddFriend is created once sendCallerFile has returned; the
                            // instance is not kept here.
                            new XmppAddFriend();
                        }

                        @Override
                        public void onAddFriendFailed() {
                            Log.d(TAG,
                                    "sendFileNobyFriendbegin:onAddFriendFailed !");

                        }
                    });
        }
    }

    /**
     * The file goes to the full JID friendJID + "/" + friendName, so friendName serves as the
     * resource part: "a@b" and "cam" give "a@b/cam". Only after the file send succeeds is a JSON
     * message sent, and it goes to the bare friendJID.
     */
    private void sendCallerFile(final String friendJID,
                                final String friendName, final String filePath) {
        EltelixAsmack.getInstance().sendFile(friendJID + "/" + friendName,
                filePath, new EltelixAsmack.FileSendListener() {
                    @Override
                    public void startSend() {
                        Log.d(TAG, "sendFileNobyFriendbegin:startSend !");
                    }

                    @Override
                    public void onFileSendSucceed() {
                        Log.d(TAG,
                                "sendFileNobyFriendbegin:onFileSendSucceed !");
                        // 文件发送成功后发送消息json给对方
                        String filename = friendName + "_"
                                + ToolsUtils.getFileName(filePath);

                        CallerResponse c = new CallerResponse();
                        AppAccountDBManager db = new AppAccountDBManager();
                        // The account is read from the local account table at send time, not
                        // passed in by the caller.
                        c.setAccount(db.query_AppAccount());
                        c.setCallPicName(filename);
                        c.setResponseId("caller");
                        c.setSendJid(friendJID);

                        EltelixResult result = new EltelixResult();
                        // This result is built only inside the success callback, so it always
                        // carries error code 0 and type "success".
                        result.setErrorCode(0);
                        result.setErrorDes("send caller file");
                        result.setResultType("success");
                        c.setResult(result);

                        Gson gson = new Gson();
                        String strJson = gson.toJson(c, CallerResponse.class);

                        EltelixBody body = new EltelixBody();
                        body.setMethod("response");
                        body.setBodyId(c.getResponseId());
                        // The body type copies whatever response type CallerResponse carries; only
                        // the response id is set in this method.
                        body.setBodyType(c.getResponseType());
                        body.setBodyContent(strJson);

                        String bodyStr = gson.toJson(body, EltelixBody.class);
                        // With a null listener, the outcome of this JSON send is not observed
                        // here.
                        EltelixAsmack.getInstance()
                                .sendJson(friendJID, bodyStr, null);
                    }

                    @Override
                    public void onFileSendFailed() {
                        Log.d(TAG,
                                "sendFileNobyFriendbegin:onFileSendFailed !");
                    }

                    @Override
                    public double getProgress(double arg0) {
                        Log.d(TAG,
                                "sendFileNobyFriendbegin:getProgress:arg0 !");
                        // Returns 0 whatever progress value is passed in; the call is only logged.
                        return 0;
                    }
                });
    }
    
    /**
     * Follows the same roster check as sendFilebyTempFriendbegin, then calls sendJson_getRoom.
     * reType, reId and method pass through unchanged, and otherData becomes the room.
     */
    public void sendDatabyTempFriend_getRoom(final String friendJID, final String friendName,final String reType,final String reId,final String method,final String otherData) {
        if (EltelixAsmack.getInstance().isMyFriend(friendJID)) {
        	sendJson_getRoom(friendJID, friendName,reType,reId,method,otherData);
        } else {
            EltelixAsmack.getInstance().addUserGroup(friendJID, friendName,
                    new String[]{FriendEnum.FriendGroupType.TEMPORARY_FRIEND
                            .getGroupTypeStr()},
                    new EltelixAsmack.AddFriendListener() {

                        @Override
                        public void onAddFriendSucceed() {
                            Log.d(TAG,
                                    "sendFileNobyFriendbegin:onAddFriendSucceed !");
                        	sendJson_getRoom(friendJID, friendName,reType,reId,method,otherData);

                            new XmppAddFriend();
                        }

                        @Override
                        public void onAddFriendFailed() {
                            Log.d(TAG,
                                    "sendFileNobyFriendbegin:onAddFriendFailed !");

                        }
                    });
        }
    }

    /**
     * With no registered local JID, a toast is shown and nothing is sent. This request is not
     * registered in RequestQueue, so no pending entry or progress message is kept. The body method
     * is the caller's method string rather than a fixed "request".
     */
    private void sendJson_getRoom(final String friendJID,
                                final String friendName, final String reType,final String reId,final String method,final String otherData) {
        String local_jid = AppAccountDBManager.getUserJID();
        
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
        	GetSnByRoomRequest c = new GetSnByRoomRequest();
            c.setReqJid(local_jid);
            c.setRequestType(reType);
            c.setRequestId(reId);
            
            
            // otherData is carried as the room value of the request.
            c.setRoom(otherData);
            Gson gson = new Gson();
            String strJson = gson.toJson(c, GetSnByRoomRequest.class);

            EltelixBody body = new EltelixBody();
            // Body id and type are copied from the request, so they equal reId and reType.
            body.setMethod(method);
            body.setBodyType(c.getRequestType());
            body.setBodyContent(strJson);
            body.setBodyId(c.getRequestId());

            String bodyStr = gson.toJson(body, EltelixBody.class);
            EltelixAsmack.getInstance()
                    .sendJson(friendJID, bodyStr, null);
        }
    }
    //RlyInfo
    
    public void sendDatabyTempFriend_getRlyState(final String friendJID, final String friendName,final String reType,final String reId,final String method,final String otherData) {
        // Follows the same roster check and temporary-friend add as sendDatabyTempFriend_getRoom,
        // then calls sendJson_getRlyState with the same arguments.
        if (EltelixAsmack.getInstance().isMyFriend(friendJID)) {
        	sendJson_getRlyState(friendJID, friendName,reType,reId,method,otherData);
        } else {
            EltelixAsmack.getInstance().addUserGroup(friendJID, friendName,
                    new String[]{FriendEnum.FriendGroupType.TEMPORARY_FRIEND
                            .getGroupTypeStr()},
                    new EltelixAsmack.AddFriendListener() {

                        @Override
                        public void onAddFriendSucceed() {
                            Log.d(TAG,
                                    "sendFileNobyFriendbegin:onAddFriendSucceed !");
                        	sendJson_getRlyState(friendJID, friendName,reType,reId,method,otherData);

                            new XmppAddFriend();
                        }

                        @Override
                        public void onAddFriendFailed() {
                            Log.d(TAG,
                                    "sendFileNobyFriendbegin:onAddFriendFailed !");

                        }
                    });
        }
    }

    /**
     * Public, so callers that already know the peer is a contact can skip the roster check. The
     * RlyRequest carries only the requester JID, request type and request id. A null local JID
     * shows a toast and sends nothing, and no RequestQueue entry is made.
     */
    public void sendJson_getRlyState(final String friendJID,
                                 final String friendName, final String reType,final String reId,final String method,final String otherData) {
        String local_jid = AppAccountDBManager.getUserJID();
        
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
        	RlyRequest c = new RlyRequest();
            c.setReqJid(local_jid);
            c.setRequestType(reType);
            c.setRequestId(reId);
            Gson gson = new Gson();
            String strJson = gson.toJson(c, RlyRequest.class);

            EltelixBody body = new EltelixBody();
            body.setMethod(method);
            body.setBodyType(c.getRequestType());
            body.setBodyContent(strJson);
            body.setBodyId(c.getRequestId());

            String bodyStr = gson.toJson(body, EltelixBody.class);
            EltelixAsmack.getInstance()
                    .sendJson(friendJID, bodyStr, null);
        }
    }
    /**
     * Sends one "modify" switch-control request that covers several switches. The arrays are
     * parallel: entry i pairs mtSwitchSn[i] with mtSwitchNum[i] and mtSwitchStatus[i]. The other
     * two must be at least as long as mtSwitchSn, or the loop throws
     * ArrayIndexOutOfBoundsException; an empty mtSwitchSn sends an empty list.
     */
    public void sendJson_mtSwitch(final String friendJID, final String friendName,long[] mtSwitchSn,String[] mtSwitchNum,String[] mtSwitchStatus,final Context context,String msg,boolean isShow) {
        
  String local_jid = AppAccountDBManager
          .getUserJID();
  
  // With no local JID, only a toast is shown; no request is built or queued.
  if (local_jid != null) {
	  MtSwitchsControlRequest request = new MtSwitchsControlRequest();
      request.setReqJid(local_jid);
      request.setRequestId("mtSwitchsControl");
      request.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
      request.setRequestType("modify");
      List<MtSwitchEntity> mtSwitchList=new ArrayList<MtSwitchEntity>();
      for(int i=0;i<mtSwitchSn.length;i++){
    	  MtSwitchEntity mte = new MtSwitchEntity();
    	  mte.setMtSwitchSn(mtSwitchSn[i]);
    	  mte.setMtSwitchNum(mtSwitchNum[i]);
    	  mte.setMtSwitchStatus(mtSwitchStatus[i]);
    	  mtSwitchList.add(mte);
      }
      request.setMtSwitchsControlRequestList(mtSwitchList);
      
      Gson gson = new Gson();

      String reqJsonStr = gson.toJson(request, MtSwitchsControlRequest.class);
      Log.d(TAG, "reqJsonStr = " + reqJsonStr);

      EltelixBody body = new EltelixBody();
      body.setMethod("request");
      body.setBodyId(request.getRequestId());
      body.setBodyType(request.getRequestType());
      body.setBodyContent(reqJsonStr);
      String bodyJsonStr = gson.toJson(body, EltelixBody.class);
      Log.d(TAG, "bodyJsonStr = " + bodyJsonStr);

      // The entry is registered under the same key as the request id before sendJson, so it
      // already exists when a reply can arrive. isShow, context and msg are handed over for the
      // progress display.
      RequestQueue.getInstance().putTargetMsgMap("mtSwitchsControl", request, isShow, context, msg);

       EltelixAsmack.getInstance().sendJson(friendJID, bodyJsonStr, null);
  } else {
      ToastUtil.showMessage(R.string.user_no_register);
  }

    }
    /**
     * Sends an "UpdateDevice" request with the caller's request type and device info. The device
     * name is set only when it is non-empty, and the device list only when it is non-null;
     * otherwise those fields keep whatever PointUpdateRequest starts with.
     */
    public void sendJson_mtUpdatePointInfo(final String friendJID, final String requestType, final String deviceInfo
    		, final String mDeviceName, final List<DeviceListEntity> list,final boolean isShow,final Context context,final String msg){
    	 String local_jid = AppAccountDBManager.getUserJID();

         if (local_jid == null) {
             ToastUtil.showMessage(R.string.user_no_register);
         } else {
        	 PointUpdateRequest c = new PointUpdateRequest();
        	 c.setReqJid(local_jid);
             c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
             c.setRequestId("UpdateDevice");
             c.setRequestType(requestType);
             c.setDeviceInfo(deviceInfo);
             if (!TextUtils.isEmpty(mDeviceName)) {
                 c.setDeviceName(mDeviceName);
             }
             if (list != null) {
                 c.setDeviceList(list);
             }

             
             Gson gson = new Gson();

             String strJson = gson.toJson(c, PointUpdateRequest.class);

             EltelixBody body = new EltelixBody();
             body.setMethod("request");
             body.setBodyId( c.getRequestId());
             body.setBodyContent(strJson);
             body.setBodyType(c.getRequestType());

             String bodyStr = gson.toJson(body, EltelixBody.class);
             Log.i(TAG, "send bodyStr : " +bodyStr);
             
             // The queue key matches the request id "UpdateDevice", and the entry is registered
             // before the message is sent.
             RequestQueue.getInstance().putTargetMsgMap("UpdateDevice", c, isShow, context, msg);
             EltelixAsmack.getInstance().sendJson(friendJID, bodyStr, null);
         }
    }
    
    
    
    /**
     * Sends reminder flags, the interval and quiet periods as a "modify" request with id
     * "MTSetting". The interval is multiplied by 15 before it is sent, so an interval of 4 goes
     * out as 60.
     */
    public void sendJson_mtSettingVoice(final String friendJID, boolean isRecordRemind,boolean isWeatherRemind, JSONArray silentArray,int interval,  final Context context, final String msg) {
        String local_jid = AppAccountDBManager.getUserJID();

        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
        	MtSetVoiceRequest mv = new MtSetVoiceRequest();
        	mv.setReqJid(local_jid);
        	mv.setRecordRemind(isRecordRemind);
        	mv.setWeatherRemind(isWeatherRemind);
        	mv.setInterval(interval*15);
        	List<WeatherRest> list = new ArrayList<WeatherRest>();
        	// A null silentArray sends an empty rest list. Each element needs string startTime and
        	// endTime. An element lacking either, or not an object, throws JSONException, which is
        	// caught, so that element is skipped and the loop continues with the next.
        	if (null != silentArray) {
				for (int i = 0; i < silentArray.length(); i++) {
					JSONObject object;
					try {
						object = silentArray.getJSONObject(i);
						WeatherRest rest = new WeatherRest();
						rest.setStartTime(object.getString("startTime"));
						rest.setEndTime(object.getString("endTime"));
						list.add(rest);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
        	mv.setRestList(list);
        	mv.setRequestType("modify");
        	mv.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
			mv.setRequestId("MTSetting");
			Gson gson = new Gson();

            String strJson = gson.toJson(mv, MtSetVoiceRequest.class);
            EltelixBody body = new EltelixBody();
            body.setBodyId(mv.getRequestId());
            body.setBodyContent(strJson);
            body.setBodyType(mv.getRequestType());
            body.setMethod("request");

            String bodyStr = gson.toJson(body, EltelixBody.class);
            System.out.println("bodyJsonStr = " + bodyStr);
            // Keyed by the body id, which is the request id "MTSetting"; isShow is always true for
            // this request, whatever the caller wants.
            RequestQueue.getInstance().putTargetMsgMap(body.getBodyId(), mv, true,
                    context, msg);
            EltelixAsmack.getInstance().sendJson(friendJID, bodyStr,
                    null);
         
            
        }
    }
    
    /**
     * Queries, adds or deletes switch templates, chosen by operation: 0 query, 1 add, 2 delete.
     * msg is the progress text handed to RequestQueue. Every switch branch assigns it, so it is
     * definitely assigned before use. A null local JID shows a toast and sends nothing.
     */
    public void sendJson_MtSettingSwitchsTemplate(final String friendJID, long[] sn,String[] item,String imgUrl, int operation,MTSettingTemplateEntity entity2,final Context context, String eltelixIdName) {
        String msg;
        String local_jid = AppAccountDBManager.getUserJID();

        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
        	MtSetTemplateRequest request = new MtSetTemplateRequest();
			request.setReqJid(local_jid);
			request.setRequestId("MTSettingTemplate");
			request.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
			List<MTSettingTemplateEntityRequest> mtSettingSwitchTemplateRequestList=new ArrayList<MTSettingTemplateEntityRequest>();
			switch (operation) {
			// A query sends an empty template list.
			case 0:
				msg = "\u6b63\u5728\u67e5\u8be2\u6570\u636e,\u8bf7\u7a0d\u5019";
				request.setRequestType("query");
				request.setMtSettingTemplateRequestList(mtSettingSwitchTemplateRequestList);
				break;
			case 1:
				msg = "\u6b63\u5728\u6dfb\u52a0\u6a21\u677f,\u8bf7\u7a0d\u5019";
				request.setRequestType("add");
				request.setMtSettingTemplateRequestList(mtSettingSwitchTemplateRequestList);
				// createTime is read once before the loop, so every entry in one add shares the
				// same timestamp.
				long createTime = System.currentTimeMillis();
			    // item is read by the index of sn and must be at least as long as sn. imgUrl and
			    // eltelixIdName are shared by all entries.
			    for(int i=0;i<sn.length;i++){
			    	MTSettingTemplateEntityRequest entity = new MTSettingTemplateEntityRequest();
			    	// The current eltelix id must parse as a long, or Long.parseLong throws
			    	// NumberFormatException.
			    	entity.setEltelixId(Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId()));
			    	entity.setItem(item[i]);
			    	entity.setDeviceEltelixId(sn[i]);
			    	entity.setImageUrl(imgUrl);
			    	entity.setCreateTime(createTime);
			    	entity.setEltelixIdName(eltelixIdName);
				    request.addMtSettingTemplateRequestList(entity);
			    }
				break;
			// A delete sends exactly one entry built from entity2, which must be non-null. Only
			// the first element of its device id and item arrays is used, so both arrays must be
			// non-empty.
			case 2:
				msg = "\u6b63\u5728\u5220\u9664\u6a21\u677f,\u8bf7\u7a0d\u5019";
				request.setRequestType("delete");
				request.setMtSettingTemplateRequestList(mtSettingSwitchTemplateRequestList);
				MTSettingTemplateEntityRequest entity3 = new MTSettingTemplateEntityRequest();
				entity3.setCreateTime(entity2.getCreateTime());
				entity3.setEltelixId(entity2.getEltelixId());
				entity3.setDeviceEltelixId(entity2.getDeviceEltelixId()[0]);
				entity3.setItem(entity2.getItem()[0]);
				entity3.setImageUrl(entity2.getImageUrl());
				entity3.setTemplateId(entity2.getTemplateId());
				entity3.setEltelixIdName(eltelixIdName);
				request.addMtSettingTemplateRequestList(entity3);
				break;

			// For any other operation value only msg is set here. The request still goes out with
			// the id, requester and operation type set above.
			default:
				msg = "\u6b63\u5728\u67e5\u8be2\u6570\u636e,\u8bf7\u7a0d\u5019";
				break;
			}
			Gson gson = new Gson();

            String reqJsonStr = gson.toJson(request, MtSetTemplateRequest.class);
            Log.d(TAG, "reqJsonStr = " + reqJsonStr);

            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId(request.getRequestId());
            body.setBodyType(request.getRequestType());
            body.setBodyContent(reqJsonStr);
            String bodyJsonStr = gson.toJson(body, EltelixBody.class);
            Log.d(TAG, "bodyJsonStr = " + bodyJsonStr);
            // Registered under the request id with isShow fixed to true and the msg chosen by the
            // switch.
            RequestQueue.getInstance().putTargetMsgMap("MTSettingTemplate", request, true,
                    context, msg);
             EltelixAsmack.getInstance().sendJson(friendJID, bodyJsonStr,
                     null);
            
        }
    }
    
    
    
    
    
    /**
     * Sends the given rows for tableName as an "inOrUp" request to a fixed server address. The
     * request id is "c2s_" + tableName, so tableName "account" gives "c2s_account". It does not
     * check the local JID, so the request is sent even when getUserJID returns null. It is not
     * registered in RequestQueue.
     */
    public void sendJsonToPCServer(final String friendJID, final String tableName, List<AppAccountEntity> list) {
		// Uses the raw ServerSaveRequest type, so setTableList takes the list without a generic
		// type check.
		ServerSaveRequest re=new ServerSaveRequest<AppAccountEntity>();

		re.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
		re.setRequestId("c2s_" + tableName);
		re.setRequestType("inOrUp");
		re.setTableList(list);
		String local_jid = AppAccountDBManager.getUserJID();
		re.setReqJid(local_jid);
		Gson gson = new Gson();
        String reqJsonStr = gson.toJson(re, ServerSaveRequest.class);
        EltelixBody body = new EltelixBody();

        body.setMethod("request");
        body.setBodyId(re.getRequestId());
        body.setBodyType(re.getRequestType());
        body.setBodyContent(reqJsonStr);
        String bodyJsonStr = gson.toJson(body, EltelixBody.class);
        EltelixAsmack.getInstance()
                .sendJson("pre1@pre.server.example", bodyJsonStr, null);
    }
    
    /**
     * Asks the peer to log in to the relay. The requester JID is built from the current eltelix id
     * plus the XMPP user domain, not from the account database.
     */
    public void sendJson_requestLoginRLY(final String friendJID, final Context context){
    	// The operation type is SET and the request type "default"; the body copies id and type as
    	// elsewhere.
    	BasicRequest request = new BasicRequest();
    	request.setReqJid(CurrentAccountInfoSharePreferce.getCurrentEltelixId()
				+ ApplicationContacts.XMPP_DOMAIN_USER);
    	request.setRequestId("request_login_rly_id");
    	request.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
    	request.setRequestType("default");
    	
    	Gson gson = new Gson();
        String reqJsonStr = gson.toJson(request, BasicRequest.class);
        
        EltelixBody body = new EltelixBody();
        body.setMethod("request");
        body.setBodyId(request.getRequestId());
        body.setBodyType(request.getRequestType());
        body.setBodyContent(reqJsonStr);
        String bodyJsonStr = gson.toJson(body, EltelixBody.class);
        
        // Queued under the same key as the request id, with isShow true and a fixed progress
        // message, before the message is sent.
        RequestQueue.getInstance().putTargetMsgMap("request_login_rly_id", request, true, context, "\u6b63\u5728\u8fde\u63a5\u95e8\u7ae5");
        EltelixAsmack.getInstance().sendJson(friendJID, bodyJsonStr, null);
    }
    
    /**
     * Differs from the login request in the "hangup" request type, its own queue key and isShow false.
     */
    public void sendJson_requestHangUpRLY(final String friendJID, final Context context){
    	BasicRequest request = new BasicRequest();
    	request.setReqJid(CurrentAccountInfoSharePreferce.getCurrentEltelixId()
				+ ApplicationContacts.XMPP_DOMAIN_USER);
    	// The request id, and so the body id, stays "request_login_rly_id", the same id the login
    	// request uses. Only the RequestQueue key below differs.
    	request.setRequestId("request_login_rly_id");
    	request.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
    	request.setRequestType("hangup");
    	
    	Gson gson = new Gson();
        String reqJsonStr = gson.toJson(request, BasicRequest.class);
        
        EltelixBody body = new EltelixBody();
        body.setMethod("request");
        body.setBodyId(request.getRequestId());
        body.setBodyType(request.getRequestType());
        body.setBodyContent(reqJsonStr);
        String bodyJsonStr = gson.toJson(body, EltelixBody.class);
        
        // Queued with isShow false, so the same fixed progress message is passed but not asked to
        // be shown.
        RequestQueue.getInstance().putTargetMsgMap("request_hangup_rly_id", request, false, context, "\u6b63\u5728\u8fde\u63a5\u95e8\u7ae5");
        EltelixAsmack.getInstance().sendJson(friendJID, bodyJsonStr, null);
    }


}
