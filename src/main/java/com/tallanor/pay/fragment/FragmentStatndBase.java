/*
 * Base for platform (android.app) fragments: onCreateView inflates the layout from getLayout() and
 * hands the new view to initView, both meant to be overridden. It keeps an optional IControl from
 * its constructor and an OutDialog that stays null unless a subclass assigns it; while it is null,
 * showWaitDialog does nothing.
 */
package com.tallanor.pay.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallanor.cpt_base.bean.PayMessage;
import com.tallanor.pay.base.IControl;
import com.tallanor.pay.base.IFragment;
import com.tallanor.pay.view.OutDialog;

public class FragmentStatndBase extends Fragment implements IFragment
{
    private static final String TAG = "FragmentStatndBase";

    IControl m_iControl = null;

    protected OutDialog m_OutDialog = null;

    public FragmentStatndBase()
    {
    }

    public FragmentStatndBase(IControl iControl)
    {
        m_iControl = iControl;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A null root means the layout's own root layout parameters are dropped rather than fitted
        // to the container.
        View view = View.inflate(getActivity(), getLayout(), null);
        initView(getActivity(), view);

        return view;
    }

    public int getLayout()
    {
        return 0;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    public void showWaitDialog(int resIdRes)
    {
        if (null != m_OutDialog)
        {
            m_OutDialog.setShowTime(3);
            // resIdRes must be a string resource; getString throws if the fragment is not
            // attached.
            m_OutDialog.setTitle(getString(resIdRes));
            m_OutDialog.show();
        }
    }

    public void initView(Context context, View view) {
    }

    @Override
    public void onEventMainThreadReceive(PayMessage payMessage) {

    }


}
