/*
 * Holds one reply from the chinaums face service to a payment or a reversal, one field per result
 * key. All seventeen fields are Strings, amounts, dates and times included, so nothing is parsed,
 * formatted or checked here; any comparison or conversion is left to the caller.
 */
package com.tallanor.pays.face.uni.bean;

/** The chinaums face service's answer to a face payment or reversal, one field per result key. */
public class UnionPayReceiveBean {
    /**
     * rspCode is the field to test for the outcome; rspChin is the text carried with it.
     */
    private String rspCode;
    private String rspChin;
    private String cardNO;
    /**
     * The amount stays as the service sent it; no unit or decimal conversion happens here.
     */
    private String amount;
    private String bankCode;
    private String bankName;
    private String traceNO;
    private String batchNO;
    /**
     * The reference, trace and batch numbers are stored only; nothing here links them to a
     * reversal.
     */
    private String refNO;
    private String authNO;
    private String settleDate;
    private String merchId;
    private String termId;
    private String transDate;
    private String transTime;
    private String transRefNo;
    /**
     * Each accessor keeps its field's exact spelling, such as cardNO and getCardNO, so renaming
     * one side changes the property name.
     */
    private String transMemo;

    public String getRspCode() {
        return rspCode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }

    public String getRspChin() {
        return rspChin;
    }

    public void setRspChin(String rspChin) {
        this.rspChin = rspChin;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTraceNO() {
        return traceNO;
    }

    public void setTraceNO(String traceNO) {
        this.traceNO = traceNO;
    }

    public String getBatchNO() {
        return batchNO;
    }

    public void setBatchNO(String batchNO) {
        this.batchNO = batchNO;
    }

    public String getRefNO() {
        return refNO;
    }

    public void setRefNO(String refNO) {
        this.refNO = refNO;
    }

    public String getAuthNO() {
        return authNO;
    }

    public void setAuthNO(String authNO) {
        this.authNO = authNO;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransRefNo() {
        return transRefNo;
    }

    public void setTransRefNo(String transRefNo) {
        this.transRefNo = transRefNo;
    }

    public String getTransMemo() {
        return transMemo;
    }

    public void setTransMemo(String transMemo) {
        this.transMemo = transMemo;
    }
}
