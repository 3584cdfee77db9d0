/*
 * Drives a serial card reader through a status check, card search and deduction, then hands the
 * paid order to the shared shipping path. A call to httpCode starts the cycle: exehttpCode sends
 * an A1 status frame, and an A1 success schedules an A2 card search. An A2 success calls httpPay
 * to build and send an A3 deduction, and an A3 success shows the balance and ships. Serial replies
 * reach MasterHandler and are parsed by dealData, while states, isDIalogShowing, shipInfo and the
 * delayed messages 1998, 2001 and 2002 tie the steps together; message 1998 restarts the cycle
 * when no reply comes within five seconds.
 */
package com.tallanor.pays.paybase.card.wuhanTongCard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPayControlBase;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class WuHanTongHttpPaySignControl extends HttpPaySignControlBase {
    /**
     * Lazily created singleton returned by getInstall.
     */
    static WuHanTongHttpPaySignControl wuHanTongHttpPayControl;
    WuHanTongPayRequest wuHanTongPayRequest;
    /**
     * Time httpPay began; sendStatus treats StartPay as busy only for twelve seconds after it.
     */
    long startPayTime;

    /**
     * Order waiting for an A3 success reply; it is cleared after shipping, so a repeated reply
     * ships nothing.
     */
    OrderInfo shipInfo;
    /**
     * Machine ID cached by getShipOreder on first use.
     */
    String mac;

    @Override
    public void initData() {
        // The port name and baud rate come from pay parameter set 505 as JSON, and a zero
        // SERIALBOARD falls back to 57600.
        String jsonData = TcnShareUseData.getInstance().getPayParms(505);
        logx("initData: " + jsonData);
        if (!TextUtils.isEmpty(jsonData)) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(jsonData).getAsJsonObject();
            String SERIALMSG = TcnUtility.getJsonData(jsonObject, "SERIALMSG");
            int SERIALBOARD = TcnUtility.getJsonDataAsInt(jsonObject, "SERIALBOARD");
            if (SERIALBOARD == 0) {
                SERIALBOARD = 57600;
            }
            // isOpenSerial stops the port from being opened twice, and received data is routed to
            // mMasterHandler, which is where dealData runs.
            if (!isOpenSerial && !TextUtils.isEmpty(SERIALMSG)) {
                isOpenSerial = true;
                SerialPortController.getInstance().openSerialPort(SERIALMSG, SERIALBOARD);
                SerialPortController.getInstance().setHandler(mMasterHandler);
            }
        }
    }

    private WuHanTongHttpPaySignControl() {
        wuHanTongPayRequest = new WuHanTongPayRequest();
        mMasterHandler = new WuHanTongHttpPaySignControl.MasterHandler();
    }

    public static synchronized WuHanTongHttpPaySignControl getInstall() {
        if (wuHanTongHttpPayControl == null) {
            wuHanTongHttpPayControl = new WuHanTongHttpPaySignControl();
        }
        return wuHanTongHttpPayControl;
    }

    public synchronized void httpPay(Coil_info coilInfo) {
        if (coilInfo == null) {
            logx("httpPay ：Exception coilInfo == null");
            return;
        }
        // Rejects a second payment while one is in flight; states goes back to Normal only on an
        // A3 reply or when the deduction resends run out.
        if (states == HttpPayControlBase.STATES.StartPay) {
            toast("机器正忙");
            return;
        }
        startPayTime = System.currentTimeMillis();
        states = HttpPayControlBase.STATES.StartPay;
        // Cancels a pending card search so that no A2 frame goes out while the deduction is
        // outstanding.
        mMasterHandler.removeMessages(2001);
        OrderInfo shipOrder = new OrderInfo();
        // getWater yields the six-hex-digit serial used as the web order and at the start of the
        // A3 body.
        String water = getWater();
        shipOrder.setGoodsPrice(coilInfo.getPar_price());
        shipOrder.setShipmentPrice(coilInfo.getPar_price());
        shipOrder.setSlot(coilInfo.getCoil_id());
        shipOrder.setWebOrder(water);
        // The price is scaled by 100 into whole hundredths for the hex amount field, e.g. 2.5
        // becomes 250.
        shipOrder.setFeePrice(new BigDecimal(shipOrder.getGoodsPrice()).multiply(new BigDecimal(100)).intValue());
        shipOrder.setShipment(false);
        shipInfo = null;
        shipInfo = shipOrder;
        logx("httpPay： " + shipOrder.getSlot() + "  " + shipOrder.getGoodsPrice() + "   " + shipOrder.getWebOrder());
        // httpCode writes the A3 frame at once, and sendPayInfo then repeats it, so the reader
        // gets up to four copies unless an A3 reply cancels message 2002.
        sendPayInfo(getWuHanTongPayRequest().httpCode(shipOrder), 0);
    }


    public void sendStatus() {
        // A StartPay older than twelve seconds counts as stale, so status queries resume even if
        // no A3 reply ever came.
        if (states == HttpPayControlBase.STATES.StartPay && (System.currentTimeMillis() - startPayTime < 12 * 1000)) {
            toast("机器正忙");
            return;
        }
        states = HttpPayControlBase.STATES.QueryCard;
        mMasterHandler.removeMessages(1998);
        // Arms the five-second reply timeout before the A1 frame is written.
        mMasterHandler.sendEmptyMessageDelayed(1998, 5 * 1000);
        getWuHanTongPayRequest().httpStates();
    }


    /**
     * Resend loop for the deduction frame: each 2002 message fires three seconds later, writes
     * json, then calls back with times plus one. Starting from 0, copies go out at times 0, 1 and
     * 2, then times 3 resets states to Normal and stops.
     */
    public void sendPayInfo(String json, int times) {
        if (times > 2) {
            states = HttpPayControlBase.STATES.Normal;
            return;
        }
        Message msga = new Message();
        msga.what = 2002;
        msga.arg1 = times;
        msga.obj = json;
        mMasterHandler.removeMessages(2002);
        mMasterHandler.sendMessageDelayed(msga, 3 * 1000);
    }

    /**
     * Schedules an A2 card search through message 2001, at once when time is 0 and otherwise after
     * time milliseconds; it is refused during a payment.
     */
    public void sendQueryCard(int time) {
        if (states == HttpPayControlBase.STATES.StartPay) {
            toast("机器正忙");
            return;
        }
        Message msg = new Message();
        msg.what = 2001;
        mMasterHandler.removeMessages(2001);
        if (time == 0) {
            mMasterHandler.sendMessage(msg);
        } else {
            mMasterHandler.sendMessageDelayed(msg, time);
        }
    }

    /**
     * Entry point from the payment screen: it stores the slot to pay for and marks the dialog
     * open, which every retry path checks before looping again.
     */
    @Override
    public void httpCode(Handler handler, Coil_info coilInfo, String code) {
        initHandler(handler);
        selectCoilInfo = coilInfo;
        isDIalogShowing = true;
        exehttpCode();
    }

    public void exehttpCode() {
        if (mMasterHandler == null) {
            logx("httpCode: 开始寻卡 mMasterHandler == null)");
            return;
        }
        if (!isDIalogShowing) {
            return;
        }
        logx("httpCode: 开始寻卡");
        // Downgrading StartPay lets sendStatus pass its busy check, so a restart through timeout
        // 1998 is never blocked by an unfinished payment.
        if (states == HttpPayControlBase.STATES.StartPay) {
            states = HttpPayControlBase.STATES.QueryStates;
        }
        mMasterHandler.removeMessages(1998);
        mMasterHandler.sendEmptyMessageDelayed(1998, 5 * 1000);
        sendStatus();
    }


    @Override
    protected int getHanderWhat() {
        return 0;
    }

    public synchronized WuHanTongPayRequest getWuHanTongPayRequest() {
        return wuHanTongPayRequest;
    }

    /**
     * Parses a hex reply laid out like the frames getCmdString builds: characters 8 to 10 hold the
     * command and 10 to 12 the status byte, where 00 means success. Any nonempty reply cancels the
     * 1998 timeout.
     */
    void dealData(String msg) {
        if (TextUtils.isEmpty(msg.trim())) {
            return;
        }
        mMasterHandler.removeMessages(1998);
        if (msg.length() < 10) {
            logx("dealData: msg.length() < 10" + msg);
            return;
        }
        String cmd = msg.substring(8, 10);
        String state = msg.substring(10, 12);
        logx("dealData: " + cmd + "    " + msg + "   " + msg.length() + "  " + states);
        switch (cmd) {
            case "A1":
                if ("00".equals(state)) {
                    sendQueryCard(500);
                } else {
                    String msgErro = getWuHanTongPayRequest().getErrMsg(state);
                    toast(msgErro);
                }
                break;

            case "A2":
                // Status 40 means no card is in the field, so the search repeats every 200 ms
                // without a toast.
                if ("40".equals(state)) {
                    sendQueryCard(200);
                } else if ("00".equals(state)) {
                    if (isDIalogShowing) {
                        // A card was found, so the deduction starts for the slot chosen in
                        // httpCode.
                        httpPay(selectCoilInfo);
                    } else {
                        logx("dealData: 支付页面关闭");
                    }
                } else {
                    String msgErro = getWuHanTongPayRequest().getErrMsg(state);
                    toast(msgErro);
                    if (isDIalogShowing) {
                        sendQueryCard(200);
                    }
                }
                break;
            case "A3":
                // Any A3 reply ends both the resend loop and the payment state, whatever its
                // status.
                mMasterHandler.removeMessages(2002);
                states = HttpPayControlBase.STATES.Normal;
                if ("00".equals(state)) {
                    String money = "";
                    if (msg.length() > 58) {
                        // 余额：十六进制，单位为分
                        String mhx = msg.substring(46, 54);
                        // Eight hex digits of hundredths are shown as units with two decimals,
                        // e.g. 000004D2 is 1234, which gives 12.34, and 5 gives 0.05.
                        int m = Integer.parseInt(mhx, 16);
                        money = "刷卡成功,余额: " + m / 100 + ".";
                        int h = m % 100;
                        if (h < 10) {
                            money += "0" + h + "元";
                        } else {
                            money += h + "元";
                        }
                        logx("dealData: " + mhx + "    " + money);
                        toast(money);
                    }
                    // Ships even when the reply is too short to carry a balance.
                    ship(shipInfo);
                    shipInfo = null;
                } else {
                    String msgErro = getWuHanTongPayRequest().getErrMsg(state);
                    toast(msgErro);
                    if (isDIalogShowing) {
                        sendQueryCard(200);
                    }
                }

                break;
            default:
                break;
        }
    }

    public void ship(OrderInfo shipOrder) {
        if (shipOrder != null) {
            // The Android order ID is the machine ID, the three-digit slot and a timestamp, and
            // paythom is set to 5 before httpShip.
            shipOrder.setAndroidOrder(getShipOreder(shipOrder.getSlot()));
            shipOrder.setPaythom("5");
            httpShip(shipOrder);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }


    @Override
    public void httpCancel() {
        logx("httpCancel");
        if (mMasterHandler != null) {
            mMasterHandler.removeMessages(1998);
            mMasterHandler.removeMessages(2001);
        }
        isDIalogShowing = false;
    }

    /**
     * Handles timed steps and serial replies one message at a time on the handler's thread, so
     * dealData never overlaps a retry step.
     */
    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1998:
                    toast("串口通讯异常");
                    exehttpCode();
                    break;
                case 2001:
                    mMasterHandler.removeMessages(1998);
                    mMasterHandler.removeMessages(2001);
                    if (isDIalogShowing) {
                        getWuHanTongPayRequest().httpCard();
                    }
                    break;
                case 2002:
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        getWuHanTongPayRequest().sendPos("扣款", json);
                        sendPayInfo(json, msg.arg1 + 1);
                    }
                    break;
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
                    // The controller buffer is cleared before parsing, and a parse exception is
                    // logged so the handler keeps running.
                    SerialPortController.getInstance().clean();
                    try {
                        dealData(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        logx("MasterHandler: " + e.toString());
                    }
                    break;
            }
        }
    }


    @Override
    protected void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug("WuHanTongHttpPayControl", msg);
    }


    @Override
    public synchronized String getWater() {
        int index = TcnShareUseData.getInstance().getOtherDataInt("WHtongwatermsg", 0);
        TcnShareUseData.getInstance().setOtherDataInt("WHtongwatermsg", index + 1);

        if (index > 999999) {
            index = 0;
            TcnShareUseData.getInstance().setOtherDataInt("WHtongwatermsg", index + 1);
        }
        String str = Integer.toHexString(index);
        while (str.length() < 6) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * The slot is zero-padded to three digits, e.g. 7 gives 007, ahead of a yyMMddHHmm timestamp
     * whose seconds are padded to three digits.
     */
    public String getShipOreder(int slot) {
        if (TextUtils.isEmpty(mac)) {
            mac = TcnShareUseData.getInstance().getMachineID();
        }
        String zu = "" + slot;
        if (slot < 10) {
            zu = "00" + slot;
        } else if (slot < 100) {
            zu = "0" + slot;
        }
        String s = mac + zu + new SimpleDateFormat("yyMMddHHmmsss").format(System.currentTimeMillis());
        return s;
    }

    void setOrderInfo() {

    }

}
