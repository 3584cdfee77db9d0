package com.tallanor.pays.qrpay.zgpay.bean;

import com.icbc.api.IcbcResponse;

/** Reply of the digital-wallet refundrequest call (its response_biz_content). */
public class MybankPayDigitalWalletRefundrequestResponseV1 extends IcbcResponse {
}
