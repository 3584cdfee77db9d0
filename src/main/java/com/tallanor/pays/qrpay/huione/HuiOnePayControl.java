package com.tallanor.pays.qrpay.huione;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tallanor.cpt_base.TcnLog;

/**
 * HuiOne支付Control (pay type 510), in the form of KaspiPayControl: a singleton that PayControl
 * starts with initPay and drives with generateQRCode, closePayment and reqRefund.
 * No HuiOne payment server protocol is known to this app and its settings group
 * (TcnSavaData.HUIONEPAYKEY) is empty, so every QR request is answered with a failure (52) and there
 * is no order to poll, close or refund.
 */
public class HuiOnePayControl {

    private static HuiOnePayControl instance;

    private Handler mHandler;
    private String TAG = "HuiOnePayControl";

    public static HuiOnePayControl getInstance() {
        if (instance == null) {
            synchronized (HuiOnePayControl.class) {
                if (instance == null) {
                    instance = new HuiOnePayControl();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before any other method. It supplies the Handler that every result is posted to.
     */
    public void initPay(Handler handler, Context context) {
        mHandler = handler;
    }

    public void generateQRCode(String amount, int slot) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "amount = " + amount + " slot = " + slot);
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 52;
        message.arg1 = slot;
        message.arg2 = 510;
        message.obj = "HuiOne pay: no payment server";
        mHandler.sendMessage(message);
    }

    /**
     * 关闭支付: no order is ever open.
     */
    public void closePayment() {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "no open order");
    }

    public void reqRefund(String amount, String orderNo) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "no paid order " + orderNo + " amount = " + amount);
    }
}
