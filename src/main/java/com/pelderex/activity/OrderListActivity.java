/*
 * Shows a paged order list with pull-down refresh and pull-up load-more, filtered by the fromType
 * extra. fromType, read in initData, selects the title, the status string sent with each request,
 * and the adapter's mode. initView creates one adapter with no data and, after a delay, starts a
 * refresh. The refresh listener calls toRefresh for the header gesture and toLoadMore for the
 * footer gesture, and both feed the shared orders list and pageNum. Row buttons reach
 * onDeleteListener. A delete stores its position and id and waits for the dialog's confirm in
 * cancelListener. A pay fetches the order again and then opens OrderPayActivity.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.dialog.OrderCancelDialog;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.MyExpandableListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.OrderListAdapter;
import com.pelderex.bean.AddressInfo;
import com.pelderex.bean.GoodDetailInfo;
import com.pelderex.bean.OrderBean;
import com.pelderex.bean.OrderInfo;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Defaults to 0 when the extra is absent; 0, 1 and any other value each map to a title and a
     * status string.
     */
    private int fromType = 0;


    /**
     * This is the page the next load-more will request. A successful refresh sets it to 2, and
     * every successful load-more adds 1.
     */
    private int pageNum = 1;
    private List<OrderInfo> orders = new ArrayList<>();
    private MyExpandableListView elvOrderList;
    private RelativeLayout rlEmpty;
    private OrderListAdapter adapter;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private OrderCancelDialog orderCancelDialog;
    /**
     * Set together by delete() before the dialog opens, and read by cancelListener.ok() when the
     * user confirms; a second delete before confirming overwrites both.
     */
    private int deletePosition;
    private String deleteId;
    /**
     * One instance reused across pay taps; each successful pay overwrites all six fields before it
     * goes into the intent.
     */
    private AddressInfo address = new AddressInfo();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initData() {
        super.initData();
        fromType = getIntent().getIntExtra("fromType", 0);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The same three-way fromType mapping appears again in onRefresh, so the title and the
        // status string sent to the server must be kept in step.
        if(fromType == 0)
            tvTitle.setText("全部订单");
        else if(fromType == 1)
            tvTitle.setText("待付款");
        else
            tvTitle.setText("待发货");

        tvTitle.getPaint().setFakeBoldText(true);//设置加粗
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        elvOrderList = (MyExpandableListView) findViewById(R.id.elv_order);
        elvOrderList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("order",orders.get(groupPosition));
                startActivity(intent);
                return true;
            }
        });


        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
        // BOTH enables pull-down and pull-up; the callbacks narrow it to PULL_FROM_START when a
        // page comes back short.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Which indicator is showing decides the gesture: the header means a refresh of
                // page 1, and the footer means the next page.
                if (mPullRefreshScrollView.isHeaderShown()) {
                    if(fromType == 0)
                        toRefresh("");
                    else if(fromType == 1)
                        toRefresh("-1");
                    else
                        toRefresh("1");
                } else if (mPullRefreshScrollView.isFooterShown()) {
                    if(fromType == 0)
                        toLoadMore("");
                    else if(fromType == 1)
                        toLoadMore("-1");
                    else
                        toLoadMore("1");
                }
            }
        });


        // The adapter starts with null data and is kept for the life of the screen; later results
        // reach it through setData, so its listener and fromType stay attached.
        adapter = new OrderListAdapter(activity,null, new onDeleteListener(), fromType);
        elvOrderList.setAdapter(adapter);

        // Posted on the list view with a 600 ms delay, so the first load runs after initView has
        // returned.
        elvOrderList.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },600);
    }

    private void loadData(){
        // No request is made here; onRefresh picks toRefresh when the header is the one shown.
        mPullRefreshScrollView.setRefreshing();
    }

    private void toRefresh(String type){
        // A refresh always asks for page 1. The page count and the list restart only when it
        // answers, so a failed refresh keeps the rows shown and the next page in step with them.
        ActionHelp.zmouGetOrderList(activity, ZmouPreferences.getUID(), type, 1, new ObjectCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                // Page 1 has just arrived, so the next load-more asks for page 2, then 3, and so
                // on.
                pageNum = 2;
                orders.clear();
                // orders now points to the server list (an empty one for none). Load-more appends
                // to this same list.
                orders = response.getData() != null ? response.getData() : new ArrayList<OrderInfo>();
                mPullRefreshScrollView.onRefreshComplete();
                if (orders != null && orders.size() > 0) {
                    rlEmpty.setVisibility(View.GONE);
                    elvOrderList.setVisibility(View.VISIBLE);
                    // Passes the same list object that orders now refers to; toLoadMore later
                    // appends to orders and hands it back through setData.
                    adapter.setData(response.getData());
                    // Fewer than 6 rows turns pull-up off; 6 or more keeps both gestures. For
                    // example, 4 orders give PULL_FROM_START and 10 give BOTH.
                    if ( response != null && response.getData().size() < 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

                    }
                    // Groups are expanded again after every data change so goods rows stay
                    // visible.
                    for(int i = 0; i < adapter.getGroupCount(); i++) {
                        elvOrderList.expandGroup(i);
                    }
                    elvOrderList.setGroupIndicator(null);
                } else {
                    elvOrderList.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<OrderBean>() {
                }.getType();
            }

            @Override
            public void onError(int errorCode) {
                // pageNum and orders are left untouched, so the rows shown and the next page still
                // match.
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }
        });
    }

    /**
     * Asks for pageNum; for example, after a refresh it asks for page 2 and, on success, pageNum
     * becomes 3.
     */
    private void toLoadMore(String type){
        ActionHelp.zmouGetOrderList(activity, ZmouPreferences.getUID(), type, pageNum, new ObjectCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                // Incremented on every successful answer, including an empty page; only a
                // successful refresh resets it.
                pageNum++;
                if (response.getData() != null && response.getData().size() > 0) {
                    // Appends to the list from toRefresh.
                    orders.addAll(response.getData());
                    adapter.setData(orders);
                    mPullRefreshScrollView.onRefreshComplete();
                    // Uses the same short-page rule as toRefresh: under 6 new rows ends pull-up.
                    if ( response != null && response.getData().size() < 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // An empty page ends the load and disables pull-up.
                    mPullRefreshScrollView.onRefreshComplete();
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // Runs after both branches so all groups, old and appended, stay expanded.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    elvOrderList.expandGroup(i);
                }
                elvOrderList.setGroupIndicator(null);
            }

            @Override
            public Type getType() {
                return new TypeToken<OrderBean>() {
                }.getType();
            }

            @Override
            public void onError(int errorCode) {
                // pageNum is not advanced on error, so the next pull-up retries the same page.
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }
        });
    }


    /**
     * Replaces orders and builds a new adapter for the given page; a null or empty result only
     * hides the list view and does not show rlEmpty.
     */
    private void getOrderList(String type, int pageNum){
        ActionHelp.zmouGetOrderList(activity, ZmouPreferences.getUID(), type, pageNum, new ObjectCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                orders = response.getData();
                if(orders != null && orders.size() > 0){
                    adapter = new OrderListAdapter(activity, orders, new onDeleteListener(), fromType);
                    elvOrderList.setAdapter(adapter);
                    for(int i = 0; i < adapter.getGroupCount(); i++) {
                        elvOrderList.expandGroup(i);
                    }
                    elvOrderList.setGroupIndicator(null);
                } else {
                    elvOrderList.setVisibility(View.GONE);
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
     * Confirm action of the delete dialog; it acts on the deleteId and deletePosition stored by
     * delete().
     */
    class cancelListener implements OrderCancelDialog.OkListener {

        @Override
        public void ok() {
            ActionHelp.zmouOrderDelete(activity, deleteId, new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onSuccess(ReturnStatusBean response) {
                    // As with the other status requests, the status is read from
                    // response.getData().
                    if(response.getData().getStatus() == 1){
                        ToastUtil.showToast(activity, "删除成功");
                        // Removes by the group index saved when the dialog opened, then re-expands
                        // the remaining groups.
                        orders.remove(deletePosition);
                        adapter.setData(orders);
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            elvOrderList.expandGroup(i);
                        }
                        elvOrderList.setGroupIndicator(null);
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

    /**
     * Handles row buttons from OrderListAdapter; position is the order's group index and id is the
     * order id supplied by the adapter.
     */
    class onDeleteListener implements OrderListAdapter.onDeleteListener {

        @Override
        public void delete(int position, String id) {
            deletePosition = position;
            deleteId = id;
            orderCancelDialog = new OrderCancelDialog(activity, new cancelListener());
            orderCancelDialog.show();
        }

        @Override
        public void pay(int position, String id) {
            // The order is requested again first; only status 1 leads on to the payment screen.
            ActionHelp.zmouGetOrder(activity, ZmouPreferences.getUID(), id, new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onSuccess(ReturnStatusBean response) {
                    if(response.getData().getStatus() == 1){
                        int rmb = 0;
                        // Counts goods whose jifen equals "1"; for example, goods with "1", "0"
                        // and "1" give rmb = 2.
                        for(GoodDetailInfo good : orders.get(position).getGoods()){
                            if(good.getJifen().equals("1"))
                                rmb++;
                        }
                        // Copies send_address into the reused address, mapping mobile to cellphone
                        // and province, city and area to the plural setters.
                        address.setRealname(orders.get(position).getSend_address().getRealname());
                        address.setCellphone(orders.get(position).getSend_address().getMobile());
                        address.setProvinces(orders.get(position).getSend_address().getProvince());
                        address.setCitys(orders.get(position).getSend_address().getCity());
                        address.setAreas(orders.get(position).getSend_address().getArea());
                        address.setAddress(orders.get(position).getSend_address().getAddress());

                        Intent intent = new Intent(activity,OrderPayActivity.class);
                        // The total money string is multiplied by 100 and rounded to int, so "12.50"
                        // becomes 1250 and "0.29" becomes 29.
                        int money = (int) Math.round(Double.parseDouble(orders.get(position).getTotal_money())*100);
                        // money is in hundredths of the total, the order id identifies the
                        // payment, and rmb carries the count from the loop above.
                        intent.putExtra("money",money);
                        intent.putExtra("orderId", orders.get(position).getId());
                        intent.putExtra("address", address);
                        intent.putExtra("rmb", rmb);
                        startActivity(intent);
                    }else {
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
