/*
 * Writes the user's feedback text to a local text file, once for each checked target: gateway,
 * mobile app or device. Each file is then uploaded to that target's server folder through
 * FileUploadApi. onHandleConfirm names the file from the account id and the current time and calls
 * SendFile2RemoteDir for each checked box. That method writes the file with copyStrToSDCard and
 * starts the upload. The shared mCopyFailed flag decides whether the screen closes afterwards.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileUploadApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.MyDate;
import com.eltelix.user.utils.ToastUtil;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackActivity extends Activity implements View.OnClickListener{
    public static final String TAG = FeedbackActivity.class.getSimpleName();

    ImageView mIv_Finish;
    TextView mTv_Title;

    CheckBox mCb_Mentong;
    CheckBox mCb_MobileApp;
    CheckBox mCb_Device;


    EditText mEt_Feedback;

    Button mBtn_Confirm;

    /**
     * Cleared at the start of each confirm and set by any failed local write, so one failure keeps
     * the screen open even if other uploads have started.
     */
    private boolean mCopyFailed;

    /**
     * Built once when the class is loaded, so it keeps the eltelix id that was current at that
     * moment.
     */
    public static final String feedbackFileNamePrefix = "feedback_"
            + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "_";

    public static final String feedbackFileNameSuffix = ".txt";

    /**
     * Remote base folders for the three targets. SendFile2RemoteDir appends a subfolder named by
     * MyDate.getCurrentData().
     */
    public static final String MentongfeedbackServerPath = "/eltelix/mentong/log/feedback";
    public static final String AppfeedbackServerPath = "/eltelix/mobileapp/log/feedback";
    public static final String DevicefeedbackServerPath = "/eltelix/devices/log/feedback";
    /**
     * Every target writes into this single local folder.
     */
    public static final String MOBILE_FEEDBACK_LOCAL_FOLDER_PATH = FilePathConstant.log_path
            + "feedback/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();
    }

    private void initViews(){
        mIv_Finish = (ImageView)this.findViewById(R.id.title_layout).findViewById(R.id.return_finish);
        mIv_Finish.setOnClickListener(this);
        mTv_Title = (TextView)this.findViewById(R.id.title_layout).findViewById(R.id.title);
        mTv_Title.setText(getString(R.string.feedback_title));
        mEt_Feedback = (EditText) this.findViewById(R.id.et_feedback);
        mBtn_Confirm = (Button)this.findViewById(R.id.btn_feedback);
        mBtn_Confirm.setOnClickListener(this);

        mCb_Mentong = (CheckBox)this.findViewById(R.id.checkBox_mentong);
        mCb_MobileApp = (CheckBox)this.findViewById(R.id.checkBox_moblieapp);
        mCb_MobileApp.setChecked(true);
        mCb_Device = (CheckBox)this.findViewById(R.id.checkBox_device);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.return_finish:
                finish();
                break;
            case R.id.btn_feedback:
                onHandleConfirm();
                break;
        }
    }

    private void onHandleConfirm(){
        String Feedback_Message = mEt_Feedback.getText().toString();
        if (!TextUtils.isEmpty(Feedback_Message)){
            long currentTime = System.currentTimeMillis();
            // One timestamp is taken per confirm, so all checked targets get the same file name.
            String time = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date(currentTime));
            // Built at each click, so it carries the account id current at that moment; for id 42
            // the name becomes feedback_42_ followed by the time and ".txt".
            String prefix = "feedback_" + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "_";
            mCopyFailed = false;
            String feedbackFileName;
            String feedbackFilePath;
            // All three branches use the same local path. Each write deletes and replaces the file
            // the previous target wrote before that target's upload starts.
            if (mCb_Mentong.isChecked()){
                feedbackFileName = prefix + time + feedbackFileNameSuffix;
                feedbackFilePath = MOBILE_FEEDBACK_LOCAL_FOLDER_PATH + feedbackFileName;
                SendFile2RemoteDir(Feedback_Message, MentongfeedbackServerPath, feedbackFilePath, feedbackFileName);
            }

            if (mCb_MobileApp.isChecked()){
                feedbackFileName = prefix + time + feedbackFileNameSuffix;
                feedbackFilePath = MOBILE_FEEDBACK_LOCAL_FOLDER_PATH + feedbackFileName;
                SendFile2RemoteDir(Feedback_Message, AppfeedbackServerPath, feedbackFilePath, feedbackFileName);
            }

            if (mCb_Device.isChecked()){
                feedbackFileName = prefix + time + feedbackFileNameSuffix;
                feedbackFilePath = MOBILE_FEEDBACK_LOCAL_FOLDER_PATH + feedbackFileName;
                SendFile2RemoteDir(Feedback_Message, DevicefeedbackServerPath, feedbackFilePath, feedbackFileName);
            }
            // Closes right after the uploads are started, unless a local write failed. The result
            // toast arrives later through the listener.
            if (mCopyFailed) {
                ToastUtil.showMessage("意见保存失败，请重试！");
            } else {
                finish();
            }
        } else {
            ToastUtil.showMessage("请输入您的宝贵意见！");
        }
    }

    /**
     * Skips the upload when the local write fails. The failure is logged and recorded.
     */
    private void SendFile2RemoteDir(String feedbackmessage, String RemoteFilePath, String LocalFilePath, String FileName){
        // Writes into the shared local folder under FileName, which matches the LocalFilePath
        // checked below.
        boolean isCopyOk = copyStrToSDCard(feedbackmessage, FileName, MOBILE_FEEDBACK_LOCAL_FOLDER_PATH);
        if (!isCopyOk) {
            L.e(TAG, "copyStrToSDCard failed!");
            mCopyFailed = true;
        } else {
            L.e(TAG, "isCopyOk = " + isCopyOk);
            FileUploadApi up = new FileUploadApi(ECApplication.app_context);
            FileUploadApi.OnFileUploadListener listener = new FileUploadApi.OnFileUploadListener() {
                @Override
                public void onResult(int type, String result) {
                    // 3 表示上传成功
                    if (type == FileTransConstant.UPLOAD_OK) {
                        Log.i(TAG, "feedback OnFileUploadListener success");
                        ToastUtil.showMessage("感谢您的宝贵意见!");
                    }else {
                        Log.i(TAG, "feedback OnFileUploadListener failed");
                    }
                }
            };
            up.setOnFileUploadListener(listener);
            File f = new File(LocalFilePath);
            // The upload starts only if the file exists, which the successful write above should
            // ensure.
            if (f.exists()) {
                up.doUploadFile(LocalFilePath, RemoteFilePath + "/" + MyDate.getCurrentData());
            } else {
                Log.i("", LocalFilePath + " is not exist");
            }
        }
    }

    /**
     * 拷贝Str到SD卡并保存为file
     *
     * @param Str 要写入的内容
     * @param fileName 文件名
     * @param fileDirPath 文件所在目录
     * @return 写入成功返回true
     */
    private boolean copyStrToSDCard(String Str, String fileName, String fileDirPath) {
        boolean result = false;
        // Empty text, name or folder returns false before anything is touched.
        if (TextUtils.isEmpty(Str) || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(fileDirPath)) {
            return false;
        }

        File dirFile = new File(fileDirPath);
        if (!dirFile.exists()) {
            boolean createDirSucceed = dirFile.mkdirs();
            // A failed mkdirs is only logged; createNewFile below then fails and returns false.
            if (!createDirSucceed) {
                L.e(TAG, "create local dir failed!");
            }
        }

        String fileAbsolutePath = fileDirPath + "/" + fileName;

        ByteArrayInputStream byteIn = null;
        FileOutputStream out = null;

        File file = new File(fileAbsolutePath);

        // Any existing file with that name is removed, so the result holds only this text.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            result = false;
            L.e(TAG, "*.text create failed");
            return result;
        }

        try {
            // getBytes() uses the platform default charset, and the loop copies in chunks of up to
            // 1024 bytes until read returns -1.
            byteIn = new ByteArrayInputStream(Str.getBytes());
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = -1;
            while (true) {
                count = byteIn.read(buffer);
                if (count != -1) {
                    out.write(buffer, 0, count);
                } else {
                    break;
                }
            }
            out.flush();
            // Only set once every chunk is written and flushed; any exception leaves it false.
            result = true;
        } catch (FileNotFoundException e) {
            result = false;
            L.e(TAG, "jsonStr copy *.text failed by FileNotFoundException ", e);

        } catch (IOException e) {
            result = false;
            L.e(TAG, "jsonStr copy *.text failed by IOException ", e);

        } finally {
            // Both streams are closed whether or not the copy succeeded. A close failure is logged
            // and does not change the result.
            if (byteIn != null) {
                try {
                    byteIn.close();
                } catch (IOException e) {
                    L.e(TAG, "close byteIn failed by IOException ", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e(TAG, "close out failed by IOException ", e);
                }
            }
        }

        return result;
    }



}
