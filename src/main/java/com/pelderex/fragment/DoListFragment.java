package com.pelderex.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.DoListAdapter;
import com.pelderex.bean.DoListInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current user's records in three tabs by review status, each with its own cached list
 * and page counter.
 */
public class DoListFragment extends BaseFragment {

    private TextView tvOnCheck, tvPass, tvUnPass;
    private View view1, view2, view3;
    private DoListAdapter adapter;
    private MyListView lvDolist;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private RelativeLayout rlEmpty;

    private List<DoListInfo> onCheckDoLists = new ArrayList<>();
    private List<DoListInfo> passDoLists = new ArrayList<>();
    private List<DoListInfo> noneDoLists = new ArrayList<>();
    /**
     * page is the selected tab: 0, 1 or 2, mapped to status "0", "1" and "98". page1Num to
     * page3Num hold each tab's next page index.
     */
    private int page1Num = 0, page2Num = 0, page3Num = 0, page = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_dolist;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);

        tvOnCheck = (TextView) parentView.findViewById(R.id.tv_oncheck);
        // The first tab starts selected, matching page 0: its text is red and its underline shown,
        // while the other tabs are grey with underlines hidden. A view made again (the tab screen
        // shows this fragment anew) starts there too.
        page = 0;
        tvOnCheck.setTextColor(0xffff3333);
        tvOnCheck.setOnClickListener(this);

        view1 = parentView.findViewById(R.id.view1);
        view1.setVisibility(View.VISIBLE);

        tvPass = (TextView) parentView.findViewById(R.id.tv_pass);
        tvPass.setTextColor(0xffb5b5b5);
        tvPass.setOnClickListener(this);
        view2 = parentView.findViewById(R.id.view2);
        view2.setVisibility(View.GONE);
        tvUnPass = (TextView) parentView.findViewById(R.id.tv_unpass);
        tvUnPass.setTextColor(0xffb5b5b5);
        tvUnPass.setOnClickListener(this);
        view3 = parentView.findViewById(R.id.view3);
        view3.setVisibility(View.GONE);

        rlEmpty = (RelativeLayout) parentView.findViewById(R.id.rl_empty);
        lvDolist = (MyListView) parentView.findViewById(R.id.lv_dolist);
        mPullRefreshScrollView = (PullToRefreshScrollView) parentView.findViewById(R.id.pull_scrollview);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads the selected tab from page 0, and pull-up requests that tab's
                // next page.
                if (mPullRefreshScrollView.isHeaderShown()) {
                    switch (page) {
                        case 0:
                            toRefresh("0");
                            break;
                        case 1:
                            toRefresh("1");
                            break;
                        case 2:
                            toRefresh("98");
                            break;
                    }

                } else if (mPullRefreshScrollView.isFooterShown()) {
                    switch (page) {
                        case 0:
                            toLoadMore("0", page1Num);
                            break;
                        case 1:
                            toLoadMore("1", page2Num);
                            break;
                        case 2:
                            toLoadMore("98", page3Num);
                            break;
                    }
                }
            }
        });
        adapter = new DoListAdapter(activity, null, 1);
        lvDolist.setAdapter(adapter);
        lvDolist.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 600);
    }

    /**
     * Starting the header refresh makes the listener reload the selected tab.
     */
    public void loadData() {
        onCheckDoLists.clear();
        mPullRefreshScrollView.setRefreshing();
    }

    private void toRefresh(String status) {
        //0:未审核   1:已审核  98:不通过
        if (status.equals("0")) {
            onCheckDoLists.clear();
            page1Num = 0;
        } else if (status.equals("1")) {
            passDoLists.clear();
            page2Num = 0;
        } else {
            noneDoLists.clear();
            page3Num = 0;
        }
        adapter.notifyDataSetChanged();

        ActionHelp.zmouMakelog(activity, status, ZmouPreferences.getUID(), 0, new ObjectCallback<List<DoListInfo>>() {
            @Override
            public void onSuccess(List<DoListInfo> response) {
                // A null list is taken as an empty one, so no tab's list is ever null.
                if (response == null) {
                    response = new ArrayList<>();
                }
                // The response is stored under the tab selected when it arrives, not under the
                // status requested, so page must not change while a request is in flight:
                // viewClick ignores the tabs until it ends.
                switch (page) {
                    case 0:
                        // Refresh always asks for page 0, so afterwards the counter is 1 and the
                        // next load more requests page 1. Each later load more adds one.
                        page1Num++;
                        // The tab's list is replaced by the response itself.
                        onCheckDoLists = response;
                        break;
                    case 1:
                        page2Num++;
                        passDoLists = response;
                        break;
                    case 2:
                        page3Num++;
                        noneDoLists = response;
                        break;
                }
                mPullRefreshScrollView.onRefreshComplete();
                if (response != null && response.size() > 0) {
                    adapter.setData(response);
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    rlEmpty.setVisibility(View.GONE);
                } else {
                    rlEmpty.setVisibility(View.VISIBLE);
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public Type getType() {
                return new TypeToken<List<DoListInfo>>() {
                }.getType();
            }
        });
    }

    private void toLoadMore(String status, int pageNum) {
        ActionHelp.zmouMakelog(activity, status, ZmouPreferences.getUID(), pageNum, new ObjectCallback<List<DoListInfo>>() {
            @Override
            public void onSuccess(List<DoListInfo> response) {
                if (response == null) {
                    response = new ArrayList<>();
                }
                switch (page) {
                    case 0:
                        page1Num++;
                        onCheckDoLists.addAll(response);
                        adapter.setData(onCheckDoLists);
                        break;
                    case 1:
                        page2Num++;
                        passDoLists.addAll(response);
                        adapter.setData(passDoLists);
                        break;
                    case 2:
                        page3Num++;
                        noneDoLists.addAll(response);
                        adapter.setData(noneDoLists);
                        break;
                }
                mPullRefreshScrollView.onRefreshComplete();
                // Load more never turns off pull-up here, even on a short page.
                mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public Type getType() {
                return new TypeToken<List<DoListInfo>>() {
                }.getType();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (mPullRefreshScrollView.isHeaderShown() || mPullRefreshScrollView.isFooterShown()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_oncheck:
                // page is set before loadData so that the refresh listener and the response both
                // route to this tab.
                page = 0;
                tvOnCheck.setTextColor(0xffff3333);
                tvPass.setTextColor(0xffb5b5b5);
                tvUnPass.setTextColor(0xffb5b5b5);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                // A tab whose list already holds rows is shown from that cache without a request.
                // Otherwise the list is emptied and a header refresh loads it for the tab just
                // selected.
                if (onCheckDoLists != null && onCheckDoLists.size() > 0) {
                    adapter.setData(onCheckDoLists);
                } else {
                    adapter.setData(null);
                    loadData();
                }
                break;
            case R.id.tv_pass:
                page = 1;
                tvOnCheck.setTextColor(0xffb5b5b5);
                tvPass.setTextColor(0xffff3333);
                tvUnPass.setTextColor(0xffb5b5b5);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                if (passDoLists != null && passDoLists.size() > 0) {
                    adapter.setData(passDoLists);
                } else {
                    adapter.setData(null);
                    loadData();
                }
                break;
            case R.id.tv_unpass:
                page = 2;
                tvOnCheck.setTextColor(0xffb5b5b5);
                tvPass.setTextColor(0xffb5b5b5);
                tvUnPass.setTextColor(0xffff3333);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                if (noneDoLists != null && noneDoLists.size() > 0) {
                    adapter.setData(noneDoLists);
                } else {
                    adapter.setData(null);
                    loadData();
                }
                break;
        }
    }
}
