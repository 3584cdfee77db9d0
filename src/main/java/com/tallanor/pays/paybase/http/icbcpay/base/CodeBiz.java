/*
 * Carries a QR code generation request that is filled through setters and read only by the JSON
 * serializer, since there are no getters. Every value is text, including the amount, dates and
 * expiry, so numbers must be formatted before they are set.
 */
package com.tallanor.pays.paybase.http.icbcpay.base;

import com.icbc.api.internal.util.fastjson.annotation.JSONField;

/**
 * QR generate request body. The JSONField names set the wire keys.
 */
public class CodeBiz implements BizContent {
    @JSONField(name = "mer_id")
    private String merId;    //商户编号
    @JSONField(name = "out_trade_no")
    private String outTradeNo;    //商户订单号
    /**
     * The amount goes as a decimal string of cents, e.g. 1.50 is sent as "150", not "1.50".
     */
    @JSONField(name = "order_amt")
    private String orderAmt;    //订单金额(分)
    /**
     * Date and time are separate fields in fixed digit formats, so they are set from one clock
     * reading to keep them consistent.
     */
    @JSONField(name = "trade_date")
    private String tradeDate;    //交易日期 yyyyMMdd
    @JSONField(name = "trade_time")
    private String tradeTime;    //交易时间 HHmmss
    @JSONField(name = "tporder_create_ip")
    private String tporderCreateIp;    //下单终端IP
    @JSONField(name = "notify_flag")
    private String notifyFlag;    //是否通知
    /**
     * The expiry is a count of seconds as text, e.g. "300" for five minutes.
     */
    @JSONField(name = "pay_expire")
    private String payExpire;    //二维码有效期(秒)

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setTporderCreateIp(String tporderCreateIp) {
        this.tporderCreateIp = tporderCreateIp;
    }

    public void setNotifyFlag(String notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public void setPayExpire(String payExpire) {
        this.payExpire = payExpire;
    }
}
