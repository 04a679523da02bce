/*
 * Shows and edits the signed-in user's profile: portrait, nickname, signature, sex, room number,
 * street address, ID and QR code. It also offers a QR scan that joins a Wi-Fi access point.
 * onCreate loads the stored account row and fills the views. Edits from the text views and from
 * child screens are buffered in NickName, mSignature, RoomNum, mSexType and Street. Child results
 * arrive in onActivityResult and are passed to mHandler, which updates views and buffers on the
 * main thread. updateDB writes the buffers to the database and uploads them when the title image
 * is tapped or Back is pressed. A new portrait goes from camera or gallery through ClipActivity
 * and a remote upload before the local copy and the database change.
 */
package com.eltelix.user.module.setting.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.FriendEnum;
import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileUploadApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.setting.data.UploadAppAcountInfoUtils;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.utils.ImageTools;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.clip.ClipActivity;
import com.eltelix.user.utils.clip.ClipImageLayout;
import com.eltelix.user.utils.clip.ClipSet;
import com.eltelix.user.xmpp.RequestQueue;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.xmpp.XmppAddFriend;
import com.eltelix.wifiConnectClient.activity.ChooseWifiListActivity;
import com.eltelix.wifiConnectClient.wifiClient.Configure;
import com.eltelix.wifiConnectClient.wifiClient.WifiAdmin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends Activity implements OnClickListener {
	/**
	 * Request codes for startActivityForResult, switched on in onActivityResult.
	 * NICKNAME_REQUEST_CODE and SIGNATURE_REQUEST_CODE are also reused as mHandler message codes
	 * that carry the returned text.
	 */
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2; // 修改头像
	public static final int CROPREQCODE = 3;
	public static final int WIFI_SACN = 4;	//扫码wifi连接
	public static final int NICKNAME_REQUEST_CODE = 5; //修改用户昵称
	public static final int SIGNATURE_REQUEST_CODE = 6 ;//修改签名
	private TextView albums, photograph;

	private LayoutInflater layoutInflater;

	/**
	 * Static, so the path chosen before the camera opens is still there when the PHOTOTAKE result
	 * reads it. Every instance of this activity shares it.
	 */
	private static String photoSavePath;

	private ImageView iv_personal_head, iv_personal_qr_code;

	ImageView iv_female, iv_male;

	/**
	 * Copies each change of the nickname view into NickName. This includes the setText in
	 * onCreate, so once a stored nickname is loaded NickName is already non-empty.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "[TextWatcher][onTextChanged]" + s);
			NickName = s.toString();
		}
	};

	private RelativeLayout rl_nickname, rl_gender, rl_wifi_connect, rl_room,
			rl_address, rl_qr_code, rl_signature, rl_head;

	private TextView tv_personal_number, tv_personal_sex,
			tv_personal_mentong_number,tv_personal_address;

	private TextView et_personal_name, et_signature;

	private EditText et_personal_room;

	private LinearLayout cancel;

	private TextView tv_female, tv_male;

	private int sex = 1;

	private TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "[TextWatcher][onTextChanged]" + s);
			mSignature = s.toString();
		}
	};

	/**
	 * Message codes handled only by mHandler. Their values differ from the request codes 0 to 6,
	 * and both kinds share the handler's switch.
	 */
	private final int UPDATESEXMALE = 7;

	private final int UPDATESEXFEMALE = 8;

	private final int ChangeHead = 9;

	private ImageView iv_personal_title;
	
	// 我的街道
	private final int ChangeMyAddress=10;
	
	/**
	 * ChangeMyAddress is the request code for PickCityActivity. ChangeMyAddressOk is the handler
	 * message that carries its result.
	 */
	private final int ChangeMyAddressOk=11;

	/**
	 * Set in onCreate from AppAccountDBManager.getUserEltelixId. Zero or less means no registered
	 * user, and then the views are never bound.
	 */
	private long local_sn = 0;

	/**
	 * Paths of existing head images, taken before clipping starts. After a successful upload,
	 * deletOldHeadPic deletes every one of them except the new picture.
	 */
	private List<String> old_data_files = null;
	private List<String> old_sd_files = null;
	
	private TextView tv_agreement;

	String phoneId;

	/**
	 * Built on first use by showPopupWindow and reused after that.
	 */
	private PopupWindow popWindow;
	
	/**
	 * Full address string returned by PickCityActivity, last space-separated part included. It
	 * stays empty until an address is picked; once it is non-empty, updateDB saves it.
	 */
	private String Street="";
	

	@Override
	protected void onDestroy() {
		// Closes the loading dialog registered under this class's simple name, the same key the
		// portrait upload uses, so the dialog does not outlive the activity.
		DialogUtils.closeLoadingDialog(PersonalActivity.class.getSimpleName());
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);

		// A null result means no account exists. In that case only a toast is shown, and no view
		// gets a listener.
		AppAccountDBManager appAccountDBManager = new AppAccountDBManager();
		accountEntity = appAccountDBManager.query_AppAccount();
		if (accountEntity == null) {
			ToastUtil.showMessage(R.string.user_no_register);
		} else {

			
			// Zero or negative stored types leave mSexType at its default 1. A stored 0 then
			// compares unequal in updateDB, so 1 is written.
			if(accountEntity.getSexType()>0){
				mSexType = accountEntity.getSexType();
			}

			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			local_sn = AppAccountDBManager.getUserEltelixId();
			if (local_sn <= 0) {
				ToastUtil.showMessage(R.string.user_no_register);
			} else {
				tv_agreement = (TextView) findViewById(R.id.tv_agreement);
				tv_agreement.setOnClickListener(this);

				rl_head = (RelativeLayout) findViewById(R.id.rl_head);
				rl_head.setOnClickListener(this);

				iv_personal_head = (ImageView) findViewById(R.id.iv_personal_head);
				iv_personal_head.setOnClickListener(this);

				iv_personal_qr_code = (ImageView) findViewById(R.id.iv_personal_qr_code);
				iv_personal_qr_code.setOnClickListener(this);

				rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
				rl_nickname.setOnClickListener(this);

				rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
				rl_signature.setOnClickListener(this);
				et_personal_name = (TextView) findViewById(R.id.et_personal_name);
				// Registered before the setText calls further down, so those calls fill NickName
				// as well.
				et_personal_name.addTextChangedListener(watcher);

				rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
				rl_gender.setOnClickListener(this);
				tv_personal_sex = (TextView) findViewById(R.id.tv_personal_sex);

				tv_personal_number = (TextView) findViewById(R.id.tv_personal_number);
				tv_personal_mentong_number = (TextView) findViewById(R.id.tv_personal_mentong_number);

				et_signature = (TextView) findViewById(R.id.et_signature);
				et_signature.addTextChangedListener(watcher1);

				rl_room = (RelativeLayout) findViewById(R.id.rl_room);
				rl_room.setOnClickListener(this);
				et_personal_room = (EditText) findViewById(R.id.et_personal_room);
				// Registered before any text is set. The stored room goes into the hint instead,
				// so this watcher only sees what the user types.
				et_personal_room.addTextChangedListener(watcher2);

				// Groups the ID in fours, each followed by a space. For example, 12345678901 gives
				// "1234 " at i=0 and "5678 " at i=4. At i=8, lastindex 12 is capped to 11 and
				// gives "901 ", so the result is "1234 5678 901 ".
				if (accountEntity.getEltelixId() != 0) {
					// 号码每4位加一个空格显示
					String eltelixIdText = Long.toString(accountEntity.getEltelixId());
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < eltelixIdText.length(); i += 4) {
						int lastindex = i+4;
						if(lastindex>eltelixIdText.length()){
							lastindex = eltelixIdText.length();
						}
						String temp_str = eltelixIdText.substring(i, lastindex);
						buffer.append(temp_str).append(" ");
					}
					tv_personal_number.setText(buffer.toString());
					// The QR bitmap is built from getDcode. On WriterException the image view
					// keeps the image from the layout.
					try {
						Bitmap bitmap = ImageTools
								.Create2DCode(accountEntity.getDcode());
						iv_personal_qr_code.setImageBitmap(bitmap);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				} else {
					tv_personal_number.setText("null");
				}

				iv_personal_title = (ImageView) findViewById(R.id.iv_personal_title);
				iv_personal_title.setOnClickListener(this);

				// The male or female label is shown only when the account type is 3 and the sex
				// type is 2 or 3. Every other combination shows the not-chosen label.
				if (accountEntity.getSexType() == 2   && accountEntity.getAccountType()==3) {
					tv_personal_sex.setText("男");
				}
				else if (accountEntity.getSexType() == 3 && accountEntity.getAccountType()==3) {
					tv_personal_sex.setText("女");
				}
				else {
					tv_personal_sex.setText("未选择");
				}
				if (accountEntity.getNickName() != null) {
					et_personal_name.setText(accountEntity.getNickName());
				}
				// RoomNum takes the stored value directly, so updateDB sees a non-empty room even
				// when the field is left untouched.
				if (accountEntity.getRoomNum() != null) {
					RoomNum = accountEntity.getRoomNum();
					et_personal_room.setHint(accountEntity.getRoomNum());
				}

				// The portrait is read from the local file path stored in the account and drawn
				// with rounded corners.
				if (!TextUtils.isEmpty(accountEntity.getPortraitUrl())) {
					iv_personal_head.setImageBitmap(ImageTools
							.makeRoundCorner(FileUtils.getLoacalBitmap(accountEntity.getPortraitUrl())));
				}
				if (accountEntity.getMySignature() != null) {
					et_signature.setText(accountEntity.getMySignature());
				}

				// Looks up the friend-list JSON for the MEN_TONG group and shows its "sn" value.
				// When there is no result or no such key, the no_set string is shown instead.
				FriendListDBManager friendListDBManager = new FriendListDBManager();
				JSONObject mentongJsonObject = friendListDBManager.getMentong_FriendList019(FriendEnum.FriendGroupType.MEN_TONG.getGroupTypeId());
				String mentongSN=null;
				if(mentongJsonObject!=null){
				try {
					mentongSN = mentongJsonObject.getString("sn");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				if (mentongJsonObject != null && mentongSN!=null) {
					tv_personal_mentong_number.setText(mentongSN);
				} else {
					tv_personal_mentong_number.setText(R.string.no_set);
				}

				rl_wifi_connect = (RelativeLayout) findViewById(R.id.rl_wifi_connect);
				rl_wifi_connect.setOnClickListener(this);

				rl_qr_code = (RelativeLayout) findViewById(R.id.rl_qr_code);
				rl_qr_code.setOnClickListener(this);
				
				rl_address = (RelativeLayout) findViewById(R.id.rl_address);
				rl_address.setOnClickListener(this);
				tv_personal_address=(TextView) findViewById(R.id.tv_personal_address);
				// Drops the last space-separated part before display. For example, "A B C" shows
				// as "A B". Null or empty shows an empty label.
				String address=accountEntity.getStreet();
				String string="";
				if(address!=null&&!TextUtils.isEmpty(address)){
					string=address.substring(0, address.lastIndexOf(" "));
				}
				tv_personal_address.setText(string);
				
			}
		}

	}

	/**
	 * Sets or clears the FLAG_TRANSLUCENT_STATUS bit in the window attributes, then applies them
	 * again with setAttributes.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void showView() {
	}

	/**
	 * On ACTION_DOWN, passes the room EditText and the focused view to HideInputUtil. Every event
	 * is still passed to super, so normal touch handling goes on.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			List<EditText> et = new ArrayList<>();
			et.add(et_personal_room);
			// 传入检测的方法
			HideInputUtil inputUtil = new HideInputUtil(this);
			inputUtil.dispatchTouchEvent(ev, getCurrentFocus(), et);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Sex chooser. The dialog is shown first and setContentView then replaces its window content
	 * with the selection layout.
	 */
	private void showdialog() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialogselect);
		LinearLayout select_sex = (LinearLayout) window
				.findViewById(R.id.select_sex);
		select_sex.setVisibility(View.VISIBLE);

		tv_male = (TextView) window.findViewById(R.id.tv_male);
		tv_female = (TextView) window.findViewById(R.id.tv_female);

		iv_male = (ImageView) window.findViewById(R.id.iv_male);
		 RelativeLayout rl_male = (RelativeLayout)
		 window.findViewById(R.id.rl_male);

		// Marks the male row and records type 2. The label changes through UPDATESEXMALE on
		// mHandler, then the dialog closes. The female row below does the same with type 3.
		rl_male.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_male.setImageResource(R.drawable.select_pressed);
				iv_female.setImageResource(R.drawable.select_normal);
				mHandler.sendEmptyMessage(UPDATESEXMALE);
				mSexType = 2;
				dlg.dismiss();
			}
		});

		iv_female = (ImageView) window.findViewById(R.id.iv_female);
		RelativeLayout rl_female = (RelativeLayout) window
				.findViewById(R.id.rl_female);
		
		rl_female.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_female.setImageResource(R.drawable.select_pressed);
				iv_male.setImageResource(R.drawable.select_normal);
				mHandler.sendEmptyMessage(UPDATESEXFEMALE);
				mSexType = 3;
				dlg.dismiss();
			}
		});

		// Marks the current choice. Type 1, or any type other than 2 or 3, leaves both rows
		// unmarked.
		switch (mSexType) {
		case 2:
			iv_male.setImageResource(R.drawable.select_pressed);
			break;
		case 3:
			iv_female.setImageResource(R.drawable.select_pressed);
			break;
		}

	}

	/**
	 * The account row loaded in onCreate. updateDB changes its fields and writes it back, and the
	 * address result sets its province and district IDs.
	 */
	AppAccountEntity accountEntity;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Saves the buffered edits before closing, the same as onBackPressed.
		case R.id.iv_personal_title:
			
			updateDB();

			finish();
			break;

		case R.id.rl_head:

			showPopupWindow(iv_personal_head);

			break;
		case R.id.iv_personal_head:

			showPopupWindow(iv_personal_head);

			break;
		case R.id.rl_nickname:
			// Opens RenameActivity with the current nickname: the buffer if non-empty, otherwise
			// the stored value. The result comes back under NICKNAME_REQUEST_CODE.
			Intent intent = new Intent(this,RenameActivity.class);
			intent.putExtra("operation", RenameActivity.PersonalNickName);
			
			intent.putExtra("oldName", TextUtils.isEmpty(NickName)?accountEntity.getNickName():NickName);
			startActivityForResult(intent, NICKNAME_REQUEST_CODE);
			break;

		case R.id.rl_qr_code:
			showQrCodeDialog();
			break;
		// Writes the room right away as a new entity holding only the ID and the room number. An
		// empty field writes nothing.
		case R.id.rl_room:
			if (et_personal_room.getText().toString() != null
					&& !et_personal_room.getText().toString().equals("")) {
				String  roomNum=et_personal_room.getText().toString();
				AppAccountEntity appaccount=new AppAccountEntity();
				appaccount.setEltelixId(accountEntity.getEltelixId());
				appaccount.setRoomNum(roomNum);
				AppAccountDBManager appAccountDBManager = new AppAccountDBManager();
				appAccountDBManager.insertOrUpdate_AppAccount(appaccount);
			}

			break;
		// Registers the Wi-Fi receiver on the application context and starts a scan before the
		// scanner opens. The scan result returns as WIFI_SACN.
		case R.id.rl_wifi_connect:
			Configure.registerReceiver(ECApplication.app_context);
			Configure.startScanWifi();
			Intent openCameraIntent = new Intent(PersonalActivity.this,
					CaptureActivity.class);
			startActivityForResult(openCameraIntent, WIFI_SACN);

			break;
		case R.id.rl_gender:
			showdialog();

			break;
		case R.id.rl_signature:
			
			Intent intent2 = new Intent(this,RenameActivity.class);
			
			intent2.putExtra("operation", RenameActivity.PersonalSignature);
			
			intent2.putExtra("oldName", TextUtils.isEmpty(mSignature)?accountEntity.getMySignature():mSignature);
			
			startActivityForResult(intent2, SIGNATURE_REQUEST_CODE);
			break;
			
			
		case R.id.rl_address:
			

			// Passes the address picked earlier in this session if there is one, otherwise the
			// stored street.
			String street=accountEntity.getStreet();
			Intent intentPick = new Intent(this, PickCityActivity.class);
			intentPick.putExtra("addInfo", !TextUtils.isEmpty(Street)?Street:street);
			startActivityForResult(intentPick,ChangeMyAddress);
			break;
		default:
			break;
		}

	}

	private void showQrCodeDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();

		Window window = dlg.getWindow();

		/** 在show的後面調用才有效 */
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The dialog is inset by window_left_right on each side and by window_top_bottom at top
		// and bottom. For example, a 1080-pixel-wide display with a 40-pixel margin gives a width
		// of 1000.
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();

		int temp_width = (int) getResources().getDimension(
				R.dimen.window_left_right);
		int temp_height = (int) getResources().getDimension(
				R.dimen.window_top_bottom);

		window.setLayout(width - (temp_width * 2), height - (temp_height * 2)); // 设置窗口大小

		window.setContentView(R.layout.qrcode_window);

		ImageView imageView = (ImageView) window
				.findViewById(R.id.iv_qrcode_icon);
		// Falls back to the bundled head-portrait drawable when no portrait path is stored.
		imageView
				.setImageBitmap(accountEntity.getPortraitUrl() == null ? BitmapFactory
						.decodeResource(getResources(),
								R.drawable.icon_headportrait) : FileUtils.getLoacalBitmap(accountEntity.getPortraitUrl()));

		TextView textViewNicName = (TextView) window
				.findViewById(R.id.tv_qrcode_nickname);
		// A null nickname shows a fixed placeholder text instead.
		textViewNicName
				.setText(accountEntity.getNickName() == null ? "Tessa" : accountEntity
						.getNickName());

		TextView textViewEltelixId = (TextView) window
				.findViewById(R.id.tv_qrcode_hoocaid);
		textViewEltelixId.setText(accountEntity.getEltelixId() + "");

		ImageView iv_qrcode = (ImageView) window.findViewById(R.id.iv_qrcode);

		try {
			Bitmap bitmap = ImageTools.Create2DCode(accountEntity.getDcode());
			iv_qrcode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// Tapping anywhere on the card closes the dialog.
		LinearLayout code_container = (LinearLayout) window.findViewById(R.id.code_container);
		code_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}
	


	// 昵称
	private String NickName = "";

	/**
	 * Copies each change of the room field into RoomNum, which updateDB later saves.
	 */
	private TextWatcher watcher2 = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "[TextWatcher][onTextChanged]" + s);
			RoomNum = s.toString();
		}
	};

	/**
	 * 1 is the default; the sex dialog sets 2 for male and 3 for female.
	 */
	private int mSexType = 1;

	private String RoomNum = "";

	private String mSignature = "";

	/**
	 * Created as a field on the main thread, so messages posted from onActivityResult and from the
	 * upload listener update the views on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATESEXMALE:
				tv_personal_sex.setText("男");
				break;
			case UPDATESEXFEMALE:
				tv_personal_sex.setText("女 ");
				break;
			// msg.obj is the absolute path of the copied portrait file.
			case ChangeHead:
				String pathString = (String) msg.obj;
				iv_personal_head.setImageBitmap(ImageTools.makeRoundCorner(FileUtils.getLoacalBitmap(pathString)));
				break;
				
			// msg.obj is the returned text. It updates the buffer and the view; the view's setText
			// also makes the watcher write the same value again.
			case NICKNAME_REQUEST_CODE:
				
				
				String NewName = (String)msg.obj;
				NickName = NewName;
				et_personal_name.setText(NickName);
				
				break;
				
			case SIGNATURE_REQUEST_CODE:
				
				String signature = (String)msg.obj;
				
				mSignature = signature;
				et_signature.setText(mSignature);
				
				
				break;

			// The province and district IDs are set on accountEntity at once. The full street
			// stays in Street until updateDB, and the label drops the last part, as in onCreate.
			case ChangeMyAddressOk:
				
				String addInfo=msg.getData().getString("addInfo");
				String newaddInfo=addInfo.substring(0,addInfo.lastIndexOf(" "));
				
				// 区ID
				int DistrictId=msg.getData().getInt("DistrictId");
				accountEntity.setDistrictId(DistrictId);
				// 省级ID
				int ProvcnId=msg.getData().getInt("ProvcnId");
				accountEntity.setProvinceId(ProvcnId);
				
				tv_personal_address.setText(newaddInfo);
				
				Street=addInfo;
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Saves the buffered edits and closes the screen.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		updateDB();
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Writes only when a buffer is non-empty, the sex differs, or an address was picked. Each
	 * field is copied only if it differs from the stored one. The whole row is then saved, and
	 * every account row is uploaded with local_sn, the tag "AppAccount013" and no picture name.
	 */
	public <T> void updateDB(){
		if (accountEntity == null) {
			return;
		}
		if (RoomNum.length() > 0 || mSignature.length() > 0
				|| NickName.length() > 0 || mSexType!=accountEntity.getSexType() ||Street.length()>0) {
			AppAccountDBManager dbManager = new AppAccountDBManager();
			
			if(NickName!=null&&!NickName.equals(accountEntity.getNickName())){
				accountEntity.setNickName(NickName);
			}
			
			if(mSignature!=null&&!mSignature.equals(accountEntity.getMySignature())){
				accountEntity.setMySignature(mSignature);
			}
			
			if(RoomNum!=null&&!RoomNum.equals(accountEntity.getRoomNum())){
				accountEntity.setRoomNum(RoomNum);
			}
			
			if(mSexType!=accountEntity.getSexType()){
				accountEntity.setSexType(mSexType);
				
			}
			if(Street!=null&&!Street.equals(accountEntity.getStreet())){
				accountEntity.setStreet(Street);
				
			}
			dbManager.insertOrUpdate_AppAccount(accountEntity);
			
			
			SendDataInfoManage sendDataInfoManage=new SendDataInfoManage();
			
			List<AppAccountEntity>alldata = AppAccountDBManager.getAlldata();
			UploadAppAcountInfoUtils uploadUtils = new UploadAppAcountInfoUtils(PersonalActivity.this);
			uploadUtils.uploadAppAccountInfo(alldata, local_sn, "AppAccount013", null);
			
		}
	}

	/**
	 * Popup settings are applied again on each show. With the background drawable set, touches
	 * outside the popup dismiss it.
	 */
	private void showPopupWindow(View v) {
		if(popWindow == null){
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPop(view);
		}
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
		

	/**
	 * Wires the camera, gallery and cancel buttons. Each one dismisses the popup first.
	 */
	public void initPop(View view) {

		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);

		cancel = (LinearLayout) view.findViewById(R.id.cancel);

		photograph.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				popWindow.dismiss();
				// Builds a new timestamped file path under the account's pic folder. Given to the
				// camera as EXTRA_OUTPUT, it makes the camera write the full image there, and the
				// PHOTOTAKE result reads the path back from the static field.
				photoSavePath = FilePathConstant.local_path
						+ CurrentAccountInfoSharePreferce
								.getCurrentEltelixId() + "/pic/"
						+ CurrentAccountInfoSharePreferce.getCurrentEltelixId()
						+ "_head_" + System.currentTimeMillis() + ".png"; // 保存路径

				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath)); // 根据路径创建uri

				openCameraIntent.putExtra(
						MediaStore.Images.Media.ORIENTATION, 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 将uri传入相机
				startActivityForResult(openCameraIntent, PHOTOTAKE); // 打开相机
			}
		});
		// Opens the image picker for gallery images. The result returns under PHOTOZOOM.
		albums.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Handles results in order: gallery or camera leads to ClipActivity, ClipActivity to
	 * IMAGE_COMPLETE and the upload, and the other codes post to mHandler.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Only an address request with null data is skipped entirely. For every other request, a
		// result other than RESULT_OK returns early.
		if (requestCode != ChangeMyAddress || data != null) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			} else {
				// This local string shadows the field and is the account ID used for the head-file
				// lookups.
				String local_sn = accountEntity.getEltelixId()+"";
				String imageName = Long.toString(System.currentTimeMillis());
				switch (requestCode) {
				case PHOTOZOOM: // 从相册中取图片

					if (data == null) {
						return;
					}
					Uri uri = data.getData();

					String[] proj = { MediaStore.Images.Media.DATA };
					// Turns the picked URI into a file path using the DATA column of the first
					// row. A null cursor shows a failure toast instead.
					Cursor cursor = managedQuery(uri, proj, null, null, null);

					if (cursor != null) {

						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();

						String path = cursor.getString(column_index);

						// Records the current head files so they can be deleted once the new
						// portrait is stored.
						old_data_files = FilePathConstant
								.GetDataLocalHeadFilenamePathEltelixId(local_sn);
						old_sd_files = FilePathConstant
								.GetSDLocalHeadFilenamePathEltelixId(local_sn);
						ClipSet.setmForType(2);
						photoSavePath = FilePathConstant.local_path
								+ CurrentAccountInfoSharePreferce
										.getCurrentEltelixId() + "/pic/"
								+ CurrentAccountInfoSharePreferce
										.getCurrentEltelixId() + "_head_"
								+ System.currentTimeMillis() + ".png"; // 保存路径
						ClipSet.setSavePath(photoSavePath);
						ClipImageLayout.setHorizontalPadding(10);
						Intent i = new Intent(this, ClipActivity.class);
						i.putExtra("path", path);
						// Both paths set NoClip. ClipActivity saves to the path given through
						// ClipSet and returns it under "path".
						i.putExtra("NoClip", true);
						startActivityForResult(i, IMAGE_COMPLETE);

					} else {
						ToastUtil.showMessage("照片选择失败,请重新选择");
					}

					break;
				case PHOTOTAKE:

					old_data_files = FilePathConstant
							.GetDataLocalHeadFilenamePathEltelixId(local_sn);
					old_sd_files = FilePathConstant
							.GetSDLocalHeadFilenamePathEltelixId(local_sn);

					ClipSet.setmForType(2);
					ClipSet.setSavePath(photoSavePath);
					ClipImageLayout.setHorizontalPadding(10);
					Intent intentcamera = new Intent(this, ClipActivity.class);
					intentcamera.putExtra("NoClip", true);
					intentcamera.putExtra("path", photoSavePath);
					startActivityForResult(intentcamera, IMAGE_COMPLETE);

					break;

				// Registers "UploadHeadId" in RequestQueue and shows the loading dialog. The
				// listener removes the entry and closes the dialog.
				case IMAGE_COMPLETE:
					RequestQueue.getInstance().putTargetMsgMap("UploadHeadId",
							this, false, null, null);
					DialogUtils.showLoadingDialog("上传头像", PersonalActivity.this,PersonalActivity.class.getSimpleName());

					final String temppath = data.getStringExtra("path");
					final AppAccountDBManager accountDBManager = new AppAccountDBManager();
					final long eltelixId = this.local_sn;

				
					// The remote folder is created first, and doUploadFile then sends the clipped
					// file to the same folder.
					final FileUploadApi up = new FileUploadApi(
							PersonalActivity.this);
					String accountId =accountEntity.getEltelixId()+"";
					String myFolder = accountId + "/" + "pic";
					if(myFolder!=null){
						// The remote folder is created before doUploadFile targets the same
						// "/eltelix/mobileapp/<id>/pic" path.
						up.doCreateDir("/eltelix/mobileapp/" + myFolder, null);
					}else{
						Log.e("","local sn is null");
					}
					up.setOnFileUploadListener(new FileUploadApi.OnFileUploadListener() {

						@Override
						public void onResult(int errorType, String errorMsg) {

							// On success, copies the clipped file into
							// APP_FILE_ROOT/<currentId>/pic under the same name. For example,
							// ".../pic/123_head_42.png" keeps the name "123_head_42.png".
							if (errorType == FileTransConstant.UPLOAD_OK) {
								final String picName = temppath.substring(temppath.lastIndexOf("/") + 1, temppath.length());
								String  path=FilePathConstant.APP_FILE_ROOT+ "/"+CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic";
								final File newFile = new File(path+"/"+picName);
								boolean copied = false;
								try {
									try (FileOutputStream out = new FileOutputStream(newFile)) {
										byte[] File = FileUtils.File2Bytes(temppath);
										out.write(File);
									}
									copied = true;
								} catch (Exception e) {
									e.printStackTrace();
								}
						
								// The database is updated only when the copy succeeded. Only then
								// are old files deleted, the view updated through ChangeHead, and
								// the "update_recordwordlist" broadcast sent.
								boolean updateHeadPic = copied && accountDBManager.updateHeadPic(accountEntity, true, newFile.getAbsolutePath(),accountEntity.getEltelixId());
								if(updateHeadPic){
									deletOldHeadPic(old_data_files, picName);
									deletOldHeadPic(old_sd_files, picName);
									Message message = mHandler.obtainMessage();
									message.what = ChangeHead;
									message.obj = newFile.getAbsolutePath();
									mHandler.sendMessage(message);

								
									ECApplication.app_context
											.sendBroadcast(new Intent(
													"update_recordwordlist"));
								}

								// The account info upload with the picture name runs whether or
								// not the database update succeeded.
								UploadAppAcountInfoUtils uploadUtils = new UploadAppAcountInfoUtils(PersonalActivity.this);
								List<AppAccountEntity>data = AppAccountDBManager.getAlldata();
								uploadUtils.uploadAppAccountInfo(data, eltelixId, "AppAccount013", picName);
								DialogUtils.closeLoadingDialog(PersonalActivity.class.getSimpleName());
								
							} else if (FileTransConstant.UPLOAD_FAIL == errorType) {
								DialogUtils.closeLoadingDialog(PersonalActivity.class.getSimpleName());
								ToastUtil.showMessage("头像上传失败");
								File file = new File(temppath);
								if (file.exists()) {
									file.delete();
								}
								
							}
							// Runs for every result type and removes the entry registered before
							// the upload.
							RequestQueue.getInstance().deleteTargetMsgMap(
									"UploadHeadId", null);

						}

					});
					up.doUploadFile(temppath, "/eltelix/mobileapp/" + myFolder);

					break;

				// The scanner returns JSON under "result". Only id 2 is Wi-Fi data. A parse
				// failure leaves id at 0, which shows the mismatch toast.
				case WIFI_SACN:

					Bundle bundle = data.getExtras();
					String scanResult = bundle.getString("result");
					JSONObject jo = null;
					int id = 0;
					try {
						jo = new JSONObject(scanResult);
						id = jo.getInt("id");// 功能ID
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (id == 2) {// 2为wifi扫描返回的json数据
						String apInfo = null;
						try {
							apInfo = jo.getString("apInfo");// wifi的密码，ssid
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (apInfo != null) {
							// "Home@pw" gives ssid "Home" and pwd "pw". Any other part count, e.g.
							// "a@b@c", passes the whole string as the second argument with null as
							// the first.
							String[] spStr = apInfo.split("@");
							boolean result = false;
							if (spStr.length == 2) {
								String ssid = spStr[0];
								String pwd = spStr[1];
								result = WifiAdmin.getInstance().apConnect(ssid,
										pwd);
							} else {
								result = WifiAdmin.getInstance().apConnect(null,
										apInfo);
							}

							// Opens the Wi-Fi list in a new task whatever the connect result, then
							// reports success or failure in a toast.
							Intent intentNew = new Intent(PersonalActivity.this,
									ChooseWifiListActivity.class);
							intentNew
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentNew);
							if (result) {
								Toast.makeText(PersonalActivity.this,
										"connected success!",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(PersonalActivity.this,
										"connected failed! please scan agin!",
										Toast.LENGTH_LONG).show();
								;
							}

						} else {
							Toast.makeText(PersonalActivity.this, "扫描数据不匹配",
									Toast.LENGTH_LONG).show();
							;
						}

					} else {
						Toast.makeText(PersonalActivity.this, "扫描数据不匹配",
								Toast.LENGTH_LONG).show();
					}
					break;
				// The edited nickname comes back under "NewName" and is passed to mHandler.
				case NICKNAME_REQUEST_CODE:  
					
					//获取返回的改变之后的昵称
					Message message = mHandler.obtainMessage();
					message.what = NICKNAME_REQUEST_CODE;
					String NewName = data.getStringExtra("NewName");
					message.obj = NewName;
					mHandler.sendMessage(message);
					break;
					
					
				// The signature also comes back under "NewName".
				case SIGNATURE_REQUEST_CODE:
					
					Message msg = mHandler.obtainMessage();
					msg.what = SIGNATURE_REQUEST_CODE;
					String NewName1 = data.getStringExtra("NewName");
					msg.obj = NewName1;
					mHandler.sendMessage(msg);
					break;

				// This local Street shadows the field. The province and district IDs default to 0
				// when absent, and all three values go to mHandler in a bundle.
				case ChangeMyAddress:
					String Street=data.getStringExtra("addInfo");
					int ProvcnId=data.getIntExtra("ProvcnId",0);
					int DistrictId=data.getIntExtra("DistrictId",0);
					Message msg2 = mHandler.obtainMessage();
					msg2.what = ChangeMyAddressOk;
					Bundle bundle2=new Bundle();
					bundle2.putString("addInfo", Street);
					bundle2.putInt("ProvcnId", ProvcnId);
					bundle2.putInt("DistrictId", DistrictId);
					msg2.setData(bundle2);
					mHandler.sendMessage(msg2);
					break;

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}



	/**
	 * For each friend in the local list, overwrites the loaded entity's eltelix ID, picture name
	 * and JID with this account's values. It then sends that one entity to the friend's original
	 * JID, one message per friend.
	 */
	public void sendChangeHeadToAllMentong(String friendPicName) {
		FriendListDBManager dbManager = new FriendListDBManager();
		List<FriendEntity> allFriend = dbManager.getAllFriend();
		XmppAddFriend friend = new XmppAddFriend();
		for (FriendEntity friendEntity : allFriend) {
			String friendJID = friendEntity.getFriendJid();
			List<FriendEntity> friendEntityList = new ArrayList<FriendEntity>();
			friendEntity.setFriendEltelixId(Long
					.parseLong(CurrentAccountInfoSharePreferce
							.getCurrentEltelixId()));
			friendEntity.setFriendPicName(friendPicName);
			friendEntity
					.setFriendJid(CurrentAccountInfoSharePreferce
							.getCurrentEltelixId() + ApplicationContacts.XMPP_DOMAIN_USER);
			friendEntityList.add(friendEntity);
			friend.sendJson_addFriend3(friendJID, friendEntityList,
					PersonalActivity.this, false);
		}

	}

	/**
	 * 删除旧的头像文件，保留最新保存的头像文件
	 * 
	 * @param files
	 *            头像文件路径集合
	 * @param fileName
	 *            最新保存的头像文件名
	 */
	@SuppressWarnings("null")
	public void deletOldHeadPic(List<String> files, String fileName) {
		// Removes from the list the last path that contains fileName, then deletes the rest; the
		// list passed in is changed. For example, ["p/1_head_5.png", "p/1_head_9.png"] with
		// "1_head_9.png" deletes only the first file. A null or empty list does nothing.
		if (files != null && files.size() > 0) {
			String temPath = null;
			for (String string : files) {
				if (string.contains(fileName)) {
					temPath = string;
				}
			}
			if (temPath != null) {
				files.remove(temPath);
			}
			FilePathConstant.delete_local_head_files(files);
		}
	}

}
