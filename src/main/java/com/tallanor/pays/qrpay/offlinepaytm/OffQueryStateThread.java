/*
 * Runs on its own thread. It sleeps, then posts a status query for orderId to the offline Paytm
 * host's /order/status; each query carries MID and ORDERID signed with the merchant key. A caller
 * ends it early by passing a different id to setcurrOrder or by interrupting it. On TXN_SUCCESS it
 * records the order in OffRequestUtils' ship map, then sends message 56 to the handler with the
 * slot and a JSON of shipMethod 255, amount and tradeNo.
 */
package com.tallanor.pays.qrpay.offlinepaytm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import com.paytm.pg.merchant.PaytmChecksum;

import java.util.TreeMap;

/**
 * Polls the order status of one offline Paytm QR order until TXN_SUCCESS, the limit, or a newer order.
 */
public class OffQueryStateThread extends Thread {

    private final static String TAG = OffQueryStateThread.class.getName();
    private String orderId;
    /**
     * Starts equal to orderId. Once it differs, or is null or empty, the loop ends at its next
     * wake.
     */
    private String currOrder;
    private String amount;
    private int slotNo;
    private Handler handler;
    /**
     * The signature of the order's create request; each status query signs its own fields.
     */
    private String signature;
    /**
     * Construction time in ms, read through getCreatTime.
     */
    public long creatTime;
    /**
     * Counts run from 0 to 40 inclusive, so at most 41 status requests.
     */
    private static final int queryCountMax = 40;
    /**
     * Wait before the first poll and between polls, in ms.
     */
    static long firstDelay = 6000;
    static long interval = 3500;

    public OffQueryStateThread(Handler handler, String orderId, int slotNo, String amount, String signature) {
        this.handler = handler;
        this.orderId = orderId;
        this.currOrder = orderId;
        this.slotNo = slotNo;
        this.amount = amount;
        this.signature = signature;
        this.creatTime = System.currentTimeMillis();
    }

    public long getCreatTime() {
        return creatTime;
    }

    /**
     * Setting another order's id, or null, stops this poll after its current sleep, with no
     * message sent.
     */
    public void setcurrOrder(String currOrder) {
        this.currOrder = currOrder;
    }

    @Override
    public void run() {
        super.run();
        int queryCount = 0;
        // The first sleep is firstDelay and later ones are interval, so the waiting adds up to at
        // most 6000 + 40 × 3500 = 146000 ms before the loop gives up.
        long wait = firstDelay;
        while (queryCount <= queryCountMax) {
            try {
                sleep(wait);
            } catch (InterruptedException e) {
                // An interrupt ends polling at once, with no message to the handler.
                return;
            }
            wait = interval;
            // Checked after each sleep, so a newer order stops this thread within one wait.
            // equalsIgnoreCase treats ids that differ only in case as the same order.
            if (TextUtils.isEmpty(currOrder) || !orderId.equalsIgnoreCase(currOrder)) {
                return;
            }
            // Counted before the request, so a failed or thrown attempt still uses up one of the
            // tries.
            queryCount++;
            JsonObject requestJson = new JsonObject();
            requestJson.addProperty("MID", TcnShareUseData.getInstance().getOtherData(TcnSavaData.OFFPAYTMKey[0], TcnSavaData.OFFPAYTMValue[0]));
            requestJson.addProperty("ORDERID", orderId);
            try {
                // The TreeMap keeps the two keys sorted, MID before ORDERID, for the checksum.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("MID", requestJson.get("MID").getAsString());
                params.put("ORDERID", orderId);
                requestJson.addProperty("CHECKSUMHASH", PaytmChecksum.generateSignature(params, OffRequestUtils.getMerchantKey()));
                okhttp3.Response response = OkGo.<String>post(OffRequestUtils.getHost() + "/order/status")
                        .upJson(requestJson.toString()).execute();
                String body = response.body() == null ? "" : response.body().string();
                // The body is read before close; the status code stays readable after close.
                response.close();
                TcnVendIF.getInstance().LoggerDebug(TAG, "query " + orderId + " " + queryCount + ": " + body);
                // Non-200 replies, and any status other than TXN_SUCCESS, fall through to the next
                // sleep.
                if (response.code() == 200) {
                    OffStatusBean statusBean = new Gson().fromJson(body, OffStatusBean.class);
                    if (statusBean != null && "TXN_SUCCESS".equals(statusBean.getSTATUS())) {
                        // The order and its TXNID are stored before the handler is told to ship.
                        OffRequestUtils.getInstance().addshipMap(orderId, statusBean.getTXNID(), amount);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("shipMethod", "255");
                        jsonObject.addProperty("amount", amount);
                        jsonObject.addProperty("tradeNo", orderId);
                        Message msg = handler.obtainMessage();
                        // 56 with arg1 set to the slot is also the paid-order message
                        // SspPayQueryStateThread sends.
                        msg.what = 56;
                        msg.arg1 = slotNo;
                        msg.obj = jsonObject;
                        handler.sendMessage(msg);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as no network or a body Gson cannot parse, is only logged, and
                // polling continues.
                TcnVendIF.getInstance().LoggerDebug(TAG, "query " + orderId + " " + e);
            }
        }
    }
}
