/*
 * Takes card payments through a reader on a serial port. A lazily created singleton opens the port
 * once, turns the chosen slot into an OrderInfo and hands it to an AsyCardRequest, which writes
 * the debit frame. The reader's reply comes back as a message to MasterHandler. MasterHandler
 * parses it and either ships the pending order held in queryInfo or asks the vending service to
 * cancel payment. initData must run before httpCode, because replies reach this class only through
 * the handler it registers on the port.
 */
package com.tallanor.pays.paybase.card.AsyCard;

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

public class AsyCardControl extends HttpPaySignControlBase {

    static volatile AsyCardControl httpPayControl;

    Coil_info seleInfo;
    /**
     * Double-checked locking on the volatile field gives concurrent first callers one shared
     * instance, so there is one request object and one handler.
     */
    public static AsyCardControl getInstall() {
        if (httpPayControl == null) {
            synchronized (AsyCardControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new AsyCardControl();
                }
            }
        }

        return httpPayControl;
    }

    private AsyCardControl() {
        httpPayBase = new AsyCardRequest();
        mMasterHandler = new MasterHandler();
        logx("init: AsyCardControl");
    }

    @Override
    public void initData() {
        String comPath = TcnShareUseData.getInstance().getICCardComPathCustom();
        String serial;
        if (!TextUtils.isEmpty(comPath)) {
            serial = comPath;
        } else {
            serial = "/dev/ttyS2";
        }
        logx("initData 初始化串口信息: " + comPath + " serial " + serial);

        // isOpenSerial stops the port from being opened a second time. A custom path from settings
        // is used if set, otherwise /dev/ttyS2, at 115200 baud.
        if (!isOpenSerial && !TextUtils.isEmpty(serial)) {
            isOpenSerial = true;
            logx("initData: " + serial);
            SerialPortController.getInstance().openSerialPort(serial, 115200, 0, 8, 1);
            SerialPortController.getInstance().setHandler(mMasterHandler);
        }
    }

    /**
     * 支付前调用 可以进行一些支付前的准备工作
     */
    @Override
    public void httpCode(Handler handler, Coil_info coil_info, String format) {
        //首先判断时间是否太快
        if (System.currentTimeMillis() - beforeCodeTime < 1500) {
            // A call within 1500 ms of the last accepted call is rejected without moving
            // beforeCodeTime, so rapid repeated taps keep being refused until 1.5 s after the last
            // accepted one.
            toast("频繁操作，请重新尝试");
            return;
        } else {
            beforeCodeTime = System.currentTimeMillis();
        }
        toast("请刷卡支付");
        //首先释放一些资源
        initHandler(handler);
        clearQueryMap();
        seleInfo = coil_info;

        //填充基础信息
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSlot(coil_info.getCoil_id());
        orderInfo.setShipment(false);//是否重复出货
        orderInfo.setWebOrder(getOreder(orderInfo.getSlot()));
        orderInfo.setGoodsPrice(coil_info.getPar_price());
        orderInfo.setGoodsName(coil_info.getPar_name());
        // The price becomes whole hundredths through BigDecimal, e.g. 2.5 gives 250.
        // AsyCardRequest encodes this value into the debit frame.
        orderInfo.setFeePrice(new BigDecimal(coil_info.getPar_price()).multiply(new BigDecimal(100)).intValue());
        orderInfo.setShipmentPrice(coil_info.getPar_price());

        //真正生成订单
        sendTopay(orderInfo);
    }

    private void sendTopay(OrderInfo orderInfo) {
        // queryInfo must be set before the frame goes out, because the reply handler ships
        // whatever queryInfo holds. The callbacks are empty, so the outcome comes only from the
        // reader's reply.
        queryInfo = orderInfo;
        httpPayBase.httpCode(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int code, String msg, OrderInfo result) {
            }

            @Override
            public void onFail(int code, String errorMsg) {
            }
        });
    }

    /**
     * 主消息处理
     */
    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA://处理串口接收到的数据
                    try {
                        SerialPortController.getInstance().clean();
                        // Any exception from parsing, such as a substring past the end of a short
                        // reply, is caught below and logged, so that reply neither ships nor
                        // cancels anything.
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

    /**
     * 处理串口数据
     *
     * @param serialData 接收到的串口数据
     */
    private void dealReceiveData(String serialData) {
        if (!TextUtils.isEmpty(serialData)) {
            logx("回复数据 <- " + serialData);
            if (serialData.length() >= 8) {
                // Replies are hex text with the function code at characters 4-5. A "02" debit
                // reply carries its result at 8-9, and "04" refund replies are only logged.
                String funCode = serialData.substring(4, 6);
                if (funCode.equals("02")) {
                    String resultCode = serialData.substring(8, 10);
                    if (resultCode.equals("01")) {
                        String sb1 = serialData.substring(6, 8);
                        String sb2 = serialData.substring(10, 12);

                        // On success the reference is "<seconds>~" plus characters 6-7 and 10-11,
                        // e.g. "0A" and "1B" give "...~0A1B". AsyCardRequest.httpRefund later
                        // sends the part after "~" back to the reader.
                        String codeMoney = (System.currentTimeMillis() / 1000) + "~" + sb1 + sb2;
                        queryInfo.setAndroidOrder(codeMoney);
                        ship(queryInfo);
                        //********扣款成功后启动出货
                    } else {
                        if (resultCode.equals("09")) {
                            toast("操作太快了，请重新选货再试！");
                        } else if(resultCode.equals("05")){
                            toast("支付超时");
                        } else {
                            toast("支付失败，返回数据：" + resultCode);
                        }
                        cancelOrder();
                    }
                } else if(funCode.equals("04")){
                    logx("退款回复数据 <- "  + serialData);
                }
            }
        }
    }

    /**
     * 出货
     *
     * @param shipOrder 需要去支付的基础信息
     */
    public void ship(OrderInfo shipOrder) {
        // A null order, e.g. a reply that arrives before any httpCode call, is only logged.
        if (null != shipOrder) {
            shipOrder.setPaythom("255");
            httpShip(shipOrder);
        } else
        {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    /**
     * 取消订單
     */
    public void cancelOrder() {
        //**发送客户端请求，请求取消掉这笔订单**/
        sendCancle();
    }

    /**
     * Only asks the vending service to cancel payment and writes nothing to the reader, unlike
     * httpCancel.
     */
    public void sendCancle() {
        //发送取消
        TcnVendingAidlControl.getInstance().reqCancelPay();
    }

    /**
     * 取消发起
     */
    @Override
    public void httpCancel() {
        // An empty OrderInfo is enough because the reader's cancel frame carries no order data.
        OrderInfo beanInfo = new OrderInfo();
        httpPayBase.httpCancel(beanInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int code, String msg, OrderInfo info) {

            }

            @Override
            public void onFail(int code, String errorMsg) {

            }
        });
    }

    /**
     * Reverses the order of two-character pairs in an even-length hex string, e.g. "1A2B3C4D"
     * becomes "4D3C2B1A".
     */
    static public String reverseHex(String hex) {
        char[] chars = hex.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len / 2; i += 2) {
            char temp1 = chars[i];
            char temp2 = chars[i + 1];

            chars[i] = chars[len - i - 2];
            chars[i + 1] = chars[len - i - 1];

            chars[len - i - 2] = temp1;
            chars[len - i - 1] = temp2;
        }
        return new String(chars);
    }

    @Override
    protected int getHanderWhat() {
        //这个数字是为了保证这个类在代码中是唯一的
        return 624;
    }
}
