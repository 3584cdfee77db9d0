/*
 * Forwards QR generation, delayed-refund cancellation and refund requests to
 * RequestUtil.getInstance, passing the Handler supplied at construction on every call. Price,
 * message id, payment id and other arguments are handed on unchanged, and the handler is the only
 * state this class keeps.
 */
package com.tallanor.pays.qrpay.nequi;

import android.os.Handler;
import android.util.Log;

public class NequiPayment implements PaymentInterFace{
    private Handler handler;

    public NequiPayment(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void generateQRCode(String price, int messageID) {
        Log.d("print","init generateQRCode = "+messageID);
        RequestUtil.getInstance(handler).getQrCode(price,messageID);
    }

    @Override
    public void getPaymentStatus(String price, int messageID, String orderID, String account) {

    }

    @Override
    public void cancelPayment(String price, int messageID, String orderID, String account) {

    }

    /**
     * 取消延时退款
     */
    public void cancelDelayPayment() {
        RequestUtil.getInstance(handler).cancelPay();
    }

    public void reqRefund(String payId,String msgId) {
        RequestUtil.getInstance(handler).reqRefund(payId,msgId);
    }
}
