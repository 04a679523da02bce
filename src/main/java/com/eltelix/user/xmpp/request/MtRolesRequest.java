/*
 * Request payload holding a list of roles, kept as the reference passed in, alongside the
 * BasicRequest fields.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.user.bean.Role;

import java.util.List;

public class MtRolesRequest extends BasicRequest {

	private static final long serialVersionUID = -2783265147730092412L;

	private List<Role> roles;

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}
}
