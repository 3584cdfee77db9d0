/*
 * Gson model of one order-status response, filled from the keys order_id, midtrans_id and
 * transaction_status.
 */
package com.tallanor.pays.qrpay.vmipay;

import java.io.Serializable;

public class VmiQueryBean implements Serializable  {

    private String order_id;
    private String midtrans_id;
    /**
     * VmiQueryStateThread treats only the exact value "settlement" as paid; any other value, or
     * null, leads to another query.
     */
    private String transaction_status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMidtrans_id() {
        return midtrans_id;
    }

    public void setMidtrans_id(String midtrans_id) {
        this.midtrans_id = midtrans_id;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }
}
