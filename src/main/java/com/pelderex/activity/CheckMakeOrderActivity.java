/*
 * Shows the review list on its own screen: a bold title, a back arrow that finishes the screen,
 * and a CheckMakeOrderFragment placed in the frame when initData runs.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;
import com.pelderex.fragment.CheckMakeOrderFragment;

public class CheckMakeOrderActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private CheckMakeOrderFragment checkMakeOrderFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_load_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("审核");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // A new fragment is made on each initData call. Replace clears whatever fragment a
        // recreated screen put back in the frame, so only this one is shown.
        checkMakeOrderFragment = new CheckMakeOrderFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, checkMakeOrderFragment).commit();
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
        }
    }
}
