/*
 * ScrollView that forwards every onScrollChanged, after normal handling, to an optional
 * ScrollViewListener along with itself and the new and old offsets. This lets another component
 * follow its scrolling.
 */
package com.eltelix.user.module.menLightingSet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a ScrollViewListener.
 */
public class LightSrcollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public LightSrcollView(Context context) {
		super(context);
	}

	public LightSrcollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Super runs first, so the view's own scroll handling completes before the listener is
		// told.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
