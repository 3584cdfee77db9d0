/*
 * Drives a card-reader payment over a serial port as a singleton that tracks one order at a time
 * through portStates. httpCode starts a charge through exeCode when the reader is idle; otherwise
 * it sends a cancel and retries after two seconds via the startPay message. Reader replies arrive
 * on MasterHandler, where dealData parses each frame and moves the state to SHIPMENT or CANCEL. On
 * a successful charge with a matching checksum, dealData ships the order stored in queryMap under
 * its serial number. Shipment results and user cancels close the dialog and send a cancel only
 * while a charge is still pending.
 */
package com.tallanor.pays.paybase.card.lanjingxiaoniu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class NJXiaoNiuCardHttpPaySignControl extends HttpPaySignControlBase {
    /**
     * Serial number of the most recent charge; exeCancel reuses it so the cancel refers to that
     * charge.
     */
    String water;
    private final int startPay = 2001;

    static volatile NJXiaoNiuCardHttpPaySignControl httpPayControl = null;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create one
     * instance.
     */
    public static NJXiaoNiuCardHttpPaySignControl getInstall() {
        if (httpPayControl == null) {
            synchronized (NJXiaoNiuCardHttpPaySignControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new NJXiaoNiuCardHttpPaySignControl();
                }
            }
        }
        return httpPayControl;
    }

    private NJXiaoNiuCardHttpPaySignControl() {

        // The no-argument Handler binds to the calling thread's Looper, so the first getInstall
        // call must come from a thread that has one, and all messages are handled there.
        httpPayBase = new NJXiaoNiuCardHttpPayRequest();
        mMasterHandler = new MasterHandler();
    }

    class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SerialPortController.SERIAL_PORT_RECEIVE_DATA: // 串口数据
                    // Exceptions are caught and logged so a malformed frame does not stop the
                    // handler.
                    try {
                        SerialPortController.getInstance().clean();
                        dealData(msg.obj.toString()); // 处理指令
                    } catch (Exception e) {
                        e.printStackTrace();
                        logx("MasterHandler: " + e.toString());
                    }
                    break;

                case startPay:
                    // The retry charges only if the reader has become idle and the dialog is still
                    // open; otherwise the message is dropped and no further retry is scheduled.
                    if ((isCnnPay() && isDIalogShowing)) {
                        exeCode(selectCoilInfo, 0);
                    }
                    break;
            }
        }
    }

    enum STATES {
        STARTPAY,
        NORMAL,       //准备
        CODE,           //下码
        QUERYING,      //出货查询
        SHIPMENT,       //出货
        WAITPAY,        //查询支付结果
        CANCEL,         //撤销
        PAYING          //支付中
    }

    /**
     * PAYING blocks new charges until a reader reply or a failed send moves the state on.
     */
    STATES portStates = STATES.NORMAL; //main status

    @Override
    public void initData() {
        super.initData();
        // Settings are a JSON string stored under this controller's code 611; an empty value
        // leaves the port closed.
        String payParms = TcnShareUseData.getInstance().getPayParms(getHanderWhat());
        logx("initData: " + payParms);
        if (!TextUtils.isEmpty(payParms)) {

            JsonObject jsonObject = new JsonParser().parse(payParms).getAsJsonObject();
            String serialName = TcnUtility.getJsonData(jsonObject, "SERIALMSG");
            int serialBoard = TcnUtility.getJsonDataAsInt(jsonObject, "SERIALBOARD");

            if (serialBoard == 0) {
                serialBoard = 115200;
            }
            // isOpenSerial makes the port open and the handler attach only once, even if initData
            // runs again.
            if (!isOpenSerial && !TextUtils.isEmpty(serialName)) {
                isOpenSerial = true;
                SerialPortController.getInstance().openSerialPort(serialName, serialBoard); // 打开串口
                SerialPortController.getInstance().setHandler(mMasterHandler);
            }
        }
    }


    public void exeCode(Coil_info coilInfo, int type) {
        //切换为正在支付

        if(coilInfo == null)
        {
            logx("exeCode: coilInfo == null");
            return;
        }
        // Setting PAYING first makes isCnnPay false, so a second httpCode while this charge is
        // pending takes the cancel-and-retry path.
        portStates = STATES.PAYING;
        beforeCodeTime = System.currentTimeMillis();
        clearQueryMap();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSlot(coilInfo.getCoil_id());
        orderInfo.setShipment(false);//用来传到出货结果
        orderInfo.setWebOrder(getOreder(orderInfo.getSlot()));//用来作为订单ID

        orderInfo.setGoodsPrice(coilInfo.getPar_price());
        orderInfo.setGoodsName(coilInfo.getPar_name());//用来传显示界面

        // Converts the price in yuan to whole fen: 1.5 becomes 150, and intValue drops any
        // fraction below a fen.
        orderInfo.setFeePrice(new BigDecimal(coilInfo.getPar_price()).multiply(new BigDecimal(100)).intValue()); //金额(分)

        orderInfo.setShipmentPrice(coilInfo.getPar_price());//出货价格
        // Lowercased because dealData uppercases the reply and looks the order up with the
        // lowercased serial number, so the keys match.
        orderInfo.setCardWater(getWater().toLowerCase());

        queryInfo = null;
        queryInfo = orderInfo;
        synchronized (queryMap) {
            queryList.add(orderInfo.getCardWater());
            queryMap.put(orderInfo.getCardWater(), orderInfo);
        }

        water = orderInfo.getCardWater();

        httpPayBase.httpCode(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int payResultId, String payChannel, OrderInfo t) {

            }

            @Override
            public void onFail(int payResultId, String msg) {
                // No charge was sent (its amount does not fit), so the reader is idle again.
                portStates = STATES.NORMAL;
            }
        });

    }

    @Override
    public void httpCode(Handler handler, Coil_info coilInfo, String remark) {
        isDIalogShowing = true;
        initHandler(handler);
        this.selectCoilInfo = coilInfo;
        logx("httpCode: id= " + coilInfo.getCoil_id() + "   state=" + portStates);
        if (isCnnPay()) {
            exeCode(coilInfo, 0);
        } else {
            mMasterHandler.sendEmptyMessageDelayed(startPay, 2000);
            exeCancel(null, 0);
        }

    }


    public boolean isCnnPay() {
        // SHIPMENT and CANCEL count as idle because a reader reply has ended the previous charge.
        // Any other state, including PAYING, blocks.
        return portStates == STATES.NORMAL || portStates == STATES.SHIPMENT || portStates == STATES.CANCEL;
    }

    public void ship(OrderInfo shipOrder) {
        if (shipOrder != null) {
            shipOrder.setAndroidOrder(shipOrder.getWebOrder());
            shipOrder.setPaythom("5");
            httpShip(shipOrder);
        } else {
            logx("ship:  Exception  shipOrder = null");
        }
    }

    @Override
    protected void httpRefund(OrderInfo orderInfo, int type) {

    }

    @Override
    public void httpShipResult(boolean isSux, int type, String shipInfo, String webOrder, String androidOrder) {
        logx("httpShipResult: " + isSux + " " + type + "  " + shipInfo + "   " + webOrder + "   " + androidOrder);
        // Any shipment result, success or not, closes the dialog. After a charge reply the state
        // is SHIPMENT, so no cancel frame is sent.
        httpCancel();

    }

    @Override
    public void httpCancel() {

        isDIalogShowing = false;
        // Removing the queued startPay keeps a pending retry from firing after the dialog closes.
        mMasterHandler.removeMessages(startPay);
        exeCancel(null, 0);

    }

    @Override
    protected void exeCancel(OrderInfo orderInfo, int type) {

        // A cancel is sent only while a charge is outstanding, that is, when the state is not
        // NORMAL, SHIPMENT or CANCEL.
        if (isCnnPay()) {
            return;
        }
        OrderInfo orderInfo1 = new OrderInfo();
        // Uses the last charge's serial number; the orderInfo argument is ignored.
        orderInfo1.setCardWater(water);
        httpPayBase.httpCancel(orderInfo1, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int payResultId, String payChannel, OrderInfo t) {

            }

            @Override
            public void onFail(int payResultId, String msg) {

            }
        });
    }

    @Override
    protected void httpPoll(OrderInfo orderInfo) {

    }

    @Override
    protected int getHanderWhat() {
        return 611;
    }

    @Override
    protected void logx(String log) {
        TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(), log);
    }


    @Override
    public String getOreder(int hdno) {
        // Pads the slot number to three digits: 7 becomes "007" and 45 becomes "045", while 123 or
        // larger is kept as is. The machine ID goes before it and a yyMMddHHmmss timestamp after
        // it.
        String seq = "" + hdno;
        if (hdno < 10) {
            seq = "00" + hdno;
        } else if (hdno < 100) {
            seq = "0" + hdno;
        }
        return TcnShareUseData.getInstance().getMachineID() + seq + new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
    }

    void dealData(String data){
        if(TextUtils.isEmpty(data.trim())){
            logx("dealData: TextUtils.isEmpty(msg.trim()");
            return;
        }

        logx("dealData:    " + data + "   " + data.length()+
                "  "+states);

        // 丢弃起始域02之前的数据
        if(!data.startsWith("02")){
            int i = data.indexOf("02");
            if(i>0)
            {
                data = data.substring(i);
            }
        }
        String msg = data.toUpperCase();

        // Sixteen characters is the shortest frame that reaches the end of the result field read
        // below.
        if(msg.length()<16)
        {
            logx("dealData: msg.length() < 16:  "+msg);
            return;
        }

        // Fixed hex-character offsets: the serial number is at 6–10, the instruction at 10–12 and
        // the result at 12–16.
        String water = msg.substring(6,10);
        String ins = msg.substring(10,12);
        String dongxuResult = msg.substring(12,16);


        logx("dealData:    cmd: "+ins +"    water: "+water+"    result: "+dongxuResult);

        // Instruction 01 is handled as the charge reply, and any other instruction sets CANCEL.
        // Both states let the next charge start.
        if("01".equalsIgnoreCase(ins)){
            portStates = STATES.SHIPMENT;
            if("0000".equalsIgnoreCase(dongxuResult))
            {
                // The XOR is recomputed over everything between the leading 02 and the last four
                // characters, which hold the received check byte and the 03 marker. A mismatch
                // returns without shipping.
                String curVer = VerifyUtils.getCheckXOR(msg.substring(2,msg.length()-4));
                String sevVer = msg.substring(msg.length()-4,msg.length()-2);
                if(!curVer.equalsIgnoreCase(sevVer))
                {
                    logx("出货失败： 校验错误  curVer： "+curVer);
                    return;
                }
                String hexP = "";
                // The amount at 24–32 is only logged, and the toast appears only for frames longer
                // than 32 characters; shipping does not depend on either.
                if(msg.length()>32) {
                    hexP = msg.substring(24,32);
                    logx("dealData:    water="+water+"  hexP  "+hexP+" p "+TcnUtility.hexStringToDecimal(hexP));
                    toast("支付成功");
                }


                // A serial number missing from queryMap yields null, which ship logs and ignores.
                OrderInfo shipOrder = queryMap.get(water.toLowerCase());

                ship(shipOrder);
            }

        }
        else
        {
            portStates = STATES.CANCEL;
        }
    }



}
