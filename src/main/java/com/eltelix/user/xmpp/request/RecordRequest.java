/*
 * Request that carries a list of record words entities alongside the shared request fields.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.db.entity.RecordWordsDbEntity;

import java.util.List;

public class RecordRequest extends BasicRequest {
	private static final long serialVersionUID = 4040216192876677826L;
	/**
	 * Null until setRecordList is called.
	 */
	private List<RecordWordsDbEntity> recordList;

	public List<RecordWordsDbEntity> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<RecordWordsDbEntity> recordList) {
		this.recordList = recordList;
	}

}
