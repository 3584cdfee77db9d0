package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.IcbcResponse;
import com.icbc.api.internal.util.fastjson.annotation.JSONField;

/** Reply of the digital-wallet orderquery call (its response_biz_content). */
public class MybankPayDigitalWalletOrderqueryResponseV1 extends IcbcResponse {
    @JSONField(name = "trade_state")
    private int tradeState;

    public int getTradeState() {
        return tradeState;
    }
}
