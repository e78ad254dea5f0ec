/*
 * Shows an order confirmation screen for either the cart rows marked selected or a single item
 * passed in the intent, and keeps every amount as an int in hundredths of the shown unit. initData
 * totals price times quantity and adds a postage of 1000 unless the goods ship free. initView
 * shows the totals, watches the deduction field to recompute the payable amount, and then loads
 * the user's address. Confirming posts the goods, address, note and deduction; on success it
 * removes the ordered cart rows and opens the payment screen.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.ConfirmOrderAdapter;
import com.pelderex.bean.AddressBean;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.ShopCar;
import com.pelderex.greendao.gen.ShopCarDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private RelativeLayout rlAddress;
    private RelativeLayout rlNoAddress;
    private TextView tvName;
    private TextView tvAddress;
    private MyListView lvOrder;
    private TextView tvPostage;
    private TextView tvNum;
    private TextView tvMoney;
    private TextView tvTotalMoney;
    private TextView tvTotalNum;
    private TextView tvConfirm;
    private LinearLayout llSaleScore;
    private EditText etSaleScore;
    private TextView tvLimit;
    private EditText etMark;

    // 传递过来的商品
    private List<ShopCar> goods = new ArrayList<>();
    /**
     * Replaced only when the intent carries a "goods" extra, and read only when fromType is not 1.
     */
    private ShopCar good = new ShopCar();
    private int fromType; // （1:购物车 其他:直接传入的商品）

    /**
     * Built in initData and attached to the list in initView, so initView relies on initData
     * having run first.
     */
    private ConfirmOrderAdapter adapter;
    /**
     * Set only in cart mode, which is also the only case where submitOrder deletes through it.
     */
    private ShopCarDao shopCarDao;
    /**
     * Starts as an empty object, then takes the server's address (possibly null) or the one
     * returned by the chooser screen.
     */
    private AddressInfo address = new AddressInfo();

    /**
     * Sum of price times num over all goods. Example: price 2500 with num 2 gives 5000, shown as
     * 50.
     */
    private int totalMoney = 0;
    /**
     * The amount handed to the payment screen: totalMoney, plus 1000 postage when due, minus the
     * deduction in score.
     */
    private int currentMoney = 0;
    private int isRMB = 0; // 0纯积分，非0有人民币商品
    private int isNoPostage = 0; // 0,代表要邮费。1 不要邮费。
    private int score = 0; // 抵扣现金。
    private int maxScore; // 最大抵扣现金

    @Override
    public int getLayoutResId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to 1, so a missing extra means cart mode.
        fromType = getIntent().getIntExtra("fromType", 1);
        if (getIntent().hasExtra("goods")) {
            good = (ShopCar) getIntent().getSerializableExtra("goods");
        }
        if (fromType == 1) {
            shopCarDao = GreenDaoManager.getInstance().getSession().getShopCarDao();
            // Selected rows stay in the cart until the order is created.
            for (ShopCar good : shopCarDao.loadAll()) {
                if (good.getIsSelected() == 1) {
                    goods.add(good);
                }
            }
            // postageCount counts goods that are not free-shipping (baoyou 0). Postage is waived
            // only when none are; an empty list also counts as free.
            int postageCount = 0;
            for (ShopCar good : goods) {
                // Each cart row whose jifen is "1" adds one, so two such rows out of three give
                // isRMB 2.
                if (good.getJifen().equals("1")) {
                    isRMB++;
                }
                if (good.getBaoyou() == 0) {
                    postageCount++;
                }
                totalMoney += good.getPrice() * good.getNum();
            }
            if (postageCount == 0) {
                isNoPostage = 1;
            } else {
                isNoPostage = 0;
            }
        } else {
            // Direct mode has one item, and both isRMB and isNoPostage come from that item alone.
            goods.add(good);
            totalMoney += good.getPrice() * good.getNum();
            if (good.getJifen().equals("1")) {
                isRMB = 1;
            } else {
                isRMB = 0;
            }
            if (good.getBaoyou() == 1) {
                isNoPostage = 1;
            } else {
                isNoPostage = 0;
            }
        }
        // Starting payable amount before any deduction. Example: total 5000 with postage due gives
        // 6000.
        if (isNoPostage == 1) {
            currentMoney = totalMoney;
        } else {
            currentMoney = totalMoney + 1000;
        }
        // Truncated 70% of the total, minus 100. Example: totalMoney 5000 gives 3500 - 100 = 3400.
        // Totals of 142 or less give a cap of 0.
        maxScore = Math.max((int) (totalMoney * 0.7) - 100, 0);
        adapter = new ConfirmOrderAdapter(activity, goods);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("确认订单");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        rlAddress = findViewById(R.id.rl_address);
        rlAddress.setOnClickListener(this);
        rlNoAddress = findViewById(R.id.rl_no_address);
        rlNoAddress.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        lvOrder = findViewById(R.id.lv_orderlist);
        tvPostage = findViewById(R.id.tv_postage);
        tvNum = findViewById(R.id.tv_num);
        tvMoney = findViewById(R.id.tv_money);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvConfirm.setClickable(true);
        llSaleScore = findViewById(R.id.ll_sale_score);
        etSaleScore = findViewById(R.id.et_sale_score);
        tvLimit = findViewById(R.id.tv_limit);
        etMark = findViewById(R.id.et_order_mark);
        etMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Example: after 12 characters the counter reads "12/50".
                tvLimit.setText(length + "/50");
            }
        });
        etSaleScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the deduction and restores the amount with postage but no
                // deduction.
                if (StringUtil.isEmpty(s.toString().trim())) {
                    score = 0;
                    if (isNoPostage == 1) {
                        currentMoney = totalMoney;
                    } else {
                        currentMoney = totalMoney + 1000;
                    }
                } else {
                    // The field takes whole units and stores hundredths. Example: "30" gives score
                    // 3000, so a total of 5000 with postage becomes 5000 - 3000 + 1000 = 3000.
                    score = Integer.parseInt(s.toString().trim()) * 100;
                    if (isNoPostage == 1) {
                        currentMoney = totalMoney - score;
                    } else {
                        currentMoney = totalMoney - score + 1000;
                    }
                }

                // Over the cap, the field is rewritten to maxScore / 100, and that setText runs
                // this watcher again before the rest of this block. Example: cap 3450 writes "34",
                // the nested call sets score to 3400, and saleScore is also 3400.
                if (score > maxScore) {
                    score = maxScore;
                    int saleScore = (int) (score * 0.01) * 100;
                    etSaleScore.setText(maxScore / 100 + "");
                    if (isNoPostage == 1) {
                        currentMoney = totalMoney - saleScore;
                    } else {
                        currentMoney = totalMoney - saleScore + 1000;
                    }
                }

                // Here the label format follows the back flag: points unless it is "1", yuan
                // amounts when it is.
                if (!ZmouPreferences.getBack().equals("1")) {
                    double price = totalMoney / 100.0;
                    tvMoney.setText(NumberUtils.getIntegerTop(price) + "积分");
                    double currentPrice = currentMoney / 100.0;
                    tvTotalMoney.setText(NumberUtils.getIntegerTop(currentPrice) + "积分");
                } else {
                    tvMoney.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(totalMoney, 100)));
                    tvTotalMoney.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lvOrder.setAdapter(adapter);

        // The label's 10元 matches the 1000 hundredths added to currentMoney.
        if (isNoPostage == 1) {
            tvPostage.setText("快递邮费 0元");
        } else {
            tvPostage.setText("快递邮费 10元");
        }
        // The first labels follow isRMB instead: points when no item has jifen "1".
        if (isRMB == 0) {
            double price = totalMoney / 100.0;
            tvMoney.setText(NumberUtils.getIntegerTop(price) + "积分");
            double currentPrice = currentMoney / 100.0;
            tvTotalMoney.setText(NumberUtils.getIntegerTop(currentPrice) + "积分");
        } else {
            tvMoney.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(totalMoney, 100)));
            tvTotalMoney.setText("¥ " + NumberUtils.getMoneyFormat(MoneyUtil.divide(currentMoney, 100)));
        }
        // Counts list rows, not the sum of their quantities.
        tvNum.setText("共" + goods.size() + "件商品  合计:");
        tvTotalNum.setText("共" + goods.size() + "件商品  合计:");
        // The deduction input is offered only when the back flag is "1".
        if (ZmouPreferences.getBack().equals("1")) {
            llSaleScore.setVisibility(View.VISIBLE);
        } else {
            llSaleScore.setVisibility(View.GONE);
        }
        // Runs after every view is bound, because its callback writes into tvName, tvAddress and
        // both address rows.
        initAddress();
    }

    /**
     * Asks the server for the user's address. Data shows the filled address row; null data shows
     * the empty-address row. On error nothing changes, so neither row is switched.
     */
    private void initAddress() {
        ActionHelp.zmouGetAddress(activity, ZmouPreferences.getUID(), "", new ObjectCallback<AddressBean>() {

            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(AddressBean response) {
                address = response.getData();
                if (address != null) {
                    initText();
                    rlAddress.setVisibility(View.VISIBLE);
                    rlNoAddress.setVisibility(View.GONE);
                } else {
                    rlAddress.setVisibility(View.GONE);
                    rlNoAddress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<AddressBean>() {
                }.getType();
            }
        });
    }

    private void initText() {
        tvName.setText("收货人:" + address.getRealname() + "  " + address.getCellphone());
        // Province, city, area and street are joined with no separators.
        tvAddress.setText("收货地址:" + address.getProvinces() + address.getCitys() + address.getAreas() + address.getAddress());
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // With no address, the edit screen opens with type 2, and its result (request 1001)
            // triggers a reload from the server.
            case R.id.rl_no_address:
                Intent addIntent = new Intent(activity, AddressEditActivity.class);
                addIntent.putExtra("type", 2);
                startActivityForResult(addIntent, 1001);
                break;
            // With an address, the chooser opens with type 1, and its result (request 1000)
            // carries the chosen address directly.
            case R.id.rl_address:
                Intent intent = new Intent(activity, AddressChooseActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_confirm:
                if (address != null) {
                    // The button is disabled before the request so repeated taps cannot send a
                    // second order; every callback path enables it again.
                    tvConfirm.setClickable(false);
                    submitOrder();
                } else {
                    ToastUtil.showToast(activity, "请选择收货地址");
                }
                break;
        }
    }

    private void submitOrder() {
        // Each item adds "goodId,ruleId,num|", using ruleId2 when it is non-empty and otherwise
        // ruleId1. Example: good 12, rule 3, num 2 gives "12,3,2|", and the string keeps a
        // trailing "|".
        String goodsid = "";
        for (ShopCar good : goods) {
            if (!StringUtil.isEmpty(good.getRuleId2())) {
                goodsid += good.getGoodId() + "," + good.getRuleId2() + "," + good.getNum() + "|";
            } else {
                goodsid += good.getGoodId() + "," + good.getRuleId1() + "," + good.getNum() + "|";
            }
        }
        // score / 100 sends whole units back: a deduction of 3400 goes out as 34.
        ActionHelp.zmouCreateOrder(activity, ZmouPreferences.getUID(), address.getId(), goodsid, etMark.getText().toString().trim(), score / 100, new ObjectCallback<ReturnStatusBean>() {
            @Override
            public void onError(int code) {
                ToastUtil.showToast(activity, "下单失败");
                tvConfirm.setClickable(true);
            }

            @Override
            public void onSuccess(ReturnStatusBean response) {
                // Status 1 means the order was created, and the message holds its order id.
                if (response.getData().getStatus() == 1) {
                    // The order now holds the selected cart rows, so they leave the cart.
                    if (fromType == 1) {
                        shopCarDao.deleteInTx(goods);
                    }
                    Intent intent = new Intent(activity, OrderPayActivity.class);
                    // The payment screen gets the amount after postage and deduction, plus isRMB
                    // so it knows whether cash goods are present.
                    intent.putExtra("money", currentMoney);
                    intent.putExtra("orderId", response.getData().getMessage());
                    intent.putExtra("address", address);
                    intent.putExtra("rmb", isRMB);
                    startActivity(intent);
                    finish();
                    tvConfirm.setClickable(true);
                } else {
                    // For any other status, the server's message is shown as the error text.
                    ToastUtil.showToast(activity, response.getData().getMessage());
                    tvConfirm.setClickable(true);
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
        // Only result code 200 is handled, so a cancelled child screen leaves the current address
        // unchanged.
        if (resultCode == 200) {
            if (requestCode == 1000) {
                address = (AddressInfo) (data.getSerializableExtra("address"));
                initText();
            } else if (requestCode == 1001) {
                initAddress();
            }
        }
    }
}
