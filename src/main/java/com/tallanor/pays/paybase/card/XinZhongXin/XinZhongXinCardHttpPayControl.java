/*
 * Drives a serial-port card reader through a three-step purchase: a connection check, card
 * polling, then a debit request, shipping the order only when the debit reply shows a changed
 * balance. exeCode starts the flow. Each step writes a hex command through sendpos and schedules a
 * retry or next poll on mMasterHandler. Replies arrive as serial-port messages, are appended to a
 * buffer and are parsed by dealData. The shared state field selects which reply dealData expects
 * and turns stale retry messages into no-ops once the flow moves on; init must run first because
 * every step posts to the handler it creates.
 */
package com.tallanor.pays.paybase.card.XinZhongXin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import android_serialport_api.SerialPortController;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPayCarControl;

import java.text.SimpleDateFormat;

/**
 * Single shared instance obtained through getInstall, so the handler, buffer and state below are
 * shared by every caller.
 */
public class XinZhongXinCardHttpPayControl extends HttpPayCarControl {
    /**
     * Receive buffer despite its name: dealData appends each incoming chunk, and sendpos and
     * setState clear it before a new exchange.
     */
    String           postData        = "";
    /**
     * Trailing two-character field appended by getPayCmd to every debit command.
     */
    String           respone         = "03";
    /**
     * Gates the card-poll loop: handler message 2 resends only while this is true, and both
     * pollPay and endShop clear it.
     */
    boolean           isPoll;
    PortStetas       state;
    /**
     * Order key captured when the debit is sent; dealData uses it to find the order in queryMap
     * when the reply comes back.
     */
    private String shipInfoOrder;

    private static volatile XinZhongXinCardHttpPayControl httpPayControl;
    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * instance.
     */
    public static XinZhongXinCardHttpPayControl getInstall() {
        if (httpPayControl == null) {
            synchronized (XinZhongXinCardHttpPayControl.class) {// 同步,多线程访问
                if (httpPayControl == null) {    // 双重检测机制
                    httpPayControl = new XinZhongXinCardHttpPayControl();
                }
            }
        }
        return httpPayControl;
    }

    @Override
    public void init() {
        // A Handler built with no Looper argument binds to the calling thread's Looper, so init
        // must run on a thread that has one; all retries and serial replies are then processed
        // there one at a time, in order.
        mMasterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Connect retry: the command is written at counts 0, 1 and 2, three seconds
                    // apart, and the message with count 3 gives up, so a silent reader fails after
                    // about 9 seconds.
                    case 1:
                        if (state == PortStetas.QUERYCONNECT) {
                            int count = msg.arg1;
                            if (count > 2) {
                                toast("通讯连接异常，刷卡功能暂时不可用");
                                endShop();
                                return;
                            }
                            sendpos(1, "");
                            sendStateQuery(count + 1, 3);
                        }
                        break;
                    case 2:
                        // Each send reschedules itself 60 seconds later as a fallback; a "no card"
                        // reply replaces that with a 500 ms poll, so the fast loop runs only while
                        // the reader keeps answering.
                        if (isPoll && state == PortStetas.QUERYCARD) {
                            sendpos(2, "");
                            sendCardQuery(msg.arg1 + 1, 600);// 600 * 100ms = 60s
                        }
                        break;
                    case 3:
                        // Debit retry with the same bound as the connect step: the command in
                        // msg.obj is sent at counts 0 to 2, two seconds apart, and then the flow
                        // ends.
                        if (state == PortStetas.QUERYPAY) {
                            int count = msg.arg1;
                            if (count > 2) {
                                toast("通讯连接异常，刷卡信息获取失败");
                                logx("mMasterHandler", "通讯连接异常 count > 2");
                                endShop();
                                return;
                            }
                            String cmd = (String) msg.obj;
                            sendpos(3, cmd);
                            sendPayQuery(count + 1, 20, cmd);
                        }
                        break;
                    // The controller is cleared before parsing; a parse exception, such as a
                    // substring past the end of a short reply, is logged and the text already
                    // appended to the buffer stays there.
                    case SerialPortController.SERIAL_PORT_RECEIVE_DATA:
                        SerialPortController.getInstance().clean();
                        try {
                            dealData(msg.obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            logx("MasterHandler: " + e.toString());
                        }
                        break;
                    case 100:
                        startShip();
                        break;
                }
            }
        };
    }

    @Override
    public void exeCode(OrderInfo info) {
        logx("exeCode", "exeCode: state=" + state + "   " + info.getAndroidOrder());
        // The state is set before the first connect message is posted, because handler message 1
        // does nothing unless the state is QUERYCONNECT.
        state = PortStetas.QUERYCONNECT;
        sendStateQuery(0, 0);
        sendcodePoll(1, info.getAndroidOrder(), info);
    }

    @Override
    protected void httpPoll(OrderInfo orderInfo) {

    }

    @Override
    protected int getHanderWhat() {
        return 604;
    }

    /**
     * Does nothing once httpCancel has hidden the dialog, so error paths that call this stop
     * instead of polling again. Time is in 100 ms units: 5 gives 500 ms and 30 gives 3 s.
     */
    void pollCard(int time) {
        if (!isDIalogShowing) {
            return;
        }
        logx("pollCard", "state=" + state);
        isPoll = true;
        state = PortStetas.QUERYCARD;
        sendCardQuery(0, time);
    }

    /**
     * Removing any pending message 2 first keeps a single poll timer alive; time is in 100 ms
     * steps and 0 posts immediately.
     */
    public void sendCardQuery(int count, int time) {
        logx("sendCardQuery", "count=" + count);
        mMasterHandler.removeMessages(2);
        Message pollingMsg = new Message();
        pollingMsg.what = 2;
        pollingMsg.arg1 = count;
        if (time == 0) {
            mMasterHandler.sendMessage(pollingMsg);
        } else {
            mMasterHandler.sendMessageDelayed(pollingMsg, time * 100);
        }
    }

    /**
     * Unlike the other two schedulers, time here is in whole seconds.
     */
    public void sendStateQuery(int count, int time) {
        mMasterHandler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = count;
        if (time == 0) {
            mMasterHandler.sendMessage(msg);
        } else {
            mMasterHandler.sendMessageDelayed(msg, time * 1000);
        }
    }

    /**
     * postData here is the full debit command carried in msg.obj, so each retry resends the same
     * serial number and timestamp.
     */
    public void sendPayQuery(int count, int time, String postData) {
        mMasterHandler.removeMessages(3);
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = count;
        msg.obj = postData;
        if (time == 0) {
            mMasterHandler.sendMessage(msg);
        } else {
            mMasterHandler.sendMessageDelayed(msg, time * 100);
        }
    }

    /**
     * Stops card polling and sends one debit for queryInfo's fee; the first send goes out after
     * 200 ms.
     */
    public void pollPay() {
        mMasterHandler.removeMessages(2);
        logx("pollPay", "pollPay: state=" + state);
        isPoll = false;
        // With no pending order this returns with isPoll already false, so card polling has
        // stopped and no debit is sent.
        if (queryInfo == null) {
            toast("连接异常，商品信息获取失败");
            logx("pollPay", "通讯连接异常,info == null");
            return;
        }
        shipInfoOrder = queryInfo.getAndroidOrder();
        logx("pollPay", "pollPay: shipInfoOrder = " + shipInfoOrder);
        String cmd = getPayCmd(queryInfo.getFeePrice());
        state = PortStetas.QUERYPAY;
        sendPayQuery(0, 2, cmd);
    }

    /**
     * Setting the state to Normal makes any still-queued message 1, 2 or 3 a no-op, which is how
     * the success paths end retries without removing them.
     */
    public void endShop() {
        logx("endShop", "state=" + state);
        state = PortStetas.Normal;
        queryInfo = null;
        isPoll = false;
    }

    @Override
    protected void logx(String SD, String message) {
        TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), SD + ":   " + message);
    }

    public void setState() {
        state = PortStetas.QUERYPAY;
        postData = "";
    }

    /**
     * Chunks accumulate until a complete reply is recognised; a reply that is still too short
     * falls through without effect and waits for the next chunk.
     */
    public void dealData(String message) {
        postData = postData + message;
        logx("dealData", "state: " + state + " dealData: " + postData);
        int diff = 0;
        if (postData.length() > 10) {
            diff = postData.length() % 10;
        }
        String result = postData;

        // A debit reply is handled whatever the current state. It needs at least 58 characters: 28
        // data bytes as 56 hex characters, followed by their checksum.
        if (result.length() > 57 && result.startsWith("1AE3E6E9")) {
            String last = result.substring(56, result.length());
            String validate = makeChecksum(result.substring(0, 56));
            // On a mismatch the buffer is kept, so later chunks are appended and the check repeats
            // on the longer text.
            if (!last.equals(validate)) {
                logx("dealData", "QUERYPAY checksum mismatch: " + last + " expected: " + validate);
                return;
            }
            // Zero-based byte 5 is the status; on "00" the card number occupies bytes 9 to 18, and
            // the balances before and after the debit occupy bytes 19 to 22 and 23 to 26.
            if ("00".equals(result.substring(10, 12))) {
                String card = result.substring(18, 38);
                String balance = result.substring(38, 46);
                balance = getHexPrice(balance);

                String balanceAfter = result.substring(46, 54);
                balanceAfter = getHexPrice(balanceAfter);
                OrderInfo orderInfo = null;
                if (!TextUtils.isEmpty(shipInfoOrder)) {
                    orderInfo = queryMap.get(shipInfoOrder);
                }
                if (orderInfo != null) {
                    // Equal balances mean nothing was deducted, so the order is not shipped.
                    if (balance.equals(balanceAfter)) {//交易前跟 交易后余额相等
                        logx("dealData", "刷卡成功未出货 扣款前： " + balance + "扣款后:  " + balanceAfter + "    card: " + card);
                        toast("此卡金额已达上限");
                        logx("dealData", "PAY_QUERY 未扣款成功 ");
                        endShop();

                    } else {
                        logx("dealData", " 刷卡成功出货 扣款前： " + balance + "扣款后:  " + balanceAfter + "    card: " + card
                                + "   " + orderInfo.getAndroidOrder());
                        exeShipment(orderInfo);
                        endShop();
                    }
                } else {
                    logx("dealData", " 刷卡成功未出货 商品信息丢失 扣款前： " + balance
                            + "扣款后:  " + balanceAfter + "    card: " + card);
                    // Without a matching order nothing is shipped and the flow ends.
                    toast("商品信息丢失");
                    endShop();
                }
            } else {
                // A failed debit shows the reader's error and restarts card polling after 3
                // seconds rather than ending the flow.
                String c = result.substring(10, 12);
                String c1 = getErrorCmd(c);
                toast(c1);
                logx("dealData", "QUERYPAY  刷卡查询  err: " + c1 + "  " + getErrorCmd(c1));
                pollCard(30);
            }
            return;
        }
        // Remaining replies are matched against the step that sent the last command.
        switch (state) {
            case QUERYCONNECT:
                // Only a valid connect reply cancels the pending connect retry.
                // The connect reply is 10 bytes plus a checksum over its first 20 characters.
                if (postData.startsWith("18E3E6E9") && postData.length() > 21) {
                    String last = postData.substring(20, postData.length());
                    String validate = makeChecksum(postData.substring(0, 20));
                    if (last.equals(validate)) {
                        mMasterHandler.removeMessages(1);
                        if ("00".equals(postData.substring(10, 12))) {
                            //通信连接正常
                            pollCard(5);

                        } else {
                            String c = postData.substring(10, 12);
                            String c1 = getErrorCmd(c);
                            logx("dealData", "STATE_QUERY err: " + c1);
                            toast(c1);
                            //通信连接不正常
                            pollCard(30);
                        }
                    }
                }
                break;
            case QUERYCARD:
                // The card reply must exceed 43 characters; it is not checksummed, unlike the
                // connect and debit replies.
                if (postData.length() > 43 && postData.startsWith("19E3E6E9")) {
                    String c = postData.substring(10, 12);
                    if ("00".equals(c)) {
                        //有卡
                        pollPay();
                    } else if ("40".equals(c)) {
                        // Status "40" means no card in the antenna field; the next poll follows in
                        // 500 ms.
                        sendCardQuery(0, 5);//没卡
                    } else {
                        //其他
                        c = postData.substring(10, 12);
                        String c1 = getErrorCmd(c);
                        logx("dealData", "CARD_QUERY err: " + c1);
                        toast(c1);
                        pollCard(30);
                    }
                }
                break;
            case QUERYPAY:
                // Reached while a debit reply is still incomplete or does not start with the debit
                // header.
                logx("dealData", "刷卡成功未出货 状态未处理 ");
                break;
            default:
                break;
        }
    }

    /**
     * Fourteen decimal digits in the device's default time zone, which the command carries as
     * seven bytes.
     */
    String getTime() {
        long now = System.currentTimeMillis();
        return new SimpleDateFormat("yyyyMMddHHmmss").format(Long.valueOf(now));
    }

    /**
     * 金额转换为8位16进制，不足8位前补0，如10000，十六进制为2710，补充为8位，则为00002710
     */
    String getPayCmd(int price) {
        String hexPrice = Integer.toHexString(price);
        while (hexPrice.length() < 8) {
            hexPrice = "0" + hexPrice;
        }
        // The command is the header, a six-digit hex serial number, the eight-digit price, the
        // timestamp and respone: 40 characters, to which sendpos adds the checksum.
        String startCmd = "1ae3e6e90f";
        StringBuffer stringBuffer = new StringBuffer(startCmd);
        // The serial number is stored before it is checked, so the next call continues from it.
        // Past 0xFFFFFF the store resets to 0 and this command uses "000000", making the next one
        // 1.
        long l = TcnShareUseData.getInstance().getWaterNum(0) + 1;

        TcnShareUseData.getInstance().setWaterNum((int) (l));
        String hexNum = Long.toHexString(l);

        if (hexNum.length() > 6) {
            TcnShareUseData.getInstance().setWaterNum(0);
            hexNum = "000000";
        }
        while (hexNum.length() < 6) {
            hexNum = "0" + hexNum;
        }
        stringBuffer.append(hexNum).append(hexPrice).append(getTime()).append(respone);
        return stringBuffer.toString();
    }

    /**
     * Matching is case-sensitive, so a lowercase status such as "4a" falls to the unknown branch.
     * The result starts with the code, for example "4A: 卡余额不足".
     */
    public String getErrorCmd(String c) {
        logx("getErrorCmd 异常命令 " + c);
        String s;
        switch (c) {
            case "01":
                s = "命令输入参数错误";
                break;
            case "02":
                s = "设备不支持此命令的执行";
                break;
            case "20":
                s = "模块交易记录满";
                break;
            case "21":
                s = "模块无黑名单文件";
                break;
            case "22":
                s = "模块无系统用户参数文件";
                break;
            case "23":
                s = "模块时钟错误";
                break;
            case "31":
                s = "FRAM硬件故障";
                break;
            case "32":
                s = "RTC硬件故障";
                break;
            case "33":
                s = "FLASH硬件故障";
                break;
            case "40":
                s = "天线有效区域无卡或寻卡超时";
                break;
            case "41":
                s = "卡密钥错误";
                break;
            case "42":
                s = "未充值卡";
                break;
            case "43":
                s = "未出售卡";
                break;
            case "44":
                s = "已回收卡";
                break;
            case "45":
                s = "黑名单卡";
                break;
            case "46":
                s = "未知无效卡";
                break;
            case "47":
                s = "卡有效起始期未到";
                break;
            case "48":
                s = "卡过有效期结束期";
                break;
            case "49":
                s = "卡过有效消费期";
                break;
            case "4A":
                s = "卡余额不足";
                break;
            case "4B":
                s = "禁止刷卡";
                break;
            case "4C":
                s = "扣款交易金额非法";
                break;
            case "4D":
                s = "信用消费次数超限";
                break;
            case "50":
                s = "读卡数据出错";
                break;
            case "51":
                s = "写卡数据出错";
                break;
            case "53":
                s = "卡余额超限";
                break;
            case "54":
                s = "卡透支";
                break;
            default:
                s = "未知异常：" + c;
        }
        return c + ": " + s;
    }

    @Override
    protected void logx(String message) {
        TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), message);
    }

    /**
     * 校验和：按两位16进制逐字节累加，取和对256的余数，输出两位大写16进制
     */
    public static String makeChecksum(String data) {
        // A null or empty input yields an empty checksum.
        if (data == null || data.equals("")) {
            return "";
        }
        int total = 0;
        int len = data.length();
        int num = 0;
        // Reads two characters per step, so an odd-length string throws on its final character.
        // Example: "18E3E6E900" sums 0x18+0xE3+0xE6+0xE9+0x00 = 714, and 714 % 256 = 202, giving
        // "CA".
        while (num < len) {
            String s = data.substring(num, num + 2);
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }

        /**
         * 取校验码  Check digits
         * */
        String hexString = Integer.toHexString(total % 256);
        if (hexString.length() < 2) {
            hexString = "0" + hexString;
        }
        return hexString.toUpperCase();
    }

    /**
     * Types 1 and 2 build their fixed commands and ignore cmd; type 3 sends cmd as given; any
     * other type returns without writing. Each accepted type also sets the matching state.
     */
    public void sendpos(int type, String cmd) {
        switch (type) {
            case 1:
                state = PortStetas.QUERYCONNECT;
                cmd = "18E3E6E900";
                break;
            case 2:
                state = PortStetas.QUERYCARD;
                cmd = "19E3E6E900";
                break;
            case 3:
                state = PortStetas.QUERYPAY;
                break;
            default:
                return;
        }
        // The checksum is computed before upper-casing; Integer.parseInt reads hex in either case,
        // so the lowercase debit header gives the same sum.
        cmd = cmd + makeChecksum(cmd);
        cmd = cmd.toUpperCase();
        // The receive buffer is cleared before writing, so the reply is parsed without leftover
        // bytes from earlier exchanges.
        postData = "";
        logx("sendpos", cmd);
        byte[] bytes = TcnUtility.hexStringToBytes(cmd);
        SerialPortController.getInstance().writeData(bytes);
    }

    /**
     * Logs the checksums of three fixed 40-character debit commands.
     */
    public void test() {
        Log.d("xxx", "test: " + makeChecksum("1AE3E6E90F000002000000012021020715334003"));
        Log.d("xxx", "test: " + makeChecksum("1AE3E6E90F000003000000012021020715344203"));
        Log.d("xxx", "test: " + makeChecksum("1AE3E6E90F000002000000012021020715355103"));
    }

    /**
     * Afterwards no retries are pending, and pollCard refuses to run because isDIalogShowing is
     * false.
     */
    @Override
    public void httpCancel() {
        endShop();
        mMasterHandler.removeMessages(1);
        mMasterHandler.removeMessages(2);
        mMasterHandler.removeMessages(3);
        isDIalogShowing = false;
        selectCoilInfo = null;
        endShop();
        if (httpPayBase == null) {
        }
    }

    enum PortStetas {
        Normal, QUERYCONNECT, QUERYCARD, QUERYPAY
    }
}
