/*
 * Holds the trade data that goes inside a request before encryption. With NON_NULL inclusion, any
 * field left unset is omitted from the JSON, so one class serves trades that need only some of the
 * four fields.
 */
package com.tallanor.pays.qrpay.ccbsmarte.mis.model.api;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class TransData {

    /**
     * The amount is kept as text; no unit or format is enforced here.
     */
    private String amt;
    private String orderNo;
    private String effectiveTime;
    private String numberId;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }
}
