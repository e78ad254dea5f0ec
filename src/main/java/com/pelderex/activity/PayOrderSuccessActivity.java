/*
 * Shows the outcome of an order payment: initData reads the amount, delivery address and status
 * from the launching Intent, and initView uses those fields to fill the title, status line, amount
 * and address. A status of 0 takes the failure look. A missing status extra also defaults to 0 and
 * so shows failure. Any other value takes the success look. Clicks on the back arrow and the
 * view-orders link are handled in viewClick.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.pelderex.R;
import com.pelderex.bean.AddressInfo;

/**
 * 付款结果页面
 */
public class PayOrderSuccessActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvStatus, tvAddress, tvMoney;
    private TextView tvScan;
    private ImageView ivBack;
    /**
     * Amount as an int from the "money" extra; it is shown after MoneyUtil.divide by 100, so it is
     * treated as hundredths and 1250 displays as the formatted form of 12.5.
     */
    private int money;
    private AddressInfo address = new AddressInfo();
    private int payStatus;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pay_order_success;
    }

    @Override
    public void initData() {
        super.initData();
        money = getIntent().getIntExtra("money", 0);
        // Replaces the field's initial empty AddressInfo with the serialized extra; initView reads
        // its name, phone and region parts.
        address = (AddressInfo) getIntent().getSerializableExtra("address");
        payStatus = getIntent().getIntExtra("status", 0);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvScan = (TextView) findViewById(R.id.tv_scan_order);
        tvScan.setOnClickListener(this);

        if (payStatus == 0) {
            tvTitle.setText("付款失败");
            tvStatus.setText("付款失败");
            tvStatus.setTextColor(0xFFFF3333);
            Drawable textimg = getResources().getDrawable(R.mipmap.iconfont_zhifushibai);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first; without them the icon has no size.
            textimg.setBounds(0, 0, textimg.getMinimumWidth(), textimg.getMinimumHeight());
            tvStatus.setCompoundDrawables(null, textimg, null, null);
        } else {
            tvTitle.setText("付款成功");
            tvStatus.setText("付款成功");
            tvStatus.setTextColor(0xFF488CFF);
            Drawable textimg = getResources().getDrawable(R.mipmap.icon_chenggong);
            textimg.setBounds(0, 0, textimg.getMinimumWidth(), textimg.getMinimumHeight());
            tvStatus.setCompoundDrawables(null, textimg, null, null);
        }

        tvMoney.setText("¥" + NumberUtils.getMoneyFormat(MoneyUtil.divide(money, 100)));
        tvAddress.setText("收货人:" + address.getRealname() + "    " + address.getCellphone() + "\n收货地址:" + address.getProvinces() + address.getCitys() + address.getAreas() + address.getAddress());

    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_scan_order:
                Intent intent = new Intent(activity, OrderListActivity.class);
                startActivity(intent);
                // Finishing after starting the order list means going back from that list does not
                // return to this result page.
                finish();
                break;
        }
    }
}
