/*
 * Inflates a label and a switch into this row and forwards the switch's change callback to a
 * single listener. The m_SettingState flag mutes that callback while setSwitchState runs.
 */
package com.tallanor.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tallanor.pay.R;

/**
 * A settings row: a label and a switch. Only the user's toggles reach the listener;
 * setSwitchState shows a stored state without calling it.
 */
public class ButtonSwitch extends LinearLayout {

	private TextView m_NameText;
	private Switch m_Switch;
	/**
	 * True only inside setSwitchState; the change callback checks it, since setChecked fires that
	 * callback synchronously on the same thread.
	 */
	private boolean m_SettingState = false;
	private ButtonListener m_ButtonListener;

	public ButtonSwitch(Context context) {
		this(context, null);
	}

	public ButtonSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_button_switch_layout, this, true);
		m_NameText = findViewById(R.id.button_switch_name);
		m_Switch = findViewById(R.id.button_switch_switch);
		// Runs for every change of the checked state. A listener set later still gets later
		// toggles, because m_ButtonListener is read at call time.
		m_Switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!m_SettingState && m_ButtonListener != null) {
				m_ButtonListener.onSwitched(ButtonSwitch.this, isChecked);
			}
		});
	}

	public void setButtonName(int resId) {
		m_NameText.setText(resId);
	}

	public void setButtonName(String name) {
		m_NameText.setText(name);
	}

	public void setSwitchState(boolean isChecked) {
		m_SettingState = true;
		m_Switch.setChecked(isChecked);
		m_SettingState = false;
	}

	public void setButtonListener(ButtonListener listener) {
		m_ButtonListener = listener;
	}

	public interface ButtonListener {
		void onSwitched(View v, boolean isChecked);
	}
}
