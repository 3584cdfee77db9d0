/*
 * Static helpers for packages: listing installed apps as AppInfoNode rows, a delegated root
 * install, and an install through a PackageInstaller session. The session install copies the APK
 * into a session, commits it with a broadcast PendingIntent aimed at InstallResultReceiver, and
 * returns at once. The outcome, or a STATUS_FAILURE built here when a step throws, arrives only
 * through that receiver.
 */
package com.ys.self_checker.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.tallanor.cpt_base.utils.TcnUtility;
import com.ys.self_checker.InstallResultReceiver;
import com.ys.self_checker.model.AppInfoNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class ApkUtils {

    private ApkUtils() {
    }

    // One node per installed package: its package name and version name ("" when it has none).
    public static ArrayList<AppInfoNode> getInstalledPackages(Context context) {
        ArrayList<AppInfoNode> installed = new ArrayList<>();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            AppInfoNode node = new AppInfoNode();
            node.setAppId(packageInfo.packageName);
            node.setCurrentVersionName(packageInfo.versionName == null ? "" : packageInfo.versionName);
            installed.add(node);
        }
        return installed;
    }

    // Silent install through root; false when it could not be done.
    public static boolean installSlientSu(Context context, String apkPath) {
        return TcnUtility.installSlientSu(context, apkPath);
    }

    /**
     * Hands the APK to the device's package installer. The result comes later, through
     * InstallResultReceiver; a failure to hand it over is sent there as a failed install.
     */
    public static void installQiaYouApk(Context context, String apkPath) {
        Intent resultIntent = new Intent(context, InstallResultReceiver.class);
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            // MODE_FULL_INSTALL installs the APK as a whole package rather than adding splits to
            // an installed one.
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                File apkFile = new File(apkPath);
                try (InputStream in = new FileInputStream(apkFile);
                     OutputStream out = session.openWrite("base.apk", 0, apkFile.length())) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // fsync makes sure the copied bytes are on disk before the session is
                    // committed.
                    session.fsync(out);
                }
                // From API 31 a PendingIntent needs a mutability flag, and FLAG_MUTABLE lets the
                // installer add EXTRA_STATUS and the other result extras.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                // Using the session id as request code keeps the PendingIntents of different
                // sessions apart, so FLAG_UPDATE_CURRENT does not merge them.
                session.commit(PendingIntent.getBroadcast(context, sessionId, resultIntent, flags).getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            // Uses the extra the receiver reads, so a failed hand-over is reported like a failed
            // install and the waiting download still hears back.
            resultIntent.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            context.sendBroadcast(resultIntent);
        }
    }
}
