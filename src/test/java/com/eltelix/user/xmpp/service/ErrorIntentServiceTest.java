package com.eltelix.user.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorIntentServiceTest {
    @Test
    public void rebroadcastsOnlyTheTwoErrorActions() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(ErrorIntentService.class, new Intent("com.eltelix.user.rly_offline_notify"))
                .create().handleIntent();
        Robolectric.buildIntentService(ErrorIntentService.class, new Intent("other")).create().handleIntent();
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertTrue(shadowOf(app).getBroadcastIntents().get(0).getAction().endsWith("rly_offline_notify"));
    }
}
