package com.tallanor.pays.qrpay;

/*
 * Stand-in base for the wallet providers' payment servers (billing services that no test can reach): a loopback
 * HTTP server (okhttp3 mockwebserver) that keeps the orders it created. A new order stays unpaid; only a test sets
 * one paid, through setPaid. Each subclass answers its provider's paths with the fields the provider reads.
 */

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public abstract class PayServerStandIn extends Dispatcher {

    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CLOSED = 2;

    private final MockWebServer server = new MockWebServer();
    /** order id -> UNPAID / PAID / CLOSED */
    protected final Map<String, Integer> orders = new ConcurrentHashMap<>();
    private final List<String> orderIds = new CopyOnWriteArrayList<>();
    /** "METHOD path body" of every request, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public PayServerStandIn start() throws IOException {
        server.setDispatcher(this);
        server.start();
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** http://127.0.0.1:port + path */
    public String url(String path) {
        return server.url(path).toString();
    }

    protected String newOrder(String id) {
        orders.put(id, UNPAID);
        orderIds.add(id);
        return id;
    }

    public String lastOrder() {
        return orderIds.isEmpty() ? null : orderIds.get(orderIds.size() - 1);
    }

    /** Test-only: the payer paid this order (a closed or unknown order stays as it is). */
    public void setPaid(String id) {
        orders.replace(id, UNPAID, PAID);
    }

    protected int state(String id) {
        Integer state = id == null ? null : orders.get(id);
        return state == null ? -1 : state;
    }

    protected void close(String id) {
        orders.replace(id, UNPAID, CLOSED);
    }

    public List<String> requestsTo(String pathPart) {
        List<String> found = new ArrayList<>();
        for (String r : requests) {
            if (r.contains(pathPart)) {
                found.add(r);
            }
        }
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        requests.add(request.getMethod() + " " + request.getPath() + " " + body);
        try {
            return answer(request, body);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }

    protected abstract MockResponse answer(RecordedRequest request, String body) throws Exception;

    protected static MockResponse json(String json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
    }
}
