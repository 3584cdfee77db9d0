/*
 * Write-only request object for the QR create call: it is filled through setters and serialized,
 * and it has no getters. Gson leaves null fields out by default, so any field not set is absent
 * from the body.
 */
package com.tallanor.pays.qrpay.paytm;

/**
 * Body of the QR create call; Gson sends the field names as they are written here.
 */
public class QRCodeBodyBean {
    private String orderId;
    private String amount;
    /**
     * The JSON key is machinaId, spelled exactly as the field.
     */
    private String machinaId;
    private String displayName;
    private String itemId;
    /**
     * A string, so the quantity goes out quoted, for example "1" and not 1.
     */
    private String order_quantity;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMachinaId(String machinaId) {
        this.machinaId = machinaId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }
}
