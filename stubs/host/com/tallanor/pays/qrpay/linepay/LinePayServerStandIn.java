package com.tallanor.pays.qrpay.linepay;

/*
 * Stand-in for the LINE Pay v3 server that LinePayHttpPayControl and LinePayQueryStateThread call. Each request must
 * carry X-LINE-ChannelId and X-LINE-Authorization = Base64(HmacSHA256(secret, secret + path + body + nonce)) with
 * X-LINE-Authorization-Nonce. payments/request makes a transaction and its payment URL; requests/{id}/check answers
 * 0000 while unpaid, 0110 once a test set it paid (the app must confirm) and 0122 once closed; {id}/confirm gives 0000
 * for a paid transaction whose authorization a test has not let lapse; {id}/refund takes a confirmed one.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LinePayServerStandIn extends PayServerStandIn {

    private static final Pattern TX = Pattern.compile("/v3/payments/(?:requests/)?(\\d+)/(check|confirm|refund)$");

    private final String channelId;
    private final String secret;
    private final AtomicLong next = new AtomicLong(2026000000000L);
    public final Map<String, JsonObject> payments = new ConcurrentHashMap<>();
    private final Map<String, Boolean> confirmed = new ConcurrentHashMap<>();
    private final Map<String, Boolean> lapsed = new ConcurrentHashMap<>();

    public LinePayServerStandIn(String channelId, String secret) {
        this.channelId = channelId;
        this.secret = secret;
    }

    /** Test-only: the payer cancelled the payment in the app. */
    public void cancel(String transactionId) {
        close(transactionId);
    }

    /** Test-only: the payer's authorization lapsed before the app confirmed it. */
    public void lapse(String transactionId) {
        lapsed.put(transactionId, true);
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        path = path.substring(Math.max(0, path.indexOf("/v3/")));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String nonce = request.getHeader("X-LINE-Authorization-Nonce");
        String expected = Base64.getEncoder().encodeToString(mac.doFinal((secret + path + body + nonce).getBytes(StandardCharsets.UTF_8)));
        if (!channelId.equals(request.getHeader("X-LINE-ChannelId")) || !expected.equals(request.getHeader("X-LINE-Authorization"))) {
            return json("{\"returnCode\":\"1106\",\"returnMessage\":\"Header information error.\"}");
        }
        if (path.equals("/v3/payments/request")) {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String id = newOrder(String.valueOf(next.incrementAndGet()));
            payments.put(id, req);
            return json("{\"returnCode\":\"0000\",\"returnMessage\":\"Success.\",\"info\":{\"transactionId\":" + id
                    + ",\"paymentAccessToken\":\"tok" + id + "\",\"paymentUrl\":{\"app\":\"line://pay/payment/" + id + "?amount="
                    + req.get("amount").getAsString() + "\",\"web\":\"https://pay.line.local/" + id + "\"}}}");
        }
        Matcher m = TX.matcher(path);
        if (!m.find() || state(m.group(1)) < 0) {
            return json("{\"returnCode\":\"1150\",\"returnMessage\":\"Transaction record not found.\"}");
        }
        String id = m.group(1);
        int state = state(id);
        switch (m.group(2)) {
            case "check":
                return json("{\"returnCode\":\"" + (state == PAID ? "0110" : state == CLOSED ? "0122" : "0000") + "\"}");
            case "confirm":
                if (state != PAID || lapsed.containsKey(id)) {
                    return json("{\"returnCode\":\"1172\",\"returnMessage\":\"not authorized\"}");
                }
                confirmed.put(id, true);
                return json("{\"returnCode\":\"0000\",\"returnMessage\":\"Success.\"}");
            default:
                return json(confirmed.containsKey(id) ? "{\"returnCode\":\"0000\"}" : "{\"returnCode\":\"1165\",\"returnMessage\":\"not confirmed\"}");
        }
    }
}
