/*
 * Plain bean of five text fields, each with a getter and a setter, so a JSON mapper can fill it by
 * property name. It checks no code and decrypts nothing itself.
 */
package com.tallanor.pays.qrpay.ccbsmarte.mis.model.api;

/**
 * The reply envelope: retCode "00" is success; key (key download/update) or data (encrypted with the working key).
 */
public class MisApiResponseVo {

    private String txCode;
    /**
     * It is compared as text, so "00" and "0" are different values.
     */
    private String retCode;
    private String retErrMsg;
    private String key;
    private String data;

    public String getTxCode() {
        return txCode;
    }

    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetErrMsg() {
        return retErrMsg;
    }

    public void setRetErrMsg(String retErrMsg) {
        this.retErrMsg = retErrMsg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
