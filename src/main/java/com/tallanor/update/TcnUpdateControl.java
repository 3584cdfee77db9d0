/*
 * Holds one process-wide UpdateApp and passes listener registration and update checks through to
 * it. initialize must run first: it builds the UpdateApp from the given URL, or from the stored
 * PayUpdateUrl setting when the URL is empty, and then posts a delayed message to the caller's
 * handler. Until initialize has run, every other method returns without acting, and
 * checkUpdate(int) returns false.
 */
package com.tallanor.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.downloadfile.listener.DownloadListener;

/**
 * 更新 APP,有客户自己的服务器URL决定
 */
public class TcnUpdateControl {

    private static final String TAG = "TcnUpdateControl";

    private Context m_context = null;
    private UpdateApp m_updateApp = null;

    private Handler m_sendHandler = null;
    private static TcnUpdateControl m_Instance = null;

    /**
     * Creates the single instance on first use; the method is synchronized so that concurrent
     * first calls still share one object.
     */
    public static synchronized TcnUpdateControl getInstance() {
        if (null == m_Instance) {
            m_Instance = new TcnUpdateControl();
        }
        return m_Instance;
    }

    /**
     * 初始化
     *
     * @param context
     * @param downloadURL
     */
    public void initialize(Context context, int drives_id, String downloadURL, Handler sendHandler) {
        m_context = context;
        m_sendHandler = sendHandler;
        // Each call replaces the UpdateApp. Listeners registered on the earlier one are no longer
        // notified and must be registered again.
        if (!TextUtils.isEmpty(downloadURL)) {
            this.m_updateApp = new UpdateApp(context, downloadURL);
        } else {
            // With no URL given, the stored PayUpdateUrl value, or the built-in default when it is
            // unset, is saved as the APK URL and then read back for UpdateApp.
            TcnShareUseData.getInstance().setApkUrl(TcnShareUseData.getInstance().getOtherData("PayUpdateUrl", "http://update.vendor.example:4103/Android/Vending/Stand/standard/Pay/update.json"));
            this.m_updateApp = new UpdateApp(context, TcnShareUseData.getInstance().getApkUrl());
        }

        // Posts message 10, with arg1 and arg2 set to -1, to the caller's handler after 5000 ms.
        // Nothing is posted when the handler is null.
        sendMessageDelay(sendHandler, 10, -1, -1, 5000, null);
        TcnLog.getInstance().LoggerInfo("Drives", TAG, "initialize", " driveType: " + drives_id);
    }

    /**
     * 清理所有的更新监听
     */
    public void clearUpdateListener() {
        if (null == this.m_updateApp) {
            return;
        }

        this.m_updateApp.clearUpdateListener();
    }

    /**
     * 注册更新监听
     *
     * @param listener
     */
    public void regiestUpdateListener(DownloadListener listener) {
        if (null == this.m_updateApp) {
            return;
        }

        this.m_updateApp.regiestUpdateListener(listener);
    }

    /**
     * 删除更新监听
     *
     * @param listener
     */
    public void removeUpdateListener(DownloadListener listener) {
        if (null == this.m_updateApp) {
            return;
        }

        this.m_updateApp.removeUpdateListener(listener);
    }


    /**
     * 检查更新
     * @param callType 调用类型，20 时不检查网络直接检查更新
     * @return 是否已发起检查
     */
    public boolean checkUpdate(int callType) {
        boolean bRet = false;
        if (null == this.m_updateApp) {
            return bRet;
        }
        // Type 20 starts the check without testing the network. Any other value needs a
        // connection; without one it returns false and nothing is downloaded.
        if (20 == callType) {
            this.m_updateApp.checkUpdate();
        } else {
            boolean bNetConnect = TcnUtility.isNetConnected(m_context);
            if (bNetConnect) {
                this.m_updateApp.checkUpdate();
            } else {
                bRet = false;
                return bRet;
            }
        }

        // True only means that the download of the update description was started, not that an
        // update exists or that it succeeded.
        bRet = true;
        return bRet;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {

        // Unlike checkUpdate(int), this skips the network test and reports nothing back.
        if (null == this.m_updateApp) {
            return;
        }

        this.m_updateApp.checkUpdate();
    }


    private void sendMessageDelay(Handler handler, int cmdType, int arg1, int arg2, long delay, Object obj) {
        if (null == handler) {
            return;
        }
        // Takes a pooled Message from the handler instead of allocating a new one.
        Message msg = handler.obtainMessage();
        msg.what = cmdType;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessageDelayed(msg, delay);
    }
}
