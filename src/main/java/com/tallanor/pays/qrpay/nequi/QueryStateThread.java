/*
 * Polls the gateway until a QR payment is reported paid, and cancels it if that never happens. The
 * constructor's string is split on ~ into pay type, amount, QR code or payment id, and message id.
 * run first polls through queryPayStateMethod, which retries every 3 seconds by calling itself,
 * and then calls cancelPayment unless a paid status set isShip. Results go to the supplied
 * Handler: what 56 with the ship data on payment, and what 52 with arg2 500 on errors.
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
import com.tallanor.pays.qrpay.nequi.response.PaymentStatusBean;

public class QueryStateThread extends Thread{

    // 发送指令对象
    private Handler       m_sendHandler = null;
    private String        content;
    private boolean       isShip  = false;
    /**
     * Attempts run while queryCount is 0 through 50, so a fresh thread makes at most 51 status
     * requests: about 153 seconds of 3-second sleeps plus the request time.
     */
    private static final int queryCountMax = 50;

    /**
     * Credentials and the merchant phone are read from shared settings when each thread object is
     * created.
     */
    private String          ACCESS_KEY = TcnShareUseData.getInstance().getNeQuiAccessKey();
    private String          SECRET_KEY = TcnShareUseData.getInstance().getNeQuiSecretKey();
    private String          _API_KEY   = TcnShareUseData.getInstance().getNeQuiApiKey();
    private String          PHONE      = TcnShareUseData.getInstance().getNeQuiMainId();

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    /**
     * Volatile, so a value set from another thread through setQueryCount is seen at the next
     * check. Setting it above 50 stops polling, and run then cancels unless a payment was already
     * confirmed.
     */
    private volatile int queryCount = 0;

    public QueryStateThread(String confirmHash,Handler handler) {
        this.content = confirmHash;
        this.m_sendHandler = handler;
    }


    @Override
    public void run() {
        super.run();
        queryPayStateMethod();
        // isShip becomes true only after a paid status was passed on, so timeouts and errors both
        // fall through to the cancel request.
        if(!isShip){
            cancelPayment(content);
        }
    }

    private void queryPayStateMethod(){
        Log.d("print","query count = "+queryCount);
        if(queryCount > queryCountMax){
            return;
        }

        queryCount++;

        try {
            // A missing field or a non-numeric pay type throws here and takes the error path
            // below, which sends what 52.
            String[] arrays = content.split("~");
            // 付款方式
            int confirmPayType= Integer.valueOf(arrays[0]);
            // -- 价格 --
            String amountS    = arrays[1];
            // -- 二维码 --
            String codeQr     = arrays[2];
            // -- 消息ID--
            String msgId      = arrays[3];
            // Each attempt builds a new client and asks NequiAuthV2 for a session token before the
            // status call.
            ApiClientFactory factory = new ApiClientFactory();
            factory.apiKey(_API_KEY);
            factory.region("us-east-1");
            factory.endpoint(RequestUtil.apiUrl());

            NequiPaymentsGatewayClient client = factory.build(NequiPaymentsGatewayClient.class);

            String sessionToken = NequiAuthV2.getInstance()
                    .with(ACCESS_KEY, SECRET_KEY, RequestUtil.authUrl()).getToken();

            JsonObject jsonObject = client.servicesPaymentserviceGetstatuspaymentPost(
                            BodyUtils.getBodyGetStatusPayment(PHONE,codeQr),
                            sessionToken);
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "getPaymentStatus response= " + jsonObject);
            PaymentStatusBean paymentStatusBean = new Gson().fromJson(jsonObject, PaymentStatusBean.class);
            // Only status 35 leads to shipping, and any other value sleeps and polls again. A
            // response missing any of the nested objects throws and takes the error path.
            if(TextUtils.equals(paymentStatusBean.getResponseMessage().getResponseBody().getAny().getGetStatusPaymentRS().getStatus(),"35")){
                // 出货
                JsonObject shipResult = new JsonObject();
                shipResult.addProperty("shipMethod", "255");
                shipResult.addProperty("amount", amountS);
                // tradeNo keeps the original four fields and appends the payer's phone number from
                // the response as a fifth ~-separated field.
                shipResult.addProperty("tradeNo",content+"~"+paymentStatusBean.getResponseMessage().getResponseBody().getAny().getGetStatusPaymentRS().getPhoneNumber());

                Message message = m_sendHandler.obtainMessage();
                message.what = 56;
                message.arg1 = confirmPayType;
                message.obj = shipResult;
                m_sendHandler.sendMessage(message);

                isShip = true;

                queryCount = 100;
            }else{
                try {
                    // Each retry is a nested call after this sleep, so the call depth grows by one
                    // for every unpaid poll.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isShip = false;
                queryPayStateMethod();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a network or parse error, ends polling for good instead of
            // retrying.
            Message message = m_sendHandler.obtainMessage();
            message.what = 52;
            message.obj = "query error = "+e.getMessage();
            message.arg2 = 500;
            m_sendHandler.sendMessage(message);
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "queryPayStateMethod", "exception e = " + e.getMessage());
            queryCount = 100;
        }
    }

    /**
     * Parses the same ~ layout, reading the third field as the payment id. The cancel request is
     * sent on ExecutorManager, so the calling thread does not wait for it.
     */
    public void cancelPayment(String confirmHash) {
        try{
            String[] arrays = confirmHash.split("~");
            // 付款方式
            int confirmPayType= Integer.valueOf(arrays[0]);
            // -- 价格 --
            String amountS    = arrays[1];
            // -- 交易号 --
            String payId      = arrays[2];
            // -- 消息ID--
            String msgId      = arrays[3];
            // Failures inside the task are only printed. The catch below handles failures raised
            // on this thread, such as a malformed confirmHash.
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        ApiClientFactory factory = new ApiClientFactory();
                        factory.apiKey(_API_KEY);
                        factory.region("us-east-1");
                        factory.endpoint(RequestUtil.apiUrl());

                        String sessionToken = NequiAuthV2.getInstance()
                                .with(ACCESS_KEY, SECRET_KEY, RequestUtil.authUrl()).getToken();

                        NequiPaymentsGatewayClient client = factory.build(NequiPaymentsGatewayClient.class);
                        // region 取消
                        JsonObject jsonObject1 = client.servicesPaymentserviceCancelqrpaymentPost(BodyUtils.getBodyCancelQR(PHONE,payId,msgId),sessionToken);
                        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "cancel = " + jsonObject1);
                        // endregion
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            Message message = m_sendHandler.obtainMessage();
            message.what = 52;
            message.obj = "cancel error = "+e.getMessage();
            message.arg2 = 500;
            m_sendHandler.sendMessage(message);
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "exception e = " + e.getMessage());
            queryCount = 100;
        }

    }
}
