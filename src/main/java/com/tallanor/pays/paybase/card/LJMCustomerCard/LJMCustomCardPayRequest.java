/*
 * Encodes charge and cancel requests as hex frames and writes them to the serial port that
 * LJMCustomCardPayControl opens. httpCode builds a frame from a rolling six-digit order id, the
 * fee padded to twelve digits and the current time. sendPos(name, data) then wraps that frame in a
 * leading 02 and a trailing XOR check before writing. httpCancel reuses the id of the last charge,
 * while query and refund only log.
 */
package com.tallanor.pays.paybase.card.LJMCustomerCard;

import android.annotation.SuppressLint;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.AscllToHexUtils;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.pays.paybase.card.ZhengYuanPYCard.PYUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LJMCustomCardPayRequest implements HttpPayBase<OrderInfo> {

    private void logx(String data) {
        TcnVendIF.getInstance().LoggerDebug("LJMCustomCardPayRequest", data);
    }

    public LJMCustomCardPayRequest() {
        orderID = 1;
    }

    /**
     * Order-id counter that starts at 1 and rises by one per charge; only its last six digits are
     * sent.
     */
    int orderID;

    /**
     * Writes data as given, with no start byte or check value, unlike the two-argument form.
     */
    public void sendPos(String data) {
        logx("sendport:   " + data + "  " + data.length());
        byte[] orderDB = TcnUtility.hexStringToBytes(data);
        SerialPortController.getInstance().writeData(orderDB);
    }

    /**
     * Id of the last charge frame; it stays null until httpCode runs, and until then httpCancel
     * sends nothing.
     */
    String currentId;
    @Override
    public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> callBack) {
        logx("httpCode");

        StringBuffer sbhex = new StringBuffer();

        // Left-pads with zeros and keeps six digits: orderID 7 gives "000007", and 1234567 gives
        // "234567".
        String idStr = "00000" + orderID;
        currentId = idStr.substring(idStr.length() - 6);
        orderID++;

        // The fee gets the same padding to twelve digits: 250 becomes "000000000250".
        String moneyStr = "00000000000" + orderInfo.getFeePrice();
        String moneyHex = moneyStr.substring(moneyStr.length() - 12);
        long currentTimeMillis = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStr = format.format(new Date(currentTimeMillis));

        sbhex.append("0024");//长度
        sbhex.append(AscllToHexUtils.str2HexStr(currentId));   //订单号
        sbhex.append("0001"); //固定后续长度
        sbhex.append(AscllToHexUtils.str2HexStr(moneyHex));  //金额
        sbhex.append((AscllToHexUtils.str2HexStr(timeStr)));

        sbhex.append("03"); //结束字节
        sendPos("扣款", sbhex.toString());
        // Success here only means the frame was written; the order number handed back comes from
        // getWater, not from the reader.
        callBack.onSuccess(1,getWater(),orderInfo);
    }
    /**
     * The check value is computed over data alone, before the 02 start byte is put in front.
     */
    public void sendPos(String name, String data) {

        StringBuffer checkbuf = new StringBuffer();
        checkbuf.append("02").append(data).append(PYUtils.getCheckXOR(
                data));
        String datas = checkbuf.toString();

        logx("sendport: "+name+"  " + datas + "  " + datas.length());
        byte[] orderDB = TcnUtility.hexStringToBytes(datas);
        SerialPortController.getInstance().writeData(orderDB);
    }


    /**
     * Counter behind getWater; it starts at 0 and goes up by one per call.
     */
    int water;

    /**
     * The first byte is the high byte of oldWater and the second is its low byte. The first call
     * gives "0000"; the call with oldWater 2 gives "0002", and with oldWater 300, "012C".
     */
    public String getWater() {
        byte[] tem = new byte[2];

        int oldWater = water;
        water++;
        int temIndex = oldWater / 256;
        int temY = oldWater % 256;
        tem[0] = (byte) temIndex;
        tem[1] = (byte) temY;
        String msg = TcnUtility.bytesToHexString(tem);
        logx("getWater: " + msg);
        return msg;
    }



    @Override
    public void httpQuery(OrderInfo orderInfo, OnHttpResult<OrderInfo> callBack) {
        logx("httpQuery");

    }

    @Override
    public void httpCancel(OrderInfo orderInfo, OnHttpResult<OrderInfo> callBack) {
        logx("httpCancel");
        if(null!=currentId){
            StringBuffer sbhex = new StringBuffer();
            sbhex.append("000A");//长度
            sbhex.append(AscllToHexUtils.str2HexStr(currentId));   //订单号

            sbhex.append("0003"); //固定后续长度
            sbhex.append("03"); //结束字节
            sendPos("取消交易",sbhex.toString());
        }

    }

    @Override
    public void httpRefund(OrderInfo orderInfo, OnHttpResult<OrderInfo> callBack) {
        logx("httpRefund");

    }

    @Override
    public void initData() {

    }


}
