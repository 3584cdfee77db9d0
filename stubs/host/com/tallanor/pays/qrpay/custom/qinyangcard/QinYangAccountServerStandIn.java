/*
 * Stand-in for the card-account server that QinYangCard calls (hpt/v2/Accounts/Get, hpt/v2/Accounts/Charging),
 * served on loopback by okhttp3 MockWebServer. Cards are looked up by the number the code sends; a charge
 * stays unpaid (an error answer) unless a test sets the card paid with setCardPaid.
 */
package com.tallanor.pays.qrpay.custom.qinyangcard;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class QinYangAccountServerStandIn extends Dispatcher {

    private final String terminalNo;
    private final MockWebServer server = new MockWebServer();
    private final Set<String> paidCards = ConcurrentHashMap.newKeySet();
    /** transactionNumbers charged */
    public final List<String> charged = new CopyOnWriteArrayList<>();

    public QinYangAccountServerStandIn(String terminalNo) throws IOException {
        this.terminalNo = terminalNo;
        server.setDispatcher(this);
        server.start();
    }

    /** The base URL to put in key/QinYangUrl.txt. */
    public String url() {
        return server.url("/").toString();
    }

    /** cardNo as the server knows it (the number the reader's id becomes). */
    public void setCardPaid(String cardNo) {
        paidCards.add(cardNo);
    }

    public void close() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/hpt/v2/Accounts/Get/": {
                String cardNo = url.queryParameter("cardno");
                return json("{\"accountNo\":\"A" + cardNo + "\",\"cardNo\":\"" + cardNo
                        + "\",\"cardStatus\":\"正常卡\",\"balance\":0}");
            }
            case "/hpt/v2/Accounts/Charging": {
                JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
                String account = body.get("accountNo").getAsString();
                if (!"4".equals(url.queryParameter("client-type")) || !terminalNo.equals(body.get("terminalNo").getAsString())) {
                    return json("{\"error\":{\"errorMessage\":\"unknown terminal\"}}");
                }
                if (!account.startsWith("A") || !paidCards.contains(account.substring(1))) {
                    return json("{\"error\":{\"errorMessage\":\"unpaid\"}}");
                }
                String number = body.get("transactionNumber").getAsString();
                charged.add(number);
                return json("{\"cash\":" + body.get("amount").getAsString() + ",\"subsidy\":0,\"amount\":"
                        + body.get("amount").getAsString() + ",\"transactionDetailID\":" + charged.size()
                        + ",\"transactionDetailNumber\":\"" + number + "\"}");
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
