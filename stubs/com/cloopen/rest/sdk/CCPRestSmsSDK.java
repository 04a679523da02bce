// Stand-in for the SMS REST SDK's CCPRestSmsSDK: sends nothing; records the code (first template
// datum) per phone so a test can read it with lastCode(phone), and reports success.
package com.cloopen.rest.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CCPRestSmsSDK {

    private static final Map<String, String> sCodes = new ConcurrentHashMap<String, String>();

    public void init(String serverIp, String serverPort) {
    }

    public void setAccount(String accountSid, String accountToken) {
    }

    public void setAppId(String appId) {
    }

    public HashMap<String, Object> sendTemplateSMS(String to, String templateId, String[] datas) {
        sCodes.put(to, datas[0]);
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("statusCode", "000000");
        result.put("data", new HashMap<String, Object>());
        return result;
    }

    public static String lastCode(String phone) {
        return sCodes.get(phone);
    }
}
