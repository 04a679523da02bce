package com.eltelix.user.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.module.login.LoginActivity;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Voice messages to the doorbell. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
    static final long SN = 3000000108L;

    @Before
    public void setUp() {
        AppHost.appInFront();
        // the host's media: every sound plays for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
        Fragment2.mtsn = 0L;
    }

    /** Long press records after the tip, release offers to send; sent, the doorbell keeps it, the list shows and plays it. */
    @Test(timeout = 90000)
    public void recordedMessageIsSentListedAndPlayed() {
        long id = AppHost.registerNewAccount();
        AppHost.bindDoorbell(SN);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.footer_friend).performClick();
        AppHost.waitFor("the doorbell to be selected", 5000, () -> Fragment2.mtsn == SN);
        View button = main.findViewById(R.id.imageview);
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
        AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
        send.getWindow().findViewById(R.id.leftbutton).performClick();
        AppHost.waitFor("the doorbell to keep the message", 20000,
                () -> StandInsClient.doorbell("/state?sn=" + SN).contains(".mp3"));
        String mp3 = new com.google.gson.JsonParser().parse(StandInsClient.doorbell("/state?sn=" + SN)).getAsJsonObject()
                .getAsJsonArray("records").get(0).getAsJsonObject().get("mp3Name").getAsString();
        // once the doorbell has it, the app empties its cloud record folder
        AppHost.waitFor("the upload to be deleted", 10000,
                () -> StandInsClient.cloudGet("/eltelix/mobileapp/" + id + "/record/" + mp3) == null);
        RecyclerView list = main.findViewById(R.id.record_list_immediate);
        AppHost.waitFor("the message in the list", 10000, () -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        row.performClick();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv2).getVisibility());
    }

    /** Logged out, with the empty id as it reads back from the settings file, the video button opens the login. */
    @Test(timeout = 30000)
    public void loggedOutVideoButtonOpensTheLogin() {
        // the settings keep an equal value as it was, so it is changed first
        CurrentAccountInfoSharePreferce.setCurrentEltelixId("1");
        CurrentAccountInfoSharePreferce.setCurrentEltelixId(new String(""));
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.footer_friend).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.imageview_video).performClick();
        AppHost.startNext(LoginActivity.class);
    }
}
