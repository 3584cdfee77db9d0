/*
 * Carries the values of a face-pay request from UnionFacePayment to UnionFaceControll as plain
 * string fields with getters and setters.
 */
package com.tallanor.pays.face.uni.bean;

public class UnionPayRequestBean {

    /**
     * All fields start as null; the shown requests read only amount, depcode and transRefNo0.
     */
    String erporder;
    String appkey;
    String appkid;
    String transType;
    /**
     * Passed to the SDK as the same string, so its format is whatever the caller supplies.
     */
    String amount;
    String scanmerchid;
    String scantermid;
    String urlMPay;
    String depcode;
    /**
     * For a refund this holds the trace number of the paid trade; cancePayFace compares it with
     * the last successful payment's trace number and sends it as transRefNo.
     */
    String transRefNo0;
    String memo;

    public String getErporder() {
        return erporder;
    }

    public void setErporder(String erporder) {
        this.erporder = erporder;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppkid() {
        return appkid;
    }

    public void setAppkid(String appkid) {
        this.appkid = appkid;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getScanmerchid() {
        return scanmerchid;
    }

    public void setScanmerchid(String scanmerchid) {
        this.scanmerchid = scanmerchid;
    }

    public String getScantermid() {
        return scantermid;
    }

    public void setScantermid(String scantermid) {
        this.scantermid = scantermid;
    }

    public String getUrlMPay() {
        return urlMPay;
    }

    public void setUrlMPay(String urlMPay) {
        this.urlMPay = urlMPay;
    }

    public String getDepcode() {
        return depcode;
    }

    public void setDepcode(String depcode) {
        this.depcode = depcode;
    }

    public String getTransRefNo0() {
        return transRefNo0;
    }

    public void setTransRefNo0(String transRefNo0) {
        this.transRefNo0 = transRefNo0;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
