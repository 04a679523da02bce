/*
 * Request that carries a list of friend entities alongside the shared request fields.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.db.entity.FriendEntity;

import java.util.List;

public class MTFriendRequest extends BasicRequest {
	private static final long serialVersionUID = -4836156030267026592L;
	private List<FriendEntity> mFriendList;

	/**
	 * With the lower-case m after get, the bean property name is mFriendList.
	 */
	public List<FriendEntity> getmFriendList() {
		return mFriendList;
	}

	public void setmFriendList(List<FriendEntity> mFriendList) {
		this.mFriendList = mFriendList;
	}

}
