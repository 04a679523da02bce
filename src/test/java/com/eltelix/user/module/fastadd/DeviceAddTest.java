/*
 * Drives the doorbell, switch and gas-socket add flows through their real screens under
 * Robolectric, talking to the doorbell and cloud through StandInsClient. Each test walks screens
 * in order: an action queues an intent, and AppHost.startNext or next builds the screen it names,
 * so screens must be taken in the order the app starts them. The scan helper renders text as a QR
 * frame, feeds it to the capture screen, and returns that screen's result to whichever screen
 * opened it. latestDialog clears the dialog record each time, so a later wait or lookup can only
 * see a dialog shown after that. All tests share the serial SN and its JID, and tearDown ends the
 * process and clears a static flag that would otherwise carry into the next test.
 */
package com.eltelix.user.module.fastadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.ChooseRolesActivity;
import com.eltelix.user.module.setting.activity.DeviceSettingActivity;
import com.eltelix.user.constant.CodeScanInfo;
import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.wifiConnectClient.activity.ChooseWifiListActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {
    /**
     * Doorbell serial used by every test here; each test that binds resets this doorbell first or
     * binds it fresh through AppHost.
     */
    static final long SN = 3000000105L;
    /**
     * Bind QR codes carry this JID, and the role screen is expected to receive it unchanged as its
     * friendJID extra.
     */
    static final String JID = SN + "@auto.vendor.example";

    @Before
    public void setUp() {
        // Each test starts from a foreground app with fresh pages, so screens built here see no
        // leftover activity state.
        AppHost.appInFront();
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
        // mIsFastAdd is a static field, so it would outlive endProcess within the same JVM and
        // change how the next test's screens behave.
        com.eltelix.user.ECApplication.mIsFastAdd = false;
    }

    /** The account's portrait is in the cloud, as the doorbell fetches it on bind. */
    static void givePortrait() {
        // The portrait name is written into the stored account, and the matching file is uploaded
        // under that account's id, so both the local record and the cloud path agree.
        AppAccountDBManager accounts = new AppAccountDBManager();
        AppAccountEntity account = accounts.query_AppAccount();
        account.setPortraitName("head.png");
        accounts.insertOrUpdate_AppAccount(account);
        // The cloud path is built from the account's own id, so the file sits exactly where a
        // lookup for this account's head.png would go.
        StandInsClient.cloudPut("/eltelix/mobileapp/" + account.getEltelixId() + "/pic/head.png", "png");
    }

    /** The camera shows the QR code of text: the scanner the screen opened decodes it and answers the screen. */
    static void scan(Activity screen, String text) throws Exception {
        // This pops the next started intent, so the scanner must be the very next screen the app
        // opened; any earlier queued screen makes the class check fail.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // Renders the text as a 240×240 QR matrix, which is then copied into the luminance plane
        // of a camera-style NV21 frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds a full-size luminance plane plus a half-size chroma plane: 240*240 = 57600
        // luminance bytes plus 28800 chroma bytes, 86400 in all.
        byte[] nv21 = new byte[240 * 240 * 3 / 2];
        // Filling with 128 leaves the chroma plane neutral, so only the luminance bytes written
        // below carry the code.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become luminance 0 and light ones 255 (the byte cast of 255),
                // giving the decoder full contrast; x and y are swapped relative to the buffer
                // index because BitMatrix.get takes (x, y).
                nv21[y * 240 + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // handleFrame must report a decode; a false here means the frame above could not be read
        // as a QR code.
        assertTrue(capture.handleFrame(nv21, 240, 240));
        // Hands the capture screen's result code and intent back to the opener, just as the
        // framework would on finish, so the opener's onActivityResult runs.
        shadowOf(screen).receiveResult(open, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** The main screen (AppHost.appInFront gave the test fresh house pages). */
    static MainFragmentActivity mainScreen() {
        // Builds and fully starts the main screen; the grid clicks below rely on setup having
        // created its views.
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    /** Waits for the app to start a screen of class cls, then builds it. */
    static <T extends Activity> T next(Class<T> cls) {
        // Polls the started-activity queue without consuming it, for up to 20 seconds, until its
        // head names cls; network replies start some screens off the test's own thread.
        AppHost.waitFor(cls.getSimpleName(), 20000, () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && cls.getName().equals(i.getComponent().getClassName());
        });
        // Only after the wait can startNext take that intent and build the screen.
        return AppHost.startNext(cls);
    }

    static AlertDialog latestDialog() {
        // The latest dialog must exist; the reset after it means a second call can only return a
        // dialog shown since this one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ShadowAlertDialog.reset();
        return dialog;
    }

    /** A new account with no photo: home grid "add", guide, AP QR, Wi-Fi password to the doorbell, doorbell QR, role, bind, rename, list. */
    @Test(timeout = 120000)
    public void firstDoorbellFromTheHomeGrid() throws Exception {
        // The new account's id is kept to check that the doorbell records it as the bound friend.
        long me = AppHost.registerNewAccount();
        // Clears the doorbell so it has no users and no Wi-Fi settings left from another test.
        StandInsClient.doorbell("/reset?sn=" + SN);
        MainFragmentActivity main = mainScreen();
        ((GridView) main.findViewById(R.id.gv_icon)).getChildAt(2).performClick();
        // Position 2 of the home grid leads to the install video for an account with no devices,
        // unlike the later test where a bound doorbell leads to the add menu.
        InstallVideoActivity install = AppHost.startNext(InstallVideoActivity.class);
        install.findViewById(R.id.btn_next).performClick();
        ScanQCodeActivity guide = AppHost.startNext(ScanQCodeActivity.class);

        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Two scan results: the doorbell's own access point and the home network that should be
        // sent to it.
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        ScanResult ap = new ScanResult();
        ap.SSID = "hoocamentong_105";
        // The access point is listed first; after scanning the AP code the phone is expected to
        // join it and list only the other network.
        shadowOf(wifi).setScanResults(Arrays.asList(ap, home));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // the doorbell's AP address, here 127.0.0.1
        shadowOf(wifi).setDhcpInfo(dhcp);
        guide.findViewById(R.id.btn_scan).performClick();
        // id 2 marks an access-point code: the network name before @ and its password after it.
        scan(guide, "{\"id\":2,\"apInfo\":\"hoocamentong_105@12345678\"}");
        ChooseWifiListActivity wifiList = AppHost.startNext(ChooseWifiListActivity.class);
        // The Wi-Fi list fills only after a scan-results broadcast, so the adapter is null until
        // this is handled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ListView networks = (ListView) wifiList.findViewById(R.id.listview);
        AppHost.waitFor("the Wi-Fi list", 5000, () -> networks.getAdapter() != null);
        // Of the two scan results only one row shows, while the last enabled network is the
        // doorbell's AP, quoted as WifiConfiguration stores SSIDs.
        assertEquals(1, networks.getAdapter().getCount());
        assertEquals("\"hoocamentong_105\"", shadowOf(wifi).getWifiConfiguration(
                shadowOf(wifi).getLastEnabledNetwork().first).SSID);
        shadowOf(networks).performItemClick(0);
        AppHost.waitFor("the password dialog", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // latestDialog resets the record, so the role dialog later cannot be confused with this
        // password dialog.
        AlertDialog pwd = latestDialog();
        ((EditText) pwd.getWindow().findViewById(R.id.et_wifi_password)).setText("secret88");
        pwd.getWindow().findViewById(R.id.leftbutton).performClick();
        // The list screen finishes once the doorbell has accepted the network, which can take
        // several seconds.
        AppHost.waitFor("the success page", 15000, () -> wifiList.isFinishing());
        // The doorbell must now hold the home network's name and the typed password, not the AP's.
        assertTrue(StandInsClient.doorbell("/state").contains("\"wifi\":{\"ssid\":\"HomeNet\",\"password\":\"secret88\"}"));

        SendPwdSucessActivity sent = AppHost.startNext(SendPwdSucessActivity.class);
        sent.findViewById(R.id.btn_next).performClick();
        ScanQCode2Activity bindGuide = AppHost.startNext(ScanQCode2Activity.class);
        bindGuide.findViewById(R.id.btn_scan).performClick();
        // id 1 marks a doorbell bind code carrying the doorbell's JID.
        scan(bindGuide, "{\"id\":1,\"jid\":\"" + JID + "\"}");
        ChooseRolesActivity roles = next(ChooseRolesActivity.class);
        roles.findViewById(R.id.bt_add_device).performClick();
        // Confirms the role dialog with its left button and no invite code.
        latestDialog().getWindow().findViewById(R.id.leftbutton).performClick();
        FastAddRenameActivity rename = next(FastAddRenameActivity.class);
        // Reaching the rename screen closes the role screen and both scan guides, so back does not
        // return into the bind flow.
        assertTrue(roles.isFinishing() && bindGuide.isFinishing() && guide.isFinishing());
        ((EditText) rename.findViewById(R.id.et_new_name1)).setText("大门");
        rename.findViewById(R.id.btn_save).performClick();
        AdministrationActivity list = AppHost.startNext(AdministrationActivity.class);
        ListView devices = (ListView) list.findViewById(R.id.list_administration);
        assertEquals(1, devices.getAdapter().getCount());
        // The typed name is stored as the friend's local note, keyed by the doorbell serial.
        assertEquals("大门", new FriendListDBManager().getFriendEntity(SN).getLocalNotes());
        // The doorbell's user list must now contain this account's id.
        assertTrue(StandInsClient.doorbell("/state?sn=" + SN).contains("\"friendEltelixId\":" + me));
    }

    /** "Add switch", its 16-digit code, the setting screen adds it, the channels get names; a rescan asks first. */
    @Test(timeout = 120000)
    public void switchByTypedCodeThenRescanned() throws Exception {
        AppHost.registerNewAccount();
        // A bound doorbell changes the grid's add item so that it opens the add menu instead of
        // the install video.
        AppHost.bindDoorbell(SN);
        // Drains every intent the bind queued, so startNext below sees the screens opened by this
        // test's taps first.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the bind's own device list is not looked at here
        }
        MainFragmentActivity main = mainScreen();
        ((GridView) main.findViewById(R.id.gv_icon)).getChildAt(2).performClick();
        FastAddActivity menu = AppHost.startNext(FastAddActivity.class);
        menu.findViewById(R.id.tv_add_switch).performClick();
        InputDeviceSnActivity input = AppHost.startNext(InputDeviceSnActivity.class);
        ((EditText) input.findViewById(R.id.et_sn_number)).setText("0312345678902050");
        input.findViewById(R.id.btn_ok).performClick();
        DeviceSettingActivity setting = AppHost.startNext(DeviceSettingActivity.class);
        setting.findViewById(R.id.bt_add_device).performClick();
        FastAddRenameActivity rename = next(FastAddRenameActivity.class);
        // Starting the rename screen finishes the setting screen.
        assertTrue(setting.isFinishing());
        ((EditText) rename.findViewById(R.id.et_new_name1)).setText("客厅");
        ((EditText) rename.findViewById(R.id.et_new_name2)).setText("餐厅");
        // Two name fields, one per channel; the doorbell stores them joined with a comma.
        rename.findViewById(R.id.btn_save).performClick();
        AdministrationActivity list = next(AdministrationActivity.class);
        assertTrue(rename.isFinishing());
        // The device list opens filtered to type 3, the id the switch code decoded to.
        assertEquals(3, list.getIntent().getIntExtra("type", 0));
        assertTrue(StandInsClient.doorbell("/state?sn=" + SN).contains(
                "\"deviceEltelixId\":1234567890,\"deviceName\":\"客厅,餐厅\""));
        // Two local rows for the switch, one for each of its two channels.
        assertEquals(2, new DevicesDBManager().queryByDeviceSn(1234567890L, 3).size());

        // Scans the same switch again, now from the doorbell guide; the menu screen is still alive
        // and can be clicked again.
        menu.findViewById(R.id.tv_add_mentong).performClick();
        AppHost.startNext(InstallVideoActivity.class).findViewById(R.id.btn_next).performClick();
        ScanQCodeActivity guide = AppHost.startNext(ScanQCodeActivity.class);
        guide.findViewById(R.id.btn_scan).performClick();
        // The QR text is the JSON the switch code decodes to, so the scanner yields a switch code
        // for an already added switch.
        scan(guide, new CodeScanInfo().check433PointInfo2("0312345678902050").toString());
        // A rescan of a known switch first asks; confirming opens the setting screen for that
        // serial.
        latestDialog().getWindow().findViewById(R.id.leftbutton).performClick();
        assertEquals(1234567890L, AppHost.startNext(DeviceSettingActivity.class).getIntent().getLongExtra("sn", 0));
    }

    static void toastSays(String text) {
        // Polls the latest toast for up to 12 seconds, since some toasts only follow a network
        // reply.
        AppHost.waitFor("the toast " + text, 12000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The 16-digit code rule and the input screen's messages; which QR codes each scanning screen takes. */
    @Test
    public void codeAndQrChecks() throws Exception {
        CodeScanInfo codes = new CodeScanInfo();
        // Spaces inside the code are accepted: the spaced and unspaced forms decode the same.
        JSONObject ok = codes.check433PointInfo2("0312 3456 7890 2050");
        assertEquals(3, ok.getInt("id"));
        assertEquals(1234567890L, ok.getLong("sn"));
        assertEquals(2, ok.getInt("count"));
        // Changing only the last digit from 0 to 1 makes the code invalid.
        assertNull(codes.check433PointInfo2("0312345678902051"));
        // A letter in the code makes it invalid.
        assertNull(codes.check433PointInfo2("03123456789020a0"));
        // Fifteen digits, one short, make it invalid.
        assertNull(codes.check433PointInfo2("031234567890205"));

        InputDeviceSnActivity input = Robolectric.buildActivity(InputDeviceSnActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        EditText code = (EditText) input.findViewById(R.id.et_sn_number);
        // With the field empty the screen asks for a serial instead of going on.
        input.findViewById(R.id.btn_ok).performClick();
        toastSays("请输入子设备的SN号");
        code.setText("0312345678902051");
        input.findViewById(R.id.btn_ok).performClick();
        // The switch screen, opened with type 3, rejects a code that fails the digit rule with one
        // message, and a well-formed code of another type, here one starting 07, with another.
        toastSays("序列号输入错误，请检查");
        code.setText("0712345678901053");
        input.findViewById(R.id.btn_ok).performClick();
        toastSays("请输入正确的智能开关序列号");
        // None of the rejected inputs closes the input screen.
        assertFalse(input.isFinishing());

        FastAddActivity menu = Robolectric.buildActivity(FastAddActivity.class).setup().get();
        // No doorbell is bound in this test, so the gas item only toasts.
        menu.findViewById(R.id.tv_add_gas).performClick();
        toastSays("请先绑定门童");
        ScanQCodeActivity guide = Robolectric.buildActivity(ScanQCodeActivity.class).setup().get();
        guide.findViewById(R.id.btn_scan).performClick();
        // A switch code scanned on the doorbell guide is refused for the same reason: there is no
        // doorbell yet.
        scan(guide, ok.toString());
        toastSays("请先添加门童");

        ScanQCode2Activity bindGuide = Robolectric.buildActivity(ScanQCode2Activity.class).setup().get();
        bindGuide.findViewById(R.id.btn_scan).performClick();
        scan(bindGuide, ok.toString());
        // The bind guide only takes doorbell codes; a switch code is refused.
        toastSays("二维码识别失败，请扫描门童上二维码");
        bindGuide.findViewById(R.id.btn_scan).performClick();
        scan(bindGuide, "{\"id\":2,\"apInfo\":\"hoocamentong_105@12345678\"}");
        // An AP code on the bind guide means the doorbell has no Wi-Fi yet: it toasts, then opens
        // the Wi-Fi list with the AP info passed through as an extra.
        toastSays("您的门童还未绑定wifi，请先进行wifi连接");
        assertEquals("hoocamentong_105@12345678", next(ChooseWifiListActivity.class).getIntent().getStringExtra("apInfo"));
    }

    /** The roles the doorbell offers get their local names; a wrong invite code binds nothing; another role needs none. */
    @Test(timeout = 120000)
    public void roleAndBindReplies() throws Exception {
        long me = AppHost.registerNewAccount();
        StandInsClient.doorbell("/reset?sn=" + SN);
        // The doorbell fetches the portrait on bind, so the account gets one before binding.
        givePortrait();
        ScanQCode2Activity bindGuide = Robolectric.buildActivity(ScanQCode2Activity.class).setup().get();
        bindGuide.findViewById(R.id.btn_scan).performClick();
        scan(bindGuide, "{\"id\":1,\"jid\":\"" + JID + "\"}");
        ChooseRolesActivity roles = next(ChooseRolesActivity.class);
        RadioGroup group = (RadioGroup) roles.findViewById(R.id.radiogroup_all_mentong);
        // The doorbell's offered roles appear as three radio buttons with these local names, in
        // this order.
        assertEquals("业主", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("亲情家人", ((RadioButton) group.getChildAt(1)).getText().toString());
        assertEquals("亲情好友", ((RadioButton) group.getChildAt(2)).getText().toString());
        assertEquals(JID, roles.getIntent().getStringExtra("friendJID"));
        roles.findViewById(R.id.bt_add_device).performClick();
        Window window = latestDialog().getWindow();
        ((EditText) window.findViewById(R.id.et_number)).setText("654321");
        window.findViewById(R.id.leftbutton).performClick();
        toastSays("连接失败，请检查门童与手机的网络状态！");
        assertTrue(roles.isFinishing());
        assertNull(new FriendListDBManager().getFriendEntity(SN));
        assertTrue(StandInsClient.doorbell("/state?sn=" + SN).contains("\"users\":[]"));

        bindGuide.findViewById(R.id.btn_scan).performClick();
        scan(bindGuide, "{\"id\":1,\"jid\":\"" + JID + "\"}");
        roles = next(ChooseRolesActivity.class);
        ((RadioGroup) roles.findViewById(R.id.radiogroup_all_mentong)).check(2);
        roles.findViewById(R.id.bt_add_device).performClick();
        next(FastAddRenameActivity.class);
        // The same bind is stored locally with group id 7, while the doorbell's record carries
        // groupId 9 for it.
        assertEquals(7, new FriendListDBManager().getFriendEntity(SN).getGroupId());
        assertTrue(StandInsClient.doorbell("/state?sn=" + SN).contains("\"friendEltelixId\":" + me + ",\"friendJid\""));
        assertTrue(StandInsClient.doorbell("/state?sn=" + SN).contains("\"groupId\":9"));
    }

    /** The add guide and the switch list's scan: a cancelled rescan leaves the success page; the Wi-Fi list opens from both. */
    @Test(timeout = 60000)
    public void wifiListFromTheRescanAndFromTheDeviceList() throws Exception {
        AppHost.registerNewAccount();
        // An AP code shared by both entry points below.
        String apQr = "{\"id\":2,\"apInfo\":\"hoocamentong_105@12345678\"}";
        SendPwdSucessActivity sent = Robolectric.buildActivity(SendPwdSucessActivity.class,
                new Intent().putExtra("send_ssid", "HomeNet")).setup().get();
        sent.findViewById(R.id.btn_rescan).performClick();
        // Pops the scanner's intent and answers it as cancelled without building the scanner.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(sent).receiveResult(open, Activity.RESULT_CANCELED, null);
        // A cancelled rescan leaves the success page open.
        assertFalse(sent.isFinishing());
        sent.findViewById(R.id.btn_rescan).performClick();
        // The second rescan queues a fresh scanner intent, which scan pops and answers with the AP
        // code.
        scan(sent, apQr);
        assertEquals("hoocamentong_105@12345678", next(ChooseWifiListActivity.class).getIntent().getStringExtra("apInfo"));

        AdministrationActivity switches = Robolectric.buildActivity(AdministrationActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        // The switch list's scan button also accepts an AP code and opens the Wi-Fi list.
        switches.findViewById(R.id.ll_scan_device).performClick();
        scan(switches, apQr);
        ChooseWifiListActivity wifiList = next(ChooseWifiListActivity.class);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        // Only the home network is scanned here, so the list shows exactly that one row.
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ListView networks = (ListView) wifiList.findViewById(R.id.listview);
        AppHost.waitFor("the Wi-Fi list", 5000, () -> networks.getAdapter() != null);
        assertEquals(1, networks.getAdapter().getCount());
    }

    /** The gas branch of adding a device: the setting screen asks the socket's name, the doorbell adds it, the screen closes. */
    @Test(timeout = 90000)
    public void gasSocketIsNamedOnTheSettingScreen() throws Exception {
        AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the bind's own device list is not looked at here
        }
        FastAddActivity menu = Robolectric.buildActivity(FastAddActivity.class).setup().get();
        menu.findViewById(R.id.tv_add_gas).performClick();
        InputDeviceSnActivity input = AppHost.startNext(InputDeviceSnActivity.class);
        ((EditText) input.findViewById(R.id.et_sn_number)).setText("0723456789011053");
        input.findViewById(R.id.btn_ok).performClick();
        DeviceSettingActivity setting = AppHost.startNext(DeviceSettingActivity.class);
        setting.findViewById(R.id.bt_add_device).performClick();
        // For gas, the add button asks for the socket's name in a dialog before sending the add to
        // the doorbell.
        Window window = latestDialog().getWindow();
        ((EditText) window.findViewById(R.id.et_number)).setText("厨房燃气");
        window.findViewById(R.id.leftbutton).performClick();
        // The setting screen closes only after the doorbell's reply.
        AppHost.waitFor("the setting screen to close", 20000, setting::isFinishing);
        // The typed name is stored on the socket's device row.
        assertEquals("厨房燃气", new DevicesDBManager().queryByDeviceSn(2345678901L, 7).get(0).getDeviceName());
    }
}
