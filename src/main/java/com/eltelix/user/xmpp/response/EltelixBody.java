package com.eltelix.user.xmpp.response;

/**
 * Envelope of every XMPP chat body; bodyContent holds the payload JSON as a string.
 */
public class EltelixBody {

	private String method;
	private String bodyId;
	private String bodyType;
	private String bodyContent;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getBodyId() {
		return bodyId;
	}

	public void setBodyId(String bodyId) {
		this.bodyId = bodyId;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}
}
