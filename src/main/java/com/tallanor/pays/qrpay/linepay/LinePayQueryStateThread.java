/*
 * Polls the payment check endpoint for one transaction until it settles, confirms it when asked,
 * and reports the outcome to the handler given at construction. The first check runs in run().
 * Later checks are chained from callbacks, either after a 3 s sleep on the response thread or from
 * a new thread after a request error, so polling is a chain of calls, not a loop. queryCount,
 * capped by queryCountMax, is the shared state: results that end polling set it to the cap,
 * closePayment sets it from outside, and the finish listener is told the transaction id. Each
 * request is signed with HMAC-SHA256 over the secret key, path, body and a UUID nonce.
 */
package com.tallanor.pays.qrpay.linepay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.util.codec.binary.Base64;
import com.tencent.wxpayface.common.LogUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LinePayQueryStateThread extends Thread {
    /**
     * Assigned by the creator before the thread is started; every call site checks for null, so
     * without a listener the end of polling goes unreported.
     */
    public onQueryFinishListener m_listener;
    private Handler m_sendHandler = null;
    /**
     * Id from the payment-request reply, as text; it keys the creator's map and goes into every
     * path and handler message.
     */
    private String transactionId;
    /**
     * The base URL comes from the creator, not from config, so checks and the confirm go to the
     * same host as the payment request.
     */
    private String payUrl;

    private String channelId;
    private String secretKey;
    /**
     * Whole-number amount from generateQRCode, sent in ship messages and in the confirm body.
     */
    private String amount;
    private String currency;
    /**
     * Path template; {transactionId} is replaced on each check, so id 42 gives
     * /v3/payments/requests/42/check.
     */
    private String method = "/v3/payments/requests/{transactionId}/check";

    /**
     * A call starts a check while the count is at most this value; results that end polling set
     * the count to exactly this value.
     */
    private static final int queryCountMax = 100;
    /**
     * Checks started so far. A value above 100 stops polling and notifies m_listener, as does
     * exactly 100 after a result.
     */
    private volatile Integer queryCount = 0;
    private boolean isShip;
    /**
     * Slot of the order, sent as arg1 of ship messages.
     */
    private int slotNo;
    /**
     * Shared by confirm parsing and body building, which run on callback threads.
     */
    private Gson gson = new Gson();

    /**
     * Reads ChannelId, SecretKey and Currency from the same stored list that initPay parses, with
     * the same fallbacks; the url argument takes the place of the Host entry.
     */
    public LinePayQueryStateThread(String amoutTotle, String getTransactionId, int getSlotNo, Handler handler, String url) {
        this.amount = amoutTotle;
        this.transactionId = getTransactionId;
        this.slotNo = getSlotNo;
        this.payUrl = url;
        m_sendHandler = handler;
        TcnPay.PayBean _PayBean = TcnPay.getInstance().getPayBeanById(627);
        String _Pay_Data = TcnShareUseData.getInstance().getOtherData(_PayBean.configKey,"");
        if (!TextUtils.isEmpty(_Pay_Data) && _Pay_Data.startsWith("[{")) {
            //配置参数
            Gson gson = new Gson();
            List<TcnPay.ParmaList.PayParam> payParams = gson.fromJson(_Pay_Data, new TypeToken<List<TcnPay.ParmaList.PayParam>>() {
            }.getType());

            for (TcnPay.ParmaList.PayParam payParam : payParams) {
                switch (payParam.name) {
                    case "ChannelId":
                        channelId = payParam.value;
                        break;
                    case "SecretKey":
                        secretKey = payParam.value;
                        break;
                    case "Currency":
                        currency = payParam.value;
                        break;
                    default:
                        break;
                }
            }
        } else {
            channelId = "YOUR_CHANNEL_ID";
            secretKey = "YOUR_CHANNEL_SECRET";
            currency = "TWD";
        }
    }

    /**
     * 设置轮询次数
     *
     * @param queryCount
     */
    public void setQueryCount(int queryCount) {
        // Any value is accepted. 100 lets one more check start, a value above 100 makes the next
        // call stop and notify the listener, and 0 restores the full count of checks.
        synchronized (this.queryCount) {
            this.queryCount = queryCount;
        }
    }

    @Override
    public void run() {
        // Thread.run without a target does nothing, so only the first check matters; it runs on
        // whatever thread executes this object, such as an executor thread.
        super.run();
        queryPayStateMethod();
    }

    /**
     * Makes one signed GET check and leaves the reply to convertResponse; each retry calls this
     * method again. Starting from 0, checks start at counts 1 to 101, and the 102nd call notifies
     * the listener and returns. That count test is the only thing that ends a chain whose replies
     * never settle.
     */
    private void queryPayStateMethod() {
        if (queryCount > queryCountMax) {
            if (m_listener != null) {
                m_listener.onQueryFinish(transactionId);
            }
            return;
        }
        // The count rises before the request is built, so checks whose request fails are counted
        // too.
        queryCount++;
        LogUtils.d("当前轮询次数：" + queryCount);
        try {
            String singKeyId = UUID.randomUUID().toString();
            String url = method.replace("{transactionId}", transactionId);
            // A GET has no body, so the signed text is only secret key + path + nonce.
            String singKeyNeedMd5 = secretKey + url + singKeyId;
            String singKey = hmacMd5(secretKey, singKeyNeedMd5);
            OkGo.<String>get(payUrl + url)
                    .headers("Content-Type", "application/json")
                    .headers("X-LINE-ChannelId", channelId)
                    .headers("X-LINE-Authorization", singKey)
                    .headers("X-LINE-Authorization-Nonce", singKeyId)
                    .execute(new StringCallback() {
                        @Override
                        public String convertResponse(okhttp3.Response response) throws Throwable {
                            // All handling happens here; onSuccess is empty. The body can be read
                            // only once, so the string read here is what is returned to OkGo.
                            String body = response.body().string();
                            logX("queryPayStateMethod = " + body);
                            // An empty body ends the chain here with no message, no retry and no
                            // listener call.
                            if (TextUtils.isEmpty(body)) {
                                return body;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // A reply without returnCode reads as 0000, which matches none of
                                // the cases below and is retried like any other unlisted code.
                                String returnCode = jsonObject.optString("returnCode", "0000");
                                // 0123 sends message 56, with the slot in arg1 and an obj holding
                                // shipMethod 255, amount and tradeNo, then sets the count to the
                                // cap so the test below notifies the listener.
                                if (returnCode.equals("0123")) {
                                    JsonObject shipData = new JsonObject();
                                    shipData.addProperty("shipMethod", "255");
                                    shipData.addProperty("amount", amount);
                                    shipData.addProperty("tradeNo", transactionId);
                                    Message message = m_sendHandler.obtainMessage();
                                    message.what = 56;
                                    message.arg1 = slotNo;
                                    message.obj = shipData;
                                    m_sendHandler.sendMessage(message);
                                    isShip = true;
                                    queryCount = queryCountMax;
                                } else if (returnCode.equals("0122") || returnCode.equals("0121")) {
                                    JsonObject null_data = new JsonObject();
                                    null_data.addProperty("tradeNo", transactionId);
                                    Message message = m_sendHandler.obtainMessage();
                                    message.what = 57;
                                    message.obj = null_data;
                                    message.arg2 = 500;
                                    m_sendHandler.sendMessage(message);
                                    queryCount = queryCountMax;
                                } else if (returnCode.equals("0110")) {
                                    reqConfirm();
                                } else {
                                    // For any other code, this response thread sleeps 3 s and
                                    // starts the next check, whose reply comes to a new callback.
                                    // The early return skips the listener test below.
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    isShip = false;
                                    queryPayStateMethod();
                                    return body;
                                }
                            } catch (JSONException jsonException) {
                                // An unparseable reply sends message 52 with the error text and
                                // 500 in arg2, and sets the count to the cap so the listener is
                                // told below.
                                jsonException.printStackTrace();
                                Message message = m_sendHandler.obtainMessage();
                                message.what = 52;
                                message.obj = "query error json = " + jsonException.getMessage();
                                message.arg2 = 500;
                                m_sendHandler.sendMessage(message);
                                TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "queryPayStateMethod",
                                        "json exception e = " + jsonException.getMessage());
                                queryCount = queryCountMax;
                            }
                            // A result that ends polling leaves the count at 100 and notifies the
                            // listener here. A retry returned above; polling that runs out of checks
                            // is reported by queryPayStateMethod.
                            if (queryCount == queryCountMax && m_listener != null) {
                                m_listener.onQueryFinish(transactionId);
                            }
                            return body;
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // Request errors are retried after 3 s from a new thread. sleep here
                            // is the static Thread.sleep and pauses only that new thread; the
                            // count still limits these retries.
                            super.onError(response);
                            TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "onError", "response e = " + response.message());
                            new Thread(() -> {
                                try {
                                    sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isShip = false;
                                queryPayStateMethod();
                            }).start();
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        }
                    });
        } catch (Exception e) {
            // Errors thrown while building or starting the request send message 52 and set the
            // count to the cap; the listener is not called on this path.
            Message message = m_sendHandler.obtainMessage();
            message.what = 52;
            message.obj = "query error = " + e.getMessage();
            message.arg2 = 500;
            m_sendHandler.sendMessage(message);
            TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "queryPayStateMethod",
                    "exception e = " + e.getMessage());
            queryCount = queryCountMax;
        }
    }

    private void logX(String tag) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "webSocket", tag);
    }

    /**
     * Same signing as in LinePayHttpPayControl: the Base64 HMAC-SHA256 of value keyed by key, or
     * null for empty input or a rejected key or algorithm.
     */
    private String hmacMd5(String key, String value) {
        String encryptedString = null;
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return encryptedString;
            }
            byte[] k_ipad = key.getBytes();
            byte[] dataBytes = value.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(k_ipad, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            mac.update(dataBytes);
            byte[] hmacSha256Bytes = mac.doFinal();
            encryptedString = Base64.encodeBase64String(hmacSha256Bytes);
        } catch (InvalidKeyException | NoSuchAlgorithmException exception) {
            return null;
        }

        return encryptedString;
    }

    /**
     * Posts to /v3/payments/<id>/confirm with the amount and currency. The StringBuilder becomes
     * text through concatenation, so the signed path equals the posted one; id 42 gives
     * /v3/payments/42/confirm.
     */
    private void reqConfirm() {
        StringBuilder url = new StringBuilder();
        url.append("/v3/payments/").append(transactionId).append("/confirm");
        String singKeyId = UUID.randomUUID().toString();
        String jsonData = getJsonDataConfirm();
        String singKeyNeedMd5 = secretKey + url + jsonData + singKeyId;
        String singKey = hmacMd5(secretKey, singKeyNeedMd5);
        // The same jsonData string is both signed and sent, so the body and the signature always
        // agree.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
        PostRequest<String> request = OkGo.post(payUrl + url);
        request
                .headers("Content-Type", "application/json")
                .headers("X-LINE-ChannelId", channelId)
                .headers("X-LINE-Authorization", singKey)
                .headers("X-LINE-Authorization-Nonce", singKeyId)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "reqConfirm", response.body());
                        LinePayCodeInfo codeInfo = null;
                        try {
                            codeInfo = gson.fromJson(response.body(), LinePayCodeInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A reply that cannot be read is handled as a failed confirm.
                        if (codeInfo == null || codeInfo.returnCode == null) {
                            onError(response);
                            return;
                        }
                        // A 0000 confirm sends the same ship message 56 as a 0123 check and sets
                        // the count to the cap; no further check is scheduled from here.
                        if (codeInfo.returnCode.equals("0000")) {
                            JsonObject shipData = new JsonObject();
                            shipData.addProperty("shipMethod", "255");
                            shipData.addProperty("amount", amount);
                            shipData.addProperty("tradeNo", transactionId);
                            Message message = m_sendHandler.obtainMessage();
                            message.what = 56;
                            message.arg1 = slotNo;
                            message.obj = shipData;
                            m_sendHandler.sendMessage(message);
                            isShip = true;
                            queryCount = queryCountMax;
                        } else {
                            JsonObject failData = new JsonObject();
                            failData.addProperty("tradeNo", transactionId);
                            failData.addProperty("errMsg", "query error = " + codeInfo.returnMessage);
                            Message message = m_sendHandler.obtainMessage();
                            message.what = 57;
                            message.obj = failData;
                            message.arg2 = 500;
                            m_sendHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // A failed confirm is logged and polling resumes after 3 s, so the next
                        // check confirms again or finds the payment settled.
                        TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "reqConfirm", response.body());
                        new Thread(() -> {
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            queryPayStateMethod();
                        }).start();
                    }
                });
    }

    // /v3/payments/authorizations/{transactionId}/capture
    private void reqCapture() {
        // Posts the same amount and currency body to the capture path, signed the same way; both
        // outcomes are only logged, and neither the handler nor the count is touched.
        String serverStr = "/v3/payments/authorizations/{transactionId}/capture";
        String url = serverStr.replace("{transactionId}", transactionId);
        String singKeyId = UUID.randomUUID().toString();
        String jsonData = getJsonDataConfirm();
        String singKeyNeedMd5 = secretKey + url + jsonData + singKeyId;
        String singKey = hmacMd5(secretKey, singKeyNeedMd5);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
        PostRequest<String> request = OkGo.post(payUrl + url);
        request
                .headers("Content-Type", "application/json")
                .headers("X-LINE-ChannelId", channelId)
                .headers("X-LINE-Authorization", singKey)
                .headers("X-LINE-Authorization-Nonce", singKeyId)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "reqCapture", response.body());
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        TcnLog.getInstance().LoggerInfo("TcnPay", "LinePayQueryStateThread", "reqCapture", response.body());
                    }
                });
    }


    /**
     * Builds the confirm body with Gson from a HashMap; amount "12" and currency "TWD" give the
     * two keys amount and currency. Key order follows the HashMap, but the exact string is both
     * signed and sent, so the order does not break the signature.
     */
    private String getJsonDataConfirm() {
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("currency", currency);
        return gson.toJson(map);
    }

    /**
     * Called with the transaction id when a result ends polling or the checks run out.
     */
    public interface onQueryFinishListener {
        /**
         * 轮询结束时回调
         *
         * @param payResult 交易号
         */
        void onQueryFinish(String payResult);
    }

}
