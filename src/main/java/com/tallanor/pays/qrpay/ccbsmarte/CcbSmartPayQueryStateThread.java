/*
 * Polls the payment gateway until one order is paid, then tells the vending handler to ship it.
 * The constructor reads the gateway address, merchant, terminal, pos, auth code, key and gps
 * settings. run calls queryPayStateMethod, which sends one encrypted QR002 query, decrypts a
 * successful reply and checks its status code. Each round waits three seconds and then calls
 * itself again. queryCount is shared across rounds and is the only thing that stops the polling,
 * either at its limit or after a paid result.
 */
package com.tallanor.pays.qrpay.ccbsmarte;

import android.os.Handler;
import android.os.Message;

import com.ccb.CCBMisSdk;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.ccbsmarte.mis.enums.TransRequestEnum;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.MisApiHttpVo;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.MisApiResponseVo;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.TransData;
import com.tallanor.pays.qrpay.ccbsmarte.mis.model.api.TransRequest;
import com.tallanor.pays.qrpay.ccbsmarte.mis.util.JsonUtil;
import com.tallanor.pays.qrpay.ccbsmarte.mis.util.RequestService;

import org.json.JSONException;
import org.json.JSONObject;

public class CcbSmartPayQueryStateThread extends Thread {

    private String orderNo, amount;

    private String payUrl;
    private String clientKey = "";
    private String clientScript = "";
    private int slotNO;
    private boolean isShip = false;
    private String merchant_ext_id = "";
    private String store_ext_id = "";
    private Handler m_sendHandler = null;
    private int queryCount = 0;
    /**
     * queryCount is incremented before each attempt, and an attempt runs only while it is at most
     * 30 on entry. So at most 31 queries go out, about three seconds apart.
     */
    private static final int queryCountMax = 30;
    private Gson gson = new Gson();
    private String merchantCode = "";
    private String terminalId = "";
    private String pos_id = "";
    private String authCode = "";
    private String key = "";
    private String gps = "";

    public CcbSmartPayQueryStateThread(String orderNo, String amount, int slotNO, Handler m_sendHandler) {
        this.orderNo = orderNo;
        this.amount = amount;
        this.slotNO = slotNO;
        this.m_sendHandler = m_sendHandler;

        // Each setting is read from the same index in the key array and in its default-value
        // array. Indices 0 to 6 feed the fields below in order, so reordering either array changes
        // which setting lands where.
        payUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[0], TcnSavaData.CcbSmartPAYVALUE[0]);
        merchantCode = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[1], TcnSavaData.CcbSmartPAYVALUE[1]);
        terminalId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[2], TcnSavaData.CcbSmartPAYVALUE[2]);
        pos_id = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[3], TcnSavaData.CcbSmartPAYVALUE[3]);
        authCode = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[4], TcnSavaData.CcbSmartPAYVALUE[4]);
        key = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[5], TcnSavaData.CcbSmartPAYVALUE[5]);
        gps = TcnShareUseData.getInstance().getOtherData(TcnSavaData.CcbSmartPAYKEY[6], TcnSavaData.CcbSmartPAYVALUE[6]);
    }


    @Override
    public void run() {
        // The thread was created without a Runnable, so Thread.run does nothing here. All the
        // polling happens on this thread in the call below.
        super.run();
        queryPayStateMethod();
    }

    private void queryPayStateMethod() {
        if (queryCount > queryCountMax) {
            return;
        }
        if (isShip) {
            return;
        }
        queryCount++;
        try {
            logX("交易码：" + TransRequestEnum.QR002);
            MisApiHttpVo misApiHttpVo = new MisApiHttpVo(TransRequestEnum.QR002, merchantCode, terminalId, pos_id);
            TransRequest transRequest = new TransRequest(null, gps);
            TransData transData = new TransData();
            transData.setOrderNo(orderNo);
            transRequest.setTransData(transData);
            logX("transResult：" + JsonUtil.toJsonString(transRequest));
            misApiHttpVo.encodeData(JsonUtil.toJsonString(transRequest), key);
            logX("misApiHttpVo：" + JsonUtil.toJsonString(misApiHttpVo));
            RequestService requestService = new RequestService();
            String responseStr = requestService.sendJsonPost(payUrl, null, JsonUtil.toJsonString(misApiHttpVo));
            logX("result：" + responseStr);
            // jsonStringToObject returns null for an empty or unmappable reply. getRetCode then
            // throws, and the outer catch retries it like any network error.
            MisApiResponseVo misApiResponseVo = JsonUtil.jsonStringToObject(responseStr, new TypeReference<MisApiResponseVo>() {
            });
            // Only retCode "00" means the query itself succeeded. Its data field is then decrypted
            // with the same key that encrypted the request.
            if ("00".equals(misApiResponseVo.getRetCode())) {
                String string = CCBMisSdk.CCBMisSdk_DataDecrypt(misApiResponseVo.getData(), key);
                try {
                    JSONObject obj = new JSONObject(string);
                    JSONObject object = obj.getJSONObject("transData");
                    // A missing statusCode reads as "-1", counts as not yet paid, and polling
                    // continues.
                    if (object.optString("statusCode", "-1").equals("00")) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("shipMethod", "255");
                        jsonObject.addProperty("amount", amount);
                        jsonObject.addProperty("tradeNo", orderNo);
                        Message message = m_sendHandler.obtainMessage();
                        // Message 56 carries the slot in arg1. Its obj is a Gson object holding
                        // shipMethod "255", the amount, and the order number as tradeNo.
                        message.what = 56;
                        message.arg1 = slotNO;
                        message.obj = jsonObject;
                        m_sendHandler.sendMessage(message);
                        isShip = true;
                        // 999 is above queryCountMax, so the next recursive call returns at once
                        // and the thread ends.
                        queryCount = 999;
                    }
                } catch (JSONException e) {
                    logX("解析支付状态错误---> " + e.getMessage() + " data：" + string);
                }
            } else {
                logX("查询支付状态错误---> " + misApiResponseVo.getRetErrMsg());
            }
            try {
                // An interrupt only prints its stack trace and polling goes on.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isShip = false;
            // Rounds recurse instead of looping, so the stack gains one frame per attempt, up to
            // 31.
            queryPayStateMethod();
        } catch (Exception e) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            isShip = false;
            queryPayStateMethod();
        }
    }

    private void logX(String msg) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "ShoppePayControl", "webSocket", msg);
    }


    public void toast(String msg) {
        sendTips(1, 1, msg);
    }

    /**
     * Sends message 20 with type in arg1, clearDataMsgType in arg2 and the text as obj. Without a
     * handler nothing is sent; toast passes 1 and 1.
     */
    public void sendTips(int type, int clearDataMsgType, String txt) {
        if (m_sendHandler == null) {
            return;
        }
        Message msg = m_sendHandler.obtainMessage();
        msg.what = 20;
        msg.arg1 = type;
        msg.arg2 = clearDataMsgType;
        msg.obj = txt;
        m_sendHandler.sendMessage(msg);
    }
}
