/*
 * Runs a QR-code payment flow over HTTP with OkHttp. generateQRCode builds an order number, posts
 * a create request and passes the reply to handleResponseCreat; handleQrcodeSuccess then records
 * the order per pay type and starts a QueryPayRunnable thread that polls the query endpoint until
 * its countdown ends or handQueryPaidSuccess stops it. Paid orders go into paramsPay, where
 * reqRefund looks them up by trade number and closePayment skips them. Request bodies, URLs and
 * response handling come from protected hooks that return null or do nothing here, so a subclass
 * must supply them. The order maps, bNeedClose and bIsRequesting are shared between the caller,
 * OkHttp callback threads and polling threads.
 */
package com.tallanor.pays.qrpay.custom;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.paybase.IReqAndRsp;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.BasePayControl;
import com.tallanor.pays.qrpay.OrderInfoPay;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 自定义扫码支付基础类
 */
public class YsPayCustomBase extends BasePayControl {

    private static final String TAG = YsPayCustomBase.class.getName();

    /**
     * 查询过程中的超时时间，默认值为 90s
     */
    protected int iPayTime = 90;

    /**
     * 请求类型：0 为 Json 请求
     **/
    protected static final int REQUEST_TYPE_JSON = 0;
    /**
     * 请求类型：1 为表单请求
     **/
    protected static final int REQUEST_TYPE_URLENCODED = 1;
    /**
     * 请求类型：2 json mediaType
     **/
    protected static final int REQUEST_TYPE_JSON_MEDIATYPE = 2;
    /**
     * 请求类型：0=Json，1=urlencoded
     */
    protected int iRequestType = REQUEST_TYPE_JSON;

    /**
     * 锁
     */
    private Integer iQueryLock = new Integer(20);

    /**
     * Set to true by closePayment and cleared by handleQrcodeSuccess; while it is true, a polling
     * thread cuts its remaining count to at most 4 queries.
     */
    private boolean bNeedClose = false;
    /**
     * 是否正在进行网络请求
     */
    private boolean bIsRequesting = false;
    /**
     * When true, handleQrcodeSuccess stores each order under a timestamped key and starts no
     * polling thread, and run skips its initial 8 s wait.
     */
    private boolean bIsTest = false;/**方便测试，正常生成二维码支付后，在本地查询，但是远程关闭，本地启动多个线程支付，只会查询当前线程与远程交互，其他的不进行查询*/

    public static final int STATUS_UNPAID = 1;
    public static final int STATUS_PAID = 2;
    public static final int STATUS_FAILD = 3;


    /**
     * 按支付方式保存当前的 orderNo
     */
    private ConcurrentHashMap m_currentTradeNoMap = new ConcurrentHashMap<>();

    /**
     * 按支付方式保存当前的订单信息
     */
    private ConcurrentHashMap m_currentTradeNoMapOrderInfo = new ConcurrentHashMap<>();
    /**
     * 已发送关单请求的订单
     */
    private ConcurrentHashMap m_currentTradeNoMapClosed = new ConcurrentHashMap<>();
    /**
     * 上次生成订单号所用的时间
     */
    private String m_currentTradeNoTime = null;

    /**
     * 存储支付参数，用于实现退款
     */
    protected Map<String,OrderInfoPay> paramsPay = new ConcurrentHashMap<>(5);

    /**
     * When non-null, receives raw reply or error text tagged 1 for create, 2 for query, 3 for
     * close failures and 4 for refund.
     */
    private IReqAndRsp mIReqAndRsp = null;


    @Override
    public void initPay(Handler callbackHandler, Context context, String machineNo) {
        super.initPay(callbackHandler, context, machineNo);
    }


    /**
     * 创建订单号
     *
     * @return 订单号
     */
    protected String creatOrdetNo(String orderInfoPay, int payType) {
        // The slot number arrives here as a string and is padded inside getTradeNo; payType is not
        // used by this default.
        return getTradeNo(orderInfoPay);
    }

    /**
     * 生成支付二维码
     *
     * @param orderAmount 订单金额，单位元
     * @param slotNo      货道编号
     * @param productId   商品id
     * @param payType     支付方式 微信、支付宝
     */
    @Override
    public void generateQRCode(String orderAmount, int slotNo, String productId, int payType, int payTime, String productName, String extData) {
        super.generateQRCode(orderAmount, slotNo, productId, payType, payTime, productName, extData);
        // Once more than 30 paid orders are stored, all are dropped, so reqRefund can no longer
        // find any of them.
        if (paramsPay.size() >30){
            paramsPay.clear();;
        }
        // Only values from 1 to 120 are taken; 0 or 300 keep the previous iPayTime (90 by
        // default), which later sets the poll count as iPayTime / 5.
        if (payTime  >0 && payTime <=120){
            iPayTime = payTime;
        }
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode",
                "value= " + orderAmount + " slotNo " + slotNo + " goodsCode " + productId + " type " + payType + " payTime " + payTime + " goodsName " + productName);
        String orderNo = creatOrdetNo(String.valueOf(slotNo),payType);
        // The callbacks hand this order number to handleResponseCreat as its orderNo argument.
        String parma = orderNo;
        FormBody requestBodyCreat = getRequestBodyCreat(orderAmount, slotNo, productId, payType, payTime, productName, orderNo, extData);
        // Body and URL come from subclass hooks; getRequest builds a POST whose headers depend on
        // iRequestType.
        Request request = getRequest(iRequestType, requestBodyCreat, getRequestBodyCreatUrl());
        // Both callbacks run on an OkHttp worker thread, so the code below must not assume the
        // caller's thread.
        httpBudilder().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "onFailure IOException e= " + e);
                // The QR failure is reported before the hook runs; the hook gets the exception
                // text with bRequestFail set to true.
                sendQRGenerateFail(e.toString(), payType, slotNo);
                if(mIReqAndRsp != null){
                    mIReqAndRsp.onReceive(1, e.toString());
                }
                handleResponseCreat(true,orderAmount,slotNo,productId,payType,payTime,productName,parma,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    // The subclass parses the reply in this hook and calls handleQrcodeSuccess to
                    // start polling; if the hook throws, the catch reports a QR failure.
                    handleResponseCreat(false,orderAmount,slotNo,productId,payType,payTime,productName,parma,result);
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "generateQRCode", "onResponse result= " + result);
                    if(mIReqAndRsp != null){
                        mIReqAndRsp.onReceive(1, result);
                    }
                } catch (Exception e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "generateQRCode", "onResponse Exception e= " + e);
                    sendQRGenerateFail(e.toString(), payType, slotNo);
                }
            }
        });
    }
    /**
     * 根据本地保存的支付参数申请退款
     */
    @Override
    public void reqRefund(String orderAmount, String tradNo) {
        super.reqRefund(orderAmount, tradNo);
        // With no refund URL (the default here) the call returns without sending anything.
        if (TextUtils.isEmpty(getRequestBodyRefundUrl())) {
            return;
        }
        if (paramsPay.isEmpty()) {
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "paramsPay.isEmpty()");
            return;
        }
        // Only orders recorded by handQueryPaidSuccess can be refunded; an unknown tradNo returns
        // without a request.
        OrderInfoPay orderInfoPay = paramsPay.get(tradNo);
        if (orderInfoPay == null ){return;}
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "amount= " + orderAmount + " tradNo " + tradNo);
        Request request = getRequest(iRequestType, getRequestBodyRefund(orderInfoPay), getRequestBodyRefundUrl());
        httpBudilder().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefund", "onFailure IOException e= " + e);
                if(mIReqAndRsp != null){
                    mIReqAndRsp.onReceive(4, e.toString());
                }
                handleResponseRefund(true,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    handleResponseRefund(false,result);
                    if(mIReqAndRsp != null){
                        mIReqAndRsp.onReceive(4, result);
                    }
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "reqRefund", "onResponse result= " + result);
                    // The order is dropped only once a response arrives, whatever its HTTP status;
                    // after a network failure it stays stored, so a later call can send the refund
                    // again.
                    paramsPay.remove(tradNo);
                } catch (Exception e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "reqRefund", "onResponse Exception e= " + e);
                }
            }
        });
    }

    @Override
    public void closePayment() {
        super.closePayment();
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "closePayment");
        // The flag is set before the URL check, so polling threads are shortened even when no
        // close endpoint exists.
        bNeedClose = true;
        if (TextUtils.isEmpty(getRequestBodyCloseUrl())) {
            return;
        }
        if (m_currentTradeNoMapOrderInfo.isEmpty()){
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "m_currentTradeNoMapOrderInfo.isEmpty()");
            return;
        }
        // Entries are keyed by pay type and never removed here, so calling closePayment again
        // sends close requests for the same orders again.
        Iterator it = m_currentTradeNoMapOrderInfo.keySet().iterator();
        while (it.hasNext()) {
            String next = (String) it.next();
            OrderInfoPay orderInfoPay = (OrderInfoPay) m_currentTradeNoMapOrderInfo.get(next);
            if (orderInfoPay == null){continue;}
            // A paid order is stored in paramsPay and is never closed by this loop.
            if (paramsPay.containsKey(orderInfoPay.getOrderNo())){
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "containsKey getOrderNo "+orderInfoPay.getOrderNo());
                continue;
            }
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "closePayment", "orderInfoPay= " + orderInfoPay);
            // Marked as closed before the request is sent, whatever its outcome.
            m_currentTradeNoMapClosed.put(orderInfoPay.getOrderNo(),orderInfoPay);
            Request request = getRequest(iRequestType, getRequestBodyClose(orderInfoPay), getRequestBodyCloseUrl());
            httpBudilder().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "closePayment", "onFailure IOException e= " + e);
                    if(mIReqAndRsp != null){
                        mIReqAndRsp.onReceive(3, e.toString());
                    }
                    handleResponseClose(true,e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // On success the raw reply goes only to handleResponseClose; mIReqAndRsp is
                    // told only of failures.
                    String result = response.body().string();
                    handleResponseClose(false,result);
                }
            });
        }
    }

    protected Request getRequest(int iRequestType, RequestBody formBody, String url) {
        // Only types 0, 1 and 2 are handled here. Any other value returns null.
        if (iRequestType == REQUEST_TYPE_JSON) {
            return new Request.Builder()
                    .url(url)
                    .method("POST", formBody)
                    .addHeader("Content-Type", "application/json").build();
        } else if (iRequestType == REQUEST_TYPE_URLENCODED) {
            return new Request.Builder()
                    .url(url)
                    .method("POST", formBody)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded").build();
        } else if (iRequestType == REQUEST_TYPE_JSON_MEDIATYPE) {
            // No Content-Type header is added for type 2, so the media type of the RequestBody
            // decides it.
            return new Request.Builder()
                    .url(url)
                    .method("POST", formBody).build();
        }
        return null;
    }

    /**
     * A new client is built for each call with a 5 s connect timeout; read and write timeouts keep
     * OkHttp's defaults.
     */
    protected OkHttpClient httpBudilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * @return 订单数字串
     */
    private String getTradeNo(String orderInfoPay) {
        // The number is the machine ID, then "00", then a yyMMddHHmmss time, then the slot padded
        // to at least three digits.
        StringBuilder sb = new StringBuilder();
        sb.append(TcnShareUseData.getInstance().getMachineID());
        sb.append("00");
        String time = TcnUtility.getTime("yyMMddHHmmss");
        // When the formatted second equals the one used last time, the time is fetched again with
        // a 1000L argument instead of reusing the same value.
        if (time.equals(m_currentTradeNoTime)) {
            time = TcnUtility.getTime("yyMMddHHmmss", 1000L);
        }
        sb.append(time);
        // The value actually used is stored, so the next call compares against it.
        m_currentTradeNoTime = time;
        // "7" becomes "007" and "12" becomes "012"; "123" or longer is kept as is, and an empty
        // string adds nothing.
        int length = orderInfoPay.length();
        if (length == 1) {
            sb.append("00").append(orderInfoPay);
        } else if (length == 2) {
            sb.append("0").append(orderInfoPay);
        } else {
            sb.append(orderInfoPay);
        }
        return sb.toString();
    }

    /**
     * Subclasses call this after parsing a create reply; a null or empty QRUrl is reported as a QR
     * failure and nothing is recorded.
     */
    protected void handleQrcodeSuccess(int payType, int slotNo, String value, String goodsCode, String OrderNo, String queryStatusId, String QRUrl) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handleQrcodeSuccess", "payType " + payType + " slotNo " + slotNo + " amount " + value + " goodsCode " + goodsCode + " OrderNo " + OrderNo+ " queryStatusId " + queryStatusId+ " QRUrl " + QRUrl);
        if (!TextUtils.isEmpty(QRUrl)) {
            sendQRGenerateSuccess(QRUrl, payType, slotNo);
            // value is in yuan and is turned into whole fen: "1.5" gives 150, and intValue drops a
            // fraction of a fen, so "1.005" gives 100; a non-numeric value throws.
            BigDecimal bigDecimal = new BigDecimal(value);
            BigDecimal amount = bigDecimal.multiply(new BigDecimal(String.valueOf(100)));
            OrderInfoPay orderInfoPay = new OrderInfoPay(payType, slotNo, amount.intValue(), TcnShareUseData.getInstance().getMachineID(), OrderNo);
            orderInfoPay.setProductId(goodsCode);
            orderInfoPay.setQueryStatusId(queryStatusId);
            // Clears a close flag left by an earlier closePayment, so the new order polls for its
            // full count.
            bNeedClose = false;
            // Replaces the current order for this pay type; an older polling thread for the same
            // type then sees a different number and cuts itself to 4 queries.
            m_currentTradeNoMap.put(String.valueOf(payType), OrderNo);
            if (bIsTest){
                m_currentTradeNoMapOrderInfo.put(payType+String.valueOf(System.currentTimeMillis()), orderInfoPay);
            }else {
                // Keyed by pay type, so a new order replaces the previous one and closePayment
                // only closes the latest order for each type.
                m_currentTradeNoMapOrderInfo.put(String.valueOf(payType), orderInfoPay);
                // Each order gets its own polling thread; threads send their queries one at a time
                // through iQueryLock.
                QueryPayRunnable queryPayRunnable = new QueryPayRunnable(orderInfoPay);
                Thread mQueryPayThread = new Thread(queryPayRunnable);
                mQueryPayThread.start();
            }
        } else {
            sendQRGenerateFail("no QRUrl message", payType, slotNo);
        }
    }

    private String getCommonData() {
        return null;
    }

    private JsonObject getCommonJson() {
        return null;
    }

    public class QueryPayRunnable implements Runnable {
        OrderInfoPay orderInfoPay = null;
        private int iCount = 0;

        public QueryPayRunnable(OrderInfoPay orderInfoPay) {
            this.orderInfoPay = orderInfoPay;
            // With the default 90 s this gives 18 queries.
            iCount = iPayTime / 5;
        }

        public QueryPayRunnable(OrderInfoPay orderInfoPay, int iCount) {
            this.orderInfoPay = orderInfoPay;
            this.iCount = iCount;
        }

        /**
         * handQueryPaidSuccess sets -1: if the thread is sleeping, the while check ends the loop;
         * if it has just queried, the decrement to -2 triggers the break.
         */
        public void setCount(int count) {
            this.iCount = count;
        }

        @Override
        public void run() {
            if (!bIsTest){
                try {
                    // The first query waits 8 s after the QR code is shown.
                    Thread.sleep(8 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "QueryPayRunnable", "........开始查询支付状态： orderInfoPay= " + orderInfoPay + " iCount " + iCount);
            while (iCount > 0) {
                // If a reply is still pending it pauses once for one second, then queries anyway.
                if (bIsRequesting) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // queryPayStatus returns as soon as the call is enqueued, so the loop's timing
                    // comes from its sleeps and not from replies.
                    queryPayStatus(this, orderInfoPay, iCount);
                }catch (Exception e){
                    TcnLog.getInstance().LoggerError("TcnPay", TAG, "QueryPayRunnable", "Exception e " + e);
                }
                // With 18: the counts after decrement run from 17 to 4 with 5 s sleeps (14 of
                // them), then 3, 2 and 1 with 8 s sleeps, and 0 breaks; that is 18 queries over
                // about 8 + 70 + 24 = 102 s.
                iCount--;
                if (iCount < 1) {
                    TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "QueryPayRunnable", "while break");
                    break;
                }
                try {
                    if (iCount > 3) {
                        Thread.sleep(5 * 1000);
                        // After a closePayment, a count of 4 leaves exactly four more queries: the
                        // three after it are each followed by an 8 s sleep.
                        if(bNeedClose && iCount > 4){iCount = 4;}
                        String currentTradeNo = (String) m_currentTradeNoMap.get(String.valueOf(orderInfoPay.getPayType()));
                        // The count check stops the log from repeating once the count is already 4
                        // or less.
                        if (iCount > 4 && !orderInfoPay.getOrderNo().equals(currentTradeNo)) {
                            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "QueryPayRunnable", "currentTradeNo " + currentTradeNo + " getOrderNo " + orderInfoPay.getOrderNo() + " getPayType " + orderInfoPay.getPayType());
                            iCount = 4;
                        }
                    } else {
                        Thread.sleep(8 * 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * 发送网络请求
         *
         * @param queryPayRunnable 查询任务
         * @param orderInfoPay     订单信息
         * @param count            倒计次数
         */
        private void queryPayStatus(QueryPayRunnable queryPayRunnable, OrderInfoPay orderInfoPay, int count) {
            // The lock covers only building and enqueueing, not waiting for the reply;
            // bIsRequesting tells other threads that a reply is pending.
            synchronized (iQueryLock) {
                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryPayStatus", "count " + count + " currentThread " + Thread.currentThread() + " 发送 orderInfoPay= " + orderInfoPay);
                bIsRequesting = true;
                Request request = null;
                // Type 2 takes its body from the RequestBody hook; the other types use the
                // FormBody hook.
                if (REQUEST_TYPE_JSON_MEDIATYPE == iRequestType){
                    request = getRequest(iRequestType, getRequestBodyQueryRequestBody(orderInfoPay), getRequestBodyQueryUrl());
                }else {
                    request = getRequest(iRequestType, getRequestBodyQuery(orderInfoPay), getRequestBodyQueryUrl());
                }

                httpBudilder().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        TcnLog.getInstance().LoggerError("TcnPay", TAG, "queryPayStatus", "onFailure IOException e= " + e);
                        // The flag is cleared before the hook on both paths, so a hook that throws
                        // cannot leave it set.
                        bIsRequesting = false;
                        if(mIReqAndRsp != null){
                            mIReqAndRsp.onReceive(2, e.toString());
                        }
                        handleResponseQuery(true,queryPayRunnable,orderInfoPay,e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        bIsRequesting = false;
                        try {
                            String result = response.body().string();
                            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "queryPayStatus", "onResponse result= " + result);
                            // The subclass decides here whether the order is paid and calls
                            // handQueryPaidSuccess, which stops this runnable.
                            handleResponseQuery(false,queryPayRunnable,orderInfoPay,result);
                            if(mIReqAndRsp != null){
                                mIReqAndRsp.onReceive(2, result);
                            }
                        } catch (Exception e) {
                            TcnLog.getInstance().LoggerError("TcnPay", TAG, "queryPayStatus", "onResponse Exception e= " + e);
                        }
                    }
                });
            }
        }
    }// end class QueryPayRunnable

    /**
     * Stops polling, stores the order for refund and for the close skip, then sends message 56 for
     * the slot with shipMethod "255", the amount in yuan and the trade number.
     */
    protected void handQueryPaidSuccess(QueryPayRunnable queryPayRunnable, OrderInfoPay orderInfoPay) {
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "handQueryPaidSuccess", "orderInfoPay " + orderInfoPay);
        if (queryPayRunnable != null){
            queryPayRunnable.setCount(-1);
        }
        paramsPay.put(orderInfoPay.getOrderNo(),orderInfoPay);
        JsonObject params = new JsonObject();
        params.addProperty("shipMethod", "255");
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(orderInfoPay.getOrderAmount()));
        // Fen are turned back into yuan exactly: 150 gives "1.5" and 200 gives "2"; dividing by
        // 100 always ends, so no rounding mode is needed.
        params.addProperty("amount", bigDecimal.divide(new BigDecimal(String.valueOf(100))).toString());
        params.addProperty("tradeNo", orderInfoPay.getOrderNo());
        sendMessageData(56, orderInfoPay.getSlotNo(), -1, params);
    }


    /**
     * 生成二维码请求参数
     */
    protected FormBody getRequestBodyCreat(String value, int slotNo, String goodsCode, int type, int payTime, String goodsName, String orderNo, String extData) {
        // Returns null here; a subclass must supply the create body that generateQRCode posts.
        return null;
    }

    /**
     * Returns null here; a subclass must supply the create endpoint.
     */
    protected String getRequestBodyCreatUrl() {
        return null;
    }

    /**
     * 轮询查询参数
     */
    protected FormBody getRequestBodyQuery(OrderInfoPay orderInfoPay) {
        // Returns null here; the query body for request types 0 and 1.
        return null;
    }
    /**
     * Returns null here; the query body used only when iRequestType is 2.
     */
    protected RequestBody getRequestBodyQueryRequestBody(OrderInfoPay orderInfoPay) {
        return null;
    }

    /**
     * Returns null here; the endpoint that each polling query posts to.
     */
    protected String getRequestBodyQueryUrl() {
        return null;
    }

    /**
     * 关单请求参数
     */
    protected FormBody getRequestBodyClose(OrderInfoPay orderInfoPay) {
        // Returns null here; the close body built for each unpaid current order.
        return null;
    }

    /**
     * Returns null here, which makes closePayment return right after setting bNeedClose.
     */
    protected String getRequestBodyCloseUrl() {
        return null;
    }

    /**
     * 退款请求参数
     */
    protected FormBody getRequestBodyRefund(OrderInfoPay orderInfoPay) {
        // Returns null here; built from the OrderInfoPay stored by handQueryPaidSuccess.
        return null;
    }

    /**
     * Returns null here, which makes reqRefund return at once.
     */
    protected String getRequestBodyRefundUrl() {
        return null;
    }
    /**
     * In these hooks, bRequestFail set to true means result holds exception text, not a reply
     * body.
     */
    protected void handleResponseCreat(boolean bRequestFail,String value, int slotNo, String goodsCode, int type, int payTime, String goodsName, String orderNo, String result){}
    protected void handleResponseQuery(boolean bRequestFail,QueryPayRunnable queryPayRunnable, OrderInfoPay orderInfoPay, String result){}
    protected void handleResponseClose(boolean bRequestFail,String result){}
    protected void handleResponseRefund(boolean bRequestFail,String result){}

}
