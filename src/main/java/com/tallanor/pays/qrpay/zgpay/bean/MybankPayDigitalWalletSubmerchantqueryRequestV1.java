package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.BizContent;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;
import com.icbc.api.internal.util.fastjson.JSON;

/**
 * Digital-wallet submerchantquery request (.../digitalwallet/submerchantquery/V1). The Biz fields go on the wire under their
 * JSONField names (the field names in snake case).
 */
public class MybankPayDigitalWalletSubmerchantqueryRequestV1 extends AbstractIcbcRequest<MybankPayDigitalWalletSubmerchantqueryResponseV1> {

    @Override
    public Class<MybankPayDigitalWalletSubmerchantqueryResponseV1> getResponseClass() {
        return MybankPayDigitalWalletSubmerchantqueryResponseV1.class;
    }

    public static class MybankPayDigitalWalletSubmerchantqueryRequestV1Biz implements BizContent {
        @JSONField(name = "chantype")
        private Integer chantype;
        @JSONField(name = "instruction_id")
        private String instructionId;
        @JSONField(name = "channel_id")
        private String channelId;
        @JSONField(name = "merchant_id")
        private String merchantId;
        @JSONField(name = "merchant_remark")
        private String merchantRemark;

        public void setChantype(Integer chantype) {
            this.chantype = chantype;
        }

        public void setInstructionId(String instructionId) {
            this.instructionId = instructionId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public void setMerchantRemark(String merchantRemark) {
            this.merchantRemark = merchantRemark;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
