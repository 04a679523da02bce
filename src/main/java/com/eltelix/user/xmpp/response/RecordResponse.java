/*
 * Response that pairs a record words entity with an app account held in the field named recording.
 */
package com.eltelix.user.xmpp.response;

import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;

public class RecordResponse extends BasicResponse {
	private static final long serialVersionUID = 3153145812406880708L;
	private RecordWordsDbEntity record;
	/**
	 * Despite its name, this field holds an account entity and not a record.
	 */
	private AppAccountEntity recording;
	public RecordWordsDbEntity getRecord() {
		return record;
	}
	public void setRecord(RecordWordsDbEntity record) {
		this.record = record;
	}
	public AppAccountEntity getRecording() {
		return recording;
	}
	public void setRecording(AppAccountEntity recording) {
		this.recording = recording;
	}
	
}
