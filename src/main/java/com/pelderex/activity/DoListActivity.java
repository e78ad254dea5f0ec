/*
 * Hosts a DoListFragment as the 做单 list screen, with a back icon and an edit button. The edit
 * button opens DoMakeOrderActivity for a result. When that screen returns result code 200 to
 * request 1000, the hosted fragment reloads, so a newly made order shows without leaving the list.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;
import com.pelderex.fragment.DoListFragment;

/**
 * 做单列表
 */
public class DoListActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvEdit;
    private ImageView ivBack;
    private DoListFragment doListFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_dolist_host;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("做单");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Kept in a field because onActivityResult calls loadData on this same instance.
        doListFragment = new DoListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, doListFragment).commit();
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(activity, DoMakeOrderActivity.class);
                // 1000 is the request code that onActivityResult checks.
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. For example, result 200 for request 1000 reloads the list, while
        // any other result code, such as a cancelled return, leaves the list as it is.
        if (resultCode == 200 && requestCode == 1000) {
            doListFragment.loadData();
        }
    }
}
