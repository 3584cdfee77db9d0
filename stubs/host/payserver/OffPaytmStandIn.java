/* Stand-in for the Paytm payment gateway that offline Paytm uses (test-time only): paymentservices/qr/create (a new
 * UPI QR order; head.signature must sign the body with the merchant key), order/status (CHECKSUMHASH over MID and
 * ORDERID) and refund/apply (CHECKSUM over the refund fields). An order stays PENDING until a test pays it (pay, or setPaid for the start's paid step). */
package payserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paytm.pg.merchant.PaytmChecksum;
import com.tallanor.vending.StartServerStandIn;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs a mock HTTP server that logs each request's method and path and answers from an in-memory
 * order table. For qr/create it checks head.signature against the body text and the mid, then
 * stores the order, marks it as the last one and returns a UPI link. Every other path must carry
 * CHECKSUMHASH or CHECKSUM over the remaining fields, sorted by name, before ORDERID is looked up.
 * An order reads PENDING until pay sets its txnId, and a refund is accepted only for that txnId.
 * Other checked paths get 404, and an exception inside the handlers gets 500 with its text.
 */
public class OffPaytmStandIn extends StartServerStandIn implements AutoCloseable {
    private final String mid;
    private final String merchantKey;
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());

    public static class Order {
        public final String orderId;
        public final String amount;
        public final String posId;
        public volatile String txnId;
        public volatile String refundAmount;

        Order(String orderId, String amount, String posId) {
            this.orderId = orderId;
            this.amount = amount;
            this.posId = posId;
        }
    }

    public OffPaytmStandIn(String mid, String merchantKey) throws IOException {
        this.mid = mid;
        this.merchantKey = merchantKey;
        server.setDispatcher(this);
        server.start();
    }

    public String host() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public Order order(String orderId) {
        return orders.get(orderId);
    }

    /** A payer pays this order. */
    public void pay(String orderId) {
        orders.get(orderId).txnId = "2026" + orderId;
    }

    public void setPaid(String id) {
        pay(id);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request.getMethod() + " " + request.getPath());
        JsonObject rq = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        String path = request.getPath();
        try {
            if (path.equals("/paymentservices/qr/create")) {
                JsonObject body = rq.getAsJsonObject("body");
                JsonElement signature = rq.getAsJsonObject("head").get("signature");
                if (signature == null || signature.isJsonNull()
                        || !verifies(body.toString(), signature.getAsString())
                        || !mid.equals(body.get("mid").getAsString())) {
                    return json("{\"head\":{},\"body\":{\"resultInfo\":{\"resultStatus\":\"FAILURE\",\"resultCode\":\"2005\","
                            + "\"resultMsg\":\"Checksum provided is invalid\"}}}");
                }
                Order order = new Order(body.get("orderId").getAsString(), body.get("amount").getAsString(),
                        body.get("posId").getAsString());
                orders.put(order.orderId, order);
                lastOrder = order.orderId;
                return json("{\"head\":{},\"body\":{\"resultInfo\":{\"resultStatus\":\"SUCCESS\",\"resultCode\":\"QR_0001\","
                        + "\"resultMsg\":\"SUCCESS\"},\"qrCodeId\":\"Q" + order.orderId + "\",\"qrData\":\"upi://pay?pa=" + mid
                        + "&tr=" + order.orderId + "&am=" + order.amount + "\"}}");
            }
            TreeMap<String, String> params = new TreeMap<>();
            String checksum = null;
            for (Map.Entry<String, JsonElement> e : rq.entrySet()) {
                if (e.getKey().equals("CHECKSUMHASH") || e.getKey().equals("CHECKSUM")) {
                    checksum = e.getValue().isJsonNull() ? null : e.getValue().getAsString();
                } else {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
            if (checksum == null || !PaytmChecksum.verifySignature(params, merchantKey, checksum)) {
                return json("{\"STATUS\":\"TXN_FAILURE\",\"RESPCODE\":\"330\",\"RESPMSG\":\"Invalid checksum\"}");
            }
            Order order = orders.get(params.get("ORDERID"));
            if (path.equals("/order/status")) {
                if (order == null) {
                    return json("{\"STATUS\":\"TXN_FAILURE\",\"RESPCODE\":\"334\",\"RESPMSG\":\"Invalid Order ID\"}");
                }
                return json("{\"MID\":\"" + mid + "\",\"ORDERID\":\"" + order.orderId + "\",\"TXNAMOUNT\":\"" + order.amount
                        + "\",\"STATUS\":\"" + (order.txnId == null ? "PENDING" : "TXN_SUCCESS") + "\",\"TXNID\":\""
                        + (order.txnId == null ? "" : order.txnId) + "\"}");
            }
            if (path.equals("/refund/apply")) {
                if (order == null || order.txnId == null || !order.txnId.equals(params.get("TXNID"))) {
                    return json("{\"STATUS\":\"TXN_FAILURE\",\"RESPCODE\":\"631\",\"RESPMSG\":\"Record not found\"}");
                }
                order.refundAmount = params.get("DAMOUNT");
                return json("{\"STATUS\":\"PENDING\",\"RESPCODE\":\"601\",\"REFUNDAMOUNT\":\"" + order.refundAmount + "\"}");
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A signature made with another key does not decrypt: the gateway refuses it like any wrong one. */
    private boolean verifies(String body, String signature) {
        try {
            return PaytmChecksum.verifySignature(body, merchantKey, signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
