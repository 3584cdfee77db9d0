/*
 * Serial-port card payment base: initPay opens the reader's port and registers a private handler,
 * so every received chunk reaches OnAnalyseProtocolData, which appends it as hex text to
 * mStringBuilder. generateQRCode stores an OrderInfoPay in paramsPay under a new order number and
 * writes the bytes built by getPayCmd. closePayment writes getCancelCmd bytes for each unpaid
 * order and drops it, keeping paid ones. Subclasses override the command builders and parsing
 * hooks, which do nothing here, and call handQueryPaidSuccess to mark an order paid and post
 * message 56.
 */
package com.tallanor.pays.qrpay.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;

import java.math.BigDecimal;
import java.util.Iterator;

public class YsPayCustomCardBase extends YsPayCustomBase {
    private static final String TAG = "YsPayCustomCardBase";

    /**
     * Hex text of every received chunk, in arrival order; only appended to in this class, so it
     * keeps growing unless a subclass clears it.
     */
    protected StringBuilder mStringBuilder;
    private Handler m_cardHandler = null;
    /**
     * Set once a port open has been requested, so generateQRCode opens the default port only if
     * initPay did not.
     */
    protected boolean isSeriportSet = false;
    @Override
    public void initPay(Handler handler, Context context, String str) {
        super.initPay(handler, context, str);
        // Created once and reused on later initPay calls.
        if (m_cardHandler == null)
            m_cardHandler = new CardHandler();
        if (mStringBuilder == null)
            mStringBuilder = new StringBuilder();
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "initPay", "jsonData : " + str);
        // str must be JSON object text, or parsing throws before any port setup.
        JsonObject data = new JsonParser().parse(str).getAsJsonObject();
        if (data == null)
            return;
        // The handler is registered before the port opens, so the first received data already
        // reaches CardHandler.
        SerialPortController.getInstance().setHandler(m_cardHandler);
        SerialPortController.getInstance().setGetOrigData(true);
        if (data.has("ICCARDDEVICE")) {
            String device = data.get("ICCARDDEVICE").getAsString();
            if (!TextUtils.isEmpty(device)){
                // The baud rate is read only for a non-empty device; "115200" is used as given,
                // while a non-numeric value falls back to 9600.
                String baudrate = data.get("ICCARDBAUDRATE").getAsString();
                isSeriportSet = true;
                if (TcnUtility.isDigital(baudrate))
                    SerialPortController.getInstance().openSerialPort(device, Integer.valueOf(baudrate).intValue());
                else
                    SerialPortController.getInstance().openSerialPort(device, 9600);
            }
        }
    }

    @Override
    public void generateQRCode(String value, int iPayType, String slotNo, int iLocalPayType, int iPayTime, String productId, String productData) {
        if (!isSeriportSet){
            isSeriportSet = true;
            // Fallback when initPay gave no device: the configured IC card port at 9600 baud.
            SerialPortController.getInstance().openSerialPort(TcnShareUseData.getInstance().getICCardComPath(), 9600);
        }
        // Once more than 30 orders are tracked, all are dropped, paid ones included.
        if(paramsPay.size()>30)//避免Map Size过大
            paramsPay.clear();
        // Only 1 to 120 is accepted; other values keep the previous iPayTime.
        if (iPayTime > 0 && iPayTime <= 120)
            this.iPayTime = iPayTime;
        String ordetNo = creatOrdetNo(String.valueOf(iPayType), iLocalPayType);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "1value= " + value +
                " slotNo " + iPayType + " goodsCode " + slotNo + " type " + iLocalPayType
                + " payTime " + iPayTime + " goodsName " + productId + " ordetNo " + ordetNo);
        // value is a decimal string scaled to minor units: "2.50" gives 250; intValue drops any
        // remainder, so "1.005" gives 100.
        BigDecimal payvalue = new BigDecimal(value).multiply(new BigDecimal(String.valueOf(100)));
        OrderInfoPay orderInfoPay = new OrderInfoPay(iLocalPayType, iPayType, payvalue.intValue(), TcnShareUseData.getInstance().getMachineID(), ordetNo);
        // The slotNo argument is what gets stored as the product id.
        orderInfoPay.setProductId(slotNo);
        paramsPay.put(ordetNo, orderInfoPay);
        // ordetNo, slotNo, value and productId reach getPayCmd by position, so overrides must read
        // them in that order.
        byte[] data = getPayCmd(iPayType, ordetNo, slotNo, value,productId);
        writeData(data);
    }

    @Override
    public void reqRefund(String value, String tradNO) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "amount : " + value
                + " tradNo " + tradNO);
    }

    @Override
    public void closePayment() {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "");
        if (paramsPay == null)
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "paramsPay is null");
        else {
            Iterator<String> iterator = paramsPay.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                OrderInfoPay orderInfoPay = paramsPay.get(key);
                if (orderInfoPay.isPaid()) {
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", " isPaid getOrderNo " + orderInfoPay.getOrderNo());
                } else {
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", " getOrderNo " + orderInfoPay.getOrderNo());
                    byte[] data = getCancelCmd(orderInfoPay.getOrderNo());
                    // A null command is not written, but the unpaid order is still removed.
                    if (data != null)
                        writeData(data);
                    paramsPay.remove(key); //提示过支付成功了 就不移走，等待支付查询超时自动移走
                }
            }
        }
    }

    /**
     * Marks the order paid and stores it under its order number, so closePayment keeps it. The
     * amount goes back to major units: 250 becomes "2.5". Empty balance, name or consumMoney are
     * left out of the JSON.
     */
    protected void handQueryPaidSuccess(OrderInfoPay orderInfoPay, String balance, String name, String consumMoney) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handQueryPaidSuccess", "orderInfoPay "
                + orderInfoPay + " balance "+balance+ " name "+name+ " consumMoney "+consumMoney);
        orderInfoPay.setPaid(true);
        paramsPay.put(orderInfoPay.getOrderNo(), orderInfoPay);
        JsonObject object = new JsonObject();
        object.addProperty("shipMethod", "255");
        object.addProperty("amount", new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString());
        object.addProperty("tradeNo", orderInfoPay.getOrderNo());
        if(!TextUtils.isEmpty(balance))
            object.addProperty("balance", balance);
        if(!TextUtils.isEmpty(name))
            object.addProperty("name", name);
        if(!TextUtils.isEmpty(consumMoney))
            object.addProperty("consumMoney", consumMoney);
        sendMessageData(56, orderInfoPay.getSlotNo(), -1, object);
    }

    /**
     * Same as the other overload, but the entry is keyed by String.valueOf(iPayType) rather than
     * the order number.
     */
    protected void handQueryPaidSuccess(int iPayType, OrderInfoPay orderInfoPay, String balance, String name, String consumMoney) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handQueryPaidSuccess", "orderInfoPay "
                + orderInfoPay + " balance " + balance + " name " + name + " consumMoney " + consumMoney + " sn " + iPayType);
        orderInfoPay.setPaid(true);
        paramsPay.put(String.valueOf(iPayType), orderInfoPay);
        JsonObject object = new JsonObject();
        object.addProperty("shipMethod", "255");
        object.addProperty("amount", new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount())).divide(new BigDecimal(String.valueOf(100))).toString());
        object.addProperty("tradeNo", orderInfoPay.getOrderNo());
        if (!TextUtils.isEmpty(balance))
            object.addProperty("balance", balance);
        if (!TextUtils.isEmpty(name))
            object.addProperty("name", name);
        if (!TextUtils.isEmpty(consumMoney))
            object.addProperty("consumMoney", consumMoney);
        sendMessageData(56, orderInfoPay.getSlotNo(), -1, object);
    }

    protected void writeData(byte[] datas) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "writeData", "datas : " + TcnUtility.bytesToHexString(datas));
        SerialPortController.getInstance().writeDataImmediately(datas);
    }

    /**
     * Only the first length bytes of array are converted; null or empty input is ignored.
     */
    protected void OnAnalyseProtocolData(int length, byte[] array) {
        if (array == null || array.length < 1)
            return;
        String str = TcnUtility.bytesToHexString(array, length);
        mStringBuilder.append(str);
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "OnAnalyseProtocolData", "data : " + str
                + " mStringBuilder " + mStringBuilder);
    }

    /**
     * Hook for subclasses to act on one parsed command; here it only logs.
     */
    protected void onCommondAnalyse(int cmd, String stringBuilder) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse", "cmd= " + cmd + " cmdData "+stringBuilder);

    }

    /**
     * Hook deciding whether buffered text is a complete command; the base always says no.
     */
    protected boolean isVaildCmd(String src) {
        return false;
    }

    /**
     * Subclasses build the pay command; the base returns null.
     */
    protected byte[] getPayCmd(int iPayType, String string, String tradeNO, String value,String data) {
        return null;
    }

    /**
     * Returning null means no cancel command is sent for that order.
     */
    protected byte[] getCancelCmd(String tradeNO) {
        return null;
    }

    /**
     * Runs on the looper of the thread that called initPay; only receive messages are handled,
     * with arg1 as the byte count and obj as the buffer.
     */
    private class CardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA: // serial port data read
                    OnAnalyseProtocolData(msg.arg1, (byte[]) msg.obj);
                    break;
            }
        }
    }

}
