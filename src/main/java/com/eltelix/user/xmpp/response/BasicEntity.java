/*
 * Abstract Serializable base type with no fields of its own.
 */
package com.eltelix.user.xmpp.response;

import java.io.Serializable;

public abstract class BasicEntity implements Serializable{

	/**
	 * Fixed so that serialized streams stay compatible across builds.
	 */
	private static final long serialVersionUID = -7222066492548596687L;

}
