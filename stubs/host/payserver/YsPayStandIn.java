/* Stand-in for the vendor's own pay server that YsPayServer talks to (test-time only): /creat (a new order with a
 * QR URL), /query, /close and /refund. Requests and replies are signed: MD5, upper-case, of the members sorted by
 * name as k=v joined by '&' (empty values and "sign" left out) plus "&key=" and the app secret; a reply's members are
 * written as a JSON reader in Java renders them (numbers as 200.0, objects as {k=v, ...}), which is how the app
 * checks them. An order stays unpaid (Status 1) until a test pays it (pay, or setPaid for the start's paid step). */
package payserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A request is answered with code 400 unless its appId matches and its sign equals the one
 * computed here, and each reply is signed by the same routine over its code, message and data.
 * Every path except /creat first looks the order up by orderNo, so an unknown order gets
 * ReturnCode 01 even on an unknown path. /close moves only an unpaid order to CLOSED, and /refund
 * needs a PAID order with the same orderAmount.
 */
public class YsPayStandIn extends StartServerStandIn implements AutoCloseable {
    public static final int UNPAID = 1;
    public static final int PAID = 2;
    public static final int CLOSED = 3;

    private final String appId;
    private final String secret;
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());

    public static class Order {
        public final String orderNo;
        public final String payType;
        public final String amount;
        public final String productId;
        public volatile int status = UNPAID;
        public volatile boolean refunded;

        Order(String orderNo, String payType, String amount, String productId) {
            this.orderNo = orderNo;
            this.payType = payType;
            this.amount = amount;
            this.productId = productId;
        }
    }

    public YsPayStandIn(String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server.setDispatcher(this);
        server.start();
    }

    public String baseUrl() {
        String url = server.url("/pay").toString();
        return url;
    }

    public Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** A payer pays this order. */
    public void pay(String orderNo) {
        orders.get(orderNo).status = PAID;
    }

    public void setPaid(String id) {
        pay(id);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request.getMethod() + " " + request.getPath());
        JsonObject rq = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        Map<String, Object> members = new Gson().fromJson(rq, Map.class);
        if (!appId.equals(members.get("appId")) || !sign(members).equals(members.get("sign"))) {
            return reply(400, "sign error", null);
        }
        String path = request.getPath().substring("/pay".length());
        JsonObject data = new JsonObject();
        if (path.equals("/creat")) {
            Order order = new Order(rq.get("orderNo").getAsString(), rq.get("payType").getAsString(),
                    rq.get("orderAmount").getAsString(), rq.get("productId").getAsString());
            orders.put(order.orderNo, order);
            lastOrder = order.orderNo;
            data.addProperty("ReturnCode", "00");
            data.addProperty("PayType", order.payType);
            data.addProperty("OrderNo", order.orderNo);
            data.addProperty("QRUrl", "weixin://wxpay/bizpayurl?pr=" + order.orderNo);
            return reply(200, "ok", data);
        }
        Order order = orders.get(rq.get("orderNo").getAsString());
        if (order == null) {
            data.addProperty("ReturnCode", "01");
            data.addProperty("SubErrorMessage", "no such order");
            return reply(200, "ok", data);
        }
        data.addProperty("ReturnCode", "00");
        data.addProperty("OrderNo", order.orderNo);
        if (path.equals("/query")) {
            data.addProperty("Status", order.status);
        } else if (path.equals("/close")) {
            if (order.status == UNPAID) {
                order.status = CLOSED;
            }
            data.addProperty("Status", order.status);
        } else if (path.equals("/refund")) {
            if (order.status != PAID || !order.amount.equals(rq.get("orderAmount").getAsString())) {
                data.addProperty("ReturnCode", "01");
            } else {
                order.refunded = true;
            }
        } else {
            return reply(404, "not found", null);
        }
        return reply(200, "ok", data);
    }

    private MockResponse reply(int code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        reply.addProperty("sign", sign(new Gson().fromJson(reply, Map.class)));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
    }

    private String sign(Map<String, Object> members) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(members).entrySet()) {
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            if (!e.getKey().equals("sign") && !value.isEmpty()) {
                text.append(e.getKey()).append('=').append(value).append('&');
            }
        }
        text.append("key=").append(secret);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
