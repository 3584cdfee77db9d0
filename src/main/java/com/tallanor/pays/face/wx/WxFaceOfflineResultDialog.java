/*
 * Shows a full-screen result dialog with a title, a message, the machine number and an image
 * picked by a result code, and closes itself after a countdown. The dialog also closes when the
 * close label or the cancel button is tapped. setData, and setTime if used, must run before the
 * first show, because onCreate reads title, conten, isError and timeScond_T only then. The
 * countdown is a self-rescheduling COUNT_DOWN_OFF_LINE_BACK message on handler, one per second.
 * dismiss clears the queue, and deInit nulls the handler and detaches listeners.
 */
package com.tallanor.pays.face.wx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;

/**
 * 微信支付-刷脸-对话框
 *
 */
public class WxFaceOfflineResultDialog extends Dialog {
    private TextView app_textview;
    private TextView app_title_textview;
    private TextView app_conten_textview;
    private TextView machine_id_textview; //机器编号
    private Button cancel_btn;
    private ImageView image;
    
    private Context mContext;
    
    public static final int COUNT_DOWN_OFF_LINE_BACK = 2021;
    /**
     * Counted down once immediately on create, so setTime(5) first shows 4s and closes about 4 s
     * later; setTime(1) or less closes on the very first tick.
     */
    public int timeScond_T = 10;
    
    private String title = "";
    private String conten = "";
    //1、2、3 分别对应不同的结果图片
    private int isError = -1;

    public interface Callback {
        void onCallback();
    }


    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public WxFaceOfflineResultDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    public WxFaceOfflineResultDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    /**
     * Each tick decrements the counter and then either dismisses at zero or shows the remaining
     * seconds on the close label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN_OFF_LINE_BACK) {
                timeScond_T--;
                if (timeScond_T <= 0) {
                    dismiss();
                } else {
                    setPayTime(timeScond_T);
                }
                // Stops rescheduling at zero or once deInit has nulled the handler.
                if (timeScond_T > 0 && handler != null) {
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);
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
    
    public void setTime(int time) {
        this.timeScond_T = time;
    }

    //1、2、3 分别对应不同的结果图片
    public void setData(int resultCode,String title,String msg){
        this.title = title;
        this.conten = msg;
        this.isError = resultCode;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with mContext rather than the dialog's own context.
        setContentView(android.view.View.inflate(mContext, R.layout.wx_face_offline_result, null));
        android.view.Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT in both directions makes the window cover the screen, and a dimAmount of 0
        // leaves whatever is behind it undarkened.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);



        app_textview = (TextView) findViewById(R.id.app_textview);
        app_title_textview = (TextView) findViewById(R.id.app_title_textview);
        app_conten_textview = (TextView) findViewById(R.id.app_conten_textview);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        image = (ImageView) findViewById(R.id.image);
        machine_id_textview = (TextView) findViewById(R.id.machine_id_textview);

        // The machine number is read from shared settings each time the dialog is created.
        String machineId = TcnShareUseData.getInstance().getMachineID();
        machine_id_textview.setText("机器编号："+machineId);
        // Each of the three known codes maps to its own drawable; the checks run in order and only
        // one can match.
        if (isError == 1){
            if (image != null){
                image.setBackground(mContext.getDrawable(R.drawable.wxface_offline_error));
            }
        }else if (isError == 2){
            if (image != null){
                image.setBackground(mContext.getDrawable(R.drawable.wxface_offline_notface));
            }
        }else if (isError == 3){
            if (image != null){
                image.setBackground(mContext.getDrawable(R.drawable.wxface_offline_network));
            }
        }
        if (app_title_textview != null){
            app_title_textview.setText(title);
        }
        if (app_conten_textview != null){
            app_conten_textview.setText(conten);
        }
        if (app_textview != null) {
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        // Stops the countdown before closing; dismiss clears the queue as well.
                        handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                    }

                    dismiss();
                }
            });
        }

        if(cancel_btn != null){
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                    }
                    dismiss();
                }
            });
        }

        // 计时
        if (handler != null) {
            // Sends the first tick with no delay, which does the first decrement immediately.
            handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_BACK);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // The cast fails when mContext is not an Activity; that exception is caught and logged so
        // dismiss itself does not throw.
        try {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        } catch (Exception e) {
            TcnVendIF.getInstance().LoggerDebug("TAG", " dismiss " + e.getMessage());
        }
    }


    /**
     * Clears the queue and nulls the handler, so no later tick can reschedule, then drops both
     * click listeners and all dialog listeners.
     */
    public void deInit(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (app_textview != null) {
            app_textview.setOnClickListener(null);
        }
        if (cancel_btn != null) {
            cancel_btn.setOnClickListener(null);
        }
        setCallback(null);
        setOnDismissListener(null);
        setOnShowListener(null);
        setOnCancelListener(null);
        
    }
    
    
}
