/*
 * Stores and reads call-history rows in the table named by TABLE_NAME through the shared DBManager
 * singleton. Each public method opens the database, runs its statements and closes it before
 * returning, so no connection state is carried between calls. Writes build ContentValues from an
 * entity and pass them to DBManager.onUpdate, matched either by fileName or by callTime. Reads
 * return entities ordered newest createTime first, optionally ten per page. Deletion removes the
 * row by callTime and, for recordings, also the matching RecordWords rows and the audio file on
 * disk.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.CallHistoryEntity;
import com.eltelix.db.enums.CallHistoryEnum;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToolsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallHistoryDBManager {

	private final String TAG = CallHistoryDBManager.class.getSimpleName();
	private final String TABLE_NAME = "CallHistory016" ;

	/**
	 * Only positive numbers and non-empty strings are put into values, so a zero or empty field is
	 * left out of the statement rather than written as zero or empty; a null entity does nothing
	 * and returns false.
	 */
	public boolean addCallHistory(CallHistoryEntity callHistoryEntity) {
		boolean flag = false;
		if(callHistoryEntity != null) {
			DBManager db = DBManager.getInstance();
			db.openDatabase();
			ContentValues values = new ContentValues();
			if (callHistoryEntity.getCallTime() > 0) {
				values.put("callTime", callHistoryEntity.getCallTime());
			}
			if (callHistoryEntity.getFromSn() > 0) {
				values.put("fromSn", callHistoryEntity.getFromSn());
			}
			if (!TextUtils.isEmpty(callHistoryEntity.getNickName())) {
				values.put("nickName", callHistoryEntity.getNickName());
			}
			if (!TextUtils.isEmpty(callHistoryEntity.getFromCallSn())) {
				values.put("fromCallSn", callHistoryEntity.getFromCallSn());
			}
			if (callHistoryEntity.getToSn() > 0) {
				values.put("toSn", callHistoryEntity.getToSn());
			}
			if (!TextUtils.isEmpty(callHistoryEntity.getToCallSn())) {
				values.put("toCallSn", callHistoryEntity.getToCallSn());
			}
			if (callHistoryEntity.getCallType() > 0) {
				values.put("callType", callHistoryEntity.getCallType());
			}
			if (callHistoryEntity.getStatus() > 0) {
				values.put("status", callHistoryEntity.getStatus());
			}
			if (!TextUtils.isEmpty(callHistoryEntity.getFileName())) {
				values.put("fileName", callHistoryEntity.getFileName());
			}
			if (!TextUtils.isEmpty(callHistoryEntity.getFilePath())) {
				values.put("filePath", callHistoryEntity.getFilePath());
			}
			if (callHistoryEntity.getCreateTime() > 0) {
				values.put("createTime", callHistoryEntity.getCreateTime());
			}
			// The match key depends on the file name: if its postfix equals RECORD_FILE_POSTFIX
			// the row is matched by fileName, otherwise by callTime as a string. An entity with
			// callTime 0 omits callTime from values but is still matched with the key "0".
			if(callHistoryEntity.getFileName() != null && ToolsUtils.getFileNamePostfix(callHistoryEntity.getFileName()).equals(FilePathConstant.RECORD_FILE_POSTFIX)) {
				String[] keyValue = {callHistoryEntity.getFileName()};
				flag = db.onUpdate(TABLE_NAME, values, "fileName=?", keyValue);//动态数据库
			}else{
				String[] keyValue = {String.valueOf(callHistoryEntity.getCallTime())};
				flag = db.onUpdate(TABLE_NAME, values, "callTime=?", keyValue);//动态数据库
			}
			db.closeDatabase();
		}
		return flag;
	}
	/**
	 * 插入通话记录
	 */
	public boolean insert_CallHistory(long fromSn, String fromCallSn, long toSn, String toCallSn, int callType, int status, String filename, String filepath, long callTime, long createTime) {
		CallHistoryEntity callHistoryEntity = new CallHistoryEntity();
		callHistoryEntity.setFileName(filename);
		callHistoryEntity.setFilePath(filepath);
		callHistoryEntity.setCallTime(callTime);
		callHistoryEntity.setCallType(callType);
		callHistoryEntity.setFromSn(fromSn);
		callHistoryEntity.setFromCallSn(fromCallSn);
		callHistoryEntity.setToSn(toSn);
		callHistoryEntity.setToCallSn(toCallSn);
		callHistoryEntity.setStatus(status);
		callHistoryEntity.setCreateTime(createTime);

		// A new instance is used instead of this one; the class holds only constant fields, so the
		// result is the same.
		CallHistoryDBManager callHistoryDBManager = new CallHistoryDBManager();
		return callHistoryDBManager.addCallHistory(callHistoryEntity);
	}

	/**
	 *  获取最大分页页数
	 */
	public int getPageNum_CallHistory(int PageSize){

		// When rows exist the page count is recSize / PageSize rounded up, so 25 rows at size 10 give 3;
		// an empty table gives 0. A PageSize of 0 with rows present throws ArithmeticException.
		String sql = "select count(*) from "+TABLE_NAME;
		long recSize = 0;
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		Cursor rec = dbManager.queryData(sql);
		int pageNum=0;
		// count(*) yields exactly one row, so moving to the last row positions the cursor on the
		// count.
		rec.moveToLast();//移动到查询结果的最后一行
		recSize = rec.getLong(0);
		rec.close();
		dbManager.closeDatabase();
		if(recSize>0)
			pageNum = (int) ((recSize + PageSize - 1) / PageSize);
		return pageNum;
	}

	/**
	 * 获取某一分页通话记录的数据源
	 */
	public List<CallHistoryEntity> CallHistory016(int pageIndex){
		// Page size is fixed at 10 here and does not follow the PageSize passed to
		// getPageNum_CallHistory.
		int PageSize =10;
		List<CallHistoryEntity> list = new ArrayList<>();
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDatabase();

		String sql;
		// A negative pageIndex skips paging and returns every row in one list.
		if(pageIndex >= 0){//分页启用
			String countSql = "select count(*) from "+TABLE_NAME;

			Cursor rec = dbManager.queryData(countSql);
			rec.moveToLast();//移动到查询结果的最后一行
			long recSize = rec.getLong(0);
			rec.close();
			// This is floor division, not the rounded-up count above: with 25 rows pageNum is 2,
			// so indexes 0 to 2 pass; with exactly 20 rows index 2 also passes and its query
			// returns an empty list.
			int pageNum = (int) (recSize / PageSize);

			// Returns null, not an empty list, when the table is empty or the index is past
			// pageNum, so callers must check for null; the database is closed first so this early
			// exit leaves it closed.
			if(recSize<=0 || pageIndex > pageNum){//结果为空或者pageIndex>pageNum（超过查询页数范围）
				dbManager.closeDatabase();
				return null;
			}
			// Offset is PageSize * pageIndex, so pageIndex 2 reads the 21st to 30th newest rows.
			sql = "select * from "+TABLE_NAME+" order by createTime desc Limit " + String.valueOf(PageSize) + " Offset " + String.valueOf(PageSize * pageIndex);
		}else{
			sql = "select * from "+TABLE_NAME+" order by createTime desc";
		}
		Cursor cursor = dbManager.queryData(sql);

		// Every column read below must exist in the table; each row becomes one entity appended in
		// query order.
		if(cursor != null) {
			while (cursor.moveToNext()) {
				CallHistoryEntity historyEntity = new CallHistoryEntity();
				historyEntity.setCallTime(cursor.getLong(cursor.getColumnIndex("callTime")));
				historyEntity.setFromSn(cursor.getLong(cursor.getColumnIndex("fromSn")));
				historyEntity.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				historyEntity.setFromCallSn(cursor.getString(cursor.getColumnIndex("fromCallSn")));
				historyEntity.setToSn(cursor.getLong(cursor.getColumnIndex("toSn")));
				historyEntity.setToCallSn(cursor.getString(cursor.getColumnIndex("toCallSn")));
				historyEntity.setCallType(cursor.getInt(cursor.getColumnIndex("callType")));
				historyEntity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				historyEntity.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				historyEntity.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				historyEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				list.add(historyEntity);
			}
			cursor.close();
		}else{
			Log.d("cursor", "空");
		}

		dbManager.closeDatabase();
		return list;
	}

	/**
	 * 保存通话结束后的录音文件所对应的通话记录中的状态数据
	 */
	public boolean updateCallHistoryStatus(String[] keyValue, int updateResultType) {
		DBManager db = DBManager.getInstance();//动态数据库
		db.openDatabase();//动态数据库
		ContentValues values = new ContentValues();//动态数据库
		boolean flag = false;
		if(updateResultType > 0) {
			values.put("status", updateResultType);
			flag = db.onUpdate(TABLE_NAME, values, "fileName=?", keyValue);//动态数据库
		}
		db.closeDatabase();//动态数据库
		return flag;
	}

	/**
	 * @function 删除一条dbCallHistory记录
	 */
	public void deleteCallHistoryItem(CallHistoryEntity callHistoryEntity) {
		if(callHistoryEntity != null) {
			long callTime = callHistoryEntity.getCallTime();
			MyLog.d(TAG, "deleteCallHistoryItem where callTime = " + callTime);
			DBManager db = DBManager.getInstance();//动态数据库
			db.openDatabase();//动态数据库
			// callTime is concatenated as a number, and every row sharing that callTime is
			// deleted, not only one.
			db.execSql("delete from " + TABLE_NAME + " where callTime = " + callTime);

			// Extra cleanup runs only for RECORD-type entries that have a file name; other types
			// only lose their call-history row.
			if(callHistoryEntity.getCallType() == CallHistoryEnum.CallType.RECORD.getType() && callHistoryEntity.getFileName() != null) {
				String tableName = "RecordWords";
				// quotes doubled so the file name stays inside the SQL string literal
				String escapedFileName = callHistoryEntity.getFileName().replace("'", "''");
				// The lookup is only used to decide whether the matching RecordWords delete runs;
				// the cursor is closed either way below.
				Cursor cursor = db.queryData("select * from " + tableName + " where mp3Name = '" + escapedFileName + "'");
				if(cursor != null && cursor.moveToNext()) {
					MyLog.d(TAG, "deleteCallHistoryItem and del from " + tableName + " where mp3Name = " + callHistoryEntity.getFileName());
					db.execSql("delete from " + tableName + " where mp3Name = '" + escapedFileName + "'");
				}
				if(cursor != null) {
					cursor.close();
				}
				// The file is deleted only if the path is set and exists; the boolean result of
				// delete is ignored.
				if(callHistoryEntity.getFilePath() != null) {
					File f = new File(callHistoryEntity.getFilePath());
					if(f.exists()) {
						MyLog.d(TAG, "deleteCallHistoryItem del file = " + callHistoryEntity.getFilePath());
						f.delete();
					}
				}
			}

			db.closeDatabase();//动态数据库
		}
	}
}
