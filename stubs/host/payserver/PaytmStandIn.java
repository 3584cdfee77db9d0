/* Stand-in for the merchant's Paytm QR server that paytm.RequestUtils calls (test-time only): qrcode.php (a new order
 * with its QR data), paystatus.php?order_id= and refund.php. An order stays PENDING until a test pays it (pay, or setPaid for the start's paid step). */
package payserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Records each request's method and path in requests, then routes on the path after /demo/mock/:
 * qrcode.php stores an order under its orderId, paystatus.php reads that order back, and
 * refund.php accepts only an order whose txnId matches txn_id. Orders live in a synchronized map
 * with volatile fields, because a test pays them on its own thread while the server's dispatcher
 * thread reads them.
 */
public class PaytmStandIn extends StartServerStandIn implements AutoCloseable {
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());

    public static class Order {
        public final String orderId;
        public final String amount;
        public final JsonObject request;
        public volatile String txnId;
        public volatile String refundAmount;

        Order(String orderId, String amount, JsonObject request) {
            this.orderId = orderId;
            this.amount = amount;
            this.request = request;
        }
    }

    public PaytmStandIn() throws IOException {
        server.setDispatcher(this);
        server.start();
    }

    public String baseUrl() {
        return server.url("/demo/mock/").toString();
    }

    public Order order(String orderId) {
        return orders.get(orderId);
    }

    /** A payer pays this order. */
    public void pay(String orderId) {
        orders.get(orderId).txnId = "TXN" + orderId;
    }

    public void setPaid(String id) {
        pay(id);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request.getMethod() + " " + request.getPath());
        String path = request.getPath().substring("/demo/mock/".length());
        String body = request.getBody().readUtf8();
        if (path.equals("qrcode.php")) {
            JsonObject rq = new JsonParser().parse(body).getAsJsonObject();
            Order order = new Order(rq.get("orderId").getAsString(), rq.get("amount").getAsString(), rq);
            orders.put(order.orderId, order);
            lastOrder = order.orderId;
            return json("{\"head\":{},\"body\":{\"resultInfo\":{\"resultStatus\":\"SUCCESS\",\"resultCode\":\"QR_0001\","
                    + "\"resultMsg\":\"SUCCESS\"},\"qrCodeId\":\"Q" + order.orderId + "\",\"qrData\":\"upi://pay?tr="
                    + order.orderId + "&am=" + order.amount + "\"}}");
        }
        if (path.startsWith("paystatus.php?order_id=")) {
            Order order = orders.get(path.substring("paystatus.php?order_id=".length()));
            if (order == null) {
                return json("{\"STATUS\":\"TXN_FAILURE\",\"RESPCODE\":\"334\",\"RESPMSG\":\"Invalid Order ID\"}");
            }
            String status = order.txnId == null ? "PENDING" : "TXN_SUCCESS";
            return json("{\"ORDERID\":\"" + order.orderId + "\",\"TXNAMOUNT\":\"" + order.amount + "\",\"STATUS\":\"" + status
                    + "\"" + (order.txnId == null ? "" : ",\"TXNID\":\"" + order.txnId + "\"") + "}");
        }
        if (path.equals("refund.php")) {
            JsonObject rq = new JsonParser().parse(body).getAsJsonObject();
            Order order = orders.get(rq.get("order_id").getAsString());
            if (order == null || order.txnId == null || !order.txnId.equals(rq.get("txn_id").getAsString())) {
                return json("{\"STATUS\":\"TXN_FAILURE\"}");
            }
            order.refundAmount = rq.get("refund_amount").getAsString();
            return json("{\"STATUS\":\"PENDING\",\"REFUNDAMOUNT\":\"" + order.refundAmount + "\"}");
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
