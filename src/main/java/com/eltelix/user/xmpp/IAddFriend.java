/*
 * Declares an empty interface with no methods for classes to implement.
 */
package com.eltelix.user.xmpp;

public interface IAddFriend {
}
