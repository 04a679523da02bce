/*
 * Holds one configuration entry made of a string id and seven int settings. They are set together
 * through the constructor or one at a time through plain getters and setters.
 */
package com.eltelix.user.module.setting.data;

public class Config_init {

	/**
	 * The fields have package access, so code in the same package can read or write them without
	 * going through the setters.
	 */
	int iconId;
	String eltelixId;
	int no;
	int operationId;
	int pageCount;
	int positionId;
	int uiType;
	int version;

	/**
	 * Every argument except eltelixId is an int, so swapping two int arguments still compiles and
	 * stores the values in the wrong fields.
	 */
	public Config_init(int iconId, String eltelixId, int no, int operationId, int pageCount, int positionId, int uiType, int version) {
		super();
		this.iconId = iconId;
		this.eltelixId = eltelixId;
		this.no = no;
		this.operationId = operationId;
		this.pageCount = pageCount;
		this.positionId = positionId;
		this.uiType = uiType;
		this.version = version;
	}

	/**
	 * The accessors pass values through unchanged, with no range or null checks; eltelixId may be
	 * null.
	 */
	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getEltelixId() {
		return eltelixId;
	}

	public void setEltelixId(String eltelixId) {
		this.eltelixId = eltelixId;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
