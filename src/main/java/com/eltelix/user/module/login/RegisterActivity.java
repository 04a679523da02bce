/*
 * Registers a user by phone number: the activity reuses the login layout, sends a six-digit SMS
 * code, checks the typed code and then starts an XMPP login for the account derived from the
 * number. Tapping the repurposed show-password button generates the code into createauthcode and
 * sends the SMS on a new thread. For a number that LoginActivity.isMobileNO accepts, the same tap
 * also starts the 60-second countdown. Tapping the login button compares the typed entry against
 * createauthcode. The static instance refers to the live activity from onCreate until its
 * onDestroy.
 */
package com.eltelix.user.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloopen.rest.sdk.CCPRestSmsSDK;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.constant.AccountContacts;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.runnable.XmppLoginRunnable;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.utils.ToastUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 注册
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText et_login_num;
	private EditText et_login_password;
	private Button btn_login_login;
	private TextView btn_login_register;
	private ImageView ib_login_back;
	private Button btn_login_showpassword;
	private String st_login_num;
	private String st_login_password;
	private LinearLayout ll_login_register;
	private TextView tv_login_notice;
    public static final String APP_ID="YOUR_APP_ID"; // 应用ID
    public static final String APP_KEY= "YOUR_ACCOUNT_SID";// 主帐号
	public static final String APP_TOKEN = "YOUR_AUTH_TOKEN";//令牌
	/**
	 * Holds the code last generated by CreateAuthCode; it stays 0 until a code is sent, which is
	 * why the register check also rejects an entered 0.
	 */
	int createauthcode=0;
    /**
     * Holds the code parsed from the user's entry, which is compared with createauthcode on
     * register.
     */
    int recvieauthcode=1;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so
     * destroying an older instance never unsets a newer one.
     */
    public static RegisterActivity instance = null;
    /**
     * Holds the SDK response map, written by the SMS thread in sendauthcode.
     */
    HashMap<String,Object> result = null;
    
    /**
     * 短信验证码计时器
     */
    private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
		// Views and the countdown timer are created here, before the listeners are attached;
		// onClick relies on time being non-null.
		RegisterViewInit();
		instance=this;
		
		ib_login_back.setOnClickListener(this);
		btn_login_login.setOnClickListener(this);
		btn_login_showpassword.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_login_back:
			this.finish();
			break;
		case R.id.btn_login_showpassword:
			st_login_num = et_login_num.getText().toString();
			System.out.println("手机号 ="+st_login_num);
			if(st_login_num==null||st_login_num.length()==0){
                ToastUtil.showMessage("请输入正确的号码");
			}else{			
				if(LoginActivity.isMobileNO(st_login_num)){
					// The countdown starts only for a number that isMobileNO accepts; sendauthcode
					// repeats that check and shows the toast otherwise.
					time.start();
				}
				sendauthcode(st_login_num);
			}
			break;
			
		case R.id.btn_login_login:
			st_login_num = et_login_num.getText().toString();
			st_login_password = et_login_password.getText().toString();
			
			if(st_login_num==null||st_login_num.length()==0){
				ToastUtil.showMessage("请输入正确的号码");
			}else if(st_login_password==null||st_login_password.length()==0){
				ToastUtil.showMessage("请输入验证码");
			}else{
				//把string类型转换为int类型
				try{
					// Non-numeric input such as "12a4" goes to the catch block and ends the click
					// without any comparison.
					recvieauthcode=Integer.parseInt(st_login_password);
				}catch(NumberFormatException e1){
					e1.printStackTrace();
					ToastUtil.showMessage("请输入正确的六位验证码，由数字1-9组成");
					break;
				}
				//判断验证码是否为0，获取到的验证码与手机上的验证码是否一致
				if (recvieauthcode!=0&&createauthcode == recvieauthcode) { 
				           DialogUtils.showLoadingDialog("正在注册，请稍候", RegisterActivity.this);
				           
				           // mobileToSn2 maps the phone number to an account id; a value of 0 or
				           // below marks a number that cannot be registered.
				           long eltelixId = AccountContacts.mobileToSn2(et_login_num.getText().toString());
				           if (eltelixId <= 0) {
				        	   DialogUtils.closeLoadingDialog();
				        	   ToastUtil.showMessage("此账号暂时不支持，请联系客服!");
				        	   break;
				           }
				           // The login runs on the shared thread pool with the id and the password
				           // that ApplicationContacts derives from it; the loading dialog stays
				           // open meanwhile.
				           ThreadPool.mExecutorService.execute(new XmppLoginRunnable(true, eltelixId, ApplicationContacts.getXmppPwd(String.valueOf(eltelixId))));
				} else { 
				           ToastUtil.showMessage("验证码错误！");
				} 
			} 
			break;
		default:
			break;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Only ACTION_DOWN is handed to HideInputUtil, together with the focused view and both
	    // fields; super is always called, so every touch still reaches the views.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        List<EditText> et = new ArrayList<EditText>();
	        et.add(et_login_num);
	        et.add(et_login_password);
	        HideInputUtil inputUtil = new HideInputUtil(this);
	        inputUtil.dispatchTouchEvent(ev, this.getCurrentFocus(), et);
	    }
	    return super.dispatchTouchEvent(ev);
	}

	private void RegisterViewInit(){
		ll_login_register = (LinearLayout) findViewById(R.id.ll_login_register);
		// activity_user_login is shared with login, so this method turns it into the register
		// screen: it shows the register block, limits the number field to digits, relabels the
		// buttons and hides the register link.
		ll_login_register.setVisibility(View.VISIBLE);
		et_login_num = (EditText) findViewById(R.id.et_login_num);
		et_login_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_password.setHint("验证码");
		
		btn_login_register = (TextView) findViewById(R.id.btn_login_register);
		btn_login_register.setVisibility(View.GONE);
		
		ib_login_back = (ImageView) findViewById(R.id.ib_login_back);
		
		btn_login_showpassword = (Button) findViewById(R.id.btn_login_showpassword); 
		btn_login_showpassword.setBackgroundColor(0);
		btn_login_showpassword.setText("获取");
		//短信验证码倒计时
		time = new TimeCount(60000, 1000);
		
		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_login.setText("注册");
		
		tv_login_notice = (TextView) findViewById(R.id.tv_login_notice);
	}
	
	/**
     * 创建验证码
     * @return
     */
	int CreateAuthCode(){
		SecureRandom random=new SecureRandom();
		// nextDouble lies in [0,1), so the factor lies in [1,10) and the result ranges from 100000
		// to 999999, always six digits; for example, 0.5 gives (4.5+1)*100000 = 550000.
		int result=(int)((9*random.nextDouble()+1)*100000);
		return result;
	}
	/**
	 * 获取短信验证码
	 * @param phoneNum手机号码
	 */
	void sendauthcode(final String phoneNum){
		//手机号码验证成功
		if(LoginActivity.isMobileNO(phoneNum)) {  
					// The code is stored before the thread starts, so a register tap can compare
					// against it even while the SMS is still being sent.
					createauthcode=CreateAuthCode();
					if(ECApplication.DEBUG) {
						ToastUtil.showMessage("验证码=" + createauthcode);
					}
					
	    // The SMS request goes over the network, so it runs on its own thread; its outcome is only
	    // printed and never reaches the UI.
	    new Thread(new Runnable() {
	         @Override
	         public void run() {  
	 				CCPRestSmsSDK restAPI = new CCPRestSmsSDK();      
	 		        restAPI.init("app.cloopen.com", "8883");      
	 		        restAPI.setAccount(APP_KEY,APP_TOKEN);      
	 		        restAPI.setAppId(APP_ID);
	 		        // The template parameters are the generated code and "1".
	 		        result = restAPI.sendTemplateSMS(phoneNum,"76997",new String[]{""+createauthcode,"1"});
	 		        System.out.println("SDKTestGetSubAccounts result=" + result);
	 		         // Only a statusCode of "000000" takes the branch that prints the returned
	 		         // data map; any other code prints statusCode and statusMsg.
	 		         if("000000".equals(result.get("statusCode"))){         
	 			        	  HashMap<String,Object> data = (HashMap<String, Object>)result.get("data");
	 				          Set<String> keySet = data.keySet();
	 				          for(String key:keySet){           
		 				          Object object = data.get(key);           
		 				          System.out.println(key +" = "+object);       
		 				          }     
	 				          } else{
	 				          //异常返回输出错误码和错误信息
	 				          System.out.println("错误码=" + result.get("statusCode") +" 错误信息= "+result.get("statusMsg"));
		 				          }   
	         }
	         }).start();

		} else {
			ToastUtil.showMessage("请输入正确的号码");
		}
	}
	/**
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {  
	    public TimeCount(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔    
	    }  
	    @Override
		public void onFinish() {//计时完毕时触发  
				    btn_login_showpassword.setText("获取");  
				    btn_login_showpassword.setClickable(true); 
	    }  
	    
	    /**  
	     * 计时过程显示
	     */ 
	    @Override    
	    public void onTick(long millisUntilFinished){
	    	btn_login_showpassword.setClickable(false);  
	    	// Shows whole seconds left, truncating: with 59500 ms remaining it displays "59s后获取",
	    	// and the button stays unclickable until onFinish.
	    	btn_login_showpassword.setText(millisUntilFinished/1000+"s后获取");  
	    }  
	}  
	@Override
	protected void onDestroy() {
		DialogUtils.closeLoadingDialog();
		if (time != null) {
			// Cancelling stops onTick and onFinish from touching the button after the activity is
			// gone.
			time.cancel();
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}	
}
