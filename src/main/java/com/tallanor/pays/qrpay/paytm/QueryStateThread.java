/*
 * Polls the payment server for one order's status on its own thread and reports a successful
 * payment once. run records the start time, waits 6 s, then queries again and again with a 3.5 s
 * pause after each unfinished or failed reply. On TXN_SUCCESS it stores the order, transaction id
 * and amount in RequestUtils and sends message 56 with the slot to the handler. Another thread can
 * end polling early by setting a different current order.
 */
package com.tallanor.pays.qrpay.paytm;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;

import java.io.IOException;

import retrofit2.Response;

public class QueryStateThread extends Thread {

    private final static String TAG = QueryStateThread.class.getName();
    private String orderId;
    /**
     * Starts equal to orderId; when setcurrOrder changes it to another id or to empty, the next
     * query step ends polling.
     */
    private String currOrder;
    private String amount;
    private int slotNo;
    private Handler handler;
    private RequestInterface retrofit;
    /**
     * Overwritten by every 200 reply with a body, paid or not.
     */
    private String txnId;
    /**
     * Zero until run starts, since it is set at thread start rather than at construction.
     */
    public long creatTime;
    private static final int queryCountMax = 40;


    public long getCreatTime() {
        return creatTime;
    }

    public int getSlotNo() {
        return slotNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCurrOrder() {
        return currOrder;
    }

    public String getAmount() {
        return amount;
    }

    public String getTxnId() {
        return txnId;
    }

    public static int getQueryCountMax() {
        return queryCountMax;
    }

    public QueryStateThread(Handler handler, RequestInterface retrofit, String orderId, int slotNo, String amount) {
        this.handler = handler;
        this.retrofit = retrofit;
        this.orderId = orderId;
        this.currOrder = orderId;
        this.slotNo = slotNo;
        this.amount = amount;
    }

    @Override
    public void run() {
        super.run();
        this.creatTime = System.currentTimeMillis();
        SystemClock.sleep(6000);
        queryPaymentState(orderId, 0);
    }

    /**
     * 每次轮询查询支付状态
     *
     * @param orderId    订单号
     * @param queryCount 已查询次数
     */
    private void queryPaymentState(String orderId, int queryCount) {
        // queryCount runs from 0 to 40, so at most 41 status calls; with 41 pauses of 3.5 s after
        // the 6 s wait, an unpaid order polls for about 149.5 s plus request time.
        if (queryCount > queryCountMax) {//超过最大轮询次数直接结束
            return;
        }
        if (TextUtils.isEmpty(currOrder) || TextUtils.isEmpty(orderId)) {
            return;
        }
        // Compared ignoring case, so a current order that differs only in letter case keeps
        // polling.
        if(!orderId.equalsIgnoreCase(currOrder)){
            return;
        }
        try {
            Response<StatusBean> response = retrofit.checkStatus(orderId).execute();
            if (response.code() == 200 && response.body() != null) {
                StatusBean statusBean = response.body();
                TcnVendIF.getInstance().LoggerDebug(TAG, "statusBean.getSTATUS(): " + statusBean.getSTATUS() + "  " + statusBean.getTXNID() + "   " + queryCount);
                txnId = statusBean.getTXNID();

                if ("TXN_SUCCESS".equals(statusBean.getSTATUS())) { //如果支付成功
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("shipMethod", "255");
                    jsonObject.addProperty("amount", amount);
                    jsonObject.addProperty("tradeNo", orderId);

                    // Stored before the handler is told, so the ship map already holds the
                    // transaction when message 56 is queued.
                    RequestUtils.getInstance().addshipMap(orderId, txnId, amount);

                    Message msg = handler.obtainMessage();
                    msg.what = 56;
                    msg.arg1 = slotNo;
                    msg.obj = jsonObject;
                    handler.sendMessage(msg);
                    return;
                } else {
                    //如果支付未完成
                    try {
                        // Non-200 replies, empty bodies and IO errors pause the same 3.5 s before
                        // retrying.
                        sleep(3500);
                    } catch (InterruptedException e) {
                        // An interrupt cuts the pause short and the next query follows at once;
                        // sleep clears the interrupted flag.
                        e.printStackTrace();
                    }
                }
            } else {
                TcnVendIF.getInstance().LoggerDebug(TAG, response.message() + "");
                SystemClock.sleep(3500);
            }
        } catch (IOException e) {
            e.printStackTrace();
            TcnVendIF.getInstance().LoggerDebug(TAG, e.toString() + "");
            SystemClock.sleep(3500);
        }

        // Each retry is a recursive call, so the stack grows by one frame per query, to about 42
        // frames at most.
        queryPaymentState(orderId, ++queryCount);
    }

    public void setcurrOrder(String currOrder) {
        this.currOrder = currOrder;
    }
}
