/* Stand-in for the Malaysian wallet gateway that GrabPay and Touch'n Go (TNGD) use (test-time only): one URL, the
 * operation in the "apifx" header (txnRequest, checkPayment, ack, txnRefund for Grab, txnVoid for TNG) and the header
 * "hashKey" = MD5(body + key), upper-case hex. A new order gets a QR code and a transaction id (txnId for Grab,
 * acquirementId for TNG); it stays "pending" until a test pays it (pay, or setPaid for the start's paid step). */
package payserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class GrabStandIn extends StartServerStandIn implements AutoCloseable {
    private final String key;
    private final boolean tng;
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());

    public static class Order {
        public final String refNum;
        public final String txnId;
        public final String txnAmt;
        public final String pCode;
        public volatile boolean paid;
        public volatile boolean acked;
        public volatile boolean refunded;

        Order(String refNum, String txnId, String txnAmt, String pCode) {
            this.refNum = refNum;
            this.txnId = txnId;
            this.txnAmt = txnAmt;
            this.pCode = pCode;
        }
    }

    /** tng: answer as the Touch'n Go gateway (acquirementId, txnVoid) rather than Grab's (txnId, txnRefund). */
    public GrabStandIn(String key, boolean tng) throws IOException {
        this.key = key;
        this.tng = tng;
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        return server.url("/api/vending").toString();
    }

    public Order order(String refNum) {
        return orders.get(refNum);
    }

    /** The order whose QR code is this text. */
    public Order orderOfQr(String qr) {
        synchronized (orders) {
            for (Order order : orders.values()) {
                if (qr.startsWith(qrOf(order))) {
                    return order;
                }
            }
        }
        return null;
    }

    /** A payer pays this order. */
    public void pay(String refNum) {
        orders.get(refNum).paid = true;
    }

    private String idName() {
        return tng ? "acquirementId" : "txnId";
    }

    private static String qrOf(Order order) {
        return "00020101021226" + order.txnId;
    }

    public String url(String path) {
        return url();
    }

    public void setPaid(String id) {
        pay(id);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request.getMethod() + " " + request.getHeader("apifx"));
        String body = request.getBody().readUtf8();
        if (!md5(body + key).equals(request.getHeader("hashKey"))) {
            return reply("{\"respCode\":\"96\",\"respDesc\":\"hashKey mismatch\"}");
        }
        JsonObject rq = new JsonParser().parse(body).getAsJsonObject();
        String operation = String.valueOf(request.getHeader("apifx"));
        JsonObject rs = new JsonObject();
        if (operation.equals("txnRequest")) {
            Order order;
            synchronized (orders) {
                order = new Order(rq.get("refNum").getAsString(), "T" + (orders.size() + 1) + System.nanoTime(),
                        rq.get("txnAmt").getAsString(), rq.get("pCode").getAsString());
                orders.put(order.refNum, order);
                lastOrder = order.refNum;
            }
            rs.addProperty("respCode", "00");
            rs.addProperty("respDesc", "Success");
            rs.addProperty("qrCode", qrOf(order));
            rs.addProperty(idName(), order.txnId);
            rs.addProperty("refId", "R" + order.txnId);
            return reply(rs.toString());
        }
        Order order = orders.get(rq.get("refNum").getAsString());
        if (order == null || !order.txnId.equals(rq.get(idName()).getAsString())) {
            return reply("{\"respCode\":\"25\",\"respDesc\":\"no such transaction\"}");
        }
        if (operation.equals("checkPayment")) {
            rs.addProperty("respCode", "00");
            rs.addProperty("refNum", order.refNum);
            rs.addProperty(idName(), order.txnId);
            rs.addProperty("txnAmt", order.txnAmt);
            rs.addProperty("txnStatus", order.paid ? "completed" : "pending");
            rs.addProperty("txnType", "PAYMENT");
            return reply(rs.toString());
        }
        if (operation.equals("ack")) {
            order.acked = true;
            return reply("{\"respCode\":\"00\"}");
        }
        if (operation.equals(tng ? "txnVoid" : "txnRefund")) {
            boolean ok = order.paid && new BigDecimal(order.txnAmt).compareTo(rq.get("txnAmt").getAsBigDecimal()) == 0;
            order.refunded = order.refunded || ok;
            return reply(ok ? "{\"respCode\":\"00\"}" : "{\"respCode\":\"13\",\"respDesc\":\"invalid amount\"}");
        }
        return reply("{\"respCode\":\"12\",\"respDesc\":\"invalid apifx\"}");
    }

    private static MockResponse reply(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
