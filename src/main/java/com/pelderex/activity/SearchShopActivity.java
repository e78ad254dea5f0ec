/*
 * Searches shops by keyword and the stored location, showing results in a pull-to-refresh list.
 * initData reads the location once from preferences. Typing sets keyword and, after 600 ms, puts
 * the pull view into its refreshing state, whose listener runs toRefresh on a pull from the top
 * and toLoadMore on a pull from the bottom. Both requests share pageNum, keyword and the shops
 * list, which also backs item clicks and must match what the adapter was last given. A refresh
 * starts over at page 1; load-more appends and turns off pulling up after a short page.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase.Mode;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase.OnRefreshListener;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.ShopAdapter;
import com.pelderex.bean.ShopInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商家页
 */
public class SearchShopActivity extends BaseActivity {
	private EditText etSearch;
	private ImageView ivClear;
	private TextView tvCancle;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ShopAdapter shopAdapter;
	private MyListView lvShop;
	private RelativeLayout rlEmpty;

	/**
	 * Holds the rows shown in the list. Item clicks read from it by position, so it is replaced or
	 * appended to in step with every setData call.
	 */
	private List<ShopInfo> shops = new ArrayList<>();
	/**
	 * Page to request next. A refresh resets it to 1 and each successful response advances it,
	 * empty pages included.
	 */
	private int pageNum = 1;
	private String keyword = "";
	private double mLongitude; // 经度
	private double mLatitude; // 纬度

	@Override
	public int getLayoutResId() {
		return R.layout.activity_search_shop;
	}

	@Override
	public void initData() {
		super.initData();
		// Nothing is stored before the first fix; the search then goes from 0, as after a
		// failed fix.
		try {
			mLongitude = Double.parseDouble(ZmouPreferences.getLng());
			// If the longitude parses but this does not, the longitude keeps its parsed value
			// while the latitude stays 0.0.
			mLatitude = Double.parseDouble(ZmouPreferences.getLat());
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void initView() {
		super.initView();
		etSearch = (EditText) findViewById(R.id.et_search);
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		ivClear.setOnClickListener(this);
		tvCancle.setOnClickListener(this);

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				keyword = s.toString().trim();
				// An empty box ends any pull and empties the list without contacting the server.
				if (StringUtil.isEmpty(keyword)) {
					mPullRefreshScrollView.onRefreshComplete();
					shops.clear();
					shopAdapter.setData(shops);
				} else {
					lvShop.setVisibility(View.VISIBLE);
					rlEmpty.setVisibility(View.GONE);

					// Each non-empty edit schedules its own search 600 ms later, dropped if the box
					// is empty by then.
					lvShop.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!StringUtil.isEmpty(keyword)) {
								loadData();
							}

						}
					}, 600);
				}
			}
		});

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		// Both directions start enabled; load-more narrows this to PULL_FROM_START after a short
		// page.
		mPullRefreshScrollView.setMode(Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			// 上拉或下拉，出发refresh
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if (mPullRefreshScrollView.isHeaderShown()) {

					toRefresh();

				} else if (mPullRefreshScrollView.isFooterShown()) {

					toLoadMore();
				}
			}
		});

		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		lvShop = (MyListView) findViewById(R.id.lv_shop);
		// Starts empty; each request hands its rows over through setData.
		shopAdapter = new ShopAdapter(activity, null);
		lvShop.setAdapter(shopAdapter);
		lvShop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				Intent intent = new Intent(activity, ShopDetailActivity.class);
				// The detail page receives it under "shop".
				intent.putExtra("shop", shops.get(i));
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Only switches the pull view into its refreshing state and makes no request here, so the
		// search relies on the refresh listener set up in initView.
		mPullRefreshScrollView.setRefreshing();
	}

	/**
	 * 下拉刷新
	 */
	private void toRefresh() {
		// Clears the shown rows before asking for page 1, so the list is empty while loading.
		pageNum = 1;
		shops.clear();
		shopAdapter.setData(shops);
		// Sends the keyword, latitude, longitude and page. The trailing 0 is passed unchanged in
		// both requests.
		ActionHelp.zmouShopList(activity, keyword, mLatitude, mLongitude, pageNum,
				0, new ObjectCallback<List<ShopInfo>>() {

					@Override
					public void onError(int code) {
						mPullRefreshScrollView.onRefreshComplete();
						ToastUtil.showToast(activity, "加载失败");
					}

					@Override
					public void onSuccess(List<ShopInfo> response) {
						// Advanced before the response is checked, so the next load-more asks for
						// page 2 even if page 1 was empty.
						pageNum += 1;
						mPullRefreshScrollView.onRefreshComplete();
						// shops now refers to the response list (a null list is taken as empty).
						// Later pages are appended to it.
						shops = response != null ? response : new ArrayList<ShopInfo>();
						shopAdapter.setData(response);

						// Pulling up is re-enabled after every refresh, whatever its size; only
						// load-more narrows it.
						mPullRefreshScrollView.setMode(Mode.BOTH);
					}

					@Override
					public Type getType() {
						return new TypeToken<List<ShopInfo>>() {
						}.getType();
					}
				});
	}

	/**
	 * 上拉加载
	 */
	private void toLoadMore() {
		// Asks for page pageNum with the same keyword and location, and appends the rows to shops.
		ActionHelp.zmouShopList(activity, keyword, mLatitude, mLongitude, pageNum,
				0, new ObjectCallback<List<ShopInfo>>() {

					@Override
					public void onError(int code) {
						mPullRefreshScrollView.onRefreshComplete();
						ToastUtil.showToast(activity, "加载失败");
					}

					@Override
					public void onSuccess(List<ShopInfo> response) {
						// Incremented for empty pages too: an empty page 3 still makes the next
						// request ask for page 4.
						pageNum += 1;
						if (response != null && response.size()>0) {
							rlEmpty.setVisibility(View.GONE);
							shops.addAll(response);
							shopAdapter.setData(shops);
							mPullRefreshScrollView.onRefreshComplete();
							// A page of fewer than 6 shops is treated as the last one: 5 rows
							// disable pulling up, while 6 keep it on.
							if (response.size() < 6) {
								mPullRefreshScrollView
										.setMode(Mode.PULL_FROM_START);
							} else {
								mPullRefreshScrollView.setMode(Mode.BOTH);
							}
						} else {
							// An empty page ends the pull and leaves the mode as it was; the empty
							// view shows only when there are no results at all.
							mPullRefreshScrollView.onRefreshComplete();
							rlEmpty.setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
						}
					}

					@Override
					public Type getType() {
						return new TypeToken<List<ShopInfo>>() {
						}.getType();
					}
				});
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
		case R.id.tv_cancle:
			finish();
			break;
		case R.id.iv_clear:
			// Empty text also runs the watcher's empty branch, which clears the list as well.
			etSearch.setText("");
			shops.clear();
			shopAdapter.setData(shops);
			break;
		default:
			break;
		}
	}

}
