/*
 * Stand-in for the Zoloz smile-to-pay SDK (com.alipay.zoloz.smile2pay.service.Zoloz), which talks to
 * the Zoloz face app (com.alipay.zoloz.smile). That app cannot be had here: every request answers
 * on the main looper that the face app is not present (code "NO_ZOLOZ_APP"), as the SDK does
 * when its app is missing; no request ever yields a meta info or a face token.
 */
package com.alipay.zoloz.smile2pay.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Zoloz {

    public static final String ZOLOZ_APP = "com.alipay.zoloz.smile";
    private static Zoloz sInstance;
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private Zoloz(Context context) {
        mContext = context;
    }

    public static synchronized Zoloz getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Zoloz(context);
        }
        return sInstance;
    }

    public void zolozInstall(Map info) {
    }

    public void zolozGetMetaInfo(Map info, ZolozCallback callback) {
        answerMissingApp(callback);
    }

    public void zolozVerify(String zimId, Map<String, String> info, ZolozCallback callback) {
        answerMissingApp(callback);
    }

    public void zolozUninstall() {
    }

    private void answerMissingApp(final ZolozCallback callback) {
        if (callback == null) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("code", "NO_ZOLOZ_APP");
        map.put("msg", "face app " + ZOLOZ_APP + " is not installed");
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.response(map);
            }
        });
    }
}
