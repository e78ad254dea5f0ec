/*
 * Binds TreasureMineInfo records to rows of a list widget, reusing recycled rows through a
 * ViewHolder stored in the row's tag. Each row is display-only: getView sets no listeners, loads a
 * user image, builds colored HTML text for the name, number and count fields, and formats the
 * qtime string twice, as a short time and with DateUtil.FORMAT.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.utils.DateUtil;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.TreasureMineInfo;

import java.util.List;

/**
 * @description 秒拍广场adapter
 */
public class TreasureSquareAdapter extends BaseAdapter {

    /**
     * Used only to inflate rows and to load images with Picasso.
     */
    private Context context;
    private List<TreasureMineInfo> data;

    public TreasureSquareAdapter(Context context, List<TreasureMineInfo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Stores the given list reference as is and notifies observers, so the widget asks getCount
     * and getView again.
     */
    public void setData(List<TreasureMineInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        ViewHolder vh;
        // Lookups run only for a newly inflated row; recycled rows reuse the ViewHolder kept in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_treasure_square, null);
            vh = new ViewHolder();
            vh.ivHead = (ImageView) convertView.findViewById(R.id.iv_item_treasure_square_head);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_item_treasure_square_name);
            vh.tvNo = (TextView) convertView.findViewById(R.id.tv_item_treasure_square_no);
            vh.tvJoinNum = (TextView) convertView.findViewById(R.id.tv_item_treasure_square_num);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_item_treasure_square_time);
            vh.tvOpen = (TextView) convertView.findViewById(R.id.tv_item_treasure_square_open);
            vh.tvLuckyNumber = (TextView) convertView.findViewById(R.id.tv_item_treasure_square_luackynumber);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The user path is appended to a fixed host prefix; fit() scales the image to the
        // ImageView's size.
        Picasso.with(context).load("http://www.image-host.example" + data.get(position).getUserpath()).fit().into(vh.ivHead);
        vh.tvName.setText(Html.fromHtml("<font color='#fe4052'>" + data.get(position).getXyyh() + " </font>获得了 " + data.get(position).getTitle()));
        // qtime is multiplied by 1000 here, so getShortTime receives the string's value read as
        // seconds; a non-numeric qtime throws NumberFormatException out of getView.
        vh.tvTime.setText(DateUtil.getShortTime(1000L * Long.parseLong(data.get(position).getQtime())));
        vh.tvNo.setText("第" + data.get(position).getQs() + "期");
        // Unlike the line above, the parsed qtime is passed to formatDate without the factor of
        // 1000.
        vh.tvOpen.setText("揭晓时间: " + DateUtil.formatDate(DateUtil.FORMAT, Long.parseLong(data.get(position).getQtime())));
        vh.tvLuckyNumber.setText(Html.fromHtml("幸运号码: <font color='#fe4052'>" + data.get(position).getZjnumber() + "</font>"));
        vh.tvJoinNum.setText(Html.fromHtml("本期参与: <font color='#fe4052'>" + data.get(position).getZuidcount() + "人次</font>"));
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView ivHead;
        TextView tvName, tvNo, tvTime, tvOpen, tvLuckyNumber, tvJoinNum;
    }
}
