/*
 * Plain data holder for a transaction record: seventeen String fields, each with a getter and
 * setter that only read or write it. The field names are upper-case keys such as TXNID, STATUS and
 * RESPCODE, and the accessor names keep that case, as in getTXNID and setTXNID.
 */
package com.tallanor.pays.qrpay.offlinepaytm;

public class OffStatusBean {
    /**
     * Each value is kept as a String, so ids keep their exact text, and amounts such as TXNAMOUNT
     * and REFUNDAMT are never parsed into numbers here.
     */
    private String TXNID;
    private String BANKTXNID;
    private String ORDERID;
    private String TXNAMOUNT;
    /**
     * STATUS is stored as given; no value is checked or mapped inside this class.
     */
    private String STATUS;
    private String TXNTYPE;
    private String GATEWAYNAME;
    private String RESPCODE;
    private String RESPMSG;
    private String BANKNAME;
    private String MID;
    private String PAYMENTMODE;
    private String REFUNDAMT;
    private String TXNDATE;
    /**
     * Names with underscores, such as MERC_UNQ_REF, POS_ID and UDF_1, keep the underscore in their
     * accessors too, for example getMERC_UNQ_REF.
     */
    private String MERC_UNQ_REF;
    private String POS_ID;
    private String UDF_1;

    /**
     * Returns null until setTXNID is called or the field is filled some other way; every other
     * getter behaves the same.
     */
    public String getTXNID() {
        return TXNID;
    }

    public void setTXNID(String value) {
        this.TXNID = value;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public void setBANKTXNID(String value) {
        this.BANKTXNID = value;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String value) {
        this.ORDERID = value;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(String value) {
        this.TXNAMOUNT = value;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String value) {
        this.STATUS = value;
    }

    public String getTXNTYPE() {
        return TXNTYPE;
    }

    public void setTXNTYPE(String value) {
        this.TXNTYPE = value;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public void setGATEWAYNAME(String value) {
        this.GATEWAYNAME = value;
    }

    public String getRESPCODE() {
        return RESPCODE;
    }

    public void setRESPCODE(String value) {
        this.RESPCODE = value;
    }

    public String getRESPMSG() {
        return RESPMSG;
    }

    public void setRESPMSG(String value) {
        this.RESPMSG = value;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String value) {
        this.BANKNAME = value;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String value) {
        this.MID = value;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public void setPAYMENTMODE(String value) {
        this.PAYMENTMODE = value;
    }

    public String getREFUNDAMT() {
        return REFUNDAMT;
    }

    public void setREFUNDAMT(String value) {
        this.REFUNDAMT = value;
    }

    public String getTXNDATE() {
        return TXNDATE;
    }

    public void setTXNDATE(String value) {
        this.TXNDATE = value;
    }

    public String getMERC_UNQ_REF() {
        return MERC_UNQ_REF;
    }

    public void setMERC_UNQ_REF(String value) {
        this.MERC_UNQ_REF = value;
    }

    public String getPOS_ID() {
        return POS_ID;
    }

    public void setPOS_ID(String value) {
        this.POS_ID = value;
    }

    public String getUDF_1() {
        return UDF_1;
    }

    public void setUDF_1(String value) {
        this.UDF_1 = value;
    }
}
