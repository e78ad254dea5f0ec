/*
 * Fills item_treasure_lucky rows with one winner notice per AdverNotice: 恭喜, the name in #fe4052,
 * then 获得了 and the prize title, all parsed as HTML. It holds no Context of its own and inflates
 * rows with the parent's.
 */
package com.pelderex.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelderex.R;
import com.pelderex.bean.AdverNotice;

import java.util.List;

/**
 * 中奖公告adapter
 */
public class TreasureLuckyAdapter extends BaseAdapter {
    private List<AdverNotice> data;

    public TreasureLuckyAdapter(List<AdverNotice> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treasure_lucky, parent, false);
        }
        TextView tvNotice = (TextView) convertView.findViewById(R.id.tv_item_treasure_lucky_notice);
        // For example, name "A" and title "T" show 恭喜A获得了T with A in red.
        tvNotice.setText(Html.fromHtml("恭喜<font color='#fe4052'>" + data.get(position).getName() + "</font>获得了" + data.get(position).getTitle()));
        return convertView;
    }
}
