package com.tallanor.pays.qrpay.ccbsmarte;

import android.content.Context;
import android.os.Handler;

/**
 * Orders are identified by out_trade_no across QR generation, status polling and refund; reqRefund
 * takes the slot as a String.
 */
public interface CcbSmartPaymentInterFace {

    /**
     * 初始化
     *
     * @param m_sendHandler
     * @param m_ctx
     */
    public void initPay(Handler m_sendHandler, Context m_ctx);


    /**
     * 生成二维码
     *
     * @param out_trade_no  唯一订单号
     * @param slotNO 货道编号
     */
    public void generateQRCode(String out_trade_no, int slotNO);

    /**
     * @param out_trade_no  唯一订单号
     * @param slotNO        货道编号
     * @param total_amount  订单金额
     * @param payChannel    支付通道
     */
    public void getPaymentStatus(String out_trade_no, int slotNO, String total_amount, String payChannel);



    /**
     * 请求退款
     */
    public void reqRefund(String out_trade_no, String slotNO);


    /**
     * 销毁
     */
    public void closePayment();

}
