/*
 * Stand-in for the WeChat face SDK's school user (com.tencent.wxpayface.data.K12UserInfo).
 */
package com.tencent.wxpayface.data;

public class K12UserInfo extends UserInfo {
}
