/*
 * Builds reader commands as hex text starting with "AA55", appends a checksum from TcnUtility for
 * the debit and refund commands, turns the text into bytes and writes them to the shared serial
 * port. The reader answers through the controller's handler, not here. Each listener's onSuccess
 * therefore only reports that a frame is about to be sent. The debit path also reaches back into
 * the controller singleton when it refuses a price.
 */
package com.tallanor.pays.paybase.card.AsyCard;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.math.BigInteger;

public class AsyCardRequest implements HttpPayBase<OrderInfo> {

    String currentId;
    OrderInfo orderInfo;
    OnHttpResult<OrderInfo> httpResult;
    /**
     * Sequence counter that cycles from 0 to 255 and is handed out by getWater.
     */
    int water = 0;
    int orderID = 1;

    private void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug("AsyCardRequest", msg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void httpCode(OrderInfo info, OnHttpResult<OrderInfo> listener) {
        orderInfo = info;
        httpResult = listener;
        String waterNumber = getWater();
        logx("httpCode:" + waterNumber);

        StringBuffer sb = new StringBuffer();
        sb.append("AA55");
        sb.append("01");
        int price = info.getFeePrice();
        // Prices above 60000 hundredths are refused: the controller singleton cancels payment and
        // shows a tip, and the listener is never called. For 250, numToHex gives "FA", padded to
        // "00FA", so the frame is "AA5501" + "00FA" + checksum.
        if (price <= 60000) {
            String payMoney = numToHex(price);
            if (payMoney.length() < 2) {
                payMoney = "000"+payMoney;
            } else if (payMoney.length() < 3) {
                payMoney = "00"+payMoney;
            } else if (payMoney.length() < 4) {
                payMoney = "0"+payMoney;
            }
            if(payMoney.length() > 4) {
                payMoney = "FFFF";
            }
            logx("价格:" + payMoney);
            sb.append(payMoney);
        } else {
            AsyCardControl.httpPayControl.cancelOrder();
            AsyCardControl.httpPayControl.sendTips(1, 1, "价格超出范围，请重新设置价格！");
            return;
        }

        String chekXor = getChecksumHex(sb.toString());
        sb.append(chekXor);

        // The water number goes to the listener as msg and to the log, but it is not part of the
        // frame.
        listener.onSuccess(1, waterNumber, info);
        logx("发送刷卡数据:" + sb.toString());
        sendPos(sb.toString());
    }

    public boolean isReadCard = false;

    public void setReadCard(boolean readCard) {
        isReadCard = readCard;
    }

    @Override
    public void httpCancel(OrderInfo info, OnHttpResult<OrderInfo> listener) {
        logx("发起取消");
        String waterNumber = getWater();
        StringBuffer sb = new StringBuffer();
        sb.append("AA55");
        // The cancel frame is written without a checksum.
        sb.append("0706");

        listener.onSuccess(1, waterNumber, info);
        logx("发送取消刷卡数据:" + sb.toString());
        sendPos(sb.toString());
    }

    @Override
    public void httpQuery(OrderInfo info, OnHttpResult<OrderInfo> listener) {

    }

    @Override
    public void httpRefund(OrderInfo info, OnHttpResult<OrderInfo> httpResult) {
        logx("发起退款");
        String waterNumber = getWater();
        logx("退款订单:" + info.getAndroidOrder());
        // Only references that contain "~", as built by the controller after a successful debit
        // reply, produce a refund frame. Others are dropped without calling the listener.
        if (info.getAndroidOrder().contains("~")) {
            String[] strArr = info.getAndroidOrder().split("~");
            String code = strArr[1];

            StringBuffer sb = new StringBuffer();
            sb.append("AA55");
            sb.append("03");
            sb.append(code);
            String chekXor = getChecksumHex(sb.toString());
            sb.append(chekXor);

            httpResult.onSuccess(1, waterNumber, info);
            logx("发送退款刷卡数据:" + sb.toString());
            sendPos(sb.toString());
        }
    }

    public void sendPos(String sendData) {
        byte[] sendData1Array = TcnUtility.hexStringToBytes(sendData);
        SerialPortController.getInstance().writeData(sendData1Array);
    }

    /**
     * Returns the current counter as two lowercase hex digits, then advances it and wraps after
     * 255, e.g. 10 gives "0a" and leaves 11.
     */
    public String getWater() {
        int water1 = water;
        water++;
        if (water > 255) {
            water = 0;
        }
        String water2 = Integer.toHexString(water1);
        if (water2.length() == 1) {
            water2 = "0" + water2;
        }
        logx("getWater: "+ water2);
        return water2;
    }

    /**
     * 获取校验和
     */
    public static String getChecksumHex(String protocol) {
       return TcnUtility.getChecksumHex(protocol);
    }

    /**
     * Splits the value into two bytes and prints them unsigned without leading zeros, e.g. 250
     * gives "FA" and 60000 gives "EA60". Values above 65535 lose their high part.
     */
    public static String numToHex(int a) {        //10 to 16
        byte[] bs = new byte[2];
        bs[0] = Integer.valueOf(a / 256).byteValue();
        bs[1] = Integer.valueOf(a % 256).byteValue();
        BigInteger bi = new BigInteger(1, bs);
        return bi.toString(16).toUpperCase();
    }

    /**
     * xor校验
     */
    public byte getCheckXorDataCustom(byte[] mBuffer) {
        byte byteRet = 0x00;
        if (mBuffer == null) {
            return byteRet;
        }
        if (mBuffer.length < 2) {
            return byteRet;
        }

        byteRet = mBuffer[0];
        for (int i = 1; i < (mBuffer.length - 1); i++) {
            byteRet = (byte) (byteRet ^ mBuffer[i]);
        }
        return byteRet;
    }
}
