/*
 * Shows shipment tracking for one item. initData takes the carrier code, tracking number, carrier
 * name and image either from a serialized goods object (fromType 1) or from separate string
 * extras. initView then loads the image with Picasso, prints the carrier and tracking number, and
 * calls getExpressMsg, which queries the tracking service and fills the list with the returned
 * traces. initView reads the fields initData sets, so it depends on initData having run first.
 */
package com.pelderex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.MyListView;
import com.pelderex.R;
import com.pelderex.adapter.ExpressAdapter;
import com.pelderex.bean.ExpressAddressInfo;
import com.pelderex.bean.ExpressBean;
import com.pelderex.bean.GoodDetailInfo;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ExpressActivity extends BaseActivity {
    private TextView tvTitle, tvMsg;
    private MyListView lvExpress;
    private ImageView ivBack, ivGoodImg;
    private String express;
    private String expresscom, expresssn, imgPath;
    /**
     * Selects where the shipment fields come from: 1 means the "good" extra, any other value the
     * separate string extras.
     */
    private int fromType;
    /**
     * Replaced in initData when fromType is 1 and left unused otherwise.
     */
    private GoodDetailInfo good = new GoodDetailInfo();
    private ExpressAdapter expressAdapter;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_express;
    }
    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("物流信息");
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivGoodImg = (ImageView) findViewById(R.id.iv_goodimg);
        tvMsg = (TextView) findViewById(R.id.tv_express_msg);
        lvExpress = (MyListView) findViewById(R.id.lv_express);
        // The image source follows the same fromType split as initData: the goods thumbnail for 1,
        // the "img" extra otherwise.
        if (fromType == 1) {
            Picasso.with(activity).load(good.getThumb()).fit().into(ivGoodImg);
        } else {
            Picasso.with(activity).load(imgPath).fit().into(ivGoodImg);
        }
        tvMsg.setText("承运来源:" + expresscom + "\n运单编号:" + expresssn);
        getExpressMsg();
    }

    private void getExpressMsg() {
        // express and expresssn are sent as read; with string extras either is null when the
        // intent lacks it.
        ActionHelp.zmouExpress(activity, express, expresssn, new ObjectCallback<ExpressBean>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(ExpressBean response) {
                // Only status 1 fills the list; any other status shows an error toast, and a
                // failed request in onError shows nothing.
                if (response.getStatus() == 1) {
                    // Collections.reverse flips the response's own traces list in place, so
                    // entries appear in the reverse of server order.
                    List<ExpressAddressInfo> data = response.getData().getTraces();
                    Collections.reverse(data);
                    expressAdapter = new ExpressAdapter(activity, data);
                    lvExpress.setAdapter(expressAdapter);
                } else {
                    ToastUtil.showToast(activity, "请求出错");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ExpressBean>() {
                }.getType();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing fromType extra defaults to 1, so the intent must then carry a "good" extra,
        // because its getters are called without a null check.
        fromType = intent.getIntExtra("fromType", 1);
        if (fromType == 1) {
            good = (GoodDetailInfo) intent.getSerializableExtra("good");
            express = good.getExpress();
            expresssn = good.getExpresssn();
            expresscom = good.getExpresscom();
        } else {
            express = intent.getStringExtra("express");
            expresssn = intent.getStringExtra("expresssn");
            expresscom = intent.getStringExtra("expresscom");
            imgPath = intent.getStringExtra("img");
        }
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
