/*
 * Takes a card payment through a reader on the serial port and turns its reply into a shipment or
 * a cancellation. initData opens the port once and routes incoming data to MasterHandler; httpCode
 * builds an OrderInfo from the chosen slot, and sendTopay passes it to LJMCustomCardPayRequest,
 * which writes the charge frame. The order is kept in queryInfo. When the reader answers,
 * dealReceiveData ships that order or asks the vending layer to cancel, and each new sale replaces
 * the previous one.
 */
package com.tallanor.pays.paybase.card.LJMCustomerCard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;
import com.tallanor.pays.paybase.card.ZhengYuanPYCard.ScheduleTimer;
import com.tallanor.vending.control.TcnVendingAidlControl;

import java.math.BigDecimal;

public class LJMCustomCardPayControl extends HttpPaySignControlBase {

    static volatile LJMCustomCardPayControl httpPayControl;

    ScheduleTimer.OnThreadTickListener onThreadTickListener = new ScheduleTimer.OnThreadTickListener() {
        @Override
        public void onThreadTick() {

        }
    };

    /**
     * Private, so getInstall, with its double-checked lock on the volatile field, is the only way
     * to get the instance.
     */
    private LJMCustomCardPayControl() {
        httpPayBase =new LJMCustomCardPayRequest();
        mMasterHandler = new MasterHandler();
        logx("init: LJMCustomCardPayControl");
    }

    public static LJMCustomCardPayControl getInstall() {
        if (httpPayControl == null) {
            synchronized (LJMCustomCardPayControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new LJMCustomCardPayControl();
                }
            }
        }
        return httpPayControl;
    }

    /**
     * Because of the isOpenSerial guard, only the first call opens the port at 9600 baud and
     * attaches mMasterHandler.
     */
    @Override
    public void initData() {

        String port="/dev/ttyS3" ;
            if (!isOpenSerial && !TextUtils.isEmpty(port)) {
                isOpenSerial = true;
                logx("initData: " + port);
                SerialPortController.getInstance().openSerialPort(port, 9600, 0, 8, 1);
                SerialPortController.getInstance().setHandler(mMasterHandler);
            }
    }



    @Override
    public void exeCode(OrderInfo orderInfo) {
        super.exeCode(orderInfo);
    }

    /**
     * Sends the reader's cancel frame for the latest charge; both result callbacks are empty.
     */
    @Override
    public void httpCancel() {
        super.httpCancel();
        OrderInfo orderInfo = new OrderInfo();
        httpPayBase.httpCancel(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int code, String orderNo,  OrderInfo info ) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });


    }

    Coil_info seleInfo;

    @Override
    public void httpCode(Handler handler,final Coil_info info, String hdCode) {
        toast("请刷卡支付");
        initHandler(handler);
        clearQueryMap();
        seleInfo=info;

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSlot(info.getCoil_id());
        orderInfo.setShipment(false);
        orderInfo.setWebOrder(getOreder(orderInfo.getSlot()));
        orderInfo.setGoodsPrice(info.getPar_price());

        orderInfo.setGoodsName(info.getPar_name());
        // The price is multiplied by 100 and truncated by intValue, so 2.5 gives 250 and 1.234
        // gives 123; the request pads this number into the charge frame.
        orderInfo.setFeePrice(new BigDecimal(info.getPar_price()).multiply(new BigDecimal(100)).intValue());  //商品金额

        orderInfo.setShipmentPrice(info.getPar_price());

        sendTopay(orderInfo);

    }
    /**
     * queryInfo is set before the frame is written because dealReceiveData ships it. The request
     * reports success as soon as the frame is sent and passes a serial counter as orderNo, and
     * that counter, not the web order, is the queryMap key.
     */
    void sendTopay(OrderInfo info) {

        queryInfo = null;
        queryInfo =info;
        httpPayBase.httpCode(info, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int code, String orderNo,  OrderInfo outInfo ) {
                synchronized (queryMap) {
                    queryList.add(orderNo);
                    queryMap.put(orderNo, outInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });


    }


    public void cancelOrder(){
        sendCancle();
    }


    /**
     * Characters 20–21 of receive hold the command and 24–25 the result, so a reply shorter than
     * 26 characters throws and is logged by MasterHandler. Only command "01" is acted on: result
     * "00" ships the pending order, any other result cancels, and either way the text from
     * getErrorMsg is shown.
     */
    private void dealReceiveData(String receive) {
        logx("MasterHandler: 返回数据"+receive);

        String op = receive.substring(20, 22);
        if (op.equals("01")){
          String type= receive.substring(24, 26);
            switch (type){
                case "00":
                    ship(queryInfo);
                    break;
                case "01":
                case "02":
                case "03":
                case "04":
                case "05":
                case "06":
                    cancelOrder();
                    break;
                default:
                    cancelOrder();
            }
            toast(getErrorMsg(type));
        }
    }

    /**
     * Copies the web order number into the Android order and sets Paythom to "255" before
     * httpShip; a null order, as when no sale was started, is only logged.
     */
    public void ship(OrderInfo orderInfo) {
        if (orderInfo != null) {
            orderInfo.setAndroidOrder(orderInfo.getWebOrder());
            orderInfo.setPaythom("255");
            httpShip(orderInfo);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    /**
     * Prompts go out through sendTips rather than an Android toast.
     */
    @Override
    public void toast(String msg) {

        sendTips(1,  1,  msg);
    }

    public void sendCancle() {
        TcnVendingAidlControl.getInstance().reqCancelPay();
    }

    /**
     * Handles only serial receive messages; any parse error is caught and logged so the handler
     * keeps running.
     */
    class MasterHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA://串口主同步消息
                    try {
                        SerialPortController.getInstance().clean();
                        dealReceiveData(msg.obj.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        logx("MasterHandler: " + ex.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the reader's result code to prompt text: "00" debit succeeded, "01" debit failed, "02"
     * low balance, "03" no card, "04" card refused, "05" expired, "06" damaged, and anything else
     * unknown error.
     */
    static String getErrorMsg(String result) {
        String msg;
        switch (result) {
            case "00":
                msg= "扣款成功";
                break;
            case "01":
                msg= ("扣款失败");
                break;
            case "02":
                msg= ("余额不足");
                break;
            case "03":
                msg= ("没有卡");
                break;
            case "04":
                msg= ("卡片不受理");
                break;
            case "05":
                msg= ("卡片已过期");
                break;
            case "06":
                msg= ("卡片已损坏");
                break;
            default:
                msg= ("未知异常");
                break;
        }
        return msg;
    }

    @Override
    protected int getHanderWhat() {
        return 0;
    }
}
