/*
 * Runs a QR payment flow against a remote merchant API: creating a QR code, invalidating it and
 * requesting a refund. Each request body is a HashMap serialised by GsonUtil and sent with a
 * client id header and a signature header. The signature is getHash256 of that JSON, keyed by
 * clientScript. initPay must run first, since it stores the handler, creates queryThreadMap and
 * loads the base URL and merchant fields. generateQRCode reports to the handler with what 51 or 52
 * messages. On success it records the reference in whenCode and starts a
 * ShoppePayQueryStateThread; closePayment later invalidates the QR code for that reference.
 */
package com.tallanor.pays.qrpay.shopee;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;
import com.tallanor.pays.qrpay.nequi.util.codec.binary.Base64;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虾皮支付
 */

public class ShoppePayControl implements ShoppePaymentInterFace {

    private Gson gson = new Gson();

    private Handler mHandler;

    /**
     * Base URL; each request appends its own path.
     */
    private String payUrl;
    private String clientKey = "";
    /**
     * Used only as the HMAC key in getHash256, so it never goes into a body or header itself.
     */
    private String clientScript = "";
    private String merchant_ext_id = "";
    private String store_ext_id = ""; //门店id
    private String payment_reference_id = "";
    private String currency = "";
    /**
     * Poll threads keyed by TradeNum, added after each successful QR creation.
     */
    private HashMap<String, ShoppePayQueryStateThread> queryThreadMap;
    private static ShoppePayControl instance;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static ShoppePayControl getInstance() {
        if (instance == null) {
            synchronized (ShoppePayControl.class) {
                instance = new ShoppePayControl();
            }
        }
        return instance;
    }

    /**
     * Reference of the latest successfully created QR code; closePayment invalidates this one.
     */
    private String whenCode = "";//商户订单号


    /**
     * Loads settings from indexes 0 to 6 of ShoppePAYKEY, each passed with the same index of
     * ShoppePAYVALUE. Calling it again swaps in the new handler and a new empty map, but threads
     * already started keep running.
     */
    @Override
    public void initPay(Handler handler, Context mContext) {
        this.mHandler = handler;
        queryThreadMap = new HashMap<>();
        payUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ShoppePAYKEY[0], TcnSavaData.ShoppePAYVALUE[0]);
        clientKey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ShoppePAYKEY[1], TcnSavaData.ShoppePAYVALUE[1]);
        clientScript = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ShoppePAYKEY[2], TcnSavaData.ShoppePAYVALUE[2]);
        merchant_ext_id = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ShoppePAYKEY[3], TcnSavaData.ShoppePAYVALUE[3]);
        store_ext_id = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ShoppePAYKEY[4], TcnSavaData.ShoppePAYVALUE[4]);
        payment_reference_id = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ShoppePAYKEY[5], TcnSavaData.ShoppePAYVALUE[5]);
        currency = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ShoppePAYKEY[6], TcnSavaData.ShoppePAYVALUE[6]);
        logX(payUrl + "~" + clientKey + "~" + merchant_ext_id + "~" + store_ext_id + "~" + payment_reference_id + "~" + currency);
    }

    private void logX(String message) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "ShoppePayControl", "webSocket", message);
    }

    @Override
    public void generateQRCode(String amount, int slotNo) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "generateQRCode", "ShoppePayControl", "slotNo " + slotNo);
        // The amount is sent as an integer: the decimal string times 100, truncated by intValue.
        // For example, "1.50" gives 150 and "1.505" also gives 150. A non-numeric amount throws
        // here, before any request.
        BigDecimal bigDecimal = new BigDecimal(amount);
        BigDecimal bigDecimal1 = new BigDecimal(100);
        BigDecimal multiply = bigDecimal.multiply(bigDecimal1);
        // TradeNum becomes payment_reference_id and the key for polling and closing. request_id
        // reads the clock again, so its digits can differ from TradeNum's.
        String TradeNum = "TCN" + System.currentTimeMillis();

        HashMap hashMap = new HashMap();
        hashMap.put("request_id", System.currentTimeMillis() + "TCN");
        hashMap.put("amount", multiply.intValue());
        hashMap.put("currency", currency);
        hashMap.put("merchant_ext_id", merchant_ext_id);
        hashMap.put("store_ext_id", store_ext_id);
        hashMap.put("payment_reference_id", TradeNum);

        logX("generateQRCode 生成二维码 " + GsonUtil.toJson(hashMap) + " ClientId " + clientKey + " X-Airpay-Req-H " + getHash256(clientScript, GsonUtil.toJson(hashMap)));

        // The body and the signature come from separate toJson calls on the same unmodified map.
        // The signed text therefore matches the uploaded body only as long as GsonUtil gives the
        // same output for that map each time.
        PostRequest<String> stringPostRequest = OkGo.<String>post(payUrl + "/v3/merchant-host/qr/create")
                .headers("X-Airpay-ClientId", clientKey)
                .headers("X-Airpay-Req-H", getHash256(clientScript, GsonUtil.toJson(hashMap)))
                .upJson(GsonUtil.toJson(hashMap));

        stringPostRequest.execute(new StringCallback() {

            // Reads the OkHttp body once here, since it can be consumed only once, and returns the
            // text that onSuccess then sees as the body.
            @Override
            public String convertResponse(Response response) throws Throwable {
                String result = response.body().string();
                logX("convertResponse 返回 json " + result);
                return result;
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                logX("返回 json " + response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A missing errcode reads as -1, so only an explicit 0 counts as success.
                    int errcode = jsonObject.optInt("errcode", -1);
                    String errmsg = jsonObject.optString("debug_msg", "");
                    if (errcode == 0) {
                        // An absent qr_content becomes an empty string and is still sent to the
                        // handler.
                        String qr_content = jsonObject.optString("qr_content", "");
                        // what 51 carries the QR text with the slot in arg1. Failures below use
                        // what 52 with a text reason, and each of these messages sets arg2 to 500.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 51;
                        msg.obj = qr_content;
                        msg.arg1 = slotNo;
                        msg.arg2 = 500;
                        mHandler.sendMessage(msg);
                        // Set only after the success message, so a failed creation leaves the
                        // previous whenCode in place.
                        whenCode = TradeNum;
                        ShoppePayQueryStateThread thread = new ShoppePayQueryStateThread(TradeNum, amount, slotNo, mHandler, payUrl);
                        queryThreadMap.put(TradeNum, thread);
                        ExecutorManager.getInstance().execute(thread);
                    } else {
                        Message msg1 = mHandler.obtainMessage();
                        msg1.what = 52;
                        msg1.obj = " errCode = " + errcode + " " + errmsg;
                        msg1.arg2 = 500;
                        mHandler.sendMessage(msg1);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported like a server error, with the
                    // parse message.
                    e.printStackTrace();
                    Message msg1 = mHandler.obtainMessage();
                    msg1.what = 52;
                    msg1.obj = " json error " + e.getMessage();
                    msg1.arg2 = 500;
                    mHandler.sendMessage(msg1);
                }
            }


            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                logX("网络错误 = " + response.message() + " exception " + response.getException().getMessage());
                Message msg1 = mHandler.obtainMessage();
                msg1.what = 52;
                msg1.obj = "net work is error  ";
                msg1.arg2 = 500;
                mHandler.sendMessage(msg1);
            }

        });
    }


    public void generateQRCodes(String amount, int slotNo, String goodsMsg) {

    }

    @Override
    public void getPaymentStatus(String refCode, int slotNo, String traceNumber, String outTradeNo) {

    }

    /**
     * Returns false for a null object, otherwise whether the key is present.
     */
    private boolean isJsonObjectHasKey(JsonObject jsonObject, String key) {
        if (jsonObject == null) return false;
        if (jsonObject.has(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same times-100 truncation as generateQRCode. The outcome is only logged, and
     * nothing reaches the handler.
     */
    @Override
    public void reqRefund(String money, String orderNum) {
        BigDecimal bigDecimal = new BigDecimal(money);
        BigDecimal bigDecimal1 = new BigDecimal(100);
        BigDecimal multiply = bigDecimal.multiply(bigDecimal1);
        HashMap hashMap = new HashMap();
        // request_id and refund_reference_id both come from the clock with different suffixes, so
        // each call makes a new refund request.
        hashMap.put("request_id", System.currentTimeMillis() + "TCN");
        hashMap.put("reference_id", orderNum);
        hashMap.put("transaction_type", 13);
        hashMap.put("refund_reference_id", System.currentTimeMillis() + "TCNREFUND");
        hashMap.put("merchant_ext_id", merchant_ext_id);
        hashMap.put("store_ext_id", store_ext_id);
        hashMap.put("amount", multiply.intValue());

        logX("reqRefund " + GsonUtil.toJson(hashMap) + " ClientId " + clientKey + " X-Airpay-Req-H " + getHash256(clientScript, GsonUtil.toJson(hashMap)));

        PostRequest<String> stringPostRequest = OkGo.<String>post(payUrl + "/v3/merchant-host/transaction/refund/create-new")
                .headers("X-Airpay-ClientId", clientKey)
                .headers("X-Airpay-Req-H", getHash256(clientScript, GsonUtil.toJson(hashMap)))
                .upJson(GsonUtil.toJson(hashMap));


        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "response e = " + response.body());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "response e = " + response.message());
            }
        });
    }


    /**
     * Invalidates only the QR code whose reference is in whenCode. It leaves queryThreadMap and
     * its threads as they are, and the result is only logged.
     */
    @Override
    public void closePayment() {
        HashMap hashMap = new HashMap();
        hashMap.put("request_id", System.currentTimeMillis() + "TCN");
        hashMap.put("merchant_ext_id", merchant_ext_id);
        hashMap.put("store_ext_id", store_ext_id);
        hashMap.put("payment_reference_id", whenCode);

        logX("closePayment " + GsonUtil.toJson(hashMap) + " ClientId " + clientKey + " X-Airpay-Req-H " + getHash256(clientScript, GsonUtil.toJson(hashMap)));

        PostRequest<String> stringPostRequest = OkGo.<String>post(payUrl + "/v3/merchant-host/qr/invalidate")
                .headers("X-Airpay-ClientId", clientKey)
                .headers("X-Airpay-Req-H", getHash256(clientScript, GsonUtil.toJson(hashMap)))
                .upJson(GsonUtil.toJson(hashMap));

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                logX("返回 json " + response.body());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                logX("网络错误");
            }
        });
    }

    /**
     * Returns the Base64 text of the HMAC-SHA256 of valueToDigest under key, with both strings
     * turned into bytes in the platform default charset. Any failure, a null argument included,
     * prints Error and returns an empty string, which is then sent as the signature header.
     */
    public static String getHash256(final String key, final String valueToDigest) {
        String returnHash = "";
        try {
            final Mac hasher = Mac.getInstance("HmacSHA256");
            final SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            hasher.init(secret);

            final byte[] digest = hasher.doFinal(valueToDigest.getBytes());
            returnHash = Base64.encodeBase64String(digest);
            System.out.println(returnHash);
        } catch (final Exception e) {
            System.out.println("Error");
        }

        return returnHash;
    }

}
