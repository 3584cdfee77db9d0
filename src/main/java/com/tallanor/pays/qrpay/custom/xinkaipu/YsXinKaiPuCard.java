/*
 * Drives an IC card payment terminal over a serial port, sending hex frames and reading its
 * replies. A charge increments the sequence number m_iSn, stores the order in paramsPay under that
 * number, sends a pay frame and sets m_bCannotPayNext. Received bytes pile up as hex text in
 * mStringBuilder; OnAnalyseProtocolData cuts whole frames from it and hands each to
 * onCommondAnalyse. That method reports payment results or errors and clears the busy flag, or
 * resends a pay or cancel frame. Pay and cancel sends are each rate-limited to one per second by
 * the stored timestamps.
 */
package com.tallanor.pays.qrpay.custom.xinkaipu;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.math.BigDecimal;

// IC 卡支付
public class YsXinKaiPuCard extends YsPayCustomCardBase {
    private static final String TAG = "YsXinKaiPuCard";
    /**
     * Hex text of the start byte 0x5A; its length (2) is the number of characters the checksum
     * check skips at the frame head.
     */
    private static final String STX = "5A";
    /**
     * Starts at -1 so the first increment gives 0, and wraps to 0 after 0xffff so it fits the two
     * sequence bytes; every pay and cancel frame takes a new value.
     */
    private int m_iSn = -1;
    /**
     * Set only when a charge passes all checks, so refused attempts do not extend the one-second
     * window.
     */
    private long m_lLastPayTime = 0;
    /**
     * Shared by cancelPay and closePayment, so cancels from either path are spaced at least a
     * second apart.
     */
    private long m_lLastCancelTime = 0;
    /**
     * Set when a pay frame is sent and cleared by a final payment reply or some cancel replies;
     * while it is true new charges are refused.
     */
    private boolean m_bCannotPayNext = false;

    @Override
    public void initPay(Handler handler, Context context, String goodsPath) {
        super.initPay(handler, context, goodsPath);
        SerialPortController.getInstance().setGetOrigData(true);
    }

    @Override
    public void generateQRCode(String value, int slotNo, String productId, int virtual_No,int payTime,String goodsName,String itemProductId) {
        //串口打开
        if(!isSeriportSet){
            isSeriportSet = true;
            // The port is opened once per instance, at 9600 baud, on the IC card port path from
            // the shared config.
            SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), 9600);
        }
        // 如果付款的频率太频繁了，就返回
        if (Math.abs(System.currentTimeMillis() - m_lLastPayTime) <= 1000) {
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", " slotNo " + slotNo);
            sendMessageData(20,-1, -1, "选货太频繁,请稍后再购买");
            return;
        }
        // While a charge is still outstanding, the new selection is refused and a rate-limited
        // cancel is sent.
        if (m_bCannotPayNext) {
            // 上一笔还在支付中，返回
            sendMessageData(20,-1, -1, "上一笔正在购买中，请稍后选货购买");
            cancelPay();
            return;
        }

        // Past 30 entries every stored order is dropped, including any still waiting for a reply.
        if (paramsPay.size() > 30) {
            paramsPay.clear();
        }

        // Only 1 to 120 is taken; any other value keeps the previous iPayTime.
        if(payTime >0 && payTime <= 120){
            iPayTime = payTime;
        }

        // Incremented before getPayCmd, which reads the field, so the frame and the map key carry
        // the same number.
        m_iSn++;
        if (m_iSn > 0xffff) {
            m_iSn = 0;
        }
        String orderNo = creatOrdetNo(String.valueOf(slotNo), virtual_No);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "1value= " + value + " slotNo " + slotNo + " goodsCode " + productId + " type " + virtual_No + " payTime " + payTime + " goodsName " + goodsName + " ordetNo " + orderNo + " m_iSn " + m_iSn + " size:" + paramsPay.size());

        BigDecimal bigDecimal = new BigDecimal(value);
        //单位转换
        BigDecimal wen = new BigDecimal(String.valueOf(100));
        // Converts the yuan string to whole cents, e.g. "1.5" gives 150; intValue drops fractions
        // of a cent.
        int iValue = bigDecimal.multiply(wen).intValue();
        // 创建一个待支付的信息对象,等待支付结果
        OrderInfoPay orderInfoPay = new OrderInfoPay(virtual_No, slotNo, iValue, TcnShareUseData.getInstance().getMachineID(), orderNo);
        orderInfoPay.setProductId(productId);
        m_lLastPayTime = System.currentTimeMillis();
        byte[] payCmd = getPayCmd(slotNo, orderNo, productId, value, goodsName);
        // Keeping the exact bytes lets a pending reply resend the same frame with the same
        // sequence number.
        orderInfoPay.setCmdData(payCmd);
        paramsPay.put(String.valueOf(m_iSn), orderInfoPay);
        m_bCannotPayNext = true;
        //发起支付命令
        writeData(payCmd);

    }


    @Override
    protected byte[] getPayCmd(int slotNo, String orderNo, String productId, String strValue, String goodsName) {
        BigDecimal bigDecimal = new BigDecimal(strValue);
        //单位转换
        BigDecimal wen = new BigDecimal(String.valueOf(100));
        int iValue = bigDecimal.multiply(wen).intValue();
        // Layout: 5A, sequence high and low, address 01, command A2, two-byte length 4, four-byte
        // amount big-endian, then a checksum.
        byte[] itemBuffer = new byte[12];
        itemBuffer[0] = 0x5A;
        itemBuffer[1] = (byte) (m_iSn / 256);
        itemBuffer[2] = (byte) (m_iSn % 256);
        itemBuffer[3] = 0x01;
        itemBuffer[4] = (byte) 0xA2;
        itemBuffer[5] = 0;
        itemBuffer[6] = 4;
        // Each byte cast keeps the low 8 bits of its quotient, so 150 cents becomes 00 00 00 96.
        itemBuffer[7] = (byte) ((iValue / 0x1000000));
        itemBuffer[8] = (byte) (iValue / 0x10000);
        itemBuffer[9] = (byte) (iValue / 0x100);
        itemBuffer[10] = (byte) (iValue % 0x100);
        byte[] tempByte = new byte[10];
        System.arraycopy(itemBuffer, 1, tempByte, 0, 10);
        // Checksum is the XOR of bytes 1 to 10; for sequence 1 and 150 cents, XOR of 00 01 01 A2
        // 00 04 00 00 00 96 is 0x30.
        itemBuffer[11] = getCheckXorData(tempByte);
        return itemBuffer;
    }

    @Override
    protected byte[] getCancelCmd(String productId) {
        // Each cancel takes its own sequence number; productId is not used.
        m_iSn++;
        if (m_iSn > 0xffff) {
            m_iSn = 0;
        }
        // Six-byte frame with no length or data: 5A, sequence, 01, A4, and the XOR of the four
        // middle bytes.
        byte[] itemBuffer = new byte[6];
        itemBuffer[0] = 0x5A;
        itemBuffer[1] = (byte) (m_iSn / 256);
        itemBuffer[2] = (byte) (m_iSn % 256);
        itemBuffer[3] = 0x01;
        itemBuffer[4] = (byte) 0xA4;
        byte[] tempByte = new byte[4];
        System.arraycopy(itemBuffer, 1, tempByte, 0, 4);
        itemBuffer[5] = getCheckXorData(tempByte);
        return itemBuffer;
    }

    private void cancelPay() {
        // Returns without sending when a cancel went out less than a second ago, so a resend asked
        // for by a reply can be dropped.
        if (Math.abs(System.currentTimeMillis() - m_lLastCancelTime) < 1000) {
            return;
        }
        m_lLastCancelTime = System.currentTimeMillis();
        m_iSn++;
        if (m_iSn > 0xffff) {
            m_iSn = 0;
        }
        byte[] itemBuffer = new byte[6];
        itemBuffer[0] = 0x5A;
        itemBuffer[1] = (byte) (m_iSn / 256);
        itemBuffer[2] = (byte) (m_iSn % 256);
        itemBuffer[3] = 0x01;
        itemBuffer[4] = (byte) 0xA4;
        byte[] tempByte = new byte[4];
        System.arraycopy(itemBuffer, 1, tempByte, 0, 4);
        itemBuffer[5] = getCheckXorData(tempByte);
        writeData(itemBuffer);
    }

    @Override
    public void reqRefund(String orderNo, String refund) {
        super.reqRefund(orderNo, refund);
    }

    @Override
    public void closePayment() {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "");
        if (paramsPay == null) {
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "paramsPay is null");
            return;
        }
        // Each cancel written updates m_lLastCancelTime, so unpaid entries reached within a second
        // of it are skipped.
        for (String s : paramsPay.keySet()) {
            OrderInfoPay orderInfoPay = paramsPay.get(s);

            if (orderInfoPay.isPaid()) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", " isPaid getOrderNo " + orderInfoPay.getOrderNo());
                continue;
            }
            if(Math.abs(System.currentTimeMillis() - m_lLastCancelTime) < 1000){
                continue;
            }
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", " getOrderNo " + orderInfoPay.getOrderNo());
            byte[] cmdData = getCancelCmd(orderInfoPay.getOrderNo());
            if (cmdData != null) {
                m_lLastCancelTime = System.currentTimeMillis();
                writeData(cmdData);
            }
        }
    }

    @Override
    protected void handQueryPaidSuccess(int slotNo, OrderInfoPay orderInfoPay, String balance, String cardNo, String cost) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handQueryPaidSuccess", "orderInfoPay " + orderInfoPay + " balance " + balance + " name " + cardNo + " consumMoney " + cost);
        // onCommondAnalyse passes the sequence number as slotNo and removes that key right after
        // this call.
        paramsPay.put(String.valueOf(slotNo), orderInfoPay);
        JsonObject jsMoney = new JsonObject();
        jsMoney.addProperty("shipMethod", "255");
        // Cents back to yuan for the message: 150 gives "1.5", 200 gives "2".
        jsMoney.addProperty("amount", new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString());
        jsMoney.addProperty("tradeNo", orderInfoPay.getOrderNo());

        // Optional fields go in only when non-empty; onCommondAnalyse passes nulls, so from there
        // only shipMethod, amount and tradeNo are sent.
        if (!TextUtils.isEmpty(balance)) {
            jsMoney.addProperty("balance", balance);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            jsMoney.addProperty("name", cardNo);
        }
        if (!TextUtils.isEmpty(cost)) {
            jsMoney.addProperty("consumMoney", cost);
        }

        sendMessageData(56, orderInfoPay.getSlotNo(), -1, jsMoney);
    }

    @Override
    protected void OnAnalyseProtocolData(int sn, byte[] bytesReceiverData) {
        super.OnAnalyseProtocolData(sn, bytesReceiverData);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "OnAnalyseProtocolData()", "... bytesCount: " + sn + "mStringBuilder: " + mStringBuilder);
        // mStringBuilder holds received bytes as hex text, two characters per byte; the loop takes
        // whole frames from the front and drops one byte at a time when no frame starts there.
        while (true) {
            // 12 characters are 6 bytes, the shortest frame, the short status form.
            if (mStringBuilder.length() < (STX.length() + 10)) {
                return;
            }
            String sqTemp = mStringBuilder.substring(0, 2);
            if (!sqTemp.startsWith(STX)) {
                mStringBuilder.delete(0, 2);
                Log.e(TAG,  "OnAnalyseProtocolData: 111111111111");
                continue;
            }
            // Characters 6-8 are the address byte, which must be 01 as in the frames sent.
            String moAddr = mStringBuilder.substring(6, 8);
            if (!moAddr.equals("01")) {
                mStringBuilder.delete(0, 2);
                Log.e(TAG,  "OnAnalyseProtocolData: 22222222222222");
                continue;
            }
            String command = mStringBuilder.substring(8, 10);
            String cmdData = "";
            int runMode = 0;
            if (command.equals("52")) { // 付款命令
                if (mStringBuilder.length() < 14) {
                    // 长度字段还未收全
                    break;
                }
                String cmdLenth = mStringBuilder.substring(10, 14);
                // The length field counts data bytes; a frame is 8 plus that many bytes, or 16 +
                // 2·len characters. A payment success with result code, 10-byte card id, 4-byte
                // amount and 4-byte balance has length 19, so 54 characters.
                int iCmdLength = Integer.parseInt(cmdLenth, 16);
                // A length over 30 is taken as noise at this position; one byte is dropped and the
                // scan goes on.
                if (iCmdLength > 30) {
                    // 长度太长了，丢弃
                    mStringBuilder.delete(0, 2);
                    continue;
                }
                if (mStringBuilder.length() < (2 * iCmdLength + 16)) {
                    // 命令还不完整
                    break;
                }
                // 更新当前正在分析的命令
                cmdData = mStringBuilder.substring(0, 16 + 2 * iCmdLength);
                // On a bad checksum only the head byte is dropped, so a real frame starting
                // further in can still be found.
                if (isVaildCmd(cmdData)) {
                    // 命令可用，需要删除缓存的命令，并且运行
                    runMode = -1;
                    mStringBuilder.delete(0, cmdData.length());
                } else {
                    // 命令不可用
                    mStringBuilder.delete(0, 2);
                    continue;
                }
            } else if (command.equals("54")) { // 状态
                // With at least 18 chars the frame is sized by its length field. With fewer, it is
                // taken as the 6-byte form without length or data when its checksum holds, and
                // otherwise more data is awaited.
                if (mStringBuilder.length() >= 18) {
                    String cmdLenth = mStringBuilder.substring(10, 14);
                    int iCmdLength = Integer.parseInt(cmdLenth, 16);
                    if (iCmdLength <= 12) {
                        if (mStringBuilder.length() < (2 * iCmdLength + 16)) {
                            return;
                        }
                        // 更新当前正在分析的命令
                        cmdData = mStringBuilder.substring(0, 16 + 2 * iCmdLength);
                    } else {
                        mStringBuilder.delete(0, 2);
                        continue;
                    }
                } else {
                    cmdData = mStringBuilder.substring(0, 12);
                    if (!isVaildCmd(cmdData)) {
                        // 可能是带长度字段的命令，等待更多数据
                        return;
                    }
                }
                if (isVaildCmd(cmdData)) {
                    // 命令可用，需要删除缓存的命令，并且运行
                    runMode = -1;
                    mStringBuilder.delete(0, cmdData.length());
                } else {
                    // 命令不可用
                    mStringBuilder.delete(0, 2);
                    continue;
                }
            } else {
                mStringBuilder.delete(0, 2);
                continue;
            }
            // Every accepted frame is handed on with runMode -1 and is already gone from the
            // buffer.
            onCommondAnalyse(runMode, cmdData);
        }
    }

    @Override
    protected void onCommondAnalyse(int iRunMode, String cmdData) {
        super.onCommondAnalyse(iRunMode, cmdData);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " cmd: " + iRunMode + " cmdData " + cmdData);
        // Characters 2-6 are the sequence number, matching the key under which generateQRCode
        // stored the order.
        String iSn = cmdData.substring(2, 6);
        String command = cmdData.substring(8, 10);
        try {
            int iGetSn = Integer.parseInt(iSn, 16);
            if (command.equals("52")) {
                // The first data byte is the result code.
                String errorCode = cmdData.substring(14, 16);
                if ("00".equals(errorCode)) { // 扣费成功
                    m_bCannotPayNext = false;
                    // Card id, amount and balance are only logged; they are not passed to
                    // handQueryPaidSuccess.
                    String cardId = cmdData.substring(16, 36);
                    String amountConsum = cmdData.substring(36, 44);
                    String balance = cmdData.substring(44, 52);
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 扣费成功 iSn: " + iGetSn + " cardId : " + cardId + " amountConsum : " + amountConsum + " balance : " + balance);

                    OrderInfoPay orderInfoPay = paramsPay.get(String.valueOf(iGetSn));
                    // A missing order, e.g. after the map was cleared, is only logged; the busy
                    // flag is already cleared.
                    if (orderInfoPay != null) {
                        handQueryPaidSuccess(iGetSn,orderInfoPay,null,null,null);
                        paramsPay.remove(String.valueOf(iGetSn));
                    } else {
                        TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " 扣费成功 iSn: " + iGetSn + " orderInfoPay is null ");
                    }
                } else {
                    // 扣费失败
                    OrderInfoPay orderInfoPay = paramsPay.get(String.valueOf(iGetSn));
                    // The order may be null here, in which case reSendPay sends nothing.
                    if ("06".equals(errorCode)) {  //需要重发消息
                        reSendPay(orderInfoPay);
                    } else {
                        m_bCannotPayNext = false;
                        // Any other code ends the busy state; 05 also sends a cancel, and the
                        // failed order stays in paramsPay.
                        if("05".equals(errorCode)){
                            cancelPay();
                        }
                        String errorMsg = getErrorMsg(errorCode);
                        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " errMsg: " + errorMsg + " orderInfoPay " + orderInfoPay);
                        sendMessageData(20,-1, -1, errorMsg);
                    }
                }
            } else if (command.equals("54")) {
                // 取消扣费
                TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 取消扣费 iSn " + iGetSn);
                // A reply of 18 or more characters carries a result code: 03 resends the cancel
                // (still throttled), 01 changes nothing, and any other code clears the flag and
                // all orders, but only while the flag is set. A six-byte reply just clears the
                // flag.
                if (cmdData.length() >= 18) {
                    String errorCode = cmdData.substring(14, 16);
                    if (errorCode.equals("03")) {
                        // 重新发送取消命令
                        cancelPay();
                    } else if (errorCode.equals("01")) {
                        // 收到了成功的返回数据
                    } else {
                        if (m_bCannotPayNext) {
                            m_bCannotPayNext = false;
                            paramsPay.clear();
                        }
                    }
                } else {
                    m_bCannotPayNext = false;
                }
            }
        } catch (Exception e) {
            // A substring or parse failure on a short or malformed frame is logged and the frame
            // is dropped without a message.
            TcnLog.getInstance().LoggerError("TcnPay",TAG,"onCommondAnalyse()"," Exception e: " + e);
        }
    }

    /**
     * @Title: isVaildCmd
     * @Description: (验证命令格式是否有效)
     */
    @Override
    protected boolean isVaildCmd(String cmdData) {
        if (TextUtils.isEmpty(cmdData)) {
            return false;
        }
        // Fewer than 12 characters cannot hold a whole frame.
        if (cmdData.length() < 12) {
            return false;
        }

        byte[] bytes = TcnUtility.hexString2Bytes(cmdData);
        // The checksum covers every byte after 5A up to the last one, matching how getPayCmd and
        // getCancelCmd build it.
        if (bytes[bytes.length - 1] != getCheckXorData(TcnUtility.hexString2Bytes(cmdData.substring(
                STX.length(), cmdData.length() - 2)))) {
            return false;
        }
        return true;
    }

    private void reSendPay(OrderInfoPay orderInfoPay){
        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"reSendPay()", " orderInfoPay: " + orderInfoPay);
        if (orderInfoPay == null) {
            return;
        }
        if (orderInfoPay.getCmdData() == null) {
            return;
        }
        writeData(orderInfoPay.getCmdData());
    }

    /**
     * XOR of all bytes; null or a single byte yields 0, not the byte itself.
     */
    private byte getCheckXorData(byte[] buffer) {
        if (buffer == null) {
            return 0;
        }
        if (buffer.length < 2) {
            return 0;
        }
        byte result = buffer[0];
        for (int i = 1; i < buffer.length; i++) {
            result ^= buffer[i];
        }
        return result;
    }

    /**
     * Codes not listed, 00 included, map to the default text.
     */
    private String getErrorMsg(String code){
        String errorMsg = "未知异常";
        switch (code){
            case "01":
                errorMsg = "校验失败";
                break;
            case "02":
                errorMsg = "帧序号错误（未决期间帧序号变)";
                break;
            case "03":
                errorMsg = "不支持该命令";
                break;
            case "04":
                errorMsg = "无卡";
                break;
            case "05":
                errorMsg = "交易失败";
                break;
            case "06":
                errorMsg = "交易未决";
                break;
            case "07":
                errorMsg = "未决超时";
                break;
            case "08":
                errorMsg = "卡号不一致";
                break;
            case "10":
                errorMsg = "系统平台错误";
                break;
            case "20":
                errorMsg = "POS 错误 1（ POS 未开通）";
                break;
            case "21":
                errorMsg = " POS 错误 2（硬件问题）";
                break;
            case "31":
                errorMsg = "卡错误 1 （读卡失败）";
                break;
            case "32":
                errorMsg = "卡错误 2 (卡限额)";
                break;
            case "33":
                errorMsg = "卡错误 3 (余额不足）";
                break;
            case "34":
                errorMsg = "卡错误 4 (卡失效)";
                break;
            case "35":
                errorMsg = "卡错误 5 (卡禁用)";
                break;
            case "41":
                errorMsg = "卡错误 5 （写交易控制信息失败）";
                break;
        }
        return errorMsg;
    }

}
