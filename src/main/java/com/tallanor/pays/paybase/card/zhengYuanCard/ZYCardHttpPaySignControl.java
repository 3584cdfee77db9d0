/*
 * Drives card payments over the serial card reader as a singleton whose MasterHandler both
 * receives serial frames and fires every timer. httpCode refuses to start while a cancel or a
 * recent transaction is open, then sets WAITPAY and sends a sign-in; a good A0 reply schedules
 * STARTPAY, which calls exeCode to build the order and send C1. A C1 reply of 0100 moves to
 * QUERYING and starts POLLPAY, which sends a C2 query about once a second until a C2 success moves
 * to SHIPMENT and ships the goods. httpCancel sets isCancel and schedules CANCLE, which repeats C3
 * until the C3 reply sets CANCEL. The fields states, isCancel, isDIalogShowing and queryInfo carry
 * this progress between handler messages.
 */
package com.tallanor.pays.paybase.card.zhengYuanCard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZYCardHttpPaySignControl extends HttpPaySignControlBase {

    /**
     * Only WAITPAY, CODE, QUERYING, SHIPMENT and CANCEL are assigned in this class; states starts
     * as null, so the first httpCode passes only through its time check.
     */
    enum STATES {
        STARTPAY,
        NORMAL,
        CODE,
        QUERYING,       //开始轮询
        SHIPMENT,       //下货中

        WAITPAY,
        CANCEL,          //交易取消


        PAYING,          //支付中

    }

    /**
     * what codes for MasterHandler; they share one switch with
     * SerialPortController.SERIAL_PORT_RECEIVE_DATA, so each must differ from it and from the
     * others.
     */
    static public final int STARTPAY = 1999;
    static public final int POLLPAY = 2000;

    static public final int WAITPAY = 1998;

    static public final int CANCLE = 2001;

    static public final int DE_LA_CANCEL = 2002;
    private ZYCardHttpPaySignControl.STATES states;
    static volatile ZYCardHttpPaySignControl httpPayControl;
    Coil_info seleInfo;

    /**
     * True from httpCancel until a C3 reply, a DE_LA_CANCEL message or a failed sign-in clears it;
     * while true, httpCode turns buyers away.
     */
    private boolean isCancel = false;

    /**
     * Lets the pay prompt for status 97 appear only on the first C2 reply after C1 is accepted.
     */
    boolean isFirst;

    /**
     * Marks the transaction cancelled locally without sending C3, which lets the next httpCode
     * past the state check.
     */
    public void cleanStates() {
        this.states = STATES.CANCEL;
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    static public ZYCardHttpPaySignControl getInstall() {


        if (httpPayControl == null) {
            synchronized (ZYCardHttpPaySignControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new ZYCardHttpPaySignControl();
                }
            }
        }
        return httpPayControl;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first getInstall call
     * must come from a thread that has one; all timers and serial replies then run on that thread.
     */
    private ZYCardHttpPaySignControl() {
        httpPayBase = new ZYCardHttpPayRequest();
        mMasterHandler = new ZYCardHttpPaySignControl.MasterHandler();

    }

    public void test() {

    }

    @Override
    public void initData() {
        // 串口初始化

        String comPathCustom = TcnShareUseData.getInstance().getICCardComPathCustom();
        // Falls back to /dev/ttyS2 when no port is configured; isOpenSerial keeps a second call
        // from reopening the port, and raw-data mode plus the handler make received frames reach
        // dealData as SERIAL_PORT_RECEIVE_DATA.
        String comPath = comPathCustom;
        if (TextUtils.isEmpty(comPath)) {
            comPath = "/dev/ttyS2";
        }
        logx("initData: port" + comPathCustom);
        if (!TextUtils.isEmpty(comPath) && !isOpenSerial) {
            if (!TextUtils.isEmpty(comPath) ) {
                isOpenSerial = true;
                logx("initData: " + comPath + " SERIALBOARD 57600");
                SerialPortController.getInstance().openSerialPortOld(comPath, 57600, 2, 8, 1);

                SerialPortController.getInstance().setGetOrigData(true);    //获取原始数据，去解析
                SerialPortController.getInstance().setHandler(mMasterHandler);
            }
        }
    }

    /**
     * STARTPAY calls this with 1, which schedules STARTPAY again in 3 s; dealData removes STARTPAY
     * on any incoming frame, so C1 is resent only if the reader stays silent.
     */
    public void exeCode(Coil_info info, int zhipaoluxing) {

        if (zhipaoluxing == 1) {
            sendStart(2);
        }


        beforeCodeTime = System.currentTimeMillis();

        clearQueryMap();    //清空轮询的消息

        this.states = STATES.CODE;
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSlot(info.getCoil_id());
        orderInfo.setShipment(false);
        orderInfo.setWebOrder(getOreder(orderInfo.getSlot()));

        orderInfo.setGoodsPrice(info.getPar_price());
        orderInfo.setGoodsName(info.getPar_name());

        // Price in hundredths, truncated: 2.50 gives 250, and 1.005 gives 100 since intValue drops
        // the fraction.
        int totalPrice = new BigDecimal(info.getPar_price()).multiply(new BigDecimal(100)).intValue();
        orderInfo.setFeePrice(totalPrice);
        orderInfo.setShipmentPrice(info.getPar_price());

        if (null != queryInfo) {
            queryInfo = null;
        }
        // queryInfo is the order that POLLPAY queries and CANCLE cancels.
        queryInfo = orderInfo;

        // The sequence string from httpCode becomes the key in queryMap and is appended to
        // queryList, both under the queryMap lock.
        httpPayBase.httpCode(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int code, String msg, OrderInfo result) {

                synchronized (queryMap) {
                    queryList.add(msg);
                    queryMap.put(msg, result);

                }

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });


    }

    public void sendStart(int zhipaoluxing) {

        Message msg1 = new Message();
        msg1.what = ZYCardHttpPaySignControl.STARTPAY;
        msg1.arg1 = zhipaoluxing;

        // Delay is 1 s for 1, used after sign-in, and 3 s otherwise, the retry from exeCode.
        if (zhipaoluxing == 1) {
            mMasterHandler.sendEmptyMessageDelayed(ZYCardHttpPaySignControl.STARTPAY, 1000);
        } else {
            mMasterHandler.sendEmptyMessageDelayed(ZYCardHttpPaySignControl.STARTPAY, 3000);

        }
    }

    @Override
    public void httpCode(Handler showHandler, Coil_info coil_info, String openId) {

        // Stays true until httpCancel; STARTPAY checks it, so a cancel before STARTPAY fires stops
        // the C1 request.
        isDIalogShowing = true; //用户进入了支付流程

        initHandler(showHandler);

        // A new purchase goes ahead only when no cancel is pending and the last one has shipped or
        // been cancelled, or 300000 ms (five minutes) have passed since exeCode last ran.
        if (isCancel) {
            logx("正在取消上次交易，请稍候");

            toast("正在取消上次交易，请稍候");
            return;
        } else {

            //如果没有交易，或者上次状态已经取消了，就可以直接购买
            if ((states == STATES.SHIPMENT || states == STATES.CANCEL ) || System.currentTimeMillis() - beforeCodeTime >= 300000 ) {

            }
            //有交易进行中
            else {

                logx("正在处理刷卡器，请稍候");
                toast("交易频繁，请稍候");

                return;
            }
        }
        this.seleInfo = coil_info;

        logx("httpCode: 开始寻卡");

        this.states = STATES.WAITPAY;

        mMasterHandler.removeMessages(WAITPAY);
        mMasterHandler.sendEmptyMessageDelayed(WAITPAY, 5000);

        ((ZYCardHttpPayRequest) httpPayBase).qiandao();


    }


    @Override
    protected void httpPoll(OrderInfo queryInfo) {
        if (null == queryInfo) {
            return;
        }

        // POLLPAY is re-armed for 1 s before each C2, so polling runs on its own until C2 success
        // or the C3 reply removes it or states reaches SHIPMENT; removing first keeps extra
        // POLLPAYs, such as the 500 ms one after a C2 01, from stacking.
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);
        httpPayBase.httpQuery(queryInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int payZhifubaoReqType, String handSign, OrderInfo result) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


    /**
     * 支付成功后发货
     */
    public void ship(OrderInfo shipOrder) {
        if (null != shipOrder) {

            {
                // Reuses webOrder as androidOrder before handing the order to httpShip.
                shipOrder.setAndroidOrder(shipOrder.getWebOrder());
                shipOrder.setPaythom("5");
                httpShip(shipOrder);
            }
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    @Override
    public void httpShipResult(boolean isSuc, int shipCode, String errReason, String initOrderType, String desc) {

        logx("httpShipResult: " + isSuc + " " + shipCode + "  " + errReason + "   " + initOrderType + "   " + desc);


        // After a successful payment states is already SHIPMENT, so this call returns at its first
        // check unless states changed meanwhile.
        httpCancel();
    }




    @Override
    protected void httpRefund(OrderInfo info, int zhipaoluxing) {

    }

    @Override
    public void httpCancel() {


        if (this.states == STATES.CANCEL || this.states == STATES.SHIPMENT) {
            logx("状态已经是取消了" + this.states);
            return;
        }
        isDIalogShowing = false;

        isCancel = true;


        // One more POLLPAY in 1 s, then CANCLE in 2 s, which starts the C3 retry loop.
        mMasterHandler.removeMessages(POLLPAY);
        mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 1000);
        mMasterHandler.removeMessages(CANCLE);
        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2000);


    }

    @Override
    protected void logx(String t) {
        TcnVendIF.getInstance().LoggerDebug("ZYCardHttpPayControl", t);
    }

    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA:   //收下位机返回

                    try {

                        // clean runs before parsing; any exception from dealData, such as from a
                        // 10- or 11-char C1 or C2 frame, is caught and logged so the handler keeps
                        // working.
                        SerialPortController.getInstance().clean();

                        String data = msg.obj.toString();

                        dealData(data);

                    } catch (Exception e) {
                        e.printStackTrace();
                        logx("MasterHandler: " + e.toString());
                    }


                    break;

                case STARTPAY: {

                    if (isDIalogShowing) {

                        exeCode(seleInfo, 1);


                    } else {
                        toast("上次交易未完成，请重新选货");
                    }
                }
                break;

                case POLLPAY:
                    if (states != STATES.SHIPMENT) {

                        httpPoll(queryInfo);
                    }
                    break;

                case DE_LA_CANCEL:  //等2秒取消标志
                {
                    logx("设置可交易->");
                    isCancel = false;
                }


                break;


                case CANCLE:
                {
                    // DE_LA_CANCEL is pushed back 2 s on every pass, so isCancel clears 2 s after
                    // the last CANCLE run if no C3 reply cleared it first.
                    mMasterHandler.removeMessages(DE_LA_CANCEL);
                    mMasterHandler.sendEmptyMessageDelayed(DE_LA_CANCEL, 2000);

                    if (states == STATES.SHIPMENT) {    //已经在下货流程了，可以停止取消流程了
                        return;
                    }


                    // Re-arms every 2 s until states is CANCEL, which only the C3 reply or
                    // cleanStates sets.
                    if (states != STATES.CANCEL) {
                        mMasterHandler.removeMessages(CANCLE);
                        mMasterHandler.sendEmptyMessageDelayed(CANCLE, 2000);

                    }
                    // C3 carries the order id and price from otherParms1; without queryInfo
                    // nothing is sent but the loop keeps re-arming.
                    if (null != queryInfo) {
                        httpPayBase.httpCancel(queryInfo, null);
                    }

                }
                break;

            }
        }
    }

    void dealData(String data) {
        if (TextUtils.isEmpty(data.trim())) {
            logx("dealData: TextUtils.isEmpty(msg.trim()");
            return;
        }
        data = data.toUpperCase();
        // Any frame, even one rejected below, cancels the pending WAITPAY and STARTPAY timers.
        mMasterHandler.removeMessages(WAITPAY);
        mMasterHandler.removeMessages(STARTPAY);

        // Ten chars make the type at chars 6 and 7 safe to read; replies are read with getHex's
        // layout: 02, four-char sequence, type, length, payload.
        if (data.length() < 10 || !data.startsWith("02")) {
            logx("dealData: msg.length() < 10:  " + data);
            return;
        }

        String ordreType = data.substring(6,8);
        logx("dealData: " + ordreType +"    " + data + "   " + data.length() + "  " + states);

        switch (ordreType) {
            case "A0":    //签到
                if (states == STATES.WAITPAY) {
                    // A reply under 20 chars counts as a failed sign-in and the flow stops; a
                    // longer one starts STARTPAY in 1 s.
                    if(data.length()<20){   //签到失败，不继续流程，提示重新选货
                        toast("签到失败，请重新选货");
                        logx("dealData: 签到错误");
                        isCancel = false;
                    }
                    else {
                        sendStart(1);   //开启轮询
                    }
                }

                break;
            case "C1":   //正常支付回复
            {
                // code is the length byte plus the first payload byte, so "0100" means a one-byte
                // payload of 00; errCode is that payload byte alone.
                String code = data.substring(8, 12);
                String errCode = data.substring(10, 12);
                if ("0100".equals(code)) {
                    if (null != queryInfo) {
                        queryInfo.setPollStatus(true);
                        states = ZYCardHttpPaySignControl.STATES.QUERYING;
                        isFirst = true;
                        mMasterHandler.sendEmptyMessageDelayed(ZYCardHttpPaySignControl.POLLPAY, 400);
                    }
                }
                else {
                    if("01".equals(errCode)){
                        toast("正在忙碌中，请重试");
                    }
                    else if("91".equals(errCode)){
                        toast("正在忙碌中，请重试，代码:91");
                    }
                }
            }
            break;
            case "C2": {
                String msg = data.substring(10, 12);

                // Status 01 polls again in 500 ms, 00 means paid, 97 means waiting for the card;
                // other codes are only logged through getShipErrMsg and polling goes on.
                if ("01".equals(msg)) {
                    mMasterHandler.sendEmptyMessageDelayed(POLLPAY, 500);
                } else if (msg.equals("00")) {
                    //支付成功
                    states = ZYCardHttpPaySignControl.STATES.SHIPMENT;
                    mMasterHandler.removeMessages(ZYCardHttpPaySignControl.POLLPAY);
                    ship(queryInfo);

                } else if (msg.equals("97")) {
                    if (isFirst) {
                        toast("请刷卡或扫码支付");
                    }
                    isFirst = false;

                } else {
                    String ww = ZYCardHttpPayRequest.getShipErrMsg(msg);
                    logx("错误码 --- 》 " + ww );
                }
            }
            break;
            case "C3":    //取消回复

            {
                // The C3 reply ends polling, marks the transaction cancelled and lets httpCode
                // start a new one.
                mMasterHandler.removeMessages(ZYCardHttpPaySignControl.POLLPAY);
                ZYCardHttpPaySignControl.this.states = ZYCardHttpPaySignControl.STATES.CANCEL;

                this.isCancel = false;

            }
            break;

        }

    }

    @Override
    public String getOreder(int coilId) {
        // Pads coilId to three digits, 5 to "005" and 42 to "042", then joins machine ID, slot and
        // the yyMMddHHmmss clock.
        String date = coilId + "";
        if (coilId < 10) {
            date = "00" + coilId;
        } else if (coilId < 100) {
            date = "0" + coilId;
        }
        date = TcnShareUseData.getInstance().getMachineID() + date + new SimpleDateFormat("yyMMddHHmmss").format(new Date(System.currentTimeMillis()));

        return date;
    }

    @Override
    public void toast(String s) {
        sendTips(1, 1, s);

    }



    @Override
    protected void exeCancel(OrderInfo info, int zhipaoluxing) {

    }

    @Override
    protected int getHanderWhat() {
        return 0;
    }


}
