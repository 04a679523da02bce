package com.eltelix.asmackextension.model.entity;

/**
 * One account in a register request: the auto form carries only the server name.
 */
public class Register {
	private String name;
	private String pwd;
	private String serverName;

	public Register(String serverName) {
		this.serverName = serverName;
	}

	public Register(String name, String pwd, String serverName) {
		this.name = name;
		this.pwd = pwd;
		this.serverName = serverName;
	}
}
