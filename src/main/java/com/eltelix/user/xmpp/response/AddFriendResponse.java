/*
 * Response that returns a friend's app account together with the matching friend entity.
 */
package com.eltelix.user.xmpp.response;

import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.FriendEntity;

public class AddFriendResponse extends BasicResponse {
	private static final long serialVersionUID = -3137003802399315014L;
	/**
	 * Both fields have no access modifier, so classes in this package can set them directly
	 * without the setters.
	 */
	AppAccountEntity friendAccount;
	FriendEntity friendEntity;
	public AppAccountEntity getFriendAccount() {
		return friendAccount;
	}
	public void setFriendAccount(AppAccountEntity friendAccount) {
		this.friendAccount = friendAccount;
	}
	public FriendEntity getFriendEntity() {
		return friendEntity;
	}
	public void setFriendEntity(FriendEntity friendEntity) {
		this.friendEntity = friendEntity;
	}
	
	
}
