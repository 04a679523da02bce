/*
 * Runs a Bluetooth RFCOMM server on its own thread. run opens the listening socket, blocks in
 * accept, and hands each accepted socket to a ServerThread. Each ServerThread holds this
 * instance's monitor, so one client is served at a time: it sends the constructor's device-info
 * JSON through Send, then reads zero-terminated JSON through listenForMessage. The received SN and
 * timer flag are stored in ECApplication.app_Configure, the SN is posted to inHandler, and a true
 * flag starts the dial timer. The connection state is a static field shared by every instance.
 */
package com.eltelix.user.wifi_bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.eltelix.user.ECApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BtScanServer extends Thread {
	private final static String TAG = "EltelixClient:BtSocket";
	private BluetoothAdapter mBluetoothAdapter;
	
	private Handler inHandler, outHandler;

	private BluetoothServerSocket server = null;
	// Set by closeAll, so that run stops listening once the server is closed.
	private volatile boolean closed = false;

	/**
	 * Streams of the client being served. ServerThread sets them under the outer monitor, and
	 * Send, listenForMessage and closeAll read them.
	 */
	private InputStream in;
	private OutputStream out;

    private String RECEIVED_SN = null;
    private boolean RECEIVED_startTimerFlag = false;
    /**
     * mSendObj is built once with connect type BT and rssi 0, so it has no wifi_rssi and every
     * client receives the same JSON.
     */
    JSONObject mReceivedObj;
    JSONObject mSendObj;

	public BtScanServer(Handler handlerin, Handler handlerout) {
		super();
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mSendObj = ECApplication.app_Configure.getDeviceInfo("BT", 0);
		inHandler = handlerin;
		outHandler = handlerout;
	}

	public void listen() {
		try {
			server = mBluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(
					NAME, MY_UUID);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private final static String NAME = "EltelixDevice";
	private final static UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private enum ConnectState{
		CONNECT_NO,
		LISTENNING,
		CONNECTED;
	};
	/**
	 * Static, so all instances share one state. ServerThread closes its streams only after
	 * listenForMessage has set CONNECT_NO.
	 */
	public static ConnectState mConnectState = ConnectState.CONNECT_NO;

	@Override
	public void run() {
		Log.i(TAG, "BtScanServer-run thread id:"+Thread.currentThread().getId());
		listen();
		// closeAll sets closed and closes the server socket, which makes a blocked accept throw.
		// The catch below then returns control here, and the loop exits.
		while (mBluetoothAdapter.isEnabled() && !closed) {
			try {
				if (server != null) {
					Log.i(TAG, "server accept");
                    setConnectState(ConnectState.LISTENNING);
					BluetoothSocket socket = server.accept();
					Log.i(TAG, "server accept success");
                    setConnectState(ConnectState.CONNECTED);
					// Each client gets its own thread. Because ServerThread synchronizes on this
					// instance, a second client waits until the first exchange ends.
					ServerThread th = new ServerThread(socket);
					th.start();
					sleep(1000);
				} else {
					Log.i(TAG, "run server==null");
					// If listen failed, server stays null and each pass retries it.
					listen();
				}
			} catch (Exception e) {
				Log.i(TAG, "run err "+e.getMessage());
				e.printStackTrace();
			}
		}
        setConnectState(ConnectState.CONNECT_NO);
		closeAll();
	}

	class ServerThread extends Thread {
		BluetoothSocket sk = null;

		public ServerThread(BluetoothSocket sk) {
			this.sk = sk;
		}

		@Override
		public void run() {
			Log.i(TAG, "ServerThread-run thread id:"+Thread.currentThread().getId());
			synchronized (BtScanServer.this) {
			try {
				Log.i(TAG, "server accept ok");

				in = sk.getInputStream();
				out = sk.getOutputStream();

				BtScanServer.this.Send(mSendObj.toString());
                BtScanServer.this.listenForMessage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
                // Cleanup happens only while the shared state is CONNECT_NO, which
                // listenForMessage sets just before it returns.
                if(getConnectState()==ConnectState.CONNECT_NO){
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                    if (out != null) {
                        out.close();
                        out = null;
                    }
                    if (sk != null) {
                        sk.close();
                        sk = null;
                    }
                }

			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		}
	}

    // 发送信息
    public void Send(String mess) {
        try {
            // The appended space becomes the last byte and is overwritten with 0, so "ab" goes out
            // as 'a','b',0. listenForMessage expects that terminator.
            byte[] buffer = (mess + " ").getBytes();
            buffer[buffer.length - 1] = 0;
            out.write(buffer);
            out.flush();
        } catch (Exception e) {
            Log.i(TAG, "send error");
            e.printStackTrace();
        } finally {
            Log.i(TAG, "Send finally");
        }
    }
	/**
	 * Loops until a parsed object yields an SN, or until a read returns -1 because the stream
	 * ended or failed.
	 */
	private void listenForMessage() {
		StringBuffer incomming = new StringBuffer();
		int size = 1024;
		byte[] buffer = new byte[size];
		String tmpStr;
		int bytes = -1;
        do{
            try {
                bytes = in.read(buffer);
            } catch (IOException e1) {
                e1.printStackTrace();
                bytes = -1;
            }

            if(bytes!=-1){
                tmpStr = "";
                // 如果一次未接收完全，继续读取
                while (bytes == size && buffer[size - 1] != 0) {
                    // A full 1024-byte read whose last byte is not 0 is treated as part of a
                    // longer message, so reading continues. For example, 1500 bytes plus the
                    // terminator arriving as 1024 then 477 keeps 1024 here and 476 below, with the
                    // final 0 dropped.
                    tmpStr += new String(buffer, 0, bytes);
                    try {
                        bytes = in.read(buffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                        bytes = -1;
                    }
                }
                // 最后结束位 buffer[size-1]=0
                if (bytes > 0) {
                    tmpStr += new String(buffer, 0, buffer[bytes - 1] == 0 ? bytes - 1 : bytes);
                }

                incomming.append(tmpStr);

                try {
                    // Text that does not parse yet stays in incomming for later reads to complete;
                    // only a successful parse clears it.
                    mReceivedObj = new JSONObject(incomming.toString());
                    incomming.setLength(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after every read, using the last parsed object. A missing sn_d gives
                // null, which keeps the loop going.
                RECEIVED_SN = ECApplication.app_Configure.getReceivedSN(mReceivedObj);
                RECEIVED_startTimerFlag = ECApplication.app_Configure.getReceivedTimerFlag(mReceivedObj);
                ECApplication.app_Configure.setReceivedSN(RECEIVED_SN);
                ECApplication.app_Configure.setReceivedTimerFlag(RECEIVED_startTimerFlag);

                // sendrMsgToUI rejects a null SN, so only a found SN reaches the UI.
                if(ECApplication.app_Configure.sendrMsgToUI(inHandler, RECEIVED_SN, Configure.WifiBtClient_receiveMsg_byBT)){
                    Log.d(TAG, "receive msg(BT) success");
                }else {
                    Log.d(TAG, "receive msg(BT) failed");
                }

                if(RECEIVED_startTimerFlag){
                    ECApplication.app_Configure.startDialTimer();
                }
            }
            // stop once the stream has ended or failed
        }while(RECEIVED_SN==null && bytes!=-1);

        Log.d(TAG, "RECEIVED_SN=" + RECEIVED_SN);

        setConnectState(ConnectState.CONNECT_NO);

	}
	public void closeAll() {
		// Set first so that run, woken by the failed accept, leaves its loop.
		closed = true;
		try {
			if (server != null) {
				Log.i(TAG, "close server");
				server.close();
			}

			if (in != null) {
				Log.i(TAG, "close in");
				in.close();
			}

			if (out != null) {
				Log.i(TAG, "close out");
				out.close();
			}
		} catch (Exception e) {

			Log.i(TAG, "close err");
			e.printStackTrace();
		}
	}

	public ConnectState getConnectState() {
		return mConnectState;
	}
	public void setConnectState(ConnectState configState) {
	    BtScanServer.mConnectState = configState;
		Log.d(TAG, "setConnectState: " + configState);
	}
}
