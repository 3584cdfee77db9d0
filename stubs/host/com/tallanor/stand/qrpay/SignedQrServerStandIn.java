// Stand-in for the QR payment servers of GoPay (601), DANA (602) and GuiZhou ZhongHe (608) in the
// signed-envelope form that GoPayHttpRequest speaks, and of LanMiao (506) in the same envelope, for tests only; runs on a loopback
// MockWebServer that the provider's URL setting points at.
package com.tallanor.stand.qrpay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * POST {reqData, appid, sign, cmd, timestamp}; sign = MD5 upper case of reqData's "k=v|" sorted by
 * key + the secret. ORDER_CREATE {mercId, orderNo, amount (fen), subject} gives respData.qrCodeUrl
 * made from the request; ORDER_QUERY gives respData.tradeState "success" once a test set the order
 * paid (setPaid), else "wait"; ORDER_CLOSE closes an unpaid order; ORDER_REFUND {orderNo,
 * refundNo, amount} gives back at most what was paid. retCode "000000" is success.
 * LanMiao's commands are the same four: LABS_DYCODE_CREATE (amount and exterMerOrderNo inside the
 * orderField JSON text), LABS_EXT_ORDER_QUERY {exterMerOrderNo} (gives lklOrderNo "L" + order),
 * LABS_ORDER_CLOSE {ornMerOrderId} (retMsg "交易结束") and LABS_ORDER_REFUND {lklOrderNo, amount}
 * (retMsg "订单已退款").
 */
public class SignedQrServerStandIn extends StartServerStandIn {
    public static class Order {
        public final long amountFen;
        public volatile boolean paid;
        public volatile boolean closed;
        public volatile long refundedFen;

        Order(long amountFen) {
            this.amountFen = amountFen;
        }
    }

    private final String appid;
    private final String secret;
    public final Map<String, Order> orders = new ConcurrentHashMap<>();

    public SignedQrServerStandIn(String appid, String secret) throws Exception {
        this.appid = appid;
        this.secret = secret;
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        return server.url("/pay").toString();
    }

    public String url(String path) {
        return url();
    }

    /** Test only: called with each new order's number. */
    public volatile java.util.function.Consumer<String> onCreate;

    /** Test only: the customer paid this order. */
    public void setPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        JsonObject wrap = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        JsonObject req = wrap.getAsJsonObject("reqData");
        Map<String, String> sorted = new TreeMap<>();
        for (String k : req.keySet()) sorted.put(k, req.get(k).getAsString());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
        if (!appid.equals(wrap.get("appid").getAsString()) || !md5(sb + secret).equals(wrap.get("sign").getAsString())) {
            return reply("100001", "sign error", null);
        }
        String cmd = wrap.get("cmd").getAsString();
        String orderNo = sorted.get("orderNo");
        boolean lanMiao = cmd.startsWith("LABS_");
        if (lanMiao) {
            if (sorted.containsKey("orderField")) {
                JsonObject field = JsonParser.parseString(sorted.get("orderField")).getAsJsonObject();
                sorted.put("amount", field.get("amount").getAsString());
                orderNo = field.get("exterMerOrderNo").getAsString();
            } else if (sorted.containsKey("lklOrderNo")) {
                orderNo = sorted.get("lklOrderNo").substring(1);
            } else {
                orderNo = sorted.containsKey("ornMerOrderId") ? sorted.get("ornMerOrderId") : sorted.get("exterMerOrderNo");
            }
            cmd = cmd.replace("LABS_DYCODE_", "ORDER_").replace("LABS_EXT_", "").replace("LABS_", "");
        }
        requests.add("POST " + cmd + " " + orderNo);
        Order o = orders.get(orderNo);
        JsonObject data = new JsonObject();
        if ("ORDER_CREATE".equals(cmd)) {
            long fen = Long.parseLong(sorted.get("amount"));
            orders.put(orderNo, new Order(fen));
            lastOrder = orderNo;
            if (onCreate != null) onCreate.accept(orderNo);
            data.addProperty("qrCodeUrl", "qrpay://" + sorted.get("mercId") + "/" + orderNo + "?amount=" + fen);
            return reply("000000", "ok", data);
        }
        if (o == null) return reply("100002", "no order", null);
        if ("ORDER_QUERY".equals(cmd)) {
            data.addProperty("tradeState", o.paid ? "success" : (o.closed ? "closed" : "wait"));
            data.addProperty("tradeNo", "T" + orderNo);
            data.addProperty("lklOrderNo", "L" + orderNo);
            return reply("000000", "ok", data);
        }
        if ("ORDER_CLOSE".equals(cmd)) {
            if (o.paid) return reply("100003", "paid", null);
            o.closed = true;
            return reply("000000", lanMiao ? "交易结束" : "ok", null);
        }
        if ("ORDER_REFUND".equals(cmd)) {
            long fen = Long.parseLong(sorted.get("amount"));
            if (!o.paid || o.refundedFen + fen > o.amountFen) return reply("100004", "refund refused", null);
            o.refundedFen += fen;
            return reply("000000", lanMiao ? "订单已退款" : "ok", null);
        }
        return reply("100005", "unknown cmd", null);
    }

    private static MockResponse reply(String code, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", code);
        r.addProperty("retMsg", msg);
        if (data != null) r.add("respData", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(r.toString());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
