/*
 * Base fields of a response: its id and type, the sender's JID and a result object. Through these
 * accessors, responseType can only be read and sendJid can only be set.
 */
package com.eltelix.user.xmpp.response;

import com.eltelix.user.bean.EltelixResult;

/**
 * Shared fields of every response payload.
 */
public class BasicResponse extends BasicEntity {

	private static final long serialVersionUID = -3056217740582649145L;

	private String responseId;
	private String responseType;
	private String sendJid;
	private EltelixResult result;

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseType() {
		return responseType;
	}

	public void setSendJid(String sendJid) {
		this.sendJid = sendJid;
	}

	public EltelixResult getResult() {
		return result;
	}

	public void setResult(EltelixResult result) {
		this.result = result;
	}
}
