/*
 * Polls the TNGD checkPayment operation for one reference and acquirementId, about once a second
 * for up to 120 attempts. When txnStatus is 'completed', it sends the ship data to the handler as
 * message 56 with the slot, ends the loop and sends an ack. It then stores the full response in
 * TngdPay.shipJson, keyed by the returned refNum, so reqRefund can void it. TngdPay.closePayment
 * shortens the loop from another thread through setQueryCount.
 */
package com.tallanor.pays.qrpay.tngd;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.pays.qrpay.grab.GrabPay;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 轮询TNGD支付状态，支付完成后通知出货并发送ack
 */
public class TngdPayThread extends Thread {

    private static final String TAG = "TngdPayThread";
    private String refNum;
    private String key;
    private boolean isShip = false;
    private String queryUrl;
    private String txnId;
    private int slot;
    private String amount;
    public Gson gson = new Gson();
    private Handler m_sendHandler = null;
    /**
     * Volatile because setQueryCount is called from another thread while run is looping, and the
     * loop re-reads the value on every pass.
     */
    private volatile int queryCount = 0;
    private static final int queryCountMax = 120;

    public TngdPayThread(String qUrl, String key, String refNum, String acquirementId, int shipNo, String amount, Handler handler) {
        this.refNum = refNum;
        this.key = key;
        this.queryUrl = qUrl;
        this.txnId = acquirementId;
        this.slot = shipNo;
        this.amount = amount;
        this.m_sendHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        // The query body never changes, so it is signed once; if signing throws, hashKey stays
        // empty and the requests go out with an empty header.
        String hashKey = "";
        Map<String, String> queryParms = new HashMap<>();
        queryParms.put("refNum", refNum);
        queryParms.put("acquirementId", txnId);
        String QueryPAYJson = gson.toJson(queryParms);
        try {
            hashKey = GrabPay.getMd5(QueryPAYJson + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every pass counts as one attempt whatever its outcome; with the one-second pauses, a
        // full run takes about two minutes plus request time.
        while (queryCount < queryCountMax) {
            queryCount++;
            try {
                PostRequest<String> stringPostRequest = OkGo.<String>post(queryUrl).headers("apifx", "checkPayment").headers("hashKey", hashKey.toUpperCase()).upJson(QueryPAYJson);
                // A blocking call on this worker thread. Network errors and unparseable bodies
                // land in the catch at the end of the loop and still cost an attempt.
                Response response = stringPostRequest.execute();
                ResponseBody body = response.body();
                String string = body.string();
                TcnVendIF.getInstance().LoggerDebug(TAG, "queryCount = " + queryCount + " queryPayStateMethod: " + string);
                if (!TextUtils.isEmpty(string)) {
                    JsonObject jsonObject = new JsonParser().parse(string).getAsJsonObject();
                    if (jsonObject.has("txnStatus")) {
                        JsonElement txnStatus = jsonObject.get("txnStatus");
                        String asString = txnStatus.getAsString();
                        // 状态为completed即判定为支付成功
                        if (asString.equals("completed")) {
                            //提示订单号和用于退款的流水号
                            String reNum = jsonObject.get("refNum").getAsString();
                            // tradeNo is the refNum from the response, the same value later used
                            // as the shipJson key.
                            JsonObject jsonShip = new JsonObject();
                            jsonShip.addProperty("shipMethod", "255");
                            jsonShip.addProperty("amount", amount);
                            jsonShip.addProperty("tradeNo", reNum);
                            Message msg = m_sendHandler.obtainMessage();
                            msg.what = 56;
                            msg.arg1 = slot;
                            msg.obj = jsonShip;
                            m_sendHandler.sendMessage(msg);
                            isShip = true;
                            // Forcing the counter to the cap ends the loop after this pass, with
                            // no further queries.
                            queryCount = queryCountMax;
                            try {
                                // An ack failure is only printed; shipping has already been
                                // requested and the refund entry is still stored.
                                sendACK();
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                            }
                            // Stored after the ship message and the ack, so the entry exists only
                            // once sendACK has returned or failed.
                            TngdPay.shipJson.put(reNum, jsonObject.toString());
                        } else {
                            // Any other status means wait one second before the next attempt.
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            isShip = false;
                        }
                    } else {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isShip = false;
                    }
                } else {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isShip = false;
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                try {
                    sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送ack消息
     */
    private void sendACK() throws IOException {
        // The signed body repeats the query fields plus txnAmt in minor units, which Gson writes
        // as a number ('2' gives 200). It uses this thread's refNum, not the one in the response.
        BigDecimal bigDecimal = new BigDecimal(amount);
        BigDecimal mutiply = new BigDecimal("100");
        String hashKey = "";
        Map<String, Object> queryParms = new HashMap<>();
        queryParms.put("refNum", refNum);
        queryParms.put("acquirementId", txnId);
        queryParms.put("txnAmt", bigDecimal.multiply(mutiply));
        String QueryPAYJson = gson.toJson(queryParms);
        try {
            hashKey = GrabPay.getMd5(QueryPAYJson + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> stringPostRequest = OkGo.<String>post(queryUrl).headers("apifx", "ack").headers("hashKey", hashKey.toUpperCase()).upJson(QueryPAYJson);
        // A synchronous call whose reply is only logged; an IOException propagates to run, which
        // catches it.
        Response response = stringPostRequest.execute();
        ResponseBody body = response.body();
        String string = body.string();
        TcnVendIF.getInstance().LoggerDebug(TAG, "requestData = " + QueryPAYJson + " sendACK(): " + string);
    }

    /**
     * Any value of 120 or more stops the loop after the current pass; a lower value only changes
     * how many attempts remain.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }
}
