// Stand-in for the two ZLG campus-card servers (billing services) that the ZLG card providers (509)
// charge, for tests only; runs on a loopback MockWebServer, reached through the providers' URL
// settings (TcnSavaData.LLQYCardPAYKEY[0] for LLQY, "ZLGNanShaUrl" for NanSha ChaoYang).
package com.tallanor.stand.zlg;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * LLQY: POST /tksapi/api/getToken {username, password, api_no} gives data.token; POST
 * /tksapi/api/containerSale {token, lx, vm, jyh, cardno, hd, fee (fen), sign, time} with sign = the
 * first 8 of MD5(user + user + lx + vm + jyh + cardno + hd + fee + time + password): lx "1" charges
 * the card, "3" keeps the sale, "4" gives it back. ret 200 is success, 401 a bad token.
 * NanSha: POST /sc/consume/vendingmachine/deduction {data: Base64(RSA(pub, {serialNumber,
 * cardNumber, amount (yuan), ...}))} charges the card and answers {code, msg, serialNumber};
 * .../shipmentNotify {data: RSA({serialNumber, shipmentStatus, cardNumber})} gives a sale back
 * when shipmentStatus is "-1". Cards start with no money; only a test puts money on a card.
 */
public class ZlgCardServerStandIn extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final String user;
    private final String password;
    private final String apiNo;
    private final KeyPair rsa;
    private final String token = "T" + System.nanoTime();
    /** Card → balance in fen. */
    public final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** Sale number → card and fen charged and not given back. */
    private final Map<String, Object[]> sales = new ConcurrentHashMap<>();

    public ZlgCardServerStandIn(String user, String password, String apiNo, KeyPair rsa) throws Exception {
        this.user = user;
        this.password = password;
        this.apiNo = apiNo;
        this.rsa = rsa;
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    /** Test only: the card holds this many fen. */
    public void setBalance(String card, long fen) {
        balances.put(card, fen);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            JsonObject in = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            String path = request.getPath();
            if (path.startsWith("/tksapi/api/getToken")) {
                if (!user.equals(in.get("username").getAsString()) || !password.equals(in.get("password").getAsString())
                        || !apiNo.equals(in.get("api_no").getAsString())) return llqy(402, "bad user");
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                JsonObject r = llqyBody(200, "ok");
                r.add("data", data);
                return json(r);
            }
            if (path.startsWith("/tksapi/api/containerSale")) {
                if (!token.equals(in.get("token").getAsString())) return llqy(401, "bad token");
                String lx = in.get("lx").getAsString();
                String jyh = in.get("jyh").getAsString();
                String card = in.get("cardno").getAsString();
                long fen = in.get("fee").getAsLong();
                String sign = md5(user + user + lx + in.get("vm").getAsString() + jyh + card + in.get("hd").getAsString() + fen
                        + in.get("time").getAsString() + password).substring(0, 8);
                if (!sign.equals(in.get("sign").getAsString())) return llqy(403, "sign error");
                if ("1".equals(lx)) return charge(jyh, card, fen) ? llqy(200, "ok") : llqy(300, "no money");
                if ("4".equals(lx)) giveBack(jyh);
                return llqy(200, "ok");
            }
            JsonObject data = JsonParser.parseString(decrypt(in.get("data").getAsString())).getAsJsonObject();
            String serial = data.get("serialNumber").getAsString();
            if (path.startsWith("/sc/consume/vendingmachine/deduction")) {
                long fen = new BigDecimal(data.get("amount").getAsString()).movePointRight(2).longValueExact();
                boolean ok = charge(serial, data.get("cardNumber").getAsString(), fen);
                JsonObject r = new JsonObject();
                r.addProperty("code", ok ? 200 : 300);
                r.addProperty("msg", ok ? "ok" : "no money");
                r.addProperty("serialNumber", serial);
                return json(r);
            }
            if (path.startsWith("/sc/consume/vendingmachine/shipmentNotify")) {
                if ("-1".equals(data.get("shipmentStatus").getAsString())) giveBack(serial);
                JsonObject r = new JsonObject();
                r.addProperty("code", 200);
                r.addProperty("msg", "ok");
                return json(r);
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(e.toString());
        }
    }

    private boolean charge(String sale, String card, long fen) {
        Long balance = balances.get(card);
        if (balance == null || balance < fen || sales.containsKey(sale)) return false;
        balances.put(card, balance - fen);
        sales.put(sale, new Object[]{card, fen});
        return true;
    }

    private void giveBack(String sale) {
        Object[] s = sales.remove(sale);
        if (s != null) balances.merge((String) s[0], (Long) s[1], Long::sum);
    }

    private String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static JsonObject llqyBody(int ret, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", ret);
        r.addProperty("msg", msg);
        return r;
    }

    private static MockResponse llqy(int ret, String msg) {
        return json(llqyBody(ret, msg));
    }

    private static MockResponse json(JsonObject r) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(r.toString());
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
