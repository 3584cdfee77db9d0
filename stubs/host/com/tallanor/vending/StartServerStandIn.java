/*
 * The part of a payment-server stand-in (test-time only) that the start command (README "Start", VendingAppStart)
 * uses: a loopback okhttp3 MockWebServer that listens from construction, "METHOD what" of each request that reached
 * it, and the last order made. Each stand-in answers its own provider's paths and keeps its own orders.
 */
package com.tallanor.vending;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

public abstract class StartServerStandIn extends Dispatcher {
    protected final MockWebServer server = new MockWebServer();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    protected volatile String lastOrder;

    /** The server listens from construction. */
    public void start() {
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    public String lastOrder() {
        return lastOrder;
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
