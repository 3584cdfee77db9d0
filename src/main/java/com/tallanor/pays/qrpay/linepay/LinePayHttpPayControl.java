/*
 * Starts QR payments against a remote payment API and hands each one to a poller. initPay loads
 * the host, channel id, secret key and currency, and creates the HTTP client builder and the
 * poller map, so it must run before the other methods. generateQRCode posts a signed payment
 * request. On a 0000 reply it sends the app payment URL to the handler and starts one
 * LinePayQueryStateThread per transaction id, keyed in queryThreadMap and removed by the thread's
 * finish listener. closePayment winds down the poller of the latest transaction, and reqRefund
 * posts a signed refund whose reply is only logged.
 */
package com.tallanor.pays.qrpay.linepay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.BasePaymentInterface;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;
import com.tallanor.pays.qrpay.nequi.util.codec.binary.Base64;
import com.tallanor.pays.qrpay.paxlog.PaxLog;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Results reach the caller only through the Handler given to initPay, since generateQRCode and
 * reqRefund return nothing.
 */
public class LinePayHttpPayControl implements BasePaymentInterface {
    private String baseUrl;
    private String channelId;
    private String secretKey;
    private String currency;
    private Handler mHandler;
    /**
     * Static, so every instance shares it and each initPay call replaces it; every request builds
     * a new client from it with a 60 s connect and 20 s read timeout.
     */
    public static OkHttpClient.Builder mBuilder;
    /**
     * Transaction id of the most recent successful payment request, as text; it stays empty until
     * the first one, so closePayment finds no poller before then.
     */
    private String whenCode ="";
    private int slotNo;
    private String amoutTotle;
    /**
     * Guarded by its own monitor: entries are added from the OkHttp callback thread and removed
     * from poller threads.
     */
    private HashMap<String, LinePayQueryStateThread> queryThreadMap;

    @Override
    public void initPay(Handler whenHandler, Context context, String whenPayType) {
        mHandler = whenHandler;
        mBuilder = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);
        //按交易号保存的查询线程
        queryThreadMap = new HashMap<>();
        TcnPay.PayBean _PayBean = TcnPay.getInstance().getPayBeanById(627);
        String _Pay_Data = TcnShareUseData.getInstance().getOtherData(_PayBean.configKey,"");

        // Only text starting with "[{" is parsed as a name/value list; empty or other text falls
        // back to the built-in values below.
        if (!TextUtils.isEmpty(_Pay_Data) && _Pay_Data.startsWith("[{")) {
            //配置参数
            Gson gson = new Gson();
            List<TcnPay.ParmaList.PayParam> payParams = gson.fromJson(_Pay_Data, new TypeToken<List<TcnPay.ParmaList.PayParam>>() {
            }.getType());

            // Names are matched exactly and case-sensitively, and unknown names are ignored; a
            // name missing from the list leaves its field null, so a list without Currency sends a
            // null currency.
            for (TcnPay.ParmaList.PayParam payParam : payParams) {
                switch (payParam.name) {
                    case "Host":
                        baseUrl = payParam.value;
                        break;
                    case "ChannelId":
                        channelId = payParam.value;
                        break;
                    case "SecretKey":
                        secretKey = payParam.value;
                        break;
                    case "Currency":
                        currency = payParam.value;
                        break;
                    default:
                        break;
                }
            }
        } else {
            baseUrl = "https://api-pay.line.me";
            channelId = "YOUR_CHANNEL_ID";
            secretKey = "YOUR_CHANNEL_SECRET";
            currency = "TWD";
        }

    }

    @Override
    public void generateQRCode(String amount, int slotNo, String price, int cashpayType,
                               int netType, String productName, String productId) {
        // The callback below reads the slotNo parameter, not this field, so each reply is reported
        // with its own slot even if another order starts first.
        this.slotNo = slotNo;
        // The amount is truncated to a whole number with a minimum of 1: "12.75" becomes "12", and
        // "0.4" or a negative value becomes "1". Text that is not a number throws
        // NumberFormatException before any request is sent.
        double _price = Double.parseDouble(amount);
        if (_price < 1) {
            amount = "1";
        } else {
            amount = String.valueOf((int) _price);
        }
        if (TextUtils.isEmpty(productName)) {
            productName = "Shang Pin";
        }
        LinePayQueryInfo payQueryInfo = new LinePayQueryInfo();
        payQueryInfo.productName = productName;
        payQueryInfo.amount = amount;
        payQueryInfo.currency = currency;
        // The order id is local time as yyyyMMddHHmmss followed by the slot number, so slot 12
        // appends "12" to the 14 digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String orderIdSrc = formatter.format(curDate);
        payQueryInfo.orderId = orderIdSrc + slotNo;

        payQueryInfo.packages = new ArrayList<>();
        LinePayQueryInfo.Package payPackage = new LinePayQueryInfo.Package();
        payPackage.id = String.valueOf(slotNo);
        payPackage.amount = amount;
        // Latest order amount. The next generateQRCode call overwrites it.
        amoutTotle = amount;
        // amount is reassigned above and so cannot be captured by the callback; this final copy
        // carries the whole-number amount to the poller.
        final String orderAmount = amount;
        LinePayQueryInfo.Package.Product product = new LinePayQueryInfo.Package.Product();
        product.name = productName;
        // One product of quantity 1 priced at the full amount, so the order amount, the package
        // amount and the product price are the same string.
        product.quantity = "1";
        product.price = amount;

        payPackage.products = new ArrayList<>();
        payPackage.products.add(product);
        payQueryInfo.packages.add(payPackage);

        payQueryInfo.redirectUrls = new LinePayQueryInfo.RedirectUrls();
        payQueryInfo.redirectUrls.confirmUrlType = "NONE";
        UUID uuid = UUID.randomUUID();

        // A fresh random UUID per request is the nonce header and also the last part of the signed
        // text.
        String singKeyId = uuid.toString();
        String url = "/v3/payments/request";
        Gson gson = new Gson();
        String json = gson.toJson(payQueryInfo);
        logx(url, "json: " + json + "  uuid:" + uuid.version());
        PaxLog.getInstall().writeLog("json : " + json + "\n");
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The signed text is secret key + request path + exact JSON body + nonce. The posted body
        // is this same json string, so a change to one must be matched in the other.
        String singKeyNeedMd5 = secretKey + url + json + singKeyId;
        String singKey = hmacMd5(secretKey, singKeyNeedMd5);
        logx(url, "singKey: " + singKey);
        Request request = new Request.Builder()
                .url(baseUrl + url)
                .post(requestBody)
                .addHeader("Host", baseUrl.replace("https://", ""))
                .addHeader("Content-Type", "application/json")
                .addHeader("X-LINE-ChannelId", channelId)
                .addHeader("X-LINE-Authorization", singKey)
                .addHeader("X-LINE-Authorization-Nonce", singKeyId)
                .build();
        // The call is asynchronous: generateQRCode returns at once, and both callbacks run on an
        // OkHttp worker thread, which is why the map is locked below.
        mBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the handler gets no message, so no QR code is shown
                // for this order.
                logx(url, " onFailure: " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                logx(url, " onResponse: " + string);
                PaxLog.getInstall().writeLog("onResponse : " + string);
                Gson gson = new Gson();
                LinePayCodeInfo codeInfo = gson.fromJson(string, LinePayCodeInfo.class);
                // On 0000 the handler gets message 51, with the app payment URL as obj, the slot
                // in arg1 and 500 in arg2; polling starts after that.
                if (codeInfo.returnCode.equals("0000")) {
                    Message obtain = mHandler.obtainMessage();
                    obtain.what = 51;
                    obtain.obj = codeInfo.info.paymentUrl.app;
                    obtain.arg1 = slotNo;
                    obtain.arg2 = 500;
                    mHandler.sendMessage(obtain);
                    synchronized (queryThreadMap) {
                        // Only the latest transaction id is kept; closePayment uses it.
                        whenCode = String.valueOf(codeInfo.info.transactionId);
                        // This check keeps a second poller from starting if the same transaction
                        // id is returned again while its first poller is still registered.
                        if (!queryThreadMap.containsKey(whenCode)) {
                            // The poller gets the whole-number amount for its ship messages and
                            // confirm body, and the same base URL for its requests.
                            LinePayQueryStateThread thread = new LinePayQueryStateThread(orderAmount, whenCode, slotNo, mHandler, baseUrl);
                            // The listener runs on the poller's thread when polling ends and drops
                            // the entry under the same lock.
                            thread.m_listener = (payResult) -> {
                                synchronized (queryThreadMap) {
                                    if (queryThreadMap.containsKey(payResult)) {
                                        queryThreadMap.remove(payResult);
                                    }
                                }
                            };
                            queryThreadMap.put(whenCode, thread);
                            ExecutorManager.getInstance().execute(thread);
                        }
                    }
                } else {
                    logx(url, " onResponse: " + codeInfo.returnMessage);
                }

            }
        });
    }

    @Override
    public void reqRefund(String amount, String transactionId) {
        // The transaction id is put into the path, so it is part of the signed text.
        String serverStr = "/v3/payments/{transactionId}/refund";
        String url = serverStr.replace("{transactionId}", transactionId);
        String singKeyId = UUID.randomUUID().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refundAmount", amount);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // jsonObject joins the text through toString, giving the same string as the body, for
        // example {"refundAmount":"5"}.
        String singKeyNeedMd5 = secretKey + url + jsonObject + singKeyId;
        String singKey = hmacMd5(secretKey, singKeyNeedMd5);
        logx(url, "singKey: " + singKey);
        Request request = new Request.Builder()
                .url(baseUrl + url)
                .post(requestBody)
                .addHeader("Host", baseUrl.replace("https://", ""))
                .addHeader("Content-Type", "application/json")
                .addHeader("X-LINE-ChannelId", channelId)
                .addHeader("X-LINE-Authorization", singKey)
                .addHeader("X-LINE-Authorization-Nonce", singKeyId)
                .build();
        // The refund reply is only logged; nothing goes to the handler and nothing is retried.
        mBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logx(url, "onFailure: " + e.getMessage().toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                logx(url, " onResponse: " + string);
            }
        });
    }

    @Override
    public void closePayment() {
        LinePayQueryStateThread thread;
        synchronized (queryThreadMap) {
            thread = queryThreadMap.get(whenCode);
        }
        if (thread != null) {
            // Setting 100 does not stop polling at once. A check already in flight still completes
            // and can still report a result. The next queryPayStateMethod call sees 100, which is
            // not above the limit, so it makes one more check (count 101), and only the call after
            // that stops and notifies the listener.
            thread.setQueryCount(100);
        }
        logx("closePayment", "closePayment");
    }

    private void logx(String url, String str) {
        TcnVendIF.getInstance().LoggerDebug("LinePayHttpPayControl", url + ": " + str);
    }

    /**
     * Computes HMAC-SHA256 of value keyed with key, both as platform-default bytes, and returns it
     * Base64-encoded: 44 characters for the 32-byte digest. Returns null when either input is null
     * or empty, or when the key or algorithm is rejected.
     */
    private String hmacMd5(String key, String value) {
        String encryptedString = null;
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return encryptedString;
            }
            byte[] k_ipad = key.getBytes();
            byte[] dataBytes = value.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(k_ipad, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            mac.update(dataBytes);
            byte[] hmacSha256Bytes = mac.doFinal();
            encryptedString = Base64.encodeBase64String(hmacSha256Bytes);
        } catch (InvalidKeyException | NoSuchAlgorithmException exception) {
            return null;
        }

        return encryptedString;
    }


}
