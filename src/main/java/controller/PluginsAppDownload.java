/*
 * Downloads a companion APK over FTP and installs it silently on first run, and retries after
 * failures. init must run first, because it sets the shared static context and the retry handler
 * that the download callbacks use. If the package is already installed, init only clears the
 * WeChat offline face-pay flag. A failed download posts a delayed message to FTPHandler, which
 * calls the download again, so attempts repeat every 60 seconds with no limit in this code.
 */
package controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.utils.Utils;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import ftp.FTPUtils;
import ftp.ProjectLog;

public class PluginsAppDownload {
    private static final String TAG = "PluginsAppDownload";
    /*下载失败后等待60秒重新下载*/
    private static final int WAIT_60_SECOND_DOWN = 1;
    /**
     * Created in init with the no-argument Handler constructor, so it posts to the looper of the
     * thread that called init.
     */
    private  static FTPHandler ftpHandler;
    private static Context mContext;
    private static String downApkName = "TCN_SKIN_WxOffline_V03.02.20211023.01.apk";
    private String packageName = "com.tallanor.tcnstand";
    private static PluginsAppDownload instance;
    private String versionNamePrefix = "TCN_SKIN_WxOffline";

    public static PluginsAppDownload getInstance(){
        if (instance == null){
            instance = new PluginsAppDownload();
        }
        return instance;
    }

    /**
     * Returns early without downloading when no external storage directory is available, since the
     * APK is installed from there.
     */
    public void init(Context _mContext) {
        mContext = _mContext;
        ftpHandler = new FTPHandler();
        if (Utils.getExternalStorageDirectory() == null) {
            TcnVendIF.getInstance().LoggerDebug(TAG, "存储权限不足。。");
            return;
        }
        boolean hasInstall = Utils.isAppInstalled(packageName, mContext);
        if (hasInstall) {
            //已经安装了
            TcnShareUseData.getInstance().setWXFacePayOffLine(false);
        } else {
            //需要安装
            downApkAndInstallApk();
        }
    }

    /**
     * 下载Apk
     */
    private static void downApkAndInstallApk() {
        TcnVendIF.getInstance().LoggerDebug(TAG, "开始下载APK");
        FTPUtils.downSkinApk(downApkName, new FTPUtils.FtpDownloadListener() {
            @Override
            public void downSuccess() {
                // Builds the install path from the storage root, ProjectLog.m_strAdvertPath and
                // the APK name.
                String slientInstallPath = Utils.getExternalStorageDirectory() + ProjectLog.m_strAdvertPath + "/" + downApkName;
                TcnUtility.installSlientSu(mContext, slientInstallPath);
                /*安装后删除*/
                TcnUtility.deleteFile(slientInstallPath);
            }

            @Override
            public void downFail() {
                // Removing any pending retry first keeps at most one retry queued; 60 * 1000L is
                // 60000 ms.
                ftpHandler.removeMessages(WAIT_60_SECOND_DOWN);
                ftpHandler.sendEmptyMessageDelayed(WAIT_60_SECOND_DOWN, 60 * 1000L);
            }
        });
    }

    /**
     * 下载失败后重新下载APK
     */
    static class FTPHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WAIT_60_SECOND_DOWN:
                    downApkAndInstallApk();
                    break;

                default:
                    break;
            }
        }
    }


}
