/*
 * Starts QR-code payments on a remote payments gateway, cancels their polling, and asks the
 * gateway to reverse them. getQrCode gets a client and token on a background executor, requests a
 * code and posts it to the shared Handler as message 51, or 52 on any failure. It then stores the
 * code in whenCode and starts a QueryStateThread, registered in queryThreadMap under that code.
 * cancelPay and reqRefund act only on whenCode. getInstance must run first, and only its first
 * handler is kept.
 */
package com.tallanor.pays.qrpay.nequi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.response.GetQrCodeBean;

import java.util.HashMap;

public class RequestUtil {
    /**
     * Fallback gateway base address, used by apiUrl() when the "NequiApiUrl" setting is missing.
     */
    public final static String NEQUI_API_URL = "https://api.sandbox.nequi.com/payments/v2/";
    /**
     * Fallback token address, used by authUrl() when the "NequiAuthUrl" setting is missing.
     */
    public final static String NEQUI_AUTH_URL = "https://oauth.nequi.com/oauth2/token";
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static RequestUtil requestUtil;

    /**
     * The gateway and token addresses, from the settings "NequiApiUrl" and "NequiAuthUrl".
     */
    static String apiUrl() {
        // Read from settings on every call, so a changed URL applies to the next request, unlike
        // the keys, which the constructor reads once.
        return TcnShareUseData.getInstance().getOtherData("NequiApiUrl", NEQUI_API_URL);
    }

    static String authUrl() {
        return TcnShareUseData.getInstance().getOtherData("NequiAuthUrl", NEQUI_AUTH_URL);
    }
    /**
     * Receives every result message from getQrCode; assigned only when the instance is first
     * created.
     */
    private static Handler postHandler;

    /**
     * Polling threads keyed by the QR code they follow; every access locks the map itself, because
     * executor workers and callers of cancelPay both use it.
     */
    private HashMap<String, QueryStateThread> queryThreadMap;


    /**
     * Code from the latest successful getQrCode; empty until then and not cleared by cancelPay, so
     * it also gates reqRefund.
     */
    private String whenCode = "";
    private String ACCESS_KEY;
    private String SECRET_KEY;
    private String _API_KEY;
    private String PHONE;

    /**
     * Credentials and the phone id are copied from settings here, once; later changes to those
     * settings are not seen by this instance.
     */
    private RequestUtil() {
        ACCESS_KEY = TcnShareUseData.getInstance().getNeQuiAccessKey();
        SECRET_KEY = TcnShareUseData.getInstance().getNeQuiSecretKey();
        _API_KEY = TcnShareUseData.getInstance().getNeQuiApiKey();
        PHONE = TcnShareUseData.getInstance().getNeQuiMainId();
        queryThreadMap = new HashMap<>();
    }

    /**
     * The handler argument only matters on the call that creates the instance; later calls return
     * the existing object and ignore their argument.
     */
    public static RequestUtil getInstance(Handler postHandler) {
        if (requestUtil == null) {
            synchronized (RequestUtil.class) {
                RequestUtil.postHandler = postHandler;
                requestUtil = new RequestUtil();
            }
        }
        return requestUtil;
    }

    /**
     * 获取二维码
     *
     * @param amount
     * @param slotNo
     */
    public void getQrCode(String amount, final int slotNo) {

        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "amount = " + amount + "slotNo = " + slotNo);
        // The network work runs on the shared executor, so this method returns at once and the
        // outcome arrives on postHandler as message 51 or 52.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh client and a fresh token are built for each request, with the
                    // endpoint taken from apiUrl() at this moment.
                    ApiClientFactory factory = new ApiClientFactory();
                    factory.apiKey(_API_KEY);
                    factory.region("us-east-1");
                    factory.endpoint(apiUrl());
                    NequiPaymentsGatewayClient client = factory.build(NequiPaymentsGatewayClient.class);
                    NequiAuthV2 nequiAuth = NequiAuthV2.getInstance().fromEnvVars().with(ACCESS_KEY, SECRET_KEY, authUrl());
                    String authToken = nequiAuth.getToken();
                    // Logs only whether a token came back, never the token text.
                    Log.e("print", " token received = " + !TextUtils.isEmpty(authToken));
                    //获取二维码
                    JsonObject result_json = client.servicesPaymentserviceGeneratecodeqrPost(BodyUtils.getBodyGenerateQR(PHONE, amount, "reference1", "reference2", "reference3"), authToken);
                    Message message = postHandler.obtainMessage();
                    Gson gson = new Gson();
                    Log.e("print", " json = " + result_json.toString());
                    // A null result or any missing level in this chain throws and lands in the
                    // catch below, which reports message 52 instead of 51.
                    GetQrCodeBean bean = gson.fromJson(result_json, GetQrCodeBean.class);
                    String getCode = bean.getResponseMessage().getResponseBody().getAny().getGenerateCodeQRRS().getCodeQR();
                    // Success message: obj carries the code with the "bancadigital-" prefix, so
                    // code "X1" is sent as "bancadigital-X1"; arg2 is set to 500 on both outcomes.
                    message.what = 51;
                    message.obj = "bancadigital-" + getCode;
                    message.arg2 = 500;
                    // Stored before the poll thread is registered, so cancelPay and reqRefund can
                    // find this transaction by its code.
                    whenCode = getCode;

                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "getQrCode code= " + getCode);
                    // The header's message id is used as the trade number handed to the poll
                    // thread.
                    String tradNo = bean.getResponseMessage().getResponseHeader().getMessageID();
                    // The QR message is sent before polling starts.
                    postHandler.sendMessage(message);
                    //启动查询线程
                    StringBuffer sb = new StringBuffer().append(slotNo).append("~")
                            .append(amount).append("~")
                            .append(getCode).append("~")
                            .append(tradNo);
                    // The poll thread gets one "~"-joined string of slot, amount, code and message
                    // id: slot 3, amount "1500", code "X1" and id "M9" give "3~1500~X1~M9".
                    QueryStateThread qts = new QueryStateThread(sb.toString(), postHandler);
                    // Registered under the code, the same key cancelPay looks up through whenCode.
                    synchronized (queryThreadMap) {
                        queryThreadMap.put(getCode, qts);
                    }
                    ExecutorManager.getInstance().execute(qts);
                } catch (Throwable throwable) {
                    // Catches Throwable, so errors as well as exceptions become message 52, with
                    // the throwable's message as obj, which can be null.
                    Message message = postHandler.obtainMessage();
                    message.what = 52;
                    message.obj = throwable.getMessage();
                    message.arg2 = 500;
                    postHandler.sendMessage(message);
                    throwable.printStackTrace();
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "exception e = " + throwable.getMessage());
                    throwable.printStackTrace();
                }
            }
        });


    }

    /**
     * 取消交易
     */
    public void cancelPay() {
        Log.d("print", "whenCode = " + whenCode);
        // Only logs unless a code has been generated.
        if (queryThreadMap != null && !TextUtils.isEmpty(whenCode)) {
            if (!TextUtils.isEmpty(whenCode)) {
                QueryStateThread qts;
                synchronized (queryThreadMap) {
                    qts = queryThreadMap.get(whenCode);
                }
                if (null != qts) {
                    // The thread found for the latest code has its query count set to 48 and is
                    // removed from the map; whenCode keeps its value.
                    qts.setQueryCount(48);
                    synchronized (queryThreadMap) {
                        queryThreadMap.remove(whenCode);
                    }

                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode = " + whenCode);
                }
            }
        } else {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode null = " + whenCode);
        }

    }

    /**
     * 撤销交易
     */
    public void reqRefund(String amount, String content) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "reqRefund", "content = " + content);
        // Without a generated code there is nothing to reverse, so the call returns after logging.
        if (TextUtils.isEmpty(whenCode)) {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "reqRefund", "whenCode null = ");
            return;
        }
        String soltNo = "";
        String tradNo = "";
        String tradTime = "";
        String phoneNumber = "";
        try {
            // content needs at least five "~"-separated fields: slot, amount, trade number, time
            // and phone; fewer fields throw, and the outer catch only logs it.
            String[] infos = content.split("~");
            //柜子号
            soltNo = infos[0];
            // A non-numeric slot field throws here, which also ends the refund before any request
            // is sent.
            int goodsNo = Integer.valueOf(soltNo);
            //交易额
            String tradMoney = infos[1];
            //交易编号
            tradNo = infos[2];
            tradTime = infos[3];
            phoneNumber = infos[4];
            // Only the latest code can be reversed: "3~1500~X1~T~P" goes on when whenCode is "X1"
            // and is dropped otherwise.
            if (!whenCode.equals(tradNo)) {
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "reqRefund", "whenCode = " + whenCode + " tradNo = " + tradNo + " phoneNumber " + phoneNumber);
                return;
            }
            //撤销交易
            final String finalTradNo = tradNo;
            final String finalPhoneNumber = phoneNumber;
            final String finalTradTime = tradTime;
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiClientFactory factory = new ApiClientFactory();
                        factory.apiKey(_API_KEY);
                        factory.region("us-east-1");
                        factory.endpoint(apiUrl());
                        // The token is fetched here without the fromEnvVars step used in
                        // getQrCode.
                        NequiAuthV2 nequiAuth = NequiAuthV2.getInstance().with(ACCESS_KEY, SECRET_KEY, authUrl());
                        String authToken = nequiAuth.getToken();
                        // The request below converts the amount argument with Float.valueOf, not
                        // the amount field of content, so a non-numeric argument throws inside the
                        // runnable.
                        NequiPaymentsGatewayClient client = factory.build(NequiPaymentsGatewayClient.class);
                        //发交易请求
                        JsonObject result_json = client.servicesReverseservicesReversetransactionPost(BodyUtils.getBodyReversionQR(finalPhoneNumber, finalTradNo, Float.valueOf(amount), finalTradTime, "payment"), authToken);
                        // The reversal response is only logged; no handler message reports it.
                        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "reqRefund = " + result_json);
                    } catch (Exception e) {
                        // Every failure inside the runnable, from token to request, is logged with
                        // this same text and not reported to the caller.
                        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "token error = " + whenCode);
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Failures while parsing content end up here and are only logged.
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "reqRefund error = " + whenCode);
            e.printStackTrace();
        }


    }


}
