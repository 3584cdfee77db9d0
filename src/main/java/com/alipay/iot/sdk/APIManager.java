/*
 * Holds one process-wide manager that owns a fixed set of feature API objects, created with the
 * singleton, plus a map of API objects added by class name. Loading the class loads the JNI
 * library before the singleton is built. `initialize` must be called first. It validates its
 * arguments, copies the profile file into the app's files directory and creates the storage root.
 * It then runs native environment and SDK setup, initializes the feature APIs in a fixed order and
 * starts the service package. `deinitialize` finalizes the same APIs in the same order.
 */
package com.alipay.iot.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.iot.sdk.app.AppAPI;
import com.alipay.iot.sdk.app.AppAPIImpl;
import com.alipay.iot.sdk.coll.CollectionAPI;
import com.alipay.iot.sdk.coll.CollectionAPIImpl;
import com.alipay.iot.sdk.content.api.ContentAPI;
import com.alipay.iot.sdk.content.core.ContentAPIImpl;
import com.alipay.iot.sdk.device.DeviceAPI;
import com.alipay.iot.sdk.device.DeviceAPIImpl;
import com.alipay.iot.sdk.inspect.InspectAPI;
import com.alipay.iot.sdk.inspect.InspectAPIImpl;
import com.alipay.iot.sdk.ipc.IpcClientAPI;
import com.alipay.iot.sdk.ipc.IpcClientAPIImpl;
import com.alipay.iot.sdk.payment.PaymentAPI;
import com.alipay.iot.sdk.payment.PaymentAPIImpl;
import com.alipay.iot.sdk.sound.SoundAPI;
import com.alipay.iot.sdk.sound.SoundAPIImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIManager {
    private final static String TAG = APIManager.class.getSimpleName();
    /**
     * Used in two places: appended to the external storage directory for the profile source, and
     * to the public directory for the native root path.
     */
    private final static String STORAGE_ROOT = "/alipay/iotsdk";
    private final static String FACTORY_PARAM_FILE = "profile.dat";

    private final static String SDK_ANDROID_SERVICE_PACKAGE = "com.alipay.iot.service";
    private final static String SDK_ANDROID_SERVICE_ACTION = "com.alipay.iot.service";


    static  {
        Log.d(TAG,"load library");
        // If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError
        // and no getter on this class is reachable.
        System.loadLibrary("IoTSdkClientJni");
    }

    private native void nativeInitEnv(String rootPath, String configurePath);
    private native void nativeInitSdk(String serialNum, String airNum);

    public static class APIInitException extends Exception {
        public APIInitException(String msg) {
            super(msg);
        }
    }

    public static APIManager getInstance() {
        return sInstance;
    }

    /**
     * Static initializers run in textual order, so the library is loaded by the block above before
     * this constructor runs the field initializers that create the implementation objects.
     */
    private final static APIManager sInstance = new APIManager();
    private APIManager() {
    }

    public PaymentAPI getPaymentAPI() {
        return payment;
    }
    public IpcClientAPI getIpcClientAPI() {
        return ipc;
    }
    public InspectAPI getInspectAPI() {return inspect;}
    public SoundAPI getSoundAPI() {return sound;}
    public DeviceAPI getDeviceAPI() {return device;}
    public AppAPI getAppAPI() {return app;}
    public CollectionAPI getCollectionAPI() {return collection;}
    public ContentAPI getContentAPI() {return  content;}

    // 只能拿到已经注册的第三方IoTAPI
    @SuppressWarnings("unchecked")
    public <T> T getDynamicAPI(Class<T> type) {
        if (type == null) {
            return null;
        }

        // Values are stored as IoTAPI, so this cast depends on the key being the interface that
        // the stored object implements.
        return (T)dynamicAPI.get(type);
    }


    private PaymentAPI payment = new PaymentAPIImpl();
    private IpcClientAPI ipc = new IpcClientAPIImpl();
    private InspectAPI inspect = new InspectAPIImpl();
    private SoundAPI sound = new SoundAPIImpl();
    private DeviceAPI device = new DeviceAPIImpl();
    private AppAPI app = new AppAPIImpl();
    private CollectionAPI collection = new CollectionAPIImpl();
    private ContentAPI content = new ContentAPIImpl();

    /**
     * Filled only by `registerAPI`, keyed by the first interface of each registered class.
     */
    private Map<Class, IoTAPI> dynamicAPI = new HashMap<>();

    /**
     * Both fields stay null until `initialize` succeeds; `registerAPI` passes them to each API it
     * creates.
     */
    private Context context;
    private String isVid;


    /**
     * 初始化API
     */
    public void initialize(Context context, String isVid) throws APIInitException{
        if(context == null) {throw new APIInitException("context is null");}
        if(TextUtils.isEmpty(isVid)) {throw new APIInitException("isvId is null");}
        this.context = context;
        this.isVid = isVid;
        // A failed copy is only logged, so initialization continues without the profile file.
        copyConfigFiles(context.getFilesDir().getAbsolutePath());
        String rootPath = Environment.getExternalStoragePublicDirectory("").getAbsolutePath() + STORAGE_ROOT;
        makeDir( rootPath);
        // The same directory is passed as both the root path and the configure path.
        nativeInitEnv(rootPath , rootPath);
        nativeInitSdk(isVid, Build.SERIAL);


        // The feature APIs are initialized only after native SDK setup has run.
        payment.initialize(context, isVid);
        ipc.initialize(context, isVid);
        inspect.initialize(context, isVid);
        sound.initialize(context, isVid);
        device.initialize(context, isVid);
        app.initialize(context, isVid);
        content.initialize(context, isVid);
        // Runs last, so if it throws, the caller gets `APIInitException` after the feature APIs
        // have already been initialized.
        launchSDKAndroidService(context);
    }

    /**
     * 注册第三方API
     */
    private void registerAPI(String dynamicAPIName) {

        // Instantiates the class through its no-argument constructor and initializes it with the
        // stored context and id. Any failure, such as an unknown class or a class with no
        // interfaces, is swallowed and nothing is registered.
        try {
            Class<?> cls = Class.forName(dynamicAPIName);
            if (!dynamicAPI.containsKey(cls)) {
                IoTAPI api = (IoTAPI)cls.newInstance();
                dynamicAPI.put(cls.getInterfaces()[0], api);
                api.initialize(context, isVid);
            }
        }catch (Exception e) {

        }
    }

    /**
     * Throws `APIInitException` when the package is absent, when the start call throws, or when it
     * returns a null component.
     */
    private void launchSDKAndroidService(Context context) throws APIInitException {
        if (!isPackageInstalled(context, SDK_ANDROID_SERVICE_PACKAGE)) {
            throw new APIInitException("sdk service not installed");
        }

        ComponentName name = null;
        Intent intent = new Intent();
        intent.setAction(SDK_ANDROID_SERVICE_ACTION);
        intent.setPackage(SDK_ANDROID_SERVICE_PACKAGE);

        boolean bSuccess = false;
        try {
            // API 26 and later require `startForegroundService` to start a service from the
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                name = context.startForegroundService(intent);
            } else {
                name = context.startService(intent);
            }

            if (name != null) {
                bSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }

        if (!bSuccess) {
            throw new APIInitException("fail to launch sdk service ");
        }
    }

    /**
     * Scans the full installed-package list linearly and returns false when that list is null or
     * empty.
     */
    private static boolean isPackageInstalled(Context ctx, String pkg) {
        if (ctx == null && TextUtils.isEmpty(pkg)) {
            return false;
        }

        final PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        if (infos == null || infos.size() <= 0) {
            return false;
        }

        boolean found = false;
        for (PackageInfo info : infos) {
            if (info.packageName.equals(pkg)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * 析构方法
     */
    public void deinitialize() {
        payment.finallize();
        ipc.finallize();
        inspect.finallize();
        sound.finallize();
        device.finallize();
        app.finallize();
        content.finallize();
    }

    /**
     * create dir
     */
    private boolean makeDir(String path) {
        // Returns true when the directory already exists, otherwise the result of creating it with
        // any missing parents.
        File dir = new File(path);
        if(!dir.exists()) {
            return dir.mkdirs();
        }
        return true;

    }

    /**
     * copy config files
     * @param storagePath 文件拷贝的目标目录
     */
    private void copyConfigFiles(String storagePath) {

        try {
            // A missing source file raises FileNotFoundException, which is an IOException and so
            // is only logged below.
            String factoryParamSrcPath = Environment.getExternalStorageDirectory().getAbsolutePath() + STORAGE_ROOT + "/runtime/" + FACTORY_PARAM_FILE;
            copyConfigFileToDst(new FileInputStream(factoryParamSrcPath), storagePath + File.separator + FACTORY_PARAM_FILE);

        }catch (IOException e) {
            Log.d(TAG, "copy config fiels failed");
        }

    }

    private void copyConfigFileToDst(InputStream in, String dst) throws IOException {
        File outFile = new File(dst);
        // An existing destination is removed first, so each call replaces the file with a fresh
        // copy.
        if(outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream out = new FileOutputStream(outFile);
        // a zero-length buffer would make read() return 0 forever
        byte[] buffer = new byte[Math.max(in.available(), 1024)];
        int read = 0;
        // Writes only the `read` bytes actually filled, so a short final read adds no stale buffer
        // bytes.
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        out.flush();
        out.close();
        in.close();

    }

}
