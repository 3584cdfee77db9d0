/*
 * Stand-in for the WeChat face SDK's callback base class (com.tencent.wxpayface.IWxPayfaceCallback):
 * the app's callbacks subclass it and get the service's answer map in response(Map).
 */
package com.tencent.wxpayface;

public abstract class IWxPayfaceCallback extends IWxPayFaceCallbackAIDL.Stub {
}
