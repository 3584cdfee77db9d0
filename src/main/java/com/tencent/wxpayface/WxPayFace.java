/*
 * Keeps one process-wide client that binds to an external face service, found through a fixed
 * implicit intent action, and forwards named API calls to it as a map plus a callback. Each public
 * call first goes through tryReconnectService. If the binder is missing, dead or not marked
 * connected, the call is stored as the single pending WxApiInfo, and a rebind and a 10 s timeout
 * start. Otherwise the call is posted to the "DispatchApiThread" handler, stamped with
 * "aar_version" and sent with dispatchBindApi. When the connection arrives, handleServiceConnected
 * runs the service's init and replays the pending call. After a disconnect the client rebinds and,
 * if calls had been sent before, retries preloadSdkEnv with the last map that held "authinfo".
 * Automatic rebinds use the Context saved by initWxpayface, so that call has to come first.
 */
package com.tencent.wxpayface;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.wxpayface.common.LogUtils;
import com.tencent.wxpayface.common.ThreadManager;
import com.tencent.wxpayface.common.WxpayHandlerThread;
import com.tencent.wxpayface.data.DataUtil;
import com.tencent.wxpayface.data.K12UserInfo;
import com.tencent.wxpayface.data.WxApiInfo;
import com.tencent.wxpayface.data.WxSurfaceInfo;
import com.tencent.wxpayface.log.WxLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All connection state lives in instance fields of the one object returned by getInstance. Fields
 * marked volatile are written on the dispatch thread and read from caller threads and surface
 * callbacks.
 */
public class WxPayFace {

    /**
     * wrapMapWithAARInfo copies this value into every outgoing map under "aar_version", so the
     * service receives it with each request.
     */
    public static final String AAR_VERSION_NAME = "2.32.300.0";
    public static final String TAG = "WxPayFace";
    /**
     * These names are passed to dispatchBindApi and stored in WxApiInfo. handleServiceConnected
     * switches on the same strings to replay a pending call, so a changed value must be changed in
     * that switch too.
     */
    public static final String API_GET_SDK_INFO = "getSdkInfo";
    public static final String API_GET_USER_INFO = "getUserInfo";
    public static final String API_GOTO_FACTORY_PAGE = "goToFactoryPage";
    public static final String API_GOTO_CAMERA_PREVIEW_PAGE = "goToCameraPreviewPage";
    public static final String API_GOTO_SETTING_PAGE = "goToSettingPage";
    public static final String API_REPORT_MCH_ACTION = "reportMCHAction";
    public static final String API_START_FACE_VERIFY = "startFaceVerify";
    public static final String API_STOP_FACE_VERIFY = "stopFaceVerify";
    public static final String API_STOP_CAMERA = "stopCamera";
    public static final String API_FINISH_FACE_VERIFY = "finishFaceVerify";
    public static final String API_START_CODE_SCANNER  = "startCodeScanner";
    public static final String API_STOP_CODE_SCANNER  = "stopCodeScanner";
    public static final String API_SET_CAMERA_PREVIEW = "setCameraPreview";
    public static final String API_GET_FACE_PAY_CREDENTIAL = "getFacePayCredential";
    public static final String API_SET_PROXY = "setProxy";
    public static final String API_ENABLE_FIRE_WALL = "enableFirewall";
    public static final String API_DISABLE_FIRE_WALL = "disableFirewall";
    public static final String API_CLEAR_FACEDATAS = "clearFaceDatas";
    public static final String API_PRELOAD_SDKENV = "preloadSdkEnv";
    public static final String API_MANUAL_UPDATE_FACEDATAS = "manualUpdateFaceDatas";
    // returnCode
    public static final String RETURN_SUCCESS = "SUCCESS";
    /**
     * initErrorCallback sends this return code when a stored call times out before the service
     * connects.
     */
    public static final String RETURN_FAIL = "FAIL";
    public static final String RETURN_CODE = "return_code";
    // returnMsg
    public static final String RETURN_MSG = "return_msg";
    /**
     * initErrorCallback stores one of the two ERR_FACE_APP codes under this key.
     * checkPreloadRunnable reads it back to decide whether to reset its attempt count.
     */
    public static final String KEY_RET_COMMON_ERROR_CODE = "err_code";
    /**
     * dispatchSetCameraPreviewApi puts the Surface object itself into the request map under this
     * key, with its width and height under their own keys.
     */
    private static final String KEY_CALLBACK_SURFACE = "callback_surface";
    /**
     * The replay switch in handleServiceConnected matches this exact spelling, so the two strings
     * must stay identical.
     */
    public static final String API_REMOVE_CAMERA_PREVIEW = "removeCameaPreview";
    /**
     * Reported by the timeout when no bind is in progress, that is, when mIsServiceConnecting is
     * false.
     */
    public static final Integer ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT = 271378620;
    /**
     * Reported by the timeout while a bindService call has succeeded but the connection has not
     * arrived yet.
     */
    public static final Integer ERR_FACE_APP_CONNECT_SERVICE_INITING = 271378621;
    /**
     * Intent extra key for the init map on the bind intent. The map must be Serializable, because
     * bindFaceService casts it.
     */
    public static final String KEY_PROXY = "proxy";
    /**
     * realInitWxpayface saves this Context, and connectService reuses it for every automatic
     * rebind. Until it is set, bindFaceService cannot build the explicit intent and binds nothing.
     */
    private Context mContext;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile WxPayFace instance = null;
    /**
     * Init map from the last fresh bind. connectService resends it as the intent extra on every
     * rebind.
     */
    private static Map PROXY_MAP = null;
    /**
     * Set by realInitWxpayface after a fresh bind and consumed once by handleServiceConnected;
     * release clears it.
     */
    private IWxPayfaceCallback mInitCallback;
    /**
     * AIDL proxy wrapped from the binder on the dispatch thread. It is null before the first
     * connection, and dispatch runnables skip their call while it is null.
     */
    private IWxPayFaceAIDL service;
    private boolean mIsServiceConnected = false;
    /**
     * Latest binder from onServiceConnected. Its liveness, together with mIsServiceConnected,
     * decides whether a call goes out directly or is stored.
     */
    private IBinder binder;
    /**
     * Resolved lazily by getDispatchHandler. It stays null, and is looked up again on the next
     * call, if ThreadManager has no such thread.
     */
    private Handler mDispatchHandler;
    //wxApiInfo对象代表未执行的接口, 在链接完成后自行调用
    private volatile WxApiInfo mWxApiInfo;
    /**
     * Last surface sent by dispatchSetCameraPreviewApi. It is cleared when the preview is removed
     * or the client is released.
     */
    private volatile WxSurfaceInfo lastSurfaceInfo;
    /**
     * Created on the thread of the first connectService call, using the no-argument Handler
     * constructor, so it runs on that thread's Looper.
     */
    private OverTimeHandler handler;
    /**
     * Becomes true once any queued call reaches the service, and decides on a disconnect whether
     * the preload retry runs. Only the public releaseWxpayface clears it.
     */
    private boolean mSdkStarted = false;
    /**
     * The view whose holder currently carries mSurfaceCallback. removeLastSurfaceCallback clears
     * the two together.
     */
    private volatile SurfaceView lastSurfaceView;
    /**
     * Most recent request map containing "authinfo". It is reused by the preload retry, and
     * surface callbacks prefer it over their own map.
     */
    private volatile Map lastRequestInfo;
    private SurfaceHolder.Callback mSurfaceCallback;
    /**
     * Set on a disconnect when mSdkStarted is true, and cleared once a retried preload returns
     * success.
     */
    private volatile boolean mNeedPreloadEnv = false;
    /**
     * Attempts used by checkPreloadRunnable since the last reset. It is incremented on the
     * dispatch thread.
     */
    private volatile int mPreloadCountAfterConnected = 0;
    /**
     * Delay in milliseconds between preload checks after a disconnect.
     */
    private static final long TIME_GAP_CHECK_PRELOAD = 2000;
    /**
     * True from a successful bindService until a connect, a disconnect or a release. It is static
     * because the static initErrorCallback reads it to pick the error code.
     */
    private static boolean mIsServiceConnecting = false;
    /**
     * The what value of the single timeout message; connectService checks for it before sending a
     * new one.
     */
    private static final int RETRY_CONNECT_OVER_TIME = 0;
    /**
     * Attempts stop at five, unless a not-initialized or initializing error resets the count.
     */
    private static final int MAX_PRELOAD_COUNT_AFTER_CONNECTED = 5;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two objects.
     */
    public static WxPayFace getInstance() {
        if (instance == null) {
            synchronized (WxPayFace.class) {
                if (instance == null) {
                    instance = new WxPayFace();
                }
            }
        }
        return instance;
    }

    /**
     * 接收第三方log的接口
     *
     * @param wxLog
     */
    public void setLog(WxLog wxLog) {
        LogUtils.setLogImpl(wxLog);
    }

    /**
     * Init, connection handling, preload checks and queued API calls are all posted to this one
     * handler. They therefore run one at a time, in the order they were posted.
     */
    private Handler getDispatchHandler() {
        if (mDispatchHandler == null) {
            WxpayHandlerThread handlerThread = ThreadManager.getInstance().getHandlerThread("DispatchApiThread");
            if (handlerThread != null) {
                mDispatchHandler = handlerThread.getHandler();
            }
        }
        return mDispatchHandler;
    }

    /**
     * Passes no init map, so no proxy extra is sent and an already bound service just reports
     * success.
     */
    public void initWxpayface(final Context cxt, IWxPayfaceCallback wxpayfaceCallback) {
        initWxpayface(cxt, null, wxpayfaceCallback);
    }

    /**
     * 初始化并bind刷脸service，设置初始化sdk时使用的代理proxy。
     */
    public void initWxpayface(final Context cxt, final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        LogUtils.i(TAG, "initWxpayface version:" + AAR_VERSION_NAME);
        // If the dispatch thread is unavailable, init is dropped and the callback is never called.
        Handler dispatchHandler = getDispatchHandler();
        if (dispatchHandler == null) {
            LogUtils.e(TAG, "initWxpayface handler is null");
            return;
        }
        // Init is posted rather than run inline, so it runs after work already queued and on the
        // same thread as handleServiceConnected.
        dispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                realInitWxpayface(cxt, info, wxpayfaceCallBack);
            }
        });
    }

    private void realInitWxpayface(final Context cxt, Map info, IWxPayfaceCallback wxpayfaceCallback) {
        if (cxt == null) {
            LogUtils.e(TAG, "initWxpayface cxt is null");
            return;
        }
        // Stamping the map here means the map sent with the bind intent, or to setProxy, already
        // carries "aar_version".
        wrapMapWithAARInfo(info);
        // 已经bind过且bind存活，service未销毁，直接初始化
        if (binder != null && binder.isBinderAlive() && mIsServiceConnected) {
            String sdkversion = getSdkVersion(cxt);
            if (info != null && compareVersion(sdkversion, "2.12.0.0") >= 0) {
                try {
                    service.dispatchBindApi("setProxy", info, wxpayfaceCallback);
                } catch (Exception e) {
                    LogUtils.e(TAG, "API_SET_PROXY exception", e);
                }
            } else {
                initSuccessCallback(wxpayfaceCallback);
            }
        } else {
            //未bind过service或bind后service端销毁，重新bind
            releaseWxpayface(cxt, false);
            // The release above, with clear=false, keeps mSdkStarted and lastRequestInfo. It also
            // drops queued dispatch work, unbinds the old connection and detaches the surface
            // callback before the new bind.
            PROXY_MAP = info;
            bindFaceService(cxt, info);
            // Stored after the bind is started. handleServiceConnected is posted later to this
            // same thread, so it finds the callback set.
            mInitCallback = wxpayfaceCallback;
            mContext = cxt;
        }
    }

    /**
     * The platform delivers both methods on the main thread. They only change flags and hand the
     * real work to connectService or the dispatch thread.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtils.i(TAG, "onServiceDisconnected");
            mIsServiceConnected = false;
            mIsServiceConnecting = false;
            // Preload is needed again only if calls were sent before the disconnect. The reset
            // gives the retry a fresh budget of five attempts.
            mNeedPreloadEnv = mSdkStarted;
            if (mNeedPreloadEnv) {
                mPreloadCountAfterConnected = 0;
            }
            // Rebinds at once with the saved Context and proxy map, and arms the timeout if none
            // is pending.
            connectService();
            startCheckPreloadTask();
        }

        @Override
        public void onServiceConnected(ComponentName arg0, final IBinder binder) {
            LogUtils.i(TAG, "onServiceConnected:" + mSdkStarted);
            mIsServiceConnected = true;
            mIsServiceConnecting = false;
            if (handler != null) {
                // Cancels the 10 s timeout. The timeout message is sent by connectService
                // whenever none is already pending.
                handler.removeMessages(RETRY_CONNECT_OVER_TIME);
            }
            // The binder and the connected flag are set on the main thread. A call made before
            // handleServiceConnected runs therefore goes straight to dispatchApiWithAARInfo, and
            // its runnable is queued after this one, so service is set by the time it runs.
            WxPayFace.this.binder = binder;
            Handler handler = getDispatchHandler();
            if (handler == null) {
                LogUtils.e(TAG, "onServiceConnected handler is null");
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    handleServiceConnected(binder);
                }
            });
        }

    };
    /**
     * Retries preloadSdkEnv after a reconnect until a response reports success or the attempt
     * budget runs out. Each failed response schedules the next check 2 s later.
     */
    private Runnable checkPreloadRunnable = new Runnable() {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            if (!mNeedPreloadEnv) {
                LogUtils.e(TAG, "startCheckPreloadTask no need preloadEnv");
                return;
            }
            if (mPreloadCountAfterConnected >= MAX_PRELOAD_COUNT_AFTER_CONNECTED) {
                LogUtils.e(TAG, "startCheckPreloadTask mPreloadCountAfterConnected 超过次数");
                return;
            }
            // The attempt is counted before the auth check. A run with no authed map still uses an
            // attempt and schedules nothing further until the next disconnect.
            mPreloadCountAfterConnected++;
            if (!isAuthedRequestMap(lastRequestInfo)) {
                LogUtils.e(TAG, "startCheckPreloadTask lastRequestInfo not authed");
                return;
            }
            // If the service is still not connected, this preload becomes the stored pending call.
            // Its response then comes either from the replay or from the 10 s timeout error.
            preloadSdkEnv(lastRequestInfo, new IWxPayfaceCallback() {
                @Override
                public void response(Map map) throws RemoteException {
                    if (map == null) {
                        return;
                    }
                    String resultcode = (String) map.get(WxPayFace.RETURN_CODE);
                    Integer errCode = (Integer) map.get(WxPayFace.KEY_RET_COMMON_ERROR_CODE);
                    LogUtils.i(TAG, "startCheckPreloadTask resultcode:" + resultcode + ",errCode:" + errCode + "，mPreloadCountAfterConnected:" + mPreloadCountAfterConnected);
                    if (TextUtils.equals(resultcode, RETURN_SUCCESS)) {
                        mNeedPreloadEnv = false;
                        return;
                    }
                    // Example: the first attempt times out while the bind is pending, so the code
                    // is the initializing error; the count returns to 0 and checks continue. Five
                    // failures of any other kind end the retry.
                    if (errCode == ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT
                            || errCode == ERR_FACE_APP_CONNECT_SERVICE_INITING) {
                        // 未初始化则继续检查直至初始化，或者达到次数上限
                        mPreloadCountAfterConnected = 0;
                    }
                    startCheckPreloadTask();
                }
            });
        }
    };

    /**
     * Resolves the action to exactly one service, copies the explicit intent, attaches the init
     * map and binds with BIND_AUTO_CREATE. It returns false if resolution fails or bindService
     * refuses. The same conn object is used for every bind, so unbindService can release it.
     */
    private synchronized boolean bindFaceService(final Context cxt, Map info) {
        LogUtils.i(TAG, "bindFaceService");
        Intent e = createExplicitFromImplicitIntent(cxt, new Intent("com.tencent.faceservice"));
        if (e == null) {
            return false;
        } else {
            Intent implicitIntent = new Intent(e);
            if (info != null) {
                implicitIntent.putExtra(KEY_PROXY, (Serializable) info);
            }
            boolean result = cxt.bindService(implicitIntent, conn, Context.BIND_AUTO_CREATE);
            if (result) {
                mIsServiceConnecting = true;
            } else {
                LogUtils.e(TAG, "bindFaceService failed!");
            }
            return result;
        }
    }

    /**
     * 获取 sdk 端的原始数据
     */
    public void getWxpayfaceRawdata(final IWxPayfaceCallback wxpayfaceCallback) {
        try {
            if (tryReconnectService("getWxpayfaceRawdata", wxpayfaceCallback)) return;
            // Unlike most calls, this one reaches the service directly on the caller's thread,
            // with no map to stamp. It also does not set mSdkStarted.
            service.getWxpayfaceRawdata(wxpayfaceCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "getWxpayfaceRawdata error:", e);
        }
    }

    /**
     * 提前进行所需的预加载工作
     */
    public void preloadSdkEnv(final Map info, final IWxPayfaceCallback callback) {
        try {
            // Every map-taking wrapper follows this shape. tryReconnectService either stores the
            // call and starts a bind, returning true, or stamps the map, after which the call is
            // queued on the dispatch thread.
            if (tryReconnectService("preloadSdkEnv", info, callback)) {
                return;
            }
            dispatchApiWithAARInfo("preloadSdkEnv", info, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "preloadSdkEnv error:", e);
        }
    }

    /**
     * 获取sdk信息
     */
    public void getSdkInfo(final Map info, final IWxPayfaceCallback callback) {
        try {
            if (tryReconnectService("getSdkInfo", info, callback)) return;
            dispatchApiWithAARInfo("getSdkInfo", info, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "getSdkInfo error:", e);
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService("getUserInfo", info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo("getUserInfo", info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "getUserInfo error:", e);
        }
    }

    /**
     * 跳转到工厂页面
     */
    public void goToFactoryPage(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService("goToFactoryPage", info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo("goToFactoryPage", info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "goToFactoryPage error:", e);
        }
    }

    /**
     * 跳转到摄像头预览页面
     */
    public void goToCameraPreviewPage(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService("goToCameraPreviewPage", info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo("goToCameraPreviewPage", info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "goToCameraPreviewPage error:", e);
        }
    }

    /**
     * 跳转到设置页
     */
    public void goToSettingPage(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService("goToSettingPage", info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo("goToSettingPage", info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "goToSettingPage error:", e);
        }
    }

    /**
     * 开启防火墙
     */
    public void enableFirewall(final Map info, final IWxPayfaceCallback callback) {
        try {
            if (tryReconnectService("enableFirewall", info, callback)) return;
            // Sent from the caller's thread, skipping the dispatch queue, so it neither sets
            // mSdkStarted nor updates lastRequestInfo. tryReconnectService has already stamped
            // info.
            service.dispatchBindApi("enableFirewall", info, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 关闭防火墙
     */
    public void disableFirewall(final IWxPayfaceCallback callback) {
        try {
            if (tryReconnectService("disableFirewall", callback)) return;
            // The service gets a fresh empty map, which is never stamped with "aar_version".
            Map info = new HashMap();
            service.dispatchBindApi("disableFirewall", info, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 手动更新所有的人脸信息
     */
    public void manualUpdateFaceDatas(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService("manualUpdateFaceDatas", info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo("manualUpdateFaceDatas", info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "manualUpdateFaceDatas error:", e);
        }
    }

    /**
     * 启动人脸验证流程，通过该接口与后台 service 通信
     */
    public void startVerify(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService(API_START_FACE_VERIFY, info, wxpayfaceCallBack)) return;
            // The wrapper callback turns the "user_info_list" JSON string into an ArrayList of
            // K12UserInfo. A null or empty result removes the key, so the caller sees either a
            // non-empty list or no key.
            dispatchApiWithAARInfo(API_START_FACE_VERIFY, info, new IWxPayfaceCallback() {
                @Override
                public void response(Map map) throws RemoteException {
                    if (map != null && map.containsKey("user_info_list")) {
                        String data = (String) map.get("user_info_list");
                        ArrayList<K12UserInfo> users = DataUtil.covertJsonArrayToK12Users(data);
                        if (users == null || users.size() == 0) {
                            map.remove("user_info_list");
                        } else {
                            map.put("user_info_list", users);
                        }
                    }
                    if (wxpayfaceCallBack != null) {
                        wxpayfaceCallBack.response(map);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "startVerify error:", e);
        }

    }

    /**
     * 终止人脸验证流程
     */
    public void stopVerify(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService(API_STOP_FACE_VERIFY, info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo(API_STOP_FACE_VERIFY, info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopVerify error:", e);
        }
    }


    /**
     * 停止相机
     */
    public void stopCamera(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService(API_STOP_CAMERA, info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo(API_STOP_CAMERA, info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopCamera error:", e);
        }
    }

    /**
     * 传入外层创建的SurfaceView, 用于绘制相机预览
     *
     * @param info
     * @param wxpayfaceCallBack
     */
    public synchronized void setCameraPreview(SurfaceView surfaceView, Map info, IWxPayfaceCallback wxpayfaceCallBack) {
        // With manualHandle false, the class registers its own SurfaceHolder callback to follow
        // surface changes.
        setCameraPreview(surfaceView, info, wxpayfaceCallBack, false);
    }

    /**
     * @param surfaceView
     * @param info
     * @param wxpayfaceCallBack
     * @param manualHandle      是否由外部手动处理surfaceview监听
     */
    public synchronized void setCameraPreview(final SurfaceView surfaceView, final Map info, final IWxPayfaceCallback wxpayfaceCallBack, final boolean manualHandle) {
        LogUtils.i(TAG, "setCameraPreview " + getSurfaceViewInfo(surfaceView) + ",manaulHandle:" + manualHandle);
        // While disconnected, the SurfaceView is stored with the call. The replay uses this
        // three-argument form, so a replayed call always has manualHandle false.
        if (tryReconnectService(API_SET_CAMERA_PREVIEW, surfaceView, info, wxpayfaceCallBack)) return;
        // Any callback left from an earlier view is detached first, so at most one view drives
        // preview updates.
        removeLastSurfaceCallback();
        // Replies with return code "ERROR", not RETURN_FAIL, and registers no callback.
        if (surfaceView == null || surfaceView.getHolder() == null || info == null) {
            LogUtils.i(TAG, "setCameraPreview empty surfaceview or info");
            handleWxPayfaceCallback(API_SET_CAMERA_PREVIEW, "ERROR", "传参的surfaceview宽高值不能为空",
                    wxpayfaceCallBack);
            return;
        }
        lastSurfaceView = surfaceView;
        Surface surface = surfaceView.getHolder().getSurface();
        // A surface that is already valid is sent now; otherwise surfaceChanged sends it once it
        // exists. With manualHandle the send is tried whether or not the surface is valid, and no
        // callback is added, so later surface events are left to the caller.
        if (manualHandle || (surface != null && surface.isValid())) {
            dispatchSetCameraPreviewApi(info, surface, surfaceView.getWidth(),
                    surfaceView.getHeight(), wxpayfaceCallBack);
            if (manualHandle) {
                return;
            }
        }
        // An authed map is kept so that surface callbacks and the preload retry can reuse it.
        if (isAuthedRequestMap(info)) {
            lastRequestInfo = info;
        }
        mSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtils.i(TAG, "setCameraPreview surfaceCreated:" + getSurfaceViewInfo(surfaceView));
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                // Prefers the latest authed map, which may come from a later request, over the map
                // given to this call.
                Map requestInfo = lastRequestInfo == null ? info : lastRequestInfo;
                if (surfaceView == null || holder == null || requestInfo == null) {
                    LogUtils.e(TAG, "setCameraPreview surfaceChanged info empty");
                    return;
                }
                Surface surface = holder.getSurface();
                LogUtils.i(TAG, "setCameraPreview surfaceChanged:" + getSurfaceViewInfo(surfaceView)
                        + ",manaulHandle:" + manualHandle);
                // Every valid change, including a size change, resends the surface with the view's
                // current width and height.
                if (surface != null && surface.isValid()) {
                    dispatchSetCameraPreviewApi(requestInfo, surface, surfaceView.getWidth(),
                            surfaceView.getHeight(), wxpayfaceCallBack);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Map requestInfo = lastRequestInfo == null ? info : lastRequestInfo;
                if (holder == null || requestInfo == null) {
                    LogUtils.e(TAG, "setCameraPreview surfaceDestroyed info empty");
                    return;
                }
                LogUtils.i(TAG, "setCameraPreview surfaceDestroyed removeCameraView:" +
                        getSurfaceViewInfo(surfaceView));
                // removeCameraView also detaches this callback. Once the surface is destroyed,
                // showing the preview again needs a new setCameraPreview call.
                removeCameraView(requestInfo, null);
            }
        };
        surfaceView.getHolder().addCallback(mSurfaceCallback);
    }

    /**
     * Builds a two-key result map and delivers it to cb. A null cb only leads to the log line, and
     * a RemoteException thrown by the callback is logged and swallowed.
     */
    public static void handleWxPayfaceCallback(String method, String returnCode,
                                        String errMsg,
                                        IWxPayFaceCallbackAIDL cb) {
        LogUtils.i(TAG, method + " retCode:" + returnCode + ",errMsg:" + errMsg);
        Map map = new HashMap<>();
        map.put(RETURN_CODE, returnCode);
        map.put(RETURN_MSG, errMsg);
        try {
            if (cb != null) {
                cb.response(map);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, "handleWxPayfaceCallback exception:", e);
        }
    }

    /**
     * 停止相机preview,解除surface绑定
     */
    public synchronized void removeCameraView(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService(API_REMOVE_CAMERA_PREVIEW, info, wxpayfaceCallBack)) return;
            // Local surface tracking is cleared before the service call is queued, so it is gone
            // even if that call never runs.
            removeLastSurfaceCallback();
            lastSurfaceInfo = null;
            dispatchApiWithAARInfo(API_REMOVE_CAMERA_PREVIEW, info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "removeCameraView error:", e);
        }
    }

    /**
     * 门店商家同步信息
     */
    @Deprecated
    public void reportMchAction(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService(API_REPORT_MCH_ACTION, info, wxpayfaceCallBack)) return;
            dispatchApiWithAARInfo(API_REPORT_MCH_ACTION, info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "reportMchAction error:", e);
        }
    }

    /**
     * 结束人脸验证
     */
    public void finishFaceVerify(final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        try {
            if (tryReconnectService(API_FINISH_FACE_VERIFY, info, wxpayfaceCallBack)) return;
            // The wrapper callback turns the "user_info" JSON string into a K12UserInfo object. A
            // null result removes the key before the caller's callback runs.
            dispatchApiWithAARInfo(API_FINISH_FACE_VERIFY, info, new IWxPayfaceCallback() {
                @Override
                public void response(Map map) throws RemoteException {
                    if (map != null && map.containsKey("user_info")) {
                        String data = (String) map.get("user_info");
                        K12UserInfo userInfo = DataUtil.covertJsonToK12User(data);
                        if (userInfo == null) {
                            map.remove("user_info");
                        } else {
                            map.put("user_info", userInfo);
                        }
                    }
                    if (wxpayfaceCallBack != null) {
                        wxpayfaceCallBack.response(map);
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "finishFaceVerify error:", e);
        }
    }

    /**
     * 获取刷脸支付凭证
     */
    public void getFacePayCredential(final Map info, final IWxPayfaceCallback iWxPayfaceCallback) {
        try {
            if (tryReconnectService(API_GET_FACE_PAY_CREDENTIAL, info, iWxPayfaceCallback)) return;
            dispatchApiWithAARInfo(API_GET_FACE_PAY_CREDENTIAL, info, iWxPayfaceCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "getFacePayCredential error:", e);
        }
    }

    /**
     * 清除本地人脸数据
     */
    public void clearFaceDatas(final Map info, final IWxPayfaceCallback iWxPayfaceCallback) {
        try {
            if (tryReconnectService(API_CLEAR_FACEDATAS, info, iWxPayfaceCallback)) return;
            dispatchApiWithAARInfo(API_CLEAR_FACEDATAS, info, iWxPayfaceCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "finishFaceVerify error:", e);
        }
    }

    /**
     * 开启扫码
     */
    public void startCodeScanner(final Map info, final IWxPayfaceCallback iWxPayfaceCallback) {
        try {
            if (tryReconnectService(API_START_CODE_SCANNER, info, iWxPayfaceCallback)) return;
            dispatchApiWithAARInfo(API_START_CODE_SCANNER, info, iWxPayfaceCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "startCodeScanner error:", e);
        }
    }

    /**
     * 关闭扫码
     */
    public void stopCodeScanner(final Map info, final IWxPayfaceCallback iWxPayfaceCallback) {
        try {
            if (tryReconnectService(API_STOP_CODE_SCANNER, info, iWxPayfaceCallback)) return;
            dispatchApiWithAARInfo(API_STOP_CODE_SCANNER, info, iWxPayfaceCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopCodeScanner error:", e);
        }
    }

    /**
     * 释放service并解除bind
     *
     * @param cxt
     */
    public void releaseWxpayface(final Context cxt) {
        // clear=true also forgets mSdkStarted and lastRequestInfo, so no preload retry follows a
        // later disconnect.
        releaseWxpayface(cxt, true);
    }

    private void releaseWxpayface(final Context cxt, boolean clear) {
        LogUtils.i(TAG, "releaseWxpayface");
        if (cxt == null) {
            LogUtils.i(TAG, "releaseWxpayface cxt is null");
            return;
        }
        Handler dispatchHandler = getDispatchHandler();
        if (dispatchHandler != null) {
            // Drops every queued runnable on the dispatch thread, including pending API calls and
            // the preload check, so none of them reaches the service after the release.
            dispatchHandler.removeCallbacksAndMessages(null);
        }
        try {
            if (service != null) {
                service.releaseWxpayface();
            }
            LogUtils.i(TAG, "unbindService");
            // unbindService throws IllegalArgumentException when conn is not bound. The catch
            // turns that into a log line, and the flag resets below still run.
            cxt.unbindService(conn);
        } catch (Exception e) {
            LogUtils.i(TAG, "releaseWxpayface service not exist");
        }

        if (clear) {
            mSdkStarted = false;
            lastRequestInfo = null;
        }
        removeLastSurfaceCallback();
        lastSurfaceInfo = null;
        // binder and service keep their values. With this flag false, tryReconnectService still
        // treats the service as gone and stores new calls.
        mIsServiceConnected = false;
        mIsServiceConnecting = false;
        mInitCallback = null;
    }

    /**
     * Adds the Surface, width and height to the caller's map in place before queuing
     * setCameraPreview. The same map object, possibly also held in lastRequestInfo, therefore
     * carries these keys afterwards.
     */
    private synchronized void dispatchSetCameraPreviewApi(Map info, Surface callbackSurface, int width, int height, IWxPayfaceCallback wxpayfaceCallBack) {
        if (info == null) {
            LogUtils.e(TAG, "dispatchCameraPreviewApi info is null");
            return;
        }
        if (callbackSurface == null) {
            LogUtils.e(TAG, "dispatchCameraPreviewApi surface is null");
            return;
        }
        WxSurfaceInfo currentInfo = new WxSurfaceInfo(callbackSurface, width, height);
        if (lastSurfaceInfo == currentInfo) {
            LogUtils.e(TAG, "dispatchCameraPreviewApi same surface");
            return;
        }
        // Recorded before the queued call runs; removeCameraView and release reset it.
        lastSurfaceInfo = currentInfo;
        info.put(KEY_CALLBACK_SURFACE, callbackSurface);
        info.put("callback_surface_width", width);
        info.put("callback_surface_height", height);
        try {
            dispatchApiWithAARInfo(API_SET_CAMERA_PREVIEW, info, wxpayfaceCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "dispatchCameraPreviewApi error:", e);
        }
    }

    private String getSurfaceViewInfo(SurfaceView surfaceView) {
        // Text for logs only: the view, its surface and whether that surface is valid. A null view
        // gives ":null".
        String info = ":" + surfaceView;
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder != null) {
                Surface surface = holder.getSurface();
                info += "," + surface + "," + (surface != null && surface.isValid());
            }
        }
        return info;
    }

    /**
     * Runs on the dispatch thread after each connection. It wraps the binder, runs the service's
     * init with the stored callback, then replays the one pending call through its public method,
     * which passes tryReconnectService because binder and the flag are already set.
     */
    private void handleServiceConnected(final IBinder binder) {
        service = IWxPayFaceAIDL.Stub.asInterface(binder);
        try {
            if (mInitCallback == null) {
                // An automatic rebind has no stored callback, so a placeholder that only logs is
                // used. Init is therefore sent to the service on every connection.
                mInitCallback = new IWxPayfaceCallback() {
                    @Override
                    public void response(Map map) throws RemoteException {
                        LogUtils.i(TAG, "handleServiceConnected auto create mInitCallback");
                    }
                };
            }
            if (mInitCallback != null) {
                service.initWxpayface(mInitCallback);
                // Cleared after use, so a later automatic rebind does not call the caller's init
                // callback a second time.
                mInitCallback = null;
            }
            String functionName = mWxApiInfo != null ? mWxApiInfo.mFunctionName : null;
            LogUtils.i(TAG, "handleServiceConnected functionName:" + functionName);
            if (!TextUtils.isEmpty(functionName)) {
                switch (mWxApiInfo.mFunctionName) {
                    case "getWxpayfaceRawdata":
                        getWxpayfaceRawdata(mWxApiInfo.mSpecialCallback);
                        break;
                    case "preloadSdkEnv":
                        preloadSdkEnv(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "getSdkInfo":
                        getSdkInfo(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "startFaceVerify":
                        startVerify(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "stopFaceVerify":
                        stopVerify(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "stopCamera":
                        stopCamera(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "setCameraPreview":
                        setCameraPreview(mWxApiInfo.mSurfaceView, mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "removeCameaPreview":
                        removeCameraView(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "finishFaceVerify":
                        finishFaceVerify(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "getFacePayCredential":
                        getFacePayCredential(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "clearFaceDatas":
                        clearFaceDatas(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "startCodeScanner":
                        startCodeScanner(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "stopCodeScanner":
                        stopCodeScanner(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "getUserInfo":
                        getUserInfo(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "goToFactoryPage":
                        goToFactoryPage(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "goToCameraPreviewPage":
                        goToCameraPreviewPage(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "goToSettingPage":
                        goToSettingPage(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "enableFirewall":
                        enableFirewall(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "disableFirewall":
                        disableFirewall(mWxApiInfo.mSpecialCallback);
                        break;
                    case API_MANUAL_UPDATE_FACEDATAS:
                        manualUpdateFaceDatas(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;
                    case "reportMCHAction":
                        reportMchAction(mWxApiInfo.mInfo, mWxApiInfo.mSpecialCallback);
                        break;

                }
                // Cleared only after the switch. A name stored by callApiWithApiName that has no
                // case here is dropped without any response.
                mWxApiInfo = null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onServiceConnected error:", e);
        }
    }

    /**
     * On timeout, fails the pending call's callback with an init error. It leaves mWxApiInfo in
     * place and does not stop the bind.
     */
    @SuppressLint("HandlerLeak")
    private class OverTimeHandler extends Handler {
        public OverTimeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RETRY_CONNECT_OVER_TIME:
                    if (mWxApiInfo != null) {
                        initErrorCallback(mWxApiInfo.mSpecialCallback);
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing while connected. The timeout is armed only if none is pending, so calls at 0 s
     * and 4 s both see it fire at 10 s, while bindService is called again each time.
     */
    private void connectService() {
        if (mIsServiceConnected) {
            LogUtils.e(TAG, "connectService mIsServiceConnected true");
            return;
        }
        if (handler == null) {
            handler = new OverTimeHandler();
        }
        if (!handler.hasMessages(RETRY_CONNECT_OVER_TIME)) {
            handler.sendEmptyMessageDelayed(RETRY_CONNECT_OVER_TIME, 10 * 1000);
        }
        bindFaceService(mContext, PROXY_MAP);
    }

    private void startCheckPreloadTask() {
        Handler handler = getDispatchHandler();
        if (handler == null) {
            LogUtils.e(TAG, "startCheckPreloadTask dispatchHandler is null");
            return;
        }
        // Removing before posting keeps at most one check queued, and each call restarts the 2 s
        // delay.
        handler.removeCallbacks(checkPreloadRunnable);
        handler.postDelayed(checkPreloadRunnable, TIME_GAP_CHECK_PRELOAD);
    }

    /**
     * Returns an explicit copy only when exactly one installed service matches. No match, several
     * matches or a null context give null, and bindFaceService then skips binding.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        if (context == null) {
            LogUtils.e(TAG, "initWxpayface cxt is null");
            return null;
        } else {
            PackageManager pm = context.getPackageManager();
            List resolveInfo = pm.queryIntentServices(implicitIntent, 0);
            if (resolveInfo != null && resolveInfo.size() == 1) {
                ResolveInfo serviceInfo = (ResolveInfo) resolveInfo.get(0);
                String packageName = serviceInfo.serviceInfo.packageName;
                String className = serviceInfo.serviceInfo.name;
                ComponentName component = new ComponentName(packageName, className);
                Intent explicitIntent = new Intent(implicitIntent);
                explicitIntent.setComponent(component);
                return explicitIntent;
            } else {
                return null;
            }
        }
    }

    private boolean tryReconnectService(String interfaceName, IWxPayfaceCallback wxPayfaceCallBack) {
        // The service counts as usable only when a binder exists, pingBinder succeeds and
        // mIsServiceConnected is true. The single & evaluates pingBinder even when the flag is
        // false. On true the call is stored, and the caller must return at once.
        if (binder == null || !(binder.pingBinder() & mIsServiceConnected)) {
            LogUtils.d(WxPayFace.TAG, "tryReconnectService1: functionName:" + interfaceName);
            mWxApiInfo = new WxApiInfo(interfaceName, wxPayfaceCallBack);
            connectService();
            return true;
        } else {
            return false;
        }
    }

    private boolean tryReconnectService(String interfaceName, Map info, IWxPayfaceCallback wxPayfaceCallBack) {
        // Same test as above. On the direct path this form also stamps info, while a stored call
        // is stamped later at dispatch.
        if (binder == null || !(binder.pingBinder() & mIsServiceConnected)) {
            LogUtils.d(WxPayFace.TAG, "tryReconnectService2: functionName:" + interfaceName);
            mWxApiInfo = new WxApiInfo(interfaceName, info, wxPayfaceCallBack);
            connectService();
            return true;
        } else {
            wrapMapWithAARInfo(info);
            return false;
        }
    }

    private boolean tryReconnectService(String interfaceName, SurfaceView surfaceView, Map info, IWxPayfaceCallback wxPayfaceCallBack) {
        // Stores the SurfaceView with the call so that the replay can call setCameraPreview again.
        if (binder == null || !(binder.pingBinder() & mIsServiceConnected)) {
            LogUtils.d(WxPayFace.TAG, "tryReconnectService3: functionName:" + interfaceName);
            mWxApiInfo = new WxApiInfo(interfaceName, surfaceView, info, wxPayfaceCallBack);
            connectService();
            return true;
        } else {
            wrapMapWithAARInfo(info);
            return false;
        }
    }

    /**
     * Reports success to the init callback when the service is already bound and no proxy needs
     * setting. An exception from the callback is logged.
     */
    private void initSuccessCallback(IWxPayFaceCallbackAIDL wxPayfaceCallBack) {
        Map map = new HashMap();
        map.put(WxPayFace.RETURN_CODE, WxPayFace.RETURN_SUCCESS);
        map.put(WxPayFace.RETURN_MSG, WxPayFace.RETURN_SUCCESS);
        try {
            wxPayfaceCallBack.response(map);
        } catch (Exception e) {
            LogUtils.e(TAG, "initSuccessCallback error", e);
        }
    }

    /**
     * Chooses the error code from the static connecting flag, so the caller can tell "still
     * binding" from "not bound".
     */
    private static void initErrorCallback(IWxPayFaceCallbackAIDL wxPayfaceCallBack) {
        if (wxPayfaceCallBack == null) {
            LogUtils.e(TAG, "initErrorCallback cb is null");
            return;
        }
        Map map = new HashMap();
        map.put(WxPayFace.RETURN_CODE, WxPayFace.RETURN_FAIL);
        if (mIsServiceConnecting) {
            map.put(WxPayFace.KEY_RET_COMMON_ERROR_CODE, ERR_FACE_APP_CONNECT_SERVICE_INITING);
            map.put(WxPayFace.RETURN_MSG, "刷脸服务初始化中");
        } else {
            map.put(WxPayFace.KEY_RET_COMMON_ERROR_CODE, ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT);
            map.put(WxPayFace.RETURN_MSG, "刷脸服务未初始化");
        }
        try {
            wxPayfaceCallBack.response(map);
        } catch (Exception e) {
            LogUtils.e(TAG, "initErrorCallback error", e);
        }
    }

    /**
     * 直接调用 service 中的接口
     *
     * @param apiName
     * @param info
     * @param callback
     */
    public void callApiWithApiName(String apiName, Map info, final IWxPayfaceCallback callback) {
        // Generic entry for any API name. A call made while disconnected is stored, but only names
        // in handleServiceConnected's switch are replayed.
        try {
            if (tryReconnectService(apiName, info, callback)) return;
            dispatchApiWithAARInfo(apiName, info, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "callApiWithApiName " + apiName + " error:", e);
        }
    }

    /**
     * Queues the call. The null check on service happens when the runnable runs, not when it is
     * posted, so a call queued just after onServiceConnected still finds service set.
     */
    private void dispatchApiWithAARInfo(final String apiName, final Map info, final IWxPayfaceCallback wxpayfaceCallBack) {
        final Handler dispatchHandler = getDispatchHandler();
        LogUtils.i(TAG, "dispatchApiWithAARInfo " + apiName);
        if (dispatchHandler == null) {
            LogUtils.e(TAG, "dispatchApiWithAARInfo handler is null");
            return;
        }
        dispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                if (service == null) {
                    LogUtils.e(TAG, "dispatchApiWithAARInfo service is null");
                    return;
                }
                if (isAuthedRequestMap(info)) {
                    lastRequestInfo = info;
                }
                // Set before the service call, so a call that fails still counts as started for
                // the disconnect preload logic.
                mSdkStarted = true;
                // Stamps again at send time, which also covers calls stored while disconnected and
                // replayed later.
                wrapMapWithAARInfo(info);
                try {
                    service.dispatchBindApi(apiName, info, wxpayfaceCallBack);
                } catch (Exception e) {
                    LogUtils.e(TAG, "dispatchApiWithAARInfo service dispatchBindApi error", e);
                }
            }
        });
    }

    private boolean isAuthedRequestMap(Map info) {
        // A map counts as authed if it has the "authinfo" key at all, whatever its value, even
        // null.
        if (info != null && info.containsKey("authinfo")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the versionName of the installed package named like this class's package. It gives
     * null if the package is missing or cxt is null, and compareVersion then returns -1.
     */
    private String getSdkVersion(Context cxt) {
        if (cxt == null) {
            return null;
        }
        String version = null;
        try {
            version = cxt.getPackageManager().getPackageInfo("com.tencent.wxpayface", 0).versionName;
        } catch (Exception e) {
            LogUtils.e(TAG, "getSdkVersion error", e);
        }
        return version;
    }

    private void wrapMapWithAARInfo(Map map) {
        if (map != null) {
            // Writes into the caller's map in place, so the map must be mutable.
            map.put("aar_version", AAR_VERSION_NAME);
        }
    }

    /**
     * 比较版本之间大小
     */
    private static int compareVersion(String version, String newVersion) {
        // An empty or null version counts lower than any non-empty one, and two empty versions are
        // equal.
        if (TextUtils.isEmpty(version) && TextUtils.isEmpty(newVersion)) {
            return 0;
        }
        if (TextUtils.isEmpty(version)) {
            return -1;
        }
        if (TextUtils.isEmpty(newVersion)) {
            return 1;
        }
        String[] vals1 = version.split("\\.");
        String[] vals2 = newVersion.split("\\.");
        int lenght = vals1.length > vals2.length ? vals1.length : vals2.length;
        int[] iVals1 = new int[lenght];
        int[] iVals2 = new int[lenght];
        // A part that is not a number throws, and the swallowed exception makes the result 0,
        // unless an earlier part already differed and returned.
        try {
            for (int i = 0; i < lenght; i++) {
                if (i < vals1.length) {
                    iVals1[i] = Integer.valueOf(vals1[i]);
                }
                if (i < vals2.length) {
                    iVals2[i] = Integer.valueOf(vals2[i]);
                }
                if (iVals1[i] > iVals2[i]) {
                    return 1;
                }
                if (iVals1[i] < iVals2[i]) {
                    return -1;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Detaches the registered callback from the previous view if both exist, then forgets both, so
     * an old view cannot resend its surface.
     */
    private void removeLastSurfaceCallback() {
        if (mSurfaceCallback != null && lastSurfaceView != null && lastSurfaceView.getHolder() != null) {
            lastSurfaceView.getHolder().removeCallback(mSurfaceCallback);
        }
        lastSurfaceView = null;
        mSurfaceCallback = null;
    }
}
