/*
 * Runs a card-reader payment over a serial port, with one Handler carrying every step in order:
 * resending the charge frame, polling the reader with query frames, sending cancel frames, and
 * parsing replies that arrive as SERIAL_PORT_RECEIVE_DATA. exeCode starts a payment by sending a
 * charge frame and scheduling retries. dealData then branches on the two-hex-digit command field
 * of each reply: a "03" reply starts polling, a "06" reply with status "9000" ships the order held
 * in queryMap, and a "05" reply returns the state to Normal. The order in progress is kept in
 * payOrder and shared by all Handler cases. mMasterHandler is created only in init, so init must
 * run before any other call.
 */
package com.tallanor.pays.paybase.card.yikeshi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPayCarControl;
import com.tallanor.pays.paybase.base.HttpPayControlBase;
import com.tallanor.pays.paybase.card.XinKaiPu.XinKaiPuHttpPayRequest;

import java.text.SimpleDateFormat;

public class YiKeShiCardHttpPayControl extends HttpPayCarControl {

    /**
     * Lazily created singleton, obtained through getInstall with double-checked locking.
     */
    private static volatile YiKeShiCardHttpPayControl yiKeShiCardHttpPayControl;
    public long portTime;
    /**
     * Set when a cancel-driven status query (message 2004) goes out, and cleared by a "03" reply;
     * while set, a failing "06" status does not queue another cancel.
     */
    boolean isSendCancle = false;


    public void setPortTime(long portTime) {
        this.portTime = portTime;
    }

    @Override
    public void init() {
        mMasterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Charge retry; arg1 counts attempts. exeCode starts with arg1 0, and each
                    // pass resends the charge and queues the next pass 2000 ms later. So passes 0
                    // to 15 resend, and the pass with arg1 16 (about 34 s in) gives up. Only
                    // dealData stops this chain earlier, by removing message 1998.
                    case 1998:
                        if (msg.arg1 > 15) {
                            states = HttpPayControlBase.STATES.Normal;
                            toast("串口通讯失败，无法使用刷卡支付");
                            break;
                        }

                        // If the order has left queryMap, no resend is made and no further retry
                        // is queued, so the chain ends silently.
                        OrderInfo reDealorderInfo = queryMap.get(payOrder);

                        if (reDealorderInfo != null) {
                            YiKeShiCardHttpPayRequest.getInstall().httpCode(reDealorderInfo);

                            sendpay(payOrder, msg.arg1 + 1);
                        }

                        break;
                    // Status poll every 600 ms while arg2 is below 200; httpPoll starts it at 1,
                    // so at most 200 queries are sent, over about 120 s.
                    case 2001:
                        String orderno2 = (String) msg.obj;
                        YiKeShiCardHttpPayRequest.getInstall().httpQuery(orderno2);

                        if (msg.arg2 < 200) {
                            httpPoll(orderno2, msg.arg2 + 1);
                        }
                        break;
                    case 2003:
                        String orderno = (String) msg.obj;
                        YiKeShiCardHttpPayRequest.getInstall().httpCancel(orderno);
                        break;
                    // A query sent after a cancel request, used to learn the final state of the
                    // transaction; the flag stops a failure reply from triggering a second cancel.
                    case 2004:
                        String orderno3 = (String) msg.obj;
                        isSendCancle = true;
                        YiKeShiCardHttpPayRequest.getInstall().httpQuery(orderno3);
                        break;
                    // Parse errors are caught and logged so that a malformed reply does not escape
                    // handleMessage.
                    case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
                        SerialPortController.getInstance().clean();

                        try {
                            dealData(msg.obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            logx("MasterHandler: " + e.toString());
                        }

                        break;
                    case 100:
                        startShip();
                        break;
                    // Cancel loop: each pass queues a cancel 1 s later and queues itself again 1.5
                    // s later. It repeats until a "05" reply removes message 200.
                    case 200:
                        logx("循环查询---》: ");
                        sendCancle(payOrder, 10);
                        sendLoopCancel();
                        break;
                    default:
                        break;
                }
            }
        };

        // Only httpPayBase comes from XinKaiPuHttpPayRequest; the serial frames themselves go
        // through the YiKeShiCardHttpPayRequest singleton.
        httpPayBase = new XinKaiPuHttpPayRequest();

        YiKeShiCardHttpPayRequest.getInstall().httpShake();
    }

    @Override
    protected int getHanderWhat() {
        return 606;
    }

    /**
     * The delay is sec × 100 ms, so 10 gives 1 s and 3 gives 300 ms. Pending polls and earlier
     * cancels are removed first, so only one cancel is ever queued.
     */
    public void sendCancle(String orderno, int sec) {
        if (mMasterHandler == null) {
            return;
        }

        mMasterHandler.removeMessages(2001);
        mMasterHandler.removeMessages(2003);

        Message msg = new Message();
        msg.what = 2003;
        msg.arg2 = 1;
        msg.obj = orderno;
        mMasterHandler.sendMessageDelayed(msg, sec * 100);
    }

    /**
     * Unlike sendCancle, this has no null check on mMasterHandler.
     */
    public void sendLoopCancel() {
        Message msg2 = new Message();
        msg2.what = 200;
        msg2.arg2 = 1;
        mMasterHandler.sendMessageDelayed(msg2, 1500);
    }

    public static YiKeShiCardHttpPayControl getInstall() {
        if (yiKeShiCardHttpPayControl == null) {
            synchronized (YiKeShiCardHttpPayControl.class) {
                if (yiKeShiCardHttpPayControl == null) {
                    yiKeShiCardHttpPayControl = new YiKeShiCardHttpPayControl();
                }
            }
        }

        return yiKeShiCardHttpPayControl;
    }

    /**
     * Lower-cased water of the order in progress, used as the key into queryMap.
     */
    String payOrder;

    @Override
    public void exeCode(final OrderInfo orderInfo) {
        // Only one payment at a time; a second call while StartPay is active is refused with a
        // busy toast.
        if (states == HttpPayControlBase.STATES.StartPay) {
            toast("机器正忙");
            return;
        }
        states = HttpPayControlBase.STATES.StartPay;
        String orderNo = getWater();
        orderInfo.setCardWater(orderNo);
        mMasterHandler.removeMessages(2001);

        // The charge frame is sent with the water in its original case; it is lower-cased only
        // afterwards, for the map key.
        YiKeShiCardHttpPayRequest.getInstall().httpCode(orderInfo);

        payOrder = orderInfo.getCardWater().toLowerCase();
        clearQueryMap();

        queryList.add(payOrder);
        queryMap.put(payOrder, orderInfo);
        clearQueryMap();

        logx("httpCode： " + orderInfo.getSlot() + "  " + orderInfo.getFeePrice() + "   " + orderInfo.getCardWater());

        // The first retry check runs 2 s later, unless a reply of 21 or more characters removes it
        // first.
        sendpay(payOrder, 0);
    }

    public void httpPoll(String orderno, int num) {
        Message msg = new Message();
        msg.what = 2001;
        msg.arg2 = num;
        msg.obj = orderno;
        mMasterHandler.sendMessageDelayed(msg, 600);
    }

    public void sendpay(String orderno, int num) {
        Message msgpay = new Message();
        msgpay.what = 1998;
        msgpay.arg1 = num;
        msgpay.obj = orderno;
        mMasterHandler.sendMessageDelayed(msgpay, 2000);
    }

    /**
     * Stops polling and starts the cancel loop. If an order exists, its status is also queried 500
     * ms later, with isSendCancle set.
     */
    @Override
    public void httpCancel() {
        super.httpCancel();

        sendCancle(payOrder, 10);
        sendLoopCancel();
        mMasterHandler.removeMessages(2001);

        if (!TextUtils.isEmpty(payOrder)) {
            Message msg = new Message();
            msg.what = 2004;
            msg.obj = payOrder;
            mMasterHandler.sendMessageDelayed(msg, 500);
        }
    }


    /**
     * Fields are read at fixed positions that match the frame layout getPosData builds: characters
     * 6–7 hold the command, 12–15 the status and 16–19 the water. Any reply of 21 or more
     * characters cancels the pending charge retries, whatever its command.
     */
    void dealData(String str) {
        if (TextUtils.isEmpty(str.trim())) {
            logx("dealData: 返回数据为空");
            return;
        }

        if (str.length() < 21) {
            logx("dealData: 数据错误" + str);
            return;
        }
        mMasterHandler.removeMessages(1998);

        String cmmd = str.substring(6, 8);
        String var = str.substring(12, 16);
        String orderno = str.substring(16, 20);


        logx("dealData:   cmd= " + cmmd + "  res=" + var + "    water=" + orderno + "  " + str);

        switch (cmmd) {
            // Charge acknowledged: the pending cancel query is dropped and the flag is cleared.
            // Polling then starts from count 1, but only if payOrder is still mapped.
            case "03":
                mMasterHandler.removeMessages(2004);

                isSendCancle = false;
                OrderInfo orderInfo = queryMap.get(payOrder);

                if (orderInfo != null) {
                    toast("请刷卡消费");
                    httpPoll(payOrder, 1);
                } else {
                    logx("dealData:      03错误");
                }

                break;
            case "06":
                // Success: polls and cancels are stopped. The order is looked up by the water
                // carried in the reply, lower-cased to match the keys that exeCode stores.
                if ("9000".endsWith(var)) {
                    mMasterHandler.removeMessages(2001);
                    mMasterHandler.removeMessages(2003);
                    String msg = "";

                    OrderInfo orderInfo1 = queryMap.get(orderno.toLowerCase());

                    // Longer replies carry the card at 20–27, the cost at 28–35 and the balance at
                    // 36–43, and getHexPrice converts cost and balance for display.
                    if (str.length() > 44) {
                        String card = str.substring(20, 28);
                        String cost = str.substring(28, 36);
                        String bl = str.substring(36, 44);

                        msg = "消费：" + getHexPrice(cost) + "元,余额：" + getHexPrice(bl) + "元";

                        logx("dealData: " + msg + "   card: " + card);
                    }

                    if (orderInfo1 != null) {
                        if (msg != null) {
                            toast(msg);
                        }

                        exeShipment(orderInfo1);
                    } else {
                        logx("dealData:  orderInfo == null " + orderno + "   " + queryMap.size());
                    }
                } else if ("9252".endsWith(var)) {
                    // 交易中（交易未决），继续轮询
                } else {
                    // For a status with no known text, getError returns "", and no toast is shown.
                    // A cancel for the reply's water follows 300 ms later, unless a dialog is
                    // showing or a cancel is already in flight.
                    String error = getError(var);

                    if (!TextUtils.isEmpty(error)) {
                        toast(var + "   " + error);
                        logx("dealData 错误: " + var + "   " + error);
                    }

                    if (!isDIalogShowing && !isSendCancle) {
                        sendCancle(orderno, 3);
                    }
                }

                break;
            // Cancel confirmed: the state returns to Normal, and both polling and the cancel loop
            // are stopped.
            case "05":
                states = HttpPayControlBase.STATES.Normal;
                mMasterHandler.removeMessages(2001);
                mMasterHandler.removeMessages(200);

                break;
            default:
                break;
        }
    }

    /**
     * Maps a four-character status code to its message; null, empty and unknown codes all give "".
     * dealData handles "9252" before calling here.
     */
    public String getError(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String msg = "";
        switch (code) {
            case "9002":
                msg = "指令错误";
                break;
            case "9003":
                msg = "校验失败";
                break;
            case "9101":
                msg = "POS未进入工作状态";
                break;
            case "9102":
                msg = "存储失败";
                break;
            case "9103":
                msg = "通讯中断";
                break;
            case "9104":
                msg = "查询范围超限";
                break;
            case "9105":
                msg = "参数未设置（设备还处于出厂状态）";
                break;
            case "9106":
                msg = "安全条件不满足（例如:无PSAM卡、秘钥为全FF等";
                break;
            case "9150":
                msg = "交易序号重复";
                break;
            case "9200":
                msg = "余额不足";
                break;
            case "9201":
                msg = "挂失卡";
                break;
            case "9202":
                msg = "非系统卡";
                break;
            case "9203":
                msg = "过期卡";
                break;
            case "9204":
                msg = "冻结卡";
                break;
            case "9205":
                msg = "身份受限";
                break;
            case "9206":
                msg = "次数受限";
                break;
            case "9207":
                msg = "金额受限";
                break;
            case "9208":
                msg = "密码错误";
                break;
            case "9209":
                msg = "密码错误超限";
                break;
            case "9250":
                msg = "交易失败";
                break;
            case "9251":
                msg = "需交易密码";
                break;
            case "9252":
                msg = "交易中（交易未决等状态）";
                break;
            case "9253":
                msg = "交易不存在";
                break;
            case "9254":
                msg = "交易已取消";
                break;
            case "9255":
                msg = "风控策略限制交易(脱机)";
                break;
            case "9256":
                msg = "风控策略限制交易(联机)";
                break;
            default:
                msg = "";
        }

        return msg;
    }

    /**
     * The prefix is type, followed by a timestamp and the machine ID; exeCode takes its water from
     * getWater, not from this method.
     */
    @Override
    public String getOreder(int type) {
        String order = type + new SimpleDateFormat("yyMMddHHmmsss").format(System.currentTimeMillis()) + TcnShareUseData.getInstance().getMachineID(); // 支付串号
        return order;
    }
}
