/*
 * Holds the LGHCardPay connection settings as five strings. There are only getters, so no setter
 * or constructor in this class fills them, and toString prints four of the five for logs.
 */
package com.tallanor.pays.qrpay.custom.lgh;

/**
 * LGHCardPay 配置，读自 key/LGHCardPay.txt:
 * {"url":"","walletNo":"","merchantNo":"","appid":"","appsecret":""}
 */
public class KeyParams {
    private String url;
    private String walletNo;
    private String merchantNo;
    private String appid;
    private String appsecret;

    public String getUrl() {
        return url;
    }

    public String getWalletNo() {
        return walletNo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    /**
     * appsecret is left out: the text is logged.
     */
    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example url='null'.
        return "KeyParams{url='" + url + "', walletNo='" + walletNo + "', merchantNo='" + merchantNo + "', appid='" + appid + "'}";
    }
}
