package com.pelderex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.classic.core.utils.DateUtil;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.widget.asyncimageview.CircleImageView;
import com.pelderex.R;
import com.pelderex.bean.TreasureDetailInfo;

import java.util.List;

/**
 * 夺宝详情 参与记录adapter
 */
public class TreasureDetailJoinAdapter extends BaseAdapter {
    private Context context;
    private List<TreasureDetailInfo.Attend> data;

    public TreasureDetailJoinAdapter(Context context, List<TreasureDetailInfo.Attend> data) {
        this.context = context;
        this.data = data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_join, null);
            holder = new ViewHolder();
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_item_detail_join_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_detail_join_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_detail_join_time);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_detail_join_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Picasso.with(context).load("http://www.shop.example" + data.get(position).getPath()).fit().into(holder.ivHead);
        holder.tvName.setText(data.get(position).getUsername());
        holder.tvTime.setText(DateUtil.formatDate(DateUtil.FORMAT, Long.parseLong(data.get(position).getCtime())));
        holder.tvNum.setText(Html.fromHtml("参与了<font color='#fe4052'>" + data.get(position).getNum() + "</font>人次"));
        return convertView;
    }

    class ViewHolder {
        CircleImageView ivHead;
        TextView tvName, tvTime, tvNum;
    }
}
