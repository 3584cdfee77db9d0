/*
 * Polls a remote check-status endpoint for one order until it reports success, then tells the
 * Handler to ship. run sends the first request, and each failed or non-success reply starts a
 * short-lived thread that waits a second and polls again, so polls never overlap. queryCount is
 * shared by those threads and bounds how many requests go out. Success sends message 56 carrying
 * the slot and order; a bad reply or a request exception sends message 52 and ends polling.
 */
package com.tallanor.pays.qrpay.balinpay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import org.json.JSONException;
import org.json.JSONObject;

public class BaLinQueryStateThread extends Thread {
    /**
     * queryCount is checked before it is incremented, so from 0 a request goes out at counts 0
     * through 100, 101 in all, and the call that finds 101 returns.
     */
    private final static int queryCountMax = 100;//最大查询次数
    private boolean isShip = false;
    private String orderNo; //订单号
    private String amount; //金额
    private Handler m_sendHandler = null;
    private String merchanId = TcnShareUseData.getInstance().getMerchanId();
    private String privateKey = TcnShareUseData.getInstance().getCsPrivateKey();
    private String payUrl = TcnShareUseData.getInstance().getCsPayUrl();
    private String queryUrl = "/api/chase/pay/query";
    private String closeUrl = "/api/chase/pay/close";
    /**
     * Volatile because each retry reads and writes it on a new thread.
     */
    private volatile int queryCount = 0;
    private int slotNO;
    private Gson gson = new Gson();

    public BaLinQueryStateThread(String orderNo, String amount, int slotNO, Handler sendHandler) {
        this.orderNo = orderNo;
        this.amount = amount;
        this.slotNO = slotNO;
        this.m_sendHandler = sendHandler;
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

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;

    }

    @Override
    public void run() {
        super.run();
        // OkGo's execute with a callback does not wait for the reply, so run ends once the first
        // request is queued.
        queryPayStateMethod();
    }

    private void queryPayStateMethod() {
        if (queryCount > queryCountMax) {
            return;
        }
        queryCount++;
        try {
            final int slotNo = slotNO;
            // Copies the slot and order into finals so the callbacks use the values of this
            // request even if the setters change the fields meanwhile.
            final String tradeNo = orderNo;
            ((PostRequest)((PostRequest)((PostRequest)((PostRequest)OkGo.post("https://api.benefitpay.bh/web/v1/merchant/transaction/check-status").
                    params("merchant_id", "YOUR_MERCHANT_ID")).
                    params("reference_id", tradeNo)).
                    headers("X-FOO-Signature", "YOUR_SIGNATURE")).
                    headers("X-CLIENT-ID", "YOUR_CLIENT_ID")).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String payJson = response.body();
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "payJson = " + payJson);
                    // An empty body stops polling here, since no retry is scheduled and no message
                    // is sent.
                    if (TextUtils.isEmpty(payJson)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(payJson);
                        // A missing status counts as "fail", so only the exact string "success"
                        // leads to shipment and anything else is retried.
                        String contributor1 = jsonObject.optString("status", "fail");
                        if (contributor1.equals("success")) {
                            JsonObject jsonObject1 = new JsonObject();
                            jsonObject1.addProperty("shipMethod", "255");
                            jsonObject1.addProperty("amount", amount);
                            jsonObject1.addProperty("tradeNo", tradeNo);
                            // The message carries what 56, the slot in arg1 and a JsonObject with
                            // shipMethod "255", the current amount field and this request's order
                            // number.
                            Message message = m_sendHandler.obtainMessage();
                            message.what = 56;
                            message.arg1 = slotNo;
                            message.obj = jsonObject1;
                            m_sendHandler.sendMessage(message);
                            isShip = true;
                            // No retry is scheduled on this branch, so polling ends with this
                            // reply.
                            queryCount = queryCountMax;
                        } else {
                            new Thread(() -> {
                                try {
                                    // Waits one second on its own thread, not the callback's,
                                    // before the next request.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isShip = false;
                                queryPayStateMethod();
                            }).start();
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is reported as message 52 with arg2 500
                        // and the parser's text, and polling stops without a retry.
                        e.printStackTrace();
                        Message message = m_sendHandler.obtainMessage();
                        message.what = 52;
                        message.obj = "query error json = " + e.getMessage();
                        message.arg2 = 500;
                        m_sendHandler.sendMessage(message);
                        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "json exception e = " + e.getMessage());
                        queryCount = queryCountMax;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "response e = " + response.message());
                    // Network or HTTP failures are retried after a second and count against the
                    // same request limit.
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isShip = false;
                        queryPayStateMethod();
                    }).start();
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or queuing the request is reported like a parse
            // error, with no retry.
            Message message = m_sendHandler.obtainMessage();
            message.what = 52;
            message.obj = "query error = " + e.getMessage();
            message.arg2 = 500;
            m_sendHandler.sendMessage(message);
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "exception e = " + e.getMessage());
            queryCount = queryCountMax;
        }
    }
}
