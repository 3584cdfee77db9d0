/*
 * Holds the JSON body for creating an invoice. Gson serializes fields under their own names, so
 * each snake_case field name is exactly the key the server receives. RequestUtils.getQrCode fills
 * it and RequestInterface.getInvoice posts it.
 */
package com.tallanor.pays.qrpay.qpay;

public class InvoiceRequestBean {

    /**
     * invoice_code : TEST_INVOICE
     * sender_invoice_no : 12345
     * invoice_receiver_code : terminal
     * invoice_description : test
     * amount : 5000
     */

    private String invoice_code;
    private String sender_invoice_no;
    private String invoice_receiver_code;
    private String invoice_description;
    /**
     * Kept as a string, so the caller's amount text goes into the JSON unchanged; getQrCode sets
     * it straight from its argument.
     */
    private String amount;
    /**
     * getQrCode never sets this, so it stays null, and the default Gson from
     * GsonConverterFactory.create() leaves null fields out of the JSON.
     */
    private String callback_url;

    public String getInvoice_code() {
        return invoice_code;
    }

    public void setInvoice_code(String invoice_code) {
        this.invoice_code = invoice_code;
    }

    public String getSender_invoice_no() {
        return sender_invoice_no;
    }

    public void setSender_invoice_no(String sender_invoice_no) {
        this.sender_invoice_no = sender_invoice_no;
    }

    public String getInvoice_receiver_code() {
        return invoice_receiver_code;
    }

    public void setInvoice_receiver_code(String invoice_receiver_code) {
        this.invoice_receiver_code = invoice_receiver_code;
    }

    public String getInvoice_description() {
        return invoice_description;
    }

    public void setInvoice_description(String invoice_description) {
        this.invoice_description = invoice_description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }



    @Override
    public String toString() {
        // Used only for logging; amount is printed without quotes, unlike the other fields.
        return "InvoiceRequestBean{" +
                "invoice_code='" + invoice_code + '\'' +
                ", sender_invoice_no='" + sender_invoice_no + '\'' +
                ", invoice_receiver_code='" + invoice_receiver_code + '\'' +
                ", invoice_description='" + invoice_description + '\'' +
                ", amount=" + amount +
                ", callback_url='" + callback_url + '\'' +
                '}';
    }
}
