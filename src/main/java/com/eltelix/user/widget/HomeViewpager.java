/*
 * Both touch methods return false unless scrolling is enabled. By default, therefore, the pager
 * neither intercepts touches from its pages nor reacts to swipes. Once enabled, it behaves as a
 * plain ViewPager.
 */
package com.eltelix.user.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class HomeViewpager extends ViewPager {

	private boolean isCanScroll = false;

	public HomeViewpager(Context context) {
		super(context);
	}

	public HomeViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
