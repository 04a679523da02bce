/*
 * Shows and hides a non-cancellable loading dialog in two ways. The two-argument show and the
 * no-argument close share one static dialog, while the overloads taking a screen name keep one
 * dialog per name in a static map, created on first show and removed on close. A show call on an
 * existing dialog only re-shows it when it is hidden, so text passed while it is already visible
 * is dropped.
 */
package com.eltelix.user.utils;

import android.content.Context;
import android.text.TextUtils;

import com.eltelix.user.R;
import com.eltelix.user.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtils {

    /**
     * Reused by showLoadingDialog(String, Context), and stays bound to the Context it was first
     * created with until closeLoadingDialog() clears it.
     */
    public static LoadingDialog loadingDialog = null;

    /**
     * Keys are screen names and values are LoadingDialog instances; an entry lives from its first
     * keyed show until a keyed close removes it.
     */
    private static Map<String, Object> map = new HashMap<>();

    public static void closeLoadingDialog() {
        // A dialog that exists but is hidden keeps its reference here, so the next two-argument
        // show re-shows that same dialog.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    public static void showLoadingDialog(String s, Context c) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(c, R.style.mydialog, R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            loadingDialog.setText(s);
        } else if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setText(s);
            }
        }
    }

    public static void showLoadingDialog(String s, Context c, String ActivityName) {

        // Without a name there is no map key, so nothing is shown.
        if (TextUtils.isEmpty(ActivityName) || c == null) {
            return;
        }
        LoadingDialog loadingDialog = (LoadingDialog) map.get(ActivityName);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(c, R.style.mydialog, R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            loadingDialog.setText(s);
            map.put(ActivityName, loadingDialog);
        } else if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setText(s);
            }
        }
    }

    public static void showLoadingDialog(String s, Context c, String ActivityName, boolean cancleable) {
        if (TextUtils.isEmpty(ActivityName) || c == null) {
            return;
        }
        LoadingDialog loadingDialog = (LoadingDialog) map.get(ActivityName);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(c, R.style.mydialog, R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            loadingDialog.setText(s);
            // Applied only when the dialog is created; a dialog already stored under this name
            // keeps its earlier cancelable setting.
            loadingDialog.setCancelable(cancleable);
            map.put(ActivityName, loadingDialog);
        } else if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setText(s);
            }
        }
    }

    /**
     * Removes the entry whether or not the dialog was showing, so that a cancelled dialog of a
     * closed screen is never shown again.
     */
    public static void closeLoadingDialog(String ActivityName) {

        if (TextUtils.isEmpty(ActivityName)) {
            return;
        }

        LoadingDialog loadingDialog = (LoadingDialog) map.get(ActivityName);

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            map.remove(ActivityName);
        }
    }

    public static void closeLoadingDialog(List<String> ActivityNames) {
        // A null or empty list does nothing, and names with no stored dialog are skipped.
        if (ActivityNames != null && ActivityNames.size() > 0) {
            for (String name : ActivityNames) {

                LoadingDialog loadingDialog = (LoadingDialog) map.get(name);

                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    map.remove(name);
                }
            }
        }
    }

}
