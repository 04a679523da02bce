/*
 * Request that adds a target jid and a room string to the shared request fields.
 */
package com.eltelix.user.xmpp.request;

public class GetSnByRoomRequest extends BasicRequest {
	private static final long serialVersionUID = 8655527855767254485L;
	String  targetJid;
	String  room;
	/**
	 * The accessors are spelled TargetJID while the field is targetJid, so mapping by property and
	 * mapping by field see different names.
	 */
	public String getTargetJID() {
		return targetJid;
	}
	public void setTargetJID(String targetJID) {
		this.targetJid = targetJID;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
}
