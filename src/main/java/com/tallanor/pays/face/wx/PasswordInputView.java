/*
 * EditText for a 4-digit numeric code that reports the finished code. The constructor sets numeric
 * password input, caps the length and adds a text watcher; the watcher calls the listener set
 * through setInputListener.
 */
package com.tallanor.pays.face.wx;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** Digit entry of a fixed length (4); tells its listener when every digit is entered. */
public class PasswordInputView extends EditText {

    public interface InputListener {
        void onInputCompleted(String password);
    }

    private static final int LENGTH = 4;
    private InputListener inputListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter keeps the text at most 4 characters long, so afterTextChanged never
        // sees more.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the length reaches 4: deleting one digit and typing another
                // calls the listener again. With no listener set, completion is ignored.
                if (s.length() == LENGTH && inputListener != null) {
                    inputListener.onInputCompleted(s.toString());
                }
            }
        });
    }

    /**
     * Can be set after construction, because the watcher reads the field on every change.
     */
    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
