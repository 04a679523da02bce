/*
 * Reads and writes rows of the FileReceive table, each mapped to a FileReceiveEntity with id,
 * fileName, fileLocalAbsolutePath and latestTime. Every method fetches the DBManager singleton
 * into the shared db field, opens the database, runs one query or write, and closes it before
 * returning. Calls therefore need no setup beyond construction and depend on no earlier call.
 * Lookups return a new list, a single entity or null. Inserts go through addDatabase and updates
 * through a raw statement keyed on id.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.FileReceiveEntity;

import java.util.ArrayList;
import java.util.List;

public class FileReceiveDbManager {
	private static final String TABLE_NAME = "FileReceive";

	/**
	 * Overwritten with DBManager.getInstance() at the start of each operation, so its value before
	 * a call is never used.
	 */
	public DBManager db;
	Context context;

	public FileReceiveDbManager(Context context) {
		this.context = context;
	}

	/*
	 * @Description: 查找所有接收的文件
	 * 
	 * @Return: List<FileReceiveEntity>
	 */
	public List<FileReceiveEntity> getAllFileReceive() {

		List<FileReceiveEntity> FileReceiveEntities = new ArrayList<FileReceiveEntity>();

		db = DBManager.getInstance();
		db.openDatabase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.queryData(sql);

		// A null cursor and an empty table both give an empty list, never null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FileReceiveEntity fileReceiveEntity = new FileReceiveEntity();

				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
				String fileLocalAbsolutePath = cursor.getString(cursor.getColumnIndex("fileLocalAbsolutePath"));
				long latestTime = cursor.getLong(cursor.getColumnIndex("latestTime"));
				
				
				fileReceiveEntity.setId(id);
				fileReceiveEntity.setFileName(fileName);
				fileReceiveEntity.setFileLocalAbsolutePath(fileLocalAbsolutePath);
				fileReceiveEntity.setLatestTime(latestTime);
				
				FileReceiveEntities.add(fileReceiveEntity);
			}
		}
		// On every path the cursor is closed before the database, including when the query
		// returned null.
		if (cursor != null) cursor.close();
		db.closeDatabase();
		return FileReceiveEntities;

	}
	
	
	/*
	 * @Description: 根据Id查找文件对象
	 * 
	 * @Return: FileReceiveEntity
	 */
	public FileReceiveEntity getFileReceiveEntity(int id2) {

		FileReceiveEntity fileReceiveEntity = null;

		db = DBManager.getInstance();
		db.openDatabase();
		// id2 is an int, so it is concatenated without quoting; for example id2 = 5 gives select *
		// from FileReceive where id = 5.
		String sql = "select * from " + TABLE_NAME + " where id = "+id2;
		Cursor cursor = db.queryData(sql);

		if (cursor != null) {
			// Only the first matching row is read; with no match the method returns null.
			if (cursor.moveToNext()) {
				fileReceiveEntity = new FileReceiveEntity();

				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
				String fileLocalAbsolutePath = cursor.getString(cursor.getColumnIndex("fileLocalAbsolutePath"));
				long latestTime = cursor.getLong(cursor.getColumnIndex("latestTime"));
				
				
				fileReceiveEntity.setId(id);
				fileReceiveEntity.setFileName(fileName);
				fileReceiveEntity.setFileLocalAbsolutePath(fileLocalAbsolutePath);
				fileReceiveEntity.setLatestTime(latestTime);
				
			}
		}
		
		if (cursor != null) cursor.close();
		db.closeDatabase();
		return fileReceiveEntity;

	}
	
	/*
	 * @Description: 根据文件名查找文件对象
	 * 
	 * @Return: FileReceiveEntity
	 */
	public FileReceiveEntity getFileReceiveEntity(String name) {

		FileReceiveEntity fileReceiveEntity = null;

		db = DBManager.getInstance();
		db.openDatabase();
		// sqlEscapeString wraps the name in single quotes and doubles inner quotes, so O'Brien.txt
		// becomes 'O''Brien.txt'. String.valueOf turns a null name into the text null, so a null
		// search matches a file literally named null.
		String sql = "select * from " + TABLE_NAME + " where fileName = " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
		Cursor cursor = db.queryData(sql);

		if (cursor != null) {
			if (cursor.moveToNext()) {
				fileReceiveEntity = new FileReceiveEntity();

				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
				String fileLocalAbsolutePath = cursor.getString(cursor.getColumnIndex("fileLocalAbsolutePath"));
				long latestTime = cursor.getLong(cursor.getColumnIndex("latestTime"));
				
				
				fileReceiveEntity.setId(id);
				fileReceiveEntity.setFileName(fileName);
				fileReceiveEntity.setFileLocalAbsolutePath(fileLocalAbsolutePath);
				fileReceiveEntity.setLatestTime(latestTime);
				
			}
		}
		
		if (cursor != null) cursor.close();
		db.closeDatabase();
		return fileReceiveEntity;

	}
	
	
	/*
	 * @Description: 插入接收文件信息
	 * 
	 * @Return: boolean
	 */
	public boolean insertFileReceiveEntity(FileReceiveEntity fileReceiveEntity) {

		boolean flag = false;

		db = DBManager.getInstance();
		db.openDatabase();
		ContentValues values = new ContentValues();
		
		// Only filled fields go into the insert: an empty or null name or path, or a latestTime of
		// zero or less, leaves that column out.
		if (!TextUtils.isEmpty(fileReceiveEntity.getFileName()))
			values.put("fileName", fileReceiveEntity.getFileName());

		if (!TextUtils.isEmpty(fileReceiveEntity.getFileLocalAbsolutePath()))
			values.put("fileLocalAbsolutePath", fileReceiveEntity.getFileLocalAbsolutePath());

		if (fileReceiveEntity.getLatestTime() > 0)
			values.put("latestTime", fileReceiveEntity.getLatestTime());


		// The returned flag is whatever addDatabase reports for this insert.
		flag = db.addDatabase(TABLE_NAME, values);
		
		db.closeDatabase();
		return flag;

	}

	
	/*
	 * @Description: 更新FileReceiveEntity
	 * 
	 * @Return: void
	 */
	public void updateFileReceiveEntity(FileReceiveEntity fileReceiveEntity) {
		// A null entity makes the call do nothing.
		if (fileReceiveEntity != null) {
			String sql = " update " + TABLE_NAME;

			// Unlike the insert, all three columns are always written: a null name or path is
			// stored as the text null through String.valueOf, and latestTime is written even when
			// it is zero.
			sql += " set fileName = " + DatabaseUtils.sqlEscapeString(String.valueOf(fileReceiveEntity.getFileName()));
			sql += " ,fileLocalAbsolutePath = " + DatabaseUtils.sqlEscapeString(String.valueOf(fileReceiveEntity.getFileLocalAbsolutePath()));
			sql += " , latestTime = " + fileReceiveEntity.getLatestTime() ;
			
			// The row is chosen by the entity's id, so the entity must carry the id read back from
			// this table.
			sql += " where id = "+fileReceiveEntity.getId();
			db = DBManager.getInstance();
			db.openDatabase();
			db.execSql(sql);
			db.closeDatabase();
		}
	}

}
