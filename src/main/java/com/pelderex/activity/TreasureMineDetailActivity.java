/*
 * Shows the details of one lottery record passed as the "data" extra: its title, issue number,
 * joined count, creation time and a red count, then one boxed view per lucky number. initData must
 * set the record before initView runs, because initText reads it straight away. The buy button
 * opens TreasureDetailActivity for the record's goods id.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.DateUtil;
import com.pelderex.R;
import com.pelderex.bean.TreasureMineInfo;

/**
 * 我的夺宝详情
 */

public class TreasureMineDetailActivity extends BaseActivity {
	private TextView tvTitle;
	private ImageView ivBack;
	private TextView tvName;
	private TextView tvNo;
	private TextView tvJoinNum;
	private TextView tvLastTime;
	private TextView tvNum;
	private TextView tvBuy;
	private LinearLayout llLuckyNumber;

	private TreasureMineInfo treasureMineInfo = new TreasureMineInfo();

	@Override
	public int getLayoutResId() {
		return R.layout.activity_treasure_mine_detail;
	}

	@Override
	public void initData() {
		super.initData();
		treasureMineInfo = (TreasureMineInfo) getIntent().getSerializableExtra("data");

	}

	@Override
	public void initView() {
		super.initView();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("夺宝详情");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_treasure_mine_detail_name);
		tvNo = (TextView) findViewById(R.id.tv_treasure_mine_detail_no);
		tvJoinNum = (TextView) findViewById(R.id.tv_treasure_mine_detail_join);
		tvLastTime = (TextView) findViewById(R.id.tv_treasure_mine_detail_last_time);
		tvNum = (TextView) findViewById(R.id.tv_treasure_mine_detail_num);
		tvBuy = (TextView) findViewById(R.id.tv_treasure_mine_detail_buy);
		tvBuy.setOnClickListener(this);
		llLuckyNumber = (LinearLayout) findViewById(R.id.ll_add_lucky_number);
		initText();
	}

	private void initText() {
		tvName.setText(treasureMineInfo.getTitle());
		tvNo.setText("期号: " + treasureMineInfo.getQs());
		tvJoinNum.setText("我参与了" + treasureMineInfo.getNum() + "人次,以下是所有夺宝记录");
		// getCtime is a numeric string that is parsed to a long before DateUtil formats it; a
		// non-numeric value throws NumberFormatException here.
		tvLastTime.setText(DateUtil.formatDate(DateUtil.FORMAT, Long.parseLong(treasureMineInfo.getCtime())));
		tvNum.setText(Html.fromHtml("<font color='#fe4052'>" + treasureMineInfo.getZuidcount() + "</font>人次"));
		// Each LuckyNumber gets its own red-bordered TextView, appended to llLuckyNumber in list
		// order; an empty list adds none.
		for (TreasureMineInfo.LuckyNumber number : treasureMineInfo.getZjjl()) {
			TextView textView = new TextView(this);
			textView.setBackgroundResource(R.drawable.bg_number_redstroke);
			textView.setText(number.getNumber());
			textView.setTextColor(0xffFE4052);
			textView.setGravity(Gravity.CENTER);
			// Sizes are plain pixels: each box is 200 by 140 (170+30 by 120+20), with a 16-pixel
			// gap on its left.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(170 + 30, 120 + 20);
			layoutParams.leftMargin = 16;
			textView.setLayoutParams(layoutParams);
			llLuckyNumber.addView(textView);
		}
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_treasure_mine_detail_buy:
				Intent intent = new Intent(activity, TreasureDetailActivity.class);
				// Only the goods id is passed, under the "goodId" key, not the whole record.
				intent.putExtra("goodId", treasureMineInfo.getGoodid());
				startActivity(intent);
				break;
		}
	}
}
