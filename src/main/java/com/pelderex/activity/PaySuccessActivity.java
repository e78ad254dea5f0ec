/*
 * Shows a confirmation for either a balance top-up or a transfer. initData reads the amount,
 * payment way, type and payee from the Intent and stamps the current time; initView then picks the
 * texts. For a top-up (type 1, also the default) the amount "0" means failure, while a transfer
 * always shows success. The completion button only closes the page.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.DateUtil;
import com.classic.core.utils.StringUtil;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;

import java.util.Date;

/**
 * 充值、支付成功页面
 */
public class PaySuccessActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvComplete;
    private TextView tvStatus, tvContent;
    /**
     * Amount as text; a missing or empty extra becomes "0", which initView reads as a failed
     * top-up.
     */
    private String money;
    private String payWay;
    /**
     * Formatted with DateUtil.FORMAT from the moment initData runs, not taken from the Intent.
     */
    private String time;
    //1:余额充值2:转账
    private int type;
    /**
     * Set only when the Intent has an "account" extra, and read only in the transfer branch.
     */
    private String shopAccount;//收款人账户

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        money = intent.getStringExtra("money");
        payWay = intent.getStringExtra("payway");
        time = DateUtil.FORMAT.format(new Date(System.currentTimeMillis()));
        if (StringUtil.isEmpty(money)) {
            money = "0";
        }

        //充值标志
        type = intent.getIntExtra("type", 1);
        //收款人
        if (intent.hasExtra("account")) {
            shopAccount = intent.getStringExtra("account");
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvComplete = (TextView) findViewById(R.id.tv_edit);
        tvComplete.setText("完成");
        tvComplete.setOnClickListener(this);
        tvComplete.setVisibility(View.VISIBLE);

        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Any type other than 1 falls to the transfer branch, so type 2 and unknown values look
        // the same.
        if (type == 1) {
            if (money.equals("0")) {
                tvTitle.setText("充值失败");
                tvStatus.setText("充值失败");
                tvStatus.setTextColor(0xFFFF3333);
                Drawable textimg = getResources().getDrawable(R.mipmap.iconfont_zhifushibai);
                // Bounds are set by hand because setCompoundDrawables uses the drawable's own
                // bounds.
                textimg.setBounds(0, 0, textimg.getMinimumWidth(), textimg.getMinimumHeight());
                tvStatus.setCompoundDrawables(null, textimg, null, null);
            } else {
                tvTitle.setText("充值成功");
                tvStatus.setText("充值成功");
                tvStatus.setTextColor(0xFF488CFF);
                Drawable textimg = getResources().getDrawable(R.mipmap.icon_chenggong);
                textimg.setBounds(0, 0, textimg.getMinimumWidth(), textimg.getMinimumHeight());
                tvStatus.setCompoundDrawables(null, textimg, null, null);
            }

            // The top-up account comes from ZmouPreferences, not from the Intent, unlike the
            // transfer branch, which shows shopAccount.
            tvContent.setText("充值账户: " + ZmouPreferences.getUserAccount() + "\n支付金额: " + money + "元" + "\n支付方式: " + payWay + "\n支付时间: " + time);

        } else {
            tvTitle.setText("支付成功");
            tvStatus.setText("转账成功");
            tvStatus.setTextColor(0xFF488CFF);
            Drawable textimg = getResources().getDrawable(R.mipmap.icon_chenggong);
            textimg.setBounds(0, 0, textimg.getMinimumWidth(), textimg.getMinimumHeight());
            tvStatus.setCompoundDrawables(null, textimg, null, null);

            tvContent.setText("收款人: " + shopAccount + "\n支付金额: " + money + "元" + "\n支付方式: " + payWay + "\n支付时间: " + time);


        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.tv_edit://完成
                finish();
                break;
        }
    }
}
