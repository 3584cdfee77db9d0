/*
 * Backs a payment-method edit screen by loading one payment entry and its parameter list into
 * LiveData, then writing the edited values back and making that entry the active payment.
 * getPayBean must have posted a bean before savePayConfig runs, because saving reads payBean's
 * value for the storage key and for the status change. getPayConfig starts from the shared
 * template list in TcnPay.payParams and lays any values saved earlier under the same key over it.
 * savePayConfig stores the whole list as JSON, sets the chosen entry's state to 0 and turns every
 * other 0 into 1.
 */
package com.tallanor.pay.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.PayControl;

import java.util.List;

public class PayEditViewModel extends ViewModel {
    public final MutableLiveData<TcnPay.PayBean> payBean = new MutableLiveData<>();
    public final MutableLiveData<List<TcnPay.ParmaList.PayParam>> payConfig = new MutableLiveData<>();
    public final MutableLiveData<String> message = new MutableLiveData<>();
    public final MutableLiveData<String> finishMsg = new MutableLiveData<>();

    /**
     * Posts nothing when the id is unknown, so observers keep whatever bean they had.
     */
    public void getPayBean(int payId) {
        TcnPay.PayBean bean = TcnPay.getInstance().getPayBeanById(payId);
        if (bean != null) {
            payBean.postValue(bean);
        }
    }

    public void getPayConfig(String key) {
        if (TcnPay.getInstance().payParams.containsKey(key)) {
            List<TcnPay.ParmaList.PayParam> config = TcnPay.getInstance().payParams.get(key);
            //获取自己的配置
            String currentKey = TcnShareUseData.getInstance().getOtherData(key, "");
            // Only a stored string that starts like a JSON array of objects is parsed; anything
            // else leaves the template values as they are.
            if (!TextUtils.isEmpty(currentKey) && currentKey.startsWith("[{")) {
                List<TcnPay.ParmaList.PayParam> currentParam = new Gson().fromJson(currentKey, new TypeToken<List<TcnPay.ParmaList.PayParam>>() {
                }.getType());
                // Saved values are copied by name onto the template entries, and saved names with
                // no template match are dropped. The template list is the one held in payParams,
                // so these writes change it for every later reader too.
                for (TcnPay.ParmaList.PayParam param : currentParam) {
                    for (TcnPay.ParmaList.PayParam configParam : config) {
                        if (param.name.equals(configParam.name)) {
                            configParam.value = param.value;
                        }
                    }
                }
            }
            payConfig.postValue(config);
        }
    }

    //配置改变
    public void savePayConfig() {
        List<TcnPay.ParmaList.PayParam> value = payConfig.getValue();
        if (value == null || value.isEmpty()) return;
        JsonObject jsonObject = new JsonObject();
        for (TcnPay.ParmaList.PayParam param : value) {
            // For values a="x" and b="", the loop posts "b can not be null" and returns, so
            // nothing is stored and no state changes.
            if (!TextUtils.isEmpty(param.value)) {
                jsonObject.addProperty(param.name, param.value);
            } else {
                this.message.postValue(String.format("%s can not be null", param.name));
                return;
            }
        }
        // Saved before setPayType below, whose provider reads it in initPay.
        TcnShareUseData.getInstance().setOtherData(payBean.getValue().configKey, new Gson().toJson(payConfig.getValue()));
        //修改状态
        TcnPay.PayBean back = payBean.getValue();
        // If no stateList entry carries this id, the bean keeps 98 and setPayType is never called.
        back.state.status = 98;
        List<TcnPay.PayBean.PayStateBean> list = TcnPay.getInstance().stateList;
        for (TcnPay.PayBean.PayStateBean bean : list) {
            if (bean.payid == back.id) {
                bean.status = 0;
                back.state = bean;
                TcnPay.getInstance().currentPayId = back.id;
                PayControl.getInstance().setPayType(back.id);
            } else {
                if (bean.status == 0) {
                    bean.status = 1;
                }
            }
        }
        // Persisted only after every value passed the empty check, as the config above.
        TcnShareUseData.getInstance().setPayStatus(new Gson().toJson(TcnPay.getInstance().stateList));
        this.finishMsg.postValue("Update successed");
    }
}
