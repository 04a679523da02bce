/*
 * Builds a crash report from a Throwable and saves it as JSON in a local crash folder. getInstance
 * keeps one shared instance and stores the Context that crashBugUpload later uses to read the
 * package's version data, so crashBugUpload depends on getInstance having first been called with a
 * non-null context. The report collects OS, device and app version fields plus the full stack
 * trace, is serialized with Gson, and is written by copyJsonStrToSDCard under a timestamped name.
 * A failure at any step reaches the listener's crashUploadFailed, while a successful write is only
 * logged.
 */
package com.eltelix.user.processor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.xmpp.request.MtCrashBugRequest;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashProcessor {
		
	/**
	 * Target folder for saved reports; copyJsonStrToSDCard creates it when it is absent.
	 */
	public static final String CRASH_LOCAL_FOLDER_PATH = FilePathConstant.log_path + "crash/";
	/**
	 * A report name is this prefix, a yyyy_MM_dd_HH_mm_ss timestamp and the suffix below,
	 * optionally preceded by the account id and an underscore.
	 */
	public static final String crashBugJsonFileNamePrefix = "crash_";
	public static final String crashBugJsonFileNameSuffix = "_trace.txt";
	
	/**
	 * Assigned inside getInstance only while the outer null check still sees no instance, so later
	 * calls with another Context leave it unchanged.
	 */
	private static Context mContext;
	
	private static final String TAG = CrashProcessor.class.getSimpleName();
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile CrashProcessor mCrashProcessor = null;
	
	public interface CrashUploadListener{
		public void crashUploadSucceed();
		public void crashUploadFailed();
	}
	
	/**
	 * Fallback used when crashBugUpload receives a null listener; both callbacks just log.
	 */
	class SimpleCrashUploadListenerImpl implements CrashUploadListener{
		@Override
		public void crashUploadSucceed() {
			L.e(TAG, "crash report upload succeed");
		}

		@Override
		public void crashUploadFailed() {
			L.e(TAG, "crash report upload failed");
		}
	}
	
	String crashServerPath = "/eltelix/mobileapp/log/crash";
	
	/**
	 * A null context yields null and creates nothing.
	 */
	public static CrashProcessor getInstance(Context context) {
		if(context == null){
			return null;
		}else{
			if(mCrashProcessor == null){
				synchronized (CrashProcessor.class) {
					if(mCrashProcessor == null){
						mCrashProcessor = new CrashProcessor();
					}
					mContext = context;
				}
			}
			return mCrashProcessor;
		}
	}
	
	/**
	 * Fills an MtCrashBugRequest from Build, the package info and the Throwable, serializes it and
	 * writes it to disk; a null Throwable or missing package info fails at once without writing
	 * anything.
	 */
	public void crashBugUpload(Throwable ex,CrashUploadListener mCrashUploadListener){
		
		if(mCrashUploadListener == null){
			mCrashUploadListener = new SimpleCrashUploadListenerImpl();
		}
		
		if(ex == null){
			mCrashUploadListener.crashUploadFailed();
		}else{
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = null;
			try {
				// If the package name is not found, pi stays null and the branch below reports
				// failure.
				pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(pi == null){
				mCrashUploadListener.crashUploadFailed();
			}else{
				// 生成crash日志Json对象
				MtCrashBugRequest crashBug = new MtCrashBugRequest();
				// Joins release and SDK level with an underscore, e.g. release "11" and level 30
				// give "11_30"; the app version below works the same way.
				crashBug.setAndroidOsVersion(Build.VERSION.RELEASE+"_"+Build.VERSION.SDK_INT);
				crashBug.setAppVersion(pi.versionName+"_"+pi.versionCode);
				crashBug.setCpuABI(Build.CPU_ABI);
				crashBug.setErrorCode(0);
				crashBug.setErrorMsg("成功");
				crashBug.setVendor(Build.MANUFACTURER);
				crashBug.setModel(Build.MODEL);
				crashBug.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
				// The requester id is set only when an account id is stored.
				if(CurrentAccountInfoSharePreferce.getCurrentEltelixId() != null){
					crashBug.setReqJid(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
				}
				crashBug.setRequestId("crashBug");
				crashBug.setRequestType("report");
				// The stack trace is printed into memory and decoded with the platform default
				// charset.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				PrintStream pSream = new PrintStream(bout);
				ex.printStackTrace(pSream);
				String stackInfo = new String(bout.toByteArray());
				
				// An empty trace leaves the field unset, so it is left out of the JSON.
				if(!TextUtils.isEmpty(stackInfo)){
					crashBug.setExStackInfo(stackInfo);
				}
				
				Gson gson = new Gson();
				String requestJsonStr = null;
				try {
					requestJsonStr = gson.toJson(crashBug, MtCrashBugRequest.class);
				} catch (JsonSyntaxException e) {
					L.e(TAG, "requestJsonStr 解析出错");
					mCrashUploadListener.crashUploadFailed();
					return;
				}
				
				L.e(TAG, "requestJsonStr = "+requestJsonStr);
				
				boolean isCopyOk;
				long current = System.currentTimeMillis();
				// The timestamp has one-second resolution; two reports for the same account within
				// one second get the same name, and the later one replaces the earlier file.
				SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				String format_time = format.format(new Date(current));
				String crashFileName = CrashProcessor.crashBugJsonFileNamePrefix + format_time + CrashProcessor.crashBugJsonFileNameSuffix;
				if(CurrentAccountInfoSharePreferce.getCurrentEltelixId() != null){
					crashFileName = CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"_"+crashFileName;
				}
				isCopyOk = copyJsonStrToSDCard(requestJsonStr, crashFileName,CRASH_LOCAL_FOLDER_PATH);
				if(!isCopyOk){
					mCrashUploadListener.crashUploadFailed();
				}else{
					L.e(TAG, "isCopyOk = "+isCopyOk);
				}
			}
		}
	}
	
	/**
	 * Writes jsonStr to fileDirPath/fileName, replacing any file of that name; returns false when
	 * any argument is empty or when creating or writing the file fails.
	 */
	private boolean copyJsonStrToSDCard(String jsonStr,String fileName,String fileDirPath){
		
    	if(!TextUtils.isEmpty(jsonStr) && !(TextUtils.isEmpty(fileName)) && (!TextUtils.isEmpty(fileDirPath))){
    		
    		File dirFile = new File(fileDirPath);
    		
	    	if(!dirFile.exists()){
				boolean result = dirFile.mkdirs();
				// A failed mkdirs is only logged; the createNewFile call below then fails and
				// returns false.
				if(!result){
					L.e(TAG, "create local dir failed!");
				}
	    	}
	    	
	    	// CRASH_LOCAL_FOLDER_PATH already ends in "/", so the path holds a doubled slash,
	    	// which java.io.File collapses.
	    	String fileAbsolutePath = fileDirPath + "/" + fileName;
	    	
	    	File file = new File(fileAbsolutePath);
	    	if(file.exists()){
	    		file.delete();
	    	}
	    	
			try {
				file.createNewFile(); 
			} catch (IOException e) {
				L.e(TAG,"*.text create failed");
				return false;
			}
			
			ByteArrayInputStream byteIn = null;
			FileOutputStream out = null;
			try { 
				byteIn = new ByteArrayInputStream(jsonStr.getBytes());
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				// Copies in 1024-byte chunks; a 2500-byte string is written as 1024, 1024 and 452
				// bytes.
				for(int i = byteIn.read(buffer);i!=-1;i = byteIn.read(buffer)){
					out.write(buffer, 0, i);
				}
				out.flush();
			} catch (FileNotFoundException e) {
				L.e(TAG, "jsonStr copy *.text failed by FileNotFoundException ", e);
				return false;
			} catch (IOException e) {
				L.e(TAG, "jsonStr copy *.text failed by IOException ", e);
				return false;
			} finally {
				try {
					if(byteIn != null){
						byteIn.close();
					}
				} catch (IOException e) {
					L.e(TAG, "close byteIn failed by IOException ", e);
				}
				try {
					if(out != null){
						out.close();
					}
				} catch (IOException e) {
					L.e(TAG, "close out failed by IOException ", e);
				}
			}
			
	    	return true;
    	}

    	return false;
    }

}
