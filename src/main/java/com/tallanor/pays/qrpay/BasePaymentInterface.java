package com.tallanor.pays.qrpay;

import android.content.Context;
import android.os.Handler;

/**
 * 支付逻辑接口
 *
 */
public interface BasePaymentInterface {

    /**
     * 初始化方法需要调用一次
     * @param mhanderMain 用于主流程与支付逻辑通信
     * @param context 用于判断当前在主流程还是其他流程
     * @param config 配置参数 如果退假币模块 该参数将退假币信息传递到支付逻辑
     */
    public void initPay(Handler mhanderMain, Context context, String config);

    /**
 * 生成二维码
 * @param jsonString 推荐使用baseJson
 * @param qrtype
 * @param isQRLogo
 * @param count 总共有几个二维码
 * @param index 当前二维码下标
 * @param UserID
 * @param Key
 */
    public void generateQRCode(String jsonString, int qrtype, String isQRLogo, int count, int index, String UserID, String Key);

    /**
     * 关闭逻辑可以在Activity destroy 的时候进行关闭
     */
    public void closePayment();

    /**
     * 退款或者取消或者超时都会调用此方法
     *
     * @param orderId
     *            订单 ID
     * @param money
     *            实际未支付的金额
     */
    public void reqRefund(String orderId,String money);
}
