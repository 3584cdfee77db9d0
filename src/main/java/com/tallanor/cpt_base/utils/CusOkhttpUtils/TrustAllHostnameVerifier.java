/*
 * Hostname verifier that hands every check to OkHttp's standard verifier, so a host passes only
 * when that verifier accepts the session's certificate.
 */
package com.tallanor.cpt_base.utils.CusOkhttpUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class TrustAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, sslSession);
    }
}
