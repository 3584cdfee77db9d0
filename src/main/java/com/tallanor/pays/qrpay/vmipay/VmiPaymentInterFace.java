/*
 * Payment operations of a QR-pay controller: setup with a result Handler, QR creation for price
 * and slot, status query, refund and close.
 */
package com.tallanor.pays.qrpay.vmipay;

import android.content.Context;
import android.os.Handler;

public interface VmiPaymentInterFace {

    void initPay(Handler sendHandler, Context context);

    void generateQRCode(String payPrice, int slotNo);

    void getPaymentStatus(String amount, int slot, String tradeNo, String orderNo);

    void reqRefund(String refundReason, String tradeNo);

    void closePayment();
}
