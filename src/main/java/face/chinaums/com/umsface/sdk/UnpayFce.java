/*
 * Runs a blocking face-pay request against an external face service bound over AIDL and reports
 * each outcome through the registered UMSFacePayListener. Facepay binds, polls until the
 * connection callback sets connectedCam, and validates the Bundle. It then hands off to
 * FaceRequest, which sends the request and polls until the service's callback sets
 * isGetFacePicListenerFlag or 90 seconds pass. Both methods sleep in loops, so they must be called
 * off the main thread, where the connection callback is delivered. The listener must be set before
 * Facepay, because every error path calls it.
 */
package face.chinaums.com.umsface.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.chinaums.umsips.face.GetFaceCodeListener;
import com.chinaums.umsips.face.UmsFaceAidlInterface;

public class UnpayFce {
    private static String TAG = "UnpayFce";
    /**
     * Double-checked singleton; volatile makes the published instance visible to other threads.
     */
    private static volatile UnpayFce unpayFce;
    private String amount;
    private Context context;
    private String depcode;
    /**
     * Written by the connection callbacks on the main thread and read by the polling loop in
     * Facepay, hence volatile.
     */
    private volatile boolean connectedCam = false;
    /**
     * Set from the AIDL callback on a binder thread and polled by FaceRequest.
     */
    private volatile boolean isGetFacePicListenerFlag = false;
    private UmsFaceAidlInterface umsFaceAidlInterface = null;
    private UMSFacePayListener mUMSFacePayListener = null;
    private String transRefNo = null;
    private String transtype = null;
    private ServiceConnection svrConnCam = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            UnpayFce.this.umsFaceAidlInterface = UmsFaceAidlInterface.Stub.asInterface(iBinder);
            UnpayFce.this.connectedCam = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            UnpayFce.this.connectedCam = false;
        }
    };

    private UnpayFce(Context context) {
        this.context = context;
    }

    public boolean isConnectedCam() {
        return this.connectedCam;
    }

    public void setConnectedCam(boolean connectedCam) {
        this.connectedCam = connectedCam;
    }

    public static UnpayFce getInstance(Context context) {
        if (unpayFce == null) {
            synchronized (UnpayFce.class) {
                if (unpayFce == null) {
                    // Keeps the application context, so the singleton does not hold on to the
                    // caller's Activity.
                    unpayFce = new UnpayFce(context.getApplicationContext());
                }
            }
        }
        return unpayFce;
    }

    public void setPayListener(UMSFacePayListener uMSFacePayListener) {
        this.mUMSFacePayListener = uMSFacePayListener;
    }

    /**
     * Returns -1 when binding fails (code 90), -2 on bad input (code 91), otherwise FaceRequest's
     * 0; the payment result itself arrives through the listener.
     */
    public int Facepay(Bundle bundle) throws RemoteException {
        this.isGetFacePicListenerFlag = false;
        bindService();
        // 等待服务绑定，最多约3秒
        int i2 = 30;
        // 30 polls of 100 ms allow about 3 seconds; the counter reaching 0 is treated as a bind
        // failure.
        while (!this.connectedCam && i2 > 0) {
            i2--;
            Log.i(TAG, Integer.toString(i2));
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (i2 == 0) {
            Log.i(TAG, "绑定失败");
            Bundle errorBundle = GetBundle("ER", "服务通讯失败");
            this.mUMSFacePayListener.onResult("90", errorBundle);
            return -1;
        }
        this.transtype = null;
        this.amount = null;
        this.depcode = null;
        if (bundle.containsKey("transType")) {
            String string = bundle.getString("transType");
            this.transtype = string;
            Log.i(TAG, "交易类型为:" + string);
        }
        if (bundle.containsKey("amount")) {
            String string2 = bundle.getString("amount");
            this.amount = string2;
            Log.i(TAG, "交易金额为:" + string2);
        }
        if (bundle.containsKey("depcode")) {
            String string3 = bundle.getString("depcode");
            this.depcode = string3;
            Log.i(TAG, "分公司机构号为:" + string3);
        }
        // transType, amount and depcode must all be present and non-empty; for example, a Bundle
        // with amount "" fails here with code 91, and the service is unbound.
        if (this.amount == null || this.depcode == null || this.transtype == null
                || this.amount.isEmpty() || this.depcode.isEmpty() || this.transtype.isEmpty()) {
            Bundle bundle2 = GetBundle("ER", "入参错误");
            Log.i(TAG, "入参有误");
            this.mUMSFacePayListener.onResult("91", bundle2);
            unbindbindService();
            return -2;
        }
        // Per its error message, transType "11" is a cancellation, which also needs a non-empty
        // transRefNo.
        if (this.transtype.equals("11")) {
            this.transRefNo = bundle.getString("transRefNo");
            if (this.transRefNo == null || this.transRefNo.isEmpty()) {
                Bundle bundle3 = GetBundle("ER", "撤销请输入流水号");
                Log.i(TAG, "参数有误");
                this.mUMSFacePayListener.onResult("91", bundle3);
                unbindbindService();
                return -2;
            }
        }
        return FaceRequest(bundle);
    }

    public void bindService() {
        Intent intent = new Intent();
        intent.setPackage("com.chinaums.umsips.face");
        intent.setAction("com.chinaums.umsips.face.action");
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
        this.context.bindService(intent, this.svrConnCam, 1);
    }

    public void unbindbindService() {
        // Unbinds only while connectedCam is true, so after onServiceDisconnected or an earlier
        // unbind this does nothing.
        if (this.connectedCam) {
            this.context.unbindService(this.svrConnCam);
            this.connectedCam = false;
        }
    }

    public int FaceRequest(Bundle bundle) throws RemoteException {
        // The callback passes the service's code and Bundle straight to the listener and sets the
        // flag that ends the wait loop below.
        this.umsFaceAidlInterface.UMS_GetResponse(bundle, new GetFaceCodeListener.Stub() {
            @Override
            public void getFacecodeLisenter(String str, Bundle bundle2) throws RemoteException {
                UnpayFce.this.isGetFacePicListenerFlag = true;
                UnpayFce.this.mUMSFacePayListener.onResult(str, bundle2);
            }
        });
        // 等待交易结果，最多90秒
        int i = 90;
        // Up to 90 one-second sleeps; an interrupt restores the interrupt status and leaves the
        // loop early, and that is then reported as a timeout.
        while (!this.isGetFacePicListenerFlag && i > 0) {
            i--;
            Log.i(TAG, "交易倒计时" + Integer.toString(i));
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
        // The service is unbound on both branches, and a timeout also reports code 92; the method
        // returns 0 either way.
        if (!this.isGetFacePicListenerFlag) {
            Log.i(TAG, "交易已经超时");
            Bundle GetBundle = GetBundle("ER", "交易超时");
            this.mUMSFacePayListener.onResult("92", GetBundle);
            unbindbindService();
        } else {
            Log.i(TAG, "解绑服务");
            unbindbindService();
        }
        return 0;
    }

    /**
     * Builds the error Bundle under the keys rspCode and rspChin, for example ("ER", "交易超时") on
     * timeout.
     */
    private Bundle GetBundle(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("rspCode", str);
        bundle.putString("rspChin", str2);
        return bundle;
    }
}
