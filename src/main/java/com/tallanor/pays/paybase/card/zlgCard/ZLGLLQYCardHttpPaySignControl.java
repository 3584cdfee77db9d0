/*
 * Pays for a selected item with a swiped card against an HTTP server, then reports the shipment
 * result back to it. The singleton asks for a token as soon as it is built. httpCode stores the
 * selected coil, the VendBroadcast receiver registered by init passes in the card ID, and
 * requestPayCard posts a signed sale whose success starts shipping. httpShipResult takes the card
 * number back out of the order number and posts a signed success or failure record. MasterHandler
 * also runs a serial-frame path (dealData) and the timed poll, cancel and token-retry messages,
 * which share the states and isCancel fields.
 */
package com.tallanor.pays.paybase.card.zlgCard;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.faceutils.Md5Utils;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;
import com.tallanor.pays.paybase.card.zhengYuanCard.ZYCardHttpPayRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class ZLGLLQYCardHttpPaySignControl extends HttpPaySignControlBase {

    /**
     * Volatile, so the double-checked locking in getInstall can't publish a partly built instance
     * to another thread.
     */
    static volatile ZLGLLQYCardHttpPaySignControl httpPayControl;
    String url = "";
    Coil_info seleInfo;

    private ZLGLLQYCardHttpPaySignControl() {
        httpPayBase = new ZYCardHttpPayRequest();
        mMasterHandler = new MasterHandler();

        // Each setting is read by its key and falls back to the default at the same index; indices
        // 0 to 3 feed the server URL, user name, password and api_no.
        baseURL = TcnShareUseData.getInstance().getOtherData(TcnSavaData.LLQYCardPAYKEY[0], TcnSavaData.LLQYCardPAYVALUE[0]);
        userName = TcnShareUseData.getInstance().getOtherData(TcnSavaData.LLQYCardPAYKEY[1], TcnSavaData.LLQYCardPAYVALUE[1]);
        passWord = TcnShareUseData.getInstance().getOtherData(TcnSavaData.LLQYCardPAYKEY[2], TcnSavaData.LLQYCardPAYVALUE[2]);
        api_no = TcnShareUseData.getInstance().getOtherData(TcnSavaData.LLQYCardPAYKEY[3], TcnSavaData.LLQYCardPAYVALUE[3]);

        logx("初始化参数 baseURL：" + baseURL + " userName " + userName + " api_no " + api_no);

        // A failed request schedules RE_COUNT_PAY, so token fetching keeps retrying every 3
        // seconds until one arrives.
        requestToken();
    }

    /**
     * 启动支付
     */
    public static final int STARTPAY = 1999;
    /**
     * 轮询支付状态
     */
    public static final int POLLPAY = 2000;
    /**
     * 取消当前订单
     */
    public static final int CANCLE = 2001;
    /**
     * 延迟解除取消状态
     */
    public static final int DE_LA_CANCEL = 2002;
    /**
     * 重新请求 token
     */
    public static final int RE_COUNT_PAY = 2004;
    /**
     * 等待支付
     */
    public static final int WAITPAY = 1998;
    /**
     * 当前支付的状态
     */
    private STATES states;
    Context context;
    boolean isFirst;
    /**
     * 支付接口域名
     */
    String baseURL;
    String userName;
    String passWord;
    String api_no;
    /**
     * Set only in requestToken's success callback and sent with every sale and result request; it
     * stays null until the first token arrives.
     */
    String token;
    /**
     * 获取token 地址
     */
    String tokenURL = "/tksapi/api/getToken";
    /**
     * 支付接口地址
     */
    String payURL = "/tksapi/api/containerSale";

    /**
     * 是否正在取消
     */
    private boolean isCancel = false;

    /**
     * 将状态重置为取消
     */
    public void cleanStates() {
        // Putting the state at CANCEL stops the CANCLE handler from scheduling itself again.
        states = STATES.CANCEL;
    }

    public static ZLGLLQYCardHttpPaySignControl getInstall() {
        if (httpPayControl == null) {
            synchronized (ZLGLLQYCardHttpPaySignControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new ZLGLLQYCardHttpPaySignControl();
                }
            }
        }


        return httpPayControl;
    }

    /**
     * Must run before a card broadcast can reach requestPayCard; VendBroadcast is built fresh and
     * registered for both actions on each call.
     */
    public void init(Context context) {
        this.context = context;

        VendBroadcast vendBroadcast = new VendBroadcast();
        IntentFilter filter = new IntentFilter(VendBroadcast.ACTION_VENDING_SEND);
        filter.addAction(VendBroadcast.ACTION_SERVICE_SEND);
        context.registerReceiver(vendBroadcast, filter);

    }

    /**
     * A status of 1 schedules STARTPAY after 1 second and any other value after 3 seconds;
     * dealData passes 1 right after a good A0 frame.
     */
    public void sendStart(int status) {
        Message message = new Message();
        message.what = STARTPAY;
        message.arg1 = status;
        if (status == 1) {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 1000);
        } else {
            mMasterHandler.sendEmptyMessageDelayed(STARTPAY, 3000);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 选货后记录所选货道信息，等待刷卡
     */
    @Override
    public void httpCode(Handler mainHandler, Coil_info seleInfo, String URL) {
        logx("选货成功，等待刷卡。。。");
        initHandler(mainHandler);
        // requestPayCard takes the price and coil id from this field, so httpCode has to run
        // before the card ID arrives.
        this.coilInfo = seleInfo;
    }

    Coil_info coilInfo;

    public void requestPayCard(String cardID) {
        String s = null;
        // For one fixed server address a fixed card number replaces the swiped one; every other
        // server gets the swiped ID padded to 10 digits.
        if (baseURL.equals("http://203.0.113.10:1020")) {
            s = padCardNoTo10("0240732519");
        } else {
            s = padCardNoTo10(cardID);
        }

        // The price is scaled by 100 to an integer fee, e.g. "2.5" gives 250; intValue drops any
        // leftover fraction, so "1.555" gives 155.
        BigDecimal multiply = new BigDecimal(coilInfo.getPar_price()).multiply(new BigDecimal(100));

        int fee = multiply.intValue();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = formatter.format(System.currentTimeMillis());
        // The transaction number is the 14-digit timestamp, then LLQY, then the padded card, e.g.
        // yyyyMMddHHmmss + LLQY + 0012345678. httpShipResult later splits on LLQY to get the card
        // number back.
        String jyh = time + "LLQY" + s;

        // The signature input joins, with no separators, the user name twice, type 1, machine id,
        // transaction number, card, coil, fee, time and password; only the first 8 characters of
        // its MD5 are sent.
        String md5Str = userName + userName + "1" + TcnShareUseData.getInstance().getMachineID() + jyh + s + coilInfo.getCoil_id() + fee + time + passWord;
        String sign = Md5Utils.MD5Encode(md5Str);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("lx", "1");
        jsonObject.addProperty("vm", TcnShareUseData.getInstance().getMachineID());
        jsonObject.addProperty("jyh", jyh);
        jsonObject.addProperty("cardno", s);
        jsonObject.addProperty("hd", coilInfo.getCoil_id());
        jsonObject.addProperty("fee", fee);
        jsonObject.addProperty("sign", sign.substring(0, 8));
        jsonObject.addProperty("time", time);

        PostRequest<String> request = OkGo.<String>post(baseURL + payURL).upJson(jsonObject.toString());

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //回调成功
                String body = response.body();
                logx("请求成功，返回:" + body);

                int ret;
                String message;
                try {
                    JsonElement parse = JsonParser.parseString(body);
                    JsonObject jsonObject = parse.getAsJsonObject();
                    ret = jsonObject.get("ret").getAsInt();
                    message = jsonObject.get("msg").getAsString();
                    // Shipping uses the transaction number as the order number, which is what ties
                    // the later ship result to this card.
                    if (ret == 200) {
                        ship(coilInfo.getCoil_id(), "255", coilInfo.getPar_price(), jyh);
                    } else if (ret == 401 || ret == 402 || ret == 405) {
                        toast("服务器token过期，请重新选货再买！");
                        requestToken();
                    } else {
                        toast("刷卡失败，服务器返回代码：" + ret + ",返回信息：" + message);
                    }
                } catch (Exception e) {
                    TcnVendIF.getInstance().LoggerDebug("VendBroadcast", "onReceive Mqtt Exception e " + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                //回调失败
                toast("刷卡失败，网络错误！！！");
            }
        });
    }

    /**
     * Posts the stored credentials and reads the token from data.token in the reply.
     */
    public void requestToken() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", userName);
        jsonObject.addProperty("password", passWord);
        jsonObject.addProperty("api_no", api_no);

        PostRequest<String> request = OkGo.<String>post(baseURL + tokenURL).upJson(jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //回调成功
                String body = response.body();
                logx("请求成功，返回:" + body);

                try {
                    JsonElement parse = JsonParser.parseString(body);
                    JsonObject jsonObject = parse.getAsJsonObject();
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    token = data.get("token").getAsString();

                } catch (Exception e) {
                    TcnVendIF.getInstance().LoggerDebug("VendBroadcast", "onReceive Mqtt Exception e " + e);
                }

                // Checked after parsing, so an unparsable reply still triggers a retry when no
                // token was ever set; an earlier token stays in place and no retry is scheduled.
                if (TextUtils.isEmpty(token)) {
                    toast("token获取失败，请检查参数是否正确！！！");
                    mMasterHandler.sendEmptyMessageDelayed(RE_COUNT_PAY, 3000);
                } else {
                    toast("token获取成功,已初始化完毕");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                //回调失败
                toast("网络错误，请检查输入的服务器地址是否正确，以及是否网络连接正常！");
                // Network errors retry after 3 seconds through RE_COUNT_PAY, with no limit on
                // attempts.
                mMasterHandler.sendEmptyMessageDelayed(RE_COUNT_PAY, 3000);
                logx("请求错误，返回:" + response.message());
            }
        });
    }


    /**
     * Runs the timed steps on the handler's thread: serial frames go to dealData, POLLPAY polls,
     * CANCLE repeats cancel requests, DE_LA_CANCEL clears isCancel and RE_COUNT_PAY fetches a
     * token.
     */
    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // The port buffer is cleared before parsing; an exception from a short or
                // malformed frame is logged so the handler keeps running.
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
                    try {
                        SerialPortController.getInstance().clean();
                        dealData(msg.obj.toString());
                    } catch (Exception r) {
                        r.printStackTrace();
                        logx("MasterHandler: " + r.toString());
                    }
                    break;
                case POLLPAY:
                    // Polling stops once a C2 success frame has moved the state to SHIPMENT.
                    if (states != STATES.SHIPMENT) {
                        httpPoll(queryInfo);
                    }
                    break;
                case CANCLE:
                    // DE_LA_CANCEL is pushed back 2 seconds on every cancel pass, so isCancel
                    // clears only 2 seconds after the last one.
                    mMasterHandler.removeMessages(DE_LA_CANCEL);
                    mMasterHandler.sendEmptyMessageDelayed(DE_LA_CANCEL, 2000);
                    if (states == STATES.SHIPMENT) {
                        return;//出货中不响应取消动作
                    }
                    // The cancel loop repeats every 2 seconds until the state becomes CANCEL, e.g.
                    // after a C3 frame or cleanStates. It sends a cancel request for queryInfo on
                    // each pass.
                    if (states != STATES.CANCEL) {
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
                case RE_COUNT_PAY:
                    requestToken();
                    break;
            }
        }
    }

    @Override
    protected void httpPoll(OrderInfo info) {
        if (info == null) {
            return;
        }
        // Removing before scheduling keeps at most one POLLPAY pending, so polling repeats every
        // second for as long as the POLLPAY handler lets it.
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);

        httpPayBase.httpQuery(info, new OnHttpResult() {
            @Override
            public void onSuccess(int what, String url, Object objResult) {

            }

            @Override
            public void onFail(int httpCode, String errMsg) {

            }

        });
    }

    @Override
    protected void httpRefund(OrderInfo info, int flag) {

    }

    /**
     * The web order number is reused as the android order, and payment method "5" is set before
     * the order goes to httpShip.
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

    @Override
    public void httpShipResult(boolean isShipped, int HDNum, String shipPrice, String androidOrder, String webOrder) {
        logx("httpShipResult: " + isShipped + " " + HDNum + "  " + shipPrice + "   " + androidOrder + "   " + webOrder);

        // Only order numbers built by requestPayCard contain LLQY; e.g. a timestamp +
        // LLQY0012345678 splits to card number 0012345678.
        if (androidOrder.contains("LLQY")) {
            String[] split = androidOrder.split("LLQY");
            String cardID = split[1];

            shipResult2Server(cardID, isShipped, shipPrice, HDNum, androidOrder);
        }

    }

    //出货后向服务器回传出货结果，true 为成功，false 为失败
    public void shipResult2Server(String cardID, boolean isShipped, String shipPrice, int HDNum, String androidOrder) {
        // Reports to the same sale URL as requestPayCard, with type 3 for shipped and 4 for
        // failed. The type goes into both lx and the signature, which keeps the sale's field
        // order.
        String s = cardID;
        String stat;

        boolean ship = isShipped;
        if (ship) {
            stat = "3";
        } else {
            stat = "4";
        }
        String jyh = androidOrder;

        // shipPrice must parse as a decimal, otherwise BigDecimal throws before any request is
        // sent.
        BigDecimal multiply = new BigDecimal(shipPrice).multiply(new BigDecimal(100));

        int fee = multiply.intValue();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = formatter.format(System.currentTimeMillis());

        String md5Str = userName + userName + stat + TcnShareUseData.getInstance().getMachineID() + jyh + s + HDNum + fee + time + passWord;
        String sign = Md5Utils.MD5Encode(md5Str);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("lx", stat);
        jsonObject.addProperty("vm", TcnShareUseData.getInstance().getMachineID());
        jsonObject.addProperty("jyh", jyh);
        jsonObject.addProperty("cardno", s);
        jsonObject.addProperty("hd", HDNum);
        jsonObject.addProperty("fee", fee);
        jsonObject.addProperty("sign", sign.substring(0, 8));
        jsonObject.addProperty("time", time);

        PostRequest<String> request = OkGo.<String>post(baseURL + payURL).upJson(jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //回调成功
                String body = response.body();
                logx("请求成功，返回:" + body);
                int ret;
                String message;
                try {
                    JsonElement parse = JsonParser.parseString(body);
                    JsonObject jsonObject = parse.getAsJsonObject();
                    ret = jsonObject.get("ret").getAsInt();
                    message = jsonObject.get("msg").getAsString();
                    // A non-200 reply only shows a tip; nothing sends the report again.
                    if (ret != 200) {
                        toast("刷卡失败，服务器返回代码：" + ret + ",返回信息：" + message);
                    }
                } catch (Exception e) {
                    TcnVendIF.getInstance().LoggerDebug("VendBroadcast", "onReceive Mqtt Exception e " + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                //回调失败
                toast("刷卡失败，网络错误！！！");
            }
        });

    }

    @Override
    public void httpCancel() {
        isDIalogShowing = false;
        isCancel = true;
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);
        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2000);
    }

    @Override
    protected void logx(String message) {
        TcnVendIF.getInstance().LoggerDebug("ZLGLLQYCardHttpPaySignControl", message);
    }

    @Override
    public String getOreder(int i) {
        String i2 = "";
        if (i < 10) {
            i2 = "00" + i;
        } else if (i < 100) {
            i2 = "0" + i;
        } else {
            i2 = i + "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        String orderId = TcnShareUseData.getInstance().getMachineID() + i2 + formatter.format(System.currentTimeMillis());
        return orderId;
    }

    /**
     * Parses a reader frame: it must start with 02, characters 2 to 6 hold a length field and
     * characters 6 to 8 the command (A0, C1, C2 or C3).
     */
    void dealData(String msg) {
        if (TextUtils.isEmpty(msg.trim())) {
            logx("dealData: TextUtils.isEmpty(msg.trim()");
            return;
        }
        // Uppercased so that hex command codes match A0 and the C codes whatever case the reader
        // sends.
        String qrcodeLog = msg.toUpperCase();
        mMasterHandler.removeMessages(WAITPAY);
        mMasterHandler.removeMessages(STARTPAY);

        if (qrcodeLog.length() < 10 || !qrcodeLog.startsWith("02")) {
            logx("dealData: msg.length() < 10:  " + qrcodeLog);
            return;
        }

        String length = qrcodeLog.substring(2, 6);
        String command = qrcodeLog.substring(6, 8);


        logx("dealData: " + command + "    " + qrcodeLog + "   " + qrcodeLog.length() + "  " + states);

        switch (command) {
            // A0 counts only in the WAITPAY state; a frame under 20 characters is treated as a
            // failed sign-in.
            case "A0":
                //签到
                if (states == STATES.WAITPAY) {
                    if (qrcodeLog.length() < 20) {
                        toast("签到失败，请重新选货");
                        logx("dealData: 签到错误");
                        return;
                    }
                    sendStart(1);//签到后立马启动
                }
                break;
            case "C3":
                mMasterHandler.removeMessages(POLLPAY);
                // C3 ends the cancel loop, because the CANCEL state stops CANCLE from
                // rescheduling, and it removes pending polls.
                states = STATES.CANCEL;
                isCancel = false;
                break;
            case "C1": {
                //启动
                String s = qrcodeLog.substring(8, 12);
                String substring = qrcodeLog.substring(10, 12);

                // Characters 8 to 12 equal to 0100 mean started, and polling then begins 400 ms
                // later if queryInfo exists. Otherwise characters 10 to 12 hold a busy code, 01 or
                // 91.
                if ("0100".equals(s)) {
                    if (queryInfo != null) {
                        queryInfo.setPollStatus(true);
                        states = STATES.QUERYING;
                        // isFirst lets only the first 97 poll reply after a start prompt the
                        // customer to pay.
                        isFirst = true;
                        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 400);
                    }
                } else if ("01".equals(substring)) {
                    toast("正在忙碌中，请重试");
                } else if ("91".equals(substring)) {
                    toast("正在忙碌中，请重试，代码:91");
                }


            }
            break;
            case "C2": {
                //轮询状态
                String result = qrcodeLog.substring(10, 12);
                // Characters 10 to 12 are the poll result: 01 polls again in 500 ms, 00 ships, 97
                // means still waiting for payment, and any other code is logged with its message.
                if ("01".equals(result)) {
                    mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 500);
                } else if (result.equals("00")) {
                    //支付成功
                    states = STATES.SHIPMENT;
                    //状态为出货中
                    mMasterHandler.removeMessages(POLLPAY);
                    ship(queryInfo);
                } else if (result.equals("97")) {
                    if (isFirst) {
                        toast("请刷卡或扫码支付");
                    }
                    isFirst = false;
                } else {
                    logx("错误码 --- 》 " + ZYCardHttpPayRequest.getShipErrMsg(result));
                }
                break;
            }

        }
    }

    @Override
    protected int getHanderWhat() {
        return 0;
    }

    @Override
    protected void exeCancel(OrderInfo info, int flag) {

    }

    @Override
    public void toast(String message) {
        // Every tip goes through sendTips with fixed first arguments 1 and 1.
        sendTips(1, 1, message);
    }

    //卡号左侧补零至 10 位
    private String padCardNoTo10(String s) {
        if (s.length() == 9) {
            s = "0" + s;
        }
        if (s.length() == 8) {
            s = "00" + s;
        }
        if (s.length() == 7) {
            s = "000" + s;
        }
        if (s.length() == 6) {
            s = "0000" + s;
        }
        if (s.length() == 5) {
            s = "00000" + s;
        }
        if (s.length() == 4) {
            s = "000000" + s;
        }
        if (s.length() == 3) {
            s = "0000000" + s;
        }
        if (s.length() == 2) {
            s = "00000000" + s;
        }
        if (s.length() == 1) {
            s = "000000000" + s;
        }
        return s;
    }

    public void test() {
    }

    /**
     * 支付状态
     */
    enum STATES {
        /**
         * Only WAITPAY, QUERYING, SHIPMENT and CANCEL are read or set in this class.
         */
        STARTPAY, NORMAL, CODE, QUERYING, SHIPMENT, WAITPAY, CANCEL, PAYING
    }

}
