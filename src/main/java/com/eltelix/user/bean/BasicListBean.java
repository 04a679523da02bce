/*
 * Serializable base with no members, extended by the city and province list beans.
 */
package com.eltelix.user.bean;

import java.io.Serializable;

public class BasicListBean implements Serializable{

	private static final long serialVersionUID = -24228194192532788L;

}
