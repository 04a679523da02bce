/*
 * Exercises the light page: building switch templates in the editor, editing, deleting, syncing
 * them to the doorbell, downloading more from the server, and switching channels from pages and
 * the home grid. The home and light fragments and the template lists live in static fields, so
 * setUp and tearDown reset them through freshPages, and setUp also pins the files root to the
 * folder the template save path was first built under. The helpers chain in a fixed order: tapGrid
 * opens the light page, createTemplate goes through the editor and the channel picker via tick and
 * editMenu, and light, title and pages read the current state of the light page. Tests talk to the
 * doorbell and cloud through StandInsClient and wait on its replies with AppHost.waitFor.
 */
package com.eltelix.user.module.jiaju;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.GridView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.AppHost;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.module.jiaju.activity.EditTempletActivity;
import com.eltelix.user.module.jiaju.activity.MoreTempletActivity;
import com.eltelix.user.module.jiaju.activity.SelectActivity;
import com.eltelix.user.module.fastadd.FastAddActivity;
import com.eltelix.user.module.jiaju.fragment.FragmentHome;
import com.eltelix.user.module.jiaju.fragment.HouseFragment;
import com.eltelix.user.module.warn.WarnHistoryActivity;
import com.eltelix.user.module.menLightingSet.LightFragment;
import com.eltelix.user.module.menLightingSet.data.DataParse;
import com.eltelix.user.module.menLightingSet.data.DataTransition;
import com.eltelix.user.module.menLightingSet.data.ViewParse;
import com.eltelix.user.module.menLightingSet.dynamic_select.ListItemSelect;
import com.eltelix.user.module.setting.activity.QueryMtTemplateActivity;
import com.eltelix.user.utils.clip.ClipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LightJobsTest {
    /**
     * Doorbell serial used by every test here; its own channels appear as rows of the picker, and
     * its state string is keyed by this serial.
     */
    static final long SN = 3000000106L;

    /** As in one process, the files root stays the one the template folder (a final static) was first named under. */
    @Before
    public void setUp() throws ReflectiveOperationException {
        AppHost.appInFront();
        // Resets the static pages before the app's first screen, so this test never sees another
        // test's pages.
        freshPages();
        String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // Waits until the app has set its files root to this run's files directory.
        AppHost.waitFor("the files root", 5000, () -> files.equals(FilePathConstant.APP_FILE_ROOT));
        // Replaces the root with the folder that holds path_save, cutting after its last slash: if
        // path_save were /x/files/menlight the root would be /x/files. path_save is computed once
        // per JVM, so without this, later tests would save templates under a root that no longer
        // matches it.
        FilePathConstant.APP_FILE_ROOT = ViewParse.path_save.substring(0, ViewParse.path_save.lastIndexOf('/'));
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        AppHost.endProcess();
        // isSupportDownloadTemplate is static, so one test enabling downloads would otherwise leak
        // into the next.
        ECApplication.isSupportDownloadTemplate = false;
        freshPages();
    }

    /** The home and light pages and the template lists are static: a new process has fresh ones, on its first page. */
    static void freshPages() throws ReflectiveOperationException {
        // A new process starts the light page at position 1, its first page.
        LightFragment.mCurrentPosition = 1;
        ECApplication.allTempletsInfo = new java.util.ArrayList<>();
        ECApplication.ButtonsMap = new java.util.HashMap<>();
        // The fragment singletons are private statics; replacing them by reflection gives each
        // test unbuilt fragments, as a new process would.
        java.lang.reflect.Field light = LightFragment.class.getDeclaredField("mLightFragment");
        light.setAccessible(true);
        light.set(null, new LightFragment());
        java.lang.reflect.Field home = FragmentHome.class.getDeclaredField("mFragmentHome");
        home.setAccessible(true);
        home.set(null, new FragmentHome());
    }

    static String switches() {
        return StandInsClient.doorbell("/state?sn=" + SN);
    }

    /** Binds the doorbell, which becomes the main one. */
    static void bind() {
        AppHost.bindDoorbell(SN);
        // The bind is only done once the app has also chosen this doorbell as its main one, which
        // the light page and the home grid work from.
        AppHost.waitFor("the main doorbell", 10000, () -> ECApplication.getMainMentong() == SN);
    }

    static ActivityController<MainFragmentActivity> homeWithDoorbell() {
        AppHost.registerNewAccount();
        bind();
        return Robolectric.buildActivity(MainFragmentActivity.class).setup();
    }

    static void tapGrid(int position) {
        GridView grid = (GridView) FragmentHome.getInstance().getView().findViewById(R.id.gv_icon);
        // Grid children exist only after the shadow populates them; without this getChildAt
        // returns null.
        shadowOf(grid).populateItems();
        grid.getChildAt(position).performClick();
        // Runs the work the click posted to the main thread, such as switching the pager page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View light(int id) {
        return LightFragment.getIntance().getView().findViewById(id);
    }

    static void tapMenu(int position) {
        // Takes the most recently shown popup, so the menu must have been opened just before.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView()).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the light page's "+" (or menu 添加 once pages exist): the first local template, its first button ticked to the given switch rows, saved. */
    static void createTemplate(String name, int... rows) {
        // view_new is shown while no pages exist; then "+" opens the editor, otherwise the popup's
        // first item does.
        if (light(R.id.view_new).getVisibility() == View.VISIBLE) {
            light(R.id.add_layout).performClick();
        } else {
            light(R.id.menlight_popupmenu).performClick();
            tapMenu(0);
        }
        EditTempletActivity edit = AppHost.startNext(EditTempletActivity.class);
        ((EditText) edit.findViewById(R.id.et_room_name)).setText(name);
        ((ViewGroup) edit.findViewById(R.id.editArea)).getChildAt(0).performClick();
        SelectActivity select = AppHost.startNext(SelectActivity.class);
        tick(select, rows);
        select.findViewById(R.id.return_finish).performClick();
        // Lets the editor take in the picker's result before it saves.
        shadowOf(Looper.getMainLooper()).idle();
        editMenu(edit, 0);
    }

    /** Ticks the given rows of the channel list. */
    static void tick(SelectActivity select, int... rows) {
        RecyclerView list = (RecyclerView) select.findViewById(R.id.snListView);
        for (int row : rows) {
            // A RecyclerView binds holders only on layout, and findViewHolderForAdapterPosition
            // returns null before it; laying out before each tick covers the row even if a click
            // changed the list. Rows must fit in the 2000-pixel height.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.check).performClick();
        }
    }

    /** A template's save: the ticked rows, 保存, the template's name, OK. */
    static void saveToDoorbell(SelectActivity select, String name, int... rows) {
        tick(select, rows);
        select.findViewById(R.id.tv_save_select).performClick();
        // Taken right after the save click: the name dialog is the latest dialog at that point.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.getWindow().findViewById(R.id.et_number)).setText(name);
        dialog.getWindow().findViewById(R.id.leftbutton).performClick();
    }

    /** The editor's menu item (保存, then 删除 when editing), and the page shown after it. */
    static void editMenu(EditTempletActivity edit, int item) {
        edit.findViewById(R.id.menlight_edit_popupmenu).performClick();
        tapMenu(item);
        // The menu item's work ends with the editor finishing; waiting on that keeps the next step
        // from reading a page not yet redrawn.
        AppHost.waitFor("the editor closed", 10000, edit::isFinishing);
    }

    static String title() {
        return ((TextView) light(R.id.tv_room_name)).getText().toString();
    }

    static int pages() {
        // Each template adds one child to the container, so its child count is the page count.
        return ((ViewGroup) light(R.id.layout_container)).getChildCount();
    }

    /** Template edit and delete: back with unsaved changes asks; the edit renames the current page; delete removes it; a new light page lists every page from the first. */
    @Test(timeout = 120000)
    public void editAndDeleteTemplates() {
        ActivityController<MainFragmentActivity> first = homeWithDoorbell();
        tapGrid(0);
        createTemplate("客厅", 0);
        createTemplate("卧室", 1);
        assertEquals(2, pages());
        assertEquals("卧室", title());
        // Two pages are stacked in the container, so half its height is one page's height.
        int page = light(R.id.layout_container).getHeight() / 2;
        // Numbers traced for a height of 1200: page is 600; scrolling to 400 keeps 卧室, 399 shows
        // 客厅, and 201 shows 卧室 again.
        LightFragment.getIntance().ScrollToPosition(page - page / 3);
        assertEquals("卧室", title());
        LightFragment.getIntance().ScrollToPosition(page - page / 3 - 1);
        assertEquals("客厅", title());
        LightFragment.getIntance().ScrollToPosition(page / 3 + 1);
        assertEquals("卧室", title());

        light(R.id.menlight_popupmenu).performClick();
        tapMenu(1);
        EditTempletActivity edit = AppHost.startNext(EditTempletActivity.class);
        // When editing, the current name shows as the field's hint.
        assertEquals("卧室", ((EditText) edit.findViewById(R.id.et_room_name)).getHint().toString());
        edit.onBackPressed();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Back asks before leaving, offering a save; the right button leaves without it.
        assertEquals(View.VISIBLE, ask.getWindow().findViewById(R.id.save_template).getVisibility());
        ask.getWindow().findViewById(R.id.rightbutton).performClick();
        assertTrue(edit.isFinishing());

        light(R.id.menlight_popupmenu).performClick();
        tapMenu(1);
        edit = AppHost.startNext(EditTempletActivity.class);
        ((EditText) edit.findViewById(R.id.et_room_name)).setText("书房");
        editMenu(edit, 0);
        // The save renames the current page in place; the page count stays two.
        AppHost.waitFor("the page redrawn", 5000, () -> pages() == 2 && "书房".equals(title()));

        // A new main screen after the old one is destroyed rebuilds both pages from the stored
        // templates.
        first.pause().stop().destroy();
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        tapGrid(0);
        assertEquals(2, pages());

        light(R.id.menlight_popupmenu).performClick();
        tapMenu(1);
        // Item 1 in the editor is delete; the new light page starts on its first page, so 客厅 is
        // deleted and 书房 remains.
        editMenu(AppHost.startNext(EditTempletActivity.class), 1);
        assertEquals(1, pages());
        assertEquals("书房", title());
    }

    /** A template made on the editor shows as a page of the light page, bound to the ticked channels. */
    @Test(timeout = 90000)
    public void createTemplateShowsItsPage() {
        homeWithDoorbell();
        tapGrid(0);
        // No template yet, so the empty view is shown.
        assertEquals(View.VISIBLE, light(R.id.view_new).getVisibility());
        createTemplate("客厅", 0, 1);
        assertEquals(View.VISIBLE, light(R.id.view_show).getVisibility());
        assertEquals(1, pages());
        assertEquals("客厅", title());
        // Templates are saved under path_save, then user id, doorbell serial and the template's
        // number.
        String folder = ViewParse.path_save + "/" + AppAccountDBManager.getUserEltelixId() + "/" + SN + "/1/";
        MtSwitchTemplateEntity saved = new DataParse().readXml2Object(folder, false);
        // Fills the buttons' channel data before it is read back.
        DataTransition.updateButtonList(saved.getBackground(), saved.getButtonList());
        assertEquals("客厅", saved.getButtonText(0));
        // Button 0 holds both picked rows: the doorbell's own channels 1 and 2; button 1 was never
        // ticked and has no serial.
        assertArrayEquals(new long[] {SN, SN}, saved.getButtonList().get(0).getSn());
        assertArrayEquals(new String[] {"1", "2"}, saved.getButtonList().get(0).getItem());
        assertNull(saved.getButtonList().get(1).getSn());
    }

    /** The rules under the jobs: a bundled template's XML, and the per-device channel and state strings. */
    @Test
    public void templateAndChannelRules() {
        // Bundled templates are read from assets with the asset flag set, and their background
        // path stays relative to the asset folder.
        MtSwitchTemplateEntity asset = new DataParse().readXml2Object("menlight/2/", true);
        assertEquals(3, asset.getButtonNum());
        assertTrue(asset.getBackground().startsWith("menlight/2/"));
        // noRepeat keeps one copy of each channel: "2112" gives "12".
        assertEquals("12", new LightFragment().noRepeat("2112"));
        java.util.List<ListItemSelect> ticked = new java.util.ArrayList<>();
        for (String pick : new String[] {"5:2", "7:3", "5:1", "5:2"}) {
            ListItemSelect item = new ListItemSelect();
            item.setSn(Long.parseLong(pick.split(":")[0]));
            item.setItem(pick.split(":")[1]);
            ticked.add(item);
        }
        // getSnItem groups ticks by serial: 5:2, 7:3, 5:1, 5:2 give serials 5 and 7, with 5's
        // channels 2, 1, 2 merged to "12" and 7's to "3".
        java.util.Map<String, Object> merged = Robolectric.buildActivity(SelectActivity.class).get().getSnItem(ticked);
        assertArrayEquals(new long[] {5, 7}, (long[]) merged.get("sn"));
        assertArrayEquals(new String[] {"12", "3"}, (String[]) merged.get("item"));
    }

    static String deviceState(String item) {
        // Looks up the stored state of one channel of the doorbell's own switch.
        return new DevicesDBManager().getDeviceBySnItem(SN, item, SN).getState();
    }

    /** A tap switches the button's channels and the reply redraws it; long press lists them; "close all"; a push redraws; the home page's "all lights off". */
    @Test(timeout = 120000)
    public void lightPageSwitchesItsChannels() {
        homeWithDoorbell();
        tapGrid(0);
        createTemplate("客厅", 0, 1);
        ViewGroup page = (ViewGroup) ((ViewGroup) light(R.id.layout_container)).getChildAt(0);
        View button = ((ViewGroup) page.findViewById(R.id.editArea)).getChildAt(0);
        // The close button shows only when the button's channels are off.
        View off = button.findViewById(R.id.button_close);
        button.performClick();
        // The doorbell's state keeps one character per channel; "11" means both channels on.
        AppHost.waitFor("the lights on", 10000, () -> switches().contains("\"" + SN + "\":\"11\""));
        // The reply is stored per channel as "1" or "0".
        AppHost.waitFor("the reply stored", 10000, () -> "1".equals(deviceState("1")) && "1".equals(deviceState("2")));
        assertEquals(View.GONE, off.getVisibility());

        button.performLongClick();
        // A long press lists the button's channels in a dialog, one row each.
        ListView devices = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.lv_device);
        assertEquals(2, devices.getAdapter().getCount());

        // Close all on a page sets every channel of that page off, here "00".
        page.findViewById(R.id.close_all_light_control).performClick();
        AppHost.waitFor("the page's lights off", 10000, () -> switches().contains("\"" + SN + "\":\"00\"")
                && off.getVisibility() == View.VISIBLE);
        AppHost.waitFor("the close-all reply stored", 5000, () -> "0".equals(deviceState("1")) && "0".equals(deviceState("2")));

        // A push for channel 2 with status 1 redraws the button as on and updates the stored
        // state, with no tap.
        StandInsClient.doorbell("/push?sn=" + SN + "&type=mtSwitchsControl&dev=" + SN + "&num=2&status=1");
        AppHost.waitFor("the push redrawn", 10000, () -> off.getVisibility() == View.GONE);
        assertEquals("1", deviceState("2"));
        // Grid item 3 switches every channel of the main doorbell off.
        tapGrid(3);
        AppHost.waitFor("all lights off", 10000, () -> switches().contains("\"" + SN + "\":\"00\"") && "0".equals(deviceState("2")));
    }

    /** The gallery of the host: one picture, found by its DATA path as the media store gives it. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * The file path returned in the single DATA row; set before the provider is queried.
         */
        static String picture;

        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            // Every query, whatever its URI, gets one row with this path, as the picker reads the
            // image from DATA.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picture});
            return c;
        }

        public String getType(android.net.Uri u) {
            return "image/png";
        }

        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
            return null;
        }

        public int delete(android.net.Uri u, String s, String[] a) {
            return 0;
        }

        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A template's picture: a gallery picture (an asset picture here) picked, clipped and uploaded. */
    static void pickAndClipPicture(SelectActivity select) throws Exception {
        // Copies a bundled background into the cache so a real file sits behind the DATA path.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (java.io.InputStream in = select.getAssets().open("menlight/1/bg.png")) {
            java.nio.file.Files.copy(in, picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Gallery.picture = picture.getPath();
        // Registered under the media authority, so MediaStore image URIs resolve to this provider.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        select.findViewById(R.id.small_camera).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albums).performClick();
        // The gallery pick is answered with a content URI under the image store; the provider
        // returns the copied file for it.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build()));
        // A good pick starts the clip screen for a result.
        Intent clip = shadowOf(select).getNextStartedActivityForResult().intent;
        ClipActivity clipper = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
        clipper.findViewById(R.id.btn_clip_ok).performClick();
        shadowOf(select).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        // The clipped picture is uploaded; imgUrl is set only once the upload has finished.
        AppHost.waitFor("the picture uploaded", 10000, () -> SelectActivity.imgUrl != null);
    }

    /** Picture, both channels of the switch ticked, and name: the doorbell stores the template and the list shows it. */
    @Test(timeout = 90000)
    public void syncTemplateToTheDoorbell() throws Exception {
        long me = AppHost.registerNewAccount();
        bind();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QueryMtTemplateActivity.class)
                .putExtra("mtseting", true).putExtra("friendhoocaid", SN);
        QueryMtTemplateActivity list = Robolectric.buildActivity(QueryMtTemplateActivity.class, open).setup().get();
        AppHost.waitFor("the empty list", 10000, () -> list.findViewById(R.id.noitems_template).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_add).performClick();
        SelectActivity select = AppHost.startNext(SelectActivity.class);
        pickAndClipPicture(select);
        // Ticks the switch's two channels and names the template; the doorbell is sent channels
        // "12".
        saveToDoorbell(select, "晚安", 0, 1);
        AppHost.waitFor("the template added", 10000, () -> select.isFinishing()
                && list.findViewById(R.id.all_template_from_mentong).getVisibility() == View.VISIBLE);
        assertTrue(switches().contains("晚安") && switches().contains("\"item\":\"12\""));
        // Cuts the cloud host from the uploaded image's URL to fetch it by path.
        assertTrue(StandInsClient.cloudGet(SelectActivity.imgUrl.replace("http://filecloud.example", "")) != null);
        assertEquals(1, ((ListView) list.findViewById(R.id.all_template_from_mentong)).getAdapter().getCount());
    }

    static void cloudPut(String path, byte[] bytes) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandInsClient.CLOUD + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        // The cloud must answer the upload with 200.
        assertEquals(200, c.getResponseCode());
    }

    /** Template download (behind isSupportDownloadTemplate): the editor's "more" lists the server's templates; one tapped is downloaded and listed locally. */
    @Test(timeout = 120000)
    public void downloadMoreTemplates() throws Exception {
        String server = "/eltelix/template/menlight/";
        android.content.res.AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Each bundled file of template 1 is uploaded as server template 4.
        for (String file : assets.list("menlight/1")) {
            try (java.io.InputStream in = assets.open("menlight/1/" + file)) {
                cloudPut(server + "4/" + file, in.readAllBytes());
            }
        }
        // A file inside a subfolder of the template, beside the template's own files.
        cloudPut(server + "4/old/readme.txt", "an older copy".getBytes("UTF-8"));
        // The server list names one model, whose path ends in the template's folder 4.
        cloudPut(server + "list.xml", ("<view id=\"1\"><ModelTypeList id=\"2\"><Model modelpath=\"http://files.vendor.example/app/template/menlight/4/\"/>"
                + "</ModelTypeList></view>").getBytes("UTF-8"));
        ECApplication.isSupportDownloadTemplate = true;
        homeWithDoorbell();
        tapGrid(0);
        light(R.id.add_layout).performClick();
        EditTempletActivity edit = AppHost.startNext(EditTempletActivity.class);
        RecyclerView local = (RecyclerView) edit.findViewById(R.id.all_select_templets);
        local.measure(0, 0);
        local.layout(0, 0, 2000, 500);
        // Four entries before any download.
        assertEquals(4, local.getAdapter().getItemCount());
        // The first entry's picture opens the list of server templates.
        local.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.template_small_pic).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoreTempletActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MoreTempletActivity> moreScreen = Robolectric.buildActivity(MoreTempletActivity.class, next).setup();
        AppHost.waitFor("the server's list", 10000, () -> moreScreen.get().findViewById(R.id.gv_templets) != null);
        // as after a rotation: the screen is rebuilt from its saved state
        MoreTempletActivity more = moreScreen.recreate().get();
        AppHost.waitFor("the server's list again", 10000, () -> more.findViewById(R.id.gv_templets) != null);
        GridView grid = (GridView) more.findViewById(R.id.gv_templets);
        grid.performItemClick(null, 0, 0);
        // After the download the local list grows by one, to five.
        AppHost.waitFor("the template downloaded", 20000, () -> local.getAdapter().getItemCount() == 5);
    }

    /** A refused template: a template with a channel the doorbell no longer has is refused (10020): the screen closes with its toast. */
    @Test(timeout = 90000)
    public void refusedTemplateFailFinishes() throws Exception {
        AppHost.registerNewAccount();
        bind();
        // from the screens, the device screen's class is loaded on the main thread before its add's reply
        com.eltelix.user.module.setting.activity.DeviceSettingActivity.getInstance();
        // Adds a one-channel switch to the doorbell; the device screen's class must be loaded
        // first, as noted above.
        new SendDataInfoManage().sendJson_mtUpdatePointInfo(SN + "@auto.vendor.example", "add",
                "{\"id\":3,\"sn\":\"3100000106\",\"count\":1}", "走廊", null, false, RuntimeEnvironment.getApplication(), "");
        AppHost.waitFor("the doorbell's new switch", 10000, () -> switches().contains("3100000106"));
        // The push makes the app fetch the doorbell's devices, so the new switch gets a local row.
        StandInsClient.doorbell("/push?sn=" + SN + "&type=UpdateDevice");
        AppHost.waitFor("the new switch", 10000, () -> new DevicesDBManager().getDeviceBySnItem(3100000106L, "1", SN) != null);
        // Resetting the doorbell makes it forget the switch, while the app still lists it.
        StandInsClient.doorbell("/reset?sn=" + SN);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class)
                .putExtra("mtseting", true).putExtra("friendhoocaid", SN);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, open).setup().get();
        pickAndClipPicture(select);
        // Row 2 is the forgotten switch's channel, so the doorbell refuses the template.
        saveToDoorbell(select, "夜灯", 0, 1, 2);
        AppHost.waitFor("the refusal", 10000, select::isFinishing);
        // The refusal closes the screen with this toast.
        assertEquals("模板数据超限!", ShadowToast.getTextOfLatestToast());
    }

    /** The home grid: "all lights off" asks for devices first, then switches every channel of the main doorbell off; the other items. */
    @Test(timeout = 90000)
    public void homeGrid() {
        AppHost.registerNewAccount();
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        tapGrid(3);
        // With no doorbell, all lights off only toasts.
        assertEquals("无灯控设备，请添加后操作", ShadowToast.getTextOfLatestToast());
        tapGrid(4);
        assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
        bind();
        // Turns channels 1 and 2 of the doorbell's switch on.
        StandInsClient.doorbell("/push?sn=" + SN + "&type=mtSwitchsControl&dev=" + SN + "&num=12&status=11");
        tapGrid(3);
        // After the tap both channels read off: "00".
        AppHost.waitFor("the lights off", 10000, () -> switches().contains("\"" + SN + "\":\"00\""));
        tapGrid(1);
        assertEquals(WarnHistoryActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        tapGrid(2);
        assertEquals(FastAddActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        tapGrid(0);
        assertEquals(View.VISIBLE, light(R.id.view_new).getVisibility());
        // Item 0 opens the light page, which is the house pager's position 1.
        assertEquals(1, ((HouseFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.housefragment)).getCurrentItem());
    }
}
