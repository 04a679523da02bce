/*
 * Renames a device or contact chosen during quick add, then saves the names locally and, for
 * multi-switch devices, sends the change on. onCreate reads the intent extras and initViews picks
 * one of two modes. A contact (non-zero "friendsn" and no "isdevice") gets one name field,
 * defaulting to its stored local notes. A device gets one to three fields, driven by the JSON in
 * "deviceInfo". The save button in onClick branches on RenameDeviceType, which initViews sets.
 * Because of this, initViews must run before any click is handled.
 */
package com.eltelix.user.module.fastadd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FastAddRenameActivity extends Activity implements View.OnClickListener{

    /**
     * Set in onCreate and cleared in onDestroy, so other screens can tell whether this screen is
     * alive.
     */
    public static FastAddRenameActivity instance = null;

    private ImageView iv_close, iv_icon_type;
    private EditText et_new_name1;      // 名字框1
    private RelativeLayout rename_layout1, rename_layout2, rename_layout3;
    private TextView tv_1, tv_2, tv_3;

    private Button btn_save;

    private FriendEntity entity;

    private long friendEltelixId;

    /**
     * Number of switch channels read from the device JSON "count"; it stays 0 for contacts and
     * when the JSON fails to parse.
     */
    private int deviceCount = 0;

    /**
     * Device serial read from the JSON "sn"; it is the key every updateDeviceName call in onClick
     * uses.
     */
    private long DeviceSn = 0;

    private String friendJID = null;

    /**
     * Chooses the save branch: 1 for a contact, otherwise the device JSON "id" (3 and 7 are
     * handled). It stays 0 when nothing was parsed, and then save does nothing.
     */
    private int RenameDeviceType;

    private EditText et_new_name2;
    private EditText et_new_name3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_men_tong_rename);
        // Cleared on entry; InputDeviceSnActivity sets this flag to true before starting the
        // device setup flow.
        ECApplication.mIsFastAdd = false;
        instance = this;

        friendEltelixId = getIntent().getLongExtra("friendsn",0);
        friendJID = getIntent().getStringExtra("friendJID");

        initViews();
    }

    public void initViews() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_icon_type = (ImageView) findViewById(R.id.iv_icon_type);
        et_new_name1 = (EditText) findViewById(R.id.et_new_name1);
        et_new_name2 = (EditText) findViewById(R.id.et_new_name2);
        et_new_name3 = (EditText) findViewById(R.id.et_new_name3);
        rename_layout1 = (RelativeLayout) findViewById(R.id.rename_layout1);
        rename_layout2 = (RelativeLayout) findViewById(R.id.rename_layout2);
        rename_layout3 = (RelativeLayout) findViewById(R.id.rename_layout3);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        boolean isdevice  = getIntent().getBooleanExtra("isdevice", false);

        // A contact only takes this path when a non-zero id came in and the caller did not mark it
        // as a device; entity is loaded from the friend table here and read again on save.
        if(friendEltelixId != 0 && !isdevice) {
            iv_icon_type.setImageResource(R.drawable.picture_mentong);
            tv_1.setText("设备名称：");
            RenameDeviceType = 1;
            FriendListDBManager dbManager = new FriendListDBManager();
            entity = dbManager.getFriendEntity(friendEltelixId);
        }

        if(isdevice) {
            String deviceInfo = getIntent().getStringExtra("deviceInfo");

            et_new_name1.setHint("灯控1");

            // An empty or missing "deviceInfo" leaves deviceCount, DeviceSn and RenameDeviceType
            // at their defaults. A JSON error partway through keeps whatever fields were set
            // before it.
            if(!TextUtils.isEmpty(deviceInfo)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(deviceInfo);
                    int count = jsonObject.getInt("count");
                    // Rows 2 and 3 are only made visible for counts 2 and 3. Any other count keeps
                    // just the first row, with its default label.
                    switch (count) {
                        case 1:
                            iv_icon_type.setImageResource(R.drawable.kaiguan_one);
                            tv_1.setText("开关1");
                            break;
                        case 2:
                            iv_icon_type.setImageResource(R.drawable.kaiguan_two);
                            et_new_name2.setHint("灯控2");
                            rename_layout2.setVisibility(View.VISIBLE);
                            tv_1.setText("开关1");
                            tv_2.setText("开关2");
                            break;
                        case 3:
                            et_new_name2.setHint("灯控2");
                            rename_layout2.setVisibility(View.VISIBLE);
                            tv_1.setText("开关1");
                            tv_2.setText("开关2");
                            et_new_name3.setHint("灯控3");
                            rename_layout3.setVisibility(View.VISIBLE);
                            tv_3.setText("开关3");
                            break;
                    }
                    deviceCount = count;
                    DeviceSn = jsonObject.getLong("sn");
                    int id = jsonObject.getInt("id");
                    RenameDeviceType = id;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // In contact mode the current local notes become the hint, so saving with an empty
            // field keeps the existing name.
            et_new_name1.setHint(entity.getLocalNotes());
        }
        getIntent().getIntExtra("", -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Starts the quick-add screen again when no instance of it is registered, so
                // closing this one does not leave the flow without it.
                if(FastAddActivity.instance == null) {
                    startActivity(new Intent(this, FastAddActivity.class));
                }
                finish();
                break;
            case R.id.btn_save:
                switch (RenameDeviceType) {
                    case 1:
                        // Saves only when the typed text or the hint is non-empty. The typed text
                        // wins, and the hint is the fallback when the text is empty.
                        if (!TextUtils.isEmpty(et_new_name1.getText().toString()) || !TextUtils.isEmpty(et_new_name1.getHint().toString())) {
                            entity.setLocalNotes(et_new_name1.getText().toString());
                            if (TextUtils.isEmpty(entity.getLocalNotes())) {
                                entity.setLocalNotes(et_new_name1.getHint().toString());
                            }
                            FriendListDBManager dbManager = new FriendListDBManager();
                            boolean updateFriendListFromEltelixId = dbManager.UpdateFriendListFromEltelixId(entity);
                            // Navigates on only when the database update reports success; on
                            // failure the screen stays open with the edits.
                            if (updateFriendListFromEltelixId) {
                                Intent intent = new Intent(this, AdministrationActivity.class);
                                intent.putExtra("type", DeviceEnum.DeviceType.MENTONG.getDeviceTypeId());
                                intent.putExtra("fastadd", true);
                                startActivity(intent);
                                ECApplication.mIsFastAdd = false;
                                finish();
                            }
                        }
                        break;
                    // Each visible field writes one channel slot of device DeviceSn. The first
                    // slot is "0" when deviceCount is 0 and "1" otherwise, and "2"/"3" are written
                    // only when count reaches 2/3. For each field, its text is used, else its
                    // hint.
                    case 3:
                        DevicesDBManager dbManager = new DevicesDBManager();
                        List<DeviceListEntity> list = new ArrayList<DeviceListEntity>();
                        if (!TextUtils.isEmpty(et_new_name1.getText().toString())) {
                            list = dbManager.updateDeviceName(DeviceSn, deviceCount == 0 ? "0" : "1", et_new_name1.getText().toString(), 3);
                        } else if (!TextUtils.isEmpty(et_new_name1.getHint().toString())) {
                            list = dbManager.updateDeviceName(DeviceSn, deviceCount == 0 ? "0" : "1", et_new_name1.getHint().toString(), 3);
                        }

                        if (deviceCount >= 2) {
                            if (!TextUtils.isEmpty(et_new_name2.getText().toString())) {
                                // Each later update replaces list, so the entities sent below are
                                // the ones returned by the last updateDeviceName call made.
                                list.clear();
                                list = dbManager.updateDeviceName(DeviceSn, "2", et_new_name2.getText().toString(), 3);
                            } else if (!TextUtils.isEmpty(et_new_name2.getHint().toString())) {
                                list.clear();
                                list = dbManager.updateDeviceName(DeviceSn, "2", et_new_name2.getHint().toString(), 3);
                            }
                        }

                        if (deviceCount >= 3) {
                            if (!TextUtils.isEmpty(et_new_name3.getText().toString())) {
                                list.clear();
                                list = dbManager.updateDeviceName(DeviceSn, "3", et_new_name3.getText().toString(), 3);
                            } else if (!TextUtils.isEmpty(et_new_name3.getHint().toString())) {
                                list.clear();
                                list = dbManager.updateDeviceName(DeviceSn, "3", et_new_name3.getHint().toString(), 3);
                            }
                        }

                        // Folds all returned rows into the first entity. Items are concatenated
                        // with no separator, and names are joined with commas. For example, rows
                        // with items "1","2" and names "A","B" give item "12" and name "A,B". The
                        // result is sent to friendJID as a single "modify" entry.
                        if (list != null && list.size() > 0) {
                            SendDataInfoManage manage = new SendDataInfoManage();
                            StringBuffer item = new StringBuffer();
                            StringBuffer deviceName = new StringBuffer();
                            for (int i = 0; i < list.size(); i++) {
                                item.append(list.get(i).getItem());
                                deviceName.append(list.get(i).getDeviceName());
                                if (i != list.size() - 1) {
                                    deviceName.append(",");
                                }
                            }
                            DeviceListEntity deviceListEntity = list.get(0);
                            deviceListEntity.setItem(item.toString());
                            deviceListEntity.setDeviceName(deviceName.toString());
                            List<DeviceListEntity> newList = new ArrayList<>();
                            newList.add(deviceListEntity);
                            manage.sendJson_mtUpdatePointInfo(friendJID, "modify", null, null, newList, true, this, "正在修改，请稍候");
                        }
                        break;
                    // Writes slot "0" only when text was typed; the hint is not used here. The
                    // screen closes whether or not a write happened.
                    case 7:
                        DevicesDBManager dbManager1 = new DevicesDBManager();
                        if (!TextUtils.isEmpty(et_new_name1.getText().toString())) {
                            dbManager1.updateDeviceName(DeviceSn, "0", et_new_name1.getText().toString(), 3);
                        }
                        finish();
                        break;
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        instance = null;
        // Closes any loading dialog still showing, such as the one from the "modify" send, so it
        // does not outlive the activity.
        DialogUtils.closeLoadingDialog();
        super.onDestroy();
    }

    /**
     * Clamps the mode to zero or above, so callers get 0 when no mode was set.
     */
    public int getInputDeviceType(){
        return RenameDeviceType>0?RenameDeviceType:0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every finger-down, the focused view and all three name fields are passed to
        // HideInputUtil before normal dispatch continues.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            List<EditText> et= new ArrayList<>();
            et.add(et_new_name1);
            et.add(et_new_name2);
            et.add(et_new_name3);
            HideInputUtil inputUtil = new HideInputUtil(this);
            inputUtil.dispatchTouchEvent(ev,getCurrentFocus(), et);
        }
        return super.dispatchTouchEvent(ev);
    }
}
