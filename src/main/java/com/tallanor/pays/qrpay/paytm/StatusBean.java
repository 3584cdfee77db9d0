/*
 * Holds the order status reply that Retrofit's Gson converter builds from checkStatus in
 * RequestUtils. No field has an annotation, so each field name must match its JSON key exactly,
 * including case; renaming a field leaves it null after parsing. Every value, amounts and dates
 * included, is kept as a string.
 */
package com.tallanor.pays.qrpay.paytm;

public class StatusBean {
    private String MID;
    private String ORDERID;
    private String PAYMENTMODE;
    private String TXNDATE;
    /**
     * httpQuery copies this onto the order as other parameter 1, and httpRefund sends it as
     * txn_id, so a refund depends on this key being present.
     */
    private String TXNID;
    private String GATEWAYNAME;
    private String BANKTXNID;
    private String BANKNAME;
    /**
     * Compared exactly with "TXN_SUCCESS" in httpQuery; any other value, or null, counts as not
     * paid.
     */
    private String STATUS;
    private String MERC_UNQ_REF;
    /**
     * Amounts stay strings as received, so callers must parse them before any arithmetic.
     */
    private String REFUNDAMT;
    private String TXNAMOUNT;
    private String TXNTYPE;
    private String POS_ID;
    private String RESPCODE;
    private String RESPMSG;
    private String UDF_1;

    public String getTXNID() {
        return TXNID;
    }

    public void setTXNID(String TXNID) {
        this.TXNID = TXNID;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(String TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTXNTYPE() {
        return TXNTYPE;
    }

    public void setTXNTYPE(String TXNTYPE) {
        this.TXNTYPE = TXNTYPE;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }

    public String getRESPCODE() {
        return RESPCODE;
    }

    public void setRESPCODE(String RESPCODE) {
        this.RESPCODE = RESPCODE;
    }

    public String getRESPMSG() {
        return RESPMSG;
    }

    public void setRESPMSG(String RESPMSG) {
        this.RESPMSG = RESPMSG;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public String getREFUNDAMT() {
        return REFUNDAMT;
    }

    public void setREFUNDAMT(String REFUNDAMT) {
        this.REFUNDAMT = REFUNDAMT;
    }

    public String getTXNDATE() {
        return TXNDATE;
    }

    public void setTXNDATE(String TXNDATE) {
        this.TXNDATE = TXNDATE;
    }

    public String getMERC_UNQ_REF() {
        return MERC_UNQ_REF;
    }

    public void setMERC_UNQ_REF(String MERC_UNQ_REF) {
        this.MERC_UNQ_REF = MERC_UNQ_REF;
    }

    public String getPOS_ID() {
        return POS_ID;
    }

    public void setPOS_ID(String POS_ID) {
        this.POS_ID = POS_ID;
    }

    public String getUDF_1() {
        return UDF_1;
    }

    public void setUDF_1(String UDF_1) {
        this.UDF_1 = UDF_1;
    }
}
