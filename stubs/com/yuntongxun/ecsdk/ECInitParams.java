// Stand-in for the video-call SDK's ECInitParams: the login parameters, kept in a map.
package com.yuntongxun.ecsdk;

import java.util.HashMap;

public class ECInitParams {

    public enum LoginAuthType { NORMAL_AUTH }

    public enum LoginMode { AUTO, FORCE_LOGIN }

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public HashMap<String, Object> getInitParams() {
        return params;
    }

    public void reset() {
        params.clear();
    }

    public void setUserid(String userid) {
        params.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        params.put("appKey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setPwd(String pwd) {
        params.put("pwd", pwd);
    }

    public void setMode(LoginMode mode) {
        params.put("mode", mode);
    }

    public void setAuthType(LoginAuthType type) {
        params.put("authType", type);
    }

    public boolean validate() {
        return !isEmpty("userid") && !isEmpty("appKey") && !isEmpty("token");
    }

    private boolean isEmpty(String key) {
        Object v = params.get(key);
        return v == null || v.toString().isEmpty();
    }
}
