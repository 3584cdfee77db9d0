package com.tallanor.pays.qrpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper like HandlerRecorder.idleUntil, and tells how long its slowest single run took. */
public final class MainLooperTimer {

    private MainLooperTimer() {
    }

    /** Idles the main looper until the condition holds or the time is up; returns the longest idle() in ms. */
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
}
