/*
 * Maps the picture onto the view with one Matrix. reset fits the picture so that it just covers
 * the frame; a drag adds a translation and a pinch adds a scale on top of that. After each change,
 * fixBounds pushes the picture back if an edge has moved inside the frame. reset reads the frame
 * shape from the static paddings, the button size and ClipSet each time it runs, so these must be
 * set before the bitmap is given or the view is laid out. clip maps the frame back through the
 * inverse matrix and cuts the same region from the source bitmap.
 */
package com.eltelix.user.utils.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a clip frame; drag and pinch move the picture, which always covers the
 * frame. The frame is inset by the padding; its shape comes from ClipSet: square for a head picture
 * or logo, the button's aspect (setButtonWH) for a button image, else the padded view.
 */
public class ClipImageLayout extends View {

	/**
	 * Shared by every instance and read only in reset.
	 */
	private static int mHorizontalPadding = 10;
	private static int mVerticalPadding = 10;
	/**
	 * Used only for clip type 2; while either is zero the frame falls back to the padded view
	 * height.
	 */
	private static int mButtonW, mButtonH;

	public static void setHorizontalPadding(int padding) {
		mHorizontalPadding = padding;
	}

	public static void setVerticalPadding(int padding) {
		mVerticalPadding = padding;
	}

	public static void setButtonWH(int w, int h) {
		mButtonW = w;
		mButtonH = h;
	}

	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private RectF mFrame = new RectF();
	/**
	 * Scale at which the picture just covers the frame; pinch zoom stays between this value and
	 * four times it.
	 */
	private float mMinScale;
	/**
	 * Pointer position from the previous touch event, from which the next drag delta is taken.
	 */
	private float mLastX, mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector mScaleDetector;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float[] v = new float[9];
				mMatrix.getValues(v);
				// Clamps the new absolute scale: with mMinScale 0.5, current scale 1.5 and a 3x
				// pinch, 4.5 is cut to 2.0, so f is 2.0/1.5.
				float scale = Math.max(mMinScale, Math.min(mMinScale * 4, v[Matrix.MSCALE_X] * detector.getScaleFactor()));
				float f = scale / v[Matrix.MSCALE_X];
				// Scaling about the focus point keeps the spot under the fingers in place;
				// fixBounds then corrects any uncovered edge.
				mMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				fixBounds();
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	private void reset() {
		// Before the first layout the width is zero; onSizeChanged calls reset again once the size
		// is known.
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		float maxH = getHeight() - 2 * mVerticalPadding;
		float w = getWidth() - 2 * mHorizontalPadding;
		float h = maxH;
		// With a 720x1280 view and the default padding, w is 700 and maxH is 1260; the square case
		// makes h 700, and a 200x100 button makes h 700*100/200 = 350.
		if (ClipSet.getmForType() == 2 || ClipSet.getClipType() == 3) {
			h = w;
		} else if (ClipSet.getClipType() == 2 && mButtonW > 0 && mButtonH > 0) {
			h = w * mButtonH / mButtonW;
		}
		// A frame taller than the padded height shrinks but keeps its aspect: w 700 and h 1400
		// with maxH 1260 give w 630 and h 1260.
		if (h > maxH) {
			w = w * maxH / h;
			h = maxH;
		}
		mFrame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		// The larger ratio makes the picture cover the frame on both axes: a 1000x500 picture and
		// a 700x700 frame give max(0.7, 1.4) = 1.4.
		mMinScale = Math.max(w / mBitmap.getWidth(), h / mBitmap.getHeight());
		mMatrix.setScale(mMinScale, mMinScale);
		// Centres the scaled picture on the frame centre.
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
				mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
		invalidate();
	}

	private RectF imageRect() {
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(r);
		return r;
	}

	private void fixBounds() {
		RectF r = imageRect();
		// An edge that has crossed into the frame is moved back onto the frame edge. Fixing one
		// side is enough because the scale never drops below mMinScale, so the picture is never
		// smaller than the frame.
		float dx = r.left > mFrame.left ? mFrame.left - r.left : r.right < mFrame.right ? mFrame.right - r.right : 0;
		float dy = r.top > mFrame.top ? mFrame.top - r.top : r.bottom < mFrame.bottom ? mFrame.bottom - r.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		invalidate();
	}

	/** The part of the picture inside the frame, in the picture's own pixels. */
	public Bitmap clip() {
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		RectF r = new RectF(mFrame);
		inverse.mapRect(r);
		// Rounding can reach a pixel past the bitmap, so the origin is kept at zero or more and
		// the size is cut to what remains, with at least one pixel.
		int x = Math.max(0, Math.round(r.left));
		int y = Math.max(0, Math.round(r.top));
		int w = Math.max(1, Math.min(mBitmap.getWidth() - x, Math.round(r.width())));
		int h = Math.max(1, Math.min(mBitmap.getHeight() - y, Math.round(r.height())));
		return Bitmap.createBitmap(mBitmap, x, y, w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		// The scale detector sees every event first, so isInProgress is current for the drag test
		// below.
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !mScaleDetector.isInProgress()) {
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			fixBounds();
		}
		// When the first pointer lifts, index 1 is the finger that stays, so the next drag delta
		// starts from that finger and the picture does not jump.
		int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		mLastX = event.getX(i);
		mLastY = event.getY(i);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, null);
		mPaint.setStyle(Paint.Style.FILL);
		// Semi-transparent black over the four strips around the frame leaves only the frame area
		// undimmed.
		mPaint.setColor(0xAA000000);
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(mFrame, mPaint);
	}
}
