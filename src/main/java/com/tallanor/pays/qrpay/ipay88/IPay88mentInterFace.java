/*
 * Operations a QR payment control provides: setup with a result Handler, QR request, status query
 * and refund.
 */
package com.tallanor.pays.qrpay.ipay88;

import android.content.Context;
import android.os.Handler;

public interface IPay88mentInterFace {
    void initPay(Handler handler, Context context);

    void generateQRCode(String amount, int slot);

    void getPaymentStatus(String tradNo,int slort,String waresName,String amount);

    void reqRefund(String amount,String tradNo);
}
