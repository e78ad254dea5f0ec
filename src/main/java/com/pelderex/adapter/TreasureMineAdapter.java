/*
 * Binds a list of TreasureMineInfo records to rows of a list widget, inflating one row per item
 * and reusing recycled rows through a ViewHolder kept in the row's tag. getView fills the image,
 * title and counts, then uses the item's status string to choose which views are visible and what
 * the action button shows. Status "1" shows a progress bar computed from two numeric strings,
 * while "2" and "3" hide it and show a colored user value instead. The same status, and for "3"
 * whether an address is present, decides which activity the button opens when clicked. setData
 * swaps the whole list and notifies observers so the widget asks getCount and getView again.
 */
package com.pelderex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.activity.ExpressActivity;
import com.pelderex.activity.TreasureDetailActivity;
import com.pelderex.activity.TreasureLuckyMsgActivity;
import com.pelderex.bean.TreasureMineInfo;

import java.util.List;

/**
 * @description 我的云购adapter
 */
public class TreasureMineAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to load images with Picasso and to start the activities opened by the
     * row button.
     */
    private Context context;
    /**
     * May be null; getCount and getItem treat null as an empty list. getView and the click
     * handlers read it by position, so they use whatever list setData last installed.
     */
    private List<TreasureMineInfo> data;

    public TreasureMineAdapter(Context context, List<TreasureMineInfo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Stores the given list reference as is, then notifyDataSetChanged makes the widget call
     * getCount and getView again for the new contents.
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
        // The row index doubles as the id, so an id follows the position, not the item, when
        // setData reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a freshly inflated row runs the findViewById lookups; the ViewHolder is stored as
        // the tag so a recycled row takes the else branch and skips them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_treasure_mine, null);
            vh = new ViewHolder();
            vh.ivGoodImg = (ImageView) convertView.findViewById(R.id.iv_item_treasure_mine_img);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_name);
            vh.tvNo = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_no);
            vh.pb = (ProgressBar) convertView.findViewById(R.id.pb_item_treasure_mine);
            vh.tvJoinNum = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_join_num);
            vh.tvScan = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_scan);
            vh.tvPercent = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_percent);
            vh.tvRemained = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_remained);
            vh.tvLuckyPerson = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_lucky_person);
            vh.tvBuy = (TextView) convertView.findViewById(R.id.tv_item_treasure_mine_buy);
            vh.ivIconLucky = (ImageView) convertView.findViewById(R.id.iv_item_treasure_mine_lucky);
            vh.rlJoining = (RelativeLayout) convertView.findViewById(R.id.rl_item_treasure_mine_joining);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The item's path is appended to a fixed host prefix; fit() scales the image to the
        // ImageView's measured size.
        Picasso.with(context).load("http://www.image-host.example" + data.get(position).getPath()).fit().into(vh.ivGoodImg);
        vh.tvName.setText(data.get(position).getTitle());
        vh.tvNo.setText("期号: " + data.get(position).getQs());
        // Html.fromHtml renders the font tag, so only the count appears in the given color.
        vh.tvJoinNum.setText(Html.fromHtml("我已参加: <font color='#fe4052'>" + data.get(position).getNum() + "</font>人次"));
        vh.tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A new listener is set on every bind, so a recycled row's button acts on its current
        // position; the item is read from data again at click time.
        vh.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These branches mirror the button set up in the status switch below: status "3"
                // with a non-null address opens ExpressActivity, status "3" with a null address
                // opens TreasureLuckyMsgActivity, and any other status opens
                // TreasureDetailActivity by good id.
                if (data.get(position).getStatus().equals("3")) {
                    if (data.get(position).getAddress() != null) {
                        if (!StringUtil.isEmpty(data.get(position).getWuliuxinxi())) {
                            // The split is on a literal pipe, escaped because split takes a regex,
                            // and indices 0 to 3 are read, so fewer than four pieces throws
                            // ArrayIndexOutOfBoundsException; for example "a|b|c|d" gives express
                            // "a", expresssn "b", expresscom "c" and img "d".
                            String[] express = data.get(position).getWuliuxinxi().split("\\|");
                            Intent exIntent = new Intent(context, ExpressActivity.class);
                            exIntent.putExtra("fromType", 2);
                            exIntent.putExtra("express", express[0]);
                            exIntent.putExtra("expresssn", express[1]);
                            exIntent.putExtra("expresscom", express[2]);
                            exIntent.putExtra("img", express[3]);
                            context.startActivity(exIntent);
                        } else {
                            ToastUtil.showToast(context, "暂无物流信息");
                        }
                    } else {
                        Intent luckyIntent = new Intent(context, TreasureLuckyMsgActivity.class);
                        // The whole item is passed as a Serializable extra.
                        luckyIntent.putExtra("data", data.get(position));
                        context.startActivity(luckyIntent);
                    }
                } else {
                    Intent dIntent = new Intent(context, TreasureDetailActivity.class);
                    dIntent.putExtra("goodId", data.get(position).getGoodid());
                    context.startActivity(dIntent);
                }
            }
        });

        // Each case sets every view it toggles because the row may be recycled from an item in
        // another status; a status other than "1", "2" and "3" matches no case and keeps the
        // recycled row's earlier settings.
        switch (data.get(position).getStatus()) {
            case "1"://等待开奖
                vh.ivIconLucky.setVisibility(View.GONE);
                vh.tvBuy.setText("追加");
                vh.tvBuy.setBackgroundResource(R.drawable.bg_check_circle_all_red30);
                vh.tvLuckyPerson.setVisibility(View.GONE);
                vh.pb.setVisibility(View.VISIBLE);
                vh.tvPercent.setVisibility(View.VISIBLE);
                vh.tvRemained.setVisibility(View.VISIBLE);
                // Both strings must parse as floats, or NumberFormatException escapes getView.
                // Progress is the share already taken: percent 200 and dbremainder 50 give (200 -
                // 50) / 200 = 0.75, so 75, and the int cast truncates, so 0.999 shows 99.
                float percent = Float.parseFloat(data.get(position).getPercent());
                float dbremainder = Float.parseFloat(data.get(position).getDbremainder());
                float schedule = (percent - dbremainder) / percent;
                int progress = (int) (schedule * 100);
                vh.pb.setProgress(progress);
                vh.tvPercent.setText("总需" + data.get(position).getPercent() + "次");
                vh.tvRemained.setText(Html.fromHtml("剩余 <font color='#fe4052'>" + data.get(position).getDbremainder() + "</font>次"));
                break;
            case "2"://已经开奖
                vh.ivIconLucky.setVisibility(View.GONE);
                vh.tvBuy.setText("再次购买");
                vh.tvBuy.setBackgroundResource(R.drawable.bg_check_circle_all_red30);
                vh.pb.setVisibility(View.GONE);
                vh.tvPercent.setVisibility(View.GONE);
                vh.tvRemained.setVisibility(View.GONE);
                vh.tvLuckyPerson.setVisibility(View.VISIBLE);
                vh.tvLuckyPerson.setText(Html.fromHtml("本期幸运者:  <font color='#fe4052'>" + data.get(position).getXyyh() + "</font>"));
                break;
            case "3"://待领奖
                vh.ivIconLucky.setVisibility(View.VISIBLE);
                // Same address test as the click handler, so the button's label and background
                // match the activity the click opens.
                if (data.get(position).getAddress() != null) {
                    vh.tvBuy.setText("物流信息");
                    vh.tvBuy.setBackgroundResource(R.drawable.bg_check_circle_all_gray);
                } else {
                    vh.tvBuy.setText("领奖");
                    vh.tvBuy.setBackgroundResource(R.drawable.bg_check_circle_all_red30);
                }
                vh.pb.setVisibility(View.GONE);
                vh.tvPercent.setVisibility(View.GONE);
                vh.tvRemained.setVisibility(View.GONE);
                vh.tvLuckyPerson.setVisibility(View.VISIBLE);
                vh.tvLuckyPerson.setText(Html.fromHtml("本期幸运者:  <font color='#fe4052'>" + data.get(position).getXyyh()+ "</font>"));
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's child views after a single round of lookups; the adapter keeps it as the
     * row's tag.
     */
    class ViewHolder {
        ImageView ivGoodImg, ivIconLucky;
        TextView tvName, tvNo, tvJoinNum, tvScan, tvPercent, tvRemained, tvLuckyPerson, tvBuy;
        ProgressBar pb;
        RelativeLayout rlJoining;
    }
}
