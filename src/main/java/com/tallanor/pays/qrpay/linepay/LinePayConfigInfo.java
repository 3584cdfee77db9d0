/*
 * Holds the base URL, channel id, secret key and currency, with a config tag and m_strConfig
 * listing those four field names.
 */
package com.tallanor.pays.qrpay.linepay;

public class LinePayConfigInfo {
    public String baseUrl;
    public String channelId;
    public String secretKey;
    public String currency;

    public static final String CONFIG_TAG = "TcnPay_LinePay";
    public static final String[] m_strConfig = {
            "baseUrl",
            "channelId",
            "secretKey",
            "currency",
    };
}
