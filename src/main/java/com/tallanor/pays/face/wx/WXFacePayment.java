/*
 * Implements PaymentInterFace around a Handler given at construction; every method, including
 * reqOpenFace and reqRefund, has an empty body, so calling it has no effect, and the handler is
 * only stored.
 */
package com.tallanor.pays.face.wx;

import android.os.Handler;

import com.tallanor.pays.qrpay.nequi.PaymentInterFace;

public class WXFacePayment implements PaymentInterFace {

    private Handler handler;

    public WXFacePayment(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void generateQRCode(String path, int size) {

    }

    @Override
    public void getPaymentStatus(String id, int captureCount, String path, String url) {

    }

    @Override
    public void cancelPayment(String outTradeNo, int totalPrice, String path, String orderId) {

    }

    public void reqOpenFace(String faceCode, String openId) {

    }

    public void reqRefund(int payType, String payRequest, String orderId) {
    }
}
