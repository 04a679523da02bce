/*
 * Lets the user pick one role from a list passed in the launching intent, then sends an add-friend
 * request to the intent's "friendJID" that describes the locally stored account under the chosen
 * role. initData must run before initView: it fills the parallel list and groupIds arrays, and
 * initView builds one radio button per list entry. onClick maps the checked button back to an
 * index. For group id 3 it first asks for an invite code in a dialog; for any other id it calls
 * AddMentong directly. AddMentong shows a loading dialog keyed by this class's simple name, and
 * onDestroy closes it with the same key.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.xmpp.XmppAddFriend;

import java.util.ArrayList;
import java.util.List;

public class ChooseRolesActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the generated buttons; a checked button's id minus one is the index into both list and
	 * groupIds.
	 */
	public RadioGroup radiogroup_all_mentong;
	public FriendListDBManager dbManager;
    private ImageView friend_finish;
    private Button mAddDevice;
    /**
     * Role labels shown to the user, kept parallel by index with groupIds.
     */
    ArrayList<String> list;
    int[] groupIds;
    /**
     * Static reference assigned in onCreate to the most recently created instance.
     */
    public static ChooseRolesActivity instance = null;
    /**
     * Target of the add-friend request, read from the intent extra of the same name.
     */
    String friendJID;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_setting);
        instance = this;
        initData();
        initView();
        
    }
    /**
     * Kept as a field so both dialog button listeners read the text the user typed.
     */
    EditText et_number;
    private void initData(){
    	Intent intent=getIntent();
    	// The intent must carry "rolesBundle"; otherwise getBundleExtra returns null and the next
    	// line throws a NullPointerException.
    	Bundle groupNameBundle=intent.getBundleExtra("rolesBundle");
    	list= (ArrayList<String>) groupNameBundle.get("groupName");
    	groupIds=groupNameBundle.getIntArray("groupId");
    	// With no names supplied, two default labels are used and groupIds is left as read from
    	// the bundle.
    	if(list==null){
    		list=new ArrayList<String>();
    		list.add("家人");
    		list.add("朋友");
    	}else{
	    	// The list must have at least groupIds.length entries, or list.set throws. For
	    	// example, ids {3, 7} replace entries 0 and 1 with the fixed labels for 3 and 7.
	    	for (int i = 0; i < groupIds.length; i++) {
	    		switch (groupIds[i]) {
				case 1:
					list.set(i, "临时好友");
					break;

				case 2:
					list.set(i, "物业主管");
					break;

				case 3:
					list.set(i, "业主");
					break;

				case 4:
					list.set(i, "商家");
					break;

				case 5:
					list.set(i, "亲情好友");
					break;

				case 6:
					list.set(i, "门栋");
					break;

				case 7:
					list.set(i, "门童");
					break;

				case 8:
					list.set(i, "电子子设备");
					break;

				case 9:
					list.set(i, "亲情家人");
					break;

				case 10:
					list.set(i, "物业员工");
					break;

				case 11:
					list.set(i, "商家员工");
					break;

				// Ids outside 1 to 11 keep the name that came in the bundle.
				default:
					break;
				}
			}
    	}
    	title=intent.getStringExtra("title");
    	friendJID=intent.getStringExtra("friendJID");
    }
    private void initView() {
    	radiogroup_all_mentong=(RadioGroup) findViewById(R.id.radiogroup_all_mentong);
        mAddDevice = (Button) findViewById(R.id.bt_add_device);
        mAddDevice.setOnClickListener(this);
        
		friend_finish = (ImageView) findViewById(R.id.friend_finish);
		friend_finish.setOnClickListener(this);

		float density = getResources().getDisplayMetrics().density;
		RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		// A 4dp top and bottom margin is converted to pixels; at density 2.0 this gives 8px each.
		params_rb.setMargins(0, (int) (4 * density), 0, (int) (4 * density));
		int location=0;
		for (String string : list) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.drawable.radiobuttonmentong, null);
			// radio button ids start at 1 and map to list index + 1
			rb.setId(location+1);
			rb.setText(string);
			rb.setGravity(Gravity.CENTER);
			rb.setTextColor(Color.GRAY);
			radiogroup_all_mentong.addView(rb, params_rb);
			location++;
		}
		// Checks id 1, the first role, so a selection already exists on the first tap.
		if(list.size()>0)
		radiogroup_all_mentong.check(1);
    }

   
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.bt_add_device:
                mAddDevice.setClickable(false);
	        	if(radiogroup_all_mentong.getCheckedRadioButtonId()!=-1){
	        		// Converts the button id back to an index. For example, checked id 2 gives
	        		// index 1, which selects groupIds[1] and list.get(1).
	        		int index=radiogroup_all_mentong.getCheckedRadioButtonId()-1;
	        		// Only group id 3 needs an invite code; every other id is sent with a null
	        		// code.
	        		if(groupIds[index]==3){//业主
	        			showInputCodeDialog( index );
	        		}else
	        			AddMentong( index ,null);
	        	}
            break;
            case R.id.friend_finish:
            	finish();
                break;
			
        	
        }
    }
    
    private void showInputCodeDialog(final int position) {
		final AlertDialog dlg = new AlertDialog.Builder(ChooseRolesActivity.this)
				.create();
		// The dialog is shown first, and its window is then resized and given the custom layout.
		dlg.show();
		// Clearing this flag lets the EditText in the custom layout bring up the soft keyboard.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
		Window window = dlg.getWindow();
		int temp_width=(int)(getResources().getDimension(R.dimen.dialog_windows_default_width));
		int temp_height=(int)(getResources().getDimension(R.dimen.dialog_windows_default_height));
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		TextView title = (TextView) window.findViewById(R.id.input_dialog_title);
		title.setText("设置门童邀请码");
		
		et_number = (EditText) window.findViewById(R.id.et_number);
		// The field is prefilled, and the cursor is moved to the end of the text.
		et_number.setText("123456");
		Editable etext = et_number.getText();
		Selection.setSelection(etext, etext.length());
		et_number.setVisibility(View.VISIBLE);

		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonleft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The left button refuses empty input with a toast and leaves the dialog
						// open.
						if(TextUtils.isEmpty(et_number.getText().toString())){
							ToastUtil.showMessage("请输入门童邀请码");
						}else{
							AddMentong(position,et_number.getText().toString());
							dlg.dismiss();
						}
					}
				});
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String defaultcode;
				// The right button never refuses: empty input falls back to the same prefilled
				// code.
				if(TextUtils.isEmpty(et_number.getText().toString())){
					defaultcode="123456";
				}else{
					defaultcode=et_number.getText().toString();
				}
				AddMentong(position,defaultcode);
				dlg.dismiss();
			}
		});
	}
    
	/**
	 * 连接门童
	 */
	 public void AddMentong(int location,String inviteCode) {
		// A negative index sends nothing and shows the not-registered message.
		if(location>=0 ){
			AppAccountDBManager db=new AppAccountDBManager();
			// A null result means no local account is stored, so no request is sent.
			AppAccountEntity entity=db.query_AppAccount();
			if(entity==null){
				ToastUtil.showMessage(R.string.user_no_register);
				return;
			}
			long local_sn= entity.getEltelixId();
			String local_jid=entity.getDcode();
			// Both a positive id and a non-null code are required before a request is built.
			if(local_sn>0 && local_jid!=null){
		        int groupId=groupIds[location];
				String myFileName=entity.getPortraitName();
				String url=entity.getPortraitUrl();
			    // When no portrait name is stored, one is derived from the portrait URL.
			    if(myFileName==null) myFileName=ToolsUtils.getFileName( url );
			    XmppAddFriend s = new XmppAddFriend();
				List<FriendEntity> friendEntityList=new ArrayList<FriendEntity>();
				FriendEntity friendEntity=new FriendEntity();
				friendEntity.setFriendPicName( myFileName );
				friendEntity.setFriendEltelixId(local_sn);
				// The entity describes the local user: its JID is the local id plus the user
				// domain suffix, and groupId and roleInId both get the chosen group id.
				friendEntity.setFriendJid(String.valueOf(local_sn)+ApplicationContacts.XMPP_DOMAIN_USER);
				friendEntity.setGroupId(groupId);
				friendEntity.setRoleInId(groupId);
				friendEntity.setRoleInCnName(list.get(location));
				// An invite code is attached only when non-empty, so non-owner roles carry none.
				if(!TextUtils.isEmpty(inviteCode))
					friendEntity.setInviteCode(inviteCode);
				friendEntityList.add(friendEntity);
				// The tag passed here is the key that onDestroy uses to close this dialog.
				DialogUtils.showLoadingDialog("正在连接门童", ChooseRolesActivity.this,ChooseRolesActivity.class.getSimpleName());
				s.sendJson_addFriend3(friendJID,
						friendEntityList, ChooseRolesActivity.this, true);	
			}else{
				ToastUtil.showMessage(R.string.user_no_register);
			}
		}else{
			ToastUtil.showMessage(R.string.user_no_register);
		}
	}
	@Override
	protected void onDestroy() {
		// Closes the loading dialog by the same tag before the activity is torn down.
		DialogUtils.closeLoadingDialog(ChooseRolesActivity.class.getSimpleName());
		super.onDestroy();
	}

    public interface OnListDialogItemClickListener{
    	void onItemClick( View view , int positon );
    }

}
