/*
 * Lists the user's lottery records in two tabs, joined and lucky, inside a pull-to-refresh scroll
 * view. Pulling the header calls initTreasureData, which resets to page one and replaces the list.
 * Pulling the footer calls toLoadMore, which appends the page numbered by pageNum. The status
 * field holds the current tab's filter and is sent with both requests, so paging stays on the
 * selected tab. The first load starts 600 ms after setup, and once it ends every onResume reloads
 * page one, so returning from a detail screen shows fresh data.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.TreasureMineAdapter;
import com.pelderex.bean.TreasureMineBean;
import com.pelderex.bean.TreasureMineInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的夺宝
 */

public class TreasureMineActivity extends BaseActivity {
	private TextView tvTitle;
	private ImageView ivBack;
	private ImageView ivHead;
	private LinearLayout llJoin;
	private LinearLayout llLucky;
	private TextView tvJoin;
	private View vJoin;
	private TextView tvLucky;
	private View vLucky;
	private TextView tvText;
	private MyListView lvMine;
	private PullToRefreshScrollView mPullRefreshScrollView;

	private TreasureMineAdapter adapter;

	private List<TreasureMineInfo> treasureMines = new ArrayList<>();
	private String status = "";
	private int pageNum = 1;
	/**
	 * This is 1 until the first list request ends, answered or failed. It keeps onResume from
	 * loading a second time while the delayed first refresh is still pending.
	 */
	private int isFirst = 1;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_treasure_mine;
	}

	@Override
	public void initView() {
		super.initView();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的夺宝");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		ivHead = (ImageView) findViewById(R.id.iv_treasure_mine_head);
		llJoin = (LinearLayout) findViewById(R.id.ll_treasure_mine_join);
		llJoin.setOnClickListener(this);
		llLucky = (LinearLayout) findViewById(R.id.ll_treasure_mine_lucky);
		llLucky.setOnClickListener(this);
		tvJoin = (TextView) findViewById(R.id.tv_treasure_mine_join);
		tvLucky = (TextView) findViewById(R.id.tv_treasure_mine_lucky);
		vJoin = findViewById(R.id.view_join);
		vLucky = findViewById(R.id.view_lucky);
		tvText = (TextView) findViewById(R.id.tv_treasure_mine);
		lvMine = (MyListView) findViewById(R.id.lv_treasure_mine);
		// An empty head path or the value "0" both fall back to the bundled default avatar; any
		// other value is a relative path appended to the shop host.
		if (!StringUtil.isEmpty(ZmouPreferences.getUserHead())) {
			if (ZmouPreferences.getUserHead().equals("0")) {
				Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
			} else {
				Picasso.with(activity).load("http://www.shop.example" + ZmouPreferences.getUserHead()).fit().into(ivHead);
			}
		} else {
			Picasso.with(activity).load(R.mipmap.touxiang).into(ivHead);
		}

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		// BOTH lets a footer pull load more, and responses switch the mode to PULL_FROM_START when
		// a page looks like the last one.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Which end was pulled decides the request: the header reloads from page one, and
				// the footer fetches the next page for the same status.
				if (mPullRefreshScrollView.isHeaderShown()) {
					initTreasureData(status);
				} else if (mPullRefreshScrollView.isFooterShown()) {
					toLoadMore(status);
				}
			}
		});

		adapter = new TreasureMineAdapter(activity, null);
		lvMine.setAdapter(adapter);
		lvMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, TreasureMineDetailActivity.class);
				// The tapped row's record is sent whole as the serializable "data" extra, which
				// the detail screen reads back in its initData.
				intent.putExtra("data", treasureMines.get(position));
				startActivity(intent);
			}
		});

		// loadData runs once, 600 ms after setup, and starts the first list load by putting the
		// view into its refreshing state.
		lvMine.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 600);
	}

	private void loadData() {
		mPullRefreshScrollView.setRefreshing();
	}

	private void initTreasureData(String status) {
		// pageNum is reset here and advanced only after a status-1 reply, so after a successful
		// reload it names page two.
		pageNum = 1;
		// The list (and the rows showing it) is cleared before the request, so a reload never
		// appends onto an older tab's items.
		treasureMines.clear();
		adapter.notifyDataSetChanged();
		ActionHelp.zmouTreasureMine(activity, ZmouPreferences.getUID(), "", status, pageNum, new ObjectCallback<TreasureMineBean>() {
			@Override
			public void onError(int code) {
				isFirst = 0;
				mPullRefreshScrollView.onRefreshComplete();
				ToastUtil.showToast(activity, "加载失败");
			}

			@Override
			public void onSuccess(TreasureMineBean response) {
				isFirst = 0;
				mPullRefreshScrollView.onRefreshComplete();
				// Only status 1 updates the list; any other status just ends the refresh and
				// leaves the rows that were cleared above.
				if (response.getStatus() == 1) {
					pageNum++;
					// The response list (an empty one when it holds none) replaces the field itself,
					// so later load-more results are appended to this same list.
					treasureMines = response.getData() != null ? response.getData() : new ArrayList<TreasureMineInfo>();
					if (!treasureMines.isEmpty()) {
						// getZjcount and getCgrs are read from the first record only, so the
						// header text keeps its old value when the list is empty.
						tvText.setText(Html.fromHtml("<font color='#fe4052'>" + ZmouPreferences.getUserName() + "</font>已中奖<font color='#fe4052'>"
								+ treasureMines.get(0).getZjcount() + "</font>次,夺宝花费超过了<font color='#fe4052'>"
								+ treasureMines.get(0).getCgrs() + "</font>人"));
					}
					adapter.setData(treasureMines);
					// A page with fewer than 6 records is treated as the last one: 4 records set
					// PULL_FROM_START and turn the footer off, while 6 or more keep BOTH.
					if (treasureMines.size() < 6) {
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			}

			@Override
			public Type getType() {
				return new TypeToken<TreasureMineBean>() {
				}.getType();
			}
		});
	}

	private void toLoadMore(String status) {
		ActionHelp.zmouTreasureMine(activity, ZmouPreferences.getUID(), "", status, pageNum, new ObjectCallback<TreasureMineBean>() {
			@Override
			public void onError(int code) {
				mPullRefreshScrollView.onRefreshComplete();
				ToastUtil.showToast(activity, "加载失败");
			}

			@Override
			public void onSuccess(TreasureMineBean response) {
				mPullRefreshScrollView.onRefreshComplete();
				// The page number advances on every successful reply, even one with no records,
				// and such an empty reply also turns the footer off.
				pageNum++;
				if (response.getData() != null && response.getData().size() > 0) {
					treasureMines.addAll(response.getData());
					adapter.setData(treasureMines);
					// Each added page follows the same 6-record rule: a page of 3 ends paging, and
					// a page of 6 leaves the footer on.
					if (response != null && response.getData().size() < 6) {
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

			@Override
			public Type getType() {
				return new TypeToken<TreasureMineBean>() {
				}.getType();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirst is 0 once the first load has answered or failed, so from then on each resume
		// reloads page one for the current tab.
		if (isFirst == 0) {
			initTreasureData(status);
		}
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.ll_treasure_mine_join:
				tvJoin.setTextColor(0xffFE4052);
				tvLucky.setTextColor(0xff444444);
				vJoin.setVisibility(View.VISIBLE);
				vLucky.setVisibility(View.GONE);
				// Choosing a tab sets status before reloading, so the reload and later footer
				// pulls both use that tab's filter; the joined tab sends an empty status and the
				// lucky tab sends "3".
				treasureMines.clear();
				status = "";
				initTreasureData(status);
				break;
			case R.id.ll_treasure_mine_lucky:
				tvJoin.setTextColor(0xff444444);
				tvLucky.setTextColor(0xffFE4052);
				vJoin.setVisibility(View.GONE);
				vLucky.setVisibility(View.VISIBLE);
				status = "3";
				initTreasureData(status);
				break;
		}
	}
}
