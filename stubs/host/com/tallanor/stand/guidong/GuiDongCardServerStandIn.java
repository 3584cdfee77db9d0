// Stand-in for the GuiDong campus-card server (a billing service) that the GuiDong card provider
// (624 with the GDYZ switch on) charges, for tests only; runs on a loopback MockWebServer, reached
// through the provider's URL setting (TcnSavaData.GuiDongCardPAYKEY[0]).
package com.tallanor.stand.guidong;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One form POST {account, schoolId, method, pars (JSON), digest}; digest = MD5 lower-case hex of
 * account + secret + schoolId + method + pars. method thirdExpend {cardNo, money (fen),
 * outTradeNo} charges the card and answers data {outTradeNo, payTradeNo}; thirdRefund {cardNo,
 * payTradeNo} gives a charge back. Cards start with no money; only a test or the start's money step puts money on a card
 * (setBalance). Code 0 is success.
 */
public class GuiDongCardServerStandIn extends StartServerStandIn {
    private final String account;
    private final String schoolId;
    private final String secret;
    /** Card → balance in fen. */
    public final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** payTradeNo → fen charged and not refunded. */
    private final Map<String, Long> charges = new ConcurrentHashMap<>();
    private int next = 1;

    public GuiDongCardServerStandIn(String account, String schoolId, String secret) throws Exception {
        this.account = account;
        this.schoolId = schoolId;
        this.secret = secret;
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        return server.url("/api").toString();
    }

    public String url(String path) {
        return url();
    }

    /** Test only: the card holds this many fen. */
    public void setBalance(String card, long fen) {
        balances.put(card, fen);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        Map<String, String> form = new HashMap<>();
        try {
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (Exception e) {
            return json(result(400, "bad form"));
        }
        String method = form.get("method");
        String pars = form.get("pars");
        if (!account.equals(form.get("account")) || !schoolId.equals(form.get("schoolId"))
                || !md5(account + secret + schoolId + method + pars).equals(form.get("digest"))) {
            return json(result(1001, "digest error"));
        }
        requests.add("POST " + method + " " + pars);
        JsonObject p = JsonParser.parseString(pars).getAsJsonObject();
        String card = p.get("cardNo").getAsString();
        if ("thirdExpend".equals(method)) {
            long fen = p.get("money").getAsLong();
            Long balance = balances.get(card);
            if (balance == null || balance < fen) {
                return json(result(1002, "余额不足"));
            }
            balances.put(card, balance - fen);
            String payTradeNo = "GD" + (next++);
            charges.put(payTradeNo, fen);
            lastOrder = p.get("outTradeNo").getAsString();
            JsonObject r = result(0, "ok");
            JsonObject data = new JsonObject();
            data.addProperty("outTradeNo", p.get("outTradeNo").getAsString());
            data.addProperty("payTradeNo", payTradeNo);
            r.add("data", data);
            return json(r);
        }
        if ("thirdRefund".equals(method)) {
            Long fen = charges.remove(p.get("payTradeNo").getAsString());
            if (fen == null) {
                return json(result(1003, "no such trade"));
            }
            balances.put(card, balances.get(card) + fen);
            return json(result(0, "ok"));
        }
        return json(result(1004, "unknown method"));
    }

    private static String md5(String s) {
        try {
            String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16);
            while (hex.length() < 32) hex = "0" + hex;
            return hex;
        } catch (Exception e) {
            return "";
        }
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(o.toString());
    }
}
