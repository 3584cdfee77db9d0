package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.BizContent;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;
import com.icbc.api.internal.util.fastjson.JSON;

/**
 * Digital-wallet orderquery request (.../digitalwallet/orderquery/V1). The Biz fields go on the wire under their
 * JSONField names (the field names in snake case).
 */
public class MybankPayDigitalWalletOrderqueryRequestV1 extends AbstractIcbcRequest<MybankPayDigitalWalletOrderqueryResponseV1> {

    @Override
    public Class<MybankPayDigitalWalletOrderqueryResponseV1> getResponseClass() {
        return MybankPayDigitalWalletOrderqueryResponseV1.class;
    }

    public static class MybankPayDigitalWalletOrderqueryRequestV1Biz implements BizContent {
        @JSONField(name = "chantype")
        private Integer chantype;
        @JSONField(name = "instruction_id")
        private String instructionId;
        @JSONField(name = "merchant_id")
        private String merchantId;
        @JSONField(name = "order_id")
        private String orderId;
        @JSONField(name = "out_trade_date")
        private String outTradeDate;
        @JSONField(name = "out_trade_no")
        private String outTradeNo;
        @JSONField(name = "sub_merchant_id")
        private String subMerchantId;

        public void setChantype(Integer chantype) {
            this.chantype = chantype;
        }

        public void setInstructionId(String instructionId) {
            this.instructionId = instructionId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOutTradeDate(String outTradeDate) {
            this.outTradeDate = outTradeDate;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setSubMerchantId(String subMerchantId) {
            this.subMerchantId = subMerchantId;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
