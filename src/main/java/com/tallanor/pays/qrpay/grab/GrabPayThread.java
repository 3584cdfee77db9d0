/*
 * Polls one GrabPay transaction on a worker thread and, when it completes, asks the vending
 * handler to ship and then confirms to the server. run sends the same signed checkPayment request
 * up to 120 times and sleeps one second after every answer that is not final and after every
 * error. On "completed" it posts a message to the handler, calls sendACK, removes itself from
 * GrabPay's thread map and stores the reply in GrabPay.shipJson for refunds. setQueryCount lets
 * another thread cut the remaining polls short.
 */
package com.tallanor.pays.qrpay.grab;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.controller.TcnVendIF;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GrabPayThread extends Thread {
    private static final String TAG = "GrabPayThread";
    private String key;
    private String refNum;
    private String txnId;
    private String queryUrl;
    private boolean isShip = false;
    public Gson gson = new Gson();
    private Handler m_sendHandler = null;
    private String amount;
    private int slot;
    /**
     * Volatile so the loop sees values written by setQueryCount from another thread.
     */
    private volatile int queryCount = 0;
    private static final int queryCountMax = 120;

    public GrabPayThread(String url, String key, String refNum, String txnId,int slot,String amount,Handler mHandler) {
        this.refNum = refNum;
        this.key = key;
        this.queryUrl = url;
        this.txnId = txnId;
        this.slot = slot;
        this.amount = amount;
        m_sendHandler = mHandler;
    }

    @Override
    public void run() {
        super.run();
        Map checkMap = new HashMap();
        checkMap.put("refNum", refNum);
        checkMap.put("txnId", txnId);
        // The body and its hash are built once and reused for every poll.
        String reqBody = gson.toJson(checkMap);
        String hashKey = "";
        try {
            hashKey = GrabPay.getMd5(reqBody + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With one-second sleeps, 120 polls take a little over two minutes plus request time.
        while (queryCount < queryCountMax) {
            queryCount++;
            try {
                PostRequest<String> postRequest = OkGo.<String>post(queryUrl).headers("apifx", "checkPayment");
                postRequest.headers("hashKey", hashKey.toUpperCase());
                // A blocking call, so this class depends on running off the main thread. Network
                // failures throw IOException and are handled by the catch below.
                String queryPayStateMethod = postRequest.upJson(reqBody).execute().body().string();
                TcnVendIF.getInstance().LoggerDebug(TAG,"queryCount = " + queryCount + " queryPayStateMethod: " + queryPayStateMethod + " json = " + reqBody+" key "+hashKey);
                if (!TextUtils.isEmpty(queryPayStateMethod)) {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(queryPayStateMethod).getAsJsonObject();
                    if (jsonObject.has("txnStatus")) {
                        String status = jsonObject.get("txnStatus").getAsString();
                        if (status.equals("completed")) {
                            // The refNum from the reply becomes the tradeNo, and also the key for
                            // RemoveThread and shipJson.
                            String trandeNo = jsonObject.get("refNum").getAsString();
                            JsonObject shipRequest = new JsonObject();
                            shipRequest.addProperty("shipMethod","255");
                            shipRequest.addProperty("amount",amount);
                            shipRequest.addProperty("tradeNo",trandeNo);
                            Message msg = m_sendHandler.obtainMessage();
                            msg.what = 56;
                            msg.arg1 = slot;
                            msg.obj = shipRequest;
                            // The ship request is posted before the ack, so a failed ack does not
                            // hold up vending.
                            m_sendHandler.sendMessage(msg);
                            isShip = true;
                            // Ends the loop after this iteration without a sleep. Any later
                            // setQueryCount call no longer has an effect.
                            queryCount = queryCountMax;  //结束轮询
                            try {
                                sendACK();
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                            }
                            GrabPay.RemoveThread(trandeNo);
                            GrabPay.shipJson.put(trandeNo,jsonObject.toString());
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
     * Confirms receipt of a completed payment with refNum, txnId and the amount scaled by 100. It
     * is signed the same way as the poll and its reply is only logged.
     */
    private void sendACK() throws IOException {
        BigDecimal bigDecimal = new BigDecimal(amount);
        BigDecimal ACK = bigDecimal.multiply(new BigDecimal("100"));
        Map checkMap = new HashMap();
        checkMap.put("refNum", refNum);
        checkMap.put("txnId", txnId);
        // The BigDecimal is serialized as a JSON number, e.g. amount "2.5" gives 250.0.
        checkMap.put("txnAmt",ACK);
        String reqBody = gson.toJson(checkMap);
        String hashKey = "";
        try {
            hashKey = GrabPay.getMd5(reqBody + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> postRequest = OkGo.<String>post(queryUrl).headers("apifx", "ack");
        postRequest.headers("hashKey", hashKey.toUpperCase());
        String data = postRequest.upJson(reqBody).execute().body().string();
        TcnVendIF.getInstance().LoggerDebug(TAG,"requestData = "+reqBody+" sendACK(): " + data);
    }

    /**
     * Writing a value of 120 or more stops polling before the next request, while 110 leaves about
     * ten more polls.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }
}
