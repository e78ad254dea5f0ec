/*
 * Shows the picture paths passed in the intent as a swipeable pager, one ImageView per page, with
 * an "n/total" counter above it. initData must run before initView, because the adapter and the
 * counter both read urls and position. The page listener keeps the counter in step as the user
 * swipes, and the back button finishes the screen.
 */
package com.pelderex.imagewatch;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelderex.R;

import java.util.List;

/**
 * 查看图集: the pictures of the "Urls" extra, one a page, opening at "position".
 */
public class AtlasSeeActivity extends BaseActivity {

    private ViewPager vpAtlas;
    private TextView tvIndex;
    private List<String> urls;
    private int position;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_atlas_see;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        super.initData();
        // Each entry is a path that instantiateItem appends to a fixed host prefix before loading
        // it.
        urls = (List<String>) getIntent().getSerializableExtra("Urls");
        // With no position extra the pager opens on the first page.
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvIndex = (TextView) findViewById(R.id.tv_atlas_index);
        vpAtlas = (ViewPager) findViewById(R.id.vp_atlas);
        vpAtlas.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built only when the pager asks for them and are removed again in
                // destroyItem. isViewFromObject can compare by identity because the ImageView
                // itself is returned as the page's key object.
                ImageView imageView = new ImageView(activity);
                ImageLoader.getInstance().displayImage("http://www.mall.example" + urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpAtlas.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvIndex.setText((position + 1) + "/" + urls.size());
            }
        });
        vpAtlas.setCurrentItem(position);
        // The counter is also set here because the page listener is not relied on for the starting
        // page; for example, position 0 of 5 pictures shows "1/5".
        tvIndex.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
