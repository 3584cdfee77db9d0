/*
 * Drives a serial card reader by building hex-text frames of 5A3C header, length byte, data, data
 * checksum and DB trailer, then writing them as bytes to the serial port. httpCode stores the
 * order and callback and starts a loop on the handler that sends a read-card frame (type 01) every
 * second. The loop stops once isReadCard is true, which httpCancel sets. httpPay sends a consume
 * frame (type 02) with the card number and price, so httpCode must have stored orderInfo and
 * httpResult first. Each frame takes a one-byte sequence number from the shared water counter.
 */
package com.tallanor.pays.paybase.card.DianKeYuanCard;

import android.os.Handler;
import android.os.Message;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.math.BigInteger;

public class DianKeYuanCardRequest implements HttpPayBase<OrderInfo> {

    /**
     * Set by httpCode; httpPay reads its fee price, so it must be set before any consume frame is
     * built.
     */
    OrderInfo orderInfo;
    OnHttpResult<OrderInfo> httpResult;
    int orderID = 1;
    /**
     * Next sequence number, kept between 0 and 255 by getWater.
     */
    int water;
    String currentId;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object, and readCard runs on that thread.
     */
    MyReadHandler myReadHandler = new MyReadHandler();
    private static final int Read_Card = 1;
    /**
     * When true, readCard returns without sending or rescheduling, which ends the polling loop.
     */
    public boolean isReadCard = false;

    @Override
    public void initData() {

    }

    @Override
    public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> httpResult) {
        this.orderInfo = orderInfo;
        this.httpResult = httpResult;
        // Clearing the flag and dropping any queued read message before posting a new one keeps a
        // single polling loop running even if httpCode is called again mid-loop.
        setReadCard(false);
        myReadHandler.removeMessages(Read_Card);
        myReadHandler.sendEmptyMessage(Read_Card);
    }

    /**
     * 刷卡消费
     */
    public void httpPay(String cardNum) {
        String water = getWater();
        TcnVendIF.getInstance().LoggerDebug("DianKeYuanCardRequest", "httpCode:" + water);
        StringBuffer sb = new StringBuffer();
        sb.append("5A3C");  //包头  两个字节
        sb.append("12");    //数据长度  一个字节

        //拼接data
        StringBuffer dataSb = new StringBuffer();

        dataSb.append( "02");    //交易类型：消费

        dataSb.append( water);    //数据流水号

        dataSb.append( "0000");
        dataSb.append( "0000");
        dataSb.append( "0000");
        dataSb.append( "0000");
        dataSb.append( cardNum);    //卡号

        //价格用十六进制   四字节
        String price = numToHex(orderInfo.getFeePrice());
        // numToHex drops leading zero digits, so the price is left-padded to four bytes; 256 comes
        // back as 10000 and becomes 00010000.
        while (price.length() < 8) {
            price = "0" + price;
        }
        TcnVendIF.getInstance().LoggerDebug("DianKeYuanCardRequest", "价格:" + price);
        dataSb.append(price);

        //计算校验和
        String checksum = getChecksumHex(dataSb.toString());
        // The checksum is computed from the data section alone, excluding header, length byte and
        // trailer.
        sb.append(dataSb);  //数据
        sb.append(checksum);  //校验和
        sb.append("DB");  //包尾 一个字节

        //发送指令
        httpResult.onSuccess(1, water, orderInfo);
        // The callback has already fired with the sequence number before this frame is written; no
        // reply from the reader is awaited here.
        TcnVendIF.getInstance().LoggerDebug("DianKeYuanCardRequest", "发送刷卡数据:" + sb.toString());
        sendPos(sb.toString());
    }

    public void setReadCard(boolean b){
        isReadCard = b;
    }

    public void readCard(){
        if(isReadCard){
            TcnVendIF.getInstance().LoggerDebug("DianKeYuanCardRequest", "已经读卡成功" );
            return;
        }
        String water = getWater();
        TcnVendIF.getInstance().LoggerDebug("DianKeYuanCardRequest", "httpReadCard:" + water);
        StringBuffer sb = new StringBuffer();
        sb.append("5A3C");  //包头  两个字节
        sb.append("12");    //数据长度  一个字节

        //拼接data
        StringBuffer dataSb = new StringBuffer();

        dataSb.append( "01");    //交易类型：读卡

        dataSb.append( water);    //数据流水号

        // Six zero words fill the read frame where the consume frame carries four zero words, the
        // card number and the price.
        dataSb.append( "0000");
        dataSb.append( "0000");
        dataSb.append( "0000");
        dataSb.append( "0000");
        dataSb.append( "0000");
        dataSb.append( "0000");

        //计算校验和
        String checksum = getChecksumHex(dataSb.toString());
        sb.append(dataSb);  //数据
        sb.append(checksum);  //校验和
        sb.append("DB");  //包尾 一个字节

        //发送指令
        TcnVendIF.getInstance().LoggerDebug("DianKeYuanCardRequest", "读卡--->:" + sb.toString());
        sendPos(sb.toString());

        //每秒重复读卡，直到读卡成功或取消
        myReadHandler.sendEmptyMessageDelayed(Read_Card, 1000);
    }

    @Override
    public void httpQuery(OrderInfo queryInfo, OnHttpResult<OrderInfo> httpResult) {

    }

    @Override
    public void httpCancel(OrderInfo queryInfo, OnHttpResult<OrderInfo> httpResult) {
        // Only stops the polling loop; no frame is sent to the reader.
        setReadCard(true);
    }

    @Override
    public void httpRefund(OrderInfo shipOrder, OnHttpResult<OrderInfo> httpResult) {

    }

    public class MyReadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each delayed Read_Card message re-enters readCard, which posts the next one unless
            // reading has stopped.
            if(msg.what == Read_Card){
                readCard();
            }
        }
    }

    public void sendPos(String code) {
        //将字符串转换成字节数据去发送
        byte[] scanCode = TcnUtility.hexStringToBytes(code);
        // The frame text is hex, two characters per byte, and is converted before writing.
        SerialPortController.getInstance().writeData(scanCode);
    }

    public String getWater() {
        // Returns the value before incrementing, as at least two lowercase hex digits; 10 yields
        // 0a, and after ff the next call yields 00.
        int res = water;
        water++;
        if (water > 255) {
            water = 0;
        }
        String result = Integer.toHexString(res);
        int len = result.length();
        if(len == 1){
            result = "0" + result;
        }
        TcnVendIF.getInstance().LoggerDebug("DianKeYuanCardRequest", "getWater: " + result);
        return result;
    }

    public static String getChecksumHex(String text) {
        return TcnUtility.getChecksumHex(text);
    }

    /**
     * 把十进制的数字转成16进制
     * @param num
     * @return
     */
    public static String numToHex(int num){
        // Byte 0 gets the lowest byte of num and byte 3 the highest, but BigInteger reads the
        // array most significant first, so the result is little-endian: 300 splits into 2C, 01,
        // 00, 00 and returns 2C010000.
        byte[] bytes = new byte[4];
        bytes[3] = Integer.valueOf(num/(1024*1024*16)).byteValue();
        bytes[2] = Integer.valueOf((num/(1024*64))%256).byteValue();
        bytes[1] = Integer.valueOf((num%(1024*64))/256).byteValue();
        bytes[0] = Integer.valueOf((num%(1024*64))%256).byteValue();
        return new BigInteger(1, bytes).toString(16).toUpperCase();
    }

}
