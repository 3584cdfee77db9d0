/*
 * Holds the four credential strings (application id, own private key, gateway public key and AES
 * key) that ZGPayThread reads through the getters to build its gateway client on each poll.
 */
package com.tallanor.pays.qrpay.zgpay;

public class ClientParam {

    private String APP_ID = "YOUR_APP_ID";

    private String MY_PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    private String APIGW_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQ" +
            "CwFgHD4kzEVPdOj03ctKM7KV+16bWZ5BMNgvEeuEQwfQYkRVwI9HFOGkwNTMn5hiJXHnlXYC" +
            "X+zp5r6R52MY0O7BsTCLT7aHaxsANsvI9ABGx3OaTVlPB59M6GPbJh0uXvio0m1r/lTW3Z60R" +
            "U6Q3oid/rNhP3CiNgg0W6O3AGqwIDAQAB";

    private String AESKey = "YOUR_AES_KEY";

    /**
     * The only constructor overwrites every field initializer, so the values in effect are always
     * the ones passed in here; a null argument is stored as is.
     */
    public ClientParam(String APP_ID, String MY_PRIVATE_KEY, String APIGW_PUBLIC_KEY, String AESKey) {
        this.APP_ID = APP_ID;
        this.MY_PRIVATE_KEY = MY_PRIVATE_KEY;
        this.APIGW_PUBLIC_KEY = APIGW_PUBLIC_KEY;
        this.AESKey = AESKey;
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(String APP_ID) {
        this.APP_ID = APP_ID;
    }

    public String getMY_PRIVATE_KEY() {
        return MY_PRIVATE_KEY;
    }

    public void setMY_PRIVATE_KEY(String MY_PRIVATE_KEY) {
        this.MY_PRIVATE_KEY = MY_PRIVATE_KEY;
    }

    public String getAPIGW_PUBLIC_KEY() {
        return APIGW_PUBLIC_KEY;
    }

    public void setAPIGW_PUBLIC_KEY(String APIGW_PUBLIC_KEY) {
        this.APIGW_PUBLIC_KEY = APIGW_PUBLIC_KEY;
    }

    public String getAESKey() {
        return AESKey;
    }

    public void setAESKey(String AESKey) {
        this.AESKey = AESKey;
    }

    @Override
    public String toString() {
        // Writes every field, key material included, into the returned text.
        return "ClientParam{" +
                "APP_ID='" + APP_ID + '\'' +
                ", MY_PRIVATE_KEY='" + MY_PRIVATE_KEY + '\'' +
                ", APIGW_PUBLIC_KEY='" + APIGW_PUBLIC_KEY + '\'' +
                ", AESKey='" + AESKey + '\'' +
                '}';
    }
}
