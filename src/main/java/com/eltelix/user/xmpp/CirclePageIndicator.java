/*
 * Registers itself as the pager's page change listener, so a pager must be set before
 * setCurrentItem is used. Each page selection moves the filled dot and redraws. All three page
 * callbacks are passed on to an optional outer listener. The dot count and size are read from the
 * adapter and the view height every time the view draws.
 */
package com.eltelix.user.xmpp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Dots under a ViewPager, one a page, the current one filled. */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// The radius is a quarter of the height, so each dot is half the height across and the gap
		// between dots is one radius.
		float radius = getHeight() / 4f;
		// Centres the row. n dots of width 2r with gaps of r make a row (3n-1)r wide, so height 40
		// and 3 dots give r = 10 and a row 80 wide, which starts at 60 in a view 200 wide.
		float start = (getWidth() - (count * 3 - 1) * radius * 2 / 2) / 2;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(start + i * radius * 3 + radius, getHeight() / 2f, radius, mPaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Takes the pager's listener slot, so another listener has to be added through
		// setOnPageChangeListener here.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// Set here as well as in onPageSelected so that the dot is correct at once.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
