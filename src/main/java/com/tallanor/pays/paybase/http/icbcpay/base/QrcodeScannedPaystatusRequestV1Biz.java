package com.tallanor.pays.paybase.http.icbcpay.base;

import com.icbc.api.internal.util.fastjson.annotation.JSONField;

/**
 * Pay status query body. The JSONField names set the wire keys.
 */
public class QrcodeScannedPaystatusRequestV1Biz implements BizContent {
    @JSONField(name = "mer_id")
    private String merId;    //商户编号
    @JSONField(name = "out_trade_no")
    private String outTradeNo;    //商户订单号
    @JSONField(name = "trade_date")
    private String tradeDate;    //交易日期 yyyyMMdd

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }
}
