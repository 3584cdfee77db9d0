/*
 * Main payment screen. It binds the layout to a PaySaysViewModel and builds one list page per
 * configured pay type inside a ViewPager2, with a matching column of selector tabs. Tabs and pages
 * are created in the same loop and in the same order, so a tab's child index in tabTypes is also
 * its page position. An update download listener is registered with the TcnUpdateControl singleton
 * in initView and removed in onDestroy, so those two calls must stay paired.
 */
package com.tallanor.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tallanor.cpt_base.bean.TcnPayConfig;
import com.tallanor.downloadfile.listener.DownloadListener;
import com.tallanor.pay.databinding.ActivityMainNewBinding;
import com.tallanor.pay.fragment.PayListFrag;
import com.tallanor.pay.view.LoadingDialog;
import com.tallanor.pay.view.MainSelectorView;
import com.tallanor.pay.viewmodel.PaySaysViewModel;
import com.tallanor.update.TcnUpdateControl;

import java.util.ArrayList;
import java.util.List;

public class MainActNew extends AppCompatActivity {
    private static final String TAG = "MainActNew";
    private ActivityMainNewBinding db;
    public LoadingDialog m_LoadingDialog = null;
    private PayViewPagerAdapter adapter;
    private PaySaysViewModel viewModel;

    /**
     * Shows the String carried in msg.obj as a short toast. The handler is bound to the main
     * looper, so the toast runs on the UI thread whichever thread sends the message.
     */
    private Handler m_Handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Toast.makeText(MainActNew.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };
    /** 监听升级*/
    private DownloadListener m_DownloadListener = new DownloadListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onFinish(String path) {

        }

        @Override
        public void onFailure(String error) {

        }

        @Override
        public int getCmd() {
            return 0;
        }

        @Override
        public void setCmd(int cmd) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before the view model is attached and before initPager and
        // initView touch its views.
        db = DataBindingUtil.setContentView(this, R.layout.activity_main_new);

        viewModel = new ViewModelProvider(this).get(PaySaysViewModel.class);
        initObserver();
        db.setVm(viewModel);

        initPager();
        initView();
    }

    private void initObserver() {
    }

    private void initView() {

        db.btnExit.setOnClickListener(p -> {
            finish();
        });

        // The language button and the status image both start the view model's update check.
        db.btnSwitchLg.setOnClickListener(p -> {
           viewModel.checkUpdate();
        });

        db.pmWaterStatusImage.setOnClickListener(p -> {
            viewModel.checkUpdate();
        });

        db.btnExit.setOnClickListener(p -> {
            finish();
        });

        // 注册监听
        TcnUpdateControl.getInstance().regiestUpdateListener(m_DownloadListener);
    }

    /** 初始化ViewPager*/
    private void initPager() {
        // The fragments come from initFragments, which also fills the tab column, so the tabs
        // exist once the pager has its adapter.
        db.vpTayWays.setAdapter(new PayViewPagerAdapter(this, initFragments()));
        db.vpTayWays.setEnabled(false);
    }

    /**
     * 返回Fragment列表，并初始化Tab按钮
     *
     * @return list
     */
    private List<Fragment> initFragments() {
        List<Fragment> list = new ArrayList<>();
        boolean isFirst = true;
        // Each pay type gets one page, with its type stored under the "title" argument. Its tab is
        // added in the same pass, which keeps the tab index equal to the page index.
        for (int type : TcnPayConfig.PAY_TYPE_ARR) {
            PayListFrag frag = new PayListFrag();
            Bundle bundle = new Bundle();
            bundle.putInt("title", type);
            frag.setArguments(bundle);
            list.add(frag);

            // 默認選中
            MainSelectorView view = getMainSelectorView(type);

            // When a tab becomes selected, the pager jumps without animation to the page whose
            // index equals the tab's position in tabTypes, and every other tab is then deselected.
            // For example, selecting the third tab moves the pager to page 2.
            view.setOnSelecterListener((v, isSelect) -> {
                if (isSelect) {
                    db.vpTayWays.setCurrentItem(db.tabTypes.indexOfChild(v), false);

                    for (int i = 0; i < db.tabTypes.getChildCount(); i++) {
                        MainSelectorView selecterView = (MainSelectorView) db.tabTypes.getChildAt(i);
                        if (v != selecterView) {
                            selecterView.setSelected(false);
                        }
                    }
                }
            });
            // Only the first type's tab starts selected, because isFirst is cleared at the end of
            // the first pass.
            view.setSelected(isFirst);
            db.tabTypes.addView(view);

            isFirst = false;
        }
        db.tabTypes.invalidate();
        return list;
    }

    /**
     * Types -1, 0, 1 and 2 each get their own icon, label and position, and types 0 and 1 both get
     * position 1. Any other value keeps the pay_all label with no icon or position set. Every tab
     * fills the parent's width and is 160 pixels high.
     */
    private MainSelectorView getMainSelectorView(int type) {
        MainSelectorView tab = new MainSelectorView(this);
        int textLabId = R.string.pay_all;
        switch (type) {
            case -1:
                tab.setIcon(R.drawable.selector_main_type);
                textLabId = R.string.pay_all;
                tab.setPosition(0);
                break;
            case 0:
                textLabId = R.string.pay_ep;
                tab.setIcon(R.drawable.selector_main_type_ie);
                tab.setPosition(1);
                break;
            case 1:
                textLabId = R.string.pay_card;
                tab.setIcon(R.drawable.selector_main_type_card);
                tab.setPosition(1);
                break;
            case 2:
                textLabId = R.string.pay_cash;
                tab.setIcon(R.drawable.selector_main_type_cash);
                tab.setPosition(2);
                break;
        }
        tab.setText(textLabId);
        tab.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 160));
        return tab;
    }

    /**
     * createFragment and getItemCount both read the list, which only the two-argument constructor
     * sets.
     */
    static class PayViewPagerAdapter extends FragmentStateAdapter {
        private List<Fragment> list;

        public PayViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public PayViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
            this(fragmentActivity);
            this.list = list;
        }

        @Override
        public Fragment createFragment(int position) {
            return list.get(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView, using the same listener instance.
        super.onDestroy();

        // 移除监听
        TcnUpdateControl.getInstance().removeUpdateListener(m_DownloadListener);

    }

}
