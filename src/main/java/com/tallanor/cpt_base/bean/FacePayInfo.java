/*
 * Carries the details of one sale for a payment step: product name, display price, payable amount,
 * slot and trade number. Prices stay strings, so no arithmetic or formatting happens here, and
 * strings start as null while the slot starts at 0.
 */
package com.tallanor.cpt_base.bean;

public class FacePayInfo {
    String productName;
    String productPrice;//价格 要显示原价。typeId 挂单同源码 购买商品合计
    String payPrice;//支付金额 去掉了优惠，其它跟上面一样
    private String trade_no;
    int slot;

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }
}
