/*
 * Stand-in for the AMap map screen: AMap's map view is a renderer that needs a device and AMap's
 * servers, so this plain screen only shows the shop's given position (its "Longitude" and
 * "Latitude" extras) as text.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

/**
 * 商家位置
 */
public class ShopMapActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_shop_map;
    }

    @Override
    public void initView() {
        super.initView();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        TextView tvPosition = (TextView) findViewById(R.id.tv_position);
        tvPosition.setText("经度: " + getIntent().getExtras().get("Longitude")
                + "\n纬度: " + getIntent().getExtras().get("Latitude"));
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
