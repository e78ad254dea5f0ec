/*
 * Pays a shop identified by a scanned code. The shop uid arrives in the "result" extra, and two
 * member lookups fill the shop header and the user's remaining balance. The user chooses balance
 * or points through PayWaySelectedDialog, taps next, and enters a password in InputPwdDialog,
 * whose callback stores it and runs ToPay. ToPay parses the typed yuan amount and sends a shop
 * payment request built for the chosen way. On success it opens PaySuccessActivity and finishes;
 * otherwise it closes the password dialog and shows a toast.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.asyncimageview.CircleImageView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.MemberBean;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.dialog.InputPwdDialog;
import com.pelderex.dialog.PayWaySelectedDialog;

import java.lang.reflect.Type;

public class PayActivity extends BaseActivity {

    private ImageView ivBack;
    private RelativeLayout rlPayWay;
    private TextView tvTitle;
    private Button btnNextStep;
    private PayWaySelectedDialog dialog;

    private ImageView ivPayWay;
    private EditText etMoney;
    private CircleImageView ivHead;
    private TextView tvShopAccount;
    private TextView tvShopName;
    private TextView tvLeft;

    /**
     * Identifies the shop both for the header lookup and as the payee in ToPay.
     */
    private String shopUid;

    /**
     * 0 pays from the account balance and 1 pays with points; the dialog listener sets only these
     * two values.
     */
    private int selected = 0;

    private InputPwdDialog inputPwdDialog;

    /**
     * Password from the input dialog, stored just before ToPay runs and sent with the payment
     * request.
     */
    private String mPassword;

    /**
     * Shop username shown on the success screen; it stays null if the shop lookup has not returned
     * or gave no username.
     */
    private String shopAccount;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initData() {
        super.initData();
        shopUid = getIntent().getStringExtra("result");
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("支付金额");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        ivHead = (CircleImageView) findViewById(R.id.iv_head_img);
        tvShopAccount = (TextView) findViewById(R.id.tv_shop_account);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvLeft = (TextView) findViewById(R.id.tv_left_balance);

        ivPayWay = (ImageView) findViewById(R.id.iv_pay_img);
        rlPayWay = (RelativeLayout) findViewById(R.id.rl_pay_way);
        rlPayWay.setOnClickListener(this);
        etMoney = (EditText) findViewById(R.id.et_money);
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);

        // type 1: the scanned shop, type 2: the current user
        getMemberInfo(shopUid, 1);

        getMemberInfo(ZmouPreferences.getUID(), 2);
    }

    /**
     * The two lookups run independently and fill different views, so it does not matter which
     * finishes first. For type 1, an empty username means the scanned code is not a valid shop and
     * the header stays blank. Errors are ignored and leave the views as they were.
     */
    private void getMemberInfo(String uid, final int type) {
        ActionHelp.zmouGetMember(activity, uid, "", new ObjectCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean response) {
                if (type == 1) {
                    if (StringUtil.isEmpty(response.getData().getUsername())) {
                        ToastUtil.showToast(activity, "二维码不正确，请和商户确认后再扫描");
                    } else {
                        tvShopAccount.setText(response.getData().getUsername());
                        if (!StringUtil.isEmpty(response.getData().getFace())) {
                            // A face of "0" or an empty one shows the bundled default avatar; any
                            // other value is a path appended to the fixed image host.
                            if (response.getData().getFace().equals("0")) {
                                Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
                            } else {
                                Picasso.with(activity).load("http://www.shop-host.example" + response.getData().getFace()).fit().into(ivHead);
                            }
                        } else {
                            Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
                        }
                        if (StringUtil.isEmpty(response.getData().getRealname())) {
                            tvShopName.setText("商户未设置昵称");
                        } else {
                            tvShopName.setText(response.getData().getRealname());
                        }
                        shopAccount = response.getData().getUsername();
                    }
                } else {
                    // Shows the balance text as the server returns it, without reformatting.
                    tvLeft.setText("账户可用余额" + response.getData().getAccount() + "元");
                }
            }

            @Override
            public void onError(int errorType) {

            }

            public Type getType() {
                return new TypeToken<MemberBean>() {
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
            case R.id.rl_pay_way:
                // Mode 3 is passed to the dialog here; the listener below acts only on positions 0
                // and 1.
                dialog = new PayWaySelectedDialog(activity, selected, 3, new onSelectedListener());
                dialog.show();
                break;
            case R.id.btn_next_step:
                // Payment does not start until the password dialog reports a value through
                // listener.ok, which then calls ToPay.
                inputPwdDialog = new InputPwdDialog(activity, new listener());
                inputPwdDialog.show();
                break;
        }
    }


    /**
     * Validates the typed amount, then sends one shop payment request whose fields depend on
     * selected. Every failure path dismisses the password dialog so the user can retry from the
     * next-step button, and success finishes this screen.
     */
    private void ToPay() {
        String moneyStr = etMoney.getText().toString().trim();
        if (StringUtil.isEmpty(moneyStr)) {
            ToastUtil.showToast(activity, "请输入充值金额");
            inputPwdDialog.dismiss();
        } else {
            final double money;
            try {
                money = Double.parseDouble(moneyStr);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activity, "请输入充值金额");
                inputPwdDialog.dismiss();
                return;
            }
            // Example: typing "12.5" gives money 12.5 and currentMoney 1250, which the success
            // screen turns back into yuan by dividing by 100. score is getIntegerTop(12.5) and is
            // sent only in the points branch.
            final int currentMoney = (int) Math.round(money * 100);
            final int score = NumberUtils.getIntegerTop(money);

            if (selected == 1) {
                // A points payment sends the point count and leaves the amount field empty.
                ActionHelp.zmouShopPay(activity, ZmouPreferences.getUID(), shopUid, mPassword, "" + score, "", new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        if (response.getData().getStatus() == 1) {
                            Intent intent = new Intent(activity, PaySuccessActivity.class);
                            intent.putExtra("payway", "积分支付");
                            intent.putExtra("money", NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)));
                            intent.putExtra("type", 2);
                            intent.putExtra("account", shopAccount);
                            startActivity(intent);
                            finish();
                        } else {
                            inputPwdDialog.dismiss();
                            // The server's message is shown as it is, and the password dialog is
                            // closed so a new attempt starts from the next-step button.
                            ToastUtil.showToast(activity, response.getData().getMessage());
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        inputPwdDialog.dismiss();
                        ToastUtil.showToast(activity, "支付失败");
                    }

                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>() {
                        }.getType();
                    }
                });
            } else if (selected == 0) {
                // A balance payment sends the parsed double as text, so an input of "10" goes out
                // as "10.0", with the points field left empty.
                ActionHelp.zmouShopPay(activity, ZmouPreferences.getUID(), shopUid, mPassword, "", "" + money, new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        if (response.getData().getStatus() == 1) {
                            Intent intent = new Intent(activity, PaySuccessActivity.class);
                            intent.putExtra("payway", "账户余额");
                            intent.putExtra("money", NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)));
                            intent.putExtra("type", 2);
                            intent.putExtra("account", shopAccount);
                            startActivity(intent);
                            finish();
                        } else {
                            inputPwdDialog.dismiss();
                            ToastUtil.showToast(activity, response.getData().getMessage());
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        inputPwdDialog.dismiss();
                        ToastUtil.showToast(activity, "支付失败");
                    }

                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>() {
                        }.getType();
                    }
                });
            }
        }
    }

    /**
     * Positions other than 0 and 1 leave the icon and selected unchanged.
     */
    class onSelectedListener implements PayWaySelectedDialog.onSelectListener {
        @Override
        public void onSelect(int location) {
            switch (location) {
                case 0:
                    ivPayWay.setImageResource(R.mipmap.zhanghuyue);
                    selected = 0;
                    break;
                case 1:
                    ivPayWay.setImageResource(R.mipmap.jifenzhifu);
                    selected = 1;
                    break;
            }
        }
    }


    /**
     * Receives the entered password from InputPwdDialog; ToPay reads mPassword, so it must be
     * stored before the call.
     */
    class listener implements InputPwdDialog.EditListener {
        @Override
        public void ok(String value) {
            mPassword = value;
            ToPay();
        }
    }

}
