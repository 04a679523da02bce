/*
 * Lets the user attach a scanned sub-device, or a gas socket that needs a typed name, to one of
 * the gateways in the local friend list. The launching intent supplies the serial number, item
 * count, device type id and scan string. initView turns each friend into a radio button and builds
 * up to four DeviceListEntity items. The add button then sends an "add" point-info JSON to the
 * chosen gateway over XMPP. insertToDBFromMentong is called with the reply and stores the devices.
 * It then opens the administration screen or, in fast-add mode, the rename screen, and closes this
 * one.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.CodeScanInfo;
import com.eltelix.user.module.fastadd.FastAddRenameActivity;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in onCreate so that insertToDBFromMentong can finish the screen that is actually
     * showing.
     */
    public static DeviceSettingActivity instance = null;

    private static final DeviceSettingActivity activity = new DeviceSettingActivity();
    /**
     * One entity per item, numbered "1" to "4". Each is only created when mItemCount reaches its
     * number, so the unused ones stay null.
     */
    public DeviceListEntity entity01, entity02, entity03, entity04;
    private ImageView iv_device_finish;
    private Button mAddDevice;
    public RadioGroup radiogroup_all_mentong;
    /**
     * The serial number from the "sn" extra, 0 if absent. It is shown as the number and stamped on
     * every entity by createEntity.
     */
    private long mSn;
    /**
     * The device type id from the "id" extra, -1 if absent. It decides the gas branch in onClick
     * and becomes each entity's device type.
     */
    private int mId;
    /**
     * Only receives the message onClick posts with a 5000 ms delay, and re-enables the add button
     * when it arrives.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mAddDevice.setClickable(true);
        };
    };
    private int mItemCount = 0;
    private List<FriendEntity> listFriend = new ArrayList<FriendEntity>();
    private String scanResult = null;
    private TextView tv_eltelix_numer;

    public static DeviceSettingActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        instance = this;

        initData();

        initView();

    }

    public void initData() {
        Intent intent = getIntent();
        mSn = intent.getLongExtra("sn", 0);
        mItemCount = intent.getIntExtra("count", 0);
        // A missing id only shows a toast; the screen still opens with mId at -1.
        mId = intent.getIntExtra("id", -1);
        if (mId == -1) {
            ToastUtil.showMessage("设备类型错误，请检查是否正确！");
        }
        scanResult = intent.getStringExtra("scanResult");
        // Must be set here, before initView, because initView reads the friend list through it.
        dbManager = new FriendListDBManager();
    }

    public void initView() {
        iv_device_finish = (ImageView) findViewById(R.id.device_finish);
        iv_device_finish.setOnClickListener(this);
        tv_eltelix_numer = (TextView) findViewById(R.id.tv_eltelix_numer);
        tv_eltelix_numer.setText("编号：" + mSn);
        radiogroup_all_mentong = (RadioGroup) findViewById(R.id.radiogroup_all_mentong);
        // 动态添加单选按钮
        float density = this.getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams paramsRb = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // Converts 4 dp to pixels, for example density 2.0 gives a margin of 8 px above and below
        // each button.
        int margin = (int) (4 * density);
        paramsRb.setMargins(0, margin, 0, margin);

        listFriend = dbManager.getAllFriend();
        int location = 0;
        for (FriendEntity friendEntity : listFriend) {
            RadioButton radio = (RadioButton) getLayoutInflater().inflate(R.drawable.radiobutton, null);
            // Ids start at 1, so the checked id minus 1 is the index into listFriend. For example
            // the third friend gets id 3 and maps back to index 2.
            radio.setId(location+1);
            radio.setText("" + friendEntity.getFriendEltelixId());
            radio.setGravity(Gravity.CENTER);
            radio.setTextColor(Color.GRAY);
            // A friend whose group id is 7 starts out checked.
            if (friendEntity.getGroupId() == 7) {
                radio.setChecked(true);
            }
            radiogroup_all_mentong.addView(radio, paramsRb);
            location++;
        }

        mAddDevice = (Button) findViewById(R.id.bt_add_device);
        mAddDevice.setOnClickListener(this);

        // With a count of 3, entity01 to entity03 are created with items "1" to "3". A count of 0
        // creates none, and any count above 4 still creates only four.
        if (mItemCount >= 1) {
            entity01 = createEntity(entity01);
            entity01.setItem("1");
            entity01.setDeviceName("开关");
        }
        if (mItemCount >= 2) {
            entity02 = createEntity(entity02);
            entity02.setItem("2");
            entity02.setDeviceName("开关");
        }
        if (mItemCount >= 3) {
            entity03 = createEntity(entity03);
            entity03.setItem("3");
            entity03.setDeviceName("开关");
        }
        if (mItemCount >= 4) {
            entity04 = createEntity(entity04);
            entity04.setItem("4");
            entity04.setDeviceName("开关");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_finish:
                finish();
                break;
            case R.id.bt_add_device:
                // 燃气设备需先输入名称
                if (mId == DeviceEnum.DeviceType.GAS.getDeviceTypeId()) {
                    showInputNameDialog();
                } else {
                    // 5秒内禁止重复点击
                    mAddDevice.setClickable(false);
                    Message msg = mHandler.obtainMessage();
                    mHandler.sendMessageDelayed(msg, 5000);
                    sendInfoToMentong();
                }
                break;
            default:
                break;
        }
    }

    public void showInputNameDialog() {
        FriendListDBManager fdb = new FriendListDBManager();
        // With no gateways there is nothing to choose, so the dialog is not shown.
        if(fdb.getAllFriend() == null || fdb.getAllFriend().size() == 0){
            ToastUtil.showMessage(R.string.ask_for_mentong);
        } else {
            final AlertDialog dlg = new AlertDialog.Builder(this).create();
            dlg.show();
            // Clearing FLAG_ALT_FOCUSABLE_IM after show() lets the EditText in an AlertDialog
            // bring up the soft keyboard. The layout and content are set on the window afterwards.
            dlg.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            Window window = dlg.getWindow();
            int temp_width = (int) (getResources()
                    .getDimension(R.dimen.dialog_windows_default_width));
            int temp_height = (int) (getResources()
                    .getDimension(R.dimen.dialog_windows_default_height));
            window.setLayout(temp_width, temp_height);
    
            window.setContentView(R.layout.define_dialog);
            TextView tv = (TextView) window
                    .findViewById(R.id.input_dialog_title);
            tv.setText("输入气体插座名称");
    
            et_number = (EditText) window.findViewById(R.id.et_number);
            // 燃气插座可以设置中文
            et_number.setInputType(InputType.TYPE_CLASS_TEXT);
            et_number.setVisibility(View.VISIBLE);
            Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
            Button buttonright = (Button) window.findViewById(R.id.rightbutton);
            // 左键确定
            buttonleft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideInput(); // 左键完成后收键盘
                    // The name is checked first, then the gateway choice. Either failure leaves
                    // the dialog open.
                    if (TextUtils.isEmpty(et_number.getText().toString())) {
                        ToastUtil.showMessage("未填写");
                    } else if (radiogroup_all_mentong.getCheckedRadioButtonId() == -1) {
                        ToastUtil.showMessage(R.string.ask_for_mentong);
                    } else {
                        String mDeviceName = et_number.getText().toString();
                        CodeScanInfo codeScanInfo = new CodeScanInfo();
                        JSONObject obj = codeScanInfo
                                .check433PointInfo(scanResult);
                        // When the scan string does not parse, nothing is sent and the dialog
                        // stays open without a message.
                        if (obj != null && !TextUtils.isEmpty(mDeviceName)) {
                            SendDataInfoManage send = new SendDataInfoManage();
                            // The target JID is the chosen friend's eltelix id followed by
                            // ApplicationContacts.XMPP_DOMAIN_AUTO, and the typed name goes along
                            // with the point info.
                            send.sendJson_mtUpdatePointInfo(listFriend.get(
                                    radiogroup_all_mentong
                                            .getCheckedRadioButtonId() - 1)
                                    .getFriendEltelixId() + ApplicationContacts.XMPP_DOMAIN_AUTO,
                                    "add", obj.toString(), mDeviceName, null,
                                    true, DeviceSettingActivity.this,
                                    "添加子设备，请稍候");
                            dlg.dismiss();
                        }
                    }
                }
            });
            buttonright.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        }
    }

    public void sendInfoToMentong() {
        // Without a selected gateway the screen closes instead of waiting for a choice.
        if (listFriend == null || radiogroup_all_mentong.getCheckedRadioButtonId() == -1) {
            ToastUtil.showMessage(R.string.ask_for_mentong);
            finish();
            return;
        }
        // Fills in the gateway id and device type on the entities before the request is sent.
        addToTempList();
        CodeScanInfo codeScanInfo = new CodeScanInfo();
        JSONObject obj = codeScanInfo.check433PointInfo(scanResult);
        if (obj != null) {
            SendDataInfoManage send = new SendDataInfoManage();
            send.sendJson_mtUpdatePointInfo(listFriend.get(
                    radiogroup_all_mentong.getCheckedRadioButtonId() - 1)
                    .getFriendEltelixId() + ApplicationContacts.XMPP_DOMAIN_AUTO, "add",
                    obj.toString(), null, null, true, this, "添加子设备，请稍候");
        } else {
            ToastUtil.showMessage("子设备数据不正确，请确认！");
        }
    }

    private EditText et_number;

    public FriendListDBManager dbManager;

    public void addToTempList() {

        // Assumes a radio button is checked; sendInfoToMentong checks this before calling.
        long friend_eltelix_id = listFriend.get(
                radiogroup_all_mentong.getCheckedRadioButtonId() - 1)
                .getFriendEltelixId();
        if (mItemCount >= 1) {
            entity01.setEltelixId(friend_eltelix_id);
            entity01.setDeviceType(mId);
        }
        if (mItemCount >= 2) {
            entity02.setEltelixId(friend_eltelix_id);
            entity02.setDeviceType(mId);
        }
        if (mItemCount >= 3) {
            entity03.setEltelixId(friend_eltelix_id);
            entity03.setDeviceType(mId);
        }
        if (mItemCount >= 4) {
            entity04.setEltelixId(friend_eltelix_id);
            entity04.setDeviceType(mId);
        }
    }

    /**
     * Stores the devices from a gateway reply and picks the next screen. A null list returns at
     * once without storing or closing anything.
     */
    public void insertToDBFromMentong(List<DeviceListEntity> tempDeviceList,
            boolean isNotify, String DeviceInfo, String friendJID) {
        if (tempDeviceList == null) {
            return;
        }
        DevicesDBManager dbm = new DevicesDBManager();
        DevicesDBManager.UpdateResultType type = dbm.insOrUpDevicesListFromMentong(
                tempDeviceList, DeviceInfo);
        type.getFailedCount();
        int UpdateType = 0;
        try {
            // The "id" of the reply JSON is the device type. It stays 0 if the JSON cannot be
            // parsed.
            UpdateType = new JSONObject(DeviceInfo).getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!ECApplication.mIsFastAdd) {
            // When isNotify is true the devices are only stored, and this screen stays open.
            if (!isNotify) {
                ECApplication.app_context.sendBroadcast(new Intent(
                        "update_list"));// 更新设备数量
                instance.finish();
                Intent administration = new Intent(
                        ECApplication.app_context,
                        AdministrationActivity.class);
                administration.putExtra("type", UpdateType);
                administration.putExtra("noquery", true);// 进入此管理类界面不用再次发送查询列表
                // The start comes from the application context, not from an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                administration.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ECApplication.app_context.startActivity(administration);
            }
        } else {// 快速添加模式的处理
            // In fast-add mode only switch-type devices open the rename screen, but the screen
            // closes for every type.
            if (UpdateType == DeviceEnum.DeviceType.SWITCH.getDeviceTypeId()) {// 类型是开关插座，进入重命名界面
                Intent in = new Intent(ECApplication.app_context,
                        FastAddRenameActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("isdevice", true);
                in.putExtra("deviceInfo", DeviceInfo);
                in.putExtra("friendJID", friendJID);
                ECApplication.app_context.startActivity(in);
            }
            instance.finish();
        }

    }

    /**
     * Creates the entity only when it is null and stamps mSn on it either way.
     */
    private DeviceListEntity createEntity(DeviceListEntity entity) {
        if (entity == null) {
            entity = new DeviceListEntity();
        }
        entity.setDeviceEltelixId(mSn);
        return entity;
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the dialog's EditText once it exists, otherwise the window's decor view, as the
        // token source for hiding the keyboard.
        View focusView = et_number != null ? et_number : getWindow().getDecorView();
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
}
