package com.alipay.iot.sdk.payment;

import com.alipay.iot.sdk.IoTAPI;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * Signs a payment code, face token, delegated or receivable code with the device's key in the IoT
 * service. Each returns the signed value, or a failure JSON (terminalType, errcode, ts, sn,
 * apdidToken, biztid). The one-argument forms sign without an amount.
 */
public interface PaymentAPI extends IoTAPI {
    String signWithPaymentQrcode(String accessToken, String amount);

    String signWithPaymentQrcode(String accessToken);

    String signWithFaceToken(String accessToken, String amount);

    String signWithFaceToken(String accessToken);

    String signWithDelegated(String stsCode, String amount);

    String signWithDelegated(String stsCode);

    String signWithDelegatedByAgreement(String accessToken, String amount);

    String signWithDelegatedByAgreement(String accessToken);

    String signWithReceivableQrcode(String checkCode, String amount);

    String signWithReceivableQrcode(String checkCode);
}
