/*
 * Polls a payment-status URL for one order until the order is paid or the round limit is reached.
 * Each round posts the order number through OkGo. Its response or error callback then starts a
 * short-lived thread that sleeps three seconds and runs the next round, so rounds follow one
 * another on fresh threads. A reply with flag true sends a what 56 message to the handler,
 * carrying the slot and a JSON result, and ends polling by pushing queryCount past queryCountMax.
 * setQueryCount lets another thread end polling the same way.
 */
package com.tallanor.pays.qrpay.server.utto;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UttoQueryStateThread extends Thread {
    private String url;
    private String amount;
    private int slotNo;
    private String orderNo;
    private boolean isShip = false;
    private Handler m_sendHandler = null;
    /**
     * Rounds go ahead while queryCount is at most 50. Counting from 0, that allows 51 requests,
     * about 153 s of sleeps plus request time.
     */
    private final static int queryCountMax = 50;
    private String merchanId = TcnShareUseData.getInstance().getMerchanId();
    /**
     * Volatile because setQueryCount writes it from another thread while the polling threads read
     * and bump it.
     */
    private volatile int queryCount = 0;
    private Gson gson = new Gson();

    public UttoQueryStateThread(String amount, String url,String orderNo, int slotNo, Handler _handler) {
        this.url = url;
        this.amount = amount;
        this.orderNo = orderNo;
        this.slotNo = slotNo;
        this.m_sendHandler = _handler;
    }

    /**
     * Any value above queryCountMax stops polling at the start of the next round.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    @Override
    public void run() {
        // Only the first round runs on this thread. The callback form of execute returns without
        // waiting, so run ends early and later rounds run on the threads started in the callbacks.
        super.run();
        queryPayStateMethod();
    }

    /**
     * 查询支付状态
     */
    private void queryPayStateMethod() {
        if (queryCount > queryCountMax) {
            if (!isShip) {
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "取消支付 ");
            }
            return;
        }
        queryCount += 1;
        try {
            Map map = new HashMap();
            map.put("orderNo",orderNo);
            String reqJson = gson.toJson(map);
            PostRequest<String> params = OkGo.<String>post(url).upJson(reqJson);
            params.execute(new StringCallback(){
                @Override
                public void onSuccess(Response<String> response) {
                    String s = response.body();
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "queryPayStateMethod body = " + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        // A missing flag reads as false, so polling just continues.
                        boolean flag = json.optBoolean("flag", false);
                        if (flag) {
                            JsonObject resultObj = new JsonObject();
                            // The handler receives shipMethod 255, the amount and the order number
                            // as tradeNo, with the event marked by what 56 and the slot by arg1.
                            resultObj.addProperty("shipMethod", "255");
                            resultObj.addProperty("amount", amount);
                            resultObj.addProperty("tradeNo", orderNo);
                            Message msg = m_sendHandler.obtainMessage();
                            msg.what = 56;
                            msg.arg1 = slotNo;
                            msg.obj = resultObj;
                            m_sendHandler.sendMessage(msg);
                            isShip = true;
                            // Set 100 past the limit, so the round started by the sleep thread
                            // below returns at once.
                            queryCount = queryCountMax + 100;
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object is only printed; the next round is
                        // still scheduled.
                        e.printStackTrace();
                    }
                    // Sleeps on a new thread, not the callback's main thread, before the next
                    // query, which keeps the queries about 3 s apart.
                    new Thread(() -> {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isShip = false;
                        queryPayStateMethod();
                    }).start();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Errors are retried on the same 3 s schedule, and each retry uses up a round.
                    new Thread(() -> {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod",  "onError " + response.body()+ "   "+response.message());
                        isShip = false;
                        queryPayStateMethod();
                    }).start();
                }
            });
        } catch (Exception e) {
            // Reached only by failures thrown while building or sending the request. No retry
            // thread is started, so this ends polling and reports what 52 with arg2 500.
            Message msg = m_sendHandler.obtainMessage();
            msg.what = 52;
            msg.obj = "query error = " + e.getMessage();
            msg.arg2 = 500;
            m_sendHandler.sendMessage(msg);
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "exception e = " + e.getMessage());
            queryCount = queryCountMax + 100;
        }
    }
}
