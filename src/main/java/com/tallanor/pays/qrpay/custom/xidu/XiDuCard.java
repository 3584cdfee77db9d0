/*
 * Drives a serial card reader for vending payments. generateQRCode opens the port once, builds a
 * 17-byte debit frame keyed by a timestamp order number, stores the pending order in the inherited
 * paramsPay map and writes the frame. Replies collect as hex text in the inherited mStringBuilder
 * buffer, where OnAnalyseProtocolData cuts out frames starting AA5A, checks each frame's XOR byte
 * and passes valid ones to onCommondAnalyse. That method matches the order number echoed in a type
 * 0001 reply, reports success or failure, and removes the order from paramsPay. Frames in both
 * directions share one layout: header, two-byte length of the rest, two-byte type, payload, XOR
 * byte.
 */
package com.tallanor.pays.qrpay.custom.xidu;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Set;

public class XiDuCard extends YsPayCustomCardBase {

    private static final String TAG = "XiDuCard";

    /**
     * Frame header as hex text, matched against the start of the receive buffer.
     */
    private static final String STX = "AA5A";

    private long m_lLastPayTime = 0;


    @Override
    public void initPay(Handler handler, Context context,String qrCodeType) {
        super.initPay(handler,context,qrCodeType);
    }

    @Override
    public void generateQRCode(String value, int slotNo, String goodsCode, int type, int iPayTime, String goodsName, String extenalId) {

        // The inherited isSeriportSet flag makes the reader port open only on the first payment
        // request, at 9600 baud.
        if( !isSeriportSet ) {
            isSeriportSet=true;
            SerialPortController mSerialPortController = SerialPortController.getInstance();
            mSerialPortController.openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), 9600);
        }

        // Bounds the pending-order map by dropping every entry once it holds more than 30,
        // including orders still awaiting a reply.
        if (paramsPay.size() > 30) {
            paramsPay.clear();
        }

        // Only 1 to 120 is accepted; any other value leaves the previous iPayTime in place.
        if (iPayTime > 0 && iPayTime <= 120) {
            this.iPayTime = iPayTime;
        }

        String ordetNo = creatOrdetNo(String.valueOf(slotNo),type);

        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"generateQRCode","1value= "+value+" slotNo "+slotNo+ " goodsCode "+goodsCode+" type "+type+" payTime "+iPayTime+" goodsName "+goodsName+" ordetNo "+ordetNo);

        // Order numbers have one-second resolution, so a second request within the same second
        // produces an existing key and is turned away with a prompt.
        if (isHaveOrder(ordetNo)) {
            sendMessageData(20, -1, -1, "操作太频繁，请稍后再操作!");
            return;
        }

        sendMessageData(20, -1, -1, "请刷卡");

        BigDecimal bigDecimal = new BigDecimal(value);
        BigDecimal b = new BigDecimal(String.valueOf(100));

        // Amount in cents: "1.5" times 100 gives 150.
        int intMoney = bigDecimal.multiply(b).intValue();

        OrderInfoPay orderInfoPay = new OrderInfoPay(type, slotNo, intMoney, TcnShareUseData.getInstance().getMachineID(), ordetNo);
        orderInfoPay.setProductId(goodsCode);

        m_lLastPayTime = System.currentTimeMillis();

        // The frame is kept on the order as well as written, so the stored order carries the exact
        // bytes sent.
        byte[] cmdData = getPayCmd(slotNo,ordetNo,goodsCode,value,goodsName);

        orderInfoPay.setCmdData(cmdData);
        paramsPay.put(ordetNo, orderInfoPay);

        writeData(cmdData);

    }

    @Override
    protected String creatOrdetNo(String str,int type){

        long time = System.currentTimeMillis();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String mStringBuilder = mSimpleDateFormat.format(time);

        return mStringBuilder;
    }

    @Override
    protected byte[] getPayCmd(int slotNo, String ordetNo, String goodsCode,String value, String goodsName) {
        byte cmdData[] = null;

        BigDecimal b = new BigDecimal(String.valueOf(100));
        BigDecimal bigDecimal = new BigDecimal(value);
        int intMoney = bigDecimal.multiply(b).intValue();

        StringBuilder mStringBuilder= new StringBuilder();

        // Left-pads the cent amount to six digits: 150 becomes "000150", which fills bytes 6 to 8
        // as the pieces "00", "01", "50". An amount above 999999 cents gives more than six digits
        // and only the first six are used.
        mStringBuilder.append(String.valueOf(intMoney));
        int lenth = mStringBuilder.length();

        for (int i =0;i<6-lenth;i++){
            mStringBuilder.insert(0, "0");
        }

        cmdData = new byte[17];
        cmdData[0] = (byte) 0xAA;
        cmdData[1] = (byte) 0x5A;
        cmdData[2] = Integer.valueOf(0).byteValue();
        // Bytes 2 and 3 hold the length of everything after them: 0x000D is 13 bytes (type, three
        // amount bytes, seven order bytes, checksum), making 4 + 13 = 17.
        cmdData[3] = Integer.valueOf(0x0D).byteValue();
        cmdData[4] = Integer.valueOf(0).byteValue();
        // Type 0001 marks a debit request; replies with this type carry its result.
        cmdData[5] = Integer.valueOf(1).byteValue();
        cmdData[6] = TcnUtility.hexStringToByte(mStringBuilder.substring(0,2));
        cmdData[7] = TcnUtility.hexStringToByte(mStringBuilder.substring(2,4));
        cmdData[8] = TcnUtility.hexStringToByte(mStringBuilder.substring(4,6));
        // The 14-digit order number is split into seven two-character pieces, one per byte.
        cmdData[9] = TcnUtility.hexStringToByte(ordetNo.substring(0,2));
        cmdData[10] = TcnUtility.hexStringToByte(ordetNo.substring(2,4));
        cmdData[11] = TcnUtility.hexStringToByte(ordetNo.substring(4,6));
        cmdData[12] = TcnUtility.hexStringToByte(ordetNo.substring(6,8));
        cmdData[13] = TcnUtility.hexStringToByte(ordetNo.substring(8,10));
        cmdData[14] = TcnUtility.hexStringToByte(ordetNo.substring(10,12));
        cmdData[15] = TcnUtility.hexStringToByte(ordetNo.substring(12,14));
        // Computed while byte 16 is still zero; the checksum routine stops before the last byte,
        // so the slot's contents would not matter anyway.
        cmdData[16] = getCheckXorData(cmdData);

        return cmdData;
    }

    @Override
    protected byte[] getCancelCmd(String ordetNo) {
        byte cmdData[] = null;

        cmdData = new byte[7];

        cmdData[0] = (byte) 0xAA;
        cmdData[1] = (byte) 0x5A;
        cmdData[2] = Integer.valueOf(0).byteValue();
        // Length 3 covers the type bytes and the checksum, giving a 7-byte frame with no order
        // number: it cancels whatever debit is in progress.
        cmdData[3] = Integer.valueOf(0x03).byteValue();
        cmdData[4] = Integer.valueOf(0).byteValue();
        cmdData[5] = Integer.valueOf(2).byteValue();
        cmdData[6] = getCheckXorData(cmdData);

        return cmdData;
    }

    @Override
    public void reqRefund(String orderNo, String money) {
        super.reqRefund(orderNo, money);
    }

    @Override
    public void closePayment() {
        super.closePayment();
    }

    @Override
    protected void handQueryPaidSuccess(int type, OrderInfoPay orderInfoPay, String remainAmount, String cardKind, String payMoney) {
        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"handQueryPaidSuccess","orderInfoPay "+orderInfoPay+" balance "+remainAmount+" name "+cardKind+" consumMoney "+payMoney);

        JsonObject mJsonObject = new JsonObject();

        int shipMethod = 0xFF;
        mJsonObject.addProperty("shipMethod", String.valueOf(shipMethod));
        // Converts the stored cents back to currency text: 150 becomes "1.5".
        mJsonObject.addProperty("amount", new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString());

        mJsonObject.addProperty("tradeNo", orderInfoPay.getOrderNo());

        if (!TextUtils.isEmpty(remainAmount) ){
            mJsonObject.addProperty("balance", remainAmount);
        }

        if (!TextUtils.isEmpty(cardKind) ){
            mJsonObject.addProperty("name", cardKind);
        }

        if (!TextUtils.isEmpty(payMoney) ){
            mJsonObject.addProperty("consumMoney", payMoney);
        }

        sendMessageData(56, orderInfoPay.getSlotNo(), -1, mJsonObject);
    }

    @Override
    protected void OnAnalyseProtocolData(int cmd, byte[] data) {

        super.OnAnalyseProtocolData(cmd, data);

        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"OnAnalyseProtocolData()","... bytesCount: "+cmd+"mStringBuilder"+mStringBuilder);

        // 16 hex chars is the shortest span that holds header, length and type.
        while (mStringBuilder.length() >= 16) {
            String startTags = mStringBuilder.substring(0, 4);
            if (!startTags.startsWith(STX)) {
                // Drops one byte (two hex chars) at a time until the buffer starts with the
                // header, so stray bytes before a frame are skipped.
                mStringBuilder.delete(0, 2);
                continue;
            }

            // frame length in hex chars: header + length field + payload
            String dataLen__ = mStringBuilder.substring(4, 8);
            int dataLen_hex = Integer.parseInt(dataLen__, 16);
            // Converts the byte length to hex chars and adds 8 for header and length field: a
            // length of 13 gives 34 chars, a 17-byte frame.
            int allDataLen = dataLen_hex * 2 + 8;
            if (mStringBuilder.length() < allDataLen) {
                // The frame is incomplete; the loop waits for more data without discarding
                // anything.
                break;
            }

            String cmdString = mStringBuilder.substring(0, allDataLen);

            if (isVaildCmd(cmdString)){
                mStringBuilder.delete(0, cmdString.length());
                onCommondAnalyse(-1, cmdString);
            }else{
                // A bad checksum discards only the first byte, so a real header later inside this
                // span can still be found.
                mStringBuilder.delete(0, 2);
            }

        }

    }

    @Override
    protected void onCommondAnalyse(int cmdNum, String cmdContent) {
        super.onCommondAnalyse(cmdNum, cmdContent);

        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," cmd: "+cmdNum +" cmdData "+cmdContent);

        // Hex chars 8 to 12 are bytes 4 and 5, the frame type.
        String cmdType = cmdContent.substring(8, 12);

        try{
            if (cmdType.equals("0001")){
                // Bytes 6 to 12 as 14 hex chars are used directly as the paramsPay key; they match
                // only when they equal the digits getPayCmd wrote.
                String ordetNo = cmdContent.substring(12, 26);
                // Result byte: 01 is a successful debit, 02 is insufficient balance, any other
                // value is reported as a failure together with its code.
                String commandType = cmdContent.substring(26, 28);

                if ("01".equals(commandType)){
                    OrderInfoPay orderInfoPay = paramsPay.get(ordetNo);

                    if (orderInfoPay != null) {
                        TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 扣费成功 order: "+ordetNo +" orderInfoPay : "+orderInfoPay);
                        handQueryPaidSuccess(-1, orderInfoPay,null,null,null);
                        // Removed after reporting so a repeated reply for the same order finds no
                        // entry and is only logged.
                        paramsPay.remove(ordetNo);
                    }else {
                        TcnLog.getInstance().LoggerError("TcnPay",TAG,"onCommondAnalyse()"," 扣费成功 order: "+ordetNo +" orderInfoPay is null ");
                    }

                }else if ("02".equals(commandType)){
                    OrderInfoPay orderInfoPay = paramsPay.get(ordetNo);
                    if (orderInfoPay != null) {
                        paramsPay.remove(ordetNo);
                    }

                    TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 余额不足 order "+ordetNo +" orderInfoPay "+orderInfoPay);
                    sendMessageData(20, -1, -1, "余额不足");
                }else {
                    OrderInfoPay orderInfoPay = paramsPay.get(ordetNo);
                    if (orderInfoPay != null) {
                        paramsPay.remove(ordetNo);
                    }
                    TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 消费失败 order "+ordetNo +" orderInfoPay "+orderInfoPay);
                    String str = "消费失败 "+commandType;
                    sendMessageData(20, -1, -1, str);
                    // Failures go out under two message codes, 20 for the on-screen prompt and 61
                    // carrying the same text.
                    sendMessageData(61, -1, -1, str);
                }

            }else if (cmdType.equals("0002")){
                // A cancel reply has no order number; the two hex chars after the type are logged
                // as its result.
                String ordetNo = cmdContent.substring(12, 14);
                TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"onCommondAnalyse()"," 取消扣费 result "+ordetNo);
            }
        }catch (Exception e){
            TcnLog.getInstance().LoggerError("TcnPay",TAG,"onCommondAnalyse()"," Exception e: "+e);
        }
    }

    @Override
    protected boolean isVaildCmd(String cmd) {

        if (TextUtils.isEmpty(cmd)) {
            return false;
        }

        // 14 hex chars is 7 bytes, the size of the shortest frame, the cancel command.
        if (cmd.length() < 14){
            return false;
        }

        byte[] accessData = TcnUtility.hexString2Bytes(cmd);

        byte checkData = getCheckXorData(accessData);

        // The received last byte must equal the XOR of the bytes from the length field up to, but
        // not including, itself.
        if (accessData[accessData.length - 1] == checkData) {
            return true;
        } else {
            return false;
        }
    }


    private byte getCheckXorData(byte[] accessData) {
        byte checkData = 0;

        if (accessData == null) {
            return checkData;
        }

        int dataLen = accessData.length;
        if (dataLen < 4) {
            return checkData;
        }

        // Starts at byte 2 so the two header bytes are left out; the loop stops before the last
        // byte because that is the checksum slot. Null or shorter than 4 bytes yields 0.
        checkData = accessData[2];

        for (int i = 3; i < dataLen - 1; i++)
        {
            byte temp = accessData[i];
            checkData ^= temp;
        }

        return checkData;
    }

    /**
     * Linear scan of the pending-order keys for an exact match; true means a request with this
     * order number is still outstanding.
     */
    private boolean isHaveOrder(String orderNo) {
        Set<String> mHashMaps = paramsPay.keySet();

        boolean isVaild= false;

        for (String key : mHashMaps) {
            if (orderNo.equals(key)) {
                isVaild =  true;
                TcnLog.getInstance().LoggerInfo("TcnPay",TAG,"isHaveOrder"," order "+orderNo);
                break;
            }
        }

        return isVaild;

    }
}
