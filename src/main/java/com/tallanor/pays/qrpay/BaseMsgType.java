/*
 * Interface fields are implicitly public static final, so these are shared int constants for QR
 * generation results, content types and logo flags, with no two values equal.
 */
package com.tallanor.pays.qrpay;

public interface BaseMsgType {
    //成功生成本地二维码
    public int QR_CODE_GENERATE_SUCCESS = 1;
    //生成本地二维码失败
    public int QR_CODE_GENERATE_FAIL = 2;


    //生成的二维码内容是内容
    public int QR_CODE_TYPE_CONTENT = 100;
    //生成二维码是图片
    public int QR_CODE_TYPE_IMAGE = 101;

    //二维码显示logo true
    public int QR_CODE_IS_SHOW_LOGO_TRUE = 102;
    //二维码显示logo false
    public int QR_CODE_IS_SHOW_LOGO_FALSE = 103;

}
