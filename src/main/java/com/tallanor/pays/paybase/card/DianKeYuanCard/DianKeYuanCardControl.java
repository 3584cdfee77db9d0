/*
 * Takes card payments through a reader on the configured IC card port, or /dev/ttyS4, at 9600
 * baud, in three steps. The reader reports a card read, the DianKeYuanCardRequest is told to pay
 * with that card number, and a consumption reply then ships or cancels the order held in
 * queryInfo. Cancel replies only show a toast. All replies arrive as hex text through
 * MasterHandler, which initData registers on the port; without it nothing that httpCode starts can
 * finish.
 */
package com.tallanor.pays.paybase.card.DianKeYuanCard;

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

public class DianKeYuanCardControl extends HttpPaySignControlBase {

    static volatile DianKeYuanCardControl httpPayControl;

    Coil_info seleInfo;
    /**
     * Double-checked locking on the volatile field gives concurrent first callers one shared
     * instance, so there is one request object and one handler.
     */
    public static DianKeYuanCardControl getInstall() {
        if (httpPayControl == null) {
            synchronized (DianKeYuanCardControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new DianKeYuanCardControl();
                }
            }
        }

        return httpPayControl;
    }

    private DianKeYuanCardControl() {
        httpPayBase = new DianKeYuanCardRequest();
        mMasterHandler = new MasterHandler();
        logx("init: DianKeYuanCardControl");
    }

    @Override
    public void initData() {
        String comPath = TcnShareUseData.getInstance().getICCardComPath();
        String serial;
        if (!TextUtils.isEmpty(comPath)) {
            serial = comPath;
        } else {
            serial = "/dev/ttyS4";
        }
        logx("initData 初始化串口信息: " + comPath);

        // isOpenSerial keeps this singleton from opening the port twice. The configured path is
        // used if set, otherwise the /dev/ttyS4 fallback.
        if (!isOpenSerial && !TextUtils.isEmpty(serial)) {
            isOpenSerial = true;
            logx("initData: " + serial);
            SerialPortController.getInstance().openSerialPort(serial, 9600, 0, 8, 1);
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
            // beforeCodeTime, so rapid repeated taps keep being refused.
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
        orderInfo.setFeePrice(new BigDecimal(coil_info.getPar_price()).multiply(new BigDecimal(100)).intValue());
        orderInfo.setShipmentPrice(coil_info.getPar_price());

        //真正生成订单
        sendTopay(orderInfo);
    }

    private void sendTopay(OrderInfo orderInfo) {
        // queryInfo must be set before the request runs, because a successful consumption reply
        // ships whatever queryInfo holds. The empty callbacks leave the outcome entirely to the
        // reader's replies.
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
                        // Any exception from parsing, e.g. a number too large for parseInt, is
                        // caught below and logged, so that reply neither ships nor cancels.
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
                // The function code sits at characters 6-7: "02" is a consumption result, "03" a
                // cancel result and "01" a card read.
                String funCode = serialData.substring(6, 8);
                if (funCode.equals("02")) {
                    if (serialData.length() > 12) {
                        String resultCode = serialData.substring(8, 10);
                        //返回消费结果
                        if (resultCode.equals("00")) {
                            if (serialData.length() >= 62) {
                                // Each amount is four bytes with the low byte first, so "E8030000"
                                // is reversed to "000003E8" and parsed as 1000. A field above
                                // 7FFFFFFF makes parseInt throw, and then the order is not
                                // shipped.
                                int needCost = Integer.parseInt(reverseHex(serialData.substring(34, 42)), 16);
                                int balance1 = Integer.parseInt(reverseHex(serialData.substring(42, 50)), 16);
                                int balance2 = Integer.parseInt(reverseHex(serialData.substring(50, 58)), 16);
                                toast("消费成功，消费金额：" + needCost + ",余额1：" + balance1 + ",余额2：" + balance2);
                            } else if (serialData.length() >= 54) {
                                int balance = Integer.parseInt(reverseHex(serialData.substring(34, 42)), 16);
                                int cost = Integer.parseInt(reverseHex(serialData.substring(42, 50)), 16);
                                toast("消费成功，余额：" + balance + ",消费：" + cost);
                                logx("消费成功，余额：" + balance + ",消费：" + cost);
                            } else {
                                toast("回复消费命令不完整");
                            }
                            ship(queryInfo);
                        } else {
                            // Any other result cancels payment and shows the text from
                            // getErrorMsg.
                            cancelOrder();
                            toast("刷卡器返回结果:"+getErrorMsg(resultCode));
                        }
                    }
                } else if(funCode.equals("03")) {
                    if (serialData.length() > 12) {
                        // Cancel replies carry their result at characters 10-11, not 8-9 as
                        // consumption replies do.
                        String resultCode = serialData.substring(10, 12);
                        if (resultCode.equals("00")) {
                            toast("已取消成功");
                        } else {
                            toast("刷卡器返回结果:"+getErrorMsg(resultCode));
                        }
                    }
                } else if (funCode.equals("01")) {
                    if (serialData.length() > 34) {
                        String cardNum = serialData.substring(26, 34);
                        // A card number of eight zeros is ignored. Otherwise the request is marked
                        // as having read a card and asked to pay with that number.
                        if (!cardNum.equals("00000000")) {
                            logx("读卡成功  --> " + cardNum);
                            DianKeYuanCardRequest request = (DianKeYuanCardRequest) httpPayBase;
                            request.setReadCard(true);
                            request.httpPay(cardNum);
                        }
                    }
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
        if (null != shipOrder) {
            // The web order made in httpCode is copied in as the Android order before httpShip
            // runs.
            shipOrder.setAndroidOrder(shipOrder.getWebOrder());
            shipOrder.setPaythom("255");
            httpShip(shipOrder);
        } else
        {
            logx("ship:  Exception  shipOrder = null");
        }
    }


    /**
     * Matching is exact and case-sensitive, so "0e" or any unlisted code gets the default message.
     */
    static String getErrorMsg(String msgString) {
        switch (msgString) {
            case "00":
                return "扣款成功";
            case "01":
                return "消费失败";
            case "03":
                return "消费超限";
            case "04":
                return "交易未决";
            case "05":
                return "卡被禁用";
            case "06":
                return "需要验密消费";
            case "0E":
                return "余额不足";
            case "0A":
                return "卡已损坏";
            case "69":
                return "设备不可用";
                default:
                    return "未知异常";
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
        // An empty OrderInfo is passed, and both callbacks are empty, so any cancel result is seen
        // only through the "03" reply.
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
     * Reverses the order of two-character pairs in an even-length hex string, which turns the
     * reader's low-byte-first fields into plain hex, e.g. "E8030000" becomes "000003E8".
     */
    static public String reverseHex(String hex) {
        char[] chars = hex.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len / 2 ; i += 2) {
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
        return 623;
    }
}
