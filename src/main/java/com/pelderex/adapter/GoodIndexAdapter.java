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

import java.util.List;

/**
 * Goods in a grid: picture, name, price and the points given.
 */
public class GoodIndexAdapter extends BaseAdapter {
    private Context context;
    private List<GoodInfo> data;

    public GoodIndexAdapter(Context context, List<GoodInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<GoodInfo> data) {
        this.data = data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_good_index, null);
            holder = new ViewHolder();
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_good_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_good_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodInfo good = data.get(position);
        Picasso.with(context).load(good.getThumb()).fit().into(holder.ivImg);
        holder.tvName.setText(good.getTitle());
        holder.tvPrice.setText("¥ " + good.getPrice());
        holder.tvScore.setText("赠送积分 " + good.getMaxamountjifen());
        return convertView;
    }

    class ViewHolder {
        ImageView ivImg;
        TextView tvName, tvPrice, tvScore;
    }
}
