/*
 * Application entry point that builds process-wide shared state in onCreate and exposes it through
 * public static fields read across the app. The context and Configure are set up first, then the
 * XMPP helper, then ThreadPool starts its background tasks, and only when DEBUG is false are the
 * crash handler, crash processor and APK updater installed. getMainMentong caches an id read from
 * FriendListDBManager, and setMainMentong can override it. The uncaught-exception handler relies
 * on mCrashProcessor being set in onCreate.
 */
package com.eltelix.user;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.processor.UpdateApkProcess;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.processor.CrashProcessor;
import com.eltelix.user.processor.XmppSupProcessor;
import com.eltelix.user.wifi_bt.Configure;
import com.eltelix.user.yuntongxun.common.SDKHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECApplication extends Application {

	// 发布时设置为false
	public static boolean DEBUG = false;
	public static boolean CANLOGOUT = true;
	//发布时设置为false
	public static boolean isSupportDownloadTemplate = false;
	// 只允许在ECApplication中对其赋值
	public static ECApplication instance;
	public static Context app_context = null;
	public static Configure app_Configure;
	public static CrashProcessor mCrashProcessor = null;
	public static UpdateApkProcess mUpdateApkProcess = null;
	public static XmppSupProcessor mXmppSupProcessor;
	/**
	 * Bound to the main looper, so posts from any thread run on the UI thread.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	public static ApplicationContacts.AppType gAppType = ApplicationContacts.AppType.MENLIGHT;
	public static SDKHelper mSDKHelper;
	
	public static List<String> allTempletsInfo = new ArrayList<String>();
	
	public static PendingIntent pingPendingIntent = null;
	public static Map<String, List<String>> ButtonsMap = new HashMap<String, List<String>>();
	/**
	 * Zero means "not loaded yet", so getMainMentong treats it as a cache miss.
	 */
	public static long MainMentong = 0;
	public static boolean mIsMtLightControl = false;
	public static boolean mIsFastAdd = false;
	public static long getMainMentong(){
		// Lazy load: if the database has no main friend the value stays 0, and every later call
		// queries the database again until one exists or setMainMentong is called.
		if(MainMentong == 0){
			FriendListDBManager friendListDB = new FriendListDBManager();
			FriendEntity mainFriend = friendListDB.getMainFriend();
			if (mainFriend != null) {
				MainMentong = mainFriend.getFriendEltelixId();
			}
		}
		return MainMentong;
	}
	
	public static void setMainMentong(long mMEltelixId){
		MainMentong = mMEltelixId;
	}
	
	
	public String TAG = "ECApplication";

	public ECApplication() {

	}

	public static ECApplication getInstance() {

		if (instance == null) {
			// Only logs; callers still get null if onCreate has not run yet.
			Log.e("", "[ECApplication] instance is null.");
		}

		return instance;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// instance and app_context are assigned before anything else because Configure and the
		// processors below are given app_context.
		instance = this;
		app_context = this.getApplicationContext();
		app_Configure = new Configure(app_context);
		mXmppSupProcessor = XmppSupProcessor.getInstance(app_context);
		
		// Started after mXmppSupProcessor exists so the queued runnables can use it.
		ThreadPool.init();
		
		if (!DEBUG) {
			// The handler calls mCrashProcessor, which is assigned just below; both are skipped
			// together when DEBUG is true, so the default handler stays in place.
			Thread.setDefaultUncaughtExceptionHandler(restartHandler); // 程序崩溃时触发线程
			mCrashProcessor = CrashProcessor.getInstance(app_context);
			mUpdateApkProcess = UpdateApkProcess.getInstance(app_context);
		}

		mSDKHelper = SDKHelper.getInstance();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public static boolean isScreenChange(Context context) {

		Configuration mConfiguration = context.getResources()
				.getConfiguration(); // 获取设置的配置信息

		int ori = mConfiguration.orientation; // 获取屏幕方向

		// Returns true only for landscape; portrait and undefined orientations give false.
		if (ori == Configuration.ORIENTATION_LANDSCAPE)

			return true;

		return false;

	}

	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			// Starts the crash upload; the listener only logs the outcome.
			mCrashProcessor.crashBugUpload(ex,
					new CrashProcessor.CrashUploadListener() {

						@Override
						public void crashUploadSucceed() {
							Log.i("", "crashUploadSucceed");

						}

						@Override
						public void crashUploadFailed() {
							Log.i("", "crashUploadFailed");
						}

					});

			// A Toast needs a Looper, and the crashing thread may have none, so a new thread
			// prepares one and calls loop() to keep the toast shown.
			Thread thread2 = new Thread() {
				@Override
				public void run() {
					super.run();
					Looper.prepare();
					Toast.makeText(ECApplication.app_context, "正在收集crash信息,稍后退出!",
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			};
			thread2.start();
		}
	};

}
