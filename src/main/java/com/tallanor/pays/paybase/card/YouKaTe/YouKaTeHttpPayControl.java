/*
 * Drives a card-reader payment over a serial port. httpCode builds an order from the chosen coil,
 * sends its price frame through YouKateHttpPayRequest, and schedules resends on mMasterHandler
 * while the dialog is showing. Serial data arrives on the same handler as hex text and goes to
 * dealData. dealData reassembles frames that start with "7e", checks each frame's trailing
 * checksum with compareString and dispatches on its prefix. A result frame with status "00" ships
 * through shipTest, while any other status restarts the resend cycle and shows a message; shipTest
 * stamps shipHttpTime so exeCancel skips cancelling for five seconds afterwards.
 */
package com.tallanor.pays.paybase.card.YouKaTe;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPayControlBase;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

import java.text.SimpleDateFormat;

public class YouKaTeHttpPayControl extends HttpPaySignControlBase {

    /**
     * Volatile so the double-checked locking in getInstall never hands out a partly built
     * instance.
     */
    private static volatile YouKaTeHttpPayControl httpPayControl;
    /**
     * Set by shipTest and reset to 0 by httpCode, so exeCancel is only suppressed after a real
     * shipment in the current payment.
     */
    private long shipHttpTime;
    /**
     * Message code for the resend loop; the message's arg1 counts how many resends have already
     * run.
     */
    final int PAYING = 2011;

    public static YouKaTeHttpPayControl getInstall() {
        if (httpPayControl == null) {
            synchronized (YouKaTeHttpPayControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new YouKaTeHttpPayControl();
                }
            }
        }
        return httpPayControl;
    }

    /**
     * The order whose price frame is being sent; setShipmentInfo copies it into shipment once the
     * reader accepts.
     */
    OrderInfo payOrder;
    OrderInfo shipment;
    /**
     * slot and price are the last fallback for shipping when no order or coil info is present.
     */
    int slot;
    String price;
    /**
     * Holds an incomplete frame that starts with "7e" until later serial data completes it and the
     * checksum passes.
     */
    String portdata = "";

    @Override
    public void init() {
        httpPayBase = YouKateHttpPayRequest.getInstall();
        mMasterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case SerialPortController.SERIAL_PORT_RECEIVE_DATA://串口事件

                        // The controller's receive buffer is cleared before parsing, so each
                        // message is handled once and partial frames live only in portdata.
                        SerialPortController.getInstance().clean();

                        try {
                            // Lowercased so the prefix checks in dealData, which use lowercase
                            // hex, match whatever case the port delivers.
                            String data = msg.obj.toString().toLowerCase();
                            dealData(data);
                        } catch (Exception e) {
                            e.printStackTrace();

                            logx("mMasterHandler: " + e.toString());
                        }

                        break;
                    case PAYING:
                        // Removing any pending PAYING first keeps at most one resend scheduled.
                        mMasterHandler.removeMessages(PAYING);
                        if (isDIalogShowing) {
                            // httpCode sends at 0 ms and queues arg1 0; arg1 0, 1 and 2 each
                            // resend and queue the next, so three resends follow (1500, 3000 and
                            // 4500 ms), and at arg1 3 (6000 ms) the toast appears instead,
                            // provided the dialog is still showing.
                            if (msg.arg1 < 3) {
                                YouKateHttpPayRequest.getInstall().httpCode(payOrder, new OnHttpResult<OrderInfo>() {
                                    @Override
                                    public void onSuccess(int requestCode, String message, OrderInfo resultMsg) {

                                    }

                                    @Override
                                    public void onFail(int requestCode, String message) {
                                    }
                                });
                                sendCusMesssge(PAYING, msg.arg1 + 1);
                            } else {
                                toast("无法刷卡支付，串口通讯异常");
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void initData() {
        super.initData();
        initserper();

    }


    @Override
    public void httpCode(Handler handler, Coil_info coilInfo, String payType) {
        // Cleared before the debounce check, together with the dialog flag, coil and handler, so
        // these update even when the call returns early.
        shipHttpTime = 0;
        isDIalogShowing = true;
        selectCoilInfo = coilInfo;
        selectSlot = coilInfo.getCoil_id();
        initHandler(handler);
        // Calls within 1500 ms of the last accepted one send nothing new.
        if (System.currentTimeMillis() - beforeCodeTime < 1500) {
            return;
        }
        clearQueryMap();
        states = HttpPayControlBase.STATES.CODE;
        beforeCodeTime = System.currentTimeMillis();
        payOrder = null;
        payOrder = new OrderInfo();
        slot = coilInfo.getCoil_id();
        price = coilInfo.getPar_price();
        payOrder.setGoodsPrice(coilInfo.getPar_price());
        payOrder.setGoodsName(coilInfo.getPar_name());
        payOrder.setSlot(coilInfo.getCoil_id());
        payOrder.setAndroidOrder(getOrderData());
        mMasterHandler.removeMessages(PAYING);
        // The first resend is queued before the initial price frame goes out; both use payOrder,
        // so it must be set first.
        sendCusMesssge(PAYING, 0);
        YouKateHttpPayRequest.getInstall().httpCode(payOrder, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int requestCode, String message, OrderInfo resultMsg) {
            }

            @Override
            public void onFail(int requestCode, String message) {
            }
        });
    }

    /**
     * The delay is always 1500 ms; the time argument is only the attempt count stored in arg1.
     */
    void sendCusMesssge(int what, int time) {
        Message msg = new Message();
        msg.arg1 = time;
        msg.what = what;
        mMasterHandler.sendMessageDelayed(msg, 1500);
    }

    @Override
    protected int getHanderWhat() {
        return 0X261;
    }

    @Override
    protected void exeCancel(OrderInfo codeinfo, int isPayTimeOut) {
        // A cancel within 5000 ms of shipTest is dropped.
        if (System.currentTimeMillis() - shipHttpTime < 5000) {
            logx("exeCancel", "机器刚刚出货： " + (System.currentTimeMillis() - shipHttpTime));
            return;
        }
        // Sends the fixed cancel frame; neither argument affects it.
        YouKateHttpPayRequest.getInstall().httpCancel(null, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int requestCode, String message, OrderInfo resultMsg) {
            }

            @Override
            public void onFail(int requestCode, String message) {
            }
        });
    }

    String getOrderData() {
        // The order ID is the machine ID followed by 14 timestamp digits, e.g. year to seconds as
        // yyyyMMddHHmmss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return TcnShareUseData.getInstance().getMachineID() + sdf.format(System.currentTimeMillis());
    }

    public void Cancle() {
        exeCancel(null, 0);
    }


    /**
     * Synchronized because it recurses and shares portdata; only one thread at a time may
     * reassemble or dispatch frames.
     */
    synchronized public void dealData(String data) {

        logx("dealData", "data:  " + data);
        if (TextUtils.isEmpty(data)) {
            logx("dealData", "data.length()<6 " + data);

            return;
        }
        // A frame start that fails its checksum is either split at the next "7e" or kept whole in
        // portdata to wait for more bytes.
        if (data.startsWith("7e")) {

            if (!compareString(data)) {
                if (data.substring(2, data.length()).contains("7e")) {
                    // The head before the second "7e" is retried on its own, and the tail becomes
                    // the new partial frame.
                    int sdsdsd = data.indexOf("7e", 2);

                    portdata = "";
                    portdata = data.substring(sdsdsd, data.length());
                    dealData(data.substring(0, sdsdsd));
                } else {
                    portdata = "";
                    portdata = data;
                }

                return;
            }


        } else {
            // Data that does not start with "7e" is only useful as a continuation; with nothing
            // buffered it is dropped.
            if (TextUtils.isEmpty(portdata)) {
                logx("dealData", "数据错误 " + data);
                return;
            } else {
                portdata += data;
            }

            // Once the buffered frame passes the checksum it replaces data and falls through to
            // dispatch; otherwise the recursion re-buffers or splits it.
            if (compareString(portdata)) {
                data = portdata;
                portdata = "";
            } else {
                dealData(portdata);
                return;
            }
        }

        // A result frame with no order to copy leads to a cancel.
        if (data.startsWith("7e010180")) {
            mMasterHandler.removeMessages(PAYING);
            boolean b = setShipmentInfo();
            if (!b) {
                //  失败了
                Cancle();
            }
        } else if (data.startsWith("7e010281")) {
            mMasterHandler.removeMessages(PAYING);
            toast("本交易无法使用POS机");

        } else if (data.startsWith("7e030182")) {
            //取消交易
        } else if (data.startsWith("7e030283")) {
            //取消交易失败
        } else if (data.startsWith("7e02")) {

            // Length above 8 guarantees that the status byte at characters 4 to 6 exists.
            if (data.length() > 8) {
                // The confirmation frame is sent before the status is examined, so it goes out for
                // failures too.
                YouKateHttpPayRequest.getInstall().httpConfrim();
                String t = data.substring(4, 6);
                // The ship source is chosen in order: shipment, then payOrder, then
                // selectCoilInfo, then the slot and price fields. The last two build an order ID
                // from the machine ID and epoch milliseconds.
                if (t.equals("00")) {
                    if (shipment != null) {
                        shipTest(shipment.getSlot(), "255", shipment.getGoodsPrice(), shipment.getAndroidOrder());
                    } else if (payOrder != null) {
                        shipTest(payOrder.getSlot(), "255", payOrder.getGoodsPrice(), payOrder.getAndroidOrder());
                    } else {
                        if (selectCoilInfo != null) {
                            logx("dealData", "出货错误:  " + selectCoilInfo.getCoil_id());
                            shipTest(selectCoilInfo.getCoil_id(), "255", selectCoilInfo.getPar_price(), TcnShareUseData.getInstance().getMachineID() + System.currentTimeMillis());
                        } else {
                            logx("dealData", "出货错误 info==null");
                            shipTest(slot, "255", price, TcnShareUseData.getInstance().getMachineID() + System.currentTimeMillis());
                        }
                        logx("dealData", "出货错误 ");
                        toast("出货异常，没有找到商品信息");

                    }
                } else {

                    mMasterHandler.removeMessages(PAYING);

                    // A refusal restarts the resend cycle from attempt 0 so the card can be
                    // presented again.
                    sendCusMesssge(PAYING, 0);
                    toast(getErrorMsg(t));
                }
            }
        }
    }

    protected void shipTest(int s, String returntype, String goodsPrice, String androidOrder) {
        // The stamp is taken before ship so a cancel triggered during shipping is already
        // suppressed.
        shipHttpTime = System.currentTimeMillis();

        ship(s, returntype, goodsPrice, androidOrder);

    }


    /**
     * Returns true only for an even-length string of at least 4 hex digits whose last byte equals
     * the low byte of the sum of all earlier bytes, e.g. "7e0180ff": 0x7e + 0x01 + 0x80 = 255 =
     * ff.
     */
    boolean compareString(String data) {
        boolean bl = false;
        int oven = data.length() % 2;
        if (oven <= 0) {

            if (data.length() >= 4) {
                int sum = 0;
                for (int a = 0; a < data.length() - 2; ) {

                    sum += Integer.parseInt(data.substring(a, a += 2), 16);
                }

                // OR-ing in 0x100 guarantees at least three hex digits, so the last two are always
                // the low byte with its leading zero, e.g. sum 5 gives "105" and so "05".
                String hexString = Integer.toHexString(sum | 0x100);
                String ss = hexString.substring(hexString.length() - 2, hexString.length());
                if (ss.equalsIgnoreCase(data.substring(data.length() - 2, data.length()))) {
                    bl = true;
                }

            }
        }
        return bl;
    }

    /**
     * Shares payOrder with the dispatch path; returns false when no order is pending, which
     * dealData answers with a cancel.
     */
    synchronized boolean setShipmentInfo() {

        if (payOrder == null) {
            return false;
        }

        shipment = null;
        shipment = new OrderInfo();
        shipment.setSlot(payOrder.getSlot());
        shipment.setGoodsPrice(payOrder.getGoodsPrice());
        shipment.setAndroidOrder(payOrder.getAndroidOrder());
        return true;
    }

    /**
     * Maps the status byte of a refused payment to the shown text; any unlisted code gets the
     * default message.
     */
    String getErrorMsg(String code) {

        switch (code) {
            case "21":
                return "余额不足";
            case "22":
                return "此卡已限次";
            case "23":
                return "此卡已限额";
            case "24":
                return "此卡已注销";
            case "25":
                return "无效卡";
            case "26":
                return "挂失卡";
            case "27":
                return "此卡已时段限次";
            case "28":
                return "此卡已时段限额";
        }
        return "其它错误";
    }

    void logx(String method, String log) {
        logx(method + ": " + log);
    }

    enum STATES {
        NORMAL,
        CODE,
        QUERYING,
        SHIPMENT,
        CANCEL,
        PAYING
    }

}
