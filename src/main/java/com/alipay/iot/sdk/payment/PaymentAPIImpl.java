/*
 * Produces signed payment strings for several code types by sending the code, the amount and a
 * numeric mode to the "alipay_payment_sign_passive" service over the IPC client, then returning
 * its signed value. Each public overload only chooses the mode, and the no-amount forms send an
 * empty amount. A non-zero result code, a null response or an exception from the call is turned
 * into a JSON error string instead of being thrown. That string carries the code, a timestamp and
 * device identifiers.
 */
package com.alipay.iot.sdk.payment;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.service.proto.PaymentSign;

public class PaymentAPIImpl implements PaymentAPI {
    /**
     * Each mode carries the int written into the request's mode field; the *_NOAMOUNT constants
     * are used by the overloads that take no amount.
     */
    private enum PaymentMode {
        PAYMENT_QRCODE(1),
        PAYMENT_QRCODE_NOAMOUNT(5),  /* 普通付款码-不输入金额 */
        FACE_TOKEN(2),
        FACE_TOKEN_NOAMOUNT(6),
        RECEIVABLE_QRCODE(3),
        RECEIVABLE_QRCODE_NOAMOUNT(7),
        DELEAGETED(4), /*代扣码方式*/
        DELEAGETED_NOAMOUNT(8);
        private int value;

        PaymentMode(int v) {
            this.value = v;
        }
    }

    private static final String TAG = "Payment API";
    private static final int SIGN_OK = 0;
    /**
     * The sign service reports success with result code 0; -1001 is used for a null response or a
     * thrown exception, where no service code exists.
     */
    private static final int UNKNOWN_IPCERR = -1001;
    private static final String SIGN_FAIL_TEMPLATE =
            "{\"terminalType\":\"IOT\",\"errcode\":\"%d\",\"ts\":\"%d\",\"sn\":\"%s\",\"apdidToken\":\"%s\",\"biztid\":\"%s" +
                    "\"}";

    private String sign(String code, String amount, PaymentMode mode) {
        // A null code or amount is sent as an empty string.
        PaymentSign.PaymentSignPassiveReq req = PaymentSign.PaymentSignPassiveReq.newBuilder()
                .setCode(code == null ? "" : code)
                .setAmount(amount == null ? "" : amount)
                .setMode(mode.value)
                .build();
        try {
            PaymentSign.PaymentSignPassiveRsp rsp = (PaymentSign.PaymentSignPassiveRsp) APIManager.getInstance().getIpcClientAPI().IpcCallWithPb("alipay_payment_sign_passive", req, PaymentSign.PaymentSignPassiveRsp.class);
            if (rsp != null) {
                Log.d(TAG, rsp.toString());
                if (rsp.getRvCodeValue() == SIGN_OK) {
                    return rsp.getSignedValue();
                } else {
                    return onSignError(rsp.getRvCodeValue());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Reached only when the response is null or the call threw.
        return onSignError(UNKNOWN_IPCERR);
    }

    /**
     * Fills the template in this order: errcode, current time in ms, Build.SERIAL, APDID token and
     * device id, with null tokens written as empty. For example, rsp -1001 gives
     * {"terminalType":"IOT","errcode":"-1001","ts":"<ms>",...}.
     */
    private String onSignError(int rsp) {
        String apdid = APIManager.getInstance().getDeviceAPI().getApdidToken();
        String bizTid = APIManager.getInstance().getDeviceAPI().getDeviceId();
        return String.format(SIGN_FAIL_TEMPLATE, rsp, System.currentTimeMillis(), Build.SERIAL, apdid == null ? "" : apdid, bizTid == null ? "" : bizTid);
    }

    @Override
    public void initialize(Context context, String param) {

    }

    @Override
    public void finallize() {
    }

    @Override
    public String signWithPaymentQrcode(String accessToken, String amount) {
        return sign(accessToken, amount, PaymentMode.PAYMENT_QRCODE);
    }

    @Override
    public String signWithPaymentQrcode(String accessToken) {
        return sign(accessToken, "", PaymentMode.PAYMENT_QRCODE_NOAMOUNT);
    }

    @Override
    public String signWithFaceToken(String accessToken, String amount) {
        return sign(accessToken, amount, PaymentMode.FACE_TOKEN);
    }

    @Override
    public String signWithFaceToken(String accessToken) {
        return sign(accessToken, "", PaymentMode.FACE_TOKEN_NOAMOUNT);
    }

    @Override
    public String signWithDelegated(String stsCode, String amount) {
        return sign(stsCode, amount, PaymentMode.PAYMENT_QRCODE);
    }

    @Override
    public String signWithDelegated(String stsCode) {
        return sign(stsCode, "", PaymentMode.PAYMENT_QRCODE_NOAMOUNT);
    }

    @Override
    public String signWithDelegatedByAgreement(String accessToken, String amount) {
        return sign(accessToken, amount, PaymentMode.DELEAGETED);
    }

    @Override
    public String signWithDelegatedByAgreement(String accessToken) {
        return sign(accessToken, "", PaymentMode.DELEAGETED_NOAMOUNT);
    }

    @Override
    public String signWithReceivableQrcode(String checkCode, String amount) {
        return sign(checkCode, amount, PaymentMode.RECEIVABLE_QRCODE);
    }

    @Override
    public String signWithReceivableQrcode(String checkCode) {
        return sign(checkCode, "", PaymentMode.RECEIVABLE_QRCODE_NOAMOUNT);
    }

}
