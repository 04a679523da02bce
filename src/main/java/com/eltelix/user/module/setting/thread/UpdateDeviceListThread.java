/*
 * Applies a device-list response to local storage and screens, then announces changes with an
 * "update_list" broadcast that list screens such as WarnDeviceActivity listen for. With no
 * request, the type chosen at construction decides: -1 sends a refresh broadcast while the app is
 * in the foreground, and 1 closes the device settings screen. With a request, a modify result
 * first closes the rename screens. The device list is then written through DevicesDBManager or
 * DeviceSettingActivity, depending on the request and operation type.
 */
package com.eltelix.user.module.setting.thread;

import android.content.Intent;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.module.fastadd.FastAddRenameActivity;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.DeviceSettingActivity;
import com.eltelix.user.module.setting.activity.RenameActivity;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.xmpp.request.PointUpdateRequest;

import java.util.List;

public class UpdateDeviceListThread implements Runnable {

    PointUpdateRequest request;
    /**
     * Stays -1 when the one-argument constructor is used.
     */
    int type = -1;

    public UpdateDeviceListThread(PointUpdateRequest req) {
        this.request = req;
    }

    public UpdateDeviceListThread(PointUpdateRequest req, int type) {
        this.request = req;
        this.type = type;
    }

    @Override
    public void run() {
        if (request == null && type == -1) {
            // The broadcast is skipped when isRunInBg reports the app in the background.
            boolean isRunInBg = new ToolsUtils().isRunInBg(null);
            if (!isRunInBg) {
                Intent intent = new Intent("update_list");
                ECApplication.app_context.sendBroadcast(intent);
            }
        } else if (request == null && type == 1) {
            DeviceSettingActivity.instance.finish();
        } else if (request != null) {
            if (request.getRequestType().equals("modify") && request.getOperationType().equals("result")) {
                if (RenameActivity.instance != null) {
                    RenameActivity.instance.finish();
                }
                if (FastAddRenameActivity.instance != null) {
                    Intent mainListIntent = new Intent(ECApplication.app_context, AdministrationActivity.class);
                    // The device type is read before the fast-add screen is finished below, since
                    // it comes from that screen's instance.
                    mainListIntent.putExtra("type", FastAddRenameActivity.instance.getInputDeviceType());
                    mainListIntent.putExtra("fastadd", true);
                    mainListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ECApplication.app_context.startActivity(mainListIntent);
                    FastAddRenameActivity.instance.finish();
                }
            }

            List<DeviceListEntity> list = request.getDeviceList();

            // A query with no list still triggers a broadcast so listeners reload what is already
            // stored.
            if (request.getRequestType().equals("query") && list == null) {
                Intent intent = new Intent("update_list");
                ECApplication.app_context.sendBroadcast(intent);

            } else if (list != null && list.size() >= 0 || (request.getOperationType().equals("notify"))) {
                if (!request.getOperationType().equals("notify")) {

                    if (request.getRequestType().equals("add")) {
                        // Added devices go through DeviceSettingActivity; the notify argument is
                        // always false here because this branch excludes notify.
                        DeviceSettingActivity.getInstance()
                                .insertToDBFromMentong(list,
                                        request.getOperationType().equals("notify"),
                                        request.getDeviceInfo(), request.getResJid());
                    } else if (request.getRequestType().equals("query")) {
                        DevicesDBManager dbManager = new DevicesDBManager();
                        dbManager.insOrUpDevicesListFromMentong(list, request.getDeviceInfo());
                        //如果是设备被好友添加，不需要发广播
                        if (request.getDeviceInfo() == null || !request.getDeviceInfo().contains("addfriensucess")) {
                            Intent intent = new Intent("update_list");
                            ECApplication.app_context.sendBroadcast(intent);
                        }
                    } else {
                        DevicesDBManager dbManager = new DevicesDBManager();
                        dbManager.insOrUpDevicesListFromMentong(list, request.getDeviceInfo());
                        Intent intent = new Intent("update_list");
                        ECApplication.app_context.sendBroadcast(intent);
                    }

                } else {
                    // A notify stores the list, and the refresh broadcast goes out only while
                    // AdministrationActivity.instance exists.
                    DevicesDBManager dbManager = new DevicesDBManager();
                    dbManager.insOrUpDevicesListFromMentong(list, request.getDeviceInfo());
                    // 通知主页刷新设备列表
                    if (request.getOperationType().equals("notify")) {
                        if (AdministrationActivity.instance != null) {
                            Intent intent = new Intent("update_list");
                            ECApplication.app_context.sendBroadcast(intent);
                        }
                    }
                }
            } else {
                // Reached when a non-query result has no list and is not a notify. The device
                // setting screen is closed if it is open.
                if (DeviceSettingActivity.instance != null) {
                    DeviceSettingActivity.instance.finish();
                }
            }

        }

    }

}
