package com.tallanor.cpt_base.constants;

/**
 * These are command codes for the drive side. CMD_INVALID (-1) means no command is set. Codes are
 * not contiguous.
 */
public class TcnDriveCmdType {

    public final static int CMD_INVALID                   = -1;      //无效 没有事件
    public final static int CMD_QUERY_STATUS              = 1;       //业务板状态 查询状态 (只设置1个单次处理事件)
    /**
     * Each _LOOP code is the repeating form of a single-shot code: 2 repeats 1, 7 repeats 5, and 8
     * repeats 6.
     */
    public final static int CMD_QUERY_STATUS_LOOP         = 2;       //业务板状态 查询状态 (开启1个定时处理事件)
    public final static int CMD_QUERY_STATUS_SHIP         = 5;       //查询 出货状态    (只设置1个 单次处理事件)
    public final static int CMD_QUERY_STATUS_SHIP_TEST    = 6;       //查询 出货状态    测试出货
    public final static int CMD_QUERY_STATUS_SHIP_LOOP    = 7;       //查询 出货状态    (开启1个定时处理事件)
    public final static int CMD_QUERY_STATUS_SHIP_TEST_LOOP = 8;       //查询 出货状态    测试出货
    public final static int CMD_UPDATA_APP_CHECK          = 10;      //app升级
    public final static int CMD_SELECT_SLOTNO             = 11;      //出货请求
    public final static int CMD_CONFIG_INITED             = 30;      //机器已经配置通知

    public final static int CMD_PAY_SUCCESS               = 55;      //支付成功
    public final static int CMD_PAY_SUCCESS_TO_SHIP       = 56;      //支付成功 出货
    public final static int CMD_PAY_FAIL                  = 57;      //支付失败
    public final static int CMD_PAY_REFUND_SUCCESS        = 58;
    public final static int CMD_PAY_REFUND_FAIL           = 59;
    public final static int CMD_PAY_CANCEL                = 61;      //取消支付

    /**
     * The QR codes 51 to 53 come before the pay results 55 to 61 even though they are listed after
     * them.
     */
    public final static int CMD_QRCODE_GENERATED_SUCCESS  = 51;       //二维码生成成功
    public final static int CMD_QRCODE_GENERATED_FAIL     = 52;       //二维码生成失败
    public final static int CMD_QRCODE_GENERATED_QUERY    = 53;       //二维码生成中
    public final static int CMD_SEND_TIPS_MSG             = 20;       //显示提示信息

}
