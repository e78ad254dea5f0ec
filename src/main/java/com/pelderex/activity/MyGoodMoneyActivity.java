/*
 * Shows the stored balance and, when a credit score is stored, the score and the withdrawal cap
 * derived from it. Taps open the detail, withdraw or credit rule screens. On resume only the
 * balance is read again; the credit line keeps the value it had in initView.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;

public class MyGoodMoneyActivity extends BaseActivity {

    private ImageView ivBack;

    private TextView btnWithdraw;       // 提现
    private TextView tvBalance;         // 余额
    private TextView tvCredit;          // 信用分
    private TextView tvCreditRule;      // 查看信用规则
    private TextView tvDetail;          // 查看明细

    private LinearLayout llCreditRule;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_good_money;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvDetail = (TextView) findViewById(R.id.tv_edit);
        tvDetail.setOnClickListener(this);

        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvBalance.getPaint().setFakeBoldText(true);
        btnWithdraw = (TextView) findViewById(R.id.btn_withdraw);
        btnWithdraw.setOnClickListener(this);

        tvCredit = (TextView) findViewById(R.id.tv_max_money);
        tvCreditRule = (TextView) findViewById(R.id.tv_credit_rule);
        llCreditRule = (LinearLayout) findViewById(R.id.ll_credit_rule);
        tvCreditRule.getPaint().setFakeBoldText(true);
        tvCreditRule.setOnClickListener(this);

        // The balance text is taken straight from preferences.
        tvBalance.setText(ZmouPreferences.getGoodMoney());

        // The credit line and the rule link are shown together, and only when a credit value is
        // stored.
        if (!StringUtil.isEmpty(ZmouPreferences.getCredit())) {
            // The stored string is parsed as a float, so a non-numeric value throws
            // NumberFormatException.
            float credit = Float.parseFloat(ZmouPreferences.getCredit());
            // The cap is credit × 100, and float concatenation keeps a decimal. For example, a
            // stored "6" reads "当前信用分6.0,最高可提现600.0元".
            tvCredit.setText("当前信用分" + credit + "," +
                    "最高可提现" + credit * 100 + "元");
            tvCredit.setVisibility(View.VISIBLE);
            llCreditRule.setVisibility(View.VISIBLE);
        } else {
            tvCredit.setVisibility(View.GONE);
            llCreditRule.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the balance is refreshed here; the credit text set in initView stays as it was.
        tvBalance.setText(ZmouPreferences.getGoodMoney());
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
                // Type 3 selects this screen's record list in MyScoreDetailActivity.
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.btn_withdraw:
                Intent withdrawIntent = new Intent(activity, WithdrawActivity.class);
                startActivity(withdrawIntent);
                break;
            case R.id.tv_credit_rule:
                Intent ruleIntent = new Intent(activity, CreditRuleActivity.class);
                startActivity(ruleIntent);
                break;
        }
    }
}
