/*
 * Drives a QR payment provider through its HTTP API for a vending flow. initPay loads the base URL
 * and key from the settings group, then initToken fetches the trade point, and getDriverToken
 * registers the machine to get the device token. generateQRCodes sends the amount, device token
 * and key to create a payment link, hands the link to the UI handler, and starts a
 * KaspiQueryStateThread that polls that PaymentId. Results and errors all reach the caller as
 * Handler messages with arg2 set to payType. The last PaymentId is kept for reqRefund and
 * closePayment, and the polling threads are tracked in a map keyed by PaymentId.
 */
package com.tallanor.pays.qrpay.kaspipay;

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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.constants.TcnPayType;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.util.HashMap;

/**
 * Kaspi支付Control
 */
public class KaspiPayControl implements KaspiPaymentInterFace {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile KaspiPayControl instance;

    private Gson gson = new Gson();
    private Handler mHandler;
    private String TAG = getClass().getSimpleName();

    private String api_key = "";
    private String points_Id = "";
    /**
     * Device token returned by /device/register. initPay resets it to empty, so a QR request made
     * before registration answers carries an empty DeviceToken.
     */
    private String mDriverType = "";
    /**
     * Base URL that every endpoint path is appended to; it is null until initPay runs.
     */
    private String kaspiUrl;
    /**
     * PaymentId of the latest link, used only by closePayment to find its poll thread, and cleared
     * once that thread is stopped.
     */
    private String whenCode = "";
    /**
     * PaymentId of the latest link, matched by reqRefund and cleared by it after a match.
     */
    private String transaction_id = "";

    private String mAmount = "";
    /**
     * Ship method of the latest QR request, returned as arg1 of the reqRefund message.
     */
    private int mSlot = 0;
    /** The settings group (keys, defaults) and the pay type of the results: Kaspi's, or those of a provider on its protocol. */
    private final String[] settingKeys;
    private final String[] settingValues;
    private final int payType;

    protected KaspiPayControl(String[] settingKeys, String[] settingValues, int payType) {
        this.settingKeys = settingKeys;
        this.settingValues = settingValues;
        this.payType = payType;
    }

    /**
     * Lazily builds the default instance with the Kaspi settings group and pay type. The second
     * null check under the lock stops two threads from each building one.
     */
    public static KaspiPayControl getInstance() {
        if (instance == null) {
            synchronized (KaspiPayControl.class) {
                if (instance == null) {
                    instance = new KaspiPayControl(TcnSavaData.KaspiPAYKEY, TcnSavaData.KaspiPAYVALUE, TcnPayType.CMD_PAY_TYPE_KASPI);
                }
            }
        }
        return instance;
    }

    /**
     * Poll threads keyed by PaymentId, so closePayment can stop the one for whenCode. The map is
     * recreated on every initPay, which drops the entries for earlier payments.
     */
    private HashMap<String, KaspiQueryStateThread> queryThreadMap;

    @Override
    public void initPay(Handler handler, Context context) {
        mHandler = handler;
        queryThreadMap = new HashMap<>();
        // Index 0 of the settings group holds the base URL and index 1 the key sent as uid. The
        // values array gives the defaults when nothing is stored.
        kaspiUrl = TcnShareUseData.getInstance().getOtherData(settingKeys[0], settingValues[0]);
        api_key = TcnShareUseData.getInstance().getOtherData(settingKeys[1], settingValues[1]);
        mDriverType = "";
        // Starts the asynchronous registration chain. Its results arrive later in the callbacks,
        // so initPay returns before mDriverType is set.
        initToken();
    }

    /**
     * 先获取TradePointId
     */
    public void initToken() {
        GetRequest<String> request = OkGo.<String>get(kaspiUrl + "/partner/tradepoints").headers("Content-Type", "application/json");
        request.params("uid", api_key);
        // Every failure, whether a false flag or a transport error, is reported as message 52 with
        // arg2 payType. generateQRCodes reports its failures with the same code.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String resultBody = response.body();
                TcnLog.getInstance().LoggerInfo(TAG, "initToken", resultBody, " ");
                JsonParser parser = new JsonParser();
                JsonObject resultObj = parser.parse(resultBody).getAsJsonObject();
                boolean res = resultObj.get("flag").getAsBoolean();
                if (res ) {
                    JsonObject dataObject = resultObj.getAsJsonObject("data").getAsJsonObject();
                    points_Id = dataObject.get("TradePointId").getAsString();
                    // Registration needs the TradePointId, so it starts only after this reply has
                    // been parsed.
                    getDriverToken();
                    TcnLog.getInstance().LoggerInfo(TAG, "getDriverToken", resultBody, "  points_Id :  " +  points_Id );
                }else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 52;
                    msg.obj = response.body();
                    msg.arg2 = payType;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TcnLog.getInstance().LoggerInfo(TAG, "initToken","Error", response.body() );
                Message msg = mHandler.obtainMessage();
                msg.what = 52;
                msg.obj = response.body();
                msg.arg2 = payType;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取token，设备注册
     */
    public void getDriverToken() {
        // Registers this machine, by its machine ID, at the trade point found by initToken, so
        // points_Id must already be set. The returned DeviceToken is what generateQRCodes sends.
        JsonObject obj = new JsonObject();
        obj.addProperty("uid", api_key);
        obj.addProperty("DeviceId", TcnShareUseData.getInstance().getMachineID());
        obj.addProperty("TradePointId", points_Id);

        PostRequest<String> request = OkGo.post(kaspiUrl + "/device/register");
        request.upJson(obj.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resultBody = response.body();
                JsonParser parser = new JsonParser();
                JsonObject resultObj = parser.parse(resultBody).getAsJsonObject();
                boolean res = resultObj.get("flag").getAsBoolean();
                if (res) {
                    JsonObject dataObject = resultObj.getAsJsonObject("data").getAsJsonObject();
                    mDriverType = dataObject.get("DeviceToken").getAsString();
                    TcnLog.getInstance().LoggerInfo(TAG, "getDriverToken", resultBody, "  mDriverType :  " +  mDriverType );
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 52;
                    msg.obj = response.body();
                    msg.arg2 = payType;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Message msg = mHandler.obtainMessage();
                msg.what = 52;
                msg.obj = response.body();
                msg.arg2 = payType;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void generateQRCode(String amount, int shipMethod) {

    }

    /**生成二维码*/
    public void generateQRCodes(final String amount, final int shipMethod,String remark) {
        // mSlot is kept for the message that reqRefund sends.
        mAmount = amount;
        mSlot = shipMethod;
        JsonObject obj = new JsonObject();
        // Sent as a JSON number, so "150" becomes 150.0. A string that is not a number makes
        // Double.valueOf throw here, before any request is sent.
        obj.addProperty("Amount", Double.valueOf(amount));
        obj.addProperty("DeviceToken", mDriverType);//设备注册时生成
        obj.addProperty("uid", api_key);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        PostRequest<String> request = OkGo.post(kaspiUrl + "/qr/create-link");
        request.headers(headers);
        request.upJson(obj.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String resultBody = response.body();
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "generateQRCode body = " + resultBody);
                JsonParser parser = new JsonParser();
                JsonObject resultObj = parser.parse(resultBody).getAsJsonObject();
                try {
                    if (resultObj.get("flag").getAsBoolean()) {
                        String qrcodeUrl = resultObj.getAsJsonObject("data").get("PaymentLink").getAsString();
                        String transactionId = resultObj.getAsJsonObject("data").get("PaymentId").getAsString();
                        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "code = " + qrcodeUrl);
                        // Message 51 carries the link to show as a QR code, with the ship method
                        // in arg1 so the receiver can tie it to the vend.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 51;
                        msg.obj = qrcodeUrl;
                        msg.arg1 = shipMethod;
                        msg.arg2 = payType;
                        mHandler.sendMessage(msg);
                        // Both fields take the new PaymentId and replace any earlier one:
                        // transaction_id for reqRefund and whenCode for closePayment.
                        transaction_id = transactionId;
                        whenCode = transactionId;
                        // The poll thread gets the URL, key, amount, slot and pay type as they are
                        // now, so reassigning these fields later does not change it.
                        KaspiQueryStateThread queryThread = new KaspiQueryStateThread(transaction_id, mHandler, kaspiUrl,api_key,amount,shipMethod,payType);
                        queryThreadMap.put(transaction_id, queryThread);
                        ExecutorManager.getInstance().execute(queryThread);
                    } else {
                        String err = resultObj.get("error").getAsString();
                        Log.e("TcnPay", err);
                        // A StatusCode of -1501 re-runs initToken to get a fresh trade point and
                        // device token. The failure is still reported below, so a new QR request
                        // is needed to use the new token.
                        if( resultObj.getAsJsonObject("data").get("StatusCode").getAsString().equals("-1501")){
                            initToken();
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 52;
                        msg.obj = resultObj.get("error").getAsString();
                        msg.arg2 = payType;
                        msg.arg1 = shipMethod;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the reply, such as a missing data, PaymentLink
                    // or error field, also restarts registration before message 52 reports the
                    // exception text.
                    initToken();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 52;
                    msg.obj = e.getMessage();
                    msg.arg2 = payType;
                    msg.arg1 = shipMethod;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Message msg = mHandler.obtainMessage();
                msg.what = 52;
                msg.obj = response.body();
                msg.arg1 = shipMethod;
                msg.arg2 = payType;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void getPaymentStatus(String transactionId, final int shipMethod, String resPrice, String billno) {

    }
    /**
     * 出货失败，请求退款
     */
    @Override
    public void reqRefund(String price, String tradeNo) {
        // Acts only for the latest PaymentId. Any other tradeNo, or a repeat call after the fields
        // were cleared, returns without a message.
        Log.e("TcnPay reqRefund: ", "tradNo : " + tradeNo + " transaction_id : " + transaction_id);
        if (!tradeNo.equals(transaction_id)) {
            return;
        }
        Message msgRcv = mHandler.obtainMessage();
        // Message 20 reports the failed vend with the slot saved by generateQRCodes; this method
        // sends no request to the provider.
        msgRcv.what = 20;
        msgRcv.arg1 = mSlot;
        msgRcv.obj = "出货失败，请联系客服";
        mHandler.sendMessage(msgRcv);
        mSlot = 0;
        transaction_id = "";
    }

    /**
     * 关闭支付，停止查询支付状态
     */
    @Override
    public void closePayment() {

        Log.d("print", "whenCode = " + whenCode);
        if (queryThreadMap != null && !TextUtils.isEmpty(whenCode)) {
            // Setting the count to 39 lets the poll thread run at most two more requests: 39
            // passes the check and becomes 40, 40 passes and becomes 41, and 41 then stops it.
            KaspiQueryStateThread queryThread = queryThreadMap.get(whenCode);
            if (queryThread != null) {
                queryThread.setQueryCount(39);
                queryThreadMap.remove(whenCode);
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode = " + whenCode);
                // whenCode is cleared only when a thread was found, so a call with no matching map
                // entry leaves it as it was.
                whenCode = "";
            }
        } else {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode null = " + whenCode);
        }
    }

    private boolean isJsonObjectHasKey(JsonObject object, String key) {
        if (object == null) {
            return false;
        }
        return object.has(key);
    }
}
