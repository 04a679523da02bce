/*
 * Logs a user in with a phone number and a numeric code sent by SMS, then pulls that account's
 * latest configuration and portrait from file storage. Tapping "get code" validates the number,
 * starts a 60-second cooldown and asks the RegisterActivity instance to send a code. Login
 * compares the typed code with the one that instance generated and runs an XMPP login on the
 * thread pool. The receiver registered in onCreate reacts to the "login.sucess" broadcast. It
 * queries the account's data folder, downloads the highest-numbered accountconfig file, stores the
 * parsed account and, if needed, the portrait image. Every ending of that chain posts
 * CLOSE_DIALOG_FINISH to mHandler, which closes the dialog and finishes the activity.
 */
package com.eltelix.user.module.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileDownloadApi;
import com.eltelix.tencentFileTrans.FileQueryApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.constant.AccountContacts;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.setting.activity.Fragment4;
import com.eltelix.user.runnable.MtSwitchTemplatesInsertRunnable;
import com.eltelix.user.runnable.XmppLoginRunnable;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.utils.EltelixBodyJsonUtil;
import com.eltelix.user.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Static reference to the most recently created instance, set in onCreate so other code can
	 * reach this activity.
	 */
	public static LoginActivity instance;

	private EditText et_login_num, et_login_password;
	private ImageView ib_login_back;
	private Button btn_login_showpassword, btn_login_login;
	private TextView btn_login_register;
	private String st_login_num, st_login_password;
	
	private LinearLayout ll_login_register;
	
	private TimeCount time;
	private boolean showpassword = false;
	/**
	 * Message code handled by mHandler; every branch of the post-login download chain ends by
	 * posting it with a 100 ms delay.
	 */
	private final int CLOSE_DIALOG_FINISH = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
		instance = this;
		LoginViewInit();
		// The same RegisterActivity object that sends the code also holds the generated and the
		// typed codes, so the login button compares values on this instance.
		ra = new RegisterActivity();
		ib_login_back.setOnClickListener(this);
		
	
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("login.sucess");
		// Registered here and unregistered in onDestroy; the XMPP login started below is expected
		// to send this broadcast.
		registerReceiver(mReceiver, mIntentFilter);

		ib_login_back.setOnClickListener(this);
		
		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				st_login_num = et_login_num.getText().toString();
				st_login_password = et_login_password.getText().toString();
				if (st_login_num != null && st_login_num.length() != 0) {
					if (st_login_password != null
							&& st_login_password.length() != 0) {
						// The code box accepts only numbers, but text that does not fit in an int
						// still fails parsing, so the click is abandoned with a message.
						try {
							ra.recvieauthcode = Integer
									.parseInt(st_login_password);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							ToastUtil.showMessage("请输入正确的六位验证码，由数字1-9组成");
							return;
						}
						
						// A parsed value of 0 is always rejected, so an unsent code that still
						// equals 0 can never match.
						if ((ra.recvieauthcode != 0 && ra.createauthcode == ra.recvieauthcode)
								&& isMobileNO(st_login_num)) {
							
							DialogUtils.showLoadingDialog("正在登陆，请稍候", LoginActivity.this);
							// The login id is derived from the phone number, and the XMPP password
							// is derived from that id, not typed by the user.
							long eltelixId = AccountContacts.mobileToSn2(et_login_num.getText().toString());
							ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false, eltelixId, ApplicationContacts.getXmppPwd(String.valueOf(eltelixId))));
						} else {
							ToastUtil.showMessage("验证码错误！");
						}
					} else {
						ToastUtil.showMessage("请输入验证码");
					}
				} else {
					ToastUtil.showMessage("请输入号码");
				}
			}

		});
		btn_login_register.setOnClickListener(this);
		btn_login_showpassword.setOnClickListener(this);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each "login.sucess" broadcast starts the whole download chain again.
			if (intent.getAction() != null && ("login.sucess").equals(intent.getAction())){
				FilePathConstant.initLocalEltelixPath();
				ThreadPool.mExecutorService.execute(new MtSwitchTemplatesInsertRunnable());
				FileQueryApi uploadApi = new FileQueryApi(context);
				uploadApi.setOnFileQueryListener(new FileQueryApi.OnFileQueryListener() {
					
					@Override
					public void onResult(int type, String msg) {
						if(type == FileTransConstant.QUERY_OK) {
							int count = -1;
							try {
								JSONObject  findObject= new JSONObject(msg);
								JSONArray array = findObject.getJSONArray("array");
								// An empty array leaves count at -1, which goes straight to the
								// finish message below.
								if(array.length() > 0){
									int c = -1;
									for(int i = 0; i < array.length(); i++){
										JSONObject object2 = array.getJSONObject(i);
										if(object2.getInt("fileType") == 1){
											String filename = object2.getString("fileName");
											// Takes the text between index 13 and the last dot as
											// an integer; for a name such as accountconfig7.txt
											// that is 7. A name without a number there throws
											// NumberFormatException, which the JSONException catch
											// does not handle.
											int curCount = Integer.parseInt(filename.substring(13, filename
													.lastIndexOf(".")));
											// Keeps the largest number seen, so only the newest
											// configuration file is fetched.
											if(curCount > c){
												c = curCount;
											}
										}
									}
									count = c;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} 
							if (count >= 0) {
								String accountconfigurl = "http://filecloud.example//eltelix/mobileapp/"
										+ CurrentAccountInfoSharePreferce.getCurrentEltelixId()
										+ "/datafile/appaccount013/accountconfig"
										+ count + ".txt";
								// The file is downloaded into a per-account folder on external
								// storage; downloadInfoFileFromServer reads it back from this same
								// folder.
								String downloadPath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/eltelix/download/"
										+ CurrentAccountInfoSharePreferce
												.getCurrentEltelixId() + "/";
								downloadInfoFileFromServer(LoginActivity.this,
										downloadPath, accountconfigurl, count);
							} else {
								//发消息通知登录成功
								mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG_FINISH, 100);
							}
						}else if(type == FileTransConstant.QUERY_FAIL) {
							//发消息通知登录成功
							mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG_FINISH, 100);
						}
					}
				});
				// The folder queried here matches the one the configuration URL above points into.
				uploadApi.doQuery("/eltelix/mobileapp/" + CurrentAccountInfoSharePreferce
								.getCurrentEltelixId() + "/datafile/appaccount013/");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_login_back:
			this.finish();
			break;
		case R.id.btn_login_register:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.btn_login_showpassword:
			// Disabled until the cooldown ends, or re-enabled at once by sendCode when the number
			// is rejected.
			btn_login_showpassword.setClickable(false);
			sendCode();
			break;
		default:
			break;
		}

	}
	
	private RegisterActivity ra;
	public void sendCode() {
		st_login_num = et_login_num.getText().toString();
		System.out.println("手机号 =" + st_login_num);
		// The length check and the pattern both require exactly 11 digits; the cooldown starts
		// before the code request is sent.
		if (st_login_num != null && st_login_num.length() == 11 && isMobileNO(st_login_num)) {
			time.start();
			ra.sendauthcode(st_login_num);
		} else {
			btn_login_showpassword.setClickable(true);
			ToastUtil.showMessage("请输入正确的号码");
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only touch-down events are passed to HideInputUtil with both input fields; every event
		// still goes on to the normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			List<EditText> et = new ArrayList<EditText>();
			et.add(et_login_num);
			et.add(et_login_password);
			HideInputUtil inputUtil = new HideInputUtil(this);
			inputUtil.dispatchTouchEvent(
					ev,
					this.getCurrentFocus(),
					et);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void LoginViewInit() {
		et_login_num = (EditText) findViewById(R.id.et_login_num);
		et_login_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_password.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		ib_login_back = (ImageView) findViewById(R.id.ib_login_back);
		
		btn_login_showpassword = (Button) findViewById(R.id.btn_login_showpassword);
		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_register = (TextView) findViewById(R.id.btn_login_register);
		ll_login_register = (LinearLayout) findViewById(R.id.ll_login_register);
		
		
		// 60-second cooldown ticking once per second, driving the label of the get-code button.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		// Hides the registration row, so its button cannot be used from this screen.
		ll_login_register.setVisibility(View.INVISIBLE);

	}
	/**
	 * @param mobiles
	 * @return 验证手机号码正则表达
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts 11 digits starting with 13, 15, 17 or 18; after 15 the next digit may not be 4.
		// For example, 13812345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_DIALOG_FINISH:
				closeDialogAndFinish();
				break;


			default:
				break;
			}
		};
	};
	 /**
	  * Copies one JSON object into the given entity and returns that same entity. Missing optional
	  * keys give 0, 0.0 or an empty string. A missing eltelixId throws, and the exception is
	  * caught, so only the fields set before it are kept.
	  */
	 public AppAccountEntity createEntity(AppAccountEntity entity, JSONObject object){
			try {
				
				entity.setAccountType(object.optInt("accountType"));
				entity.setCompanyId(object.optInt("companyId"));
				entity.setContractCash((float)object.optDouble("contractCash", 0));
				entity.setContractTypeId(object.optInt("contractTypeId"));
				entity.setCreateTime(object.optLong("createTime"));
				entity.setDcode(object.optString("dCode"));
				entity.setDeadLine(object.optLong("deadLine"));
				entity.setDistrictId(object.optInt("districtId"));
				entity.setDomainName(object.optString("domainName"));
				entity.setEltelixId(object.getLong("eltelixId"));
				entity.setEltelixPwd(object.optString("eltelixPwd"));
				entity.setMySignature(object.optString("mySignature"));
				entity.setNickName(object.optString("nickName"));
				entity.setPortraitName(object.optString("portraitName"));
				entity.setPortraitUrl(object.optString("portraitUrl"));
				entity.setProvinceId(object.optInt("provinceId"));
				entity.setRoomMenDongSn(object.optLong("roomMenDongSn"));
				entity.setRoomNum(object.optString("roomNum"));
				entity.setSexType(object.optInt("sexType"));
				entity.setStreet(object.optString("street"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return entity;
		}
	 
	 /**
	  * Downloads the configuration file, then reads it back from downloadPath under the fixed name
	  * accountconfig plus count plus ".txt". The JSON inside the message body is parsed into an
	  * account entity. The entity is saved directly, or saved through a head-image update or
	  * download, and the activity is finished in every outcome except a download result that is
	  * neither OK nor FAIL.
	  */
	 public void downloadInfoFileFromServer(final Context con, final String downloadPath,
				String accountconfigurl, final int count){
			FileDownloadApi down = new FileDownloadApi(con);
			down.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
				public void onResult(int type, int progress, String msg) {
					if (FileTransConstant.DOWNLOAD_OK == type) {
						// 下载成功 
						Log.d("FileDownloadApi", "download info file success");
						final File file = new File(downloadPath + "/accountconfig"
								+ count + ".txt");
						FileInputStream in;
						try {
							in = new FileInputStream(file);
							// The whole file is read in one call into a buffer sized from
							// available(), then decoded as UTF-8.
							int size = in.available();  
					        byte[] buffer = new byte[size];  	
					        in.read(buffer);  
					        in.close();  
					        String str = new String(buffer, "UTF-8");  
					        if(str != null){
					        	String bodyContent = EltelixBodyJsonUtil.getEltelixBody(str).getBodyContent();
					        	JSONObject dataObject = new JSONObject(bodyContent);
								JSONArray array  = dataObject.getJSONArray("dataList");
								AppAccountEntity accountEntity = new AppAccountEntity();
								for(int i = 0; i < array.length(); i++) {
									JSONObject subObject = array.getJSONObject(i);
									// The same entity is reused for each list element, so for a
									// list with several accounts the later element overwrites
									// fields of the earlier one.
									accountEntity = createEntity(accountEntity, subObject);
								}
								if(!TextUtils.isEmpty(accountEntity.getPortraitName())) {
									//找到head文件的路径
									String path = FilePathConstant.APP_FILE_ROOT +"/"+
											CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic";
									String picName = accountEntity.getPortraitName(); 
									File newFile = new File(path + "/" + picName);
									// A portrait already on disk is used as it is; only a missing
									// file triggers downloadHeadImage, which then finishes the
									// activity itself.
									if(!newFile.exists()) {
										String headImgurl = "http://filecloud.example/eltelix/mobileapp/"
												+ CurrentAccountInfoSharePreferce.getCurrentEltelixId()
												+"/pic/"+ accountEntity.getPortraitName();
										String downloadImgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
												+ "/eltelix/download/"
												+ CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/pic/";
										downloadHeadImage(accountEntity, con, downloadImgPath, headImgurl);
									} else {
										AppAccountDBManager appAccountDBManager = new AppAccountDBManager();
										boolean isUpdateFinish = appAccountDBManager.updateHeadPic(accountEntity, false, newFile.getAbsolutePath(), accountEntity.getEltelixId());
										if(isUpdateFinish) {
											Fragment4.portraiturl = newFile.getAbsolutePath();
											Fragment4.nickname = accountEntity.getNickName();
										}
										//发消息通知登录成功
										mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG_FINISH, 100);
									}
								} else{
									// With no portrait name the account is saved as it is and the
									// login ends without any image work.
									new AppAccountDBManager().insertOrUpdate_AppAccount(accountEntity);
									//发消息通知登录成功
									mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG_FINISH, 100);
								}
					        }
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG_FINISH, 100);
						}
					}else if (FileTransConstant.DOWNLOAD_FAIL == type) {
						Log.d("FileDownloadApi", "download info file failed");
						//发消息通知登录成功
						mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG_FINISH, 100);
					}
				}
			});
			down.doDownloadFile(accountconfigurl, downloadPath);

		}
	 
	 /**
		 * 下载用户头像
		 */
		public void downloadHeadImage(
				final AppAccountEntity entity, Context con,
				final String downloadPath, String accountconfigurl) {
			FileDownloadApi down = new FileDownloadApi(con);
			down.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
				public void onResult(int type, int progress, String msg) {
					if (FileTransConstant.DOWNLOAD_OK == type) {
						String path = FilePathConstant.APP_FILE_ROOT +"/"+
								CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic";
						String picName = entity.getPortraitName(); 
						File newFile = new File(path + "/" + picName);
						// Collected before the copy, so the list of old head files may include a
						// file at the new path; the loop below skips that one by comparing paths.
						List<String> oldfiles = FilePathConstant.GetDataLocalHeadFilenamePathEltelixId(String.valueOf(entity.getEltelixId()));
						// 下载成功 复制头像文件，更新DB
						boolean copied = false;
						try {
							try (FileOutputStream outStream = new FileOutputStream(newFile)) {
								byte[] sourceBytes = FileUtils.File2Bytes(downloadPath + entity.getPortraitName());
								outStream.write(sourceBytes);
							}
							copied = true;
						} catch (Exception e) {
							e.printStackTrace();
							// A failed copy deletes the partial file and leaves copied false, so
							// the database is not updated.
							newFile.delete();
						}
						AppAccountDBManager appAccountDBManager = new AppAccountDBManager();
						// The short-circuit means updateHeadPic runs only after a successful copy.
						boolean isUpdateFinish = copied && appAccountDBManager.updateHeadPic(entity, false, newFile.getAbsolutePath(), entity.getEltelixId());

						if(isUpdateFinish){
							File file = new File(downloadPath + entity.getPortraitName());
							if(file.exists()) {
								file.delete();
							}
							Fragment4.portraiturl = newFile.getAbsolutePath();
							Fragment4.nickname = entity.getNickName();
							for (String string : oldfiles) {
								File file2 = new File(string);
								if(file2.exists()) {
									if(!newFile.getAbsolutePath().equals(file2.getAbsolutePath())){
										file2.delete();
									}
								}
							}
						}
					}else if (FileTransConstant.DOWNLOAD_FAIL == type) {
						Log.d("FileDownloadApi", "download info file failed");
					}
					// Sent whether the download succeeded or failed, so listeners refresh even
					// when no new portrait arrived.
					ECApplication.app_context.sendBroadcast(new Intent("com.eltelix.user.update.new.eltelixId"));
					//发消息通知登录成功
					mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG_FINISH, 100);
				}
			});
			down.doDownloadFile(accountconfigurl, downloadPath);
		}

		/**
		 * Target of CLOSE_DIALOG_FINISH; it ends the activity whether the login chain succeeded or
		 * failed.
		 */
		public void closeDialogAndFinish() {
			DialogUtils.closeLoadingDialog();
			this.finish();
		}

		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				btn_login_showpassword.setClickable(true);
				btn_login_showpassword.setText("获取");
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				// Shows the remaining whole seconds, counting down from about 60.
				btn_login_showpassword.setText(millisUntilFinished / 1000
						+ "s后重新获取");
			}

		}
	@Override
	protected void onDestroy() {
		DialogUtils.closeLoadingDialog();
		// Balances the registration in onCreate; the timer is cancelled so its callbacks do not
		// touch the button after destruction.
		unregisterReceiver(mReceiver);
		time.cancel();
		super.onDestroy();
	}

}
