/*
 * Operations a QR payment control offers: setup with a result Handler, code creation, status
 * check, refund and stopping the poll.
 */
package com.tallanor.pays.qrpay.kaspipay;

import android.content.Context;
import android.os.Handler;

public interface KaspiPaymentInterFace {

    void initPay(Handler handler, Context context);
    void generateQRCode(String price, final int shipMethod);
    void getPaymentStatus(String transactionId, final int shipMethod, String resPrice, String billno);
    void reqRefund(String price, String tradeNo);
    void closePayment();
}
