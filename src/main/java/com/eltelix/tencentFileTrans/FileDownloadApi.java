package com.eltelix.tencentFileTrans;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a file by its full URL into a local folder, keeping the URL's file name. The listener
 * gets (DOWNLOAD_OK, HTTP code, local path) or (DOWNLOAD_FAIL, HTTP code or -1, error) on a
 * background thread.
 */
public class FileDownloadApi implements FileTransConstant {

	public interface OnFileDownloadListener {
		void onResult(int type, int code, String msg);
	}

	private final Context mContext;
	private volatile OnFileDownloadListener mListener;

	public FileDownloadApi(Context context) {
		mContext = context;
	}

	public void setOnOnFileDownloadListener(OnFileDownloadListener listener) {
		mListener = listener;
	}

	/** localDir null: the app's cache folder. */
	public void doDownloadFile(final String url, final String localDir) {
		new Thread() {
			@Override
			public void run() {
				int type = DOWNLOAD_FAIL;
				int code = -1;
				String msg;
				try {
					File dir = localDir != null ? new File(localDir) : mContext.getCacheDir();
					File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
					HttpURLConnection conn = CloudHttp.open("GET", CloudHttp.encodeUrl(url));
					try {
						code = conn.getResponseCode();
						if (code == 200) {
							dir.mkdirs();
							InputStream in = conn.getInputStream();
							OutputStream out = new FileOutputStream(file);
							try {
								CloudHttp.copy(in, out);
							} finally {
								out.close();
								in.close();
							}
							type = DOWNLOAD_OK;
							msg = file.getAbsolutePath();
						} else {
							msg = url + ": HTTP " + code;
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					msg = url + ": " + e;
				}
				if (mListener != null) {
					mListener.onResult(type, code, msg);
				}
			}
		}.start();
	}
}
