/*
 * Wraps a request for sending. The request is serialized with Gson into the body content, and the
 * body takes the request's id and type, plus a method that falls back to "request" when empty or
 * null. The body itself is then serialized.
 */
package com.eltelix.user.utils;

import android.text.TextUtils;

import com.eltelix.user.xmpp.request.BasicRequest;
import com.eltelix.user.xmpp.response.EltelixBody;

public class XmppUtil {

    public static String getEltelixBodyJsonStr(BasicRequest request, String method) {

		String requestStr = GsonUtil.GsonString(request);

        EltelixBody body = new EltelixBody();
        if (TextUtils.isEmpty(method)) {
            body.setMethod("request");
        } else {
            body.setMethod(method);
        }
        body.setBodyId(request.getRequestId());
        body.setBodyType(request.getRequestType());
        body.setBodyContent(requestStr);
        return GsonUtil.GsonString(body);
    }

}
