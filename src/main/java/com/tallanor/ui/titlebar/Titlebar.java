/*
 * Inflates three text views and sends both buttons' clicks through onButtonClick to a single
 * optional listener. The bar starts with the second button hidden, since the constructor applies
 * type 2.
 */
package com.tallanor.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanor.pay.R;

/**
 * Title bar of the settings screens: a back button (which 1), the title, and a second button
 * (which 2) that only button type 1 shows.
 */
public class Titlebar extends LinearLayout {

	private TextView m_BackButton;
	private TextView m_TitleText;
	private TextView m_SecondButton;
	private TitleBarListener m_TitleBarListener;

	public Titlebar(Context context) {
		this(context, null);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_titlebar_layout, this, true);
		m_BackButton = findViewById(R.id.titlebar_back);
		m_TitleText = findViewById(R.id.titlebar_title);
		m_SecondButton = findViewById(R.id.titlebar_second);
		// The lambdas pass fixed codes, so the listener tells the buttons apart by which, not by
		// the view.
		m_BackButton.setOnClickListener(v -> onButtonClick(v, 1));
		m_SecondButton.setOnClickListener(v -> onButtonClick(v, 2));
		// Default hides the second button; call setButtonType(1) to show it.
		setButtonType(2);
	}

	private void onButtonClick(View v, int which) {
		if (m_TitleBarListener != null) {
			m_TitleBarListener.onClick(v, which);
		}
	}

	/**
	 * 1: back button, title and second button; 2: back button and title.
	 */
	public void setButtonType(int type) {
		// Any type other than 1, not just 2, hides the button; GONE also removes its space from
		// the layout.
		m_SecondButton.setVisibility(1 == type ? View.VISIBLE : View.GONE);
	}

	public void setButtonName(int resId) {
		m_TitleText.setText(resId);
	}

	public void setButtonName(String name) {
		m_TitleText.setText(name);
	}

	public void setButtonSecondName(String name) {
		m_SecondButton.setText(name);
	}

	public void setTitleBarListener(TitleBarListener listener) {
		m_TitleBarListener = listener;
	}

	/**
	 * Same as setTitleBarListener(null): later clicks are dropped by the null check in
	 * onButtonClick.
	 */
	public void removeButtonListener() {
		m_TitleBarListener = null;
	}

	public interface TitleBarListener {
		void onClick(View v, int which);
	}
}
