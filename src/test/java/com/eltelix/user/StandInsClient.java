/*
 * Lets tests reach two HTTP hosts: the cloud methods build a URL from CLOUD plus a path, and
 * doorbell builds one from DOORBELL. All of them go through call, which turns any failure into an
 * AssertionError so the calling test fails.
 */
package com.eltelix.user;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Talks to the stand-ins started by stubs/standins.sh: the file cloud (port 80) and the doorbell's control (8089). */
public final class StandInsClient {
    public static final String CLOUD = "http://filecloud.vendor.example";
    public static final String DOORBELL = "http://127.0.0.1:8089";

    private StandInsClient() {
    }

    public static void cloudPut(String path, String text) {
        call("PUT", CLOUD + path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static String cloudGet(String path) {
        return call("GET", CLOUD + path, null);
    }

    /**
     * call returns null on 404, so deleting a missing file passes without error.
     */
    public static void cloudDelete(String path) {
        call("DELETE", CLOUD + path, null);
    }

    /** A doorbell hook: /state, /reset, /push?type=…, /ring. */
    public static String doorbell(String pathAndQuery) {
        return call("GET", DOORBELL + pathAndQuery, null);
    }

    /** The body of a request, or null on 404. */
    static String call(String method, String url, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                // Closing the stream ends the body, and getResponseCode then sends the request and
                // waits for the reply.
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            // A 404 is the one non-200 code that returns null, which lets cloudGet report a
            // missing file. Any other code fails with the method, the URL and the code.
            if (c.getResponseCode() == 404) {
                return null;
            }
            if (c.getResponseCode() != 200) {
                throw new AssertionError(method + " " + url + ": " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(method + " " + url, e);
        }
    }
}
