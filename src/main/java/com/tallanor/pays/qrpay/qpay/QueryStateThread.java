/*
 * Polls payment/check for one invoice until it is paid or polling ends, then deletes the invoice
 * if no payment was seen. queryPaymentState calls itself after a 3 s sleep whenever the status
 * isn't PAID. A payment, an HTTP error or an IOException pushes queryCount to 100, which ends the
 * chain. Results go to the shared handler: what 56 with the slot and a JSON payload on payment,
 * and what 52 with arg2 501 on errors. RequestUtils.cancelPay writes queryCount from another
 * thread to cut polling short.
 */
package com.tallanor.pays.qrpay.qpay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QueryStateThread extends Thread {
    private static final String TAG = QueryStateThread.class.getName();
    private Handler handler;
    private RequestInterface retrofit;
    private CheckRequestBean bean;

    private boolean isShip = false;
    /**
     * Volatile because RequestUtils.cancelPay writes it from another thread while this one polls.
     */
    private volatile int queryCount = 0;
    private int slotNo;

    /**
     * On its own a run checks while queryCount is 0 through 50, so it makes 51 checks at most,
     * with about 153 s of 3 s sleeps between them.
     */
    private static final int queryCountMax = 50;


    public QueryStateThread(Handler handler, RequestInterface retrofit, CheckRequestBean bean, int slotNo) {
        this.handler = handler;
        this.retrofit = retrofit;
        this.bean = bean;
        this.slotNo = slotNo;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    @Override
    public void run() {
        super.run();
        queryPaymentState();
        // Any exit without PAID, whether by timeout, HTTP error, IOException or an early
        // cancelPay, deletes the invoice on the server.
        if (!isShip) {
            cancelPay(bean.getObject_id());
        }
    }

    private void queryPaymentState() {
        Log.d(TAG, "queryPaymentState Run count:" + queryCount + " max:" + queryCountMax);
        if (queryCount > queryCountMax) {
            return;
        }
        queryCount++;
        try {
            // execute() blocks this worker thread until the server answers.
            Response<CheckBean> response = retrofit.getCheckPaymentState(bean).execute();
            if (response.code() == 200) {
                Log.d(TAG, "queryPaymentState body:" + response.body().toString() + " msg " + response.message());
                CheckBean checkBean = response.body();

                String paymentStatus = "";
                // An empty or missing rows list leaves the status blank, which counts as unpaid,
                // so polling goes on.
                if (checkBean != null && checkBean.getRows() != null && checkBean.getRows().size() > 0) {
                    paymentStatus = checkBean.getRows().get(0).getPayment_status();
                }

                if ("PAID".equals(paymentStatus)) {
                    JsonObject msgObj = new JsonObject();
                    msgObj.addProperty("shipMethod", "255");
                    msgObj.addProperty("amount", new java.math.BigDecimal(checkBean.getPaid_amount()));
                    msgObj.addProperty("tradeNo", bean.getObject_id());
                    // Records the payment id so a later RequestUtils.refund targets this payment.
                    RequestUtils.getInstance(handler).setPaymentId(checkBean.getRows().get(0).getPayment_id());

                    Message statusM = handler.obtainMessage();
                    statusM.what = 56;
                    statusM.arg1 = slotNo;
                    statusM.obj = msgObj;
                    handler.sendMessage(statusM);
                    isShip = true;
                    // 100 is above queryCountMax, so any further call returns at once.
                    queryCount = 100;
                    return;
                } else {
                    try {

                        Log.d(TAG, "queryPaymentState sleep");
                        // This is the static Thread.sleep, so it pauses whichever executor thread
                        // is running this object.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isShip = false;
                    // Each retry is a recursive call, not a loop, so each one adds a stack frame,
                    // up to about 51 deep.
                    queryPaymentState();

                }

            } else {
                Message statusM = handler.obtainMessage();
                statusM.what = 52;
                statusM.obj = response.message();
                statusM.arg2 = 501;
                handler.sendMessage(statusM);
                queryCount = 100;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "queryPaymentState:" + e.getMessage());

            Message statusM = handler.obtainMessage();
            statusM.what = 52;
            statusM.obj = e.getMessage();
            statusM.arg2 = 501;
            handler.sendMessage(statusM);
            queryCount = 100;
        }

    }


    /**
     * run() passes the check bean's object_id here, which getQrCode set to the invoice id.
     */
    private void cancelPay(String paymentId) {
        retrofit.cancel(paymentId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    Log.d(TAG, "cancel onResponse:" + response.message());
                } else {
                    Log.d(TAG, "cancel onResponse code:" + response.code() + " message:" + response.message());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "cancel onFailure:" + t.getMessage());
                // Only a transport failure reaches the handler; a non-200 reply is just logged.
                Message statusM = handler.obtainMessage();
                statusM.what = 52;
                statusM.obj = t.getMessage();
                statusM.arg2 = 501;
                handler.sendMessage(statusM);
                queryCount = 100;
            }
        });
    }
}
