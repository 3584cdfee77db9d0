/*
 * Carries one field of the submerchantadd reply: subMerchantId, filled from key sub_merchant_id;
 * it stays null when the reply omits that key.
 */
package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.IcbcResponse;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;

/** Reply of the digital-wallet submerchantadd call (its response_biz_content). */
public class MybankPayDigitalwalletSubmerchantaddResponseV1 extends IcbcResponse {
    @JSONField(name = "sub_merchant_id")
    private String subMerchantId;

    public String getSubMerchantId() {
        return subMerchantId;
    }
}
