package com.ys.self_checker;

import android.os.Handler;
import android.os.Looper;

import com.ys.self_checker.communication.Watched;
import com.ys.self_checker.communication.Watcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the answers of a SelfCheckService to the watchers. The service may answer from any thread,
 * and the watchers touch views, so each answer is posted to the main thread.
 */
class SelfCheckWatched implements Watched {
    private final List<Watcher> watchers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    void addWatcher(Watcher watcher) {
        watchers.add(watcher);
    }

    void removeWatcher(Watcher watcher) {
        watchers.remove(watcher);
    }

    @Override
    public void setSerialPortConnected(boolean success) {
        notifyWatchers(SERIAL_PORT_CONNECTED, success);
    }

    @Override
    public void isPasswordCorrect(boolean success) {
        notifyWatchers(PASSWORD_VERIFY, success);
    }

    private void notifyWatchers(int id, boolean success) {
        handler.post(() -> {
            for (Watcher watcher : new ArrayList<>(watchers)) {
                watcher.update(id, success);
            }
        });
    }
}
