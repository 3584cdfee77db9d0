/*
 * Builds frames for the card reader and writes them to the serial port. Each command method passes
 * a command code and payload to getPosData. sendPos then appends four zero hex digits, converts
 * the hex to bytes, passes them through CrcUtil1.getCrc and writes the result. Its counters live
 * in the singleton, so their values carry across calls.
 */
package com.tallanor.pays.paybase.card.yikeshi;

import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.utils.CrcUtil1;

public class YiKeShiCardHttpPayRequest {
    /**
     * Rolling frame counter; it runs 0 to 230 and then starts again at 0.
     */
    int pos;
    /**
     * Charge sequence, starting at 1, so the first "03" frame carries 2.
     */
    int pricePos, var = 1;
    int payTime = 90;
    String ver = "0001";
    String query;
    static volatile YiKeShiCardHttpPayRequest yiKeShiCardHttpPayRequest;


    public static YiKeShiCardHttpPayRequest getInstall() {
        if (yiKeShiCardHttpPayRequest == null) {
            synchronized (YiKeShiCardHttpPayRequest.class) {
                if (yiKeShiCardHttpPayRequest == null) {
                    yiKeShiCardHttpPayRequest = new YiKeShiCardHttpPayRequest();
                }
            }
        }

        return yiKeShiCardHttpPayRequest;
    }

    String YiKeShiCardWater = "YiKeShiCardWater";

    public void init() {
        ver = TcnShareUseData.getInstance().getOtherData(YiKeShiCardWater, YiKeShiCardWater);
    }

    /**
     * The payload is the water, then the price in hex padded to 8 digits (fee 150 gives
     * "00000096"), then "0090". The last field is the literal 90 padded as decimal, not converted
     * to hex.
     */
    public void httpCode(OrderInfo mOrderInfo) {

        String price = Integer.toHexString(mOrderInfo.getFeePrice());

        String orderData = getPosData("03", mOrderInfo.getCardWater() + getlenString(price, 8) + getlenString(90, 4));

        sendPos(orderData);
    }

    public void httpShake() {
        sendPos(getPosData("01", ""));
    }

    public void httpCard() {
        sendPos(getPosData("02", ""));
    }

    public void httpQuery(String order) {
        sendPos(getPosData("06", order));
    }

    public void httpPollTest() {
        sendPos(query);
    }

    public void httpCancel(String order) {
        logx("httpCancel: " + order);
        sendPos(getPosData("05", order));
    }

    private void logx(String str) {
        TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), str);
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            String hex = Integer.toHexString(src[i] & 0xFF);

            if (hex.length() == 1) {
                stringBuilder.append('0');
            }

            stringBuilder.append(hex);
        }

        return stringBuilder.toString();
    }

    public void sendPos(String str) {
        try {
            // If the conversion or the write throws, the error is logged and the frame is not
            // sent.
            String realData = str + "0000";
            byte[] data = CrcUtil1.getCrc(TcnUtility.hexStringToBytes(realData));
            logx("sendport: " + bytesToHexString(data) + "  " + str.substring(6, 8));
            SerialPortController.getInstance().writeData(data);
        } catch (Exception ex) {
            TcnVendIF.getInstance().LoggerDebug("sendPos", ex.toString());
        }
    }

    /**
     * This byte-array overload only logs the data; it writes nothing to the port.
     */
    public void sendPos(byte[] data) {
        logx("sendPos：" + bytesToHexString(data));
    }

    /**
     * Four lower-case hex digits, e.g. 2 gives "0002" and 65533 gives "fffd".
     */
    public static String numToHex32(int b) {
        return String.format("%04x", b);
    }

    public String getPosData(String cmmd, String data) {
        // The check comes before the increment, so 230 is still used and the next call resets to
        // 0.
        if (pos > 230) {
            logx("getPosData: " + pos);

            pos = 0;
        }
        // The length is 4 plus the payload's byte count: a 4-character water gives 4 + 2 = 6,
        // written as "06".
        int datalength = 4;
        if (!TextUtils.isEmpty(data)) {
            datalength = datalength + data.length() / 2;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("BB");
        buffer.append(getlenString(Integer.toHexString(datalength), 2));
        buffer.append(getlenString(Integer.toHexString(pos++), 2));
        buffer.append(cmmd);
        if (cmmd.equals("03")) {
            // Incremented before use, with a wrap at 65534 back to 1, so after the first frame
            // charge sequences cycle from 2 to 65533 and then 1.
            var++;
            if (var >= 65534) {
                var = 1;
            }
            buffer.append(numToHex32(var));
        } else {
            buffer.append("0001");
        }
        buffer.append(data);

        return buffer.toString();
    }

    /**
     * Left-pads with zeros to the required length but never truncates: ("abc", 2) stays "abc".
     */
    String getlenString(Object str, int requiredStringLen) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        int leftStringLen = requiredStringLen - stringBuilder.length();

        for (int i = 0; i < leftStringLen; i++) {
            stringBuilder.insert(0, "0");
        }

        return stringBuilder.toString();
    }
}
