/*
 * Edits one text value and then saves it or returns it, depending on the "operation" extra: a
 * device name, a friend's local note, a nickname or a signature. onCreate reads all extras before
 * initview, because initview picks the title, the length limit and the prefilled text from them.
 * On the rename button, a device name is written to the device database, broadcast and sent to the
 * friend device. A friend note goes to the friend database. Nicknames and signatures are only
 * passed back as the "NewName" result. An empty field always finishes with an empty "NewName".
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Description 更改名字
 *
 */
public class RenameActivity extends Activity implements View.OnClickListener{

	/**
	 * Values of the "operation" extra; any other value leaves the title unset, and the button then
	 * does nothing for non-empty input.
	 */
	public static  final int DeviceName=1;
	public static  final int MentongName=2;    //设置门童备注
	public static final int PersonalNickName = 5;
	public static final int PersonalSignature = 6;
	private static final String TAG = RenameActivity.class.getName();

	private List<FriendEntity> friendlist=new ArrayList<FriendEntity>();
	private ImageView im_rename;
	private TextView tv_rename_title,tv_notice;
	private EditText et_rename;
	private Button btn_rename;
	
	/**
	 * From the "oldName" extra: prefilled into the field, or a hint is shown instead when null or
	 * empty.
	 */
	private String OldName = null;
	/**
	 * From the "friendhoocaid" and "sn" extras, 0 if absent; a device ID of 0 skips sending the
	 * rename to the friend device.
	 */
	private long friend_hoocaid,deviceEltelixId;
	private String deviceItem;

	private int operation=-1;
	private int mReNameDeviceType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename);

        instance=this;

		friend_hoocaid=getIntent().getLongExtra("friendhoocaid", 0);
		deviceEltelixId=getIntent().getLongExtra("sn", 0);
		deviceItem = getIntent().getStringExtra("item");
		operation =getIntent().getIntExtra("operation", -1);
		OldName = getIntent().getStringExtra("oldName");
		mReNameDeviceType = getIntent().getIntExtra("mReNameDeviceType", -1);
		initview();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every ACTION_DOWN, hands the event, the focused view and the rename field to
		// HideInputUtil, then dispatches normally so the touch still reaches its target.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			List<EditText> et = new ArrayList<>();
			et.add(et_rename);
			HideInputUtil inputUtil = new HideInputUtil(this);
			inputUtil.dispatchTouchEvent(ev,getCurrentFocus(),et);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_rename_title://返回按钮
			finish();
			break;

		case R.id.btn_rename_rename:

			if(!TextUtils.isEmpty(et_rename.getText().toString())) {
				switch(operation){
					case DeviceName:
                        String name = et_rename.getText().toString();
                        // Commas are stripped because the names are sent below joined by commas;
                        // "Lamp,1" becomes "Lamp1".
                        String replaceAll = name.replaceAll(",","");
						DevicesDBManager devicesDBManager = new DevicesDBManager();
						// Returns the affected device entries with their new names; a null result
						// skips both the broadcast and the send.
						List<DeviceListEntity> list = devicesDBManager.updateDeviceName(deviceEltelixId,deviceItem, replaceAll,mReNameDeviceType);
						if (list != null && list.size() >= 0) {
							ECApplication.app_context.sendBroadcast(new Intent(
									"update_list"));//发送广播
							if(deviceEltelixId > 0) {//发xmpp给门童
								SendDataInfoManage manage = new SendDataInfoManage();
								String friendJID = friend_hoocaid + ApplicationContacts.XMPP_DOMAIN_AUTO;
								StringBuffer item = new StringBuffer();
								StringBuffer deviceName = new StringBuffer();
								// Items are concatenated with no separator and names are joined by
								// commas: entries with items "1", "2" and names "A", "B" give item
								// "12" and name "A,B".
								for (int i = 0;i < list.size();i++){
									item.append(list.get(i).getItem());
									deviceName.append(list.get(i).getDeviceName());
									if (i != (list.size() - 1)){
										deviceName.append(",");
									}
								}
								// The first entry is overwritten with the joined values and sent
								// alone as a "modify" update; the activity stays open on this
								// path.
								DeviceListEntity deviceListEntity = list.get(0);
								deviceListEntity.setItem(item.toString());
								deviceListEntity.setDeviceName(deviceName.toString());
								List<DeviceListEntity> newList = new ArrayList<>();
								newList.add(deviceListEntity);
								manage.sendJson_mtUpdatePointInfo(friendJID,"modify",null,null,newList, true,this,"正在修改，请稍候");
							}
						}
						break;
				case MentongName:     //把门童备注保存在本地
					FriendListDBManager dbManager = new FriendListDBManager();
					// Scans all friends for the matching ID; a match gets the new local note
					// saved, a toast for success or failure, a broadcast and an OK result carrying
					// the name.
					friendlist = dbManager.getAllFriend();
					for(FriendEntity fe :friendlist)
					{

						if(friend_hoocaid==fe.getFriendEltelixId())
						{

							fe.setLocalNotes(et_rename.getText().toString());

							FriendListDBManager	dbmanager = new FriendListDBManager();
							if(dbmanager.UpdateFriendListFromEltelixId(fe))
							{

								ToastUtil.showMessage(getResources().getString(R.string.rename_mentong_succeed));

							}else
							{

								ToastUtil.showMessage(getResources().getString(R.string.rename_mentong_fail));

							}
							ECApplication.app_context.sendBroadcast(new Intent(
									"update_friendlist"));

							Intent data = new Intent();

							data
									.putExtra("NewName", et_rename.getText()
											.toString());
							this.setResult(RESULT_OK, data);
						}

					}
					// Finishes even when no friend matched; no result was set then, so the caller
					// receives the default canceled result.
					finish();

					break;
                // Nickname and signature are not stored here; the caller receives them in
                // "NewName".
                case PersonalNickName:
                    Intent mintent = new Intent();
                    Log.i(TAG,et_rename.getText().toString());
                    mintent
                            .putExtra("NewName", et_rename.getText().toString());
                    this.setResult(RESULT_OK, mintent);

                    finish();
                    break;
                case PersonalSignature:
                    Intent siintent = new Intent();
                    Log.i(TAG,et_rename.getText().toString());
                    siintent
                            .putExtra("NewName", et_rename.getText().toString());
                    this.setResult(RESULT_OK, siintent);

                    finish();
                    break;
			}
			}else
			{
				// Empty input skips every operation-specific step and returns OK with an empty
				// name.
				Intent mIntent = new Intent();
                Log.i(TAG,et_rename.getText().toString());
				mIntent
						.putExtra("NewName","");
				this.setResult(RESULT_OK, mIntent);

				finish();
			}
			
			
			break;
		default:
			break;
		
		}
		
	}

	
	
	/**
	 * @Descrption:初始化
	 */
	private void initview()
	{
		tv_rename_title = (TextView) findViewById(R.id.tv_rename_title);
		im_rename = (ImageView) findViewById(R.id.iv_rename_title);
		et_rename = (EditText) findViewById(R.id.et_rename_rename);
		btn_rename = (Button) findViewById(R.id.btn_rename_rename);
		tv_notice = (TextView) findViewById(R.id.tv_notice);

		et_rename.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions may arrive without a key event
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
					return true;
				}
				return false;
			}
		});
		// Device names, friend notes and nicknames allow 8 characters; signatures allow 32.
		switch(operation){
			case DeviceName:
				tv_rename_title.setText("修改名称");
				et_rename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
				break;
			case MentongName:
				tv_rename_title.setText("修改名称");
				et_rename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
				break;
			case PersonalNickName:
				tv_rename_title.setText("修改昵称");
				et_rename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
				break;
			case PersonalSignature:
				tv_rename_title.setText("修改个性签名");
				et_rename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
				break;
		}
		if(TextUtils.isEmpty(OldName)) {
			et_rename.setHint("未编辑");
		} else {
			et_rename.setText(OldName);
		}
		im_rename.setOnClickListener(this);
		btn_rename.setOnClickListener(this);
		et_rename.setFocusable(true);
		et_rename.requestFocus();
		// Shows the keyboard for the field 500 ms after setup, with the request made from the
		// Timer's background thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) et_rename
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_rename, 0);
			}
		}, 500);
	}

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    public static RenameActivity instance=null;

	@Override
	protected void onDestroy() {
        instance=null;
		DialogUtils.closeLoadingDialog();
		super.onDestroy();
	}
}
