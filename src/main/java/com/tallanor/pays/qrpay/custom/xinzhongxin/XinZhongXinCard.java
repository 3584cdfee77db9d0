/*
 * Drives a serial IC card reader to charge a vending order, stepping through three request and
 * reply exchanges. generateQRCode opens the port once, advances a persisted serial number, and
 * stores the order under that serial in paramsPay with a ready-built debit frame. It then sends a
 * status query. OnAnalyseProtocolData cuts checksummed reply frames out of the hex text buffer and
 * hands them to onCommondAnalyse. That method chains status OK → card info query → the stored
 * debit frame, using m_bIsSelected and m_bIsShopping so each step fires once per order. A debit
 * reply whose balance dropped reports success for the order matching the returned serial. Failures
 * send message codes 20 and 61 with text from getErrorMsg. Every outgoing frame is a command byte,
 * E3 E6 E9, a content length, the content and an additive checksum.
 */
package com.tallanor.pays.qrpay.custom.xinzhongxin;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  信中信 IC卡 支付
 */
public class XinZhongXinCard extends YsPayCustomCardBase {
    private static final String TAG = "XinZhongXinCard";
    // 指令开头标志
    private static final String CMD_TEZHEN = "E3E6E9";
    // 开头指令 1: 查询状态指令
    private static final String START_CMD_QUERY_STATUS = "18";
    // 开头指令 2: 查询IC卡或电子钱包账户信息指令
    private static final String START_CMD_QUERY_INFO = "19";
    // 开头指令 3: 串口模块消费划扣指令
    private static final String START_CMD_CONSUM = "1A";
    // 流程 0- 状态查询流程  1-卡信息查询流程  2-扣费流程
    private static final int STEP_QUERY_STATUS = 0;
    private static final int STEP_QUERY_INFO = 1;
    private static final int STEP_CONSUM = 2;
    private static final int STEP_INVAILD = -1;
    private long m_lLastPayTime = 0;

    // 当前状态
    private volatile int m_currentBuyStep = STEP_INVAILD;
    /**
     * Serial of the latest order. The card info reply uses it to find the order whose debit frame
     * it sends, and a status error uses it to drop that order.
     */
    private volatile int m_currentSN = -1;
    /**
     * One-shot gate set by generateQRCode. The first status reply clears it, so one order yields
     * at most one card info query or one code 61 report from the status step.
     */
    private volatile boolean m_bIsSelected =true;
    /**
     * Gate set when the status query succeeds. The first good card read clears it and sends the
     * debit frame once, so later card reads do not charge again. A card query error other than 40
     * also clears it, with one code 61 report.
     */
    private volatile boolean m_bIsShopping =true;


    @Override
    public void initPay(Handler payDealHandler, Context context, String logFileSavePath) {
        super.initPay(payDealHandler, context, logFileSavePath);
    }

    @Override
    protected String creatOrdetNo(String pathOrderId, int iOrderType) {
        return super.creatOrdetNo(pathOrderId, iOrderType);
    }

    @Override
    public void generateQRCode(String strDoPrice, int pathIndex, String strDoId, int iOrderType, int iPayTime, String strProductName,String extraStr) {
        // The port is opened once per instance at 9600 baud, on the path held in shared
        // configuration.
        if (!isSeriportSet) {
            isSeriportSet = true;
            SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), 9600);
        }
        // Once more than 30 orders are pending, the whole map is cleared, unpaid orders included.
        if (paramsPay.size() > 30) {
            paramsPay.clear();
        }
        // Only pay times from 1 to 120 are taken; any other value keeps the previous one.
        if (iPayTime > 0 && iPayTime <= 120) {
            this.iPayTime = iPayTime;
        }
        // Serial comes from the stored water number in slot 0, plus one, and wraps to 0 above
        // 0xFFFFFF because only three bytes carry it. For example 0xFFFFFF + 1 = 0x1000000, which
        // becomes 0.
        int iTempSn = TcnShareUseData.getInstance().getWaterNum(0) ;
        iTempSn = iTempSn + 1;
        if (iTempSn > 0xFFFFFF) {
            iTempSn = 0;
        }
        // This must be stored before getPayCmd runs, because getPayCmd reads the serial back from
        // the same store. Otherwise the debit frame would carry the old serial, and its reply
        // would not match this order's key.
        TcnShareUseData.getInstance().setWaterNum(iTempSn);
        String ordetNo = creatOrdetNo(String.valueOf(pathIndex), iOrderType);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "1value= " + strDoPrice + " slotNo "
                + pathIndex + " goodsCode " + strDoId + " type " + iOrderType + " payTime "
                + iPayTime + " goodsName " + strProductName + " ordetNo " + ordetNo +" iSN " + iTempSn);
        // Price in yuan becomes cents, so "2.5" becomes 250. intValue drops any fraction of a
        // cent.
        BigDecimal b1 = new BigDecimal(strDoPrice);
        BigDecimal b2PriceUnit = new BigDecimal(String.valueOf(100));
        BigDecimal bAmount = b1.multiply(b2PriceUnit);
        int iAmount = bAmount.intValue();
        OrderInfoPay orderInfoPay = new OrderInfoPay(iOrderType, pathIndex, iAmount, TcnShareUseData.getInstance().getMachineID(), ordetNo);
        orderInfoPay.setProductId(strDoId);
        m_lLastPayTime = System.currentTimeMillis();
        // The debit frame is built now, with the current time inside it. It is only written to the
        // port later, after a card has been read.
        orderInfoPay.setCmdData(getPayCmd(pathIndex, ordetNo, strDoId, strDoPrice, strProductName));
        // The key is the serial in decimal text, the same form the debit reply's serial is parsed
        // back into.
        paramsPay.put(String.valueOf(iTempSn), orderInfoPay);
        m_currentSN = iTempSn;
        m_bIsSelected = true;
        writeData(getQueryStatusCmd());

    }

    @Override
    public void closePayment() {
        super.closePayment();
    }

    @Override
    protected void handQueryPaidSuccess(OrderInfoPay info, String strSerId, String payTime, String doneUrl) {
        super.handQueryPaidSuccess(info, strSerId, payTime, doneUrl);
    }

    @Override
    protected byte[] getPayCmd(int slotNo, String orderNo, String productId, String price, String goods_name) {
        // Cents are computed the same way as in generateQRCode.
        BigDecimal b1 = new BigDecimal(String.valueOf(100));
        BigDecimal b2 = new BigDecimal(price);
        BigDecimal b3 = b2.multiply(b1);
        int iAmount = b3.intValue();
        int iSN = TcnShareUseData.getInstance().getWaterNum(0);
        byte[] cmdByte = new byte[15];
        // Serial goes in as three bytes, high first. For 74565 (0x012345): 74565/65536 = 1,
        // 74565%65536/256 = 35 (0x23), 74565%256 = 0x45.
        cmdByte[0] = Integer.valueOf(iSN / (256 * 256) % 256).byteValue(); // sn高8
        cmdByte[1] = Integer.valueOf(iSN % (256 * 256) / 256).byteValue(); // sn中8
        cmdByte[2] = Integer.valueOf(iSN % 256).byteValue(); //sn低8

        // For 250 cents the four bytes are 00 00 00 FA.
        cmdByte[3] = Integer.valueOf(iAmount / (256 * 256 * 256)).byteValue();   // 扣费金额 4 字节，高位在前
        cmdByte[4] = Integer.valueOf(iAmount / (256 * 256) % 256).byteValue();

        cmdByte[5] = Integer.valueOf(iAmount % (256 * 256) / 256).byteValue();
        cmdByte[6] = Integer.valueOf(iAmount % 256).byteValue();

        // The timestamp is taken when the frame is built, that is when the order is placed, not
        // when the card is presented.
        byte[] timeByte = TcnUtility.hexStringToBytes(getTimeYMDHMS());
        cmdByte[7] = timeByte[0];  // 年 前两位
        cmdByte[8] = timeByte[1]; // 年 后两位
        cmdByte[9] = timeByte[2]; // 月
        cmdByte[10] = timeByte[3]; // 日
        cmdByte[11] = timeByte[4]; // 时
        cmdByte[12] = timeByte[5]; // 分
        cmdByte[13] = timeByte[6]; // 秒

        cmdByte[14] = 0x00; // 模式切换参数

        // The same code 0x1A heads the debit reply. With 15 content bytes the frame is 21 bytes
        // long.
        byte cmdType = (byte)0x1A;
        return getCmdData(cmdType, cmdByte);
    }

    @Override
    protected byte[] getCancelCmd(String orderNo) {
        // Same 0x1A layout as getPayCmd, but with a zero amount, and it uses the serial currently
        // stored, which is that of the latest order.
        int iSN = TcnShareUseData.getInstance().getWaterNum(0);
        // 下发扣款金额
        byte[] cmdByte = new byte[15];
        cmdByte[0] = Integer.valueOf(iSN / (256 * 256) % 256).byteValue(); // sn高8
        cmdByte[1] = Integer.valueOf(iSN % (256 * 256) / 256).byteValue(); // sn中8
        cmdByte[2] = Integer.valueOf(iSN % 256).byteValue(); //sn低8

        cmdByte[3] = Integer.valueOf(0x0).byteValue();   // 扣费金额 4 字节，全为 0
        cmdByte[4] = Integer.valueOf(0x0).byteValue();
        cmdByte[5] = Integer.valueOf(0x0).byteValue();
        cmdByte[6] = Integer.valueOf(0x0).byteValue();

        byte[] timeByte = TcnUtility.hexStringToBytes(getTimeYMDHMS());
        cmdByte[7] = timeByte[0];  // 年 前两位
        cmdByte[8] = timeByte[1]; // 年 后两位
        cmdByte[9] = timeByte[2]; // 月
        cmdByte[10] = timeByte[3]; // 日
        cmdByte[11] = timeByte[4]; // 时
        cmdByte[12] = timeByte[5]; // 分
        cmdByte[13] = timeByte[6]; // 秒

        cmdByte[14] = 0x00; // 模式切换参数

        byte cmdType = (byte)0x1A;
        return getCmdData(cmdType, cmdByte);
    }

    @Override
    protected void OnAnalyseProtocolData(int length, byte[] buffer) {
        // The loop below reads mStringBuilder as hex text, two characters per byte, and eats it
        // from the front.
        super.OnAnalyseProtocolData(length, buffer);
        //分析命令协议
        while (mStringBuilder.length() >= 16) {
            String startCmd = mStringBuilder.substring(0, 2);
            // The slice is two characters long, so these checks are plain equality. Any byte that
            // is not 18, 19 or 1A is skipped one at a time.
            if (!startCmd.startsWith("18")
                    && !startCmd.startsWith("19")
                    && !startCmd.startsWith("1A")) {
                mStringBuilder.delete(0, 2);
                continue;
            }
            // Characters 2 to 8 must be the fixed E3E6E9 marker, or the leading byte is dropped.
            String huaPingCmd = mStringBuilder.substring(2, 8);
            if (huaPingCmd.equals(CMD_TEZHEN)) {// 解析真正的内容
                // The length byte counts the status and data bytes. A whole frame is 6 bytes plus
                // that count. For example a length of 0x17 (23) gives 12 + 46 = 58 characters.
                int cmdContentLen = Integer.parseInt(mStringBuilder.substring(8, 10), 16);
                // A frame that is not complete yet stays in the buffer until more bytes arrive.
                if (mStringBuilder.length() < 12 + cmdContentLen * 2) break;
                String subHex = mStringBuilder.substring(0, 12 + cmdContentLen * 2);
                // On a checksum mismatch only one byte is dropped and the scan restarts, so a
                // false header inside noise cannot swallow a real frame behind it.
                if (isVaildCmd(subHex)) {
                    onCommondAnalyse(-1, subHex);
                    mStringBuilder.delete(0, subHex.length());
                } else {
                    mStringBuilder.delete(0, 2);
                }
            } else {
                mStringBuilder.delete(0, 2);
            }

        }
    }

    @Override
    protected void onCommondAnalyse(int cmdVersion, String subHex) {
        super.onCommondAnalyse(cmdVersion, subHex);
        // Characters 0–2 are the command, 10–12 the status, and 12 up to the last byte is data,
        // with the checksum left out.
        String startCmd = subHex.substring(0, 2);
        String stautsHex = subHex.substring(10, 12);
        String dataContent = subHex.substring(12, subHex.length() - 2);
        if (startCmd.equals(START_CMD_QUERY_STATUS)) { // 查询状态指令
            if ("00".equals(stautsHex)) {
                if(m_bIsSelected){
                    m_bIsSelected = false;
                    m_bIsShopping= true;
                    writeData(getQueryCardInfoCmd());
                }
            } else {
                // On a status error the current order is removed, a tip (20) is shown, and at most
                // one failure (61) is sent per order.
                String errMsg = getErrorMsg(stautsHex);
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 状态查询命令 stautsHex: "+stautsHex +" errMsg "+ errMsg);
                sendMessageData(20,-1, -1,errMsg); //  返回提示信息
                paramsPay.remove(String.valueOf(m_currentSN));
                if(m_bIsSelected){
                    m_bIsSelected = false;
                    sendMessageData(61, -1,-1,errMsg);
                }
            }
        } else if (startCmd.equals(START_CMD_QUERY_INFO)) { //查询IC卡或电子钱包账户信息指令
            if("00".equals(stautsHex)){ // 00表示请求命令执行成功，后面内容才有用，读到卡了
                // Card info data: a 10-byte card number read as text, a 4-byte balance in cents
                // and a 1-byte card type.
                String cardIdHex = dataContent.substring(0, 20);
                String OusMoneyHex = dataContent.substring(20,28);
                String CardType = dataContent.substring(28,30);
                String cardId =null;
                try {
                    cardId= new String(TcnUtility.hexStringToBytes(cardIdHex));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the card number is empty, nothing is shown and no debit is sent.
                if(!TextUtils.isEmpty(cardId)){
                    long lOusMoney = TcnUtility.hexStringToDecimal(OusMoneyHex);
                    // Cents to yuan: 1234 gives "12.34". Dividing by 100 always ends exactly, so
                    // BigDecimal throws nothing here.
                    String tips = "余额："+ new BigDecimal(lOusMoney).divide(new BigDecimal(100)).toString();
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 卡查询命令 cardId: "+cardId +" tips "+ tips);
                    sendMessageData(20,-1, -1,tips); // 返回提示信息
                    // 读到卡后，发送扣款请求
                    if(m_bIsShopping){
                        m_bIsShopping = false;
                        // The order is looked up by m_currentSN, so the debit always goes to the
                        // most recent order.
                        OrderInfoPay orderInfoPay = paramsPay.get(String.valueOf(m_currentSN));
                        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 卡查询命令 orderInfoPay "+orderInfoPay);
                        if (orderInfoPay != null) {
                            writeData(orderInfoPay.getCmdData()); // 写数据给串口
                        }
                    }
                }
            }else {
                String errMsg = getErrorMsg(stautsHex);
                if(!"40".equals(stautsHex)){ // 40 为无卡或寻卡超时，不提示
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 卡查询命令 stautsHex: "+stautsHex +" errMsg "+ errMsg);
                    sendMessageData(20,-1, -1,errMsg); //  返回提示信息
                    if(m_bIsShopping){
                        m_bIsShopping = false;
                        sendMessageData(61, -1,-1, errMsg);
                    }
                }
            }
        } else if (startCmd.equals(START_CMD_CONSUM)) { // 串口模块消费划扣指令
            if("00".equals(stautsHex)){ // 00表示请求命令执行成功，扣款后截取信息
                // Debit data is 22 bytes: a 3-byte serial, a 10-byte card number, the balance
                // before, the balance after and the card type.
                String mFF00Hex = dataContent.substring(0, 6);          // 流水号
                String YeKaHex  = dataContent.substring(6, 26);         // 卡号
                String strAmountPreHex  = dataContent.substring(26, 34);     // 扣费前金额
                String strAmountAfterHex  = dataContent.substring(34, 42);   // 扣费后金额
                String strCardTypeHex = dataContent.substring(42, 44);        // 卡类型
                long lAmountPre  = TcnUtility.hexStringToDecimal(strAmountPreHex);
                long lAmountAfter  = TcnUtility.hexStringToDecimal(strAmountAfterHex);
                String cardId = null;
                try {
                    cardId= new String(TcnUtility.hexStringToBytes(YeKaHex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 扣款命令 " +
                        "snHex: "+mFF00Hex +" cardId "+cardId +" lAmountPre " + lAmountPre
                        + " lAmountAfter " + lAmountAfter+" cardType "+strCardTypeHex);

                // The hex serial becomes the decimal key, so "012345" gives 74565, the same key
                // generateQRCode stored.
                int iSn = Integer.parseInt(mFF00Hex, 16);
                // Success is judged only by the balance going down. Equal balances are logged as a
                // zero charge, and no success is reported.
                if (lAmountPre > lAmountAfter) {        // 扣款后金额小于扣款前金额，则为付款成功
                    OrderInfoPay orderInfo = paramsPay.get(String.valueOf(iSn));
                    if (orderInfo != null) {
                        handQueryPaidSuccess(iSn, orderInfo, null, null, null);
                        paramsPay.remove(String.valueOf(iSn));
                    } else {
                        TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " 扣费成功 iSn: " + iSn + " orderInfoPay is null ");
                    }
                } else {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " 扣费成功 扣费0元 lAmountPre: " + lAmountPre);
                }
                // With status 00 the order is removed whether or not money was taken.
                paramsPay.remove(String.valueOf(iSn));
            }
            else{
                // A debit error sends both the tip (20) and the failure (61) on every such reply.
                // The order stays in paramsPay.
                String errMsg = getErrorMsg(stautsHex);
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 扣款命令 stautsHex: "+stautsHex +" errMsg "+ errMsg);
                sendMessageData(20,-1, -1,errMsg); //  返回提示信息
                sendMessageData(61, -1,-1, errMsg);
            }

        }
    }

    /**
     * 命令验证
     * @param strVal
     * @return
     */
    @Override
    protected boolean isVaildCmd(String strVal) {
        // A frame passes when it has at least 16 hex characters and its last byte equals the
        // checksum of all the bytes before it.
        boolean bRet = false;
        if (TextUtils.isEmpty(strVal)) {
            return bRet;
        }
        if(strVal.length() < 16){
            return bRet;
        }
        byte[] temArr = TcnUtility.hexString2Bytes(strVal);
        byte byteSrc = temArr[temArr.length-1];
        byte byteCheck = getCheckSum(temArr, temArr.length - 1);
        if (byteSrc == byteCheck) {
            bRet = true;
        }
        return bRet;
    }


    /**
     * Content-less frame: 18 E3 E6 E9 00 CA.
     */
    private byte[] getQueryStatusCmd() {
        byte cmdType = (byte)0x18;
        return getCmdData(cmdType, null);
    }

    private byte[] getQueryCardInfoCmd() {
        byte cmdType = (byte)0x19;
        return getCmdData(cmdType, null);
    }

    private String getTimeYMDHMS() {  // yyyyMMddHHmmss  年月日时分秒
        // The time comes from the device's default time zone. Locale.CHINA keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        long curTime = System.currentTimeMillis();
        String strTime_curTime = sdf.format(new Date(curTime));
        return strTime_curTime;
    }

    //generate cmd
    private byte[] getCmdData(byte cmdType, byte[] cmdContent) {
        byte[] cmdByte;
        // Null or empty content gives a 6-byte frame with length 0.
        if (cmdContent == null || cmdContent.length < 1) {
            cmdByte = new byte[6];
            cmdByte[0] = cmdType;
            cmdByte[1] = (byte)0xE3;
            cmdByte[2] = (byte)0xE6;
            cmdByte[3] = (byte)0xE9; // 固定前奏
            cmdByte[4] = Integer.valueOf(0x0).byteValue();
            cmdByte[5] = getCheckSum(cmdByte, 6 - 1);
        } else {
            int cmdLen = cmdContent.length + 6;
            cmdByte = new byte[cmdLen];
            cmdByte[0] = cmdType;
            cmdByte[1] = (byte)0xE3;
            cmdByte[2] = (byte)0xE6;
            cmdByte[3] = (byte)0xE9;
            // The length byte counts only the content. For example 15 content bytes give 0x0F and
            // a 21-byte frame.
            cmdByte[4] = Integer.valueOf(cmdContent.length).byteValue();
            System.arraycopy(cmdContent, 0, cmdByte, 5, cmdContent.length);
            cmdByte[cmdLen - 1] = getCheckSum(cmdByte, cmdLen - 1);
        }
        return cmdByte;
    }


    // 获取校验和（前 iStart 个字节累加，取低 8 位）
    private byte getCheckSum(byte[] cmdByte, int iStart) {
        // Signed byte addition leaves the same low 8 bits as unsigned. For 18 E3 E6 E9 00: 24 − 29
        // − 26 − 23 = −54, and −54 & 0xFF = 0xCA, the same as 714 (0x2CA) & 0xFF.
        int iSum = 0;
        for (int i = 0; i < iStart; i++) {
            iSum = iSum + cmdByte[i];
        }
        iSum = iSum & 0xFF;
        return (byte) iSum;
    }
    /**
     * Maps a reply status in hex text to a message. Any code not listed, including lowercase forms
     * such as "4a", gives the default text.
     */
    private String getErrorMsg(String Status){
        String errMsg = "未知异常";
        switch (Status){
            case "01":
                errMsg =  "命令输入参数错误";
                break;
            case "02":
                errMsg =  "设备不支持此命令的执行（或无法执行此命令）";
                break;
            case "20":
                errMsg =  "模块交易记录满";
                break;
            case "21":
                errMsg =  "模块无黑名单文件";
                break;
            case "22":
                errMsg =  "模块无系统用户参数文件";
                break;
            case "23":
                errMsg =  "模块时钟错误(未同步或时钟数据错误)";
                break;
            case "31":
                errMsg =  "FRAM硬件故障";
                break;
            case "32":
                errMsg =  "RTC硬件故障";
                break;
            case "33":
                errMsg =  "FLASH硬件故障";
                break;
            case "40":
                errMsg =  "天线有效区域无卡或寻卡超时";
                break;
            case "41":
                errMsg =  "卡密钥错误";
                break;
            case "42":
                errMsg =  "未充值卡";
                break;
            case "43":
                errMsg =  "未出售卡";
                break;
            case "44":
                errMsg =  "已回收卡";
                break;
            case "45":
                errMsg =  "黑名单卡";
                break;
            case "46":
                errMsg =  "未知无效卡";
                break;
            case "47":
                errMsg =  "卡有效起始期未到";
                break;
            case "48":
                errMsg =  "卡过有效期结束期";
                break;
            case "49":
                errMsg =  "卡过有效消费期";
                break;
            case "4A":
                errMsg =  "卡余额不足";
                break;
            case "4B":
                errMsg =  "禁止刷卡";
                break;
            case "4C":
                errMsg =  "扣款交易金额非法";
                break;
            case "4D":
                errMsg =  "信用消费次数超限";
                break;
            case "50":
                errMsg =  "读卡数据出错";
                break;
            case "51":
                errMsg =  "写卡数据出错";
                break;
            case "53":
                errMsg =  "卡余额超限";
                break;
            case "54":
                errMsg =  "卡透支";
                break;
        }
        return errMsg;
    }
}
