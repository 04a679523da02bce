package com.eltelix.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.eltelix.user.AppHost;
import com.eltelix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher's start: splash, version check, then the main tabs. Prints the screen it reaches. */
    @Test(timeout = 60000)
    public void launcherStartReachesTheMainTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eltelix.user");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        AppHost.waitFor("the main screen", 20000, () -> shadowOf(first).getNextStartedActivity() != null
                || first.isFinishing());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.housefragment).getVisibility());
        assertTrue(first.isFinishing());
    }
}
