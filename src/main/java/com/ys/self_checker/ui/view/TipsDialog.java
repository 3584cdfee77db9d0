/*
 * Builds a dialog in code with a title, a message and one positive button, set through chained
 * setters. show() restarts a 10-second CountDownTimer that rewrites the button text each second
 * from positiveText and the seconds left. When it ends, it dismisses the dialog and then calls the
 * tick-finish listener. onStop cancels the timer, so closing the dialog earlier stops the
 * countdown and the tick-finish listener does not run.
 */
package com.ys.self_checker.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.self_checker.R;

/**
 * A prompt with a title, a message and one button. While it shows, the button counts down; at the
 * end the dialog closes and the tick-finish listener runs. Each show() starts the count again.
 */
public class TipsDialog extends Dialog {

    public interface DismissListener {
        void onDismiss();
    }

    public interface TickFinishListener {
        void onTickFinish();
    }

    private static final long COUNT_DOWN_MILLIS = 10 * 1000;

    private final TextView tvTitle;
    private final TextView tvMsg;
    private final Button btPositive;
    /**
     * Kept apart from the button because each tick overwrites the button text and rebuilds it from
     * this value.
     */
    private String positiveText = "";
    private TickFinishListener tickFinishListener;
    private CountDownTimer countDownTimer;

    public TipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(context);
        tvMsg = new TextView(context);
        btPositive = new Button(context);
        root.addView(tvTitle);
        root.addView(tvMsg);
        root.addView(btPositive);
        setContentView(root);
    }

    public TipsDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public TipsDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    // Runs on every dismissal.
    public TipsDialog setDismissListener(DismissListener listener) {
        setOnDismissListener(dialog -> listener.onDismiss());
        return this;
    }

    // The button runs the listener, then closes the dialog.
    public TipsDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        btPositive.setText(text);
        btPositive.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public TipsDialog setTickFinishListener(TickFinishListener listener) {
        tickFinishListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Cancels the timer of an earlier show so that two timers never write to the button at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the seconds up: 9001 ms left gives (9001 + 999) / 1000 = 10 and 1 ms
                // gives 1, so the label never reads 0 before onFinish.
                btPositive.setText(getContext().getString(R.string.self_check_count_down,
                        positiveText, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Dismissing first leads to onStop, which cancels this already finished timer
                // before the listener runs.
                dismiss();
                if (tickFinishListener != null) {
                    tickFinishListener.onTickFinish();
                }
            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        countDownTimer.cancel();
    }
}
