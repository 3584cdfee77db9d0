/*
 * Stand-in for the WeChat face SDK's logger (com.tencent.wxpayface.common.LogUtils): writes to
 * android.util.Log, or to the WxLog that the app sets.
 */
package com.tencent.wxpayface.common;

import android.util.Log;

import com.tencent.wxpayface.log.WxLog;

public class LogUtils {

    private static volatile WxLog sLogImpl;

    public static void setLogImpl(WxLog wxLog) {
        sLogImpl = wxLog;
    }

    public static void d(String tag, String msg) {
        WxLog log = sLogImpl;
        if (log != null) {
            log.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d("WxPayFace", msg);
    }

    public static void i(String tag, String msg) {
        WxLog log = sLogImpl;
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        WxLog log = sLogImpl;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(tag, msg + "\n" + Log.getStackTraceString(tr));
    }
}
