/*
 * Declares the calls a BaLin payment backend offers: setup with a Handler and Context, QR
 * generation per amount and slot, status checks, closing and refunds.
 */
package com.tallanor.pays.qrpay.balinpay;

import android.content.Context;
import android.os.Handler;

public interface BaLinPaymentInterFace {

    //初始化 android一般写这个方法（可在这个方法里初始化一些常用对象）
    void initPay(Handler mHandler, Context context);

    //这个是生成二维码的接口 amount:支付金额 slotNo:货道号
    void generateQRCode(String amount, int slotNo);

    //(循环)检查支付状态
    void getPaymentStatus(String orderNo, int slotNo, String amount, String reference);

    //这个是关闭关闭支付界面
    void closePayment();

    //退款
    void reqRefund(String orderNo, String refundNo);

}
