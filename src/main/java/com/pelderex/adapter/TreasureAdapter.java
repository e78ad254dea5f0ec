/*
 * Binds a list of TreasureInfo items to rows that show a thumbnail, a title, a
 * total-versus-remaining line and a progress bar for how much of the total is already taken.
 * setData swaps the list and redraws.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.TreasureInfo;

import java.util.List;

public class TreasureAdapter extends BaseAdapter {
    private Context context;
    private List<TreasureInfo> data;

    public TreasureAdapter(Context context, List<TreasureInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<TreasureInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row and needs no null check
        // of its own.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_treasure, null);
            holder = new ViewHolder();
            holder.ivGoodImg = (ImageView) convertView.findViewById(R.id.iv_item_treasure);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_treasure_name);
            holder.tvSchedule = (TextView) convertView.findViewById(R.id.tv_item_treasure_schedule);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_treasure);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Picasso.with(context).load(data.get(position).getThumb()).fit().into(holder.ivGoodImg);
        holder.tvName.setText(data.get(position).getTitle());
        // Html.fromHtml lets the remaining count be coloured inside a single TextView.
        holder.tvSchedule.setText(Html.fromHtml("总需" + data.get(position).getPercent()
                + "次/剩余<font color='#fe4052'>" + data.get(position).getDbremainder() + "</font>次"));
        // Progress is (total - remaining) / total as a whole percentage, truncated: total 200 and
        // remaining 50 give 150/200 = 0.75, so 75. Both strings must parse as numbers or
        // parseFloat throws.
        float total = Float.parseFloat(data.get(position).getPercent());
        float last = Float.parseFloat(data.get(position).getDbremainder());
        float join = total - last;
        float num = join / total;
        int prog = (int) (num * 100);
        holder.pb.setProgress(prog);
        return convertView;
    }

    class ViewHolder {
        ImageView ivGoodImg;
        TextView tvName, tvSchedule;
        ProgressBar pb;
    }
}
