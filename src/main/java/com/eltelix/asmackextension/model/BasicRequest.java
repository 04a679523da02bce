/*
 * Serializable pair of a request id and a request type, both set by the constructor and afterwards
 * only read back through the two getters.
 */
package com.eltelix.asmackextension.model;

import java.io.Serializable;

public class BasicRequest implements Serializable {

	private static final long serialVersionUID = 2816375934126905173L;
	private String requestId;
	private String requestType;

	public BasicRequest(String requestId, String requestType) {
		this.requestId = requestId;
		this.requestType = requestType;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getRequestType() {
		return requestType;
	}
}
