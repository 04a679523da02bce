/*
 * Builds and shows a custom alert dialog from its constructor alone; the class has no methods, so
 * creating an instance is all a caller does. The window is sized from dimension resources and
 * filled with one shared layout, in which the caller picks a hidden section by id to show.
 * Whichever button is pressed calls the matching listener method first and then dismisses the
 * dialog.
 */
package com.eltelix.user.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltelix.user.R;

/**
 * Shows define_dialog at once: the title, the section layoutId made visible, and either the
 * left/right buttons or (isSingle) the ok button. Each button calls the listener, then closes.
 */
public class DefineDialog {

	public interface DefineDialogButtonListener {
		void leftClick();

		void rightClick();

		void okClick();
	}

	public DefineDialog(Context context, String title, int layoutId, boolean isSingle, String leftText,
			String rightText, String okText, final DefineDialogButtonListener listener) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown first so that its own layout is installed before define_dialog
		// replaces it; in the other order, showing would overwrite define_dialog.
		dlg.show();
		// Clearing this flag lets text fields in the custom layout bring up the soft keyboard.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) context.getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) context.getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		((TextView) window.findViewById(R.id.input_dialog_title)).setText(title);
		// A layoutId that is not in define_dialog gives null, and then no section is shown.
		View section = window.findViewById(layoutId);
		if (section != null) {
			section.setVisibility(View.VISIBLE);
		}
		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		Button buttonok = (Button) window.findViewById(R.id.ok_button);
		// When isSingle is false, the ok button keeps whatever visibility the layout gives it.
		if (isSingle) {
			buttonleft.setVisibility(View.GONE);
			buttonright.setVisibility(View.GONE);
			buttonok.setVisibility(View.VISIBLE);
		}
		// A null text keeps the label from the layout.
		if (leftText != null) {
			buttonleft.setText(leftText);
		}
		if (rightText != null) {
			buttonright.setText(rightText);
		}
		if (okText != null) {
			buttonok.setText(okText);
		}
		// listener must be non-null, because each button calls it before dismissing.
		buttonleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.leftClick();
				dlg.dismiss();
			}
		});
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.rightClick();
				dlg.dismiss();
			}
		});
		buttonok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.okClick();
				dlg.dismiss();
			}
		});
	}
}
