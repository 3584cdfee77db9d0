/*
 * Runs one vending order through a serial-port card reader, using framed commands to query the
 * card (type 01), consume (02) and confirm the consume (03). generateQRCode builds the order,
 * writes a status query and polls it every second on the private handler. A reply with a non-zero
 * card ID triggers the consume frame, and then a confirm frame that is resent on a timer.
 * OnAnalyseProtocolData cuts incoming hex text into checksummed frames and onCommondAnalyse
 * dispatches them, matching confirm replies to orders by the SN key in paramsPay. Volatile flags
 * and lastCmd are shared between these callbacks and the handler, and closePayment stops the
 * polling.
 */
package com.tallanor.pays.qrpay.custom.cjxinzhongxin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Extends the shared custom-card pay base and uses its inherited writeData, paramsPay,
 * mStringBuilder and sendMessageData. The state fields below live as long as the instance and are
 * reused from one order to the next.
 */
public class CJXinZhXinZhiCard extends YsPayCustomCardBase {

    private static final String TAG = "CJXinZhXinZhiCard";
    /**
     * Time of the last accepted order; generateQRCode rejects a new one within 1000 ms of it.
     */
    private long m_lLastPayTime = 0;// 上次购买的时间

    private volatile int m_currentBuyStep = -1;//购买步骤
    /**
     * Sequence number of the current order, kept in 0..255 so it fits the one SN byte of a frame.
     * It starts at -1 so the first order gets 0, and its decimal string is the paramsPay key.
     */
    private volatile int m_currentSN = -1;//序列号
    /**
     * True from the moment a consume frame is written until a confirm reply settles it; a card
     * presented meanwhile is refused.
     */
    private volatile boolean m_bIsPaying = false;
    /**
     * Set by the first frame that passes the checksum; it decides which message the throttle in
     * generateQRCode reports.
     */
    private volatile boolean m_bIsSeriPortOk = false;

    /**
     * Keeps the 1-second status poll alive; it is cleared when a card is found or the payment is
     * closed, which ends the STEP_QUERY_STATUS chain.
     */
    private volatile boolean m_bNeedQueryCard = false;

    /**
     * Set when closePayment queries while a charge is running, so the next card-present status
     * reply is swallowed instead of starting a charge.
     */
    private volatile boolean m_bIsClosePayingQuery = false;//是否正在关闭购买，查询状态用

    /**
     * 11-byte card ID from the last card-present status reply; getPayCmd and cmd03() need it set
     * before they run.
     */
    private volatile byte[] cardId11B = null;//卡的id

    /**
     * Handler message codes. STEP_CONSUM and STEP_REMOVE_QUERY_PAY_RESULT share the value 2, which
     * the handler treats as the remove request.
     */
    private static final int STEP_INVAILD = -1;
    private static final int STEP_QUERY_STATUS = 0;
    private static final int STEP_QUERY_PAY_RESULT = 1;
    private static final int STEP_CONSUM = 2;
    private static final int STEP_REMOVE_QUERY_PAY_RESULT = 2;

    private volatile OrderInfoPay m_orderInfoPay = null;
    /**
     * Created in initPay; the no-argument Handler constructor binds it to the Looper of the
     * calling thread. Every send helper does nothing while it is null.
     */
    private Handler m_XzxCardHandler = null;

    /**
     * Markers and type codes are kept as two-character hex so they can be compared with substrings
     * of received hex text.
     */
    private static final String CMD_START = "5A3C";
    private static final String CMD_QUERY_STATUS = "01";
    private static final String CMD_CONSUM = "02";
    private static final String CMD_CONSUM_CONFIRM = "03";
    private static final String CMD_END = "DB";

    /**
     * Type code of the command built last. Unless a close is in progress, onCommondAnalyse drops
     * replies of any other type, and each frame builder updates it.
     */
    private  String lastCmd = CMD_QUERY_STATUS;
    private  final static String NO_CARD_DATA = "0000000000000000000000";
    /**
     * Set by closePayment and reset by generateQRCode. While it is set, the lastCmd filter is
     * bypassed and card-present status replies are ignored.
     */
    private boolean isClosePay = false;

    @Override
    public void initPay(Handler paramHandler, Context paramContext, String orderPrefix) {
        super.initPay(paramHandler, paramContext, orderPrefix);
        // Created once, so messages still pending from an earlier call survive a repeated initPay.
        if (m_XzxCardHandler == null) {
            m_XzxCardHandler = new XzxCardHandler();
        }
    }

    @Override
    public void generateQRCode(String cost, int slotNo, String goodsCode, int iOutCase, int iPayTime, String goodsName, String goodsImg) {

        // The port is opened on the first order after the flag is reset, using the path and baud
        // rate from shared config. A non-numeric baud string makes Integer.valueOf throw.
        if (!isSeriportSet) {
            isSeriportSet = true;
            SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), Integer.valueOf(TcnShareUseData.getInstance().getICCardBaudrate()));
        }

        // Orders that never got a confirm reply stay in the SN-keyed map, so the whole map is
        // cleared once more than 100 entries pile up.
        if (paramsPay.size() > 100) {
            paramsPay.clear();
        }

        isClosePay = false;

        //判断是否小于1秒
        if (Math.abs(System.currentTimeMillis() - m_lLastPayTime) < 1000) {
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "m_bIsSeriPortOk= " + m_bIsSeriPortOk);
            if (!m_bIsSeriPortOk) {
                sendMessageData(20, -1, -1, "\u4e32\u53e3\u4e0d\u901a");
            } else {
                sendMessageData(20, -1, -1, "\u9009\u8d27\u592a\u9891\u7e41,\u8bf7\u7a0d\u540e\u518d\u8d2d\u4e70");
            }
            return;
        }

        //更新支付超时时间
        if (iPayTime > 0 && iPayTime <= 120) {
            this.iPayTime = iPayTime;
        }

        String ordetNo = creatOrdetNo(String.valueOf(slotNo), iOutCase);

        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "1value= " + cost + " slotNo " + slotNo + " goodsCode " + goodsCode
                + " type " + iOutCase + " payTime " + iPayTime + " goodsName " + goodsName + " ordetNo " + ordetNo);
        // Converts the cost string to cents: "2.50" becomes 250.00 and intValue gives 250, with
        // any fraction of a cent truncated. A non-numeric string throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(cost);
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(100));
        bigDecimal = bigDecimal.multiply(bigDecimal2);
        // compareTo is used rather than equals, so "0" and "0.00" are both caught.
        if (bigDecimal.compareTo(new BigDecimal(0)) == 0) {
            Toast.makeText(m_context, m_context.getString(R.string.pay_price_error), Toast.LENGTH_SHORT).show();
            return;
        }


        m_orderInfoPay = new OrderInfoPay(iOutCase, slotNo, bigDecimal.intValue(), TcnShareUseData.getInstance()
                .getMachineID(), ordetNo);

        m_orderInfoPay.setProductId(goodsCode);
        // Stamped only after the price check, so a rejected zero price does not start the 1-second
        // lockout.
        m_lLastPayTime = System.currentTimeMillis();

        //更新序列号
        m_currentSN++;
        // Increments and wraps, e.g. 255 becomes 256 and is reset to 0.
        if (m_currentSN < 0) {
            m_currentSN = 0;
        } else if (m_currentSN > 255) {
            m_currentSN = 0;
        }

        //发送查询卡命令
        m_bIsPaying = false;
        // Built after the SN update, so the query carries the new SN; building it also sets
        // lastCmd to 01.
        byte []  payCmd = getQueryCmd();
        m_orderInfoPay.setCmdData(payCmd); //保存命令
        writeData(payCmd);
        m_bNeedQueryCard = true;
        // Replacing clears any earlier poll chain; the handler rewrites these same bytes every
        // 1000 ms while m_bNeedQueryCard holds.
        sendMessageDelay(true, STEP_QUERY_STATUS, m_currentSN, -1, 1000, payCmd);
    }

    @Override
    protected byte[] getPayCmd(int slotNo, String ordetNo, String goodsCode, String cost, String goodsName) {
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(100));
        // Converts back to cents: cmd02 passes "2.5" for an order of 250, so iPrice is 250 again.
        int iPrice = new BigDecimal(cost).multiply(bigDecimal2).intValue();
        byte  []  btPrice = new byte[4];
        // Little-endian: 30000 (0x7530) gives btPrice = {0x30, 0x75, 0x00, 0x00}.
        btPrice[3] =  Integer.valueOf(iPrice / (256 * 256 * 256)).byteValue();
        btPrice[2] =  Integer.valueOf((iPrice / (256 * 256))% 256).byteValue();
        btPrice[1] =  Integer.valueOf((iPrice %(256 * 256)) / 256).byteValue();
        btPrice[0] =  Integer.valueOf(iPrice %256).byteValue();

        // 16-byte data block: byte 0 stays zero, the card ID fills bytes 1..11 and the price bytes
        // 12..15.
        byte []  payCmdData = new byte[16];
        Arrays.fill(payCmdData,(byte)0);
        // Throws if cardId11B is null, so a card-present status reply must come first.
        System.arraycopy(cardId11B,0, payCmdData,1,cardId11B.length);
        System.arraycopy(btPrice,0, payCmdData,12,btPrice.length);

        // The SN is truncated to a byte: 200 becomes (byte)-56, keeping the bit pattern 0xC8,
        // which the reply parser reads back as 200.
        byte [] payCmd =  getCmd((byte) 2, Integer.valueOf(m_currentSN).byteValue(),payCmdData);
        lastCmd = CMD_CONSUM;
        return payCmd;
    }

    @Override
    protected byte[] getCancelCmd(String productId) {
        return super.getCancelCmd(productId);
    }

    @Override
    public void closePayment() {
        // Setting isClosePay stops card-present replies from starting a charge; clearing
        // m_bNeedQueryCard ends the status poll at its next tick.
        isClosePay = true;
        m_bNeedQueryCard = false;
        if(m_XzxCardHandler != null){
            // The value 2 is handled as the remove request, so 3000 ms later any pending confirm
            // resend is removed and the confirm loop ends.
            m_XzxCardHandler.sendEmptyMessageDelayed(STEP_REMOVE_QUERY_PAY_RESULT,3000);
        }

        // While a charge runs, a fresh query is written and its card-present reply is swallowed;
        // getQueryCmd also switches lastCmd back to 01.
        if (m_bIsPaying) {
            m_bIsClosePayingQuery = true;

            //关闭时查询一下状态
            writeData(getQueryCmd());
        }
    }

    @Override
    protected void OnAnalyseProtocolData(int command, byte[] cmdData) {
        super.OnAnalyseProtocolData(command, cmdData);
        while (true) {
            // The buffer holds hex text, two characters per byte. Nothing is parsed until at least
            // 46 characters (23 bytes) are buffered.
            if (mStringBuilder.length() < 46) {
                break;
            }

            // Resynchronise by dropping one byte (two hex characters) at a time until the buffer
            // starts with the 5A3C header.
            if (!mStringBuilder.substring(0, 4).startsWith(CMD_START)) {//命令头错误
                mStringBuilder.delete(0, 2);
                continue;
            }

            // The length byte counts type, SN and data, so a frame is LEN+5 bytes (header 2,
            // length 1, checksum 1, end 1), which is LEN*2+10 hex characters. With a 16-byte
            // block, LEN is 18 and the frame is 46 characters.
            String len = mStringBuilder.substring(4, 6);
            int intLen = Integer.parseInt(len, 16);
            // The frame is incomplete, so the loop waits for more data instead of discarding it.
            if (intLen * 2 + 10 > mStringBuilder.length()) {
                break;
            }

            // A valid frame is handled and then removed. A bad checksum drops only one byte, so a
            // header inside the rejected bytes can still be found.
            String newCmd = mStringBuilder.substring(0, intLen * 2 + 10);
            if (isVaildCmd(newCmd)) {
                onCommondAnalyse(-1, newCmd);
                mStringBuilder.delete(0, newCmd.length());
            } else { //不合法
                mStringBuilder.delete(0, 2);
            }
        }
    }


    @Override
    protected void onCommondAnalyse(int command, String cmdData) {
        super.onCommondAnalyse(command, cmdData);
        m_bIsSeriPortOk = true;
        // Reply layout in hex characters: 6..7 type, 8..9 SN, 10..11 result byte, 12..33 card ID
        // and 34..41 amount.
        String type = cmdData.substring(6, 8);
        int iSN = Integer.parseInt(cmdData.substring(8, 10), 16);
        int iRes = Integer.parseInt(cmdData.substring(10, 12), 16);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " cmdType: " + type + " result " + iRes + " cmdData " + cmdData + " m_currentSN " + m_currentSN);
        // Outside a close, replies whose type differs from the last built command are dropped as
        // stale.
        if(!isClosePay){
            if(!lastCmd.equals(type)){
                return;
            }
        }
        if (type.equals(CMD_QUERY_STATUS)) //查询状态
        {
            String cardId = cmdData.substring(12, 34); //11byte卡的Id
            // An all-zero card field means no card is present; the reply is ignored and the poll
            // keeps running.
            if(!("" + NO_CARD_DATA).equals(cardId)){
                // This is the card-present reply to the query sent by closePayment; it is cleared
                // and dropped, so no new charge starts.
                if (m_bIsClosePayingQuery){
                    ///关掉支付
                    m_bIsClosePayingQuery = false;
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", "CMD_QUERY_STATUS m_bIsClosePayingQuery ");
                    return;
                }
                if (isClosePay) {
                    return;
                }
                // Polling stops before the charge, and the card ID is kept for the consume and
                // confirm frames.
                m_XzxCardHandler.removeMessages(STEP_QUERY_STATUS);
                //发送支付命令
                m_bNeedQueryCard = false;
                cardId11B = TcnUtility.hexStringToBytes(cardId);
                // An earlier charge is still unanswered, so this one is reported with what 20 and
                // the earlier confirm loop keeps running.
                if (m_bIsPaying) { //正在支付
                    sendMessageData(20, -1, -1, "\u4e0a\u4e00\u7b14\u6b63\u5728\u8d2d\u4e70");
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse()", " \u4e0a\u4e00\u7b14\u6b63\u5728\u8d2d\u4e70cardHex: " + cardId + " m_orderInfoPay " + m_orderInfoPay);
                    return;
                }
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                // cmd02 writes the consume frame now, and cmd03 schedules the confirm 300 ms
                // later. Building the confirm switches lastCmd to 03, so later matching replies
                // are confirm replies.
                cmd02();
                cmd03();
            }
        }
        else if(type.equals(CMD_CONSUM))//支付指令返回
        {
            // Copies the reply's SN, card ID and amount into a confirm frame.
            cmd03(cmdData);
        }
        else if(type.equals(CMD_CONSUM_CONFIRM))//支付确认返回
        {
            int iSn = Integer.parseInt(cmdData.substring(8, 10), 16);
            // Result 0 hands the order stored under the echoed SN to handQueryPaidSuccess and
            // removes it. A repeated success for that SN then finds nothing and reports with what
            // 20.
            if (iRes == 0) { //交易成功



                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                OrderInfoPay orderInfoPay = paramsPay.get(String.valueOf(iSn));
                if (orderInfoPay != null) {
                    handQueryPaidSuccess(iSn, orderInfoPay, null, null, null);
                    paramsPay.remove(String.valueOf(iSn));
                } else {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "onCommondAnalyse()", " 03 \u6263\u8d39\u6210\u529f m_currentSN: " + m_currentSN + " iSn " + iSn + " orderInfoPay is null ");
                    sendMessageData(20, -1, -1, "\u6263\u8d39\u6210\u529f,\u6ca1\u6709\u5bf9\u5e94\u51fa\u8d27\u4fe1\u606f");
                }

                m_bIsPaying = false;
            }
            else if (iRes == 0x01) //余额不足
            {
                // Each listed failure code stops the confirm loop, reports its message with what
                // 20 and 61, and frees m_bIsPaying.
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u4f59\u989d\u4e0d\u8db3";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
            else if (iRes == 0x03) //用户未注册
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u7528\u6237\u672a\u6ce8\u518c";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
            else if (iRes == 0x04) //当餐消费限额
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u5f53\u9910\u6d88\u8d39\u9650\u989d";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
            else if (iRes == 0x07) //	限制消费（没有消费权限）
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u9650\u5236\u6d88\u8d39\uff08\u6ca1\u6709\u6d88\u8d39\u6743\u9650\uff09";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
            else if (iRes == 0x09) //卡已过期
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u5361\u5df2\u8fc7\u671f";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            } else if (iRes == 0x15) //通讯超时
            {
                // Only reports: the confirm loop and m_bIsPaying stay as they are, so the confirm
                // is resent every 520 ms until another result arrives or the close cleanup runs.
                String errMsg = "\u901a\u8baf\u8d85\u65f6";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
            }
            else if (iRes == 0x16) //消费机未注册，或长时间未联网
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u6d88\u8d39\u673a\u672a\u6ce8\u518c\u6216\u957f\u65f6\u95f4\u672a\u8054\u7f51";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
            else if (iRes == 0x17) //有撤销记录未上传
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u6709\u64a4\u9500\u8bb0\u5f55\u672a\u4e0a\u4f20";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
            else if (iRes == 0x1F) //系统时间无效
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u7cfb\u7edf\u65f6\u95f4\u65e0\u6548";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
            else if (iRes == 0x21) //用户无效
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u7528\u6237\u65e0\u6548";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            } else if (iRes == 0x99) //未知错误
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u672a\u77e5\u9519\u8bef";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            } else if (iRes == 0xfe) //非最后一笔交易流水号
            {
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u975e\u6700\u540e\u4e00\u7b14\u4ea4\u6613\u6d41\u6c34\u53f7";
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            } else if (iRes == 0xFF) //不处理
            {
            } else if (iRes != 0x00) {
                // Any other non-zero code is reported with its decimal value appended, e.g. 0x30
                // appends 48.
                m_XzxCardHandler.removeMessages(STEP_QUERY_PAY_RESULT);
                String errMsg = "\u4ea4\u6613\u5f02\u5e38\u4ee3\u7801\uff1a" + String.valueOf(iRes);
                sendMessageData(20, -1, -1, errMsg);
                sendMessageData(61, -1, -1, errMsg);
                m_bIsPaying = false;
            }
        }
    }

    /**
     * 扣费命令
     */
    private void cmd02() {
        if (m_bIsClosePayingQuery) {
            return;
        }
        // Converts cents to a decimal string for getPayCmd (250 becomes 2.5); dividing by 100
        // always terminates, so divide without a scale does not throw.
        BigDecimal orderPriceBigDecimal = new BigDecimal(String.valueOf(m_orderInfoPay.getOrderAmount()));
        BigDecimal payPriceBigDecimal = orderPriceBigDecimal.divide(new BigDecimal(String.valueOf(100)));

        byte[] payCmd = getPayCmd(m_orderInfoPay.getSlotNo(), m_orderInfoPay.getOrderNo(), m_orderInfoPay.getProductId(), payPriceBigDecimal.toString(), m_orderInfoPay.getProductName());

        m_orderInfoPay.setCmdData(payCmd);

        // Stored under the SN before writing, so the confirm reply can find the order through the
        // SN it echoes.
        paramsPay.put(String.valueOf(m_currentSN), m_orderInfoPay);

        m_bIsPaying = true;
        writeData(payCmd);

    }

    private void cmd03() {
        BigDecimal orderPriceBigDecimal = new BigDecimal(String.valueOf(m_orderInfoPay.getOrderAmount()));
        BigDecimal payPriceBigDecimal = orderPriceBigDecimal.divide(new BigDecimal(String.valueOf(100)));
        // Here the cents value is used directly and gives the same bytes as getPayCmd: 250 becomes
        // {0xFA, 0, 0, 0}.
        int iPrice = orderPriceBigDecimal.intValue() ;
        byte  []  btPrice = new byte[4];
        btPrice[3] =  Integer.valueOf(iPrice / (256 * 256 * 256)).byteValue();
        btPrice[2] =  Integer.valueOf((iPrice / (256 * 256))% 256).byteValue();
        btPrice[1] =  Integer.valueOf((iPrice %(256 * 256)) / 256).byteValue();
        btPrice[0] =  Integer.valueOf(iPrice %256).byteValue();
        byte []  payCmd = getConfirmCmd(m_currentSN,cardId11B, btPrice);
        sendMessageDelay(false, STEP_QUERY_PAY_RESULT, m_currentSN, -1, 300, payCmd);
    }

    private void cmd03(String cmdData) {

        int iSn = Integer.parseInt(cmdData.substring(8, 10), 16);
        String cardId11B = cmdData.substring(12, 34); //11byte卡的Id
        String btPrice = cmdData.substring(34, 42); //4byte金额
        // The 22- and 8-character fields become 11 and 4 bytes, matching the 16-byte block layout.
        byte [] payCmd = getConfirmCmd(iSn, TcnUtility.hexStringToBytes(cardId11B),TcnUtility.hexStringToBytes(btPrice));
        sendMessageDelay(false, STEP_QUERY_PAY_RESULT, iSn, -1, 300, payCmd);
    }

    @Override
    protected boolean isVaildCmd(String cmdData) {
        byte[] pdata = TcnUtility.hexString2Bytes(cmdData);
        int length = pdata.length;
        // The checksum sits just before the DB end byte.
        byte checkData = pdata[length - 2];
        // getCheckSum reads bytes 3 to length-3, so the checksum byte itself is left out.
        byte dataSum = getCheckSum(pdata);

        if (dataSum == checkData){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 查询卡状态指令。
     */
    private byte[] getQueryCmd() {
        // Switches lastCmd to 01 and builds a query frame with an all-zero 16-byte data block.
        lastCmd = CMD_QUERY_STATUS;
        byte [] cardNo = new byte[16];
        Arrays.fill(cardNo,(byte)0);
        byte []  payCmd = getCmd((byte) 1, Integer.valueOf(m_currentSN).byteValue(),cardNo);
        return payCmd;
    }

    /**
     * 扣费命令，只带卡号。
     */
    private byte[] getPayCmd(byte[] cardId) {
        // Same layout as the consume frame, but the price bytes stay zero.
        byte []  payCmdData = new byte[16];
        Arrays.fill(payCmdData,(byte)0);
        System.arraycopy(cardId,0, payCmdData,1,cardId.length);
        return getCmd((byte) 2, Integer.valueOf(m_currentSN).byteValue(),payCmdData);
    }

    /**
     * 扣费确认
     */
    private byte[] getConfirmCmd(int iSn,byte [] cardId11B,byte []  btPrice) {
        // lastCmd changes when the frame is built, not when the handler writes it.
        lastCmd = CMD_CONSUM_CONFIRM;
        byte []  payCmdData = new byte[16];
        Arrays.fill(payCmdData,(byte)0);
        System.arraycopy(cardId11B,0, payCmdData,1,cardId11B.length);
        System.arraycopy(btPrice,0, payCmdData,12,btPrice.length);
        byte [] payCmd =  getCmd((byte) 3, Integer.valueOf(iSn).byteValue(),payCmdData);
        return payCmd;
    }

    /**
     * 获取协议内容。
     */
    private byte[] getCmd(byte byType,byte bySn,byte [] cmdData) {
        // Frame layout is 5A 3C, length, type, SN, data, checksum, DB; 16 data bytes give 23
        // bytes.
        int len = (cmdData.length + 5 + 2);
        byte[] payData = new byte[len];
        payData[0] = 0X5A;
        payData[1] = 0X3C;
        // Length = len - 5 = data + 2 (type and SN), which is 18 for a 16-byte block.
        payData[2] = Integer.valueOf(len - 5).byteValue();
        payData[3] = byType;
        payData[4] = bySn;
        System.arraycopy(cmdData, 0, payData, 5, cmdData.length);
        // Computed after type, SN and data are in place, because the sum covers exactly those
        // bytes.
        payData[payData.length - 2] = getCheckSum(payData);
        payData[payData.length - 1] = (byte)0XDB;
        return payData;
    }

    private byte getCheckSum(byte[] cmd) {
        int sumValue = 0;
        // Sums type, SN and data as signed bytes. The low 8 bits match those of an unsigned sum,
        // e.g. 0x01 + 0x05 + 0xFF gives 0x05.
        for (int i = 0; i < (cmd.length - 5); i++) {
            sumValue += cmd[i + 3];
        }
        return (byte) (sumValue & 0xFF);
    }

    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (m_XzxCardHandler == null) {
            return;
        }
        // Posts immediately, with arg1 and arg2 both set to what.
        Message msg = m_XzxCardHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = what;
        msg.arg2 = what;
        msg.obj = obj;
        m_XzxCardHandler.sendMessage(msg);
    }

    private void sendMessageDelay(boolean bIsReplace, int what, int arg1, int arg2, long lDelayTime, Object obj) {
        if (m_XzxCardHandler == null) {
            return;
        }
        // Replacing drops pending messages with this what, so a single chain keeps running.
        if (bIsReplace) {
            m_XzxCardHandler.removeMessages(what);
        }
        Message msg = m_XzxCardHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        m_XzxCardHandler.sendMessageDelayed(msg, lDelayTime);
    }

    /**
     * Runs the timers (status poll, confirm resend and the delayed confirm cleanup) on the Looper
     * it was created on.
     */
    private class XzxCardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STEP_QUERY_STATUS: {
                    // The flag is checked at every tick, so clearing it ends the chain. The same
                    // bytes are resent, keeping the order's SN.
                    if (m_bNeedQueryCard) {
                        byte[] cmd = null;
                        if (msg.obj != null) {
                            cmd = (byte[]) msg.obj;
                        }

                        if (cmd != null) {
                            writeData(cmd);
                        }

                        sendMessageDelay(true, STEP_QUERY_STATUS, -1, -1, 1000, cmd);
                    }

                    break;
                }
                case STEP_QUERY_PAY_RESULT: {
                    byte[] cmd = null;
                    if (msg.obj != null) {
                        cmd = (byte[]) msg.obj;
                    }

                    // There is no flag check here; the loop ends when a result, the status path or
                    // the delayed remove clears these messages.
                    writeData(cmd);

                    // arg1 carries the SN forward, and resends are 520 ms apart.
                    sendMessageDelay(true, STEP_QUERY_PAY_RESULT, msg.arg1, -1, 520, cmd);

                    break;
                }
                case STEP_REMOVE_QUERY_PAY_RESULT: {
                    // Handles what 2, which closePayment schedules.
                    removeMessages(STEP_QUERY_PAY_RESULT);
                    break;
                }
            }
        }
    }

}
