/*
 * Runs a vending machine's pay flow: it requests a payment code, polls the payment service until
 * the order is paid, asks the host to dispense, and refunds or cancels as needed. The selected
 * slot and the query and shipment order tables are shared between the caller thread, the
 * `MyThread` pool workers and the `httpPayBase` callbacks. A subclass supplies `getHanderWhat()`
 * and the `httpCode` entry points, which produce an order and lead into `sendcodePoll`. From there
 * `httpPoll` and `httpQuery` drive `httpShip`. The host then reports back through
 * `httpShipResult`, which may trigger `httpRefund` or `httpCancel`.
 */
package com.tallanor.pays.paybase.base;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.MyThread;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.bean.ShipMentInfo;
import com.tallanor.vending.control.TcnVendingAidlControl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HttpPayControlBase {

    /**
     * Reads this payment type's JSON parameters, keyed by `getHanderWhat()`. Opens the serial port
     * named by SERIALMSG at the SERIALBOARD baud rate, defaulting to 9600 when that field is 0. It
     * opens the port only once per instance and skips it when no port name is set.
     */
    public void initserper() {
        String parmStr = TcnShareUseData.getInstance().getPayParms(getHanderWhat());
        logx("initserper: " + parmStr);
        if (!TextUtils.isEmpty(parmStr)) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(parmStr);
            JsonObject object = element.getAsJsonObject();
            String serscap = TcnUtility.getJsonData(object, "SERIALMSG");
            int serbar = TcnUtility.getJsonDataAsInt(object, "SERIALBOARD");
            if (serbar == 0)
                serbar = 9600;
            if (!isOpenSerial && !TextUtils.isEmpty(serscap)) {
                isOpenSerial = true;
                SerialPortController.getInstance().setHandler(mMasterHandler);
                SerialPortController.getInstance().openSerialPort(serscap, serbar);
            }
        }
    }


    public enum STATES {
        NORMAL,
        CODE,
        QUERYING,
        SHIPMENT,
        CANCEL,
        PAYING,
        Normal
        , QueryStates
        , QueryCard, StartPay;
    }

    protected String shipMentOrder;
    protected String queryOrder;


    protected HttpPayBase httpPayBase;

    protected final int WAITPAY = 1998;
    protected final int SENDQUERYCARD = 2001;
    protected final int QUERYPAYINFO = 2002;
    protected final int sendCANCLECARD = 2003;
    protected final int sendPAYCANCLECARD = 2004;
    final int COLSE = 1997;
    protected ShipMentInfo shipMentInfo;
    protected int payTime = 90;
    /**
     * Timings in milliseconds: 4000 is the gap between payment queries, and 200 000 caps one
     * order's whole polling run.
     */
    protected long BLANKINGTIME = 4000, PAYAllTIME = 200 * 1000;
    protected boolean isOpenSerial, isDIalogShowing;
    protected Handler payHandler;
    /**
     * Orders handed to the dispenser, keyed by Android order number, so `httpShipResult` can match
     * the host's report back to its order.
     */
    protected Map<String, OrderInfo> shipMentMap = new HashMap<String, OrderInfo>();
    /**
     * Orders being polled, keyed by Android order number; `queryList` keeps the same keys in
     * insertion order so `clearQueryMap` can drop the oldest one.
     */
    protected Map<String, OrderInfo> queryMap = new HashMap<String, OrderInfo>();
    protected OrderInfo queryInfo;
    protected List<String> queryList = new ArrayList<String>();
    protected Coil_info selectCoilInfo;
    protected int selectSlot;
    protected long beforeCodeTime;
    protected long codeOrderTime;
    protected Handler mMasterHandler;
    /**
     * Current step of the pay flow: CODE while a code is requested, QUERYING while polling,
     * SHIPMENT once dispensing starts, NORMAL after a code request returns a result below 1.
     */
    protected STATES states;

    public HttpPayControlBase() {
        init();
    }

    public void init() {

    }

    /**
     * Keeps only the first non-null handler; later handlers are ignored, so tips and ship messages
     * always go to the first one registered.
     */
    public void initHandler(Handler handler) {
        if (payHandler == null && handler != null)
            this.payHandler = handler;
    }

    public void initData() {
        if (null != httpPayBase)
            httpPayBase.initData();
    }


    public int getPayTime() {
        return payTime;
    }

    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }

    protected abstract int getHanderWhat();


    /**
     * Drops the code result if the customer has since cleared the selection (`httpCancel` nulls
     * it) or picked another slot. Otherwise it shows the code, makes this order the current
     * `queryInfo`, records it in the query tables under the `queryMap` lock, and starts background
     * polling. Poll status is set first so the polling loop and `exeCancel` see the order as
     * active.
     */
    protected void sendcodePoll(final int code, final String codeUrl, final OrderInfo info) {
        if (selectCoilInfo == null || selectCoilInfo.getCoil_id() != info.getSlot())
            return;
        info.setPollStatus(true);
        sendCode(code, codeUrl);
        states = STATES.QUERYING;
        queryInfo = null;
        queryOrder = info.getAndroidOrder();
        queryInfo = info;
        synchronized (queryMap) {
            clearQueryMap();
            queryList.add(info.getAndroidOrder());
            queryMap.put(info.getAndroidOrder(), info);
        }
        httpPoll(info);
    }

    /**
     * Runs on a pool thread: it waits 8000 ms first, then queries every 4000 ms.
     */
    protected void httpPoll(final OrderInfo orderInfo) {
        if (orderInfo == null)
            return;
        logx("httpPoll: httpPoll = 我进来了！！！");
        MyThread.getInstace().execute(new Runnable() {
            @Override
            public void run() {
                long beforpollTime = System.currentTimeMillis();
                SystemClock.sleep(BLANKINGTIME * 2);
                // Polling stops when the order is marked shipped, when its pay status is "4", or
                // when something clears its poll status (a cancel, a slot change, or the time
                // cap).
                while (orderInfo != null && !orderInfo.isShipment() && !"4".equals(orderInfo.getPayStatus()) && orderInfo.isPollStatus()) {
                    // The elapsed time is in milliseconds and the first sleep alone is 8000 ms, so
                    // the slot check runs on every pass: picking another slot stops this order's
                    // polling.
                    if (System.currentTimeMillis() - beforpollTime > 45) {
                        if (selectSlot != orderInfo.getSlot()) {
                            orderInfo.setPollStatus(false);
                            break;
                        }
                    }
                    if (System.currentTimeMillis() - beforpollTime > PAYAllTIME) {
                        orderInfo.setPollStatus(false);
                        break;
                    }
                    httpQuery(orderInfo);
                    SystemClock.sleep(BLANKINGTIME);
                }
            }
        });
    }

    /**
     * Query failures are ignored here because the polling loop simply asks again. On success the
     * order is shipped unless an earlier response already shipped it.
     */
    protected void httpQuery(final OrderInfo orderInfo) {
        httpPayBase.httpQuery(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int payResult, String payAmount, OrderInfo data) {
                if (!orderInfo.isShipment()) {
                    states = STATES.SHIPMENT;
                    httpShip(orderInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Handles the host's dispense report. An unknown or empty order number cancels the order
     * currently being polled. A known order leaves the shipment table, and if dispensing failed, a
     * refund starts at retry count 0.
     */
    public void httpShipResult(boolean isSuccess, int sTcsh, String amount, String ShipmentOrder,
                               String shipMethod) {
        logx("httpShipResult: " + isSuccess + " " + sTcsh + "  " + amount + "   " + ShipmentOrder + "   " + shipMethod);
        OrderInfo info = null;
        if (!TextUtils.isEmpty(ShipmentOrder) && shipMentMap != null) {
            if (shipMentMap.size() >= 1)
                info = shipMentMap.get(ShipmentOrder);
        }
        if (info == null) {
            logx("httpShipResult: info == null " + ShipmentOrder);
            httpCancel();
        } else {
            if (shipMentMap != null) {
                if (shipMentMap.size() >= 1)
                    shipMentMap.remove(ShipmentOrder);
            }
            if (!isSuccess) {
                httpRefund(info, 0);
            }
        }

    }


    /**
     * Clearing `selectCoilInfo` makes any code result still on its way get dropped by
     * `sendcodePoll`.
     */
    public void httpCancel() {
        isDIalogShowing = false;
        selectCoilInfo = null;
        if (null == httpPayBase) return;
        exeCancel(queryInfo, 1);
    }

    /**
     * The guard checks `queryInfo`, the order being polled. Nothing is cancelled once that order
     * has shipped, has pay status "4", or has already stopped polling. A successful cancel stops
     * the polling loop.
     */
    protected void exeCancel(final OrderInfo orderInfo, final int count) {
        if (queryInfo == null || queryInfo.isShipment() || "4".equals(queryInfo.getPayStatus()) || !orderInfo.isPollStatus())
            return;
        httpPayBase.httpCancel(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int code, String s, OrderInfo data) {
                orderInfo.setPollStatus(false);
            }

            @Override
            public void onFail(int payResult, String payAmount) {
                // Retries wait `count` × 3000 ms: a failure at count 1 waits 3 s, at count 2 waits
                // 6 s, and a failure at count 3 gives up and stops polling, so there are at most
                // three attempts.
                if (count > 2) {
                    orderInfo.setPollStatus(false);
                    return;
                }
                MyThread.getInstace().execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(count * 3000);
                        exeCancel(orderInfo, count + 1);
                    }
                });
            }
        });
    }

    /**
     * android端主动退款，失败时重试（已退款成功则不再重试），
     * 可用于支付成功，出货失败。或其他android发起退款的逻辑。
     *
     * @param orderInfo
     */
    protected void httpRefund(final OrderInfo orderInfo, final int count) {
        if (orderInfo == null || httpPayBase == null) return;
        httpPayBase.httpRefund(orderInfo, new OnHttpResult() {
            @Override
            public void onSuccess(int code, String s, Object data) {
                orderInfo.setRefundStaus(true);
            }

            @Override
            public void onFail(int payResult, String payAmount) {
                // Count starts at 0 and the wait is `count` × 4000 ms, so the first retry is
                // immediate and the next ones wait 4 s, 8 s, 12 s and 16 s: at most six attempts
                // in total. A refund already marked successful is not retried.
                if (count > 4) return;
                if (orderInfo.isRefundStaus()) {
                    logx("httpRefund onFail: 已经退款成功");
                    return;
                }
                MyThread.getInstace().execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(count * 4000);
                        httpRefund(orderInfo, count + 1);
                    }
                });
            }
        });
    }


    protected void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), msg);
    }

    public void toast(String toast) {
        sendTips(1, 1, toast);
    }

    /**
     * Posts a message with `what` 20 to the registered pay handler, carrying the tip code, the
     * result and the text. Without a handler the tip is dropped silently.
     */
    public void sendTips(int tipsCode, int result, String toast) {
        if (payHandler == null) return;
        Message msg = payHandler.obtainMessage();
        msg.what = 20;
        msg.arg1 = tipsCode;
        msg.arg2 = result;
        msg.obj = toast;
        payHandler.sendMessage(msg);
    }

    /**
     * Only one entry is removed per call, and only when both tables hold more than five. A queue
     * of 7 keys drops its oldest key and ends with 6.
     */
    protected void clearQueryMap() {
        if (queryList.size() > 5 && queryMap.size() > 5) {
            String key = queryList.get(0);
            key = queryList.remove(0);
            queryMap.remove(key);
        }
    }

    /**
     * A code below 1 means no usable code came back, so the state returns to NORMAL. The code
     * travels as text, together with `getCodeJson()`, which is null unless a subclass overrides
     * it.
     */
    protected void sendCode(int code, String codeUrl) {
        if (code < 1)
            states = STATES.NORMAL;
        logx("sendCode: " + code + "  " + codeUrl);
        TcnVendingAidlControl.getInstance().setQrCode(0, getHanderWhat(), codeUrl, code + "", getCodeJson());
    }

    public String getCodeJson() {
        return null;
    }

    /**
     * Builds an order number from the machine ID, a three-digit index and the current time as
     * yyMMddHHmmss. Index 7 becomes "007" and 42 becomes "042". An index of 1000 or more is used
     * as is.
     */
    public String getOreder(int machineIndex) {
        String machineIndexStr = machineIndex + "";
        if (machineIndex < 10)
            machineIndexStr = "00" + machineIndex;
        else if (machineIndex < 100)
            machineIndexStr = "0" + machineIndex;
        String order = TcnShareUseData.getInstance().getMachineID() + machineIndexStr
                + (new SimpleDateFormat("yyMMddHHmmss")).format(System.currentTimeMillis());
        return order;
    }

    public void canclePay() {
        TcnVendingAidlControl.getInstance().reqCancelPay();
    }

    /**
     * The order is marked shipped before the dispense request goes out. This ends the polling loop
     * and makes later query successes skip shipping, so one payment dispenses once.
     */
    protected void httpShip(OrderInfo orderInfo) {
        logx("httpShip: " + orderInfo.getSlot() + " " + orderInfo.getPaythom() + "  " + orderInfo.getShipmentPrice() + "   " + orderInfo.getAndroidOrder());
        if (orderInfo.isShipment()) {
            logx("httpShip: 订单已出货： ");
            return;
        }
        shipMentOrder = orderInfo.getAndroidOrder();
        // The table is emptied entirely once it passes 100 entries. Reports for orders cleared
        // this way then take the `httpCancel` path in `httpShipResult`.
        if (shipMentMap.size() > 100) {
            shipMentMap.clear();
        }
        shipMentMap.put(shipMentOrder, orderInfo);
        orderInfo.setShipment(true);
        ship(orderInfo.getSlot(), orderInfo.getPaythom(), orderInfo.getShipmentPrice(), orderInfo.getAndroidOrder());
    }

    /**
     * Sends the handler a message with `what` 56: `arg1` is the slot and `obj` is a JSON object
     * with `shipMethod`, `amount` and `tradeNo`. With no handler, nothing is dispensed.
     */
    protected void ship(int slot, String paytype, String price, String order) {
        logx("ship 支付模块出货: " + slot + "   " + price + "   " + paytype + "   " + order);
        JsonObject object = new JsonObject();
        object.addProperty("shipMethod", paytype);
        object.addProperty("amount", price);
        object.addProperty("tradeNo", order);
        if (payHandler == null) {
            logx("ship 出货失败payHandler == null");
            return;
        }
        Message shpMsg = new Message();
        shpMsg.what = 56;
        shpMsg.arg1 = slot;
        shpMsg.obj = object;
        payHandler.sendMessage(shpMsg);
    }


    /**
     * Reads a hex string as a count of cents and formats it with two decimals. "3E8" is 1000 and
     * gives "10.00"; "5" gives "0.05". Text that is not hex makes `parseInt` throw
     * `NumberFormatException`.
     */
    public String getHexPrice(String price) {
        int pi = Integer.parseInt(price, 16);
        StringBuilder builder = new StringBuilder();
        builder.append(pi / 100).append(".");
        int last = pi % 100;
        if (last < 10) {
            builder.append(0);
        }
        builder.append(last);
        return builder.toString();
    }

    public synchronized String getWater() {
        return getWater(4);
    }

    /**
     * Returns the stored counter as zero-padded hex and saves the counter plus one. The cap is 250
     * for a length of 2, 65530 for 4, and 16000000 otherwise. Once the counter passes its cap it
     * returns 0 and the stored value restarts at 1. With a counter of 255 and length 4, the result
     * is "00ff". Only the no-argument overload is synchronized.
     */
    public String getWater(int stringLength) {
        int commId = TcnShareUseData.getInstance().getOtherDataInt("cardWaterNumCustom", 0);
        TcnShareUseData.getInstance().setOtherDataInt("cardWaterNumCustom", commId + 1);
        int maxNum = 0;
        if (stringLength == 2) {
            maxNum = 250;
        } else if (stringLength == 4) {
            maxNum = 65530;
        } else {
            maxNum = 16000000;
        }
        if (commId > maxNum) {
            commId = 0;
            TcnShareUseData.getInstance().setOtherDataInt("cardWaterNumCustom", 1);
        }
        String result = Integer.toHexString(commId);
        while (result.length() < stringLength) {
            result = "0" + result;
        }
        return result;

    }

    int readKeyCount;
    long readKeyCountTime;

    public void readKey() {
        // Allows three loads at most, at least 10 s apart. The count and the time are updated on
        // the worker thread, not here.
        if (readKeyCount > 2) return;
        if (System.currentTimeMillis() - readKeyCountTime < 10 * 1000) return;
        File file = new File(TcnUtility.getExternalStorageDirectory() + "/TcnFolder/TcnPayParm");
        boolean isMKdir = file.exists() && file.isDirectory();
        logx("readKey: " + isMKdir);
        if (!isMKdir) return;
        MyThread.getInstace().execute(new Runnable() {
            @Override
            public void run() {
                readKeyCountTime = System.currentTimeMillis();
                readKeyCount++;
                File file = new File(TcnUtility.getExternalStorageDirectory() + "/TcnFolder/TcnPayParm");
                File[] files = file.listFiles();
                logx("加载密钥");
                String algorithmKey;
                if(null!= files && files.length>0){
                    for (File kyKeyFile : files) {
                        // Each file ending in "pri" or "pub", matched without regard to case, is
                        // trimmed and stored as this payment type's private or public key. If
                        // several files match, the last one read wins. `httpPayBase` then
                        // re-initialises, even if no key file was found.
                        if (kyKeyFile.getName().toLowerCase().endsWith("pri")) {
                            algorithmKey = TcnUtility.readFileData(kyKeyFile.getAbsolutePath());
                            if (!TextUtils.isEmpty(algorithmKey)) {
                                algorithmKey = algorithmKey.trim();
                                TcnShareUseData.getInstance().setOtherData("CustomPrivateKey" + getHanderWhat(), algorithmKey);
                            }
                        } else if (kyKeyFile.getName().toLowerCase().endsWith("pub")) {
                            algorithmKey = TcnUtility.readFileData(kyKeyFile.getAbsolutePath());
                            if (!TextUtils.isEmpty(algorithmKey)) {
                                algorithmKey = algorithmKey.trim();
                                TcnShareUseData.getInstance().setOtherData("CustomPubulickey" + getHanderWhat(), algorithmKey);
                            }
                        }
                    }
                }

                if (null != httpPayBase)
                    httpPayBase.initData();
            }
        });

    }

    /**
     * Asks the host to cancel a card payment by sending a JSON object with `isPayCancle` set to
     * "1".
     */
    public void reqCardCancle(int where, String order, String vmId) {
        JsonObject object = new JsonObject();
        object.addProperty("isPayCancle", "1");
        TcnVendingAidlControl.getInstance().reqCardPay(where, order, object.toString());
    }


    /**
     * @param handler
     * @param selectCoilInfo 选中的货道信息
     */
    public abstract void httpCode(Handler handler, Coil_info selectCoilInfo);

    /**
     * @param handler
     * @param selectCoilInfo
     * @param payType        选择支付方式
     */
    public abstract void httpCode(Handler handler, Coil_info selectCoilInfo, String payType);

    /**
     * @param coilInfos 货道信息
     */
    public abstract void httpCode(Handler handler, List<Coil_info> coilInfos);

}
