/*
 * Routes each request by the end of its path, so any prefix before it is ignored. The trade point
 * is always "TP-" plus the uid. One counter starting at 1000 feeds both device tokens and payment
 * ids: a first registration gives DT-1001 and the next link passes 1002 to newOrder. A link needs
 * a token registered for the same uid, so after dropDevices it fails with -1501 until the device
 * registers again. A negative state means an unknown payment.
 */
package com.tallanor.pays.qrpay.kaspipay;

/*
 * Stand-in for the Kaspi QR partner server that KaspiPayControl (and HuiOnePayControl, on its protocol) talks to: trade
 * point lookup, device registration, QR payment link creation and payment status. Orders stay unpaid until a test sets
 * them paid.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class KaspiServerStandIn extends PayServerStandIn {

    private final AtomicInteger next = new AtomicInteger(1000);
    /** device token -> uid */
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    /** Test-only: the server forgets every registered device (its tokens expire). */
    public void dropDevices() {
        devices.clear();
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.endsWith("/partner/tradepoints")) {
            String uid = url.queryParameter("uid");
            if (uid == null || uid.isEmpty()) {
                return json("{\"flag\":false,\"error\":\"uid required\"}");
            }
            return json("{\"flag\":true,\"data\":{\"TradePointId\":\"TP-" + uid + "\"}}");
        }
        if (path.endsWith("/device/register")) {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String uid = req.get("uid").getAsString();
            if (!("TP-" + uid).equals(req.get("TradePointId").getAsString()) || req.get("DeviceId").getAsString().isEmpty()) {
                return json("{\"flag\":false,\"error\":\"unknown trade point or device\"}");
            }
            String token = "DT-" + next.incrementAndGet();
            devices.put(token, uid);
            return json("{\"flag\":true,\"data\":{\"DeviceToken\":\"" + token + "\"}}");
        }
        if (path.endsWith("/qr/create-link")) {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String uid = devices.get(req.get("DeviceToken").getAsString());
            if (uid == null || !uid.equals(req.get("uid").getAsString())) {
                return json("{\"flag\":false,\"error\":\"device not registered\",\"data\":{\"StatusCode\":-1501}}");
            }
            String id = newOrder(String.valueOf(next.incrementAndGet()));
            return json("{\"flag\":true,\"data\":{\"PaymentId\":\"" + id + "\",\"PaymentLink\":\"https://pay.kaspi.local/pay/" + id
                    + "?amount=" + req.get("Amount").getAsDouble() + "\"}}");
        }
        if (path.endsWith("/payment/status")) {
            int state = state(url.queryParameter("QrPaymentId"));
            if (state < 0) {
                return json("{\"flag\":false,\"error\":\"no such payment\"}");
            }
            return json("{\"flag\":true,\"data\":{\"Status\":\"" + (state == PAID ? "Processed" : "Wait") + "\"}}");
        }
        return new MockResponse().setResponseCode(404);
    }
}
