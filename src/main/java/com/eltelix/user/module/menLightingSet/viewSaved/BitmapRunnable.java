/*
 * Writes one bitmap to a file on whatever thread runs it: run encodes it with
 * FileUtils.Bitmap2Bytes and writes it to filePath. A null or empty path or a null bitmap makes
 * run do nothing, and write errors are only printed.
 */
package com.eltelix.user.module.menLightingSet.viewSaved;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.eltelix.user.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 界面背景和模块图标存储
 */
public class BitmapRunnable implements Runnable {
    private String filePath;
    private Bitmap bitmap;

    public BitmapRunnable(String filePath, Bitmap bitmap) {
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (null != filePath && !TextUtils.isEmpty(filePath) && null != bitmap) {
            final File file = new File(filePath);
            try {
                // Opening the stream truncates any existing file.
                FileOutputStream outStream = new FileOutputStream(file);
                outStream.write(FileUtils.Bitmap2Bytes(bitmap));
                if (null != outStream) {
                    outStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
