/*
 * Adds no fields; the class itself marks the kind of request.
 */
package com.eltelix.user.xmpp.request;

public class RlyRequest extends BasicRequest {
	
	
	private static final long serialVersionUID = -3826415316166977499L;
	
}
