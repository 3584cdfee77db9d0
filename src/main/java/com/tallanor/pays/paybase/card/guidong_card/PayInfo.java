/*
 * Immutable pair of trade numbers, set once in the constructor; nothing can change them
 * afterwards.
 */
package com.tallanor.pays.paybase.card.guidong_card;

/** * @Description : 支付成功返回的订单号，退款时使用 */
public class PayInfo {
    private String outTradeNo;
    private String payTradeNo;

    public PayInfo(String outTradeNo, String payTradeNo) {
        this.outTradeNo = outTradeNo;
        this.payTradeNo = payTradeNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPayTradeNo() {
        return payTradeNo;
    }
}
