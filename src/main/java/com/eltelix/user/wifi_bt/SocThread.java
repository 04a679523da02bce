/*
 * Runs one TCP exchange with a device at a given IP on its own thread. run connects through conn,
 * then takes one of two paths: it sends the device-info JSON as one line and passes every
 * newline-terminated JSON reply to inHandler, or, when a file path was given, it streams that file
 * behind a length-prefixed name. Connection progress goes through setConnectState into a static
 * field, so all instances share one state. Status, sent lines and file results go to outHandler
 * through the app-wide Configure object. Callers create the thread and call start(); close() may
 * also be called from outside to release the socket and streams.
 */
package com.eltelix.user.wifi_bt;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.eltelix.user.ECApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

//需要发送文件
public class SocThread extends Thread{

	private String TAG = "EltelixClient:WifiSocket";
	/**
	 * Set in conn and nulled by close.
	 */
	private Socket client = null;
	private Handler inHandler, outHandler;
	private PrintWriter out;
	private BufferedReader in;
	private String mFilePath;
	/**
	 * Read timeout in milliseconds (5 s) applied to the socket; a readLine that waits longer than
	 * this throws, and the catch in run ends the receive loop.
	 */
	private int timeout =5*1000;
	/**
	 * Serial number taken from the last received JSON message; cleared by close.
	 */
	private String RECEIVED_SN = null;
	private boolean RECEIVED_startTimerFlag = false;
	
	private enum ConnectState{
		CONNECT_NO,
		CONNECTTING,
		CONNECTED
	};
	/**
	 * Static, so the state is shared by every SocThread instance; inside this class it is written
	 * only through setConnectState.
	 */
	public static ConnectState mConnectState=ConnectState.CONNECT_NO;
	private SharedPreferences sp;
	String mIP;
	
	/**
	 * WifiBtService passes null for both handlers; a null filePath selects the JSON message path
	 * in run, and a non-null one selects file sending.
	 */
	public SocThread( Handler handlerin, Handler handlerout,
						String filePath,String ip){
		inHandler = handlerin;
		outHandler = handlerout;
		mFilePath = filePath;
		mIP = ip;
		Log.i(TAG,"SocThread");
	}
	
	/**
	 * Opens the socket synchronously and returns true only once it is connected and the timeout is
	 * set; with a null IP it returns false without touching the state. On failure the exception
	 * message goes to outHandler and close() releases whatever was opened, while the state keeps
	 * the value set before the failure.
	 */
	public boolean conn(){
		boolean ret = false;
		try{
			if(mIP != null){
				setConnectState(ConnectState.CONNECTTING);

				Log.d(TAG,"wifi client socket conn begin");
				// Blocks until connected or failed; this constructor resolves the host name, which
				// is why UnknownHostException is caught separately.
				client = new Socket(mIP, Configure.PORT);
				client.setSoTimeout(timeout);
				Log.d(TAG,"wifi client socket setSoTimeout success");
				setConnectState(ConnectState.CONNECTED);
				ECApplication.app_Configure.sendrMsgToUI(outHandler,"new Socket ok",Configure.Wifi_CONNECT_STATE);
				ret = true;
			}
		}
		catch(UnknownHostException e){
			Log.d(TAG,"UnknownHostException: "+e.getMessage());
			ECApplication.app_Configure.sendrMsgToUI(outHandler,e.getMessage(),Configure.Wifi_CONNECT_STATE);
			close();
		}
		catch(ConnectException e){
			Log.d(TAG,"ConnectException: "+e.getMessage());
			ECApplication.app_Configure.sendrMsgToUI(outHandler,e.getMessage(),Configure.Wifi_CONNECT_STATE);
			close();
		}
		catch(IOException e){
			Log.d(TAG,"IOException: "+e.getMessage());
			ECApplication.app_Configure.sendrMsgToUI(outHandler,e.getMessage(),Configure.Wifi_CONNECT_STATE);
			close();
		}
		return ret;
	}
	
	@Override
	public void run(){
		
		Log.d(TAG,"run thread id:"+ Thread.currentThread().getId());
		// conn runs here on the worker thread because opening the socket blocks.
		boolean connRet = conn();
		if( connRet == false){
			Log.d(TAG,"socket conn failed");
		}
		else{
			// Signal strength is read after connecting and put into the device-info JSON that is
			// sent first.
			int rssi = ECApplication.app_Configure.getWifiAdmin().getRssi();
			Log.d(TAG,"wifi rssi="+rssi);
			
			JSONObject mSendObj = ECApplication.app_Configure.getDeviceInfo("WIFI", rssi);
			
			try{
				if(client != null){
					Log.i(TAG,"run client != null");
					in = new BufferedReader( new InputStreamReader(client.getInputStream()));
					out = new PrintWriter( new BufferedWriter(
							new OutputStreamWriter(client.getOutputStream())),true);
					
					
					if(mFilePath == null){
						
						// The device info is sent as one line before reading starts.
						Send(mSendObj.toString());
						
						while (true) {   
				            String rcvmsstring = in.readLine(); 
				            // Null means the peer closed the stream, which ends the loop normally;
				            // a timeout or malformed JSON throws instead and is caught below.
				            if( rcvmsstring == null){
				            	Log.d(TAG,"receive SN(wifi):"+RECEIVED_SN);
				            	break;
				            }
				            // Each line must hold one complete JSON object; otherwise
				            // JSONException ends the loop through the outer catch.
				            JSONObject mReceivedObj = new JSONObject(rcvmsstring);
				            // The SN is kept both in this thread and in the shared Configure
				            // object.
				            RECEIVED_SN = ECApplication.app_Configure.getReceivedSN(mReceivedObj);
				            ECApplication.app_Configure.setReceivedSN(RECEIVED_SN);
				            Log.i(TAG,"receive msg(wifi):"+rcvmsstring+" len="+rcvmsstring.length());
				            boolean sendRcvMsgSuccess = 
				            		ECApplication.app_Configure.sendrMsgToUI(inHandler, rcvmsstring, Configure.WifiBtClient_receiveMsg_byWIFI);
				            if(sendRcvMsgSuccess){
				            	Log.d(TAG,"receive msg(wifi) success");
				            }
				            else{
				            	Log.d(TAG,"receive msg(wifi) failed");
				            }
				            
				        } 
    				}else{
					
						sendFile2(mFilePath);
					
					}
				}
				else{
					Log.i(TAG,"run client == null");
				}
			}
			catch(Exception ex){
				Log.i(TAG, "run Exception:"+ex.getMessage());
			}
			try {
	            // Waits one second after the exchange ends, then close() releases the socket.
	            sleep(1000);	//sleep for 1 second
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
			close();
		}
		
	}
	
	/**
	 * Writes one line through the PrintWriter created in run, so it works only after run has set
	 * out and while the socket is open; any failure, including a null out or client, is logged and
	 * swallowed.
	 */
	public void Send( String mess){
		try
		{
			Log.i(TAG,"send"+mess+":"+
				client.getInetAddress().getHostAddress()+":"+
				String.valueOf(client.getPort()));
			out.println(mess);
			out.flush();
			// The sent text is passed on to outHandler as the send-message event.
			boolean sendsmsgsuccess=
					ECApplication.app_Configure.sendrMsgToUI(outHandler,mess,Configure.WifiBtClient_sendMsg_byWIFI);				
            if(sendsmsgsuccess){
            	Log.d(TAG,"send msg(wifi) success");
            }
            else{
            	Log.d(TAG,"send msg(wifi) failed");
            }
			
		}
		catch (Exception e) 
		{
			Log.i(TAG,"send error");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Closing the socket first also closes its input and output streams; each field is nulled
	 * after it is closed, so a repeat call only clears RECEIVED_SN.
	 */
	public void close(){
		Log.i(TAG,"close enter");
		try{
			RECEIVED_SN = null;
			if(client != null){
				client.close();
				client = null;
			}
			if(in != null){
				in.close();
				in = null;
				Log.i(TAG,"close out");
			}
			if(out != null){
				out.close();
				out = null;
			}
		}
		catch(Exception e){
				Log.i(TAG,"close err");
				e.printStackTrace();
   		}	
	}
	public ConnectState getConnectState() {
		return mConnectState;
	}
	/**
	 * Writes the static field, so the new state is visible through getConnectState on every
	 * instance.
	 */
	public void setConnectState(ConnectState mConnectState) {
		SocThread.mConnectState = mConnectState;
		Log.d(TAG,"setConnectState: "+mConnectState);
	}
	
	/**
	 * Chunk size for file copying: 4096 bytes per read.
	 */
	private static int BUFFERSIZE=1024 * 4;
	/**
	 * Wire format is a 4-byte big-endian int with the name's byte length, then the name bytes,
	 * then the raw file contents until end of file; no content length is sent, and the data ends
	 * where the socket is closed. Example: the name "a.txt" sends 00 00 00 05, then 5 name bytes,
	 * then the data in chunks of up to 4096 bytes.
	 */
	private void sendFile2(String filePath){
		File srcFile = new File(filePath);
		
		DataInputStream fis = null;
		try {
			fis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(filePath)));
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		
		DataOutputStream ps = null;
		try {
			// Uses the socket's raw stream, so the file bytes go out without any charset
			// conversion.
			ps = new DataOutputStream(client.getOutputStream());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		String filename = srcFile.getName();
		// Replaced by the UTF-8 byte length of the name once it is encoded below.
		int filelen = filename.length();
		Log.d(TAG,"begin send file:"+filename+" filelen:"+filelen);
		byte[] bfilename = null;
		try {
			bfilename = filename.getBytes("UTF-8");
			filelen = bfilename.length;
		} catch (UnsupportedEncodingException e2) {
			Log.d(TAG,"filename.getBytes(UTF-8) err -"+e2.getMessage());
		}
		try {
			// Each header step catches its own IOException and carries on, so a failed write does
			// not stop the later steps.
			ps.writeInt(filelen);
		} catch (IOException e1) {
			Log.d(TAG,"writeInt(filelen)-"+e1.getMessage());
		}
		try {
			ps.flush();
		} catch (IOException e1) {
			Log.d(TAG,"writeInt(filelen) flush-"+e1.getMessage());
		}
		try {
			ps.write(bfilename);
		} catch (IOException e1) {
			Log.d(TAG,"write(bfilename)-"+e1.getMessage());
		}
		try {
			ps.flush();
		} catch (IOException e1) {
			Log.d(TAG,"write(bfilename) flush-"+e1.getMessage());
		}
		byte[] buf = new byte[BUFFERSIZE];
		int read;
		boolean failed = false;

		while (true) {
			try {
				
				read = 0;
				if (fis != null) {
					// read returns up to 4096 bytes, or -1 at end of file; a file that could not
					// be opened leaves fis null and marks the send as failed.
					read = fis.read(buf);
					Log.d(TAG,"read ="+read);
				} else {
					failed = true;
					break;
				}

				if (read == -1) {
					Log.d(TAG,"read == -1");
					break;
				}

				try{
					// Only the bytes actually read are written, so a last partial chunk of 1000
					// bytes sends 1000 bytes, not the whole buffer.
					ps.write(buf, 0, read);
				}catch(IOException e){
					Log.d(TAG,"write(buf, 0, read) -"+e.getMessage());
					failed = true;
					break;
				}
				
			} catch (IOException e) {
				Log.d(TAG,"read(buf) -"+e.getMessage());
				failed = true;
				break;
			}
		}
		try {
			ps.flush();
		} catch (IOException e) {
			Log.d(TAG,"write(buf, 0, read) flush-"+e.getMessage());
		}
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			Log.d(TAG,"fis.close -"+e.getMessage());
		}
		try {
			// Closing the socket here ends the transfer for the peer.
			client.close();
		} catch (IOException e) {
			Log.d(TAG,"client.close -"+e.getMessage());
		}

		// Reports code 8 to outHandler if every read and write went through and the file still
		// exists after sending, code 9 otherwise.
		File file = new File(mFilePath);
		if(!failed && file.exists()){
			ECApplication.app_Configure.sendrMsgToUI(outHandler,Integer.toString(Configure.FILE_SEND_SUCCESS),Configure.FILE_SEND_SUCCESS);
		}else{
			ECApplication.app_Configure.sendrMsgToUI(outHandler,Integer.toString(Configure.FILE_SEND_FAILED),Configure.FILE_SEND_FAILED);
		}
		System.out.println("文件传输完成");
		
	}
	
}
