/*
 * Shows an about screen with a title from getAboutTitle, the installed app's version name read
 * from the package manager, and a back icon that finishes the screen. Subclasses change only the
 * title, by overriding getAboutTitle.
 */
package com.pelderex.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

/**
 * 关于我们：应用名和版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(getAboutTitle());
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        try {
            // Flag 0 asks for no extra package details. If the lookup fails, the exception is only
            // printed and tv_version keeps whatever text the layout gives it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read once in initView; AppAboutActivity overrides it.
     */
    protected String getAboutTitle() {
        return "关于我们";
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
