/*
 * Lazily creates the Glide-backed image loader on its first call and returns that instance
 * afterwards.
 */
package com.alipay.iot.sdk.content.image;

public class ImageLoaderFactory {

    private static IImageLoader sInstance = null;

    public static IImageLoader getImageLoader() {
        if (sInstance == null) {
            sInstance = new GlideLoader();
        }

        return sInstance;
    }
}
