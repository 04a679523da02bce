/*
 * Uploads a recording with FileUploadApi and, on a successful result, sends a record request over
 * XMPP to the given JID. upLoadFile checks the stored account and starts the upload into a folder
 * named after the local serial. The upload listener then builds a RecordRequest, wraps it in an
 * EltelixBody, registers it with RequestQueue and sends it through EltelixAsmack.
 * sendResultMessage shows result strings as toasts on the main thread, and SendFileType maps file
 * kinds to integer codes.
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
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileUploadApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.request.RecordRequest;
import com.eltelix.user.xmpp.response.EltelixBody;

import java.util.List;

/** 
 * 通过XMPP发送文件
 */
public class XmppSendFile implements FileTransConstant{

    private final String TAG ="xmppSendFile";

    /** xmpp返回的消息在Handler中处理 */
    private Handler mSendFileHandler;

    private int mSendFileType;

    public XmppSendFile(){
        // The Handler is bound to the main looper so the toast is shown on the UI thread. msg.obj
        // must be non-null.
        mSendFileHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ToastUtil.showMessage(msg.obj.toString());
            }
        };
    }

    public void sendResultMessage(String result) {
        if (mSendFileHandler!= null) {
            Message message = mSendFileHandler.obtainMessage(0, result);
            mSendFileHandler.sendMessage(message);
        } else {
            Log.e(TAG, "mSendFileHandler is null");
        }
    }

    // 区分此次发送文件的类型
    private static final int RECORD = 1; // 录音
    private static final int OTHER = 2; // 其他

    public enum SendFileType{
        SEND_RECORD(RECORD),

        SEND_OTHER(OTHER);

        int type;

        SendFileType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Returning true only means the upload was started. Its outcome arrives later in the listener.
     * list must hold at least one entry, because only its first entry's mp3 path is uploaded while
     * the whole list goes into the request.
     */
    public boolean upLoadFile(final int sendFileType,final  String friendJID,final  String friendName,final List<RecordWordsDbEntity> list,final Context context){
        final AppAccountDBManager db = new AppAccountDBManager();
        // A missing account row closes any open loading dialog, shows the not-registered toast and
        // returns false before any upload starts.
        final AppAccountEntity entity = db.query_AppAccount();

        if (entity == null){
            DialogUtils.closeLoadingDialog();
            ToastUtil.showMessage(R.string.user_no_register);
            return false;
        } else {
            // The stored eltelixId is the local serial and the Dcode is used as the JID. A serial
            // of zero or less, or a null Dcode, is treated the same as having no account.
            long local_sn  = entity.getEltelixId();
            String local_jid  = entity.getDcode();

            if (local_sn <= 0 || local_jid == null){
                DialogUtils.closeLoadingDialog();
                ToastUtil.showMessage(R.string.user_no_register);
                return false;
            }
            // Kept in a field; the upload callback reads the parameter itself, so a second call
            // before the first upload finishes does not change what the first callback sees.
            mSendFileType = sendFileType;

            FileUploadApi up = new FileUploadApi(ECApplication.app_context);
            // 存储在云盘的哪个文件夹里
            String myFolder = local_sn + "/" + "record"; // 云盘的文件夹
            up.setOnFileUploadListener(new FileUploadApi.OnFileUploadListener() {
                @Override
                public void onResult(int errorType, String errorMsg) {
                    // UPLOAD_OK 表示上传完成
                    if (errorType == UPLOAD_OK){
                        // For any type other than SEND_RECORD, a successful upload sends no
                        // message and leaves the dialog as it is.
                        if (sendFileType == SendFileType.SEND_RECORD.getType()){
                            RecordRequest c = new RecordRequest();
                            c.setReqJid(entity.getDcode());
                            c.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
                            c.setRequestId("record");
                            c.setRequestType("add");
                            c.setRecordList(list);

                            Gson gson = new Gson();
                            String strJson = gson.toJson(c, RecordRequest.class);
                            EltelixBody body = new EltelixBody();
                            body.setMethod("request");
                            body.setBodyId(c.getRequestId());
                            body.setBodyContent(strJson);
                            body.setBodyType(c.getRequestType());

                            String bodyStr = gson.toJson(body, EltelixBody.class);

                            // Registered under "record" with the context and the progress text
                            // "录音发送..", and only after the upload succeeded.
                            RequestQueue.getInstance().putTargetMsgMap("record",c,false,context,"录音发送..");
                            EltelixAsmack.getInstance().sendJson(friendJID,bodyStr, null);
                        }
                    } else {
                        // Any result code other than UPLOAD_OK counts as failure: the dialog is closed and
                        // errorMsg is shown.
                        DialogUtils.closeLoadingDialog();
                        ToastUtil.showMessage(errorMsg);
                    }
                }
            });
            up.doUploadFile(list.get(0).getMp3Path(), "/eltelix/mobileapp/"+myFolder);
        }
        return true;
    }

}
