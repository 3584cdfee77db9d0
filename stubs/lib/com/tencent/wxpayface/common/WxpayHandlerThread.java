/*
 * Stand-in for the WeChat face SDK's handler thread (com.tencent.wxpayface.common.WxpayHandlerThread).
 */
package com.tencent.wxpayface.common;

import android.os.Handler;
import android.os.HandlerThread;

public class WxpayHandlerThread extends HandlerThread {

    private Handler mHandler;

    public WxpayHandlerThread(String name) {
        super(name);
    }

    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }
}
