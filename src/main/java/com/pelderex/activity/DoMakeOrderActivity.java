/*
 * Drives a form that records an order for a member and charges a fee against gift points. Typing
 * exactly eleven characters in the account field looks the member up and shows a name. The gift
 * field sets giftScore and recomputes the fee, the cap on score payment and the store/user split,
 * while the score-payment field sets payScore within that cap. The two watchers share giftScore,
 * payScore and maxPayScore through fields, so the pay-by-score checks use whatever the gift
 * watcher last computed. Tapping submit opens a password dialog whose ok callback stores the
 * password and then posts the whole form as JSON.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.CheckUserBean;
import com.pelderex.bean.MakeOrderInfo;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.dialog.InputPwdDialog;

import java.lang.reflect.Type;

/**
 * Amounts live in fields kept up to date by the text watchers, while the account, product name and
 * count are read fresh from their views only at submit.
 */
public class DoMakeOrderActivity extends BaseActivity {
    private EditText etAccount, etGoodName, etGoodCount, etGiftScore, etPayByScore;
    private TextView tvTitle, tvMemberName, tvStoreScore, tvUserScore, tvNeedToPay, tvPayByCash;
    private ImageView ivBack;
    private Button btnSubmit;
    /**
     * maxPayScore stays 0 until the gift watcher first runs, so any score payment typed before a
     * gift amount is clamped to 0 and the field is rewritten as 0.
     */
    private int giftScore = 0, payScore = 0, maxPayScore;
    private InputPwdDialog dialog;
    /**
     * account, goodName and count are filled only in submit; mPassword is set by the dialog
     * callback just before submit reads it.
     */
    private String mPassword, account, goodName, count;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_do_makeorder;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("新增做单");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.et_member_account);
        etGoodName = (EditText) findViewById(R.id.et_good_buy);
        etGoodCount = (EditText) findViewById(R.id.et_good_count);
        etGiftScore = (EditText) findViewById(R.id.et_gift_score);
        etPayByScore = (EditText) findViewById(R.id.et_pay_by_score);
        tvNeedToPay = (TextView) findViewById(R.id.tv_pay_money);
        tvPayByCash = (TextView) findViewById(R.id.tv_pay_by_cash);
        tvStoreScore = (TextView) findViewById(R.id.tv_gift_store_score);
        tvUserScore = (TextView) findViewById(R.id.tv_gift_user_score);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        tvMemberName = (TextView) findViewById(R.id.tv_member_name);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup fires only when the text is exactly eleven characters; any other
                // length, shorter or longer, clears the shown name without a request.
                if (s.toString().length() == 11) {
                    chechAccount(s.toString());
                } else {
                    tvMemberName.setText("");
                }
            }
        });

        etGiftScore.addTextChangedListener(new TextWatcher() {
            // This flag covers only this watcher; the write to etPayByScore below still runs the
            // pay-score watcher, whose own flag is separate.
            private boolean isChanged = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isChanged) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isChanged) {
                    return;
                }
                if (!StringUtil.isEmpty(editable.toString().trim())) {
                    // Text too long for an int counts as no entry.
                    try {
                        giftScore = Integer.parseInt(editable.toString().trim());
                    } catch (NumberFormatException e) {
                        giftScore = 0;
                    }
                } else {
                    giftScore = 0;
                }

                //最多使用金额
                maxPayScore = (int) Double.parseDouble("" + NumberUtils.getMoneyFormat(MoneyUtil.divide(giftScore * 16, 100))) / 2;
                // Each point of score payment weighs 84 against 16 per gift point, so the check
                // trips when payScore * 84 exceeds giftScore * 16; for example, gift 10 gives 160
                // and a pay entry of 2 gives 168, which is over.
                if (giftScore * 16 - payScore * 84 < 0) {
                    ToastUtil.showToast(activity, "积分支付金额不能超过实际需要支付金额");
                    // The most that fits the fee, held to the cap: gift 40 gives 640 / 84 = 7 and
                    // a cap of 3, so the field is set to 3.
                    int money = Math.min(giftScore * 16 / 84, maxPayScore);
                    // This setText re-enters the pay-score watcher, which reparses the value;
                    // payScore is then assigned directly so it holds money whatever that watcher
                    // did.
                    isChanged = true;
                    etPayByScore.setText("" + money);
                    isChanged = false;
                    etPayByScore.invalidate();
                    payScore = money;
                    tvPayByCash.setText(NumberUtils.getMoneyFormat(MoneyUtil.divide(giftScore * 16 - payScore * 84, 100)) + "元");
                } else {
                    tvPayByCash.setText(NumberUtils.getMoneyFormat(MoneyUtil.divide(giftScore * 16 - payScore * 84, 100)) + "元");
                }

                // The store takes 30% of the gift truncated to an int and the user gets the
                // remainder, so the two always add up to giftScore: gift 7 gives 2.1, so store 2
                // and user 5.
                float storeScore = (float) (giftScore * 0.3);
                tvStoreScore.setText("" + (int) storeScore);
                tvUserScore.setText("" + (giftScore - (int) storeScore));
                tvNeedToPay.setText("需支付做单费用" + NumberUtils.getMoneyFormat(MoneyUtil.divide(giftScore * 16, 100)) + "元");
            }
        });

        etPayByScore.addTextChangedListener(new TextWatcher() {
            private boolean isChanged = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isChanged) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isChanged) {
                    return;
                }
                // Empty or unparsable text, including numbers too long for an int, is treated as
                // zero.
                if (!StringUtil.isEmpty(editable.toString().trim())) {
                    try {
                        payScore = Integer.parseInt(editable.toString().trim());
                    } catch (NumberFormatException e) {
                        payScore = 0;
                    }
                } else {
                    payScore = 0;
                }

                // Writing the clamped value is not wrapped in isChanged, so the watcher runs again
                // on the new text before this call goes on; both passes leave payScore at
                // maxPayScore.
                if (payScore > maxPayScore) {
                    payScore = maxPayScore;
                    etPayByScore.setText("" + maxPayScore);
                }
                // If the payment still exceeds the fee, the field is rewritten with this watcher's
                // flag set so it ignores its own edit, and the cash line is set to zero.
                if (giftScore * 16 - payScore * 84 < 0) {
                    ToastUtil.showToast(activity, "积分支付金额不能超过实际需要支付金额");
                    int money = giftScore * 16 / 84;
                    isChanged = true;
                    etPayByScore.setText("" + (money + 1));
                    isChanged = false;
                    etPayByScore.invalidate();
                    payScore = money + 1;
                    tvPayByCash.setText("0元");
                } else {
                    tvPayByCash.setText(NumberUtils.getMoneyFormat(MoneyUtil.divide(giftScore * 16 - payScore * 84, 100)) + "元");
                }
            }
        });
    }

    /**
     * onError is empty, so after a failed lookup the name line keeps whatever it showed before.
     */
    private void chechAccount(String s) {
        ActionHelp.zmouGetMember(activity, "", s, new ObjectCallback<CheckUserBean>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(CheckUserBean response) {
                // A blank username in the response means no such account; otherwise the real name
                // is shown, or a placeholder when that is blank.
                if (!StringUtil.isEmpty(response.getData().getUsername())) {
                    if (!StringUtil.isEmpty(response.getData().getRealname())) {
                        tvMemberName.setText(response.getData().getRealname());
                    } else {
                        tvMemberName.setText("用户未设置昵称");
                    }
                } else {
                    tvMemberName.setText("账号不存在");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<CheckUserBean>() {
                }.getType();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Each tap builds a new dialog and stores it in the field, so submit's callbacks
                // dismiss the most recently opened one.
                dialog = new InputPwdDialog(activity, new listener());
                dialog.show();
                break;
        }
    }

    /**
     * Account, product name and count come from their views at call time, but the gift and score
     * amounts come from the fields, so they are whatever the watchers last parsed.
     */
    private void submit() {
        account = etAccount.getText().toString().trim();
        goodName = etGoodName.getText().toString().trim();
        count = etGoodCount.getText().toString().trim();
        MakeOrderInfo info = new MakeOrderInfo();
        info.setAppid(ZmouPreferences.getUID());
        info.setUsername(account);
        // The gift amount is sent as account and the score payment as payamountjifen, both as
        // decimal strings; producttype is always "1".
        info.setAccount(giftScore + "");
        info.setPayamountjifen(payScore + "");
        info.setProductname(goodName);
        info.setProductcount(count);
        info.setProducttype("1");
        info.setPaypwd(mPassword);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        ActionHelp.zmouDomakeorder(activity, json, new ObjectCallback<ReturnStatusBean>() {
            @Override
            public void onError(int code) {
                ToastUtil.showToast(activity, "做单失败");
            }

            @Override
            public void onSuccess(ReturnStatusBean response) {
                // The dialog is dismissed in both branches. onError only toasts, so on a failed
                // request it stays open.
                if (response.getData().getStatus() == 1) {
                    dialog.dismiss();
                    ToastUtil.showToast(activity, "做单成功");
                    Intent intent = new Intent(activity, DoListActivity.class);
                    // The caller receives result code 200 with an intent naming DoListActivity
                    // before this screen finishes.
                    setResult(200, intent);
                    finish();
                } else {
                    dialog.dismiss();
                    ToastUtil.showToast(activity, response.getData().getMessage());
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ReturnStatusBean>() {
                }.getType();
            }
        });
    }

    class listener implements InputPwdDialog.EditListener {

        @Override
        public void ok(String s) {
            // The password must be stored before submit runs because submit copies mPassword into
            // the request.
            mPassword = s;
            submit();
        }
    }
}
