/*
 * Shows the bank card stored in ZmouPreferences, masked to its last four digits, or an "add card"
 * prompt when none is stored. After ChangeBankCardActivity returns with result 200, initText reads
 * the stored values again and redraws.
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

public class MyBankcardActivity extends BaseActivity {
    private ImageView ivBack;

    private TextView tvTitle;

    private TextView tvBankName;
    private TextView tvBankCardCode;
    private TextView tvChangeBankCard;

    private LinearLayout llBankCard;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_bankcard;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的银行卡");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBankCardCode = (TextView) findViewById(R.id.tv_bankcard_code);
        tvChangeBankCard = (TextView) findViewById(R.id.tv_change_bankcard);
        tvChangeBankCard.setOnClickListener(this);

        llBankCard = (LinearLayout) findViewById(R.id.ll_bankcard);

        initText();
    }

    /**
     * A non-empty stored card shows the card block with the bank name and masked number, and
     * labels the button "change card". An empty one hides the block and labels the button "add
     * card".
     */
    private void initText() {
        if (!StringUtil.isEmpty(ZmouPreferences.getBankCard())) {
            llBankCard.setVisibility(View.VISIBLE);
            tvChangeBankCard.setText("更换银行卡");

            String card = ZmouPreferences.getBankCard();
            tvBankName.setText(ZmouPreferences.getBankName());
            // Keeps only the last four characters, so "1234567812345678" shows as "****  ****
            // ****  5678". A stored value shorter than 4 characters makes substring throw
            // StringIndexOutOfBoundsException.
            tvBankCardCode.setText("****  ****  ****  " + card.substring(card.length() - 4, card.length()));
        } else {
            llBankCard.setVisibility(View.GONE);
            tvChangeBankCard.setText("添加银行卡");
        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change_bankcard:
                Intent bankIntent = new Intent(activity, ChangeBankCardActivity.class);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(bankIntent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 together with request 1000 redraws. Any other result, including a
        // plain back press, leaves the view unchanged. 200 is this app's own code, not
        // Activity.RESULT_OK.
        if (resultCode == 200 && requestCode == 1000) {
            initText();
        }
    }
}
