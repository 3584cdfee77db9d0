package com.tallanor.pays.qrpay.nequi;

/**
 * Every method returns void, so an implementation reports results by other means, as NequiPayment
 * does by handing over its Handler.
 */
public interface PaymentInterFace {
    /**
     * 生成二维码
     * @param price 二维码金额
     * @param msgId 消息id
     */
    void generateQRCode(String price, int msgId);

    /**
     * 获取支付状态
     * @param price 二维码金额
     * @param msgId 消息id
     * @param orderId 订单号
     * @param account 账号
     */
    void getPaymentStatus(String price, int msgId, String orderId, String account);

    /**
     * 取消支付
     * @param price 二维码金额
     * @param msgId 消息id
     * @param orderId 订单号
     * @param account 账号
     */
    void cancelPayment(String price, int msgId, String orderId, String account);
}
