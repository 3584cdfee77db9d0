/*
 * Builds a numeric password keypad in code: a masked TextView above rows of Buttons, each given a
 * Runnable that edits the shared StringBuilder and redraws the field. Digit keys append and the
 * delete key drops the last digit. Cancel and confirm call whichever listener is set at click
 * time, so the setters can be called after construction. Confirm passes the current text without
 * clearing it, and an empty entry gives an empty string.
 */
package com.ys.self_checker.ui.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.self_checker.R;

/**
 * A numeric keypad with a masked entry field, a confirm and a cancel button. Confirm hands the
 * digits typed so far to its listener.
 */
public class PasswordKeyboard extends LinearLayout {

    public interface OnConfirmClick {
        void onConfirm(String password);
    }

    public interface OnCancelClick {
        void onCancel();
    }

    /**
     * Rows of the key grid; the delete key is added to whichever row has one key, so reshaping
     * this table moves delete.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"0"}};

    private final StringBuilder password = new StringBuilder();
    private final TextView tvPassword;
    private OnConfirmClick onConfirmClick;
    private OnCancelClick onCancelClick;

    public PasswordKeyboard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        tvPassword = new TextView(context);
        tvPassword.setHint(R.string.self_check_keyboard_hint);
        tvPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tvPassword.setGravity(Gravity.CENTER);
        addView(tvPassword);
        for (String[] row : KEYS) {
            LinearLayout line = newRow();
            for (String key : row) {
                // key is a fresh variable on each pass, so each button appends its own digit;
                // pressing 1 then 2 leaves "12".
                addKey(line, key, () -> {
                    password.append(key);
                    tvPassword.setText(password);
                });
            }
            if (row.length == 1) {
                addKey(line, context.getString(R.string.self_check_keyboard_delete), () -> {
                    // Without this guard, delete on an empty entry would throw
                    // StringIndexOutOfBoundsException.
                    if (password.length() > 0) {
                        password.deleteCharAt(password.length() - 1);
                        tvPassword.setText(password);
                    }
                });
            }
        }
        LinearLayout actions = newRow();
        addKey(actions, context.getString(R.string.self_check_keyboard_cancel), () -> {
            if (onCancelClick != null) {
                onCancelClick.onCancel();
            }
        });
        addKey(actions, context.getString(R.string.self_check_keyboard_confirm), () -> {
            if (onConfirmClick != null) {
                onConfirmClick.onConfirm(password.toString());
            }
        });
    }

    public void setOnConfirmClick(OnConfirmClick onConfirmClick) {
        this.onConfirmClick = onConfirmClick;
    }

    public void setOnCancelClick(OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, String text, Runnable action) {
        Button key = new Button(getContext());
        key.setText(text);
        key.setOnClickListener(v -> action.run());
        // Width 0 with weight 1 splits each row evenly, so the lone 0 key and delete each take
        // half a row, as do cancel and confirm.
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
