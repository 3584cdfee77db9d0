/*
 * Runs the status polling for one payment link and reports a completed payment to the handler as
 * message 56, with the amount, tradeNo and slot. The shared queryCount caps the number of
 * requests, and closePayment or a final result can raise it to end the chain. A failure to build
 * or start a request reports message 52 and ends the polling.
 */
package com.tallanor.pays.qrpay.kaspipay;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.tallanor.cpt_base.TcnLog;

/**
 * Polls the status of one PaymentId every 5 s until it is Processed or the count cap is reached.
 * Only the first request runs on this thread; each later one is started by the previous
 * request's callback, on a new thread that waits the 5 s.
 */
public class KaspiQueryStateThread extends Thread {

    private String payUrl = "";
    /**
     * The key sent as the uid parameter; KaspiPayControl passes its api key here.
     */
    private String mToken = "";
    /**
     * Ship method of the purchase, sent back as arg1 of the success message.
     */
    private int mSlot = 0;
    private int payType;
    /**
     * 通知Handler
     */
    private Handler m_sendHandler = null;
    private String transaction_id;
    private String mAmount = "";
    /**
     * Volatile because closePayment writes it from another thread while the retry threads read and
     * increment it.
     */
    private volatile int queryCount = 0;
    /**
     * The check is count > max, made before the increment, so starting from 0 up to 41 requests
     * run, about 200 s at 5 s apart.
     */
    private static final int queryCountMax = 40;
    private Gson gson = new Gson();

    public KaspiQueryStateThread(String transaction_id, Handler handler, String payUrl,String mToken,String mAmount,int mSlot,int payType) {
        this.transaction_id = transaction_id;
        m_sendHandler = handler;
        this.payUrl = payUrl;
        this.mToken = mToken;
        this.mAmount = mAmount;
        this.mSlot = mSlot;
        this.payType = payType;
    }
    public void setQueryCount(int count){
        this.queryCount = count;
    }

    @Override
    public void run() {
        // Makes a single call. The rest of the chain runs on threads started from the callbacks,
        // so this thread ends right after it starts the first request.
        super.run();
        queryPayStateMethod();
    }

    private void queryPayStateMethod() {
        if(queryCount > queryCountMax){
            return ;
        }
        queryCount += 1; // 已经运行的次数 ++

        try {
            HttpHeaders headers = new HttpHeaders();
            GetRequest<String> getRequest = OkGo.get(payUrl+ "/payment/status");
            getRequest.headers(headers);
            getRequest.params("QrPaymentId", transaction_id);
            getRequest.params("uid", mToken);
            getRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String resultBody = response.body();
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode111", "body : " + resultBody);

                    JsonParser parser = new JsonParser();
                    JsonObject resultObj = null;
                    boolean res = false;
                    try {
                        resultObj = parser.parse(resultBody).getAsJsonObject();
                        res = resultObj.get("flag").getAsBoolean();
                    } catch (RuntimeException e) {
                        // An empty or unreadable reply is taken as not paid yet.
                        e.printStackTrace();
                    }
                    if (res) {
                        String status =resultObj.getAsJsonObject("data").get("Status").getAsString();
                        if (status.equals("Processed")) {// 支付成功
                            //通知界面出货
                            JsonObject params = new JsonObject();
                            // shipMethod is the fixed text 255 in the payload, while the real slot
                            // travels in arg1.
                            params.addProperty("shipMethod", "255");
                            params.addProperty("amount", mAmount);
                            params.addProperty("tradeNo",transaction_id);
                            Message msgRcv = m_sendHandler.obtainMessage();
                            msgRcv.what = 56;
                            msgRcv.arg1 = mSlot;
                            msgRcv.obj = params;
                            m_sendHandler.sendMessage(msgRcv);
                            // Pushes the count past the cap so that any call of
                            // queryPayStateMethod still to come returns at once.
                            queryCount = 100;
                        } else {
                            // Any status other than Processed, a false flag, an unreadable reply
                            // and a transport error all retry in the same way after 5 s.
                            new Thread(() -> {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                queryPayStateMethod();
                            }).start();
                        }

                    } else {
                        new Thread(() -> {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            queryPayStateMethod();
                        }).start();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    new Thread(() -> {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        queryPayStateMethod();
                    }).start();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request land here, not those
            // in the callbacks. The method reports message 52 with the exception text and sets the
            // count to 100 so that no retry follows.
            Message msg = m_sendHandler.obtainMessage();
            msg.what = 52;
            msg.obj = "query error = " + e.getMessage();
            msg.arg2 = payType;
            m_sendHandler.sendMessage(msg);
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "exception e = " + e.getMessage());
            queryCount = 100;
        }
    }
}
