/*
 * Shows a non-cancelable dialog with a four-digit input view and a close label that counts down,
 * and reports the outcome through Callback. The callback receives the four entered digits, "close"
 * when the label is tapped, or "" when the countdown runs out. onCreate starts the countdown by
 * sending DIALOG_DISMISS at once, and each handled message reschedules the next one a second
 * later. dismiss drops pending ticks, and deInit also nulls the handler and detaches every
 * listener and callback.
 */
package com.tallanor.pays.face.wx;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tallanor.pays.R;

/**
 * 微信支付-刷脸-对话框
 *
 */
public class WxFaceOfflineDialog extends Dialog {
    private TextView app_textview;
    private PasswordInputView wx_face_off_line_phone;
    private Context mContext;
    
    public static final int DIALOG_DISMISS = 2000;
    /**
     * Seconds left; the first tick arrives immediately on create, so the default 10 shows "关闭(9s)"
     * first and expires about 9 seconds later.
     */
    public int timeScond_T = 10;
    
    public interface Callback {
        void onCallback(String tag);
    }
    private Callback mCallback;
    
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
    
    public WxFaceOfflineDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    public WxFaceOfflineDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    /**
     * Each DIALOG_DISMISS message is one tick: it decrements, then either finishes with an
     * empty-tag callback or updates the label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DIALOG_DISMISS) {
                timeScond_T--;
                if (timeScond_T <= 0) {
                    if (mCallback != null) {
                        mCallback.onCallback("");
                    }
                    dismiss();
                } else {
                    setPayTime(timeScond_T);
                }
                // The null check stops rescheduling once deInit has cleared the handler; at zero
                // no further tick is queued.
                if (timeScond_T > 0 && handler != null) {
                    handler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                }
            }
            
            
        }
    };
    
    // 设置支付时间
    private void setPayTime(int time) {
        if (mContext == null) {
            return;
        }
        
        if (app_textview != null) {
            app_textview.setText("关闭" + "(" + time + "s)");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.wx_face_offline_phone);
        app_textview = (TextView) findViewById(R.id.app_textview);
        wx_face_off_line_phone = (PasswordInputView) findViewById(R.id.wx_face_off_line_phone);
        wx_face_off_line_phone.setInputListener(new PasswordInputView.InputListener() {
            
            @Override
            public void onInputCompleted(String password) {
                // Only a completed four-character entry reports and closes; any other length
                // leaves the dialog open.
                if (password.length() == 4) {
                    if (mCallback != null) {
                        mCallback.onCallback(password);
                    }
                    dismiss();
                }
            }
        });
        if (app_textview != null) {
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        // Removing the pending tick first keeps the countdown from firing a second
                        // "" callback after "close" has been reported.
                        handler.removeMessages(DIALOG_DISMISS);
                    }
                    if (mCallback != null) {
                        mCallback.onCallback("close");
                    }
                    dismiss();
                }
            });
        }
        // 计时
        if (handler != null) {
            handler.sendEmptyMessage(DIALOG_DISMISS);
        }
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            // Clears every queued tick so a dismissed dialog never calls back again, whichever
            // path closed it.
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    
    /**
     * After this the handler is null, so neither onCreate nor a stray tick can restart the
     * countdown.
     */
    public void deInit(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (app_textview != null) {
            app_textview.setOnClickListener(null);
        }
        if (wx_face_off_line_phone != null) {
            wx_face_off_line_phone.setInputListener(null);
        }
        
        setCallback(null);
        setOnDismissListener(null);
        setOnShowListener(null);
        setOnCancelListener(null);
        
    }
    
    
}
