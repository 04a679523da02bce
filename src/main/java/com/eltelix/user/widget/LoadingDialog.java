package com.eltelix.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.eltelix.user.R;

/**
 * Progress dialog showing one line of text (R.id.tv_loading_text in the given layout).
 */
public class LoadingDialog extends Dialog {

	private TextView tv_loading_text;

	public LoadingDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
		tv_loading_text = (TextView) findViewById(R.id.tv_loading_text);
	}

	public void setText(String text) {
		tv_loading_text.setText(text);
	}
}
