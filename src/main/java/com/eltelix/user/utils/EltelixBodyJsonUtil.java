/*
 * Parses a JSON string into an EltelixBody by copying its method, bodyId, bodyType and bodyContent
 * fields, and returns null when the text is not a valid JSON object.
 */
package com.eltelix.user.utils;

import android.util.Log;

import com.eltelix.user.xmpp.response.EltelixBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class EltelixBodyJsonUtil {

    private static final String TAG = "EltelixBodyJsonUtil";

    private static final String ELTELIX_BODY_METHOD = "method";
    private static final String ELTELIX_BODY_ID = "bodyId";
    private static final String ELTELIX_BODY_TYPE = "bodyType";
    private static final String ELTELIX_BODY_CONTENT = "bodyContent";

    public static EltelixBody getEltelixBody(String jsonStr) {
        EltelixBody eltelixBody = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString yields an empty string for a missing key, so an object like
            // {"method":"request"} still gives a body whose other three fields are empty.
            String method = jsonObject.optString(ELTELIX_BODY_METHOD);
            String bodyId = jsonObject.optString(ELTELIX_BODY_ID);
            String bodyType = jsonObject.optString(ELTELIX_BODY_TYPE);
            String bodyContent = jsonObject.optString(ELTELIX_BODY_CONTENT);

            eltelixBody = new EltelixBody();
            eltelixBody.setMethod(method);
            eltelixBody.setBodyId(bodyId);
            eltelixBody.setBodyType(bodyType);
            eltelixBody.setBodyContent(bodyContent);
        } catch (JSONException e) {
            Log.e(TAG, "解析  bodyJsonStr 出错！", e);
        }
        return eltelixBody;
    }

}
