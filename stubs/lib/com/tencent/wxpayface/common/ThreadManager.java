/*
 * Stand-in for the WeChat face SDK's thread registry (com.tencent.wxpayface.common.ThreadManager):
 * one started WxpayHandlerThread per name.
 */
package com.tencent.wxpayface.common;

import java.util.HashMap;
import java.util.Map;

public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();
    private final Map<String, WxpayHandlerThread> mThreads = new HashMap<>();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized WxpayHandlerThread getHandlerThread(String name) {
        WxpayHandlerThread thread = mThreads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new WxpayHandlerThread(name);
            thread.start();
            mThreads.put(name, thread);
        }
        return thread;
    }
}
