/*
 * Data holder for a received file, made up of a name, its local absolute path and a last-update
 * time, plus an int id.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * 文件下载 保存在数据库里面的实体信息
 */
public class FileReceiveEntity extends BasicEntity {

	private static final long serialVersionUID = -1333027904151221869L;
	int id;
	
	String fileName;//文件的名称
	String fileLocalAbsolutePath;//文件在本地的绝对路径
	long latestTime;//最后更新时间
	
	public FileReceiveEntity() {
		super();
	}
	
	/**
	 * Sets only the name and path. id and latestTime keep their default of 0.
	 */
	public FileReceiveEntity(String fileName, String fileLocalAbsolutePath) {
		super();
		this.fileName = fileName;
		this.fileLocalAbsolutePath = fileLocalAbsolutePath;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileLocalAbsolutePath() {
		return fileLocalAbsolutePath;
	}

	public void setFileLocalAbsolutePath(String fileLocalAbsolutePath) {
		this.fileLocalAbsolutePath = fileLocalAbsolutePath;
	}
	
	public long getLatestTime() {
		return latestTime;
	}

	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
	}
	
}
