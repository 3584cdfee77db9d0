/*
 * Declares what a payment controller in this package offers: setup with a Handler and Context, a
 * QR for a price and slot, order status polling, closing and refunds.
 */
package com.tallanor.pays.qrpay.shopee;

import android.content.Context;
import android.os.Handler;

public interface ShoppePaymentInterFace {

    public void initPay(Handler tcnVendListener,Context mContext);

    public void generateQRCode(String totalPrice, int slot);

    public void getPaymentStatus(String orderNo, int slotNo,String amout, String payUrl);

    public void closePayment();

    public void reqRefund(String orderNo, String amount);
}
