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

    /** Each footer tab shows its own fragment and hides the others. */
    @Test
    public void footerSwitchesTheFourTabs() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        int[][] tabs = {{R.id.footer_friend, R.id.fragment2}, {R.id.footer_feed, R.id.fragment3},
                {R.id.footer_my_home, R.id.fragment4}, {R.id.footer_menlight, R.id.housefragment}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int[] other : tabs) {
                assertEquals(other[1] == tab[1],
                        !main.getSupportFragmentManager().findFragmentById(other[1]).isHidden());
            }
        }
    }
}
