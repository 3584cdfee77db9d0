package com.tallanor.pays.face.base.bean;

/** The shipment that a payment is for: slot, order number and price. */
public class ShipMentInfo {
    private int slot;
    private String order;
    private String price;

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
