package com.eltelix.asmackextension.model.entity;

/**
 * An XMPP account: name is the user part of the jid, jid the full address.
 */
public class EltelixAccount {
	private String name;
	private String pwd;
	private String jid;
	private String group;

	public EltelixAccount() {
	}

	/**
	 * name is taken from jid up to the '@' (the whole jid if there is none).
	 */
	public EltelixAccount(String jid, String pwd) {
		this.jid = jid;
		this.pwd = pwd;
		int at = jid.indexOf('@');
		this.name = at < 0 ? jid : jid.substring(0, at);
	}

	public EltelixAccount(String name, String group, String jid) {
		this.name = name;
		this.group = group;
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
}
