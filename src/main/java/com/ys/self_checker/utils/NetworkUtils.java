package com.ys.self_checker.utils;

import android.text.TextUtils;

import java.io.IOException;

public class NetworkUtils {

    public interface PingCallback {
        void onResult(boolean reachable);
    }

    // Answers whether a host replies; blocking.
    public interface Pinger {
        boolean ping(String host);
    }

    private static volatile Pinger pinger = NetworkUtils::pingOnce;

    // Replaces the system ping, e.g. so that a test reaches no outside host.
    public static void setPinger(Pinger newPinger) {
        pinger = newPinger;
    }

    // Pings the host on a worker thread and gives the answer there; an empty host answers false.
    public static void ping(String host, PingCallback callback) {
        new Thread(() -> callback.onResult(!TextUtils.isEmpty(host) && pinger.ping(host))).start();
    }

    // One echo request, up to 2 s.
    private static boolean pingOnce(String host) {
        try {
            Process process = new ProcessBuilder("ping", "-c", "1", "-w", "2", host)
                    .redirectErrorStream(true).start();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
