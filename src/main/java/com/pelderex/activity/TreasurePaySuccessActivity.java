/*
 * Confirmation screen after a one-yuan purchase. initData reads name, price and num from the
 * launching intent, and initView shows the name, the amount paid as price times num, and num as
 * the participant count. One button opens TreasureMineActivity without closing this screen; the
 * back arrow and the keep-browsing button both just finish it.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

/**
 * 说明：支付成功界面
 */
public class TreasurePaySuccessActivity  extends BaseActivity{
    private ImageView ivBack;
    private TextView tvTitle, tvName, tvScore, tvJoin;
    private TextView tvScan, tvLook;

    private int price, num;
    private String name;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_treasure_pay_success;
    }

    @Override
    public void initData() {
        super.initData();
        name = getIntent().getStringExtra("name");
        price = getIntent().getIntExtra("price", 0);
        // Absent extras default to 0, which would show a payment of 0 and 0 participants.
        num = getIntent().getIntExtra("num", 0);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("支付成功");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_treasure_pay_success_name);
        tvScore = (TextView) findViewById(R.id.tv_treasure_pay_success_score);
        tvJoin = (TextView) findViewById(R.id.tv_treasure_pay_success_join);

        tvScan = (TextView) findViewById(R.id.tv_treasure_pay_success_scan_detail);
        tvLook = (TextView) findViewById(R.id.tv_treasure_pay_success_look);

        tvScan.setOnClickListener(this);
        tvLook.setOnClickListener(this);

        tvName.setText(name);
        // The amount is computed before the concatenation: price 1 and num 3 give "支付: 3元".
        tvScore.setText("支付: " + price * num + "元");
        tvJoin.setText("参与人数: " + num + "人");
    }

    @Override
    public void viewClick(View btn) {
        super.viewClick(btn);
        switch (btn.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_treasure_pay_success_scan_detail: //我的一元购
                Intent intent = new Intent(activity, TreasureMineActivity.class);
                // No finish here, so going back from the list returns to this screen.
                startActivity(intent);
                break;
            case R.id.tv_treasure_pay_success_look: //继续逛逛
                finish();
                break;
        }
    }
}
