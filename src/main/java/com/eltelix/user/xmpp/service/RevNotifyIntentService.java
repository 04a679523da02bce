/*
 * Handles notify intents whose "command" extra holds a JSON request, and routes them by action
 * into one of four handlers. Fire and gas alerts are parsed, and their sender JID's local part
 * becomes the mentong serial stamped on unprocessed WarningEntity rows in the warning history;
 * fire rows use warn id 12 and gas rows use warn id 10. Both alert handlers may start
 * WarningActivity depending on ToolsUtils.isRunInBg. Device-list updates and remote switch
 * commands are handed as runnables to ThreadPool.mExecutorService. Gas notifications are throttled
 * per sensor serial through the "warningData" SharedPreferences and suppressed when the intent's
 * "isDelay" flag is set.
 */
package com.eltelix.user.xmpp.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eltelix.db.dbManager.WarnHistoryDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.entity.WarningEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.bean.FireInsuranceEntity;
import com.eltelix.user.bean.SubGasEntity;
import com.eltelix.user.module.menLightingSet.LightFragment;
import com.eltelix.user.module.menLightingSet.MenLightUpdateRunnable2;
import com.eltelix.user.module.setting.thread.UpdateDeviceListThread;
import com.eltelix.user.module.warn.WarningActivity;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.xmpp.request.FireInsuranceRequest;
import com.eltelix.user.xmpp.request.GasLeakRequest;
import com.eltelix.user.xmpp.request.MtSwitchsControlRequest;
import com.eltelix.user.xmpp.request.PointUpdateRequest;

import java.util.ArrayList;
import java.util.List;

public class RevNotifyIntentService extends IntentService {

    private final String TAG = "RevNotifyIntentService";

    public RevNotifyIntentService() {
        super("RevNotifyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction()))
            return;

        String action = intent.getAction();
        String command = intent.getStringExtra("command");
        // Defaults to false, so gas notifications are shown unless the sender asks for a delay.
        boolean isDelay = intent.getBooleanExtra("isDelay", false);
        // An intent without a command is dropped silently, without even logging its action.
        if (!TextUtils.isEmpty(command)) {
            Log.d(TAG, "action = " + action);
            Log.d(TAG, "command = " + command);

            if ("com.eltelix.user.warn_fire_notify".equals(action)) {
                processWarnFireNotify(command);
            } else if ("com.eltelix.user.update_433point_notify".equals(action)) {
                processUpdateDeviceNotify(command);
            } else if ("com.eltelix.user.remote_mt_switch_control_notify".equals(action)) {
                processMtSwitchNotify(command);
            } else if ("com.eltelix.user.subgas_notify".equals(action)) {
                processSubGasWarn(command, isDelay);
            }
        }
    }

    /**
     * 处理发生火灾通知
     *
     * @param command
     * @see FireInsuranceRequest
     */
    private void processWarnFireNotify(String command) {
        Gson gson = new Gson();
        FireInsuranceRequest fireInsuranceRequest;
        try {
            // A malformed payload raises JsonSyntaxException and ends handling before anything is
            // written.
            fireInsuranceRequest = gson.fromJson(command, FireInsuranceRequest.class);
        } catch (JsonSyntaxException e1) {
            Log.d(TAG, "解析MtSwitchsControlRequest出错");
            return;
        }
        Log.d(TAG, "接收到远程开关灯命令");
        // Only requests whose requestId is exactly "fireInsurance" go on.
        if (fireInsuranceRequest == null || !fireInsuranceRequest.getRequestId().equals("fireInsurance"))
            return;

        /* 获取原请求发送方Jid */
        String fireInsuranceJid = fireInsuranceRequest.getReqJid();
        // The serial is the JID part before "@": "123456@host" gives "123456", parsed to 123456L.
        // A non-numeric local part makes parseLong throw.
        long mentongSn = Long.parseLong(fireInsuranceJid.split("@")[0]);
        List<FireInsuranceEntity> fireInsuranceEntityList = fireInsuranceRequest
                .getFireInsuranceEntityList();

        ToolsUtils toolsUtils = new ToolsUtils();

        // 前台不在警报界面
        if (toolsUtils.isRunInBg(WarningActivity.class.getName())) {
            Intent intent = new Intent(ECApplication.app_context, WarningActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ECApplication.app_context.startActivity(intent);
        }
        WarnHistoryDBManager warnHistoryDBManager = new WarnHistoryDBManager();
        List<WarningEntity> warningEntityList = new ArrayList<WarningEntity>();
        // Builds one history row per fire sensor in the request: current time, unprocessed (0),
        // the sensor's serial as warnSn, and warn id 12.
        for (FireInsuranceEntity fireInsuranceEntity : fireInsuranceEntityList) {
            WarningEntity warningEntity = new WarningEntity();
            warningEntity.setCreateTime(System.currentTimeMillis());
            warningEntity.setIsProcessed(0);
            warningEntity.setWarnSn(fireInsuranceEntity.getFireInsuranceSn());
            warningEntity.setMentongSn(mentongSn);
            warningEntity.setWarnId(12);
            warningEntityList.add(warningEntity);

        }
        // All rows are handed to the DB manager in a single call after the loop.
        warnHistoryDBManager.insrt_orUpdateDB(warningEntityList);

        toolsUtils.isRunInBg(null);
    }


    private void processUpdateDeviceNotify(String command) {
        Gson gson = new Gson();
        PointUpdateRequest pointUpdateRequest = gson.fromJson(command, PointUpdateRequest.class);

        List<DeviceListEntity> deviceList = pointUpdateRequest.getDeviceList();
        pointUpdateRequest.getDeviceInfo();

        // Only a non-empty device list is scheduled; the runnable receives the whole request, not
        // just the list.
        if (deviceList != null && deviceList.size() > 0) {
            Runnable runnable = new UpdateDeviceListThread(pointUpdateRequest);
            // Runs on the shared executor, so the list update happens off this service's worker
            // thread.
            ThreadPool.mExecutorService.execute(runnable);
        } else {
            Log.e(TAG, "rev DeviceList null");
        }
    }

    /**
     * 处理远程控制灯开关
     *
     * @param command
     */
    private void processMtSwitchNotify(String command) {
        Gson gson = new Gson();
        MtSwitchsControlRequest request;
        try {
            request = gson.fromJson(command, MtSwitchsControlRequest.class);
        } catch (JsonSyntaxException e1) {
            Log.d(TAG, "解析MtSwitchsControlRequest出错");
            return;
        }

        Log.d(TAG, "接收到远程开关灯命令-Notify");

        // Only requests with requestId "mtSwitchsControl" are acted on.
        if (request != null && request.getRequestId().equals("mtSwitchsControl")) {
            // 不是发给该门童的，不做处理
            if (!request.getResJid().contains("" + ECApplication.getMainMentong())) {
                return;
            }

            ToolsUtils utils = new ToolsUtils();
            // The light update is scheduled only when isRunInBg(null) returns false. It gets the
            // activity currently held by the LightFragment instance.
            if (!utils.isRunInBg(null)) {
                // 后台 运行 开关灯
                Runnable runnable = new MenLightUpdateRunnable2(request, LightFragment.getIntance()
                        .getActivity());
                ThreadPool.mExecutorService.execute(runnable);
            }
        }
    }

    private void processSubGasWarn(String command, boolean isDelay) {
        Gson gson = new Gson();
        GasLeakRequest request;
        try {
            request = gson.fromJson(command, GasLeakRequest.class);
        } catch (JsonSyntaxException e1) {
            Log.d(TAG, "解析MtSwitchsControlRequest出错");
            return;
        }

        Log.d(TAG, "接收到气体警报");

        // Only requests with requestId "subGas" are handled; any other request id is ignored with
        // no history written.
        if (request != null && request.getRequestId().equals("subGas")) {
            String gasLeakJid = request.getReqJid();
            long mentongSn = Long.parseLong(gasLeakJid.split("@")[0]);
            List<SubGasEntity> subGasEntityList = request.getSubGasEntityList();
            // An empty sensor list ends handling before notifications or history rows.
            if (subGasEntityList.size() <= 0)
                return;
            // Only the first sensor's serial is validated and used as the throttle key. A null
            // first entry or a non-positive serial abandons the whole request, including history.
            SubGasEntity warnsub = subGasEntityList.get(0);
            if (warnsub == null)
                return;

            long warnsn = warnsub.getSubGasSn();
            if (warnsn <= 0)
                return;

            SharedPreferences prefwarning = getSharedPreferences("warningData", MODE_PRIVATE);
            // The key joins the prefix and serial, e.g. serial 42 gives "lasthandletime42"; the
            // default 0 means no handling time is stored.
            long lasthandletime = prefwarning.getLong("lasthandletime" + warnsn, 0);

            // The throttle window is 300000 ms, five minutes. With lasthandletime 1000000, OkTime
            // is 1300000, so at currtime 1200000 no notification is shown.
            long OkTime = lasthandletime + 300000;
            long currtime = System.currentTimeMillis();
            ToolsUtils utils = new ToolsUtils();
            // Notifications and the activity launch need both an open window (nothing stored or
            // the window passed) and isDelay false. History is written below either way.
            if ((lasthandletime == 0 || OkTime < currtime) && !isDelay) {

                // Posts one notification per sensor, each with its own id.
                for (int i = 0; i < subGasEntityList.size(); i++) {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            ECApplication.app_context).setSmallIcon(R.drawable.apptubiao)
                            .setContentTitle("警报信息").setContentText("疑似天然气体泄漏，请排查");

                    Intent resultIntent = new Intent(ECApplication.app_context,
                            WarningActivity.class);
                    // Notification id and PendingIntent request code are both 100 + i. Three
                    // sensors give 100, 101 and 102, so each notification keeps a distinct
                    // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras when a matching one
                    // already exists.
                    resultIntent.putExtra("notiid", 100 + i);
                    resultIntent.putExtra("warnsn", subGasEntityList.get(i).getSubGasSn());
                    resultIntent.putExtra("warnId", 10);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(ECApplication.app_context);
                    // Adds WarningActivity's declared parent activities below it, so Back from a
                    // notification-opened alert follows that hierarchy.
                    stackBuilder.addParentStack(WarningActivity.class);
                    // Adds the Intent that starts the Activity to the top of the
                    // stack
                    stackBuilder.addNextIntent(resultIntent);
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(100 + i,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);

                    mBuilder.setTicker("气体警报");

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mNotificationManager.notify(100 + i, mBuilder.build());

                }

                // The activity starts only when isRunInBg is true for WarningActivity and false
                // for null. It opens on the first sensor's serial with type 1.
                if (utils.isRunInBg(WarningActivity.class.getName())) {
                    if (!utils.isRunInBg(null)) {
                        Intent intent = new Intent(ECApplication.app_context, WarningActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", 1);
                        intent.putExtra("warnsn", subGasEntityList.get(0).getSubGasSn());
                        intent.putExtra("warnId", 10);
                        // count is 100 + size. For three sensors that is 103, one past the highest
                        // notification id (102) posted above.
                        intent.putExtra("count", 100 + subGasEntityList.size());

                        ECApplication.app_context.startActivity(intent);
                    }
                }
            }

            // History rows are written for every sensor whether or not the throttle allowed
            // notifications.
            WarnHistoryDBManager warnHistoryDBManager = new WarnHistoryDBManager();
            List<WarningEntity> warningEntityList = new ArrayList<WarningEntity>();
            for (SubGasEntity subgasentity : subGasEntityList) {
                WarningEntity warningEntity = new WarningEntity();
                warningEntity.setCreateTime(System.currentTimeMillis());
                warningEntity.setIsProcessed(0);
                warningEntity.setWarnSn(subgasentity.getSubGasSn());
                warningEntity.setMentongSn(mentongSn);
                // A message is set only for status 10. Gas types 20, 21 and 22 pick the CO, CH4
                // and combined texts; any other type uses the default_warning string resource.
                // Other statuses leave the message unset.
                if (subgasentity.getSubGasStatus() == 10) {
                    int type = subgasentity.getGasType();
                    switch (type) {
                        case 20:
                            warningEntity.setWarnMsg("疑似一氧化碳(CO)泄漏");
                            break;
                        case 21:
                            warningEntity.setWarnMsg("疑似甲烷(CH4)泄漏");
                            break;
                        case 22:
                            warningEntity.setWarnMsg("疑似一氧化碳、甲烷泄漏");
                            break;
                        default:
                            warningEntity.setWarnMsg(ECApplication.app_context.getResources()
                                    .getString(R.string.defult_warning_msg));
                            break;
                    }
                }
                // Warn id 10 marks gas rows, matching the "warnId" extra passed to
                // WarningActivity; fire rows use 12.
                warningEntity.setWarnId(10);

                warningEntityList.add(warningEntity);
            }
            // Only the boolean from the DB manager is logged; its value does not change the flow.
            boolean btoo = warnHistoryDBManager.insrt_orUpdateDB(warningEntityList);
            Log.i(TAG, "insrt_orUpdateDB" + btoo);
        }
    }

}
