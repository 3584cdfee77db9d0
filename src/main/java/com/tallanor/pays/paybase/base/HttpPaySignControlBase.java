/*
 * Gives the code-payment request a concrete form: one selected slot becomes an `OrderInfo` with a
 * price in cents, optionally discounted, which is sent to `httpPayBase`. A successful reply hands
 * the order to the inherited `sendcodePoll` flow, and a failed one shows the failure through
 * `sendCode`.
 */
package com.tallanor.pays.paybase.base;

import android.os.Handler;
import android.text.TextUtils;

import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.math.BigDecimal;
import java.util.List;

public abstract class HttpPaySignControlBase extends HttpPayControlBase {

    @Override
    public void httpCode(Handler handler, Coil_info selectCoilInfo) {
        // An empty pay type makes the order use "255" as its pay type.
        httpCode(handler, selectCoilInfo, "");
    }

    @Override
    public void httpCode(Handler handler, List<Coil_info> coilInfos) {
        initHandler(handler);
    }

    public void httpCode(Handler handler, List<Coil_info> coilInfos, String payType) {
        initHandler(handler);
        if (System.currentTimeMillis() - beforeCodeTime < 1500) return;
    }


    /**
     * The selection is stored before the 1500 ms check against `beforeCodeTime`, so even a request
     * that is dropped replaces the selected slot. This then changes which order `sendcodePoll`
     * accepts and which one polling keeps.
     */
    @Override
    public void httpCode(Handler handler, Coil_info selectCoilInfo, String paytype) {
        logx("选货成功" + selectCoilInfo.toString());
        isDIalogShowing = true;
        this.selectCoilInfo = selectCoilInfo;
        selectSlot = selectCoilInfo.getCoil_id();
        initHandler(handler);
        if (System.currentTimeMillis() - beforeCodeTime < 1500) return;
        clearQueryMap();
        states = STATES.CODE;
        OrderInfo orderInfo = new OrderInfo();
        if ( !TextUtils.isEmpty(paytype))
            orderInfo.setPaythom(paytype);
        orderInfo.setSlot(selectCoilInfo.getCoil_id());
        orderInfo.setShipment(false);
        orderInfo.setGoodsPrice(selectCoilInfo.getPar_price());
        orderInfo.setGoodsName(selectCoilInfo.getPar_name());
        if (TextUtils.isEmpty(paytype))
            orderInfo.setPaythom("255");
        // 解析金额
        BigDecimal priceBigd = new BigDecimal(selectCoilInfo.getPar_price());
        priceBigd = priceBigd.multiply(new BigDecimal(100));
        int payPrise = priceBigd.intValue();
        // 对于中惠通需要判断打折的，对商品金额进行打折
        if (TcnShareUseData.getInstance().getPayTypeWay(608)
                && selectCoilInfo.getEnableDiscount() == 1 ) {
            double dis = Double.valueOf(TcnShareUseData.getInstance().getOtherData(TcnSavaData.GZZhongHeiQRPAYKEY[3], TcnSavaData.GZZhongHeiQRPAYVALUE[3]));
            logx(" 折扣率 ---> " + dis);
            // The stored rate is a percentage. 250 cents at a rate of 80 gives 200, and the cast
            // cuts fractional cents. The shipment price stays the undiscounted price.
            payPrise =  (int)((payPrise) * (0.01 * dis));
        }
        orderInfo.setFeePrice(payPrise);
        orderInfo.setShipmentPrice(selectCoilInfo.getPar_price());
        exeCode(orderInfo);
    }

    /**
     * On success, `sendcodePoll` shows the returned code and starts polling the returned order. On
     * failure, `sendCode` shows the failure, and a result code below 1 resets the state to NORMAL.
     */
    public void exeCode(OrderInfo orderInfo) {
        httpPayBase.httpCode(orderInfo, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int code, String info, OrderInfo data) {
                queryOrder = data.getAndroidOrder();
                sendcodePoll(code, info, data);

            }

            @Override
            public void onFail(int payResult, String payAmount) {
                sendCode(payResult, payAmount);
            }
        });
    }

}
