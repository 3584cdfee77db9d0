package com.tallanor.pays.paybase.card.castles;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * TCP link to the Castles card terminal. Messages are one-line JSON objects, each ended by "\n"
 * both ways. Every message received is posted to the handler as what=50, obj = the JSON text. A
 * lost or failed connection is retried every 5 s; the callback hears each connect or failure.
 */
public class CastlesSocketManager {

    public interface ConnectCallback {
        void onConnect(boolean connected);
    }

    private static final long RETRY_MS = 5000;

    private final Handler handler;
    private volatile Socket socket;
    private volatile boolean running;

    public CastlesSocketManager(Handler handler) {
        this.handler = handler;
    }

    public void connect(final String ip, final int port, final ConnectCallback callback) {
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try (Socket s = new Socket()) {
                        s.connect(new InetSocketAddress(ip, port), 5000);
                        socket = s;
                        callback.onConnect(true);
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        String line;
                        while ((line = in.readLine()) != null) {
                            if (!line.trim().isEmpty()) {
                                Message msg = handler.obtainMessage(50, line.trim());
                                handler.sendMessage(msg);
                            }
                        }
                        callback.onConnect(false);
                    } catch (Exception e) {
                        callback.onConnect(false);
                    }
                    socket = null;
                    try {
                        Thread.sleep(RETRY_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "CastlesSocket");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sends one message; false when not connected or the write fails. */
    public boolean sendMsg(String json) {
        Socket s = socket;
        if (s == null) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            synchronized (this) {
                out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
