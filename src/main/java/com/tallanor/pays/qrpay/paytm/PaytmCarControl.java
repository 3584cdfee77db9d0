/*
 * Paytm control for the cart payment flow, built as a lazily created singleton whose constructor
 * runs init. init points httpPayBase at the RequestUtils singleton and makes a handler that calls
 * startShip when it receives message 100. The handler given to initHandler is kept and passed to
 * RequestUtils before each exeCode. Shipping records each order in shipMentMap under its Android
 * order, and a later refund reads the paid order's otherParms1 back from that map.
 */
package com.tallanor.pays.qrpay.paytm;

import android.os.Handler;
import android.os.Message;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.pays.paybase.base.HttpPayCarControl;

/**
 * Paytm支付管理控制器
 */
public class PaytmCarControl extends HttpPayCarControl {
    private static volatile PaytmCarControl httpPayControl;//单例

    public PaytmCarControl() {
        init();
    }

    private Handler mSendHandler;

    @Override
    public void initHandler(Handler mHandler) {
        this.mSendHandler = mHandler;
        super.initHandler(mHandler);
    }

    /**
     * Double-checked locking on the volatile field means this method builds at most one instance;
     * callers get it typed as the base class.
     */
    public static HttpPayCarControl getInstall() {
        if (httpPayControl == null) {
            synchronized (PaytmCarControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new PaytmCarControl();
                }
            }
        }

        return httpPayControl;
    }

    @Override
    public void init() {
        if (httpPayBase == null) {
            synchronized (this) {
                if (httpPayBase == null) {
                    httpPayBase = RequestUtils.getInstance();
                }
            }
        }

        // Handler() binds to the Looper of the thread running init, so the first construction must
        // happen on a thread that has one.
        mMasterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                if (what == 100) startShip();
            }
        };
    }

    @Override
    protected void logx(String str) {
        TcnVendIF.getInstance().LoggerDebug("PaytmCarControl", str);
    }

    @Override
    public void exeCode(OrderInfo orderInfo) {
        // With no handler from initHandler yet, the RequestUtils car handler is not touched here.
        if (mSendHandler != null) {
            RequestUtils.getInstance().setCarHandler(mSendHandler);
        }
        super.exeCode(orderInfo);
    }

    // A paid order ships slot by slot, so that each ship result reaches the cart's refund.
    @Override
    protected void httpShip(OrderInfo orderInfo) {
        if (shipMentMap.size() > 100) shipMentMap.clear(); // as HttpPayControlBase.httpShip keeps it
        shipMentMap.put(orderInfo.getAndroidOrder(), orderInfo);
        exeShipment(orderInfo);
    }

    // The cart's refund names only the order and the fee; the server needs the paid transaction too.
    @Override
    protected void httpRefund(OrderInfo orderInfo, int count) {
        // Uses the same Android order key that httpShip stored; if the order never shipped here or
        // the map was cleared after passing 100 entries, paid is null and otherParms1 stays as the
        // cart set it.
        OrderInfo paid = shipMentMap.get(orderInfo.getAndroidOrder());
        if (paid != null) orderInfo.setOtherParms1(paid.getOtherParms1());
        super.httpRefund(orderInfo, count);
    }

    @Override
    protected int getHanderWhat() {
        return 502;
    }
}
