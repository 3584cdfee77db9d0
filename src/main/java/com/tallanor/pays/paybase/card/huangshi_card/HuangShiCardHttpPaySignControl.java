/*
 * Charges a payment card over a remote HTTP consumption service for a vending machine, calls ship
 * when the charge succeeds, and refunds the charge when a failed ship result comes back for the
 * same bill number. A singleton obtained through getInstall reads the base URL, app id, app secret
 * and signing key from shared settings and at once queues a token request that repeats every two
 * hours. httpCode must run before payCardHttp, because the charge reads the price and slot from
 * the stored coilInfo. Pay and refund bodies are JSON signed with an uppercase MD5 over the sorted
 * key=value pairs plus the key. MasterHandler also parses serial-port frames through dealData into
 * a STATES value that gates polling, the cancel retry loop and shipping.
 */
package com.tallanor.pays.paybase.card.huangshi_card;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;
import com.tallanor.pays.paybase.card.zhengYuanCard.ZYCardHttpPayRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * mMasterHandler, httpPayBase and queryInfo are used here but not declared, so they come from
 * HttpPaySignControlBase and are shared with it.
 */
public class HuangShiCardHttpPaySignControl extends HttpPaySignControlBase {
    /**
     * volatile is needed for the double-checked locking in getInstall, so that no thread sees a
     * half-built instance.
     */
    static volatile HuangShiCardHttpPaySignControl httpPayControl;
    /**
     * Set by dealData and cleanStates and read by MasterHandler; it stays null until one of those
     * runs.
     */
    private STATES states;
    /**
     * These are Handler what codes that share one switch with
     * SerialPortController.SERIAL_PORT_RECEIVE_DATA, so they must stay different from it or the
     * case labels would not compile.
     */
    public static final int STARTPAY = 1999;
    public static final int WAITPAY = 1998;
    public static final int POLLPAY = 2000;
    public static final int CANCLE = 2001;
    public static final int DE_LA_CANCEL = 2002;
    public static final int RE_COUNT_PAY = 2004;
    public static final int GET_TOKEN = 2005;
    Context context;
    Coil_info coilInfo;
    /**
     * Set when a C1 frame starts a query and cleared after the first "97" status, so the swipe
     * prompt is toasted only once per query.
     */
    boolean isFirst;
    Coil_info seleInfo;
    /**
     * baseURL, userName, passWord and api_no come from settings in the constructor. userName is
     * sent as appId, passWord only as appSecret on the token call, and api_no only as the key
     * suffix of the signature.
     */
    String baseURL;
    String userName;
    String passWord;
    String api_no;
    private String testCard = "3858267002";
    /**
     * Stays null until the first successful token response and is replaced on each refresh. It is
     * sent as the access_token query parameter on pay and refund calls.
     */
    String token;
    /**
     * These paths are relative and get appended to baseURL.
     */
    String tokenURL = "/snd/oauth/getToken";
    String payURL = "/consumption/open/thirdConsume";
    String refundURL = "/consumption/open/refund";
    /**
     * Holds the data of the last successful charge. httpShipResult compares its bill number so
     * that only that order is refunded.
     */
    PayResult.DataBean payInfo;
    /**
     * Used for token requests only; pay and refund calls build their own clients.
     */
    OkHttpClient client = new OkHttpClient();
    private final String NORMA_TAG="HuangShi";
    Gson gson;
    /**
     * Overwritten in the constructor with the machine ID, so this initial value is only used if
     * construction never reaches that line.
     */
    private String deviceNo="2405250005";
    /**
     * Price of the most recent charge, used as the refund amount when buildRefundRequestBody is
     * given a null amount.
     */
    private float lastMony =0F;
    /**
     * Set by httpCancel and cleared by DE_LA_CANCEL about two seconds after a CANCLE message, or
     * by a C3 frame.
     */
    private boolean isCancel=false;

    /**
     * The settings are read before GET_TOKEN is sent because requestToken uses baseURL, userName
     * and passWord. The no-argument Handler binds to the looper of the thread that first calls
     * getInstall.
     */
    private HuangShiCardHttpPaySignControl() {
        httpPayBase = new ZYCardHttpPayRequest();
        mMasterHandler = new MasterHandler();
        gson = new Gson();
        baseURL = TcnShareUseData.getInstance().getOtherData(TcnSavaData.HuangShiCardPAYKEY[0], TcnSavaData.HuangShiCardPAYVALUE[0]);
        userName = TcnShareUseData.getInstance().getOtherData(TcnSavaData.HuangShiCardPAYKEY[1], TcnSavaData.HuangShiCardPAYVALUE[1]);
        passWord = TcnShareUseData.getInstance().getOtherData(TcnSavaData.HuangShiCardPAYKEY[2], TcnSavaData.HuangShiCardPAYVALUE[2]);
        api_no = TcnShareUseData.getInstance().getOtherData(TcnSavaData.HuangShiCardPAYKEY[3], TcnSavaData.HuangShiCardPAYVALUE[3]);
        deviceNo = TcnShareUseData.getInstance().getMachineID();
        logx("初始化参数 baseURL："+baseURL+" userName "+userName);
        mMasterHandler.removeMessages(GET_TOKEN);
        mMasterHandler.sendEmptyMessage(GET_TOKEN);
    }

    /**
     * Setting CANCEL stops the CANCLE handler case from rescheduling itself.
     */
    public void cleanStates() {
        states = STATES.CANCEL;
    }

    /**
     * The null check outside the lock keeps later calls lock-free, and the check inside it stops
     * two threads from both constructing.
     */
    public static HuangShiCardHttpPaySignControl getInstall() {
        if (httpPayControl == null) {
            synchronized (HuangShiCardHttpPaySignControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new HuangShiCardHttpPaySignControl();
                }
            }
        }
        return httpPayControl;
    }

    /**
     * Each call registers a new receiver for both actions; nothing here unregisters it.
     */
    public void init(Context context) {
        this.context = context;
        VendHuangShiBroadcast vendBroadcastReceiver = new VendHuangShiBroadcast();
        IntentFilter filter = new IntentFilter("com.ys.vending.send");
        filter.addAction("com.ys.service.send");
        context.registerReceiver(vendBroadcastReceiver, filter);
    }


    /**
     * Mode 1 waits 1000 ms and any other mode waits 3000 ms. dealData calls this with 1 after a
     * valid A0 frame.
     */
    public void sendStart(int mode) {
        Message msg = new Message();
        msg.what = STARTPAY;
        msg.arg1 = mode;
        if (mode == 1) {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 1000);
        } else {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 3000);
        }
    }

    @Override
    protected int getHanderWhat() {
        return 0;
    }

    @Override
    protected void exeCancel(OrderInfo info, int what) {
    }

    @Override
    protected void httpRefund(OrderInfo info, int amount) {

    }

    /**
     * Sends no request; it only stores the handler and the selected coil so that payCardHttp can
     * charge when a card number arrives.
     */
    @Override
    public void httpCode(Handler handler, Coil_info coilInfo, String code) {
        logx("选货成功，等待刷卡。。。");
        initHandler(handler);
        this.coilInfo = coilInfo;
    }


    /**
     * The bill number is a 14-digit yyyyMMddHHmmss time, then "HuangShi", then the card number.
     * That marker is what httpShipResult checks before refunding.
     */
    public void payCardHttp(String cardWoc) {
        logx("刷卡成功，准备扣款。。。");
        // Saved before the request so that a refund with a null amount still has a value. For
        // example, a price string "2.50" becomes 2.5f.
        lastMony = new BigDecimal(coilInfo.getPar_price()).floatValue();
        String billNo = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + "HuangShi" + cardWoc;
        try {
            RequestBody requestBody = buildPayRequestBody(
                    new BigDecimal(coilInfo.getPar_price()).floatValue(),  //商品金额
                    billNo, //单号
                    cardWoc,  //刷卡的卡号
                    deviceNo);//设备编号

            OkHttpClient client = new OkHttpClient();
            logx("RequestBody" + getRequestBodyStr(requestBody));
            // HttpUrl.parse returns null for an unparsable baseURL, so newBuilder then throws and
            // the catch below turns it into the parameter-error toast.
            HttpUrl url = HttpUrl.parse(baseURL + payURL + "?" + "access_token=" + token)
                    .newBuilder()
                    .build();
            Request request = new Request.Builder()
                    .url(url.toString())
                    .post(requestBody)
                    .build();
            // enqueue runs these callbacks on an OkHttp worker thread, so toast, ship and the
            // payInfo update happen off the handler thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:" + e.getMessage());
                    toast("刷卡失败，网络错误！！！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // string() consumes the body, so it is read once here and reused for logging
                    // and parsing.
                    String body = response.body().string();
                    logx("body:" + body);
                    if (response.isSuccessful()) {
                        PayResult payResult = string2PayResult(body);
                        if (payResult == null) {
                            toast("刷卡失败，服务器返回数据为空！！！");
                            logx("刷卡失败，服务器返回数据解析失败");
                        } else if (payResult.isPaySuccess()) { //设备执行，等待出货
                            toast("刷卡成功  余额:" + payResult.getData().getBalance());
                            ship(coilInfo.getCoil_id(), "255", coilInfo.getPar_price(), billNo);
                            payInfo = payResult.getData();
                        } else {//支付失败，2010、2008需要重新获取token
                            // Codes 2010 and 2008 force an immediate token refresh; the purchase
                            // itself is not retried, so the buyer has to select again.
                            if (payResult.getCode() == 2010 || payResult.getCode() == 2008) {
                                toast("服务器token过期，请重新选货再买！");
                                mMasterHandler.removeMessages(GET_TOKEN);
                                mMasterHandler.sendEmptyMessage(GET_TOKEN);
                            }
                            // The resultMsg from the data block is preferred; the top-level msg is
                            // shown only when data is missing or its message is empty.
                            if (payResult.getData() != null && !TextUtils.isEmpty(payResult.getData().getResultMsg())) {
                                toast("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getData().getResultMsg());
                                logx("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getData().getResultMsg());
                            } else {
                                toast("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getMsg());
                                logx("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getMsg());
                            }

                        }
                    } else {
                        toast("刷卡失败" + response.code());
                    }
                }
            });
        } catch (Exception e) {
            logx("onException:" + e.getMessage());
            toast("刷卡失败，构造参数错误");
        }
    }

    /**
     * A refund is attempted only for bill numbers containing "HuangShi" when isDave is false, and
     * only if the number equals the last successful charge. amount must parse as a float.
     */
    @Override
    public void httpShipResult(boolean isDave, int ret, String amount, String orderNo, String other) {
        logx("httpShipResult: " + isDave + " " + ret + "  " + amount + "   " + orderNo + "   " + other);
        if (orderNo.contains("HuangShi") && !isDave) {
            if (TextUtils.isEmpty(orderNo) || payInfo == null) {
                toast("没有订单信息");
            } else if (!payInfo.getBillNo().equals(orderNo)) {
                toast("单号匹配失败");
            } else {
                //订单退款，直接退之前的订单
                refundCardHttp(orderNo, Float.valueOf(amount));
            }
        }
    }

    /**
     * Uses the same signing and token-in-query scheme as the charge, with the refund path.
     * Failures are only toasted or logged and are never retried.
     */
    private void refundCardHttp(String orderNo, Float amount) {
        logx("进行退款请求");
        try {
            RequestBody requestBody = buildRefundRequestBody(
                    orderNo,  //单号
                    amount, //商品金额
                    deviceNo);//设备编号
            OkHttpClient client = new OkHttpClient();
            logx("RequestBody" + getRequestBodyStr(requestBody));
            HttpUrl url = HttpUrl.parse(baseURL + refundURL + "?" + "access_token=" + token)
                    .newBuilder()
                    .build();
            Request request = new Request.Builder()
                    .url(url.toString())
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String body = response.body().string();
                    logx("body:" + body);
                    if (response.isSuccessful()) {
                        RefundResult refundResult = string2RefundResult(body);
                        if (refundResult == null) {
                            toast("退款失败，服务器返回数据为空！！！");
                            logx("退款失败，服务器返回数据解析失败");
                        } else if (refundResult.isPaySuccess()) {
                            toast("退款成功");
                            logx("退款成功");
                        } else {//退款失败，2010、2008需要重新获取token
                            if (refundResult.getCode() == 2010 || refundResult.getCode() == 2008) {
                                toast("服务器token过期，退款失败！");
                                mMasterHandler.removeMessages(GET_TOKEN);
                                mMasterHandler.sendEmptyMessage(GET_TOKEN);
                            }
                        }
                    } else {
                        toast("退款失败，服务器返回数据为空！！！");
                        logx("退款失败，服务器Code");
                    }
                }
            });
        } catch (Exception e) {
            toast("退款报错");
            logx("onException:" + e.getMessage());
        }
    }


    /**
     * Every key added to the JSON is also added to sortList, because buildRequestBody signs
     * exactly the keys in that list. After sorting, the order is amount, appId, billNo, cardWoc,
     * deviceNo.
     */
    private RequestBody buildPayRequestBody(Float amount, String orderNo, String woc, String deviceNo) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        JsonObject requestJson = new JsonObject();
        List<String> sortList = new ArrayList<>();
        requestJson.addProperty("appId", toUTF8(userName));
        sortList.add("appId");

        // amount is stored as a JSON number, and getAsString later renders it through
        // Float.toString; for example, 5.01f gives "5.01".
        requestJson.addProperty("amount", amount);
        sortList.add("amount");

        requestJson.addProperty("billNo", toUTF8(orderNo));
        sortList.add("billNo");

        requestJson.addProperty("cardWoc", toUTF8(woc));
        sortList.add("cardWoc");

        requestJson.addProperty("deviceNo", toUTF8(deviceNo));
        sortList.add("deviceNo");
        return buildRequestBody(requestJson, sortList);
    }

    /**
     * After sorting, the signed order is appId, billNo, deviceNo, refundAmount.
     */
    private RequestBody buildRefundRequestBody(String orderNo, Float amount, String deviceNo) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        JsonObject requestJson = new JsonObject();
        List<String> sortList = new ArrayList<>();
        requestJson.addProperty("appId", toUTF8(userName));
        sortList.add("appId");

        // The caller in this class always passes a parsed value, so lastMony is only the fallback
        // for a null amount.
        if (amount == null) {
            requestJson.addProperty("refundAmount", lastMony);
        } else {
            requestJson.addProperty("refundAmount", amount);
        }

        sortList.add("refundAmount");

        requestJson.addProperty("billNo", toUTF8(orderNo));
        sortList.add("billNo");

        requestJson.addProperty("deviceNo", toUTF8(deviceNo));
        sortList.add("deviceNo");
        return buildRequestBody(requestJson, sortList);
    }

    /**
     * The signature input looks like "amount=2.5&appId=A&billNo=B&cardWoc=C&deviceNo=D&key=K".
     * "sign" is added only after hashing, so it is never part of its own input. Each key in
     * sortList must exist in requestJson, or get returns null and getAsString throws.
     */
    private RequestBody buildRequestBody(JsonObject requestJson, List<String> sortList) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        Collections.sort(sortList);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        String stringSignTemp = "";
        // 对参数名进行字典排序
        Collections.sort(sortList);
        // 拼接字符串
        StringBuilder signBuilder = new StringBuilder();
        for (String key : sortList) {
            if (signBuilder.length() > 0) {
                signBuilder.append('&');
            }
            signBuilder.append(key);
            signBuilder.append('=');
            signBuilder.append(requestJson.get(key).getAsString());
        }
        stringSignTemp += signBuilder.toString() + "&key=" + api_no;
        // The logged text leaves out the "&key=" suffix, so the signing key does not reach the
        // log.
        logx("stringSignTemp:" + signBuilder.toString());
        // getBytes uses the platform default charset, which is UTF-8 on Android. The 16-byte MD5
        // becomes 32 hex characters.
        String sign = bytesToHex(MessageDigest.getInstance("MD5")
                .digest(stringSignTemp.getBytes()))
                .toUpperCase();   //需要转成大写
        requestJson.addProperty("sign", toUTF8(sign));
        RequestBody requestBody = RequestBody.create(json, toUTF8(requestJson.toString()));
        return requestBody;
    }

    // 原样返回参数，不做编码
    private String toUTF8(String param) {
        return param;
    }


    /**
     * b & 0xFF turns a signed byte into 0..255, so -1 gives "ff" instead of a negative hex string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int value = b & 0xFF;
            // Integer.toHexString drops leading zeros, so without this step 0x0A would give "a"
            // rather than "0a".
            if (value < 16) {
                // 补零以确保每个字节占用两个十六进制数字
                sb.append('0');
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }


    /**
     * Copies the body into an okio Buffer only for logging. URL decoding also turns any '+' into a
     * space in the logged text.
     */
    public String getRequestBodyStr(RequestBody request) throws IOException {
        Buffer buffer = new Buffer();
        if (request != null)
            request.writeTo(buffer);
        else
            return "";

        return URLDecoder.decode(buffer.readUtf8(), "UTF-8");
    }


    /**
     * addQueryParameter encodes appId and appSecret. The log line shows only the base URL and
     * path, without those parameters.
     */
    public void requestToken() {
        HttpUrl httpUrl = HttpUrl.parse(baseURL + tokenURL);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();

        urlBuilder.addQueryParameter("appId", userName);
        urlBuilder.addQueryParameter("appSecret", passWord);
        String requestTokenUrl = urlBuilder.build().toString();
        try {
            logx("requestTokenUrl " + URLDecoder.decode(baseURL + tokenURL, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this exception path does not occur in practice.
            throw new RuntimeException(e);
        }
        Request build = new Request.Builder().url(requestTokenUrl).build();
        client.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logx("网络错误 " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    logx("Unexpected code " + response);
                } else {
                    String result = response.body().string();
                    logx("返回的参数 " + result);
                    System.out.println("请求成功，返回:" + result);
                    TokenResult tokenResult = string2Obj(result);
                    // On failure the old token is kept until the next two-hourly refresh or until
                    // a 2008/2010 reply triggers one.
                    if (tokenResult != null && tokenResult.isSuccess()) {
                        token = tokenResult.getAccess_token();
                        logx("请求到的 token" + token);
                    } else {
                        logx("解析响应体失败，请检查服务器返回的token是否正确！");
                    }
                }
            }
        });
    }

    /**
     * Malformed JSON is swallowed and null is returned, and each caller treats null as a parse
     * failure. The next two parsers follow the same rule.
     */
    protected TokenResult string2Obj(String obj) {
        TokenResult ret = null;
        try {
            ret = gson.fromJson(obj, TokenResult.class);
        } catch (Exception localException) {
        }
        return ret;
    }


    protected PayResult string2PayResult(String obj) {
        PayResult ret = null;
        try {
            ret = gson.fromJson(obj, PayResult.class);
        } catch (Exception localException) {
        }
        return ret;
    }

    protected RefundResult string2RefundResult(String obj) {
        RefundResult ret = null;
        try {
            ret = gson.fromJson(obj, RefundResult.class);
        } catch (Exception localException) {
        }
        return ret;
    }

    /**
     * A null info returns before rescheduling, which ends the poll loop. Otherwise POLLPAY comes
     * back in 1000 ms, and MasterHandler calls this again until states becomes SHIPMENT.
     */
    @Override
    protected void httpPoll(final OrderInfo info) {
        if (info == null)
            return;
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);
        httpPayBase.httpQuery(info, new OnHttpResult() {
            @Override
            public void onFail(int retry, String payway) {
            }

            @Override
            public void onSuccess(int result, String payway, Object mResutl) {
            }
        });
    }

    /**
     * Before httpShip runs, the web order number is copied into the android order and the pay
     * method is set to "5".
     */
    public void ship(OrderInfo shipOrder) {
        if (shipOrder != null) {
            shipOrder.setAndroidOrder(shipOrder.getWebOrder());
            shipOrder.setPaythom("5");
            httpShip(shipOrder);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    /**
     * Runs on the looper thread, so the switch cases are serialized with each other but not with
     * the OkHttp callbacks that also touch shared fields.
     */
    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
                    try {
                        // The serial controller is cleared before parsing, and any exception from
                        // a short or malformed frame is caught and logged below.
                        SerialPortController.getInstance().clean();
                        dealData(message.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        logx("MasterHandler: " + e.toString());
                    }
                    break;

                // Polling continues until a C2 "00" status sets SHIPMENT.
                case POLLPAY:
                    if (states != STATES.SHIPMENT)
                        httpPoll(queryInfo);
                    break;
                // DE_LA_CANCEL is scheduled first, so isCancel is cleared 2000 ms later even on
                // the SHIPMENT return. Until states is CANCEL, this case reschedules itself every
                // 2000 ms and resends the cancel, so only a C3 frame or cleanStates ends the loop.
                case CANCLE:
                    mMasterHandler.removeMessages(DE_LA_CANCEL);
                    mMasterHandler.sendEmptyMessageDelayed(DE_LA_CANCEL, 2000);
                    if (states == STATES.SHIPMENT)
                        return;
                    if (states != STATES.CANCEL) {
                        mMasterHandler.removeMessages(CANCLE);
                        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2000);
                    }
                    if (queryInfo != null)
                        httpPayBase.httpCancel(queryInfo, null);
                    break;
                case DE_LA_CANCEL:
                    isCancel = false;
                    break;
                case RE_COUNT_PAY:
                    mMasterHandler.removeMessages(GET_TOKEN);
                    mMasterHandler.sendEmptyMessage(GET_TOKEN);
                    break;
                // 120 * 60 * 1000 = 7,200,000 ms, which is two hours. Removing the message before
                // rescheduling keeps exactly one refresh pending.
                case GET_TOKEN:
                    requestToken();
                    mMasterHandler.removeMessages(GET_TOKEN);
                    mMasterHandler.sendEmptyMessageDelayed(GET_TOKEN, 120 * 60 * 1000);
                    break;
            }
        }
    }


    /**
     * Charges a fixed 5.01 to testCard through the same signed request, but never calls ship and
     * does not refresh the token on 2008 or 2010.
     */
    public void testCardHttp() {
        logx("刷卡成功，准备扣款。。。");
        lastMony = 5.01F;
        String billNo = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + "HuangShi" + testCard;
        try {
            RequestBody requestBody = buildPayRequestBody(
                    5.01F,  //商品金额
                    billNo,
                    testCard,  //刷卡的卡号
                    deviceNo);//设备编号
            OkHttpClient client = new OkHttpClient();
            logx("RequestBody" +""+ getRequestBodyStr(requestBody));
            HttpUrl httpUrl = HttpUrl.parse(baseURL + payURL + "?" + "access_token=" + token);
            HttpUrl.Builder url1 = httpUrl.newBuilder();
            String request1Url = url1.build().toString();
            logx("requestTokenUrl " + URLDecoder.decode(request1Url, "UTF-8"));
            Request request = new Request.Builder()
                    .url(request1Url)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:" + e.getMessage());
                    toast("刷卡失败，网络错误！！！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String body = response.body().string();
                    logx("body:" + URLDecoder.decode(body, "UTF-8"));
                    if (response.isSuccessful()) {
                        PayResult payResult = string2PayResult(body);
                        if (payResult == null) {
                            toast("刷卡失败，服务器返回数据为空！！！");
                            logx("刷卡失败，服务器返回数据解析失败");
                        } else if (payResult.isPaySuccess()) {
                            toast("刷卡成功  余额:" + payResult.getData().getBalance());
                            payInfo = payResult.getData();
                        } else {//支付失败
                            if (payResult.getData() != null && !TextUtils.isEmpty(payResult.getData().getResultMsg())) {
                                toast("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getData().getResultMsg());
                                logx("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getData().getResultMsg());
                            } else {
                                toast("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getMsg());
                                logx("刷卡失败，服务器返回代码：" + payResult.getCode() + ",返回信息：" + payResult.getMsg());
                            }

                        }
                    }
                }
            });
        } catch (Exception e) {
            logx("onException:" + e.getMessage());
            toast("刷卡失败，构造参数错误");
        }
    }

    /**
     * Polling resumes in 1000 ms and the cancel loop starts in 2000 ms; isCancel stays true until
     * DE_LA_CANCEL or a C3 frame.
     */
    @Override
    public void httpCancel() {
        isDIalogShowing = false;
        isCancel = true;
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);
        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2 * 1000);
    }

    @Override
    protected void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug("HuangShiCardHttpPaySignControl", msg);
    }

    /**
     * The slot is zero-padded to three digits: 5 becomes "005", 42 becomes "042" and 123 stays
     * "123". Then the machine ID, the slot and a 12-digit yyMMddHHmmss time are joined.
     */
    @Override
    public String getOreder(int slotNo) {
        String qq = slotNo + "";
        if (slotNo < 10) {
            qq = "00" + slotNo;
        } else if (slotNo < 100) {
            qq = "0" + slotNo;
        }
        return TcnShareUseData.getInstance().getMachineID() + qq + new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
    }

    /**
     * Frames must start with "02" and have at least 10 characters; chars 2-6 are the mode and
     * chars 6-8 the flag. Uppercasing lets the hex comparisons match either case. Pending WAITPAY
     * and STARTPAY messages are dropped once any non-blank frame arrives.
     */
    void dealData(String str1) {
        if (TextUtils.isEmpty(str1.trim())) {
            logx("dealData: TextUtils.isEmpty(msg.trim()");
            return;
        }
        str1 = str1.toUpperCase();
        mMasterHandler.removeMessages(WAITPAY);
        mMasterHandler.removeMessages(STARTPAY);
        if (str1.length() < 10 || !str1.startsWith("02")) {
            logx("dealData: msg.length() < 10:  " + str1);
            return;
        }
        String mode = str1.substring(2, 6); //RET信息
        String flag = str1.substring(6, 8); //RET标志位
        logx("dealData: " + flag + "    " + str1 + "   " + str1.length() + "  " + states);
        switch (flag) {
            case "C1":
                String vers = str1.substring(8, 12); //RET信息
                // flag1 overlaps the last two characters of vers; for example, "0101" gives flag1
                // "01".
                String flag1 = str1.substring(10, 12); //RET标志位
                // Only "0100" starts a query, and only when queryInfo exists. States then becomes
                // QUERYING and the first poll follows in 400 ms.
                if ("0100".equals(vers)) { //正常信息
                    if (queryInfo != null) {
                        queryInfo.setPollStatus(true);
                        states = STATES.QUERYING;
                        isFirst = true;
                        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 400);
                    }
                } else if ("01".equals(flag1)) {
                    toast("正在忙碌中，请重试");
                } else if ("91".equals(flag1)) {
                    toast("正在忙碌中，请重试，代码:" + flag1);
                }
                break;
            case "C2":
                // For example, status "01" polls again in 500 ms, "00" stops polling and ships,
                // "97" prompts for payment, and anything else is looked up through getShipErrMsg
                // for the log.
                String statsu = str1.substring(10, 12);
                if ("01".equals(statsu)) {
                    mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 500);
                    return;
                } else if (statsu.equals("00")) {
                    states = STATES.SHIPMENT;
                    mMasterHandler.removeMessages(POLLPAY);
                    ship(queryInfo);
                } else if (statsu.equals("97")) {//请刷卡或扫码支付
                    if (isFirst) {
                        toast("请刷卡或扫码支付");
                    }
                    isFirst = false;
                } else {
                    logx("错误码 --- 》 " + ZYCardHttpPayRequest.getShipErrMsg(statsu));
                }
                break;
            // A C3 frame confirms the cancel: it stops polling and sets CANCEL, which ends the
            // CANCLE retry loop.
            case "C3":
                mMasterHandler.removeMessages(POLLPAY);
                states = STATES.CANCEL;
                isCancel = false;
                break;
            // Acts only while states is WAITPAY. A frame under 20 characters counts as a failed
            // sign-in; otherwise the start is sent after 1000 ms.
            case "A0":
                if (states == STATES.WAITPAY) {
                    if (str1.length() < 20) {
                        toast("签到失败，请重新选货");
                        logx("dealData: 签到错误");
                        return;
                    }
                    sendStart(1);
                }
                break;
        }
    }

    @Override
    public void toast(String msg) {
        sendTips(1, 1, msg);
    }

    @Override
    public void initData() {
    }

    /**
     * Only QUERYING, SHIPMENT, WAITPAY and CANCEL are compared or assigned in this class.
     */
    enum STATES {
        STARTPAY, NORMAL, CODE, QUERYING, SHIPMENT, WAITPAY,CANCEL,PAYING
    }

    public void test() {

    }
}
