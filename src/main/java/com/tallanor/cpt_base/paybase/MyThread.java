package com.tallanor.cpt_base.paybase;

import com.tallanor.cpt_base.manager.ThreadPoolManager;

/**
 * Background executor of the HTTP pay providers; the work runs on the shared ThreadPoolManager.
 */
public class MyThread {
    private static final MyThread instance = new MyThread();

    public static MyThread getInstace() {
        return instance;
    }

    public void execute(Runnable runnable) {
        ThreadPoolManager.getInstance().execute(runnable);
    }
}
