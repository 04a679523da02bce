/*
 * Feeds gas and fire notify commands straight into RevNotifyIntentService and checks three
 * results: what lands in the warning history table, how many notifications are posted, and which
 * alarm screen intent is started. push builds the JSON command, gas builds one sensor entry, and
 * stored reads the table back keyed by serial. Throttling is tested by writing a fresh
 * acknowledgement time into the warningData preferences and pushing the same list again. tearDown
 * empties the table, those preferences and the current id, so state does not carry between runs.
 */
package com.eltelix.user.module.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.eltelix.db.dbManager.WarnHistoryDBManager;
import com.eltelix.db.entity.WarningEntity;
import com.eltelix.user.AppHost;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.xmpp.service.RevNotifyIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The warnings' rules: how pushed warnings are stored, throttled and cleared. */
@RunWith(RobolectricTestRunner.class)
public class WarningRulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        new WarnHistoryDBManager().ClearAllWarnMsg();
        app.getSharedPreferences("warningData", 0).edit().clear().commit();
        CurrentAccountInfoSharePreferce.setCurrentEltelixId("");
    }

    /**
     * The requestId depends on the action: any action containing "gas" gets subGas, every other
     * action gets fireInsurance. list is spliced in as the command's last member, so it must be a
     * single "key":[...] pair with no trailing comma. handleIntent runs the service synchronously,
     * so its effects are visible as soon as push returns.
     */
    private void push(String action, String list) {
        String command = "{\"requestId\":\"" + (action.contains("gas") ? "subGas" : "fireInsurance")
                + "\",\"reqJid\":\"3000000108@auto.vendor.example\",\"operationType\":\"notify\"," + list + "}";
        Robolectric.buildIntentService(RevNotifyIntentService.class,
                new Intent(action).putExtra("command", command)).create().handleIntent();
    }

    /**
     * For example, gas(4000000001L, 10, 20) yields
     * {"subGasSn":4000000001,"subGasStatus":10,"gasType":20}.
     */
    private static String gas(long sn, int status, int type) {
        return "{\"subGasSn\":" + sn + ",\"subGasStatus\":" + status + ",\"gasType\":" + type + "}";
    }

    /**
     * Rows that share a serial overwrite each other here, so the map keeps only the last one read.
     * The row-count check further down uses the raw list for that reason.
     */
    private Map<Long, WarningEntity> stored() {
        Map<Long, WarningEntity> bySn = new HashMap<>();
        for (WarningEntity w : new WarnHistoryDBManager().getAllWarning()) {
            bySn.put(w.getWarnSn(), w);
        }
        return bySn;
    }

    /**
     * One row per sensor with the gas named by its type; one notification each and one alarm screen; within five
     * minutes of the acknowledgement only rows are added; fire rows carry warnId 12; clear all empties the table.
     */
    @Test
    public void warningsAreStoredThrottledAndCleared() {
        AppHost.appInFront();
        CurrentAccountInfoSharePreferce.setCurrentEltelixId("90000000108");
        // Five sensors: gas types 20, 21, 22 and an unmapped 99, all with status 10, plus type 20
        // with status 11.
        String list = "\"subGasEntityList\":[" + gas(4000000001L, 10, 20) + "," + gas(4000000002L, 10, 21) + ","
                + gas(4000000003L, 10, 22) + "," + gas(4000000004L, 10, 99) + "," + gas(4000000005L, 11, 20) + "]";
        push("com.eltelix.user.subgas_notify", list);
        Map<Long, WarningEntity> rows = stored();
        assertEquals("疑似一氧化碳(CO)泄漏", rows.get(4000000001L).getWarnMsg());
        assertEquals("疑似甲烷(CH4)泄漏", rows.get(4000000002L).getWarnMsg());
        assertEquals("疑似一氧化碳、甲烷泄漏", rows.get(4000000003L).getWarnMsg());
        assertEquals(app.getString(com.eltelix.user.R.string.defult_warning_msg), rows.get(4000000004L).getWarnMsg());
        // The status-11 sensor is still stored, but its row has no message.
        assertNull(rows.get(4000000005L).getWarnMsg());
        assertEquals(10, rows.get(4000000001L).getWarnId());
        assertEquals(3000000108L, rows.get(4000000001L).getMentongSn());
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        // Five notifications, one per sensor, including the status-11 one.
        assertEquals(5, shadowOf(notes).size());
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(WarningActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(105, alarm.getIntExtra("count", 0));

        // Marking sensor 4000000001 as acknowledged just now puts the repeat push inside the
        // five-minute window. Notifications are cancelled first so that the size check below
        // counts only new ones.
        app.getSharedPreferences("warningData", 0).edit().putLong("lasthandletime4000000001", System.currentTimeMillis()).commit();
        notes.cancelAll();
        push("com.eltelix.user.subgas_notify", list);
        assertNull("throttled", shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(notes).size());
        // The throttled push still adds rows: five from the first push plus five now gives 10.
        assertEquals(10, new WarnHistoryDBManager().getAllWarning().size());

        push("com.eltelix.user.warn_fire_notify", "\"fireInsuranceEntityList\":[{\"fireInsuranceSn\":5000000001}]");
        assertEquals(WarningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(12, stored().get(5000000001L).getWarnId());

        new WarnHistoryDBManager().ClearAllWarnMsg();
        assertTrue(new WarnHistoryDBManager().getAllWarning().isEmpty());
    }
}
