// Stand-in for the ICBC open-platform gateway (a billing service), for tests only: the QR pay API
// that the paybase ICBC provider (607) calls and the digital-wallet API that ZgPay calls. Runs on
// a loopback MockWebServer; a run points the provider's URL setting at url().
package com.icbc.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each request is a signed form (app_id, msg_id, biz_content, ..., sign); a sign that does not
 * verify with the app's public key (SHA256withRSA over "path?k=v&..." sorted) gets a failure
 * reply. Replies are {"response_biz_content":{...},"sign":...}, signed (SHA1withRSA) with the
 * gateway key whose public half is gatewayPublicKey(). A new order gets a QR text made from its
 * request and stays unpaid; only a test sets it paid, through setPaid. Any other GET answers with
 * a Date header (a time source).
 */
public class IcbcGatewayStandIn extends Dispatcher {

    public static class Order {
        public final String merchant;
        public final String outTradeNo;
        public final long amountFen;
        public volatile boolean paid;
        public volatile long refundedFen;

        Order(String merchant, String outTradeNo, long amountFen) {
            this.merchant = merchant;
            this.outTradeNo = outTradeNo;
            this.amountFen = amountFen;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final KeyPair gatewayKey;
    private final String appPublicKey;
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Every biz_content received, in order, with its path. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public IcbcGatewayStandIn(String appPublicKey) throws Exception {
        this.appPublicKey = appPublicKey;
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        // A fresh key pair is made for each instance, so only gatewayPublicKey() of this same
        // instance verifies its replies.
        gatewayKey = g.generateKeyPair();
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    public String gatewayPublicKey() {
        return Base64.getEncoder().encodeToString(gatewayKey.getPublic().getEncoded());
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    /** Test only: the customer paid this order. */
    public void setPaid(String outTradeNo) {
        orders.get(outTradeNo).paid = true;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setHeader("Date", new java.util.Date().toGMTString()).setBody("ok");
        }
        Map<String, String> form = new TreeMap<>();
        for (String kv : request.getBody().readUtf8().split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                form.put(kv.substring(0, i), decode(kv.substring(i + 1)));
            }
        }
        requests.add(path + " " + form.get("biz_content"));
        // Paths under /qrcode/ get return_code as the strings "0" or "1", and the digital-wallet
        // paths get it as the numbers 0 or 1, on success and on failure alike.
        boolean v2 = path.contains("/qrcode/");
        if (!verify(path, form)) {
            return reply(fail(v2, "sign error"));
        }
        JsonObject biz = JsonParser.parseString(form.get("biz_content")).getAsJsonObject();
        JsonObject out;
        if (path.endsWith("/digitalwallet/submerchantadd/V1")) {
            out = ok(false);
            out.addProperty("sub_merchant_id", "SM" + str(biz, "merchant_id") + str(biz, "channel_id"));
        } else if (path.endsWith("/digitalwallet/submerchantquery/V1")) {
            out = ok(false);
            out.add("mchinfo", new JsonArray());
        } else if (path.endsWith("/digitalwallet/unifiedorder/V1")) {
            Order o = newOrder(str(biz, "merchant_id"), str(biz, "out_trade_no"), str(biz, "amount"));
            out = ok(false);
            out.addProperty("code_url", "icbcwallet://" + o.merchant + "/" + str(biz, "sub_merchant_id") + "/" + o.outTradeNo + "?amount=" + o.amountFen);
        } else if (path.endsWith("/digitalwallet/orderquery/V1")) {
            Order o = orders.get(str(biz, "out_trade_no"));
            if (o == null) return reply(fail(false, "no order"));
            out = ok(false);
            out.addProperty("trade_state", o.paid ? 1 : 0);
        } else if (path.endsWith("/digitalwallet/refundrequest/V1")) {
            out = refund(false, orders.get(str(biz, "out_trade_no")), str(biz, "amount"));
        } else if (path.endsWith("/cardbusiness/qrcode/qrgenerate/V1")) {
            Order o = newOrder(str(biz, "mer_id"), str(biz, "out_trade_no"), str(biz, "order_amt"));
            out = ok(true);
            out.addProperty("qrcode", "icbcqr://" + o.merchant + "/" + o.outTradeNo + "?amount=" + o.amountFen);
        } else if (path.endsWith("/qrcode/scanned/paystatus/V2")) {
            Order o = orders.get(str(biz, "out_trade_no"));
            if (o == null) return reply(fail(true, "no order"));
            out = ok(true);
            out.addProperty("pay_status", o.paid ? "1" : "0");
            out.addProperty("cust_id", o.paid ? "C" + o.outTradeNo : "");
        } else if (path.endsWith("/qrcode/scanned/return/V2")) {
            Order o = orders.get(str(biz, "out_trade_no"));
            // A V2 return needs a cust_id equal to "C" plus the out_trade_no, which is the value
            // paystatus gives once the order is paid; otherwise refund receives null and refuses.
            out = refund(true, o != null && ("C" + o.outTradeNo).equals(str(biz, "cust_id")) ? o : null, str(biz, "reject_amt"));
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return reply(out);
    }

    private Order newOrder(String merchant, String outTradeNo, String amountFen) {
        Order o = new Order(merchant, outTradeNo, Long.parseLong(amountFen));
        orders.put(outTradeNo, o);
        return o;
    }

    private JsonObject refund(boolean v2, Order o, String amountFen) {
        // Refunds add up against the order amount. On a 100 fen order, a refund of 60 is accepted
        // and a later one of 50 is refused, because 60 + 50 > 100.
        if (o == null || !o.paid || o.refundedFen + Long.parseLong(amountFen) > o.amountFen) {
            return fail(v2, "refund refused");
        }
        o.refundedFen += Long.parseLong(amountFen);
        return ok(v2);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonObject ok(boolean v2) {
        JsonObject o = new JsonObject();
        if (v2) o.addProperty("return_code", "0"); else o.addProperty("return_code", 0);
        o.addProperty("return_msg", "success");
        return o;
    }

    private static JsonObject fail(boolean v2, String msg) {
        JsonObject o = new JsonObject();
        if (v2) o.addProperty("return_code", "1"); else o.addProperty("return_code", 1);
        o.addProperty("return_msg", msg);
        return o;
    }

    private boolean verify(String path, Map<String, String> form) {
        try {
            StringBuilder sb = new StringBuilder(path).append('?');
            boolean first = true;
            for (Map.Entry<String, String> e : form.entrySet()) {
                // The form is a TreeMap, so its keys come out sorted; the sign field and any empty
                // values stay out of the signed text.
                if (e.getKey().equals("sign") || e.getValue().isEmpty()) continue;
                if (!first) sb.append('&');
                first = false;
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(appPublicKey))));
            s.update(sb.toString().getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(form.get("sign")));
        } catch (Exception e) {
            return false;
        }
    }

    private MockResponse reply(JsonObject biz) {
        try {
            String text = biz.toString();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(gatewayKey.getPrivate());
            s.update(text.getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(s.sign());
            return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8")
                    .setBody("{\"response_biz_content\":" + text + ",\"sign\":\"" + sign + "\"}");
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
