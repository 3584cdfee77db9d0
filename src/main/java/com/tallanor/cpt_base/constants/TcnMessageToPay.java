/*
 * Defines the int message codes for requests and results, such as setting a QR code, pay and
 * refund results, card reads, cancelling, shipping, uploads and door state. The class only holds
 * public static final constants, so a received code is compared against these fields. The values
 * form groups with gaps in between.
 */
package com.tallanor.cpt_base.constants;

public class TcnMessageToPay {
    /**
     * -1 lies outside the positive range 1 to 50 used by every other code here, so it never equals
     * a real message.
     */
    public static final int CMD_TCN_TO_PAY_INVALID                      =-1;
    public static final int CMD_TCN_TO_PAY_QUERY_INFO                   =1;

    /**
     * Numbers 2 to 4 are unassigned, so a value such as 3 matches no field in this class.
     */
    public static final int CMD_TCN_TO_PAY_SET_QRCODE                   =5;
    public static final int CMD_TCN_TO_PAY_ON_SET_QRCODE_RESULT         =6;
    public static final int CMD_TCN_TO_PAY_ON_SET_PAY_RESULT            =7;
    public static final int CMD_TCN_TO_PAY_ON_SET_REFUND_RESULT         =8;

    public static final int CMD_TCN_TO_PAY_ON_READ_CARD_ID              =15;    //读卡的结果
    public static final int CMD_TCN_TO_PAY_ON_REQ_CARD_PAY              =16;    //请求刷卡支付
    public static final int CMD_TCN_TO_PAY_ON_REQ_STOP_CAR_PAY          =17;    //停车后支付
    public static final int CMD_TCN_TO_PAY_ON_CANCEL_PAY                =20;    //取消支付

    public static final int CMD_TCN_TO_PAY_ON_REQ_PAY                   =21;    //请求支付
    public static final int CMD_TCN_TO_PAY_ON_CASH_TO_SHIP              =25;    //现金出货

    public static final int CMD_TCN_TO_PAY_ON_QUERY_MANCHINE_STATUS     =30;    //查询机器状态
    public static final int CMD_TCN_TO_PAY_ON_SHIP                      =31;    //出货
    public static final int CMD_TCN_TO_PAY_ON_SHIP_TEST                 =32;    //测试出货
    public static final int CMD_TCN_TO_PAY_ON_SELECT_SLOT_NO            =33;    //选择货道
    public static final int CMD_TCN_TO_PAY_ON_ACTION_DO_OTHER           =34;

    /**
     * Declared out of numeric order: 50 comes before 45, and 41 and 42 follow. 50 is the highest
     * code.
     */
    public static final int CMD_TCN_TO_PAY_ON_UPLOAD_DATA               =50;    //上传数据
    public static final int CMD_TCN_TO_PAY_ON_CLEAN_DRIVE_FAULTS        =45;    //清除故障

    public static final int CMD_TCN_TO_PAY_ON_DOOR_OPEN                 =41;    //门已经打开
    public static final int CMD_TCN_TO_PAY_ON_DOOR_CLOSE                =42;    //门恢复
}
