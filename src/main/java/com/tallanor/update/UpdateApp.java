/*
 * Runs a two-step self-update: it downloads a JSON description from the configured URL, compares
 * its version with the installed app, then downloads the named APK from the same directory and
 * installs it. Both downloads go through one DownloadUtil and one UpdateDownloadListener. The
 * listener's command value, 1 for the description and 2 for the package, decides what onFinish
 * does. Every download event is also forwarded to the listeners in upLoadListeners. Values parsed
 * from the JSON are kept in fields that downloadPackage and onFinish read later.
 */
package com.tallanor.update;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.downloadfile.download.DownloadUtil;
import com.tallanor.downloadfile.listener.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自己提供 APP更新逻辑
 */
public class UpdateApp {

    private static final String TAG = "UpdateApp";
    /**********************************下载信息**********************************/
    private UpdateDownloadListener mDownloadListener;
    /**
     * Machine ID prefix read from the JSON. When it is set, only machines whose ID starts with it
     * download the package.
     */
    private String mUpdateMid;
    /**
     * Stays false unless the JSON carries forceUpdate true. While it is false, downloadPackage
     * never downloads.
     */
    private boolean mForceUpdate;
    private DownloadUtil mDownloadUtil = null;
    public List<DownloadListener> upLoadListeners;


    /************************************升级配置*********************************/
    private Context m_context = null;

    private String m_downloadUrl = null;   //下载地址
    private String m_describe = null;   //描述
    private int curVersionCodeApp;       //当前APP 版本号
    private String curVersionNameApp;    //当前APP 版本名称
    private int newVersionCodeApp;       //新版本 APP 版本号
    private String newVersionNameApp;    //新版本 APP 版本名称

    public UpdateApp(Context context, String downloadUrl) {
        m_context = context;
        m_downloadUrl = downloadUrl;//下载地址
        mDownloadListener = new UpdateDownloadListener();

        initCurVersion(context);
        upLoadListeners = new ArrayList<>();
    }

    /**
     * 注册更新监听
     *
     * @param upLoadListener 更新listener
     */
    public void regiestUpdateListener(DownloadListener upLoadListener) {
        // A duplicate registration, judged by equals, is ignored, so each listener receives every
        // event once.
        if (!upLoadListeners.contains(upLoadListener)) {
            upLoadListeners.add(upLoadListener);
        }
    }

    /**
     * 删除更新监听
     *
     * @param upLoadListener 更新listener
     */
    public void removeUpdateListener(DownloadListener upLoadListener) {
        upLoadListeners.remove(upLoadListener);
    }

    /**
     * 删除所有更新监听
     */
    public void clearUpdateListener() {
        upLoadListeners.clear();
    }

    /**
     * 初始化当前App 版本信息
     *
     * @param context
     */
    private void initCurVersion(Context context) {
        // Without a context, the version fields keep their previous values, which are 0 and null
        // on first use.
        if (null == context) {
            return;
        }

        curVersionCodeApp = TcnUtility.getVersionCode(context);
        curVersionNameApp = TcnUtility.getVersionName(context);

        TcnLog.getInstance().LoggerInfo("Drives", TAG, "initCurVersion", " curVersionCodeApp: " + curVersionCodeApp + " curVersionNameApp: " + curVersionNameApp);
    }


    /**
     * 检查更新
     */
    public void checkUpdate() {

        TcnLog.getInstance().LoggerInfo("Drives", TAG, "checkUpdate", " curVersionNameApp: " + curVersionNameApp + " m_downloadUrl: " + m_downloadUrl);

        // Re-reads the installed version on every check, so that a finished install is compared
        // using its new version.
        initCurVersion(m_context);
        if (null == mDownloadUtil) {
            mDownloadUtil = new DownloadUtil();
        }

        // Command 1 marks this download as the update description, which onFinish then parses.
        mDownloadListener.setCmd(1);
        mDownloadUtil.downloadFile(this.m_downloadUrl, mDownloadListener);
    }

    /**
     * 下载APP安装包
     */
    private void downloadPackage(int cmdType, String apkName) {

        if (!mForceUpdate) {
            return;
        }
        // Example: updateMid 12 with machine ID 12345 continues, while 99001 stops. An empty
        // updateMid or an empty machine ID skips this filter.
        if (!TextUtils.isEmpty(mUpdateMid)) {
            String strMID = TcnShareUseData.getInstance().getMachineID();
            TcnLog.getInstance().LoggerInfo("ComponentDrives", TAG, "downloadPackage", "mUpdateMid: " + mUpdateMid + " MachineID: " + strMID);
            if (!TextUtils.isEmpty(strMID)) {
                if (!strMID.startsWith(mUpdateMid)) {
                    return;
                }
            }
        }
        TcnLog.getInstance().LoggerInfo("ComponentDrives", TAG, "downloadPackage", "cmdType: " + cmdType + " apkName: " + apkName);
        // A leftover file with the same name is removed before the new download starts.
        File file = new File(mDownloadUtil.getDownloadPath(), apkName);
        if (file.exists()) {
            file.delete();
        }
        if (null == mDownloadUtil) {
            mDownloadUtil = new DownloadUtil();
        }

        mDownloadListener.setCmd(cmdType);

        int iLastLen = m_downloadUrl.lastIndexOf('/');
        if (iLastLen < 0) {
            return;
        }
        String dUrl = m_downloadUrl.substring(0, iLastLen) + "/" + apkName;

        if (!dUrl.toLowerCase().endsWith(".apk")) {
            dUrl = dUrl + ".apk";
        }

        TcnLog.getInstance().LoggerInfo("ComponentDrives", TAG, "downloadPackage", "dUrl: " + dUrl);

        mDownloadUtil.downloadFile(dUrl, mDownloadListener);
    }

    /**
     * 下载回调
     */
    private class UpdateDownloadListener implements DownloadListener {
        private int m_iCmd;

        public UpdateDownloadListener() {
            // -1 matches neither command, so onFinish only forwards the event until setCmd is
            // called.
            m_iCmd = -1;
        }

        /**
         * 设置命令
         *
         * @param cmd 命令类型
         */
        @Override
        public void setCmd(int cmd) {
            m_iCmd = cmd;
        }

        /**
         * 获取命令
         *
         * @return int 命令
         */
        @Override
        public int getCmd() {
            return 0;
        }

        /**
         * 下载开始
         */
        @Override
        public void onStart() {
            // Registered listeners see events from both the description download and the package
            // download.
            for (DownloadListener item : upLoadListeners) {
                item.onStart();
            }
        }

        /**
         * 下载进度
         *
         * @param progress 进度
         */
        @Override
        public void onProgress(int progress) {
            for (DownloadListener item : upLoadListeners) {
                item.onProgress(progress);
            }
        }

        /**
         * 下载结束
         *
         * @param filePath 下载文件路径
         */
        @Override
        public void onFinish(String filePath) {
            for (DownloadListener item : upLoadListeners) {
                item.onFinish(filePath);
            }
            // Any exception from parsing, comparing or installing is logged and is not passed back
            // to the downloader.
            try {
                if (1 == m_iCmd) {
                    analysisData(filePath);
                    if (!TextUtils.isEmpty(newVersionNameApp)) {

                        TcnLog.getInstance().LoggerInfo("ComponentDrives", TAG, "onFinish", "curVersionNameApp: " + curVersionNameApp + " curVersionCodeApp: " + curVersionCodeApp);
                        // Example: installed name 1.2 with code 5. JSON 1.3 with code 6 downloads.
                        // JSON 1.3 with code 4 fails the inner test. A name containing 1.2 with
                        // code 5 fails the outer test. A lower code never downloads, even when the
                        // name differs.
                        if (!newVersionNameApp.contains(curVersionNameApp) || newVersionCodeApp > curVersionCodeApp) {
                            if (newVersionCodeApp >= curVersionCodeApp) {
                                downloadPackage(2, newVersionNameApp);
                            }
                        }
                    }
                } else if (2 == m_iCmd) {
                    // Rebuilds the local path from the version name in the same way
                    // downloadPackage names the file, adding .apk when it is missing.
                    String apkUrl = DownloadUtil.DOWNLOAD_PATH + "/" + newVersionNameApp;
                    if (!apkUrl.toLowerCase().endsWith(".apk")) {
                        apkUrl = apkUrl + ".apk";
                    }
                    boolean bRet = TcnUtility.installSlientSu(m_context, apkUrl);
                    // The APK is deleted whether or not the install returned true.
                    TcnUtility.deleteFile(apkUrl);
                    TcnLog.getInstance().LoggerInfo("ComponentDrives", TAG, "onFinish CMD_DOWNLOAD_APK", "apkUrl: " + apkUrl + " bRet: " + bRet);
                }
            } catch (Exception e) {
                TcnLog.getInstance().LoggerError("ComponentDrives", TAG, "onFinish Exception", "e: " + e);
            }
        }

        /**
         * 下载失败
         *
         * @param error 失败信息
         */
        @Override
        public void onFailure(String error) {
            for (DownloadListener item : upLoadListeners) {
                item.onFailure(error);
            }
        }
    }


    /**
     * 解析数据
     */
    private void analysisData(String localPath) {

        String jsonData = null;
        try {
            jsonData = TcnUtility.readFileData(localPath);
            TcnLog.getInstance().LoggerInfo("ComponentDrives", TAG, "analysisData", "jsonData: " + jsonData);

            // The whole file must be one JSON object; anything else throws and is caught below.
            JsonObject object = JsonParser.parseString(jsonData).getAsJsonObject();

            // Each field is overwritten only when its key is present, so values from an earlier
            // check remain when a key is missing.
            JsonElement vName = object.has("versionName") ? object.get("versionName") : null;
            if (null != vName) {
                newVersionNameApp = vName.getAsString();
            }
            JsonElement vCode = object.has("versionCode") ? object.get("versionCode") : null;
            if (null != vCode) {
                newVersionCodeApp = vCode.getAsInt();
            }

            vCode = object.has("forceUpdate") ? object.get("forceUpdate") : null;
            if (null != vCode) {
                String strVal = vCode.getAsString();
                try {
                    // Boolean.parseBoolean gives true only for the text true in any letter case;
                    // any other text means false.
                    mForceUpdate = Boolean.parseBoolean(strVal);
                } catch (Exception e) {

                }
            }

            JsonElement strMID = object.has("updateMid") ? object.get("updateMid") : null;
            if (null != strMID) {
                mUpdateMid = strMID.getAsString();
            }
            strMID = object.has("describe") ? object.get("describe") : null;
            if (null != strMID) {
                m_describe = strMID.getAsString();
            }

        } catch (Exception e) {
            // Clearing the name makes onFinish skip the version comparison and the package
            // download after a failed read or parse.
            newVersionNameApp = null;
            TcnLog.getInstance().LoggerError("ComponentDrives", TAG, "analysisData", "e: " + e + " localPath: " + localPath);
        }
    }
}
