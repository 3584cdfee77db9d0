package com.tallanor.pays.qrpay.cspay;

/*
 * Stand-in for the chase-pay server that CsPayControl and CsQueryStateThread call (/api/chase/pay/create, query,
 * close, refund). Every request carries sign = Base64(SHA256withRSA("k=v&..." of the other keys sorted)), checked
 * with the merchant's public key. create gives code_url, out_trade_no and the server's pay_order_id; query answers
 * code "200" only for a paid order (found by out_trade_no or pay_order_id); close closes an unpaid order; refund takes
 * the pay_order_id of a paid one. Orders stay unpaid until a test sets them paid.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class CsPayServerStandIn extends PayServerStandIn {

    private final String merchantId;
    private final String publicKey;
    private final AtomicInteger next = new AtomicInteger(7000);
    /** pay_order_id -> out_trade_no */
    public final Map<String, String> payOrders = new ConcurrentHashMap<>();

    public CsPayServerStandIn(String merchantId, String publicKey) {
        this.merchantId = merchantId;
        this.publicKey = publicKey;
    }

    /** the out_trade_no of a pay_order_id, or the text itself */
    private String order(JsonObject req) {
        if (req.has("out_trade_no")) {
            return req.get("out_trade_no").getAsString();
        }
        String outTradeNo = req.has("pay_order_id") ? payOrders.get(req.get("pay_order_id").getAsString()) : null;
        return outTradeNo == null ? "" : outTradeNo;
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) throws Exception {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        TreeMap<String, String> fields = new TreeMap<>();
        for (String k : req.keySet()) {
            if (!"sign".equals(k)) {
                fields.put(k, req.get(k).getAsString());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        verifier.update(text.toString().getBytes(StandardCharsets.UTF_8));
        if (!merchantId.equals(fields.get("merchant_id")) || !req.has("sign")
                || !verifier.verify(Base64.getDecoder().decode(req.get("sign").getAsString()))) {
            return json("{\"code\":\"401\",\"message\":\"sign error\"}");
        }
        String path = request.getPath();
        if (path.endsWith("/api/chase/pay/create")) {
            String outTradeNo = newOrder(fields.get("out_trade_no"));
            String payOrderId = "P" + next.incrementAndGet();
            payOrders.put(payOrderId, outTradeNo);
            return json("{\"code\":\"200\",\"out_trade_no\":\"" + outTradeNo + "\",\"pay_order_id\":\"" + payOrderId
                    + "\",\"code_url\":\"https://pay.chase.local/qr/" + payOrderId + "?amount=" + fields.get("total_amount") + "\"}");
        }
        String outTradeNo = order(req);
        if (path.endsWith("/api/chase/pay/query")) {
            return json(state(outTradeNo) == PAID ? "{\"code\":\"200\",\"out_trade_no\":\"" + outTradeNo + "\"}"
                    : "{\"code\":\"202\",\"message\":\"not paid\"}");
        }
        if (path.endsWith("/api/chase/pay/close")) {
            close(outTradeNo);
            return json("{\"code\":\"200\"}");
        }
        if (path.endsWith("/api/chase/pay/refund")) {
            return json(state(outTradeNo) == PAID ? "{\"code\":\"200\"}" : "{\"code\":\"404\",\"message\":\"no paid order\"}");
        }
        return new MockResponse().setResponseCode(404);
    }
}
