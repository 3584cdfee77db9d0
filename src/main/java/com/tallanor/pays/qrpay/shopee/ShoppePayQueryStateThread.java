/*
 * Polls a payment gateway's transaction-check endpoint for one order until it reports success,
 * then tells a vending Handler which slot to ship. The constructor loads the client id, signing
 * key, merchant id and store id from shared settings. run() sends the first signed request. Each
 * response or network error then starts the next query by calling queryPayStateMethod again from
 * inside the OkGo callback, after a 3 s or 1 s pause. The chain ends on errcode 0 (message 56), on
 * an empty body, on a parse or setup error (message 52), or once queryCount passes 100.
 */
package com.tallanor.pays.qrpay.shopee;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.nequi.util.codec.binary.Base64;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppePayQueryStateThread extends Thread {
    private String orderNo;
    private String amount;
    //货道号
    private int slotNO;
    private boolean isShip = false;
    /**
     * Cap on queries per run. Because the test is queryCount > 100, a run that starts at 0 sends
     * at most 101 requests (counts 0 through 100 pass).
     */
    private static final int queryCountMax = 100;
    private Handler m_sendHandler = null;
    /**
     * Volatile because it is incremented and overwritten from OkGo callback threads and can also
     * be set from outside through setQueryCount.
     */
    private volatile int queryCount = 0;
    private Gson gson = new Gson();

    /**
     * Sent as the X-Airpay-ClientId header on every query.
     */
    private String clientKey = "";
    /**
     * Used as the HMAC-SHA256 key that signs each request body for the X-Airpay-Req-H header.
     */
    private String clientScript = "";
    private String merchant_ext_id = "";
    private String store_ext_id = "";
    private String payment_reference_id = "";
    private String currency = "";

    /**
     * Base URL; /v3/merchant-host/transaction/check is appended to it for each query.
     */
    private String payUrl;


    public ShoppePayQueryStateThread(String orderNo, String amount, int slotNo, Handler sendHandler, String payUrl) {
        this.orderNo = orderNo;
        this.amount = amount;
        this.slotNO = slotNo;
        this.payUrl = payUrl;
        this.m_sendHandler = sendHandler;

        // Both arrays are read by the same index up to 6, so each must hold at least seven entries
        // or the constructor throws.
        String[] strings = TcnSavaData.ShoppePAYKEY;
        String[] strings1 = TcnSavaData.ShoppePAYVALUE;

        TcnShareUseData.getInstance().getOtherData(strings[0], strings1[0]);
        clientKey = TcnShareUseData.getInstance().getOtherData(strings[1], strings1[1]);
        clientScript = TcnShareUseData.getInstance().getOtherData(strings[2], strings1[2]);
        merchant_ext_id = TcnShareUseData.getInstance().getOtherData(strings[3], strings1[3]);
        store_ext_id = TcnShareUseData.getInstance().getOtherData(strings[4], strings1[4]);
        payment_reference_id = TcnShareUseData.getInstance().getOtherData(strings[5], strings1[5]);
        currency = TcnShareUseData.getInstance().getOtherData(strings[6], strings1[6]);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getSlotNO() {
        return slotNO;
    }

    public void setSlotNO(int slotNO) {
        this.slotNO = slotNO;
    }

    /**
     * The next queryPayStateMethod call checks this value first. A value above 100 stops the
     * chain, and a lower one gives it more attempts.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    @Override
    public void run() {
        // A Thread built without a Runnable does nothing in super.run(). Because OkGo's execute is
        // asynchronous, this thread ends right after the first request is queued.
        super.run();
        queryPayStateMethod();
    }


    private void queryPayStateMethod() {
        // Bounds the recursive retry chain; returning here sends no message to the Handler.
        if (queryCount > queryCountMax) {
            return;
        }
        queryCount++;
        try {
            final int slot = slotNO;
            String tradeNo = orderNo;
            // A null or non-numeric amount throws here. The outer catch then reports message 52
            // and polling ends.
            BigDecimal decimalPrice = new BigDecimal(amount);
            //金额转换为分
            BigDecimal decimal = decimalPrice.multiply(new BigDecimal(100));

            HashMap<String, Object> paramMap = new HashMap<>();
            // A fresh request_id for each query: the current time in milliseconds followed by
            // "TCN".
            paramMap.put("request_id", System.currentTimeMillis() + "TCN");
            paramMap.put("reference_id", tradeNo);
            paramMap.put("transaction_type", 13);
            paramMap.put("merchant_ext_id", merchant_ext_id);
            paramMap.put("store_ext_id", store_ext_id);
            // intValue() drops any fraction of a cent. For example, "12.34" becomes 1234.00 and
            // sends 1234, while "0.005" becomes 0.5 and sends 0.
            paramMap.put("amount", decimal.intValue());

            // The signature covers the JSON text of paramMap, which is serialized again below as
            // the request body.
            String reqHash = getHash256(clientScript, GsonUtil.toJson(paramMap));
            // getHash256 returns "" instead of throwing when the MAC can't be computed. Throwing
            // here sends that case to the outer catch, which reports it and stops polling.
            if (TextUtils.isEmpty(reqHash)) {
                throw new IllegalStateException("X-Airpay-Req-H signing failed, check the HMAC secret");
            }
            logX("queryPayStateMethod " + GsonUtil.toJson(paramMap) + " ClientId " + clientKey + " X-Airpay-Req-H " + reqHash);

            OkGo.<String>post(payUrl + "/v3/merchant-host/transaction/check")
                    .headers("X-Airpay-ClientId", clientKey)
                    .headers("X-Airpay-Req-H", reqHash)
                    .upJson(GsonUtil.toJson(paramMap))
                    .execute(new StringCallback() {

                        @Override
                        public String convertResponse(Response response) throws Throwable {
                            // The body stream is read once here, and the same text is returned so
                            // that onSuccess receives it.
                            String resultJson = response.body().string();
                            logX("queryPayStateMethod = " + resultJson);
                            // An empty body sends no message and schedules no retry, so polling
                            // simply stops.
                            if (TextUtils.isEmpty(resultJson)) {
                                return resultJson;
                            }
                            try {
                                JSONObject respJson = new JSONObject(resultJson);
                                // A missing errcode reads as -1. It is treated as not yet paid and
                                // retried.
                                int errcode = respJson.optInt("errcode", -1);
                                if (errcode == 0) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("shipMethod", "255");
                                    jsonObject.addProperty("amount", amount);
                                    jsonObject.addProperty("tradeNo", tradeNo);
                                    // Success: message 56 carries the slot in arg1, and a
                                    // JsonObject with shipMethod "255", the original amount string
                                    // and the order number.
                                    Message message = m_sendHandler.obtainMessage();
                                    message.what = 56;
                                    message.arg1 = slot;
                                    message.obj = jsonObject;
                                    m_sendHandler.sendMessage(message);
                                    isShip = true;
                                    queryCount = queryCountMax;
                                } else {

                                    try {
                                        // sleep resolves to the static Thread.sleep, so it pauses
                                        // whichever thread is running this callback, not
                                        // necessarily this Thread object.
                                        sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    isShip = false;
                                    // Starts a new signed request with a new request_id. Only the
                                    // queryCount check at the top limits how deep this chain goes.
                                    queryPayStateMethod();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message message = m_sendHandler.obtainMessage();
                                message.what = 52;
                                message.obj = "query error json = " + e.getMessage();
                                message.arg2 = 500;
                                m_sendHandler.sendMessage(message);
                                TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","queryPayStateMethod","json exception e = " + e.getMessage());
                                queryCount = queryCountMax;
                            }
                            return resultJson;
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String payJson = response.body();
                            TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","queryPayStateMethod","payJson = " + payJson);

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // A network or HTTP failure waits 1 s and queries again. This attempt
                            // counts against the same 101-request cap.
                            super.onError(response);
                            TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","queryPayStateMethod","response e = " + response.message());
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            isShip = false;
                            queryPayStateMethod();
                        }
                    });


        } catch (Exception e) {
            // Any exception while building or sending the request, such as a bad amount or failed
            // signing, reports message 52 with arg2 500 and sends no further query.
            Message message = m_sendHandler.obtainMessage();
            message.what = 52;
            message.obj = "query error = " + e.getMessage();
            message.arg2 = 500;
            m_sendHandler.sendMessage(message);
            TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","queryPayStateMethod","exception e = " + e.getMessage());
            queryCount = queryCountMax;
        }
    }

    private void logX(String message){
        TcnLog.getInstance().LoggerInfo("TcnPay","ShoppePayControl","webSocket",message);
    }

    /**
     * Returns the Base64 HMAC-SHA256 of msg under key, with both strings turned into bytes in the
     * platform default charset. The 32-byte MAC always encodes to 44 characters. On any exception
     * it logs and returns "".
     */
    public static String getHash256(String key, String msg) {

        String hash = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            hash = Base64.encodeBase64String(sha256_HMAC.doFinal(msg.getBytes()));
            System.out.println(hash);
        } catch (Exception e) {
            TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","getHash256","exception e = " + e);
        }
        return hash;
    }
}
