package com.tallanor.pays.qrpay.ccbsmarte.mis.util;

/**
 * The key pair that CCBMisSdk_PPKeyGen gives as JSON; the fields match its keys.
 */
public class KeyUtilsBean {

    private String publicKey;
    private String privateKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
