/*
 * Each getter turns a missing field into empty text, so results can be compared or logged without
 * null checks; an absent code never equals "200".
 */
package com.tallanor.pays.qrpay.cspay;

/**
 * Reply of /api/chase/pay/query; code "200" means the order is paid.
 */
public class CsQueryBean {

    private String code;
    private String message;
    private String out_trade_no;
    private String pay_order_id;

    public String getCode() {
        return (null == code ? "" : code);
    }

    public String getMessage() {
        return (null == message ? "" : message);
    }

    public String getOut_trade_no() {
        return (null == out_trade_no ? "" : out_trade_no);
    }

    public String getPay_order_id() {
        return (null == pay_order_id ? "" : pay_order_id);
    }
}
