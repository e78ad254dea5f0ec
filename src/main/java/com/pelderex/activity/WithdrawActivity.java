/*
 * Requests a withdrawal of the goods-payment balance to the saved bank card. initText shows the
 * stored balance and either the bank name with the card's last four digits or an add-card prompt.
 * Submitting checks for an amount and a card and then opens InputPwdDialog; its ok callback saves
 * the password and calls submit. On success submit deducts the amount from the stored balance and
 * opens SubmitSuccessActivity. Returning from the add-card screen with result 200 redraws the card
 * details.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.dialog.InputPwdDialog;

import java.lang.reflect.Type;

/**
 * 提现申请
 */
public class WithdrawActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle, tvBankCardCode, tvBank, tvLeftMoney;
    private EditText etMoney;
    private Button btnSubmit;
    private LinearLayout llBankCard;


    /**
     * Set by the dialog's ok callback before submit runs, so the request always carries the latest
     * entered password.
     */
    private String mPassword;
    /**
     * Held in a field so submit's response handler can dismiss the same dialog it opened.
     */
    private InputPwdDialog dialog;
    /**
     * Captured on the submit tap and reused by submit and by the balance deduction, so later edits
     * to the field do not change an order already in progress.
     */
    private String money;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("货款提现");
        tvTitle.getPaint().setFakeBoldText(true); //文本加粗
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvBank = (TextView) findViewById(R.id.tv_bank_name);
        tvBankCardCode = (TextView) findViewById(R.id.tv_bankcard_code);
        tvLeftMoney = (TextView) findViewById(R.id.tv_left_balance);
        etMoney = (EditText) findViewById(R.id.et_money);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        llBankCard = (LinearLayout) findViewById(R.id.ll_bankcard);
        llBankCard.setOnClickListener(this);

        initText();
    }

    /**
     * 初始化界面信息
     */
    private void initText() {
        // Both the balance and the card come from ZmouPreferences, so calling this method again
        // after they change redraws the current values.
        tvLeftMoney.setText("货款余额" + ZmouPreferences.getGoodMoney() + "元");

        if (!StringUtil.isEmpty(ZmouPreferences.getBankCard())) {
            tvBankCardCode.setVisibility(View.VISIBLE);
            tvBank.setText(ZmouPreferences.getBankName());
            String card = ZmouPreferences.getBankCard();
            // Shows only the last four characters: a card ending in 1234 is shown as "尾号1234储蓄卡".
            tvBankCardCode.setText("尾号" + card.substring(card.length() - 4, card.length()) + "储蓄卡");
        } else {
            tvBankCardCode.setVisibility(View.GONE);
            tvBank.setText("添加银行卡");
        }
    }

    @Override
    public void viewClick(View btn) {
        super.viewClick(btn);
        switch (btn.getId()) {
            case R.id.btn_submit: //提现申请
                money = etMoney.getText().toString().trim();
                if (StringUtil.isEmpty(money)) {
                    ToastUtil.showToast(activity, "请输入提现金额");
                    return;
                }

                if (StringUtil.isEmpty(ZmouPreferences.getBankCard())) {
                    ToastUtil.showToast(activity, "请添加银行卡");
                    return;
                }

                // A new dialog is created on each valid tap; the password prompt only appears once
                // both checks have passed.
                dialog = new InputPwdDialog(activity, new listener());
                dialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_bankcard:
                if (!StringUtil.isEmpty(ZmouPreferences.getBankCard())) { //有数据, 跳转到银行卡管理
                    Intent bankIntent = new Intent(activity, MyBankcardActivity.class);
                    startActivity(bankIntent);
                } else { //没有数据, 跳转到添加银行卡
                    Intent bankIntent = new Intent(activity, ChangeBankCardActivity.class);
                    // Only the add-card path waits for a result with request code 1000; the
                    // card-management path uses startActivity, so returning from it does not call
                    // initText.
                    startActivityForResult(bankIntent, 1000);
                }
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        ActionHelp.zmouWithdraw(activity, ZmouPreferences.getUID(), ZmouPreferences.getBankCard(), money, mPassword, new ObjectCallback<ReturnStatusBean>() {

            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(ReturnStatusBean data) {
                if (data.getData().getStatus() == 1) {
                    dialog.dismiss();
                    // Both values are scaled to cents and the difference rounded, so double error
                    // cannot cut off a cent: balance "100.50" minus "20.25" gives 10050 − 2025 =
                    // 8025.
                    int currentMoney = (int) Math.round(Double.parseDouble(ZmouPreferences.getGoodMoney()) * 100 - Double.parseDouble(money) * 100);
                    // Cents are turned back into yuan before saving, so 8025 is saved in money
                    // format as 80.25.
                    ZmouPreferences.saveGoodMoney(NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)));
                    Intent intent = new Intent(activity, SubmitSuccessActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                } else {
                    // The dialog is dismissed on both outcomes; on failure the server's message is
                    // shown and the screen stays open so the user can try again.
                    dialog.dismiss();
                    ToastUtil.showToast(activity, data.getData().getMessage());
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ReturnStatusBean>() {
                }.getType();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match: 1000 is the request started for adding a card, and 200 is the
        // result it is checked against before the card details are redrawn.
        if (resultCode == 200 && requestCode == 1000) {
            initText();
        }
    }

    /**
     * Connects the password dialog to submit; it is the only place submit is called.
     */
    class listener implements InputPwdDialog.EditListener {
        @Override
        public void ok(String password) {
            mPassword = password;
            submit();
        }
    }
}
