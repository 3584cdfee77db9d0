/*
 * Charges a card for the selected slot's price through a signed form POST, ships the item when the
 * charge succeeds, and refunds the stored payment when that shipment later fails. Each request
 * carries account, schoolId, method, a JSON pars string and an MD5 digest over account, secret
 * key, school id, method and pars, all posted to baseURL. A separate serial path runs through
 * MasterHandler and dealData, where reader frames move the states field between QUERYING, SHIPMENT
 * and CANCEL and schedule POLLPAY and CANCLE messages. The instance is a lazily built singleton
 * that reads its configuration once, in the constructor. httpCode must run before payCardHttp so
 * that coilInfo is set, and the payInfo saved from a successful charge is what httpShipResult
 * later matches against.
 */
package com.tallanor.pays.paybase.card.guidong_card;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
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
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class GuiDongCardHttpPaySignControl extends HttpPaySignControlBase {
    /**
     * Handler what-codes. POLLPAY, CANCLE and DE_LA_CANCEL have cases that act, while STARTPAY and
     * WAITPAY are only scheduled or removed.
     */
    public static final int STARTPAY = 1999;
    public static final int WAITPAY = 1998;
    public static final int POLLPAY = 2000;
    public static final int CANCLE = 2001;
    public static final int DE_LA_CANCEL = 2002;
    public static final int RE_COUNT_PAY = 2004;
    /**
     * These method names go into the "method" form field and also into the digest input, so
     * renaming one changes both the call and its signature.
     */
    private final String payMethod = "thirdExpend";
    private final String cancelMethod = "thirdRefund";
    private final String balanceMethod = "consumStuentBalance";
    /**
     * Placed between the timestamp and the card hex in outTradeNo. It contains letters that are
     * not hex digits, so it cannot occur inside either part, and httpShipResult can split on it to
     * get the card at index 1.
     */
    private final String NORMA_TAG = "GDYZ";
    /**
     * Volatile so that the double-checked locking in getInstall never publishes a partly built
     * instance.
     */
    static volatile GuiDongCardHttpPaySignControl httpPayControl;
    /**
     * Written by dealData, cleanStates and the C3 frame. The POLLPAY and CANCLE cases read it to
     * decide whether to stop or repeat.
     */
    private STATES states;
    /**
     * Replaced on each successful charge, including test charges. Only this one payment is tracked
     * for refund matching.
     */
    private PayInfo payInfo;
    /**
     * Set by httpCode. payCardHttp reads price and coil id from it, so a card arriving before a
     * selection has nothing to charge.
     */
    private Coil_info coilInfo;
    Coil_info seleInfo;
    /**
     * Sent as the "type" field of pay requests.
     */
    String type= "TCN"; // TCN
    private String testCard = "2628417580";
    String testPayTradeNo = "YJYC098220240429152526618hLEOsKD";
    /**
     * Set by httpCancel and cleared by the DE_LA_CANCEL message or a C3 frame.
     */
    private boolean isCancel = false;

    /**
     * Read once in the constructor. baseURL is the POST target for every request, and the other
     * three feed the form fields and the digest.
     */
    private String baseURL;
    private String AccountApi;
    private String schoolId;
    private String AccountSecretKey;



    /**
     * Private so that getInstall is the only way to build it. Entries 0 to 3 of the key and
     * default arrays supply URL, account, school id and secret, and the secret is masked in the
     * log.
     */
    private GuiDongCardHttpPaySignControl() {
        super();
        this.httpPayBase = new ZYCardHttpPayRequest();
        mMasterHandler = new MasterHandler();
        String[] GuiDongCardPAYKEY = TcnSavaData.GuiDongCardPAYKEY;
        String[] GuiDongCardPAYVALUE = TcnSavaData.GuiDongCardPAYVALUE;
        baseURL = TcnShareUseData.getInstance().getOtherData(GuiDongCardPAYKEY[0], GuiDongCardPAYVALUE[0]);
        AccountApi = TcnShareUseData.getInstance().getOtherData(GuiDongCardPAYKEY[1], GuiDongCardPAYVALUE[1]);
        schoolId = TcnShareUseData.getInstance().getOtherData(GuiDongCardPAYKEY[2], GuiDongCardPAYVALUE[2]);
        AccountSecretKey = TcnShareUseData.getInstance().getOtherData(GuiDongCardPAYKEY[3], GuiDongCardPAYVALUE[3]);

        logx("初始化参数 baseURL："+baseURL+" AccountApi "+AccountApi+" schoolId "+ schoolId + " AccountSecretKey "
                +"***");
    }

    Context context;

    /* 清除选货的状态*/
    public void cleanStates() {
        // CANCEL is the state that stops the CANCLE message from rescheduling itself.
        states = STATES.CANCEL;
    }

    /**
     * The second null check inside the lock keeps two racing threads from each building an
     * instance.
     */
    public static GuiDongCardHttpPaySignControl getInstall() {
        if (httpPayControl == null) {
            synchronized (GuiDongCardHttpPaySignControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new GuiDongCardHttpPaySignControl();
                }
            }
        }
        return httpPayControl;
    }




    /**
     * Keeps the context and registers a receiver for two broadcast actions.
     */
    public void init(Context context) {
        logx("init");
        this.context = context;
        VendGuiDongBroadcast jrdVMCBroadcast = new VendGuiDongBroadcast();
        IntentFilter filter = new IntentFilter("com.ys.vending.send");
        filter.addAction("com.ys.service.send");
        context.registerReceiver(jrdVMCBroadcast, filter);
    }

    public void test() {

    }

    @Override
    public void initData(){

    }
    /* 开始支付----刷卡 */
    public void sendStart(int what) {
        Message mes = new Message();
        mes.what = STARTPAY;
        mes.arg1 = what;
        if (what == 1) {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 1 * 1000);
        } else {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 3 * 1000);
        }
    }

    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears the port buffer before parsing. An exception from dealData, such as a
                // short frame failing a substring, is caught and logged here.
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA: //接收串口返回数据
                    try {
                        SerialPortController.getInstance().clean();
                        dealData(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        logx("MasterHandler: " + e.toString());
                    }
                    break;
                case STARTPAY: //刷卡支付
                    break;
                case WAITPAY: //请选择支付方式(刷卡)
                    break;
                // httpPoll reschedules POLLPAY every second, so polling goes on until the state
                // reaches SHIPMENT, queryInfo is null, or the message is removed.
                case POLLPAY: //轮询支付接口
                    if (states == STATES.SHIPMENT) {
                        break;
                    }
                    httpPoll(queryInfo);
                    break;
                case CANCLE: //取消支付接口
                    // DE_LA_CANCEL is re-armed before the shipment check, so isCancel is reset 2 s
                    // after every CANCLE, even during shipment.
                    mMasterHandler.removeMessages(DE_LA_CANCEL);
                    mMasterHandler.sendEmptyMessageDelayed(DE_LA_CANCEL, 2 * 1000);
                    if (states == STATES.SHIPMENT) {
                        break;
                    }
                    // The cancel request repeats every 2 s until a C3 frame or cleanStates sets
                    // CANCEL.
                    if (states != STATES.CANCEL) {
                        mMasterHandler.removeMessages(CANCLE);
                        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2 * 1000);
                    }
                    if (queryInfo != null) {
                        httpPayBase.httpCancel(queryInfo, null);
                    }
                    break;
                case DE_LA_CANCEL: //清除取消动作
                    isCancel = false;
                    break;
            }
        }
    }

    boolean isFirst;

    /* 处理传输过来的数据 */
    void dealData(String msg) {
        if (TextUtils.isEmpty(msg.trim())) {
            logx("dealData: TextUtils.isEmpty(msg.trim()");
            return;
        }
        String data = msg.toUpperCase();
        // Runs before validation, so even a rejected frame cancels pending start and wait
        // messages.
        mMasterHandler.removeMessages(WAITPAY);
        mMasterHandler.removeMessages(STARTPAY);
        if (data.length() < 10 || !data.startsWith("02")) {
            logx("dealData: msg.length() < 10:  " + data);
            return;
        }
        // 命令字
        String cmd = data.substring(6, 8);
        logx("dealData: " + cmd + "    " + data + "   " + data.length() + "  " + states);
        switch (cmd) {
            case "A0": //签到
                // Sign-in only matters while waiting to pay, and a reply under 20 chars counts as
                // a failed sign-in.
                if (states == STATES.WAITPAY) {
                    if (data.length() < 20) {
                        toast("签到失败，请重新选货");
                        logx("dealData: 签到错误");
                        break;
                    }
                    sendStart(1);
                }
                break;
            case "C1": {
                String status = data.substring(8, 12);
                // code is the second half of status, so "0100" is handled first, and a status such
                // as "0001" or "0091" reaches the busy toasts.
                String code = data.substring(10, 12);
                if ("0100".equals(status)) {
                    if (queryInfo != null) {
                        queryInfo.setPollStatus(true);
                        states = STATES.QUERYING;
                        isFirst = true;
                        // isFirst lets the C2 "97" prompt show only once per query round.
                        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 400);
                    }
                    break;
                }
                if ("01".equals(code)) {
                    toast("正在忙碌中，请重试");
                    break;
                }
                if ("91".equals(code)) {
                    toast("正在忙碌中，请重试，代码:91");
                }
                break;
            }
            case "C2": {
                String code = data.substring(10, 12);
                // "01" polls again after 500 ms, and "00" stops polling and ships queryInfo. Any
                // other code except "97" is only logged through the error-text lookup.
                if ("01".equals(code)) {
                    mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 500);
                    break;
                }
                if (code.equals("00")) {
                    states = STATES.SHIPMENT;
                    mMasterHandler.removeMessages(POLLPAY);
                    ship(queryInfo);
                    break;
                }
                if (code.equals("97")) {
                    if (isFirst) {
                        toast("请刷卡或扫码支付");
                    }
                    isFirst = false;
                    break;
                }
                logx("错误码 --- 》 " + ZYCardHttpPayRequest.getShipErrMsg(code));
                break;
            }
            case "C3":
                // The reader has confirmed the cancel, so polling stops and the CANCLE loop will
                // not repeat.
                mMasterHandler.removeMessages(POLLPAY);
                states = STATES.CANCEL;
                isCancel = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void httpPoll(OrderInfo queryInfo) {
        if (queryInfo == null) {
            return;
        }
        // Rescheduling happens before the query, so the loop keeps going whatever the query
        // returns.
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000 * 1);
        httpPayBase.httpQuery(queryInfo, new OnHttpResult() {
            @Override
            public void onSuccess(int httpWhat, String httpTag, Object obj) {

            }

            @Override
            public void onFail(int httpWhat, String httpErrMsg) {

            }
        });
    }

    @Override
    public void httpCode(Handler handler, Coil_info info, String imgPath) {
        // No request is sent here. The charge happens later, when a card number reaches
        // payCardHttp.
        logx("选货成功，等待刷卡。。。");
        initHandler(handler);
        coilInfo = info;
    }

    /**
     * Card numbers arrive either as decimal or as 8 hex digits, and the result is always exactly 8
     * hex characters or "" for rejection. A decimal string of more than 8 digits is reduced to its
     * low 32 bits, so values of 2^32 or more wrap. The hex is left-padded with zeros to 8 chars and
     * uses lowercase. So "3000000000" gives "b2d05e00", and "100000000" gives "05f5e100".
     */
    public  String convertToHexIfValid(String numberStr) {
        if (numberStr.length() > 8 && numberStr.matches("\\d+")) {
            BigInteger bigNumber = new BigInteger(numberStr);
            int number = bigNumber.intValue();
            String hexString = String.format("%8s", Integer.toHexString(number)).replace(' ', '0');

            if (hexString.length() == 8 ) {
                return hexString;
            } else {
                return "";
            }
        } else if (numberStr.matches("[0-9a-fA-F]+") && numberStr.length() == 8) {
            return numberStr;
        } else {
            return "";
        }
    }


    /**
     * Used only for logging. It serialises the form into an okio buffer and URL-decodes it, and a
     * null body gives "".
     */
    public String getRequestBodyStr(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        String bodyStr = "";
        if(requestBody != null){
            requestBody.writeTo(buffer);
             bodyStr = buffer.readUtf8();
            bodyStr = URLDecoder.decode(bodyStr, "UTF-8");

        }

        return bodyStr;
    }


    /**
     * T is erased at runtime, so Gson parses data as plain JSON. Objects come back as
     * LinkedTreeMap, which is why callers test for that type and requestBalance re-serialises
     * data. The result is null when parsing throws.
     */
    protected <T> GuiDongHttpResult<T> string2Obj(String respBody){
        GuiDongHttpResult<T> payInfo = null;

        try {
            Gson gson = new Gson();
            // 手动创建 TypeToken 接口的子类实例
            Type type = new TypeToken<GuiDongHttpResult<T>>() {}.getType();

            payInfo = gson.fromJson(respBody,type);
        }catch (Exception ex){
        }

        return payInfo;
    }


    /**
     * Form-style URL encoding. The "" fallback only covers the checked exception.
     */
    private String toUTF8(String str){
        try {
            return URLEncoder.encode(str,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Rejects a bad card number, builds and logs the signed pay request, then posts it
     * asynchronously. The outcome is reported only through toasts and the callbacks.
     */
    public void payCardHttp(String card) {
        logx("刷卡成功，准备扣款。。。");
        String cardHexStr = convertToHexIfValid(card);
        if(cardHexStr.isEmpty()){
            toast("卡号格式错误");
            logx("卡号格式错误");
            return;
        }
        // Price in yuan becomes whole cents, with anything below a cent truncated. "2.50" gives
        // 250, and "1.005" gives 100.
        int money = new BigDecimal(coilInfo.getPar_price()).multiply(new BigDecimal(100)).intValue();
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        // A 14-digit timestamp, the 4-char tag and the 8-char card hex make a 26-char order
        // number. The same value is later passed to ship, so a shipment result can be matched back
        // to this charge.
        String outTradeNo = time+NORMA_TAG+cardHexStr;
        String productName = "tcn_sell";

        try {
            RequestBody requestBody = buildPayRequestBody(cardHexStr,type,money,outTradeNo,productName);
            OkHttpClient okHttpClient = new OkHttpClient();
            // getRequestBodyStr can throw IOException before the call is queued, and that lands in
            // the catch below as a parameter error.
            logx("RequestBody"+getRequestBodyStr(requestBody));
            Request request = new Request.Builder()
                    .url(baseURL)
                    .post(requestBody)
                    .build();

            // OkHttp runs these callbacks on its own background thread, not on MasterHandler's
            // thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:"+e.getMessage());
                    toast("刷卡失败，网络错误！！！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    logx("body:"+body);
                    GuiDongHttpResult  guiDongHttpResult =  string2Obj(body);
                    if(guiDongHttpResult == null){
                        toast("刷卡失败，服务器返回数据为空！！！");
                        logx("刷卡失败，服务器返回数据解析失败");
                        return;
                    }

                    if( guiDongHttpResult.isPaySuccess()){
                        toast("刷卡成功");

                        // Shipping is requested before payInfo is stored, using the locally built
                        // outTradeNo and not any value from the response.
                        ship(coilInfo.getCoil_id(),"255",coilInfo.getPar_price(),
                                outTradeNo);
                        //成功
                         Object resultData  = guiDongHttpResult.getData();
                         if(resultData != null){
                             //类型判断
                             if(resultData instanceof PayInfo){
                                 payInfo  = (PayInfo) resultData;
                             }else if(resultData instanceof  LinkedTreeMap){
                                 LinkedTreeMap treeMap = (LinkedTreeMap) resultData;
                                 // Rebuilds PayInfo from the map's outTradeNo and payTradeNo
                                 // entries.
                                 payInfo = new PayInfo(treeMap.get("outTradeNo").toString(),
                                         treeMap.get("payTradeNo").toString());
                             }
                         }
                        //支付成功
                    }else{
                        toast("刷卡失败，服务器返回代码："+guiDongHttpResult.getCode()+",返回信息："+guiDongHttpResult.getMsg());
                        logx("刷卡失败，服务器返回代码："+guiDongHttpResult.getCode()+",返回信息："+guiDongHttpResult.getMsg());
                    }

                }
            });
        }catch (Exception ex){
            logx("onException:"+ex.getMessage());
            toast("刷卡失败，构造参数错误");
        }
    }

    /**
     * Same request as payCardHttp, but with the fixed test card, 1 cent and product "test". It
     * ships nothing, yet a success still replaces payInfo, which affects later refund matching.
     */
    public void testCardHttp() {
        logx("延迟调用测试请求");
        String cardHexStr = convertToHexIfValid(testCard);
        if(cardHexStr.isEmpty()){
            toast("卡号格式错误");
            return;
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        String outTradeNo = time+NORMA_TAG+cardHexStr;

        try {
            RequestBody requestBody = buildPayRequestBody(cardHexStr,type,1,outTradeNo,"test");
            OkHttpClient okHttpClient = new OkHttpClient();
            logx("Request Body: "+getRequestBodyStr(requestBody));
            Request request = new Request.Builder()
                    .url(baseURL)
                    .post(requestBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:"+e.getMessage());
                    toast("刷卡失败，网络错误！！！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    logx("body:"+body);
                    GuiDongHttpResult  guiDongHttpResult =  string2Obj(body);
                    if(guiDongHttpResult == null){
                        logx("刷卡失败，服务器返回数据解析失败");
                        return;
                    }

                    if( guiDongHttpResult.isPaySuccess()){
                        logx("刷卡成功");
                        Object resultData  = guiDongHttpResult.getData();
                        if(resultData != null){
                            //类型判断
                            if(resultData instanceof PayInfo){
                                payInfo  = (PayInfo) resultData;
                            }else if(resultData instanceof  LinkedTreeMap){
                                LinkedTreeMap treeMap = (LinkedTreeMap) resultData;
                                payInfo = new PayInfo(treeMap.get("outTradeNo").toString(),
                                        treeMap.get("payTradeNo").toString());
                            }
                        }
                    }else{
                        logx("刷卡失败，服务器返回代码："+guiDongHttpResult.getCode()+",返回信息："+guiDongHttpResult.getMsg());
                    }

                }
            });
        }catch (Exception ex){
            logx("onException:"+ex.getMessage());
            toast("刷卡失败，未知错误！！！");
        }
    }

    @Override
    public void httpShipResult(boolean success, int cabinet_id, String channel_id, String machine_order, String msg){
        logx("httpShipResult: "+success+" "
                + cabinet_id+"  "+channel_id+"   "+machine_order+"   "+msg);
        // Only failed shipments of orders carrying this class's tag lead to a refund, and
        // successful ones are ignored.
        if(machine_order.contains(NORMA_TAG) && !success){
            //出货失败，进行退款处理
            if(!TextUtils.isEmpty(machine_order) && payInfo != null){
                // The failed order must be the last charge recorded in payInfo, otherwise no
                // refund is sent.
                if(!payInfo.getOutTradeNo().equals(machine_order)){
                    toast("单号匹配失败");
                    return;
                }
                // For "<timestamp>GDYZb2d05e00", index 1 is "b2d05e00", the card hex used in the
                // original charge.
                String cardNo = machine_order.split(NORMA_TAG)[1];
                refundCardHttp(cardNo,payInfo.getPayTradeNo());
            }else{
                toast("没有订单信息");
            }
        }
    }



    /**
     * Refunds the given trade number on the given card and reports the result only by toast.
     */
    private void refundCardHttp(String cardNo, String payTradeNo) {
        logx("进行退款请求");
        try {
            RequestBody requestBody = buildRefundRequestBody(cardNo,payTradeNo);
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(baseURL)
                    .post(requestBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    logx("body:"+body);
                    GuiDongHttpResult  guiDongHttpResult =  string2Obj(body);
                    if(guiDongHttpResult == null){
                        toast("退款失败");
                        return;
                    }

                    if( guiDongHttpResult.isPaySuccess()){
                        toast("退款成功");
                    }else{
                        toast("退款失败");
                    }

                }
            });
        }catch (Exception ex){
            toast("退款报错");
            logx("onException:"+ex.getMessage());
        }
    }

    public void refundCardHttp(OrderInfo info){

    }

    /**
     * Uses the last payment's trade number if there is one, otherwise the fixed test trade number,
     * always with the test card.
     */
    public void testRefundCardHttp(){
        logx("测试进行退款请求");
        String payTradeNo;
        if(payInfo != null){
            payTradeNo = payInfo.getPayTradeNo();
        }else {
            payTradeNo = testPayTradeNo;
        }
        String cardNoHex = convertToHexIfValid(testCard);
        if(cardNoHex.isEmpty()){
            toast("卡号格式错误");
            return;
        }
        try {
            RequestBody requestBody = buildRefundRequestBody(cardNoHex,payTradeNo);
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(baseURL)
                    .post(requestBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    logx("body:"+body);
                    GuiDongHttpResult  guiDongHttpResult =  string2Obj(body);
                    if(guiDongHttpResult == null){
                        return;
                    }

                    if( guiDongHttpResult.isPaySuccess()){
                        toast("退款成功");
                    }

                }
            });
        }catch (Exception ex){
            logx("onException:"+ex.getMessage());
        }
    }

    /**
     * Queries the card with an empty serverId and type 0. Success is judged by isRet, not
     * isPaySuccess, and only the first list entry is shown.
     */
    public void requestBalance(String cardNo){
        try {
            String cardNoHex = convertToHexIfValid(cardNo);
            if(cardNoHex.isEmpty()){
                toast("卡号格式错误");
                return;
            }
            RequestBody requestBody = buildBalanceRequestBody(cardNoHex,"",0);
            logx("Request Body: "+getRequestBodyStr(requestBody));
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(baseURL)
                    .post(requestBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logx("onFailure:"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    logx("body:"+body);
                    GuiDongHttpResult  guiDongHttpResult =  string2Obj(body);
                    if(guiDongHttpResult == null){
                        return;
                    }

                    if( guiDongHttpResult.isRet()){
                        Gson gson = new Gson();
                        // data was parsed as generic JSON, so it is turned back into JSON text and
                        // parsed again as a typed list.
                        List<BalanceInfo> balanceInfoList = gson.fromJson(gson.toJson(guiDongHttpResult.getData()),
                                new TypeToken<List<BalanceInfo>>() {}.getType());
                        if(balanceInfoList == null || balanceInfoList.isEmpty()){
                            return;
                        }
                        BalanceInfo balanceInfo = balanceInfoList.get(0);
                        // The balance is in cents and shown in yuan, so 1234 is displayed as
                        // 12.34.
                        toast("余额 "+balanceInfo.getBalance()/100.0f+" 元");
                    }
                }
            });
        }catch (Exception ex){
            logx("onException:"+ex.getMessage());
        }
    }

    /**
     * The string values are URL-encoded one by one before going into the JSON, and money stays
     * numeric.
     */
    private RequestBody buildPayRequestBody(String cardNo,String type,int money,String outTradeNo,String productName) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // 构造参数 pars
        JsonObject pars = new JsonObject();
        pars.addProperty("cardNo", toUTF8(cardNo));
        pars.addProperty("type", toUTF8(type));
        pars.addProperty("money", money);
        pars.addProperty("outTradeNo", toUTF8(outTradeNo));
        pars.addProperty("productName", toUTF8(productName));

        String body = pars.toString();
        return buildRequestBody(payMethod,body);
    }

    private RequestBody buildRefundRequestBody(String cardNo,String payTradeNo) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // 构造参数 pars
        JsonObject pars = new JsonObject();
        pars.addProperty("cardNo", toUTF8(cardNo));
        pars.addProperty("payTradeNo", toUTF8(payTradeNo));
        String body = pars.toString();
        return buildRequestBody(cancelMethod,body);
    }

    private RequestBody buildBalanceRequestBody(String cardNo,String serverId,int type) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // 构造参数 pars
        JsonObject pars = new JsonObject();
        pars.addProperty("cardNo", toUTF8(cardNo));

        pars.addProperty("serverId", toUTF8(serverId));
        pars.addProperty("type", type);

        String body = pars.toString();
        return buildRequestBody(balanceMethod,body);
    }

    /**
     * The digest covers the pars string exactly as it is posted. The other three fields are
     * pre-encoded here and encoded again by FormBody, while pars is encoded only by FormBody.
     */
    private RequestBody buildRequestBody(String method,String pars ) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // 生成 digest
        String digest = generateDigest(AccountApi, AccountSecretKey, schoolId, method, pars);

        // 构建请求体
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        requestBodyBuilder.add("account", toUTF8(AccountApi));
        requestBodyBuilder.add("schoolId", toUTF8(schoolId));
        requestBodyBuilder.add("method", toUTF8(method));
        requestBodyBuilder.add("pars", pars);
        requestBodyBuilder.add("digest", digest);

        return requestBodyBuilder.build();
    }

    /**
     * Joins the arguments with no separators, hashes them with MD5 and returns lowercase hex.
     * BigInteger drops leading zeros, so a hash whose first byte is 0x0f gives 31 chars, and the
     * loop pads it back to 32.
     */
    private String generateDigest(String... args) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        StringBuilder digestInput = new StringBuilder();
        for (String arg : args) {
            digestInput.append(arg);
        }

        String input = digestInput.toString();

        MessageDigest md = MessageDigest.getInstance("MD5");
        // StandardCharsets needs API 19, and both branches produce the same UTF-8 bytes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            md.update(input.getBytes(StandardCharsets.UTF_8));
        }else {
            md.update(input.getBytes("utf-8"));
        }
        byte[] messageDigest = md.digest();

        // Convert to hex string
        BigInteger no = new BigInteger(1, messageDigest);
        String hashtext = no.toString(16);
        while (hashtext.length() < 32) {
            hashtext = "0" + hashtext;
        }
        return hashtext;
    }

    public void ship(OrderInfo orderInfo) {
        if (orderInfo != null) {
            // Copies the web order into the Android order and sets paythom to "5" before httpShip,
            // and a null order is only logged.
            orderInfo.setAndroidOrder(orderInfo.getWebOrder());
            orderInfo.setPaythom("5");
            httpShip(orderInfo);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    @Override
    public void httpCancel() {
        // Marks the cancel, triggers one more poll after 1 s, and starts the CANCLE loop after 2
        // s, which repeats until the state becomes CANCEL.
        isDIalogShowing = false;
        isCancel = true;
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1 * 1000);
        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2 * 1000);
    }


    /**
     * Of these states, this class sets or compares only WAITPAY, QUERYING, SHIPMENT and CANCEL.
     */
    enum STATES {
        STARTPAY, NORMAL, CODE, QUERYING, SHIPMENT, WAITPAY, CANCEL, PAYING;
    }

    @Override
    protected void exeCancel(OrderInfo orderInfo, int deviceID) {

    }

    @Override
    protected void httpRefund(OrderInfo orderInfo, int deviceID) {
        // Goes to the OrderInfo overload, not to the card and trade-number refund used after a
        // failed shipment.
        refundCardHttp(orderInfo);
    }

    @Override
    public String getOreder(int aisle) {
        String aisleStr = aisle + "";
        if (aisle < 10) {
            aisleStr = "00" + aisle;
        } else if (aisle < 100) {
            aisleStr = "0" + aisle;
        }
        return TcnShareUseData.getInstance().getMachineID() + aisleStr + new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
    }

    @Override
    protected int getHanderWhat() {
        return 0;
    }

    @Override
    public void toast(String msg) {
        // Every user message in this class goes through here, including those raised from OkHttp
        // callback threads.
        sendTips(1, 1, msg);
    }

    @Override
    protected void logx(String msg) {
        // All log lines use this one fixed tag.
        TcnVendIF.getInstance().LoggerDebug("GuiDongCardHttpPaySignControl", msg);
    }
}
