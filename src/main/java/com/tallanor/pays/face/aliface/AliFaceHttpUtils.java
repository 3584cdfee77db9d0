/*
 * Lazily created singleton of helpers for the Alipay face-payment path. It reports each trade's
 * outcome, network type and duration to the IoT SDK's collection API, turns result codes into
 * display text, and builds the JSON pay request from a FacePayBean. Refunds go out as
 * RSA-encrypted form posts: httpRefund hands them to exeRefund, which retries on transport errors.
 * httpFaceAd posts a signed machine-ID request. All network calls are asynchronous, so their
 * results arrive on OkHttp callback threads and are logged rather than returned.
 */
package com.tallanor.pays.face.aliface;

import android.net.ConnectivityManager;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.coll.TradeDataConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.bean.FacePayInfo;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.OkHttpUtils;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.StringCallback;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.bean.FacePayBean;
import com.tallanor.pays.face.base.bean.RefundBean;
import com.tallanor.pays.face.base.faceutils.Md5Utils;
import com.tallanor.pays.face.base.faceutils.RSAEncry;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AliFaceHttpUtils {
    /**
     * volatile so that the double-checked lock in getInstall publishes a fully built instance to
     * other threads.
     */
    static volatile AliFaceHttpUtils faceUtils;

    public static AliFaceHttpUtils getInstall() {
        if (faceUtils == null) {
            synchronized (AliFaceHttpUtils.class) {
                if (faceUtils == null) faceUtils = new AliFaceHttpUtils();
            }
        }
        return faceUtils;
    }

    /**
     * On success the fail type is forced to NONE and the description to null, so connect and desc
     * matter only on failure. The elapsed time is now minus isvStartTime in milliseconds, cast to
     * int; for example, a start 1500 ms ago reports 1500.
     */
    void reusltISV(boolean isSuccess, TradeDataConstants.TradeFailType connect, String desc, int netWorkSate, long isvStartTime) {
        logx("reusltISV " + isSuccess);
        String des = null;
        TradeDataConstants.TradeFailType tradeFailType = TradeDataConstants.TradeFailType.NONE;
        if (!isSuccess) {
            tradeFailType = connect;
            des = desc;
        }
        // Any network type other than ethernet or Wi-Fi, including unknown values, is reported as
        // 4G.
        TradeDataConstants.NetworkType net = TradeDataConstants.NetworkType._4G;
        switch (netWorkSate) {
            case ConnectivityManager.TYPE_ETHERNET:
                net = TradeDataConstants.NetworkType._LAN;
                break;
            case ConnectivityManager.TYPE_WIFI:
                net = TradeDataConstants.NetworkType._WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE: {
                net = TradeDataConstants.NetworkType._4G;
            }
            default:
                break;
        }
        try {
            // Exceptions from the SDK are caught and logged, so reporting does not throw into the
            // caller.
            APIManager.getInstance().getCollectionAPI().reportTradeData(isSuccess, tradeFailType, des, net, (int) (System.currentTimeMillis() - isvStartTime));
        } catch (Exception e) {
            e.printStackTrace();
            logx("reusltISV：" + "fail" + e.toString());
        }
    }

    /**
     * Three codes map to fixed messages; any other code is joined to msg with a full-width colon,
     * so code "42" and msg "x" give "42：x".
     */
    String getcode(String code, String msg) {

        if ("1003".equals(code)) {
            return "已退出刷脸支付";
        } else if ("1004".equals(code)) {
            return "操作超时 ";
        } else if ("1005".equals(code)) {
            return "已退出刷脸支付 ";
        }
        return code + "：" + msg;
    }


    /**
     * 广告接口
     */
    public void httpFaceAd() {
        String machineID = TcnShareUseData.getInstance().getMachineID();
        // MID为机器ID，签名前整体转为大写
        JsonObject mJson = new JsonObject();
        mJson.addProperty("MID", machineID);
        // The signature is the MD5 of the uppercased JSON text {"MID": id}, so it depends on the
        // exact text Gson produces for this single property, while the body keeps the ID in its
        // original case.
        String sign = Md5Utils.MD5Encode(mJson.toString().toUpperCase());
        String path = "http://203.0.113.7:8090/api/AdvertisingManage/SetRedCode?RedCodeSign=" + sign;
        JsonObject json = new JsonObject();
        json.addProperty("MID", machineID);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        okhttp3.Request request = new okhttp3.Request.Builder().url(path).post(body).build();
        // enqueue runs the call off the calling thread; a missing or non-string isAd in the reply
        // is caught as an exception and logged.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logx("AdHttpRequest onFailure:" + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    String result = response.body().string();
                    logx("AdHttpRequest onResponse: " + result);
                    JsonParser parser = new JsonParser();
                    JsonObject mJson = parser.parse(result).getAsJsonObject();
                    String ad = mJson.get("isAd").getAsString();
                    // isAd 为 1 表示开启广告，结果暂未使用
                    "1".equals(ad);
                } catch (Exception e) {
                    logx("AdHttpRequest onFailure:" + e.toString());
                }
            }
        });
    }


    public void httpRefund(String content, String url) {
        try {
            logx("httpReund :" + url + " order：" + content);
            // Encryption errors land in the catch below, so no request is sent for that content.
            String sendResult = RSAEncry.EncryRSA(content);
            // A retry budget of 3 means up to four posts in total.
            getInstall().exeRefund(url, sendResult, content, 3);
        } catch (Exception e) {
            logx("httpReund: " + "退款失败：未知异常");
            e.printStackTrace();
        }
    }

    /**
     * Posts the encrypted payload as form field d. On a transport error it calls itself at once
     * with num-1, so num 3 gives attempts at 3, 2, 1 and 0 before the final failure log; reaching
     * onResponse ends the retries.
     */
    void exeRefund(final String path, final String parm, final String order, final int num) {
        OkHttpUtils.post().url(path).addParams("d", parm).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();

                if (num > 0) {
                    exeRefund(path, parm, order, num - 1);
                } else {
                    logx("httpReund 退款失败: " + order);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                logx("httpReund: " + "onResponse" + response);
            }
        });
    }

    /**
     * Copies only the buyer-paid amount, the total amount and the slot into a new FacePayInfo; a
     * null bean yields null.
     */
    public FacePayInfo initFacePayInfo(RefundBean refundBean) {

        if (refundBean == null) {
            return null;
        }

        FacePayInfo facePayInfo = new FacePayInfo();
        facePayInfo.setPayPrice(refundBean.getBuyerpayamount());
        facePayInfo.setProductPrice(refundBean.getTotalamount());
        facePayInfo.setSlot(refundBean.getSlot());
        return facePayInfo;
    }


    /**
     * For cart beans each item becomes {price, slot, count} in a slots array, and getList() must
     * be non-null; otherwise only slot_no is written. isContainPrice adds both the per-item price
     * and total_amount, so false yields a price-free request.
     */
    public String getPayBeanJosn(FacePayBean bean, boolean isContainPrice) {
        JsonObject object = new JsonObject();
        object.addProperty("auth_code", bean.getAuth_code());
        object.addProperty("machine_id", bean.getMachine_id());
        if (bean.isCar()) {
            List<FacePayBean.carBean> list = bean.getList();
            JsonArray array = new JsonArray();
            JsonObject json;
            for (FacePayBean.carBean carbean : list) {
                json = new JsonObject();
                if (isContainPrice) {
                    json.addProperty("price", carbean.getPrice());
                }
                json.addProperty("slot", carbean.getSlot());
                json.addProperty("count", carbean.getCount());
                array.add(json);
            }
            object.add("slots", array);
        } else {
            object.addProperty("slot_no", bean.getSlot_no());
        }
        if (isContainPrice)
            object.addProperty("total_amount", bean.getTotal_amount());
        object.addProperty("terminal_params", bean.getTerminal_params());
        return object.toString();
    }


    /**
     * Formats entries as "key value,  " in the map's iteration order; an empty map gives an empty
     * string and null gives "Map==null".
     */
    String getmap(Map map) {
        if (map == null) {
            return "Map==null";
        }
        StringBuffer stringBuffer = new StringBuffer();
        Object key;
        for (Object s : map.keySet()) {
            key = s;
            stringBuffer.append(key + " " + map.get(key) + ",  ");
        }
        return stringBuffer.toString();
    }

    void logx(String content) {
    }
}
