package com.tallanor.pays.qrpay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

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

    /** The next message, or null after the timeout. */
    public Message next(long seconds) throws InterruptedException {
        return messages.poll(seconds, TimeUnit.SECONDS);
    }

    public void clear() {
        messages.clear();
    }
}
