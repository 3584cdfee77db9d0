/*
 * Formats messages with String.format and writes them to the Android debug log. The log tag is
 * DebugLogger_ followed by the given tag, or plain DebugLogger when no tag is passed. The ENABLE
 * switch turns all output off.
 */
package com.alipay.iot.sdk.content.log;

import android.util.Log;

public class DebugLogger {

    public static final String TAG = "DebugLogger";
    private static final boolean ENABLE = true;

    public static void d(String tag, String msg, Object... args) {
        if (!ENABLE) {
            return;
        }
        String log = String.format(msg, args);
        Log.d(TAG + "_" + tag, log);
    }

    public static void d(String msg, Object... args) {
        if (!ENABLE) {
            return;
        }
        String log = String.format(msg, args);
        Log.d(TAG, log);
    }
}
