/*
 * Shows after-sale goods (GoodDetailInfo) in item_aftermarket rows: a Picasso-loaded thumbnail,
 * the title, the parameter text and two price lines. The adapter is display-only: it has no
 * listeners and no way to replace the list, which is kept by reference from the constructor.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.GoodDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class AfterMarketAdapter extends BaseAdapter {

    private Context context;
    private List<GoodDetailInfo> data = new ArrayList<>();

    public AfterMarketAdapter(Context context, List<GoodDetailInfo> result) {
        this.context = context;
        this.data = result;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A holder is allocated on every call; for a recycled row it is discarded and replaced by
        // the one stored in the view's tag.
        ViewHolder vh = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_aftermarket, null);

            vh.ivGoodImg = (ImageView) view.findViewById(R.id.iv_item_img);
            vh.tvName = (TextView) view.findViewById(R.id.tv_item_name);
            vh.tvRule = (TextView) view.findViewById(R.id.tv_item_rule);
            vh.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            vh.tvBackMoney = (TextView) view.findViewById(R.id.tv_back_money);
            vh.tvMoney = (TextView) view.findViewById(R.id.tv_money);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // fit() scales the image to the ImageView's measured size, so Picasso waits until the view
        // has been laid out before decoding it.
        Picasso.with(context).load(data.get(position).getThumb()).fit().into(vh.ivGoodImg);
        vh.tvName.setText(data.get(position).getTitle());
        vh.tvRule.setText(data.get(position).getParameters());
        // The price string is appended after the currency sign exactly as returned, with no number
        // formatting.
        vh.tvBackMoney.setText("退款金额: ¥ " + data.get(position).getPrice());
        vh.tvMoney.setText("交易金额: ¥ " + data.get(position).getPrice());
        return view;
    }

    class ViewHolder {
        ImageView ivGoodImg;
        TextView tvName, tvRule, tvStatus, tvBackMoney, tvMoney;
    }
}
