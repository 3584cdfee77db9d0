/*
 * Builds binary frames for a card reader and writes them to the serial port instead of calling a
 * web service. Each sale or cancel takes the next value of a shared sequence counter, stores it on
 * the order and places it in bytes 1–2 of the frame. Replies are not read here; the caller
 * receives the sequence as hex and matches the reader's later answer by it.
 */
package com.tallanor.pays.paybase.card.XinKaiPu;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;

import okhttp3.OkHttpClient;

public class XinKaiPuHttpPayRequest implements HttpPayBase<OrderInfo> {

    private static OkHttpClient.Builder mBuilder;
    String TAG = "HttpRequest";
    private int req = 0;

    public static final int intSuccess = 1;
    public static final int intFail = -1;

    public int refundNum = 0;

    private static String url = "https://paygw.payments.example/gateway";

    @Override
    public void initData() {

    }




    /**
     * Sale frame of 12 bytes: sequence, 0x01, command 0xA2, length 0x0004, amount big-endian, XOR.
     * The XOR runs while byte 0 is still zero, so the 0x5a start byte is not part of it. Example:
     * amount 1250 gives bytes 7–10 = 00 00 04 E2.
     */
    byte[] getByteDate(int currency, byte[] seq) {
        byte[] bytes = new byte[12];

        bytes[1] = seq[0];
        bytes[2] = seq[1];
        bytes[3] = (byte) 0x01;
        bytes[4] = (byte) 0xA2;
        bytes[5] = (byte) 0x00;
        bytes[6] = (byte) 0x04;
        bytes[7] = Integer.valueOf(currency / 256 /256 /256).byteValue();
        bytes[8] = Integer.valueOf(currency / 256 /256).byteValue();
        bytes[9] = Integer.valueOf(currency / 256).byteValue();
        bytes[10] = Integer.valueOf(currency % 256).byteValue();
        bytes[11] = getCheckXorDataCustom(bytes);
        bytes[0] = (byte) 0x5a;
        return bytes;
    }

    /**
     * Cancel frame of 6 bytes with command 0xA4 and no data bytes; the checksum is taken before
     * the start byte is set, as in the sale frame.
     */
    byte[] getCancelByteDate(byte[] seq) {
        byte[] bytes = new byte[6];

        bytes[1] = seq[0];
        bytes[2] = seq[1];
        bytes[3] = (byte) 0x01;
        bytes[4] = (byte) 0xA4;

        bytes[5] = getCheckXorDataCustom(bytes);
        bytes[0] = (byte) 0x5a;
        return bytes;
    }

    /**
     * Each byte becomes two lowercase hex digits with zero padding, which matches the lowercased
     * key that `dealData` looks up.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return new String(stringBuilder).trim();
    }

    void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug("XinKaiPuHttpPayRequest", msg);
    }


    /**
     * 异或校验和（不含最后一个字节）
     */
    public byte getCheckXorDataCustom(byte[] data) {
        // Null or one-byte input yields 0. XOR starts from `data[0]`, so a caller must leave byte
        // 0 unset to keep it out.
        if (data == null) {
            return 0;
        } else if (data.length < 2) {
            return 0;
        }
        byte check = data[0];

        for (int i = 1; i < data.length - 1; i++) {
            check ^= data[i];
        }
        return check;
    }


    @Override
    public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> httpResult) {
        // The counter stays in 1..0xFFFB: past 0xFFFA it resets to 0 before the increment.
        // Example: req 300 gives seq bytes 01 2C and seqHex "012c".
        if(req > 0xFFFA){
            req = 0;
        }
        req++;
        logx("httpCode -> "+req);
        orderInfo.setOtherParms3(req);

        byte[] seq =new byte[2];
        seq[0]  = Integer.valueOf(req/256 ).byteValue();
        seq[1]  = Integer.valueOf(req%256 ).byteValue();
        String seqHex = bytesToHexString(seq);

        byte[] bytes = getByteDate(orderInfo.getFeePrice(),seq);

        sendPos(bytes);

        // Success is reported as soon as the frame is written; the payment result arrives later
        // through the serial handler.
        httpResult.onSuccess(0,seqHex,orderInfo);
    }



    public void sendPos(byte[] bytes){
        logx("sendPos："+"--->"+bytesToHexString(bytes));
        SerialPortController.getInstance().writeData(bytes);
    }

    @Override
    public void httpCancel(OrderInfo orderInfo, OnHttpResult<OrderInfo> httpResult) {
        // Cancel uses the same counter, so it also consumes a sequence number and overwrites the
        // order's stored value.
        if(req > 0xFFFA){
            req = 0;
        }
        req++;
        logx("cancel -> "+req);
        orderInfo.setOtherParms3(req);

        byte[] seq =new byte[2];
        seq[0]  = Integer.valueOf(req/256 ).byteValue();
        seq[1]  = Integer.valueOf(req%256 ).byteValue();

        byte[] bytes = getCancelByteDate(seq);

        sendPos(bytes);
    }

    @Override
    public void httpRefund(OrderInfo orderInfo, OnHttpResult<OrderInfo> httpResult) {

    }

    @Override
    public void httpQuery(OrderInfo orderInfo, OnHttpResult<OrderInfo> httpResult) {

    }

}
