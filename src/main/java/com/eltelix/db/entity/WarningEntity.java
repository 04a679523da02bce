/*
 * Holds one warning record. WarnHistoryDBManager fills it from the WarnHistory table and writes it
 * back, leaving out zero or empty fields.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * 告警记录
 * 
 */
public class WarningEntity extends BasicEntity {
	/**
	 * Fixed serial version for serialized instances.
	 */
	private static final long serialVersionUID = -3929347303343099415L;
	/**
	 * Row id. createEntity sets it on read, but creatValues never writes it back.
	 */
	private int id;
	private String warnMsg;
	/**
	 * Long serial for the individual warning, while warnId groups rows and is what
	 * getAllFireWarning filters on.
	 */
	private long warnSn;//告警唯一标识
	private int warnId;//告警id 
	private String warnName;
	private int warnType;
	private int warnItem;
	/**
	 * startTime, endTime and createTime are longs. Query results are sorted by createTime, newest
	 * first.
	 */
	private long startTime;
	private long endTime;  
	private long createTime;
	/**
	 * Int count. It is written to the table only when greater than 0.
	 */
	private int warnUpNum;
	private String warnPicName;
	/**
	 * Stored as an int rather than a boolean. A value of 0 is omitted on insert.
	 */
	private int isProcessed;
	/**
	 * Door serial stored as a long.
	 */
	private long mentongSn;
	/**
	 * Not read or written by WarnHistoryDBManager, so it exists only in memory.
	 */
	private int deleteId;//判断是否删除了该条告警
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWarnPicName() {
		return warnPicName;
	}
	public void setWarnPicName(String warnPicName) {
		this.warnPicName = warnPicName;
	}
	public String getWarnName() {
		return warnName;
	}
	public void setWarnName(String warnName) {
		this.warnName = warnName;
	}
	public String getWarnMsg() {
		return warnMsg;
	}
	public void setWarnMsg(String warnMsg) {
		this.warnMsg = warnMsg;
	}
	public long getWarnSn() {
		return warnSn;
	}
	public void setWarnSn(long warnSn) {
		this.warnSn = warnSn;
	}
	public int getWarnItem() {
		return warnItem;
	}
	public void setWarnItem(int warnItem) {
		this.warnItem = warnItem;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getWarnId() {
		return warnId;
	}
	public void setWarnId(int warnId) {
		this.warnId = warnId;
	}
	public int getWarnType() {
		return warnType;
	}
	public void setWarnType(int warnType) {
		this.warnType = warnType;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getWarnUpNum() {
		return warnUpNum;
	}
	public void setWarnUpNum(int warnUpNum) {
		this.warnUpNum = warnUpNum;
	}
	public int getIsProcessed() {
		return isProcessed;
	}
	public void setIsProcessed(int isProcessed) {
		this.isProcessed = isProcessed;
	}
	public long getMentongSn() {
		return mentongSn;
	}
	public void setMentongSn(long mentongSn) {
		this.mentongSn = mentongSn;
	}
	/**
	 * @return the deleteId
	 */
	public int getDeleteId() {
		return deleteId;
	}
	/**
	 * @param deleteId the deleteId to set
	 */
	public void setDeleteId(int deleteId) {
		this.deleteId = deleteId;
	}
}
