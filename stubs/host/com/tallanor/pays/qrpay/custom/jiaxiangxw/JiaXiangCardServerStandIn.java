/*
 * Stand-in for the partner card server that JiaXiangXiongWCard calls (card/pay, card/paycheck), and with it
 * YaSaiPay, YsPayYouYaJiFen and VMPay, which follow its protocol; served on loopback by okhttp3 MockWebServer
 * (setting YaSaiPayUrl or key/YaSaiPayUrl.txt). It checks each form's sig (MD5 of the sorted pairs and the key).
 * A charge stays unpaid unless a test (or the start's money step) sets the card paid with setCardPaid.
 */
package com.tallanor.pays.qrpay.custom.jiaxiangxw;

import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.vending.StartServerStandIn;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class JiaXiangCardServerStandIn extends StartServerStandIn {

    private final String key;
    private final Set<String> paidCards = ConcurrentHashMap.newKeySet();
    /** invoices charged */
    public final List<String> charged = new CopyOnWriteArrayList<>();

    public JiaXiangCardServerStandIn(String key) throws IOException {
        this.key = key;
        server.setDispatcher(this);
        server.start();
    }

    /** The base URL to put in key/YaSaiPayUrl.txt. */
    public String url() {
        return server.url("/partner/").toString();
    }

    public void setCardPaid(String cardId) {
        paidCards.add(cardId);
    }

    public void close() throws IOException {
        server.shutdown();
    }

    public String url(String path) {
        return url();
    }

    public String lastOrder() {
        return charged.isEmpty() ? null : charged.get(charged.size() - 1);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        requests.add(request.getMethod() + " " + request.getPath() + " " + body);
        Map<String, String> form = form(body);
        String sig = form.remove("sig");
        if (!md5(TcnUtility.createLinkString(form) + key).equals(sig)) {
            return json("{\"code\":\"-1\",\"msg\":\"bad sig\"}");
        }
        switch (request.getRequestUrl().encodedPath()) {
            case "/partner/card/pay":
                if (!paidCards.contains(form.get("cid"))) {
                    return json("{\"code\":\"0\",\"msg\":\"unpaid\"}");
                }
                charged.add(form.get("invoice"));
                return json("{\"code\":\"1\",\"seq\":\"" + charged.size() + "\",\"amt\":\"" + form.get("amt")
                        + "\",\"balance\":\"0\",\"balance_usable\":\"0\"}");
            case "/partner/card/paycheck":
                return json(charged.contains(form.get("invoice")) ? "{\"code\":\"1\"}" : "{\"code\":\"0\",\"msg\":\"unpaid\"}");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                try {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
