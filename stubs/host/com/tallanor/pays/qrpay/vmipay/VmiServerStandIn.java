package com.tallanor.pays.qrpay.vmipay;

/*
 * Stand-in for the VMI machine API (GoPay payments) that VmiPayControl talks to: machine-login gives a token for the
 * machine's serial number and password; machine/payment (POST) creates a payment and its QR link; machine/payment?id=
 * (GET) tells its transaction status. Orders stay "pending" until a test sets them paid ("settlement").
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class VmiServerStandIn extends PayServerStandIn {

    private final String serial;
    private final String password;
    private final AtomicInteger next = new AtomicInteger(500);
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> payments = new ConcurrentHashMap<>();

    public VmiServerStandIn(String serial, String password) {
        this.serial = serial;
        this.password = password;
    }

    private boolean authorized(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        return auth != null && tokens.containsKey(auth.replaceFirst("^Bearer[: ]\\s*", ""));
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) {
        String path = request.getRequestUrl().encodedPath();
        if (path.endsWith("/machine-login")) {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            if (!serial.equals(req.get("serial_number").getAsString()) || !password.equals(req.get("password").getAsString())) {
                return json("{\"error\":\"invalid credentials\"}");
            }
            String token = "tok" + next.incrementAndGet();
            tokens.put(token, serial);
            return json("{\"token\":\"" + token + "\"}");
        }
        if (!path.endsWith("/machine/payment")) {
            return new MockResponse().setResponseCode(404);
        }
        if (!authorized(request)) {
            return json("{\"error\":\"unauthorized\"}");
        }
        if ("POST".equals(request.getMethod())) {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String id = newOrder("VMI-" + next.incrementAndGet());
            payments.put(id, req);
            return json("{\"order_id\":\"" + id + "\",\"midtrans_id\":\"mt-" + id + "\",\"payment_qr_url\":\"https://pay.gopay.local/qr/"
                    + id + "?price=" + req.get("price").getAsInt() + "\"}");
        }
        String id = request.getRequestUrl().queryParameter("id");
        if (state(id) < 0) {
            return json("{\"error\":\"no such order\"}");
        }
        return json("{\"order_id\":\"" + id + "\",\"transaction_status\":\"" + (state(id) == PAID ? "settlement" : "pending") + "\"}");
    }
}
