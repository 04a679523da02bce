/*
 * Calls GlobalMessageService.separateMsgType directly with hand-built message bodies and uses
 * Robolectric's started-service queue to see which bodies are routed as service intents. Replies
 * are routed only once RequestQueue holds their bodyId, and the mtSwitchsControl case shows that
 * being awaited is not enough on its own. A second test checks that ErrorIntentService
 * rebroadcasts the offline action and ignores an unknown one.
 */
package com.eltelix.user.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.eltelix.user.AppHost;
import com.eltelix.user.xmpp.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How replies and pushes from a doorbell are filtered and routed. */
@RunWith(RobolectricTestRunner.class)
public class GlobalMessageServiceTest {

    /**
     * Gson turns the content string into a quoted, escaped JSON string, so the inner command
     * travels as text and can be compared unchanged after routing.
     */
    private static String body(String method, String bodyId, String content) {
        return "{\"method\":\"" + method + "\",\"bodyId\":\"" + bodyId + "\",\"bodyType\":\"query\",\"bodyContent\":"
                + new com.google.gson.Gson().toJson(content) + "}";
    }

    @Test
    public void onlyAwaitedRepliesFromKnownDoorbellsAreRouted() {
        AppHost.appInFront();
        Application app = RuntimeEnvironment.getApplication();
        String roles = "{\"roles\":[{\"groupId\":3,\"groupName\":\"proprietor\"}],\"requestId\":\"mtRoles\","
                + "\"operationType\":\"result\",\"resJid\":\"3000000318@auto.vendor.example\"}";
        // Neither a response nor a request carrying mtRoles starts a service while no mtRoles
        // request is waiting.
        GlobalMessageService.separateMsgType(body("response", "mtRoles", roles), false);
        GlobalMessageService.separateMsgType(body("request", "mtRoles", roles), false);
        assertNull("not awaited", shadowOf(app).getNextStartedService());

        // Registering mtRoles as awaited makes the same body route to the roles-result action, and
        // the command extra is the inner payload exactly as sent.
        RequestQueue.getInstance().putTargetMsgMap("mtRoles", null, false, app, null);
        GlobalMessageService.separateMsgType(body("request", "mtRoles", roles), false);
        Intent routed = shadowOf(app).getNextStartedService();
        assertEquals("com.eltelix.user.query_roles_result", routed.getAction());
        assertEquals(roles, routed.getStringExtra("command"));

        RequestQueue.getInstance().putTargetMsgMap("mtSwitchsControl", null, false, app, null);
        // Even when awaited, this reply from the same sender starts no service.
        GlobalMessageService.separateMsgType(body("request", "mtSwitchsControl", roles.replace("mtRoles",
                "mtSwitchsControl")), false);
        assertNull("from a doorbell not in the friend list", shadowOf(app).getNextStartedService());
    }

    @Test
    public void errorServiceRebroadcastsOnlyTheTwoErrorActions() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(ErrorIntentService.class, new Intent("com.eltelix.user.rly_offline_notify"))
                .create().handleIntent();
        Robolectric.buildIntentService(ErrorIntentService.class, new Intent("other")).create().handleIntent();
        // Only the offline action is rebroadcast; the intent with action "other" produces no
        // broadcast.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("com.eltelix.user.rly_offline_notify", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
