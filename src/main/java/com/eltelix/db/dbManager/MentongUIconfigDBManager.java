/*
 * Stores and reads UI configuration rows of the MenTongUiConfig018 table through the shared
 * DBManager singleton. Each public method opens the database, does one write or one query, and
 * closes it again before returning, so calls do not depend on one another's state. Writes go
 * through DBManager.onUpdate, matched on positionId. Reads select rows by eltelixId and map each
 * cursor row to an entity with createEntity.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.MenTongUiConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class MentongUIconfigDBManager {
	
	private final String TABLE_NAME="MenTongUiConfig018";
	
	Context context;

	String sql = "select * from " + TABLE_NAME;

	public boolean insertOrUpdate_MenTongUiConfigList(MenTongUiConfigEntity mtUiConfig) {

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		ContentValues cValue = new ContentValues();
		// Only non-empty strings and non-zero numbers go into cValue, so an empty or zero field is
		// not sent to onUpdate at all.
		if (null!=mtUiConfig.getCallId()&&!TextUtils.isEmpty(mtUiConfig.getCallId()))
			cValue.put("callId", mtUiConfig.getCallId());
		
		if (null!=mtUiConfig.getIconName()&&!TextUtils.isEmpty(mtUiConfig.getIconName()))
		cValue.put("iconName", mtUiConfig.getIconName());
		if (null!=mtUiConfig.getIconPicUrl()&&!TextUtils.isEmpty(mtUiConfig.getIconPicUrl()))
			cValue.put("iconPicUrl", mtUiConfig.getIconPicUrl());
		if (0!=mtUiConfig.getEltelixId())
		cValue.put("eltelixId", mtUiConfig.getEltelixId());
		
		if (0!=mtUiConfig.getIconId())
			cValue.put("iconId", mtUiConfig.getIconId());
		
		if (0!=mtUiConfig.getOperationId())
			cValue.put("operationId", mtUiConfig.getOperationId());
		if (0!=mtUiConfig.getPageCount())
			cValue.put("pageCount", mtUiConfig.getPageCount());
		if (0!=mtUiConfig.getUiType())
			cValue.put("uiType", mtUiConfig.getUiType());
		if (0!=mtUiConfig.getVersion())
			cValue.put("version", mtUiConfig.getVersion());
		if (0!=mtUiConfig.getPositionId())
			cValue.put("positionId", mtUiConfig.getPositionId());

		// positionId is the match key. When it is 0 the column is left out of cValue above, but
		// the match still uses the text "0".
		String [] ms=new String[] { String.valueOf(mtUiConfig.getPositionId()) };
		
		boolean isUpdate = dbManager.onUpdate(TABLE_NAME, cValue, "positionId=?",ms);

		dbManager.closeDatabase();
		return isUpdate;
	}
	/**
	 * Returns the rows whose eltelixId equals mentongsn; the list is empty when nothing matches or
	 * the query yields no cursor.
	 */
	public List<MenTongUiConfigEntity> queryAll(long mentongsn) {
		List<MenTongUiConfigEntity> list_mtUiConfig = new ArrayList<MenTongUiConfigEntity>();
		
		DBManager dbManager = DBManager.getInstance();
		
		dbManager.openDatabase();
		
		// mentongsn is a long, so it is appended as a bare number and needs no quoting, e.g. 42
		// gives "select * from MenTongUiConfig018 where eltelixId = 42".
		String sqlNow = sql + " where eltelixId = "+mentongsn;
		
		Cursor cursor = dbManager.queryData(sqlNow);
		
		if (cursor != null) {
			while (cursor.moveToNext()) {
				
				MenTongUiConfigEntity mtUiConfig = new MenTongUiConfigEntity();
				
				// createEntity fills the new entity from the row the cursor has just moved to, so
				// each list item is a separate object.
				mtUiConfig = createEntity(mtUiConfig, cursor);
				
				list_mtUiConfig.add(mtUiConfig);
			}
			cursor.close();
		} else {
			Log.d("cursor", "空");
		}

		dbManager.closeDatabase();
		return list_mtUiConfig;
	}
	/**
	 * Copies every column of the cursor's current row into the given entity and returns that same
	 * object. The caller must have moved the cursor onto a row first, and each column is located
	 * by its name.
	 */
	public MenTongUiConfigEntity createEntity(MenTongUiConfigEntity mtUiConfig,
			Cursor cursor) {
		mtUiConfig.setId(cursor.getInt(cursor
				.getColumnIndex("id")));
		mtUiConfig.setCallId(cursor.getString(cursor
				.getColumnIndex("callId")));
		mtUiConfig.setEltelixId(cursor.getLong(cursor
				.getColumnIndex("eltelixId")));
		mtUiConfig.setIconId(cursor.getInt(cursor
				.getColumnIndex("iconId")));
		mtUiConfig.setIconName(cursor.getString(cursor
				.getColumnIndex("iconName")));
		mtUiConfig.setIconPicUrl(cursor.getString(cursor
				.getColumnIndex("iconPicUrl")));
		mtUiConfig.setOperationId(cursor.getInt(cursor
				.getColumnIndex("operationId")));
		mtUiConfig.setPageCount(cursor.getInt(cursor
				.getColumnIndex("pageCount")));
		mtUiConfig.setPositionId(cursor.getInt(cursor
				.getColumnIndex("positionId")));
		mtUiConfig.setUiType(cursor.getInt(cursor
				.getColumnIndex("uiType")));
		mtUiConfig.setVersion(cursor.getInt(cursor
				.getColumnIndex("version")));
		return mtUiConfig;
	}

	
}
