/*
 * Requests payment QR codes from a remote server, checks whether an order has been paid, and sends
 * refunds for paid orders. createQRCode makes an order id from the clock, reports the QR data or
 * an error to postHandler, and starts a QueryStateThread on ExecutorManager. httpCode instead
 * reports to an OnHttpResult and to sendHandler. httpQuery stores the transaction id on the
 * OrderInfo, and httpRefund reads it back from there. refund takes orders recorded by addshipMap
 * and passes them to extRefund, which resends on network failure. The singleton, both static
 * handlers and the two maps are shared by every caller.
 */
package com.tallanor.pays.qrpay.paytm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestUtils implements HttpPayBase<OrderInfo> {
    private final RequestInterface retrofit;
    private static RequestUtils requestUtils;
    /**
     * Keyed by order id, one entry for each QR code that createQRCode obtained; entries over an
     * hour old are pruned only when the next QR code succeeds.
     */
    private HashMap<String, QueryStateThread> queryThreadMap = new HashMap<>();
    /**
     * Static, so each createQRCode call replaces the handler that sendHandlerMsg uses for every
     * later message, including those for earlier orders.
     */
    private static Handler postHandler;
    private String orderId;
    private final static String TAG = RequestUtils.class.getName();
    private static Handler sendHandler;

    /**
     * Used only by the refund requests; the Retrofit calls go through the client Retrofit builds
     * itself, so these 7 second connect and read timeouts do not apply to them.
     */
    private final OkHttpClient.Builder mBuilder;

    private RequestUtils() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PaytmConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.retrofit = retrofit.create(RequestInterface.class);
        mBuilder = new OkHttpClient.Builder().connectTimeout(7000, TimeUnit.MILLISECONDS)
                .readTimeout(7000, TimeUnit.MILLISECONDS);
    }

    public static RequestUtils getInstance() {
        if (requestUtils == null) {
            synchronized (RequestUtils.class) {
                requestUtils = new RequestUtils();
            }
        }
        return requestUtils;
    }

    public void setCarHandler(Handler sendHandler) {
        this.sendHandler = sendHandler;
    }

    public void createQRCode(Handler handler, String amount, int slotNo) {
        postHandler = handler;
        // The id is the current time in milliseconds, such as "1700000000000", and is also kept in
        // the orderId field.
        final String orderId = this.orderId = String.valueOf(System.currentTimeMillis());
        QRCodeBodyBean body = new QRCodeBodyBean();
        body.setOrderId(orderId);
        body.setAmount(amount);
        body.setMachinaId(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[0], TcnSavaData.PAYTMValue[0]));
        body.setDisplayName(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[1], TcnSavaData.PAYTMValue[1]));
        body.setItemId(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[2], TcnSavaData.PAYTMValue[2]));
        body.setOrder_quantity(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[3], TcnSavaData.PAYTMValue[3]));

        logx("createQRCode: " + new Gson().toJson(body));
        retrofit.createQRCode(body).enqueue(new Callback<QRCodeBean>() {
            @Override
            public void onResponse(Call<QRCodeBean> call, Response<QRCodeBean> response) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils", "createQRCode onResponse:" + response.toString());
                // Only HTTP 200 is parsed; any other code is reported as code plus message, such
                // as "500 Internal Server Error".
                if (response.code() == 200) {
                    QRCodeBean body = response.body();
                    QRCodeBean.BodyBean bodyBean = body.getBody();
                    QRCodeBean.BodyBean.ResultInfoBean resultInfo = bodyBean.getResultInfo();
                    if ("SUCCESS".equals(resultInfo.getResultStatus())) {
                        sendHandlerMsg(51, bodyBean.getQrData(), 502);
                        QueryStateThread queryStateThread = new QueryStateThread(postHandler, retrofit, orderId, slotNo, amount);
                        // Drop query threads older than one hour and point the rest at the new order
                        List<String> removeList = new ArrayList<>();
                        if (null != queryThreadMap && queryThreadMap.size() > 0) {
                            for (Map.Entry<String, QueryStateThread> entry : queryThreadMap.entrySet()) {
                                QueryStateThread queryThread = entry.getValue();
                                if (queryThread == null) {
                                    removeList.add(entry.getKey());
                                } else {
                                    // 60 * 60 * 1000 = 3600000 ms, so a thread created more than
                                    // one hour ago is dropped.
                                    if (System.currentTimeMillis() - queryThread.getCreatTime() > 60 * 60 * 1000) {
                                        removeList.add(entry.getKey());
                                    }
                                    // This runs on every non-null thread, including one just
                                    // marked for removal, so all of them see the new order id.
                                    queryThread.setcurrOrder(orderId);
                                }
                            }
                        }
                        // Entries are removed after the loop, because removing from a HashMap
                        // while iterating its entrySet would throw
                        // ConcurrentModificationException.
                        if (removeList.size() > 0) {
                            for (String s : removeList) {
                                queryThreadMap.remove(s);
                            }
                        }
                        // The new thread is added only after pruning, so it is never checked
                        // against the age limit in the same pass.
                        queryThreadMap.put(orderId, queryStateThread);
                        ExecutorManager.getInstance().execute(queryStateThread);
                    } else {
                        sendHandlerMsg(52, resultInfo.getResultMsg(), 502);
                    }
                } else {
                    sendHandlerMsg(52, response.code() + " " + response.message(), 502);
                }
            }

            @Override
            public void onFailure(Call<QRCodeBean> call, Throwable t) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils", "createQRCode onFailure:" + t.getMessage());
                sendHandlerMsg(52, t.getMessage(), 502);
            }
        });
    }

    public void cancelPay() {

    }

    @Override
    public void httpCancel(OrderInfo orderInfo, OnHttpResult httpResult) {

    }

    @Override
    public void httpQuery(OrderInfo orderInfo, OnHttpResult httpResult) {
        TcnVendIF.getInstance().LoggerDebug(TAG, "httpQuery !!!!");
        Response<StatusBean> response;
        try {
            // execute() is synchronous, so this blocks the calling thread until the reply arrives;
            // on Android it must not run on the main thread.
            response = retrofit.checkStatus(orderInfo.getAndroidOrder()).execute();
            if (response.code() == 200 && response.body() != null) {
                StatusBean statusBean = response.body();
                TcnVendIF.getInstance().LoggerDebug(TAG, "statusBean.getSTATUS(): " + statusBean.getSTATUS() + "  " + statusBean.getTXNID());
                // The transaction id is kept on the order: httpRefund sends it as txn_id.
                orderInfo.setOtherParms1(statusBean.getTXNID());
                // Only "TXN_SUCCESS" calls back; any other status, a non-200 reply or an
                // IOException gives no callback at all.
                if ("TXN_SUCCESS".equals(statusBean.getSTATUS())) {
                    if (httpResult != null) {
                        httpResult.onSuccess(1, "", orderInfo);
                    }
                }
            }
        } catch (IOException e) {
            logx("httpQuery", " Exception: " + e.toString());
        }
    }

    /**
     * Sends a single refund request with no retry. Only a network failure, or a reply whose body
     * fails to read, reaches httpResult. Any HTTP response read, including an error response, is
     * just logged.
     */
    @Override
    public void httpRefund(OrderInfo orderInfo, OnHttpResult httpResult) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("order_id", orderInfo.getAndroidOrder());
        jsonObject.addProperty("txn_id", orderInfo.getOtherParms1());
        // intValue drops the fraction, so a fee of 12.75 is sent as the JSON number 12; extRefund
        // sends its amount as a string instead.
        jsonObject.addProperty("refund_amount", new BigDecimal(orderInfo.getFeePrice()).intValue());
        String json = jsonObject.toString();
        final String path = PaytmConstants.BASE_URL + "refund.php";
        TcnVendIF.getInstance().LoggerDebug(TAG, "extRefund  json: " + json);
        TcnVendIF.getInstance().LoggerDebug(TAG, "extRefund  path: " + path);
        // RequestBody.create is inherited by FormBody, so the body is the raw JSON text with a
        // JSON media type, not form-encoded fields.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(path).post(requestBody).build();
        // Each refund builds a new client from the shared builder, with the same 7 second
        // timeouts.
        OkHttpClient okHttpClient = mBuilder.build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                logx("httpRefund onFailure: " + e.toString());
                httpResult.onFail(-1, "");
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String string;
                try {
                    string = response.body().string();
                } catch (IOException e) {
                    logx("httpRefund onResponse: " + e.toString());
                    httpResult.onFail(-1, "");
                    e.printStackTrace();
                    return;
                }
                logx("httpRefund onResponse: " + string);

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * count starts at 0 from refund, and a call with count above 6 returns at once, so one refund
     * is sent at most seven times (counts 0 to 6). Only onFailure resends; any HTTP reply,
     * including an error status, ends the retries.
     */
    public void extRefund(String orderId, String txnId, String refundAmount, int count) {
        if (count > 6) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("order_id", orderId);
        jsonObject.addProperty("txn_id", txnId);
        jsonObject.addProperty("refund_amount", refundAmount);
        String json = jsonObject.toString();
        final String path = PaytmConstants.BASE_URL + "refund.php";
        TcnVendIF.getInstance().LoggerDebug(TAG, "extRefund  json: " + json);
        TcnVendIF.getInstance().LoggerDebug(TAG, "extRefund  path: " + path);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(path).post(requestBody).build();
        OkHttpClient okHttpClient = mBuilder.build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                logx("extRefund onFailure: " + e.toString());
                extRefund(orderId, txnId, refundAmount, count + 1);
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String string = response.body().string();
                logx("extRefund onResponse: " + string);

            }
        });
    }

    void logx(String message) {
        TcnVendIF.getInstance().LoggerDebug(TAG, message);
    }

    void logx(String className, String msg) {
        TcnVendIF.getInstance().LoggerDebug(TAG, className, msg);
    }

    /**
     * Holds the values refund needs to send one refund: order id, transaction id and amount, plus
     * the time the entry was added.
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

    /**
     * Keyed by order id; refund locks on this map while it reads and removes an entry.
     */
    HashMap<String, ShipInfo> shipMap = new HashMap<>();

    public void refund(String orderId) {
        synchronized (shipMap) {
            // This check only logs; the lookup below still runs, and an empty or unknown id ends
            // at the null branch.
            if (TextUtils.isEmpty(orderId) || shipMap.size() < 1) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils", "refund: TextUtils.isEmpty(orderId)||shipMap.size()<1:     " + orderId);
            }
            ShipInfo shipInfo = shipMap.get(orderId);
            if (shipInfo == null) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils", "refund: " + orderId + "  shipInfo==null");
            } else {
                // The entry is removed before sending, so a second refund for the same order finds
                // nothing and only logs.
                shipMap.remove(orderId);
                extRefund(shipInfo.getOrderId(), shipInfo.getTxnId(), shipInfo.getAmount(), 0);
            }
        }
    }

    /**
     * An empty or null order id is ignored, and a repeated id replaces the earlier entry with a
     * fresh time.
     */
    public void addshipMap(String orderId, String txnId, String amount) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ShipInfo shipInfo = new ShipInfo(orderId, amount, txnId, System.currentTimeMillis());
        shipMap.put(orderId, shipInfo);
    }

    @Override
    public void httpCode(final OrderInfo orderInfo, final OnHttpResult httpResult) {
        TcnVendIF.getInstance().LoggerDebug("RequestUtils", "httpCode: orderInfo.size() = "+orderInfo.getCarList().size()+" Amount ="+orderInfo.getFeePrice());
        String orderId = orderInfo.getAndroidOrder();
        // The fee is truncated to a whole number and sent as a string, so 12.75 becomes "12".
        String amount = "" + new BigDecimal(orderInfo.getFeePrice()).intValue();
        QRCodeBodyBean body = new QRCodeBodyBean();
        body.setOrderId(orderId);
        body.setAmount(amount);
        body.setMachinaId(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[0], TcnSavaData.PAYTMValue[0]));
        body.setDisplayName(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[1], TcnSavaData.PAYTMValue[1]));
        body.setItemId(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[2], TcnSavaData.PAYTMValue[2]));
        body.setOrder_quantity(TcnShareUseData.getInstance().getOtherData(TcnSavaData.PAYTMKey[3], TcnSavaData.PAYTMValue[3]));
        logx("httpCode: " + new Gson().toJson(body));
        retrofit.createQRCode(body).enqueue(new Callback<QRCodeBean>() {
            @Override
            public void onResponse(Call<QRCodeBean> call, Response<QRCodeBean> response) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils", "httpCode onResponse:" + response.toString());
                String msg;
                try {
                    QRCodeBean body = response.body();
                    QRCodeBean.BodyBean bodyBean = body.getBody();
                    QRCodeBean.BodyBean.ResultInfoBean resultInfo = bodyBean.getResultInfo();
                    if ("SUCCESS".equals(resultInfo.getResultStatus())) {
                        if (httpResult != null) {
                            // On success httpResult is told before sendHandler; if httpResult is
                            // null, control falls through to the fixed message and the failure
                            // path instead.
                            httpResult.onSuccess(1, bodyBean.getQrData(), orderInfo);
                            sendHandlerMsgPay(51, bodyBean.getQrData(), 502);
                            return;
                        }
                        msg = "返回数据解析异常";
                    } else {
                        msg = resultInfo.getResultMsg();
                    }
                } catch (Exception e) {
                    // Catches failures while reading the reply, such as a NullPointerException
                    // from a missing body or result info, and sends its message as a failure.
                    msg = e.getMessage().toString();
                }
                if (httpResult != null) {
                    httpResult.onFail(-1, msg);
                }
                sendHandlerMsgPay(52, msg, 502);
            }

            @Override
            public void onFailure(Call<QRCodeBean> call, Throwable t) {
                TcnVendIF.getInstance().LoggerDebug("RequestUtils", "httpCode onFailure:" + t.getMessage());
                // A network failure here goes only to sendHandler; httpResult is not called.
                sendHandlerMsgPay(52, t.getMessage(), 502);
            }
        });
    }


    /**
     * Sends to postHandler, the handler last given to createQRCode; when that is null the message
     * is dropped without any error.
     */
    void sendHandlerMsg(int what, Object obj, int arg2) {
        TcnVendIF.getInstance().LoggerDebug("RequestUtils", "sendHandlerMsg ");
        Message msg;
        if (null != postHandler) {
            TcnVendIF.getInstance().LoggerDebug("RequestUtils", "postHandler ！=null");
            msg = postHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.arg2 = arg2;
            postHandler.sendMessage(msg);
        }
    }

    /**
     * Same as sendHandlerMsg but sends to sendHandler, set by setCarHandler; messages are dropped
     * while it is null.
     */
    void sendHandlerMsgPay(int what, Object obj, int arg2) {
        TcnVendIF.getInstance().LoggerDebug("RequestUtils", "sendHandlerMsg ");
        Message msg;
        if (null != sendHandler) {
            TcnVendIF.getInstance().LoggerDebug("RequestUtils", "postHandler ！=null");
            msg = sendHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.arg2 = arg2;
            sendHandler.sendMessage(msg);
        }
    }
}
