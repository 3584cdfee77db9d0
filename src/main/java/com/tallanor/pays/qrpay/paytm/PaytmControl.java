/*
 * Paytm control for the signed QR payment flow, a lazily created singleton whose constructor runs
 * init to point httpPayBase at the RequestUtils singleton. getCodeJson describes the code screen,
 * and it and getHanderWhat both use 502, the same value the cart control returns.
 */
package com.tallanor.pays.qrpay.paytm;

import com.google.gson.JsonObject;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.base.HttpPayControlAll;
import com.tallanor.pays.paybase.base.HttpPaySignControlBase;

/**
 * Paytm支付管理控制器
 */
public class PaytmControl extends HttpPaySignControlBase {

    private static volatile PaytmControl httpPayControl;//单例

    public PaytmControl() {
        init();
    }

    public static PaytmControl getInstall() {
        if (httpPayControl == null) {
            synchronized (PaytmControl.class) {
                if (httpPayControl == null) {
                    httpPayControl = new PaytmControl();
                }
            }
        }

        return httpPayControl;
    }

    @Override
    public void init() {
        // Checked twice so concurrent init calls set httpPayBase only once; a value already set is
        // kept.
        if (httpPayBase == null) {
            synchronized (this) {
                if (httpPayBase == null) {
                    httpPayBase = RequestUtils.getInstance();
                }
            }
        }
    }

    @Override
    protected void logx(String str) {
        TcnVendIF.getInstance().LoggerDebug("LanMiaoHttpPayControl", str);
    }

    @Override
    public String getCodeJson() {
        JsonObject jsonObject = new JsonObject();
        // Tip text comes from shared setting PAYTMPAYTIPS and falls back to RQCode when unset; the
        // location is looked up for this control's 502.
        jsonObject.addProperty("CUSTOMPAYTIPS", TcnShareUseData.getInstance().getOtherData("PAYTMPAYTIPS", "RQCode"));
        jsonObject.addProperty("CUSTOMPAYLOCAL", HttpPayControlAll.getInstall().getPayLocal(getHanderWhat()));
        return jsonObject.toString();
    }

    @Override
    protected int getHanderWhat() {
        return 502;
    }
}
