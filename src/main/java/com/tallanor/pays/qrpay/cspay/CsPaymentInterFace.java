/*
 * Sets out what a QR payment provider offers: setup with a result Handler, QR code creation for an
 * amount and slot, status query, refund and closing the active payment.
 */
package com.tallanor.pays.qrpay.cspay;

import android.content.Context;
import android.os.Handler;

public interface CsPaymentInterFace {
    /**
     * 初始化支付
     */
    void initPay(Handler handler, Context context);

    /**
     * 生成支付二维码
     */
    void generateQRCode(final String amount, final int slotNo);

    /**
     * 查询支付状态
     */
    void getPaymentStatus(String path, int orderid, String payStatus, String qrData);

    /**
     * 退款
     */
    void reqRefund(String amount, String trade);

    /**
     * 关闭支付
     */
    void closePayment();
}
