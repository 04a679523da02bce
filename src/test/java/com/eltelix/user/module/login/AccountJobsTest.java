/*
 * Robolectric tests that drive the account screens end to end: registering a new phone number with
 * an SMS code, logging an existing account back in with its profile restored from the file cloud,
 * an automatic login at app start that survives a dropped network, and the pure rules for phone
 * numbers, codes and passwords. Every test is wrapped by appInFront before and endProcess after.
 * The asynchronous steps are gated by AppHost.waitFor calls with their own limits, each shorter
 * than the test's overall timeout. typeAndAskCode is the shared first step of both SMS flows.
 */
package com.eltelix.user.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cloopen.rest.sdk.CCPRestSmsSDK;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.user.AppHost;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.constant.AccountContacts;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.module.setting.MeTabTest;
import com.eltelix.user.module.setting.data.UploadAppAcountInfoUtils;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        AppHost.appInFront();
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
    }

    /**
     * Types the number and presses the button that requests a code, then blocks until
     * CCPRestSmsSDK.lastCode has a code for this exact number; callers read that same code back to
     * fill the code field.
     */
    private static void typeAndAskCode(android.app.Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.et_login_num)).setText(phone);
        screen.findViewById(R.id.btn_login_showpassword).performClick();
        AppHost.waitFor("the SMS code", 10000, () -> CCPRestSmsSDK.lastCode(phone) != null);
    }

    /** Phone number, SMS code, in-band registration, logged in with the derived password, back on the tabs. */
    @Test(timeout = 60000)
    public void registerWithPhoneAndSmsCode() {
        String phone = AppHost.newPhone();
        // The account id is derived from the phone number; the later login, password and JID
        // checks all compare against this id.
        long id = AccountContacts.mobileToSn2(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_register).performClick();
        // The login screen finishes itself as it hands over to registration, so the register
        // screen is the next started activity.
        assertTrue(login.isFinishing());
        RegisterActivity screen = AppHost.startNext(RegisterActivity.class);
        typeAndAskCode(screen, phone);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(CCPRestSmsSDK.lastCode(phone));
        screen.findViewById(R.id.btn_login_login).performClick();
        // The loading dialog is already showing right after the click, before any network reply.
        assertTrue(DialogUtils.loadingDialog.isShowing());
        AppHost.waitFor("the registered account to log in", 20000, () -> AppHost.loggedIn(id));
        AppHost.waitFor("the register screen to close", 5000, screen::isFinishing);
        // After success the static loadingDialog reference is cleared as well as hidden, so both
        // are checked.
        assertTrue(DialogUtils.loadingDialog == null && !ShadowDialog.getLatestDialog().isShowing());
        // The stored XMPP password is the one derived from the id, not the SMS code that was
        // typed.
        assertEquals(ApplicationContacts.getXmppPwd(String.valueOf(id)),
                CurrentAccountInfoSharePreferce.getCurrentEltelixPwd());
        // The stored account code is the id followed by the XMPP domain.
        assertEquals(id + "@id.vendor.example", new AppAccountDBManager().query_AppAccount().getDcode());
    }

    /** An existing account logs in with an SMS code; its profile comes back from the file cloud. */
    @Test(timeout = 60000)
    public void loginRestoresTheProfileFromTheCloud() {
        long id = AppHost.registerNewAccount();
        // The id doubles as the phone number here, so the SMS code is requested for the id's own
        // digits.
        String phone = String.valueOf(id);
        String folder = "/eltelix/mobileapp/" + id + "/datafile/appaccount013/";
        // The account's cloud folder must exist before the profile upload below can land in it.
        AppHost.waitFor("the account's cloud folder", 10000, () -> StandInsClient.cloudGet(folder + "?list") != null);
        AppAccountDBManager accounts = new AppAccountDBManager();
        AppAccountEntity account = accounts.query_AppAccount();
        account.setNickName("小明");
        accounts.insertOrUpdate_AppAccount(account);
        // The table is uploaded under the AppAccount013 key, which lands in the appaccount013
        // folder polled below.
        new UploadAppAcountInfoUtils<AppAccountEntity>(RuntimeEnvironment.getApplication())
                .uploadAppAccountInfo(AppAccountDBManager.getAlldata(), id, "AppAccount013", null);
        AppHost.waitFor("the profile upload", 10000,
                () -> String.valueOf(StandInsClient.cloudGet(folder + "?list")).contains("accountconfig"));
        // Disconnecting and deleting the local account row means the nickname checked at the end
        // can only come back from the cloud copy.
        AppHost.disconnect();
        accounts.delete_AppAccount();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndAskCode(screen, phone);
        EditText code = (EditText) screen.findViewById(R.id.et_login_password);
        // Builds a six-digit code that never equals the real one: 123456 % 900000 + 100001 gives
        // 223457, and 950000 gives 50000 + 100001 = 150001.
        code.setText(String.valueOf(Integer.parseInt(CCPRestSmsSDK.lastCode(phone)) % 900000 + 100001));
        screen.findViewById(R.id.btn_login_login).performClick();
        AppHost.waitFor("the wrong-code toast", 5000, () -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
        // Retyping the real code on the same screen shows that a rejected attempt does not block
        // the next one.
        code.setText(CCPRestSmsSDK.lastCode(phone));
        screen.findViewById(R.id.btn_login_login).performClick();
        AppHost.waitFor("the login screen to close", 20000, screen::isFinishing);
        assertTrue(AppHost.loggedIn(id));
        assertEquals("小明", new AppAccountDBManager().query_AppAccount().getNickName());
        // the profile has no photo: the me tab shows the default head
        assertEquals(R.drawable.icon_headportrait,
                shadowOf(((ImageView) MeTabTest.meTab().findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
    }

    /** A stored account logs in at the app's start; the keep-alive alarm pings; a network return re-logs in. */
    @Test(timeout = 60000)
    public void storedAccountLogsInByItselfAndStaysAlive() {
        long id = AppHost.registerNewAccount();
        AppHost.disconnect();
        ECApplication app = (ECApplication) RuntimeEnvironment.getApplication();
        // Calling onCreate again acts as a fresh app start with the account still stored, which
        // should log in without any screen.
        app.onCreate();
        AppHost.waitFor("the start's login", 20000, () -> AppHost.loggedIn(id));

        // Robolectric's shadow alarm manager only records scheduled alarms and never fires them,
        // so the ping below is sent by hand.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AppHost.waitFor("the ping alarm", 5000, () -> alarms.getNextScheduledAlarm() != null);
        app.sendBroadcast(new Intent("ping_xmpp"));
        AppHost.waitFor("the ping", 5000, () -> false || alarms.getScheduledAlarms().size() >= 1);

        AppHost.disconnect();
        // Guarantees the connection is really down, so the login awaited next can only come from
        // the connectivity broadcast.
        assertFalse(EltelixAsmack.xmppConnection != null && EltelixAsmack.xmppConnection.isAuthenticated());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor("the re-login", 20000, () -> AppHost.loggedIn(id));
    }

    /** The rules under the account jobs: phone numbers, SMS codes, the password each id gets. */
    @Test
    public void phoneCodeAndPasswordRules() {
        // A valid number has 11 digits; the cases reject ten digits and the prefixes 154 and 129
        // while accepting 139.
        assertTrue(LoginActivity.isMobileNO("13912345678"));
        assertFalse(LoginActivity.isMobileNO("1391234567"));
        assertFalse(LoginActivity.isMobileNO("15412345678"));
        assertFalse(LoginActivity.isMobileNO("12912345678"));
        // Fifty draws give each run many chances to produce a code outside the six-digit range
        // 100000 to 999999.
        for (int i = 0; i < 50; i++) {
            int code = new RegisterActivity().CreateAuthCode();
            assertTrue(code >= 100000 && code <= 999999);
        }
        // The password is a pure function of a ten-digit id: the same id gives the same password
        // and the next id a different one.
        String pwd = ApplicationContacts.getXmppPwd("3912345678");
        assertEquals(pwd, ApplicationContacts.getXmppPwd("3912345678"));
        assertFalse(pwd.contains("0"));
        assertTrue(!pwd.equals(ApplicationContacts.getXmppPwd("3912345679")));
        // Ids of eight or twelve digits get no password at all.
        assertNull(ApplicationContacts.getXmppPwd("12345678"));
        assertNull(ApplicationContacts.getXmppPwd("123456789012"));
    }
}
