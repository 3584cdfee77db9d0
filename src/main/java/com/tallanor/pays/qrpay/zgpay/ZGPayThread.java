/*
 * Polls a payment gateway once a second, up to 120 times, for the state of one order identified by
 * tradNo, and on a paid result posts a message to the given Handler so the order's slot can be
 * served. The constructor reads ten configuration values from shared storage and wraps the four
 * credential values in a ClientParam. run builds a fresh client and query request on every pass.
 * queryCount is shared with other threads, and setQueryCount can end polling early by setting it
 * to 120 or more.
 */
package com.tallanor.pays.qrpay.zgpay;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.internal.util.fastjson.JSONObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.cspay.DateUtils;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalWalletOrderqueryRequestV1;
import com.tallanor.pays.qrpay.zgpay.bean.MybankPayDigitalWalletOrderqueryResponseV1;

import java.util.UUID;

public class ZGPayThread extends Thread {
    private static final String TAG = "ZGPayThread";
    private int slot;
    private String amount;
    private String tradNo;
    /**
     * Volatile so a value written by setQueryCount from another thread is seen by the loop
     * condition in run.
     */
    private volatile int queryCount = 0;
    private boolean isShip = false;
    /**
     * With the one-second sleep after each poll, 120 polls last about two minutes plus request
     * time.
     */
    private static final int queryCountMax = 120;
    private ClientParam clientParam;
    public Gson gson = new Gson();
    private Handler m_sendHandler = null;

    private String appId;
    private String privateKey;
    private String icbcPulicKey;
    private String encryptKey;
    private String chantype;
    private String merchantId;
    private String walletId;
    private String notifyUrl;
    private String busstype;
    private String busscode;


    public ZGPayThread(int slot, String amount, String tradNo, Handler m_sendHandler) {
        this.slot = slot;
        this.tradNo = tradNo;
        this.amount = amount;
        this.m_sendHandler = m_sendHandler;
        // Each key at index i of ZhiGuiKey is read with ZhiGuiValue[i] as its default; indices 0
        // to 3 become the ClientParam credentials.
        appId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[0], TcnSavaData.ZhiGuiValue[0]);
        privateKey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[1], TcnSavaData.ZhiGuiValue[1]);
        icbcPulicKey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[2], TcnSavaData.ZhiGuiValue[2]);
        encryptKey = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[3], TcnSavaData.ZhiGuiValue[3]);
        chantype = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[4], TcnSavaData.ZhiGuiValue[4]);
        merchantId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[5], TcnSavaData.ZhiGuiValue[5]);
        walletId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[6], TcnSavaData.ZhiGuiValue[6]);
        notifyUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[7], TcnSavaData.ZhiGuiValue[7]);
        busstype = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[8], TcnSavaData.ZhiGuiValue[8]);
        busscode = TcnShareUseData.getInstance().getOtherData(TcnSavaData.ZhiGuiKey[9], TcnSavaData.ZhiGuiValue[9]);
        clientParam = new ClientParam(appId, privateKey, icbcPulicKey, encryptKey);
    }

    @Override
    public void run() {
        super.run();
        // Checked only before each pass, so after setQueryCount the request and sleep already
        // under way still finish.
        while (queryCount < queryCountMax) {
            synchronized (this) {
                // Counted before the request, so failed or thrown requests use up attempts as
                // well.
                queryCount++;
            }

            String APP_ID = clientParam.getAPP_ID();
            String MY_PRIVATE_KEY = clientParam.getMY_PRIVATE_KEY();
            String APIGW_PUBLIC_KEY = clientParam.getAPIGW_PUBLIC_KEY();
            String AESKey = clientParam.getAESKey();

            // A new request id is made for every poll.
            String request_id = UUID.randomUUID().toString();

            // Requests are signed with "RSA2" over UTF-8 JSON and encrypted with "AES" using
            // AESKey.
            DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, "RSA2",
                    MY_PRIVATE_KEY, "UTF-8", "json", APIGW_PUBLIC_KEY, "AES", AESKey, null, null, null, null, null);


            /**
             * 通用接口请求对象
             */
            MybankPayDigitalWalletOrderqueryRequestV1 request = new MybankPayDigitalWalletOrderqueryRequestV1();
            // The gateway base URL is read from storage on each poll, with a default, and the
            // order-query path is appended.
            request.setServiceUrl(TcnShareUseData.getInstance().getOtherData("ZgPayGatewayUrl", "https://apipcs3.dccnet.com.cn") + "/api/mybank/pay/digitalwallet/orderquery/V1");
            /**
             * 请求参数对象
             */
            MybankPayDigitalWalletOrderqueryRequestV1.MybankPayDigitalWalletOrderqueryRequestV1Biz bizContent = new MybankPayDigitalWalletOrderqueryRequestV1.MybankPayDigitalWalletOrderqueryRequestV1Biz();
            // This runs outside the try block, so a non-numeric chantype throws out of run and
            // ends the thread.
            bizContent.setChantype(Integer.valueOf(chantype));
            // The id is the current epoch seconds followed by "QUERY"; the one-second sleep keeps
            // consecutive polls apart.
            bizContent.setInstructionId(System.currentTimeMillis() / 1000 + "QUERY");
            bizContent.setMerchantId(merchantId);
            // The order id is left empty; the merchant trade number and today's date identify the
            // order.
            bizContent.setOrderId("");
            bizContent.setOutTradeDate(DateUtils.getFormatDate("yyyy-MM-dd"));
            bizContent.setOutTradeNo(tradNo);
            bizContent.setSubMerchantId(TcnShareUseData.getInstance().getZgPayNum());

            request.setBizContent(bizContent);

            try {
                MybankPayDigitalWalletOrderqueryResponseV1 response = client.execute(request, request_id);
                TcnLogBase(TAG, "扣款请求 --- > " + JSONObject.toJSONString(response));

                if (response.isSuccess()) {
                    int tradeState = response.getTradeState();
                    // Only trade state 1 leads to a ship message; any other state keeps polling.
                    if (tradeState == 1) {
                        TcnLogBase(TAG, "扣款请求成功 --- > " + JSONObject.toJSONString(response));


                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("shipMethod", "255");
                        jsonObject.addProperty("amount", amount);
                        jsonObject.addProperty("tradeNo", tradNo);

                        Message msg = m_sendHandler.obtainMessage();
                        // The handler reads what 56, with the slot in arg1 and the JSON (ship
                        // method, amount, trade number) in obj.
                        msg.what = 56;
                        msg.arg1 = slot;
                        msg.obj = jsonObject;
                        m_sendHandler.sendMessage(msg);
                        isShip = true;

                        // Ends the loop after this pass's sleep, so at most one ship message is
                        // sent per thread.
                        queryCount = queryCountMax;
                    }

                } else {
                    TcnLogBase(TAG, "扣款请求失败 --- > " + JSONObject.toJSONString(response));
                }
            } catch (Exception e) {
                e.printStackTrace();
                TcnLogBase(TAG, "扣款请求错误 --- > " + e.getMessage());
            }

            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the same monitor as the increment in run, so the two writes never overlap.
     */
    public synchronized void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    protected void TcnLogBase(String tag, String message) {
        // Logs with fixed "TcnPay" and "BasePayControl" labels plus the caller's tag.
        TcnLog.getInstance().LoggerDebug("TcnPay", "BasePayControl", tag, message);
    }
}
