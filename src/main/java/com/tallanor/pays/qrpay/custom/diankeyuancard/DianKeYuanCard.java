/*
 * Drives a serial card reader through a small hex-framed protocol: each frame is 5A3C, a length
 * byte, a body, a one-byte checksum of the body, then DB. generateQRCode opens the port on its
 * first call and throttles requests. It builds a consume frame under a rolling Sn, stores the
 * order in paramsPay under that Sn, and writes the frame. getCancelCmd draws on the same Sn
 * counter. Incoming bytes are cut into whole frames by OnAnalyseProtocolData and decoded in
 * dealReceiveData, which finds the order by the reply's Sn and reports success to the handler as
 * message 56.
 */
package com.tallanor.pays.qrpay.custom.diankeyuancard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.math.BigDecimal;
import java.math.BigInteger;

//电客源刷卡器
public class DianKeYuanCard extends YsPayCustomCardBase {

    private static final String TAG = "DianKeYuanCard";
    /**
     * Time of the last accepted consume request; the throttle compares against it with an absolute
     * difference, so a clock set backwards also blocks a request.
     */
    private long m_lLastPayTime = 0;
    /**
     * Starts at -1 so the first frame sent carries Sn 0; it then cycles 0..255 and is shared by
     * consume and cancel frames.
     */
    private int m_iSn = -1;


    @Override
    public void initPay(Handler handler, Context ctx, String tag) {
        super.initPay(handler, ctx, tag);
    }

    @Override
    protected byte[] getPayCmd(int payType, String gear, String goodsCode, String ordetNo, String goodsName) {
        // No command is built here; generateQRCode assembles and writes its consume frame itself.
        return null;
    }


    //向刷卡器发送消费命令
    @Override
    public void generateQRCode(String gear, int slotNo, String goodsCode, int payType, int profitAmount, String profitRate, String payTime){
        //打开串口
        if (!isSeriportSet) {
            // The flag is set before opening, so the port at the configured IC-card path is opened
            // at 9600 baud only on the first consume request.
            isSeriportSet = true;
            SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), 9600);
        }

        // Bounds the pending-order map by dropping every stored order once more than 30
        // accumulate; keys repeat anyway because Sn wraps after 256.
        if (paramsPay.size() > 30) {
            paramsPay.clear();
        }

        // A request within 2000 ms of the last accepted one only shows a warning; no Sn is used
        // and no frame is sent.
        if (Math.abs(System.currentTimeMillis() - m_lLastPayTime) < 2000) {// 2S
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", " slotNo " + slotNo);
            sendMessageData(20, -1, -1, "选货太频繁,请稍后再购买");
            return;
        }

        // Only a profitAmount from 1 to 120 replaces the inherited iPayTime; zero, negative or
        // larger values leave it unchanged.
        if (profitAmount > 0 && profitAmount <= 120) {// 延时时间要动态设置
            iPayTime = profitAmount;
        }


        m_iSn++;
        if (m_iSn > 255) {
            m_iSn = 0;
        }

        // Sn is sent as two hex characters, e.g. 10 becomes "a", then "0a".
        String sn = Integer.toHexString(m_iSn);
        if (sn.length() == 1) {
            sn = "0" + sn;
        }


        String ordetNo = creatOrdetNo(String.valueOf(slotNo), payType);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode",
                "1value= " + gear + " slotNo " + slotNo + " goodsCode " + goodsCode + " type " + payType + " payTime " + profitAmount + " goodsName " + profitRate
                        + " ordetNo " + ordetNo + " m_iSn " + m_iSn + " sn " + sn);

        BigDecimal payment = new BigDecimal(gear);
        // The amount is kept in cents, and intValue drops any fraction, so gear "2.50" gives 250
        // and "1.234" gives 123.
        OrderInfoPay orderInfoPay= new OrderInfoPay(payType,slotNo,payment.multiply(new BigDecimal(String.valueOf(100))).intValue(),TcnShareUseData.getInstance().getMachineID(),ordetNo);
        orderInfoPay.setProductId(goodsCode);
        // The throttle clock is reset only after the request has passed every check above.
        m_lLastPayTime = System.currentTimeMillis();

//        5A 3C 包长(1字节) 包类型(1字节) 包序列（Sn）(1字节) 卡号(8字节) 金额(4字节) 余额(4字节)校验码(1字节)  DB
        StringBuffer code = new StringBuffer();
        code.append("5A3C");
        // 0x12 = 18 body bytes: type (1), Sn (1), card number (8), amount (4), balance (4); the
        // checksum and DB are not counted.
        String packLongStr = "12";
        code.append(packLongStr);

        StringBuffer validCode = new StringBuffer();
        // Type 02 marks a consume request, and replies echo it at the same position, which
        // dealReceiveData reads.
        String pack = "02";
        validCode.append(pack);
        validCode.append(sn);
        String cardType = "0000000000000000";
        validCode.append(cardType);
        String money = "00000000";
        validCode.append(money);
        // The price in cents goes into the last four-byte field while the amount field stays zero;
        // numToHex writes it low byte first and drops leading zeros, so 256 gives "10000", padded
        // below to "00010000".
        String balance = numToHex(payment.multiply(new BigDecimal(String.valueOf(100))).intValue());
        while (balance.length() < 8) {
            balance = "0" + balance;
        }
        logx("价格:" + balance);
        validCode.append(balance);

        logx("和校验之前:" + validCode.toString());
        String s15 = validCode.toString();
        // The checksum covers only the body, not 5A3C or the length byte; for Sn 00 and 250 cents
        // the bytes 02, 00 and FA sum to 252, giving "fc".
        String validCode15 = getChecksumHex(s15);

        code.append(validCode);
        code.append(validCode15);
        code.append("DB");

        // The card prompt is posted 2 seconds after the frame is written, not at once.
        sendMessageDataDelay(20, -1, -1, "请刷卡！", 2000);
        byte[] cmdData = TcnUtility.hexStringToBytes(code.toString());
        orderInfoPay.setCmdData(cmdData);
        // The key is the decimal Sn, so a reply carrying Sn 0a finds this order under "10"; the
        // stored command bytes let reSendPay write the same frame again.
        paramsPay.put(String.valueOf(m_iSn), orderInfoPay);
        writeData(cmdData);
    }

    protected void sendMessageDataDelay(int msgId, int tradeType, int slotNo, Object object, int delayTime) {
        // Fills the same what, arg1, arg2 and obj fields that sendMessageData is given elsewhere
        // here, but hands the message over only after delayTime milliseconds.
        Message msg = mHandler.obtainMessage();
        msg.what = msgId;
        msg.arg1 = tradeType;
        msg.arg2 = slotNo;
        msg.obj = object;
        mHandler.sendMessageDelayed(msg, delayTime);
    }


    @Override
    protected byte[] getCancelCmd(String cusQrPayParams) {
        // Cancel frames take the next Sn from the same counter as consume frames, so a cancel also
        // moves the Sn of the next purchase.
        m_iSn++;
        if (m_iSn > 255) {
            m_iSn = 0;
        }

        String sn = Integer.toHexString(m_iSn);
        if (sn.length() == 1) {
            sn = "0" + sn;
        }
        logx("httpCancel:" + sn);
        StringBuffer code = new StringBuffer();
//        5A 3C 包长(1字节) 包类型(1字节) 包序列（Sn）(1字节) 卡号(8字节) 金额(4字节) 余额(4字节)校验码(1字节)  DB
        code.append("5A3C");
        String packLongStr = "12";
        code.append(packLongStr);

        StringBuffer validCode = new StringBuffer();
        // Type 03 is the cancel request; unlike a consume frame it is not stored in paramsPay, and
        // amount and balance are both zero.
        String pack = "03";
        validCode.append(pack);
        validCode.append(sn);
        String cardType = "0000000000000000";
        validCode.append(cardType);
        String money = "00000000";
        validCode.append(money);
        validCode.append("00000000");

        String s15 = validCode.toString();
        String validCode15 = getChecksumHex(s15);
        code.append(validCode);
        code.append(validCode15);
        code.append("DB");

        logx("httpCancel 发送刷卡数据:" + code.toString());
        return TcnUtility.hexStringToBytes(code.toString());
    }


    @Override
    public void reqRefund(String ordetNo, String cusQrPayParams) {
        super.reqRefund(ordetNo, cusQrPayParams);
    }

    @Override
    public void closePayment() {
        super.closePayment();
    }

    @Override
    protected void handQueryPaidSuccess(int oid, OrderInfoPay orderInfoPay, String extraDatas, String extraDatas1, String extraDatas2) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handQueryPaidSuccess", "orderInfoPay " + orderInfoPay
                + " balance " + extraDatas + " name " + extraDatas1 + " consumMoney " + extraDatas2 );
        // The order is stored again under the reply's Sn; a null order reaches getOrderAmount
        // below and throws, and onCommondAnalyse logs that exception.
        paramsPay.put(String.valueOf(oid), orderInfoPay);
        JsonObject jsPaySuccess = new JsonObject();
        jsPaySuccess.addProperty("shipMethod", "255");
        // Cents are turned back into a decimal string by exact division: 250 gives "2.5" and 200
        // gives "2".
        String s = new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString();
        jsPaySuccess.addProperty("amount", s);
        jsPaySuccess.addProperty("tradeNo", orderInfoPay.getOrderNo());

        // Each optional field is added only when non-empty; the reply parser passes null for all
        // three, so none of them is sent from there.
        if( !TextUtils.isEmpty(extraDatas)){
            jsPaySuccess.addProperty("balance", extraDatas);
        }
        if( !TextUtils.isEmpty(extraDatas1)){
            jsPaySuccess.addProperty("name", extraDatas1);
        }
        if( !TextUtils.isEmpty(extraDatas2)){
            jsPaySuccess.addProperty("consumMoney", extraDatas2);
        }
        // The slot number goes in arg1 here, whereas the toast messages pass -1 there.
        sendMessageData(56, orderInfoPay.getSlotNo(), -1, jsPaySuccess);
    }

    @Override
    protected void OnAnalyseProtocolData(int commandId, byte[] cmdValue) {
        super.OnAnalyseProtocolData(commandId, cmdValue);
        // Eight hex characters cover 5A3C, the length byte and the type byte, enough to read the
        // length.
        if (mStringBuilder.length() >= 8) {
            // 5A3C + len byte + len bytes + checksum + DB
            int frameLen = (Integer.parseInt(mStringBuilder.substring(4, 6), 16) + 5) * 2;
            if (mStringBuilder.length() >= frameLen) {
                String cmd = mStringBuilder.substring(0, frameLen);
                // Only one complete frame is removed per call; any partial or further frame stays
                // buffered for the next call.
                mStringBuilder.delete(0, frameLen);
                onCommondAnalyse(-1, cmd);
            }
        }
    }

    @Override
    protected void onCommondAnalyse(int flag, String strData) {
        super.onCommondAnalyse(flag, strData);
        // Any exception during decoding, such as a NumberFormatException from a malformed or
        // over-large hex field, is logged here and not passed up.
        try {
            dealReceiveData(strData);
        } catch (Exception ex) {
            TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " Exception e: " + ex);
        }
    }

    private void dealReceiveData(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        logx("回复数据 <- " + value);
        if (value.length() < 8) {
            return;
        }
        // Characters 6-8 are the type byte echoed from the request: 02 consume, 03 cancel; other
        // types are ignored.
        String command = value.substring(6, 8);
        if (command.equals("02")) {//消费
            if (value.length() > 12) {
                // The status byte follows the Sn: characters 8-10 hold Sn and 10-12 hold the
                // status, where 00 means success.
                String s = value.substring(10, 12);
                if (s.equals("00")) {
                    // A reply of at least 31 bytes carries the amount and two balances at bytes
                    // 17, 21 and 25; one of at least 27 bytes carries only the amount and one
                    // balance.
                    if (value.length() >= 62) {
                        String s1 = value.substring(34, 42);
                        String monCon = reverseHex(s1);
                        // Each field is little-endian, so "FA000000" is reversed to "000000FA" and
                        // parses as 250; a value above 7FFFFFFF does not fit an int and throws.
                        int paySumAmount = Integer.parseInt(monCon, 16);
                        String s2 = value.substring(42, 50);
                        String monBal1 = reverseHex(s2);
                        int paySubAmount1 = Integer.parseInt(monBal1, 16);
                        String s3 = value.substring(50, 58);
                        String monBal2 = reverseHex(s3);
                        int paySubAmount2 = Integer.parseInt(monBal2, 16);
                        toast("消费成功，消费金额：" + paySumAmount + ",余额1：" +  paySubAmount1 + ",余额2：" + paySubAmount2);
                    }else if (value.length() >= 54) {
                        String s1 = value.substring(34, 42);
                        String monCon = reverseHex(s1);
                        int paySumAmount = Integer.parseInt(monCon, 16);
                        String s2 = value.substring(42, 50);
                        String monBal1 = reverseHex(s2);
                        int paySubAmount1 = Integer.parseInt(monBal1, 16);
                        toast("消费成功，消费金额：" + paySumAmount + ",余额："  + paySubAmount1);
                    }else {
                        toast("回复消费命令不完整");
                    }
                    // The order is looked up under the Sn byte carried in the reply. Success is
                    // reported whenever the status is 00, even if the amount
                    // fields were too short to parse.
                    int replySn = Integer.parseInt(value.substring(8, 10), 16);
                    OrderInfoPay orderInfoPay = paramsPay.get(String.valueOf(replySn));
                    handQueryPaidSuccess(replySn, orderInfoPay, null, null, null);
                } else {
                    // Any non-00 status only shows a message; no order is looked up and nothing is
                    // reported as paid.
                    toast("刷卡器返回结果:" + getErrorMsg(s));
                }
            }
        } else if (command.equals("03")) {//取消
            if (value.length() > 12) {
                String s = value.substring(10, 12);
                if (s.equals("00")) {
                    toast("已取消成功");
                } else {
                    toast("刷卡器返回结果:" + getErrorMsg(s));
                }
            }
        }
    }


    private void toast(String str) {
        // All user-facing text goes out as message 20 with -1 in both arguments, just like the
        // throttle warning.
        sendMessageData(20, -1, -1, str);
    }

    private void reSendPay(OrderInfoPay orderInfoPay) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reSendPay()", " orderInfoPay: " + orderInfoPay);
        // Does nothing without an order or its stored command bytes.
        if (orderInfoPay == null) {
            return;
        }
        byte[] cmd = orderInfoPay.getCmdData();
        if (cmd == null) {
            return;
        }
        writeData(cmd);
    }

    @Override
    protected boolean isVaildCmd(String value) {
        return super.isVaildCmd(value);
    }

    //按字节倒序（小端转大端）
    public static String reverseHex(String hex) {
        char[] array = hex.toCharArray();
        int length = array.length;
        // Swaps two-character pairs from both ends toward the middle, so "12345678" becomes
        // "78563412"; it expects an even length.
        for (int i = 0; i < length / 2; i += 2) {
            char temp = array[i];
            char temp1 = array[i + 1];
            array[i] = array[length - i - 2];
            array[i + 1] = array[length - i - 1];
            array[length - i - 2] = temp;
            array[length - i - 1] = temp1;
        }
        return new String(array);
    }


    static String getErrorMsg(String str) {
        String result;
        // The match is exact and case-sensitive, so "0a" or "0e" in lowercase falls to the default
        // text.
        switch (str) {
            case "00":
                result = "扣款成功";
                break;
            case "01":
                result = "消费失败";
                break;
            case "03":
                result = "消费超限";
                break;
            case "04":
                result = "交易未决";
                break;
            case "05":
                result = "卡被禁用";
                break;
            case "06":
                result = "需要验密消费";
                break;
            case "0A":
                result = "卡已损坏";
                break;
            case "0E":
                result = "余额不足";
                break;
            case "69":
                result = "设备不可用";
                break;
            default:
                result = "未知异常";
                break;
        }
        return result;
    }


    private void logx(String message) {
        TcnVendIF.getInstance().LoggerDebug("DianKeYuanCard", message);
    }

    public static String getChecksumHex(String hexStr) {
        if ((hexStr == null) || (hexStr.equals(""))) {
            return "";
        }

        // A 0x or 0X prefix is dropped, and a single digit is padded to "0x", so "A" sums as 0A.
        if ((hexStr.startsWith("0x")) || hexStr.startsWith("0X")) {
            hexStr = hexStr.substring(2);
        }

        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }

        int len = hexStr.length();
        int sum = 0;

        // Reads the string two characters at a time, so beyond a single digit it needs an even
        // length.
        for (int i = 0; i < len; i += 2) {
            sum += Integer.parseInt(hexStr.substring(i, i + 2), 16);
        }

        // The sum wraps modulo 256 and comes out as two lowercase hex characters.
        String res = Integer.toHexString(sum % 256);
        if (res.length() < 2) {
            res = "0" + res;
        }

        return res;
    }


    public static String numToHex(int num) {
        // Puts the least significant byte at index 0, so the BigInteger read from the array prints
        // the bytes in little-endian order.
        byte[] bytes = new byte[4];
        bytes[3] = ((Integer) (num / 0x1000000)).byteValue();
        bytes[2] = ((Integer) (num / 0x10000 % 0x100)).byteValue();
        bytes[1] = ((Integer) (num % 0x10000 / 0x100)).byteValue();
        bytes[0] = ((Integer) (num % 0x100)).byteValue();
        // Reading the bytes as unsigned keeps a high byte such as FA positive; toString drops
        // leading zeros, which callers pad back to eight characters.
        BigInteger bigInteger = new BigInteger(1, bytes);
        return bigInteger.toString(16).toUpperCase();
    }

}
