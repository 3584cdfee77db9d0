package com.tallanor.pays.qrpay.skm;

/*
 * Stand-in for the SKM pay server that SkmPayControl calls: one POST {mid, pid, sid, amount, title} that gives the
 * order's QR text ({respondCode 200, data{qr}}); a request without a machine id gets respondCode 400. SKM only shows
 * the QR, so nothing here is ever paid.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SkmServerStandIn extends PayServerStandIn {

    @Override
    protected MockResponse answer(RecordedRequest request, String body) {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        String mid = req.has("mid") ? req.get("mid").getAsString() : "";
        if (mid.isEmpty()) {
            return json("{\"respondCode\":400,\"message\":\"mid required\"}");
        }
        String id = newOrder(mid + "-" + req.get("sid").getAsInt() + "-" + req.get("pid").getAsString());
        return json("{\"respondCode\":200,\"data\":{\"qr\":\"https://pay.skm.local/o/" + id + "?amount="
                + req.get("amount").getAsString() + "\"}}");
    }
}
