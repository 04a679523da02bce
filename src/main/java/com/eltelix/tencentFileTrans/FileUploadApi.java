package com.eltelix.tencentFileTrans;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Creates folders, uploads and deletes files on the file cloud. Each request runs on its own
 * thread; the result is reported on that thread.
 */
public class FileUploadApi implements FileTransConstant {

	public interface OnFileUploadListener {
		void onResult(int type, String msg);
	}

	private volatile OnFileUploadListener mListener;

	public FileUploadApi(Context context) {
	}

	public void setOnFileUploadListener(OnFileUploadListener listener) {
		mListener = listener;
	}

	/** Creates remoteDir and its parents; the result goes to listener (may be null), not the set one. */
	public void doCreateDir(String remoteDir, OnFileUploadListener listener) {
		request(false, listener, MKDIR_OK, MKDIR_FAIL, "POST", remoteDir, "?mkdir", null);
	}

	/** Uploads the local file into remoteDir under its own name; its content is read before this returns. */
	public void doUploadFile(String localPath, String remoteDir) {
		File file = new File(localPath);
		byte[] content = null;
		try {
			content = CloudHttp.read(file);
		} catch (IOException e) {
			// content stays null: the request reports the upload as failed
		}
		request(true, null, UPLOAD_OK, UPLOAD_FAIL, "PUT", remoteDir + "/" + file.getName(), "", content);
	}

	public void onDeleteFile(String remotePath) {
		request(true, null, DELETE_OK, DELETE_FAIL, "DELETE", remotePath, "", null);
	}

	private void request(final boolean toSetListener, final OnFileUploadListener listener, final int ok, final int fail,
			final String method, final String path, final String query, final byte[] body) {
		new Thread() {
			@Override
			public void run() {
				int type = fail;
				String msg;
				try {
					if ("PUT".equals(method) && body == null) {
						throw new FileNotFoundException(path);
					}
					int code = CloudHttp.send(method, CloudHttp.url(path) + query, body);
					if (code == 200) {
						type = ok;
						msg = path;
					} else {
						msg = method + " " + path + ": HTTP " + code;
					}
				} catch (IOException e) {
					msg = method + " " + path + ": " + e;
				}
				OnFileUploadListener l = toSetListener ? mListener : listener;
				if (l != null) {
					l.onResult(type, msg);
				}
			}
		}.start();
	}
}
