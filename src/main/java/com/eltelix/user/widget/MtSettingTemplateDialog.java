/*
 * Confirmation dialog built in onCreateDialog. The positive button casts the current activity to
 * OKListener and calls OK, and the negative button only closes the dialog. The host activity must
 * implement OKListener, or the cast throws ClassCastException when the user confirms.
 */
package com.eltelix.user.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks to confirm the doorbell quick-switch template; OK is passed to the hosting activity, which
 * implements OKListener.
 */
public class MtSettingTemplateDialog extends DialogFragment {

	public interface OKListener {
		void OK();
	}

	public static MtSettingTemplateDialog newInstance() {
		return new MtSettingTemplateDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("门童快捷切换模板")
				.setMessage("确定设置当前模板?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((OKListener) getActivity()).OK();
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
