/*
 * Each doQuery starts its own thread that GETs the folder URL with "?list" appended and reads the
 * whole 200 body as UTF-8. Any other status or an IOException yields QUERY_FAIL with the folder
 * and the code or exception.
 */
package com.eltelix.tencentFileTrans;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Lists a folder of the file cloud. On success the listener gets QUERY_OK and the listing JSON
 * {"fileCount":n,"array":[{"fileName":..,"fileType":1|0},..]}; otherwise QUERY_FAIL. The result
 * is reported on a background thread.
 */
public class FileQueryApi implements FileTransConstant {

	public interface OnFileQueryListener {
		void onResult(int type, String msg);
	}

	private volatile OnFileQueryListener mListener;

	/**
	 * The context argument is not kept; nothing in this class uses it.
	 */
	public FileQueryApi(Context context) {
	}

	public void setOnFileQueryListener(OnFileQueryListener listener) {
		mListener = listener;
	}

	public void doQuery(final String remoteDir) {
		new Thread() {
			@Override
			public void run() {
				int type = QUERY_FAIL;
				String msg;
				try {
					// The path is encoded segment by segment, so an empty remoteDir or "/" lists
					// the root folder under BASE_URL.
					HttpURLConnection conn = CloudHttp.open("GET", CloudHttp.url(remoteDir) + "?list");
					try {
						int code = conn.getResponseCode();
						if (code == 200) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							InputStream in = conn.getInputStream();
							CloudHttp.copy(in, out);
							in.close();
							msg = out.toString("UTF-8");
							type = QUERY_OK;
						} else {
							msg = remoteDir + ": HTTP " + code;
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					msg = remoteDir + ": " + e;
				}
				if (mListener != null) {
					mListener.onResult(type, msg);
				}
			}
		}.start();
	}
}
