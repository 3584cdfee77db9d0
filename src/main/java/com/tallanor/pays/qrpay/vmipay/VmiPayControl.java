/*
 * Runs one QR payment flow against a VMI HTTP service and reports each outcome to the Handler
 * given in initPay as Messages. initPay loads the base URL, serial number and password from stored
 * settings, then logs in asynchronously to get a bearer token. generateQRCodes posts an order with
 * that token, forwards the returned QR URL and starts a VmiQueryStateThread that polls the order's
 * status. Pollers are kept in queryThreadMap keyed by order id, so closePayment can find the one
 * named by whenCode. The id fields hold only the latest order, so a new order overwrites the ids
 * that reqRefund and closePayment match.
 */
package com.tallanor.pays.qrpay.vmipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.util.HashMap;

public class VmiPayControl implements VmiPaymentInterFace {
    /**
     * Single shared controller; every caller of getInstance works on the same token, order ids and
     * poller map.
     */
    private static VmiPayControl instance;

    private String vmiUrl;
    /**
     * Maps order id to its poller; each initPay creates a new map, so pollers started before a
     * re-init can no longer be reached by closePayment.
     */
    private HashMap<String, VmiQueryStateThread> queryThreadMap;
    private Handler mHandler;
    private Gson gson = new Gson();
    private String serial_number = "";
    private String password = "";

    /**
     * Order id of the latest QR order, used only by closePayment to find its poller, and cleared
     * once that poller is found.
     */
    private String whenCode = "";

    private String midtrans_id = "";
    private String transaction_id = "";          //三方唯一标识
    /**
     * Bearer token from machine-login; it is empty until that asynchronous response is parsed, and
     * a failed parse keeps the previous value.
     */
    private String token = "";

    private String mAmount = "";
    /**
     * Slot of the latest order; reqRefund reports it and then resets it to 0.
     */
    private int mSlot = 0;

    public static VmiPayControl getInstance() {
        if (instance == null) {
            synchronized (VmiPayControl.class) {
                instance = new VmiPayControl();
            }
        }
        return instance;
    }


    /**
     * Must run before the other methods, because it sets mHandler and creates queryThreadMap,
     * which every callback and closePayment use.
     */
    @Override
    public void initPay(Handler sendHandler, Context context) {
        mHandler = sendHandler;
        queryThreadMap = new HashMap<>();


        // The two arrays are read pairwise by index: 0 gives the base URL, 1 the serial number and
        // 2 the password. Paths are appended to the URL with no separator.
        String[] keys = TcnSavaData.VMIPAYKEY;
        String[] values = TcnSavaData.VMIPAYVALUE;
        vmiUrl = TcnShareUseData.getInstance().getOtherData(keys[0], values[0]);

        serial_number = TcnShareUseData.getInstance().getOtherData(keys[1], values[1]);

        password = TcnShareUseData.getInstance().getOtherData(keys[2], values[2]);

        // Login is asynchronous, so initPay returns before the token is set.
        initToken();

    }

    /**
     * Posts serial number and password as JSON to machine-login and stores the returned token. A
     * parse failure or HTTP error is reported as what 52 with arg2 509 and the error text or body,
     * with no retry.
     */
    public void initToken() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("serial_number", serial_number);
        jsonObject.addProperty("password", password);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");

        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", vmiUrl + "machine-login", "serial_number = " + serial_number);
        OkGo.<String>post(vmiUrl + "machine-login").headers(headers).upJson(jsonObject.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    VmiPaymentBeanInit vmiPaymentBeanInit = gson.fromJson(body, VmiPaymentBeanInit.class);
                    // For an empty body Gson returns null, so getToken throws and lands in the
                    // catch below, just as malformed JSON does.
                    token = vmiPaymentBeanInit.getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = mHandler.obtainMessage();
                    message.what = 52;
                    message.obj = e.getMessage();
                    message.arg2 = 509;
                    mHandler.sendMessage(message);
                    return;
                }

                // Logs only whether a token arrived, not the token itself.
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "token received = " + !TextUtils.isEmpty(token));

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                Message message = mHandler.obtainMessage();
                message.what = 52;
                message.obj = response.body();
                message.arg2 = 509;
                mHandler.sendMessage(message);
            }
        });


    }


    @Override
    public void generateQRCode(String payPrice, int slotNo) {

    }

    /**
     * Entry point that sends QR orders. payPrice must parse as a number, or Double.valueOf throws
     * to the caller before any request is sent.
     */
    public void generateQRCodes(String payPrice, int slotNo, String code) {

        mAmount = payPrice;
        mSlot = slotNo;


        JsonObject jsonObject = new JsonObject();
        // The price is rounded up to a whole number: "12.30" becomes 13, and "12" stays 12.
        jsonObject.addProperty("price", (int) Math.ceil(Double.valueOf(payPrice)));
        jsonObject.addProperty("product_sku", code);
        jsonObject.addProperty("quantity", 1);
        jsonObject.addProperty("payment_method", "gopay");
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Content-Type", "application/json");
        // Uses whatever token is stored now; if this runs before login completes, the header
        // carries "Bearer:" with an empty token.
        httpHeaders.put("Authorization", "Bearer:" + token);
        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", vmiUrl + "machine/payment", "jsonObject = " + jsonObject.toString());


        OkGo.<String>post(vmiUrl + "machine/payment").headers(httpHeaders).upJson(jsonObject.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {


                String body = response.body();
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "generateQRCode body = " + body);
                try {
                    JsonParser parser = new JsonParser();
                    // A body that is not a JSON object throws here and is reported by the catch
                    // below as what 52.
                    JsonObject object = parser.parse(body).getAsJsonObject();
                    // Any top-level "error" key is treated as failure and is checked before the
                    // body is mapped to VMIPaymentBean.
                    boolean errorBoolean = isJsonObjectHasKey(object, "error");


                    if (!errorBoolean) {
                        VMIPaymentBean qrCodeValue = gson.fromJson(body, VMIPaymentBean.class);

                        if (qrCodeValue != null) {
                            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "code = " + qrCodeValue.getPayment_qr_url());
                            String code = qrCodeValue.getPayment_qr_url();
                            // what 51 carries the QR URL, with the slot in arg1.
                            Message message = mHandler.obtainMessage();
                            message.what = 51;
                            message.obj = code;
                            message.arg1 = slotNo;
                            message.arg2 = 509;
                            mHandler.sendMessage(message);

                            // Both ids get the order id: reqRefund matches transaction_id and
                            // closePayment uses whenCode, and each is cleared separately.
                            transaction_id = qrCodeValue.getOrder_id();

                            whenCode = qrCodeValue.getOrder_id();

                            midtrans_id = qrCodeValue.getMidtrans_id();

                            // The poller captures the current token, URL, price and slot, so later
                            // changes to these fields do not reach it. It is registered before
                            // execute so closePayment can find it at once.
                            VmiQueryStateThread queryStateThread = new VmiQueryStateThread(transaction_id, mHandler, vmiUrl, token, payPrice, slotNo);

                            queryThreadMap.put(transaction_id, queryStateThread);

                            ExecutorManager.getInstance().execute(queryStateThread);
                        }
                    } else {

                        Log.e("TcnPay", object.get("error").getAsString());

                        Message message = mHandler.obtainMessage();
                        message.what = 52;
                        message.obj = object.get("error").getAsString();
                        message.arg2 = 509;
                        message.arg1 = slotNo;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = mHandler.obtainMessage();
                    message.what = 52;
                    message.obj = e.getMessage();
                    message.arg2 = 509;
                    message.arg1 = slotNo;
                    mHandler.sendMessage(message);

                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                Message message = mHandler.obtainMessage();
                message.what = 52;
                message.obj = response.body();
                message.arg1 = slotNo;
                message.arg2 = 509;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Treats a null object as having no key.
     */
    private boolean isJsonObjectHasKey(JsonObject jsonObject, String key) {
        if (jsonObject == null) return false;
        return jsonObject.has(key);
    }

    @Override
    public void getPaymentStatus(String amount, int slot, String tradeNo, String orderNo) {

    }

    /**
     * Acts only when tradeNo equals the latest order id, so other orders are ignored; tradeNo must
     * not be null. It sends what 20 with the saved slot and a fixed text, then clears the slot and
     * ids, so a repeat call for the same order does nothing.
     */
    @Override
    public void reqRefund(String refundReason, String tradeNo) {
        Log.e("TcnPay reqRefund: ", "tradNo : " + tradeNo + " transaction_id : " + transaction_id);

        if (tradeNo.equals(transaction_id)) {
            Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.arg1 = mSlot;
            msg.obj = "出货失败，请联系客服";
            mHandler.sendMessage(msg);

            mSlot = 0;
            transaction_id = "";
            midtrans_id = "";

        }
    }

    /**
     * Looks up the poller for whenCode, sets its query counter to 17 and removes it from the map.
     * If no poller is found, whenCode is kept.
     */
    @Override
    public void closePayment() {

        Log.d("print", "whenCode = " + whenCode);
        if (queryThreadMap != null && !TextUtils.isEmpty(whenCode)) {
            VmiQueryStateThread queryStateThread = queryThreadMap.get(whenCode);
            if (queryStateThread != null) {
                queryStateThread.setQueryCount(17);
                queryThreadMap.remove(whenCode);
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode = " + whenCode);
                whenCode = "";

            }

        } else {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode null = " + whenCode);

        }
    }

}
