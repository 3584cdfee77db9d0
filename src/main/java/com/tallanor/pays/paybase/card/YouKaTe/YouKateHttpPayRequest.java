/*
 * Builds the serial frames sent to the card reader and writes them as bytes through
 * SerialPortController. The price request frame carries the amount in cents and ends in a checksum
 * byte. The confirm and cancel requests are fixed hex strings. None of the request methods call
 * their OnHttpResult, so replies arrive only as serial data handled by YouKaTeHttpPayControl.
 */
package com.tallanor.pays.paybase.card.YouKaTe;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.math.BigDecimal;

public class YouKateHttpPayRequest implements HttpPayBase<OrderInfo> {

    private static volatile YouKateHttpPayRequest youKateHttpPayRequest;
    String macId;
    int posCount;
    String beforePos;

    /**
     * Lazily creates the single shared instance with double-checked locking on the class.
     */
    public static YouKateHttpPayRequest getInstall() {
        if (youKateHttpPayRequest == null) {
            synchronized (YouKateHttpPayRequest.class) {
                if (youKateHttpPayRequest == null) {
                    youKateHttpPayRequest = new YouKateHttpPayRequest();
                }
            }
        }
        return youKateHttpPayRequest;
    }

    @Override
    public void initData() {

    }


    @Override
    public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {
        // Only the goods price is used; the callback is never called.
        sendPort(getPortData(orderInfo.getGoodsPrice()));
    }

    public void httpConfrim() {
        sendPort("7e020181");
    }

    @Override
    public void httpCancel(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {
        // The frame is fixed, so the order argument has no effect.
        sendPort("7e0381");
    }

    @Override
    public void httpQuery(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {

    }

    @Override
    public void httpRefund(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {

    }

    void log(String d) {
    }

    private void logx(String log) {
        TcnVendIF.getInstance().LoggerDebug("YouKateHttpPayRequest", log);
    }

    void sendPort(String s) {
        logx("sendPort: " + s);

        log(s);
        // Converts the hex text to raw bytes before writing, so s must contain an even number of
        // hex digits.
        byte[] porbyte = TcnUtility.hexStringToBytes(s);
        SerialPortController.getInstance().writeData(porbyte);
    }


    /**
     * Frame layout: 0x7e (126), 0x01, the price in cents over four bytes, lowest byte first, and
     * then the low byte of the sum of those six bytes.
     */
    String getPortData(String price) {
        byte[] portBytes = new byte[6];
        portBytes[0] = 126;
        portBytes[1] = 1;

        // Converts yuan to cents, and intValue drops any fraction of a cent: "1.505" becomes 150.
        int intPrice = new BigDecimal(price).multiply(new BigDecimal(100)).intValue();
        portBytes[2] = Integer.valueOf((intPrice % 256)).byteValue();
        portBytes[3] = Integer.valueOf((intPrice / 256)).byteValue();
        portBytes[4] = Integer.valueOf((intPrice / (256 * 256))).byteValue();
        portBytes[5] = Integer.valueOf((intPrice / (256 * 256 * 256))).byteValue();

        String ss;
        StringBuffer buffer = new StringBuffer();
        int sum = 0;
        for (int a = 0; a < portBytes.length; a++) {
            ss = TcnUtility.bytesToHexString(portBytes[a]);
            buffer.append(ss);
            sum += Integer.parseInt(ss, 16);
        }

        // For "1.50" the cents are 150, so the bytes are 126, 1, 150, 0, 0, 0; their sum is 277 =
        // 0x115, and the two hex digits "15" are appended.
        ss = Integer.toHexString(sum);

        buffer.append(ss.substring(ss.length() - 2, ss.length()));

        return buffer.toString();
    }
}
