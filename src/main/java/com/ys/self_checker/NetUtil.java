/*
 * Downloads APK files and a JSON update config over one shared OkHttp client, writing each
 * response body to disk on OkHttp's callback thread. For an APK, download() enqueues the request
 * and saveApkFile() streams the body to apkPath and then installs it. Each stage is reported as an
 * integer code through setProgress() to the handler held by SelfChecker. The JSON path mirrors
 * this but reports through a DownloadListener and writes a fixed update.json file. The instance
 * field appInfoNode holds the node of the latest download() call, and cancelCurrentTask() and
 * showQYinstallResult() act on it, so they rely on a download having been started; setContext()
 * must come before any install, since both installers receive mContext.
 */
package com.ys.self_checker;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ys.self_checker.interfaces.DownloadListener;
import com.ys.self_checker.model.AppInfoNode;
import com.ys.self_checker.utils.ApkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide singleton obtained through getInstance(); the constructor is private.
 */
class NetUtil {

    /**
     * Both statics are volatile so the double-checked locking in getInstance() and
     * getOkHttpClient() never hands out a partly constructed object.
     */
    private static volatile OkHttpClient okHttpClient = null;
    private static volatile NetUtil netUtil = null;
    /**
     * Node of the latest download() call; it is overwritten on each call and read by
     * cancelCurrentTask() and showQYinstallResult().
     */
    private AppInfoNode appInfoNode;

    private NetUtil() {
    }

    public static NetUtil getInstance() {
        if (netUtil == null) {
            synchronized (NetUtil.class) {
                if (netUtil == null) {
                    netUtil = new NetUtil();
                }
            }
        }
        return netUtil;
    }

    private Context mContext;

    void setContext(Context context) {
        mContext = context;
    }

    OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (NetUtil.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(12, TimeUnit.SECONDS)
                            .build();
                    // At most one request per host runs at a time; further calls to that host wait
                    // in the dispatcher's queue, which is the list cancelCurrentTask() scans.
                    okHttpClient.dispatcher().setMaxRequestsPerHost(1);
                }
            }
        }
        return okHttpClient;
    }

    void download(final AppInfoNode appInfoNode, final String apkPath) {
        // A URL not starting with "http" is rejected with code -4 before any request, the same
        // code later used for network failure and non-200 responses.
        if (!appInfoNode.getApkUrl().startsWith("http")) {
            setProgress(appInfoNode, -4);
            return;
        }
        setProgress(appInfoNode, 104);
        LogUtil.debug("开始下载:" + appInfoNode.getAppId() + "  地址为:" + appInfoNode.getApkUrl());

        // Stored before enqueueing so a cancel issued while the call is still queued finds this
        // node; the cancel flag is reset because the node may have been cancelled earlier.
        this.appInfoNode = appInfoNode;
        appInfoNode.setCancel(false);

        Request request = new Request.Builder()
                .get()
                .url(appInfoNode.getApkUrl())
                .build();

        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setProgress(appInfoNode, -4);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Runs on an OkHttp worker thread, so this two-second pause delays only the file
                // write, not the caller of download().
                SystemClock.sleep(2000);//休息两秒

                saveApkFile(response, appInfoNode, apkPath);
            }
        });
    }

    /**
     * Status 200 streams the body to apkPath in 1 KB chunks; any other status reports -4. A null
     * body gives -1, failure to open the file gives -2, and a read or write failure gives -3.
     */
    private void saveApkFile(Response response, AppInfoNode appInfoNode, String apkPath) {
        if (response.code() == 200) {

            if (response.body() == null) {
                setProgress(appInfoNode, -1);
                return;
            }

            InputStream ins = response.body().byteStream();
            long totalLength = response.body().contentLength();
            LogUtil.debug("tcn--writeFile2Disk totalLength: " + totalLength);

            FileOutputStream os = null;
            try {
                int percent = 0;//进度
                long currentLength = 0;//已经读取的长度
                byte[] b = new byte[1024];
                int len = 0;//每次读取的长度
                os = new FileOutputStream(apkPath);
                while ((len = ins.read(b)) != -1) {
                    // Checked per chunk so cancelCurrentTask() can stop a transfer that is already
                    // running, which cancelling queued calls cannot reach; the partial file stays
                    // on disk and nothing is installed.
                    if (appInfoNode.isCancel()) {
                        break;
                    }
                    os.write(b, 0, len);
                    currentLength += len;
                    int oldPercent = percent;
                    // Progress is sent only when the integer percent rises: with totalLength 5000,
                    // after 1024 bytes percent is 100*1024/5000 = 20 and is sent, and after 2048
                    // bytes it is 40. When the length is unknown (-1) percent stays 0 and no
                    // progress is sent.
                    percent = totalLength > 0 ? (int) (100 * currentLength / totalLength) : 0;
                    if (percent > oldPercent) {
                        setProgress(appInfoNode, percent);
                    }
                }
                // Installs only if not cancelled and either the length was unknown or exactly
                // totalLength bytes arrived; a short body falls through with no completion code.
                if (!appInfoNode.isCancel() && (totalLength <= 0 || currentLength == totalLength)) {
                    //下载完成,开始静默安装
                    setProgress(appInfoNode, 101);
                    LogUtil.debug("开始安装:" + appInfoNode.getAppId());
                    //开始安装
                    setProgress(appInfoNode, 110);
                    // Devices whose model contains "K518" install through
                    // ApkUtils.installQiaYouApk, whose result arrives later via
                    // showQYinstallResult(); other devices install here and report 111 or 112 at
                    // once.
                    if (Build.MODEL.contains("K518")) {//巧由安装器安装
                        ApkUtils.installQiaYouApk(mContext, apkPath);
                    } else if (ApkUtils.installSlientSu(mContext, apkPath)) {
                        setProgress(appInfoNode, 111);
                        LogUtil.debug("安装完成:" + appInfoNode.getAppId());
                    } else { //安装失败
                        setProgress(appInfoNode, 112);
                        LogUtil.debug("安装失败:" + appInfoNode.getAppId());
                    }
                }
            } catch (FileNotFoundException e) {
                setProgress(appInfoNode, -2);
                e.printStackTrace();
            } catch (IOException e) {
                setProgress(appInfoNode, -3);
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally on every path out of the try, including
                // cancel and exceptions.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Closing releases the connection, since the body is never read on this branch.
            response.close();
            setProgress(appInfoNode, -4);
        }
    }

    /**
     * Completes the install report for the K518 installer path, using the node of the last
     * download() call.
     */
    public void showQYinstallResult(boolean success) {//巧由方式，安装结果
        if (success) {//安装成功
            setProgress(appInfoNode, 111);
            LogUtil.debug("安装完成:" + appInfoNode.getAppId());
        } else {//安装失败
            setProgress(appInfoNode, 112);
            LogUtil.debug("安装失败:" + appInfoNode.getAppId());
        }
    }

    void cancelCurrentTask() {
        LogUtil.debug("取消当前任务");
        // Only calls still waiting in the queue are cancelled, matched by exact URL; a call
        // already running is stopped by the flag set below.
        List<Call> calls = getOkHttpClient().dispatcher().queuedCalls();
        for (Call call : calls) {
            if (call.request().url().toString().equals(appInfoNode.getApkUrl())) {
                call.cancel();
            }
        }

        appInfoNode.setCancel(true);

        // Code 103 is sent even if no queued call matched or the download had already finished.
        setProgress(appInfoNode, 103);//已经取消
    }

    /**
     * Packs the code under the key "下载进度" and, when a node is given, its app id under "下载应用"; the
     * message is not sent if SelfChecker has no handler yet.
     */
    private void setProgress(AppInfoNode appInfoNode, int progress) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("下载进度", progress);
        if (appInfoNode != null)
            bundle.putString("下载应用", appInfoNode.getAppId());
        message.setData(bundle);
        if (SelfChecker.getInstance().getHandler() != null) {
            SelfChecker.getInstance().getHandler().sendMessage(message);
        }
    }

    /**
     * Empty, null or non-"http" URLs fail immediately on the calling thread with "url不合法";
     * otherwise the listener is called later on an OkHttp worker thread.
     */
    void downloadJsonFile(final String url, final DownloadListener downloadListener) {
        if (!TextUtils.isEmpty(url)&&url.startsWith("http")) {

            // The URL doubles as the request tag.
            Request request = new Request.Builder().get().url(url).tag(url).build();

            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downloadListener.downloadFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    saveJsonFile(response, downloadListener);
                }
            });
        } else {
            LogUtil.debug("json文件地址异常");
            downloadListener.downloadFail("url不合法");
        }
    }

    private void saveJsonFile(Response response, DownloadListener downloadListener) {
        if (response.code() == 200) {

            if (response.body() == null) {
                downloadListener.downloadFail("resource exception");
                return;
            }

            InputStream ins = response.body().byteStream();
            long totalLength = response.body().contentLength();
            LogUtil.debug("tcn--writeFile2Disk totalLength: " + totalLength);

            // Always written as update.json in the configured APK directory; an existing file is
            // deleted first so stale content is not kept.
            File file = new File(SelfChecker.getInstance().getUpdateConfig().getApkDirPath(), "update.json");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream os = null;
            try {
                int percent = 0;//进度
                long currentLength = 0;//已经读取的长度
                byte[] b = new byte[1024];
                int len = 0;//每次读取的长度
                os = new FileOutputStream(file);
                while ((len = ins.read(b)) != -1) {
                    os.write(b, 0, len);
                    currentLength += len;
                    int oldPercent = percent;
                    percent = totalLength > 0 ? (int) (100 * currentLength / totalLength) : 0;
                    if (percent > oldPercent) {
                        downloadListener.downloading(percent);
                    }
                }
                // Same completion rule as the APK path: a truncated body gets neither
                // downloadComplete nor downloadFail.
                if (totalLength <= 0 || currentLength == totalLength) {
                    downloadListener.downloadComplete(file);
                }
                LogUtil.debug("tcn--writeFile2Disk end");

            } catch (FileNotFoundException e) {
                downloadListener.downloadFail("file not found");
                e.printStackTrace();
            } catch (IOException e) {
                downloadListener.downloadFail("io exception");
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Non-200 responses close the response unread and report "network exception".
            response.close();
            downloadListener.downloadFail("network exception");
        }
    }

}
