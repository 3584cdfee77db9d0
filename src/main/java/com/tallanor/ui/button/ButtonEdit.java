package com.tallanor.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanor.pay.R;

/**
 * A settings row: a label and a text field. Type 1 is a text input; type 2 is a row to pick from,
 * whose field is not typed into and whose click reaches the listener with type 2.
 */
public class ButtonEdit extends LinearLayout {

	private TextView m_NameText;
	private EditText m_Edit;
	private int m_ButtonType = 1;
	private ButtonListener m_ButtonListener;

	public ButtonEdit(Context context) {
		this(context, null);
	}

	public ButtonEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_button_edit_layout, this, true);
		m_NameText = findViewById(R.id.button_edit_name);
		m_Edit = findViewById(R.id.button_edit_text);
		OnClickListener click = v -> {
			if (m_ButtonListener != null) {
				m_ButtonListener.onClick(ButtonEdit.this, m_ButtonType);
			}
		};
		setOnClickListener(click);
		m_Edit.setOnClickListener(click);
	}

	public void setButtonType(int type) {
		m_ButtonType = type;
		boolean typed = (1 == type);
		m_Edit.setFocusable(typed);
		m_Edit.setFocusableInTouchMode(typed);
		m_Edit.setCursorVisible(typed);
	}

	public void setButtonName(int resId) {
		m_NameText.setText(resId);
	}

	public void setButtonName(String name) {
		m_NameText.setText(name);
	}

	public void setButtonText(String text) {
		m_Edit.setText(text);
	}

	/** The field's text; never null. */
	public String getButtonEditText() {
		return m_Edit.getText().toString();
	}

	public EditText getButtonEdit() {
		return m_Edit;
	}

	public void setButtonListener(ButtonListener listener) {
		m_ButtonListener = listener;
	}

	public interface ButtonListener {
		void onClick(View v, int type);
	}
}
