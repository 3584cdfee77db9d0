/*
 * Describes the digital-wallet unifiedorder call: the outer request class ties the call to its
 * reply type, and the nested Biz class carries the business fields a caller fills through its
 * setters. The Biz fields are written only through setters and read back only by serialization.
 * None of them is checked or defaulted here, so any field not set stays null.
 */
package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.BizContent;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;
import com.icbc.api.internal.util.fastjson.JSON;

/**
 * Digital-wallet unifiedorder request (.../digitalwallet/unifiedorder/V1). The Biz fields go on the wire under their
 * JSONField names (the field names in snake case).
 */
public class MybankPayDigitalwalletUnifiedorderRequestV1 extends AbstractIcbcRequest<MybankPayDigitalwalletUnifiedorderResponseV1> {

    /**
     * Names the class the reply is parsed into, MybankPayDigitalwalletUnifiedorderResponseV1,
     * whose only field is codeUrl; changing it changes what the reply can yield.
     */
    @Override
    public Class<MybankPayDigitalwalletUnifiedorderResponseV1> getResponseClass() {
        return MybankPayDigitalwalletUnifiedorderResponseV1.class;
    }

    /**
     * Static, so it can be built without a request object; implementing BizContent lets it act as
     * the business content of an ICBC request.
     */
    public static class MybankPayDigitalwalletUnifiedorderRequestV1Biz implements BizContent {
        /**
         * Boxed Integer, like expireMinutes, so it can stay null when not set instead of
         * defaulting to 0.
         */
        @JSONField(name = "chantype")
        private Integer chantype;
        @JSONField(name = "instruction_id")
        private String instructionId;
        @JSONField(name = "merchant_id")
        private String merchantId;
        /**
         * Same JSON key, sub_merchant_id, that the reply of the submerchantadd call carries.
         */
        @JSONField(name = "sub_merchant_id")
        private String subMerchantId;
        @JSONField(name = "attach")
        private String attach;
        @JSONField(name = "commodity")
        private String commodity;
        @JSONField(name = "detail")
        private String detail;
        @JSONField(name = "busstype")
        private String busstype;
        @JSONField(name = "busscode")
        private String busscode;
        @JSONField(name = "out_trade_no")
        private String outTradeNo;
        @JSONField(name = "expire_minutes")
        private Integer expireMinutes;
        /**
         * trandate and trantime are separate strings, and no format is enforced on either here.
         */
        @JSONField(name = "trandate")
        private String trandate;
        @JSONField(name = "trantime")
        private String trantime;
        /**
         * The amount is kept as text, so its format is whatever the caller passes; nothing here
         * converts or rounds it.
         */
        @JSONField(name = "amount")
        private String amount;
        @JSONField(name = "currtype")
        private String currtype;
        @JSONField(name = "goods_tag")
        private String goodsTag;
        @JSONField(name = "trade_type")
        private String tradeType;
        @JSONField(name = "notify_url")
        private String notifyUrl;
        @JSONField(name = "openid")
        private String openid;
        @JSONField(name = "sub_openid")
        private String subOpenid;
        @JSONField(name = "term_id")
        private String termId;
        @JSONField(name = "term_ip")
        private String termIp;
        @JSONField(name = "receipt")
        private String receipt;
        @JSONField(name = "scene_info")
        private String sceneInfo;

        /**
         * Each setter stores its argument as given, with no null, length or format check. Each
         * returns void, so calls cannot be chained.
         */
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

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public void setCommodity(String commodity) {
            this.commodity = commodity;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setBusstype(String busstype) {
            this.busstype = busstype;
        }

        public void setBusscode(String busscode) {
            this.busscode = busscode;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setExpireMinutes(Integer expireMinutes) {
            this.expireMinutes = expireMinutes;
        }

        public void setTrandate(String trandate) {
            this.trandate = trandate;
        }

        public void setTrantime(String trantime) {
            this.trantime = trantime;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCurrtype(String currtype) {
            this.currtype = currtype;
        }

        public void setGoodsTag(String goodsTag) {
            this.goodsTag = goodsTag;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setSubOpenid(String subOpenid) {
            this.subOpenid = subOpenid;
        }

        public void setTermId(String termId) {
            this.termId = termId;
        }

        public void setTermIp(String termIp) {
            this.termIp = termIp;
        }

        public void setReceipt(String receipt) {
            this.receipt = receipt;
        }

        public void setSceneInfo(String sceneInfo) {
            this.sceneInfo = sceneInfo;
        }

        /**
         * Returns the JSON text fastjson makes of this object, so logging a Biz shows the fields
         * that were set; with fastjson's default settings, null fields are left out.
         */
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
