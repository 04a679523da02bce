/*
 * Shows toasts from any thread by posting to the application's main-thread handler, where one
 * shared Toast is reused. Its text and duration are replaced and it is shown again, so a new
 * message takes the place of the current one instead of queuing behind it.
 */
package com.eltelix.user.utils;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.eltelix.user.ECApplication;

/**
 * Toast工具类
 */
public class ToastUtil {

    private static Toast toast = null;

    private static Object synObj = new Object();

    private static Handler uiHandler = ECApplication.mainHandler;

    /**
     * 直接输入提示文本内容
     *
     * @param msg 显示内容
     */
    public static void showMessage(String msg) {
        ToolsUtils util = new ToolsUtils();
        // The one-argument overloads stay silent when the top activity is outside this app's
        // package; the two-argument ones skip this check.
        if (!util.isRunInBg(null)) {
            showMessage(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param msg 显示资源ID
     */
    public static void showMessage(int msg) {
        ToolsUtils util = new ToolsUtils();
        if (!util.isRunInBg(null)) {
            showMessage(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param msg 显示文本
     * @param len 显示时长
     */
    public static void showMessage(final CharSequence msg, final int len) {
        // Null or empty text is logged and dropped; the resource-id overload has no such check.
        if (msg == null || msg.equals("")) {
            Log.e("", "[ToastUtil] response message is null.");
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lock guards the shared toast field; both posting overloads take it around
                // creation and reuse.
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(ECApplication.getInstance()
                                .getApplicationContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * @param msg 要显示资源ID
     * @param len 显示时长
     */
    public static void showMessage(final int msg, final int len) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(ECApplication.getInstance()
                                .getApplicationContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

}
