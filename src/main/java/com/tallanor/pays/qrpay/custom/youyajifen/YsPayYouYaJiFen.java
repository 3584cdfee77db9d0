package com.tallanor.pays.qrpay.custom.youyajifen;

import android.content.Context;
import android.os.Handler;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.pays.qrpay.custom.jiaxiangxw.JiaXiangXiongWCard;

/**
 * 积分支付 (BASE_PAY_TYPE[1]). No protocol of its own backend is in the tree, so it follows
 * JiaXiangXiongWCard's protocol, with its own TAG and logging.
 */
public class YsPayYouYaJiFen extends JiaXiangXiongWCard {
    private static final String TAG = "YsPayYouYaJiFen";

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
        super.generateQRCode(amount, slotNo, goodsCode, payType, payTime, goodsName, extData);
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
