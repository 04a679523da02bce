/*
 * Stores and reads warning records in the WarnHistory table through the shared DBManager instance.
 * Each public method calls openDatabase, runs its statement, then calls closeDatabase before
 * returning, so no cursor or open state is kept between calls. createEntity turns one cursor row
 * into a WarningEntity by looking up columns by name. creatValues goes the other way and writes
 * only the fields that are positive or non-empty. Both queries return rows newest first by
 * createTime.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.WarningEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警历史表操作
 */
public class WarnHistoryDBManager {
	/**
	 * Table name that every SQL string in this class is built from.
	 */
	private final String TABLE_NAME = "WarnHistory";//表名
	
	//sql
	private final String GETALLWARNING_SQL = "select * from "+TABLE_NAME+" order by createTime desc";//查询所有告警通知sql
	
	/**
	 * 插入多个告警通知
	 * @param warnings 告警列表
	 * @return 最后一条是否插入成功
	 */
	public boolean insrt_orUpdateDB(List<WarningEntity> warnings){
		// isOK is overwritten on every pass, so the result reflects only the last entity in the
		// list. An empty list returns false without inserting anything.
		boolean isOK = false;
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		ContentValues values = null;
		for(WarningEntity entity : warnings){
			// A fresh ContentValues per entity keeps fields left out by creatValues from carrying
			// over from the previous entity.
			values = new ContentValues();
			values = creatValues(values, entity);
			if(values != null){
				isOK = dbManager.onInsert(TABLE_NAME, values);
			} else {
				isOK = false;
			}
		}
		// Closed once after the whole loop rather than per insert.
		dbManager.closeDatabase();
		return isOK;
	}	
	
	/*************************public query start****************************/
	/**
	 * 查询某一个告警id的所有告警
	 * @param warnId 告警id
	 * @return 告警列表
	 */
	public List<WarningEntity> getAllFireWarning(int warnId){
		List<WarningEntity> reportList = new ArrayList<WarningEntity>();
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		// warnId is an int, so it is concatenated without quoting. For example, warnId 5 gives
		// "select * from WarnHistory where warnId = 5 order by createTime desc".
		String GETALLWARNING_SQL = "select * from "+TABLE_NAME+" where warnId = "+warnId+" order by createTime desc";//查询该告警id的所有告警sql
		Cursor cursor = dbManager.queryData(GETALLWARNING_SQL);
		// A null cursor yields an empty list plus a debug log, not null.
		if(cursor !=null){
			while (cursor.moveToNext()) {
				WarningEntity reportEntity = new WarningEntity();
				// createEntity fills the passed object and returns that same object.
				reportEntity = createEntity(reportEntity, cursor);
				reportList.add(reportEntity);
			}
			// The cursor is closed before closeDatabase, matching the order used in getAllWarning.
			cursor.close();
		}else {
			Log.d("cursor", "空");
		}
		dbManager.closeDatabase();
		return reportList;
		
	}
	
	/**
	 * 查询所有告警
	 * @return 所有告警列表
	 */
	public List<WarningEntity> getAllWarning(){
		List<WarningEntity> reportList = new ArrayList<WarningEntity>();
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		// Same loop as getAllFireWarning, but over every row in the table.
		Cursor cursor = dbManager.queryData(GETALLWARNING_SQL);
		if(cursor !=null){
			while (cursor.moveToNext()) {
				WarningEntity entity = new WarningEntity();
				entity = createEntity(entity, cursor);
				reportList.add(entity);
			}
			cursor.close();
		}else {
			Log.d("cursor", "空");
		}
		dbManager.closeDatabase();
		return reportList;
		
	}
	

	/*************************public query end****************************/
	
	/**
	 * 删除该表所有内容
	 */
	public void ClearAllWarnMsg() {
		// Removes every row but leaves the table itself in place.
		DBManager dbManager = DBManager.getInstance();
        dbManager.openDatabase();		
		String SQL = "DELETE FROM "+TABLE_NAME;
		dbManager.execSql(SQL);
		dbManager.closeDatabase();
	}
	
	/**
	 * cursor转化成实体
	 */
	public WarningEntity createEntity(WarningEntity entity,Cursor cursor){
		// Each column is found by name in the row that "select *" returns. deleteId is never read
		// here, so it stays 0 on the returned entity.
		entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
		entity.setWarnId(cursor.getInt(cursor.getColumnIndex("warnId")));
		entity.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
		entity.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
		entity.setWarnUpNum(cursor.getInt(cursor.getColumnIndex("warnUpNum")));
		entity.setWarnName(cursor.getString(cursor.getColumnIndex("warnName")));
		entity.setWarnPicName(cursor.getString(cursor.getColumnIndex("warnPicName")));
		entity.setWarnMsg(cursor.getString(cursor.getColumnIndex("warnMsg")));
		entity.setWarnSn(cursor.getLong(cursor.getColumnIndex("warnSn")));
		entity.setWarnItem(cursor.getInt(cursor.getColumnIndex("warnItem")));
		entity.setIsProcessed(cursor.getInt(cursor.getColumnIndex("isProcessed")));
		entity.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
		entity.setMentongSn(cursor.getLong(cursor.getColumnIndex("mentongSn")));
		entity.setWarnType(cursor.getInt(cursor.getColumnIndex("warnType")));
		return entity;
	}
	
	/**
	 * 实体类转化成contentValues，只写入有值的字段
	 */
	public ContentValues creatValues(ContentValues values,WarningEntity reportEntity){
		// A null values argument is returned as null. Numbers that are 0 or negative, and strings
		// that are null or empty, are skipped, so those columns are simply absent from the insert.
		// For example, isProcessed 0 is not written. id and deleteId are never written.
		if(values!=null){
			if (reportEntity.getWarnId()>0){
				values.put("warnId", reportEntity.getWarnId()); 
			}
			if (reportEntity.getStartTime()>0){
				values.put("startTime", reportEntity.getStartTime()); 
			}
			if (reportEntity.getEndTime()>0){
				values.put("endTime", reportEntity.getEndTime()); 
			}
			if (reportEntity.getWarnUpNum()>0){
				values.put("warnUpNum", reportEntity.getWarnUpNum()); 
			}
			if (!TextUtils.isEmpty(reportEntity.getWarnName())){
				values.put("warnName", reportEntity.getWarnName()); 
			}
			if (!TextUtils.isEmpty(reportEntity.getWarnPicName())){
				values.put("warnPicName", reportEntity.getWarnPicName()); 
			}
			if (!TextUtils.isEmpty(reportEntity.getWarnMsg())){
				values.put("warnMsg", reportEntity.getWarnMsg()); 
			}
			if (reportEntity.getWarnSn()>0){
				values.put("warnSn", reportEntity.getWarnSn()); 
			}
			if (reportEntity.getWarnItem()>0){
				values.put("warnItem", reportEntity.getWarnItem()); 
			}
			if (reportEntity.getIsProcessed()>0){
				values.put("isProcessed", reportEntity.getIsProcessed()); 
			}
			if (reportEntity.getCreateTime()>0){
				values.put("createTime", reportEntity.getCreateTime()); 
			}
			if (reportEntity.getMentongSn()>0){
				values.put("mentongSn", reportEntity.getMentongSn()); 
			}
			if (reportEntity.getWarnType()>0){
				values.put("warnType", reportEntity.getWarnType()); 
			}
		}
		
		return values;
	}
	
}
