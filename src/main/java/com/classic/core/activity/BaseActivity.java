package com.classic.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. onCreate sets the layout of getLayoutResId(), then calls
 * initData() (intent extras, saved values) and then initView() (find and fill the views).
 * Views that get this as their click listener land in viewClick(View).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(getLayoutResId());
        initData();
        initView();
    }

    public abstract int getLayoutResId();

    public void initData() {
    }

    public void initView() {
    }

    public void viewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        viewClick(v);
    }
}
