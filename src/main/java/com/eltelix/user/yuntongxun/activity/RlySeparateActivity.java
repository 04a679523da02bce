/*
 * Takes a call launch intent, reads the call id, number, name and type from its extras, and sends
 * video calls on to VideoCallInActivity. The outgoing-call extra decides between incoming and
 * outgoing, and it defaults to false, so an intent without it counts as incoming. It also offers a
 * blacklist check based on the stored app account.
 */
package com.eltelix.user.yuntongxun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.enums.AccountEnum;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * CCP云通讯分离活动
 */
public class RlySeparateActivity  extends Activity {
    /**
     * Created in the instance initializer, so it exists before onCreate runs and isBlackList can
     * use it any time after construction.
     */
    private AppAccountDBManager mAccountDbManager;

    {
        mAccountDbManager = new AppAccountDBManager();
    }

    /**
     * 拨打语音电话
     */
    public static final String ACTION_VOICE_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VOICE_CALL";

    /**
     * 拨打视频电话
     */
    public static final String ACTION_VIDEO_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALL";

    /**
     * 回拨
     */
    public static final String ACTION_CALLBACK_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK";

    /**
     * 呼叫号码
     */
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";

    /**
     * 主叫昵称
     */
    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";

    /**
     * 当前是否是呼出电话
     */
    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";

    private static final String TAG = RlySeparateActivity.class.getSimpleName();
    /** 当前VoIP呼叫信息 */
    String mCallId = null;
    String mCallNumber = null;
    protected String mCallName;
    private boolean isCallBack;
    /** 当前电话是否是呼入 */
    protected boolean mIncomingCall = false;
    /** 当前VoIP电话类型 */
    protected ECVoIPCallManager.CallType mCallType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断当前Intent是否是呼入
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
        // VoIP电话类型
        mCallType = (ECVoIPCallManager.CallType) getIntent()
        		.getSerializableExtra("com.ccp.phone.call_type");
        // These are read before the branch, so the SDK's callId and caller extras are set in both
        // directions; the outgoing branch then replaces the number with the EXTRA_CALL_NUMBER
        // value, which is null if that extra is absent.
        mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
        mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");

        if(mIncomingCall) {
            mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");

        } else {
            mCallName = getIntent().getStringExtra(EXTRA_CALL_NAME);
            mCallNumber = getIntent().getStringExtra(EXTRA_CALL_NUMBER);
            // The callback flag uses the ACTION_CALLBACK_CALL string as its extra key and defaults
            // to false.
            isCallBack = getIntent().getBooleanExtra(ACTION_CALLBACK_CALL, false);
        }


        Log.e(TAG, "mCallNumber = " + mCallNumber);
        Log.e(TAG, "mCallId = " + mCallId);

        // Only VIDEO calls are passed on: every extra is copied to VideoCallInActivity and this
        // activity finishes. A voice call, or a missing call type (null), leaves this activity
        // open with only its fields set.
        if (mCallType == ECVoIPCallManager.CallType.VIDEO) {
            Intent mIntent = new Intent(this, VideoCallInActivity.class);
            mIntent.putExtras(getIntent().getExtras());
            startActivity(mIntent);
            super.finish();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断是否在黑名单内
     * @return true：在名单内 ，false：不在名单内
     */
    public boolean isBlackList(String callNumber){
        boolean isHave = false;
        // Returns true only when a stored account exists and its account type equals the
        // BLACK_LIST type code; with no stored account it returns false.
        AppAccountEntity accountEntity = mAccountDbManager.query_AppAccount();
        if (null == accountEntity){
            return isHave;
        }
        if (accountEntity.getAccountType() == AccountEnum.AccountType.BLACK_LIST.getType()){

            isHave = true;
        }

        return isHave;

    }
}
