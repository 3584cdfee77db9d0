package com.tallanor.pays.qrpay.ssppay;

/*
 * Stand-in for the SSP points-pay merchant order service that SspPayControl talks to: preorder, order detail, close
 * and refund. Each request is the envelope {channelCode, data (3DES-ECB, Base64), timestamp, sign (MD5 upper-case
 * of the values sorted by key, with the API password)}; the stand-in checks the signature, decrypts the data and
 * answers. Orders stay unpaid until a test sets them paid.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SspServerStandIn extends PayServerStandIn {

    private final String channelCode;
    private final String apiPassword;
    /** merOrderNo -> the decrypted preorder */
    public final java.util.Map<String, JsonObject> preorders = new java.util.concurrent.ConcurrentHashMap<>();

    public SspServerStandIn(String channelCode, String apiPassword) {
        this.channelCode = channelCode;
        this.apiPassword = apiPassword;
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) throws Exception {
        JsonObject env = JsonParser.parseString(body).getAsJsonObject();
        String data = env.get("data").getAsString();
        long timestamp = env.get("timestamp").getAsLong();
        // values sorted by key: apiPassword, channelCode, data, timestamp
        String expected = md5(apiPassword + channelCode + data + timestamp);
        if (!channelCode.equals(env.get("channelCode").getAsString()) || !expected.equals(env.get("sign").getAsString())) {
            return json("{\"success\":false,\"code\":\"401\",\"error\":\"sign error\"}");
        }
        JsonObject biz = JsonParser.parseString(decrypt(data)).getAsJsonObject();
        String orderNo = biz.get("merOrderNo").getAsString();
        String path = request.getPath();
        if (path.endsWith("/order/preorder")) {
            preorders.put(orderNo, biz);
            newOrder(orderNo);
            return json("{\"success\":true,\"code\":\"0\",\"data\":{\"paymentUrl\":\"https://pay.ssp.local/order/" + orderNo
                    + "?amount=" + biz.get("amount").getAsInt() + "\"}}");
        }
        int state = state(orderNo);
        if (state < 0) {
            return json("{\"success\":false,\"code\":\"404\",\"error\":\"no such order\"}");
        }
        if (path.endsWith("/order/detail")) {
            // orderStatus: 0 waiting, 1 paid, 2 voided
            return json("{\"success\":true,\"code\":\"0\",\"data\":{\"orderStatus\":" + state + "}}");
        }
        if (path.endsWith("/order/close")) {
            close(orderNo);
            return json("{\"success\":true,\"code\":\"0\"}");
        }
        if (path.endsWith("/order/refund")) {
            return json(state == PAID ? "{\"success\":true,\"code\":\"0\"}" : "{\"success\":false,\"code\":\"409\",\"error\":\"not paid\"}");
        }
        return new MockResponse().setResponseCode(404);
    }

    private String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(apiPassword.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.ROOT);
    }
}
