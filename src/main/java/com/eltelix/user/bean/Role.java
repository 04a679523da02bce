package com.eltelix.user.bean;

/**
 * A role a user may take on a doorbell.
 */
public class Role extends BasicEntity {

	private static final long serialVersionUID = -8047416139265791834L;

	private int groupId;
	private String groupName;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
