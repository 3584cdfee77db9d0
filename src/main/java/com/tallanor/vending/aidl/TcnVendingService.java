/*
 * Android Service that starts the vending work thread in onCreate and stops it in onDestroy. It
 * also installs a process-wide uncaught exception handler. That handler logs the stack trace,
 * stops the service, schedules the service to start again about 500 ms later through AlarmManager,
 * and kills the process. Binding returns no binder.
 */
package com.tallanor.vending.aidl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.TcnLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TcnVendingService extends Service {
    private static final String TAG = TcnVendingService.class.getSimpleName();
    private Thread.UncaughtExceptionHandler m_UncaughHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();

        m_UncaughHandler = new Thread.UncaughtExceptionHandler() { // 捕获未捕获异常
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The stack trace is written into a string so it can be logged as one message.
                StringWriter buff = new StringWriter();
                PrintWriter writer = new PrintWriter(buff);
                ex.printStackTrace(writer);
                String exStr = buff.toString();

                TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCreate", "setDefaultUncaughtExceptionHandler exception: " + exStr);

                stopSelf();
                Context context = getApplicationContext();
                Intent intent = new Intent(context, TcnVendingService.class);
                PendingIntent restartIntent = PendingIntent.getService(context, 0, intent, 0x40000000);

                // Restart the service shortly after the process is killed
                AlarmManager manager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                // RTC uses wall-clock time and does not wake the device. The alarm has to be set
                // before the kill below, because nothing in this process runs after it.
                manager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);

                // Killing the process ends every thread. The work thread starts again only when
                // the alarm starts the service and onCreate runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

        // This default applies to every thread in the process that has no handler of its own, and
        // it replaces any earlier default.
        Thread.setDefaultUncaughtExceptionHandler(m_UncaughHandler);

        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "onCreate", "onCreate");
        // The work thread is started once per onCreate and paired with stopWorkThread in
        // onDestroy.
        TcnVendIF.getInstance().startWorkThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("jdoe", "onStartCommand---------");
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "onStartCommand", "onStartCommand");
        // The restart policy after the system kills the service comes from the base Service
        // implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TcnLog.getInstance().LoggerDebug("TcnPay", TAG, "onDestroy", "onDestroy");
        TcnVendIF.getInstance().stopWorkThread();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bindService caller gets no binder.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
