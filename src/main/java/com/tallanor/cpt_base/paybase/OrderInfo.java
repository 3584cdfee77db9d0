/*
 * Mutable record of one order, passed between payment and shipment code. It holds the goods and
 * prices, the device, cloud and refund order ids, the slot, pay and ship state, the QR code and
 * polling counters. Fields are package-private, so classes in this package can set them without
 * going through the accessors. Nothing is validated: unset references stay null, numbers zero and
 * booleans false.
 */
package com.tallanor.cpt_base.paybase;

import java.util.List;

public class OrderInfo {
    /**
     * Capitalised field name, reached through getGoodsName and setGoodsName.
     */
    String GoodsName;//商品名称
    String goodsCode;//商品code
    /**
     * Price kept as text, unlike feePrice, which is an int; nothing here converts between the two.
     */
    String goodsPrice;//商品单价
    int feePrice;
    /**
     * Exposed as isShipment() and setShipment(boolean).
     */
    boolean isShipment;
    String androidOrder;//本地订单
    String refundOrder;//退款订单
    String webOrder;//云端订单
    int slot;//商品货道
    String payStatus;//支付状况
    long shipTime;
    String shipmentPrice;
    String paythom;

    String cardWater;
    /**
     * Reads RefundStaus, which is declared further down; Java lets methods use a field declared
     * later in the class.
     */
    public boolean isRefundStaus() {
        return RefundStaus;
    }

    public void setRefundStaus(boolean refundStaus) {
        RefundStaus = refundStaus;
    }

    /**
     * The explicit false matches the default; outside this package, only setRefundStaus can change
     * it.
     */
    boolean RefundStaus=false; //是否需要查退款状况
    public String getCardWater() {
        return cardWater;
    }

    public void setCardWater(String cardWater) {
        this.cardWater = cardWater;
    }
    public long getCodeOrderTime() {
        return CodeOrderTime;
    }

    public void setCodeOrderTime(long codeOrderTime) {
        CodeOrderTime = codeOrderTime;
    }

    /**
     * Holds whatever long the caller supplies; no unit or clock is imposed here.
     */
    long CodeOrderTime;//云端订单生成时间
    //定制参数：打折后真实支付的金额
    int otherParms3;
    /**
     * Starts at 0; this class gives no meaning to other values, so callers decide what non-zero
     * means.
     */
    int enableDiscount=0;

    public int getEnableDiscount() {
        return enableDiscount;
    }

    public void setEnableDiscount(int enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public int getOtherParms3() {
        return otherParms3;
    }

    public void setOtherParms3(int otherParms3) {
        this.otherParms3 = otherParms3;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this order's list; it
     * is null until set.
     */
    public List<Coil_info> getCarList() {
        return carList;
    }

    /**
     * Keeps the caller's list reference as it is.
     */
    public void setCarList(List<Coil_info> carList) {
        this.carList = carList;
    }

    List<Coil_info> carList;//商品列表
    String QRCode;//二维码

    /**
     * Accessed through getPoolCount and setPoolCount; nothing here increments it, so callers own
     * the counting.
     */
    int poolCount;//轮询次数
    long sleepTime;//记录中断轮询的时间
    /**
     * startPollTime and sleepTime are plain longs set by callers; no elapsed time is computed in
     * this class.
     */
    long startPollTime;//开始轮询时间
    boolean pollStatus;//是否轮询
    String otherParms1;//商品其他参数
    String otherParms2;//商品其他参数

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }


    public int getPoolCount() {
        return poolCount;
    }

    public void setPoolCount(int poolCount) {
        this.poolCount = poolCount;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public long getStartPollTime() {
        return startPollTime;
    }

    public void setStartPollTime(long startPollTime) {
        this.startPollTime = startPollTime;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getShipmentPrice() {
        return shipmentPrice;
    }

    public void setShipmentPrice(String shipmentPrice) {
        this.shipmentPrice = shipmentPrice;
    }

    public String getPaythom() {
        return paythom;
    }

    public void setPaythom(String paythom) {
        this.paythom = paythom;
    }



    public String getAndroidOrder() {
        return androidOrder;
    }

    public String getRefundOrder() {
        return refundOrder;
    }

    public void setRefundOrder(String refundOrder) {
        this.refundOrder = refundOrder;
    }

    public void setAndroidOrder(String androidOrder) {
        this.androidOrder = androidOrder;
    }

    public String getWebOrder() {
        return webOrder;
    }

    public void setWebOrder(String webOrder) {
        this.webOrder = webOrder;
    }

    public boolean isPollStatus() {
        return pollStatus;
    }

    public void setPollStatus(boolean pollStatus) {
        this.pollStatus = pollStatus;
    }

    /**
     * Pay status is free text; no set of allowed values is enforced.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public long getShipTime() {
        return shipTime;
    }

    public void setShipTime(long shipTime) {
        this.shipTime = shipTime;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getFeePrice() {
        return feePrice;
    }

    public void setFeePrice(int feePrice) {
        this.feePrice = feePrice;
    }

    public boolean isShipment() {
        return isShipment;
    }

    public void setShipment(boolean shipment) {
        isShipment = shipment;
    }

    public String getOtherParms1() {
        return otherParms1;
    }

    public void setOtherParms1(String otherParms1) {
        this.otherParms1 = otherParms1;
    }

    public String getOtherParms2() {
        return otherParms2;
    }

    public void setOtherParms2(String otherParms2) {
        this.otherParms2 = otherParms2;
    }
}
