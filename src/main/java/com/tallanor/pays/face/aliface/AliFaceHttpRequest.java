/*
 * Runs a face-payment sale on a terminal through the Zoloz SDK and a payment backend. Call init or
 * initData first, since they install the SDK and set the context. exeFace gets device metainfo,
 * and meatinfoNoc posts it to GetZimInfo to get a zimId. openface runs face verification with that
 * zimId and signs the returned ftoken with the amount. payFace then posts the order to a
 * single-item or cart trade endpoint. Outcomes go to setError or firstShop, and trade results go
 * to AliFaceHttpUtils.reusltISV. The singleton's callbacks share beforeTime, isWebDiscount,
 * lotCount, isvStartTime and nettype.
 */
package com.tallanor.pays.face.aliface;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.coll.TradeDataConstants;
import com.alipay.zoloz.smile2pay.service.Zoloz;
import com.alipay.zoloz.smile2pay.service.ZolozCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.bean.AliFaceVerInfo;
import com.tallanor.cpt_base.bean.FacePayInfo;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.OkHttpUtils;
import com.tallanor.cpt_base.utils.CusOkhttpUtils.StringCallback;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;
import com.tallanor.pays.face.base.FaceHttpRequest;
import com.tallanor.pays.face.base.bean.BaseInfo;
import com.tallanor.pays.face.base.bean.FacePayBean;
import com.tallanor.pays.face.base.bean.OrderBean;
import com.tallanor.pays.face.base.bean.RefundBean;
import com.tallanor.pays.face.base.faceutils.DownFileManager;
import com.tallanor.pays.face.base.faceutils.RSAEncry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * There is one shared instance from getInstall. Every network and SDK step finishes in a callback,
 * so the following step always starts from inside the previous step's callback.
 */
public class AliFaceHttpRequest extends FaceHttpRequest {
    private String appId;// 阿里智能生活开放平台颁发
    private String partnerId;// 服务商ID
    private String merchantId;// 商户ID

    /**
     * Set in init and cleared by clean. exeFace refuses to start while it is null.
     */
    public Zoloz z;// zoloz 后台回调到APP的sdk,方便APP后期管理
    protected AliFaceVerInfo aliFaceVerInfo;
    protected String areaCode;
    protected String deciceMac;
    /**
     * Reset to false at the start of every exeFace. payFace passes its negation to getPayBeanJosn.
     */
    boolean isWebDiscount;
    // 加签成功/失败的连续计数，正数为连续成功，负数为连续失败
    int lotCount;

    String isvId = "YOUR_ISV_ID";
    String TAG = "FaceRequest";
    /**
     * Becomes true after a GetBase reply with errcode 0. After that, initData skips the network
     * and only reinstalls the SDK.
     */
    boolean isGetBase = false;

    /**
     * Volatile so the double-checked locking in getInstall never hands out a half-built instance.
     */
    private static volatile AliFaceHttpRequest faceHttpRequest;

    /**
     * Double-checked locking creates the instance once. The OkHttp client with 12-second connect
     * and read timeouts is registered only at that moment.
     */
    public static AliFaceHttpRequest getInstall() {
        if (faceHttpRequest == null) {
            synchronized (AliFaceHttpRequest.class) {
                if (faceHttpRequest == null) {
                    faceHttpRequest = new AliFaceHttpRequest();

                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(12000L, TimeUnit.MILLISECONDS)
                            .readTimeout(12000L, TimeUnit.MILLISECONDS)
                            .build();
                    OkHttpUtils.initClient(okHttpClient);
                }
            }
        }
        return faceHttpRequest;
    }

    /**
     * Order matters here: it stores the context, gets the Zoloz instance, reads the machine id and
     * then installs the SDK. exeFace and the callbacks rely on mContext and z being set here.
     */
    public void init(Context mContext) {
        AliFaceHttpUtils.getInstall().httpFaceAd();
        this.mContext = mContext;
        z = Zoloz.getInstance(mContext.getApplicationContext());
        // 初始化
        macId = TcnShareUseData.getInstance().getMachineID();
        logx("init urlpath： " + urlpath + " appId: " + appId + " partnerId:" + partnerId + " merchantId " + merchantId);
        z.zolozInstall(mockInfo());
    }


    @Override
    protected void exeFace(FacePayBean facePayBean) {
        isWebDiscount = false;
        if (z == null) {
            setError(mContext.getResources().getString(R.string.pay_ailface_error7));
            return;
        }
        // Example: beforeTime is 8,500 and now is 10,000, so the gap is 1,500 and the call is
        // rejected. beforeTime is updated only after this check, so rejected calls don't extend
        // the window. initData also resets beforeTime, which blocks exeFace for 3 s after it.
        if (System.currentTimeMillis() - beforeTime < 3000) {
            setError(mContext.getResources().getString(R.string.pay_ailface_error8));
            return;
        }
        logx("reginzolo urlpath： " + urlpath + " appId: " + appId + " partnerId:" + partnerId + " merchantId " + merchantId);
        beforeTime = System.currentTimeMillis();
        //获取metainfo
        z.zolozGetMetaInfo(mockInfo(), new ZolozCallback() {
            @Override
            public void response(Map map) {
                if (map == null) {
                    sendupLoadError("-1", mContext.getResources().getString(R.string.pay_ailface_error9));
                    logx("smileToPayResponse == null");
                    setError(mContext.getResources().getString(R.string.pay_ailface_error9));

                    return;
                }
                // The flow goes on only with SDK code "1000" and a non-null metainfo. Any other
                // code is shown to the user with the code appended.
                String code = (String) map.get("code");
                String metainfo = (String) map.get("metainfo");
                logx("metal info is:" + metainfo);
                if ("1000".equalsIgnoreCase(code) && metainfo != null) {
                    meatinfoNoc(metainfo, facePayBean);
                } else {
                    sendupLoadError("-2", mContext.getResources().getString(R.string.pay_ailface_error10));
                    String str = mContext.getResources().getString(R.string.pay_ailface_error11) + code;
                    logx(str);
                    setError(str);
                }
            }
        });
    }

    /**
     * 获取阿里服务器人脸ID
     */
    void meatinfoNoc(String str, final FacePayBean info) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final String requestBody = str;
        RequestBody requestBody1 = FormBody.create(JSON, requestBody);
        // Used only for logging. The request builds the same URL again.
        String paths = urlpath + "/ZolozSmilePay/GetZimInfo";
        logx("meatinfoNoc: " + paths + " requestBody:" + requestBody);

        Request request = new okhttp3.Request.Builder()
                .url(urlpath + "/ZolozSmilePay/GetZimInfo")
                .post(requestBody1)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                logx("meatinfoNoc onFailure: " + e.toString());
                e.printStackTrace();
                setError(mContext.getResources().getString(R.string.pay_ailface_error12));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Marked as not ended at the start. Every failure path below sets it back to true,
                // and openface sets it once verification returns.
                info.setPayDisCoountEnd(false);
                if (isWebDiscount) {
                    httpDiscountWeb(info);
                }

                // The body can be read only once. A failed read ends the attempt like a network
                // failure, and parse errors below are caught.
                String reslutNoc;
                try {
                    reslutNoc = response.body().string();
                } catch (IOException e) {
                    info.setPayDisCoountEnd(true);
                    e.printStackTrace();
                    logx("meatinfoNoc read error: " + e.toString());
                    setError(mContext.getResources().getString(R.string.pay_ailface_error12));
                    return;
                }
                logx("reslutNoc onResponse: " + reslutNoc);

                Gson gson = new Gson();
                try {
                    // For an empty body Gson returns null, so getZimId throws. The catch below
                    // then reports the parse error.
                    ZimData zimData = gson.fromJson(reslutNoc, ZimData.class);
                    String zimId = zimData.getZimId();
                    String zimInitClientData = zimData.getZimInitClientData();
                    // The backend's success code is "10000", while the SDK's success code is
                    // "1000".
                    if ("10000".equals(zimData.getCode())) {
                        openface(zimId, zimInitClientData, info, requestBody);
                    } else {
                        sendupLoadError(zimData.getCode(), zimData.getErrmsg());
                        info.setPayDisCoountEnd(true);
                        logx("打开摄像头参数异常: " + zimData.getErrmsg());
                        setError(mContext.getResources().getString(R.string.pay_ailface_error13) + zimData.getErrmsg());
                    }
                } catch (Exception e) {
                    sendupLoadError("-3", mContext.getResources().getString(R.string.pay_ailface_error14));
                    info.setPayDisCoountEnd(true);
                    e.printStackTrace();
                    logx("打开摄像头数据解析异常");
                    setError(mContext.getResources().getString(R.string.pay_ailface_error14));
                }
            }
        });
    }


    /**
     * Runs Zoloz face verification with the server's init data under the key zim.init.resp.
     * isSendMsg is cleared before verification starts.
     */
    void openface(String zimId, String zimInitClientData, final FacePayBean info, String meatIn) {
        Map<String, String> map = new HashMap<>();
        map.put("zim.init.resp", zimInitClientData);
        isSendMsg = false;
        z.zolozVerify(zimId, map, new ZolozCallback() {
            @Override
            public void response(Map map) {
                try {
                    //获取返回值集合,请根据返回值集合获取返回信息
                    if (map == null) {
                        logx("smileToPayResponse == null");
                        setError(mContext.getResources().getString(R.string.pay_ailface_error15));
                        return;
                    }
                    String code = (String) map.get("code");
                    String ftoken = (String) map.get("ftoken");
                    String subCode = (String) map.get("subCode");
                    String msg = (String) map.get("msg");
                    String result = (String) map.get("result");
                    logx("openface:" + AliFaceHttpUtils.getInstall().getmap(map));
                    // Set before the result is checked, so any returned map ends the discount
                    // wait, whether it succeeded or failed.
                    info.setPayDisCoountEnd(true);
                    Log.d("AliFaceHttpRequest", "payFace: " + info.getTotal_amount());
                    if ("1000".equalsIgnoreCase(code) && ftoken != null) {
                        if (info == null) {
                            setError(mContext.getResources().getString(R.string.pay_ailface_error16) + "info == null");
                            return;
                        }
                        // s starts at -1 and becomes 1 only when a signature of 10 or more
                        // characters comes back. An exception in dealVer, in signing or in the
                        // JSON parse leaves it at -1. The payment goes on either way.
                        int s = -1;
                        String result1 = "";
                        try {
                            DownFileManager.getInstll().dealVer(meatIn);
                            result1 = APIManager.getInstance().getPaymentAPI().signWithFaceToken(ftoken, info.getTotal_amount());
                            isvStartTime = System.currentTimeMillis();
                            JsonObject  jsonObject =  new JsonParser().parse(result1).getAsJsonObject();
                            JsonElement jsonResult = jsonObject.get("signature");
                            String signature = jsonResult.getAsString();
                            // A missing or short signature (under 10 characters) counts as a
                            // signing failure.
                            if (TextUtils.isEmpty(signature)|| signature.length()<10){
                                s=-1;
                                sendupLoadError("-4",mContext.getResources().getString(R.string.pay_ailface_error17));
                                logx("PaymentAPI response: " + result1);
                            }else{
                                s=1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            logx("PaymentAPI response: " + e.toString());
                            logx("payFace: onResponse info == null");
                        }

                        // On failure the count is decremented, down to a floor of -65530, and the
                        // XML is downloaded again. It is not reset. On success a negative count
                        // resets to 1, otherwise it grows up to 65530. Examples: -4 then a success
                        // gives 1; 5 then a failure gives 4.
                        if (s < 0) {
                            DownFileManager.getInstll().initDownXml();
                            logx("加签失败 " + lotCount);
                            if (lotCount > -65530) {
                                lotCount--;
                            }
                        } else {
                            if (lotCount < 0) {
                                lotCount = 1;
                            } else if (lotCount < 65530) {
                                lotCount++;
                            }
                        }
                        // result1 is stored even when signing failed. It is then either empty or
                        // whatever the signing call returned.
                        info.setTerminal_params(result1); //获取支付加签的返回值
                        info.setAuth_code(ftoken);  //获取阿里给与虚拟码

                        payFace(info);
                    } else {
                        // Sub-codes containing 1005, 1008 or 1016 are not uploaded, but they still
                        // reach the user through getcode.
                        if (!TextUtils.isEmpty(subCode) && (!subCode.contains("1005")) && (!subCode.contains("1008")) && (!subCode.contains("1016"))) {
                            sendupLoadError(subCode, msg);
                        }
                        setError(AliFaceHttpUtils.getInstall().getcode(subCode, msg));
                    }

                } catch (Exception e) {
                    setError(mContext.getResources().getString(R.string.pay_ailface_error18));
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends the final trade request. Cart orders go to the cart endpoint, others to the single
     * trade endpoint. Errcode 0 hands off to firstShop. Any other result reports TRADE_FAIL and
     * shows the backend message with the ftoken.
     */
    void payFace(FacePayBean info) {
        String data = "";
        // The second argument is true when no web discount was applied.
        data = AliFaceHttpUtils.getInstall().getPayBeanJosn(info, isWebDiscount != true);

        String path = "";
        if (info.isCar()) {
            path = urlpath + "/Zolozsmilepay/GetZimTradeCartPay";
        } else {
            path = urlpath + "/ZolozSmilePay/GetZimTradePay";
        }
        logx("payFace json: " + data);
        logx("payFace path: " + path);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = FormBody.create(JSON, data);

        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                logx("payFace: onResponse： 请求支付结果网络连接异常 " + e.toString());
                String errorMessage = mContext.getResources().getString(R.string.pay_ailface_error1);
                // The network failure is reported to reusltISV before the user sees the error.
                reusltISV(false, TradeDataConstants.TradeFailType.NETWORK_EXCEPTION, e.toString());
                setError(errorMessage);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    logx("payFace: onResponse read error " + e.toString());
                    reusltISV(false, TradeDataConstants.TradeFailType.NETWORK_EXCEPTION, e.toString());
                    setError(mContext.getResources().getString(R.string.pay_ailface_error1));
                    return;
                }
                logx("payFace: onResponse" + result);
                try {
                    if (info == null) {
                        reusltISV(false, TradeDataConstants.TradeFailType.OTHER, "Loss of commodity information");
                        setError(mContext.getResources().getString(R.string.pay_ailface_error19));
                        logx("payFace: onResponse info == null");
                        return;
                    }
                    Gson gson = new Gson();
                    // An empty body gives a null bean. The NPE that follows is reported as
                    // UNKNOW_EXCEPTION.
                    OrderBean unifyBean = gson.fromJson(result, OrderBean.class);
                    if (unifyBean.getErrcode() == 0) {
                        firstShop(unifyBean, info);  //支付成功，
                    } else {
                        reusltISV(false, TradeDataConstants.TradeFailType.TRADE_FAIL, "auth_code：" + info.getAuth_code());
                        setError(unifyBean.getErrmsg() + "\n" + "ftoken=" + info.getAuth_code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reusltISV(false, TradeDataConstants.TradeFailType.UNKNOW_EXCEPTION, "Unable to parse transaction data");
                    setError(mContext.getResources().getString(R.string.pay_ailface_error20) + e.toString());
                }
            }
        });

    }

    /**
     * dealError and reusltSuccess pass outcomes from FaceHttpRequest into the same reusltISV
     * report.
     */
    @Override
    public void dealError() {
        reusltISV(false, TradeDataConstants.TradeFailType.TRADE_FAIL, "data error");
    }

    @Override
    public void reusltSuccess() {
        reusltISV(true, null, null);
    }


    /**
     * Adds the stored nettype and isvStartTime, which is set right after signing in openface, to
     * every report.
     */
    public void reusltISV(boolean isAli, TradeDataConstants.TradeFailType tradeFailType, String errorMessage) {
        AliFaceHttpUtils.getInstall().reusltISV(isAli, tradeFailType, errorMessage, nettype, isvStartTime);
    }

    /**
     * Called after dispensing. nettype is stored before reporting, so the report uses this call's
     * network type. A null RefundBean returns null without any report. For a cart order while
     * shipList still has entries, no report is sent here.
     */
    public FacePayInfo httpReuslt(boolean isResult, int slotNo, String shipstr, String pics, int netConnectErrorType) {
        logx("httpReuslt: " + slotNo + "  " + isResult + "  " + shipstr + "   paythod: " + pics);
        RefundBean refundBean = exeResult(isResult, slotNo, shipstr, pics);
        nettype = netConnectErrorType;
        if (refundBean == null) return null;
        if (isResult) {
            if (!refundBean.isGoodsCar() || shipList.size() <= 0) {
                reusltISV(isResult, null, null);
            }
            return AliFaceHttpUtils.getInstall().initFacePayInfo(refundBean);
        } else {
            if (!refundBean.isGoodsCar() || shipList.size() <= 0) {
                reusltISV(isResult, TradeDataConstants.TradeFailType.OTHER, "Fail in producing goods");
            }
            return null;
        }
    }

    @Override
    public void exeReFund(String mapFaceRequest, String grcResult) {

    }

    @Override
    public String getPrice(RefundBean refundBean, String payMethod) {
        return "";
    }

    /**
     * Returns null when there is no shipment info. The RefundBean stays null when the order is
     * empty or not in refundBeanMap.
     */
    public FacePayInfo getPayBean() {
        if (shipMentInfo == null) return null;
        RefundBean refundBean = null;
        if (!TextUtils.isEmpty(shipMentInfo.getOrder())) {
            refundBean = refundBeanMap.get(shipMentInfo.getOrder());
        }
        return AliFaceHttpUtils.getInstall().initFacePayInfo(refundBean);
    }


    void sendupLoadError(String errCode, String exec) {

    }

    /**
     * count controls the mode. With -2 it runs a periodic check, with -1 and -2 it reinstalls the
     * SDK, and with 3 it does the first setup and initIsv. A positive count retries on network
     * error with count - 1, so 3, 2, 1, 0.
     */
    @Override
    public void initData(final Context mContext, final int count) {
        if (count == -2) {
            // Example for -2: after 200 minutes the XML is refreshed and the method returns. After
            // 400 minutes the XML is refreshed and the full refresh runs.
            if (System.currentTimeMillis() - beforeTime > 180 * 60 * 1000) {
                DownFileManager.getInstll().initDownXml();
            }
            if (System.currentTimeMillis() - beforeTime < 360 * 60 * 1000) {
                return;
            }
        }
        macId = TcnShareUseData.getInstance().getMachineID();
        beforeTime = System.currentTimeMillis();
        // The refund map is cleared only when no shipment is pending.
        if (shipMentInfo == null) {
            refundBeanMap.clear();
        }
        DownFileManager.getInstll().getVersionName(mContext);
        DownFileManager.getInstll().initDownXml();
        if (isGetBase) {
            isGetBase = true;
            clean();
            init(mContext);
            return;
        }
        // With no machine id, nothing is fetched and the SDK is not installed.
        if (TextUtils.isEmpty(macId)) return;
        try {
            // The machine id is RSA-encrypted and sent as form field d.
            final String parms = RSAEncry.EncryRSA(macId);
            logx("httpGetBase  parms: " + parms);

            OkHttpUtils.post()
                    .url(urlpath + "/ZolozSmilePay/GetBase")
                    .addParams("d", parms)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            logx("httpGetBase: onError" + e.toString());
                            if (count == 3) {
                                init(mContext);
                                initIsv(mContext);
                            } else if (count == -1 || count == -2) {
                                clean();
                                init(mContext);
                            }
                            if (count > 0) {
                                initData(mContext, count - 1);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            logx("httpGetBase: onResponse" + response);
                            try {
                                Gson gs = new Gson();

                                baseInfo = gs.fromJson(response, BaseInfo.class);
                                // The base fields are copied only when errcode is 0. Otherwise the
                                // earlier values stay.
                                if (baseInfo.getErrcode() == 0) {
                                    brandCode = baseInfo.getBrandCode();//该类通过json解析得到的数据
                                    geo = baseInfo.getGeo();//该类通过json解析得到的数据
                                    wifiMac = baseInfo.getWifiMac();//该类通过json解析得到的数据
                                    wifiName = baseInfo.getWifiName();//该类通过json解析得到的数据
                                    deciceMac = baseInfo.getDeviceNum();//该类通过json解析得到的数据
                                    areaCode = baseInfo.getAreaCode();//该类通过json解析得到的数据
                                    isGetBase = true;
                                }
                            } catch (Exception e) {
                                logx("httpGetBase error:" + e.toString());
                            } finally {
                                // Runs after both a parsed reply and a parse failure. Only onError
                                // retries; onResponse never does.
                                if (count == 3) {
                                    init(mContext);
                                    initIsv(mContext);
                                } else if (count < 0) {
                                    clean();
                                    init(mContext);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            logx("httpGetBase error:" + e.toString());
            e.printStackTrace();
            if (count == 3) {
                init(mContext);
                initIsv(mContext);
            } else if (count == -1) {
                clean();
                init(mContext);
            }
        }
    }

    public void httpDiscountWeb(FacePayBean facePayBean) {
        FormBody.Builder paramsBuilder = new FormBody.Builder().add("mid", macId);
        if (facePayBean.isCar()) {
            for (FacePayBean.carBean carBean : facePayBean.getList()) {
                paramsBuilder.add("slots", "" + carBean.getSlot());
            }
        } else {
            int slot_no = facePayBean.getSlot_no();
            paramsBuilder.add("slots", "" + slot_no);
        }
    }


    public void initIsv(Context mContext) {

    }


    /**
     * Uninstalls the SDK and clears z, so exeFace fails until init runs again. It is safe to call
     * more than once.
     */
    public void clean() {
        if (z == null) return;
        z.zolozUninstall();
        z = null;
    }


    Map mockInfo() {
        Map map = new HashMap<>();

        return map;
    }


    /**
     * Builds one line per entry as key, two spaces, then value.
     */
    String getMapString(Map<String, Object> map) {
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            sb.append(entry.getKey() + "  " + entry.getValue() + "\n");
        }
        return sb.toString();
    }

}
