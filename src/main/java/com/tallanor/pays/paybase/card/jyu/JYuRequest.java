/*
 * Builds the hex command frames for the serial card reader and writes them through
 * SerialPortController. It keeps the last order and callback. It also holds small helpers for a
 * cycling sequence number, price-to-hex conversion and checksums.
 */
package com.tallanor.pays.paybase.card.jyu;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.pays.paybase.card.ZhengYuanPYCard.PYUtils;

import java.math.BigInteger;
import java.util.Arrays;

public class JYuRequest implements HttpPayBase<OrderInfo> {
    private final static String TAG = JYuRequest.class.getSimpleName();
    String currentId;
    OnHttpResult<OrderInfo> httpResult;
    OrderInfo orderInfo;
    int water;

    private void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug(TAG, msg);
    }

    int orderID = 1;
    public boolean isReadCard = false;


    @Override
    public void initData() {
    }

    @Override
    public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> result) {
        this.orderInfo = orderInfo;
        this.httpResult = result;
        logx("order:" + orderInfo.getWebOrder());
        int feePrice = orderInfo.getFeePrice();

        // feePrice is in cents, so any value of 1000000 or more is refused. The control then
        // cancels the order and shows a tip, and nothing is written to the port.
        if (feePrice > 999999.99){
            JYuControl.httpPayControl.cancelOrder();
            JYuControl.httpPayControl.sendTips(1, 1, "价格超出范围，请重新设置价格！");
            return;
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append("020202");
        buffer.append("01");
        buffer.append("06");
        // The fee is written as eight decimal digits, not hex. For example, 250 becomes
        // "00000250".
        buffer.append(String.format("%08d",feePrice));
        buffer.append("0000");
        // The check value from PYUtils is computed over the whole frame text built so far and
        // appended at the end.
        buffer.append(PYUtils.getCheckXOR(buffer.toString()));

        // Success is reported before the frame is written. The real payment outcome arrives later
        // as serial data.
        result.onSuccess(1,"",orderInfo);
        logx("feePrice:" + feePrice);
        logx("金额:" + String.format("%08d",feePrice));
        logx("发送刷卡数据:" + buffer);
        sendPos(buffer.toString());
    }

    public void setReadCard(boolean readCard) {
        isReadCard = readCard;
    }

    @Override
    public void httpQuery(OrderInfo orderInfo, OnHttpResult<OrderInfo> result) {

    }

    @Override
    public void httpCancel(OrderInfo orderInfo, OnHttpResult<OrderInfo> result) {
        logx("发起取消 ："+"020202020000");
        // As with httpCode, success is reported first and then the fixed cancel frame is written.
        result.onSuccess(1,"",orderInfo);
        sendPos("020202020000");
    }

    @Override
    public void httpRefund(OrderInfo orderInfo, OnHttpResult<OrderInfo> result) {
        logx("发起退款");
    }


    public void sendPos(String sendData) {
        // sendData must be a hex string; it is converted to raw bytes for the port.
        byte[] sends = TcnUtility.hexString2Bytes(sendData);
        logx("发送数据:" + Arrays.toString(sends));
        SerialPortController.getInstance().writeData(sends);
    }


    public String getWater() {
        //序号从 00 到 FF，周而复始依次循环。
        int currentID = water++;
        if (water > 0xFF) {
            water = 0;
        }

        // toHexString gives lowercase text. Values below 16 get a leading zero, so 10 becomes
        // "0a".
        String id = Integer.toHexString(currentID);
        if ((id.length() == 1)) {
            id = "0" + id;
        }
        logx("getWater: " + id);
        return id;
    }

    public static String getChecksumHex(String content) {
        return TcnUtility.getChecksumHex(content);
    }

    public static String numToHex(int price) {
        // The price is split into high and low bytes and read as unsigned. For example, 300 gives
        // bytes 01 2C and "12C". Leading zeros are not kept.
        int high = price / 256;
        int low = price % 256;

        byte[] bytes = {(byte) high, (byte) low};
        BigInteger bigInteger = new BigInteger(1, bytes);

        String hex = bigInteger.toString(16).toUpperCase();
        return hex;
    }

    public byte getCheckXorDataCustom(byte[] packet) {
        if (packet == null) {
            return 0x00;
        }
        if (packet.length < 2) {
            return 0x00;
        }
        byte xor = packet[0];
        // The last byte is left out of the XOR, as it is taken to be the checksum slot. For
        // example, {0x02, 0x03, 0x7F} gives 0x01. Null or single-byte input returns 0.
        for (int i = 1; i < packet.length - 1; i++) {
            xor ^= packet[i];
        }
        return xor;
    }
}
