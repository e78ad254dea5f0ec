/*
 * Shows the credit rules page with a bold heading; its single action is the tv_looked view, whose
 * click closes the screen.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

public class CreditRuleActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvLooked;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_credit_rule;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_rule);
        tvTitle.getPaint().setFakeBoldText(true);
        tvLooked = findViewById(R.id.tv_looked);
        // The click is delivered through BaseActivity to viewClick below.
        tvLooked.setOnClickListener(this);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()){
            case R.id.tv_looked:
                finish();
                break;
        }
    }
}
