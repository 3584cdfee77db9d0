package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.IcbcResponse;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;

import java.util.List;

/** Reply of the digital-wallet submerchantquery call (its response_biz_content). */
public class MybankPayDigitalWalletSubmerchantqueryResponseV1 extends IcbcResponse {
    @JSONField(name = "mchinfo")
    private List<MchInfo> mchinfo;

    public List<MchInfo> getMchinfo() {
        return mchinfo;
    }

    public static class MchInfo {
        @JSONField(name = "sub_merchant_id")
        private String subMerchantId;

        public String getSubMerchantId() {
            return subMerchantId;
        }
    }
}
