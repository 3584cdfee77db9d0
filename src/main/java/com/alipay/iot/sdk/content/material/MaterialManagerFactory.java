/*
 * Lazily creates the IPC-backed material manager on its first call and returns that instance
 * afterwards.
 */
package com.alipay.iot.sdk.content.material;

public class MaterialManagerFactory {

    private static IMaterialManager sInstance = null;

    public static IMaterialManager getMaterialManager() {
        if (sInstance == null) {
            sInstance = new NativeMaterialManager();
        }
        return sInstance;
    }
}
