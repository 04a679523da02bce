/*
 * Shows gas or fire alarm devices from the local device database in one ListView, switched by two
 * buttons that also swap their backgrounds. mWarnType holds the selected type and drives
 * getDeviceList, which rebuilds list_Gas or list_fire, and notifyList, which feeds the selected
 * list to the adapter. An "update_list" broadcast, registered for the activity's lifetime, reloads
 * the selected type. Tapping a gas device opens RenameActivity to rename it.
 */
package com.eltelix.user.module.warn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.user.R;
import com.eltelix.user.module.setting.activity.RenameActivity;
import com.eltelix.user.module.warn.adapter.WarnDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class WarnDeviceActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView listview_alert;
    /**
     * Each is replaced by getDeviceList for its type and is non-null after that call.
     */
    private List<DeviceListEntity> list_Gas, list_fire;
    private TextView return_pre;
    private Button tv_warn_history, tv_gas_device, tv_fire_device;
    private WarnDeviceAdapter mAdapter;
    private TextView warning_device_no_item;
    /**
     * Starts on gas, so initViews loads and shows the gas list first.
     */
    private int mWarnType = DeviceEnum.DeviceType.GAS.getDeviceTypeId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_device);
        initViews();
        // Registered after initViews so mAdapter exists before a broadcast can reach notifyList.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_list");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        return_pre = (TextView) findViewById(R.id.return_pre);
        return_pre.setOnClickListener(this);

        tv_warn_history = (Button) findViewById(R.id.tv_warn_history);
        tv_warn_history.setOnClickListener(this);

        tv_gas_device = (Button) findViewById(R.id.tv_gas_device);
        tv_fire_device = (Button) findViewById(R.id.tv_fire_device);

        tv_fire_device.setOnClickListener(this);
        tv_gas_device.setOnClickListener(this);
        // Gas starts highlighted to match the initial mWarnType.
        tv_gas_device.setBackgroundResource(R.drawable.qtchazuo_pressed);

        warning_device_no_item = (TextView) findViewById(R.id.warning_device_no_item);

        listview_alert = (ListView) findViewById(R.id.listview_alert);
        listview_alert.setOnItemClickListener(this);
        listview_alert.setDivider(null);

        // Must run before the adapter is built, because it creates list_Gas.
        getDeviceList();
        mAdapter = new WarnDeviceAdapter(list_Gas, this);
        listview_alert.setAdapter(mAdapter);
        updateViewVisible(list_Gas.size());
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_pre:
                finish();
                break;

            case R.id.tv_warn_history:
                // 燃气、火警历史信息界面
                Intent intent = new Intent(this, WarnHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_gas_device:
                // 比如瓦斯，该listview中显示瓦斯的所有告警设备状态
                mWarnType = DeviceEnum.DeviceType.GAS.getDeviceTypeId();
                getDeviceList();
                // The adapter is given the current field value, since getDeviceList replaced the
                // list object.
                mAdapter.refresh(list_Gas);
                updateViewVisible(list_Gas.size());
                tv_gas_device.setBackgroundResource(R.drawable.qtchazuo_pressed);
                tv_fire_device.setBackgroundResource(R.drawable.ywjingbao_selector);
                break;

            case R.id.tv_fire_device:
                // 比如火警，该listview中显示其中的火警设备状态
                tv_gas_device.setBackgroundResource(R.drawable.qtchazuo_selector);
                tv_fire_device.setBackgroundResource(R.drawable.ywjingbao_pressed);
                // Same order as the gas case: type first, then reload and refresh.
                mWarnType = DeviceEnum.DeviceType.FIRE.getDeviceTypeId();
                getDeviceList();
                mAdapter.refresh(list_fire);
                updateViewVisible(list_fire.size());
                break;

            default:
                break;
        }

    }

    /**
     * listView单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only gas devices open the rename screen; a tap in fire mode does nothing.
        if (mWarnType == DeviceEnum.DeviceType.GAS.getDeviceTypeId()) {
            Intent intent = new Intent(this, RenameActivity.class);
            DeviceListEntity deviceListEntity = mAdapter.getItem(position);
            intent.putExtra("sn", deviceListEntity.getDeviceEltelixId());
            intent.putExtra("item", deviceListEntity.getItem());
            intent.putExtra("oldName", deviceListEntity.getDeviceName());
            intent.putExtra("operation", RenameActivity.DeviceName);// 重命名
            // The rename screen receives the device's id, item, current name, the DeviceName
            // operation and a device type of 7.
            intent.putExtra("mReNameDeviceType", 7);
            this.startActivity(intent);
        }

    }

    /**
     * 获取设备列表
     */
    public void getDeviceList() {
        // Only the values 6 and 7 load anything; for any other mWarnType both lists stay as they
        // were.
        switch (mWarnType) {
            case 6:// fire
                if (list_fire == null || list_fire.size() >= 0) {
                    // 火警设备
                    if (list_fire == null)
                        list_fire = new ArrayList<DeviceListEntity>();
                    // The old list object is emptied, then the field is pointed at the query
                    // result, or at an empty list when queryAll returns null, so it is never null
                    // afterwards.
                    list_fire.clear();
                    List<DeviceListEntity> devList = new ArrayList<DeviceListEntity>();
                    DevicesDBManager dbManager = new DevicesDBManager();
                    List<DeviceListEntity> tempFireDevList = dbManager
                            .queryAll(mWarnType, 0L);
                    if (tempFireDevList != null) {
                        devList = tempFireDevList;
                    }

                    list_fire = devList;
                }
                break;

            case 7:// gas
                if (list_Gas == null || list_Gas.size() >= 0) {
                    // 瓦斯设备
                    if (list_Gas == null)
                        list_Gas = new ArrayList<DeviceListEntity>();
                    list_Gas.clear();

                    List<DeviceListEntity> devList = new ArrayList<DeviceListEntity>();
                    DevicesDBManager dbManager = new DevicesDBManager();
                    List<DeviceListEntity> tempGasDevList = dbManager
                            .queryAll(mWarnType, 0L);
                    if (tempGasDevList != null) {
                        devList = tempGasDevList;
                    }

                    list_Gas = devList;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Exactly one of the empty-state text and the list is visible: size 0 shows the text, and any
     * larger size shows the list.
     */
    public void updateViewVisible(int listSize) {
        warning_device_no_item.setVisibility(listSize > 0 ? View.GONE
                : View.VISIBLE);
        listview_alert.setVisibility(listSize > 0 ? View.VISIBLE : View.GONE);
    }

    // 刷新数据
    public void notifyList() {
        getDeviceList();
        // No default case, so for a type other than 6 or 7 the adapter and visibility are left
        // unchanged.
        switch (mWarnType) {
            case 6:
                mAdapter.refresh(list_fire);
                updateViewVisible(list_fire.size());
                break;
            case 7:// gas
                mAdapter.refresh(list_Gas);
                updateViewVisible(list_Gas.size());
                break;
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked for null before comparing, since getAction can return null.
            if (intent.getAction() != null
                    && intent.getAction().equals("update_list")) {
                notifyList();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
