/*
 * Holds the fields common to the request classes that extend it: an id, a type, an error code and
 * message, the source and target jid, and an operation type. Each subclass adds its own payload on
 * top of these fields.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.user.bean.BasicEntity;

public class BasicRequest extends BasicEntity {
	private static final long serialVersionUID = -911941437673894416L;
	private String requestId;
	private String requestType;
	/**
	 * A primitive int, so a request whose code was never set reports 0 rather than null.
	 */
	private int errorCode;
	/**
	 * Stays null until setErrorMsg is called, so readers must handle a missing message.
	 */
	private String errorMsg;
	//app end for identify target jid
	private String resJid;
	//request Jid for identify source's jid
	private String reqJid;
	//operation Type for identifying permission manipulating type
	private String operationType;
	
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getRequestType() {
		return requestType;
	}
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public String getReqJid() {
		return reqJid;
	}
	public void setReqJid(String reqJid) {
		this.reqJid = reqJid;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getOperationType() {
		return operationType;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getResJid() {
		return resJid;
	}
	public void setResJid(String resJid) {
		this.resJid = resJid;
	}
}
