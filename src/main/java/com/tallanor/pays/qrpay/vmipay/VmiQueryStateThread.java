/*
 * Polls the VMI service for one order's status and sends the shared Handler a message once the
 * order is settled. run issues the first GET. Each unsettled, empty or failed response then
 * schedules the next query from its callback, so polling is a chain of callbacks rather than a
 * loop. queryCount is the only control shared with other threads: it bounds the chain, and setting
 * it above the limit makes the next scheduled query return without a request.
 */
package com.tallanor.pays.qrpay.vmipay;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.tallanor.cpt_base.TcnLog;

/**
 * The thread only sends the first query. Each later query is started by an OkGo callback on a new
 * thread, which first sleeps 3 s there.
 */
public class VmiQueryStateThread extends Thread {

    private boolean isShip = false;
    private Handler m_sendHandler = null;
    private String payUrl = "";
    private String queryUrl = "status";

    private String transaction_id; // 3方订单ID

    private String mToken = "";
    private String mAmount = "";
    private int mSlot = 0;

    /**
     * volatile because it is read and written from several threads: HTTP callbacks, the sleeper
     * threads and callers of setQueryCount.
     */
    private volatile int queryCount = 0;
    /**
     * A query runs only while the counter is at most 50 before its increment, so from 0 there are
     * at most 51 requests, with 3 s waits between them.
     */
    private static final int queryCountMax = 50;
    private Gson gson = new Gson();


    public VmiQueryStateThread(String transaction_id, Handler sendHandler, String url, String token, String amount, int slot) {
        this.transaction_id = transaction_id;
        m_sendHandler = sendHandler;
        payUrl = url;
        // The token is captured here, so a later login in VmiPayControl does not reach a running
        // poller.
        mToken = token;
        mAmount = amount;
        mSlot = slot;
    }

    /**
     * Any value above 50 makes the next scheduled query return without sending a request.
     */
    public void setQueryCount(int count) {
        queryCount = count;

    }

    public void run() {
        super.run();

        queryPayStateMethod();
    }


    // Polls the payment status every 3 seconds until settled or the query limit is exceeded
    private void queryPayStateMethod() {

        // The check comes before the increment: at 50 one more query runs, at 51 none does.
        if (queryCount > queryCountMax) {
            return;
        }
        queryCount = queryCount + 1;

        try {

            HttpHeaders httpHeaders = new HttpHeaders();
            // Same Authorization form as the payment POST; the order id is appended to the URL as
            // it is.
            httpHeaders.put("Authorization", "Bearer:" + mToken);
            GetRequest getRequest = OkGo.get(payUrl + "machine/payment?id=" + transaction_id);
            getRequest.headers(httpHeaders);
            getRequest.execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode111", "body : " + body);
                    try {

                        // A malformed body throws here and ends in the catch below, which only
                        // prints the trace, so the chain stops with no message to the Handler.
                        VmiQueryBean queryBean = gson.fromJson(body, VmiQueryBean.class);

                        if (queryBean != null) {

                            JsonObject jsonObject = new JsonObject();
                            // Payload sent with what 56: shipMethod "255", the original price
                            // string and the order id from this response.
                            jsonObject.addProperty("shipMethod", "255");
                            jsonObject.addProperty("amount", mAmount);
                            jsonObject.addProperty("tradeNo", queryBean.getOrder_id());
                            if ("settlement".equals(queryBean.getTransaction_status())){

                                Message msg = m_sendHandler.obtainMessage();
                                msg.what = 56;
                                msg.arg1 = mSlot;
                                msg.obj = jsonObject;
                                m_sendHandler.sendMessage(msg);
                                isShip = true;
                                // 100 is above the limit, so any query still scheduled returns at
                                // once.
                                queryCount = 100;
                            } else {
                                // The wait runs on a new thread so the callback returns at once;
                                // the next query starts after 3 s and counts against the limit.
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
                        } else{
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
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
            });
        } catch (Exception e) {

            {
                // Only failures while building or starting the request land here. They are
                // reported as what 52 with arg2 509, and raising the counter to 100 ends the
                // chain.
                Message message = m_sendHandler.obtainMessage();
                message.what = 52;
                message.obj = "query error = " + e.getMessage();
                message.arg2 = 509;
                m_sendHandler.sendMessage(message);
            }
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "exception e = " + e.getMessage());
            queryCount = 100;
        }
    }
}
