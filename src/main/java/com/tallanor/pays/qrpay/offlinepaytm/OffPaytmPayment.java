package com.tallanor.pays.qrpay.offlinepaytm;

import android.os.Handler;

public class OffPaytmPayment {
    private Handler handler;

    public OffPaytmPayment(Handler handler) {
        this.handler = handler;
    }

    /**
     * Every call goes to the shared OffRequestUtils; only QR creation passes this object's handler.
     */
    public void createQRCode(String amount, int slotNo) {
        OffRequestUtils.getInstance().createQRCode(handler, amount, slotNo);
    }

    public void cancelPay() {
        OffRequestUtils.getInstance().cancelPay();
    }

    public void refund(String orderId) {
        OffRequestUtils.getInstance().refund(orderId);
    }
}
