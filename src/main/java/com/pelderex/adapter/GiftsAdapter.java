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
import com.pelderex.bean.GoodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of a block in a list: picture, name, price and market price.
 */
public class GiftsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodInfo> data;

    public GiftsAdapter(Context context, List<GoodInfo> data) {
        this.context = context;
        this.data = data;
    }

    /** Keeps its own copy, so the caller's later addAll to its list doesn't show twice. */
    public void setData(List<GoodInfo> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<GoodInfo> more) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gifts, null);
            holder = new ViewHolder();
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_gift_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_gift_price);
            holder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_gift_marketprice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodInfo good = data.get(position);
        Picasso.with(context).load(good.getThumb()).fit().into(holder.ivImg);
        holder.tvName.setText(good.getTitle());
        holder.tvPrice.setText("¥ " + good.getPrice());
        holder.tvMarketPrice.setText("¥ " + good.getMarketprice());
        return convertView;
    }

    class ViewHolder {
        ImageView ivImg;
        TextView tvName, tvPrice, tvMarketPrice;
    }
}
