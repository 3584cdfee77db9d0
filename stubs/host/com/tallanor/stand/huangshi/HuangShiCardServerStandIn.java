// Stand-in for the HuangShi campus-card server (a billing service) that the HuangShi card provider
// (625) charges, for tests only; runs on a loopback MockWebServer, reached through the provider's
// URL setting (TcnSavaData.HuangShiCardPAYKEY[0]).
package com.tallanor.stand.huangshi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.vending.StartServerStandIn;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * GET /snd/oauth/getToken?appId=&appSecret= gives a token for the right pair. POST
 * /consumption/open/thirdConsume?access_token= {appId, amount (yuan), billNo, cardWoc, deviceNo,
 * sign} charges the card; POST /consumption/open/refund {appId, refundAmount, billNo, deviceNo,
 * sign} gives a charged bill back. sign = MD5 upper case of "k=v&..." (keys sorted) + "&key=" +
 * apiNo. Cards start with no money; only a test (or the start's money step) puts money on a card (setBalance). Code 0 is
 * success; 2010 a bad token.
 */
public class HuangShiCardServerStandIn extends StartServerStandIn {
    private final String appId;
    private final String appSecret;
    private final String apiNo;
    private final String token = "T" + System.nanoTime();
    /** Card → balance in fen. */
    public final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** billNo → fen charged and not refunded. */
    public final Map<String, Long> bills = new ConcurrentHashMap<>();

    public HuangShiCardServerStandIn(String appId, String appSecret, String apiNo) throws Exception {
        this.appId = appId;
        this.appSecret = appSecret;
        this.apiNo = apiNo;
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    public String url(String path) {
        return url();
    }

    /** Test only: the card holds this many fen. */
    public void setBalance(String card, long fen) {
        balances.put(card, fen);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        requests.add(request.getMethod() + " " + path);
        if (path.equals("/snd/oauth/getToken")) {
            JsonObject r = new JsonObject();
            boolean ok = appId.equals(url.queryParameter("appId")) && appSecret.equals(url.queryParameter("appSecret"));
            r.addProperty("resultCode", ok ? 0 : 1);
            r.addProperty("resultMsg", ok ? "ok" : "bad app");
            if (ok) r.addProperty("access_token", token);
            return json(r);
        }
        if (!token.equals(url.queryParameter("access_token"))) {
            return json(result(2010, "token invalid"));
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        if (!appId.equals(body.get("appId").getAsString()) || !sign(body).equals(body.get("sign").getAsString())) {
            return json(result(1001, "sign error"));
        }
        String billNo = body.get("billNo").getAsString();
        if (path.equals("/consumption/open/thirdConsume")) {
            String card = body.get("cardWoc").getAsString();
            long fen = new BigDecimal(body.get("amount").getAsString()).movePointRight(2).longValue();
            synchronized (this) {
                Long balance = balances.get(card);
                if (balance == null || balance < fen || bills.containsKey(billNo)) {
                    return json(result(1002, "余额不足"));
                }
                balances.put(card, balance - fen);
                bills.put(billNo, fen);
                lastOrder = billNo;
                JsonObject r = result(0, "ok");
                JsonObject data = new JsonObject();
                data.addProperty("balance", BigDecimal.valueOf(balance - fen, 2).toPlainString());
                data.addProperty("resultMsg", "扣款成功");
                data.addProperty("billNo", billNo);
                r.add("data", data);
                return json(r);
            }
        }
        if (path.equals("/consumption/open/refund")) {
            long fen = new BigDecimal(body.get("refundAmount").getAsString()).movePointRight(2).longValue();
            synchronized (this) {
                Long charged = bills.get(billNo);
                if (charged == null || fen > charged) {
                    return json(result(1003, "no such bill"));
                }
                bills.remove(billNo);
                String card = billNo.substring(billNo.indexOf("HuangShi") + "HuangShi".length());
                balances.put(card, balances.get(card) + fen);
                return json(result(0, "ok"));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private String sign(JsonObject body) {
        List<String> keys = new ArrayList<>(body.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) sb.append('&');
            sb.append(k).append('=').append(body.get(k).getAsString());
        }
        sb.append("&key=").append(apiNo);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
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
