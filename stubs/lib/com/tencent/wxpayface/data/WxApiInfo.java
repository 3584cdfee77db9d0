/*
 * Stand-in for the WeChat face SDK's pending call record (com.tencent.wxpayface.data.WxApiInfo).
 */
package com.tencent.wxpayface.data;

import android.view.SurfaceView;

import com.tencent.wxpayface.IWxPayfaceCallback;

import java.util.Map;

public class WxApiInfo {

    public String mFunctionName;
    public Map mInfo;
    public IWxPayfaceCallback mSpecialCallback;
    public SurfaceView mSurfaceView;

    public WxApiInfo(String functionName, IWxPayfaceCallback callback) {
        this(functionName, null, null, callback);
    }

    public WxApiInfo(String functionName, Map info, IWxPayfaceCallback callback) {
        this(functionName, null, info, callback);
    }

    public WxApiInfo(String functionName, SurfaceView surfaceView, Map info, IWxPayfaceCallback callback) {
        mFunctionName = functionName;
        mSurfaceView = surfaceView;
        mInfo = info;
        mSpecialCallback = callback;
    }
}
