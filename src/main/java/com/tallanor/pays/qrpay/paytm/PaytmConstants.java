/*
 * Holds the Paytm server base URL, read once from shared setting PaytmBaseUrl when the class
 * loads, and a merchant key.
 */
package com.tallanor.pays.qrpay.paytm;

import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

public class PaytmConstants {

    public static String BASE_URL = TcnShareUseData.getInstance().getOtherData("PaytmBaseUrl", "https://payments.example/demo/mock/");

    // config
    public static String MERCHANT_KEY = "MERCHANT_KEY_PLACEHOLDER";
}
