package com.eltelix.user.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls always last mDuration ms (for ViewPager page changes).
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 300;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
