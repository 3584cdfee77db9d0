package com.tallanor.pays.qrpay.qpay;

/**
 * Reply of invoice: qr_text is the payload a wallet scans, qr_image the same code as a base64 PNG.
 */
public class InvoiceBean {
    private String invoice_id;
    private String qr_text;
    private String qr_image;

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getQr_text() {
        return qr_text;
    }

    public String getQr_image() {
        return qr_image;
    }

    @Override
    public String toString() {
        return "InvoiceBean{invoice_id='" + invoice_id + "', qr_text='" + qr_text + "'}";
    }
}
