/*
 * Static helpers: the external storage root, taken from TcnUtility, and a check for whether a
 * package is installed.
 */
package com.tallanor.cpt_base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * Same as TcnUtility.getExternalStorageDirectory(): null when storage is not mounted.
     */
    public static String getExternalStorageDirectory() {
        return TcnUtility.getExternalStorageDirectory();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
