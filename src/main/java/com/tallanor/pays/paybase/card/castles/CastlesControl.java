/*
 * Drives a card reader over a socket as one payment backend. initPay reads the reader's address
 * from stored settings, opens a CastlesSocketManager and sends a logon once connected.
 * generateQRCode, reqRefund and closePayment each send a JSON command whose txnType is sale,
 * refund or cancel. Replies come back through MasterHandler to handleSocketData, which reports a
 * successful sale to the handler given in initPay, using the slot, amount and trade number saved
 * by the latest generateQRCode. initPay must run first, because it creates the manager every other
 * command uses.
 */
package com.tallanor.pays.paybase.card.castles;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.BasePaymentInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastlesControl implements BasePaymentInterface {

    private CastlesSocketManager manager;
    private Handler payHandler;
    private String ip;
    private int port;
    private Gson gson = new Gson();
    /**
     * Given to the socket manager so that reader replies arrive on this handler and are routed to
     * handleSocketData.
     */
    private MasterHandler handler = new MasterHandler();
    /**
     * slotNo, amount and queryOrder are written by generateQRCode and read when a sale succeeds,
     * so a success is always reported with the latest sale's values.
     */
    private int slotNo;
    private String amount;
    private String queryOrder;

    @Override
    public void initPay(Handler handler, Context context, String str) {
        payHandler = handler;
        logx("initPay", "CastlesControl  initing……");

        TcnPay.PayBean payBean = TcnPay.getInstance().getPayBeanById(628);
        String configValue = TcnShareUseData.getInstance().getOtherData(payBean.configKey, "");
        // Stored settings are parsed only when they look like a JSON array of objects, that is,
        // they start with "[{". Otherwise the separate CastlesServerIP and CastlesPort keys are
        // read, falling back to their built-in defaults.
        if (TextUtils.isEmpty(configValue) || !configValue.startsWith("[{")) {
            //默认刷卡器地址
            ip = TcnShareUseData.getInstance().getOtherData("CastlesServerIP", "172.16.22.152");
            port = Integer.parseInt(TcnShareUseData.getInstance().getOtherData("CastlesPort", "8012"));
        } else {
            List<TcnPay.ParmaList.PayParam> listConfig = new Gson().fromJson(configValue, new TypeToken<List<TcnPay.ParmaList.PayParam>>() {
            }.getType());
            // Only entries named ServerIP and Port are used. If either is absent, ip stays null or
            // port keeps its earlier value, which is 0 on the first call.
            for (TcnPay.ParmaList.PayParam bean : listConfig) {
                switch (bean.name) {
                    case "ServerIP":
                        ip = bean.value;
                        break;
                    case "Port":
                        port = Integer.parseInt(bean.value);
                        break;
                }
            }
        }
        logx("initPay", String.format("ip: %s, port: %d", ip, port));
        manager = new CastlesSocketManager(this.handler);
        // The logon goes out from the connect callback so it is sent only after the link is up; a
        // failed connect is only logged.
        manager.connect(ip, port, connected -> {
            if (connected) {
                logx("connect", "刷卡器连接成功");
                Map<String, String> map = new HashMap<>();
                map.put("txnType", "logon");
                map.put("txnPayType", "auto");
                manager.sendMsg(gson.toJson(map));
            } else {
                logx("connect", "刷卡器没有连接");
            }
        });
    }

    @Override
    public void generateQRCode(String price, int slotNo, String outOrder, int paySupport, int time, String info, String addInfo) {
        logx("generateQRCode", "slotNo : " + slotNo + "  goodsName: " + info);
        this.slotNo = slotNo;

        this.amount = price;
        // The trade number is the current time in whole seconds, so 12345678 ms gives "12345". Two
        // sales in the same second get the same number.
        queryOrder = String.valueOf(System.currentTimeMillis() / 1000);

        Map<String, String> map = new HashMap<>();
        map.put("txnType", "sale"); //和json对应字段匹配
        map.put("txnPayType", "auto"); //和json对应字段匹配
        map.put("einvDescription", info); //商品描述
        map.put("txnAmt", price); //支付金额
        map.put("txnPollCardTimeout", String.valueOf(time)); //支付超时时间
        manager.sendMsg(gson.toJson(map));
    }

    @Override
    public void reqRefund(String amount, String tradeNo) {
        Map<String, String> map = new HashMap<>();
        map.put("txnType", "refund"); //和json对应字段匹配
        map.put("txnPayType", "auto"); //和json对应字段匹配
        map.put("txnAmt", amount); //退款金额
        manager.sendMsg(gson.toJson(map));
    }

    @Override
    public void closePayment() {
        Map<String, String> map = new HashMap<>();
        map.put("txnType", "cancel"); //和json对应字段匹配
        map.put("txnPayType", "auto"); //和json对应字段匹配
        manager.sendMsg(gson.toJson(map));
    }

    /**
     * Only a sale reply whose txnReturnCode is "00000000" leads to a ship message; every other
     * reply is just logged.
     */
    private void handleSocketData(String data) {
        logx("handleSocketData", "传回了的消息" + data);
        Map<String, String> map = gson.fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map.containsKey("txnType")) {
            if (map.get("txnType").equals("sale")) {
                if (map.containsKey("txnReturnCode") && map.get("txnReturnCode").equals("00000000")) {
                    JsonObject json = new JsonObject();
                    json.addProperty("shipMethod", 255);
                    json.addProperty("amount", amount);
                    json.addProperty("tradeNo", queryOrder);
                    // Without the handler from initPay there is nowhere to post the result, so the
                    // success is logged and dropped.
                    if (payHandler == null) {
                        logx("handleSocketData", "ship 出货失败payHandler == null");
                        return;
                    }
                    Message shipMessage = new Message();
                    shipMessage.what = 56; //出货
                    shipMessage.arg1 = slotNo;
                    shipMessage.obj = json;
                    payHandler.sendMessage(shipMessage);
                }
            }
        }
    }


    private void logx(String fun, String msg) {
        TcnVendIF.getInstance().LoggerDebug("CastlesControl", fun + ": " + msg);
    }

    public void toast(String msg) {
        sendTips(1, 1, msg);
    }

    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reader's reply text is carried in obj as a String.
            if (msg.what == 50) {
                //处理传回的数据
                String data = (String) msg.obj;
                handleSocketData(data);
            }
        }
    }


    /**
     * Does nothing until initPay has stored payHandler; toast always passes 1 and 1 as the two
     * arguments.
     */
    public void sendTips(int i, int j, String str) {
        Handler masterHandler = payHandler;
        if (masterHandler == null) {
            return;
        }

        Message message = masterHandler.obtainMessage();
        message.what = 20; //提示消息
        message.arg1 = i;
        message.arg2 = j;
        message.obj = str;
        masterHandler.sendMessage(message);
    }


}
