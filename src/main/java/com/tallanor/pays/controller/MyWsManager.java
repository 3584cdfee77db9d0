/*
 * Keeps one WebSocket session to a payment server and turns its JSON replies into messages on the
 * caller's Handler. init stores the context and that Handler, opens the connection and starts a
 * watchdog that reconnects while the open flag is false. sendDataD sends a request and keeps its
 * text, because the later "qr" reply reads the amount from it. A "qr" reply posts the QR data with
 * a slot number and records a BaLinQueryStateThread under its reference number. A "transaction"
 * reply with status 1 takes that record back out and posts a shipping message built from it.
 */
package com.tallanor.pays.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.pays.qrpay.balinpay.BaLinQueryStateThread;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

public class MyWsManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile MyWsManager wsManager;
    /**
     * Static and replaced by init, or built from DEF_RELEASE_URL by the reconnect paths when still
     * null.
     */
    private static WsManager myWsManager;
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private Handler mSendHandler;
    private String content;
    /**
     * Reference number to pending query. Filled by "qr" replies and emptied by "transaction"
     * replies or closeWhenTradeNo; it is null until init runs.
     */
    HashMap<String, BaLinQueryStateThread> queryThreadMap;
    /**
     * Overwritten by init, so later rebuilds of the connection use the URL of the most recent
     * init.
     */
    private static String DEF_RELEASE_URL = "wss://www.benefitpay.bh/benefit-webcheckout/ws/webcheckout";
    /**
     * Reference number of the newest QR only; an empty string means there is none to close.
     */
    private String whenCode = "";
    BalinHandler balinHandler;
    /**
     * Set true only in onOpen and false in every other lifecycle callback; the watchdog in
     * BalinHandler decides whether to reconnect from this flag.
     */
    boolean isConnect = false;
    private static final int LOOP = 1;


    public static MyWsManager getInstance() {
        if (wsManager == null) {
            synchronized (MyWsManager.class) {
                if (wsManager == null) {
                    wsManager = new MyWsManager();
                }
            }
        }
        return wsManager;
    }


    /**
     * The handler is built first with the no-arg Handler constructor, which binds it to the
     * calling thread's Looper. On a thread without one the constructor throws, the catch only logs
     * it, and no connection is opened. The 15 s ping keeps an idle socket alive, and needReconnect
     * lets the library retry on its own.
     */
    public void init(Context context, Handler mSendHandler, String url) {
        logX("初始化webSocket" + url);
        this.context = context;
        queryThreadMap = new HashMap<>();
        this.mSendHandler = mSendHandler;
        String[] BaLinPAYKEY = TcnSavaData.BaLinPAYKEY;
        String[] BaLinPAYVALUE = TcnSavaData.BaLinPAYVALUE;

        try {
            balinHandler = new BalinHandler();
            balinHandler.sendEmptyMessageDelayed(LOOP, 5000);

            isConnect = false;

            DEF_RELEASE_URL = url;
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .pingInterval(15, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();

            myWsManager = new WsManager.Builder(context).wsUrl(url).needReconnect(true).client(client).build();


            myWsManager.setWsStatusListener(wsStatusListener);
            myWsManager.startConnect();
        } catch (Exception e) {
            e.printStackTrace();
            logX("myWsManager-----Exception" + e.getMessage());
        }


    }

    /**
     * The text is kept even when it cannot be sent, so a following "qr" reply still takes its
     * amount from it. While disconnected, nothing is queued; only a reconnect starts, so the
     * caller has to send again.
     */
    public void sendDataD(String p) {
        logX("开始选货 " + p);
        this.content = p;
        if (myWsManager != null && myWsManager.isWsConnected()) {
            boolean isSend = myWsManager.sendMessage(p);
            if (isSend) {
                logX("发送成功" + p);
            } else {
                logX("发送失败" + p);
            }
        } else {
            if (myWsManager != null) {
                logX("重新开始链接1");
                myWsManager.stopConnect();
                myWsManager.startConnect();
            } else {
                logX("重新开始链接2");
                OkHttpClient client = new OkHttpClient().newBuilder().pingInterval(15, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
                myWsManager = new WsManager.Builder(context).wsUrl(DEF_RELEASE_URL).needReconnect(true).client(client).build();
                myWsManager.setWsStatusListener(wsStatusListener);
                myWsManager.startConnect();

            }
        }
    }

    /**
     * Stopping and then starting restarts a manager that exists. Otherwise a new one is built from
     * DEF_RELEASE_URL with the same client settings and listener as init.
     */
    private void tryConnect() {
        if (myWsManager != null) {
            logX("重新开始链接1");
            myWsManager.stopConnect();
            myWsManager.startConnect();
        } else {
            logX("重新开始链接2");
            OkHttpClient client = new OkHttpClient().newBuilder().pingInterval(15, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
            myWsManager = new WsManager.Builder(context).wsUrl(DEF_RELEASE_URL).needReconnect(true).client(client).build();
            myWsManager.setWsStatusListener(wsStatusListener);
            myWsManager.startConnect();

        }
    }

    /** 判断是否有网络连接*/
    private boolean isNetworkConnected(Context context) {
        // A null context or no active network both give false.
        if (context != null) {
            //获取网络连接管理者对象
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获得网络连接信息
            NetworkInfo activeNetworkinfo = cm.getActiveNetworkInfo();
            if (activeNetworkinfo != null) {
                return activeNetworkinfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * The watchdog keeps running after this and restarts the connection whenever isConnect is
     * false.
     */
    public void disconnect() {
        if (myWsManager != null) {
            myWsManager.stopConnect();
        }
    }


    private WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            //连接成功
            logX("服务器连接成功");
            Toast.makeText(context, "Server link succeeded!", Toast.LENGTH_SHORT).show();
            isConnect = true;
        }

        @Override
        public void onMessage(final String text) {
            JsonObject jsonObject = null;
            // Empty text leaves jsonObject null, so the message is dropped before anything is
            // logged.
            if (!TextUtils.isEmpty(text)) {
                jsonObject = new JsonParser().parse(text).getAsJsonObject();
            }
            if (jsonObject == null) return;
            logX("收到服务器消息 <--" + text);
            if (jsonObject.has("action")) {
                String action = jsonObject.get("action").getAsString();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("qr")) {
                        JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                        String qrData = dataJson.get("qrData").getAsString();
                        String referenceNumber = dataJson.get("referenceNumber").getAsString();
                        // The slot number follows the "0000" after the 13-digit millis in the
                        // reference. For example, "1765960000123" + "0000" + "3" gives slot 3. A
                        // non-numeric part lands in the catch and reports 52 instead.
                        if (referenceNumber.contains("0000")) {
                            try {
                                int slotno = Integer.valueOf(referenceNumber.substring(referenceNumber.indexOf("0000", 13) + 4));
                                // the amount of the generateqr request last sent
                                String amount = new JsonParser().parse(content).getAsJsonObject().getAsJsonObject("data").get("transactionAmount").getAsString();
                                Message msg = mSendHandler.obtainMessage();
                                msg.what = 51;
                                msg.obj = qrData;
                                msg.arg1 = slotno;
                                msg.arg2 = 500;
                                mSendHandler.sendMessage(msg);
                                // Recorded only after 51 is sent, so closeWhenTradeNo always
                                // targets the newest QR, while older references stay in the map.
                                whenCode = referenceNumber;
                                //开启查询
                                BaLinQueryStateThread balinQueryStateThread = new BaLinQueryStateThread(referenceNumber, amount, slotno, mSendHandler);
                                // A second QR with the same reference replaces the earlier record.
                                queryThreadMap.put(referenceNumber, balinQueryStateThread);
                            } catch (Exception e) {
                                Message msg = mSendHandler.obtainMessage();
                                msg.what = 52;
                                msg.obj = "data is parse error,please check server ";
                                msg.arg2 = 500;
                                mSendHandler.sendMessage(msg);
                            }
                        }
                    } else if (action.equals("transaction")) {
                        JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                        int status = dataJson.get("transactionStatus").getAsInt();
                        // Other statuses are ignored and leave the record in the map.
                        if (status == 1) {
                            String tradeNo = dataJson.get("referenceNumber").getAsString();
                            // Removing the record means a repeated status 1 for the same reference
                            // finds null and only logs, so the order ships once.
                            BaLinQueryStateThread balinQueryStateThread = queryThreadMap.remove(tradeNo);
                            if (balinQueryStateThread == null) {
                                logX("未查找到订单号" + tradeNo);
                                return;
                            }
                            logX("开始出货 " + tradeNo);
                            JsonObject shipData = new JsonObject();
                            shipData.addProperty("shipMethod", "255");
                            // Amount and slot come from the record made at "qr" time, not from
                            // this message.
                            shipData.addProperty("amount", balinQueryStateThread.getAmount());
                            shipData.addProperty("tradeNo", tradeNo);
                            Message msg = mSendHandler.obtainMessage();
                            msg.what = 56;
                            msg.arg1 = balinQueryStateThread.getSlotNO();
                            msg.obj = shipData;
                            mSendHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            // Binary frames are only logged.
            logX("MyWsManager onMessage");
        }

        @Override
        public void onReconnect() {
            logX("服务器重连接中");
            isConnect = false;
        }

        @Override
        public void onClosing(int code, String reason) {
            logX("服务器连接关闭中");
            isConnect = false;
        }

        @Override
        public void onClosed(int code, String reason) {
            logX("服务器连接已关闭");
            isConnect = false;
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            logX("服务器连接失败" + t.getMessage());
            isConnect = false;
        }
    };

    /**
     * Reads the library's live connection state rather than the isConnect field that the watchdog
     * uses.
     */
    public boolean isConnect() {
        if (myWsManager != null && myWsManager.isWsConnected()) {
            return true;
        }
        return false;
    }

    private void logX(String content) {
        // Every entry goes out under the same fixed tags, with only the content varying.
        TcnLog.getInstance().LoggerInfo("TcnPay", "MyWsManager", "webSocket", content);
    }

    /**
     * Acts only on whenCode. Setting the count and removing the record means a later status 1 for
     * that reference finds nothing and ships nothing. If whenCode is set but its record is already
     * gone, nothing is logged and whenCode stays as it is.
     */
    public void closeWhenTradeNo() {
        if (queryThreadMap != null && !TextUtils.isEmpty(whenCode)) {
            BaLinQueryStateThread balinQueryStateThread = queryThreadMap.get(whenCode);
            if (balinQueryStateThread != null) {
                balinQueryStateThread.setQueryCount(95);
                queryThreadMap.remove(whenCode);
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode = " + whenCode);
                whenCode = "";
            }
        } else {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode null = " + whenCode);
        }
    }

    /**
     * Runs on the Looper of the thread that called init. Each LOOP message reschedules itself 4000
     * ms later whatever happens, so after the first at 5 s checks come at 9 s, 13 s and so on
     * until the process ends, calling tryConnect each time isConnect is false.
     */
    private class BalinHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOOP) {
                if (!isConnect) {
                    logX("开始重连3");
                    tryConnect();
                }
                balinHandler.sendEmptyMessageDelayed(LOOP, 4000);
            }
        }
    }

}
