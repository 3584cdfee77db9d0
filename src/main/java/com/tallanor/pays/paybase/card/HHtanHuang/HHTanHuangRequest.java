/*
 * Builds hex-text frames for the serial card terminal driven by HHTanHuangControl and writes them
 * to the serial port as bytes. httpCode sends a pay frame with a 32-digit trade number from the
 * current time and a sequence number, the price in cents and a checksum. If the order already
 * stores a frame, httpCode resends that frame instead. httpQuery sends the fixed confirmation
 * frame and sets isQuery, which stops httpCancel from sending the fixed cancel frame until the
 * next httpCode clears it. httpRefund sends a refund frame built from the android order.
 */
package com.tallanor.pays.paybase.card.HHtanHuang;

import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.pays.qrpay.cspay.DateUtils;

import java.math.BigInteger;

public class HHTanHuangRequest implements HttpPayBase<OrderInfo> {

    OrderInfo orderInfo;
    OnHttpResult<OrderInfo> httpResult;
    int orderID = 1;
    /**
     * Kept between 0 and 65535 by getWater, so it fits the two bytes numToHex encodes.
     */
    int water;

    String currentId;
    public boolean isReadCard = false;
    /**
     * True from the confirmation frame until the next pay frame; while true, httpCancel sends
     * nothing.
     */
    private boolean isQuery = false;

    private void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug("HHTanHuangRequest", msg);
    }

    @Override
    public void initData() {
    }

    @Override
    public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> httpResult) {
        this.orderInfo = orderInfo;
        this.httpResult = httpResult;
        StringBuilder sb = new StringBuilder();
        String androidOrder = orderInfo.getOtherParms1();
        // An order whose otherParms1 is already set gets that stored frame resent unchanged,
        // without a new trade number.
        if (TextUtils.isEmpty(androidOrder)) {
            sb.append("AA0018");
            int price = orderInfo.getFeePrice();
            // numToHex encodes only two bytes, so a price above 60000 cents is refused and the pay
            // cancelled rather than sent with its high bits lost.
            if(price > 60000){
                HHTanHuangControl.httpPayControl.cancelOrder();
                HHTanHuangControl.httpPayControl.sendTips(1, 1, "价格超出范围，请重新设置价格！");
                return;
            }
            String water = getWater();
            // The sequence hex is parsed back to an int and re-encoded without leading zeros, so
            // sequence 26 appends 1A to the 14-digit timestamp, giving 16 characters.
            String tradeNo = DateUtils.getFormatDate("yyyyMMddHHmmss") + numToHex(Integer.valueOf(water, 16));
            String str = "";
            // Left-pads the trade number with zeros to 32 hex characters; a 16-character trade
            // number gets 16 zeros.
            for(int i= 0; i < 32 - tradeNo.length(); i++){
                str = "0" + str;
            }
            sb.append(str);
            sb.append(tradeNo);  //订单号 16

            // A price of 300 cents encodes as 12C and is padded to 0000012C.
            String priceHex = numToHex(price);
            String str1 = "";
            for(int i= 0; i < 8 - priceHex.length(); i++){
                str1 = "0" + str1;
            }
            logx("价格:" + priceHex);
            sb.append(str1);
            sb.append(priceHex);  //订单价格 4  分

            sb.append("0000001e");

            // The checksum covers the whole frame text from the AA header on.
            String checksum = getChecksumHex(sb.toString());
            sb.append(checksum);  //校验和
        } else {
            sb.append(androidOrder); //重发已生成的指令
        }
        isQuery = false;
        logx("发送刷卡数据:" + sb.toString());
        // The callback gets the full frame text, which the control stores in otherParms1 for
        // resending, before the frame is written.
        httpResult.onSuccess(1, sb.toString(), orderInfo);
        sendPos(sb.toString());
    }

    public void setReadCard(boolean b){
        isReadCard = b;
    }

    @Override
    public void httpCancel(OrderInfo queryInfo, OnHttpResult<OrderInfo> httpResult) {
        if(isQuery){
            logx("已支付确认，不需要发起取消");
        }else{
            logx("发起取消");
            StringBuilder sb = new StringBuilder();
            sb.append("AA0100AB");
            // onSuccess runs before the frame is written, so the control's reply timeout starts
            // here.
            httpResult.onSuccess(1, sb.toString(), queryInfo);
            logx("发送取消刷卡数据:" + sb.toString());
            sendPos(sb.toString());
        }
    }

    @Override
    public void httpQuery(OrderInfo queryInfo, OnHttpResult<OrderInfo> httpResult) {
        // isQuery is set first so that any cancel arriving afterwards sends nothing.
        isQuery = true;
        logx("发送刷卡成功确认");
        sendPos("AAE001008B");
    }

    @Override
    public void httpRefund(OrderInfo shipOrder, OnHttpResult<OrderInfo> httpResult) {
        logx("发起退款");
        String water = getWater();
        logx("退款订单:" + shipOrder.getAndroidOrder());
        // Without ~ nothing is sent and the callback is not called; with it, only the text between
        // the first ~ and any next ~ goes into the frame.
        if(shipOrder.getAndroidOrder().contains("~")){
            String order = shipOrder.getAndroidOrder().split("~")[1];
            StringBuffer sb = new StringBuffer();
            sb.append("AA55");
            sb.append("03");
            sb.append(order);
            sb.append(getChecksumHex(sb.toString()));
            // A sequence number is consumed and passed to the callback but not placed in the
            // refund frame.
            httpResult.onSuccess(1, water, shipOrder);
            logx("发送退款刷卡数据:" + sb.toString());
            sendPos(sb.toString());
        }
    }

    public void sendPos(String code) {
        //将字符串转换成字节数据去发送
        byte[] scanCode = TcnUtility.hexString2Bytes(code);
        // The frame text is hex, two characters per byte, converted before writing.
        SerialPortController.getInstance().writeData(scanCode);
    }

    public String getWater() {
        int res = water;
        water++;
        // Wraps after 65535; the returned text is lowercase and padded only to two digits, so 5
        // gives 05 and 300 gives 12c.
        if (water > 65535) {
            water = 0;
        }
        String result = Integer.toHexString(res);
        int len = result.length();
        if(len == 1){
            result = "0" + result;
        }
        logx("getWater: " + result);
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
        // High byte first, so values up to 65535 encode exactly; BigInteger drops leading zeros,
        // which is why callers pad: 300 gives 12C and 0 gives 0.
        byte[] bytes = new byte[2];
        bytes[0] = Integer.valueOf(num/256).byteValue();
        bytes[1] = Integer.valueOf(num%256).byteValue();
        return new BigInteger(1, bytes).toString(16).toUpperCase();
    }

    // 这里命令超过两个字节需要计算校验值
    public byte getCheckXorDataCustom(byte[] byteData) {
        if (byteData == null) {
            return 0;
        }

        if (byteData.length < 2) {
            return 0;
        }

        // Returns 0 earlier for null or fewer than two bytes; otherwise XORs from the first byte
        // up to but not including the last, so 01 02 04 gives 03.
        int nLen = 1;
        byte nXor = byteData[0];
        while (nLen < byteData.length - 1) {
            nXor ^= byteData[nLen];
            nLen++;
        }

        return nXor;
    }

}
