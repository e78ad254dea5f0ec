/*
 * Shows the goods of the user's orders fetched with state "5" as one flat list, and opens a detail
 * screen for a tapped item. getOrderList runs once from initView, appends every order's goods into
 * the goods field and builds a new adapter over it. A tap reads that item's price and count from
 * goods and passes only the computed total to AfterMarketDetailActivity.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.AfterMarketAdapter;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.bean.OrderBean;
import com.pelderex.bean.OrderInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AfterMarketActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlEmpty;
    private ListView lvOrder;
    /**
     * Flattened across all orders in response order, so a ListView position indexes one good, not
     * one order.
     */
    private List<GoodDetailInfo> goods = new ArrayList<>();
    private AfterMarketAdapter adapter;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_aftermarket;
    }


    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("退款售后");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        lvOrder = (ListView) findViewById(R.id.lv_order);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 单价换算成分后乘以数量
                int money = (int) Math.round(Double.parseDouble(goods.get(position).getPrice()) * 100);
                // num must parse as a plain integer; a decimal string such as "2.0" throws.
                int count = Integer.parseInt(goods.get(position).getNum());

                // Only the total travels to the detail screen; the good itself and its order are
                // not passed.
                Intent intent = new Intent(activity, AfterMarketDetailActivity.class);
                // Price in yuan times 100, rounded to int, then times the count. For example,
                // "12.50" and "3" give 1250 * 3 = 3750. A non-numeric price or num throws
                // NumberFormatException.
                intent.putExtra("money", money * count);
                startActivity(intent);
            }
        });

        // Loads once with no refresh, so goods only grows when this call succeeds.
        getOrderList("5");

    }

    private void getOrderList(String state) {

        ActionHelp.zmouGetOrderList(activity, ZmouPreferences.getUID(), state, 0, new ObjectCallback<OrderBean>() {
            @Override
            public void onError(int error) {
                // Failure only toasts; the list and the empty view stay as they were.
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(OrderBean object) {
                if (object.getStatus() == 1) {
                    // An empty or missing list shows the empty view and leaves any adapter
                    // untouched.
                    if (object.getData() == null || object.getData().size() <= 0) {
                        rlEmpty.setVisibility(View.VISIBLE);

                    } else {

                        for (OrderInfo order : object.getData()) {
                            // addAll appends to the existing list, so running this load more than
                            // once would repeat goods.
                            goods.addAll(order.getGoods());
                        }

                        // A new adapter is built on every successful load rather than refreshing
                        // an old one.
                        adapter = new AfterMarketAdapter(activity, goods);
                        lvOrder.setAdapter(adapter);

                        rlEmpty.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public Type getType() {
                return new TypeToken<OrderBean>() {
                }.getType();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                AfterMarketActivity.this.finish();
                break;
        }
    }
}
