/*
 * Serializable base shared by the entity beans; it adds no fields or methods of its own.
 */
package com.eltelix.user.bean;

import java.io.Serializable;

public abstract class BasicEntity implements Serializable{

	private static final long serialVersionUID = -7222066492548596687L;

}
