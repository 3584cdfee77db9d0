package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.BizContent;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;
import com.icbc.api.internal.util.fastjson.JSON;

/**
 * Digital-wallet refundrequest request (.../digitalwallet/refundrequest/V1). The Biz fields go on the wire under their
 * JSONField names (the field names in snake case).
 */
public class MybankPayDigitalWalletRefundrequestRequestV1 extends AbstractIcbcRequest<MybankPayDigitalWalletRefundrequestResponseV1> {

    @Override
    public Class<MybankPayDigitalWalletRefundrequestResponseV1> getResponseClass() {
        return MybankPayDigitalWalletRefundrequestResponseV1.class;
    }

    public static class MybankPayDigitalWalletRefundrequestRequestV1Biz implements BizContent {
        @JSONField(name = "chantype")
        private Integer chantype;
        @JSONField(name = "instruction_id")
        private String instructionId;
        @JSONField(name = "merchant_id")
        private String merchantId;
        @JSONField(name = "sub_merchant_id")
        private String subMerchantId;
        @JSONField(name = "out_refund_no")
        private String outRefundNo;
        @JSONField(name = "out_trade_no")
        private String outTradeNo;
        @JSONField(name = "order_id")
        private String orderId;
        @JSONField(name = "out_trade_date")
        private String outTradeDate;
        @JSONField(name = "busstype")
        private String busstype;
        @JSONField(name = "busscode")
        private String busscode;
        @JSONField(name = "trandate")
        private String trandate;
        @JSONField(name = "trantime")
        private String trantime;
        @JSONField(name = "totol_amount")
        private String totolAmount;
        @JSONField(name = "amount")
        private String amount;
        @JSONField(name = "currtype")
        private String currtype;
        @JSONField(name = "refund_desc")
        private String refundDesc;

        public void setChantype(Integer chantype) {
            this.chantype = chantype;
        }

        public void setInstructionId(String instructionId) {
            this.instructionId = instructionId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public void setSubMerchantId(String subMerchantId) {
            this.subMerchantId = subMerchantId;
        }

        public void setOutRefundNo(String outRefundNo) {
            this.outRefundNo = outRefundNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOutTradeDate(String outTradeDate) {
            this.outTradeDate = outTradeDate;
        }

        public void setBusstype(String busstype) {
            this.busstype = busstype;
        }

        public void setBusscode(String busscode) {
            this.busscode = busscode;
        }

        public void setTrandate(String trandate) {
            this.trandate = trandate;
        }

        public void setTrantime(String trantime) {
            this.trantime = trantime;
        }

        public void setTotolAmount(String totolAmount) {
            this.totolAmount = totolAmount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCurrtype(String currtype) {
            this.currtype = currtype;
        }

        public void setRefundDesc(String refundDesc) {
            this.refundDesc = refundDesc;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
