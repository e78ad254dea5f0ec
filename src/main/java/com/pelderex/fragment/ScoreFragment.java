package com.pelderex.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.classic.core.fragment.BaseFragment;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.widget.HorizontalListView;
import com.peldera.gbb.uikit.ui.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.GoodDetailActivity;
import com.pelderex.activity.MessageActivity;
import com.pelderex.activity.SearchGoodActivity;
import com.pelderex.adapter.CateAdapter;
import com.pelderex.adapter.GoodIndexAdapter;
import com.pelderex.bean.CategoryBean;
import com.pelderex.bean.CategoryInfo;
import com.pelderex.bean.GoodBean;
import com.pelderex.bean.GoodInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>积分Fragment<br>
 */

public class ScoreFragment extends BaseFragment {

	private HorizontalListView horizontalListView;
	private LinearLayout llSearch;
	private ImageView ivMsg;
	private BadgeView badgeView;
	private ImageView ivBackTop;
	private ImageView ivBanner;
	private MyGridView myGridView;
	private CateAdapter cateAdapter;
	private GoodIndexAdapter goodIndexAdapter;
	/**
	 * Filled only by initCategories; addAll appends, so the category bar lists every category received.
	 */
	private List<CategoryInfo> categoryInfos=new ArrayList<CategoryInfo>();
	/**
	 * Index highlighted in the category bar when its adapter is first built.
	 */
	private int selection=0;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Category sent with every goods request. A category with an empty id is sent as "".
	 */
	private String cateId="";

	private List<GoodInfo> goods=new ArrayList<GoodInfo>();

	/**
	 * Next page to request. It is reset to 1 on refresh or category change and incremented after
	 * each successful page, so after the first page loads, load-more asks for page 2.
	 */
	private int pageNum=1;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_score;
	}


	@Override
	public void initData() {
		super.initData();



	}

	@Override
	public void initView(View parentView) {

		super.initView(parentView);

		horizontalListView=parentView.findViewById(R.id.hlv_cate);
		llSearch=parentView.findViewById(R.id.ll_search);
		llSearch.setOnClickListener(this);
		ivMsg=parentView.findViewById(R.id.iv_msg);
		ivMsg.setOnClickListener(this);

		badgeView=new BadgeView(activity);
		badgeView.setTargetView(ivMsg);
		badgeView.setBadgeMargin(0,5,5,0);
		badgeView.setGravity(Gravity.RIGHT | Gravity.TOP);

		// The login flag is a string and only "1" counts as logged in. An empty flag is checked
		// first so parseInt never sees an empty string.
		if(StringUtil.isEmpty(ZmouPreferences.getIsLogin())||Integer.parseInt(ZmouPreferences.getIsLogin())!=1) {
			badgeView.setText("0");
		}else {
			initMsgCount();
		}

		ivBackTop=parentView.findViewById(R.id.iv_backtop);
		ivBackTop.setOnClickListener(this);
		ivBanner=parentView.findViewById(R.id.iv_banner);

		myGridView=parentView.findViewById(R.id.gv_goods);

		mPullRefreshScrollView =parentView.findViewById(R.id.pull_scrollview);
		// BOTH allows pull-down refresh and pull-up load-more; the callbacks narrow it to
		// PULL_FROM_START when no more pages are expected.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// One listener serves both gestures; which indicator is showing decides between
				// reloading page 1 and appending the next page.
				if (mPullRefreshScrollView.isHeaderShown()) {
					toRefresh();
				} else if (mPullRefreshScrollView.isFooterShown()) {
					toLoadMore();
				}
			}
		});

		goodIndexAdapter=new GoodIndexAdapter(activity,null);
		myGridView.setAdapter(goodIndexAdapter);

		initCategories();

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent=new Intent(getActivity(), GoodDetailActivity.class);
				// Position i indexes goods, so goods must hold the same items, in the same order,
				// as the grid adapter.
				intent.putExtra("goodId",goods.get(i).getId());
				startActivity(intent);
			}
		});

		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Switching category starts over: page 1, scroll to top, empty list, and load-more
				// re-enabled.
				pageNum=1;
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				ScrollView sv = mPullRefreshScrollView.getRefreshableView();
				sv.scrollTo(0,0);
				goods.clear();
				goodIndexAdapter.notifyDataSetChanged();
				cateAdapter.setSelection(i);
				cateAdapter.notifyDataSetChanged();
				if(StringUtil.isEmpty(categoryInfos.get(i).getId())){
					cateId="";
					ActionHelp.zmouIndexGoods(activity, pageNum, cateId, "", "", new ObjectCallback<GoodBean>() {
						@Override
						public void onError(int code) {
							ToastUtil.showToast(activity, "加载失败");
						}

						@Override
						public void onSuccess(GoodBean response) {
							Picasso.with(activity).load(response.getImg()).fit().into(ivBanner);
							goods = response.getData() != null ? response.getData() : new ArrayList<GoodInfo>();
							goodIndexAdapter.setData(response.getData());
							goodIndexAdapter.notifyDataSetChanged();
							pageNum++;
						}

						@Override
						public Type getType() {
							return new TypeToken<GoodBean>(){}.getType();
						}
					});
				}else{
					cateId=categoryInfos.get(i).getId();
					ActionHelp.zmouIndexGoods(activity, pageNum, cateId, "", "", new ObjectCallback<GoodBean>() {
						@Override
						public void onError(int code) {
							ToastUtil.showToast(activity, "加载失败");
						}

						@Override
						public void onSuccess(GoodBean response) {
							Picasso.with(activity).load(response.getImg()).fit().into(ivBanner);
							goods = response.getData() != null ? response.getData() : new ArrayList<GoodInfo>();
							goodIndexAdapter.setData(response.getData());
							goodIndexAdapter.notifyDataSetChanged();
							pageNum++;
						}

						@Override
						public Type getType() {
							return new TypeToken<GoodBean>(){}.getType();
						}
					});

				}

			}
		});

	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	private void loadData() {
		// The first page is loaded through the refresh listener rather than by calling toRefresh
		// directly.
		mPullRefreshScrollView.setRefreshing();
	}

	private void toRefresh() {
		pageNum=1;
		goods.clear();
		goodIndexAdapter.notifyDataSetChanged();
		ActionHelp.zmouIndexGoods(activity, pageNum, cateId, "", "", new ObjectCallback<GoodBean>() {
			@Override
			public void onError(int code) {
				mPullRefreshScrollView.onRefreshComplete();
				ToastUtil.showToast(activity, "加载失败");
			}

			@Override
			public void onSuccess(GoodBean response) {
				Picasso.with(activity).load(response.getImg()).fit().into(ivBanner);
				pageNum++;
				mPullRefreshScrollView.onRefreshComplete();
				goods=response.getData()!=null?response.getData():new ArrayList<GoodInfo>();
				// An empty or null first page disables load-more; only pull-down refresh stays
				// available.
				if(goods!=null&&goods.size()>0){
					goodIndexAdapter.setData(goods);
					mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			}
			@Override
			public Type getType() {
				return new TypeToken<GoodBean>(){}.getType();
			}
		});

	}

	private void toLoadMore() {
		// A page asked for before a category was picked (again) belongs to no list now; it only
		// ends the footer.
		final String cate=cateId;
		final int page=pageNum;
		ActionHelp.zmouIndexGoods(activity, pageNum, cateId, "", "", new ObjectCallback<GoodBean>() {
			@Override
			public void onError(int code) {
				mPullRefreshScrollView.onRefreshComplete();
				ToastUtil.showToast(activity, "加载失败");
			}

			@Override
			public void onSuccess(GoodBean response) {
				if(!cate.equals(cateId)||page!=pageNum){
					mPullRefreshScrollView.onRefreshComplete();
				}else if(response.getData()!=null) {
					pageNum++;
					goods.addAll(response.getData());
					goodIndexAdapter.setData(goods);
					mPullRefreshScrollView.onRefreshComplete();
					// A page with fewer than 6 items is treated as the last one; for example, 4
					// items turns the footer off.
					if(response.getData().size()<6){
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else {
					mPullRefreshScrollView.onRefreshComplete();
					mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

			@Override
			public Type getType() {
				return new TypeToken<GoodBean>(){}.getType();
			}
		});
	}



	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so the badge follows a login or logout made on another
		// screen.
		if(StringUtil.isEmpty(ZmouPreferences.getIsLogin())||Integer.parseInt(ZmouPreferences.getIsLogin())!=1) {
			badgeView.setText("0");
		}else {
			initMsgCount();
		}
		MobclickAgent.onResume(activity);
	}

	private void initMsgCount() {
		ActionHelp.zmouNoticeCount(activity, ZmouPreferences.getUID(), new ObjectCallback<Integer>() {
			@Override
			public void onError(int code) {

			}

			@Override
			public void onSuccess(Integer response) {
				// The badge is capped; a count of 150 shows "99+".
				if(response>99){
					badgeView.setText("99+");
				}else{
					badgeView.setText(""+response);
				}

			}

			@Override
			public Type getType() {
				return new TypeToken<Integer>(){}.getType();
			}
		});
	}

	private void initCategories() {
		ActionHelp.zmouCategory(activity, new ObjectCallback<CategoryBean>() {
			@Override
			public void onError(int code) {

			}

			@Override
			public void onSuccess(CategoryBean response) {

				categoryInfos.addAll(response.getData());
				cateAdapter=new CateAdapter(activity,categoryInfos,selection);
				horizontalListView.setAdapter(cateAdapter);
				// The first category becomes the default filter. This assumes the category list is
				// non-empty.
				cateId=response.getData().get(0).getId();
				// The first goods load waits 600 ms after the category bar's adapter is set.
				myGridView.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				},600);
			}

			@Override
			public Type getType() {
				return new TypeToken<CategoryBean>(){}.getType();
			}
		});
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
			case R.id.ll_search:
				startActivity(new Intent(getActivity(),SearchGoodActivity.class));
				break;
			case R.id.iv_msg:
				// An empty flag is handled before parseInt, and any value other than 1 shows the
				// same login prompt.
				if(StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
					ToastUtil.showToast(activity,"请先登录");
				}else {
					if(Integer.parseInt(ZmouPreferences.getIsLogin())==1) {
						Intent msgIntent = new Intent(activity, MessageActivity.class);
						startActivity(msgIntent);
					}else {
						ToastUtil.showToast(activity,"请先登录");
					}
				}
				break;
			case R.id.iv_backtop:
				mPullRefreshScrollView.getRefreshableView().scrollTo(0,0);
				break;
			default:
				break;

		}

	}

}
