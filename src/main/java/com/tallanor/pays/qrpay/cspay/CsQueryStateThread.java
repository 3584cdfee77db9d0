/*
 * Polls the payment service for one order until it is paid or a counter passes its limit. Each
 * attempt reads the saved record in content and signs merchant_id, out_trade_no and a timestamp.
 * On a "200" answer it sends what 56 to the handler with the slot in arg1 and marks the saved
 * record paid. On any other answer or a network error, a new thread waits one second and polls
 * again. When the counter passes 150 without payment, the order is closed through cancelPayment.
 * Only the first poll runs in run(); later polls run on the new threads.
 */
package com.tallanor.pays.qrpay.cspay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.util.HashMap;
import java.util.Map;

public class CsQueryStateThread extends Thread{

    private String content = null;
    private Handler sendHandler = null;
    /**
     * Set once payment is seen, so that the check at the counter limit skips closing the order.
     */
    private boolean isShip=false;
    private String merchanId;
    private String privateKey;
    private String payUrl;
    private String queryUrl;
    private String closeUrl;

    /**
     * Volatile because callback threads, retry threads and closePayment's setQueryCount all write
     * it.
     */
    private volatile int queryCount=0;
    /**
     * With about one second between attempts, the limit of 150 gives roughly 150 seconds plus
     * request time.
     */
    private static final int queryCountMax=150;
    private Gson gson;

    public CsQueryStateThread(String content, Handler sendHandler) {
        merchanId = TcnShareUseData.getInstance().getMerchanId();
        privateKey = TcnShareUseData.getInstance().getCsPrivateKey();
        payUrl = TcnShareUseData.getInstance().getCsPayUrl();
        queryUrl = "/api/chase/pay/query";
        closeUrl = "/api/chase/pay/close";
        gson = new Gson();
        this.content = content;
        this.sendHandler = sendHandler;
    }

    /**
     * Lets the owner shorten polling. For example, 145 leaves six more queries before the order is
     * closed.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    @Override
    public void run() {
        super.run();
        queryPayStateMethod();
    }

    private void queryPayStateMethod() {
        // Counts 0 through 150 pass this check, so up to 151 queries run before the order is
        // closed.
        if(queryCount>queryCountMax){
            if(!isShip){
                cancelPayment(content);
            }
            return;
        }
        queryCount++;
        try{
            Log.d("print",content+" queryCount = "+queryCount);
            // content is slot~amount~pay_order_id~orderNo~flag, as written by CsPayControl.
            String[] strings = content.split("~");
            final int slotNo = Integer.valueOf(strings[0]);
            final String amount = strings[1];
            final String tradeNo = strings[2];
            // The query is keyed by the machine-built order number at index 3; index 2 holds
            // pay_order_id.
            final String jobTradeNo = strings[3];
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("merchant_id", merchanId);
            paramsMap.put("out_trade_no", jobTradeNo);
            paramsMap.put("timestamp", CsPayUtil.getFormatDate());
            paramsMap.put("sign", CsPayUtil.sign256(CsPayUtil.MapToAsciiString(paramsMap).getBytes(), privateKey));

            String upJson = gson.toJson(paramsMap);
            TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","getQrcode","queryPayStateMethod upJson  = "+upJson);

            OkGo.<String>post(payUrl + queryUrl).upJson(upJson).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String text = response.body();
                    TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","getQrcode","queryPayStateMethod body = "+text);
                    CsQueryBean bean = null;
                    try {
                        bean = gson.fromJson(text, CsQueryBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // A null bean, either from a JsonSyntaxException or an empty body, falls
                    // through to the retry branch.
                    if (bean != null && "200".equals(bean.getCode())) {

                        JsonObject result = new JsonObject();
                        result.addProperty("shipMethod","255");
                        result.addProperty("amount",amount);
                        // Combined in the "pay_order_id~orderNo" form that reqRefund splits.
                        result.addProperty("tradeNo",tradeNo + "~" + jobTradeNo);
                        Message msg = sendHandler.obtainMessage();
                        msg.what = 56;
                        msg.arg1 = slotNo;
                        msg.obj = result;
                        sendHandler.sendMessage(msg);
                        isShip=true;
                        // No further poll is scheduled from this branch, so polling for this order
                        // ends here.
                        queryCount=queryCountMax-50;

                        StringBuffer sbf = new StringBuffer();
                        sbf.append(slotNo);
                        sbf.append("~");
                        sbf.append(amount);
                        sbf.append("~");
                        sbf.append(tradeNo);
                        sbf.append("~");
                        sbf.append(jobTradeNo);
                        sbf.append("~");
                        sbf.append("1");//支付完成标志
                        // Flag 1 tells checkPreOrder on the next initPay to clear the record
                        // without querying.
                        TcnShareUseData.getInstance().setSaveOrder(sbf.toString());

                    } else {
                        // The one-second wait runs on a new thread rather than the callback
                        // thread, and then polls again.
                        new Thread(() -> {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            isShip=false;
                            queryPayStateMethod();
                        }).start();

                    }
                }
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isShip=false;
                        queryPayStateMethod();
                    }).start();
                }
            });
        }catch (Exception e){
            Message msg = sendHandler.obtainMessage();
            msg.what = 52;
            msg.obj = "query error = "+e.getMessage();
            msg.arg2 = 500;
            sendHandler.sendMessage(msg);
            TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","queryPayStateMethod","exception e = "+e.getMessage());
            queryCount= queryCountMax-50;
        }

    }

    /**
     * Posts a signed close request for pay_order_id and out_trade_no taken from the record. The
     * response is only logged, and a malformed record is reported as what 52.
     */
    public void cancelPayment(String contents){
        try{
          String[]  strings = contents.split("~");
            final int slotNo = Integer.valueOf(strings[0]);
            final String amount = strings[1];
            final String payOrderId = strings[2];
            final String outTradeNo = strings[3];
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("merchant_id", merchanId);
            paramsMap.put("pay_order_id", payOrderId);
            paramsMap.put("out_trade_no", outTradeNo);
            paramsMap.put("timestamp", CsPayUtil.getFormatDate());
            paramsMap.put("sign", CsPayUtil.sign256(CsPayUtil.MapToAsciiString(paramsMap).getBytes(), privateKey));

            final String refundJson = gson.toJson(paramsMap);
            OkGo.<String>post(payUrl+closeUrl).upJson(refundJson).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "cancelPayment " + response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "cancelPayment onError " + response.body());
                }
            });
        }catch (Exception e){
            Message msg = sendHandler.obtainMessage();
            msg.what = 52;
            msg.obj = "cancel error = "+e.getMessage();
            msg.arg2 = 500;
            sendHandler.sendMessage(msg);
            TcnLog.getInstance().LoggerInfo("TcnPay","PayMent","getQrcode","exception e = "+e.getMessage());
            queryCount= queryCountMax-50;
        }
    }
}
