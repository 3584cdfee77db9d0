/*
 * Runs a singleton one-second ticker used while a deduct is pending. startTimer schedules a
 * java.util.Timer task that posts a message to a main-looper Handler, which calls the single
 * registered listener, so ticks run on the main thread. isPay is false after startTimer and true
 * after stopTimer.
 */
package com.tallanor.pays.paybase.card.ZhengYuanPYCard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SchedulePayTimer {

    TimerTask task;
    private Timer timer;
    private boolean isPay = false;
    private SchedulePayTimer() {
    }

    private static class ScheduleTimerClassHolder {
        private static final SchedulePayTimer instance = new SchedulePayTimer();
    }

    public static SchedulePayTimer getInstance() {
        return ScheduleTimerClassHolder.instance;
    }

    //设置定时自动执行计划 delay 毫秒 period 毫秒
    public void startTimer(final long delay, final int period) {
        // A cancelled Timer and an already scheduled TimerTask cannot be scheduled again, so both
        // are discarded and rebuilt on each start.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        if (task != null) {
            task.cancel();
            task = null;
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = "";
                    message.sendToTarget();
                }
            };
        }

        if (null != timer) {
            timer.schedule(task, delay, period);
        }
        isPay = false;
    }

    // 停止定时计划
    public void stopTimer() {

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        isPay = true;
    }

    /**
     * The message code is ignored; every message calls whichever listener is set when it is
     * delivered.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("TAG", "handleMessage: timer");
            if (mListener != null) {
                mListener.onThreadTick();
            }
        }
    };

    private OnThreadTickListener mListener = null;

    /**
     * 定时执行业务监听
     */
    public interface OnThreadTickListener {
        void onThreadTick();
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setThreadTick(OnThreadTickListener listener) {
        this.mListener = listener;
    }

    public boolean isPay() {
        return isPay;
    }
}
