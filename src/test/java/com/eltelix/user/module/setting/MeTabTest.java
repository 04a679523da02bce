package com.eltelix.user.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.module.setting.activity.PersonalActivity;
import com.eltelix.user.module.setting.activity.PickCityActivity;
import com.eltelix.user.module.setting.activity.RenameActivity;
import com.eltelix.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private long id;

    @Before
    public void setUp() {
        AppHost.appInFront();
        id = AppHost.registerNewAccount();
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
    }

    /** The main screen on its "me" tab. */
    static MainFragmentActivity meTab() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.footer_my_home).performClick();
        AppHost.waitFor("the me tab", 2000, () -> true);
        return main;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the newest accountconfigN.txt in the account's cloud folder, or null. */
    static String newestAccountFile(long id) {
        String folder = "/eltelix/mobileapp/" + id + "/datafile/appaccount013/";
        String list = StandInsClient.cloudGet(folder + "?list");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("accountconfig(\\d+)\\.txt").matcher(String.valueOf(list));
        int newest = -1;
        while (m.find()) {
            newest = Math.max(newest, Integer.parseInt(m.group(1)));
        }
        return newest < 0 ? null : StandInsClient.cloudGet(folder + "accountconfig" + newest + ".txt");
    }

    /** Types into RenameActivity (started last) and hands its result back to the screen. */
    private static void rename(Activity from, int row, String text) {
        from.findViewById(row).performClick();
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, asked).setup().get();
        ((EditText) rename.findViewById(R.id.et_rename_rename)).setText(text);
        rename.findViewById(R.id.btn_rename_rename).performClick();
        shadowOf(from).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
    }

    /** J19: nickname, signature, sex, room and address are stored and uploaded as the next account file; QR card. */
    @Test(timeout = 90000)
    public void profileEditsAreStoredAndUploaded() {
        String folder = "/eltelix/mobileapp/" + id + "/datafile/appaccount013/";
        meTab().findViewById(R.id.rl_information).performClick();
        PersonalActivity personal = AppHost.startNext(PersonalActivity.class);

        rename(personal, R.id.rl_nickname, "小红");
        rename(personal, R.id.rl_signature, "你好");
        personal.findViewById(R.id.rl_gender).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.rl_female).performClick();
        ((EditText) personal.findViewById(R.id.et_personal_room)).setText("1201");

        personal.findViewById(R.id.rl_address).performClick();
        Intent asked = shadowOf(personal).getNextStartedActivityForResult().intent;
        PickCityActivity pick = Robolectric.buildActivity(PickCityActivity.class, asked).setup().get();
        AppHost.waitFor("the city data", 5000, () -> true);
        pick.findViewById(R.id.rl_address_select).performClick();
        View wheels = popup().getContentView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(1);
        wheels.findViewById(R.id.select_ok).performClick();
        AppHost.waitFor("the region", 2000, () -> true);
        ((EditText) pick.findViewById(R.id.add_info_input)).setText("文三路1号");
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(personal).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppHost.waitFor("the address", 2000, () -> true);
        assertEquals("浙江省 杭州市 上城区",
                ((TextView) personal.findViewById(R.id.tv_personal_address)).getText().toString());

        personal.findViewById(R.id.rl_qr_code).performClick();
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.valueOf(id), ((TextView) card.getWindow().findViewById(R.id.tv_qrcode_hoocaid)).getText());
        assertNotNull(((ImageView) card.getWindow().findViewById(R.id.iv_qrcode)).getDrawable());

        personal.findViewById(R.id.iv_personal_title).performClick();
        AppAccountEntity stored = new AppAccountDBManager().query_AppAccount();
        assertEquals("小红", stored.getNickName());
        assertEquals("你好", stored.getMySignature());
        assertEquals(3, stored.getSexType());
        assertEquals("1201", stored.getRoomNum());
        assertEquals("浙江省 杭州市 上城区 文三路1号", stored.getStreet());
        assertEquals(330000, stored.getProvinceId());
        assertEquals(330100, stored.getDistrictId());
        AppHost.waitFor("the account file", 10000, () -> String.valueOf(newestAccountFile(id)).contains("小红"));
        assertTrue(newestAccountFile(id).contains("浙江省 杭州市 上城区 文三路1号"));
        assertEquals(1, StandInsClient.cloudGet(folder + "?list").split("accountconfig").length - 1);
    }
}
