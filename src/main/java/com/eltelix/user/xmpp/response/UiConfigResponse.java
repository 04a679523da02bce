/*
 * Response whose content is a list of UI configuration entities, the same element type that
 * UiConfigRequest carries.
 */
package com.eltelix.user.xmpp.response;

import com.eltelix.db.entity.MenTongUiConfigEntity;

import java.util.List;

public class UiConfigResponse extends BasicResponse {
	private static final long serialVersionUID = 7911329943675294566L;
	/**
	 * Null until setResponseContent is called.
	 */
	private List<MenTongUiConfigEntity> responseContent;

	public List<MenTongUiConfigEntity> getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(List<MenTongUiConfigEntity> responseContent) {
		this.responseContent = responseContent;
	}
}
