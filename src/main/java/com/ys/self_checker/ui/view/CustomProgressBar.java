package com.ys.self_checker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that tells a listener of every setProgress call, also when the value does not
 * change.
 */
public class CustomProgressBar extends ProgressBar {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private ProgressListener progressListener;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // ProgressBar's constructor calls this before the listener can be set.
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }
}
