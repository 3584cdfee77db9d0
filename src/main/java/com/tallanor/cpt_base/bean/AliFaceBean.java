/*
 * Gathers shared constants in one interface: storage paths for face-payment runtime files,
 * relative server endpoint paths for trade, refund, service-fee and discount requests, and integer
 * message codes. Code that implements or imports the interface reads them directly, and nothing
 * here computes or checks a value.
 */
package com.tallanor.cpt_base.bean;

public interface AliFaceBean {
    String PATH1Ali = "/alipay/iotsdk/runtime";
    String PATH1Ali_name = "/profile.dat";

    String PATH2IoTMaster = "/ali/IoTMaster";// IoTMaster
    String PATH3IoTService = "/ali/IoTService";// IoTService
    String PATH4Astra = "/ali/IoTAstra";
    String PATH5File = "/ali/loTFile";// 过程文件存放

    String PATHVerInfo = "verInfo.txt";

    String payGetBase = "/ZolozSmilePay/GetBase";//alipay  蚂蚁二级域名设置服务基础地址
    String payFacePath = "/ZolozSmilePay/GetZimTradePay";//[IotManager]  蚂蚁交易服务费接口
    String payRefund = "/ZolozSmilePay/Refund";//[IotManager]  蚂蚁退款服务费接口
    String meatinfoPath = "/ZolozSmilePay/GetZimInfo";//[IotManager]  蚂蚁刷脸服务费接口

    String payDiscountWeb = "/Machine/GetDiscountInfo";//获取折扣
    String payFacePath_Coodcar = "/Zolozsmilepay/GetZimTradeCartPay";//刷脸支付 商品Code  获取服务费接口

    /**
     * Message codes are distinct values from 2001 to 2011, with 2007 left unassigned, so a new
     * code must not reuse any of them.
     */
    int SHOWPAY = 2001;
    int PAY_FACE = 2002;
    int PAY_CODE = 2003;
    int PAY_Fail = 2004;//支付失败，关闭
    int OPEN_load = 2005;//刷脸的Loading
    int CLOSe_load = 2006;//刷脸的Loading

    int CLOSeOpenFace = 2008;
    int OTHERSHIPMENT = 2009;
    int OPENCARDIALOG = 2010;//显示存卡的Dialog
    int FACE_USE_STATUS = 2011;//刷脸不可用，二维码支付可用


}
