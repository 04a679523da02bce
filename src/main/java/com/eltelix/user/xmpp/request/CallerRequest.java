/*
 * Request that adds a single app account on top of the shared request fields; the account is null
 * until setAccount is called.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.db.entity.AppAccountEntity;

public class CallerRequest extends BasicRequest {
	private static final long serialVersionUID = 3337197717464254228L;
	private AppAccountEntity account;

	public AppAccountEntity getAccount() {
		return account;
	}

	public void setAccount(AppAccountEntity account) {
		this.account = account;
	}
}
