/*
 * Holds the state of one gas sub-device: a long serial number, an int status and gas type, and an
 * error code and message, each with a plain getter and setter.
 */
package com.eltelix.user.bean;

public class SubGasEntity {
	
	private static final long serialVersionUID = 5837472628652554277L;
	private long subGasSn;
	private int subGasStatus;
	private int gasType;
	/**
	 * Package-private like errorMsg, so code in this package can set both without the setters.
	 */
	int errorCode;
	String errorMsg;
	
	public long getSubGasSn() {
		return subGasSn;
	}
	public void setSubGasSn(long subGasSn) {
		this.subGasSn = subGasSn;
	}
	public int getSubGasStatus() {
		return subGasStatus;
	}
	public void setSubGasStatus(int subGasStatus) {
		this.subGasStatus = subGasStatus;
	}

	
	public int getGasType() {
		return gasType;
	}
	public void setGasType(int gasType) {
		this.gasType = gasType;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	

}
