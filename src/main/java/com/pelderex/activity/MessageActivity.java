/*
 * Shows the user's messages in a pull-to-refresh scroll view, loads them from the server page by
 * page, and opens a different screen for each message type when an item is tapped. Pulling down
 * runs toRefresh, which restarts at page 1 and replaces msgs. Pulling up runs toLoadMore, which
 * requests the current pageNum and appends the result. The two callbacks and the click handler
 * share msgs and pageNum, and the click handler finds the tapped row by its position in msgs, so
 * setData is called after every change to msgs. The first load starts 600 ms after initView by
 * putting the view into its refreshing state.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.classic.okhttp.zmoumall.utils.MD5;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.MessageAdapter;
import com.pelderex.bean.CheckInDetailInfo;
import com.pelderex.bean.Message;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.dialog.CheckInDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity {

    private ImageView ivBack;

    private TextView tvTitle;

    private RelativeLayout rlEmpty;

    private PullToRefreshScrollView mPullRefreshScrollView;

    private MyListView lvMsg;

    private MessageAdapter messageAdapter;

    /**
     * Holds the rows behind both the adapter and the click handler. A refresh replaces the whole
     * list, a load-more appends to it, and marking a message read changes one item in place.
     */
    private List<Message> msgs = new ArrayList<>();

    /**
     * Holds the next page to request. A successful refresh sets it to 2, and each successful
     * load-more adds one, so after any successful fetch it points at the first page not yet
     * loaded.
     */
    private int pageNum = 1;

    private CheckInDialog checkInDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("消息中心");
        tvTitle.getPaint().setFakeBoldText(true);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
        // BOTH turns on pull-down refresh and pull-up load-more. The fetch callbacks narrow this
        // to PULL_FROM_START when they expect no further page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // One listener serves both gestures, so the indicator that is showing decides
                // between a refresh and a load-more.
                if (mPullRefreshScrollView.isHeaderShown()) {
                    toRefresh();
                } else if (mPullRefreshScrollView.isFooterShown()) {
                    toLoadMore();
                }
            }
        });

        lvMsg = (MyListView) findViewById(R.id.lv_message);
        // The adapter starts without data, and rows appear only once a fetch callback calls
        // setData.
        messageAdapter = new MessageAdapter(activity, null);
        lvMsg.setAdapter(messageAdapter);

        lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 更改状态
                if (msgs.get(position).getStatus() == 0) {
                    changeStatus(msgs.get(position).getId(), position);
                }

                // The type is a string code, and any code other than "5" to "8" matches no case,
                // so the tap does nothing.
                switch (msgs.get(position).getType()) {
                    case "5":      // 消息详情
                        Intent intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("title", "消息详情");
                        // The message id and an MD5 token computed from a fixed string are
                        // appended to the detail page address.
                        intent.putExtra("url", "http://shop.example/index.php/api/port/NoticeDetail?id=" + msgs.get(position).getId() +
                                "&token=" + MD5.MD5Encode("NoticeDetail"));
                        startActivity(intent);
                        break;
                    case "6":    // 签到
                        // Type 6 opens no screen directly; it fetches the check-in details, and
                        // the dialog appears only when they arrive.
                        getCheckInDetail();
                        break;
                    case "7":    // 积分抽奖
                        Intent lotteryIntent = new Intent(activity, CommonWebActivity.class);
                        lotteryIntent.putExtra("title", "积分抽奖");
                        lotteryIntent.putExtra("url", "http://z.shop.example/app/index.php?i=3&c=entry&method=index&p=zp&m=ewei_shop" +
                                "&do=plugin&pageid=6&sort=sort&uid=" + ZmouPreferences.getUID());
                        startActivity(lotteryIntent);
                        break;
                    case "8":  // 快递
                        // Starts as four nulls, so an empty content string passes null for all
                        // four extras below.
                        String[] express = new String[4];
                        if (!StringUtil.isEmpty(msgs.get(position).getContent())) {
                            // Content is pipe-separated (the regex escapes the pipe), and copyOf
                            // pads or cuts the array to exactly 4 so indexes 0 to 3 always exist.
                            // For example, "a|b" becomes [a, b, null, null] and "a|b|c|d|e" loses
                            // "e".
                            express = Arrays.copyOf(msgs.get(position).getContent().split("\\|"), 4);
                        }

                        Intent exIntent = new Intent(activity, ExpressActivity.class);
                        exIntent.putExtra("fromType", 2);
                        exIntent.putExtra("express", express[0]);
                        exIntent.putExtra("expresssn", express[1]);
                        exIntent.putExtra("expresscom", express[2]);
                        exIntent.putExtra("img", express[3]);
                        startActivity(exIntent);
                        break;
                }
            }
        });

        // Posted on the list's view, so loadData runs on the UI thread 600 ms after the views are
        // set up.
        lvMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 600);

    }

    /**
     * 更改消息的状态
     */
    private void changeStatus(String id, final int position) {
        // The position is captured so the local row can be updated when the server replies.
        ActionHelp.zmouNoticeUpdateStatus(activity, ZmouPreferences.getUID(), id, new ObjectCallback<ReturnStatusBean>() {
            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(ReturnStatusBean response) {
                // The local item is set to 1 and the list redrawn only when the server reports
                // status 1. After that, later taps on this row skip the update request.
                if (response.getData().getStatus() == 1) {
                    msgs.get(position).setStatus(1);
                    messageAdapter.setData(msgs);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ReturnStatusBean>() {
                }.getType();
            }
        });
    }

    /**
     * 自动加载数据
     */
    private void loadData() {
        // Puts the scroll view into its header refreshing state, so the listener above sees the
        // header shown and loads the first page through toRefresh.
        mPullRefreshScrollView.setRefreshing();
    }

    /**
     * 下拉刷新
     */
    private void toRefresh() {
        // Reset before the request so that the first page is fetched.
        pageNum = 1;
        ActionHelp.zmouNotice(activity, ZmouPreferences.getUID(), pageNum, new ObjectCallback<List<Message>>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(List<Message> response) {
                // After the first page arrives, the next load-more asks for page 2.
                pageNum++;
                mPullRefreshScrollView.onRefreshComplete();
                // A null response becomes an empty list, so the adapter and the size checks below
                // get a list.
                msgs = response != null ? response : new ArrayList<Message>();
                if (msgs != null && msgs.size() > 0) {
                    messageAdapter.setData(msgs);
                    rlEmpty.setVisibility(View.GONE);
                    // Fewer than 6 rows counts as the last page. For example, 4 messages leave
                    // only pull-down enabled, while 6 or more keep pull-up enabled.
                    if (msgs.size() < 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // An empty result clears the rows, shows the empty view and turns off
                    // load-more.
                    messageAdapter.setData(msgs);
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<List<Message>>() {
                }.getType();
            }
        });
    }

    /**
     * 上拉加载更多
     */
    private void toLoadMore() {
        // pageNum is not changed before the request and only advances on success, so a failed
        // load-more asks for the same page again.
        ActionHelp.zmouNotice(activity, ZmouPreferences.getUID(), pageNum, new ObjectCallback<List<Message>>() {
            @Override
            public void onError(int code) {
                mPullRefreshScrollView.onRefreshComplete();
                ToastUtil.showToast(activity, "加载失败");
            }

            @Override
            public void onSuccess(List<Message> response) {
                if (response != null) {
                    pageNum++;
                    // New rows are appended to msgs in place, and the adapter is given the whole
                    // accumulated list.
                    msgs.addAll(response);
                    messageAdapter.setData(msgs);
                    mPullRefreshScrollView.onRefreshComplete();
                    // The decision uses the size of this page, not the total. For example, a page
                    // of 3 after 12 rows already loaded ends paging.
                    if (response.size() < 6) {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // A null response ends paging and leaves pageNum unchanged.
                    mPullRefreshScrollView.onRefreshComplete();
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<List<Message>>() {
                }.getType();
            }
        });
    }

    /**
     * 获取签到信息
     */
    private void getCheckInDetail() {
        ActionHelp.zmouCheckInDetail(activity, ZmouPreferences.getUID(), new ObjectCallback<CheckInDetailInfo>() {
            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(CheckInDetailInfo response) {
                // Status and lianxu arrive as strings and are parsed, so a non-numeric value
                // throws NumberFormatException. Status 1 builds the dialog with true, anything
                // else with false, and both use the parsed lianxu count.
                if (Integer.parseInt(response.getStatus()) == 1) {
                    checkInDialog = new CheckInDialog(activity, true, Integer.parseInt(response.getLianxu()));
                } else {
                    checkInDialog = new CheckInDialog(activity, false, Integer.parseInt(response.getLianxu()));
                }
                // Each successful call replaces the dialog kept in the field with a new one.
                checkInDialog.show();
            }

            @Override
            public Type getType() {
                return new TypeToken<CheckInDetailInfo>() {
                }.getType();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            // The back icon closes this screen.
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
