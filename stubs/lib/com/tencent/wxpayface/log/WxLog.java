/*
 * Stand-in for the WeChat face SDK's log sink interface (com.tencent.wxpayface.log.WxLog).
 */
package com.tencent.wxpayface.log;

public interface WxLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);
}
