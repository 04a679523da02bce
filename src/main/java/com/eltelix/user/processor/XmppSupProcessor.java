/*
 * Relays network-connection and XMPP-login events from callers to registered observers on one
 * background thread. Each public on... method lazily starts a HandlerThread with its Handler, then
 * posts a message code; on that thread doProcessMsg maps the code to notifyObservers on the
 * matching subject. The two subjects keep observer sets guarded by their own locks, so attach and
 * detach from other threads wait while a notification loop runs. Observer callbacks therefore run
 * on the handler thread, one event at a time in posting order, not on the UI thread.
 */
package com.eltelix.user.processor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltelix.user.ECApplication;

import java.util.HashSet;
import java.util.Iterator;

public class XmppSupProcessor {
	
	/**
	 * Message codes understood by doProcessMsg; they only need to stay distinct from one another
	 * within this handler.
	 */
	private static final int NETWORK_CONNECT_SUCCEED_MSG_CODE = 501;
	private static final int NETWORK_CONNECT_FALIED_MSG_CODE = 502;
	
	private static final int XMPP_LOGIN_SUCCEED_MSG_CODE = 520;
	private static final int XMPP_LOGIN_FAILED_MSG_CODE = 519;
	
	private static final int REFRESH_WIFI_CURRENT_SSID_AND_RSSI = 513;
	
	private static final int WIFI_SIGNAL_INSENTITY_LOWER_MIN = -70;
	private static final int WIFI_SIGNAL_INSENTITY_UPPER_MAX = -50;
	
	private static final String TAG = XmppSupProcessor.class.getSimpleName();
	/**
	 * volatile for the double-checked locking in getInstance.
	 */
	private static volatile XmppSupProcessor mXmppSupProcessor = null;
	
	/**
	 * Set together with uiHandler only while the outer check in getInstance still finds no
	 * instance.
	 */
	private static Context mContext;
	private HandlerThread mXmppSupHandlerThread = null;
	private Handler mXmppSupHandler = null;
	private static Handler uiHandler;
	
	private XmppLoginSubject mXmppLoginSubject = null;
	private NetConnectSubject mNetConnectSubject = null;
	
	/**
	 * An object made with new has its own subjects, so observers attached to it do not hear events
	 * posted through the shared getInstance object.
	 */
	public XmppSupProcessor() {
		mXmppLoginSubject = new XmppLoginSubject();
		mNetConnectSubject = new NetConnectSubject();
	}
	
	/**
	 * A null context returns null and creates nothing.
	 */
	public static XmppSupProcessor getInstance(Context context) {
		if(context == null){
			return null;
		}else{
			if(mXmppSupProcessor == null){
				synchronized (XmppSupProcessor.class) {
					if(mXmppSupProcessor == null){
						mXmppSupProcessor = new XmppSupProcessor();
					}
					mContext = context;
					uiHandler = ECApplication.mainHandler;
				}
			}
			return mXmppSupProcessor;
		}
	}
	
	/**
	 * Locks the class monitor, the same one getInstance uses, so concurrent first events start
	 * only one thread and Handler; later calls find the thread and do nothing.
	 */
	private void initXmppSupHandler(){
		
		synchronized (XmppSupProcessor.class) {
			if(mXmppSupHandlerThread == null){
				mXmppSupHandlerThread = new HandlerThread("XmppSupHandlerThread");
				mXmppSupHandlerThread.start();
				mXmppSupHandler = new Handler(mXmppSupHandlerThread.getLooper()){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						doProcessMsg(msg);
					}
				};
			}
		}
		
	}
	public void onXmppLoginSucceed(){
		// Must run before posting because mXmppSupHandler is null until the first event arrives.
		initXmppSupHandler();
		mXmppSupHandler.sendEmptyMessage(XMPP_LOGIN_SUCCEED_MSG_CODE);
	}
	
	public void onXmppLoginFailed(){
		initXmppSupHandler();
		mXmppSupHandler.sendEmptyMessage(XMPP_LOGIN_FAILED_MSG_CODE);
	}
	
	public void onNetworkConnectSucceed(){
		initXmppSupHandler();
		mXmppSupHandler.sendEmptyMessage(NETWORK_CONNECT_SUCCEED_MSG_CODE);
	}
	
	public void onNetworkConnectFailed(){
		initXmppSupHandler();
		mXmppSupHandler.sendEmptyMessage(NETWORK_CONNECT_FALIED_MSG_CODE);
	}
	
	public void onNetworkCurSSID(){
		initXmppSupHandler();
		mXmppSupHandler.sendEmptyMessage(REFRESH_WIFI_CURRENT_SSID_AND_RSSI);
	}
	
	/**
	 * Runs on the handler thread; codes with no matching case are ignored.
	 */
	private void doProcessMsg(Message msg){
		
		int mFlag = msg.what;
		switch (mFlag) {
		case REFRESH_WIFI_CURRENT_SSID_AND_RSSI:
			break;
		case NETWORK_CONNECT_SUCCEED_MSG_CODE:
			connectNetworkSucceed();
			break;
		case NETWORK_CONNECT_FALIED_MSG_CODE:
			connectNetworkFailed();
			break;
		case XMPP_LOGIN_SUCCEED_MSG_CODE:
			xmppLoginSucceed();
			break;
		case XMPP_LOGIN_FAILED_MSG_CODE:
			xmppLoginFailed();
			break;
		default:
			break;
		}
	}
	
	private void connectNetworkSucceed(){
		mNetConnectSubject.notifyObservers(NetConnectSubject.ON_NET_CONNECT_SUCCEED);
	}
	
	private void connectNetworkFailed(){
		mNetConnectSubject.notifyObservers(NetConnectSubject.ON_NET_CONNECT_FAILED);
	}
	
	private void xmppLoginSucceed(){
		mXmppLoginSubject.notifyObservers(XmppLoginSubject.ON_XMPP_LOGIN_SUCCEED);
	}
	
	private void xmppLoginFailed(){
		mXmppLoginSubject.notifyObservers(XmppLoginSubject.ON_XMPP_LOGIN_FAILED);
	}
	
	public interface NetConnectStateObserver {
		public void onNetConnectStart();
		public void onNetConnectSucceed();
		public void onNetConnectFailed();
	}
	
	/**
	 * Inner class, so each instance is tied to the XmppSupProcessor that created it.
	 */
	public class NetConnectSubject {
		
		public static final int ON_NET_CONNECT_START = 31;
		public static final int ON_NET_CONNECT_SUCCEED = 32;
		public static final int ON_NET_CONNECT_FAILED = 33;
		
		/**
		 * Being a HashSet, attaching the same observer twice returns false and adds nothing, and
		 * notification order is unspecified.
		 */
		private HashSet<NetConnectStateObserver> netConnectStateObserverSet= new  HashSet<NetConnectStateObserver>();
		public NetConnectSubject(){}
		
		public synchronized boolean attach(final NetConnectStateObserver observer){
			return netConnectStateObserverSet.add(observer);
		}
		
		public synchronized boolean detach(final NetConnectStateObserver observer){
			return netConnectStateObserverSet.remove(observer);
		}
		
		/**
		 * Calls the matching method on every observer while holding this subject's lock; an
		 * unknown status does nothing. A callback that attaches or detaches on this same subject
		 * changes the set during iteration, which makes the HashSet iterator throw
		 * ConcurrentModificationException.
		 */
		public synchronized void notifyObservers(int status){
			switch (status) {
			case ON_NET_CONNECT_START:
				for (Iterator<NetConnectStateObserver> iterator = netConnectStateObserverSet.iterator(); iterator.hasNext();) {
					NetConnectStateObserver observer = iterator.next();
					observer.onNetConnectStart();
				}
				break;
			case ON_NET_CONNECT_SUCCEED:
				for (Iterator<NetConnectStateObserver> iterator = netConnectStateObserverSet.iterator(); iterator.hasNext();) {
					NetConnectStateObserver observer = iterator.next();
					observer.onNetConnectSucceed();
				}
				break;
			case ON_NET_CONNECT_FAILED:
				for (Iterator<NetConnectStateObserver> iterator = netConnectStateObserverSet.iterator(); iterator.hasNext();) {
					NetConnectStateObserver observer = iterator.next();
					observer.onNetConnectFailed();
				}
				break;

			default:
				break;
			}
		}
	}
	
	public interface XmppLoginObserver {
		public void onXmppLoginStart();
		public void onXmppLoginSucceed();
		public void onXmppLoginFailed();
	}
	
	public class XmppLoginSubject {
		
		public static final int ON_XMPP_LOGIN_START = 81;
		public static final int ON_XMPP_LOGIN_SUCCEED = 82;
		public static final int ON_XMPP_LOGIN_FAILED = 83;
		
		private HashSet<XmppLoginObserver> xmppLoginObserverSet= new  HashSet<XmppLoginObserver>();
		public XmppLoginSubject(){}
		
		public synchronized boolean attach(final XmppLoginObserver observer){
			return xmppLoginObserverSet.add(observer);
		}
		
		public synchronized boolean detach(final XmppLoginObserver observer){
			return xmppLoginObserverSet.remove(observer);
		}
		
		/**
		 * Same locking and ordering rules as NetConnectSubject.notifyObservers.
		 */
		public synchronized void notifyObservers(int status){
			switch (status) {
			case ON_XMPP_LOGIN_START:
				for (Iterator<XmppLoginObserver> iterator = xmppLoginObserverSet.iterator(); iterator.hasNext();) {
					XmppLoginObserver observer = iterator.next();
					observer.onXmppLoginStart();
				}
				break;
			case ON_XMPP_LOGIN_SUCCEED:
				for (Iterator<XmppLoginObserver> iterator = xmppLoginObserverSet.iterator(); iterator.hasNext();) {
					XmppLoginObserver observer = iterator.next();
					observer.onXmppLoginSucceed();
				}
				break;
			case ON_XMPP_LOGIN_FAILED:
				for (Iterator<XmppLoginObserver> iterator = xmppLoginObserverSet.iterator(); iterator.hasNext();) {
					XmppLoginObserver observer = iterator.next();
					observer.onXmppLoginFailed();
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Observers register here and are then notified on the handler thread.
	 */
	public NetConnectSubject getNetConnectSubject(){
		return mNetConnectSubject;
	}
	
	public XmppLoginSubject getXmppLoginSubject(){
		return mXmppLoginSubject;
	}
	
}
