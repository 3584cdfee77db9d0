/*
 * Builds and writes frames for the card reader over the shared serial port. A deduct request stops
 * balance polling, encodes the amount, wraps the body with a 02 start byte and an XOR checksum,
 * and reports success at once with a new serial number, before any card reply arrives.
 */
package com.tallanor.pays.paybase.card.ZhengYuanPYCard;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.HttpPayBase;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

public class PengYuanIDCardPayRequest implements HttpPayBase<OrderInfo> {
    private void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug("PengYuanIDCardPayRequest", msg);
    }

    /**
     * Writes a hex frame exactly as given, as used for the prebuilt balance query.
     */
    public void sendPos(String str) {
        logx("sendport:   " + str + "  " + str.length());
        byte[] by = TcnUtility.hexStringToBytes(str);
        SerialPortController.getInstance().writeData(by);
    }

    int water;

    @Override
    public void initData() {
    }

    //扣款
    @Override
    public void httpCode(OrderInfo mCode, OnHttpResult<OrderInfo> mHttpResult) {
        logx("httpCode");
        // Stopping the balance timer also sets its isPay flag, which the control reads as "deduct
        // pending".
        ScheduleTimer.getInstance().stopTimer();
        // Units are tenths: 250 becomes 25. Each branch writes the decimal digits as pairs, low
        // pair first, so 25 gives 250000, 123 gives 230100 and 12345 gives 452301.
        int vmcAmoumt = mCode.getFeePrice() / 10;
        String str = String.valueOf(vmcAmoumt);
        String code = "";
        switch (str.length()) {
            case 1:
                code = "0" + str + "0000";
                break;

            case 2:
                code = str + "0000";
                break;

            case 3:
                str = vmcAmoumt % 100 < 10 ? "0" + vmcAmoumt % 100 + "0" + vmcAmoumt / 100 + "00" : vmcAmoumt % 100 + "0" + vmcAmoumt / 100 + "00";
                code = str;
                break;

            case 4:
                str = vmcAmoumt % 100 < 10 ? "0" + (vmcAmoumt % 100) + vmcAmoumt / 100 + "00" : "" + (vmcAmoumt % 100) + vmcAmoumt / 100 + "00";
                code = str;
                break;
            case 5:
                code = "" + str.substring(str.length() - 2, str.length()) + str.substring(str.length() - 4, str.length() - 2) + 0 + str.substring(0, 1);
                break;
            case 6:
                code = "" + str.substring(str.length() - 2, str.length()) + str.substring(str.length() - 4, str.length() - 2) + str.substring(0, 2);
                break;
        }
        sendPos("扣款", new StringBuffer().append("4357").append(code).append("3030").append("03").toString());
        mHttpResult.onSuccess(1, getWater(), mCode);
    }

    public void sendPos(String tag, String str) {
        // The checksum is the XOR of the body bytes only, the 02 start byte excluded.
        str = "02" + str + PYUtils.getCheckXOR(str);
        logx("sendport: " + tag + "  " + str + "  " + str.length());
        byte[] by = TcnUtility.hexStringToBytes(str);
        SerialPortController.getInstance().writeData(by);
    }

    public String getWater() {
        // Returns the current counter as two bytes, high byte first, then increments it; 258 gives
        // bytes 01 and 02.
        int temp = water;
        water = water + 1;
        String str = TcnUtility.bytesToHexString(new byte[]{Integer.valueOf((temp >> 8) & 0xFF).byteValue(), Integer.valueOf(temp & 0xFF).byteValue()});
        logx("getWater: " + str);
        return str;
    }

    //查询支付
    @Override
    public void httpQuery(OrderInfo mCode, OnHttpResult<OrderInfo> mHttpResult) {
        // Query, cancel and refund only log.
        logx("httpQuery");

    }

    //取消支付
    @Override
    public void httpCancel(OrderInfo mCode, OnHttpResult<OrderInfo> mHttpResult) {
        logx("httpCancel");
    }

    //退款
    @Override
    public void httpRefund(OrderInfo mCode, OnHttpResult<OrderInfo> mHttpResult) {
        logx("httpRefund");
    }
}
