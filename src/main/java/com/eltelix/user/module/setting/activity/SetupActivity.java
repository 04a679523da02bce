/*
 * Settings screen that turns taps into actions: closing, a two-image on/off toggle, a two-step
 * password dialog sequence, an about page, clearing cached recordings and pictures, and signing
 * out. On creation it binds the views, hides the sign-out row when ECApplication.CANLOGOUT is
 * false, and shows the current cache size. Cache sizing and cache clearing build the same
 * per-account paths from FilePathConstant.local_path plus the current id, so both work on the same
 * folders. Sign-out tears down the XMPP connection and the SDK session, wipes the stored
 * credentials, broadcasts a logout action and finishes, after which onDestroy closes the loading
 * dialog that sign-out opened.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.packageManager.PackageUpgradeManager;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.runnable.XmppLoginRunnable;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 设置界面
 * 
 */
public class SetupActivity extends Activity implements View.OnClickListener {

	/**
	 * The two images form a switch: onClick hides the tapped one and shows the other, and the
	 * on/off state exists only as their visibility.
	 */
	ImageView iv_setup_title, iv_kai, iv_guan;
	TextView tv_setup_title;
	RelativeLayout rl_pattem, rl_sign_out, rl_about, rl_empty;
	/**
	 * Reassigned each time a password dialog is built, so they always point at the inputs of the
	 * most recently opened dialog.
	 */
	EditText et_old_password, et_new_password, et_confirm_password;
	TextView tv_cache_size;
	TextView tv_version_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);

		iv_setup_title = (ImageView) this.findViewById(R.id.return_finish);
		iv_setup_title.setOnClickListener(this);
		tv_setup_title = (TextView) this.findViewById(R.id.title);

		iv_kai = (ImageView) this.findViewById(R.id.iv_kai);
		iv_guan = (ImageView) this.findViewById(R.id.iv_guan);
		iv_kai.setOnClickListener(this);
		iv_guan.setOnClickListener(this);

		rl_pattem = (RelativeLayout) this.findViewById(R.id.rl_pattem);
		rl_pattem.setOnClickListener(this);

		rl_sign_out = (RelativeLayout) this.findViewById(R.id.rl_sign_out);
		rl_sign_out.setOnClickListener(this);
		if (!ECApplication.CANLOGOUT) {
			rl_sign_out.setVisibility(View.GONE);
		}

		PackageUpgradeManager packageUpgradeManager = new PackageUpgradeManager();
		String version_name = packageUpgradeManager.getLocalVersionName();
		if (version_name != null) {
			tv_setup_title.setText(getResources().getString(R.string.setup_title));

		} else {
			tv_setup_title.setText(getResources().getString(R.string.setup_title));
		}

		rl_about = (RelativeLayout) this.findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);

		rl_empty = (RelativeLayout) this.findViewById(R.id.rl_empty);
		rl_empty.setOnClickListener(this);

		tv_cache_size = (TextView) this.findViewById(R.id.tv_cache_size);
		resetCacheSize();
	}

	/**
	 * Sums the record and pic folders of the current account in megabytes. The label is written
	 * only when the total is above 0, so an empty or missing cache leaves the label's existing
	 * text in place; ClearCache blanks the label first for that reason.
	 */
	private void resetCacheSize() {
		String recordPath = FilePathConstant.local_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/record/";
		File recordfile = new File(recordPath);
		String picPath = FilePathConstant.local_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/pic/";
		File file = new File(picPath);

		float recordFileSize = GetFileSize(recordfile);
		float fileSize = GetFileSize(file);
		if (tv_cache_size != null && recordFileSize + fileSize > 0) {
			tv_cache_size.setText(recordFileSize + fileSize + "MB");
		}

	}

	// 取得文件大小
	public float GetFileSize(File f) {
		// A plain file is rounded to two decimals on its own, and a directory adds up the values
		// of its entries recursively, so a folder total is a sum of already rounded values; a path
		// that does not exist counts as 0.
		long size = 0;
		float m = 0;
		if (f.exists() && f.isFile()) {
			size = f.length();
			// Example: a 1,572,864-byte file gives 1572864 / 1048576 = 1.5, formatted as "1.50"
			// and parsed back to 1.5. Locale.US keeps the decimal separator a dot, so
			// Float.parseFloat accepts the text whatever the device locale.
			DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
			m = (Float.parseFloat(df.format(size / 1048576.0)));
		} else if (f.exists() && f.isDirectory()) {
			File flist[] = f.listFiles();
			for (File file : flist) {
				m += GetFileSize(file);
			}

		} else {
			m = 0;
		}
		return m;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_finish:
			finish();
			break;
		case R.id.iv_kai:
			iv_kai.setVisibility(View.GONE);
			iv_guan.setVisibility(View.VISIBLE);
			break;

		case R.id.iv_guan:
			iv_kai.setVisibility(View.VISIBLE);
			iv_guan.setVisibility(View.GONE);
			break;
		case R.id.rl_pattem:
			showdialog();
			break;

		case R.id.rl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.rl_empty:
			ShowClearCacheDialog();
			break;
		case R.id.rl_sign_out:
			showExitdialog();
			break;

		default:
			break;
		}

	}

	// 清除缓存的提示框
	public void ShowClearCacheDialog() {
		// The dialog is shown before its window is customised. setContentView then replaces the
		// standard AlertDialog body, and clearing FLAG_ALT_FOCUSABLE_IM lets the window take
		// input-method focus; the other dialogs below follow the same order.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) this.getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) this.getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		// define_dialog is shared with the sign-out dialog, and each caller makes only its own
		// message visible: clear_message here, exit_account there.
		window.setContentView(R.layout.define_dialog);
		TextView title = (TextView) window.findViewById(R.id.input_dialog_title);
		title.setText("清除缓存");
		TextView tv = (TextView) window.findViewById(R.id.clear_message);
		tv.setVisibility(View.VISIBLE);
		// 确认按钮
		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		buttonleft.setText("清除");
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonright.setText("放弃");
		buttonleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing runs synchronously on the UI thread before the dialog is dismissed.
				ClearCache();
				dlg.dismiss();

			}

		});
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	// 删除本地缓存的记录文件和图片文件
	public void ClearCache() {
		// Deletes the recorded-words database rows as well as the files, then broadcasts
		// update_recordwordlist so that listeners can refresh.
		RecordWordsDBManager dbManager = new RecordWordsDBManager();
		dbManager.deleteAllData();
		String recordPath = FilePathConstant.local_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/record/";
		File recordfile = new File(recordPath);
		// The record folder is cleared two levels deep. A subfolder's entries are deleted first
		// because File.delete cannot remove a non-empty directory, and then the subfolder or file
		// itself is removed. The pic folder only has its direct entries deleted.
		if (recordfile.isDirectory()) {
			File[] files = recordfile.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					File temp[] = file.listFiles();
					for (File f : temp) {
						if (f.exists()) {
							f.delete();
						}
					}
				}
				file.delete();
			}
		}

		String picPath = FilePathConstant.local_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/pic/";
		File file = new File(picPath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.exists()) {
					f.delete();
				}
			}
		}

		ECApplication.app_context.sendBroadcast(new Intent("update_recordwordlist"));
		// Blanked before resetCacheSize, because that method leaves the label unchanged when the
		// new total is 0.
		if (tv_cache_size != null) {
			tv_cache_size.setText("");
		}

		resetCacheSize();

	}

	private void showExitdialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) this.getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) this.getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		TextView title = (TextView) window.findViewById(R.id.input_dialog_title);
		title.setText("退出登录");
		TextView tv = (TextView) window.findViewById(R.id.exit_account);
		tv.setVisibility(View.VISIBLE);
		// 残忍拒绝
		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		buttonleft.setText("残忍拒绝");
		// 继续享受
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonright.setText("继续享受");

		buttonleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each teardown call has its own try block, so a failure while disconnecting XMPP
				// still lets the SDK logout, the credential wipe and the logout broadcast run.
				DialogUtils.showLoadingDialog("正在退出账号", SetupActivity.this);
				XmppLoginRunnable.isLogin = false;
				try {
					EltelixAsmack.xmppConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ECApplication.mSDKHelper.getInstance().Logout();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The stored id and password are overwritten with empty strings, and the main
				// count is set to 0, before the logout broadcast is sent.
				CurrentAccountInfoSharePreferce.setCurrentEltelixId("");
				CurrentAccountInfoSharePreferce.setCurrentEltelixPwd("");
				ECApplication.setMainMentong(0);

				Intent intent = new Intent("com.eltelix.logout");
				SetupActivity.this.sendBroadcast(intent);
				// The activity finishes first and the dialog is dismissed afterwards. The loading
				// dialog stays up until onDestroy closes it.
				SetupActivity.this.finish();
				dlg.dismiss();

			}

		});
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	private void showdialog() {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialogoldpassword);
		// Only the old-password field is captured. Its text is not read anywhere before the next
		// step opens.
		et_old_password = (EditText) window.findViewById(R.id.et_old_password);
		// 取消
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});
		// 下一步
		Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second dialog, with the new and confirm fields, is shown before this one is
				// cancelled, so the user passes straight from step one to step two.
				showdialog1();
				dlg.cancel();
			}
		});

	}

	private void showdialog1() {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialogpassword);
		et_new_password = (EditText) window.findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) window.findViewById(R.id.et_confirm_password);
		// 取消
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});
		// 确定
		Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming only cancels the dialog and does not read the new or confirm fields.
				dlg.cancel();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog before the activity's window is torn down, so the dialog
		// opened during sign-out does not outlive this screen.
		DialogUtils.closeLoadingDialog();
		super.onDestroy();
	}
}
