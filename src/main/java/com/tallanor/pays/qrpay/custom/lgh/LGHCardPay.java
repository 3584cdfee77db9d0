/*
 * Pays for an order with a card ID read from card JSON, through a three-step HTTP flow against the
 * base URL from the key file. generateQRCode stores an OrderInfoPay in paramsPay under a new trade
 * number. It then either fetches an access token (getAccessToken) or goes straight to the preorder
 * (reqPreCardPay). A successful preorder yields a recId that reqCardPay spends; on success the
 * token and recId are saved on the order and handed to handQueryPaidSuccess. reqRefund later reads
 * those saved values back. The cached token, its expiry and the retry counter are fields shared by
 * all payments, and initPay must run first because it creates the HTTP client and loads params.
 */
package com.tallanor.pays.qrpay.custom.lgh;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomBase;
import com.tallanor.pays.qrpay.huione.GsonUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 小白卡 IC卡支付
 */
public class LGHCardPay extends YsPayCustomBase {
    private static final String TAG = "LGHCardPay";
    private String m_qinYangTerminal = "";
    /**
     * Default base URL only; initPay replaces it with the url from the key file, and every request
     * path is appended to it.
     */
    private String m_baseUrl = "http://203.0.113.10:10088/";
    /**
     * Built in initPay, so any payment call made before initPay has no client to use.
     */
    private OkHttpClient m_okHttpClient = null;

    /**
     * Loaded from key/LGHCardPay.txt in initPay. It supplies the URL, wallet number, merchant
     * number, appid and appsecret, and the appid is also the signing key.
     */
    private KeyParams params;
    /**
     * Cached across payments; empty means no token has been obtained yet.
     */
    private String accessToken = "";
    /**
     * Absolute expiry in epoch milliseconds. It starts at 0, so the first payment always fetches a
     * token, and it changes only when a token response carries expires_in.
     */
    private long accessTokenTime = 0;
    /**
     * Allows one token refresh per preorder after a 40004 reply; it is reset to 0 on success or on
     * any other error code.
     */
    private int reqTokenCount = 0;

    @Override
    public void initPay(Handler uiHandler, Context context, String qyFactoryId) {
        super.initPay(uiHandler, context, qyFactoryId);
        iRequestType = 0;
        // The 5-second connect and read limits apply to each token, preorder and consume request
        // separately.
        m_okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();

        String readfile = TcnUtility.readFile("key/", "LGHCardPay.txt");
        // params feeds every request builder and createSign, so a file that fails to load leaves
        // all later payment steps without their settings.
        params = GsonUtil.fromJson(readfile, KeyParams.class);
        Log.e("initPay", "params-readfile:" + params.toString());

        m_baseUrl = params.getUrl();

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "initPay", "m_qinYangTerminal " + m_qinYangTerminal + " m_baseUrl " + m_baseUrl);
    }

    @Override
    public void generateQRCode(final String moneny, final int goodsNo, String goodsCode, int payType, int payTime, String authCode, String rfidCardJson) {
        String entityCardId = null;
        if (rfidCardJson == null) {//判断是否为IC卡支付
            return;
        }
        try {
            final JsonObject jsonObject = new JsonParser().parse(rfidCardJson).getAsJsonObject();
            entityCardId = TcnUtility.getJsonData(jsonObject, "cardId");
            Log.e("&&&&&&&", "generateQRCode_cardId:" + entityCardId);
        } catch (Exception e) {
        }
        if (entityCardId == null || entityCardId.length() == 0) {//非IC卡
            return;
        }
        // payTime is taken only within 1..120; any other value keeps the previous iPayTime.
        if (payTime > 0 && payTime <= 120) {
            this.iPayTime = payTime;
        }
        // Bounds the order map: above 30 entries it is emptied, so reqRefund for those older trade
        // numbers then finds nothing and returns.
        if (paramsPay.size() > 30) {
            paramsPay.clear();
        }
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "value= " + moneny + " slotNo " + goodsNo + " goodsCode " + goodsCode
                + " type " + payType + " payTime " + payTime + " goodsName " + authCode + " jsonData " + rfidCardJson);
        final String orderNo = creatOrdetNo(String.valueOf(goodsNo), payType);

        // Converts the yuan string to cents, e.g. "1.5" × 100 = 150.00 → 150, while intValue drops
        // any further fraction ("0.015" → 1). A non-numeric string throws here, outside the try.
        // The original string, not iMoneny, is sent as monTrans.
        BigDecimal bigDecimal = new BigDecimal(moneny);
        BigDecimal multiPlyDecimal = bigDecimal.multiply(new BigDecimal(String.valueOf(100)));
        int iMoneny = multiPlyDecimal.intValue();

        OrderInfoPay payInfo = new OrderInfoPay(payType, goodsNo, iMoneny, TcnShareUseData.getInstance().getMachineID(), orderNo);
        payInfo.setProductId(goodsCode);
        final String cardId = entityCardId;

        try {
            String tradeNo = orderNo;
            // Stored before any network call so reqCardPay can find the order by tradeNo when the
            // consume reply arrives.
            paramsPay.put(tradeNo, payInfo);
            // 1：查询token是否过期
            if (TextUtils.isEmpty(accessToken) || accessTokenTime <= System.currentTimeMillis()) {//获取accessToken
                if (accessTokenTime <= System.currentTimeMillis()) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "token过期");
                }
                getAccessToken(cardId, moneny, tradeNo);
            } else {
                //预下单
                reqPreCardPay(accessToken, cardId, moneny, tradeNo);
            }
        } catch (Exception e) {
            TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "e " + e);
            // Any exception in this block is reported with the same JSON-parse message, whatever
            // its cause.
            sendMessageData(20, -1, -1, "jsonData 解析错误!");
        }
    }

    @Override
    protected String creatOrdetNo(String goodsNo, int type) {
        return getTradeNo(String.valueOf(goodsNo));
    }

    /**
     * 生成交易编号
     */
    private String getTradeNo(String goodsNo) {
        // Builds machineID + 14-digit timestamp + the goods number padded to three digits: goods 7
        // → "007", 12 → "012", 123 stays. Two orders for the same goods number in the same second
        // produce the same key, and the second overwrites the first in paramsPay.
        StringBuilder tradeNo = new StringBuilder();
        tradeNo.append(TcnShareUseData.getInstance().getMachineID());
        String currentTime = TcnUtility.getTime("yyyyMMddHHmmss");
        tradeNo.append(currentTime);
        int length = goodsNo.length();
        if (length == 1) {//1位数长度
            tradeNo.append("00");
            tradeNo.append(goodsNo);
        } else if (length == 2) {//2位数
            tradeNo.append("0");
            tradeNo.append(goodsNo);
        } else {//3位及以上
            tradeNo.append(goodsNo);
        }
        return tradeNo.toString();
    }

    /**
     * 预下单，成功后发起消费
     */
    private void reqPreCardPay(final String accessToken, final String cardId, final String moneny, final String tradeNo) {
        if (TextUtils.isEmpty(cardId)) {
            sendMessageData(20, -1, -1, "cardId为空，不能消费!");
            return;
        }
        final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        Map<String, String> param = new HashMap<>();
        param.put("optType", "5");
        param.put("uniqueId", cardId);
        param.put("queryType", "5");
        param.put("eWalletNum", params.getWalletNo());
        param.put("monTrans", moneny);
        param.put("dealerNum", params.getMerchantNo());
        param.put("dealTime", TcnUtility.getTime("yyyy-MM-dd HH:mm:ss"));
        // The sign is computed over every other field before it is added, so it is not part of its
        // own input.
        param.put("sign", createSign(param));
        RequestBody requestBody = RequestBody.create(mediaType, TcnUtility.createLinkStringWithSign(param));
        // The token travels in the query string while the signed fields go in the form body.
        String httpUrl = m_baseUrl + "/api/common/payservice/preorder" + "?access_token=" + accessToken;
        final Request request = getRequest(1, requestBody, httpUrl);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqPreCardPay", "requestUrl= " + request.toString());
        m_okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqPreCardPay", "onFailuree= " + e);
                sendMessageData(20, -1, -1, "交易失败，请检查网络!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing body, non-JSON text or absent code/data/msg field throws into the
                    // catch and is reported as a preorder failure.
                    String result = response.body().string();
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqPreCardPay", "onResponse result= " + result);
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    if (jsonObject != null) {
                        String code = jsonObject.get("code").getAsString();
                        if (code.equals("0")) {//成功
                            reqTokenCount = 0;
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            String recId = TcnUtility.getJsonData(data, "recId");
                            reqCardPay(accessToken, recId, tradeNo);
                        } else if (code.equals("40004")) {//accessToken过期
                            // Because the counter is a field, the limit spans the refresh chain:
                            // first 40004 → count 1 → new token → preorder again; a second 40004 →
                            // count back to 0 and the error is shown.
                            if (reqTokenCount == 0) {
                                reqTokenCount++;
                                getAccessToken(cardId, moneny, tradeNo);
                            } else {
                                reqTokenCount = 0;
                                sendMessageData(20, -1, -1, jsonObject.get("msg").getAsString() + "|请联系客服");
                            }
                        } else {
                            reqTokenCount = 0;
                            sendMessageData(20, -1, -1, jsonObject.get("msg").getAsString());
                        }
                    }
                } catch (Exception e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqPreCardPay", "onResponse e= " + e);
                    sendMessageData(20, -1, -1, "预下单失败!");
                }
            }
        });
    }

    /**
     * 请求支付
     * 消费接口
     */
    private void reqCardPay(final String accessToken, final String recId, final String tradeNo) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPay", " recId:" + recId.toString());
        Map<String, String> param = new HashMap<>();
        param.put("transRecId", recId);
        param.put("dealTime", TcnUtility.getTime("yyyy-MM-dd HH:mm:ss"));
        param.put("proofNum", tradeNo);
        param.put("recDate", TcnUtility.getTime("yyyy-MM-dd"));
        param.put("payType", "2");
        param.put("pay_channel", "29");
        param.put("sign", createSign(param));
        String content = TcnUtility.createLinkStringWithSign(param);
        final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody requestBody = RequestBody.create(mediaType, content);
        String httpUrl = m_baseUrl + "/api/common/payservice/orderhandle" + "?access_token=" + accessToken;
        final Request request = getRequest(1, requestBody, httpUrl);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPay", "requestUrl= " + request.toString());
        m_okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPay", "onFailure e= " + e);
                sendMessageData(20, -1, -1, "交易失败，请检查网络!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject jsonObject = null;
                String message;
                // Parsing has its own try so that a failed parse leaves jsonObject null and
                // reaches the no-result message below.
                try {
                    String result = response.body().string();
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPay", "onResponse result= " + result);
                    jsonObject = new JsonParser().parse(result).getAsJsonObject();
                } catch (Exception e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardPay", "onResponse e= " + e);
                }
                if (jsonObject != null) {
                    String code = TcnUtility.getJsonData(jsonObject, "code");
                    // A missing code counts as failure just like any code other than "0".
                    if (TextUtils.isEmpty(code) || !code.equals("0")) {
                        sendMessageData(20, -1, -1, "交易失败code:" + code + "|msg:" + TcnUtility.getJsonData(jsonObject, "msg"));
                        return;
                    }
                    // The order can be gone if paramsPay was cleared after the preorder, in which
                    // case no payment success is reported.
                    OrderInfoPay payInfo = paramsPay.get(tradeNo);
                    if (payInfo != null) {
                        // The token and recId saved here are what reqRefund later uses for the
                        // refund URL and the correctTradeSerial.
                        payInfo.setOrderOther(accessToken);
                        payInfo.setQueryStatusId(recId);
                        handQueryPaidSuccess(null, payInfo);
                    } else {
                        message = "无对应出货信息!";
                        sendMessageData(20, -1, -1, message);
                    }
                } else {
                    message = "查询不到消费结果!";
                    sendMessageData(20, -1, -1, message);
                }
            }
        });
    }

    /**
     * 获取accessToken
     */
    private void getAccessToken(final String cardId, final String moneny, final String tradeNo) {
        // Token request with appid and appsecret as query parameters, built with HttpUrl so the
        // values are URL-encoded.
        HttpUrl api = HttpUrl.parse(m_baseUrl + "/api/token").newBuilder()
                .addQueryParameter("appid", params.getAppid())
                .addQueryParameter("appsecret", params.getAppsecret())
                .build();
        final Request request = new Request.Builder().url(api.toString()).build();
        // 请求地址带有appsecret，日志中只记录不含参数的地址
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getAccessToken", "requestUrl= " + m_baseUrl + "/api/token");
        m_okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardUserInfoAndPay", "onFailure e " + e);
                sendMessageData(20, -1, -1, "请求失败，请检查网络!");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //成功返回数据
                String responseVal;
                // A body that cannot be read is reported as a network error and stops the chain.
                try {
                    responseVal = response.body().string();
                } catch (IOException e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "getAccessToken", "onResponse e " + e);
                    sendMessageData(20, -1, -1, "请求失败，请检查网络!");
                    return;
                }
                try {
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getAccessToken", "onResponse result " + responseVal);
                    JsonObject jsonObject = new JsonParser().parse(responseVal).getAsJsonObject();
                    accessToken = TcnUtility.getJsonData(jsonObject, "access_token");
                    // expires_in is taken as seconds, e.g. 7200 → now + 7,200,000 ms. Without it
                    // the old expiry stays, so if that time has passed the next payment fetches a
                    // token again.
                    if (jsonObject.has("expires_in")) {
                        BigDecimal decimal = new BigDecimal(jsonObject.get("expires_in").getAsString());
                        long expires_in = decimal.longValue();
                        accessTokenTime = System.currentTimeMillis() + expires_in * 1000;
                        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getAccessToken", "expires_in = " + expires_in + "--accessTokenTime = " + accessTokenTime);
                    }
                    // Only a non-empty token continues to the preorder; otherwise the server code
                    // and msg are shown.
                    if (!TextUtils.isEmpty(accessToken)) {
                        //预下单
                        reqPreCardPay(accessToken, cardId, moneny, tradeNo);
                    } else {
                        String code = TcnUtility.getJsonData(jsonObject, "code");
                        String msg = TcnUtility.getJsonData(jsonObject, "msg");
                        TcnLog.getInstance().LoggerError("TcnPay", TAG, "getAccessToken", "code: " + code + " msg: " + msg);
                        sendMessageData(20, -1, -1, code + "-" + msg);
                    }
                } catch (Exception e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardUserInfo", "e " + e + " result: " + responseVal);
                    sendMessageData(20, -1, -1, e.toString());
                } finally {
                    // Closes the body on every path after a successful read, including exceptions
                    // in the parsing.
                    response.body().close();
                }
            }
        });
    }

    @Override
    public void closePayment() {
        super.closePayment();
    }

    /**
     * 退款接口
     */
    @Override
    protected String getRequestBodyRefundUrl() {
        // Ends with "access_token=" so reqRefund can append the token saved on the order at
        // payment time, not the current cached token.
        return m_baseUrl + "/api/common/payservice/correct" + "?access_token=";
    }

    @Override
    public void reqRefund(String amount, String tradNo) {
        if (paramsPay.isEmpty()) {
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "paramsPay.isEmpty()");
            return;
        }
        OrderInfoPay orderInfoPay = paramsPay.get(tradNo);
        if (orderInfoPay == null) {
            return;
        }
        String refundUrl = getRequestBodyRefundUrl() + orderInfoPay.getOrderOther();
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "amount= " + amount + " tradNo " + tradNo);
        Map<String, String> param = new HashMap<>();
        // The refund names the consumption by the recId saved as QueryStatusId and by the order
        // number.
        param.put("correctTradeSerial", orderInfoPay.getQueryStatusId());
        param.put("tradeOrderNo", orderInfoPay.getOrderNo());
        param.put("recDate", TcnUtility.getTime("yyyy-MM-dd"));
        param.put("sign", createSign(param));
        final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody requestBody = RequestBody.create(mediaType, TcnUtility.createLinkStringWithSign(param));
        Request request = getRequest(1, requestBody, refundUrl);
        // Uses the base-class client from httpBudilder rather than m_okHttpClient, so the timeouts
        // set in initPay do not govern this request.
        httpBudilder().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefund", "onFailure IOException e= " + e);
                handleResponseRefund(true, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //成功返回数据
                try {
                    String result = response.body().string();
                    handleResponseRefund(false, result);
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "onResponse result= " + result);
                    // Runs after handleResponseRefund, so an exception there leaves the order in
                    // paramsPay.
                    paramsPay.remove(tradNo);
                } catch (Exception e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefund", "onResponse Exception e= " + e);
                }
            }
        });
    }

    /**
     * MD5 of the link string plus "&key=" and the appid, with 2 passed through as given; any
     * exception during hashing yields null, and that null is then stored as the sign field.
     */
    private String createSign(Map<String, String> param) {
        try {
            String sign = TcnUtility.getMD5(TcnUtility.createLinkString(param) + "&key=" + params.getAppid(), 2);
            return sign;
        } catch (Exception e) {
            return null;
        }
    }
}
