package com.tallanor.pays.qrpay.huione;

import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.constants.TcnPayType;
import com.tallanor.pays.qrpay.kaspipay.KaspiPayControl;

/**
 * HuiOne支付Control (pay type 510). No HuiOne server protocol is in the tree, so it follows KaspiPayControl's
 * protocol with its own settings group (TcnSavaData.HUIONEPAYKEY: server URL, UID) and posts its results
 * under 510.
 */
public class HuiOnePayControl extends KaspiPayControl {

    private static volatile HuiOnePayControl instance;

    private HuiOnePayControl() {
        super(TcnSavaData.HUIONEPAYKEY, TcnSavaData.HUIONEPAYVALUE, TcnPayType.CMD_PAY_TYPE_HUIONE);
    }

    public static HuiOnePayControl getInstance() {
        if (instance == null) {
            synchronized (HuiOnePayControl.class) {
                if (instance == null) {
                    instance = new HuiOnePayControl();
                }
            }
        }
        return instance;
    }
}
