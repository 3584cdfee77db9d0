/*
 * Holds one lazily created instance whose Context comes from init, and uses it to log the Android
 * release, the SDK level and the app's version name and code at info level. Call init before
 * checkAndroidVesion; otherwise the app part of the log line stays empty.
 */
package com.tallanor.cpt_base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Version facts at start-up: init keeps the context, checkAndroidVesion logs the Android release
 * and SDK level with this app's version.
 */
public class TcnUpdateInfo {
    private static final String TAG = "TcnUpdateInfo";
    private static TcnUpdateInfo instance;
    /**
     * Null until init runs; the Context passed in is then held for as long as the instance lives.
     */
    private Context m_context;

    public static synchronized TcnUpdateInfo getInstance() {
        if (instance == null) {
            instance = new TcnUpdateInfo();
        }
        return instance;
    }

    public void init(Context context) {
        m_context = context;
    }

    public void checkAndroidVesion() {
        String appVersion = "";
        if (m_context != null) {
            try {
                PackageInfo info = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
                // A version name "1.2" with code 12 gives "1.2 (12)".
                appVersion = info.versionName + " (" + info.versionCode + ")";
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package puts the exception text in the log instead of a version.
                appVersion = e.toString();
            }
        }
        Log.i(TAG, "checkAndroidVesion: android " + Build.VERSION.RELEASE + " sdk " + Build.VERSION.SDK_INT + " app " + appVersion);
    }
}
