/*
 * Static helpers for path splitting, date formatting, Base64 image coding, resource arrays and
 * display metrics, plus two instance methods: calculateDpToPx, and isRunInBg, the foreground check
 * that ToastUtil runs before its one-argument toasts.
 */
package com.eltelix.user.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.eltelix.user.ECApplication;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolsUtils {
    /**
     * 获取文件名称
     * <p/>
     * absoluteFilePath 绝对路径
     *
     * @return 没有路径的文件全名
     */
    public static String getFileName(String absoluteFilePath) {
        int start = absoluteFilePath.lastIndexOf("/");
        int end = absoluteFilePath.length();
        // For "/a/b/c.txt" this gives "c.txt"; with no slash it returns null, since end is a
        // length and is never -1.
        return start != -1 && end != -1 ? absoluteFilePath.substring(start + 1, end) : null;
    }

    /**
     * 获取文件路径
     * <p/>
     * absoluteFilePath 绝对路径 ：/data/data/com.baidu.android.pushservice/service/
     *
     * @return 没有文件名称的文件路径 ：/data/data/com.baidu.android.pushservice/service
     */
    public static String getFilePath(String absoluteFilePath) {
        int end = absoluteFilePath.lastIndexOf("/");
        // "/a/b/c.txt" gives "/a/b", a trailing slash is simply dropped, and a path with no slash
        // gives null.
        return end != -1 ? absoluteFilePath.substring(0, end) : null;
    }

    /**
     * 获取文件后缀名
     * <p/>
     * fileName 文件完整s名称
     */
    public static String getFileNamePostfix(String fileName) {
        // Takes the text after the last dot: "x.tar.gz" gives "gz", and a name with no dot comes
        // back whole because -1 + 1 is 0.
        return fileName == null ? null : fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    /**
     * 关联时间格式
     *
     * @param milliseconds 毫秒数
     * @param isdata       true 2015-03-15
     *                     false 14:10:33
     * @return 时间
     */
    public static String getDataTime(long milliseconds, boolean isdata) {
        String time = "";
        if (isdata) {
            // SimpleDateFormat uses the device's default time zone, so the same milliseconds can
            // give different days on different devices.
            SimpleDateFormat formatter_data = new SimpleDateFormat("yyyy-MM-dd");
            time = formatter_data.format(new Date(milliseconds));
        } else {
            SimpleDateFormat formatter_time = new SimpleDateFormat("HH:mm:ss");
            time = formatter_time.format(new Date(milliseconds));
        }
        return time;
    }

    //Bitmap to String图片转字符串(Base64)
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value; Base64.DEFAULT inserts line breaks into
        // longer output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    //String  to Bitmap字符串转图片(Base64)
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        // Bad Base64 is caught and gives null, and bytes that are not an image also give null from
        // decodeByteArray.
        try {
            byte[] bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * The resource ids that the typed array resource arrayId lists, in its order; the array is recycled.
     */
    public static int[] getResourceIds(int arrayId) {
        TypedArray typedArray = ECApplication.app_context.getResources().obtainTypedArray(arrayId);
        int[] ids = new int[typedArray.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }

    public static DisplayMetrics getDeviceMetrics() {
        return ECApplication.app_context.getResources().getDisplayMetrics();
    }

    public float calculateDpToPx(float padding_in_dp) {
        final float scale = getDeviceMetrics().density;
        // The added 0.5 rounds to the nearest pixel when the caller truncates to int: 3dp at
        // density 1.5 gives 5.0, and 1dp at 1.5 gives 2.0, so an int cast yields 2 instead of 1.
        return padding_in_dp * scale + 0.5f;
    }

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    public static boolean isNumeric(String str) {
        // The * also matches the empty string, so "" returns true, while "-1" and "1.5" return
        // false; a null str throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 获取栈顶的activity, 判断是否在后台
     */
    public boolean isRunInBg(String className) {
        boolean isRunInBg = false;
        ActivityManager am;// 定义一个ActivityManager对象
        am = (ActivityManager) ECApplication.app_context.getSystemService(Context.ACTIVITY_SERVICE);// 活动管理器
        // Reads only the topmost task's top activity.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        // With a class name, the result is true unless that exact class is on top; with null, it
        // is true when the top class name does not contain the app's package name.
        if (className != null) {
            if (!cn.getClassName().equals(className)) {
                isRunInBg = true;
            }
        } else {
            if (!cn.getClassName().contains(ECApplication.app_context.getPackageName())) {
                isRunInBg = true;
            }
        }
        return isRunInBg;
    }

}
