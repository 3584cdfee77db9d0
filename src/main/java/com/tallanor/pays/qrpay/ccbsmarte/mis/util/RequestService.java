/*
 * Sends one JSON body by HTTP POST and returns the reply text, blocking the calling thread up to
 * the connect and read limits, so on Android it cannot run on the main thread. Every failure,
 * whether an exception or a status other than 200, is logged and returned as null, and the
 * connection is disconnected in finally.
 */
package com.tallanor.pays.qrpay.ccbsmarte.mis.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RequestService {

    private static final String TAG = "RequestService";

    /**
     * Posts the JSON synchronously and returns the reply body, or null when the request fails.
     */
    public String sendJsonPost(String url, Map<String, String> headers, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // For HTTPS, sets the platform's default hostname verifier explicitly on this
            // connection.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
            conn.setRequestMethod("POST");
            // The 15 second limits apply to the connect and to each read separately.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Extra headers are applied after Content-Type, so a caller's Content-Type replaces
            // the default.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            // Status 400 and above reads the error stream, which can be null, hence the null check
            // in the loop.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while (in != null && (n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            // Only exactly 200 returns text; any other status, e.g. 201, is read and then
            // discarded as null.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "sendJsonPost http " + code);
                return null;
            }
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "sendJsonPost " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
