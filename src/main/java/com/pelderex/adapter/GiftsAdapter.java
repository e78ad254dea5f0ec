package com.pelderex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.GoodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of a block in a list: picture, name, price and market price.
 */
public class GiftsAdapter extends CommonAdapter<GoodInfo> {

    public GiftsAdapter(Context context, List<GoodInfo> data) {
        super(context, R.layout.item_gifts, data);
    }

    /** Keeps its own copy, so the caller's later addAll to its list doesn't show twice. */
    public void setData(List<GoodInfo> data) {
        mDatas = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<GoodInfo> more) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, GoodInfo good, int position) {
        Picasso.with(mContext).load(good.getThumb()).fit().into(helper.<ImageView>getView(R.id.iv_gift_img));
        helper.<TextView>getView(R.id.tv_gift_name).setText(good.getTitle());
        helper.<TextView>getView(R.id.tv_gift_price).setText("¥ " + good.getPrice());
        helper.<TextView>getView(R.id.tv_gift_marketprice).setText("¥ " + good.getMarketprice());
    }
}
