/*
 * Shows one treasure item fetched by the goodId passed in the intent: a square banner, price and
 * title, a participation progress bar, the user's join count and three tabs for the detail image,
 * join records and past winners. initView binds the views and calls init, which requests the
 * detail with the stored user id. init then fills every view from the good, attend and winners
 * parts of the response. The loaded good is kept in treasureInfo so the buy button can open the
 * purchase popup. The popup's confirm callback sends quantity and price on to TreasurePayActivity
 * and closes this screen.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.adapter.TreasureDetailJoinAdapter;
import com.pelderex.adapter.TreasureDetailPastAdapter;
import com.pelderex.bean.TreasureDetailBean;
import com.pelderex.bean.TreasureInfo;
import com.pelderex.dialog.TreasurePropPopView;

import java.lang.reflect.Type;

/**
 * 夺宝详情页
 * 
 */
public class TreasureDetailActivity extends BaseActivity {
	private ImageView ivBack;
	private ImageView ivBanner;
	private TextView tvTitle;
	private TextView tvStatus;
	private TextView tvPrice;
	private TextView tvName;
	private ProgressBar pbDetail;
	private TextView tvPercent;
	private TextView tvRemained;
	private TextView tvJoinNum;
	private TextView tvScan;
	private TextView tvDetail;
	private TextView tvJoin;
	private TextView tvPast;
	private View vDetail;
	private View vJoin;
	private View vPast;
	private LinearLayout llDetail;
	private LinearLayout llJoin;
	private LinearLayout llPast;
	private ImageView ivDetailImg;
	private MyListView lvJoin;
	private MyListView lvPast;
	private int width, height;
	private TextView tvBuy;
	private TreasurePropPopView treasurePropPopView;
	/**
	 * Read from the "goodId" extra in initData and sent unchanged in the detail request.
	 */
	private String goodId;
	/**
	 * Starts as an empty object (no id) until the detail request returns; the purchase popup opens
	 * only once it has.
	 */
	private TreasureInfo treasureInfo = new TreasureInfo();
	private TreasureDetailJoinAdapter joinAdapter;
	private TreasureDetailPastAdapter pastAdapter;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_treasure_detail;
	}

	@Override
	public void initData() {
		super.initData();
		goodId = getIntent().getStringExtra("goodId");
	}

	@Override
	public void initView() {
		super.initView();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("夺宝详情");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		ivBanner = (ImageView) findViewById(R.id.iv_banner);
		LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) ivBanner
				.getLayoutParams();
		// Setting the banner height to the screen width makes it a full-width square.
		bannerParams.height = width;
		ivBanner.setLayoutParams(bannerParams);
		tvStatus = (TextView) findViewById(R.id.tv_detail_status);
		tvPrice = (TextView) findViewById(R.id.tv_detail_price);
		tvName = (TextView) findViewById(R.id.tv_detail_name);
		pbDetail = (ProgressBar) findViewById(R.id.pb_treasure_detail);
		tvPercent = (TextView) findViewById(R.id.tv_detail_percent);
		tvRemained = (TextView) findViewById(R.id.tv_detail_remained);
		tvJoinNum = (TextView) findViewById(R.id.tv_detail_join_num);
		tvScan = (TextView) findViewById(R.id.tv_detail_scan);
		llDetail = (LinearLayout) findViewById(R.id.ll_detail);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		vDetail = findViewById(R.id.view_detail);
		llJoin = (LinearLayout) findViewById(R.id.ll_join);
		tvJoin = (TextView) findViewById(R.id.tv_join);
		vJoin = findViewById(R.id.view_join);
		llPast = (LinearLayout) findViewById(R.id.ll_past);
		tvPast = (TextView) findViewById(R.id.tv_past);
		vPast = findViewById(R.id.view_past);
		llDetail.setOnClickListener(this);
		llJoin.setOnClickListener(this);
		llPast.setOnClickListener(this);

		ivDetailImg = (ImageView) findViewById(R.id.iv_detail_img);
		lvJoin = (MyListView) findViewById(R.id.lv_detail_join);
		lvPast = (MyListView) findViewById(R.id.lv_detail_past);
		tvBuy = (TextView) findViewById(R.id.tv_detail_buy);
		tvBuy.setOnClickListener(this);

		init();
	}

	private void init() {
		// Sends goodId together with the stored user id; the response's good, attend and winners
		// lists fill the header views and both tab lists.
		ActionHelp.zmouTreasureDetail(activity, goodId, ZmouPreferences
				.getUID(), new ObjectCallback<TreasureDetailBean>() {

			@Override
			public void onSuccess(TreasureDetailBean response) {
				if (response.getStatus() == 1) {
					// treasureInfo now holds the real good, which lets the buy button open the
					// popup.
					treasureInfo = response.getData().getGood();
					Picasso.with(activity)
							.load("http://www.shop.example"
									+ response.getData().getGood().getThumb())
							.fit().into(ivBanner);
					tvPrice.setText(response.getData().getGood().getPrice() + "");
					tvName.setText(response.getData().getGood().getTitle());
					float percent = Float.parseFloat(response.getData()
							.getGood().getPercent());
					float dbremainder = Float.parseFloat(response.getData()
							.getGood().getDbremainder());
					// percent is the total count needed and dbremainder the count still left, so
					// the bar shows the share already taken. For example, a total of 200 with 50
					// left gives 0.75 and progress 75; the int cast truncates, so 0.756 also shows
					// 75.
					float schedule = (percent - dbremainder) / percent;
					int p = (int) (schedule * 100);
					pbDetail.setProgress(p);
					tvPercent.setText("总需"
							+ response.getData().getGood().getPercent() + "次");
					tvRemained.setText("还需"
							+ response.getData().getGood().getDbremainder()
							+ "次");
					// A join count of zero replaces the count text with a not-joined message and
					// hides tvScan.
					if(response.getData().getGood().getUidcount()==0){
						tvJoinNum.setText("您尚未参加本次活动");
						tvScan.setVisibility(View.GONE);
					}else{
						tvJoinNum.setText("已参加"
								+ response.getData().getGood().getUidcount()
								+ "次");
						tvScan.setVisibility(View.VISIBLE);
					}
					// Only the first entry of the good's img list is shown in the detail tab.
					Picasso.with(activity).load("http://www.shop.example"+ response.getData().getGood().getImg().get(0)).fit().into(ivDetailImg);
					// Both list adapters are rebuilt from the response on every successful load.
					joinAdapter=new TreasureDetailJoinAdapter(activity, response.getData().getAttend());
					lvJoin.setAdapter(joinAdapter);
					pastAdapter=new TreasureDetailPastAdapter(activity, response.getData().getWinners());
					lvPast.setAdapter(pastAdapter);
				} else {
					ToastUtil.showToast(activity, "请求错误");
				}
			}

			@Override
			public void onError(int code) {
				ToastUtil.showToast(activity, "加载失败");
			}

			@Override
			public Type getType() {
				return new TypeToken<TreasureDetailBean>() {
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
		// Each tab recolors its own label, shows only its own underline and shows only its own
		// content: the detail image, the join list or the past-winner list.
		case R.id.ll_detail: // 详情
			tvDetail.setTextColor(0xfffe4052);
			tvJoin.setTextColor(0xff444444);
			tvPast.setTextColor(0xff444444);
			vDetail.setVisibility(View.VISIBLE);
			vJoin.setVisibility(View.GONE);
			vPast.setVisibility(View.GONE);
			ivDetailImg.setVisibility(View.VISIBLE);
			lvJoin.setVisibility(View.GONE);
			lvPast.setVisibility(View.GONE);
			break;
		case R.id.ll_join: // 参与记录
			tvDetail.setTextColor(0xff444444);
			tvJoin.setTextColor(0xfffe4052);
			tvPast.setTextColor(0xff444444);
			vDetail.setVisibility(View.GONE);
			vJoin.setVisibility(View.VISIBLE);
			vPast.setVisibility(View.GONE);
			ivDetailImg.setVisibility(View.GONE);
			lvJoin.setVisibility(View.VISIBLE);
			lvPast.setVisibility(View.GONE);
			break;
		case R.id.ll_past: // 往届揭晓
			tvDetail.setTextColor(0xff444444);
			tvJoin.setTextColor(0xff444444);
			tvPast.setTextColor(0xfffe4052);
			vDetail.setVisibility(View.GONE);
			vJoin.setVisibility(View.GONE);
			vPast.setVisibility(View.VISIBLE);
			ivDetailImg.setVisibility(View.GONE);
			lvJoin.setVisibility(View.GONE);
			lvPast.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_detail_buy: // 立即购买--弹出框
			// Nothing to buy until the detail has loaded: treasureInfo is still the empty default.
			if (treasureInfo.getId() == null) {
				break;
			}
			treasurePropPopView = new TreasurePropPopView(activity,treasureInfo ,
					new confirmListener());
			treasurePropPopView.show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Receives the quantity and price chosen in the popup and forwards them, with the loaded
	 * good's title and id, to TreasurePayActivity before finishing this screen.
	 */
	class confirmListener implements TreasurePropPopView.confirm {

		@Override
		public void add(int num,int price) {
			Intent intent=new  Intent(activity,TreasurePayActivity.class);
			intent.putExtra("price", price);
			intent.putExtra("num", num);
			intent.putExtra("name", treasureInfo.getTitle());
			intent.putExtra("id", treasureInfo.getId());
			startActivity(intent);
			TreasureDetailActivity.this.finish();
		}

	}

}
