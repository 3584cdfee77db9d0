/* Stand-in for the QPay v2 merchant API (test-time only): auth/token with Basic credentials, invoice (a new invoice
 * with its QR text and image), payment/check, invoice cancel and payment/refund; every call but auth/token needs the
 * Bearer token. An invoice stays unpaid until a test pays it (pay, or setPaid for the start's paid step). */
package payserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each auth/token call with the right credentials issues a new numbered token (qtok1, then qtok2,
 * and so on) and replaces the old one, so only the latest token passes the Bearer check on the
 * other paths. Invoices are numbered INV1, INV2 and onwards from the map's size and kept in
 * memory. A paid invoice cannot be cancelled, and a refund finds its invoice by payment id and
 * succeeds only once. The map is synchronized and the fields volatile, because a test pays
 * invoices on its own thread while the dispatcher thread reads them.
 */
public class QPayStandIn extends StartServerStandIn implements AutoCloseable {
    private final String basic;
    private final Map<String, Invoice> invoices = Collections.synchronizedMap(new LinkedHashMap<String, Invoice>());
    private volatile String token;
    private int tokens;

    public static class Invoice {
        public final String id;
        public final String amount;
        public final String invoiceCode;
        public final String qrText;
        public volatile String paymentId;
        public volatile boolean cancelled;
        public volatile boolean refunded;

        Invoice(String id, String amount, String invoiceCode) {
            this.id = id;
            this.amount = amount;
            this.invoiceCode = invoiceCode;
            this.qrText = "000201010212" + id + "5303496540" + amount;
        }
    }

    public QPayStandIn(String username, String password) throws IOException {
        basic = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
        server.setDispatcher(this);
        server.start();
    }

    public String baseUrl() {
        return server.url("/v2/").toString();
    }

    public Invoice invoice(String id) {
        return invoices.get(id);
    }

    /** A payer pays this invoice. */
    public void pay(String invoiceId) {
        invoices.get(invoiceId).paymentId = "P" + invoiceId;
    }

    public void setPaid(String id) {
        pay(id);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request.getMethod() + " " + request.getPath());
        String path = request.getPath().substring("/v2/".length());
        if (path.equals("auth/token")) {
            if (!basic.equals(request.getHeader("Authorization"))) {
                return error(401, "AUTHENTICATION_FAILED");
            }
            synchronized (this) {
                token = "qtok" + (++tokens);
            }
            return json("{\"token_type\":\"bearer\",\"access_token\":\"" + token
                    + "\",\"expires_in\":86400,\"refresh_token\":\"r" + token + "\"}");
        }
        if (token == null || !("Bearer " + token).equals(request.getHeader("Authorization"))) {
            return error(401, "NO_CREDENDIALS");
        }
        String body = request.getBody().readUtf8();
        if (path.equals("invoice") && "POST".equals(request.getMethod())) {
            JsonObject rq = new JsonParser().parse(body).getAsJsonObject();
            Invoice invoice;
            synchronized (this) {
                invoice = new Invoice("INV" + (invoices.size() + 1), rq.get("amount").getAsString(),
                        rq.get("invoice_code").getAsString());
                invoices.put(invoice.id, invoice);
                lastOrder = invoice.id;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("invoice_id", invoice.id);
            reply.addProperty("qr_text", invoice.qrText);
            reply.addProperty("qr_image", Base64.getEncoder().encodeToString(invoice.qrText.getBytes()));
            reply.add("urls", new JsonArray());
            return json(reply.toString());
        }
        if (path.equals("payment/check")) {
            JsonObject rq = new JsonParser().parse(body).getAsJsonObject();
            Invoice invoice = invoices.get(rq.get("object_id").getAsString());
            if (!"INVOICE".equals(rq.get("object_type").getAsString()) || invoice == null) {
                return error(404, "INVOICE_NOTFOUND");
            }
            JsonArray rows = new JsonArray();
            if (invoice.paymentId != null) {
                JsonObject row = new JsonObject();
                row.addProperty("payment_id", invoice.paymentId);
                row.addProperty("payment_status", "PAID");
                row.addProperty("payment_amount", invoice.amount);
                row.addProperty("payment_currency", "MNT");
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("count", rows.size());
            reply.addProperty("paid_amount", rows.size() == 0 ? "0" : invoice.amount);
            reply.add("rows", rows);
            return json(reply.toString());
        }
        if (path.startsWith("invoice/") && "DELETE".equals(request.getMethod())) {
            Invoice invoice = invoices.get(path.substring("invoice/".length()));
            if (invoice == null || invoice.paymentId != null) {
                return error(422, "INVOICE_NOT_CANCELLABLE");
            }
            invoice.cancelled = true;
            return json("{\"message\":\"canceled\"}");
        }
        if (path.startsWith("payment/refund/") && "DELETE".equals(request.getMethod())) {
            String paymentId = path.substring("payment/refund/".length());
            synchronized (invoices) {
                for (Invoice invoice : invoices.values()) {
                    if (paymentId.equals(invoice.paymentId) && !invoice.refunded) {
                        invoice.refunded = true;
                        return json("{\"message\":\"refunded\"}");
                    }
                }
            }
            return error(404, "PAYMENT_NOTFOUND");
        }
        return error(404, "NOT_FOUND");
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse error(int code, String error) {
        return json("{\"error\":\"" + error + "\",\"message\":\"" + error + "\"}").setResponseCode(code);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
