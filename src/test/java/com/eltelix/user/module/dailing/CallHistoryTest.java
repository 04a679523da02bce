/*
 * Drives the dial tab's call history as the OWNER app type. A new account is registered and a sent
 * voice message is stored the way the app stores one. The test then reads, plays and deletes its
 * row through the UI, and checks that a recreated activity still shows the history. setUp sets the
 * app type and front-task state, and tearDown restores MENLIGHT and a fresh process state.
 */
package com.eltelix.user.module.dailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.user.AppHost;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.FilePathConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** The call history of the dial tab (the OWNER app type shows it). */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
    static final long SN = 3000000108L;
    ActivityController<MainFragmentActivity> main;

    @Before
    public void setUp() {
        AppHost.appInFront();
        // Every media source reports 300 ms and no preparation delay, so playing the one-byte file
        // does not fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ECApplication.gAppType = ApplicationContacts.AppType.OWNER;
    }

    @After
    public void tearDown() throws Exception {
        // main stays null if the test failed before building the activity.
        if (main != null) {
            main.pause().stop().destroy();
        }
        ECApplication.gAppType = ApplicationContacts.AppType.MENLIGHT;
        // Ends the session and clears the stored account so the next test registers from scratch.
        AppHost.endProcess();
    }

    /** A sent voice message is listed as the user's own, plays, and its delete removes the row, the record and the file. */
    @Test(timeout = 90000)
    public void sentMessageIsListedPlayedAndDeleted() throws Exception {
        long id = AppHost.registerNewAccount();
        long start = System.currentTimeMillis();
        File mp3 = new File(FilePathConstant.SetDefaultLocalRecordFilename(SN, String.valueOf(id), String.valueOf(start)));
        // One byte is enough, because the player shadow supplies the media info and the file only
        // has to exist so its deletion can be checked.
        Files.write(mp3.toPath(), new byte[] {1});
        // as RecordApi.recordSend stores a sent message
        RecordWordsDbEntity sent = new RecordWordsDbEntity();
        sent.setEltelixId(id);
        sent.setRecordTime(start);
        sent.setMp3Name(mp3.getName());
        sent.setMp3Path(mp3.getPath());
        sent.setRecordType(com.eltelix.db.enums.RecordEnum.RecordType.TYPE_PHONE.getType());
        sent.setResultType(com.eltelix.db.enums.RecordEnum.RecordResultType.UNPLAY.getType());
        // The message goes into both stores; the later assertNull checks that the record is gone
        // after the delete.
        new RecordWordsDBManager().addRecordWords(sent, SN);
        new RecordWordsDBManager().insertOrUpdate_RecordWordsList(sent);

        main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main.get().findViewById(R.id.footer_message).performClick();
        // Waits because the tab's views appear only once its fragment is attached.
        AppHost.waitFor("the dial tab", 5000, () -> main.get().findViewById(R.id.ll_history) != null);
        main.get().findViewById(R.id.ll_history).performClick();
        ListView list = main.get().findViewById(R.id.list);
        AppHost.waitFor("the history row", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A row built by the adapter outside the list; its buttons still act on the adapter's
        // data, as the count checks below show.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(String.valueOf(id), ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("own message", View.VISIBLE, row.findViewById(R.id.ib_emit).getVisibility());
        assertFalse(((TextView) row.findViewById(R.id.tv_time)).getText().toString().isEmpty());
        row.findViewById(R.id.ib_emit).performClick();
        // Playing leaves the file in place.
        assertTrue(mp3.exists());
        row.findViewById(R.id.item_right).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(mp3.exists());
        assertNull(new RecordWordsDBManager().getRecordByFileName(mp3.getName()));
        // as after a rotation: the fragment manager restores the dial tab before the screen shows it again
        main.recreate();
        assertTrue(main.get().findViewById(R.id.ll_history).isShown());
    }
}
