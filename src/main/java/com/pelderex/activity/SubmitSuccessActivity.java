/*
 * Result page shown after a submission. The "type" extra picks the wording: 1 for a payment
 * withdrawal, any other value for a return request. The "status" extra picks success or failure
 * styling, and the top-right text is relabelled "完成" and simply closes the screen.
 */
package com.pelderex.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

public class SubmitSuccessActivity extends BaseActivity {

    private int type;
    private int status;

    private TextView tvTitle;
    private TextView tvEdit;
    private TextView tvSubmit;
    private TextView tvContent;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_submit_success;
    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", 0);
        // A missing status defaults to success (1), but any value other than 1 that is present,
        // including 0, shows failure.
        if (getIntent().hasExtra("status")) {
            status = getIntent().getIntExtra("status", 0);
        } else {
            status = 1;
        }
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);

        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setText("完成");
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(this);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvContent = (TextView) findViewById(R.id.tv_success_content);

        if (type == 1) {
            tvTitle.setText("货款提现");
            tvContent.setText("工作人员将在3～5个工作日内审核，请耐心等待");
        } else {
            tvTitle.setText("申请退货");
            tvContent.setText("我们将在三个工作日之内审核给出结果，请您耐心等候!");
        }

        if (status == 1) {
            tvSubmit.setText("提交成功");
            // An opaque ARGB colour literal; the failure branch uses a different one.
            tvSubmit.setTextColor(0xff488cff);
            Drawable textimg = getResources().getDrawable(R.mipmap.icon_chenggong);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first or the icon would not show.
            textimg.setBounds(0, 0, textimg.getMinimumWidth(), textimg.getMinimumHeight());
            tvSubmit.setCompoundDrawables(null, textimg, null, null);
        } else {
            tvSubmit.setText("提交失败");
            tvSubmit.setTextColor(0xffff3333);
            Drawable textimg = getResources().getDrawable(R.mipmap.iconfont_zhifushibai);
            textimg.setBounds(0, 0, textimg.getMinimumWidth(), textimg.getMinimumHeight());
            tvSubmit.setCompoundDrawables(null, textimg, null, null);
        }

    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                finish();
                break;
        }
    }
}
