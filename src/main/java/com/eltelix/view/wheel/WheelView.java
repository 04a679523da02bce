/*
 * Sends all motion through doScroll. Drags from the gesture detector and Scroller steps from
 * computeScroll add to scrollingOffset, and each whole item height crossed moves currentItem by
 * one, clamped to the adapter range. After a drag ends or a fling finishes, justify starts a short
 * scroll that snaps the offset to zero or a full item, and doScroll turns a full item into a step.
 * Item height is measured from item 0 and cached, and item views are kept per index for reuse.
 */
package com.eltelix.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.eltelix.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: draws the adapter's item views around the current item, which sits in
 * the middle between two lines. Drag or fling to change it; every change of the current item is
 * reported to the changing listeners.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Cached height of item 0; zero means it has not been measured yet.
	 */
	private int itemHeight = 0;
	/**
	 * Pixel shift of the items from their rest position; a positive value moves them down, toward
	 * earlier items.
	 */
	private int scrollingOffset = 0;
	/**
	 * Scroller position already applied, so computeScroll passes on only the change since then.
	 */
	private int lastScrollY;
	/**
	 * Set during a fling so that its end triggers justify; justify clears it, so the snap scroll
	 * does not justify again.
	 */
	private boolean flinging;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Item views by index, handed back to the adapter for reuse.
	 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFBBBBBB);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				flinging = true;
				// Flings from 0 with effectively no limits, so only the velocity matters; doScroll
				// stops the scroll at either end of the list.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		scrollingOffset = 0;
		// Moves the current item inside a shorter list; an empty list gives -1, which
		// setCurrentItem ignores.
		if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
			setCurrentItem(viewAdapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// An out-of-range index or a missing adapter is ignored, leaving the offset and item
		// unchanged.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// Clears the offset; doScroll saves the offset before calling and restores it afterward.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private View getItemView(int index) {
		// The cached view is offered for reuse, and the returned view replaces it in the cache.
		View view = viewAdapter.getItem(index, itemViews.get(index), null);
		itemViews.put(index, view);
		// Measured to the view's width, at least 1, so items can be measured before the first
		// layout.
		int w = Math.max(getWidth(), 1);
		view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, w, view.getMeasuredHeight());
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			itemHeight = getItemView(0).getMeasuredHeight();
		}
		// Falls back to an even share of the height when no item can be measured: 250 px over 5
		// visible items gives 50.
		return itemHeight > 0 ? itemHeight : getHeight() / visibleItems;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Unless the parent fixes the height, the wheel asks for visibleItems rows, capped by
			// an AT_MOST limit.
			int wanted = getItemHeight() * visibleItems;
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	private void doScroll(int delta) {
		int h = getItemHeight();
		if (viewAdapter == null || h == 0) {
			return;
		}
		scrollingOffset += delta;
		// With h 50 and item 5, an offset of 30 plus a delta of 90 gives 120: count 2, pos 3, and
		// 20 left over. Integer division keeps negative offsets symmetric.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int max = viewAdapter.getItemsCount() - 1;
		// Past either end, the step goes only as far as the end: from item 1 with count 3, count
		// becomes 1 and pos 0.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos > max) {
			count = currentItem - max;
			pos = max;
		}
		scrollingOffset -= count * h;
		// At an end, any offset pushing further out is dropped and the fling is stopped, so the
		// wheel cannot be pulled past the first or last item.
		if ((pos == 0 && scrollingOffset > 0) || (pos == max && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		// setCurrentItem clears the offset and notifies listeners, so the partial offset is saved
		// and put back afterward.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset;
		invalidate();
	}

	private void justify() {
		int h = getItemHeight();
		// Snaps to the nearest rest point: with h 50, an offset of 30 goes to 50 (one earlier
		// item), 20 goes to 0 and -30 goes to -50.
		int target = scrollingOffset > h / 2 ? h : scrollingOffset < -h / 2 ? -h : 0;
		if (target != scrollingOffset) {
			lastScrollY = 0;
			flinging = false;
			// Scrolls the remaining distance over 200 ms; computeScroll feeds each step through
			// doScroll.
			scroller.startScroll(0, 0, 0, target - scrollingOffset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// Snaps once when a fling ends, since justify clears flinging before starting its own
			// scroll.
			if (scroller.isFinished() && flinging) {
				flinging = false;
				justify();
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Keeps parents such as scroll views from taking over the gesture once it starts.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// With these callbacks, an ACTION_UP is reported as handled only when it ends in a fling,
		// which snaps on its own when done; any other release snaps here.
		boolean fling = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && !fling) {
			justify();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		// Top of the current item: centred, then shifted by the scroll offset; the other items are
		// stacked one item height apart from it.
		int top = (getHeight() - h) / 2 + scrollingOffset;
		// Items drawn on each side: enough to fill half the height, plus two to cover the offset.
		// A height of 250 with h 50 gives 4 each way.
		int n = getHeight() / h / 2 + 2;
		for (int i = Math.max(0, currentItem - n); i <= Math.min(viewAdapter.getItemsCount() - 1, currentItem + n); i++) {
			View view = getItemView(i);
			canvas.save();
			canvas.translate(0, top + (i - currentItem) * h);
			view.draw(canvas);
			canvas.restore();
		}
		// The two lines mark the centre slot and do not move with the offset.
		int lineTop = (getHeight() - h) / 2;
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineTop + h, getWidth(), lineTop + h, linePaint);
	}
}
