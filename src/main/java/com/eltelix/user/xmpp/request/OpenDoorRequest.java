/*
 * Adds no fields; the class itself marks the kind of request.
 */
package com.eltelix.user.xmpp.request;

public class OpenDoorRequest extends BasicRequest {

	private static final long serialVersionUID = -3067249958273361361L;
	
}
