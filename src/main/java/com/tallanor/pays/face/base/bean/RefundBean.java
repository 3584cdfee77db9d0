/*
 * Gathers what a refund of a paid face order needs: the order number, the three amounts, a price,
 * and either one slot or a list of slots. The slot list reuses OrderBean.SlotsBean, so slots from
 * a paid order can be stored here directly. Unlike OrderBean it is not Serializable.
 */
package com.tallanor.pays.face.base.bean;

import java.util.List;

/** What a paid face order needs for its refund: order number, amounts and slots. */
public class RefundBean {
    private String doctorCode;
    /**
     * Unset strings stay null; no field here is checked before use.
     */
    private String trade_no;
    private String buyerpayamount;
    private String receiptamount;
    private String totalamount;
    private String price;
    /**
     * goodsCar is set independently of slot and slots; nothing in this class chooses between them.
     */
    private boolean goodsCar;
    /**
     * The getter hands back this same list, not a copy.
     */
    private List<OrderBean.SlotsBean> slots;
    /**
     * Defaults to 0 when never set.
     */
    private int slot;

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getBuyerpayamount() {
        return buyerpayamount;
    }

    public void setBuyerpayamount(String buyerpayamount) {
        this.buyerpayamount = buyerpayamount;
    }

    public String getReceiptamount() {
        return receiptamount;
    }

    public void setReceiptamount(String receiptamount) {
        this.receiptamount = receiptamount;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isGoodsCar() {
        return goodsCar;
    }

    public void setGoodsCar(boolean goodsCar) {
        this.goodsCar = goodsCar;
    }

    public List<OrderBean.SlotsBean> getSlots() {
        return slots;
    }

    public void setSlots(List<OrderBean.SlotsBean> slots) {
        this.slots = slots;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
