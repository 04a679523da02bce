/*
 * Runs whole warning flows end to end: a push through StandInsClient.doorbell, the AppHost screen
 * helpers, and the app's real activities. It covers alarms raised and acknowledged, the warning
 * history reached from the home grid and cleared, and the fire host settings reached from the
 * device list. setUp brings the app to the front, registers an account and binds the doorbell SN,
 * and gives ShadowMediaPlayer media info so a siren can play. tearDown ends the process and
 * empties the warning table and the warningData preferences. alarmOn is the shared step that sends
 * a push and builds the WarningActivity it starts.
 */
package com.eltelix.user.module.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.WarnHistoryDBManager;
import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.module.fire.FireWarningSettingActivity;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.DeviceManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Gas and fire warnings from the doorbell. */
@RunWith(RobolectricTestRunner.class)
public class WarningsTest {
    static final long SN = 3000000108L;
    /**
     * GAS and FIRE are sent as the dev parameter of a push; FIRE is also stored as the fire host's
     * device id in the device-list test.
     */
    static final long GAS = 4000000108L;
    static final long FIRE = 5000000108L;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.appInFront();
        // Every media source reports a 300 ms duration and no preparation delay, so the siren can
        // be prepared inside the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
        new WarnHistoryDBManager().ClearAllWarnMsg();
        app.getSharedPreferences("warningData", 0).edit().clear().commit();
    }

    /**
     * The push arrives asynchronously, so the started-activity queue is polled for up to 20 s.
     * Once found, the intent is used to build and set up a real WarningActivity, because
     * Robolectric only records the start.
     */
    private WarningActivity alarmOn(String push) {
        StandInsClient.doorbell("/push?sn=" + SN + push);
        Intent[] alarm = new Intent[1];
        AppHost.waitFor("the alarm screen", 20000, () -> {
            // Each poll drains the whole queue, keeps the latest WarningActivity intent and skips
            // any other screen started in between.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                alarm[0] = WarningActivity.class.getName().equals(next.getComponent().getClassName()) ? next : alarm[0];
            }
            return alarm[0] != null;
        });
        return Robolectric.buildActivity(WarningActivity.class, alarm[0]).setup().get();
    }

    /** A gas push by chat and a fire push on the doorbell's node each raise the alarm with its siren; the user acknowledges it. */
    @Test(timeout = 120000)
    public void pushesRaiseTheAlarmTheUserAcknowledges() {
        WarningActivity gas = alarmOn("&type=subGas&via=chat&dev=" + GAS);
        assertEquals("注意，天然气浓度已超标", ((TextView) gas.findViewById(R.id.tv_describe)).getText().toString());
        gas.findViewById(R.id.bt_deal_warning).performClick();
        assertTrue(gas.isFinishing());
        // Acknowledging stores a lasthandletime key for the sensor's serial, the same key
        // WarningRulesTest writes to test throttling.
        assertTrue(app.getSharedPreferences("warningData", 0).getLong("lasthandletime" + GAS, 0) > 0);

        WarningActivity fire = alarmOn("&type=fireInsurance&dev=" + FIRE);
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // The fire alarm's siren must have requested audio focus.
        assertNotNull("the siren asks for the sound", shadowOf(audio).getLastAudioFocusRequest());
        fire.findViewById(R.id.bt_deal_warning).performClick();
        assertTrue(fire.isFinishing());
    }

    /** The home grid opens the warning history; it lists what came in, and "clear all" empties it. */
    @Test(timeout = 120000)
    public void historyFromHomeListsAndClears() {
        StandInsClient.doorbell("/push?sn=" + SN + "&type=subGas&via=chat&dev=" + GAS);
        // The push is handled asynchronously, so the table is polled until the warning is stored
        // before the home screen is built.
        AppHost.waitFor("the warning to be stored", 20000, () -> !new WarnHistoryDBManager().getAllWarning().isEmpty());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv_icon);
        // getView(1) builds the second grid cell directly, without laying out the grid, and
        // clicking that cell should start the history screen.
        grid.getAdapter().getView(1, null, grid).performClick();
        WarnHistoryActivity history = AppHost.startNext(WarnHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.snListView);
        // measure(0, 0) passes UNSPECIFIED specs; the layout call then gives the RecyclerView a
        // size, so it creates its first child.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_warning_msg)).getText().toString().contains("甲烷"));
        history.findViewById(R.id.tv_clear_all).performClick();
        // Clearing is not checked at once; the test waits up to 5 s for the empty-list view to
        // show, then confirms that the table is empty too.
        AppHost.waitFor("the list to empty", 5000,
                () -> history.findViewById(R.id.no_items_textview).getVisibility() == View.VISIBLE);
        assertTrue(new WarnHistoryDBManager().getAllWarning().isEmpty());
    }

    /** The device list's warning hosts open the fire screen with the host's name and serial. */
    @Test(timeout = 120000)
    public void fireHostScreenFromTheDeviceList() {
        // the doorbell's device list has reported a fire host
        com.eltelix.db.entity.DeviceListEntity host = new com.eltelix.db.entity.DeviceListEntity();
        host.setDeviceEltelixId(FIRE);
        host.setDeviceName("火警主机");
        host.setDeviceType(6);
        host.setItem("1");
        host.setEltelixId(SN);
        // Storing the host with SN as its owner lets the screens below list it without any push.
        new DevicesDBManager().insOrUpDevicesListFromMentong(java.util.Collections.singletonList(host), null);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.rl_machine).performClick();
        DeviceManagerActivity devices = AppHost.startNext(DeviceManagerActivity.class);
        devices.findViewById(R.id.rl_qiti_alert).performClick();
        AdministrationActivity hosts = AppHost.startNext(AdministrationActivity.class);
        android.widget.ListView list = hosts.findViewById(R.id.list_administration);
        // Fires the item listener for row 0 without a row view or a laid-out list.
        list.performItemClick(null, 0, 0);
        FireWarningSettingActivity fire = AppHost.startNext(FireWarningSettingActivity.class);
        assertEquals("火警主机", ((TextView) fire.findViewById(R.id.warning_setting_name)).getText().toString());
        assertEquals(String.valueOf(FIRE), ((TextView) fire.findViewById(R.id.warning_setting_sn)).getText().toString());
    }
}
