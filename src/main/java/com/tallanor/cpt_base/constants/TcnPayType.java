/*
 * Lists the integer payment-type codes as interface constants, which are implicitly public static
 * final. Most codes sit in the 500s and 600s. Two sit above the 1000 base, and three bank codes
 * sit at 50 to 53. The interface holds no state and is only read.
 */
package com.tallanor.cpt_base.constants;

/**
 * 目前所有支付方已定义的支付类型
 */
public interface TcnPayType {
    /**
     * 1509 and 1510 are the only codes above this value. Every other code in the interface is
     * below it.
     */
    public static final int CMD_PAY_BASE_CONTROL        = 1000;

    public static final int CMD_PAY_TYPE_NEQUI          = 500;
    public static final int CMD_PAY_TYPE_QPAY           = 501;
    public static final int CMD_PAY_TYPE_PAYTM          = 502;
    public static final int CMD_PAY_TYPE_CUSTOM         = 600;      //自定义支付方式
    public static final int CMD_PAY_TYPE_GOPAY          = 601;      //Gopay 支付宝 微信
    public static final int CMD_PAY_TYPE_UTTO           = 603;      //Utto支付

    /********* 根据那个支付SDK文档 定的**/
    public static final int CMD_PAY_TYPE_CS             = 503;
    public static final int CMD_PAY_TYPE_ZHYUANCARD     = 504;
    public static final int CMD_PAY_TYPE_WuHanTongCard  = 505;      // 武汉通支付方式
    public static final int CMD_PAY_TYPE_LanMiao_Lakela = 506;
    public static final int CMD_PAY_TYPE_XinKaiPuCard   = 507;

    /***  中信规则支付 **/
    public static final int CMD_PAY_TYPE_BASE_PAY       = 508;      //中信菲律宾银行

    /**
     * From 508 to 513 the numbers also exist in TcnConfigure under other names. For example, 509
     * is VMI here and ZLG there.
     */
    public static final int CMD_PAY_TYPE_VMI            = 509;      //零售灵魂 进行的VIM
    public static final int CMD_PAY_TYPE_HUIONE         = 510;      //合应支付
    public static final int CMD_PAY_TYPE_OFF_PAYTM      = 511;      //脱机 支付方式

    public static final int CMD_PAY_TYPE_IPAY88         = 512;
    public static final int CMD_PAY_TYPE_KASPI          = 513;
    public static final int CMD_PAY_TYPE_SSPPAY         = 514;

    /**
     * Declared highest first: 1510 comes before 1509.
     */
    public static final int CMD_PAY_TYPE_TNGD_PAY       = 1510;   //使用GO PAY 马来西亚包牌
    public static final int CMD_PAY_TYPE_GRAB_PAY       = 1509;   //使用GO PAY 马来西亚包牌

    /*** ******************************************************************* **/
    /*** ************************* 银行类的管控 （统一使用 50 开头） *********** **/
    /*** ******************************************************************* **/
    public static final int CMD_PAY_TYPE_BANK_ABC    = 50;
    /**
     * 51 has no name, so the bank group holds 50, 52 and 53 only.
     */
    public static final int PAY_BANK_CHINA_DYNAMIC   = 52;   //中国银行
    public static final int PAY_BANK_CHINA_DIGITAL   = 53;




}
