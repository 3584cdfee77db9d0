/*
 * Singleton that asks one configured URL for a payment QR code for a product and slot, then passes
 * the result to a Handler. initPay must run first, because it stores the Handler and reads the URL
 * that generateQRCodeByDetail uses. That method posts the machine id, product id, slot, amount and
 * title as JSON. A respondCode of 200 with a data object yields message 51 carrying the QR text
 * and slot. Other codes, malformed replies and network errors yield message 52 with a text reason.
 */
package com.tallanor.pays.qrpay.skm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.nequi.util.codec.binary.Base64;
import com.tallanor.pays.qrpay.shopee.ShoppePayQueryStateThread;

import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SkmPayControl implements SkmPaymentInterFace {
    private Handler mHandler;
    private HashMap<String, ShoppePayQueryStateThread> queryThreadMap;
    private Gson gson = new Gson();

    private static SkmPayControl instance;

    /**
     * Creates the instance on the first call, and later calls return that same object. Its Handler
     * and URL stay in place until initPay is called again.
     */
    public static SkmPayControl getInstance() {
        if (null == instance) {
            synchronized (SkmPayControl.class) {
                instance = new SkmPayControl();
            }
        }
        return instance;
    }

    private String payUrl;
    private String whenCode = "";

    @Override
    public void initPay(Handler mHandler, Context context) {
        // Callbacks read this field when they fire, so replies still in flight also go to the most
        // recently set Handler.
        this.mHandler = mHandler;
        queryThreadMap = new HashMap<>();
        String[] strings = TcnSavaData.SKMPAYKEY;
        String[] strings1 = TcnSavaData.SKMPAYVALUE;

        // Index 0 of SKMPAYKEY/SKMPAYVALUE is the only entry this class reads. Its value is used
        // unchanged as the POST target.
        payUrl = TcnShareUseData.getInstance().getOtherData(strings[0], strings1[0]);
        logX( " 请求URL = " + payUrl);
    }


    public void generateQRCodes(String amount, int slot, String pid) {

    }


    private void logX(String log){
        TcnLog.getInstance().LoggerInfo("TcnPay","SkmPayControl","webSocket",log);
    }

    @Override
    public void generateQRCode(String amount, int slot) {

    }


    /**
     * 获取二维码 生产二维码
     *
     * @param amount 金额
     * @param pid    商品id
     * @param title  商品title
     */
    @Override
    public void generateQRCodeByDetail(String amount, String pid, String title, final int slot) {
        // The slot is sent as sid and also returned in arg1, so the receiver can match the QR to
        // the slot that asked for it.
        TcnLog.getInstance().LoggerInfo("TcnPay","generateQRCode","SkmPayControl","slotNo " + slot);

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("mid", TcnShareUseData.getInstance().getMachineID());
        paramMap.put("pid", pid);
        paramMap.put("sid", slot);
        // The amount goes out as the caller's string, unchanged. ShoppePayQueryStateThread, by
        // contrast, converts its amount to cents.
        paramMap.put("amount", amount);
        paramMap.put("title", title);

        logX("generateQRCode 生成二维码 " + GsonUtil.toJson(paramMap));

        // Posts to payUrl itself, with no path appended and no signature header. Because execute
        // is asynchronous, this method returns before any message is sent.
        OkGo.<String>post(payUrl)
                .upJson(GsonUtil.toJson(paramMap))
                .execute(new StringCallback() {
                    @Override
                    public String convertResponse(Response response) throws Throwable {
                        String resultJson = response.body().string();
                        logX("convertResponse 返回 json " + resultJson);
                        return resultJson;
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        logX("返回 json " + response.body());

                        // A JSONException, including a missing "data" object, is printed and
                        // reported as message 52.
                        try {
                            JSONObject respJson = new JSONObject(response.body());
                            // Only respondCode 200 counts as success. A missing field reads as -1
                            // and goes to the failure branch.
                            int code = respJson.optInt("respondCode", -1);
                            if (code == 200) {
                                JSONObject dataJson = respJson.getJSONObject("data");
                                if (dataJson != null) {
                                    // If the data object has no qr, the QR text is "", and it is
                                    // still sent as message 51.
                                    String qr = dataJson.optString("qr", "");
                                    logX("二维码获取成功，发送生成二维码数据 qr " + qr);
                                    Message message = mHandler.obtainMessage();
                                    message.what = 51;
                                    message.obj = qr;
                                    message.arg1 = slot;
                                    message.arg2 = 500;
                                    mHandler.sendMessage(message);
                                } else {

                                    Message message = mHandler.obtainMessage();
                                    message.what = 52;
                                    message.obj = "二维码生成失败，服务器未返回数据";
                                    message.arg2 = 500;
                                    mHandler.sendMessage(message);
                                }

                            } else {
                                Message message = mHandler.obtainMessage();
                                message.what = 52;
                                // The reason text includes the server's code, for example "...
                                // code = 404".
                                message.obj = "二维码生成失败，服务器返回   code = " + code;
                                message.arg2 = 500;
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = mHandler.obtainMessage();
                            message.what = 52;
                            message.obj = "二维码生成失败，服务器返回数据格式错误";
                            message.arg2 = 500;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        logX("网络错误 = " + response.message() + " exception " + response.getException().getMessage());


                        // Network failures report message 52 with a fixed text; no request is
                        // retried.
                        Message message = mHandler.obtainMessage();
                        message.what = 52;
                        message.obj = "net work is error  ";
                        message.arg2 = 500;
                        mHandler.sendMessage(message);
                    }
                });
    }

    @Override
    public void getPaymentStatus(String orderNo, int queryCount, String amout, String whenCode) {

    }

    @Override
    public void closePayment() {

    }

    @Override
    public void reqRefund(String orderNo, String amount) {

    }

    /**
     * Null-safe key check: returns false for a null object instead of throwing.
     */
    private boolean isJsonObjectHasKey(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return false;
        }
        return jsonObject.has(key);
    }

    /**
     * Computes the same HMAC-SHA256 and Base64 as ShoppePayQueryStateThread.getHash256, but on
     * failure it only prints "Error" to stdout and returns "".
     */
    public static String getHash256(String key, String msg) {

        String hash = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            hash = Base64.encodeBase64String(sha256_HMAC.doFinal(msg.getBytes()));
            System.out.println(hash);
        } catch (Exception e) {
            System.out.println("Error");
        }
        return hash;
    }
}
