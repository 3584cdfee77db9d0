/*
 * Dialog with a title line and a text line, for showing a result and closing it after a set time.
 * The constructor builds the layout and fills both texts; the setters change them later. show() is
 * the only place the timer starts: it cancels any pending close, then schedules a new one when a
 * show time is set.
 */
package com.tallanor.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.tallanor.pay.R;

/**
 * A result dialog with a title and a text. After setShowTime(n) each show() closes it n seconds
 * later.
 */
public class LoadingDialog extends Dialog {

	/**
	 * The handler is bound to the main looper, so the delayed dismiss runs on the UI thread
	 * whichever thread calls show().
	 */
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	/**
	 * One Runnable is kept for the dialog's whole life, because removeCallbacks only cancels a
	 * post made with the same instance.
	 */
	private final Runnable m_DismissRunnable = this::dismiss;
	private TextView m_TitleText;
	private TextView m_LoadText;
	private int m_ShowTime = 0;

	public LoadingDialog(Context context, String loadText, String title) {
		super(context);
		// requestWindowFeature must come before setContentView, or the window has already been
		// built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_dialog_loading);
		// findViewById only finds these views after setContentView, so setLoadText and setTitle
		// would hit null fields if called earlier.
		m_TitleText = findViewById(R.id.dialog_loading_title);
		m_LoadText = findViewById(R.id.dialog_loading_text);
		setLoadText(loadText);
		setTitle(title);
	}

	public void setLoadText(String text) {
		m_LoadText.setText(text);
	}

	@Override
	public void setTitle(CharSequence title) {
		m_TitleText.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		m_TitleText.setText(titleId);
	}

	/** Seconds until show() closes the dialog; 0 keeps it open. */
	public void setShowTime(int seconds) {
		m_ShowTime = seconds;
	}

	@Override
	public void show() {
		super.show();
		// Cancels the close from an earlier show(), so showing again restarts the full countdown
		// instead of closing early.
		m_Handler.removeCallbacks(m_DismissRunnable);
		if (m_ShowTime > 0) {
			// Example: setShowTime(3) posts the dismiss 3 × 1000 = 3000 ms later; the long literal
			// keeps large second counts from overflowing int.
			m_Handler.postDelayed(m_DismissRunnable, m_ShowTime * 1000L);
		}
	}
}
