/*
 * Hosts two tabs in one frame: a review list (CheckMakeOrderFragment, shown first) and a to-do
 * list (DoListFragment). Tapping a tab recolours the tab texts, swaps the tab strip background and
 * replaces the frame content. Only the to-do tab shows the edit button, which opens
 * DoMakeOrderActivity for a result that may reload the to-do list.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;
import com.pelderex.fragment.CheckMakeOrderFragment;
import com.pelderex.fragment.DoListFragment;

public class CheckAndDolistActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvEdit;
    private TextView tvCheck;
    private TextView tvDolist;
    private LinearLayout llTab;

    private CheckMakeOrderFragment checkMakeOrderFragment;
    private DoListFragment doListFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_checkanddolist;
    }

    @Override
    public void initData() {
        super.initData();
        // Both fragments are created once and reused on every tab switch, so each keeps its own
        // fields between switches. replace drops a fragment restored with a recreated screen.
        doListFragment = new DoListFragment();
        checkMakeOrderFragment = new CheckMakeOrderFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, checkMakeOrderFragment)
                .commit();
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        // Hidden at start because the review tab is shown first; choosing the to-do tab makes it
        // visible.
        tvEdit.setVisibility(View.GONE);
        tvCheck = (TextView) findViewById(R.id.tv_tab_check);
        tvCheck.setOnClickListener(this);
        tvDolist = (TextView) findViewById(R.id.tv_tab_dolist);
        tvDolist.setOnClickListener(this);
        // Review-tab background is set at start to match the review fragment that initData places
        // in the frame.
        llTab = (LinearLayout) findViewById(R.id.ll_tab);
        llTab.setBackgroundResource(R.mipmap.qiehuanbeijing);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Request code 1000 must match the check in onActivityResult, where result 200
                // triggers the to-do reload.
                Intent data = new Intent(activity, DoMakeOrderActivity.class);
                startActivityForResult(data, 1000);
                break;
            case R.id.tv_tab_check:
                tvEdit.setVisibility(View.GONE);
                // Opaque white marks the selected tab and grey 0xff555555 the other one; the to-do
                // case swaps the two colours.
                tvCheck.setTextColor(0xffffffff);
                tvDolist.setTextColor(0xff555555);
                llTab.setBackgroundResource(R.mipmap.qiehuanbeijing);
                // The static page number is reset to 0 each time this tab is chosen, before the
                // review fragment is put back, even when it is already the one shown.
                CheckMakeOrderFragment.pageNum = 0;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_content, checkMakeOrderFragment)
                        .commit();
                break;
            case R.id.tv_tab_dolist:
                // Edit button appears only with the to-do list, since its result is used to reload
                // that list.
                tvEdit.setVisibility(View.VISIBLE);
                tvCheck.setTextColor(0xff555555);
                tvDolist.setTextColor(0xffffffff);
                llTab.setBackgroundResource(R.mipmap.qiehuan);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_content, doListFragment)
                        .commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 200 for request 1000 reloads the to-do list, and only while it is shown (a
        // recreated screen shows the review tab). Other results leave it unchanged.
        if (resultCode == 200 && requestCode == 1000 && doListFragment.isAdded()) {
            doListFragment.loadData();
        }
    }
}
