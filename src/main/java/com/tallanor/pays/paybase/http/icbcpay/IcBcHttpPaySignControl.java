/*
 * Runs the IcBc pay-sign flow on top of HttpPaySignControlBase. A lazily created singleton holds
 * an IcBcHttpPayRequest as httpPayBase. Cancelling hands off to a background polling loop:
 * exeCancel snapshots the shared queryInfo and marks it as shipped and no longer polled, then
 * pollCancel queries the order several times. An early success ships the order, a late success
 * refunds it, and repeated failures mark its status "4". savaFile writes four key/value pairs to a
 * config file off the calling thread.
 */
package com.tallanor.pays.paybase.http.icbcpay;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.paybase.MyThread;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.downloadfile.util.FileUtils;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

public class IcBcHttpPaySignControl extends HttpPaySignControlBase {
    //singleton
    private static volatile IcBcHttpPaySignControl httpPayControl;
    public IcBcHttpPaySignControl() {
        init();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads. The second null check inside the lock stops two threads that both saw null from
     * each building an instance.
     */
    public static HttpPaySignControlBase getInstall() {
        if (httpPayControl == null) {
            synchronized (IcBcHttpPaySignControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new IcBcHttpPaySignControl();
                }
            }
        }
        return httpPayControl;
    }

    @Override
    public void init() {
        // Same double-checked pattern, locking on this, so httpPayBase is created once per
        // instance even if init runs again.
        if (null == httpPayBase) {
            synchronized (this) {
                if (null == httpPayBase) {
                    httpPayBase = new IcBcHttpPayRequest();
                }
            }
        }
    }

    @Override
    public void initData() {
        // Keys are read before the request object's own initData runs.
        readKey();
        if (httpPayBase != null) {
            httpPayBase.initData();
        }
    }

    /**
     * cancel order
     */
    @Override
    protected void exeCancel(OrderInfo orderInfo, int time) {

        // Only an order with a pending poll that is neither shipped nor in status "4" gets a
        // cancel poll; otherwise the call does nothing.
        if ((null != queryInfo) && (!queryInfo.isShipment()) && !"4".equals(queryInfo.getPayStatus()) && queryInfo.isPollStatus()) {
            // The Gson round-trip gives a separate OrderInfo, taken before the flags below change.
            // The copy therefore still has shipment false and passes the guard in pollCancel;
            // copying afterwards would make pollCancel return at once.
            Gson gson = new Gson();
            String json = gson.toJson(queryInfo);
            OrderInfo cancelQueryInfo = gson.fromJson(json, OrderInfo.class);
            // Marking the shared queryInfo as shipped and not polling makes the guard above fail,
            // so exeCancel cannot start a second loop for the same order.
            queryInfo.setPollStatus(false);
            queryInfo.setShipment(true);
            MyThread.getInstace().execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(5);
                    pollCancel(cancelQueryInfo, 1);
                }
            });
        }
    }

    /**
     * query the order, then ship or refund it
     *
     * @param orderInfo info
     * @param count     times
     */
    public void pollCancel(OrderInfo orderInfo, final int count) {
        // Each round rechecks the order, so rounds stop once it is shipped or marked "4".
        if ((null != orderInfo) && (!orderInfo.isShipment()) && (!"4".equals(orderInfo.getPayStatus()))) {
            httpPayBase.httpQuery(orderInfo, new OnHttpResult<OrderInfo>() {
                @Override
                public void onSuccess(int type, String orderId, OrderInfo orderInfo1) {

                    // count only grows on failure, so a success on round 1 or 2 ships and a
                    // success on rounds 3 to 5 refunds. The shipment flag is set before httpRefund
                    // so later rounds skip the order.
                    if (count < 3) {
                        if (!orderInfo.isShipment()) {
                            httpShip(orderInfo);
                        }
                    } else {
                        if (!orderInfo.isShipment()) {
                            orderInfo.setShipment(true);
                            httpRefund(orderInfo, 0);
                        }
                    }
                }

                @Override
                public void onFail(int type, String orderId) {
                    // A failure on round 5 ends the loop by setting status "4"; failures on rounds
                    // 1 to 4 schedule a retry.
                    if (count > 4) {
                        orderInfo.setPayStatus("4");
                    } else {
                        MyThread.getInstace().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The delay grows with count: 5500 ms after round 1, then 8000,
                                // 10500 and 13000 ms, so five queries span about 37 seconds plus
                                // request time.
                                SystemClock.sleep(3000 + (2500 * count));
                                pollCancel(orderInfo, count+1);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected int getHanderWhat() {
        return 607;
    }

    public void savaFile() {
        // Values are copied into the JSON object on the calling thread, so later reassignments of
        // the TcnSavaData array elements do not reach the file; only the write runs on MyThread.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(TcnSavaData.ICBCQRPAYKEY[0], TcnSavaData.ICBCQRPAYVALUE[0]);
        jsonObject.addProperty(TcnSavaData.ICBCQRPAYKEY[1], TcnSavaData.ICBCQRPAYVALUE[1]);
        jsonObject.addProperty(TcnSavaData.ICBCQRPAYKEY[2], TcnSavaData.ICBCQRPAYVALUE[2]);
        jsonObject.addProperty(TcnSavaData.ICBCQRPAYKEY[3], TcnSavaData.ICBCQRPAYVALUE[3]);
        MyThread.getInstace().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFile(false, jsonObject.toString(), "/TcnFolder/TcnPayParm", "FileConfigure.txt");
            }
        });
    }

}
