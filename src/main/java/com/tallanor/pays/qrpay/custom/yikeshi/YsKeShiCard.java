/*
 * Runs a card payment for a vending selection on a serial-port card reader and posts the outcome
 * through sendMessageData. A selection enters generateQRCode. It throttles repeat selections,
 * assigns a two-byte trade sequence number, stores the order in paramsPay under that number and
 * writes a 0xBB-headed transaction frame built by getCmdSendData. Reader replies are read from
 * mStringBuilder as hex text: OnAnalyseProtocolData cuts out CRC-checked frames that start with
 * EE, and onCommondAnalyse dispatches each one by message type. An accepted transaction starts a
 * 1550 ms polling loop on YiKeShiCardHandler that sends trade queries until a final query reply, a
 * confirmed cancel or an error stops it; a query reporting money consumed ends in
 * handQueryPaidSuccess.
 */
package com.tallanor.pays.qrpay.custom.yikeshi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Random;
import java.util.Set;

public class YsKeShiCard extends YsPayCustomCardBase {

    private final static String TAG = "YsKeShiCard";

    // 通讯协议相关
    private final static String RSP_CODE_SUCCESS = "9000";

    private final static String STX = "5A";

    private final static int CMD_INITED = 0;
    /**
     * Used as the Handler message what of the trade-query polling loop; sendMessageDataCard queues
     * it and removeMessageCard cancels it.
     */
    private final static int CMD_QUERY_STATUS = 1;
    private final static int CMD_READ_CARD_INFO = 2;

    // 卡机控制板相关
    private int m_iSn = -1;
    /**
     * Time in ms of the last selection or reader activity. generateQRCode throttles against it and
     * reader replies refresh it. Setting it to -1 lets the next selection pass both throttle
     * checks, because the difference from the current time is then huge.
     */
    private long m_lLastPayTime = 0;
    /**
     * Set true or false from the result of a handshake reply (type 01).
     */
    private boolean bIsHandShaked = false;
    /**
     * While true, the polling handler stops sending trade queries. It is set by a final query
     * reply or a confirmed cancel, and cleared when a transaction (03 or 04) is accepted.
     */
    private boolean bIsPayQueried = false;
    /**
     * True from an accepted transaction until its query or cancel completes; generateQRCode
     * refuses a new selection within 3 s of the last activity while it is set.
     */
    private boolean bIsPaying = false;
    /**
     * Set by closePayment and reset by each new selection. While it is set, a query reply of 9252
     * makes the code send a cancel frame for the current trade number.
     */
    private boolean bIsPayClosed = false;

    /**
     * Two-byte trade sequence number, seeded randomly on first use and incremented per selection,
     * wrapping from 65535 to 0. It is both the key in paramsPay and the number sent in the
     * transaction frame.
     */
    private int m_iSnTradeNo = -1;

    /**
     * Created in initPay; every scheduled trade query runs on it.
     */
    private YiKeShiCardHandler mYiKeShiCardHandler = null;

    public YsKeShiCard() {
    }

    @Override
    public void initPay(Handler handler, Context context, String data) {
        super.initPay(handler, context, data);

        // The handler is created only once, so repeated initPay calls keep the same handler and
        // its queued messages. The no-argument Handler binds to the Looper of the calling thread,
        // so initPay must run on a thread that has one and before any reply can schedule polling.
        if (mYiKeShiCardHandler == null) {
            mYiKeShiCardHandler = new YiKeShiCardHandler();
        }
    }

    @Override
    public void generateQRCode(String prepareamount, int slotNo, String goodsCode, int payType,
                               int payTime, String goodsName, String hardwareType) {
        // The serial port is opened on the first selection only, at 9600 baud, on the configured
        // card reader path.
        if (!isSeriportSet) {
            isSeriportSet = true;
            SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), 9600);
        }
        // A selection within 1 s of the last recorded activity is rejected with message 20. Reader
        // replies also refresh m_lLastPayTime, so this window keeps moving while a card is being
        // polled.
        if (Math.abs(System.currentTimeMillis() - this.m_lLastPayTime) < 1000) {
            sendMessageData(20, -1, -1,
                    "不要频繁选货，请稍后购买!");
            return;
        }
        // While a transaction is in progress, a selection is rejected for 3 s after the last
        // activity; after that it goes through even if bIsPaying is still set.
        if (bIsPaying && Math.abs(System.currentTimeMillis() - this.m_lLastPayTime) < 3000) {
            sendMessageData(20, -1, -1,
                    "正在消费，稍后购买!");
            return;
        }
        this.m_lLastPayTime = System.currentTimeMillis();

        // Caps the pending-order map: once it holds more than 30 entries, all of them are dropped,
        // including any order still waiting for a query reply.
        if (paramsPay.size() > 30) {
            paramsPay.clear();
        }
        // Only timeouts of 1 to 120 seconds replace iPayTime; any other value keeps the previous
        // timeout.
        if (payTime > 0 && payTime <= 120) {
            iPayTime = payTime;
        }
        // The trade number must be advanced before getPayCmd runs, because getPayCmd reads
        // m_iSnTradeNo, and the number in the frame must match the paramsPay key. First use picks
        // 0..65534 at random before the increment; 65535 + 1 wraps to 0.
        if (m_iSnTradeNo < 0) {
            m_iSnTradeNo = new Random().nextInt(65535);
        }
        m_iSnTradeNo++;
        if (m_iSnTradeNo >= 65536) {
            m_iSnTradeNo = 0;
        }
        bIsPayClosed = false;

        String ordetNo = creatOrdetNo("" + slotNo, payType);

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode",
                "1value= " + prepareamount + " slotNo " + slotNo + " goodsCode " + goodsCode + " type " + payType + " payTime " + payTime + " goodsName " + goodsName
                        + " ordetNo " + ordetNo + " m_iSn " + m_iSn);


        // Converts the yuan string to cents, truncated by intValue: "3.5" gives 350, and "3.505"
        // also gives 350.
        BigDecimal decimal = new BigDecimal(prepareamount).multiply(new BigDecimal(String.valueOf(100)));

        OrderInfoPay mOrderInfoPay = new OrderInfoPay(payType, slotNo, decimal.intValue(), TcnShareUseData.getInstance().getMachineID(), ordetNo);
        mOrderInfoPay.setProductId(goodsCode);

        // The frame bytes are kept on the order so reSendPay can write the same frame again.
        byte[] m_oCmdData = getPayCmd(slotNo, ordetNo, goodsCode, prepareamount, goodsName);
        mOrderInfoPay.setCmdData(m_oCmdData);
        paramsPay.put(String.valueOf(m_iSnTradeNo), mOrderInfoPay);

        // The reader's type 03 reply to this frame drives the rest of the payment in
        // onCommondAnalyse.
        writeData(m_oCmdData);
    }

    @Override
    protected byte[] getPayCmd(int slotNo, String ordetNo, String goodsCode, String prepareamount, String goodsName) {
        // Slot, order number, goods code and name are not used; only the price in cents, the
        // current m_iSnTradeNo and iPayTime go into the frame.
        BigDecimal decimal = new BigDecimal(String.valueOf(100));
        int price = new BigDecimal(prepareamount).multiply(decimal).intValue();
        return getPayData(m_iSnTradeNo, price, iPayTime);
    }

    @Override
    protected byte[] getCancelCmd(String ordetNo) {
        // Finds the trade number whose stored order has the given order number and builds a type
        // 05 cancel frame for it. The first match wins, and null is returned when no stored order
        // matches.
        int iSn = -1;
        byte[] cmdData = null;
        Set<String> ks = paramsPay.keySet();
        for (String sk : ks) {
            OrderInfoPay mOrderInfoPay = paramsPay.get(sk);
            if (null == mOrderInfoPay) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getCancelCmd", " mOrderInfoPay is null ordetNo " + ordetNo);
                continue;
            }
            if (ordetNo.equals(mOrderInfoPay.getOrderNo())) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getCancelCmd", " getOrderNo " + mOrderInfoPay.getOrderNo());
                iSn = Integer.parseInt(sk);
                break;
            }
        }
        if (iSn > -1) {
            cmdData = getDataCancel(iSn);
        }
        return cmdData;
    }

    @Override
    public void reqRefund(String amount, String tradNo) {
        super.reqRefund(amount, tradNo);
        // After the base handling, a refund frame is sent only if an order with this order number
        // is still stored.
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund()", " amount: " + amount + " tradNo " + tradNo);
        reqRefundCardPay(tradNo);
    }

    @Override
    public void closePayment() {
        super.closePayment();
        // Does not stop polling by itself. A cancel follows only when a later query reply reports
        // the trade still in progress (9252).
        bIsPayClosed = true;
    }

    /**
     * 查询成功，去写入,发送出货
     *
     * @param sn           交易流水号
     * @param mOrderInfoPay
     */
    @Override
    protected void handQueryPaidSuccess(int sn, OrderInfoPay mOrderInfoPay, String mBalance, String NAME, String consumMoney) {

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handQueryPaidSuccess",
                "orderInfoPay " + mOrderInfoPay + " balance " + mBalance + " name " + NAME + " consumMoney " + consumMoney);
        // Re-stores the order under sn. The JSON carries the amount back in yuan: 350 cents gives
        // "3.5".
        paramsPay.put(String.valueOf(sn), mOrderInfoPay);

        JsonObject jsonObj = new JsonObject();
        // 0xFF 有效
        jsonObj.addProperty("shipMethod", "255");
        jsonObj.addProperty("amount", new BigDecimal(String.valueOf(mOrderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString());
        jsonObj.addProperty("tradeNo", mOrderInfoPay.getOrderNo());
        // Null or empty extras are left out. The type 06 handler passes null for all three, so its
        // message carries only shipMethod, amount and tradeNo.
        if (!TextUtils.isEmpty(mBalance)) {
            jsonObj.addProperty("balance", mBalance);
        }
        if (!TextUtils.isEmpty(NAME)) {
            jsonObj.addProperty("name", NAME);
        }
        if (!TextUtils.isEmpty(consumMoney)) {
            jsonObj.addProperty("consumMoney", consumMoney);
        }
        // Message 56 carries the order's slot number in arg1.
        sendMessageData(56, mOrderInfoPay.getSlotNo(), -1, jsonObj);
    }

    @Override
    protected void OnAnalyseProtocolData(int type, byte[] tmpData) {
        // After the base call, mStringBuilder is read as hex text, two characters per byte.
        super.OnAnalyseProtocolData(type, tmpData);
        try {
            // 20 hex characters (10 bytes) is the shortest reply: 8 header bytes up to the
            // response code, plus a 2-byte CRC.
            while (mStringBuilder.length() >= 20) {
                // Drops one byte at a time until the buffer starts with the EE frame head.
                if (!mStringBuilder.substring(0, 2).startsWith("EE")) {
                    mStringBuilder.delete(0, 2);
                    continue;
                }
                // Byte 1 is the length, and a frame spans 4 + length bytes, which is 8 + 2 ×
                // length hex characters; a length of 0x0C gives 32 characters.
                String mDataLen = mStringBuilder.substring(2, 4);

                int iLength = Integer.parseInt(mDataLen, 16);

                int j = mStringBuilder.length();
                // An incomplete frame stays in the buffer until more data arrives.
                if (j < (8 + iLength * 2))
                    return;
                String parseCmd = mStringBuilder.substring(0, 8 + iLength * 2);
                // A frame that fails the CRC check loses only its first byte, so scanning resumes
                // at the next EE, which may be a real frame head.
                if (isVaildCmd(parseCmd)) {
                    mStringBuilder.delete(0, parseCmd.length());
                    this.onCommondAnalyse(-1, parseCmd);
                } else {
                    mStringBuilder.delete(0, 2);
                }
            }
        } catch (Exception e) {
            // Any parse error, such as a non-hex length byte, discards the whole buffer along with
            // any partial frame.
            TcnLog.getInstance().LoggerError("TcnPay", TAG, "onProtocolAnalyse()",
                    " bytesCount: " + type + " e: " + e + " m_iSn: " + m_iSn + " mStringBuilder: " + mStringBuilder);
            mStringBuilder.delete(0, mStringBuilder.length());
        }
    }

    @Override
    protected void onCommondAnalyse(int iCmd, String cmdData) {
        super.onCommondAnalyse(iCmd, cmdData);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " iCmd: " + iCmd + " cmdData " + cmdData);

        // Fields are read by hex offset: byte 2 is the sequence, byte 3 the message type, bytes
        // 4–5 the box type and bytes 6–7 the response code. The payload starts at byte 8
        // (character 16), and the last two bytes are the CRC.
        String cmdSN = cmdData.substring(4, 6);
        String msgType = cmdData.substring(6, 8);
        String boxType = cmdData.substring(8, 12);

        String rspCode = cmdData.substring(12, 16);


        if (msgType.equals("01")) {
            // 1,握手指令；
            if (RSP_CODE_SUCCESS.equals(rspCode)) {
                bIsHandShaked = true;
                // A successful handshake carries a 6-byte device id and a 2-byte trade sequence;
                // both are only logged.
                String mObjId = cmdData.substring(16, 28);
                String sn = cmdData.substring(28, 32);
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " deviceSn: " + mObjId + " tradeNoSn " + sn);
            } else {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 握手失败 01 rspCode " + rspCode);
                bIsHandShaked = false;
                sendMessageData(20, -1, -1, this.getErrorMsg(rspCode));
            }
        } else if (msgType.equals("02")) {
            // 2,查询卡信息；
            if (RSP_CODE_SUCCESS.equals(rspCode)) {
                // Card-info fields are only logged; the name is the UTF-8 text from byte 20 up to
                // the CRC. A failure with code 9100 posts no message.
                String cardTypeId = cmdData.substring(16, 24);
                String balance = cmdData.substring(24, 32);
                String stationId = cmdData.substring(32, 36);
                String cardId = cmdData.substring(36, 40);
                String hexName = cmdData.substring(40, cmdData.length() - 4);
                String name = null;
                try {
                    name = new String(TcnUtility.hexStringToBytes(hexName), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()",
                        " cardId: " + cardTypeId + " blance " + balance + " idCode " + stationId + " rate " + cardId + " name " + name);
            } else if (!"9100".equals(rspCode)) {// 无卡时不提示
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 获取卡片信息失败 02 rspCode " + rspCode);
                sendMessageData(20, -1, -1, this.getErrorMsg(rspCode));
            }
        } else if (msgType.equals("03")) {
            // 3, 交易申请；
            if (RSP_CODE_SUCCESS.equals(rspCode)) {
                // An accepted transaction is marked in progress, and the first trade query for the
                // echoed sequence number (bytes 8–9) is scheduled 1550 ms later.
                int iTradeNoSN = Integer.parseInt(cmdData.substring(16, 20), 16);
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 交易申请 03 iTradeNoSN: " + iTradeNoSN);
                m_lLastPayTime = System.currentTimeMillis();
                bIsPayQueried = false;
                bIsPaying = true;
                this.sendMessageDataCard(true, CMD_QUERY_STATUS, iTradeNoSN, -1, 1550, null);
            } else if ("9251".equals(rspCode)) {// 交易申请，含密码
                // 重要 直接扣费
                int iTradeNoSN = Integer.parseInt(cmdData.substring(16, 20), 16);
                // Code 9251 means a password is required: the same trade is resubmitted as type 04
                // with the stored amount. Nothing is sent if the order is no longer in paramsPay.
                m_lLastPayTime = System.currentTimeMillis();
                reqPayToWriteWithPassword(iTradeNoSN, iPayTime);
            } else {
                // A rejected transaction sets the activity time to -1 so the next selection is not
                // throttled, then posts the mapped error text.
                m_lLastPayTime = -1;
                bIsPaying = false;
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 交易申请失败 03 rspCode " + rspCode);
                sendMessageData(20, -1, -1, this.getErrorMsg(rspCode));
            }
        } else if (msgType.equals("04")) {
            // 4, 交易申请，含密码；
            if (RSP_CODE_SUCCESS.equals(rspCode)) {
                // An accepted password transaction polls the same way as an accepted type 03.
                int iTradeNoSN = Integer.parseInt(cmdData.substring(16, 20), 16);
                bIsPayQueried = false;
                m_lLastPayTime = System.currentTimeMillis();
                bIsPaying = true;

                this.sendMessageDataCard(true, CMD_QUERY_STATUS, iTradeNoSN, -1, 1550, null);
            } else {
                bIsPaying = false;
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 交易申请含密码失败 04 rspCode " + rspCode);
                String msg = this.getErrorMsg(rspCode);
                m_lLastPayTime = -1;// 复位付款查询时间;
                sendMessageData(20, -1, -1, msg);
            }
        } else if (msgType.equals("05")) {
            // 5, 交易取消；
            if (RSP_CODE_SUCCESS.equals(rspCode)) {
                // A confirmed cancel stops the loop at the next handler tick; a query message that
                // is already queued is not removed.
                bIsPayQueried = true;
                bIsPaying = false;
            }
        } else if (msgType.equals("06")) {
            // 6, 交易查询；
            if (RSP_CODE_SUCCESS.equals(rspCode)) {
                // A successful query reply is final: the activity time is reset, the in-progress
                // flags are cleared and the queued poll is removed.
                m_lLastPayTime = -1;// 复位付款查询时间;
                bIsPayQueried = true;// 查询结果返回，则认为当前交易已结束;
                bIsPaying = false;// 查询结果返回，则认为当前交易已结束;
                removeMessageCard(CMD_QUERY_STATUS);
                // The reply is decoded as trade number (bytes 8–9), card id (10–13), amount
                // consumed (14–17), balance (18–21), station id (22–23) and a UTF-8 name up to the
                // CRC.
                int iTradeNoSN = Integer.parseInt(cmdData.substring(16, 20), 16);// 交易流水号
                String cardId = cmdData.substring(20, 28);
                String consumMoney = cmdData.substring(28, 36);
                String mBalance = cmdData.substring(36, 44);
                String stationId = cmdData.substring(44, 48);
                String hexName = cmdData.substring(48, cmdData.length() - 4);
                String NAME = null;
                try {
                    NAME = new String(TcnUtility.hexStringToBytes(hexName), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 交易查询 06 iTradeNoSN: " + iTradeNoSN
                        + " cardId " + cardId + " consumAmount " + consumMoney + " blance " + mBalance + " rate " + stationId + " name " + NAME);

                // 付款成功;
                if (TcnUtility.hexStringToDecimal(consumMoney) > 0) {
                    // Only a non-zero consumed amount counts as paid; a zero amount ends the
                    // transaction with no message. The order is looked up by the echoed trade
                    // number, so an order dropped by the 30-entry cap leads to the "charged, no
                    // matching order" message.
                    OrderInfoPay mOrderInfoPay = paramsPay.get(String.valueOf(iTradeNoSN));
                    if (mOrderInfoPay != null) {
                        mOrderInfoPay.setPaid(true);
                        handQueryPaidSuccess(iTradeNoSN, mOrderInfoPay, null, null, null);
                    } else {
                        TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " 交易查询 06 iTradeNoSN: " + iTradeNoSN + " orderInfoPay is null ");
                        sendMessageData(20, -1, -1, "扣费成功,没有对应出货信息");
                    }
                }
            } else {
                // Failure replies to a query still carry the trade number at bytes 8–9.
                int iTradeNoSN = Integer.parseInt(cmdData.substring(16, 20), 16);
                if ("9251".equals(rspCode)) {// 需要交易密码
                    // 重要 直接扣费
                    m_lLastPayTime = System.currentTimeMillis();
                    reqPayToWriteWithPassword(iTradeNoSN, iPayTime);
                } else if ("9252".equals(rspCode)) {
                    // Code 9252 means the trade is still in progress and polling continues. If
                    // closePayment was called, a cancel frame is sent for the latest trade number
                    // m_iSnTradeNo.
                    if (bIsPayClosed) {
                        writeData(getDataCancel(m_iSnTradeNo));
                    }
                } else if ("9100".equals(rspCode)) {
                    // 无卡
                    m_lLastPayTime = System.currentTimeMillis();
                } else {
                    // Any other code ends the transaction: polling stops, the activity time is
                    // reset, and the error text is posted both as message 20 and as message 61.
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " 交易查询失败 06 iTradeNoSN: " + iTradeNoSN + " rspCode " + rspCode);
                    bIsPayQueried = true;// 查询结果返回，则认为当前交易已结束;
                    bIsPaying = false;
                    m_lLastPayTime = -1;// 复位付款查询时间;
                    removeMessageCard(CMD_QUERY_STATUS);
                    String msg = this.getErrorMsg(rspCode);
                    sendMessageData(20, -1, -1, msg);
                    sendMessageData(61, -1, -1, msg);
                }
            }
        } else if (msgType.equals("08")) {
            // 8,退货指令；
        }
    }

    @Override
    protected boolean isVaildCmd(String receData) {

        // Rejects input shorter than 20 hex characters. For longer input, the Modbus CRC is
        // recomputed over every byte except the last two. The frame's final byte must equal
        // crc1[0] and the byte before it crc1[1], the same order getCmdSendData writes.
        if (TextUtils.isEmpty(receData)) {
            return false;
        }
        if (receData.length() < 20) {
            return false;
        }
        byte[] b = TcnUtility.hexString2Bytes(receData);
        int iCRC = b[b.length - 1];
        byte[] crc1 = TcnUtility.getCRCModbusData(TcnUtility.hexString2Bytes(receData.substring(0, receData.length() - 4)));
        if (b[b.length - 1] == crc1[0] && b[b.length - 2] == crc1[1]) {
            return true;
        }
        return false;
    }

    /**
     * 带密码付款
     *
     * @param sn
     */
    private void reqPayToWriteWithPassword(int sn, int iPayTime) {
        boolean isExist = false;
        // Sends nothing when the trade number has no stored order; otherwise the password frame
        // uses the stored amount in cents and the given timeout.
        OrderInfoPay mOrderInfoPay = paramsPay.get(String.valueOf(sn));
        if (mOrderInfoPay != null) {
            isExist = true;
        }
        if (!isExist) {
            return;
        }
        writeData(getDataPayWithPassword(sn, mOrderInfoPay.getOrderAmount(), "012345", iPayTime));
    }

    /**
     * 查询
     *
     * @param sn
     */
    private void reqPayQuery(int sn) {
        // Called by the polling handler on each tick; the reader answers with a type 06 reply.
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqPayQuery()", " reqPayQuery snTradeNo: " + sn);
        writeData(getTradeQuery(sn));
    }

    /**
     * 退款
     *
     * @param tranNo
     */
    private void reqRefundCardPay(String tranNo) {
        // Sends a refund for the first stored order whose order number matches, then removes that
        // entry. The loop stops right after the removal, and no match sends nothing.
        String key = "";
        Set<String> ks = paramsPay.keySet();
        for (String sk : ks) {
            OrderInfoPay mOrderInfoPay = paramsPay.get(sk);
            if (null == mOrderInfoPay) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefundCardPay", " mOrderInfoPay is null tradeNo " + tranNo);
                continue;
            }
            if (tranNo.equals(mOrderInfoPay.getOrderNo())) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefundCardPay", " getOrderNo " + mOrderInfoPay.getOrderNo());
                key = sk;
                int iSn = Integer.parseInt(key);
                writeData(getRefund(iSn));
                paramsPay.remove(key);
                break;
            }
        }
    }

    /**
     * 握手指令；
     *
     * @return
     */
    private byte[] getDataHandShake() {
        // A type 01 frame with no payload, 8 bytes in all.
        return getCmdSendData((byte) 0x01, null);
    }

    /**
     * 查询卡信息；
     *
     * @return
     */
    private byte[] getCardInfo() {
        // A type 02 frame with no payload, 8 bytes in all.
        return getCmdSendData((byte) 0x02, null);
    }

    /**
     * 交易申请；
     *
     * @param sn
     * @param price    金额，单位分
     * @param iPayTime 付款时间，单位s
     * @return
     */
    private byte[] getPayData(int sn, int price, int iPayTime) {
        // The payload is big-endian: a 2-byte trade number, a 4-byte price in cents and a 2-byte
        // timeout. byteValue keeps the low 8 bits of each quotient, so sn 300 with price 350 gives
        // 01 2C 00 00 01 5E.
        byte[] cmdData = new byte[8];
        cmdData[0] = Integer.valueOf(sn / 256).byteValue();
        cmdData[1] = Integer.valueOf(sn % 256).byteValue();
        cmdData[2] = Integer.valueOf(price / (256 * 256 * 256)).byteValue();
        cmdData[3] = Integer.valueOf(price / (256 * 256)).byteValue();
        cmdData[4] = Integer.valueOf(price / (256)).byteValue();
        cmdData[5] = Integer.valueOf(price % 256).byteValue();

        cmdData[6] = Integer.valueOf(iPayTime / 256).byteValue();
        cmdData[7] = Integer.valueOf(iPayTime % 256).byteValue();

        return getCmdSendData((byte) 0x03, cmdData);
    }

    /**
     * 交易申请，含密码；
     *
     * @param sn
     * @param iPrice
     * @param iPayTime 付款时间，单位s
     * @return
     */
    private byte[] getDataPayWithPassword(int sn, int iPrice, String password, int iPayTime) {
        // The first 8 bytes match getPayData. Byte 8 is the password's character count, and bytes
        // 9–12 hold its numeric value as a 4-byte big-endian integer, so leading zeros are carried
        // only by the count.
        byte[] cmdData = new byte[13];
        cmdData[0] = Integer.valueOf(sn / 256).byteValue();
        cmdData[1] = Integer.valueOf(sn % 256).byteValue();

        cmdData[2] = Integer.valueOf(iPrice / (256 * 256 * 256)).byteValue();
        cmdData[3] = Integer.valueOf(iPrice / (256 * 256)).byteValue();
        cmdData[4] = Integer.valueOf(iPrice / (256)).byteValue();
        cmdData[5] = Integer.valueOf(iPrice % 256).byteValue();

        cmdData[6] = Integer.valueOf(iPayTime / 256).byteValue();
        cmdData[7] = Integer.valueOf(iPayTime % 256).byteValue();

        cmdData[8] = Integer.valueOf(password.length()).byteValue();

        // parseInt throws NumberFormatException for a password that is not numeric.
        int iPass = Integer.parseInt(password);

        cmdData[9] = Integer.valueOf(iPass / (256 * 256 * 256)).byteValue();
        cmdData[10] = Integer.valueOf(iPass / (256 * 256)).byteValue();
        cmdData[11] = Integer.valueOf(iPass / (256)).byteValue();
        cmdData[12] = Integer.valueOf(iPass % 256).byteValue();

        return getCmdSendData((byte) 0x04, cmdData);
    }

    /**
     * 交易取消；
     *
     * @param sn
     * @return
     */
    private byte[] getDataCancel(int sn) {
        // Payload is the trade number as 2 bytes, big-endian, in a type 05 frame.
        byte[] cmdData = new byte[2];
        cmdData[0] = Integer.valueOf(sn / 256).byteValue();
        cmdData[1] = Integer.valueOf(sn % 256).byteValue();
        return getCmdSendData((byte) 0x05, cmdData);
    }

    /**
     * 交易查询；
     *
     * @param sn
     * @return
     */
    private byte[] getTradeQuery(int sn) {
        // Payload is the trade number as 2 bytes, big-endian, in a type 06 frame.
        byte[] cmdData = new byte[2];
        cmdData[0] = Integer.valueOf(sn / 256).byteValue();
        cmdData[1] = Integer.valueOf(sn % 256).byteValue();
        return getCmdSendData((byte) 0x06, cmdData);
    }

    private byte[] getRefund(int sn) {
        // Payload is the 2-byte trade number, then a zero byte and 30 as the refund type.
        byte[] cmdData = new byte[4];
        cmdData[0] = Integer.valueOf(sn / 256).byteValue();
        cmdData[1] = Integer.valueOf(sn % 256).byteValue();
        cmdData[2] = Integer.valueOf(0 / 256).byteValue();
        cmdData[3] = Integer.valueOf(30).byteValue();// 退款类型

        return getCmdSendData((byte) 0x08, cmdData);
    }

    private byte[] getCmdSendData(byte type, byte[] packetData) {
        // 帧头 0xBB|LEN|SN|TYPE|0x00|0x01|DATA|CRC(2字节)

        int len = 8;
        // Layout: 0xBB, length, frame sequence, type, 0x00, 0x01, payload, 2-byte CRC; with no
        // payload the frame is 8 bytes.
        byte[] frameBytes = null;
        if (packetData == null) {
            frameBytes = new byte[len];
        } else {
            frameBytes = new byte[2 + 4 + 2 + packetData.length];
        }

        // The frame sequence starts at a random 0..254, increments on every frame built and wraps
        // at 256, so it always fits one byte.
        if (m_iSn < 0) {
            m_iSn = new Random().nextInt(255);
        }
        m_iSn++;
        if (m_iSn >= 256) {
            m_iSn = 0;
        }

        // The length byte is the total minus 4: an 8-byte payload gives 16 bytes in all and a
        // length of 12, the same rule OnAnalyseProtocolData applies to replies.
        int frameLen = frameBytes.length - 4;

        frameBytes[0] = (byte) 0xBB;
        frameBytes[1] = Integer.valueOf(frameLen).byteValue();
        frameBytes[2] = Integer.valueOf(m_iSn).byteValue();
        frameBytes[3] = type;
        frameBytes[4] = (byte) 0x00;
        frameBytes[5] = (byte) 0x01;

        if (packetData != null) {
            System.arraycopy(packetData, 0, frameBytes, 6, packetData.length);
        }
        // CRC
        int copySize = frameBytes.length - 2;
        // The CRC covers all bytes before it; crcData[1] goes before crcData[0], the order
        // isVaildCmd also expects in replies.
        byte[] temCmd = new byte[copySize];
        System.arraycopy(frameBytes, 0, temCmd, 0, copySize);

        byte[] crcData = TcnUtility.getCRCModbusData(temCmd);
        frameBytes[frameBytes.length - 2] = crcData[1];
        frameBytes[frameBytes.length - 1] = crcData[0];
        return frameBytes;
    }

    /**
     * 重新下发付款指令
     *
     * @param mOrderInfoPay
     */
    private void reSendPay(OrderInfoPay mOrderInfoPay) {
        // Writes the frame stored on the order by generateQRCode unchanged, with its original
        // sequence numbers. A null order or a null frame does nothing.
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reSendPay()", " orderInfoPay: " + mOrderInfoPay);

        if (null == mOrderInfoPay)
            return;
        if (null == mOrderInfoPay.getCmdData())
            return;
        writeData(mOrderInfoPay.getCmdData());
    }

    /**
     * 异或和：以第一个字节为初值，再依次与每个字节异或
     *
     * @param data
     * @return byte
     */
    private byte getCheckXorData(byte[] data) {
        // Returns 0 for null or fewer than two bytes. Otherwise it starts from data[0], and the
        // loop from index 0 XORs data[0] in again; for 12 34 56 this gives 00, then 34, then 62.
        byte xorSum = 0;
        if (data == null) {
            return 0;
        }
        if (data.length < 2) {
            return 0;
        }
        xorSum = data[0];
        for (int i = 0; i < data.length; i++) {
            xorSum = (byte) (xorSum ^ data[i]);
        }
        return xorSum;
    }

    /**
     * Maps a reader response code to display text; a code that is not listed keeps the default
     * text.
     */
    private String getErrorMsg(String rspCode) {
        String rsp = "未知异常";
        switch (rspCode) {
            case "9001":
                rsp = "失败";
                break;
            case "9002":
                rsp = "指令错误";
                break;
            case "9003":
                rsp = "校验失败";
                break;
            case "9100":
                rsp = "无卡";
                break;
            case "9101":
                rsp = "POS 未进入工作状态";
                break;
            case "9102":
                rsp = "存储失败";
                break;
            case "9103":
                rsp = "通讯中断";
                break;
            case "9104":
                rsp = "查询范围超限";
                break;
            case "9105":
                rsp = "参数未设置";
                break;
            case "9106":
                rsp = "安全条件不满足";
                break;
            case "9150":
                rsp = "交易序号重复";
                break;
            case "9200":
                rsp = "余额不足";
                break;
            case "9201":
                rsp = "挂失卡";
                break;
            case "9202":
                rsp = "非系统卡";
                break;
            case "9203":
                rsp = "过期卡";
                break;
            case "9204":
                rsp = "冻结卡";
                break;
            case "9205":
                rsp = "身份受限";
                break;
            case "9206":
                rsp = "次数受限";
                break;
            case "9207":
                rsp = "金额受限";
                break;
            case "9208":
                rsp = "密码错误";
                break;
            case "9209":
                rsp = "密码错误超限";
                break;
            case "9250":
                rsp = "交易失败";
                break;
            case "9251":
                rsp = "需交易密码";
                break;
            case "9252":
                rsp = "交易中";
                break;
            case "9253":
                rsp = "交易不存在";
                break;
            case "9254":
                rsp = "交易已取消";
                break;
            case "9255":
                rsp = "风控策略限制交易(脱机)";
                break;
            case "9256":
                rsp = "风控策略限制交易(联机)";
                break;
        }
        return rsp;
    }

    /**
     * 发送message
     *
     * @param runWhat
     * @param arg1    交易流水号
     * @param arg2
     * @param obj
     */
    private void sendMessageDataCard(boolean removeMessage, int runWhat, int arg1, int arg2, long time, Object obj) {
        // With removeMessage set, queued messages of the same what are dropped first, so only one
        // poll is queued at a time. The handler must already exist, which initPay ensures.
        if (removeMessage) {
            mYiKeShiCardHandler.removeMessages(runWhat);
        }
        Message msg = mYiKeShiCardHandler.obtainMessage(); // 创建消息对象，该方法效率较高 ,
        msg.what = runWhat;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mYiKeShiCardHandler.sendMessageDelayed(msg, time);
    }

    /**
     * 移除对应的标识
     *
     * @param runWhat
     */
    private void removeMessageCard(int runWhat) {
        mYiKeShiCardHandler.removeMessages(runWhat);
    }

    /**
     * Runs the polling loop. Each CMD_QUERY_STATUS message sends a trade query for arg1 and queues
     * the next one 1550 ms later, carrying arg1, arg2 and obj over. Once bIsPayQueried is true the
     * message is dropped and the loop ends.
     */
    private class YiKeShiCardHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CMD_QUERY_STATUS:
                    if (!bIsPayQueried) {
                        reqPayQuery(msg.arg1);
                        sendMessageDataCard(true, CMD_QUERY_STATUS, msg.arg1, msg.arg2, 1550, msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
