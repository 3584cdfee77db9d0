/*
 * Lazily creates the IPC-backed content logger on its first call and returns that instance
 * afterwards.
 */
package com.alipay.iot.sdk.content.log;

public class ContentLoggerFactory {

    private static IContentLogger sInstance = null;

    public static IContentLogger getContentLogger() {
        if (sInstance == null) {
            sInstance = new NativeContentLogger();
        }
        return sInstance;
    }
}
