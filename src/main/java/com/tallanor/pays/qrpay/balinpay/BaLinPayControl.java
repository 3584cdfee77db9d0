/*
 * Runs BaLin QR payments over a websocket. initPay loads the endpoint URL, merchant id, app id and
 * authorization token from stored settings and opens the connection through MyWsManager.
 * generateQRCode sends a "generateqr" request over that connection, and closePayment asks
 * MyWsManager to close the trade. getInstance hands out one shared object, and replies reach the
 * Handler given to initPay, not the callers as return values.
 */
package com.tallanor.pays.qrpay.balinpay;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.MyWsManager;
import com.tallanor.pays.qrpay.huione.GsonUtil;
import com.tallanor.pays.qrpay.vmipay.VmiQueryStateThread;

import java.util.HashMap;

public class BaLinPayControl implements BaLinPaymentInterFace {
    private Gson gson = new Gson();
    private Handler mHandler;
    private static BaLinPayControl instance;
    private HashMap<String, VmiQueryStateThread> queryThreadMap;
    private String vmiUrl;
    private String merchantId = "";
    private String appId = "";
    private String whenCode = "";
    private String authorizationToken = "";
    private String transaction_id = "";
    private String token = "";
    private String mAmount = "";
    private int mSlot = 0;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static BaLinPayControl getInstance() {
        if (instance == null) {
            synchronized (BaLinPayControl.class) {
                instance = new BaLinPayControl();
            }
        }
        return instance;
    }

    @Override
    public void initPay(Handler mHandler, Context context) {
        this.mHandler = mHandler;
        queryThreadMap = new HashMap<>();
        // Each setting is read by index 0 to 3 from BaLinPAYKEY, with the matching BaLinPAYVALUE
        // entry as its default; generateQRCode sends merchantId, appId and authorizationToken as
        // they stand, so it has to follow initPay, before which they are empty strings.
        vmiUrl = TcnShareUseData.getInstance().getOtherData(TcnSavaData.BaLinPAYKEY[0], TcnSavaData.BaLinPAYVALUE[0]);
        merchantId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.BaLinPAYKEY[1], TcnSavaData.BaLinPAYVALUE[1]);
        appId = TcnShareUseData.getInstance().getOtherData(TcnSavaData.BaLinPAYKEY[2], TcnSavaData.BaLinPAYVALUE[2]);
        authorizationToken = TcnShareUseData.getInstance().getOtherData(TcnSavaData.BaLinPAYKEY[3], TcnSavaData.BaLinPAYVALUE[3]);
        logX(appId);
        logX(merchantId);
        // vmiUrl must already be loaded above, since it is the address handed to the websocket
        // manager together with the Handler.
        MyWsManager.getInstance().init(context, mHandler, vmiUrl);
    }

    private void logX(String logInfo) {
        TcnLog.getInstance().LoggerInfo("TcnPay", BaLinPayControl.class.getSimpleName(), "webSocket", logInfo);
    }

    @Override
    public void generateQRCode(String amount, int slotNo) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "generateQRCode", BaLinPayControl.class.getSimpleName(), "slotNo " + slotNo);
        // The reference is the millisecond clock, then "0000", then the slot: clock 1234567890123
        // with slot 5 gives "123456789012300005", while slot 12 gives one digit more.
        String referenceNumber = System.currentTimeMillis() + "0000" + slotNo;
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "generateqr");
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("referenceNumber", referenceNumber);
        dataMap.put("merchantId", merchantId);
        dataMap.put("appId", appId);
        dataMap.put("transactionAmount", amount);
        dataMap.put("transactionCurrency", "BHD");
        dataMap.put("authorizationToken", authorizationToken);
        // The request fields sit under "data" beside "action"; the amount string is passed through
        // as given and the currency is fixed to BHD.
        map.put("data", dataMap);
        MyWsManager.getInstance().sendDataD(GsonUtil.toJson(map));
    }

    public void generateQRCodes(String amount, int slotNo, String orderNo) {

    }

    @Override
    public void getPaymentStatus(String orderNo, int slotNo, String amount, String reference) {
    }

    @Override
    public void reqRefund(String orderNo, String refundNo) {
    }

    /**
     * A null object yields false instead of calling has on it.
     */
    private boolean isJsonObjectHasKey(JsonObject gb, String key) {
        if (gb == null) {
            return false;
        }
        return gb.has(key);
    }

    @Override
    public void closePayment() {
        MyWsManager.getInstance().closeWhenTradeNo();
    }
}
