package com.eltelix.tencentFileTrans;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP plumbing shared by the file cloud APIs. Path segments are URL-encoded, empty ones dropped.
 */
final class CloudHttp {

	private CloudHttp() {
	}

	/** Cloud path such as "/a/b/" to a full URL under BASE_URL. */
	static String url(String path) throws IOException {
		return FileTransConstant.BASE_URL + encodePath(path);
	}

	/** Full URL whose path segments are not encoded yet. */
	static String encodeUrl(String url) throws IOException {
		int i = url.indexOf('/', url.indexOf("://") + 3);
		return i < 0 ? url : url.substring(0, i) + encodePath(url.substring(i));
	}

	private static String encodePath(String path) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String seg : path.split("/")) {
			if (seg.length() > 0) {
				sb.append('/').append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
			}
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	static HttpURLConnection open(String method, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		return conn;
	}

	/** The whole content of a local file. */
	static byte[] read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Sends a request with the body (or, for POST, an empty one) and returns the status code. */
	static int send(String method, String url, byte[] body) throws IOException {
		HttpURLConnection conn = open(method, url);
		try {
			if (body != null || "POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body == null ? 0 : body.length);
				OutputStream out = conn.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				out.close();
			}
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
