package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.IcbcResponse;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;

/** Reply of the digital-wallet unifiedorder call (its response_biz_content). */
public class MybankPayDigitalwalletUnifiedorderResponseV1 extends IcbcResponse {
    @JSONField(name = "code_url")
    private String codeUrl;

    public String getCodeUrl() {
        return codeUrl;
    }
}
