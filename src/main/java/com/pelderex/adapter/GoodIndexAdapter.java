/*
 * Fills item_good_index rows through CommonAdapter's holder reuse: the good's thumbnail loaded by
 * Picasso, its title, its price after "¥ " and its maxamountjifen after "赠送积分 ".
 */
package com.pelderex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.GoodInfo;

import java.util.List;

/**
 * Goods in a grid: picture, name, price and the points given.
 */
public class GoodIndexAdapter extends CommonAdapter<GoodInfo> {

    public GoodIndexAdapter(Context context, List<GoodInfo> data) {
        super(context, R.layout.item_good_index, data);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list also show here after a notify.
     */
    public void setData(List<GoodInfo> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, GoodInfo good, int position) {
        Picasso.with(mContext).load(good.getThumb()).fit().into(helper.<ImageView>getView(R.id.iv_good_img));
        helper.<TextView>getView(R.id.tv_good_name).setText(good.getTitle());
        helper.<TextView>getView(R.id.tv_good_price).setText("¥ " + good.getPrice());
        helper.<TextView>getView(R.id.tv_good_score).setText("赠送积分 " + good.getMaxamountjifen());
    }
}
