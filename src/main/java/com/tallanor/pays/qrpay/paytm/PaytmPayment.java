/*
 * Thin wrapper that forwards QR creation, cancel and refund to the RequestUtils singleton; only QR
 * creation receives the handler given at construction.
 */
package com.tallanor.pays.qrpay.paytm;

import android.os.Handler;

public class PaytmPayment {
    private Handler handler;

    public PaytmPayment(Handler handler) {
        this.handler = handler;
    }

    public void createQRCode(String amount, int slotNo) {
        RequestUtils.getInstance().createQRCode(handler, amount, slotNo);
    }

    public void cancelPay() {
        RequestUtils.getInstance().cancelPay();
    }

    public void refund(String orderId) {
        RequestUtils.getInstance().refund(orderId);
    }
}
