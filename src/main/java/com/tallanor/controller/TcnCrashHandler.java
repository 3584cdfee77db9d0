/*
 * Logs any uncaught exception through TcnLog with the thread name and the full stack trace, then
 * hands it to the default handler that was installed before. getInstance gives one shared handler.
 * init must run before crashes are caught, and calling init again leaves the saved handler
 * unchanged.
 */
package com.tallanor.controller;

import android.content.Context;

import com.tallanor.cpt_base.TcnLog;

import java.io.PrintWriter;
import java.io.StringWriter;

//异常崩溃处理：未捕获的异常写入日志，再交给原来的处理程序
public class TcnCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "TcnCrashHandler";
    private static TcnCrashHandler m_Instance;
    private Thread.UncaughtExceptionHandler m_defaultHandler;

    public static synchronized TcnCrashHandler getInstance() {
        if (m_Instance == null) {
            m_Instance = new TcnCrashHandler();
        }
        return m_Instance;
    }

    /**
     * Becomes the process's default handler; the one before it still runs after the log.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would save this handler as its own predecessor, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            m_defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter buff = new StringWriter();
        ex.printStackTrace(new PrintWriter(buff));
        TcnLog.getInstance().LoggerError("TcnPay", TAG, "uncaughtException", "thread: " + thread.getName() + " " + buff);
        if (m_defaultHandler != null) {
            m_defaultHandler.uncaughtException(thread, ex);
        }
    }
}
