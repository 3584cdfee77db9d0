/*
 * Writes debug messages to the Android log under a fixed tag, but only while SelfChecker's update
 * config reports debug mode.
 */
package com.ys.self_checker;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DownloadApkLib";

    public static void debug(String loggerText){
        if(SelfChecker.getInstance().getUpdateConfig().isDebug())
            Log.d(TAG, loggerText);
    }
}
