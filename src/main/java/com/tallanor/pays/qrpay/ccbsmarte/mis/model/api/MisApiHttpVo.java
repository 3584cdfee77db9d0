package com.tallanor.pays.qrpay.ccbsmarte.mis.model.api;

import com.ccb.CCBMisSdk;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tallanor.pays.qrpay.ccbsmarte.mis.enums.TransRequestEnum;

/**
 * The request envelope: one trade code per call to the single MIS URL, the terminal's ids and either the public key
 * (key download/update), a signature (key update/confirm) or the encrypted request data.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MisApiHttpVo {

    private String txCode;
    private String merchantCode;
    private String terminalId;
    private String posId;
    private String publicKey;
    private String authCode;
    private String sign;
    private String data;

    public MisApiHttpVo(TransRequestEnum txCode, String merchantCode, String terminalId, String posId) {
        this.txCode = txCode.name();
        this.merchantCode = merchantCode;
        this.terminalId = terminalId;
        this.posId = posId;
    }

    /**
     * Signs trade code, merchant, terminal and the working key with the new private key, so the platform sees that
     * the sender holds both.
     */
    public void sign(String privateKey, String key) {
        this.sign = CCBMisSdk.CCBMisSdk_Sign(txCode + merchantCode + terminalId + key, privateKey);
    }

    public void encodeData(String transJson, String key) {
        this.data = CCBMisSdk.CCBMisSdk_DataEncrypt(transJson, key);
    }

    public String getTxCode() {
        return txCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getPosId() {
        return posId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getSign() {
        return sign;
    }

    public String getData() {
        return data;
    }
}
