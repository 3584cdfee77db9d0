/*
 * Builds framed hex commands for a card payment terminal and writes them straight to the serial
 * port; replies are not read here. Each frame is "02", a two-byte sequence number from getWater, a
 * one-byte command type, a one-byte payload length, the payload, a CRC16 from CrcUtilZy and a
 * closing "03". httpCode derives an order id from the clock and sends it with the price as C1,
 * qiandao sends an A0 sign-in, and httpQuery and httpCancel resend values stored on the order as
 * C2 and C3.
 */
package com.tallanor.pays.paybase.card.zhengYuanCard;

import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZYCardHttpPayRequest implements HttpPayBase<OrderInfo> {

    /**
     * Sequence counter shared by every frame from this instance, starting at 0.
     */
    int water = 0;  //序列号

    @Override
    public void initData() {


    }

    /**
     * Maps a two-character reply status to a message; unlisted codes come back unchanged, and null
     * throws NullPointerException in the string switch.
     */
    public static String getShipErrMsg(String code){
         switch (code){
             case "01":
                 code = "正在忙碌中";
                 break;
             case "02":
                 code = "卡户无效";
                 break;
             case "03":
                 code = "请重新放卡";
                 break;
             case "04":
                 code = "读写卡错误";
                 break;
             case "05":
                 code = "钱包余额不足";
                 break;
             case "06":
                 code = "超出消费范围";
                 break;
             case "07":
                 code = "超出有效期";
                 break;
             case "08":
                 code = "单笔金额超限";
                 break;
             case "09":
                 code = "日累金额超限";
                 break;
             case "10":
                 code = "超出消费限次";
                 break;
             case "11":
                 code = "已在支付,无法撤销";
                 break;
             case "14":
                 code = "请重新刷卡";
                 break;
             case "91":
                 code = "校验错误";
                 break;
             case "92":
                 code = "报文格式错误";
                 break;
             case "93":
                 code = "未授权";
                 break;
             case "94":
                 code = "包重复";
                 break;
             case "95":
                 code = "无法运行";
                 break;
             case "96":
                 code = "订单号错误";
                 break;
             case "97":
                 code = "等待支付";
                 break;
             case "98":
                 code = "支付已完成";
                 break;
             case "99":
                 code = "支付失败";
                 break;
             case "9A":
                 code = "支付成功";
                 break;
             case "9B":
                 code = "冲正失败";
                 break;
             case "9C":
                 code = "通讯故障";
                 break;
             case "9F":
                 code = "正元POS机响应超时";
                 break;
         }

        return code;
    }

    /**
     * Sends C1 and reports success at once with the frame's sequence string as msg; no reply is
     * awaited.
     */
    @Override
    public void httpCode(OrderInfo info, OnHttpResult<OrderInfo> listener) {

        int price = info.getFeePrice();
        // Little-endian price bytes: 1234 gives 210 (0xD2), 4, 0, 0, since each byte cast keeps
        // only the low eight bits.
        Byte push[] = new Byte[4];
        push[3] = (byte) (price/(256*256*256));
        push[2] = (byte) (price/(256*256) );
        push[1] = (byte) (price/256);
        push[0] = (byte) (price%256);

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);

        byte order[] = new byte[8];
        int pos = 0;
        // 每两位十进制数字存成一个字节
        while (pos < time.length()){
            // Two-digit pairs are parsed as decimal, so "45" becomes byte 45 (0x2D); the twelve
            // digits fill order[0] to order[5].
            String t = time.substring(pos,pos+2);
            int tt = Integer.parseInt(t);
            order[pos/2] = Integer.valueOf(tt).byteValue();
            pos += 2;
        }

        order[6] = 1 ;
        order[7] = 0;

        String orderS = TcnUtility.bytesToHexString(order);
        // orderAll, the id plus the price, is kept in otherParms1 for C3; androidOrder gets only
        // the id, which C2 uses.
        String orderAll = orderS + TcnUtility.bytesToHexString(push);

        logx("订单号 --> " + orderS + " od:" + orderAll);
        info.setOtherParms1(orderAll);

        String water = getWater();
        getHex("C1",water,orderAll);
        info.setAndroidOrder(orderS);
        listener.onSuccess(1, water,info);
    }

    public void getHex(String type,String water,String commandStr){
        StringBuffer sb = new StringBuffer();
        sb.append(water);
        sb.append(type);
        // Length counts bytes: a 24-char orderAll gives 12, written "0c" in lowercase; only one
        // digit is padded, so lengths over 255 take three chars.
        int length = TextUtils.isEmpty(commandStr)?0:commandStr.length()/2;
        String hex = Integer.toHexString(length);
        hex = hex.length()<2?"0"+hex:hex;
        sb.append(hex);
        sb.append(commandStr);

        // The CRC covers sequence, type, length and payload, not the "02" and "03" added around
        // them.
        String checkHex = CrcUtilZy.calcCRC16(sb.toString());
        sb.append(checkHex);
        sb.append("03");
        String msg = "02"+sb.toString();    //包头包尾

        sendPos(type,msg);

    }
    public void qiandao(){
         String msg = "03";
        // Grows 2, 6, 10, 14, 18 chars: "03" plus sixteen zeros, nine bytes.
        while (msg.length()<18){
            msg += "0000"   ;
        }
        getHex("A0",getWater(),msg);
    }

    /**
     * Returns the old count as two bytes: b[0] is the high byte and b[1] is the low byte.
     * Example: count 300 gives "012C".
     */
    public String getWater(){
        String str = "";
        // Post-increment, so the first frame carries 0.
        int daoDa = water++ ;
        byte[] b = new byte[2];
        b[0] = Integer.valueOf( daoDa/256).byteValue();
        b[1] = Integer.valueOf(daoDa%256).byteValue();
        str = TcnUtility.bytesToHexString(b);
        logx("getWater: " +str);

        return  str;
    }

    private void logx(String t) {
        TcnVendIF.getInstance().LoggerDebug("ZYCardHttpPayRequest", t);
    }

    public void sendPos(String type , String commandStr){


        logx("sendport: " + type + "  " + commandStr + "  " + commandStr.length());
        //长度为单数时，在最后一个字节前补0
        if (commandStr.length() % 2 != 0) {
            // Inserts "0" before the last two chars: "ABCDE" becomes "ABC0DE", so hexStringToBytes
            // gets whole bytes.
            String str = commandStr.substring(commandStr.length() - 2);
            commandStr = commandStr.substring(0, commandStr.length() - 2);
            commandStr = commandStr + "0" + str;
        }
        byte[] datas = TcnUtility.hexStringToBytes(commandStr);
        logx("最终发送数据: " + commandStr);
        SerialPortController.getInstance().writeData(datas);    //直接就发送

    }



    @Override
    public void httpQuery(OrderInfo info, OnHttpResult<OrderInfo> listener) {
        // The answer arrives later through the serial port, so the listener is not used.
        getHex("C2",getWater(),info.getAndroidOrder());
    }

    @Override
    public void httpCancel(OrderInfo info, OnHttpResult<OrderInfo> listener) {
        getHex("C3",getWater(),info.getOtherParms1());
    }

    @Override
    public void httpRefund(OrderInfo info, OnHttpResult<OrderInfo> listener) {

    }


}
