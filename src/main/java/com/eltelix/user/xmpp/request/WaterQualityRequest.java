/*
 * Adds no fields; the class itself marks the kind of request.
 */
package com.eltelix.user.xmpp.request;

public class WaterQualityRequest extends BasicRequest {

	private static final long serialVersionUID = 3452713097936049922L;
	
}
