/*
 * Builds 门童 friend and role requests and sends them as JSON over XMPP. Each send method follows
 * the same path. It reads the local JID from AppAccountDBManager and stops with a toast if that is
 * null. Otherwise it fills a request object and serializes it with Gson into the bodyContent of an
 * EltelixBody, then serializes that body and passes it to EltelixAsmack.sendJson. Most methods
 * also register the request with the RequestQueue singleton before sending, and several open a
 * loading dialog. A main-looper Handler turns result strings into toasts, and ADDFRIEND_TARGET
 * maps add-friend purposes to integer codes.
 */
package com.eltelix.user.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.db.enums.FriendEnum;
import com.eltelix.user.R;
import com.eltelix.user.bean.Role;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.ChooseRolesActivity;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.request.InviteCodeCheckRequest;
import com.eltelix.user.xmpp.request.MTFriendRequest;
import com.eltelix.user.xmpp.request.MtRolesRequest;
import com.eltelix.user.xmpp.response.EltelixBody;

import java.util.ArrayList;
import java.util.List;

/** 
 * 通过XMPP发送门童好友相关请求
 */
public class XmppAddFriend {

    /**
     * XmppSendFile uses the same tag text, so log lines from both classes share one tag.
     */
    private final String TAG ="xmppSendFile";

    /** xmpp返回的消息在Handler中处理 */
    private Handler mSendFileHandler;

    private int mTartgetType;

    public XmppAddFriend(){
        // The Handler is bound to the main looper, so handleMessage, and with it the toast, runs
        // on the UI thread whichever thread calls sendResultMessage.
        mSendFileHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // obj is the result string passed to sendResultMessage. A null result would throw
                // here on the main thread, so callers must pass a non-null string.
                ToastUtil.showMessage(msg.obj.toString());
            }
        };
    }

    /**
     * Only queues the message and returns at once; the toast appears later when the main looper
     * handles it.
     */
    public void sendResultMessage(String result) {
        if (mSendFileHandler!= null) {
            // The what value 0 is not read by handleMessage, which uses only obj.
            Message message = mSendFileHandler.obtainMessage(0, result);
            mSendFileHandler.sendMessage(message);
        } else {
            Log.e(TAG, "mSendFileHandler is null");
        }
    }

    // 添加门童
    public void sendJson_addFriend3(String friendJID, List<FriendEntity> friendEntityList, Context context,boolean putTargetMsgMap) {
        // A null JID means no registered account. The method then shows a toast and sends nothing,
        // as every sender in this class does.
        String local_jid = AppAccountDBManager.getUserJID();
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
            MTFriendRequest c = new MTFriendRequest();
            c.setReqJid(local_jid);
            // Every request in this class uses the SET operation type, including the query
            // requests.
            c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
            c.setRequestId("MTFriend");
            c.setRequestType("bindMT");
            // The caller's list is stored on the request and serialized with it.
            c.setmFriendList(friendEntityList);

            Gson gson = new Gson();
            // The request is serialized twice. Its JSON becomes the string bodyContent of the
            // outer EltelixBody, which is serialized again for sending.
            String strJson = gson.toJson(c, MTFriendRequest.class);
            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId(c.getRequestId());
            body.setBodyContent(strJson);
            body.setBodyType(c.getRequestType());

            // With putTargetMsgMap false the request is neither registered nor shown with a
            // dialog, but it is still sent below. The dialog is tagged with the
            // ChooseRolesActivity simple name.
            if (putTargetMsgMap) {
                RequestQueue.getInstance().putTargetMsgMap("MTFriend", c, false, null, null);
                DialogUtils.showLoadingDialog("正在添加门童",context,ChooseRolesActivity.class.getSimpleName());
            }

            // bodyId carries the requestId ("MTFriend") and bodyType carries the requestType
            // ("bindMT"). The bind, unbind, query and proprietor-unbind requests share the same
            // bodyId and differ only in bodyType.
            String bodyStr = gson.toJson(body, EltelixBody.class);
            Log.i(TAG, bodyStr);
            // friendJID is used as given. Unlike sendJson_queryRoleCheckCode, no domain is
            // appended here.
            EltelixAsmack.getInstance().sendJson(friendJID,bodyStr, null);
        }
    }

    // 获取门童的角色列表
    public void sendJson_queryRoleFromMenTong1(String friendJID,Context context){
        String local_jid = AppAccountDBManager.getUserJID();
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
            // The list holds three Role entries. Each uses the PROPRIETOR group id and name from
            // FriendEnum.FriendGroupType.
            List<Role> roles = new ArrayList<Role>();

            Role role1 = new Role();
            role1.setGroupId(FriendEnum.FriendGroupType.PROPRIETOR.getGroupTypeId());
            role1.setGroupName(FriendEnum.FriendGroupType.PROPRIETOR.getGroupTypeStr());
            roles.add(role1);

            Role role2  = new Role();
            role2.setGroupId(FriendEnum.FriendGroupType.PROPRIETOR.getGroupTypeId());
            role2.setGroupName(FriendEnum.FriendGroupType.PROPRIETOR.getGroupTypeStr());
            roles.add(role2);

            Role role3  = new Role();
            role3.setGroupId(FriendEnum.FriendGroupType.PROPRIETOR.getGroupTypeId());
            role3.setGroupName(FriendEnum.FriendGroupType.PROPRIETOR.getGroupTypeStr());
            roles.add(role3);

            MtRolesRequest c = new MtRolesRequest();
            c.setReqJid(local_jid);
            c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
            c.setRequestId("mtRoles");
            c.setRequestType("query");
            c.setRoles(roles);

            Gson gson = new Gson();
            String strJson = gson.toJson(c, MtRolesRequest.class);
            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId(c.getRequestId());
            body.setBodyContent(strJson);
            body.setBodyType(c.getRequestType());

            String bodyStr = gson.toJson(body, EltelixBody.class);

            // Instead of a separate dialog call, the context and the progress text are handed to
            // putTargetMsgMap. The key "mtRoles" equals the requestId.
            RequestQueue.getInstance().putTargetMsgMap("mtRoles",c,false,context,"正在与门童进行连接");
            System.out.println("bodystr = " + bodyStr);


            EltelixAsmack.getInstance().sendJson(friendJID,bodyStr, null);
        }
    }


    // 校验邀请码
    public void sendJson_queryRoleCheckCode(long friend, Context context, String invite_code) {
        // The target is given as a numeric serial, not a JID. It is sent as mtEltelixSn and also
        // used to build the address.
        String local_jid = AppAccountDBManager.getUserJID();
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
            InviteCodeCheckRequest c = new InviteCodeCheckRequest();
            c.setReqJid(local_jid);
            c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
            c.setRequestId("inviteCodeId");
            c.setRequestType("check");
            // The serial goes into the request as a long. Below, the same value is turned into the
            // address string.
            c.setMtEltelixSn(friend);
            c.setInviteCode(invite_code);

            Gson gson = new Gson();
            String strJson = gson.toJson(c, InviteCodeCheckRequest.class);
            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId(c.getRequestId());
            body.setBodyContent(strJson);
            body.setBodyType(c.getRequestType());

            String bodyStr = gson.toJson(body, EltelixBody.class);

            RequestQueue.getInstance().putTargetMsgMap("inviteCodeId",c,false,context,"正在与门童进行连接");
            System.out.println("bodystr = " + bodyStr);

            // Joins the serial with XMPP_DOMAIN_AUTO by string concatenation, so a serial of 12345
            // becomes "12345" followed by that domain constant.
            String friendJID = friend + ApplicationContacts.XMPP_DOMAIN_AUTO;
            EltelixAsmack.getInstance().sendJson(friendJID,bodyStr, null);
        }
    }

    // 管理门童删除好友
    public void sendJson_UnbindFriend(String friendJID, List<FriendEntity> friendEntityList,Context context) {
        String local_jid = AppAccountDBManager.getUserJID();
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
            MTFriendRequest c = new MTFriendRequest();
            c.setReqJid(local_jid);
            c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
            c.setRequestId("MTFriend");
            c.setRequestType("unbindMT");
            c.setmFriendList(friendEntityList);

            Gson gson = new Gson();
            String strJson = gson.toJson(c, MTFriendRequest.class);
            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId(c.getRequestId());
            body.setBodyContent(strJson);
            body.setBodyType(c.getRequestType());

            // The queue key is the request type "unbindMT", not the requestId "MTFriend". This
            // method always registers the request, with no flag as in sendJson_addFriend3.
            RequestQueue.getInstance().putTargetMsgMap("unbindMT",c,false,context,null);

            // The loading dialog is tagged with the AdministrationActivity simple name.
            // Registration and the dialog both happen before the message is sent.
            DialogUtils.showLoadingDialog("正在删除门童",context,AdministrationActivity.class.getSimpleName());

            String bodyStr = gson.toJson(body, EltelixBody.class);
            Log.i(TAG, bodyStr);

            EltelixAsmack.getInstance().sendJson(friendJID,bodyStr, null);
        }
    }


    // 获取自己的门童好友
    public void sendJson_QueryFriend(String friendJID, List<FriendEntity> friendEntityList, Context context) {
        String local_jid = AppAccountDBManager.getUserJID();
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
            MTFriendRequest c = new MTFriendRequest();
            c.setReqJid(local_jid);
            c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
            c.setRequestId("MTFriend");
            c.setRequestType("proprietor_query");
            c.setmFriendList(friendEntityList);

            Gson gson = new Gson();
            String strJson = gson.toJson(c, MTFriendRequest.class);
            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId(c.getRequestId());
            body.setBodyContent(strJson);
            body.setBodyType(c.getRequestType());

            // Registered under "proprietor_query", which matches the request type. The shared
            // requestId "MTFriend" is not used as the key.
            RequestQueue.getInstance().putTargetMsgMap("proprietor_query",c,false,context,null);
            // This overload of showLoadingDialog is called without an activity tag, unlike the add
            // and unbind methods.
            DialogUtils.showLoadingDialog("正在查询好友列表",context);
            String bodyStr = gson.toJson(body, EltelixBody.class);
            Log.i(TAG, bodyStr);

            EltelixAsmack.getInstance().sendJson(friendJID,bodyStr, null);
        }
    }

    // 门童解除关系
    public void sendJson_proprietor_unbind(String friendJID, List<FriendEntity> friendEntityList, Context context) {
        String local_jid = AppAccountDBManager.getUserJID();
        if (local_jid == null) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
            MTFriendRequest c = new MTFriendRequest();
            c.setReqJid(local_jid);
            c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
            c.setRequestId("MTFriend");
            c.setRequestType("proprietor_unbindMT");
            c.setmFriendList(friendEntityList);

            Gson gson = new Gson();
            String strJson = gson.toJson(c, MTFriendRequest.class);
            EltelixBody body = new EltelixBody();
            body.setMethod("request");
            body.setBodyId(c.getRequestId());
            body.setBodyContent(strJson);
            body.setBodyType(c.getRequestType());

            // The key "proprietor_unbindMT" matches the request type. The dialog below is again
            // shown without an activity tag.
            RequestQueue.getInstance().putTargetMsgMap("proprietor_unbindMT",c,false,context,null);
            DialogUtils.showLoadingDialog("正在删除",context);
            String bodyStr = gson.toJson(body, EltelixBody.class);
            Log.i(TAG, bodyStr);

            EltelixAsmack.getInstance().sendJson(friendJID,bodyStr, null);
        }
    }


    // 区分此次添加门童的目的
    private static final int ONLY_ADDFRIEND = 1; // 仅添加门童
    /**
     * The codes 1 to 3 are the values carried by the ADDFRIEND_TARGET constants.
     */
    private static final int SENDFILE = 2; // 发送文件
    private static final int OTHER = 3; // 其他

    /**
     * Each constant starts with the code of the private constant passed to it, so
     * TARTGET_SENDFILE.getType() returns 2 unless setType has changed it.
     */
    public enum ADDFRIEND_TARGET {
        TARGET_ONLY_ADDFRIEND(ONLY_ADDFRIEND),

        TARTGET_SENDFILE(SENDFILE),

        TARGET_OTHER(OTHER);

        int type;

        ADDFRIEND_TARGET(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Enum constants are single shared instances, so this changes the code for every user of
         * that constant for the rest of the process.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
