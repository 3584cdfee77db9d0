/*
 * Fetches and caches one OAuth2 token per set of credentials in a process-wide singleton. Callers
 * set the client id, secret and auth URL through with() or fromEnvVars(), then call getToken().
 * getToken() returns the cached value while it is still valid; otherwise it posts to the auth URL
 * and builds a fresh value from access_token, token_type and expires_in. with() drops the cache
 * whenever any of the three settings changes, and both methods lock the instance, so a fetch never
 * runs while the settings are half replaced.
 */
package com.tallanor.pays.qrpay.nequi;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OAuth2 client-credentials token for the payments gateway: POST authUrl?grant_type=client_credentials with
 * Basic clientId:clientSecret. The token is kept until one minute before it expires or the credentials change.
 */
public class NequiAuthV2 {
    private static NequiAuthV2 instance;
    /**
     * One client serves every token request, with a 15 s connect and a 30 s read timeout.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private String clientId;
    private String clientSecret;
    private String authUrl;
    private String token;
    /**
     * Wall-clock millisecond time after which the cached token is fetched again; it starts at 0.
     */
    private long expiresAt;

    private NequiAuthV2() {
    }

    public static synchronized NequiAuthV2 getInstance() {
        if (instance == null) {
            instance = new NequiAuthV2();
        }
        return instance;
    }

    /**
     * Takes the credentials from NEQUI_CLIENT_ID, NEQUI_CLIENT_SECRET and NEQUI_AUTH_URI where they are set.
     */
    public NequiAuthV2 fromEnvVars() {
        String id = System.getenv("NEQUI_CLIENT_ID");
        String secret = System.getenv("NEQUI_CLIENT_SECRET");
        String url = System.getenv("NEQUI_AUTH_URI");
        // An unset variable keeps the current value, so with all three unset nothing changes and
        // the cached token survives.
        return with(id == null ? clientId : id, secret == null ? clientSecret : secret, url == null ? authUrl : url);
    }

    public synchronized NequiAuthV2 with(String clientId, String clientSecret, String authUrl) {
        // TextUtils.equals counts two nulls as equal, so passing the same three values again keeps
        // the token.
        if (!TextUtils.equals(clientId, this.clientId) || !TextUtils.equals(clientSecret, this.clientSecret)
                || !TextUtils.equals(authUrl, this.authUrl)) {
            token = null;
        }
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.authUrl = authUrl;
        return this;
    }

    /**
     * Returns "token_type access_token", the value the gateway's Authorization header takes.
     */
    public synchronized String getToken() throws IOException {
        if (token != null && System.currentTimeMillis() < expiresAt) {
            return token;
        }
        // Builds the HTTP Basic credential: clientId:clientSecret as UTF-8, then Base64 on one
        // line with no line break.
        String basic = Base64.encodeToString((clientId + ":" + clientSecret).getBytes("UTF-8"), Base64.NO_WRAP);
        // authUrl must already be set. A URL that already has a query, such as one ending in ?x=1,
        // gets &grant_type=client_credentials; a URL without one gets
        // ?grant_type=client_credentials.
        String url = authUrl + (authUrl.contains("?") ? "&" : "?") + "grant_type=client_credentials";
        Request request = new Request.Builder().url(url)
                .header("Authorization", "Basic " + basic)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""))
                .build();
        // try-with-resources closes the response on every path, including both thrown
        // IOExceptions. A non-2xx reply throws with its status code and body text.
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("token " + response.code() + " " + text);
            }
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            if (!json.has("access_token")) {
                throw new IOException("token reply without access_token: " + text);
            }
            // Defaults to Bearer when the reply has no token_type, so the value is always a type,
            // a space, then the token.
            String type = json.has("token_type") ? json.get("token_type").getAsString() : "Bearer";
            long expiresIn = json.has("expires_in") ? json.get("expires_in").getAsLong() : 0;
            token = type + " " + json.get("access_token").getAsString();
            // Keeps the token one minute less than its lifetime: expires_in 3600 gives 3540 s. A
            // missing value, or one of 60 or less, gives expiresAt = now, so the next call fetches
            // again.
            expiresAt = System.currentTimeMillis() + Math.max(0, expiresIn - 60) * 1000;
            return token;
        }
    }
}
