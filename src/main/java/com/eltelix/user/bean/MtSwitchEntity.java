/*
 * Reports the state of one switch: a long serial number, a number and a status kept as strings,
 * and an error code and message.
 */
package com.eltelix.user.bean;

public class MtSwitchEntity extends BasicEntity {
	
	private static final long serialVersionUID = -2244429996909634386L;
	private long mtSwitchSn;
	private String mtSwitchNum;
	private String mtSwitchStatus;
	/**
	 * Package-private, and reached through getMtSwitchErrorCode and setMtSwitchErrorCode, whose
	 * names differ from the field; it stays 0 until set.
	 */
	int errorCode;
	String errorMsg;
	
	public long getMtSwitchSn() {
		return mtSwitchSn;
	}
	public void setMtSwitchSn(long mtSwitchSn) {
		this.mtSwitchSn = mtSwitchSn;
	}
	public String getMtSwitchNum() {
		return mtSwitchNum;
	}
	public void setMtSwitchNum(String mtSwitchNum) {
		this.mtSwitchNum = mtSwitchNum;
	}
	public String getMtSwitchStatus() {
		return mtSwitchStatus;
	}
	public void setMtSwitchStatus(String mtSwitchStatus) {
		this.mtSwitchStatus = mtSwitchStatus;
	}
	public int getMtSwitchErrorCode() {
		return errorCode;
	}
	public void setMtSwitchErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getMtSwitchErrorMsg() {
		return errorMsg;
	}
	public void setMtSwitchErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
		

}
