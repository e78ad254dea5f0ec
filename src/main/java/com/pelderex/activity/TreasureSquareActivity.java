/*
 * Shows the winners square: a pull-to-refresh list of entries fetched with zmouTreasureMine using
 * type "3", plus a scrolling LuckyAdverView built from the refreshed page. initView enables
 * pulling in both directions and triggers a refresh 600 ms later. The listener routes a header
 * pull to initSquareData, which restarts from page 1 and rebuilds the marquee, and a footer pull
 * to toLoadMore, which appends the next page. After each successful request pageNum names the next
 * page to fetch, and a page with fewer than six rows turns pull-up loading off.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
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
import com.pelderex.adapter.TreasureLuckyAdapter;
import com.pelderex.adapter.TreasureSquareAdapter;
import com.pelderex.bean.AdverNotice;
import com.pelderex.bean.TreasureMineBean;
import com.pelderex.bean.TreasureMineInfo;
import com.pelderex.dialog.LuckyAdverView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：中奖广场
 */

public class TreasureSquareActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private MyListView lvSquare;
    private LuckyAdverView luckyAdverView;
    private PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * After a successful refresh this points at the response's own list, so later pages are
     * appended to that object.
     */
    private List<TreasureMineInfo> treasureSquares = new ArrayList<>();
    private List<AdverNotice> datas = new ArrayList<>();
    private TreasureSquareAdapter adapter;
    private TreasureLuckyAdapter luckyAdapter;

    private int pageNum = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_treasure_square;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("中奖广场");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        lvSquare = (MyListView) findViewById(R.id.lv_treasure_square);
        luckyAdverView = (LuckyAdverView) findViewById(R.id.la_treasure_square);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
        // Starts in BOTH; each response then narrows the mode to pull-down-only or restores BOTH,
        // depending on how many rows came back.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // The header and footer checks decide which pull fired: pulling down
                        // reloads from page 1, and pulling up fetches pageNum.
                        if (mPullRefreshScrollView.isHeaderShown()) {
                            initSquareData();
                        } else if (mPullRefreshScrollView.isFooterShown()) {
                            toLoadMore();
                        }
                    }
                });

        // The adapter starts with no data; rows arrive later through setData.
        adapter = new TreasureSquareAdapter(activity, null);
        lvSquare.setAdapter(adapter);


        //延期请求数据
        lvSquare.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 600);
    }

    private void loadData() {
        // setRefreshing shows the header as if the user had pulled, so the first load goes through
        // the listener's header branch into initSquareData.
        mPullRefreshScrollView.setRefreshing();
    }


    /**
     * 加载更多
     */
    private void toLoadMore() {
        ActionHelp.zmouTreasureMine(activity, "", "", "3", pageNum, new ObjectCallback<TreasureMineBean>() {

            @Override
            public Type getType() {
                return new TypeToken<TreasureMineBean>() {
                }.getType();
            }

            @Override
            public void onError(int code) {
                // The refresh indicator is stopped on both error and success, or it would keep
                // spinning.
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(TreasureMineBean data) {
                mPullRefreshScrollView.onRefreshComplete();
                if (data.getStatus() == 1) { //返回数据正确
                    // pageNum is advanced only on status 1; after an error the same page is
                    // requested again on the next pull.
                    pageNum++;
                    // The null and size checks make an empty or missing page switch off pull-up,
                    // without touching the list.
                    if (data.getData() != null && data.getData().size() > 0) { //当前页返回数据不为空, 既代表可以继续加载更多
                        treasureSquares.addAll(data.getData());
                        adapter.setData(treasureSquares);
                        // A short page is taken as the last one: 4 rows set PULL_FROM_START, while
                        // 6 or more keep BOTH so another pull-up is possible.
                        if (data != null && data.getData().size() < 6) {
                            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else { //加载数据为空, 关闭加载更多
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    ToastUtil.showToast(activity, "请求出错");
                }
            }

        });
    }

    /**
     * 重新刷新界面, 加载数据
     */
    private void initSquareData() {
        // The page counter is reset and the list (and the rows showing it) cleared first, so a
        // refresh always starts over from page 1.
        pageNum = 1;
        // The notify makes the list show empty while the request is in flight.
        treasureSquares.clear();
        adapter.notifyDataSetChanged();
        ActionHelp.zmouTreasureMine(activity, "", "", "3", pageNum, new ObjectCallback<TreasureMineBean>() {

            @Override
            public Type getType() {
                return new TypeToken<TreasureMineBean>() {
                }.getType();
            }

            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(TreasureMineBean data) {
                mPullRefreshScrollView.onRefreshComplete();
                if (data.getStatus() == 1) {
                    pageNum++;
                    // This replaces the list with the one the response holds (an empty one when it
                    // holds none), so later load-more pages are appended to that list.
                    treasureSquares = data.getData() != null ? data.getData() : new ArrayList<TreasureMineInfo>();
                    adapter.setData(treasureSquares);

                    // With 5 rows, pull-up is disabled at once; with 6 or more, a footer pull asks
                    // for page 2.
                    if (treasureSquares.size() < 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    //生成跑马灯数据
                    datas.clear();
                    // The marquee is built only from the refresh page; pages added later by
                    // toLoadMore are not added to it.
                    for (TreasureMineInfo info: treasureSquares) {
                        AdverNotice adverNotice = new AdverNotice();
                        adverNotice.setName(info.getXyyh());
                        adverNotice.setTitle(info.getTitle());

                        datas.add(adverNotice);

                    }

                    // A fresh adapter is made on each refresh and the view restarted, so the
                    // marquee always follows the latest datas.
                    luckyAdapter = new TreasureLuckyAdapter(datas);
                    luckyAdverView.setAdapter(luckyAdapter);
                    luckyAdverView.start();
                } else {
                    ToastUtil.showToast(activity, "请求出错");
                }

            }

        });
    }



    @Override
    public void viewClick(View btn) {
        super.viewClick(btn);
        switch (btn.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
