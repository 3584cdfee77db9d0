package com.tallanor.pays.qrpay.shopee;

/*
 * Stand-in for the ShopeePay merchant-host server that ShoppePayControl and ShoppePayQueryStateThread call. Every
 * request must carry X-Airpay-ClientId and X-Airpay-Req-H = Base64(HmacSHA256(secret, body)). qr/create makes an
 * order for payment_reference_id and gives its qr_content; transaction/check answers errcode 0 only for a paid order;
 * qr/invalidate closes an unpaid order; transaction/refund/create-new refunds a paid one. Orders stay unpaid until
 * a test sets them paid.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ShopeeServerStandIn extends PayServerStandIn {

    private final String clientId;
    private final String secret;

    public ShopeeServerStandIn(String clientId, String secret) {
        this.clientId = clientId;
        this.secret = secret;
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        if (!clientId.equals(request.getHeader("X-Airpay-ClientId")) || !expected.equals(request.getHeader("X-Airpay-Req-H"))) {
            return json("{\"errcode\":1,\"debug_msg\":\"signature mismatch\"}");
        }
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        String path = request.getPath();
        if (path.endsWith("/v3/merchant-host/qr/create")) {
            String ref = newOrder(req.get("payment_reference_id").getAsString());
            return json("{\"errcode\":0,\"debug_msg\":\"success\",\"qr_content\":\"shopee://pay/" + ref + "?amount="
                    + req.get("amount").getAsInt() + "&currency=" + req.get("currency").getAsString() + "\"}");
        }
        if (path.endsWith("/v3/merchant-host/transaction/check")) {
            String ref = req.get("reference_id").getAsString();
            return json(state(ref) == PAID ? "{\"errcode\":0,\"debug_msg\":\"success\",\"transaction\":{\"reference_id\":\"" + ref + "\"}}"
                    : "{\"errcode\":-2,\"debug_msg\":\"transaction not found\"}");
        }
        if (path.endsWith("/v3/merchant-host/qr/invalidate")) {
            close(req.get("payment_reference_id").getAsString());
            return json("{\"errcode\":0,\"debug_msg\":\"success\"}");
        }
        if (path.endsWith("/v3/merchant-host/transaction/refund/create-new")) {
            return json(state(req.get("reference_id").getAsString()) == PAID ? "{\"errcode\":0,\"debug_msg\":\"success\"}"
                    : "{\"errcode\":-2,\"debug_msg\":\"transaction not found\"}");
        }
        return new MockResponse().setResponseCode(404);
    }
}
