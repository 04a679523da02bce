/*
 * Robolectric end-to-end tests of the "me" tab and the screens it opens: profile edits and their
 * upload, avatars from gallery and camera, clearing the cache, the About screen's version check,
 * feedback and contact page, logout, and the family-care contact list. Before each test a fresh
 * account is registered and its id is kept in a field, from which the cloud folder paths are
 * built. Robolectric only records activities started for result, so the private helpers build the
 * started activity from the recorded intent, drive it, and hand its result code and intent back to
 * the caller with receiveResult. The static helpers are shared with MeTabRulesTest.
 */
package com.eltelix.user.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.setting.activity.SetupActivity;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.MyDate;
import com.eltelix.user.utils.clip.ClipActivity;
import com.eltelix.user.module.login.LoginActivity;
import com.eltelix.user.module.setting.activity.AboutActivity;
import com.eltelix.user.module.setting.activity.AccountActivity;
import com.eltelix.user.module.setting.activity.ContactActivity;
import com.eltelix.user.module.setting.activity.FeedbackActivity;
import com.eltelix.user.module.setting.activity.ImmediateActivity;
import com.eltelix.user.module.setting.activity.PersonalActivity;
import com.eltelix.user.module.setting.activity.PickCityActivity;
import com.eltelix.user.module.setting.activity.RenameActivity;
import com.eltelix.view.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Id of the account registered for the current test; it is the folder name under
     * /eltelix/mobileapp/.
     */
    private long id;

    @Before
    public void setUp() {
        AppHost.appInFront();
        // Registered after the app is in front, before any screen is built.
        id = AppHost.registerNewAccount();
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
    }

    /** The main screen on its "me" tab. */
    public static MainFragmentActivity meTab() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The footer button switches the main screen to its "me" tab.
        main.findViewById(R.id.footer_my_home).performClick();
        AppHost.waitFor("the me tab", 2000, () -> true);
        return main;
    }

    /** The picker's loading dialog closes once its worker has read the city data. */
    static void cityDataLoaded() {
        // Also passes at once when no dialog has been shown at all, or when the latest one is
        // already hidden.
        AppHost.waitFor("the city data", 10000,
                () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    static PopupWindow popup() {
        // The latest popup of the whole application, so it has to be read right after the click
        // that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the newest accountconfigN.txt in the account's cloud folder, or null. */
    static String newestAccountFile(long id) {
        String folder = "/eltelix/mobileapp/" + id + "/datafile/appaccount013/";
        // The listing may be null; String.valueOf then gives "null", which matches nothing, so the
        // method returns null.
        String list = StandInsClient.cloudGet(folder + "?list");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("accountconfig(\\d+)\\.txt").matcher(String.valueOf(list));
        int newest = -1;
        while (m.find()) {
            // Compares numbers, not text, so accountconfig10 counts as newer than accountconfig9.
            newest = Math.max(newest, Integer.parseInt(m.group(1)));
        }
        // -1 means no file name matched.
        return newest < 0 ? null : StandInsClient.cloudGet(folder + "accountconfig" + newest + ".txt");
    }

    /** Types into RenameActivity (started last) and hands its result back to the screen. */
    private static void rename(Activity from, int row, String text) {
        // Clicking the row starts RenameActivity for a result; its recorded intent is taken so the
        // same request can be answered.
        from.findViewById(row).performClick();
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, asked).setup().get();
        ((EditText) rename.findViewById(R.id.et_rename_rename)).setText(text);
        rename.findViewById(R.id.btn_rename_rename).performClick();
        // Delivers the rename result to the screen's result handler as if RenameActivity had
        // returned.
        shadowOf(from).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
    }

    /** Nickname, signature, sex, room and address are stored and uploaded as the next account file; QR card. */
    @Test(timeout = 90000)
    public void profileEditsAreStoredAndUploaded() {
        String folder = "/eltelix/mobileapp/" + id + "/datafile/appaccount013/";
        meTab().findViewById(R.id.rl_information).performClick();
        PersonalActivity personal = AppHost.startNext(PersonalActivity.class);

        // Each rename opens its own RenameActivity, so the nickname and the signature are set one
        // after the other.
        rename(personal, R.id.rl_nickname, "小红");
        rename(personal, R.id.rl_signature, "你好");
        personal.findViewById(R.id.rl_gender).performClick();
        // Chooses the female option in the gender dialog; the stored sex type checked below is 3.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.rl_female).performClick();
        ((EditText) personal.findViewById(R.id.et_personal_room)).setText("1201");

        personal.findViewById(R.id.rl_address).performClick();
        // The address row starts PickCityActivity for a result, which is run and answered in the
        // same way as a rename.
        Intent asked = shadowOf(personal).getNextStartedActivityForResult().intent;
        PickCityActivity pick = Robolectric.buildActivity(PickCityActivity.class, asked).setup().get();
        cityDataLoaded();
        pick.findViewById(R.id.rl_address_select).performClick();
        View wheels = popup().getContentView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(1);
        wheels.findViewById(R.id.select_ok).performClick();
        AppHost.waitFor("the region", 2000, () -> true);
        ((EditText) pick.findViewById(R.id.add_info_input)).setText("文三路1号");
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(personal).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppHost.waitFor("the address", 2000, () -> true);
        // The address row shows the region without the street.
        assertEquals("浙江省 杭州市 上城区",
                ((TextView) personal.findViewById(R.id.tv_personal_address)).getText().toString());

        personal.findViewById(R.id.rl_qr_code).performClick();
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        // The QR card shows the account id, and its image is filled in.
        assertEquals(String.valueOf(id), ((TextView) card.getWindow().findViewById(R.id.tv_qrcode_hoocaid)).getText());
        assertNotNull(((ImageView) card.getWindow().findViewById(R.id.iv_qrcode)).getDrawable());

        // The stored values are only read after this click on the title, which leads the screen to
        // store them.
        personal.findViewById(R.id.iv_personal_title).performClick();
        AppAccountEntity stored = new AppAccountDBManager().query_AppAccount();
        assertEquals("小红", stored.getNickName());
        assertEquals("你好", stored.getMySignature());
        assertEquals(3, stored.getSexType());
        assertEquals("1201", stored.getRoomNum());
        assertEquals("浙江省 杭州市 上城区 文三路1号", stored.getStreet());
        assertEquals(330000, stored.getProvinceId());
        assertEquals(330100, stored.getDistrictId());
        // Waits until the newest account file holds the new nickname; String.valueOf keeps a null
        // result from throwing.
        AppHost.waitFor("the account file", 10000, () -> String.valueOf(newestAccountFile(id)).contains("小红"));
        assertTrue(newestAccountFile(id).contains("浙江省 杭州市 上城区 文三路1号"));
        // The number of parts minus one is the number of account files, so exactly one must remain
        // after the upload.
        assertEquals(1, StandInsClient.cloudGet(folder + "?list").split("accountconfig").length - 1);
    }

    /** Android's media store as far as the avatar needs it: a file:// camera output keeps its uri; a picked image's path. */
    public static class MediaScanner extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Set by the test before the gallery result is delivered; shared by every instance of the
         * provider.
         */
        static File picked;

        /**
         * Ignores the uri and the selection and returns one row; the projection has to name
         * exactly one column, or addRow throws because the row has one value.
         */
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(p);
            rows.addRow(new Object[] {picked.getAbsolutePath()});
            return rows;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /**
     * Writes a blank 40x40 PNG, creating the parent folders first.
     */
    private static void writePicture(File file) throws java.io.IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the ClipActivity the screen started and hands back its result; the clipped file's name. */
    private static String clip(Activity from) {
        // The clip screen the caller started for a result after it received an image.
        Intent clipAsked = shadowOf(from).getNextStartedActivityForResult().intent;
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, clipAsked).setup().get();
        // Hands the clip result back, so the caller goes on to upload and store the clipped file.
        shadowOf(from).receiveResult(clipAsked, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The name of the clipped file is what the cloud listing and the stored account are
        // checked against.
        return new File(shadowOf(clip).getResultIntent().getStringExtra("path")).getName();
    }

    /** Avatar from the gallery: the picked image is clipped, uploaded and stored. */
    @Test(timeout = 60000)
    public void pickedAvatarIsUploaded() throws Exception {
        // Registers MediaScanner under the media store authority, so the screen's media queries
        // reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MediaScanner.picked = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM/p.png");
        writePicture(MediaScanner.picked);
        meTab().findViewById(R.id.rl_information).performClick();
        PersonalActivity personal = AppHost.startNext(PersonalActivity.class);
        personal.findViewById(R.id.iv_personal_head).performClick();
        popup().getContentView().findViewById(R.id.albums).performClick();
        Intent gallery = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked uri is a content uri; the screen resolves it through MediaScanner.query to
        // the picture written above.
        shadowOf(personal).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        String name = clip(personal);
        AppHost.waitFor("the avatar upload", 15000, () -> String.valueOf(
                StandInsClient.cloudGet("/eltelix/mobileapp/" + id + "/pic/?list")).contains(name));
        // After the upload the account row must hold the same file name as its portrait.
        AppHost.waitFor("the stored avatar", 5000, () -> name.equals(new AppAccountDBManager().query_AppAccount().getPortraitName()));
    }

    /** Avatar: camera, clip, upload to /pic (older pictures deleted); "clear cache" then keeps it. */
    @Test(timeout = 90000)
    public void takenAvatarIsUploadedAndSurvivesClearCache() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        String pics = "/eltelix/mobileapp/" + id + "/pic/";
        // An older avatar is seeded so the test can check that the upload deletes it.
        StandInsClient.cloudPut(pics + id + "_head_1.png", "old");
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.rl_information).performClick();
        PersonalActivity personal = AppHost.startNext(PersonalActivity.class);
        personal.findViewById(R.id.rl_head).performClick();
        popup().getContentView().findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        // The camera's output uri is a file path, and the test writes the picture there in place
        // of the camera.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePicture(shot);
        // No data intent, so the screen has to read the picture from the output path it asked for.
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
        String name = clip(personal);
        AppHost.waitFor("the avatar upload and the old one's delete", 15000, () -> {
            String list = String.valueOf(StandInsClient.cloudGet(pics + "?list"));
            // Both conditions in one listing: the new avatar is present and the seeded one is
            // gone.
            return list.contains(name) && !list.contains("_head_1.png");
        });
        personal.findViewById(R.id.iv_personal_title).performClick();

        // A recording under the account's local folder, which clearing the cache has to delete.
        File record = new File(FilePathConstant.local_path + id + "/record/a.mp3");
        record.getParentFile().mkdirs();
        record.createNewFile();
        main.findViewById(R.id.rl_set_up).performClick();
        SetupActivity setup = AppHost.startNext(SetupActivity.class);
        setup.findViewById(R.id.rl_empty).performClick();
        // The left button confirms the clear-cache dialog.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.leftbutton).performClick();
        assertFalse(record.exists());
        String avatar = new AppAccountDBManager().query_AppAccount().getPortraitUrl();
        // The portrait url is a local path that ends with the clipped name, and the file is still
        // there after the cache has been cleared.
        assertTrue(avatar, avatar.endsWith(name) && new File(avatar).exists());
    }

    /** The text of the About screen's version dialog after a check. */
    private static String checkVersion(AboutActivity about) {
        // Cleared first, so the wait below cannot match the dialog left by an earlier check.
        ShadowAlertDialog.reset();
        about.findViewById(R.id.rl_versin_update).performClick();
        AppHost.waitFor("the version dialog", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.version_update) != null);
        android.view.Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        String text = ((TextView) dialog.findViewById(R.id.version_update)).getText().toString();
        // The dialog shows either a single OK button or a pair of buttons; the visible choice is
        // clicked to close it.
        dialog.findViewById(dialog.findViewById(R.id.ok_button).getVisibility() == View.VISIBLE
                ? R.id.ok_button : R.id.rightbutton).performClick();
        // The row is not clickable while a check runs, so the next check waits until it is
        // clickable again.
        AppHost.waitFor("the row to be clickable again", 2000, () -> about.findViewById(R.id.rl_versin_update).isClickable());
        return text;
    }

    /** About shows the version and checks for updates (up to date, newer, failed); feedback to all three categories; contact page. */
    @Test(timeout = 90000)
    public void aboutChecksForUpdatesAndSendsFeedback() throws Exception {
        meTab().findViewById(R.id.rl_set_up).performClick();
        AppHost.startNext(SetupActivity.class).findViewById(R.id.rl_about).performClick();
        AboutActivity about = AppHost.startNext(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version_about)).getText().toString());
        String info = "/eltelix/mobileapp/apk/version.json";
        // The seed is read from a path relative to the working directory and is put back after the
        // checks.
        String seed = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/filecloud" + info)),
                java.nio.charset.StandardCharsets.UTF_8);
        try {
            StandInsClient.cloudPut(info, seed);
            assertEquals("已是最新版本", checkVersion(about));
            // Raises versionCode from 1 to 2 and the shown name to match, so the check finds a
            // newer version.
            StandInsClient.cloudPut(info, seed.replace("\"versionCode\":1", "\"versionCode\":2").replace("V 1.0", "V 2.0"));
            assertTrue(checkVersion(about).startsWith("发现新版本:2.0"));
            // With the version file gone, the check reports a failure.
            StandInsClient.cloudDelete(info);
            assertEquals("校验版本失败", checkVersion(about));
        } finally {
            StandInsClient.cloudPut(info, seed);
        }

        about.findViewById(R.id.rl_suggest).performClick();
        FeedbackActivity feedback = AppHost.startNext(FeedbackActivity.class);
        String text = "门铃很好用" + id;
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
        ((CheckBox) feedback.findViewById(R.id.checkBox_mentong)).setChecked(true);
        ((CheckBox) feedback.findViewById(R.id.checkBox_device)).setChecked(true);
        feedback.findViewById(R.id.btn_feedback).performClick();
        // Waits for the success message before looking for the copies.
        AppHost.waitFor("the feedback upload", 10000, () -> "感谢您的宝贵意见!".equals(ShadowToast.getTextOfLatestToast()));
        for (String category : new String[] {"mentong", "mobileapp", "devices"}) {
            // One folder per category per day, named by MyDate.getCurrentData.
            String day = "/eltelix/" + category + "/log/feedback/" + MyDate.getCurrentData() + "/";
            AppHost.waitFor("the feedback's copy in " + category, 10000, () -> {
                String list = String.valueOf(StandInsClient.cloudGet(day + "?list"));
                // Any feedback file counts, as long as its content equals the text sent; the id
                // inside the text tells this test's copy apart from others.
                java.util.regex.Matcher sent = java.util.regex.Pattern.compile("feedback_[0-9_]+\\.txt").matcher(list);
                boolean found = false;
                while (sent.find()) {
                    found |= text.equals(StandInsClient.cloudGet(day + sent.group()));
                }
                return found;
            });
        }

        about.findViewById(R.id.rl_contact).performClick();
        AppHost.startNext(ContactActivity.class).findViewById(R.id.website_layout).performClick();
        // The contact page opens the site through the application, so the next started activity is
        // read from it.
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.company.example/", site.getDataString());
    }

    /** The vendor page, then log out: the tabs return to the logged-out state and a row asks for login. */
    @Test(timeout = 60000)
    public void logOutReturnsTheTabsToLoggedOut() {
        // The controller is kept so the screen can be paused and resumed after logging in again.
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = screen.get();
        main.findViewById(R.id.footer_my_home).performClick();
        main.findViewById(R.id.rl_immediate_layout).performClick();
        AppHost.startNext(ImmediateActivity.class).findViewById(R.id.iv_to_guanwang).performClick();
        assertEquals("http://www.vendor.example/",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        main.findViewById(R.id.rl_set_up).performClick();
        SetupActivity setup = AppHost.startNext(SetupActivity.class);
        setup.findViewById(R.id.rl_sign_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.leftbutton).performClick();
        // Logging out finishes the setup screen.
        AppHost.waitFor("the logout", 5000, setup::isFinishing);
        // The stored current id is emptied.
        assertEquals("", CurrentAccountInfoSharePreferce.getCurrentEltelixId());
        assertEquals("【未登录】", ((TextView) main.findViewById(R.id.no_login)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        main.findViewById(R.id.rl_information).performClick();
        // While logged out, the information row leads to the login screen.
        AppHost.startNext(LoginActivity.class);

        // logged in again, the tab shows the account's QR code again
        AppHost.registerNewAccount();
        // Pause and resume let the tab read the new login again.
        screen.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_information_code).getVisibility());
    }

    /** A family-care contact is added to the local list and deleted from it, for good. */
    @Test(timeout = 60000)
    public void familyCareContactIsAddedAndDeleted() {
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.rl_family_affections).performClick();
        AccountActivity contacts = AppHost.startNext(AccountActivity.class);
        ((EditText) contacts.findViewById(R.id.et_account)).setText("妈妈");
        ((EditText) contacts.findViewById(R.id.et_account_phonenumber)).setText("13900000001");
        contacts.findViewById(R.id.btn_account_add).performClick();
        // A new AccountActivity reads the list again, which shows the contact was stored and not
        // only kept in the first screen.
        ListView list = (ListView) Robolectric.buildActivity(AccountActivity.class).setup().get()
                .findViewById(R.id.list_account);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("妈妈", ((TextView) row.findViewById(R.id.tv_remarks)).getText().toString());
        row.findViewById(R.id.btn_delete).performClick();
        // The delete button removes the row from the adapter at once.
        assertEquals(0, list.getAdapter().getCount());
        // A new screen also shows no rows, so the delete was stored.
        assertEquals(0, ((ListView) Robolectric.buildActivity(AccountActivity.class).setup().get()
                .findViewById(R.id.list_account)).getAdapter().getCount());
        // The account row itself is untouched by adding and deleting contacts.
        assertEquals(id, new AppAccountDBManager().query_AppAccount().getEltelixId());
    }
}
