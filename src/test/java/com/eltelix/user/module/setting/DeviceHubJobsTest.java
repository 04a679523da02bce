/*
 * Robolectric tests of the me tab's doorbell and device jobs for one doorbell serial: switch
 * management, voice settings, icon layout, unbinding and rebinding, family members, templates,
 * renaming and resending Wi-Fi. Each test starts from meTab, which registers an account, binds the
 * doorbell and opens the me tab, or from hub, which goes one step further to the doorbell's own
 * setup screen. Checks go through state, which reads the doorbell's recorded state as a string and
 * matches fragments of its JSON. ListViews only create child rows after measure and layout, so
 * getChildAt and clickMenu are used on lists passed through layout first.
 */
package com.eltelix.user.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.MotionEvent;

import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.user.ECApplication;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.runnable.XmppLoginRunnable;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.ChooseRolesActivity;
import com.eltelix.user.module.setting.activity.DeviceManagerActivity;
import com.eltelix.user.module.setting.activity.DeviceSettingActivity;
import com.eltelix.user.module.setting.activity.FriendListActivity;
import com.eltelix.user.module.jiaju.activity.SelectActivity;
import com.eltelix.wifiConnectClient.activity.ChooseWifiListActivity;
import com.eltelix.user.module.setting.activity.MengtongSetup;
import com.eltelix.user.module.setting.activity.QueryMtTemplateActivity;
import com.eltelix.user.module.setting.activity.SetPattemActivity;
import com.eltelix.user.module.setting.activity.RenameActivity;
import com.eltelix.user.module.setting.activity.SetupIconActivity;
import com.eltelix.user.module.setting.activity.VoiceSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceHubJobsTest {
    /**
     * Serial of the one doorbell every test binds and queries.
     */
    static final long SN = 3000000110L;

    @Before
    public void setUp() {
        AppHost.appInFront();
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
    }

    /**
     * Returns the raw state JSON as text, so assertions match exact substrings and depend on its
     * key order.
     */
    static String state() {
        return StandInsClient.doorbell("/state?sn=" + SN);
    }

    /** The me tab of the main screen, with the account logged in and the doorbell bound. */
    static MainFragmentActivity meTab() {
        AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        // Draining the queue of started activities means the next startNext only sees screens
        // opened after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the bind opened are behind the main screen
        }
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.footer_my_home).performClick();
        AppHost.waitFor("the me tab", 2000, () -> true);
        return main;
    }

    /**
     * Row, then its second child group, then that group's first child: the button the tests press
     * for a row's delete or unbind, without performing a swipe. The row index counts laid-out
     * children only.
     */
    static void clickMenu(ListView list, int row) {
        ((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).getChildAt(0).performClick();
    }

    /**
     * Exact 480 by 4000 specs give every row room to be laid out, so getChildAt finds all of them;
     * the same list is returned for chaining.
     */
    static ListView layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Switch list from the doorbell, add one by its typed code, rename it, swipe it away. */
    @Test(timeout = 120000)
    public void switchesAreAddedRenamedAndDeletedFromDeviceManagement() {
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.rl_machine).performClick();
        DeviceManagerActivity manager = AppHost.startNext(DeviceManagerActivity.class);
        manager.findViewById(R.id.rl_menlight).performClick();
        AdministrationActivity admin = AppHost.startNext(AdministrationActivity.class);
        ListView list = (ListView) admin.findViewById(R.id.list_administration);
        // The bound doorbell starts out with two switch rows.
        AppHost.waitFor("the doorbell's switches", 10000, () -> list.getAdapter() != null && list.getCount() == 2);

        admin.findViewById(R.id.iv_administration_add).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_code)).setText("0311000000012008");
        // Confirming the typed code opens the device setting screen, where the add button sends
        // the switch to the doorbell.
        dialog.findViewById(R.id.leftbutton).performClick();
        DeviceSettingActivity setting = AppHost.startNext(DeviceSettingActivity.class);
        setting.findViewById(R.id.bt_add_device).performClick();
        AppHost.waitFor("the added switch", 10000, () -> state().contains("1100000001"));
        // peekNextStartedActivity leaves the activity in the queue, so startNext can still take
        // it.
        AppHost.waitFor("the switch list", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AdministrationActivity admin2 = AppHost.startNext(AdministrationActivity.class);
        ListView list2 = layout((ListView) admin2.findViewById(R.id.list_administration));
        // After the add, the list has four rows, up from two.
        assertEquals(4, list2.getCount());

        list2.performItemClick(list2.getChildAt(2), 2, 2);
        RenameActivity rename = AppHost.startNext(RenameActivity.class);
        ((EditText) rename.findViewById(R.id.et_rename_rename)).setText("Hall");
        rename.findViewById(R.id.btn_rename_rename).performClick();
        AppHost.waitFor("the renamed switch", 10000, () -> state().contains("Hall") && rename.isFinishing());

        // Laid out again because the rows may have changed after the rename.
        clickMenu(layout(list2), 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftbutton).performClick();
        // The doorbell records which entry was deleted, and the list falls back to two rows.
        AppHost.waitFor("the deleted switch", 10000, () -> state().contains("\"deleteId\":1") && list2.getCount() == 2);
    }

    /** The doorbell's own hub: me tab, doorbell list, its row. */
    static MengtongSetup hub() {
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.rl_mentong_set_up).performClick();
        AdministrationActivity admin = AppHost.startNext(AdministrationActivity.class);
        ListView list = layout((ListView) admin.findViewById(R.id.list_administration));
        // Row 0 of the doorbell list is the bound doorbell; clicking it opens its setup hub.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return AppHost.startNext(MengtongSetup.class);
    }

    /**
     * Opens the time picker behind the given row and, for a nonzero hourScroll, drags the hour
     * wheel that many pixels with a down, move and up at x 10, y 500; zero confirms the shown hour
     * unchanged. The confirm button is then pressed and the dialog returned.
     */
    static android.app.Dialog confirmTime(Activity screen, int row, float hourScroll) {
        screen.findViewById(row).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View hour = dialog.findViewById(R.id.start_hour_pickerview);
        if (hourScroll != 0) {
            hour.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
            hour.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500 + hourScroll, 0));
            hour.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500 + hourScroll, 0));
        }
        dialog.findViewById(R.id.leftbutton).performClick();
        AppHost.waitFor("the picked time", 2000, () -> true);
        return dialog;
    }

    /** Voice prompts, interval and a silent period picked with the time pickers, sent to the doorbell. */
    @Test(timeout = 120000)
    public void voiceSettingsAreSentToTheDoorbell() {
        MengtongSetup hub = hub();
        hub.findViewById(R.id.rl_mentong_not_disturb).performClick();
        // The do-not-disturb screen is only opened and closed again.
        AppHost.startNext(SetPattemActivity.class).onBackPressed();
        hub.findViewById(R.id.rl_mentong_voice).performClick();
        VoiceSettingActivity voice = AppHost.startNext(VoiceSettingActivity.class);
        voice.findViewById(R.id.iv_weather_voice_guan).performClick();
        voice.findViewById(R.id.silent_1_close).performClick();
        // A 200 px upward drag on the start hour, then the end hour confirmed as shown.
        confirmTime(voice, R.id.rl_silent_1_start_time, -200);
        confirmTime(voice, R.id.rl_silent_1_end_time, 0);
        String start = ((TextView) voice.findViewById(R.id.silent_1_start_time)).getText().toString();
        // The drag's exact landing hour is not fixed, so any whole hour other than 11:00 passes,
        // and the same text is reused in the JSON check.
        assertTrue(start, start.matches("\\d\\d:00") && !start.equals("11:00"));
        assertEquals("13:00", ((TextView) voice.findViewById(R.id.silent_1_end_time)).getText().toString());
        voice.findViewById(R.id.rl_interval_voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_15_min).performClick();
        voice.findViewById(R.id.iv_setup_title).performClick();
        AppHost.waitFor("the doorbell's reply", 10000, () -> "语音设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Both reminders on, a 15 minute interval and exactly one rest period from the picked
        // start to 13:00.
        assertTrue(state(), state().contains("\"settings\":{\"isRecordRemind\":true,\"isWeatherRemind\":true,\"interval\":15,"
                + "\"restList\":[{\"startTime\":\"" + start + "\",\"endTime\":\"13:00\"}]}"));

        hub.findViewById(R.id.rl_mentong_voice).performClick();
        VoiceSettingActivity again = AppHost.startNext(VoiceSettingActivity.class);
        // Reopening the voice screen must show the saved start time, not the picker's default.
        assertEquals(start, ((TextView) again.findViewById(R.id.silent_1_start_time)).getText().toString());
        confirmTime(again, R.id.rl_silent_1_end_time, 0);
        assertEquals("13:00", ((TextView) again.findViewById(R.id.silent_1_end_time)).getText().toString());
    }

    /**
     * An item of -1 keeps the slot's current choice; otherwise that list row is picked. Idling the
     * main looper runs the work the confirm button posts.
     */
    static void pickIcon(Activity screen, int button, int item) {
        screen.findViewById(button).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) {
            dialog.getListView().performItemClick(null, item, item);
        }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The doorbell's screen layout: a slot confirmed as shown and one picked, sent, shown again on reopening. */
    @Test(timeout = 120000)
    public void iconLayoutIsSentToTheDoorbell() {
        MengtongSetup hub = hub();
        hub.findViewById(R.id.rl_page_set_up).performClick();
        SetupIconActivity icons = AppHost.startNext(SetupIconActivity.class);
        // Slot 1 is confirmed unchanged and slot 2 gets list item 2.
        pickIcon(icons, R.id.btn_icon1, -1);
        pickIcon(icons, R.id.btn_icon2, 2);
        icons.findViewById(R.id.iv_mentong_title).performClick();
        AppHost.waitFor("the layout on the doorbell", 10000, () -> state().contains("3003"));
        // Slot 1's entry carries the label 时间, the drawable's resource id as its picture URL, the
        // doorbell serial and icon id 3001.
        assertTrue(state(), state().contains("\"iconName\":\"时间\",\"iconPicUrl\":\"" + R.drawable.uiconfig_weather
                + "\",\"eltelixId\":" + SN + ",\"iconId\":3001"));

        hub.findViewById(R.id.rl_page_set_up).performClick();
        SetupIconActivity again = AppHost.startNext(SetupIconActivity.class);
        // The reopened screen labels both slots from the saved layout.
        assertEquals("时间", ((TextView) again.findViewById(R.id.btn_icon1)).getText().toString());
        assertEquals("开关", ((TextView) again.findViewById(R.id.btn_icon2)).getText().toString());
    }

    /** The doorbell list: set main, swipe to unbind, add it again by serial and invite code. */
    @Test(timeout = 120000)
    public void doorbellIsUnboundBySwipeAndAddedAgainByInviteCode() {
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.rl_mentong_set_up).performClick();
        AdministrationActivity admin = AppHost.startNext(AdministrationActivity.class);
        ListView list = layout((ListView) admin.findViewById(R.id.list_administration));
        // Tapping the row's state view makes this doorbell the main one.
        list.getChildAt(0).findViewById(R.id.item_friend_state).performClick();
        assertEquals(SN, ECApplication.getMainMentong());

        clickMenu(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftbutton).performClick();
        // Both the local friend row and the list's empty-state text have to follow the unbind.
        AppHost.waitFor("the unbound doorbell", 10000, () -> new FriendListDBManager().getFriend(SN) == null
                && admin.findViewById(R.id.no_items_textview).getVisibility() == View.VISIBLE);
        // The main doorbell is reset to 0 once it is unbound.
        assertEquals(0, ECApplication.getMainMentong());
        assertTrue(state(), state().contains("\"users\":[]"));

        // A wrong invite code first, which must bring the error toast, then 123456, after which
        // the role screen opens.
        for (String code : new String[] {"654321", "123456"}) {
            admin.findViewById(R.id.iv_administration_add).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_mentong_sn)).setText(String.valueOf(SN));
            ((EditText) dialog.findViewById(R.id.et_mentong_invitecode)).setText(code);
            dialog.findViewById(R.id.leftbutton).performClick();
            if (!code.equals("123456")) {
                AppHost.waitFor("the doorbell's error", 10000, () -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        AppHost.waitFor("the role screen", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ChooseRolesActivity roles = AppHost.startNext(ChooseRolesActivity.class);
        roles.findViewById(R.id.bt_add_device).performClick();
        // The role screen's add asks for a confirmation before binding.
        ShadowDialog.getLatestDialog().findViewById(R.id.leftbutton).performClick();
        AppHost.waitFor("the doorbell bound again", 10000, () -> new FriendListDBManager().getFriend(SN) != null);
        assertEquals(SN, ECApplication.getMainMentong());
    }

    /** Unbind replies: none (the phone is offline) leaves the row on the doorbell; "no such user" unbinds locally. */
    @Test(timeout = 120000)
    public void unbindReplyHandling() {
        MainFragmentActivity main = meTab();
        long me = Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
        main.findViewById(R.id.rl_mentong_set_up).performClick();
        AdministrationActivity admin = AppHost.startNext(AdministrationActivity.class);
        ListView list = layout((ListView) admin.findViewById(R.id.list_administration));

        // With the phone offline the unbind gets no reply, so it only ends with a toast after its
        // timeout.
        AppHost.disconnect();
        clickMenu(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftbutton).performClick();
        AppHost.waitFor("the unbind to time out", 15000, () -> ShadowToast.getTextOfLatestToast() != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The row is still there and still opens its details for this serial.
        assertEquals(SN, shadowOf(admin).getNextStartedActivity().getLongExtra("friendhoocaid", 0));
        assertTrue(new FriendListDBManager().getFriend(SN) != null);

        // Logs in again on the shared thread pool with the stored id and password.
        ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false, me, CurrentAccountInfoSharePreferce.getCurrentEltelixPwd()));
        AppHost.waitFor("the login again", 20000, () -> AppHost.loggedIn(me));
        // The doorbell is reset before the second unbind, whose reply then removes the binding
        // locally.
        StandInsClient.doorbell("/reset?sn=" + SN);
        clickMenu(layout(list), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftbutton).performClick();
        AppHost.waitFor("the local unbind", 10000, () -> new FriendListDBManager().getFriend(SN) == null);
    }

    /** Another user binds the doorbell as family through its own protocol (a second phone). */
    static long familyMember() throws Exception {
        // A new phone number serves as the second user's id.
        long other = Long.parseLong(AppHost.newPhone());
        // Uploads the picture named in friendPicName to that user's cloud folder.
        StandInsClient.cloudPut("/eltelix/mobileapp/" + other + "/pic/b.png", "png");
        String user = "{\"friendEltelixId\":" + other + ",\"friendJid\":\"" + other + "@id.vendor.example\",\"friendPicName\":\"b.png\","
                + "\"groupId\":9,\"roleInId\":9,\"roleInCnName\":\"亲情家人\",\"phoneNum\":" + other + "}";
        // The request names the other user as requester, while it is sent over the logged-in app's
        // connection.
        String content = "{\"mFriendList\":[" + user + "],\"requestId\":\"MTFriend\",\"requestType\":\"bindMT\",\"reqJid\":\""
                + other + "@id.vendor.example\",\"operationType\":\"set\"}";
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("method", "request");
        body.addProperty("bodyId", "MTFriend");
        body.addProperty("bodyType", "bindMT");
        // bodyContent is the request JSON as a string inside the outer JSON, not a nested object.
        body.addProperty("bodyContent", content);
        org.jivesoftware.smack.chat.ChatManager.getInstanceFor(com.eltelix.asmackextension.xmpp.EltelixAsmack.xmppConnection)
                .createChat(SN + "@auto.vendor.example").sendMessage(body.toString());
        AppHost.waitFor("the family member on the doorbell", 10000, () -> state().contains(String.valueOf(other)));
        return other;
    }

    /** The proprietor sees the invite code and the users sharing the doorbell, and removes one. */
    @Test(timeout = 120000)
    public void proprietorRemovesAFamilyMember() throws Exception {
        MengtongSetup hub = hub();
        long other = familyMember();
        // The hub shows the doorbell's invite code, the same 123456 the rebind test uses.
        assertEquals("123456", ((TextView) hub.findViewById(R.id.tv_invited_code)).getText().toString());
        hub.findViewById(R.id.rl_invitedcode_look).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();

        hub.findViewById(R.id.rl_mentong_friend_manager).performClick();
        AppHost.waitFor("the users of the doorbell", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        FriendListActivity friends = AppHost.startNext(FriendListActivity.class);
        ListView list = layout((ListView) friends.findViewById(R.id.list_friend));
        // Only one row is listed before the removal, and after it one row remains without the
        // member's id.
        assertEquals(1, list.getCount());
        clickMenu(list, 0);
        AppHost.waitFor("the family member removed", 10000, () -> !state().contains(String.valueOf(other)));
        AppHost.waitFor("the list without them", 10000, () -> layout(list).getCount() == 1
                && !((TextView) list.getChildAt(0).findViewById(R.id.hoocaid)).getText().toString().contains(String.valueOf(other)));
    }

    /** The doorbell's quick-switch templates: an empty list, one added from a switch, shown, swiped away. */
    @Test(timeout = 120000)
    public void doorbellTemplatesAreAddedShownAndDeleted() {
        MengtongSetup hub = hub();
        hub.findViewById(R.id.rl_mentong_setting).performClick();
        QueryMtTemplateActivity templates = AppHost.startNext(QueryMtTemplateActivity.class);
        AppHost.waitFor("the empty list", 10000, () -> templates.findViewById(R.id.noitems_template).getVisibility() == View.VISIBLE);

        templates.findViewById(R.id.btn_add).performClick();
        SelectActivity select = AppHost.startNext(SelectActivity.class);
        // The switch list is a RecyclerView, which also creates children only after an exact
        // measure and layout.
        android.support.v7.widget.RecyclerView switches = (android.support.v7.widget.RecyclerView) select.findViewById(R.id.snListView);
        switches.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        switches.layout(0, 0, 480, 2000);
        switches.getChildAt(0).findViewById(R.id.rl_container_item).performClick();
        // the picture as its upload (the template-sync job) leaves it
        SelectActivity.imgUrl = "http://filecloud.example/eltelix/mobileapp/t.png";
        // Saving asks for a template name in a dialog.
        select.findViewById(R.id.tv_save_select).performClick();
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_number)).setText("Night");
        name.findViewById(R.id.leftbutton).performClick();
        ListView list = (ListView) templates.findViewById(R.id.all_template_from_mentong);
        // The new template must reach both the doorbell and the list.
        AppHost.waitFor("the added template", 10000, () -> state().contains("Night") && layout(list).getCount() == 1);

        // Tapping the template opens the switch picker again; that screen is only checked to
        // start.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.startNext(SelectActivity.class);
        clickMenu(list, 0);
        // The doorbell's template list empties and the screen shows its empty state again.
        AppHost.waitFor("the deleted template", 10000, () -> state().contains("\"templates\":[]")
                && templates.findViewById(R.id.noitems_template).getVisibility() == View.VISIBLE);
    }

    /** Rename: a port's new name goes out merged with its sibling ports; the doorbell's reply closes the screen. */
    @Test(timeout = 120000)
    public void renameSendsAllPortsAndFollowsTheReply() {
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.rl_menlight).performClick();
        AdministrationActivity admin = AppHost.startNext(AdministrationActivity.class);
        ListView list = (ListView) admin.findViewById(R.id.list_administration);
        AppHost.waitFor("the doorbell's switches", 10000, () -> list.getAdapter() != null && layout(list).getCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        RenameActivity rename = AppHost.startNext(RenameActivity.class);
        ((EditText) rename.findViewById(R.id.et_rename_rename)).setText("Po,rch");
        rename.findViewById(R.id.btn_rename_rename).performClick();
        AppHost.waitFor("the doorbell's reply", 10000, rename::isFinishing);
        assertTrue(state(), state().contains("\"deviceName\":\"本地开关,Porch\",\"deviceType\":3,\"item\":\"12\""));
        // The list text is rebuilt from the doorbell's reply.
        AppHost.waitFor("the list from the reply", 5000, () -> ((TextView) layout(list).getChildAt(1)
                .findViewById(R.id.item_describe01)).getText().toString().startsWith("Porch"));
    }

    /** Re-send the home Wi-Fi to a doorbell: scan its AP code from device management, pick the network, send. */
    @Test(timeout = 120000)
    public void wifiIsSentAgainFromDeviceManagement() {
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.rl_menlight).performClick();
        AdministrationActivity admin = AppHost.startNext(AdministrationActivity.class);
        admin.findViewById(R.id.ll_scan_device).performClick();
        // The scan screen is started for a result; its intent is kept so a result can be delivered
        // against it.
        android.content.Intent scan = shadowOf(admin).getNextStartedActivityForResult().intent;
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        // One home network in the scan results, so the chooser lists exactly one row.
        android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
        home.SSID = "HomeNet";
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(home));
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, where the doorbell's AP socket is here
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The returned scan text holds an apInfo string with the doorbell's serial, and the extras
        // carry sendType 3.
        shadowOf(admin).receiveResult(scan, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("result", "{\"id\":2,\"apInfo\":\"hoocamentong" + SN + "@12345678\"}").putExtra("sendType", 3));
        ChooseWifiListActivity choose = AppHost.startNext(ChooseWifiListActivity.class);
        // The scan-results broadcast makes the chooser read the results set above.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ListView networks = (ListView) choose.findViewById(R.id.listview);
        AppHost.waitFor("the home networks", 5000, () -> networks.getAdapter() != null && layout(networks).getCount() == 1);
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        AppHost.waitFor("the password dialog", 2000, () -> true);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_wifi_password)).setText("secret99");
        dialog.findViewById(R.id.leftbutton).performClick();
        // The success toast appears only after the doorbell has taken the password.
        AppHost.waitFor("the password on the doorbell", 10000, () -> "WiFi设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
