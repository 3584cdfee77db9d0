/*
 * Connects a WsManager to a MockWebServer that upgrades to a WebSocket, answers each text with a
 * JSON message containing it, and answers a close by closing with the same code. The status
 * listener records each event as a string after asserting it runs on the main looper. awaitEvent
 * pumps that looper until the expected string appears. The single test covers a send before
 * connecting, the open, a round trip and the stop.
 */
package com.rabtman.wsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WsManagerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Event strings in arrival order, searched by awaitEvent after each idle of the main looper.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits up to 10 s, and fails with the list of events so far if the event never arrives.
     */
    private void awaitEvent(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void connectsExchangesMessagesAndStops() throws Exception {
        final BlockingQueue<String> serverGot = new LinkedBlockingQueue<>();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                serverGot.add(text);
                webSocket.send("{\"action\":\"qr\",\"echo\":\"" + text + "\"}");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the close with the same code completes the close handshake, so the
                // client reaches onClosed.
                webSocket.close(code, null);
            }
        }));
        WsManager manager = new WsManager.Builder(RuntimeEnvironment.getApplication())
                .wsUrl("ws://" + server.getHostName() + ":" + server.getPort() + "/ws")
                .needReconnect(true).client(new OkHttpClient()).build();
        manager.setWsStatusListener(new WsStatusListener() {
            private void add(String event) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                events.add(event);
            }

            @Override public void onOpen(Response response) { add("open " + response.code()); }
            @Override public void onMessage(String text) { add("message " + text); }
            @Override public void onMessage(ByteString bytes) { add("bytes"); }
            @Override public void onReconnect() { add("reconnect"); }
            @Override public void onClosing(int code, String reason) { add("closing"); }
            @Override public void onClosed(int code, String reason) { add("closed " + code); }
            @Override public void onFailure(Throwable t, Response response) { add("failure " + t); }
        });

        // Before startConnect nothing is connected, so sendMessage returns false.
        assertFalse(manager.sendMessage("early"));
        manager.startConnect();
        // 101 is the HTTP Switching Protocols status of a WebSocket upgrade.
        awaitEvent("open 101");
        assertTrue(manager.isWsConnected());
        assertTrue(manager.sendMessage("generateqr"));
        // Waits up to 10 s for the server's listener thread to queue the text.
        assertEquals("generateqr", serverGot.poll(10, TimeUnit.SECONDS));
        awaitEvent("message {\"action\":\"qr\",\"echo\":\"generateqr\"}");

        // stopConnect marks the manager disconnected at once, so isWsConnected and sendMessage are
        // false straight away. The closed event with the normal code 1000 arrives later through
        // the looper.
        manager.stopConnect();
        assertFalse(manager.isWsConnected());
        assertFalse(manager.sendMessage("late"));
        awaitEvent("closed 1000");
    }
}
