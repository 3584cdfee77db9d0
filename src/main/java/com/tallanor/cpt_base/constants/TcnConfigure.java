/*
 * Collects string keys, two text file names, a folder path and integer payment-type codes as
 * constants. Fields of an interface are implicitly public static final, so callers read them
 * through the interface name or by implementing it. The code holds no state, needs no call order,
 * and binds each name to one fixed value.
 */
package com.tallanor.cpt_base.constants;

public interface TcnConfigure {
    /** 读取文件的位置 在SD卡中指定 */
    public static final String FOLDER_TcnPayParm  = "/TcnFolder/TcnPayParm";

    public static final String CUSTOMQRPAYMSG     = "QRAPPPAYMSG";             //负责控制PDA扫一扫，二维码的支付方式,主要用于,老整机没有的需要监听物理按键，或者 PAX 新整机的老方式
    /**
     * Eight keys with suffixes 0 to 7. The next array has the same length and matching suffixes,
     * so one index picks a matching pair; index 3, for example, gives QRAPPMSG3 and QRAPPKEY3. An
     * index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] CUSTOMQRAPPMSG   = {"QRAPPMSG0", "QRAPPMSG1", "QRAPPMSG2", "QRAPPMSG3", "QRAPPMSG4", "QRAPPMSG5", "QRAPPMSG6", "QRAPPMSG7"};
    public static final String[] CUSTOMQRAPPKEY   = {"QRAPPKEY0", "QRAPPKEY1", "QRAPPKEY2", "QRAPPKEY3", "QRAPPKEY4", "QRAPPKEY5", "QRAPPKEY6", "QRAPPKEY7"};

    public static final String CUSTOMPAYLOCAL     = "CUSTOMPAYLOCAL";          //纪录支付宝,微信   支付方式在那个PDF 界面显示
    public static final String CUSTOMPAYTIPS      = "CUSTOMPAYTIPS";           //纪录 支付宝,微信
    public static final String CUSTOMUSEKEY       = "CUSTOMUSEKEY";
    public static final String PAYTYPEMSG         = "PAYTYPEMSG";
    public static final String SERIALBOARD        = "SERIALBOARD";
    public static final String CustomVerionMsg    = "CustomVerionMsg";
    public static final String CustomBaudrateMsg  = "CustomBaudrateMsg";
    public static final String SERIALMSG          = "SERIALMSG";
    public static final String PAYPARMS           = "PAYPARMS";
    public static final String CUSTOMSERIALMsg    = "CUSTOMSERIALMsg";
    public static final String CustomPayType      = "CustomPayType";
    /**
     * Holds the same text as CustomPayType, so both names stand for one key. Despite the Int
     * prefix, the value is a String like the rest.
     */
    public static final String IntCustomPayType   = "CustomPayType";
    public static final String CustomFileRead     = "CustomFileRead";
    /**
     * The string differs from the field name and is spelled CustomConfiguarefileRead, so anything
     * compared against this constant must use that exact text.
     */
    public static final String FileConfigureRead  = "CustomConfiguarefileRead";
    public static final String isCustomCardOpen   = "isCustomCardOpen";
    public static final String QrCodeShowType     = "QrCodeShowType";
    public static final String CmdPayQRNUM        = "CmdPayQRNUM";             //负责控制PDA扫一扫，二维码的支付方式
    public static final String CmdPayQRAPP        = "CmdPayQRAPP";

    /**
     * Bare file names with no directory part. Any full path has to be built by the code that uses
     * them.
     */
    public static final String FileConfigure      = "FileConfigure.txt";
    public static final String FileConfigureClean = "FileConfigureClean.txt";

    /** ************************************************************************************************* **/
    /** ********************************* ----------- 配置文件共同的部分 ----------------------------- ******* **/
    public static final String PAYTYPEWAY         = "CUSTOMPAYTYPEWAY";        //指定获取支付方式做那个用

    /**
     * The payment codes are not declared in numeric order and fall in the 500s and 600s. Several
     * numbers also appear in TcnPayType under other names. For example, 510 is ASY here but HUIONE
     * there, and 603 is TWGEZIJICARD here but UTTO there, so a code has to be read against the
     * interface it was taken from.
     */
    public static final int CMD_PAY_TYPE_ASY            = 510;
    public static final int CMD_PAY_TYPE_LanMiao_Lakela = 506;
    public static final int CMD_PAY_TYPE_QPAY           = 501;
    /**
     * 500, 501, 502, 504 to 507, 600 and 601 carry the same names and numbers in TcnPayType.
     */
    public static final int CMD_PAY_TYPE_NEQUI          = 500;
    public static final int CMD_PAY_TYPE_PAYTM          = 502;
    public static final int CMD_PAY_TYPE_CUSTOM         = 600;
    /**
     * Equal to CMD_GDYZ_CARD further down, which is also 624, so comparing a code with either name
     * gives the same result.
     */
    public static final int CMD_PAY_TYPE_ASY_TYPE       = 624;
    public static final int CMD_PAY_TYPE_JYU            = 513;      //聚游帮支付方式
    public static final int CMD_PAY_TYPE_HHT_TYPE       = 626;
    public static final int CMD_PAY_TYPE_HHT            = 511;      //拿云佳支付方式
    public static final int CMD_PAY_TYPE_DKY            = 512;

    public static final int CMD_PAY_TYPE_ZLG            = 509;
    public static final int CMD_PAY_TYPE_XinZhongXin    = 508;
    public static final int CMD_PAY_TYPE_GOPAY          = 601;
    public static final int CMD_PAY_TYPE_LINEPAY        = 627;      //LINEPAY
    public static final int CMD_PAY_TYPE_ZHYUANCARD     = 504;
    public static final int CMD_PAY_TYPE_WuHanTongCard  = 505;      // 武汉通支付方式
    public static final int CMD_PAY_TYPE_XinKaiPuCard   = 507; 
    public static final int CMD_PAY_TYPE_DANAPAY        = 602;
    public static final int CMD_PAY_TYPE_TWGEZIJICARD   = 603;      //台湾个资机支付方式
    public static final int CMD_PAY_TYPE_XINZHONGXINCARD= 604;
    public static final int CMD_PAY_TYPE_YiKeShiCard    = 606;

    public static final int CMD_PAY_TYPE_CARTLES        = 628;
    public static final int CMD_GDYZ_CARD               = 624;

    public static final int CMD_HUANG_SHI_CARD          = 625;
    public static final int CMD_PAY_TYPE_xingxinRFT_29  = 612;      //广州星新RFT卡机协议	

    public static final int CMD_PAY_TYPE_GuiZHouZHongHe = 608;      //贵州众合
    public static final int CMD_PAY_TYPE_YouKaTe        = 609;      //北京友卡特
    public static final int CMD_PAY_TYPE_ICBC_QR        = 607;      //工商扫码
    public static final int CMD_PAY_TYPE_NjXiaoNiu      = 611;      //南京小牛
    public static final int CMD_PAY_TYPE_YuShan         = 610;      //虞善支付宝 微信支付
    public static final int CMD_PAY_TYPE_DIAN_KE_YUAN   = 623;
    public static final int CMD_PAY_TYPE_LJM            = 620;
    public static final int CMD_PAY_TYPE_PengYuan       = 622;      //金银豆
}
