/*
 * Shows a member's points figures taken from a MemberInfo passed in the intent under "data".
 * initData replaces the default memberInfo with that extra, and initText fills each TextView from
 * it, showing "0" for any empty field. The detail link opens MyScoreDetailActivity with type 1.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.StringUtil;
import com.pelderex.R;
import com.pelderex.bean.MemberInfo;

/**
 * 我的积分
 */
public class MyScoreActivity extends BaseActivity {

    private ImageView ivBack;

    /**
     * The default instance is replaced in initData. getSerializableExtra returns null when the
     * extra is absent, and initText would then throw NullPointerException.
     */
    private MemberInfo memberInfo = new MemberInfo();

    private TextView tvDetail;
    private TextView tvScore;
    private TextView tvScoreAll;
    private TextView tvScoreGifted;
    private TextView tvScoreDone;
    private TextView tvScoreNext;
    private TextView tvScoreRecommend;
    private TextView tvScoreNoGift;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_score;
    }

    @Override
    public void initData() {
        super.initData();
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initView() {
        super.initView();

        tvDetail = (TextView) findViewById(R.id.tv_edit);
        tvDetail.setOnClickListener(this);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvScore = (TextView) findViewById(R.id.tv_score);

        tvScoreAll = (TextView) findViewById(R.id.tv_score_all);
        tvScoreGifted = (TextView) findViewById(R.id.tv_score_gifted);
        tvScoreDone = (TextView) findViewById(R.id.tv_score_done);
        tvScoreNext = (TextView) findViewById(R.id.tv_score_gift_next);
        tvScoreRecommend = (TextView) findViewById(R.id.tv_score_recommend);
        tvScoreNoGift = (TextView) findViewById(R.id.tv_score_no_gift);

        initText();
    }

    private void initText() {
        // Each field follows the same rule: an empty value shows "0", and any other value is shown
        // as received.
        tvScore.setText(StringUtil.isEmpty(memberInfo.getAmountjifen()) ? "0" : memberInfo.getAmountjifen());
        tvScoreAll.setText(StringUtil.isEmpty(memberInfo.getAmountjifenpoolsum()) ? "0" : memberInfo.getAmountjifenpoolsum());
        tvScoreGifted.setText(StringUtil.isEmpty(memberInfo.getAmountjifensum()) ? "0" : memberInfo.getAmountjifensum());
        // Unlike the other fields, yisongjf is parsed as an int and shown as its absolute value,
        // so "-150" shows as "150" and a non-integer throws NumberFormatException.
        tvScoreDone.setText(StringUtil.isEmpty(memberInfo.getYisongjf()) ? "0" : "" + Math.abs(Integer.parseInt(memberInfo.getYisongjf())));
        tvScoreNext.setText(StringUtil.isEmpty(memberInfo.getMingjifen()) ? "0" : memberInfo.getMingjifen());
        tvScoreRecommend.setText(StringUtil.isEmpty(memberInfo.getTuijianjf()) ? "0" : memberInfo.getTuijianjf());
        tvScoreNoGift.setText(StringUtil.isEmpty(memberInfo.getAmountjifenpool()) ? "0" : memberInfo.getAmountjifenpool());
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(activity, MyScoreDetailActivity.class);
                // Type 1 selects the points record list in MyScoreDetailActivity.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }
}
