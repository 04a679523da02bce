/*
 * Stores and reads recording metadata in the RecordWords SQLite table through the shared DBManager
 * singleton, and mirrors phone recordings and their playback result into the call history table
 * through CallHistoryDBManager. Each database method opens the database, runs one raw SQL string
 * or one ContentValues write keyed by mp3Name, maps cursor rows onto RecordWordsDbEntity, and
 * closes the database before returning. The ContentValues writes add only positive numbers and
 * non-empty strings, so a zero or empty field leaves that stored column as it was. Single-record
 * lookups return the first matching row or null, and list queries return every matching row.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.CallHistoryEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.db.enums.CallHistoryEnum;
import com.eltelix.db.enums.RecordEnum;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordWordsDBManager {
	//时间  时长 所属好咔 结果 文件名
	
	String TABLE_NAME="RecordWords";
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubling each quote keeps the value inside one SQL string literal: it's.mp3 becomes
		// it''s.mp3, which SQLite reads back as it's.mp3. Null is returned unchanged, and the
		// callers' string concatenation then writes the text null between the quotes.
		return value==null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds a literal INSERT in which the numbers are concatenated directly and the two strings
	 * are escaped and quoted; every column given is written, zeros included, unlike the
	 * ContentValues methods below.
	 */
	public void insertData_RecordWords(long eltelixId,long recordTime,long durationTime,int recordType,String mp3Name,String mp3Path,int resultType){
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		String sql="insert into RecordWords (eltelixId, recordTime, durationTime, recordType, mp3Name, mp3Path, resultType) VALUES ("+eltelixId+", "+recordTime+", "+durationTime+", "+recordType+", '"+escapeSql(mp3Name)+"', '"+escapeSql(mp3Path)+"', "+resultType+")";
		dBManager.execSql(sql);
		dBManager.closeDatabase();
	}
	
	/**
	 * Writes through DBManager.onUpdate on rows whose mp3Name equals the entity's mp3Name and
	 * returns whatever onUpdate reports. For example, an entity with only mp3Name a.mp3 and
	 * resultType 2 set changes resultType and leaves every other column of that row untouched.
	 */
	public boolean insertOrUpdate_RecordWordsList(RecordWordsDbEntity entity){
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		ContentValues cv=new ContentValues();
		boolean result=false;
		
		if(entity.getDurationTime()>0){
			cv.put("durationTime", entity.getDurationTime());
		}
		if(entity.getEltelixId()>0){
			// SQLite matches column names case-insensitively, so this key writes the eltelixId
			// column.
			cv.put("EltelixId", entity.getEltelixId());
		}
		if(!TextUtils.isEmpty(entity.getMp3Name())){
			cv.put("mp3Name", entity.getMp3Name());
		}
		if(entity.getEltelixType()>0){
			cv.put("eltelixType", entity.getEltelixType());
		}
		if(!TextUtils.isEmpty(entity.getMp3Path())){
			cv.put("Mp3Path", entity.getMp3Path());
		}
		if(!TextUtils.isEmpty(entity.getRecordingName())){
			cv.put("recordingName", entity.getRecordingName());
		}
		if(!TextUtils.isEmpty(entity.getRecordingPicName())){
			cv.put("recordingPicName", entity.getRecordingPicName());
		}
		if(entity.getRecordTime()>0){
			cv.put("recordTime", entity.getRecordTime());
		}
		if(!TextUtils.isEmpty(entity.getRecordingPicPath())){
			cv.put("recordingPicPath", entity.getRecordingPicPath());
		}
		if(entity.getRecordType()>0){
			cv.put("recordType", entity.getRecordType());
		}
		if(entity.getRequireNum()>0){
			cv.put("requireNum", entity.getRequireNum());
		}
		if(entity.getRequireTime()>0){
			cv.put("requireTime", entity.getRequireTime());
		}
		if(entity.getResultType()>0){
			cv.put("resultType", entity.getResultType());
		}
		
		// The match key is the entity's own mp3Name, so the row must already carry that exact name
		// for anything to change.
		String[] values=new String[]{entity.getMp3Name()};
		result=dBManager.onUpdate(TABLE_NAME, cv, "mp3Name=?", values);
		dBManager.closeDatabase();
		return result;
	}
	
	public RecordWordsDbEntity queryData_RecordWords(String path){
		
		// ToolsUtils.getFileName reduces the given path to the value compared with mp3Name by
		// exact equality; id is not read, so the returned entity keeps its default id.
		String newResultFileName = ToolsUtils.getFileName(path);
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		RecordWordsDbEntity entity=null;
		String sql="select * from RecordWords where mp3Name ="+"'"+escapeSql(newResultFileName)+"'";
		Cursor cursor=dBManager.queryData(sql);
		// On a fresh cursor moveToNext lands on the first row and is false when nothing matched,
		// which leaves entity null; rows after the first are ignored.
		if(cursor!=null && cursor.moveToNext()){
			entity=new RecordWordsDbEntity();
			entity.setRecordTime(cursor.getLong(cursor.getColumnIndex("recordTime")));
			entity.setDurationTime(cursor.getLong(cursor.getColumnIndex("durationTime")));
			entity.setRequireTime(cursor.getLong(cursor.getColumnIndex("requireTime")));
			entity.setRequireNum(cursor.getInt(cursor.getColumnIndex("requireNum")));
			entity.setRecordType(cursor.getInt(cursor.getColumnIndex("recordType")));
			entity.setResultType(cursor.getInt(cursor.getColumnIndex("resultType")));
			entity.setEltelixId(cursor.getInt(cursor.getColumnIndex("eltelixId")));
			entity.setEltelixType(cursor.getInt(cursor.getColumnIndex("eltelixType")));
			entity.setMp3Name(cursor.getString(cursor.getColumnIndex("mp3Name")));
			entity.setMp3Path(cursor.getString(cursor.getColumnIndex("mp3Path")));
			entity.setRecordingName(cursor.getString(cursor.getColumnIndex("recordingName")));
			entity.setRecordingPicName(cursor.getString(cursor.getColumnIndex("recordingPicName")));
			entity.setRecordingPicPath(cursor.getString(cursor.getColumnIndex("recordingPicPath")));
			
		}
		// The cursor is closed before closeDatabase so it is not left reading from a closed
		// database.
		if(cursor!=null){
			cursor.close();
		}
		dBManager.closeDatabase();
		return entity;
	}
	
	/**
	 * 根据mp3文件名称获取该条录音实体
	 * @param mp3Name
	 * @return
	 */
	public RecordWordsDbEntity getRecordByFileName(String mp3Name){
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		RecordWordsDbEntity entity=null;
		// LIKE instead of equals: in SQLite a percent sign or underscore in mp3Name acts as a
		// wildcard and ASCII letters match regardless of case, so A.MP3 finds a.mp3. durationTime
		// is not copied into the result.
		String sql="select * from "+TABLE_NAME+" where mp3Name like'"+escapeSql(mp3Name)+"'";
		Cursor cursor=dBManager.queryData(sql);
		if(cursor!=null && cursor.moveToNext()){
			entity=new RecordWordsDbEntity();
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setRecordTime(cursor.getLong(cursor.getColumnIndex("recordTime")));
			entity.setRequireTime(cursor.getLong(cursor.getColumnIndex("requireTime")));
			entity.setRequireNum(cursor.getInt(cursor.getColumnIndex("requireNum")));
			entity.setRecordType(cursor.getInt(cursor.getColumnIndex("recordType")));
			entity.setResultType(cursor.getInt(cursor.getColumnIndex("resultType")));
			entity.setEltelixId(cursor.getInt(cursor.getColumnIndex("eltelixId")));
			entity.setEltelixType(cursor.getInt(cursor.getColumnIndex("eltelixType")));
			entity.setMp3Name(cursor.getString(cursor.getColumnIndex("mp3Name")));
			entity.setMp3Path(cursor.getString(cursor.getColumnIndex("mp3Path")));
			entity.setRecordingName(cursor.getString(cursor.getColumnIndex("recordingName")));
			entity.setRecordingPicName(cursor.getString(cursor.getColumnIndex("recordingPicName")));
			entity.setRecordingPicPath(cursor.getString(cursor.getColumnIndex("recordingPicPath")));
		}
		if(cursor!=null){
			cursor.close();
		}
		dBManager.closeDatabase();
		
		return entity;
	}
	
	public boolean updateRecordWordsResultType(String[] values,int resultType){
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		ContentValues cv=new ContentValues();
		boolean result = false;
		// A resultType of zero or below skips both the update and the call history change and
		// returns false.
		if(resultType > 0){
			cv.put("resultType", resultType);
			// values binds the single placeholder, so it must hold exactly one mp3Name; the same
			// array is handed to CallHistoryDBManager to find the matching call history row.
			result=dBManager.onUpdate(TABLE_NAME, cv, "mp3Name=?", values);
			//并根据返回结果更新call_history表相应记录状态
			if (result) {
				//未播放为未接，否则为已接
				int status;
				// Only UNPLAY maps to NO_ANSWER; every other result type, including unknown ones,
				// maps to ANSWER.
				if(resultType==RecordEnum.RecordResultType.UNPLAY.getType()) {
					status = CallHistoryEnum.CallStatus.NO_ANSWER.getType();
				}else{
					status = CallHistoryEnum.CallStatus.ANSWER.getType();
				}
				CallHistoryDBManager dbManager = new CallHistoryDBManager();
				// The call history status changes only when the RecordWords update reported
				// success.
				dbManager.updateCallHistoryStatus(values, status);
			}
		}

		dBManager.closeDatabase();
		return result;
	}
	
	
	/**
	 * 插入电话录音信息
	 * @param entity
	 * @return
	 */
	public boolean addRecordWords(RecordWordsDbEntity entity,long remote_sn){
		//用于插入数据到通话记录表中
		boolean isRecordByphone = false;
		CallHistoryEntity historyEntity = null;
		// Only TYPE_PHONE recordings get a call history entity; a null entity falls through to
		// return false before the database is opened.
		if (entity != null && entity.getRecordType() == RecordEnum.RecordType.TYPE_PHONE.getType()) {
			isRecordByphone = true;
			historyEntity = new CallHistoryEntity();
		}

		if(entity == null){
			return false;
		}else{
			DBManager dBManager=DBManager.getInstance();
			dBManager.openDatabase();
			ContentValues cv=new ContentValues();
			boolean result=false;
			
			if(entity.getRecordTime()>0){
				cv.put("recordTime", entity.getRecordTime());
			}
			if(entity.getRequireTime()>0){
				cv.put("requireTime", entity.getRequireTime());
			}
			if(entity.getRequireNum()>0){
				cv.put("requireNum", entity.getRequireNum());
			}
			if(entity.getRecordType()>0){
				cv.put("recordType", entity.getRecordType());
			}
			if(entity.getResultType()>0){
				cv.put("resultType", entity.getResultType());
			}
			if(entity.getEltelixId()>0){
				cv.put("eltelixId", entity.getEltelixId());
			}
			if(entity.getEltelixType()>0){
				cv.put("eltelixType", entity.getEltelixType());
			}
			if(!TextUtils.isEmpty(entity.getMp3Name())){
				cv.put("mp3Name", entity.getMp3Name());
			}
			if(!TextUtils.isEmpty(entity.getMp3Path())){
				cv.put("mp3Path", entity.getMp3Path());
			}
			if(!TextUtils.isEmpty(entity.getRecordingName())){
				cv.put("recordingName", entity.getRecordingName());
			}
			if(!TextUtils.isEmpty(entity.getRecordingPicName())){
				cv.put("recordingPicName", entity.getRecordingPicName());
			}
			if(!TextUtils.isEmpty(entity.getRecordingPicPath())){
				cv.put("recordingPicPath", entity.getRecordingPicPath());
			}
			String[] values=new String[]{entity.getMp3Name()};
			// Like insertOrUpdate_RecordWordsList, the write goes through onUpdate keyed on
			// mp3Name, with zero and empty fields left out of cv.
			result=dBManager.onUpdate(TABLE_NAME, cv, "mp3Name=?", values);
			
			// The call history row is added whatever the update returned, while the RecordWords
			// database is still open.
			if (isRecordByphone && historyEntity != null) {//插入电话录音相应的录音记录到通话记录表中
				//未播放为未接，否则为已接
				int status;
				if(entity.getResultType()==RecordEnum.RecordResultType.UNPLAY.getType()) {
					status = CallHistoryEnum.CallStatus.NO_ANSWER.getType();
				}else{
					status = CallHistoryEnum.CallStatus.ANSWER.getType();
				}

				// mp3Name must contain a dot here: lastIndexOf would return -1 and substring would
				// throw StringIndexOutOfBoundsException. The base name before the last dot is
				// split on underscores.
				int mIndex = entity.getMp3Name().lastIndexOf(".");
				String test = entity.getMp3Name().substring(0,mIndex);
				String[] split = test.split("_");
				Log.d("addRecordWords", "array.len = " + split.length);
				long fromSn = 0;
				long toSn = 0;
				String fromCallSn = null;
				String toCallSn = null;
				long callTime = 0;
				// Three parts: this device's eltelixId is the caller and remote_sn the callee.
				// Four parts, e.g. 12_34_x_y.mp3: toSn 12, fromSn 34, and non-digit parts throw
				// NumberFormatException. Any other count leaves both numbers 0, both call strings
				// null and callTime 0.
				if (split.length == 3) {
					fromSn = entity.getEltelixId();
					toSn = remote_sn;
					fromCallSn = Long.toString(fromSn);
					toCallSn = Long.toString(toSn);
					callTime = System.currentTimeMillis();
				}else if(split.length == 4){
					toSn = Long.parseLong(split[0]);
					fromSn = Long.parseLong(split[1]);
					toCallSn = split[0];
					fromCallSn = split[1];
					callTime = System.currentTimeMillis();
				}
				historyEntity.setFileName(entity.getMp3Name());
				historyEntity.setFilePath(entity.getMp3Path());
				historyEntity.setCallTime(callTime);
				historyEntity.setCallType(CallHistoryEnum.CallType.RECORD.getType());
				historyEntity.setFromSn(fromSn);
				historyEntity.setFromCallSn(fromCallSn);
				historyEntity.setToSn(toSn);
				historyEntity.setToCallSn(toCallSn);
				historyEntity.setStatus(status);
				// createTime reuses the same timestamp as callTime.
				historyEntity.setCreateTime(callTime);
				CallHistoryDBManager dbManager = new CallHistoryDBManager();
				dbManager.addCallHistory(historyEntity);
			}
			dBManager.closeDatabase();
			return result;
		}
	}
	
	/**
	 * 根据录音类型获取该条录音实体
	 * @param rtype
	 * @return
	 */
	public RecordWordsDbEntity getRecordEntityByType(int rtype){
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		RecordWordsDbEntity entity=null;
		// rtype is an int, so concatenation needs no quoting; only the first row of that type is
		// returned, and durationTime is not copied.
		String sql="select * from "+TABLE_NAME+" where recordType = " + rtype ;
		Cursor cursor=dBManager.queryData(sql);
		if(cursor!=null && cursor.moveToNext()){
			entity=new RecordWordsDbEntity();
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setRecordTime(cursor.getLong(cursor.getColumnIndex("recordTime")));
			entity.setRequireTime(cursor.getLong(cursor.getColumnIndex("requireTime")));
			entity.setRequireNum(cursor.getInt(cursor.getColumnIndex("requireNum")));
			entity.setRecordType(cursor.getInt(cursor.getColumnIndex("recordType")));
			entity.setResultType(cursor.getInt(cursor.getColumnIndex("resultType")));
			entity.setEltelixId(cursor.getInt(cursor.getColumnIndex("eltelixId")));
			entity.setEltelixType(cursor.getInt(cursor.getColumnIndex("eltelixType")));
			entity.setMp3Name(cursor.getString(cursor.getColumnIndex("mp3Name")));
			entity.setMp3Path(cursor.getString(cursor.getColumnIndex("mp3Path")));
			entity.setRecordingName(cursor.getString(cursor.getColumnIndex("recordingName")));
			entity.setRecordingPicName(cursor.getString(cursor.getColumnIndex("recordingPicName")));
			entity.setRecordingPicPath(cursor.getString(cursor.getColumnIndex("recordingPicPath")));
		}
		if(cursor!=null){
			cursor.close();
		}
		dBManager.closeDatabase();
		
		return entity;
	}
	
	/**
	 * 根据猛瞳查询录音列表
	 * @param mengtongSn
	 * @param eltelixSn
	 * @return
	 */
	public List<RecordWordsDbEntity> queryByMengtong(long mengtongSn,long eltelixSn){
		List<RecordWordsDbEntity> recordList=new ArrayList<RecordWordsDbEntity>();
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		RecordWordsDbEntity entity=null;
		// Only eltelixSn is in the query; mengtongSn is used solely by the path filter below.
		String sql="select * from RecordWords where eltelixID ="+"'"+eltelixSn+"'";
		Cursor cursor=dBManager.queryData(sql);
		if(cursor!=null){
			while (cursor.moveToNext()) {
				entity=new RecordWordsDbEntity();
				entity=createEntity(entity, cursor);
				// A row is kept only when its mp3Path directory equals local_path + eltelixSn +
				// "/record/" + mengtongSn. With local_path "P", eltelixSn 5 and mengtongSn 7 that is
				// "P5/record/7". Every row's mp3Path must therefore be non-null and contain '/'.
				int lastIndexOf = entity.getMp3Path().lastIndexOf("/");
				String substring = entity.getMp3Path().substring(0, lastIndexOf);
				String local_path = FilePathConstant.local_path + eltelixSn + "/" + "record/" + mengtongSn;
				if (substring.equals(local_path)) {
					recordList.add(entity);
				}
			}
			
			cursor.close();
		}else{
			// A null cursor is only logged, and an empty list is returned.
			Log.d("cursor", "\u7a7a");
		}
		dBManager.closeDatabase();
		return recordList;
	}
	/**
	 * Copies the cursor's current row into the given entity and returns that same object, so the
	 * caller must position the cursor first. recordingPicName is not read and keeps the entity's
	 * default.
	 */
	public RecordWordsDbEntity createEntity(RecordWordsDbEntity entity,Cursor cursor){
		entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
		entity.setDurationTime(cursor.getLong(cursor.getColumnIndex("durationTime")));
		// eltelixId is read as a long here, whereas the single-record lookups above read it with
		// getInt.
		entity.setEltelixId(cursor.getLong(cursor.getColumnIndex("eltelixId")));
		entity.setEltelixType(cursor.getInt(cursor.getColumnIndex("eltelixType")));
		entity.setMp3Name(cursor.getString(cursor.getColumnIndex("mp3Name")));
		entity.setMp3Path(cursor.getString(cursor.getColumnIndex("mp3Path")));
		entity.setRecordingName(cursor.getString(cursor.getColumnIndex("recordingName")));
		entity.setRecordingPicPath(cursor.getString(cursor.getColumnIndex("recordingPicPath")));
		entity.setRecordTime(cursor.getLong(cursor.getColumnIndex("recordTime")));
		entity.setRecordType(cursor.getInt(cursor.getColumnIndex("recordType")));
		entity.setRequireNum(cursor.getInt(cursor.getColumnIndex("requireNum")));
		entity.setRequireTime(cursor.getLong(cursor.getColumnIndex("requireTime")));
		entity.setResultType(cursor.getInt(cursor.getColumnIndex("resultType")));
		
		return entity;
	}
	
	/**
	 * 获取表中所有录音记录
	 * @return
	 */
	public List<RecordWordsDbEntity> getAllRecordWordsDbEntity() {
		List<RecordWordsDbEntity> recordList = new ArrayList<RecordWordsDbEntity>();
		DBManager dBManager = DBManager.getInstance();
		dBManager.openDatabase();
		RecordWordsDbEntity entity = null;
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = dBManager.queryData(sql);
		// Every row is mapped through createEntity in cursor order.
		while (cursor != null && cursor.moveToNext()) {
			entity = new RecordWordsDbEntity();
			entity = createEntity(entity, cursor);
			recordList.add(entity);
		}
		// close is called unconditionally, so this relies on queryData returning a non-null
		// cursor.
		cursor.close();
		dBManager.closeDatabase();
		return recordList;
	}
	
	public int DeleteRecordWordBymp3Name(String mp3Name){
		int result=0;
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		String[] values=new String[]{mp3Name};
		// deleteData receives the column name and the one-element value array; its int result is
		// returned unchanged.
		result=dBManager.deleteData(TABLE_NAME, "mp3Name", values);
		dBManager.closeDatabase();
		return result;
	}
	
	public void deleteAllData(){
		DBManager dBManager=DBManager.getInstance();
		dBManager.openDatabase();
		// Removes every row; the table itself remains.
		String sql="delete from "+TABLE_NAME;
		dBManager.execSql(sql);
		dBManager.closeDatabase();
		
	}
	
	public boolean havaData(){
		boolean isHave = false;
		DBManager dBManager = DBManager.getInstance();
		dBManager.openDatabase();
		
		String sql = "select * from "+TABLE_NAME;
		Cursor cursor = dBManager.queryData(sql);
		if(cursor != null){
			// The loop exits after the first row, so the result is true exactly when the table
			// holds at least one row.
			while(cursor.moveToNext()){
				isHave = true;
				break;
			}
			cursor.close();
		}
		dBManager.closeDatabase();
		return isHave;
	}
}
