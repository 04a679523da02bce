/*
 * Plain holder for the call SDK's login values. The user id is fixed at construction. The app key,
 * token, password and auth type are set afterwards and stay null until then. The auth type is the
 * SDK's ECInitParams.LoginAuthType enum.
 */
package com.eltelix.user.yuntongxun.common;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Video-call (RLY) login account: user id, app key/token, password and auth type.
 */
public class ClientUser {
    private String userId;
    private String appKey;
    private String appToken;
    private String password;
    private ECInitParams.LoginAuthType loginAuthType;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }
}
