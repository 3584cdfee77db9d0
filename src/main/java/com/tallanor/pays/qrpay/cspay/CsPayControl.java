/*
 * Runs a QR-code payment flow against an HTTP payment service and reports each result to a
 * Handler. initPay stores the handler, loads the endpoint, merchant, cashier and keys from shared
 * settings, and then resumes any order saved by an earlier run. generateQRCode signs a create
 * request and sends the code URL (what 51) or an error (what 52). It then saves the order as a
 * "~"-joined record with flag 0 and starts a CsQueryStateThread to poll it. checkPreOrder clears a
 * record with flag 1; for flag 0 it queries the service and refunds through reqRefund when the
 * service answers "200". closePayment makes the current poller stop soon.
 */
package com.tallanor.pays.qrpay.cspay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.nequi.ExecutorManager;
import com.tallanor.vending.aidl.TcnOnVendingArrivedListener;

import java.util.HashMap;
import java.util.Map;

public class CsPayControl implements CsPaymentInterFace {

    /**
     * Single shared instance handed out by getInstance.
     */
    private static CsPayControl instance;
    /**
     * Maps the service's out_trade_no to its polling thread so that closePayment can find it.
     * initPay creates a new map, which drops any earlier entries.
     */
    private HashMap<String, CsQueryStateThread> queryThreadMap;
    private String questUrl;
    private String privateKey;
    private String publicKey;
    private Handler mHandler;
    private Gson gson = new Gson();
    /**
     * out_trade_no of the latest created order. closePayment uses it as the map key, and an empty
     * value means there is no active order.
     */
    private String whenCode = "";
    private String merchant_id;
    private String cashier_id;
    /**
     * Path appended to questUrl for order creation.
     */
    private static final String createUrl = "/api/chase/pay/create";

    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static CsPayControl getInstance() {
        if (instance == null) {
            synchronized (CsPayControl.class) {
                instance = new CsPayControl();
            }
        }
        return instance;
    }

    @Override
    public void initPay(Handler handler, Context context) {
        this.mHandler = handler;
        queryThreadMap = new HashMap<>();
        questUrl = TcnShareUseData.getInstance().getCsPayUrl();
        merchant_id = TcnShareUseData.getInstance().getMerchanId();
        cashier_id = TcnShareUseData.getInstance().getCashierId();
        privateKey = TcnShareUseData.getInstance().getCsPrivateKey();
        publicKey = TcnShareUseData.getInstance().getCsPublicKey();
        checkPreOrder();
    }

    @Override
    public void getPaymentStatus(String code, int column, String shipMethod, String cancelMethod) {

    }

    @Override
    public void generateQRCode(final String amount, final int slotNo) {
        // generate the QRCode
        final String orderNo = "S" + System.currentTimeMillis() / 1000 + TcnOnVendingArrivedListener.staticMachineID;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("merchant_id", merchant_id);
        paramsMap.put("cashier_id", cashier_id);
        paramsMap.put("out_trade_no", orderNo);
        paramsMap.put("total_amount", amount);
        // The expiry is five minutes after now (see CsPayUtil.getFormat90Date).
        paramsMap.put("expire_time", CsPayUtil.getFormat90Date());
        paramsMap.put("channel_type", "ybmp");
        paramsMap.put("pay_type", "native");
        paramsMap.put("timestamp", CsPayUtil.getFormatDate());
        paramsMap.put("version", "1.0");
        // The signature covers every entry already in the map, joined in sorted key order. It is
        // added last, so any field put after this line would not be covered by it.
        try {
            paramsMap.put("sign", CsPayUtil.sign256(CsPayUtil.MapToAsciiString(paramsMap).getBytes(), privateKey));
        } catch (IllegalStateException e) {
            Message msg = mHandler.obtainMessage();
            msg.what = 52;
            msg.obj = e.getMessage();
            msg.arg2 = 500;
            mHandler.sendMessage(msg);
            return;
        }

        String upJson = gson.toJson(paramsMap);
        TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "generateQRCode upJson = " + upJson);

        // OkGo calls these callbacks later, so every result reaches the caller only through
        // mHandler.
        OkGo.<String>post(questUrl + createUrl).upJson(upJson).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String text = response.body();
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "generateQRCode body = " + text);
                Message msg;
                try {
                    CsPaymentBean bean = gson.fromJson(text, CsPaymentBean.class);

                    // Only code "200" counts as success. getCode returns "" rather than null, so
                    // equals does not throw when the code is missing.
                    if (bean != null && bean.getCode().equals("200")) {
                        String codeUrl = bean.getCode_url();
                        msg = mHandler.obtainMessage();
                        msg.what = 51;
                        msg.obj = codeUrl;
                        msg.arg2 = 500;
                        mHandler.sendMessage(msg);

                        String string_code = bean.getOut_trade_no();
                        // The service's out_trade_no becomes whenCode and is also the key under
                        // which the poller is stored below.
                        whenCode = string_code;
                        // The record is slot~amount~pay_order_id~orderNo~flag, for example
                        // "3~1.50~P1~S1700000000M1~0". Flag 0 means not yet paid;
                        // CsQueryStateThread rewrites the record with flag 1 once payment is seen.
                        StringBuffer sbf = new StringBuffer();
                        sbf.append(slotNo);
                        sbf.append("~");
                        sbf.append(amount);
                        sbf.append("~");
                        sbf.append(bean.getPay_order_id());
                        sbf.append("~");
                        sbf.append(orderNo);
                        sbf.append("~");
                        sbf.append("0");//支付完成标志
                        CsQueryStateThread queryStateThread = new CsQueryStateThread(sbf.toString(), mHandler);
                        // The record is saved before polling starts, so checkPreOrder can pick the
                        // order up after a restart.
                        TcnShareUseData.getInstance().setSaveOrder(sbf.toString());
                        queryThreadMap.put(bean.getOut_trade_no(), queryStateThread);
                        ExecutorManager.getInstance().execute(queryStateThread);

                    } else {
                        msg = mHandler.obtainMessage();
                        msg.what = 52;
                        msg.obj = bean.getCode();
                        msg.arg2 = 500;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg = mHandler.obtainMessage();
                    msg.what = 52;
                    msg.obj = e.getMessage();
                    msg.arg2 = 500;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Message msg = mHandler.obtainMessage();
                msg.what = 52;
                // The body of the failed response is passed on as the error object.
                msg.obj = response.body();
                msg.arg2 = 500;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads the order record saved by generateQRCode or CsQueryStateThread and settles it. A
     * malformed record throws an exception inside the try, which is logged while the record is
     * left in place.
     */
    private void checkPreOrder() {
        final String body = TcnShareUseData.getInstance().getSaveOrder();
        try {
            if (!TextUtils.isEmpty(body)) {
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "checkPreOrder", "saveOrder body = " + body);
                // Five fields are expected. Fewer fields cause an index exception, and a
                // non-numeric slot causes a NumberFormatException; both are caught below.
                String[] bodys = body.split("~");
                int slotNo = Integer.valueOf(bodys[0]);
                String amount = bodys[1];
                String payOrderId = bodys[2];
                String tradeNo = bodys[3];
                String state = bodys[4];

                // Built in the "pay_order_id~orderNo" form that reqRefund splits.
                final String tradeNos = payOrderId + "~" + tradeNo;
                // Flag 1 means the order was already handled, so the saved record is simply
                // cleared.
                if (state.equals("1")) {
                    TcnShareUseData.getInstance().setSaveOrder("");
                } else if (state.equals("0")) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("merchant_id", merchant_id);
                    paramsMap.put("pay_order_id", payOrderId);
                    paramsMap.put("timestamp", CsPayUtil.getFormatDate());
                    // As in generateQRCode, the signature is added last and covers the other three
                    // fields in sorted key order.
                    paramsMap.put("sign", CsPayUtil.sign256(CsPayUtil.MapToAsciiString(paramsMap).getBytes(), privateKey));

                    final String queryJson = gson.toJson(paramsMap);
                    OkGo.<String>post(questUrl + "/api/chase/pay/query").upJson(queryJson).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String text = response.body();
                            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "checkPreOrder body = " + text);
                            CsQueryBean bean = gson.fromJson(text, CsQueryBean.class);
                            if (bean.getCode().equals("200")) {
                                reqRefund(amount, tradeNos);
                            } else {
                                Log.e("print","出货退款---");
                                TcnShareUseData.getInstance().setSaveOrder("");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On a network error the record stays saved, so the next initPay tries
                            // again.
                            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "checkPreOrder onError " + response.body());
                        }
                    });
                }
            }
        } catch (Exception e) {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "checkPreOrder body error " + e.getMessage());
        }

    }

    /**
     * Calls reqRefund with fixed sample identifiers and an amount of 0.01.
     */
    private void testRefund() {
        String tradeNo = "1202103101007523494831374";
        String outtradeNo = "CS1615342072191CS2103080008";
        String amount = "0.01";
        StringBuffer sbf = new StringBuffer();
        sbf.append(tradeNo);
        sbf.append("~");
        sbf.append(outtradeNo);
        reqRefund(amount, sbf.toString());
    }

    @Override
    public void reqRefund(String amount, String trade) {
        try {
            String[] trades = trade.split("~");
            String tradeNO = trades[0];
            String outNo = trades[1];
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("merchant_id", merchant_id);
            paramsMap.put("cashier_id", cashier_id);
            paramsMap.put("pay_order_id", tradeNO);
            paramsMap.put("oper_no", "02");
            paramsMap.put("refund_amount", amount);
            paramsMap.put("out_refund_no", outNo);
            paramsMap.put("timestamp", CsPayUtil.getFormatDate());
            paramsMap.put("sign", CsPayUtil.sign256(CsPayUtil.MapToAsciiString(paramsMap).getBytes(), privateKey));

            final String refundJson = gson.toJson(paramsMap);
            OkGo.<String>post(questUrl + "/api/chase/pay/refund").upJson(refundJson).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    CsQueryBean bean = gson.fromJson(response.body(), CsQueryBean.class);
                    // The saved record is cleared only on a "200" answer. Otherwise it stays, and
                    // checkPreOrder retries the refund on the next initPay.
                    if (bean != null && "200".equals(bean.getCode())) {
                        TcnShareUseData.getInstance().setSaveOrder("");
                    }
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "reqRefund " + response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "reqRefund onError " + response.body());
                }
            });
        } catch (Exception e) {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "reqRefund exception e = " + e.getMessage());
        }

    }

    @Override
    public void closePayment() {
        // The map is null before initPay runs, and whenCode is empty when no order is active; both
        // cases only log.
        if (queryThreadMap != null && !TextUtils.isEmpty(whenCode)) {
            CsQueryStateThread queryStateThread = queryThreadMap.get(whenCode);
            if (queryStateThread != null) {
                queryStateThread.setQueryCount(145);
                // The entry is removed and whenCode is cleared, so a second call finds nothing to
                // stop and only logs.
                queryThreadMap.remove(whenCode);
                TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode = " + whenCode);
                whenCode = "";
            }
        } else {
            TcnLog.getInstance().LoggerInfo("TcnPay", "PayMent", "getQrcode", "whenCode null = " + whenCode);
        }
    }
}
