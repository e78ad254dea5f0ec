/*
 * Loads one list of orders for the current user, shows each order as a group with its goods as
 * child rows, and sends taps on those rows to the detail screen, to express tracking, or to a
 * confirm request. initView wires the views and makes the only request in this class through
 * getOrderList. That callback replaces orders, builds an OrderInboundAdapter around it with an
 * onItemButtonClick handler, and expands every group. The child-click listener and the button
 * handler both index into orders by group position, so they rely on orders being the same list the
 * adapter was built from.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.OrderInboundAdapter;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.bean.OrderBean;
import com.pelderex.bean.OrderInfo;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderInboundListActivity extends BaseActivity{
    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Starts empty and is replaced wholesale by the server list on success; every position lookup
     * in the listeners reads this field.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    private ExpandableListView elvOrderList;
    private RelativeLayout rlEmpty;
    private OrderInboundAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("待收货");
        tvTitle.getPaint().setFakeBoldText(true);//设置加粗
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);

        elvOrderList = (ExpandableListView) findViewById(R.id.elv_order);
        // groupPosition is an index into orders. A tap on any goods row opens the detail of the
        // whole order. Returning true consumes the click.
        elvOrderList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("order",orders.get(groupPosition));
                startActivity(intent);
                return true;
            }
        });

        // Status "2" and page 0 are fixed here; nothing in this class reloads the list afterwards.
        getOrderList("2");
    }

    private void getOrderList(String status){
        ActionHelp.zmouGetOrderList(activity, ZmouPreferences.getUID(), status, 0, new ObjectCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                // Only status 1 counts as success; any other value shows an error toast and leaves
                // the views as they were.
                if(response.getStatus() == 1){
                    orders = response.getData();
                    // A null or empty data list hides the list view and shows the empty layout
                    // instead.
                    if(orders != null && orders.size()>0){
                        rlEmpty.setVisibility(View.GONE);
                        // Each successful response builds a new adapter around the freshly
                        // assigned orders list.
                        adapter = new OrderInboundAdapter(activity, orders, new onItemButtonClick());
                        elvOrderList.setAdapter(adapter);
                        // Every group is expanded so goods rows show without a tap, and the null
                        // group indicator removes the expand arrow.
                        for(int i = 0; i < adapter.getGroupCount(); i++) {
                            elvOrderList.expandGroup(i);
                        }
                        elvOrderList.setGroupIndicator(null);
                    }else{
                        rlEmpty.setVisibility(View.VISIBLE);
                        elvOrderList.setVisibility(View.GONE);
                    }
                }else{
                    ToastUtil.showToast(activity, "请求出错");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<OrderBean>() {
                }.getType();
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()){
            case  R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Receives button taps from adapter rows: position is the order (group) index, and pos is the
     * index inside that order's goods list.
     */
    class  onItemButtonClick implements OrderInboundAdapter.onButtonClick{

        @Override
        public void scan(int position, int pos) {
            // A goods item with an empty express value gets a toast instead of ExpressActivity;
            // otherwise that goods item itself is passed on, with fromType 1.
            if(StringUtil.isEmpty(orders.get(position).getGoods().get(pos).getExpress())){
                ToastUtil.showToast(activity, "暂无物流信息");
            }else {
                Intent intent = new Intent(activity, ExpressActivity.class);
                intent.putExtra("fromType", 1);
                intent.putExtra("good",orders.get(position).getGoods().get(pos));
                startActivity(intent);
            }
        }

        @Override
        public void confirm(int position, int pos) {
            // Sends the id of the single goods item, not of the order. On status 1 the adapter is
            // handed the same orders list again; nothing here changes those objects first.
            ActionHelp.zmouConfirmOrder(activity, orders.get(position).getGoods().get(pos).getId(), new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onSuccess(ReturnStatusBean response) {
                    // The status checked here sits inside response.getData(), unlike the list
                    // request, which checks response.getStatus().
                    if(response.getData().getStatus() == 1){
                        ToastUtil.showToast(activity, "操作成功");
                        adapter.setData(orders);
                    }else{
                        ToastUtil.showToast(activity, response.getData().getMessage());
                    }
                }

                @Override
                public Type getType() {
                    return new TypeToken<ReturnStatusBean>(){
                    }.getType();
                }

                @Override
                public void onError(int errorCode) {

                }
            });
        }
    }
}
