/*
 * An Activity calls this from its touch dispatch with the event, the focused view and its
 * EditTexts. The soft keyboard is hidden when the focused view is an EditText still attached to a
 * window and the touch lies outside all of them.
 */
package com.eltelix.user.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * Hides the soft keyboard when a touch lands outside every given EditText while one has focus.
 */
public class HideInputUtil {

	private Activity activity;

	public HideInputUtil(Activity activity) {
		this.activity = activity;
	}

	public void dispatchTouchEvent(MotionEvent ev, View focus, List<EditText> editTexts) {
		if (focus instanceof EditText && !isInside(ev, editTexts) && focus.getWindowToken() != null) {
			InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private boolean isInside(MotionEvent ev, List<EditText> editTexts) {
		for (EditText et : editTexts) {
			int[] l = { 0, 0 };
			et.getLocationInWindow(l);
			// Bounds come from getLocationInWindow and the comparisons are strict, so a touch
			// exactly on an edge counts as outside.
			if (ev.getX() > l[0] && ev.getX() < l[0] + et.getWidth()
					&& ev.getY() > l[1] && ev.getY() < l[1] + et.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
