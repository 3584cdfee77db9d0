package com.tallanor.pays.qrpay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The pay handler that a provider posts to, on its own thread; keeps a copy of every message. */
public class HandlerProbe {
    public final Handler handler;
    private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();

    public HandlerProbe() {
        HandlerThread thread = new HandlerThread("probe");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
    }

    /** The next message, or null after the timeout; meanwhile runs what was posted to the main looper. */
    public Message next(long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        Message message = null;
        while (message == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            message = messages.poll(50, TimeUnit.MILLISECONDS);
        }
        return message;
    }

    public void clear() {
        messages.clear();
    }
}
