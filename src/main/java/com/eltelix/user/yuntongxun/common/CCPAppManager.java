package com.eltelix.user.yuntongxun.common;

/**
 * Holds the account used for the video-call (RLY) login.
 */
public class CCPAppManager {
    private static ClientUser mClientUser;

    public static ClientUser getClientUser() {
        return mClientUser;
    }

    public static void setClientUser(ClientUser clientUser) {
        mClientUser = clientUser;
    }
}
