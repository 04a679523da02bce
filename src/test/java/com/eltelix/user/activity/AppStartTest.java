/*
 * Robolectric tests of starting the app: the launcher path from FirstActivity to
 * MainFragmentActivity, the footer tabs, the update dialog driven by the version file on the file
 * cloud, the Bluetooth service shutdown, and crash capture. Waits go through AppHost.waitFor,
 * which idles the main looper and runs started services, because Robolectric runs neither by
 * itself. The update test changes the shared version file and restores it in a finally block.
 */
package com.eltelix.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltelix.user.AppHost;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.processor.CrashProcessor;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.wifi_bt.BtScanServer;
import com.eltelix.user.wifi_bt.WifiBtService;
import com.eltelix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher's start: splash, version check, then the main tabs. Prints the screen it reaches. */
    @Test(timeout = 60000)
    public void launcherStartReachesTheMainTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eltelix.user");
        // setup() runs create, start and resume, which begins the splash and the version check.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        // Ends once FirstActivity has started another screen or is finishing.
        AppHost.waitFor("the main screen", 20000, () -> shadowOf(first).getNextStartedActivity() != null
                || first.isFinishing());
        // Robolectric only records the started intent, so the main screen is built here by hand.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.housefragment).getVisibility());
        assertTrue(first.isFinishing());
    }

    /** Each footer tab shows its own fragment and hides the others. */
    @Test
    public void footerSwitchesTheFourTabs() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Pairs of a footer button and the fragment container it should show; the last pair
        // returns to the house tab that the launch test expects visible.
        int[][] tabs = {{R.id.footer_friend, R.id.fragment2}, {R.id.footer_feed, R.id.fragment3},
                {R.id.footer_my_home, R.id.fragment4}, {R.id.footer_menlight, R.id.housefragment}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            // Idling commits the fragment transaction that the click posted, before the hidden
            // states are read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int[] other : tabs) {
                assertEquals(other[1] == tab[1],
                        !main.getSupportFragmentManager().findFragmentById(other[1]).isHidden());
            }
        }
    }

    /** A newer version on the update server: the dialog names it, and both buttons go on to the tabs. */
    @Test(timeout = 60000)
    public void newerVersionShowsTheUpdateDialog() {
        String info = "/eltelix/mobileapp/apk/version.json";
        String current = StandInsClient.cloudGet(info);
        StandInsClient.cloudPut("/eltelix/mobileapp/apk/eltelix.apk", "apk");
        // Only the exact "versionCode":1 and "V 1.0" are replaced; if the file holds other text,
        // nothing changes, no dialog appears and the wait times out.
        StandInsClient.cloudPut(info, current.replace("\"versionCode\":1", "\"versionCode\":2").replace("V 1.0", "V 2.0"));
        try {
            // Each button gets a fresh FirstActivity, since pressing either one moves on to the
            // tabs.
            for (int button : new int[] {R.id.leftbutton, R.id.rightbutton}) {
                FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
                AppHost.waitFor("the update dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                TextView text = (TextView) dialog.getWindow().findViewById(R.id.network_type_mobile);
                assertTrue(text.getText().toString().contains("2.0"));
                dialog.getWindow().findViewById(button).performClick();
                assertEquals(MainFragmentActivity.class.getName(),
                        shadowOf(first).getNextStartedActivity().getComponent().getClassName());
                // Clears the last dialog so the next round's wait does not find this one.
                ShadowAlertDialog.reset();
            }
            File apk = new File(FilePathConstant.download_upgrade, "eltelix.apk");
            // Checked after both rounds, so either press may have started the download.
            AppHost.waitFor("the apk download", 10000, apk::exists);
        } finally {
            // Restores the version file so later tests see version 1 again.
            StandInsClient.cloudPut(info, current);
        }
    }

    /** The Bluetooth link service that the main screen starts: a second start and the service's end close the listening server. */
    @Test(timeout = 30000)
    public void wifiBtServiceClosesItsBluetoothServers() {
        // Two start commands and then destroy: the second start and the destroy are the two paths
        // that must close the server.
        Robolectric.buildService(WifiBtService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        // Polls every live thread in the JVM, so any BtScanServer still alive fails the test after
        // 10 seconds.
        AppHost.waitFor("the Bluetooth servers closed", 10000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof BtScanServer && thread.isAlive()));
    }

    /** A crash on any thread of the app is written to a trace file. */
    @Test(timeout = 30000)
    public void crashIsCapturedToAFile() throws InterruptedException {
        AppHost.appInFront();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-capture-check");
        });
        crashing.start();
        // The default handler runs on the crashing thread before it ends, so after join the trace
        // has had its chance to be written.
        crashing.join();
        File[] traces = new File(CrashProcessor.CRASH_LOCAL_FOLDER_PATH).listFiles();
        // listFiles gives null when the folder does not exist, and the null check turns that into
        // a failed assertion.
        assertTrue(traces != null && java.util.Arrays.stream(traces).anyMatch(trace -> new String(
                FileUtils.File2Bytes(trace.getPath()), StandardCharsets.UTF_8).contains("crash-capture-check")));
    }
}
