package com.classic.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutResId(), then calls initData()
 * and then initView(parentView) with the inflated view. Views that get this as their click
 * listener land in viewClick(View).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View parentView = inflater.inflate(getLayoutResId(), container, false);
        initData();
        initView(parentView);
        return parentView;
    }

    public abstract int getLayoutResId();

    public void initData() {
    }

    public void initView(View parentView) {
    }

    public void viewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        viewClick(v);
    }
}
