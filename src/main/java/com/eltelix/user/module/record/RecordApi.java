/*
 * Records audio to an MP3 file through RecordImpl and sends it as a voice message. One shared
 * instance keeps the state between calls. recordBegin creates the file and starts recording, and
 * recordEnd stops the recorder and notes the end time. recordSend then builds a
 * RecordWordsDbEntity from the file, both timestamps and the current account, stores it, and hands
 * it to the inherited upLoadFile. The calls must run in that order, because recordSend reads the
 * path and times the other two set.
 */
package com.eltelix.user.module.record;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.db.enums.RecordEnum;
import com.eltelix.hoocalame.ILameCodecListener;
import com.eltelix.hoocalame.RecordImpl;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.xmpp.XmppSendFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音功能api接口类
 * 
 */
public class RecordApi extends XmppSendFile{
	
    /**
     * Created eagerly and used as a singleton, so a new recordBegin replaces every field of an
     * earlier recording.
     */
    private static final RecordApi INSTANCE = new RecordApi();
    /**
     * 私有化构造函数
     */
    private RecordApi(){}

    /**
     * 获取对象实例
     */
    public static RecordApi getInstance(){
        return INSTANCE;
    }

	private final String TAG = "recordApi";
	Activity activity;
	private Handler mHandler;
	
	/**
	 * Set by recordBegin and read by recordSend, so it names the latest recording; recordSend
	 * needs recordBegin to have run first.
	 */
	public static String mp3_filepath;
	RecordImpl mRecordImpl;
	//本地录音用户SN
	long local_sn;
	//录音时间
	long recordTime;
	/**
	 * datatime_start is set by recordBegin and datatime_end by recordEnd; their difference is the
	 * stored duration, e.g. start 1000 and end 4500 give 3500 ms.
	 */
	long datatime_start;
	long datatime_end;
	String remote_jid = null;
	long remote_sn = 0;
	int getGroupTypeId;
	/**
	 * 开始录音
	 */
	public void recordBegin(Activity main_activity, long remote_sn_tmp,String jid){	
		
		
		activity = main_activity;
		// Only a positive id, meaning a registered user, may record; otherwise a toast is shown
		// and nothing starts.
		local_sn = AppAccountDBManager.getUserEltelixId();
		if(local_sn >0){
			Log.i("recordApi", "recordBegin");
			datatime_start = System.currentTimeMillis();
			// The name is built from the remote id, local id and start time, so each start gets
			// its own path.
			mp3_filepath  	= FilePathConstant.SetDefaultLocalRecordFilename(remote_sn_tmp, String.valueOf(local_sn), String.valueOf(datatime_start));
			// Stops any recorder still running from an earlier call before it is replaced.
			if(mRecordImpl != null){
				mRecordImpl.stop();
				mRecordImpl = null;
			}
			File file = new File(mp3_filepath);
			// A failed createNewFile is only printed; the recorder is still built on the same
			// path.
			if(!file.exists()){
				try {
					file.createNewFile();
				} 
				catch (IOException e) {e.printStackTrace();}
			}
			// Every listener callback is empty, so conversion progress and errors are not reported
			// to the caller.
			mRecordImpl = new RecordImpl(new File(mp3_filepath), new ILameCodecListener(){
				@Override
				public void onBeginningOfConvert() {}
				@Override
				public void onConvertFinishEnd() {}
				@Override
				public void onConvertFinishStart() {}
				@Override
				public void onConvertError() {}
			});
			if (mRecordImpl != null) {
	            try {
	                mRecordImpl.start();
	            } 
	            catch(IOException e) {
	                e.printStackTrace();
	                mRecordImpl = null;
	                file.delete();
	            }
	        }
		}
		else{
			ToastUtil.showMessage(R.string.user_no_register);
		}
	}

	/**
	 * Returns true only when a recorder was running; on false, datatime_end keeps the value from
	 * an earlier recording.
	 */
	public boolean recordEnd(){
		Log.i("recordApi", "recordEnd");
		if(null != mRecordImpl){
			
			mRecordImpl.stop();
			mRecordImpl = null;
			datatime_end = System.currentTimeMillis();
			return true;
		}
		return false;
	}
	
	/**
	 * When the file is missing it closes the loading dialog and returns false without storing or
	 * sending anything.
	 */
	public boolean recordSend(Handler mHandler, Context context){
		File mp3_file = new File(mp3_filepath);
		if(mp3_file.exists()){
			this.mHandler = mHandler;
			//时长
			long durationTime = datatime_end - datatime_start;
			long recordTime = datatime_start;
			//录音类型
			int recordType = RecordEnum.RecordType.TYPE_PHONE.getType();
			//录音文件名
			String mp3Name = ToolsUtils.getFileName(mp3_filepath);
			//录音文件路径
			String mp3Path = mp3_filepath;
			
			//当前用户信息查询
			AppAccountDBManager dBInfoManager = new AppAccountDBManager();
			AppAccountEntity appAccountEntity = dBInfoManager.query_AppAccount();
			
			//赋值
			remote_sn = Fragment2.mtsn;
			// The peer id comes from Fragment2.mtsn, not from the id given to recordBegin; when it
			// is 0, remote_jid keeps its last value, or null if never set.
			if(remote_sn !=0){
				// The JID is the numeric id followed by the XMPP domain suffix.
				remote_jid = remote_sn + ApplicationContacts.XMPP_DOMAIN_AUTO;
			}
			List<RecordWordsDbEntity> recordWordsListEntity = new ArrayList<RecordWordsDbEntity>();
			//保存录音信息到数据库
			RecordWordsDbEntity recordWordsDbEntity = new RecordWordsDbEntity();
			recordWordsDbEntity.setEltelixId(local_sn);
			recordWordsDbEntity.setDurationTime(durationTime);
			recordWordsDbEntity.setRecordTime(recordTime);
			recordWordsDbEntity.setMp3Name(mp3Name);
			recordWordsDbEntity.setMp3Path(mp3Path);
			recordWordsDbEntity.setRecordingPicName(appAccountEntity.getPortraitName());
			recordWordsDbEntity.setRecordingName(appAccountEntity.getNickName());
			recordWordsDbEntity.setRecordingPicPath(appAccountEntity.getPortraitUrl());
			recordWordsDbEntity.setRecordType(recordType);
			// A new recording is stored as not yet played.
			recordWordsDbEntity.setResultType(RecordEnum.RecordResultType.UNPLAY.getType());
			RecordWordsDBManager recordDbManager = new RecordWordsDBManager();
			// The entity is written through two calls: once tied to the peer id, then as an
			// insert-or-update of the record list.
			recordDbManager.addRecordWords(recordWordsDbEntity,remote_sn);						
			recordDbManager.insertOrUpdate_RecordWordsList(recordWordsDbEntity);
			//加入待发文件列表
			recordWordsListEntity.add(recordWordsDbEntity);

			// The one-item list is uploaded as SEND_RECORD to the peer JID and id; true means the
			// upload was handed off.
			upLoadFile(XmppSendFile.SendFileType.SEND_RECORD.getType(), remote_jid,String.valueOf(remote_sn), recordWordsListEntity,context);
			
			return true;
		}
		else{
			DialogUtils.closeLoadingDialog();
			Log.e(TAG, "不能发送留言文件(文件不存在!)");
			return false;
		}
	}
	

}
