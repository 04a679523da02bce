/*
 * Runnable that asks RecordWordsDBManager for the records of one record type, running on whatever
 * thread executes it.
 */
package com.eltelix.user.module.record;

import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.RecordWordsDbEntity;

/**
 * 从数据库获取数据的线程
 */
public class RecordDataRunnable implements Runnable{
	
	private int recordType = 0;
	
	public RecordDataRunnable(int recordType){
		this.recordType = recordType;
	}
	
	@Override
	public void run() {
		new RecordWordsDbEntity();
		//从数据库中获取数据
		RecordWordsDBManager recordWordsDBManager = new RecordWordsDBManager();
		recordWordsDBManager.getRecordEntityByType(recordType);
	}
}
