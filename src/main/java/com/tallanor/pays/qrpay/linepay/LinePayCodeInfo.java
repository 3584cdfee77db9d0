/*
 * Gson target for replies from the payment API: a returnCode and returnMessage, plus info carrying
 * the transaction id, an access token and the app and web payment URLs.
 */
package com.tallanor.pays.qrpay.linepay;

public class LinePayCodeInfo {
    public String returnCode;
    public String returnMessage;
    public InfoDTO info;

    public static class InfoDTO {
        public String paymentAccessToken;
        public PaymentUrlDTO paymentUrl;
        public Long transactionId;

        public static class PaymentUrlDTO {
            public String app;
            public String web;
        }
    }
}
