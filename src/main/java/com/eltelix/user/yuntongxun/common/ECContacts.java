/*
 * Converts dp to pixels with the context's display density and truncates toward zero: 10 dp at
 * density 1.5 gives 15.
 */
package com.eltelix.user.yuntongxun.common;

import android.content.Context;
import android.util.TypedValue;

/**
 * Helpers for the video-call screens.
 */
public class ECContacts {

    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
