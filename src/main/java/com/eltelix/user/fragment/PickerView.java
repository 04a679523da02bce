/*
 * Draws strings as a vertical wheel around a selected index and moves that index with drags.
 * onTouchEvent adds finger travel to mMoveLen and shifts mCurrentSelected a row whenever the
 * offset passes half a row. onDraw paints the rows shifted by that offset, smaller and fainter
 * away from the centre. On release the offset returns to zero and the listener receives the
 * selected string.
 */
package com.eltelix.user.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker: the selected text is drawn large in the middle with its neighbours above
 * and below. Dragging moves the list; on release the nearest text is selected and reported.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mTextSize;
	/**
	 * Drag offset in pixels from the selected row's rest position, kept within half a row either
	 * way.
	 */
	private float mMoveLen;
	private float mLastDownY;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		// Selects the middle entry, so 5 items select index 2; an empty list gives 0, and drawing
		// and touch both return early on it.
		setData(datas, datas.size() / 2);
	}

	public void setData(List<String> datas, int selected) {
		mDataList = datas;
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	private float itemHeight() {
		return mTextSize * 1.8f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDataList.isEmpty()) {
			return;
		}
		float h = itemHeight();
		float x = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Rows drawn on each side fill half the view plus two more; a 300 px view with 108 px rows
		// gives 1 + 2 = 3.
		int n = (int) (getHeight() / h / 2) + 2;
		for (int i = -n; i <= n; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * h + mMoveLen;
			// Scale is 1 at the centre and falls linearly toward the edges, floored at 0.4. A row
			// 108 px off-centre in a 300 px view gives 1 - 108/151 ≈ 0.28, which becomes 0.4.
			float scale = Math.max(0.4f, 1 - Math.abs(y - centerY) / (getHeight() / 2f + 1));
			mPaint.setTextSize(mTextSize * (0.6f + 0.4f * scale));
			mPaint.setColor(i == 0 && Math.abs(mMoveLen) < h / 2 ? 0xFFFBAD3E : Color.GRAY);
			mPaint.setAlpha((int) (255 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Shifting by half of ascent plus descent centres the glyphs on y instead of sitting
			// the baseline there.
			canvas.drawText(mDataList.get(index), x, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return false;
		}
		float h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps enclosing scrollers from intercepting the rest of this drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// With 108 px rows, an offset of 70 moves the selection up one and leaves 70 - 108 =
			// -38. Both loops stop at the list ends.
			while (mMoveLen > h / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= h;
			}
			while (mMoveLen < -h / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += h;
			}
			// At either end the loops cannot rebase, so this clamp keeps the end row within half a
			// row.
			mMoveLen = Math.max(-h / 2, Math.min(h / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
