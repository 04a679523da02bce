/*
 * Plain serializable data holder for one recording-text setting: timing values, request count,
 * type and result codes, an owner id and type, and names and paths for the mp3 file and its
 * picture.
 */
package com.eltelix.db.entity;

import java.io.Serializable;

/**
 * 录音文本设置表类对象实体
 */
public class RecordWordsDbEntity implements Serializable{

	/**
	 * Fixed serial version. The class implements Serializable directly rather than extending
	 * BasicEntity.
	 */
	private static final long serialVersionUID = -7815069762150533013L;
	/**
	 * Local row id, separate from eltelixId.
	 */
	private int id;
	/**
	 * All three times are longs stored as given, with no unit conversion in this class.
	 */
	private long recordTime;//录制时间
	private long durationTime;//存活时间
	private long requireTime;//请求时间
	/**
	 * Request count held as an int.
	 */
	private int requireNum;//被请求数
	private int recordType;//录音类型
	/**
	 * Result code as an int; its values are not defined in this class.
	 */
	private int resultType;//返回结果，成功 ，失败等
	/**
	 * Owner id as a long, with its type in eltelixType.
	 */
	private long eltelixId;
	private int eltelixType;
	/**
	 * The mp3 name and mp3 path are kept apart, and nothing here joins them.
	 */
	private String mp3Name;
	private String mp3Path;
	
	/**
	 * Display name and picture name and path for the recording, stored independently of the mp3
	 * fields.
	 */
	private String recordingName;
	private String recordingPicName;
	private String recordingPicPath;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}
	public long getDurationTime() {
		return durationTime;
	}
	public void setDurationTime(long durationTime) {
		this.durationTime = durationTime;
	}
	public long getRequireTime() {
		return requireTime;
	}
	public void setRequireTime(long requireTime) {
		this.requireTime = requireTime;
	}
	public int getRequireNum() {
		return requireNum;
	}
	public void setRequireNum(int requireNum) {
		this.requireNum = requireNum;
	}
	public int getRecordType() {
		return recordType;
	}
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	public int getResultType() {
		return resultType;
	}
	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
	public long getEltelixId() {
		return eltelixId;
	}
	public void setEltelixId(long eltelixId) {
		this.eltelixId = eltelixId;
	}
	public int getEltelixType() {
		return eltelixType;
	}
	public void setEltelixType(int eltelixType) {
		this.eltelixType = eltelixType;
	}
	public String getMp3Name() {
		return mp3Name;
	}
	public void setMp3Name(String mp3Name) {
		this.mp3Name = mp3Name;
	}
	public String getMp3Path() {
		return mp3Path;
	}
	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}
	public String getRecordingName() {
		return recordingName;
	}
	public void setRecordingName(String recordingName) {
		this.recordingName = recordingName;
	}
	public String getRecordingPicName() {
		return recordingPicName;
	}
	public void setRecordingPicName(String recordingPicName) {
		this.recordingPicName = recordingPicName;
	}
	public String getRecordingPicPath() {
		return recordingPicPath;
	}
	public void setRecordingPicPath(String recordingPicPath) {
		this.recordingPicPath = recordingPicPath;
	}
}
