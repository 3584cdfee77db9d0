/*
 * Runs a card-payment vending flow against an HTTP consumption service and a serial card reader.
 * httpCode stores the selected slot. requestPayCard then builds an order keyed by time and padded
 * card number, encrypts it with encryptWithPublicKey and posts it, and a 200 reply ships under the
 * server's serial number. After shipping, httpShipResult recovers the card number from that serial
 * and shipResult2Server reports the outcome, encrypted the same way. Meanwhile the single
 * MasterHandler parses reader frames in dealData and drives delayed poll and cancel loops, all
 * steered by the shared states field.
 */
package com.tallanor.pays.paybase.card.zlgCard.nanShaChaoYang;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;
import com.tallanor.pays.paybase.card.zhengYuanCard.ZYCardHttpPayRequest;
import com.tallanor.pays.paybase.card.zlgCard.VendBroadcast;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;

import javax.crypto.Cipher;

/**
 * Single shared instance obtained through getInstall. MasterHandler is created in the constructor
 * with the no-argument Handler constructor, so the thread that first calls getInstall must have a
 * Looper.
 */
public class ZLG_NanShaChaoYang_CardHttpPaySignControl extends HttpPaySignControlBase {
    public static final String TAG = "ZLG_NanShaChaoYang_CardHttpPaySignControl";
    /**
     * Volatile, so the double-checked locking in getInstall does not hand out a partly constructed
     * instance.
     */
    static volatile ZLG_NanShaChaoYang_CardHttpPaySignControl httpPayControl;
    Coil_info coilInfo;
    Context context;
    /**
     * Set when the reader accepts a payment (C1 0100) and cleared on the first C2 status 97, so
     * the swipe prompt is toasted at most once per accepted payment.
     */
    boolean isFirst;
    boolean initFlag = false;

    private ZLG_NanShaChaoYang_CardHttpPaySignControl() {
        // Field initializers such as baseURL have already run here, so the log shows the
        // configured URL. userName, passWord and api_no have no initializer, so they log as null,
        // and the password is masked only when it is non-null.
        httpPayBase = new ZYCardHttpPayRequest();
        mMasterHandler = new MasterHandler();
        logx("初始化参数 baseURL：" + baseURL + " userName " + userName + " passWord " + (passWord == null ? null : "******") + " api_no " + api_no);
    }


    private boolean isCancel = false;
    /**
     * Shared between dealData and MasterHandler: SHIPMENT stops the poll and cancel loops, and
     * CANCEL ends the cancel retry loop.
     */
    private ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES states;


    /**
     * Handler message codes. WAITPAY, STARTPAY and RE_COUNT_PAY are only queued or removed in this
     * file, while POLLPAY, CANCLE and DE_LA_CANCEL have cases in MasterHandler.
     */
    public final static int WAITPAY = 1998;
    public final static int STARTPAY = 1999;
    public final static int POLLPAY = 2000;
    public final static int CANCLE = 2001;
    public final static int DE_LA_CANCEL = 2002;
    public final static int RE_COUNT_PAY = 2004;
    long lastRequest = 0;

    /**
     * Forcing CANCEL makes a running CANCLE loop stop rescheduling itself on its next tick, though
     * that tick still sends one cancel request.
     */
    public void cleanStates() {
        states = ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.CANCEL;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads from both constructing.
     */
    public static ZLG_NanShaChaoYang_CardHttpPaySignControl getInstall() {
        if (httpPayControl == null) {
            synchronized (ZLG_NanShaChaoYang_CardHttpPaySignControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new ZLG_NanShaChaoYang_CardHttpPaySignControl();
                }
            }
        }
        return httpPayControl;
    }

    /**
     * context is replaced on every call, but the VendBroadcast receiver is registered only once,
     * with the first context, for two broadcast actions.
     */
    public void init(Context context) {
        this.context = context;
        if (initFlag) return;
        initFlag = true;
        VendBroadcast receiver = new VendBroadcast();
        IntentFilter filter2 = new IntentFilter("com.ys.vending.send");
        filter2.addAction("com.ys.service.send");
        context.registerReceiver(receiver, filter2);
    }

    /**
     * Only the what code reaches the handler. Type 1 queues STARTPAY after 1 s and any other type
     * after 3 s, and the next non-blank reader frame in dealData removes it if it is still
     * pending.
     */
    public void sendStart(int type) {
        Message msg = new Message();
        msg.what = STARTPAY;
        msg.arg1 = type;
        if (type == 1) {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 1000);
        } else {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 3000);
        }
    }

    /**
     * Must run before requestPayCard, whose request body and ship call both read coilInfo. The
     * caller's handler is passed to initHandler.
     */
    @Override
    public void httpCode(Handler handler, Coil_info info, String param) {
        logx("选货成功，等待刷卡。。。");
        initHandler(handler);
        coilInfo = info;
    }

    /**
     * 刷卡后请求预扣款，扣款成功后出货
     *
     * @param card 卡号
     */
    public void requestPayCard(String card) {
        // Example: card 1234567 is padded to 0001234567, giving serialNumber as a 14-digit
        // timestamp followed by _ZLG_NSCY_0001234567. httpShipResult splits on the same marker.
        logx("请求预扣款" + card);
        String cardNo = padCardNoTo10(card);
        JsonObject requestOrder = new JsonObject();
        String nowTime = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        String serialNumber = nowTime + "_ZLG_NSCY_" + cardNo;
        String pay_amount = coilInfo.getPar_price();//金额
        String payWayChannelCode = String.valueOf(coilInfo.getCoil_id());//货道
        String product_Name = coilInfo.getPar_name();
        requestOrder.addProperty("serialNumber", serialNumber);
        requestOrder.addProperty("consumeTime", nowTime);
        requestOrder.addProperty("cardNumber", cardNo);
        requestOrder.addProperty("amount", pay_amount);
        requestOrder.addProperty("channelCode", payWayChannelCode);
        requestOrder.addProperty("product_Name", product_Name);
        String request = requestOrder.toString();
        String data = "";
        // If encryption throws, data stays empty and the request is still posted with an empty
        // data field.
        try {
            data = encryptWithPublicKey(request, publicKey);
        } catch (Exception e) {
            toast("ZLG出货编码异常");
            logx("ZLG出货编码异常" + e.toString());
        }
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("data", data);
        logx("请求扣款 shipmentNotify: Request = " + request + "\n" + "data = " + data);

        // Only the Base64 ciphertext goes in the body, wrapped as {"data": ...}, with the machine
        // ID and Cropid sent as headers.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Device-Sn", TcnShareUseData.getInstance().getMachineID());
        headers.put("Cropid", Cropid);

        OkGo.<String>post(baseURL + payURL).headers(headers)
                .upJson(requestJson.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        // 返回码为200时按返回的流水号出货
                        logx("请求成功，返回:" + result);
                        try {
                            // A reply missing code, msg or serialNumber throws inside this try and
                            // is only logged, so nothing ships and no toast appears.
                            JsonObject resu = JsonParser.parseString(result).getAsJsonObject();
                            int code = resu.get("code").getAsInt();
                            String msg = resu.get("msg").getAsString();
                            String serialNumber = resu.get("serialNumber").getAsString();
                            if (code == 200) {
                                // Ships under the serial number from the reply, not the one built
                                // above, using the slot and price that httpCode captured.
                                ship(coilInfo.getCoil_id(), "255", coilInfo.getPar_price(), serialNumber);
                            } else {
                                toast("刷卡失败，服务器返回代码：" + code + ",返回信息：" + msg);
                            }
                        } catch (Exception e) {
                            logx("onReceive Mqtt Exception e " + e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        logx("刷卡失败" + response);
                        toast("刷卡失败，请联系管理员！");
                    }
                });
    }


    /**
     * Posts the credentials as plain JSON, unlike the encrypted pay calls, and stores data.token
     * in the token field, which no other method in this file reads.
     */
    public void requestToken() {
        // 构建 JSON 请求体
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("username", userName);
        requestJson.addProperty("password", passWord);
        requestJson.addProperty("api_no", api_no);

        // 发送 POST 请求
        OkGo.<String>post(baseURL + tokenURL)
                .upJson(requestJson.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        // 从返回数据的 data 中解析 token
                        logx("请求成功，返回:" + result);
                        try {
                            JsonObject resu = JsonParser.parseString(result).getAsJsonObject();
                            JsonObject resuData = resu.getAsJsonObject("data");
                            // token is not cleared before the request, so if parsing fails after
                            // an earlier success the old token stays and the success toast still
                            // shows.
                            token = resuData.get("token").getAsString();
                        } catch (Exception e) {
                            TcnVendIF.getInstance().LoggerDebug("VendBroadcast", "onReceive Mqtt Exception e " + e);
                        }
                        if (TextUtils.isEmpty(token)) {
                            toast("token获取失败，请检查参数是否正确！！！");
                            // An empty token and a network error both queue RE_COUNT_PAY after 3
                            // s.
                            mMasterHandler.sendEmptyMessageDelayed(RE_COUNT_PAY, 3000);
                        } else {
                            toast("token获取成功,已初始化完毕");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        toast("网络错误，请检查输入的服务器地址是否正确，以及是否网络连接正常！");
                        mMasterHandler.sendEmptyMessageDelayed(RE_COUNT_PAY, 3000);
                        logx("请求错误，返回:" + response.message());
                    }
                });
    }

    @Override
    protected int getHanderWhat() {
        return 0;
    }

    /**
     * Each call removes any queued POLLPAY and queues another in 1 s, and MasterHandler calls back
     * here unless states is SHIPMENT. Polling therefore repeats every second until shipment, a
     * null queryInfo or removal of POLLPAY. Query results are ignored, because shipping here
     * starts from C2 frames in dealData.
     */
    @Override
    protected void httpPoll(OrderInfo order) {
        if (order == null) {
            return;
        }
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);
        httpPayBase.httpQuery(order, new OnHttpResult() {
            @Override
            public void onSuccess(int what, String msg, Object object) {

            }

            @Override
            public void onFail(int what, String msg) {
            }
        });
    }

    /**
     * Copies the web order number into the Android order number before handing the order to
     * httpShip.
     */
    public void ship(OrderInfo orderInfo) {
        if (orderInfo != null) {
            orderInfo.setAndroidOrder(orderInfo.getWebOrder());
            orderInfo.setPaythom("5");
            httpShip(orderInfo);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    /**
     * Only order numbers containing the _ZLG_NSCY_ marker are reported, and the text after it is
     * taken as the card number. For example, ..._ZLG_NSCY_0001234567 yields 0001234567.
     */
    @Override
    public void httpShipResult(boolean isSuccess, int coilId, String amount, String orderNo, String errMag) {
        logx("httpShipResult: " + isSuccess + " " + coilId + "  " + amount + "   " + orderNo + "   " + errMag);
        if (orderNo.contains("_ZLG_NSCY_")) {
            String cardId = orderNo.split("_ZLG_NSCY_")[1];
            shipResult2Server(cardId, isSuccess, amount, coilId, orderNo);
        }
    }

    public void shipResult2Server(String cardID, boolean isSuccess, String amountBase, int coilID, String orderNo) {
        logx("shipResult2Server: 出货完成 cardID " + cardID + "  isSuccess " + isSuccess + " amountBase " + amountBase + " coilID " + coilID + " orderNo " + orderNo);
        // Status 1 means shipped and -1 means failed. The payload is encrypted and posted with the
        // same headers as requestPayCard.
        String shipmentStatus = isSuccess ? "1" : "-1";
        JsonObject requestJson = new JsonObject();
        String request = "";
        String data = "";
        requestJson.addProperty("serialNumber", orderNo);
        requestJson.addProperty("shipmentStatus", shipmentStatus);
        requestJson.addProperty("cardNumber", cardID);
        request = requestJson.toString();
        try {
            // If encryption fails, the callback is still posted with an empty data field.
            data = encryptWithPublicKey(requestJson.toString(), publicKey);
        } catch (Exception e) {
            toast("ZLG回调编码异常");
        }
        JsonObject shipJson = new JsonObject();
        shipJson.addProperty("data", data);
        logx("出货回调 shipmentNotify: Request = " + request + "\n" + "data = " + data);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Device-Sn", TcnShareUseData.getInstance().getMachineID());
        headers.put("Cropid", Cropid);
        OkGo.<String>post(baseURL + shipCallbackURL).headers(headers)
                .upJson(shipJson.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        // 返回码不为200时提示失败
                        logx("出货状态上报请求成功，返回:" + result);
                        try {
                            JsonObject resu = JsonParser.parseString(result).getAsJsonObject();
                            int code = resu.get("code").getAsInt();
                            String msg = resu.get("msg").getAsString();
                            // Only a non-200 code is surfaced. A malformed reply is logged, and a
                            // 200 reply is silent.
                            if (code != 200) {
                                toast("刷卡失败，服务器返回代码：" + code + ",返回信息：" + msg);
                            }
                        } catch (Exception e) {
                            logx("onReceive Mqtt Exception e " + e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        logx("刷卡失败" + response);
                        toast("刷卡失败，网络错误！！！");
                    }
                });
    }

    /**
     * Clears the dialog flag, restarts the 1 s poll and queues the first CANCLE after 2 s, after
     * which CANCLE repeats as handled in MasterHandler.
     */
    @Override
    public void httpCancel() {
        isDIalogShowing = false;
        isCancel = true;
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);
        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2000);
    }


    class MasterHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
                    // 串口收到的数据
                    try {
                        // The reader buffer is cleared before parsing. Any exception from
                        // dealData, for example a frame too short for one of its substrings, is
                        // caught and logged here.
                        SerialPortController.getInstance().clean();
                        String date = msg.obj.toString();
                        dealData(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logx("MasterHandler: " + e.toString());
                    }
                    break;
                case POLLPAY:
                    if(states != ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.SHIPMENT){
                        httpPoll(queryInfo);
                    }
                    break;
                case CANCLE:
                    // Each CANCLE tick pushes DE_LA_CANCEL 2 s further out, so isCancel is reset
                    // only 2 s after the last tick.
                    mMasterHandler.removeMessages(DE_LA_CANCEL);
                    mMasterHandler.sendEmptyMessageDelayed(DE_LA_CANCEL, 2000);
                    // Once shipping has started the cancel is dropped and no further CANCLE is
                    // queued.
                    if (states == ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.SHIPMENT) {
                        return;
                    }
                    // Until states becomes CANCEL, through a C3 frame or cleanStates, the cancel
                    // is retried every 2 s. Each tick also calls httpCancel on the payment request
                    // when queryInfo is set.
                    if (states != ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.CANCEL) {
                        mMasterHandler.removeMessages(CANCLE);
                        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2000);
                    }
                    if (queryInfo != null) {
                        httpPayBase.httpCancel(queryInfo, null);
                    }
                    break;
                case DE_LA_CANCEL:
                    isCancel = false;
                    break;
            }
        }
    }
    @Override
    protected void logx(String str) {
        TcnVendIF.getInstance().LoggerDebug(TAG, str);
    }

    /**
     * Builds the machine ID, then the coil number padded to three digits, then yyMMddHHmmss. For
     * example, coil 7 becomes 007 and coil 45 becomes 045, while 100 and above is used as is.
     */
    @Override
    public String getOreder(int coil_no) {
        String machine = TcnShareUseData.getInstance().getMachineID();
        String sort2 = "";
        if (coil_no < 10) {
            sort2 = "00" + coil_no;
        } else if (coil_no < 100) {
            sort2 = "0" + coil_no;
        } else {
            sort2 = coil_no + "";
        }
        String nowTime = new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
        return machine + sort2 + nowTime;
    }



    @Override
    protected void exeCancel(OrderInfo order, int msg_id) {

    }

    @Override
    protected void httpRefund(OrderInfo order, int amount) {
    }

    @Override
    public void toast(String msg) {
        sendTips(1, 1, msg);
    }

    /**
     * Only CANCEL, QUERYING and SHIPMENT are assigned in this file, and WAITPAY is only compared
     * against.
     */
    enum STATES {
        STARTPAY, NORMAL, CODE,
        QUERYING, SHIPMENT, WAITPAY, CANCEL, PAYING
    }

    @Override
    public void initData() {

    }

    public void test() {

    }


    // 处理读卡器返回的数据
    void dealData(String data) {
        // Blank frames return early and leave pending WAITPAY and STARTPAY in place. Any other
        // frame removes them, even one rejected by the next check.
        if (TextUtils.isEmpty(data.trim())) {
            logx("dealData: TextUtils.isEmpty(msg.trim()");
            return;
        }
        String msg = data.toUpperCase();
        mMasterHandler.removeMessages(WAITPAY);
        mMasterHandler.removeMessages(STARTPAY);
        // Frames are upper-cased hex text that must start with 02 and be at least 10 characters
        // long. Characters 6-8 select the command.
        if (msg.length() < 10 || !msg.startsWith("02")) {
            logx("dealData: msg.length() < 10:  " + msg);
            return;
        }
        String field = msg.substring(2, 6);
        String command = msg.substring(6, 8);
        logx("dealData: " + command + "    " + msg + "   " + msg.length() + "  " + states);
        switch (command) {
            case "C1":
                // headStr covers characters 8-12 and code is its last two characters. 0100 is
                // acceptance, 0191 and any other xx91 both give the 91 busy toast, and xx01 gives
                // the plain busy toast.
                String headStr = msg.substring(8, 12);
                String code = msg.substring(10, 12);
                switch (headStr) {
                    case "0100"://成功接受支付
                        // Acceptance starts polling only if an order is waiting in queryInfo, and
                        // the first poll runs after 400 ms.
                        if (null != queryInfo) {
                            queryInfo.setPollStatus(true);
                            states = ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.QUERYING;
                            isFirst = true;
                            mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 400);
                        }
                        break;
                    case "0191":
                        toast("正在忙碌中，请重试，代码:91");
                        break;
                    default:
                        switch (code) {
                            case "01":////正忙
                                toast("正在忙碌中，请重试");
                                break;
                            case "91":
                                toast("正在忙碌中，请重试，代码:91");
                                break;
                        }
                        break;
                }
                break;
            case "C2":////状态查询
                // Status is characters 10-12. 01 rechecks in 500 ms, 00 ships, and 97 prompts
                // once. Anything else is logged through ZYCardHttpPayRequest's error-message
                // lookup.
                String status = msg.substring(10, 12);
                if ("01".equals(status)) {
                    // 稍后再查
                    mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 500);
                } else if (status.equals("00")) {
                    // Setting SHIPMENT and removing POLLPAY before ship keeps the poll and cancel
                    // loops from acting once shipping begins.
                    states = ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.SHIPMENT;
                    mMasterHandler.removeMessages(POLLPAY);
                    ship(queryInfo);
                } else if (status.equals("97")) {
                    if (isFirst){
                        toast("请刷卡或扫码支付");
                    }
                    isFirst = false;
                }else {
                    logx("错误码 --- 》 " + ZYCardHttpPayRequest.getShipErrMsg(status));
                }
                break;
            case "C3":////撤销交易
                // A confirmed reversal stops polling and sets CANCEL, which also ends any CANCLE
                // retry loop on its next tick.
                mMasterHandler.removeMessages(POLLPAY);
                states = ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.CANCEL;
                isCancel = false;
                break;
            case "A0":////签到
                // Sign-in is acted on only while states is WAITPAY. A reply of at least 20
                // characters queues STARTPAY after 1 s through sendStart(1).
                if (states == ZLG_NanShaChaoYang_CardHttpPaySignControl.STATES.WAITPAY) {
                    if (msg.length() < 20) {
                        toast("签到失败，请重新选货");
                        logx("dealData: 签到错误");
                        return;
                    }
                    sendStart(1);
                }
                break;
        }
    }

    String url = "";
    /**
     * Read once, when the singleton is built, from the ZLGNanShaUrl setting with a built-in
     * fallback, so later changes to the setting do not reach this instance.
     */
    String baseURL = TcnShareUseData.getInstance().getOtherData("ZLGNanShaUrl", "http://203.0.113.10:14443");

    String tokenURL = "/tksapi/api/getToken";
    String payURL = "/sc/consume/vendingmachine/deduction";
    String shipCallbackURL = "/sc/consume/vendingmachine/shipmentNotify";
    String Cropid = "YOUR_CROPID";
    String userName;
    String passWord;
    String api_no;
    String token;
    /**
     * Base64 X.509 public key used by both the pay request and the shipment callback.
     */
    String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlL7Z75r0LbrW00mu2O9oQJGnRzwND590tNWePNdPpjed1tLJmODHD/KHXE6MTnsy4+Y74eBLMPVaBIlowtBqdS7Fh9MilUbyqqUvwVqxD04pdeGVWN/RgX87K4UH7ScznJWzZYWI2S4aVGba5b5ZYoYCYQJut16t7rz22COiAJJ3kHTNvY0oTDnzKX8fckOK7nCGaxlMe6f2rkn7lQIANxzbEopEynb7YxwdsHtAbA6uoMbZue2sc5XSwSzL88noJFCxQMuG/wjy/lpCVH6Lp/wFzoRNTXBYKE4APlxof4nrH9dUrKyNNOP3QlmZ5WAQumrk9t+Emasdr6isyyvHSwIDAQAB"; //加密用的RSA公钥

    Coil_info seleInfo;

    /**
     * Encrypts the whole text as one RSA PKCS#1 v1.5 block. Input longer than the key's modulus
     * length minus 11 bytes makes doFinal throw, which both callers catch.
     */
    public static String encryptWithPublicKey(String data, String publicKeyBase64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(data.getBytes());
        String result = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        // Base64.DEFAULT wraps its output every 76 characters, so the breaks are removed to keep
        // the value on one line inside the JSON body.
        return result.replaceAll("\n", ""); // 去除换行符
    }


    // 卡号左补0到10位
    private String padCardNoTo10(String card) {
        // Only one branch can fire, because each padded result is already 10 characters. For
        // example, 123 becomes 0000000123, while the empty string and cards of 10 or more
        // characters come back unchanged.
        String cardNo = card;
        if (cardNo.length() == 9) {
            cardNo = "0" + cardNo;
        }
        if (cardNo.length() == 8) {
            cardNo = "00" + cardNo;
        }
        if (cardNo.length() == 7) {
            cardNo = "000" + cardNo;
        }
        if (cardNo.length() == 6) {
            cardNo = "0000" + cardNo;
        }
        if (cardNo.length() == 5) {
            cardNo = "00000" + cardNo;
        }
        if (cardNo.length() == 4) {
            cardNo = "000000" + cardNo;
        }
        if (cardNo.length() == 3) {
            cardNo = "0000000" + cardNo;
        }
        if (cardNo.length() == 2) {
            cardNo = "00000000" + cardNo;
        }
        if (cardNo.length() == 1) {
            cardNo = "000000000" + cardNo;
        }
        return cardNo;
    }
}
