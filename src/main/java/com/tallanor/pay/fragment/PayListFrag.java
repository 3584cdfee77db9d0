/*
 * Shows a vertical list of pay entries taken from PayListViewModel, reloading it each time the
 * fragment resumes. onCreateView inflates the data-bound layout, gets the view model and wires the
 * observer, adapter and spacing before returning the root; onViewCreated then reads the list type
 * from the arguments, and onResume passes that type to getPayList. Each emitted list goes to the
 * adapter, which binds one row per entry, maps the entry's state to a background, icon and status
 * text, and opens the edit screen for that entry's id.
 */
package com.tallanor.pay.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.pay.PayDetailEditAct;
import com.tallanor.pay.R;
import com.tallanor.pay.base.BaseAdapter;
import com.tallanor.pay.databinding.FragmentPayListBinding;
import com.tallanor.pay.databinding.ItemPayBinding;
import com.tallanor.pay.viewmodel.PayListViewModel;
import com.ys.self_checker.LogUtil;

public class PayListFrag extends Fragment {

    private FragmentPayListBinding db;
    private PayListViewModel viewModel;
    private PayListAdapter adapter;
    /**
     * Type passed to getPayList; stays -1 when the fragment has no arguments, but a Bundle without
     * the "title" key yields 0 from getInt.
     */
    private int type = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        db = DataBindingUtil.inflate(inflater, R.layout.fragment_pay_list, container, false);
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // but is not shared with the host activity.
        viewModel = new ViewModelProvider(this).get(PayListViewModel.class);
        initViewModel();
        db.setVm(viewModel);
        return db.getRoot();
    }

    private void initViewModel() {
        // The lambda reads the adapter field only when the observer fires, and the view lifecycle
        // is not yet started here, so the assignment on the next line happens first.
        viewModel.payList.observe(getViewLifecycleOwner(), list -> adapter.update(list));
        adapter = new PayListAdapter();
        adapter.setOnClickListener((parent, view, position, id) -> {

        });
        db.rvPayList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        db.rvPayList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Raw pixel offsets, not dp: each row gets 40 px on both sides and 11 px above and
                // below, so neighbouring rows sit 22 px apart.
                outRect.left = 40;
                outRect.right = 40;
                outRect.bottom = 11;
                outRect.top = 11;
            }
        });
        db.rvPayList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("重新加载数据");
        // Runs on every resume, including the return from PayDetailEditAct, so edits made there
        // show up; type is already set because onViewCreated runs before onResume.
        viewModel.getPayList(type);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("title");
        }
    }

    private void initData() {

    }

    /**
     * Inner class so bindings can use the fragment's context, resources and startActivity;
     * requireContext throws IllegalStateException if a row is bound or clicked after the fragment
     * detaches.
     */
    class PayListAdapter extends BaseAdapter<TcnPay.PayBean, ItemPayBinding> {

        @Override
        protected void bindingData(ItemPayBinding view, TcnPay.PayBean item) {
            view.setItem(item);
            view.tvSetting.setOnClickListener(v -> {
                Intent intent = new Intent(requireContext(), PayDetailEditAct.class);
                // The edit screen receives only this id extra.
                intent.putExtra("id", item.id);
                startActivity(intent);
            });
            // The icon name is looked up as a mipmap in this app's package; an empty name leaves
            // whatever icon the recycled row showed before.
            if (!TextUtils.isEmpty(item.iConId)) {
                view.ivIcon.setImageResource(getResources().getIdentifier(item.iConId, "mipmap", requireContext().getPackageName()));
            }
            if (item.state != null) {
                // Values other than these five leave the background, icon and text as they were.
                // Cases 0 and 1 clear ivState, and case 1 also keeps the previous text
                // color.
                switch (item.state.status) {
                    case 98:
                        view.vBack.setBackgroundResource(R.drawable.shape_c9_30);
                        view.ivState.setImageResource(R.mipmap.ic_pay_type_state_setting);
                        view.tvStatus.setText(R.string.pay_type_state_unsetting);
                        view.tvStatus.setTextColor(getResources().getColor(R.color.color_656565));
                        break;
                    case 2:
                        view.vBack.setBackgroundResource(R.drawable.shape_fff8ee_30);
                        view.ivState.setImageResource(R.mipmap.ic_pay_type_state_testing);
                        view.tvStatus.setText(R.string.pay_type_state_untest);
                        view.tvStatus.setTextColor(getResources().getColor(R.color.color_f18d0c));
                        break;
                    case 0:
                        view.vBack.setBackgroundResource(R.drawable.shape_f3faff_30);
                        view.ivState.setImageDrawable(null);
                        view.tvStatus.setText(R.string.pay_type_state_using);
                        view.tvStatus.setTextColor(getResources().getColor(R.color.color_1d97ec));
                        break;
                    case 99:
                        view.vBack.setBackgroundResource(R.drawable.shape_fff4f4_30);
                        view.ivState.setImageResource(R.mipmap.ic_pay_type_state_unusing);
                        view.tvStatus.setText(R.string.pay_type_state_error);
                        view.tvStatus.setTextColor(getResources().getColor(R.color.color_f10c0c));
                        break;
                    case 1:
                        view.vBack.setBackgroundResource(R.drawable.shape_f3faff_30);
                        view.ivState.setImageDrawable(null);
                        view.tvStatus.setText("");
                        break;
                }
            } else {
                // A missing state is drawn exactly like status 98.
                view.vBack.setBackgroundResource(R.drawable.shape_c9_30);
                view.ivState.setImageResource(R.mipmap.ic_pay_type_state_setting);
                view.tvStatus.setText(R.string.pay_type_state_unsetting);
                view.tvStatus.setTextColor(getResources().getColor(R.color.color_656565));
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_pay;
        }
    }
}
