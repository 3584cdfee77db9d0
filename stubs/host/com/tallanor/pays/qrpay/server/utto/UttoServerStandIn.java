package com.tallanor.pays.qrpay.server.utto;

/*
 * Stand-in for the Ottu checkout server that UttoPayServer talks to: /create makes a payment for the order number
 * and gives its payment URL; /query tells whether the order is paid (flag). Orders stay unpaid until a test sets
 * them paid.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class UttoServerStandIn extends PayServerStandIn {

    /** order_no -> the create request */
    public final Map<String, JsonObject> created = new ConcurrentHashMap<>();

    @Override
    protected MockResponse answer(RecordedRequest request, String body) {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        if (request.getPath().endsWith("/create")) {
            if (!req.has("order_no") || !req.has("amount") || !req.has("gateway_code")) {
                return json("{\"detail\":\"order_no, amount and gateway_code are required\"}");
            }
            String orderNo = newOrder(req.get("order_no").getAsString());
            created.put(orderNo, req);
            return json("{\"order_no\":\"" + orderNo + "\",\"payment_url\":\"https://pay.ottu.local/c/" + orderNo + "?amount="
                    + req.get("amount").getAsString() + "&currency=" + req.get("currency_code").getAsString() + "\"}");
        }
        if (request.getPath().endsWith("/query")) {
            return json("{\"flag\":" + (state(req.get("orderNo").getAsString()) == PAID) + "}");
        }
        return new MockResponse().setResponseCode(404);
    }
}
