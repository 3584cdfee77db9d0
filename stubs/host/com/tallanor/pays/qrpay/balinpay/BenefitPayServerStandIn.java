/*
 * Any request path is upgraded to a web socket. A generateqr carrying the configured merchant and
 * token registers its referenceNumber as an unpaid order and remembers its socket, so setPaid can
 * push the transaction message down that socket. Before shutting the server, stop closes each
 * opened socket with code 1001.
 */
package com.tallanor.pays.qrpay.balinpay;

/*
 * Stand-in for the BenefitPay web-checkout web socket that BaLinPayControl and MyWsManager talk to. It answers
 * {"action":"generateqr","data":{referenceNumber, merchantId, appId, transactionAmount, transactionCurrency,
 * authorizationToken}} with {"action":"qr","data":{qrData, referenceNumber}}, and when a test sets the order paid it
 * sends {"action":"transaction","data":{transactionStatus:1, referenceNumber}} on the same socket. Unknown merchants
 * or tokens get no QR.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class BenefitPayServerStandIn extends PayServerStandIn {

    private final String merchantId;
    private final String token;
    /** referenceNumber -> the socket that asked for it */
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> qrRequests = new ConcurrentHashMap<>();

    public BenefitPayServerStandIn(String merchantId, String token) {
        this.merchantId = merchantId;
        this.token = token;
    }

    private final java.util.List<WebSocket> open = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void stop() throws java.io.IOException {
        for (WebSocket socket : open) {
            socket.close(1001, "server stops");
        }
        super.stop();
    }

    public String wsUrl() {
        return url("/ws/webcheckout").replaceFirst("^http", "ws");
    }

    @Override
    public void setPaid(String reference) {
        super.setPaid(reference);
        WebSocket socket = sockets.get(reference);
        // Calling setPaid again on an order that is already paid sends the message again, because
        // the state stays PAID.
        if (socket != null && state(reference) == PAID) {
            socket.send("{\"action\":\"transaction\",\"data\":{\"transactionStatus\":1,\"referenceNumber\":\"" + reference + "\"}}");
        }
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, okhttp3.Response response) {
                open.add(socket);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                requests.add("WS " + text);
                JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
                if (!"generateqr".equals(msg.get("action").getAsString())) {
                    return;
                }
                JsonObject data = msg.getAsJsonObject("data");
                if (!merchantId.equals(data.get("merchantId").getAsString())
                        || !token.equals(data.get("authorizationToken").getAsString())) {
                    socket.send("{\"action\":\"error\",\"data\":{\"message\":\"unauthorized\"}}");
                    return;
                }
                String reference = newOrder(data.get("referenceNumber").getAsString());
                sockets.put(reference, socket);
                qrRequests.put(reference, data);
                socket.send("{\"action\":\"qr\",\"data\":{\"qrData\":\"benefit://pay?ref=" + reference + "&amount="
                        + data.get("transactionAmount").getAsString() + "&cur=" + data.get("transactionCurrency").getAsString()
                        + "\",\"referenceNumber\":\"" + reference + "\"}}");
            }
        });
    }
}
