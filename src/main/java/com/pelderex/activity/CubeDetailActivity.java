/*
 * Shows a paged, pull-to-refresh list of goods for one category, with a banner and a title taken
 * from the first response. Pulling down calls toRefresh, which clears the list and loads page 1;
 * pulling up calls toLoadMore, which appends the page in pageNum. pageNum goes up only after a
 * successful page. A page shorter than 6 turns off pull-up. goods mirrors the adapter's rows, so a
 * tap can open the matching good.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.adapter.GiftsAdapter;
import com.pelderex.bean.GoodBean;
import com.pelderex.bean.GoodInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CubeDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ImageView ivBanner;
    private MyListView lvCUbes;

    private GiftsAdapter adapter;
    /**
     * Kept in the same order as the adapter's rows, because onItemClick looks up the tapped row
     * here.
     */
    private List<GoodInfo> goods = new ArrayList<>();
    /**
     * Next page to request. It resets to 1 on refresh and goes up only after a successful
     * response, so a failed load retries the same page.
     */
    private int pageNum = 1;
    /**
     * cateId and position are sent together; when one holds a value the other is empty.
     */
    private String cateId;
    private String position;

    /**
     * title and bannerUrl are filled from the first response that supplies them and then kept.
     */
    private String title;
    private String bannerUrl;

    private ScrollView sv;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cube_detail;
    }

    @Override
    public void initData() {
        super.initData();
        cateId = getIntent().getStringExtra("cateId");
        // The ids "8" and "16" move into position and leave cateId empty. Example: "8" sends
        // position "8" with cateId "", while "5" sends position "" with cateId "5".
        if (cateId.equals("8") || cateId.equals("16")) {
            position = cateId;
            cateId = "";
        } else {
            position = "";
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mPullRefreshScrollView = findViewById(R.id.pull_scrollview);
        lvCUbes = findViewById(R.id.lv_cube_detail);
        ivBanner = findViewById(R.id.iv_cube_banner);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // One listener serves both directions, and the visible header or footer decides whether
        // the pull refreshes or loads more.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (mPullRefreshScrollView.isHeaderShown()) {
                    toRefresh();
                } else if (mPullRefreshScrollView.isFooterShown()) {
                    toLoadMore();
                }
            }
        });
        // Starts with no data; the rows arrive through setData and addData.
        adapter = new GiftsAdapter(activity, null);
        lvCUbes.setAdapter(adapter);
        lvCUbes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(activity, GoodDetailActivity.class);
                intent.putExtra("goodId", goods.get(i).getId());
                startActivity(intent);
            }
        });
        // The first load starts 600 ms after setup, through loadData.
        lvCUbes.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 600);
    }

    private void loadData() {
        // Starts a header refresh, and the listener above turns it into toRefresh.
        mPullRefreshScrollView.setRefreshing();
    }

    private void toRefresh() {
        pageNum = 1;
        // Cleared before the request, the list view with it, then replaced by the response list
        // (an empty one when the response has none).
        goods.clear();
        adapter.setData(goods);
        ActionHelp.zmouCubeList(activity, pageNum, position, cateId, new ObjectCallback<GoodBean>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(GoodBean response) {
                // Page 1 has loaded, so the next pull-up asks for page 2.
                pageNum++;
                if (StringUtil.isEmpty(title)) {
                    title = response.getTitle();
                    tvTitle.setText(title);
                }
                if (StringUtil.isEmpty(bannerUrl)) {
                    bannerUrl = response.getImg();
                    Picasso.with(activity).load(bannerUrl).fit().into(ivBanner);
                }
                mPullRefreshScrollView.onRefreshComplete();
                // A null list becomes an empty one, so the size checks and later addAll always get
                // a list.
                goods = response.getData() != null ? response.getData() : new ArrayList<GoodInfo>();
                if (goods != null && goods.size() > 0) {
                    adapter.setData(response.getData());
                    // A full page of 6 keeps pull-up loading. A shorter page allows pull-down
                    // only. An empty or null page leaves the mode unchanged.
                    if (goods.size() == 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                sv = mPullRefreshScrollView.getRefreshableView();
                // After a refresh, the view scrolls back to the top.
                sv.fullScroll(ScrollView.FOCUS_UP);
            }

            @Override
            public Type getType() {
                return new TypeToken<GoodBean>() {
                }.getType();
            }
        });
    }

    private void toLoadMore() {
        // Asks for the current pageNum with the same category arguments as toRefresh.
        ActionHelp.zmouCubeList(activity, pageNum, position, cateId, new ObjectCallback<GoodBean>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(GoodBean response) {
                pageNum++;
                /**
                 * 刷新数据 判断是否加载完毕
                 */
                List<GoodInfo> more = response.getData() != null ? response.getData() : new ArrayList<GoodInfo>();
                // goods and the adapter get the same page so tapped positions stay aligned.
                goods.addAll(more);
                adapter.addData(more);
                mPullRefreshScrollView.onRefreshComplete();
                if (response != null) {
                    // Fewer than 6 items (none, when the response has no list) marks the last page
                    // and turns off pull-up.
                    if (more.size() < 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<GoodBean>() {
                }.getType();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
