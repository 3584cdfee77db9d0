// Stand-in for the WsManager web socket library (com.rabtman.wsmanager), which no registry
// serves. Written from its caller (com.tallanor.pays.controller.MyWsManager); one okhttp3.WebSocket
// at a time, its events handed to the WsStatusListener on the main looper.
package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WsManager {

    private static final int NORMAL_CLOSURE = 1000;
    /**
     * This stub waits the same 5 seconds before every reconnect, unlike the library, which
     * lengthens the wait with each further attempt up to a cap.
     */
    private static final long RECONNECT_DELAY_MS = 5000;

    private final String wsUrl;
    private final boolean needReconnect;
    private final OkHttpClient client;
    private final Handler mainHandler;
    private WsStatusListener wsStatusListener;
    /** The socket in use; events of an earlier one (stopped or lost) are dropped. */
    private WebSocket webSocket;
    private volatile boolean connected;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            wsStatusListener.onReconnect();
            startConnect();
        }
    };

    private WsManager(Builder builder) {
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
        client = builder.client != null ? builder.client : new OkHttpClient();
        mainHandler = new Handler(builder.context.getMainLooper());
    }

    public void setWsStatusListener(WsStatusListener listener) {
        wsStatusListener = listener;
    }

    /** Opens the socket unless one is already open or opening. */
    public synchronized void startConnect() {
        mainHandler.removeCallbacks(reconnect);
        if (webSocket != null) {
            return;
        }
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new Events());
    }

    /** Closes the socket (no reconnect follows) and reports onClosed. */
    public synchronized void stopConnect() {
        mainHandler.removeCallbacks(reconnect);
        if (webSocket == null) {
            return;
        }
        webSocket.close(NORMAL_CLOSURE, "stopConnect");
        webSocket = null;
        connected = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                wsStatusListener.onClosed(NORMAL_CLOSURE, "stopConnect");
            }
        });
    }

    public boolean isWsConnected() {
        return connected;
    }

    /** Queues the text on the open socket; false when not connected. */
    public synchronized boolean sendMessage(String msg) {
        return connected && webSocket.send(msg);
    }

    private synchronized boolean isCurrent(WebSocket socket) {
        return socket == webSocket;
    }

    /** The current socket ended by itself: forget it and, if asked to, open a new one later. */
    private synchronized boolean lost(WebSocket socket) {
        if (socket != webSocket) {
            return false;
        }
        webSocket = null;
        connected = false;
        if (needReconnect) {
            mainHandler.postDelayed(reconnect, RECONNECT_DELAY_MS);
        }
        return true;
    }

    private final class Events extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, final Response response) {
            synchronized (WsManager.this) {
                if (!isCurrent(socket)) {
                    return;
                }
                connected = true;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wsStatusListener.onOpen(response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            if (isCurrent(socket)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsStatusListener.onMessage(text);
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket socket, final ByteString bytes) {
            if (isCurrent(socket)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsStatusListener.onMessage(bytes);
                    }
                });
            }
        }

        @Override
        public void onClosing(WebSocket socket, final int code, final String reason) {
            synchronized (WsManager.this) {
                if (!isCurrent(socket)) {
                    return;
                }
                connected = false;
            }
            // The peer is closing: answer with our close frame so that the socket can end.
            socket.close(NORMAL_CLOSURE, null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wsStatusListener.onClosing(code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket socket, final int code, final String reason) {
            if (lost(socket)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsStatusListener.onClosed(code, reason);
                    }
                });
            }
        }

        @Override
        public void onFailure(WebSocket socket, final Throwable t, final Response response) {
            if (lost(socket)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsStatusListener.onFailure(t, response);
                    }
                });
            }
        }
    }

    public static class Builder {

        private final Context context;
        private String wsUrl;
        private boolean needReconnect;
        private OkHttpClient client;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder wsUrl(String url) {
            wsUrl = url;
            return this;
        }

        /** Open the socket again, RECONNECT_DELAY_MS after it was lost (not after stopConnect). */
        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
