/*
 * Lets the user pay for num shares of the one-yuan item id at price each, using account balance,
 * points or WeChat. initData copies the intent extras into static fields, initView shows the name,
 * the unit price and the total, and viewClick records the chosen method in payWaySelect and swaps
 * the selection icons. Tapping pay calls toPay, which sends the request for that method. An
 * account or points success opens TreasurePaySuccessActivity and closes this screen, while a
 * WeChat success stores the returned order id and passes the prepay fields to WeChatPayUtil.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.Const;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.bean.WechatPayOrderBean;
import com.pelderex.wxapi.WeChatPayUtil;

import java.lang.reflect.Type;

/**
 * 说明：一元购支付界面
 */
public class TreasurePayActivity extends BaseActivity {
    /**
     * Set to the running screen in initData; being static, it can be reached without holding a
     * reference to this activity.
     */
    public static TreasurePayActivity instance = null;

    private ImageView ivBack;
    private TextView tvTitle, tvName, tvPrice, tvTotalPrice;
    private TextView tvPay;
    private LinearLayout llAccount, llScore, llWechat;
    private ImageView ivAccount, ivScore, ivWechat;

    /**
     * Static, so each launch overwrites the values of any earlier one; toPay and the success
     * intent read these fields rather than the intent.
     */
    public static int price, num; //传递过来的一元购价格  数量
    public static String name, id;

    /**
     * Starts at account payment; only the three layout clicks in viewClick change it, and toPay
     * branches on it.
     */
    private int payWaySelect = 0; //0: 账户支付      1: 积分支付       2: 微信支付
    /**
     * Filled from the WeChat order response just before the WeChat pay call, and static so it can
     * be read outside this activity.
     */
    public static String oid;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_treasure_pay;
    }

    @Override
    public void initData() {
        super.initData();
        instance = this;
        // Missing int extras fall back to 0, so the displayed total would then be 0.
        price = getIntent().getIntExtra("price", 0);
        num = getIntent().getIntExtra("num", 0);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单支付");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_treasure_pay_name);
        tvPrice = (TextView) findViewById(R.id.tv_treasure_pay_price);
        tvTotalPrice = (TextView) findViewById(R.id.tv_treasure_pay_total_price);
        tvPay = (TextView) findViewById(R.id.tv_treasure_pay_pay);

        llAccount = (LinearLayout) findViewById(R.id.ll_treasure_pay_account);
        llScore = (LinearLayout) findViewById(R.id.ll_treasure_pay_score);
        llWechat = (LinearLayout) findViewById(R.id.ll_treasure_pay_wechat);

        ivAccount = (ImageView) findViewById(R.id.iv_treasure_pay_account);
        ivScore = (ImageView) findViewById(R.id.iv_treasure_pay_score);
        ivWechat = (ImageView) findViewById(R.id.iv_treasure_pay_wechat);

        llAccount.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        tvPay.setOnClickListener(this);

        tvName.setText(name);
        tvPrice.setText(price + "");
        // The total is computed in ints: price 1 and num 5 show "5".
        tvTotalPrice.setText((num * price) + "");
    }

    @Override
    public void viewClick(View btn) {
        super.viewClick(btn);
        // Each payment row marks its own icon as selected and clears the other two, so exactly one
        // method is shown as chosen.
        switch (btn.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_treasure_pay_account:
                payWaySelect = 0;
                ivAccount.setImageResource(R.mipmap.icon_treasure_xuanze);
                ivScore.setImageResource(R.mipmap.icon_treasure_weixuanze);
                ivWechat.setImageResource(R.mipmap.icon_treasure_weixuanze);
                break;
            case R.id.ll_treasure_pay_score:
                payWaySelect = 1;
                ivAccount.setImageResource(R.mipmap.icon_treasure_weixuanze);
                ivScore.setImageResource(R.mipmap.icon_treasure_xuanze);
                ivWechat.setImageResource(R.mipmap.icon_treasure_weixuanze);
                break;
            case R.id.ll_treasure_pay_wechat:
                payWaySelect = 2;
                ivAccount.setImageResource(R.mipmap.icon_treasure_weixuanze);
                ivScore.setImageResource(R.mipmap.icon_treasure_weixuanze);
                ivWechat.setImageResource(R.mipmap.icon_treasure_xuanze);
                break;
            case R.id.tv_treasure_pay_pay:
                toPay();
                break;
        }
    }

    /**
     * Account and points payments share one endpoint, differing only in the way string ("account"
     * or "jf"), and handle the result the same way. WeChat uses a separate order call whose reply
     * carries the fields needed to start the WeChat pay.
     */
    private void toPay() {
        if (payWaySelect == 0) { //账户支付
            ActionHelp.zmouTreasurePay(activity, "account", ZmouPreferences.getUID(),
                    id, num, "", new ObjectCallback<ReturnStatusBean>() {

                        @Override
                        public Type getType() {
                            return new TypeToken<ReturnStatusBean>() {
                            }.getType();
                        }

                        @Override
                        public void onError(int code) {
                        }

                        @Override
                        public void onSuccess(ReturnStatusBean data) {
                            // Here the outcome is read from the nested data object's status; 1
                            // means paid, and anything else shows the server's message and leaves
                            // the screen open.
                            if (data.getData().getStatus() == 1) {
                                // Name, price and num are passed on so the success screen can show
                                // the amount as price times num.
                                Intent intent = new Intent(activity, TreasurePaySuccessActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("price", price);
                                intent.putExtra("num", num);
                                startActivity(intent);
                                // Closing after starting the success screen keeps this pay screen
                                // out of the back stack.
                                finish();
                            } else {
                                ToastUtil.showToast(activity, data.getData().getMessage());
                            }

                        }

                    });

        } else if (payWaySelect == 1) { //积分支付
            ActionHelp.zmouTreasurePay(activity, "jf", ZmouPreferences.getUID(),
                    id, num, "", new ObjectCallback<ReturnStatusBean>() {

                        @Override
                        public Type getType() {
                            return new TypeToken<ReturnStatusBean>() {
                            }.getType();
                        }

                        @Override
                        public void onError(int code) {
                        }

                        @Override
                        public void onSuccess(ReturnStatusBean data) {
                            if (data.getData().getStatus() == 1) {
                                Intent intent = new Intent(activity, TreasurePaySuccessActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("price", price);
                                intent.putExtra("num", num);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast(activity, data.getData().getMessage());
                            }
                        }

                    });
        } else { //微信支付
            // This local String shadows the int field price inside this branch; it is what the
            // WeChat order request receives as its price argument.
            String price = "0.01";
            ActionHelp.zmouTreasureWechatPost(activity, ZmouPreferences.getUID(),
                    id, num, price, new ObjectCallback<WechatPayOrderBean>() {

                        @Override
                        public Type getType() {
                            return new TypeToken<WechatPayOrderBean>() {
                            }.getType();
                        }

                        @Override
                        public void onError(int code) {
                        }

                        @Override
                        public void onSuccess(WechatPayOrderBean data) {
                            // Unlike the account and points replies, this response's status is
                            // read at the top level, not from its data object.
                            if (data.getStatus() == 1) {
                                // PAY_FROM and oid are set before WeChatPayUtil is called, so both
                                // already hold this order's values when the WeChat pay starts.
                                Const.PAY_FROM = 3;
                                oid = data.getData().getOid();
                                WeChatPayUtil.weChatPay(activity, data.getData().getPrepay_id(), data.getData().getNoncestr(), data.getData().getTime(), data.getData().getPaySign());
                            } else {
                                ToastUtil.showToast(activity, "请求出错");
                            }

                        }

                    });
        }

    }
}
