/*
 * Plain data holder for one call record, extending BasicEntity, with each field private behind a
 * getter and setter that copy the value and check nothing. Numeric fields start at 0, so a record
 * never given a callType or status holds a value outside the codes listed on those fields.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * 通话记录实体类 (table CallHistory016)
 */
public class CallHistoryEntity extends BasicEntity {

	private static final long serialVersionUID = -3371726415843526010L;

	private long callTime;
	/**
	 * Each party is kept twice, as a numeric sn and as a String call sn; the setters fill them
	 * independently and nothing here keeps the pair in step.
	 */
	private long fromSn;
	private String nickName;
	private String fromCallSn;
	private long toSn;
	private String toCallSn;
	/**
	 * The setter stores any int as given, so values other than the listed codes are kept
	 * unchanged.
	 */
	private int callType;//1 语音 2 视频 3 留言
	private int status;//1 未接 2 已接
	private String fileName;
	private String filePath;
	private long createTime;

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public long getFromSn() {
		return fromSn;
	}

	public void setFromSn(long fromSn) {
		this.fromSn = fromSn;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFromCallSn() {
		return fromCallSn;
	}

	public void setFromCallSn(String fromCallSn) {
		this.fromCallSn = fromCallSn;
	}

	public long getToSn() {
		return toSn;
	}

	public void setToSn(long toSn) {
		this.toSn = toSn;
	}

	public String getToCallSn() {
		return toCallSn;
	}

	public void setToCallSn(String toCallSn) {
		this.toCallSn = toCallSn;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
