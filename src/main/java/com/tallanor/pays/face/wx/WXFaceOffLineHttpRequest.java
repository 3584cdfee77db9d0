/*
 * Runs an offline face-payment flow through the WxPayFace SDK and the backend at urlpath. exeFace
 * asks the SDK for raw face data, getTcnAuthinfo posts it with the machine id to get auth details,
 * manualUpdateFaceDatas hands them to the SDK, preloadEnv prepares the SDK environment, and
 * setCamera then starts WxFaceOfflineActivity on the main thread. Each step starts the next from
 * its callback, so the order is fixed, and the chain expects initData to have started SDK
 * initialisation. A failure at any step ends the chain and is reported to m_sendHandler through
 * setErrors. searchOrderInfo and the exeReFund methods handle order lookups and refunds on their
 * own.
 */
package com.tallanor.pays.face.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_base.manager.ThreadPoolManager;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.OkHttpUtils;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.FaceHttpRequest;
import com.tallanor.pays.face.base.bean.FacePayBean;
import com.tallanor.pays.face.base.faceutils.RSAEncry;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as one shared instance from getInstall, so fields such as macId, intent and retryCount are
 * shared by every flow that runs through it.
 */
public class WXFaceOffLineHttpRequest extends FaceHttpRequest {

    private static final String TAG = "WXFaceOffLineHttpRequest";
    /**
     * volatile so the double-checked locking in getInstall never hands out a half-built instance
     * to another thread.
     */
    private static volatile WXFaceOffLineHttpRequest httpRequest;

    public static WXFaceOffLineHttpRequest getInstall() {
        if (httpRequest == null) {
            synchronized (WXFaceOffLineHttpRequest.class) {
                if (httpRequest == null) {
                    // The OkHttpUtils client is set up inside the same locked block, so it is
                    // configured only once, with 8000 ms connect and read timeouts, when the first
                    // instance is made; requests in this class itself go through OkGo.
                    httpRequest = new WXFaceOffLineHttpRequest();
                    //创建OkHttpClient对象。
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(8000L, TimeUnit.MILLISECONDS)
                            .readTimeout(8000L, TimeUnit.MILLISECONDS)
                            .build();
                    //初始化
                    OkHttpUtils.initClient(okHttpClient);
                }
            }
        }
        return httpRequest;
    }

    /**
     * Holds the last intent built by setCamera.
     */
    private Intent intent;

    /**
     * Only payId 3 reads the machine id and starts SDK initialisation; any other id just stores
     * the context. The init result is only logged here; a not-yet-ready SDK is handled later by
     * isSuccessInfo.
     */
    @Override
    public void initData(Context mContext, int payId) {
        this.mContext = mContext;
        switch (payId) {
            case 3:
                macId = TcnShareUseData.getInstance().getMachineID();
                //初始化信息
                try {
                    // Any exception thrown while starting initialisation is caught and logged, so
                    // initData never throws.
                    WxPayFace.getInstance().initWxpayface(mContext, new IWxPayfaceCallback() {//初始化接口
                        @Override
                        public void response(Map info) throws RemoteException {
                            try {
                                logx("initData,initWxpayface=" + info.get("return_msg"));
                            } catch (Exception e) {
                                logx("initData,initWxpayface   fail");
                            }
                        }
                    });
                } catch (Exception ex) {
                    logx("WXFaceHttpRequest ,  init Build.SERIAL  微信加载失败： " + ex.toString());
                }
                break;
        }
    }

    @Override
    public void exeFace(final FacePayBean coilInfo) {
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                try {

                    String rawdata = "";
                    Object object = info.get("rawdata");
                    // With no rawdata key, every entry of the SDK reply is joined into one message
                    // and reported with code -1, and the flow stops.
                    if (object == null) {
                        String all = "";
                        Iterator iterator = info.entrySet().iterator();
                        while (iterator.hasNext()) {
                            all += iterator.next().toString();
                        }
                        setErrors(-1, all);
                        logx(all);
                        return;
                    }
                    rawdata = object.toString();
                    // An empty rawdata string is treated like a missing one; only non-empty data
                    // moves on to the auth request.
                    if (!TextUtils.isEmpty(rawdata)) {
                        getTcnAuthinfo(rawdata, coilInfo);
                    } else {
                        String all = "";
                        Iterator iterator = info.entrySet().iterator();
                        while (iterator.hasNext()) {
                            all += iterator.next().toString();
                        }
                        setErrors(-1, all);
                        logx(all);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the reply is also reported with code -1.
                    setErrors(-1, "未获取摄像头信息 " + e);
                }
            }

        });
    }

    //=================================================================================

    /**
     * @param rawData
     * @Description 获取 Authinfo
     */
    public void getTcnAuthinfo(String rawData, final FacePayBean facePayBean) {
        // Sends {mid, rawdata} as JSON. mid is read now: at start-up (initData) the vending app
        // may not have sent the machine id yet.
        macId = TcnShareUseData.getInstance().getMachineID();
        final JsonObject object = new JsonObject();
        object.addProperty("mid", macId);
        object.addProperty("rawdata", rawData);
        // The endpoint is relative to urlpath, so urlpath must be set before exeFace runs.
        final String url = urlpath + "/wxfacepay/getauthinfo";
        logx("获取授权地址 URL : " + url);
        OkGo.<String>post(url)
                .upJson(object.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Parsing and the following SDK calls are handed to ThreadPoolManager
                        // instead of running in the OkGo callback.
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                String resultJosn = response.body();
                                logx("getTcnAuthinfo response: " + resultJosn);
                                try {
                                    Gson gson = new Gson();
                                    AuthBean authBean = gson.fromJson(resultJosn, AuthBean.class);
                                    // org_ID stays null unless the reply carries a non-empty
                                    // organization_id; null is then passed on into the SDK
                                    // parameters.
                                    String org_ID = null;
                                    if (!TextUtils.isEmpty(authBean.getOrganization_id())) {
                                        org_ID = authBean.getOrganization_id();
                                    }

                                    // Only errcode 0 continues to the face-data update; any other
                                    // value ends the flow with code -2 and the server's errmsg.
                                    if (0 == authBean.getErrcode()) {
                                        manualUpdateFaceDatas(authBean, facePayBean, org_ID);
                                    } else {
                                        setErrors(-2, "Auth请求异常：" + authBean.getErrmsg());
                                    }
                                } catch (Exception ex) {
                                    // Covers bodies that are not valid JSON and a null bean from
                                    // an empty body, since Gson returns null for empty input and
                                    // the next call then throws.
                                    setErrors(-2, "Authinfo 数据解析异常");
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failures end the flow with code -2.
                        setErrors(-2, "网络异常,请求Authinfo失败");
                    }
                });

    }

    /**
     * @param authBean
     * @Description 更新人脸信息
     */
    void manualUpdateFaceDatas(final AuthBean authBean, final FacePayBean facePayBean, final String org_ID) {
        // appid and mch_id must both be non-empty and not the literal text "null"; otherwise the
        // flow stops with code -3.
        if (TextUtils.isEmpty(authBean.getAppid())
                || TextUtils.isEmpty(authBean.getMch_id())
                || "null".equals(authBean.getAppid())
                || "null".equals(authBean.getMch_id())) {
            //状态异常
            logx("getTcnPay 离线人脸信息获取异常：face_code==openid==null");
            setErrors(-3, "离线人脸信息获取异常");
        } else {
            HashMap param_map = getBasicParams(authBean, org_ID);
            WxPayFace.getInstance().manualUpdateFaceDatas(param_map, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) throws RemoteException {
                    logx("离线人脸信息：info ： " + info.toString());

                    String return_code = (String) info.get("return_code");
                    String return_msg = (String) info.get("return_msg");
                    // preloadEnv is called for both outcomes, so a failed face-data update does
                    // not stop the flow; only a success is logged.
                    if (TextUtils.equals(return_code, "SUCCESS")) {
                        logx("WXFaceOffLineHttpRequest  manualUpdateFaceDatas 更新结束");
                        //扫脸调用
                        preloadEnv(authBean, facePayBean, org_ID);
                    } else {
                        preloadEnv(authBean, facePayBean, org_ID);
                    }
                }
            });
        }
    }

    /**
     * @param authBean
     * @Description 预加载
     */
    public void preloadEnv(final AuthBean authBean, final FacePayBean facePayBean, final String org_ID) {
        // The same basic parameters are rebuilt from authBean for the preload call.
        HashMap param_map = getBasicParams(authBean, org_ID);
        WxPayFace.getInstance().preloadSdkEnv(param_map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                logx("预加载环境：info ： " + info.toString());
                // On failure isSuccessInfo reports the error and may schedule a re-init, but the
                // flow stops here, so the camera screen opens only after a successful preload.
                if (!isSuccessInfo(" 预加载：", info)) {
                    return;
                }
                setCamera(authBean, facePayBean, org_ID);
            }
        });
    }

    //================================ 扫脸界面 ===================================
    private synchronized void setCamera(final AuthBean authBean, final FacePayBean facePayBean, final String organization_id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(mContext instanceof Activity)) {
                    intent = new Intent(mContext, WxFaceOfflineActivity.class);
                    intent.putExtra("AuthBean", authBean);
                    intent.putExtra("FacePayBean", facePayBean);//订单信息
                    intent.putExtra("organization_id", organization_id);//organization_id
                    intent.putExtra("urlpath", urlpath);
                    intent.putExtra("macId", macId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }
        });
    }


    //失败记录
    private int retryCount = 5;

    /**
     * Returns true only when return_code is "SUCCESS". action_type is not read.
     */
    private boolean isSuccessInfo(String action_type, Map info) {
        if (null == info) {
            // A null reply prints a stack trace without throwing and returns false without calling
            // setErrors.
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        String return_code = (String) info.get("return_code");
        String return_msg = (String) info.get("return_msg");
        Integer err_code = null;
        if (info.containsKey("err_code")) {
            err_code = (Integer) info.get("err_code");
        }
        if (TextUtils.equals(return_code, "SUCCESS")) {
            return true;
        } else {// 错误处理
            // Every non-SUCCESS reply is reported with code -6 and return_msg, even when a re-init
            // is scheduled below.
            setErrors(-6, return_msg);
            err_code = (Integer) info.get("err_code");
            // 处理初始化
            if (err_code != null
                    && ((err_code == WxPayFace.ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT)
                    || (err_code == WxPayFace.ERR_FACE_APP_CONNECT_SERVICE_INITING))) {
                // Starting from 5, the first four not-initialised or initialising errors go on to
                // schedule a re-init (5 becomes 4, 3, 2, 1); the fifth brings the count to 0,
                // releases the SDK and schedules nothing.
                if (--retryCount <= 0) {
                    WxPayFace.getInstance().releaseWxpayface(mContext);
                    return false;
                }
                // Re-init runs after 500 ms on m_sendHandler, and its reply is checked by this
                // same method, so repeated not-ready errors keep using up retries. The face flow
                // that failed is not resumed.
                m_sendHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WxPayFace.getInstance().initWxpayface(mContext, new IWxPayfaceCallback() {//初始化接口
                            @Override
                            public void response(Map info) throws RemoteException {
                                if (!isSuccessInfo("init", info)) {
                                    return;
                                }
                            }
                        });
                    }
                }, 500);
            }
        }
        // false is also returned after a re-init has been scheduled.
        return false;
    }

    /**
     * Logs each entry on its own line; an exception while iterating is caught and logged.
     */
    void logMap(Map info) {
        if (info == null) {
            return;
        }
        try {
            Iterator iterator = info.entrySet().iterator();
            while (iterator.hasNext()) {
                logx("logMap: " + iterator.next());
            }
        } catch (Exception e) {
            logx("logMap" + e.toString());
        }
    }

    //支付结果查询 ,订单
    public void searchOrderInfo(final FacePayBean facePayBean, final int timeNum) {
        // Sends mid and out_trade_no as form parameters, unlike the JSON body of the auth request.
        OkGo.<String>post(urlpath + "/wxfacepay/OfflinefaceTransactionsOutTradeNo")
                .params("mid", TcnShareUseData.getInstance().getMachineID())
                .params("out_trade_no", facePayBean.getTerminal_params())//商户总订单号
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                String resultJosn = response.body();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJosn);
                                    // Only errcode 0 is acted on. Each slot is passed to
                                    // exeReFund(orderId, price), which refunds only the order
                                    // equal to slotNewOrder.
                                    if (jsonObject.getInt("errcode") == 0) {
                                        if (jsonObject.has("slots")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("slots");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject slotInfo = (JSONObject) jsonArray.get(i);
                                                // The price goes through getDouble, so a JSON value
                                                // of 2.5 becomes the string "2.5".
                                                exeReFund(slotInfo.getString("OrderId"), "" + slotInfo.getDouble("price"));
                                            }
                                        } else {
                                            exeReFund(jsonObject.getString("errmsg"), "" + jsonObject.getDouble("totalamount"));
                                        }
                                    }
                                } catch (Exception e) {
                                    logx("httpTcnPay 支付数据异常：" + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Started with timeNum 0, a request that keeps failing is sent up to four
                        // times (0, 1, 2, 3), 5000 ms apart; the fourth failure is only logged.
                        if (timeNum < 3) {
                            m_sendHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchOrderInfo(facePayBean, timeNum + 1);
                                }
                            }, 5000);
                        }
                        logx("httpTcnPay 支付异常：" + response.toString());
                    }
                });
    }

    //执行退款
    public void exeReFund(String trade_no) {
        // Posts the RSA-encrypted order text as field "d" to the refund endpoint; the reply is
        // only logged and never sent to the handler.
        final String url = urlpath + "/wxmall/JRefund";
        final JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("d", RSAEncry.EncryRSA(trade_no));
            logx("httReFund1：" + trade_no);
            // Logging runs the encryption a second time.
            logx("httReFund2：" + RSAEncry.EncryRSA(trade_no));
            OkGo.<String>post(url)
                    .upJson(jsonObject.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    final String resultJosn = response.body();
                                    logx("退款结果 Success: " + resultJosn);
                                }
                            });
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    final String resultJosn = response.body();
                                    logx("退款结果 Error: " + resultJosn);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Exceptions from encryption or from building the request are caught, and the URL is
            // still logged afterwards.
            e.printStackTrace();
        }
        logx("httReFund: " + url);
    }

    @Override
    public void exeReFund(String orderId, String price) {
        // Only the order equal to slotNewOrder is refunded; other ids, and any before the first face
        // sale, return silently. The payload is "orderId|price", e.g. "A1|2.5".
        if (slotNewOrder == null || !(slotNewOrder.equals(orderId))) {
            return;
        }
        exeReFund(orderId + "|" + price);
    }

    /**
     * Stores the message in errorMsg and sends it to the handler as tip type 2006.
     */
    public void setErrors(int id, String statusMsg) {
        this.errorMsg = statusMsg;
        sendTips(2006, id, errorMsg);
    }

    /**
     * Example: setErrors(-2, "x") sends a message with what 20, arg1 2006, arg2 -2 and obj "x".
     */
    private void sendTips(int tipType, int id, String tipInfo) {
        Message message = m_sendHandler.obtainMessage();
        message.what = 20;
        message.arg1 = tipType;
        message.arg2 = id;
        message.obj = tipInfo;
        m_sendHandler.sendMessage(message);
    }

    //释放人脸
    public void httpRelease(Context mContext) {
        // Releases the SDK with the given context, not the stored mContext.
        WxPayFace.getInstance().releaseWxpayface(mContext);
    }


    /**
     * authinfo is added only when non-empty. The other keys are always put, even with null values,
     * which HashMap allows, and face_authtype is always "FACEPAY".
     */
    public HashMap getBasicParams(AuthBean authBean, String org_id) {
        HashMap param_map = new HashMap();
        if (!TextUtils.isEmpty(authBean.getAuthinfo())) {
            param_map.put("authinfo", authBean.getAuthinfo());
        }
        param_map.put("face_authtype", "FACEPAY");
        param_map.put("appid", authBean.getAppid());
        param_map.put("mch_id", authBean.getMch_id());
        param_map.put("sub_mch_id", authBean.getSub_mch_id());
        param_map.put("organization_id", org_id);
        //订单信息
        param_map.put("out_trade_no", authBean.getOut_trade_no());
        return param_map;
    }

    @Override
    public String getPayMent() {
        return "75";
    }


}
