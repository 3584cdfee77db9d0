/*
 * Holds the create-payment response that Gson fills in by matching these field names to the JSON
 * keys. CsPayControl reads code, code_url, out_trade_no and pay_order_id from it. Every getter
 * except getPlat_order_id returns "" for a missing value.
 */
package com.tallanor.pays.qrpay.cspay;

public class CsPaymentBean {

    private String out_trade_no;
    private String code;
    private String code_url;
    private String jump_url;
    private String pay_order_id;
    private String plat_order_id;
    private String sign;
    private String merchant_id;
    private String channel_type;
    private String message;
    private String timestamp;

    /**
     * Returns "" for a missing value, so callers can compare or append it without a null check.
     */
    public String getOut_trade_no() {
        return (null == out_trade_no ? "" : out_trade_no);
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * CsPayControl treats only "200" as success; a missing code becomes "" and counts as failure.
     */
    public String getCode() {
        return (null == code ? "" : code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode_url() {
        return (null == code_url ? "" : code_url);
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getJump_url() {
        return (null == jump_url ? "" : jump_url);
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getPay_order_id() {
        return (null == pay_order_id ? "" : pay_order_id);
    }

    public void setPay_order_id(String pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    public String getSign() {
        return (null == sign ? "" : sign);
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMerchant_id() {
        return (null == merchant_id ? "" : merchant_id);
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getChannel_type() {
        return (null == channel_type ? "" : channel_type);
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getMessage() {
        return (null == message ? "" : message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return (null == timestamp ? "" : timestamp);
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Unlike the other getters, this returns null when the response had no plat_order_id.
     */
    public String getPlat_order_id() {
        return plat_order_id;
    }

    public void setPlat_order_id(String plat_order_id) {
        this.plat_order_id = plat_order_id;
    }
}
