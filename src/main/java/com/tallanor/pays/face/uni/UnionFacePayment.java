/*
 * Adapts the payment interface to face payment by building request beans and passing them to the
 * shared UnionFaceControll; results come back later through the handler given to that controller's
 * init, not as return values.
 */
package com.tallanor.pays.face.uni;

import android.os.Handler;

import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.uni.bean.UnionPayRequestBean;
import com.tallanor.pays.qrpay.nequi.PaymentInterFace;

/**
 * Union face-pay
 */
public class UnionFacePayment implements PaymentInterFace {

    private Handler handler;

    public UnionFacePayment(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void generateQRCode(String deviceId, int amount) {

    }

    /**
     * transRefNo must be the trace number of the paid trade; cancePayFace refuses any other value.
     */
    public void reqRefund(int bill,String amount,String transRefNo) {
        UnionPayRequestBean pay = new UnionPayRequestBean();
        pay.setAmount(amount);
        pay.setTransRefNo0(transRefNo);
        pay.setDepcode(TcnShareUseData.getInstance().getUnionFaceDepCode());
        UnionFaceControll.getInstall().cancePayFace(pay);
    }

    public void reqOpenFace(String slotNo,String amount) {
        UnionPayRequestBean pay = new UnionPayRequestBean();
        pay.setAmount(amount);
        pay.setDepcode(TcnShareUseData.getInstance().getUnionFaceDepCode());
        // slotNo must be a decimal integer string; parseInt throws NumberFormatException before
        // any request is made.
        UnionFaceControll.getInstall().openFace(pay, Integer.parseInt(slotNo));
    }

    @Override
    public void getPaymentStatus(String deviceId, int shipNum, String amount, String tradeNo) {

    }

    @Override
    public void cancelPayment(String deviceId, int amount, String remark, String slot) {

    }


}
