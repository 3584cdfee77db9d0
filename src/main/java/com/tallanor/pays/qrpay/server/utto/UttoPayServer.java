/*
 * Starts a QR payment through a remote service and hands the returned payment link to the shared
 * handler as the QR code. initPay loads ten settings into fields and creates queryThreadMap, so it
 * must run before generateQRCode, whose callback writes to that map. generateQRCode posts an order
 * to createPayUrl. When the reply carries both an order number and a payment URL, it records that
 * number in whenCode and starts an UttoQueryStateThread on the shared executor to poll
 * queryPayUrl. closePayment finds that thread through whenCode and pushes its counter past the
 * poll limit.
 */
package com.tallanor.pays.qrpay.server.utto;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.BasePayControl;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UttoPayServer extends BasePayControl {

    private static final String TAG = "UttoPayServer";
    private static UttoPayServer instance;
    /**
     * Keyed by the order_no the server returned; filled in generateQRCode's callback and read by
     * closePayment.
     */
    private HashMap<String, UttoQueryStateThread> queryThreadMap;

    String currency_code;
    String gateway_code;
    String full_name;
    String customer_email;
    String customer_phone;
    String initiator;
    String disclosure_url;
    String redirect_url;
    String createPayUrl;
    String queryPayUrl;

    /**
     * Server order number of the latest successful order; each success overwrites it, so
     * closePayment reaches only the newest poller.
     */
    private String whenCode = "";

    public static UttoPayServer getInstance() {
        if (instance == null) {
            synchronized (UttoPayServer.class) {
                instance = new UttoPayServer();
            }
        }
        return instance;
    }

    /**
     * Reads settings at indexes 0 to 9 of TcnSavaData.UttoKey, each passed with the entry at the
     * same index of UttoValue; the two URLs are loaded but left out of the debug log.
     */
    @Override
    public void initPay(Handler mHandler, Context mContext, String deviceNo) {
        super.initPay(mHandler,mContext,deviceNo);
        queryThreadMap = new HashMap<>();
        currency_code = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[0],TcnSavaData.UttoValue[0]);
        gateway_code = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[1],TcnSavaData.UttoValue[1]);
        full_name = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[2],TcnSavaData.UttoValue[2]);
        customer_email = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[3],TcnSavaData.UttoValue[3]);
        customer_phone = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[4],TcnSavaData.UttoValue[4]);
        initiator = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[5],TcnSavaData.UttoValue[5]);
        disclosure_url = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[6],TcnSavaData.UttoValue[6]);
        redirect_url = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[7],TcnSavaData.UttoValue[7]);
        createPayUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[8],TcnSavaData.UttoValue[8]);
        queryPayUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.UttoKey[9],TcnSavaData.UttoValue[9]);
        TcnLog.getInstance().LoggerDebug("pay",TAG,"initPay",currency_code+" "+gateway_code+ " "+full_name + " "+customer_email + " "+customer_phone + " "+ initiator +" "+disclosure_url + " "+redirect_url);
    }

    /**
     * Returns nothing; results are reported from the request callback.
     */
    @Override
    public void generateQRCode(String amount, int slotNo,
                               String machineCode, int timeOut, int showTest, String isThrough, String bankCode) {
        super.generateQRCode(amount, slotNo, machineCode, timeOut, showTest, isThrough, bankCode);
        Map map = new HashMap();
        map.put("amount",amount);
        // Merchant id, then whole epoch seconds, then zj. For example, merchant M1 at 1234567 ms
        // gives M11234zj, so two calls within the same second build the same number.
        String orderNo = TcnShareUseData.getInstance().getMerchanId()+(System.currentTimeMillis()/1000)+"zj";
        map.put("order_no", orderNo);
        map.put("currency_code",currency_code);
        map.put("gateway_code",gateway_code);
        map.put("full_name",full_name);
        map.put("customer_email",customer_email);
        map.put("customer_phone",customer_phone);
        map.put("initiator",initiator);
        map.put("disclosure_url",disclosure_url);
        map.put("redirect_url",redirect_url);
        String reqJson = gson.toJson(map);
        PostRequest<String> params = OkGo.<String>post(createPayUrl).upJson(reqJson);
        params.execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // An empty body ends the callback silently, with no tip and no poller.
                if (!TextUtils.isEmpty(json)){
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String orderNo = jsonObject.optString("order_no","");
                        String payUrl = jsonObject.optString("payment_url","");
                        // Both fields must be non-empty. The server's order_no, not the locally
                        // built number, becomes whenCode and the poller's key.
                        if (!TextUtils.isEmpty(orderNo)&&!TextUtils.isEmpty(payUrl)){
                            // The payment URL is sent as the QR content, with 603 and the slot
                            // number passed alongside it.
                            sendQRGenerateSuccess(payUrl, 603, slotNo);
                            whenCode = orderNo;
                            // The poller reports a paid order itself through the handler inherited
                            // from BasePayControl.
                            UttoQueryStateThread thread = new UttoQueryStateThread(amount,queryPayUrl,orderNo,slotNo,mHandler);
                            queryThreadMap.put(whenCode, thread);
                            ExecutorManager.getInstance().execute(thread);
                        }else {
                            sendCustomTips(-1,-1,"order_no is null");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendCustomTips(-1,-1,"generate QrCode json is error server");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network or HTTP failure produces only a tip, and no poller starts.
                sendCustomTips(-1,-1,"net work is fail!");
            }

        });
    }

    /**
     * Sets the latest poller's count to 149, above its limit of 50, so its next round returns
     * without a request. A request already sent still completes and can still report payment. The
     * server is not contacted here.
     */
    @Override
    public void closePayment() {
        TcnLog.getInstance().LoggerInfo("TcnPay","UttoPayServer","getQrcode","closePayment 取消支付 reNum = " + whenCode);
        if (!TextUtils.isEmpty(whenCode) && queryThreadMap.containsKey(whenCode)){
            UttoQueryStateThread thread = queryThreadMap.get(whenCode);
            int queryCountMax = 149;
            thread.setQueryCount(queryCountMax);
        }
    }
}
