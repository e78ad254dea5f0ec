/*
 * Lets the user top up their account balance. It reads an amount in yuan, converts it to integer
 * cents and creates a recharge order on the server for the chosen channel, BestPay (翼支付) or WeChat
 * Pay. For BestPay, the order string is built on a worker thread and handed back through mHandler
 * to the PaymentTask. For WeChat, a prepay request follows the order and the WeChat helper is
 * launched. The id, date and request number of the last created order stay in fields so that
 * onActivityResult can report the payment result and update the stored balance.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestpay.app.PaymentTask;
import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.Const;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.PayBean;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.bean.WechatPayOrderBean;
import com.pelderex.bestpay.BestPayUtil;
import com.pelderex.dialog.PayWaySelectedDialog;
import com.pelderex.fragment.MineFragmentNew;
import com.pelderex.wxapi.WeChatPayUtil;

import java.lang.reflect.Type;

public class RechargeActivity extends BaseActivity {

    /**
     * Assigned in initView, so it refers to the screen whose initView ran most recently; it is
     * static so other classes can reach it.
     */
    public static RechargeActivity instance = null;

    /**
     * Amount in cents of the WeChat payment last launched, copied from currentMoney just before
     * WeChat Pay starts; payOrderId holds that payment's order id.
     */
    public static int payMoney = 0;
    public static String payOrderId;

    private TextView tvTitle;
    private ImageView ivBack;
    private RelativeLayout rlPayWay;
    private ImageView ivPayWay;
    private EditText etMoney;
    private Button btnNextStep;
    private PayWaySelectedDialog dialog;

    /**
     * Holds only 2 or 3, because onSelect maps location 2 to 2 and every other location to 3;
     * WeChat (3) is the starting choice.
     */
    private int selected = 3;//选择支付方式(2是翼支付 3是微信支付)
    /**
     * Set by whichever order callback succeeded last, and read later by the BestPay worker thread
     * and by onActivityResult; null until an order has been created.
     */
    private String orderid;//订单号
    private String orderDate;//订单日期
    private String orderReqNo;//订单请求号
    /**
     * Amount of the current attempt in cents, kept as a field so onActivityResult can send it and
     * add it to the stored balance.
     */
    private int currentMoney = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        super.initView();
        instance = this;

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("账户充值");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        rlPayWay = (RelativeLayout) findViewById(R.id.rl_pay_way);
        rlPayWay.setOnClickListener(this);
        ivPayWay = (ImageView) findViewById(R.id.iv_pay_img);
        etMoney = (EditText) findViewById(R.id.et_money);

        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
        // Starts enabled; viewClick disables it again for each payment attempt.
        btnNextStep.setClickable(true);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_pay_way:
                // A new dialog is built on each tap from the current selection, so it opens
                // showing the channel picked last.
                dialog = new PayWaySelectedDialog(activity, selected, 1, new onSelectedListener());
                dialog.show();
                break;
            case R.id.btn_next_step:
                // Disabled before the order request so a second tap cannot create a second order.
                // It is made clickable again when the amount is empty or not a number, or when the
                // order or WeChat prepay request fails.
                btnNextStep.setClickable(false);
                ToPay();
                break;
        }
    }

    class onSelectedListener implements PayWaySelectedDialog.onSelectListener {

        @Override
        public void onSelect(int location) {
            // Updates both the icon and selected, so the next ToPay call uses the channel shown.
            if (location == 2) {
                ivPayWay.setImageResource(R.mipmap.yizhifu);
                selected = 2;
            } else {
                ivPayWay.setImageResource(R.mipmap.weixin);
                selected = 3;
            }
        }
    }

    /**
     * 去支付
     */
    private void ToPay() {
        // An empty or unparsable amount shows the same toast, re-enables the button and sends
        // nothing; any text that Double.parseDouble accepts goes through.
        String moneyStr = etMoney.getText().toString().trim();

        if (StringUtil.isEmpty(moneyStr)) {
            ToastUtil.showToast(activity, "请输入充值金额");
            btnNextStep.setClickable(true);
        } else {
            double money;
            try {
                money = Double.parseDouble(moneyStr);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activity, "请输入充值金额");
                btnNextStep.setClickable(true);
                return;
            }
            // Converts the yuan amount to integer cents, rounded, e.g. "12.5" becomes 1250 and
            // "19.99" 1999 (a plain cast of 1998.99… would give 1998). This final
            // local copy is what the callbacks and the worker thread capture; the field copy below
            // serves onActivityResult.
            final int currentMoney = (int) Math.round(money * 100);
            this.currentMoney = currentMoney;

            // The two branches differ in the channel code passed to the order request (1 here, 2
            // for WeChat) and in what follows a created order. Both send the server the amount in
            // yuan, e.g. 1250 cents divided by 100 and formatted by getMoneyFormat.
            if (selected == 2) {
                //对接翼支付
                ActionHelp.zmouCreateRechargeOrder(activity,
                        ZmouPreferences.getUID(),
                        NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)),
                        1, "",
                        new ObjectCallback<PayBean>() {
                            @Override
                            public Type getType() {
                                return new TypeToken<PayBean>() {
                                }.getType();
                            }

                            @Override
                            public void onSuccess(PayBean response) {
                                // Raises the static flag on MineFragmentNew as soon as an order
                                // exists, before any payment is attempted.
                                MineFragmentNew.isChange = 1;

                                orderid = response.getData().getOid();
                                orderDate = response.getData().getOrderDate();
                                orderReqNo = response.getData().getOrderReqNo();

                                // createOrder runs off the main thread; its string result is
                                // posted to mHandler, so the button and the PaymentTask are only
                                // touched on the main thread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // The amount goes here as a cents string, e.g. "1250",
                                        // unlike the yuan value sent to the server; "000000" is
                                        // appended to the order date.
                                        String returnStr = BestPayUtil.createOrder(currentMoney + "", orderid, orderReqNo, orderDate + "000000");
                                        Message msg = new Message();
                                        msg.obj = returnStr;
                                        mHandler.sendMessage(msg);
                                    }
                                }).start();
                            }

                            @Override
                            public void onError(int code) {
                                ToastUtil.showToast(activity, "下单失败");
                                btnNextStep.setClickable(true);
                            }
                        });
            } else if (selected == 3) {
                ActionHelp.zmouCreateRechargeOrder(activity, ZmouPreferences.getUID(),
                        NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)),
                        2, "",
                        new ObjectCallback<PayBean>() {
                            @Override
                            public Type getType() {
                                return new TypeToken<PayBean>() {
                                }.getType();
                            }

                            @Override
                            public void onSuccess(PayBean response) {

                                // As in the BestPay branch, the flag is set once the order is
                                // created, even if the prepay request below fails.
                                MineFragmentNew.isChange = 1;

                                orderid = response.getData().getOid();
                                orderDate = response.getData().getOrderDate();
                                orderReqNo = response.getData().getOrderReqNo();

                                // A second request keyed by the order id just received; only its
                                // success launches WeChat Pay.
                                ActionHelp.zmouPostWechat(activity, orderid, "",
                                        new ObjectCallback<WechatPayOrderBean>() {
                                            @Override
                                            public Type getType() {
                                                return new TypeToken<WechatPayOrderBean>() {
                                                }.getType();
                                            }

                                            @Override
                                            public void onSuccess(WechatPayOrderBean response) {
                                                // 支付来源: 账户充值
                                                Const.PAY_FROM = 2;
                                                // Set before weChatPay is called so that code
                                                // reading these statics after the payment sees this
                                                // order.
                                                payMoney = currentMoney;
                                                payOrderId = orderid;

                                                WeChatPayUtil
                                                        .weChatPay(activity, response.getData().getPrepay_id(),
                                                                response.getData().getNoncestr(),
                                                                response.getData().getTime(),
                                                                response.getData().getPaySign());
                                            }

                                            @Override
                                            public void onError(int code) {
                                                // The order created above is not reused; the button
                                                // is freed, and the next tap creates a new order.
                                                ToastUtil.showToast(activity, "支付失败");
                                                btnNextStep.setClickable(true);
                                            }
                                        });
                            }

                            @Override
                            public void onError(int code) {
                                ToastUtil.showToast(activity, "下单失败");
                                btnNextStep.setClickable(true);
                            }
                        });
            }
        }
    }

    // 处理支付结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (data != null) {
            // Nothing happens when data is null. RESULT_OK submits the result with the cents
            // field, the saved order details and code 1. Any other result code goes straight to
            // PaySuccessActivity with an empty amount.
            if (resultCode == RESULT_OK) {

                ActionHelp.zmouPayResult(activity,
                        NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)),
                        orderid, orderDate, orderReqNo, 1, "", new ObjectCallback<ReturnStatusBean>() {
                            @Override
                            public Type getType() {
                                return new TypeToken<ReturnStatusBean>() {
                                }.getType();
                            }

                            @Override
                            public void onSuccess(ReturnStatusBean response) {

                                // Status 1 updates the balance and shows the screen with the
                                // amount; any other status shows the same screen with an empty
                                // amount. Both paths close this activity.
                                if (response.getData().getStatus() == 1) {
                                    // Converts the stored balance to cents, adds the recharge and
                                    // converts back, e.g. "10.50" → 1050, plus 1250 → 2300, then
                                    // 23 yuan is formatted and saved. Integer cents keep the sum
                                    // free of double rounding.
                                    int account = (int) Math.round(Double.parseDouble(ZmouPreferences.getAccount()) * 100);
                                    int currentAccount = account + currentMoney;
                                    ZmouPreferences.saveAccount(NumberUtils.getMoneyFormat(MoneyUtil.divide(currentAccount, 100)));

                                    Intent intent = new Intent(activity, PaySuccessActivity.class);
                                    // The payway extra is fixed to 翼支付 and type to 1 in all three
                                    // branches of onActivityResult.
                                    intent.putExtra("payway", "翼支付");
                                    intent.putExtra("money",
                                            NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)));
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(activity, PaySuccessActivity.class);
                                    intent.putExtra("payway", "翼支付");
                                    intent.putExtra("money", "");
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(int code) {
                                // Only a toast is shown; the screen stays open and the balance is
                                // left unchanged.
                                ToastUtil.showToast(activity, "提交失败");
                            }
                        });
            } else {
                Intent intent = new Intent(activity, PaySuccessActivity.class);
                intent.putExtra("payway", "翼支付");
                intent.putExtra("money", "");
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Created during construction of the activity on the main thread, so messages from the order
     * thread are handled there. A "-1" from createOrder is shown as an order failure and frees the
     * button again; anything else is passed to the payment task.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            String msgObj = (String) msg.obj;

            if (msgObj.equals("-1")) {
                ToastUtil.showToast(activity, "下单失败");
                btnNextStep.setClickable(true);
            } else {
                // Any result other than "-1" is passed unchanged to the PaymentTask.
                task.pay(msgObj);
            }
        }
    };

    /**
     * Built during construction with this activity; mHandler only uses it after a worker thread
     * has finished.
     */
    private PaymentTask task = new PaymentTask(this);
}
