/*
 * Robolectric tests of rules on the settings screens: an account upload that replaces the previous
 * account file in the cloud folder, the city picker's lookup and split helpers and its wheels, and
 * how each screen answers an empty field. Each test starts with the app in front and ends by
 * ending the process, so no running state carries from one test to the next. The shared helpers in
 * MeTabTest are used to wait for the picker's city data, to reach its latest popup and to read the
 * newest account file back from the cloud.
 */
package com.eltelix.user.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.module.setting.activity.AccountActivity;
import com.eltelix.user.module.setting.activity.FeedbackActivity;
import com.eltelix.user.module.setting.activity.PickCityActivity;
import com.eltelix.user.module.setting.activity.RenameActivity;
import com.eltelix.user.module.setting.data.UploadAppAcountInfoUtils;
import com.eltelix.user.utils.EltelixBodyJsonUtil;
import com.eltelix.view.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeTabRulesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with the app in the foreground.
        AppHost.appInFront();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so the next test starts a new process.
        AppHost.endProcess();
    }

    /** Each profile upload writes the next accountconfigN.txt, deletes the older ones, and parses back. */
    @Test(timeout = 60000)
    public void accountFileUploadRoundTrip() throws Exception {
        // A fresh account for this test; its id is part of the cloud folder path on the next line.
        long id = AppHost.registerNewAccount();
        String folder = "/eltelix/mobileapp/" + id + "/datafile/appaccount013/";
        // Waits until the folder listing is not null, because the check inside the loop calls
        // equals on each new listing and would throw on null.
        AppHost.waitFor("the account's cloud folder", 10000, () -> StandInsClient.cloudGet(folder + "?list") != null);
        AppAccountDBManager accounts = new AppAccountDBManager();
        // Two rounds, so the second upload has to replace the file left by the first one; the
        // final check expects the second name.
        for (String name : new String[] {"一", "二"}) {
            // Snapshot taken before this round's upload, so the wait below can tell that the
            // listing has changed.
            String before = StandInsClient.cloudGet(folder + "?list");
            AppAccountEntity account = accounts.query_AppAccount();
            account.setNickName(name);
            accounts.insertOrUpdate_AppAccount(account);
            // Uploads every local account row through the utility under the given folder key, with
            // no callback.
            new UploadAppAcountInfoUtils<AppAccountEntity>(RuntimeEnvironment.getApplication())
                    .uploadAppAccountInfo(AppAccountDBManager.getAlldata(), id, "AppAccount013", null);
            // Splitting on "accountconfig" gives 2 parts only when the name occurs once; for
            // example "x accountconfig2.txt" splits into "x " and "2.txt", while a listing that
            // still held accountconfig1 as well would give 3 parts.
            AppHost.waitFor("the next file, alone", 10000, () -> {
                String list = StandInsClient.cloudGet(folder + "?list");
                return !list.equals(before) && list.split("accountconfig").length == 2;
            });
        }
        // newestAccountFile picks the highest N; the body content of the file is a JSON object
        // whose first dataList row is the account.
        JSONObject content = new JSONObject(EltelixBodyJsonUtil.getEltelixBody(MeTabTest.newestAccountFile(id)).getBodyContent());
        JSONObject row = content.getJSONArray("dataList").getJSONObject(0);
        assertEquals("二", row.getString("nickName"));
        assertEquals(id, row.getLong("eltelixId"));
    }

    /** The city data: positions of saved names, the wheels' start, the id after a province change, address splits. */
    @Test(timeout = 30000)
    public void cityDataLookups() {
        // The saved address is four space-separated parts: province, city, district and street.
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), PickCityActivity.class)
                .putExtra("addInfo", "浙江省 杭州市 西湖区 文三路1号");
        PickCityActivity pick = Robolectric.buildActivity(PickCityActivity.class, asked).setup().get();
        // The lookups below need the data read by the picker's worker, so the test waits until the
        // loading dialog has closed.
        MeTabTest.cityDataLoaded();
        assertEquals(1, pick.getProvPostion("浙江省"));
        // A province name that is not in the data falls back to position 0.
        assertEquals(0, pick.getProvPostion("火星"));
        assertEquals(0, pick.getDistrictPostion("浙江省", "杭州市"));
        // A city looked up under a province that does not contain it gives -1, not 0.
        assertEquals(-1, pick.getDistrictPostion("北京市", "杭州市"));
        assertEquals(1, pick.getAreaPosition("浙江省", "杭州市", "西湖区"));
        // An area that is not in the city falls back to position 0.
        assertEquals(0, pick.getAreaPosition("浙江省", "杭州市", "东城区"));
        // A three-part address still gives four parts; the street is "".
        assertEquals(Arrays.asList("浙江省", "杭州市", "西湖区", ""), pick.getInfo("浙江省 杭州市 西湖区"));
        // Joining takes the first three parts and puts the given street in place of the fourth, so
        // "y" becomes "x".
        assertEquals("浙江省 杭州市 西湖区 x", pick.getInfo(Arrays.asList("浙江省", "杭州市", "西湖区", "y"), "x"));
        // Only the first three spaces split the text; the street keeps its inner space.
        assertEquals(Arrays.asList("浙江省", "杭州市", "西湖区", "文三路 1号"), pick.getInfo("浙江省 杭州市 西湖区 文三路 1号"));

        // Opens the wheels popup; the wheels start on the saved province (1) and district (1).
        pick.findViewById(R.id.rl_address_select).performClick();
        View wheels = MeTabTest.popup().getContentView();
        WheelView province = wheels.findViewById(R.id.id_province);
        assertEquals(1, province.getCurrentItem());
        assertEquals(1, ((WheelView) wheels.findViewById(R.id.id_district)).getCurrentItem());
        // a province turned to and cancelled leaves the saved ids
        province.setCurrentItem(0);
        // Cancel keeps the saved ids, so the result still carries 330100 from the saved address.
        wheels.findViewById(R.id.select_cancle).performClick();
        pick.findViewById(R.id.btn_save).performClick();
        assertEquals(330100, shadowOf(pick).getResultIntent().getIntExtra("DistrictId", 0));
        pick.findViewById(R.id.rl_address_select).performClick();
        province.setCurrentItem(0);
        // OK applies province 0 with its first city and area; the street is kept from the saved
        // address.
        wheels.findViewById(R.id.select_ok).performClick();
        pick.findViewById(R.id.btn_save).performClick();
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("北京市 北京市 东城区 文三路1号", result.getStringExtra("addInfo"));
        assertEquals(110000, result.getIntExtra("ProvcnId", 0));
        assertEquals(110100, result.getIntExtra("DistrictId", 0));
    }

    /** An empty field gets the screen's own answer: no region/street, no feedback text, no number, a blank name. */
    @Test(timeout = 30000)
    public void emptyFieldsGetTheScreensOwnMessage() {
        // An empty address, so no region is chosen yet.
        Intent noAddress = new Intent(RuntimeEnvironment.getApplication(), PickCityActivity.class).putExtra("addInfo", "");
        PickCityActivity pick = Robolectric.buildActivity(PickCityActivity.class, noAddress).setup().get();
        MeTabTest.cityDataLoaded();
        ((EditText) pick.findViewById(R.id.add_info_input)).setText("文三路1号");
        pick.findViewById(R.id.btn_save).performClick();
        // Saving with a street but no region shows the region message.
        AppHost.waitFor("the region message", 2000, () -> "请选择地区信息！".equals(ShadowToast.getTextOfLatestToast()));
        pick.findViewById(R.id.rl_address_select).performClick();
        // OK on the wheels as they start picks a region, so the next save reaches the street
        // check.
        MeTabTest.popup().getContentView().findViewById(R.id.select_ok).performClick();
        AppHost.waitFor("the region", 1000, () -> true);
        ((EditText) pick.findViewById(R.id.add_info_input)).setText("");
        pick.findViewById(R.id.btn_save).performClick();
        // With a region but an empty street, the street message is shown.
        AppHost.waitFor("the street message", 2000, () -> "请输入详细地址信息！".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected save leaves the picker open.
        assertTrue(!pick.isFinishing());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_feedback).performClick();
        AppHost.waitFor("the feedback message", 2000, () -> "请输入您的宝贵意见！".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting with no feedback text leaves the screen open.
        assertTrue(!feedback.isFinishing());

        AccountActivity contacts = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((EditText) contacts.findViewById(R.id.et_account)).setText("爸爸");
        // A name with no phone number adds nothing to the list.
        contacts.findViewById(R.id.btn_account_add).performClick();
        assertEquals(0, ((ListView) contacts.findViewById(R.id.list_account)).getAdapter().getCount());

        // With operation 5 the name field shows this hint and takes at most eight characters, so
        // the nine-character text is cut to eight.
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), RenameActivity.class).putExtra("operation", 5);
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, asked).setup().get();
        EditText name = rename.findViewById(R.id.et_rename_rename);
        assertEquals("未编辑", name.getHint().toString());
        name.setText("一二三四五六七八九");
        assertEquals("一二三四五六七八", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.btn_rename_rename).performClick();
        // An empty name is still returned, as "" under NewName.
        assertEquals("", shadowOf(rename).getResultIntent().getStringExtra("NewName"));
    }
}
