/*
 * Builds Android Uri values for a packaged asset, a raw resource, a numeric resource id or a file
 * path by joining a fixed scheme prefix with the given parts. Each method returns null instead of
 * a Uri when its name, path or context is null or empty.
 */
package com.alipay.iot.sdk.content.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class ResUtil {
    private static final String FILE_SCHEMA = "file:///";
    private static final String ANDROID_RESOUCE_SCHEMA = "android.resource://";
    private static final String ASSETS = "android_asset";
    private static final String RAW = "raw";

    public static Uri loadFromAssets(String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return null;
        }

        return Uri.parse(FILE_SCHEMA + ASSETS + "/" + assetName);
    }

    public static Uri loadFromRaw(Context context, String rawName) {
        if (null == context || TextUtils.isEmpty(rawName)) {
            return null;
        }

        return Uri.parse(ANDROID_RESOUCE_SCHEMA + context.getPackageName() + "/" + RAW + "/" + rawName);
    }

    public static Uri loadFromResourceId(Context context, int resId) {
        if (null == context) {
            return null;
        }

        return Uri.parse(ANDROID_RESOUCE_SCHEMA + context.getPackageName() + "/" + resId);
    }

    public static Uri loadFromLocalFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return Uri.parse(FILE_SCHEMA + filePath);
    }
}
