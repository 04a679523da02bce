package com.eltelix.user.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.eltelix.user.module.setting.activity.Fragment4;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 加载本地图片, as Fragment4 does it.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		return Fragment4.getLoacalBitmap(url);
	}

	/**
	 * PNG bytes of the bitmap.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Reads the stream to its end and closes it; null on a read error.
	 */
	public static byte[] InputStreamTOBytes(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out.toByteArray();
	}

	/**
	 * Whole content of the file; null if it cannot be read.
	 */
	public static byte[] File2Bytes(String filePath) {
		try {
			return InputStreamTOBytes(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File f : children) {
					RecursionDeleteFile(f);
				}
			}
		}
		file.delete();
	}

	public static void delFileOrDerectory(String path) {
		RecursionDeleteFile(new File(path));
	}

	/**
	 * Creates the folder (and its parents) if missing and returns its path.
	 */
	public static String createFile(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	/**
	 * Text (UTF-8) of an asset file; "" if it cannot be read.
	 */
	public static String readAssets(Context context, String fileName) {
		try {
			byte[] data = InputStreamTOBytes(context.getAssets().open(fileName));
			return data == null ? "" : new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
