/*
 * Exposes a screen title and publishes the payment entries of one type, copied into a fresh
 * ArrayList so observers' changes to the list never reach the collection TcnPay returned.
 */
package com.tallanor.pay.viewmodel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tallanor.cpt_base.bean.TcnPay;

import java.util.ArrayList;
import java.util.List;

public class PayListViewModel extends ViewModel {
    public final ObservableField<String> title = new ObservableField<>("title");
    public final MutableLiveData<List<TcnPay.PayBean>> payList = new MutableLiveData<>();

    public void getPayList(int type) {
        payList.postValue(new ArrayList<>(TcnPay.getInstance().getPayList(type)));
    }
}
