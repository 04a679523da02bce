package com.eltelix.asmackextension.model.bean;

import com.eltelix.asmackextension.model.entity.Register;

import java.util.List;

/**
 * Carries the caller's list for noauto registration; a null or empty list sends no content.
 */
public class RegisterListBean {
	List<Register> requestContent;
	
	/**
	 * @return the requestContent
	 */
	public List<Register> getRequestContent() {
		return requestContent;
	}
	/**
	 * @param requestContent the requestContent to set
	 */
	public void setRequestContent(List<Register> requestContent) {
		this.requestContent = requestContent;
	}
	
}
