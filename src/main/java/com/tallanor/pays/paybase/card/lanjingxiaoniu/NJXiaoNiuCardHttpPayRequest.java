/*
 * Builds hex command frames for a card reader and writes them to the serial port; the only result
 * that comes back through the callbacks is the failure for an oversized amount. httpCode encodes a
 * charge and httpCancel a cancel, both keyed by the order's card serial number. sendPos wraps each
 * body with the start marker, XOR check byte and end marker before writing it out.
 */
package com.tallanor.pays.paybase.card.lanjingxiaoniu;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

public class NJXiaoNiuCardHttpPayRequest implements HttpPayBase<OrderInfo> {

    private void logx(String log) {
        TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), log);
    }

    @Override
    public void initData() {

    }

    @Override
    public void httpCode(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {

        //拼接：交易码+4位流水号+状态+4位金额(单位分)
        String hex = Integer.toHexString(orderInfo.getFeePrice());
        if (hex.length() > 4) {
            // A price above 655.35 does not fit the 4-digit amount, so no charge is sent.
            logx("扣款: amount too large " + orderInfo.getFeePrice());
            onHttpResult.onFail(-1, "amount too large");
            return;
        } else {
            while (hex.length() < 4) {
                hex = "0" + hex;
            }
        }
        // The reply parser reads the serial number back as four characters, so the fields must
        // keep their fixed widths.
        sendPos("扣款", "0007" + orderInfo.getCardWater() + "01" +hex);

    }

    @Override
    public void httpCancel(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {

        String sendPOS;
        sendPOS = "0005" + orderInfo.getCardWater() + "03";
        sendPos("取消",sendPOS);
    }

    @Override
    public void httpQuery(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {

    }

    @Override
    public void httpRefund(OrderInfo orderInfo, OnHttpResult<OrderInfo> onHttpResult) {


    }


    /**
     * The XOR covers only the body, not the 02 and 03 markers; m is a label that appears only in
     * the log line.
     */
    public void sendPos(String m, String mPOS) {
        String sendPOS;
        //1、生成sendPOS
        sendPOS = mPOS;
        //2、计算检验码
        String checkXOR = VerifyUtils.getCheckXOR(sendPOS);
        //3、拼接：起始域(02)+消息体+校验码+结束域(03)
        sendPOS = "02" + sendPOS + checkXOR + "03";
        logx("sendport: " + m + "  " + sendPOS + "  " + sendPOS.length());
        byte[] buf = TcnUtility.hexStringToBytes(sendPOS);
        SerialPortController.getInstance().writeData(buf);
    }

    /**
     * Maps a two-character result code to a message. Any code not listed yields "未知异常", so the
     * initial value is always replaced.
     */
    String getShipErrMsg(String dongXuResult) {


        String result = "卡已损坏";

        switch(dongXuResult)
        {
            case "01":
                result = "表示失败";
                break;
            case "03":{
                result = "表示超过消费限额（比如超过单餐，或者单日消费限额）";
                break;
            }
            case "05":{
                result = "卡被禁用";
                break;
            }
            case "06":{
                result = "需要验证密码";
                break;
            }
            case "10":
                result = "余额不足";
                break;
            case "6F":
                result = "设备不可用";
                break;
            default:

                result = "未知异常";
                break;
        }
        return result;


    }


}
