/*
 * Tests for the voice-record rules that need no login: how the record list adapter hides or shows
 * each row's start time, and how FileQueryApi reports a cloud folder listing and Fragment2 empties
 * the current user's record folder. The cloud test writes its own files, reads answers through a
 * listener into an array, and relies on the current account id being set before the clean-up;
 * tearDown resets that id.
 */
package com.eltelix.user.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;

import com.eltelix.tencentFileTrans.FileQueryApi;
import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.StandInsClient;
import com.eltelix.user.module.record.recordImmediate.AdapterRecordImmediately;
import com.eltelix.user.module.record.recordImmediate.ListItemRecordImmediately;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The voice messages' rules: time groups in the message list; the cloud record folder's listing and clean-up. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @After
    public void tearDown() {
        // Clears the id set by the clean-up test so it does not leak into other tests in the same
        // process.
        CurrentAccountInfoSharePreferce.setCurrentEltelixId("");
    }

    /** A message within two minutes of the one above it shares that one's time; a later one shows its own. */
    @Test
    public void messagesWithinTwoMinutesShareOneTime() {
        // Gaps of 119 s and then 121 s: the second row is under two minutes after the first, while
        // the third is over two minutes after both rows above it.
        long t = 1_700_000_000_000L;
        List<ListItemRecordImmediately> items = new ArrayList<>();
        for (long at : new long[] {t, t + 119_000, t + 240_000}) {
            ListItemRecordImmediately item = new ListItemRecordImmediately();
            item.setRecordTime(at);
            items.add(item);
        }
        AdapterRecordImmediately adapter = new AdapterRecordImmediately(items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < items.size(); i++) {
            // A fresh holder per row keeps one row's visibility from carrying over to the next.
            AdapterRecordImmediately.ItemViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals("row " + i, shown[i], holder.itemView.findViewById(R.id.record_start_time).getVisibility());
        }
    }

    /** The cloud lists the user's record folder; the clean-up deletes exactly the files listed there. */
    @Test(timeout = 30000)
    public void cloudRecordFolderIsListedAndEmptied() {
        String user = "/eltelix/mobileapp/90000000108";
        StandInsClient.cloudPut(user + "/record/a.mp3", "a");
        StandInsClient.cloudPut(user + "/record/b.mp3", "b");
        StandInsClient.cloudPut(user + "/pic/head.png", "png");
        String[] listing = new String[2];
        FileQueryApi query = new FileQueryApi(RuntimeEnvironment.getApplication());
        // The listener files type 10 answers in slot 0 and every other type in slot 1, so each
        // query is waited on by its own slot.
        query.setOnFileQueryListener((type, msg) -> listing[type == 10 ? 0 : 1] = msg);
        query.doQuery(user + "/record/");
        AppHost.waitFor("the listing", 10000, () -> listing[0] != null);
        // Only the two mp3 files count; the picture sits in another folder.
        assertEquals(2, new com.google.gson.JsonParser().parse(listing[0]).getAsJsonObject().get("fileCount").getAsInt());
        // A folder with no files answers with a type other than 10, which fills slot 1.
        query.doQuery(user + "/none/");
        AppHost.waitFor("the missing folder's answer", 10000, () -> listing[1] != null);

        // The clean-up builds its folder path from the current account id, so the id is set just
        // before it.
        CurrentAccountInfoSharePreferce.setCurrentEltelixId("90000000108");
        Fragment2.getInstance().deleteTencentRecord();
        AppHost.waitFor("the record folder to empty", 10000, () -> StandInsClient.cloudGet(user + "/record/a.mp3") == null
                && StandInsClient.cloudGet(user + "/record/b.mp3") == null);
        // Files outside the record folder must survive the clean-up; the picture is then removed
        // by hand.
        assertNotNull(StandInsClient.cloudGet(user + "/pic/head.png"));
        StandInsClient.cloudDelete(user + "/pic/head.png");
    }
}
