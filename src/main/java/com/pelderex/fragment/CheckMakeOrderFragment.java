package com.pelderex.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the records fetched for the stored area and lets each one be passed or refused. Pages are
 * loaded by pull-down refresh and pull-up load more.
 */
public class CheckMakeOrderFragment extends BaseFragment {
    private DoListAdapter adapter;
    private MyListView lvCheck;
    private RelativeLayout rlEmpty;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * This is static, so the next page index is shared by every instance of this fragment and
     * outlives it. toRefresh resets it to 0 before each first-page request.
     */
    public static int pageNum = 0;
    private List<DoListInfo> dolists = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_check_makeorder;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        lvCheck = (MyListView) parentView.findViewById(R.id.lv_check_dolist);
        rlEmpty = (RelativeLayout) parentView.findViewById(R.id.rl_empty);
        mPullRefreshScrollView = (PullToRefreshScrollView) parentView.findViewById(R.id.pull_scrollview);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads from the first page, and pull-up fetches the page held in
                // pageNum.
                if (mPullRefreshScrollView.isHeaderShown()) {
                    toRefresh();

                } else if (mPullRefreshScrollView.isFooterShown()) {
                    toLoadMore();
                }
            }
        });
        adapter = new DoListAdapter(activity, null, 2, new onCheck());
        lvCheck.setAdapter(adapter);
        lvCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 600);
    }

    /**
     * Starting the header refresh makes the listener's header branch run toRefresh, so the first
     * load goes through the same path as a pull-down.
     */
    private void loadData() {
        mPullRefreshScrollView.setRefreshing();
    }

    /**
     * 刷新
     */
    private void toRefresh() {
        pageNum = 0;
        dolists.clear();
        adapter.notifyDataSetChanged();
        ActionHelp.zmouQuyulog(activity, ZmouPreferences.getArea(), pageNum, new ObjectCallback<List<DoListInfo>>() {
            @Override
            public void onSuccess(List<DoListInfo> response) {
                // The counter advances even on an empty page, so the next load more asks for page
                // 1.
                pageNum++;
                mPullRefreshScrollView.onRefreshComplete();
                if (response != null && response.size() > 0) {
                    dolists = response;
                    adapter.setData(response);
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    rlEmpty.setVisibility(View.GONE);
                } else {
                    // With no rows, only pull-down stays enabled and the empty view is shown.
                    // dolists stays the empty list cleared above.
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rlEmpty.setVisibility(View.VISIBLE);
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


    /**
     * 加载更多
     */
    private void toLoadMore() {
        ActionHelp.zmouQuyulog(activity, ZmouPreferences.getArea(), pageNum, new ObjectCallback<List<DoListInfo>>() {
            @Override
            public void onSuccess(List<DoListInfo> response) {
                if (response != null) {
                    pageNum++;
                    adapter.addData(response);
                    mPullRefreshScrollView.onRefreshComplete();
                    // A page shorter than 6 items is taken as the last one, so pull-up is turned
                    // off. For example, 4 items leaves only pull-down, while 6 keeps both.
                    if (response.size() < 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    mPullRefreshScrollView.onRefreshComplete();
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

    class onCheck implements DoListAdapter.OnCheckListener {

        @Override
        public void pass(final int position) {
            // position indexes dolists, so dolists must hold the rows in the same order the
            // adapter shows them. The row itself is kept, since other rows may go before the
            // answer comes.
            final DoListInfo info = dolists.get(position);
            ActionHelp.zmouDoMakeOrderPass(activity, info.getId(), new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onSuccess(ReturnStatusBean response) {
                    if (response.getData().getStatus() == 1) {
                        ToastUtil.showToast(activity, "操作成功");
                        // The row is removed only after the server reports status 1, using the
                        // row captured at click time. The adapter is then reset from dolists so the
                        // indexes stay aligned.
                        dolists.remove(info);
                        adapter.setData(dolists);
                    } else {
                        // On any other status the server's message is shown and the list is left
                        // unchanged.
                        ToastUtil.showToast(activity, response.getData().getMessage());
                    }
                }

                @Override
                public void onError(int code) {
                    ToastUtil.showToast(activity, "操作失败");
                }

                @Override
                public Type getType() {
                    return new TypeToken<ReturnStatusBean>() {
                    }.getType();
                }
            });
        }

        @Override
        public void refuse(final int position) {
            final DoListInfo info = dolists.get(position);
            ActionHelp.zmouDoMakeOrderRefuse(activity, info.getId(), new ObjectCallback<ReturnStatusBean>() {
                @Override
                public void onSuccess(ReturnStatusBean response) {
                    if (response.getData().getStatus() == 1) {
                        ToastUtil.showToast(activity, "操作成功");
                        dolists.remove(info);
                        adapter.setData(dolists);
                    } else {
                        ToastUtil.showToast(activity, response.getData().getMessage());
                    }

                }

                @Override
                public void onError(int code) {
                    ToastUtil.showToast(activity, "操作失败");
                }

                @Override
                public Type getType() {
                    return new TypeToken<ReturnStatusBean>() {
                    }.getType();
                }
            });
        }
    }


}
