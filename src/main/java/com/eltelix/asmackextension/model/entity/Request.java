/*
 * Holds a request id, a request type and a list of Register entries, filled only through setters;
 * the class offers no getters of its own.
 */
package com.eltelix.asmackextension.model.entity;

import java.util.List;

public class Request {
	private String requestId;
	private String requestType;
	private List<Register> requestContent;

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public void setRequestContent(List<Register> requestContent) {
		this.requestContent = requestContent;
	}
}
