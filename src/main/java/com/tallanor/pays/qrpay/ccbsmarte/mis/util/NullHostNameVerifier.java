/*
 * Hostname check for HTTPS connections that returns whatever the platform's default verifier
 * decides. It logs each hostname it is asked to check.
 */
package com.tallanor.pays.qrpay.ccbsmarte.mis.util;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegate to the platform verifier instead of accepting every host
        boolean verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        return verified;
    }
}
