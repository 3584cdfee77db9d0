/*
 * A selectable row that inflates a layout with a radio-button icon and a title, and restyles
 * itself when selected. Clicking the row and checking its radio button both lead into setSelected.
 * That method records the state, syncs the button, swaps the title color and weight, picks a
 * background from the row's position, and then notifies the listener. Call setPosition before
 * selecting, since the background is chosen from the position at that moment.
 */
package com.tallanor.pay.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tallanor.pay.R;

public class MainSelectorView extends ConstraintLayout {
	public static final int POSITION_TOP = 0;
	public static final int POSITION_MID = 1;
	public static final int POSITION_BOTTOM = 2;
	private RadioButton rb;
	private TextView title;
	/**
	 * Separate from the view's built-in selected state; isSelected and setSelected read and write
	 * only this field.
	 */
	private boolean isSelected;
	private onSelecterListener onSelecterListener;
	private int position;

	public MainSelectorView(Context context) {
		this(context, null);
	}

	public MainSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_main_type_selector, this);
		rb = findViewById(R.id.rbIcon);
		title = findViewById(R.id.tvTitle);
		// Only selects and never deselects, so clicking a row that is already selected does
		// nothing.
		setOnClickListener(v -> {
			if (!isSelected()) {
				setSelected(true);
			}
		});
		// Unchecking the button is ignored; only setSelected(false) deselects the row.
		rb.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				setSelected(true);
			}
		});
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	public void setOnSelecterListener(MainSelectorView.onSelecterListener listener) {
		this.onSelecterListener = listener;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
		rb.setChecked(selected);
		if (selected) {
			title.setTextColor(getResources().getColor(R.color.color_1C96EC));
			title.setTypeface(Typeface.DEFAULT_BOLD);
			// When setPosition was never called, position is 0 and the top shape is used; values
			// outside 0 to 2 keep the current background.
			switch (position) {
				case POSITION_TOP:
					setBackgroundResource(R.drawable.shape_white_top_de1);
					break;
				case POSITION_MID:
					setBackgroundResource(R.color.white);
					break;
				case POSITION_BOTTOM:
					setBackgroundResource(R.drawable.shape_white_bottom_de1);
					break;
			}
		} else {
			title.setTextColor(getResources().getColor(R.color.color_656565));
			title.setTypeface(Typeface.DEFAULT);
			switch (position) {
				case POSITION_TOP:
					setBackgroundResource(R.drawable.shape_f5_top_de1);
					break;
				case POSITION_MID:
					setBackgroundResource(R.drawable.shape_f5_de1);
					break;
				case POSITION_BOTTOM:
					setBackgroundResource(R.drawable.shape_f5_bottom_de1);
					break;
			}

		}
		// Fires on both selection and deselection, including calls made from code.
		if (onSelecterListener != null) {
			onSelecterListener.onSelected(this, selected);
		}
	}

	public void setText(String text){
		title.setText(text);
	}

	public void setText(int text){
		title.setText(text);
	}

	public void setIcon(int icon){
		rb.setBackgroundResource(icon);
	}

	public void setPosition(int position){
		this.position = position;
	}


	public interface onSelecterListener {
		void onSelected(View view, boolean isSelected);
	}
}
