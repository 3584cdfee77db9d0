/*
 * Runs a background looper thread that routes vending-machine payment events between the payment
 * layer and the vending control service. When the looper starts, initialize builds two handlers on
 * this thread, one for payment-side messages and one for machine-side messages. It hands both to
 * PayControl, TcnVendingAidlControl and the update control, and those components post messages
 * back to them. PayHandler forwards payment outcomes (tips, QR codes, pay and refund results, ship
 * orders) to TcnVendingAidlControl. ControlAppMessageHandler parses JSON from the machine side and
 * turns slot selections, card requests, ship results and cancels into PayControl or HTTP calls.
 * Both handlers run on this one thread, so their messages are handled one at a time in arrival
 * order.
 */
package com.tallanor.pays.controller;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.PayMessage;
import com.tallanor.cpt_base.bean.ShipResultBean;
import com.tallanor.cpt_base.constants.TcnConstant;
import com.tallanor.cpt_base.constants.TcnDriveCmdType;
import com.tallanor.cpt_base.constants.TcnMessageToPay;
import com.tallanor.cpt_base.utils.TcnUpdateInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPayControlAll;
import com.tallanor.pays.qrpay.balinpay.BaLinPayControl;
import com.tallanor.pays.qrpay.ccbsmarte.CcbSmartPayControl;
import com.tallanor.pays.qrpay.shopee.ShoppePayControl;
import com.tallanor.pays.qrpay.skm.SkmPayControl;
import com.tallanor.update.TcnUpdateControl;
import com.tallanor.vending.control.TcnVendingAidlControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件驱动处理
 */
public class VendControl extends HandlerThread {

    /**
     * Log tag used by the handlers' debug output.
     */
    private static final String TAG = "VendControl";
    /**
     * Context passed to every component that initialize sets up; it stays null when the thread is
     * built with a name-only constructor.
     */
    private Context m_context = null;

    /** 初始化成功之后为true */
    private boolean m_isConfigInited = false;
    /** 配置信息是否初始化 */
    public boolean isConfigInited(){
        // Turns true only once initialize has run on the looper thread, after PayControl and
        // TcnVendingAidlControl are set up; until then the handlers do not exist.
        return m_isConfigInited;
    }
    /**
     * Holds the GoodsCode taken from the most recent slot-selection message.
     */
    private String goodsCode = "";

    /** 处理支付 */
    private static PayHandler m_payHandler;

    /** 处理非支付 */
    private static ControlAppMessageHandler m_ControlAppMessageHandler;

    /**
     * Builds the thread without a context, so initialize will pass null to the components it sets
     * up.
     */
    public VendControl(String name) {
        super(name);
    }

    /**
     * Usual constructor: keeps the context that initialize hands to the pay, vending and update
     * controls.
     */
    public VendControl(Context context,String name) {
        super(name);
        m_context = context;
    }


    /**
     * Same as the name-only constructor but with a thread priority; no context is stored.
     */
    public VendControl(String name, int priority) {
        super(name, priority);
    }

    /**
     * Called on this thread once its Looper exists and before the loop starts. Handlers created in
     * initialize therefore bind to this thread's looper, and any message posted to them waits
     * until this method returns and looping begins.
     */
    @Override
    protected void onLooperPrepared() {
        initialize();
        super.onLooperPrepared();
    }


    /**
     * run, getLooper, quit, quitSafely and getThreadId only delegate to HandlerThread. run
     * prepares the looper, calls onLooperPrepared and then loops until quit or quitSafely stops
     * it.
     */
    @Override
    public void run() {
        super.run();
    }

    @Override
    public Looper getLooper() {
        return super.getLooper();
    }

    @Override
    public boolean quit() {
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        return super.quitSafely();
    }

    @Override
    public int getThreadId() {
        return super.getThreadId();
    }

    /**
     * 初始化
     */
    private void initialize() {
        // new Handler() with no argument binds to the calling thread's looper. That is this
        // thread, because initialize runs from onLooperPrepared. The fields are static, so a
        // second instance's initialize replaces the handlers the first one set.
        m_payHandler = new PayHandler();
        m_ControlAppMessageHandler = new ControlAppMessageHandler();


        /** 设置本地支付控制 */
        PayControl.getInstance().initialize(m_payHandler,m_context);

        /** 售货机控制 */
        TcnVendingAidlControl.getInstance().init(m_payHandler,m_ControlAppMessageHandler,m_context);

        // Set only after both controls hold the handlers, so a caller that sees true can rely on
        // messages being routed.
        m_isConfigInited = true;

        // 通知本地支付初始化完成
        PayMessage message = new PayMessage();
        // Posts a PayMessage with command type 30 on the default EventBus, after the handlers and
        // controls above are ready, so subscribers learn that local payment setup has finished.
        message.setCmdType(30);
        EventBus.getDefault().post(message);



        // 升级软件初始化
        TcnUpdateControl.getInstance().initialize(m_context, TcnShareUseData.getInstance().getDriveMachineType(), TcnShareUseData.getInstance().getApkUrl(),m_payHandler);
        // Update info is set up after the update control, and the Android version check runs last
        // on the same thread.
        TcnUpdateInfo.getInstance().init(m_context);
        TcnUpdateInfo.getInstance().checkAndroidVesion();
    }

    /**
     * 支付事件处理
     */
    private class PayHandler extends Handler {

        /**
         * Every case reads its payload from msg.arg1, msg.arg2 and msg.obj. The JSON cases expect
         * msg.obj to already be a Gson JsonObject, and nothing here catches a failed cast or
         * parse.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                /** 设置tips */
                case TcnDriveCmdType.CMD_SEND_TIPS_MSG:{
                    // Forwards a tip text from msg.obj, with both int arguments, to the vending
                    // service; the last argument is null.
                    TcnVendingAidlControl.getInstance().setTips(msg.arg1,msg.arg2,(String)msg.obj,null);
                }
                break;

                // 取消支付
                case TcnDriveCmdType.CMD_PAY_CANCEL: {
                    // Passes a payment cancel on to the vending service; no payload is read.
                    TcnVendingAidlControl.getInstance().reqCancelPay();
                }
                break;
                // 设置二维码
                case TcnDriveCmdType.CMD_QRCODE_GENERATED_SUCCESS: {
                    // The generated code string goes in the first QR slot and the second slot is
                    // null.
                    TcnVendingAidlControl.getInstance().setQrCode(msg.arg1, msg.arg2,(String)msg.obj,null);
                }
                break;

                // 设置第二个二维码
                case TcnDriveCmdType.CMD_QRCODE_GENERATED_FAIL: {
                    // Despite the constant's name, this case is used to fill the second QR slot:
                    // the string goes in the fourth argument and the first slot is null.
                    TcnVendingAidlControl.getInstance().setQrCode(msg.arg1, msg.arg2,null,(String)msg.obj);
                }
                break;


                // 支付结果
                case TcnDriveCmdType.CMD_PAY_FAIL: {
                    // Each of tradeNo, errMsg and cardId becomes null when its key is absent, so
                    // setPayResult may get any mix of nulls. For example {"tradeNo":"A1"} yields
                    // tradeNo "A1", errMsg null and cardId null.
                    JsonObject carJson = (JsonObject)msg.obj;

                    String tradeNo = carJson.has("tradeNo") ? carJson.get("tradeNo").getAsString() : null;
                    String errMsg = carJson.has("errMsg") ? carJson.get("errMsg").getAsString() : null;
                    String cardId = carJson.has("cardId") ? carJson.get("cardId").getAsString() : null;

                    TcnVendingAidlControl.getInstance().setPayResult(msg.arg1, msg.arg2, tradeNo, errMsg,cardId);
                }
                break;

                // 退款结果
                case TcnDriveCmdType.CMD_PAY_REFUND_SUCCESS: {
                    // Refund success and refund failure below both call setRefundResult with the
                    // same three fields. The two cases differ only in which msg.what arrives, plus
                    // whatever arg1 and arg2 carry.
                    JsonObject carJson = (JsonObject)msg.obj;

                    String tradeNo = carJson.has("tradeNo") ? carJson.get("tradeNo").getAsString() : null;
                    String errMsg = carJson.has("errMsg") ? carJson.get("errMsg").getAsString() : null;
                    String cardId = carJson.has("cardId") ? carJson.get("cardId").getAsString() : null;

                    TcnVendingAidlControl.getInstance().setRefundResult(msg.arg1, msg.arg2, tradeNo, errMsg,cardId);
                }
                break;

                // 退款结果
                case TcnDriveCmdType.CMD_PAY_REFUND_FAIL: {
                    // Same extraction as the success case; missing keys become null.
                    JsonObject carJson = (JsonObject)msg.obj;

                    String tradeNo = carJson.has("tradeNo") ? carJson.get("tradeNo").getAsString() : null;
                    String errMsg = carJson.has("errMsg") ? carJson.get("errMsg").getAsString() : null;
                    String cardId = carJson.has("cardId") ? carJson.get("cardId").getAsString() : null;

                    TcnVendingAidlControl.getInstance().setRefundResult(msg.arg1, msg.arg2, tradeNo, errMsg,cardId);
                }
                break;
                // 出货
                case TcnDriveCmdType.CMD_PAY_SUCCESS_TO_SHIP:{

                    // Reads shipMethod, amount and tradeNo as strings, each null when absent. The
                    // ship call takes msg.arg1 first and a fixed -1 second; arg2 is not used here.
                    JsonObject carJson = (JsonObject)msg.obj;

                    String shipMethod = carJson.has("shipMethod") ? carJson.get("shipMethod").getAsString() : null;
                    String amount = carJson.has("amount") ? carJson.get("amount").getAsString() : null;
                    String tradeNo = carJson.has("tradeNo") ? carJson.get("tradeNo").getAsString() : null;

                    TcnVendingAidlControl.getInstance().ship(msg.arg1,-1,shipMethod,amount,tradeNo,null);
                }
                break;

                // 检查更新
                case TcnDriveCmdType.CMD_UPDATA_APP_CHECK:{
                    // checkUpdate gets the attempt count in arg1. When it returns false, a message
                    // with what 10 is posted back to this handler after 30,000 ms. Its arg1 is one
                    // higher, so a first try with arg1 0 schedules the next with arg1 1. The
                    // pre-increment also changes the arg1 of the message being handled.
                    if(!TcnUpdateControl.getInstance().checkUpdate(msg.arg1)){
                        // 30秒后再次检查更新
                        sendMessageDelay(this,10, 30 * 1000, ++msg.arg1, msg.arg2, null);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts to the given handler after delay milliseconds and does nothing when the handler is
     * null. obtainMessage takes a Message from the shared pool and sets its target, so only what,
     * args and obj need filling in.
     */
    private void sendMessageDelay(Handler handler,int what,long delay, int arg1, int arg2, Object data){
        if(handler == null){
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = data;
        handler.sendMessageDelayed(msg, delay);
    }

    /** 非支付事件处理 */
    private class ControlAppMessageHandler extends Handler {

        /**
         * Here msg.obj carries raw JSON strings, or a ShipResultBean for ship results, and this
         * handler parses them itself. Only the card-pay and slot-selection cases catch parse
         * errors.
         */
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                // 机器可用信息
                case TcnMessageToPay.CMD_TCN_TO_PAY_QUERY_INFO:{
                    // A null or empty string returns from handleMessage before anything is parsed,
                    // so PayControl.init is skipped for that message.
                    String json = (String)msg.obj;
                    if(json == null || TextUtils.isEmpty(json))
                        return ;

                    JsonObject carJson = new JsonParser().parse(json).getAsJsonObject();

                    carJson.has("canUse");

                    // The machine ID is stored only when the key exists and its value is
                    // non-empty, so an empty value keeps the previous ID.
                    if(carJson.has("MachineID") && !TextUtils.isEmpty(carJson.get("MachineID").getAsString())){
                        /**  机器ID */
                        TcnShareUseData.getInstance().setMachineID(carJson.get("MachineID").getAsString());
                    }

                    // getAsBoolean also accepts a JSON string such as "true"; the stored flag is
                    // replaced every time the key is present.
                    if(carJson.has("isWxFacePayOffLine")){
                        /** 是否微信人脸脱机支付 */
                        boolean isOffLineOn = carJson.get("isWxFacePayOffLine").getAsBoolean();
                        TcnShareUseData.getInstance().setWXFacePayOffLine(isOffLineOn);

                    }
                    /** 服务器支付初始化(PAYPARMS) */
                    PayControl.getInstance().init(m_context, carJson);
                }
                break;

                // 设置二维码
                case TcnMessageToPay.CMD_TCN_TO_PAY_SET_QRCODE:{
                    // Passes both int arguments and the string payload straight to PayControl.
                    PayControl.getInstance().reqsetQrCode(msg.arg1, msg.arg2, (String)msg.obj);
                }
                break;

                // 请求刷卡支付
                case TcnMessageToPay.CMD_TCN_TO_PAY_ON_REQ_CARD_PAY:{
                    // arg1 is the vend type that goes into every QR request this case makes.
                    int vendType = msg.arg1;
                    String json = (String)msg.obj;
                    try {
                        JsonObject carJson = new JsonParser().parse(json).getAsJsonObject();

                        String price = TcnUtility.getJsonData(carJson, "price");
                        String cardId = TcnUtility.getJsonData(carJson, "cardId");

                        String goodsid = TcnUtility.getJsonData(carJson, "GoodsCode");
                        String goodsname = TcnUtility.getJsonData(carJson, "GoodsName");

                        // PayTime comes through TcnUtility.getJsonDataAsInt; the price and goods
                        // fields come through getJsonData.
                        int PayTime = TcnUtility.getJsonDataAsInt(carJson, "PayTime");

                        // Base pay types at index 9, 15 and 19 of TcnConstant.BASE_PAY_TYPE all
                        // make the same request with pay type 1000. Any other base type makes no
                        // request in this case.
                        String basePayType = TcnShareUseData.getInstance().getBasePayType();
                        if (TcnConstant.BASE_PAY_TYPE[9].equals(basePayType)) {
                            PayControl.getInstance().reqQrCode(vendType, 1000, PayTime, price, carJson, goodsid, goodsname);
                        } else if (TcnConstant.BASE_PAY_TYPE[15].equals(basePayType)) {
                            PayControl.getInstance().reqQrCode(vendType, 1000, PayTime, price, carJson, goodsid, goodsname);
                        } else if (TcnConstant.BASE_PAY_TYPE[19].equals(basePayType)) {
                            PayControl.getInstance().reqQrCode(vendType, 1000, PayTime, price, carJson, goodsid, goodsname);
                        }
                    }catch (Exception e){
                        // A parse failure or an error thrown by the request is only logged, and
                        // the message is dropped.
                        TcnVendIF.getInstance().LoggerDebug(TAG, " CMD_TCN_TO_PAY_ON_REQ_CARD_PAY e= "+e);
                    }
                }
                break;


                /** 机器推送结果 */
                case TcnMessageToPay.CMD_TCN_TO_PAY_ON_SHIP:{

                    // Payloads that are not a ShipResultBean are ignored.
                    if(msg.obj instanceof ShipResultBean) {
                        ShipResultBean shipResultBean = (ShipResultBean) msg.obj;
                        Log.d(TAG, "CMD_TCN_TO_PAY_ON_SHIP,ShipStatus=" + shipResultBean.getShipStatus());
                        // Ship status 3 reports a failed shipment over HTTP and then asks
                        // PayControl for a refund of the same slot, amount and trade number.
                        // Status 2 only reports success. Any other status sends nothing.
                        if (3==shipResultBean.getShipStatus()){
                            HttpPayControlAll.getInstall().httpShipResult(false,shipResultBean.getSlotNo(),shipResultBean.getAmount(),shipResultBean.getTradeNo(),shipResultBean.getShipMethod());
                            Log.d(TAG, "shipResultBean=" + shipResultBean.toString());
                            PayControl.getInstance().reqRefund(shipResultBean.getSlotNo(),shipResultBean.getAmount(),shipResultBean.getTradeNo());
                        } else if (2==shipResultBean.getShipStatus()){
                            HttpPayControlAll.getInstall().httpShipResult(true,shipResultBean.getSlotNo(),shipResultBean.getAmount(),shipResultBean.getTradeNo(),shipResultBean.getShipMethod());
                        }
                    }
                }
                break;

                // 选择货道
                case TcnMessageToPay.CMD_TCN_TO_PAY_ON_SELECT_SLOT_NO: {
                    // arg1 is the vend type used for every QR request made for this slot
                    // selection.
                    int vendType = msg.arg1;
                    String json = (String)msg.obj;
                    try {
                        TcnVendIF.getInstance().LoggerDebug(TAG, " onSelectSlotNo = "+json);
                        JsonParser parser = new JsonParser();
                        JsonObject carJson = parser.parse(json).getAsJsonObject();

                        // queryUsable defaults to false. When true, the plain branch below makes
                        // no request, though wallet codes and the "carJson" branch still run
                        // first.
                        boolean queryUsable = false;
                        if(carJson.has("queryUsable")){
                            queryUsable = carJson.get("queryUsable").getAsBoolean();
                        }

                        // -1 stays as the pay time when the JSON has no PayTime key.
                        int PayTime = -1;

                        // The price is read from "amount_pay", not "price" as in the card-pay
                        // case.
                        String price = TcnUtility.getJsonData(carJson, "amount_pay");

                        String goodsCode = TcnUtility.getJsonData(carJson, "GoodsCode");
                        VendControl.this.goodsCode = goodsCode;
                        String goodsName = TcnUtility.getJsonData(carJson, "GoodsName");
                        // Both pay types default to -1 when missing. PayType1 is read now so the
                        // wallet check below can run before any other request.
                        int PayType1 = TcnUtility.getJsonDataAsInt(carJson,"PayType1",-1);
                        int PayType2 = TcnUtility.getJsonDataAsInt(carJson,"PayType2",-1);
                        TcnVendIF.getInstance().LoggerDebug(TAG, " PayType1 = "+PayType1 + " PayType2 = " + PayType2);
                        // 钱包类支付由app直接生成二维码
                        if (PayType1 == 500) {
                            if (TcnShareUseData.getInstance().isBaLinPay()) {
                                // BaLinPay钱包支付
                                BaLinPayControl.getInstance().generateQRCode(price, vendType);
                                return;
                            }
                            if (TcnShareUseData.getInstance().isShoppePay()) {
                                // shoppe钱包支付
                                ShoppePayControl.getInstance().generateQRCode(price, vendType);
                                return;
                            }
                            if (TcnShareUseData.getInstance().getCcbSmartPayIsOpen()) {
                                CcbSmartPayControl.getInstance().generateQRCode(price, vendType);
                                return;
                            }
                            if (TcnShareUseData.getInstance().isSKMPay()) {
                                // 带商品编码和商品名称
                                SkmPayControl.getInstance().generateQRCodeByDetail(price,goodsCode,goodsName,vendType);
                                return;
                            }

                        }

                        // This is a substring test on the raw JSON text, not a key lookup, so
                        // "carJson" appearing anywhere, even inside a value, selects this branch.
                        if (json.contains("carJson")) {
                            if(carJson.has("PayTime")){
                                PayTime = carJson.get("PayTime").getAsInt();
                            }
                            TcnVendIF.getInstance().LoggerDebug(TAG, "carJson:  我进来了↑");
                            if (carJson.has("PayType1")) {
                                TcnVendIF.getInstance().LoggerDebug(TAG, "carJson:  我进来了PayType1↓");
                                // This overload takes the parsed object first and sends a single
                                // request for PayType1. PayType2 to PayType6 are not requested on
                                // this path.
                                PayControl.getInstance().reqQrCode(carJson, PayType1, PayTime, price, vendType, goodsCode);
                            }
                        }else {
                            // When queryUsable is true, no request is made on this path.
                            if(queryUsable){
                            }else {

                                // 为true时不再按PayType1单独请求
                                boolean is_req_w = false;

                                if(carJson.has("PayTime")){
                                    PayTime = carJson.get("PayTime").getAsInt();
                                }

                                // The base QR request always goes out first, with type 0, before
                                // any request driven by QrCodeShowType or the PayType keys.
                                PayControl.getInstance().reqQrCodeBase(vendType, 0, PayTime, price, carJson, goodsCode, goodsName);
                                if (carJson.has("QrCodeShowType")) {
                                    String QrCodeShowType = carJson.get("QrCodeShowType").getAsString();
                                    TcnVendIF.getInstance().LoggerDebug(TAG, " QrCodeShowType = "+QrCodeShowType);
                                    // 易商多付款码
                                    if ("Ones&YsS".equals(QrCodeShowType)) {
                                        // 设置的只有那一路就只显示那一路
                                        String ysServerPayType = TcnShareUseData.getInstance().getYsServerPayType();
                                        // The configured server pay type picks the codes: index 1
                                        // gives 50, 2 gives 52, 3 gives 53, and 4 gives both 52
                                        // and 53. For example, index 4 sends two requests, 52 then
                                        // 53.
                                        if (TcnConstant.YS_SERVER_PAY_TYPE[1].equals(ysServerPayType)) {
                                            // 微信
                                            PayControl.getInstance().reqQrCode(vendType, 50, PayTime, price, carJson, goodsCode, goodsName);
                                        } else if (TcnConstant.YS_SERVER_PAY_TYPE[2].equals(ysServerPayType)) {
                                            // 支付宝
                                            PayControl.getInstance().reqQrCode(vendType, 52, PayTime, price, carJson, goodsCode, goodsName);
                                        } else if (TcnConstant.YS_SERVER_PAY_TYPE[3].equals(ysServerPayType)) {
                                            // 银联
                                            PayControl.getInstance().reqQrCode(vendType, 53, PayTime, price, carJson, goodsCode, goodsName);
                                        } else if (TcnConstant.YS_SERVER_PAY_TYPE[4].equals(ysServerPayType)) {
                                            // 支付宝和银联
                                            PayControl.getInstance().reqQrCode(vendType, 52, PayTime, price, carJson, goodsCode, goodsName);
                                            // Second of the two requests for the combined setting;
                                            // it goes out after 52.
                                            PayControl.getInstance().reqQrCode(vendType, 53, PayTime, price, carJson, goodsCode, goodsName);
                                        }
                                        // Set even when no configured type matched, so PayType1 is
                                        // skipped for every "Ones&YsS" selection.
                                        is_req_w = true;
                                    } else if ("YsS2".equals(QrCodeShowType)) {
                                        // 易商多显示(自定义) 支付宝和银联
                                        String ysServerPayType = TcnShareUseData.getInstance().getYsServerPayType();
                                        {
                                            // Only the combined setting at index 4 makes requests
                                            // here. is_req_w stays false, so PayType1 is still
                                            // requested afterwards.
                                            if (TcnConstant.YS_SERVER_PAY_TYPE[4].equals(ysServerPayType)) {
                                                // 支付宝和银联
                                                PayControl.getInstance().reqQrCode(vendType, 52, PayTime, price, carJson, goodsCode, goodsName);
                                                PayControl.getInstance().reqQrCode(vendType, 53, PayTime, price, carJson, goodsCode, goodsName);
                                            }
                                        }

                                    } else if ("Ones&YsCustom".equals(QrCodeShowType) || "YsCustom".equals(QrCodeShowType)) {
                                        // 易商自定义
                                        String basePayType = TcnShareUseData.getInstance().getBasePayType();
                                        // The 1000 request is made, and PayType1 suppressed, only
                                        // when the base pay type is not index 0.
                                        if(!TcnConstant.BASE_PAY_TYPE[0].equals(basePayType)){
                                            PayControl.getInstance().reqQrCode(vendType, 1000, PayTime, price, carJson, goodsCode, goodsName);
                                            is_req_w = true;
                                        }
                                    } else if ("ipay88 pay".equals(QrCodeShowType)){
                                        // ipay88
                                        PayControl.getInstance().reqQrCode(vendType, 512, PayTime, price, carJson, goodsCode, goodsName);
                                    } else {
                                        // 易商自定义
                                        String basePayType = TcnShareUseData.getInstance().getBasePayType();
                                        // 这两种基础支付方式不单独请求
                                        if (TcnConstant.BASE_PAY_TYPE[0].equals(basePayType)
                                                || TcnConstant.BASE_PAY_TYPE[17].equals(basePayType)) {
                                            // Base pay types at index 0 and 17 make no 1000
                                            // request, and PayType1 is still requested later.
                                            is_req_w = false;
                                        }else{
                                            // Any other base type asks for 1000 and suppresses the
                                            // PayType1 request.
                                            PayControl.getInstance().reqQrCode(vendType, 1000, PayTime, price, carJson, goodsCode, goodsName);
                                            is_req_w = true;
                                        }
                                    }
                                }

                                // PayType1 is requested only when it exists and no earlier branch
                                // set is_req_w; with no QrCodeShowType key it is always requested
                                // if present. Example: "Ones&YsS" with setting index 4 plus
                                // PayType1 and PayType2 sends 0, 52, 53 and PayType2, but not
                                // PayType1.
                                if (carJson.has("PayType1")&&!is_req_w) {
                                    PayType1 = carJson.get("PayType1").getAsInt();
                                    PayControl.getInstance().reqQrCode(vendType, PayType1, PayTime, price, carJson, goodsCode, goodsName);
                                }

                                // PayType2 through PayType6 are each requested when present,
                                // whatever is_req_w says. They use the overload without the parsed
                                // object.
                                if (carJson.has("PayType2")) {
                                    PayType2 = carJson.get("PayType2").getAsInt();
                                    PayControl.getInstance().reqQrCode(vendType, PayType2, PayTime, price, goodsCode, goodsName);
                                }

                                if (carJson.has("PayType3")) {
                                    int PayType3 = carJson.get("PayType3").getAsInt();
                                    PayControl.getInstance().reqQrCode(vendType, PayType3, PayTime, price, goodsCode, goodsName);
                                }

                                if (carJson.has("PayType4")) {
                                    int PayType4 = carJson.get("PayType4").getAsInt();
                                    PayControl.getInstance().reqQrCode(vendType, PayType4, PayTime, price, goodsCode, goodsName);
                                }

                                if (carJson.has("PayType5")) {
                                    int PayType5 = carJson.get("PayType5").getAsInt();
                                    PayControl.getInstance().reqQrCode(vendType, PayType5, PayTime, price, goodsCode, goodsName);
                                }


                                if (carJson.has("PayType6")) {
                                    int PayType6 = carJson.get("PayType6").getAsInt();
                                    PayControl.getInstance().reqQrCode(vendType, PayType6, PayTime, price, goodsCode, goodsName);
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any parse or request failure in this case is logged and printed.
                        // Requests already sent before the failure are not undone.
                        TcnVendIF.getInstance().LoggerDebug(TAG, "CMD_TCN_TO_PAY_ON_SELECT_SLOT_NO Exception: "+e.toString());
                        e.printStackTrace();
                    }
                }
                break;

                // 取消支付
                case TcnMessageToPay.CMD_TCN_TO_PAY_ON_CANCEL_PAY:{
                    // Cancels through PayControl; nothing from the message is read.
                    PayControl.getInstance().reqCancelPay();
                }
                break;


                default:
                    break;
            }
        }
    }

    /**
     * Formats the current time in the default locale as, for example, 2000-01-31 13:05:09. A new
     * formatter is built on every call, so no SimpleDateFormat instance is shared between threads.
     */
    public static String getDate2String() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date());
    }
}
