/*
 * Builds hex command frames for the card reader and writes them to the serial port. getCmdString
 * frames and sends every command: A1 status, A2 card search and A3 deduction. httpCode adds the A3
 * body from an order and returns the frame so the caller can resend it. getErrMsg turns a reply's
 * status byte into a message to show.
 */
package com.tallanor.pays.paybase.card.wuhanTongCard;

import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.text.SimpleDateFormat;

public class WuHanTongPayRequest {

    /**
     * The A3 body is 15 bytes: the six-hex-digit serial from the order, the amount as eight hex
     * digits, a yyyyMMddHHmmss timestamp and a trailing 02; e.g. an amount of 250 becomes
     * 000000fa.
     */
    public String httpCode(OrderInfo shipOrder) {
        StringBuffer data = new StringBuffer();

        String money = Integer.toHexString(shipOrder.getFeePrice());
        // An int's hex form has at most eight digits, so the cut never drops a digit, and shorter
        // values are left-padded.
        if (money.length() > 8) {
            money = money.substring(0, 8);
        } else {
            while (money.length() < 8) {
                money = "0" + money;
            }
        }


        // The decimal timestamp digits go into the frame as they are, two digits per byte.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        data.append(shipOrder.getWebOrder()).append(money).append(time).append("02");
        String cmdStr = getCmdString("扣款", "A3", data.toString());
        return cmdStr;
    }

    /**
     * A frame is 59B1, then 00, a one-byte length counting the command and body bytes, the
     * command, the body, and a CRC16 XMODEM over everything after 59B1. For example, A1 with no
     * body gives length 01 and a CRC over 00 01 A1. The frame is written to the port before it is
     * returned, and an exception is logged and returns an empty string.
     */
    String getCmdString(String msg, String cmd, String bodyStr) {
        String cmdStr = "";
        try {
            int len = cmd.length() / 2;
            if (!TextUtils.isEmpty(bodyStr)) {
                len = len + bodyStr.length() / 2;
            }
            String lStr = Integer.toHexString(len);
            if (lStr.length() < 2) {
                lStr = "0" + lStr;
            }
            StringBuffer sendDatas = new StringBuffer();
            sendDatas.append("00").append(lStr).append(cmd);
            if (!TextUtils.isEmpty(bodyStr)) {
                sendDatas.append(bodyStr);
            }

            byte[] arg2 = TcnUtility.hexStringToBytes(sendDatas.toString());
            int crc = CRC16.crc16_ccitt_xmodem(arg2);
            String crcStr = Integer.toHexString(crc);
            // CRC 占两个字节
            while (crcStr.length() < 4) {
                crcStr = "0" + crcStr;
            }
            cmdStr = "59B1" + sendDatas.toString() + crcStr;
            sendPos(msg, cmdStr);
        } catch (Exception e) {
            logx("getCmdString: 数据加载错误： " + e.toString());
        }
        return cmdStr;
    }

    public void httpStates() {
        getCmdString("状态", "A1", "");
    }

    public void httpCard() {
        getCmdString("寻卡", "A2", "");
    }

    private void logx(String msg) {
        TcnVendIF.getInstance().LoggerDebug("WuHanTongHttpPayRequest", msg);
    }

    /**
     * cmd is only a log label, and msg must be a hex string.
     */
    public void sendPos(String cmd, String msg) {
        logx("sendport: " + cmd + "  " + msg + "  " + msg.length());
        byte[] bs = TcnUtility.hexStringToBytes(msg);
        SerialPortController.getInstance().writeData(bs);
    }

    /**
     * Unlisted codes map to the generic 未知异常 message.
     */
    String getErrMsg(String status) {
        String msg = "";
        switch (status) {
            case "01":
                msg = "命令输入参数错误";
                break;
            case "02":
                msg = " 设备不支持此命令的执行（或无法执行此命令）";
                break;
            case "20":
                msg = "模块交易记录满";
                break;
            case "21":
                msg = "模块无黑名单文件";
                break;
            case "22":
                msg = "模块无系统用户参数文件";
                break;
            case "23":
                msg = "模块时钟错误（未同步或时钟数据错误）";
                break;
            case "31":
                msg = "FRAM 硬件故障";
                break;
            case "32":
                msg = "RTC 硬件故障";
                break;
            case "33":
                msg = "FLASH 硬件故障";
                break;
            case "40":
                msg = "天线有效区域无卡或寻卡超时";
                break;
            case "41":
                msg = "卡密钥错误";
                break;
            case "42":
                msg = "未充值卡";
                break;
            case "43":
                msg = "未出售卡";
                break;
            case "44":
                msg = "已回收卡";
                break;
            case "45":
                msg = "黑名单卡";
                break;
            case "46":
                msg = "未知无效卡";
                break;
            case "47":
                msg = "卡有效超始期未到";
                break;
            case "48":
                msg = "卡过有效期结束期";
                break;
            case "49":
                msg = "卡过有效消费期";
                break;
            case "4A":
                msg = "禁止刷卡";
                break;
            case "4B":
                msg = "卡余额不足";
                break;
            case "4C":
                msg = "扣款交易金额非法";
                break;
            case "50":
                msg = "读卡数据出错";
                break;
            case "51":
                msg = "写卡数据出错";
                break;
            case "53":
                msg = "卡余额超限";
                break;
            default:
                msg = "未知异常";
                break;
        }
        return msg;
    }
}
