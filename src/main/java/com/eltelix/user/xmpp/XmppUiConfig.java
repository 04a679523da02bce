/*
 * Sends a 门童 UI-configuration change over XMPP. The MenTongUiConfigEntity list is wrapped in a
 * UiConfigRequest, serialized into an EltelixBody and sent with EltelixAsmack. Unlike the other
 * senders, it reads no local account: the address is built from the id passed in.
 */
package com.eltelix.user.xmpp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.entity.MenTongUiConfigEntity;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.request.UiConfigRequest;
import com.eltelix.user.xmpp.response.EltelixBody;

import java.util.List;

/** 
 * 通过XMPP发送门童UI配置
 */
public class XmppUiConfig {

    private final String TAG ="XmppUiConfig";

    /** xmpp返回的消息在Handler中处理 */
    private Handler mUiconfigHandler;

    public XmppUiConfig(){
        mUiconfigHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ToastUtil.showMessage(msg.obj.toString());
            }
        };
    }

    /**
     * Posts the string to the main-thread handler, which shows it as a toast. The result must be
     * non-null.
     */
    public void sendResultMessage(String result) {
        if (mUiconfigHandler!= null) {
            Message message = mUiconfigHandler.obtainMessage(0, result);
            mUiconfigHandler.sendMessage(message);
        } else {
            Log.e(TAG, "mUiconfigHandler is null");
        }
    }


    // 修改UI配置
    public void sendJson_UiConfig(String friendJID, List<MenTongUiConfigEntity> MenTongUiConfigEntityList) {
        // Despite the name, this is the target address built from friendJID. An id of 12345
        // becomes "12345" plus XMPP_DOMAIN_AUTO, and the same string is used as reqJid and as the
        // send address.
        String local_jid = friendJID + ApplicationContacts.XMPP_DOMAIN_AUTO;

        UiConfigRequest c = new UiConfigRequest();
        c.setReqJid(local_jid);
        // The operation type here is the literal "result", not the SET type the other request
        // builders use.
        c.setOperationType("result");
        c.setRequestId("uiConfig");
        c.setRequestType("modify");
        c.setuiConfigList(MenTongUiConfigEntityList);

        Gson gson = new Gson();
        String strJson = gson.toJson(c, UiConfigRequest.class);
        System.out.println("strJson = " + strJson);


        EltelixBody body = new EltelixBody();
        body.setMethod("request");
        body.setBodyId(c.getRequestId());
        body.setBodyContent(strJson);
        body.setBodyType(c.getRequestType());
        // Registered with no context and no progress text, so no dialog or message is passed to
        // the queue. Registration happens before the send.
        RequestQueue.getInstance().putTargetMsgMap("uiConfig",c,false,null,null);

        String bodyStr = gson.toJson(body, EltelixBody.class);
        System.out.println("bodystr = " + bodyStr);

        EltelixAsmack.getInstance().sendJson(local_jid,bodyStr, null);
    }
}
