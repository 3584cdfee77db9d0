/*
 * Drives a face-payment terminal over a serial port. A purchase opens the port on first use and
 * builds a local order number whose last 15 characters are a yyMMddHHmmss time plus a three-digit
 * aisle. It then writes a 20-byte A1A2…F1F2 command that carries a merchant code taken from the
 * machine ID, that time, and the amount. The order is kept in paramsPay under its number, and the
 * 12-digit time maps back to that number in paramsPayTradeTimeMapOrder. Replies arrive as hex text
 * in mStringBuilder and are cut into B1B2…F1F2 frames. A 0001 result is matched back to its order
 * by decoding the reply's time bytes.
 */
package com.tallanor.pays.qrpay.custom.youyuanshangmao;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 人脸支付 串口通讯
 */
public class YouYuanShangMaoFace extends YsPayCustomCardBase {
    private static final String TAG = "YouYuanShangMaoFace";
    /**
     * Maps the 12-digit yyMMddHHmmss string cut from an order number to the full local order
     * number. getPayCmd fills it, and a successful reply reads it and removes the entry.
     */
    protected Map<String, String> paramsPayTradeTimeMapOrder = new ConcurrentHashMap<>(1);    //交易时间 +Order
    /**
     * Time in milliseconds of the last request that passed validation, used for the one-second
     * guard in generateQRCode.
     */
    private long m_lLastPayTime = 0; // 最后一次支付的时间
    /**
     * Hex text that every reply frame must start with, checked against the front of
     * mStringBuilder.
     */
    private static final String STX_RESPPNSECMD = "B1B2";  //回复指令头


    /**
     * Hex text of the closing bytes 0xF1 0xF2, which end both outgoing commands and replies.
     */
    private static final String CMD_END = "F1F2";  //尾部指令

    /**
     * Only delegates to the base class setup.
     */
    @Override
    public void initPay(Handler handler, Context context, String payName) {
        super.initPay(handler, context, payName);
    }

    /**
     * @param goodsPrice 商品价格
     * @param slotNo     货道编号
     * @param goodsID    商品ID
     * @param aisleType  货道类型
     * @param time       支付超时时间
     * @param goodsName  商品名称
     * @param typeCode 来源编码（调用端传递）
     */
    @Override
    public void generateQRCode(String goodsPrice, int slotNo, String goodsID, int aisleType, int time, String goodsName,String typeCode) {
        // The port at the IC-card COM path is opened once at 9600 baud. The flag then stays set,
        // so later calls skip the open.
        if (!isSeriportSet){
            isSeriportSet = true;
            SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(),9600);
        }

        // Rejects a second request within 1000 ms of the last accepted one. Abs also covers a
        // clock that moved backwards.
        if (Math.abs(System.currentTimeMillis() - m_lLastPayTime) < 1000) {
            sendMessageData(20, -1, -1, "不要频繁选货，请稍后购买!");
            return;
        }

        // Both maps are simply emptied once they hold more than 30 entries, which drops any
        // pending orders along with them.
        if (paramsPay.size() > 30) {
            paramsPay.clear();
        }
        if (paramsPayTradeTimeMapOrder.size() > 30) {
            paramsPayTradeTimeMapOrder.clear();
        }
        // A timeout outside 1..120 keeps the previous iPayTime.
        if (time > 0 && time <= 120) {    // 二维码支付时间的范围 （0 - 120）
            iPayTime = time;
        }
        // The order number's layout is what getPayCmd slices, so it must come from creatOrdetNo.
        String createAisleOrderNo = creatOrdetNo(String.valueOf(slotNo), aisleType);
        // 先组合一个本地订单号
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "1value= " + goodsPrice + " slotNo " + slotNo
                + " goodsCode " + goodsID + " type " + aisleType + " payTime " + time + " goodsName " + goodsName
                + " orderNo " + createAisleOrderNo);
        BigDecimal bigDecimalYuan = new BigDecimal(goodsPrice);
        // Yuan to fen, for example "2.50" × 100 = 250.00 and intValue gives 250. "0.001" gives
        // 0.1, which truncates to 0 and is rejected below.
        BigDecimal bigDecimalFen = bigDecimalYuan.multiply(new BigDecimal(String.valueOf(100)));
        if (bigDecimalFen.intValue() <= 0) {
            sendMessageData(20, -1, -1, "金额不合法!");
            return;
        }
        OrderInfoPay orderInfoPay = new OrderInfoPay(aisleType, slotNo, bigDecimalFen.intValue(), TcnShareUseData.getInstance().getMachineID(), createAisleOrderNo);
        orderInfoPay.setProductId(goodsID);
        // The guard time is set only after the amount passes, so rejected requests don't start the
        // one-second wait.
        m_lLastPayTime = System.currentTimeMillis();

        // The command is kept on the order so reSendPay can write the same bytes again.
        byte[] data = getPayCmd(slotNo, createAisleOrderNo, goodsID, goodsPrice,goodsName);
        orderInfoPay.setCmdData(data);
        paramsPay.put(createAisleOrderNo, orderInfoPay);
        writeData(data);
    }

    /**
     * 获取发送的Cmd数据.
     *
     * @param slotNo      货道号
     * @param createAisleOrderNo 初始的本地未状态订单号
     * @param skuId       商品id
     * @param goodsPrice  商品价格 单位“元”
     * @param goodsName   商品名称
     * @return byte数组 cmd数据
     */
    @Override
    protected byte[] getPayCmd(int slotNo, String createAisleOrderNo, String skuId, String goodsPrice, String goodsName) {
        // Bytes 4 and 5 come from the last four characters of the machine ID, read as two decimal
        // pairs. The ID must therefore be at least four characters, ending in digits.
        String machineNo = TcnShareUseData.getInstance().getMachineID(); //机器id
        int unitnoLen = machineNo.length();
        byte[] bytePayByte = new byte[20];
        bytePayByte[0] = (byte) 0xA1; //开始符
        bytePayByte[1] = (byte) 0xA2;
        bytePayByte[2] = (byte) 0x00;        //命名码
        bytePayByte[3] = (byte) 0x01;
        bytePayByte[4] = Integer.valueOf(machineNo.substring(unitnoLen - 4, unitnoLen - 2)).byteValue();  //4 5 商家代码
        bytePayByte[5] = Integer.valueOf(machineNo.substring(unitnoLen - 2, unitnoLen)).byteValue();
        // Drops the three aisle digits and keeps the 12 time digits yyMMddHHmmss. Each pair is
        // written as its decimal value in one byte, for example minute "45" becomes 0x2D.
        String aisleOrderNo = createAisleOrderNo.substring(createAisleOrderNo.length() - 15, createAisleOrderNo.length() - 3);
        bytePayByte[6] = Integer.valueOf(aisleOrderNo.substring(0, 2)).byteValue(); //年
        bytePayByte[7] = Integer.valueOf(aisleOrderNo.substring(2, 4)).byteValue();//月  *****
        bytePayByte[8] = Integer.valueOf(aisleOrderNo.substring(4, 6)).byteValue(); //日
        bytePayByte[9] = Integer.valueOf(aisleOrderNo.substring(6, 8)).byteValue(); //时
        bytePayByte[10] = Integer.valueOf(aisleOrderNo.substring(8, 10)).byteValue();//分
        bytePayByte[11] = Integer.valueOf(aisleOrderNo.substring(10, 12)).byteValue();//秒
        // The same 12-digit string is the key later rebuilt from a reply's time bytes.
        paramsPayTradeTimeMapOrder.put(aisleOrderNo, createAisleOrderNo);
        // Price text is turned into six ASCII digits in fen, for example "3.5" becomes "3.50",
        // then "350", then "000350". "3" has no dot, so it becomes "3.00" and finally "000300".
        int dIndex = goodsPrice.indexOf(".");
        if (dIndex < 0) {
            goodsPrice += "" + ".00"; // 没有点，补0
        }
        // When there is no dot, dIndex is -1 and this takes the whole "x.00" string, whose length
        // isn't 1, so no extra zero is added.
        String substring = goodsPrice.substring(dIndex + 1);
        int length = substring.length();
        if (length == 1) {
            goodsPrice += "0";//补一位
        }
        goodsPrice = goodsPrice.replace(".","");
        int lenTem = goodsPrice.length();
        // Left-pads with '0' to six characters, and amoutBytes[0..5] are then the ASCII codes of
        // those digits.
        for (int i = lenTem; i < 6; i++) {
            goodsPrice = "0" + goodsPrice;
        }
        byte[] amoutBytes = goodsPrice.getBytes();

        bytePayByte[12] = amoutBytes[0];
        bytePayByte[13] = amoutBytes[1];
        bytePayByte[14] = amoutBytes[2];
        bytePayByte[15] = amoutBytes[3];
        bytePayByte[16] = amoutBytes[4];
        bytePayByte[17] = amoutBytes[5]; //下单总金额 *****

        bytePayByte[18] = (byte) 0xF1; //结束符
        bytePayByte[19] = (byte) 0xF2;
        return bytePayByte;
    }


    /**
     * Builds the same 20-byte frame as getPayCmd but with command 0x0002. It takes the time bytes
     * from payNo and the amount from the stored order.
     */
    @Override
    protected byte[] getCancelCmd(String payNo) {
        String machineNo = TcnShareUseData.getInstance().getMachineID(); //机器id
        int unitnoLen = machineNo.length();
        byte[] bytePayByte = new byte[20];
        bytePayByte[0] = (byte) 0xA1; //开始符
        bytePayByte[1] = (byte) 0xA2;
        bytePayByte[2] = (byte) 0x00;        //命名码
        bytePayByte[3] = (byte) 0x02;  //撤销码
        bytePayByte[4] = Integer.valueOf(machineNo.substring(unitnoLen - 4, unitnoLen - 2)).byteValue();  //4 5 商家代码
        bytePayByte[5] = Integer.valueOf(machineNo.substring(unitnoLen - 2, unitnoLen)).byteValue();
        // Assumes payNo has the creatOrdetNo layout, with 12 time digits ahead of a 3-digit aisle.
        String aisleOrderNo = payNo.substring(payNo.length() - 15, payNo.length() - 3);
        bytePayByte[6] = Integer.valueOf(aisleOrderNo.substring(0, 2)).byteValue(); //年
        bytePayByte[7] = Integer.valueOf(aisleOrderNo.substring(2, 4)).byteValue();//月  *****
        bytePayByte[8] = Integer.valueOf(aisleOrderNo.substring(4, 6)).byteValue(); //日
        bytePayByte[9] = Integer.valueOf(aisleOrderNo.substring(6, 8)).byteValue(); //时
        bytePayByte[10] = Integer.valueOf(aisleOrderNo.substring(8, 10)).byteValue();//分
        bytePayByte[11] = Integer.valueOf(aisleOrderNo.substring(10, 12)).byteValue();//秒

        OrderInfoPay orderInfoPay = paramsPay.get(payNo);
        // An unknown order number still yields a full frame, with the amount field set to ASCII
        // "000000".
        if (orderInfoPay == null) {
            for (int i = 12; i < 18; i++) {
                bytePayByte[i] = (byte) '0'; //下单总金额 "000000"
            }
            bytePayByte[18] = (byte) 0xF1; //结束符
            bytePayByte[19] = (byte) 0xF2;
            return bytePayByte;
        }
        int bigAmout = orderInfoPay.getOrderAmount();
        BigDecimal amout = new BigDecimal(bigAmout);//下单总金额

        BigDecimal bigDecimal = new BigDecimal(String.valueOf(100));
        // Fen back to yuan. 350 / 100 gives 3.5 and 300 / 100 gives 3, and both are then padded as
        // in getPayCmd to "000350" and "000300".
        BigDecimal amoutYuan = amout.divide(bigDecimal); //元为单位
        String amoutStr = amoutYuan.toString();
        int dIndex = amoutStr.indexOf(".");
        if (dIndex < 0) {
            amoutStr += "" + ".00"; // 没有点，补00
        }
        String substring = amoutStr.substring(dIndex + 1);
        int length = substring.length();
        if (length == 1) {
            amoutStr += "0";//补一位
        }
        amoutStr = amoutStr.replace(".","");
        int lenTem = amoutStr.length();
        for (int i = lenTem; i < 6; i++) {
            amoutStr = "0" + amoutStr;
        }
        byte[] amoutBytes = amoutStr.getBytes();
        bytePayByte[12] = amoutBytes[0];
        bytePayByte[13] = amoutBytes[1];
        bytePayByte[14] = amoutBytes[2];
        bytePayByte[15] = amoutBytes[3];
        bytePayByte[16] = amoutBytes[4];
        bytePayByte[17] = amoutBytes[5]; //下单总金额 *****

        bytePayByte[18] = (byte) 0xF1; //结束符
        bytePayByte[19] = (byte) 0xF2;
        return bytePayByte;
    }


    /**
     * Refund and closing are left to the base class unchanged.
     */
    @Override
    public void reqRefund(String outRefundNo, String orderNoLocal) {
        super.reqRefund(outRefundNo, orderNoLocal);
    }

    @Override
    public void closePayment() {
        super.closePayment();
    }

    @Override
    protected void OnAnalyseProtocolData(int CMD_TYPE, byte[] szMessage) {
        // The base call adds incoming data to mStringBuilder as hex text, two characters per byte,
        // which the loop below consumes.
        super.OnAnalyseProtocolData(CMD_TYPE, szMessage);
        // 42 hex characters make 21 bytes, the shortest reply the loop will try to frame. Shorter
        // data waits for more input.
        while (mStringBuilder.length() >= 42) {//起始码 + 命令码 + 商家号 + 下单时间 + 消费金额 + 校验码 + 结束码
            // Drops one byte at a time until the buffer starts with B1B2.
            if (!mStringBuilder.substring(0, 4).startsWith(STX_RESPPNSECMD)) {
                mStringBuilder.delete(0, 2); //剔除无效数据
                continue;
            }
            // A header with no tail yet leaves the buffer untouched until more bytes arrive.
            if (mStringBuilder.indexOf(CMD_END) < 0) break;
            int endIndex = mStringBuilder.indexOf(CMD_END);
            // A tail found before offset 38 is too early for a full reply. The loop drops one byte
            // and searches for the header again.
            if (endIndex < 38) {
                mStringBuilder.delete(0, 2); //剔除无效数据
                continue;
            }
            // The frame runs from the header through the four tail characters. It is removed from
            // the buffer before parsing, so a failed parse can't loop on it.
            String substring = mStringBuilder.substring(0, endIndex + 4);
            mStringBuilder.delete(0, substring.length());
            onCommondAnalyse(-1, substring);
        }
    }

    /**
     * 回复的命令解析 根据自己协议取值 取值到 CMD_TYPE: 保留字段   CMD(命令) RPT_DATA(应答具体数据) CODE(错误码) FEE(支付金额)
     *
     * @param CMD_TYPE 暂未使用,默认为-1
     * @param cmdData  回复的十六进制字符串
     */
    @Override
    protected void onCommondAnalyse(int CMD_TYPE, String cmdData) {
        super.onCommondAnalyse(CMD_TYPE, cmdData);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " cmd: " + CMD_TYPE + " cmdData " + cmdData);
        // Characters 4 to 8 are the two command bytes after B1B2. Only 0001, the charge result, is
        // handled, and other commands are ignored.
        String cmdType = cmdData.substring(4, 8);// 4, 8 命令码
        try {
            if (cmdType.equals("0001")) { //0001 扣费结果
                // Byte 4 holds the status, where "00" means success and anything else goes to the
                // failure branch.
                String succOR = cmdData.substring(8, 10); //00、成功
                // Bytes 7 to 12 are six time bytes, each the binary value of a decimal pair.
                // Characters 26 to 38 hold the amount, which is only logged.
                String tradeTimeSucc = cmdData.substring(14, 26); //年 月 日 时 分 秒
                String amountConsum = cmdData.substring(26, 38); //消费金额

                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 扣费成功 status: " + succOR
                        + " tradeTimeHex : " + tradeTimeSucc + " amountConsum : " + amountConsum );
                if (succOR.equals("00")) { // 成功
                    StringBuilder stringBuilderTradeTime = new StringBuilder();
                    // Each time byte is read from hex and written as a two-digit decimal, for
                    // example "2D" gives "45" and "05" gives "05". This rebuilds the yyMMddHHmmss
                    // key stored by getPayCmd.
                    String stringYear = String.valueOf(Integer.parseInt(tradeTimeSucc.substring(0, 2), 16));
                    if (stringYear.length() == 1) {
                        stringYear = "0" + stringYear;
                    }
                    stringBuilderTradeTime.append(stringYear);

                    String stringMonth = String.valueOf(Integer.parseInt(tradeTimeSucc.substring(2, 4), 16));
                    if (stringMonth.length() == 1) {
                        stringMonth = "0" + stringMonth;
                    }
                    stringBuilderTradeTime.append(stringMonth);

                    String stringDay = String.valueOf(Integer.parseInt(tradeTimeSucc.substring(4, 6), 16));
                    if (stringDay.length() == 1) {
                        stringDay = "0" + stringDay;
                    }
                    stringBuilderTradeTime.append(stringDay);

                    String stringHour = String.valueOf(Integer.parseInt(tradeTimeSucc.substring(6, 8), 16));
                    if (stringHour.length() == 1) {
                        stringHour = "0" + stringHour;
                    }
                    stringBuilderTradeTime.append(stringHour);

                    String stringMinute = String.valueOf(Integer.parseInt(tradeTimeSucc.substring(8, 10), 16));
                    if (stringMinute.length() == 1) {
                        stringMinute = "0" + stringMinute;
                    }
                    stringBuilderTradeTime.append(stringMinute);

                    String stringSecond = String.valueOf(Integer.parseInt(tradeTimeSucc.substring(10, 12), 16));
                    if (stringSecond.length() == 1) {
                        stringSecond = "0" + stringSecond;
                    }
                    stringBuilderTradeTime.append(stringSecond);
                    String orderNoLocal = paramsPayTradeTimeMapOrder.get(stringBuilderTradeTime.toString());

                    // A reply whose time matches no pending order, such as one already handled, is
                    // logged and dropped.
                    if (TextUtils.isEmpty(orderNoLocal)) {
                        TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " stringBuilderTradeTime orderNo: " + orderNoLocal);
                        return;
                    }
                    OrderInfoPay orderInfoPay = paramsPay.get(orderNoLocal);
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " orderNo: " + orderNoLocal + " orderInfoPay " + orderInfoPay);
                    if (null != orderInfoPay) {
                        handQueryPaidSuccess(orderInfoPay, null, null, null);
                        // Both entries are removed after reporting success, so a repeated reply
                        // finds no key and stops at the check above.
                        paramsPay.remove(orderNoLocal);
                        paramsPayTradeTimeMapOrder.remove(stringBuilderTradeTime.toString());
                    } else {
                        TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " orderInfoPay is null ");
                    }
                } else {//异常
                    // Failure sends message 61 with the text from getErrorMsg, then message 20
                    // with the same text.
                    String errMsg = getErrorMsg(succOR);
                    sendMessageData(61, -1, -1, errMsg);//40 二维码图片,60 支付成功 ,61支付失败
                    sendMessageData(20, -1, -1, errMsg);  //  20 重新生成二维码
                }
            }
        } catch (Exception e) {
            // Substring and parseInt errors from a malformed frame are logged here and the frame
            // is discarded.
            TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " Exception e: " + e);
        }
    }

    @Override
    protected boolean isVaildCmd(String cmdStr) {
        // Null, empty, or fewer than 12 hex characters are rejected. Every path here returns
        // false.
        if (TextUtils.isEmpty(cmdStr)) {
            return false;
        }
        if (cmdStr.length() < 12) { //判断临时cmdTem
            return false;
        }

        byte[] bytes = TcnUtility.hexString2Bytes(cmdStr); //byte数组
        byte checkByte = bytes[bytes.length - 1]; //获取校验字节（倒数第一个字节）
        String cmdTem = cmdStr.substring(2, cmdStr.length() - 2);//")中间字符串"
        return false;
    }

    /**
     * Writes an order's stored command bytes again, and does nothing when the order or its bytes
     * are null.
     */
    private void reSendPay(OrderInfoPay orderInfoPay) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reSendPay()", " orderInfoPay: " + orderInfoPay);
        if (null == orderInfoPay) {
            return;
        }
        if (orderInfoPay.getCmdData() == null) {
            return;
        }
        writeData(orderInfoPay.getCmdData());
    }


    /**
     * The order number is the machine ID, then "00", then yyMMddHHmmss, then the aisle padded to
     * three digits. For example aisle "7" gives "...007" and aisle "12" gives "...012".
     */
    @Override
    protected String creatOrdetNo(String strAisleID, int i) {
        StringBuilder createOrderNo = new StringBuilder();
        createOrderNo.append(TcnShareUseData.getInstance().getMachineID());
        createOrderNo.append("00");
        createOrderNo.append(TcnUtility.getTime("yyMMddHHmmss"));
        int length = strAisleID.length();
        // An aisle ID longer than three characters is appended whole. The last 15 characters then
        // no longer begin with the time, which breaks the slicing in getPayCmd.
        if (length == 1) { createOrderNo.append("00");  createOrderNo.append(strAisleID); // 货道编号补位
        } else if (length == 2) { createOrderNo.append("0"); createOrderNo.append(strAisleID);
        } else { createOrderNo.append(strAisleID); }
        return createOrderNo.toString();
    }
    /**
     * 获取异常信息文本内容
     */
    private String getErrorMsg(String err) {
        // Only "00" and "01" have their own text, and every other code maps to the general failure
        // text.
        switch (err) {
            case "00":
                err = "消费成功";
                break;
            case "01":
                err = "取消消费";
                break;
            default:
                err = "失败";
        }
        return err;
    }
}
