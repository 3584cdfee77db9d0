/*
 * Base class for the face-payment flow, which subclasses specialise by overriding hooks such as
 * exeFace, exeReFund, dealError and dealSuccess. startFace builds a single-slot pay bean and hands
 * it to exeFace. Once an order exists, firstShop records a RefundBean and either posts a ship
 * message or, for a cart, queues each slot and ships them one at a time through startShip.
 * exeResult then settles each shipment, removing its record and refunding a failed latest order.
 * initContext must run first, because ship and tip messages all go through m_sendHandler.
 */
package com.tallanor.pays.face.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;
import com.tallanor.pays.face.base.bean.BaseInfo;
import com.tallanor.pays.face.base.bean.FacePayBean;
import com.tallanor.pays.face.base.bean.OrderBean;
import com.tallanor.pays.face.base.bean.RefundBean;
import com.tallanor.pays.face.base.bean.ShipMentInfo;
import com.tallanor.vending.control.TcnVendingAidlControl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceHttpRequest {

    protected boolean isSendMsg = false;

    /**
     * When false, firstShop reports success and sends tip 2009 instead of a ship message.
     */
    protected boolean isShipMent = true;
    protected Handler facehandler;
    protected int nettype;
    protected long isvStartTime;
    protected long beforeTime;
    protected long OpenTime;
    protected String wifiMac;
    protected String wifiName;
    protected String macId;
    protected String geo;
    protected String brandCode;
    protected String errorMsg;

    protected BaseInfo baseInfo;

    protected OnErrorInterFace onErrorInterFace;


    public boolean isShipMent() {
        return isShipMent;
    }

    public void setShipMent(boolean shipMent) {
        isShipMent = shipMent;
    }

    /**
     * Single-slot orders keyed by trade number; exeResult removes an entry once its shipment is
     * settled.
     */
    protected Map<String, RefundBean> refundBeanMap = new HashMap<>();
    protected ShipMentInfo shipMentInfo;
    /**
     * FIFO of cart slots still to ship; startShip takes the head.
     */
    protected List<OrderBean.SlotsBean> shipList = new ArrayList<>();
    /**
     * Order of the most recent shipment sent; exeResult refunds a failed shipment only when its
     * order equals this value.
     */
    public String slotNewOrder;
    /**
     * Each cart slot's order ID maps to the single RefundBean shared by that cart.
     */
    protected Map<String, RefundBean> carMap = new HashMap<>();

    protected String urlpath;

    public boolean isSendMsg() {
        return isSendMsg;
    }

    protected Context mContext;

    public Handler m_sendHandler = null;      //用于发送支付提示消息的handler

    public void setOnErrorInterFace(OnErrorInterFace onErrorInterFace) {
        this.onErrorInterFace = onErrorInterFace;
    }

    /**
     * 初始化context
     *
     * @param mContext
     */
    public void initContext(Context mContext, Handler handler) {
        this.mContext = mContext;
        this.m_sendHandler = handler;
        // The server URL falls back to a default when no FaceServerUrl setting is stored.
        urlpath = TcnShareUseData.getInstance().getOtherData("FaceServerUrl", "http://www.vending-platform.example");
    }

    /**
     * 刷脸管理调用方法
     *
     * @param slot  货道
     * @param price 价格
     */
    public void startFace(int slot, String price) {
        FacePayBean bean = new FacePayBean();
        bean.setSlot_no(slot);
        bean.setCar(false);
        bean.setMachine_id(TcnShareUseData.getInstance().getMachineID());
        //格式化价格 保留两位小数点
        bean.setTotal_amount(TcnUtility.getBigDecimalTwo(new BigDecimal(price)));
        exeFace(bean);
    }

    /**
     * 执行刷脸获取auth_code，重写此方法
     *
     * @param bean
     */
    protected void exeFace(FacePayBean bean) {
        Log.d("FaceHttpRequest", "exeFace");
    }

    /**
     * 当前多个未出货的订单的处理
     */
    public synchronized void startShip() {
        logx("startShip");
        // The listener gets code 0 with empty text on every call, before any shipping.
        if (onErrorInterFace != null) {
            onErrorInterFace.onError(0, "");
        }
        // Each call ships only the head of the queue, and later slots wait for another call. An
        // empty queue clears carMap, dropping any cart records still held.
        if (shipList != null && shipList.size() > 0) {
            OrderBean.SlotsBean slotsBean = shipList.get(0);
            int slot = slotsBean.getSlot();
            shipMentInfo = new ShipMentInfo();
            shipMentInfo.setSlot(slot);
            shipMentInfo.setOrder(slotsBean.getOrderId());
            shipMentInfo.setPrice(slotsBean.getPrice() + "");
            slotNewOrder = slotsBean.getOrderId();
            // Removed before sending so that the next call sees the following slot.
            shipList.remove(0);
            sendShip(slot, slotsBean.getOrderId(), slotsBean.getPrice() + "");
        } else {
            carMap.clear();
        }
    }



    /**
     * 创建订单成功的处理
     *
     * @param orderBean
     * @param info
     */
    public void firstShop(OrderBean orderBean, FacePayBean info) {
        // The trade number is read from the order's errmsg field.
        String orderNumber = orderBean.getErrmsg();
        RefundBean refundBean = new RefundBean();
        refundBean.setDoctorCode(info.getDoctorCode());
        refundBean.setTrade_no(orderNumber);
        refundBean.setBuyerpayamount(orderBean.getBuyerpayamount());
        refundBean.setReceiptamount(orderBean.getReceiptamount());
        refundBean.setTotalamount(orderBean.getTotalamount());
        // The order's total wins when present and an empty one falls back to the request total,
        // while price always takes the request total.
        if (!TextUtils.isEmpty(orderBean.getTotalamount())) {
            refundBean.setTotalamount(orderBean.getTotalamount());
        } else {
            refundBean.setTotalamount(info.getTotal_amount());
        }
        refundBean.setPrice(info.getTotal_amount());

        if (info.isCar()) {
            refundBean.setGoodsCar(true);
            refundBean.setSlots(orderBean.getSlots());
            List<OrderBean.SlotsBean> slotlist = orderBean.getSlots();
            if (slotlist != null && slotlist.size() > 0) {
                for (OrderBean.SlotsBean slot : slotlist) {
                    shipList.add(slot);
                    // All slots of the cart share one RefundBean, so exeResult finds it by any
                    // slot's order ID.
                    carMap.put(slot.getOrderId(), refundBean);
                }
                startShip();
            } else {
                // An empty or missing slot list ends the sale through dealError and an error with
                // code 2.
                dealError();
                setError(mContext.getResources().getString(R.string.pay_face_slot_error));
                logx("payFace  info.isCar: list出错");
            }
        } else {
            refundBean.setGoodsCar(false);
            refundBean.setSlot(info.getSlot_no());

            if (this.isShipMent) {
                refundBeanMap.put(orderNumber, refundBean);
                // shipMentInfo and slotNewOrder track this order so that a failed shipment of it
                // can be refunded.
                shipMentInfo = new ShipMentInfo();
                shipMentInfo.setSlot(refundBean.getSlot());
                shipMentInfo.setPrice(info.getTotal_amount());
                shipMentInfo.setOrder(refundBean.getTrade_no());
                slotNewOrder = orderNumber;
                sendShip(refundBean.getSlot(), orderNumber, info.getTotal_amount());
            } else {
                reusltSuccess();
                logx("payFace OTHERSHIPMENT: " + orderNumber);
                //{0} 货道
                //{1} 订单号
                //{2} 总额
                sendTips(2009, -1, refundBean.getSlot() + refundBean.getTrade_no() + info.getTotal_amount());
            }
        }
    }


    /**
     * 出货完成的处理
     *
     * @param isSuccess  true 出货成功，falase 出货失败
     * @param slot       成功的货道
     * @param newShipNum 成功的订单号
     * @param price      成功的价格
     */
    public RefundBean exeResult(boolean isSuccess, int slot, String newShipNum, String price) {
        // Checks single orders first, then cart orders, and removes the record it finds. A refund
        // is only requested on failure when the order equals slotNewOrder (none before the first
        // face sale). On success, dealSuccess may receive a null record.
        RefundBean refundBean = null;
        if (!TextUtils.isEmpty(newShipNum)) {
            refundBean = refundBeanMap.get(newShipNum);
            if (refundBean == null) {
                refundBean = carMap.get(newShipNum);
                if (refundBean != null) {
                    carMap.remove(newShipNum);
                }
            }
        }

        // Runs whichever map held the record, so a second call for the same order finds no
        // single-order record.
        if (!TextUtils.isEmpty(newShipNum)) {
            refundBeanMap.remove(newShipNum);
        }
        // The refund uses the price argument, not the stored record's price.
        if (!isSuccess) {
            Log.d("FaceHttpRequest", "exeResult,slotNewOrder=" + slotNewOrder + ";shipmentOrder=" + newShipNum + "amount=" + price);
            if (TextUtils.equals(slotNewOrder, newShipNum)) {
                //退款
                exeReFund(newShipNum, price);
            }
        } else {
            dealSuccess(newShipNum, refundBean);
        }
        return refundBean;
    }


    /**
     * 获取price
     *
     * @param refundBean
     * @param order
     * @return
     */
    public String getPrice(RefundBean refundBean, String order) {
        // refundBean must be non-null. With no order the record's price is used. For a cart, the
        // current shipment's price comes first, then a matching slot's price, then the record's
        // price: slots A and B with order B not current give B's price as text.
        if (TextUtils.isEmpty(order)) {
            return refundBean.getPrice();
        } else {
            if (refundBean.isGoodsCar()) {
                if (shipMentInfo != null && order.equals(shipMentInfo.getOrder())) {
                    return shipMentInfo.getPrice();
                } else {
                    List<OrderBean.SlotsBean> slotlist = refundBean.getSlots();
                    if (slotlist != null && slotlist.size() > 0) {
                        for (int k = 0; k < slotlist.size(); k++) {
                            if (slotlist.get(k) != null) {
                                if (order.equals(slotlist.get(k).getOrderId())) {
                                    return slotlist.get(k).getPrice() + "";
                                }
                            }
                        }
                    }
                    return refundBean.getPrice();
                }
            } else {
                return refundBean.getPrice();
            }
        }
    }


    /**
     * 支付失败的退款处理，重写此方法
     *
     * @param shipmentOrder
     * @param amount
     */
    public void exeReFund(String shipmentOrder, String amount) {
        Log.d("FaceHttpRequest", "exeReFund");
    }

    /**
     * 刷脸出现错误的处理
     *
     * @param res
     * @param error
     */
    protected void setError(int res, String error) {
        // With a listener the error goes only to it; without one, the text is stored in errorMsg
        // and tip 2006 is sent. Either way a tip carrying res in arg2 follows, so the no-listener
        // case posts two tips.
        if (onErrorInterFace != null) {
            onErrorInterFace.onError(res, error);
        } else {
            this.errorMsg = error;
            logx("setError onErrorInterFace == null：" + error + "  res=" + res);
            sendTips(2006, -1, error);
        }

        // Code -4 also asks the vending control to cancel the pending payment.
        if (res == -4) {//取消支付
            TcnVendingAidlControl.getInstance().reqCancelPay();
        }
        sendTips(-1, res, error);
    }


    private void sendShip(int slot, String order, String price) {
        // The paid order goes to the vending app as a ship message (what 56), as the other pay paths do.
        JsonObject object = new JsonObject();
        object.addProperty("shipMethod", getPayMent());
        object.addProperty("amount", price);
        object.addProperty("tradeNo", order);
        // The slot rides in arg1 and the JSON payload in obj; shipMethod comes from getPayMent,
        // which subclasses may override.
        Message msg = m_sendHandler.obtainMessage(56, slot, 0, object);
        m_sendHandler.sendMessage(msg);
    }

    /**
     * Every tip uses message what 20, with the tip code in arg1, the extra code in arg2 and the
     * text in obj.
     */
    private void sendTips(int what, int arg2, String error) {
        Message msg = m_sendHandler.obtainMessage();
        msg.what = 20;
        msg.arg1 = what;
        msg.arg2 = arg2;
        msg.obj = error;
        m_sendHandler.sendMessage(msg);
    }

    /**
     * 错误信息存储
     *
     * @param error
     */
    protected void setError(String error) {
        // Errors given without an explicit code use code 2.
        setError(2, error);
    }

    /**
     * 重写log内容保存方法
     *
     * @param content
     */
    protected void logx(String content) {
        // Writes to both the vending logger, tagged with the runtime class name, and logcat.
        TcnVendIF.getInstance().LoggerDebug(this.getClass().getName(), content);
        Log.d("FaceHttpRequest", "logx,msg=" + content);
    }

    /**
     * 错误处理，重写此方法
     */
    public void dealError() {
    }

    /**
     * 成功处理，重写此方法
     *
     * @param newShipNum
     * @param nowRefundBean
     */
    public void dealSuccess(String newShipNum, RefundBean nowRefundBean) {
    }

    /**
     * Empty hook that subclasses override to take the context and network state.
     */
    public void initData(Context context, int netstate) {
    }

    /**
     * Empty hook called when firstShop completes an order without shipping.
     */
    public void reusltSuccess() {
    }

    /**
     * Default ship method placed in every ship message; subclasses can return their own.
     */
    public String getPayMent() {
        return "76";
    }
}
