/*
 * Holds one list of EltelixAccount entries as responseContent, set and read through a plain getter
 * and setter with no copying or null checks.
 */
package com.eltelix.asmackextension.model.bean;

import com.eltelix.asmackextension.model.entity.EltelixAccount;

import java.util.List;

public class EltelixAccountListBean {
	List<EltelixAccount> responseContent;

	/**
	 * @return the responseContent
	 */
	public List<EltelixAccount> getResponseContent() {
		return responseContent;
	}

	/**
	 * @param responseContent the responseContent to set
	 */
	public void setResponseContent(List<EltelixAccount> responseContent) {
		this.responseContent = responseContent;
	}

	
}
