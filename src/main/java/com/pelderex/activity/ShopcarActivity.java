/*
 * Titles the screen 购物车 in fake-bold text, shows the back icon and places a new ShopCarFragment in
 * fl_content; tapping back finishes the activity.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;
import com.pelderex.fragment.ShopCarFragment;

/**
 * The cart as a screen of its own (from a good's detail), hosting one ShopCarFragment in the
 * shared fragment layout.
 */
public class ShopcarActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_load_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("购物车");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // replace, not add, removes whatever fl_content already holds, so only this cart fragment
        // sits in the container after the commit.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, new ShopCarFragment()).commit();
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            // Only the back icon is handled; the base class gets every click first through
            // super.viewClick.
            case R.id.iv_back:
                activity.finish();
                break;
        }
    }
}
