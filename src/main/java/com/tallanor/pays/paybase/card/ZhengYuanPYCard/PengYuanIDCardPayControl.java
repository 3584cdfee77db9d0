/*
 * Drives card payment over a serial reader. A one-second ScheduleTimer tick sends a balance query,
 * and replies arrive through MasterHandler to dealReceiveData. While a priced item is selected, a
 * balance reply becomes a deduct request sent through PengYuanIDCardPayRequest, and
 * SchedulePayTimer then resends it each second. A verified deduct reply ships the order, while a
 * checksum error ends the attempt. The fields isSelect, seleInfo and queryInfo carry the selection
 * and the pending order between these steps.
 */
package com.tallanor.pays.paybase.card.ZhengYuanPYCard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;
import com.tallanor.pays.paybase.card.lanjingxiaoniu.VerifyUtils;

import java.math.BigDecimal;

public class PengYuanIDCardPayControl extends HttpPaySignControlBase {

    /**
     * Built lazily by getInstall; volatile so the double-checked locking there sees a fully built
     * object.
     */
    static volatile PengYuanIDCardPayControl httpPayControl;

    private PengYuanIDCardPayControl() {
        httpPayBase = new PengYuanIDCardPayRequest();
        mMasterHandler = new MasterHandler();
        logx("init: PengYuanIDCardPayControl");
    }

    public static PengYuanIDCardPayControl getInstall() {
        if (httpPayControl == null) {
            synchronized (PengYuanIDCardPayControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new PengYuanIDCardPayControl();
                }
            }
        }
        return httpPayControl;
    }

    /**
     * Set while a priced item awaits payment; balance replies create an order only while it is
     * true.
     */
    boolean isSelect;

    @Override
    public void initData() {
        // Opens the serial port only on the first call with a configured path, then resets the
        // selection and restarts balance polling every 1000 ms.
        TcnShareUseData payParms = TcnShareUseData.getInstance();
        payParms.getPayParms(622);
        String comPath = TcnShareUseData.getInstance().getICCardComPath();
        Integer baudrate = Integer.valueOf(TcnShareUseData.getInstance().getICCardBaudrate());
        if (!isOpenSerial && !TextUtils.isEmpty(comPath)) {
            isOpenSerial = true;
            logx("initData: " + comPath);
            SerialPortController.getInstance().openSerialPort(comPath, baudrate, 2, 8, 1);
            SerialPortController.getInstance().setHandler(mMasterHandler);
        }
        isSelect = false;
        ScheduleTimer.getInstance().setThreadTick(onThreadTickListener);
        ScheduleTimer.getInstance().startTimer(0, 1000);
    }

    @Override
    public void exeCode(OrderInfo shipOrder) {
        super.exeCode(shipOrder);
    }

    @Override
    protected int getHanderWhat() {
        return 0;
    }

    @Override
    public void httpCancel() {
        // Besides the base cancel, drops the selection, resumes balance polling and stops
        // resending the deduct.
        super.httpCancel();
        isSelect = false;
        ScheduleTimer.getInstance().setThreadTick(onThreadTickListener);
        ScheduleTimer.getInstance().startTimer(0, 1000);
        SchedulePayTimer.getInstance().stopTimer();
    }

    Coil_info seleInfo;

    @Override
    public void httpCode(Handler mHtr, Coil_info seleInfo, String param) {
        // Prices written as 0, 0.0 or 0.00 start nothing; any other string starts payment and
        // queries the balance at once.
        if (!seleInfo.getPar_price().equals("0") && !seleInfo.getPar_price().equals("0.0") && !seleInfo.getPar_price().equals("0.00")) {
            toast("请刷卡支付");
            initHandler(mHtr);
            clearQueryMap();
            this.seleInfo = seleInfo;
            isSelect = true;
            queryCardBalance();
        }

    }

    class MasterHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 50 carries a received frame; the serial buffer is cleared before parsing, and
            // parse errors are only logged.
            if (msg.what == 50) {
                try {
                    SerialPortController.getInstance().clean();//清空缓存
                    dealReceiveData(msg.obj.toString());
                } catch (Exception E) {
                    E.printStackTrace();
                    logx("MasterHandler: " + E.toString());
                }
            }
        }
    }

    private void dealReceiveData(String msg) {
        logx("MasterHandler: 返回数据" + msg);
        // Frames are hex text; a short frame or one without a leading 02 is rejected, and if
        // balance polling is stopped (a deduct is pending) the pending order is sent again.
        if (msg.length() < 12 || !msg.startsWith("02")) {
            logx("dealData: msg.length() < 10:  " + msg);
            if (ScheduleTimer.getInstance().isPay()) {
                sendTopay(queryInfo);
            }
            return;
        }
        String cmd = msg.substring(0, 6);
        logx(cmd);
        switch (cmd) {
            case "024352":
                break;
            case "026372":
                // A balance reply counts only when the next four bytes are 00400000; the following
                // three bytes hold the amount, low byte first.
                String incard = msg.substring(6, 14);
                if (incard.equals("00400000")) {
                    // Bytes are swapped back and read as decimal digits: 341200 at offset 14 gives
                    // 001234, shown as 123.4.
                    String ys = msg.substring(18, 20) + msg.substring(16, 18) + msg.substring(14, 16);
                    Double value = Double.valueOf(ys) / 10;
                    toast("卡上余额：" + value);
                    logx("卡上余额：" + value + ";isSelect=" + isSelect);
                    if (isSelect) {
                        OrderInfo shipOrder = new OrderInfo();
                        shipOrder.setSlot(seleInfo.getCoil_id());
                        shipOrder.setShipment(false);
                        shipOrder.setWebOrder(getOreder(shipOrder.getSlot()));
                        shipOrder.setGoodsPrice(seleInfo.getPar_price());
                        shipOrder.setGoodsName(seleInfo.getPar_name());
                        // Fee is the price in hundredths, e.g. 2.50 becomes 250.
                        shipOrder.setFeePrice(new BigDecimal(seleInfo.getPar_price()).multiply(new BigDecimal(100)).intValue());
                        shipOrder.setShipmentPrice(seleInfo.getPar_price());
                        sendTopay(shipOrder);
                        // The pay timer resends queryInfo each second, with a new serial each
                        // time, until a deduct reply, a checksum error or cancel stops it.
                        SchedulePayTimer.getInstance().setThreadTick(onThreadTickPayListener);
                        SchedulePayTimer.getInstance().startTimer(0, 1000);
                    }
                }
                break;
            case "024357":
                // XOR covers everything between the leading 02 and the final checksum byte, as the
                // request builds its frames.
                String check = msg.substring(2, msg.length() - 2);
                String cur = VerifyUtils.getCheckXOR(check);
                String onLineCode = msg.substring(msg.length() - 2, msg.length() - 0);
                if (!cur.equalsIgnoreCase(onLineCode)) {
                    logx("出货失败： 校验错误  curVer： " + cur);
                    toast("数据校验错误");
                    isSelect = false;
                    SchedulePayTimer.getInstance().stopTimer();
                    return;
                }
                // Only a reply longer than 16 bytes carries the deducted amount, read low byte
                // first from offsets 26 to 32 and divided by 100.
                if (msg.length() > 32) {
                    String ys = msg.substring(30, 32) + msg.substring(28, 30) + msg.substring(26, 28);
                    Double value = Double.valueOf(ys) / 100;
                    toast("扣款成功：" + value + "元");
                    logx("扣款成功：" + value + "元");
                    isSelect = false;
                    ship(queryInfo);
                    SchedulePayTimer.getInstance().stopTimer();
                }
                break;
        }
    }


    /**
     * Keeps the order as queryInfo for resends and shipping; the success callback files the
     * returned serial in queryList and queryMap under the queryMap lock.
     */
    void sendTopay(OrderInfo mCode) {
        queryInfo = null;
        queryInfo = mCode;
        httpPayBase.httpCode(mCode, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int Successtate, String SuccessMsg, OrderInfo info) {
                //查询订单模块
                synchronized (queryMap) {
                    queryList.add(SuccessMsg);
                    queryMap.put(SuccessMsg, info);
                }
            }

            @Override
            public void onFail(int Errormate, String ErrorMsg) {//未出票
            }
        });
    }


    ScheduleTimer.OnThreadTickListener onThreadTickListener = new ScheduleTimer.OnThreadTickListener() {
        @Override
        public void onThreadTick() {
            queryCardBalance();
        }
    };

    SchedulePayTimer.OnThreadTickListener onThreadTickPayListener = new SchedulePayTimer.OnThreadTickListener() {
        @Override
        public void onThreadTick() {

            sendTopay(queryInfo);

        }
    };

    public void queryCardBalance() {
        ((PengYuanIDCardPayRequest) httpPayBase).sendPos("0243520312");
    }

    //出货
    public void ship(OrderInfo mCode) {
        // Copies the web order number into the Android order number and sets paythom to 255 before
        // shipping; a null order is only logged.
        if (mCode != null) {
            mCode.setAndroidOrder(mCode.getWebOrder());
            mCode.setPaythom("255");
            httpShip(mCode);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    @Override
    public void toast(String msg) {
        sendTips(1, 1, msg);
    }
}
