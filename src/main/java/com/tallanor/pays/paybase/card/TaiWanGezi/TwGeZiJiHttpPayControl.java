/*
 * Runs a payment terminal over the serial port through a state machine kept in StatesModel and
 * driven by mMasterHandler messages. SENDSTATES repeats every 60 seconds and sends a status query
 * unless a payment is in progress. dealData decodes each reply from hex into JSON, parses it into
 * TjDataInfo, and then sets the state, ships a paid order or cancels the sale. exeCode starts a
 * payment only in the ready state; otherwise it parks the order and asks for status. A 50-second
 * watchdog, armed by sendUpdate(0) and cleared by sendUpdate(1), sets the state to failed when the
 * terminal stops answering.
 */
package com.tallanor.pays.paybase.card.TaiWanGezi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.Gson;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.AscllToHexUtils;
import com.tallanor.pays.paybase.base.HttpPayCarControl;
import com.tallanor.pays.paybase.base.HttpPayControlBase;
import com.tallanor.vending.control.TcnVendingAidlControl;

public class TwGeZiJiHttpPayControl extends HttpPayCarControl {
    private static volatile TwGeZiJiHttpPayControl httpPayControl;
    /**
     * Message codes for mMasterHandler: SENDSTATES is the periodic status query, UPdateState the
     * watchdog timeout, and sendCmdCode the delayed code send after a charge.
     */
    final int SENDSTATES = 200;
    final int UPdateState = 201;
    final int sendCmdCode = 202;

    public TwGeZiJiHttpPayControl() {
    }

    public static TwGeZiJiHttpPayControl getInstall() {

        if (httpPayControl == null) {
            synchronized (TwGeZiJiHttpPayControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new TwGeZiJiHttpPayControl();
                }
            }
        }
        return httpPayControl;
    }

    /**
     * Goes to 0 when a status query goes out, to 1 on a status "0" reply, to 2 once a charge
     * request succeeds, and to -1 on a watchdog timeout, an error status or any R21 result.
     */
    int StatesModel;//状态  0 启动  1正常  2支付  -1 异常
    /**
     * Order waiting for the terminal to become ready; exeCode sets it when the state is not 1 and
     * clears it when a payment starts.
     */
    OrderInfo TempOrderInfo;

    @Override
    public void exeCode(OrderInfo orderInfo) {

        logx("exeCode: " + orderInfo.getAndroidOrder() + "     StatesModel: " + StatesModel);
        // While paying, repeated calls within 60 seconds of exeCodeTime are dropped. exeCodeTime
        // starts at 0, so the first repeat gets through. The SENDSTATES message it posts sends no
        // query while the state is still 2 and only restarts the 60-second cycle.
        if (StatesModel == 2) {
            long second = System.currentTimeMillis() - exeCodeTime;
            if (second < 60000) {
                return;
            }
            exeCodeTime = System.currentTimeMillis();

            sendHandlerStates(0);
            return;
        }
        if (StatesModel == 1) {
            // Goes through getInstall, so it acts on the singleton even when this object was made
            // with the public constructor.
            getInstall().reqCardCancle(orderInfo.getSlot(), orderInfo.getGoodsPrice(), "1");
            TempOrderInfo = null;
            httpPayBase.httpCode(orderInfo, new OnHttpResult<OrderInfo>() {
                @Override
                public void onSuccess(int code, final String msg, OrderInfo orderInfo) {
                    // The string the request returns is sent to the terminal 1.5 seconds later via
                    // sendCmdCode; removing any pending message first keeps only the newest.
                    mMasterHandler.removeMessages(sendCmdCode);
                    Message msg1 = new Message();
                    msg1.what = sendCmdCode;
                    msg1.obj = msg;
                    mMasterHandler.sendMessageDelayed(msg1, 1500);
                    sendUpdate(0);
                    StatesModel = 2;

                    queryOrder = orderInfo.getAndroidOrder();
                    states = HttpPayControlBase.STATES.QUERYING;
                    queryInfo = null;
                    queryOrder = orderInfo.getAndroidOrder();
                    queryInfo = orderInfo;

                    // The order is keyed by its Android order number, which dealData later matches
                    // against IVM_serno in the R21 reply.
                    synchronized (queryMap) {
                        clearQueryMap();
                        queryList.add(orderInfo.getAndroidOrder());
                        queryMap.put(orderInfo.getAndroidOrder(), orderInfo);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    sendCode(code, msg);
                }
            });
        } else {
            TempOrderInfo = orderInfo;
            sendHandlerStates(0);
        }
    }

    /**
     * Replaces any pending SENDSTATES message: 0 posts it at once, and any other value delays it
     * by that many seconds, so 60 gives 60000 ms.
     */
    void sendHandlerStates(int sendMs) {
        mMasterHandler.removeMessages(SENDSTATES);
        Message msg = new Message();
        msg.what = SENDSTATES;
        if (sendMs == 0) {
            mMasterHandler.sendMessage(msg);
        } else {
            mMasterHandler.sendMessageDelayed(msg, sendMs * 1000);
        }
    }

    long exeCodeTime;


    public void deInit() {
        isOpenSerial = false;
        SerialPortController.getInstance().closeSerialPort();
    }

    @Override
    public void init() {
        httpPayBase = new TwGeZiJiHttpPayRequest();
        mMasterHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case SerialPortController.SERIAL_PORT_RECEIVE_DATA://串口主同步消息

                        SerialPortController.getInstance().clean();
                        try {
                            dealData(msg.obj.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            sendUpdate(0);
                            logx("MasterHandler: " + ex.toString());
                        }
                        break;
                    case 100://快启动  开始支付流程

                        startShip();
                        break;
                    // This message reposts itself every 60 seconds, so once started the cycle
                    // keeps running, and no query is sent while the state is 2.
                    case SENDSTATES://短   查状态
                        if (StatesModel != 2) {
                            sendStates();
                        }
                        sendHandlerStates(60);
                        break;
                    case UPdateState:
                        logx("长时间机器未回复");
                        StatesModel = -1;
                        break;

                    case sendCmdCode:

                        // The cast holds because init sets httpPayBase to a
                        // TwGeZiJiHttpPayRequest.
                        TwGeZiJiHttpPayRequest requestTw = (TwGeZiJiHttpPayRequest) httpPayBase;
                        requestTw.sendCode(msg.obj.toString());

                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Model 0 re-arms the 50-second watchdog; any other value only cancels it.
     */
    public void sendUpdate(int model) {
        mMasterHandler.removeMessages(UPdateState);
        if (model == 0) {
            mMasterHandler.sendEmptyMessageDelayed(UPdateState, 50000);
        }
    }

    /**
     * Sets the state to 0 and arms the watchdog before sending, so if no reply comes the state
     * becomes -1 after 50 seconds.
     */
    public void sendStates() {
        StatesModel = 0;
        sendUpdate(0);
        TwGeZiJiHttpPayRequest requestTw = (TwGeZiJiHttpPayRequest) httpPayBase;
        requestTw.sendStates();
    }


    public void dealData(String receive) {

        // Any reply cancels the watchdog and moves the next status query 90 seconds out; each
        // early return below re-arms the watchdog.
        sendUpdate(1);
        sendHandlerStates(90);

        logx("dealData: " + receive);
        if (TextUtils.isEmpty(receive)) {
            sendUpdate(0);
            return;
        }
        String data = receive.toUpperCase();
        if (!data.startsWith("FF50")) {
            logx("dealData: 数据头尾不对应");
            sendUpdate(0);
            return;
        }
        if (!data.endsWith("F0")) {
            logx("dealData: 数据头尾不对应");
            sendUpdate(0);
            return;
        }

        // Drops the first 8 and last 4 hex characters, which are FF50 with the two bytes after it
        // and the two closing bytes ending in F0; "FF50AABB" + payload + "CCF0" leaves only the
        // payload.
        String receiveData = data.substring(8, data.length() - 4);

        String retDatajson = AscllToHexUtils.toStringHex1(receiveData);
        logx("dealData json:" + retDatajson);

        Gson gson = new Gson();
        TjDataInfo dataInfo = null;

        try {
            dataInfo = gson.fromJson(retDatajson, TjDataInfo.class);
        } catch (Exception ex) {
            // Fallback for bytes trailing the JSON: it retries with the text up to the first
            // closing brace, so {"Status":"0"}xx becomes {"Status":"0"}.
            try {
                logx("dealData: 数据解析失败： " + ex.toString());
                if (retDatajson.startsWith("{")) {
                    int endIndex = retDatajson.indexOf("}");
                    if (endIndex > 1) {//去掉 }后边额数据 风险处理
                        dataInfo = gson.fromJson(retDatajson.substring(0, endIndex + 1), TjDataInfo.class);
                    }
                }
            } catch (Exception ext) {
                logx("dealData: 数据解析最终失败： " + ex.toString());
            }
        }

        if (dataInfo == null) {
            logx("dealData  == null");
            sendUpdate(0);
            return;
        }

        logx("dealData Command_id:" + dataInfo.getCommand_id() + "     Status: " + dataInfo.getStatus() + "    " + dataInfo.getIVM_serno());
        // Statuses 10 to 13 change nothing and only re-arm the watchdog.
        if ("10".equals(dataInfo.getStatus()) || "13".equals(dataInfo.getStatus()) ||
                "11".equals(dataInfo.getStatus()) || "12".equals(dataInfo.getStatus())) {
            sendUpdate(0);
            return;
        }
        // An R21 reply always sets the state to -1. With status "0", the order stored under
        // IVM_serno is removed and shipped, so a repeated reply finds nothing and cancels; any
        // other status cancels the sale.
        if ("R21".equals(dataInfo.getCommand_id())) {
            StatesModel = -1;
            String serno = dataInfo.getIVM_serno();

            if ("0".equalsIgnoreCase(dataInfo.getStatus())) {
                OrderInfo shipOrder = queryMap.get(serno);
                if (shipOrder != null) {
                    queryMap.remove(serno);
                    exeShipment(shipOrder);
                } else {
                    sendCancle();
                    logx("dealData", "出货失败==orderInfo");
                }

            } else {
                boolean isShow = isDIalogShowing;
                logx("sendCancle", "支付错误：" + getErrorMsg(dataInfo.getStatus()));
                sendCancle();

            }

        } else if ("E1".equals(dataInfo.getStatus()) ||
                "E2".equals(dataInfo.getStatus()) ||
                "E9".equals(dataInfo.getStatus())) {
            sendCancle();
            StatesModel = -1;

        } else if ("0".equals(dataInfo.getStatus())) {

            // Status "0" outside R21 means the terminal is ready; a parked order is retried only
            // while the payment dialog is showing.
            StatesModel = 1;
            if (isDIalogShowing) {//重发调用请求
                if (TempOrderInfo != null) {
                    exeCode(TempOrderInfo);
                }
            }
        } else {
            StatesModel = -1;
        }


    }


    public void sendCancle() {
        logx("sendCancle", "取消支付");
        TcnVendingAidlControl.getInstance().reqCancelPay();
    }

    @Override
    protected void logx(String data) {
        TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), data);
    }

    /**
     * Turns a status into log text; an empty or null status gives "Status==null", and an unknown
     * code is echoed after the fallback text.
     */
    static String getErrorMsg(String result) {
        String msg;
        if (TextUtils.isEmpty(result)) {
            return "Status==null";
        }
        switch (result) {
            case "S1":
                msg = "等待时间延长请求";
                break;
            case "E1":
                msg = "使用者主动放弃付款";
                break;
            case "E2":
                msg = "使用者操作逾时";
                break;
            case "E3":
                msg = "付款时，发生错误";
                break;
            case "E4":
                msg = " 无发票纸张、无发票号码";
                break;
            default:
                msg = "未知异常: " + result;
                break;
        }
        return msg;
    }

    @Override
    protected int getHanderWhat() {
        return 603;
    }
}
