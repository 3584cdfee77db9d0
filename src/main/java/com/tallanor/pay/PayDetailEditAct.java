/*
 * Edit screen for one third-party payment method. The "id" intent extra, 0 when absent, goes to
 * the view model, whose payBean LiveData fills the header and then requests that method's
 * parameter list by its configKey. The list arrives on payConfig and is rendered by ParamsAdapter,
 * whose rows write content and currency edits back into the bound PayParam objects. Saving is
 * delegated to the view model; its message LiveData shows a toast, and finishMsg shows a toast and
 * then closes the screen.
 */
package com.tallanor.pay;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.bean.TcnPayContent;
import com.tallanor.pay.base.BaseAdapter;
import com.tallanor.pay.databinding.ActivityDetailEditBinding;
import com.tallanor.pay.databinding.ItemPayParamEditBinding;
import com.tallanor.pay.view.SimpleTextWatcher;
import com.tallanor.pay.viewmodel.PayEditViewModel;
import com.ys.self_checker.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  第三方支付方式详细的配置页面
 */
public class PayDetailEditAct extends AppCompatActivity {
    private ActivityDetailEditBinding db;
    private PayEditViewModel viewModel;
    private ParamsAdapter paramsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DataBindingUtil.setContentView(PayDetailEditAct.this, R.layout.activity_detail_edit);

        viewModel = new ViewModelProvider(PayDetailEditAct.this).get(PayEditViewModel.class);
        db.tvTest.setOnClickListener(v -> {
        });
        db.tvSave.setOnClickListener(v -> savePayConfig());
        db.tvBack.setOnClickListener(v -> finish());

        // The adapter and the observers are set up before getPayBean is requested, so the adapter
        // exists when payConfig first delivers.
        initParamsView();
        initViewModel();

        int id = getIntent().getIntExtra("id", 0);
        viewModel.getPayBean(id);
    }

    private void initParamsView() {
        db.rlSetting.setLayoutManager(new LinearLayoutManager(PayDetailEditAct.this, RecyclerView.VERTICAL, false));
        paramsAdapter = new ParamsAdapter();
        db.rlSetting.setAdapter(paramsAdapter);
        db.rlSetting.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets 26 px above and below, so neighbouring rows end up 52 px apart.
                outRect.top = 26;
                outRect.bottom = 26;
            }
        });
    }

    private void initViewModel() {
        viewModel.payBean.observe(PayDetailEditAct.this, payBean -> {

			// A bean with no state gets a default one with status 98 and the bean's id. Because 98
			// is not below 2, configurationView shows such a method as unusable.
			if (null == payBean.state) {
                payBean.state = new TcnPay.PayBean.PayStateBean(98, payBean.id);
            }
            configurationView(payBean);
            LogUtil.debug(new Gson().toJson(payBean));
            // The parameter list is requested only after a bean arrives, because the bean's
            // configKey is the key passed to the request.
            viewModel.getPayConfig(payBean.configKey);
        });

        viewModel.payConfig.observe(PayDetailEditAct.this, pays -> {
            paramsAdapter.update(pays);
        });

        viewModel.finishMsg.observe(PayDetailEditAct.this, s -> {
            toast(s);
            finish();
        });

        viewModel.message.observe(PayDetailEditAct.this, s -> {
            toast(s);
        });
    }

    private void configurationView(TcnPay.PayBean payBean) {
        // The icon is looked up by resource name in mipmap; getIdentifier returns 0 when no
        // resource has that name.
        db.ivIcon.setImageResource(getResources().getIdentifier(payBean.iConId,"mipmap",getPackageName()));
        db.tvName.setText(payBean.name);
        // Status 0 and 1 count as usable and show the status icon. Any value of 2 or more,
        // including the default 98, hides the icon and shows the unusable text.
        if (payBean.state.status < 2) {
            db.ivStatus.setVisibility(View.VISIBLE);
            db.tvStatus.setText(R.string.pay_state_useable);
        }else {
            db.ivStatus.setVisibility(View.GONE);
            db.tvStatus.setText(R.string.pay_state_useunable);
        }
    }

    private void savePayConfig() {
        viewModel.savePayConfig();
    }

    private void toast(String msg) {
        Toast.makeText(PayDetailEditAct.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 参数设置的适配器
     */
    class ParamsAdapter extends BaseAdapter<TcnPay.ParmaList.PayParam, ItemPayParamEditBinding> {

        /**
         * Rows are recycled, so the watcher left by the previous item is read from the view's tag
         * and removed first. Without this, typing in this row would also overwrite the old item's
         * value.
         */
        @Override
        protected void bindingData(ItemPayParamEditBinding binding, TcnPay.ParmaList.PayParam item) {
            Object oldWatcher = binding.etValue.getTag();
            if (oldWatcher instanceof SimpleTextWatcher) {
                binding.etValue.removeTextChangedListener((SimpleTextWatcher) oldWatcher);
                binding.etValue.setTag(null);
            }
            binding.setItem(item);
            if (item.getTextVility() == View.VISIBLE) {
                // Text and content params can be edited. Each keystroke of a content param is
                // also written straight into item.value, so the bound item holds the edited text.
                binding.etValue.setEnabled(true);
                // The watcher is kept in the tag so that the next bind of this row can detach it.
                if (item.isContent()) {
                    SimpleTextWatcher watcher = new SimpleTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            item.value = s.toString();
                        }
                    };
                    binding.etValue.addTextChangedListener(watcher);
                    binding.etValue.setTag(watcher);
                }
            }

            // The currency spinner lists MONEY_DICT and preselects the entry equal to item.value;
            // indexOf returns -1 when the value is not in the dictionary.
            if (item.getCurrencyVility() == View.VISIBLE) {
                binding.spCurrency.setAdapter(new ArrayAdapter(PayDetailEditAct.this, R.layout.item_pay_currency, TcnPayContent.MONEY_DICT));
                List<String> lists = new ArrayList<>(Arrays.asList(TcnPayContent.MONEY_DICT));
                binding.spCurrency.setSelection(lists.indexOf(item.value));
                binding.spCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Picking an entry stores that currency string in item.value, and losing
                        // the selection stores an empty string.
                        item.value = TcnPayContent.MONEY_DICT[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        item.value = "";
                    }
                });
            }

        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_pay_param_edit;
        }
    }
}
