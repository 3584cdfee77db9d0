/*
 * Keeps one shared registry of payment methods, parsed with Gson from two embedded JSON strings.
 * One string lists the methods and the other lists, by configKey, the input fields each method's
 * configuration needs. The first getInstance call parses both and restores each method's saved
 * state from stored text, noting which method is in use. Lookups by id, name or type walk the
 * parsed list, and the nested types hold state and choose each field's input control.
 */
package com.tallanor.cpt_base.bean;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcnPay {
    /**
     * Each configKey here must equal one in payJson, because init keys payParams by it and a
     * method finds its fields through that key.
     */
    private static final String paramsJson = "[  " +
            "{\"configKey\": \"TcnPay_LinePay\",\"params\":[{\"name\":\"Host\",\"type\":\"content\"},{\"name\":\"ChannelId\",\"type\":\"text\"},{\"name\":\"SecretKey\",\"type\":\"text\"},{\"name\":\"Currency\",\"type\":\"currency\"}]}, " +
            " {\"configKey\": \"TcnPay_Castles\",\"params\":[{\"name\":\"ServerIP\",\"type\":\"text\"},{\"name\":\"Port\",\"type\":\"text\"}]}" +
            "]";
    /**
     * Defines two methods, id 628 with type 1 and id 627 with type 0, so getPayList(0) returns
     * only 627 and getPayList(1) returns only 628.
     */
    private static final String payJson = "[  " +
            "{\"id\": 628,\"name\": \"Castles\",\"iConId\": \"icon_pay_castles\",\"type\": 1,\"configKey\": \"TcnPay_Castles\"}, " +
            " {\"id\": 627,\"name\": \"LinePay\",\"iConId\": \"icon_pay_linepay\",\"type\":  0,\"configKey\": \"TcnPay_LinePay\"}" +
            "]";
    private static final String TAG = "TcnPay";

    //单例类
    private static TcnPay tcnpay;

    public List<PayBean> payList;
    public Map<String, List<ParmaList.PayParam>> payParams;
    public List<PayBean.PayStateBean> stateList;
    /**
     * Stays 0 unless a restored state has status PAY_STATE_USING, and when several states have it,
     * the last one in the stored list wins.
     */
    public int currentPayId = 0;

    private TcnPay() {
    }

    public static synchronized TcnPay getInstance() {
        if (tcnpay == null) {
            tcnpay = new TcnPay();
            tcnpay.init();
        }
        return tcnpay;
    }


    /**
     * For PAY_TYPE_ALL it returns the shared payList itself without refreshing states, so changes
     * made by the caller alter the registry. Any other type gives a new filtered list with states
     * attached, and that list is empty for a type with no methods.
     */
    public List<PayBean> getPayList(int showType) {
        if (showType == TcnPayConfig.PayType.PAY_TYPE_ALL) {
            return payList;
        }
        List<PayBean> list = new ArrayList<>();
        for (PayBean temp : payList) {
            if (temp.type == showType) {
                list.add(temp);
            }
        }
        upDateStatus(list);
        return list;
    }

    public PayBean getPayBeanByName(String name) {
        for (PayBean temp : payList) {
            if (temp.name.equals(name)) {
                return temp;
            }
        }
        return null;
    }

    public PayBean getPayBeanById(int id) {
        for (PayBean temp : payList) {
            if (temp.id == id) {
                return temp;
            }
        }
        return null;
    }

    /**
     * payList must be parsed before initStatus runs, because initStatus walks it and looks beans
     * up by id. Calling init again rebuilds the lists but keeps the existing payParams map and
     * overwrites entries with the same key.
     */
    public void init() {
        Log.d("tcnpay.init  支付方式Json", payJson);
        Log.d("tcnpay.init  支付方式配置Json", paramsJson);
        payList = new Gson().fromJson(payJson, new TypeToken<List<PayBean>>() {
        }.getType());

        List<ParmaList> payConfigList = new Gson().fromJson(paramsJson, new TypeToken<List<ParmaList>>() {
        }.getType());
        if (payParams == null) {
            payParams = new HashMap<>();
        }
        initStatus();
        for (ParmaList temp : payConfigList) {
            payParams.put(temp.configKey, temp.params);
        }
    }

    private void initStatus() {
        String oldinfo = TcnShareUseData.getInstance().getPayStatus();
        Log.d("tcnpay.init  支付方式状态Json", oldinfo);
        // An empty string, or text not starting with [, counts as no saved data, and every method
        // then gets a PAY_STATE_UNSETTING state. These states are not attached to the beans here,
        // so getIsUsing reads false until getPayList attaches them.
        if (TextUtils.isEmpty(oldinfo) || !oldinfo.startsWith("[")) {//没有数据
            stateList = new ArrayList<>();
            for (PayBean temp : payList) {
                PayBean.PayStateBean stateBean = new PayBean.PayStateBean(TcnPayConfig.PayState.PAY_STATE_UNSETTING, temp.id);
                stateList.add(stateBean);
            }
        } else {
            stateList = new Gson().fromJson(oldinfo, new TypeToken<List<PayBean.PayStateBean>>() {
            }.getType());
            for (PayBean.PayStateBean temp : stateList) {
                PayBean payBean = getPayBeanById(temp.payid);
                payBean.state = temp;
                if (temp.status == TcnPayConfig.PayState.PAY_STATE_USING) {
                    currentPayId = temp.payid;
                }
            }
        }
    }

    /**
     * Each bean takes the first state whose payid matches its id, and a bean with no match keeps
     * the state it already had.
     */
    private void upDateStatus(List<PayBean> list) {
        for (PayBean temp : list) {
            for (PayBean.PayStateBean stateBean : stateList) {
                if (stateBean.payid == temp.id) {
                    temp.state = stateBean;
                    break;
                }
            }
        }
    }

    public static class PayBean {
        public int id;
        public String name;
        public String iConId;
        public int type;
        public String configKey;
        public PayStateBean state;
        //作为参数保存地方
        public String param1;
        public String param2;
        public String param3;
        public String param4;
        public String param5;
        public String param6;
        public String Country;

        /**
         * Builds configKey as TcnPay_ plus the name, so name X gives TcnPay_X. The class has no
         * no-argument constructor, so Gson does not run this constructor when parsing payJson, and
         * parsed beans take configKey from the JSON.
         */
        public PayBean(String name, String iConId) {
            this.name = name;
            this.iConId = iConId;
            this.configKey = String.format("TcnPay_%s", name);
        }

        public boolean getIsUsing() {
            if (state == null) return false;
            return state.status == TcnPayConfig.PayState.PAY_STATE_USING;
        }

        /**
         * True only for status 0 (using) or 1 (tested), since both are below PAY_STATE_UNTEST (2).
         * Untested, unset (98), error (99) and a missing state all give false.
         */
        public boolean getIsTested() {
            if (state == null) return false;
            return state.status < TcnPayConfig.PayState.PAY_STATE_UNTEST;
        }

        public static class PayStateBean {
            public int status;
            public int payid;

            public PayStateBean(int status, int payid) {
                this.status = status;
                this.payid = payid;
            }
        }
    }

    public class ParmaList {
        public String configKey;
        public List<PayParam> params;

        public class PayParam {
            public String name;
            public String type;
            public String value;

            public String getShowName() {
                return String.format("%s：", name);
            }

            /**
             * Text and content types both show the text input, and isContent tells them apart.
             * Currency, select and check each make only their own getter return VISIBLE, and an
             * unknown or null type hides every control.
             */
            public int getTextVility() {
                if ("text".equals(type) || "content".equals(type)) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }

            public boolean isContent() {
                return "content".equals(type);
            }

            public int getSelectVility() {
                if ("select".equals(type)) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }

            public int getCheckVility() {
                if ("check".equals(type)) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }

            public int getCurrencyVility() {
                if ("currency".equals(type)) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }
        }
    }
}
