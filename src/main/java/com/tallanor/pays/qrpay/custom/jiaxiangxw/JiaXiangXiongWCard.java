/*
 * Runs a card payment for the vending machine: it posts a signed debit request for the card in
 * `cardNo` and then reads back whether the card was charged. `initPay` can replace the built-in
 * key, operator, shop, terminal and base URL with values read from files under `key/`, and every
 * later request uses them. Every request map begins with the shared shop, terminal, time and
 * operator fields and is signed by MD5 over its linked fields plus the key. A create response
 * either starts a delayed status query or is read directly, and a `code` of "1" in either response
 * is treated as a paid order.
 */
package com.tallanor.pays.qrpay.custom.jiaxiangxw;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomBase;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class JiaXiangXiongWCard extends YsPayCustomBase {

    private static final String TAG = "JiaXiangXiongWCard";

    /**
     * Never sent as a field, only appended to the string that is hashed in `getSign`.
     */
    private String m_key = "ABCDEF123456"; // 密钥
    private String m_oper = "test"; // 操作者
    private String m_shop = "101"; // 门店编码
    private String m_term = "100"; // 机器标识
    /**
     * Read from shared config with a fallback; `initPay` may replace it, and the card/pay and
     * card/paycheck paths are appended to it.
     */
    private String m_urlBase = TcnShareUseData.getInstance().getOtherData("YaSaiPayUrl", "http://203.0.113.10:19001/partner/");

    // -------------------------------------------------------------------------
    // 继承父类 Override
    // --[初始化]------------------------------------------------------------------
    @Override
    public void initPay(Handler handler, Context paramContext, String alipayAppId) {
        super.initPay(handler, paramContext, alipayAppId);
        iRequestType = 1;// 刷卡
        String key = TcnUtility.readFile("key/", "JiaXiangKey.txt");
        String oper = TcnUtility.readFile("key/", "JiaXiangOper.txt");
        String shop = TcnUtility.readFile("key/", "JiaXiangShop.txt");
        String term = TcnUtility.readFile("key/", "JiaXiangTerm.txt");
        String payUrl = TcnUtility.readFile("key/", "YaSaiPayUrl.txt");
        if (!TextUtils.isEmpty(key)) {
            // Lengths are checked before trimming, so surrounding whitespace counts: a file
            // holding "  ab" has length 4, passes the check and stores "ab".
            if (key.length() > 3) {
                m_key = key.trim();
            }
        }
        if (!TextUtils.isEmpty(oper)) {
            if (oper.length() > 1) {
                m_oper = oper.trim();
            }
        }
        if (!TextUtils.isEmpty(shop)) {
            if (shop.length() > 1) {
                m_shop = shop.trim();
            }
        }
        if (!TextUtils.isEmpty(term)) {
            if (term.length() > 1) {
                m_term = term.trim();
            }
        }
        if (!TextUtils.isEmpty(payUrl)) {
            // A URL file must hold more than 10 characters, padding included, to override the
            // configured base.
            if (payUrl.length() > 10) {
                m_urlBase = payUrl.trim();
            }
        }

        // Logs the effective settings except the key.
        TcnLog.getInstance().LoggerInfo("TcnPay", "JiaXiangXiongWCard", "initPay", "m_oper " + m_oper + " m_shop " + m_shop + " m_term " + m_term + " m_urlBase " + m_urlBase);
    }

    // -------------------------------------------------------------------------
    // 继承父类 Override
    // -------------------------------------------------------------------------
    /**
     * <p>
     * 生成订单号
     * </p>
     * 
     * @param moneyXxx
     * @param productId
     * @return
     */
    @Override
    protected String creatOrdetNo(String moneyXxx, int productId) {
        // The order number is built from the amount text, not from productId: amount "5" gives
        // machine ID + timestamp + "005".
        return getTradeNo(String.valueOf(moneyXxx));
    }

    // 交易提交
    @Override
    protected String getRequestBodyCreatUrl() {
        // Adds a slash only when the base lacks one, so "…/partner/" and "…/partner" both become
        // "…/partner/card/pay".
        if (m_urlBase.endsWith("/")) {
            return m_urlBase + "card/pay";
        } else {
            return m_urlBase + "/card/pay";
        }
    }

    @Override
    public void generateQRCode(String amount, int iGoodsNum, String productId, int productNum, int payType, String strPayBack, String cardNo) {
        // 没有卡号时不发起支付
        if (TextUtils.isEmpty(cardNo)) {
            // Returning before super means no order number is made and no request is sent.
            return;
        }
        super.generateQRCode(amount, iGoodsNum, productId, productNum, payType, strPayBack, cardNo);
    }

    @Override
    protected FormBody getRequestBodyCreat(String amount, int iGoodsNum, String productId, int productNum, int payType, String strPayBack, String orderNo, String cardNo) {
        Map<String, String> postMap = new HashMap<String, String>();
        // Converts the amount to hundredths: "1.5" × 100 = 150, and `intValue` drops any remaining
        // fraction, so "0.015" gives 1.
        BigDecimal mMoneyBigDecimal = new BigDecimal(amount).multiply(new BigDecimal(String.valueOf(100)));
        try {
            // `cardNo` must be JSON with a `cardId` field; if parsing throws, the error is logged
            // and the form below is built from the empty map, with no fields.
            JsonObject jsonCard = new JsonParser().parse(cardNo).getAsJsonObject();
            String id = TcnUtility.getJsonData(jsonCard, "cardId");
            // The account argument is always 0 here.
            postMap = getConsumMap(id, 0, mMoneyBigDecimal.intValue(), orderNo);
        } catch (Exception e) {
            TcnLog.getInstance().LoggerError("TcnPay", "JiaXiangXiongWCard", "getRequestBodyCreat", "e " + e);
        }

        FormBody.Builder formBody = new FormBody.Builder();
        // Fields are added in HashMap iteration order; the signature in `sig` is computed
        // separately over the same map.
        for (String key : postMap.keySet()) {
            formBody.add(key, postMap.get(key));
        }
        return formBody.build();
    }

    // 交易状态查询
    @Override
    protected String getRequestBodyQueryUrl() {
        if (m_urlBase.endsWith("/")) {
            return m_urlBase + "card/paycheck";
        } else {
            return m_urlBase + "/card/paycheck";
        }
    }

    @Override
    protected FormBody getRequestBodyQuery(OrderInfoPay orderInfoPay) {
        TcnLog.getInstance().LoggerInfo("TcnPay", "JiaXiangXiongWCard", "getRequestBodyQuery", "orderInfoPay " + orderInfoPay);
        // Each query is rebuilt and re-signed with the current time, carrying only the order
        // number as `invoice`.
        Map<String, String> postMap = getQueryMap(orderInfoPay.getOrderNo());
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : postMap.keySet()) {
            formBody.add(key, postMap.get(key));
        }
        return formBody.build();
    }

    // 验证是否已经支付---------------------------------------------------------------
    @Override
    protected void handleResponseCreat(boolean paySuccess, String amount, int iGoodsNum, String productId, int productNum, int payType, String strPayBack, String orderNo, String strResponseJson) {
        super.handleResponseCreat(paySuccess, amount, iGoodsNum, productId, productNum, payType, strPayBack, orderNo, strResponseJson);
        BigDecimal mMoneyBigDecimal = new BigDecimal(amount).multiply(new BigDecimal(String.valueOf(100)));
        // The order record holds the amount in hundredths, matching the `amt` sent in the debit
        // request.
        final OrderInfoPay mOrderInfoPay = new OrderInfoPay(productNum, iGoodsNum, mMoneyBigDecimal.intValue(), TcnShareUseData.getInstance().getMachineID(), orderNo);
        if (paySuccess) {
            // After 3000 ms a `QueryPayRunnable` for this order, with 1 as its second argument,
            // runs on its own new thread, so the network call stays off the handler's thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QueryPayRunnable queryPayRunnable = new QueryPayRunnable(mOrderInfoPay, 1);
                    Thread mThread = new Thread(queryPayRunnable);
                    mThread.start();
                }
            }, 3000);
        } else {
            try {
                JsonObject json = new JsonParser().parse(strResponseJson).getAsJsonObject();
                // A response without `code` falls through with no message and no success.
                if (json.has("code")) {
                    // Reads the debit result from the create response itself, without waiting for
                    // a status query.
                    if ("1".equals(TcnUtility.getJsonData(json, "code"))) { // 扣款成功
                        String seq = TcnUtility.getJsonData(json, "seq");
                        String amtGoods = TcnUtility.getJsonData(json, "amt");
                        String balance = TcnUtility.getJsonData(json, "balance");
                        String balance_usable = TcnUtility.getJsonData(json, "balance_usable");
                        TcnLog.getInstance().LoggerInfo("TcnPay", "JiaXiangXiongWCard", "handleResponseCreat", "seq " + seq + " amt " + amtGoods + " balance " + balance + " balance_usable " + balance_usable + " orderNo " + orderNo);
                        // The product ID is set on the record only on this path, before reporting
                        // success.
                        mOrderInfoPay.setProductId(productId);
                        // Passes null as the runnable because no query thread was started for this
                        // order.
                        handQueryPaidSuccess(null, mOrderInfoPay);
                    } else {
                        String msg = TcnUtility.getJsonData(json, "msg");
                        // 扣款失败
                        sendMessageData(20, -1, -1, msg);
                        // Messages 20 and 61 both carry the server's `msg`, in that order.
                        sendMessageData(61, -1, -1, msg);
                    }
                }
            } catch (Exception e) {
                TcnLog.getInstance().LoggerError("TcnPay", "JiaXiangXiongWCard", "handleResponseCreat", "e " + e);
            }
        }
    }

    @Override
    protected void handleResponseQuery(boolean paySuccess, QueryPayRunnable queryPayRunnable, OrderInfoPay orderInfoPay, String strJson) {
        if (paySuccess) {
            // When `paySuccess` is true the response body is not read at all.
            return;
        }
        try {
            JsonObject json = new JsonParser().parse(strJson).getAsJsonObject();
            if (json.has("code")) {
                if ("1".equals(TcnUtility.getJsonData(json, "code"))) { // 扣款成功
                    TcnLog.getInstance().LoggerInfo("TcnPay", "JiaXiangXiongWCard", "handleResponseQuery", "pay success orderInfoPay " + orderInfoPay);
                    // Hands the running query to the base class together with the order.
                    handQueryPaidSuccess(queryPayRunnable, orderInfoPay);
                } else {
                    String msg = TcnUtility.getJsonData(json, "msg");
                    // 扣款失败
                    sendMessageData(20, -1, -1, msg);
                    sendMessageData(61, -1, -1, msg);
                }
            }
        } catch (Exception e) {
            TcnLog.getInstance().LoggerError("TcnPay", "JiaXiangXiongWCard", "handleResponseQuery", "e " + e);
        }
    }

    // -------------------------------------------------------------------------
    // map生成方法
    // -------------------------------------------------------------------------
    /**
     * <p>
     * 生成签名
     * </p>
     * 
     * @param mapData
     * @return
     */
    private String getSign(Map<String, String> mapData) {
        // The map is linked before `sig` is put in it, so the signature never covers itself; the
        // key goes at the end of the string, not into a field.
        String waitSign = TcnUtility.createLinkString(mapData) + m_key;
        String sign = getMD5(waitSign);
        return sign;
    }

    /**
     * <p>
     * 共同参数
     * </p>
     * 
     * @param dataTime 时间格式 yyyy-MM-dd HH:mm:ss
     * @return
     */
    private Map<String, String> getCommonMap(String dataTime) {
        // Every request shares these four fields, and the `d` value is the same one given to
        // `getConsumMap`/`getQueryMap`, so the time sent is the time that is signed.
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("shop", m_shop);
        postMap.put("term", m_term);
        postMap.put("d", dataTime);
        // Keeps `oper` a non-null string so that both the signature string and the form field get
        // a value.
        if (TextUtils.isEmpty(m_oper)) {
            postMap.put("oper", "");
        } else {
            postMap.put("oper", m_oper);
        }
        return postMap;
    }

    /**
     * MD5方法
     */
    private String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // The text is encoded with the platform default charset before hashing.
            byte[] result = digest.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            // 把每一个byte 做一个与运算 0xff;
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 不会执行
            e.printStackTrace();
            // On this path an empty signature would be sent.
            return "";
        }
    }

    /**
     * <p>
     * 获取消费交易请求数据
     * </p>
     * 
     * @param cid
     * @param account
     * @param amt
     * @param invoice
     * @return
     */
    private Map<String, String> getConsumMap(String cid, int account, int amt, String invoice) {
        // Builds the debit request: card ID, account, amount in hundredths and the order number as
        // `invoice`, then signs it.
        Map<String, String> postMap = getCommonMap(TcnUtility.getTime("yyyy-MM-dd HH:mm:ss"));
        postMap.put("cid", cid);
        postMap.put("account", String.valueOf(account));
        postMap.put("amt", String.valueOf(amt));
        postMap.put("invoice", invoice);
        String sign = getSign(postMap);
        // Stored under `sig` after signing, so later changes to the map would not be covered by
        // it.
        postMap.put("sig", sign);
        return postMap;
    }

    /**
     * <p>
     * 获取交易查询请求数据
     * </p>
     * 
     * @param invoice
     * @return
     */
    private Map<String, String> getQueryMap(String invoice) {
        // Builds the status query for one order; it differs from the debit map only in having
        // `invoice` alone added.
        Map<String, String> postMap = getCommonMap(TcnUtility.getTime("yyyy-MM-dd HH:mm:ss"));
        postMap.put("invoice", invoice);
        String sign = getSign(postMap);
        postMap.put("sig", sign);
        return postMap;
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * <p>
     * 生成流水号
     * </p>
     * 
     * @param aisleSeq
     * @return
     */
    private String getTradeNo(String aisleSeq) {
        StringBuilder tradeNoBuilder = new StringBuilder();
        tradeNoBuilder.append(TcnShareUseData.getInstance().getMachineID());
        tradeNoBuilder.append(TcnUtility.getTime("yyyyMMddHHmmss"));
        // Pads shorter text to three characters: "5" becomes "005" and "12" becomes "012"; text of
        // three or more characters, such as "1.5" or "100", is appended unchanged.
        int l = aisleSeq.length();
        if (l == 1) {
            tradeNoBuilder.append("00");
            tradeNoBuilder.append(aisleSeq);
        } else if (l == 2) {
            tradeNoBuilder.append("0");
            tradeNoBuilder.append(aisleSeq);
        } else {
            tradeNoBuilder.append(aisleSeq);
        }
        return tradeNoBuilder.toString();
    }

}
