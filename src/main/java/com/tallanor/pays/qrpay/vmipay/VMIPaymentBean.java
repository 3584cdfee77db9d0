package com.tallanor.pays.qrpay.vmipay;

/**
 * Reply of machine/payment: the QR link and the ids of the new order.
 */
public class VMIPaymentBean {

    private String payment_qr_url;
    private String order_id;
    private String midtrans_id;

    public String getPayment_qr_url() {
        return payment_qr_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getMidtrans_id() {
        return midtrans_id;
    }
}
