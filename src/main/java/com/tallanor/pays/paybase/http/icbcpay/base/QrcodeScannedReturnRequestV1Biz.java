/*
 * Request body for a refund call: eight String fields, each tied by @JSONField to the snake_case
 * key that fastjson writes and reads. It implements the empty BizContent marker and holds no
 * logic.
 */
package com.tallanor.pays.paybase.http.icbcpay.base;

import com.icbc.api.internal.util.fastjson.annotation.JSONField;

public class QrcodeScannedReturnRequestV1Biz implements BizContent {
    @JSONField(name = "cust_id")
    private String custId;    //商户号
    @JSONField(name = "mer_id")
    private String merId;    //商户编号
    @JSONField(name = "out_trade_no")
    private String outTradeNo;    //商户退款流水号
    @JSONField(name = "order_id")
    private String orderId;    //工行返回的订单号
    @JSONField(name = "reject_no")
    private String rejectNo;    //退款请求号
    /**
     * The amount is passed as text with no format or range check here.
     */
    @JSONField(name = "reject_amt")
    private String rejectAmt;    //退款金额
    @JSONField(name = "oper_id")
    private String operId;    //操作员号
    @JSONField(name = "merattach")
    private String merattach;    //商户备注信息

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRejectNo() {
        return rejectNo;
    }

    public void setRejectNo(String rejectNo) {
        this.rejectNo = rejectNo;
    }

    public String getRejectAmt() {
        return rejectAmt;
    }

    public void setRejectAmt(String rejectAmt) {
        this.rejectAmt = rejectAmt;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public String getMerattach() {
        return merattach;
    }

    public void setMerattach(String merattach) {
        // Stores any value, null included; no field here is checked as required.
        this.merattach = merattach;
    }
}
