/*
 * Fills the rows of a past-winners list, one TreasureDetailInfo.Winner per row. Each row shows an
 * avatar, the period number, draw time, winner name, phone, winning code and participation count.
 * The list may be null, and setData swaps it and redraws.
 */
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

public class TreasureDetailPastAdapter extends BaseAdapter {
    private Context context;
    private List<TreasureDetailInfo.Winner> data;

    public TreasureDetailPastAdapter(Context context, List<TreasureDetailInfo.Winner> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<TreasureDetailInfo.Winner> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView only runs for positions below the size of a
        // real list.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_past, null);
            holder = new ViewHolder();
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_item_detail_past_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_detail_past_luckyperson);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_item_detail_no);
            holder.tvJoinNum = (TextView) convertView.findViewById(R.id.tv_item_detail_past_joinnum);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_detail_time);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_detail_past_phone);
            holder.tvLuckyNumber = (TextView) convertView.findViewById(R.id.tv_item_detail_past_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar URL is a fixed host with the winner's path appended directly, so getPath must
        // carry its own leading slash.
        Picasso.with(context).load("http://www.store.example" + data.get(position).getPath()).fit().into(holder.ivHead);
        holder.tvNo.setText("第" + data.get(position).getQs() + "期");
        // getQtime must be a numeric string: it is parsed to a long and passed to DateUtil with
        // its FORMAT pattern, and a non-numeric value throws NumberFormatException.
        holder.tvTime.setText(DateUtil.formatDate(DateUtil.FORMAT, Long.parseLong(data.get(position).getQtime())));
        // Name and winning code are wrapped in font tags and passed through Html.fromHtml, so only
        // the value after the label is coloured.
        holder.tvName.setText(Html.fromHtml("中奖者: <font color='#fe4052'>" + data.get(position).getUsername() + "</font>"));
        holder.tvPhone.setText("手机号: " + data.get(position).getMobile());
        holder.tvLuckyNumber.setText(Html.fromHtml("中奖码: <font color='#fe4052'>" + data.get(position).getNumber() + "</font>"));
        holder.tvJoinNum.setText("本期参与: " + data.get(position).getNum() + "人次");
        return convertView;
    }

    /**
     * Cached child views per inflated row, stored in the row's tag so recycled rows skip the
     * lookups.
     */
    class ViewHolder {
        CircleImageView ivHead;
        TextView tvName, tvNo, tvTime, tvPhone, tvLuckyNumber, tvJoinNum;
    }
}
