package com.tallanor.pays.face.wx;

import android.content.Context;
import android.os.Handler;

/**
 * Process-wide holder of the context and the result handler of WeChat offline face pay, the
 * counterpart of UnionFaceControll; the SDK itself is started by WXFaceOffLineHttpRequest.initData.
 */
public class WXFaceControll {
    private static volatile WXFaceControll wxFaceControll;
    private Context mContext = null;
    private Handler m_sendHandler = null;

    public static WXFaceControll getInstall() {
        if (wxFaceControll == null) {
            synchronized (WXFaceControll.class) {
                if (wxFaceControll == null) {
                    wxFaceControll = new WXFaceControll();
                }
            }
        }
        return wxFaceControll;
    }

    public void init(Context context, Handler sendHandler) {
        mContext = context;
        m_sendHandler = sendHandler;
    }
}
