package com.tallanor.pays.qrpay.nequi;

import com.tallanor.cpt_base.manager.ThreadPoolManager;

/** The providers' name for the shared background pool (ThreadPoolManager): unbounded, for long polls. */
public class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadPoolManager.getInstance().execute(runnable);
    }
}
