/*
 * Response that returns an app account and the name of a call picture.
 */
package com.eltelix.user.xmpp.response;

import com.eltelix.db.entity.AppAccountEntity;

public class CallerResponse extends BasicResponse {
	private static final long serialVersionUID = -4709099520503159133L;
	private AppAccountEntity account;
	/**
	 * Package-private, unlike account above; stays null until setCallPicName is called.
	 */
	String callPicName;
	public String getCallPicName() {
		return callPicName;
	}

	public void setCallPicName(String callPicName) {
		this.callPicName = callPicName;
	}	
	public AppAccountEntity getAccount() {
		return account;
	}

	public void setAccount(AppAccountEntity account) {
		this.account = account;
	}

}
