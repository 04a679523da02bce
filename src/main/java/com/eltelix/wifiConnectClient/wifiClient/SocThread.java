/*
 * Runs on its own thread and connects to the given host on port 53055 within 5 seconds. It writes
 * the JSON and a newline as UTF-8 and closes the socket in every case. It then calls SendSucess or
 * SendFail on the activity from this thread. No reply is read, so success means only that the
 * write raised no error.
 */
package com.eltelix.wifiConnectClient.wifiClient;

import com.eltelix.wifiConnectClient.activity.ChooseWifiListActivity;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one JSON line (the home Wi-Fi credentials) to the doorbell at gatewayHost:53055 and
 * reports SendSucess/SendFail to ChooseWifiListActivity.
 */
public class SocThread extends Thread {

	private static final int PORT = 53055;
	private static final int TIMEOUT = 5000;

	private final String mHost;
	private final String mJson;

	public SocThread(String gatewayHost, String json) {
		mHost = gatewayHost;
		mJson = json;
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		boolean ok = false;
		try {
			socket.connect(new InetSocketAddress(mHost, PORT), TIMEOUT);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			out.print(mJson + "\n");
			out.flush();
			// PrintWriter hides IOException, and checkError reports it.
			ok = !out.checkError();
		} catch (Exception e) {
			ok = false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
		if (ok) {
			ChooseWifiListActivity.getInstance().SendSucess();
		} else {
			ChooseWifiListActivity.getInstance().SendFail();
		}
	}
}
