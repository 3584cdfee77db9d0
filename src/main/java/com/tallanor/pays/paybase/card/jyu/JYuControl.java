/*
 * Runs card payments through a serial card reader. initData opens the port once and routes
 * incoming bytes to MasterHandler. httpCode builds an order for the chosen slot and has JYuRequest
 * write a charge frame. The reader's reply comes back on the handler, and dealReceiveData either
 * ships the stored order or cancels through the AIDL control. queryInfo is the shared state that
 * links the request to the reply, so a reply only makes sense after httpCode has stored an order.
 */
package com.tallanor.pays.paybase.card.jyu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;
import com.tallanor.vending.control.TcnVendingAidlControl;

import java.math.BigDecimal;

public class JYuControl extends HttpPaySignControlBase {

    /**
     * Volatile, so the double-checked locking in getInstall publishes a fully built instance.
     * JYuRequest also reaches it directly to cancel and show tips.
     */
    static volatile JYuControl httpPayControl;
    Coil_info seleInfo;

    public static JYuControl getInstall() {
        if (httpPayControl == null) {
            synchronized (JYuControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new JYuControl();
                }
            }
        }
        return httpPayControl;
    }


    private JYuControl() {
        // JYuRequest does the frame building and serial writes that this class delegates to.
        httpPayBase = new JYuRequest();
        mMasterHandler = new MasterHandler();
        logx("init: JYuControl");
    }

    @Override
    public void initData() {
        String serial = TcnShareUseData.getInstance().getICCardComPathCustom();
        String readerPath;
        if(!TextUtils.isEmpty(serial)){
            readerPath = serial;
        }else {
            readerPath = "/dev/ttyS3";
        }
        logx("initData 初始化串口信息: " + serial + " serial " + readerPath);
        // isOpenSerial keeps repeated initData calls from reopening the port. readerPath is never
        // empty here, because the fallback path covers the empty setting.
        if (!isOpenSerial && !TextUtils.isEmpty(readerPath)) {
            isOpenSerial = true;
            logx("initData: " + readerPath);
            // The port is opened at 9600 baud. The handler is set right after, so replies reach
            // MasterHandler.
            SerialPortController.getInstance().openSerialPort(readerPath, 9600, 0, 8, 1);
            SerialPortController.getInstance().setHandler(mMasterHandler);
        }
    }

    @Override
    public void httpCode(Handler handler, Coil_info coil_info, String payAisle) {
        // Calls within 1.5 s of the last accepted one are rejected. The timestamp only moves on
        // accepted calls.
        if (System.currentTimeMillis() - beforeCodeTime < 1500) {
            toast("频繁操作，请重新尝试");
            return;
        }
        beforeCodeTime = System.currentTimeMillis();
        toast("请刷卡支付");
        initHandler(handler);
        // Any earlier pending query state is cleared before the new order replaces queryInfo.
        clearQueryMap();
        seleInfo = coil_info;
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSlot(coil_info.getCoil_id());
        orderInfo.setShipment(false);
        orderInfo.setWebOrder(getOreder(orderInfo.getSlot()));
        orderInfo.setGoodsPrice(coil_info.getPar_price());
        orderInfo.setGoodsName(coil_info.getPar_name());
        // The price is converted to whole cents, and intValue drops any fraction. For example, 2.5
        // becomes 250, which JYuRequest writes as "00000250".
        orderInfo.setFeePrice(new BigDecimal(coil_info.getPar_price()).multiply(new BigDecimal(100)).intValue());
        orderInfo.setShipmentPrice(coil_info.getPar_price());

        sendTopay(orderInfo);
    }

    private void sendTopay(OrderInfo orderInfo) {
        // Stored so that a later "01" reply from the reader ships this order.
        this.queryInfo = orderInfo;
        // The callbacks are empty: the outcome arrives as serial data through MasterHandler, not
        // through this result.
        httpPayBase.httpCode(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int what, String message, OrderInfo orderInfo) {
            }

            @Override
            public void onFail(int code, String message) {
            }

        });
    }


    private void dealReceiveData(String returnStr) {
        if (!TextUtils.isEmpty(returnStr)) {
            logx("回复数据 <- " + returnStr);
            // Only the first two characters are used, and a reply must be longer than two. So a
            // bare "01" is ignored.
            if (returnStr.length() > 2) {

                String header = returnStr.substring(0, 2);

                if (header.equals("01")) {//支付成功
                    // The Android order number is the current millis with "01" appended.
                    String order = System.currentTimeMillis() + "01";
                    queryInfo.setAndroidOrder(order);
                    // If no order was stored, ship only logs.
                    ship(queryInfo);
                } else if (header.equals("02")) {//余额不足
                    toast("卡内余额不足");
                    // Both the low-balance and failed replies cancel the pay session through the
                    // AIDL control.
                    sendCancle();
                } else if (header.equals("04")) {//支付失败
                    toast("支付失败");
                    sendCancle();
                } else if (header.equals("11")) {
                } else if (header.equals("12")) {
                } else if (header.equals("ff")) {
                }
            }
        }
    }


    public void ship(OrderInfo shipOrder) {
        if (shipOrder != null) {
            // The payment method is set to "255" before httpShip uses the order.
            shipOrder.setPaythom("255");
            httpShip(shipOrder);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    public void sendCancle() {
        TcnVendingAidlControl.getInstance().reqCancelPay();
    }

    public void cancelOrder() {
    }

    @Override
    public void httpCancel() {
        // An empty order is passed; JYuRequest ignores its content and writes a fixed cancel
        // frame.
        OrderInfo info = new OrderInfo();
        httpPayBase.httpCancel(info, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int what, String message, OrderInfo info) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * 指定的16进制字符串倒序
     */
    public static String reverseHex(String hex) {
        // Swaps two-character pairs from both ends inward, which reverses the byte order. For
        // example, "AABBCCDD" gives "DDBBCCAA" at i=0, then "DDCCBBAA" at i=2.
        char[] chars = hex.toCharArray();
        int length = chars.length;
        int pairCount = length / 2;
        for (int i = 0; i < pairCount; i += 2) {
            int lowIndex = i + 1;
            char seg = chars[i];
            char segLow = chars[lowIndex];
            chars[i] = chars[length - i - 2];
            chars[lowIndex] = chars[length - i - 1];
            chars[length - i - 2] = seg;
            chars[length - i - 1] = segLow;
        }
        return new String(chars);
    }


    @Override
    protected int getHanderWhat() {
        return 513;
    }

    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
                    try {
                        // The controller's buffer is cleaned before parsing. Any exception is
                        // logged so the handler keeps running.
                        SerialPortController.getInstance().clean();
                        dealReceiveData(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        logx("MasterHandler: " + e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
