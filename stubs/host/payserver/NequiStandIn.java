/* Stand-in for the Nequi payments gateway and its OAuth2 token service (test-time only): client-credentials tokens,
 * generateCodeQR (a new order with a fresh QR code), getStatusPayment, cancelQrPayment and reverseTransaction, each
 * in the RequestMessage / ResponseMessage envelope. An order stays unpaid (status 33) until a test pays it (pay, or setPaid for the start's paid step). */
package payserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class NequiStandIn extends StartServerStandIn implements AutoCloseable {
    public static final String PENDING = "33";
    public static final String PAID = "35";
    public static final String CANCELLED = "36";

    private final String clientId;
    private final String clientSecret;
    private final String apiKey;
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    private final List<String> operations = Collections.synchronizedList(new ArrayList<String>());
    private int issued;

    public static class Order {
        public final String code;
        public final String value;
        public volatile String status = PENDING;
        public volatile String payerPhone;
        public volatile boolean reversed;
        final String messageId;

        Order(String code, String value, String messageId) {
            this.code = code;
            this.value = value;
            this.messageId = messageId;
        }
    }

    public NequiStandIn(String clientId, String clientSecret, String apiKey) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.apiKey = apiKey;
        server.setDispatcher(this);
        server.start();
    }

    public String apiUrl() {
        return server.url("/payments/v2/").toString();
    }

    public String authUrl() {
        return server.url("/oauth2/token").toString();
    }

    public Order order(String code) {
        return orders.get(code);
    }

    /** The operations answered so far, in order. */
    public List<String> operations() {
        return new ArrayList<>(operations);
    }

    /** A payer pays the order of this QR code. */
    public void pay(String code, String payerPhone) {
        Order order = orders.get(code);
        order.payerPhone = payerPhone;
        order.status = PAID;
    }

    public void setPaid(String id) {
        pay(id, "3001234567");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request.getMethod() + " " + request.getPath());
        String path = request.getPath();
        if (path.startsWith("/oauth2/token")) {
            String expected = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes());
            if (!path.contains("grant_type=client_credentials") || !expected.equals(request.getHeader("Authorization"))) {
                return new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_client\"}");
            }
            synchronized (this) {
                issued++;
                return new MockResponse().setBody("{\"access_token\":\"tok" + issued
                        + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
            }
        }
        // Any Authorization value that starts with "Bearer tok" is accepted here, including a
        // token that was never issued or whose expires_in has run out, whereas a real
        // OAuth2-protected gateway checks that the bearer token is one it issued and has not
        // expired.
        if (!apiKey.equals(request.getHeader("x-api-key"))
                || request.getHeader("Authorization") == null || !request.getHeader("Authorization").startsWith("Bearer tok")) {
            return new MockResponse().setResponseCode(403).setBody("{\"message\":\"Forbidden\"}");
        }
        JsonObject message = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject()
                .getAsJsonObject("RequestMessage");
        JsonObject header = message.getAsJsonObject("RequestHeader");
        JsonObject any = message.getAsJsonObject("RequestBody").getAsJsonObject("any");
        String operation = path.substring(path.lastIndexOf('/') + 1);
        operations.add(operation);
        JsonObject rs = new JsonObject();
        String statusCode = "0";
        String rsName;
        if (operation.equals("-services-paymentservice-generatecodeqr")) {
            JsonObject rq = any.getAsJsonObject("generateCodeQRRQ");
            Order order;
            synchronized (this) {
                order = new Order("QR" + (orders.size() + 1) + "-" + rq.get("code").getAsString(), rq.get("value").getAsString(),
                        header.get("MessageID").getAsString());
                orders.put(order.code, order);
                lastOrder = order.code;
            }
            rs.addProperty("codeQR", order.code);
            rsName = "generateCodeQRRS";
        } else if (operation.equals("-services-paymentservice-getstatuspayment")) {
            Order order = orders.get(any.getAsJsonObject("getStatusPaymentRQ").get("codeQR").getAsString());
            if (order == null) {
                statusCode = "20-07A";
            } else {
                rs.addProperty("status", order.status);
                rs.addProperty("value", order.value);
                if (order.payerPhone != null) {
                    rs.addProperty("phoneNumber", order.payerPhone);
                }
            }
            rsName = "getStatusPaymentRS";
        } else if (operation.equals("-services-paymentservice-cancelqrpayment")) {
            Order order = orders.get(any.getAsJsonObject("cancelQrPaymentRQ").get("transactionId").getAsString());
            if (order == null || PAID.equals(order.status)) {
                statusCode = "20-07A";
            } else {
                order.status = CANCELLED;
            }
            rsName = "cancelQrPaymentRS";
        } else if (operation.equals("-services-reverseservices-reversetransaction")) {
            JsonObject rq = any.getAsJsonObject("reversionRQ");
            Order order = findPaid(rq.get("messageId").getAsString(), rq.get("phoneNumber").getAsString());
            if (order == null) {
                statusCode = "20-07A";
            } else {
                order.reversed = true;
            }
            rsName = "reversionRS";
        } else {
            return new MockResponse().setResponseCode(404);
        }
        JsonObject status = new JsonObject();
        status.addProperty("StatusCode", statusCode);
        status.addProperty("StatusDesc", "0".equals(statusCode) ? "SUCCESS" : "ERROR");
        JsonObject responseHeader = new JsonObject();
        responseHeader.add("Channel", header.get("Channel"));
        responseHeader.add("MessageID", header.get("MessageID"));
        responseHeader.add("ClientID", header.get("ClientID"));
        responseHeader.add("Destination", header.get("Destination"));
        responseHeader.add("Status", status);
        JsonObject responseAny = new JsonObject();
        if ("0".equals(statusCode)) {
            responseAny.add(rsName, rs);
        }
        JsonObject responseBody = new JsonObject();
        responseBody.add("any", responseAny);
        JsonObject responseMessage = new JsonObject();
        responseMessage.add("ResponseHeader", responseHeader);
        responseMessage.add("ResponseBody", responseBody);
        JsonObject reply = new JsonObject();
        reply.add("ResponseMessage", responseMessage);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
    }

    private Order findPaid(String messageId, String phone) {
        synchronized (orders) {
            for (Order order : orders.values()) {
                if (PAID.equals(order.status) && messageId.equals(order.messageId) && phone.equals(order.payerPhone)) {
                    return order;
                }
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
