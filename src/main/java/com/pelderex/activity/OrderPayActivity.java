/*
 * Checkout screen for an existing order. The amount (in hundredths), order id, address and a
 * yuan-or-points flag arrive as intent extras, and the payment way chosen through
 * PayWaySelectedDialog is kept in selected. toPay then dispatches on that value. Balance and
 * points payments are checked against locally stored values, sent to the server, and end on
 * PayOrderSuccessActivity with status 1 or 0. BestPay first fetches order data from the server,
 * builds the order string on a worker thread and passes it through mHandler to PaymentTask, while
 * onActivityResult reports a returned result under "yzf". The WeChat path copies order details
 * into static fields before calling the WeChat helper.
 */
package com.pelderex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestpay.app.PaymentTask;
import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.Const;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.PayInfo;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.bean.WechatPayOrderBean;
import com.pelderex.bestpay.BestPayUtil;
import com.pelderex.dialog.PayWaySelectedDialog;
import com.pelderex.wxapi.WeChatPayUtil;

import java.lang.reflect.Type;

public class OrderPayActivity extends BaseActivity {

    /**
     * Set to the running instance in initData and never cleared in this class, so it holds the
     * most recently created checkout screen.
     */
    public static OrderPayActivity instance = null;

    /**
     * These three static fields are filled only just before the WeChat payment is launched,
     * copying this screen's amount, order id and address; nothing in this class reads them back.
     */
    public static int payMoney = 0;

    public static String payOrderId;

    public static AddressInfo payAddress;

    private ImageView ivBack;
    private RelativeLayout rlPayWay;
    private TextView tvTitle;
    private Button btnNextStep;
    private PayWaySelectedDialog dialog;

    private ImageView ivPayWay;
    private TextView tvMoney;

    /**
     * Order amount in hundredths, from the "money" extra; it is divided by 100 for display and
     * compared against balance and points on this same scale.
     */
    private int money;
    /**
     * Zero means the order is priced in points: initView then shows a points label and preselects
     * points payment.
     */
    private int rmb;
    private String orderId;

    private AddressInfo address = new AddressInfo();

    /**
     * Chosen payment way: 0 account balance, 1 points, 2 BestPay, 3 WeChat, matching the dialog
     * positions in onSelectedListener. It defaults to balance unless initView switches it to
     * points.
     */
    private int selected = 0;

    /**
     * Bound to this activity and given the order string by mHandler once the worker thread has
     * built it.
     */
    private PaymentTask task = new PaymentTask(this);

    /**
     * These three fields hold the order id, date and request number returned by the server for a
     * BestPay order. toPay copies them before the worker thread reads them.
     */
    private String orderCode;
    private String orderDate;
    private String orderReqNo;

    // Receives the BestPay order string built on a worker thread; "-1" means the order could not be created
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with no Looper argument while the activity is constructed on
            // the main thread, so this runs on the UI thread, where the toast and the payment
            // launch must happen.
            String xmlStr = (String) msg.obj;
            if (xmlStr.equals("-1")) {
                ToastUtil.showToast(activity, "下单失败");
            } else {
                task.pay(xmlStr);
            }
        }
    };


    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_pay;
    }

    @Override
    public void initData() {
        super.initData();
        instance = this;
        // Missing extras default to 0 for both ints, so an absent "rmb" selects points mode below.
        money = getIntent().getIntExtra("money", 0);
        orderId = getIntent().getStringExtra("orderId");
        address = (AddressInfo) getIntent().getSerializableExtra("address");
        rmb = getIntent().getIntExtra("rmb", 0);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("众谋收银台");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvMoney = (TextView) findViewById(R.id.tv_money);

        ivPayWay = (ImageView) findViewById(R.id.iv_pay_img);
        rlPayWay = (RelativeLayout) findViewById(R.id.rl_pay_way);
        rlPayWay.setOnClickListener(this);
        btnNextStep = (Button) findViewById(R.id.btn_to_pay);
        btnNextStep.setOnClickListener(this);

        // Example: money 1250 with rmb 0 gives price 12.5, passed to getIntegerTop for the points
        // label. With a non-zero rmb, the label shows 1250 divided by 100 in yuan.
        if (rmb == 0) {
            double price = (double) money / (double) 100;
            tvMoney.setText(NumberUtils.getIntegerTop(price) + "积分");
            ivPayWay.setImageResource(R.mipmap.jifenzhifu);
            // Preselects points so toPay takes the points branch unless the user picks another
            // way.
            selected = 1;
        } else {
            tvMoney.setText(NumberUtils.getMoneyFormat(MoneyUtil.divide(money, 100)) + "元");
        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_pay_way:
                // The stored flag decides whether the dialog opens with mode value 2 or 4. The
                // current selection is passed so the dialog can mark it.
                if (ZmouPreferences.getBack().equals("1")) {
                    dialog = new PayWaySelectedDialog(activity, selected, 2, new onSelectedListener());
                    dialog.show();
                } else {
                    dialog = new PayWaySelectedDialog(activity, selected, 4, new onSelectedListener());
                    dialog.show();
                }
                break;
            case R.id.btn_to_pay:
                toPay();
                break;
        }
    }


    /**
     * Dispatches on selected; a value outside 0 to 3 does nothing. Balance and points are checked
     * locally before the server call, while BestPay and WeChat first ask the server to set up the
     * payment.
     */
    private void toPay() {
        if (selected == 2) {
            ActionHelp.zmouPostYzfcs(activity, orderId, new ObjectCallback<PayInfo>() {
                @Override
                public void onSuccess(PayInfo response) {
                    orderCode = response.getOid();
                    orderDate = response.getOrderDate();
                    orderReqNo = response.getOrderReqNo();

                    // Builds the order string off the main thread and posts it to mHandler, which
                    // either calls task.pay or shows the order failure toast when it receives
                    // "-1".
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The amount goes as hundredths in decimal text (1250 becomes "1250"),
                            // and six zeros are appended to the server's order date.
                            String xmlStr = BestPayUtil.createOrder("" + money, orderCode, orderReqNo, orderDate + "000000");
                            Message msg = new Message();
                            msg.obj = xmlStr;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }


                @Override
                public void onError(int errorType) {
                    ToastUtil.showToast(activity, "支付失败");
                }

                public Type getType() {
                    return new TypeToken<PayInfo>() {
                    }.getType();
                }
            });

        } else if (selected == 3) {
            ActionHelp.zmouPostWechat(activity, "", orderId, new ObjectCallback<WechatPayOrderBean>() {
                @Override
                public void onSuccess(WechatPayOrderBean response) {
                    if (response.getStatus() == 1) {
                        // On this path the class neither finishes the screen nor opens the result
                        // screen; it only fills the static fields and calls the WeChat helper.
                        Const.PAY_FROM = 1;
                        OrderPayActivity.payMoney = money;
                        OrderPayActivity.payOrderId = orderId;
                        OrderPayActivity.payAddress = address;
                        WeChatPayUtil.weChatPay(activity, response.getData().getPrepay_id(), response.getData().getNoncestr(), response.getData().getTime(), response.getData().getPaySign());
                    } else {
                        ToastUtil.showToast(activity, "请求出错");
                    }
                }


                @Override
                public void onError(int errorType) {
                    ToastUtil.showToast(activity, "支付失败");
                }

                public Type getType() {
                    return new TypeToken<WechatPayOrderBean>() {
                    }.getType();
                }
            });
        } else if (selected == 1) {
            // Points are stored as text, so a non-numeric value throws NumberFormatException here.
            // One point covers 100 hundredths: score 12 against money 1250 gives 1200 < 1250, so
            // the payment is refused.
            int score = Integer.parseInt(ZmouPreferences.getScore());
            if (score * 100 < money) {
                ToastUtil.showToast(activity, "积分不足");
            } else {
                ActionHelp.zmouPayOrderResult(activity, ZmouPreferences.getUID(), "jf", orderId, new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        // Both outcomes open the result screen and close this one; they differ
                        // only in status 1 or 0.
                        if (response.getData().getStatus() == 1) {
                            Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("money", money);
                            intent.putExtra("status", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("money", money);
                            intent.putExtra("status", 0);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        ToastUtil.showToast(activity, "支付失败");
                    }

                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>() {
                        }.getType();
                    }
                });
            }
        } else if (selected == 0) {
            // The balance is stored as yuan text and converted to hundredths with rounding, e.g.
            // "12.34" becomes 1234, so it compares with money on the same scale.
            int account = (int) Math.round(Double.parseDouble(ZmouPreferences.getAccount()) * 100);
            if (account < money) {
                ToastUtil.showToast(activity, "余额不足，请充值");
            } else {
                ActionHelp.zmouPayOrderResult(activity, ZmouPreferences.getUID(), "account", orderId, new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        if (response.getData().getStatus() == 1) {
                            // Only a confirmed payment updates the locally stored balance: with
                            // account 2000 and money 1250, it stores 750 divided by 100, i.e. 7.5,
                            // formatted by getMoneyFormat.
                            ZmouPreferences.saveAccount(NumberUtils.getMoneyFormat(MoneyUtil.divide(account - money, 100)));
                            Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("money", money);
                            intent.putExtra("status", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("money", money);
                            intent.putExtra("status", 0);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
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
     * Maps the dialog's chosen position to the icon and to the selected value toPay reads;
     * positions outside 0 to 3 change nothing.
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
                case 2:
                    ivPayWay.setImageResource(R.mipmap.yizhifu);
                    selected = 2;
                    break;
                case 3:
                    ivPayWay.setImageResource(R.mipmap.weixin);
                    selected = 3;
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only returns that carry data are handled. RESULT_OK reports the payment to the server
        // under "yzf" and, on any successful reply, shows status 1 without reading the response.
        // Any other result code shows status 0 at once, and a null data intent is ignored.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                ActionHelp.zmouPayOrderResult(activity, ZmouPreferences.getUID(), "yzf", orderId, new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("money", money);
                        intent.putExtra("status", 1);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int errorType) {
                        ToastUtil.showToast(activity, "支付失败");
                    }

                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>() {
                        }.getType();
                    }
                });
            } else {
                Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
                intent.putExtra("address", address);
                intent.putExtra("money", money);
                intent.putExtra("status", 0);
                startActivity(intent);
                finish();
            }
        }
    }


}
