/*
 * Shows the points-treasure home screen: a banner carousel, a scrolling winner notice and a paged
 * grid of treasure items inside a pull-to-refresh scroll view. Pulling down runs getData, which
 * restarts at page 1 and replaces the list. Pulling up runs toLoadMore, which appends the next
 * page. Both use the shared pageNum and the sort type chosen by the tab clicks in viewClick. The
 * treasures list backs both the grid adapter and the item clicks, and the size of each returned
 * page decides whether pull-up stays enabled.
 */
package com.pelderex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldera.gbb.uikit.ui.refresh.PullToRefreshScrollView;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase.Mode;
import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase.OnRefreshListener;
import com.peldera.gbb.uikit.ui.widget.MyGridView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.TreasureAdapter;
import com.pelderex.adapter.TreasureLuckyAdapter;
import com.pelderex.bean.AdverNotice;
import com.pelderex.bean.BannerBean;
import com.pelderex.bean.BannerInfo;
import com.pelderex.bean.TreasureBean;
import com.pelderex.bean.TreasureInfo;
import com.pelderex.bean.TreasureMineBean;
import com.pelderex.bean.TreasureMineInfo;
import com.pelderex.dialog.LuckyAdverView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝
 * 
 */
public class TreasureActivity extends BaseActivity {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvGet;
	private TextView tvRule;
	private TextView tvSqure;
	private TextView tvFeatured;
	private TextView tvSchedule;
	private TextView tvPrice;
	private View vFeatured;
	private View vSchedule;
	private View vPrice;
	private MyGridView mGv;
	private TreasureAdapter adapter;
	private ConvenientBanner mBanner;
	/**
	 * Replaced wholesale when the banner request succeeds, then handed to the banner as its page
	 * data.
	 */
	private List<BannerInfo> bannerImages = new ArrayList<BannerInfo>();
	/**
	 * Handed to the adapter as its data, and item clicks index it by grid position, so it must
	 * hold exactly what the grid shows.
	 */
	private List<TreasureInfo> treasures = new ArrayList<TreasureInfo>();
	/**
	 * Winner notices collect here from getAdData; entries are only ever appended, never removed.
	 */
	private List<AdverNotice> datas = new ArrayList<AdverNotice>();
	/**
	 * Decides the price order of the next price-tab tap: false sends type 3 and flips to true,
	 * while true sends type 4 and flips back to false.
	 */
	private boolean isHigh = false;
	private TreasureLuckyAdapter luckyAdapter;
    private LuckyAdverView luckyAdverView;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Sort code sent with every list request and reused by pull refreshes: 1 featured, 2 schedule,
     * 3 or 4 price, as set in viewClick.
     */
    private int type =1;
    //分页
  	private int pageNum=1;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_treasure;
	}

	@Override
	public void initView() {
		super.initView();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("积分夺宝");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		mBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
		tvGet = (TextView) findViewById(R.id.tv_treasure_get);
		tvRule = (TextView) findViewById(R.id.tv_treasure_rule);
		tvSqure = (TextView) findViewById(R.id.tv_treasure_squre);
		tvFeatured = (TextView) findViewById(R.id.tv_featured);
		tvSchedule = (TextView) findViewById(R.id.tv_schedule);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		vFeatured = findViewById(R.id.view_featured);
		vSchedule = findViewById(R.id.view_schedule);
		vPrice = findViewById(R.id.view_price);
		mGv = (MyGridView) findViewById(R.id.gv_treasure);
		luckyAdverView = (LuckyAdverView) findViewById(R.id.la_treasure);
		tvGet.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		tvSqure.setOnClickListener(this);
		tvFeatured.setOnClickListener(this);
		tvSchedule.setOnClickListener(this);
		tvPrice.setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		// BOTH allows pull-up loading until a short page switches the widget to PULL_FROM_START.
		mPullRefreshScrollView.setMode(Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				 // Whether the header or the footer is showing tells which gesture fired, so one
				 // listener serves both refresh and load-more, each with the current type.
				 if (mPullRefreshScrollView.isHeaderShown()) { // 下拉刷新操作
					 getData(type);
	               } else if (mPullRefreshScrollView.isFooterShown()) { // 上拉加载操作
	            	   toLoadMore(type);
	               }	
			}
		});
		adapter = new TreasureAdapter(activity, null);
		mGv.setAdapter(adapter);
		mGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Opening a detail needs a stored login flag that is non-empty and parses to 1;
				 // any other stored value shows the login toast instead.
				 if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
		               if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1) {
		            	   Intent intent = new Intent(activity, TreasureDetailActivity.class);
		   				   // TreasureDetailActivity reads this goodId extra to request the item.
		   				   intent.putExtra("goodId", treasures.get(position).getId());
		                   startActivity(intent);
		               } else {
		                  ToastUtil.showToast(activity, "请先登录");
		               }
		           } else {
		              ToastUtil.showToast(activity, "请先登录");
		           }

			}
		});
		initBanner();
		getAdData();
		
		// The first list load waits 600 ms and goes through the refresh widget, so the widget
		// enters its refreshing state and its listener makes the request.
		mGv.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 600);
	}
    
/*上拉加载更多*/
private void toLoadMore(int type) {
	// Requests page pageNum, which getData or an earlier load-more has already moved past the
	// pages shown.
	ActionHelp.zmouTreasure(activity, pageNum, type,
			new ObjectCallback<TreasureBean>() {

				@Override
				public void onError(int code) {
					mPullRefreshScrollView.onRefreshComplete();
					ToastUtil.showToast(activity, "加载失败");
				}

				@Override
				public void onSuccess(TreasureBean response) {
					// 加载完后调用mPullRefreshScrollView.onRefreshComplete()方法停止加载
					mPullRefreshScrollView.onRefreshComplete();
					// 页码加一
							pageNum += 1;
						if (response.getData() != null
								&& response.getData().size() > 0) {
							treasures.addAll(response.getData());
							adapter.setData(treasures);
							// Fewer than 6 items marks the last page. For example, 4 items set
							// PULL_FROM_START so no further pull-up is offered, while 6 items keep
							// BOTH.
							if (response != null
									&& response.getData().size() < 6) {
								// 设置下拉刷新模式
								mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
							} else {
								// 两端都支持
								mPullRefreshScrollView.setMode(Mode.BOTH);
							}
						} else {
							// 设置下拉刷新模式，只有刷新
							mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
						}
					}

				@Override
				public Type getType() {
					return new TypeToken<TreasureBean>() {
					}.getType();
				}
			});
}
	private void loadData() {
		// Puts the widget into its refreshing state from code, so the OnRefreshListener set in
		// initView makes the actual request.
		mPullRefreshScrollView.setRefreshing();
	}	
	/**
	 * 获取广告栏中奖逊息
	 */
	private void getAdData() {
		// Each returned TreasureMineInfo becomes an AdverNotice named from getXyyh and titled from
		// getTitle. If the data list is null, nothing is added, but the adapter is still rebuilt
		// and the notice view restarted.
		ActionHelp.zmouTreasureMine(activity, "", "", "3", 1,
				new ObjectCallback<TreasureMineBean>() {

					@Override
					public void onError(int code) {
					}

					@Override
					public void onSuccess(TreasureMineBean response) {
						if (response.getStatus() == 1) {
							for (TreasureMineInfo ti : response.getData() != null
									? response.getData() : new ArrayList<TreasureMineInfo>()) {
								AdverNotice data = new AdverNotice();
								data.setName(ti.getXyyh());
								data.setTitle(ti.getTitle());
								datas.add(data);
							}
							 // 轮播公告
							luckyAdapter = new TreasureLuckyAdapter(datas);
							luckyAdverView.setAdapter(luckyAdapter);
				            luckyAdverView.start();
						} else {
							ToastUtil.showToast(activity, "请求出错");
						}
					}

					@Override
					public Type getType() {
						return new TypeToken<TreasureMineBean>() {
						}.getType();
					}
				});
	}
	
	/**
	 * Resets paging and empties the list (and the grid showing it) before the request, so a
	 * pull-down or tab switch always restarts at page 1.
	 */
	private void getData(int type) {
		pageNum = 1;
		treasures.clear();
		adapter.notifyDataSetChanged();
		// Always asks for page 1, because pageNum was reset just above.
		ActionHelp.zmouTreasure(activity, pageNum, type, new ObjectCallback<TreasureBean>() {

			@Override
			public void onSuccess(TreasureBean response) {
				// 加载完后调用mPullRefreshScrollView.onRefreshComplete()方法停止加载
				mPullRefreshScrollView.onRefreshComplete();
				// A status other than 1 only stops the spinner, leaving the list empty.
				if (response.getStatus() == 1) {
					if (response.getData() != null
							&& response.getData().size() > 0) {
						// 页码加一
							pageNum += 1;
						 	// Replaces the list reference with the response list, so the next
						 	// load-more appends into it; pageNum is now 2.
						 	treasures = response.getData();
							adapter.setData(treasures);
						// Uses the same 6-item last-page rule as toLoadMore.
						if (response != null && response.getData().size() < 6) {
							// 设置下拉刷新模式
							mPullRefreshScrollView
									.setMode(Mode.PULL_FROM_START);
						} else {
							// 两端都支持
							mPullRefreshScrollView.setMode(Mode.BOTH);
						}
					}
				} 
			}

			@Override
			public void onError(int code) {
				mPullRefreshScrollView.onRefreshComplete();
				ToastUtil.showToast(activity, "加载失败");
			}

			@Override
			public Type getType() {
				return new TypeToken<TreasureBean>() {
				}.getType();
			}
		});
	}
	
	/**
	 * 初始化轮播
	 */
	private void initBanner() {
		// On status 1, the server's banner list goes to the carousel with a creator that builds
		// one NetworkImageHolderView per page, plus the normal and focused indicator drawables.
		ActionHelp.zmouBanner(activity, new ObjectCallback<BannerBean>() {

			@Override
			public void onSuccess(BannerBean response) {
				if (response.getStatus() == 1) {
					bannerImages = response.getData();
					mBanner.setPages(
							new CBViewHolderCreator<NetworkImageHolderView>() {
								@Override
								public NetworkImageHolderView createHolder() {
									return new NetworkImageHolderView();
								}
							}, bannerImages)
							.setPageIndicator(
									new int[] {
											R.mipmap.ic_page_indicator,
											R.mipmap.ic_page_indicator_focused });
				}else{
					ToastUtil.showToast(activity, "请求出错");
				}
			}

			@Override
			public void onError(int code) {
			}

			@Override
			public Type getType() {
				return new TypeToken<BannerBean>() {
				}.getType();
			}
		});
	}

	/**
	 * 网络图片加载例子
	 */
	public class NetworkImageHolderView implements Holder<BannerInfo> {
		private ImageView imageView;

		/**
		 * The banner calls createView once per holder and then UpdateUI each time a page is bound,
		 * reusing the ImageView kept here.
		 */
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, BannerInfo data) {
			// The default ad image shows until ImageLoader finishes loading the banner path
			// prefixed with the host.
			imageView.setImageResource(R.mipmap.ic_default_adimage);
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example" + data.getPath(), imageView);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止翻页
		mBanner.stopTurning();
	}

	@Override
	protected void onResume() {
		// Auto-paging every 5000 ms runs only while the activity is resumed; onPause and onDestroy
		// stop it.
		super.onResume();
		// 开始自动翻页
		mBanner.startTurning(5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束自动翻页
		mBanner.stopTurning();
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_treasure_get: // 我的夺宝
			if (!StringUtil.isEmpty(ZmouPreferences.getIsLogin())) {
               if (Integer.parseInt(ZmouPreferences.getIsLogin()) == 1) {
            	   startActivity(new Intent(activity, TreasureMineActivity.class));
               } else {
                  ToastUtil.showToast(activity, "请先登录");
               }
           } else {
              ToastUtil.showToast(activity, "请先登录");
           }
			break;
		case R.id.tv_treasure_rule: // 夺宝规则
			startActivity(new Intent(activity, TreasureRuleActivity.class));
			break;
		case R.id.tv_treasure_squre: // 夺到广场
			startActivity(new Intent(activity, TreasureSquareActivity.class));
			break;
		// Each sort tab highlights its own label, shows only its own underline, stores type for
		// later pull refreshes and reloads from page 1.
		case R.id.tv_featured: // 精选
			tvFeatured.setTextColor(0xfffe4052);
			tvSchedule.setTextColor(0xff444444);
			tvPrice.setTextColor(0xff444444);
			vFeatured.setVisibility(View.VISIBLE);
			vSchedule.setVisibility(View.GONE);
			vPrice.setVisibility(View.GONE);
			type = 1;
			getData(1);
			break;
		case R.id.tv_schedule: // 进度
			tvFeatured.setTextColor(0xff444444);
			tvSchedule.setTextColor(0xfffe4052);
			tvPrice.setTextColor(0xff444444);
			vFeatured.setVisibility(View.GONE);
			vSchedule.setVisibility(View.VISIBLE);
			vPrice.setVisibility(View.GONE);
			type = 2;
			getData(2);
			break;
		case R.id.tv_price:
			tvFeatured.setTextColor(0xff444444);
			tvSchedule.setTextColor(0xff444444);
			tvPrice.setTextColor(0xfffe4052);
			vFeatured.setVisibility(View.GONE);
			vSchedule.setVisibility(View.GONE);
			vPrice.setVisibility(View.VISIBLE);
			// Tapping price repeatedly alternates the order. The first tap shows the gao icon and
			// loads type 3, the second shows the di icon and loads type 4, and so on.
			if (isHigh) {
				Drawable priceIcon = getResources().getDrawable(
						R.mipmap.icon_treasure_di);
				priceIcon.setBounds(0, 0, priceIcon.getMinimumWidth(),
						priceIcon.getMinimumHeight());
				tvPrice.setCompoundDrawables(null, null, priceIcon, null);
				type = 4;
				getData(4);
				isHigh = false;
			} else {
				Drawable priceIcon = getResources().getDrawable(
						R.mipmap.icon_treasure_gao);
				priceIcon.setBounds(0, 0, priceIcon.getMinimumWidth(),
						priceIcon.getMinimumHeight());
				tvPrice.setCompoundDrawables(null, null, priceIcon, null);
				type = 3;
				getData(3);
				isHigh = true;
			}
			break;

		default:
			break;
		}

	}
}
