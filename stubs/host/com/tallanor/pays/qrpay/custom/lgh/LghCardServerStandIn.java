/*
 * Stand-in for the card-pay server that LGHCardPay calls (token, pre-order, charge, correction), served on
 * loopback by okhttp3 MockWebServer. It checks the appid/appsecret and each request's sign. A charge stays
 * unpaid (code 30001) unless a test sets the card paid with setCardPaid; a correction is recorded.
 */
package com.tallanor.pays.qrpay.custom.lgh;

import com.tallanor.cpt_base.utils.TcnUtility;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LghCardServerStandIn extends Dispatcher {

    private final String appid;
    private final String appsecret;
    private final MockWebServer server = new MockWebServer();
    private final String token = "T" + System.nanoTime();
    private final Set<String> paidCards = ConcurrentHashMap.newKeySet();
    /** recId -> card of each pre-order */
    private final Map<String, String> preOrders = new ConcurrentHashMap<>();
    /** recIds charged, then the tradeOrderNo of each correction */
    public final List<String> charged = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> corrections = new CopyOnWriteArrayList<>();

    public LghCardServerStandIn(String appid, String appsecret) throws IOException {
        this.appid = appid;
        this.appsecret = appsecret;
        server.setDispatcher(this);
        server.start();
    }

    /** The base URL to put in key/LGHCardPay.txt ("url"), with no trailing slash. */
    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    public void setCardPaid(String cardId) {
        paidCards.add(cardId);
    }

    public void close() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replace("//", "/");
        if (path.equals("/api/token")) {
            if (!appid.equals(url.queryParameter("appid")) || !appsecret.equals(url.queryParameter("appsecret"))) {
                return json("{\"code\":\"40001\",\"msg\":\"bad appid\"}");
            }
            return json("{\"access_token\":\"" + token + "\",\"expires_in\":7200}");
        }
        if (!token.equals(url.queryParameter("access_token"))) {
            return json("{\"code\":\"40004\",\"msg\":\"token expired\"}");
        }
        Map<String, String> form = form(request.getBody().readUtf8());
        if (!TcnUtility.getMD5(TcnUtility.createLinkString(form) + "&key=" + appid, 2).equals(form.get("sign"))) {
            return json("{\"code\":\"40002\",\"msg\":\"bad sign\"}");
        }
        switch (path) {
            case "/api/common/payservice/preorder": {
                String recId = "R" + (preOrders.size() + 1);
                preOrders.put(recId, form.get("uniqueId"));
                return json("{\"code\":\"0\",\"data\":{\"recId\":\"" + recId + "\"}}");
            }
            case "/api/common/payservice/orderhandle": {
                String card = preOrders.get(form.get("transRecId"));
                if (card == null) {
                    return json("{\"code\":\"30002\",\"msg\":\"no pre-order\"}");
                }
                if (!paidCards.contains(card)) {
                    return json("{\"code\":\"30001\",\"msg\":\"unpaid\"}");
                }
                charged.add(form.get("transRecId"));
                return json("{\"code\":\"0\",\"msg\":\"ok\"}");
            }
            case "/api/common/payservice/correct":
                if (!charged.contains(form.get("correctTradeSerial"))) {
                    return json("{\"code\":\"30003\",\"msg\":\"not charged\"}");
                }
                corrections.add(form);
                return json("{\"code\":\"0\",\"msg\":\"ok\"}");
            default:
                return new MockResponse().setResponseCode(404);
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
