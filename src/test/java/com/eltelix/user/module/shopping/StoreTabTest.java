/*
 * Drives the main screen's footer tab under Robolectric and checks the shop list it shows. The
 * first row's name must read "one", clicking its picture must open the shop information screen,
 * and clicking its first name must open the package screen, whose back button then finishes it.
 */
package com.eltelix.user.module.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltelix.user.AppHost;
import com.eltelix.user.R;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.module.setting.activity.ShopInformationActivity;
import com.eltelix.user.module.setting.activity.TaocanDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {

    @Before
    public void setUp() {
        AppHost.appInFront();
    }

    @After
    public void tearDown() {
        AppHost.endProcess();
    }

    /** The store tab lists the shops; a row's picture opens the shop, its first name the package. */
    @Test(timeout = 60000)
    public void storeRowsOpenTheShopAndThePackage() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.footer_feed).performClick();
        // Runs the work the footer click posted to the main thread, so the tab's content exists
        // before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView shops = (ListView) main.findViewById(R.id.lv_shop);
        // A ListView creates child rows only after it has been measured and laid out; without
        // these two calls getChildAt(0) returns null. The exact 480×800 size gives the list room
        // for at least its first row.
        shops.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shops.layout(0, 0, 480, 800);
        View row = shops.getChildAt(0);
        assertEquals("one", ((TextView) row.findViewById(R.id.tv_shop_name1)).getText().toString());
        row.findViewById(R.id.iv_type).performClick();
        // Robolectric only records the intent from the click, so startNext is used to get the
        // launched screen as a ShopInformationActivity.
        ShopInformationActivity shop = AppHost.startNext(ShopInformationActivity.class);
        assertEquals("商家信息", ((TextView) shop.findViewById(R.id.title)).getText().toString());
        // The same row is clicked again after the first screen was started; the list itself is not
        // rebuilt in between.
        row.findViewById(R.id.tv_shop_name1).performClick();
        TaocanDetailsActivity taocan = AppHost.startNext(TaocanDetailsActivity.class);
        taocan.findViewById(R.id.return_pre).performClick();
        assertEquals(true, taocan.isFinishing());
    }
}
