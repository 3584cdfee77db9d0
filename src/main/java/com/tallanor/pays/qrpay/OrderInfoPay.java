/*
 * Five values are fixed at construction; the rest are set while a provider works the order, all
 * through plain getters and setters with no checks. toString prints every field except cmdData, so
 * logging an order never dumps the reader command bytes.
 */
package com.tallanor.pays.qrpay;

/**
 * One order of a provider: what was asked (pay type, slot, amount in cents) and what the provider keeps
 * while it runs (the command sent to a card reader, the paid flag, the ids that a query or refund needs).
 */
public class OrderInfoPay {
    /**
     * These are final, so a different slot or amount needs a new order object.
     */
    private final int payType;
    private final int slotNo;
    private final int orderAmount;
    /**
     * It has no getter and appears only in toString.
     */
    private final String machineId;
    private final String orderNo;
    /**
     * The array is stored and returned as the same reference, so changes made by a caller show
     * through.
     */
    private byte[] cmdData;
    /**
     * It starts false and changes only through setPaid.
     */
    private boolean paid;
    private String productId;
    private String productName;
    private String queryStatusId;
    private String orderOther;

    /**
     * No argument is checked; null ids or a zero or negative amount are stored as given.
     */
    public OrderInfoPay(int payType, int slotNo, int orderAmount, String machineId, String orderNo) {
        this.payType = payType;
        this.slotNo = slotNo;
        this.orderAmount = orderAmount;
        this.machineId = machineId;
        this.orderNo = orderNo;
    }

    public int getPayType() {
        return payType;
    }

    public int getSlotNo() {
        return slotNo;
    }

    /** In cents. */
    public int getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public byte[] getCmdData() {
        return cmdData;
    }

    public void setCmdData(byte[] cmdData) {
        this.cmdData = cmdData;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQueryStatusId() {
        return queryStatusId;
    }

    public void setQueryStatusId(String queryStatusId) {
        this.queryStatusId = queryStatusId;
    }

    public String getOrderOther() {
        return orderOther;
    }

    public void setOrderOther(String orderOther) {
        this.orderOther = orderOther;
    }

    @Override
    public String toString() {
        return "OrderInfoPay{payType=" + payType + ", slotNo=" + slotNo + ", orderAmount=" + orderAmount
                + ", machineId=" + machineId + ", orderNo=" + orderNo + ", paid=" + paid
                + ", productId=" + productId + ", productName=" + productName
                + ", queryStatusId=" + queryStatusId + ", orderOther=" + orderOther + "}";
    }
}
