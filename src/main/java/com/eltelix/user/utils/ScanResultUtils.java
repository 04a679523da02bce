/*
 * Acts on a scanned code read from the "result" extra as JSON, whose int "id" picks the action. Id
 * 1 sends a query for a two-part jid, and id 2 starts a Wi-Fi scan, then hands the access point
 * info to a list screen or to a direct connect. Ids 3 to 7 open the device setting screen, going
 * through a confirmation dialog when a switch with that serial is already fully stored. Any other
 * id does nothing, and a missing or mistyped field ends handling through the JSONException catch.
 */
package com.eltelix.user.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.module.setting.activity.DeviceSettingActivity;
import com.eltelix.user.xmpp.XmppAddFriend;
import com.eltelix.wifiConnectClient.activity.ChooseWifiListActivity;
import com.eltelix.wifiConnectClient.wifiClient.Configure;
import com.eltelix.wifiConnectClient.wifiClient.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultUtils {

	public void HandleScanResult(Intent data, Context context) {
		String scanResult = data.getExtras().getString("result");
		
		System.out.println("this scanResult is : " + scanResult + "");

		try {
			JSONObject jo = new JSONObject(scanResult);
			// getInt throws when "id" is absent or not a number, so scans without it stop here.
			int id = jo.getInt("id");
			System.out.println("this  is : " + id + "");
            switch(id){
                case 1:
                    String jid = jo.getString("jid");
                    String [] spStr = jid.split("@");
                    // Only a jid with exactly one "@", such as a@b, is sent; anything else is
                    // ignored without a message.
                    if(spStr.length == 2){
                        XmppAddFriend s = new XmppAddFriend();
                        System.out.println("this jid is : " + jid + "");
                        s.sendJson_queryRoleFromMenTong1(jid,context);
                    }
                    break;
                case 2:
                    // The receiver is registered and the scan requested before the branch below,
                    // whichever way apInfo is handled.
                    Configure.registerReceiver(ECApplication.app_context);
                    Configure.startScanWifi();
                    String apInfo = jo.getString("apInfo");
                    String [] spStr1 = apInfo.split("@");
                    // With exactly one "@", the whole apInfo string, not its split parts, goes to
                    // the list screen; any other shape is passed unchanged to apConnect.
                    if (spStr1.length == 2) {
                        String ssid = spStr1[0];
                        String pass = spStr1[1];
                        // 跳转到附近wifi列表
                        Intent intentNew = new Intent(context, ChooseWifiListActivity.class);
                        // Starting an activity from a context that is not an Activity requires
                        // NEW_TASK.
                        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentNew.putExtra("apInfo", apInfo);
                        context.startActivity(intentNew);
                    } else {
                        WifiAdmin.getInstance().apConnect(null, apInfo);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    FriendListDBManager fdb = new FriendListDBManager();
                    // With no friends stored, the scan ends with a message and no device screen
                    // opens.
                    if (fdb.getAllFriend() == null || fdb.getAllFriend().size() == 0) {
                        ToastUtil.showMessage(R.string.ask_for_mentong);
                        break;
                    }

                    long sn = jo.getLong("sn");
                    int count = jo.getInt("count");

                    //判断设备是否已经添加，没有添加过才跳到添加开关页面
                    DevicesDBManager ddb = new DevicesDBManager();
                    List<DeviceListEntity> m1list=ddb.queryByDeviceSn(sn, id);
                    // Re-adding is offered only when the rows stored for this serial and type
                    // number exactly count and the type is a switch. For example, count 2 with two
                    // stored switch rows shows the dialog, while one row, or two rows of another
                    // type, goes straight to the setting screen.
                    if(m1list!=null&&m1list.size()==count){
                       if(id==DeviceEnum.DeviceType.SWITCH.getDeviceTypeId()) {
                           showReAddDialog(id, sn, count, scanResult, context);
                           break;
                       }
                    }

                    Intent intent = new Intent(context,
                            DeviceSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", id);
                    intent.putExtra("sn", sn);
                    intent.putExtra("count", count);
                    intent.putExtra("scanResult", scanResult);

                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    /**
     * Asks whether to add again a device that is already stored. The left button opens the same
     * setting screen with the same extras as the direct path, and the right button only closes the
     * dialog.
     */
    public void showReAddDialog(final int id,final long sn,final int count,final String scanResult,final Context context) {

        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        // Alert dialogs set this flag when they hold no text field; clearing it lets the custom
        // layout's views reach the input method.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dlg.getWindow();
        int temp_width = (int) context
                .getResources().getDimension(R.dimen.dialog_windows_default_width);
        int temp_height = (int) context
                .getResources().getDimension(R.dimen.dialog_windows_default_height);
        window.setLayout(temp_width, temp_height);
        window.setContentView(R.layout.define_dialog);
        // Not cancelable, so Back does not close it; only the two buttons do.
        dlg.setCancelable(false);
        TextView title = (TextView) window
                .findViewById(R.id.input_dialog_title);
        title.setText("提示");
        TextView messagetip=(TextView)window.findViewById(R.id.device_add_tips);
        messagetip.setVisibility(View.VISIBLE);
        Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
        Button buttonright = (Button) window.findViewById(R.id.rightbutton);
        buttonleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent intent = new Intent(context,
                        DeviceSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", id);
                intent.putExtra("sn", sn);
                intent.putExtra("count", count);
                intent.putExtra("scanResult", scanResult);

                context.startActivity(intent);
            }
        });
        buttonright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
}
