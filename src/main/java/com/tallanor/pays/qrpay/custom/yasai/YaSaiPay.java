package com.tallanor.pays.qrpay.custom.yasai;

import android.content.Context;
import android.os.Handler;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.pays.qrpay.custom.YsPayCustomBase;

/**
 * YaSai HTTP pay (BASE_PAY_TYPE[2]). No protocol of this backend is in the tree: it takes PayControl's calls in the
 * form of JiaXiangXiongWCard, and a pay request is answered with a tip and a cancel, as JiaXiangXiongWCard answers a failed payment.
 */
public class YaSaiPay extends YsPayCustomBase {
    private static final String TAG = "YaSaiPay";

    @Override
    public void initPay(Handler handler, Context context, String config) {
        super.initPay(handler, context, config);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "initPay", "config " + config);
    }

    /**
     * @param amount    商品价格（元）
     * @param slotNo    货道编号
     * @param goodsCode 商品编码
     * @param payType   支付方式
     * @param payTime   支付超时时间
     * @param goodsName 商品名称
     * @param extData   扩展数据（刷卡 json 或商品 json）
     */
    @Override
    public void generateQRCode(String amount, int slotNo, String goodsCode, int payType, int payTime, String goodsName, String extData) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "value= " + amount + " slotNo " + slotNo
                + " goodsCode " + goodsCode + " type " + payType + " payTime " + payTime + " goodsName " + goodsName + " extData " + extData);
        String msg = TAG + " not supported";
        sendMessageData(20, -1, -1, msg);
        sendMessageData(61, -1, -1, msg);
    }

    @Override
    public void closePayment() {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "");
        super.closePayment();
    }

    @Override
    public void reqRefund(String amount, String tradeNo) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "amount= " + amount + " tradNo " + tradeNo);
        super.reqRefund(amount, tradeNo);
    }
}
