/*
 * Integer codes for payment states and payment types.
 */
package com.tallanor.cpt_base.bean;

/**
 * 配置类
 */
public class TcnPayConfig {

    /**
     * Lists the four PayType values from -1 to 2 in order, so a type's index here is its value
     * plus one: PAY_TYPE_CASH, which is 2, sits at index 3.
     */
    public static final int[] PAY_TYPE_ARR = {-1,//所有
            0,//电子支付
            1,//IC刷卡
            2,//投币现金
    };


    /**
     * The order matters, because PayBean.getIsTested counts any state below PAY_STATE_UNTEST as
     * tested.
     */
    public class PayState {
        public final static int PAY_STATE_USING = 0;//正在使用
        public final static int PAY_STATE_TESTED = 1;//已经通过测试
        public final static int PAY_STATE_UNTEST = 2;//未经过测试
        public final static int PAY_STATE_UNSETTING = 98;//还没有配置
        public final static int PAY_STATE_ERROR = 99;//这个支付方式有错误，不可用（测试不通过）
    }

    public class PayType {
        public final static int PAY_TYPE_ALL = -1;//所有
        public final static int PAY_TYPE_EP = 0;//电子支付
        public final static int PAY_TYPE_CARD = 1;//IC刷卡
        public final static int PAY_TYPE_CASH = 2;//投币现金
    }


}
