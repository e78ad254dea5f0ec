/*
 * Shows a refund detail screen: a bold title, a back arrow that closes the screen, and one text
 * block giving the refund amount taken from the starting Intent, with a fixed seven-day no-reason
 * return as the reason.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.pelderex.R;

public class AfterMarketDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvContent;

    private int money;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_aftermarket_detail;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("退款详情");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvContent = (TextView) findViewById(R.id.tv_content);

        // The amount comes from the money field that initData fills, and is divided by 100 before
        // formatting, so the extra is given in hundredths of the shown currency unit; the CRLF
        // puts the reason on a second line.
        tvContent.setText("退款金额: ¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(money, 100))
                + "\r\n退款原因: 7天无理由退换货");

    }

    @Override
    public void initData() {
        super.initData();
        // Missing extra falls back to 0, which the text block then shows as a zero refund.
        money = getIntent().getIntExtra("money",0);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
