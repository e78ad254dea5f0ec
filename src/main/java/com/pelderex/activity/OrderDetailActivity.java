/*
 * Shows one order passed in as the Serializable "order" extra: initData reads it, then initView
 * binds the views and calls initText to fill in recipient, address, order number, status, totals
 * and the goods list. For an unpaid order the pay bar offers two actions. Cancel confirms in
 * OrderCancelDialog and then deletes the order. Pay checks the order with the server before
 * opening OrderPayActivity. A refund tap in a goods row opens RefundActivity for that item, and
 * rmb, counted in initText, decides whether the total is shown in points or money and is passed to
 * the pay screen.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.dialog.OrderCancelDialog;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.OrderDetailAdapter;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.bean.OrderInfo;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    // ui
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvName; // 收货人
    private TextView tvAddress; // 收货地址
    private TextView tvOrderCode; // 订单号
    private TextView tvOrderStatus; // 订单状态
    private MyListView lvGoods; // 商品列表

    private TextView tvPostage; // 运费
    private TextView tvMoney; // 商品总金额
    private TextView tvScore; // 赠送积分
    private LinearLayout llPay;
    private TextView tvCancle, tvPay;

    // 其他
    private OrderInfo order = new OrderInfo();
    private OrderDetailAdapter adapter;
    private OrderCancelDialog orderCancelDialog;
    /**
     * Built in initText from the order's send address and passed to OrderPayActivity as the
     * "address" extra.
     */
    private AddressInfo address = new AddressInfo();
    /**
     * Count of goods whose jifen is "1", where 0 means the total is shown as points; it is
     * incremented in initText, which initView calls once.
     */
    private int rmb=0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    public void initData() {
        super.initData();
        // Replaces the default OrderInfo; initText reads it without null checks, so the extra must
        // be present with its send address and goods set.
        order = (OrderInfo) getIntent().getSerializableExtra("order");
    }

    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvOrderCode = (TextView) findViewById(R.id.tv_order_detail_ordercode);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        lvGoods = (MyListView) findViewById(R.id.lv_orderlist);

        tvPostage = (TextView) findViewById(R.id.tv_postage);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvScore = (TextView) findViewById(R.id.tv_gift_score);

        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvCancle.setOnClickListener(this);
        tvPay.setOnClickListener(this);

        initText();
    }

    private void initText() {
        // Copies the send address into the AddressInfo fields the pay screen receives, e.g. mobile
        // into cellphone and province into provinces.
        address.setRealname(order.getSend_address().getRealname());
        address.setCellphone(order.getSend_address().getMobile());
        address.setProvinces(order.getSend_address().getProvince());
        address.setCitys(order.getSend_address().getCity());
        address.setAreas(order.getSend_address().getArea());
        address.setAddress(order.getSend_address().getAddress());

        tvName.setText("收货人: "+order.getSend_address().getRealname());
        tvAddress.setText("收货地址: "+order.getSend_address().getProvince()+order.getSend_address().getCity()+order.getSend_address().getArea()+order.getSend_address().getAddress());
        tvOrderCode.setText("订单号: "+order.getOrderid());

        // Only "-1" (awaiting payment) shows the cancel/pay bar; a status outside "-1" to "5"
        // leaves both the label and the bar unchanged.
        switch (order.getStatus()) {
            case "-1":
                tvOrderStatus.setText("待付款");
                llPay.setVisibility(View.VISIBLE);
                break;
            case "0":
                tvOrderStatus.setText("已关闭");
                llPay.setVisibility(View.GONE);
                break;
            case "1":
                tvOrderStatus.setText("待发货");
                llPay.setVisibility(View.GONE);
                break;
            case "2":
                tvOrderStatus.setText("待收货");
                llPay.setVisibility(View.GONE);
                break;
            case "3":
                tvOrderStatus.setText("已完成");
                llPay.setVisibility(View.GONE);
                break;
            case "4":
                tvOrderStatus.setText("退款申请");
                llPay.setVisibility(View.GONE);
                break;
            case "5":
                tvOrderStatus.setText("已退款");
                llPay.setVisibility(View.GONE);
                break;
        }

        // Example: goods with jifen "0", "1", "1" give rmb 2, so the total shows as "¥ " plus
        // total_money; all "0" gives rmb 0 and a points total. Calling equals on getJifen needs it
        // non-null.
        for (GoodDetailInfo good : order.getGoods()) {
            if (good.getJifen().equals("1")) {
                rmb++;
            }
        }

        if (rmb==0){ // 全积分换购
            // total_money is parsed as a double and passed through NumberUtils.getIntegerTop
            // before the points suffix is added.
            tvMoney.setText(NumberUtils.getIntegerTop(Double.parseDouble(order.getTotal_money()))+"积分");
        }else { // 钱
            tvMoney.setText("¥ "+order.getTotal_money());
        }

        tvScore.setText("已赠送积分"+order.getAmountjifen()+"个");

        // 商品列表
        adapter = new OrderDetailAdapter(activity, order.getGoods(), new refundListener());
        lvGoods.setAdapter(adapter);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancle: // 取消订单
                // Nothing is sent until the dialog's OK calls cancelListener.ok.
                orderCancelDialog = new OrderCancelDialog(activity, new cancelListener());
                orderCancelDialog.show();
                break;
            case R.id.tv_pay: // 支付
                // The server checks the order first: only status 1 opens the pay screen, any other
                // status shows the server's message, and a failed request shows nothing.
                ActionHelp.zmouGetOrder(activity, ZmouPreferences.getUID(), order.getId(), new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public void onError(int code) {

                    }

                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        if (response.getData().getStatus()==1){
                            Intent intent=new Intent(activity,OrderPayActivity.class);
                            // The amount goes in cents, rounded; e.g. "12.50" → 1250, "0.29" → 29.
                            intent.putExtra("money", (int) Math.round(Double.parseDouble(order.getTotal_money())*100));
                            intent.putExtra("orderId",order.getId());
                            intent.putExtra("address",address);
                            // rmb is passed as counted, with 0 meaning every item was a points
                            // item.
                            intent.putExtra("rmb",rmb);
                            startActivity(intent);
                            // This screen closes once the pay screen has started.
                            finish();
                        }else {
                            ToastUtil.showToast(activity,response.getData().getMessage());
                        }
                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>(){}.getType();
                    }
                });
                break;
        }
    }

    // 删除订单的监听接口
    class cancelListener implements OrderCancelDialog.OkListener {
        /**
         * Sends the delete request for this order id; on status 1 it shows a toast and closes the
         * screen, otherwise it shows the server's message.
         */
        @Override
        public void ok() {
            ActionHelp.zmouOrderDelete(activity, order.getId(), new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onError(int code) {

                }

                @Override
                public void onSuccess(ReturnStatusBean response) {
                    if (response.getData().getStatus()==1){
                        ToastUtil.showToast(activity," 取消成功");
                        finish();
                    }else {
                        ToastUtil.showToast(activity,response.getData().getMessage());
                    }
                }

                @Override
                public Type getType() {
                    return new TypeToken<ReturnStatusBean>(){}.getType();
                }
            });
        }
    }

    // 退款的监听接口
    class refundListener implements OrderDetailAdapter.onClickRefundListener {

        /**
         * position comes from OrderDetailAdapter and indexes order.getGoods(), the list the
         * adapter was built with; that item's id goes to RefundActivity as "id".
         */
        @Override
        public void refund(int position) {
            Intent intent=new Intent(activity,RefundActivity.class);
            intent.putExtra("id",order.getGoods().get(position).getId());
            startActivity(intent);
        }
    }

}
