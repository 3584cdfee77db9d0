/*
 * Shared constants for payment code: on-screen hints, error texts, QR type names, keys, a log path
 * and integer result codes. As interface fields, they are implicitly public static final.
 */
package com.tallanor.cpt_base.paybase;

public interface PayBeanMsg {

    String HINT_GOPAY = "Scan with GoPay";
    String HINT_DANAPAY = "Scan with DANA";
    String HINT_VNPAY = "Scan VNPay app QR code";
    String HINT_FINCYPAY = "Scan fincy app QR code";
    String HINT_CCBPAY = "建行龙支付、微信、支付宝扫码";

    String ERROR_SIGN = "签名校验错误";
    String ERROR_DATA = "返回数据解析异常";
    String ERROR_NET = "网络连接异常，请检查网络";
    String ERROR_NET_US = "Network is abnormal. Try again later";
    String ERROR_QRPARH = "QR is error";
    String ERROR_reSelegoods = "QR is error,Please reselect the goods";
    String refund_success = "Will be refunded\n within 24 hours";
    String refund_success_us ="即将退款，注意查收";

    /**
     * The array reference is fixed, but any caller can still reassign its elements; seven entries,
     * indexed in the order listed.
     */
    String[] QR_TYPE = {
            "gopay",
            "danapay",
            "vnpay",
            "FincyPay",
            "CCBPAY",
            "YSPAY",
            "ipay88"
    };

    /**
     * Three type names; as with QR_TYPE, only the reference is final, not the elements.
     */
    String[] KsherPAYType = {
            "wechat",
            "alipay",
            "bbl_promptpay"
    };

    String BeepQRMsg = "BeepQRMsg";
    String BeepQRPath = "BeepQRPath";

    String PAXLOG_PATH = "/PaxLog";
    int PAYAli =1;
    int PAYCARD =3;


    // 响应成功码
    int CODE_SUCCESS = 1;
    // 响应失败码
    int CODE_FAIL = -1;
    // 返回结果均是Url
    int CODE_SUCCESS_URL = 2;
    // 返回结果均是Base64字符串
    int CODE_SUCCESS_BAST64 = 3;
    //通过webview跳转支付
    int CODE_SUCCESS_WEBVIEW=4;
}
