/*
 * Runs a self-check and app-update flow through one process-wide instance: callers init it with a
 * context and a config, then launch SelfCheckActivity or WxOfflineDownloadActivity. An update JSON
 * array is parsed into AppInfoNode entries, which are sorted into essential, dependent and
 * extension lists by comparing them against the installed packages. The essential list also serves
 * as a download queue, and its head is handed to NetUtil. Progress arrives as Messages on a
 * main-looper Handler, which notifies the UpdateListener and, after a failure, an install result
 * or the cancel of the head, removes that entry and starts the next one. The config and the init
 * flag are static and shared by every call.
 */
package com.ys.self_checker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ys.self_checker.communication.SelfCheckService;
import com.ys.self_checker.communication.Watched;
import com.ys.self_checker.communication.WxOfflienDownloadService;
import com.ys.self_checker.interfaces.UpdateListener;
import com.ys.self_checker.model.AppInfoNode;
import com.ys.self_checker.utils.ApkUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfChecker {

    /**
     * True when the current batch was started by updateEssentialList and false after
     * updateExtension; download uses it to pick completion code 1001 or 1002 when the queue
     * empties.
     */
    private boolean isEssential; //是否执行了更新必要更新按钮

    /**
     * Main-looper handler created in the constructor, so every progress message, including the
     * ones this class posts to itself, is handled on the main thread.
     */
    private Handler handler;

    /**
     * Set through setAppUpdateListener. While it is null, the handler skips all callbacks and
     * download posts no completion message.
     */
    private UpdateListener mAppUpdateListener;//监听器

    private Context mContext;//上下文

    private WxOfflienDownloadService mWxOfflienDownloadService;

    WxOfflienDownloadService getmWxOfflienDownloadService() {
        return mWxOfflienDownloadService;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Static, so it outlives each call and is replaced by every init; the setter methods below
     * dereference it, so init must run before them.
     */
    private static SelfCheckConfig updateConfig; //更新配置

    /**
     * Supplied by startSelfCheck, either the caller's service or the built-in stub, and read back
     * through getSelfCheckService.
     */
    private SelfCheckService selfCheckService;

    SelfCheckService getSelfCheckService() {
        return selfCheckService;
    }

    void setAppUpdateListener(UpdateListener mAppUpdateListener) {
        this.mAppUpdateListener = mAppUpdateListener;
    }

    UpdateListener getAppUpdateListener() {
        return mAppUpdateListener;
    }

    /**
     * Static flag checked by the start methods and by getEssentialList; every init overload sets
     * it and nothing clears it.
     */
    private static boolean isInit; //是否初始化

    //初始化
    public void init(Context context, SelfCheckConfig updateConfig) {
        isInit = true;
        mContext = context;
        // Replaces the shared config wholesale, so any settings made earlier through the setters
        // are lost.
        SelfChecker.updateConfig = updateConfig;
    }

    //初始化
    public SelfChecker init(Context context, String ipAddress, String machineId) {
        isInit = true;
        mContext = context;
        // A fresh config resets every setting to its default, so setters have to be called after
        // init, not before.
        updateConfig = new SelfCheckConfig(ipAddress, machineId);
        return this;
    }

    //初始化
    public SelfChecker init(Context context) {
        isInit = true;
        mContext = context;
        updateConfig = new SelfCheckConfig("", "");
        return this;
    }

    //机器防护界面 是否弹出密码框
    public SelfChecker setShowPwdDialog(boolean showPwdDialog) {
        updateConfig.setShowPwdDialog(showPwdDialog);
        return this;
    }

    //附加JSON请求URL
    public SelfChecker setJsonUrl(String jsonUrl) {
        // An empty or null value keeps the existing JSON URL instead of clearing it.
        if (TextUtils.isEmpty(jsonUrl)) {
            return this;
        }
        updateConfig.setJsonUrl(jsonUrl);
        return this;
    }

    //自检 更新策略 不设置默认普通策略
    public SelfChecker setUpdatePolicy(int policy) {
        updateConfig.setUpdatePolicy(policy);
        return this;
    }

    //请求升级信息时的BaseUrl
    public SelfChecker setBaseUrl(String baserUrl) {
        updateConfig.setBaserUrl(baserUrl);
        return this;
    }

    //设置更新驱动开关,不设置则驱动更新不显示
    public SelfChecker setDownloadDrivers(boolean isDownloadDriver) {
        updateConfig.setDownloadDriver(isDownloadDriver);
        return this;
    }

    //离线下载wx
    public SelfChecker setDownloadWx(boolean isDownloadWx) {
        updateConfig.setDownloadWx(isDownloadWx);
        return this;
    }

    //自检 是否检测usb和门锁连接
    public SelfChecker setCheckSerialPort(boolean isCheckSerialPort) {
        updateConfig.setCheckSerialPort(isCheckSerialPort);
        return this;
    }

    //设置apk存放路径
    public SelfChecker setApkDirPath(String apkDirPath) {
        updateConfig.setApkDirPath(apkDirPath);
        return this;
    }

    //设置是否打印log
    public SelfChecker setDebug(boolean isDebug) {
        updateConfig.setDebug(isDebug);
        return this;
    }

    //开始自检,以弹出界面的方式进行
    public void startSelfCheck(boolean checkSerialPort, boolean isDownloadDriver, SelfCheckService selfCheckService) {
        if (!isInit) {
            Log.e("SelfChecker", "请先初始化自检程序");
            return;
        }
        // These two arguments overwrite whatever setDownloadDrivers and setCheckSerialPort set
        // earlier.
        updateConfig.setDownloadDriver(isDownloadDriver);
        updateConfig.setCheckSerialPort(checkSerialPort);
        this.selfCheckService = selfCheckService;
        Intent intent = new Intent(mContext, SelfCheckActivity.class);
        // Android requires NEW_TASK when the context given to init is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * 启动wx的离线下载
     */
    public void startWxOfflineDownload(WxOfflienDownloadService offlienDownloadService) {
        if (!isInit) {
            Log.e("SelfChecker", "请先初始化自检程序");
            return;
        }
        // Stored so it can be read through getmWxOfflienDownloadService once the activity starts.
        mWxOfflienDownloadService = offlienDownloadService;
        Intent intent = new Intent(mContext, WxOfflineDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //启动自检,模拟自检默认效果,串口认为已连接,密码认为正确
    public void startSelfCheck() {
        if (!isInit) {
            Log.e("SelfChecker", "请先初始化自检程序");
            return;
        }

        // Stub service that always reports the serial port as connected and any password as
        // correct, so the check can run without hardware.
        selfCheckService = new SelfCheckService() {
            //自检时检测串口板连接
            @Override
            public void isSerialPortConnected(Watched watched) {
                watched.setSerialPortConnected(true);
            }

            //自检密码 true正确 false 错误
            @Override
            public void intoBackground(Watched watched, String password) {
                watched.isPasswordCorrect(true);
            }
        };
        Intent intent = new Intent(mContext, SelfCheckActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 单例模式
     */
    private static volatile SelfChecker appUpdateUtils;

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static SelfChecker getInstance() {
        if (appUpdateUtils == null) {
            synchronized (SelfChecker.class) {
                appUpdateUtils = new SelfChecker();
            }
        }
        return appUpdateUtils;
    }

    private SelfChecker() {
        if (handler == null) {
            //线程间通信
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.getData() == null) {
                        return;
                    }
                    int i = msg.getData().getInt("下载进度");
                    String id = msg.getData().getString("下载应用");
                    LogUtil.debug(id + "下载进度为:" + i);
                    UpdateListener listener = getAppUpdateListener();
                    if (listener != null) {

                        // Completion codes arrive with no app id: 1001 after an essential batch
                        // and 1002 after an extension download, as chosen by download().
                        if (id == null && (i == 1001 || i == 1002)) {//所有任务完成
                            listener.allTaskComplete(i);
                            return;
                        }

                        AppInfoNode node;
                        // Only nodes still in essentialList are matched, so a message for an app
                        // that has already been removed is ignored. Every branch that removes a
                        // node returns at once, so the for-each never continues over a changed
                        // list.
                        for (AppInfoNode mAppMandatoryNode : essentialList) {
                            if (mAppMandatoryNode.getAppId().equals(id)) {
                                node = mAppMandatoryNode;
                                node.setProgress(i);
                                switch (i) {
                                    case -1:
                                    case -2:
                                    case -3:
                                    case -4://下载异常
                                        listener.downloadFail(node, i + "");
                                        essentialList.remove(mAppMandatoryNode);
                                        // A failure drops the node and starts the next one in the
                                        // queue; when the queue is empty, download posts the
                                        // completion code instead.
                                        download();
                                        return;
                                    case 110://安装开始
                                        listener.installStart(node);
                                        return;
                                    case 111://安装成功
                                        listener.installComplete(node);
                                        essentialList.remove(mAppMandatoryNode);
                                        download();
                                        return;
                                    case 112://安装失败
                                        listener.installFail(node);
                                        essentialList.remove(mAppMandatoryNode);
                                        download();
                                        return;
                                    case 101: //下载完成
                                        listener.downloadComplete(node);
                                        return;
                                    case 103://移除任务
                                        listener.downloadCancel(node);
                                        // Checked before the removal, because afterwards the index
                                        // no longer identifies the running task. Example: with
                                        // queue [A, B], cancelling A gives index 0, so B starts;
                                        // cancelling B leaves A running.
                                        boolean wasRunning = essentialList.indexOf(mAppMandatoryNode) == 0;
                                        essentialList.remove(mAppMandatoryNode);
                                        if (wasRunning) {//取消的是正在下载的任务,继续下一个;队列空时报告全部完成
                                            download();
                                        }
                                        return;
                                    default:
                                        listener.downloading(mAppMandatoryNode, i);
                                        // Any other code, including the 102 posted for a queued
                                        // extension, is reported as downloading; continue keeps
                                        // scanning for further nodes with the same id.
                                        continue;
                                }
                            }
                        }
                    }
                }
            };
        }
    }


    //必要更新列表
    private final ArrayList<AppInfoNode> essentialList = new ArrayList<>();
    //扩展应用列表
    private ArrayList<AppInfoNode> extensionList = new ArrayList<>();
    //其他程序列表
    private ArrayList<AppInfoNode> dependentList = new ArrayList<>();

    //提供外部接口
    //获取必要应用列表
    ArrayList<AppInfoNode> getEssentialList(JSONArray jsonArray) {//检查升级信息
        if (!isInit) {
            LogUtil.debug("请先初始化AppUpdateUtil");
            return null;
        }
        // getApkDirPath also creates the folder, so this doubles as a check that downloads will
        // have somewhere to be saved.
        String apkDirPath = updateConfig.getApkDirPath();
        if (apkDirPath == null) {
            return null;
        }
        List<AppInfoNode> coll = getAppInfoModels(jsonArray);
        processData(coll);
        // Returns the live queue, not a copy; the handler, download and updateExtension change it
        // later.
        return essentialList;
    }

    //获取扩展应用列表
    List<AppInfoNode> getExtensionList() {
        return extensionList;
    }

    //得到扩展应用可更新数量
    int getUpdateExtensionSize() {
        // Counts extension entries not marked latest, meaning those not installed at exactly the
        // listed version name.
        int num = 0;
        for (AppInfoNode extensionApp : extensionList) {
            if (!extensionApp.isLatest()) {
                num++;
            }
        }
        return num;
    }

    //获取依赖App数量
    int getDependentSize() {
        return dependentList.size();
    }

    // 获取依赖应用列表
    ArrayList<AppInfoNode> getDependentList() {
        return dependentList;
    }


    //更新必要
    void updateEssentialList() {
        // Under UPDATE_POLICY_WORKER only the flag is set and no download starts here.
        isEssential = true;
        if (updateConfig.getUpdatePolicy() == SelfCheckConfig.UPDATE_POLICY_NORMAL) {//普通模式
            download();
        }
    }

    //资源释放
    void onDestroy() {
        // Drops pending progress messages; the handler itself is kept and can still receive later
        // ones.
        handler.removeCallbacksAndMessages(null);
    }

    //处理得到的下载任务
    private void processData(List<AppInfoNode> list) {
        // Clearing first makes each call a full rebuild, so checking again doesn't duplicate
        // entries.
        essentialList.clear();
        extensionList.clear();
        dependentList.clear();
        // Fetched once and shared by all three classifiers below.
        ArrayList<AppInfoNode> mInstalledTaskList = ApkUtils.getInstalledPackages(mContext); //获取已安装的应用
        for (AppInfoNode model : list) {
            // appType 1 is essential, 2 is dependent and 3 is extension; any other value is
            // dropped.
            if (model.getAppType() == 1) {//仅处理必要应用
                processMustModel(mInstalledTaskList, model);
            }
            if (model.getAppType() == 2) {//仅处理其他程序应用
                processDependentModel(mInstalledTaskList, model);
            }
            if (model.getAppType() == 3) {//仅处理扩展应用
                processExtensionModel(mInstalledTaskList, model);
            }
        }
    }

    //解析JSON，获取AppInfoNode集合
    private List<AppInfoNode> getAppInfoModels(JSONArray jsonArray) {
        List<AppInfoNode> models = new ArrayList<>();
        // Each element is parsed inside its own try, so a malformed entry, such as a non-object or
        // a field of the wrong type, is logged and skipped without losing the rest.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                AppInfoNode model = new AppInfoNode();
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("apkUrl")) {
                    model.setApkUrl(obj.getString("apkUrl"));
                }
                if (obj.has("versionName")) {
                    model.setVersionName(obj.getString("versionName"));
                }
                if (obj.has("appType")) {
                    model.setAppType(obj.getInt("appType"));
                }
                if (obj.has("isForceUpdate")) {
                    model.setForceUpdate(obj.getBoolean("isForceUpdate"));
                }
                if (obj.has("updateMid")) {
                    model.setUpdateMid(obj.getString("updateMid"));
                }
                if (obj.has("appName")) {
                    model.setAppName(obj.getString("appName"));
                }
                if (obj.has("minVersionName")) {
                    model.setMinVersionName(obj.getString("minVersionName"));
                }
                if (obj.has("appCategory")) { // AppCategory 1 驱动 2 wx
                    model.setAppCategory(obj.getInt("appCategory"));
                }
                if (obj.has("appId")) {
                    model.setAppId(obj.getString("appId"));
                } else {
                    model.setAppId("");
                }
                // Entries without an appId are discarded, because both the installed-app matching
                // and the progress messages work by id.
                if (!TextUtils.isEmpty(model.getAppId())) {
                    models.add(model);
                }
            } catch (JSONException e) {
                LogUtil.debug("解析异常" + e.getMessage());
                e.printStackTrace();
            }
        }
        return models;
    }


    //处理必要更新
    private void processMustModel(ArrayList<AppInfoNode> mInstalledTaskList, AppInfoNode mAppMandatoryNode) {
        //判断是否安装
        AppInfoNode installedModel = null;
        // Stops at the first installed package with the same id. Here "latest" means the installed
        // version name equals the listed one exactly.
        for (AppInfoNode installed : mInstalledTaskList) {
            if (installed.getAppId().equals(mAppMandatoryNode.getAppId())) {
                mAppMandatoryNode.setInstalled(true);
                installedModel = installed;
                //判断是否为最新版本
                if (installed.getCurrentVersionName().equals(mAppMandatoryNode.getVersionName())) {//已安装，且为最新版本
                    mAppMandatoryNode.setLatest(true);
                }
                break;
            }
        }

        // A non-empty updateMid limits the entry to machines whose id starts with it; on any other
        // machine the entry is skipped entirely.
        if (!TextUtils.isEmpty(mAppMandatoryNode.getUpdateMid()) && !updateConfig.getMachineId()
                .startsWith(mAppMandatoryNode.getUpdateMid())) {
            return;
        }
        // A download is needed when the app is not installed, is installed at a different version,
        // or is below minVersionName. The third test is reached only when the app is installed and
        // latest, so installedModel is non-null there.
        if (!mAppMandatoryNode.isInstalled() || (mAppMandatoryNode.isInstalled() && !mAppMandatoryNode.isLatest())
                || (mAppMandatoryNode.getMinVersionName() != null
                && compareVersion(installedModel.getCurrentVersionName(), mAppMandatoryNode.getMinVersionName()) < 0)) {
            LogUtil.debug("需升级应用:" + mAppMandatoryNode.getVersionName());
            String baserUrl = updateConfig.getBaserUrl();
            // A relative apkUrl is appended to the base URL, for example base + "a.apk"; when
            // apkUrl is empty, the version name is appended instead.
            if (!TextUtils.isEmpty(mAppMandatoryNode.getApkUrl())) {
                if (mAppMandatoryNode.getApkUrl().startsWith("http")) {//完整的地址
                    mAppMandatoryNode.setApkUrl(mAppMandatoryNode.getApkUrl());
                } else {
                    mAppMandatoryNode.setApkUrl(baserUrl + mAppMandatoryNode.getApkUrl());
                }
            } else {//没填路径时用BaseUrl加版本名
                if (!TextUtils.isEmpty(baserUrl)) {
                    mAppMandatoryNode.setApkUrl(baserUrl + mAppMandatoryNode.getVersionName());
                }
            }
            // With wx offline download on, only category 2 entries are queued. Otherwise category
            // 1 entries also need the driver switch, and all other categories pass.
            if (updateConfig.isDownloadWx()) {
                if (mAppMandatoryNode.getAppCategory() != 2) {
                    return;
                }
            } else if (mAppMandatoryNode.getAppCategory() == 1) {
                if (!updateConfig.isDownloadDriver()) {
                    return;
                }
            }
            // Entries join the download queue in JSON order.
            essentialList.add(mAppMandatoryNode);
        }
    }

    //版本号逐段比较,数字段按数值比较("1.10" > "1.9"),缺少的段按0算
    static int compareVersion(String version1, String version2) {
        // Example: "1.10" vs "1.9" compares 10 with 9 and returns a positive value; "1.0" vs "1"
        // pads the missing part with "0" and returns 0. A part that is not all digits falls back
        // to String.compareTo, so "2a" vs "10" is positive. BigInteger keeps very long numeric
        // parts from overflowing. A null argument throws NullPointerException.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            int result = part1.matches("\\d+") && part2.matches("\\d+")
                    ? new BigInteger(part1).compareTo(new BigInteger(part2)) : part1.compareTo(part2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    //处理其他应用
    private void processDependentModel(ArrayList<AppInfoNode> mInstalledTaskList, AppInfoNode mAppDependentNode) {
        // Unlike essential apps, an installed version at or above the listed one counts as latest
        // here, using compareVersion. The loop doesn't break, so a later match can also set the
        // flags.
        for (AppInfoNode installed : mInstalledTaskList) {
            if (installed.getAppId().equals(mAppDependentNode.getAppId())) {
                mAppDependentNode.setInstalled(true);
                if (compareVersion(installed.getCurrentVersionName(), mAppDependentNode.getVersionName()) >= 0) {//已安装，且为最新版本
                    mAppDependentNode.setLatest(true);
                }
            }
        }
        // Kept only when the app is missing or older than listed; up-to-date dependents are left
        // out.
        if (mAppDependentNode.isInstalled()) {
            if (mAppDependentNode.isInstalled() && !mAppDependentNode.isLatest()) {
                dependentList.add(mAppDependentNode);
            }
        } else {
            dependentList.add(mAppDependentNode);
        }
    }

    //处理扩展应用
    private void processExtensionModel(ArrayList<AppInfoNode> mInstalledTaskList, AppInfoNode mAppDependentNode) {
        String baserUrl = updateConfig.getBaserUrl();
        for (AppInfoNode installed : mInstalledTaskList) {
            if (installed.getAppId().equals(mAppDependentNode.getAppId())) {
                mAppDependentNode.setInstalled(true);
                if (installed.getCurrentVersionName().equals(mAppDependentNode.getVersionName())) {
                    mAppDependentNode.setLatest(true);
                }
            }
            if (!TextUtils.isEmpty(mAppDependentNode.getApkUrl())) {
                if (mAppDependentNode.getApkUrl().startsWith("http")) {//完整的地址
                    mAppDependentNode.setApkUrl(mAppDependentNode.getApkUrl());
                } else {
                    mAppDependentNode.setApkUrl(baserUrl + mAppDependentNode.getApkUrl());
                }
            } else {//没填路径时用BaseUrl加版本名
                if (!TextUtils.isEmpty(baserUrl)) {
                    mAppDependentNode.setApkUrl(baserUrl + mAppDependentNode.getVersionName());
                }
            }
        }
        // Every extension entry is kept, installed or not; isLatest and getUpdateExtensionSize
        // tell which ones need updating.
        extensionList.add(mAppDependentNode);
        // Sorting after each add keeps the list in AppInfoNode's natural order.
        Collections.sort(extensionList);
    }


    //下载
    private void download() {
        // An empty queue means the batch is over. A completion code is posted only when both a
        // listener and the handler exist.
        if (essentialList.isEmpty()) {//全部下载完成
            if (mAppUpdateListener != null &&
                    handler != null) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                if (isEssential) {
                    bundle.putInt("下载进度", 1001);
                } else {
                    bundle.putInt("下载进度", 1002);
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
            return;
        }
        AppInfoNode mAppInfoNode = essentialList.get(0);
        // The file is named after versionName, so two entries with the same version name share one
        // file.
        String apkName = mAppInfoNode.getVersionName() + ".apk";
        String apkDirPath = getUpdateConfig().getApkDirPath();
        File apkFile = new File(apkDirPath, apkName);
        // versionName comes from the JSON, so the resolved path is checked against the apk folder.
        // For example, "../x" resolves outside it, and the entry is failed with code -1, which the
        // handler treats like a download error before moving on. A null folder becomes an empty
        // path here.
        if (!isInsideDir(new File(apkDirPath == null ? "" : apkDirPath), apkFile)) {
            LogUtil.debug("invalid apk file name:" + apkName);
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("下载进度", -1);
            bundle.putString("下载应用", mAppInfoNode.getAppId());
            msg.setData(bundle);
            handler.sendMessage(msg);
            return;
        }
        try {
            if (!apkFile.exists()) {
                // A failure to create the file is only logged; the download still starts with this
                // path.
                apkFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.debug("create apk file fail");
        }
        // Hands off the head of the queue, which stays at index 0 until a failure, install-result
        // or cancel message removes it.
        NetUtil.getInstance()
                .setContext(mContext);
        NetUtil.getInstance()
                .download(mAppInfoNode, apkFile.getAbsolutePath());//下载
    }


    //判断文件是否位于指定文件夹内
    private static boolean isInsideDir(File dir, File file) {
        // Canonical paths resolve ".." and symlinks before the comparison. The separator suffix
        // stops "/a/apk2/x" from matching the folder "/a/apk". Any IOException counts as outside.
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    //非必要更新
    void updateExtension(AppInfoNode mExtensionAppInfoNode) {
        // From here, the next time the queue empties it reports 1002, even if essential items were
        // still queued.
        isEssential = false;
        // Under UPDATE_POLICY_WORKER the call only resets isEssential.
        if (updateConfig.getUpdatePolicy() == SelfCheckConfig.UPDATE_POLICY_NORMAL) {//普通模式
            // When another entry is already at the head, this node waits in line and code 102 is
            // posted, which reaches the listener through downloading.
            if (!essentialList.isEmpty() && mExtensionAppInfoNode != essentialList.get(0)) {//已有下载任务,将自身加入队列排队
                essentialList.add(mExtensionAppInfoNode);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("下载进度", 102);
                bundle.putString("下载应用", mExtensionAppInfoNode.getAppId());
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }
            // With an empty queue this node becomes the head, and download starts it at once.
            essentialList.add(mExtensionAppInfoNode);
            download();//立即下载,进度通过消息发回
        }
    }

    //下载更新配置
    public SelfCheckConfig getUpdateConfig() {
        return updateConfig;
    }


    //取消下载任务
    void cancelDownloadTask(AppInfoNode node) {
        // Only the running head is cancelled through NetUtil, and no 103 is posted here for it.
        // Any other node, or one not in the queue, gets a 103 message, and the handler removes it
        // without starting a new download, because it was not at index 0.
        if (essentialList.contains(node)) {
            if (essentialList.indexOf(node) == 0) {
                NetUtil.getInstance()
                        .cancelCurrentTask();
                return;
            }
        }
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("下载进度", 103);
        // With a null node the message carries no id, so the handler finds no match and does
        // nothing.
        if (node != null) {
            bundle.putString("下载应用", node.getAppId());
        }
        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        }

    }


}
