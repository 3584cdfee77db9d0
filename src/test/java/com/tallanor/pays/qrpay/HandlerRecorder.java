package com.tallanor.pays.qrpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The pay handler of a test: keeps a copy of each message that a provider posts, on the main looper. */
public class HandlerRecorder extends Handler {

    public final List<Message> messages = new CopyOnWriteArrayList<>();

    public HandlerRecorder() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        copy.obj = msg.obj;
        messages.add(copy);
    }

    public Message find(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        longestIdleUntil(condition, millis);
        return condition.getAsBoolean();
    }

    /** Runs the main looper as idleUntil does; returns how long its slowest single idle() took, in ms. */
    public static long longestIdleUntil(BooleanSupplier condition, long millis) {
        long longest = 0;
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idle();
            longest = Math.max(longest, (System.nanoTime() - start) / 1_000_000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return longest;
    }

    public Message await(int what, long millis) {
        idleUntil(() -> find(what) != null, millis);
        return find(what);
    }

    /** Takes the oldest message kept, waiting up to the time given for one; null if none came. */
    public Message next(long millis) {
        return idleUntil(() -> !messages.isEmpty(), millis) ? messages.remove(0) : null;
    }
}
