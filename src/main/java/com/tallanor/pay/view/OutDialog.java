package com.tallanor.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.tallanor.pay.R;

/**
 * The shipping dialog: the slot being shipped, a title and a text. After setShowTime(n) each
 * show() closes it n seconds later.
 */
public class OutDialog extends Dialog {

	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private final Runnable m_DismissRunnable = this::dismiss;
	private TextView m_TitleText;
	private TextView m_SlotText;
	private TextView m_Text;
	private int m_ShowTime = 0;

	public OutDialog(Context context, String slotNo, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_dialog_out);
		m_TitleText = findViewById(R.id.dialog_out_title);
		m_SlotText = findViewById(R.id.dialog_out_slot);
		m_Text = findViewById(R.id.dialog_out_text);
		m_SlotText.setText(slotNo);
		setText(text);
	}

	public void setText(String text) {
		m_Text.setText(text);
	}

	@Override
	public void setTitle(CharSequence title) {
		m_TitleText.setText(title);
	}

	/** Seconds until show() closes the dialog; 0 keeps it open. */
	public void setShowTime(int seconds) {
		m_ShowTime = seconds;
	}

	@Override
	public void show() {
		super.show();
		m_Handler.removeCallbacks(m_DismissRunnable);
		if (m_ShowTime > 0) {
			m_Handler.postDelayed(m_DismissRunnable, m_ShowTime * 1000L);
		}
	}
}
