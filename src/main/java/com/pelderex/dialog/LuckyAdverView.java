/*
 * Gives each notice its own row view and shows one at a time, fading to the next every three
 * seconds.
 */
package com.pelderex.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.pelderex.adapter.TreasureLuckyAdapter;

/**
 * 中奖公告: 一行一条, 轮流滚动显示
 */
public class LuckyAdverView extends ViewFlipper {

	public LuckyAdverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
		setInAnimation(context, android.R.anim.fade_in);
		setOutAnimation(context, android.R.anim.fade_out);
	}

	public void setAdapter(TreasureLuckyAdapter adapter) {
		// Stopping and clearing first keeps old rows out of rotation while the new ones are added;
		// call start again afterwards.
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view passed in.
			addView(adapter.getView(i, null, this));
		}
	}

	public void start() {
		// With one row or none there is nothing to switch to, so flipping is not started.
		if (getChildCount() > 1) {
			startFlipping();
		}
	}
}
