/*
 * Holds the settings for the self-check and app-update flow: feature switches, update URLs, the
 * apk folder, machine identity and the update policy. Most setters return this so calls can be
 * chained. getApkDirPath creates the folder when it is first read and returns null when it cannot.
 */
package com.ys.self_checker;

import android.os.Environment;

import java.io.File;

class SelfCheckConfig {
    private boolean isDebug = true; //是否显示Log
    private boolean isDownloadDriver = false; //是否更新驱动
    private boolean isShowPwdDialog = true; //是否页面进入弹出密码框
    /**
     * Has no initializer, so it starts false until setCheckSerialPort is called.
     */
    private boolean isCheckSerialPort; //是否检测usb和门锁连接
    private boolean isDownloadWx = false; //是否离线下载wx

    private String ipAddress; //机器的ip地址
    /**
     * Built once from the external storage root when the object is created; the folder is only
     * checked and created when getApkDirPath is read.
     */
    private String apkDirPath = Environment.getExternalStorageDirectory() + "/tcn/apk/"; //保存apk的文件夹路径
    private String baserUrl = "http://update.example:4103/Android/Vending/"; //请求升级信息时的BaseUrl
    private String jsonUrl = "http://update.example:4103/Android/Vending/selfcheck/update.json"; //请求升级信息时 的附加url
    private String machineId; //本机唯一ID
    /**
     * Expected to be one of the two constants below, but setUpdatePolicy accepts any int without
     * checking it.
     */
    private int updatePolicy = UPDATE_POLICY_NORMAL; //更新策略 默认普通更新
    static final int UPDATE_POLICY_NORMAL = 1; //更新策略:仅更新必要APP以及扩展APP
    static final int UPDATE_POLICY_WORKER = 2; //更新策略:更新必要APP,扩展APP不用户辅助更新

    //是否离线下载wx
    public boolean isDownloadWx() {
        return isDownloadWx;
    }

    public void setDownloadWx(boolean isDownloadWx) {
        this.isDownloadWx = isDownloadWx;
    }

    void setDownloadDriver(boolean isDownloadDriver) {
        this.isDownloadDriver = isDownloadDriver;
    }

    public boolean isDownloadDriver() {
        return isDownloadDriver;
    }

    void setCheckSerialPort(boolean isCheckSerialPort) {
        this.isCheckSerialPort = isCheckSerialPort;
    }

    public boolean isCheckSerialPort() {
        return isCheckSerialPort;
    }

    //机器的ip地址
    public String getIpAddress() {
        return ipAddress;
    }

    //请求升级信息时 的附加url
    public SelfCheckConfig setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
        return this;
    }

    //是否页面进入弹出密码框
    public boolean isShowPwdDialog() {
        return isShowPwdDialog;
    }

    public SelfCheckConfig setShowPwdDialog(boolean showPwdDialog) {
        isShowPwdDialog = showPwdDialog;
        return this;
    }

    //请求升级信息时 的附加url
    public String getJsonUrl() {
        return jsonUrl;
    }

    //本机唯一ID
    public String getMachineId() {
        return machineId;
    }

    //更新策略
    public void setUpdatePolicy(int updatePolicy) {
        this.updatePolicy = updatePolicy;
    }

    //更新策略
    public int getUpdatePolicy() {
        return updatePolicy;
    }

    //请求升级信息时的BaseUrl
    public void setBaserUrl(String baserUrl) {
        this.baserUrl = baserUrl;
    }

    //请求升级信息时的BaseUrl
    public String getBaserUrl() {
        return baserUrl;
    }

    //保存apk的文件夹路径
    public SelfCheckConfig setApkDirPath(String apkDirPath) {
        this.apkDirPath = apkDirPath;
        return this;
    }

    //保存apk的文件夹路径
    public String getApkDirPath() {
        // 创建文件夹
        File dir = new File(apkDirPath);
        // mkdirs runs only when the folder is missing. A null return tells callers such as
        // SelfChecker.getEssentialList that there is nowhere to save apks, so they stop early.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.debug("create apk dir fail");
            return null;
        }
        return apkDirPath;
    }

    //是否显示日志
    public SelfCheckConfig setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    //是否显示日志
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Only the ip and machine id are required; every other field keeps the default shown above.
     */
    public SelfCheckConfig(String ipAddress, String machineId) {
        this.ipAddress = ipAddress;
        this.machineId = machineId;
    }

}
