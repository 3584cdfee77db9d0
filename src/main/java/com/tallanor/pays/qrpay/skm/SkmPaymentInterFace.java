/*
 * Payment contract implemented by SkmPayControl: setup, QR, status, close and refund calls, plus
 * generateQRCodeByDetail, which also takes a product id and a text that SkmPayControl sends as the
 * title.
 */
package com.tallanor.pays.qrpay.skm;

import android.content.Context;
import android.os.Handler;

public interface SkmPaymentInterFace {

    void initPay(Handler tcnVendListener, Context mContext);

    void generateQRCode(String totalPrice, int slot);
    void generateQRCodeByDetail(String totalPrice, String pid,String cid, int slot);

    void getPaymentStatus(String orderNo, int slotNo, String amout, String payUrl);

    void closePayment();

    void reqRefund(String orderNo, String amount);
}
