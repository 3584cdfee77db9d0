/*
 * Lazily creates the IPC-backed creation manager on its first call and returns that same instance
 * afterwards.
 */
package com.alipay.iot.sdk.content.creation;

public class CreationManagerFactory {

    private static ICreationManager sInstance = null;

    public static ICreationManager getCreationManager() {
        if (sInstance == null) {
            sInstance = new NativeCreationManager();
        }
        return sInstance;
    }
}
