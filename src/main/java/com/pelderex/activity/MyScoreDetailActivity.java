/*
 * Shows one of three detail lists (points, account balance or goods payment), chosen by the "type"
 * intent extra that initData reads before initView builds the screen. initView sets the title and
 * the points tab bar, wires the pull-to-refresh listener, and 600 ms later calls loadData to start
 * a header refresh. A header pull goes to toRefresh, which resets pageNum and calls the request
 * method for the type. A footer pull goes to toLoadMore, which appends the next page for types 2
 * and 3. Each response callback ends the refresh animation, and pageNum and scoreType are shared
 * state read by these requests.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.ScoreDetailAdapter;
import com.pelderex.bean.ScoreBean;
import com.pelderex.bean.ScoreInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class MyScoreDetailActivity extends BaseActivity {
    //数据源
    private List<ScoreInfo> scores = new ArrayList<>();
    /**
     * Holds the rows on screen: refresh callbacks replace its contents with setData, and load-more
     * appends with addData.
     */
    private ScoreDetailAdapter adapter;

    // ui
    private TextView tvTitle;
    private ImageView ivBack;
    private LinearLayout llScoreTab;
    private TextView tvAvailable;
    private TextView tvPool;
    private View view1, view2;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private MyListView lvScoreDetail; // 积分明细列表
    private RelativeLayout rlEmpty;

    /**
     * Read from the intent with 1 as the default; every branch below treats any value other than 1
     * or 2 as the goods-payment list.
     */
    private int type; // 1--积分明细 2--账户余额明细 3--货款明细
    /**
     * Sent only by the points request, and switched by the two tab clicks in viewClick.
     */
    private int scoreType=1; // 1--可用积分 2--积分池
    /**
     * Page index sent with balance and goods-payment requests: toRefresh sets it to 0 and each
     * successful response adds one, so the first refresh asks for page 0 and the next load-more
     * for page 1.
     */
    private int pageNum=0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_score_detail;
    }

    public void initData() {
        super.initData();
        type=getIntent().getIntExtra("type",1);
    }

    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true); // 字体加粗

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        lvScoreDetail = (MyListView) findViewById(R.id.lv_score_detail);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);

        llScoreTab = (LinearLayout) findViewById(R.id.ll_score_tab);
        tvAvailable = (TextView) findViewById(R.id.tv_available);
        tvAvailable.setOnClickListener(this);
        tvPool = (TextView) findViewById(R.id.tv_pool);
        tvPool.setOnClickListener(this);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        // Only the points list shows the available/pool tab bar.
        if (type == 1) {
            tvTitle.setText("积分明细");
            llScoreTab.setVisibility(View.VISIBLE);
        }else if (type==2){
            tvTitle.setText("账户余额明细");
            llScoreTab.setVisibility(View.GONE);
        }else {
            tvTitle.setText("货款明细");
            llScoreTab.setVisibility(View.GONE);
        }

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // One listener serves both pull directions, so it checks which end is showing to
                // choose between reloading the first page and fetching the next one.
                if (mPullRefreshScrollView.isHeaderShown()){
                   toRefresh();
                }else if (mPullRefreshScrollView.isFooterShown()){
                    toLoadMore();
                }
            }
        });
        // The points list comes in one request, so it has no footer pull.
        mPullRefreshScrollView.setMode(type==1?PullToRefreshBase.Mode.PULL_FROM_START:PullToRefreshBase.Mode.BOTH);

        // Starts with no rows and is given the type; rows arrive later through setData or addData
        // in the callbacks.
        adapter = new ScoreDetailAdapter(activity, null, type);
        lvScoreDetail.setAdapter(adapter);

        // The first load is posted 600 ms after the views are set up rather than run directly
        // here.
        lvScoreDetail.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 600);
    }

    // 加载数据
    private void loadData() {
        // Only shows the header refresh; the request itself is made by toRefresh when the refresh
        // listener above sees the header shown.
        mPullRefreshScrollView.setRefreshing();
    }

    private void toRefresh(){
        // 刷新
        pageNum=0;
        // A successful refresh replaces scores with the response list, which may be null, hence
        // the check before clearing.
        if (scores!=null){
            scores.clear();
        }
        // Each request method loads the first page and sets the pull mode in its own callback.
        if (type == 1) {
            getScoreDetail();
        }else if (type==2){
            getBalanceDetail();
        }else {
            getGoodMoneyDetail();
        }
    }

    private void toLoadMore(){
        // 加载更多（账户余额明细、货款明细分页）
        if (type!=1){
            ObjectCallback<ScoreBean> callback = new ObjectCallback<ScoreBean>() {
                @Override
                public void onError(int code) {
                    mPullRefreshScrollView.onRefreshComplete();
                    ToastUtil.showToast(activity, "加载失败");
                }

                @Override
                public void onSuccess(ScoreBean response) {
                    mPullRefreshScrollView.onRefreshComplete();
                    if (response.getStatus()==1){
                        if (response.getData()!=null){
                            pageNum++;
                            adapter.addData(response.getData());
                            // A page shorter than 6 rows is taken as the last one and turns the
                            // footer pull off: 4 rows gives PULL_FROM_START, 6 rows keeps BOTH;
                            // pageNum advances in both cases.
                            if (response.getData().size()<6){
                                mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else {
                            // A null page also ends paging, and pageNum is left unchanged.
                            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                    }else {
                        ToastUtil.showToast(activity,"请求出错");
                    }
                }

                @Override
                public Type getType() {
                    return new TypeToken<ScoreBean>(){}.getType();
                }
            };
            // Both endpoints answer with a ScoreBean page, so they share the one callback.
            if (type==2){
                ActionHelp.zmouGetAccountDetail(activity, ZmouPreferences.getUID(), pageNum, callback);
            }else {
                ActionHelp.zmouGetGoodMoneyDetail(activity, ZmouPreferences.getUID(), pageNum, callback);
            }
        }
    }

    // 货款明细
    private void getGoodMoneyDetail() {
        // Fetches the page at pageNum (0 after toRefresh) and replaces the adapter's rows; unlike
        // load-more, success enables both pulls whatever the row count.
        ActionHelp.zmouGetGoodMoneyDetail(activity, ZmouPreferences.getUID(),pageNum, new ObjectCallback<ScoreBean>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(ScoreBean response) {
                mPullRefreshScrollView.onRefreshComplete();
                if (response.getStatus()==1){
                    pageNum++;
                    scores=response.getData();
                    adapter.setData(response.getData());
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                }else {
                    ToastUtil.showToast(activity,"请求出错");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ScoreBean>(){}.getType();
            }
        });
    }

    // 账户余额明细
    private void getBalanceDetail() {
        // Same flow as getGoodMoneyDetail against the account-detail endpoint: replace the rows,
        // advance pageNum, enable both pulls.
        ActionHelp.zmouGetAccountDetail(activity, ZmouPreferences.getUID(), pageNum, new ObjectCallback<ScoreBean>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(ScoreBean response) {
                mPullRefreshScrollView.onRefreshComplete();
                if (response.getStatus()==1){
                    pageNum++;
                    scores=response.getData();
                    adapter.setData(response.getData());
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                }else {
                    ToastUtil.showToast(activity,"请求出错");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ScoreBean>(){}.getType();
            }
        });
    }

    // 积分明细
    private void getScoreDetail() {
        // Sends scoreType, not pageNum: the points list comes in one request, so the footer pull
        // stays off.
        ActionHelp.zmouGetScoreDetail(activity, ZmouPreferences.getUID(), scoreType, new ObjectCallback<ScoreBean>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(ScoreBean response) {
                mPullRefreshScrollView.onRefreshComplete();
                if (response.getStatus()==1){
                    pageNum++;
                    scores=response.getData();
                    // A null or empty list shows the empty-state layout and is still handed to the
                    // adapter; in that case the pull mode is left as it was.
                    if (scores==null||scores.size()<=0){
                        rlEmpty.setVisibility(View.VISIBLE);
                        adapter.setData(scores);
                    }else {
                        rlEmpty.setVisibility(View.GONE);
                        adapter.setData(response.getData());
                        // A non-empty points list keeps only the header pull, the same mode
                        // initView sets for type 1.
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }else {
                    ToastUtil.showToast(activity,"请求出错");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ScoreBean>(){}.getType();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Switching tabs moves the indicator view and swaps the red (0xffff3333) and grey
            // (0xffb5b5b5) text colours, then requests the chosen list directly without the
            // refresh header and without resetting pageNum.
            case R.id.tv_available: // 可用积分
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                tvAvailable.setTextColor(0xffff3333);
                tvPool.setTextColor(0xffb5b5b5);
                scoreType=1;
                getScoreDetail();
                break;
            case R.id.tv_pool: // 积分池
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                tvAvailable.setTextColor(0xffb5b5b5);
                tvPool.setTextColor(0xffff3333);
                scoreType=2;
                getScoreDetail();
                break;
        }
    }
}
