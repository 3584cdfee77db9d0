package com.tallanor.cpt_base.utils.CusOkhttpUtils;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Shared OkHttp client and the entry point of the form requests: post().url(..).addParams(..)
 * .build().execute(callback). Callbacks are delivered on the main looper.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private volatile OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /**
     * Sets the client that every later request uses.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        OkHttpUtils utils = getInstance();
        utils.mOkHttpClient = okHttpClient;
        return utils;
    }

    /**
     * Until initClient is called, requests go through a default client.
     */
    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(new OkHttpClient.Builder()
                            .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                            .build());
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    Handler getDelivery() {
        return mDelivery;
    }
}
