/*
 * Shows one shop that the launching screen passes as a serialized ShopInfo under the "shop" extra.
 * initData stores it, and initView binds the views and then calls initText to fill them. The first
 * content path becomes the header background. Every content path also becomes a tappable thumbnail
 * in a strip, and a tap opens the image viewer at that picture. The back, call and map buttons all
 * route their clicks to viewClick.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.ShopInfo;
import com.pelderex.imagewatch.AtlasSeeActivity;

import java.io.Serializable;

public class ShopDetailActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivBackground;
    private TextView tvName;
    private TextView tvUserName;
    private TextView tvphone;
    private TextView tvAddress;
    private LinearLayout llAddPic;
    private TextView tvCall;
    private TextView tvScan;
    private ShopInfo mBean = new ShopInfo();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    public void initData() {
        super.initData();
        // The cast needs the sender to have put a ShopInfo under "shop". initText reads this
        // field, so it has to be set before initView runs.
        mBean = (ShopInfo) getIntent().getSerializableExtra("shop");
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        ivBackground = (ImageView) findViewById(R.id.iv_background);
        tvName = (TextView) findViewById(R.id.tv_shop_detail_name);
        tvUserName = (TextView) findViewById(R.id.tv_shop_detail_username);
        tvphone = (TextView) findViewById(R.id.tv_shop_detail_phone);
        tvAddress = (TextView) findViewById(R.id.tv_shop_detail_address);
        llAddPic = (LinearLayout) findViewById(R.id.ll_add_pic);

        tvCall = (TextView) findViewById(R.id.tv_call_shop);
        tvScan = (TextView) findViewById(R.id.tv_scan_map);

        tvCall.setOnClickListener(this);
        tvScan.setOnClickListener(this);

        initText();
    }

    private void initText() {

        // Content entries are relative paths joined onto a fixed host. Only the first entry is
        // used for the background, and fit() scales it to the view's measured size.
        if (mBean.getContent() != null && mBean.getContent().size() > 0) {
            Picasso.with(activity).load("http://www.mall.example" + mBean.getContent().get(0)).fit().into(ivBackground);
        }
        tvName.setText(mBean.getShopname());
        // String concatenation turns a null field into the text "null" after the label.
        tvUserName.setText("联系人:" + mBean.getUsername());
        tvphone.setText("电话:" + mBean.getMobile());
        tvAddress.setText("地址:" + mBean.getShopaddress());

        if (mBean.getContent() != null && mBean.getContent().size() > 0) {

            for (int i = 0; i < mBean.getContent().size(); i++) {

                ImageView imageview = new ImageView(activity);

                // These sizes and the margin are raw pixels, not dp, so each thumbnail is 300 by
                // 400 px with a 16 px gap on its left on every screen density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        300,
                        400);
                layoutParams.leftMargin = 16;
                // 应用layoutParams设置
                imageview.setLayoutParams(layoutParams);
                // 设置填充模式
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                // 加载图片
                ImageLoader.getInstance().displayImage("http://www.mall.example" + mBean.getContent().get(i), imageview);
                // Copied into a final local so the listener keeps this iteration's index; the
                // third thumbnail, for example, sends position 2.
                final int position = i;
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent atlasIntent = new Intent(activity, AtlasSeeActivity.class);
                        atlasIntent.putExtra("fromType", 5);
                        // Sends the whole path list plus the tapped index, so the viewer can page
                        // through every image starting at the clicked one.
                        atlasIntent.putExtra("Urls", (Serializable) mBean.getContent());
                        atlasIntent.putExtra("position", position);
                        startActivity(atlasIntent);
                    }
                });

                llAddPic.addView(imageview);
            }

        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_call_shop:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mBean.getMobile());
                intent.setData(data);
                startActivity(intent);
                break;

            case R.id.tv_scan_map:
                Intent mapIntent = new Intent(activity, ShopMapActivity.class);
                mapIntent.putExtra("Longitude", mBean.getLng());
                mapIntent.putExtra("Latitude", mBean.getLat());
                startActivity(mapIntent);
                break;
        }
    }
}
