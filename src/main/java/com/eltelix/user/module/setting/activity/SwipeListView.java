/*
 * ListView in which a horizontal drag scrolls the touched row sideways by up to mRightViewWidth
 * (80 dp), snapping it fully open or shut on release. onInterceptTouchEvent records the down point
 * and row, shuts any other open row, and claims the gesture once it turns horizontal. onTouchEvent
 * catches the same turn for gestures the list already owns, then scrolls the row. mOpenRow
 * remembers the single open row between gestures.
 */
package com.eltelix.user.module.setting.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are wider than the list by getRightViewWidth(): a horizontal swipe to the
 * left scrolls the touched row open to show its right-hand panel; one row is open at a time.
 */
public class SwipeListView extends ListView {

	private int mRightViewWidth;
	private float mDownX, mDownY;
	private boolean mSwiping;
	private View mTouchRow;
	private View mOpenRow;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// Converts the adapter position to a visible-child index; off any row this is null,
			// which blocks swiping.
			mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Horizontal means more than 20 px sideways and over twice the vertical travel, so 30 px
		// right with 10 px down qualifies but 30 with 20 does not.
		return mTouchRow != null && dx > 20 && dx > 2 * Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping && isHorizontalSwipe(ev)) {
			mSwiping = true;
			// A cancel copy of the event ends the list's own scroll or press handling before the
			// row takes over.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		// An open row starts from full width, so dragging right closes it; with width 240, a 100
		// px rightward drag gives 240 - 100 = 140.
		int base = mTouchRow == mOpenRow ? mRightViewWidth : 0;
		int x = (int) Math.max(0, Math.min(mRightViewWidth, base + mDownX - ev.getX()));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mTouchRow.scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row snaps open past half width, so 140 of 240 opens and 100 shuts.
			boolean open = x > mRightViewWidth / 2;
			mTouchRow.scrollTo(open ? mRightViewWidth : 0, 0);
			mOpenRow = open ? mTouchRow : null;
			mSwiping = false;
			break;
		}
		return true;
	}
}
