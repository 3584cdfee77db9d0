/*
 * Fetches a named file over FTP with commons-net on a new thread and reports the result through a
 * two-method listener. download() connects with a 15 s connect timeout, taking host, port and
 * account from the shared settings. It checks the greeting reply and the login, then switches to
 * passive binary mode, creates the target folder if needed and streams the remote file into it.
 * Any refusal or IOException returns false, and the finally block disconnects whenever a
 * connection is still open.
 */
package ftp;

import android.os.Environment;
import android.util.Log;

import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads files from the vendor's FTP server (commons-net) on a thread of its own.
 */
public class FTPUtils {
    private static final String TAG = "FTPUtils";


    public interface FtpDownloadListener {
        void downSuccess();

        void downFail();
    }

    /**
     * Saves apkName to external storage + ProjectLog.m_strAdvertPath + "/" + apkName, then calls
     * downSuccess, or downFail (partial file removed) on any failure. Both run on the download
     * thread.
     */
    public static void downSkinApk(final String apkName, final FtpDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPath has no trailing slash and m_strAdvertPath starts with one, so the two
                // join into one path.
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + ProjectLog.m_strAdvertPath);
                File file = new File(dir, apkName);
                if (download(apkName, dir, file)) {
                    listener.downSuccess();
                } else {
                    // Removes any partial file; delete just returns false when no file was
                    // created.
                    file.delete();
                    listener.downFail();
                }
            }
        }, TAG).start();
    }

    private static boolean download(String remoteName, File dir, File file) {
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(15000);
        try {
            // the FTP server and its account, from the settings; the file is fetched from the account's home folder
            TcnShareUseData settings = TcnShareUseData.getInstance();
            ftp.connect(settings.getOtherData("FtpHost", "ftp.vendor.example"), settings.getOtherDataInt("FtpPort", 21));
            // A connect that returns does not mean the server accepted; its greeting code is
            // checked before the login.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())
                    || !ftp.login(settings.getOtherData("FtpUser", "anonymous"), settings.getOtherData("FtpPassword", ""))) {
                Log.e(TAG, "download: connect/login refused " + ftp.getReplyString());
                return false;
            }
            // In passive mode the client opens the data connection, which gets through NAT and
            // most firewalls.
            ftp.enterLocalPassiveMode();
            // Binary type keeps the file's bytes intact; the default ASCII type may rewrite line
            // endings.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(TAG, "download: cannot create " + dir);
                return false;
            }
            boolean ok;
            // The stream is closed before logout, so the file is complete on disk when true is
            // returned.
            try (OutputStream out = new FileOutputStream(file)) {
                ok = ftp.retrieveFile(remoteName, out);
            }
            Log.i(TAG, "download " + remoteName + ": " + ok + " " + ftp.getReplyString());
            ftp.logout();
            return ok;
        } catch (IOException e) {
            Log.e(TAG, "download " + remoteName + ": " + e);
            return false;
        } finally {
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
