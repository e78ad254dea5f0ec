/*
 * Searches goods by keyword as the user types and shows the results in a pull-to-refresh grid.
 * Each edit sets keyword and, after a 600 ms delay, puts the pull view into its refreshing state.
 * The view's listener runs toRefresh for a pull from the top and toLoadMore for a pull from the
 * bottom. Both requests share pageNum, keyword and the goods list, which also backs item clicks,
 * so goods must hold what the adapter shows. A refresh replaces the list from page 1; load-more
 * appends the next page and switches off pulling up once a short page arrives.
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
import com.peldera.gbb.uikit.ui.widget.MyGridView;
import com.pelderex.R;
import com.pelderex.adapter.GoodIndexAdapter;
import com.pelderex.bean.GoodBean;
import com.pelderex.bean.GoodInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用品页
 */
public class SearchGoodActivity extends BaseActivity {

	private EditText etSearch;
	private ImageView ivClear;
	private TextView tvCancle;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private GoodIndexAdapter goodAdapter;
	private MyGridView gvGood;
	private RelativeLayout rlEmpty;

	/**
	 * Backs both the adapter and item clicks: position N in the grid is read from here, so it must
	 * hold the same items the adapter was last given.
	 */
	private List<GoodInfo> goods = new ArrayList<>();
	/**
	 * Next page to request. A refresh resets it to 1 and each successful response advances it, so
	 * after a refresh returns page 1 it is 2 and load-more asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * Trimmed search text, shared by the delayed check in the text watcher and by both requests.
	 */
	private String keyword = "";
	@Override
	public int getLayoutResId() {
		return R.layout.activity_search_good;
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				keyword = s.toString().trim();
				if (StringUtil.isEmpty(keyword)) {
					// Clearing the box ends any pull in progress and empties the grid without
					// making a request.
					mPullRefreshScrollView.onRefreshComplete();
					goods.clear();
					goodAdapter.setData(goods);
				}else {
					gvGood.setVisibility(View.VISIBLE);
					rlEmpty.setVisibility(View.GONE);
					
					// Each non-empty edit schedules its own search 600 ms later, dropped if the box
					// is empty by then.
					gvGood.postDelayed(new Runnable() {
						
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
		// Both directions start enabled; the request callbacks narrow this to PULL_FROM_START when
		// no further page is expected.
		mPullRefreshScrollView.setMode(Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// A pull from the top restarts the search from page 1; a pull from the bottom
				// fetches the next page.
				if (mPullRefreshScrollView.isHeaderShown()) {

					toRefresh();

				} else if (mPullRefreshScrollView.isFooterShown()) {

					toLoadMore();
				}
			}
		});

		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		gvGood = (MyGridView) findViewById(R.id.gv_good);
		// Starts with no data; results arrive through setData after each request.
		goodAdapter = new GoodIndexAdapter(activity, null);
		gvGood.setAdapter(goodAdapter);
		gvGood.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(activity, GoodDetailActivity.class);
				// Looks the item up in goods by grid position and passes only its id to the detail
				// page under "goodId".
				intent.putExtra("goodId", goods.get(position).getId());
				startActivity(intent);

			}
		});
		
	}
	
	/**
	 * Only switches the pull view into its refreshing state and makes no request here, so the
	 * search relies on the refresh listener set up in initView.
	 */
	private void loadData(){
		mPullRefreshScrollView.setRefreshing();
	}
	
	/**
	 * Clears the old results before the request so the grid is empty while page 1 loads. The query
	 * uses the current keyword, and the other two text arguments are passed empty.
	 */
	private void toRefresh() {
		pageNum = 1;
		goods.clear();
		goodAdapter.notifyDataSetChanged();
		ActionHelp.zmouIndexGoods(activity, pageNum, "", keyword, "", new ObjectCallback<GoodBean>(){
			
			@Override
			public void onError(int code) {
				mPullRefreshScrollView.onRefreshComplete();
				ToastUtil.showToast(activity, "加载失败");
			}
			
			@Override
			public void onSuccess(GoodBean response) {
				// Incremented even when the page is empty, so after page 1 the next load-more asks
				// for page 2.
				pageNum += 1;
				mPullRefreshScrollView.onRefreshComplete();
				goods = response.getData();
				// goods now points at the response list, so later load-more pages are appended to
				// it. A null or empty page shows the empty view and allows only pulling down.
				if (goods != null && goods.size()>0) {
					goodAdapter.setData(response.getData());
					mPullRefreshScrollView.setMode(Mode.BOTH);
					rlEmpty.setVisibility(View.GONE);
				}else {
					// keep the list usable for later clear/addAll calls
					goods = new ArrayList<>();
					mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
					rlEmpty.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public Type getType() {
				return new TypeToken<GoodBean>(){}.getType();
			}
		});
		
	}

	/**
	 * Requests the page held in pageNum for the same keyword and appends it. It relies on an
	 * earlier refresh to have set pageNum and goods.
	 */
	private void toLoadMore() {
		ActionHelp.zmouIndexGoods(activity, pageNum, "", keyword, "", new ObjectCallback<GoodBean>() {

			@Override
			public void onError(int code) {
				mPullRefreshScrollView.onRefreshComplete();
				ToastUtil.showToast(activity, "加载失败");
			}

			@Override
			public void onSuccess(GoodBean response) {
				// A null page ends the pull and disables pulling up without touching pageNum or
				// the list.
				if (response.getData() != null) {
					pageNum += 1;
					goods.addAll(response.getData());
					goodAdapter.setData(goods);
					mPullRefreshScrollView.onRefreshComplete();
					// Fewer than 6 items is taken as the last page: with 4 items pulling up is
					// switched off, while with 6 or more it stays on.
					if (response.getData().size() < 6) {
						mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
					}else{
						mPullRefreshScrollView.setMode(Mode.BOTH);
					}
				}else {
					mPullRefreshScrollView.onRefreshComplete();
					mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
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
		case R.id.tv_cancle:
			finish();
			break;
		case R.id.iv_clear:
			// Setting empty text also runs the watcher's empty branch, and the list is then
			// cleared again here.
			etSearch.setText("");
			goods.clear();
			goodAdapter.setData(goods);
			break;
			default:
				break;
		}
	}

}
