/*
 * Supplies the QPay login and base URL from shared configuration; the static initializers run
 * once, when the class first loads.
 */
package com.tallanor.pays.qrpay.qpay;

import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

public class QPayConstants {
    public static String USERNAME = TcnShareUseData.getInstance().getQPayUserName();
    public static String PASSWORD = TcnShareUseData.getInstance().getQPayPassword();


    public static String BASE_URL = TcnShareUseData.getInstance().getOtherData("QPayBaseUrl", "https://merchant-sandbox.qpay.mn/v2/");

}
