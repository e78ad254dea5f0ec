/*
 * Static 夺宝 rules screen: it sets the title, makes the back icon visible and finishes when that
 * icon is tapped. The rule text itself comes from the activity_treasure_rule layout.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

/**
 * 夺宝规则
 */
public class TreasureRuleActivity extends BaseActivity {

	@Override
	public int getLayoutResId() {
		return R.layout.activity_treasure_rule;
	}

	@Override
	public void initView() {
		super.initView();
		((TextView) findViewById(R.id.tv_title)).setText("夺宝规则");
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void viewClick(View v) {
		super.viewClick(v);
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
