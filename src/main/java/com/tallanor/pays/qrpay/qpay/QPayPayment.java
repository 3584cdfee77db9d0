/*
 * Thin front for the QPay flow: each action forwards to the RequestUtils singleton, which keeps
 * only the handler it was first created with.
 */
package com.tallanor.pays.qrpay.qpay;

import android.os.Handler;

public class QPayPayment {
    private Handler handler;

    public QPayPayment(Handler handler) {
        this.handler = handler;
    }


    public void generateQRCode(String amount, int slotNo) {
        RequestUtils.getInstance(handler).getQrCode(amount,slotNo);
    }

    public void cancelDelayPayment() {
        RequestUtils.getInstance(handler).cancelPay();
    }

    public void reqRefund() {
        RequestUtils.getInstance(handler).refund();
    }


}
