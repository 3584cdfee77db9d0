/*
 * Creates Paytm UPI QR codes for vending slots and sends refunds through the gateway set by the
 * "OffPaytmHost" setting. createQRCode signs a request body, posts it to
 * /paymentservices/qr/create and reports to the caller's Handler: what 51 carries the QR data and
 * slot number, what 52 carries a failure text, and arg2 is 511 in every case. After a successful
 * create it starts an OffQueryStateThread on ExecutorManager and keeps it in queryThreadMap under
 * the order id. Refunds are two-step: addshipMap records an order's txn id and amount in shipMap,
 * then refund(orderId) removes that entry and posts a checksummed request to /refund/apply,
 * retrying on transport errors.
 */
package com.tallanor.pays.qrpay.offlinepaytm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;
import com.tallanor.pays.qrpay.paytm.QRCodeBean;
import com.paytm.pg.merchant.PaytmChecksum;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class OffRequestUtils {
    private static final String TAG= OffRequestUtils.class.getName();

    /**
     * The single instance, built on the first getInstance call and shared by every caller
     * afterwards.
     */
    private static OffRequestUtils requestUtils = null;



    private static Handler postHandler;

    /**
     * Order id of the latest createQRCode call, the decimal value of System.currentTimeMillis at
     * that moment; two calls in the same millisecond get the same id.
     */
    private String orderId;
    private String signature;

    /**
     * Maps order id to its polling thread; it is pruned each time a later QR code is created.
     */
    private HashMap<String, OffQueryStateThread> queryThreadMap = new HashMap<>();

    private OffRequestUtils() {

    }

    /**
     * The Paytm gateway, from the setting "OffPaytmHost".
     */
    static String getHost() {
        // Read on every request, so a changed setting applies to the next call; the fixed URL is
        // used only when the setting is absent.
        return TcnShareUseData.getInstance().getOtherData("OffPaytmHost", "https://securegw.paytm.in");
    }

    /**
     * The merchant key that signs requests, from the setting "OffPaytmMerchantKey".
     */
    static String getMerchantKey() {
        return TcnShareUseData.getInstance().getOtherData("OffPaytmMerchantKey", "YOUR_MERCHANT_KEY");
    }

    /**
     * Returns the shared instance, so orderId, signature, queryThreadMap and shipMap are common to
     * all callers.
     */
    public static OffRequestUtils getInstance() {
        if (requestUtils == null) {
            synchronized (OffRequestUtils.class) {
                requestUtils = new OffRequestUtils();
            }
        }
        return requestUtils;
    }

    /**
     * Builds a TLS factory with the default key and trust managers and default protocols; it
     * returns null if the context cannot be set up.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return ssfFactory;
    }

    /**
     * The amount string goes into the body unchanged, and slotNo is only echoed back in arg1 and
     * passed to the query thread; the result arrives later through the handler, except for a
     * signing failure, which is reported before this method returns.
     */
    public void createQRCode(final Handler handler, final String amount, final int slotNo) {
        // These fields are overwritten on every call. The callback below keeps its own copies of
        // postHandler, orderId and signature, so each response stays matched with its request.
        postHandler = handler;
        orderId = String.valueOf(System.currentTimeMillis());

        JsonObject bodyJson = new JsonObject();
        // Indexes 0, 1 and 2 of OFFPAYTMKey and OFFPAYTMValue pair a setting key with its default,
        // here the mid; version and clientId below use indexes 1 and 2.
        bodyJson.addProperty("mid", TcnShareUseData.getInstance().getOtherData(TcnSavaData.OFFPAYTMKey[0],TcnSavaData.OFFPAYTMValue[0]));
        bodyJson.addProperty("orderId", orderId);
        bodyJson.addProperty("amount", amount);
        bodyJson.addProperty("businessType", "UPI_QR_CODE");
        // posId is this machine's id, so the gateway can tell which device made the code.
        bodyJson.addProperty("posId", TcnShareUseData.getInstance().getMachineID());
        try {
            PaytmChecksum paytmChecksum = new PaytmChecksum();
            // The signature covers the exact body JSON string, so the body must not change after
            // this line. If signing throws, the request is not sent and a failure is reported.
            signature = paytmChecksum.generateSignature(bodyJson.toString(), getMerchantKey());
        } catch (Exception e) {
            e.printStackTrace();
            // On this path obj holds the exception message, which may be null.
            Message msg = handler.obtainMessage();
            msg.what = 52;
            msg.obj = e.getMessage();
            msg.arg2 = 511;
            handler.sendMessage(msg);
            return;
        }
        JsonObject headJson = new JsonObject();
        headJson.addProperty("clientId", TcnShareUseData.getInstance().getOtherData(TcnSavaData.OFFPAYTMKey[2],TcnSavaData.OFFPAYTMValue[2]));
        headJson.addProperty("version",TcnShareUseData.getInstance().getOtherData(TcnSavaData.OFFPAYTMKey[1],TcnSavaData.OFFPAYTMValue[1]));
        headJson.addProperty("signature", signature);


        JsonObject requestJson = new JsonObject();
        requestJson.add("body", bodyJson);
        // Gson's JsonObject keeps insertion order, so the body nested here serializes to the same
        // string that was signed, with body before head.
        requestJson.add("head", headJson);

        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");


        TcnLog.getInstance().LoggerInfo("印度支付", "请求", " ：  ",requestJson.toString());
        OkGo.<String>post(getHost() + "/paymentservices/qr/create")
                .upJson(requestJson.toString()).headers(headers)
                .execute(new StringCallback() {
                    private final Handler postHandler = handler;
                    private final String orderId = OffRequestUtils.this.orderId;
                    private final String signature = OffRequestUtils.this.signature;

                    @Override
                    public void onSuccess(Response<String> response) {
                        String resp = response.body();
                        TcnLog.getInstance().LoggerInfo("印度支付", "结果", " ：  ",resp);
                        // Only HTTP 200 is parsed; any other code becomes a what 52 message with
                        // the code and status text, e.g. "500 Internal Server Error".
                        if (response.code()==200) {
                            // resultInfo and qrData sit under the reply's "body".
                            QRCodeBean.BodyBean bean = new Gson().fromJson(resp, QRCodeBean.class).getBody();
                            QRCodeBean.BodyBean.ResultInfoBean resultInfo = bean.getResultInfo();
                            // Any status other than exactly "SUCCESS", including a missing one, is
                            // reported as what 52 with the gateway's resultMsg.
                            if ("SUCCESS".equals(resultInfo.getResultStatus())) {
                                Message msg = postHandler.obtainMessage();
                                msg.what = 51;
                                msg.arg1 = slotNo;
                                msg.obj = bean.getQrData();
                                msg.arg2 = 511;
                                postHandler.sendMessage(msg);

                                // The new thread gets this request's own order id and signature,
                                // not whatever a later call has since written into the shared
                                // fields.
                                OffQueryStateThread queryStateThread = new OffQueryStateThread(postHandler, orderId, slotNo,amount, signature);
                                // Drop query threads that are missing or older than one hour
                                List<String> shouldRemoveOrderId = new ArrayList<>();
                                if (queryThreadMap != null && queryThreadMap.size() > 0) {
                                    for (Map.Entry<String, OffQueryStateThread> entry : queryThreadMap.entrySet()) {
                                        OffQueryStateThread queryStateThreadTemp = entry.getValue();
                                        if (queryStateThreadTemp == null) {
                                            shouldRemoveOrderId.add(entry.getKey());
                                            continue;
                                        }
                                        // 1000 * 60 * 60 = 3,600,000 ms, so a thread created more
                                        // than one hour before this reply is marked for removal.
                                        if (System.currentTimeMillis() - queryStateThreadTemp.getCreatTime() > 1000 * 60 * 60) {
                                            shouldRemoveOrderId.add(entry.getKey());
                                        }
                                        // Every thread still listed, including one just marked for
                                        // removal, is told the newest order id.
                                        queryStateThreadTemp.setcurrOrder(orderId);
                                    }
                                }

                                // Keys are removed only after the loop, because removing from a
                                // HashMap while iterating its entrySet throws
                                // ConcurrentModificationException.
                                if (shouldRemoveOrderId.size() > 0) {
                                    for (String orderId : shouldRemoveOrderId) {
                                        queryThreadMap.remove(orderId);
                                    }
                                }
                                // Added after pruning, so the new entry is never judged by the age
                                // check; an existing entry with the same id is replaced.
                                queryThreadMap.put(orderId, queryStateThread);
                                ExecutorManager.getInstance().execute(queryStateThread);
                            } else {
                                Message msg = postHandler.obtainMessage();
                                msg.what = 52;
                                msg.obj = resultInfo.getResultMsg();
                                msg.arg2 = 511;
                                postHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = postHandler.obtainMessage();
                            msg.what = 52;
                            msg.obj = response.code()+" "+response.message();
                            msg.arg2 = 511;
                            postHandler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TcnVendIF.getInstance().LoggerDebug("RequestUtils","createQRCode onFailure:"+response);
                        Message msg = postHandler.obtainMessage();
                        msg.what = 52;
                        msg.obj = response.code() + " " + response.message();
                        msg.arg2 = 511;
                        postHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Maps order id to the details needed for a refund; addshipMap fills it and refund takes
     * entries out.
     */
    HashMap<String, ShipInfo> shipMap = new HashMap<>();

    public void addshipMap(String orderId, String txnId, String amount) {
        // A null or empty order id is ignored, and recording the same id again replaces the
        // earlier details.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ShipInfo shipInfo = new ShipInfo(orderId, amount, txnId, System.currentTimeMillis());
        shipMap.put(orderId, shipInfo);
    }

    /**
     * Starts a refund with resend 0 and a refId taken from the current time; that refId is then
     * kept for every retry.
     */
    public void extRefund(final String orderId, final String txnId, final String amount, int resend) {
        extRefund(orderId, txnId, amount, resend, String.valueOf(System.currentTimeMillis()));
    }

    private void extRefund(final String orderId, final String txnId, final String amount, final int resend, final String refId) {
        // Attempts run with resend 0 through 6, so one refund is sent at most seven times.
        if (resend > 6) {
            return;
        }


        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("MID", TcnShareUseData.getInstance().getOtherData(TcnSavaData.OFFPAYTMKey[0],TcnSavaData.OFFPAYTMValue[0]));
        requestJson.addProperty("ORDERID", orderId);
        requestJson.addProperty("TXNTYPE", "REFUND");
        requestJson.addProperty("DAMOUNT", amount);
        requestJson.addProperty("TXNID", txnId);
        // REFID is set once per refund, so every retry carries the same id.
        requestJson.addProperty("REFID", refId);
        // CHECKSUM signs the refund fields themselves.
        TreeMap<String, String> refundParams = new TreeMap<>();
        // The TreeMap sorts the keys by name, and CHECKSUM is not in requestJson yet, so only the
        // six refund fields are signed.
        for (Map.Entry<String, JsonElement> entry : requestJson.entrySet()) {
            refundParams.put(entry.getKey(), entry.getValue().getAsString());
        }
        try {
            requestJson.addProperty("CHECKSUM", PaytmChecksum.generateSignature(refundParams, getMerchantKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TcnLog.getInstance().LoggerInfo("印度支付退款 ", "请求", " ：  ",requestJson.toString());
        OkGo.<String>post(getHost() + "/refund/apply")
                .upJson(requestJson.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any HTTP reply counts as done: the body is only logged, so a refund the
                        // gateway rejects is not retried.
                        String body = response.body();
                        logx("extRefund onResponse: " + body);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        logx("extRefund onFailure: " + response.toString());
                        // A transport failure retries at once with the same refId and resend
                        // raised by one.
                        extRefund(orderId, txnId, amount, resend + 1, refId);
                    }
                });
    }

    /**
     * Each recorded order is refunded at most once, because its entry is removed before the
     * request goes out.
     */
    public void refund(String orderID) {

        synchronized (shipMap) {
            // This check only logs; the lookup below also logs and stops for a null, empty or
            // unknown id, because HashMap.get returns null for those.
            if (TextUtils.isEmpty(orderID) || shipMap.size() < 1) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils","refund: TextUtils.isEmpty(orderId)||shipMap.size()<1:     "+orderID);
            }


            ShipInfo shipInfo = shipMap.get(orderID);
            if (shipInfo == null) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils","refund: "+orderID+"  shipInfo==null");
            } else {
                shipMap.remove(orderID);
                extRefund(shipInfo.getOrderId(), shipInfo.getTxnId(), shipInfo.getAmount(), 0);
            }

        }


    }

    void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug(TAG,msg);
    }

    /**
     * One entry of shipMap: the order id, the gateway txn id and amount used to build a refund,
     * and the time the entry was recorded.
     */
    class ShipInfo {

        private String orderId;
        private String amount;
        public String txnId;
        public long shipTime;

        public ShipInfo(String orderId, String amount, String txnId, long shipTime) {
            this.orderId = orderId;
            this.amount = amount;
            this.txnId = txnId;
            this.shipTime = shipTime;
        }

        public long getShipTime() {
            return shipTime;
        }

        public void setShipTime(long shipTime) {
            this.shipTime = shipTime;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTxnId() {
            return txnId;
        }

        public void setTxnId(String txnId) {
            this.txnId = txnId;
        }
    }


    public  void cancelPay() {
    }

}
