/*
 * Request that pairs a numeric mtEltelixSn with an invite code string.
 */
package com.eltelix.user.xmpp.request;

public class InviteCodeCheckRequest extends BasicRequest {
	private static final long serialVersionUID = 3492014471503309067L;
	/**
	 * A primitive long, so it reads 0 until it is set.
	 */
	private long mtEltelixSn;
	private String inviteCode;

	public long getMtEltelixSn() {
		return mtEltelixSn;
	}

	public void setMtEltelixSn(long mtEltelixSn) {
		this.mtEltelixSn = mtEltelixSn;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

}
