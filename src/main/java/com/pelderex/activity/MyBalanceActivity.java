/*
 * Shows the account balance stored in ZmouPreferences and opens the detail, recharge or withdraw
 * screen when the matching view is tapped. The balance is read once in initView and again on every
 * resume.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;

/**
 * 我的余额
 */
public class MyBalanceActivity extends BaseActivity {

    private ImageView ivBack;

    private TextView tvDetail;
    private TextView tvRecharge;
    private TextView tvWithdraw;
    private TextView tvBalance;     // 余额

    @Override
    public int getLayoutResId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        // The tv_edit view serves as the link to the balance detail.
        tvDetail = (TextView) findViewById(R.id.tv_edit);
        tvDetail.setOnClickListener(this);

        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        tvWithdraw = (TextView) findViewById(R.id.tv_withdraw);
        tvRecharge.setOnClickListener(this);
        tvWithdraw.setOnClickListener(this);

        // The withdraw entry is hidden on this screen.
        tvWithdraw.setVisibility(View.GONE);

        tvBalance.setText(ZmouPreferences.getAccount());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the balance again on each resume shows a value stored while another screen was
        // in front as soon as the user returns.
        tvBalance.setText(ZmouPreferences.getAccount());
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(activity, MyScoreDetailActivity.class);
                // Type 2 tells MyScoreDetailActivity which record list to show; MyScoreActivity
                // passes 1 and MyGoodMoneyActivity passes 3.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                Intent rechargeIntent = new Intent(activity, RechargeActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.tv_withdraw:
                Intent withdrawIntent = new Intent(activity, WithdrawActivity.class);
                startActivity(withdrawIntent);
                break;
        }
    }
}
