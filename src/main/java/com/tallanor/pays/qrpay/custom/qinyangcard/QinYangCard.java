/*
 * Charges a prepaid card account over HTTP to pay for a vending order, and reports the outcome
 * through inherited message and success hooks. generateQRCode reads a card number from JSON and
 * reverses its byte order. It then stores an OrderInfoPay in paramsPay under a generated trade
 * number and starts an asynchronous chain: an account lookup, then a charge request if the card
 * status is the normal-card text, then handlePayResult on a parsed reply. A failed or unreadable
 * charge reply leads to one more identical charge request five seconds later, sent through
 * reqCardPayResultQuery. initPay must run before any request, because it builds the shared OkHttp
 * client and loads the terminal number and base URL from files.
 */
package com.tallanor.pays.qrpay.custom.qinyangcard;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomBase;

import java.io.IOException;
import java.math.BigDecimal;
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
  * 
  * 钦阳一卡通
  *
  */
public class QinYangCard extends YsPayCustomBase {
    private final static String     TAG                     = "QinYangCard";

    /**
     * Terminal number sent with every charge; it stays empty unless initPay reads one, and
     * reqCardPay refuses to charge while it is empty.
     */
    private String                  m_qinYangTerminal       = "";
    /**
     * Default service root, replaced in initPay by file content longer than five characters; the
     * URL builders accept it with or without a trailing slash.
     */
    private String                  m_baseUrl               = "http://203.0.113.10:10088/";
    /**
     * Shared client built in initPay; every request method dereferences it, so initPay has to run
     * before any payment starts.
     */
    private OkHttpClient            m_okHttpClient          = null;

    /* 初始化 */
    @Override
    public void initPay(Handler mHandler, Context context, String id) {
        super.initPay(mHandler, context, id);
        iRequestType = 0;

        // Connect and read timeouts are 5 s each; a timeout arrives as onFailure in the callbacks,
        // which for the charge call schedules the delayed repeat.
        m_okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();

        // Both files are read from key/; an empty read leaves the field defaults in place.
        String terminalNo = TcnUtility.readFile("key/", "QinYangTerminalNo.txt");
        String baseUrl = TcnUtility.readFile("key/", "QinYangUrl.txt");
        if(!TextUtils.isEmpty(terminalNo) && terminalNo.length() > 0){
            m_qinYangTerminal = terminalNo.trim();
        }
        // Content of five characters or fewer is ignored and the default root kept; an accepted
        // value is trimmed of surrounding whitespace first.
        if(!TextUtils.isEmpty(baseUrl) && baseUrl.length() > 5){
            m_baseUrl = baseUrl.trim();
        }

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "initPay", "m_qinYangTerminal "+ m_qinYangTerminal + " m_baseUrl " + m_baseUrl );
    }

    /**
     * Starts a card payment rather than producing a QR code; cardIdStrJson must be a JSON object
     * with a numeric cardId. A null argument returns with no message, while unparsable JSON or a
     * non-numeric cardId reports an error and returns.
     */
    @Override
    public void generateQRCode(String money, int slotNo, String goodsId, int type, int payTime, String productName, String cardIdStrJson) {
        if(cardIdStrJson == null){
            return;
        }

        // 获取到cardId(32bit)
        long cardId = -1;
        try{
            JsonParser jsonParser = new JsonParser();
            JsonObject obj= jsonParser.parse(cardIdStrJson).getAsJsonObject();
            cardId = Long.parseLong(TcnUtility.getJsonData(obj, "cardId"));
        }catch(Exception e){
            TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "cardId e " + e);
            sendMessageData(20, -1, -1, "jsonData 解析错误!");
            return;
        }

        // A negative card id that did parse ends the call silently, before any order is recorded.
        if(cardId < 0){
            return;
        }

        // 时间限制
        if(payTime > 0 && payTime <= 120){
            // Only limits from 1 to 120 replace iPayTime; any other value leaves the previous
            // setting in force.
            this.iPayTime = payTime;
        }
        // 清理一下历史订单缓存
        if(paramsPay.size() > 30){
            // Caps the pending-order map: once it holds more than 30 entries it is emptied before
            // the new order is added.
            paramsPay.clear();
        }

        // 转换cardId 大端
        long cardIdDaDuan = (cardId & 0xFF000000) >> 24|(cardId & 0x00FF0000) >> 8|(cardId & 0x0000FF00) << 8|(cardId & 0x000000FF) << 24;

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "value= "+ money + " slotNo "+ slotNo + " goodsCode " + goodsId + " type " +
                type + " payTime " + payTime + " goodsName " + productName + " jsonData " + cardIdStrJson + " cardIdDaDuan: " + cardIdDaDuan);

        // cardIdDaDuan is the 32-bit id with its byte order reversed, e.g. 16909060 (0x01020304)
        // becomes 67305985 (0x04030201); its decimal text is the cardno sent to the account
        // lookup.
        String cardIdStr = String.valueOf(cardIdDaDuan);
        // The trade number is both the paramsPay key and the charge request's transactionNumber,
        // which is how the asynchronous reply is matched back to this order.
        String outTradeNo = creatOrdetNo(String.valueOf(slotNo), type);

        // Converts the decimal amount string to an integer count of hundredths for OrderInfoPay,
        // e.g. "2.5" gives 250; intValue drops any further fraction, so "1.005" gives 100. The
        // charge request sends the original string instead.
        BigDecimal money2 = new BigDecimal(money);
        BigDecimal money3 = new BigDecimal(String.valueOf(100));
        BigDecimal sulMoney = money2.multiply(money3);
        int intMoney = sulMoney.intValue();

        OrderInfoPay opay = new OrderInfoPay(type, slotNo, intMoney, TcnShareUseData.getInstance().getMachineID(), outTradeNo);
        opay.setProductId(goodsId);

        try{
            String newSlotNO = outTradeNo;
            // The order is stored before the request starts, since handlePayResult can only
            // complete an order it finds in this map.
            paramsPay.put(newSlotNO, opay);

            // 获取账户信息后消费
            reqCardUserInfoAndPay(opay.getSlotNo(), cardIdStr, money, newSlotNO);
        }catch(Exception e){
            // Reached by failures while starting the lookup, such as a base URL that HttpUrl.parse
            // cannot read and returns null for; network errors arrive later in the callbacks
            // instead.
            TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "e " + e);
            sendMessageData(20, -1, -1, "jsonData 解析错误!");
        }
    }

    @Override
    protected String creatOrdetNo(String slotNo, int type) {
        // The type argument is ignored; getTradeNo supplies the format.
        return getTradeNo(String.valueOf(slotNo));
    }

    @Override
    protected Request getRequest(int type, RequestBody body, String url) {
        // Every request built here is a JSON POST whatever type is passed; the header repeats the
        // media type already set on the body.
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .build();
        return request;
    }

    /**
     * Concatenates the machine ID, the current time as yyyyMMddHHmmss and the slot padded to three
     * characters: slot "7" becomes 007 and "12" becomes 012, while slots of three or more
     * characters are appended unchanged.
     */
    private String getTradeNo(String slotNo) {
        String mSlotNo;

        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(TcnShareUseData.getInstance().getMachineID());
        mBuilder.append(TcnUtility.getTime("yyyyMMddHHmmss"));

        int length = slotNo.length();

        if (length == 1) {
            mBuilder.append("00");
            mBuilder.append(slotNo);

        } else if (length == 2) {
            mBuilder.append("0");
            mBuilder.append(slotNo);

        } else {
            mBuilder.append(slotNo);
        }

        mSlotNo = mBuilder.toString();
        return mSlotNo;

    }

    /**
     * 获取用户信息，检查账户是否可用
     */
    private void reqCardUserInfo() {
        StringBuilder mBuidler = new StringBuilder();
        mBuidler.append(m_baseUrl);
        if(m_baseUrl.endsWith("/")){
            mBuidler.append("hpt/v2/Accounts/Get/");
        }else{
            mBuidler.append("/hpt/v2/Accounts/Get/");
        }

        Request request = new Request.Builder()
                .url(mBuidler.toString())
                .build();

        m_okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try{
                    JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(result).getAsJsonObject();

                    String accountNo = TcnUtility.getJsonData(obj, "accountNo");
                    String cardNo = TcnUtility.getJsonData(obj, "cardNo");
                    String cardStatus = TcnUtility.getJsonData(obj, "cardStatus");
                    String balance = TcnUtility.getJsonData(obj, "balance");

                    if("正常卡".equals(cardStatus)){
                        // TODO 余额处理
                    }else{
                        sendMessageData(20, -1, -1, cardStatus);
                    }

                }catch (Exception e){
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardUserInfo", "e "+ e + " result: " + result);
                    sendMessageData(20, -1, -1, e.toString());
                }
                response.body().close();
            }
        });

    }

    /**
     * Sends the charge for the account returned by the lookup; the account number and the terminal
     * number must both be non-empty, otherwise an error is reported and no request goes out.
     */
    private void reqCardPay(int itemSlot, String accountNo, String money, String newSlotNO){
        if(TextUtils.isEmpty(accountNo)){
            sendMessageData(20, -1, -1, "accountNo为空，不能消费!");
            return;
        }
        if(TextUtils.isEmpty(m_qinYangTerminal)){
            sendMessageData(20, -1, -1, "terminalNo为空，不能消费!");
            return;
        }

        MediaType Json = MediaType.parse("application/json");

        JsonObject jsonObjectRequest = new JsonObject();
        // amount carries the caller's decimal string, not the hundredths integer stored in
        // OrderInfoPay.
        jsonObjectRequest.addProperty("amount", money); // 充钱数额
        jsonObjectRequest.addProperty("terminalNo", m_qinYangTerminal); // 终端钦阳号
        jsonObjectRequest.addProperty("accountNo", accountNo); // 卡的id
        // handlePayResult finds the order only when the reply's transactionDetailNumber equals
        // this value.
        jsonObjectRequest.addProperty("transactionNumber", newSlotNO); // 金额交易号（交易详细编号要求唯一）

        RequestBody body = RequestBody.create(Json, jsonObjectRequest.toString());

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPay", "jsonObjectRequest= " + jsonObjectRequest.toString());
        StringBuilder mBuidler = new StringBuilder();
        mBuidler.append(m_baseUrl);
        if(m_baseUrl.endsWith("/")){
            mBuidler.append("hpt/v2/Accounts/Charging?client-type=4");
        }else{
            mBuidler.append("/hpt/v2/Accounts/Charging?client-type=4");
        }

        Request request = getRequest(2, body, mBuidler.toString());
        // OkHttp runs these callbacks on its own background threads; repeats are posted to
        // mHandler, so they run on that handler's thread after the delay.
        m_okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPay", "onFailuree= " + e);
                // After a transport failure, the identical body, including its transactionNumber,
                // is posted again after 5 s; a count of 0 allows that attempt no further repeats.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reqCardPayResultQuery(0, jsonObjectRequest);
                    }
                }, 5000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject jsonObject = null;
                try{
                    String result = response.body().string();
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPay", "onResponse result= " + result);
                    JsonParser jsonParser = new JsonParser();
                    jsonObject = jsonParser.parse(result).getAsJsonObject();
                }catch(Exception e){
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardPay", "onResponse e= " + e);
                }

                // Any reply that parses as a JSON object, success or error, goes to
                // handlePayResult; a body that is unreadable or not a JSON object takes the same
                // delayed repeat as a transport failure.
                if(jsonObject != null){
                    handlePayResult(0, jsonObject);
                }else{
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reqCardPayResultQuery(0, jsonObjectRequest);
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     *  查询卡交易结果
     * @param queryCount 查询次数
     * @param jsonObjectRequest 请求内容
     */
    private void reqCardPayResultQuery(int queryCount, JsonObject jsonObjectRequest){
        // Posts the stored charge body to the same Charging endpoint again; queryCount is how many
        // more attempts may follow this one, and a negative count does nothing.
        if(queryCount < 0){
            return;
        }

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPayResultQuery", "queryCount= "+ queryCount + " jsonObjectRequest:"+ jsonObjectRequest.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObjectRequest.toString());

        StringBuilder mBuidler = new StringBuilder();
        mBuidler.append(m_baseUrl);
        if(m_baseUrl.endsWith("/")){
            mBuidler.append("hpt/v2/Accounts/Charging?client-type=4");
        }else{
            mBuidler.append("/hpt/v2/Accounts/Charging?client-type=4");
        }

        Request request = getRequest(2, body, mBuidler.toString());
        m_okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPayResultQuery", "onFailure e= " + e);

                // With no attempts left the failure is reported; otherwise the call repeats after
                // 5 s with the count lowered by one. For example, a start of 2 allows three posts
                // in all.
                if(queryCount <= 0){
                    sendMessageData(20, -1, -1, "请求失败，请检查网络!");
                }else{
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reqCardPayResultQuery(queryCount-1, jsonObjectRequest);
                        }
                    }, 5000);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject jsonObject = null;
                try{
                    String result = response.body().string();
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardPayResultQuery", "onResponse result= " + result);
                    JsonParser jsonParser = new JsonParser();
                    jsonObject = jsonParser.parse(result).getAsJsonObject();
                }catch(Exception e){
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardPayResultQuery", "onResponse e= " + e);
                }

                // Splits outcomes the same way as reqCardPay's reply handler, but once attempts
                // run out it reports that no result could be found.
                if(jsonObject != null){
                    handlePayResult(0, jsonObject);
                }else{
                    if(queryCount <= 0){
                        sendMessageData(20, -1, -1, "查询不到消费结果!");
                    }else{
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reqCardPayResultQuery(queryCount-1, jsonObjectRequest);
                            }
                        }, 5000);
                    }
                }
            }
        });

    }

    /**
     * Looks up the account with a GET that carries the card number as the cardno query parameter.
     * Only when the card status is normal does it chain into reqCardPay, passing the returned
     * accountNo, the original amount string and the trade number.
     */
    private void reqCardUserInfoAndPay(int itemSlot, String cardId, String money, String newSlotNO) {
        StringBuilder mBuidler = new StringBuilder();
        mBuidler.append(m_baseUrl);
        if(m_baseUrl.endsWith("/")){
            mBuidler.append("hpt/v2/Accounts/Get/");
        }else{
            mBuidler.append("/hpt/v2/Accounts/Get/");
        }

        HttpUrl url = HttpUrl.parse(mBuidler.toString())
                .newBuilder()
                .addQueryParameter("cardno", cardId)
                .build();

        Request request = new Request.Builder()
                .url(url.toString())
                .build();

        m_okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardUserInfoAndPay", "onFailure e " + e);
                sendMessageData(20, -1, -1, "请求失败，请检查网络!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                // Reading the body is kept apart from parsing, so an IOException here is reported
                // as a network failure rather than reaching the parse handler.
                try{
                    result = response.body().string();
                }catch (IOException e){
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardUserInfoAndPay", "onResponse e " + e);
                    sendMessageData(20, -1, -1, "请求失败，请检查网络!");
                    return;
                }
                try{
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqCardUserInfoAndPay", "onResponse result " + result);

                    JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(result).getAsJsonObject();

                    String accountNo = TcnUtility.getJsonData(obj, "accountNo");
                    String cardNo = TcnUtility.getJsonData(obj, "cardNo");
                    String cardStatus = TcnUtility.getJsonData(obj, "cardStatus");
                    String balance = TcnUtility.getJsonData(obj, "balance");

                    // The status must equal the exact normal-card text returned by the service;
                    // any other status text is shown as the error message.
                    if("正常卡".equals(cardStatus)){
                        reqCardPay(itemSlot, accountNo, money, newSlotNO);
                    }else{
                        sendMessageData(20, -1, -1, cardStatus);
                    }

                }catch (Exception e){
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqCardUserInfo", "e "+ e + " result: " + result);
                    sendMessageData(20, -1, -1, e.toString());
                }finally {
                    // The finally block closes the response body whichever way parsing ends.
                    response.body().close();
                }
            }
        });
    }

    /**
     * Interprets a charge reply. An error object reports its message, a reply with amount and
     * transactionDetailNumber completes the matching stored order, and anything else reports an
     * unknown outcome. Positive queryCount values return at once; the shown callers pass 0.
     */
    private void handlePayResult(int queryCount, JsonObject jsonObject) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handlePayResult", "queryCount= "+ queryCount);
        if(queryCount > 0){
            return;
        }
        try{
            String cash = TcnUtility.getJsonData(jsonObject, "cash");
            String subsidy = TcnUtility.getJsonData(jsonObject, "subsidy");
            String amount = TcnUtility.getJsonData(jsonObject, "amount");
            String transactionDetailID = TcnUtility.getJsonData(jsonObject, "transactionDetailID");
            String transactionDetailNumber = TcnUtility.getJsonData(jsonObject, "transactionDetailNumber");

            JsonObject errorJsonObject = null;

            // The error member must be a JSON object; any other type throws, and the catch reports
            // the exception text.
            if(jsonObject.has("error")){
                errorJsonObject = jsonObject.getAsJsonObject("error");
                if(errorJsonObject.has("errorMessage")){
                    sendMessageData(20, -1, -1, TcnUtility.getJsonData(errorJsonObject, "errorMessage"));
                }else{
                    sendMessageData(20, -1, -1, "消费失败");
                }
            }else{
                if(jsonObject.has("amount") && jsonObject.has("transactionDetailNumber")){
                    // The lookup key is the transaction number echoed in the reply, which must be
                    // the trade number stored by generateQRCode.
                    OrderInfoPay payInfo = paramsPay.get(transactionDetailNumber);
                    if(null != payInfo) {
                        // On success the stored OrderInfoPay, with its slot, amount in hundredths
                        // and product id, goes to the inherited handQueryPaidSuccess.
                        handQueryPaidSuccess(null, payInfo);
                    }else{
                        sendMessageData(20, -1, -1, "无对应出货信息!");
                    }
                }else{
                    sendMessageData(20, -1, -1, "无效信息，消费结果未知!");
                }
            }

        }catch(Exception e){
            sendMessageData(20, -1, -1, e.toString());
        }
    }
}
