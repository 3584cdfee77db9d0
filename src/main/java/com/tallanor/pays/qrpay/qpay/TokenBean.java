/*
 * Gson target for the auth/token reply, where only access_token can be read; the other four fields
 * are parsed but never exposed.
 */
package com.tallanor.pays.qrpay.qpay;

/**
 * Reply of auth/token.
 */
public class TokenBean {
    private String token_type;
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private long refresh_expires_in;

    public String getAccess_token() {
        return access_token;
    }
}
