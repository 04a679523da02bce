/*
 * Settings screen for one device friend whose id arrives in the "friendhoocaid" extra, read before
 * initData loads its FriendEntity from the friend table. Row clicks either open other settings
 * activities, passing that id along, or show dialogs built on the shared define_dialog layout.
 * Dialog buttons and the rename result post message codes to mHandler, which updates the name,
 * re-enables the invite-code row or sends the unbind request over XMPP. UnbindMentong clears the
 * local rows and files for a device, then posts UNBIND_MENTONG_OK, which finishes the screen
 * tracked in the static instance field.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.dbManager.MtSwitchViewDBManager;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.module.menLightingSet.data.ViewParse;
import com.eltelix.user.module.record.Fragment2;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.xmpp.XmppAddFriend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门铜设置界面
 */
public class MengtongSetup extends Activity implements View.OnClickListener {
	private ImageView iv_mentong_title; // 标题
	private RelativeLayout rl_page_set_up;
	private RelativeLayout rl_mentong_not_disturb;
	private RelativeLayout rl_mentong_edit;
	private RelativeLayout rl_mentong_voice;
	private RelativeLayout rl_mentong_delete;
	private RelativeLayout rl_mentong_setting;
	private FriendEntity friendEntity; // 查询到的门铜对象
	private long recived_hoocaid;

	/**
	 * Set in onCreate and cleared in onDestroy, so it points at the visible screen only while it
	 * exists.
	 */
	private static MengtongSetup instance = null;

	/**
	 * getInstance returns this object built by the static initializer, not the screen shown to the
	 * user; that one is tracked by instance.
	 */
	private static MengtongSetup activity = new MengtongSetup();

	public static MengtongSetup getInstance() {
		return activity;
	}

	/**
	 * Message codes handled in mHandler's switch.
	 */
	private final int FRIEND_RENAME_OK = 1;
	private final int SEND_UNBINDJSON = 2;
	private final int UNBIND_MENTONG_OK = 3;
	private final int RL_INVITEDCODE_LOOK_CLICKABLE = 4;

	// 用于显示邀请码
	private RelativeLayout rl_invitedcode_look;
	TextView tv_invited_code;
	TextView mtsetup_mtname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mengtongsetup);
		instance = this;

		// Defaults to 0 when the extra is missing; initData must run after this line because it
		// queries by this id.
		recived_hoocaid = getIntent().getLongExtra("friendhoocaid", 0);

		initData();
		iv_mentong_title = (ImageView) findViewById(R.id.iv_mentong_title);
		iv_mentong_title.setOnClickListener(this);
		rl_page_set_up = (RelativeLayout) findViewById(R.id.rl_page_set_up);
		rl_page_set_up.setOnClickListener(this);

		rl_mentong_not_disturb = (RelativeLayout) findViewById(R.id.rl_mentong_not_disturb);
		rl_mentong_not_disturb.setOnClickListener(this);
		rl_mentong_edit = (RelativeLayout) findViewById(R.id.rl_mentong_edit);
		rl_mentong_edit.setOnClickListener(this);

		rl_mentong_voice = (RelativeLayout) findViewById(R.id.rl_mentong_voice);
		rl_mentong_voice.setOnClickListener(this);

		rl_mentong_delete = (RelativeLayout) findViewById(R.id.rl_mentong_delete);
		rl_mentong_delete.setOnClickListener(this);

		rl_mentong_setting = (RelativeLayout) findViewById(R.id.rl_mentong_setting);
		rl_mentong_setting.setOnClickListener(this);

		mtsetup_mtname = (TextView) findViewById(R.id.mtsetup_mtname);
		// friendEntity is null when no row matches the id. When no local note is set, the friend
		// name is copied into the in-memory entity only, so the rename dialog later receives it as
		// the old name.
		if (friendEntity != null) {
			if (friendEntity.getLocalNotes() != null) {
				mtsetup_mtname.setText(friendEntity.getLocalNotes());
			} else {
				friendEntity.setLocalNotes(friendEntity.getFriendName());
				mtsetup_mtname.setText(friendEntity.getLocalNotes());
			}
		}
		rl_mentong_friend_manager = (RelativeLayout) findViewById(R.id.rl_mentong_friend_manager);
		rl_mentong_friend_manager.setOnClickListener(this);

		rl_invitedcode_look = (RelativeLayout) findViewById(R.id.rl_invitedcode_look);
		rl_invitedcode_look.setOnClickListener(this);
		tv_invited_code = (TextView) findViewById(R.id.tv_invited_code);

		// Only role id 3 shows the friend-manager and invite-code rows; a missing entity hides
		// both.
		if (friendEntity != null && friendEntity.getRoleInId() == 3) {
			rl_mentong_friend_manager.setVisibility(View.VISIBLE);
			rl_invitedcode_look.setVisibility(View.VISIBLE);
			tv_invited_code.setText(friendEntity.getInviteCode());
		} else {
			rl_mentong_friend_manager.setVisibility(View.GONE);
			rl_invitedcode_look.setVisibility(View.GONE);
		}

	}

	/**
	 * Declared here but assigned in onCreate, before any click can reach it.
	 */
	private RelativeLayout rl_mentong_friend_manager;

	/**
	 * 初始化门铜对象
	 */
	public void initData() {
		FriendListDBManager dbManager = new FriendListDBManager();
		friendEntity = dbManager.getFriendEntity(recived_hoocaid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mentong_title:
			finish();
			break;
		case R.id.rl_mentong_edit:
			// 跳转到重命名的页面
			Intent editIntent = new Intent(MengtongSetup.this,
					RenameActivity.class);
			editIntent.putExtra("friendhoocaid", recived_hoocaid);
			// Passes no old name when the friend row was not found in onCreate.
			editIntent.putExtra("oldName", friendEntity != null ? friendEntity.getLocalNotes() : null);
			editIntent.putExtra("operation", RenameActivity.MentongName);
			// Request code 1 is the one onActivityResult checks for a rename result.
			startActivityForResult(editIntent, 1);
			break;
		case R.id.rl_mentong_voice:
			// 跳转到声音设置的页面
			Intent voiceIntent = new Intent(MengtongSetup.this,
					VoiceSettingActivity.class);
			voiceIntent.putExtra("friendhoocaid", recived_hoocaid);
			startActivity(voiceIntent);
			break;
		case R.id.rl_mentong_setting:
			// 跳转到门铜设置的页面
			Intent settingIntent = new Intent(MengtongSetup.this,
					QueryMtTemplateActivity.class);
			settingIntent.putExtra("mtseting", true);
			settingIntent.putExtra("friendhoocaid", recived_hoocaid);
			startActivity(settingIntent);
			break;
		case R.id.rl_mentong_friend_manager:
			// 查询好友列表
			sendJsontoMentongQueryFriend();
			break;
		case R.id.rl_invitedcode_look:
			// Stays disabled until the dialog's OK button posts RL_INVITEDCODE_LOOK_CLICKABLE, so
			// repeated taps cannot stack several dialogs.
			rl_invitedcode_look.setClickable(false);
			showInvitedCodeDialog();
			break;
		case R.id.rl_mentong_delete:
			showDeleteDialog();
			break;
		case R.id.rl_mentong_not_disturb:
			Intent notDisturbIntent = new Intent();
			notDisturbIntent.setClass(MengtongSetup.this,
					SetPattemActivity.class);
			startActivity(notDisturbIntent);
			break;
		case R.id.rl_page_set_up:
			Intent setupIntent = new Intent();
			setupIntent.putExtra("friendhoocaid", recived_hoocaid);
			setupIntent.setClass(MengtongSetup.this,
					SetupIconActivity.class);
			startActivity(setupIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is shown before its window is sized and given content; the title and the
	 * invite-code section are switched on here, and only the single OK button is left visible.
	 */
	public void showInvitedCodeDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(
				R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(
				R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		// 设置窗口的内容页面
		window.setContentView(R.layout.define_dialog);
		TextView title = (TextView) window
				.findViewById(R.id.input_dialog_title);
		title.setText("查看邀请码");
		LinearLayout see_invited_code_dialog = (LinearLayout) window
				.findViewById(R.id.see_invited_code_dialog);
		see_invited_code_dialog.setVisibility(View.VISIBLE);
		Button ok_button = (Button) window.findViewById(R.id.ok_button);
		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonleft.setVisibility(View.GONE);
		buttonright.setVisibility(View.GONE);
		ok_button.setVisibility(View.VISIBLE);
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				mHandler.sendEmptyMessage(RL_INVITEDCODE_LOOK_CLICKABLE);
			}
		});

	}

	/**
	 * Reads the JID from friendEntity, so it needs the entity loaded by initData to be non-null.
	 */
	public void queryDataFromMentong() {
		SendDataInfoManage manage = new SendDataInfoManage();
		String friendJID = friendEntity.getFriendJid();
		manage.sendJson_MtSettingSwitchsTemplate(friendJID, null, null, null,
				0, null, this, null);
	}

	// 发送json到门铜查询好友接口
	private void sendJsontoMentongQueryFriend() {
		XmppAddFriend friend = new XmppAddFriend();
		// Passes this activity along with the device JID to the XMPP query helper.
		friend.sendJson_QueryFriend(friendEntity.getFriendJid(), null, this);
	}

	/**
	 * Copies accountName, friendJid, friendPicName and friendEltelixId of each entity into one
	 * JSON object per entry; an empty list builds nothing, and a JSONException is only printed.
	 */
	public void queryFriendOK(List<FriendEntity> list) {
		int size = list.size();
		try {
			if (size > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					JSONObject friendJs = new JSONObject();
					FriendEntity fEntity = list.get(i);
					friendJs.put("accountName", fEntity.getAccountName());
					friendJs.put("friendJid", fEntity.getFriendJid());
					friendJs.put("friendPicName", fEntity.getFriendPicName());
					friendJs.put("friendEltelixId", fEntity.getFriendEltelixId());
					array.put(friendJs);
				}
				array.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The left button confirms the deletion by posting SEND_UNBINDJSON; the right button only
	 * closes the dialog.
	 */
	public void showDeleteDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(
				R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(
				R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		// 设置窗口的内容页面
		window.setContentView(R.layout.define_dialog);
		TextView title = (TextView) window
				.findViewById(R.id.input_dialog_title);
		title.setText("删除门童");
		TextView nickname_dialog = (TextView) window
				.findViewById(R.id.delete_mentong_message);
		nickname_dialog.setVisibility(View.VISIBLE);
		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				mHandler.sendEmptyMessage(SEND_UNBINDJSON);
			}
		});
		buttonright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request code 1 is handled; the new name is read from the
		// "NewName" extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Message message = mHandler.obtainMessage();
			message.what = FRIEND_RENAME_OK;
			message.obj = data.getStringExtra("NewName");
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Created in a field initializer, so messages run on the thread that constructed the activity,
	 * where touching views is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRIEND_RENAME_OK:
				String name = (String) msg.obj;
				mtsetup_mtname.setText(name);
				if (friendEntity != null) {
					friendEntity.setLocalNotes(name);
				}
				break;
			case SEND_UNBINDJSON:
				XmppAddFriend addFriend = new XmppAddFriend();
				List<FriendEntity> friendEntityList = new ArrayList<FriendEntity>();
				// The entity's JID and id are set to the current account before sending, then
				// restored afterwards. For example, account id "123" gives JID "123" plus
				// XMPP_DOMAIN_USER and id 123. parseLong throws if the stored account id is not
				// numeric.
				String FriendJid = friendEntity.getFriendJid();
				long friendEltelixId = friendEntity.getFriendEltelixId();
				friendEntity.setFriendJid(CurrentAccountInfoSharePreferce
						.getCurrentEltelixId() + ApplicationContacts.XMPP_DOMAIN_USER);
				friendEntity.setFriendEltelixId(Long
						.parseLong(CurrentAccountInfoSharePreferce
								.getCurrentEltelixId()));

				friendEntityList.add(friendEntity);
				addFriend.sendJson_UnbindFriend(FriendJid, friendEntityList,
						MengtongSetup.this);
				friendEntity.setFriendJid(FriendJid);
				friendEntity.setFriendEltelixId(friendEltelixId);
				break;
			case UNBIND_MENTONG_OK:
				// Closes the loading dialog registered under this class's simple name.
				DialogUtils.closeLoadingDialog(MengtongSetup.class.getSimpleName());
				ToastUtil.showMessage("删除成功");
				if (instance != null) {
					instance.finish();
				}
				break;
			case RL_INVITEDCODE_LOOK_CLICKABLE:
				rl_invitedcode_look.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the number of friend rows deleted for the id. When rows were removed and no main
	 * device remains, MainMentong is reset to 0. The first remaining friend then gets group id 7,
	 * and MainMentong takes its id only if that save succeeds. Removing any device rows also
	 * resets Fragment2.mtsn and sends two more broadcasts. Zero rows only shows the failure toast.
	 */
	private int deleteMtByFriendEltelixId(long hoocaid) {

		FriendListDBManager fdb = new FriendListDBManager();

		int result = fdb.deleteMtByFriendEltelixId(hoocaid);
		/**
		 * 删除后如果已经没有主门铜，就将门铜表中的第一个好友门铜设置为主门铜。
		 */
		if (result != 0) {
			if (fdb.getMainFriend() == null) {
				ECApplication.MainMentong = 0;
				List<FriendEntity> friendlist = fdb.getAllFriend(); // 查找门铜好友表中的所有门铜好友
				// An empty or null friend list leaves MainMentong at 0.
				if (friendlist != null && friendlist.size() > 0) {
					friendlist.get(0).setGroupId(7);
					boolean insertOrUpdate_FriendList = fdb
							.insertOrUpdate_FriendList(friendlist.get(0)); // 将查找到的第一个好友设置为主门铜
					if (insertOrUpdate_FriendList) {
						ECApplication.MainMentong = friendlist.get(0)
								.getFriendEltelixId();
					}
				}

			}

			// 发送广播 通知主界面更新好友显示
			ECApplication.app_context.sendBroadcast(new Intent(
					"update_friendlist"));
			ECApplication.app_context.sendBroadcast(new Intent(
					"com.update.ui.action"));

			DevicesDBManager ddb = new DevicesDBManager();
			if (ddb.deleteDeviceByFriendEltelixId(hoocaid) != 0) {
				Fragment2.mtsn = 0;
				ECApplication.app_context.sendBroadcast(new Intent(
						"update_recordwordlist"));
				ECApplication.app_context.sendBroadcast(new Intent(
						"update_list"));
			}

		} else {
			ToastUtil.showMessage(R.string.delete_fail);
		}
		return result;
	}

	/**
	 * 门铜解绑，清空跟门铜相关的数据
	 */
	public void UnbindMentong(long hoocaid) {

		// 删除本地数据库中跟门童相关的记录
		deleteMtByFriendEltelixId(hoocaid);
		// 清空所有该门童相关的录音的记录
		RecordWordsDBManager dbManager = new RecordWordsDBManager();
		List<RecordWordsDbEntity> queryByMengtong = dbManager.queryByMengtong(
				hoocaid, Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId()));
		if (queryByMengtong != null && queryByMengtong.size() > 0) {
			for (RecordWordsDbEntity recordEntity : queryByMengtong) {
				// Each recording row is deleted through its mp3 name.
				dbManager.DeleteRecordWordBymp3Name(recordEntity.getMp3Name());
			}
		}
		MtSwitchViewDBManager switchViewManager = new MtSwitchViewDBManager();
		switchViewManager.deleteTemplateByMentongSn(hoocaid);
		// 清空跟该门童相关的文件
		String mentongFolderPath = ViewParse.path_save + "/"
				+ CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/"
				+ hoocaid;
		File fileSave = new File(mentongFolderPath);

		// For a directory, each child is deleted first and then the folder itself on the next
		// delete call; a plain file at that path is deleted directly.
		if (fileSave.isDirectory()) {
			File[] files = fileSave.listFiles();

			for (File file1 : files) {
				FileUtils.delFileOrDerectory(file1.getAbsolutePath());
			}

		} else {
			fileSave.delete();
		}
		FileUtils.delFileOrDerectory(mentongFolderPath);
		EltelixAsmack.getInstance().subscribeMenTongNotify(hoocaid);
		// Posted through mHandler so the toast and finish run on the handler's thread.
		mHandler.sendEmptyMessage(UNBIND_MENTONG_OK);
	}

	@Override
	protected void onDestroy() {
		// Clearing instance stops a late UNBIND_MENTONG_OK from calling finish on a destroyed
		// screen.
		instance = null;
		DialogUtils.closeLoadingDialog();
		super.onDestroy();
	}

}
