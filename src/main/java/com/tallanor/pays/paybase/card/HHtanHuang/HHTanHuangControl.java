/*
 * Runs card payment on a serial terminal through one shared instance. initData opens the port and
 * routes incoming data to MasterHandler, and httpCode builds the order, which sendTopay hands to
 * HHTanHuangRequest to write the pay frame. Each pay or cancel frame sent starts a two-second
 * message 111 that only reports a missing reply, and a received reply removes it. dealReceiveData
 * parses replies: a successful pay result stores the terminal's order, sends the confirmation
 * frame and ships, while a failed or short result requests cancellation. cmdtype records whether
 * the last command was a pay (0) or cancel (1) for logging.
 */
package com.tallanor.pays.paybase.card.HHtanHuang;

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

public class HHTanHuangControl extends HttpPaySignControlBase {

    /**
     * volatile lets the double-checked locking in getInstall publish a fully built instance;
     * HHTanHuangRequest also reads this field directly to cancel or show tips.
     */
    static volatile HHTanHuangControl httpPayControl;
    Coil_info seleInfo;
    /**
     * 0 after a pay frame, 1 after a cancel frame; read only to choose log messages.
     */
    int cmdtype = 0;

    public static HHTanHuangControl getInstall() {
        //双锁
        if (null == httpPayControl) {
            synchronized (HHTanHuangControl.class) {
                if (null == httpPayControl) {
                    httpPayControl = new HHTanHuangControl();
                }
            }
        }
        return httpPayControl;
    }

    private HHTanHuangControl() {
        super();
        httpPayBase =  new HHTanHuangRequest();
        // This handler is registered with the serial port in initData and also receives the 111
        // timeout.
        mMasterHandler = new MasterHandler();
        logx( "init: HHTanHuangControl");
    }

    @Override
    public void initData() {
        // A configured port path is used when set; otherwise /dev/ttyS3.
        String envCard = TcnShareUseData.getInstance().getICCardComPathCustom();
        String serial = "";
        if(!TextUtils.isEmpty(envCard)){
            serial = envCard;
        }else{
            serial = "/dev/ttyS3";
        }
        logx( "initData 初始化串口信息: " + envCard + " serial " + serial);
        // isOpenSerial makes repeated initData calls open the port only once.
        if(!isOpenSerial){
            if(!TextUtils.isEmpty(serial)){
                isOpenSerial = true;
                logx( "initData: " + serial);
                SerialPortController.getInstance().openSerialPort(serial, 9600, 0, 8, 1);
                SerialPortController.getInstance().setHandler(mMasterHandler);
            }
        }
    }

    @Override
    public void httpCode(Handler handler, Coil_info seleInfo, String type) {
        // A call less than 1500 ms after the last accepted one is rejected and leaves
        // beforeCodeTime unchanged, so the window is measured from the last accepted call.
        long gapTime = System.currentTimeMillis() - beforeCodeTime;
        if (gapTime < 1500) {
            toast("频繁操作，请重新尝试");
            return;
        }
        beforeCodeTime = System.currentTimeMillis();
        toast("请刷卡支付");
        initHandler(handler);
        clearQueryMap();
        this.seleInfo = seleInfo;
        // A new OrderInfo is built each time, so otherParms1 starts empty and the request builds a
        // fresh pay frame instead of resending an old one.
        OrderInfo queryInfo = new OrderInfo();
        queryInfo.setSlot(seleInfo.getCoil_id());
        queryInfo.setShipment(false);
        queryInfo.setWebOrder(getOreder(queryInfo.getSlot()));
        queryInfo.setGoodsPrice(seleInfo.getPar_price());
        queryInfo.setGoodsName(seleInfo.getPar_name());
        // The terminal takes the price in cents: a price of 2.5 becomes 250, and intValue drops
        // any fraction left after multiplying by 100.
        queryInfo.setFeePrice(new BigDecimal(seleInfo.getPar_price()).multiply(new BigDecimal(100)).intValue());
        queryInfo.setShipmentPrice(seleInfo.getPar_price());
        sendTopay(queryInfo);
    }

    private void sendTopay(OrderInfo queryInfo) {
        this.queryInfo = queryInfo;
        cmdtype = 0;
        httpPayBase.httpCode(this.queryInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int i, String cmd, OrderInfo queryOrder) {
                // Storing the sent frame lets a later httpCode on the same order resend it and
                // lets the timeout log show it.
                HHTanHuangControl.this.queryInfo.setOtherParms1(cmd);
                // Message 111 fires after two seconds unless a reply removes it first.
                mMasterHandler.sendEmptyMessageDelayed(111, 2000);
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
    }

    private void dealReceiveData(String result){
        if(!TextUtils.isEmpty(result)){
            if(result.contains("AA")){
                logx( "响应成功，响应数据" + result );
                // Any reply containing AA cancels the pending timeout, whatever it turns out to
                // carry.
                mMasterHandler.removeMessages(111);
                // Offsets are hex-character positions after the first "AA": 2–4 is the command
                // byte, 6–36 the order, 46–48 the result. A shorter reply is treated as a failed
                // payment and the order is cancelled.
                String receiveData = result.substring(result.indexOf("AA"));
                if(receiveData.length() < 4 || (receiveData.startsWith("AA80") && receiveData.length() < 48)){
                    toast("支付失败，返回数据：" + receiveData);
                    cancelOrder();
                    return;
                }
                // Only command 80 carries a result code at 46–48; other commands are reported as
                // errors unless they echo the confirmation frame.
                String comm = receiveData.substring(2,4);
                if(comm.equals("80")){
                    String queryResult = receiveData.substring(46,48);
                    if(queryResult.equals("00")){
                        String androidOrder = receiveData.substring(6,36);
                        queryInfo.setAndroidOrder(androidOrder);
                        // httpQuery sends the confirmation frame and marks the payment as
                        // confirmed, after which the request sends no cancel frame; it ignores its
                        // callback, so null is passed.
                        httpPayBase.httpQuery(queryInfo, null);
                        ship(queryInfo);
                    }else{
                        if(queryResult.equals("01")){
                            toast("支付超时！");
                        }else if(queryResult.equals("02")){
                            toast("消费机主动取消支付！");
                        }else{
                            toast("支付失败，返回数据：" + queryResult);
                        }
                        // Every result other than 00, including timeout and a cancel from the
                        // terminal, ends in cancelOrder.
                        cancelOrder();
                    }
                }else{
                    //支付成功确认指令的回传不处理
                    if(!result.contains("AAE001008B")){
                        toast("网络正忙，请重新选货再试！");
                        if(cmdtype == 0){
                            logx("支付命令响应失败，result:" + result);
                        }else{
                            logx("取消命令响应失败，result:" + result);
                        }
                    }
                }
            }
        }
    }

    public  void ship(OrderInfo queryInfo) {
        if (queryInfo != null) {
            // The pay method code is set before the order is passed to httpShip.
            queryInfo.setPaythom("255");
            httpShip(queryInfo);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    public void cancelOrder(){
        sendCancle();
    }

    public void sendCancle(){
        // Cancellation is requested from the vending AIDL control; this method writes nothing to
        // the serial port itself.
        TcnVendingAidlControl.getInstance().reqCancelPay();
    }

    @Override
    public void httpCancel() {
        // A blank order is enough because the cancel frame is fixed; if payment was already
        // confirmed the request sends nothing, so the callback and its timeout never run.
        OrderInfo queryInfo = new OrderInfo();
        cmdtype = 1;
        httpPayBase.httpCancel(queryInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int i, String s, OrderInfo queryOrder) {
                mMasterHandler.sendEmptyMessageDelayed(111, 2000);
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
    }

    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA: {
                    try {
                        // clean() is called on the port controller before parsing, and any
                        // exception while parsing is logged so the handler keeps serving later
                        // messages.
                        SerialPortController.getInstance().clean();
                        String result = msg.obj.toString();
                        dealReceiveData(result);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        logx( "MasterHandler: " + e.toString());
                    }
                    break;
                }
                case 111:{
                    // The timeout only reports the missing reply; it neither resends nor cancels
                    // the order.
                    toast("命令未响应，请重新选货再试！");
                    if(cmdtype == 1){
                        logx("取消命令未响应");
                    }else{
                        if(cmdtype == 0){
                            logx("支付命令未响应,cmd:" + queryInfo.getOtherParms1() );
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 反转
     * @param strIn
     * @return
     */
    public static String reverseHex(String strIn){
        // Reverses the byte order of hex text by swapping two-character pairs from both ends
        // toward the middle: 11223344 becomes 44332211, and in 112233 the middle pair swaps with
        // itself, giving 332211.
        char[] ch = strIn.toCharArray();
        int length = ch.length;
        int m = length/2;
        for(int i=0 ;i<m;i=i+2){
            //交换数组中先后位置的数据
            int i_Next = i+1;
            char temp0 = ch[i];
            char temp1 = ch[i_Next];
            int index1 = (length - i -2);
            int index2 = (length - i - 1);
            ch[i] = ch[index1];
            ch[i_Next] = ch[index2];
            ch[index1] = temp0;
            ch[index2] = temp1;
        }

        String strOut = new String(ch);
        return strOut;
    }

    @Override
    protected int getHanderWhat() {
        return 626;
    }

}
